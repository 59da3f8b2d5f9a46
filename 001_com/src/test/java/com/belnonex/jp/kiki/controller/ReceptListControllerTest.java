package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/** Jobs 13, 14 and 17: the reception list, pre-reception and the status moves of a patient. */
class ReceptListControllerTest {

	@Test
	void preReceivedPatientIsExaminedPaidAndCompleted() throws Exception {
		ReceptionScreens.login();
		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		Set<String> before = karteIds(c);

		onFx(() -> { c.onClickPreRegistButton(null); return null; });
		ReceptionScreens.settle();

		// 1 受付 -> 2 診察中 -> (会計: the medical detail opens for the patient) -> 7 完了
		ReceptListBean row = newRow(before);
		assertNotNull(row, "the pre-received patient is in the list");
		assertEquals(1, row.getKarteStatus());

		row = step(row, "examineExecute", 1);
		assertEquals(2, row.getKarteStatus());

		row = step(row, "paymentExecute", -1);
		assertEquals(row.getAnimalId(), KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

		row = step(row, "completeExecute", -1);
		assertEquals(7, row.getKarteStatus());
	}

	/** Runs one of the list's row operations on the row and returns the row as the list shows it then. */
	private static ReceptListBean step(ReceptListBean row, String operation, int buttonId) throws Exception {
		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		ReceptListBean current = find(c, row.getKarteId());
		onFx(() -> {
			if (buttonId >= 0) {
				Method m = ReceptListController.class.getDeclaredMethod(operation, ReceptListBean.class, int.class);
				m.setAccessible(true);
				m.invoke(c, current, buttonId);
			} else {
				Method m = ReceptListController.class.getDeclaredMethod(operation, ReceptListBean.class);
				m.setAccessible(true);
				m.invoke(c, current);
			}
			return null;
		});
		ReceptionScreens.settle();
		return find(ReceptionScreens.open("ReceptList", "mainStage", 100, null), row.getKarteId());
	}

	private static Set<String> karteIds(ReceptListController c) throws Exception {
		TableView<ReceptListTableViewData> list = field(c, "mReceptList");
		Set<String> ids = new HashSet<String>();
		for (ReceptListTableViewData data : list.getItems()) {
			ids.add(data.receptListProperty().get().getKarteId());
		}
		return ids;
	}

	private static ReceptListBean newRow(Set<String> before) throws Exception {
		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		TableView<ReceptListTableViewData> list = field(c, "mReceptList");
		for (ReceptListTableViewData data : list.getItems()) {
			if (!before.contains(data.receptListProperty().get().getKarteId())) {
				return data.receptListProperty().get();
			}
		}
		return null;
	}

	private static ReceptListBean find(ReceptListController c, String karteId) throws Exception {
		TableView<ReceptListTableViewData> list = field(c, "mReceptList");
		for (ReceptListTableViewData data : list.getItems()) {
			if (karteId.equals(data.receptListProperty().get().getKarteId())) {
				return data.receptListProperty().get();
			}
		}
		return null;
	}
}
