/*
 * Shows the daily account list on the main stage with three stylesheets. The isBack flag goes to
 * the base view's six-argument show, and the no-argument overload passes false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 日別会計一覧画面Viewクラス
 */
public class DailyAccountListView extends KikiBaseView {

    /**
     * 日別会計一覧画面表示
     */
    public void showDailyAccountList(boolean isBack) {
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // mainStage is reused, so the list replaces the current screen rather than opening a
        // window.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DailyAccountList.fxml"),
                cssList,
                306, isBack);
    }

    /**
     * Same as showDailyAccountList(false).
     */
    public void showDailyAccountList() {
        this.showDailyAccountList(false);
    }

}
