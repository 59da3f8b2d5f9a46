/*
 * Shows the push notification delivery history search screen in the main window as screen ID 424.
 * The no-argument method defaults the back flag to false. The other method passes the caller's
 * flag through to the base view.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class PushNotificationPastHistoryView extends KikiBaseView {

    /**
     * プッシュ通知配信履歴検索画面の初期表示処理
     */
    public void showPushNotificationPastHistoryView(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // isBack is forwarded unchanged as the sixth argument, after the screen ID.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/PushNotificationPastHistory.fxml"),
                cssList,
                424,
                isBack
        );
    }

    /**
     * プッシュ通知配信履歴検索画面の初期表示処理
     */
    public void showPushNotificationPastHistoryView() {
        showPushNotificationPastHistoryView(false);
    }
}
