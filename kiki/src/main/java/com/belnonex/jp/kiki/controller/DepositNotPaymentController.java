/*
 * Runs the screen that lists keepers matching two checkbox conditions (not-paid and deposit) and
 * can print that list. initialize builds mTypeMap from the owner-property master before the
 * columns are set up, because the type column's cells read that map. It then fires the search
 * button. The search runs KeeperModel on a background Task and fills the table when the task
 * succeeds. The chosen conditions are saved into the login user's shift-display bean, so coming
 * back to the screen restores them and searches again. Each column renders the whole
 * KeeperSearchBean in a custom cell and has its own comparator with a keeper-name tie-break.
 * Printing sends the current table rows to a Jasper report and prints the resulting PDF.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DepositNotPaymentConditionBean;
import com.belnonex.jp.kiki.bean.KeeperSearchBean;
import com.belnonex.jp.kiki.bean.KeeperSearchListTableViewData;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.report.DepositNotPayment;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * <P>
 * <B>預り金未精算 画面</B>
 * </P>
 * <P>
 * 預り金未精算画面を操作する為の処理です。
 * </P>
 */
public class DepositNotPaymentController extends KikiBaseController implements Initializable, Comparator<KeeperSearchBean> {
    /**
     * 帳票テンプレートファイル名
     */
    public static final String JASPER_FILE_NAME = "DepositNotPayment.jasper";

    /**
     * トップペイン<BR>
     * 画面読み込み中のプログレスを適用するペイン
     */
    @FXML
    AnchorPane mTopPane;

    /**
     * スクロールペイン<BR>
     * 画面読み込み中にロックするペイン
     */
    @FXML
    ScrollPane mScrollPane;

    /**
     * 抽出条件：未精算
     */
    @FXML
    private EnterKeyEnableCheckBox mNotPayment;

    /**
     * 抽出条件：預り金
     */
    @FXML
    private EnterKeyEnableCheckBox mDeposit;

    /**
     * 検索ボタン
     */
    @FXML
    private EnterKeyEnableButton mSearchButton;

    /**
     * 件数
     */
    @FXML
    private Label mHitsNumber;

    /**
     * 検索結果 リストビュー
     */
    @FXML
    protected TableView<KeeperSearchListTableViewData> mKeeperSearchList;

    /**
     * 参照列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mReferButtonColumn;

    /**
     * 飼い主名列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperNameColumn;

    /**
     * 飼い主種別列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mKeeperPropertyColumn;

    /**
     * 郵便番号列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mPostalCodeColumn;

    /**
     * 住所列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mAddressColumn;

    /**
     * 電話番号列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mPhoneNumberColumn;

    /**
     * メモ列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mMemoColumn;

    /**
     * 未精算金額列
     */
    @FXML
    private TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> mNotDepositTotalColumn;

    /**
     * 戻るボタン
     */
    @FXML
    private EnterKeyEnableButton mReturnButton = new EnterKeyEnableButton();

    /**
     * ツールチップユーティリティ
     */
    private TooltipUtil mTooltipUtil = new TooltipUtil();

    /**
     * メモの縦サイズ
     */
    private static final int IMAGE_MEMO_HEIGHT_SIZE = 21;

    /**
     * メモの横サイズ
     */
    private static final int IMAGE_MEMO_WIDTH_SIZE = 16;

    /**
     * 飼い主種別マスタのMap<br>
     * key: マスタID<br>
     * value: マスタIDの3文字目以降（イメージ名に使用）
     */
    private HashMap<String, String> mTypeMap;

    /**
     * プリントボタン
     */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * 抽出条件：未精算<br>
     * ログ出力時の抽出条件表記<br>
     */
    private static final String DEPOSITNOTPAYMENT_CHECK_NOTPAYMENT = "DepositNotPayment_Check_NotPayment";

    /**
     * 抽出条件：預り金<br>
     * ログ出力時の抽出条件表記<br>
     */
    private static final String DEPOSITNOTPAYMENT_CHECK_DEPOSIT = "DepositNotPayment_Check_Deposit";

    /**
     * 画面初期化
     *
     * @param location
     * @param resources
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Any exception during setup is logged and ends in showErrorDialog, whose OK button
        // returns the user to the main menu instead of leaving a half-built screen.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // 共通初期処理
            super.initialize(location, resources);
            // This START audit line has an END partner only when the whole setup succeeds; the
            // catch path writes no END audit entry.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            // オーナー項目マスタより型を取得しMapに保存
            OwnerPropertyModel ownerPropertyModel = new OwnerPropertyModel();
            // Each map key is the item id as a decimal string, and each value drops its first two
            // characters, so id 12345 gives "345". An id with fewer than two digits would make
            // substring throw, and the outer catch would then show the error dialog.
            ArrayList<OwnerPropertyBean> ownertList = ownerPropertyModel.getTypeList(true);
            mTypeMap = new HashMap<String, String>();
            for (OwnerPropertyBean bean : ownertList) {
                // The type column's cells look up item.getType1/2/3 as strings in this map, so the
                // keys must use the same Integer.toString form.
                mTypeMap.put(Integer.toString(bean.getItemId()), Integer.toString(bean.getItemId()).substring(2));
            }

            // 検索リスト初期化
            initTableView();

            // 前画面IDが99以外で、以前の検索条件がある
            if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() != 99
                && KikiApplication.LoginUser.getShiftDisplayBean().getDepositNotPaymentConditionBean() != null) {
                // 以前の検索条件を復元
                DepositNotPaymentConditionBean bean = KikiApplication.LoginUser.getShiftDisplayBean()
                        .getDepositNotPaymentConditionBean();
                // The checkboxes are restored before the search fires, so the background task
                // reads the restored values. Setting selectedProperty directly raises no
                // ActionEvent, so onClickNotPayment and onClickDeposit do not run here.
                mNotPayment.selectedProperty().set(bean.isNotPayment());
                mDeposit.selectedProperty().set(bean.isDeposit());

                // 再検索実行
                mSearchButton.fire();
            } else {
                // 初期条件で検索実行
                mSearchButton.fire();
            }

            // コンポーネントフォーカス制御
            setFocusComponent();
            // This END entry is reached only when no step above threw.
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } catch (Exception e) {
            // Logs the failure with its stack trace before the modal dialog takes over.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            // エラーダイアログ表示
            showErrorDialog("Error_FailDispScreen");
        } finally {
            // The finally block writes the end-of-initialize log line on both the success path and
            // the failure path.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 抽出条件 未精算クリック
     *
     * @param evt
     */
    @FXML
    private void onClickNotPayment(ActionEvent evt) {
        // The search is enabled only while at least one condition is checked. For example,
        // unchecking not-paid while deposit is also unchecked disables the button.
        mSearchButton.setDisable(!(mNotPayment.selectedProperty().get() || mDeposit.selectedProperty().get()));
    }

