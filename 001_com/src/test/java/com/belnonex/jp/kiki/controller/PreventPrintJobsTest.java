package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.view.VaccineInfoRegistView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The prints of the prevention records: a vaccination saved and printed (job 67), the rabies
 * record saved and printed and the pre-injection print (job 69), the cat-virus report (job 70)
 * and the vaccination certificate from the history of vaccinations (job 72). Each gives a PDF
 * (CommonPrint writes it to the program's temp folder before printing it). The layouts are
 * one-line customised reports (see PreventScreens).
 */
class PreventPrintJobsTest {

	private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	private static final String[] REPORTS = { "CatVirusCertificate.jasper",
			"VaccinationCertificateOneFrameA4.jasper", "VaccinationCertificateOneFrameA4Blank.jasper",
			"VaccinationCertificateOneFrameB5.jasper", "VaccinationCertificateOneFrameB5Blank.jasper",
			"VaccinationCertificateOneFrameA5.jasper", "VaccinationCertificateOneFrameB6.jasper",
			"VaccinationCertificateFrameA4.jasper", "VaccinationCertificateFrameA4Blank.jasper",
			"VaccinationCertificateFrameB5.jasper", "VaccinationCertificateFrameB5Blank.jasper",
			"VaccinationCertificateFrameA5.jasper", "VaccinationCertificateFrameB6.jasper",
			"RabiesInoculatedFrameA4.jasper", "RabiesInoculatedFrameA4Blank.jasper", "RabiesInoculatedFrameB5.jasper",
			"RabiesInoculatedFrameB5Blank.jasper", "RabiesInoculatedFrameA5.jasper", "RabiesInoculatedFrameB6.jasper" };

	@BeforeAll
	static void reports() throws Exception {
		PreventScreens.customReports(REPORTS);
	}

	@AfterAll
	static void removeReports() throws Exception {
		PreventScreens.removeCustomReports(REPORTS);
	}

	private static void vaccination(boolean print) throws Exception {
		KarteScreens.act(() -> new VaccineInfoRegistView().showVaccineInfoRegist(null));
		PreventScreens.type("SettingStage", "mVaccineDate", TODAY);
		PreventScreens.type("SettingStage", "mVaccineName", "混合ワクチン");
		PreventScreens.press("SettingStage", "mOneYearButton");
		PreventScreens.choose("SettingStage", "mDoctor", 1);
		PreventScreens.press("SettingStage", print ? "mSavePrintButton" : "mSaveButton");
	}

	@Test
	void savesAndPrintsAVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		int rows = PreventScreens.preventive(animalId).size();
		int before = PreventScreens.pdfs();
		vaccination(true);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(rows + 1, PreventScreens.preventive(animalId).size());
		assertTrue(PreventScreens.pdfs() > before);
	}

	@Test
	void printsTheVaccinationCertificateOfChosenVaccinations() throws Exception {
		PreventScreens.animal();
		vaccination(false);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		int before = PreventScreens.pdfs();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mVaccineCertificationPublished");
		KarteScreens.act(() -> {
			try {
				Parent list = KarteScreens.node("PopupStage", "mPreventHistoryList");
				list.applyCss();
				list.layout();
				for (Node check : list.lookupAll(".check-box")) {
					((CheckBox) check).setSelected(true);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		PreventScreens.press("PopupStage", "mPrintButton");
		// the certificate's print settings open over the selection, on a stage of their own
		PreventScreens.press("CertificatePrintEdit", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertTrue(PreventScreens.pdfs() > before);
	}

	@Test
	void savesAndPrintsARabiesVaccination() throws Exception {
		String animalId = PreventScreens.animal();
		int rows = PreventScreens.preventive(animalId).size();
		int before = PreventScreens.pdfs();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mRabiesRegist");
		PreventScreens.choose("PopupStage", "mSection", 1);
		PreventScreens.type("PopupStage", "mDate", TODAY);
		PreventScreens.choose("PopupStage", "mPerformer", 1);
		PreventScreens.choose("PopupStage", "mVeterinarian", 1);
		PreventScreens.press("PopupStage", "mSavePrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(rows + 1, PreventScreens.preventive(animalId).size());
		assertTrue(PreventScreens.pdfs() > before);
	}

	@Test
	void printsTheRabiesPreInjectionForm() throws Exception {
		PreventScreens.animal();
		int before = PreventScreens.pdfs();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mRabiesCertificationPublished");
		PreventScreens.choose("PopupStage", "mVeterinarian", 1);
		PreventScreens.press("PopupStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertTrue(PreventScreens.pdfs() > before);
	}

	@Test
	void printsTheCatVirusReport() throws Exception {
		PreventScreens.animal();
		int before = PreventScreens.pdfs();
		KarteScreens.openTab("mPreventInfoTab");
		KarteScreens.fire("mainStage", "mFivReportPrint");
		PreventScreens.press("PopupStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertTrue(PreventScreens.pdfs() > before);
	}
}
