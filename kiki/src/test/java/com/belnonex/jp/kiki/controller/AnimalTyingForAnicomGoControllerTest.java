/*
 * Ties an appointment from the GO booking side to a clinic animal. A keeper and animal are made
 * locally through ReceptionScreens.appointment and pushed to the cloud, and the course the booking
 * refers to is inserted. The booking is then registered through the business API. After a list
 * update, its row must carry karte status 10. The tying screen, opened with ids set in the shared
 * shift bean, must list the animal. The test then sets the chosen animal in a private field and
 * invokes the private link method by reflection. The local appointment and its reception must both
 * name that animal. Appointments are cleared before and after the test.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import javafx.scene.control.TableView;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * An appointment booked on the Anicom GO side for a keeper not yet known
 * comes into the reception list with the update and is tied to the keeper's animal.
 */
class AnimalTyingForAnicomGoControllerTest {

	@AfterEach
	void tearDown() throws Exception {
		ReceptionScreens.clearAppointments();
	}

	@Test
	void anicomGoAppointmentIsTiedToTheKeepersAnimal() throws Exception {
		// Signs in with the reception helper's login.
		ReceptionScreens.login();
		ReceptionScreens.clearAppointments();
		// the keeper and animal, registered at the clinic
		String animalId = registerAnimal("安藤", "ミミ");
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Inserts the course whose id, rcpt-course3, the booking's courseId refers to.
		ReceptionScreens.sql("INSERT INTO anicomGoCourseInfo (id, name, displayOrder, manualDeleteFlag, deleteFlag, createdBy, updatedBy,"
				+ " createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-course3", "初診コース", 1, 0, 0, "test", "test", now, now, 0, "1.0.0.0",
				ReceptionScreens.CONTRACT_NO, ReceptionScreens.CONTRACT_NO);
		// the keeper books on the Anicom GO side (now), without an animal of the clinic
		JSONObject booking = new JSONObject();
		booking.put("courseId", "rcpt-course3");
		// Booked for today, with the start time now in the message timestamp format.
		booking.put("reserveDate", CommonUtil.convertDateToFormattedString(new Date(), "yyyy-MM-dd"));
		booking.put("startTime", CommonUtil.convertDateToFormattedString(new Date(),
				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		booking.put("familyName", "安藤");
		booking.put("firstName", "太郎");
		booking.put("name", "ミミ");
		booking.put("mailAddress", "");
		booking.put("phoneNo", "");
		booking.put("newRegistFlag", 1);
		booking.put("receptionFlag", 0);
		booking.put("mailSendKbn", 0);
		booking.put("currentDoctorId", "");
		JSONObject request = new JSONObject();
		// The request wraps a Common block from getBusinessProcessCommon and the booking under
		// "anicomGoAppointment". The response returns the created record under the same key, whose
		// __id identifies the appointment.
		request.put("Common", CommonUtil.getBusinessProcessCommon());
		request.put("anicomGoAppointment", booking);
		JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/anicomgoappointmentregist", request);
		String appointmentId = (String) ((JSONObject) result.get("anicomGoAppointment")).get("__id");

		ReceptListController list = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		ReceptionScreens.updateReceptList(list);
		ReceptListBean row = null;
		TableView<ReceptListTableViewData> rows = field(list, "mReceptList");
		for (ReceptListTableViewData data : rows.getItems()) {
			// The untied row's animal id column holds the appointment id and is compared without
			// trimming.
			if (appointmentId.equals(data.receptListProperty().get().getAnimalId())) {
				row = data.receptListProperty().get();
			}
		}
		assertNotNull(row, "the Anicom GO appointment is in the list");
		assertEquals(10, row.getKarteStatus());

		// its row button opens the tying screen, which finds the keeper's animal
		KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(row.getAnimalId());
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptListButtonId(0);
		AnimalTyingForAnicomGoController tying = ReceptionScreens.open("AnimalTyingForAnicomGo", "mainStage", 0, null);
		TableView<AnimalSearchListTableViewData> animals = field(tying, "mAnimalSearchList");
		// Waits up to 300 × 100 ms = 30 s for the animal search to fill the table.
		for (int i = 0; i < 300 && animals.getItems().isEmpty(); i++) {
			Thread.sleep(100);
		}
		ReceptionScreens.settle();
		String found = null;
		for (AnimalSearchListTableViewData data : animals.getItems()) {
			if ("ミミ".equals(data.animalSearchBeanProperty().get().getAnimalName())) {
				found = data.animalSearchBeanProperty().get().getAnimalId();
			}
		}
		assertEquals(animalId, found);

		onFx(() -> {
			// The animal to tie is put in the private field before the link method is invoked with
			// false.
			java.lang.reflect.Field chosen = AnimalTyingForAnicomGoController.class.getDeclaredField("mAnimalIdForTying");
			chosen.setAccessible(true);
			chosen.set(tying, animalId);
			Method link = AnimalTyingForAnicomGoController.class.getDeclaredMethod("execAnimalfLinkAndAdvanceStatus", boolean.class);
			link.setAccessible(true);
			link.invoke(tying, false);
			return null;
		});
		ReceptionScreens.settle();
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(appointmentId);
		// Joins the appointment to its reception through receptInfoId; both animal ids must be the
		// registered one.
		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(),
				"SELECT a.animalId, r.animalId AS receptAnimalId FROM anicomGoAppointment a"
						+ " INNER JOIN receptInfo r ON r.id = a.receptInfoId WHERE a.id = ?", params)) {
			rs.next();
			assertEquals(animalId, rs.getString("animalId"));
			assertEquals(animalId, rs.getString("receptAnimalId"));
		}
	}

	/**
	 * A registered keeper (first name 太郎) and animal, in the local database and in the cloud;
	 * returns the animal id.
	 */
	private static String registerAnimal(String keeper, String animal) throws Exception {
		// The keeper and animal ids read back below, and the id returned, are built from the
		// appointment id "rcpt-go1" passed here.
		ReceptionScreens.appointment("rcpt-go1", new Date(), "", keeper, animal);
		// the cloud copies, as the keeper and animal registration sends them
		new KeeperModel().registKeeperInfoToPcs(new KeeperModel().getKeeperInfo("rcpt-kp-rcpt-go1"));
		new AnimalModel().registAnimalInfoToPcs(new AnimalModel().getAnimalInfo("rcpt-an-rcpt-go1"));
		return "rcpt-an-rcpt-go1";
	}
}
