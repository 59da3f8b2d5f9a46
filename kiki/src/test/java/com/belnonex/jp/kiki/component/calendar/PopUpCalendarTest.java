package com.belnonex.jp.kiki.component.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.controller.ReceptionScreens;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * PopUpCalendar as the screens use it: tied to a date field with initCalendar in a shown window,
 * days picked in its popup, the field's text shown with showPopupText.
 */
class PopUpCalendarTest {

	private Stage mStage;
	private TextField mField;
	private PopUpCalendar mCalendar;

	@BeforeAll
	static void start() throws Exception {
		TestEnv.start();
		// each test closes its window; the toolkit must outlive it
		Platform.setImplicitExit(false);
	}

	/** A date field with the calendar in the icon pane beside it, started on 2024/03/15. */
	@BeforeEach
	void showField() throws Exception {
		ReceptionScreens.onFx(() -> {
			mField = new TextField();
			StackPane icon = new StackPane();
			icon.setPrefSize(20, 20);
			mCalendar = new PopUpCalendar();
			PopUpCalendar.initCalendar(mCalendar, mField, icon, date(2024, 3, 15));
			mStage = new Stage();
			mStage.setScene(new Scene(new HBox(mField, icon), 300, 100));
			mStage.show();
			return null;
		});
	}

	@AfterEach
	void close() throws Exception {
		ReceptionScreens.onFx(() -> {
			mStage.close();
			return null;
		});
	}

	@Test
	void pickedDaySetsValueAndField() throws Exception {
		ReceptionScreens.onFx(() -> {
			assertEquals("2024/03/15", mField.getText());
			mCalendar.showPopup();
			Popup popup = popup();
			assertTrue(day("15").getStyleClass().contains("popup-calendar-selected"));
			day("20").fire();
			assertEquals(date(2024, 3, 20), mCalendar.getValue());
			assertEquals("2024/03/20", mField.getText());
			assertFalse(popup.isShowing());

			mCalendar.clear();
			assertNull(mCalendar.getValue());
			assertEquals("", mField.getText());
			return null;
		});
	}

	@Test
	void daysOutsideSelectableRangeAreRefused() throws Exception {
		ReceptionScreens.onFx(() -> {
			mCalendar.setSelectableRange(date(2024, 3, 10), date(2024, 3, 20));
			mCalendar.showPopup();
			assertTrue(day("9").isDisabled());
			assertTrue(day("21").isDisabled());
			Event.fireEvent(day("21"), new ActionEvent());
			assertEquals(date(2024, 3, 15), mCalendar.getValue());
			assertEquals("2024/03/15", mField.getText());
			// both ends are selectable
			assertFalse(day("20").isDisabled());
			day("10").fire();
			assertEquals(date(2024, 3, 10), mCalendar.getValue());

			// an open start
			mCalendar.setSelectableRange(null, date(2024, 3, 20));
			mCalendar.showPopup();
			assertFalse(day("1").isDisabled());
			assertTrue(day("21").isDisabled());
			return null;
		});
	}

	@Test
	void typedTextIsParsedIntoValue() throws Exception {
		ReceptionScreens.onFx(() -> {
			mField.setText("2024/02/29");
			mCalendar.showPopupText(mField.getText());
			assertEquals(date(2024, 2, 29), mCalendar.getValue());
			assertEquals("2024/02/29", mField.getText());
			assertTrue(popup().isShowing());
			// the popup opens on the typed month with that day marked
			assertTrue(day("29").getStyleClass().contains("popup-calendar-selected"));

			mCalendar.showPopupText("20240301");
			assertEquals(date(2024, 3, 1), mCalendar.getValue());
			// not a date (no 29 February in 2023) or no text: no value
			mField.setText("2023/02/29");
			mCalendar.showPopupText(mField.getText());
			assertNull(mCalendar.getValue());
			assertEquals("2023/02/29", mField.getText());
			mCalendar.showPopupText("");
			assertNull(mCalendar.getValue());
			return null;
		});
	}

	/** The calendar's popup (the one shown over the test window). */
	private static Popup popup() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Popup && window.isShowing()) {
				return (Popup) window;
			}
		}
		throw new AssertionError("no popup");
	}

	/** The day button of the displayed month with the given day number. */
	private static Button day(String text) {
		for (Node node : popup().getScene().getRoot().lookupAll(".popup-calendar-day")) {
			Button button = (Button) node;
			if (text.equals(button.getText()) && !button.getStyleClass().contains("popup-calendar-other-month")) {
				return button;
			}
		}
		throw new AssertionError("no day " + text);
	}

	private static Date date(int year, int month, int day) {
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
