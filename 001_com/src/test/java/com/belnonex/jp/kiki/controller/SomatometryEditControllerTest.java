package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/** Job 40: body measurements written from the somatometry tab. */
class SomatometryEditControllerTest {

	private static void openEdit(String weight, String temperature) throws Exception {
		KarteScreens.openTab("mSomatometryMedicalPhotoTab");
		KarteScreens.fire("mainStage", "mSomatometryRegistButton");
		KarteScreens.act(() -> {
			try {
				((TextField) ReceptionScreens.node("SomatometryEdit", "mWeight")).setText(weight);
				((TextField) ReceptionScreens.node("SomatometryEdit", "mBodyTemperature")).setText(temperature);
				((TextField) ReceptionScreens.node("SomatometryEdit", "mHeartRate")).setText("120");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		KarteScreens.fire("SomatometryEdit", "mSaveButton");
	}

	@Test
	void measurementIsSavedInAKarteOfTheAnimal() throws Exception {
		openEdit("4.75", "38.6");

		assertEquals(List.of(), KarteScreens.dialogMessages());
		List<String> karte = ReceptionScreens.column("SELECT karteId FROM somatometry WHERE animalId = ? AND somatometryWeight = ?",
				KarteScreens.sAnimalId, "4.75");
		assertEquals(1, karte.size());
		assertEquals(1, ReceptionScreens.column("SELECT id FROM karte WHERE id = ?", karte.get(0)).size());
	}

	@Test
	void measurementThatIsNotANumberIsRefused() throws Exception {
		openEdit("よんキロ", "38.6");

		String shown = String.join("\n", KarteScreens.dialogMessages());
		assertTrue(shown.contains("体重は数値で入力してください。"), shown);
		KarteScreens.act(() -> com.belnonex.jp.kiki.KikiApplication.getStage("SomatometryEdit").close());
	}
}
