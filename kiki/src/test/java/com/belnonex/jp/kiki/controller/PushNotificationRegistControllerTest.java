/*
 * Tests the push notification form, screen 420, which opens in the pop-up stage. Login happens
 * once for the class, and before each test the logged-in user's shift display bean gets one
 * destination and an emptied confirm bean. Each test then opens the form and waits until its
 * WebView editor page has loaded, so scripts such as getContents, setContents and insertContents
 * can run at once. The form's handlers are called directly on the JavaFX thread. Each test then
 * checks what the form passed on: the confirm bean in the shift display bean, the form's error
 * messages, or a saved template.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;

import java.util.ArrayList;

import javafx.concurrent.Worker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The push notification form (screen 420): its contents editor page
 * (pushNotificationContents.html) takes and gives the contents the screen passes on, and the
 * form refuses what it cannot send.
 */
class PushNotificationRegistControllerTest {

	/**
	 * Runs once for the whole class, so every test shares one login.
	 */
	@BeforeAll
	static void login() throws Exception {
		DmScreens.login();
	}

	@BeforeEach
	void oneDestination() {
		// Before each test the destination list holds exactly one animal, so only the test that
		// empties the list is refused for having no destinations.
		ArrayList<PushNotificationSearchBean> destinations = new ArrayList<PushNotificationSearchBean>();
		PushNotificationSearchBean animal = new PushNotificationSearchBean();
		animal.setAnimalId("dm-an-form");
		destinations.add(animal);
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationSearchBeanList(destinations);
		// The confirm bean starts at null, so no earlier test's contents refill a newly opened
		// form, and the empty-title test can assert null to show nothing was passed on.
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(null);
	}

	/** Waits until the contents editor page of the pop-up has loaded. */
	static void awaitEditor() throws Exception {
		// Polls until the WebView exists and its load worker has reached SUCCEEDED, because the
		// page's script functions are not defined until the page has loaded.
		ReceptionScreens.waitFor("the contents editor page", () -> {
			WebView view = ReceptionScreens.node("PopupStage", "mContentsWebView");
			return view != null && view.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED;
		});
	}

	/** Runs a script on the contents editor page of the pop-up. */
	static Object editorScript(String script) throws Exception {
		// Goes through onFx because a WebEngine may only be used on the JavaFX application thread;
		// returns whatever the script returns, such as the contents string from getContents().
		return onFx(() -> ((WebView) ReceptionScreens.node("PopupStage", "mContentsWebView")).getEngine().executeScript(script));
	}

	static PushNotificationRegistController open() throws Exception {
		// Awaits the editor before returning, so every caller can script the contents page right
		// away.
		PushNotificationRegistController form = DmScreens.open("PushNotificationRegist", "PopupStage", 420, null);
		awaitEditor();
		return form;
	}

	@Test
	void contentsComingBackFromTheConfirmationAreEditedAndPassedOn() throws Exception {
		PushNotificationConfirmBean back = new PushNotificationConfirmBean();
		back.setTitle("狂犬病のお知らせ");
		back.setMessage("注射の時期です。");
		back.setInformation("<p>受付は<b>9時</b>から</p>");
		// Set before the form opens, to play the contents coming back from the confirmation
		// screen; the form loads its title, message and HTML contents from this bean.
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(back);
		PushNotificationRegistController form = open();
		assertEquals("狂犬病のお知らせ", onFx(() -> ((TextField) field(form, "mTitleText")).getText()));
		assertTrue(editorScript("getContents()").toString().contains("<b>9時</b>"));
		// Appends to the loaded contents, so the information passed on must contain both the
		// original bold text and the inserted italic text.
		editorScript("insertContents('<i>駐車場あり</i>')");

		onFx(() -> {
			form.onClickConfirmButton(null);
			return null;
		});
		// The bean the confirm handler stored is what the confirmation screen would receive.
		PushNotificationConfirmBean passed = KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationConfirmBean();
		assertEquals("注射の時期です。", passed.getMessage());
		assertTrue(passed.getInformation().contains("<b>9時</b>") && passed.getInformation().contains("<i>駐車場あり</i>"),
				passed.getInformation());
		ReceptionScreens.closeDialogs();
	}

