/*
 * Exercises the medicine template and medicine explanation screens opened through MastersScreens.
 * Saves are checked by counting medicineTemplate rows, and prints by the text of the newly printed
 * PDF. Two tests save a template name and compare counts. Two print the sheet, one from the main
 * menu and one from a paid bill's reference screen. The last saves a template and takes it in from
 * the sheet's template popup. count queries the database directly; texts turns the shown dialogs
 * into a failure message and returns an exception's string instead, so the message itself cannot
 * throw.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.dialogShows;
import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalTemplateListTableViewData;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The medicine template. A named template is registered on the cloud server and in the
 * database; a name longer than 30 characters is refused with its message. The medicine
 * explanation sheet of a medicine chosen under its subject is printed; a template of medicines is
 * taken into the sheet.
 */
class MedicineEfficacyTemplateControllerTest {

	@BeforeAll
	static void login() throws Exception {
		// Runs once for the class; the bill test also calls
		// MedicalDetailReceiptControllerTest.login itself.
		MastersScreens.login();
	}

	@Test
	void namedTemplateIsRegistered() throws Exception {
		MedicineEfficacyTemplateController c = open("MedicineEfficacyTemplate", "mainStage", 433, null);
		onFx(() -> {
			((TextField) field(c, "mTemplateName")).setText("かぜセット");
			return null;
		});
		press(c, "onClickSaveButton");
		// The message supplier is evaluated only on failure, so a refused save shows its dialogs
		// in the report.
		assertEquals(1, count("かぜセット"), () -> "dialogs: " + texts());
	}

	@Test
	void nameLongerThanThirtyIsRefused() throws Exception {
		MedicineEfficacyTemplateController c = open("MedicineEfficacyTemplate", "mainStage", 433, null);
		onFx(() -> {
			((TextField) field(c, "mTemplateName")).setText("あ".repeat(31));
			return null;
		});
		press(c, "onClickSaveButton");
		// The refusal is recognised by a dialog containing the template-name label from the
		// message resources, not by a fixed text.
		assertTrue(dialogShows(KikiApplication.Message.getMessage("MedicineEfficacyTemplate_Label_TemplateName")), () -> "dialogs: " + texts());
		// A count of zero for the 31-character name confirms that nothing was written even though
		// a dialog appeared.
		assertEquals(0, count("あ".repeat(31)));
	}

	@Test
	void explanationSheetOfAChosenMedicineIsPrinted() throws Exception {
		// from the main menu (screen 426): the first subject's medicines are listed
		MedicineEfficacyRegistController c = open("MedicineEfficacyRegist", "mainStage", 426, null);
		TableView<?> medicines = field(c, "mEntryTable");
		// The table is waited on before row 0 is selected, since selecting in an empty table picks
		// nothing.
		ReceptionScreens.waitFor("the subject's medicines", () -> !medicines.getItems().isEmpty());
		onFx(() -> {
			medicines.getSelectionModel().select(0);
			return null;
		});
		press(c, "onClickAddButton");
		ListView<?> sheet = field(c, "mMedicineEfficacyList");
		ReceptionScreens.waitFor("the medicine on the sheet", () -> !sheet.getItems().isEmpty());

		// The set of PDFs present before printing is passed to newPrintedPdfText afterwards, so it
		// can tell the new file from older ones.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		press(c, "onClickPrintButton");
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// Both the medicine name and its explanation text must appear; the whole PDF text is the
		// failure message.
		assertTrue(pdf.contains("アモキシシリン錠") && pdf.contains("細菌の増殖を抑えます。"), pdf);
	}

