/*
 * Builds a new window-modal, non-resizable stage owned by the main stage and registers it as
 * "SettingStage". It then loads the certificate issue and display FXML into that stage with screen
 * ID 431. The no-argument form passes false as the back flag.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * 認定証発行・表示画面のviewクラス
 */
public class MicrochipCertificatePrintView extends KikiBaseView {

	/**
	 * 認定証発行・表示画面のViewをロードする。
	 *
	 * @param isBack 戻り遷移かどうか
	 */
	public void showMicrochipCertificatePrint(boolean isBack) {

		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		
		// A fresh stage is built on every call and registered under the same name each time.
		Stage settingStage = new Stage();
		// WINDOW_MODAL blocks input only to the owner hierarchy, here the main stage, while this
		// window is open.
		settingStage.initModality(Modality.WINDOW_MODAL);
		settingStage.initOwner(KikiApplication.getStage("mainStage"));
		settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream(
				"view/image/icon-titlebar.png")));
		settingStage.setResizable(false);

		// Registration happens before super.show, which receives only the name.
		KikiApplication.putPrimaryStageMap("SettingStage", settingStage);

		super.show("SettingStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MicrochipCertificatePrint.fxml"),
				cssList, 431, isBack);
	}
	/**
	 * 引数のない場合のデフォルトとして、falseをセットした	メソッドを呼び出す
	 */
	public void showMicrochipCertificatePrint() {
		showMicrochipCertificatePrint(false);
	}
}
