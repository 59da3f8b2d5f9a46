/*
 * Drives the appointment calendar screen, where a date chooser, a day/month toggle and a doctor
 * filter decide which appointments are loaded, merged, sorted and shown in a table whose cells are
 * built by per-column factories. Every reload goes through updateDispSelectDateAndAppointmentList,
 * which reads the chooser date, the toggle state and mStaffId, combines regular, AnicomGo and
 * EPARK lists and replaces the table items. Printing and CSV download both work from the rows
 * currently in the table, and the download runs only after the security password dialog calls back
 * into callbackMethod. Moves to other screens hand over the selected date, ids and reserve type
 * through the ShiftDisplayBean on the logged-in user. setCurrentDoctor must set mStaffId in
 * initialize before anything triggers a reload.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentInterviewBean;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.AppointmentListTableViewData;
import com.belnonex.jp.kiki.bean.AppointmentReportBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.datechooser.DateChooser;
import com.belnonex.jp.kiki.controller.handler.SendIxverelCloudLogApiHandler;
import com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordInputDialogController;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.AppointmentReportModel;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.CalendarByCourseView;
import com.belnonex.jp.kiki.view.CalendarView;
import com.belnonex.jp.kiki.view.CalendarWithDoctorView;
import com.belnonex.jp.kiki.view.ReserveRegistView;

import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.PopupWindow;

/**
 * カレンダー画面のコントローラー
 */
public class CalendarController extends KikiBaseController implements Initializable, AfterAuthCallback {

    /**
     * Last list built by updateDispSelectDateAndAppointmentList: the regular appointments with any
     * AnicomGo and EPARK rows appended, then sorted. It is replaced on every reload.
     */
    private ArrayList<AppointmentListBean> mAppointmentListBean;

    /**
     * Time format built in initialize from the Common_Time_Format_NoSecond message. The sort
     * compares start and end times as text in this format, so it has to exist before the first
     * reload.
     */
    private DateFormat mTimeFormat;

    @FXML
    protected TableView<AppointmentListTableViewData> mAppointmentList;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mEditButtonColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mIconColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mDateColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mTimeColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mKarteNoColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mKeeperNameColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mAnimalNameColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mSpeciesColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mCourseColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mCurrentDoctorColumn;
    @FXML
    private TableColumn<AppointmentListTableViewData, AppointmentListBean> mContentColumn;
    @FXML
    private Label mSelectDate;
    @FXML
    private Label mCount;
    @FXML
    private RadioButton mDayDisplay;
    @FXML
    private RadioButton mMonthDisplay;
    @FXML
    private ToggleGroup mCalendarDisplayToggleGroup;
    @FXML
    private ComboBox<String> mCurrentDoctorBox;
    /**
     * Doctor entries kept parallel to the combo box items, so index i here is item i there.
     * Element 0 of each array is the staff id used for filtering and element 1 is the shown name.
     * setCurrentDoctor puts the all-doctors entry with id "0" at index 0.
     */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<String[]>();

    /**
     * Staff id of the selected combo entry. "0" means all doctors and also lets the EPARK rows
     * into a reload. It is null until setCurrentDoctor runs, and the reload calls equals on it.
     */
    private String mStaffId;

    @FXML
    private EnterKeyEnableButton mNextDateButton;
    @FXML
    private EnterKeyEnableButton mTodayButton;
    @FXML
    private EnterKeyEnableButton mPrevDateButton;
    @FXML
    private HBox mSubmitButtonHBox;
    @FXML
    private EnterKeyEnableButton mCalendarWithDoctorButton;
    @FXML
    private EnterKeyEnableButton mCalendarByCourseButton;
    @FXML
    private EnterKeyEnableButton mDownloadButton;
    @FXML
    private EnterKeyEnableButton mPrintButton;
    @FXML
    private EnterKeyEnableButton mRegistButton;
    @FXML
    private EnterKeyEnableButton mWeekListButton;

    @FXML
    private DateChooser mCalendar;

    /**
     * Static, so the images are shared by every instance of this controller. Keyed by the icon id
     * from getIcon, so each icon file is loaded once and then reused by every icon cell.
     */
    private static Map<Integer, Image> mIconCache = new HashMap<>();

    /**
     * Created in initialize from the login auth info (the EPARK model takes no arguments) and
     * reused for every reload.
     */
    private AppointmentModel mAppointmentModel;
    private AnicomGoAppointmentModel mAnicomGoAppointmentModel;
    private EparkAppointmentModel mEparkAppointmentModel;

