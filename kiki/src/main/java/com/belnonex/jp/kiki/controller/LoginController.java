/*
 * Runs the login screen for two cases: first sign-in, where closing the screen ends the
 * application, and user switching, where the switch user id is prefilled and cancelling restores
 * the earlier credentials. An online attempt copies the typed credentials into the shared AuthInfo
 * and authenticates against the hospital cell in a LoginTask on a background thread. Back on the
 * JavaFX thread, login() then runs the version checks, loads hospital settings through loginExec,
 * handles terms agreement, syncs master data, looks up the staff record and opens the reception
 * list. An offline attempt compares an MD5 of the password with the local value and opens the main
 * menu. Online and offline failures share mRetryTimes. setDisable locks the inputs while work
 * runs, and the failure paths unlock them again.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AppCellModel;
import com.belnonex.jp.kiki.model.DataStructureVersionModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.GroupSyncTask;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.SyncManageTask;
import com.belnonex.jp.kiki.view.EnvironmentSettingView;
import com.belnonex.jp.kiki.view.KikiBaseView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.commons.lang.time.DateUtils;
import org.json.simple.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * ログイン画面Controllerクラス
 * 
 */
public class LoginController extends KikiBaseController implements Initializable {

    /**
     * ユーザーIDラベル
     */
    @FXML
    protected Label mUserIdLabel;

    /**
     * ユーザーID
     */
    @FXML
    protected TextField mUserId;

    /**
     * パスワード
     */
    @FXML
    protected PasswordField mPassword;

    /**
     * 契約番号とオフラインログインチェックボックスが含まれるHboxエリア
     */
    @FXML
    protected HBox mContractNoBox;

    /**
     * 契約番号
     */
    @FXML
    protected TextField mContractNo;

    /**
     * 確定ボタン
     */
    @FXML
    protected EnterKeyEnableButton mLoginButton;

    /**
     * 取消ボタン
     */
    @FXML
    protected EnterKeyEnableButton mCancelButton;

    /**
     * 取消ボタンのアンカーペイン
     */
    @FXML
    protected AnchorPane mAnchorCancelButton;

    /**
     * エラーメッセージ
     */
    @FXML
    protected Label mErrorMsg;

    /**
     * システム情報
     */
    @FXML
    protected WebView mSystemInfo;

    /**
     * システム情報のWebEngine
     */
    protected WebEngine mSystemInfoEngine;

    /**
     * リトライ回数
     */
    protected int mRetryTimes;

    /**
     * 医療機関情報
     * [groupNoを含む]
     */
    protected HospitalBean mHospBean = new HospitalBean();

    /**
     * 病院用クラウドセルの正否フラグ
     */
    private boolean mIsAuthHospitalCell;

    /**
     * 認証情報
     * ユーザ切替時に元のログインユーザの認証情報を退避する
     */
    private AuthInfo mAuthInfo;

    /**
     * 切替ユーザーID
     * ユーザ切替時のみ値が設定される。
     */
    private String mExchangeUerId;

    @FXML
    private HeaderController mHeaderController;

    /**
     * 現アプリバージョンのチェック結果を保持するフラグ
     * サーバの現在のバージョンよりアプリのバージョンが低い場合にfalse
     */
    private boolean mCurrentVersionCheckResult = true;

    /**
     * オフラインログインチェックボックス
     */
    @FXML
    private EnterKeyEnableCheckBox mOfflineCheckBox;

    /**
     * コントローラクラスの初期化処理を行う。
     * 
     * @param url URL
     * @param resources リソースバンドル
     */
    @Override
    public void initialize(final URL url, final ResourceBundle resources) {

        // The finally block writes the end-of-initialize log line even if a setup step throws. The
        // exception still propagates to the FXML loader that calls initialize.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // init is final and only delegates to the base controller's initialize, so subclasses
            // cannot replace or skip this step.
            init(url, resources);

            // ユーザ切替ユーザのユーザID
            mExchangeUerId = KikiApplication.LoginUser.getShiftDisplayBean().getExchangeUserId();

            // 認証情報の退避
            mAuthInfo = KikiApplication.getAuthInfo();

            // 認証情報の初期化
            KikiApplication.setAuthInfo(new AuthInfo());

            // Each new screen starts the counter at zero. Online and offline attempts add to the
            // same counter, so two failures of one kind and one of the other also reach the limit
            // of three.
            mRetryTimes = 0;

            // mTitle comes from the base controller. It names this screen in every audit entry
            // written here.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            // 初回起動時
            if (mExchangeUerId.isEmpty()) {

                // 定期同期時間初期化
                GroupSyncTask.setSyncTime(0);

            } else {

                // ユーザー選択のテキストフィールドは隠す
                this.mUserIdLabel.setVisible(false);
                // In switch mode the user id is fixed to the user chosen in the header. It is
                // written into the hidden field, so validate and setAuthInfo read it exactly like
                // a typed value.
                this.mUserId.setText(mExchangeUerId);
                this.mUserId.setVisible(false);

                // In switch mode the buttons are relabelled OK and Cancel, and the cancel pane's
                // style class is swapped from img-logout to img-cancel. Cancelling here only
                // closes the popup instead of ending the application.
                mLoginButton.setText(KikiApplication.Message.getMessage("Common_OK"));
                mCancelButton.setText(KikiApplication.Message.getMessage("Common_Cancel"));
                mAnchorCancelButton.getStyleClass().removeAll("img-logout");
                mAnchorCancelButton.getStyleClass().add("img-cancel");
            }

            // 契約番号とオフラインログインを表示、非表示を切り替える
            String contractNo = ConfigurationAccess.getConfig("contractNo");
            // A configured contract number other than the literal dummyHospitalContractNo is
            // filled into the field and its box is hidden, so validate still finds a value. The
            // offline checkbox is made visible only in this case.
            if (contractNo != null && !contractNo.equals("dummyHospitalContractNo")) {

                mContractNo.setText(contractNo);
                mContractNoBox.setVisible(false);
                mOfflineCheckBox.setVisible(true);
            } else {
                // With no configured number, or with that literal, the offline option stays hidden
                // and the user must type the contract number.
                mOfflineCheckBox.setVisible(false);
            }

            // システム情報
            initSystemInfo();

            // 表示後フォーカスを当てるために遅延処理
            Platform.runLater(new Runnable() {

                // runLater defers the focus request until after the scene has been shown. A
                // request made during initialize, before the nodes are in a visible window, would
                // not take effect.
                @Override
                public void run() {
                    // On first launch focus goes to the user id. In switch mode the id field is
                    // hidden and prefilled, so focus goes to the password.
                    if (mExchangeUerId.isEmpty()) {
                        // ユーザIDにフォーカス
                        mUserId.requestFocus();
                    } else {
                        // パスワードにフォーカス
                        mPassword.requestFocus();
                    }
                }
            });

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

    }

