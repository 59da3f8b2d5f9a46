/*
 * Opens the agreement-print screen, display id 407, in a new window-modal, non-resizable stage
 * owned by the main stage and stored as "SettingStage", the same key the account-setting screen
 * uses.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class AgreementPrintView extends KikiBaseView {


    /**
     * isBack is passed straight to KikiBaseView.show; the setup otherwise matches the
     * account-setting window apart from the FXML and display id.
     */
    public void showAgreementPrint(boolean isBack){

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        Stage settingStage = new Stage();
        settingStage.initModality(Modality.WINDOW_MODAL);
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        settingStage.setResizable(false);
        KikiApplication.putPrimaryStageMap("SettingStage", settingStage);

        super.show("SettingStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AgreementPrint.fxml"), cssList, 407, isBack);
    }

    /**
     * Shorthand for showing the screen with isBack false.
     */
    public void showAgreementPrint(){
        this.showAgreementPrint(false);
    }

}
