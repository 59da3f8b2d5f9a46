package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 51: a bill paid only in part leaves the keeper on the unsettled list. */
class DepositNotPaymentControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MedicalDetailReceiptControllerTest.login();
	}

	@Test
	void partlyPaidBillListsItsKeeperAsUnsettled() throws Exception {
		MedicalDetailReceiptController fee = MedicalDetailReceiptControllerTest.openNewFeeDetail("未入金", "クウ");
		MedicalDetailReceiptControllerTest.addItem(fee, "再診");
		ReceptionScreens.onFx(() -> {
			fee.onClickReceiptButton(null);
			return null;
		});
		ReceptionScreens.settle();
		String medicalId = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
		// 500 of the 880 yen bill in cash
		MedicalDetailReceiptControllerTest.press("#mPaymentInDayButton");
		ReceptionScreens.onFx(() -> {
			((TextField) MedicalDetailReceiptControllerTest.onMainStage("#mPaymentInCash")).setText("500");
			return null;
		});
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		List<Map<String, Object>> rows = AccountingScreens.rows("SELECT editStatus, depositCash FROM medical WHERE id = ?", medicalId);
		assertEquals(1, rows.get(0).get("editstatus"));
		assertEquals(0, new BigDecimal("500").compareTo((BigDecimal) rows.get(0).get("depositcash")));

		// the list searches on opening (unpaid keepers by default)
		DepositNotPaymentController c = ReceptionScreens.open("DepositNotPayment", "mainStage", 142, null);
		AnchorPane top = ReceptionScreens.field(c, "mTopPane");
		ReceptionScreens.settle();
		for (int i = 0; i < 300 && top.isDisabled(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		TableView<?> keepers = ReceptionScreens.field(c, "mKeeperSearchList");
		assertTrue(keepers.getItems().size() >= 1);
	}
}
