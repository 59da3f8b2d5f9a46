package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.KeeperSearchListTableViewData;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The bill of a fee detail is paid in cash or from the deposit and completed
 * (bp/medicalcomplete);
 * the payment shows in the daily account and its detail list. The print button prints the bill:
 * the printer stand-in (stubs/bin/osascript) copies the PDF into printed/ under the working folder.
 */
class BillMedicalDetailControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MedicalDetailReceiptControllerTest.login();
	}

	/** A patient received today whose fee detail (the item the keyword finds) is billed, the bill left open; returns the medical id. */
	private static String bill(String keeperFamilyName, String animalName, String item) throws Exception {
		MedicalDetailReceiptController c = MedicalDetailReceiptControllerTest.openNewFeeDetail(keeperFamilyName, animalName);
		MedicalDetailReceiptControllerTest.addItem(c, item);
		ReceptionScreens.onFx(() -> {
			c.onClickReceiptButton(null);
			return null;
		});
		ReceptionScreens.settle();
		return KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
	}

	/**
	 * A patient received today whose fee detail (再診料 800 yen) is billed and paid in full in cash
	 * today; returns the medical id.
	 */
	static String paidBill(String keeperFamilyName, String animalName) throws Exception {
		return paidBill(keeperFamilyName, animalName, "再診");
	}

	/** The same with the first item the keyword finds in place of 再診料. */
	static String paidBill(String keeperFamilyName, String animalName, String item) throws Exception {
		String medicalId = bill(keeperFamilyName, animalName, item);
		MedicalDetailReceiptControllerTest.press("#mPaymentInDayButton");
		MedicalDetailReceiptControllerTest.press("#mAllPaymentInCash");
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		return medicalId;
	}

	/** The PDFs the printer stand-in has printed so far (names in printed/). */
	static Set<String> printedPdfs() {
		String[] names = Path.of(CommonUtil.getExecPath(), "printed").toFile().list((dir, name) -> name.endsWith(".pdf"));
		return names == null ? new HashSet<String>() : new HashSet<String>(Arrays.asList(names));
	}

	/** Waits for a PDF printed after {@code before} (printing runs in a task) and returns its text. */
	static String newPrintedPdfText(Set<String> before) throws Exception {
		Path log = Path.of(CommonUtil.getExecPath(), "printed", "printed.log");
		String[] found = new String[1];
		ReceptionScreens.waitFor("a new PDF in printed/", () -> {
			try {
				for (String name : printedPdfs()) {
					// the stand-in logs the job once the copy is complete
					if (!before.contains(name) && Files.readString(log).contains("-> printed/" + name)) {
						found[0] = name;
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				return false;
			}
		});
		try (PDDocument doc = PDDocument.load(new File(log.getParent().toFile(), found[0]))) {
			return new PDFTextStripper().getText(doc);
		}
	}

	@Test
	void billIsPaidInCashAndCompleted() throws Exception {
		Set<String> before = printedPdfs();
		String medicalId = paidBill("会計", "モモ");
		// the print button printed the bill with its line and total
		String bill = newPrintedPdfText(before);
		assertTrue(bill.contains("再診料") && bill.contains("￥880"), bill);
		// listed by item, the bill has no division totals to show (only the listing by subject sums them)
		assertFalse(bill.contains("一般診療"), bill);

		List<Map<String, Object>> rows = ReceptionScreens.rows(
				"SELECT printedFlag, depositCash, receiptNo FROM medical WHERE id = ?", medicalId);
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).get("printedflag"));
		assertEquals(0, new BigDecimal("880").compareTo((BigDecimal) rows.get(0).get("depositcash")));

		// today's daily account counts the bill
		CreateDailyAccountController daily = ReceptionScreens.open("CreateDailyAccount", "mainStage", 305, null);
		// the screen shows the day's totals as it opens
		Label sales = ReceptionScreens.field(daily, "mTodaySales");
		String opened = sales.getText().replaceAll("[^0-9]", "");
		assertTrue(!opened.isEmpty() && Long.parseLong(opened) >= 800, sales.getText());
		MedicalDetailReceiptControllerTest.press("#mToday");
		MedicalDetailReceiptControllerTest.press("#mDateSelect");
		ScrollPane pane = ReceptionScreens.field(daily, "mScrollPane");
		for (int i = 0; i < 300 && pane.isDisabled(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		// the day's sales (treatment amounts without tax) include this bill's 800
		assertTrue(Long.parseLong(sales.getText().replaceAll("[^0-9]", "")) >= 800, sales.getText());

		// its detail list shows the bill as a line
		MedicalDetailReceiptControllerTest.press("#mListDisplayButton");
		ListView<?> lines = (ListView<?>) MedicalDetailReceiptControllerTest.onMainStage("#mDailyAccountListView");
		assertFalse(lines.getItems().isEmpty());
	}

	@Test
	void billBySubjectShowsItsDivisionTotals() throws Exception {
		billLines("mMedicalMedicalItemSubject");
		try {
			Set<String> before = printedPdfs();
			paidBill("区分", "ラン", "狂犬病");
			String bill = newPrintedPdfText(before);
			assertTrue(bill.contains("一般診療 ￥0") && bill.contains("物品 ￥0") && bill.contains("狂犬病 ￥3,000"), bill);
		} finally {
			billLines("mMedicalMedicalItemItemized");
		}
	}

	/** Saves the print settings' choice of the bill's lines (screen 317): by item or by subject. */
	private static void billLines(String radio) throws Exception {
		PrintSettingController c = ReceptionScreens.open("PrintSetting", "mainStage", 317, null);
		ReceptionScreens.onFx(() -> {
			((RadioButton) ReceptionScreens.field(ReceptionScreens.field(c, "mMedicalPrintController"), radio)).setSelected(true);
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
	}

	@Test
	void billIsSettledFromTheAnimalsDeposit() throws Exception {
		String[] patient = AccountingScreens.receivedPatient("預り", "ルル", "rcpt-acct-doc");
		DepositReceiptRegistControllerTest.deposit(patient[0], "3000");

		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(patient[0]);
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(new ReceptInfoModel().getReceptInfo(patient[1]));
		MedicalDetailReceiptController c = ReceptionScreens.open("MedicalDetailReceipt", "mainStage", 123, null);
		MedicalDetailReceiptControllerTest.addItem(c, "再診");
		ReceptionScreens.onFx(() -> {
			c.onClickReceiptButton(null);
			return null;
		});
		ReceptionScreens.settle();
		String medicalId = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();

		MedicalDetailReceiptControllerTest.press("#mPaymentInDayButton");
		MedicalDetailReceiptControllerTest.press("#mSummaryDepositOffset");
		MedicalDetailReceiptControllerTest.press("#mPrintButton");

		List<Map<String, Object>> rows = ReceptionScreens.rows(
				"SELECT printedFlag, depositOffset, depositKind, depositCash FROM medical WHERE id = ?", medicalId);
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).get("printedflag"));
		assertEquals(1, rows.get(0).get("depositoffset"));
		// the deposit is applied (預り金充当)
		assertEquals(11990004, rows.get(0).get("depositkind"));
	}

	/** Prints the open bill with nothing paid today: the amount owed is kept as 未入金, the kind the bill takes for an amount owed. */
	private static void printUnpaid() throws Exception {
		MedicalDetailReceiptControllerTest.press("#mPaymentInDayButton");
		ReceptionScreens.onFx(() -> {
			ComboBox<ComboBoxBean> kind = ReceptionScreens.node("mainStage", "mDepositKindSelect");
			kind.getSelectionModel().select(kind.getItems().stream().filter(b -> "未入金".equals(b.getLabel())).findFirst().orElseThrow());
			((TextField) ReceptionScreens.node("mainStage", "mPaymentInCash")).setText("0");
			return null;
		});
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void billLeftUnpaidIsKeptAsUnpaid() throws Exception {
		String medicalId = bill("未払", "ソラ", "再診");
		printUnpaid();
		assertEquals(List.of("11990001"), ReceptionScreens.column("SELECT depositKind FROM medical WHERE id = ?", medicalId));

		// the printed bill is cancelled by a red slip (bp/fixededit) and its re-issue printed unpaid again
		ReceptionScreens.onFx(() -> {
			CommonUtil.transitionMedicalDetailByStatus(medicalId, ReceptionScreens.CONTRACT_NO, 0, 1);
			return null;
		});
		ReceptionScreens.settle();
		MedicalDetailReceiptControllerTest.press("#mReturnButton");
		assertTrue(ReceptionScreens.pressInDialog(ReceptionScreens.message("BillMedicalDetail_Label_SlipEdit")), ReceptionScreens.windowTexts());
		ReceptionScreens.settle();
		MedicalDetailReceiptControllerTest.press("#mCreateReceiptButton");
		printUnpaid();

		// 未入金一覧 owes the 880 yen once
		DepositNotPaymentController list = AccountingScreens.depositNotPayment("mNotPayment");
		TableView<KeeperSearchListTableViewData> keepers = ReceptionScreens.field(list, "mKeeperSearchList");
		assertEquals(List.of("-880"), keepers.getItems().stream().map(k -> k.keeperSearchBeanProperty().get())
				.filter(k -> k.getKeeperName().startsWith("未払")).map(k -> k.getNotDepositTotalText()).toList());
	}

	/** Presses the button on the daily account screen and returns the text of the report it shows (through the viewer stand-in into printed/, not printed). */
	private static String printed(String button) throws Exception {
		Set<String> before = printedPdfs();
		MedicalDetailReceiptControllerTest.press(button);
		return newPrintedPdfText(before);
	}

	@Test
	void dailyMonthlyAndYearlyAccountsPrintThePaidBill() throws Exception {
		paidBill("桜井", "ハナ");
		CreateDailyAccountController daily = ReceptionScreens.open("CreateDailyAccount", "mainStage", 305, null);
		ScrollPane pane = ReceptionScreens.field(daily, "mScrollPane");
		MedicalDetailReceiptControllerTest.press("#mToday");
		MedicalDetailReceiptControllerTest.press("#mDateSelect");
		AccountingScreens.untilEnabled(pane);
		// the day's report lists the bill's keeper, in all and by current doctor
		String day = printed("#mPrintButton");
		assertTrue(day.contains("桜井"), day);
		String dayByDoctor = printed("#mPrintButtonCurrentDoctor");
		assertTrue(dayByDoctor.contains("桜井") && dayByDoctor.contains("会計 医師"), dayByDoctor);

		// the month's and the year's reports show the sales the screen shows for this month and
		// for this year
		Label sales = ReceptionScreens.field(daily, "mTodaySales");
		for (String period : new String[] { "#mSelectMonthly", "#mSelectYear" }) {
			MedicalDetailReceiptControllerTest.press(period);
			if (period.equals("#mSelectMonthly")) {
				MedicalDetailReceiptControllerTest.press("#mThisMonthly");
				MedicalDetailReceiptControllerTest.press("#mDateSelectMonthly");
			} else {
				MedicalDetailReceiptControllerTest.press("#mThisYear");
				MedicalDetailReceiptControllerTest.press("#mDateSelectYear");
			}
			AccountingScreens.untilEnabled(pane);
			String amount = sales.getText().replaceAll("[^0-9,]", "");
			String all = printed("#mPrintMonthlyYearButton");
			assertTrue(all.contains(amount), period + " " + amount + ": " + all);
			String byDoctor = printed("#mPrintMonthlyYearButtonCurrentDoctor");
			assertTrue(byDoctor.contains(amount) && byDoctor.contains("会計 医師"), period + " " + amount + ": " + byDoctor);
			// the period's download button saves its lines as CSV
			File csv = new File(Files.createTempDirectory("dailyaccount").toFile(), "account.csv");
			KarteScreens.choose((ButtonBase) MedicalDetailReceiptControllerTest.onMainStage("#mDownloadMonthlyYearButton"), csv);
			AccountingScreens.untilEnabled(pane);
			assertTrue(MastersScreens.readCsv(csv).stream().anyMatch(r -> Arrays.stream(r).anyMatch(v -> v.startsWith("桜井"))), period);
		}

		// the day's detail list prints the bill's keeper
		MedicalDetailReceiptControllerTest.press("#mSelectDaily");
		MedicalDetailReceiptControllerTest.press("#mToday");
		MedicalDetailReceiptControllerTest.press("#mDateSelect");
		AccountingScreens.untilEnabled(pane);
		MedicalDetailReceiptControllerTest.press("#mListDisplayButton");
		Set<String> before = printedPdfs();
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		String list = newPrintedPdfText(before);
		assertTrue(list.contains("桜井"), list);
	}

	@Test
	void dailyAccountShowsTheButtonsOfTheChosenPeriod() throws Exception {
		// the day's search, list and 戻る show alone; the month shows its own, and its 戻る leads to the main menu
		ReceptionScreens.open("CreateDailyAccount", "mainStage", 305, null);
		ReceptionScreens.closeDialogs();
		assertTrue(ReceptionScreens.shown("mainStage", "mToday") && ReceptionScreens.shown("mainStage", "mListDisplayButton"));
		assertFalse(ReceptionScreens.shown("mainStage", "mReturnMonthlyYearButton"));
		MedicalDetailReceiptControllerTest.press("#mSelectMonthly");
		assertTrue(ReceptionScreens.shown("mainStage", "mThisMonthly"));
		assertFalse(ReceptionScreens.shown("mainStage", "mToday") || ReceptionScreens.shown("mainStage", "mReturnButton"));
		MedicalDetailReceiptControllerTest.press("#mReturnMonthlyYearButton");
		assertTrue(MedicalDetailReceiptControllerTest.onMainStage("#mMainTabPane") != null);
	}

	@Test
	void expenseAmountTypedBesideItsItemIsKeptForThatItem() throws Exception {
		// the amount typed in the field beside the first expense item prints as that item's amount
		paidBill("経費", "ミミ");
		CreateDailyAccountController daily = ReceptionScreens.open("CreateDailyAccount", "mainStage", 305, null);
		MedicalDetailReceiptControllerTest.press("#mToday");
		MedicalDetailReceiptControllerTest.press("#mDateSelect");
		AccountingScreens.untilEnabled(ReceptionScreens.field(daily, "mScrollPane"));
		TextField item = ReceptionScreens.field(daily, "mExpItem1");
		ReceptionScreens.onFx(() -> {
			item.setText("文具");
			Bounds at = item.localToScene(item.getBoundsInLocal());
			((TextField) item.getScene().getRoot().lookupAll(".text-field").stream().filter(n -> {
				Bounds b = n.localToScene(n.getBoundsInLocal());
				return Math.abs(b.getCenterY() - at.getCenterY()) < 2 && b.getMinX() > at.getMaxX();
			}).min(Comparator.comparingDouble((Node n) -> n.localToScene(n.getBoundsInLocal()).getMinX())).orElseThrow()).setText("500");
			return null;
		});
		printed("#mPrintButton");
		DailyAccountBean saved = KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean();
		assertEquals("文具", saved.getExpItem1());
		assertEquals(new BigDecimal(500), saved.getExpPrice1());
	}
}
