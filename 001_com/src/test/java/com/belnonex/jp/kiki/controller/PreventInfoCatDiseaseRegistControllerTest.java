package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

/** Cat disease tests (job 70), entered from the prevention tab. */
class PreventInfoCatDiseaseRegistControllerTest {

	@Test
	void savesAnFivResult() throws Exception {
		String animalId = PreventScreens.cat();
		String sql = "SELECT e.id FROM examination e JOIN karte k ON e.karteId = k.id WHERE k.animalId = ? AND e.deleteFlag = 0";
		int before = ReceptionScreens.column(sql, animalId).size();
		PreventScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mNextPaneButtonFirst");
		// the cat's tests show on the tab's second page
		for (Node n = ReceptionScreens.node("mainStage", "mFivReportPrint"); n != null; n = n.getParent()) {
			assertTrue(n.isVisible(), n.toString());
		}
		KarteScreens.fire("mainStage", "mFivUpdate");
		PreventScreens.type("PopupStage", "mFivInspectionDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.choose("PopupStage", "mFivResult", 1);
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(before + 1, ReceptionScreens.column(sql, animalId).size());
	}

	@Test
	void aDogIsOfferedNoCatTests() throws Exception {
		PreventScreens.animal();
		PreventScreens.openTab("mPreventInfoTab");
		assertNull(ReceptionScreens.node("mainStage", "mFivUpdate"));
		assertNull(ReceptionScreens.node("mainStage", "mFivReportPrint"));
		assertNull(ReceptionScreens.node("mainStage", "mNextPaneButtonSecond"));
	}

	@Test
	void refusesAResultWithoutItsTestDate() throws Exception {
		PreventScreens.cat();
		PreventScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mFivUpdate");
		PreventScreens.type("PopupStage", "mFelvInspectionDate", "");
		PreventScreens.choose("PopupStage", "mFelvResult", 1);
		PreventScreens.press("PopupStage", "mSaveButton");
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		KarteScreens.act(() -> KikiBaseController.closeDisplay("PopupStage"));
	}
}
