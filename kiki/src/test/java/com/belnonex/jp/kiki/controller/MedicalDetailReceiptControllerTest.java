package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The medical fee detail of a received patient, handed on to the bill; its insurance approval numbers. */
class MedicalDetailReceiptControllerTest {

	@BeforeAll
	static void login() throws Exception {
		ReceptionScreens.login();
		AccountingScreens.accountSettings();
		// the reception's current doctor (so the fee detail needs no doctor choice)
		ReceptionScreens.sql("DELETE FROM staff WHERE id = ?", "rcpt-acct-doc");
		ReceptionScreens.doctor("rcpt-acct-doc", "会計", "医師");
	}

	/** Opens a new fee detail (screen 123) for a patient received today. */
	static MedicalDetailReceiptController openNewFeeDetail(String keeperFamilyName, String animalName) throws Exception {
		String[] patient = AccountingScreens.receivedPatient(keeperFamilyName, animalName, "rcpt-acct-doc");
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(patient[0]);
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(new ReceptInfoModel().getReceptInfo(patient[1]));
		return ReceptionScreens.open("MedicalDetailReceipt", "mainStage", 123, null);
	}

	/** Searches the items by the keyword and adds the first hit to the fee detail. */
	static void addItem(MedicalDetailReceiptController c, String keyword) throws Exception {
		ReceptionScreens.onFx(() -> {
			ComboBox<String> entry = ReceptionScreens.field(c, "mEntryComboBox");
			entry.setValue(keyword);
			c.onClickSearchButton(null);
			TableView<?> hits = ReceptionScreens.field(c, "mEntryTable");
			hits.getSelectionModel().select(0);
			c.onClickAddButton(null);
			return null;
		});
		ReceptionScreens.settle();
	}

	/** The node with the css id on the screen now shown on the main stage. */
	static Node onMainStage(String selector) throws Exception {
		return ReceptionScreens.onFx(() -> KikiApplication.getStage("mainStage").getScene().lookup(selector));
	}

	/** Presses the button with the css id on the screen now shown on the main stage. */
	static void press(String selector) throws Exception {
		ReceptionScreens.onFx(() -> {
			((ButtonBase) KikiApplication.getStage("mainStage").getScene().lookup(selector)).fire();
			return null;
		});
		ReceptionScreens.settle();
	}

	@Test
	void feeDetailWithAnItemOpensTheBillWithIt() throws Exception {
		MedicalDetailReceiptController c = openNewFeeDetail("明細", "ココ");
		addItem(c, "再診");
		ReceptionScreens.onFx(() -> {
			c.onClickReceiptButton(null);
			return null;
		});
		ReceptionScreens.settle();

		// the bill (screen 136) now fills the main stage with the fee detail's lines
		TableView<?> lines = (TableView<?>) onMainStage("#mDetailTable");
		assertEquals(1, lines.getItems().size());
		assertTrue(((Label) onMainStage("#mSummarySubTotal")).getText().contains("800"));
	}

