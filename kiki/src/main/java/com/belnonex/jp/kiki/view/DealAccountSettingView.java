/*
 * Opens the daily-account list settings as a modal popup. It builds a non-resizable Stage owned by
 * mainStage, registers it under ListSettingStage, and calls the base view's five-argument show
 * with that key and three stylesheets.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * 日別会計一覧設定画面Viewクラス
 */
public class DealAccountSettingView extends KikiBaseView{

    /**
     * ポップアップ表示
     */
    public void show() {

        // The stylesheet paths resolve against this class's package.
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // ポップアップ画面を表示するための別stageを用意
        Stage settingStage = new Stage();

        // モーダルで開くように設定
        settingStage.initModality(Modality.WINDOW_MODAL);
        // WINDOW_MODAL with mainStage as owner blocks the main window while the settings popup is
        // open.
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // リサイズ不可
        settingStage.setResizable(false);

        // The stage gets its own ListSettingStage key, so it does not replace a stage registered
        // as PopupStage.
        KikiApplication.putPrimaryStageMap("ListSettingStage", settingStage);

        // The five-argument overload is used, so no back flag or controller is passed.
        super.show("ListSettingStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DealAccountSetting.fxml"),
                cssList,
                318);
    }

}
