package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.sql;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.waitFor;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.windowTextsNow;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.view.KeeperRegistView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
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
		ReceptionScreens.stages();
		if (sSignedIn) {
			return;
		}
		ReceptionScreens.setValidator();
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
	 * Adds an animal to the keeper shown (keeper details, then animal registration 105), with the
	 * next karte number (最大カルテ番号), the species and then the texts typed into the fields (fx:id, text, ...),
	 * and returns its id; the program then shows the animal's details (screen 108).
	 */
	static String addAnimal(String name, String species, String... fields) throws Exception {
		press("mainStage", "mAddAnimalButton");
		waitFor("animal registration", () -> screenHas("mainStage", "mHokenStatus1"));
		press("mainStage", "mGetMaxKarteNo");
		type("mainStage", "mFirstName", name);
		choose("mainStage", "mAnimalSpecies", species);
		for (int i = 0; i < fields.length; i += 2) {
			type("mainStage", fields[i], fields[i + 1]);
		}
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
		// the stand-in writes its store.json each second: a change just made is in it after that
		Thread.sleep(1500);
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
}
