/*
 * Pays a bill for keeper 一覧検索, opens the list (screen 118) on the main stage, searches by that
 * family name and expects exactly one row.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The medical detail / receipt list finds a paid bill by its keeper. */
class MedicalDetailReceiptListControllerTest {

	@BeforeAll
	static void login() throws Exception {
		// Same setup as the fee-detail tests: sign-in, account settings and the doctor staff row.
		MedicalDetailReceiptControllerTest.login();
	}

	@Test
	void paidBillIsFoundByItsKeeper() throws Exception {
		BillMedicalDetailControllerTest.paidBill("一覧検索", "ナナ");
		MedicalDetailReceiptListController c = ReceptionScreens.open("MedicalDetailReceiptList", "mainStage", 118, null);
		// on the main stage only the close button is removed; the search fields and buttons stay
		assertNull(MedicalDetailReceiptControllerTest.onMainStage("#mCloseButton"));
		assertNotNull(MedicalDetailReceiptControllerTest.onMainStage("#mReturnButton"));
		TextField keeper = (TextField) MedicalDetailReceiptControllerTest.onMainStage("#mKeeperFamilyName");
		ReceptionScreens.onFx(() -> {
			keeper.setText("一覧検索");
			return null;
		});
		MedicalDetailReceiptControllerTest.press("#mSearchButton");
		AnchorPane top = ReceptionScreens.field(c, "mTopPane");
		// Waits up to 300 × 100 ms, about 30 seconds, while the search keeps the top pane
		// disabled, then goes on either way.
		for (int i = 0; i < 300 && top.isDisabled(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		TableView<?> found = ReceptionScreens.field(c, "mMedicalDetailReceiptList");
		assertEquals(1, found.getItems().size());
	}
}
