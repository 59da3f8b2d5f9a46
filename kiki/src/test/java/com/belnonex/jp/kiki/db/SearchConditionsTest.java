/*
 * Fills every condition of each search screen's bean by reflection, then hands the bean to its
 * model, so each composed query runs against the local database; a case passes when no query
 * throws. A one-time setup inserts a somatometry row and an action row for one random animal id
 * and commits them, and every parameter row reuses that id in the karte searches. Each case sets
 * the global centralized-customer group number from its flags and restores it afterwards, because
 * the models read that state while building their conditions. Explicit setters called after fill
 * override its blanket values wherever a condition needs another setting.
 */
package com.belnonex.jp.kiki.db;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.EstimateSearchConditionBean;
import com.belnonex.jp.kiki.bean.KarteSearchConditionBean;
import com.belnonex.jp.kiki.bean.KeeperSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicalSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicineSearchConditionBean;
import com.belnonex.jp.kiki.model.AnimalSearchModel;
import com.belnonex.jp.kiki.model.AnimalTyingForAnicomGoModel;
import com.belnonex.jp.kiki.model.AnimalTyingModel;
import com.belnonex.jp.kiki.model.DmSendSearchModel;
import com.belnonex.jp.kiki.model.EstimateSearchModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MedicalSearchModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Every search screen's query, built by its model from a filled condition bean, runs against the
 * schema the first start creates, so each fragment of CommonDefineSQL's condition maps is valid SQL.
 * The cases switch between the fragment variants: a shared (10…) or hospital-specific (12…) master
 * item, the flag-dependent branches, and date ranges with both ends or one end only.
 */
class SearchConditionsTest {

	/**
	 * Random per run, so the two rows inserted in start belong to this class alone; the karte
	 * searches and the next-visit lookup pass it as their animal.
	 */
	private static String sAnimalId;

	@BeforeAll
	static void start() throws Exception {
		TestEnv.login();
		sAnimalId = UUID.randomUUID().toString();
		// a somatometry record, so the karte search by target collects a karte id, and a continued
		// action (170) whose text holds the free word, so the free-word search collects a parent karte id
		insertKarteData("INSERT INTO somatometry (id, karteId, animalId, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, "
				+ "appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, 0, 'test', 'test', ?, ?, 0, '1', ?, ?)");
		insertKarteData("INSERT INTO action (id, karteId, animalId, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, "
				+ "appKind, appVersion, contractNo, targetContractNo, actionType, text) VALUES (?, ?, ?, 0, 'test', 'test', ?, ?, 0, '1', ?, ?, '170', '継続1')");
		// Commits the two inserts made on the application's connection before any search runs.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
	}

