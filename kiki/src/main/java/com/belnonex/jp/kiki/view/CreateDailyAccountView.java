/*
 * Shows the daily-account re-creation screen on the main stage. Three stylesheets and the isBack
 * flag go to the base view's six-argument show, and the no-argument method showCreateDailyAccountm
 * passes false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 *
 * 日別会計再作成(パック) 画面Viewクラス
 *
 */
public class CreateDailyAccountView extends KikiBaseView {

    /**
     * 日別会計再作成(パック) 画面表示
     **/
    public void showCreateDailyAccount(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // Screen id 305 is passed in the same position the other main-stage views use for their
        // ids.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/CreateDailyAccount.fxml"),
                cssList, 305, isBack);

    }

    /**
     * Calls showCreateDailyAccount(false).
     */
    public void showCreateDailyAccountm() {
        this.showCreateDailyAccount(false);
    }

}
