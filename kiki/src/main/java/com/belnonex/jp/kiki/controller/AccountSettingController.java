/*
 * Drives a JavaFX settings screen for transaction options such as tax mode, invoice use, rounding,
 * discount and date basis. initialize fetches the settings JSON through AccountSettingModel from
 * PCS, stores it in the local DB, commits, then reads the bean back and maps its integer flags
 * onto radio buttons. Saving validates the inputs, copies the controls back into that same bean,
 * sends it to PCS with the E-Tag taken at load, then updates and commits the DB.
 * mAccountSettingBean and mEtag are shared state set during initialize and used by
 * onClickSaveButton, so initialize must succeed before a save can work. The invoice on/off choice
 * decides which other controls are enabled.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * 取引関係設定画面のコントローラクラス.
 *
 */
public class AccountSettingController extends KikiBaseController implements Initializable {

    /** 当初残高. */
    @FXML
    private TextField mInitialBalance;
    /** 内税. */
    @FXML
    private RadioButton mInsideTax;
    /** 外税. */
    @FXML
    private RadioButton mOutsideTax;
    /** インボイスON. */
    @FXML
    private RadioButton mInvoiceOn;
    /** インボイスOFF. */
    @FXML
    private RadioButton mInvoiceOff;
    /** インボイス登録番号のタイトル. */
    @FXML
    protected Label mInvoiceRegistrationNoTitle;
    /** インボイス登録番号. */
    @FXML
    private TextField mInvoiceRegistrationNo;
    /** 約1円未満切り捨てのタイトル. */
    @FXML
    protected Label m1yenTitle;
    /** 切り捨てOFF. */
    @FXML
    private RadioButton mOff1yen;
    /** 切り捨てON. */
    @FXML
    private RadioButton mOn1yen;
    /** 値引きのタイトル. */
    @FXML
    protected Label mDiscountTitle;
    /** 値引きON. */
    @FXML
    private RadioButton mDiscountOn;
    /** 値引きOFF. */
    @FXML
    private RadioButton mDiscountOff;
    /** コメント１. */
    @FXML
    protected Label mComment1;
    /** コメント２. */
    @FXML
    protected Label mComment2;
    /** 発生日. */
    @FXML
    private RadioButton mAccrualDate;
    /** 支払日. */
    @FXML
    private RadioButton mPaymentDay;
    /** キャンセルボタン. */
    @FXML
    private EnterKeyEnableButton mCancelButton;
    /** 登録ボタン. */
    @FXML
    private EnterKeyEnableButton mSaveButton;
    /** 取引関係設定bean. */
    private AccountSettingBean mAccountSettingBean;
    /** E-Tag. */
    private String mEtag = "";

