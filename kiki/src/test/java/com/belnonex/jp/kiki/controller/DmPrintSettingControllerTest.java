/*
 * Tests the DM print settings screen in two ways: through the search result and its buttons, and
 * by calling its private report makers by reflection. Setup signs in, makes two due animals tagged
 * print and letter and puts both on the server; the class teardown clears them. The first test
 * checks one row to see the report data, parameters, sending lists and sent-date update. The
 * others cover saving a template, reading hospitalDetail times, full prints with every template,
 * and a keeper without an address. Printed output is compared as the PDF text that
 * DmScreens.printed returns.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmReportBean;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.model.HospitalDetailModel;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DM result's 印刷設定 opens the print settings (screen 324) on the checked rows,
 * which make the letters' data (DmReportBean) and parameters handed to CommonPrint; the letters,
 * postcards, labels and sending lists it prints show the keeper's name and address.
 */
class DmPrintSettingControllerTest {

	@BeforeAll
	static void login() throws Exception {
		DmScreens.login();
		DmScreens.animalDue("print", "コタロウ", 1);
		DmScreens.animalDue("letter", "ハナ", 1);
		// Both animals are put on the server once in setUp, so every test's search and print can
		// find them.
		DmScreens.onServer("letter");
		DmScreens.onServer("print");
	}

	@AfterAll
	static void removeAnimals() throws Exception {
		// Both tags made in setUp are cleared once, after all tests.
		DmScreens.clear("print");
		DmScreens.clear("letter");
	}

