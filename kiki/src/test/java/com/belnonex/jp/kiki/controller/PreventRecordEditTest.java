/*
 * Changes saved prevention records from the prevention tab's buttons and checks the database
 * afterwards. Each test puts the test animal on screen, makes a record where needed, opens an edit
 * or change pop-up, saves it and expects no dialog message. The stored value is then read through
 * ROWS, formatted with the one column to check. changesTheNextDate is shared by the vaccination
 * and heartworm tests and takes the button, the date field and how many days ahead to plan.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.PreventInfoFleaRegistView;
import com.belnonex.jp.kiki.view.VaccineInfoRegistView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Prevention records changed from the prevention tab: the planned date of the next vaccination,
 * the latest vaccination, heartworm and flea prevention edited and the
 * dog's registration.
 */
class PreventRecordEditTest {

	/**
	 * Today in the yyyy/MM/dd form the date inputs take.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	/**
	 * A format template whose %s is the column to read. It reaches the animal through karte, keeps
	 * rows with deleteFlag 0 only, and binds the animal id to the ?.
	 */
	private static final String ROWS = "SELECT p.%s FROM preventive p JOIN karte k ON p.karteId = k.id"
			+ " WHERE k.animalId = ? AND p.deleteFlag = 0";

	/**
	 * Saves a vaccination of today without printing and fails at once if any dialog message
	 * appears.
	 */
	private static void vaccination() throws Exception {
		KarteScreens.act(() -> new VaccineInfoRegistView().showVaccineInfoRegist(null));
		PreventScreens.type("SettingStage", "mVaccineDate", TODAY);
		PreventScreens.type("SettingStage", "mVaccineName", "混合ワクチン");
		PreventScreens.press("SettingStage", "mOneYearButton");
		PreventScreens.press("SettingStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void changesThePlannedDateOfTheNextVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		vaccination();
		// 45 days ahead, so the planned date differs from today's vaccination.
		changesTheNextDate(animalId, "mVaccinePlanDateChange", "mChangeDate", 45);
	}

	/** Opens the prevention tab's change button, types a next date that many days ahead, saves, and finds it planned. */
	private static void changesTheNextDate(String animalId, String button, String dateField, int days) throws Exception {
		Calendar next = Calendar.getInstance();
		// Calendar carries the addition across month and year ends, so 45 days from the 20th of a
		// month lands correctly in a later month.
		next.add(Calendar.DATE, days);
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", button);
		PreventScreens.type("PopupStage", dateField, new SimpleDateFormat("yyyy/MM/dd").format(next.getTime()));
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// Written as yyyy-MM-dd because that is the form the stored nextDate is searched for,
		// while the input took yyyy/MM/dd.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
		List<String> planned = ReceptionScreens.column(String.format(ROWS, "nextDate"), animalId);
		// All rows are joined and searched with contains because the animal can hold several
		// prevention rows, and any one planned for that day passes.
		assertTrue(String.join(",", planned).contains(day), day + " in " + planned);
	}

	@Test
	void editsTheLatestVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		vaccination();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mVaccineModify");
		PreventScreens.type("SettingStage", "mLotNumber", "LOT-EDITED");
		PreventScreens.press("SettingStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// contains on the list asks for one row whose lot number is exactly the edited text.
		assertTrue(ReceptionScreens.column(String.format(ROWS, "vaccineLotno"), animalId).contains("LOT-EDITED"));
	}

	@Test
	void savesTheDogsRegistration() throws Exception {
		String animalId = PreventScreens.animal();
		// This query filters preventive by its own animalId and action type '040', not through
		// karte as ROWS does.
		String registrations = "SELECT id FROM preventive WHERE animalId = ? AND actionType = '040' AND deleteFlag = 0";
		int before = ReceptionScreens.column(registrations, animalId).size();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mRegistInfoEdit");
		PreventScreens.type("PopupStage", "mRegistDate", TODAY);
		// The registration number is typed in its two parts.
		PreventScreens.type("PopupStage", "mRegistNoFirst", "R05");
		PreventScreens.type("PopupStage", "mRegistNoSecond", "12345");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(before + 1, ReceptionScreens.column(registrations, animalId).size());
	}

	@Test
	void editsTheLatestHeartwormPrevention() throws Exception {
		String animalId = PreventScreens.animal();
		// Saved through the helper of PreventInfoFilariaControllerTest; the history's modify
		// button then changes the next scheduled day 50 days ahead.
		PreventInfoFilariaControllerTest.saveHeartwormPrevention();
		changesTheNextDate(animalId, "mFilariaHistoryModify", "mNextScheduledDay", 50);
	}

	@Test
	void editsTheLatestFleaPrevention() throws Exception {
		String animalId = PreventScreens.animal();
		KarteScreens.act(() -> new PreventInfoFleaRegistView().showFleaRegist(null));
		PreventScreens.type("PopupStage", "mInspectionDay", TODAY);
		PreventScreens.type("PopupStage", "mDrugName1", "ノミダニ滴下剤");
		// Amount 1 here, changed to 3 below, so a stored 3 can come only from the edit.
		PreventScreens.type("PopupStage", "mPrescriptionAmount1", "1");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mFleaTickHistoryModify");
		PreventScreens.type("PopupStage", "mPrescriptionAmount1", "3");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// volume1 holds the edited amount as the text "3".
		assertTrue(ReceptionScreens.column(String.format(ROWS, "volume1"), animalId).contains("3"));
	}
}
