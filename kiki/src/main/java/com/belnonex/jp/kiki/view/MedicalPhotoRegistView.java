/*
 * Shows the chart photo registration screen in the main stage with screen ID 227, always as a
 * forward transition. It passes the calling controller to the base view along with the FXML and
 * three style sheets.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * カルテ写真登録画面のViewクラス
 */
public class MedicalPhotoRegistView extends KikiBaseView {

	/** 写真の登録画面を表示 */
	public void showMedicalPhotoRegist(KikiBaseController controller) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalPhotoRegist.fxml"), cssList, 227,
				false, controller);
	}
}
