/*
 * Runs the certificate menu end to end. open picks an animal through PreventScreens.animal, shows
 * the certificate menu and presses one button, leaving the certificate form on SettingStage. Each
 * print test fills the form, presses print, and checks three things: no dialog message appeared,
 * the history query finds one more row for the animal, and the newest printed PDF carries the
 * animal and the typed text. The refusal test checks that a missing breeder leaves the history
 * count unchanged. The template test saves, reuses and deletes a consent template row in
 * hospitalDetail.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.view.VariousCertificationPrintView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each certificate of the certificate menu: printed to a PDF that is kept on the
 * server with a history row, the shipped report showing the animal and what was typed; and the
 * consent templates kept with the hospital's details.
 */
class CertificatePrintJobsTest {

	/**
	 * Counts live (deleteFlag = 0) history rows of one animal. Tests compare the size before and
	 * after a print rather than an absolute number, so rows left by earlier tests do not matter.
	 */
	private static final String HISTORY = "SELECT id FROM certificatePrintHistory WHERE animalId = ? AND deleteFlag = 0";

	/** Opens the certificate menu and from it the certificate's screen. */
	private static String open(String button) throws Exception {
		String animalId = PreventScreens.animal();
		KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
		PreventScreens.press("mainStage", button);
		// The id is returned so callers can filter the history query by the same animal the form
		// was opened for.
		return animalId;
	}

	@ParameterizedTest
	@CsvSource({ "mMedicalCertificateButton, mDiagnosisResult", "mDeathCertificateButton, mDeathCause",
			"mPreventRabiesPostponementButton, mReasonDiseaseName",
			"mAgreementButton, mAgreementDocument" })
	void printsTheCertificateAndKeepsItsPdf(String button, String text) throws Exception {
		String animalId = PreventScreens.animal();
		int before = ReceptionScreens.column(HISTORY, animalId).size();
		Set<String> printed = BillMedicalDetailControllerTest.printedPdfs();
		open(button);
		PreventScreens.type("SettingStage", text, "テスト所見");
		// The consent form prints without a veterinarian chosen; every other certificate here
		// first chooses entry 1 of mVeterinarian.
		if (!"mAgreementButton".equals(button)) {
			PreventScreens.choose("SettingStage", "mVeterinarian", 1);
		}
		PreventScreens.press("SettingStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(before + 1, ReceptionScreens.column(HISTORY, animalId).size());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(printed);
		// Every certificate PDF must hold the animal name ポチ, 診療 and the typed finding テスト所見.
		assertTrue(pdf.contains("ポチ") && pdf.contains("診療") && pdf.contains("テスト所見"), pdf);
	}

	@Test
	void printsABirthCertificate() throws Exception {
		Set<String> printed = BillMedicalDetailControllerTest.printedPdfs();
		String animalId = open("mBirthCertificateButton");
		// Here the history count is taken after open, using the id open returned.
		int before = ReceptionScreens.column(HISTORY, animalId).size();
		PreventScreens.type("SettingStage", "mBreedersStore", "ペットショップ");
		PreventScreens.type("SettingStage", "mDeliveryDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.choose("SettingStage", "mDeliveryType", 1);
		PreventScreens.choose("SettingStage", "mVeterinarian", 1);
		// Each id is selected in turn: the "No" choice of every abnormality check, a healthy
		// diagnosis and breeding suitability "Yes".
		for (String no : new String[] { "mDailyBreedingMethodAbnormalityNo", "mStereotypicBehaviorAbnormalityNo",
				"mBodyConditionAbnormalityNo", "mAroundEyesAbnormalityNo", "mAroundMouthAbnormalityNo",
				"mLimbConditionAbnormalityNo", "mPerianalAreaAbnormalityNo", "mReproductiveConditionAbnormalityNo",
				"mDiagnosisResultHealth", "mBreedingSuitabilityYes" }) {
			PreventScreens.select("SettingStage", no);
		}
		PreventScreens.type("SettingStage", "mNumberFetuses", "3");
		PreventScreens.type("SettingStage", "mNumberSurvivors", "3");
		PreventScreens.press("SettingStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(before + 1, ReceptionScreens.column(HISTORY, animalId).size());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(printed);
		// The birth certificate is checked for 予防 instead of the 診療 that the other certificates
		// carry.
		assertTrue(pdf.contains("ポチ") && pdf.contains("ペットショップ") && pdf.contains("予防"), pdf);
	}

	@Test
	void refusesABirthCertificateWithoutTheBreeder() throws Exception {
		String animalId = open("mBirthCertificateButton");
		int before = ReceptionScreens.column(HISTORY, animalId).size();
		// The breeder store is emptied so the print is refused.
		PreventScreens.type("SettingStage", "mBreedersStore", "");
		PreventScreens.press("SettingStage", "mPrintButton");
		// The refusal shows as a dialog message containing ●, and the history count must stay the
		// same.
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		assertEquals(before, ReceptionScreens.column(HISTORY, animalId).size());
		// The form is closed here so the next test does not start with a SettingStage still open.
		KarteScreens.act(() -> KikiBaseController.closeDisplay("SettingStage"));
	}

	@Test
	void savesPrintsAndDeletesAConsentTemplate() throws Exception {
		// Counts live hospitalDetail rows of kind 15 whose extendKindValue equals the given title.
		String templates = "SELECT id FROM hospitalDetail WHERE kind = 15 AND extendKindValue = ? AND deleteFlag = 0";
		String title = "手術同意書（テスト）";
		open("mAgreementButton");
		PreventScreens.type("SettingStage", "mAgreementTitle", title);
		PreventScreens.type("SettingStage", "mAgreementDocument", "手術の内容と危険性について説明を受けました。");
		PreventScreens.press("SettingStage", "mAgreementTemplateSaveButton");
		// Saving asks for two confirmations in order: first one showing the title, then the saved
		// message.
		PreventScreens.confirm(title);
		PreventScreens.confirm(KikiApplication.Message.getMessage("Agreement_Template_ActionMessage_Saved"));
		// Exactly one row must exist for this title after the save.
		assertEquals(1, ReceptionScreens.column(templates, title).size());

		// opened again, the kept template fills the consent form, which prints with its text
		KarteScreens.act(() -> KikiBaseController.closeDisplay("SettingStage"));
		Set<String> printed = BillMedicalDetailControllerTest.printedPdfs();
		PreventScreens.press("mainStage", "mAgreementButton");
		// Choosing entry 1 of mAgreementTemplate picks a saved template; the PDF check below shows
		// it is the one just saved, text included.
		PreventScreens.choose("SettingStage", "mAgreementTemplate", 1);
		PreventScreens.press("SettingStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(printed);
		assertTrue(pdf.contains(title) && pdf.contains("手術の内容と危険性") && pdf.contains("ポチ"), pdf);

		PreventScreens.press("SettingStage", "mAgreementTemplateDeleteButton");
		PreventScreens.confirm(KikiApplication.Message.getMessage("Agreement_Template_Confirm_Delete"));
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// After the delete and its confirmation, no live row for the title remains.
		assertEquals(0, ReceptionScreens.column(templates, title).size());
		KarteScreens.act(() -> KikiBaseController.closeDisplay("SettingStage"));
	}
}
