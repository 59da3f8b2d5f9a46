package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.ReceiptRequestBean;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * This month's Anicom claims are sent to the insurer (receipt_online_claim_url), and the
 * I-PET ones through IpetUtil (ipet_url).
 */
class ReceiptMedicalDetailControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MedicalDetailReceiptControllerTest.login();
		// the insurer's claim desk of the stand-in, next to the cloud
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("receipt_online_claim_url", ConfigurationAccess.getConfig("pcs_url") + "/anicom/claim");
		config.put("ipet_url", ConfigurationAccess.getConfig("pcs_url") + "/ipet");
		ConfigurationAccess.setConfig(config);
	}

	@Test
	void paidAnicomBillIsClaimed() throws Exception {
		String medicalId = BillMedicalDetailControllerTest.paidBill("請求", "ミミ");
		// a bill under Anicom cover: policy and approval numbers, diagnosis, 70% pledge, visit today
		ReceptionScreens.sql("UPDATE medical SET insuranceStatus = ?, policyNumberAnicom = ?, approvalNumberAnicom = ?, contractName = ?,"
				+ " diagnosisClass1 = ?, diagnosisName1 = ?, ratio = ?, insuranceTargetPrice = ?, insuranceAmount = ?, visitDateAnicom = ?"
				+ " WHERE id = ?",
				1, "A12345678B", "1-2345", "請求 花子", "皮膚疾患", "皮膚炎", new java.math.BigDecimal("70"),
				new java.math.BigDecimal("880"), new java.math.BigDecimal("616"), new java.sql.Date(System.currentTimeMillis()), medicalId);

		// the claim menu's list of claims not yet sent (screen 144) prints the bill
		ReceptionScreens.open("ReceiptMenu", "mainStage", 138, null);
		MedicalDetailReceiptControllerTest.press("#mReceiptBillNotButton");
		AccountingScreens.untilEnabled(MedicalDetailReceiptControllerTest.onMainStage("#mScrollpane"));
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		String notSent = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(notSent.contains("ミミ") && notSent.contains("A12345678B"), notSent);

		KikiApplication.LoginUser.getShiftDisplayBean().setReceiptRequestBean(thisMonth());
		ReceiptMedicalDetailController c = ReceptionScreens.open("ReceiptMedicalDetail", "mainStage", 139, null);
		transmit(c, () -> c.onClickTransmissionButton(null));

		List<Map<String, Object>> rows = ReceptionScreens.rows("SELECT chargedFlag, sendLastDate FROM medical WHERE id = ?", medicalId);
		assertEquals(1, rows.get(0).get("chargedflag"));
		assertNotNull(rows.get(0).get("sendlastdate"));

		// the claim menu's breakdown of the claims sent this month prints the bill
		String sent = printFromClaimMenu("mMedicalYears", "mMedicalMonth", "#mAnicomClaimDataPrintButton");
		assertTrue(sent.contains("ミミ") && sent.contains("A12345678B"), sent);
	}

	@Test
	void paidIpetBillIsClaimed() throws Exception {
		ReceptionScreens.sql("UPDATE hospital SET ipetCode = ?", "IP0001");
		String medicalId = BillMedicalDetailControllerTest.paidBill("アイペ", "テツ");
		// a bill under I-PET cover: policy and approval numbers, 70% cover, one visit
		ReceptionScreens.sql("UPDATE medical SET insuranceStatus = ?, policyNumberAnicom = ?, approvalNumberAnicom = ?, ratio = ?,"
				+ " insuranceTargetPrice = ?, insuranceAmount = ?, visit = ?, startDate = ? WHERE id = ?",
				2, "12345678", "IP-0001", new java.math.BigDecimal("70"), new java.math.BigDecimal("880"),
				new java.math.BigDecimal("616"), 1, new java.sql.Date(System.currentTimeMillis()), medicalId);

		// the claim menu hands the month to the I-PET screen this way
		KikiApplication.LoginUser.getShiftDisplayBean().setReceiptRequestIpetpet(thisMonth());
		ReceiptIpetController c = ReceptionScreens.open("ReceiptIpet", "mainStage", 148, null);
		transmit(c, () -> c.onClickTransmissionButton(null));

		List<Map<String, Object>> rows = ReceptionScreens.rows("SELECT chargedFlag FROM medical WHERE id = ?", medicalId);
		assertEquals(1, rows.get(0).get("chargedflag"));
		// no limit credits set, so no payoff limit: nothing of the insurer's share is over it
		JsonObject claim = JsonParser.parseString(Files.readString(TestEnv.serverDataFolder().toPath().resolve("ipet/state.json")))
				.getAsJsonObject().getAsJsonObject("claims").getAsJsonObject(medicalId);
		assertEquals(0, claim.get("limitOverAmount").getAsInt(), claim.toString());

		// the claim menu's pet-cost print is the insurer's PDF of the month's claims
		String receipt = printFromClaimMenu("mIpetMedicalYears", "mIpetMedicalMonth", "#mIpetClaimDataPrintButton");
		assertTrue(receipt.contains("policy 12345678"), receipt);
	}

	@Test
	void ipetBillWithoutApprovalIsPrintedInTheClaimMenusList() throws Exception {
		ReceptionScreens.sql("UPDATE hospital SET ipetCode = ?", "IP0001");
		String medicalId = BillMedicalDetailControllerTest.paidBill("アイ印", "ジロ");
		// a bill under I-PET cover claimed at the counter (no approval number)
		ReceptionScreens.sql("UPDATE medical SET insuranceStatus = ?, coverage = ?, policyNumberAnicom = ?, approvalNumberAnicom = ?,"
				+ " ratio = ?, insuranceTargetPrice = ?, insuranceAmount = ?, visit = ?, startDate = ? WHERE id = ?",
				2, 1, "87654321", "", new java.math.BigDecimal("70"), new java.math.BigDecimal("880"),
				new java.math.BigDecimal("616"), 1, new java.sql.Date(System.currentTimeMillis()), medicalId);
		String list = printFromClaimMenu("mClaimYears", "mClaimMonth", "#mClaimDataPrintButton");
		assertTrue(list.contains("ジロ") && list.contains("87654321"), list);
	}

	/** On the claim menu (138), chooses this month in the two combo boxes, presses the print button and returns the report's text. */
	private static String printFromClaimMenu(String years, String months, String button) throws Exception {
		Calendar now = Calendar.getInstance();
		ReceiptMenuController menu = ReceptionScreens.open("ReceiptMenu", "mainStage", 138, null);
		ReceptionScreens.onFx(() -> {
			ComboBox<String> year = ReceptionScreens.field(menu, years);
			year.getSelectionModel().select(now.get(Calendar.YEAR) + KikiApplication.Message.getMessage("Common_Year"));
			ComboBox<String> month = ReceptionScreens.field(menu, months);
			month.getSelectionModel().select((now.get(Calendar.MONTH) + 1) + KikiApplication.Message.getMessage("Common_Month"));
			return null;
		});
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		MedicalDetailReceiptControllerTest.press(button);
		AccountingScreens.untilEnabled(ReceptionScreens.field(menu, "mTopPane"));
		return BillMedicalDetailControllerTest.newPrintedPdfText(before);
	}

	/** This month, as the claim menu hands it to the claim screens. */
	private static ReceiptRequestBean thisMonth() {
		Calendar now = Calendar.getInstance();
		ReceiptRequestBean month = new ReceiptRequestBean();
		month.setYears(now.get(Calendar.YEAR));
		month.setMonth(now.get(Calendar.MONTH) + 1);
		return month;
	}

	/** Presses the claim screen's send button once its list is read, answers OK in the confirmation and waits for the sending. */
	private static void transmit(Object screen, Runnable sendButton) throws Exception {
		ScrollPane pane = ReceptionScreens.field(screen, "mScrollpane");
		AccountingScreens.untilEnabled(pane);
		ReceptionScreens.onFx(() -> {
			sendButton.run();
			EventHandler<ActionEvent> ok = ReceptionScreens.field(screen, "mActionTransmission");
			ok.handle(null);
			return null;
		});
		AccountingScreens.untilEnabled(pane);
	}
}
