package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.setField;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.db.CommonDBAccessor;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 95 and 96: master maintenance. A row of the appointment-content master is added, another
 * renamed, the new one moved to the top (cut and insert), all saved by the cloud server's batch and
 * downloaded again; the fee-item CSV export carries the hospital's own items with their category.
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
			MasterEditTableViewData added = rows.get(rows.size() - 1);
			added.masterItemListProperty().get().setItem2("往診");
			added.setModify(true);
			MasterEditTableViewData first = rows.get(0);
			first.masterItemListProperty().get().setItem2("初診（変更）");
			first.setModify(true);
			// the row's context menu: cut the new row, insert it before the first
			ContextMenu menu = field(c, "mContextMenu");
			setField(c, "mContextShowViewData", added);
			menu.getItems().get(0).fire();
			setField(c, "mContextShowViewData", first);
			menu.getItems().get(1).fire();
			assertEquals(added, rows.get(0));
			return null;
		});
		press(c, "onClickSaveButton");
		assertTrue(pressInDialog("OK"), () -> "the save is confirmed; dialogs: " + texts());
		AnchorPane top = field(c, "mTopPane");
		for (int i = 0; i < 120 && onFx(() -> top.isDisabled()); i++) {
			Thread.sleep(500);
		}

		// the master as downloaded again from the cloud server after the save
		List<String> labels = new ArrayList<String>();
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
						"爪切り", "T0001", new java.math.BigDecimal(500), 1, 0, 0, 0, 10, "medicalServiceCategory", 10990002, 1, 1, 1, 0,
						"1000001")));
		KikiApplication.getConnection().commit();

		MasterMaintenanceController c = open("MasterMaintenance", "mainStage", 325, null);
		String[] header = call(c, "createDownloadHeaderData");
		ArrayList<String[]> data = call(c, "createDownloadData");
		assertTrue(header.length > 1);
		assertEquals(1, data.size(), () -> "rows: " + data.stream().map(Arrays::toString).toList());
		assertEquals("id10000001", data.get(0)[0]);
		assertTrue(Arrays.asList(data.get(0)).contains("爪切り"));
		assertTrue(Arrays.asList(data.get(0)).contains("処置料"), "with its category");
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(Object controller, String name) throws Exception {
		return onFx(() -> {
			Method m = controller.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			return (T) m.invoke(controller);
		});
	}

	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
