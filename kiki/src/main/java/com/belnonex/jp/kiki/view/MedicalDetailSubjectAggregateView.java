/*
 * Shows the per-subject aggregate screen of the medical detail in the main stage with screen ID
 * 332. It loads the FXML with three style sheets and always passes false as the back flag.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 診療明細（科目別集計）View
 */
public class MedicalDetailSubjectAggregateView extends KikiBaseView {
	/** 診療明細（科目別集計） */
	public void showMedicalDetailSubjectAggregate() {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalDetailSubjectAggregate.fxml"), cssList,
				332, false);
	}
}
