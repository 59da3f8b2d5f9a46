package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The keeper and animal screens as the program reaches them, for this package's tests: the
 * program's start and sign-in (TestEnv), then screens opened through their views on the stages
 * the program uses, driven through their nodes.
 */
final class AnimalKeeperScreens {

	static final String CONTRACT_NO = TestEnv.CONTRACT_NO;

	private static boolean sSignedIn;

	private AnimalKeeperScreens() {
	}

	/** Starts the program and signs in as the stand-in hospital's director (TestEnv), once. */
	static synchronized void start() throws Exception {
		TestEnv.start();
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
		if (sSignedIn) {
			return;
		}
		// the login screen's initialize sets the shared validator before any other screen
		KikiBaseController.setValidator(ParamaterValidator.getInstance());
		TestEnv.login();
		// the stand-in seed has no discount master; keeper screens need at least one discount
		sql("DELETE FROM discount WHERE id = ?", "ak-discount-none");
		sql("INSERT INTO discount (id, category, discount, displayOrder, hospitalUse, itemId, label, memo, parentCategory, parentItemId, unitedFlag, deleteFlag, targetContractNo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"ak-discount-none", "discount", 0, 1, 1, 1, "割引なし", "", "", 0, 1, 0, CONTRACT_NO);
		// nor the insurance companies the multi search's third animal tab names
		String[][] insurers = { { "11990001", "アニコム" }, { "11990002", "アイペット" }, { "11990003", "ソニー損保" } };
		for (String[] insurer : insurers) {
			sql("DELETE FROM insuranceCompanyMaster WHERE id = ?", "ak-insurer-" + insurer[0]);
			sql("INSERT INTO insuranceCompanyMaster (targetContractNo, id, category, itemId, label, abbreviation, displayOrder, memo, parentCategory, parentItemId, unitedFlag, deleteFlag)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					CONTRACT_NO, "ak-insurer-" + insurer[0], "insuranceCompany", Integer.valueOf(insurer[0]), insurer[1], insurer[1], 1, "", "", 0, 1, 0);
		}
		sSignedIn = true;
	}

	/**
	 * Registers a keeper through the keeper registration screen (screen 101) and returns its id;
	 * the program then shows the keeper's details (screen 104).
	 */
	static String registerKeeper(String familyName, String firstName, String familyNameKana, String firstNameKana) throws Exception {
		fx(() -> new KeeperRegistView().showKeeperRegist());
		type("mainStage", "mKeeperFamilyName", familyName);
		type("mainStage", "mKeeperFirstName", firstName);
		type("mainStage", "mKeeperFamilyNameKana", familyNameKana);
		type("mainStage", "mKeeperFirstNameKana", firstNameKana);
		press("mainStage", "mRegistButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
		return value("SELECT id FROM keeper WHERE familyName = ? AND firstName = ? AND deleteFlag = 0", familyName, firstName);
	}

	/**
	 * Adds an animal to the keeper shown (keeper details, then animal registration 105) and
	 * returns its id; the program then shows the animal's details (screen 108).
	 */
	static String addAnimal(String name, String species) throws Exception {
		press("mainStage", "mAddAnimalButton");
		waitFor("animal registration", () -> screenHas("mainStage", "mHokenStatus1"));
		type("mainStage", "mFirstName", name);
		choose("mainStage", "mAnimalSpecies", species);
		press("mainStage", "mHokenStatus1");
		press("mainStage", "mRegistButton");
		waitFor("the animal's details", () -> screenHas("mainStage", "mAnimalEditButton"));
		return value("SELECT id FROM animal WHERE name = ? AND deleteFlag = 0", name);
	}

	/** True when the screen on the stage has a node with this fx:id. */
	static boolean screenHas(String stageName, String id) {
		Stage stage = KikiApplication.getStage(stageName);
		return stage != null && stage.getScene() != null && stage.getScene().getRoot().lookup("#" + id) != null;
	}

	/** The first column of the first row of the query (null when there is none). */
	static String value(String sql, Object... values) throws Exception {
		ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, new ArrayList<Object>(Arrays.asList(values)));
		try {
			return rs.next() ? rs.getString(1) : null;
		} finally {
			rs.close();
		}
	}

	/** Waits (up to 10 s) until the query's first value is the expected one, and returns it. */
	static String awaitValue(String expected, String sql, Object... values) throws Exception {
		String v = null;
		for (int i = 0; i < 100; i++) {
			v = value(sql, values);
			if (java.util.Objects.equals(expected, v)) {
				break;
			}
			Thread.sleep(100);
		}
		return v;
	}

	/**
	 * Waits (up to 10 s, the stand-in saves its data every second) until the server entity's
	 * field has the expected value, and returns the field's value (null if none).
	 */
	static String awaitServer(String set, String id, String field, String expected) throws Exception {
		String v = null;
		for (int i = 0; i < 100; i++) {
			JsonObject o = serverEntity(set, id);
			v = o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
			if (java.util.Objects.equals(expected, v)) {
				break;
			}
			Thread.sleep(100);
		}
		return v;
	}

	/** The entity of the stand-in server's set with this id for the hospital (null if none). */
	static JsonObject serverEntity(String set, String id) throws Exception {
		JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(
				new File(TestEnv.serverDataFolder(), "store.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject hospital = store.getAsJsonObject("hospitals").getAsJsonObject(CONTRACT_NO);
		if (!hospital.has(set)) {
			return null;
		}
		JsonElement rows = hospital.get(set);
		for (JsonElement row : rows.isJsonArray() ? rows.getAsJsonArray() : new com.google.gson.JsonArray()) {
			JsonObject o = row.getAsJsonObject();
			if (o.has("__id") && id.equals(o.get("__id").getAsString())) {
				return o;
			}
		}
		if (rows.isJsonObject() && rows.getAsJsonObject().has(id)) {
			return rows.getAsJsonObject().getAsJsonObject(id);
		}
		return null;
	}

	/** Runs one statement on the local database with ? parameters and commits. */
	static void sql(String sql, Object... values) throws Exception {
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, new ArrayList<Object>(Arrays.asList(values)));
		KikiApplication.getConnection().commit();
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

	/** Runs the work on the FX thread. */
	static void fx(FxWork work) throws Exception {
		onFx(() -> {
			work.run();
			return null;
		});
	}

	interface FxWork {
		void run() throws Exception;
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

	/** The node with this fx:id on the stage's screen. */
	@SuppressWarnings("unchecked")
	static <N extends Node> N node(String stageName, String id) throws Exception {
		return onFx(() -> {
			Stage stage = KikiApplication.getStage(stageName);
			Node n = stage == null ? null : stage.getScene().getRoot().lookup("#" + id);
			if (n == null) {
				throw new AssertionError("no #" + id + " on " + stageName + "; windows: " + windowTextsNow());
			}
			return (N) n;
		});
	}

	/** Types the text into the text input with this fx:id. */
	static void type(String stageName, String id, String text) throws Exception {
		TextInputControl input = node(stageName, id);
		fx(() -> input.setText(text));
	}

	/** Selects the first item of the combo box whose text is the label. */
	static void choose(String stageName, String id, String label) throws Exception {
		ComboBox<?> combo = node(stageName, id);
		fx(() -> {
			for (int i = 0; i < combo.getItems().size(); i++) {
				if (String.valueOf(combo.getItems().get(i)).equals(label)) {
					combo.getSelectionModel().select(i);
					return;
				}
			}
			throw new AssertionError("no " + label + " in #" + id + ": " + combo.getItems());
		});
	}

	/** Fires the button (or other action node) with this fx:id and lets the FX thread settle. */
	static void press(String stageName, String id) throws Exception {
		Node n = node(stageName, id);
		fx(() -> {
			if (n instanceof ButtonBase) {
				((ButtonBase) n).fire();
			} else if (n instanceof ComboBoxBase) {
				((ComboBoxBase<?>) n).fireEvent(new javafx.event.ActionEvent());
			} else {
				throw new AssertionError("#" + id + " is no button");
			}
		});
		fx(() -> { });
	}

	/** Clicks the node with the primary mouse button (for handlers on mouse clicks); FX thread. */
	static void clickNow(Node n) {
		n.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, true, false, true, null));
	}

	/** The labeled text of the node with this fx:id. */
	static String text(String stageName, String id) throws Exception {
		Node n = node(stageName, id);
		return onFx(() -> n instanceof Labeled ? ((Labeled) n).getText() : ((TextInputControl) n).getText());
	}

	/** Texts of every labeled node of every open window (for failure messages). */
	static String windowTexts() throws Exception {
		return onFx(() -> windowTextsNow());
	}

	static String windowTextsNow() {
		{
			StringBuilder sb = new StringBuilder();
			for (Window w : new ArrayList<Window>(Window.getWindows())) {
				if (w.getScene() != null) {
					sb.append("{").append(texts(w.getScene().getRoot())).append("} ");
				}
			}
			return sb.toString();
		}
	}

	static String texts(Node n) {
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

	/** The open dialog windows (not the program's named stages); call on the FX thread. */
	static List<Window> dialogsNow() {
		List<Window> list = new ArrayList<Window>();
		for (Window w : Window.getWindows()) {
			if (w.getScene() != null && w.isShowing() && !KikiApplication.PrimaryStageMap.containsValue(w)) {
				list.add(w);
			}
		}
		return list;
	}

	/** The text of the text input or labeled node with this fx:id; call on the FX thread. */
	static String textNow(String stageName, String id) {
		Stage stage = KikiApplication.getStage(stageName);
		Node n = stage == null || stage.getScene() == null ? null : stage.getScene().getRoot().lookup("#" + id);
		if (n instanceof TextInputControl) {
			return ((TextInputControl) n).getText();
		}
		return n instanceof Labeled ? ((Labeled) n).getText() : null;
	}

	/** The program's message for the key. */
	static String message(String key) {
		return KikiApplication.Message.getMessage(key);
	}

	/** Fires the button with this text in the first open dialog that has one; false if none. */
	static boolean pressInDialog(String text) throws Exception {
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
}
