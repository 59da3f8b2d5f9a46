/*
 * Creates a window-modal, non-resizable stage owned by the main stage and registers it as
 * "ListSettingStage". It then loads the payout setting FXML into that stage with screen ID 313.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * [出金設定画面]を制御するViewクラス。
 */
public class PayOutSettingView extends KikiBaseView {

	/**
	 * [出金設定画面]を制御する。
	 */
	public void showPayOutSetting() {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		Stage settingListStage = new Stage();
		settingListStage.initModality(Modality.WINDOW_MODAL);
		settingListStage.initOwner(KikiApplication.getStage("mainStage"));
		settingListStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream(
				"view/image/icon-titlebar.png")));
		settingListStage.setResizable(false);

		// The stage is registered before super.show, because show is given only the name.
		KikiApplication.putPrimaryStageMap("ListSettingStage", settingListStage);

		// This call uses the shorter show form, which takes no back flag.
		super.show("ListSettingStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/PayOutSetting.fxml"), cssList, 313);
	}
}
