/*
 * Shows a modal dialog where the user types a two-factor security code, then checks that code
 * against a server API on a background thread. Each of the two public static entry points picks a
 * destination type and calls show. show loads the FXML, passes the callback, destination type and
 * token to the loaded controller, registers the stage under a fixed name and shows it later on the
 * FX thread. On send, validate runs in a Task. An HTTP 400 from the API becomes a mismatch message
 * in an alert, a clean call closes the stage and runs the callback, and any other failure shows an
 * error alert whose button also closes this stage and the destination-setting stage.
 */
package com.belnonex.jp.kiki.controller.twoFactorAuth;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.controller.handler.TwoFactorAuthCheckCodeConfirmApiHandler;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.SecurityCodeDestinationType;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
* 2要素認証のセキュリティコード入力ダイアログに対応したコントローラクラスです。<br>
* <p>
* セキュリティコードを入力し、送信ボタン押下でコードの認証を行います。<br>
* </p>
* @see KikiBaseController
*
*/
public class TwoFactorAuthSecurityCodeInputDialogController extends KikiBaseController implements Initializable {
    /**
     * 認証情報設定（2要素認証）の認証コード入力画面のトップのAnchorPane。
     */
    @FXML
    AnchorPane mTopPane;

    /**
     * 認証情報設定画面の認証コード入力ダイアログに対応したラベル
     */
    @FXML
    private Label mNote2;

    /**
     * セキュリティコード入力用のフィールド
     */
    @FXML
    private TextField mSecurityCode;

    /**
     * セキュリティコード送信ボタンボタン
     */
    @FXML
    private EnterKeyEnableButton mTransmissionButton;
    
    /**
     * キャンセルボタン
     */
    @FXML
    private EnterKeyEnableButton mCancelButton;
    
    /**
     * Run by the send handler after a successful check, with no null check, so show must set it
     * before the user can press send.
     */
    private TwoFactorAuthSecurityCodeInputCallback mTwoFactorAuthSecurityCodeInputCallback;
    /**
     * Sent to the check API together with the typed code, and also shown in mNote2, cut to its
     * first 10 characters.
     */
    private String mSecurityToken;

    /** セキュリティコードの送信先種別 */
    private SecurityCodeDestinationType mDestinationType;

    /**
     * 初期化処理を行います。
     * <p>
     * ダイアログに表示する項目の初期化を行います。
     * </p>
     * @param location URL
     * @param resources ResourceBundle
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        /* ログ output */
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

        // The FXML loader runs this method while loading, so the token, callback and destination
        // type are not set yet here; show fills them in afterwards through the setters.
        super.initialize(location, resources);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * メールアドレス宛にセキュリティコード入力ダイアログの表示
     * @param ownerStage オーナーステージ
     * @param callback 2要素認証セキュリティコードを入力完了後であるダイアログ用のコールバック
     * @param securityToken セキュリティトークン
     */
    public static void twoFactorAuthSecurityCodeForEmailAddressInputDialog(String ownerStage, TwoFactorAuthSecurityCodeInputCallback callback, String securityToken) {
        // Both entry points differ only in the destination type they pass; note that show takes
        // the destination type before the token, unlike these public methods.
        show(ownerStage, callback, SecurityCodeDestinationType.EMAIL_ADDRESS, securityToken);
    }

    /**
     * 電話番号宛にセキュリティコード入力ダイアログの表示
     * @param ownerStage オーナーステージ
     * @param callback 2要素認証セキュリティコードを入力完了後であるダイアログ用のコールバック
     * @param securityToken セキュリティトークン
     */
    public static void twoFactorAuthSecurityCodeForPhoneNumberInputDialog(String ownerStage, TwoFactorAuthSecurityCodeInputCallback callback, String securityToken) {
        show(ownerStage, callback, SecurityCodeDestinationType.PHONE_NUMBER, securityToken);
    }

