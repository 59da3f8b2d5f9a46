/*
 * Shows the push notification registration layout in the PopupStage window for two screens:
 * notification registration (ID 420) and message edit (ID 421). Each screen has three overloads,
 * which fill in a false back flag and a null controller when they are omitted. All of them
 * converge on show, which builds the stylesheet list and forwards everything to the base view. No
 * stage is created here; the class only names the PopupStage key.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 登録モーダル画面の表示制御を行うViewです。
 */
public class PushNotificationRegistView extends KikiBaseView {
    /**
     * プッシュ通知登録画面を表示します。
     */
    public void showPushNotificationRegist() {
        // Both defaults apply here: the back flag is false and the controller is null.
        showPushNotificationRegist(false, null);
    }

    /**
     * プッシュ通知登録画面を表示します。
     * @param parentController 表示要求元画面のController
     */
    public void showPushNotificationRegist(KikiBaseController parentController) {
        showPushNotificationRegist(false, parentController);
    }

    /**
     * プッシュ通知登録画面を表示します。
     * @param isBack 前画面への遷移フラグ
     * @param parentController 表示要求元画面のController
     */
    public void showPushNotificationRegist(boolean isBack, KikiBaseController parentController) {
        // Registration and message edit share PushNotificationRegist.fxml, so the ID (420 versus
        // 421) is all that separates them here.
        this.show(420, isBack, parentController);
    }

    /**
     * プッシュ通知メッセージ編集画面を表示します。
     */
    public void showNotificationContentsEdit() {
        showNotificationContentsEdit(false, null);
    }

    /**
     * プッシュ通知メッセージ編集画面を表示します。
     * @param parentController 表示要求元画面のController
     */
    public void showNotificationContentsEdit(KikiBaseController parentController) {
        showNotificationContentsEdit(false, parentController);
    }

    /**
     * プッシュ通知メッセージ編集画面を表示します。
     * @param isBack 前画面への遷移フラグ
     * @param parentController 表示要求元画面のController
     */
    public void showNotificationContentsEdit(boolean isBack, KikiBaseController parentController) {
        // 421 selects message editing, and the flag and controller pass through untouched.
        this.show(421, isBack, parentController);
    }

    /**
     * 登録モーダル画面を表示します。
     * @param dispId 表示する登録モーダルの画面ID
     * @param isBack 前画面への遷移フラグ
     * @param parentController 表示要求元画面のController
     */
    public void show(int dispId, boolean isBack, KikiBaseController parentController) {
        // cssファイル一覧を取得
        ArrayList<URL> cssList = new ArrayList<>();

        // The call below goes to super.show, not show, so it reaches the base class's
        // seven-argument form instead of recursing into this class's three-argument method.
        cssList.add(getClass().getResource("css/assist.css"));
        cssList.add(getClass().getResource("css/popUpCalendar.css"));
        cssList.add(getClass().getResource("css/button-style.css"));

        // ポップアップステージに表示
        super.show(
                "PopupStage",
                KikiApplication.Message.getMessage("Common_Application_Name"),
                getClass().getResource("fxml/PushNotificationRegist.fxml"),
                cssList,
                dispId,
                isBack,
                parentController
        );
    }
}
