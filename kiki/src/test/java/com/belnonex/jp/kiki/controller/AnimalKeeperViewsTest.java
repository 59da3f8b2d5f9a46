/*
 * Loads each keeper and animal screen through the program's own FXML loader and checks, by
 * reflection, that every @FXML field not of a java.* type received its node, including fields of
 * included sub-controllers. A keeper and an animal are registered first. The SCREENS loop keeps
 * the AnimalInfoRefer controller and passes it as the parent to three dialog screens that come
 * after it in the array, and then to every tab in TABS. Each screen's missing fields are collected
 * into a list, and the test fails on the first screen whose list is not empty.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.AnimalKeeperScreens.*;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every keeper and animal screen opens with its controller on a keeper and animal the program
 * registered: each @FXML field of the controller (and of its included parts) gets its node.
 */
class AnimalKeeperViewsTest {

	/**
	 * Order matters: AnimalInfoRefer must come before AnimalEnvironmentEdit, BillPrint and
	 * InoculationDateChange, because the loop hands them its controller as parent; moved later,
	 * those three would get null.
	 */
	private static final String[] SCREENS = { "AnimalKeeperSearch", "AnimalSearchResult", "MultiSearch", "KeeperRegist",
			"AnimalRegist", "KeeperInfoRefer", "AnimalInfoRefer", "AnimalEnvironmentEdit", "TypeEdit",
			"CentralizedCustomerList", "PhotoEnlargement", "BillPrint", "InoculationDateChange", "AnimalInfoReferMemoListItem" };

	/**
	 * Tabs of the animal details screen, loaded after the SCREENS loop with the AnimalInfoRefer
	 * controller as their parent.
	 */
	private static final String[] TABS = { "AnimalInfoReferTabAnimalInfo", "AnimalInfoReferTabPreventInfo",
			"AnimalInfoReferTabSomatometry", "AnimalInfoReferTabCreditInfo", "AnimalInfoReferTabMemo",
			"AnimalInfoReferTabExamination", "AnimalInfoReferTabExtExamination" };

	@BeforeAll
	static void keeperAndAnimal() throws Exception {
		start();
		registerKeeper("画面", "飼主", "ガメン", "カイヌシ");
		addAnimal("ハナ", "犬");
	}

	@Test
	void everyScreenGetsAllItsNodes() throws Exception {
		// Null until AnimalInfoRefer loads, so every screen before it, and any screen not named
		// below, gets a null parent.
		KikiBaseController animalInfo = null;
		for (String screen : SCREENS) {
			KikiBaseController parent = screen.equals("AnimalEnvironmentEdit") || screen.equals("BillPrint")
					|| screen.equals("InoculationDateChange") ? animalInfo : null;
			Object controller = load(screen, parent);
			if (screen.equals("AnimalInfoRefer")) {
				animalInfo = (KikiBaseController) controller;
			}
		}
		for (String tab : TABS) {
			load(tab, animalInfo);
		}
	}

	/** Loads the screen as the program does and checks the @FXML fields; returns the controller. */
	private static Object load(String name, KikiBaseController parent) throws Exception {
		Object controller = onFx(() -> {
			KikiApplication.LoginUser.getShiftDisplayBean().setStageName("mainStage");
			// Runs on the FX thread with the stage name set first. The path is built from the
			// name, so each entry in SCREENS and TABS must match an FXML file under view/fxml.
			FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/" + name + ".fxml", parent);
			return fxml.getLoader().getController();
		});
		assertNotNull(controller, name);
		// Comparing the list's text with "[]" makes a failure print the missing field names,
		// labelled with the screen name.
		assertEquals("[]", missingNodes(controller).toString(), name);
		return controller;
	}

	/** The @FXML node fields left null, with those of included controllers. */
	private static List<String> missingNodes(Object controller) throws Exception {
		List<String> missing = new ArrayList<String>();
		// Walks up to Object so fields declared in base controller classes are checked too.
		for (Class<?> k = controller.getClass(); k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				// Only @FXML fields count, and those of java.* types are skipped, so just JavaFX
				// and program types are checked.
				if (!f.isAnnotationPresent(FXML.class) || f.getType().getName().startsWith("java.")) {
					continue;
				}
				f.setAccessible(true);
				Object value = f.get(controller);
				if (value == null) {
					missing.add(f.getName());
				} else if (value instanceof KikiBaseController && f.getName().endsWith("Controller")) {
					for (String m : missingNodes(value)) {
						missing.add(f.getName() + "." + m);
					}
				}
			}
		}
		return missing;
	}
}
