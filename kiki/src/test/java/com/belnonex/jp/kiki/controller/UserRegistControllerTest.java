/*
 * Drives the user registration screen through its controller's fields, then checks the saved user
 * in three places: the StaffModel lookup by user id, the table on the user management screen, and
 * a new sign-in through KikiDao. fill opens the registration screen and fills every field, using
 * select to pick combo items by id, and each test presses save on the controller it returns. The
 * class logs in once for all its tests, so the sign-in test must put the shared AuthInfo
 * credentials back when it is done.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.dialogShows;
import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.StaffListTableViewData;
import com.belnonex.jp.kiki.model.StaffModel;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Users. A user added on the registration screen is stored on the cloud server and in the
 * database, is listed by the user management screen and can sign in; a user id already taken is
 * refused with its message.
 */
class UserRegistControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	/**
	 * Returns the controller still open and unsaved, so each test chooses when to press save.
	 */
	private static UserRegistController fill(String userId) throws Exception {
		UserRegistController c = open("UserRegist", "SettingStage", 311, null);
		onFx(() -> {
			((TextField) field(c, "mUserFamilyName")).setText("看護");
			((TextField) field(c, "mUserFirstName")).setText("花子");
			((TextField) field(c, "mUserFamilyNameKana")).setText("カンゴ");
			((TextField) field(c, "mUserFirstNameKana")).setText("ハナコ");
			((TextField) field(c, "mUserId")).setText(userId);
			((TextField) field(c, "mPassWord")).setText("nurse123");
			((TextField) field(c, "mPassWordConfirm")).setText("nurse123");
			// Job and role are picked by item id, not by position, so the test still works if the
			// lists change order.
			select(field(c, "mJob"), 11990003);
			select(field(c, "mRole"), 11990003);
			return null;
		});
		return c;
	}

	/**
	 * Selects the first item whose id matches. If none matches, it throws with the full item list,
	 * so a missing option shows what the box did hold.
	 */
	private static void select(ComboBox<ComboBoxBean> box, int itemId) {
		for (ComboBoxBean item : box.getItems()) {
			if (item.getItemId() == itemId) {
				box.getSelectionModel().select(item);
				return;
			}
		}
		throw new AssertionError("no item " + itemId + " in " + box.getItems());
	}

	@Test
	void addedUserIsListedAndCanSignIn() throws Exception {
		UserRegistController c = fill("nurse1");
		press(c, "onClickSaveButton");
		StaffBean staff = StaffModel.getStaffInfoByUserId("nurse1", 0);
		assertNotNull(staff, () -> "stored; dialogs: " + texts());
		// Replaces any full-width space in the stored name with an ASCII space, so the check
		// passes whichever separator the name was saved with.
		assertEquals("看護 花子", staff.getName().replace('　', ' '));

		UserManagementController list = open("UserManagement", "mainStage", 302, null);
		onFx(() -> {
			TableView<StaffListTableViewData> table = field(list, "mUserList");
			assertTrue(table.getItems().stream().anyMatch(r -> "nurse1".equals(r.staffBeanProperty().get().getUserId())));
			return null;
		});

		// the login screen's sign-in with the new account, then back to the director
		AuthInfo auth = KikiApplication.getAuthInfo();
		// AuthInfo is shared by the whole application, so the finally block restores the
		// director's id and password and signs in again; otherwise the rest of the class would run
		// as the new user.
		try {
			auth.setLoginId("nurse1");
			auth.setLoginPassword("nurse123");
			KikiApplication.KikiDao.authHospitalCell();
			assertNotNull(auth.getHospitalCellToken());
		} finally {
			auth.setLoginId(TestEnv.USER_ID);
			auth.setLoginPassword(TestEnv.PASSWORD);
			KikiApplication.KikiDao.authHospitalCell();
		}
	}

	@Test
	void userIdAlreadyTakenIsRefused() throws Exception {
		// This id is expected to be taken already, so the save must be refused and show the
		// duplicate-id message.
		UserRegistController c = fill("staff");
		press(c, "onClickSaveButton");
		assertTrue(dialogShows(message("UserRegist_UserIdDuplicateError")), () -> "dialogs: " + texts());
	}

	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
