package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.ClosedHospitalUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;

import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 予防接種日変更画面コントローラ
 * <br>
 * 予防接種日変更画面の処理を行う。
 * <br>
 */
public class InoculationDateChangeController extends KikiBaseController implements Initializable {

    //予防接種日種別：なし
    public static final int INOCULATION_DATE_TYPE_NONE = 0;
    //予防接種日種別:ワクチン
    public static final int INOCULATION_DATE_TYPE_VACCINE = 1;
    //予防接種日種別:フィラリア
    public static final int INOCULATION_DATE_TYPE_FILARIA = 2;
    //予防接種日種別:次回来院日
    public static final int INOCULATION_DATE_TYPE_NEXT_VISIT = 3;
    //予防接種日種別:直近来院日
    public static final int INOCULATION_DATE_TYPE_LAST_VISIT = 4;

    //定数：一週間(日数)
    private static final int DAY_OF_WEEK = 7;
    //定数：三週間(日数)
    private static final int DAY_OF_THREE_WEEK = 3 * DAY_OF_WEEK;
    //定数：一ヵ月(月数)
    private static final int ONE_MONTH = 1;
    //定数：三ヵ月(月数)
    private static final int THREE_MONTH = 3;
    //定数：五ヶ月(月数)
    private static final int FIVE_MONTH = 5;
    //定数：六ヵ月(月数)
    private static final int SIX_MONTH = 6;
    //定数：一年(年数)
    private static final int ONE_YEAR = 1;

