/*
 * Shows one day's appointments laid out by course, with a date chooser and previous, today and
 * next buttons to change the day. Every date change, whether from the chooser, a button,
 * initialization or another screen, goes through the no-argument
 * updateDispSelectDateAndAppointmentList, and any error it throws is shown in an alert dialog. A
 * reload reads the course list, then the appointment lists for the day, then each slot's interview
 * list, and rebuilds a header TableView with one column per course and a ListView body of loaded
 * FXML rows. mAppointmentTableVBox switches between holding that table and holding the "no list"
 * label. The external vertical bar is bound to the body's own bar after layout, and the navigation
 * buttons save the chosen date in the login user's shift display bean before opening another
 * screen.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.datechooser.DateChooser;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnicomGoCourseInfoModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.view.CalendarView;
import com.belnonex.jp.kiki.view.CalendarWithDoctorView;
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
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

/**
 * 予約一覧画面(コース)
 */
public class CalendarByCourseController extends KikiBaseController implements Initializable {

    /** アニコムグオーコース予約リスト */
    private ArrayList<ArrayList<AppointmentListBean>> mAppointmentListBean;

    /** 対象日 */
    @FXML
    private Label mSelectDate;
    /** 今日の予約件数 */
    @FXML
    private Label mCount;

    /** 予約表 */
    @FXML
    private VBox mAppointmentTableVBox;
    /**
     * 予約表ヘッダー
     */
    @FXML
    private TableView<Node> mAppointmentTableHeader;
    /** 列幅 */
    private final static double COLUMN_WIDTH = 182.0;
    /**
     * 予約表ボディのリスト
     */
    private ObservableList<Parent> mTableBodyList = FXCollections.observableArrayList();
    /**
     * 予約表ボディ
     */
    @FXML
    private ListView<Parent> mAppointmentTableBody;
    /**
     * 予約表垂直スクロールバー
     */
    @FXML
    private ScrollBar mAppointmentVerticalScroll;
    /** 予約表ボディ内部のバインド済みスクロールバー */
    private ScrollBar mBoundListScrollBar;
    /** 該当一覧なし */
    @FXML
    private Label mAppointmentTableNoList;

    /** カレンダー */
    @FXML
    private DateChooser mCalendar;
    /** 次の日ボタン */
    @FXML
    private EnterKeyEnableButton mNextDateButton;
    /** 今日ボタン */
    @FXML
    private EnterKeyEnableButton mTodayButton;
    /** 前の日ボタン */
    @FXML
    private EnterKeyEnableButton mPrevDateButton;

    /** 登録ボタンコンテナ */
    @FXML
    private HBox mSubmitButtonHBox;
    /** 獣医スケジュール表示ボタン */
    @FXML
    private EnterKeyEnableButton mCalendarWithDoctorButton;
    /** 業務カレンダー表示ボタン */
    @FXML
    private EnterKeyEnableButton mCalendarButton;
    /** 登録ボタン */
    @FXML
    private EnterKeyEnableButton mRegistButton;

    /**
     * 初期化 (overrideメソッド)
     *
     * @param location <p>locationパラメータ</p>
     * @param resources <p>resourcesパラメータ</p>
     */
    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        // The try/finally makes sure the end-of-initialize log line is written even when a step
        // below throws.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // The base class is initialized before the session is read or the chooser is touched.
            super.initialize(location, resources);

