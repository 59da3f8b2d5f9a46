/*
 * JavaFX controller for a dialog that registers a new staff user or edits an existing one, with
 * the mode chosen wherever popup display id 311 is checked (311 is handled as new registration).
 * In edit mode, initialize loads the staff record as JSON from the PCS, keeps its ETag, two bean
 * copies and the stored password, fills the form and then restricts controls by the login user's
 * role. Saving syncs users, validates into the inherited error list, copies the form into
 * mStaffBean, and writes to the PCS before the local DB, then commits or rolls back the shared
 * connection. Deleting marks the DB row, removes the PCS record, and commits only after both
 * succeed.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.view.UserManagementView;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * ユーザ登録・編集画面のコントローラクラス.
 *
 */
public class UserRegistController extends KikiBaseController implements Initializable {

    /**
     * 姓テキストボックス.
     */
    @FXML
    private TextField mUserFamilyName;

    /**
     * 姓カナテキストボックス.
     */
    @FXML
    private TextField mUserFamilyNameKana;

    /**
     * 名テキストボックス.
     */
    @FXML
    private TextField mUserFirstName;

    /**
     * 名カナテキストボックス.
     */
    @FXML
    private TextField mUserFirstNameKana;

    /**
     * ユーザIDテキストボックス.
     */
    @FXML
    private TextField mUserId;

    /**
     * 職業コンボボックス.
     */
    @FXML
    private ComboBox<ComboBoxBean> mJob;

    /**
     * ロールコンボボックス.
     */
    @FXML
    private ComboBox<ComboBoxBean> mRole;

    /**
     * 診療科コンボボックス.
     */
    @FXML
    private ComboBox<ComboBoxBean> mExaminationFee;

    /**
     * パスワードテキストボックス.
     */
    @FXML
    private TextField mPassWord;

    /**
     * パスワード(確認用)テキストボックス.
     */
    @FXML
    private TextField mPassWordConfirm;

    /**
     * アカウント停止チェックボックス.
     */
    @FXML
    private EnterKeyEnableCheckBox mAccountStop;

    /**
     * ユーザ削除ボタン.
     */
    @FXML
    private EnterKeyEnableButton mUserDeleteButton;

    /**
     * キャンセルボタン.
     */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /**
     * 保存ボタン.
     */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /**
     * スタッフモデル.
     */
    private StaffModel mStaffModel;

    /**
     * スタッフ情報.
     */
    private StaffBean mStaffBean;

    /**
     * 排他制御用のETag.
     */
    private String mEtag;

    /**
     * 更新前の情報
     */
    private StaffBean mBeforeStaffBean;

    /**
     * 規定バリデーション.
     */
    private ParamaterValidator mValidator = KikiBaseController.getValidator();

    /**
     * キャンセル時に確認ダイアログを表示するフラグ.
     */
    private Boolean mCancelDialogFlag;

    /**
     * ログインユーザが自分自身の情報を更新するフラグ.
     */
    private Boolean mSelfEditFlag;

    /**
     * ユーザ情報を変更した場合、変更先情報で再認証を行うフラグ
     */
    private boolean mChangedId;
    /**
     * Set by updateStaffData when the password field no longer holds the placeholder; reAuth reads
     * it to decide whether to replace the login password.
     */
    private boolean mChangedPass;

    /**
     * Password value from the loaded PCS JSON; only checked for emptiness, to decide whether the
     * placeholder is shown in edit mode.
     */
    private String mBeforePwd;

