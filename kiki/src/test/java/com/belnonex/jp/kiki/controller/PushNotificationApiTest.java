/*
 * Builds the HospitalApi client exactly as PushNotificationConfirmController does, by calling its
 * private createAPI through reflection on the FX thread. The config is first pointed at the test
 * server's address. One notification then goes through register, image upload, per-animal texts,
 * notify and delete, each checked for the status code the call returns. Finally the server's
 * stored JSON and image file are read, and a notify on the deleted id must fail with 404.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.swagger.client.ApiException;
import io.swagger.client.api.HospitalApi;
import io.swagger.client.model.Body;
import io.swagger.client.model.Body3;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * A push notification sent through HospitalApi, made the way PushNotificationConfirmController
 * makes it (config push_notification_url), reaches the push stand-in and is answered with the
 * status codes the controller expects.
 */
class PushNotificationApiTest {

	@Test
	void aNotificationIsRegisteredGivenItsImageAndTextsNotifiedAndDeleted() throws Exception {
		// Starts the test environment, whose server address is pcs_url.
		TestEnv.start();
		HashMap<String, String> config = new HashMap<String, String>();
		// The configured URL's host and port prefix is replaced by pcs_url, so the client built
		// below calls the test server.
		config.put("push_notification_url",
				ConfigurationAccess.getConfig("push_notification_url").replace("http://127.0.0.1:18080", ConfigurationAccess.getConfig("pcs_url")));
		ConfigurationAccess.setConfig(config);
		// createAPI is private, so it is called by reflection to get a client set up as the
		// controller sets it up.
		HospitalApi api = onFx(() -> {
			Method create = PushNotificationConfirmController.class.getDeclaredMethod("createAPI");
			create.setAccessible(true);
			return (HospitalApi) create.invoke(new PushNotificationConfirmController());
		});

		Body body = new Body();
		body.setSenderName("テスト動物病院");
		// The contract number is sent as its MD5 hash.
		body.setContractNoHash(CommonUtil.stringToMD5(TestEnv.CONTRACT_NO));
		body.setUserId(TestEnv.USER_ID);
		body.setTitle("ワクチンのお知らせ");
		body.setMessage("接種の時期です。");
		var registered = api.hospitalInformationPostWithHttpInfo(body);
		assertEquals(200, registered.getStatusCode());
		// The id the server gave is the key for every later call and for the stored JSON.
		String id = registered.getData().getId();

		File image = Path.of(CommonUtil.getTempPath(), "push-test.png").toFile();
		// The file is written under the temp path before it is uploaded under the name
		// push-test.png.
		Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		assertEquals(204, api.hospitalInformationIdImagePostWithHttpInfo(id, "push-test.png", image).getStatusCode());
		Body3 texts = new Body3();
		texts.putParameterItem("animalName", "ポチ");
		// Sets the animalName parameter for the app animal anilife-1 on this notification.
		assertEquals(204, api.hospitalInformationIdIndividualAnimalIdPutWithHttpInfo(texts, id, "anilife-1").getStatusCode());
		assertEquals(202, api.hospitalInformationIdNotifyPostWithHttpInfo(id).getStatusCode());
		assertEquals(204, api.hospitalInformationIdDeleteWithHttpInfo(id).getStatusCode());

		// The server keeps its notifications in push/informations.json keyed by id, and uploaded
		// images under push/images/<id>/.
		Path push = TestEnv.serverDataFolder().toPath().resolve("push");
		JsonObject stored = JsonParser.parseString(Files.readString(push.resolve("informations.json"))).getAsJsonObject().getAsJsonObject(id);
		assertEquals("ワクチンのお知らせ", stored.get("title").getAsString());
		// Both times must be recorded, since notify and delete were both called.
		assertTrue(stored.has("notifiedAt") && stored.has("deletedAt"));
		assertTrue(Files.exists(push.resolve("images").resolve(id).resolve("push-test.png")));
		// a deleted notification is gone (404, which the controller does not retry)
		assertEquals(404, assertThrows(ApiException.class, () -> api.hospitalInformationIdNotifyPostWithHttpInfo(id)).getCode());
	}
}
