/*
 * Shows the estimate detail list FXML in two ways. The popup path builds a fresh window-modal
 * stage owned by mainStage and registers it as PopupStage. It then shows screen id 225 there with
 * the caller's controller. The other path shows screen id 117 in mainStage and forwards an isBack
 * flag. Its no-argument overload passes false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/*****************************************************************************
 * 見積明細画面のFXML表示用クラス
 ****************************************************************************/

public class EstimateDetailListView extends KikiBaseView {

//*********************************************************************
//  機能     : 見積(検索)画面のFXMLを表示する
//*********************************************************************
	public void showEstimateDetailListEatimateTakingSub(KikiBaseController controller){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/button-style.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));

		// A new Stage is created on each call; registering it below replaces whatever the stage
		// map held under PopupStage.
		Stage PopupStage = new Stage();
        //モーダル指定
        PopupStage.initModality(Modality.WINDOW_MODAL);
        //呼び出し元のステージを指定
        PopupStage.initOwner(KikiApplication.getStage("mainStage"));
        //タイトルバーのアイコンを変更する
    	PopupStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
    	PopupStage.setResizable(false);

		// The key stored here must match the stage name given to show on the next statement.
		KikiApplication.putPrimaryStageMap("PopupStage",PopupStage);
		super.show("PopupStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/EstimateDetailList.fxml"),
				cssList,
				225,false,controller);
	}

	/**
	 * Shorthand for showEstimateDetailList(false).
	 */
	public void showEstimateDetailList(){
		showEstimateDetailList(false);
	}

	public void showEstimateDetailList(boolean isBack){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// This path reuses mainStage instead of a popup, and screen id 117 differs from the
		// popup's 225, although both load the same EstimateDetailList FXML.
		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/EstimateDetailList.fxml"),
				cssList,
				117,isBack);
	}

}
