/*
 * Calls the cloud client directly with the dao and auth info that the login set up, posting keeper
 * entities built by the keeper model. Each test tags its keepers with a family name of "T" plus a
 * UUID, so filters and the sync answer see only its own records. The auth object is shared, and
 * two tests swap its cell token for one the server does not know; the client is expected to obtain
 * new tokens and repeat the call.
 */
package com.belnonex.jp.kiki.pcs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cloud client: entity writes and reads, ETags, batch, bp/sync and the 401 retry. */
class KikiDaoTest {

	/**
	 * Set once in login and used by every test, including the token changes below.
	 */
	private static KikiDao sDao;
	private static AuthInfo sAuth;

	@BeforeAll
	static void login() throws Exception {
		TestEnv.login();
		sDao = KikiApplication.KikiDao;
		sAuth = KikiApplication.getAuthInfo();
	}

	@Test
	void savedEntityIsReadByIdAndFoundByFilter() throws Exception {
		String tag = "T" + UUID.randomUUID();
		String a = (String) post(tag, "a", 1).get("__id");
		post(tag, "b", 2);
		String c = (String) post(tag, "c", 3).get("__id");

		assertEquals("a", sDao.getOData(sAuth, "keeper", a).get("firstName"));
		// Matches a by first name and c by type1 3 but not b; ordered by __updated, so a, posted
		// first, comes before c.
		JSONArray found = sDao.getODataList(sAuth, "keeper",
				"familyName eq '" + tag + "' and ( firstName eq 'a' or type1 eq 3 )", 0, 0, "__updated");
		assertEquals(List.of(a, c), ids(found));
	}

	@Test
	void putWithStaleEtagGets412() throws Exception {
		JSONObject saved = post("T" + UUID.randomUUID(), "a", 1);
		String id = (String) saved.get("__id");
		// __metadata carries the ETag that putOData sends; each successful put returns a new one.
		String first = (String) saved.get("__metadata");
		String second = sDao.putOData(sAuth, "keeper", id, body("x", "b", 2), first);
		assertNotEquals(first, second);

		// Reusing the first ETag after the second put changed the record is refused with 412, and
		// the record keeps first name b.
		ApiException e = assertThrows(ApiException.class, () -> sDao.putOData(sAuth, "keeper", id, body("x", "c", 3), first));
		assertEquals("412", e.getCode());
		assertEquals("b", sDao.getOData(sAuth, "keeper", id).get("firstName"));
	}

	@Test
	void batchOfTwoWrites() throws Exception {
		JSONObject old = post("T" + UUID.randomUUID(), "a", 1);
		String oldId = (String) old.get("__id");
		String newId = UUID.randomUUID().toString();
		HashMap<String, Object> created = new HashMap<String, Object>(body("batch", "new", 1));
		HashMap<String, Object> changed = new HashMap<String, Object>();
		changed.put("firstName", "patched");

		// A null batch starts a new array and the patch call appends to it, so the responses come
		// back in the same order: 201 for the create, 204 for the patch.
		JSONArray batch = sDao.postPcsDataByBatch(null, "keeper", newId, created);
		batch = sDao.patchPcsDataByBatch(batch, "keeper", oldId, changed, (String) old.get("__metadata"));
		JSONArray response = sDao.sendODataBatch(batch);
		sDao.checkResponse(response);

		assertEquals("201", ((JSONObject) response.get(0)).get("statusCode"));
		assertEquals("204", ((JSONObject) response.get(1)).get("statusCode"));
		assertEquals("new", sDao.getOData(sAuth, "keeper", newId).get("firstName"));
		assertEquals("patched", sDao.getOData(sAuth, "keeper", oldId).get("firstName"));
	}

