/*
 * Shows the master maintenance screen on mainStage as ID 325, with three stylesheets, as a
 * forward, non-modal move with no parent controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * マスタ情報メンテナンス画面を表示する
 */
public class MasterMaintenanceView extends KikiBaseView{

    /**
     * マスターメンテナンス画面に遷移する
     */
    public void showMasterMaintenanceView(){
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"), getClass().getResource("fxml/MasterMaintenance.fxml"), cssList, 325);
    }
}
