package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.PreventInfoFilariaView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

/** Heartworm prevention: the registration screen saves a drug and a test result. */
class PreventInfoFilariaControllerTest {

	private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	/** A negative test today and a month's heartworm drug, saved on the heartworm screen. */
	static void saveHeartwormPrevention() throws Exception {
		KarteScreens.act(() -> new PreventInfoFilariaView().showFilariaRegist(null));
		PreventScreens.type("PopupStage", "mInspectionDay", TODAY);
		PreventScreens.select("PopupStage", "mNegative");
		PreventScreens.type("PopupStage", "mDrugName", "フィラリア錠");
		PreventScreens.type("PopupStage", "mPrescriptionAmount", "1");
		PreventScreens.type("PopupStage", "mLastPrescriptionDay", TODAY);
		PreventScreens.press("PopupStage", "mOneMonthButton");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void savesADrugAndATestResult() throws Exception {
		String animalId = PreventScreens.animal();
		int before = PreventScreens.preventive(animalId).size();
		saveHeartwormPrevention();
		assertEquals(before + 2, PreventScreens.preventive(animalId).size());
		// the drug picked is the seed's heartworm drug (category 12990003), and the prevention tab
		// shows it and the result by the test-result master
		KarteScreens.openTab("mPreventInfoTab");
		assertEquals("フィラリア錠", ReceptionScreens.onFx(() -> ReceptionScreens.<Label>node("mainStage", "mDrugName").getText()));
		assertEquals("陰性", ReceptionScreens.onFx(() -> ReceptionScreens.<Label>node("mainStage", "mInspectionResult").getText()));
	}

	@Test
	void refusesAResultWithoutItsTestDate() throws Exception {
		String animalId = PreventScreens.animal();
		int before = PreventScreens.preventive(animalId).size();
		KarteScreens.act(() -> new PreventInfoFilariaView().showFilariaRegist(null));
		PreventScreens.select("PopupStage", "mSlightlyPositive");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		assertEquals(before, PreventScreens.preventive(animalId).size());
		KarteScreens.act(() -> KikiBaseController.closeDisplay("PopupStage"));
	}
}
