/*
 * Loads, edits and saves the print settings record "PRINT_SETTING" and hands it to seven tab
 * controllers. On initialize it pulls the record from PCS, writes it into the local DB and
 * commits, then reads it back from the DB into one PrintSettingBean that every tab fills its
 * controls from. On save the same bean goes back through each tab to collect the inputs and is
 * checked against the duplicate and paper-size rules. It is then written to PCS, to the DB, and
 * committed before the main menu is shown. The ETag captured at load decides whether save
 * registers a new record or updates the existing one, so initialize must complete before a save.
 * Protected helpers let tab controllers read the paper-size tab's duplicate flags or reset a tab's
 * duplicate choice.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * 帳票設定機能。
 * <br>
 * データを処理して、結果の値を画面にセットするコントローラー機能。
 * リクエストを処理して、画面制御を行うコントローラー定義クラス。
 */
public class PrintSettingController extends KikiBaseController implements Initializable {

    /** タブペイン **/
    @FXML
    private TabPane mTabPane;
    /** 帳票設定区分：医療 **/
    @FXML
    private Tab mMedicalPrintTab;
    /** 帳票設定区分：予防 **/
    @FXML
    private Tab mPreventPrintTab;
    /** 帳票設定区分：狂犬病予防注射 **/
    @FXML
    private Tab mRabiesPrintTab;
    /** 帳票設定区分：証明書 **/
    @FXML
    private Tab mCertificatePrintTab;
    /** 帳票設定区分：ダイレクトメール **/
    @FXML
    private Tab mDirectMailPrintTab;
    /** 帳票設定区分：患者登録カード **/
    @FXML
    private Tab mPatientRegistrationCardPrintTab;
    /** 帳票設定区分：用紙サイズ **/
    @FXML
    private Tab mPaperSizePrintTab;

    /** 保存ボタン **/
    @FXML
    private EnterKeyEnableButton mSaveButton;
    /** 取消ボタン **/
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 医療Controller */
    @FXML
    private PrintSettingTabMedicalController mMedicalPrintController;
    /** 予防Controller */
    @FXML
    private PrintSettingTabPreventController mPreventPrintController;
    /** 狂犬病Controller */
    @FXML
    private PrintSettingTabRabiesController mRabiesPrintController;
    /** 証明書Controller */
    @FXML
    private PrintSettingTabMedicalCertificateController mCertificatePrintController;
    /** ダイレクトメールController */
    @FXML
    private PrintSettingTabDirectMailController mDirectMailPrintController;
    /** 患者登録カードController */
    @FXML
    private PrintSettingTabPatientRegistrationCardController mPatientRegistrationCardPrintController;
    /** 用紙サイズController */
    @FXML
    private PrintSettingTabPaperSizeController mPaperSizePrintController;

    /** ETag */
    private String mEtag = null;
    /** 帳票設定情報 */
    private PrintSettingBean mPrintSettingBean = null;
    /** 病院 基本情報 */
    private HospitalBean mHospitalBean = null;