	/**
	 * Six cases; for example the fifth row keeps flags and range starts but leaves every Date
	 * range end null, and the sixth clears the flags and every range start.
	 */
	@ParameterizedTest(name = "master {0}, flags {1}, from {2}, to {3}")
	@CsvSource({
		"10000005, true,  true,  true",
		"12500003, true,  true,  true",
		"10000005, false, true,  true",
		"12500003, false, true,  true",
		"12500003, true,  true,  false",
		"10000005, false, false, true",
	})
	void everySearchQueryRunsWithItsConditionsSet(int master, boolean flags, boolean from, boolean to) throws Exception {
		// The previous group number is kept so the finally block can put it back whatever this
		// case does.
		String groupNo = KikiApplication.getCentralizedCustomerGroupNo();
		KikiApplication.setCentralizedCustomerGroupNo(flags ? "1" : null);
		try {
			String hospital = KikiApplication.LoginUser.getHospitalId();

			// animal/keeper search (SELECT_ANIMAL_SEARCH_CONDITIONS, SELECT_KEEPER_SEARCH_CONDITIONS)
			AnimalSearchConditionBean animal = animalConditions(master, flags, from, to);
			KeeperSearchConditionBean keeper = fill(new KeeperSearchConditionBean(), master, flags, from, to);
			keeper.setTargetContractNo(hospital);
			// In the unflagged cases the postal town code is empty instead of the "1" that fill
			// gave it.
			if (!flags) {
				keeper.setPostalTownCode("");
			}
			new AnimalSearchModel().getAnimalKeeperSearchResult(animal, keeper);
			// Only this result is asserted; every other call in the method counts as passing when
			// its query runs without throwing.
			assertNotNull(new AnimalSearchModel().getAnimalMultiSearchResult());

			// karte search (SELECT_KARTE_SEARCH_CONDITIONS): free word, memo target, somatometry target
			KarteModel karteModel = new KarteModel();
			ArrayList<String> animalIds = new ArrayList<String>(List.of(sAnimalId));
			// Int conditions here get 1 instead of the master item, so only the text, flag and
			// date conditions follow the row.
			KarteSearchConditionBean karte = fill(new KarteSearchConditionBean(), 1, flags, from, to);
			karteModel.getKarteInfoByKarteSearch(karte, animal, animalIds, new HashMap<String, Object>());
			// Clearing the karte contents drops the free word, so the memo and somatometry
			// searches below run on their own target.
			karte.setKarteContents("");
			Map<String, Object> memo = new HashMap<String, Object>();
			memo.put("memo", Boolean.TRUE);
			karteModel.getKarteInfoByKarteSearch(karte, animal, animalIds, memo);
			Map<String, Object> somatometry = new HashMap<String, Object>();
			somatometry.put("somatometry", Boolean.TRUE);
			// Fresh animal conditions with flags forced true, so this search always takes the
			// flagged animal conditions whatever the row says.
			karteModel.getKarteInfoByKarteSearch(karte, animalConditions(master, true, from, to), animalIds, somatometry);

			// animal tying (SELECT_ANIMAL_TYING_SEARCH_CONDITIONS, ..._FOR_ANICOMGO_...)
			AnimalSearchBean tying = fill(new AnimalSearchBean(), master, flags, from, to);
			tying.setTargetContractNo(hospital);
			new AnimalTyingModel().getKeeperSearchResult(tying);
			new AnimalTyingModel().getAnimalSearchResult(tying);
			new AnimalTyingForAnicomGoModel().getKeeperSearchResult(tying);
			new AnimalTyingForAnicomGoModel().getAnimalSearchResult(tying);
			// An empty keeper id sends this model's keeper search in a second time with that
			// condition blank.
			tying.setKeeperId("");
			new AnimalTyingForAnicomGoModel().getKeeperSearchResult(tying);

			// DM / push notification search (SELECT_DMSEND_SEARCH_CONDITIONS), every mode and target
			for (int mode = DmSendSearchConditionBean.SEARCH_MODE_VACCINE; mode <= DmSendSearchConditionBean.SEARCH_MODE_GENERAL; mode++) {
				DmSendSearchConditionBean dm = fill(new DmSendSearchConditionBean(), master, flags, from, to);
				dm.setSearchMode(mode);
				// With flags on, the DM target is this hospital; otherwise it is the group.
				dm.setTargetHospital(flags ? DmSendSearchConditionBean.TARGET_MY_HOSPITAL : DmSendSearchConditionBean.TARGET_GROUP_HOSPITAL);
				dm.setDm(flags ? 0 : 1);
				dm.setKeeperDm(flags ? 0 : 1);
				dm.setBirthMonth(4);
				dm.setKarteNoStart("1");
				dm.setKarteNoEnd("99");
				// the DM screens (418, 419) exclude by DM print date, the others by push delivery date
				KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(flags ? 418 : 0);
				dm.setRefine(false);
				new DmSendSearchModel().getSearchResult(dm);
				// Each mode is searched without and with refine, then for push notifications with
				// refine left on.
				dm.setRefine(true);
				new DmSendSearchModel().getSearchResult(dm);
				new DmSendSearchModel().getPushNotificationSearchResult(dm);
			}
			new ReceptInfoModel().getNextVisitDate(sAnimalId);

			// medicine search (SELECT_MEDICINE_SEARCH_CONDITIONS)
			MedicineSearchConditionBean medicine = fill(new MedicineSearchConditionBean(), master, flags, from, to);
			new MedicineModel().getMedicineSearchResultCount(medicine);
			new MedicineModel().getMedicineSearchList(medicine);

			// medical list (MEDICAL_SEARCH_CONDITIONS(_SUB)); without medical-only conditions the
			// deposit receipts join in (DEPOSITRECEIPT_SEARCH_CONDITIONS)
			MedicalSearchConditionBean medical = fill(new MedicalSearchConditionBean(), master, flags, from, to);
			medical.setKarteNoPrefixContractNo(hospital);
			medical.setDepositStatus(flags ? MedicalSearchModel.DEPOSIT_STATUS_YES : MedicalSearchModel.DEPOSIT_STATUS_NOTING);
			medical.setIncludeNotConfirm(!flags);
			medical.setIncludeOriginAndRedFlag(false);
			// Appended to whatever list the bean already holds, so it has at least these two ids,
			// e.g. 10000005 and 10000006 in the first row.
			medical.getDiagnosisNameId().add(master);
			medical.getDiagnosisNameId().add(master + 1);
			new MedicalSearchModel().getMedicalSearchResult(medical);
			// The second search clears the medical date range and the diagnosis names and resets
			// the category, item and class ids, leaving the medical-only conditions out.
			medical.setMedicalDateFrom(null);
			medical.setMedicalDateTo(null);
			medical.setMedicalServiceCategoryId(-1);
			medical.setMedicalServiceItemId(-1);
			medical.setDiagnosisClassId(9999);
			medical.getDiagnosisNameId().clear();
			new MedicalSearchModel().getMedicalSearchResult(medical);
			// Runs on the same bean, left in that reduced state.
			new MedicalSearchModel().insertResultAnimal(medical);

			// estimate list (ESTIMATE_SEARCH_CONDITIONS)
			EstimateSearchConditionBean estimate = fill(new EstimateSearchConditionBean(), master, flags, from, to);
			new EstimateSearchModel().getEstimateSearchResultCount(estimate);
			new EstimateSearchModel().getEstimateSearchResult(estimate);
		} finally {
			// Restored even when a search throws, so the next case starts from the saved group
			// number.
			KikiApplication.setCentralizedCustomerGroupNo(groupNo);
		}
	}

