package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.node;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.bean.DmSendSearchListTableViewData;
import com.belnonex.jp.kiki.db.CommonDBAccessor;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;

/**
 * The direct mail and push notification screens for this package's tests: a keeper
 * with one animal whose vaccine, filaria and rabies are due, and helpers to read the screens.
 */
final class DmScreens {

	/** Contract number of the rows the tests write. */
	static final String CONTRACT_NO = TestEnv.CONTRACT_NO;

	private DmScreens() {
	}

	/** Signs in (TestEnv.login) and registers the stages the screens open on. */
	static void login() throws Exception {
		TestEnv.login();
		ReceptionScreens.start();
	}

	/**
	 * Opens the screen as ReceptionScreens.open does, on a stage that is registered again if an
	 * earlier screen's closing dropped it.
	 */
	static <C> C open(String name, String stageName, int dispId, KikiBaseController parent) throws Exception {
		ReceptionScreens.start();
		return ReceptionScreens.open(name, stageName, dispId, parent);
	}

	/** The day the given number of days from today, at midnight. */
	static Date day(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	/** A species item of the local master (the result screen shows its label). */
	static int species() throws Exception {
		try (ResultSet rs = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT itemId FROM master WHERE category = ? AND deleteFlag = 0 ORDER BY displayOrder",
				new ArrayList<Object>(List.of("species")), "Log_FailGetDmSendSearchInfo")) {
			return rs.next() ? rs.getInt(1) : 1;
		}
	}

	/**
	 * A keeper (DM wanted, with an address) and its animal "id" born in the given month, last
	 * seen today, using the owners' app (aniLifeAnimalId "anilife-dm-" + id), with vaccine, filaria
	 * and rabies all due in ten days. Ids start with "dm-".
	 */
	static void animalDue(String id, String animalName, int birthMonth) throws Exception {
		clear(id);
		java.sql.Date today = new java.sql.Date(day(0).getTime());
		ReceptionScreens.sql("INSERT INTO keeper (id, familyName, firstName, familyNameKana, firstNameKana, postalRegionCodeFirst,"
				+ " postalTownCodeFirst, addressFirst, addressDetailFirst, billNameFirst, dmPost, preRegist, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"dm-kp-" + id, "山田", "花子", "ヤマダ", "ハナコ", "100", "0001", "東京都千代田区", "1-1", "", 0, 0, 0, CONTRACT_NO);
		ReceptionScreens.sql("INSERT INTO animal (id, keeperId, name, kana, species, sex, karteNoFirst, karteNoSecond, birthYear, birthMonth,"
				+ " birthDay, latestVisitedDate, aniLifeAnimalId, stopFlag, preRegist, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"dm-an-" + id, "dm-kp-" + id, animalName, "", species(), 1, "dm" + id, "1", "2020", String.valueOf(birthMonth), "1",
				today, "anilife-dm-" + id, 0, 0, 0, CONTRACT_NO);
		due(id, "dm-an-" + id);
	}

	/**
	 * The animal's prevention record and its vaccine, filaria and rabies all due in ten days;
	 * the rows get ids "dm-pi-" + id and "dm-pv-&lt;actionType&gt;-" + id.
	 */
	static void due(String id, String animalId) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		ReceptionScreens.sql("INSERT INTO preventInfo (id, animalId, filariaAllYearAdministered, filariaDmUnnecessary, fleaMiteDmUnnecessary,"
				+ " rabiesDmUnnecessary, vaccineDmUnnecessary, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion,"
				+ " contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"dm-pi-" + id, animalId, 0, 0, 0, 0, 0, 0, "test", "test", now, now, 0, "1.0.0.0", CONTRACT_NO, CONTRACT_NO);
		preventives(id, animalId);
	}

	/**
	 * The animal's vaccine, filaria and rabies all due in ten days, as its karte leaves them
	 * (rows "dm-pv-&lt;actionType&gt;-" + id).
	 */
	static void preventives(String id, String animalId) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		java.sql.Date today = new java.sql.Date(day(0).getTime());
		java.sql.Date due = new java.sql.Date(day(10).getTime());
		for (String actionType : new String[] { "010", "020", "040" }) {
			ReceptionScreens.sql("INSERT INTO preventive (id, animalId, karteId, actionType, prescriptionDate, nextDate, deleteFlag, createdBy,"
					+ " updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					"dm-pv-" + actionType + "-" + id, animalId, "dm-kt-" + id, actionType, today, due, 0, "test", "test", now, now,
					0, "1.0.0.0", CONTRACT_NO, CONTRACT_NO);
		}
	}

