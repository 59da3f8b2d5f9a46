/*
 * Runs a JavaFX popup for entering or editing one rabies vaccination record for the animal and
 * keeper held in the login user's shift display bean. When the popup display ID is 221 it works in
 * register mode: defaults come from the parent controller or today, the certificate print box is
 * filled, and saving creates a new karte and preventive record, either written to the local DB
 * when offline or sent through KarteSaveApiHandler, then optionally prints the certificate through
 * a Jasper report. Any other ID is edit mode: the record is loaded from PCS (or the local DB when
 * offline), mirrored into the DB, and snapshotted into mOriginPreventBean so isModify can skip
 * saves that change nothing. Save then sends an update, and the delete button sends a delete
 * patch. Failures in register, update, delete and print are collected in mErrorMsg instead of
 * thrown, and onClickSaveButton checks that list after each stage before going on.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.RabiesInoculatedBean;
import com.belnonex.jp.kiki.bean.RabiesInoculatedFrameBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;

import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 狂犬病予防接種情報登録画面クラス
 */
public class PreventInfoRabiesRegistController extends KikiBaseController implements Initializable {

    /** 画面対象エリア：ルート */
    @FXML
    private AnchorPane mTopPane;

    /** 画面対象エリア：区分 */
    @FXML
    @Validate(required = true, labelKey = "PreventInfoRabiesRegist_Label_Region")
    private ComboBox<ComboBoxBean> mSection;

    /** 画面対象エリア：実施日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoRabiesRegist_Label_Date")
    private TextField mDate;

    /** 画面対象エリア：カレンダーポップアップ */
    @FXML
    private Pane mCalendarPane;

    /** カレンダー用ポップアップ */
    private PopUpCalendar mCalendarPopup;

    /** 画面対象エリア：「本日」ボタン */
    @FXML
    private EnterKeyEnableButton mTodayButton;

    /** 画面対象エリア：エリア */
    @FXML
    @Validate(required = true, labelKey = "PreventInfoRabiesRegist_Label_Region")
    private ComboBox<ComboBoxBean> mRegion;

    /** 画面対象エリア：担当者 */
    @FXML
    private ComboBox<ComboBoxBean> mPerformer;

    /** 画面対象エリア：その他 */
    @FXML
    @Validate(max = "30", labelKey = "PreventInfoRabiesRegist_Label_Memo")
    private TextArea mMemo;

    /** 画面対象エリア：接種後の接種登録証番号 */
    @FXML
    @Validate(max = "20", labelKey = "PreventInfoRabiesRegist_Label_Certification")
    private TextField mCertification;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX */
    @FXML
    private VBox mPrintVBox;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/保健所 */
    @FXML
    private ComboBox<String> mHealthCenter;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/獣医師 */
    @FXML
    private ComboBox<PreventRabiesPreInjectionPrintController.VeterinarianComboBoxBean> mVeterinarian;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/済印 */
    @FXML
    private RadioButton mMarkPrintYes;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/済印 */
    @FXML
    private RadioButton mMarkPrintNo;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/日付様式 */
    @FXML
    private RadioButton mDateWesternCalendar;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/日付様式*/
    @FXML
    private RadioButton mDateJapaneseCalendar;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/印刷設定複写 */
    @FXML
    private RadioButton mPrintDuplicateYes;

    /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/印刷設定複写 */
    @FXML
    private RadioButton mPrintDuplicateNo;

    /** 画面対象エリア：ボタンエリア */
    @FXML
    private HBox mButtonHBox;

    /** 画面対象エリア：ボタンエリア/削除 */
    @FXML
    private AnchorPane mDeletePane;

    /** 画面対象エリア：ボタンエリア/削除 */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /** 画面対象エリア：ボタンエリア/キャンセル */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;

    /** 画面対象エリア：ボタンエリア/保存 */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /** 画面対象エリア：ボタンエリア/保存して印刷 */
    @FXML
    private AnchorPane mSavePrintPane;

    /** 画面対象エリア：ボタンエリア/保存して印刷 */
    @FXML
    private EnterKeyEnableButton mSavePrintButton;

    /** 表示ID */
    private int mDispId;

    /** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

    /** 動物情報 */
    private AnimalBean mAnimalBean = null;

    /** 飼い主情報 */
    private KeeperBean mKeeperBean = null;

    /** 狂犬病予防接種情報 */
    private PreventiveBean mPreventBean = null;

    /** 狂犬病予防接種情報(変更前) */
    private PreventiveBean mOriginPreventBean = new PreventiveBean();

    /** 予防接種Model */
    private PreventiveModel mPreventiveModel;

    /** 保健所の最大入力サイズ */
    private static final int HEALTH_CENTER_MAX_SIZE = 50;

    /** カルテ情報 */
    private KarteBean mKarteBean = null;

    /** エラーメッセージ格納用 */
    private ArrayList<String> mErrorMsg = new ArrayList<>();

    /** ダイアログステージ */
    private Stage mDialogStage;

