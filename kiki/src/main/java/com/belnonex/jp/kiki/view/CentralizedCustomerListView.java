/*
 * Shows the bulk customer-setting screen on the main stage. It passes three stylesheets and the
 * isBack flag to the base view's six-argument show, and the no-argument overload uses false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 *
 *一括設定画面Viewクラス
 *
 */
public class CentralizedCustomerListView extends KikiBaseView {

    /**
     * 顧客一括設定画面表示
     */

    public void showCentralizedCustomerList(boolean isBack) {

        // Here button-style.css comes before popUpCalendar.css, the reverse of most other views in
        // this package.
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

        // The screen goes onto mainStage, so no popup stage is created.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/CentralizedCustomerList.fxml"),
                cssList,
                412,
                isBack);

    }

    /**
     * Same as showCentralizedCustomerList(false).
     */
    public void showCentralizedCustomerList() {
        this.showCentralizedCustomerList(false);
    }

}
