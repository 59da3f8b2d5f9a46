/*
 * Controller for a comment pop-up whose close button shuts the stage that KikiApplication
 * registers as "PopupStage". The static closeDisplay looks up any named stage and closes it only
 * if it is showing.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.stage.Stage;

/** コメント表示画面
*/
public class DailyAccountListCommentController extends KikiBaseController implements Initializable {

    @FXML private EnterKeyEnableButton mCloseButton;                  // 閉じるボタン

    /***
     * 画面初期化メソッド
     */
    @Override
    public void initialize(URL url, ResourceBundle bundle) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(url, bundle);
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /***
     * 閉じるボタンのイベント処理
     */
    public void onClickCloseButton(ActionEvent event){
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));
        closeDisplay("PopupStage");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
    }

    /**
     * 指定画面を閉じる
     * @param stageName ... 画面スコープ持つ識別名
     */
    public static void closeDisplay(String stageName) {
        Stage subStage = null;
        // An empty name skips the lookup, and the null check then makes the call a no-op.
        if (stageName.length() > 0) {
            subStage = KikiApplication.getStage(stageName);
        }
        // Closing only a showing stage keeps repeated calls from affecting a stage that is already
        // hidden.
        if ((subStage != null) && (subStage.isShowing() == true)) {
            subStage.close();
        }
    }
}
