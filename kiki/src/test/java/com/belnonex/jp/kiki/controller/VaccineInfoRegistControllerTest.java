/*
 * Opens the vaccination registration screen through KarteScreens, fills it with PreventScreens,
 * and then compares the animal's preventive row count taken before the save with the count after.
 * The first test checks that a valid entry adds exactly one row and no dialog. The second leaves
 * the date empty and checks that the screen refuses the entry and adds no row.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.VaccineInfoRegistView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Vaccination record: the registration screen saves a vaccination. */
class VaccineInfoRegistControllerTest {

	@Test
	void savesAVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		int before = PreventScreens.preventive(animalId).size();
		KarteScreens.act(() -> new VaccineInfoRegistView().showVaccineInfoRegist(null));
		// Today's date, written in the same yyyy/MM/dd pattern the screen's date field is filled
		// with.
		PreventScreens.type("SettingStage", "mVaccineDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.type("SettingStage", "mVaccineName", "混合ワクチン");
		PreventScreens.type("SettingStage", "mLotNumber", "LOT-1");
		PreventScreens.press("SettingStage", "mOneYearButton");
		PreventScreens.press("SettingStage", "mSaveButton");
		// An empty list means the save raised neither an error dialog nor a confirmation dialog.
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(before + 1, PreventScreens.preventive(animalId).size());
		// the vaccine picked is the seed's (item 10990007 of category 12990002)
		assertEquals(List.of("10990007"), ReceptionScreens.column("SELECT p.index1 FROM preventive p JOIN karte k ON p.karteId = k.id"
				+ " WHERE k.animalId = ? AND p.actionType = ? AND p.deleteFlag = 0", animalId, "010"));
	}

	@Test
	void refusesAVaccinationWithoutItsDate() throws Exception {
		String animalId = PreventScreens.animal();
		int before = PreventScreens.preventive(animalId).size();
		KarteScreens.act(() -> new VaccineInfoRegistView().showVaccineInfoRegist(null));
		PreventScreens.type("SettingStage", "mVaccineDate", "");
		PreventScreens.type("SettingStage", "mVaccineName", "混合ワクチン");
		PreventScreens.press("SettingStage", "mSaveButton");
		// The refusal is detected by the marker character in the dialog text, not by the exact
		// message.
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		assertEquals(before, PreventScreens.preventive(animalId).size());
		// Closes the SettingStage that the refused entry leaves open.
		KarteScreens.act(() -> KikiBaseController.closeDisplay("SettingStage"));
	}
}
