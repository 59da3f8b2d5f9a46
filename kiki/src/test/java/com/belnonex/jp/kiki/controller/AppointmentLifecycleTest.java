/*
 * Drives an appointment through the reception screens: booked on the registration screen, reopened
 * on the edit screen to change its hours or clear its end time, then deleted, with the calendar's
 * mCount label and its appointment list checked after each step. Both calendar tests share
 * makeMoveAndDelete and differ only in a Shown lambda, which reads the list the calendar holds.
 * The screens share state through KikiApplication.LoginUser's shift display bean. The selected
 * date must be set before a calendar opens, and the appointment id must be set before the edit
 * screen opens. After each button press, settle must run before any check.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * An appointment is made from a calendar, moved and deleted; each change is
 * saved to the cloud and the local database and the calendar shows it at once.
 */
class AppointmentLifecycleTest {

	@Test
	void appointmentIsMadeMovedAndDeletedFromTheDoctorCalendar() throws Exception {
		ReceptionScreens.login();
		// The calendar shows the bean's selected date, and make books today, so the new
		// appointment has to land on the date the calendar shows.
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		CalendarWithDoctorController calendar = ReceptionScreens.open("CalendarWithDoctor", "mainStage", 147, null);

		makeMoveAndDelete(calendar, "桃井", "モモ", () -> {
			List<AppointmentListBean> all = new ArrayList<AppointmentListBean>();
			// This calendar keeps its appointments as a list of lists. They are flattened into one
			// list so that find can scan them the same way as the flat list of the other calendar.
			ArrayList<ArrayList<AppointmentListBean>> rows = field(calendar, "mAppointmentListBean");
			rows.forEach(all::addAll);
			return all;
		});
	}

	@Test
	void appointmentIsMadeMovedAndDeletedFromTheAppointmentList() throws Exception {
		ReceptionScreens.login();
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		CalendarController calendar = ReceptionScreens.open("Calendar", "mainStage", 133, null);

		makeMoveAndDelete(calendar, "桜井", "サクラ", () -> field(calendar, "mAppointmentListBean"));
	}

	@Test
	void clearingTheEndTimeOfAnAppointmentSavesItWithoutOne() throws Exception {
		ReceptionScreens.login();
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		CalendarController calendar = ReceptionScreens.open("Calendar", "mainStage", 133, null);
		make(calendar, "梨田", "ナシ");
		// The id is taken from what the calendar shows. It is then used both to open the edit
		// screen and to read the saved row.
		String id = find(() -> field(calendar, "mAppointmentListBean"), "ナシ").getId();

		// the edit screen: the end hour and minute back to their blank first entry
		ReserveRegistController edit = openEdit(calendar, id);
		onFx(() -> {
			((ComboBox<?>) field(edit, "mNewAnimalEndHour")).getSelectionModel().select(0);
			((ComboBox<?>) field(edit, "mNewAnimalEndMinute")).getSelectionModel().select(0);
			((EnterKeyEnableButton) field(edit, "mSaveButton")).fire();
			return null;
		});
		ReceptionScreens.settle();
		// The screen's error list prints as "[]" only when the save raised no message.
		assertEquals("[]", edit.getErrorMsg().toString());
		// Columns are read back under lower-case keys, so endTime is looked up as "endtime".
		assertNull(ReceptionScreens.rows("SELECT endTime FROM appointment WHERE id = ?", id).get(0).get("endtime"));
	}

	/** What the calendar shows. */
	private interface Shown {
		List<AppointmentListBean> appointments() throws Exception;
	}