	@Test
	void anInsertTagGoesIntoTheTitleByDefault() throws Exception {
		PushNotificationRegistController form = open();
		onFx(() -> {
			// With no other field chosen, the tag goes into the title; the title starts empty, so
			// afterwards it equals exactly the tag's message text.
			form.onClickInsertTagAnimalNameButton(null);
			return null;
		});
		assertEquals(KikiApplication.Message.getMessage("PushNotification_InsertTag_AnimalName"),
				onFx(() -> ((TextField) field(form, "mTitleText")).getText()));
	}

	@Test
	void aTemplateIsSavedAndChosenAgain() throws Exception {
		PushNotificationRegistController form = open();
		// The nanoTime suffix makes the template name unique, so the combo box filter below finds
		// this run's template and not one saved earlier under the same label.
		String name = "フィラリア " + System.nanoTime();
		onFx(() -> {
			((TextField) field(form, "mTitleText")).setText("フィラリア予防のお知らせ");
			((TextArea) field(form, "mBodyText")).setText("投薬の時期です。");
			return null;
		});
		// setContents replaces whatever the editor held, so the chosen template must bring back
		// exactly this underlined text.
		editorScript("setContents('<p>予約は<u>お電話</u>で</p>')");
		onFx(() -> {
			form.onClickTemplateSaveButton(null);
			return null;
		});
		// The template's name is asked for in a separate SettingStage, so its InputText node is
		// polled for before it is filled.
		ReceptionScreens.waitFor("the template name dialog", () -> ReceptionScreens.node("SettingStage", "InputText") != null);
		onFx(() -> {
			((TextField) ReceptionScreens.node("SettingStage", "InputText")).setText(name);
			return null;
		});
		DmScreens.fire("SettingStage", "SaveButton");
		String saved = KikiApplication.Message.getMessage("PushNotification_Template_Message_Saved");
		// Waits for the saved message before closing dialogs, so the template exists before the
		// next form reads its list.
		ReceptionScreens.waitFor("the saved message", () -> ReceptionScreens.dialogTextsNow().contains(saved));
		ReceptionScreens.closeDialogs();

		// a new form lists it; choosing it fills title, message and contents
		PushNotificationRegistController next = open();
		onFx(() -> {
			ComboBox<ComboBoxBean> templates = field(next, "mTemplateComboBox");
			ComboBoxBean item = templates.getItems().stream().filter(i -> name.equals(i.getLabel())).findFirst()
					.orElseThrow(() -> new AssertionError(name + " not listed"));
			templates.getSelectionModel().select(item);
			// The combo box's action handler is called directly, with a null event, to apply the
			// chosen template to the form.
			templates.getOnAction().handle(null);
			return null;
		});
		assertEquals("フィラリア予防のお知らせ", onFx(() -> ((TextField) field(next, "mTitleText")).getText()));
		assertTrue(editorScript("getContents()").toString().contains("<u>お電話</u>"));
	}

	@Test
	void anEmptyTitleIsRefusedWithItsMessage() throws Exception {
		PushNotificationRegistController form = open();
		onFx(() -> {
			((TextArea) field(form, "mBodyText")).setText("本文");
			// Only the message is filled, so the empty title is the reason for the refusal.
			form.onClickConfirmButton(null);
			return null;
		});
		String label = KikiApplication.Message.getMessage("PushNotificationRegist_Caption_Title");
		// Matches any error that contains the title's caption, so the check does not depend on the
		// rest of the message's wording.
		assertTrue(form.getErrorMsg().stream().anyMatch(m -> m.contains(label)), form.getErrorMsg().toString());
		// Still null from the setup, which shows the refused form passed nothing on.
		assertNull(KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationConfirmBean());
		ReceptionScreens.closeDialogs();
	}

	@Test
	void aFormWithoutDestinationsIsRefused() throws Exception {
		// Replaces the setup's single destination before the form opens.
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationSearchBeanList(new ArrayList<PushNotificationSearchBean>());
		PushNotificationRegistController form = open();
		onFx(() -> {
			((TextField) field(form, "mTitleText")).setText("件名");
			((TextArea) field(form, "mBodyText")).setText("本文");
			// Title and message are both filled, so the empty destination list is the only fault
			// being checked.
			form.onClickConfirmButton(null);
			return null;
		});
		assertTrue(form.getErrorMsg().contains(KikiApplication.Message.getMessage("PushNotificationRegist_NoDestination")),
				form.getErrorMsg().toString());
		ReceptionScreens.closeDialogs();
	}
}
