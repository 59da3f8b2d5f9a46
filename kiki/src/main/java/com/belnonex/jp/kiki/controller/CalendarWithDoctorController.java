/*
 * Builds the daily schedule screen: a header row with one column per staff member, and a list of
 * appointment rows below it with an external vertical scroll bar. initialize creates the
 * authenticated AppointmentModel and sets the calendar date, using today when the previous screen
 * id is 99. It also wires calendar clicks, drops the course button when the option is off, and
 * then runs the refresh. Every refresh goes through the no-argument
 * updateDispSelectDateAndAppointmentList, which reads the date from mCalendar, so each navigation
 * handler moves the calendar first and refreshes second. The view-switching handlers copy that
 * date into the shared ShiftDisplayBean before leaving.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.datechooser.DateChooser;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.view.CalendarByCourseView;
import com.belnonex.jp.kiki.view.CalendarView;
import com.belnonex.jp.kiki.view.ReserveRegistView;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;

/**
 * 
 * スケジュール一覧表示 コントローラー
 *
 */
public class CalendarWithDoctorController extends KikiBaseController implements Initializable {

    /** アポ表示エリアの配列 */
    private ArrayList<ArrayList<AppointmentListBean>> mAppointmentListBean;

    /** 画面上部の選択日付と件数を表示 */
    @FXML
    private Label mSelectDate;
    /**
     * Shows the number of cells with a non-empty appointment id, as counted by setCountText on
     * every refresh.
     */
    @FXML
    private Label mCount;

    /** アポ一覧画面 ヘッダー(スタッフ名)*/
    @FXML
    private TableView<Node> mAppointmentTableHeader;

    /** アポ一覧画面 カラム幅*/
    private static final double COLUMN_WIDTH = 182.0;

    /** アポ一覧画面 中身 日付、時間以外*/
    private ObservableList<Parent> mTableBodyList = FXCollections.observableArrayList();

    /** アポ一覧画面 中身 日付、時間以外*/
    @FXML
    private ListView<Parent> mAppointmentTableBody;

    /** アポ一覧画面 縦スクロールバー*/
    @FXML
    private ScrollBar mAppointmentVerticalScroll;

    /** カレンダー */
    @FXML
    private DateChooser mCalendar;

    /* 翌日ボタン */
    @FXML
    private EnterKeyEnableButton mNextDateButton;

    /* 今日ボタン */
    @FXML
    private EnterKeyEnableButton mTodayButton;

    /*前日ボタン*/
    @FXML
    private EnterKeyEnableButton mPrevDateButton;

    /* ボタン配置エリア */
    @FXML
    private HBox mSubmitButtonHBox;
    /**
     * Stays in mSubmitButtonHBox only when the option checked in setButtonEnable is on; otherwise
     * it is removed during initialize.
     */
    @FXML
    private EnterKeyEnableButton mCalendarByCourseButton;
    @FXML
    private EnterKeyEnableButton mCalendarButton;
    @FXML
    private EnterKeyEnableButton mRegistButton;

    /** アポ用モデルクラス */
    private AppointmentModel mAppointmentModel;

    /** 
    * 画面コントローラークラスの初期化処理<br>
    * (FXMLファイルから自動で呼ばれるメソッド)
    */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The finally block writes the end log on every exit path, including the early return
        // after the alert below.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(location, resources);

