/*
 * Checks the DM result screen (214) from three sides, using two seeded animals born in January
 * whose vaccine, filaria and rabies are due. The keeper of dm-an-nodm is then set to dmPost = 1.
 * The refine test writes a prior animal search into SESSION.searchResult and opens screen 234 over
 * it. The download test runs a vaccine search, opens 214 again and calls the screen's private CSV
 * builders through invoke. The key test presses arrow keys on the controls inside the table cells.
 * AfterAll clears only the rows that DmScreens.animalDue wrote.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.model.MultiSearchModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An earlier animal search (with an animal added at its keeper) is narrowed down
 * to DM targets (screen 234), and the DM result's download gives the list's CSV rows.
 */
class DmSendSearchResultControllerTest {

	@BeforeAll
	static void login() throws Exception {
		DmScreens.login();
		DmScreens.animalDue("list", "モモ", 1);
		DmScreens.animalDue("nodm", "クロ", 1);
		// the second keeper wants no DM
		ReceptionScreens.sql("UPDATE keeper SET dmPost = 1 WHERE id = ?", "dm-kp-nodm");
	}

	@AfterAll
	static void removeAnimals() throws Exception {
		DmScreens.clear("list");
		DmScreens.clear("nodm");
	}

	/**
	 * Looks up a no-argument method declared on DmSendSearchResultController, makes it callable
	 * even when it is not public, and runs it on the FX thread. An exception thrown by the method
	 * arrives wrapped in an InvocationTargetException.
	 */
	private static Object invoke(Object target, String name) throws Exception {
		Method m = DmSendSearchResultController.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return onFx(() -> m.invoke(target));
	}

	@Test
	void anAnimalSearchIsNarrowedDownToItsDmTargets() throws Exception {
		AnimalKeeperScreens.start();
		AnimalKeeperScreens.registerKeeper("絞込", "飼主", "シボリコミ", "カイヌシ");
		String added = AnimalKeeperScreens.addAnimal("ナツ", "犬");
		// the animal search result left the three animals in SESSION.searchResult
		new MultiSearchModel().truncateSearchResult();
		for (String id : new String[] { "dm-an-list", "dm-an-nodm", added }) {
			ReceptionScreens.sql("INSERT INTO SESSION.searchResult (id, entityType) VALUES (?, ?)", id, 1);
		}
		KikiApplication.LoginUser.getShiftDisplayBean().setSearchScope(0);
		DmSendRefineSearchController refine = DmScreens.open("DmSendRefineSearch", "PopupStage", 234, null);
		onFx(() -> {
			((ComboBox<?>) field(refine, "mDmKind")).getSelectionModel().select(0);
			((CheckBox) field(refine, "mDmNotNeed")).setSelected(true);
			// The screen runs with the first DM kind and mDmNotNeed checked. The list must then
			// hold dm-an-list and the added animal but not dm-an-nodm, whose keeper was set to
			// dmPost = 1 in login.
			refine.onClickDmListButton(null);
			return null;
		});
		ReceptionScreens.waitFor("the DM list", () -> DmScreens.resultRows() != null);
		List<DmSendSearchBean> rows = onFx(() -> DmScreens.resultRows());
		assertTrue(rows.stream().anyMatch(r -> "dm-an-list".equals(r.getAnimalId())), rows.size() + " rows");
		assertTrue(rows.stream().anyMatch(r -> added.equals(r.getAnimalId())), "the animal added at its keeper");
		assertFalse(rows.stream().anyMatch(r -> "dm-an-nodm".equals(r.getAnimalId())));
	}

	@Test
	void theDownloadGivesOneCsvRowPerAnimalUnderItsHeader() throws Exception {
		DmSendSearchController search = DmSendSearchControllerTest.openOn("Vaccine");
		Object vaccine = field(search, "mVaccineIncludeController");
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateStart", 0);
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateEnd", 30);
		// This search leaves its condition in the shift bean, and the result screen opened next
		// loads its rows from that condition.
		DmSendSearchControllerTest.search(search);
		// the result screen as the search opened it (its condition is in the shift bean)
		DmSendSearchResultController result = DmScreens.open("DmSendSearchResult", "mainStage", 214, null);
		ReceptionScreens.waitFor("the DM result", () -> DmScreens.resultRows() != null);
		// the director may download
		assertFalse(onFx(() -> ((Button) field(result, "mDownLoadButton")).isDisabled()));

		// The header and the rows come from the screen's own builders. The row for dm-an-list must
		// be exactly as long as the header and must carry the keeper's family name and keeper id.
		String[] header = (String[]) invoke(result, "createDownloadHeaderData");
		@SuppressWarnings("unchecked")
		ArrayList<String[]> data = (ArrayList<String[]>) invoke(result, "createDownloadData");
		String[] row = data.stream().filter(r -> Arrays.asList(r).contains("dm-an-list")).findFirst()
				.orElseThrow(() -> new AssertionError("no row of dm-an-list"));
		assertEquals(header.length, row.length);
		assertTrue(Arrays.asList(row).contains("山田"), Arrays.toString(row));
		assertTrue(Arrays.asList(row).contains("dm-kp-list"), Arrays.toString(row));
		// the download is logged to the cloud before the file is written
		invoke(result, "sendIxverelCloudLogWhenDownload");
		// The cloud log call is only required to finish without raising a dialog; an empty dialog
		// text means none appeared.
		assertEquals("", ReceptionScreens.dialogTexts());
	}

	@Test
	void leftOnThePrintBoxAndRightOnTheAnimalNameKeepFocusInTheTable() throws Exception {
		DmSendSearchController search = DmSendSearchControllerTest.openOn("Vaccine");
		Object vaccine = field(search, "mVaccineIncludeController");
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateStart", 0);
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateEnd", 30);
		DmSendSearchControllerTest.search(search);
		TableView<?> table = ReceptionScreens.node("mainStage", "mDmSendSearchList");
		// The check box is tested with LEFT and the animal-name hyperlink with RIGHT.
		for (Class<?> type : Arrays.asList(CheckBox.class, Hyperlink.class)) {
			// Takes the first rendered cell whose graphic is of that type; orElseThrow fails the
			// test if the table rendered no such cell.
			Node control = onFx(() -> table.lookupAll(".table-cell").stream().map(c -> ((TableCell<?, ?>) c).getGraphic())
					.filter(type::isInstance).findFirst().orElseThrow());
			KeyCode key = type == CheckBox.class ? KeyCode.LEFT : KeyCode.RIGHT;
			List<Throwable> thrown = new ArrayList<Throwable>();
			// pressKey collects what the key handling throws. The test passes only if nothing was
			// thrown and the focus is still on the same control.
			Node focused = ReceptionScreens.pressKey(control, key, thrown);
			assertEquals(List.of(), thrown, key.toString());
			assertTrue(focused == control, key + " left the focus on " + focused);
		}
	}
}
