package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The screens as the program opens them, for this package's tests (every area's *Screens class
 * uses these): the program started and signed in, FXML loaded with its controller on the FX
 * thread into the program's stages, controller fields, the local database, the open dialogs;
 * and local rows for the calendars (doctor, keeper, animal, reception, appointment).
 */
public final class ReceptionScreens {

	/** Contract number of the rows the tests write. */
	static final String CONTRACT_NO = TestEnv.CONTRACT_NO;

	private ReceptionScreens() {
	}

	/** Starts the program for tests and registers the stages the screens open on. */
	static void start() throws Exception {
		TestEnv.start();
		KikiApplication.LoginUser.setHospitalId(CONTRACT_NO);
		stages();
	}

	/** Registers the stages the screens open on (main, setting, popup) and shows the main stage. */
	static void stages() throws Exception {
		onFx(() -> {
			for (String name : new String[] { "mainStage", "SettingStage", "PopupStage" }) {
				stage(name);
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

	/** Sets the shared validator the way the login screen's initialize does before any other screen. */
	static void setValidator() {
		KikiBaseController.setValidator(ParamaterValidator.getInstance());
	}

	/** The named stage, registered anew when a screen has closed it (call on the FX thread). */
	static Stage stage(String name) {
		if (KikiApplication.getStage(name) == null) {
			Stage stage = new Stage();
			stage.setScene(new Scene(new Pane(), 1280, 800));
			KikiApplication.putPrimaryStageMap(name, stage);
		}
		return KikiApplication.getStage(name);
	}

	/** Registers the named stage if it is not and shows it. */
	static void show(String name) throws Exception {
		onFx(() -> {
			stage(name).show();
			return null;
		});
	}

	/** Runs the work on the FX thread and returns its result (or throws its exception). */
	public static <T> T onFx(Callable<T> work) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				result.complete(work.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(120, TimeUnit.SECONDS);
	}

	/**
	 * Presses the key on the focused control and returns the focus owner once the handler's later
	 * runLater has run. What the FX thread throws meanwhile is added to thrown.
	 */
	static Node pressKey(Node control, KeyCode key, List<Throwable> thrown) throws Exception {
		Thread.UncaughtExceptionHandler before = onFx(() -> {
			Thread.UncaughtExceptionHandler h = Thread.currentThread().getUncaughtExceptionHandler();
			Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown.add(e));
			return h;
		});
		try {
			onFx(() -> {
				control.requestFocus();
				control.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, false, false, false));
				return null;
			});
			return onFx(() -> control.getScene().getFocusOwner());
		} finally {
			onFx(() -> {
				Thread.currentThread().setUncaughtExceptionHandler(before);
				return null;
			});
		}
	}

	/** Presses the reception list's update button and waits until its update has run. */
	static void updateReceptList(ReceptListController list) throws Exception {
		onFx(() -> {
			list.onClickUpdateButton(null);
			return null;
		});
		for (int i = 0; i < 600 && (boolean) field(list, "mUpdating"); i++) {
			Thread.sleep(100);
		}
		settle();
	}

	/** Lets the FX thread run the work it has queued (runLater calls of the screens). */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			onFx(() -> null);
		}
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
			stage(stageName).getScene().setRoot(root);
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
		Field f = find(controller.getClass(), name);
		f.setAccessible(true);
		return (T) f.get(controller);
	}

	/** Sets a controller field. */
	static void setField(Object controller, String name, Object value) throws Exception {
		Field f = find(controller.getClass(), name);
		f.setAccessible(true);
		f.set(controller, value);
	}

	private static Field find(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
			try {
				return k.getDeclaredField(name);
			} catch (NoSuchFieldException next) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * The names of the controller's @FXML fields of JavaFX types (its own and its superclasses' up to
	 * KikiBaseController) the loader left null.
	 */
	static List<String> missingNodes(Object controller) throws Exception {
		List<String> missing = new ArrayList<String>();
		for (Class<?> k = controller.getClass(); k != KikiBaseController.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				f.setAccessible(true);
				if (f.isAnnotationPresent(FXML.class) && f.getType().getName().startsWith("javafx") && f.get(controller) == null) {
					missing.add(f.getName());
				}
			}
		}
		return missing;
	}

	/** Asserts that every @FXML field of the controller (its own and its superclasses') is set. */
	static void assertFxmlFields(Object controller, String name) throws Exception {
		for (Class<?> k = controller.getClass(); k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (f.isAnnotationPresent(FXML.class)) {
					f.setAccessible(true);
					assertNotNull(f.get(controller), name + "." + f.getName());
				}
			}
		}
	}

	/** Runs one statement on the local database with ? parameters and commits. */
	static void sql(String sql, Object... values) throws Exception {
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, new ArrayList<Object>(Arrays.asList(values)));
		KikiApplication.getConnection().commit();
	}

	/** The first column of the first row of the query (null when there is none). */
	static String value(String sql, Object... values) throws Exception {
		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, new ArrayList<Object>(Arrays.asList(values)))) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The rows one query of the local database gives, each as its first column's text. */
	static List<String> column(String sql, Object... values) throws Exception {
		List<String> out = new ArrayList<String>();
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, new ArrayList<Object>(Arrays.asList(values)))) {
			while (res.next()) {
				out.add(res.getString(1));
			}
		}
		return out;
	}

	/** The rows of a query with ? parameters, each a column-name (lower case) to value map. */
	static List<Map<String, Object>> rows(String sql, Object... values) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
						row.put(rs.getMetaData().getColumnLabel(c).toLowerCase(), rs.getObject(c));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The node with that fx:id on the stage's screen (null if none); from any thread. */
	@SuppressWarnings("unchecked")
	static <N extends Node> N node(String stageName, String fxId) {
		if (!Platform.isFxApplicationThread()) {
			try {
				return onFx(() -> (N) node(stageName, fxId));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		Stage stage = KikiApplication.getStage(stageName);
		return stage == null || stage.getScene() == null ? null : (N) stage.getScene().lookup("#" + fxId);
	}

	/** Whether the node with that fx:id is on the stage's screen and shown: it and every pane around it visible. */
	static boolean shown(String stageName, String fxId) throws Exception {
		return onFx(() -> {
			Node n = node(stageName, fxId);
			boolean shown = n != null;
			for (; n != null; n = n.getParent()) {
				shown &= n.isVisible();
			}
			return shown;
		});
	}

	/** Waits (up to 30 s) until the condition, checked on the FX thread, holds. */
	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (onFx(() -> condition.getAsBoolean())) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what + "; windows: " + windowTexts());
	}

	/** Texts of every labeled node of every open window (for failure messages). */
	static String windowTexts() throws Exception {
		return onFx(() -> windowTextsNow());
	}

	/** windowTexts on the FX thread. */
	static String windowTextsNow() {
		StringBuilder sb = new StringBuilder();
		for (Window w : new ArrayList<Window>(Window.getWindows())) {
			if (w.getScene() != null) {
				sb.append("{").append(texts(w.getScene().getRoot())).append("} ");
			}
		}
		return sb.toString();
	}

	/** Texts of every open window that is not one of the program's named stages. */
	static String dialogTexts() throws Exception {
		return onFx(() -> dialogTextsNow());
	}

	/** dialogTexts on the FX thread. */
	static String dialogTextsNow() {
		StringBuilder sb = new StringBuilder();
		for (Window w : new ArrayList<Window>(Window.getWindows())) {
			if (w.getScene() != null && w.isShowing() && !KikiApplication.PrimaryStageMap.containsValue(w)) {
				sb.append('{').append(texts(w.getScene().getRoot())).append('}');
			}
		}
		return sb.toString();
	}

	private static String texts(Node n) {
		StringBuilder sb = new StringBuilder();
		if (n instanceof Labeled && ((Labeled) n).getText() != null && !((Labeled) n).getText().isEmpty() && n.isVisible()) {
			sb.append("[").append(((Labeled) n).getText()).append("]");
		}
		if (n instanceof Parent) {
			for (Node c : ((Parent) n).getChildrenUnmodifiable()) {
				sb.append(texts(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Fires the button with this text in the first open dialog (not one of the program's named
	 * stages) that has one, once the screens' queued work has run; false if none.
	 */
	static boolean pressInDialog(String text) throws Exception {
		settle();
		return onFx(() -> {
			for (Window w : new ArrayList<Window>(Window.getWindows())) {
				if (w.getScene() == null || !w.isShowing() || KikiApplication.PrimaryStageMap.containsValue(w)) {
					continue;
				}
				Button b = button(w.getScene().getRoot(), text);
				if (b != null) {
					b.fire();
					return true;
				}
			}
			return false;
		});
	}

	/** The visible, enabled button with this text under the node (null if none). */
	static Button button(Node n, String text) {
		if (n instanceof Button && text.equals(((Button) n).getText()) && n.isVisible() && !n.isDisabled()) {
			return (Button) n;
		}
		if (n instanceof Parent) {
			for (Node c : ((Parent) n).getChildrenUnmodifiable()) {
				Button b = button(c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Closes every open dialog window (not the program's named stages). */
	static void closeDialogs() throws Exception {
		settle();
		onFx(() -> {
			for (Window w : new ArrayList<Window>(Window.getWindows())) {
				if (w.isShowing() && !KikiApplication.PrimaryStageMap.containsValue(w)) {
					w.hide();
				}
			}
			return null;
		});
	}

	/** The program's message for the key. */
	static String message(String key) {
		return KikiApplication.Message.getMessage(key);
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