            // アポ用モデルクラスのインスタンス化
            mAppointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());

            // 前画面IDが99の場合、今日を選択日付とする
            if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 99) {
                // For any other previous screen id the date stored by that screen is kept, e.g.
                // the date that onClickCalendarButton saved before switching away.
                KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
            }

            // カレンダーに選択日付を表示
            mCalendar.setDate(KikiApplication.LoginUser.getShiftDisplayBean().getSelectedDateFromCalendarDisp());

            // カレンダーのクリックイベント設定
            setDateChooserEvent();

            // ボタンの表示切替
            setButtonEnable();

            // A failed first load is reported in an alert instead of being thrown out of
            // initialize, so the screen still opens with the calendar and buttons set up.
            try {
                // 画面上部の選択日付と予約件数を画面に表示
                updateDispSelectDateAndAppointmentList();
            } catch (Exception e) {
                alertDialog(
                        getStageName(),
                        KikiApplication.Message.getMessage("Error_FailGetAppointmentList"),
                        e);

                // アラートダイアログ表示後は行わない
                return;
            }

        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * DateChooserイベント設定
     * 
     * <p>
     * 日付クリック時に画面下部のアポ一覧、画面上部の選択日付を切り替え。
     * </p>
     */
    private void setDateChooserEvent() {
        // Any click on the DateChooser triggers a reload, and the reload uses whatever
        // mCalendar.getDate() returns after the click has been handled.
        mCalendar.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                try {
                    // 画面上部の選択日付とアポ一覧を画面に表示
                    updateDispSelectDateAndAppointmentList();
                } catch (Exception e) {
                    alertDialog(
                            getStageName(),
                            KikiApplication.Message.getMessage("Error_FailGetAppointmentList"),
                            e);

                    // アラートダイアログ表示後は行わない
                    return;
                }
            }
        });
    }

    /**
     * 選択日付を変更し、アポ一覧を更新 
     */
    public void updateDispSelectDateAndAppointmentList(Date selectDate) {

        // 選択日付をカレンダーに設定
        mCalendar.selectedDay(selectDate);

        // The day is set on the calendar first, because the no-argument refresh takes its date
        // only from mCalendar.getDate(). Errors are shown in an alert, not thrown to the caller.
        try {
            // 選択日付を反映しアポ一覧を画面に表示
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(
                    getStageName(),
                    KikiApplication.Message.getMessage("Error_FailGetAppointmentList"),
                    e);

            // アラートダイアログ表示後は行わない
            return;
        }
    }

    /**
     * 画面上部の選択日付とアポ一覧を画面に表示
     */
    public void updateDispSelectDateAndAppointmentList() throws Exception {

        // 選択日付の表示
        DateFormat dateFormat = new SimpleDateFormat(
                KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"),
                KikiApplication.Message.getLocale());
        // The pattern and locale both come from the message resources, so the label text changes
        // with the key Common_DateAndDayOfTheWeek_FormatPrint.
        mSelectDate.setText(dateFormat.format(mCalendar.getDate()));

        // アポ表示に使うモデルを宣言
        AppointmentModel appointmentModel = new AppointmentModel();

        // アポ日付の表示するスタッフを取得(トップ部のスタッフ情報)
        ArrayList<StaffBean> staffList = appointmentModel.getHeader();

        // 選択日の画面表示用アポ情報取得
        mAppointmentListBean = mAppointmentModel.getAppointment(mCalendar.getDate(), staffList);

        // 画面上部の予約件数を画面に表示
        setCountText(mAppointmentListBean);

        // The header is built from the same staffList that was passed to getAppointment, so the
        // header columns match the staff the rows were fetched for.
        createTable(staffList, mAppointmentListBean);
    }

    /**
     * テーブル作成.
     * 
     * @param staffList トップ部のスタッフ情報
     * @param appointmentList 画面表示用アポ情報 
     */
    private void createTable(ArrayList<StaffBean> staffList, ArrayList<ArrayList<AppointmentListBean>> appointmentList)
            throws IOException {

        // アポ一覧画面 ヘッダーのリセット
        mAppointmentTableHeader.getColumns().clear();

        // アポ一覧画面 日付、時間以外のリセット
        mAppointmentTableBody.getItems().clear();

        //アポ一覧画面作成 ヘッダー
        createTableHeader(staffList);

        // アポ一覧画面作成 時間、スタッフ以外
        createTableBody(appointmentList);

        // アポ一覧画面更新 日付、時間以外
        mAppointmentTableBody.setItems(mTableBodyList);

        // アポ一覧画面縦スクロールバーと情報紐付け
        Platform.runLater(new Runnable() {
            // The binding is deferred because the ListView's scroll bars exist only after its skin
            // is laid out; before that, lookupAll finds none and getScrollBar throws
            // IllegalStateException.
            @Override
            public void run() {
                // This runs after every refresh, so the same pair of properties can be bound many
                // times; the unbind calls in bindScrollBarAndListView remove the earlier binding
                // first.
                bindScrollBarAndListView(
                        mAppointmentVerticalScroll,
                        true);
            }
        });
    }

    /**
     * アポ一覧画面 スクロールバー紐付け
     * @param scrollBar スクロールバー
     * @param isVertical true 縦スクロール false 横スクロール
     */
    private void bindScrollBarAndListView(ScrollBar scrollBar, boolean isVertical) {
        // スクロールバー情報取得
        ScrollBar scrollBarVertical = getScrollBar(mAppointmentTableBody, isVertical);
        // スクロールバーのMin Value紐付け
        scrollBar.minProperty().unbindBidirectional(scrollBarVertical.minProperty());
        // Each unbind before its bind stops repeated refreshes from stacking duplicate
        // bidirectional bindings. At bind time the external bar takes the inner bar's value, so
        // the inner bar's min, max and value win.
        scrollBar.minProperty().bindBidirectional(scrollBarVertical.minProperty());
        // スクロールバーのMax Value紐付け
        scrollBar.maxProperty().unbindBidirectional(scrollBarVertical.maxProperty());
        scrollBar.maxProperty().bindBidirectional(scrollBarVertical.maxProperty());

        // スクロールバーのスクロール表示範囲（割合） 紐付け
        scrollBar.visibleAmountProperty().unbindBidirectional(scrollBarVertical.visibleAmountProperty());
        scrollBar.visibleAmountProperty().bindBidirectional(scrollBarVertical.visibleAmountProperty());
        // スクロールバーの状態 紐付け
        scrollBar.visibleProperty().unbindBidirectional(scrollBarVertical.visibleProperty());
        // The external bar appears and disappears with the ListView's own vertical bar, for
        // example hiding when all rows fit.
        scrollBar.visibleProperty().bindBidirectional(scrollBarVertical.visibleProperty());
        // スクロールの数値 紐付け
        scrollBar.valueProperty().unbindBidirectional(scrollBarVertical.valueProperty());
        // With the value bound both ways, dragging the external bar scrolls the list, and wheel
        // scrolling inside the list moves the external bar.
        scrollBar.valueProperty().bindBidirectional(scrollBarVertical.valueProperty());
    }

    /**
     * アポ一覧画面スクロールバー取得
     * @param listView スクロール対象のListViewクラス
     * @param vertical true 縦スクロール false 横スクロール
     * @return ScrollBar クラス
     */
    private ScrollBar getScrollBar(ListView<Parent> listView, boolean vertical) {
        // 配下のスクロールバーを全て取得
        Set<Node> nodes = listView.lookupAll(".scroll-bar");
        // The first bar of the wanted orientation in lookup order is returned. lookupAll searches
        // the whole subtree, so it also covers nodes inside the row cells.
        for ( Node node : nodes) {
            // 個別型なのでキャスト可否判定
            if (node instanceof ScrollBar) {
                // The instanceof check guards the cast, because the .scroll-bar style class alone
                // does not guarantee the node is a ScrollBar.
                ScrollBar scrollBar = (ScrollBar)node;
                // 選択されたスクロールバーと形が一緒
                // か検査
                if ( vertical ) {
                    // 縦 の場合
                    if ( scrollBar.getOrientation() == Orientation.VERTICAL) {
                        // When no bar of the requested orientation is found, the loop ends and the
                        // method throws, so callers must run it only after the list is laid out.
                        return scrollBar;
                    }
                } else {
                    // 横　の場合
                    if ( scrollBar.getOrientation() == Orientation.HORIZONTAL) {
                        return scrollBar;
                    }
                }
            }
        }
        // 上記のスクロールバー見つからない場合、エラー返す
        throw new IllegalStateException();
    }

    /**
     * 画面上部スタッフ名の表示
     * スタッフ数によって表示件数変動
     * @param staffList トップ部のスタッフ情報
     */
    private void createTableHeader(ArrayList<StaffBean> staffList) throws IOException {

        // スタッフ分を作成
        for (StaffBean staffBean : staffList) {

            // TableColumnの設定
            TableColumn<Node, String> column = new TableColumn<>();
            column.setText(staffBean.getName());
            column.setSortable(false);
            // The width is fixed per column, so with 3 staff the header has 546 pixels of
            // preferred width. Sorting is off because the header holds names only and no items.
            column.setPrefWidth(COLUMN_WIDTH);
            // TableViewへの追加
            mAppointmentTableHeader.getColumns().add(column);
        }

        // データ無の際に表示させる
        mAppointmentTableHeader.setPlaceholder(new Text(""));
    }

    /**
     * 画面表示用アポ情報 表示作成
     * @param appointmentList 画面表示用アポ情報
     */
    private void createTableBody(ArrayList<ArrayList<AppointmentListBean>> appointmentList) throws IOException {

        // 行分表示作成
        for (ArrayList<AppointmentListBean> row : appointmentList) {
            // FXML読み込み
            final FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/CalendarWithDoctorAppointmentList.fxml");
            // コントローラーのインスタンス取得
            final CalendarWithDoctorAppointmentListController listController = (CalendarWithDoctorAppointmentListController) fxml
                    .getLoader().getController();
            // 親コントローラーの保持
            listController.setParentController(this);
            // 画面上部選択日付の保持
            listController.setSelectDate(mCalendar.getDate());
            // 画面表示するデータを送る
            listController.setListItem(row);
            // コントローラーを行に保持し一覧に追加
            fxml.getParent().setUserData(listController);
            // Rows are not removed here. mTableBodyList is emptied by the getItems().clear() in
            // createTable, because after the first setItems it is the same list the ListView
            // holds. The controller stored as user data lets code that has the row node reach its
            // controller.
            mTableBodyList.add(fxml.getParent());
        }
    }

    /**
     * コースカレンダーボタン
     */
    public void onClickCalendarByCourseButton(ActionEvent event) {
        // ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mCalendarByCourseButton));

        // 選択日付をセット
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // 画面共通部品生成
        CalendarByCourseView view = new CalendarByCourseView();
        // ページ遷移
        view.showCalendarByCourseView();

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mCalendarByCourseButton));
    }

    /**
     * カレンダーボタン
     */
    public void onClickCalendarButton(ActionEvent event) {
        // ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mCalendarButton));

        // 選択日付をセット
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // 画面共通部品生成
        CalendarView calendarView = new CalendarView();
        // ページ遷移
        calendarView.showCalendarView();

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mCalendarButton));
    }

    /**
     * 今日ボタンを押下とカレンダー・アポ一覧を表示
     */
    @FXML
    public void onClickTodayButton(ActionEvent event) {

        // カレンダーの今日に進む
        mCalendar.forwardToday();

        // If the reload fails, the handler ends after the alert, and the calendar stays on today
        // even though the list was not refreshed.
        try {
            // 画面上部の選択日付とアポ一覧の表示
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(
                    getStageName(),
                    KikiApplication.Message.getMessage("Error_FailGetAppointmentList"),
                    e);

            // アラートダイアログ表示後は行わない
            return;
        }
    }

    /**
     * 前日ボタンを押下
     */
    @FXML
    public void onClickPrevDateButton(ActionEvent event) {

        // カレンダーを前日に進む、プラスすると次の日付になる
        mCalendar.forwardDay(-1);

        // The calendar moves back one day before the reload, so the label, the count and the rows
        // all use the new date. On failure the calendar keeps the moved day.
        try {
            // 画面上部の選択日付とアポ一覧の表示
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(
                    getStageName(),
                    KikiApplication.Message.getMessage("Error_FailGetAppointmentList"),
                    e);

            // アラートダイアログ表示後は行わない
            return;
        }
    }

    /**
     * 翌日ボタンを押下
     */
    @FXML
    public void onClickNextDateButton(ActionEvent event) {

        // カレンダーを次の日に進む、マイナスすると前の日付になる
        mCalendar.forwardDay(+1);

        // The calendar moves forward one day before the reload, which reads the new date from
        // mCalendar. On failure only an alert is shown.
        try {
            // 画面上部の選択日付とアポ一覧の表示
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(
                    getStageName(),
                    KikiApplication.Message.getMessage("Error_FailGetAppointmentList"),
                    e);

            // アラートダイアログ表示後は行わない
            return;
        }
    }

    /**
     * 選択日付の予約件数表示
     * @param listBean アポ表示エリアのArrayList配列リスト
     */
    private void setCountText(ArrayList<ArrayList<AppointmentListBean>> listBean) {
        // A cell counts as an appointment only when its id is non-empty. For example, rows [[id A,
        // empty], [empty, id B]] give 2; a null id would throw NullPointerException here.
        int count = 0;
        for (ArrayList<AppointmentListBean> row : listBean) {
            for (AppointmentListBean column : row) {
                if (!column.getId().isEmpty()) {
                    count++;
                }
            }
        }
        // 画面上部に予約件数を表示
        mCount.setText(String.valueOf(count));
    }

    /**
     * 登録ボタン
     * @param event イベント情報
     */
    public void onClickRegistButton(ActionEvent event) {
        // ログ出力
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mRegistButton));

        // Storing the date before the transition lets the registration screen and later screens
        // read it from the shared ShiftDisplayBean.
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // アニコムGOオプションの場合はReserveTypeに担当医別を強制的にセット
        if (KikiApplication.isAnicomGoOption()) {
            // Without the option, the reserve type already in ShiftDisplayBean is left as it is.
            KikiApplication.LoginUser.getShiftDisplayBean().setReserveType(ReserveType.CURRENT_DOCTOR);
        }

        // 画面共通部品生成
        ReserveRegistView view = new ReserveRegistView();
        // ページ遷移
        view.showReserveRegist(this);

        // ログ出力
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mRegistButton));
    }

    /**
     * ボタンの表示切替 コースカレンダーボタン非表示
     */
    private void setButtonEnable() {
        // アニコムGOオプションでない場合はコースカレンダーボタンを外す
        if (!KikiApplication.isAnicomGoOption()) {
            // Removing the button from the HBox children, rather than hiding it, frees its space,
            // so the remaining buttons close the gap.
            mSubmitButtonHBox.getChildren()
                    .remove(mCalendarByCourseButton);
        }
    }
}
