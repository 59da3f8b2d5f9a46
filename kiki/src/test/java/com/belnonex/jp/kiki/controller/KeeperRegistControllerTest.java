/*
 * Tests keeper registration and edit through the AnimalKeeperScreens helpers. It fills the form
 * with an address from the postal-code lookup, refuses a keeper without a family name, refuses a
 * save over a record changed on the cloud server meanwhile, and edits a keeper from its details.
 * Each case checks the local keeper row with value or awaitValue and the cloud copy with
 * awaitServer, because the server write can finish after the screen changes.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.AnimalKeeperScreens.*;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.waitFor;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.windowTexts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.view.KeeperRegistView;

import org.json.simple.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Keeper registration and edit (飼主登録, screens 101/102) with the postal-code lookup. */
class KeeperRegistControllerTest {

	@BeforeAll
	static void signIn() throws Exception {
		// Signs in once for the whole class.
		start();
	}

	@Test
	void registersKeeperWithAddressFromPostalCode() throws Exception {
		fx(() -> new KeeperRegistView().showKeeperRegist());
		type("mainStage", "mKeeperFamilyName", "郵便");
		type("mainStage", "mKeeperFirstName", "太郎");
		type("mainStage", "mKeeperFamilyNameKana", "ユウビン");
		type("mainStage", "mKeeperFirstNameKana", "タロウ");
		type("mainStage", "mPostalRegionCode1", "100");
		type("mainStage", "mPostalTownCode1", "0001");
		// The lookup fills mKeeperAddress1 from the code typed in two fields, 100 and 0001. The
		// wait holds until the expected address appears.
		press("mainStage", "mAutoAddress1");
		waitFor("the address", () -> "東京都千代田区千代田".equals(textNow("mainStage", "mKeeperAddress1")));
		press("mainStage", "mRegistButton");
		// Saving moves to the keeper's details, which mAddAnimalButton shows.
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));

		// value returns null if no row matches, which assertNotNull catches.
		String id = value("SELECT id FROM keeper WHERE familyName = ? AND firstName = ?", "郵便", "太郎");
		assertNotNull(id);
		assertEquals("東京都千代田区千代田", value("SELECT addressFirst FROM keeper WHERE id = ?", id));
		// awaitServer polls the cloud record until familyName matches.
		assertEquals("郵便", awaitServer("keeper", id, "familyName", "郵便"), "saved on the cloud server");
		assertEquals("郵便 太郎", text("mainStage", "mKeeperName"));
	}

	@Test
	void refusesKeeperWithoutName() throws Exception {
		fx(() -> new KeeperRegistView().showKeeperRegist());
		type("mainStage", "mKeeperFirstName", "名無");
		// The family name is left empty, so the save must be refused with its error message.
		press("mainStage", "mRegistButton");

		waitFor("the error dialog", () -> !dialogsNow().isEmpty());
		assertTrue(windowTexts().contains(message("KeeperRegist_FamilyNameNotInputError")), windowTexts());
		assertTrue(pressInDialog("OK"));
		// No keeper row may exist after the refusal.
		assertNull(value("SELECT id FROM keeper WHERE firstName = ?", "名無"));
	}

	@Test
	void reportsAKeeperChangedElsewhereWhileEditing() throws Exception {
		String id = registerKeeper("競合", "飼主", "キョウゴウ", "カイヌシ");
		press("mainStage", "mModifyButton");
		waitFor("keeper edit", () -> screenHas("mainStage", "mKeeperFirstName") && screenHas("mainStage", "mRegistButton"));
		// Merges a keeperMemo change straight into the server's keeper record while the edit
		// screen still holds the earlier version. The save that follows therefore meets a record
		// changed elsewhere.
		JSONObject other = new JSONObject();
		other.put("keeperMemo", "他の端末で更新");
		KikiApplication.KikiDao.mergeODataToHospitalCell(CONTRACT_NO, "keeper", id, other, "*");
		type("mainStage", "mKeeperFirstName", "上書き");
		press("mainStage", "mRegistButton");

		waitFor("the error dialog", () -> !dialogsNow().isEmpty());
		String texts = windowTexts();
		assertTrue(texts.contains(message("Error_Fail_Common_Lock_Other_Update_End")), texts);
		assertTrue(pressInDialog("OK"));
		// The refused overwrite leaves the first name at 飼主, both locally and on the server.
		assertEquals("飼主", value("SELECT firstName FROM keeper WHERE id = ?", id));
		assertEquals("飼主", awaitServer("keeper", id, "firstName", "飼主"));
	}

	@Test
	void editsKeeperFromItsDetails() throws Exception {
		String id = registerKeeper("編集", "前", "ヘンシュウ", "マエ");
		press("mainStage", "mModifyButton");
		waitFor("keeper edit", () -> screenHas("mainStage", "mKeeperFirstName") && screenHas("mainStage", "mRegistButton"));
		// The edit screen opens filled with the stored first name.
		assertEquals("前", text("mainStage", "mKeeperFirstName"));
		type("mainStage", "mKeeperFirstName", "後");
		type("mainStage", "mKeeperFirstNameKana", "アト");
		press("mainStage", "mRegistButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));

		// The new first name is polled until it shows locally, then on the server.
		assertEquals("後", awaitValue("後", "SELECT firstName FROM keeper WHERE id = ?", id));
		assertEquals("後", awaitServer("keeper", id, "firstName", "後"));
	}
}