    /**
     * initializeメソッド.
     * 取引関係設定画面の初期処理を行う
     *
     * @param location URL
     * @param resources ResourceBundle
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The outer try only guarantees the closing app-log line; errors while loading settings
        // are handled by the inner try.
        try {
            LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // 親のinitializeを呼ぶ
            super.initialize(location, resources);

            // 監査ログ開始出力
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle)
                    , "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

            // The order matters because setAccountSetting reads mAccountSettingBean, which
            // updatePCStoDB assigns; when any step throws, the later steps and the END audit line
            // are skipped.
            try {
                // 設定情報をPCS→DB
                this.updatePCStoDB();

                // 取引関係設定情報を表示項目へ設定
                this.setAccountSetting();

                // コンポーネントのフォーカス設定
                this.setFocusComponent();

                // 監査ログ終了出力
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

            } catch (Exception error) {
                // エラーダイアログ表示
                Platform.runLater(new Runnable() {
                    // The alert is queued with Platform.runLater so it runs on the JavaFX
                    // application thread later, not from inside initialize.
                    @Override
                    public void run() {
                        // The exception is passed to the dialog along with the load-failure
                        // message.
                        alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailGetAccountSetting"), error);
                    }
                });
            }
        } finally {
            LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * キャンセルボタン押下時の処理.
     * @param event ActionEvent
     */
    public void onClickCancelButton(ActionEvent event) {
        // 監査ログ開始出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // ダイアログを表示
        Stage dialogStage = new Stage();
        // Runs only when the user confirms discarding input; it closes the prompt first, then the
        // whole settings stage, so nothing entered is saved.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // 確認ダイアログを閉じる
                dialogStage.close();
                // 取引関係設定画面を閉じる
                KikiBaseController.closeDisplay("SettingStage");
            }

        };
        // The new Stage is handed to confirmDialog so the handler above can close that same prompt
        // window.
        confirmDialog("SettingStage", dialogStage , KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        // 監査ログ終了出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 登録ボタン押下時の処理.
     *
     * @param event イベント
     */
    public void onClickSaveButton(ActionEvent event) {
        // 監査ログ開始出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // 取引関係設定情報Modelクラス
        AccountSettingModel accountSettingModel = new AccountSettingModel(KikiApplication.getAuthInfo());

        // PCS is written before the DB, so a PCS error returns before the DB is touched, while a
        // DB error after a successful PCS write is rolled back only locally.
        try {
            // 入力チェック
            this.validate();
            // validate replaces the error list on each call, so messages from an earlier failed
            // save do not pile up.
            ArrayList<String> errorMsgList = this.getErrorMsg();
            // Each message becomes a bullet line, e.g. two errors A and B show as "●A\n●B"; the
            // bean is left untouched and the screen stays open.
            if (errorMsgList.size() > 0) {
                // バリデーションエラー
                alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", errorMsgList));
                return;
            }

            // 画面入力情報から取引設定情報の格納
            this.getAccountSetting();

            // タイムスタンプを取得
            Timestamp currentTime = new Timestamp(new Date().getTime());

            // The timestamp and user id are stamped onto the bean just before sending, so PCS and
            // the DB receive the same update metadata.
            mAccountSettingBean.setUpdatedMetaData(currentTime);
            mAccountSettingBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());

            // 取引設定情報をPCSに保存
            accountSettingModel.updateAccountSettingToPcs(this.mAccountSettingBean, mEtag);

            // 取引設定情報をDBに保存
            accountSettingModel.updateAccountSetting(this.mAccountSettingBean);

            // DB更新をコミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (ApiException e) {
            // HTTP 412 means the E-Tag sent did not match, i.e. the settings changed elsewhere
            // after this screen loaded them; this case is reported without an error log.
            if (e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))) {
                alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {
                // 保存エラー
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailUpdateAccountSetting"), e.getMessage(), e);
                alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
            }
            // The screen stays open after either API error so the user can retry or cancel.
            return;
        } catch (Exception e) {
            // Any other failure, including one from the DB update or commit, rolls back
            // uncommitted DB work; a failed rollback is only logged so the original error still
            // reaches the dialog.
            try {
                // DB更新をロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            // 保存エラー
            alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailUpdate"), e);
            // Returning skips closeDisplay and the END audit line, keeping the user's input on
            // screen.
            return;
        }

        // 取引関係設定画面を閉じる
        closeDisplay("SettingStage");

        // 監査ログ終了出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
    * 設定情報をPCS→DB.
    *
    * @throws Exception 例外
    */
    private void updatePCStoDB() throws Exception {
        // 取引関係設定情報Modelクラス
        AccountSettingModel accountSettingModel = new AccountSettingModel(KikiApplication.getAuthInfo());

        JSONObject json = null;
        try {
            // Fetches the stored settings from PCS; the result drives both the DB refresh and the
            // E-Tag used later by the save.
            json = accountSettingModel.getAccountSettingPcs();
        } catch (ApiException e) {
            // A 404 means nothing has been saved yet, so an empty bean is used and the screen
            // opens instead of failing.
            if (e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))) {
                // 情報が取得できなかった場合、データがまだ無いだけなので、エラーとしない
                mAccountSettingBean = new AccountSettingBean();
                // Returning here skips the DB refresh and leaves mEtag unchanged.
                return;
            }
            // PCS読み込み、エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetAccountSetting"), e.getMessage(), e);
            // Other API errors are logged and rethrown so initialize shows the load-failure
            // dialog.
            throw e;
        }

        // A null response without an exception is also treated as a failure and raises
        // KikiException.
        if (json !=  null) {
            // The JSON is saved to the DB and committed, then the bean is read back from the DB,
            // so the screen shows what the DB holds rather than the raw JSON.
            try {
                // 取引設定情報のE-Tag取得
                mEtag = (String) json.get("__metadata");

                // 読み込みデータを設定情報DBに保存
                accountSettingModel.update(json);
                // DB更新をコミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

                // 取引設定bean取得
                mAccountSettingBean = accountSettingModel.getAccountSetting();
            } catch (Exception e) {
                // Rolling back first keeps a half-applied update out of the DB before the error is
                // reported.
                try {
                    // 登録エラーを通知するためthrowする前にロールバック
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                }
                // Rethrowing the original exception lets initialize show the load-failure dialog.
                throw e;
            }
        } else {
            // 取得データなし
            throw new KikiException(KikiApplication.Message.getMessage("Error_FailGetAccountSetting"));
        }
    }

    /**
     * 取引関係設定情報から該当の情報を表示項目へ設定.<br>
     * 取引関係設定情報を、表示項目にセットする
     *
     */
    private void setAccountSetting() {

        // 当初残高
        BigDecimal initialBalance = mAccountSettingBean.getInitialBalance();
        // A null balance shows as an empty field, which checkInitialBalance accepts and
        // getAccountSetting saves back as null.
        if (initialBalance == null) {
            mInitialBalance.setText("");
        } else {
            DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
            // Commas produced by the resource-defined pattern are removed, e.g. "1,000" becomes
            // "1000", so the text can pass the input-format check unchanged.
            mInitialBalance.setText(formatter.format(initialBalance).replaceAll(",", ""));
        }

        // 取引関係設定_税
        if (mAccountSettingBean.getAccountSettingTax() == 0) {
            // Flag 0 selects outside tax; any other value selects inside tax, which
            // getAccountSetting writes back as 1.
            mOutsideTax.setSelected(true);
        } else {
            mInsideTax.setSelected(true);
        }

        // インボイス制度利用有無
        if (mAccountSettingBean.getInvoiceFlag() == 1) {
            // 有
            mInvoiceOn.setSelected(true);
            // Only flag 1 counts as invoice on. The dependent controls are set here directly
            // because the focus listeners react only to user focus changes.
            setDisableForInvoiceOn();
        } else {
            // 無
            mInvoiceOff.setSelected(true);
            setDisableForInvoiceOff();
        }

        // インボイス登録番号
        mInvoiceRegistrationNo.setText(mAccountSettingBean.getInvoiceRegistrationNo());

        // 約1円未満切り捨て
        if (mAccountSettingBean.getYen() == 0) {
            // 0 means no rounding; any nonzero value selects rounding and is saved back as 1.
            mOff1yen.setSelected(true);
        } else {
            mOn1yen.setSelected(true);
        }

        // 値引き
        if (mAccountSettingBean.getDiscount() == 0) {
            // 0 means no discount; any nonzero value selects discount and is saved back as 1.
            mDiscountOff.setSelected(true);
        } else {
            mDiscountOn.setSelected(true);
        }

        // 発生日入力
        if (mAccountSettingBean.getAccrualDate() == 0) {
            // 0 selects the accrual date; any other value selects the payment day.
            mAccrualDate.setSelected(true);
        } else {
            mPaymentDay.setSelected(true);
        }
    }

    /**
     * 入力チェック.<br>
     * 各項目に対するバリデートを行う。<br>
     *
     **/
    private void validate() {

        // エラーメッセージ格納リスト初期化
        this.setErrorMsg(new ArrayList<String>());

        // 当初入力残高チェック
        this.checkInitialBalance();
        // インボイス登録番号チェック
        this.checkInvoiceRegistrationNo();
    }

    /**
     * チェック処理（当初入力残高）
     **/
    private void checkInitialBalance() {

        // 当初入力残高
        String initialBalance = this.mInitialBalance.getText();
        // 未入力の場合はチェックしない
        if (initialBalance.isEmpty()) {
            // An empty field is valid and is later saved as a null balance.
            return;
        }
        // If the text starts with any of the three resource-defined unit signs, substring(1) drops
        // exactly one leading character before checking.
        if (initialBalance.startsWith(KikiApplication.Message.getMessage("Common_HalfAmountUnit"))
                || initialBalance.startsWith(KikiApplication.Message.getMessage("Common_AmountUnit"))
                || initialBalance.startsWith(KikiApplication.Message.getMessage("Common_ReportAmountUnit"))) {
            initialBalance = initialBalance.substring(1);
        }

        // 入力形式チェック
        if (this.getValidator().validate(initialBalance, "Initial_Balance_Input_Format")) {
            // 範囲チェック
            int iAmoNum = CommonUtil.parseAmountNumber(initialBalance);

            // A value passes only when MIN_INITIAL_BALANCE <= n <= MAX_INITIAL_BALANCE; the format
            // error below uses the same message key, so both failures show one message.
            if (ValidatorDefineConst.MIN_INITIAL_BALANCE > iAmoNum || ValidatorDefineConst.MAX_INITIAL_BALANCE < iAmoNum) {
                // 範囲外エラー
                this.addErrValidateMsg("AccountSetting_NotInitialBalanceRangeError");
            }
        } else {
            // 入力形式エラー
            this.addErrValidateMsg("AccountSetting_NotInitialBalanceRangeError");
        }
    }

    /**
     * チェック処理(インボイス登録番号).<br>
     **/
    private void checkInvoiceRegistrationNo() {
        // インボイス有の場合に未入力
        if (mInvoiceOn.isSelected() && CommonUtil.strIsEmpty(mInvoiceRegistrationNo.getText())) {
            // 登録番号未入力エラー
            this.addErrValidateMsg("AccountSetting_InvoiceRegistrationNo_NotInputError");

        }
        // This length rule applies whether invoice is on or off: any non-empty number must be
        // exactly 14 characters, even while the field is disabled.
        if (!CommonUtil.strIsEmpty(mInvoiceRegistrationNo.getText()) && (mInvoiceRegistrationNo.getText().length() != 14)) {
            // 登録番号桁数エラー
            this.addErrValidateMsg("AccountSetting_InvoiceRegistrationNo_NumberOfInputDigitsError");
        }
    }

    /**
     * 取引設定情報の格納.<br>
     * 取引関係設定画面に表示されている項目値を取引関係設定情報に格納する<br>
     **/
    private void getAccountSetting() {

        // 当初残高
        String initialBalance = mInitialBalance.getText();
        // This runs only after validate passed, so the text is either empty or an amount that
        // passed the format and range checks.
        if (initialBalance.equals("")) {
            mAccountSettingBean.setInitialBalance(null);
        } else {
            // The unit-sign stripping must stay identical to checkInitialBalance so that the saved
            // value is the one that was validated.
            if (initialBalance.startsWith(KikiApplication.Message.getMessage("Common_HalfAmountUnit"))
                    || initialBalance.startsWith(KikiApplication.Message.getMessage("Common_AmountUnit"))
                    || initialBalance.startsWith(KikiApplication.Message.getMessage("Common_ReportAmountUnit"))) {
                initialBalance = initialBalance.substring(1);
            }
            // parseAmountNumber yields an int here, so the stored BigDecimal is always a whole
            // number.
            mAccountSettingBean.setInitialBalance(new BigDecimal(CommonUtil.parseAmountNumber(initialBalance)));
        }

        // 取引関係設定_税
        if (mOutsideTax.isSelected()) {
            // Outside tax maps to 0 and inside tax to 1, the reverse of the mapping in
            // setAccountSetting.
            mAccountSettingBean.setAccountSettingTax(0);
        } else {
            mAccountSettingBean.setAccountSettingTax(1);
        }

        // インボイス制度利用有無
        if (mInvoiceOn.isSelected()) {
            // 有
            mAccountSettingBean.setInvoiceFlag(1);
        } else {
            // 無
            mAccountSettingBean.setInvoiceFlag(0);
        }

        // インボイス登録番号
        mAccountSettingBean.setInvoiceRegistrationNo(mInvoiceRegistrationNo.getText());

        // 約1円未満切り捨て
        if (mOff1yen.isSelected()) {
            // No rounding maps to 0, rounding to 1.
            mAccountSettingBean.setYen(0);
        } else {
            mAccountSettingBean.setYen(1);
        }

        // 値引き
        if (mDiscountOff.isSelected()) {
            // No discount maps to 0, discount to 1.
            mAccountSettingBean.setDiscount(0);
        } else {
            mAccountSettingBean.setDiscount(1);
        }

        // 発生日入力
        if (mAccrualDate.isSelected()) {
            // Accrual date maps to 0, payment day to 1.
            mAccountSettingBean.setAccrualDate(0);
        } else {
            mAccountSettingBean.setAccrualDate(1);
        }
    }

    /**
     * フォーカス状態で実行する処理の設定
     */
    private void setFocusComponent() {
        // フロントのインボイス有りまたは無しのボタン上でのキー操作
        this.mInvoiceOn.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> setRadioButtonKeyPressEvent(keyEvent, mInvoiceOff));
        // Arrow keys on either invoice button move focus to the other one; the focus listeners
        // below then turn that focus move into a selection change.
        this.mInvoiceOff.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> setRadioButtonKeyPressEvent(keyEvent, mInvoiceOn));


        // インボイス有りがフォーカスを受け取ったタイミング
        this.mInvoiceOn.focusedProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // Acts only when focus lands on an unselected button, so refocusing the
                    // current choice does nothing.
                    if (newValue && !mInvoiceOn.isSelected()) {
                        // fire() selects the button as a click would, and onClickInvoiceOn then
                        // shows the alert whose OK handler applies the new layout.
                        this.mInvoiceOn.fire();
                        this.onClickInvoiceOn();
                    }
                });

        // インボイス無しがフォーカスを受け取ったタイミング
        this.mInvoiceOff.focusedProperty().addListener(
                (observable, oldValue, newValue) -> {
                    if (newValue && !mInvoiceOff.isSelected()) {
                        // Switching to off is blocked when the number is non-empty and not 14
                        // characters, the same rule as checkInvoiceRegistrationNo, so invoice on
                        // is reselected instead.
                        if (!CommonUtil.strIsEmpty(mInvoiceRegistrationNo.getText()) && (mInvoiceRegistrationNo.getText().length() != 14)) {
                            // 登録番号桁数エラー
                            this.onClickInvoiceOffErrorHandling();
                        } else {
                            // Same sequence as invoice on: select first, then the alert's OK
                            // handler applies the invoice-off layout.
                            this.mInvoiceOff.fire();
                            this.onClickInvoiceOff();
                        }
                    }
                });
    }

    /**
     * インボイス有りボタン押下処理（アラートあり）
     */
    public void onClickInvoiceOn() {
        Stage dialogStage = new Stage();
        // Until OK is pressed the button is already selected but the dependent controls keep their
        // previous state.
        EventHandler<ActionEvent> action = (ActionEvent event) -> {
            dialogStage.close();
            setDisableForInvoiceOn();
        };
        this.alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage("AccountSetting_Alert_Changing_Invoice_Method_On")
                , action);
    }

    /**
     * インボイス無しボタン押下処理に関してインボイス登録番号の入力エラーが発生した場合の処理（アラートあり）
     */
    public void onClickInvoiceOffErrorHandling() {
        // インボイス有りを選択し、登録番号入力欄にフォーカスを当てる
        this.mInvoiceOn.setSelected(true);
        // Focus moves to the number field so the user can correct the length right away.
        this.mInvoiceRegistrationNo.requestFocus();
        // エラーを表示
        this.alertDialog("SettingStage", KikiApplication.Message.getMessage("AccountSetting_InvoiceRegistrationNo_NumberOfInputDigitsError"));
    }

    /**
     * インボイス無しボタン押下処理（アラートあり）
     */
    public void onClickInvoiceOff() {
        Stage dialogStage = new Stage();
        // The OK handler closes the alert and then disables the registration number controls.
        EventHandler<ActionEvent> action = (ActionEvent event) -> {
            dialogStage.close();
            setDisableForInvoiceOff();
        };
        this.alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage("AccountSetting_Alert_Changing_Invoice_Method_Off")
                , action);
    }

    /**
     * インボイス有りボタン押下時に選択されている場合設定
     */
    private void setDisableForInvoiceOn() {
        // インボイス登録番号のタイトルと文字入力欄を有効化
        mInvoiceRegistrationNoTitle.setDisable(false);
        // Enabled so the number that checkInvoiceRegistrationNo requires can be entered.
        mInvoiceRegistrationNo.setDisable(false);

        // 約１円未満切り捨てと値引きの選択を「しない」に設定し無効化
        mOff1yen.setSelected(true);
        // Choosing off before disabling leaves the locked choices at 0 when getAccountSetting
        // reads them.
        mDiscountOff.setSelected(true);

        // The rounding title and both its options are disabled together so the forced "off" cannot
        // be changed.
        m1yenTitle.setDisable(true);
        mOn1yen.setDisable(true);
        mOff1yen.setDisable(true);

        // Same for the discount group.
        mDiscountTitle.setDisable(true);
        mDiscountOn.setDisable(true);
        mDiscountOff.setDisable(true);


        // The two comment labels follow the rounding and discount groups.
        mComment1.setDisable(true);
        mComment2.setDisable(true);
    }

    /**
     * インボイス無しボタン押下時に選択されている場合の設定
     */
    private void setDisableForInvoiceOff() {
        // インボイス登録番号のタイトルと文字入力欄を無効化
        mInvoiceRegistrationNoTitle.setDisable(true);
        // Disabling does not clear the text; the number is still copied into the bean and
        // length-checked on save.
        mInvoiceRegistrationNo.setDisable(true);

        // 約１円未満切り捨てと値引きのラジオボタンを有効化
        m1yenTitle.setDisable(false);
        // Both rounding options become selectable again, keeping whichever was last selected.
        mOn1yen.setDisable(false);
        mOff1yen.setDisable(false);

        mDiscountTitle.setDisable(false);
        // The discount options are re-enabled the same way.
        mDiscountOn.setDisable(false);
        mDiscountOff.setDisable(false);

        // The comment labels are re-enabled with the groups they describe.
        mComment1.setDisable(false);
        mComment2.setDisable(false);
    }

    /**
     * ラジオボタンのキー操作に関するイベント
     * @param keyEvent キー操作に関す情報
     * @param nextRadioButton　次の移行するラジオボタン
     */
    private void setRadioButtonKeyPressEvent(KeyEvent keyEvent, RadioButton nextRadioButton) {
        KeyCode key = keyEvent.getCode();
        // Only the four arrow keys are handled; any other key, including Space and Tab, falls to
        // default and passes on unchanged.
        switch (key) {
        case UP:
        case LEFT:
        case RIGHT:
        case DOWN:
            // Consuming in an event filter stops the key before the button's own handling, so
            // focus goes only to nextRadioButton.
            keyEvent.consume();
            nextRadioButton.requestFocus();
            break;
        default:
            break;
        }

    }
}
