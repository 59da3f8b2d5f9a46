/*
 * Drives the fee-detail template screens through their controllers and checks the results in the
 * database and in the stages shown. Before any test runs, the fee-detail tests' login runs once.
 * newTemplate builds an unsaved template, and two tests save one of them: one with a valid name
 * and one with a 31-character name, comparing medicalTemplate rows. The third test opens the
 * template list on its own and then from a new fee detail, checks which button each stage shows,
 * and closes the popup at the end.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;

import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A fee-detail template is made, saved and listed; a name over 30 characters is refused;
 * the list offers 戻る on the main window and 閉じる in the fee detail's popup.
 */
class MedicalDetailTemplateControllerTest {

	@BeforeAll
	static void login() throws Exception {
		// Delegates to the fee-detail test's login so both classes start from the same state;
		// @BeforeAll needs this method to be static.
		MedicalDetailReceiptControllerTest.login();
	}

	/** Opens a new template (screen 326), names it and adds the item found by the keyword. */
	private static MedicalDetailTemplateController newTemplate(String name, String keyword) throws Exception {
		MedicalDetailTemplateController c = ReceptionScreens.open("MedicalDetailTemplate", "mainStage", 326, null);
		ReceptionScreens.onFx(() -> {
			TextField templateName = ReceptionScreens.field(c, "mTemplateName");
			templateName.setText(name);
			// choosing a keyword searches the items
			ComboBox<String> entry = ReceptionScreens.field(c, "mEntryComboBox");
			entry.setValue(keyword);
			TableView<?> hits = ReceptionScreens.field(c, "mEntryTable");
			// Row 0 is selected without any wait, so the add relies on the keyword search having
			// already filled the table; an empty table leaves nothing selected.
			hits.getSelectionModel().select(0);
			c.onClickAddButton(null);
			return null;
		});
		// settle is called before the controller is returned, so each caller's next step comes
		// after the add.
		ReceptionScreens.settle();
		return c;
	}

	@Test
	void templateIsSavedAndListed() throws Exception {
		MedicalDetailTemplateController c = newTemplate("再診セット", "再診");
		ReceptionScreens.onFx(() -> {
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		// The controller's error list becomes the failure message, so a refused save shows its
		// reasons in the report.
		assertTrue(c.getErrorMsg().isEmpty(), c.getErrorMsg().toString());
		// Exactly one joined row means one live template with this name that has exactly one live
		// detail, namely the single item newTemplate added.
		List<Map<String, Object>> rows = ReceptionScreens.rows(
				"SELECT t.id FROM medicalTemplate t JOIN medicalDetail d ON d.templateId = t.id"
						+ " WHERE t.templateName = ? AND t.deleteFlag = 0 AND d.deleteFlag = 0", "再診セット");
		assertEquals(1, rows.size());

		MedicalDetailTemplateListController list = ReceptionScreens.open("MedicalDetailTemplateList", "mainStage", 330, null);
		TableView<?> templates = ReceptionScreens.field(list, "mTemplateList");
		assertFalse(templates.getItems().isEmpty());
	}

	@Test
	void templateNameOverThirtyCharactersIsRefused() throws Exception {
		// Counts every template row, deleted or not, so any insert at all by the refused save
		// would change the number.
		int before = ReceptionScreens.rows("SELECT id FROM medicalTemplate").size();
		// Thirty-one repeats of one character make the shortest name over the limit.
		MedicalDetailTemplateController c = newTemplate("あ".repeat(31), "再診");
		ReceptionScreens.onFx(() -> {
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
		assertEquals(before, ReceptionScreens.rows("SELECT id FROM medicalTemplate").size());
		assertFalse(c.getErrorMsg().isEmpty());
	}

	@Test
	void listShowsReturnOnTheMainWindowAndCloseInThePopup() throws Exception {
		ReceptionScreens.onFx(() -> {
			new MedicalDetailTemplateListView().showMedicalDetailTemplateList();
			return null;
		});
		ReceptionScreens.settle();
		assertTrue(ReceptionScreens.shown("mainStage", "mReturnButton"));
		assertFalse(ReceptionScreens.shown("mainStage", "mCloseButton"));

		// A new fee detail is opened so that the template list can be reached from its template
		// button, this time as a popup.
		MedicalDetailReceiptController fee = MedicalDetailReceiptControllerTest.openNewFeeDetail("雛形", "ミミ");
		ReceptionScreens.onFx(() -> {
			fee.onClickTemplateTakingButton(null);
			return null;
		});
		ReceptionScreens.settle();
		assertTrue(ReceptionScreens.shown("PopupStage", "mCloseButton"));
		assertFalse(ReceptionScreens.shown("PopupStage", "mReturnButton"));
		ReceptionScreens.onFx(() -> {
			// Closes the popup so that later tests do not find a leftover PopupStage.
			KikiBaseController.closeDisplay("PopupStage");
			return null;
		});
	}
}
