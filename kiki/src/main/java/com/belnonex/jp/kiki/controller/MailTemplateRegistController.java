/*
 * Drives a popup form that creates or edits a mail template. initialize picks the mode from the
 * current popup display ID. In edit mode it first pulls the template from PCS into the local
 * database, keeps its ETag, and loads the stored row into the three fields. Saving validates the
 * fields, checks that a new or renamed name is not already taken, and copies the fields into the
 * bean. It then writes the bean to PCS and the database through MailTemplateModel, committing or
 * rolling back the shared application connection. Failures gather in mErrorMsg and appear in one
 * alert; on success the popup closes and the parent MailTemplateController reloads and selects the
 * saved template.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.MailTemplateBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MailTemplateModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * メールテンプレート編集画面のController
 *
 */
public class MailTemplateRegistController extends KikiBaseController implements Initializable {
    /** テンプレート名入力フィールド */
    @FXML
    @Validate(required = true, max = "100", labelKey = "MailTemplateRegist_Caption_TemplateName")
    private TextField mTemplateName;

    /** 件名入力エリア */
    @FXML
    @Validate(required = true, max = "100", labelKey = "MailTemplateRegist_Caption_Subject")
    private TextField mSubject;

    /** 本文入力エリア */
    @FXML
    @Validate(required = true, max = "1000", labelKey = "MailTemplateRegist_Caption_Body")
    private TextArea mBody;

    /** 戻るボタン */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;

    /** 保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 画面ID */
    private int mDispId;

    /** メールテンプレートモデルクラス */
    private MailTemplateModel mMailTemplateModel;

    /** 更新前のテンプレート名 */
    private String mTemplateNameBefore;

    /** メールテンプレートID */
    private String mMailTemplateId;

    /** メールテンプレートBean */
    private MailTemplateBean mMailTemplateBean;

    /** エラーメッセージ */
    private ArrayList<String> mErrorMsg = new ArrayList<String>();

    /** 編集を加えているデータのEtag保持 */
    private String mEtag;

    /**
     * Initialize the controller class.
     */
    @SuppressWarnings({ "unchecked" })
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(url, rb);

        // 表示IDを取得
        mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

        // Every PCS and database call in this controller goes through this one model instance,
        // which is built from the current auth info.
        this.mMailTemplateModel = new MailTemplateModel(KikiApplication.getAuthInfo());

