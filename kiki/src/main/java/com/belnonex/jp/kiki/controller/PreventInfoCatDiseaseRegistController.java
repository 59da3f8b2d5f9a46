/*
 * Drives a popup form where three cat examinations (FIV, FELV, FIP) each get a date text field, a
 * pop-up calendar and a result combo box. initialize fills the combo boxes from master lists and
 * wires each calendar to write its formatted date into its text field. When online, it then
 * refreshes each existing examination record from PCS into the local database before showing its
 * date and result. On OK, validate checks each date/result pair and checkModify decides whether
 * anything changed. The regist*Karte methods then choose, per examination, between creating a new
 * karte with its examination, updating it, or logically deleting it, and collect failures in the
 * shared error-message list. The three examinations run through parallel copies of the same code,
 * sharing the date format, the animal bean and the KikiApplication database connection.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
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
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 猫病院内検査情報の登録画面のコントローラークラス.
 *
 * FXMLに対応するJavaFXコントローラークラスです。
 * FIV、FELV、FIPの検査情報の登録・更新・削除を行います。
 */
public class PreventInfoCatDiseaseRegistController extends KikiBaseController {

     /**
     * 結果コンボボックスの選択肢を保持するクラス.
     *
     */
    private static class ResultListBean {
        /**
         * 選択リストデータ.
         */
        MasterItemBean mMasterItemBean;

        /**
	     * 文字列に変換. <br/>
	     *
	     * @return 結果名称
	     */
        @Override
        public String toString() {
            // A null master item marks the unselected entry that initResultComboBox puts first, so
            // its label comes from the message resource instead of master data. The combo boxes
            // display their entries through this toString.
            if (mMasterItemBean == null) {
                return KikiApplication.Message.getMessage("Common_NoSelect");
            }
            return mMasterItemBean.getLabel();
        }
    }

    /**
     * 病院内検査FIV日.
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoCatDisease_NoFIVDate")
    private TextField mFivInspectionDate;

    /**
     * 病院内検査FIV日カレンダ.
     */
    @FXML
    private Pane mFivInspectionDateCalendarPane;
    /**
     * Created when the field is initialized, so it exists before initialize runs. initCalendar
     * adds it to mFivInspectionDateCalendarPane and attaches a value listener that writes the
     * chosen date into mFivInspectionDate.
     */
    private PopUpCalendar mFivInspectionDateCalendar = new PopUpCalendar();

    /**
     * 病院内検査FIV結果.
     */
    @FXML
    private ComboBox<ResultListBean> mFivResult;

    /**
     * 病院内検査FELV日.
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoCatDisease_NoFELVDate")
    private TextField mFelvInspectionDate;

    /**
     * 病院内検査FELV日カレンダ.
     */
    @FXML
    private Pane mFelvInspectionDateCalendarPane;
    /**
     * FELV counterpart of the FIV calendar: initCalendar adds it to its pane and copies its value
     * into mFelvInspectionDate.
     */
    private PopUpCalendar mFelvInspectionDateCalendar = new PopUpCalendar();

    /**
     * 病院内検査FELV結果.
     */
    @FXML
    private ComboBox<ResultListBean> mFelvResult;

    /**
     * 病院内検査FIP日.
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoCatDisease_NoFIPDate")
    private TextField mFipInspectionDate;

    /**
     * 病院内検査FIP日カレンダ.
     */
    @FXML
    private Pane mFipInspectionDateCalendarPane;
    /**
     * FIP counterpart of the FIV calendar: initCalendar adds it to its pane and copies its value
     * into mFipInspectionDate.
     */
    private PopUpCalendar mFipInspectionDateCalendar = new PopUpCalendar();

    /**
     * 病院内検査FIP結果.
     */
    @FXML
    private ComboBox<ResultListBean> mFipResult;


    /**
     * OKボタン.
     */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /**
     * 中止ボタン.
     */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;


    /**
     * 日付表示フォーマット
     */
    private SimpleDateFormat mDateFormat;

    /**
     * 動物情報管理クラス
     */
    private AnimalBean mAnimalBean;

    /**
     * 検査情報管理クラス
     */
    private ExaminationBean mFivBean;
    /**
     * Starts as the shift display's FELV record, is replaced by the PCS-refreshed copy at startup
     * and by a new bean in registFelv. Null means no record exists yet, which sends
     * registFelvKarte down the create path.
     */
    private ExaminationBean mFelvBean;
    /**
     * FIP record with the same lifecycle as mFelvBean. A null value makes registFipKarte create a
     * new karte and examination instead of updating.
     */
    private ExaminationBean mFipBean;

    /**
     * 処置API送信用データ登録リクエストパラメータ：検査情報.
     */
    private static final String[] REGIST_EXAMINATION_REQUEST_ITEMS = {"karteId",
            "animalId", "referenceId", "examinationDate", "resultIndex"};
    /**
     * 処置API送信用データ更新リクエストパラメータ：検査情報.
     */
    private static final String[] UPDATE_EXAMINATION_REQUEST_ITEMS = {"karteId",
            "examinationDate", "resultIndex"};
    /**
     * 処置API送信用データ論理削除リクエストパラメータ：検査情報.
     */
    private static final String[] DELETE_EXAMINATION_REQUEST_ITEMS = {"karteId"};

