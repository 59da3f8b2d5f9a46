/*
 * Drives the login screen and the login sync through TestEnv and the shared ReceptionScreens.onFx
 * helper. The first test logs in with TestEnv.login. It then checks that the local sex table has
 * rows and that StaffModel keeps the MD5 of the test password as the offline password. The other
 * tests start the application, build Login.fxml on a new Stage registered as PopupStage, fill in
 * the fields and fire the login button. They then poll through waitForText until the expected
 * message shows. waitForText gives back the first non-empty text, or "" once its 30 seconds are
 * spent, so a wrong message fails the equality check rather than a timeout.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** Sign-in on the login screen against the stand-in cloud server, and the login sync. */
class LoginControllerTest {

	@Test
	void loginSyncFillsTheLocalMastersAndKeepsTheOfflinePassword() throws Exception {
		// The checks below read tables that the login has already written, so this sign-in must
		// finish before any query runs.
		TestEnv.login();

		// Any row in the sex master counts as proof that masters reached the local database; the
		// count only has to be above zero.
		ResultSet rs = KikiApplication.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM sex");
		rs.next();
		assertTrue(rs.getInt(1) > 0);
		StaffModel staffModel = new StaffModel(KikiApplication.getAuthInfo());
		// The stored offline password must equal CommonUtil's MD5 digest of the plain test
		// password, not the password itself.
		assertEquals(CommonUtil.stringToMD5(TestEnv.PASSWORD), staffModel.getOfflinePaswordByUserId(TestEnv.USER_ID));
	}

	@Test
	void wrongPasswordIsRefusedWithTheScreensMessage() throws Exception {
		TestEnv.start();
		// The scene is handed back from the FX thread so that the error label can be looked up in
		// it while polling.
		Scene scene = showLogin(TestEnv.USER_ID, "wrong");

		String expected = KikiApplication.Message.getMessage("Login_AuthenticationError");
		// The label is empty while the login runs, so waitForText polls until it gets text; any
		// other non-empty text fails the equality check at once.
		assertEquals(expected, waitForText(() -> ((Label) scene.lookup("#mErrorMsg")).getText()));
	}

	@Test
	void theServiceContractCheckRefusesAHospitalWithoutContract() throws Exception {
		TestEnv.start();
		// the data-structure version is on the server already
		KikiApplication.getAuthInfo().setLoginId(TestEnv.USER_ID);
		KikiApplication.getAuthInfo().setLoginPassword(TestEnv.PASSWORD);
		KikiApplication.LoginUser.setHospitalId(TestEnv.CONTRACT_NO);
		// authHospitalCell runs after the login ID, password and hospital ID are set above, and
		// the version check runs after it, so these steps keep this order.
		KikiApplication.KikiDao.authHospitalCell();
		CommonUtil.checkDataStructureVersion();

		showLogin(TestEnv.USER_ID, TestEnv.PASSWORD);

		String refusal = KikiApplication.Message.getMessage("Login_ConnectError");
		// dialogText gives back "" until some window shows a label or text area equal to the
		// refusal, and that keeps waitForText polling.
		assertEquals(refusal, waitForText(() -> dialogText(refusal)));
	}

	/** Shows the login screen as the start does, fills it in and presses the login button. */
	private static Scene showLogin(String userId, String password) throws Exception {
		// Creating and showing a Stage must happen on the JavaFX application thread, so the whole
		// block runs through ReceptionScreens.onFx and its scene is the result.
		return ReceptionScreens.onFx(() -> {
			FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/Login.fxml");
			Stage stage = new Stage();
			stage.setScene(new Scene(fxml.getParent()));
			// The stage is stored under the PopupStage key so that the application can reach it by
			// that key while the login runs.
			KikiApplication.putPrimaryStageMap("PopupStage", stage);
			stage.show();
			Scene scene = stage.getScene();
			((TextField) scene.lookup("#mUserId")).setText(userId);
			((TextField) scene.lookup("#mPassword")).setText(password);
			((TextField) scene.lookup("#mContractNo")).setText(TestEnv.CONTRACT_NO);
			((Button) scene.lookup("#mLoginButton")).fire();
			return scene;
		});
	}

	/** The text of a shown window's label that equals the given text, or "". */
	private static String dialogText(String text) {
		// Every open window is searched, so the refusal is found on whichever stage shows it;
		// windows without a scene are skipped.
		for (Window window : Window.getWindows()) {
			if (window.getScene() != null) {
				// Nodes are matched by the label and text-area style classes, and each match is
				// cast to Label or TextArea before its text is compared.
				for (Node node : window.getScene().getRoot().lookupAll(".label")) {
					if (text.equals(((Label) node).getText())) {
						return text;
					}
				}
				for (Node node : window.getScene().getRoot().lookupAll(".text-area")) {
					if (text.equals(((javafx.scene.control.TextArea) node).getText())) {
						return text;
					}
				}
			}
		}
		return "";
	}

	/** Polls the FX thread for a non-empty text for up to 30 seconds. */
	private static String waitForText(Callable<String> text) throws Exception {
		String value = "";
		// 300 tries with a 100 ms sleep before each give the 30-second limit; the loop stops at
		// the first non-empty value.
		for (int i = 0; i < 300 && value.isEmpty(); i++) {
			Thread.sleep(100);
			// Each read goes through onFx, so the scene lookups in the callable run on the FX
			// thread.
			value = ReceptionScreens.onFx(text);
		}
		return value;
	}
}
