/*
 * Opens the account-setting screen in a new non-resizable, window-modal stage owned by the main
 * stage. The stage is stored under "SettingStage", and KikiBaseView.show then loads
 * AccountSetting.fxml with display id 301 under that same key.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class AccountSettingView extends KikiBaseView {



    public void showAccountSetting(){


        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        Stage settingStage = new Stage();
        settingStage.initModality(Modality.WINDOW_MODAL);
        settingStage.initOwner(KikiApplication.getStage("mainStage"));
        settingStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        settingStage.setResizable(false);
        // Stores the stage under the key that show is called with below.
        KikiApplication.putPrimaryStageMap("SettingStage", settingStage);

        super.show("SettingStage",
                KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/AccountSetting.fxml"), cssList, 301);




    }





}