	@Test
	void theCheckedRowsBecomeTheLettersDataAndParameters() throws Exception {
		DmSendSearchController search = DmSendSearchControllerTest.openOn("Vaccine");
		Object vaccine = ReceptionScreens.field(search, "mVaccineIncludeController");
		// The 0 and 30 passed to date bound the vaccine plan range searched; the print animal must
		// fall inside it for the counts below to hold.
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateStart", 0);
		DmSendSearchControllerTest.date(vaccine, "mVaccinePlanDateEnd", 30);
		List<DmSendSearchBean> rows = DmSendSearchControllerTest.search(search);
		onFx(() -> {
			for (DmSendSearchBean row : rows) {
				// Only dm-an-print is checked and every other row is unchecked, which is why each
				// count below is 1.
				row.setPrintFlag("dm-an-print".equals(row.getAnimalId()));
			}
			return null;
		});

		// the result's 印刷設定 button opens the settings on the checked row
		DmScreens.fire("mainStage", "mPrintOut");
		// Polls until the popup shows its print button before reading its labels.
		ReceptionScreens.waitFor("the print settings", () -> ReceptionScreens.node("PopupStage", "mPrintButton") != null);
		assertEquals("1", onFx(() -> ((Label) ReceptionScreens.node("PopupStage", "mHitsNumber")).getText()));
		assertTrue(onFx(() -> ((ComboBox<?>) ReceptionScreens.node("PopupStage", "mPrintTemplate")).getItems().size()) > 0);
		// The popup is closed and screen 324 is opened again through DmScreens.open, which returns
		// the controller that the reflection calls need.
		ReceptionScreens.closeDialogs();

		// what a print of one letter per keeper hands to CommonPrint
		DmPrintSettingController settings = DmScreens.open("DmPrintSetting", "PopupStage", 324, null);
		ReceptionScreens.closeDialogs();
		// makeReportData is private, so it is reached by reflection and invoked on the FX thread
		// with true, false and KEEPER.
		Method make = DmPrintSettingController.class.getDeclaredMethod("makeReportData", boolean.class, boolean.class,
				DmPrintSettingController.PrintUnitKind.class);
		make.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<DmReportBean> letters = (List<DmReportBean>) onFx(() -> make.invoke(settings, true, false,
				DmPrintSettingController.PrintUnitKind.KEEPER));
		// The single checked row yields a single letter.
		assertEquals(1, letters.size());
		DmReportBean letter = letters.get(0);
		assertTrue(letter.getKeeperName().startsWith("山田"), letter.getKeeperName());
		assertTrue(letter.getAddress().startsWith("東京都千代田区"), letter.getAddress());
		assertTrue(letter.getAnimalName().get(0).contains("コタロウ"), letter.getAnimalName().toString());
		assertNotNull(letter.getNextDate());

		// setParams fills the map passed in; only the presence of each key is checked, not its
		// value.
		Method set = DmPrintSettingController.class.getDeclaredMethod("setParams", HashMap.class,
				DmPrintSettingController.PrintUnitKind.class);
		set.setAccessible(true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		onFx(() -> set.invoke(settings, params, DmPrintSettingController.PrintUnitKind.KEEPER));
		for (String key : new String[] { "MESSAGE", "HONORIFIC", "HOSPITAL_NAME", "HOSPITAL_REGION_CODE", "HOSPITAL_ADDRESS",
				"HOSPITAL_PHONE_NUMBER", "HOSPITAL_LOGO", "PRINT_KARTE_NO", "PRINT_NEXT_DATE", "PRINT_HOSPITAL_INFO",
				"PRINT_ANIMAL_NAME" }) {
			assertTrue(params.containsKey(key), key + " in " + params.keySet());
		}
		// Both sides are copied into ArrayLists so equals compares contents whatever list type
		// getErrorMsg returns.
		assertEquals(new ArrayList<String>(), new ArrayList<String>(settings.getErrorMsg()));

		// the sending lists (送付リスト印刷): one per animal and one per keeper
		for (String maker : new String[] { "makeReportAnimalDataList", "makeReportKeeperDataList" }) {
			Method list = DmPrintSettingController.class.getDeclaredMethod(maker, String.class);
			list.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<com.belnonex.jp.kiki.bean.DirectMailReportBean> report = (List<com.belnonex.jp.kiki.bean.DirectMailReportBean>) onFx(
					() -> list.invoke(settings, DmPrintSettingController.VACCINE));
			assertEquals(1, report.size(), maker);
			assertEquals("1", report.get(0).getCount(), maker);
		}

		// after printing, the sent date goes to the server (a batch) and the local animal
		long serverTime = new com.belnonex.jp.kiki.pcs.KikiPcsLock().getServerDate();
		Method sent = DmPrintSettingController.class.getDeclaredMethod("updateDmPrintDate", java.util.Date.class);
		sent.setAccessible(true);
		sent.invoke(settings, new java.util.Date(serverTime));
		assertNotNull(ReceptionScreens.value("SELECT vaccineDmPrintDate FROM animal WHERE id = ?", "dm-an-print"));
		assertNotNull(new com.belnonex.jp.kiki.model.AnimalModel().getPcs("dm-an-print").get("vaccineDmPrintDate"));
	}

	@Test
	void aBodyTextIsSavedAsATemplateAndListed() throws Exception {
		// One checked row is built by hand and placed in the shift display bean's list before the
		// screen is opened.
		DmSendSearchBean row = new DmSendSearchBean();
		row.setPrintFlag(true);
		row.setKeeperFamilyName("山田");
		row.setKeeperFirstName("花子");
		row.setAnimalFirstName("コタロウ");
		row.setKarteNoJoin("dmprint-1");
		row.setTargetContractNo(DmScreens.CONTRACT_NO);
		ArrayList<DmSendSearchBean> list = new ArrayList<DmSendSearchBean>();
		list.add(row);
		KikiApplication.LoginUser.getShiftDisplayBean().setDmSendSearchListBeanList(list);
		DmPrintSettingController settings = DmScreens.open("DmPrintSetting", "PopupStage", 324, null);
		ReceptionScreens.closeDialogs();
		// nanoTime makes the name unique, so the listed check and the query cannot match a
		// template left by an earlier run.
		String name = "春の案内 " + System.nanoTime();
		onFx(() -> {
			((javafx.scene.control.TextArea) ReceptionScreens.field(settings, "mBodyTextMessage")).setText("春の健康診断のご案内です。");
			settings.onClickDmTemplateSaveButton(null);
			return null;
		});
		ReceptionScreens.waitFor("the template name dialog", () -> ReceptionScreens.node("SettingStage", "InputText") != null);
		onFx(() -> {
			((javafx.scene.control.TextField) ReceptionScreens.node("SettingStage", "InputText")).setText(name);
			return null;
		});
		DmScreens.fire("SettingStage", "SaveButton");
		// Waits until the title box lists the new name, then reads the body text stored under it
		// in hospitalDetail rows of kind 6.
		ReceptionScreens.waitFor("the template listed", () -> {
			ComboBox<?> titles = ReceptionScreens.node("PopupStage", "mBodyTextTitle");
			return titles.getItems().stream().anyMatch(item -> name.equals(String.valueOf(item)));
		});
		assertEquals("春の健康診断のご案内です。",
				ReceptionScreens.value("SELECT textValue FROM hospitalDetail WHERE extendKindValue = ? AND kind = 6", name));
		ReceptionScreens.closeDialogs();
	}

	@Test
	void aTemplateIsReadWithItsTimesAndExtendedText() throws Exception {
		// a row of a kind of its own, created and updated at a time of day
		Timestamp at = Timestamp.valueOf("2026-04-01 10:15:30");
		// The timestamps carry a time of day, so a read that kept only the date would fail the
		// millisecond comparisons below.
		ReceptionScreens.sql("INSERT INTO hospitalDetail (targetContractNo, id, hospitalId, kind, kindValue, extendKindValue, textValue,"
				+ " extendTextValue, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo)"
				+ " VALUES (?, ?, '', 99, '', ?, '本文', '追記', 0, 'test', 'test', ?, ?, 0, '1', ?)",
				DmScreens.CONTRACT_NO, "hd-times", "hd-times", at, at, DmScreens.CONTRACT_NO);
		// The row is deleted in finally so a failed assertion does not leave it behind for later
		// reads of kind 99.
		try {
			HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());
			assertEquals(at.getTime(), model.getHospitalDetail(99).getCreatedAt().getTime());
			HospitalDetailBean listed = model.getHospitalDetailList().stream().filter(b -> "hd-times".equals(b.getId())).findFirst().get();
			assertEquals(at.getTime(), listed.getCreatedAt().getTime());
			// The list read must also carry the extended text, not only the times.
			assertEquals("追記", listed.getExtendTextValue());
		} finally {
			ReceptionScreens.sql("DELETE FROM hospitalDetail WHERE id = ?", "hd-times");
		}
	}

