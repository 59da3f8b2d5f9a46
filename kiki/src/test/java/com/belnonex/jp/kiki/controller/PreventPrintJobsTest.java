/*
 * Checks that each prevention print makes a PDF holding the expected text. Each test takes the set
 * of printed PDFs before the action that prints, then reads the text of the one new PDF through
 * the BillMedicalDetailControllerTest helpers. The animal's name (ポチ or タマ), 診療 and today's date
 * in the printed form are looked for, and some labels are checked to be absent. Records are made
 * through the same screens: vaccination(print) fills the vaccination screen on SettingStage, and
 * the other records use pop-ups opened from the prevention tab.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.VaccineInfoRegistView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;

import org.junit.jupiter.api.Test;

/**
 * The prints of the prevention records: a vaccination saved and printed, the rabies
 * record saved and printed and the pre-injection print, the cat-virus report
 * and the vaccination certificate from the history of vaccinations. Each prints the
 * shipped report, whose PDF shows the animal, its keeper and the record.
 */
class PreventPrintJobsTest {

	/**
	 * Today in the yyyy/MM/dd form the date inputs take.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	/** Today as the certificates print it (Common_Date_FormatPrint). */
	private static final String PRINTED = new SimpleDateFormat("yyyy年M月d日").format(new Date());

	/**
	 * Fills the vaccination screen with today, the vaccine name, the one-year button and the
	 * doctor at index 1. It then presses save-and-print when print is true, or save alone. Callers
	 * check the dialog messages themselves.
	 */
	private static void vaccination(boolean print) throws Exception {
		KarteScreens.act(() -> new VaccineInfoRegistView().showVaccineInfoRegist(null));
		PreventScreens.type("SettingStage", "mVaccineDate", TODAY);
		PreventScreens.type("SettingStage", "mVaccineName", "混合ワクチン");
		PreventScreens.press("SettingStage", "mOneYearButton");
		PreventScreens.choose("SettingStage", "mDoctor", 1);
		// the karte number is not printed (its する/しない are one choice)
		PreventScreens.press("SettingStage", "mPreventKarteNoNotPerform");
		PreventScreens.press("SettingStage", print ? "mSavePrintButton" : "mSaveButton");
	}

