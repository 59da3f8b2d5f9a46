package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;

import org.json.simple.JSONObject;

/**
 * Local rows and look-ups for this package's accounting tests; the program is started
 * and signed in through ReceptionScreens. Rows written here have ids starting with "acct-".
 */
final class AccountingScreens {

	private AccountingScreens() {
	}

	/** A keeper "acct-kp-&lt;id&gt;" with one animal "acct-an-&lt;id&gt;"; returns the animal id. */
	static String keeperAndAnimal(String id, String keeperFamilyName, String animalName) throws Exception {
		ReceptionScreens.sql("DELETE FROM animal WHERE id = ?", "acct-an-" + id);
		ReceptionScreens.sql("DELETE FROM keeper WHERE id = ?", "acct-kp-" + id);
		// the texts left blank are stored empty, as the keeper screen stores them
		ReceptionScreens.sql("INSERT INTO keeper (id, familyName, firstName, familyNameKana, firstNameKana, postalRegionCodeFirst,"
				+ " postalTownCodeFirst, addressFirst, addressDetailFirst, billNameFirst, phoneNoFirst, mobilePhoneNoFirst, keeperMemo,"
				+ " deleteFlag, targetContractNo) VALUES (?, ?, ?, '', '', '', '', '', '', '', '', '', '', ?, ?)",
				"acct-kp-" + id, keeperFamilyName, "花子", 0, ReceptionScreens.CONTRACT_NO);
		ReceptionScreens.sql("INSERT INTO animal (id, keeperId, name, species, karteNoFirst, karteNoSecond, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				"acct-an-" + id, "acct-kp-" + id, animalName, 0, "9", id, 0, ReceptionScreens.CONTRACT_NO);
		return "acct-an-" + id;
	}

	/**
	 * The hospital's account settings (tax-exclusive, accrual by medical date) and a 10% tax valid
	 * from 2000 to 2099, unless the login sync brought them.
	 */
	static void accountSettings() throws Exception {
		if (ReceptionScreens.rows("SELECT id FROM accountSetting WHERE deleteFlag = 0").isEmpty()) {
			ReceptionScreens.sql("INSERT INTO accountSetting (id, accountSettingTax, accrualDate, discount, initialBalance, invoiceFlag,"
					+ " invoiceRegistrationNo, yen, deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					"acct-setting", 0, 0, 0, java.math.BigDecimal.ZERO, 0, "", 0, 0, ReceptionScreens.CONTRACT_NO);
		}
		if (ReceptionScreens.rows("SELECT id FROM taxMaster WHERE deleteFlag = 0").isEmpty()) {
			ReceptionScreens.sql("INSERT INTO taxMaster (id, appUse, category, displayOrder, endAt, itemId, label, memo, parentCategory,"
					+ " parentItemId, startAt, unitedFlag, deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					"acct-tax", 1, "tax", 1, java.sql.Timestamp.valueOf("2099-12-31 23:59:59"), 11990001, "10", "", "", 0,
					java.sql.Timestamp.valueOf("2000-01-01 00:00:00"), 1, 0, ReceptionScreens.CONTRACT_NO);
		}
	}

	/**
	 * A patient received today through the cloud (bp/receptregist: keeper, animal and reception),
	 * mirrored into the local database by the models as the reception does; the doctor is the
	 * reception's current doctor. Returns {animalId, receptInfoId}.
	 */
	static String[] receivedPatient(String keeperFamilyName, String animalName, String doctorId) throws Exception {
		JSONObject request = new JSONObject();
		request.put("Common", CommonUtil.getBusinessProcessCommon());
		JSONObject keeper = new JSONObject();
		keeper.put("familyName", keeperFamilyName);
		keeper.put("firstName", "花子");
		request.put("keeper", keeper);
		JSONObject animal = new JSONObject();
		animal.put("name", animalName);
		request.put("animal", animal);
		JSONObject receptInfo = new JSONObject();
		receptInfo.put("currentDoctorId", doctorId);
		request.put("receptInfo", receptInfo);
		JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/receptregist", request);
		for (String key : new String[] { "keeper", "animal", "receptInfo" }) {
			((JSONObject) result.get(key)).put("targetContractNo", KikiApplication.LoginUser.getHospitalId());
		}
		new KeeperModel().update((JSONObject) result.get("keeper"));
		new AnimalModel().update((JSONObject) result.get("animal"));
		new ReceptInfoModel().update((JSONObject) result.get("receptInfo"));
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		return new String[] { (String) ((JSONObject) result.get("animal")).get("__id"),
				(String) ((JSONObject) result.get("receptInfo")).get("__id") };
	}

	/** Waits until the node a screen disables while its search task runs is enabled again. */
	static void untilEnabled(Node node) throws Exception {
		ReceptionScreens.settle();
		ReceptionScreens.waitFor("the screen to finish its task", () -> !node.isDisabled());
		ReceptionScreens.settle();
	}

	/**
	 * After the background sync, the list of unsettled bills and deposits (screen 142)
	 * searched by the check box of the given fx:id (mNotPayment, mDeposit).
	 */
	static DepositNotPaymentController depositNotPayment(String checkBoxId) throws Exception {
		new SyncModel().doSync(0, KikiApplication.LoginUser.getHospitalId());
		DepositNotPaymentController c = ReceptionScreens.open("DepositNotPayment", "mainStage", 142, null);
		untilEnabled(ReceptionScreens.field(c, "mScrollPane"));
		ReceptionScreens.closeDialogs();
		ReceptionScreens.onFx(() -> {
			((CheckBox) ReceptionScreens.field(c, checkBoxId)).setSelected(true);
			((Button) ReceptionScreens.field(c, "mSearchButton")).setDisable(false);
			((Button) ReceptionScreens.field(c, "mSearchButton")).fire();
			return null;
		});
		untilEnabled(ReceptionScreens.field(c, "mScrollPane"));
		return c;
	}

	/**
	 * Saves the print settings (screen 317) with the copy choice of the medical prints and the
	 * receipt's paper size, given as the fx:ids of their radio buttons.
	 */
	static void printSetting(String duplicate, String receiptPaper) throws Exception {
		PrintSettingController c = ReceptionScreens.open("PrintSetting", "mainStage", 317, null);
		ReceptionScreens.onFx(() -> {
			((RadioButton) ReceptionScreens.field(ReceptionScreens.field(c, "mMedicalPrintController"), duplicate)).setSelected(true);
			((RadioButton) ReceptionScreens.field(ReceptionScreens.field(c, "mPaperSizePrintController"), receiptPaper)).setSelected(true);
			c.onClickSaveButton(null);
			return null;
		});
		ReceptionScreens.settle();
	}

	/**
	 * A patient received today (receivedPatient) whose animal is insured from last year to next
	 * year under the policy (status 1 Anicom, 2 I-PET), born 2020-04-01, in a 70% plan of the
	 * insurance master written here. Returns {animalId, receptInfoId}.
	 */
	static String[] insuredPatient(String keeperFamilyName, String animalName, String doctorId, int status, String policyNumber)
			throws Exception {
		// the plan: item 11990100 + status, of the insurer's master item (Anicom 11990001)
		ReceptionScreens.sql("DELETE FROM insuranceMaster WHERE id = ?", "acct-ins-" + status);
		ReceptionScreens.sql("INSERT INTO insuranceMaster (id, appUse, category, displayOrder, insuranceCompany, insuranceRatio, itemId,"
				+ " label, limitHospitalizationAmount, limitHospitalizationTimes, limitOperationAmount, limitOperationTimes,"
				+ " limitVisitsAmount, limitVisitsTimes, memo, parentCategory, parentItemId, unitedFlag, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"acct-ins-" + status, 1, "insurance", 1, 11990000 + status, new java.math.BigDecimal("70"), 11990100 + status,
				"プラン70", java.math.BigDecimal.ZERO, 0, java.math.BigDecimal.ZERO, 0, java.math.BigDecimal.ZERO, 0, "", "", 0, 0, 0,
				ReceptionScreens.CONTRACT_NO);
		String[] patient = receivedPatient(keeperFamilyName, animalName, doctorId);
		long day = 24L * 60 * 60 * 1000;
		ReceptionScreens.sql("UPDATE animal SET status = ?, policyNumber = ?, commodityName = ?, contractName = ?, birthDate = ?,"
				+ " startDate = ?, endDate = ? WHERE id = ?",
				status, policyNumber, 11990100 + status, keeperFamilyName + " 花子", java.sql.Date.valueOf("2020-04-01"),
				new java.sql.Date(System.currentTimeMillis() - 365 * day), new java.sql.Date(System.currentTimeMillis() + 365 * day),
				patient[0]);
		return patient;
	}
}
