/*
 * Shows the push notification confirmation layout in the PopupStage window for two screens:
 * registration confirm (ID 422) and message edit confirm (ID 423). Each screen's convenience
 * overloads fill in a false back flag and, when the controller is omitted, a null one. They then
 * funnel into show, which assembles the stylesheets and forwards everything to the base view. This
 * class creates no stage of its own; it only names the PopupStage key.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 登録確認モーダル画面の表示制御を行うViewです。
 */
public class PushNotificationConfirmView extends KikiBaseView {
    /**
     * プッシュ通知登録確認画面を表示します。
     */
    public void showPushNotificationConfirm() {
        // With no caller given, the controller argument is null.
        showPushNotificationConfirm(false, null);
    }

    /**
     * プッシュ通知登録確認画面を表示します。
     * @param parentController 表示要求元画面のController
     */
    public void showPushNotificationConfirm(KikiBaseController parentController) {
        showPushNotificationConfirm(false, parentController);
    }

    /**
     * プッシュ通知登録確認画面を表示します。
     * @param isBack 前画面への遷移フラグ
     * @param parentController 表示要求元画面のController
     */
    public void showPushNotificationConfirm(boolean isBack, KikiBaseController parentController) {
        // The ID is the only thing separating this screen from the message edit confirm, since
        // both load PushNotificationConfirm.fxml.
        this.show(422, isBack, parentController);
    }

    /**
     * プッシュ通知メッセージ編集登録確認画面を表示します。
     */
    public void showNotificationContentsEditConfirm() {
        showNotificationContentsEditConfirm(false, null);
    }

    /**
     * プッシュ通知メッセージ編集登録確認画面を表示します。
     * @param parentController 表示要求元画面のController
     */
    public void showNotificationContentsEditConfirm(KikiBaseController parentController) {
        showNotificationContentsEditConfirm(false, parentController);
    }

    /**
     * プッシュ通知メッセージ編集登録確認画面を表示します。
     * @param isBack 前画面への遷移フラグ
     * @param parentController 表示要求元画面のController
     */
    public void showNotificationContentsEditConfirm(boolean isBack, KikiBaseController parentController) {
        // 423 selects the message edit confirmation on the same shared layout.
        this.show(423, isBack, parentController);
    }

    /**
     * 登録確認モーダル画面を表示します。
     * @param dispId 表示する登録確認モーダルの画面ID
     * @param isBack 前画面への遷移フラグ
     * @param parentController 表示要求元画面のController
     */
    public void show(int dispId, boolean isBack, KikiBaseController parentController) {
        // cssファイル一覧を取得
        ArrayList<URL> cssList = new ArrayList<>();

        // Both IDs get the same three stylesheets in the same order.
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // ポップアップステージに表示
        super.show(
                "PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/PushNotificationConfirm.fxml"),
                cssList,
                dispId,
                isBack,
                parentController
        );
    }
}
