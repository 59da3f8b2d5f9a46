/*
 * Runs the push notification screens end to end against the test server's /push. login puts one
 * due animal on that server and removeAnimals clears it. The main test searches (418, then 419
 * shows results), keeps only that animal checked, writes, confirms and sends the notification from
 * PopupStage, checks the pushNotification rows and the server's JSON, then opens the history (424)
 * and detail (425) and edits the contents. Other tests cover a link clicked in the confirmation's
 * web view, the send-to-all form and a model search by a past next visit. Screen work waits on
 * ReceptionScreens.waitFor because searches and sends finish later than the call that starts them.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.PushNotificationBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.bean.PushNotificationPastHistoryListTableViewData;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.model.DmSendSearchModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.concurrent.Worker;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Push notification targets are found by the push search (418/419), a
 * notification is written (420), confirmed and sent (422) to the push stand-in, and is found in
 * the history (424) and its detail (425).
 */
class PushNotificationFlowTest {

	/**
	 * Runs once for the class, before any test needs the animal or the push URL.
	 */
	@BeforeAll
	static void login() throws Exception {
		DmScreens.login();
		// the push service is the stand-in server's /push
		HashMap<String, String> config = new HashMap<String, String>();
		// Every push call of the application now goes to the test server's /push.
		config.put("push_notification_url", ConfigurationAccess.getConfig("pcs_url") + "/push");
		ConfigurationAccess.setConfig(config);
		// The animal this class works with is the one whose id the tests look for, dm-an-push.
		DmScreens.animalDue("push", "タマ", 1);
		DmScreens.onServer("push");
	}

	@AfterAll
	static void removeAnimals() throws Exception {
		// Removes what login added, so other classes' searches do not find it.
		DmScreens.clear("push");
	}

	/** Types into the text input with this fx:id on the pop-up. */
	static void type(String id, String text) throws Exception {
		// Run on the FX thread; onFx needs a returned value, hence return null.
		onFx(() -> {
			((TextInputControl) ReceptionScreens.node("PopupStage", id)).setText(text);
			return null;
		});
	}

