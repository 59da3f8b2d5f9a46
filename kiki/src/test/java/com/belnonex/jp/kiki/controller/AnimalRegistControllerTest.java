/*
 * Drives animal registration and edit through the AnimalKeeperScreens helpers. Results are checked
 * in the local database, in the cloud copy read with awaitServer, on the details screen that
 * follows and in an exported file. start() is called once for the class. Each test registers its
 * own keeper under a distinct family name, so its lookups by family name or keeper id do not meet
 * another test's rows.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.AnimalKeeperScreens.*;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.waitFor;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.windowTexts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.util.ConfigurationAccess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Animal registration and edit (動物登録, screens 105/106) from the keeper's and animal's details. */
class AnimalRegistControllerTest {

	@BeforeAll
	static void signIn() throws Exception {
		start();
	}

	@Test
	void registersTwoAnimalsForOneKeeper() throws Exception {
		String keeperId = registerKeeper("二匹", "飼主", "ニヒキ", "カイヌシ");
		String dog = addAnimal("ハチ", "犬");
		// The second animal is added from the keeper's details, so the test returns there and
		// waits for the add button before calling addAnimal again.
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
		String cat = addAnimal("タマ", "猫");

		assertEquals(keeperId, value("SELECT keeperId FROM animal WHERE id = ?", dog));
		assertEquals(keeperId, value("SELECT keeperId FROM animal WHERE id = ?", cat));
		// deleteFlag 0 limits the count to live animals; value returns it as text, so exactly
		// these two give "2".
		assertEquals("2", value("SELECT COUNT(*) FROM animal WHERE keeperId = ? AND deleteFlag = 0", keeperId));
		// awaitServer gets the expected keeperId, so the check is made against the cloud copy
		// rather than only the local row.
		assertEquals(keeperId, awaitServer("animal", cat, "keeperId", keeperId), "saved on the cloud server");
		// The details header joins the keeper's family name and the animal's name with a space: 二匹
		// and タマ give "二匹 タマ".
		assertEquals("二匹 タマ", text("mainStage", "mAnimalKarteInfoName"));
	}

	@Test
	void refusesAnimalWithoutNameKarteNoOrInsuranceStatus() throws Exception {
		registerKeeper("未入力", "飼主", "ミニュウリョク", "カイヌシ");
		press("mainStage", "mAddAnimalButton");
		waitFor("animal registration", () -> screenHas("mainStage", "mHokenStatus1"));
		// Only the species is chosen. Name, karte number and insurance status stay empty, so all
		// three errors must appear together in the one dialog.
		choose("mainStage", "mAnimalSpecies", "犬");
		press("mainStage", "mRegistButton");

		waitFor("the error dialog", () -> !dialogsNow().isEmpty());
		String texts = windowTexts();
		assertTrue(texts.contains(message("AnimalRegist_AnimalNameNotInputError")), texts);
		assertTrue(texts.contains(message("AnimalRegist_KarteNoNotInputError")), texts);
		assertTrue(texts.contains(message("AnimalRegist_InsuranceStatusNoSelectedError")), texts);
		assertTrue(pressInDialog("OK"));
		// After OK the registration screen is still shown, and the query below proves no animal
		// row was written for this keeper.
		assertTrue(screenHasNow("mHokenStatus1"), "stays on the registration screen");
		assertNull(value("SELECT id FROM animal WHERE keeperId = (SELECT id FROM keeper WHERE familyName = ?)", "未入力"));
	}

	@Test
	void editsAnimalFromItsDetails() throws Exception {
		registerKeeper("修正", "飼主", "シュウセイ", "カイヌシ");
		String id = addAnimal("コロ", "犬");
		press("mainStage", "mAnimalEditButton");
		waitFor("animal edit", () -> screenHas("mainStage", "mHokenStatus1"));
		assertEquals("コロ", text("mainStage", "mFirstName"));
		type("mainStage", "mFirstName", "ココ");
		press("mainStage", "mRegistButton");
		waitFor("the animal's details", () -> screenHas("mainStage", "mAnimalEditButton"));

		// The expected name is passed to awaitValue, so the saved row, and then the cloud copy,
		// must carry the new name.
		assertEquals("ココ", awaitValue("ココ", "SELECT name FROM animal WHERE id = ?", id));
		assertEquals("ココ", awaitServer("animal", id, "name", "ココ"));
	}