    /**
     * 画面を初期化する。<br/>
     *
     * @param location   拡張子FXMLに対応するコントローラークラスです。
     * @param resources このコントローラー オブジェクトが初期化される時に使用されるリソースが格納されているリソース・ファイル
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Order matters below. The combo boxes must be filled before the set* methods search their
        // items for a stored result. The calendars must have their listeners before set* calls
        // setValue, so that the date text fields are filled through those listeners.
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(location, resources);

        // 日付表示フォーマット設定
        mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
                KikiApplication.Message.getLocale());

        // FIV関連の検査情報を取得する。
        mFivBean = KikiApplication.LoginUser.getShiftDisplayBean().getFelineImmunodeficiencyVirusBean();
        // FELV関連の検査情報を取得する。
        mFelvBean = KikiApplication.LoginUser.getShiftDisplayBean().getFelineLeukemiaBean();
        // FIP関連の検査情報を取得する。
        mFipBean = KikiApplication.LoginUser.getShiftDisplayBean().getFelineInfectiousPeritonitisBean();

        // 動物情報を取得
        mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

        // A master-list failure stops initialization here, so the calendars are never wired and
        // stored values are never shown. The error dialog is opened with close=true, so dismissing
        // it also closes the popup.
        try {
            // 結果コンボボックス初期化
            initResultComboBox();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            Platform.runLater(new Runnable() {      // 画面初期化時はshowAndWait使用不可の為、別スレッドで処理
                @Override
                public void run() {
                    showErrorDialog("Error_FailGetData", true);      // データ取得に失敗しました。
                }
            });
            // Returning early skips the end-of-initialize log line, which is written only when
            // every step succeeds.
            return;
        }

        // カレンダーコンポーネントの初期化
        initCalendar();

        // Each refresh inside the set* methods commits on its own. The commit below covers
        // whatever is still open on the shared connection, and the rollback in the catch undoes
        // only what the failing step left uncommitted.
        try {
            // FIV情報を設定
            setFelineImmunodeficiencyVirus();
            // FELV情報を設定
            setFelineLeukemia();
            // FIP情報を設定
            setFelineInfectiousPeritonitis();

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
            Platform.runLater(new Runnable() {      // 画面初期化時はshowAndWait使用不可の為、別スレッドで処理
                @Override
                public void run() {
                    showErrorDialog("Error_FailDispScreen", true);  // 画面の表示に失敗しました。
                }
            });
            return;
        }
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));

    }

    /**
     * 結果コンボボックス初期化.
     *
     * @throws Exception 例外
     */
    private void initResultComboBox() throws Exception {
        // 各コンボボックスの内容を初期化する
        mFivResult.getItems().clear();
        // Clearing first keeps each list free of duplicate entries should this method run again on
        // the same boxes.
        mFelvResult.getItems().clear();
        mFipResult.getItems().clear();

        // 未選択項目を追加
        ResultListBean resultListBean = new ResultListBean();
        // One shared unselected entry sits at index 0 of all three boxes. It is the only entry
        // with a null master item, which the rest of the class uses as its test for "no result
        // chosen".
        mFivResult.getItems().add(resultListBean);
        mFelvResult.getItems().add(resultListBean);
        mFipResult.getItems().add(resultListBean);

        // コンボボックスの内容を取得する
        for (MasterItemBean masterItemBean : MasterModel.getItemList("medicalExamResult")) {
            // FIV and FELV are filled from the medicalExamResult master list and share the same
            // ResultListBean instances. One new bean per master item keeps each entry paired with
            // exactly one item.
            resultListBean = new ResultListBean();
            resultListBean.mMasterItemBean = masterItemBean;
            mFivResult.getItems().add(resultListBean);
            mFelvResult.getItems().add(resultListBean);
        }

        // FIP draws its choices from a separate master list, medicalExamResultFip, so its item ids
        // can differ from the FIV/FELV ones.
        for (MasterItemBean masterItemBean : MasterModel.getItemList("medicalExamResultFip")) {
            resultListBean = new ResultListBean();
            resultListBean.mMasterItemBean = masterItemBean;
            mFipResult.getItems().add(resultListBean);
        }

        // 初期表示時に未選択状態にする
        mFivResult.getSelectionModel().select(0);
        // All three boxes start at index 0, the unselected entry, until a set* method picks a
        // stored result.
        mFelvResult.getSelectionModel().select(0);
        mFipResult.getSelectionModel().select(0);
    }


