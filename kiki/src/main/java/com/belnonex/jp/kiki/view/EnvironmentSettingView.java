/*
 * Opens the environment settings screen in a new stage of its own. The method creates a
 * non-resizable, window-modal stage owned by mainStage and gives it the title-bar icon. It stores
 * that stage in the application's stage map as SettingStage, then calls the inherited show with
 * that same name, the EnvironmentSetting FXML and screen id 314.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/*****************************************************************************
 * 環境設定画面のFXML表示用クラス
 ****************************************************************************/

public class EnvironmentSettingView extends KikiBaseView{

//*********************************************************************
//  機能     : 環境設定画面のFXMLを表示する
//*********************************************************************
	public void showEnvironmentSetting(){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));

		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));
		// JavaFX accepts initModality and initOwner only before a stage is first shown, which is
		// why they are set on this fresh Stage.
		Stage PopupStage = new Stage();
        //モーダル指定
        PopupStage.initModality(Modality.WINDOW_MODAL);
        //呼び出し元のステージを指定
        PopupStage.initOwner(KikiApplication.getStage("mainStage"));
        //タイトルバーのアイコンを変更する
    	PopupStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
    	PopupStage.setResizable(false);

		// The stage is stored under SettingStage, the same name passed to show just below; the two
		// strings must stay equal.
		KikiApplication.putPrimaryStageMap("SettingStage",PopupStage);

		super.show("SettingStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/EnvironmentSetting.fxml"),
				cssList,
				314);
	}
}