    /**
     * Builds the screen once per opening: sets the title and mode, creates the StaffModel, and
     * either prepares an empty bean with default combo boxes or loads and displays the existing
     * staff record.
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        try {
            // ログ出力
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // タイトル表示
            if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() == 311) {
                // 新規登録の場合
                mTitle.setText(KikiApplication.Message.getMessage("UserRegist_Label_Title"));
            } else {
                // 編集の場合
                mTitle.setText(KikiApplication.Message.getMessage("UserRegist_Label_Title_Edit"));
            }

            // ログ出力(開始)
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            super.initialize(arg0, arg1);

            // Defaults for both modes; setEditModeDisable may later clear the cancel confirmation
            // when the screen becomes read-only.
            this.mCancelDialogFlag = true;
            this.mSelfEditFlag = false;
            // The model holds the current auth info and is used for every PCS get, register,
            // update, delete and password change in this controller.
            this.mStaffModel = new StaffModel(KikiApplication.getAuthInfo());

            // New registration hides the delete button, starts from an empty bean, and loads all
            // three combo boxes with item id 110 instead of stored values.
            if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() == 311){
                // 新規登録の場合
                mUserDeleteButton.setVisible(false);
                this.mStaffBean = new StaffBean();

                // 各種コンボボックス設定
                this.setJobCombBox(110);
                this.setRoleCombBox(110);
                this.setExaminationFeeCombBox(110);

            }else{
                // 編集の場合
                String staffId = KikiApplication.LoginUser.getShiftDisplayBean().getStaffId();

                // The staff id comes from the shift display bean; the "__metadata" entry is kept
                // as the ETag and later passed to the PCS update and delete calls.
                JSONObject staffJson = mStaffModel.getPcs(staffId);
                mEtag = (String)staffJson.get("__metadata");

                // Two separate beans are parsed from the same JSON: mStaffBean is overwritten by
                // form input on save, while mBeforeStaffBean keeps the loaded user id for
                // updateStaffData to compare against.
                this.mStaffBean = (StaffBean)mStaffModel.jsonToBean(staffJson);
                this.mBeforeStaffBean = (StaffBean)mStaffModel.jsonToBean(staffJson);
                this.mBeforePwd = (String) staffJson.get("pwd");

                // The self-edit flag must be set before setStaffDataToDisplay, because
                // setEditModeDisable and the re-authentication step both depend on it.
                if(KikiApplication.LoginUser.getUserId().equals(mStaffBean.getUserId())) {
                    mSelfEditFlag = true;
                }
                // スタッフ情報を画面に設定
                this.setStaffDataToDisplay();
            }

            // ログ出力(正常終了)
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        }catch(Exception e) {

            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

            // The error dialog is queued on the FX application thread, so it appears after
            // initialize has returned rather than while it is still running.
            Platform.runLater(new Runnable(){
                @Override
                public void run() {
                    showErrorDialog("Error_FailDispScreen");
                }
            });

            // The finally block still runs after this return, so the end-of-initialize log entry
            // is written on failure too.
            return;
        }finally {

            // ログ出力(終了)
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 職業コンボボックスの設定を行う.
     */
    private void setJobCombBox(int itemId) {

        // Each combo helper catches its own exception and shows an error dialog, so initialize
        // keeps running after a failed master lookup.
        try {
            // 各コンボボックスの初期化と設定(マスター種別,コンボボックス)
            MasterModel.initComboBox(mJob, "occupation");
            // The item id passed in is 110 for new registration or the staff's stored occupation
            // when editing, together with the login user's hospital id.
            MasterModel.setComboBox(mJob, "occupation", itemId, KikiApplication.LoginUser.getHospitalId());

        } catch (Exception e) {

            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
        }
    }

    /**
     * ロールコンボボックスの設定を行う.
     */
    private void setRoleCombBox(int itemId) {

        try {

            // 各コンボボックスの初期化と設定(マスター種別,コンボボックス)
            MasterModel.initComboBox(mRole, "permission");
            MasterModel.setComboBox(mRole, "permission", itemId, KikiApplication.LoginUser.getHospitalId());

        } catch (Exception e) {

            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
        }
    }

    /**
     * 診察科コンボボックスの設定を行う.
     */
    private void setExaminationFeeCombBox(int itemId) {

       try {
           // 各種コンボボックス設定
            MasterModel.initComboBox(mExaminationFee, "hospitalDepartment");
            MasterModel.setComboBox(mExaminationFee, "hospitalDepartment", itemId, KikiApplication.LoginUser.getHospitalId());
       } catch (Exception e) {

            // ログ出力
           LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
           showErrorDialog("Error_FailDispScreen");
       }
    }

