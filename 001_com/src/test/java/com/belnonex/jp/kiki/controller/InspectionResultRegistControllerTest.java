package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/** Job 41: a feces examination written from the examination tab. */
class InspectionResultRegistControllerTest {

	private static void openFecesExamination(String hour, String comment) throws Exception {
		KarteScreens.openTab("mExaminationTab");
		KarteScreens.fire("mainStage", "mExaminationRegistButton");
		KarteScreens.act(() -> {
			try {
				// 検査種類: 便検査 (reference 11990002)
				ComboBox<?> kind = ReceptionScreens.node("mainStage", "mInspectionReference");
				for (int i = 0; i < kind.getItems().size(); i++) {
					if ("11990002".equals(ReceptionScreens.field(kind.getItems().get(i), "mId"))) {
						kind.getSelectionModel().select(i);
					}
				}
				((TextField) ReceptionScreens.node("mainStage", "mExaminationTimeHour")).setText(hour);
				((TextField) ReceptionScreens.node("mainStage", "mExaminationTimeMinute")).setText("30");
				((TextArea) ReceptionScreens.node("mainStage", "mScatoscopyComment")).setText(comment);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		KarteScreens.fire("mainStage", "mSaveButton");
	}

	@Test
	void fecesExaminationIsSavedInAKarteOfTheAnimal() throws Exception {
		String comment = "寄生虫卵なし " + System.nanoTime();
		openFecesExamination("10", comment);

		assertEquals(List.of(), KarteScreens.dialogMessages());
		List<String> karte = ReceptionScreens.column("SELECT karteId FROM examination WHERE animalId = ? AND referenceId = ? AND deleteFlag = 0",
				KarteScreens.sAnimalId, "11990002");
		assertTrue(karte.size() >= 1);
	}

	@Test
	void examinationTimeOutOfRangeIsRefused() throws Exception {
		openFecesExamination("25", "時刻誤り");

		List<String> shown = KarteScreens.dialogMessages();
		assertEquals(1, shown.size(), shown.toString());
		assertTrue(shown.get(0).startsWith("●"), shown.toString());
	}
}
