/*
 * Shows the push notification sending history detail screen in the main window. It uses screen ID
 * 425 and the usual three stylesheets.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class PushNotificationPastHistoryDetailView extends KikiBaseView {

    /**
     * プッシュ通知送信履歴確認画面の初期表示処理
     */
    public void showPushNotificationPastHistoryDetailView() {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // No back flag or parent controller is passed, unlike the history search view.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/PushNotificationPastHistoryDetail.fxml"),
                cssList,
                425
        );
    }

}