	@Test
	void savesAndPrintsAVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		int rows = PreventScreens.preventive(animalId).size();
		// Taken before saving so newPrintedPdfText can pick out the single PDF this save-and-print
		// adds.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		vaccination(true);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(rows + 1, PreventScreens.preventive(animalId).size());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// The PDF text is passed as the failure message so a missing word can be seen in it.
		assertTrue(pdf.contains("ポチ") && pdf.contains("診療") && pdf.contains("混合ワクチン") && pdf.contains(PRINTED), pdf);
		// カルテNo is absent because mPreventKarteNoNotPerform was pressed in vaccination.
		assertFalse(pdf.contains("カルテNo"), pdf);
	}

	@Test
	void printsAnUnchangedVaccinationFromItsEditScreen() throws Exception {
		// The return value is unused; only the animal on screen matters for the edit button.
		PreventScreens.animal();
		vaccination(false);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// Taken after the save-only step, so the only new PDF can come from the edit screen's
		// print.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mVaccineModify");
		// Pressed without any change, so the print is made from the stored vaccination.
		PreventScreens.press("SettingStage", "mSavePrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(pdf.contains("ポチ") && pdf.contains("混合ワクチン"), pdf);
	}

	@Test
	void printsTheVaccinationCertificateOfChosenVaccinations() throws Exception {
		PreventScreens.animal();
		vaccination(false);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.openTab("mPreventInfoTab");
		// Opens the vaccination history list on PopupStage, where vaccinations are chosen by check
		// boxes.
		KarteScreens.fire("mainStage", "mVaccineCertificationPublished");
		KarteScreens.act(() -> {
			try {
				Parent list = ReceptionScreens.node("PopupStage", "mPreventHistoryList");
				// The check boxes live in the list's cells, which exist only after CSS and layout.
				// Without these two calls lookupAll may find none and nothing would be chosen.
				list.applyCss();
				list.layout();
				for (Node check : list.lookupAll(".check-box")) {
					((CheckBox) check).setSelected(true);
				}
			} catch (Exception e) {
				// Wrapped because the lambda cannot throw the checked exception from node.
				throw new IllegalStateException(e);
			}
		});
		// Opens the certificate print settings on the CertificatePrintEdit stage, which the next
		// two presses use.
		PreventScreens.press("PopupStage", "mPrintButton");
		// the certificate's print settings open over the selection, on a stage of their own
		PreventScreens.press("CertificatePrintEdit", "mPreventKarteNoNotPerform");
		PreventScreens.press("CertificatePrintEdit", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(pdf.contains("ポチ") && pdf.contains("診療") && pdf.contains("混合ワクチン") && pdf.contains(PRINTED), pdf);
		assertFalse(pdf.contains("カルテNo"), pdf);
	}

	@Test
	void savesAndPrintsARabiesVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		int rows = PreventScreens.preventive(animalId).size();
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.openTab("mPreventInfoTab");
		// the animal's 体格 is not chosen: the master's not-selected entry, printed blank
		assertEquals("未選択", ReceptionScreens.onFx(() -> ReceptionScreens.<Labeled>node("mainStage", "mAnimalInfoSize").getText()));
		// Here the rabies pop-up is opened from the tab's button, not by building the view
		// directly.
		KarteScreens.fire("mainStage", "mRabiesRegist");
		PreventScreens.choose("PopupStage", "mSection", 1);
		PreventScreens.type("PopupStage", "mDate", TODAY);
		PreventScreens.choose("PopupStage", "mPerformer", 1);
		PreventScreens.choose("PopupStage", "mVeterinarian", 1);
		PreventScreens.press("PopupStage", "mSavePrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(rows + 1, PreventScreens.preventive(animalId).size());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(pdf.contains("ポチ") && pdf.contains("診療") && pdf.contains(PRINTED), pdf);
		// The tab showed 未選択, yet the printed record must not hold it.
		assertFalse(pdf.contains("未選択"), pdf);
	}

	@Test
	void printsTheRabiesPreInjectionForm() throws Exception {
		PreventScreens.animal();
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.openTab("mPreventInfoTab");
		// Opens the pre-injection form pop-up, where only the veterinarian is chosen before
		// printing.
		KarteScreens.fire("mainStage", "mRabiesCertificationPublished");
		PreventScreens.choose("PopupStage", "mVeterinarian", 1);
		PreventScreens.press("PopupStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// 予防 太郎 is the doctor that PreventScreens.animal() adds, expected as the veterinarian
		// chosen at index 1.
		assertTrue(pdf.contains("ポチ") && pdf.contains("診療") && pdf.contains("予防 太郎"), pdf);
	}

	@Test
	void printsTheCatVirusReport() throws Exception {
		// cat() registers the cat once per run and puts it on screen, since the cat-disease parts
		// of the tab appear for cats only.
		PreventScreens.cat();
		PreventScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mFivUpdate");
		PreventScreens.type("PopupStage", "mFivInspectionDate", TODAY);
		PreventScreens.choose("PopupStage", "mFivResult", 1);
		PreventScreens.press("PopupStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		// Read from the tab after the save, so the PDF is compared with what the tab shows.
		String result = ReceptionScreens.<Labeled>node("mainStage", "mFivInspectionResult").getText();
		KarteScreens.fire("mainStage", "mFivReportPrint");
		PreventScreens.press("PopupStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// the report shows the cat and its test's date and result as the tab shows them
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// The isBlank check matters because pdf.contains("") is always true, so an empty result
		// would pass the last check without it.
		assertTrue(!result.isBlank() && pdf.contains("タマ") && pdf.contains("診療") && pdf.contains(PRINTED) && pdf.contains(result), pdf);
	}
}
