/*
 * Saves flea and tick prevention through the registration view on PopupStage, counting an animal's
 * preventive rows before and after. A drug with a date and an amount adds one row. An amount with
 * no drug raises a message marked ● and adds none; that test then closes the popup it leaves open.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.PreventInfoFleaRegistView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Flea and tick prevention: the registration screen saves the drug given. */
class PreventInfoFleaRegistControllerTest {

	@Test
	void savesTheDrugGiven() throws Exception {
		String animalId = PreventScreens.animal();
		int before = PreventScreens.preventive(animalId).size();
		KarteScreens.act(() -> new PreventInfoFleaRegistView().showFleaRegist(null));
		PreventScreens.type("PopupStage", "mInspectionDay", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.type("PopupStage", "mDrugName1", "ノミダニ滴下剤");
		PreventScreens.type("PopupStage", "mPrescriptionAmount1", "1");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// One drug entry gives exactly one new preventive row.
		assertEquals(before + 1, PreventScreens.preventive(animalId).size());
	}

	@Test
	void refusesAnAmountWithoutItsDrug() throws Exception {
		String animalId = PreventScreens.animal();
		int before = PreventScreens.preventive(animalId).size();
		KarteScreens.act(() -> new PreventInfoFleaRegistView().showFleaRegist(null));
		// Only the first amount is filled; the drug name and the date stay empty.
		PreventScreens.type("PopupStage", "mPrescriptionAmount1", "2");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		// An unchanged count shows that the refused save wrote nothing.
		assertEquals(before, PreventScreens.preventive(animalId).size());
		KarteScreens.act(() -> KikiBaseController.closeDisplay("PopupStage"));
	}
}