	@Test
	void aNotificationIsWrittenSentToThePushServiceAndFoundInTheHistory() throws Exception {
		// 84: the push search on the vaccine tab finds the animal
		DmSendSearchController search = DmScreens.open("DmSendSearch", "mainStage", 418, null);
		// The vaccine tab is its own controller inside the search screen, read from its field.
		Object vaccine = field(search, "mVaccineIncludeController");
		// Plan dates from today (offset 0) to 30 days ahead.
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateStart", 0);
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateEnd", 30);
		onFx(() -> {
			// The handler is called directly with a null event.
			search.onClickSearchButton(null);
			return null;
		});
		// Results arrive later than the click, so this polls until the rows exist.
		ReceptionScreens.waitFor("the push search result", () -> DmScreens.resultRows() != null);
		// The search moves the screen to the result display 419.
		assertEquals(419, KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId());
		assertTrue(onFx(() -> DmScreens.resultRows()).stream().anyMatch(r -> "dm-an-push".equals(r.getAnimalId())));
		// only this animal stays checked (other tests' animals are not on the server)
		onFx(() -> {
			// Every row gets its flag set: true for this animal, false for the rest.
			DmScreens.resultRows().forEach(r -> r.setPrintFlag("dm-an-push".equals(r.getAnimalId())));
			return null;
		});

		// 85: write it (420), confirm it (422) and send it
		DmScreens.fire("mainStage", "mTransmission");
		// The form opens on PopupStage after the button, so this waits for its confirm button.
		ReceptionScreens.waitFor("the push notification form", () -> ReceptionScreens.node("PopupStage", "mConfirmButton") != null);
		// nanoTime makes the title unique, so the lookups by title find this run's row even when
		// earlier runs left rows.
		String title = "ワクチンのお知らせ " + System.nanoTime();
		type("mTitleText", title);
		type("mBodyText", "接種の時期です。");
		DmScreens.fire("PopupStage", "mConfirmButton");
		ReceptionScreens.waitFor("the confirmation", () -> ReceptionScreens.node("PopupStage", "mTransmissionButton") != null);
		// On the confirmation the title is a Label holding the text typed.
		assertEquals(title, onFx(() -> ((Label) ReceptionScreens.node("PopupStage", "mTitleText")).getText()));
		DmScreens.fire("PopupStage", "mTransmissionButton");
		String ok = KikiApplication.Message.getMessage("Common_OK");
		// The send asks for confirmation in a dialog, found by its message before OK is pressed.
		ReceptionScreens.waitFor("the send confirmation", () -> ReceptionScreens.dialogTextsNow().contains(
				KikiApplication.Message.getMessage("PushNotification_ConfirmSend")));
		assertTrue(ReceptionScreens.pressInDialog(ok));
		// informationId is filled once the server has answered, so a non-empty value means the
		// send finished. Checked exceptions are wrapped because the condition cannot throw them.
		ReceptionScreens.waitFor("the notification sent", () -> {
			try {
				String informationId = ReceptionScreens.value("SELECT informationId FROM pushNotification WHERE title = ?", title);
				return informationId != null && !informationId.isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// done: the pop-up closes and the main menu opens
		ReceptionScreens.waitFor("the pop-up closed", () -> KikiApplication.getStage("PopupStage") == null
				|| !KikiApplication.getStage("PopupStage").isShowing());
		ReceptionScreens.settle();
		String id = ReceptionScreens.value("SELECT id FROM pushNotification WHERE title = ?", title);
		String informationId = ReceptionScreens.value("SELECT informationId FROM pushNotification WHERE id = ?", id);
		// One destination row, because only one result row stayed checked.
		assertEquals("1", ReceptionScreens.value("SELECT COUNT(*) FROM pushNotificationDestination WHERE pushNotificationId = ?", id));

		// the push service holds it and has notified it
		Path push = TestEnv.serverDataFolder().toPath().resolve("push");
		// The server stores the notification under the informationId saved locally.
		JsonObject stored = JsonParser.parseString(Files.readString(push.resolve("informations.json"))).getAsJsonObject()
				.getAsJsonObject(informationId);
		assertNotNull(stored, informationId);
		assertEquals(title, stored.get("title").getAsString());
		assertTrue(stored.has("notifiedAt"));

		// 86: the history lists it and its detail shows it
		ReceptionScreens.closeDialogs();
		PushNotificationPastHistoryController history = DmScreens.open("PushNotificationPastHistory", "mainStage", 424, null);
		// The history fills later than open returns, so this waits for a row with this title.
		ReceptionScreens.waitFor("the history", () -> {
			TableView<PushNotificationPastHistoryListTableViewData> list = ReceptionScreens.node("mainStage", "mPastHistoryList");
			return list.getItems().stream().anyMatch(d -> title.equals(bean(d).getTitle()));
		});
		// The detail reads the notification id from the shift display bean, so it is set before
		// opening; the history controller is passed as open's last argument.
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationId(id);
		DmScreens.open("PushNotificationPastHistoryDetail", "mainStage", 425, history);
		assertEquals(title, onFx(() -> ((Label) ReceptionScreens.node("mainStage", "mTitleText")).getText()));

		// 86: "edit contents" reopens the form (421) on the sent notification; the new contents are
		// saved (423) to the push service
		ReceptionScreens.waitFor("the destinations of the detail", () -> ReceptionScreens.node("mainStage", "mContentEditButton") != null
				&& !((javafx.scene.control.TableView<?>) ReceptionScreens.node("mainStage", "mAnimalSearchList")).getItems().isEmpty());
		DmScreens.fire("mainStage", "mContentEditButton");
		ReceptionScreens.waitFor("the contents editor", () -> ReceptionScreens.node("PopupStage", "mConfirmButton") != null);
		assertEquals(title, onFx(() -> ((TextInputControl) ReceptionScreens.node("PopupStage", "mTitleText")).getText()));
		// The web editor must finish loading before setContents can run in it.
		PushNotificationRegistControllerTest.awaitEditor();
		PushNotificationRegistControllerTest.editorScript("setContents('<p>会場は<b>本院</b>です</p>')");
		// Confirming moves the form to its confirmation, where the transmission button saves the
		// new contents.
		DmScreens.fire("PopupStage", "mConfirmButton");
		ReceptionScreens.waitFor("the confirmation", () -> ReceptionScreens.node("PopupStage", "mTransmissionButton") != null);
		DmScreens.fire("PopupStage", "mTransmissionButton");
		ReceptionScreens.waitFor("the save confirmation", () -> ReceptionScreens.dialogTextsNow().contains(
				KikiApplication.Message.getMessage("PushNotification_ConfirmUpdate")));
		assertTrue(ReceptionScreens.pressInDialog(ok));
		ReceptionScreens.waitFor("the pop-up closed", () -> KikiApplication.getStage("PopupStage") == null
				|| !KikiApplication.getStage("PopupStage").isShowing());
		// Read again because the update rewrites the file; the new contents must hold 本院.
		stored = JsonParser.parseString(Files.readString(push.resolve("informations.json"))).getAsJsonObject()
				.getAsJsonObject(informationId);
		assertTrue(stored.toString().contains("本院"), stored.toString());
	}

	@Test
	void aLinkOfTheContentsOpensInTheBrowserFromTextInsideIt() throws Exception {
		// 85: the confirmation (422) shows contents whose link holds bold text
		String url = ConfigurationAccess.getConfig("pcs_url") + "/pages/push_link.html";
		PushNotificationConfirmBean confirm = new PushNotificationConfirmBean();
		confirm.setTitle("リンクのお知らせ");
		confirm.setMessage("詳しくはリンクから");
		// The link wraps a bold element, so the click below lands on text inside the anchor, not
		// on the anchor itself.
		confirm.setInformation("<p><a href=\"" + url + "\"><b>詳しくはこちら</b></a></p>");
		// The confirmation reads its contents and destinations from the shift display bean, so
		// both are set before opening. One empty search bean stands as the destination list.
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationConfirmBean(confirm);
		ArrayList<PushNotificationSearchBean> destinations = new ArrayList<PushNotificationSearchBean>();
		destinations.add(new PushNotificationSearchBean());
		KikiApplication.LoginUser.getShiftDisplayBean().setPushNotificationSearchBeanList(destinations);
		DmScreens.open("PushNotificationConfirm", "PopupStage", 422, null);
		ReceptionScreens.waitFor("the contents", () -> {
			WebView view = ReceptionScreens.node("PopupStage", "mContentsWebView");
			// The click needs the page loaded, so this waits for the load worker to reach
			// SUCCEEDED.
			return view != null && view.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED;
		});
		// The bold element is clicked, so the test asserts that a click on text inside the link
		// opens it.
		onFx(() -> ((WebView) ReceptionScreens.node("PopupStage", "mContentsWebView")).getEngine()
				.executeScript("document.getElementsByTagName('b')[0].click()"));
		// the browser stand-in (stubs/bin/xdg-open) logs the page it is handed
		Path log = Path.of(CommonUtil.getExecPath(), "printed", "printed.log");
		// Polls at most 50 times, 100 ms apart (about 5 seconds), until the log holds "browse "
		// followed by the URL.
		for (int i = 0; i < 50 && !(Files.exists(log) && Files.readString(log).contains("browse " + url)); i++) {
			Thread.sleep(100);
		}
		// The loop ends without failing, so the result is asserted here.
		assertTrue(Files.exists(log) && Files.readString(log).contains("browse " + url));
		ReceptionScreens.closeDialogs();
	}

	@Test
	void sendToAllOpensTheFormOnEveryAnimalOfTheApp() throws Exception {
		DmSendSearchController search = DmScreens.open("DmSendSearch", "mainStage", 418, null);
		onFx(() -> {
			// The all-send handler is called directly with a null event.
			search.onClickAllSendButton(null);
			return null;
		});
		ReceptionScreens.waitFor("the push notification form", () -> ReceptionScreens.node("PopupStage", "mConfirmButton") != null);
		// The list must hold this animal with its app animal id, anilife-dm-push.
		assertTrue(KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationSearchBeanList().stream()
				.anyMatch(b -> "dm-an-push".equals(b.getAnimalId()) && "anilife-dm-push".equals(b.getAniLifeAnimalId())));
		// The hit count shows the list's size as text, for example "1" for one animal.
		assertEquals(String.valueOf(KikiApplication.LoginUser.getShiftDisplayBean().getPushNotificationSearchBeanList().size()),
				onFx(() -> ((Label) ReceptionScreens.node("PopupStage", "mHitsNumber")).getText()));
		ReceptionScreens.closeDialogs();
	}

	@Test
	void aVaccinePushSearchUpToAPastNextVisitFindsTheAnimal() throws Exception {
		// 84: only a next-visit end before today, so the due date is looked up backwards
		DmSendSearchConditionBean condition = new DmSendSearchConditionBean();
		// Search mode 0 is passed to the model as it stands.
		condition.setSearchMode(0);
		// Only the end of the next-visit range is set, to yesterday.
		condition.setNextVisitedDateEnd(DmScreens.day(-1));
		// Calls the model directly, with no screen open.
		assertTrue(new DmSendSearchModel().getPushNotificationSearchResult(condition).stream()
				.anyMatch(b -> "dm-an-push".equals(b.getAnimalId())));
	}

	/**
	 * Unwraps the bean held in a history row's property, used to compare titles.
	 */
	private static PushNotificationBean bean(PushNotificationPastHistoryListTableViewData data) {
		return data.pushNotificationBeanProperty().get();
	}
}
