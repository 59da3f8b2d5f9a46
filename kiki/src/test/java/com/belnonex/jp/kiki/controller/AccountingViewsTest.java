/*
 * Drives the accounting screens of a signed-in program through the ReceptionScreens,
 * AccountingScreens, PreventScreens and KarteScreens helpers, and checks their nodes, dialog
 * texts, database rows and the text of printed PDFs. The program signs in before all the tests
 * run. Each test then opens its screen on the main stage and calls its handlers on the FX thread.
 * It waits for the screen's background task by watching a pane become enabled again. Print checks
 * take the set of printed PDFs before pressing print and read only the files added after it.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.view.PreventInfoRabiesRegistView;
import com.belnonex.jp.kiki.view.RvEnforcementListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Every accounting and estimate view opens with its controller on a signed-in
 * program: the FXML loads, initialize runs and every @FXML field is injected. The
 * rabies lists of the accounting menu and their prints.
 */
class AccountingViewsTest {

	/**
	 * Runs once before the class's tests, so every test shares one signed-in session and the same
	 * main stage.
	 */
	@BeforeAll
	static void login() throws Exception {
		ReceptionScreens.login();
	}

	@ParameterizedTest
	@ValueSource(strings = { "MedicalDetailReceiptList", "MedicalDetailReceiptNotCovered",
			"MedicalDetailReceiptRV", "ChangeRatioDialog", "BillMedicalDetail", "DepositReceiptRegist",
			"DepositNotPayment", "CreateDailyAccount", "DailyAccountList", "DailyAccountListComment",
			"DailyAccountListItem", "MedicalDetailSubjectAggregate", "RvEnforcementList", "RvPayoutSummary",
			"ReceiptMenu", "ReceiptMedicalDetail", "ReceiptMedicalDetailListItem", "ReceiptIpet",
			"ReceiptIpetListItem", "EstimateDetailList", "EstimateDetail", "MedicalDetailTemplateList",
			"MedicalDetailTemplate", "MedicalDetailReceipt" })
	void viewOpensWithEveryFieldInjected(String name) throws Exception {
		// the not-covered dialog reads the fee detail its opener left in the shift bean
		KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(new MedicalBean());
		Object controller = ReceptionScreens.open(name, "mainStage", 0, null);
		assertNotNull(controller, name);
		ReceptionScreens.assertFxmlFields(controller, name);
	}

