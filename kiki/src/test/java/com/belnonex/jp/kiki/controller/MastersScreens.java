package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.closeDialogs;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.settle;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.MasterManagementBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Window;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

/**
 * The master and setting screens as the program opens them, for this package's tests:
 * signed in through TestEnv.login(), FXML loaded with its controller on the FX thread into a
 * shown stage, handlers called the way their buttons call them, and the dialogs they open.
 */
final class MastersScreens {

	private MastersScreens() {
	}

	/** Signs in (TestEnv.login) and registers the stages the screens open on. */
	static void login() throws Exception {
		TestEnv.login();
		// the login screen, loaded before any of these, has set the shared validator
		ReceptionScreens.setValidator();
		ReceptionScreens.show("mainStage");
	}

	/** True while the named stage is registered and showing. */
	static boolean isOpen(String name) throws Exception {
		settle();
		return onFx(() -> KikiApplication.getStage(name) != null && KikiApplication.getStage(name).isShowing());
	}

	/** Opens view/fxml/&lt;name&gt;.fxml on the stage as the views do (screen id, previous 99); its controller. */
	static <C> C open(String name, String stageName, int dispId, KikiBaseController parent) throws Exception {
		closeDialogs();
		ReceptionScreens.show(stageName);
		return ReceptionScreens.open(name, stageName, dispId, parent);
	}

	/** Calls a handler (public or @FXML private) with an ActionEvent on the FX thread, as its button does. */
	static void press(Object controller, String handler) throws Exception {
		onFx(() -> {
			for (Class<?> k = controller.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
				for (Method m : k.getDeclaredMethods()) {
					if (m.getName().equals(handler)) {
						m.setAccessible(true);
						m.invoke(controller, m.getParameterCount() == 0 ? new Object[0] : new Object[] { new ActionEvent() });
						return null;
					}
				}
			}
			throw new NoSuchMethodException(handler);
		});
		settle();
	}

	/** The texts of the labels in the open dialogs (not the program's named stages). */
	static List<String> dialogTexts() throws Exception {
		settle();
		return onFx(() -> {
			List<String> texts = new ArrayList<String>();
			for (Window w : new ArrayList<Window>(Window.getWindows())) {
				if (w.getScene() != null && w.isShowing() && !KikiApplication.PrimaryStageMap.containsValue(w)) {
					collect(w.getScene().getRoot(), texts);
				}
			}
			return texts;
		});
	}

	private static void collect(Node n, List<String> texts) {
		if (n instanceof Labeled && ((Labeled) n).getText() != null) {
			texts.add(((Labeled) n).getText());
		}
		if (n instanceof Parent) {
			for (Node c : ((Parent) n).getChildrenUnmodifiable()) {
				collect(c, texts);
			}
		}
	}

	/** True when some open dialog shows a text containing the part. */
	static boolean dialogShows(String part) throws Exception {
		for (String t : dialogTexts()) {
			if (t.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Says yes in the open question dialog whose yes opens the native file dialog (the CSV
	 * download and upload buttons) and picks the file in it (KarteScreens.choose).
	 */
	static void yesWithFile(File file) throws Exception {
		settle();
		Button yes = onFx(() -> {
			for (Window w : new ArrayList<Window>(Window.getWindows())) {
				if (w.getScene() != null && w.isShowing() && !KikiApplication.PrimaryStageMap.containsValue(w)) {
					Button b = ReceptionScreens.button(w.getScene().getRoot(), ReceptionScreens.message("Common_Yes"));
					if (b != null) {
						return b;
					}
				}
			}
			return null;
		});
		if (yes == null) {
			throw new AssertionError("no question dialog: " + dialogTexts());
		}
		KarteScreens.choose(yes, file);
	}

	/** The rows of a CSV file as the program writes and reads them (MS932, first line the header). */
	static List<String[]> readCsv(File file) throws Exception {
		try (CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file), Charset.forName("MS932")))) {
			return reader.readAll();
		}
	}

	/** Writes the rows back as a CSV file the program reads (MS932). */
	static void writeCsv(File file, List<String[]> rows) throws Exception {
		try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName("MS932")))) {
			writer.writeAll(rows);
		}
	}

	/** Picks the master of that category in master maintenance's tree, as a click on it does. */
	static void selectMaster(MasterMaintenanceController c, String category) throws Exception {
		onFx(() -> {
			TreeView<MasterManagementBean> tree = ReceptionScreens.field(c, "mMasterTree");
			for (TreeItem<MasterManagementBean> item : tree.getRoot().getChildren()) {
				if (category.equals(item.getValue().getParentCategory())) {
					tree.getSelectionModel().select(item);
					return null;
				}
			}
			throw new AssertionError("no master " + category + " in the tree");
		});
		settle();
	}

	/** Presses the 編集 button of the master table's row (its index). */
	static void pressEdit(MasterMaintenanceController c, int row) throws Exception {
		onFx(() -> {
			TableView<?> table = ReceptionScreens.field(c, "mMasterTable");
			table.applyCss();
			table.layout();
			for (Node n : table.lookupAll(".table-row-cell")) {
				Button edit = ReceptionScreens.button(n, ReceptionScreens.message("Common_Edit"));
				if (((TableRow<?>) n).getIndex() == row && edit != null) {
					edit.fire();
					return null;
				}
			}
			throw new AssertionError("no 編集 button on row " + row);
		});
		settle();
	}

	/** Waits (up to a minute) while the screen's pane is locked by its save task. */
	static void waitUnlocked(Node pane) throws Exception {
		for (int i = 0; i < 120 && onFx(() -> pane.isDisabled()); i++) {
			Thread.sleep(500);
		}
		settle();
	}
}
