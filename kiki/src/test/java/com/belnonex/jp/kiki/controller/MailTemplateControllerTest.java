/*
 * Runs the mail template form end to end through the DmScreens and ReceptionScreens helpers, with
 * one login shared by every test from @BeforeAll. newTemplate opens the mail settings on mainStage
 * and presses the new button. It waits for the form on PopupStage and types a name, subject and
 * body. Each test then presses save and polls with waitFor until the list, the popup stage or a
 * dialog shows the outcome. Results are checked in the local mailTemplate table and, for a
 * successful save, on the server through getODataList. Names end in System.nanoTime so that tests
 * and reruns do not trip the duplicate-name check.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MailTemplateBean;
import com.belnonex.jp.kiki.model.MailTemplateModel;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputControl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A mail template is written on the template form (screen 410) opened from the mail
 * settings (339), saved to the cloud server and the local database, and listed; the form refuses
 * an empty or duplicate name.
 */
class MailTemplateControllerTest {

	@BeforeAll
	static void login() throws Exception {
		DmScreens.login();
	}

	/**
	 * Sets the text of the control with the given id on PopupStage, on the FX thread; the
	 * TextInputControl cast covers both text fields and the body's text area.
	 */
	static void type(String id, String text) throws Exception {
		onFx(() -> {
			((TextInputControl) ReceptionScreens.node("PopupStage", id)).setText(text);
			return null;
		});
	}

	/** Opens the mail settings and its 新規作成 form, filled in. */
	static void newTemplate(String name) throws Exception {
		DmScreens.open("MailTemplate", "mainStage", 339, null);
		DmScreens.fire("mainStage", "mCreateNewButton");
		// The form counts as ready once its save button exists; typing before that point would
		// find no fields to fill.
		ReceptionScreens.waitFor("the template form", () -> ReceptionScreens.node("PopupStage", "mSaveButton") != null);
		type("mTemplateName", name);
		type("mSubject", "ワクチン接種のご案内");
		type("mBody", "{飼主名}様\n接種の時期です。");
	}

	@Test
	void aNewTemplateIsSavedAndListed() throws Exception {
		String name = "接種案内 " + System.nanoTime();
		newTemplate(name);
		DmScreens.fire("PopupStage", "mSaveButton");
		ReceptionScreens.waitFor("the template saved", () -> {
			ComboBox<?> names = ReceptionScreens.node("mainStage", "mTemplateName");
			// Items are matched with String.valueOf and contains, so an entry that shows the name
			// with other text around it still counts.
			return names.getItems().stream().anyMatch(item -> String.valueOf(item).contains(name));
		});
		String id = ReceptionScreens.value("SELECT id FROM mailTemplate WHERE templateName = ? AND deleteFlag = 0", name);
		assertEquals("ワクチン接種のご案内", ReceptionScreens.value("SELECT subject FROM mailTemplate WHERE id = ?", id));
		// The name is put straight into the OData filter inside quotes, and exactly one matching
		// entity must be on the server.
		assertTrue(KikiApplication.KikiDao.getODataList(KikiApplication.LoginUser.getHospitalId(), "mailtemplate",
				"templateName eq '" + name + "'", 0, 0, null).size() == 1);
	}

	@Test
	void aDuplicateNameIsRefused() throws Exception {
		String name = "重複 " + System.nanoTime();
		newTemplate(name);
		DmScreens.fire("PopupStage", "mSaveButton");
		// The first save counts as done once the popup is gone or hidden, so the second
		// newTemplate starts from a closed form.
		ReceptionScreens.waitFor("the first saved", () -> KikiApplication.getStage("PopupStage") == null
				|| !KikiApplication.getStage("PopupStage").isShowing());
		newTemplate(name);
		DmScreens.fire("PopupStage", "mSaveButton");
		String exists = KikiApplication.Message.getMessage("MailTemplateRegist_Exist_Error");
		ReceptionScreens.waitFor("the duplicate message", () -> ReceptionScreens.dialogTextsNow().contains(exists));
		// One non-deleted row with the name remains, so the refused second save wrote nothing
		// locally.
		assertEquals("1", ReceptionScreens.value("SELECT COUNT(*) FROM mailTemplate WHERE templateName = ? AND deleteFlag = 0", name));
		ReceptionScreens.closeDialogs();
	}

	@Test
	void anEditOfATemplateChangedElsewhereIsReportedAsStale() throws Exception {
		String name = "更新競合 " + System.nanoTime();
		newTemplate(name);
		DmScreens.fire("PopupStage", "mSaveButton");
		ReceptionScreens.waitFor("the template saved", () -> KikiApplication.getStage("PopupStage") == null
				|| !KikiApplication.getStage("PopupStage").isShowing());
		String id = ReceptionScreens.value("SELECT id FROM mailTemplate WHERE templateName = ? AND deleteFlag = 0", name);

		// 修正 opens the form on the saved template (411) with the server's ETag
		DmScreens.fire("mainStage", "mCorrectionButton");
		ReceptionScreens.waitFor("the edit form", () -> ReceptionScreens.node("PopupStage", "mSaveButton") != null);
		assertEquals(name, onFx(() -> ((TextInputControl) ReceptionScreens.node("PopupStage", "mTemplateName")).getText()));
		// meanwhile another terminal changes it
		MailTemplateModel model = new MailTemplateModel(KikiApplication.getAuthInfo());
		// Another terminal is played by loading the saved template through the model and updating
		// it with "*" in place of a specific ETag, while the form still holds the ETag it was
		// opened with.
		MailTemplateBean other = model.getMailTemplateByMailTemplateId(id);
		other.setSubject("他の端末で変更");
		model.updateToPcs(other, "*");

		type("mSubject", "この端末で変更");
		DmScreens.fire("PopupStage", "mSaveButton");
		String stale = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
		ReceptionScreens.waitFor("the stale-data message", () -> ReceptionScreens.dialogTextsNow().contains(stale));
		// The local subject still holds the first saved value, so neither this form's edit nor the
		// other update reached the local table.
		assertEquals("ワクチン接種のご案内", ReceptionScreens.value("SELECT subject FROM mailTemplate WHERE id = ?", id));
		ReceptionScreens.closeDialogs();
	}

	@Test
	void anEmptyNameIsRefusedWithItsMessage() throws Exception {
		// An empty name is typed while subject and body are still filled, so the refusal can only
		// come from the name.
		newTemplate("");
		DmScreens.fire("PopupStage", "mSaveButton");
		String label = KikiApplication.Message.getMessage("MailTemplateRegist_Caption_TemplateName");
		// The required message is only expected to contain the name field's caption, so contains
		// is used rather than equality.
		ReceptionScreens.waitFor("the required message", () -> ReceptionScreens.dialogTextsNow().contains(label));
		// No row with an empty name may exist; value is expected to give back null when nothing
		// matches.
		assertNull(ReceptionScreens.value("SELECT id FROM mailTemplate WHERE templateName = ?", ""));
		ReceptionScreens.closeDialogs();
	}
}
