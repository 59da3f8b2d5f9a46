/*
 * Follows a web appointment from the cloud into the clinic's reception. Each test posts its own
 * appointment record, numbered EPARK_NO plus 0, 1 or 2, so their cloud ids differ. The first test
 * updates the reception list and finds the untied row. It then opens the tying screen from the id
 * in the shared shift bean and calls the screen's private link method by reflection. The reception
 * and the local appointment row must point to the animal, and the list's reception handler must
 * set the status to 1. The second test ties the booking through new keeper and animal
 * registration. The third calls the utility methods directly with export on and checks the cloud
 * record. tearDown clears appointments after each test.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javafx.scene.control.Label;
import javafx.scene.control.TableView;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * An EPARK (web) appointment not yet tied to a patient comes into the reception list with
 * the update, the tying screen finds the keeper's animal (registered through 動物追加), tying it
 * makes the reception, and the list then receives it.
 */
class AnimalTyingControllerTest {

	/**
	 * Base appointment number. Through eparkAppointment it also gives the cloud id, e.g. 987001
	 * becomes "rcpt-ep-987001".
	 */
	private static final int EPARK_NO = 987001;

	@AfterEach
	void tearDown() throws Exception {
		ReceptionScreens.clearAppointments();
	}

	@Test
	void eparkAppointmentIsTiedToTheKeepersAnimalAndReceived() throws Exception {
		AnimalKeeperScreens.start();
		// Also cleared before posting, so the list search below meets only this test's row.
		ReceptionScreens.clearAppointments();
		// the keeper and its animal, registered at the keeper screens
		AnimalKeeperScreens.registerKeeper("江原", "太郎", "エハラ", "タロウ");
		String registered = AnimalKeeperScreens.addAnimal("クロ", "犬");
		// The list is built for the date held in the shift bean, so it is set to today, the day
		// the posted appointment is booked for.
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		// the web appointment, booked in the cloud
		KikiApplication.KikiDao.postODataToHospitalCell(ReceptionScreens.CONTRACT_NO, "eparkappointment", eparkAppointment(EPARK_NO, "江原", "エハラ"));

		ReceptListController list = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		ReceptionScreens.updateReceptList(list);
		ReceptListBean row = null;
		TableView<ReceptListTableViewData> rows = field(list, "mReceptList");
		for (ReceptListTableViewData data : rows.getItems()) {
			// For an untied web appointment, the row's animal id column holds the appointment
			// number and is trimmed before comparing with it.
			if (String.valueOf(EPARK_NO).equals(data.receptListProperty().get().getAnimalId().trim())) {
				row = data.receptListProperty().get();
			}
		}
		assertNotNull(row, "the web appointment is in the list");
		assertEquals(9, row.getKarteStatus());

		// its row button opens the tying screen
		KikiApplication.LoginUser.getShiftDisplayBean().setEparkAppointmentId(row.getAnimalId().trim());
		AnimalTyingController tying = ReceptionScreens.open("AnimalTying", "mainStage", 244, null);
		TableView<AnimalSearchListTableViewData> animals = field(tying, "mAnimalSearchList");
		// Waits up to 300 × 100 ms = 30 s for the animal search to fill the table, then lets the
		// FX thread settle.
		for (int i = 0; i < 300 && animals.getItems().isEmpty(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		// The keeper name shown is the booking's family and first name joined by a space: 江原 and
		// 太郎.
		assertEquals("江原 太郎", ((Label) field(tying, "mEparkKeeperName")).getText());
		String animalId = null;
		for (AnimalSearchListTableViewData data : animals.getItems()) {
			if ("クロ".equals(data.animalSearchBeanProperty().get().getAnimalName())) {
				animalId = data.animalSearchBeanProperty().get().getAnimalId();
			}
		}
		assertEquals(registered, animalId);

		// Effectively final copy for use inside the lambda.
		String tied = animalId;
		// The private link method runs on the FX thread with the appointment number as text and
		// the animal id, and returns whether it succeeded.
		boolean linked = onFx(() -> {
			Method link = AnimalTyingController.class.getDeclaredMethod("execAnimalfLink", String.class, String.class);
			link.setAccessible(true);
			return (Boolean) link.invoke(tying, String.valueOf(EPARK_NO), tied);
		});
		assertTrue(linked);
		// The reception made by the link is read from the shift bean, and its id is used below to
		// find the appointment and the list row.
		ReceptInfoBean reception = KikiApplication.LoginUser.getShiftDisplayBean().getReceptInfoBean();
		assertEquals(tied, reception.getAnimalId());
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(EPARK_NO);
		// The local appointment row, found by the web number, must name both the animal and the
		// new reception.
		try (ResultSet rs = com.belnonex.jp.kiki.db.CommonDBAccessor.exec(KikiApplication.getConnection(),
				"SELECT animalId, receptInfoId FROM appointment WHERE eparkAppointmentId = ?", params)) {
			assertTrue(rs.next(), "the appointment is kept with the EPARK number");
			assertEquals(tied, rs.getString("animalId"));
			assertEquals(reception.getId(), rs.getString("receptInfoId"));
		}

		// the list's 受付 on its row receives it
		ReceptListController again = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		ReceptListBean booked = null;
		for (ReceptListTableViewData data : ((TableView<ReceptListTableViewData>) field(again, "mReceptList")).getItems()) {
			if (reception.getId().equals(data.receptListProperty().get().getKarteId())) {
				booked = data.receptListProperty().get();
			}
		}
		// Effectively final copy for the lambda.
		ReceptListBean receive = booked;
		onFx(() -> {
			Method recept = ReceptListController.class.getDeclaredMethod("onReceptClick", ReceptListBean.class);
			recept.setAccessible(true);
			return recept.invoke(again, receive);
		});
		ReceptionScreens.settle();
		// The window texts are the failure message, so any dialog left open explains a status
		// other than "1".
		assertEquals("1", ReceptionScreens.value("SELECT karteStatus FROM receptInfo WHERE id = ?", reception.getId()),
				ReceptionScreens.windowTexts());
	}

	/** A web booking linked through a new keeper (新規) and its new animal is received at once. */
	@Test
	void eparkAppointmentLinkedThroughANewKeeperIsReceived() throws Exception {
		AnimalKeeperScreens.start();
		KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
		KikiApplication.KikiDao.postODataToHospitalCell(ReceptionScreens.CONTRACT_NO, "eparkappointment", eparkAppointment(EPARK_NO + 1, "新井", "アライ"));
		ReceptListController list = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		ReceptionScreens.updateReceptList(list);
		ReceptListBean row = null;
		for (ReceptListTableViewData data : ((TableView<ReceptListTableViewData>) field(list, "mReceptList")).getItems()) {
			// Uses its own number, EPARK_NO + 1, so it does not meet the first test's record.
			if (String.valueOf(EPARK_NO + 1).equals(data.receptListProperty().get().getAnimalId().trim())) {
				row = data.receptListProperty().get();
			}
		}
		// its row's button opens the tying screen
		ReceptListBean booked = row;
		// The list's private row handler opens the tying screen for the booked row, as its button
		// would.
		onFx(() -> {
			Method tying = ReceptListController.class.getDeclaredMethod("showAnimalTying", ReceptListBean.class, int.class);
			tying.setAccessible(true);
			return tying.invoke(list, booked, 0);
		});
		// Registering from the tying screen, then OK, leads to keeper registration filled with the
		// booking's family name.
		AnimalKeeperScreens.press("mainStage", "mRegistButton");
		assertTrue(ReceptionScreens.pressInDialog("OK"), ReceptionScreens.windowTexts());
		ReceptionScreens.waitFor("keeper registration", () -> AnimalKeeperScreens.screenHas("mainStage", "mAnimalRegistButton"));
		assertEquals("新井", AnimalKeeperScreens.text("mainStage", "mKeeperFamilyName"));
		AnimalKeeperScreens.press("mainStage", "mAnimalRegistButton");
		ReceptionScreens.waitFor("animal registration", () -> AnimalKeeperScreens.screenHas("mainStage", "mHokenStatus1"));
		// Karte number, name, species and the first insurance status are filled, so the
		// registration check passes.
		AnimalKeeperScreens.press("mainStage", "mGetMaxKarteNo");
		AnimalKeeperScreens.type("mainStage", "mFirstName", "シロ");
		AnimalKeeperScreens.choose("mainStage", "mAnimalSpecies", "犬");
		AnimalKeeperScreens.press("mainStage", "mHokenStatus1");
		AnimalKeeperScreens.press("mainStage", "mRegistButton");
		// the reception list it returns to receives the booking
		assertEquals("1", AnimalKeeperScreens.awaitValue("1", "SELECT r.karteStatus FROM receptInfo r JOIN animal a ON a.id = r.animalId"
				+ " WHERE a.name = ? AND a.deleteFlag = 0", "シロ"), ReceptionScreens.windowTexts());
	}

	/** With the EPARK headline on: tying writes the animal's file and marks the booking processed (2). */
	@Test
	void eparkAppointmentTiedWithTheHeadlineOnIsMarkedProcessed() throws Exception {
		AnimalKeeperScreens.start();
		AnimalKeeperScreens.registerKeeper("江口", "太郎", "エグチ", "タロウ");
		String animalId = AnimalKeeperScreens.addAnimal("ハナ", "犬");
		JSONObject posted = KikiApplication.KikiDao.postODataToHospitalCell(ReceptionScreens.CONTRACT_NO, "eparkappointment", eparkAppointment(EPARK_NO + 2, "江口", "エグチ"));
		// brought to the local database as the update does
		new EparkAppointmentModel().update(posted);
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("epark_cooperate_client", "1");
		// Export on, with a fresh folder. The finally block turns it off again even if linking
		// throws.
		config.put("epark_headline_folder", Files.createTempDirectory("epark-headline").toString());
		ConfigurationAccess.setConfig(config);
		try {
			// Returns a pair: its first element, a string, and its second, the appointment bean,
			// are both handed to the link call.
			Object[] latest = EparkUtil.updateLatestEparkAppointment(String.valueOf(EPARK_NO + 2));
			EparkUtil.execAnimalLink((String) latest[0], (EparkAppointmentBean) latest[1], animalId);
		} finally {
			config.put("epark_cooperate_client", "0");
			ConfigurationAccess.setConfig(config);
		}
		// The cloud record is read back by the __id it was posted under. It must be marked 2 and
		// deleted, and the local row deleted as well.
		JSONObject after = KikiApplication.KikiDao.getODataToHospitalCell(ReceptionScreens.CONTRACT_NO, "eparkappointment", (String) posted.get("__id"));
		assertEquals("2", String.valueOf(after.get("linkKbn")));
		assertEquals("1", String.valueOf(after.get("deleteFlag")));
		assertEquals("1", ReceptionScreens.value("SELECT deleteFlag FROM eparkAppointment WHERE id = ?", posted.get("__id")));
	}

	/** The EPARK appointment record as the web booking puts it in the cloud (now, for 30 minutes). */
	@SuppressWarnings("unchecked")
	private static JSONObject eparkAppointment(int eparkNo, String familyName, String familyNameKana) {
		// booked for now, so it lies in the business day the list shows whatever the hour
		String today = new SimpleDateFormat("yyyy-MM-dd").format(HospitalBusinessHour.getToday());
		// The timestamp format from the messages is used for both start and end times.
		String stamp = KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format");
		// Start is now and end is 30 minutes later: a start at 10:00 ends at 10:30.
		java.util.Calendar at = java.util.Calendar.getInstance();
		JSONObject json = new JSONObject();
		json.put("__id", "rcpt-ep-" + eparkNo);
		json.put("eparkAppointmentId", eparkNo);
		json.put("familyName", familyName);
		json.put("firstName", "太郎");
		json.put("familyNameKana", familyNameKana);
		json.put("firstNameKana", "タロウ");
		json.put("mobilePhoneNoFirst", "");
		json.put("mailAddressFirst", "");
		json.put("customerId", 1);
		json.put("name", "クロ");
		json.put("kana", "クロ");
		json.put("species", 0);
		json.put("sex", 0);
		json.put("variety", 0);
		json.put("petId", 1);
		json.put("reservationType", "1");
		json.put("reservationAcceptedDate", today);
		json.put("appointmentDate", today);
		json.put("startTime", CommonUtil.convertDateToFormattedString(at.getTime(), stamp));
		at.add(java.util.Calendar.MINUTE, 30);
		json.put("endTime", CommonUtil.convertDateToFormattedString(at.getTime(), stamp));
		json.put("appointmentContentText", "ワクチン");
		// Posted untied at 0; the third test expects 2 once it is tied.
		json.put("linkKbn", 0);
		json.put("deleteFlag", 0);
		// ISO-8601 with milliseconds and zone offset, as the record's created and updated stamps.
		String meta = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date());
		json.put("createdAt", meta);
		json.put("updatedAt", meta);
		json.put("createdBy", "epark");
		json.put("updatedBy", "epark");
		json.put("appKind", 0);
		json.put("appVersion", "1.0.0.0");
		json.put("contractNo", ReceptionScreens.CONTRACT_NO);
		return json;
	}
}
