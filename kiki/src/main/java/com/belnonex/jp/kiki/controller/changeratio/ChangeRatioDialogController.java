/*
 * Shows a modal dialog where the user edits a policy number and picks a burden ratio, then hands
 * both back to the owner screen through a ChangeRatioCallback. The static ChangeRatioDialog entry
 * point loads the FXML, fills the controller through its setters and registers the stage under the
 * name "SettingStage". initialize defers initComponent with Platform.runLater so that it reads
 * those fields only after the setters have run. On OK, the policy number is checked against the
 * current insurance status and the selected ratio's item ID is turned into an insurance master
 * record. The callback receives both, and only then does the dialog close.
 */
package com.belnonex.jp.kiki.controller.changeratio;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.changeratio.ChangeRatioValidator;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * 保険情報入力ダイアログのコントローラクラス。
 * 保険情報入力ダイアログのOKボタン押下時に、入力された保険情報の妥当性チェック、値のセットを行う。
 */
public class ChangeRatioDialogController extends KikiBaseController implements Initializable {

    // フィールド定義

    // ラベル
    @FXML
    private Label mMessage1;
    // 保険証番号、負担割合
    @FXML
    private TextField mPolicyNumber;
    @FXML
    private ComboBox<ComboBoxBean> mRatioCombobox;
    // キャンセルボタン
    @FXML
    private EnterKeyEnableButton mCancelButton;
    // OKボタン
    @FXML
    private EnterKeyEnableButton mOkButton;

    // 保険証情報
    private String mOriginalPolicyNumber;
    /**
     * Shown in the first message as a whole number: initMessage uses intValue, which drops any
     * fraction, so 70.5 appears as "70".
     */
    private BigDecimal mOriginalRatio;
    /**
     * Matched against the combo box labels to preselect the current ratio, and written to the
     * audit log as "ratio=".
     */
    private String mOriginalContract;

    // 保険種別ID
    private int mInsuranceStatus;

    /** コールバック用インターフェースフィールド */
    private ChangeRatioCallback mChangeRatioCallback;

    /** 操作ログ用の画面タイトル */
    private String mLogTitle = KikiApplication.Message.getMessage("CHANGERATIODIALOG_TITLE");

    // 保険情報マスタフォルダID定義
    private static final HashMap<Integer, Integer> COMPANY_MASTER_MAP = new HashMap<Integer, Integer>() {
        {
            // The keys are the insurance status values that initRatio looks up to choose which
            // master folder fills the ratio combo box; any other status gets null from this map.
            put(1, 11990001);
            put(2, 11990002);
            put(3, 11990003);
        }
    };

