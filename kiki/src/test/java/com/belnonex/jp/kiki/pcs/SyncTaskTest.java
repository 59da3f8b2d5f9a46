package com.belnonex.jp.kiki.pcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.GroupSyncTask;
import com.belnonex.jp.kiki.util.SyncTask;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

/**
 * The periodic sync brings what another client wrote to the cloud into the local
 * database, and the group sync what the other hospital of the centralized-customer group wrote.
 */
class SyncTaskTest {

	@Test
	void keeperWrittenByAnotherClientArrivesAfterOneRound() throws Exception {
		TestEnv.login();
		runOneRound(new SyncTask());

		// another client (the staff user's own session) registers a keeper
		String id = UUID.randomUUID().toString();
		KeeperBean keeper = new KeeperBean();
		keeper.setId(id);
		keeper.setFamilyName("同期");
		keeper.setFirstName("太郎");
		keeper.setCreatedAt(new Date());
		keeper.setUpdatedAt(new Date());
		String token = (String) call("/api/v1/auth", null,
				"{\"targetContractNo\":\"" + TestEnv.CONTRACT_NO + "\",\"userId\":\"staff\",\"password\":\"staff1\"}").get("access_token");
		call("/api/v1/entity/keeper", token, new KeeperModel().joinToJson(keeper).toJSONString());
		assertNull(new KeeperModel().getKeeperInfo(id));

		runOneRound(new SyncTask());

		KeeperBean local = new KeeperModel().getKeeperInfo(id);
		assertNotNull(local);
		assertEquals("同期", local.getFamilyName());
	}

	@Test
	void animalsDmAndMailDatesArriveWithTheAnimal() throws Exception {
		TestEnv.login();
		runOneRound(new SyncTask());

		// another client registers an animal that has had a birthday DM printed and a vaccine mail sent
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String id = UUID.randomUUID().toString();
		AnimalBean animal = new AnimalBean();
		animal.setId(id);
		animal.setFirstName("ポチ");
		animal.setBirthdayDmPrintDate(format.parse("2024/05/01"));
		animal.setVaccineEmailDeliveryDate(format.parse("2024/06/02"));
		animal.setCreatedAt(new Date());
		animal.setUpdatedAt(new Date());
		String token = (String) call("/api/v1/auth", null,
				"{\"targetContractNo\":\"" + TestEnv.CONTRACT_NO + "\",\"userId\":\"staff\",\"password\":\"staff1\"}").get("access_token");
		call("/api/v1/entity/animal", token, new AnimalModel().joinToJson(animal).toJSONString());

		runOneRound(new SyncTask());

		AnimalBean local = new AnimalModel().getAnimalInfo(id);
		assertNotNull(local);
		assertEquals("2024/05/01", format.format(local.getBirthdayDmPrintDate()));
		assertEquals("2024/06/02", format.format(local.getVaccineEmailDeliveryDate()));
	}

