package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/** Job 42: the history of an animal's lab results, by examination kind. */
class InspectionResultHistoryControllerTest {

	@Test
	void fecesExaminationShowsInItsHistory() throws Exception {
		// a feces examination written from the examination tab
		KarteScreens.openTab("mExaminationTab");
		KarteScreens.fire("mainStage", "mExaminationRegistButton");
		KarteScreens.act(() -> {
			try {
				ComboBox<?> kind = ReceptionScreens.node("mainStage", "mInspectionReference");
				for (int i = 0; i < kind.getItems().size(); i++) {
					if ("11990002".equals(ReceptionScreens.field(kind.getItems().get(i), "mId"))) {
						kind.getSelectionModel().select(i);
					}
				}
				((TextArea) ReceptionScreens.node("mainStage", "mScatoscopyComment")).setText("履歴用");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		KarteScreens.fire("mainStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		// the tab's history button, the feces kind chosen and shown
		KarteScreens.openTab("mExaminationTab");
		KarteScreens.fire("mainStage", "mExaminationHistoryButton");
		KarteScreens.act(() -> {
			try {
				ComboBox<String> kind = ReceptionScreens.node("mainStage", "mInspectionClass");
				assertTrue(kind.getItems().size() > 1, kind.getItems().toString());
				kind.getSelectionModel().select(1);
				((TextField) ReceptionScreens.node("mainStage", "mInspectionDateStart")).setText("");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		KarteScreens.fire("mainStage", "mDisplayButton");

		TableView<?> feces = ReceptionScreens.node("mainStage", "mScatoscopyResultTable");
		assertFalse(feces.getItems().isEmpty());
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}
}