    /**
     * 2要素認証セキュリティコード設定画面（認証コード入力ダイアログ）を表示します。
     * @param ownerStage オーナーステージ
     * @param callback 2要素認証セキュリティコードを入力完了後であるダイアログ用のコールバック
     * @param securityToken セキュリティトークン
     * @param destinationType セキュリティコードの送信先種別
     */
    private static void show(String ownerStage, TwoFactorAuthSecurityCodeInputCallback callback, SecurityCodeDestinationType destinationType, String securityToken) {
        // A fresh stage is built on every call, so each invocation opens its own dialog window.
        Stage dialogStage = new Stage();

        if (dialogStage.getTitle() == null || dialogStage.getTitle().isEmpty()) {
            /* タイトルの設定 */
            dialogStage.setTitle(KikiApplication.Message.getMessage("Common_Application_Name"));
        }

        dialogStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // Application modality blocks input to the application's other windows while the dialog is
        // open; modality and owner are set here because the stage is shown only later.
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.initOwner(KikiApplication.getStage(ownerStage));

        String fxmlPath = "view/fxml/TwoFactorAuthSecurityCodeInputDialog.fxml";

        try {
            /* 画面指定FXMLのロード */
            FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);

            // This is the controller instance the loader created, whose initialize has already
            // run; setDisplayContent must come after setSecurityToken because it reads
            // mSecurityToken.
            TwoFactorAuthSecurityCodeInputDialogController controller = ((TwoFactorAuthSecurityCodeInputDialogController) fxml.getLoader().getController());
            // This name must match the key passed to putPrimaryStageMap below, because the button
            // handlers look up the stage to close through getStage(getStageName()).
            controller.setStageName("TwoFactorAuthSecurityCodeSettingStage");
            controller.setTwoFactorAuthSecurityCodeInputCallback(callback);
            controller.setDestinationType(destinationType);
            controller.setSecurityToken(securityToken);
            controller.setDisplayContent();

            /* ステージマップ保存 */
            KikiApplication.putPrimaryStageMap("TwoFactorAuthSecurityCodeSettingStage", dialogStage);

            Scene scene = new Scene(fxml.getParent());
            dialogStage.setScene(scene);
            
            // Both stylesheets are added to the scene in list order, so rules in the second file
            // win over equal rules in the first.
            ArrayList<URL> cssList = new ArrayList<>();
            cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
            cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));
            for (URL url : cssList) {
                scene.getStylesheets().add(url.toExternalForm());
            }

            /* タイトルバーの閉じるボタンを押しても何もしない */
            dialogStage.setOnCloseRequest(event -> event.consume());
            /* ダイアログが閉じられた際にオーナーステージを最前面に */
            dialogStage.setOnHidden(event -> {
                // Runs however the dialog is hidden (send, cancel or the failure alert) and brings
                // the owner back to the front, skipping this if there is no owner.
                Stage owner = (Stage) dialogStage.getOwner();
                if (null != owner) {
                    owner.toFront();
                }
            });

            // Positioning uses the scene built above and is done before the stage is shown.
            CommonUtil.setDialogPosition(dialogStage, scene);

            // Showing is deferred to the FX thread, so show returns at once and does not wait for
            // input; the result reaches the caller only through the callback.
            Platform.runLater(() -> {
                dialogStage.show();
            });
        } catch (Exception e) {
            // Any failure while loading or wiring the dialog is logged with just the last segment
            // of the FXML path and is not rethrown, so the dialog never appears and the callback
            // never runs.
            String[] parts = fxmlPath.toString().split(KikiApplication.Message.getMessage("Common_Sepalator"));
            String fileName = parts[parts.length - 1];
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
        }
    }

    /**
     * 送信ボタン押下処理を行います。
     * <p>
     * 入力値チェックを行い、エラーがなければダイアログを閉じます。
     * その後、機能イベントに紐づいたcallbackメソッドが実行されます。<br>
     * </p>
     */
    @FXML
    public void onTransmissionButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTransmissionButton));

        // The progress indicator and the disabled pane stop a second send while the API call is in
        // flight; succeeded and failed both undo them.
        showProgress(mTopPane, getStageName());
        mTopPane.setDisable(true);

        // call runs on the thread started at the end of this method, while succeeded and failed
        // run on the FX application thread, so they may touch the UI.
        Task<ArrayList<String>> task = new Task<ArrayList<String>>() {
            @Override
            protected ArrayList<String> call() throws Exception {
                /* チェックコード認証 */
                return validate();
            }
            @Override
            protected void succeeded() {
                removeProgress(mTopPane);
                mTopPane.setDisable(false);

                // A non-empty list means validate turned a 400 into a message; messages are joined
                // with a bullet before each, for example two messages A and B give "●A", a
                // newline, then "●B".
                if (this.getValue().size() > 0) {
                    /* エラーあり */
                    alertDialog(getStageName(), "\u25cf" + CommonUtil.implode("\n\u25cf", this.getValue()));
                } else {
                    /* ステージを閉じる */
                    KikiApplication.getStage(getStageName()).close();
                    // The stage is closed before the callback runs, and the END audit entry is
                    // written only on this success path.
                    mTwoFactorAuthSecurityCodeInputCallback.callbackMethod();
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTransmissionButton));
                }
            }
            @Override
            protected void failed() {
                // Reached when validate throws, that is any ApiException whose code is not 400, or
                // any other exception from the API handler.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);

                /* エラーダイアログを表示し、閉じた際に関連画面も閉じる */
                Stage dialogStage = new Stage();
                // Button handler for the error alert: it closes the alert, then this dialog and
                // the destination-setting screen by their registered stage names.
                EventHandler<ActionEvent> action = null;
                action = (event) -> {
                    dialogStage.close();
                    /* 認証情報設定（２要素認証）セキュリティコード入力ダイアログ有の画面を閉じる */
                    KikiBaseController.closeDisplay("TwoFactorAuthSecurityCodeSettingStage");
                    /* 認証情報設定（２要素認証）送信先設定の画面を閉じる */
                    KikiBaseController.closeDisplay("TwoFactorAuthDestinationSettingStage");
                };
                alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage("Error_FailCheckCodeConfirm"), action);
            }
        };

        /* スレッドスタート */
        new Thread(task).start();
    }

    /**
     * 入力チェックを行います。<br>
     * <p>認証コードチェックAPIでセキュリティコード認証を行います。<br>
     * 　API 返却値が 400 の場合は入力しようとした認証コードが違う
     * </p>
     * @return 画面に表示するためのError文字列格納のArrayList
     * @throws Exception 例外
     */
    private ArrayList<String> validate() throws Exception {
        // エラーメッセージを初期化する
        setErrorMsg(new ArrayList<>());

        // The handler gets the raw text of the field, with no local format or empty check before
        // the call.
        TwoFactorAuthCheckCodeConfirmApiHandler twoFactorAuthCheckCodeConfirmApiHandler = new TwoFactorAuthCheckCodeConfirmApiHandler(mSecurityToken, mSecurityCode.getText());
        try {
            twoFactorAuthCheckCodeConfirmApiHandler.callApi();
        } catch (ApiException apiEx) {
            // The API code is compared as the string "400"; only that code becomes a user-facing
            // mismatch message, and all other codes go on to failed.
            if (apiEx.getCode().equals(String.valueOf(400))) {
                addErrValidateMsg("TwoFactorAuthSecurityCodeInputDialog_SecurityCodeNotMatchError");
            } else {
                throw apiEx;
            }
        } catch (Exception e) {
            throw e;
        }

        // The list comes from the base controller's error store reset above; it is empty when
        // callApi returned normally.
        return getErrorMsg();
    }

    /**
     * キャンセルボタン押下処理を行います。
     * <p>
     * キャンセルボタン（×ボタン）押下で認証コード入力ダイアログを閉じます。<br>
     * API のコールは行いません。
     * </p>
     * @param event ActionEvent
     */
    @FXML
    public void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
        // Cancel closes the stage without running the callback, so the caller gets no notice other
        // than the owner being brought to the front by the hidden handler.
        KikiApplication.getStage(getStageName()).close();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }


    /**
     * プロパティを設定します。
     * @param twoFactorAuthSecurityCodeInputCallback 2要素認証セキュリティコードを入力完了後であるダイアログ用のコールバック
     */
    public void setTwoFactorAuthSecurityCodeInputCallback(TwoFactorAuthSecurityCodeInputCallback twoFactorAuthSecurityCodeInputCallback) {
        mTwoFactorAuthSecurityCodeInputCallback = twoFactorAuthSecurityCodeInputCallback;
    }

    /**
     * セキュリティコードの送信先種別を設定します。
     * @param destinationType セキュリティコードの送信先種別
     */
    private void setDestinationType(SecurityCodeDestinationType destinationType) {
        mDestinationType = destinationType;
    }

    /**
     * プロパティを設定します。
     * @param securityToken セキュリティトークン
     */
    public void setSecurityToken(String securityToken) {
      mSecurityToken = securityToken;
    }

    /**
     * 表示内容を設定します。
     * <p>
     * セキュリティトークンの先頭10文字をラベルに表示します。
     * </p>
     */
    private void setDisplayContent() {
        String securityToken = mSecurityToken;
        // Only tokens longer than 10 characters are cut; for a 25-character token the label shows
        // its first 10. A null token is appended by StringBuilder as the text "null".
        if (null != securityToken && 10 < securityToken.length()) {
            securityToken = securityToken.substring(0, 10);
        }

        /* セキュリティトークン設定 */
        StringBuilder token = new StringBuilder(KikiApplication.Message.getMessage("TwoFactorAuthSecurityCodeInputDialog_Label_Token"));
        token.append(securityToken);
        // The label text is the message prefix followed by the possibly shortened token.
        mNote2.setText(token.toString());
    }
}
