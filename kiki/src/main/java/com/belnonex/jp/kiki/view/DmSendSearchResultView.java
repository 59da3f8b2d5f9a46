/*
 * Shows the mailing-recipient search results on the main stage with three stylesheets, always
 * passing false as the flag to the base view's six-argument show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 *
 *  DM送付先検索結果画面Viewクラス
 *
 */

public class DmSendSearchResultView extends KikiBaseView {

    /**
     * DM送付先検索結果画面表示
     */
    public void showDmSendSearchResult() {

        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // Unlike the search screen, there is no overload here that lets the caller choose the
        // flag.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DmSendSearchResult.fxml"),
                cssList,
                214, false);
    }

}