    /** ＯＫ時処理ロジック */
    EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
        // OK handler for the alert shown when printing fails after a successful save. It reads
        // mDialogStage when it runs, so onClickSaveButton must assign a new Stage to that field
        // before it passes this handler to alertDialog.
        @Override
        public void handle(ActionEvent actionEvent) {
            // Closes the alert first, then the popup, then lets a billing-detail parent refresh
            // its preventive display.
            mDialogStage.close();
            closeDisplay("PopupStage");
            controlDispBillMedicalDetail();
        }
    };

    /** 予防接種登録時、PCSに渡すパラメータ */
    private static final String[] REGIST_PREVENTIVE_REQUEST_ITEMS = {
        "animalId",
        "karteId",
        "classification",
        "prescriptionDate",
        "area",
        "areaLabel",
        "actionedBy",
        "actionedByName",
        "text",
        "injectionNo",
        "actionType",
        "registDate",
        "registNo1",
        "registNo2"
    };

    /** 予防接種更新時、PCSに渡すパラメータ */
    private static final String[] UPDATE_PREVENTIVE_REQUEST_ITEMS = {
        "animalId",
        "karteId",
        "classification",
        "prescriptionDate",
        "area",
        "areaLabel",
        "actionedBy",
        "actionedByName",
        "text",
        "injectionNo",
        "actionType"
    };

    /** 予防接種削除時、PCSに渡すパラメータ */
    private static final String[] DELETE_PREVENTIVE_REQUEST_ITEMS = {
        "karteId"
    };

    /**
     * 画面初期化を行います。<br>
     *
     * @param fxmlFileUrl URL
     * @param resourceBundle リソースバンドル
     */
    @Override
    public void initialize(URL fxmlFileUrl, ResourceBundle resourceBundle) {
        // Two nested try blocks. The inner one covers loading the combo boxes and the record data,
        // and the outer one covers the setup done before that. Both report failure through a
        // deferred error dialog whose OK button closes the popup. The inner one returns early, so
        // the window-close handler is registered only after everything has loaded.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // The base class is initialized before anything here runs. mTitle, used later by
            // applyDisplayChanges and by the audit logs, is inherited from KikiBaseController
            // rather than declared in this class.
            super.initialize(fxmlFileUrl, resourceBundle);

            // The display pattern comes from the same message key that setComponentToBean uses to
            // parse mDate back into a Date. Keeping one key makes the text shown in the field and
            // the text parsed on save agree.
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

            // 表示IDを保持
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

            // 各画面項目の変更
            applyDisplayChanges();

            // Both beans must be set before setPrintSettingsData and setPerformer run, because
            // they read the animal id. Later steps also read them: printing and the modified-UTF-8
            // check use the keeper and animal data.
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
            mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

            // フォーカス設定
            setFocusControl();

            // The model is created with the login user's auth. In edit mode, updatePCStoDB
            // replaces it with one for the record's contract when the shift bean names a target
            // contract.
            mPreventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());

            // 初期値設定
            try {
                // カレンダー表示設定
                setInitCalendar();

                // 「その他」のTABキー制御のイベント登録
                setInitMemo();

                // 区分
                MasterModel.initComboBox(mSection, "rabiesRegistrationDivision");
                // A "not selected" item with id "0" is inserted at index 0, after the master items
                // have loaded. validate treats index 0 of mSection as a missing value, and
                // register mode selects it on purpose so the user has to choose.
                mSection.getItems().add(0, new ComboBoxBean("0", KikiApplication.Message.getMessage("Common_NoSelect")));

                // 領域
                MasterModel.initComboBox(mRegion, "rvInjectsArea");

                // 担当者
                StaffModel.initComboBoxToDoctorOnly(mPerformer, true);
                // 221 is the popup display ID for register mode. applyDisplayChanges and
                // onClickSaveButton test the same value, so all three stay in step.
                if (mDispId == 221) {
                    // 登録モード

                    // インスタンス作成
                    mPreventBean = new PreventiveBean();
                    // Both beans start empty. regist gives them their ids only when the user
                    // saves, and setKarteToBean fills the karte beforehand.
                    mKarteBean = new KarteBean();

                    // 項目セットが無いので初期選択（未選択）を選択させる
                    mSection.getSelectionModel().select(0);

                    // 担当者の初期値設定
                    setPerformer();

                    // 印刷項目初期値設定
                    setPrintSettingsData();

                } else {
                    // 編集モード

                    // 狂犬病予防接種情報を取得する
                    updatePCStoDB();
                    // A null bean after the fetch is reported with the "preventive deleted"
                    // message. runLater defers the dialog until initialization has returned. The
                    // return skips setValueToComponent, which would otherwise dereference the null
                    // bean.
                    if (mPreventBean == null) {
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                // 削除済のPreventiveBeanデータ取得失敗時メッセージ出力
                                showErrorDialog("Error_FailGetPreventiveDeleted");
                            }
                        });
                        return;
                    }

                    // コンポーネントに値をセット
                    setValueToComponent();

                }
            } catch (Exception e) {
                // The failure is logged with its exception. The dialog is deferred and its OK
                // action closes the popup, so a screen that failed to load cannot be used.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                Platform.runLater(new Runnable() {
                    @Override public void run() {
                        showErrorDialog("Error_FailDispScreen");
                    }
                });
                return;
            }

            // The window's close button goes to onClickCloseWindowButton, which closes without
            // asking for confirmation. The handler is reached only when neither early return was
            // taken.
            KikiApplication.getStage(getStageName()).setOnCloseRequest(e -> onClickCloseWindowButton());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            Platform.runLater(new Runnable() {
                @Override public void run() {
                    showErrorDialog("Error_FailDispScreen");
                }
            });
        } finally {
            // Runs on every path, including the early returns, so each start log entry gets a
            // matching end entry.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 印刷項目初期値設定<br>
     */
    private void setPrintSettingsData() throws Exception {
        // 保健所の設定
        List<MasterItemBean> rvSubmissionAreaList = MasterModel.getItemList("rvSubmissionArea");
        // Health-center entries are plain label strings from the master list. select(0) picks the
        // first master label as the default, and getRabiesInoculatedPrintData later blanks it only
        // when it equals the "not selected" message.
        for (MasterItemBean masterBean : rvSubmissionAreaList) {
            mHealthCenter.getItems().add(masterBean.getLabel());
        }
        mHealthCenter.getSelectionModel().select(0);

        // 獣医師の設定
        StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 2, true);
        // The veterinarian list starts with a "not selected" entry whose id is "0", followed by
        // one entry per row from StaffModel.getDoctor, where element 0 is the id and element 1 is
        // the label. staffBean holds the default issuer for this animal, and the entry matching
        // its id becomes the selected value.
        PreventRabiesPreInjectionPrintController.VeterinarianComboBoxBean veterinarianComboBoxBean = new PreventRabiesPreInjectionPrintController.VeterinarianComboBoxBean();
        veterinarianComboBoxBean.mId = "0";
        veterinarianComboBoxBean.mLabel = KikiApplication.Message.getMessage("Common_NoSelect");
        mVeterinarian.getItems().add(veterinarianComboBoxBean);
        ArrayList<String[]> veterinarianList = StaffModel.getDoctor();
        for (String[] staff : veterinarianList) {
            PreventRabiesPreInjectionPrintController.VeterinarianComboBoxBean comboBean = new PreventRabiesPreInjectionPrintController.VeterinarianComboBoxBean();
            comboBean.mId = staff[0];
            comboBean.mLabel = staff[1];
            mVeterinarian.getItems().add(comboBean);
            // The id comparison runs for every doctor. If two rows share an id, the later one
            // stays selected.
            if (staffBean.getId().equals(comboBean.mId)) {
                mVeterinarian.setValue(comboBean);
            }
        }
        // There are three outcomes. An empty default id selects "not selected". A default id that
        // matched no doctor leaves the selected index at 0 or -1, so a new entry built from
        // staffBean's id and name is appended and selected; for example, a default id missing from
        // the doctor list ends up as the last item and stays shown. A match keeps the value set in
        // the loop.
        if (staffBean.getId().isEmpty()) {
            // 選択無しを選択
            mVeterinarian.getSelectionModel().select(0);
        } else if (mVeterinarian.getSelectionModel().getSelectedIndex() <= 0) {
            // 退職者等で担当者リストに表示されない場合
            PreventRabiesPreInjectionPrintController.VeterinarianComboBoxBean comboBean = new PreventRabiesPreInjectionPrintController.VeterinarianComboBoxBean();
            comboBean.mId = staffBean.getId();
            comboBean.mLabel = staffBean.getName();
            mVeterinarian.getItems().add(comboBean);
            mVeterinarian.setValue(comboBean);
        }

        // 印刷設定の設定
        PrintSettingModel printSettingModel = new PrintSettingModel();
        // Each stored print setting is a number. 0 selects the first radio button of its pair
        // (stamp yes, Western date, duplicate yes), and any other value selects the second.
        PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

        // 済マーク
        if (printSettingBean.getRabiesMark() == 0) {
            mMarkPrintYes.selectedProperty().set(true);
        } else {
            mMarkPrintNo.selectedProperty().set(true);
        }
        // 日付様式
        if (printSettingBean.getRabiesDate() == 0) {
            mDateWesternCalendar.selectedProperty().set(true);
        } else {
            mDateJapaneseCalendar.selectedProperty().set(true);
        }
        // 複写指定
        if (KikiApplication.isOfflineMode()) {
            // Offline mode forces the duplicate option to yes and disables "no". getJasperFileName
            // therefore always passes duplicate 0 when offline.
            mPrintDuplicateYes.selectedProperty().set(true);
            mPrintDuplicateNo.setDisable(true);
        } else {
            if (printSettingBean.getRabiesDuplicate() == 0) {
                mPrintDuplicateYes.selectedProperty().set(true);
            } else {
                mPrintDuplicateNo.selectedProperty().set(true);
            }
        }
    }

    /**
     * 予防接種登録情報をPCSから取得し、DBに反映する。
     *
     * @throws Exception 例外
     */
    private void updatePCStoDB() throws Exception {

        // 予防接種登録情報を取得
        try {
            // Offline mode reads the record straight from the local DB by preventive id. This
            // branch neither sets the ETag nor fills mOriginPreventBean, so the snapshot stays the
            // empty PreventiveBean created with the field.
            if (KikiApplication.isOfflineMode()) {
                mPreventBean = mPreventiveModel.getDBData(KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveId());
            } else {

                // 予防接種登録情報の取得先を変更
                String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
                // When the shift bean names a target contract, the model is rebuilt with that
                // contract's auth so the fetch goes to the record's owner. update and
                // onClickDeleteButton read the same contract number again when they build their
                // handlers.
                if (targetContractNo != null) {
                    mPreventiveModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
                }

                // PCSに接続し、対象の予防接種登録情報データを取得
                JSONObject preventiveJson = mPreventiveModel.getPcsData(KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveId());

                // PCSから取得したデータをDBに反映
                mPreventiveModel.updateToDBFromJSON(preventiveJson);
                // DBを操作した後は、明示的なコミットが必要
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

                // DBから予防接種登録データを取得
                mPreventBean = mPreventiveModel.getDBData((String) preventiveJson.get("__id"));

                // The record is read back from the DB by the "__id" in the PCS JSON, so the bean
                // reflects what updateToDBFromJSON stored. "__metadata" from the JSON is then put
                // on the bean as its ETag. Last, the snapshot copies the state before any user
                // edits, and isModify compares against it.
                if (mPreventBean != null) {
                    // APIから取得したデータを補完する
                    mPreventBean.setETag((String) preventiveJson.get("__metadata"));

                    // 変更有無チェック用に変更前の選択値を保持
                    mOriginPreventBean.setFromJSON(mPreventBean.toJSON());
                }
            }
        } catch (Exception e) {
            // The rollback undoes the DB writes updateToDBFromJSON may have made before the
            // failure. A failed rollback is only logged, so the original exception still reaches
            // initialize's inner catch and its error dialog.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
            throw e;
        }
    }

    /**
     * 各画面項目の変更を行う。
     */
    private void applyDisplayChanges() {
        // Register mode only removes the delete pane. Edit mode retitles the window, hides the
        // print box, shrinks the root pane to a preferred height of 500, and removes the
        // save-and-print pane. Because that button is gone in edit mode, the print path of
        // onClickSaveButton runs only when registering.
        if (mDispId == 221) {
            // 狂犬病予防接種登録の場合

            // 削除ボタンを隠す
            mButtonHBox.getChildren().remove(mDeletePane);

        } else {

            // タイトル
            mTitle.setText(KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Label_Title_Update"));
            // 印刷項目
            mPrintVBox.setVisible(false);

            // サイズ変更
            mTopPane.setPrefHeight(500.0);

            // 保存して印刷ボタン
            mButtonHBox.getChildren().remove(mSavePrintPane);
        }
    }

    /**
     * フォーカス制御を行います。<br>
     */
    private void setFocusControl() {
        // The four combo boxes are taken out of Tab focus traversal, so the keyboard moves between
        // the text fields and buttons.
        mSection.setFocusTraversable(false);
        mRegion.setFocusTraversable(false);
        mPerformer.setFocusTraversable(false);
        mVeterinarian.setFocusTraversable(false);
    }

    /**
     * カレンダー初期化します。
     * @throws Exception 例外
     */
    private void setInitCalendar() throws Exception {

        // PopupCalendar
        mCalendarPopup = new PopUpCalendar();

        // カレンダーの初期日付セット
        if (getParentController() instanceof BillMedicalDetailController) {
            // When opened from the billing-detail screen, the date defaults to that screen's
            // treatment day. If that day is null, both the field and the calendar keep their
            // initial state. Any other parent gets today's date.
            Date treatmentInfoDay = ((BillMedicalDetailController) getParentController()).getTreatmentInfoDay();
            if (treatmentInfoDay != null) {
                mDate.setText(mDateFormat.format(treatmentInfoDay));
                mCalendarPopup.setValue(treatmentInfoDay);
            }
        } else {
            mDate.setText(mDateFormat.format(new Date()));
            mCalendarPopup.setValue(new Date());
        }

        // カレンダー操作時
        ChangeListener<Object> listener = new ChangeListener<Object>() {

            // Fired for every calendar value change, whether it comes from a pick in the popup or
            // from code calling setValue.
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

                // ポップアップ表示処理中は何もしない
                if (mCalendarPopup.isProcessingShowPopupText()) {
                    // While showPopupText is processing the typed text, value changes are ignored
                    // so they do not rewrite mDate.
                    return;
                }

                Date value = mCalendarPopup.getValue();

                // 選択時
                if (value != null) {
                    // A picked date is formatted with the display pattern, and a cleared calendar
                    // empties the field.
                    mDate.setText(mDateFormat.format(value));

                    // 未選択時
                } else {
                    mDate.setText("");
                }
            }
        };

        // Calendar値変更イベントの定義を追加
        mCalendarPopup.valueProperty().addListener(listener);

        // 画面にカレンダー設定
        mCalendarPane.getChildren().addAll(mCalendarPopup);
    }

    /**
     * 「その他」のTABキー制御のイベント登録します。
     */
    private void setInitMemo() {
        // An event filter runs before the TextArea's own key handling. Consuming Tab here moves
        // focus instead of inserting a tab character: Shift+Tab goes back to the today button and
        // plain Tab goes forward to the certificate number field. Other keys pass through
        // unchanged.
        mMemo.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.TAB) {
                    if (event.isShiftDown()) {
                        // SHIFTを押下している場合
                        mTodayButton.requestFocus();
                        event.consume();
                    } else {

                        mCertification.requestFocus();
                        event.consume();
                    }
                }
            }
        });
    }

    /**
     * 「カレンダーボタン」押下時<br>
     *
     * @param event マウスイベント
     */
    @SuppressWarnings("unused")
    public void onClickCalendarButton(MouseEvent event) {
        // The popup receives the current field text, so a date typed by hand can be shown in it.
        mCalendarPopup.showPopupText(mDate.getText());
    }

    /**
     * 「本日」押下時<br>
     *
     * @param event アクションイベント
     */
    @SuppressWarnings("unused")
    public void onClickTodayButton(ActionEvent event) {
        // Both the text and the calendar value are set. The value listener then writes the same
        // formatted date into the field again.
        mDate.setText(mDateFormat.format(new Date()));
        mCalendarPopup.setValue(new Date());
    }

    /**
     * 「キャンセル」ボタン押下時<br>
     *
     * @param event アクションイベント
     */
    @SuppressWarnings("unused")
    public void onClickCancelButton(ActionEvent event) {
        // START and END audit entries bracket opening the confirmation dialog. The discard action
        // itself runs later, from the dialog's OK handler.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        Stage dialogStage = new Stage();
        // Discard on OK closes the confirmation stage, then the popup, and refreshes a
        // billing-detail parent. The entered values are not saved.
        final EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                closeDisplay("PopupStage");
                controlDispBillMedicalDetail();
            }
        };

        confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * ウィンドウ閉じるボタン押下時
     */
    private void onClickCloseWindowButton() {
        // Unlike the cancel button, the window's close button closes immediately and gives no
        // discard confirmation.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));

        closeDisplay("PopupStage");
        controlDispBillMedicalDetail();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));
    }

    /**
     * 担当者の設定<br>
     * 氏名リスト取得メソッドを呼び出す。<br>
     *
     * @throws Exception 例外
     */
    private void setPerformer() throws Exception {
        // The default assignee is the billing-detail parent's current doctor when that is the
        // parent, and otherwise the animal's default issuer. A null staffBean leaves mPerformer as
        // StaffModel.initComboBoxToDoctorOnly loaded it.
        StaffBean staffBean = null;
        if (getParentController() instanceof BillMedicalDetailController) {
            String medicalDoctorId = ((BillMedicalDetailController) getParentController()).getCurrentDoctorId();
            staffBean = StaffModel.getStaffInfo(medicalDoctorId, false);
        } else {
            staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 2, false);
        }
        // 新規登録の場合の担当者設定
        if (staffBean != null) {
            StaffModel.setComboBox(mPerformer, staffBean.getId(), staffBean.getTargetContractNo());
        }
    }

    /**
     * ダイアログ表示<br>
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // The OK action closes the whole popup as well as the dialog, so every error reported
        // through this method ends the screen.
        Stage dialogStage = new Stage();

        // OK時返却ロジック
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                closeDisplay("PopupStage");
                controlDispBillMedicalDetail();
            }
        };

        DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * コンポーネントに値をセット
     * @throws Exception 例外
     */
    private void setValueToComponent() throws Exception {

        // 区分
        int classification = 0;
        // A null or empty classification becomes 0. Any other string goes through
        // Integer.parseInt, so a non-numeric value throws NumberFormatException into initialize's
        // inner catch.
        if (mPreventBean.getClassification() != null && !mPreventBean.getClassification().isEmpty()) {
            classification = Integer.parseInt(mPreventBean.getClassification());
        }
        // The record's contract number is passed along, so the selection is resolved against that
        // contract's master data.
        MasterModel.setComboBox(mSection, "rabiesRegistrationDivision", classification, mPreventBean.getTargetContractNo());

        // 実施日
        if (mPreventBean.getPrescriptionDate() != null) {
            // A stored date is shown and also pushed into the calendar. With no date the field is
            // cleared, but the calendar keeps the default set by setInitCalendar.
            mDate.setText(mDateFormat.format(mPreventBean.getPrescriptionDate()));
            mCalendarPopup.setValue(mPreventBean.getPrescriptionDate());
        } else {
            mDate.setText("");
        }
        // エリア
        int area = 0;
        // The area id is parsed the same way as the classification: null or empty becomes 0.
        if (mPreventBean.getArea() != null && !mPreventBean.getArea().isEmpty()) {
            area = Integer.parseInt(mPreventBean.getArea());
        }
        // A missing label is looked up in the master label history using the area id and the
        // record's contract. The result is also written into the snapshot, so isModify compares
        // against the label the user actually sees rather than a blank.
        String areaLabel = mPreventBean.getAreaLabel();
        // APIから取得した領域ラベルが空の場合、ＤＢのマスターラベル履歴テーブルの情報を取得する
        if (CommonUtil.strIsEmpty(areaLabel)) {
            MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
            MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId("rvInjectsArea", area, mPreventBean.getTargetContractNo());
            areaLabel = masterLabelHistoryBean.getLabel();
            mOriginPreventBean.setAreaLabel(areaLabel);
        }
        // 取得したラベルを設定
        if (!CommonUtil.strIsEmpty(areaLabel)) {
            // The region is selected only when a label was found. Otherwise mRegion stays
            // unselected and validate(mRegion) asks for a choice on save.
            MasterModel.setComboBoxByItemIdAndLabel(mRegion, area, areaLabel);
        }
        
        // 担当者
        String actionedBy = mPreventBean.getActionedBy();
        // The assignee name uses the same fallback as the area label: an empty name comes from the
        // staff name history and is also copied into the snapshot.
        String actionedByName = mPreventBean.getActionedByName();
        // APIから取得した担当者名が空の場合、ＤＢの担当者履歴テーブルの情報を取得する
        if (CommonUtil.strIsEmpty(actionedByName)) {
            StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
            StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(actionedBy, mPreventBean.getTargetContractNo());
            actionedByName = staffNameHistoryBean.getName();
            mOriginPreventBean.setActionedByName(actionedByName);
        }
        // If the record belongs to a contract other than the login hospital, a placeholder item
        // with the stored id and an empty label is appended, selected and locked. It sits past
        // index 0, so the performer check in validate passes. setComponentToBean then keeps the
        // original name instead of the empty label.
        if (!KikiApplication.LoginUser.getHospitalId().equals(mPreventBean.getTargetContractNo())) {
            mPerformer.getItems().add(new ComboBoxBean(mPreventBean.getActionedBy(), ""));
            mPerformer.getSelectionModel().select(mPerformer.getItems().size() - 1);
            mPerformer.setDisable(true);
        } else {
            if (!CommonUtil.strIsEmpty(actionedByName)) {
                // Within the login hospital, the assignee is selected by id and name only when a
                // name is known; otherwise the combo keeps its loaded state.
                StaffModel.setComboBoxByIdAndName(mPerformer, actionedBy, actionedByName);
            }
        }
        // その他
        mMemo.setText(mPreventBean.getText());
        // 接種後の接種登録証番号
        mCertification.setText(mPreventBean.getInjectionNo());
    }

    /**
     * 入力値チェック
     */
    private void validate() {
        // 区分：未選択1つ目はエラーになる
        if (mSection.getSelectionModel().getSelectedIndex() == 0) {
            // Index 0 is the "not selected" item that initialize inserted, so choosing it counts
            // as no classification.
            addErrValidateMsg2(KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Section_NoInputError"));
        }

        // 実施日
        validate(mDate);

        // 領域
        validate(mRegion);

        // 担当者：未選択1つ目はエラーになる
        if (mPerformer.getSelectionModel().getSelectedIndex() == 0) {
            // The first performer entry counts as "no assignee" in the same way. The error goes to
            // the base class list checked by onClickSaveButton.
            addErrValidateMsg2(KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Performer_NoInputError"));
        }

        // その他
        validate(mMemo);

        // 接種後の接種登録証番号
        validate(mCertification);
    }

    /**
     * エラーチェック(保存して印刷ボタン時)
     */
    private void validateForSavePrint() {
        /** 画面対象エリア：狂犬病予防注射済証印刷TBOX/保健所 */
        if (HEALTH_CENTER_MAX_SIZE < mHealthCenter.getSelectionModel().getSelectedItem().length()) {
            // Applies only to save-and-print. It checks the character length of the selected
            // health-center label against HEALTH_CENTER_MAX_SIZE (50), so a 51-character label
            // adds an error.
            addErrValidateMsg2(KikiApplication.Message.getMessage("PreventRabiesPreinjectionPrint_HealthCenter_Input_Error"));
        }

    }

    /**
     * 「保存」ボタン・「保存して印刷」ボタン押下時<br>
     *
     * @param event アクションイベント
     */
    @SuppressWarnings("unused")
    public void onClickSaveButton(ActionEvent event) {
        // 保存して印刷ボタン押下時のみボタンを変更
        Button button = mSaveButton;
        // The pressed button is found only so the audit log can name it; the branches below test
        // event.getSource() directly.
        if (event.getSource().equals(mSavePrintButton)) {
            button = mSavePrintButton;
        }

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, button));

        // エラーリスト初期化
        setErrorMsg(new ArrayList<String>());

        // 入力値チェック
        validate();

        // 印刷ボタン押下時
        if (event.getSource().equals(mSavePrintButton)) {
            validateForSavePrint();
        }

        // 入力チェック
        if (0 < getErrorMsg().size()) {
            // Errors collected by the base class are shown as a bulleted list. Each one gets a "●"
            // prefix and they are joined by newlines, so errors A and B show as "●A", a newline,
            // then "●B". Nothing is saved.
            alertDialog("PopupStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));

            return;
        }

        // mErrorMsg is separate from the base class list used above. Clearing it means messages
        // left over from an earlier failed attempt cannot block this one.
        mErrorMsg.clear();

        // 印刷ボタン押下時
        if (event.getSource().equals(mSavePrintButton)) {
            // 文字列チェック
            validateIncludeModifiedUtf8();
            // The modified-UTF-8 check runs only before printing and adds at most one message, so
            // the alert joins the messages with no separator.
            if (0 < mErrorMsg.size()) {
                alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));

                return;
            }
        }

        // 入力値をPreventiveBeanにセット
        setComponentToBean();

        // In register mode the karte is prepared first. A failure there stops the save before
        // anything is sent.
        if (mDispId == 221) {

            // 入力値をカルテBeanにセット
            setKarteToBean();
            if (0 < mErrorMsg.size()) {
                alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));

                return;
            }

            // PCSに対して、想定する予防接種クラスを渡して登録を要求
            regist();

        } else {
            // 変更があるかどうか判定
            if (!isModify()) {
                // 変更が無い場合はここで処理化を終了
                closeDisplay("PopupStage");
                // When nothing changed, the popup closes without a request and without calling
                // controlDispBillMedicalDetail. The END entry names mSaveButton, which is the only
                // save button shown in edit mode.
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
                return;
            }

            // PCSに対して、想定する予防接種クラスを渡して更新を要求
            update();
        }

        // Errors from regist or update leave the popup open so the user can retry. In register
        // mode each retry gives regist fresh ids.
        if (0 < mErrorMsg.size()) {
            alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));

            return;
        }

        // 更新完了後の処理
        if (getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
            // 動物情報照会画面の場合、狂犬病予防接クラスを画面反映させる
            ((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoRabiesInfo();
        } else if (getParentController() instanceof PreventHistoryListController) {
            // 履歴一覧画面の場合、コントローラーメソッドを呼び出して画面反映させる
            ((PreventHistoryListController) getParentController()).updateRabiesList();
        }

        // Printing happens only after the save and the parent refresh have succeeded. A print
        // failure shows an alert whose OK handler (mBackAction) still closes the popup, because
        // the record is already stored.
        if (event.getSource().equals(mSavePrintButton)) {
            // 印刷処理
            print();

            if (0 < mErrorMsg.size()) {
                // 「OK」時処理ロジック
                mDialogStage = new Stage();
                // 印刷時にエラーが発生した場合はポップアップを表示して詳細情報画面も閉じる
                alertDialog(mDialogStage, "PopupStage", CommonUtil.implode("", mErrorMsg), mBackAction);
                return;
            }
        }

        // 表示中画面を消す
        closeDisplay("PopupStage");
        // The billing-detail parent is refreshed after the popup closes on every successful save.
        controlDispBillMedicalDetail();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, button));
    }

    /**
     * 入力値をPreventiveBeanにセットします。
     */
    private void setComponentToBean() {
        //区分
        mPreventBean.setClassification(String.valueOf(mSection.getSelectionModel().getSelectedItem().getItemId()));
        //実施日
        mPreventBean.setPrescriptionDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mDate.getText()));
        //領域
        mPreventBean.setArea(mRegion.getSelectionModel().getSelectedItem().getId());
        //領域ﾗﾍﾞﾙ
        mPreventBean.setAreaLabel(mRegion.getSelectionModel().getSelectedItem().getLabel());
        //担当者
        mPreventBean.setActionedBy(mPerformer.getSelectionModel().getSelectedItem().getId());
        // A new assignee name is taken from the combo only when the record's contract is the login
        // hospital. For another contract the combo holds the placeholder with an empty label, so
        // the snapshot's name is kept instead. Validation must have passed before this runs,
        // because every getSelectedItem() here is dereferenced.
        if (KikiApplication.LoginUser.getHospitalId().equals(mPreventBean.getTargetContractNo())) {
            // 新たに選択された値をセット
            mPreventBean.setActionedByName(mPerformer.getSelectionModel().getSelectedItem().getLabel());
        } else {
            // 変更前の担当者名をセット
            mPreventBean.setActionedByName(mOriginPreventBean.getActionedByName());
        }
        //その他
        mPreventBean.setText(mMemo.getText());
        //接種後の接種登録証番号
        mPreventBean.setInjectionNo(mCertification.getText());
        //接種後の種類
        mPreventBean.setActionType("040");
        // 動物ID
        mPreventBean.setAnimalId(mAnimalBean.getId());
    }

    /**
     * 入力値をKarteBeanにセットします。
     */
    private void setKarteToBean() {
        // KarteModel.initKarteBean fills the karte for this animal. Any failure becomes the
        // registration error message, which onClickSaveButton checks before calling regist.
        try {
            // カルテBean初期化
            KarteModel.initKarteBean(mKarteBean, mAnimalBean.getId());
        } catch (Exception e) {
            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
        }
    }

    /**
     * 予防接種情報の登録処理<br>
     */
    private void regist() {
        // Each call creates new hyphen-free UUIDs for the karte and the preventive record. The
        // preventive record points at its karte through karteId.
        try {
            // カルテID、予防接種ID発番
            mKarteBean.setId(CommonUtil.createUuidNonHyphen());
            mPreventBean.setId(CommonUtil.createUuidNonHyphen());
            mPreventBean.setKarteId(mKarteBean.getId());

            // 接種前の登録日・登録番号1・登録番号2の取得
            PreventiveBean prePreventiveBean = mPreventiveModel.getLatestDogRegByDateOrNoNotNull(mAnimalBean.getId());
            // 前回の登録情報が取得できた場合のみ設定する
            if (prePreventiveBean != null) {
                // The registration date and numbers are copied from the animal's latest earlier
                // record that has them. If there is no such record, they stay unset and the
                // printed registration number comes out empty.
                mPreventBean.setRegistDate(prePreventiveBean.getRegistDate());
                mPreventBean.setRegistNo1(prePreventiveBean.getRegistNo1());
                mPreventBean.setRegistNo2(prePreventiveBean.getRegistNo2());
            }

            // オフライン
            if (KikiApplication.isOfflineMode()) {

                // KarteにかんするMetaDataセット
                CommonUtil.setMetaDate(mKarteBean);
                // Offline mode writes the karte and then the preventive record to the local DB,
                // each with metadata set, and commits once for both. A failure before the commit
                // goes to the generic catch, which rolls back both.
                KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
                karteModel.updateToDBFromJSON(mKarteBean.toJSON());

                // PreventiveにかんするMetaDataセット
                CommonUtil.setMetaDate(mPreventBean);
                mPreventiveModel.updateToDBFromJSON(mPreventBean.toJSON());

                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } else {
                // PCSリクエスト情報作成
                KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

                // カルテ
                JSONArray karteJson = new JSONArray();

                // Online mode sends one request holding a single karte item and a single
                // preventive item. Each item is limited to the fields in its request-item list,
                // and the handler is keyed by the new karte id and the animal id.
                karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mKarteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
                requestBean.setKarteJson(karteJson);

                // 予防接種
                JSONArray preventiveJson = new JSONArray();
                preventiveJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mPreventBean, REGIST_PREVENTIVE_REQUEST_ITEMS));
                requestBean.setPreventiveJson(preventiveJson);

                // カルテ保存処理
                KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mKarteBean.getId(), mAnimalBean.getId(), requestBean);
                karteSaveHandler.callApiAndSave();
            }
        } catch (ApiException de) {
            // PCS連携(登録)に失敗した場合
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventive"), de.getMessage(), de);
            // An API error code of "0" gets the PCS communication message, and any other code the
            // generic registration failure. This catch does not roll back; only the generic catch
            // below does.
            if (de.getCode().equals("0")) {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
            }
        } catch (Exception e) {
            // Any other failure, such as an offline DB write, is logged and rolled back, then
            // reported as a registration failure.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventive"), e.getMessage(), e);

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive"));
        }
    }

    /**
     * 狂犬病予防接種更新処理<br>
     */
    private void update() {
        try {

            // PCSリクエスト情報作成
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
            JSONArray preventiveJson = new JSONArray();
            // Only a preventive item is sent, built from UPDATE_PREVENTIVE_REQUEST_ITEMS. Unlike
            // registration, this method has no offline branch: the update always goes through the
            // handler.
            preventiveJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mPreventBean, UPDATE_PREVENTIVE_REQUEST_ITEMS));
            requestBean.setPreventiveJson(preventiveJson);

            // The handler gets the auth for the record's own contract from the shift bean, the
            // same source updatePCStoDB used when loading.
            String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();

            // カルテ保存処理
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo), mPreventBean.getKarteId(), mAnimalBean.getId(), requestBean);
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventive"), de.getMessage(), de);
            // An API code of 412 gets the "locked / updated by someone else" message. Every other
            // code gets the generic update failure.
            if (de.getCode().equals(String.valueOf(412))) {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Update_Preventive"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventive"), e.getMessage(), e);

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
            mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Update_Preventive"));
        }
    }

    /**
     * 「削除」ボタン押下時<br>
     *
     * @param event アクションイベント
     */
    @SuppressWarnings("unused")
    public void onClickDeleteButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

        Stage dialogStage = new Stage();
        // Runs only when the user confirms. It sends a delete patch that carries only karteId,
        // through the record's contract auth, then closes the confirmation stage before reporting.
        final EventHandler<ActionEvent> action = confirmEvent -> {
            // エラーリスト初期化
            mErrorMsg.clear();

            try {
                // PCSリクエスト情報作成
                KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
                JSONArray preventiveJson = new JSONArray();
                preventiveJson.add(SaveKarteApiUtil.createRequestJsonForDeletePatch(mPreventBean, DELETE_PREVENTIVE_REQUEST_ITEMS));
                requestBean.setPreventiveJson(preventiveJson);

                String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
                KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo), mPreventBean.getKarteId(), mAnimalBean.getId(), requestBean);

                karteSaveHandler.callApiAndSave();
            } catch (ApiException de) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), de.getMessage(), de);
                if (de.getCode().equals(String.valueOf(412))) {
                    mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                } else {
                    mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
                }
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), e.getMessage(), e);
                mErrorMsg.add(KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive"));
            }

            dialogStage.close();

            // On error the alert is shown and the popup stays open. On success the popup closes
            // and the parent list is refreshed, but controlDispBillMedicalDetail is not called.
            if (0 < mErrorMsg.size()) {
                alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));

                return;
            }

            //表示中画面を消す
            closeDisplay("PopupStage");

            // 削除完了後の処理
            if (getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
                // 動物情報照会画面の場合、狂犬病予防接クラスを画面から消す
                ((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoRabiesInfo();
            } else if (getParentController() instanceof PreventHistoryListController) {
                // 履歴一覧画面の場合、コントローラーメソッドを呼び出して画面反映させる
                ((PreventHistoryListController) getParentController()).updateRabiesList();
            }

        };

        // START and END are logged when the confirmation opens; the delete itself happens later,
        // in the OK action.
        confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Confirm_Delete"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * 編集時変更有無チェック
     * @return 変更有無（変更あり：true、変更なし：false）
     */
    private boolean isModify() {

        // 区分
        if (!mOriginPreventBean.getClassification().equals(mPreventBean.getClassification())) {
            // Fields are compared in order and the first difference returns true. Every compared
            // getter on the snapshot must be non-null, because equals is called on it.
            return true;
        }
        // 実施日
        if (!(CommonUtil.isDateWithoutTimeMatches(mOriginPreventBean.getPrescriptionDate(), mPreventBean.getPrescriptionDate()))) {
            // Dates are compared without their time part, so the same day at a different time
            // counts as unchanged.
            return true;
        }
        // 領域
        if (!(mOriginPreventBean.getArea().equals(mPreventBean.getArea()) && (mOriginPreventBean.getAreaLabel().equals(mPreventBean.getAreaLabel())))) {
            // The area counts as changed unless both id and label match. Example: the same id "3"
            // with a different label returns true.
            return true;
        }
        // 担当者
        if (!(mOriginPreventBean.getActionedBy().equals(mPreventBean.getActionedBy()) && (mOriginPreventBean.getActionedByName().equals(mPreventBean.getActionedByName())))) {
            // The assignee follows the same rule: both id and name must match.
            return true;
        }
        // その他
        if (!mOriginPreventBean.getText().equals(mPreventBean.getText())) {
            return true;
        }
        // 接種後の登録証番号
        if (!mOriginPreventBean.getInjectionNo().equals(mPreventBean.getInjectionNo())) {
            return true;
        }

        return false;
    }

    /**
     * 印刷データに修正対象のUTF8が含まれているかどうかチェックを行う。
     */
    private void validateIncludeModifiedUtf8() {

        // 飼主のカナ姓・住所
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressFirst())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressDetailFirst())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getBillNameFirst())) {
            // Each group returns after its first hit, so at most one message is added. The
            // family-name kana appears in both of the first two groups, but the second group is
            // only reached when the first is clean.
            mErrorMsg.add(KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrint"));

            return;
        }

        // 飼主の名前
        if (CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstNameKana())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName())
                || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName())) {
            mErrorMsg.add(KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrint"));

            return;
        }

        // 動物の名前
        if (CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())) {
            mErrorMsg.add(KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrint"));
        }
    }

    /**
     * 印刷処理
     */
    private void print() {
        // Any exception while building data, producing the PDF or printing becomes a single
        // print-failure message in mErrorMsg, which onClickSaveButton then shows with mBackAction.
        try {

            // 該当する帳票を設定
            CommonPrint print = new CommonPrint();
            String jasperFileName = getJasperFileName();
            if (!print.setJasper(jasperFileName)) {
                // A report file that fails to load is alerted directly and the method returns
                // without adding to mErrorMsg. onClickSaveButton therefore goes on and closes the
                // popup as if printing had succeeded.
                alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
                return;
            }

            // データ取得
            ArrayList<RabiesInoculatedFrameBean> dataList = new ArrayList<>();
            // The data source has one frame bean holding the original certificate. The same bean
            // is added again as the copy only for the B5 and A4 frame files that getJasperFileName
            // can return.
            RabiesInoculatedFrameBean frameBean = new RabiesInoculatedFrameBean();
            RabiesInoculatedBean bean = getRabiesInoculatedPrintData();

            // 原本追加
            frameBean.addRabiesInoculatedOrg(bean);
            dataList.add(frameBean);
            // 写し追加
            if (jasperFileName.equals("RabiesInoculatedFrameB5.jasper") || jasperFileName.equals("RabiesInoculatedFrameA4.jasper")) {
                frameBean.addRabiesInoculatedDup(bean);
            }

            // 印刷パラメータ
            HashMap<String, Object> params = new HashMap<String, Object>();
            // 済印
            params.put("PRINT_STAMP", mMarkPrintYes.selectedProperty().get());
            // OS区分
            if (SystemUtils.IS_OS_WINDOWS) {
                // Windows
                params.put("OS", "win");
            }
            // サブレポートディレクトリ
            params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

            // データソース
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dataList);

            // 印刷
            print.setPrintData(params, ds);

            // PDFファイル出力
            ArrayList<String> pdfList = print.outputPDF();

            // The PDFs from outputPDF are handed on to be printed.
            print.printPDF(pdfList);

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
            // Failure is reported through mErrorMsg so the save flow can show it and then close
            // the popup.
            mErrorMsg.add(KikiApplication.Message.getMessage("Error_FailPrint"));
        }
    }

    /**
     * ファイル名を取得する
     * @return ファイル名
     * @throws SQLException SQL例外
     * @throws KikiException カスタム例外
     */
    private String getJasperFileName() throws SQLException, KikiException {

        // The yes radio maps to duplicate 0 and the no radio to 1, which is the same 0/1
        // convention as the stored rabies duplicate setting.
        int duplicate = 1;
        if (mPrintDuplicateYes.selectedProperty().get()) {
            duplicate = 0;
        }

        // 用紙取得
        PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
        PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

        // The file name depends on the stored paper size, the duplicate flag and offline mode.
        return ReportType.RABIESINOCULATED.getJasperFileName(printSettingBean.getPaperSizeRabiesInoculated(), duplicate, KikiApplication.isOfflineMode());

    }

    /**
     * 帳票に設定するデータを取得
     * @return 狂犬病予防注射済証データ
     */
    private RabiesInoculatedBean getRabiesInoculatedPrintData() throws Exception {
        RabiesInoculatedBean bean = new RabiesInoculatedBean();

        // 飼主住所
        bean.setKeeperAddress(CommonUtil.implode(" ", mKeeperBean.getAddressFirst(), mKeeperBean.getAddressDetailFirst(), mKeeperBean.getBillNameFirst()));
        // 飼主電話番号
        if (mKeeperBean.getPhoneNoFirst().length() > 0) {
            // The landline number is used when it is non-empty; otherwise the mobile number is
            // used.
            bean.setKeeperPhoneNumber(mKeeperBean.getPhoneNoFirst());
        } else {
            bean.setKeeperPhoneNumber(mKeeperBean.getMobilePhoneNoFirst());
        }
        // 飼い主カナ名
        bean.setKeeperNameKana(CommonUtil.implode(" ", mKeeperBean.getFamilyNameKana(), mKeeperBean.getFirstNameKana()));
        // 飼主名
        bean.setKeeperName(CommonUtil.implode(" ", mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()));
        // Each master lookup (variety, coat colour, sex, size) logs its own specific message and
        // then rethrows, so print adds only the generic print error.
        try {
            // 動物の品種
            bean.setAnimalVariety(MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(), "species", mAnimalBean.getSpecies()).getLabel());
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message.getMessage("Log_FailGetDispItem")).append(":")
            .append(KikiApplication.Message.getMessage("Error_FailGetVarietyListMaster"));
            LogUtil.getInstance().AppLog.error(msg.toString(), e.getMessage(), e);
            throw e;
        }
        try {
            // 動物の毛色
            bean.setAnimalCoatColor(MasterModel.getLabel("coatColor", mAnimalBean.getTargetContractNo(), mAnimalBean.getFurColor(), "species", mAnimalBean.getSpecies()).getLabel());
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message.getMessage("Log_FailGetDispItem")).append(":")
            .append(KikiApplication.Message.getMessage("Error_FailGetFurColorListMaster"));
            LogUtil.getInstance().AppLog.error(msg.toString(), e.getMessage(), e);
            throw e;
        }
        try {
            // 動物の性別
            SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
            bean.setAnimalSex(sexModel.getSexByItemId(mAnimalBean.getTargetContractNo(), mAnimalBean.getSex(), false).getSign());
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message.getMessage("Log_FailGetDispItem")).append(":")
            .append(KikiApplication.Message.getMessage("Error_FailGetSexListMaster"));
            LogUtil.getInstance().AppLog.error(msg.toString(), e.getMessage(), e);
            throw e;
        }
        // 動物の名前
        bean.setAnimalName(mAnimalBean.getFirstName());
        // 生年月日
        String birthDate = setDateCalender();
        bean.setAnimalBirth(birthDate);
        try {
            // 動物の体格
            String animalSizeLabel = MasterModel.getLabel("size", mAnimalBean.getTargetContractNo(), mAnimalBean.getSize()).getLabel();
            // A size label equal to the "not selected" message is printed as a blank rather than
            // as that text.
            if (KikiApplication.Message.getMessage("Common_NoSelect").equals(animalSizeLabel)) {
                // 未選択はブランク
                bean.setAnimalBuild("");
            } else {
                bean.setAnimalBuild(animalSizeLabel);
            }
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message.getMessage("Log_FailGetDispItem")).append(":")
            .append(KikiApplication.Message.getMessage("Error_FailGetAnimalSizeListMaster"));
            LogUtil.getInstance().AppLog.error(msg.toString(), e.getMessage(), e);
            throw e;
        }
        // 動物のマイクロチップの情報
        bean.setAnimalMicrochipId(mAnimalBean.getMicrochipId());

        // 動物登録データを動物登録証情報(国内)にセット
        setPreventiveBean(bean);

        // 狂犬病予防接種データを動物登録証情報(国内)にセット
        setPreventiveRabiesBean(bean);

        // 病院情報の取得
        try {
            // Hospital details come from the login auth. The second address line joins the detail
            // and building name with no separator, and the postal code joins its two parts with
            // "-".
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            // 病院名
            bean.setHospitalName(hospitalBean.getName());
            // 病院郵便番号
            bean.setHospitalPostalNumber(CommonUtil.implode("-", hospitalBean.getPostalRegionCode(), hospitalBean.getPostalTownCode()));
            // 病院住所１行目
            bean.setHospitalAddressFirst(hospitalBean.getAddress());
            // 病院住所２行目
            bean.setHospitalAddressSecond(hospitalBean.getAddressDetail() + hospitalBean.getBillName());
            // 病院電話番号
            String hospitalPhoneNumber = hospitalBean.getPhoneNo();
            if ((hospitalPhoneNumber != null) && (!hospitalPhoneNumber.isEmpty())) {
                // The phone number gets the phone mark prefix only when it is present; otherwise
                // no phone is set.
                bean.setHospitalPhoneNumber(KikiApplication.Message.getMessage("Common_PhoneMark").concat(hospitalPhoneNumber));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
            throw e;
        }

        // 獣医師の取得
        int index = mVeterinarian.getSelectionModel().getSelectedIndex();
        // Index 0 ("not selected") and -1 (nothing selected) both leave the doctor name unset. A
        // real pick prints the item's toString().
        if (index > 0) {
            bean.setDoctorName(mVeterinarian.getItems().get(index).toString());
        }

        // 保健所の選択取得
        String healthCenterItem = mHealthCenter.getSelectionModel().getSelectedItem();
        // A health center equal to the "not selected" message is printed as an empty string.
        if (KikiApplication.Message.getMessage("Common_NoSelect").equals(healthCenterItem)) {
            bean.setSubmissionArea("");
        } else {
            bean.setSubmissionArea(healthCenterItem);
        }

        return bean;
    }

    /**
     * 日付カレンダー取得
     * @return 日付
     */
    private String setDateCalender() {
        String strBirthDay = "";

        // With the Japanese calendar, precision follows the stored parts. Year alone gives the
        // year format, year and month give year-month, and all three give the full date, with
        // getPrintBirthDay reparsed at each step using the matching pattern. Example: year and
        // month set but day empty gives the year-month form. A missing year gives an empty string
        // even if month and day exist.
        if (mDateJapaneseCalendar.selectedProperty().get()) {
            // 和暦
            // 生年月日確認
            String strYear = mAnimalBean.getBirthYear();
            String strMonth = mAnimalBean.getBirthMonth();
            String strDay = mAnimalBean.getBirthDay();

            // 年
            if ((strYear != null) && (!strYear.isEmpty())) {
                // The print birthday string is parsed with the year-only pattern before being
                // converted to a Japanese-era year.
                strBirthDay = getConvertJapaneseYearString(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Year"), mAnimalBean.getPrintBirthDay()));

                // 月
                if ((strMonth != null) && (!strMonth.isEmpty())) {
                    strBirthDay = getConvertJapaneseYearMonthString(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_FormatPrint_YearMonth"), mAnimalBean.getPrintBirthDay()));

                    // 日
                    if ((strDay != null) && (!strDay.isEmpty())) {
                        strBirthDay = getConvertJapaneseDateString(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_FormatPrint"), mAnimalBean.getPrintBirthDay()));
                    }
                }
            }
        } else {
            // 西暦
            strBirthDay = mAnimalBean.getPrintBirthDay();
        }

        return strBirthDay;
    }

    /**
     * 和暦年文字列取得
     * @param date 生年月日
     * @return 和暦年
     */
    private String getConvertJapaneseYearString(Date date) {
        // Formats the date with the Japanese imperial year pattern from the message bundle.
        return CommonUtil.convertDateToJapaneseFormattedString(date, KikiApplication.Message.getMessage("Japanese_Imperial_Year_Format"));
    }

    /**
     * 和暦年月文字列取得
     * @param date 生年月日
     * @return 和暦年月
     */
    private String getConvertJapaneseYearMonthString(Date date) {
        return CommonUtil.convertDateToJapaneseFormattedString(date, KikiApplication.Message.getMessage("Japanese_Imperial_Year_Month_Format"));
    }

    /**
     * 和暦日付文字列取得
     * @param date 日付
     * @return 和暦日付
     */
    private String getConvertJapaneseDateString(Date date) {
        return CommonUtil.convertDateToJapaneseFormattedString(date, KikiApplication.Message.getMessage("Japanese_Imperial_Calendar_Format"));
    }

    /**
     * 予防接種登録データを動物登録証情報(国内)にセット
     * @param bean 動物登録証情報
     * @throws Exception Exception
     */
    private void setPreventiveBean(RabiesInoculatedBean bean) throws Exception {
        // 登録番号
        StringBuilder registNo = new StringBuilder();
        // Registration numbers 1 and 2 are joined with no separator, and null or empty parts are
        // skipped. Example: "AB" and "12" give "AB12"; only "12" gives "12".
        if (!CommonUtil.strIsEmpty(mPreventBean.getRegistNo1())) {
            registNo.append(mPreventBean.getRegistNo1());
        }
        if (!CommonUtil.strIsEmpty(mPreventBean.getRegistNo2())) {
            registNo.append(mPreventBean.getRegistNo2());
        }
        bean.setAnimalRegistNumber(registNo.toString());
        // 登録日
        if (mDateJapaneseCalendar.selectedProperty().get()) {
            // 和暦
            bean.setAnimalRegistDate(getConvertJapaneseDateString(mPreventBean.getRegistDate()));
        } else {
            // 西暦
            bean.setAnimalRegistDate(CommonUtil.convertDateToString(mPreventBean.getRegistDate(), KikiApplication.Message.getMessage("Common_Date_FormatPrint")));
        }
    }

    /**
     * 狂犬病予防登録データを動物登録証情報(国内)にセット
     * @param bean 動物登録証情報
     */
    private void setPreventiveRabiesBean(RabiesInoculatedBean bean) {
        // 実施日
        if (mDateJapaneseCalendar.selectedProperty().get()) {
            // 和暦
            bean.setExecutionDate(getConvertJapaneseDateString(mPreventBean.getPrescriptionDate()));
        } else {
            // 西暦
            bean.setExecutionDate(CommonUtil.convertDateToFormattedString(mPreventBean.getPrescriptionDate(), KikiApplication.Message.getMessage("Common_Date_FormatPrint")));
        }
        // 動物の特徴
        bean.setAnimalFeature(mPreventBean.getText());
        // 接種登録証番号
        bean.setInjectionNumber(mPreventBean.getInjectionNo());
    }

    /**
     * 親画面が診療明細画面の場合、予防接種の表示を更新します。<br>
     */
    private void controlDispBillMedicalDetail() {
        // Only a billing-detail parent is told to update its preventive display; other parents are
        // refreshed by the save and delete paths themselves.
        if (getParentController() instanceof BillMedicalDetailController) {
            ((BillMedicalDetailController) getParentController()).controlDispPreventiveUpdate();
        }
    }

}