	/** A karte's fee taken in (診療記録取込) gets the keeper's discount rate, not its entry's id, and is recalculated. */
	@Test
	void karteFeeIsTakenInWithTheKeepersDiscountRate() throws Exception {
		ReceptionScreens.sql("DELETE FROM discount WHERE id = ?", "acct-discount-10");
		ReceptionScreens.sql("INSERT INTO discount (id, category, discount, displayOrder, hospitalUse, itemId, label, memo, parentCategory,"
				+ " parentItemId, unitedFlag, deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"acct-discount-10", "discount", 10, 2, 1, 10990091, "会員割引", "", "", 0, 1, 0, ReceptionScreens.CONTRACT_NO);
		String[] patient = AccountingScreens.receivedPatient("取込", "ミミ", "rcpt-acct-doc");
		// today's karte with a 再診料 (item 10990001, 800 yen) among its actions, brought by the sync
		Date now = new Date();
		KarteBean karte = new KarteBean();
		karte.setId(UUID.randomUUID().toString());
		karte.setAnimalId(patient[0]);
		karte.setKarteType("20");
		karte.setStartedAt(now);
		karte.setCreatedAt(now);
		karte.setUpdatedAt(now);
		KikiApplication.KikiDao.postOData(KikiApplication.getAuthInfo(), "karte", karte.toJSON());
		ActionBean action = new ActionBean();
		action.setId(UUID.randomUUID().toString());
		action.setAnimalId(patient[0]);
		action.setKarteId(karte.getId());
		action.setActionType("050");
		action.setSelectIndex("10990001");
		action.setCreatedAt(now);
		action.setUpdatedAt(now);
		KikiApplication.KikiDao.postOData(KikiApplication.getAuthInfo(), "action", action.toJSON());
		new SyncModel().doSync(SyncModel.SYNC_MODE_MANUAL_UPDATE, ReceptionScreens.CONTRACT_NO);
		ReceptionScreens.sql("UPDATE keeper SET discount = ? WHERE id = (SELECT keeperId FROM animal WHERE id = ?)", 10990091, patient[0]);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(patient[0]);
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(new ReceptInfoModel().getReceptInfo(patient[1]));
		ReceptionScreens.open("MedicalDetailReceipt", "mainStage", 123, null);
		press("#mMedicalRecordTaking");
		TableView<?> kartes = ReceptionScreens.node("MedicalRecordsList", "mMedicalRecordsTableView");
		ReceptionScreens.waitFor("the karte list", () -> !kartes.getItems().isEmpty());
		ReceptionScreens.settle();
		ReceptionScreens.onFx(() -> {
			((ButtonBase) ReceptionScreens.node("MedicalRecordsList", "mTakingButton")).fire();
			return null;
		});
		press("#mPayRecalc");
		// 800 yen less the keeper's 10%, and no refusal of the discount
		assertEquals("", ReceptionScreens.dialogTexts());
		assertEquals("￥720", ((Label) onMainStage("#mPayTotal")).getText(), ReceptionScreens.windowTexts());
	}

	/** An uninsured animal's fee detail shows, in its opened 保険 pane, the 保険なし block only. */
	@Test
	void uninsuredFeeDetailShowsOnlyTheNoInsuranceBlock() throws Exception {
		MedicalDetailReceiptController c = openNewFeeDetail("保険無", "ポチ");
		ReceptionScreens.onFx(() -> {
			// the 保険 pane (collapsed for an uninsured animal) opened at once, without its animation
			TitledPane insurance = ReceptionScreens.field(c, "mTreatmentInsurance");
			insurance.setAnimated(false);
			insurance.setExpanded(true);
			return null;
		});
		ReceptionScreens.settle();
		assertTrue(ReceptionScreens.shown("mainStage", "mInsuranceKindAmublantNone"));
		assertFalse(ReceptionScreens.shown("mainStage", "mInsuranceIpetAuthNumber"));
		assertFalse(ReceptionScreens.shown("mainStage", "mInsuranceAnicomAuthNumber"));
	}

	@Test
	void insuredFeeDetailWithPreventionAndOneOfItsNamesIsBilled() throws Exception {
		// 診断名1 予防 (its 詳細 combo was empty, and 会計 stopped on it)
		MedicalDetailReceiptController c = openAndAskApproval("予防", "サクラ", 2, "12345678");
		assertTrue(ReceptionScreens.pressInDialog("OK"), ReceptionScreens.windowTexts());
		ReceptionScreens.settle();
		addItem(c, "再診");
		ComboBox<ComboBoxBean> detail = ReceptionScreens.field(c, "mTreatmentInfoDiagnosisFirstDetail");
		ReceptionScreens.onFx(() -> {
			ComboBox<ComboBoxBean> diagnosis = ReceptionScreens.field(c, "mTreatmentInfoDiagnosisFirst");
			diagnosis.getItems().stream().filter(i -> i.getLabel().equals("予防")).findFirst().ifPresent(diagnosis.getSelectionModel()::select);
			detail.getSelectionModel().select(detail.getItems().stream().filter(i -> i.getLabel().equals("ワクチン接種")).findFirst().orElse(null));
			c.onClickReceiptButton(null);
			return null;
		});
		ReceptionScreens.settle();

		assertEquals(1, ((TableView<?>) onMainStage("#mDetailTable")).getItems().size(), ReceptionScreens.windowTexts());
	}

	/**
	 * Opens a new fee detail for an insured patient (AccountingScreens.insuredPatient) with the
	 * insurers of the stand-in next to the cloud, and asks for the approval number in the
	 * screen's opening question.
	 */
	private static MedicalDetailReceiptController openAndAskApproval(String keeperFamilyName, String animalName, int status,
			String policyNumber) throws Exception {
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("approval_number_url", ConfigurationAccess.getConfig("pcs_url") + "/anicom/approval");
		config.put("ipet_url", ConfigurationAccess.getConfig("pcs_url") + "/ipet");
		ConfigurationAccess.setConfig(config);
		ReceptionScreens.sql("UPDATE hospital SET ipetCode = ?", "IP0001");
		String[] patient = AccountingScreens.insuredPatient(keeperFamilyName, animalName, "rcpt-acct-doc", status, policyNumber);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(patient[0]);
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(new ReceptInfoModel().getReceptInfo(patient[1]));
		MedicalDetailReceiptController c = ReceptionScreens.open("MedicalDetailReceipt", "mainStage", 123, null);
		assertTrue(ReceptionScreens.pressInDialog(ReceptionScreens.message("MedicalDetailReceipt_Label_InsuranceGetAuthNumber")),
				ReceptionScreens.windowTexts());
		ReceptionScreens.settle();
		return c;
	}

	/** The text of the screen's text field. */
	private static String text(MedicalDetailReceiptController c, String field) throws Exception {
		return ReceptionScreens.onFx(() -> ((TextField) ReceptionScreens.field(c, field)).getText());
	}

	@Test
	void anicomApprovalNumberIsTakenAtOpeningAndAgainByTheButton() throws Exception {
		MedicalDetailReceiptController c = openAndAskApproval("承認", "ハナ", 1, "A98765432B");
		String number = text(c, "mInsuranceAnicomAuthNumber");
		assertTrue(number.matches("\\d-\\d{4}"), number);
		assertTrue(ReceptionScreens.dialogTexts().contains("承認番号を発行しました。"), ReceptionScreens.dialogTexts());
		MedicalBean bean = ReceptionScreens.field(c, "mMedicalBean");
		assertTrue(bean.getReceptId().startsWith("R"), bean.getReceptId());
		ReceptionScreens.closeDialogs();

		// the screen's button asks again: the same number, with the insurer's "already issued" note
		ReceptionScreens.onFx(() -> {
			((ButtonBase) ReceptionScreens.field(c, "mInsuranceAnicomGetAuthNumber")).fire();
			return null;
		});
		ReceptionScreens.settle();
		assertEquals(number, text(c, "mInsuranceAnicomAuthNumber"));
		assertTrue(ReceptionScreens.dialogTexts().contains("本日は既に貴院にて承認番号を取得しています。"), ReceptionScreens.dialogTexts());
		ReceptionScreens.closeDialogs();

		// the history link opens this month's page of the hospital in the browser
		ReceptionScreens.onFx(() -> {
			((ButtonBase) ReceptionScreens.field(c, "mInsuranceAnicomAuthNumberInfoLink")).fire();
			return null;
		});
		String url = ConfigurationAccess.getConfig("approval_number_history_url") + "?hCode=H0001&ym="
				+ new SimpleDateFormat("yyyyMM").format(new Date());
		Path log = Path.of(CommonUtil.getExecPath(), "printed", "printed.log");
		for (int i = 0; i < 50 && !(Files.exists(log) && Files.readString(log).contains("browse " + url)); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(log).contains("browse " + url));
	}

	/** Ticks the fee detail's lines as insurance targets (on the FX thread). */
	private static void tickInsuranceTargets(MedicalDetailReceiptController c) throws Exception {
		for (Node n : ((TableView<?>) ReceptionScreens.field(c, "mDetailTable")).lookupAll(".table-cell")) {
			if (((TableCell<?, ?>) n).getTableColumn() == ReceptionScreens.field(c, "mDetailTableInsuranceTargetLabel")
					&& ((TableCell<?, ?>) n).getGraphic() instanceof CheckBox) {
				((CheckBox) ((TableCell<?, ?>) n).getGraphic()).setSelected(true);
			}
		}
	}

	@Test
	void anicomApprovalNumberIsAcceptedWhenTheInsuredFeeDetailIsSaved() throws Exception {
		MedicalDetailReceiptController c = openAndAskApproval("承認保", "ソラ", 1, "A12345678B");
		String number = text(c, "mInsuranceAnicomAuthNumber");
		assertTrue(ReceptionScreens.pressInDialog("OK"), ReceptionScreens.windowTexts());
		addItem(c, "再診");
		AnimalKeeperScreens.choose("mainStage", "mTreatmentInfoDiagnosisFirst", "一般診療");
		AnimalKeeperScreens.choose("mainStage", "mTreatmentInfoDiagnosisFirstDetail", "耳の疾患");
		AnimalKeeperScreens.type("mainStage", "mInsuranceAnicomDisorderTime", "昨日から");
		ReceptionScreens.onFx(() -> {
			// the line is ticked as an insurance target, the visit dated today
			tickInsuranceTargets(c);
			c.onClickVisitTodayButton(null);
			c.onClickReceiptButton(null);
			return null;
		});
		ReceptionScreens.settle();
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// the bill opens on the fee detail; paid and printed, it is saved with the fetched number
		assertEquals(1, ((TableView<?>) onMainStage("#mDetailTable")).getItems().size());
		press("#mPaymentInDayButton");
		press("#mAllPaymentInCash");
		press("#mPrintButton");
		assertEquals(List.of(number), ReceptionScreens.column("SELECT approvalNumberAnicom FROM medical WHERE id = ?",
				KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId()));
	}

	@Test
	void anicomFeeDetailWithASurgeryDateAndNoVisitDateIsBilled() throws Exception {
		MedicalDetailReceiptController c = openAndAskApproval("手術日", "リク", 1, "A22345678B");
		assertTrue(ReceptionScreens.pressInDialog("OK"), ReceptionScreens.windowTexts());
		addItem(c, "再診");
		AnimalKeeperScreens.choose("mainStage", "mTreatmentInfoDiagnosisFirst", "一般診療");
		AnimalKeeperScreens.choose("mainStage", "mTreatmentInfoDiagnosisFirstDetail", "耳の疾患");
		AnimalKeeperScreens.type("mainStage", "mInsuranceAnicomDisorderTime", "昨日から");
		// a surgery-only claim: the visit date the screen proposes is cleared, the surgery dated today
		AnimalKeeperScreens.type("mainStage", "mInsuranceAnicomAmublant", "");
		AnimalKeeperScreens.type("mainStage", "mInsuranceAnicomOperation", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		ReceptionScreens.onFx(() -> {
			// the line is ticked as an insurance target
			tickInsuranceTargets(c);
			c.onClickReceiptButton(null);
			return null;
		});
		ReceptionScreens.settle();
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(1, ((TableView<?>) onMainStage("#mDetailTable")).getItems().size());
	}

	@Test
	void anicomRefusalIsShownAndLeavesNoNumber() throws Exception {
		// no policy number: the insurer answers with its reason only
		MedicalDetailReceiptController c = openAndAskApproval("承認無", "ユキ", 1, "");
		assertTrue(ReceptionScreens.dialogTexts().contains("証券番号が入力されていません。"), ReceptionScreens.dialogTexts());
		assertEquals("", text(c, "mInsuranceAnicomAuthNumber"));
		ReceptionScreens.closeDialogs();
	}

	@Test
	void ipetApprovalNumberIsTakenAtOpening() throws Exception {
		MedicalDetailReceiptController c = openAndAskApproval("アイ承", "モモ", 2, "12345678");
		// the insurer's answer is confirmed; OK applies the cover with the number
		assertTrue(ReceptionScreens.pressInDialog("OK"), ReceptionScreens.windowTexts());
		ReceptionScreens.settle();
		String number = text(c, "mInsuranceIpetAuthNumber");
		assertTrue(number.matches("IP\\d{13}"), number);
		assertTrue(ReceptionScreens.onFx(() -> ((RadioButton) ReceptionScreens.field(c, "mInsuranceIpetTreatmentApply")).isSelected()));
	}
}