            // 前画面番号が99の場合
            // セッション情報の対象日を現在日に設定する
            if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 99) {
                // For any other previous screen id, the date saved by that screen is kept and
                // shown again.
                KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(new Date());
            }
            // The chooser gets its date before the click handler is attached and before the first
            // reload, so the first load reads this date through mCalendar.getDate().
            mCalendar.setDate(KikiApplication.LoginUser.getShiftDisplayBean().getSelectedDateFromCalendarDisp());

            // カレンダー日付選択イベント
            setDateChooserEvent();

            // カレンダー選択の日付を画面に反映、アニコムグオーコース予約リストを取得・画面反映
            try {
                // Errors from the reload reach this catch; data and table errors first switch the
                // screen to the empty-list view there.
                updateDispSelectDateAndAppointmentList();
            } catch (Exception e) {
                // By this point the reload has already switched the table to the "no list" state,
                // so the dialog only reports the error.
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"), e);
            }

        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 日付選択イベントを設定
     */
    private void setDateChooserEvent() {
        // The handler runs on every mouse click inside the chooser, not only when the day changes,
        // so clicking the day already selected reloads the data again.
        mCalendar.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // カレンダー選択の日付を画面に反映、アニコムグオーコース予約リストを取得・画面反映
            try {
                updateDispSelectDateAndAppointmentList();
            } catch (Exception e) {
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"), e);
            }
        });
    }

    /**
     * カレンダー・ラベルの日付を引数の日付で更新し、その日付のアニコムグオーコース予約リストを更新する
     * ※他のクラスから利用する場合にこのメソッドを利用すること
     * @param selectDate    選択日
     */
    public void updateDispSelectDateAndAppointmentList(final Date selectDate) {
        // The chooser is updated first because the reload takes its date only from
        // mCalendar.getDate(), not from this parameter.
        mCalendar.selectedDay(selectDate);
        try {
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"), e);
        }
    }


    /**
     * カレンダー・ラベルの日付を更新し、その日付のアニコムグオーコース予約リストを更新する
     * @throws Exception 例外
     */
    public void updateDispSelectDateAndAppointmentList() throws Exception {
        // 日付表示AND曜日表示用の日付フォーマットを取得
        DateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage(
                "Common_DateAndDayOfTheWeek_FormatPrint"), KikiApplication.Message.getLocale());
        // カレンダーの選択日を画面ラベルに表示
        mSelectDate.setText(dateFormat.format(mCalendar.getDate()));

        // Any exception from here on leaves the screen showing "no list" with a count of 0, and is
        // passed on to the caller.
        try {
            // アニコムグオーコースコース名称リストを取得
            AnicomGoCourseInfoModel anicomGoCourseInfoModel = new AnicomGoCourseInfoModel();
            // Each entry is a String array, and createTableHeader uses index 1 as the column
            // title.
            ArrayList<String[]> courseList = anicomGoCourseInfoModel.getAnicomGoCourseForComboBoxList();

            // No courses is a normal result rather than an error: the screen shows "no list" with
            // count 0, and the method returns without throwing.
            if (courseList.size() == 0) {
                // テーブルに"該当一覧なし"を表示
                showNoListlabel();
                return;
            }

            // テーブルに"該当一覧なし"を非表示
            mAppointmentTableVBox.getChildren().remove(mAppointmentTableNoList);
            // ヘッダー・ボディを表示
            if (!mAppointmentTableVBox.getChildren().contains(mAppointmentTableHeader)) {
                // The contains checks make sure each node is added only once, even over repeated
                // reloads, and the header is added before the body so the two stack in that order.
                mAppointmentTableVBox.getChildren().add(mAppointmentTableHeader);
            }
            if (!mAppointmentTableVBox.getChildren().contains(mAppointmentTableBody)) {
                // The body stays right under the header because both were removed together by
                // showNoListlabel.
                mAppointmentTableVBox.getChildren().add(mAppointmentTableBody);
            }
            // The bar is made visible here, but after binding its visibility follows the body's
            // internal bar.
            mAppointmentVerticalScroll.setVisible(true);

            // アニコムグオーコース予約リストを取得
            AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel();
            // The result is kept in a field and holds one inner list per entry, with one bean per
            // time slot.
            mAppointmentListBean = anicomGoAppointmentModel.getAnicomGoAppointmentForCourseCalendar(mCalendar.getDate(),
                    courseList);
            // アニコムグオーコース面談予約リストを取得
            AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel = new AnicomGoAppointmentInterviewModel();
            // This runs one interview lookup per slot, including slots whose id is empty, using
            // the slot's contract number and id.
            for (ArrayList<AppointmentListBean> courseData : mAppointmentListBean) {
                for (AppointmentListBean timeData : courseData) {
                    // The interview lists are attached to the beans before createTable, so the row
                    // controllers receive beans that already hold them.
                    timeData.setAnicomGoInterviewList(
                            anicomGoAppointmentInterviewModel.getAnicomGoAppointmentByAnicomGoAppointmentId(
                            timeData.getTargetContractNo(), timeData.getId()));
                }
            }
            // 件数を設置
            setCountText(mAppointmentListBean);

            // 予約表を作成
            createTable(courseList, mAppointmentListBean);
            // テーブル幅を調整
            adjustTableWidth();

        } catch (Exception e) {
            // テーブルに"該当一覧なし"を表示
            showNoListlabel();
            // The screen is switched first and the exception is then rethrown so that each caller
            // can show its own alert.
            throw e;
        }


    }

    /**
     *  テーブルに"該当一覧なし"を表示する
     */
    private void showNoListlabel() {

        // ヘッダー・ボディを非表示
        mAppointmentTableVBox.getChildren().remove(mAppointmentTableHeader);
        // Removing a node that is not a child does nothing, so this method can safely be run more
        // than once in a row.
        mAppointmentTableVBox.getChildren().remove(mAppointmentTableBody);
        // テーブルに"該当一覧なし"を表示
        if (!mAppointmentTableVBox.getChildren().contains(mAppointmentTableNoList)) {
            mAppointmentTableVBox.getChildren().add(mAppointmentTableNoList);
        }
        // The external bar is hidden as well, because otherwise it would stay over the empty area.
        mAppointmentVerticalScroll.setVisible(false);
        // The count is forced to 0 so that it never shows the previous day's total next to "no
        // list".
        mCount.setText("0");


    }


    /**
     * 予約表を作成
     *
     * @param courseList アニコムグオーコース種別名称リスト
     * @param appointmentList 予約リスト
     * @throws IOException 入出力エラー
     */
    private void createTable(final ArrayList<String[]> courseList,
            final ArrayList<ArrayList<AppointmentListBean>> appointmentList) throws IOException {

        // 予約表をクリア
        mAppointmentTableHeader.getColumns().clear();
        // After the first reload the body's items list is mTableBodyList itself, set a few lines
        // below, so this clear also empties mTableBodyList before the new rows are appended.
        mAppointmentTableBody.getItems().clear();

        // 予約表ヘッダーを作成
        createTableHeader(courseList);
        // 予約表ボディを作成
        createTableBody(appointmentList);

        // On the first call this swaps out the list FXML gave the ListView, and on later calls it
        // sets the same list again.
        mAppointmentTableBody.setItems(mTableBodyList);

        // 垂直スクロールバーをバインド
        Platform.runLater(() -> bindScrollBarAndListView(mAppointmentVerticalScroll, true));

    }

    /**
     * 予約表の幅を調整
     * - 列幅の合計から予約表ヘッダーの幅を設定
     * - 列幅の合計から予約表ボディの幅を設定
     */
    private void adjustTableWidth() {
        // The width starts at 2.0 and adds each column's preferred width; for example, 3 courses
        // give 2 + 3 × 182 = 548, and this value is applied to both header and body so they line
        // up.
        double tableWidth = 2.0;
        for (TableColumn<Node, ?> column : mAppointmentTableHeader.getColumns()) {
            tableWidth += column.getPrefWidth();
        }
        // テーブルの横幅を設定
        mAppointmentTableHeader.setPrefWidth(tableWidth);
        mAppointmentTableBody.setPrefWidth(tableWidth);

    }


    /**
     * スクロールバーとListViewをバインドする(双方向のバインド)
     *
     * @param scrollBar バインドするスクロールバー
     * @param isVertical 垂直スクロールバーの場合true
     */
    private void bindScrollBarAndListView(final ScrollBar scrollBar, final boolean isVertical) {
        // This throws IllegalStateException if the body has no matching internal bar.
        ScrollBar scrollBarVertical = getScrollBar(mAppointmentTableBody, isVertical);
        // Bidirectional bindings let the external bar and the list's own bar drive each other,
        // including visibility. Every reload replaces the previous binding.
        if (mBoundListScrollBar != null) {
            // The old pairs are unbound before rebinding, so the external bar is never tied to two
            // list bars at the same time.
            scrollBar.minProperty().unbindBidirectional(mBoundListScrollBar.minProperty());
            scrollBar.maxProperty().unbindBidirectional(mBoundListScrollBar.maxProperty());
            scrollBar.visibleAmountProperty().unbindBidirectional(mBoundListScrollBar.visibleAmountProperty());
            scrollBar.visibleProperty().unbindBidirectional(mBoundListScrollBar.visibleProperty());
            scrollBar.valueProperty().unbindBidirectional(mBoundListScrollBar.valueProperty());
        }
        // The bar is stored before binding so that the next reload can undo exactly these five
        // bindings.
        mBoundListScrollBar = scrollBarVertical;
        // A bidirectional bind first copies the list bar's value into the external bar, so the
        // list bar's min, max, size, visibility and position win at the moment of binding.
        scrollBar.minProperty().bindBidirectional(scrollBarVertical.minProperty());
        scrollBar.maxProperty().bindBidirectional(scrollBarVertical.maxProperty());
        scrollBar.visibleAmountProperty().bindBidirectional(scrollBarVertical.visibleAmountProperty());
        scrollBar.visibleProperty().bindBidirectional(scrollBarVertical.visibleProperty());
        scrollBar.valueProperty().bindBidirectional(scrollBarVertical.valueProperty());

    }


    /**
     * ListViewの内部からスクロールバーを取得する
     *
     * @param listView スクロールバーを取得する対象のListView
     * @param vertical 垂直スクロールバーを取得する場合true
     * @return ScrollBar オブジェクト (ScrollBar Object)
     */
    private ScrollBar getScrollBar(final ListView<Parent> listView, final boolean vertical) {
        // lookupAll searches the ListView's own node tree by the scroll-bar style class, and the
        // first bar found with the requested orientation is returned.
        Set<Node> nodes = listView.lookupAll(".scroll-bar");
        for (Node node : nodes) {
            if (node instanceof ScrollBar) {
                ScrollBar scrollBar = (ScrollBar) node;
                if (vertical && scrollBar.getOrientation() == Orientation.VERTICAL) {
                    return scrollBar;

                } else if (!vertical && scrollBar.getOrientation() == Orientation.HORIZONTAL) {
                    // When a horizontal bar is requested, a vertical bar found earlier in the loop
                    // is skipped, and the reverse is also true.
                    return scrollBar;
                }
            }
        }
        // スクロールバーが取得できない場合は例外処理
        throw new IllegalStateException();
    }


    /**
     * 予約表ヘッダーを作成
     *
     * @param courseList アニコムグオーコース名リスト
     * @throws IOException 入出力エラー
     */
    private void createTableHeader(final ArrayList<String[]> courseList) throws IOException {

        // One column is made per course, in course-list order, each with width COLUMN_WIDTH; the
        // columns only serve as the header above the separate ListView body.
        for (String[] course : courseList) {
            // TableColumn は列の概念 セルを縦にまとめたもの
            TableColumn<Node, String> column = new TableColumn<>();
            // 列名を設定
            column.setText(course[1]);
            // 列のソート（降順、昇順のボタン）がクリックされないようにソートを使用不可にする
            column.setSortable(false);
            // 列幅を設定
            column.setPrefWidth(COLUMN_WIDTH);
            // 予約表ヘッダーに列を追加
            mAppointmentTableHeader.getColumns().add(column);

        }
        // テーブルに表示するものがない場合に表示するもの
        mAppointmentTableHeader.setPlaceholder(new Text(""));

    }

    /**
     * 予約表ボディを作成
     *
     * @param appointmentList 予約リスト
     * @throws IOException 入出力エラー
     */
    private void createTableBody(final ArrayList<ArrayList<AppointmentListBean>> appointmentList) throws IOException {

        // One row FXML is loaded per inner list of the appointment result, and the loaded
        // controller is cast to the course row controller type.
        for (ArrayList<AppointmentListBean> row : appointmentList) {
            // 予約表の1行分のfxmlを読み込む
            FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/CalendarByCourseAppointmentList.fxml");

            CalendarByCourseAppointmentListController listController = (CalendarByCourseAppointmentListController)
                    fxml.getLoader().getController();

            // 親コントローラを設定
            listController.setParentController(this);
            // 選択日を設定
            listController.setSelectDate(mCalendar.getDate());
            // リストに並べる要素を追加
            listController.setListItem(row);
            // コントローラをfxmlに埋め込み
            fxml.getParent().setUserData(listController);
            // Parentをリストに並べる
            mTableBodyList.add(fxml.getParent());

        }

    }

    /**
     * 獣医スケジュール表示ボタンクリック
     * 獣医スケジュール表示画面を表示する
     *
     * @param event ボタンクリック時のアクションイベント
     */
    public void onClickCalendarWithDoctorButton(final ActionEvent event) {
        // ロギング
        LogUtil.getInstance().AuditLog.info("[START]"
                , LogUtil.getActionName(mTitle, mCalendarWithDoctorButton));

        // 選択日をセッションに保持
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // 獣医スケジュール表示画面を生成
        CalendarWithDoctorView view = new CalendarWithDoctorView();
        // 獣医スケジュール表示画面の各コンポーネントを設定して表示
        view.showCalendarWithDoctorView();

        // ロギング
        LogUtil.getInstance().AuditLog.info("[END]"
                , LogUtil.getActionName(mTitle, mCalendarWithDoctorButton));

    }

    /**
     * 業務カレンダー表示ボタンクリック
     * 業務カレンダー表示画面を表示する
     *
     * @param event ボタンクリック時のアクションイベント
     */
    public void onClickCalendarButton(final ActionEvent event) {
        // ロギング
        LogUtil.getInstance().AuditLog.info("[START]"
                , LogUtil.getActionName(mTitle, mCalendarButton));

        // 選択日をセッションに保持
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());

        // 業務カレンダー表示画面を生成
        CalendarView calendarView = new CalendarView();
        // 業務カレンダー表示画面の各コンポーネントを設定して表示
        calendarView.showCalendarView();

        // ロギング
        LogUtil.getInstance().AuditLog.info("[END]"
                , LogUtil.getActionName(mTitle, mCalendarButton));

    }

    /**
     * 今日ボタンを押下したときのイベントメソッド
     * カレンダー選択を今日の日付に変更して再表示する
     *
     * @param event クリックアクション
     */
    @FXML
    public void onClickTodayButton(final ActionEvent event) {

        // カレンダーを今日の日付に変更
        mCalendar.forwardToday();

        // カレンダー選択の日付を画面に反映、アニコムグオーコース予約リストを取得・画面反映
        try {
            // The chooser has already moved to today, and the reload reads it from there.
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"), e);
        }

    }

    /**
     * 前の日付ボタンを押下したときのイベントメソッド
     * カレンダー選択を 1 減らして(前の日付)再表示する
     *
     * @param event クリックアクション
     */
    @FXML
    public void onClickPrevDateButton(final ActionEvent event) {

        // カレンダーを 1 日づらす
        mCalendar.forwardDay(-1);

        // カレンダー選択の日付を画面に反映、アニコムグオーコース予約リストを取得・画面反映
        try {
            // forwardDay(-1) moves the chooser back one day before the reload reads its date.
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"), e);
        }

    }

    /**
     * <p>次の日ボタンを押下したときのイベントメソッド</p>
     * カレンダー選択を 1 増やして(次の日付)再表示する
     *
     * @param event クリックアクション
     */
    @FXML
    public void onClickNextDateButton(final ActionEvent event) {

        // カレンダーを 1 日づらす
        mCalendar.forwardDay(1);

        // カレンダー選択の日付を画面に反映、アニコムグオーコース予約リストを取得・画面反映
        try {
            // forwardDay(1) moves the chooser forward one day before the reload reads its date.
            updateDispSelectDateAndAppointmentList();
        } catch (Exception e) {
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetAnicomGoAppointment"), e);
        }

    }

    /**
     * 件数を設定する
     *
     * @param listBean アニコムグオーコース予約コースリスト(時刻リスト)
     */
    private void setCountText(final ArrayList<ArrayList<AppointmentListBean>> listBean) {

        // Only slots with a non-empty id are counted; for example, 2 inner lists of 3 slots each
        // where 4 slots have ids set the label to "4".
        int count = 0;

        for (ArrayList<AppointmentListBean> row : listBean) {
            for (AppointmentListBean column : row) {
                // This requires getId() to return a non-null value, because an empty string is how
                // an empty slot is marked.
                if (!column.getId().isEmpty()) {
                    count++;
                }
            }
        }

        // The count is written as plain digits with no unit or formatting.
        mCount.setText(String.valueOf(count));

    }

    /**
     * 登録ボタンクリック
     * アニコムグオーコース予約登録画面を表示する
     *
     * @param event ボタンクリック時のアクションイベント
     */
    public void onClickRegistButton(final ActionEvent event) {
        // ロギング
        LogUtil.getInstance().AuditLog
                .info("[START]", LogUtil.getActionName(mTitle, mRegistButton));

        // 選択日をセッションに保持
        KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mCalendar.getDate());
        // 予約種別を設定
        KikiApplication.LoginUser.getShiftDisplayBean().setReserveType(ReserveType.ANICOMGO_COURSE);

        // 予約登録画面を生成
        ReserveRegistView view = new ReserveRegistView();
        // 予約登録画面の各コンポーネントを設定して表示(呼び出し元画面を設定する)
        view.showReserveRegist(this);

        // ロギング
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRegistButton));

    }

}
