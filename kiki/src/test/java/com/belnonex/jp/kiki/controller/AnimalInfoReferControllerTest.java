/*
 * Exercises the animal details screen. Each test builds its own keeper and animal through the
 * registration screens of AnimalKeeperScreens, then presses the screen's buttons and checks local
 * rows, the server's stored entity, written files and open dialogs. Keeper and animal names differ
 * between tests because the helpers find ids by name among rows not deleted. Server changes are
 * polled with awaitServer, and FX work goes through fx or onFx on the FX thread.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.AnimalKeeperScreens.*;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.column;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.waitFor;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.windowTexts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TabPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The animal's details (動物情報参照, screen 108) with its tabs, deleting the animal and editing
 * its living environment.
 */
class AnimalInfoReferControllerTest {

	/**
	 * start returns early once signed in, so its discount and insurer rows are written only on the
	 * first call in a run.
	 */
	@BeforeAll
	static void signIn() throws Exception {
		start();
	}

	@Test
	void showsTheAnimalAndOpensEachTab() throws Exception {
		registerKeeper("参照", "飼主", "サンショウ", "カイヌシ");
		addAnimal("リク", "犬");

		// The karte header joins the keeper's family name and the animal's name with a space, 参照
		// plus リク.
		assertEquals("参照 リク", text("mainStage", "mAnimalKarteInfoName"));
		assertEquals("参照 飼主", text("mainStage", "mKeeperInfoName"));
		assertEquals("犬", text("mainStage", "mAnimalSpecies"));
		TabPane tabs = node("mainStage", "mTabPane");
		// The index copy is needed because the lambdas capture only effectively final variables;
		// waitFor polls until the selected tab's content is set.
		for (int i = 0; i < 5; i++) {
			int index = i;
			fx(() -> tabs.getSelectionModel().select(index));
			waitFor("tab " + index, () -> tabs.getTabs().get(index).getContent() != null);
		}
		// dialogs collects open windows other than the program's named stages, so an empty list
		// means no message appeared.
		assertTrue(dialogs().isEmpty(), windowTexts());
	}

	@Test
	void deletesAnAnimalWhoseKarteNoWasTyped() throws Exception {
		String keeperId = registerKeeper("削除", "飼主", "サクジョ", "カイヌシ");
		// 8001 replaces the number filled in by the max-karte button, because addAnimal types the
		// given fields after pressing that button.
		String id = addAnimal("ナナ", "猫", "mKarteNoFirst", "8001");
		press("mainStage", "mAnimalDeleteButton");
		waitFor("the confirmation", () -> !dialogsNow().isEmpty());
		// assertTrue fails if pressInDialog reports that no OK button was pressed in the
		// confirmation.
		assertTrue(pressInDialog("OK"));

		// awaitValue tries up to 100 times, 100 ms apart; the window texts are the failure
		// message, so any error dialog appears in the report.
		assertEquals("1", awaitValue("1", "SELECT deleteFlag FROM animal WHERE id = ?", id), windowTexts());
		// Checks that the delete also reached the server's stored animal; each poll waits 1.5 s
		// before reading the store.
		assertEquals("1", awaitServer("animal", id, "deleteFlag", "1"));
		assertEquals("0", value("SELECT COUNT(*) FROM animal WHERE keeperId = ? AND deleteFlag = 0", keeperId));
	}

	@Test
	void receivesTheAnimalFromItsScreen() throws Exception {
		// the reception's animal answer updates the local row (with no targetContractNo an insert failed and all rolled back)
		registerKeeper("受付", "飼主", "ウケツケ", "カイヌシ");
		String id = addAnimal("モモ", "犬");
		press("mainStage", "mReceptButton");

		// The reception finishes in the background, so the receptInfo row is polled until one live
		// row exists for the animal.
		assertEquals("1", awaitValue("1", "SELECT COUNT(*) FROM receptInfo WHERE animalId = ? AND deleteFlag = 0", id), windowTexts());
		assertEquals("1", value("SELECT COUNT(*) FROM animal WHERE id = ?", id));
		// latestVisitedDate is compared as yyyy-MM-dd text with today's LocalDate.
		assertEquals(java.time.LocalDate.now().toString(), value("SELECT latestVisitedDate FROM animal WHERE id = ?", id));
	}

