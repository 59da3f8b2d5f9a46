/*
 * Checks the per-doctor appointment calendar. The header table's columns name the doctors, with a
 * no-selection column last. The body list holds one HBox per row, whose VBox children line up with
 * those columns by index. Setup seeds one doctor and a today appointment for it, and teardown
 * clears appointments, so the next-day check sees an empty day.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The appointment calendar by doctor (予約カレンダー). */
class CalendarWithDoctorControllerTest {

	@BeforeEach
	void setUp() throws Exception {
		ReceptionScreens.start();
		ReceptionScreens.clearAppointments();
		ReceptionScreens.doctor("rcpt-doc1", "獣医", "一郎");
		ReceptionScreens.appointment("rcpt-ap1", new Date(), "rcpt-doc1", "山田", "ポチ");
	}

	@AfterEach
	void tearDown() throws Exception {
		ReceptionScreens.clearAppointments();
	}

	@Test
	void todaysAppointmentShowsInItsDoctorsColumn() throws Exception {
		CalendarWithDoctorController c = ReceptionScreens.open("CalendarWithDoctor", "mainStage", 147, null);

		TableView<Node> header = field(c, "mAppointmentTableHeader");
		ListView<Parent> body = field(c, "mAppointmentTableBody");
		// Column texts are read on the FX thread; the index found for 獣医 一郎 is reused to pick that
		// doctor's cell in each body row.
		List<String> doctors = onFx(() -> header.getColumns().stream().map(TableColumn::getText).collect(Collectors.toList()));
		int column = doctors.indexOf("獣医 一郎");
		assertTrue(column >= 0, doctors.toString());
		assertEquals(KikiApplication.Message.getMessage("Common_NoSelect"), doctors.get(doctors.size() - 1));
		assertEquals("1", ((Label) field(c, "mCount")).getText());

		VBox cell = onFx(() -> (VBox) ((HBox) body.getItems().get(0)).getChildren().get(column));
		// Only the first five characters (HH:mm) of the time label are compared, so anything after
		// them is ignored.
		assertEquals("10:00", ((Label) cell.getChildren().get(0)).getText().substring(0, 5));
		assertTrue(((Label) cell.getChildren().get(1)).getText().contains("ポチ"));
		// the last row is the free row, one empty cell per doctor
		HBox free = onFx(() -> (HBox) body.getItems().get(body.getItems().size() - 1));
		// The free row has one child per header column, including the last no-selection column.
		assertEquals(doctors.size(), free.getChildren().size());
		assertEquals("", ((Label) ((VBox) free.getChildren().get(column)).getChildren().get(0)).getText());
	}

	@Test
	void nextDayAndTodayButtonsMoveTheDayShown() throws Exception {
		CalendarWithDoctorController c = ReceptionScreens.open("CalendarWithDoctor", "mainStage", 147, null);
		String today = ((Label) field(c, "mSelectDate")).getText();

		onFx(() -> { c.onClickNextDateButton(null); return null; });
		// No appointment is seeded for the next day, so the count drops to "0" and the date label
		// text changes.
		assertEquals("0", ((Label) field(c, "mCount")).getText());
		assertTrue(!today.equals(((Label) field(c, "mSelectDate")).getText()));

		onFx(() -> { c.onClickTodayButton(null); return null; });
		// Today restores the original label text and the count of one, showing that the buttons
		// move the shown day away and back.
		assertEquals(today, ((Label) field(c, "mSelectDate")).getText());
		assertEquals("1", ((Label) field(c, "mCount")).getText());
	}
}