	@Test
	void rabiesVaccinationIsListedAndPrintedForTheHealthCentre() throws Exception {
		// Dialogs left from earlier tests are closed so that dialogMessages below sees only what
		// the save raises.
		ReceptionScreens.closeDialogs();
		// a rabies vaccination of today (section, area and performer) through its register screen
		String animalId = PreventScreens.animal();
		// The register screen opens on PopupStage; the date is typed as today in yyyy/MM/dd, so
		// this month's search below covers the vaccination.
		KarteScreens.act(() -> new PreventInfoRabiesRegistView().showPreventInfoRabiesRegist(null));
		PreventScreens.choose("PopupStage", "mSection", 1);
		PreventScreens.type("PopupStage", "mDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		PreventScreens.choose("PopupStage", "mRegion", 1);
		PreventScreens.choose("PopupStage", "mPerformer", 1);
		PreventScreens.press("PopupStage", "mSaveButton");
		// An empty list means the save raised no dialog, so a failed save shows up here rather
		// than as a missing row in the list.
		assertEquals(List.of(), KarteScreens.dialogMessages());
		KarteScreens.act(() -> KikiBaseController.closeDisplay("PopupStage"));

		// this month's list of vaccinations (screen 303) shows it and prints it
		RvEnforcementListController c = ReceptionScreens.open("RvEnforcementList", "mainStage", 303, null);
		// The this-month button fills the period before the search handler reads it, so both are
		// called in this order in one FX-thread run.
		ReceptionScreens.onFx(() -> {
			c.onClickThisMonthButton(null);
			c.onClickRvEnforcementSearchButton(null);
			return null;
		});
		// The search runs while mTopPane is disabled; the table is read only after untilEnabled
		// sees it enabled again.
		AccountingScreens.untilEnabled(ReceptionScreens.field(c, "mTopPane"));
		TableView<?> rows = ReceptionScreens.field(c, "mRvEnforcementList");
		assertFalse(rows.getItems().isEmpty());
		// Snapshot of the printed PDFs; newPrintedPdfText reads only files added after it, so
		// output from earlier tests cannot pass the check.
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		ReceptionScreens.onFx(() -> {
			c.onClickPrintOutButton(null);
			return null;
		});
		String list = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// The animal's name is read back from the model because PreventScreens.animal chose it.
		String animalName = new AnimalModel().getAnimalInfo(animalId).getFirstName();
		assertTrue(list.contains("診療") && list.contains(animalName), list);
		// the header's menu button leads back to the main menu
		MedicalDetailReceiptControllerTest.press("#mMenuButton");
		assertNotNull(MedicalDetailReceiptControllerTest.onMainStage("#mMainTabPane"));
	}

	@Test
	void rabiesListComingBackFromTheReferScreenKeepsTheSearchedEndDate() throws Exception {
		ReceptionScreens.closeDialogs();
		// The end date shown after this month's search is kept as the value the later displays
		// must show.
		RvEnforcementListController c = ReceptionScreens.open("RvEnforcementList", "mainStage", 303, null);
		ReceptionScreens.onFx(() -> {
			c.onClickThisMonthButton(null);
			c.onClickRvEnforcementSearchButton(null);
			return null;
		});
		AccountingScreens.untilEnabled(ReceptionScreens.field(c, "mTopPane"));
		String end = ReceptionScreens.<TextField>field(c, "mPeriodEnd").getText();
		// shown again twice from the refer screen (108), as its way back does
		for (int i = 0; i < 2; i++) {
			// Setting the current display id to 108 before showing the list with true takes the
			// view's return path; doing it twice checks that the date survives more than one
			// return.
			KarteScreens.act(() -> {
				KikiApplication.LoginUser.getShiftDisplayBean().setCurrentDispId(108);
				new RvEnforcementListView().showRvEnforcementList(true);
			});
			// Looked up on the main stage rather than through c, so the check reads whatever
			// screen the latest show put there.
			assertEquals(end, ReceptionScreens.<TextField>node("mainStage", "mPeriodEnd").getText());
		}
	}

	@Test
	void rabiesFeesCollectedOnABillArePrintedInTheCollectionSummary() throws Exception {
		// The first argument to paidBill is the keeper name that the summary is checked for below.
		MedicalDetailReceiptControllerTest.login();
		BillMedicalDetailControllerTest.paidBill("回収", "クマ", "狂犬病");

		// last month (the screen's first period) collected no fee, so nothing is printed
		RvPayoutSummaryController c = ReceptionScreens.open("RvPayoutSummary", "mainStage", 316, null);
		// Dialogs raised while the screen opened are closed, so the no-data check sees only the
		// print's dialog.
		ReceptionScreens.closeDialogs();
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		MedicalDetailReceiptControllerTest.press("#mPrintOut");
		AccountingScreens.untilEnabled(ReceptionScreens.field(c, "mTopPane"));
		assertTrue(ReceptionScreens.dialogTexts().contains(ReceptionScreens.message("Common_NoData")), ReceptionScreens.dialogTexts());
		// With no data, no PDF is written, so the printed set must still equal the snapshot.
		assertEquals(before, BillMedicalDetailControllerTest.printedPdfs());
		ReceptionScreens.closeDialogs();

		// today's payments print the bill's keeper and its rabies fee
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// Both period fields are set to today; the earlier snapshot still holds because nothing
		// was printed in between.
		ReceptionScreens.onFx(() -> {
			((TextField) ReceptionScreens.field(c, "mPeriodStart")).setText(today);
			((TextField) ReceptionScreens.field(c, "mPeriodEnd")).setText(today);
			return null;
		});
		MedicalDetailReceiptControllerTest.press("#mPrintOut");
		String summary = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// 3,000 is the rabies fee the summary must show for the paid bill, written with a
		// thousands separator.
		assertTrue(summary.contains("回収") && summary.contains("3,000"), summary);
	}

	@Test
	void collectionSummaryByRegistrationLeavesOutAnAnimalNoLongerStored() throws Exception {
		// a rabies registration of today and its collected fee, for an animal not in the local database
		String animalId = UUID.randomUUID().toString();
		// The hospital id serves as both contract numbers, so the rows belong to the signed-in
		// hospital.
		String contractNo = KikiApplication.LoginUser.getHospitalId();
		PreventiveBean registration = new PreventiveBean();
		registration.setId(UUID.randomUUID().toString());
		registration.setAnimalId(animalId);
		registration.setKarteId(UUID.randomUUID().toString());
		registration.setActionType("040");
		registration.setRegistDate(new Date());
		registration.setContractNo(contractNo);
		registration.setTargetContractNo(contractNo);
		// The preventive row is written for an animal id that has no animal row.
		new PreventiveModel(KikiApplication.getAuthInfo()).registToDB(registration);
		// The medical row for the same animal has rv1Enable and rv1Payment at 1 and rv2Enable and
		// rv2Payment at 0.
		ReceptionScreens.sql("INSERT INTO medical (id, animalId, receiptNo, rv1Enable, rv1Payment, rv2Enable, rv2Payment,"
				+ " receiptType, editStatus, printedFlag, deleteFlag, targetContractNo) VALUES (?, ?, 'R1', 1, 1, 0, 0, 0, 1, 0, 0, ?)",
				UUID.randomUUID().toString(), animalId, contractNo);

		// Formatting and then parsing with yyyy/MM/dd drops the time of day, so 14:35 today
		// becomes 00:00 today and a today-to-today search covers registrations made earlier today.
		Date today = new SimpleDateFormat("yyyy/MM/dd").parse(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		List<String> animals = new PreventiveModel(KikiApplication.getAuthInfo()).getSearchRegistDateList(today, today)
				.stream().map(row -> row.getAnimalId()).toList();
		// The search must leave out the animal that has no stored row; animals::toString builds
		// the message only when the assertion fails.
		assertFalse(animals.contains(animalId), animals::toString);
	}
}
