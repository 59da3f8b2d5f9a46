/*
 * Opens the chart list in a stage named "MedicalRecordsList" through two overloads. Both load the
 * same FXML but report different screen IDs, 145 and 146. Only the second overload forwards a
 * modal argument, in the slot that other views here fill with true.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * カルテ一覧画面のviewクラス
 */
public class MedicalRecordsListView extends KikiBaseView {
	/**
	 * Uses screen ID 145 and the shorter show form, which takes no modal argument.
	 */
	public void showMedicalRecordsList(KikiBaseController controller) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

		super.show("MedicalRecordsList", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalRecordsList.fxml"), cssList,
				145, false, controller);
	}
	/**
	 * Uses screen ID 146. The caller's modal flag goes between the back flag and the controller.
	 */
	public void showMedicalRecordsList(KikiBaseController controller, boolean modal) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

		super.show("MedicalRecordsList", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalRecordsList.fxml"), cssList,
				146, false, modal,controller);
	}
}
