/*
 * Exercises the environment settings screen end to end. Each test opens it through openScreen,
 * sets controls on the FX thread through field access, presses the save handler, and reads the
 * outcome from whether SettingStage is still open and which dialog texts appear. A good save
 * closes the window; a refused one leaves it open. The restart test clears and reloads the
 * configuration, reopens the screen and also reads the hospital record from the server. The lab
 * test changes the hospital record and the configuration first, and this file does not undo those
 * changes.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.dialogShows;
import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.util.ConfigurationAccess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The environment settings. The switches and folders go to the config file, the hospital
 * options to the cloud server and the database; both are there again after a restart. The
 * FUJIFILM lab login is checked against its stand-in, and wrong input is refused with its message.
 */
class EnvironmentSettingControllerTest {

	/**
	 * Logs in once before all tests, because the models used here take the login's auth info.
	 */
	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	/**
	 * Every test opens the screen through here, so all of them use the same screen number and
	 * stage, with null as the last argument.
	 */
	private static EnvironmentSettingController openScreen() throws Exception {
		return open("EnvironmentSetting", "SettingStage", 314, null);
	}

	@Test
	void settingsAreSavedAndSeenAgainAfterRestart() throws Exception {
		// Fresh temporary folders give paths that cannot be left over from an earlier run, so
		// reading them back proves that this save wrote them.
		Path headline = Files.createTempDirectory("epark-out");
		Path cooperation = Files.createTempDirectory("epark-in");
		EnvironmentSettingController c = openScreen();
		// Controls are changed on the FX thread. The lambda returns null only because onFx expects
		// a result.
		onFx(() -> {
			((CheckBox) field(c, "mEparkCooperationClient")).setSelected(true);
			((Label) field(c, "mEparkHeadlineFolder")).setText(headline.toString());
			((Label) field(c, "mEparkCooperationFolder")).setText(cooperation.toString());
			((CheckBox) field(c, "mVmoCooperationClient")).setSelected(false);
			((CheckBox) field(c, "mReceptionConfirmation")).setSelected(true);
			((RadioButton) field(c, "mUnitDepositHidden")).setSelected(true);
			((TextField) field(c, "mKarteNoFirst")).setText("6");
			return null;
		});
		press(c, "onClickSaveButton");
		// The supplier form of the message collects the dialog texts only when the assertion
		// fails.
		assertFalse(MastersScreens.isOpen("SettingStage"), () -> "the settings window closes after a good save; dialogs: " + texts());

		// a restart: the config file is read again and the screen reads the server anew
		ConfigurationAccess.clearConfig();
		assertTrue(ConfigurationAccess.initConfig());
		// The checkbox ticked above is stored as the text "1".
		assertEquals("1", ConfigurationAccess.getConfig("epark_cooperate_client"));
		assertEquals(headline.toString(), ConfigurationAccess.getConfig("epark_headline_folder"));

		EnvironmentSettingController again = openScreen();
		onFx(() -> {
			assertTrue(((CheckBox) field(again, "mEparkCooperationClient")).isSelected());
			assertEquals(cooperation.toString(), ((Label) field(again, "mEparkCooperationFolder")).getText());
			assertTrue(((CheckBox) field(again, "mReceptionConfirmation")).isSelected());
			assertTrue(((RadioButton) field(again, "mUnitDepositHidden")).isSelected());
			assertEquals("6", ((TextField) field(again, "mKarteNoFirst")).getText());
			return null;
		});
		// what the cloud server holds
		JSONObject hospital = (JSONObject) new HospitalModel(KikiApplication.getAuthInfo()).getPcsDataAndEtag()[0];
		// String.valueOf compares the field as text, whatever JSON type the server returns for it.
		assertEquals("6", String.valueOf(hospital.get("karteNoFirstDigit")));
	}

	@Test
	void unequalPasswordsAreRefusedWithTheirMessage() throws Exception {
		EnvironmentSettingController c = openScreen();
		onFx(() -> {
			// The download password lives in a nested controller. Unticking its no-password box
			// and then calling the box's handler does what a user click would, so the screen
			// treats a password as set.
			EnvironmentSettingPasswordController download = field(c, "mPasswordDownloadController");
			((CheckBox) field(download, "mNotSetPassword")).setSelected(false);
			download.onClickNotSetPasswordCheck(null);
			((TextField) field(download, "mPassword")).setText("abc12345");
			((TextField) field(download, "mPasswordCheck")).setText("abc99999");
			return null;
		});
		press(c, "onClickSaveButton");
		assertTrue(MastersScreens.isOpen("SettingStage"), "nothing is saved");
		// The expected text is the mismatch message formatted with the display name of the
		// download password.
		assertTrue(dialogShows(String.format(message("EnvironmentSetting_PasswordNotMatchError"),
				message("EnvironmentSetting_Password_Download"))));
	}

	@Test
	void fujifilmLoginIsCheckedAgainstTheLab() throws Exception {
		// the lab option is switched on for the hospital on the server, as the vendor does
		HospitalModel model = new HospitalModel(KikiApplication.getAuthInfo());
		// Index 0 holds the hospital JSON and index 1 its ETag, which the update needs in order to
		// be accepted.
		Object[] data = model.getPcsDataAndEtag();
		HospitalBean hospital = model.jsonToBean((JSONObject) data[0]);
		hospital.setExtExamOption(1);
		model.updateHospitalDataToPcs(hospital, (String) data[1]);
		// The local update and the commit make the switched-on option visible to the screen opened
		// next.
		model.updateHospitalData();
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		HashMap<String, String> config = new HashMap<String, String>();
		// Points the lab check at a path on the same server as pcs_url.
		config.put("fujifilm_exam_url", ConfigurationAccess.getConfig("pcs_url") + "/fujifilm/examlist/");
		ConfigurationAccess.setConfig(config);

		EnvironmentSettingController c = openScreen();
		// A wrong password must be refused with the lab error and leave the window open. A fresh
		// screen is then opened for the good password.
		fillFujifilm(c, "kiki9999");
		press(c, "onClickSaveButton");
		assertTrue(dialogShows(message("EnvironmentSetting_FujiFilmExamEffectiveError")));
		assertTrue(MastersScreens.isOpen("SettingStage"));

		c = openScreen();
		fillFujifilm(c, "kiki1234");
		press(c, "onClickSaveButton");
		assertFalse(MastersScreens.isOpen("SettingStage"), () -> "a good login is saved; dialogs: " + texts());
	}

	/**
	 * Builds the message for the assertions. If reading the dialogs throws, the exception text is
	 * returned instead, so the assertion's own failure is still reported.
	 */
	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Fills the facility code, the user and both password fields. The same password goes into both
	 * fields, so only the lab's answer decides whether the save passes.
	 */
	private static void fillFujifilm(EnvironmentSettingController c, String password) throws Exception {
		onFx(() -> {
			((TextField) field(c, "mFujiFilmExamFacilityCode")).setText("1234567");
			((TextField) field(c, "mFujiFilmExamUserID")).setText("kiki");
			((TextField) field(c, "mFujiFilmExamPassword")).setText(password);
			((TextField) field(c, "mFujiFilmExamPasswordCheck")).setText(password);
			return null;
		});
	}
}
