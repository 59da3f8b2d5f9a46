/*
 * Drives the DM search screen (213) against rows seeded in login. The first seeded animal,
 * dm-an-search, is born next month and has vaccine, filaria and rabies due in ten days. The second
 * is registered at a new keeper through the keeper screens and given the same three due rows.
 * openOn, date and search are shared helpers that run on the FX thread through onFx, and other
 * test classes and DmScreens call them too. search blocks until the result screen has filled its
 * hit count. Each test opens the screen afresh. The dialogs are closed after the tests that leave
 * one open.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.Calendar;
import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The DM search (screen 213) finds the animals due by each tab's conditions (among them
 * one added at its keeper through 動物追加) and shows them on its result screen (214).
 */
class DmSendSearchControllerTest {

	/**
	 * The 1-based number of next month, fixed when the class loads, so that the seeded animal
	 * matches the General tab's next-month birthday search.
	 */
	private static final int BIRTH_MONTH = nextMonth();

	/**
	 * Id returned by AnimalKeeperScreens.addAnimal in login; the tab tests expect this animal
	 * among their rows.
	 */
	private static String sAdded;

	@BeforeAll
	static void login() throws Exception {
		DmScreens.login();
		DmScreens.animalDue("search", "ポチ", BIRTH_MONTH);
		AnimalKeeperScreens.start();
		AnimalKeeperScreens.registerKeeper("予防", "飼主", "ヨボウ", "カイヌシ");
		sAdded = AnimalKeeperScreens.addAnimal("ハル", "犬");
		// Its due rows get ids ending in "-added", so removeAnimals' clear("added") deletes them.
		DmScreens.preventives("added", sAdded);
	}

	@AfterAll
	static void removeAnimals() throws Exception {
		DmScreens.clear("search");
		DmScreens.clear("added");
	}

	private static int nextMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		// Calendar.MONTH is 0-based, hence the +1. In December, for example, add moves to January
		// of the next year, which gives MONTH 0 and a result of 1.
		return c.get(Calendar.MONTH) + 1;
	}

	/** Opens the DM search on the main stage with the given tab selected. */
	static DmSendSearchController openOn(String tab) throws Exception {
		DmSendSearchController search = DmScreens.open("DmSendSearch", "mainStage", 213, null);
		onFx(() -> {
			TabPane tabs = field(search, "mTabPane");
			// The tab field name is built from the argument, so "Vaccine" selects the field
			// mVaccineTab.
			tabs.getSelectionModel().select((Tab) field(search, "m" + tab + "Tab"));
			return null;
		});
		return search;
	}

	/** Types a date (format of the screens) into a tab's text field. */
	static void date(Object tab, String fieldName, int days) throws Exception {
		onFx(() -> {
			((TextField) field(tab, fieldName)).setText(CommonUtil.convertDateToFormattedString(DmScreens.day(days),
					KikiApplication.Message.getMessage("Common_Date_Format")));
			return null;
		});
	}

	/** Presses 検索 and returns the rows of the result screen. */
	static List<DmSendSearchBean> search(DmSendSearchController search) throws Exception {
		// The result rows fill in after the click returns, so the result is polled with waitFor
		// until resultRows stops returning null. The rows are then read again on the FX thread.
		onFx(() -> {
			search.onClickSearchButton(null);
			return null;
		});
		ReceptionScreens.waitFor("the DM search result", () -> DmScreens.resultRows() != null);
		return onFx(() -> DmScreens.resultRows());
	}

	static boolean found(List<DmSendSearchBean> rows) {
		return rows.stream().anyMatch(r -> "dm-an-search".equals(r.getAnimalId()));
	}

	@ParameterizedTest
	@ValueSource(strings = { "Vaccine", "Filaria", "Rabies" })
	void anAnimalDueInTheTabsPeriodIsFound(String tab) throws Exception {
		DmSendSearchController search = openOn(tab);
		Object tabController = field(search, "m" + tab + "IncludeController");
		// A period from today to 30 days ahead covers the due date that DmScreens.preventives set
		// ten days ahead.
		date(tabController, "m" + tab + "PlanDateStart", 0);
		date(tabController, "m" + tab + "PlanDateEnd", 30);
		List<DmSendSearchBean> rows = search(search);
		assertTrue(found(rows), tab + ": " + rows.size() + " rows");
		assertTrue(rows.stream().anyMatch(r -> sAdded.equals(r.getAnimalId())), tab + ": the animal added at its keeper");
		DmSendSearchBean row = rows.stream().filter(r -> "dm-an-search".equals(r.getAnimalId())).findFirst().get();
		// Both sides come from DmScreens.day(10), so they match only if the search returns the
		// stored due date unchanged.
		assertEquals(DmScreens.day(10), row.getNextDate());
		// A search that succeeds switches the current display id from 213 to the result screen's
		// 214.
		assertEquals(214, KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId());
	}

	@Test
	void theGeneralTabFindsAnAnimalByItsBirthMonth() throws Exception {
		DmSendSearchController search = openOn("General");
		DmSendSearchTabGeneralController general = field(search, "mGeneralIncludeController");
		onFx(() -> {
			// The test relies on this button to pick next month's birthdays, which BIRTH_MONTH
			// matches.
			general.onClickGeneralBirthDayNextMonthButton();
			return null;
		});
		assertTrue(found(search(search)));
	}

	@Test
	void anAnimalDueOutsideThePeriodIsNotFound() throws Exception {
		DmSendSearchController search = openOn("Vaccine");
		Object vaccine = field(search, "mVaccineIncludeController");
		// A period of 20 to 40 days misses the due date at day 10. Instead of result rows, the
		// screen shows the DmSendSearchResult_NoData message, which the test waits for.
		date(vaccine, "mVaccinePlanDateStart", 20);
		date(vaccine, "mVaccinePlanDateEnd", 40);
		onFx(() -> {
			search.onClickSearchButton(null);
			return null;
		});
		String noData = KikiApplication.Message.getMessage("DmSendSearchResult_NoData");
		ReceptionScreens.waitFor("the no-data message", () -> ReceptionScreens.dialogTextsNow().contains(noData));
		ReceptionScreens.closeDialogs();
	}

	@Test
	void aPeriodEndingBeforeItStartsIsRefusedWithItsMessage() throws Exception {
		DmSendSearchController search = openOn("Vaccine");
		Object vaccine = field(search, "mVaccineIncludeController");
		// The start lies after the end, and the screen must refuse to search.
		date(vaccine, "mVaccinePlanDateStart", 30);
		date(vaccine, "mVaccinePlanDateEnd", 0);
		onFx(() -> {
			search.onClickSearchButton(null);
			return null;
		});
		// The search is refused, so there is no task to wait for; settling the FX events is enough
		// before the error message is read and the display id is checked to have stayed 213.
		ReceptionScreens.settle();
		assertTrue(!search.getErrorMsg().isEmpty());
		assertEquals(213, KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId());
		ReceptionScreens.closeDialogs();
	}
}
