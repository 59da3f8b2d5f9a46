package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 55: today's totals by treatment subject count a paid bill, and their print shows its item. */
class MedicalDetailSubjectAggregateControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MedicalDetailReceiptControllerTest.login();
	}

	@Test
	void todaysTotalsCountAPaidBill() throws Exception {
		BillMedicalDetailControllerTest.paidBill("集計", "ユキ");
		MedicalDetailSubjectAggregateController c = ReceptionScreens.open("MedicalDetailSubjectAggregate", "mainStage", 332, null);
		MedicalDetailReceiptControllerTest.press("#mTodayButton");
		MedicalDetailReceiptControllerTest.press("#mSearchButton");
		AnchorPane top = ReceptionScreens.field(c, "mTopPane");
		for (int i = 0; i < 300 && top.isDisabled(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		Label count = ReceptionScreens.field(c, "mTotalCount");
		assertTrue(Integer.parseInt(count.getText().replaceAll("[^0-9]", "")) >= 1, count.getText());

		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		String totals = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(totals.contains("再診料"), totals);
	}
}
