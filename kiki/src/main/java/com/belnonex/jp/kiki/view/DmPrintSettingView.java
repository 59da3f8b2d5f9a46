/*
 * Opens the print settings popup as a modal, non-resizable Stage owned by mainStage. The stage is
 * registered under PopupStage, and the key, three stylesheets and the parent controller go to the
 * base view's seven-argument show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 *
 * DM印刷設定画面Viewクラス
 *
 */
public class DmPrintSettingView extends KikiBaseView {

    /**
     * ポップアップ画面表示
     */
    public void show(KikiBaseController parentController) {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // ポップアップ画面を表示するための別stageを用意
        Stage settingStage = new Stage();

        // モーダルで開くように設定
        settingStage.initModality(Modality.WINDOW_MODAL);
        // Under WINDOW_MODAL the owner mainStage cannot take input while this popup is open.
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // リサイズ不可
        settingStage.setResizable(false);

        // stageをMapに登録
        KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

        // The back flag is fixed at false, and parentController is passed through for the popup's
        // use.
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DmPrintSetting.fxml"),
                cssList,
                324, false, parentController);
    }

}