        try {
            // ID 410 starts from an empty bean. Any other ID takes the edit path, where
            // updatePCStoDB must run first because it sets mMailTemplateId and mEtag before
            // getDBData reads the row back.
            if (mDispId == 410) {
                // 新規登録の場合
                mMailTemplateBean = new MailTemplateBean();
            } else {
                // メールテンプレート編集の場合
                // PCS更新をDBに反映
                updatePCStoDB();
                mMailTemplateBean = mMailTemplateModel.getDBData(mMailTemplateId);
            }

            // 各種表示値を設定
            initView();

        } catch (Exception e) {
            // Any failure while loading is logged, and the error dialog is queued with
            // Platform.runLater so it runs on a later pass of the JavaFX thread. Its handler
            // closes the popup because the form could not be filled.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog("Error_FailDispScreen", true);
                }
            });
        } finally {
            // Runs on success and on failure, so each start log line gets a matching end line.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * PCS更新内容をDBに反映
     *
     * @throws Exception
     */
    private void updatePCStoDB() throws Exception {
        try {
            // The template ID is read from the shared display bean rather than passed in, and it
            // stays in the field for initialize and later saves.
            mMailTemplateId = KikiApplication.LoginUser.getShiftDisplayBean().getMailTemplateId();

            JSONObject jsonMemo = mMailTemplateModel.getPcsData(mMailTemplateId);

            // The "__metadata" value is stored in mEtag, and updateMailTemplate later sends it to
            // updateToPcs together with the edited bean.
            mEtag = (String)jsonMemo.get("__metadata");
            mMailTemplateModel.updateToDBFromJSON(jsonMemo);

            // Commits only after the PCS data has been written to the DB. On any exception the
            // connection is rolled back and the original exception is rethrown to initialize. A
            // failed rollback is only logged, so it does not replace the first error.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        }catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }

            throw e;
        }
    }

    /**
     * 各種表示値を設定
     * @throws SQLException
     */
    private void initView() throws SQLException {
        // Only ID 411 fills the fields. mTemplateNameBefore, set here, is what onClickSaveButton
        // compares against when deciding whether to run the duplicate-name check.
        if (mDispId == 411) {
            // 更新前のテンプレート名を保持
            mTemplateNameBefore = mMailTemplateBean.getTemplateName();

            // テンプレート名
            mTemplateName.setText(mMailTemplateBean.getTemplateName());

            // 件名
            mSubject.setText(mMailTemplateBean.getSubject());

            // 本文
            mBody.setText(mMailTemplateBean.getBody());
        }
    }

    /**
     * キャンセルボタン押下時の処理
     *
     * @param event : ActionEvent イベント
     */
    public void onClickCancelButton(ActionEvent event) {
        // The START and END audit lines bracket the button action, using the screen title and the
        // button to build the action name.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        Stage dialogStage = new Stage();
        // The discard prompt gets its own Stage. Only its confirm handler closes that stage and
        // then the popup, so cancelling the prompt leaves the form open.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                KikiBaseController.closeDisplay("PopupStage");
            }
        };

        confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"),
                action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 保存ボタン押下時の処理
     * @param event : ActionEvent イベント
     */
    public void onClickSaveButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // エラーメッセージ初期化
        setErrorMsg(new ArrayList<String>());
        // Two lists are reset. The base class list is read back through getErrorMsg after
        // validate; mErrorMsg is filled later by the register and update steps.
        mErrorMsg.clear();

        // 入力チェック
        validate();
        if (getErrorMsg().size() > 0) {
            // Each validation message gets a bullet, and the separator starts a new line for every
            // message after the first. The return keeps the popup open for corrections.
            alertDialog("PopupStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
            return;
        }

        // テンプレート名の重複チェック
        if (mDispId == 410
                || mTemplateNameBefore.equals(mTemplateName.getText()) == false) {
            // The lookup runs for a new template, or in edit mode only when the name differs from
            // mTemplateNameBefore, so an unchanged name is not reported as a duplicate of itself.
            // The search is limited to the login user's hospital ID, and an ApiException stops the
            // save but leaves the form open.
            try {
                String targetContractNo = KikiApplication.LoginUser.getHospitalId();
                if (mMailTemplateModel.isExistMailTemplate(targetContractNo, mTemplateName.getText())) {
                    showErrorDialog("MailTemplateRegist_Exist_Error", false);
                    return;
                }
            } catch (ApiException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMailTemplate"), e.getMessage(), e);
                showErrorDialog("Error_FailGetMailTemplate", false);
                return;
            }
        }

        // The bean changes only after every check has passed. In edit mode it is the bean loaded
        // from the DB, so it keeps its ID.
        setMailTemplateBean();

        // Both branches report failures only by adding to mErrorMsg, which is checked right after.
        if (mDispId == 411) {
            // メールテンプレート更新
            updateMailTemplate();
        } else {
            // メールテンプレート登録
            registMailTemplate();
        }

        // Register and update messages are joined with no separator, and the return skips closing
        // the popup.
        if (mErrorMsg.size() > 0) {
            alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
            return;
        }

        // ポップアップ画面を閉じる
        closeDisplay("PopupStage");

        // The parent reloads its view and then selects the saved ID. For a new template, that ID
        // comes from the PCS result in registMailTemplate.
        final MailTemplateController controller = (MailTemplateController)this.getParentController();
        try {
            // メール設定画面の表示を変更
            controller.initView();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // The popup is already closed at this point, and close=true also closes the popup
            // stage when the dialog is dismissed.
            showErrorDialog("Error_FailDispScreen", true);
            return;
        }

        // メールテンプレートコンボボックスで保存したメールテンプレートを選択状態にする
        controller.selectMailTemplateComboBox(mMailTemplateBean.getId());

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 入力チェック
     */
    private void validate() {
        // Each field is checked in turn, with no early return between them.
        validate(mTemplateName);
        validate(mSubject);
        validate(mBody);
    }

    /**
     * エラーダイアログ表示
     *
     * @param messageId エラーメッセージID
     * @param close trueの場合ポップアップ画面を閉じる
     */
    private void showErrorDialog(String messageId, boolean close) {
        // Each dialog gets a new Stage. Its handler always closes that stage and closes the popup
        // only when close is true: true after a load failure, false when the user can still
        // correct the form.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                if (close) {
                    KikiBaseController.closeDisplay("PopupStage");
                }
            }
        };

        DialogManager.alertDialog(dialogStage, "PopupStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * メールテンプレートのBeanに画面の入力値を反映
     */
    private void setMailTemplateBean() {
        mMailTemplateBean.setTemplateName(mTemplateName.getText());
        mMailTemplateBean.setSubject(mSubject.getText());
        mMailTemplateBean.setBody(mBody.getText());
    }

    /**
     * メールテンプレート登録
     */
    private void registMailTemplate() {
        try {
            // PCS is written first, and the JSON it returns is what goes into the DB, not the
            // bean. That way the local row holds what PCS assigned, including "__id", which is
            // then copied into the bean.
            JSONObject resultData = mMailTemplateModel.registToPcs(mMailTemplateBean);
            mMailTemplateModel.updateToDBFromJSON(resultData);

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // セットされたIDをBeanにも反映
            mMailTemplateBean.setId((String)resultData.get("__id"));
        } catch (ApiException de) {
            // Per the code's comment, code "0" is a communication failure and gets its own
            // message. Any other code gets the generic registration failure message.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMailTemplate"),
                    de.getMessage(), de);

            // 通信エラー発生
            if (de.getCode().equals("0")) {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_MailTemplate"));
            }
        } catch (Exception e) {
            // Any other failure is logged, the connection is rolled back, and the generic
            // registration message is added. A failed rollback is only logged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMailTemplate"), e.getMessage(),
                    e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }

            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_MailTemplate"));
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
        }
    }

    /**
     * メールテンプレート編集
     */
    private void updateMailTemplate() {
        try {
            // PCS is updated first, together with the ETag read in updatePCStoDB. The bean is then
            // written to the DB, and the commit happens only if both steps succeeded.
            mMailTemplateModel.updateToPcs(mMailTemplateBean, mEtag);

            mMailTemplateModel.updateToDB(mMailTemplateBean);

            // コネクションコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (ApiException de) {
            // Per the code's comment, code 412 means another user has updated the record and maps
            // to that message. Every other API code gets the generic update failure message.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateMailTemplate"),
                    de.getMessage(), de);

            // 他者による更新
            if (de.getCode().equals(String.valueOf(412))) {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Update_MailTemplate"));
            }
        } catch (Exception e) {
            // Non-API failures roll back the shared connection before the generic update message
            // is added. A failed rollback is only logged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMailTemplate"), e.getMessage(),
                    e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }

            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Update_MailTemplate"));
        }
    }
}