	@Test
	void sheetOfABillsMedicinesIsPrintedForItsAnimal() throws Exception {
		// a paid bill with 抗生剤 錠 (the item of アモキシシリン錠) opened for reference as the daily
		// account list does; its 内服プリント button (screen 435)
		MedicalDetailReceiptControllerTest.login();
		// The bill's id is set on the login user's shift display bean before
		// showBillMedicalDetailRefer, which takes no argument naming the bill.
		String medicalId = BillMedicalDetailControllerTest.paidBill("薬情", "ミミ", "抗生剤");
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(medicalId, ReceptionScreens.CONTRACT_NO);
		onFx(() -> {
			new BillMedicalDetailView().showBillMedicalDetailRefer();
			return null;
		});
		// Buttons on this screen are pressed by CSS id through the fee-detail test's helper, since
		// no controller is held for it.
		MedicalDetailReceiptControllerTest.press("#mMedicineEfficacyPrintButton");
		ListView<?> sheet = ReceptionScreens.node("mainStage", "mMedicineEfficacyList");
		ReceptionScreens.waitFor("the bill's medicine on the sheet", () -> !sheet.getItems().isEmpty());

		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		String pdf = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// Besides the medicine, both names passed to paidBill must show, tying the printed sheet
		// to that bill's animal.
		assertTrue(pdf.contains("アモキシシリン錠") && pdf.contains("薬情") && pdf.contains("ミミ"), pdf);
	}

	@Test
	void templateOfMedicinesIsTakenIntoTheSheet() throws Exception {
		// a template holding the first subject's first medicine
		MedicineEfficacyTemplateController t = open("MedicineEfficacyTemplate", "mainStage", 433, null);
		TableView<?> entries = field(t, "mEntryTable");
		ReceptionScreens.waitFor("the subject's medicines", () -> !entries.getItems().isEmpty());
		onFx(() -> {
			entries.getSelectionModel().select(0);
			((TextField) field(t, "mTemplateName")).setText("抗生剤セット");
			return null;
		});
		// Add takes the one selected medicine into the template before the save, so the saved
		// template holds that medicine.
		press(t, "onClickAddButton");
		press(t, "onClickSaveButton");
		assertEquals(1, count("抗生剤セット"), () -> "dialogs: " + texts());

		// the sheet's template button: the template confirmed in its list
		MedicineEfficacyRegistController c = open("MedicineEfficacyRegist", "mainStage", 426, null);
		press(c, "onClickTemplateTakingButton");
		// The template list opens in PopupStage, so its table is looked up by stage and id instead
		// of through a controller.
		TableView<?> templates = ReceptionScreens.node("PopupStage", "mTemplateList");
		ReceptionScreens.waitFor("the templates", () -> !templates.getItems().isEmpty());
		onFx(() -> {
			// Of the buttons inside table cells, the one whose row item carries the name 抗生剤セット is
			// chosen, so templates left by other tests do not interfere; orElseThrow fails the
			// test if none exists.
			Node button = templates.lookupAll(".button").stream().filter(b -> b.getParent() instanceof TableCell<?, ?>
					&& "抗生剤セット".equals(((MedicalTemplateListTableViewData) ((TableCell<?, ?>) b.getParent()).getTableRow().getItem())
							.templateSearchBeanProperty().get().getTemplateName())).findFirst().orElseThrow();
			// A MOUSE_CLICKED event with the primary button and a click count of 1 is delivered
			// straight to the node, with no real pointer involved.
			Event.fireEvent(button, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false,
					false, true, false, false, true, false, false, null));
			return null;
		});
		// each sheet row is a MedicineEfficacySelectedListItem view, its controller kept as user data
		ListView<Parent> sheet = field(c, "mMedicineEfficacyList");
		ReceptionScreens.waitFor("the template's medicine on the sheet", () -> !sheet.getItems().isEmpty());
		// The first row's controller, read from its user data, gives the mName field; its text
		// must be the medicine put in the template.
		TextField name = field(onFx(() -> sheet.getItems().get(0).getUserData()), "mName");
		assertEquals("アモキシシリン錠", onFx(name::getText));
	}

	/**
	 * Counts rows by exact name with no delete-flag filter, so rows left by any earlier save of
	 * the same name are counted too.
	 */
	private static int count(String name) throws Exception {
		ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT COUNT(*) FROM medicineTemplate WHERE templateName = ?",
				new ArrayList<Object>(Arrays.asList(name)));
		// COUNT(*) always yields one row, so the result of next() is not checked.
		rs.next();
		return rs.getInt(1);
	}

	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
