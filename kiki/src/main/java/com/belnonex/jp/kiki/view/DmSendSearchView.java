/*
 * Shows the mailing-recipient search screen on the main stage with three stylesheets. isBack is
 * forwarded to the base view's six-argument show, and the no-argument overload uses false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 *
 * DM送付先検索画面Viewクラス
 *
 */
public class DmSendSearchView extends KikiBaseView {

    /**
     * DM送付先検索画面表示
     */
    public void showDmSendSearch(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // Drawn on mainStage, so no popup stage is built.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DmSendSearch.fxml"),
                cssList,
                213, isBack);
    }

    /**
     * Same as showDmSendSearch(false).
     */
    public void showDmSendSearch() {
        this.showDmSendSearch(false);
    }

}
