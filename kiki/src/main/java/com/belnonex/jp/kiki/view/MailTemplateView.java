/*
 * Shows the mail template selection screen on mainStage as ID 339, with three stylesheets.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * メールテンプレート画面に関する遷移処理を行う.
 */
public class MailTemplateView extends KikiBaseView{

    /**
     * メールテンプレート選択画面を表示します.
     */
    public void showMailTemplate() {
        ArrayList<URL> cssList = new ArrayList<>();
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));
        // The five-argument show makes this a forward, non-modal move with no parent controller.
        super.show("mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/MailTemplate.fxml"),
                cssList,
                339
                );
    }
}
