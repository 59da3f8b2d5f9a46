/*
 * Shows the screen for self-paid deposits not yet received on the main stage. Three stylesheets
 * and the isStack flag go to the base view's six-argument show, and the no-argument overload uses
 * false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 自費入金漏れ画面Viewクラス
 */
public class DepositNotPaymentView extends KikiBaseView {

    /**
     * 自費入金漏れ画面表示
     */
    public void showDepositNotPayment(boolean isStack) {
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

        // The caller's isStack value is passed unchanged in the flag position.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DepositNotPayment.fxml"),
                cssList, 142, isStack);
    }

    /**
     * Same as showDepositNotPayment(false).
     */
    public void showDepositNotPayment() {
        this.showDepositNotPayment(false);
    }

}