    /**
     * On save, validate(mChangeDate) checks this field with the DATE validator.
     */
    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey = "Common_Label_Date")
    private TextField mChangeDate;

    @FXML
    private Pane mChangeDatePane;
    private PopUpCalendar mCalendar;

    @FXML
    private EnterKeyEnableButton mOneWeekButton;

    @FXML
    private EnterKeyEnableButton mThreeWeeksButton;

    @FXML
    private EnterKeyEnableButton mOneMonthButton;

    @FXML
    private EnterKeyEnableButton mThreeMonthesButton;

    @FXML
    private EnterKeyEnableButton mFiveMonthesButton;

    @FXML
    private EnterKeyEnableButton mSixMonthesButton;

    @FXML
    private EnterKeyEnableButton mOneYearButton;

    @FXML
    private EnterKeyEnableButton mNextMayButton;

    @FXML
    private EnterKeyEnableButton mSaveButton;

    @FXML
    private EnterKeyEnableButton mCancelButton;

    //予防接種日種別
    int mType = INOCULATION_DATE_TYPE_NONE;

    //pcs処理用
    String mEtag = null;
    String mAnimalId = "";

    //休診日リストモデルクラス
    private HospitalDetailModel mHospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());

    //動物:ワクチン情報 Bean
    private PreventiveBean mPreventiveBean;
    /**
     * This is assigned only for the vaccine and filaria types and is read by isModify.
     */
    private PreventiveBean mOriginPreventiveBean;

    /**
     * Only these fields are copied into the preventive update request, and the rest of the bean is
     * not sent.
     */
    private static final String[] UPDATE_PREVENTIVE_REQUEST_ITEMS = {
        "karteId"
        , "nextDate"};

    /**
     * この画面の初期化処理を行う。
     * <br>.
     * @param    url URL
     * @param    resourceBundle リソースバンドル
     * @exception なし
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(url, resourceBundle);

            //動物IDと予防情報を取得
            mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId() == null ? "" : KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
            // A missing animal ID becomes an empty string, so mAnimalId is never null in the audit
            // log or PCS calls.
            mPreventiveBean = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveBean();

            //監査ログ START
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "animalId=" + mAnimalId);

            mCalendar = new PopUpCalendar();
            //カレンダーボックスの選択日付リスナー
            ChangeListener<Object> listener = new ChangeListener<Object>() {

                @Override
                public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                    //ポップアップ表示中の場合は無視
                    if (mCalendar.isProcessingShowPopupText()) {
                        return;
                    }
                    Date value = mCalendar.getValue();
                    setInputDate(value);
                }
            };
            // Every calendar pick is written back to mChangeDate in the screen's date format.
            mCalendar.valueProperty().addListener(listener);
            mChangeDatePane.getChildren().addAll(mCalendar);

            // This is read before the inner try, so the type is fixed even if loading fails. Types
            // other than the four known ones fall through to today's date.
            mType = KikiApplication.LoginUser.getShiftDisplayBean().getInoculationDateType();

            //エラー時に停止するtry~catch
            try {
                String format = KikiApplication.Message.getMessage("Common_Date_Format");

                Date nextDate = null;
                switch (mType) {
                    //次回予定日を設定、次回予定日が無いの場合はシステム日付を設定
                    case INOCULATION_DATE_TYPE_VACCINE:
                    case INOCULATION_DATE_TYPE_FILARIA: {

                        // The PCS request uses the auth info of the preventive record's target
                        // contract.
                        PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(mPreventiveBean.getTargetContractNo()));
                        JSONObject json = preventiveModel.getPcs(mPreventiveBean.getId());
                        // The ETag from the metadata is kept in mEtag and sent with the save. If
                        // the record changed on PCS after this load, the save comes back with 412.
                        mEtag = (String) json.get("__metadata");

                        if (mPreventiveBean.getNextDate() != null) {
                            mChangeDate.setText(CommonUtil.convertDateToString(mPreventiveBean.getNextDate(), format));
                        } else {
                            //次回予定日が無い場合システム日付を設定
                            nextDate = new Date();
                            mChangeDate.setText(CommonUtil.convertDateToString(nextDate, format));
                        }
                        //編集前のオブジェクトを保持する
                        mOriginPreventiveBean = new PreventiveBean();
                        // A separate bean is built from a JSON round trip to keep the loaded
                        // values apart from mPreventiveBean, whose next date and ETag are
                        // overwritten on save.
                        mOriginPreventiveBean.setFromJSON(mPreventiveBean.toJSON());

                        break;
                    }
                    //来院日を設定
                    case INOCULATION_DATE_TYPE_NEXT_VISIT:
                    case INOCULATION_DATE_TYPE_LAST_VISIT: {

                        // The animal record is fetched from PCS and stored in the local DB before
                        // its date is read.
                        AnimalBean animal = updateAnimalPCStoDB(mAnimalId);

                        // The visit type decides which stored date is shown, and a null date falls
                        // back to today.
                        nextDate = (mType == INOCULATION_DATE_TYPE_NEXT_VISIT) ? animal.getNextVisitedDate() : animal.getLatestVisitedDate();
                        nextDate = nextDate == null ? new Date() : nextDate;
                        mChangeDate.setText(CommonUtil.convertDateToFormattedString(nextDate, format));
                        break;
                    }
                    //システム日付を設定
                    default: {
                        nextDate = new Date();
                        mChangeDate.setText(CommonUtil.convertDateToFormattedString(nextDate, format));
                        break;
                    }
                }

                //監査ログ END
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
            } catch (Exception e) {
                // Any failure while loading disables every date input and the save button. Only
                // cancel stays usable, and the dialog's handler closes the popup.
                mOneWeekButton.setDisable(true);
                mThreeWeeksButton.setDisable(true);
                mOneMonthButton.setDisable(true);
                mThreeMonthesButton.setDisable(true);
                mFiveMonthesButton.setDisable(true);
                mSixMonthesButton.setDisable(true);
                mOneYearButton.setDisable(true);
                mNextMayButton.setDisable(true);
                mChangeDate.setDisable(true);
                mSaveButton.setDisable(true);

                final Stage dialogStage = new Stage();
                final EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        dialogStage.close();
                        closeDisplay("PopupStage");
                    }
                };

                alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage("Error_FailGetNextDateData"), action, e);
            }
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 動物情報を取得し、ローカルDB格納
     * <br>
     * @param    animalId 動物ID
     * @return   Entity 動物Bean
     * @exception Exception 例外
     */
    private AnimalBean updateAnimalPCStoDB(String animalId) throws Exception {

        AnimalModel model = new AnimalModel();
        AnimalBean bean = new AnimalBean();
        JSONObject animalData = null;
        String targetContractNo = "";
        try {
            targetContractNo = model.getTargetContractNoById(animalId, true);
            //対象契約にリクエストを行い動物情報を取得
            animalData = model.getPcs(animalId, targetContractNo);
        } catch (ApiException e) {
            if (e.getCode().equals(String.valueOf(404))) {
                // On 404 the newly created bean is returned without touching the local DB or
                // mEtag.
                return bean;
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetAnimalInfo"), e.getMessage() + " /  animalId=" + animalId, e);
                // Any other API error is logged and rethrown, and initialize then disables the
                // inputs.
                throw e;
            }
        }

        if (null != animalData) {
            try {
                // For the visit-date types, mEtag holds the animal record's ETag instead, which
                // updatePcsAnimalInfo uses at save.
                mEtag = (String) animalData.get("__metadata");
                //対象契約をセットする
                animalData.put("targetContractNo", targetContractNo);
                //動物情報を保存

                model.update(animalData);
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                bean = model.getAnimalInfo(animalId);
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage() + " /  animalId=" + animalId, e);
                throw e;
            }
        }
        return bean;
    }

    /**
     * ボタン押下（1週間後）時の処理
     * <br>
     * 入力日付に1週間を加算し、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickOneWeekButton(ActionEvent event) {
        Date inputDate = getInputDate();
        // When getInputDate returns null, the button does nothing. Every date button follows this
        // rule.
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.DATE, DAY_OF_WEEK);//1週間後
            // Every step goes through ClosedHospitalDay, so the shown date can be later than the
            // plain sum when the sum falls on a closed day.
            nextDate = ClosedHospitalDay(nextDate);//休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                // This runs later on the FX thread. The dialog's OK also closes this popup, and
                // the other date buttons behave the same way.
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（3週間後）時の処理
     * <br>
     * 入力日付に3週間を加算し、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickThreeWeeksButton(ActionEvent event) {
        Date inputDate = getInputDate();
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.DATE, DAY_OF_THREE_WEEK);// 3週間後
            nextDate = ClosedHospitalDay(nextDate);              //休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（1ヶ月後）時の処理
     * <br>
     * 入力日付に1ヶ月を加算し、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickOneMonthButton(ActionEvent event) {
        Date inputDate = getInputDate();
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.MONTH, ONE_MONTH);// 1ヶ月後
            nextDate = ClosedHospitalDay(nextDate);              //休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（3ヶ月後）時の処理
     * <br>
     * 入力日付に3ヶ月を加算し、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickThreeMonthesButton(ActionEvent event) {
        Date inputDate = getInputDate();
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.MONTH, THREE_MONTH);// 3ヶ月後
            nextDate = ClosedHospitalDay(nextDate);              //休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（5ヶ月後）時の処理
     * <br>
     * 入力日付に5ヶ月を加算し、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickFiveMonthesButton(ActionEvent event) {
        Date inputDate = getInputDate();
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.MONTH, FIVE_MONTH);// 5ヶ月後
            nextDate = ClosedHospitalDay(nextDate);              //休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（6ヶ月後）時の処理
     * <br>
     * 入力日付に6ヶ月を加算し、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickSixMonthesButton(ActionEvent event) {
        Date inputDate = getInputDate();
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.MONTH, SIX_MONTH);// 6ヶ月後
            nextDate = ClosedHospitalDay(nextDate);              //休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（1年後）時の処理
     * <br>
     * 入力日付に1年を加算し、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickOneYearButton(ActionEvent event) {
        Date inputDate = getInputDate();
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.YEAR, ONE_YEAR);// 1年後
            nextDate = ClosedHospitalDay(nextDate);              //休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（来年の5月）時の処理
     * <br>
     * 入力日付の翌年5月を求め、休診日の場合は次の診療日を値にセットする。
     * <br>
     * 休診日情報の取得に失敗した場合、エラーダイアログを表示する。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickNextMayButton(ActionEvent event) {
        Date inputDate = getInputDate();
        if (inputDate == null) {
            return;
        }
        try {
            Date nextDate = addDate(inputDate, Calendar.YEAR, 1);// 1年後
            Calendar cal = Calendar.getInstance();
            cal.setTime(nextDate);
            // Only the month is replaced, so the result is always May of the year after the
            // input's year, with the input's day kept, even when the input is before May. May has
            // 31 days, so any day is valid. Example: Mar 10 gives May 10 of the next year, and Oct
            // 15 gives May 15 of the next year. If addDate rolled Feb 29 over to Mar 1, the result
            // is May 1.
            cal.set(Calendar.MONTH, Calendar.MAY);
            nextDate = ClosedHospitalDay(cal.getTime());              //休診日の場合は次の診療日
            setInputDate(nextDate);
        } catch (Exception e) {
            //エラーログ
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);

            //エラーダイアログ表示
            Platform.runLater(new Runnable() {
                public void run() {
                    showErrorDialog("Error_FailGetHospitalInfo");
                }
            });
        }
    }

    /**
     * ボタン押下（閉じるボタンクリック）時の処理
     * <br>
     * 予防接種日変更画面を閉じる。<br>
     * @param     event アクションイベント
     * @exception なし
     */
    public void onClickCancelButton(ActionEvent event) {
        //監査ログ START
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        closeDisplay("PopupStage");

        //監査ログ END
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    //バリデート処理
    private ArrayList<String> validate() {
        //リストのクリア
        setErrorMsg(new ArrayList<String>());
        // Messages collect into the freshly cleared list, so earlier save attempts leave none
        // behind.
        validate(mChangeDate);
        //エラーメッセージ存在チェック
        return getErrorMsg();
    }

    /**
     * 登録ボタン押下処理
     * <br>
     * PCSへの接種予定日登録を行う。
     * <br>
     * 予防接種日変更画面表示 登録処理を行う。<br>
     * 登録に失敗した場合、アラートダイアログを表示する。<br>
     * @param     event イベント
     * @exception なし
     */
    public void onClickSaveButton(ActionEvent event) {
        //監査ログ START
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        //バリデートチェック
        ArrayList<String> msgList = validate();
        //エラーメッセージ存在チェック
        if (msgList.size() > 0) {
            //エラーダイアログ表示
            alertDialog("PopupStage", "\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
            // Validation errors keep the popup open, and each message appears on its own bulleted
            // line.
            return;
        }
        try {
            Date inputDate = getInputDate();

            //ワクチン,フィラリアの場合、接種予定日を登録
            if (mType == INOCULATION_DATE_TYPE_VACCINE || mType == INOCULATION_DATE_TYPE_FILARIA) {
                //変更前と変更後の値に差がない場合、画面を閉じるのみ行う。
                if (!isModify(inputDate)) {
                    //画面を閉じる
                    closeDisplay("PopupStage");
                    //監査ログ END
                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
                    // Nothing changed, so the popup closes without calling the karte save API.
                    return;
                }
                KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
                //PCSデータ作成
                JSONArray preventiveJson = new JSONArray();
                mPreventiveBean.setNextDate(inputDate);
                //ETagセット
                mPreventiveBean.setETag(mEtag);
                // Only the fields in UPDATE_PREVENTIVE_REQUEST_ITEMS go into the update request,
                // together with the ETag set above.
                preventiveJson.add(SaveKarteApiUtil.createRequestJsonForUpdate(mPreventiveBean, UPDATE_PREVENTIVE_REQUEST_ITEMS));
                requestBean.setPreventiveJson(preventiveJson);
                KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(mPreventiveBean.getTargetContractNo()), mPreventiveBean.getKarteId(), mPreventiveBean.getAnimalId(), requestBean);
                //カルテ保存APIの呼び出しとDB保存
                karteSaveHandler.callApiAndSave();

                // The parent's updateNextDate receives 1 for vaccine and 2 for filaria.
                int mode = 1;
                if (mType == INOCULATION_DATE_TYPE_FILARIA) {
                    mode = 2;
                }
                String nextDateFormat = CommonUtil.convertDateToString(inputDate, KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"));
                //親画面の次回予定日更新
                ((AnimalInfoReferTabPreventInfoController) this.getParentController()).updateNextDate(nextDateFormat, mode, false, false);
                //次回来院日or直近来院日更新（PCS、ローカルDB）
            } else if (mType == INOCULATION_DATE_TYPE_NEXT_VISIT || mType == INOCULATION_DATE_TYPE_LAST_VISIT) {
                AnimalBean animal = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
                String key = "";
                if (mType == INOCULATION_DATE_TYPE_NEXT_VISIT) {
                    animal.setNextVisitedDate(inputDate);
                    key = "nextVisitedDate";
                } else {
                    animal.setLatestVisitedDate(inputDate);
                    key = "latestVisitedDate";
                }
                animal.setContractNo(KikiApplication.LoginUser.getHospitalId());

                //動物情報をBeanへ格納
                KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(animal);
                //動物情報をPCSに保存
                AnimalModel model = new AnimalModel();
                //変更分だけのmapの生成
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

                // PCS takes its own date format key, separate from the screen's
                // Common_Date_Format.
                String format = KikiApplication.Message.getMessage("Common_Date_Pcs_Format");
                String strDate = CommonUtil.convertDateToFormattedString(inputDate, format);
                // Only the single changed key is sent to PCS, not the whole animal record.
                params.put(key, strDate);

                //PCS更新
                model.updatePcsAnimalInfo(animal.getTargetContractNo(), mAnimalId, mEtag, params);
                //ローカルDB更新
                model.updateAnimalInfo(animal);
                // This commits the local update. PCS was already updated before it, so the
                // rollback in the catch below covers only the local connection.
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                //親画面更新
                if (mType == INOCULATION_DATE_TYPE_NEXT_VISIT) {
                    ((AnimalInfoReferController) this.getParentController()).updateNextVisitDate(inputDate);
                } else {
                    ((AnimalInfoReferController) this.getParentController()).updateLastVisitDate(inputDate);
                }
            }
        } catch (ApiException e) {
            // 412 Precondition Failed means the ETag read at load no longer matches, because
            // another update came first. The user gets the lock message instead of the general
            // failure.
            if (e.getCode().equals(String.valueOf(412))) { //412 失敗
                // Messages go to mainStage because this popup is closed after the catch blocks on
                // both success and failure.
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistNextDateInfo"), e.getMessage() + " /  animalId=" + mAnimalId, e);
                //アラートダイアログ表示
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage() + " /  animalId=" + mAnimalId, e);
            try {
                // A failed rollback is only logged, so the registration failure dialog still
                // appears.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage() + " /  animalId=" + mAnimalId, se);
            }
            //登録失敗のアラートダイアログ表示
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
        }
        //画面を閉じる
        closeDisplay("PopupStage");

        //監査ログ END
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * カレンダーボタン押下処理
     * <br>
     * カレンダーを表示する。
     * <br>
     * @param     event イベント
     * @exception なし
     */
    public void onClickInsurEndCalendarButton(MouseEvent event) {
        //選択されている値のセット
        mCalendar.setValue(getInputDate());
        mCalendar.showPopupText(mChangeDate.getText());
    }

    //入力値取得
    private Date getInputDate() {
        String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");
        // The text is parsed with the same Common_Date_Format key that setInputDate formats with,
        // so text written by the buttons reads back.
        return CommonUtil.ConvertStringToDate(dateFormat, mChangeDate.getText());
    }

    //入力値設定
    private void setInputDate(Date date) {
        // A null date clears the field instead of failing.
        if (date == null) {
            mChangeDate.setText("");
            return;
        }

        String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
        // The message bundle's locale is used so the formatted text matches that bundle's date
        // pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale());
        mChangeDate.setText(sdf.format(date));

    }

    /**
     * 日加算
     * <br>
     * 指定した日数・月数・年数を日付に加算しその結果を示す日付を返す
     * <br>
     * @param date 日付
     * @param field 日、月、年の区別フィールド
     * @param amount 加える日数・月数・年数
     * @return 日数・月数・年数加算後の日付
     */
    private Date addDate(Date date, int field, int amount) {

        //戻り値の日付型インスタンス作成
        Calendar cal = Calendar.getInstance();

        // 厳密な日付チェックを行う
        cal.setLenient(false);
        cal.setTime(date);
        // The day of month is saved before the add so that a month or year shift that had to clamp
        // the day can be detected.
        int preDay = cal.get(Calendar.DATE);
        cal.add(field, amount);
        int addDay = cal.get(Calendar.DATE);

        // 月、年の加算で加算先の月に同じ日が存在せず日が変わった場合は翌月1日とする
        if (field != Calendar.DATE && preDay != addDay) {
            // Calendar.add clamps the day to the last day of a shorter month, so the day changes
            // only in that case, and the date then moves to the 1st of the following month.
            // Example: Jan 31 + 1 month gives Feb 28 (Feb 29 in a leap year), which becomes Mar 1.
            // Feb 29 + 1 year gives Feb 28, which becomes Mar 1. December has 31 days, so a
            // clamped result never lands in December, and MONTH + 1 stays in range for this
            // non-lenient calendar.
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1); // 次の月
            cal.set(Calendar.DATE, 1);
        }
        // A non-lenient Calendar checks its fields only when the time is recomputed here. If that
        // throws, null is returned to the caller.
        try {
            return cal.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 次回来院日（接種予定日）が休診日の場合、次の受診日を取得する
     * <br>
     * @param day 接種予定日
     * @return 次の受診日
     * @throws Exception 休診日マスタの取得に失敗した場合
     */
    private Date ClosedHospitalDay(Date day) throws Exception {
        //休診日マスタの取得
        HospitalDetailBean hospitalDetailBean = mHospitalDetailModel.getHospitalDetail(3);
        String masterKind = new String();
        // Without a master row, an empty kind value is passed on to nextMedicalTreatmentDay.
        if (hospitalDetailBean != null) {
            masterKind = hospitalDetailBean.getKindValue();
        }
        //次の受診日を取得
        return ClosedHospitalUtil.nextMedicalTreatmentDay(masterKind, day);
    }

    /**
     * エラーダイアログ表示
     * <br>
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // The dialog's OK closes both the dialog and this popup.
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                dialogStage.close();
                closeDisplay("PopupStage");
            }
        };
        DialogManager.alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 登録、更新処理前に該当データが変更されたかチェックする。
     * <br>
     * 編集前の次回予定日と入力日付が異なるかをチェックする。
     * <br>
     * @param inputDate 入力日付
     * @return チェック処理結果(true:更新あり false:更新なし)
     */
    private boolean isModify(Date inputDate) {
        //次回予定日が異なる場合は更新データあり
        if (!CommonUtil.isDateWithoutTimeMatches(mOriginPreventiveBean.getNextDate(), inputDate)) {
            // Only the calendar date is compared, so a difference in time of day alone does not
            // count as a change. mOriginPreventiveBean is set only for the vaccine and filaria
            // types, and only those types reach this check.
            return true;
        }
        return false;
    }

}