    /**
     * 抽出条件 預り金クリック
     *
     * @param evt
     */
    @FXML
    private void onClickDeposit(ActionEvent evt) {
        // Uses the same rule as the not-paid checkbox: the search button stays disabled unless at
        // least one of the two conditions is selected.
        mSearchButton.setDisable(!(mNotPayment.selectedProperty().get() || mDeposit.selectedProperty().get()));
    }

    /**
     * 検索ボタンクリック
     * 検索処理
     *
     * @param evt
     */
    @FXML
    private void onClickSearchButton(ActionEvent evt) {
        // The condition text is built once on the FX thread, so the START and END audit lines
        // carry the same wording even if a checkbox changes while the search runs.
        String condition = getConditionForLog();

        // The matching END audit line is written only in succeeded(), so a failed search leaves a
        // START entry with no END entry.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton), "検索条件：" + condition);

        // 処理中のプログレスを表示
        showProgress(mTopPane);
        // The scroll pane stays locked while the query runs. Both succeeded() and failed() unlock
        // it, so every way the task can finish restores input.
        mScrollPane.setDisable(true);

        // バックグラウンドタスク作成
        Task<List<KeeperSearchBean>> task = new Task<List<KeeperSearchBean>>() {
            @Override
            protected List<KeeperSearchBean> call() throws Exception {
                // call() runs on the worker thread. It snapshots both checkbox states into a fresh
                // condition bean, which is used for the query and also remembered for the next
                // visit.
                DepositNotPaymentConditionBean bean = new DepositNotPaymentConditionBean();
                bean.setNotPayment(mNotPayment.selectedProperty().get());
                bean.setDeposit(mDeposit.selectedProperty().get());
                // The bean is stored before the query runs, so initialize restores it on re-entry
                // even if this search fails.
                KikiApplication.LoginUser.getShiftDisplayBean().setDepositNotPaymentConditionBean(bean);
                KeeperModel model = new KeeperModel();
                // Whatever searchKeeper returns becomes the task value that succeeded() reads
                // through getValue(); if it throws, failed() runs instead.
                return model.searchKeeper(bean);
            }

            /**
             * バックグラウンドタスク終了時処理
             */
            @Override
            protected void succeeded() {
                // JavaFX runs succeeded() on the FX thread, so the UI can be touched directly
                // here. The lock and progress indicator are removed before any dialog is shown.
                mScrollPane.setDisable(false);
                DepositNotPaymentController.this.removeProgress(mTopPane);
                // This is the list returned by call(). setKeeperList sorts it in place.
                List<KeeperSearchBean> list = getValue();

                // A failure while building rows is reported, but the code below still runs. If
                // setKeeperList throws before setItems, the table keeps its previous rows, and the
                // count below reflects those rows.
                try {
                    // 飼い主リスト設定
                    setKeeperList(list);
                } catch (Exception e) {
                    // Uses the same log and message ids as failed(), so both kinds of error look
                    // the same to the user.
                    LogUtil.getInstance().AppLog.error(
                            KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"), e.getMessage(), e);
                    // The dialog is owned by this screen's stage (getStageName()), not by the main
                    // stage.
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetKeeperSearchInfo"));
                }

                // 件数表示
                mHitsNumber.setText(Integer.toString(mKeeperSearchList.getItems().size()));

                // 検索結果がないメッセージ
                if (list.size() == 0) {
                    // An empty result shows a notice and disables printing, so the print button is
                    // usable only while the last search returned rows.
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("KeeperSearchResult_NoData"));
                    mPrintButton.setDisable(true);
                } else {
                    // Printing is re-enabled after any search that returned at least one row.
                    mPrintButton.setDisable(false);
                }

                // Calls the Task's own succeeded() after the UI updates.
                super.succeeded();
                // Closes the audit pair opened in onClickSearchButton, using the same condition
                // text.
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton),
                        "検索条件：" + condition);
            }

