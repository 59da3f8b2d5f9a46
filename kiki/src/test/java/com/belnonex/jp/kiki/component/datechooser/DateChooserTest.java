/*
 * Checks DateChooser's day stepping and click selection on the JavaFX thread once TestEnv.start
 * has brought up the toolkit and the program. Each test builds its own chooser, drives it, then
 * checks both getDate() and the one label that carries the selected style class. The helpers find
 * day labels by style class and skip days of neighbouring months shown in the grid.
 */
package com.belnonex.jp.kiki.component.datechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.controller.ReceptionScreens;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DateChooser as the appointment calendars drive it: the day buttons (forwardDay, forwardToday)
 * and a click on a day, which the screens' MOUSE_CLICKED handler reads through getDate().
 */
class DateChooserTest {

	@BeforeAll
	static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	void movesByDaysAndBackToToday() throws Exception {
		ReceptionScreens.onFx(() -> {
			DateChooser chooser = new DateChooser();
			chooser.setDate(date(LocalDate.of(2024, 12, 31)));
			// One day forward from 2024/12/31 crosses the year end, so the expected date is
			// 2025/01/01 with the label "1" marked.
			chooser.forwardDay(1);
			assertEquals(date(LocalDate.of(2025, 1, 1)), chooser.getDate());
			assertEquals("1", selectedDay(chooser));
			// Minus two from 2025/01/01 steps back over the year end to 2024/12/30.
			chooser.forwardDay(-2);
			assertEquals(date(LocalDate.of(2024, 12, 30)), chooser.getDate());
			assertEquals("30", selectedDay(chooser));
			chooser.forwardToday();
			// Today is built the same way as the other expected dates, at midnight in the default
			// zone.
			assertEquals(date(LocalDate.now()), chooser.getDate());
			assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), selectedDay(chooser));
			return null;
		});
	}

	@Test
	void clickedDayIsSelectedBeforeScreenHandler() throws Exception {
		ReceptionScreens.onFx(() -> {
			DateChooser chooser = new DateChooser();
			chooser.selectedDay(date(LocalDate.of(2024, 3, 15)));
			List<Date> read = new ArrayList<>();
			// as CalendarController.setDateChooserEvent
			chooser.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> read.add(chooser.getDate()));
			Event.fireEvent(day(chooser, "20"), new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1,
					MouseButton.PRIMARY, 1, false, false, false, false, false, false, false, false, false, true, null));
			assertEquals(List.of(date(LocalDate.of(2024, 3, 20))), read);
			assertEquals("20", selectedDay(chooser));
			return null;
		});
	}

	/** The day label of the shown month with the given day number. */
	private static Label day(DateChooser chooser, String text) {
		for (Node node : chooser.lookupAll(".date-chooser-day")) {
			Label label = (Label) node;
			// Day text alone can match a label of a neighbouring month shown in the grid, so
			// labels marked other-month are skipped.
			if (text.equals(label.getText()) && !label.getStyleClass().contains("date-chooser-other-month")) {
				return label;
			}
		}
		throw new AssertionError("no day " + text);
	}

	/** The day number marked selected. */
	private static String selectedDay(DateChooser chooser) {
		List<String> days = new ArrayList<>();
		for (Node node : chooser.lookupAll(".date-chooser-selected")) {
			days.add(((Label) node).getText());
		}
		// Exactly one label may be marked, so a mark left on the previous day fails here; the
		// failure message lists the texts found.
		assertEquals(1, days.size(), days.toString());
		return days.get(0);
	}

	private static Date date(LocalDate date) {
		// Midnight in the default zone, so two calls for the same day give equal Date values.
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
