/*
 * Checks that the mail template chooser fills the subject and body from a template stored in the
 * local mailTemplate table. The test logs in and opens the reception list to confirm that its mail
 * column is visible. It inserts one template row by SQL, opens screen 340 on PopupStage and
 * selects that template in the combo box on the FX thread. tearDown deletes the row by its fixed
 * id, so a rerun does not insert a second copy.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;

import java.sql.Timestamp;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Mail one owner from the reception list with a template. */
class MailSelectTemplateControllerTest {

	@AfterEach
	void tearDown() throws Exception {
		// Runs after the test whether or not it passed, so the fixed id rcpt-mt1 is free for the
		// next run.
		ReceptionScreens.sql("DELETE FROM mailTemplate WHERE id = ?", "rcpt-mt1");
	}

	@Test
	void choosingATemplateFillsSubjectAndBody() throws Exception {
		ReceptionScreens.login();
		// the reception list has its mail column (the hospital's mail option)
		ReceptListController list = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		assertTrue(((TableColumn<?, ?>) field(list, "mMailColumn")).isVisible());
		// The same timestamp is used for createdAt and updatedAt of the inserted row.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		ReceptionScreens.sql("INSERT INTO mailTemplate (id, templateName, subject, body, deleteFlag, createdBy, updatedBy,"
				+ " createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-mt1", "ワクチンのご案内", "ワクチンの時期です", "ご来院をお待ちしております。", 0, "test", "test", now, now, 0,
				"1.0.0.0", ReceptionScreens.CONTRACT_NO, ReceptionScreens.CONTRACT_NO);

		MailSelectTemplateController c = ReceptionScreens.open("MailSelectTemplate", "PopupStage", 340, null);
		ComboBox<String> template = field(c, "mTemplateName");
		// Index 0 is the no-selection entry, so a real template must sit above it; indexOf gives
		// -1 when the name is missing, and the next check fails on that too.
		assertEquals(KikiApplication.Message.getMessage("Common_NoSelect"), template.getItems().get(0));
		int index = template.getItems().indexOf("ワクチンのご案内");
		assertTrue(index > 0, template.getItems().toString());

		// The selection is made on the FX thread, and the fields are read straight afterwards with
		// no polling, so the fill has to happen during the selection itself.
		onFx(() -> { template.getSelectionModel().select(index); return null; });

		assertEquals("ワクチンの時期です", ((TextField) field(c, "mSubject")).getText());
		assertEquals("ご来院をお待ちしております。", ((TextArea) field(c, "mBody")).getText());
	}
}
