package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 54: the medical detail / receipt list finds a paid bill by its keeper. */
class MedicalDetailReceiptListControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MedicalDetailReceiptControllerTest.login();
	}

	@Test
	void paidBillIsFoundByItsKeeper() throws Exception {
		BillMedicalDetailControllerTest.paidBill("一覧検索", "ナナ");
		MedicalDetailReceiptListController c = ReceptionScreens.open("MedicalDetailReceiptList", "mainStage", 118, null);
		ReceptionScreens.onFx(() -> {
			TextField keeper = ReceptionScreens.field(c, "mKeeperFamilyName");
			keeper.setText("一覧検索");
			c.onClickSearchButton(null);
			return null;
		});
		AnchorPane top = ReceptionScreens.field(c, "mTopPane");
		for (int i = 0; i < 300 && top.isDisabled(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		TableView<?> found = ReceptionScreens.field(c, "mMedicalDetailReceiptList");
		assertEquals(1, found.getItems().size());
	}
}
