/*
 * Shows the medical certificate print screen (ID 406) in a new modal, non-resizable window owned
 * by mainStage. The window is registered as SettingStage before the base show runs, so the base
 * class reuses it. The stage name is not mainStage, so the popup history records the ID.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * 診療内容証明書印刷に関する遷移処理を行う.
 */
public class MedicalCertificatePrintView extends KikiBaseView{

    /**
     * 診療内容証明書印刷画面を表示します.
     */
    public void showMedicalCertificatePrint(boolean isBack) {
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        //印刷設定ダイアログ用のステージをモーダルで生成する
        Stage settingStage = new Stage();
        settingStage.initModality(Modality.WINDOW_MODAL);
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        settingStage.setResizable(false);
        // Each call replaces any earlier SettingStage entry with this new stage.
        KikiApplication.putPrimaryStageMap("SettingStage", settingStage);

        super.show("SettingStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MedicalCertificatePrint.fxml"),
                cssList,
                406,
                isBack
                );
    }

    /**
     * 診療内容証明書印刷画面を表示します.
     */
    public void showMedicalCertificatePrint() {
        // Defaults to a forward move.
        showMedicalCertificatePrint(false);
    }

}
