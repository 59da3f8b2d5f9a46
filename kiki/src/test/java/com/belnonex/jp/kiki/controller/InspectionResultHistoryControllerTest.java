package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * The history of an animal's lab results, by examination kind: shown, printed as a graph
 * and as a list, and given as CSV rows.
 */
class InspectionResultHistoryControllerTest {

	/**
	 * Chooses the examination kind with that label (after the hospital's karte-number prefix, in a
	 * centralized-customer group) on the history screen, from any date, and shows it.
	 */
	private static void show(String kindLabel) throws Exception {
		KarteScreens.act(() -> {
			ComboBox<String> kind = ReceptionScreens.node("mainStage", "mInspectionClass");
			assertTrue(kind.getItems().contains("(A)" + kindLabel), kind.getItems().toString());
			kind.getSelectionModel().select("(A)" + kindLabel);
			ReceptionScreens.<TextField>node("mainStage", "mInspectionDateStart").setText("");
		});
		KarteScreens.fire("mainStage", "mDisplayButton");
	}

	/** Presses the print button and returns the printed PDF's text. */
	private static String print(String buttonId) throws Exception {
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.fire("mainStage", buttonId);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		return BillMedicalDetailControllerTest.newPrintedPdfText(before);
	}

	/** The CSV data rows the download button writes below its animal part, as one text. */
	private static String csv(InspectionResultHistoryController c, String method) throws Exception {
		Method m = InspectionResultHistoryController.class.getDeclaredMethod(method);
		m.setAccessible(true);
		@SuppressWarnings("unchecked")
		ArrayList<String[]> rows = ReceptionScreens.onFx(() -> (ArrayList<String[]>) m.invoke(c));
		StringBuilder sb = new StringBuilder();
		rows.forEach(r -> sb.append(Arrays.toString(r)).append('\n'));
		return sb.toString();
	}

	@Test
	void fecesExaminationShowsInItsHistory() throws Exception {
		// a feces examination written from the examination tab
		InspectionResultRegistControllerTest.openExamination("11990002");
		KarteScreens.act(() -> ReceptionScreens.<TextArea>node("mainStage", "mScatoscopyComment").setText("履歴用"));
		KarteScreens.fire("mainStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		// the tab's history button, the feces kind chosen and shown
		KarteScreens.openTab("mExaminationTab");
		KarteScreens.fire("mainStage", "mExaminationHistoryButton");
		show(ReceptionScreens.message("Examination_Kind_Feces_Name"));

		TableView<?> feces = ReceptionScreens.node("mainStage", "mScatoscopyResultTable");
		assertFalse(feces.getItems().isEmpty());
		// the list print: one column per examination date
		String list = print("mPrintListButton");
		assertTrue(list.contains("項目 " + new SimpleDateFormat("yyyy/MM/dd").format(new Date())), list);
	}

	@Test
	void urineResultsArePrintedAsAList() throws Exception {
		// a urine examination with its specific gravity (a typed result)
		InspectionResultRegistControllerTest.openExamination("11990003");
		KarteScreens.act(() -> ReceptionScreens.<TableView<UrinalysisResultListTableViewData>>node("mainStage", "mUrinalysisItemTable").getItems()
				.stream().filter(r -> r.urinalysisResultListBeanProperty().get().isResultText()).reduce((a, b) -> b).orElseThrow()
				.itemResultProperty().get().setValue("1.042"));
		KarteScreens.fire("mainStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		ReceptionScreens.open("InspectionResultHistory", "mainStage", 238, null);
		show(ReceptionScreens.message("Examination_Kind_Urine_Analysis_Name"));
		String list = print("mPrintListButton");
		assertTrue(list.contains("1.042"), list);
	}

	@Test
	void bloodResultsArePrintedAsGraphAndListAndGivenAsCsv() throws Exception {
		InspectionResultRegistControllerTest.openExamination("inspref-1");
		KarteScreens.act(() -> {
			List<InspectionResultListTableViewData> rows = ReceptionScreens.<TableView<InspectionResultListTableViewData>>node("mainStage", "mItemTable")
					.getItems();
			rows.get(0).resultTextProperty().get().setValue("98");
			rows.get(1).resultTextProperty().get().setValue("45.5");
		});
		KarteScreens.fire("mainStage", "mSaveButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		InspectionResultHistoryController c = ReceptionScreens.open("InspectionResultHistory", "mainStage", 238, null);
		show("血液生化学");
		// GLU's graph box ticked in the result table
		KarteScreens.act(() -> ReceptionScreens.node("mainStage", "mInspectionResultTable").lookupAll(".check-box").stream()
				.filter(box -> box.getParent() instanceof TableCell<?, ?> || box.getParent().getParent() instanceof TableCell<?, ?>)
				.map(CheckBox.class::cast).filter(box -> !box.isSelected()).findFirst().orElseThrow().setSelected(true));
		String graph = print("mPrintGraphButton");
		assertTrue(graph.contains("ポチ") && graph.contains("GLU"), graph);
		String list = print("mPrintListButton");
		assertTrue(list.contains("GLU") && list.contains("98") && list.contains("45.5") && list.contains("A-77-1"), list);
		String rows = csv(c, "createDownloadExaminationDataByHistoryMethod");
		assertTrue(rows.contains("98") && rows.contains("45.5"), rows);
	}
}
