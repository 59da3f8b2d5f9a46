/*
 * Shows the reception registration and list screen in the main window as screen ID 100. The back
 * flag is passed through, or defaults to false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

public class ReceptListView extends KikiBaseView {

    /**
     * 受付登録・一覧画面の初期表示処理
     * @param isBack 前画面への遷移フラグ
     */
    public void showReceptList(boolean isBack) {

        ArrayList<URL> cssList = new ArrayList<>();

        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // Uses mainStage directly, so no popup stage is created or registered for this screen.
        super.show(
                "mainStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/ReceptList.fxml"),
                cssList,
                100,
                isBack
        );
    }

    /**
     * 受付登録・一覧画面の初期表示処理
     */
    public void showReceptList() {
        showReceptList(false);
    }
}
