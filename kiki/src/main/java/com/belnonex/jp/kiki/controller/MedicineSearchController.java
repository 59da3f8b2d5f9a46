/*
 * Runs a JavaFX screen that searches the prescription medicine master by name and ingredient and
 * lists the hits in a table, with refer and select buttons on each row. Each search runs in a
 * background SearchTask that reads the shared condition bean. While it runs, the top pane is
 * disabled under a progress indicator. The task's succeeded or failed callback re-enables the pane
 * and then fills the table, reports too many hits, or shows an error that closes the screen. When
 * the current display ID is 325, initialize seeds the medicine name from the parent controller and
 * searches at once, and the select button hands the chosen medicine back to that parent.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicineSearchBean;
import com.belnonex.jp.kiki.bean.MedicineSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicineSearchListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MedicineReferView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Implementing Comparator lets any instance serve as the default order for search results: subject
 * display order, then display order, then medicine ID, all ascending. compare reads only its two
 * arguments, so a freshly constructed instance sorts exactly like this one.
 */
public class MedicineSearchController extends KikiBaseController implements Initializable, Comparator<MedicineSearchBean> {

    /**
     * Root pane that hosts the progress indicator. It is disabled while a search task runs and
     * re-enabled by that task's succeeded or failed callback.
     */
    @FXML
    AnchorPane mTopPane;
    /*** スタート部(処方薬検索条件) ***/
    @FXML
    private TextField mMedicineName;
    /**
     * Text in these fields reaches the search only through getSearchCondition on a search button
     * press. On the display ID 325 path the fields are instead filled from the seeded condition.
     */
    @FXML
    private TextField mIngredient;
    /*** ボタン ***/
    @FXML
    private EnterKeyEnableButton mCloseButton;
    @FXML
    private EnterKeyEnableButton mSearchButton;
    /*** ヒット件数表示 ***/
    @FXML
    private Label mHitsNumber;
    /*** 処方薬マスタリスト ***/
    @FXML
    protected TableView<MedicineSearchListTableViewData> mMedicineSearchList;
    /**
     * All five columns take the whole MedicineSearchBean of the row through the MedicineSearchBean
     * property. Each cell factory then picks what to show from that bean.
     */
    @FXML
    private TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> mReferButtonColumn;
    @FXML
    private TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> mSelectButtonColumn;
    @FXML
    private TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> mMedicineNameColumn;
    @FXML
    private TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> mIngredientColumn;
    @FXML
    private TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> mEfficacyColumn;
    /*** 処方薬検索情報 ***/
    private MedicineSearchConditionBean mMedicineSearchConditionBean = new MedicineSearchConditionBean();
    
    /*** ヘッダー ***/
    @FXML
    protected HeaderController mHeaderController;
    /*** フッター ***/
    @FXML
    private FooterController mFooterController;

    /**
     * 現在の画面ID
     */
    private int mCurrentDispId;

    /**
     * 初期表示時の処理です。<br/>
     * 
     * @param location
     * @param resources
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Setup runs inside try so that any failure, including a parent controller of the wrong
        // type on the 325 path, ends in the init error dialog instead of a half-built screen.
        try {
            /** ログ出力 */
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

            /** 親クラスの初期化処理 */
            super.initialize(location, resources);

            /** ボタン表示設定 */
            mHeaderController.setVisibleButtons();

            // Read once and kept in a field, which the select button cells later consult to choose
            // their label.
            mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

            // ヒット件数に0をセット
            mHitsNumber.setText(String.valueOf(0));

            // リストを初期化
            initTableView();

