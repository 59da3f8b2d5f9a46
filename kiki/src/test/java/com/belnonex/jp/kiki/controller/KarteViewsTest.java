/*
 * Opens each listed view under its stage with a display id, and checks four things: a controller
 * comes back, its simple class name matches the one expected, ReceptionScreens.missingNodes
 * reports no @FXML field left empty, and no dialog message was raised. Each CSV row is one case of
 * this parameterized test.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The karte, examination and medical-photo views open with their controllers for an animal of
 * the hospital: every @FXML node of the controller is injected.
 */
class KarteViewsTest {

	/**
	 * Each row holds the view name, the expected controller's simple class name, the stage it
	 * opens on and the display id; JUnit trims the spaces after the commas.
	 */
	@ParameterizedTest
	@CsvSource({
			"KarteViewer, KarteViewerController, KarteViewer, 146",
			"KarteHistoryList, KarteHistoryListController, KarteHistoryList, 0",
			"KarteSearch, KarteSearchController, mainStage, 0",
			"MemoRegist, MemoRegistController, PopupStage, 217",
			"SomatometryEdit, SomatometryEditController, PopupStage, 0",
			"MedicalPhotoRegistDetail, MedicalPhotoRegistDetailController, mainStage, 227",
			"MedicalPhotoRegist, MedicalPhotoRegistController, mainStage, 227",
			"InspectionResultRegist, InspectionResultRegistController, mainStage, 235",
			"InspectionResultHistory, InspectionResultHistoryController, mainStage, 0",
			"ExtExaminationList, ExtExaminationListController, mainStage, 0",
			"ExtExaminationResultHistory, ExtExaminationResultHistoryController, mainStage, 0",
			"MedicineEfficacyRegist, MedicineEfficacyRegistController, mainStage, 426",
			"MedicineEfficacySelectedListItem, MedicineEfficacySelectedListController, mainStage, 426",
			"ExamFetch, ExamFetchController, mainStage, 413",
			"ExtExaminationDetailMain, ExtExaminationDetailController, mainStage, 0",
			"ExtExaminationDetailPopup, ExtExaminationDetailController, ExtExaminationDetail, 0" })
	void viewOpensWithEveryNodeInjected(String view, String controller, String stage, int dispId) throws Exception {
		// An animal is selected before any view opens, and the stage is shown before the view is
		// put on it.
		KarteScreens.animal();
		ReceptionScreens.show(stage);
		Object c = ReceptionScreens.open(view, stage, dispId, null);

		assertNotNull(c);
		// Comparing simple names makes a view wired to another controller fail, even though two
		// views here share ExtExaminationDetailController.
		assertEquals(controller, c.getClass().getSimpleName());
		assertEquals(List.of(), ReceptionScreens.missingNodes(c));
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}
}
