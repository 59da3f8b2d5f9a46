package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The master and setting screens (issue 19) as the program opens them, for this package's tests:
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
		KikiBaseController.setValidator(ParamaterValidator.getInstance());
		onFx(() -> {
			stage("mainStage").show();
			return null;
		});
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

	/** True while the named stage is registered and showing. */
	static boolean isOpen(String name) throws Exception {
		settle();
		return onFx(() -> KikiApplication.getStage(name) != null && KikiApplication.getStage(name).isShowing());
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
		return result.get(120, TimeUnit.SECONDS);
	}

	/** Lets the FX thread run what the screens queued with runLater. */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			onFx(() -> null);
		}
	}

	/** Opens view/fxml/&lt;name&gt;.fxml on the stage as the views do (screen id, previous 99); its controller. */
	static <C> C open(String name, String stageName, int dispId, KikiBaseController parent) throws Exception {
		closeDialogs();
		C controller = onFx(() -> {
			KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(99);
			KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(dispId);
			KikiApplication.LoginUser.getShiftDisplayBean().setCurrentPopupDispId(dispId);
			KikiApplication.LoginUser.getShiftDisplayBean().setStageName(stageName);
			stage(stageName);
			FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/" + name + ".fxml", parent);
			Parent root = fxml.getParent();
			Stage stage = stage(stageName);
			stage.getScene().setRoot(root);
			stage.show();
			root.applyCss();
			root.layout();
			@SuppressWarnings("unchecked")
			C c = (C) fxml.getLoader().getController();
			return c;
		});
		settle();
		return controller;
	}

	/** A controller field (the @FXML nodes are private). */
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

	/** Fires the button with this text in the first open dialog that has one; false if none. */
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

	private static Button button(Node n, String text) {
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

	/** Closes every open dialog window. */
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
}