	/**
	 * Registers the animal animalDue wrote on the cloud server too (through AnimalModel, as the
	 * animal screens do), so that the screens that update it there find it.
	 */
	static void onServer(String id) throws Exception {
		com.belnonex.jp.kiki.model.AnimalModel model = new com.belnonex.jp.kiki.model.AnimalModel();
		com.belnonex.jp.kiki.bean.AnimalBean animal = model.getAnimalInfo("dm-an-" + id);
		model.registAnimalInfoToPcs(animal);
	}

	/** Deletes the rows animalDue wrote for the id. */
	static void clear(String id) throws Exception {
		ReceptionScreens.sql("DELETE FROM preventive WHERE animalId = ? OR id LIKE ?", "dm-an-" + id, "dm-pv-%-" + id);
		ReceptionScreens.sql("DELETE FROM preventInfo WHERE id = ?", "dm-pi-" + id);
		ReceptionScreens.sql("DELETE FROM animal WHERE id = ?", "dm-an-" + id);
		ReceptionScreens.sql("DELETE FROM keeper WHERE id = ?", "dm-kp-" + id);
	}

	/**
	 * The rows the DM (or push) search result shows on the main stage, once its search task has
	 * finished (null while it runs).
	 */
	static List<DmSendSearchBean> resultRows() {
		TableView<DmSendSearchListTableViewData> table = node("mainStage", "mDmSendSearchList");
		Labeled hits = node("mainStage", "mHitsNumber");
		if (table == null || hits == null || hits.getText() == null || hits.getText().isEmpty()) {
			return null;
		}
		List<DmSendSearchBean> rows = new ArrayList<DmSendSearchBean>();
		for (DmSendSearchListTableViewData data : table.getItems()) {
			rows.add(data.dmSendSearchBeanProperty().get());
		}
		return rows;
	}

	/** Fires the button with this fx:id on the named stage's screen. */
	static void fire(String stageName, String id) throws Exception {
		ReceptionScreens.onFx(() -> {
			javafx.scene.control.ButtonBase button = node(stageName, id);
			if (button == null) {
				throw new AssertionError(id + " is not on " + stageName);
			}
			button.fire();
			return null;
		});
	}

	/**
	 * Fires the print button with this fx:id on the print settings (popup stage) and returns the
	 * text of the PDF the viewer stand-in shows (in printed/), once the screen has finished its print task.
	 */
	static String printed(String id) throws Exception {
		javafx.scene.Node button = ReceptionScreens.onFx(() -> node("PopupStage", id));
		java.util.Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		fire("PopupStage", id);
		String text = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		AccountingScreens.untilEnabled(button);
		ReceptionScreens.closeDialogs();
		return text;
	}

	/**
	 * Searches the animals whose vaccine is due within 30 days (DM search, vaccine tab), checks
	 * only the animal's row and opens the print settings with the result's 印刷設定 button.
	 */
	static void printSettingsFor(String animalId) throws Exception {
		DmSendSearchController search = DmSendSearchControllerTest.openOn("Vaccine");
		Object vaccine = ReceptionScreens.field(search, "mVaccineIncludeController");
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateStart", 0);
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateEnd", 30);
		List<DmSendSearchBean> rows = DmSendSearchControllerTest.search(search);
		ReceptionScreens.onFx(() -> {
			rows.forEach(row -> row.setPrintFlag(animalId.equals(row.getAnimalId())));
			return null;
		});
		fire("mainStage", "mPrintOut");
		ReceptionScreens.waitFor("the print settings", () -> node("PopupStage", "mPrintButton") != null);
		ReceptionScreens.closeDialogs();
	}
}
