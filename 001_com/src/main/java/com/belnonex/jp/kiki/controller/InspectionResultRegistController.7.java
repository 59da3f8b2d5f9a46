package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InspectionResultListBean;
import com.belnonex.jp.kiki.bean.InspectionResultListTableViewData;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultListTableViewData;
import com.belnonex.jp.kiki.bean.UrinalysisResultListBean;
import com.belnonex.jp.kiki.bean.UrinalysisResultListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.ExamFetchView;
import com.belnonex.jp.kiki.view.InspectionResultHistoryView;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.json.simple.JSONArray;

/**
 * 検査結果登録・参照画面コントローラ
 *
 */

public class InspectionResultRegistController extends KikiBaseController implements Initializable {

    /** 検査種類 */
    @FXML
    private ComboBox<ComboBoxBean> mInspectionReference;
    /** 診察日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDate")
    private TextField mExaminationDate;
    /** 診察時間(時) */
    @FXML
    private TextField mExaminationTimeHour;
    /** 診察時間(分) */
    @FXML
    private TextField mExaminationTimeMinute;
    /** 担当獣医師 */
    @FXML
    private ComboBox<String> mCurrentDoctor;

    /**
     * A combo item holding an id and a label. toString returns the label because a ComboBox shows
     * each item's toString by default.
     */
    static class ComboBoxBean {
        String mId;
        String mLabel;

        @Override
        public String toString() {
            return mLabel;
        }
    }

    /** 担当獣医師リスト */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<String[]>();

    @FXML
    protected TableView<InspectionResultListTableViewData> mItemTable;
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Evaluation")
    private TextArea mAssessment;
    @FXML
    @Validate(max = "200", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mComment;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBlood;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseBreathing;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseHeart;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseInfectivity;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseLiver;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMetabolism;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseMuscle;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseNerve;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseSkin;
    @FXML
    private EnterKeyEnableCheckBox mDiseaseUrinary;

    @FXML
    protected TableView<ScatoscopyResultListTableViewData> mScatoscopyItemTable;
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mScatoscopyComment;

    @FXML
    protected TableView<UrinalysisResultListTableViewData> mUrinalysisItemTable;
    @FXML
    private ComboBox<com.belnonex.jp.kiki.bean.ComboBoxBean> mUrineCollectionMethod;
    @FXML
    @Validate(max = "1000", labelKey = "InspectionResultRegist_Label_Comment")
    private TextArea mUrinalysisComment;


    /** 削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;

    /** 未提出一覧へ戻るボタン */
    @FXML
    private EnterKeyEnableButton mReturnExamFetchButton;
    /** 未提出ボタン */
    @FXML
    private EnterKeyEnableButton mExamFetchButton;


    // 表示元画面ID
    private int mDispId = 0;
    // 表示用の日付フォーマット
    private SimpleDateFormat mDateFormat;

    // 対象動物Bean
    private AnimalBean mAnimalBean;
    // カルテBean
    private KarteBean mKarteBean = new KarteBean();
    // 診察Bean
    private ExaminationBean mExaminationBean = new ExaminationBean();
    // エラーメッセージ
    private String mErrorMsg = "";

    // 診察登録リクエストの項目リスト静的変数
    private static final String REGIST_COMMON_EXAMINATION_REQUEST_ITEMS[] = {
        "animalId",
        "karteId",
        "receptInfoId",
        "examinationDate",
        "examinationTime",
        "referenceId",
        "actionedBy",
        "actionedByName"
    };

    // 診察更新リクエストの項目リスト静的変数
    private static final String UPDATE_COMMON_EXAMINATION_REQUEST_ITEMS[] = {
        "animalId",
        "karteId",
        "receptInfoId",
        "examinationDate",
        "examinationTime",
        "referenceId",
        "actionedBy",
        "actionedByName"
    };

    // 診察削除リクエストの項目リスト静的変数
    private static final String DELETE_EXAMINATION_REQUEST_ITEMS[] = {
        "karteId"
    };

    /**
     * Beanクラス（診察情報）に値を格納する。
     * @throws ReflectiveOperationException
     */
    private void setExaminationBean() throws ReflectiveOperationException {
        // Copies the screen into mExaminationBean, and the result fields filled depend on the
        // selected inspection type. A type must be selected, or reading mId below throws. The
        // doctor id and name are read from mCurrentDoctorList by the combo box's selected index.
        // That list must stay in the same order as the combo items, with the id at [0] and the
        // name at [1]. An unselected doctor (index -1) throws.
        mExaminationBean.setAnimalId(mAnimalBean.getId());
        // 診察情報IDに初期値（""）を設定
        mExaminationBean.setReceptInfoId("");

        // 診察日を設定
        Date examinationDate = CommonUtil.convertStringToDate(
                mExaminationDate.getText(),
                mDateFormat
        );
        mExaminationBean.setExaminationDate(examinationDate);

        // 診察時間を設定
        String hourStr = mExaminationTimeHour.getText();
        String minuteStr = mExaminationTimeMinute.getText();
        mExaminationBean.setExaminationTime(null);
        // The time is kept only when both hour and minute are entered; if either is blank it stays
        // null. Non-numeric text makes parseInt throw NumberFormatException out of this method.
        if (!hourStr.isEmpty() && !minuteStr.isEmpty()) {
            // A default Calendar is lenient, so out-of-range values roll forward instead of
            // failing. For example, hour 24 gives 00:xx on the following day.
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(examinationDate);
            tempCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr));
            tempCal.set(Calendar.MINUTE, Integer.parseInt(minuteStr));
            // The seconds and milliseconds come from examinationDate, because setTime replaced the
            // current clock values.
            Date examinationTime = tempCal.getTime();
            // ミリ秒、秒を切り捨て
            examinationTime = DateUtils.truncate(examinationTime, Calendar.MINUTE);

            mExaminationBean.setExaminationTime(examinationTime);
        }

