/*
 * Tests the reception list, screen 100, through the status moves a reception goes through. Each
 * test usually starts from a patient pre-received on a freshly opened list. It then runs the
 * list's private row operations by reflection on the JavaFX thread and reopens the list to read
 * the row again by karte id, because the list's rows are what the tests check. Some tests also
 * open the fee screen, write to the cloud or the local database directly, or run the auto-update
 * task on its own thread. They share the login user's shift display bean, the application's update
 * task and the configuration, and each restores what it changed.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ReceptListUpdateTask;
import com.belnonex.jp.kiki.util.recept.Recept;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.json.simple.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * The reception list, pre-reception, the status moves of a patient,
 * receiving an animal again from its own screen, its current doctor, the manual update and the
 * auto-update.
 */
class ReceptListControllerTest {

	@Test
	void preReceivedPatientIsExaminedAndCompleted() throws Exception {
		// 1 受付 -> 2 診察中 -> 7 完了
		ReceptListBean row = preReceive();
		// A freshly pre-received reception has karte status 1 (受付).
		assertEquals(1, row.getKarteStatus());

		// examineExecute takes a button id as well as the row, so a buttonId of 1 makes act choose
		// the two-argument method; -1 below chooses the one-argument overload.
		row = step(row, "examineExecute", 1);
		assertEquals(2, row.getKarteStatus());

		// Completion goes from 2 straight to 7.
		row = step(row, "completeExecute", -1);
		assertEquals(7, row.getKarteStatus());
	}

