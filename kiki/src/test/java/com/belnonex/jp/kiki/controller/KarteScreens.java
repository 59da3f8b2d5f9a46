package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * The animal the karte tests work on (a keeper and an animal of contract 1000001, signed in as
 * the director) and the dialogs the karte screens open.
 */
final class KarteScreens {

	/** The keeper's and the animal's ids, once registered. */
	static String sKeeperId;
	static String sAnimalId;

	private KarteScreens() {
	}

	/** Signs in, writes the keeper and the animal once and makes the animal the one on screen. */
	static void animal() throws Exception {
		ReceptionScreens.login();
		if (sAnimalId == null) {
			// the keeper and the animal are registered to the cloud by the program's models and
			// brought to the local database by its sync
			KeeperBean keeper = new KeeperBean();
			keeper.setFamilyName("診療");
			keeper.setFirstName("花子");
			keeper.setFamilyNameKana("シンリョウ");
			keeper.setFirstNameKana("ハナコ");
			keeper.setTargetContractNo(ReceptionScreens.CONTRACT_NO);
			String keeperId = (String) new KeeperModel().registKeeperInfoToPcs(keeper).get("__id");
			Calendar birth = Calendar.getInstance();
			birth.add(Calendar.YEAR, -3);
			AnimalBean animal = new AnimalBean();
			animal.setKeeperId(keeperId);
			animal.setFirstName("ポチ");
			animal.setFirstNameKana("ポチ");
			animal.setBirthYear(String.valueOf(birth.get(Calendar.YEAR)));
			animal.setBirthMonth(String.format("%02d", birth.get(Calendar.MONTH) + 1));
			animal.setBirthDay(String.format("%02d", birth.get(Calendar.DAY_OF_MONTH)));
			animal.setSpecies(10990001);
			animal.setSex(10990001);
			// not insured (保険未加入)
			animal.setStatus(0);
			animal.setBirthDate(birth.getTime());
			// linked to the owner's app, so its kartes can be shared
			animal.setAniLifeAnimalId("owner-app-" + System.nanoTime());
			animal.setKarteNoFirst("77");
			animal.setKarteNoSecond("1");
			animal.setTargetContractNo(ReceptionScreens.CONTRACT_NO);
			String animalId = (String) new AnimalModel().registAnimalInfoToPcs(animal).get("__id");
			new SyncModel().doSync(SyncModel.SYNC_MODE_MANUAL_UPDATE, ReceptionScreens.CONTRACT_NO);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			if (new AnimalModel().getAnimalInfo(animalId) == null) {
				throw new IllegalStateException("the sync did not bring animal " + animalId);
			}
			sKeeperId = keeperId;
			sAnimalId = animalId;
		}
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(sAnimalId);
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(sKeeperId);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(new AnimalModel().getAnimalInfo(sAnimalId));
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(new KeeperModel().getKeeperInfo(sKeeperId));
	}

	/**
	 * Opens the animal's screen (動物情報照会) the way the program does and selects one of its
	 * tabs (fx:id of the tab).
	 */
	static void openTab(String tabId) throws Exception {
		animal();
		ReceptionScreens.show("mainStage");
		ReceptionScreens.show("PopupStage");
		act(() -> new AnimalInfoReferView().showAnimalInfoRefer());
		act(() -> {
			for (Node pane : KikiApplication.getStage("mainStage").getScene().getRoot().lookupAll(".tab-pane")) {
				for (Tab tab : ((TabPane) pane).getTabs()) {
					if (tabId.equals(tab.getId())) {
						((TabPane) pane).getSelectionModel().select(tab);
					}
				}
			}
			// the tab's skins (its ScrollPane's content among them) are made now, not at the next pulse
			KikiApplication.getStage("mainStage").getScene().getRoot().applyCss();
		});
	}

