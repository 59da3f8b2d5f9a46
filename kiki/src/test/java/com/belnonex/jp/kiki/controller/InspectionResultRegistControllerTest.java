/*
 * Exercises the examination screen opened from the animal's examination tab. A reference set is
 * chosen by the stored id of its combo-box item, and result rows are filled the way their table
 * cells would fill them. The screen is then saved or printed. Saves are checked through the
 * dialogs left open and by reading the examination table of the local database. Prints are checked
 * by comparing the printed PDFs before and after the print button and reading the new file's text.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.util.GroupSyncTask;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * Lab results written from the examination tab (a feces examination saved; blood, urine
 * and feces results printed).
 */
class InspectionResultRegistControllerTest {

	/** Opens the examination screen from the animal's examination tab with that kind chosen. */
	static void openExamination(String referenceId) throws Exception {
		// openTab signs in, registers the shared animal once and shows its screen, so every test
		// here works on the same animal.
		KarteScreens.openTab("mExaminationTab");
		KarteScreens.fire("mainStage", "mExaminationRegistButton");
		KarteScreens.act(() -> {
			try {
				ComboBox<?> kind = ReceptionScreens.node("mainStage", "mInspectionReference");
				// The loop does not stop at a match, so the last item with that id stays selected;
				// with no match the selection is left as it was.
				for (int i = 0; i < kind.getItems().size(); i++) {
					// mId is read reflectively from each item, so the match is on the stored id,
					// not on the shown label.
					if (referenceId.equals(ReceptionScreens.field(kind.getItems().get(i), "mId"))) {
						kind.getSelectionModel().select(i);
					}
				}
			} catch (Exception e) {
				// Checked reflection exceptions are wrapped because the Runnable handed to act
				// cannot throw them.
				throw new IllegalStateException(e);
			}
		});
	}

	/** Fills the rows of the table as its cells do, presses print and returns the printed PDF's text. */
	static <R> String print(String tableId, Consumer<List<R>> rows) throws Exception {
		// The snapshot of printed PDFs is taken before the rows are touched, so only the file from
		// this print counts as new.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.act(() -> rows.accept(ReceptionScreens.<TableView<R>>node("mainStage", tableId).getItems()));
		KarteScreens.fire("mainStage", "mPrintButton");
		// An empty list means no dialog with a message area was open; dialogMessages also closes
		// any it finds.
		assertEquals(List.of(), KarteScreens.dialogMessages());
		return BillMedicalDetailControllerTest.newPrintedPdfText(before);
	}

