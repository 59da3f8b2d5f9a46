/*
 * Checks the cat disease tests on the prevention tab for an animal from PreventScreens.cat, and
 * their absence for PreventScreens.animal. One test saves an FIV result and counts live
 * examination rows under the animal's kartes. Another leaves the FeLV date empty and expects a
 * message marked ●, and another checks that a dog has none of the cat nodes. The last pages
 * through the tab with its next and previous buttons, using shown to tell the pages apart.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

/** Cat disease tests, entered from the prevention tab, and the tab's pages for a cat. */
class PreventInfoCatDiseaseRegistControllerTest {

	@Test
	void savesAnFivResult() throws Exception {
		String animalId = PreventScreens.cat();
		String sql = "SELECT e.id FROM examination e JOIN karte k ON e.karteId = k.id WHERE k.animalId = ? AND e.deleteFlag = 0";
		// Rows are counted before and after so that the save must add exactly one, whatever
		// earlier tests left.
		int before = ReceptionScreens.column(sql, animalId).size();
		PreventScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mNextPaneButtonFirst");
		// the cat's tests show on the tab's second page
		for (Node n = ReceptionScreens.node("mainStage", "mFivReportPrint"); n != null; n = n.getParent()) {
			assertTrue(n.isVisible(), n.toString());
		}
		KarteScreens.fire("mainStage", "mFivUpdate");
		PreventScreens.type("PopupStage", "mFivInspectionDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		// Chooses index 1 of the result combo.
		PreventScreens.choose("PopupStage", "mFivResult", 1);
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(before + 1, ReceptionScreens.column(sql, animalId).size());
	}

	@Test
	void aDogIsOfferedNoCatTests() throws Exception {
		PreventScreens.animal();
		PreventScreens.openTab("mPreventInfoTab");
		// For a dog these nodes are not in the scene at all, so node returns null rather than a
		// hidden node.
		assertNull(ReceptionScreens.node("mainStage", "mFivUpdate"));
		assertNull(ReceptionScreens.node("mainStage", "mFivReportPrint"));
		assertNull(ReceptionScreens.node("mainStage", "mNextPaneButtonSecond"));
	}

	@Test
	void refusesAResultWithoutItsTestDate() throws Exception {
		PreventScreens.cat();
		PreventScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mFivUpdate");
		// The date is emptied while a result is chosen; only the ● marker of the message is
		// checked, not its wording.
		PreventScreens.type("PopupStage", "mFelvInspectionDate", "");
		PreventScreens.choose("PopupStage", "mFelvResult", 1);
		PreventScreens.press("PopupStage", "mSaveButton");
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		// The popup stays open after the refusal and is closed here so that later tests start
		// without it.
		KarteScreens.act(() -> KikiBaseController.closeDisplay("PopupStage"));
	}

	@Test
	void theTabPagesACatsRecordsWithRabiesAfterItsTests() throws Exception {
		PreventScreens.cat();
		PreventScreens.openTab("mPreventInfoTab");
		assertTrue(ReceptionScreens.shown("mainStage", "mVaccineName"));
		assertFalse(ReceptionScreens.shown("mainStage", "mFivUpdate"));
		// 次へ: page 1 hides and the cat's tests show, without the rabies record
		KarteScreens.fire("mainStage", "mNextPaneButtonFirst");
		assertFalse(ReceptionScreens.shown("mainStage", "mVaccineName"));
		assertTrue(ReceptionScreens.shown("mainStage", "mFivUpdate"));
		assertFalse(ReceptionScreens.shown("mainStage", "mRabiesRegist"));
		// for a cat the rabies record is on page 3
		KarteScreens.fire("mainStage", "mNextPaneButtonSecond");
		assertTrue(ReceptionScreens.shown("mainStage", "mRabiesRegist") && ReceptionScreens.shown("mainStage", "mRabiesDate"));
		assertFalse(ReceptionScreens.shown("mainStage", "mFivUpdate"));
		// 前へ twice returns to page 1
		KarteScreens.fire("mainStage", "mPrevPaneButtonThird");
		assertTrue(ReceptionScreens.shown("mainStage", "mFivUpdate"));
		KarteScreens.fire("mainStage", "mPrevPaneButtonSecond");
		assertTrue(ReceptionScreens.shown("mainStage", "mVaccineName"));
		assertFalse(ReceptionScreens.shown("mainStage", "mFivUpdate"));
	}
}
