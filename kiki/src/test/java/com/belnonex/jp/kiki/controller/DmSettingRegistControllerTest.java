/*
 * Drives the prevention tab's DM setting popup through the KarteScreens and PreventScreens
 * helpers, then checks two things: the dialog messages shown and the preventInfo row in the
 * database. The second test saves once so that a record exists, then reopens the popup so it reads
 * that record. It then updates the same record through PreventInfoModel with the server's
 * metadata, so the popup's later save carries data that is out of date and must be refused with
 * the common lock message.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.model.PreventInfoModel;

import java.util.List;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

/** The animal's DM setting, opened from the prevention tab, kept on the server and locally. */
class DmSettingRegistControllerTest {

	@Test
	void savesTheSetting() throws Exception {
		String animalId = PreventScreens.animal();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mDmSetting");
		PreventScreens.select("PopupStage", "mVaccineUnnecessary");
		PreventScreens.press("PopupStage", "mSaveButton");
		// An empty list means the save raised no dialog. The query below then expects exactly one
		// live row, with the flag stored as "1".
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(List.of("1"), ReceptionScreens.column("SELECT vaccineDmUnnecessary FROM preventInfo WHERE animalId = ? AND deleteFlag = 0", animalId));
	}

	@Test
	void reportsAChangeMadeMeanwhileElsewhere() throws Exception {
		String animalId = PreventScreens.animal();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mDmSetting");
		// The first save creates the record. The second open reads it, giving the popup the
		// version that the other update overtakes.
		PreventScreens.press("PopupStage", "mSaveButton");
		KarteScreens.fire("mainStage", "mDmSetting");

		// another terminal saves the setting after this screen has read it
		PreventInfoModel model = new PreventInfoModel(KikiApplication.getAuthInfo());
		JSONObject onServer = model.getPcsByAnimalId(animalId, ReceptionScreens.CONTRACT_NO);
		PreventInfoBean other = model.getPreventInfoByAnimalId(animalId);
		other.setFleaMiteDmUnnecessary(1);
		// Passing the metadata just read lets this update succeed, which changes the server's
		// version behind the open popup.
		model.updatePreventInfoToPcs(other, (String) onServer.get("__metadata"));

		PreventScreens.select("PopupStage", "mRabiesUnnecessary");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End")), KarteScreens.dialogMessages());
		// Closes the popup left open after the refused save, so later tests do not start with it
		// on screen.
		KarteScreens.act(() -> KikiBaseController.closeDisplay("PopupStage"));
	}
}
