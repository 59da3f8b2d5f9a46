package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.ReceptInfoModel;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 47: the medical fee detail of a received patient, handed on to the bill. */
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
}
