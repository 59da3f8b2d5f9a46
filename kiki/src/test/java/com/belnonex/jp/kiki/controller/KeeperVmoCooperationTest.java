/*
 * Turns VMO cooperation on before each test and points the VMO URLs at the test server. It
 * registers keepers on the cloud and then locally, the way the registration screen does. The first
 * test runs KeeperRegistController's private execCooperation by reflection, then reads the
 * server's vmo/state.json and the send record. The second test sends an update for a keeper VMO
 * never received and checks the error text put together from two messages.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.VmoSendManagementModel;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A keeper registered with VMO cooperation on is sent to VMO (the stand-in under /vmo/). */
class KeeperVmoCooperationTest {

	@BeforeEach
	void vmoCooperationOn() throws Exception {
		// Runs before each test, so every test starts signed in with cooperation on.
		TestEnv.login();
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("vmo_cooperation_client", "1");
		for (String key : new String[] { "vmo_regist_keeper_url", "vmo_regist_animal_url", "vmo_keeper_change_url" }) {
			config.put(key, ConfigurationAccess.getConfig(key).replace("http://127.0.0.1:18080", ConfigurationAccess.getConfig("pcs_url")));
		}
		ConfigurationAccess.setConfig(config);
		// Screen 101 is set as the current display in the shift bean.
		KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(101);
	}

	@Test
	void aNewKeeperReachesVmoAndItsSendIsRecorded() throws Exception {
		KeeperBean keeper = registeredKeeper("連携");

		// the step KeeperRegistController runs after storing a new keeper (screen 101)
		String error = onFx(() -> {
			KeeperRegistController c = new KeeperRegistController();
			// The controller is built without its view, and only the display id is set.
			c.mDispId = 101;
			Field bean = KeeperRegistController.class.getDeclaredField("mKeeperBean");
			bean.setAccessible(true);
			// mKeeperBean is a static field, so it is set with a null target.
			bean.set(null, keeper);
			Method m = KeeperRegistController.class.getDeclaredMethod("execCooperation");
			m.setAccessible(true);
			// execCooperation returns an error string, and an empty one counts as success in the
			// assertion below.
			return (String) m.invoke(c);
		});

		assertEquals("", error);
		// state.json is keyed by contract number, then "keepers", then keeper id.
		JsonObject state = JsonParser.parseString(Files.readString(TestEnv.serverDataFolder().toPath().resolve("vmo/state.json")))
				.getAsJsonObject();
		JsonObject sent = state.getAsJsonObject(TestEnv.CONTRACT_NO).getAsJsonObject("keepers").getAsJsonObject(keeper.getId());
		assertEquals("連携", sent.get("familyName").getAsString());
		// A send record with an __id must exist for the keeper, which shows that the send was
		// recorded.
		assertNotNull(new VmoSendManagementModel().getVmoSendDate(0, keeper.getId()).get("__id"));
	}

	@Test
	void anUpdateOfAKeeperVmoDoesNotKnowGivesItsErrorMessage() throws Exception {
		KeeperBean keeper = registeredKeeper("未連携");

		// "not-sent-before" is passed as the second argument, for a keeper VMO has never received.
		String error = VmoUtil.sendUpdateKeeper(keeper, "not-sent-before");

		// The error starts with the common VMO message and includes the keeper-specific one.
		assertTrue(error.startsWith(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message")), error);
		assertTrue(error.contains(KikiApplication.Message.getMessage("Error_Fail_Vmo_Keeper_Message")), error);
	}

	/** A new keeper stored the way KeeperRegistController.keeperRegist does (cloud, then local). */
	private static KeeperBean registeredKeeper(String familyName) throws Exception {
		KeeperBean keeper = new KeeperBean();
		keeper.setFamilyName(familyName);
		keeper.setFirstName("花子");
		keeper.setTargetContractNo(TestEnv.CONTRACT_NO);
		KeeperModel model = new KeeperModel();
		// The cloud registration returns JSON whose __id becomes the keeper's id, so the local row
		// below is stored under the same id.
		keeper.setId((String) model.registKeeperInfoToPcs(keeper).get("__id"));
		model.registKeeperInfo(keeper);
		// The local insert is committed before the keeper is used.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		return keeper;
	}
}
