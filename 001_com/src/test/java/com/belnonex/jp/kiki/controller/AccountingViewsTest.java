package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicalBean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Every accounting and estimate view (issue 16) opens with its controller on a signed-in
 * program: the FXML loads, initialize runs and every @FXML field is injected.
 */
class AccountingViewsTest {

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
}