	/**
	 * Saves a feces examination at the given hour and minute 30; callers check the dialogs, since
	 * an hour such as 25 is met by a message instead of a save.
	 */
	static void openFecesExamination(String hour, String comment) throws Exception {
		// 検査種類: 便検査 (reference 11990002)
		openExamination("11990002");
		KarteScreens.act(() -> {
			try {
				((TextField) ReceptionScreens.node("mainStage", "mExaminationTimeHour")).setText(hour);
				((TextField) ReceptionScreens.node("mainStage", "mExaminationTimeMinute")).setText("30");
				((TextArea) ReceptionScreens.node("mainStage", "mScatoscopyComment")).setText(comment);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		KarteScreens.fire("mainStage", "mSaveButton");
	}

	@Test
	void fecesExaminationIsSavedInAKarteOfTheAnimal() throws Exception {
		// nanoTime keeps the comment unique across runs on the same database.
		String comment = "寄生虫卵なし " + System.nanoTime();
		openFecesExamination("10", comment);

		assertEquals(List.of(), KarteScreens.dialogMessages());
		// Only rows not flagged deleted count; at least one is asked for because other tests may
		// save feces examinations for the same animal.
		List<String> karte = ReceptionScreens.column("SELECT karteId FROM examination WHERE animalId = ? AND referenceId = ? AND deleteFlag = 0",
				KarteScreens.sAnimalId, "11990002");
		assertTrue(karte.size() >= 1);
	}

	@Test
	void examinationTimeOutOfRangeIsRefused() throws Exception {
		openFecesExamination("25", "時刻誤り");

		List<String> shown = KarteScreens.dialogMessages();
		assertEquals(1, shown.size(), shown.toString());
		// Only the leading bullet of the single message is checked, not its wording.
		assertTrue(shown.get(0).startsWith("●"), shown.toString());
	}

	@Test
	void bloodResultsArePrintedWithTheirValues() throws Exception {
		// 血液生化学 (the hospital's reference set, GLU 70-140 and BUN 9-30 mg/dL)
		openExamination("inspref-1");
		KarteScreens.act(() -> ReceptionScreens.<TextArea>node("mainStage", "mComment").setText("腎数値に注意"));
		String pdf = InspectionResultRegistControllerTest.<InspectionResultListTableViewData>print("mItemTable", rows -> {
			// The set must carry exactly two items; 45.5 for the second lies above the 9-30 range
			// given above, and the PDF must mark it with 要再検.
			assertEquals(2, rows.size());
			rows.get(0).resultTextProperty().get().setValue("98");
			rows.get(1).resultTextProperty().get().setValue("45.5");
		});

		assertTrue(pdf.contains("血液生化学") && pdf.contains("GLU") && pdf.contains("98") && pdf.contains("45.5"), pdf);
		assertTrue(pdf.contains("要再検") && pdf.contains("腎数値に注意"), pdf);
	}

	@Test
	void bloodResultsTypedForTwoItemsAreSavedOnceTheOtherHospitalsReferencesArrived() throws Exception {
		// the group sync brings hospital 1000002's own copy of the reference set
		GroupSyncTask.sync();
		// Polls every 100 ms for up to 1200 rounds, about two minutes, until the sync time is no
		// longer 0; on timeout the loop simply ends and the count check below fails instead.
		for (int i = 0; i < 1200 && GroupSyncTask.getSyncTime() == 0; i++) {
			Thread.sleep(100);
		}
		// Exactly one reference row must belong to contract 1000002 before any result is typed.
		assertEquals(List.of("1"), ReceptionScreens.column("SELECT COUNT(*) FROM inspectionReference WHERE targetContractNo = ?", "1000002"));
		openExamination("inspref-1");
		KarteScreens.act(() -> {
			List<InspectionResultListTableViewData> rows = ReceptionScreens.<TableView<InspectionResultListTableViewData>>node("mainStage", "mItemTable").getItems();
			assertEquals(2, rows.size());
			rows.get(0).resultTextProperty().get().setValue("101");
			rows.get(1).resultTextProperty().get().setValue("33.5");
		});
		KarteScreens.fire("mainStage", "mSaveButton");

		assertEquals(List.of(), KarteScreens.dialogMessages());
		// The saved row is looked up by 101 in r001 and must hold 33.5 in r002, so both typed
		// values land in one examination row.
		assertEquals(List.of("33.5"), ReceptionScreens.column("SELECT r002 FROM examination WHERE animalId = ? AND r001 = ?", KarteScreens.sAnimalId, "101"));
	}

	/** The id of the item with the label in a result row's list (the seed's urine and feces masters). */
	private static String pick(List<ComboBoxBean> list, String label) {
		// Fails with the whole list shown when the label is missing; with duplicate labels the
		// first entry's id is taken.
		return list.stream().filter(b -> label.equals(b.getLabel())).findFirst().orElseThrow(() -> new AssertionError(label + " not in " + list)).getId();
	}

	@Test
	void urineAndFecesResultsArePrintedWithTheirValues() throws Exception {
		openExamination("11990003");
		KarteScreens.act(() -> ReceptionScreens.<TextArea>node("mainStage", "mUrinalysisComment").setText("尿所見 " + 1));
		// The row's result is given the id of a list entry, yet the PDF must show its label 多量.
		String urine = InspectionResultRegistControllerTest.<UrinalysisResultListTableViewData>print("mUrinalysisItemTable", rows -> {
			// 尿量 picked from its list
			rows.get(0).itemResultProperty().get().setValue(pick(rows.get(0).urinalysisResultListBeanProperty().get().getResultComboBoxList(), "多量"));
			rows.get(0).itemTextProperty().get().setValue("淡黄色透明");
		});
		assertTrue(urine.contains("尿所見 1") && urine.contains("多量") && urine.contains("淡黄色透明"), urine);

		// A second screen is opened in the same test for feces; the snapshot inside print keeps
		// the urine PDF from being read again.
		openExamination("11990002");
		KarteScreens.act(() -> ReceptionScreens.<TextArea>node("mainStage", "mScatoscopyComment").setText("便所見 " + 2));
		String feces = InspectionResultRegistControllerTest.<ScatoscopyResultListTableViewData>print("mScatoscopyItemTable", rows -> {
			// 便の総量 picked from its list
			rows.get(0).itemResultProperty().get().setValue(pick(rows.get(0).scatoscopyResultListBeanProperty().get().getResultComboBoxList(), "少量"));
			rows.get(0).itemTextProperty().get().setValue("やや軟便");
		});
		assertTrue(feces.contains("便所見 2") && feces.contains("少量") && feces.contains("やや軟便"), feces);
	}
}