	/**
	 * Binds the seven placeholders both statements share, in order: row id, karte id, animal id,
	 * created and updated time, contract and target contract number, both the signed-in hospital.
	 * Each call draws its own karte id, so the two rows sit on different kartes. Nothing is
	 * committed here; start commits after both.
	 */
	private static void insertKarteData(String sql) throws Exception {
		String hospital = KikiApplication.LoginUser.getHospitalId();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement(sql)) {
			ps.setString(1, UUID.randomUUID().toString());
			ps.setString(2, UUID.randomUUID().toString());
			ps.setString(3, sAnimalId);
			ps.setTimestamp(4, now);
			ps.setTimestamp(5, now);
			ps.setString(6, hospital);
			ps.setString(7, hospital);
			ps.executeUpdate();
		}
	}

	/**
	 * Builds the animal conditions shared by the animal, keeper and karte searches: flags selects
	 * 0 or 1 for scope and stop flag, the four status flags alternate 1 and 0, and all four
	 * contract numbers are the signed-in hospital.
	 */
	private static AnimalSearchConditionBean animalConditions(int master, boolean flags, boolean from, boolean to) throws Exception {
		String hospital = KikiApplication.LoginUser.getHospitalId();
		AnimalSearchConditionBean animal = fill(new AnimalSearchConditionBean(), master, flags, from, to);
		animal.setSearchScope(flags ? 0 : 1);
		animal.setStopFlag(flags ? 0 : 1);
		animal.setAnimalDrugAbnormal(1);
		animal.setAnimalMedicalHistory(0);
		animal.setAnimalStatus1(1);
		animal.setAnimalStatus2(0);
		animal.setAnimalStatus3(1);
		animal.setAnimalStatus4(0);
		animal.setTargetContractNo(hospital);
		animal.setKarteNoPrefixContractNo(hospital);
		animal.setOrgTargetContractNo(hospital);
		animal.setOrgKarteNoPrefixContractNo(hospital);
		return animal;
	}

	/**
	 * Sets every condition of a bean as a user filling the whole search form would: text "1",
	 * selections the given master item, check boxes {@code flags}, dates today (range starts only
	 * when {@code from}, range ends only when {@code to}).
	 */
	private static <T> T fill(T bean, int master, boolean flags, boolean from, boolean to) throws Exception {
		Date today = new Date();
		// getMethods includes public inherited setters, so conditions declared in a superclass are
		// filled too.
		for (Method method : bean.getClass().getMethods()) {
			if (!method.getName().startsWith("set") || method.getParameterCount() != 1) {
				continue;
			}
			String name = method.getName();
			// Range ends and starts are told apart by name only; e.g. setMedicalDateTo ends with
			// To, so with to false it gets null if its parameter is a Date, while a Date-typed
			// setMedicalDateFrom still gets today.
			boolean end = name.endsWith("End") || name.endsWith("To") || name.contains("EndDate") || name.contains("DateEnd");
			boolean start = name.endsWith("Start") || name.endsWith("From") || name.contains("StartDate") || name.contains("DateStart");
			Class<?> type = method.getParameterTypes()[0];
			Object value;
			if (type == String.class) {
				value = "1";
			} else if (type == int.class || type == Integer.class) {
				// Every int or long setter gets the master number, including mode or status fields
				// that the caller overrides afterwards.
				value = Integer.valueOf(master);
			} else if (type == long.class || type == Long.class) {
				value = Long.valueOf(master);
			} else if (type == boolean.class || type == Boolean.class) {
				value = Boolean.valueOf(flags);
			} else if (type == Timestamp.class) {
				value = new Timestamp(today.getTime());
			} else if (Date.class.isAssignableFrom(type)) {
				value = (end && !to) || (start && !from) ? null : today;
			} else if (type == List.class) {
				value = new ArrayList<Integer>(List.of(master, master + 1));
			} else {
				// Any other parameter type, such as BigDecimal or an enum, is left at the bean's
				// default.
				continue;
			}
			method.invoke(bean, value);
		}
		return bean;
	}
}
