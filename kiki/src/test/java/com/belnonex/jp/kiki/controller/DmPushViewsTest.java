/*
 * Opens each direct mail, mail template and push notification screen listed in the CSV source, on
 * its stage and under its display id, and checks that it comes up with a controller and injected
 * @FXML fields. Sign-in happens once for the class. Before each open, the case fills the logged-in
 * user's shift bean with the input those screens take. This input is an empty search condition,
 * one DM row checked for printing, one push destination and a push confirmation. DmScreens.open
 * registers the stages again, so a screen closed by an earlier case does not leave its stage
 * missing.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.bean.PushNotificationSearchBean;
import com.belnonex.jp.kiki.bean.ShiftDisplayBean;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Every direct mail, mail template and push notification view opens with its
 * controller on a signed-in program: the FXML loads, initialize runs and every @FXML field is
 * injected.
 */
class DmPushViewsTest {

	/**
	 * Runs once for the whole class, so every case shares one signed-in user and that user's shift
	 * bean.
	 */
	@BeforeAll
	static void login() throws Exception {
		DmScreens.login();
	}

	/**
	 * Each row holds the FXML name, the stage name and the display id. DmSendSearch and
	 * DmSendSearchResult are opened under two ids each (213/418 and 214/419). DmPrintSetting and
	 * DmPrintSettingDialog share 324.
	 */
	@ParameterizedTest
	@CsvSource({ "DmSendSearch, mainStage, 213", "DmSendSearch, mainStage, 418", "DmSendSearchResult, mainStage, 214",
			"DmSendSearchResult, mainStage, 419", "DmSendRefineSearch, PopupStage, 234", "DmPrintSetting, PopupStage, 324",
			"DmPrintSettingDialog, SettingStage, 324", "MailTemplate, mainStage, 339", "MailTemplateRegist, PopupStage, 410",
			"PushNotificationRegist, PopupStage, 420", "PushNotificationTemplateDialog, SettingStage, 420",
			"PushNotificationConfirm, PopupStage, 422", "PushNotificationPastHistory, mainStage, 424" })
	void viewOpensWithEveryFieldInjected(String name, String stage, int dispId) throws Exception {
		// The shift bean is filled again in every case, so each screen gets the same input
		// whatever order the cases run in.
		ShiftDisplayBean shift = KikiApplication.LoginUser.getShiftDisplayBean();
		shift.setDmSendSearchConditionBean(new DmSendSearchConditionBean());
		// the print settings preview the first checked row
		DmSendSearchBean row = new DmSendSearchBean();
		row.setPrintFlag(true);
		row.setKeeperFamilyName("山田");
		row.setKeeperFirstName("花子");
		row.setAnimalFirstName("ポチ");
		row.setKarteNoJoin("1-1");
		row.setTargetContractNo(DmScreens.CONTRACT_NO);
		ArrayList<DmSendSearchBean> rows = new ArrayList<DmSendSearchBean>();
		rows.add(row);
		shift.setDmSendSearchListBeanList(rows);
		ArrayList<PushNotificationSearchBean> destinations = new ArrayList<PushNotificationSearchBean>();
		// A single blank destination gives the push screens a list that is not empty.
		destinations.add(new PushNotificationSearchBean());
		shift.setPushNotificationSearchBeanList(destinations);
		PushNotificationConfirmBean confirm = new PushNotificationConfirmBean();
		confirm.setTitle("title");
		confirm.setMessage("message");
		confirm.setInformation("<p>information</p>");
		shift.setPushNotificationConfirmBean(confirm);
		// A null parent opens the screen without a calling controller.
		Object controller = DmScreens.open(name, stage, dispId, null);
		assertNotNull(controller, name);
		ReceptionScreens.assertFxmlFields(controller, name);
	}
}