	@Test
	void editsTheLivingEnvironmentAndTheAnimalStillSyncsAndOpens() throws Exception {
		registerKeeper("環境", "飼主", "カンキョウ", "カイヌシ");
		String id = addAnimal("ルル", "犬");
		waitFor("the animal tab", () -> screenHas("mainStage", "mAnimalEnviromentEditButton"));
		press("mainStage", "mAnimalEnviromentEditButton");
		String stage = "AnimalEnviromentEditSubStage";
		waitFor("the environment edit", () -> screenHas(stage, "mSaveButton"));
		ComboBox<?> environment = node(stage, "mEnvironment");
		// The last environment option is chosen so that some value is set; only a non-null
		// lifeEnvironment is checked.
		fx(() -> environment.getSelectionModel().select(environment.getItems().size() - 1));
		press(stage, "mDrugAbnomalYes");
		type(stage, "mDrugAbnomalDetail", "ペニシリン");
		press(stage, "mSaveButton");

		assertEquals("1", awaitValue("1", "SELECT drugAbnormal FROM animal WHERE id = ?", id));
		assertEquals("ペニシリン", value("SELECT drugAbnormalDetail FROM animal WHERE id = ?", id));
		assertNotNull(value("SELECT lifeEnvironment FROM animal WHERE id = ?", id));
		assertEquals("ペニシリン", awaitServer("animal", id, "drugAbnormalDetail", "ペニシリン"));

		// the update button's sync round, then the animal's screen again
		new SyncModel().doSync(SyncModel.SYNC_MODE_MANUAL_UPDATE, CONTRACT_NO);
		fx(() -> new AnimalInfoReferView().showAnimalInfoRefer());
		ReceptionScreens.settle();
		assertFalse(windowTexts().contains(ReceptionScreens.message("Error_FailGetAnimalData")), windowTexts());
		// (the sync's app version check of this unversioned build shows its dialog)
		ReceptionScreens.closeDialogs();
	}

	@Test
	void handsTheAnimalToTheLinkToolAsCsv() throws Exception {
		// the default folder (data/animal), which the program's folder brings into the working folder
		Path folder = Path.of(ConfigurationAccess.getConfig("animal_download_folder"));
		// Removing animal.csv first means the wait below passes only on a file written by this
		// test.
		Files.deleteIfExists(folder.resolve("animal.csv"));
		registerKeeper("連携", "飼主", "レンケイ", "カイヌシ");
		addAnimal("ポポ", "犬");
		waitFor("the animal tab", () -> screenHas("mainStage", "mAnimalDownloadButton"));
		press("mainStage", "mAnimalDownloadButton");
		waitFor("the confirmation", () -> !dialogsNow().isEmpty());
		assertTrue(pressInDialog("OK"));

		waitFor("the csv files", () -> Files.exists(folder.resolve("animal.csv")));
		// keeper.csv is read once animal.csv exists; both are decoded as MS932.
		String keepers = new String(Files.readAllBytes(folder.resolve("keeper.csv")), Charset.forName("MS932"));
		String animals = new String(Files.readAllBytes(folder.resolve("animal.csv")), Charset.forName("MS932"));
		assertTrue(keepers.contains("連携"), keepers);
		assertTrue(animals.contains("ポポ"), animals);
	}

	@Test
	void showsAPreReceivedAnimal() throws Exception {
		// 事前受付 on the reception list makes a provisional keeper and animal
		java.util.List<String> before = column("SELECT id FROM animal WHERE preRegist = 1");
		ReceptListController list = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		fx(() -> list.onClickPreRegistButton(null));
		ReceptionScreens.settle();
		java.util.List<String> after = column("SELECT id FROM animal WHERE preRegist = 1");
		after.removeAll(before);
		assertEquals(1, after.size());

		// its details open with the data it holds (no name or birth date yet, the size not chosen)
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(after.get(0));
		fx(() -> new AnimalInfoReferView().showAnimalInfoRefer());
		waitFor("the animal's details", () -> screenHas("mainStage", "mAnimalEditButton"));
		assertEquals("未選択", text("mainStage", "mAnimalInfoSize"));
		assertTrue(dialogs().isEmpty(), windowTexts());
	}

	/**
	 * Runs dialogsNow on the FX thread, where it must be called.
	 */
	private static java.util.List<javafx.stage.Window> dialogs() throws Exception {
		return onFx(() -> dialogsNow());
	}
}
