/*
 * Loads the template registration or correction FXML into the main stage. The two public entry
 * points differ only in the screen ID: 326 for registration and 327 for correction.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 診療明細（テンプレート登録・修正）View
 */
public class MedicalDetailTemplateView extends KikiBaseView {
	/** 診療明細（テンプレート登録画面） */
	public void showMedicalDetailTemplateRegist() {
		showMedicalDetailTemplate(326);
	}

	/** 診療明細（テンプレート修正画面） */
	public void showMedicalDetailTemplateEdit() {
		showMedicalDetailTemplate(327);
	}

	/** 診療明細（テンプレート登録・修正画面） */
	public void showMedicalDetailTemplate(int dispId) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		// The back flag is fixed at false, and no overload here accepts one, so no caller can open
		// this screen as a back transition.
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalDetailTemplate.fxml"), cssList, dispId,
				false);
	}
}