	/** Clicks the button with that fx:id on the stage's screen. */
	static void fire(String stageName, String fxId) throws Exception {
		act(() -> {
			try {
				((ButtonBase) ReceptionScreens.node(stageName, fxId)).fire();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Runs the work on the FX thread and lets the screens finish what it queued. */
	static void act(Runnable work) throws Exception {
		ReceptionScreens.onFx(() -> {
			work.run();
			return null;
		});
		ReceptionScreens.settle();
	}

	/**
	 * Writes a memo of today for the animal the way the memo tab does: the memo screen opened from
	 * the tab, the time set by its current-time button, the text typed and saved.
	 */
	static void memo(String text) throws Exception {
		openTab("mMemoTab");
		fire("mainStage", "mMemoRegistButton");
		act(() -> {
			try {
				((Button) ReceptionScreens.node("PopupStage", "mCurrentTimeButton")).fire();
				((TextArea) ReceptionScreens.node("PopupStage", "mMemo")).setText(text);
				((Button) ReceptionScreens.node("PopupStage", "mSaveButton")).fire();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The page the web view shows now. */
	static String html(WebView view) throws Exception {
		return ReceptionScreens.onFx(() -> {
			Object html = view.getEngine().executeScript("document.documentElement ? document.documentElement.outerHTML : ''");
			return html == null ? "" : html.toString();
		});
	}

	/** Waits (60 s at most) until the web view's page holds the text; returns the page. */
	static String waitForHtml(WebView view, String text) throws Exception {
		String html = "";
		for (int i = 0; i < 120; i++) {
			html = html(view);
			if (html.contains(text)) {
				return html;
			}
			Thread.sleep(500);
		}
		throw new AssertionError("the page never showed " + text + ":\n" + html);
	}

	/** The text of a PDF file. */
	static String pdfText(File pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/** The controller of the screen whose web page holds the bridge (window.javaConnector, an inner object of it). */
	@SuppressWarnings("unchecked")
	static <C> C pageController(WebView view) throws Exception {
		Object bridge = ReceptionScreens.onFx(() -> view.getEngine().executeScript("window.javaConnector"));
		Field outer = bridge.getClass().getDeclaredField("this$0");
		outer.setAccessible(true);
		return (C) outer.get(bridge);
	}

	/** The Xlib calls that give a native window the keyboard (JNA). */
	interface Xlib extends Library {
		int XSetInputFocus(X11.Display display, X11.Window window, int revertTo, NativeLong time);
	}

	/**
	 * Presses the button that opens the native file dialog and picks the file in it the way a user
	 * does (the screens take the chooser's answer inside their handlers, so there is no later point
	 * to hand it in): the dialog is given the keyboard, the file's path is typed into its location
	 * field and Enter pressed. Returns once the screen has taken the file.
	 */
	static void choose(ButtonBase button, File file) throws Exception {
		List<Long> before = topWindows();
		Platform.runLater(() -> button.fire());
		Long dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(200);
			for (Long w : topWindows()) {
				if (!before.contains(w)) {
					dialog = w;
				}
			}
		}
		if (dialog == null) {
			throw new AssertionError("no file dialog opened from " + button.getId());
		}
		// let the dialog finish drawing before the keys come
		Thread.sleep(1000);
		X11.Display display = X11.INSTANCE.XOpenDisplay(null);
		try {
			// RevertToParent (2), CurrentTime (0)
			Native.load("X11", Xlib.class).XSetInputFocus(display, new X11.Window(dialog), 2, new NativeLong(0));
			X11.INSTANCE.XFlush(display);
		} finally {
			X11.INSTANCE.XCloseDisplay(display);
		}
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		for (char c : file.getAbsolutePath().toCharArray()) {
			boolean shift = Character.isUpperCase(c) || c == '_';
			int key = c == '/' ? KeyEvent.VK_SLASH : c == '.' ? KeyEvent.VK_PERIOD : c == '-' || c == '_' ? KeyEvent.VK_MINUS
					: KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(c));
			if (shift) {
				robot.keyPress(KeyEvent.VK_SHIFT);
			}
			robot.keyPress(key);
			robot.keyRelease(key);
			if (shift) {
				robot.keyRelease(KeyEvent.VK_SHIFT);
			}
		}
		Thread.sleep(300);
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		// the screen's thread comes back from the dialog
		FutureTask<Void> back = new FutureTask<Void>(() -> null);
		Platform.runLater(back);
		try {
			back.get(30, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.keyRelease(KeyEvent.VK_ESCAPE);
			throw new AssertionError("the file dialog did not take " + file);
		}
		ReceptionScreens.settle();
	}

	/** The X top-level windows now shown (ids), larger than a tooltip. */
	private static List<Long> topWindows() {
		List<Long> shown = new ArrayList<Long>();
		X11 x = X11.INSTANCE;
		X11.Display display = x.XOpenDisplay(null);
		try {
			PointerByReference children = new PointerByReference();
			IntByReference count = new IntByReference();
			x.XQueryTree(display, x.XDefaultRootWindow(display), new X11.WindowByReference(), new X11.WindowByReference(), children, count);
			for (int i = 0; i < count.getValue(); i++) {
				X11.Window w = new X11.Window(children.getValue().getNativeLong((long) i * Native.LONG_SIZE).longValue());
				X11.XWindowAttributes attributes = new X11.XWindowAttributes();
				x.XGetWindowAttributes(display, w, attributes);
				if (attributes.map_state == X11.IsViewable && attributes.width > 300 && attributes.height > 200) {
					shown.add(w.longValue());
				}
			}
			if (children.getValue() != null) {
				x.XFree(children.getValue());
			}
		} finally {
			x.XCloseDisplay(display);
		}
		return shown;
	}

	/** The messages of the program's dialogs now open (their message area); the dialogs are closed. */
	static List<String> dialogMessages() throws Exception {
		ReceptionScreens.settle();
		return ReceptionScreens.onFx(() -> {
			List<String> texts = new ArrayList<String>();
			for (Window w : new ArrayList<Window>(Window.getWindows())) {
				Node area = w.getScene() == null ? null : w.getScene().lookup("#MessageArea");
				if (!(w instanceof Stage) || !w.isShowing() || !(area instanceof ScrollPane)) {
					continue;
				}
				collect(((ScrollPane) area).getContent(), texts);
				((Stage) w).close();
			}
			return texts;
		});
	}

	private static void collect(Node node, List<String> texts) {
		if (node instanceof Label && ((Label) node).getText() != null && !((Label) node).getText().isBlank()) {
			texts.add(((Label) node).getText());
		}
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				collect(child, texts);
			}
		}
	}
}
