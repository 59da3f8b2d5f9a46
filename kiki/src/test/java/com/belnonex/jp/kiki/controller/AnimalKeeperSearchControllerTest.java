package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.AnimalKeeperScreens.*;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.sql;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;
import com.belnonex.jp.kiki.view.MultiSearchView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Finding a keeper's animals: the animal/keeper search, the header's keyword box and
 * the multi-condition search, each ending in the search result list, which prints.
 */
class AnimalKeeperSearchControllerTest {

	@BeforeAll
	static void keeperWithTwoAnimals() throws Exception {
		start();
		if (value("SELECT id FROM keeper WHERE familyName = ?", "検索") == null) {
			registerKeeper("検索", "花子", "ケンサク", "ハナコ");
			addAnimal("モモ", "犬");
			press("mainStage", "mKeeperReferButton");
			waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
			addAnimal("ミケ", "猫");
		}
	}

	@Test
	void findsKeepersAnimalsByKeeperName() throws Exception {
		fx(() -> new AnimalKeeperSearchView().showSearch());
		type("mainStage", "mKeeperFamilyName", "検索");
		press("mainStage", "mSearchButton");

		assertEquals("[ミケ, モモ]", resultNames());
		// the selected (first) row's animal and keeper links take the row's text colour
		TableView<?> table = node("mainStage", "mAnimalSearchList");
		assertEquals("[0xffffffff, 0xffffffff]", onFx(() -> {
			table.requestFocus();
			table.applyCss();
			table.layout();
			java.util.List<String> fills = new java.util.ArrayList<String>();
			for (javafx.scene.Node link : table.lookupAll(".hyperlink")) {
				if (((javafx.scene.control.TableRow<?>) link.getParent().getParent()).isSelected()) {
					fills.add(String.valueOf(((javafx.scene.control.Hyperlink) link).getTextFill()));
				}
			}
			return fills.toString();
		}));

		// the list's print button prints the animals found (AnimalInfoList)
		java.util.Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		press("mainStage", "mPrintListButton");
		String list = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(list.contains("件数：2") && list.contains("モモ") && list.contains("ミケ") && list.contains("検索"), list);
	}

	@Test
	void mainWindowShowsReturnNotClose() throws Exception {
		fx(() -> new AnimalKeeperSearchView().showSearch());
		assertTrue(ReceptionScreens.shown("mainStage", "mReturnButton"));
		// 閉じる closes the popup (PopupStage): the main window has no use for it
		assertFalse(ReceptionScreens.shown("mainStage", "mCloseButton"));
	}

	@Test
	void headerKeywordFindsTheAnimal() throws Exception {
		fx(() -> new AnimalKeeperSearchView().showSearch());
		type("mainStage", "mCommonSearch", "ミケ");
		press("mainStage", "mCommonSearchButton");

		// a single hit opens the animal's details at once
		waitFor("the animal's details", () -> screenHas("mainStage", "mAnimalEditButton"));
		assertEquals("検索 ミケ", text("mainStage", "mAnimalKarteInfoName"));
	}

	@Test
	void multiSearchFindsByKeeperName() throws Exception {
		fx(() -> new MultiSearchView().showMultiSearch());
		waitFor("the multi search", () -> screenHas("mainStage", "mKeeperTab"));
		type("mainStage", "mKeeperFamilyName", "検索");
		press("mainStage", "mAddConditionButton");
		assertTrue(text("mainStage", "mConditionText1").contains("検索"));
		press("mainStage", "mSearchButton");

		assertEquals("[ミケ, モモ]", resultNames());
	}

	@Test
	void multiSearchAgeRangeTypedLeftToRight() throws Exception {
		// an animal of three, found by 年齢 typed as a user reads the row: 1 on the left, 5 on the right
		if (value("SELECT id FROM keeper WHERE familyName = ?", "年齢") == null) {
			registerKeeper("年齢", "三郎", "ネンレイ", "サブロウ");
			java.time.LocalDate birth = java.time.LocalDate.now().minusYears(3);
			addAnimal("サン", "犬", "mAnimalBirthYear", String.valueOf(birth.getYear()),
					"mAnimalBirthMonth", String.valueOf(birth.getMonthValue()), "mAnimalBirthDay", String.valueOf(birth.getDayOfMonth()));
		}
		fx(() -> new MultiSearchView().showMultiSearch());
		waitFor("the multi search", () -> screenHas("mainStage", "mKeeperTab"));
		type("mainStage", "mKeeperFamilyName", "年齢");
		TabPane tabs = node("mainStage", "mTabPane");
		fx(() -> tabs.getTabs().stream().filter(t -> "mAnimal1Tab".equals(t.getId())).forEach(t -> tabs.getSelectionModel().select(t)));
		// the 年齢 row's two fields, in the order they stand from left to right
		List<TextField> row = new ArrayList<>(List.<TextField>of(node("mainStage", "mAnimalAgeStart"), node("mainStage", "mAnimalAgeEnd")));
		fx(() -> {
			tabs.getScene().getRoot().applyCss();
			tabs.getScene().getRoot().layout();
			row.sort(Comparator.comparingDouble(f -> f.localToScene(f.getBoundsInLocal()).getMinX()));
			row.get(0).setText("1");
			row.get(1).setText("5");
		});
		press("mainStage", "mAddConditionButton");
		press("mainStage", "mSearchButton");

		assertEquals("[サン]", resultNames());
	}

	@Test
	void groupHospitalFindsTheSecondHospitalsKeeper() throws Exception {
		// a keeper of the group's second hospital, as the group sync stores it locally
		sql("INSERT INTO keeper (targetContractNo, id, familyName, firstName, deleteFlag) VALUES (?, ?, ?, ?, ?)",
				"1000002", "group-keeper", "グループ", "次郎", 0);
		for (String name : new String[] { "ポチ", "タマ" }) {
			sql("INSERT INTO animal (targetContractNo, id, keeperId, name, status, stopFlag, deleteFlag) VALUES (?, ?, ?, ?, ?, ?, ?)",
					"1000002", "group-" + name, "group-keeper", name, 0, 0, 0);
		}
		fx(() -> new AnimalKeeperSearchView().showSearch());
		RadioButton group = node("mainStage", "mGroupHospital");
		// a mouse click: the press focuses the radio (its focus listener fires it), the release fires it
		fx(() -> {
			for (javafx.event.EventType<MouseEvent> type : java.util.List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED)) {
				group.fireEvent(new MouseEvent(type, 5, 5, 5, 5, MouseButton.PRIMARY, 1,
						false, false, false, false, type == MouseEvent.MOUSE_PRESSED, false, false, true, false, true, null));
			}
		});
		assertTrue(onFx(group::isFocused));
		type("mainStage", "mKeeperFamilyName", "グループ");
		press("mainStage", "mSearchButton");
		assertEquals("[タマ, ポチ]", resultNames());
	}

	/** The animal names of the search result list once it is shown. */
	private static String resultNames() throws Exception {
		waitFor("the search result", () -> screenHas("mainStage", "mAnimalSearchList"));
		TableView<?> table = node("mainStage", "mAnimalSearchList");
		waitFor("rows", () -> !table.getItems().isEmpty());
		return onFx(() -> {
			java.util.List<String> names = new java.util.ArrayList<String>();
			for (Object row : table.getItems()) {
				names.add(((AnimalSearchListTableViewData) row).animalSearchBeanProperty().get().getAnimalName());
			}
			java.util.Collections.sort(names);
			return names.toString();
		});
	}
}