            /**
             * バックグラウンドタスク失敗終了時処理
             */
            @Override
            protected void failed() {
                // On failure the lock and progress indicator are removed first, so the user can
                // retry after the alert.
                mScrollPane.setDisable(false);
                DepositNotPaymentController.this.removeProgress(mTopPane);
                // getException() holds whatever call() threw, such as an error raised inside
                // searchKeeper.
                Throwable e = getException();
                // The exception is logged and an alert is shown; the table and hit count are left
                // as they were.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"),
                        e.getMessage(), e);
                // The user sees the same message as when building the rows fails in succeeded().
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetKeeperSearchInfo"));
                // Calls the Task's own failed() after handling. No END audit line is written on
                // this path.
                super.failed();
            }
        };

        // バックグラウンドタスクスレッド実行
        new Thread(task).start();

    }

    /**
     * 操作ログ用条件取得
     *
     * @return
     */
    private String getConditionForLog() {
        // With both boxes checked, the two labels are joined with the Common_EmSepalator message.
        // A single box gives only its own label.
        if (mNotPayment.isSelected() && mDeposit.isSelected()) {
            return KikiApplication.Message.getMessage(DEPOSITNOTPAYMENT_CHECK_NOTPAYMENT)
                    + KikiApplication.Message.getMessage("Common_EmSepalator")
                    + KikiApplication.Message.getMessage(DEPOSITNOTPAYMENT_CHECK_DEPOSIT);
        } else if (mNotPayment.isSelected()) {
            // Only not-paid is checked, so only its label is logged.
            return KikiApplication.Message.getMessage(DEPOSITNOTPAYMENT_CHECK_NOTPAYMENT);
        } else if (mDeposit.isSelected()) {
            // Only deposit is checked, so only its label is logged.
            return KikiApplication.Message.getMessage(DEPOSITNOTPAYMENT_CHECK_DEPOSIT);
        }
        // With neither box checked the log shows an empty condition. The search button is normally
        // disabled in that state.
        return "";
    }

    /**
     * 飼い主リスト設定
     *
     * @param keeperSearchList 設定対象のリスト
     * @throws Exception
     */
    public void setKeeperList(List<KeeperSearchBean> keeperSearchList) throws Exception {
        // ソート
        Collections.sort(keeperSearchList, this);
        // リストビュー作成
        ObservableList<KeeperSearchListTableViewData> keeperSearchResultList = FXCollections
                .observableArrayList();
        // The list was just sorted by the compare method of this class (keeper name, then phone),
        // so the rows start in that order. Each bean is wrapped so the columns can read it through
        // the keeperSearchBean property.
        for (KeeperSearchBean data : keeperSearchList) {
            // Each search result gets its own wrapper row; the same bean object is what the print
            // later reads back out.
            KeeperSearchListTableViewData tableViewData = new KeeperSearchListTableViewData(data);
            // Rows are added in sorted order, so the table starts in keeper-name order.
            keeperSearchResultList.add(tableViewData);
        }
        // The table receives a new list, and the rows from any earlier search are dropped.
        // Clearing the sort order after this removes any column sort the user had chosen, so the
        // table shows the new results in keeper-name order.
        mKeeperSearchList.setItems(keeperSearchResultList);

        // 一度ソート解除
        mKeeperSearchList.getSortOrder().clear();

    }

    /**
     * 検索リストビュー初期化
     */
    public void initTableView() {
        // リスト項目未選択時の項目名
        mKeeperSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // 各セルの高さをハードコーディング
        setTableViewFixedCellSizeExpectJava8(mKeeperSearchList, 34.8);
        // 参照列
        createReferButtonColumn();
        // 飼い主名列
        createKeeperNameColumn();
        // 飼い主種別列
        createKeeperPropertyColumn();
        // 郵便番号列
        createPostalCodeColumn();
        // 住所列
        createAddressColumn();
        // 電話番号列
        createPhoneNumberColumn();
        // メモ列
        createMemoColumn();
        // 未精算金額列
        createNotDepositTotalColumn();
        // 集中顧客グループ番号がある場合は未精算金額列ヘッダーを変更
        String centralizedCustomerGroupNo = KikiApplication.getCentralizedCustomerGroupNo();
        // The not-paid amount column header is replaced only when the centralized customer group
        // number is non-null and non-empty; otherwise the FXML text is kept.
        if (centralizedCustomerGroupNo != null && !centralizedCustomerGroupNo.isEmpty()) {
            // Only the header text changes; the amount values and the way they are formatted stay
            // the same.
            mNotDepositTotalColumn.setText(KikiApplication.Message.getMessage("DepositNotPayment_Label_NotDepositTotalOwn"));
        }

    }

    /**
     * 参照列作成
     */
    private void createReferButtonColumn() {
        // ソート不可設定
        mReferButtonColumn.setSortable(false);
        // オブジェクトをセット（TableCellで書き換えられる為こうしておく）
        mReferButtonColumn.setCellValueFactory(
                new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // ボタン設定
        mReferButtonColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
            // The factory is called whenever the table needs a new cell. Cells are reused for
            // different rows, which is why updateItem always sets or clears the graphic.
            @Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                    TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                // The cell value is the whole bean, so the button's click handler can read the
                // keeper id directly.
                TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                    @Override
                    public void updateItem(final KeeperSearchBean item, boolean empty) {
                        // Empty rows get a null item, and the else branch clears the graphic so a
                        // reused cell does not keep another row's button.
                        if (item != null) {
                            // 参照ボタン作成
                            Button btn = new Button(KikiApplication.Message.getMessage("KeeperInfoRefer_Button_Reference"));
                            // The button takes its look from the detail-karte-button style class
                            // and a preferred width of 75.
                            btn.getStyleClass().add("detail-karte-button");
                            // Fixed width keeps every row's button the same size regardless of the
                            // message text length.
                            btn.setPrefWidth(75);
                            // The handler is bound to mouse clicks, not to the button's action, so
                            // it reacts to a click and not to keyboard activation of the button.
                            btn.setOnMouseClicked(new EventHandler<Event>() {
                                @Override
                                public void handle(Event e) {
                                    // The log takes the action name from the clicked button, which
                                    // is the event source.
                                    LogUtil.getInstance().AuditLog.info("[START]",
                                            LogUtil.getActionName(mTitle, (Button) e.getSource()));
                                    // The keeper id and an editable flag are put into the shared
                                    // shift-display bean before the reference view is shown, so
                                    // they are already set when that view opens.
                                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(item.getId());
                                    KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
                                    // 飼い主情報参照画面表示
                                    KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
                                    // Switches to the keeper info reference screen. The END audit
                                    // entry below is written after the call returns.
                                    keeperInfoReferView.showKeeperInfoRefer();
                                    LogUtil.getInstance().AuditLog.info("[END]",
                                            LogUtil.getActionName(mTitle, (Button) e.getSource()),
                                            "keerpId=" + item.getId());
                                }
                            });
                            // A new button and handler are created on each update, so the handler
                            // always captures the item currently shown in this cell.
                            setGraphic(btn);
                        } else {
                            // Clearing the graphic keeps reused cells on empty rows blank.
                            setGraphic(null);
                        }
                    }
                };
                // Every column in this screen uses the listitem style class on its cells.
                cell.getStyleClass().add("listitem");
                // Only this column centers its content; the text columns are left-aligned and the
                // amount column is right-aligned.
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });

    }

    /**
     * 飼い主名列作成
     */
    private void createKeeperNameColumn() {
        // 飼い主名を文字セット
        mKeeperNameColumn.setCellValueFactory(
                new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // The cell shows getKeeperName, while the comparator below sorts on getKeeperNameJoin, so
        // the sort key can differ from the displayed text.
        mKeeperNameColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
            @Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                    TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                // Each call builds a fresh cell; the cell rebuilds its label in updateItem every
                // time the row changes.
                TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                    @Override
                    public void updateItem(KeeperSearchBean item, boolean empty) {
                        // A null item means an empty row, and the graphic is cleared.
                        if (item != null) {
                            // Any exception while reading the name leaves the cell blank instead
                            // of breaking the table.
                            try {
                            	// 飼い主名
                                Tooltip tooltip = new Tooltip(item.getKeeperName());
                                // The tooltip repeats the same name text, so the full name can
                                // still be read when the label is cut off by the column width.
                                Label lbl = new Label(item.getKeeperName());
                                lbl.setTooltip(tooltip);

                                // The label is shown as the cell's graphic; the cell's own text is
                                // never set in this table.
                                setGraphic(lbl);
                            } catch (Exception e) {
                                // A failure while building the label leaves this cell empty.
                                setGraphic(null);
                            }
                        } else {
                            // An empty row shows nothing.
                            setGraphic(null);
                        }
                    }
                };
                // The name cell uses the shared listitem style class.
                cell.getStyleClass().add("listitem");
                // Names are left-aligned.
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        // Header clicks sort through sortKeeperName, the same order setKeeperList applies: name
        // first, then phone number.
        Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
            @Override
            public int compare(KeeperSearchBean source, KeeperSearchBean target) {
                // Passes both beans on to sortKeeperName.
                return sortKeeperName(source, target);
            }
        };
        // The column's value is the whole bean, so this comparator receives beans and not strings.
        mKeeperNameColumn.setComparator(comp);

    }

    /**
     * 飼い主種別列作成
     */
    private void createKeeperPropertyColumn() {
        // オブジェクトをセット
        mKeeperPropertyColumn.setSortable(false);
        // The column is not sortable, so it needs no comparator. Its cells are built from three
        // type ids per bean.
        mKeeperPropertyColumn.setCellValueFactory(
                new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // Each cell shows three labels side by side, one for each type field.
        mKeeperPropertyColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
            @Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                    TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                // The cell rebuilds its HBox on every update instead of keeping nodes from an
                // earlier row.
                TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                    @Override
                    public void updateItem(KeeperSearchBean item, boolean empty) {

                        // A null item means an empty row; otherwise all three labels are added
                        // even when a type has no map entry.
                        if (item != null) {
                            // Hbox
                            HBox box = new HBox();
                            // 間隔
                            box.setSpacing(5);
                            // Centering the box puts the three icons in the middle of the cell,
                            // even though the cell itself is set to CENTER_LEFT.
                            box.setAlignment(Pos.CENTER);
                            // ImageViewとLabelは一度しか使えないので共通で使える形にしなければならない
                            // ImageView
                            ImageView imageview = new ImageView();

                            // 種別１表示
                            Label label1 = new Label();
                            // Labelの高さ,幅を設定
                            label1.setMinHeight(18);
                            // The minimum size keeps an 18x18 slot for each type, so the three
                            // icons stay aligned from row to row.
                            label1.setMinWidth(18);
                            // A type id missing from mTypeMap gives a null suffix here. What is
                            // drawn then depends on createPropertyColumnImageView. The keeper_
                            // prefix is passed together with the suffix.
                            imageview = createPropertyColumnImageView(mTypeMap.get(Integer.toString(item.getType1())),
                                            "keeper_");
                            // The lookup result replaces the empty ImageView created above.
                            label1.setGraphic(imageview);
                            // Tooltipを取得して表示
                            label1.setTooltip(mTooltipUtil.getOwnerTypeTooltip(item.getType1(), item.getTargetContractNo()));
                            // Type 1 is added first, so the left-to-right order is type 1, 2, 3.
                            box.getChildren().add(label1);

                            // 種別２表示
                            Label label2 = new Label();
                            // Labelの高さ,幅を設定
                            label2.setMinHeight(18);
                            label2.setMinWidth(18);
                            // The second type follows the same lookup as the first; its tooltip
                            // also uses the bean's target contract number.
                            imageview = createPropertyColumnImageView(mTypeMap.get(Integer.toString(item.getType2())),
                                            "keeper_");
                            // The image from the second lookup becomes the second label's graphic.
                            label2.setGraphic(imageview);
                            // Tooltipを取得して表示
                            label2.setTooltip(mTooltipUtil.getOwnerTypeTooltip(item.getType2(), item.getTargetContractNo()));
                            // Type 2 sits in the middle slot.
                            box.getChildren().add(label2);

                            // 種別３表示
                            Label label3 = new Label();
                            // Labelの高さ,幅を設定
                            label3.setMinHeight(18);
                            // Same fixed size as the other two slots.
                            label3.setMinWidth(18);
                            // The third type uses the same lookup and prefix as the first two.
                            imageview = createPropertyColumnImageView(mTypeMap.get(Integer.toString(item.getType3())),
                                    "keeper_");
                            // The image from the third lookup becomes the third label's graphic.
                            label3.setGraphic(imageview);
                            // Tooltipを取得して表示
                            label3.setTooltip(mTooltipUtil.getOwnerTypeTooltip(item.getType3(), item.getTargetContractNo()));
                            // Type 3 is the last slot in the box.
                            box.getChildren().add(label3);

                            // 子供追加
                            setGraphic(box);
                        } else {
                            // An empty row shows no icons.
                            setGraphic(null);
                        }

                    }
                };
                // The type cell uses the shared listitem style class.
                cell.getStyleClass().add("listitem");
                // The cell is left-aligned, while the inner box centers the icons.
                cell.setAlignment(Pos.CENTER_LEFT);
                // Returns the configured cell to the table.
                return cell;
            }
        });

    }

    /**
     * 郵便番号列作成
     */
    private void createPostalCodeColumn() {
        // The column shows the bean's first postal code as plain label text.
        mPostalCodeColumn.setCellValueFactory(
                new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // The cell pattern matches the name column but has no tooltip.
        mPostalCodeColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
            @Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                    TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                // The cell rebuilds its label each time it shows a row.
                TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                    @Override
                    public void updateItem(KeeperSearchBean item, boolean empty) {
                        // A null item means an empty row.
                        if (item != null) {
                            // Any exception from the getter blanks the cell.
                            try {
                                // Only the first postal code is shown.
                                setGraphic(new Label(item.getPostalCodeFirst()));
                            } catch (Exception e) {
                                // A failed read shows nothing.
                                setGraphic(null);
                            }
                        } else {
                            // An empty row shows nothing.
                            setGraphic(null);
                        }
                    }
                };
                // The postal code cell uses the shared listitem style class.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        // Sorts through sortPostalCode, which uses CommonUtil.sortString and breaks ties by keeper
        // name.
        Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
            @Override
            public int compare(KeeperSearchBean source, KeeperSearchBean target) {
                // Passes both beans on to sortPostalCode.
                return sortPostalCode(source, target);
            }
        };
        // Sets the postal code order used by header clicks.
        mPostalCodeColumn.setComparator(comp);

    }

    /**
     * 住所列作成
     */
    private void createAddressColumn() {
        // The address column shows getFullAddressFirst, but it sorts first by postal code (see
        // sortAddress).
        mAddressColumn
                .setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // The cell is a plain label with no tooltip.
        mAddressColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
            @Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                    TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                // The cell rebuilds its label on each update.
                TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                    @Override
                    public void updateItem(KeeperSearchBean item, boolean empty) {
                        // A null item means an empty row.
                        if (item != null) {
                            // A getter exception leaves the cell blank.
                            try {
                                // Only the first full address is displayed.
                                setGraphic(new Label(item.getFullAddressFirst()));
                            } catch (Exception e) {
                                // A failure blanks the cell.
                                setGraphic(null);
                            }
                        } else {
                            // An empty row shows nothing.
                            setGraphic(null);
                        }
                    }
                };
                // The address cell uses the shared listitem style class.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        // Header clicks order rows by postal code (a blank code counts as 999-9999), then by
        // address, then by keeper name.
        Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
            @Override
            public int compare(KeeperSearchBean source, KeeperSearchBean target) {
                // Passes both beans on to sortAddress.
                return sortAddress(source, target);
            }
        };
        // Sets the address column's sort.
        mAddressColumn.setComparator(comp);

    }

    /**
     * 電話番号列作成
     */
    private void createPhoneNumberColumn() {
        // The phone column shows the first phone number as a label.
        mPhoneNumberColumn.setCellValueFactory(
                new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // Its cell factory follows the same pattern as the postal code and address columns.
        mPhoneNumberColumn
                .setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
                    // A new cell is made per request and filled in updateItem.
                    @Override
                    public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                            TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                        // The cell's graphic is rebuilt on each update.
                        TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                            @Override
                            public void updateItem(KeeperSearchBean item, boolean empty) {
                                // A null item means an empty row.
                                if (item != null) {
                                    // A getter exception leaves the cell blank.
                                    try {
                                        // Only the first phone number appears.
                                        setGraphic(new Label(item.getPhoneNoFirst()));
                                    } catch (Exception e) {
                                        // A failure blanks the cell.
                                        setGraphic(null);
                                    }
                                } else {
                                    // An empty row shows nothing.
                                    setGraphic(null);
                                }
                            }
                        };
                        // The phone cell uses the shared listitem style class.
                        cell.getStyleClass().add("listitem");
                        // The phone number is left-aligned.
                        cell.setAlignment(Pos.CENTER_LEFT);
                        // Returns the configured cell to the table.
                        return cell;
                    }
                });
        // Sorts through CommonUtil.sortString on the first phone number, with keeper name breaking
        // ties.
        Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
            @Override
            public int compare(KeeperSearchBean source, KeeperSearchBean target) {
                // Passes both beans on to sortPhoneNumber.
                return sortPhoneNumber(source, target);
            }
        };
        // Sets the phone column's sort.
        mPhoneNumberColumn.setComparator(comp);

    }

    /**
     * メモ列作成
     */
    private void createMemoColumn() {
        // The memo column shows an icon when there is a memo and puts the whole memo text in its
        // tooltip.
        mMemoColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // The cell shows an icon instead of the memo text itself.
        mMemoColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
            @Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                    TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                // The cell rebuilds its box on every update.
                TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                    @Override
                    public void updateItem(KeeperSearchBean item, boolean empty) {
                        // A non-null item always gets a box, which is simply empty when there is
                        // no memo.
                        if (item != null) {
                            // Hbox
                            HBox box = new HBox();
                            // 間隔
                            box.setSpacing(5);
                            // The box centers the icon inside a left-aligned cell.
                            box.setAlignment(Pos.CENTER);
                            // getMemo() must not be null here: length() is called on it outside
                            // any try, so a null memo would throw from updateItem.
                            if (item.getMemo().length() != 0) {
                                // This empty ImageView is immediately replaced by the one from
                                // createMemoImageView.
                                ImageView imageview = new ImageView();
                                // A new memo image is loaded on each update through
                                // createMemoImageView.
                                imageview = createMemoImageView();
                                // The icon sits in a label so that the tooltip can be attached to
                                // it.
                                Label lbl = new Label();
                                // The memo icon becomes the label's graphic.
                                lbl.setGraphic(imageview);
                                // Tooltip
                                if (!CommonUtil.strIsEmpty(item.getMemo())) {
                                    // ウィンドウ幅のサイズを取得
                                    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                                    // getMaximumWindowBounds is the usable desktop area from AWT;
                                    // its width sets the widest the tooltip may grow.
                                    Rectangle desktopBounds = env.getMaximumWindowBounds();

                                    // The tooltip holds the full memo text.
                                    Tooltip tooltip = new Tooltip();
                                    // A long memo is limited to the desktop width instead of
                                    // growing off screen.
                                    tooltip.setMaxWidth(desktopBounds.getWidth());
                                    // The complete memo text is placed in the tooltip.
                                    tooltip.setText(item.getMemo());
                                    // The tooltip is attached to the icon label, so hovering the
                                    // icon shows the memo.
                                    lbl.setTooltip(tooltip);
                                }
                                // Only rows with a memo get the icon label.
                                box.getChildren().add(lbl);
                            }

                            // 子供追加
                            setGraphic(box);
                        } else {
                            // An empty row shows nothing.
                            setGraphic(null);
                        }
                    }
                };
                // The memo cell uses the shared listitem style class.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        // Ascending order puts rows with a memo first, then orders each group by keeper name.
        Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
            @Override
            public int compare(KeeperSearchBean source, KeeperSearchBean target) {
                // Passes both beans on to sortMemo.
                return sortMemo(source, target);
            }
        };
        mMemoColumn.setComparator(comp);
    }

    /**
     * 未精算金額列作成
     */
    private void createNotDepositTotalColumn() {
        // The amount column shows getNotDepositTotal with a colour that marks its sign.
        mNotDepositTotalColumn.setCellValueFactory(new PropertyValueFactory<KeeperSearchListTableViewData, KeeperSearchBean>("keeperSearchBean"));
        // Each cell formats the amount itself instead of relying on a string property.
        mNotDepositTotalColumn.setCellFactory(new Callback<TableColumn<KeeperSearchListTableViewData, KeeperSearchBean>, TableCell<KeeperSearchListTableViewData, KeeperSearchBean>>() {
            @Override
            public TableCell<KeeperSearchListTableViewData, KeeperSearchBean> call(
                    TableColumn<KeeperSearchListTableViewData, KeeperSearchBean> param) {
                // The cell rebuilds its label on each update.
                TableCell<KeeperSearchListTableViewData, KeeperSearchBean> cell = new TableCell<KeeperSearchListTableViewData, KeeperSearchBean>() {
                    @Override
                    public void updateItem(KeeperSearchBean item, boolean empty) {
                        // A null item means an empty row.
                        if (item != null) {
                            // A null amount or a bad format pattern throws here, and the catch
                            // blanks the cell.
                            try {
                                // フォントカラー変数
                                String cssFontColoe ="";
                                // 未精算金額
                                BigDecimal notDeposit = new BigDecimal(0);
                                // 比較用0 
                                BigDecimal decimalZero = new BigDecimal(0);
                                // 未精算金額が0より大きい
                                if (item.getNotDepositTotal().compareTo(decimalZero) > 0) {
                                    // A positive amount is shown as-is in blue.
                                    cssFontColoe = "-fx-text-fill: #0000FF";
                                    // The amount is kept unchanged for display.
                                    notDeposit = item.getNotDepositTotal();
                                } else {
                                    // Zero and negative amounts are shown in red as their absolute
                                    // value, so the sign is shown only by the colour. For example,
                                    // -1500 appears in red as the Common_AmountUnit text followed
                                    // by 1500 formatted with the Common_DecimalFormat pattern, and
                                    // 0 also appears in red.
                                    cssFontColoe = "-fx-text-fill: #FF0000";
                                    // abs() drops the minus sign, so a negative amount is printed
                                    // without it.
                                    notDeposit = item.getNotDepositTotal().abs();
                                }
                                // フォーマッター
                                DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
                                // 金額単位と整形した金額を連結
                                String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(notDeposit);
                                // The label text is the unit from Common_AmountUnit followed by
                                // the number formatted with the Common_DecimalFormat pattern.
                                Label lbl = new Label(result);
                                // フォントカラーをセット
                                lbl.setStyle(cssFontColoe);
                                // The coloured label becomes the cell's graphic.
                                setGraphic(lbl);
                            } catch (Exception e) {
                                // A failure blanks the cell.
                                setGraphic(null);
                            }
                        } else {
                            // An empty row shows nothing.
                            setGraphic(null);
                        }
                    }
                };
                // The amount cell uses the shared listitem style class.
                cell.getStyleClass().add("listitem");
                // Amounts are right-aligned, unlike the text columns.
                cell.setAlignment(Pos.CENTER_RIGHT);
                // Returns the configured cell to the table.
                return cell;
            }
        });
        // Sorting uses the signed amount, not the displayed absolute value, so a red -2000 sorts
        // before a red -100.
        Comparator<KeeperSearchBean> comp = new Comparator<KeeperSearchBean>() {
            @Override
            public int compare(KeeperSearchBean source, KeeperSearchBean target) {
                // Passes both beans on to sortNotDepositTotal.
                return sortNotDepositTotal(source, target);
            }
        };
        // Sets the amount column's sort.
        mNotDepositTotalColumn.setComparator(comp);

    }

    /**
     * 戻るボタンクリック時
     *
     * @param  event
     */
    @FXML
    public void onClickReturnButton(ActionEvent event) {
        // 操作履歴ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
        // Leaves the screen through MainMenuView. The saved search condition stays in the
        // shift-display bean for the next visit.
        MainMenuView view = new MainMenuView();
        view.showMainMenu(true);
        // The END audit line is written after the main menu call returns.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * Memoイメージビュー作成
     *
     * @return ImageView
     */
    private ImageView createMemoImageView() {
        // ImageView
        ImageView imageview = new ImageView();
        // 幅、高さ設定
        imageview.setFitHeight(IMAGE_MEMO_HEIGHT_SIZE);
        // The icon is sized 16 wide and 21 high by the two IMAGE_MEMO constants.
        imageview.setFitWidth(IMAGE_MEMO_WIDTH_SIZE);
        // imageのセット
        imageview.setImage(new Image(AnimalInfoReferView.class.getResource("image").toString() + "/" + "icon-memo.png"));
        // Each call returns a new ImageView, because a node can belong to only one parent and
        // every memo cell needs its own.
        return imageview;
    }

    /**
     * 飼い主名でソート
     *
     * @param  source 比較対象元
     * @param  target 比較対象先
     * @return 比較結果
     */
    private int sortKeeperName(KeeperSearchBean source, KeeperSearchBean target) {
        // 飼い主名で比較
        int res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());

        // 同一飼い主が存在した場合のソートは電話番号
        if (res == 0) {
            // Rows with the same joined name fall back to plain String order of the first phone
            // number; unlike the other tie-breaks, this does not go through CommonUtil.sortString.
            res = source.getPhoneNoFirst().compareTo(target.getPhoneNoFirst());
        }

        // A negative result places source before target in ascending order.
        return res;
    }

    /**
     * 郵便番号でソート
     *
     * @param  source 比較対象元
     * @param  target 比較対象先
     * @return 比較結果
     */
    private int sortPostalCode(KeeperSearchBean source, KeeperSearchBean target) {
        // 郵便番号で比較
        int res = CommonUtil.sortString(source.getPostalCodeFirst(), target.getPostalCodeFirst());

        // 同一郵便番号が存在した場合のソートは飼い主名
        if (res == 0) {
            // Equal postal codes (as judged by CommonUtil.sortString) are ordered by keeper name.
            res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
        }

        // Returns the postal code result, or the name result on a tie.
        return res;
    }

    /**
     * 住所でソート
     *
     * @param  source 比較対象元
     * @param  target 比較対象先
     * @return 比較結果
     */
    private int sortAddress(KeeperSearchBean source, KeeperSearchBean target) {
        // 郵便番号がブランクの場合は999-9999の郵便番号を使う
        String srcPostalCode = source.getPostalCodeFirst();
        // A blank postal code is replaced by 999-9999. Under String.compareTo this is at or after
        // any real code in the ddd-dddd form, so rows without a code sort last when ascending.
        if (srcPostalCode.isEmpty()) {
            // The replacement is used only for comparing; the bean keeps its blank value.
            srcPostalCode = "999-9999";
        }
        // The target bean gets the same replacement.
        String trgPostalCode = target.getPostalCodeFirst();
        // This check covers the target's postal code the same way as the source's.
        if (trgPostalCode.isEmpty()) {
            // Only the local copy changes, not the target bean.
            trgPostalCode = "999-9999";
        }
        // 郵便番号
        int res = srcPostalCode.compareTo(trgPostalCode);
        // 同一郵便番号が存在した場合のソートは住所
        if (res == 0) {
            // The address breaks ties only within the same postal code; for example, two rows both
            // at 100-0001 are ordered by their full address.
            res = CommonUtil.sortString(source.getFullAddressFirst(), target.getFullAddressFirst());
        }
        // Equal postal code and equal address fall back to keeper name.
        if (res == 0) {
            // Keeper name is the last tie-break for the address column.
            res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
        }
        // Returns the first non-zero result of the three keys, or zero if all three are equal.
        return res;
    }

    /**
     * 電話番号でソート
     *
     * @param  source 比較対象元
     * @param  target 比較対象先
     * @return 比較結果
     */
    private int sortPhoneNumber(KeeperSearchBean source, KeeperSearchBean target) {
        // 電話番号で比較
        int res = CommonUtil.sortString(source.getPhoneNoFirst(), target.getPhoneNoFirst());

        // 同一電話番号が存在した場合のソートは飼い主名
        if (res == 0) {
            // Rows with the same phone number (as judged by CommonUtil.sortString) are ordered by
            // keeper name.
            res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
        }

        // Returns the phone result, or the name result on a tie.
        return res;
    }

    /**
     * メモ文字列有り、無しでソート<BR>
     * メモ文字列の長さ0の場合はメモ無しと同じ扱いとする
     *
     * @param  source 比較対象元
     * @param  target 比較対象先
     * @return 比較結果
     */
    private int sortMemo(KeeperSearchBean source, KeeperSearchBean target) {
        // メモ文字列に1文字以上のメモがある、無し、で区別
        // 値が小さい方が1文字以上のメモがある方
        int srcMemo = (source.getMemo().length() > 0) ? 0 : 1;
        // A memo with at least one character maps to 0, and an empty memo maps to 1. For example,
        // source with a memo and target without gives 0 - 1 = -1, so the row with a memo comes
        // first.
        int trgMemo = (target.getMemo().length() > 0) ? 0 : 1;
        // The difference is always -1, 0 or 1, so the subtraction cannot overflow.
        int res = (srcMemo - trgMemo);

        // メモ有、無で同じ場合は飼い主名
        if (res == 0) {
            // Rows in the same memo group are ordered by keeper name.
            res = source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
        }

        // Returns the memo-group result, or the name result on a tie.
        return res;
    }

    /**
     * 未精算金額でソート
     *
     * @param  source 比較対象元
     * @param  target 比較対象先
     * @return 比較結果
     */
    private int sortNotDepositTotal(KeeperSearchBean source, KeeperSearchBean target) {
        // 比較用に 0を生成
        BigDecimal decimalZero = new BigDecimal(0);
        // 未精算金額の差
        BigDecimal res = source.getNotDepositTotal().subtract(target.getNotDepositTotal());
        // 金額が等しい場合は飼い主名でソート
        if (res.compareTo(decimalZero) == 0) {
            // Equal amounts fall back to keeper name. BigDecimal compareTo ignores scale, so 100
            // and 100.00 count as equal.
            return source.getKeeperNameJoin().compareTo(target.getKeeperNameJoin());
        }
        // 比較対象元の金額が大きい場合は後ろ
        if (res.compareTo(decimalZero) > 0) {
            // Only the sign of the difference is used. For example, 1200 against 500 gives 700,
            // which is greater than zero, so the result is 1 and the larger amount sorts after the
            // smaller.
            return 1;
        }

        // 比較対象元の金額が小さい場合は前
        return -1;
    }

    /**
     * エラーダイアログ表示
     * メイン画面へ遷移
     *
     * @param messageId エラーメッセージID
     */
    private void showErrorDialog(String messageId) {
        // A new stage is created to host the modal alert; the OK handler below closes it.
        Stage dialogStage = new Stage();
        // The handler is created just below; the null start value is replaced before use.
        EventHandler<ActionEvent> action = null;

        // OKボタン
        action = new EventHandler<ActionEvent>() {
            // Pressing OK closes the dialog and then opens the main menu, so a screen that failed
            // to initialize is left.
            @Override
            public void handle(ActionEvent event) {
                // The dialog closes first, then the main menu opens.
                dialogStage.close();
                // The same navigation as the return button.
                MainMenuView view = new MainMenuView();
                view.showMainMenu(true);
            }
        };

        // The alert is tied to the stage named mainStage, and the message id is looked up in the
        // message catalogue.
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 飼い主名でソート
     *
     * @param  source 比較対象元
     * @param  target 比較対象先
     * @return 比較結果
     */
    @Override
    public int compare(KeeperSearchBean source, KeeperSearchBean target) {
        // This Comparator implementation is what setKeeperList passes to Collections.sort, so the
        // first order of results matches the name column's sort.
        return sortKeeperName(source, target);
    }

    /**
     * プリントボタンクリック時処理
     *
     * @param event
     */
    @FXML
    public void onClickPrintButton(ActionEvent event) {

        // 操作ログ出力
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // 一覧の内容を取り出して印刷する。
        List<KeeperSearchBean> beans = new ArrayList<>();
        // The rows are read back from the table's items list, so the print uses the same row beans
        // and the same order that list currently holds.
        for (KeeperSearchListTableViewData data : mKeeperSearchList.getItems()) {
        	// Each row is unwrapped back to its KeeperSearchBean for the report.
        	beans.add(data.keeperSearchBeanProperty().get());
        }

        // 印刷対象の文字チェック
        validateIncludeModifiedUtf8(beans);

        // If any printed field fails the check, a bulleted list of messages is shown and printing
        // stops. This return also skips the END audit line.
        if (getErrorMsg().size() > 0) {
            // The dialog belongs to mainStage.
            alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader")
                    + "\n\u25cf"
                    + CommonUtil.implode("\n\u25cf", getErrorMsg()));
            // Nothing is printed when the check fails.
            return;
        }

        // Any failure in report setup, PDF output or printing is logged and shown to the user. The
        // END audit line is still written afterwards.
        try {
            // execPrint fills the report fields on the same bean objects the table shows.
            execPrint(beans);
        } catch (Exception e) {
            // The full stack trace goes to the application log.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
            // 印刷に失敗しました
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
        }
        // 操作ログ出力
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
    }

    /**
     * 印刷対象レコードの文字チェック
     *
     * @param beans 印刷対象
     */
    private void validateIncludeModifiedUtf8(List<KeeperSearchBean> beans) {
        // The error list is replaced before each check, so messages from an earlier print attempt
        // do not carry over.
        setErrorMsg(new ArrayList<String>());

        // Only the four fields printed from each row are checked; the memo and amount are not.
        for (KeeperSearchBean bean : beans) {
            // 印刷する項目をチェック
            if (CommonUtil.isIncludeModifiedUtf8(bean.getKeeperName())
                    || CommonUtil.isIncludeModifiedUtf8(bean.getPostalCodeFirst())
                    || CommonUtil.isIncludeModifiedUtf8(bean.getFullAddressFirst())
                    || CommonUtil.isIncludeModifiedUtf8(bean.getPhoneNoFirst())) {
                // This runs once for each offending row, each time with the same message id.
                addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
            }
        }
    }

    /**
     * PDF実行処理
     *
     * @param beans 印刷対象
     * @throws Exception
     */
    public void execPrint(List<KeeperSearchBean> beans) throws Exception {
        // Jasper設定
        CommonPrint print = new CommonPrint();
        // If the template cannot be loaded, a KikiException is thrown, which onClickPrintButton
        // catches and reports as a print failure.
        if (!print.setJasper(JASPER_FILE_NAME)) {
            // The exception carries the print failure message.
            KikiException e = new KikiException(KikiApplication.Message.getMessage("Error_FailPrint"));
            // Throwing stops the print before any data is prepared.
            throw e;
        }

        // クライアント環境に合わせてフォントを設定する
        HashMap<String, Object> params = new HashMap<>();
        // The report receives a fixed resource path for its subreports.
        params.put("SUBREPORT_DIR",  "com/belnonex/jp/kiki/print/jrxml/");
        // The OS parameter is set only on Windows; on other systems it is absent and the report
        // sees no value for it.
        if (SystemUtils.IS_OS_WINDOWS) {
            // フォント指定
            params.put("OS", "win");
        }

        // データ
        DepositNotPayment bean = new DepositNotPayment();
        // 病院情報作成
        Hospital hospitalData = PrintUtil.createReportHospitalBean();
        // The same hospital bean is attached to the report header and, below, to every row.
        bean.setReportHospitalBean(hospitalData);
        // マスタマップ作成
        MasterMap map = MasterMap.createForKeeper();
        // 病院情報・飼い主情報設定
        for (KeeperSearchBean lowData : beans) {
        	// This sets report fields on the beans that the table rows also hold, so the table's
        	// row objects carry these report beans afterwards.
        	lowData.setReportHospitalBean(hospitalData);
        	// A keeper report bean is built for each row from its id, using one MasterMap shared
        	// across the loop.
        	lowData.setReportKeeperBean(PrintUtil.createReportKeeperBean(lowData.getId(), map));
        }
        // 印刷データ設定
        bean.setDepositNotPaymentDetails(beans);
        // The data source holds exactly one record; the rows travel inside it as the details list.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(Arrays.asList(bean));
        // The parameters and the one-record data source are handed to the print object before the
        // PDF is written.
        print.setPrintData(params, ds);
        // PDF出力
        ArrayList<String> pdfList = print.outputPDF();
        // プリント処理
        print.printPDF(pdfList);
    }

    /**
     * コンポーネントフォーカス処理
     */
    private void setFocusComponent() {
        // 検索結果リストでTab押下時は戻るボタンへ
        mKeeperSearchList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // The filter runs before the table's own key handling, so consuming the event
                // stops normal Tab focus movement.
                if (keyEvent.getCode() == KeyCode.TAB) {
                    // Plain Tab moves to the return button; Shift+Tab is left to normal focus
                    // movement.
                    if (!keyEvent.isShiftDown()) {
                        // Consuming the event stops the default Tab traversal before focus is
                        // moved by hand.
                        keyEvent.consume();
                        // 他のイベントが先に実行されないようにPlatform.runLaterメソッドを使用
                        Platform.runLater(new Runnable() {
                            public void run() {
                            	// The focus request is deferred with Platform.runLater, so it runs
                            	// after the current key event has been handled.
                            	mReturnButton.requestFocus();
                            }
                        });
                    }
                }
            }
        });

        // 戻るボタンでShift+Tab押下時は検索結果リストへ
        mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // This is the reverse of the table's Tab rule: Shift+Tab on the return button goes
                // back to the results list.
                if (keyEvent.getCode() == KeyCode.TAB) {
                    // Plain Tab on the return button keeps normal focus movement.
                    if (keyEvent.isShiftDown()) {
                        // Consuming stops the default backward traversal.
                        keyEvent.consume();
                        // 他のイベントが先に実行されないようにPlatform.runLaterメソッドを使用
                        Platform.runLater(new Runnable() {
                            public void run() {
                            	// Focus is moved after the current event has been handled,
                            	// matching the forward direction.
                            	mKeeperSearchList.requestFocus();
                            }
                        });
                    }
                }
            }
        });

    }

}