            // Only for display ID 325: the parent's getCustomerDisplay value becomes the medicine
            // name and the ingredient stays unset. The condition is shown in the fields and
            // searched without a button press. getParentController must return a
            // MedicalServiceItemEditController here, or the cast throws into the catch below.
            if (mCurrentDispId == 325) {

                
                /** 連携検索で使用するkeyWordをセットする */
                mMedicineSearchConditionBean.setMedicineName(((MedicalServiceItemEditController)getParentController()).getCustomerDisplay());

                // 検索条件表示
                setSearchCondition();

                // 処方薬リストの取得・表示
                showProgress(mTopPane);
                // Disabling before the task starts blocks input to everything inside the pane
                // while the worker reads the condition bean. Both task callbacks undo it.
                mTopPane.setDisable(true);
                final Task<ArrayList<MedicineSearchBean>> task = new SearchTask();
                // The task runs on a plain new thread, so call does the database work off the FX
                // application thread. The Task class delivers succeeded or failed back on the FX
                // application thread.
                new Thread(task).start();

            }
            /**画面の画面構成が変化する際に以下の処理を追加すること*/
            setFocusComponent();
        } catch (Exception e) {
            // Logs first, then defers the dialog with runLater so it opens on a later FX
            // application thread pulse, after initialize has returned.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),
                    e);
            /** 初期化時の異常処理 */
            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    showInitErrorDialog("Error_FailDispScreen");
                }
            });

            return;
        } finally {
            // Runs on both the normal and the failure path, so the end-of-initialize log line is
            // always written.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

    }

    /**
     * エラーメッセージを表示する
     * 
     * @param messageId
     */
    private void showErrorDialog(String messageId) {
        // ダイアログステージの作成
        final Stage dialogStage = new Stage();
        // The OK handler only closes the dialog stage, leaving this search screen open.
        EventHandler<ActionEvent> action = null;

        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
            }
        };
        // ダイアログを表示
        DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);

    }

    /**
     * 初期化時のDB接続・Viewのハンドラ失敗時のエラーダイアログ表示
     * 
     * @param messageId
     */
    private void showInitErrorDialog(String messageId) {
        // ダイアログステージの作成
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;

        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // Unlike showErrorDialog, confirming this dialog also closes the stage registered
                // as MedicineSearchStage, taking the whole search screen down.
                closeDisplay("MedicineSearchStage");
            }
        };
        // ダイアログを表示
        DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 処方薬マスタのリスト取得タスクです。</br>
     */
    class SearchTask extends Task<ArrayList<MedicineSearchBean>> {
        @Override
        protected ArrayList<MedicineSearchBean> call() throws Exception {

            // Runs on the worker thread and reads the condition bean field as it stands when call
            // starts. getSearchCondition replaces that field with a new bean rather than changing
            // the old one.
            MedicineModel medicineModel = new MedicineModel();
            // Counts before fetching and returns null when more than 10000 rows match, so an
            // oversize list is never loaded. A count of 10001 gives null, while exactly 10000 goes
            // on to fetch the list.
            if (medicineModel.getMedicineSearchResultCount(mMedicineSearchConditionBean) > 10000) {
                return null;
            }
            return medicineModel.getMedicineSearchList(mMedicineSearchConditionBean);
        }

        @Override
        protected void succeeded() {
            // The overlay and disabled state are undone first, so the screen is usable whatever
            // happens below.
            removeProgress(mTopPane);
            mTopPane.setDisable(false);

            ArrayList<MedicineSearchBean> medicineSearchBeanList = getValue();
            // Null can only come from the count check in call. The table and hit count keep their
            // previous contents, and only an error dialog appears.
            if (medicineSearchBeanList == null) {
                showErrorDialog("Error_FailSelectMedicineListOverMaxCount");
                return;
            }

            // ヒット件数表示
            mHitsNumber.setText(String.valueOf(medicineSearchBeanList.size()));

            // 処方薬リスト一覧表示
            Collections.sort(medicineSearchBeanList, new MedicineSearchController());            
            // The list was just sorted by subject display order, display order and then ID, and it
            // reaches the table in that order.
            setMedicineList(medicineSearchBeanList);
            // フォーカスをセットさせる
            setDefaultFocus();
        }

        @Override
        protected void failed() {
            // Any exception thrown from call, such as a database failure, lands here. It is logged
            // with the initialize failure message. The dialog then closes the screen on
            // confirmation, for a button-started search as well as the automatic one.
            removeProgress(mTopPane);
            mTopPane.setDisable(false);
            
            /** 初期化時の異常処理 */
            Throwable e = getException();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

            showInitErrorDialog("Error_FailDispScreen");
        }
    }

    /**
     * Focus is requested on a later runLater pulse, after the rows set by setMedicineList are in
     * place.
     */
    private void setDefaultFocus() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                mMedicineSearchList.requestFocus();
            }
        });
    }

    /**
     * 検索条件表示
     */
    private void setSearchCondition() {
        // Used only on the display ID 325 path, where the bean holds the seeded medicine name and
        // no ingredient has been set.
        mMedicineName.setText(mMedicineSearchConditionBean.getMedicineName());
        mIngredient.setText(mMedicineSearchConditionBean.getIngredient());
    }

    /***************************************************
     * スタート部(処方薬検索)
     ***************************************************/

    /**
     * 「閉じる」ボタンのマウスクリック時のイベント、初期処理
     *
     * @param event
     */
    @FXML
    void onClickCloseButton(ActionEvent event) {

        // Closes the stage registered as MedicineSearchStage without passing anything back to the
        // parent controller.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));
        closeDisplay("MedicineSearchStage");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
    }

    /**
     * 「検索」ボタンのマウスクリック時のイベント、初期処理
     *
     * @param event
     */
    @FXML
    void onClickSearchButton(ActionEvent event) {

        // The condition must be captured before the task starts, because call reads the condition
        // field from the worker thread.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSearchButton));

        // 検索条件取得
        getSearchCondition();

        // 処方薬リスト一覧表示
        showProgress(mTopPane);
        mTopPane.setDisable(true);
        final Task<ArrayList<MedicineSearchBean>> task = new SearchTask();
        new Thread(task).start();

        // The END audit entry is written as soon as the task is started, not when the search
        // finishes.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSearchButton));
    }

    /**
     * 検索条件設定
     */
    private void getSearchCondition() {
        // A fresh bean each time, so neither the seeded 325 condition nor an earlier search
        // carries over. Blank fields pass their text, possibly empty, to the model.
        mMedicineSearchConditionBean = new MedicineSearchConditionBean();
        mMedicineSearchConditionBean.setMedicineName(mMedicineName.getText());
        mMedicineSearchConditionBean.setIngredient(mIngredient.getText());
    }

    /**
     * 処方薬リスト一覧表示
     */
    private void setMedicineList(ArrayList<MedicineSearchBean> medicineSearchList) {

        // 一覧の表示
        ObservableList<MedicineSearchListTableViewData> medicineSearchResultList = FXCollections.observableArrayList();
        // The table is bound to the new observable list before it is filled. Rows added afterwards
        // appear through that binding.
        mMedicineSearchList.setItems(medicineSearchResultList);

        // Clearing the column sort order drops any header sort chosen earlier, so rows appear in
        // the order of the given list.
        mMedicineSearchList.getSortOrder().clear();

        // 処方薬リストをセット
        for (MedicineSearchBean data : medicineSearchList) {
            // Each bean is wrapped in a row object, which exposes it as the MedicineSearchBean
            // property read by every column.
            MedicineSearchListTableViewData tableViewData = new MedicineSearchListTableViewData(data);
            medicineSearchResultList.add(tableViewData);
        }

        mMedicineSearchList.setItems(medicineSearchResultList);

        // 1件以上リストにある場合、最初の行を選択する
        if (medicineSearchList.size() > 0) {
            // Selects the first row when there is at least one hit. With zero hits the
            // Common_NoList placeholder text is shown instead.
            mMedicineSearchList.getSelectionModel().select(0);
        }
    }

    /**
     * リストを初期化する
     */
    private void initTableView() {
        // リスト上の見出しのみ表示を上書き
        mMedicineSearchList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // TableViewの高さを固定にする
        setTableViewFixedCellSizeExpectJava8(mMedicineSearchList, 34.8);

        // 参照ボタンカラムの表示形式を生成
        createReferButtonColumn();
        // 選択ボタンカラムの表示形式を生成
        createSelectButtonColumn();
        // 処方薬名カラムの表示形式を生成
        createMedicineNameColumn();
        // 成分カラムの表示形式を生成
        createIngredientColumn();
        // 薬効カラムの表示形式を生成
        createEfficacyColumn();

    }

    /**
     * 参照ボタンカラムの表示形式を生成
     */
    private void createReferButtonColumn() {

        // ヘッダーのソートアイコン非表示
        mReferButtonColumn.setSortable(false);

        // カラムで表示したいデータ
        mReferButtonColumn
                .setCellValueFactory(new PropertyValueFactory<MedicineSearchListTableViewData, MedicineSearchBean>(
                        "MedicineSearchBean"));

        // セルファクトリーの設定
        mReferButtonColumn
                .setCellFactory(new Callback<TableColumn<MedicineSearchListTableViewData, MedicineSearchBean>, TableCell<MedicineSearchListTableViewData, MedicineSearchBean>>() {

                    @Override
                    public TableCell<MedicineSearchListTableViewData, MedicineSearchBean> call(
                            TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> param) {

                        TableCell<MedicineSearchListTableViewData, MedicineSearchBean> cell = new TableCell<MedicineSearchListTableViewData, MedicineSearchBean>() {
                            @Override
                            public void updateItem(final MedicineSearchBean item, boolean empty) {
                                super.updateItem(item, empty);
                                // Table cells are reused, so a null item for an empty or recycled
                                // row must clear the graphic. Otherwise a stale button would
                                // remain on a row with no medicine.
                                if (item != null) {
                                    // 参照ボタン
                                    Button btn = new Button(KikiApplication.Message.getMessage("Common_Refer"));
                                    btn.getStyleClass().add("detail-karte-button");
                                    btn.setPrefWidth(75);
                                    // Every update builds a new button whose handler captures this
                                    // row's item, so a click always acts on the medicine currently
                                    // shown in the cell.
                                    btn.setOnMouseClicked(new EventHandler<Event>() {

                                        @Override
                                        public void handle(Event event) {

                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle, (Button) event.getSource()));

                                            // 処方薬IDを設定
                                            KikiApplication.LoginUser.getShiftDisplayBean().setMedicineId(
                                                    item.getId());

                                            // 処方薬参照画面表示
                                            MedicineReferView view = new MedicineReferView();
                                            // The chosen medicine ID travels through the login
                                            // user's shift display bean, set just above. The refer
                                            // view receives this controller and the
                                            // MedicineSearchStage name.
                                            view.showMedicineRefer(MedicineSearchController.this, "MedicineSearchStage");
                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle, (Button) event.getSource()),
                                                    "medicineId=" + item.getId());
                                        }

                                    });
                                    this.setGraphic(btn);
                                } else {
                                    this.setGraphic(null);
                                }

                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }

    /**
     * 選択ボタンカラムの表示形式を生成
     */
    private void createSelectButtonColumn() {

        // ヘッダーのソートアイコン非表示
        mSelectButtonColumn.setSortable(false);

        // カラムで表示したいデータ
        mSelectButtonColumn
                .setCellValueFactory(new PropertyValueFactory<MedicineSearchListTableViewData, MedicineSearchBean>(
                        "MedicineSearchBean"));

        // セルファクトリーの設定
        mSelectButtonColumn
                .setCellFactory(new Callback<TableColumn<MedicineSearchListTableViewData, MedicineSearchBean>, TableCell<MedicineSearchListTableViewData, MedicineSearchBean>>() {

                    @Override
                    public TableCell<MedicineSearchListTableViewData, MedicineSearchBean> call(
                            TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> param) {

                        TableCell<MedicineSearchListTableViewData, MedicineSearchBean> cell = new TableCell<MedicineSearchListTableViewData, MedicineSearchBean>() {
                            @Override
                            public void updateItem(final MedicineSearchBean item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null) {
                                    // 選択ボタン
                                    Button btn = new Button();
                                    // The label defaults to the Common_Select message and switches
                                    // to Common_Tying when the screen was opened with display ID
                                    // 325. Clicking does the same thing either way.
                                    String buttonLabel = KikiApplication.Message.getMessage("Common_Select");
                                    /** 画面IDにより分岐*/
                                    if(mCurrentDispId ==  325){
                                        buttonLabel = KikiApplication.Message.getMessage("Common_Tying");
                                    }
                                    btn.setText(buttonLabel);
                                    btn.getStyleClass().add("detail-karte-button");
                                    btn.setPrefWidth(75);
                                    btn.setOnMouseClicked(new EventHandler<Event>() {

                                        @Override
                                        public void handle(Event event) {

                                            LogUtil.getInstance().AuditLog.info("[START]",
                                                    LogUtil.getActionName(mTitle, (Button) event.getSource()));

                                           
                                            /** タイアップ*/
                                            selectTyingEvent(item);
                                            // By the time this END entry is written,
                                            // selectTyingEvent has already closed the screen.
                                            LogUtil.getInstance().AuditLog.info("[END]",
                                                    LogUtil.getActionName(mTitle, (Button) event.getSource()),
                                                    "medicineId=" + item.getId());
                                        }

                                    });
                                    this.setGraphic(btn);
                                } else {
                                    this.setGraphic(null);
                                }

                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }

    /**
     * 処方薬名カラムの表示形式を生成
     */
    private void createMedicineNameColumn() {

        // カラムで表示したいデータ
        mMedicineNameColumn
                .setCellValueFactory(new PropertyValueFactory<MedicineSearchListTableViewData, MedicineSearchBean>(
                        "MedicineSearchBean"));

        // セルファクトリーの設定
        mMedicineNameColumn
                .setCellFactory(new Callback<TableColumn<MedicineSearchListTableViewData, MedicineSearchBean>, TableCell<MedicineSearchListTableViewData, MedicineSearchBean>>() {

                    @Override
                    public TableCell<MedicineSearchListTableViewData, MedicineSearchBean> call(
                            TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> param) {

                        TableCell<MedicineSearchListTableViewData, MedicineSearchBean> cell = new TableCell<MedicineSearchListTableViewData, MedicineSearchBean>() {
                            @Override
                            public void updateItem(final MedicineSearchBean item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null) {

                                    // Only the medicine name is shown. Sorting this column still
                                    // uses the comparator set below, which compares beans, not
                                    // label text.
                                    Label label = new Label(item.getMedicineName());
                                    this.setGraphic(label);
                                } else {
                                    this.setGraphic(null);
                                }

                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });

        // カスタムソートの準備
        Comparator<MedicineSearchBean> comp = new Comparator<MedicineSearchBean>() {
            @Override
            public int compare(MedicineSearchBean source, MedicineSearchBean target) {

                return sortMedicineName(source, target);
            }
        };

        // Header sorting on this column goes through sortMedicineName, which puts nulls last and
        // breaks ties with the default order chain.
        mMedicineNameColumn.setComparator(comp);

    }

    /**
     * 成分カラムの表示形式を生成
     */
    private void createIngredientColumn() {

        // カラムで表示したいデータ
        mIngredientColumn
                .setCellValueFactory(new PropertyValueFactory<MedicineSearchListTableViewData, MedicineSearchBean>(
                        "MedicineSearchBean"));

        // セルファクトリーの設定
        mIngredientColumn
                .setCellFactory(new Callback<TableColumn<MedicineSearchListTableViewData, MedicineSearchBean>, TableCell<MedicineSearchListTableViewData, MedicineSearchBean>>() {

                    @Override
                    public TableCell<MedicineSearchListTableViewData, MedicineSearchBean> call(
                            TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> param) {

                        TableCell<MedicineSearchListTableViewData, MedicineSearchBean> cell = new TableCell<MedicineSearchListTableViewData, MedicineSearchBean>() {
                            @Override
                            public void updateItem(final MedicineSearchBean item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null) {
                                    // Any exception while reading the ingredient or building the
                                    // label leaves the cell blank instead of breaking rendering of
                                    // the row.
                                    try {

                                        Label label = new Label(item.getIngredient());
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
                    }
                });

        // カスタムソートの準備
        Comparator<MedicineSearchBean> comp = new Comparator<MedicineSearchBean>() {
            @Override
            public int compare(MedicineSearchBean source, MedicineSearchBean target) {

                // Header sorting on the ingredient column uses the same null-last rule and
                // tie-breakers as the medicine name column.
                return sortIngredient(source, target);
            }
        };

        mIngredientColumn.setComparator(comp);
    }

    /**
     * 薬効カラムの表示形式を生成
     */
    private void createEfficacyColumn() {

        // カラムで表示したいデータ
        mEfficacyColumn
                .setCellValueFactory(new PropertyValueFactory<MedicineSearchListTableViewData, MedicineSearchBean>(
                        "MedicineSearchBean"));

        // セルファクトリーの設定
        mEfficacyColumn
                .setCellFactory(new Callback<TableColumn<MedicineSearchListTableViewData, MedicineSearchBean>, TableCell<MedicineSearchListTableViewData, MedicineSearchBean>>() {

                    @Override
                    public TableCell<MedicineSearchListTableViewData, MedicineSearchBean> call(
                            TableColumn<MedicineSearchListTableViewData, MedicineSearchBean> param) {

                        TableCell<MedicineSearchListTableViewData, MedicineSearchBean> cell = new TableCell<MedicineSearchListTableViewData, MedicineSearchBean>() {
                            @Override
                            public void updateItem(final MedicineSearchBean item, boolean empty) {
                                super.updateItem(item, empty);
                                // Shows at most the first three segments of the efficacy text,
                                // split on the Common_Changeline message text and rejoined with
                                // it. String.split treats that text as a regular expression and
                                // drops trailing empty segments. Five segments a to e display as
                                // a, b and c; a single segment displays unchanged.
                                if (item != null && item.getEfficacy() != null) {

                                    String[] efficacyArray = item.getEfficacy().split(
                                            KikiApplication.Message.getMessage("Common_Changeline"));
                                    StringBuilder efficacy = new StringBuilder();
                                    // 先頭の3行まで表示する
                                    for (int i = 0; i < efficacyArray.length && i < 3; i++) {
                                        // The separator goes only between segments, so the label
                                        // never starts or ends with a break.
                                        if (i > 0) {
                                            efficacy.append(KikiApplication.Message.getMessage("Common_Changeline"));
                                        }
                                        efficacy.append(efficacyArray[i]);
                                    }

                                    Label label = new Label(efficacy.toString());
                                    this.setGraphic(label);
                                } else {
                                    this.setGraphic(null);
                                }

                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });

        // カスタムソートの準備
        Comparator<MedicineSearchBean> comp = new Comparator<MedicineSearchBean>() {
            @Override
            public int compare(MedicineSearchBean source, MedicineSearchBean target) {

                return sortEfficacy(source, target);
            }
        };

        // Sorts on the full efficacy text, not only the three segments the cell displays.
        mEfficacyColumn.setComparator(comp);
    }

    /**
     * 処方薬一覧のソートを行う。
     */
    private int sortSubjectDisplayOrder(MedicineSearchBean source, MedicineSearchBean target) {

        // 科表示順が同じ時に、表示順でソートを行う。
        if (source.getSubjectDisplayOrder() == target.getSubjectDisplayOrder()) {
            // Ties on subject display order fall through to display order and then to ID.
            return sortDisplayOrder(source, target);
        }
        // Returns the difference of the two orders. Comparing 2 with 5 gives -3, so the bean with
        // 2 sorts first.
        return source.getSubjectDisplayOrder() - target.getSubjectDisplayOrder();
    }

    /**
     * 処方薬一覧のソートを行う。
     */
    private int sortDisplayOrder(MedicineSearchBean source, MedicineSearchBean target) {

        // 表示順が同じ時に、処方薬IDでソートを行う。
        if (source.getDisplayOrder() == target.getDisplayOrder()) {
            return sortId(source, target);
        }
        // Same difference rule as the subject order. Equal display orders fall through to sortId.
        return source.getDisplayOrder() - target.getDisplayOrder();
    }

    /**
     * 処方薬一覧のソートを行う。
     */
    private int sortMedicineName(MedicineSearchBean source, MedicineSearchBean target) {
        // ソート対象が未入力の時、空の方を後ろにする。
        int res = 0;
        // Two non-null names compare with String.compareTo, which orders by UTF-16 code units.
        // Equal names fall back to the default subject, display order and ID chain.
        if (source.getMedicineName() != null && target.getMedicineName() != null) {
            res = source.getMedicineName().compareTo(target.getMedicineName());
            if (res == 0) {
                res = sortSubjectDisplayOrder(source, target);
            }

        } else if (source.getMedicineName() == null && target.getMedicineName() != null) {
            // A null name sorts after a non-null one, so names B, null and A come out as A, B,
            // null. Two null names return 0 without consulting any tie-breaker.
            res = 1;

        } else if (source.getMedicineName() != null && target.getMedicineName() == null) {
            res = -1;
        }
        return res;
    }

    /**
     * 処方薬一覧のソートを行う。
     */
    private int sortIngredient(MedicineSearchBean source, MedicineSearchBean target) {
        // ソート対象が未入力の時、空の方を後ろにする。
        int res = 0;
        if (source.getIngredient() != null && target.getIngredient() != null) {
            // Same scheme as sortMedicineName, applied to the ingredient text.
            res = source.getIngredient().compareTo(target.getIngredient());
            if (res == 0) {
                res = sortSubjectDisplayOrder(source, target);
            }

        } else if (source.getIngredient() == null && target.getIngredient() != null) {
            res = 1;

        } else if (source.getIngredient() != null && target.getIngredient() == null) {
            res = -1;
        }
        return res;
    }

    /**
     * 処方薬一覧のソートを行う。
     */
    private int sortEfficacy(MedicineSearchBean source, MedicineSearchBean target) {
        // ソート対象が未入力の時、空の方を後ろにする。
        int res = 0;
        if (source.getEfficacy() != null && target.getEfficacy() != null) {
            // Compares the whole efficacy strings with compareTo, falling back to the default
            // order chain on equality.
            res = source.getEfficacy().compareTo(target.getEfficacy());
            if (res == 0) {
                res = sortSubjectDisplayOrder(source, target);
            }

        } else if (source.getEfficacy() == null && target.getEfficacy() != null) {
            res = 1;

        } else if (source.getEfficacy() != null && target.getEfficacy() == null) {
            res = -1;
        }
        return res;
    }

    /**
     * 処方薬一覧のソートを行う。
     */
    private int sortId(MedicineSearchBean source, MedicineSearchBean target) {
        // ソート対象が未入力の時、空の方を後ろにする。
        int res = 0;
        if (source.getId() != null && target.getId() != null) {
            // IDs are Strings compared with compareTo, so "10" sorts before "9". As the last link
            // in the chain, two null IDs leave the beans equal.
            res = source.getId().compareTo(target.getId());

        } else if (source.getId() == null && target.getId() != null) {
            res = 1;

        } else if (source.getId() != null && target.getId() == null) {
            res = -1;
        }
        return res;
    }

    /**
     * 処方薬一覧のソートを行う。
     */
    @Override
    public int compare(MedicineSearchBean o1, MedicineSearchBean o2) {
        // Used by SearchTask for the initial result order. The column comparators reuse the same
        // chain only for their ties.
        return sortSubjectDisplayOrder(o1, o2);
    }

    /**
     * 自身の前IDをリストから検索する
     */
    public String getPrevId(String medicineId) {
        
        // Walks the table's item list in order, remembering the last ID seen. With IDs A, B and C,
        // getPrevId("B") returns A, while A or an ID not in the table returns null. medicineId
        // must not be null, because equals is called on it.
        String prev = null;
        for (MedicineSearchListTableViewData data : mMedicineSearchList.getItems()) {
            String id = data.MedicineSearchBeanProperty().get().getId();
            if (medicineId.equals(id)) {
                return prev;
            }
            prev = id;
        }
        return null;
    }

    /**
     * 自身の次IDをリストから検索する
     */
    public String getNextId(String medicineId) {

        // Returns the ID of the row after the match. With A, B and C, getNextId("B") gives C.
        // getNextId("C") gives null because the loop ends before another row is read, and an
        // absent ID also gives null.
        String prev = null;
        for (MedicineSearchListTableViewData data : mMedicineSearchList.getItems()) {
            String id = data.MedicineSearchBeanProperty().get().getId();
            if (medicineId.equals(prev)) {
                return id;
            }
            prev = id;
        }
        return null;
    }

    /**
     * Passes the ID and name to the parent, which must be a MedicalServiceItemEditController or
     * the cast throws, and then closes the search stage. The select button calls it for every
     * display ID, not only 325.
     */
    private void selectTyingEvent(MedicineSearchBean item){
        ((MedicalServiceItemEditController)this.getParentController()).setMedicineId(item.getId());
        ((MedicalServiceItemEditController)this.getParentController()).setMedicineName(item.getMedicineName());
        closeDisplay("MedicineSearchStage");
    }

    /**
     * TABキー制御
     */
    private void setFocusComponent(){
        // Event filters run before the table's own key handling, so consuming plain Tab here stops
        // its default traversal. Focus then jumps to the footer's manual link on a later runLater
        // pulse.
        mMedicineSearchList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    keyEvent.consume();

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mFooterController.getMManualLink().requestFocus();
                        }
                    });
                }
            }
        });
    
        // マニュアルリンク上でShift+Tabキーが押されたらフォーカス制御
        mFooterController.getMManualLink().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                    // Shift+Tab on the manual link sends focus back to the table, making a two-way
                    // loop between list and link. Plain Tab on the link is left to default
                    // traversal.
                    if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
    
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mMedicineSearchList.requestFocus();
                        }
                    });
                }
            }
        });
    }
}
