/*
 * Exercises estimates across three screens. newEstimate opens the estimate screen for an animal,
 * names the estimate and adds the first item that a keyword search finds, and each test builds on
 * it. One test saves and checks the database row and the estimate list, one prints and reads the
 * new PDF, and one saves and then takes the estimate into the fee detail screen through a popup
 * list. Patients come from AccountingScreens.receivedPatient: element 0 is the animal id, and
 * element 1 is the key passed to getReceptInfo.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.ReceptInfoModel;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An estimate is made on the estimate screen, found in the estimate list and taken
 * into a fee detail; its print button prints it (a PDF in printed/, see BillMedicalDetailControllerTest).
 */
class EstimateDetailControllerTest {

	@BeforeAll
	static void login() throws Exception {
		// Reuses the other test class's login, so both classes share the same setup.
		MedicalDetailReceiptControllerTest.login();
	}

	/** Opens a new estimate (screen 112) for the animal, names it and adds the item found by the keyword. */
	static EstimateDetailController newEstimate(String animalId, String name, String keyword) throws Exception {
		// Set on the shift bean before open, so the screen opened next works on this animal.
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(animalId);
		EstimateDetailController c = ReceptionScreens.open("EstimateDetail", "mainStage", 112, null);
		ReceptionScreens.onFx(() -> {
			TextField estimateName = ReceptionScreens.field(c, "mEstimateName");
			estimateName.setText(name);
			ComboBox<String> entry = ReceptionScreens.field(c, "mEntryComboBox");
			entry.setValue(keyword);
			c.onClickSearchButton(null);
			TableView<?> hits = ReceptionScreens.field(c, "mEntryTable");
			// Takes the first hit. The keyword must find at least one item, or the add below has
			// nothing selected.
			hits.getSelectionModel().select(0);
			c.onClickAddButton(null);
			return null;
		});
		// settle lets the work queued by the handlers finish before the caller inspects the
		// screen.
		ReceptionScreens.settle();
		return c;
	}

	@Test
	void estimateIsSavedAndListed() throws Exception {
		String[] patient = AccountingScreens.receivedPatient("見積", "ハル", "rcpt-acct-doc");
		EstimateDetailController c = newEstimate(patient[0], "手術見積", "皮下");
		ReceptionScreens.onFx(() -> {
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		// The error list is passed as the assertion message, so a failure shows what went wrong.
		assertTrue(c.getErrorMsg().isEmpty(), c.getErrorMsg().toString());

		List<Map<String, Object>> rows = ReceptionScreens.rows(
				"SELECT e.id, d.total FROM estimate e JOIN medicalDetail d ON d.estimateId = e.id"
						+ " WHERE e.animalId = ? AND e.deleteFlag = 0 AND d.deleteFlag = 0", patient[0]);
		// Expects exactly one live estimate joined to one live detail row. The total is compared
		// with compareTo because BigDecimal equals also compares scale, so a stored 2500.00 must
		// still match 2500.
		assertEquals(1, rows.size());
		assertEquals(0, new BigDecimal("2500").compareTo((BigDecimal) rows.get(0).get("total")));

		// the estimate list finds it by the animal's keeper
		EstimateDetailListController list = ReceptionScreens.open("EstimateDetailList", "mainStage", 117, null);
		ReceptionScreens.onFx(() -> {
			TextField keeper = ReceptionScreens.field(list, "mKeeperFamilyName");
			keeper.setText("見積");
			list.onClickSearchButton(null);
			return null;
		});
		TableView<?> found = ReceptionScreens.field(list, "mEstimateList");
		// The list fills asynchronously. It is polled up to 100 times at 100 ms, about ten
		// seconds, before the assert below.
		for (int i = 0; i < 100 && found.getItems().isEmpty(); i++) {
			Thread.sleep(100);
			ReceptionScreens.settle();
		}
		assertFalse(found.getItems().isEmpty());
	}

	@Test
	void estimateIsPrinted() throws Exception {
		String[] patient = AccountingScreens.receivedPatient("印刷", "ナナ", "rcpt-acct-doc");
		newEstimate(patient[0], "印刷見積", "皮下");
		// Taking the set of PDFs before printing lets newPrintedPdfText pick out only the file
		// this print creates.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		String estimate = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(estimate.contains("皮下") && estimate.contains("￥2,500"), estimate);
	}

	@Test
	void estimateIsTakenIntoTheFeeDetail() throws Exception {
		String[] patient = AccountingScreens.receivedPatient("取込", "ソラ", "rcpt-acct-doc");
		EstimateDetailController estimate = newEstimate(patient[0], "検査見積", "皮下");
		ReceptionScreens.onFx(() -> {
			estimate.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();

		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(patient[0]);
		// Both the animal and its reception info are put on the shift bean before the fee screen
		// opens.
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(new ReceptInfoModel().getReceptInfo(patient[1]));
		MedicalDetailReceiptController fee = ReceptionScreens.open("MedicalDetailReceipt", "mainStage", 123, null);
		ReceptionScreens.onFx(() -> {
			fee.onClickEstimateTakingButton(null);
			return null;
		});
		// the estimate list pops up for the animal; its row button (選択) takes the estimate in
		Button select = null;
		// Polls for up to about ten seconds for the popup's first row button. If none appears,
		// button stays null and the click below fails.
		for (int i = 0; i < 100 && select == null; i++) {
			Thread.sleep(100);
			select = ReceptionScreens.onFx(() -> (Button) KikiApplication.getStage("PopupStage").getScene().getRoot()
					.lookupAll(".detail-karte-button").stream().findFirst().orElse(null));
		}
		Button button = select;
		ReceptionScreens.onFx(() -> {
			// Fires a MOUSE_CLICKED event with one primary click, since the row button answers a
			// mouse click.
			button.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, false, null));
			return null;
		});
		ReceptionScreens.settle();

		TableView<?> lines = ReceptionScreens.field(fee, "mDetailTable");
		// A single line in the fee detail means the estimate's one item was taken in.
		assertEquals(1, lines.getItems().size());
	}
}
