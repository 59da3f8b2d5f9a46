/*
 * Opens the print settings as display 317 and works its tab controllers, reached by reflection
 * through field. pick selects radios on the FX thread inside onFx, and the save handler is pressed
 * by name. One test saves several choices, reloads the config file and opens the screen again to
 * find them selected. The other combines copies with A5 paper for the medical detail and expects
 * the paper-size message.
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

import com.belnonex.jp.kiki.util.ConfigurationAccess;

import javafx.scene.control.RadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The print settings with their seven tabs. The choices are saved to the cloud server and
 * the database (the medical-detail print way to the config file) and shown again after a restart;
 * a copy on a paper size too small for it is refused with its message.
 */
class PrintSettingControllerTest {

	/**
	 * Signs in once for both tests.
	 */
	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	/**
	 * tab is a nested tab controller taken from the screen's controller by field. Callers run this
	 * inside onFx because it changes a control.
	 */
	private static void pick(Object tab, String radio) throws Exception {
		((RadioButton) field(tab, radio)).setSelected(true);
	}

	@Test
	void choicesAreSavedAndShownAgainAfterRestart() throws Exception {
		PrintSettingController c = open("PrintSetting", "mainStage", 317, null);
		// onFx returns a value, so the block ends with return null.
		onFx(() -> {
			pick(field(c, "mMedicalPrintController"), "mMedicalDuplicateNo");
			pick(field(c, "mMedicalPrintController"), "mMedicalDetailPrintFromAdobe");
			pick(field(c, "mRabiesPrintController"), "mRabiesDateJapaneseCalendar");
			pick(field(c, "mDirectMailPrintController"), "mDirectMailHonorificRespect");
			pick(field(c, "mPaperSizePrintController"), "mPaperSizeMedicalDetailB5");
			return null;
		});
		press(c, "onClickSaveButton");
		// Saving passed if no fail-update message appeared.
		assertFalse(dialogShows(message("Error_FailUpdate")));

		// The config is cleared and read again from the file, so the check below sees what was
		// written and not what was held in memory.
		ConfigurationAccess.clearConfig();
		assertTrue(ConfigurationAccess.initConfig());
		// "1" is the value written for the medical-detail print choice picked above.
		assertEquals("1", ConfigurationAccess.getConfig("print_setting_medical_detail_print"));

		// A new open of the screen must read the saved choices back into its radios.
		PrintSettingController again = open("PrintSetting", "mainStage", 317, null);
		onFx(() -> {
			assertTrue(((RadioButton) field(field(again, "mMedicalPrintController"), "mMedicalDuplicateNo")).isSelected());
			assertTrue(((RadioButton) field(field(again, "mRabiesPrintController"), "mRabiesDateJapaneseCalendar")).isSelected());
			assertTrue(((RadioButton) field(field(again, "mDirectMailPrintController"), "mDirectMailHonorificRespect")).isSelected());
			assertTrue(((RadioButton) field(field(again, "mPaperSizePrintController"), "mPaperSizeMedicalDetailB5")).isSelected());
			return null;
		});
	}

	@Test
	void copyOnTooSmallPaperIsRefused() throws Exception {
		PrintSettingController c = open("PrintSetting", "mainStage", 317, null);
		onFx(() -> {
			pick(field(c, "mMedicalPrintController"), "mMedicalDuplicateYes");
			pick(field(c, "mPaperSizePrintController"), "mPaperSizeMedicalDetailA5");
			return null;
		});
		// Dialogs left open are closed first, so only a dialog raised by this save can satisfy the
		// check.
		ReceptionScreens.closeDialogs();
		press(c, "onClickSaveButton");
		assertTrue(dialogShows(message("PrintSetting_Validate_PaperSizeCombination")));
	}
}
