/*
 * Tests master maintenance screen 325 and the CSV and batch paths behind it against the cloud
 * server, after one login in @BeforeAll. Some tests drive the screen: they press handlers by name,
 * fire context-menu items on the FX thread and answer native file dialogs with
 * MastersScreens.yesWithFile. Others seed data directly, either by SQL on the application's
 * connection or through MasterBatchModel and MedicineBatchModel batches sent by KikiDao. The
 * seeded data is then pulled into the local tables with SyncModel.downloadODataMaster. Results are
 * read from the server with AnimalKeeperScreens.serverEntity and from the local tables with value
 * or CommonDBAccessor. After a save or an upload the tests wait until the screen's pane is no
 * longer disabled before they check anything.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.closeDialogs;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.node;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.setField;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.MasterBatchModel;
import com.belnonex.jp.kiki.model.MedicineBatchModel;
import com.belnonex.jp.kiki.pcs.SyncModel;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;

import com.google.gson.JsonObject;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Master maintenance. A row of the appointment-content master is added, another
 * renamed, the new one moved to the top (cut and insert), all saved by the cloud server's batch and
 * downloaded again; the fee-item CSV export carries the hospital's own items with their category;
 * the fee-item and the medicine-list CSV files are downloaded, changed and uploaded through their
 * buttons and the native file dialog, refused on a bad row and saved by the server's batch.
 * A differential diagnosis changed in its editor, opened by the row's Edit button, and saved.
 */
class MasterMaintenanceControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	@Test
	void rowIsAddedEditedMovedAndSaved() throws Exception {
		MasterMaintenanceController c = open("MasterMaintenance", "mainStage", 325, null);
		press(c, "onClickRowAddButton");
		onFx(() -> {
			TableView<MasterEditTableViewData> table = field(c, "mMasterTable");
			List<MasterEditTableViewData> rows = table.getItems();
			// The add button puts the new row at the end, so it is the last item of the table's
			// list.
			MasterEditTableViewData added = rows.get(rows.size() - 1);
			added.masterItemListProperty().get().setItem2("往診");
			// The names are written straight into each row's item list rather than through the
			// cells, so the modify flag is set by hand on both rows.
			added.setModify(true);
			MasterEditTableViewData first = rows.get(0);
			first.masterItemListProperty().get().setItem2("初診（変更）");
			first.setModify(true);
			// the row's context menu: cut the new row, insert it before the first
			ContextMenu menu = field(c, "mContextMenu");
			// The menu acts on whatever row mContextShowViewData holds, so the field is set to the
			// row in question before each menu item fires.
			setField(c, "mContextShowViewData", added);
			menu.getItems().get(0).fire();
			setField(c, "mContextShowViewData", first);
			menu.getItems().get(1).fire();
			// After the cut and the insert, the added row sits at index 0 of the same item list.
			assertEquals(added, rows.get(0));
			return null;
		});
		press(c, "onClickSaveButton");
		assertTrue(pressInDialog("OK"), () -> "the save is confirmed; dialogs: " + texts());
		AnchorPane top = field(c, "mTopPane");
		// The top pane is disabled during the save; this waits up to 120 times at 500 ms each (60
		// seconds) for it to be enabled again.
		for (int i = 0; i < 120 && onFx(() -> top.isDisabled()); i++) {
			Thread.sleep(500);
		}

		// the master as downloaded again from the cloud server after the save
		List<String> labels = new ArrayList<String>();
		// Rows are read in displayOrder, so the moved row's new place shows as index 0 of labels.
		ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(),
				"SELECT label FROM master WHERE category = ? AND deleteFlag = ? ORDER BY displayOrder",
				new ArrayList<Object>(Arrays.asList("appointmentContent", 0)));
		while (rs.next()) {
			labels.add(rs.getString("label"));
		}
		assertEquals("往診", labels.get(0), () -> labels + " dialogs: " + texts());
		assertEquals("初診（変更）", labels.get(1));
	}

	@Test
	void exportCarriesTheHospitalsOwnFeeItemsOnly() throws Exception {
		// a fee item the hospital added (item number below the program's reserved 990000 block)
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
				"INSERT INTO medicalServiceItem (id, category, itemId, label, labelCustomerDisplay, labelElectronicMedicalRecords,"
						+ " medicalNumber, medicalAmount, taxable, anicomInsured, ipetInsured, discount, displayOrder, parentCategory,"
						+ " parentItemId, appUse, hospitalUse, unitedFlag, deleteFlag, targetContractNo)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new ArrayList<Object>(Arrays.asList("medicalServiceItem10000001", "medicalServiceItem", 10000001, "爪切り", "爪切り",
						"爪切り", "90001", new java.math.BigDecimal(500), 1, 0, 0, 0, 10, "medicalServiceCategory", 10990002, 1, 1, 1, 0,
						"1000001")));
		// The insert is committed before the screen is opened and builds its export.
		KikiApplication.getConnection().commit();

		MasterMaintenanceController c = open("MasterMaintenance", "mainStage", 325, null);
		// call invokes the screen's private export builders by reflection on the FX thread.
		String[] header = call(c, "createDownloadHeaderData");
		ArrayList<String[]> data = call(c, "createDownloadData");
		assertEquals(15, header.length);
		// the program's own items (the 990000 block) stay out
		assertTrue(data.stream().noneMatch(row -> row[0].startsWith("id1099")), () -> "rows: " + data.stream().map(Arrays::toString).toList());
		// An item's exported id is "id" followed by its itemId, so 10000001 comes out as
		// id10000001; orElseThrow fails the test when that row is missing.
		String[] own = data.stream().filter(row -> row[0].equals("id10000001")).findFirst().orElseThrow();
		assertTrue(Arrays.asList(own).contains("爪切り"));
		// Besides its label, the row must carry the name of the parent category that the insert
		// points to.
		assertTrue(Arrays.asList(own).contains("処置料"), "with its category");
	}

	@Test
	void feeItemCsvIsDownloadedChangedAndUploaded() throws Exception {
		// a fee item of the hospital's own, put on the stand-in the way the program registers masters,
		// then downloaded
		MasterBatchModel batch = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");
		// The batch is refreshed before its entries are registered; the stamping test below
		// refreshes it again before it reuses the model for a second batch.
		batch.refreshODataBatch();
		batch.registPcsData("medicalServiceItem10000002", params("category", "medicalServiceItem", "itemId", 10000002, "label", "爪切り",
				"labelCustomerDisplay", "爪切り", "labelElectronicMedicalRecords", "爪切り", "displayOrder", 10, "memo", "",
				"parentCategory", "medicalServiceCategory", "parentItemId", 10990002, "appUse", 1, "hospitalUse", 1, "unitedFlag", 1,
				"medicalNumber", "90002", "anicomInsured", 0, "ipetInsured", 0, "medicalAmount", 500, "taxable", 1, "discount", 0,
				"medicalServiceDivision", 11990001, "preventionDivision", 0, "medicineId", "", "deleteFlag", 0));
		// The reply to the batch is checked first, and only then is the master downloaded, so the
		// screen can find the item locally.
		KikiApplication.KikiDao.checkResponse(KikiApplication.KikiDao.sendODataBatch(batch.getRequest()));
		new SyncModel().downloadODataMaster(KikiApplication.LoginUser.getHospitalId());

		MasterMaintenanceController c = open("MasterMaintenance", "mainStage", 325, null);
		File csv = new File(Files.createTempDirectory("mastercsv").toFile(), "fees.csv");
		press(c, "onClickDownloadButton");
		// yesWithFile answers both the confirmation and the native file dialog with this file.
		MastersScreens.yesWithFile(csv);
		assertTrue(MastersScreens.dialogShows(message("MasterMaintenance_Message_DownloadComplete")), () -> "dialogs: " + texts());
		// the header and the item's row (other tests' items, kept in the local master only, are left out)
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] r : MastersScreens.readCsv(csv)) {
			// The first row read is the header; after it only the seeded item's row is kept.
			if (rows.isEmpty() || r[0].equals("id10000002")) {
				rows.add(r);
			}
		}
		assertEquals(2, rows.size(), () -> "the item is downloaded: " + csv);
		// line is the row's index in rows, with the header at 0, so the format error is expected
		// to name line + 1 = 2.
		int line = 1;
		// Column 7 goes from 500 to 750 in the same array that row holds below, so putting row
		// back later keeps the new amount.
		rows.get(line)[7] = "750";

		// a row of 14 columns is refused with its line number, and nothing is saved
		String[] row = rows.get(line);
		// Arrays.copyOf keeps the first 14 columns, one short of the 15 in the header, while row
		// still holds the full edited array.
		rows.set(line, Arrays.copyOf(row, 14));
		MastersScreens.writeCsv(csv, rows);
		press(c, "onClickUploadButton");
		MastersScreens.yesWithFile(csv);
		assertTrue(MastersScreens.dialogShows(String.format(message("MasterMaintenance_Csv_Error_CsvFormat"), line + 1)),
				() -> "dialogs: " + texts());
		closeDialogs();
		// The server still has 500, so the refused upload saved nothing.
		assertEquals(500, AnimalKeeperScreens.serverEntity("master", "medicalServiceItem10000002").get("medicalAmount").getAsInt());

		// Putting the full row back restores all its columns, with 750 in column 7.
		rows.set(line, row);
		MastersScreens.writeCsv(csv, rows);
		press(c, "onClickUploadButton");
		MastersScreens.yesWithFile(csv);
		MastersScreens.waitUnlocked(field(c, "mScrollPane"));
		// The completion message is formatted with a count of 1 updated row.
		assertTrue(MastersScreens.dialogShows(String.format(message("MasterMaintenance_Message_Update_Complete"), 1)),
				() -> "dialogs: " + texts());
		// saved on the server by its batch, and downloaded again into the local master
		assertEquals(750, AnimalKeeperScreens.serverEntity("master", "medicalServiceItem10000002").get("medicalAmount").getAsInt());
		// The local amount may come back with a decimal part such as 750.0, so a trailing dot and
		// zeros are removed before comparing.
		assertEquals("750", value("SELECT medicalAmount FROM medicalServiceItem WHERE itemId = ?", 10000002).replaceAll("\\.0+$", ""));
	}

	@Test
	void aMasterChangedByBatchIsStampedWithTheUserId() throws Exception {
		MasterBatchModel batch = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");
		batch.refreshODataBatch();
		batch.registPcsData("medicalServiceItem10000003", params("category", "medicalServiceItem", "itemId", 10000003, "label", "耳掃除",
				"deleteFlag", 0));
		KikiApplication.KikiDao.checkResponse(KikiApplication.KikiDao.sendODataBatch(batch.getRequest()));
		batch.refreshODataBatch();
		batch.updatePcsData("medicalServiceItem10000003", params("category", "medicalServiceItem", "itemId", 10000003, "label", "耳洗浄",
				"deleteFlag", 0), null);
		KikiApplication.KikiDao.checkResponse(KikiApplication.KikiDao.sendODataBatch(batch.getRequest()));
		// the same user ID the registration stamps as createdBy
		JsonObject saved = AnimalKeeperScreens.serverEntity("master", "medicalServiceItem10000003");
		assertEquals("耳洗浄", saved.get("label").getAsString());
		// After the batch update, updatedBy must equal the logged-in user's ID.
		assertEquals(KikiApplication.LoginUser.getUserId(), saved.get("updatedBy").getAsString());
	}

	@Test
	void medicineListCsvIsDownloadedChangedAndUploaded() throws Exception {
		// a subject and a medicine the centralized-customer group's hospital added (codes 30000-39999), put on the stand-in
		MedicineBatchModel batch = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
		batch.refreshODataBatch();
		batch.registPcsData("medicinesubject-h1", params("displayOrder", 3, "subjectName", "院内外用薬", "hospitalUse", 1,
				"corporateManagementCode", "30001", "deleteFlag", 0));
		((JSONObject) batch.getRequest().get(0)).put("entity", "hospitalmedicinesubject");
		batch.registPcsData("medicine-h1", params("displayOrder", 1, "manufacturerName", "", "name", "院内軟膏", "ingredient", "",
				"efficacy", "", "medicineManagementCode", "", "photoName", "", "dosingTimeMorning", 0, "dosingTimeNoon", 0,
				"dosingTimeNight", 0, "dosingTimeBeforeSleep", 0, "usage", "1日2回", "usageUnit", "g", "importantPoint", "", "note", "",
				"hospitalUse", 1, "corporateManagementCode", "30001", "deleteFlag", 0));
		KikiApplication.KikiDao.checkResponse(KikiApplication.KikiDao.sendODataBatch(batch.getRequest()));
		new SyncModel().downloadODataMaster(KikiApplication.LoginUser.getHospitalId());

		MasterMaintenanceController c = open("MasterMaintenance", "mainStage", 325, null);
		File csv = new File(Files.createTempDirectory("mastercsv").toFile(), "medicines.csv");
		press(c, "onClickMedicineListDownloadButton");
		MastersScreens.yesWithFile(csv);
		assertTrue(MastersScreens.dialogShows(message("MasterMaintenance_Message_MedicineList_DownloadComplete")), () -> "dialogs: " + texts());
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] r : MastersScreens.readCsv(csv)) {
			// After the header row, only the medicine whose exported id is "id" followed by
			// medicine-h1 is kept.
			if (rows.isEmpty() || r[0].equals("idmedicine-h1")) {
				rows.add(r);
			}
		}
		assertEquals(2, rows.size(), () -> "the medicine is downloaded: " + csv);
		// Column 2 carries the name of the subject registered above, found for the medicine.
		assertEquals("院内外用薬", rows.get(1)[2], "with its subject's name");
		// Column 10 is the usage, changed here from 1日2回 to 1日3回; the final assertions check the
		// usage field for this value.
		rows.get(1)[10] = "1日3回";

		// a dosing time other than the mark the download writes is refused with its column
		rows.get(1)[6] = "x";
		MastersScreens.writeCsv(csv, rows);
		press(c, "onClickMedicineListUploadButton");
		MastersScreens.yesWithFile(csv);
		assertTrue(MastersScreens.dialogShows(String.format(message("MasterMaintenance_Csv_Error_Target"), 2,
				message("CSVHeader_MedicineList_DosingTimeMorning"))), () -> "dialogs: " + texts());
		closeDialogs();

		// With the dosing-time column emptied, the upload is accepted and the usage change goes
		// through.
		rows.get(1)[6] = "";
		MastersScreens.writeCsv(csv, rows);
		press(c, "onClickMedicineListUploadButton");
		MastersScreens.yesWithFile(csv);
		MastersScreens.waitUnlocked(field(c, "mScrollPane"));
		assertTrue(MastersScreens.dialogShows(String.format(message("MasterMaintenance_Message_MedicineList_Update_Complete"), 1)),
				() -> "dialogs: " + texts());
		// The new usage is checked on the server's hospitalmedicine entity and in the local
		// medicine table.
		assertEquals("1日3回", AnimalKeeperScreens.serverEntity("hospitalmedicine", "medicine-h1").get("usage").getAsString());
		assertEquals("1日3回", value("SELECT usage FROM medicine WHERE id = ?", "medicine-h1"));
	}

	@Test
	void differentialDiagnosisIsChangedInItsEditorAndSaved() throws Exception {
		MasterMaintenanceController c = open("MasterMaintenance", "mainStage", 325, null);
		MastersScreens.selectMaster(c, "differentialDiagnosis");
		// the first row (皮膚炎の鑑別: 皮膚の疾患 of 一般診療)
		MastersScreens.pressEdit(c, 0);
		assertTrue(MastersScreens.isOpen("DiscriminationEdit"), () -> "the editor opens; dialogs: " + texts());
		ComboBox<?> diagnosis = node("DiscriminationEdit", "mTreatmentInfoDiagnosis");
		ComboBox<?> detail = node("DiscriminationEdit", "mTreatmentInfoDiagnosisDetail");
		Button save = node("DiscriminationEdit", "mSaveButton");
		assertEquals("皮膚の疾患", onFx(() -> String.valueOf(detail.getValue())));

		// 予防 without a diagnosis name chosen: the empty detail is refused with its message
		onFx(() -> {
			diagnosis.getSelectionModel().select(1);
			save.fire();
			return null;
		});
		assertTrue(MastersScreens.dialogShows(message("Discrimination_DiagnosisDetailNotSelectedError")), () -> "dialogs: " + texts());
		closeDialogs();

		onFx(() -> {
			// Choosing index 0 in both combo boxes gives a valid pair, so the save closes the
			// editor.
			diagnosis.getSelectionModel().select(0);
			detail.getSelectionModel().select(0);
			save.fire();
			return null;
		});
		assertFalse(MastersScreens.isOpen("DiscriminationEdit"), () -> "the editor closes; dialogs: " + texts());
		// The editor's change reaches the server only through the screen's own save, which is
		// confirmed with OK.
		press(c, "onClickSaveButton");
		assertTrue(pressInDialog("OK"), () -> "the save is confirmed; dialogs: " + texts());
		MastersScreens.waitUnlocked(field(c, "mTopPane"));
		// 耳の疾患, on the server and in the local master downloaded again
		assertEquals(10990001, AnimalKeeperScreens.serverEntity("master", "differentialDiagnosis-1").get("diagnosisNameMedium").getAsInt());
		// The local column holds the same code as the server and is compared as a string.
		assertEquals("10990001", value("SELECT diagnosisNameMedium FROM differentialDiagnosis WHERE id = ?", "differentialDiagnosis-1"));
	}

	@Test
	void rightOnTheLastColumnsDeleteButtonKeepsItsFocus() throws Exception {
		MasterMaintenanceController c = open("MasterMaintenance", "mainStage", 325, null);
		press(c, "onClickRowAddButton");
		TableView<?> table = field(c, "mMasterTable");
		// The Delete button is found among the table's buttons by its localized text; the row
		// added above gives the table one, and orElseThrow fails the test if none exists.
		Node delete = onFx(() -> table.lookupAll(".button").stream()
				.filter(b -> KikiApplication.Message.getMessage("Common_Delete").equals(((Button) b).getText())).findFirst().orElseThrow());
		List<Throwable> thrown = new ArrayList<Throwable>();
		// pressKey sends RIGHT to the Delete button, collects anything thrown into the list and
		// gives back the node that has focus afterwards.
		Node focused = ReceptionScreens.pressKey(delete, KeyCode.RIGHT, thrown);
		// Handling the key must throw nothing, and focus must stay on the same node, checked by
		// identity.
		assertEquals(List.of(), thrown);
		assertTrue(focused == delete, "focus went to " + focused);
	}

	/**
	 * Builds a map from alternating keys and values, kept in insertion order: ("a", 1, "b", 2)
	 * gives {a=1, b=2}. An odd-length array ends in ArrayIndexOutOfBoundsException, and a key that
	 * is not a String ends in ClassCastException.
	 */
	private static LinkedHashMap<String, Object> params(Object... keysAndValues) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(Object controller, String name) throws Exception {
		return onFx(() -> {
			Method m = controller.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			return (T) m.invoke(controller);
		});
	}

	/**
	 * Used only in assertion messages; an exception while collecting dialog texts becomes its
	 * text, so it does not hide the real failure.
	 */
	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