    /**
     * システム情報初期化処理
     */
    private void initSystemInfo() {
        // This is the address of the system information page shown in the embedded WebView. If it
        // is missing or empty, a local message page is loaded instead, and no load listener or
        // alert handler is installed.
        final String url = ConfigurationAccess.getConfig("system_info");

        if (url == null || url.equals("")) {
            // 未設定の場合
            mSystemInfo.getEngine().loadContent(
                    CommonUtil.createHTML(KikiApplication.Message.getMessage("Login_SystemInfoNothing")));
        } else {
            // The state listener is attached before load() is called below, so it sees this load's
            // SUCCEEDED or FAILED transition.
            mSystemInfo.getEngine().getLoadWorker().stateProperty()
                    .addListener(new ChangeListener<Worker.State>() {
                        @Override
                        public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState,
                                final Worker.State newState) {
                            // After a successful load, each anchor that has an href is rewritten
                            // to javascript:alert(...), with the original URL escaped as a script
                            // string. A click inside the view then fires the onAlert handler below
                            // instead of navigating in place.
                            if (newState == Worker.State.SUCCEEDED) {
                                Document doc = mSystemInfo.getEngine().getDocument();
                                NodeList nodeLista = doc.getElementsByTagName("a");
                                for (int i = 0; i < nodeLista.getLength(); i++) {
                                    HTMLAnchorElement anchor = null;
                                    if (nodeLista.item(i) instanceof HTMLAnchorElement) {

                                        anchor = (HTMLAnchorElement) nodeLista.item(i);
                                        // Anchors without an href are left as they are.
                                        if (anchor.getHref() != null) {
                                            // aタグの場合、onClickイベントを補足するためhrefの値を変更する
                                            anchor.setHref("javascript:alert('" + TermsOfServiceDialogController.toScriptString(anchor.getHref()) + "')");
                                        }
                                    }
                                }
                            } else if (newState == Worker.State.FAILED) {
                                // 接続エラーの場合、新規ウィンドウが開かれない。
                                // そのため、画面内に接続できない旨表示する。
                                if (CommonUtil.isMac()) {
                                    // On macOS a failed page is simply hidden. On other platforms
                                    // an error message page is loaded into the same view.
                                    mSystemInfo.setVisible(false);
                                } else {
                                    mSystemInfo.getEngine().loadContent(
                                            CommonUtil.createHTML(KikiApplication.Message
                                                    .getMessage("Login_SystemInfoError")));
                                }
                                // The load worker's exception may be null. In that case an empty
                                // message and a null throwable are logged.
                                final Throwable th = mSystemInfo.getEngine().getLoadWorker().getException();
                                LogUtil.getInstance().AppLog.error(
                                        KikiApplication.Message.getMessage("Log_FailGetSystemInfo"),
                                        th == null ? "" : th.getMessage(), th);

                            }
                        }
                    });
            mSystemInfo.getEngine().load(url);
            // The alert data is the original link URL taken from a rewritten anchor. It is opened
            // with CommonUtil.startBrowser, and any exception from that call is shown in an alert
            // dialog instead of propagating.
            mSystemInfo.getEngine().setOnAlert(new EventHandler<WebEvent<String>>() {
                @Override
                public void handle(final WebEvent<String> event) {
                    try {
                        CommonUtil.startBrowser(event.getData());
                    } catch (Exception e) {
                        alertDialog("PopupStage",
                                KikiApplication.Message.getMessage("Login_SystemInfoBrowserError"));
                    }
                }
            });
            // With the context menu disabled, right-clicking the page shows no built-in WebView
            // menu.
            mSystemInfo.setContextMenuEnabled(false);
        }
    }

    /**
     * コントローラクラスの初期化処理を行う。
     * @param url URL
     * @param resources リソースバンドル
     */
    protected final void init(final URL url, final ResourceBundle resources) {
        super.initialize(url, resources);
    }

    /**
     * ログインボタン押下処理。
     * 
     * @param ev ActionEvent
     */
    @FXML
    public void onClickLoginButton(final ActionEvent ev) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLoginButton));

        // validate reports only the first empty field. It stops the attempt before any credential
        // is copied into AuthInfo.
        if (!validate()) {
            return;
        }

        // 認証情報を設定
        setAuthInfo(mContractNo.getText());

        // オフラインログイン
        if (mOfflineCheckBox.selectedProperty().get()) {

            // 確認ダイアログ
            final Stage dialogStage = new Stage();

            // Offline login runs only from this confirmation dialog's action, which closes the
            // dialog first. The credentials were already copied into AuthInfo above.
            final EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                public void handle(final ActionEvent event) {
                    dialogStage.close();
                    offlineLogin();
                }
            };

            confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Login_ConfirmOfflineLogin"),
                    action);

        } else {

            // onlineLogin returns as soon as LoginTask has started. The END audit entry below is
            // therefore written before authentication finishes.
            onlineLogin();
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton));

    }

    /**
     * ログインユーザ情報初期化処理。
     * 
     * @param staffBean {@link StaffBean}
     */
    private void initLoginUserInfo(StaffBean staffBean) {
        // ログインユーザ情報初期化
        KikiApplication.LoginUser.clearShiftDisplayBean();
        // Copies the staff record's name, user id, table id and role into the global LoginUser.
        // clearShiftDisplayBean runs first so that switch-related state from the previous user is
        // discarded.
        KikiApplication.LoginUser.setUserName(staffBean.getName()); // 担当者氏名
        KikiApplication.LoginUser.setUserId(staffBean.getUserId()); // ユーザID
        KikiApplication.LoginUser.setId(staffBean.getId()); // ユーザテーブルID
        KikiApplication.LoginUser.setRole(staffBean.getRole()); // 権限(ロール)

        // 検索条件を再度読み込むため、保持している検索条件をクリア
        KikiApplication.LoginUser.clearSearchCondition();
        // With the exchange id empty again, the next time this screen is built, initialize treats
        // it as a first launch unless the header sets a new id.
        KikiApplication.LoginUser.getShiftDisplayBean().setExchangeUserId("");
        // KARTE等のPDF保存先デフォルトをデスクトップにしておく
        KikiApplication.LoginUser.setKartePrintSavePath(System.getProperty("user.home") + "/Desktop");
    }

    /**
     * ログインユーザ認証情報初期化処理。
     * 
     * @param contractNo 契約番号
     */
    @FXML
    public void setAuthInfo(String contractNo) {
        // Writes into whatever AuthInfo is current. After initialize this is the fresh instance,
        // so the original saved in mAuthInfo is untouched and can still be restored on cancel.
        AuthInfo authInfo = KikiApplication.getAuthInfo();
        authInfo.setLoginId(mUserId.getText());
        authInfo.setLoginPassword(mPassword.getText());
        // Log entries from here on carry the typed user id, with the contract number as the
        // hospital id. offlineLogin later replaces the id with one that has an -OFFLINE suffix.
        LogUtil.getInstance().setLoginId(mUserId.getText());
        LogUtil.getInstance().setHospitalId(contractNo);
    }

    /**
     * 活性非活性切り替え.
     * 
     *
     * @param disable trueで非活性
     */
    protected void setDisable(boolean disable) {

        // All inputs, both buttons and the offline checkbox are toggled together, so a second
        // attempt cannot start while one is running.
        mUserId.setDisable(disable);
        mPassword.setDisable(disable);
        mContractNo.setDisable(disable);
        mLoginButton.setDisable(disable);
        mCancelButton.setDisable(disable);
        mOfflineCheckBox.setDisable(disable);

        // The configuration is read again on every call, using the same rule as initialize, so the
        // contract box stays hidden whenever a usable number is configured.
        if (ConfigurationAccess.getConfig("contractNo") != null
                && !ConfigurationAccess.getConfig("contractNo").equals("dummyHospitalContractNo")) {
            mContractNoBox.setVisible(false);
        }

        // Disabling removes the cancel button from tab order and shows the wait cursor. Enabling
        // restores both and moves focus back to the user id. Both branches need the button to be
        // attached to a scene, because getScene() is used directly.
        if (disable == true) {
            mCancelButton.setFocusTraversable(false);
            mLoginButton.getScene().setCursor(Cursor.WAIT);
        } else {
            mCancelButton.setFocusTraversable(true);
            mUserId.requestFocus();
            mLoginButton.getScene().setCursor(Cursor.DEFAULT);
        }

    }

    /**
     * ログイン共通処理
     * 
     * @throws Exception 例外
     * @return 判定結果 true:ログイン継続 / false:ログイン不可
     */
    protected boolean loginExec() throws Exception {

        // ダミーバージョン未設定の場合、アプリバージョンをチェックする
        if (ConfigurationAccess.getConfig("dummy_version") == null) {

            // アプリバージョン管理セルから取得
            AppCellModel model = new AppCellModel();
            // The version checks run only when dummy_version is not configured. If it is set, both
            // checks are skipped and mCurrentVersionCheckResult keeps its previous value. If the
            // JSON lacks the expected entry, the following get on null throws, and login() reports
            // that as a failed login.
            JSONObject json = model.getCommonAppVersion();
            JSONObject commonVersionJson = (JSONObject) json.get("anirecef_receptor");

            String commonMinVersion = (String) commonVersionJson.get("min_version");
            String commonCurrentVersion = (String) commonVersionJson.get("current_version");
            String ownVersion = KikiApplication.getVersion();

            // When compareAppVersion fails against the server minimum, the login stops. A dialog
            // is shown whose OK stops any auto-update task, closes the popup and the main stage,
            // and sets the close flag.
            if (!CommonUtil.compareAppVersion(ownVersion, commonMinVersion)) {
                // サーバの最小バージョンよりアプリのバージョンが低い場合、
                // アプリケーションを終了させる
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailAppVersionInfo"),
                        "アプリ内バージョン：" + ownVersion + ", アプリセル内バージョン：" + commonMinVersion);
                // The audit END entry is written here because this attempt ends with the dialog.
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton),
                        KikiApplication.Message.getMessage("Log_FailAppVersionInfo"));

                // ダイアログ
                final Stage dialogStage = new Stage();
                EventHandler<ActionEvent> action = null;
                action = new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        dialogStage.close();
                        // 自動アップデート処理を停止する
                        if (KikiApplication.getUpdateTask() != null) {
                            // The update task is told to stop before the windows close.
                            KikiApplication.getUpdateTask().setProcFlag(false);
                        }

                        // アプリを終了させる
                        closeDisplay("PopupStage");
                        closeDisplay("mainStage");
                        KikiApplication.setCloseFlag(true);
                    }
                };

                // 強制クローズイベント
                EventHandler<WindowEvent> closeEvent = null;
                // Consuming the close request means the window's close button and ESC cannot
                // dismiss the dialog. OK is the only way out.
                closeEvent = new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        // ESCでダイアログクローズするイベントをキャンセル
                        event.consume();
                    }
                };
                dialogStage.setOnCloseRequest(closeEvent);

                // ダイアログを表示
                DialogManager.alertDialog(dialogStage, KikiBaseView.getLastShownStageName(),
                        KikiApplication.Message.getMessage("Login_AppVersionError"), action);

                // false makes login() re-enable the inputs behind the dialog.
                return false;
            }

            // Being below the server's current version does not stop the login. The flag is only
            // stored on the shift display bean at the end of login().
            if (!CommonUtil.compareAppVersion(ownVersion, commonCurrentVersion)) {
                // サーバの現在のバージョンよりアプリのバージョンが低い場合
                mCurrentVersionCheckResult = false;
            }

        }

        // 病院情報取得
        final HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());

        // 病院データ更新
        hospitalModel.updateHospitalData();

        // updateHospitalData runs first, so getHospitalData returns the refreshed record. The
        // settings below are then copied from it into global application state.
        mHospBean = hospitalModel.getHospitalData();
        KikiApplication.setGroupNo(mHospBean.getGroupNo());

        // グループ無効フラグが設定されている場合
        if (KikiApplication.getGroupInvalidFlag().equals("1")) {
            // The group-invalid flag "1" overrides the hospital's group number with 0, whatever
            // the record holds. Report output and full karte download are taken from local
            // configuration, not from the hospital record.
            KikiApplication.setGroupNo(0);
        }

        // 顧客統一番号設定
        KikiApplication.setCustomerUniformNumber(mHospBean.getCustomerUniformNumberSetting());

        // メール通知
        KikiApplication.setMailNotify(mHospBean.getMailNotifySetting());

        // 一極集中
        KikiApplication.setCentralizedCustomerGroupNo(mHospBean.getCentralizedCustomerGroupNo());

        // 健診結果取込方法
        KikiApplication.setExamFetchOption(mHospBean.getExamFetchOption());

        //外部健診
        KikiApplication.setExtExamOption(mHospBean.getExtExamOption());

        // レポート出力有無
        KikiApplication.setReportOutputOption(ConfigurationAccess.getConfig("report_output_option"));

        // 全カルテ取込設定有無
        KikiApplication.setAllKarteDownloadOption(ConfigurationAccess.getConfig("all_karte_download_option"));

        // ワオンID連携有無
        KikiApplication.setWaonIdSetting(mHospBean.getWaonIdSetting());

        // FCR健診結果取込
        KikiApplication.setFcrExamOption(mHospBean.getFcrExamOption());

        // アニコムGO連携
        KikiApplication.setAnicomGoOption(mHospBean.getAnicomGoOption());

        // 病院IDを設定
        KikiApplication.LoginUser.setHospitalId(mHospBean.getLicenseId());

        // ユーザーエージェント情報設定
        KikiApplication.KikiDao.setUserAgent();

        // ペットhr利用状態取得
        if (!checkServiceStatus()) {

            // The status code selects the message. "002" gives Login_Status_Stop, "001" or "999"
            // give Login_Status_Delete, and anything else gives Login_ConnectError, including the
            // empty code from a malformed status. For example, a code of "003" ends with the
            // connect error message.
            String strMessageId = "";

            // 利用停止の場合
            if (getServiceCode().equals("002")) {
                strMessageId = "Login_Status_Stop";
            } else {
                // 無償解除or削除予定の場合
                if (getServiceCode().equals("999") || getServiceCode().equals("001")) {
                    strMessageId = "Login_Status_Delete";
                } else {
                    // 未契約or不正な値
                    strMessageId = "Login_ConnectError";
                }
            }

            final Stage dialogStage = new Stage();

            // The alert's OK closes the dialog, the popup and the main stage, and sets the close
            // flag, just like getAlertDialogAction.
            final EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                public void handle(final ActionEvent event) {
                    dialogStage.close();

                    // アプリを終了する
                    closeDisplay("PopupStage");
                    closeDisplay("mainStage");
                    KikiApplication.setCloseFlag(true);
                }
            };

            // アラートダイアログ
            alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(strMessageId), action);
            LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage(strMessageId), "");
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton),
                    KikiApplication.Message.getMessage(strMessageId));

            // false makes login() re-enable the inputs while the alert stays open.
            return false;
        }

        // true lets login() go on to the terms check and the master sync.
        return true;
    }

    /**
     * 利用契約のステータスチェック
     * @return 判定結果 true:利用可能 / false:利用不可
     */
    private boolean checkServiceStatus() {
        // Only the exact code "000" counts as usable. An empty code or any other value returns
        // false.
        boolean serviceEnable = false;

        if (getServiceCode().equals("000")) {
            // ペットhr利用中
            serviceEnable = true;
        }

        return serviceEnable;
    }
    
    /**
     * ペットhr利用状態コード取得
     * @return "000":ペットhr利用中
     *         "001、999":ペットhr無償解除 or 削除予定
     *         "002":ペットhr利用停止中
     */
    private String getServiceCode(){
        // The code is whatever follows the first three characters of the status, since
        // "601".length() is 3. An empty status, or one shorter than three characters, yields "". A
        // status of exactly three characters also yields an empty substring. For example, "XYZ002"
        // yields "002".
        String serviceCode = "";

        // ペットhr利用状態から取得
        if (mHospBean.getPethrServiceStatus().equals("")
                || mHospBean.getPethrServiceStatus().length() < "601".length()) {
            // ペットhr利用状態不正
            serviceCode = "";
        } else {
            // ペットhr利用状態コードを取得
            serviceCode = mHospBean.getPethrServiceStatus();
            serviceCode = serviceCode.substring("601".length());
        }
        
        return serviceCode;
    }

    /**
     * 認証処理
     * 
     * @throws ApiException APIコール失敗の際に発生
     * @return レスポンスコード
     */
    protected String authentication() throws ApiException {

        // Starts as "200" and stays that way when authHospitalCell returns normally. Any
        // ApiException replaces it with that exception's code string. LoginTask.succeeded compares
        // the result with "401" and "404".
        String responsCode = "200";

        try {
            // The flag is set before the call, so if the call throws, succeeded can tell that a
            // 404 came from hospital cell authentication and show the contract number error.
            mIsAuthHospitalCell = false;

            // 病院用クラウドセルの認証を行う
            mIsAuthHospitalCell = true;
            KikiApplication.KikiDao.authHospitalCell();

        } catch (ApiException e) {
            responsCode = e.getCode();

            // A 401 is logged as a warning without a stack trace. Any other code is logged as an
            // error with its trace.
            if (responsCode.equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                // 認証エラー発生
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage());
            } else {
                // それ以外はスタックトレースを出力する
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
            }
        }
        // API failures come back as a code, not an exception. Other exceptions leave the method
        // and make LoginTask fail.
        return responsCode;
    }

    /**
     * 取消ボタン押下処理。
     * 
     * @param ev ActionEvent
     */
    @FXML
    public void onClickCancelButton(final ActionEvent ev) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // 初回起動時
        if (mExchangeUerId.isEmpty()) {
            // On first launch, cancelling closes the popup and the main stage and sets the close
            // flag. In switch mode the other branch restores the AuthInfo saved in initialize,
            // clears the exchange id, refreshes the header combo box, and closes only the popup.
            // That branch casts the parent controller to HeaderController, so the cast throws with
            // any other parent.
            closeDisplay("PopupStage");
            // アプリ終了
            closeDisplay("mainStage");

            KikiApplication.setCloseFlag(true);

        } else {

            // 退避しておいた認証情報を復元する
            KikiApplication.setAuthInfo(mAuthInfo);

            // ユーザ切替ユーザのユーザID
            KikiApplication.LoginUser.getShiftDisplayBean().setExchangeUserId("");

            // ユーザー切替のコンボボックスのアイテム再設定
            ((HeaderController) getParentController()).setUserComboBox();

            // モーダルで開いたログイン画面を閉じるのみ
            closeDisplay("PopupStage");
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));

    }

    /**
     * ログイン画面 バリデーション処理
     *
     * @return 判定結果 true:正常 / false:異常
     */
    protected boolean validate() {
        // ユーザID
        if (mUserId.getLength() == 0) {
            // Fields are checked in order: user id, password, contract number. Only the first
            // empty one is reported. The error label is not cleared when all fields are filled;
            // onlineLogin clears it.
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_UserIdNotInputError"));
            return false;
        }
        // パスワード
        if (mPassword.getLength() == 0) {
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_PassWordNotInputError"));
            return false;
        }
        // 契約番号
        if (mContractNo.getLength() == 0) {
            // The contract field may be hidden, but initialize prefills it when a usable number is
            // configured. This check therefore fails only when the number has to be typed.
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ContractNoNotInputError"));
            return false;
        }
        return true;
    }

    /**
     * アプリの定期同期処理を開始します
     */
    protected void startSyncTask() {
        // 60000 is used when sync_interval is absent. The shorter of it and group_sync_interval
        // wins; for example, 120000 and 30000 give 30000. A non-numeric value makes Long.valueOf
        // throw NumberFormatException, which the master sync catch in login() reports as a failed
        // login.
        long intervalTime = 60000;

        // 自医療機関の定期同期時間
        String tempMyTime = ConfigurationAccess.getConfig("sync_interval");
        if (tempMyTime != null) {
            intervalTime = Long.valueOf(tempMyTime);
        }

        // グループ医療機関の定期同期時間
        String tempGroupTime = ConfigurationAccess.getConfig("group_sync_interval");
        if (tempGroupTime != null) {
            final long groupHospitalIntervalTime = Long.valueOf(tempGroupTime);
            if (intervalTime > groupHospitalIntervalTime) {
                // どちらか短い方からタイマーをセットする
                intervalTime = groupHospitalIntervalTime;
            }
        }

        // アプリの定期同期処理を開始します。
        SyncManageTask syncManageTask = new SyncManageTask(intervalTime);
        // The task is submitted to the application's polling service rather than started on a
        // thread here.
        KikiApplication.getPollingService().submit(syncManageTask);
    }

    /**
     * アラートダイアログのOKボタンを押下時の処理を取得します。
     * @param dialogStage
     * @return アラートダイアログのOKボタンを押下時の処理
     */
    private EventHandler<ActionEvent> getAlertDialogAction(final Stage dialogStage) {

        // This is the OK action shared by the fatal alerts. It closes the dialog, then the popup
        // and the main stage, and sets the close flag.
        final EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            public void handle(final ActionEvent event) {
                dialogStage.close();

                // アプリを終了する
                closeDisplay("PopupStage");
                closeDisplay("mainStage");
                KikiApplication.setCloseFlag(true);
            }
        };
        return action;
    }

    /**
     * オフライン用認証処理
     * 
     * @param id ユーザーID
     * @param pwd パスワード
     * @return 結果
     */
    private boolean authenticationOffline(String id, String pwd) {
        // Returns false in three cases. If the stored password lookup throws, it shows the
        // failed-login message and logs the error. If no stored value exists for the id, or if the
        // MD5 of the typed password differs from it, it shows the same authentication error for
        // both.
        boolean result = false;
        StaffModel model = new StaffModel(KikiApplication.getAuthInfo());
        String localPwd = null;
        try {
            localPwd = model.getOfflinePaswordByUserId(id);
        } catch (Exception e) {
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            return result;
        }
        if (localPwd == null) {
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_AuthenticationError"));
        } else if (!localPwd.equals(CommonUtil.stringToMD5(pwd))) {
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_AuthenticationError"));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * オフラインログイン処理
     */
    private void offlineLogin() {
        // The -OFFLINE suffix is set before authentication, so log entries from failed offline
        // attempts also carry it.
        LogUtil.getInstance().setLoginId(mUserId.getText() + "-OFFLINE");
        if (authenticationOffline(mUserId.getText(), mPassword.getText())) {
            // オフライン
            CommonDefineConst.AppKind = 11;
            
            // 入力を非活性にする
            setDisable(true);

            // A fresh bean is created, but the lookup below replaces it. The null check later only
            // catches a null returned by that lookup.
            StaffBean staffBean = new StaffBean();

            // スタッフ情報取得
            try {
                // If looking up the staff record for the typed id throws, an alert is shown whose
                // OK closes the application. The inputs are re-enabled behind it.
                staffBean = StaffModel.getStaffInfoByUserId(mUserId.getText(), 0);
            } catch (Exception e) {
                final Stage dialogStage = new Stage();
                alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage("Common_GetInfomationError"),
                        getAlertDialogAction(dialogStage));
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton),
                        KikiApplication.Message.getMessage("Log_FailDBConnectionStart"));
                setDisable(false);
                return;
            }

            // 医療機関情報取得(groupnoを含む)
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            try {
                // Unlike loginExec, the hospital record is only read here; updateHospitalData is
                // not called first. The exam, report, karte download and other option settings
                // that loginExec sets are not touched.
                mHospBean = hospitalModel.getHospitalData();
            } catch (Exception e) {
                final Stage dialogStage = new Stage();
                alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage("Common_GetInfomationError"),
                        getAlertDialogAction(dialogStage));
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton),
                        KikiApplication.Message.getMessage("Log_FailDBConnectionStart"));
                setDisable(false);
                return;
            }
            // The same group-invalid override as in loginExec: the flag "1" forces group number 0.
            KikiApplication.setGroupNo(mHospBean.getGroupNo());

            // グループ無効フラグ情報チェック
            if (KikiApplication.getGroupInvalidFlag().equals("1")) {
                KikiApplication.setGroupNo(0);
            }
            KikiApplication.setCustomerUniformNumber(mHospBean.getCustomerUniformNumberSetting());

            // メール通知
            KikiApplication.setMailNotify(mHospBean.getMailNotifySetting());

            // 一極集中
            KikiApplication.setCentralizedCustomerGroupNo(mHospBean.getCentralizedCustomerGroupNo());

            // ワオンID連携有無
            KikiApplication.setWaonIdSetting(mHospBean.getWaonIdSetting());

            // 病院IDを設定
            KikiApplication.LoginUser.setHospitalId(mHospBean.getLicenseId());

            // ユーザーエージェント情報設定
            KikiApplication.KikiDao.setUserAgent();

            // If the staff record is null, the user stays on this screen with an error. Otherwise
            // the popup closes and the main menu opens, not the reception list that online login
            // uses.
            if (staffBean != null) {
                // 初期化
                initLoginUserInfo(staffBean);

                closeDisplay("PopupStage");
                // メインメニューを描画する
                MainMenuView mainMenuView = new MainMenuView();
                mainMenuView.showMainMenu();
            } else {
                // 活性に戻す
                setDisable(false);
                mErrorMsg.setText(KikiApplication.Message.getMessage("Login_GetStaffInfoError"));
            }

        } else {
            // 活性に戻す
            setDisable(false);

            // リトライ回数チェック
            mRetryTimes++;
            // The third failure, counting online failures too, shows an alert whose OK closes the
            // application. The inputs were already re-enabled above.
            if (mRetryTimes >= 3) {

                final Stage dialogStage = new Stage();

                // アラートダイアログ
                alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage("Login_RetryCountOverError"),
                        getAlertDialogAction(dialogStage));
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton),
                        KikiApplication.Message.getMessage("Login_RetryCountOverError"));
            }
        }
    }

    /**
     * オンラインログイン処理
     */
    private void onlineLogin() {

        // 病院用セル名セット：プレフィックス + 契約番号のハッシュ値
        KikiApplication.KikiDao.setHostpitalCell(
                "pethr-anicom_receptor-hospital-" + CommonUtil.stringToMD5(mContractNo.getText()));

        // 仮で契約番号を病院IDとして保持しておく
        KikiApplication.LoginUser.setHospitalId(mContractNo.getText());

        // ユーザーエージェント情報設定
        KikiApplication.KikiDao.setUserAgent();

        // 入力を非活性にする
        setDisable(true);

        // Above, the hospital cell name was built as the fixed prefix plus the MD5 of the contract
        // number. The hospital id set from the contract number is replaced by the license id in
        // loginExec. Clearing the old error keeps a stale message from showing while the task
        // runs.
        mErrorMsg.setText("");

        // LoginTask runs authentication() on a plain new thread. JavaFX delivers its succeeded or
        // failed callback on the JavaFX thread, and the rest of the login continues there.
        final Task<String> task = new LoginTask();

        new Thread(task).start();

    }

    /**
     * ログインタスククラス
     *
     */
    private class LoginTask extends Task<String> {

        /**
         * 失敗処理
         */
        protected void failed() {

            // failed runs only when call() throws something other than ApiException, because
            // authentication catches that itself. It logs the error, shows the connect error and
            // re-enables the inputs, without counting a retry.
            this.getException().printStackTrace();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"),
                    this.getException().getMessage(), this.getException());
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ConnectError"));
            setDisable(false);
            super.failed();
        }

        /**
         * 成功処理
         */
        protected void succeeded() {

            // オンライン
            CommonDefineConst.AppKind = 10;
            // One stage is created up front and used by whichever dialog this callback shows.
            final Stage dialogStage = new Stage();

            // The value is the response code string returned by authentication().
            String resCode = this.getValue();

            if (resCode.equals("200")) {

                try {
                    // Compares this app's data structure version with the server's. An empty
                    // server value, or one lower than ours, needs the user's confirmation before
                    // login() runs; otherwise login() runs directly. For example, own 5 against
                    // "4" asks first, while against "5" or "6" it proceeds. A non-numeric server
                    // value makes parseInt throw, and the catch reports it as a version retrieval
                    // error.
                    final int ownVersion = KikiApplication.getDataStructureVersion();

                    final DataStructureVersionModel model = new DataStructureVersionModel();
                    String commonVersionStr = model.getPcsDataStructureVersionForLoginCheck();

                    if (commonVersionStr.isEmpty() || ownVersion > Integer.parseInt(commonVersionStr)) {

                        // OK continues with login(). Cancel and closing the window only re-enable
                        // the inputs.
                        EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
                            public void handle(final ActionEvent event) {
                                dialogStage.close();
                                login();
                            }
                        };

                        EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
                            public void handle(final ActionEvent event) {
                                dialogStage.close();
                                setDisable(false);
                            }
                        };

                        // ウィンドウを閉じる
                        EventHandler<WindowEvent> closeAction = new EventHandler<WindowEvent>() {
                            public void handle(final WindowEvent event) {
                                dialogStage.close();
                                setDisable(false);
                            }
                        };
                        alertDialog("PopupStage", dialogStage,
                                KikiApplication.Message.formatMessage("Login_ConfirmDataStructureVersionUpdate",
                                        KikiApplication.getMajorVersion()),
                                okAction, cancelAction, closeAction);
                        // The inputs stay disabled while the dialog is open. One of its three
                        // handlers decides what happens next.
                        return;
                    } else {
                        login();
                    }
                } catch (Exception e) {

                    // Covers failures from fetching the server version and from parsing it as an
                    // integer.
                    mErrorMsg.setText(KikiApplication.Message.getMessage("Error_FailGetDataStructureVersion"));
                    setDisable(false);
                    return;
                }
            } else {
                // 認証失敗時

                // いったん病院用セル名をクリア
                KikiApplication.KikiDao.setHostpitalCell("");

                // The hospital cell name has just been cleared. A 401 shows the authentication
                // error. A 404 raised during hospital cell authentication shows the contract
                // number error. Any other code shows the connect error.
                if (resCode.equals("401")) {

                    mErrorMsg.setText(KikiApplication.Message.getMessage("Login_AuthenticationError"));
                } else {
                    if (resCode.equals("404") && mIsAuthHospitalCell) {

                        // 404 かつ　病院セルの認証時の場合は契約番号エラー
                        // (認証エラー以外)
                        mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ContractNoError"));
                    } else {

                        mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ConnectError"));
                    }
                }

                // This counter is shared with offline attempts. On reaching three, a 401 shows the
                // retry-over alert and other codes show the connect retry-over alert. Both alerts
                // close the application on OK.
                mRetryTimes++;
                if (mRetryTimes >= 3) {

                    // アラートダイアログ
                    if (resCode.equals("401")) {
                        // 認証エラー
                        alertDialog(dialogStage, "PopupStage",
                                KikiApplication.Message.getMessage("Login_RetryCountOverError"),
                                getAlertDialogAction(dialogStage));
                        LogUtil.getInstance().AuditLog.info("[END]",
                                LogUtil.getActionName(mTitle, mLoginButton),
                                KikiApplication.Message.getMessage("Login_RetryCountOverError"));

                    } else {

                        // (認証エラー以外)
                        alertDialog(dialogStage, "PopupStage",
                                KikiApplication.Message.getMessage("Login_ConnectRetryCountOverError"),
                                getAlertDialogAction(dialogStage));
                        LogUtil.getInstance().AuditLog.info("[END]",
                                LogUtil.getActionName(mTitle, mLoginButton),
                                KikiApplication.Message.getMessage("Login_ConnectRetryCountOverError"));
                    }
                }

                // 活性に戻す
                setDisable(false);
            }

            super.succeeded();
        }

        /**
         * コール処理
         */
        @Override
        protected String call() throws Exception {
            // Runs on the background thread. The return value is a code string, so API failures
            // reach succeeded, not failed.
            return authentication();
        }
    }

    /**
     * ログイン処理
     */
    private void login() {

        // Each run of login() starts with the data structure version check. On failure it shows
        // the message with the hospital's current app version and re-enables the inputs.
        try {
            // データ構造バージョンチェック
            if (!CommonUtil.checkDataStructureVersion()) {
                mErrorMsg.setText(String.format(KikiApplication.Message.getMessage("Login_DataStructureVersionError"),
                        KikiApplication.getCurrentAppVersionInHospital()));

                // 活性に戻す
                setDisable(false);
                return;
            }
        } catch (Exception versionException) {
            mErrorMsg.setText(KikiApplication.Message.getMessage("Error_FailGetDataStructureVersion"));
            setDisable(false);
            return;
        }

        try {

            // 契約番号を設定に保存
            HashMap<String, String> mapBuf = new HashMap<String, String>();
            // The contract number is saved to configuration before loginExec, so it stays saved
            // even when later steps fail.
            mapBuf.put("contractNo", mContractNo.getText());
            ConfigurationAccess.setConfig(mapBuf);

            // When loginExec returns false it has already shown its own dialog; only the inputs
            // are re-enabled here.
            boolean result = loginExec();
            if (!result) {
                setDisable(false);
                return;
            }

            // 規約同意ダイアログチェック処理
            if (isShowTermsDialog()) {

                // 活性に戻す
                setDisable(false);

                // isShowTermsDialog returned true because terms_update_date is missing or empty.
                // It has already shown the failed-login message, so login stops before parsing the
                // date.
                return;
            }

            // Strict parsing rejects out-of-range fields instead of rolling them over. A
            // ParseException is reported by the ParseException catch at the end with the
            // failed-login message.
            DateFormat termsUpdateDateFormat = new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Date_Format"));
            termsUpdateDateFormat.setLenient(false);

            // 規約更新日の取得
            final Date termsUpdateDate = termsUpdateDateFormat
                    .parse(ConfigurationAccess.getConfig("terms_update_date"));
            // Today is truncated to midnight, so comparing it with the update date, parsed to day
            // precision, turns true on the update day itself.
            final Date toDay = DateUtils.truncate(new Date(), Calendar.DATE);
            // 規約未同意、または規約更新日以降で更新後の規約に未同意の場合は規約同意ダイアログを表示
            if (mHospBean.getTermsAgreeDate() == null || (toDay.compareTo(termsUpdateDate) >= 0
                    && termsUpdateDate.compareTo(mHospBean.getTermsAgreeDate()) > 0)) {
                // The dialog appears when no agreement date is stored, or when today is on or
                // after the terms update date and the stored agreement is earlier than that date.
                // For example, with the update on day 10 and an agreement on day 5, it appears
                // from day 10 on. An agreement made on day 10 or later does not bring it up.
                final Stage dialogStage = new Stage();
                final EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
                    public void handle(final ActionEvent event) {

                        // 操作ログ出力
                        LogUtil.getInstance().AuditLog.info("[END]",
                                LogUtil.getActionName(mTitle, KikiApplication.Message
                                        .getMessage("TermsOfServiceDialog_Title")));
                        dialogStage.close();

                        // createTrams saves the agreement date and then runs login() again. It
                        // returns true only when saving failed, and in that case it has already
                        // re-enabled the inputs.
                        if (createTrams(termsUpdateDate)) {

                            return;
                        }

                    }
                };

                final EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
                    public void handle(final ActionEvent event) {

                        // 操作ログ出力
                        LogUtil.getInstance().AuditLog.info("[END]",
                                LogUtil.getActionName(mTitle, KikiApplication.Message
                                        .getMessage("TermsOfServiceDialog_Title")));
                        // Declining the terms leaves the user on this screen with the inputs
                        // enabled; nothing is synced.
                        dialogStage.close();

                        // 活性に戻す
                        setDisable(false);
                    }
                };
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle,
                        KikiApplication.Message.getMessage("TermsOfServiceDialog_Title")));
                // termsDialog takes the cancel action before the OK action. login() returns right
                // away, so whatever follows depends on the user's choice in the dialog.
                DialogManager.termsDialog(dialogStage, "PopupStage", cancelAction, okAction);
                return;
            }

            try {
                // オフラインデータ削除
                CommonUtil.deleteOfflineData();
                // 健診データ削除
                CommonUtil.deleteExamFetchData();
            } catch (Exception e) {
                // Offline and exam fetch data are deleted before any master sync. If either
                // deletion throws, login stops with the failed-login message and no sync takes
                // place.
                mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));
                // 活性に戻す
                setDisable(false);
                return;
            }
            
            // マスタ同期処理実行
            try {

                // すでに同期更新フラグが設定されているならばDB更新しない
                if (ConfigurationAccess.getConfig("sync_update_flag") == null) {
                    // pethr_masterの同期更新日・etagをクリアし、同期更新フラグを設定する
                    clearLastSyncdatPethrMasterAndSetSyncUpdateFlag();
                }
                // 認証情報取得
                AuthInfo authInfo = KikiApplication.getAuthInfo();
                // ログイン時の同期処理
                SyncModel syncModel = new SyncModel();
                // The master sync date is reset only if sync_update_flag was unset, and the reset
                // sets that flag. doLoginSync then syncs for the hospital id, which loginExec has
                // already set to the license id.
                syncModel.doLoginSync(KikiApplication.LoginUser.getHospitalId());

                // スタッフ情報取得
                StaffBean staffBean = StaffModel.getStaffInfoByUserId(authInfo.getLoginId(), 0);
                // The staff record is looked up with the login id held in AuthInfo. A null result
                // leaves the user here with an error, even though the sync has already run.
                if (staffBean != null) {
                    // ユーザー情報取得の成功後にログインユーザ情報を設定
                    initLoginUserInfo(staffBean);
                    // The typed password is put on the staff record and saved through
                    // changePassword. The commit afterwards makes it permanent on the application
                    // connection.
                    staffBean.setPassword(authInfo.getLoginPassword());
                    StaffModel staffModel = new StaffModel(KikiApplication.getAuthInfo());
                    staffModel.changePassword(staffBean);
                    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                    // ログインフラグを設定
                    KikiApplication.setLoginFlag(true);

                    // アプリの同期処理を開始
                    startSyncTask();

                    // 一極集中医療機関の場合カルテ番号接頭辞の入力を促す
                    if (mHospBean.getCentralizedCustomerGroupNo() != null
                            && !mHospBean.getCentralizedCustomerGroupNo().isEmpty()
                            && mHospBean.getKarteNoPrefix().isEmpty()) {
                        // カルテ番号接頭辞入力ダイアログ
                        openKarteNoPrefixInputDialog();
                    } else {
                        // ログイン画面を閉じる
                        closeDisplay("PopupStage");

                        // 受付リスト画面をディスプレイに描画する
                        ReceptListView receptListView = new ReceptListView();
                        // Reached when the hospital has no centralized group number or already has
                        // a karte number prefix. A centralized hospital with an empty prefix gets
                        // the prefix dialog first, and that dialog also ends at the reception
                        // list.
                        receptListView.showReceptList();

                    }
                } else {
                    setDisable(false);
                    mErrorMsg.setText(KikiApplication.Message.getMessage("Login_GetStaffInfoError"));
                }
            } catch (Exception syncException) {
                // マスタデータ同期に失敗した場合、ログインしない
                mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));
                // Any exception from the reset, sync, staff lookup, password save, commit or
                // starting the sync task ends here, and no screen change happens.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Login_FailedError"),
                        syncException.getMessage(), syncException);
                setDisable(false);
            }
        } catch (ApiException e) {
            // An ApiException from the outer steps, such as the server calls in loginExec, shows
            // the connect error.
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ConnectError"));
            setDisable(false);
        } catch (ParseException e) {
            // This ParseException comes from the terms update date and is logged under the terms
            // value error message.
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Terms_NotValueError"), e.getMessage(), e);
            setDisable(false);
        } catch (Exception e) {
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Login_FailedError"), e.getMessage(), e);
            setDisable(false);
        }

        // The version check result is stored on the shift display bean. This line runs at the end
        // of the main path and after each catch, but each early return above skips it.
        KikiApplication.LoginUser.getShiftDisplayBean().setAppCurrentVersionCheckResult(mCurrentVersionCheckResult);

    }

    /**
     * 規約同意日保存処理
     *
     * @param termsUpdateDate 規約更新日
     * @return 保存失敗フラグ true:失敗 false:成功
     */
    private boolean createTrams(Date termsUpdateDate) {

        // 操作ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(KikiApplication.Message.getMessage("TermsOfServiceDialog_Title"),
                        KikiApplication.Message.getMessage("TermsOfServiceDialog_Button_Agreement")));

        try {

            // 最新の病院マスタを取得
            final HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // The hospital record is refreshed before checking, so an agreement date already
            // stored at or after the terms update date is not overwritten.
            hospitalModel.updateHospitalData();
            mHospBean = hospitalModel.getHospitalData();
            if (mHospBean.getTermsAgreeDate() == null
                    || termsUpdateDate.compareTo(mHospBean.getTermsAgreeDate()) > 0) {
                mHospBean.setTermsAgreeDate(new Date());
                // Only a missing or earlier agreement date is replaced with now. The second
                // element of getPcsDataAndEtag is passed as the etag for the write.
                hospitalModel.updateHospitalDataToPcs(mHospBean, hospitalModel.getPcsDataAndEtag()[1].toString());
            }

        } catch (Exception e) {

            // 同意日の保存に失敗
            mErrorMsg.setText(KikiApplication.Message.getMessage("Error_FailUpdate"));
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailUpdate"), e.getMessage(), e);

            // 活性に戻す
            setDisable(false);
            // true tells the OK action that saving failed. The error message and re-enabled inputs
            // are already in place.
            return true;
        }

        // 継続してログイン
        login();

        // 操作ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(KikiApplication.Message.getMessage("TermsOfServiceDialog_Title"),
                        KikiApplication.Message.getMessage("TermsOfServiceDialog_Button_Agreement")));

        // login() has already run again before this return. In that pass, loginExec refreshes the
        // hospital record and the terms check sees the saved agreement date.
        return false;
    }

    /**
     * 規約更新日設定チェック処理
     *
     * @return 判定結果 true:規約更新日の設定不正 false:正常
     */
    private boolean isShowTermsDialog() throws Exception {

        // true means terms_update_date is missing or empty. Both cases show the failed-login
        // message and log an error, and login() then stops.
        String termsUpdateDateStr = ConfigurationAccess.getConfig("terms_update_date");
        if (termsUpdateDateStr == null) {
            // 規約更新日設定なし
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Terms_NotValueError"), null, null);
            return true;

        } else if (termsUpdateDateStr.isEmpty()) {
            // 規約更新日が空
            mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));
            LogUtil.getInstance().AppLog.error(
                    String.format(KikiApplication.Message.getMessage("Terms_EmptyValueError"),
                    termsUpdateDateStr), null, null);
            return true;
        }
        return false;
    }

    /**
     * pethr_masterの同期更新日・etagをクリアし、同期更新フラグを設定する処理
     */
    private void clearLastSyncdatPethrMasterAndSetSyncUpdateFlag() throws Exception {

        // DB更新
        try {
            // pethr_masterの同期更新日をクリア
            updateLastSyncdatePethrMasterClear();

        } catch (Exception e) {

            // 同期更新日のクリアの失敗
            mErrorMsg.setText(KikiApplication.Message.getMessage("Error_FailUpdate"));
            // The message is set and the exception rethrown. login's sync catch then replaces the
            // message with the failed-login text, and the flag stays unset for the next login.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailUpdate"), e.getMessage(), e);

            // throwして抜ける
            throw e;
        }

        // 更新が完了したらコンフィグに同期更新フラグを設定する
        HashMap<String, String> map = new HashMap<String, String>();
        // The flag is written only after the clear has been committed, so a failed clear is tried
        // again at the next login.
        map.put("sync_update_flag", "1");
        ConfigurationAccess.setConfig(map);
    }

    /**
     * pethr_masterの同期更新日をクリアする処理
     * マスタのetagもクリアする
     * 
     */
    private void updateLastSyncdatePethrMasterClear() throws Exception {

        try {
            // pethr_masterの同期更新日をクリア
            SyncModel syncModel = new SyncModel();
            // Sets the master last-sync date to "0" for the current hospital id and commits. The
            // stored master etag for that hospital is then emptied.
            syncModel.setLastUpdateDate(KikiApplication.LoginUser.getHospitalId(),
                    "last_syncdate_pethrMaster",
                    "0");
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            // マスタのetagクリア
            KikiApplication.setMasterLastModifyEtag(KikiApplication.LoginUser.getHospitalId(), "");

        } catch (Exception e) {
            // いったんDBトランザクションをロールバックする
            try {
                // The rollback undoes a partial update. A rollback failure is only logged, so the
                // original exception is the one rethrown.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException rollbackException) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        rollbackException.getMessage(), rollbackException);
            }
            // throwして抜ける
            throw e;
        }
    }

    /**
     * カルテ番号接頭辞入力ダイアログ表示
     */
    private void openKarteNoPrefixInputDialog() {
        // The same stage is closed by both handlers below.
        final Stage stg = new Stage();
        String dialogMsg = KikiApplication.Message.getMessage("Common_InputKarteNoPrefix");

        // OK closes the dialog and the login popup, shows the reception list, and then also opens
        // the environment settings screen.
        EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                stg.close();
                // ログイン画面を閉じる
                closeDisplay("PopupStage");

                // 受付リスト画面を描画する
                ReceptListView receptListView = new ReceptListView();
                receptListView.showReceptList();

                // 環境設定画面を開く
                EnvironmentSettingView view = new EnvironmentSettingView();
                view.showEnvironmentSetting();
            }
        };

        // Cancel closes the dialog and the login popup and shows the reception list, without
        // opening the environment settings.
        EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                stg.close();
                // ログイン画面を閉じる
                closeDisplay("PopupStage");
                // 受付リスト画面を描画する
                ReceptListView receptListView = new ReceptListView();
                receptListView.showReceptList();
            }
        };

        // selectDialog receives the cancel label and action before the OK label and action.
        DialogManager.selectDialog("PopupStage", stg, dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"),
                KikiApplication.Message.getMessage("Common_OK"), cancelAction, okAction);
    }
}
