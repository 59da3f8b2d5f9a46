package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import com.belnonex.jp.kiki.KikiApplication;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

/** Job 63: the Anicom GO course calendar. */
class CalendarByCourseControllerTest {

	@Test
	void withoutCoursesTheCalendarSaysThereIsNoList() throws Exception {
		ReceptionScreens.start();
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());

		CalendarByCourseController c = ReceptionScreens.open("CalendarByCourse", "mainStage", 0, null);

		VBox table = field(c, "mAppointmentTableVBox");
		assertTrue(table.getChildren().contains(field(c, "mAppointmentTableNoList")));
		assertFalse(table.getChildren().contains(field(c, "mAppointmentTableBody")));
		assertEquals("0", ((Label) field(c, "mCount")).getText());
	}
}