	@Test
	void bpSyncReturnsOnlyRecordsChangedAfterTheDate() throws Exception {
		String tag = "T" + UUID.randomUUID();
		JSONObject before = post(tag, "before", 1);
		String after = (String) post(tag, "after", 2).get("__id");
		// The before record's update time, converted to the number bp/sync compares against;
		// records must be strictly newer, so before itself is left out.
		long since = Long.parseLong(SyncModel.getPcsDate((String) before.get("__updated")));

		JSONObject entity = new JSONObject();
		entity.put("entityname", "keeper");
		entity.put("updated", since);
		JSONArray targets = new JSONArray();
		targets.add(entity);
		JSONObject request = new JSONObject();
		request.put("Common", CommonUtil.getBusinessProcessCommon());
		request.put("top", 100);
		request.put("targetentities", targets);
		JSONObject result = sDao.callBussinessApi(sAuth, "bp/sync", request);

		// The first target entity answers for keeper; its records sit under data, d, result.
		JSONObject keeper = (JSONObject) ((JSONArray) result.get("responsentities")).get(0);
		JSONArray records = (JSONArray) ((JSONObject) ((JSONObject) keeper.get("data")).get("d")).get("result");
		List<String> ids = ids(records);
		assertTrue(ids.contains(after), ids.toString());
		assertTrue(!ids.contains(before.get("__id")), ids.toString());
		for (Object r : records) {
			assertTrue(Long.parseLong(SyncModel.getPcsDate((String) ((JSONObject) r).get("__updated"))) > since);
		}
	}

	@Test
	void invalidTokenIsRefreshedAndTheCallRetried() throws Exception {
		String id = (String) post("T" + UUID.randomUUID(), "a", 1).get("__id");
		// a token the server no longer knows, as an expired one looks to it
		String revoked = sAuth.getHospitalCellToken() + "-revoked";
		String refreshToken = sAuth.getHospitalRefreshToken();
		sAuth.setHospitalCellToken(revoked);

		assertEquals("a", sDao.getOData(sAuth, "keeper", id).get("firstName"));
		// The read succeeded and both tokens were replaced, showing the call was repeated with
		// fresh tokens.
		assertNotEquals(revoked, sAuth.getHospitalCellToken());
		assertNotEquals(refreshToken, sAuth.getHospitalRefreshToken());
	}

	@Test
	void storagePutRetriedAfter401SendsTheWholeBody() throws Exception {
		String path = "T" + UUID.randomUUID() + ".txt";
		byte[] bytes = "hello storage".getBytes(StandardCharsets.UTF_8);
		sAuth.setHospitalCellToken(sAuth.getHospitalCellToken() + "-revoked");

		// The read-back compares every byte, so an upload retried after the 401 has to carry the
		// whole body, not what remained of the once-readable stream; element 0 of the read holds
		// the file's bytes.
		sDao.putWebDAVStream(sAuth, path, new ByteArrayInputStream(bytes));
		assertArrayEquals(bytes, (byte[]) sDao.getWebDAVStream(sAuth, path)[0]);
	}

	private static JSONObject post(String familyName, String firstName, int type1) throws ApiException {
		return sDao.postOData(sAuth, "keeper", body(familyName, firstName, type1));
	}

	/** A keeper record as the program's keeper model writes it. */
	private static JSONObject body(String familyName, String firstName, int type1) {
		KeeperBean keeper = new KeeperBean();
		keeper.setFamilyName(familyName);
		keeper.setFirstName(firstName);
		keeper.setType1(type1);
		keeper.setCreatedAt(new Date());
		keeper.setUpdatedAt(new Date());
		keeper.setTargetContractNo(TestEnv.CONTRACT_NO);
		return new KeeperModel().joinToJson(keeper);
	}

	/**
	 * Keeps the order of the response, which the filter test's list comparison relies on.
	 */
	private static List<String> ids(JSONArray records) {
		List<String> ids = new ArrayList<String>();
		for (Object r : records) {
			ids.add((String) ((JSONObject) r).get("__id"));
		}
		return ids;
	}
}
