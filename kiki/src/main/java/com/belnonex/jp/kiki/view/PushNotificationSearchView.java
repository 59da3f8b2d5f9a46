/*
 * Shows the push notification target search screen in the main window with the DmSendSearch layout
 * and screen ID 418. It forwards the caller's back flag, or false by default.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class PushNotificationSearchView extends KikiBaseView {

    /**
     * プッシュ通知送信対象検索画面の初期表示処理
     */
    public void showPushNotificationSearch(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // 418 pairs with the result screen's 419, and both screens load DmSend layouts rather than
        // PushNotification ones.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/DmSendSearch.fxml"),
                cssList,
                418,
                isBack
        );
    }

    /**
     * プッシュ通知送信対象検索画面の初期表示処理
     */
    public void showPushNotificationSearch() {
        showPushNotificationSearch(false);
    }

}
