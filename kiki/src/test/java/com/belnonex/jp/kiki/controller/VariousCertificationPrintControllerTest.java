/*
 * Opens the certificate menu through KarteScreens and prints from it. Each test first records what
 * already exists, either the live history rows for the animal or the set of PDFs already printed,
 * and afterwards compares against that record. BillMedicalDetailControllerTest.newPrintedPdfText
 * returns the text of a PDF that was not in the earlier set, and the assertions then check that
 * text for the animal's details. The reprint test first runs the microchip test itself, so a kept
 * certificate exists before the history list is opened.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.view.VariousCertificationPrintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The certificate menu and its patient registration cards, a certificate printed from it
 * with its PDF kept on the server and a history row (the microchip certificate of the
 * keeper's cat), and its reprint from the history. Each prints the shipped report, whose
 * PDF shows the animal.
 */
class VariousCertificationPrintControllerTest {

	/**
	 * Counts only rows that are not deleted. Callers append ORDER BY to this query to get the
	 * newest id first.
	 */
	private static final String HISTORY = "SELECT id FROM certificatePrintHistory WHERE animalId = ? AND deleteFlag = 0";

	@Test
	void printsAMicrochipCertificateAndKeepsItsPdf() throws Exception {
		String animalId = PreventScreens.cat();
		// The history row count before printing; exactly one more row is expected afterwards.
		int before = ReceptionScreens.column(HISTORY, animalId).size();
		// A snapshot of the PDFs already printed, so that only the one this print produces is read
		// later.
		Set<String> printed = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
		PreventScreens.press("mainStage", "mMicrochipCertificateButton");
		PreventScreens.choose("SettingStage", "mVeterinarian", 1);
		PreventScreens.type("SettingStage", "mCharacteristic", "白い靴下");
		PreventScreens.press("SettingStage", "mPrintButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		String text = BillMedicalDetailControllerTest.newPrintedPdfText(printed);
		// The extracted PDF text is passed as the failure message, so a failed check shows what
		// was actually printed.
		assertTrue(text.contains("タマ") && text.contains(PreventScreens.MICROCHIP) && text.contains("白い靴下") && text.contains("予防"), text);

		List<String> history = ReceptionScreens.column(HISTORY, animalId);
		assertEquals(before + 1, history.size());
		// Sorted by createdAt, newest first, so the first id belongs to the row this print just
		// added.
		String id = ReceptionScreens.column(HISTORY + " ORDER BY createdAt DESC", animalId).get(0);
		byte[] pdf = new CertificatePrintHistoryModel().getImageFromPcs(CommonUtil.getCertificatePdfPath(animalId, id), ReceptionScreens.CONTRACT_NO);
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(text, new PDFTextStripper().getText(doc));
		}
	}

	@Test
	void refusesAWrongIssueDate() throws Exception {
		String animalId = PreventScreens.animal();
		int before = ReceptionScreens.column(HISTORY, animalId).size();
		KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
		PreventScreens.press("mainStage", "mMicrochipCertificateButton");
		// A date whose month and day are both out of range, so the screen must refuse to print.
		PreventScreens.type("SettingStage", "mIssueDate", "2024/13/45");
		PreventScreens.press("SettingStage", "mPrintButton");
		assertTrue(String.join("", KarteScreens.dialogMessages()).contains("●"));
		// A refused print must not add a history row.
		assertEquals(before, ReceptionScreens.column(HISTORY, animalId).size());
		KarteScreens.act(() -> KikiBaseController.closeDisplay("SettingStage"));
	}

	@Test
	void reprintsACertificateFromTheHistory() throws Exception {
		// reprinting needs a certificate kept by version 5.6.0 or later: the program's own version
		printsAMicrochipCertificateAndKeepsItsPdf();
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
		PreventScreens.press("mainStage", "mPrintHistoryButton");
		TableView<?> list = ReceptionScreens.node("mainStage", "mPrintHistoryList");
		assertFalse(list.getItems().isEmpty());
		// Clicks only the first reprint button found in the history table, using a synthesized
		// single primary-button click, and then returns. If the table has no such button, the
		// lambda throws instead.
		KarteScreens.act(() -> {
			for (Node node : list.lookupAll(".detail-karte-button")) {
				Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
						false, false, false, false, true, false, false, true, false, false, null));
				return;
			}
			throw new IllegalStateException("no reprint button");
		});
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// the kept PDF, fetched from the server, is printed
		String text = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(text.contains("タマ") && text.contains(PreventScreens.MICROCHIP), text);
	}

	/** The card of the animal (one per animal) or of the keeper (all the keeper's animals). */
	@ParameterizedTest
	@ValueSource(strings = { "PatientRegistrationCard_Dialog_EachAnimal", "PatientRegistrationCard_Dialog_EachKeeper" })
	void printsThePatientRegistrationCard(String choiceKey) throws Exception {
		String animalId = PreventScreens.animal();
		int before = ReceptionScreens.column(HISTORY, animalId).size();
		Set<String> printed = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.act(() -> new VariousCertificationPrintView().showVariousCertificationPrint());
		PreventScreens.press("mainStage", "mPatientRegistrationCardButton");
		// the choice dialog: one card for the animal, or one for the keeper
		String choice = KikiApplication.Message.getMessage(choiceKey);
		// Searches every window that is showing for a button with this text and fires the first
		// one it finds. It throws if no window has that button.
		KarteScreens.act(() -> {
			for (Window window : new ArrayList<Window>(Window.getWindows())) {
				if (window.isShowing() && window.getScene() != null) {
					for (Node node : window.getScene().getRoot().lookupAll(".button")) {
						if (node instanceof Button && choice.equals(((Button) node).getText())) {
							((Button) node).fire();
							return;
						}
					}
				}
			}
			throw new IllegalStateException("no choice " + choice);
		});
		assertEquals(List.of(), KarteScreens.dialogMessages());
		String text = BillMedicalDetailControllerTest.newPrintedPdfText(printed);
		assertTrue(text.contains("ポチ") && text.contains("診療") && text.contains("花子") && text.contains("A-77-1"), text);
		// Only the per-animal card is checked for a new history row; the row count is not checked
		// for the per-keeper card.
		if (choiceKey.endsWith("EachAnimal")) {
			assertEquals(before + 1, ReceptionScreens.column(HISTORY, animalId).size());
		}
	}
}
