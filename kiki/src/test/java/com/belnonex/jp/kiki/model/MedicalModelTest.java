/*
 * Exercises the medical model through its save and read methods on the local database, and once
 * through the cloud server and back. Each test inserts its own keeper and animal with a distinct
 * family name, so its totals and lists are checked against records only it created. saveLocal must
 * call registMedicalInfo first, because the lines need the record id it returns, and it then
 * commits. Amounts are BigDecimal and are compared with compareTo, so a stored scale such as
 * 1100.00 still equals 1100.
 */
package com.belnonex.jp.kiki.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MedicalModel: a fee detail with its lines saved and read back, charge totals, the unbilled claim list. */
class MedicalModelTest {

	@BeforeAll
	static void login() throws Exception {
		TestEnv.login();
	}

	/** A keeper with one animal in the local database; returns the animal id. */
	private static String animal(String keeperName) throws Exception {
		// Both ids are random, so records of earlier tests or runs never share this animal. The
		// inserts are not committed here; the commit in saveLocal on the same connection covers
		// them.
		String keeperId = UUID.randomUUID().toString();
		String animalId = UUID.randomUUID().toString();
		String hospital = KikiApplication.LoginUser.getHospitalId();
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement(
				"INSERT INTO keeper (id, familyName, firstName, deleteFlag, targetContractNo) VALUES (?, ?, ?, 0, ?)")) {
			ps.setString(1, keeperId);
			ps.setString(2, keeperName);
			ps.setString(3, "花子");
			ps.setString(4, hospital);
			ps.executeUpdate();
		}
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement(
				"INSERT INTO animal (id, keeperId, name, deleteFlag, targetContractNo) VALUES (?, ?, ?, 0, ?)")) {
			ps.setString(1, animalId);
			ps.setString(2, keeperId);
			ps.setString(3, "ポチ");
			ps.setString(4, hospital);
			ps.executeUpdate();
		}
		return animalId;
	}

	private static MedicalBean medical(String animalId, String charge) {
		MedicalBean bean = new MedicalBean();
		bean.setAnimalId(animalId);
		bean.setMedicalDate(new Date());
		bean.setCharge(new BigDecimal(charge));
		// Edit status 1 marks a confirmed record; the charge-total test saves a draft with 0 and
		// expects it left out.
		bean.setEditStatus(1);
		bean.setInsuranceStatus(1);
		bean.setReceiptType(0);
		bean.setVisitDateAnicom(new Date());
		return bean;
	}

	private static ArrayList<MedicalDetailBean> lines(String... items) {
		ArrayList<MedicalDetailBean> list = new ArrayList<MedicalDetailBean>();
		for (int i = 0; i < items.length; i++) {
			MedicalDetailBean bean = new MedicalDetailBean();
			bean.setItem(items[i]);
			// Line i gets price 100(i+1), count 2 and total 200(i+1); for the third line that is
			// 300 × 2 = 600, the total read back below. Display order follows the argument order,
			// which the index checks below rely on.
			bean.setPrice(new BigDecimal(100 * (i + 1)));
			bean.setCount(new BigDecimal(2));
			bean.setTotal(new BigDecimal(200 * (i + 1)));
			bean.setDisplayOrder(i + 1);
			list.add(bean);
		}
		return list;
	}

	/** Saves the way the fee-detail screens do offline: the record, then its lines pointing at its id. */
	private static String saveLocal(MedicalModel model, MedicalBean bean, ArrayList<MedicalDetailBean> details) throws Exception {
		// The returned id is stamped on every line before the lines are saved; without it they
		// would not belong to the record.
		String id = model.registMedicalInfo(bean);
		for (MedicalDetailBean detail : details) {
			detail.setMedicalId(id);
		}
		model.registMedicalDetailInfo(details);
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		return id;
	}

	@Test
	void recordWithLinesIsSavedAndReadBackLocally() throws Exception {
		String animalId = animal("診療");
		MedicalModel model = new MedicalModel();
		String id = saveLocal(model, medical(animalId, "1100"), lines("再診料", "注射", "内服薬"));

		MedicalBean read = model.getMedicalData(id, KikiApplication.LoginUser.getHospitalId());
		assertEquals(id, read.getId());
		assertEquals(0, new BigDecimal("1100").compareTo(read.getCharge()));
		ArrayList<MedicalDetailBean> details = model.getMedicalDetailList(id, animalId);
		assertEquals(3, details.size());
		assertEquals("再診料", details.get(0).getItem());
		assertEquals("内服薬", details.get(2).getItem());
		assertEquals(0, new BigDecimal("600").compareTo(details.get(2).getTotal()));

		// a deleted line stays in the full list but leaves the list of live lines
		model.updateMedicalDetailInfoDeleteFlag(new ArrayList<MedicalDetailBean>(details.subList(1, 2)));
		// The two-argument read returns all three lines, the one-argument read only the two not
		// deleted.
		assertEquals(3, model.getMedicalDetailList(id, animalId).size());
		assertEquals(2, model.getMedicalDetailList(id).size());
	}

	@Test
	void recordWithLinesGoesThroughTheServerAndComesBack() throws Exception {
		String animalId = animal("送信");
		MedicalModel model = new MedicalModel();
		MedicalBean bean = medical(animalId, "700");
		ArrayList<MedicalDetailBean> details = lines("初診料", "検査");

		// online save as MedicalDetailReceiptController.registMedical: the server gives id and receipt number
		JSONObject result = (JSONObject) model.registMedicalInfoToPcs(bean, details).get("medical");
		// The "medical" entry of the returned map carries the server's id under __id and the
		// receipt number it assigned.
		bean.setId((String) result.get("__id"));
		bean.setReceiptNo((String) result.get("receiptNo"));
		assertFalse(bean.getReceiptNo().isEmpty());
		String id = saveLocal(model, bean, details);

		// read back from the server: the lines there match the local ones (BillMedicalDetailController's check)
		JSONObject fromServer = model.getPcs(id, KikiApplication.LoginUser.getHospitalId());
		JSONArray serverLines = (JSONArray) fromServer.get("medical_detail");
		assertEquals(2, serverLines.size());
		// Passes when verifyMedicalDetail returns without throwing.
		model.verifyMedicalDetail(serverLines, model.getMedicalDetailList(id, animalId));

		// the server's copy written into a fresh local row (as a screen opening a record does)
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement("DELETE FROM medicalDetail WHERE medicalId = ?")) {
			ps.setString(1, id);
			ps.executeUpdate();
		}
		model.update(fromServer);
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		// A null hospital id still finds the record here.
		assertEquals(bean.getReceiptNo(), model.getMedicalData(id, null).getReceiptNo());
		ArrayList<MedicalDetailBean> reread = model.getMedicalDetailList(id, animalId);
		assertEquals(2, reread.size());
		assertEquals("検査", reread.get(1).getItem());
	}

	@Test
	void chargeTotalAddsTheAnimalsConfirmedRecords() throws Exception {
		String animalId = animal("合計");
		MedicalModel model = new MedicalModel();
		saveLocal(model, medical(animalId, "1500"), lines("再診料"));
		saveLocal(model, medical(animalId, "2750"), lines("手術"));
		MedicalBean draft = medical(animalId, "9999");
		draft.setEditStatus(0);
		saveLocal(model, draft, lines("未確定"));

		// 1500 + 2750 = 4250; the draft's 9999 is not added.
		assertEquals(0, new BigDecimal("4250").compareTo(model.getChargeTotalByCurrentAnimal(animalId)));
	}

	@Test
	void notBilledClaimListHoldsOnlyTheUnbilledRecord() throws Exception {
		String animalId = animal("請求");
		MedicalModel model = new MedicalModel();
		String billed = saveLocal(model, medical(animalId, "3000"), lines("入院"));
		String unbilled = saveLocal(model, medical(animalId, "4000"), lines("通院"));
		// Marks the first record billed and commits before the search reads.
		model.updateMedicalInfoChargedFlag(billed, 1);
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		ArrayList<String> ids = model.getReceiptNotBillSearchIdResultAnicom(0);
		assertTrue(ids.contains(unbilled));
		assertFalse(ids.contains(billed));
		// Other tests' unbilled records may be listed too, so the count filters to these two ids;
		// 1 means only the unbilled one is among the result rows.
		assertEquals(1, model.getReceiptSearchNotBillResultAnicom(ids, 0).stream()
				.filter(row -> row.getId().equals(unbilled) || row.getId().equals(billed)).count());
	}
}