	@Test
	void paymentOfAnExaminedPatientOpensItsAccount() throws Exception {
		// 2 診察中 -> 会計: the medical detail of the patient opens and the reception is 5 会計中
		ReceptListBean row = step(preReceive(), "examineExecute", 1);
		assertEquals(2, row.getKarteStatus());

		row = step(row, "paymentExecute", -1);
		// Besides moving the status to 5, the payment operation puts the row's animal id in the
		// shift display bean, where the medical detail screen it opens reads it.
		assertEquals(row.getAnimalId(), KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
		assertEquals(5, row.getKarteStatus());
	}

	@Test
	void billSavedWithoutPrintingLeavesTheReceptionAsTheCloudHasIt() throws Exception {
		// 会計 (5) opens the fee detail; its bill is paid in and saved (修正) without printing
		MedicalDetailReceiptControllerTest.login();
		ReceptListBean row = step(step(preReceive(), "examineExecute", 1), "paymentExecute", -1);
		assertEquals(5, row.getKarteStatus());
		// The fee screen reads its reception from the shift display bean, so the reception is
		// loaded by karte id before screen 123 opens.
		KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(new ReceptInfoModel().getReceptInfo(row.getKarteId()));
		MedicalDetailReceiptController fees = ReceptionScreens.open("MedicalDetailReceipt", "mainStage", 123, null);
		MedicalDetailReceiptControllerTest.addItem(fees, "再診");
		onFx(() -> { fees.onClickReceiptButton(null); return null; });
		ReceptionScreens.settle();
		// The bill created by the receipt button is known here only through the medical id left in
		// the shift display bean.
		String medicalId = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
		MedicalDetailReceiptControllerTest.press("#mPaymentInDayButton");
		MedicalDetailReceiptControllerTest.press("#mAllPaymentInCash");
		// The edit (修正) button saves the paid bill without printing it.
		MedicalDetailReceiptControllerTest.press("#mEditButton");
		ReceptionScreens.closeDialogs();

		// the list shows the reception back at 診察中, as the cloud has it, and 会計 takes it again
		row = find(ReceptionScreens.open("ReceptList", "mainStage", 100, null), row.getKarteId());
		// Although payment had moved it to 5, the list now shows 2, the status the cloud holds for
		// the reception.
		assertEquals(2, row.getKarteStatus());
		// The medical id is cleared, so the assertion below shows that the payment operation
		// itself found the existing bill again.
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId("", ReceptionScreens.CONTRACT_NO);
		act(row, "paymentExecute", -1);
		// The operation must show no dialog, such as a refusal of the reception.
		assertEquals(List.of(), KarteScreens.dialogMessages());
		assertEquals(medicalId, KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId());
		// it opens the fee detail again (not the fixed bill), and is paid and printed with no red slip
		MedicalDetailReceiptControllerTest.press("#mCreateReceiptButton");
		MedicalDetailReceiptControllerTest.press("#mPaymentInDayButton");
		MedicalDetailReceiptControllerTest.press("#mAllPaymentInCash");
		MedicalDetailReceiptControllerTest.press("#mPrintButton");
		// One row with printedFlag 1 and receiptType 0 shows the bill was printed with no red
		// slip. The keys are lower case, as the rows helper returns the column names.
		assertEquals(List.of(Map.of("printedflag", 1, "receipttype", 0)),
				ReceptionScreens.rows("SELECT printedFlag, receiptType FROM medical WHERE id = ?", medicalId));
	}

	@Test
	void paymentCancelLeftUnconfirmedKeepsTheAutoUpdateRunning() throws Exception {
		// 会計中 (5): 会計取消 asks first; the question is closed without OK
		ReceptListBean row = step(step(preReceive(), "examineExecute", 1), "paymentExecute", -1);
		assertEquals(5, row.getKarteStatus());
		// The cancel operation asks for confirmation, and the question is closed without OK.
		act(row, "paymentCancelExecute", -1);
		ReceptionScreens.closeDialogs();
		// The update task's flag must still be TRUE, so the auto-update was not stopped by the
		// question that was left unanswered.
		assertEquals(Boolean.TRUE, KikiApplication.getUpdateTask().getProcFlag());
	}

	@Test
	void completedPatientIsReceivedAgainFromItsOwnScreen() throws Exception {
		// Completion is allowed straight from status 1, without an examination.
		ReceptListBean first = preReceive();
		first = step(first, "completeExecute", -1);
		assertEquals(7, first.getKarteStatus());
		// The karte ids before the new reception let newRow pick out the row it adds.
		Set<String> before = karteIds(ReceptionScreens.open("ReceptList", "mainStage", 100, null));

		// the 受付 button of the animal's screen
		AnimalBean animal = new AnimalModel().getAnimalInfo(first.getAnimalId());
		// Runs the animal screen's reception on the JavaFX thread with a new Stage; settle then
		// waits for its effects before the list is read.
		onFx(() -> { new Recept(animal, new Stage()).recept(); return null; });
		ReceptionScreens.settle();

		ReceptListBean again = newRow(before);
		assertNotNull(again, "the new reception is in the list");
		assertEquals(first.getAnimalId(), again.getAnimalId());
		// The new reception belongs to the same animal and starts again at status 1.
		assertEquals(1, again.getKarteStatus());

		// an animal already received is refused (a message, no second reception)
		Set<String> received = karteIds(ReceptionScreens.open("ReceptList", "mainStage", 100, null));
		onFx(() -> { new Recept(animal, new Stage()).recept(); return null; });
		ReceptionScreens.settle();
		// A second reception of the same animal adds no row.
		assertNull(newRow(received));
	}

	@Test
	void currentDoctorChosenInTheRowIsSavedAndAStaleEtagIsRefused() throws Exception {
		ReceptListBean row = preReceive();
		ReceptionScreens.clearAppointments();
		ReceptionScreens.doctor("rcpt-doc1", "獣医", "一郎");
		// The etag is read before the doctor is changed, so the write below sends an outdated
		// etag.
		String etag = ReceptListModel.getKarteInfo(row.getKarteId());

		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		onFx(() -> {
			// updateCurrentDoctor is private, so it is called by reflection with the row bean as
			// the list holds it and the new doctor's id.
			Method m = ReceptListController.class.getDeclaredMethod("updateCurrentDoctor", ReceptListBean.class, String.class);
			m.setAccessible(true);
			m.invoke(c, find(c, row.getKarteId()), "rcpt-doc1");
			return null;
		});
		// Read back through the model, to show the change was saved and not only shown in the row.
		assertEquals("rcpt-doc1", new ReceptInfoModel().getReceptInfo(row.getKarteId()).getCurrentDoctorId());

		// the karte changed since etag was read: the cloud refuses the write with 412
		LinkedHashMap<String, Object> change = new LinkedHashMap<String, Object>();
		change.put("currentDoctorId", "");
		ApiException stale = assertThrows(ApiException.class,
				() -> new ReceptInfoModel().updatePcsReceptInfo(row.getKarteId(), etag, change));
		// The refusal arrives as an ApiException whose code is the HTTP status "412" as a string.
		assertEquals("412", stale.getCode());
		ReceptionScreens.clearAppointments();
	}

	@Test
	void updateButtonBringsInAReceptionMadeElsewhere() throws Exception {
		ReceptionScreens.login();
		// another terminal pre-receives a patient: only the cloud knows it
		JSONObject request = new JSONObject();
		// A reception is registered straight through the business API, with an empty keeper,
		// animal and current doctor, so the open list cannot know it yet.
		request.put("Common", CommonUtil.getBusinessProcessCommon());
		request.put("keeper", new JSONObject());
		request.put("animal", new JSONObject());
		JSONObject receptInfo = new JSONObject();
		receptInfo.put("currentDoctorId", "");
		request.put("receptInfo", receptInfo);
		JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/receptregist", request);
		// The new karte id is the __id of the receptInfo object in the API's answer.
		String karteId = (String) ((JSONObject) result.get("receptInfo")).get("__id");

		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		// The list opened after the registration does not show it; only the update brings it in.
		assertNull(find(c, karteId));
		ReceptionScreens.updateReceptList(c);

		assertNotNull(find(c, karteId));
	}

	@Test
	void autoUpdateShowsNewReceptionsWithoutAnyClick() throws Exception {
		ReceptionScreens.login();
		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		ReceptionScreens.clearAppointments();
		ReceptionScreens.appointment("rcpt-auto1", new Date(), "", "自動", "ハナ");
		// received today (another terminal's reception, already in the local database)
		ReceptionScreens.sql("UPDATE receptInfo SET karteStatus = ?, preKarteStatus = ?, subKarteStatus = ?, stayFlag = ?,"
				+ " prescriptionFlag = ?, newReceiptFlag = ?, receptionTime = ? WHERE id = ?", 1, 0, 0, 0, 0, 0,
				new Timestamp(System.currentTimeMillis()), "rcpt-ri-rcpt-auto1");
		// The open list was loaded before this change, so the row is not in it yet.
		assertNull(find(c, "rcpt-ri-rcpt-auto1"));

		HashMap<String, String> config = new HashMap<String, String>();
		config.put("disp_autoUpdate_interval", "200");
		// The auto-update interval is shortened before the task is built, and set back to 60000 in
		// the finally block.
		ConfigurationAccess.setConfig(config);
		ReceptListUpdateTask task = new ReceptListUpdateTask(true, c);
		// The task runs on its own daemon thread, so the test can poll the list meanwhile and a
		// running task cannot keep the JVM alive. Its exception is ignored because the task is
		// stopped when the test ends.
		Thread runner = new Thread(() -> {
			try {
				task.call();
			} catch (Exception e) {
				// ends with the test
			}
		});
		runner.setDaemon(true);
		runner.start();
		try {
			// Polls up to 100 times with a 100 ms sleep, so the row has about ten seconds to
			// appear without any click.
			for (int i = 0; i < 100 && find(c, "rcpt-ri-rcpt-auto1") == null; i++) {
				Thread.sleep(100);
			}
			assertNotNull(find(c, "rcpt-ri-rcpt-auto1"));
		} finally {
			// Runs even when the assertion fails: the task stops, the interval is restored and the
			// appointments are removed, so later tests see none of it.
			task.setProcFlag(false);
			config.put("disp_autoUpdate_interval", "60000");
			ConfigurationAccess.setConfig(config);
			ReceptionScreens.clearAppointments();
		}
	}

	@Test
	void keeperNameTooltipStaysWithoutTimeLimit() throws Exception {
		preReceive();
		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		TableColumn<?, ?> column = field(c, "mKeeperNameColumn");
		Tooltip tooltip = onFx(() -> {
			// Looks through the cells rendered for the table and uses the first keeper-name cell
			// that has a graphic, that is a row that has a keeper name.
			for (Node n : ((TableView<?>) field(c, "mReceptList")).lookupAll(".table-cell")) {
				// the cells do not keep their item: a row's keeper name is the cell's graphic
				TableCell<?, ?> cell = (TableCell<?, ?>) n;
				if (cell.getTableColumn() == column && cell.getGraphic() != null) {
					return ((Control) cell.getGraphic()).getTooltip();
				}
			}
			return null;
		});
		// A tooltip with an indefinite show duration stays until the pointer leaves, with no time
		// limit.
		assertEquals(Duration.INDEFINITE, tooltip.getShowDuration());
	}

	/** Pre-receives a new patient from the list and returns its row. */
	private static ReceptListBean preReceive() throws Exception {
		// Each pre-reception logs in again and opens a fresh list, so a test can start from it
		// whatever earlier tests left.
		ReceptionScreens.login();
		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		// The karte ids before the pre-registration let newRow find the row it adds.
		Set<String> before = karteIds(c);
		onFx(() -> { c.onClickPreRegistButton(null); return null; });
		ReceptionScreens.settle();
		ReceptListBean row = newRow(before);
		// Fails the test if the pre-registration added no row.
		assertNotNull(row, "the pre-received patient is in the list");
		return row;
	}

	/** Runs one of the list's row operations on the row and returns the row as the list shows it then. */
	private static ReceptListBean step(ReceptListBean row, String operation, int buttonId) throws Exception {
		act(row, operation, buttonId);
		// The list is reopened, so the returned bean shows the row after the operation and not the
		// bean the caller passed in.
		return find(ReceptionScreens.open("ReceptList", "mainStage", 100, null), row.getKarteId());
	}

	/** Runs the list's operation on the row, leaving the screen it opens. */
	private static void act(ReceptListBean row, String operation, int buttonId) throws Exception {
		ReceptListController c = ReceptionScreens.open("ReceptList", "mainStage", 100, null);
		// The operation gets the bean from the newly opened list, not the caller's one, which may
		// be out of date.
		ReceptListBean current = find(c, row.getKarteId());
		onFx(() -> {
			// A button id of 0 or more chooses the method that also takes an int; a negative id
			// chooses the overload that takes only the row.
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
		// Waits for the operation's effects, including any screen it opens, before the caller
		// reads the list.
		ReceptionScreens.settle();
	}

	private static Set<String> karteIds(ReceptListController c) throws Exception {
		TableView<ReceptListTableViewData> list = field(c, "mReceptList");
		Set<String> ids = new HashSet<String>();
		for (ReceptListTableViewData data : list.getItems()) {
			// Collects the karte id of every row in the list.
			ids.add(data.receptListProperty().get().getKarteId());
		}
		return ids;
	}

	private static ReceptListBean newRow(Set<String> before) throws Exception {
		// Reopens the list itself and returns the first row, in table order, whose karte id was
		// not there before, or null when no row was added.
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
			// equals is called on the karteId argument, so it must not be null; returns null when
			// no row has that karte id.
			if (karteId.equals(data.receptListProperty().get().getKarteId())) {
				return data.receptListProperty().get();
			}
		}
		return null;
	}
}
