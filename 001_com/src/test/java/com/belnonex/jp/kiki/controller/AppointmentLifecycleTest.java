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

import javafx.event.ActionEvent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * Jobs 62 and 65: an appointment is made from the doctor calendar, moved and deleted, each saved
 * to the cloud and the local database and shown by the calendar.
 */
class AppointmentLifecycleTest {

	@Test
	void appointmentIsMadeMovedAndDeletedFromTheDoctorCalendar() throws Exception {
		ReceptionScreens.login();
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		CalendarWithDoctorController calendar = ReceptionScreens.open("CalendarWithDoctor", "mainStage", 147, null);
		int before = Integer.parseInt(((Label) field(calendar, "mCount")).getText());

		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		ReserveRegistController regist = ReceptionScreens.open("ReserveRegist", "SettingStage", 319, calendar);
		onFx(() -> {
			TabPane tabs = field(regist, "mTabPane");
			tabs.getSelectionModel().select((Tab) field(regist, "mNewAnimalTab"));
			((TextField) field(regist, "mNewAnimalKeeperFamilyName")).setText("予約");
			((TextField) field(regist, "mNewAnimalKeeperFirstName")).setText("花子");
			((TextField) field(regist, "mNewAnimalAnimalName")).setText("モモ");
			select(field(regist, "mNewAnimalStartHour"), "10");
			select(field(regist, "mNewAnimalStartMinute"), "00");
			select(field(regist, "mNewAnimalEndHour"), "10");
			select(field(regist, "mNewAnimalEndMinute"), "30");
			((EnterKeyEnableButton) field(regist, "mSaveButton")).fire();
			return null;
		});
		ReceptionScreens.settle();
		assertEquals(String.valueOf(before + 1), ((Label) field(calendar, "mCount")).getText());
		AppointmentListBean made = find(calendar, "モモ");
		assertEquals("10:00", made.getAppointmentTimeText().substring(0, 5));

		// move it to 11:00 - 11:30 (the edit screen, as a click on its calendar cell opens it)
		ReserveRegistController edit = openEdit(calendar, made.getId());
		onFx(() -> {
			select(field(edit, "mNewAnimalStartHour"), "11");
			select(field(edit, "mNewAnimalEndHour"), "11");
			((EnterKeyEnableButton) field(edit, "mSaveButton")).fire();
			return null;
		});
		ReceptionScreens.settle();
		assertEquals("[]", edit.getErrorMsg().toString());
		assertEquals("11:00", find(calendar, "モモ").getAppointmentTimeText().substring(0, 5));
		assertEquals(String.valueOf(before + 1), ((Label) field(calendar, "mCount")).getText());

		// delete it (the delete button, then OK on its confirmation)
		ReserveRegistController delete = openEdit(calendar, made.getId());
		onFx(() -> {
			Method confirmed = ReserveRegistController.class.getDeclaredMethod("onDeleteConfirmed", Stage.class, ActionEvent.class);
			confirmed.setAccessible(true);
			confirmed.invoke(delete, new Stage(), null);
			return null;
		});
		ReceptionScreens.settle();
		assertEquals(String.valueOf(before), ((Label) field(calendar, "mCount")).getText());
		assertNull(find(calendar, "モモ"));
	}

	private static ReserveRegistController openEdit(CalendarWithDoctorController calendar, String appointmentId) throws Exception {
		KikiApplication.LoginUser.getShiftDisplayBean().setAppointmentId(appointmentId);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
		return ReceptionScreens.open("ReserveRegist", "SettingStage", 320, calendar);
	}

	/** The calendar's appointment of the animal, or null. */
	private static AppointmentListBean find(CalendarWithDoctorController calendar, String animalName) throws Exception {
		ArrayList<ArrayList<AppointmentListBean>> rows = field(calendar, "mAppointmentListBean");
		for (ArrayList<AppointmentListBean> row : rows) {
			for (AppointmentListBean cell : row) {
				if (animalName.equals(cell.getAnimalName())) {
					return cell;
				}
			}
		}
		return null;
	}

	private static void select(ComboBox<String> combo, String value) {
		combo.getSelectionModel().select(value);
	}
}
