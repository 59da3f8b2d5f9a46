/*
 * Shows the print settings screen in the existing main window. It passes the base view the layout,
 * three stylesheets and screen ID 317.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class PrintSettingView extends KikiBaseView {

    /**
     * 印刷設定画面の初期表示処理
     */
    public void showPrintSettingView() {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // Uses the five-argument form, so no back flag or parent controller is supplied.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/PrintSetting.fxml"),
                cssList,
                317
        );
    }

}