	/** Makes a new keeper's animal an appointment today 10:00 - 10:30 on the registration screen. */
	private static ReserveRegistController make(KikiBaseController calendar, String keeper, String animal) throws Exception {
		// The calendar is passed to the screen it opens, so the saved appointment shows on that
		// same calendar controller.
		ReserveRegistController regist = ReceptionScreens.open("ReserveRegist", "SettingStage", 319, calendar);
		onFx(() -> {
			TabPane tabs = field(regist, "mTabPane");
			// The new-animal tab is selected before its fields are filled, so that the save works
			// from that tab.
			tabs.getSelectionModel().select((Tab) field(regist, "mNewAnimalTab"));
			((TextField) field(regist, "mNewAnimalKeeperFamilyName")).setText(keeper);
			((TextField) field(regist, "mNewAnimalKeeperFirstName")).setText("花子");
			((TextField) field(regist, "mNewAnimalAnimalName")).setText(animal);
			select(field(regist, "mNewAnimalStartHour"), "10");
			select(field(regist, "mNewAnimalStartMinute"), "00");
			select(field(regist, "mNewAnimalEndHour"), "10");
			select(field(regist, "mNewAnimalEndMinute"), "30");
			((EnterKeyEnableButton) field(regist, "mSaveButton")).fire();
			return null;
		});
		// The save runs after fire returns, so the controller is returned only after settle, ready
		// for its error list to be checked.
		ReceptionScreens.settle();
		return regist;
	}

	/** The keeper's name must be new (a known name asks for a confirmation first). */
	private static void makeMoveAndDelete(KikiBaseController calendar, String keeper, String animal, Shown shown) throws Exception {
		// The count is taken before booking, so the checks hold whatever else is booked today.
		int before = count(calendar);

		ReserveRegistController regist = make(calendar, keeper, animal);
		assertEquals("[]", regist.getErrorMsg().toString());
		assertEquals(before + 1, count(calendar));
		AppointmentListBean made = find(shown, animal);
		// The first five characters of the time text are the start, for example "10:00" for the
		// 10:00 - 10:30 booking.
		assertEquals("10:00", made.getAppointmentTimeText().substring(0, 5));

		// move it to 11:00 - 11:30 (the edit screen, as the calendar opens it for the appointment)
		ReserveRegistController edit = openEdit(calendar, made.getId());
		onFx(() -> {
			// Only the hours change, and the loaded minutes 00 and 30 stay, so 10:00 - 10:30
			// becomes 11:00 - 11:30.
			select(field(edit, "mNewAnimalStartHour"), "11");
			select(field(edit, "mNewAnimalEndHour"), "11");
			((EnterKeyEnableButton) field(edit, "mSaveButton")).fire();
			return null;
		});
		ReceptionScreens.settle();
		assertEquals("[]", edit.getErrorMsg().toString());
		assertEquals("11:00", find(shown, animal).getAppointmentTimeText().substring(0, 5));
		// The count is the same after the move, so the edit replaced the appointment and did not
		// add a second one.
		assertEquals(before + 1, count(calendar));

		// delete it (the delete button, then OK on its confirmation)
		ReserveRegistController delete = openEdit(calendar, made.getId());
		onFx(() -> {
			// The private handler is called straight away to skip the confirmation dialog. The
			// Stage is created inside onFx because JavaFX builds stages on its application thread.
			Method confirmed = ReserveRegistController.class.getDeclaredMethod("onDeleteConfirmed", Stage.class, ActionEvent.class);
			confirmed.setAccessible(true);
			confirmed.invoke(delete, new Stage(), null);
			return null;
		});
		ReceptionScreens.settle();
		assertEquals(before, count(calendar));
		// find returns null once no shown appointment has the animal's name.
		assertNull(find(shown, animal));
	}

	private static ReserveRegistController openEdit(KikiBaseController calendar, String appointmentId) throws Exception {
		// The edit screen is opened for the appointment whose id the shift display bean carries.
		// The Anicom GO id is reset to null before every open.
		KikiApplication.LoginUser.getShiftDisplayBean().setAppointmentId(appointmentId);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
		return ReceptionScreens.open("ReserveRegist", "SettingStage", 320, calendar);
	}

	private static int count(KikiBaseController calendar) throws Exception {
		// A label text that is not a whole number makes parseInt throw, and that fails the test.
		return Integer.parseInt(((Label) field(calendar, "mCount")).getText());
	}

	/** The calendar's appointment of the animal, or null. */
	private static AppointmentListBean find(Shown shown, String animal) throws Exception {
		// The first match is returned, so each test books an animal name that no other test uses.
		for (AppointmentListBean appointment : shown.appointments()) {
			if (animal.equals(appointment.getAnimalName())) {
				return appointment;
			}
		}
		return null;
	}

	private static void select(ComboBox<String> combo, String value) {
		combo.getSelectionModel().select(value);
	}
}
