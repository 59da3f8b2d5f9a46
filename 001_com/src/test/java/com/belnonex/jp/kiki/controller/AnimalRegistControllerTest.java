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
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
		String cat = addAnimal("タマ", "猫");

		assertEquals(keeperId, value("SELECT keeperId FROM animal WHERE id = ?", dog));
		assertEquals(keeperId, value("SELECT keeperId FROM animal WHERE id = ?", cat));
		assertEquals("2", value("SELECT COUNT(*) FROM animal WHERE keeperId = ? AND deleteFlag = 0", keeperId));
		assertEquals(keeperId, awaitServer("animal", cat, "keeperId", keeperId), "saved on the cloud server");
		assertEquals("二匹 タマ", text("mainStage", "mAnimalKarteInfoName"));
	}

	@Test
	void refusesAnimalWithoutNameOrInsuranceStatus() throws Exception {
		registerKeeper("未入力", "飼主", "ミニュウリョク", "カイヌシ");
		press("mainStage", "mAddAnimalButton");
		waitFor("animal registration", () -> screenHas("mainStage", "mHokenStatus1"));
		choose("mainStage", "mAnimalSpecies", "犬");
		press("mainStage", "mRegistButton");

		waitFor("the error dialog", () -> !dialogsNow().isEmpty());
		String texts = windowTexts();
		assertTrue(texts.contains(message("AnimalRegist_AnimalNameNotInputError")), texts);
		assertTrue(texts.contains(message("AnimalRegist_InsuranceStatusNoSelectedError")), texts);
		assertTrue(pressInDialog("OK"));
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

		assertEquals("ココ", awaitValue("ココ", "SELECT name FROM animal WHERE id = ?", id));
		assertEquals("ココ", awaitServer("animal", id, "name", "ココ"));
	}

	@Test
	void registersACatWithACoatColourOfItsSpecies() throws Exception {
		registerKeeper("毛色", "飼主", "ケイロ", "カイヌシ");
		press("mainStage", "mAddAnimalButton");
		waitFor("animal registration", () -> screenHas("mainStage", "mHokenStatus1"));
		type("mainStage", "mFirstName", "ミケ");
		choose("mainStage", "mAnimalSpecies", "猫");
		// picked from the cat's coat colours
		type("mainStage", "mAnimalFurColor", "キジトラ");
		press("mainStage", "mHokenStatus1");
		press("mainStage", "mRegistButton");
		waitFor("the animal's details", () -> screenHas("mainStage", "mAnimalEditButton"));

		assertEquals("キジトラ", text("mainStage", "mAnimalInfoFurColor"));
	}

	@Test
	void registersAnInsuredAnimalWithItsProduct() throws Exception {
		registerKeeper("保険", "飼主", "ホケン", "カイヌシ");
		press("mainStage", "mAddAnimalButton");
		waitFor("animal registration", () -> screenHas("mainStage", "mHokenStatus1"));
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
		assertEquals("50%", text("mainStage", "mHokenDiscount"));
	}

	private static boolean screenHasNow(String id) throws Exception {
		return onFx(() -> screenHas("mainStage", id));
	}
}
