/*
 * Drives the appointment registration screen on the setting stage. Before each test it is opened
 * afresh with screen id 319 and today's date as the calendar's selected date. One test books an
 * animal through the keeper and animal screens and counts its appointment rows. The other two fire
 * the save button with both tabs' start-time combos at index 0 and check the error list the
 * controller returns.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;

import java.util.Date;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Register an appointment. An animal registered through 動物追加 is booked from its
 * details; saving with a required item left empty is refused with its message, on either tab.
 */
class ReserveRegistControllerTest {

	private ReserveRegistController mController;

	@BeforeEach
	void open() throws Exception {
		ReceptionScreens.start();
		// Set before open, so the date is already in place when the FXML loads and its controller
		// initializes.
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		// The parent is null; the setting stage is registered if it is absent, and queued FX work
		// has run by the time the controller is returned.
		mController = ReceptionScreens.open("ReserveRegist", "SettingStage", 319, null);
	}

	@Test
	void anAnimalAddedAtItsKeeperIsBookedFromItsDetails() throws Exception {
		AnimalKeeperScreens.start();
		AnimalKeeperScreens.registerKeeper("予約", "飼主", "ヨヤク", "カイヌシ");
		String animalId = AnimalKeeperScreens.addAnimal("ソラ", "犬");
		AnimalKeeperScreens.press("mainStage", "mReserveButton");
		// with Anicom GO on, the details open a course booking; the regular one is chosen (on focus, as a click does)
		ReceptionScreens.waitFor("the appointment screen", () -> AnimalKeeperScreens.screenHas("SettingStage", "mExistingAnimalReserveTypeCurrentDoctor"));
		Node regular = AnimalKeeperScreens.node("SettingStage", "mExistingAnimalReserveTypeCurrentDoctor");
		AnimalKeeperScreens.fx(regular::requestFocus);
		// The start and end combos are waited for separately from the screen, polling up to 30
		// seconds at 100 ms steps.
		ReceptionScreens.waitFor("the regular booking's times", () -> AnimalKeeperScreens.screenHas("SettingStage", "mExistingAnimalStartHour"));
		// Each pair is a combo's id suffix and the item to select, giving 10:00 to 10:30.
		for (String[] time : new String[][] { { "StartHour", "10" }, { "StartMinute", "00" }, { "EndHour", "10" }, { "EndMinute", "30" } }) {
			ComboBox<String> combo = AnimalKeeperScreens.node("SettingStage", "mExistingAnimal" + time[0]);
			AnimalKeeperScreens.fx(() -> combo.getSelectionModel().select(time[1]));
		}
		AnimalKeeperScreens.press("SettingStage", "mSaveButton");
		// Lets the save handler's queued work run before the database is read.
		ReceptionScreens.settle();

		// value returns the count as text, so it is compared with "1"; the window texts become the
		// failure message and show any dialog left open.
		assertEquals("1", ReceptionScreens.value("SELECT COUNT(*) FROM appointment WHERE animalId = ? AND deleteFlag = 0", animalId),
				ReceptionScreens.windowTexts());
	}

	@Test
	void registeredAnimalTabRefusesAnAppointmentWithoutAnimalAndStartTime() throws Exception {
		// No animal is chosen on the registered-animal tab, so both the animal error and the
		// start-time error are expected.
		List<String> errors = save();

		// contains needs an error equal to the whole message text.
		assertTrue(errors.contains(message("ReserveRegist_SearchAnimalNameError")), errors.toString());
		assertTrue(errors.contains(message("ReserveRegist_StartDateNotInputError")), errors.toString());
	}

	@Test
	void newAnimalTabRefusesAnAppointmentWithoutDayAndKeeper() throws Exception {
		TabPane tabs = field(mController, "mTabPane");
		Tab newAnimal = field(mController, "mNewAnimalTab");
		TextField date = field(mController, "mNewAnimalDate");
		// The tab switch and the cleared date happen in one FX task before saving.
		onFx(() -> {
			tabs.getSelectionModel().select(newAnimal);
			date.setText("");
			return null;
		});

		List<String> errors = save();

		String day = message("ReserveRegist_Label_NewAnimal_Date");
		// The date error is matched by substring, since it only has to include the date label's
		// text.
		assertTrue(errors.stream().anyMatch(e -> e.contains(day)), errors.toString());
		assertTrue(errors.contains(message("ReserveRegist_StartDateNotInputError")), errors.toString());
		assertTrue(errors.contains(message("ReserveRegist_KeeperFamilyNameNotInputError")), errors.toString());
	}

	/**
	 * Sets both tabs' start hour and minute to index 0 and fires save. The error list is read in
	 * the same FX task, right after the save handler has run.
	 */
	private List<String> save() throws Exception {
		ComboBox<String> startHour = field(mController, "mNewAnimalStartHour");
		ComboBox<String> startMinute = field(mController, "mNewAnimalStartMinute");
		ComboBox<String> existingHour = field(mController, "mExistingAnimalStartHour");
		ComboBox<String> existingMinute = field(mController, "mExistingAnimalStartMinute");
		return onFx(() -> {
			startHour.getSelectionModel().select(0);
			startMinute.getSelectionModel().select(0);
			existingHour.getSelectionModel().select(0);
			existingMinute.getSelectionModel().select(0);
			((EnterKeyEnableButton) field(mController, "mSaveButton")).fire();
			return mController.getErrorMsg();
		});
	}

	private static String message(String key) {
		return KikiApplication.Message.getMessage(key);
	}
}
