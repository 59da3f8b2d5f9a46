/*
 * Tests the keeper details screen through the AnimalKeeperScreens helpers: it lists the keeper's
 * animals, moves an animal to another keeper, deletes a keeper and prints a bill. Each test
 * registers a keeper with names of its own, so the tests never read one another's rows. Results
 * are checked in the local database through value and awaitValue, and on the cloud server through
 * awaitServer and serverEntity, polling where the write finishes after the click. The billing test
 * first writes and syncs an unpaid fee detail with MedicalDetailReceiptControllerTest's helpers,
 * then opens the details through KeeperInfoReferView.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.AnimalKeeperScreens.*;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.KeeperKarteListTableViewData;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The keeper's details (飼主情報参照, screen 104), moving animals to another keeper (飼主変更) and
 * billing the keeper's unpaid total (請求書作成).
 */
class KeeperInfoReferControllerTest {

	@BeforeAll
	static void signIn() throws Exception {
		// Signs in once for the whole class.
		start();
	}

	@Test
	void listsTheKeepersAnimals() throws Exception {
		registerKeeper("一覧", "飼主", "イチラン", "カイヌシ");
		addAnimal("ソラ", "犬");
		// The details screen is reopened after each animal is added. Its mAddAnimalButton is the
		// sign that the screen is showing.
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
		addAnimal("ウミ", "猫");
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));

		// karteListNames sorts the names, so the table's own row order does not matter.
		assertEquals("[ウミ, ソラ]", karteListNames());
		// Family name and first name are shown joined by one space.
		assertEquals("一覧 飼主", text("mainStage", "mKeeperName"));
	}

	@Test
	void movesAnAnimalToAnotherKeeper() throws Exception {
		String newKeeper = registerKeeper("移転先", "飼主", "イテンサキ", "カイヌシ");
		addAnimal("クロ", "犬");
		String oldKeeper = registerKeeper("移転元", "飼主", "イテンモト", "カイヌシ");
		// シロ is the old keeper's only animal, and the move is checked by its id.
		String moved = addAnimal("シロ", "犬");
		press("mainStage", "mKeeperReferButton");
		waitFor("the keeper's details", () -> screenHas("mainStage", "mAddAnimalButton"));
		TableView<?> list = node("mainStage", "mKeeperKarteList");
		// Selects the list's first row, which is シロ, the only animal on this screen.
		fx(() -> list.getSelectionModel().select(0));

		press("mainStage", "mChangeKeeperButton");
		waitFor("the keeper search", () -> screenHas("PopupStage", "mKeeperFamilyName"));
		type("PopupStage", "mKeeperFamilyName", "移転先");
		press("PopupStage", "mSearchButton");
		waitFor("the search result", () -> screenHas("PopupStage", "mAnimalSearchList"));
		// Confirms the search row whose keeper name starts with 移転先; the wait below then holds
		// until the main stage shows that keeper.
		confirmRowOf("移転先");
		waitFor("the new keeper's details", () -> "移転先 飼主".equals(textNow("mainStage", "mKeeperName")));

		// Checked in the local database first, then polled on the cloud server until keeperId
		// matches.
		assertEquals(newKeeper, awaitValue(newKeeper, "SELECT keeperId FROM animal WHERE id = ?", moved));
		assertEquals(newKeeper, awaitServer("animal", moved, "keeperId", newKeeper));
		// The new keeper's list now holds its own animal and the one moved in.
		assertEquals("[クロ, シロ]", karteListNames());
		// The old keeper keeps no undeleted animal.
		assertEquals("0", value("SELECT COUNT(*) FROM animal WHERE keeperId = ? AND deleteFlag = 0", oldKeeper));
	}

	@Test
	void deletesAKeeperWithoutAnimals() throws Exception {
		String id = registerKeeper("退会", "飼主", "タイカイ", "カイヌシ");
		press("mainStage", "mDeleteButton");
		// Deleting asks for confirmation, and OK carries it out.
		waitFor("the confirmation", () -> !dialogsNow().isEmpty());
		assertTrue(pressInDialog("OK"));

		assertEquals("0", awaitValue("0", "SELECT COUNT(*) FROM keeper WHERE id = ? AND deleteFlag = 0", id));
		// Polls up to 100 times at 100 ms until the server record is gone or its deleteFlag reads
		// "1"; either one counts as deleted.
		for (int i = 0; i < 100 && serverEntity("keeper", id) != null
				&& !"1".equals(serverEntity("keeper", id).get("deleteFlag").getAsString()); i++) {
			Thread.sleep(100);
		}
		assertTrue(serverEntity("keeper", id) == null || "1".equals(serverEntity("keeper", id).get("deleteFlag").getAsString()),
				"deleted on the cloud server");
	}

	@Test
	void printsABillOfTheUnpaidAmount() throws Exception {
		// a fee detail (再診料 880 yen) billed but not paid, which the sync totals per animal
		MedicalDetailReceiptControllerTest.login();
		MedicalDetailReceiptController fees = MedicalDetailReceiptControllerTest.openNewFeeDetail("請求", "ツケ");
		MedicalDetailReceiptControllerTest.addItem(fees, "再診");
		onFx(() -> {
			fees.onClickReceiptButton(null);
			return null;
		});
		// the bill proposes the whole charge in cash; nothing is paid
		TextField cash = (TextField) MedicalDetailReceiptControllerTest.onMainStage("#mPaymentInCash");
		// With cash set to 0, the whole 880 yen stays unpaid.
		fx(() -> cash.setText("0"));
		MedicalDetailReceiptControllerTest.press("#mPaymentInDayButton");
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		// The sync runs here directly, so the unpaid totals exist before the keeper screen reads
		// them.
		new SyncModel().doSync(0, CONTRACT_NO);

		// the keeper's details bill the unpaid total (BillPrint, BillReport)
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(value("SELECT keeperId FROM animal WHERE id = ?",
				KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()));
		fx(() -> new KeeperInfoReferView().showKeeperInfoRefer());
		Node bill = node("mainStage", "mCreateBillButton");
		// The bill button is enabled only once the screen has loaded; the wait keeps the total
		// check below from running too early.
		waitFor("the bill button", () -> !bill.isDisabled());
		// The one 再診料 item gives an unpaid total of ￥880.
		assertEquals("￥880", text("mainStage", "mNotDepositTotal"));
		// a keeper registered at the reception has no address parts
		assertEquals("", text("mainStage", "mAddress1Address"));
		press("mainStage", "mCreateBillButton");
		waitFor("the bill print", () -> screenHas("PopupStage", "mNote"));
		type("PopupStage", "mNote", "月末までにお振込みください");
		// The PDFs printed so far are noted, so that newPrintedPdfText can find the one this press
		// writes.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		press("PopupStage", "mPrintButton");
		String printed = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(printed.contains("請求 花子") && printed.contains("￥880") && printed.contains("月末までにお振込みください"), printed);
	}

	/** The animal names in the keeper's karte list once it is filled. */
	private static String karteListNames() throws Exception {
		// Waits until the list has rows, then reads the animal names on the FX thread. The sorted
		// list's toString gives the form "[a, b]".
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
		// layout() builds the row cells so that lookupAll finds them, and only rows that have a
		// cell can match. The first button of the first row whose keeper name starts with the
		// given family name is clicked. If no row matches, the method throws an AssertionError.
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
