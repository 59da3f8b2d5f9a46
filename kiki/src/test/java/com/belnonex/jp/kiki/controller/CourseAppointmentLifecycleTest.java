package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.ReserveType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * With the Anicom GO option: a course appointment is booked from the course
 * calendar in a free start time, moved to another and cancelled, through the Anicom GO APIs.
 */
class CourseAppointmentLifecycleTest {

	@AfterEach
	void tearDown() throws Exception {
		ReceptionScreens.clearAppointments();
	}

	@Test
	void courseAppointmentIsBookedMovedAndCancelled() throws Exception {
		ReceptionScreens.login();
		ReceptionScreens.clearAppointments();
		// the program's sync round after the sign-in (SyncTask) brings the hospital's courses
		new SyncModel().doSync(0, ReceptionScreens.CONTRACT_NO);
		// the main menu's calendar button opens the course calendar (the hospital's Anicom GO option)
		MainMenuController menu = MastersScreens.open("MainMenu", "mainStage", 99, null);
		MastersScreens.press(menu, "onClickCalendarButton");
		assertNotNull(ReceptionScreens.node("mainStage", "mAppointmentTableVBox"));
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		CalendarByCourseController calendar = ReceptionScreens.open("CalendarByCourse", "mainStage", 0, null);
		assertEquals("0", ((Label) field(calendar, "mCount")).getText());

		// book: the register button of the course calendar opens the course booking
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		KikiApplication.LoginUser.getShiftDisplayBean().setReserveType(ReserveType.ANICOMGO_COURSE);
		ReserveRegistController regist = ReceptionScreens.open("ReserveRegist", "SettingStage", 319, calendar);
		onFx(() -> {
			TabPane tabs = field(regist, "mTabPane");
			tabs.getSelectionModel().select((Tab) field(regist, "mNewAnimalTab"));
			((RadioButton) field(regist, "mNewAnimalReserveTypeCourse")).setSelected(true);
			// a course of the hospital's (the seed's)
			ComboBox<ComboBoxBean> course = field(regist, "mNewAnimalCourse");
			course.getSelectionModel().select(1);
			assertEquals("健康診断コース", course.getSelectionModel().getSelectedItem().getLabel());
			((TextField) field(regist, "mNewAnimalKeeperFamilyName")).setText("林");
			((TextField) field(regist, "mNewAnimalKeeperFirstName")).setText("花子");
			((TextField) field(regist, "mNewAnimalAnimalName")).setText("ルル");
			return null;
		});
		// the free start times of the course that day come from the cloud
		ComboBox<String> startTimes = field(regist, "mNewAnimalCourseStartTime");
		assertTrue(startTimes.getItems().contains("17:00"), startTimes.getItems().toString());
		onFx(() -> {
			startTimes.getSelectionModel().select("17:00");
			((EnterKeyEnableButton) field(regist, "mSaveButton")).fire();
			return null;
		});
		ReceptionScreens.settle();
		assertEquals("[]", regist.getErrorMsg().toString());
		assertEquals("1", ((Label) field(calendar, "mCount")).getText());
		AppointmentListBean booked = find(calendar, "ルル");
		assertEquals("17:00", booked.getAppointmentTimeText().substring(0, 5));

		// move it to 17:30 (the edit screen, as a click on its calendar cell opens it)
		ReserveRegistController edit = openEdit(calendar, booked.getId());
		ComboBox<String> editTimes = field(edit, "mNewAnimalCourseStartTime");
		assertEquals("17:00", editTimes.getSelectionModel().getSelectedItem());
		onFx(() -> {
			editTimes.getSelectionModel().select("17:30");
			((EnterKeyEnableButton) field(edit, "mSaveButton")).fire();
			return null;
		});
		ReceptionScreens.settle();
		assertEquals("[]", edit.getErrorMsg().toString());
		assertEquals("17:30", find(calendar, "ルル").getAppointmentTimeText().substring(0, 5));

		// cancel it (the delete button, then OK on its confirmation)
		ReserveRegistController delete = openEdit(calendar, booked.getId());
		onFx(() -> {
			Method confirmed = ReserveRegistController.class.getDeclaredMethod("onDeleteConfirmed", Stage.class, ActionEvent.class);
			confirmed.setAccessible(true);
			confirmed.invoke(delete, new Stage(), null);
			return null;
		});
		ReceptionScreens.settle();
		assertNull(find(calendar, "ルル"));
	}

	private static ReserveRegistController openEdit(CalendarByCourseController calendar, String anicomGoAppointmentId) throws Exception {
		KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(anicomGoAppointmentId);
		KikiApplication.LoginUser.getShiftDisplayBean().setAppointmentId(null);
		return ReceptionScreens.open("ReserveRegist", "SettingStage", 320, calendar);
	}

	/** The course calendar's appointment of the animal, or null. */
	private static AppointmentListBean find(CalendarByCourseController calendar, String animal) throws Exception {
		ArrayList<ArrayList<AppointmentListBean>> rows = field(calendar, "mAppointmentListBean");
		for (ArrayList<AppointmentListBean> row : rows) {
			for (AppointmentListBean cell : row) {
				if (!cell.getId().isEmpty() && cell.getAnimalNameText() != null && cell.getAnimalNameText().contains(animal)) {
					return cell;
				}
			}
		}
		return null;
	}
}