	@Test
	void printingTheLettersRecordsTheirSentDate() throws Exception {
		DmScreens.printSettingsFor("dm-an-letter");
		// a letter per keeper and next date, with a message and the hospital
		onFx(() -> {
			((javafx.scene.control.TextArea) ReceptionScreens.node("PopupStage", "mBodyTextMessage")).setText("ワクチン接種の時期です。");
			// fire() on a RadioButton selects it and delivers an ActionEvent, so the screen's
			// handlers run as they would on a click.
			for (String id : new String[] { "mPrintUnitKeeperDate", "mDirectMailNextDatePerform", "mDirectMailHospitalInfoPerform" }) {
				((javafx.scene.control.RadioButton) ReceptionScreens.node("PopupStage", id)).fire();
			}
			return null;
		});
		String letter = DmScreens.printed("mPrintButton");
		// (?s) lets . match line breaks, so the pattern finds 次回来院予定日： followed by a non-space
		// anywhere in the multi-line PDF text. A blank next date would fail it.
		assertTrue(letter.contains("山田") && letter.contains("花子") && letter.contains("東京都千代田区") && letter.contains("ハナ")
				&& letter.contains("ワクチン接種の時期です。") && letter.matches("(?s).*次回来院予定日：\\S.*")
				&& letter.contains(new com.belnonex.jp.kiki.model.HospitalModel(KikiApplication.getAuthInfo()).getHospitalData().getName()), letter);
		// The sent date is polled for after printing; a query failure is rethrown as
		// IllegalStateException rather than counted as "not yet".
		ReceptionScreens.waitFor("the sent date", () -> {
			try {
				return ReceptionScreens.value("SELECT vaccineDmPrintDate FROM animal WHERE id = ?", "dm-an-letter") != null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertNotNull(new com.belnonex.jp.kiki.model.AnimalModel().getPcs("dm-an-letter").get("vaccineDmPrintDate"));

		// every letter, postcard and label template prints the keeper's name and address
		for (String kind : new String[] { "mPostCardKindStylized", "mPostCardKindFree", "mPostCardKindLabel" }) {
			onFx(() -> {
				((javafx.scene.control.RadioButton) ReceptionScreens.node("PopupStage", kind)).fire();
				return null;
			});
			ComboBox<?> templates = onFx(() -> ReceptionScreens.node("PopupStage", "mPrintTemplate"));
			int count = onFx(() -> templates.getItems().size());
			for (int i = 0; i < count; i++) {
				// item copies i into an effectively final local so the lambda can capture it.
				int item = i;
				String name = onFx(() -> {
					templates.getSelectionModel().select(item);
					return String.valueOf(templates.getValue());
				});
				String text = DmScreens.printed("mPrintButton");
				assertTrue(text.contains("山田") && text.contains("東京都千代田区"), kind + " " + name + ": " + text);
			}
		}

		// 送付リスト印刷 gives the sending list, per animal and per keeper
		for (String unit : new String[] { "mPrintUnitAnimal", "mPrintUnitKeeper" }) {
			onFx(() -> {
				((javafx.scene.control.RadioButton) ReceptionScreens.node("PopupStage", unit)).fire();
				return null;
			});
			String list = DmScreens.printed("mListPrintButton");
			assertTrue(list.contains("山田") && list.contains("東京都千代田区"), unit + ": " + list);
		}
		ReceptionScreens.closeDialogs();
	}

	@Test
	void aKeeperRegisteredAtTheReceptionWithoutAnAddressGetsItsLetter() throws Exception {
		// the reception's new patient: a keeper without any address part, its animal due
		String animalId = AccountingScreens.receivedPatient("受付", "ナナ", "")[0];
		DmScreens.due("reception", animalId);
		try {
			DmScreens.printSettingsFor(animalId);
			String letter = DmScreens.printed("mPrintButton");
			// Only name parts are checked, since this keeper has no address to print.
			assertTrue(letter.contains("受付") && letter.contains("ナナ"), letter);
		} finally {
			// clear runs in finally, so the reception animal is removed even when the letter check
			// fails.
			DmScreens.clear("reception");
		}
	}
}