    /**
     * "initialize" メソッド.
     * @param arg0 URL
     * @param arg1 ResourceBundle
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        // The finally block writes the end log entry even when the doctor list fails and the
        // method returns early.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // Base initialization runs first. The week list button is hidden on this screen.
            super.initialize(arg0, arg1);
            mWeekListButton.setVisible(false);
            mTimeFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale());

            // テーブルカラムの設定
            initTableView();

            // Registers the day/month toggle listener before the toggle is set at the end of this
            // method. That lets the final setSelected call trigger the first column resize and
            // list load.
            setFocusComponent();

            // The models have to exist before any reload. The listeners registered above fire only
            // after this point.
            mAppointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
            mAnicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
            mEparkAppointmentModel = new EparkAppointmentModel();

            try {
                // Fills the doctor combo and sets mStaffId. On failure an alert is shown and
                // initialization stops here, so the chooser handler, the start date and the toggle
                // selection are never applied and no list is loaded.
                setCurrentDoctor();
            } catch (Exception e) {
                this.alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetDoctorList"), e);
                return;
            }

            this.setDateChooserEvent();
            // Starts on the date last stored in the shared ShiftDisplayBean, which the navigation
            // handlers in this class write before leaving the screen.
            mCalendar.setDate(KikiApplication.LoginUser.getShiftDisplayBean().getSelectedDateFromCalendarDisp());
            // Removes the course calendar button when the AnicomGo option is off.
            this.setButtonEnable();
            // When this changes the group's selection, the toggle listener from setFocusComponent
            // fires. It resizes the columns and performs the first load.
            mDayDisplay.setSelected(true);

        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 日付リスナー定義
     */
    private void setDateChooserEvent() {
        // A mouse click on the chooser reloads the list for its current date. The table items are
        // replaced only in the last step of the reload, so a failure earlier leaves the old rows
        // shown with an alert.
        mCalendar.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                try {
                    updateDispSelectDateAndAppointmentList();
                } catch (Exception e) {
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAppointmentList"), e);
                    return;
                }
            }
        });
    }

    /**
     * 選択日付表示と予約リスト部分の更新を行う。
     *
     * @throws Exception 日付取得、予約情報取得に失敗した場合の例外情報
     */
    public void updateDispSelectDateAndAppointmentList() throws Exception {
        DateFormat dateFormat;
        // Day mode shows the full date with the weekday, and month mode shows only year and month.
        // onClickPrintButton makes the same choice for the report heading.
        if (mDayDisplay.isSelected()) {
            // 日表示が選択された場合
            dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"),
                    KikiApplication.Message.getLocale());
        } else {
            // 月表示が選択された場合
            dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_YearMonth_Zero"),
                    KikiApplication.Message.getLocale());
        }
        mSelectDate.setText(dateFormat.format(mCalendar.getDate()));
        // With the AnicomGo option, regular and AnicomGo appointments are both loaded for the same
        // date, mode and staff id, then merged into one list.
        if (KikiApplication.isAnicomGoOption()) {

            mAppointmentListBean = mAppointmentModel.getAppointmentListForCalendar(mCalendar.getDate(),
                mDayDisplay.isSelected(), mStaffId);
            ArrayList<AppointmentListBean> anicomGoAppointmentListBean = mAnicomGoAppointmentModel.getAnicomGoAppointmentListForCalendar(
            		mCalendar.getDate(), mDayDisplay.isSelected(), mStaffId);
            AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel = new AnicomGoAppointmentInterviewModel();

            // Each AnicomGo row gets its interview list through a separate lookup on its contract
            // number and id, so a day with n AnicomGo rows makes n extra calls. These lists feed
            // the content and icon tooltips.
            for (AppointmentListBean data : anicomGoAppointmentListBean) {
            	data.setAnicomGoInterviewList(
                    anicomGoAppointmentInterviewModel.getAnicomGoAppointmentByAnicomGoAppointmentId(data.getTargetContractNo(), data.getId()));
            }
            // AnicomGo rows are appended after the regular ones. The sort below restores the
            // order.
            mAppointmentListBean.addAll(anicomGoAppointmentListBean);
        } else {
            mAppointmentListBean = mAppointmentModel.getAppointmentListForCalendar(mCalendar.getDate(),
            		mDayDisplay.isSelected(), mStaffId);
        }

        // EPARK appointments are fetched without a staff id, so they are added only when the
        // all-doctors entry ("0") is selected. Example: 3 regular, 2 AnicomGo and 1 EPARK
        // appointment give a count of 6 with all doctors, while with a single doctor selected the
        // EPARK row is left out.
        if (mStaffId.equals("0")) {
            ArrayList<AppointmentListBean> eparkAppointmentListBean = mEparkAppointmentModel.getEparkAppointmentListForCalendar(mCalendar.getDate(), mDayDisplay.isSelected());
            mAppointmentListBean.addAll(eparkAppointmentListBean);
        }
        // Runs on the merged list after every source has been added, so rows from all sources pass
        // through it.
        mAppointmentModel.setMultipleTextItems(mAppointmentListBean);
        // Sorting comes before the count and table update, so the screen, the print and the CSV
        // all share this order.
        this.sortAppointmentListBean(mAppointmentListBean);
        mCount.setText(String.valueOf(mAppointmentListBean.size()));
        this.setAppointmentList(mAppointmentListBean);
    }

    /**
    * 選択日付表示と予約リスト部分の更新を行う。
    *
    * @param selectDate カレンダーで選択した日付
    */
    public void updateDispSelectDateAndAppointmentList(Date selectDate) {
        // Moves the chooser to the given date, then reloads. Unlike the no-argument form, this one
        // catches failures itself and shows the alert, so callers need no handler.
        mCalendar.selectedDay(selectDate);
        try {
            this.updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetAppointmentList"), e);
            return;
        }
    }

    /**
     * 予約リストのソート
     * @param appointmentListBean
     */
    private void sortAppointmentListBean(ArrayList<AppointmentListBean> appointmentListBean) {
        // Sorts in place by date text, then start time, then end time, each compared as formatted
        // text with the default-locale Collator. Example: if the format gives texts such as 09:00
        // and 10:30 for two rows on the same date, the 09:00 row comes first. When start times are
        // equal, end times decide.
        Collections.sort(mAppointmentListBean, (AppointmentListBean bean1, AppointmentListBean bean2) -> {
            // 予約日
            int res = Collator.getInstance().compare(bean1.getAppointmentDateText(), bean2.getAppointmentDateText());
            if (res != 0) {
                return res;
            }

            // 予約開始時間
            String startTime1 = mTimeFormat.format(bean1.getStartTime());
            String startTime2 = mTimeFormat.format(bean2.getStartTime());
            res = Collator.getInstance().compare(startTime1, startTime2);
            if (res != 0) {
                return res;
            }

            // 予約終了時間
            String endTime1 = (bean1.getEndTime() == null) ? "" : mTimeFormat.format(bean1.getEndTime());
            String endTime2 = (bean2.getEndTime() == null) ? "" : mTimeFormat.format(bean2.getEndTime());
            return Collator.getInstance().compare(endTime1, endTime2);
        });
    }

    /**
     * Rebuilds the table items from scratch, with one row wrapper per bean in list order,
     * replacing the previous items and their selection. When the list is not empty the first row
     * is selected, so a non-empty load never leaves the table without a selection.
     */
    private void setAppointmentList(ArrayList<AppointmentListBean> appointmentListBean) {
        ObservableList<AppointmentListTableViewData> appointmentList = FXCollections.observableArrayList();
        for (AppointmentListBean data : appointmentListBean) {
            AppointmentListTableViewData tableViewData = new AppointmentListTableViewData(data);
            appointmentList.add(tableViewData);
        }
        mAppointmentList.setItems(appointmentList);
        if (appointmentList.size() > 0) {
            // 先頭行を選択
            mAppointmentList.getSelectionModel().select(0);
        }
    }

    /**
     * 担当医リストを初期化する
     *
     * @throws Exception 担当医取得に失敗した場合の例外情報
     */
    private void setCurrentDoctor() throws Exception {
        // The combo items and mCurrentDoctorList are rebuilt together so their indices stay
        // aligned.
        mCurrentDoctorBox.getItems().clear();
        // Each array from StaffModel.getDoctor is read positionally: index 0 becomes the filter id
        // and index 1 the combo text.
        mCurrentDoctorList = StaffModel.getDoctor();
        // 全ての担当医を表示する値を先頭に追加
        mCurrentDoctorList.add(0, new String[] { "0", KikiApplication.Message.getMessage("Calendar_Label_StaffDefault"), "" });

        // Items are added at the same index as in mCurrentDoctorList. Example: with two doctors
        // returned, combo index 0 is the all-doctors label and indices 1 and 2 are the doctors, so
        // choosing index 2 sets mStaffId to the second doctor's id.
        for (int i = 0; i < mCurrentDoctorList.size(); i++) {
            mCurrentDoctorBox.getItems().add(i, mCurrentDoctorList.get(i)[1]);
        }
        // 先頭行を選択
        mCurrentDoctorBox.getSelectionModel().select(0);
        // Registered after select(0), so the initial selection does not reload. Later changes map
        // the new index back to an id and reload, with audit START and END entries. When the
        // reload fails, the END entry is skipped.
        mCurrentDoctorBox.getSelectionModel().selectedIndexProperty().addListener((ov, oldVal, newVal) -> {
            LogUtil.getInstance().AuditLog.info("[START]",
                    LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Calendar_Label_CurrentDoctor")));
            mStaffId = mCurrentDoctorList.get(newVal.intValue())[0];

            try {
                updateDispSelectDateAndAppointmentList();
            } catch (Exception e) {
                alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetAppointmentList"), e);
                return;
            }
            LogUtil.getInstance().AuditLog.info("[END]",
                    LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Calendar_Label_CurrentDoctor")), "currentDoctorId=" + mStaffId);
        });
        // Takes the initial id from index 0, which is the "0" all-doctors entry added above.
        mStaffId = mCurrentDoctorList.get(mCurrentDoctorBox.getSelectionModel().getSelectedIndex())[0];
    }

    /** 本日ボタン(onAction属性)を実行する。 */
    @FXML
    public void onClickTodayButton(ActionEvent event) {
        // Moves the chooser to today and reloads, following the same pattern as the previous-day
        // and next-day buttons.
        mCalendar.forwardToday();
        try {
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetAppointmentList"), e);
            return;
        }
    }

    /** 前日ボタン(onAction属性)を実行する。 */
    @FXML
    public void onClickPrevDateButton(ActionEvent event) {
        // Steps the chooser back one day and reloads the list for the new date. A failure shows an
        // alert.
        mCalendar.forwardDay(-1);
        try {
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetAppointmentList"), e);
            return;
        }
    }

    /** 翌日ボタン(onAction属性)を実行する。 */
    @FXML
    public void onClickNextDateButton(ActionEvent event) {
        // Steps the chooser forward one day, then reloads.
        mCalendar.forwardDay(1);
        try {
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetAppointmentList"), e);
            return;
        }
    }

    /** 週管理ボタン(onAction属性)を実行する。 */
    public void onClickWeekListButton(ActionEvent event) {
    }

    /** 予約登録ボタン(onAction属性)を実行する。 */
    public void onClickRegistButton(ActionEvent event) {
        // Writes the chooser date into the shared ShiftDisplayBean for the registration screen,
        // and this controller is passed to that view.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRegistButton));
        // カレンダーで選択された日付をセット
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // With the option, the reserve type is set to ANICOMGO_COURSE. Without it, the reserve
        // type already in the bean is left unchanged.
        if (KikiApplication.isAnicomGoOption()) {
            KikiApplication.LoginUser.getShiftDisplayBean().setReserveType(ReserveType.ANICOMGO_COURSE);
        }

        // 予約登録/編集遷移
        ReserveRegistView view = new ReserveRegistView();
        view.showReserveRegist(this);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRegistButton));
    }

    /** 担当医カレンダーボタン(onAction属性)を実行する。 */
    public void onClickCalendarWithDoctorButton(ActionEvent event) {
        // Only the chooser date is handed over through the shared bean. The doctor filter and the
        // day/month mode are not passed on.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCalendarWithDoctorButton));
        // カレンダーで選択された日付をセット
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // 担当医カレンダー画面遷移
        CalendarWithDoctorView view = new CalendarWithDoctorView();
        view.showCalendarWithDoctorView();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCalendarWithDoctorButton));
    }

    /** コース別カレンダーボタン(onAction属性)を実行する。 */
    public void onClickCalendarByCourseButton(ActionEvent event) {
        // Same hand-over as the doctor calendar button. This button stays on screen only with the
        // AnicomGo option, because setButtonEnable removes it otherwise.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCalendarByCourseButton));
        // カレンダーで選択された日付をセット
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // コース別カレンダー画面遷移
        CalendarByCourseView view = new CalendarByCourseView();
        view.showCalendarByCourseView();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCalendarByCourseButton));
    }

    /** ダウンロードボタン(onAction属性)を実行する。 */
    public void onClickDownloadButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

        try {
            // Does not write the CSV itself. The password dialog receives this controller as its
            // AfterAuthCallback, and callbackMethod writes the file. The value 7 is passed to the
            // dialog as it stands, and the END audit entry is written once this call returns.
            SecurityPasswordInputDialogController.securityPasswordInputDialog(this.getStageName(), this, 7);
        } catch (Exception e) {
            alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
    }

    /** 印刷ボタン(onAction属性)を実行する。 */
    public void onClickPrintButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));
        // Clears errors left from earlier validations before the rows are checked.
        this.setErrorMsg(new ArrayList<>());
        try {

            // 現在の一覧をAppointmentListBeanのリストに変換
            ArrayList<AppointmentListBean> currentAppointmentListBean = new ArrayList<>();
            // Prints exactly the rows currently in the table, in their displayed order, without
            // running a new query.
            ObservableList<AppointmentListTableViewData> currentTableViewData = mAppointmentList.getItems();
            for (AppointmentListTableViewData rowData : currentTableViewData) {
                AppointmentListBean appointmentListBean = rowData.appointmentListBeanProperty().get();
                currentAppointmentListBean.add(appointmentListBean);
                // Each row is checked as it is collected. The first row that fails shows the
                // collected message and ends the method without printing.
                // validateIncludeModifiedUtf8 resets the error list on each call, so the size
                // check sees only the current row.
                validateIncludeModifiedUtf8(appointmentListBean);
                if (this.getErrorMsg().size() > 0) {
                    this.alertDialog("mainStage", CommonUtil.implode("", this.getErrorMsg()));
                    return;
                }
            }

            // 予約レポートBeanのリストを生成
            ArrayList<AppointmentReportBean> appointmentReport = new ArrayList<>();
            // The report holds a single bean with the heading date text, the row count and all
            // rows.
            AppointmentReportBean appointmentReportBean = new AppointmentReportBean();
            DateFormat dateFormat = null;
            // The heading format follows the day/month toggle, the same choice used for the
            // on-screen date label.
            if (mDayDisplay.isSelected()) {
                // 日表示が選択された場合
                dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"),
                        KikiApplication.Message.getLocale());
            } else {
                // 月表示が選択された場合
                dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_YearMonth_Zero"),
                        KikiApplication.Message.getLocale());
            }
            appointmentReportBean.setSelectDate(dateFormat.format(mCalendar.getDate()));
            appointmentReportBean.setCount(String.valueOf(currentAppointmentListBean.size()));
            appointmentReportBean.setAppointmentDetailReport(currentAppointmentListBean);
            appointmentReport.add(appointmentReportBean);

            try {
                // A print failure is logged with the exception and reported with a fixed message
                // rather than the exception detail.
                AppointmentReportModel appointmentReportModel = new AppointmentReportModel(appointmentReport);
                appointmentReportModel.execPrint();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
                return;
            }
        } finally {
            // The END audit entry is written on success, on a validation stop and on a print
            // failure alike.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
        }
    }

    /**
     * 添字付き文字の存在をチェックする
     *
     * @param data 予約リストのデータ
     */
    private void validateIncludeModifiedUtf8(AppointmentListBean data) {

        // Resets the error list, so the method reports only on the row passed in.
        this.setErrorMsg(new ArrayList<>());

        // カルテ番号、飼い主名、動物名、担当医名、予約内容に添字付き文字が存在しないかをチェック
        if (CommonUtil.isIncludeModifiedUtf8(data.getKarteNoText()) || CommonUtil.isIncludeModifiedUtf8(data.getKeeperNameText())
                || CommonUtil.isIncludeModifiedUtf8(data.getAnimalNameTextForPrint()) || CommonUtil.isIncludeModifiedUtf8(data.getKarteCurrentDoctorText())
                || CommonUtil.isIncludeModifiedUtf8(data.getAppointmentContentNameText())) {
            // One message key is added whichever of the five fields matched, so the alert does not
            // say which field or row caused it.
            this.addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
    }

    /**
     * テーブルカラムを設定する
     */
    private void initTableView() {

        // リストが空の場合のメッセージを表示
        mAppointmentList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // 行の高さを44、FixSizeに設定
        setTableViewFixedCellSizeExpectJava8(mAppointmentList, 44);

        // メインテーブル項目
        createEditButtonColumn();
        createDateColumn();
        createTimeColumn();
        createKarteNoColumn();
        // With the option, the icon and course columns are configured instead of the keeper name
        // column. reSizeTableViewColumn then hides whichever of these columns were not configured.
        if (KikiApplication.isAnicomGoOption()) {
            createIconColumn();
            createCourseColumn();
        } else {
            createKeeperNameColumn();
        }
        createAnimalNameColumn();
        createSpeciesColumn();
        createCurrentDoctorColumn();
        createContentColumn();
    }

    /**
     * ラジオボタン（日/月）の選択に応じて予約一覧のカラム幅を再調整する。
     */
    private void reSizeTableViewColumn() {
        // Called from the toggle listener on each day/month switch. The widths are fixed, and in
        // both branches the date column shows only in month mode. Day mode gives its space to
        // other columns: without the option, keeper 130 + doctor 110 + content 190 = 430 against
        // 89 + 85 + 170 = 344 in month mode. With the option, 120 + 110 + 170 = 400 against 79 +
        // 85 + 150 = 314. Either way day mode gains 86.
        if (KikiApplication.isAnicomGoOption()) {
            mKarteNoColumn.setPrefWidth(140.0);
            mKeeperNameColumn.setVisible(false);
            mAnimalNameColumn.setPrefWidth(120.0);
            mSpeciesColumn.setPrefWidth(83.0);
            if (mDayDisplay.isSelected()) {
                mDateColumn.setVisible(false);
                mCourseColumn.setPrefWidth(120.0);
                mCurrentDoctorColumn.setPrefWidth(110.0);
                mContentColumn.setPrefWidth(170.0);
            } else {
                mDateColumn.setVisible(true);
                mCourseColumn.setPrefWidth(79.0);
                mCurrentDoctorColumn.setPrefWidth(85.0);
                mContentColumn.setPrefWidth(150.0);
            }
        } else {
            mIconColumn.setVisible(false);
            mCourseColumn.setVisible(false);
            if (mDayDisplay.isSelected()) {
                mDateColumn.setVisible(false);
                mKeeperNameColumn.setPrefWidth(130.0);
                mCurrentDoctorColumn.setPrefWidth(110.0);
                mContentColumn.setPrefWidth(190.0);
            } else {
                mDateColumn.setVisible(true);
                mKeeperNameColumn.setPrefWidth(89.0);
                mCurrentDoctorColumn.setPrefWidth(85.0);
                mContentColumn.setPrefWidth(170.0);
            }
        }
    }

    /**
     * 編集ボタンカラム作成
     */
    private void createEditButtonColumn() {
        // Each updateItem call builds a new Button. Only two cases get a click handler and the
        // plain style class, and every other row gets the no-command style and no handler.
        mEditButtonColumn.setSortable(false);
        // 内部にPropertyを持っている編集ボタンを表示するためセルファクトリを使用
        mEditButtonColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mEditButtonColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {

                    // item is null for empty rows, which show no graphic.
                    if (item != null) {
                        Button btn = new Button(KikiApplication.Message.getMessage("Calendar_Button_Edit"));
                        btn.setPrefWidth(75);

                        // Regular (CURRENT_DOCTOR) rows are editable only when their karte status
                        // equals 0.
                        if (item.getReserveType() == ReserveType.CURRENT_DOCTOR) {
                            if (item.getKarteStatus() == 0) {
                                btn.getStyleClass().add("detail-karte-button");
                                btn.setOnMouseClicked(event -> {
                                    LogUtil.getInstance().AuditLog.info("[START]",
                                            LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                    // Sets the regular appointment id and clears the AnicomGo id
                                    // in the shared bean, so the edit screen receives exactly one
                                    // id. The AnicomGo branch does the reverse.
                                    KikiApplication.LoginUser.getShiftDisplayBean().setAppointmentId(item.getId());
                                    KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);

                                    // 予約登録/編集イベント
                                    ReserveRegistView view = new ReserveRegistView();
                                    view.showReserveEdit(CalendarController.this);
                                    LogUtil.getInstance().AuditLog.info("[END]",
                                            LogUtil.getActionName(mTitle, (Button) event.getSource()), "appointmentId=" + item.getId());
                                });
                            } else {
                                btn.getStyleClass().add("detail-karte-button-no-command");
                            }
                        } else if (item.getReserveType() == ReserveType.ANICOMGO_COURSE) {
                            // AnicomGo rows are editable only when the option is on and their
                            // karte status equals 10.
                            if (KikiApplication.isAnicomGoOption() && item.getKarteStatus() == 10) {
                                btn.getStyleClass().add("detail-karte-button");
                                btn.setOnMouseClicked(event -> {
                                    LogUtil.getInstance().AuditLog.info("[START]",
                                            LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                    KikiApplication.LoginUser.getShiftDisplayBean().setAppointmentId(null);
                                    KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(item.getId());

                                    // 予約登録/編集イベント
                                    ReserveRegistView view = new ReserveRegistView();
                                    view.showReserveEdit(CalendarController.this);
                                    LogUtil.getInstance().AuditLog.info("[END]",
                                            LogUtil.getActionName(mTitle, (Button) event.getSource()), "anicomGoAppointmentId=" + item.getId());
                                });
                            } else {
                                btn.getStyleClass().add("detail-karte-button-no-command");
                            }
                        } else {
                            // Other reserve types, EPARK among them, get no edit action.
                            btn.getStyleClass().add("detail-karte-button-no-command");
                        }
                        this.setGraphic(btn);
                    } else {
                        this.setGraphic(null);
                    }

                }
            };

            // Style class and alignment are set once when the cell is created, not on each update.
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);

            return cell;
        });
    }

    /**
     * Configured only with the AnicomGo option. Each non-empty row shows its reserve-type icon in
     * a Label, and TooltipUtil attaches the tooltip built by getIconTooltip to that label.
     */
    private void createIconColumn() {
        mIconColumn.setSortable(false);
        // 内部にPropertyを持っているアイコンを表示するためセルファクトリを使用
        mIconColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mIconColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        // アイコン取得
                        ImageView image = getIcon(item.getReserveType());
                        Label label = new Label();
                        label.setGraphic(image);

                        Tooltip toolTip = getIconTooltip(item);
                        TooltipUtil.setTooltipToObjectWithNoTimeLimit(toolTip, label);
                        this.setGraphic(label);
                    } else {
                        // Clears both the graphic and the tooltip when the cell becomes empty,
                        // because JavaFX reuses cells for other rows.
                        this.setGraphic(null);
                        this.setTooltip(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);

            return cell;
        });
    }

    /**
     * 予約日カラム作成
     */
    private void createDateColumn() {
        // Shows the date text in a Label with the same text as its tooltip, so text cut off by the
        // column width can still be read.
        mDateColumn.setSortable(false);
        // 内部にPropertyを持っている予約日を表示するためセルファクトリを使用
        mDateColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mDateColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        Tooltip tooltip = new Tooltip(item.getAppointmentDateText());
                        Label label = new Label(item.getAppointmentDateText());
                        label.getStyleClass().add("text-16");
                        TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * 予約時間カラム作成
     */
    private void createTimeColumn() {
        // Same Label-plus-tooltip pattern as the date column, using the time text.
        mTimeColumn.setSortable(false);
        // 内部にPropertyを持っている予約時間を表示するためセルファクトリを使用
        mTimeColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mTimeColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        Tooltip tooltip = new Tooltip(item.getAppointmentTimeText());
                        Label label = new Label(item.getAppointmentTimeText());
                        label.getStyleClass().add("text-16");
                        TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * カルテ番号カラム作成
     */
    private void createKarteNoColumn() {

        // Same pattern again, using the karte number text.
        mKarteNoColumn.setSortable(false);
        // 内部にPropertyを持っているカルテ番号を表示するためセルファクトリを使用
        mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mKarteNoColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        Tooltip tooltip = new Tooltip(item.getKarteNoText());
                        Label label = new Label(item.getKarteNoText());
                        label.getStyleClass().add("text-16");
                        TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * 飼い主名カラム作成
     */
    private void createKeeperNameColumn() {
        // Configured only without the AnicomGo option. Same pattern, using the keeper name.
        mKeeperNameColumn.setSortable(false);
        // 内部にPropertyを持っている飼い主名を表示するためセルファクトリを使用
        mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mKeeperNameColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        Tooltip tooltip = new Tooltip(item.getKeeperNameText());
                        Label label = new Label(item.getKeeperNameText());
                        label.getStyleClass().add("text-16");
                        TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                        this.setGraphic(label);
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * 動物名カラム作成
     */
    private void createAnimalNameColumn() {
        mAnimalNameColumn.setSortable(false);
        // 内部にPropertyを持っている動物名を表示するためセルファクトリを使用
        mAnimalNameColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mAnimalNameColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    // Rows with an empty animal name show nothing.
                    if (item != null && !CommonUtil.strIsEmpty(item.getAnimalNameText())) {
                        Tooltip tooltip = new Tooltip(item.getAnimalNameText());
                        // A plain label is used when the new-registration flag is non-zero or the
                        // row has no animal id. Otherwise a hyperlink opens the animal info screen
                        // for that id.
                        if (item.getNewRegistFlag() != 0 || CommonUtil.strIsEmpty(item.getAnimalId())) {
                            Label label = new Label(item.getAnimalNameText());
                            label.getStyleClass().add("text-16");
                            // The text color depends on the demise date and the stop flag, for
                            // both the label and the link.
                            CommonUtil.setAnimalNameTextColor(label, item.getAnimalDemiseDate(), item.getAnimalStopFlag());
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                            this.setGraphic(label);
                        } else {
                            Hyperlink hl = new Hyperlink(item.getAnimalNameText());
                            hl.getStyleClass().add("text-16");
                            hl.setUnderline(true);
                            CommonUtil.setAnimalNameTextColor(hl, item.getAnimalDemiseDate(), item.getAnimalStopFlag());
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, hl);
                            hl.setOnMouseClicked(event -> {
                                LogUtil.getInstance().AuditLog.info("[START]",
                                        LogUtil.getActionName(mTitle, (Hyperlink) event.getSource()));
                                // The animal id and a not-read-only flag go through the shared
                                // bean before the info view opens. The END audit entry reads the
                                // id back from that bean.
                                KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());
                                KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
                                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                                animalInfoReferView.showAnimalInfoRefer();
                                LogUtil.getInstance().AuditLog.info("[END]",
                                        LogUtil.getActionName(mTitle, (Hyperlink) event.getSource()),
                                        "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                            });
                            this.setGraphic(hl);
                        }

                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * 動物種カラム作成
     */
    private void createSpeciesColumn() {
        // Any exception while reading the species text leaves the cell blank instead of breaking
        // the table render.
        mSpeciesColumn.setSortable(false);
        // 内部にPropertyを持っている動物種を表示するためセルファクトリを使用
        mSpeciesColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mSpeciesColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        try {
                            Tooltip tooltip = new Tooltip(item.getSpeciesText());
                            Label label = new Label(item.getSpeciesText());
                            label.getStyleClass().add("text-16");
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                            this.setGraphic(label);
                        } catch (Exception e) {
                            this.setGraphic(null);
                        }
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * コースカラム作成
     */
    private void createCourseColumn() {
        // Configured only with the AnicomGo option. A null course name, or any exception, leaves
        // the cell blank.
        mCourseColumn.setSortable(false);
        // 内部にPropertyを持っているコース名を表示するためセルファクトリを使用
        mCourseColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mCourseColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        try {
                            String course = item.getAnicomGoCourseName();
                            if (course != null) {
                                Tooltip tooltip = new Tooltip(course);
                                Label label = new Label(course);
                                label.getStyleClass().add("text-16");
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                                this.setGraphic(label);
                            } else {
                                this.setGraphic(null);
                            }
                        } catch (Exception e) {
                            this.setGraphic(null);
                        }
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * 担当医カラム作成
     */
    private void createCurrentDoctorColumn() {
        // A null doctor text, or any exception, leaves the cell blank.
        mCurrentDoctorColumn.setSortable(false);
        // 内部にPropertyを持っている担当医を表示するためセルファクトリを使用
        mCurrentDoctorColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mCurrentDoctorColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        try {

                            String currentDocutor = item.getKarteCurrentDoctorText();
                            if (currentDocutor != null) {
                                Tooltip tooltip = new Tooltip(currentDocutor);
                                Label label = new Label(currentDocutor);
                                label.getStyleClass().add("text-16");
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                                this.setGraphic(label);
                            } else {
                                this.setGraphic(null);
                            }
                        } catch (Exception e) {
                            this.setGraphic(null);
                        }
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * 予約内容カラム作成
     */
    private void createContentColumn() {
        mContentColumn.setSortable(false);
        // 内部にPropertyを持っている予約内容名を表示するためセルファクトリを使用
        mContentColumn.setCellValueFactory(new PropertyValueFactory<AppointmentListTableViewData, AppointmentListBean>("appointmentListBean"));
        mContentColumn.setCellFactory(param -> {
            final TableCell<AppointmentListTableViewData, AppointmentListBean> cell = new TableCell<AppointmentListTableViewData, AppointmentListBean>() {
                @Override
                public void updateItem(AppointmentListBean item, boolean empty) {
                    if (item != null) {
                        try {

                            String content = item.getAppointmentContentNameText();
                            if (content != null) {
                                // The label drops the Common_Changeline text so the content shows
                                // on one line in the fixed 44-pixel row. The tooltip keeps the
                                // original text.
                                Label label = new Label(content.replace(KikiApplication.Message.getMessage("Common_Changeline"), ""));
                                label.getStyleClass().add("text-16");

                                String toolTipMessage = content;
                                // For AnicomGo rows the tooltip text is replaced by the content
                                // message plus interview titles and texts from
                                // getTooltipContentText.
                                if (item.getReserveType() == ReserveType.ANICOMGO_COURSE) {
                                    toolTipMessage = getTooltipContentText(item);
                                }
                                Tooltip tooltip = new Tooltip(toolTipMessage);
                                // Long text wraps, with the wrap width capped at the usable screen
                                // width reported by AWT, and the popup is anchored at its top-left
                                // corner.
                                tooltip.setWrapText(true);
                                tooltip.setMaxWidth(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getWidth());
                                tooltip.setAnchorLocation(PopupWindow.AnchorLocation.WINDOW_TOP_LEFT);
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, label);
                                this.setGraphic(label);
                            } else {
                                this.setGraphic(null);
                            }
                        } catch (Exception e) {
                            this.setGraphic(null);
                        }
                    } else {
                        this.setGraphic(null);
                    }
                }
            };

            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);

            return cell;
        });
    }

    /**
     * 表示切替とフォーカス移動のリスナーを設定
     */
    private void setFocusComponent() {

        // 表示月/表示日のラジオボタンが押されたら再表示
        mCalendarDisplayToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // Ignores a null selection, so only an actual day or month choice triggers the resize
            // and reload.
            if (newValue != null) {
                reSizeTableViewColumn();
                try {
                    updateDispSelectDateAndAppointmentList();
                } catch (Exception e) {
                    alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailGetAppointmentList"), e);
                }
            }
        });

        // 一覧でTabを押下したときは「担当医カレンダー」ボタンに遷移
        mAppointmentList.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            // Tab without Shift inside the table moves focus to the doctor calendar button.
            // runLater makes the focus request run after the current key event has been processed.
            if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                Platform.runLater(() -> mCalendarWithDoctorButton.requestFocus());
            }
        });

        // 「担当医カレンダー」ボタンでShift+Tabを押下したときは予約一覧に遷移
        mCalendarWithDoctorButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            // The reverse move: Shift+Tab on that button sends focus back to the table.
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                Platform.runLater(() -> mAppointmentList.requestFocus());
            }
        });
    }

    /**
     * AnicomGoオプションがOFF時、「コース別カレンダー」ボタンが表示されないように設定
     * ※AnicomGoオプション関連の制御について
     */
    private void setButtonEnable() {
        if (!KikiApplication.isAnicomGoOption()) {
            // The node is removed from the HBox rather than hidden, so it also drops out of the
            // layout.
            mSubmitButtonHBox.getChildren().remove(mCalendarByCourseButton);
        }
    }

    // ---------------------------------
    // 以下AnicomGo機能関連
    // ---------------------------------

    /**
     * アイコン画像の取得
     * @param reserveType 予約種別
     * @return アイコン画像
     */
    private ImageView getIcon(ReserveType reserveType) {
        // Maps the reserve type to an icon id: ANICOMGO_COURSE gives 18, EPARK gives 17 and any
        // other type gives 1. getIconImagePath turns the id into a file name.
        int iconId = 0;
        if (reserveType == ReserveType.ANICOMGO_COURSE) {
            iconId = 18;
        } else if (reserveType == ReserveType.EPARK) {
            iconId = 17;
        } else {
            iconId = 1;
        }

        ImageView imgView = new ImageView();
        // キャッシュが存在
        if (mIconCache.containsKey(iconId)) {
            imgView.setImage(mIconCache.get(iconId));
        } else {
            String imagePath = getIconImagePath(iconId);
            if (imagePath != null) {
                // 画像を取得し、キャッシュ保存
                Image img = new Image(CalendarView.class.getResource(imagePath).toString());
                imgView.setImage(img);
                mIconCache.put(iconId, img);
            }
        }
        return imgView;
    }

    /**
     * アイコン画像パスの取得
     * @param iconId アイコンID
     * @return アイコン画像パス
     */
    private String getIconImagePath(int iconId) {
        // Example: id 17 gives image/icon-status-epark.png. Any id other than 1, 17 or 18 returns
        // null, so no image is loaded for it.
        StringBuilder imagePath = new StringBuilder("image/");
        switch (iconId) {
        case 1:
            imagePath.append("icon-status-reserved.png");
            break;
        case 17:
        	imagePath.append("icon-status-epark.png");
        	break;
        case 18:
            imagePath.append("icon-status-anicom-go.png");
            break;
        default:
            return null;

        }
        return imagePath.toString();
    }

    /**
     * Builds the icon tooltip. AnicomGo rows get a course heading, the course name and the
     * content/interview text, chained with the Common_Changeline message in that order, while
     * EPARK rows and every other type get a fixed label.
     */
    private Tooltip getIconTooltip(AppointmentListBean bean) {
        Tooltip toolTip = new Tooltip();
        String iconLabel = "";

        if (bean.getReserveType() == ReserveType.ANICOMGO_COURSE) {
            String title = CommonUtil.strJoin(
                    KikiApplication.Message.getMessage("Calendar_Icon_Label_Course"),
                    KikiApplication.Message.getMessage("Calendar_Icon_Label_Course_Name")
                    ,KikiApplication.Message.getMessage("Common_Changeline"));

            iconLabel = CommonUtil.strJoin(title, bean.getAnicomGoCourseName(), KikiApplication.Message.getMessage("Common_Changeline"));
            iconLabel = CommonUtil.strJoin(iconLabel, getTooltipContentText(bean) , KikiApplication.Message.getMessage("Common_Changeline"));
        } else if (bean.getReserveType() == ReserveType.EPARK) {
            iconLabel = KikiApplication.Message.getMessage("Calendar_Icon_Label_Epark");
        } else {
            iconLabel = KikiApplication.Message.getMessage("Calendar_Icon_Label_CurrentDoctor");
        }
        toolTip.setText(iconLabel);
        return toolTip;
    }

    /**
     * ツールチップ表示用の予約内容テキストを作成
     * @param bean
     * @return ツールチップ表示文字列
     */
    private String getTooltipContentText(AppointmentListBean bean) {
        // Starts with the content label and the AnicomGo message, then appends each interview's
        // formatted title and text in list order. An empty interview list gives only the first
        // part.
        String text = CommonUtil.strJoin(
                KikiApplication.Message.getMessage("ReceptList_Icon_Label_Content_Text"),
                bean.getAnicomGoMessage(),
                KikiApplication.Message.getMessage("Common_Changeline"));
        for (AnicomGoAppointmentInterviewBean interviewBean : bean.getAnicomGoInterviewList()) {
            String interviewText = CommonUtil.strJoin(
                    KikiApplication.Message.formatMessage("ReceptList_Icon_Label_Interview_Title", interviewBean.getTitle()),
                    interviewBean.getText(),
                    KikiApplication.Message.getMessage("Common_Changeline"));
            text = CommonUtil.strJoin(text, interviewText, KikiApplication.Message.getMessage("Common_Changeline"));
        }
        return text;
    }

    /**
     * Called as the AfterAuthCallback handed over in onClickDownloadButton. Builds the header and
     * the rows, sends the cloud log, then writes the CSV through CommonUtil.createCsvFile with
     * this screen's stage name.
     */
    @Override
    public void callbackMethod() {
        // 認証成功後にCSVを出力する

        String[] header = this.createDownloadHeaderData();
        ArrayList<String[]> data;
        try {
            data = this.createDownloadData();
            // The cloud log is sent after the rows are built but before the file is written, so a
            // failed send leaves no CSV. sendIxverelCloudLogWhenDownload has already logged and
            // shown that failure, which is why this catch only returns.
            try {
                this.sendIxverelCloudLogWhenDownload();
            } catch (Exception e) {
                return;
            }
            CommonUtil.createCsvFile(header, data, this.getStageName());
        } catch (Exception e) {
            // A failure while building rows or writing the file is logged with its detail and
            // shown as the generic CSV failure message.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), e.getMessage(), e);
            this.alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
            return;
        }
    }

    /**
     * Thirteen column titles. Their order must match the thirteen values built per row in
     * createDownloadData, because the header and the rows are passed to the CSV writer as separate
     * arrays.
     */
    private String[] createDownloadHeaderData() {
        return new String[] { KikiApplication.Message.getMessage("CSVHeader_Calendar_ReserveType"), KikiApplication.Message.getMessage("CSVHeader_Calendar_AppointmentDate"),
                KikiApplication.Message.getMessage("CSVHeader_Calendar_AppointmentTime"), KikiApplication.Message.getMessage("CSVHeader_Calendar_KarteNo"),
                KikiApplication.Message.getMessage("CSVHeader_Calendar_KeeperName"), KikiApplication.Message.getMessage("CSVHeader_Calendar_AnimalName"),
                KikiApplication.Message.getMessage("CSVHeader_Calendar_Secies"), KikiApplication.Message.getMessage("CSVHeader_Calendar_Variety"),
                KikiApplication.Message.getMessage("CSVHeader_Calendar_KarteCurrentDoctor"), KikiApplication.Message.getMessage("CSVHeader_Calendar_AnicomGoCourse"),
                KikiApplication.Message.getMessage("CSVHeader_Calendar_PhoneNo"), KikiApplication.Message.getMessage("CSVHeader_Calendar_MailAddress"),
                KikiApplication.Message.getMessage("CSVHeader_Calendar_AppointmentContent") };
    }

    private ArrayList<String[]> createDownloadData() throws Exception {
        ArrayList<String[]> rtn = new ArrayList<>();

        for (AppointmentListTableViewData rowData : mAppointmentList.getItems()) {

            AppointmentListBean appointmentListBean = rowData.appointmentListBeanProperty().get();
            // Values follow the header order: reserve type, date, time, karte number, keeper,
            // animal, species, variety, doctor, AnicomGo course, phone, mail and content. The
            // print-specific texts are used for the reserve type, date and animal name, and every
            // field is written whichever columns the table shows.
            String[] values = { appointmentListBean.getReserveTypeTextForPrint(), appointmentListBean.getAppointmentDateTextForPrint(), appointmentListBean.getAppointmentTimeText(),
                    appointmentListBean.getKarteNoText(), appointmentListBean.getKeeperNameText(), appointmentListBean.getAnimalNameTextForPrint(), appointmentListBean.getSpeciesText(),
                    appointmentListBean.getVarietyText(), appointmentListBean.getKarteCurrentDoctorText(), appointmentListBean.getAnicomGoCourseName(), appointmentListBean.getPhoneNo(),
                    appointmentListBean.getMailAddress(), appointmentListBean.getAppointmentContentNameText() };
            rtn.add(values);
        }
        return rtn;
    }

    private void sendIxverelCloudLogWhenDownload() throws Exception {
        // The handler is built with the IxverelCloudLog_Calendar_Download message as its argument.
        SendIxverelCloudLogApiHandler apiHandler = new SendIxverelCloudLogApiHandler(KikiApplication.Message.getMessage("IxverelCloudLog_Calendar_Download"));

        try {
            // On failure the error is logged and shown here, then rethrown so that callbackMethod
            // stops before writing the file.
            apiHandler.callApi();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSendIxverelCloudLogWhenDownload"), e.getMessage(), e);
            this.alertDialog(this.getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
            throw e;
        }
    }
}
