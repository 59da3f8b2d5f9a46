/*
 * Opens the current-doctor dialog with two seeded doctors and the shift bean's current doctor set
 * to rcpt-doc2. It checks the offered list and the preselection, then applies two choices through
 * setCurrentDoctorId. The login user's original current doctor is kept in mSaved and written back
 * in tearDown, because the shift display bean is shared by later tests.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;

import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The current doctor dialog before a medical detail: it offers the doctors after a no-choice entry,
 * preselects the login user's current doctor and stores the choice ("" for no choice).
 */
class CurrentDoctorSelectDialogControllerTest {

	/**
	 * Null until the test reads it; tearDown writes back whatever it holds.
	 */
	private String mSaved;

	@AfterEach
	void tearDown() throws Exception {
		KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDoctorId(mSaved);
		ReceptionScreens.clearAppointments();
	}

	@Test
	void chosenDoctorBecomesTheCurrentDoctor() throws Exception {
		ReceptionScreens.start();
		mSaved = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId();
		ReceptionScreens.clearAppointments();
		ReceptionScreens.doctor("rcpt-doc1", "獣医", "一郎");
		ReceptionScreens.doctor("rcpt-doc2", "獣医", "二郎");
		// This is set before open, so the dialog opens with 獣医 二郎 preselected.
		KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDoctorId("rcpt-doc2");

		CurrentDoctorSelectDialogController c = ReceptionScreens.open("CurrentDoctorSelectDialog", "PopupStage", 0, null);
		ComboBox<String> doctors = field(c, "mCurrentDoctor");
		assertEquals(KikiApplication.Message.getMessage("Common_NoSelect"), doctors.getItems().get(0));
		assertEquals("獣医 二郎", doctors.getSelectionModel().getSelectedItem());

		int first = doctors.getItems().indexOf("獣医 一郎");
		// first > 0 fails both when the doctor is absent (-1) and if it were at index 0, where the
		// no-choice entry sits.
		assertTrue(first > 0, doctors.getItems().toString());
		onFx(() -> {
			doctors.getSelectionModel().select(first);
			// This runs in the same FX task right after the selection, so it reads the new choice.
			c.setCurrentDoctorId();
			return null;
		});
		assertEquals("rcpt-doc1", KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId());

		onFx(() -> {
			doctors.getSelectionModel().select(0);
			c.setCurrentDoctorId();
			return null;
		});
		// The no-choice entry at index 0 is stored as an empty string, not as rcpt-doc1 or null.
		assertEquals("", KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId());
	}
}