	@Test
	void groupSyncBringsTheOtherHospitalsKarte() throws Exception {
		TestEnv.login();
		// the second hospital of the group writes a karte (its director's own session)
		String id = UUID.randomUUID().toString();
		KarteBean karte = new KarteBean();
		karte.setId(id);
		karte.setAnimalId("group-animal");
		karte.setCreatedAt(new Date());
		karte.setUpdatedAt(new Date());
		String token = (String) call("/api/v1/auth", null,
				"{\"targetContractNo\":\"1000002\",\"userId\":\"director\",\"password\":\"director2\"}").get("access_token");
		call("/api/v1/entity/karte", token, new KarteModel().joinToJson(karte).toJSONString());

		runOneRound(new GroupSyncTask());

		PreparedStatement query = KikiApplication.getConnection().prepareStatement("SELECT k.targetContractNo, c.name, c.karteNoPrefix"
				+ " FROM karte k, centralizedCustomer c WHERE k.id = ? AND c.contractNo = k.targetContractNo");
		query.setString(1, id);
		ResultSet rs = query.executeQuery();
		assertTrue(rs.next(), "the karte and the hospital arrive");
		assertEquals("1000002 スタンドイン第二動物病院 B", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
	}

	@Test
	void photoDeletedForOneHospitalStaysForTheOther() throws Exception {
		TestEnv.login();
		// the same photo id is stored for both hospitals of the group
		String id = UUID.randomUUID().toString();
		for (String contractNo : new String[] { TestEnv.CONTRACT_NO, "1000002" }) {
			PreparedStatement insert = KikiApplication.getConnection().prepareStatement(
					"INSERT INTO photo (id, animalId, deleteFlag, targetContractNo) VALUES (?, 'photo-animal', 0, ?)");
			insert.setString(1, id);
			insert.setString(2, contractNo);
			insert.executeUpdate();
		}

		// the sync brings this hospital's photo as deleted
		JSONObject deleted = new JSONObject();
		deleted.put("id", id);
		deleted.put("animalId", "photo-animal");
		deleted.put("deleteFlag", 1L);
		deleted.put("targetContractNo", TestEnv.CONTRACT_NO);
		new PhotoModel().update(deleted);

		PreparedStatement query = KikiApplication.getConnection().prepareStatement("SELECT targetContractNo FROM photo WHERE id = ?");
		query.setString(1, id);
		ResultSet rs = query.executeQuery();
		assertTrue(rs.next(), "the other hospital's photo stays");
		assertEquals("1000002", rs.getString(1));
		assertFalse(rs.next(), "this hospital's photo is deleted");
	}

	@Test
	void groupSyncWorkerLeavesTheFlagOfASyncAlreadyRunning() throws Exception {
		TestEnv.login();
		// another sync (as the all-karte download) holds the flag
		KikiApplication.setOtherSyncRunning(true);
		try {
			runOneRound(new GroupSyncTask());
			assertTrue(KikiApplication.isOtherSyncRunning());
		} finally {
			KikiApplication.setOtherSyncRunning(false);
		}
	}

	@Test
	void periodicSyncFollowsTheHospitalSignedInLater() throws Exception {
		TestEnv.login();
		String interval = ConfigurationAccess.getConfig("sync_interval");
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("sync_interval", "1000");
		ConfigurationAccess.setConfig(config);
		try {
			// built while a user of the group's other hospital was signed in; its round waits for the interval
			KikiApplication.LoginUser.setHospitalId("1000002");
			SyncTask.initTimestamp();
			SyncTask.sync();
			// this hospital's user signs in in the same run
			KikiApplication.LoginUser.setHospitalId(TestEnv.CONTRACT_NO);
			KikiApplication.setPollingSyncCompleteDate("");
			Thread.sleep(1000);
			SyncTask.sync();
			// the round completes the signed-in hospital's own sync (its last sync date), not the other hospital's
			for (int i = 0; i < 600 && (KikiApplication.getPollingSyncCompleteDate().isEmpty() || KikiApplication.isSyncRunning()); i++) {
				Thread.sleep(100);
			}
			assertFalse(KikiApplication.getPollingSyncCompleteDate().isEmpty());
		} finally {
			KikiApplication.LoginUser.setHospitalId(TestEnv.CONTRACT_NO);
			config.put("sync_interval", interval);
			ConfigurationAccess.setConfig(config);
		}
	}

	/** One round of a sync task, on a sync thread of its own as SyncManageTask runs SyncTask and GroupSyncTask. */
	private static void runOneRound(Callable<String> task) throws Exception {
		ExecutorService service = Executors.newSingleThreadExecutor();
		try {
			service.submit(task).get(2, TimeUnit.MINUTES);
		} finally {
			service.shutdown();
		}
	}

	/** A plain HTTP POST to the cloud server, as a client other than this program's would send it. */
	private static JSONObject call(String path, String token, String body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(ConfigurationAccess.getConfig("pcs_url") + path))
				.header("Content-Type", "application/json; charset=utf-8")
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
		if (token != null) {
			request.header("Authorization", "Bearer " + token);
		}
		HttpResponse<byte[]> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		String text = new String(new GZIPInputStream(new ByteArrayInputStream(response.body())).readAllBytes(), StandardCharsets.UTF_8);
		if (response.statusCode() >= 300) {
			throw new IllegalStateException(path + " " + response.statusCode() + " " + text);
		}
		return (JSONObject) JSONValue.parse(text);
	}
}
