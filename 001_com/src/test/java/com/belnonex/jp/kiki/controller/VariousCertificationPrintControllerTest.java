package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.view.VariousCertificationPrintView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The certificate menu (job 74), a certificate printed from it with its PDF kept on the server and a
 * history row (job 75, the microchip certificate), and its reprint from the history (job 77). The
 * certificate's layout is the hospital's customised report (custom/ of the program's folder), a
 * one-line report written here, so that the job runs whatever layout the program ships.
 */
class VariousCertificationPrintControllerTest {

	private static final String REPORT = "MicrochipCertificate.jasper";

	@BeforeAll
	static void customReport() throws Exception {
		Path custom = Path.of(CommonUtil.getExecPath(), "custom");
		Files.createDirectories(custom);
		Path jrxml = custom.resolve("MicrochipCertificate.jrxml");
		Files.writeString(jrxml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"MicrochipCertificate\""
				+ " pageWidth=\"595\" pageHeight=\"842\" columnWidth=\"555\" leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">"
				+ "<field name=\"microchipId\" class=\"java.lang.String\"/>"
				+ "<detail><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"555\" height=\"20\"/>"
				+ "<textFieldExpression><![CDATA[\"microchip \" + $F{microchipId}]]></textFieldExpression></textField></band></detail>"
				+ "</jasperReport>", StandardCharsets.UTF_8);
		JasperCompileManager.compileReportToFile(jrxml.toString(), custom.resolve(REPORT).toString());
		Files.delete(jrxml);
	}

	@AfterAll
	static void removeCustomReport() throws Exception {
		Files.deleteIfExists(Path.of(CommonUtil.getExecPath(), "custom", REPORT));
	}

	private static final String HISTORY = "SELECT id FROM certificatePrintHistory WHERE animalId = ? AND deleteFlag = 0";

	@Test
	void printsAMicrochipCertificateAndKeepsItsPdf() throws Exception {
		String animalId = PreventScreens.animal();
		int before = KarteScreens.column(HISTORY, animalId).size();
		KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
		PreventScreens.press("mainStage", "mMicrochipCertificateButton");
		PreventScreens.choose("SettingStage", "mVeterinarian", 1);
		PreventScreens.press("SettingStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		List<String> history = KarteScreens.column(HISTORY, animalId);
		assertEquals(before + 1, history.size());
		String id = KarteScreens.column(HISTORY + " ORDER BY createdAt DESC", animalId).get(0);
		byte[] pdf = new CertificatePrintHistoryModel().getImageFromPcs(CommonUtil.getCertificatePdfPath(animalId, id), ReceptionScreens.CONTRACT_NO);
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
	}

	@Test
	void refusesAWrongIssueDate() throws Exception {
		String animalId = PreventScreens.animal();
		int before = KarteScreens.column(HISTORY, animalId).size();
		KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
		PreventScreens.press("mainStage", "mMicrochipCertificateButton");
		PreventScreens.type("SettingStage", "mIssueDate", "2024/13/45");
		PreventScreens.press("SettingStage", "mPrintButton");
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		assertEquals(before, KarteScreens.column(HISTORY, animalId).size());
		KarteScreens.act(() -> KikiBaseController.closeDisplay("SettingStage"));
	}

	@Test
	void reprintsACertificateFromTheHistory() throws Exception {
		// reprinting needs a certificate kept by version 5.6.0 or later; the program reads its version
		// from the manifest of its jar, which tests (run from classes) do not have
		Field version = KikiApplication.class.getDeclaredField("mVersion");
		version.setAccessible(true);
		Object programVersion = version.get(null);
		version.set(null, "5.6.0");
		try {
			printsAMicrochipCertificateAndKeepsItsPdf();
			int before = PreventScreens.pdfs();
			KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
			PreventScreens.press("mainStage", "mPrintHistoryButton");
			TableView<?> list = KarteScreens.node("mainStage", "mPrintHistoryList");
			assertFalse(list.getItems().isEmpty());
			KarteScreens.act(() -> {
				for (Node node : list.lookupAll(".detail-karte-button")) {
					Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
							false, false, false, false, true, false, false, true, false, false, null));
					return;
				}
				throw new IllegalStateException("no reprint button");
			});
			assertEquals(List.of(), KarteScreens.dialogMessages());
			// the kept PDF, fetched from the server, is written out for the printer
			assertTrue(PreventScreens.pdfs() > before);
		} finally {
			version.set(null, programVersion);
		}
	}

	@Test
	void printsThePatientRegistrationCardOfTheAnimal() throws Exception {
		String[] cards = { "PatientRegistrationCardSingle.jasper", "PatientRegistrationCardSingleQrCode.jasper" };
		PreventScreens.customReports(cards);
		try {
			String animalId = PreventScreens.animal();
			int before = KarteScreens.column(HISTORY, animalId).size();
			KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
			PreventScreens.press("mainStage", "mPatientRegistrationCardButton");
			// the choice dialog: one card for the animal, or one for the keeper
			String eachAnimal = KikiApplication.Message.getMessage("PatientRegistrationCard_Dialog_EachAnimal");
			KarteScreens.act(() -> {
				for (Window window : new ArrayList<Window>(Window.getWindows())) {
					if (window.isShowing() && window.getScene() != null) {
						for (Node node : window.getScene().getRoot().lookupAll(".button")) {
							if (node instanceof Button && eachAnimal.equals(((Button) node).getText())) {
								((Button) node).fire();
								return;
							}
						}
					}
				}
				throw new IllegalStateException("no choice " + eachAnimal);
			});
			assertEquals(List.of(), KarteScreens.dialogMessages());
			assertEquals(before + 1, KarteScreens.column(HISTORY, animalId).size());
		} finally {
			PreventScreens.removeCustomReports(cards);
		}
	}
}
