/*
 * Follows a lab result import from file to examination record in one test. It receives today's
 * animal, writes an XML file of two result rows into a fresh folder, points the configuration at
 * that folder, and checks that the main menu shows the import button. The import screen then takes
 * the file in; the test polls the table for it and checks the examFetch table. Finally it ticks
 * the order's rows, picks the animal and a reference set, confirms, and checks the stored values,
 * the linked animal and the screen shown afterwards.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.ExamResultListTableViewData;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.recept.ReceptEventHandler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;

/**
 * Lab results an analyzer left as XML in the exam folder are taken in and listed, then
 * linked to an animal received today as a blood examination of the hospital's reference set.
 */
class ExamFetchControllerTest {

	/**
	 * Builds one result row as seven COL/DATA cells in a fixed order: date, time, order id, a
	 * fixed device name, item code, value and unit. Values are appended without escaping, so they
	 * must hold no XML markup characters.
	 */
	private static String row(String date, String time, String order, String item, String value, String unit) {
		StringBuilder sb = new StringBuilder("<ROW>");
		for (String v : new String[] { date, time, order, "アナライザー", item, value, unit }) {
			sb.append("<COL><DATA>").append(v).append("</DATA></COL>");
		}
		return sb.append("</ROW>").toString();
	}

	@Test
	void analyzerFileIsTakenInListedAndLinkedToAnAnimal() throws Exception {
		KarteScreens.animal();
		// the animal received today, as the reception button of its screen does
		ReceptionScreens.show("mainStage");
		// Runs the reception handler directly for the current animal, so that animal is received
		// today and can appear in the import screen's animal list.
		KarteScreens.act(() -> new ReceptEventHandler(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean(), null).handle(new ActionEvent()));
		Path folder = Files.createTempDirectory("exam");
		Date now = new Date();
		// Date and time come from now, so the rows belong to the same day the animal was received.
		String day = new SimpleDateFormat("yyyy/MM/dd").format(now);
		String time = new SimpleDateFormat("HH:mm:ss").format(now);
		// nanoTime makes the order id unique to this run, so the queries below by order id find
		// only this run's rows.
		String order = "ORD" + System.nanoTime();
		Files.writeString(folder.resolve("result1.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DOCUMENT><RESULTSET>"
				+ row(day, time, order, "GLU", "98", "mg/dL") + row(day, time, order, "BUN", "21.5", "mg/dL")
				+ "</RESULTSET></DOCUMENT>", StandardCharsets.UTF_8);
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("exam_fetch_folder", folder.toString());
		// Sets both the folder to read and this client's switch for the import.
		config.put("exam_fetch_client", "1");
		ConfigurationAccess.setConfig(config);
		// the main menu shows its button (the hospital's exam fetch option and this client's setting)
		MainMenuController menu = MastersScreens.open("MainMenu", "mainStage", 99, null);
		assertTrue(((HBox) ReceptionScreens.field(menu, "mReceptTabHbox")).getChildren().contains(ReceptionScreens.field(menu, "mExamFetchButton")));

		ExamFetchController c = ReceptionScreens.open("ExamFetch", "mainStage", 413, null);
		// The taking button starts the import. Results arrive later, so the table is polled up to
		// 60 times at 500 ms, about 30 seconds.
		KarteScreens.fire("mainStage", "mTakingButton");
		TableView<?> results = ReceptionScreens.field(c, "mExamResultListTable");
		for (int i = 0; i < 60 && results.getItems().isEmpty(); i++) {
			Thread.sleep(500);
			ReceptionScreens.settle();
		}

		assertFalse(results.getItems().isEmpty());
		// Finding the order id in examFetch shows the file was stored, not only displayed.
		assertEquals(List.of(order), ReceptionScreens.column("SELECT orderId FROM examFetch WHERE orderId = ?", order));
		assertEquals(List.of(), KarteScreens.dialogMessages());

		// linked: the order's rows ticked, the animal chosen, 血液生化学 (GLU, BUN by item code) and 取り込み
		String animalId = KarteScreens.sAnimalId;
		TableView<?> animals = ReceptionScreens.field(c, "mAnimalTable");
		ReceptionScreens.waitFor("the animal received today", () -> !animals.getItems().isEmpty());
		KarteScreens.act(() -> {
			// Ticks only this run's order and unticks any rows left from earlier runs.
			for (Object row : results.getItems()) {
				ExamResultListTableViewData data = (ExamResultListTableViewData) row;
				data.itemSelectProperty().getValue().setValue(order.equals(data.examResultListBeanProperty().getValue().getOrderId()));
			}
			// Each radio button carries an animal id as its user data. orElseThrow fails the test
			// if the animal received today has no button.
			animals.lookupAll(".radio-button").stream().map(RadioButton.class::cast).filter(r -> animalId.equals(r.getUserData()))
					.findFirst().orElseThrow().setSelected(true);
			ComboBox<ComboBoxBean> kind = ReceptionScreens.node("mainStage", "mInspectionReference");
			// ifPresent leaves the selection unchanged when the reference id is not among the
			// items.
			kind.getItems().stream().filter(k -> "inspref-1".equals(k.getId())).findFirst().ifPresent(k -> kind.getSelectionModel().select(k));
		});
		KarteScreens.fire("mainStage", "mConfirmButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// The values land by item code: 98 from GLU in r001 and 21.5 from BUN in r002.
		assertEquals(List.of("98"), ReceptionScreens.column("SELECT r001 FROM examination WHERE animalId = ? AND referenceId = ?", animalId, "inspref-1"));
		assertEquals(List.of("21.5"), ReceptionScreens.column("SELECT r002 FROM examination WHERE animalId = ? AND referenceId = ?", animalId, "inspref-1"));
		assertEquals(List.of(animalId), ReceptionScreens.column("SELECT animalId FROM examFetch WHERE orderId = ?", order));
		// the examination screen it moves to shows them
		TableView<InspectionResultListTableViewData> shown = ReceptionScreens.node("mainStage", "mItemTable");
		// The first row on the examination screen shows 98, GLU's value.
		assertEquals("98", shown.getItems().get(0).resultTextProperty().get().getValue());
	}
}
