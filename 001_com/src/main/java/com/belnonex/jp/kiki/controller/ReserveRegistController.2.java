package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnicomGoCourseInfoModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.ReserveType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import org.json.simple.JSONObject;

/**
 * Controller for registering a reservation, with a new-animal tab and an existing-animal tab. Each
 * start/end hour and minute has two ComboBoxes, a regular one and a "course special" one, and each
 * ComboBox has its own backing list, so the two sets are filled independently.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

    /** 既存動物タブの「コース」ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCourse;
    /** 既存動物タブの「当院担当」 */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCurrentDoctor;
    /** 既存動物タブの「予約日」TextField */
    @FXML
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "ReserveRegist_Label_ExistingAnimal_Date"
    )
    private TextField mExistingAnimalDate;
    /** 既存動物タブの コース用の「予約日」TextField */
    @FXML
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "ReserveRegist_Label_ExistingAnimal_Date"
    )
    private TextField mExistingAnimalCourseDate;
    /** 既存動物タブの「開始時刻（時）」 */
    @FXML
    private ComboBox<String> mExistingAnimalStartHour;
    /** 既存動物タブ はじめのコース以外の時の「開始時刻（時）」のリスト */
    private final ArrayList<String> mExistingStartHourList = new ArrayList<>();
    /** 既存動物タブのはじめのコースの時の「開始時刻（時）」 */
    @FXML
    private ComboBox<String> mExistingAnimalStartForCourseSpecialHour;
    /** 既存動物タブのはじめのコースの時の「開始時刻（時）」のリスト */
    private final ArrayList<String> mExistingStartHourForCourseSpecialList = new ArrayList<>();
    /** 既存動物タブの「開始時刻（分）」 */
    @FXML
    private ComboBox<String> mExistingAnimalStartMinute;
    /** 既存動物タブはじめのコース以外の時の「開始時刻（分）」のリスト */
    private final ArrayList<String> mExistingStartMinuteList = new ArrayList<>();
    /** 既存動物タブの コースがはじめの時の「開始時刻（分）」 */
    @FXML
    private ComboBox<String> mExistingAnimalStartForCourseSpecialMinute;
    /** 既存動物タブのコースがはじめの時の「開始時刻（分）」のリスト */
    private final ArrayList<String> mExistingStartMinuteForCourseSpecialList = new ArrayList<>();
    /** 既存動物タブの「終了時刻（時）」 */
    @FXML
    private ComboBox<String> mExistingAnimalEndHour;
    /** 既存動物タブのはじめのコース以外の時の「終了時刻（時）」のリスト */
    private final ArrayList<String> mExistingEndHourList = new ArrayList<>();
    /** 既存動物タブのはじめのコースの時の「終了時刻（時）」 */
    @FXML
    private ComboBox<String> mExistingAnimalEndForCourseSpecialHour;
    /** 既存動物タブのはじめのコースの時の「終了時刻（時）」のリスト */
    private final ArrayList<String> mExistingEndHourForCourseSpecialList = new ArrayList<>();
    /** 既存動物タブの「終了時刻（分）」 */
    @FXML
    private ComboBox<String> mExistingAnimalEndMinute;
    /** 既存動物タブのはじめのコース以外の時の「終了時刻（分）」のリスト */
    private final ArrayList<String> mExistingEndMinuteList = new ArrayList<>();
    /** 既存動物タブの コースがはじめの時の「終了時刻（分）」 */
    @FXML
    private ComboBox<String> mExistingAnimalEndForCourseSpecialMinute;
    /** 既存動物タブのコースがはじめの時の「終了時刻（分）」のリスト */
    private final ArrayList<String> mExistingEndMinuteForCourseSpecialList = new ArrayList<>();

    /** 新規動物タブの「コース」 */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCourse;
    /** 新規動物タブの「当院担当」 */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCurrentDoctor;
    /** 新規動物タブのコース表示の時の「当院担当」 */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCourseCurrentDoctor;
    /** 新規動物タブのコース表示の時の「予約日」TextField*/
    @FXML
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "ReserveRegist_Label_NewAnimal_Date"
    )
    private TextField mNewAnimalCourseDate;

    /** 新規動物タブの「開始時刻（時）」 */
    @FXML
    private ComboBox<String> mNewAnimalStartHour;
    /** 新規動物タブ はじめのコース以外の時の「開始時刻（時）」のリスト */
    private final ArrayList<String> mNewStartHourList = new ArrayList<>();
    /** 新規動物タブはじめのコースの時の「開始時刻（時）」 */
    @FXML
    private ComboBox<String> mNewAnimalStartForCourseSpecialHour;
    /** 新規動物タブのはじめのコースの時の「開始時刻（時）」のリスト */
    private final ArrayList<String> mNewStartHourForCourseSpecialList = new ArrayList<>();
    /** 新規動物タブ はじめのコース以外の時の「開始時刻（分）」 */
    @FXML
    private ComboBox<String> mNewAnimalStartMinute;
    /** はじめのコース以外の時の「開始時刻（分）」のリスト*/
    private final ArrayList<String> mNewStartMinuteList = new ArrayList<>();
    /** はじめのコースの時の「開始時刻（分）」*/
    @FXML
    private ComboBox<String> mNewAnimalStartForCourseSpecialMinute;
    /** はじめのコースの時の「開始時刻（分）」のリスト*/
    private final ArrayList<String> mNewStartMinuteForCourseSpecialList = new ArrayList<>();
    /** 新規動物タブの「終了時刻（時）」*/
    @FXML
    private ComboBox<String> mNewAnimalEndHour;
    /** 新規動物タブのコースがはじめ以外の時の「終了時刻（時）」のリスト */
    private final ArrayList<String> mNewEndHourList = new ArrayList<>();
    /** 新規動物タブのコースがはじめの時の「終了時刻（時）」 */
    @FXML
    private ComboBox<String> mNewAnimalEndForCourseSpecialHour;
    /** 新規動物タブのコースがはじめの時の「終了時刻（時）」のリスト */
    private final ArrayList<String> mNewEndHourForCourseSpecialList = new ArrayList<>();
    /** 新規動物タブのコースがはじめ以外の時の「終了時刻（分）」 */
    @FXML
    private ComboBox<String> mNewAnimalEndMinute;
    /** 新規動物タブのコースがはじめ以外の時の「終了時刻（分）」のリスト */
    private final ArrayList<String> mNewEndMinuteList = new ArrayList<>();
    /** 新規動物タブのコースがはじめの時の「終了時刻（分）」 */
    @FXML
    private ComboBox<String> mNewAnimalEndForCourseSpecialMinute;
    /** 新規動物タブのコースがはじめの時の「終了時刻（分）」のリスト */
    private final ArrayList<String> mNewEndMinuteForCourseSpecialList = new ArrayList<>();

    /** 新規の場合のコース表示の時の カレンダー */
    private PopUpCalendar mNewTabCoursePopUpCalendar;
    /** 既存動物タブのカレンダー */
    private PopUpCalendar mExistingTabPopUpCalendar;
    /** 既存動物タブのコース表示の時のカレンダー */
    private PopUpCalendar mExistingTabCoursePopUpCalendar;
    /** 日付フォーマット */
    private SimpleDateFormat mDateFormat;

    /** 新規動物タブコース表示の時のカレンダーのパネル */
    @FXML
    private Pane mNewAnimalCourseCalendarPane;   // 日付をプルダウンで選択するためのPane
    /** 既存動物タブのカレンダーパネル */
    @FXML
    private Pane mExistingAnimalCalendarPane;   // 日付をプルダウンで選択するためのPane
    /** 既存動物タブコース表示の時のカレンダーのパネル */
    @FXML
    private Pane mExistingAnimalCourseCalendarPane;   // 日付をプルダウンで選択するためのPane
    /** 来院目的(引数より) 新規 */
    private ReserveType mReserveType;
    /** コースID 新規 */
    private String mCourseId;
    /** 予約ID 既存 */
    private String mAppointmentId;
    /** アニコムゴー予約ID */
    private String mAnicomGoAppointmentId;
    /** 予約のetag */
    private String mEtagForAppointment;
    /** アニコムゴー予約のetag */
    private String mEtagForAnicomGoAppointment;
    /** 受診情報のetag */
    private String mReceptInfoEtag;
    /** 予約Bean */
    private AppointmentBean mAppointmentBean = new AppointmentBean();
    /** アニコムゴーの予約Bean */
    private AnicomGoAppointmentBean mAnicomGoAppointmentBean = new AnicomGoAppointmentBean();
    /** 動物Bean */
    private AnimalBean mAnimalBean = new AnimalBean();
    /** 飼い主Bean */
    private KeeperBean mKeeperBean = new KeeperBean();
    /** 受診情報Bean */
    private ReceptInfoBean mReceptInfoBean = new ReceptInfoBean();

    /**
     * 新規動物タブ コース表示の時のカレンダー表示・日付入力のチェック
     */
    private void initNewTabCourseCalendar() {
        mNewTabCoursePopUpCalendar = new PopUpCalendar();
        //予約日が設定されている場合
        if (mAnicomGoAppointmentBean.getReserveDate() != null) {
            mNewAnimalCourseDate.setText(mDateFormat.format(mAnicomGoAppointmentBean.getReserveDate()));
            mNewTabCoursePopUpCalendar.setValue(mAnicomGoAppointmentBean.getReserveDate());

        } else {
            mNewAnimalCourseDate.setText(mDateFormat.format(new Date()));
            mNewTabCoursePopUpCalendar.setValue(new Date());
        }
        ChangeListener<Object> listener = (ObservableValue<? extends Object> observable,
                                           Object oldValue, Object newValue) -> {
            // 予約日を変更し、カレンダー非表示時のみ処理する
            if (mNewTabCoursePopUpCalendar.isProcessingShowPopupText()) {
                return;
            }
            Date value = mNewTabCoursePopUpCalendar.getValue();
            if (value != null) {
                //breakのかわりに何もせずreturn
                if (mNewAnimalCourseDate.getText().equals(mDateFormat.format(value))) {
                    // Returning when the text already equals the formatted date keeps a
                    // re-selection of the same day from running another start-time query.
                    return;
                }
                mNewAnimalCourseDate.setText(mDateFormat.format(value));
            } else {
                //breakのかわりに何もせずreturn
                if (CommonUtil.strIsEmpty(mNewAnimalCourseDate.getText())) {
                    // Clearing an already empty field is ignored for the same reason, so no
                    // start-time query runs.
                    return;
                }
                mNewAnimalCourseDate.setText("");
            }
            try {
                // Any real change, clearing included, reloads the course start times. A failure
                // only shows a dialog and is swallowed, so the date field keeps its new value even
                // though the time options were not refreshed.
                initNewAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                // アニコムゴー予約開始時刻の取得に失敗しました。
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }
        };
        // The listener is attached only after the initial setText and setValue above. Filling in
        // the starting date therefore never fires it and never triggers a start-time reload.
        mNewTabCoursePopUpCalendar.valueProperty().addListener(listener);
        mNewAnimalCourseCalendarPane.getChildren().addAll(mNewTabCoursePopUpCalendar);
    }

    /**
     * 既存動物タブのカレンダー表示・日付入力のチェック
     */
    private void initExistingTabCalendar() {
        // The date field starts from the appointment date, or from today when the appointment has
        // none.
        mExistingTabPopUpCalendar = new PopUpCalendar();
        if (mAppointmentBean.getAppointmentDate() != null) {
            mExistingAnimalDate.setText(mDateFormat.format(mAppointmentBean.getAppointmentDate()));
            mExistingTabPopUpCalendar.setValue(mAppointmentBean.getAppointmentDate());
        } else {
            // 予約日に今日をセットする
            mExistingAnimalDate.setText(mDateFormat.format(new Date()));
            mExistingTabPopUpCalendar.setValue(new Date());
        }
        // Unlike the course calendars, this listener only mirrors the date into the text field. It
        // has no equality guard and does not reload any start times.
        ChangeListener<Object> listener = (ObservableValue<? extends Object> observable,
                                           Object oldValue, Object newValue) -> {
            // 予約日を変更し、カレンダー非表示時のみ処理する
            if (mExistingTabPopUpCalendar.isProcessingShowPopupText()) {
                return;
            }
            Date value = mExistingTabPopUpCalendar.getValue();
            if (value != null) {
                mExistingAnimalDate.setText(mDateFormat.format(value));
            } else {
                mExistingAnimalDate.setText("");
            }

        };
        mExistingTabPopUpCalendar.valueProperty().addListener(listener);
        mExistingAnimalCalendarPane.getChildren().addAll(mExistingTabPopUpCalendar);
    }

    /**
     * 既存動物タブ コース表示の時のカレンダー表示・日付入力のチェック
     */
    private void initExistingTabCourseCalendar() {
        mExistingTabCoursePopUpCalendar = new PopUpCalendar();
        //予約日が設定されている場合
        if (mAnicomGoAppointmentBean.getReserveDate() != null) {
            mExistingAnimalCourseDate.setText(mDateFormat.format(mAnicomGoAppointmentBean.getReserveDate()));
            mExistingTabCoursePopUpCalendar.setValue(mAnicomGoAppointmentBean.getReserveDate());

        } else {
            mExistingAnimalCourseDate.setText(mDateFormat.format(new Date()));
            mExistingTabCoursePopUpCalendar.setValue(new Date());
        }
        ChangeListener<Object> listener = (ObservableValue<? extends Object> observable,
                                           Object oldValue, Object newValue) -> {
            // 予約日を変更し、カレンダー非表示時のみ処理する
            if (mExistingTabCoursePopUpCalendar.isProcessingShowPopupText()) {
                return;
            }
            Date value = mExistingTabCoursePopUpCalendar.getValue();
            if (value != null) {
                //breakのかわりに何もせずreturn
                if (mExistingAnimalCourseDate.getText().equals(mDateFormat.format(value))) {
                    return;
                }
                mExistingAnimalCourseDate.setText(mDateFormat.format(value));
            } else {
                //breakのかわりに何もせずreturn
                if (CommonUtil.strIsEmpty(mExistingAnimalCourseDate.getText())) {
                    return;
                }
                mExistingAnimalCourseDate.setText("");
            }

            try {
                // A failure here is reported and swallowed; the date field already holds the new
                // value.
                initExistingAnimalCourseStartTimeComboBox();
            } catch (Exception e) {
                // アニコムゴー予約開始時刻の取得に失敗しました。
                showErrorDialog("Error_FailGetAnicomGoReserveStartTime", false);
            }

        };
        // As with the new-tab course calendar, attaching after the initial value keeps
        // initialisation from firing the listener. The first start-time load is left to the
        // caller.
        mExistingTabCoursePopUpCalendar.valueProperty().addListener(listener);
        mExistingAnimalCourseCalendarPane.getChildren().addAll(mExistingTabCoursePopUpCalendar);
    }

    /**
     * 予約情報から動物情報、飼育者情報、受診情報を取得
     *
     * @return true: 取得成功、false: 取得失敗(または取得がなかった場合)
     *
     * @throws Exception   ネットワーク関連の例外
     */
    private boolean getData() throws Exception {
        // The path taken depends on isUpdateOfAnicomGoAppointment. Every lookup that yields null
        // ends in false, and model exceptions propagate to the caller. Fields assigned before a
        // failing step keep their new values.
        String animalId = "";// 動物情報ID
        String karteId = "";// 受診情報ID
        if (isUpdateOfAnicomGoAppointment()) {
            //アニコムゴー予約の更新の場合、アニコムゴー予約情報を取得する。
            //アニコムゴー予約情報BEANにset

            AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
            // This first fetch supplies the recept info id that the sync needs. The bean is
            // fetched again after the sync so that it holds the synced data.
            mAnicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentById(
                    mAnicomGoAppointmentId, false);
            if (mAnicomGoAppointmentBean == null) {
                return false;
            }

            // アニコムゴー予約の受診情報IDを使用して、アニコムゴー予約データを更新する
            mEtagForAnicomGoAppointment = anicomGoAppointmentModel.syncAnicomGoAppointmentByReceptInfoId(
                    mAnicomGoAppointmentBean.getReceptInfoId());
            // 更新された最新の予約データ取得
            mAnicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentById(
                    mAnicomGoAppointmentId, false);

            // アニコムゴー問診情報を更新
            AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel
                    = new AnicomGoAppointmentInterviewModel(KikiApplication.getAuthInfo());
            anicomGoAppointmentInterviewModel.syncAnicomGoAppointmentInterviewByAnicomGoAppointmentId(mAnicomGoAppointmentId);

            // 削除済みの場合は受診情報IDから予約を取得し直す
            if (mAnicomGoAppointmentBean.getDeleteFlag() == 1) {
                mAnicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentByReceptInfoId(
                        mAnicomGoAppointmentBean.getReceptInfoId());
                if (mAnicomGoAppointmentBean == null) {
                    return false;
                }
                mAnicomGoAppointmentId = mAnicomGoAppointmentBean.getId();
            }

            // An Anicom Go appointment may carry no animal or keeper id. In that case nothing is
            // loaded and mAnimalBean and mKeeperBean keep their current values instead of making
            // the method fail.
            if(!CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getAnimalId())) {
                // 動物IDのnullチェック
                AnimalModel animalModel = new AnimalModel();
                mAnimalBean = animalModel.getAnimalInfo(mAnicomGoAppointmentBean.getAnimalId());
                if (mAnimalBean == null) {
                    return false;
                }
            }
            if(!CommonUtil.strIsEmpty(mAnicomGoAppointmentBean.getKeeperId())) {
                // 飼育者IDのnullチェック
                KeeperModel keeperModel = new KeeperModel();
                mKeeperBean = keeperModel.getKeeperInfo(mAnicomGoAppointmentBean.getKeeperId());
                if (mKeeperBean == null) {
                    return false;
                }
            }

            karteId = mAnicomGoAppointmentBean.getReceptInfoId();
        } else {
            // 予約情報を取得
            AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
            // 予約IDを使用して、予約データを更新する
            JSONObject json = appointmentModel.getPcsData(mAppointmentId);
            // The value stored under "__metadata" is kept as the appointment etag. The JSON is
            // written to the local DB before getDBData, so the read returns the state just
            // fetched.
            mEtagForAppointment = (String) json.get("__metadata");
            appointmentModel.updateToDBFromJSON(json);

            mAppointmentBean = appointmentModel.getDBData(mAppointmentId);
            if (mAppointmentBean == null) {
                return false;
            }
            // 動物IDのnullチェック
            AnimalModel animalModel = new AnimalModel();
            mAnimalBean = animalModel.getAnimalInfo(mAppointmentBean.getAnimalId());
            if (mAnimalBean == null) {
                return false;
            }
            // 飼育者IDのnullチェック
            String keeperId = mAnimalBean.getKeeperId();
            // Here the keeper is resolved through the animal's keeper id, not through the
            // appointment.
            KeeperModel keeperModel = new KeeperModel();
            mKeeperBean = keeperModel.getKeeperInfo(keeperId);
            if (mKeeperBean == null) {
                return false;
            }

            karteId = mAppointmentBean.getReceptInfoId();
        }

        // 受診情報を取得
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        // 最新の状態に更新する
        JSONObject jsonReceptInfo = receptInfoModel.getPcs(karteId);
        // The recept info is written locally and committed before getReceptInfo reads it back, so
        // the read sees the refreshed row.
        receptInfoModel.update(jsonReceptInfo);
        // commit
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        // The etag comes from the same JSON that was written, so it matches the stored recept
        // info.
        mReceptInfoEtag = (String) jsonReceptInfo.get("__metadata");
        mReceptInfoBean = receptInfoModel.getReceptInfo(karteId, false);
        if (mReceptInfoBean == null) {
            return false;
        }

        return true;
    }

    /**
     * 登録タブのデータをセット
     *
     * @throws Exception   例外
     */
    private void setRegistAnimalTabData() throws Exception {
        // Course controls, the course calendars and the course doctor combo are set up only when
        // the Anicom Go option is on. Without it, only the regular calendars, time combos and
        // doctor combos are initialised.
        if (KikiApplication.isAnicomGoOption()) {
            // アニコムゴーオプションがtrueの場合のみ
            // 「アニコムゴー 」ラジオボタンを選択する場合
            if (mReserveType == ReserveType.ANICOMGO_COURSE) {
                // Both tabs always get the same reserve type. The course combos are preselected
                // only when mCourseId is non-empty.
                mNewAnimalReserveTypeCourse.setSelected(true);
                mExistingAnimalReserveTypeCourse.setSelected(true);
                if (!CommonUtil.strIsEmpty(mCourseId)) {
                    // 引数の「コースID」に応じたコースを表示
                    AnicomGoCourseInfoModel.setComboBox(mNewAnimalCourse, mCourseId);
                    AnicomGoCourseInfoModel.setComboBox(mExistingAnimalCourse, mCourseId);
                }
            } else {
                mNewAnimalReserveTypeCurrentDoctor.setSelected(true);
                mExistingAnimalReserveTypeCurrentDoctor.setSelected(true);
            }
            // The course calendars are created here, before the regular ones below. Each fills its
            // date field from the Anicom Go reserve date, or from today when that date is null.
            initNewTabCourseCalendar();
            initExistingTabCourseCalendar();
            // This runs after initExistingTabCourseCalendar has filled mExistingAnimalCourseDate.
            // Only the existing tab's course start times are loaded here; the new tab's are loaded
            // when its course date changes.
            initExistingAnimalCourseStartTimeComboBox();

            // When the displayed screen id is 108, the course doctor combo is left untouched.
            if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 108) {
                // 表示中の画面IDが108以外の場合
                // 当院担当コンボを初期化
                String currentDoctorId = CommonUtil.getCurrentDocterIdToRecept("");
                // An empty doctor id falls back to "0" before it is passed to
                // StaffModel.setComboBox.
                if(CommonUtil.strIsEmpty(currentDoctorId)){
                    currentDoctorId = String.valueOf(0);
                }
                StaffModel.setComboBox(mNewAnimalCourseCurrentDoctor, currentDoctorId,
                        KikiApplication.LoginUser.getHospitalId());  // 医療機関ID
            }
        }
        // カレンダーの表示を設定
        // 新規のタブの予約日
        initNewTabCalendar();
        // 既存のタブの予約日
        initExistingTabCalendar();

        // 開始時刻/終了時刻の初期設定
        // 新規のタブの開始時刻（時）(通常)
        setHour(mNewAnimalStartHour, mNewStartHourList, null);
        // 新規のタブの開始時刻（時）(はじめのコース)
        setHour(mNewAnimalStartForCourseSpecialHour, mNewStartHourForCourseSpecialList, null);
        // 新規のタブの開始時刻（分）(通常)
        setMinute(mNewAnimalStartMinute, mNewStartMinuteList, null);
        // 新規のタブの開始時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mNewAnimalStartForCourseSpecialMinute, mNewStartMinuteForCourseSpecialList, null);
        // 新規のタブの終了時刻（時）(通常)
        setHour(mNewAnimalEndHour, mNewEndHourList, null);
        // 新規のタブの終了時刻（時）(はじめのコース)
        setHour(mNewAnimalEndForCourseSpecialHour, mNewEndHourForCourseSpecialList, null);
        // 新規のタブの終了時刻（分）(通常)
        setMinute(mNewAnimalEndMinute, mNewEndMinuteList, null);
        // 新規のタブの終了時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mNewAnimalEndForCourseSpecialMinute, mNewEndMinuteForCourseSpecialList, null);

        // 既存のタブの開始時刻（時）(通常)
        setHour(mExistingAnimalStartHour, mExistingStartHourList, null);
        // 既存のタブの開始時刻（時）(はじめのコース)
        setHour(mExistingAnimalStartForCourseSpecialHour, mExistingStartHourForCourseSpecialList, null);
        // 既存のタブの開始時刻（分）(通常)
        setMinute(mExistingAnimalStartMinute, mExistingStartMinuteList, null);
        // 既存のタブの開始時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mExistingAnimalStartForCourseSpecialMinute, mExistingStartMinuteForCourseSpecialList, null);
        // 既存のタブの終了時刻（時）(通常)
        setHour(mExistingAnimalEndHour, mExistingEndHourList, null);
        // 既存のタブの終了時刻（時）(はじめのコース)
        setHour(mExistingAnimalEndForCourseSpecialHour, mExistingEndHourForCourseSpecialList, null);
        // 既存のタブの終了時刻（分）(通常)
        setMinute(mExistingAnimalEndMinute, mExistingEndMinuteList, null);
        // 既存のタブの終了時刻（分）(はじめのコース)
        setMinuteForCourseSpecial(mExistingAnimalEndForCourseSpecialMinute, mExistingEndMinuteForCourseSpecialList, null);
        // The doctor combos on both tabs are preselected only when mSelectedCurrentDoctorId is
        // non-empty. Otherwise they keep whatever selection they already have.
        if(!CommonUtil.strIsEmpty(mSelectedCurrentDoctorId)){
            // 引数の担当者コードがnullや空ではない場合に担当者コンボの選択対象を変更する
            StaffModel.setComboBox(mNewAnimalCurrentDoctor, mSelectedCurrentDoctorId,
                    KikiApplication.LoginUser.getHospitalId());  // 医療機関ID
            StaffModel.setComboBox(mExistingAnimalCurrentDoctor, mSelectedCurrentDoctorId,
                    KikiApplication.LoginUser.getHospitalId());  // 医療機関ID
        }

    }

}
