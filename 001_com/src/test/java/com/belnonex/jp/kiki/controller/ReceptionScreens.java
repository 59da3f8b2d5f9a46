package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * The reception and appointment screens as the program opens them, for this package's tests:
 * FXML loaded with its controller on the FX thread into a shown main stage, and local rows for
 * the calendars (doctor, keeper, animal, reception, appointment).
 */
final class ReceptionScreens {

	/** Contract number of the rows the tests write. */
	static final String CONTRACT_NO = TestEnv.CONTRACT_NO;

	private ReceptionScreens() {
	}

	/** Starts the program for tests and registers the stages the screens open on. */
	static void start() throws Exception {
		TestEnv.start();
		KikiApplication.LoginUser.setHospitalId(CONTRACT_NO);
		onFx(() -> {
			for (String name : new String[] { "mainStage", "SettingStage", "PopupStage" }) {
				if (KikiApplication.getStage(name) == null) {
					Stage stage = new Stage();
					stage.setScene(new Scene(new Pane(), 1280, 800));
					KikiApplication.putPrimaryStageMap(name, stage);
				}
			}
			KikiApplication.getStage("mainStage").show();
			return null;
		});
	}

	/** Signs in to the stand-in server the way the program does (TestEnv.login), once per test JVM. */
	static void login() throws Exception {
		start();
		TestEnv.login();
	}

	/** Runs the work on the FX thread and returns its result (or throws its exception). */
	static <T> T onFx(Callable<T> work) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				result.complete(work.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(60, TimeUnit.SECONDS);
	}

	/** Lets the FX thread run the work it has queued (runLater calls of the screens). */
	static void settle() throws Exception {
		onFx(() -> null);
		onFx(() -> null);
	}

	/**
	 * Opens view/fxml/&lt;name&gt;.fxml the way the program does (screen id, previous screen 99,
	 * stage name) and shows it on the stage; returns its controller.
	 */
	static <C> C open(String name, String stageName, int dispId, KikiBaseController parent) throws Exception {
		C controller = onFx(() -> {
			KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(99);
			KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(dispId);
			KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(dispId);
			KikiApplication.LoginUser.getShiftDisplayBean().setStageName(stageName);
			FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/" + name + ".fxml", parent);
			Parent root = fxml.getParent();
			KikiApplication.getStage(stageName).getScene().setRoot(root);
			root.applyCss();
			root.layout();
			@SuppressWarnings("unchecked")
			C c = (C) fxml.getLoader().getController();
			return c;
		});
		settle();
		return controller;
	}

	/** The value of a controller field (the @FXML nodes are private). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object controller, String name) throws Exception {
		for (Class<?> k = controller.getClass(); k != Object.class; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(controller);
			} catch (NoSuchFieldException next) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Runs one statement on the local database with ? parameters and commits. */
	static void sql(String sql, Object... values) throws Exception {
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, new ArrayList<Object>(Arrays.asList(values)));
		KikiApplication.getConnection().commit();
	}

	/** Deletes the rows these tests wrote (their ids start with "rcpt-"). */
	static void clearAppointments() throws Exception {
		for (String table : new String[] { "appointment", "anicomGoAppointment", "anicomGoCourseInfo", "receptInfo", "preventInfo", "animal", "keeper", "staff", "master" }) {
			sql("DELETE FROM " + table + " WHERE id LIKE ?", "rcpt-%");
		}
	}

	/**
	 * A doctor (occupation 11990002, listed by the doctor lists through its master row); the id
	 * must start with "rcpt-".
	 */
	static void doctor(String id, String familyName, String firstName) throws Exception {
		sql("DELETE FROM master WHERE id = ?", "rcpt-occupation");
		sql("INSERT INTO master (id, category, itemId, label, displayOrder, unitedFlag, appUse, hospitalUse, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-occupation", "occupation", 11990002, "獣医師", 1, 1, 1, 1, 0, CONTRACT_NO);
		sql("INSERT INTO staff (id, userId, name, kana, familyName, firstName, familyNameKana, firstNameKana, occupation, stopFlag, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, id, familyName + " " + firstName, "", familyName, firstName, "", "", 11990002, 0, 0, CONTRACT_NO);
	}

	/**
	 * An appointment of the given day, 10:00 to 10:30, for a keeper's animal whose (reserved)
	 * reception belongs to the doctor. The id must start with "rcpt-"; the other rows get
	 * "rcpt-kp-", "rcpt-an-", "rcpt-pi-" (the animal's prevention record) and "rcpt-ri-" ids.
	 */
	static void appointment(String id, Date day, String doctorId, String keeperFamilyName, String animalName) throws Exception {
		Calendar start = Calendar.getInstance();
		start.setTime(day);
		start.set(Calendar.HOUR_OF_DAY, 10);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MINUTE, 30);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		java.sql.Date date = new java.sql.Date(start.getTimeInMillis());
		sql("INSERT INTO keeper (id, familyName, firstName, familyNameKana, firstNameKana, preRegist, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-kp-" + id, keeperFamilyName, "太郎", "", "", 0, 0, CONTRACT_NO);
		sql("INSERT INTO animal (id, keeperId, name, kana, species, karteNoFirst, karteNoSecond, stopFlag, preRegist, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-an-" + id, "rcpt-kp-" + id, animalName, "", 0, "1", "1", 0, 0, 0, CONTRACT_NO);
		sql("INSERT INTO preventInfo (id, animalId, filariaAllYearAdministered, filariaDmUnnecessary, fleaMiteDmUnnecessary,"
				+ " rabiesDmUnnecessary, vaccineDmUnnecessary, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion,"
				+ " contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"rcpt-pi-" + id, "rcpt-an-" + id, 0, 0, 0, 0, 0, 0, "test", "test", now, now, 0, "1.0.0.0", CONTRACT_NO, CONTRACT_NO);
		sql("INSERT INTO receptInfo (id, animalId, currentDoctorId, karteStatus, receptionDate, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)",
				"rcpt-ri-" + id, "rcpt-an-" + id, doctorId, 0, date, 0, CONTRACT_NO);
		sql("INSERT INTO appointment (id, animalId, receptInfoId, appointmentDate, startTime, endTime, appointmentContent,"
				+ " deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, "rcpt-an-" + id, "rcpt-ri-" + id, date, new Timestamp(start.getTimeInMillis()), new Timestamp(end.getTimeInMillis()), 0,
				0, "test", "test", now, now, 0, "1.0.0.0", CONTRACT_NO, CONTRACT_NO);
	}
}