    /**
     * カレンダーコンポーネントの初期化を行う
     */
    private void initCalendar() {
        // FIV実施日
        ChangeListener<Object> inspectionListener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // カレンダーポップアップテキスト表示処理時は処理しない
                if (mFivInspectionDateCalendar.isProcessingShowPopupText()) {
                    return;
                }

                // The text field, not the calendar, is what validate, checkModify and the save
                // methods read; the calendar only feeds it. A null value clears the field, for
                // example when a bean has no examination date at startup.
                Date date = mFivInspectionDateCalendar.getValue();
                if (date != null) {
                    mFivInspectionDate.setText(mDateFormat.format(date));
                } else {
                    mFivInspectionDate.setText("");
                }
            }
        };
        // Registering the listener here, before the set* methods call setValue, is what makes a
        // stored date appear in the text field at startup.
        mFivInspectionDateCalendar.valueProperty().addListener(inspectionListener);
        // Appends the calendar control to the pane declared in FXML so it appears next to the date
        // field.
        mFivInspectionDateCalendarPane.getChildren().addAll(mFivInspectionDateCalendar);

        // FELV実施日
        inspectionListener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // カレンダーポップアップテキスト表示処理時は処理しない
                if (mFelvInspectionDateCalendar.isProcessingShowPopupText()) {
                    return;
                }

                Date date = mFelvInspectionDateCalendar.getValue();
                if (date != null) {
                    mFelvInspectionDate.setText(mDateFormat.format(date));
                } else {
                    mFelvInspectionDate.setText("");
                }
            }
        };
        // Same wiring as FIV: the FELV calendar value is formatted with mDateFormat into
        // mFelvInspectionDate, and a null value clears it.
        mFelvInspectionDateCalendar.valueProperty().addListener(inspectionListener);
        mFelvInspectionDateCalendarPane.getChildren().addAll(mFelvInspectionDateCalendar);

        // FIP実施日
        inspectionListener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // カレンダーポップアップテキスト表示処理時は処理しない
                if (mFipInspectionDateCalendar.isProcessingShowPopupText()) {
                    return;
                }

                Date date = mFipInspectionDateCalendar.getValue();
                if (date != null) {
                    mFipInspectionDate.setText(mDateFormat.format(date));
                } else {
                    mFipInspectionDate.setText("");
                }
            }
        };
        // Same wiring for FIP, writing into mFipInspectionDate.
        mFipInspectionDateCalendar.valueProperty().addListener(inspectionListener);
        mFipInspectionDateCalendarPane.getChildren().addAll(mFipInspectionDateCalendar);
    }


    /**
     * FIV情報を設定する
     *
     * @throws Exception 例外
     */
    private void setFelineImmunodeficiencyVirus() throws Exception {

        // PCSから最新のFIV情報を取得してDBに更新する
        if (!updateFelineImmunodeficiencyVirusPcsToDB()) {
            // Refresh failures arrive as exceptions caught by initialize. A false result would
            // leave the FIV fields unset.
            return;
        }

        // FIV情報が確認できない場合
        if (mFivBean == null) {
            // No FIV record: the calendar keeps no value and the result box stays at the
            // unselected entry.
            return;
        }

        // 実施日の設定
        mFivInspectionDateCalendar.setValue(mFivBean.getExaminationDate());

        // 結果がない場合は設定しない
        if (mFivBean.getResultIndex() == null || mFivBean.getResultIndex().isEmpty()) {
            // A null or empty result index leaves the unselected entry showing, while the date set
            // above is still displayed.
            return;
        }

        // 結果リストから取得した結果に対応する結果内容を設定する
        int resultIndex = Integer.parseInt(mFivBean.getResultIndex());

        // resultIndex holds a master item id, not a list position, so the items are scanned for a
        // matching getItemId. For example, a stored "3" selects whichever entry has item id 3. No
        // match leaves the unselected entry, and a non-numeric index makes parseInt throw, which
        // initialize reports as a display failure.
        for (ResultListBean listBean : mFivResult.getItems()) {
            // 未選択項目
            if (listBean.mMasterItemBean == null) {
                // The unselected entry has no master item, so it must be skipped before getItemId
                // is called.
                continue;
            }
            if (listBean.mMasterItemBean.getItemId() == resultIndex) {
                mFivResult.setValue(listBean);
                break;
            }
        }
    }

    /**
     * PCSから最新のFIV情報をデータベースに反映する。<br/>
     *
     * @return true: 成功, false: 失敗
     * @throws Exception 例外
     */
    private boolean updateFelineImmunodeficiencyVirusPcsToDB() throws Exception {
        // オフラインモードの場合は無条件にtrue
        if (KikiApplication.isOfflineMode()) {
            // Offline there is nothing to fetch, so the bean taken from the shift display is shown
            // as is.
            return true;
        }
        // FIV検査情報が確認できない場合は無条件にtrue
        if (mFivBean == null) {
            // No FIV record means nothing to refresh; setFelineImmunodeficiencyVirus then stops at
            // its own null check.
            return true;
        }

        // 検査情報のPCSからの取得
        ExaminationModel examinationModel = new ExaminationModel(KikiApplication.KikiDao.getTargetAuthInfo(mFivBean.getTargetContractNo()));
        // The model is built with auth info for the bean's target contract number, and the PCS
        // record is fetched by the bean's id.
        JSONObject pcs = examinationModel.getPcsData(mFivBean.getId());

        // 検査情報にreferenceIdがない場合、examinationIndexで補完
        String examinationIndex = (String) pcs.get("examinationIndex");
        String referenceId = (String) pcs.get("referenceId");

        // referenceId is filled from examinationIndex only when examinationIndex is non-empty and
        // referenceId is null or empty. For example, examinationIndex "5" with referenceId "" is
        // saved with referenceId "5". An existing referenceId is never overwritten.
        if (examinationIndex != null && !examinationIndex.equals("")
                && (referenceId == null || referenceId.equals(""))) {
            pcs.put("referenceId", examinationIndex);
        }

        // 検査情報のDB保存
        try {
            // The PCS JSON is written to the local DB and committed immediately. On any failure
            // the connection is rolled back and the original exception is rethrown to the caller.
            examinationModel.updateToDBFromJSON(pcs);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            // A failed rollback is only logged, so the exception that reaches the caller is still
            // the original save failure.
            throw e;
        }

        // 最新の検査モデルからFIV情報の取得
        mFivBean = examinationModel.getDBData((String) pcs.get("__id"));
        // The field now holds the row just saved, looked up by the PCS __id, and its ETag is set
        // from the PCS __metadata value. If the lookup returns null, FIV is treated as
        // unregistered from here on.
        if (mFivBean == null) {
            return true;
        }

        // etag値の更新
        mFivBean.setETag((String) pcs.get("__metadata"));

        // Every path that does not throw returns true.
        return true;
    }


    /**
     * FELV情報を設定する
     *
     * @throws Exception 例外
     */
    private void setFelineLeukemia() throws Exception {

        // PCSから最新のFELV情報を取得してDBに更新する
        if (!updateFelineLeukemiaPcsToDB()) {
            // FELV follows the same steps as FIV: refresh from PCS, then show the date and select
            // the matching result.
            return;
        }

        // FELV情報が確認できない場合
        if (mFelvBean == null) {
            // No FELV record leaves the calendar empty and the result at the unselected entry.
            return;
        }

        // 実施日の設定
        mFelvInspectionDateCalendar.setValue(mFelvBean.getExaminationDate());

        // 結果がない場合は設定しない
        if (mFelvBean.getResultIndex() == null || mFelvBean.getResultIndex().isEmpty()) {
            return;
        }

        // 結果リストから取得した結果に対応する結果内容を設定する
        int resultIndex = Integer.parseInt(mFelvBean.getResultIndex());
        // Matches the stored FELV result index against item ids from the medicalExamResult list
        // shared with FIV.
        for (ResultListBean listBean : mFelvResult.getItems()) {
            // 未選択項目
            if (listBean.mMasterItemBean == null) {
                continue;
            }
            if (listBean.mMasterItemBean.getItemId() == resultIndex) {
                mFelvResult.setValue(listBean);
                break;
            }
        }
    }

    /**
     * PCSから最新のFELV情報をデータベースに反映する。<br/>
     *
     * @return true: 成功, false: 失敗
     * @throws Exception 例外
     */
    private boolean updateFelineLeukemiaPcsToDB() throws Exception {
        // オフラインモードの場合は無条件にtrue
        if (KikiApplication.isOfflineMode()) {
            // Offline, the FELV bean from the shift display is used without contacting PCS.
            return true;
        }
        // FELV検査情報が確認できない場合は無条件にtrue
        if (mFelvBean == null) {
            return true;
        }

        // 検査情報のPCSからの取得
        ExaminationModel examinationModel = new ExaminationModel(KikiApplication.KikiDao.getTargetAuthInfo(mFelvBean.getTargetContractNo()));
        // Same fetch as the FIV refresh, using the FELV bean's contract number and id.
        JSONObject pcs = examinationModel.getPcsData(mFelvBean.getId());

        // 検査情報にreferenceIdがない場合、examinationIndexで補完
        String examinationIndex = (String) pcs.get("examinationIndex");
        String referenceId = (String) pcs.get("referenceId");

        // Same referenceId completion rule as FIV: it is copied from examinationIndex only when
        // referenceId is missing or empty.
        if (examinationIndex != null && !examinationIndex.equals("")
                && (referenceId == null || referenceId.equals(""))) {
            pcs.put("referenceId", examinationIndex);
        }

        // 検査情報のDB保存
        try {
            // Save and commit, or roll back and rethrow, exactly as in the FIV refresh.
            examinationModel.updateToDBFromJSON(pcs);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
        }

        // 最新の検査モデルからFELV情報の取得
        mFelvBean = examinationModel.getDBData((String) pcs.get("__id"));
        // mFelvBean now holds the saved row, or null when the lookup finds nothing; the ETag is
        // then taken from __metadata.
        if (mFelvBean == null) {
            return true;
        }

        // etag値の更新
        mFelvBean.setETag((String) pcs.get("__metadata"));

        return true;
    }

    /**
     * FIP情報を設定する
     *
     * @throws Exception 例外
     */
    private void setFelineInfectiousPeritonitis() throws Exception {

        // PCSから最新のFIP情報を取得してDBに更新する
        if (!updateFelineInfectiousPertionitisPcsToDB()) {
            // FIP follows the same refresh-then-display steps as FIV and FELV.
            return;
        }

        // FIP情報が確認できない場合
        if (mFipBean == null) {
            return;
        }

        // 実施日の設定
        mFipInspectionDateCalendar.setValue(mFipBean.getExaminationDate());

        // 結果がない場合は設定しない
        if (mFipBean.getResultIndex() == null || mFipBean.getResultIndex().isEmpty()) {
            return;
        }

        // 結果リストから取得した結果に対応する結果内容を設定する
        int resultIndex = Integer.parseInt(mFipBean.getResultIndex());
        // FIP results are matched against the medicalExamResultFip items loaded only into
        // mFipResult.
        for (ResultListBean listBean : mFipResult.getItems()) {
            // 未選択項目
            if (listBean.mMasterItemBean == null) {
                continue;
            }
            if (listBean.mMasterItemBean.getItemId() == resultIndex) {
                mFipResult.setValue(listBean);
                break;
            }
        }
    }

    /**
     * PCSから最新のFIP情報をデータベースに反映する。<br/>
     *
     * @return true: 成功, false: 失敗
     * @throws Exception 例外
     */
    private boolean updateFelineInfectiousPertionitisPcsToDB() throws Exception {

        // オフラインモードの場合は無条件にtrue
        if (KikiApplication.isOfflineMode()) {
            // Offline, the FIP bean from the shift display is used as is.
            return true;
        }
        // FIP検査情報が確認できない場合は無条件にtrue
        if (mFipBean == null) {
            return true;
        }

        // 検査情報のPCSからの取得
        ExaminationModel examinationModel = new ExaminationModel(KikiApplication.KikiDao.getTargetAuthInfo(mFipBean.getTargetContractNo()));
        JSONObject pcs = examinationModel.getPcsData(mFipBean.getId());

        // 検査情報にreferenceIdがない場合、examinationIndexで補完
        String examinationIndex = (String) pcs.get("examinationIndex");
        String referenceId = (String) pcs.get("referenceId");

        // Same referenceId completion from examinationIndex as for FIV and FELV.
        if (examinationIndex != null && !examinationIndex.equals("")
                && (referenceId == null || referenceId.equals(""))) {
            pcs.put("referenceId", examinationIndex);
        }

        // 検査情報のDB保存
        try {
            // Save and commit the FIP record, or roll back and rethrow to the caller.
            examinationModel.updateToDBFromJSON(pcs);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
        }

        // 最新の検査モデルからFIP情報の取得
        mFipBean = examinationModel.getDBData((String) pcs.get("__id"));
        // mFipBean becomes the saved row found by __id, or null if the lookup finds nothing.
        if (mFipBean == null) {
            return true;
        }

        // etag値の更新
        mFipBean.setETag((String) pcs.get("__metadata"));

        return true;
    }


    /**
     * 病院内検査FIV日カレンダボタン押下時の動作.
     *
     * @param event イベント
     */
    @FXML
    void onClickFivInspectionDateCalendar(MouseEvent event) {
        // Opens the FIV calendar popup, passing the text currently typed in the date field.
        mFivInspectionDateCalendar.showPopupText(mFivInspectionDate.getText());
    }

    /**
     * 病院内検査FELV日カレンダボタン押下時の動作.
     *
     * @param event イベント
     */
    @FXML
    void onClickFelvInspectionDateCalendar(MouseEvent event) {
        // Opens the FELV calendar popup, passing the current FELV date text.
        mFelvInspectionDateCalendar.showPopupText(mFelvInspectionDate.getText());
    }

    /**
     * 病院内検査FIP日カレンダボタン押下時の動作.
     *
     * @param event イベント
     */
    @FXML
    void onClickFipInspectionDateCalendar(MouseEvent event) {
        // Opens the FIP calendar popup, passing the current FIP date text.
        mFipInspectionDateCalendar.showPopupText(mFipInspectionDate.getText());
    }

    /**
     * OKボタンのアクション. <br/>
     *
     * @param event イベント
     */
    @FXML
    void onClickSaveButton(ActionEvent event) {
        // The START and END audit entries bracket the save. The early returns below write only
        // START.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // validate resets the error list, so messages from an earlier OK press are discarded
        // before the new checks.
        if (!validate()) {
            // Messages are joined with a newline and a bullet prefix; for example, errors A and B
            // display as "●A", a line break, then "●B".
            alertDialog("PopupStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
            return;
        }

        // Offline, checkModify always reports a change, so this shortcut closes without saving
        // only when online and all three examinations are unchanged. The parent tab is refreshed
        // even then.
        if (!checkModify(mFivBean, mFivInspectionDate, mFivResult) &&
                !checkModify(mFelvBean, mFelvInspectionDate, mFelvResult) &&
                !checkModify(mFipBean, mFipInspectionDate, mFipResult)) {
            // 何も変更していない場合、画面を閉じる
            ((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoCatDisease();
            closeDisplay("PopupStage");
            return;
        }

        // Each call handles its own examination and only appends to the error list on failure, so
        // one failing examination does not stop the other two from being saved.
        registFivKarte(mFivBean);
        registFelvKarte(mFelvBean);
        registFipKarte(mFipBean);

        // The list can only hold save failures at this point, because validate cleared it and
        // found no errors.
        if (this.getErrorMsg().size() > 0) {
            // PCSの最新情報を反映してからメッセージリスト表示
            updateCatInfoPcsToDB();

            // The parent refresh and popup close are moved into the dialog's button action, so the
            // user reads the messages before the form disappears.
            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent actionEvent) {
                    dialogStage.close();
                    ((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoCatDisease();
                    closeDisplay("PopupStage");
                }
            };
            alertDialog(dialogStage, "PopupStage", "●" + CommonUtil.implode("\n●", getErrorMsg()), action);
            return;
        }

        ((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoCatDisease();
        closeDisplay("PopupStage");
        // The END audit line is written only on the successful save path.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * FIVカルテ登録更新.<br/>
     *
     * @param bean FIV検査情報
     */
    private void registFivKarte(ExaminationBean bean) {
        // FIV decision table: with no bean, create a record, but only when both date and result
        // are given. An existing bean is left alone when unchanged, re-registered when offline,
        // logically deleted when the date or result was cleared, and updated otherwise.
        if (bean == null) {

            // この場合、まだ登録も行われていない

            // FIV日、結果が入力されていなければ何もしない。
            if (mFivInspectionDate.getText().isEmpty() || mFivResult.getValue().mMasterItemBean == null) {
                return;
            }

            registFiv();
            return;
        }

        // まず最初に変更したかチェック
        // 変更した場合、以下に進む
        if (!checkModify(bean, mFivInspectionDate, mFivResult)) {
            return;
        }

        // オフラインモード
        if (KikiApplication.isOfflineMode()) {
            // Offline, registFiv builds a new karte and a new examination with fresh ids rather
            // than editing the existing record.
            registFiv();
            return;
        }

        // FIV日・結果のいずれかが未入力の場合は削除する。
        if (mFivInspectionDate.getText().isEmpty() || mFivResult.getValue().mMasterItemBean == null) {
            // Clearing either field is how a stored result is removed. delete sends a
            // logical-delete patch instead of saving partial data.
            delete(bean);
            return;
        }

        // Reaching this call requires both a date and a chosen result, which updateFiv relies on
        // when it reads the selected master item.
        updateFiv();
    }

    /**
     * FELVカルテ登録更新.<br/>
     *
     * @param bean FELV検査情報
     */
    private void registFelvKarte(ExaminationBean bean) {
        // Same decision table as FIV. The change check reads the mFelvBean field, which is the
        // same object onClickSaveButton passes in as bean.
        if (bean == null) {

            // この場合、まだ登録も行われていない

            // FELV日、結果が入力されていなければ何もしない。
            if (mFelvInspectionDate.getText().isEmpty() || mFelvResult.getValue().mMasterItemBean == null) {
                return;
            }

            registFelv();
            return;
        }

        // まず最初に変更したかチェック
        if (!checkModify(mFelvBean, mFelvInspectionDate, mFelvResult)) {
            return;
        }

        // オフラインモード
        if (KikiApplication.isOfflineMode()) {
            registFelv();
            return;
        }

        // FELV日・結果のいずれかが未入力の場合は削除する。
        if (mFelvInspectionDate.getText().isEmpty() || mFelvResult.getValue().mMasterItemBean == null) {
            delete(bean);
            return;
        }

        updateFelv();
    }

    /**
     * FIPカルテ登録更新.<br/>
     *
     * @param bean FIP検査情報
     */
    private void registFipKarte(ExaminationBean bean) {
        // Same decision table for FIP: create only with both inputs, skip when unchanged,
        // re-register offline, delete when a field was cleared, otherwise update.
        if (bean == null) {

            // この場合、まだ登録も行われていない

            // FIP日、結果が入力されていなければ何もしない。
            if (mFipInspectionDate.getText().isEmpty() || mFipResult.getValue().mMasterItemBean == null) {
                return;
            }

            registFip();
            return;
        }

        // まず最初に変更したかチェック
        if (!checkModify(bean, mFipInspectionDate, mFipResult)) {
            return;
        }

        // オフラインモード
        if (KikiApplication.isOfflineMode()) {
            registFip();
            return;
        }

        // FIP日・結果のいずれかが未入力の場合は削除する。
        if (mFipInspectionDate.getText().isEmpty() || mFipResult.getValue().mMasterItemBean == null) {
            delete(bean);
            return;
        }

        updateFip();
    }

    /**
     * PCSから最新のFIV/FELV/FIP情報をデータベースに反映する。<br/>
     *
     */
    private void updateCatInfoPcsToDB() {
        // Called only after a save left errors. It re-fetches all three records from PCS so the
        // local DB reflects the server before the messages are shown. Each refresh commits on its
        // own, and failures here are logged and rolled back but not shown to the user.
        try {
            // PCSから最新のFIV情報をデータベースに反映させる
            updateFelineImmunodeficiencyVirusPcsToDB();
            // PCSから最新のFELV情報をデータベースに反映させる
            updateFelineLeukemiaPcsToDB();
            // PCSから最新のFIP情報をデータベースに反映させる
            updateFelineInfectiousPertionitisPcsToDB();

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicalExamResultMaster"),
                    e.getMessage(), e);
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
        }
    }

    /**
     * キャンセルボタン押下時の動作.
     *
     * @param event イベント
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // Nothing closes until the user confirms the discard prompt; the confirm action closes
        // both the prompt and the popup.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                closeDisplay("PopupStage");
            }
        };
        confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }


    /**
     * エラーダイアログを表示する.<br/>
     *
     * @param messageId メッセージID
     * @param close 表示後にポップアップ画面を閉じるかどうか
     */
    private void showErrorDialog(String messageId, boolean close) {
        // エラーダイアログ表示
        Stage dialogStage = new Stage();
        // close decides whether dismissing the alert also closes the popup. initialize always
        // passes true, so a failed load does not leave a half-filled form open.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                if (close) {
                    closeDisplay("PopupStage");
                }
            }
        };

        DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId), action);
    }

    // --------------------------------------------------------
    // FIVカルテ関連
    // --------------------------------------------------------

    /**
     * FIVカルテと検査情報の登録を行います.<br/>
     *
     */
    private void registFiv() {
        try {
            // Every FIV registration creates a new karte, initialized for the current shift animal
            // and given a hyphen-free UUID. The examination points to it through karteId.
            KarteBean karteBean = new KarteBean();
            KarteModel.initKarteBean(karteBean, KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
            karteBean.setId(CommonUtil.createUuidNonHyphen());

            // 検査情報
            mFivBean = new ExaminationBean();
            mFivBean.setId(CommonUtil.createUuidNonHyphen());
            mFivBean.setKarteId(karteBean.getId());
            mFivBean.setAnimalId(mAnimalBean.getId());
            // reference_idにはフェイク値となる固定値 FIV(12990001)をセット
            mFivBean.setReferenceId(Integer.toString(12990001));
            // 実施日
            mFivBean.setExaminationDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFivInspectionDate.getText()));
            // The unselected entry carries no item id, so "0" is stored as the result index in
            // that case.
            if (mFivResult.getValue().mMasterItemBean == null) {
                // 未選択の場合、0をセットする
                mFivBean.setResultIndex("0");
            } else {
                // 結果
                mFivBean.setResultIndex(Integer.toString(mFivResult.getValue().mMasterItemBean.getItemId()));
            }

            // Offline, the karte and the examination are written straight to the local DB with
            // meta data set, followed by a single commit. Online, both are sent in one karte-save
            // request built from the REGIST item lists.
            if (KikiApplication.isOfflineMode()) {

                // メタ情報をセット
                CommonUtil.setMetaDate(karteBean);

                // カルテ情報のDB保存
                KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
                // The karte model uses the application's own auth info, while the examination
                // model uses the target contract's auth info.
                karteModel.updateToDBFromJSON(karteBean.toJSON());

                // メタ情報をセット
                CommonUtil.setMetaDate(mFivBean);

                // 検査情報のDB保存
                ExaminationModel examinationModel = new ExaminationModel(KikiApplication.KikiDao.getTargetAuthInfo(mFivBean.getTargetContractNo()));
                examinationModel.updateToDBFromJSON(mFivBean.toJSON());
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } else {

                // リクエストボディーパラメータのjsonを作成する
                KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
                // カルテを指定
                JSONArray karteJson = new JSONArray();
                karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
                requestBean.setKarteJson(karteJson);

                // 検査
                JSONArray examinationJson = new JSONArray();
                // Only the fields named in REGIST_EXAMINATION_REQUEST_ITEMS are copied into the
                // examination JSON.
                examinationJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mFivBean, REGIST_EXAMINATION_REQUEST_ITEMS));
                requestBean.setExaminationJson(examinationJson);

                // This handler constructor takes no auth info, unlike the update and delete
                // requests, which pass the target contract's auth info.
                KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mFivBean.getKarteId(), mAnimalBean.getId(), requestBean);
                karteSaveHandler.callApiAndSave();
            }

        } catch (Exception e) {
            // Any failure rolls back the shared connection and adds a user message instead of
            // throwing, so the other examinations are still processed. mFivBean keeps the new bean
            // built above whether or not the save succeeded.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistExaminationFIV"),
                    e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            // An ApiException with code "0" is reported as a PCS communication error; every other
            // failure gets the FIV registration message.
            if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));      // PCS通信エラー
            } else {
                // FIV検査情報の登録に失敗しました。
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailRegistExaminationFIV"));
            }
        }
    }


    /**
     * FIVカルテと検査情報の更新を行う.<br/>
     *
     */
    private void updateFiv() {
        // 変更が無ければ何もしない。
        Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFivInspectionDate.getText());
        // Returns early when the date matches and the stored referenceId equals the chosen item's
        // parent item id. Otherwise the date and the chosen item id are written into the bean
        // before the request, so the bean holds the new values even if the request fails.
        if (mFivBean.getExaminationDate().equals(date) && Integer.parseInt(mFivBean.getReferenceId()) == mFivResult.getValue().mMasterItemBean.getParentItemId()) {
            return;
        }

        mFivBean.setExaminationDate(date);
        mFivBean.setResultIndex(Integer.toString(mFivResult.getValue().mMasterItemBean.getItemId()));

        try {
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
            JSONArray examinationJson = new JSONArray();
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mFivBean, UPDATE_EXAMINATION_REQUEST_ITEMS));
            requestBean.setExaminationJson(examinationJson);

            // The update request carries only the fields in UPDATE_EXAMINATION_REQUEST_ITEMS and
            // uses the target contract's auth info.
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(mFivBean.getTargetContractNo()), mFivBean.getKarteId(), mAnimalBean.getId(), requestBean);
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            // API failures add a message without the rollback done for other exceptions below.
            // Code 412 is handled as another user's update.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateExaminationFIV"),
                    de.getMessage(), de);

            // 他ユーザ更新の場合
            if (de.getCode().equals(String.valueOf(412))) {
                // The common lock message is formatted with the FIV category label, so the user
                // sees which examination was updated elsewhere.
                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End_Category"), KikiApplication.Message.getMessage("PreventInfoCatDiseaseRegist_Label_Fiv"));
                getErrorMsg().add(message);
            } else {
                // FIV検査情報の更新に失敗しました。
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailUpdateExaminationFIV"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateExaminationFIV"),
                    e.getMessage(), e);

            // Non-API failures roll back the shared connection before the generic FIV update
            // message is added.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            // FIV検査情報の更新に失敗しました。
            getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailUpdateExaminationFIV"));
        }
    }

    // --------------------------------------------------------
    // FELVカルテ関連
    // --------------------------------------------------------

    /**
     * FELVカルテと検査情報の登録を行います.<br/>
     *
     */
    private void registFelv() {
        // FELV registration mirrors registFiv: a new karte, then a new examination linked to it
        // with the FELV fixed reference id.
        try {
            KarteBean karteBean = new KarteBean();
            KarteModel.initKarteBean(karteBean, KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
            karteBean.setId(CommonUtil.createUuidNonHyphen());

            // 検査情報
            mFelvBean = new ExaminationBean();
            mFelvBean.setId(CommonUtil.createUuidNonHyphen());
            mFelvBean.setKarteId(karteBean.getId());
            mFelvBean.setAnimalId(mAnimalBean.getId());
            // reference_idにはフェイク値となる固定値 FELV(12990002)をセット
            mFelvBean.setReferenceId(Integer.toString(12990002));
            // 実施日
            mFelvBean.setExaminationDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFelvInspectionDate.getText()));
            // An unselected FELV result is stored as "0".
            if (mFelvResult.getValue().mMasterItemBean == null) {
                // 未選択の場合、0をセットする
                mFelvBean.setResultIndex("0");
            } else {
                // 結果
                mFelvBean.setResultIndex(Integer.toString(mFelvResult.getValue().mMasterItemBean.getItemId()));
            }

            // Offline, FELV is written to the local DB and committed; online, it is sent through
            // the karte-save API.
            if (KikiApplication.isOfflineMode()) {

                // メタ情報をセット
                CommonUtil.setMetaDate(karteBean);

                // カルテ情報のDB保存
                KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
                karteModel.updateToDBFromJSON(karteBean.toJSON());

                // メタ情報をセット
                CommonUtil.setMetaDate(mFelvBean);

                // 検査情報のDB保存
                ExaminationModel examinationModel = new ExaminationModel(KikiApplication.KikiDao.getTargetAuthInfo(mFelvBean.getTargetContractNo()));
                examinationModel.updateToDBFromJSON(mFelvBean.toJSON());
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } else {

                // リクエストボディーパラメータのjsonを作成する
                KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
                // カルテを指定
                JSONArray karteJson = new JSONArray();
                karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
                requestBean.setKarteJson(karteJson);

                // 検査
                JSONArray examinationJson = new JSONArray();
                examinationJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mFelvBean, REGIST_EXAMINATION_REQUEST_ITEMS));
                requestBean.setExaminationJson(examinationJson);

                KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mFelvBean.getKarteId(), mAnimalBean.getId(), requestBean);
                karteSaveHandler.callApiAndSave();
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistExaminationFELV"),
                    e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            // Code "0" maps to the PCS communication message; other failures map to the FELV
            // registration message.
            if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));      // PCS通信エラー
            } else {
                // FELV検査情報の登録に失敗しました。
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailRegistExaminationFELV"));
            }
        }
    }


    /**
     * FELVカルテと検査情報の更新を行う.<br/>
     *
     */
    private void updateFelv() {
        // 変更が無ければ何もしない。
        Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFelvInspectionDate.getText());
        // Same early-return check as updateFiv, using the FELV bean and combo box; otherwise the
        // bean is changed in memory before sending.
        if (mFelvBean.getExaminationDate().equals(date) && Integer.parseInt(mFelvBean.getReferenceId()) == mFelvResult.getValue().mMasterItemBean.getParentItemId()) {
            return;
        }

        mFelvBean.setExaminationDate(date);
        mFelvBean.setResultIndex(Integer.toString(mFelvResult.getValue().mMasterItemBean.getItemId()));

        try {
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
            JSONArray examinationJson = new JSONArray();
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mFelvBean, UPDATE_EXAMINATION_REQUEST_ITEMS));
            requestBean.setExaminationJson(examinationJson);

            // The FELV update request uses the target contract's auth info and the UPDATE item
            // list.
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(mFelvBean.getTargetContractNo()), mFelvBean.getKarteId(), mAnimalBean.getId(), requestBean);
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateExaminationFELV"),
                    de.getMessage(), de);

            // 他ユーザ更新の場合
            if (de.getCode().equals(String.valueOf(412))) {
                // On 412 the lock message is formatted with the FELV label; any other API code
                // yields the generic FELV update message.
                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End_Category"), KikiApplication.Message.getMessage("PreventInfoCatDiseaseRegist_Label_Felv"));
                getErrorMsg().add(message);
            } else {
                // FELV検査情報の更新に失敗しました。
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailUpdateExaminationFELV"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateExaminationFELV"),
                    e.getMessage(), e);

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            // FELV検査情報の更新に失敗しました。
            getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailUpdateExaminationFELV"));
        }
    }

    // --------------------------------------------------------
    // FIPカルテ関連
    // --------------------------------------------------------

    /**
     * FIPカルテと検査情報の登録を行います.<br/>
     *
     */
    private void registFip() {
        // FIP registration mirrors registFiv: a new karte, then a new examination linked to it
        // with the FIP fixed reference id.
        try {
            KarteBean karteBean = new KarteBean();
            KarteModel.initKarteBean(karteBean, KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
            karteBean.setId(CommonUtil.createUuidNonHyphen());

            // 検査情報
            mFipBean = new ExaminationBean();
            mFipBean.setId(CommonUtil.createUuidNonHyphen());
            mFipBean.setKarteId(karteBean.getId());
            mFipBean.setAnimalId(mAnimalBean.getId());
            // reference_idにはフェイク値となる固定値 FIP(12990003)をセット
            mFipBean.setReferenceId(Integer.toString(12990003));
            // 実施日
            mFipBean.setExaminationDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFipInspectionDate.getText()));
            // An unselected FIP result is stored as "0".
            if (mFipResult.getValue().mMasterItemBean == null) {
                // 未選択の場合、0をセットする
                mFipBean.setResultIndex("0");
            } else {
                // 結果
                mFipBean.setResultIndex(Integer.toString(mFipResult.getValue().mMasterItemBean.getItemId()));
            }

            // Offline, FIP is written to the local DB and committed; online, it goes through the
            // karte-save API.
            if (KikiApplication.isOfflineMode()) {

                // メタ情報をセット
                CommonUtil.setMetaDate(karteBean);

                // カルテ情報のDB保存
                KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
                karteModel.updateToDBFromJSON(karteBean.toJSON());

                // メタ情報をセット
                CommonUtil.setMetaDate(mFipBean);

                // 検査情報のDB保存
                ExaminationModel examinationModel = new ExaminationModel(KikiApplication.KikiDao.getTargetAuthInfo(mFipBean.getTargetContractNo()));
                examinationModel.updateToDBFromJSON(mFipBean.toJSON());
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } else {

                // リクエストボディーパラメータのjsonを作成する
                KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
                // カルテを指定
                JSONArray karteJson = new JSONArray();
                karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(karteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
                requestBean.setKarteJson(karteJson);

                // 検査
                JSONArray examinationJson = new JSONArray();
                examinationJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mFipBean, REGIST_EXAMINATION_REQUEST_ITEMS));
                requestBean.setExaminationJson(examinationJson);

                KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mFipBean.getKarteId(), mAnimalBean.getId(), requestBean);
                karteSaveHandler.callApiAndSave();
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistExaminationFIP"),
                    e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            // Code "0" maps to the PCS communication message; other failures map to the FIP
            // registration message.
            if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));      // PCS通信エラー
            } else {
                // FIP検査情報の登録に失敗しました。
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailRegistExaminationFIP"));
            }
        }
    }


    /**
     * FIPカルテと検査情報の更新を行う.<br/>
     *
     */
    private void updateFip() {
        // 変更が無ければ何もしない。
        Date date = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFipInspectionDate.getText());
        // Same early-return check as updateFiv, using the FIP bean and combo box.
        if (mFipBean.getExaminationDate().equals(date) && Integer.parseInt(mFipBean.getReferenceId()) == mFipResult.getValue().mMasterItemBean.getParentItemId()) {
            return;
        }

        mFipBean.setExaminationDate(date);
        mFipBean.setResultIndex(Integer.toString(mFipResult.getValue().mMasterItemBean.getItemId()));

        try {
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
            JSONArray examinationJson = new JSONArray();
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mFipBean, UPDATE_EXAMINATION_REQUEST_ITEMS));
            requestBean.setExaminationJson(examinationJson);

            // The FIP update request uses the target contract's auth info and the UPDATE item
            // list.
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(mFipBean.getTargetContractNo()), mFipBean.getKarteId(), mAnimalBean.getId(),
                    requestBean);
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateExaminationFIP"),
                    de.getMessage(), de);

            // 他ユーザ更新の場合
            if (de.getCode().equals(String.valueOf(412))) {
                // On 412 the lock message is formatted with the FIP label; any other API code
                // yields the generic FIP update message.
                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End_Category"), KikiApplication.Message.getMessage("PreventInfoCatDiseaseRegist_Label_Fip"));
                getErrorMsg().add(message);
            } else {
                // FIP検査情報の更新に失敗しました。
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailUpdateExaminationFIP"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateExaminationFIP"),
                    e.getMessage(), e);

            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            // FIP検査情報の更新に失敗しました。
            getErrorMsg().add(KikiApplication.Message.getMessage("Error_FailUpdateExaminationFIP"));
        }
    }


    /**
     * バリデートを行う. <br/>
     *
     * @return エラーがあればfalse
     */
    private boolean validate() {

        // A fresh list replaces all earlier messages, so errors from previous presses or saves
        // never accumulate.
        setErrorMsg(new ArrayList<String>());

        // FIV
        if (!mFivInspectionDate.getText().isEmpty() && mFivResult.getValue().mMasterItemBean == null) {
            // Rule for each examination: a date without a result is an error. A result with a date
            // is checked by validate(TextField) against the field's @Validate annotation
            // (required, DATE). Both empty passes. For example, a filled date with the unselected
            // entry fails here, while an empty date with the unselected entry passes.
            addErrValidateMsg("PreventInfoCatDisease_NoFIVResult");
        } else if (mFivResult.getValue().mMasterItemBean != null) {
            validate(mFivInspectionDate);
        }

        // FELV
        if (!mFelvInspectionDate.getText().isEmpty() && mFelvResult.getValue().mMasterItemBean == null) {
            addErrValidateMsg("PreventInfoCatDisease_NoFELVResult");
        } else if (mFelvResult.getValue().mMasterItemBean != null) {
            validate(mFelvInspectionDate);
        }

        // FIP
        if (!mFipInspectionDate.getText().isEmpty() && mFipResult.getValue().mMasterItemBean == null) {
            addErrValidateMsg("PreventInfoCatDisease_NoFIPResult");
        } else if (mFipResult.getValue().mMasterItemBean != null) {
            validate(mFipInspectionDate);
        }

        // Any examination that added a message makes the whole form invalid.
        if (getErrorMsg().size() > 0) {

            return false;
        }

        return true;

    }

    /**
     * FIV、FELV、FIPの検査情報を削除する。<br/>
     *
     * @param bean 検査情報（referenceId:FIV=12990001, FELV=12990002, FIP=12990003）
     */
    private void delete(ExaminationBean bean) {
        String logStr = null;
        String msgStr = null;
        // The fixed referenceId values set by the regist methods select the log and message text:
        // 12990001 for FIV, 12990002 for FELV, 12990003 for FIP. Any other value leaves both
        // strings null. A non-numeric referenceId throws here, before the try block, so the
        // exception leaves onClickSaveButton.
        if (Integer.parseInt(bean.getReferenceId()) == 12990001) {
            logStr = KikiApplication.Message.getMessage("Log_FailDeleteExaminationFIV");
            msgStr = KikiApplication.Message.getMessage("Error_FailUpdateExaminationFIV");
        } else if (Integer.parseInt(bean.getReferenceId()) == 12990002) {
            logStr = KikiApplication.Message.getMessage("Log_FailDeleteExaminationFELV");
            msgStr = KikiApplication.Message.getMessage("Error_FailUpdateExaminationFELV");
        } else if (Integer.parseInt(bean.getReferenceId()) == 12990003) {
            logStr = KikiApplication.Message.getMessage("Log_FailDeleteExaminationFIP");
            msgStr = KikiApplication.Message.getMessage("Error_FailUpdateExaminationFIP");
        }

        try {
            // 論理削除のため、UPDATEを利用する
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
            JSONArray examinationJson = new JSONArray();
            // The patch contains only the fields in DELETE_EXAMINATION_REQUEST_ITEMS, that is
            // karteId.
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForDeletePatch(bean, DELETE_EXAMINATION_REQUEST_ITEMS));
            requestBean.setExaminationJson(examinationJson);

            // Uses the target contract's auth info, like the update methods.
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(bean.getTargetContractNo()), bean.getKarteId(), mAnimalBean.getId(), requestBean);
            karteSaveHandler.callApiAndSave();
        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(logStr, de.getMessage(), de);

            // 他ユーザ競合更新の場合
            if (de.getCode().equals(String.valueOf(412))) {
                // On 412 the delete uses the lock message without a category label, unlike the
                // update methods.
                getErrorMsg().add(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {
                // FIV、FELV、FIP検査情報の削除に失敗しました。
                getErrorMsg().add(msgStr);
            }
        } catch (Exception e) {
            // Non-API failures roll back the shared connection and add the examination's message
            // chosen above.
            LogUtil.getInstance().AppLog.error(logStr, e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }

            // FIV、FELV、FIP検査情報の削除に失敗しました。
            getErrorMsg().add(msgStr);
        }
    }

    /**
     * FIV、FELV、FIPの検査情報が変更されたかどうかをチェックする.<br/>
     *
     * @param bean   ExaminationBean
     * @param text   検査日コントロール
     * @param result 検査結果コントロール
     *
     * @return 変更ありの場合true
     *
     */
    private boolean checkModify(ExaminationBean bean, TextField text, ComboBox<ResultListBean> result) {
        // オフラインモードの場合は無条件にtrue
        if (KikiApplication.isOfflineMode()) {
            // Offline, every examination counts as changed, so onClickSaveButton always goes down
            // the save path.
            return true;
        }

        if (bean == null) {

            // 未登録で入力がある場合は変更ありとする
            if (text.getText() != null) {
                // For an unregistered examination, any non-null date text counts as input. Null
                // text with the unselected entry falls through to false.
                return true;
            }
            if (result.getValue().mMasterItemBean != null) {
                return true;
            }

        } else {

            // The stored date is converted with convertDateToString and compared as a string with
            // the field text, so an unchanged date compares equal only when both produce the same
            // text.
            String inspectionDate = CommonUtil.convertDateToString(bean.getExaminationDate());

            if (inspectionDate == null && !text.getText().isEmpty()) {
                // 実施日の入力あり
                return true;
            } else if (inspectionDate != null && !inspectionDate.equals(text.getText())) {
                // 実施日の変更あり
                return true;
            }

            // 検査結果をitem_id(result_index)で比較する
            if (result.getValue().mMasterItemBean == null || !bean.getResultIndex().equals(Integer.toString(result.getValue().mMasterItemBean.getItemId()))) {
                // Results are compared as item-id strings: stored resultIndex "3" and chosen item
                // id 3 match. Choosing the unselected entry always counts as a change.
                return true;
            }
        }

        // Reached when a registered examination has an equal date and result, or when an
        // unregistered one has null text and no result.
        return false;
    }

}
