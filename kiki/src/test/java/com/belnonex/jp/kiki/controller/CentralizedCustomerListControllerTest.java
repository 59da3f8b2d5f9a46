package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.CentralizedCustomerListTableViewData;
import com.belnonex.jp.kiki.bean.CentralizedCustomerTableBean;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.GroupSyncTask;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * Signed in to the second hospital of the stand-in's centralized-customer group: once the
 * group sync has run, the main menu's centralized customer list shows both hospitals.
 */
class CentralizedCustomerListControllerTest {

	@Test
	void listsBothHospitalsOfTheGroup() throws Exception {
		ReceptionScreens.start();
		TestEnv.login("1000002", "director", "director2");
		// the group sync the program starts after signing in (SyncManageTask), to its end
		GroupSyncTask.sync();
		for (int i = 0; i < 1200 && GroupSyncTask.getSyncTime() == 0; i++) {
			Thread.sleep(100);
		}

		MainMenuController menu = MastersScreens.open("MainMenu", "mainStage", 99, null);
		assertTrue(((Button) ReceptionScreens.field(menu, "mCentralizedCustomerListButton")).isVisible());
		MastersScreens.press(menu, "onClickCentralizedCustomerListButton");
		assertEquals(List.of(), KarteScreens.dialogMessages());
		TableView<CentralizedCustomerListTableViewData> list = ReceptionScreens.node("mainStage", "mCentralizedCustomerHospitalList");
		List<String> rows = new ArrayList<String>();
		for (CentralizedCustomerListTableViewData row : list.getItems()) {
			CentralizedCustomerTableBean hospital = row.centralizedCustomerTableBeanProperty().get();
			rows.add(hospital.getName() + " " + hospital.getKarteNoPrefix());
		}
		assertEquals(List.of("スタンドイン第二動物病院 B", "スタンドイン動物病院 A"), rows);
		// the other hospital's last sync, by the group sync
		assertFalse(CommonUtil.strIsEmpty(list.getItems().get(1).centralizedCustomerTableBeanProperty().get().getLastSyncDate()));
	}
}