        // 検査種類を設定
        final String examinationType =
            ((ComboBoxBean) mInspectionReference.getSelectionModel().getSelectedItem()).mId;
        mExaminationBean.setReferenceId(examinationType);

        // 検査種類によって設定するDBテーブルのカラムを分岐
        if (isScatoscopy()) {

            // コメントを設定
            mExaminationBean.setComment(mScatoscopyComment.getText());

            // 検査結果を設定
            for (ScatoscopyResultListTableViewData data : mScatoscopyItemTable.getItems()) {
                ScatoscopyResultListBean bean =
                    (ScatoscopyResultListBean) data.scatoscopyResultListBeanProperty().get();

                // 見出しの行は除外
                if (bean.isHeading()) {
                    continue;
                }

                // 所見欄
                String result = ((IdObjectBean)data.itemResultProperty().get()).getValue().toString();
                // For single-selection rows, "0" is treated like a blank and stored as null. Other
                // scatoscopy rows keep "0" as a real value.
                if (bean.isSingleSelection()) {
                    if (CommonUtil.strIsEmpty(result)
                            || result.equals(String.valueOf(0))) {
                        result = null;
                    }
                } else {
                    if (CommonUtil.strIsEmpty(result)) {
                        result = null;
                    }
                }
                mExaminationBean.setFieldValue(bean.getResultDbFieldName(), result);

                // 所見欄(text)
                String text = ((IdObjectBean)data.itemTextProperty().get()).getValue().toString();
                // Blank text is stored as null, not as an empty string; the same applies to every
                // text field in these loops.
                if (CommonUtil.strIsEmpty(text)) {
                    text = null;
                }
                mExaminationBean.setFieldValue(bean.getTextDbFieldName(), text);
            }

        } else if (isUrinalysis()) {

            // 尿採取方法
            String urineCollectionMethodId = ((com.belnonex.jp.kiki.bean.ComboBoxBean) mUrineCollectionMethod.getSelectionModel().getSelectedItem()).getId();
            // An id of "0" is sent as null rather than as a collection method.
            if (urineCollectionMethodId.equals(String.valueOf(0))) {
                urineCollectionMethodId = null;
            }
            mExaminationBean.setUrineCollectionMethod(urineCollectionMethodId);

            // コメントを設定
            mExaminationBean.setComment(mUrinalysisComment.getText());

            // 検査結果を設定
            for (UrinalysisResultListTableViewData data : mUrinalysisItemTable.getItems()) {
                UrinalysisResultListBean bean =
                    (UrinalysisResultListBean) data.urinalysisResultListBeanProperty().get();

                // 所見欄
                String result = ((IdObjectBean)data.itemResultProperty().get()).getValue().toString();
                // This is the reverse of the scatoscopy rule. Text-result rows keep "0", while
                // selection rows store "0" as null.
                if (bean.isResultText()) {
                    if (CommonUtil.strIsEmpty(result)) {
                        result = null;
                    }
                } else {
                    if (CommonUtil.strIsEmpty(result)
                            || result.equals(String.valueOf(0))) {
                        result = null;
                    }
                }
                mExaminationBean.setFieldValue(bean.getResultDbFieldName(), result);

                // 所見欄(text)
                String text = ((IdObjectBean)data.itemTextProperty().get()).getValue().toString();
                if (CommonUtil.strIsEmpty(text)) {
                    text = null;
                }
                mExaminationBean.setFieldValue(bean.getTextDbFieldName(), text);
            }

        } else {

            // 検査結果（＋symbolテーブル）を設定
            for (InspectionResultListTableViewData data : mItemTable.getItems()) {
                // 所見
                IdObjectBean resultIdObjectBean = (IdObjectBean) data.resultTextProperty().get();
                String result = resultIdObjectBean.getValue().toString();
                // symbol（記号）
                IdObjectBean symbolIdObjectBean = (IdObjectBean) data.symbolTextProperty().get();
                String symbol = symbolIdObjectBean.getValue().toString();

                // Each row writes two fields: the result under the item id, and the symbol under a
                // name made with String.replace. That call swaps every 'r' in the id, not only the
                // first, so an id "r12" becomes "s12".
                InspectionResultListBean bean =
                        (InspectionResultListBean) data.inspectionResultListBeanProperty().get();
                // 検査結果項目を設定
                mExaminationBean.setFieldValue(bean.getItemId(), result);
                // symbolを設定
                mExaminationBean.setFieldValue(bean.getItemId().replace('r', 's'), symbol);
            }

            // 全体評価を設定
            mExaminationBean.setAssessment(mAssessment.getText());

            // コメントを設定
            mExaminationBean.setComment(mComment.getText());

            // 疾病カテゴリを設定
            mExaminationBean.setDiseaseBreathing(mDiseaseBreathing.selectedProperty().get() ? "1" : "0");
            // Like breathing above, each disease flag is stored as "1" when checked and "0"
            // otherwise, never as null.
            mExaminationBean.setDiseaseHeart(mDiseaseHeart.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseLiver(mDiseaseLiver.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseUrinary(mDiseaseUrinary.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseInfectivity(mDiseaseInfectivity.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseBlood(mDiseaseBlood.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseMuscle(mDiseaseMuscle.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseMetabolism(mDiseaseMetabolism.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseNerve(mDiseaseNerve.selectedProperty().get() ? "1" : "0");
            mExaminationBean.setDiseaseSkin(mDiseaseSkin.selectedProperty().get() ? "1" : "0");
        }

        // 担当獣医師IDを設定
        mExaminationBean.setActionedBy(
                mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[0]);
        // 担当獣医師名を設定
        mExaminationBean.setActionedByName(
                mCurrentDoctorList.get(mCurrentDoctor.getSelectionModel().getSelectedIndex())[1]);
    }

    /**
     * カルテ情報・診察情報を登録します
     *
     */
    private void registExamination() {
        // New UUIDs without hyphens are made on every call, so a second attempt after a failure
        // registers under new ids. The examination is tied to this karte by copying the karte id.
        try {
            mKarteBean.setId(CommonUtil.createUuidNonHyphen());

            mExaminationBean.setId(CommonUtil.createUuidNonHyphen());
            mExaminationBean.setKarteId(mKarteBean.getId());

            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

            // リクエストのkarteJsonを作成
            JSONArray karteJson = new JSONArray();
            // Registration sends both a karte entry and an examination entry. Update and delete
            // send only the examination entry.
            karteJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mKarteBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
            requestBean.setKarteJson(karteJson);

            // リクエストのexaminationJsonを作成
            String[] registExaminationRequestItems = REGIST_COMMON_EXAMINATION_REQUEST_ITEMS;
            if (isScatoscopy()) {
                // ArrayUtils.addAll returns a new array, so the shared static item lists are never
                // changed. The request lists the common items first, followed by the items for the
                // selected type.
                registExaminationRequestItems = ArrayUtils.addAll(registExaminationRequestItems, REGIST_SCATOSCOPY_EXAMINATION_REQUEST_ITEMS);
            } else if (isUrinalysis()) {
                registExaminationRequestItems = ArrayUtils.addAll(registExaminationRequestItems, REGIST_URINALYSIS_EXAMINATION_REQUEST_ITEMS);
            } else {
                registExaminationRequestItems = ArrayUtils.addAll(registExaminationRequestItems, REGIST_INSPECTION_EXAMINATION_REQUEST_ITEMS);
            }
            JSONArray examinationJson = new JSONArray();
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForRegist(mExaminationBean, registExaminationRequestItems));
            requestBean.setExaminationJson(examinationJson);


            // カルテ保存APIコールとローカルDBへの保存
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
                    mExaminationBean.getKarteId(),
                    mAnimalBean.getId(),
                    requestBean);
            // Failures come back as exceptions caught below. This method reports them only through
            // mErrorMsg, so the caller must check mErrorMsg afterwards.
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            // This branch does not roll back the local connection; only the generic Exception
            // branch below does.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestRegistExamination"),
                    de.getMessage(),
                    de);

            // Any code other than "0" gets the general registration failure message.
            if (de.getCode().equals("0")) {  //PCSに接続失敗した場合
                mErrorMsg = KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication");
            } else {  //PCSの登録処理が失敗
                mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailRegistExamination"),
                    e.getMessage(),
                    e);

            // DBロールバック
            try {
                // A failed rollback is only logged. The user still sees the registration failure
                // message set below.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(),
                        e1);
            }

            mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Examination");
        }
    }

    /**
     * 診察情報(検査)を更新します。
     *
     */
    private void updateExamination() {
        try {
            KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

            // リクエストのexaminationJsonを作成
            String[] updateExaminationRequestItems = UPDATE_COMMON_EXAMINATION_REQUEST_ITEMS;
            if (isScatoscopy()) {
                updateExaminationRequestItems = ArrayUtils.addAll(updateExaminationRequestItems, UPDATE_SCATOSCOPY_EXAMINATION_REQUEST_ITEMS);
            } else if (isUrinalysis()) {
                updateExaminationRequestItems = ArrayUtils.addAll(updateExaminationRequestItems, UPDATE_URINALYSIS_EXAMINATION_REQUEST_ITEMS);
            } else {
                updateExaminationRequestItems = ArrayUtils.addAll(updateExaminationRequestItems, UPDATE_INSPECTION_EXAMINATION_REQUEST_ITEMS);
            }
            JSONArray examinationJson = new JSONArray();
            // Update reuses the ids already in mExaminationBean, so the bean must hold a loaded
            // examination with its karte id.
            examinationJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mExaminationBean, updateExaminationRequestItems));
            requestBean.setExaminationJson(examinationJson);

            // カルテ保存APIコールとローカルDBへの保存
            KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
                    mExaminationBean.getKarteId(),
                    mAnimalBean.getId(),
                    requestBean);
            karteSaveHandler.callApiAndSave();

        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateExamination"),
                    de.getMessage(),
                    de);

