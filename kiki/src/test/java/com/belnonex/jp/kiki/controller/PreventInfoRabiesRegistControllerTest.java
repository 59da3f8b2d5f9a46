/*
 * Drives the rabies registration pop-up through the PreventScreens helpers. Each test signs in
 * with the test animal, counts its live prevention rows, opens the pop-up on PopupStage, sets or
 * leaves out the section and performer, and presses save. A save passes when no dialog message
 * appears and there is exactly one more preventive row. A refusal passes when both missing-item
 * messages appear and the count is unchanged.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.view.PreventInfoRabiesRegistView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

/** Rabies record: the registration screen saves a vaccination and refuses missing items. */
class PreventInfoRabiesRegistControllerTest {

	@Test
	void savesAVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		// Counted first because rows saved by earlier tests on the same animal stay in the
		// database, so only the difference is checked.
		int before = PreventScreens.preventive(animalId).size();
		KarteScreens.act(() -> new PreventInfoRabiesRegistView().showPreventInfoRabiesRegist(null));
		// Index 1 is used because index 0 is the entry the refusal test shows counts as no input.
		PreventScreens.choose("PopupStage", "mSection", 1);
		// The date input takes yyyy/MM/dd text, here today.
		PreventScreens.type("PopupStage", "mDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.choose("PopupStage", "mPerformer", 1);
		PreventScreens.type("PopupStage", "mCertification", "R-123");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(before + 1, PreventScreens.preventive(animalId).size());
		// the prevention tab shows the section chosen (the first of the seed's, 新規)
		KarteScreens.openTab("mPreventInfoTab");
		// Read through onFx so the label is read on the FX thread.
		assertEquals("新規", ReceptionScreens.onFx(() -> ReceptionScreens.<Label>node("mainStage", "mSection").getText()));
	}

	@Test
	void refusesAVaccinationWithoutSectionAndPerformer() throws Exception {
		String animalId = PreventScreens.animal();
		int before = PreventScreens.preventive(animalId).size();
		KarteScreens.act(() -> new PreventInfoRabiesRegistView().showPreventInfoRabiesRegist(null));
		// Index 0 in both combo boxes is treated as nothing chosen, which raises both NoInputError
		// messages.
		PreventScreens.choose("PopupStage", "mSection", 0);
		PreventScreens.choose("PopupStage", "mPerformer", 0);
		PreventScreens.press("PopupStage", "mSaveButton");
		// The messages are joined so the assertions hold whether they come in one dialog or
		// several; the joined text also serves as the failure message.
		String shown = String.join("", KarteScreens.dialogMessages());
		assertTrue(shown.contains(KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Section_NoInputError")), shown);
		assertTrue(shown.contains(KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Performer_NoInputError")), shown);
		assertEquals(before, PreventScreens.preventive(animalId).size());
		// The pop-up is closed here so the next test does not start with it still open.
		KarteScreens.act(() -> KikiBaseController.closeDisplay("PopupStage"));
	}
}