	@Test
	void exportsTheBirthDateTypedWithoutLeadingZerosToEpark() throws Exception {
		registerKeeper("誕生", "飼主", "タンジョウ", "カイヌシ");
		Path folder = Files.createTempDirectory("epark-headline");
		// Export is switched on with a fresh temporary folder. The finally block sets the same map
		// again with the switch at "0", so later tests do not export even if registration throws.
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("epark_cooperate_client", "1");
		config.put("epark_headline_folder", folder.toString());
		ConfigurationAccess.setConfig(config);
		try {
			// Month 5 and day 10 are typed without leading zeros; the exported file must hold them
			// zero-padded, as the contains check below expects.
			addAnimal("ミミ", "犬", "mAnimalBirthYear", "2020", "mAnimalBirthMonth", "5", "mAnimalBirthDay", "10");
		} finally {
			config.put("epark_cooperate_client", "0");
			ConfigurationAccess.setConfig(config);
		}

		File[] files = folder.toFile().listFiles();
		// The folder is new, so exactly one file means this registration wrote exactly one.
		assertEquals(1, files.length);
		String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(csv.contains("2020-05-10"), csv);
	}

	@Test
	void keepsAllFifteenDigitsOfAChipTypedWith392() throws Exception {
		registerKeeper("チップ", "飼主", "チップ", "カイヌシ");
		// The chip number is typed in two fields, three digits and twelve. The stored value must
		// be their join: 3 + 12 = 15 digits, none dropped.
		String id = addAnimal("チビ", "猫", "mAnimalMicrochipId1", "392", "mAnimalMicrochipId2", "141000123456");

		assertEquals("392141000123456", value("SELECT microchipId FROM animal WHERE id = ?", id));
	}

	@Test
	void registersACatWithACoatColourOfItsSpecies() throws Exception {
		registerKeeper("毛色", "飼主", "ケイロ", "カイヌシ");
		// picked from the cat's coat colours
		addAnimal("ミケ", "猫", "mAnimalFurColor", "キジトラ");

		// The colour is chosen from the list offered for a cat and must appear on the details
		// screen.
		assertEquals("キジトラ", text("mainStage", "mAnimalInfoFurColor"));
	}

	@Test
	void registersAnInsuredAnimalWithItsProduct() throws Exception {
		registerKeeper("保険", "飼主", "ホケン", "カイヌシ");
		press("mainStage", "mAddAnimalButton");
		waitFor("animal registration", () -> screenHas("mainStage", "mHokenStatus1"));
		// Fills in the karte number; without it registration is refused, as the earlier test
		// shows.
		press("mainStage", "mGetMaxKarteNo");
		type("mainStage", "mFirstName", "ハナ");
		choose("mainStage", "mAnimalSpecies", "犬");
		// insured by Anicom under one of its products
		press("mainStage", "mHokenStatus2");
		choose("mainStage", "mHokenName", "ペット保険 50%プラン");
		type("mainStage", "mHokenContractName", "保険 花子");
		type("mainStage", "mHokenBirthDay", "1980/04/01");
		type("mainStage", "mHokenPolicyNum", "A12345678B");
		type("mainStage", "mHokenStartDate", "2024/04/01");
		type("mainStage", "mHokenEndDate", "2099/03/31");
		press("mainStage", "mRegistButton");
		waitFor("the animal's details", () -> screenHas("mainStage", "mAnimalEditButton"));

		assertEquals("ペット保険 50%プラン", text("mainStage", "mHokenName"));
		// The discount label is filled from the chosen product: the 50% plan shows "50%".
		assertEquals("50%", text("mainStage", "mHokenDiscount"));
	}

	/**
	 * Checks the current screen on the FX thread at once, without waiting.
	 */
	private static boolean screenHasNow(String id) throws Exception {
		return onFx(() -> screenHas("mainStage", id));
	}
}
