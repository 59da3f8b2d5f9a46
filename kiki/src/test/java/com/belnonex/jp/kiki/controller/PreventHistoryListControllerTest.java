/*
 * Registers prevention records for an animal from PreventScreens through the registration views.
 * It then opens the prevention history from the prevention tab and checks its tables. detail
 * clicks the first detail button of a named table; the heartworm, flea and rabies tests use it to
 * reach a history or edit screen. The heartworm and flea test goes back with mReturnButton between
 * its two details. Dialogs are asserted empty after saving and opening, so a failure is reported
 * at the step that raised it.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.PreventInfoFilariaView;
import com.belnonex.jp.kiki.view.PreventInfoFleaRegistView;
import com.belnonex.jp.kiki.view.PreventInfoRabiesRegistView;
import com.belnonex.jp.kiki.view.VaccineInfoRegistView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Prevention history: the list opened from the prevention tab shows the vaccinations and
 * leads to the heartworm and flea prevention of the year and to editing a rabies vaccination.
 */
class PreventHistoryListControllerTest {

	@Test
	void listsTheAnimalsVaccinations() throws Exception {
		PreventScreens.animal();
		// The vaccine screen is filled on SettingStage, while the other registration screens here
		// use PopupStage.
		KarteScreens.act(() -> new VaccineInfoRegistView().showVaccineInfoRegist(null));
		// Today's date in yyyy/MM/dd, the form typed into every date field in these tests.
		PreventScreens.type("SettingStage", "mVaccineDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.type("SettingStage", "mVaccineName", "混合ワクチン");
		PreventScreens.press("SettingStage", "mOneYearButton");
		PreventScreens.press("SettingStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mPreventiveHistoryList");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		TableView<?> vaccines = ReceptionScreens.node("mainStage", "mVaccineList");
		assertFalse(vaccines.getItems().isEmpty());
	}

	/** Clicks the first detail button of the table on the main stage. */
	private static void detail(String table) throws Exception {
		KarteScreens.act(() -> {
			try {
				Parent list = ReceptionScreens.node("mainStage", table);
				// CSS and layout are applied first so the table has built its cells and lookupAll
				// can find the buttons in them.
				list.applyCss();
				list.layout();
				// Only the first matching button is clicked; the return skips the throw below,
				// which is reached only when no button is found.
				for (Node button : list.lookupAll(".preventive-history-button")) {
					// A MOUSE_CLICKED event with the primary button and a click count of 1 is
					// delivered straight to the node.
					Event.fireEvent(button, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
							false, false, false, false, true, false, false, true, false, false, null));
					return;
				}
			} catch (Exception e) {
				// Checked exceptions from node are wrapped because the action passed to act is not
				// allowed to throw them.
				throw new IllegalStateException(e);
			}
			throw new IllegalStateException("no detail button in " + table);
		});
	}

	@Test
	void leadsToTheYearsHeartwormAndFleaPrevention() throws Exception {
		PreventScreens.animal();
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		KarteScreens.act(() -> new PreventInfoFilariaView().showFilariaRegist(null));
		PreventScreens.type("PopupStage", "mInspectionDay", today);
		PreventScreens.select("PopupStage", "mNegative");
		PreventScreens.type("PopupStage", "mDrugName", "フィラリア錠");
		PreventScreens.type("PopupStage", "mPrescriptionAmount", "1");
		PreventScreens.type("PopupStage", "mLastPrescriptionDay", today);
		PreventScreens.press("PopupStage", "mOneMonthButton");
		PreventScreens.press("PopupStage", "mSaveButton");
		KarteScreens.act(() -> new PreventInfoFleaRegistView().showFleaRegist(null));
		PreventScreens.type("PopupStage", "mInspectionDay", today);
		PreventScreens.type("PopupStage", "mDrugName1", "ノミダニ滴下剤");
		PreventScreens.type("PopupStage", "mPrescriptionAmount1", "1");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mPreventiveHistoryList");
		// The heartworm list's detail leads to the heartworm history on the main stage, whose
		// table must then have rows.
		detail("mFilariaList");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		TableView<?> filaria = ReceptionScreens.node("mainStage", "mFilariaHistoryList");
		assertFalse(filaria.getItems().isEmpty());

		// mReturnButton brings back the history list so the flea list can be looked up on the main
		// stage.
		KarteScreens.fire("mainStage", "mReturnButton");
		detail("mFleaList");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		TableView<?> flea = ReceptionScreens.node("mainStage", "mFleaHistoryList");
		assertFalse(flea.getItems().isEmpty());
	}

	@Test
	void editsARabiesVaccinationFromTheList() throws Exception {
		String animalId = PreventScreens.animal();
		KarteScreens.act(() -> new PreventInfoRabiesRegistView().showPreventInfoRabiesRegist(null));
		// Index 1 is chosen in both the section and performer combos.
		PreventScreens.choose("PopupStage", "mSection", 1);
		PreventScreens.type("PopupStage", "mDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.choose("PopupStage", "mPerformer", 1);
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mPreventiveHistoryList");
		detail("mRabiesList");
		// The detail opens this rabies record for editing in PopupStage, where a new certification
		// number is typed.
		PreventScreens.type("PopupStage", "mCertification", "R-EDITED");
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// The edited number must be stored as injectionNo of a live preventive row under a karte
		// of this animal.
		assertTrue(ReceptionScreens.column("SELECT p.injectionNo FROM preventive p JOIN karte k ON p.karteId = k.id"
				+ " WHERE k.animalId = ? AND p.deleteFlag = 0", animalId).contains("R-EDITED"));
	}
}
