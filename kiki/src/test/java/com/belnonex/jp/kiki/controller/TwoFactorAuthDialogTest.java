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

import com.belnonex.jp.kiki.TestEnv;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The two-factor contact. The destination dialog asks the cloud server for a check code
 * (checkcoderequest), the code dialog confirms it (checkcodeconfirm); a wrong code is refused with
 * its message and the right one puts the phone number on the environment settings screen; a mail
 * address whose domain has no mail server is refused.
 */
class TwoFactorAuthDialogTest {

	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	@Test
	void phoneNumberIsConfirmedWithTheCodeTheServerSent() throws Exception {
		EnvironmentSettingController env = open("EnvironmentSetting", "SettingStage", 314, null);
		press(env, "onClickTwoFactorAuthPhoneNumberSettingButton");
		Window destination = waitFor("#mPhoneNumberForConfirmation");
		onFx(() -> {
			((TextField) destination.getScene().lookup("#mPhoneNumber")).setText("09012345678");
			((TextField) destination.getScene().lookup("#mPhoneNumberForConfirmation")).setText("09012345678");
			((Button) destination.getScene().lookup("#mTransmissionButton")).fire();
			return null;
		});
		Window codeDialog = waitFor("#mSecurityCode");

		enterCode(codeDialog, "000000".equals(sentCode()) ? "111111" : "000000");
		assertTrue(dialogShows(message("TwoFactorAuthSecurityCodeInputDialog_SecurityCodeNotMatchError")), () -> "dialogs: " + texts());
		ReceptionScreens.closeDialogs();

		codeDialog = waitFor("#mSecurityCode");
		enterCode(codeDialog, sentCode());
		for (int i = 0; i < 40 && !"09012345678".equals(onFx(() -> ((Label) field(env, "mPhoneNumber")).getText())); i++) {
			Thread.sleep(250);
		}
		assertEquals("09012345678", onFx(() -> ((Label) field(env, "mPhoneNumber")).getText()), () -> "dialogs: " + texts());
	}

	@Test
	void emailAddressWithoutAMailDomainIsRefused() throws Exception {
		EnvironmentSettingController env = open("EnvironmentSetting", "SettingStage", 314, null);
		press(env, "onClickTwoFactorAuthEmailAddressSettingButton");
		Window destination = waitFor("#mEmailAddressForConfirmation");
		onFx(() -> {
			((TextField) destination.getScene().lookup("#mEmailAddress")).setText("clinic@no-such-domain.invalid");
			((TextField) destination.getScene().lookup("#mEmailAddressForConfirmation")).setText("clinic@no-such-domain.invalid");
			((Button) destination.getScene().lookup("#mTransmissionButton")).fire();
			return null;
		});
		assertTrue(dialogShows(message("TwoFactorAuthSecurityCodeDestinationInputDialog_EmailAddressDomainError")), () -> "dialogs: " + texts());
	}

	private static void enterCode(Window dialog, String code) throws Exception {
		onFx(() -> {
			((TextField) dialog.getScene().lookup("#mSecurityCode")).setText(code);
			((Button) dialog.getScene().lookup("#mTransmissionButton")).fire();
			return null;
		});
		Thread.sleep(500);
		ReceptionScreens.settle();
	}

	/** The code the stand-in made for the pending request (it only logs it, as a mail would carry it). */
	private static String sentCode() throws Exception {
		// the stand-in writes its store.json a moment after the request
		for (int i = 0; i < 40; i++) {
			String store = Files.readString(TestEnv.serverDataFolder().toPath().resolve("store.json"), StandardCharsets.UTF_8);
			JsonObject codes = JsonParser.parseString(store).getAsJsonObject().getAsJsonObject("checkCodes");
			if (codes != null && codes.size() == 1) {
				return codes.entrySet().iterator().next().getValue().getAsString();
			}
			Thread.sleep(250);
		}
		throw new AssertionError("no pending check code on the stand-in");
	}

	/** The open window that holds a node with this selector (the dialogs register stages of their own). */
	private static Window waitFor(String selector) throws Exception {
		for (int i = 0; i < 60; i++) {
			Window w = onFx(() -> {
				for (Window win : new ArrayList<Window>(Window.getWindows())) {
					if (win.isShowing() && win.getScene() != null) {
						Node n = win.getScene().lookup(selector);
						if (n != null) {
							return win;
						}
					}
				}
				return null;
			});
			if (w != null) {
				return w;
			}
			Thread.sleep(250);
		}
		assertNotNull(null, selector + " opens; dialogs: " + texts());
		return null;
	}

	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
