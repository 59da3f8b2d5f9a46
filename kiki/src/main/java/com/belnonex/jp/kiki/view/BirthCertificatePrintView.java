/*
 * Opens the birth certificate print screen in its own modal, non-resizable stage owned by
 * mainStage. The stage is registered under SettingStage, and that key is then given to the base
 * view's six-argument show with the isBack flag. The no-argument form passes isBack as false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * 来院情報/出生証明書印刷画面Viewクラス
 */
public class BirthCertificatePrintView extends KikiBaseView {

    /**
     * 来院情報/出生証明書印刷画面表示
     */
    public void showBirthCertificatePrint(boolean isBack) {

        // Three stylesheets are listed; getResource yields null for any file missing from this
        // class's package.
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // ポップアップ画面を表示するための別stageを用意
        Stage settingStage = new Stage();

        // モーダルで開くように設定
        settingStage.initModality(Modality.WINDOW_MODAL);
        // Owning the stage to mainStage with WINDOW_MODAL blocks the main window only, not other
        // top-level windows.
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // リサイズ不可
        settingStage.setResizable(false);

        // stageをMapに登録
        KikiApplication.putPrimaryStageMap("SettingStage", settingStage);

        // No controller is passed here, unlike the invoice print popup, so this uses the
        // six-argument overload.
        super.show("SettingStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/BirthCertificatePrint.fxml"),
                cssList,
                438,
                isBack);
    }

    /**
     * Convenience form equal to showBirthCertificatePrint(false).
     */
    public void showBirthCertificatePrint() {
        this.showBirthCertificatePrint(false);
    }
}
