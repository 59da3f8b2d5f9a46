/*
 * Shows the prevention history list screen in the existing main window. It passes the base view
 * the layout, three stylesheets and screen ID 230.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class PreventHistoryListView extends KikiBaseView {

    /**
     * 予防履歴一覧画面の初期表示処理
     */
    public void showPreventHistoryList() {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // Uses the five-argument form on mainStage, with no back flag and no parent controller.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/PreventHistoryList.fxml"),
                cssList,
                230
        );
    }

}
