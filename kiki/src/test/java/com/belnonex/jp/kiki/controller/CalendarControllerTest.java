/*
 * Checks the Calendar screen's day and month lists against seeded data. Each test starts the
 * reception environment, clears appointments, adds one doctor with an appointment for today, and
 * points the shift display bean's calendar date at today before opening the screen. The tests read
 * the screen's private controls through field and act on them on the FX thread through onFx. They
 * then check the list size, the count label and the text of the newly printed PDF. Appointments
 * are cleared again after each test, so later tests start from an empty schedule.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;

import java.util.Calendar;
import java.util.Date;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The business calendar / appointment list (day and month, by doctor) and its print. */
class CalendarControllerTest {

	@BeforeEach
	void setUp() throws Exception {
		ReceptionScreens.start();
		ReceptionScreens.clearAppointments();
		ReceptionScreens.doctor("rcpt-doc1", "獣医", "一郎");
		ReceptionScreens.appointment("rcpt-ap1", new Date(), "rcpt-doc1", "山田", "ポチ");
		// This is set before any open, so the screen starts on today, the same date given to
		// rcpt-ap1.
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
	}

	@AfterEach
	void tearDown() throws Exception {
		ReceptionScreens.clearAppointments();
	}

	@Test
	void dayListShowsTheAppointmentOfTheDay() throws Exception {
		CalendarController c = ReceptionScreens.open("Calendar", "mainStage", 133, null);

		// Only rcpt-ap1 falls on today, so the list holds one row and the count label reads "1".
		TableView<?> list = field(c, "mAppointmentList");
		assertEquals(1, list.getItems().size());
		assertEquals("1", ((Label) field(c, "mCount")).getText());

		// its print button prints the day's list (AppointmentReport)
		java.util.Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		ButtonBase print = field(c, "mPrintButton");
		// onFx returns the callable's value; null is returned here because firing the button
		// yields nothing to check.
		onFx(() -> { print.fire(); return null; });
		String printed = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// The doctor is printed as family and first name joined by a space, matching the doctor
		// seeded in setUp.
		assertTrue(printed.contains("山田") && printed.contains("ポチ") && printed.contains("獣医 一郎"), printed);

		// with the Anicom GO option the list prints on its own report (AppointmentReportForAnicomGo)
		before = BillMedicalDetailControllerTest.printedPdfs();
		// The option is static application state, so it is set back to 0 in finally even if the
		// print fails, keeping it from leaking into later tests.
		KikiApplication.setAnicomGoOption(1);
		try {
			onFx(() -> { print.fire(); return null; });
			printed = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		} finally {
			KikiApplication.setAnicomGoOption(0);
		}
		assertTrue(printed.contains("山田") && printed.contains("ポチ"), printed);
	}

	@Test
	void doctorFilterAndMonthDisplayChangeTheList() throws Exception {
		ReceptionScreens.doctor("rcpt-doc2", "獣医", "二郎");
		Calendar other = Calendar.getInstance();
		// another day of the same month
		other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		ReceptionScreens.appointment("rcpt-ap2", other.getTime(), "rcpt-doc2", "佐藤", "タマ");
		CalendarController c = ReceptionScreens.open("Calendar", "mainStage", 133, null);
		TableView<?> list = field(c, "mAppointmentList");
		// The day view shows only today's appointment, not rcpt-ap2.
		assertEquals(1, list.getItems().size());

		RadioButton month = field(c, "mMonthDisplay");
		onFx(() -> { month.setSelected(true); return null; });
		// The month view covers both days, so both appointments appear.
		assertEquals(2, list.getItems().size());

		ComboBox<String> doctor = field(c, "mCurrentDoctorBox");
		int second = doctor.getItems().indexOf("獣医 二郎");
		// second > 0 fails both when 獣医 二郎 is not offered (-1) and when it sits at index 0.
		assertTrue(second > 0, doctor.getItems().toString());
		onFx(() -> { doctor.getSelectionModel().select(second); return null; });
		// Filtering to 二郎 leaves only rcpt-ap2 in the month, so the list and the count both drop
		// to one.
		assertEquals(1, list.getItems().size());
		assertEquals("1", ((Label) field(c, "mCount")).getText());
	}
}
