/*
 * Shows the push notification target search result screen in the main window. It uses the
 * DmSendSearchResult layout with screen ID 419. The no-argument method defaults the back flag to
 * false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class PushNotificationSearchResultView extends KikiBaseView {

    /**
     * プッシュ通知送信対象検索結果画面の初期表示処理
     */
    public void showPushNotificationSearchResult(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // The layout name does not follow this class's name; only this FXML and the ID 419 are
        // fixed here.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/DmSendSearchResult.fxml"),
                cssList,
                419,
                isBack
        );
    }

    /**
     * プッシュ通知送信対象検索結果画面の初期表示処理
     */
    public void showPushNotificationSearchResult() {
        showPushNotificationSearchResult(false);
    }

}
