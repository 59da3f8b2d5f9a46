package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.dialogShows;
import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.db.CommonDBAccessor;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 94: the medicine template. A named template is registered on the cloud server and in the
 * database; a name longer than 30 characters is refused with its message.
 */
class MedicineEfficacyTemplateControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	@Test
	void namedTemplateIsRegistered() throws Exception {
		MedicineEfficacyTemplateController c = open("MedicineEfficacyTemplate", "mainStage", 433, null);
		onFx(() -> {
			((TextField) field(c, "mTemplateName")).setText("かぜセット");
			return null;
		});
		press(c, "onClickSaveButton");
		assertEquals(1, count("かぜセット"), () -> "dialogs: " + texts());
	}

	@Test
	void nameLongerThanThirtyIsRefused() throws Exception {
		MedicineEfficacyTemplateController c = open("MedicineEfficacyTemplate", "mainStage", 433, null);
		onFx(() -> {
			((TextField) field(c, "mTemplateName")).setText("あ".repeat(31));
			return null;
		});
		press(c, "onClickSaveButton");
		assertTrue(dialogShows(KikiApplication.Message.getMessage("MedicineEfficacyTemplate_Label_TemplateName")), () -> "dialogs: " + texts());
		assertEquals(0, count("あ".repeat(31)));
	}

	private static int count(String name) throws Exception {
		ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT COUNT(*) FROM medicineTemplate WHERE templateName = ?",
				new ArrayList<Object>(Arrays.asList(name)));
		rs.next();
		return rs.getInt(1);
	}

	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