    /**
     * 初期表示エラーダイアログ表示.
     */
    private void showErrorDialog(String messageId) {

        // Shared by initialization failures: the OK handler closes both the dialog and the
        // SettingStage, so the screen ends.
        Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();

                closeDisplay("SettingStage");
            }
        };

        alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * キャンセルボタン押下処理.
     */
    @FXML
    public void onClickCancelButton(ActionEvent event) {

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // The flag is false only after setEditModeDisable made the whole form read-only, so
        // nothing can be lost and the stage closes without asking.
        if(this.mCancelDialogFlag) {
            final Stage dialogStage = new Stage();

            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();

                    closeDisplay("SettingStage");
                }
            };

            // The handler runs only when the discard is confirmed; it closes the confirmation
            // dialog and then the SettingStage.
            confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        } else {
            closeDisplay("SettingStage");
        }

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 入力チェック処理.
     */
    private void validate() throws Exception {

        // The error list is reset on every call, so messages from an earlier save attempt do not
        // carry over; every check below adds to it instead of stopping at the first failure.
        this.setErrorMsg(new ArrayList<String>());

        // 姓
        if(mUserFamilyName.getText().isEmpty()) {
            // Name fields allow 1 to 20 characters; the kana fields below also check the kana
            // format, so one kana field can add both a length and a format message.
            this.addErrValidateMsg("UserRegist_FamilyNameNotInputError");
        } else if(mUserFamilyName.getText().length() > 20) {
            this.addErrValidateMsg("UserRegist_FamilyNameInputOverError");
        }

        // 名
        if(mUserFirstName.getText().isEmpty()) {
            this.addErrValidateMsg("UserRegist_FirstNameNotInputError");
        } else if(mUserFirstName.getText().length() > 20) {
            this.addErrValidateMsg("UserRegist_FirstNameInputOverError");
        }

        // 姓カナ
        if(mUserFamilyNameKana.getText().isEmpty()) {
            this.addErrValidateMsg("UserRegist_FamilyNameKanaNotInputError");
        } else {
            if(mUserFamilyNameKana.getText().length() > 20) {
                this.addErrValidateMsg("UserRegist_FamilyNameKanaInputOverError");
            }
            if(!mValidator.validate(mUserFamilyNameKana.getText(), "User_Name_Kana_Input_Format")) {
                this.addErrValidateMsg("UserRegist_FamilyNameKanaFormatError");
            }
        }

        // 名カナ
        if(mUserFirstNameKana.getText().isEmpty()) {
            this.addErrValidateMsg("UserRegist_FirstNameKanaNotInputError");
        } else {
            if(mUserFirstNameKana.getText().length() > 20) {
                this.addErrValidateMsg("UserRegist_FirstNameKanaInputOverError");
            }
            if(!mValidator.validate(mUserFirstNameKana.getText(), "User_Name_Kana_Input_Format")) {
                this.addErrValidateMsg("UserRegist_FirstNameKanaFormatError");
            }
        }

        // ユーザID
        if(mUserId.getText().isEmpty()) {
            // User id allows 1 to 64 characters and must match the configured user id format.
            this.addErrValidateMsg("UserRegist_UseridNotInputError");
        } else {
            if(mUserId.getText().length() > 64) {
                this.addErrValidateMsg("UserRegist_UserIdInputOverError");
            }
            if(!mValidator.validate(mUserId.getText(), "User_UserId_Input_Format")) {
                this.addErrValidateMsg("UserRegist_UserIdFormatError");
            }
        }

        // パスワード
        if(mPassWord.getText().isEmpty()) {
            // In edit mode an untouched placeholder skips every password check, including the
            // confirmation match. Example: editing with the field still "●●●●●●" adds no message;
            // typing "abc" adds the too-short message, plus format or mismatch messages if those
            // also fail.
            this.addErrValidateMsg("UserRegist_PasswordNotInputError");
        } else if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() == 311
                || !mPassWord.getText().equals("●●●●●●")) {
            // 編集の場合は、パスワード欄がダミー値から変更された時のみ検証実施
            if(mPassWord.getText().length() < 6){
                this.addErrValidateMsg("UserRegist_PasswordInputLessError");
            } else if(mPassWord.getText().length() > 32) {
                this.addErrValidateMsg("UserRegist_PasswordInputOverError");
            }
            if(!mValidator.validate(mPassWord.getText(), "User_Password_Input_Format")) {
                this.addErrValidateMsg("UserRegist_PasswordFormatError");
            }
            if(!mPassWord.getText().equals(mPassWordConfirm.getText())) {
                this.addErrValidateMsg("UserRegist_PasswordConfirmError");
            }
        }

        // 職業
        if(CommonUtil.isItemIdNotSelected(this.mJob.getSelectionModel().getSelectedItem().getItemId())){
            this.addErrValidateMsg("UserRegist_JobNotInputError");
        }

        // 職業重複チェック
        if(this.mJob.getSelectionModel().getSelectedItem().getItemId() == 11990001) {

            try {

                // 院長を取得
                ArrayList<StaffBean> staffList = StaffModel.getDoctorByOccupation(11990001);

                // 職業が「院長」のスタッフが2人以上あり場合
                if(staffList.size() > 1) {
                    this.addErrValidateMsg("UserRegist_DirectorDuplicateError");
                }

                // 職業が「院長」のスタッフが一人しかいないが、そのスタッフが選択されたそれではない場合
                if(staffList.size() == 1) {
                    if(!this.mStaffBean.getId().equals(staffList.get(0).getId())) {
                        this.addErrValidateMsg("UserRegist_DirectorDuplicateError");
                    }
                }

            } catch(Exception e) {
                // Rethrown, so onClickSaveButton shows the generic register or update failure
                // instead of a validation message.
                throw e;
            }
        }

        // ロール
        if(CommonUtil.isItemIdNotSelected(this.mRole.getSelectionModel().getSelectedItem().getItemId())){
            this.addErrValidateMsg("UserRegist_RoleNotInputError");
        }
    }

    /**
     * 保存ボタン押下処理.
     */
    @FXML
    public void onClickSaveButton(ActionEvent event) {

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // The user sync and validation share one try block; an exception from either shows
        // Error_FailRegist or Error_FailUpdate, depending on the mode, and aborts the save.
        SyncModel syncModel = new SyncModel();

        try {

            // ユーザ同期処理
            syncModel.doUserInfoSync(KikiApplication.LoginUser.getHospitalId());

            this.validate();


        } catch (Exception e) {
            if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() == 311) {
                // 新規登録の場合
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetStaffList"), e.getMessage(), e);

                // 画面表示
                alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailRegist"));

            } else {
                // 編集の場合
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetStaffList"), e.getMessage(), e);

                // 画面表示
                alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailUpdate"));

            }
            return;
        }

        // Validation messages become a bulleted list. Example: messages A and B give "●A\n●B".
        if(this.getErrorMsg().size() > 0) {
            // 画面表示
            alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
            return;
        } else {

            // スタッフ情報をStaffBeanに設定
            this.setStaffDataToBean();


            if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() == 311) {
                // 新規登録の場合

                // スタッフ情報を登録
                this.registStaffData();

                // registStaffData and updateStaffData report problems through the same error list,
                // which is still empty here unless they added to it.
                if(this.getErrorMsg().size() > 0) {
                 // 画面表示
                    alertDialog("SettingStage", CommonUtil.implode("", this.getErrorMsg()));
                    return;
                }
            } else {
                // 編集の場合

                // スタッフ情報を更新
                this.updateStaffData();

                if(this.getErrorMsg().size() > 0) {
                    // After a failed update the delete button is disabled for the rest of this
                    // dialog's life.
                    mUserDeleteButton.setDisable(true);
                    alertDialog("SettingStage", CommonUtil.implode("\n", this.getErrorMsg()));
                    return;
                }
            }

            // 画面終了
            closeDisplay("SettingStage");

            // ユーザ管理画面へ遷移
            UserManagementView view = new UserManagementView();
            view.showUserManagement();
        }

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * ユーザ削除ボタン押下処理.
     */
    @FXML
    public void onClickUserDeleteButton(ActionEvent event) {

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mUserDeleteButton));

        // The delete runs only after confirmation; whether it fails or succeeds, the handler ends
        // by closing the stage and opening the user management view, with failures first shown in
        // an alert.
        final Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();

                deleteStaffData();
                if(getErrorMsg().size() > 0) {
                    // This dialogStage shadows the confirmation stage already closed above; it
                    // belongs to the error alert.
                    Stage dialogStage = new Stage();

                    EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                       @Override
                       public void handle(ActionEvent event) {
                           dialogStage.close();

                           closeDisplay("SettingStage");

                           UserManagementView view = new UserManagementView();
                           view.showUserManagement();
                       }
                    };

                    alertDialog(dialogStage, "SettingStage", CommonUtil.implode("\n", getErrorMsg()), action);

                } else {
                    closeDisplay("SettingStage");

                    UserManagementView view = new UserManagementView();
                    view.showUserManagement();
                }
            }
        };

        confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("UserRegist_ConfirmDelete"), action);

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mUserDeleteButton));
    }

    /**
     * スタッフ情報をStaffBeanに設定.
     */
    private void setStaffDataToBean() {

        // 画面の入力内容をセット
        this.mStaffBean.setFamilyName(mUserFamilyName.getText());
        this.mStaffBean.setFirstName(mUserFirstName.getText());
        // The combined name and kana join family and first parts with one space. Example: "Yamada"
        // and "Taro" give "Yamada Taro".
        this.mStaffBean.setName(mUserFamilyName.getText() + " " + mUserFirstName.getText()); // PCS登録用
        this.mStaffBean.setFamilyNameKana(mUserFamilyNameKana.getText());
        this.mStaffBean.setFirstNameKana(mUserFirstNameKana.getText());
        this.mStaffBean.setKana(mUserFamilyNameKana.getText() + " " + mUserFirstNameKana.getText()); // PCS登録用
        this.mStaffBean.setUserId(mUserId.getText());
        this.mStaffBean.setRole(this.mRole.getSelectionModel().getSelectedItem().getItemId());
        this.mStaffBean.setOccupation(this.mJob.getSelectionModel().getSelectedItem().getItemId());
        this.mStaffBean.setDepartment(this.mExaminationFee.getSelectionModel().getSelectedItem().getItemId());
        this.mStaffBean.setStopFlag(mAccountStop.selectedProperty().get() ? 1 : 0); // 0が有効、1が利用停止
        // The password is copied as typed, which may be the placeholder; updateStaffData treats
        // the placeholder as "unchanged".
        this.mStaffBean.setPassword(mPassWord.getText());
    }

    /**
     * スタッフ情報を画面に設定.
     */
    private void setStaffDataToDisplay() throws Exception {

        this.mUserFamilyName.setText(this.mStaffBean.getFamilyName());
        this.mUserFirstName.setText(this.mStaffBean.getFirstName());
        this.mUserFamilyNameKana.setText(this.mStaffBean.getFamilyNameKana());
        this.mUserFirstNameKana.setText(this.mStaffBean.getFirstNameKana());
        this.mUserId.setText(this.mStaffBean.getUserId());

        // Without a stored password the fields are not filled, so an empty password field fails
        // validation on save.
        if(!CommonUtil.strIsEmpty(this.mBeforePwd)) {
         // パスワードに一時的にダミーの"●●●●●●"を設定
            this.mPassWord.setText("●●●●●●");
            this.mPassWordConfirm.setText("●●●●●●");
        }

        // 各種コンボボックス設定
        this.setJobCombBox(this.mStaffBean.getOccupation());
        this.setRoleCombBox(this.mStaffBean.getRole());
        this.setExaminationFeeCombBox(this.mStaffBean.getDepartment());

        // Any nonzero stop flag shows as checked; setStaffDataToBean writes back only 1 or 0.
        this.mAccountStop.selectedProperty().set(this.mStaffBean.getStopFlag() != 0);

        // 最終ユーザによる削除と編集項目制限
        this.setEditModeDisable();
    }

    /**
     * スタッフ情報を登録.
     */
    private void registStaffData() {

        try {
            // The PCS is written first; a null result is treated as a duplicate user id, and every
            // early return here happens before any DB work.
            JSONObject staffJson;

            try {
                // PCSにスタッフ情報を登録
                staffJson = mStaffModel.registStaffToPcs(mStaffBean);
                if(staffJson == null) {
                    // 既にPCSに同じユーザIDが登録されていたらこっちに飛ぶ
                    this.addErrValidateMsg("UserRegist_UserIdDuplicateError");
                    return;
                }

            } catch (ApiException e) {
                // ApiException code "0" is reported as a communication error, "409" as a duplicate
                // user id, and any other code as a general registration failure.
                if(e.getCode().equals("0")) {
                    // 通信系エラー
                    this.addErrValidateMsg("Error_FailRegist_PcsCommunication");
                    return;
                } else {
                    if(e.getCode().equals(String.valueOf(409))) {
                    // 既にPCSに同じユーザIDが登録されていたらこっちに飛ぶ
                        this.addErrValidateMsg("UserRegist_UserIdDuplicateError");
                    } else {
                    // その他のエラー
                        this.addErrValidateMsg("Error_FailRegist");
                    }
                    return;
                }
            }

            // スタッフ情報の_idをセット
            mStaffBean.setId((String)staffJson.get("__id"));

            // 論理削除フラグを下ろす
            mStaffBean.setDeleteFlag(0);

            // スタッフ情報をDBに登録
            StaffModel.registStaff(mStaffBean);

            // The commit covers the DB insert on the application's shared connection; an exception
            // on this path rolls that connection back.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            // 画面表示
            alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
            return;
        }
    }

    /**
     * スタッフ情報を更新.
     */
    private void updateStaffData() {

        String updatedEtag = "";
        try {
            // The update sends the ETag loaded at initialize; a null result is treated as a
            // duplicate user id and stops before any DB change.
            updatedEtag = mStaffModel.updateStaffToPcs(mStaffBean, mEtag);
            if(updatedEtag == null) {
                // 既にPCSに同じユーザIDが登録されていたら別の処理
                this.addErrValidateMsg("UserRegist_UserIdDuplicateError");
                return;
            }

            // A change counts when the user id differs from the loaded one or the password is not
            // the placeholder. Example: same id and a new password "abc123" sets only
            // mChangedPass, and reAuth runs only when the user is editing their own record.
            if(mStaffBean.getUserId().equals(mBeforeStaffBean.getUserId()) && mStaffBean.getPassword().equals("●●●●●●")) {
                // IDが更新されていない & pwが●のままの場合、変更なしとみなして再認証を行わない
            } else {
                // IDまたはPWに変更ありの場合

                if(!mStaffBean.getUserId().equals(mBeforeStaffBean.getUserId())) {
                    this.mChangedId = true;
                }
                if(!mStaffBean.getPassword().equals("●●●●●●")) {
                    this.mChangedPass = true;
                }

                if(this.mSelfEditFlag){
                    // An ApiException from reAuth lands in the catch below, so the DB update is
                    // skipped and an error message is added.
                    reAuth(updatedEtag, mStaffBean);
                }
            }

        } catch (ApiException e) {
            // Code 412 means the ETag no longer matched, so the record was changed elsewhere; any
            // other code is logged and reported as a general update failure.
            if(e.getCode().equals(String.valueOf(412))) {
                // 排他チェックエラー
                this.addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
                return;
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateStaffList"), e.getMessage(), e);
                this.addErrValidateMsg("Error_FailUpdate");
                return;
            }
        }

        try {

            // 論理削除フラグを下ろす
            mStaffBean.setDeleteFlag(0);

            // DB update first, then the password change only when a new password was typed, then
            // one commit; a failure in any of them rolls the connection back.
            StaffModel.updateStaff(mStaffBean);

            if(!mStaffBean.getPassword().equals("●●●●●●")){
                // ログインパスワードが変更された場合のみ
                mStaffModel.changePassword(mStaffBean);
            }

            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            this.addErrValidateMsg("Error_FailUpdate");
        }
    }

    /**
     * Updates the shared AuthInfo and LoginUser in place: a changed id replaces the login id,
     * LoginUser id and user id, and a changed password replaces the login password. It then calls
     * authHospitalCell, and any ApiException is logged and rethrown to updateStaffData.
     */
    private void reAuth(String updatedEtag, StaffBean staffBean) throws ApiException {
        try {
            AuthInfo authInfo = KikiApplication.getAuthInfo();
            if(mChangedId) {
                authInfo.setLoginId(staffBean.getUserId());
                KikiApplication.LoginUser.setId(staffBean.getId());
                KikiApplication.LoginUser.setUserId(staffBean.getUserId());
            }
            if(mChangedPass) {
                authInfo.setLoginPassword(staffBean.getPassword());
            }

            // 再認証処理
            KikiApplication.KikiDao.authHospitalCell();

        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフ情報を削除.
     */
    private void deleteStaffData() {

        // The DB delete flag is set before the PCS delete and committed only after both succeed,
        // so a PCS failure rolls back the flag. Code 412 reports a lock conflict; anything else
        // reports an update failure.
        try {

            // スタッフ情報の削除フラグを立てる
            mStaffModel.deleteStaffInfo(mStaffBean.getId());

            // PCSからスタッフ情報を削除
            mStaffModel.deleteStaffToPcs(mStaffBean.getId(), mStaffBean.getUserId(), mEtag);

            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (ApiException e) {

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestDeleteStaffInfo"), e.getMessage(), e);
            if(e.getCode().equals(String.valueOf(412))) {
                // 排他キーエラーの場合
                this.addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                // その他のPCS通信に失敗した場合
                this.addErrValidateMsg("Error_FailUpdate");
            }

        } catch (Exception e) {

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteStaffInfo"), e.getMessage(), e);

            this.addErrValidateMsg("Error_FailUpdate");
        }
    }

    /**
     * スタッフ情報を編集画面からの表示時の各項目の制御を行う.
     */
    private void setEditModeDisable() throws Exception {
        // A login role other than 11990001 locks role, stop flag and delete; when the record is
        // also not the user's own, every field and the save button are locked too.
        if(KikiApplication.LoginUser.getRole() != 11990001) {
            //ログイン者が管理者ではない場合
            mRole.setDisable(true);
            mAccountStop.setDisable(true);
            mUserDeleteButton.setDisable(true);

            if(!mSelfEditFlag){
                //自分自身の情報編集ではない場合
                mUserFamilyName.setDisable(true);
                mUserFirstName.setDisable(true);
                mUserFamilyNameKana.setDisable(true);
                mUserFirstNameKana.setDisable(true);
                mUserId.setDisable(true);
                mPassWord.setDisable(true);
                mPassWordConfirm.setDisable(true);
                mJob.setDisable(true);
                mExaminationFee.setDisable(true);
                mSaveButton.setDisable(true);

                // キャンセル時は確認ダイアログを出さずに閉じる
                mCancelDialogFlag = false;
            }

        } else {
            // 管理者権限＝ログイン者の場合
            if(!mSelfEditFlag && (mStaffBean.getOccupation() == 11990001)){
                //自分自身の情報編集ではなく、編集対象のスタッフの職業が院長の場合
                mJob.setDisable(true);
            }

            // The lock applies only when checkLastUser is true and the edited staff has role
            // 11990001 with stop flag 0; a stopped account with that role is not locked.
            if(mStaffModel.checkLastUser() && (mStaffBean.getRole() == 11990001) && (mStaffBean.getStopFlag() == 0)) {
                // 最終ユーザの権限、利用状態およびアカウント削除を編集不能とする
                mRole.setDisable(true);
                mAccountStop.setDisable(true);
                mUserDeleteButton.setDisable(true);
            }
            // Together with the branch above, the delete button ends up disabled for every
            // self-edit, whatever the login role.
            if(mSelfEditFlag){
                // 自分自身の情報編集の場合
                mUserDeleteButton.setDisable(true);
            }
        }
    }
}