            // Only 412 gets the message about another user's lock or update. Every other code gets
            // the plain update failure message.
            if (de.getCode().equals(String.valueOf(412))) { //HTTPレスポンスのステータスコード=412
                mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Examination");
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateExamination"),
                    e.getMessage(),
                    e);

            // DBロールバック
            try {
                // As in registration, a failed rollback is only logged, and the update failure
                // message still follows.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(),
                        e1);
            }

            mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Examination");
        }
    }

    /* ********************************************************************************************
     * 画面内イベント
     */
    /**
     * 未提出一覧へ戻るボタン押下時のイベントです。 未提出一覧画面に戻ります
     *
     * @param event イベント
     */
    public void onClickReturnExamFetchButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnExamFetchButton));

        // 未提出一覧画面の診察日にセッションを登録
        KikiApplication.LoginUser.getShiftDisplayBean().setExamFetchDate(mExaminationBean.getExaminationDate());

        // 未提出一覧画面へ戻る
        ExamFetchView view = new ExamFetchView();
        // The examination date was stored in the session first, so the list opens on that day.
        view.showExamFetchView();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnExamFetchButton));
    }

    /**
     * 未提出ボタン押下時のイベントです。
     *
     * @param event イベント
     */
    public void onClickExamFetchButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mExamFetchButton));


        // 未提出一覧画面の診察日,動物情報画面の診察IDにセッションを登録
        KikiApplication.LoginUser.getShiftDisplayBean().setExamFetchDate(mExaminationBean.getExaminationDate());
        // The examination id is stored together with its target contract number for the
        // animal-linking mode of the list.
        KikiApplication.LoginUser.getShiftDisplayBean().setExaminationId(mExaminationBean.getId(), mExaminationBean.getTargetContractNo());

        // 未提出一覧画面(動物紐づけモード)へ遷移
        ExamFetchView view = new ExamFetchView();
        view.showExamFetchAnimalView();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mExamFetchButton));
    }

    /**
     * 削除ボタン押下時のイベントです。 削除確認ダイアログを表示し、診察情報を削除します。
     *
     * @param event イベント
     */
    public void onClickDeleteButton(ActionEvent event) {
        // When mDispId is 237, this button deletes nothing. It stores the animal in the session
        // and opens the history screen instead. Otherwise deletion runs only through the confirm
        // dialog's action.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

        // 表示元画面によっては検査結果履歴画面を使用する
        if (mDispId == 237) {
            // 対象動物をセッションへ登録
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

            // 検査結果履歴画面を表示
            InspectionResultHistoryView inspectionResultHistoryView = new InspectionResultHistoryView();
            inspectionResultHistoryView.show();

        } else {
            Stage dialogStage = new Stage();
            // This handler is given to confirmDialog as its action. It closes dialogStage itself.
            EventHandler<ActionEvent> action = (ActionEvent event1) -> {

                // Cleared on each confirmation so that an earlier failure does not decide this
                // attempt.
                mErrorMsg = "";

                try {
                    KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

                    // リクエストのexaminationJsonを作成
                    JSONArray examinationJson = new JSONArray();
                    // The delete request carries only the karte id from
                    // DELETE_EXAMINATION_REQUEST_ITEMS.
                    examinationJson.add(SaveKarteApiUtil.createRequestJsonForDeletePatch(mExaminationBean, DELETE_EXAMINATION_REQUEST_ITEMS));
                    requestBean.setExaminationJson(examinationJson);

                    // カルテ保存APIコールとローカルDBへの保存
                    KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(
                            mExaminationBean.getKarteId(),
                            mAnimalBean.getId(),
                            requestBean);
                    karteSaveHandler.callApiAndSave();

                } catch (ApiException de) {
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailPcsRequestDeleteExamination"),
                            de.getMessage(),
                            de);

                    if (de.getCode().equals(String.valueOf(412))) { //HTTPレスポンスのステータスコード=412
                        mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
                    } else {
                        mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Delete_Examination");
                    }

                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailDeleteExamination"),
                            e.getMessage(),
                            e);

                    mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Delete_Examination");
                }

                // The confirm dialog is closed before the outcome is checked. Either way it is
                // gone before an error alert or the next screen appears.
                dialogStage.close();

                // エラーがある場合、エラーメッセージを表示
                if (!mErrorMsg.isEmpty()) {
                    alertDialog("mainStage", mErrorMsg);
                    // On error the screen stays open for another try. On success the popup closes
                    // and the animal information screen is shown.
                    return;
                }

                // 画面クローズ
                closeDisplay("PopupStage");

                // 動物情報画面へ遷移
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
            };

            confirmDialog("mainStage", dialogStage,
                    KikiApplication.Message.getMessage("InspectionResultRegist_Confirm_Delete"), action);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

}
