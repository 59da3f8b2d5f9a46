/*
 * Writes a karte memo with a unique text and opens the animal's past-records list. It then checks
 * that selecting the first karte shows that text in the karte view, with no dialog before or
 * after.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/** The animal's past kartes listed for taking into a fee detail (診療記録取込). */
class MedicalRecordsListControllerTest {

	@Test
	void listShowsTheAnimalsKartes() throws Exception {
		// System.nanoTime makes the text unique, so waitForHtml can only match the karte written
		// by this run.
		String text = "皮膚炎の再診 " + System.nanoTime();
		KarteScreens.memo(text);
		assertEquals(List.of(), KarteScreens.dialogMessages());

		ReceptionScreens.show("MedicalRecordsList");
		MedicalRecordsListController c = ReceptionScreens.open("MedicalRecordsList", "MedicalRecordsList", 145, null);
		TableView<?> kartes = ReceptionScreens.field(c, "mMedicalRecordsTableView");
		// Polls up to 60 times at 500 ms, about 30 seconds, for the list to fill before asserting.
		for (int i = 0; i < 60 && kartes.getItems().isEmpty(); i++) {
			Thread.sleep(500);
		}
		assertFalse(kartes.getItems().isEmpty());
		KarteScreens.act(() -> kartes.getSelectionModel().select(0));
		KarteScreens.waitForHtml(ReceptionScreens.field(c, "mKarteView"), text);
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}
}
