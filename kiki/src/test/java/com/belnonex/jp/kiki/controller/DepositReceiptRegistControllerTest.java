package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A deposit is registered from the deposit and receipt screen (new, screen 125); an empty
 * one is refused and an edit of a deposit changed elsewhere meanwhile is refused as stale.
 */
class DepositReceiptRegistControllerTest {

	@BeforeAll
	static void login() throws Exception {
		ReceptionScreens.login();
	}

	/** Takes a deposit in cash for the animal today on a new deposit screen (125). */
	static DepositReceiptRegistController deposit(String animalId, String cashAmount) throws Exception {
		return deposit(animalId, cashAmount, false);
	}

	/** Takes the deposit with the save button, or with the print button (it saves, then prints the receipt). */
	static DepositReceiptRegistController deposit(String animalId, String cashAmount, boolean print) throws Exception {
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
		DepositReceiptRegistController c = ReceptionScreens.open("DepositReceiptRegist", "mainStage", 125, null);
		ReceptionScreens.onFx(() -> {
			c.onClickReceiptDateTodayButton(null);
			TextField cash = ReceptionScreens.field(c, "mReceiptCash");
			cash.setText(cashAmount);
			// 預り金 (a deposit taken in, kind 11990002)
			ComboBox<ComboBoxBean> kind = ReceptionScreens.field(c, "mReceiptSpecies");
			kind.getItems().stream().filter(b -> "11990002".equals(b.getId())).findFirst()
					.ifPresent(b -> kind.getSelectionModel().select(b));
			if (print) {
				c.onClickPrintButton(null);
			} else {
				c.onClickSaveButton(null);
			}
			return null;
		});
		ReceptionScreens.settle();
		return c;
	}

	@Test
	void depositIsSavedThroughTheServerIntoTheDatabase() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp1", "預田", "ポチ");
		DepositReceiptRegistController c = deposit(animalId, "3000");
		assertTrue(c.getErrorMsg().isEmpty(), c.getErrorMsg().toString());
		List<Map<String, Object>> rows = ReceptionScreens.rows(
				"SELECT depositCash, receiptNo FROM depositReceipt WHERE animalId = ? AND deleteFlag = 0", animalId);
		assertEquals(1, rows.size());
		assertEquals(0, new BigDecimal("3000").compareTo((BigDecimal) rows.get(0).get("depositcash")));
		assertFalse(String.valueOf(rows.get(0).get("receiptno")).isEmpty());
	}

	@Test
	void depositWithoutAnyAmountIsRefused() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp2", "預田", "タマ");
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
		DepositReceiptRegistController c = ReceptionScreens.open("DepositReceiptRegist", "mainStage", 125, null);
		ReceptionScreens.onFx(() -> {
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		assertTrue(ReceptionScreens.rows("SELECT id FROM depositReceipt WHERE animalId = ?", animalId).isEmpty());
		assertFalse(c.getErrorMsg().isEmpty());
	}

	@Test
	void depositDatedOnADayTheMonthLacksIsRefused() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp5", "預田", "モモ");
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
		DepositReceiptRegistController c = ReceptionScreens.open("DepositReceiptRegist", "mainStage", 125, null);
		ReceptionScreens.onFx(() -> {
			TextField date = ReceptionScreens.field(c, "mReceiptDate");
			date.setText("2023/02/30");
			TextField cash = ReceptionScreens.field(c, "mReceiptCash");
			cash.setText("3000");
			ComboBox<ComboBoxBean> kind = ReceptionScreens.field(c, "mReceiptSpecies");
			kind.getItems().stream().filter(b -> "11990002".equals(b.getId())).findFirst()
					.ifPresent(b -> kind.getSelectionModel().select(b));
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		assertTrue(ReceptionScreens.rows("SELECT id FROM depositReceipt WHERE animalId = ?", animalId).isEmpty());
		assertTrue(c.getErrorMsg().stream().anyMatch(m -> m.contains("yyyy/MM/dd")), c.getErrorMsg().toString());
	}

	@Test
	void editOfADepositChangedElsewhereIsRefusedAsStale() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp3", "預田", "ハチ");
		deposit(animalId, "3000");
		String depositId = (String) ReceptionScreens.rows("SELECT id FROM depositReceipt WHERE animalId = ?", animalId).get(0).get("id");

		// the edit screen (126) reads the deposit and its ETag from the cloud
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
		KikiApplication.LoginUser.getShiftDisplayBean().setDepositReceiptId(depositId);
		DepositReceiptRegistController c = ReceptionScreens.open("DepositReceiptRegist", "mainStage", 126, null);

		// another terminal changes the deposit meanwhile
		DepositReceiptModel model = new DepositReceiptModel(KikiApplication.getAuthInfo());
		JSONObject current = model.getPcs(depositId);
		DepositReceiptBean other = new DepositReceiptBean();
		CommonUtil.setJsonToBean(current, other);
		other.setReceiptProviso("他端末");
		model.updateDepositReceiptToPcs(other, (String) current.get("__metadata"));

		ReceptionScreens.onFx(() -> {
			TextField cash = ReceptionScreens.field(c, "mReceiptCash");
			cash.setText("4000");
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		// the stale save is reported (the choice to reload) and the local row keeps 3000
		assertNotNull(ReceptionScreens.field(c, "mDialogStage"));
		List<Map<String, Object>> rows = ReceptionScreens.rows("SELECT depositCash FROM depositReceipt WHERE id = ?", depositId);
		assertEquals(0, new BigDecimal("3000").compareTo((BigDecimal) rows.get(0).get("depositcash")));
	}

	@Test
	void printButtonSavesTheDepositAndPrintsItsReceiptOnEachPaperChoice() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp4", "印南", "ソラ");
		// the receipt layouts: as installed (no print settings saved), then as the print settings
		// choose: B5 with its copy, plain B5, plain B6
		String[][] choices = { {}, { "mMedicalDuplicateYes", "mPaperSizeReceiptB5" }, { "mMedicalDuplicateNo", "mPaperSizeReceiptB5" },
				{ "mMedicalDuplicateNo", "mPaperSizeReceiptB6" } };
		for (String[] choice : choices) {
			if (choice.length > 0) {
				AccountingScreens.printSetting(choice[0], choice[1]);
			}
			Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
			DepositReceiptRegistController c = deposit(animalId, "3000", true);
			assertTrue(c.getErrorMsg().isEmpty(), c.getErrorMsg().toString());
			String receipt = BillMedicalDetailControllerTest.newPrintedPdfText(before);
			assertTrue(receipt.contains("印南\u3000花子") && receipt.contains("3,000"), String.join(",", choice) + ": " + receipt);
			// the copy (控え) follows the medical copy setting, which is on until set
			assertEquals(choice.length == 0 || choice[0].endsWith("Yes"), receipt.contains("（控え）"), String.join(",", choice));
		}
		assertEquals(4, ReceptionScreens.rows("SELECT id FROM depositReceipt WHERE animalId = ? AND deleteFlag = 0", animalId).size());
	}

	@Test
	void keeperWithADepositIsListedAndPrintedByTheDepositList() throws Exception {
		String animalId = AccountingScreens.keeperAndAnimal("dp5", "未入", "ゴン");
		deposit(animalId, "2000");
		// the background sync brings the deposit back from the cloud and totals the animal's deposits;
		// the list of unsettled bills and deposits, by deposits
		DepositNotPaymentController c = AccountingScreens.depositNotPayment("mDeposit");
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		ReceptionScreens.onFx(() -> {
			c.onClickPrintButton(null);
			return null;
		});
		String list = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(list.contains("未入"), list);
	}
}
