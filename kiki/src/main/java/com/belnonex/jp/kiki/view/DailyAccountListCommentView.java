/*
 * Shows the per-hospital input screen for daily accounts through the base view's five-argument
 * show on the stage registered as PopupStage, with two stylesheets and no isBack flag or
 * controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 日別会計 病院独自入力画面Viewクラス
 */
public class DailyAccountListCommentView extends KikiBaseView {

    /**
     * 日別会計 病院独自入力画面表示
     */
    public void showDailyAccountList() {
        ArrayList<URL> cssList = new ArrayList<URL>();
        cssList.add(this.getClass().getResource("css/assist.css"));
        cssList.add(this.getClass().getResource("css/button-style.css"));

        // No Stage is created here, so this uses whatever is already registered under PopupStage.
        super.show("PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                this.getClass().getResource("fxml/DailyAccountListComment.fxml"),
                cssList, 307);
    }
}
