/*
 * Checks the Anicom GO course calendar against rows written straight into its tables. With no
 * course, the table VBox holds the no-list node in place of the body, and the count reads 0. With
 * one course and one course appointment today, the header has one column named for the course, and
 * the first cell shows the start time and the animal. Appointments are cleared both before each
 * test and after it, so leftovers from other tests cannot change the count. The shift display
 * bean's selected date is set to today before the screen opens.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;

import java.sql.Timestamp;
import java.util.Calendar;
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
import org.junit.jupiter.api.Test;

/** The Anicom GO course calendar, one column per course. */
class CalendarByCourseControllerTest {

	@AfterEach
	void tearDown() throws Exception {
		ReceptionScreens.clearAppointments();
	}

	@Test
	void withoutCoursesTheCalendarSaysThereIsNoList() throws Exception {
		ReceptionScreens.start();
		ReceptionScreens.clearAppointments();
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());

		CalendarByCourseController c = ReceptionScreens.open("CalendarByCourse", "mainStage", 0, null);

		VBox table = field(c, "mAppointmentTableVBox");
		// Without a course, the VBox holds the no-list node and not the body list.
		assertTrue(table.getChildren().contains(field(c, "mAppointmentTableNoList")));
		assertFalse(table.getChildren().contains(field(c, "mAppointmentTableBody")));
		assertEquals("0", ((Label) field(c, "mCount")).getText());
	}

	@Test
	void courseAppointmentOfTheDayShowsInItsCourseColumn() throws Exception {
		ReceptionScreens.start();
		ReceptionScreens.clearAppointments();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		ReceptionScreens.sql("INSERT INTO anicomGoCourseInfo (id, name, displayOrder, manualDeleteFlag, deleteFlag, createdBy, updatedBy,"
				+ " createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-course1", "健康診断コース", 1, 0, 0, "test", "test", now, now, 0, "1.0.0.0",
				ReceptionScreens.CONTRACT_NO, ReceptionScreens.CONTRACT_NO);
		// the animal and its (reserved) reception, booked for the course today 14:00 - 14:30
		ReceptionScreens.appointment("rcpt-cs1", new Date(), "", "小林", "ココ");
		// The helper's plain appointment row is deleted while its animal, keeper and reception
		// stay. This leaves the course appointment below as the only booking, and its ids follow
		// the helper's "rcpt-an-"/"rcpt-kp-"/"rcpt-ri-" plus id pattern.
		ReceptionScreens.sql("DELETE FROM appointment WHERE id = ?", "rcpt-cs1");
		Calendar start = Calendar.getInstance();
		// Seconds and milliseconds are zeroed so that the start is exactly 14:00:00 today. The end
		// is a copy of it moved 30 minutes later, which gives 14:30.
		start.set(Calendar.HOUR_OF_DAY, 14);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MINUTE, 30);
		ReceptionScreens.sql("INSERT INTO anicomGoAppointment (id, courseId, animalId, keeperId, receptInfoId, reserveDate, startTime, endTime,"
				+ " message, mailSendKbn, newRegistFlag, receptionFlag, specialFlag, deleteFlag, createdBy, updatedBy, createdAt, updatedAt,"
				+ " appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-ag1", "rcpt-course1", "rcpt-an-rcpt-cs1", "rcpt-kp-rcpt-cs1", "rcpt-ri-rcpt-cs1",
				new java.sql.Date(start.getTimeInMillis()), new Timestamp(start.getTimeInMillis()), new Timestamp(end.getTimeInMillis()),
				"健診希望", 0, 0, 0, 0, 0, "test", "test", now, now, 0, "1.0.0.0", ReceptionScreens.CONTRACT_NO, ReceptionScreens.CONTRACT_NO);
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());

		CalendarByCourseController c = ReceptionScreens.open("CalendarByCourse", "mainStage", 0, null);

		TableView<Node> header = field(c, "mAppointmentTableHeader");
		ListView<Parent> body = field(c, "mAppointmentTableBody");
		// Column texts are read inside onFx because the table belongs to the JavaFX scene graph.
		List<String> courses = onFx(() -> header.getColumns().stream().map(TableColumn::getText).collect(Collectors.toList()));
		assertEquals(List.of("健康診断コース"), courses);
		// The count reads 1 because the single course appointment is the only booking left today.
		assertEquals("1", ((Label) field(c, "mCount")).getText());
		// Each body item is an HBox of per-course VBox cells. Taking child 0 of the first row
		// gives the only course's cell.
		VBox cell = onFx(() -> (VBox) ((HBox) body.getItems().get(0)).getChildren().get(0));
		// The first label's first five characters give the start, for example "14:00".
		assertEquals("14:00", ((Label) cell.getChildren().get(0)).getText().substring(0, 5));
		assertTrue(((Label) cell.getChildren().get(1)).getText().contains("ココ"));
	}
}
