/*
 * Drives the reference-setting screen through its class-registration dialog. A name is typed into
 * the dialog and saved, and the screen's combo box must then list and select it. A freshly opened
 * screen must list it too. A second save of the same name must bring up the existing-name message.
 * The screens are reached by their fx:id names after one login for the whole class.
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

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Lab reference values. A new reference set named in the class dialog is stored on the
 * cloud server and selected on the reference screen; a name already in use is refused with its
 * message.
 */
class InspectionReferenceSettingControllerTest {

	/**
	 * Runs once before all tests in the class, so they share one signed-in session.
	 */
	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	private static void register(InspectionReferenceSettingController parent, String name) throws Exception {
		InspectionClassRegistController dialog = open("InspectionClassRegist", "PopupStage", 335, parent);
		// The text is set inside onFx because JavaFX controls are touched on the FX thread; the
		// save is pressed only after that call returns.
		onFx(() -> {
			((TextField) field(dialog, "mInspectionName")).setText(name);
			return null;
		});
		press(dialog, "onClickSaveButton");
	}

	@Test
	void newReferenceSetIsStoredAndSelected() throws Exception {
		InspectionReferenceSettingController c = open("InspectionReferenceSetting", "mainStage", 323, null);
		register(c, "院内基準A");
		onFx(() -> {
			ComboBox<String> sets = field(c, "mInspectionReference");
			assertTrue(sets.getItems().contains("院内基準A"), () -> String.valueOf(sets.getItems()));
			assertEquals("院内基準A", sets.getValue());
			return null;
		});

		// seen again when the screen reopens (read from the server)
		InspectionReferenceSettingController again = open("InspectionReferenceSetting", "mainStage", 323, null);
		onFx(() -> {
			ComboBox<String> sets = field(again, "mInspectionReference");
			assertTrue(sets.getItems().contains("院内基準A"), () -> String.valueOf(sets.getItems()));
			return null;
		});

		// The same name a second time, from the reopened screen, must be refused rather than
		// stored.
		register(again, "院内基準A");
		assertTrue(dialogShows(message("InspectionClassRegist_Exist_Error")), () -> "dialogs: " + texts());
	}

	/**
	 * A failure to read the dialogs becomes its exception text, so the assertion message can still
	 * be built.
	 */
	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