    /**
     * 
     * 帳票設定画面を初期化する。<br>
     *
     * @param arg0 URL
     * @param arg1 ResourceBundle
     * 
     * @category Initializeメソッド
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        // Any exception below lands in the outer catch, including a rethrown non-404 API error or
        // a hospital lookup failure; that catch rolls back and shows a dialog that returns to the
        // main menu.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(arg0, arg1);

            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            // PCS、DBから帳票設定情報を取得
            PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());

            // Reset so that the bean comes only from this load's DB read further down.
            mPrintSettingBean = null;
            // The remote record is copied into the DB before the DB read below, so the screen
            // shows what PCS holds when PCS has a record.
            try {
                // PCSから同期
                JSONObject pcsPrintSettingJson = printSettingModel.getPcsData("PRINT_SETTING");

                // ETagを取得
                mEtag = (String)pcsPrintSettingJson.get("__metadata");

                // DBを更新
                printSettingModel.updateToDBFromJSON(pcsPrintSettingJson);

                // Committed at once, so the mirrored PCS data stays even if a later step fails and
                // the outer catch rolls back.
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } catch (ApiException e) {
                // データが存在しない（404）場合は新規登録の扱いとし、処理を続行する。
                if (e.getCode().equals(String.valueOf(404))) {
                    // A 404 means no record exists yet; a null ETag makes onClickSaveButton
                    // register a new record instead of updating one.
                    mEtag = null;
                } else {
                    // 上記以外は例外をスローし、エラーダイアログを表示させる
                    throw e;
                }
            }

            // DB情報取得
            mPrintSettingBean = printSettingModel.getDBData("PRINT_SETTING");

            // With no DB row, a default bean is used so that every tab setter below receives a
            // non-null bean.
            if (mPrintSettingBean == null) {
                mPrintSettingBean = new PrintSettingBean();
            }

            // 病院情報の取得.
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // The result is only stored in mHospitalBean; a failure is logged and rethrown so the
            // screen shows its error dialog.
            try {
                mHospitalBean = hospitalModel.getHospitalData();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalInfo"), e.getMessage(), e);
                // エラーログを出力して、画面エラーをスローさせる
                throw e;
            }

            // 親Controllerを教える
            mMedicalPrintController.setParentController(this);
            // Only the medical, prevent, rabies and paper-size controllers get this parent
            // reference; the certificate and direct mail tabs get none.
            mPreventPrintController.setParentController(this);
            mRabiesPrintController.setParentController(this);
            mPaperSizePrintController.setParentController(this);

            // 帳票設定画面に設定情報を表示させる
            mMedicalPrintController.setCtrlMedical(mPrintSettingBean);
            // Every tab reads the same bean instance, which onClickSaveButton later fills back
            // from the controls before saving.
            mPreventPrintController.setCtrlPrevent(mPrintSettingBean);
            mRabiesPrintController.setCtrlRabies(mPrintSettingBean);
            mCertificatePrintController.setCtrlCertificate(mPrintSettingBean);
            mDirectMailPrintController.setCtrlDirectMail(mPrintSettingBean);
            mPatientRegistrationCardPrintController.setCtrlPatientRegistrationCard(mPrintSettingBean);
            mPaperSizePrintController.setCtrlPaperSize(mPrintSettingBean);

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            try {
                // Undoes DB changes not yet committed; if the rollback itself fails, that is only
                // logged and the dialog is still shown.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailUpdatePrintSettingInfo"));
            }
            // The dialog's button closes it and switches to the main menu, so a failed load sends
            // the user back there.
            showErrorDialog("Error_FailDispScreen");
            return;
        } finally {
            // Runs on success and on failure, including after the return in the catch block.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 
     * エラーダイアログを表示する。<br>
     * 
     * @param messageId エラーメッセージID
     * @category 内部メソッド
     */
    private void showErrorDialog(String messageId) {

        // ハンドラの生成
        Stage dialogStage = new Stage();
        // The handler captures dialogStage so that the button closes this same stage before
        // showPrevView switches screens.
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                // 警告ダイアログを閉じる
                dialogStage.close();
                // メイン画面へ戻る
                showPrevView();
            }
        };
        // ダイアログボタン処理で画面戻るように設定
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 
     * 保存ボタンを押下時のイベントハンドラ
     * 帳票設定情報を保存する。
     * 
     * @param event ActionEvent
     * 
     * @category イベント定義
     */
    @FXML
    public void onClickSaveButton(ActionEvent event) {
        // Tab values are collected into the bean, validated, written to PCS, and only after PCS
        // succeeds written to the DB and committed.
        try {
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

            // 各設定情報を取得.
            mMedicalPrintController.getPrintSettingMedical(mPrintSettingBean);
            // Each getter writes its tab's controls into the shared bean in place, overwriting
            // what was loaded in initialize.
            mPreventPrintController.getPrintSettingPrevent(mPrintSettingBean);
            mRabiesPrintController.getPrintSettingRabies(mPrintSettingBean);
            mCertificatePrintController.getPrintSettingCertificate(mPrintSettingBean);
            mDirectMailPrintController.getPrintSettingDirectMail(mPrintSettingBean);
            mPatientRegistrationCardPrintController.getPrintSettingPatientRegistrationCard(mPrintSettingBean);
            mPaperSizePrintController.getPrintSettingPaperSize(mPrintSettingBean);

            // 用紙サイズの設定チェック
            if (!isValidSettingPaperSizeCombination(mPrintSettingBean)) {
                // 正しくない組み合わせが指定された場合は、確認ダイアログを表示して処理を中断する.
                alertDialog("mainStage", KikiApplication.Message.getMessage("PrintSetting_Validate_PaperSizeCombination"));
                // Returning here keeps the screen and the user's inputs open; nothing has been
                // sent to PCS or the DB yet.
                return;
            }

            PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());

            // Example: after a 404 at load, mEtag is null, so the bean gets id "PRINT_SETTING" and
            // is registered; otherwise the ETag from load is sent with the update.
            try {
                // PCS更新
                if (mEtag == null) {
                    // PCSに登録
                    mPrintSettingBean.setId("PRINT_SETTING");
                    printSettingModel.registToPcs(mPrintSettingBean);
                } else {
                    // PCSに更新
                    printSettingModel.updateToPcs(mPrintSettingBean, mEtag);
                }
            } catch (ApiException e) {
                // HTTPステータスコードが 412 の場合は、他の更新との排他エラーとして扱う。
                if (e.getCode().equals(String.valueOf(412))) {
                    // HTTP 412 means the record changed on PCS after this screen loaded, so the
                    // ETag no longer matches; the user is told and the DB is left untouched.
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    // エラーダイアログを表示して、処理を抜ける
                    return;
                }
                // Any other API error code is logged and reported as a generic update failure,
                // again without touching the DB.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePrintSettingInfo"), e.getMessage(), e);
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
                // エラーダイアログを表示して、処理を抜ける
                return;
            }

            // The DB write follows the same branch as PCS: register when no record existed at
            // load, update otherwise.
            if (mEtag == null) {
                printSettingModel.registToDB(mPrintSettingBean);
            } else {
                printSettingModel.updateToDB(mPrintSettingBean);
            }

            // DB更新
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // メッセージを表示する
            try {
                // Rolls back uncommitted DB work from the register or update call; a failed
                // rollback is only logged.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailUpdatePrintSettingInfo"));
            }
            // The screen stays open after this dialog, so the user can try saving again.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"), e);
            return;
        }

        // メイン画面へ戻る
        showPrevView();

        // The end audit entry is written only on success, because every failure path returns
        // earlier.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 
     * 二連設定と用紙サイズの組み合わせが正しいかをチェックする。<br>
     * 
     * @param bean 帳票設定情報
     * @return 正しい場合は true / 正しくない場合は false
     * 
     * @category 内部メソッド
     */
    private boolean isValidSettingPaperSizeCombination(PrintSettingBean bean) {

        // Rules are checked in order and the first match returns false; for example, medical
        // duplicate 0 with medical detail size 2 fails here.
        if (bean.getMedicalDuplicate() == 0 && (bean.getPaperSizeMedicalDetail() == 2 || bean.getPaperSizeMedicalDetail() == 3)) {
            // 医療の二連設定が 0 のとき、診療明細の用紙サイズ 2, 3 は不可
            return false;
        }
        if (bean.getMedicalDuplicate() == 0 && (bean.getPaperSizeEstimate() == 2 || bean.getPaperSizeEstimate() == 3)) {
            // 医療の二連設定が 0 のとき、見積書の用紙サイズ 2, 3 は不可
            return false;
        }
        // Only size 3 is rejected for the receipt, so medical duplicate 0 with receipt size 2
        // still passes.
        if (bean.getMedicalDuplicate() == 0 && bean.getPaperSizeReceipt() == 3) {
            // 医療の二連設定が 0 のとき、領収書の用紙サイズ 3 は不可
            return false;
        }
        // Prevent duplicate 0 with prevent size 2 or 3 fails the check.
        if (bean.getPreventDuplicate() == 0 && (bean.getPaperSizePrevent() == 2 || bean.getPaperSizePrevent() == 3)) {
            // 予防の二連設定が 0 のとき、予防の用紙サイズ 2, 3 は不可
            return false;
        }
        // Rabies duplicate 0 with rabies size 2 or 3 fails the check.
        if (bean.getRabiesDuplicate() == 0 && (bean.getPaperSizeRabiesInoculated() == 3 || bean.getPaperSizeRabiesInoculated() == 2)) {
            // 狂犬病の二連設定が 0 のとき、狂犬病予防注射の用紙サイズ 2, 3 は不可
            return false;
        }

        // Reached when no rule matches, for example when every duplicate flag is nonzero or every
        // paper size is 1.
        return true;
    }

    /**
     * 
     * 用紙サイズタブの医療の二連設定を参照する。<br>
     * 
     * @return 医療の二連設定
     * 
     * @category 内部メソッド
     */
    protected boolean isMedicalPrintDuplicate() {
        // Delegates to the paper-size tab controller rather than reading mPrintSettingBean.
        return mPaperSizePrintController.isMedicalDuplicate();
    }

    /**
     * 
     * 用紙サイズタブの予防の二連設定を参照する。<br>
     * 
     * @return 予防の二連設定
     * 
     * @category 内部メソッド
     */
    protected boolean isPreventPrintDuplicate() {
        return mPaperSizePrintController.isPreventDuplicate();
    }

    /**
     * 
     * 用紙サイズタブの狂犬病の二連設定を参照する。<br>
     * 
     * @return 狂犬病の二連設定
     * 
     * @category 内部メソッド
     */
    protected boolean isRabiesPrintDuplicate() {
        return mPaperSizePrintController.isRabiesDuplicate();
    }

    /**
     * 
     * 選択された用紙サイズが 2, 3 の場合、医療タブの二連設定を「しない」にする。
     * 
     * @param paperSize 用紙サイズ値
     * 
     * @category 内部メソッド
     */
    protected void setMedicalPrintDuplicate(int paperSize) {
        // The flag marks that a reset is needed, not the resulting duplicate state: paperSize 2 or
        // 3 sets the medical tab to "no", while any other value such as 1 leaves it unchanged.
        boolean duplicate = false;
        switch (paperSize) {
            case 2:
            case 3:
                duplicate = true;
                break;
            default:
        }
        if (duplicate) {
            // 二連設定を「しない」にする
            mMedicalPrintController.setMedicalDuplicateNo();
        }
    }

    /**
     * 選択された用紙サイズが 2, 3 の場合、予防タブの二連設定を「しない」にする。
     * @param paperSize 用紙サイズ値
     * @category 内部メソッド
     */
    protected void setPreventPrintDuplicate(int paperSize) {
        // Same mapping as the medical variant: 2 or 3 resets the prevent tab's duplicate choice,
        // other values do nothing.
        boolean duplicate = false;
        switch (paperSize) {
            case 2:
            case 3:
                duplicate = true;
                break;
            default:
        }
        if (duplicate) {
            // 二連設定を「しない」にする
            mPreventPrintController.setPreventDuplicateNo();
        }
    }

    /**
     * 選択された用紙サイズが 2, 3 の場合、狂犬病タブの二連設定を「しない」にする。
     * @param paperSize 用紙サイズ値
     * @category 内部メソッド
     */
    protected void setRabiesPrintDuplicate(int paperSize) {
        // Same mapping for the rabies tab: 2 or 3 resets its duplicate choice, other values do
        // nothing.
        boolean duplicate = false;
        switch (paperSize) {
            case 2:
            case 3:
                duplicate = true;
                break;
            default:
        }
        if (duplicate) {
            // 二連設定を「しない」にする
            mRabiesPrintController.setRabiesDuplicateNo();
        }
    }

    /**
     * 
     * 取消ボタンを押下時のイベントハンドラ
     * 
     * @param event ActionEvent
     * 
     * @category イベント定義
     */
    @FXML
    public void onClickCancelButton(ActionEvent event) {

        // Confirming closes the dialog and returns to the main menu without saving; the bean, PCS
        // and DB are not changed.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                // 確認ダイアログを閉じる
                dialogStage.close();
                // メイン画面へ戻る
                showPrevView();
            }
        };
        // ダイアログボタン処理で画面戻るように設定
        confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 
     * メイン画面を表示する。<br>
     * 
     * @category 内部メソッド
     */
    private void showPrevView() {
        // Used after a successful save, after a failed load and after cancel is confirmed; a new
        // MainMenuView is built each time.
        MainMenuView view = new MainMenuView();
        view.showMainMenu();
    }
}
