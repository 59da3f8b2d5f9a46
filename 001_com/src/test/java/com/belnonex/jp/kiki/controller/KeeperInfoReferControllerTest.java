package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.AnimalKeeperScreens.*;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.KeeperKarteListTableViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The keeper's details (飼主情報参照, screen 104) and moving animals to another keeper (飼主変更). */
class KeeperInfoReferControllerTest {

	@BeforeAll
	static void signIn() throws Exception {
		start();
	}

	@Test
	void listsTheKeepersAnimals() throws Exception {
		registerKeeper("一覧", "飼主", "イチラン", "カイヌシ");
		addAnimal("ソラ", "犬");
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
		addAnimal("ウミ", "猫");
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));

		assertEquals("[ウミ, ソラ]", karteListNames());
		assertEquals("一覧 飼主", text("mainStage", "mKeeperName"));
	}

	@Test
	void movesAnAnimalToAnotherKeeper() throws Exception {
		String newKeeper = registerKeeper("移転先", "飼主", "イテンサキ", "カイヌシ");
		addAnimal("クロ", "犬");
		String oldKeeper = registerKeeper("移転元", "飼主", "イテンモト", "カイヌシ");
		String moved = addAnimal("シロ", "犬");
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
		TableView<?> list = node("mainStage", "mKeeperKarteList");
		fx(() -> list.getSelectionModel().select(0));

		press("mainStage", "mChangeKeeperButton");
		waitFor("the keeper search", () -> screenHas("PopupStage", "mKeeperFamilyName"));
		type("PopupStage", "mKeeperFamilyName", "移転先");
		press("PopupStage", "mSearchButton");
		waitFor("the search result", () -> screenHas("PopupStage", "mAnimalSearchList"));
		confirmRowOf("移転先");
		waitFor("the new keeper's details", () -> "移転先 飼主".equals(textNow("mainStage", "mKeeperName")));

		assertEquals(newKeeper, awaitValue(newKeeper, "SELECT keeperId FROM animal WHERE id = ?", moved));
		assertEquals(newKeeper, awaitServer("animal", moved, "keeperId", newKeeper));
		assertEquals("[クロ, シロ]", karteListNames());
		assertEquals("0", value("SELECT COUNT(*) FROM animal WHERE keeperId = ? AND deleteFlag = 0", oldKeeper));
	}

	@Test
	void deletesAKeeperWithoutAnimals() throws Exception {
		String id = registerKeeper("退会", "飼主", "タイカイ", "カイヌシ");
		press("mainStage", "mDeleteButton");
		waitFor("the confirmation", () -> !dialogsNow().isEmpty());
		assertTrue(pressInDialog("OK"));

		assertEquals("0", awaitValue("0", "SELECT COUNT(*) FROM keeper WHERE id = ? AND deleteFlag = 0", id));
		for (int i = 0; i < 100 && serverEntity("keeper", id) != null
				&& !"1".equals(serverEntity("keeper", id).get("deleteFlag").getAsString()); i++) {
			Thread.sleep(100);
		}
		assertTrue(serverEntity("keeper", id) == null || "1".equals(serverEntity("keeper", id).get("deleteFlag").getAsString()),
				"deleted on the cloud server");
	}

	/** The animal names in the keeper's karte list once it is filled. */
	private static String karteListNames() throws Exception {
		TableView<?> list = node("mainStage", "mKeeperKarteList");
		waitFor("the karte list", () -> !list.getItems().isEmpty());
		return onFx(() -> {
			List<String> names = new ArrayList<String>();
			for (Object row : list.getItems()) {
				names.add(((KeeperKarteListTableViewData) row).keeperKarteListProperty().get().getAnimalName());
			}
			Collections.sort(names);
			return names.toString();
		});
	}

	/** Fires the row button of the search result row of the keeper with this family name. */
	private static void confirmRowOf(String keeperFamilyName) throws Exception {
		TableView<?> table = node("PopupStage", "mAnimalSearchList");
		waitFor("rows", () -> !table.getItems().isEmpty());
		fx(() -> {
			table.layout();
			for (Node n : table.lookupAll(".table-row-cell")) {
				TableRow<?> row = (TableRow<?>) n;
				Object item = row.getItem();
				if (item != null && ((AnimalSearchListTableViewData) item).animalSearchBeanProperty().get()
						.getKeeperName().startsWith(keeperFamilyName)) {
					for (Node b : row.lookupAll(".button")) {
						clickNow(b);
						return;
					}
				}
			}
			throw new AssertionError("no row of " + keeperFamilyName);
		});
	}
}
