/*
 * Opens the chart photo comparison screen in a stage named "MedicalPhotoCompare" with screen ID
 * 228 and passes the caller's controller on.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * カルテ写真比較画面のViewクラス
 */
public class MedicalPhotoCompareView extends KikiBaseView {

	/** 写真の比較画面を表示 */
	public void showMedicalPhotoCompare(KikiBaseController controller) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

		// false is the back flag. true fills the slot that MedicalRecordsListView fills from its
		// modal parameter.
		super.show("MedicalPhotoCompare", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalPhotoCompare.fxml"), cssList, 228,
				false, true, controller);
	}
}
