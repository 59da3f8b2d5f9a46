/*
 * Checks today's per-subject fee totals. The first test pays a bill, opens screen 332, searches
 * today, then checks the count label and that the PDF the print button adds names 再診料. The second
 * writes medical, item and detail rows for a day of their own and calls MedicalSearchModel
 * directly with a hand-built category map, checking that lines whose parent has no category entry
 * form one その他 group.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Set;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.model.MedicalSearchModel;

/** Today's totals by treatment subject count a paid bill, and their print shows its item. */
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
		// Polls up to 300 times at 100 ms, about 30 seconds, while the search keeps the top pane
		// disabled; it then goes on either way.
		for (int i = 0; i < 300 && top.isDisabled(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		Label count = ReceptionScreens.field(c, "mTotalCount");
		// Every non-digit is stripped, so a text such as "3件" reads as 3; at least one is asked,
		// because the total covers all of today's bills.
		assertTrue(Integer.parseInt(count.getText().replaceAll("[^0-9]", "")) >= 1, count.getText());

		// Taken before printing so newPrintedPdfText can find the PDF this print adds.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		String totals = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(totals.contains("再診料"), totals);
	}

	@Test
	void linesWithoutCategoryMasterMakeOneOtherGroup() throws Exception {
		// two fee items whose categories have no master row (reported as その他 12999999), one below and
		// one above the parent id of 処置料 (10990002), billed on a day of their own
		java.sql.Date day = java.sql.Date.valueOf("2001-02-03");
		// Each pair is item id and parent item id: only 10000012 has 処置料's parent 10990002, while
		// 10000000 and 11000000 have no category entry, so a 処置料 group and one その他 group of two
		// lines are expected.
		int[][] items = { { 10000011, 10000000 }, { 10000012, 10990002 }, { 10000013, 11000000 } };
		ReceptionScreens.sql("INSERT INTO medical (id, medicalDate, depositDate, editStatus, printedFlag, receiptType, deleteFlag,"
				+ " targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", "agg-other-med", day, day, 1, 1, 0, 0, ReceptionScreens.CONTRACT_NO);
		for (int[] item : items) {
			ReceptionScreens.sql("INSERT INTO medicalServiceItem (id, category, itemId, label, displayOrder, parentCategory, parentItemId,"
					+ " appUse, hospitalUse, unitedFlag, deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					"agg-other-" + item[0], "medicalServiceItem", item[0], "項目" + item[0], 1, "medicalServiceCategory", item[1], 1, 1, 1, 0,
					ReceptionScreens.CONTRACT_NO);
			ReceptionScreens.sql("INSERT INTO medicalDetail (id, medicalId, medicalItemId, itemNo, item, count, reflectTotalDiscount,"
					+ " deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", "agg-other-md" + item[0], "agg-other-med",
					String.valueOf(item[0]), String.valueOf(item[0]), "項目" + item[0], BigDecimal.ONE, new BigDecimal(100), 0,
					ReceptionScreens.CONTRACT_NO);
		}
		// Keys are the item rows' parentCategory followed by a parent id, e.g.
		// medicalServiceCategory10990002; the display orders 2 and 99 match the expected order 処置料
		// then その他.
		HashMap<String, MasterItemBean> categories = new HashMap<String, MasterItemBean>();
		for (Object[] category : new Object[][] { { 10990002, "処置料", 2 }, { 12999999, "その他", 99 } }) {
			MasterItemBean bean = new MasterItemBean();
			bean.setLabel((String) category[1]);
			bean.setDisplayOrder((Integer) category[2]);
			categories.put("medicalServiceCategory" + category[0], bean);
		}

		var groups = new MedicalSearchModel().getMedicalDetailSubjectAggregate(day, day, categories, null, null).getMedicalDetailList();
		assertEquals("[処置料, その他]", groups.stream().map(g -> g.getSubjectName()).toList().toString());
		assertEquals(2, groups.get(1).getSubjectAggregateDetailList().size());
	}
}
