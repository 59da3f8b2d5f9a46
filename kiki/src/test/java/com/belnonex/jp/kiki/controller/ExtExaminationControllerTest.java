package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExtExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationListBean;
import com.belnonex.jp.kiki.bean.ExtExaminationListTableViewData;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.view.ExtExaminationListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A comprehensive lab result of the animal, held by the cloud server and brought
 * down by the sync, is listed, opened (from the list and from the animal's tab) and printed; its history is printed and given as CSV rows. A
 * FUJIFILM screening result of no animal yet (seed) is printed and linked to the animal through the
 * keeper search.
 */
class ExtExaminationControllerTest {

	private static final String LAB = "網羅検査センター";

	/** The result as the server delivers it: the record with its detail rows inside, then a sync. */
	@BeforeAll
	static void resultOnTheServer() throws Exception {
		KarteScreens.animal();
		Date now = new Date();
		// the karte entry (action 300) the result is filed under
		ActionBean action = new ActionBean();
		action.setId("ext-action-" + System.nanoTime());
		action.setAnimalId(KarteScreens.sAnimalId);
		action.setKarteId("ext-karte-" + System.nanoTime());
		action.setActionType("300");
		action.setSelectValue("血液検査");
		action.setCreatedAt(now);
		action.setUpdatedAt(now);
		KikiApplication.KikiDao.postOData(KikiApplication.getAuthInfo(), "action", action.toJSON());
		ExtExaminationBean exam = new ExtExaminationBean();
		exam.setId("ext-" + System.nanoTime());
		exam.setAnimalId(KarteScreens.sAnimalId);
		exam.setKarteId(action.getKarteId());
		exam.setActionId(action.getId());
		exam.setCenterCode("LAB01");
		exam.setCompany(LAB);
		exam.setSamplingDate(now);
		exam.setReceptionDate(now);
		exam.setReportDate(now);
		exam.setAnimalAge("3歳");
		exam.setCreatedBy("lab");
		exam.setUpdatedBy("lab");
		exam.setCreatedAt(now);
		exam.setUpdatedAt(now);
		JSONArray details = new JSONArray();
		String[][] items = { { "ALT", "85", "U/L", "10", "100" }, { "CRE", "1.9", "mg/dL", "0.5", "1.6" } };
		for (int i = 0; i < items.length; i++) {
			ExtExaminationDetailBean d = new ExtExaminationDetailBean();
			// each row travels with its own id as examId (ExtExaminationModel.updateToDBFromJSON)
			d.setExamId(exam.getId() + "-" + i);
			d.setItemCode(items[i][0]);
			d.setItemLabel(items[i][0]);
			d.setResult(items[i][1]);
			d.setUnitLabel(items[i][2]);
			d.setLowerValue(items[i][3]);
			d.setUpperValue(items[i][4]);
			d.setDisplayOrder(i + 1);
			d.setCreatedAt(now);
			d.setUpdatedAt(now);
			details.add(d.toJSON());
		}
		JSONObject json = exam.toJSON();
		json.put("extExamination_detail", details);
		KikiApplication.KikiDao.postOData(KikiApplication.getAuthInfo(), "extexamination", json);
		new SyncModel().doSync(SyncModel.SYNC_MODE_MANUAL_UPDATE, ReceptionScreens.CONTRACT_NO);
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
	}

	/** The list of external results (screen 415) as the main menu's button opens it. */
	private static TableView<?> openList() throws Exception {
		ReceptionScreens.show("mainStage");
		KarteScreens.act(() -> new ExtExaminationListView().showExtExaminationList());
		return ReceptionScreens.node("mainStage", "mList");
	}

	private static String printed(String stageName, String buttonId) throws Exception {
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.fire(stageName, buttonId);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		return BillMedicalDetailControllerTest.newPrintedPdfText(before);
	}

	/** Clicks the button in the table row whose item passes the test (the buttons answer a mouse click). */
	private static void clickRowButton(TableView<?> table, Predicate<Object> item) throws Exception {
		KarteScreens.act(() -> {
			Node button = table.lookupAll(".button").stream()
					.filter(b -> b instanceof Button && b.getParent() instanceof TableCell<?, ?> && item.test(((TableCell<?, ?>) b.getParent()).getTableRow().getItem()))
					.findFirst().orElseThrow();
			Event.fireEvent(button, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false,
					false, true, false, false, true, false, false, null));
		});
	}

	private static ExtExaminationListBean bean(Object row) {
		return ((ExtExaminationListTableViewData) row).extExaminationListBeanProperty().get();
	}

	@Test
	void resultIsListedOpenedAndPrinted() throws Exception {
		// the main menu has the list's button (the hospital's external exam option)
		MainMenuController menu = MastersScreens.open("MainMenu", "mainStage", 99, null);
		assertTrue(((HBox) ReceptionScreens.field(menu, "mReceptTabHbox")).getChildren().contains(ReceptionScreens.field(menu, "mExtExaminationListButton")));
		TableView<?> list = openList();
		ReceptionScreens.waitFor("the result in the list", () -> !list.getItems().isEmpty());
		clickRowButton(list, i -> "1".equals(bean(i).getExamKbn()));
		ReceptionScreens.waitFor("the detail window", () -> KikiApplication.getStage("ExtExaminationDetail") != null
				&& KikiApplication.getStage("ExtExaminationDetail").isShowing());

		String pdf = printed("ExtExaminationDetail", "mPrintButton");
		assertTrue(pdf.contains("ポチ") && pdf.contains(LAB), pdf);
		assertTrue(pdf.contains("ALT") && pdf.contains("85") && pdf.contains("1.9"), pdf);
	}

	@Test
	void animalsTabOpensTheResultOnTheMainScreen() throws Exception {
		KarteScreens.openTab("mExtExaminationTab");
		TableView<?> list = ReceptionScreens.node("mainStage", "mList");
		ReceptionScreens.waitFor("the result in the tab", () -> !list.getItems().isEmpty());
		clickRowButton(list, i -> "1".equals(bean(i).getExamKbn()));
		ReceptionScreens.waitFor("the detail screen (416)", () -> ReceptionScreens.node("mainStage", "mKarteView") != null);
		// each detail row in a row of its own, not the list the template is handed
		String html = KarteScreens.waitForHtml(ReceptionScreens.node("mainStage", "mKarteView"), "<td>ALT</td>");
		assertTrue(html.contains("<td>CRE</td>") && html.contains("mg/dL") && !html.contains("field="), html);
		// a tied result: printable, not to be tied again
		assertTrue(ReceptionScreens.shown("mainStage", "mPrintButton") && !ReceptionScreens.shown("mainStage", "mTyingButton"));

		String pdf = printed("mainStage", "mPrintButton");
		assertTrue(pdf.contains("ポチ") && pdf.contains(LAB) && pdf.contains("ALT"), pdf);
	}

	@Test
	void fujifilmResultIsPrintedAndLinkedToTheAnimal() throws Exception {
		// the screening result the server holds for no animal yet (seed: fujifilm-exam-1)
		TableView<?> list = openList();
		ReceptionScreens.waitFor("the list", () -> list.getItems().size() >= 2);
		clickRowButton(list, i -> "fujifilm-exam-1".equals(bean(i).getExamId()));
		ReceptionScreens.waitFor("the detail window", () -> KikiApplication.getStage("ExtExaminationDetail") != null
				&& KikiApplication.getStage("ExtExaminationDetail").isShowing());
		String html = KarteScreens.waitForHtml(ReceptionScreens.node("ExtExaminationDetail", "mKarteView"), "<td>総蛋白</td>");
		assertTrue(html.contains("7.8") && !html.contains("result="), html);
		String pdf = printed("ExtExaminationDetail", "mPrintButton");
		assertTrue(pdf.contains("総蛋白") && pdf.contains("7.8") && pdf.contains("血清"), pdf);

		// link: the keeper search filled from the result, its search, the animal confirmed
		KarteScreens.fire("ExtExaminationDetail", "mTyingButton");
		KarteScreens.fire("PopupStage", "mSearchButton");
		TableView<?> animals = ReceptionScreens.node("PopupStage", "mAnimalSearchList");
		ReceptionScreens.waitFor("the animal found", () -> !animals.getItems().isEmpty());
		clickRowButton(animals, i -> i != null);
		assertTrue(ReceptionScreens.pressInDialog("OK"));
		ReceptionScreens.waitFor("the result linked", () -> {
			try {
				return ReceptionScreens.column("SELECT animalId FROM fujiFilmExamination WHERE id = ?", "fujifilm-exam-1").contains(KarteScreens.sAnimalId);
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void historyOfAnAnimalWithoutResultsHasNoDates() throws Exception {
		assertEquals(List.of(), new ExtExaminationModel(KikiApplication.getAuthInfo()).getExaminationResultHistoryDetailList(
				"ext-no-results", "LAB01", ReceptionScreens.CONTRACT_NO, true, null, null));
		assertEquals(List.of(), new FujiFilmExaminationModel().getExtExaminationResultHistoryDetailList(new ArrayList<>(), true));
	}

	@Test
	void historyIsPrintedAndGivenAsCsv() throws Exception {
		// the animal's external-exam tab opens the history (screen 245)
		ExtExaminationResultHistoryController c = ReceptionScreens.open("ExtExaminationResultHistory", "mainStage", 245, null);
		// the lab, after the hospital's karte-number prefix (a centralized-customer group)
		KarteScreens.act(() -> ReceptionScreens.<ComboBox<String>>node("mainStage", "mExtExaminationCompany").getSelectionModel().select("（A）" + LAB));
		KarteScreens.fire("mainStage", "mDisplayButton");

		String pdf = printed("mainStage", "mPrintButton");
		assertTrue(pdf.contains("CRE") && pdf.contains("1.9") && pdf.contains("85") && pdf.contains("A-77-1"), pdf);
		Method m = ExtExaminationResultHistoryController.class.getDeclaredMethod("createDownloadExaminationData");
		m.setAccessible(true);
		@SuppressWarnings("unchecked")
		ArrayList<String[]> rows = ReceptionScreens.onFx(() -> (ArrayList<String[]>) m.invoke(c));
		// each result with its unit
		assertTrue(rows.stream().anyMatch(r -> Arrays.asList(r).contains("1.9mg/dL")), () -> rows.stream().map(Arrays::toString).toList().toString());
	}
}