    /**
     * (non-Javadoc)
     * 
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The outer try only guarantees the end-of-initialize log line; failures inside the
        // deferred block are handled there instead.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // FXMLLoader calls initialize while loading, before show() has called the setters, so
            // component setup is queued rather than run here.
            super.initialize(location, resources);
            // Runnables passed to runLater run in the order they are posted. This one is posted
            // during the FXML load, before show() posts dialogStage.show(), so the fields are
            // filled and the components set up before the dialog appears.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // Any failure in initComponent becomes an error dialog whose OK button also
                    // closes this dialog, so a half-filled form is not left open.
                    try {
                        // 操作ログ出力
                        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mLogTitle, ""),
                                "policyNumber=" + mOriginalPolicyNumber + ", ratio=" + mOriginalContract);

                        // 画面表示処理
                        initComponent();

                        // 操作ログ出力
                        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mLogTitle, ""));
                    } catch (Exception e) {
                        // コンポーネント初期化処理でエラーが発生した場合、エラー表示を行う
                        Platform.runLater(() -> showInitErrorDialog(e));
                    }
                }
            });

        } finally {
            // Runs even if super.initialize throws, but it fires before the deferred initComponent
            // has run.
            LogUtil.getInstance().AppLog
                    .info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 画面コンポーネント初期化処理でエラーが発生した場合のエラー表示を行う。
     * 
     * @param e 例外
     */
    private void showInitErrorDialog(Exception e) {
        // The error dialog gets its own stage; the handler closes that stage first and then closes
        // this dialog by its registered stage name.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();

                // 保険情報入力ダイアログを閉じる。
                closeDisplay(getStageName());
            }
        };
        // The exception is passed along so the base controller's alert can include it.
        super.alertDialog(dialogStage, getStageName(),
                KikiApplication.Message.getMessage("Error_DisplayShowError"),
                action,
                e);
    }

    /**
     * コンポーネント初期化処理。
     */
    public void initComponent() throws Exception {
        // メッセージ
        this.initMessage();

        // 保険証番号
        this.initOriginalPolicyNumber();

        // 負担割合
        this.initRatio();
    }

    /**
     * メッセージの初期化を行う。
     */
    private void initMessage() {
        // The message template receives the original ratio as its only argument, already truncated
        // to an integer string.
        mMessage1.setText(String.format(
                KikiApplication.Message.getMessage("CHANGERATIODIALOG_MESSAGE1"),
                Integer.toString(mOriginalRatio.intValue())));
    }

    /**
     * 保険証番号の初期化を行う。
     */
    private void initOriginalPolicyNumber() {
        // Prefills the field with the policy number passed in through show(), so OK without edits
        // returns the same number.
        mPolicyNumber.setText(mOriginalPolicyNumber);

        // 保険証番号テキストにフォーカスをセット
        mPolicyNumber.requestFocus();
    }

    /**
     * 負担割合の初期化を行う。
     * 
     * @throws Exception
     */
    private void initRatio() throws Exception {
        // The master folder ID chosen by insurance status decides which ratio items the combo box
        // offers.
        InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel();
        // 保険種別に対応する負担割合を取得
        insuranceMasterModel.initComboBox(mRatioCombobox, COMPANY_MASTER_MAP.get(mInsuranceStatus));
        // Selects the first item whose label equals the original contract text; if no label
        // matches, the combo box is left with no selection.
        for (int i = 0; i < mRatioCombobox.getItems().size(); i++) {
            // 表示ラベル値と、負担割合と一致する値を選択する。
            if (mRatioCombobox.getItems().get(i).getLabel().equals(mOriginalContract)) {
                // Stops at the first match, so duplicate labels always resolve to the earliest
                // item.
                mRatioCombobox.getSelectionModel().select(i);
                break;
            }
        }
    }

    /**
     * キャンセルボタンクリックイベント。
     * 
     * @param event イベント
     */
    @FXML
    public void onClickCancelButton(ActionEvent event) {
        // 操作ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mLogTitle, mCancelButton.getText()));

        // ダイアログを閉じる
        KikiApplication.getStage(getStageName()).close();
        // 操作ログ出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mLogTitle, mCancelButton.getText()));
    }

    /**
     * OKボタンクリックイベント。
     * 
     * ・入力チェックを行う。
     * ・入力チェックを満たしている場合、親画面にコールバック処理を行う。
     * ・コールバック処理完了後、自ダイアログを閉じる。
     * 
     * @param event イベント
     */
    @FXML
    public void onClickOkButton(ActionEvent event) {
        // 操作ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mLogTitle, mOkButton.getText()));

        // エラーチェック
        ArrayList<String> errMsgList = validate();

        // エラーチェック結果が正常ではない場合（エラーメッセージがある場合）
        if (!errMsgList.isEmpty()) {
            // Each error message is preceded by a bullet mark and the messages are joined with
            // newlines, so ["A", "B"] is shown as two bulleted lines; the dialog stays open for
            // correction.
            alertDialog(getStageName(), "\u25cf" + CommonUtil.implode(
                    "\n\u25cf", errMsgList));
        } else {
            // The dialog closes only after the callback returns normally, and the END audit log is
            // written only on this path. If the master lookup or the callback throws, an error is
            // shown and the dialog stays open.
            try {
                // 選択された負担割合の保険情報マスタを取得し、親画面に値をセットする
                mChangeRatioCallback.callbackMethod(
                        mPolicyNumber.getText(),
                        this.getInsuranceMaster());

                // 保険情報ダイアログを閉じる。
                this.closeDisplay(getStageName());

                // 操作ログ出力
                LogUtil.getInstance().AuditLog.info("[END]",
                        LogUtil.getActionName(mLogTitle, mOkButton.getText()),
                        "policyNumber=" + mPolicyNumber.getText() + ", ratio="
                                + mRatioCombobox.getSelectionModel().getSelectedItem().getLabel());

            } catch (Exception e) {
                // The same error message is used whether the master lookup or the owner's callback
                // failed.
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetHokenNameListMaster"), e);
            }
        }

    }

    /**
     * 入力チェック処理。
     * 
     * @return 入力チェックの結果、エラーになった項目に関するエラーメッセージ一覧。
     */
    private ArrayList<String> validate() {

        // 保険証番号のチェック処理
        ChangeRatioValidator validator = new ChangeRatioValidator(mInsuranceStatus);
        // Only the policy number text is validated, with rules that depend on the insurance status
        // given to the validator; the ratio selection is not checked here.
        return validator.validate(
                mPolicyNumber.getText());
    }

    /**
     * 親画面にセットする保険情報マスタの値を取得する。
     * 
     * @return 保険情報マスタの保険情報
     * @throws Exception
     */
    private InsuranceMasterBean getInsuranceMaster() throws Exception {

        // Reads the item ID of the currently selected ratio and loads the full insurance master
        // record for it.
        InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel();
        return insuranceMasterModel.getInsuranceMasterInfo(
                // 選択されている負担割合から負担割合IDを取得し、その負担割合IDから保険情報マスタを取得する
                mRatioCombobox.getSelectionModel().getSelectedItem().getItemId());
    }

    /**
     * 指定のステージに対して保険情報入力ダイアログを表示する。
     * 
     * @param ownerStage 親とするステージ名
     * @param callback 保険情報入力ダイアログのOKボタン押下処理を実装したコールバック
     * @param medicalBean 編集前の保険情報
     */
    public static void ChangeRatioDialog(String ownerStage, ChangeRatioCallback callback, MedicalBean medicalBean) {
        // Public entry point; it returns once the stage is prepared and the show is queued, so
        // results reach the caller only through the callback.
        show(ownerStage, callback, medicalBean);
    }

    /**
     * 保険情報入力ダイアログの表示処理。
     * 
     * @param ownerStage 親とするステージ名
     * @param callback 保険情報入力ダイアログのOKボタン押下処理を実装したコールバック
     * @param medicalBean 編集前の保険情報
     */
    private static void show(String ownerStage, ChangeRatioCallback callback, MedicalBean medicalBean) {
        // 保険情報入力ダイアログのステージを生成する。
        final Stage dialogStage = new Stage();

        // タイトル設定
        if (dialogStage.getTitle() == null || dialogStage.getTitle().isEmpty()) {
            // Uses the application name as the title whenever the stage has no title of its own.
            dialogStage.setTitle(KikiApplication.Message.getMessage("Common_Application_Name"));
        }

        // アイコン設定
        try (InputStream iconStream = KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")) {
            // The stream is closed by try-with-resources after the Image has read it.
            dialogStage.getIcons().add(new Image(iconStream));
        } catch (IOException e) {
            // The icon is already loaded, so an error on close does not affect the display.
        }

        // 画面サイズ変更
        dialogStage.setResizable(false);

        // モーダルにより、背後の画面はこのダイアログを閉じるまで操作できない。
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        // The owner is looked up by stage name in the application's stage registry.
        dialogStage.initOwner(KikiApplication.getStage(ownerStage));

        // Also used in the error path to derive the file name for the log.
        String fxmlPath = "view/fxml/ChangeRatioDialog.fxml";

        try {
            // FXMLファイル読み込み
            FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);

            // By this point initialize has already run, but its deferred setup has not, so the
            // setters below take effect before initComponent reads the fields.
            final ChangeRatioDialogController controller = (ChangeRatioDialogController) fxml.getLoader()
                    .getController();
            // This name must equal the registry key used below, because cancel, closeDisplay and
            // the error dialog all find this stage through getStageName().
            controller.setStageName("SettingStage");
            controller.setOriginalPolicyNumber(
                    medicalBean.getPolicyNumberAnicom());
            // Insurance status drives both the ratio master lookup and the validator rules.
            controller.setInsuranceStatus(
                    medicalBean.getInsuranceStatus());
            controller.setOriginalRatio(
                    medicalBean.getRatio());
            controller.setOriginalContract(
                    medicalBean.getContract());
            // Without this, OK would fail when it calls the callback after validation passes.
            controller.setChangeRatioCallback(callback);
            // Registering under the same name lets the controller look up and close its own stage.
            KikiApplication.putPrimaryStageMap("SettingStage", dialogStage);

            // シーンにコンテンツを配置する
            Scene scene = new Scene(fxml.getParent());
            // The scene wraps the root node that was loaded from the FXML.
            dialogStage.setScene(scene);

            // Both stylesheets are resolved relative to the application class and added in this
            // order, so later rules can override earlier ones.
            ArrayList<URL> cssList = new ArrayList<>();
            cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
            cssList.add(
                    KikiApplication.class.getResource("view/css/button-style.css"));
            // CSSの設定
            for (URL url : cssList) {
                // The scene stylesheet list takes URL strings, not URL objects.
                scene.getStylesheets().add(url.toExternalForm());
            }
            // 保険情報入力ダイアログを閉じようとしても閉じれないようにするため、閉じるボタン押下処理でイベントの消費だけ行う。
            dialogStage.setOnCloseRequest(new EventHandler<WindowEvent>() {

                @Override
                public void handle(WindowEvent event) {
                    // Only window-close requests are consumed; Stage.close() called from the
                    // buttons does not fire this event, so Cancel and OK still close the dialog.
                    event.consume();
                }
            });

            // 保険情報入力ダイアログ非表示時のイベントで、背後のメイン画面を前面表示にする。
            dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // The main stage is brought forward by its registry name no matter which stage
                    // owns the dialog.
                    Stage mainStage = KikiApplication.getStage("mainStage");
                    // Skips this when no stage is registered under "mainStage".
                    if (mainStage != null) {
                        mainStage.toFront();
                    }
                }
            });

            // 表示位置設定
            CommonUtil.setDialogPosition(dialogStage, scene);

            // 画面表示(Modalウィンドウ表示)
            Platform.runLater(new Runnable() {
                // Uses show(), not showAndWait(), so nothing here blocks; APPLICATION_MODAL still
                // blocks input to the other windows.
                @Override
                public void run() {
                    // 保険情報登録/編集ダイアログを表示する。
                    dialogStage.show();
                }
            });

        } catch (Exception e) {
            // Splits the path on the configured separator message and keeps the last piece for the
            // log; if the separator does not occur, the whole path is logged.
            String[] parts = fxmlPath.toString()
                    .split(KikiApplication.Message.getMessage("Common_DateSepalator"));
            String fileName = parts[parts.length - 1];
            // Load failures are only logged: no dialog is shown and the caller is not told.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"),
                    fileName,
                    e);
        }
    }

    /**
     * Setters called by show() after the FXML load; their values must be in place before the
     * deferred initComponent runs.
     */
    public void setOriginalPolicyNumber(String originalPolicyNumber) {
        mOriginalPolicyNumber = originalPolicyNumber;
    }

    public void setOriginalRatio(BigDecimal originalRatio) {
        mOriginalRatio = originalRatio;
    }

    public void setOriginalContract(String originalContract) {
        mOriginalContract = originalContract;
    }

    public void setInsuranceStatus(int insuranceStatus) {
        mInsuranceStatus = insuranceStatus;
    }

    public void setChangeRatioCallback(ChangeRatioCallback changeRatioCallback) {
        mChangeRatioCallback = changeRatioCallback;
    }
}
