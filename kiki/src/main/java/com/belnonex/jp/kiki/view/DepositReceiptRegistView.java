/*
 * Shows the self-paid deposit screen in register, edit or refer mode on the main stage. All three
 * modes load the same FXML and stylesheets and differ only in the screen id passed to the base
 * view's six-argument show. The register and edit shortcuts fix isStack to false, and refer has
 * its own method with a no-argument form.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 入金登録/入金参照画面Viewクラス
 */
public class DepositReceiptRegistView extends KikiBaseView {

    /**
     * 入金登録画面(自費)表示
     */
    public void showDepositReceiptRegistViewRegist() {
        // Register mode is id 125; edit mode is 126; refer mode is 120.
        showDepositReceiptRegistView(125, false);
    }

    /**
     * 入金編集画面(自費)表示
     */
    public void showDepositReceiptRegistViewEdit() {
        showDepositReceiptRegistView(126, false);
    }

    /**
     * 入金登録/編集画面(自費)表示
     */
    public void showDepositReceiptRegistView(int dispId, boolean isStack) {
        // The same three stylesheets, in the same order, are built again in
        // showDepositReceiptRefer.
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // dispId is forwarded unchanged, so any id a caller passes loads
        // DepositReceiptRegist.fxml.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DepositReceiptRegist.fxml"),
                cssList, dispId, isStack);
    }

    /**
     * 入金参照画面(自費)表示
     */
    public void showDepositReceiptRefer(boolean isStack) {
        // The list is rebuilt here rather than shared with showDepositReceiptRegistView.
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // Same FXML as register and edit; only the id 120 sets this call apart.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DepositReceiptRegist.fxml"),
                cssList, 120, isStack);
    }

    /**
     * Same as showDepositReceiptRefer(false).
     */
    public void showDepositReceiptRefer() {
        this.showDepositReceiptRefer(false);
    }

}
