/*
 * Tests the hospital information screen. openScreen opens it and ticks the first hospital class
 * box, so every save passes the class requirement. A save is checked on the server record read
 * through HospitalModel; the first test also checks the local data and a reopened screen. The
 * conflict test opens two screens on the same record and saves the second, then the first, whose
 * ETag is by then old. The logo test checks that a large image is scaled when it is loaded.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.dialogShows;
import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.HospitalModel;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Hospital information. A change is saved to the cloud server and the database and read
 * back when the screen opens again; an empty name is refused, and a save over a record someone
 * else changed meanwhile (stale ETag) is reported.
 */
class HospitalRegistControllerTest {

	/**
	 * Logs in once before all tests, because the models used here take the login's auth info.
	 */
	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	private static HospitalRegistController openScreen() throws Exception {
		HospitalRegistController c = open("HospitalRegist", "mainStage", 401, null);
		onFx(() -> {
			// a hospital class is required; the stand-in's hospital has none yet
			Node first = ((VBox) field(c, "mHospitalClassBox")).getChildren().get(0);
			((CheckBox) first).setSelected(true);
			return null;
		});
		return c;
	}

	/**
	 * Element 0 of getPcsDataAndEtag is the hospital JSON; the ETag at index 1 is not needed here.
	 */
	private static JSONObject serverHospital() throws Exception {
		return (JSONObject) new HospitalModel(KikiApplication.getAuthInfo()).getPcsDataAndEtag()[0];
	}

	@Test
	void changedInformationIsSavedAndReadBack() throws Exception {
		HospitalRegistController c = openScreen();
		onFx(() -> {
			((TextField) field(c, "mHospitalName")).setText("テスト動物病院");
			((TextField) field(c, "mDirectorName")).setText("院長 花子");
			return null;
		});
		press(c, "onClickSaveButton");
		assertEquals("テスト動物病院", serverHospital().get("name"));
		// Checks the same name through a model made without auth info, so the save is seen beyond
		// the server record.
		assertEquals("テスト動物病院", new HospitalModel().getHospitalData().getName());

		HospitalRegistController again = openScreen();
		onFx(() -> {
			assertEquals("テスト動物病院", ((TextField) field(again, "mHospitalName")).getText());
			assertEquals("院長 花子", ((TextField) field(again, "mDirectorName")).getText());
			return null;
		});
	}

	@Test
	void emptyNameIsRefused() throws Exception {
		HospitalRegistController c = openScreen();
		onFx(() -> {
			((TextField) field(c, "mHospitalName")).setText("");
			return null;
		});
		press(c, "onClickSaveButton");
		assertTrue(dialogShows(message("HospitalRegist_NameNotInputError")));
	}

	@Test
	void saveOverAnotherTerminalsChangeIsReported() throws Exception {
		HospitalRegistController first = openScreen();
		// Both screens read the same version before either saves, so the first screen's later save
		// carries an old ETag.
		HospitalRegistController second = openScreen();
		onFx(() -> {
			((TextField) field(second, "mFaxNumber")).setText("03-1111-2222");
			return null;
		});
		press(second, "onClickSaveButton");
		// Closes the second save's dialogs, so the check below concerns only the first screen's
		// save.
		ReceptionScreens.closeDialogs();
		onFx(() -> {
			((TextField) field(first, "mFaxNumber")).setText("03-3333-4444");
			return null;
		});
		press(first, "onClickSaveButton");
		assertTrue(dialogShows(message("Error_Fail_Common_Lock_Other_Update_End")));
		// The refused save leaves the second screen's fax number on the server.
		assertEquals("03-1111-2222", serverHospital().get("faxNo"));
	}

	@Test
	void largeGrayLogoWithTransparencyIsShrunkAndShown() throws Exception {
		HospitalRegistController c = openScreen();
		// a 600 x 600 gray PNG with an alpha channel (read back as a custom image type)
		Path png = Files.createTempFile("logo", ".png");
		// A gray color model with alpha, so ImageIO writes a gray-plus-alpha PNG that reads back
		// as a custom image type rather than a standard one.
		ColorModel gray = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		ImageIO.write(new BufferedImage(gray, gray.createCompatibleWritableRaster(600, 600), false, null), "png", png.toFile());
		onFx(() -> {
			c.setImage(png);
			// setImage runs on the FX thread here. The 600-pixel-wide image comes back 500 pixels
			// wide, so the screen shrinks it.
			assertEquals(500, ((ImageView) field(c, "mHospitalLogo")).getImage().getWidth());
			return null;
		});
	}
}
