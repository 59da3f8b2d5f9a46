package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;
import javafx.stage.Window;

/**
 * The prevention and certificate screens as the program opens them, for this package's tests:
 * the animal of KarteScreens made the one on screen, and typing, choosing and pressing on a
 * stage's screen.
 */
final class PreventScreens {

	/** The keeper's cat (the cat-disease tests are shown for cats only), once registered. */
	private static String sCatId;

	/** The cat's microchip number. */
	static final String MICROCHIP = "392141000012345";

	private PreventScreens() {
	}

	/**
	 * Signs in as {@link #animal()} does, registers once a cat of the same keeper with a microchip
	 * (to the cloud by the program's model, brought to the local database by its sync) and makes it
	 * the one on screen.
	 */
	static String cat() throws Exception {
		animal();
		if (sCatId == null) {
			Calendar birth = Calendar.getInstance();
			birth.add(Calendar.YEAR, -2);
			AnimalBean cat = new AnimalBean();
			cat.setKeeperId(KarteScreens.sKeeperId);
			cat.setFirstName("タマ");
			cat.setFirstNameKana("タマ");
			cat.setBirthYear(String.valueOf(birth.get(Calendar.YEAR)));
			cat.setBirthMonth(String.format("%02d", birth.get(Calendar.MONTH) + 1));
			cat.setBirthDay(String.format("%02d", birth.get(Calendar.DAY_OF_MONTH)));
			cat.setBirthDate(birth.getTime());
			cat.setSpecies(10990002);
			cat.setSex(10990002);
			cat.setStatus(0);
			cat.setMicrochipId(MICROCHIP);
			cat.setMicrochipDate(birth.getTime());
			cat.setKarteNoFirst("77");
			cat.setKarteNoSecond("2");
			cat.setTargetContractNo(ReceptionScreens.CONTRACT_NO);
			String catId = (String) new AnimalModel().registAnimalInfoToPcs(cat).get("__id");
			new SyncModel().doSync(SyncModel.SYNC_MODE_MANUAL_UPDATE, ReceptionScreens.CONTRACT_NO);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			sCatId = catId;
		}
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(sCatId);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(new AnimalModel().getAnimalInfo(sCatId));
		return sCatId;
	}

	/** Opens the screen of the animal on screen (動物情報照会) and selects one of its tabs (fx:id). */
	static void openTab(String tabId) throws Exception {
		KarteScreens.act(() -> new AnimalInfoReferView().showAnimalInfoRefer());
		KarteScreens.act(() -> {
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

	/** Signs in, makes the test animal the one on screen and shows the main and popup stages. */
	static String animal() throws Exception {
		KarteScreens.animal();
		ReceptionScreens.show("mainStage");
		ReceptionScreens.show("SettingStage");
		KikiBaseController.setValidator(com.belnonex.jp.kiki.util.ParamaterValidator.getInstance());
		// an account setting that takes prices without tax, and a doctor for the performer lists
		ReceptionScreens.sql("DELETE FROM accountSetting WHERE id = ?", "prv-account");
		ReceptionScreens.sql("INSERT INTO accountSetting (id, accountSettingTax, discount, yen, deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?)",
				"prv-account", 0, 0, 0, 0, ReceptionScreens.CONTRACT_NO);
		ReceptionScreens.sql("DELETE FROM staff WHERE id = ?", "rcpt-prv-doctor");
		ReceptionScreens.doctor("rcpt-prv-doctor", "予防", "太郎");
		return KarteScreens.sAnimalId;
	}

	/** Types the text into the input with this fx:id. */
	static void type(String stageName, String id, String text) throws Exception {
		KarteScreens.act(() -> {
			try {
				TextInputControl input = ReceptionScreens.node(stageName, id);
				input.setText(text);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Selects the radio button or check box with this fx:id. */
	static void select(String stageName, String id) throws Exception {
		KarteScreens.act(() -> {
			try {
				Object toggle = ReceptionScreens.node(stageName, id);
				if (toggle instanceof CheckBox) {
					((CheckBox) toggle).setSelected(true);
				} else {
					((ToggleButton) toggle).setSelected(true);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Selects the item at this index of the combo box with this fx:id. */
	static void choose(String stageName, String id, int index) throws Exception {
		KarteScreens.act(() -> {
			try {
				ComboBox<?> box = ReceptionScreens.node(stageName, id);
				box.getSelectionModel().select(index);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Fires the button with this fx:id and lets the screens finish. */
	static void press(String stageName, String id) throws Exception {
		KarteScreens.act(() -> {
			try {
				ButtonBase button = ReceptionScreens.node(stageName, id);
				button.fire();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Answers OK to the open dialog whose message contains the text. */
	static void confirm(String text) throws Exception {
		KarteScreens.act(() -> {
			for (Window window : new ArrayList<Window>(Window.getWindows())) {
				if (window.isShowing() && window.getScene() != null) {
					Node ok = window.getScene().lookup("#OkButton");
					if (ok instanceof ButtonBase) {
						for (Node label : window.getScene().getRoot().lookupAll(".label")) {
							if (((Labeled) label).getText() != null && ((Labeled) label).getText().contains(text)) {
								((ButtonBase) ok).fire();
								return;
							}
						}
					}
				}
			}
			throw new IllegalStateException("no dialog saying " + text);
		});
	}

	/** The action types of the animal's prevention rows (preventive joined to its karte). */
	static List<String> preventive(String animalId) throws Exception {
		return ReceptionScreens.column("SELECT p.actionType FROM preventive p JOIN karte k ON p.karteId = k.id"
				+ " WHERE k.animalId = ? AND p.deleteFlag = 0 ORDER BY p.createdAt", animalId);
	}
}
