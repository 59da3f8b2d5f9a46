/*
 * Shows the edit history of one medical record in a sortable table and opens a separate viewer
 * window for any chosen entry. initialize takes the record id, animal and keeper handed over
 * through the login user's shift display bean, clears those slots, builds the columns, and defers
 * the search to a later pass of the FX thread. The search runs as a background Task: it loads the
 * record, calls the history API with the auth info for the record's target contract, turns the
 * JSON into response beans and then into row beans, and on success fills the table.
 * mKarteHistoryItemBeanList is written by that task's worker thread and read on the FX thread only
 * after success. The reference button in each row writes the selection back into the shift display
 * bean before opening the viewer stage.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryItemBean;
import com.belnonex.jp.kiki.bean.KarteHistoryListResponseBean;
import com.belnonex.jp.kiki.bean.KarteHistoryTableViewData;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.handler.KarteHistoryListApiHandler;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.KarteHistoryStateType;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.KarteHistoryViewerView;

import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 診療簿履歴一覧のコントローラ
 *
 */
public class KarteHistoryListController extends KikiBaseController implements Initializable {

    /** 診療簿ID */
    private String mKarteId;
    /** 患畜情報 */
    private AnimalBean mAnimalBean;
    /** 飼い主情報 */
    private KeeperBean mKeeperBean;

    /** 画面全体 */
    @FXML
    protected AnchorPane mTopPane;
    /** 現在日時 */
    @FXML
    private Label mCurrentDate;
    /** 診療簿履歴リスト一覧 */
    private ArrayList<KarteHistoryItemBean> mKarteHistoryItemBeanList = new ArrayList<>();
    /** テーブルビューモデルリスト */
    @FXML
    protected TableView<KarteHistoryTableViewData> mKarteHistoryTableList;
    /** NO列 */
    @FXML
    private TableColumn<KarteHistoryTableViewData, KarteHistoryItemBean> mNoColumn;
    /** 参照ボタン列 */
    @FXML
    private TableColumn<KarteHistoryTableViewData, KarteHistoryItemBean> mReferButtonColumn;
    /** 状態列 */
    @FXML
    private TableColumn<KarteHistoryTableViewData, KarteHistoryItemBean> mStateColumn;
    /** 更新日時列 */
    @FXML
    private TableColumn<KarteHistoryTableViewData, KarteHistoryItemBean> mUpdatedAtColumn;
    /** 更新病院列 */
    @FXML
    private TableColumn<KarteHistoryTableViewData, KarteHistoryItemBean> mUpdatedHospitalColumn;
    /** 更新者列 */
    @FXML
    private TableColumn<KarteHistoryTableViewData, KarteHistoryItemBean> mUpdatedByNameColumn;
    /** 閉じるボタン */
    @FXML
    private EnterKeyEnableButton mCloseButton;

    /**
     * Wires the screen in a fixed order: read the handover values, build the columns, set the
     * date, hook the window close, schedule the search, then set Tab handling.
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        try {
            // Start and end of initialization are both logged; the end message comes from the
            // finally block, so it is written even when initialization fails.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(arg0, arg1);

            //他画面から渡された引数を格納
            mKarteId = KikiApplication.LoginUser.getShiftDisplayBean().getKarteIdForHistory();
            // Each handover slot is cleared right after it is read, so a later opening of this
            // screen cannot pick up stale values; referEvent fills the id, animal and keeper slots
            // again for the viewer.
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteIdForHistory(null);
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBeanForHistory();
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBeanForHistory(null);
            mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBeanForHistory();
            KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBeanForHistory(null);

            // Columns get their cell factories and comparators here, before any rows can arrive
            // from the search.
            initTableView();
            setComponentData();
            //Stageの閉じるボタン押下時はCloseButton押下した場合と同じ動作とする
            KikiApplication.getStage(getStageName()).setOnCloseRequest(
                        (WindowEvent event) -> mCloseButton.fire());
            // The search is queued to run after initialize returns, so disabling mTopPane and
            // placing the progress indicator happen once the screen has been built.
            Platform.runLater(() -> {
                    searchKarteHistoryAndSetTableView();
            });
            setFocusComponent();
        } catch (Exception e) {
            // Any exception during setup is logged, and the user gets a dialog whose button closes
            // this screen.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showInitErrorDialog("Error_FailDispScreen");
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

    }

    /**
     * テーブルビューを初期化します。
     */
    private void initTableView() {
        // The placeholder text shows whenever the table has no rows: before the search finishes,
        // after a failed search, or when the API returns no history.
        mKarteHistoryTableList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // Rows get a fixed height of 34.8 through the base-class helper.
        setTableViewFixedCellSizeExpectJava8(mKarteHistoryTableList, 34.8);

        createNoColumn();
        createReferButtonColumn();
        createStateColumn();
        createUpdatedAtColumn();
        createUpdatedNameByColumn();

        // The hospital column is built and shown only for a centralized customer group; otherwise
        // it stays in the layout, hidden, and its width is given to the updater column.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 集約対象契約が存在する場合のみ列を追加する。
            createUpdatedHospitalColumn();
            mKarteHistoryTableList.getStyleClass().add("table-karteHistory-group");
        } else {
            // 集約対象契約が存在しない場合には更新病院列を非表示とする。
            mUpdatedHospitalColumn.setVisible(false);

            // 更新者列に更新病院列の幅分を加算することにより列幅を広げる。
            mUpdatedByNameColumn.setPrefWidth(mUpdatedByNameColumn.getPrefWidth() + mUpdatedHospitalColumn.getPrefWidth());
            // The style class differs with the column layout, so the stylesheet can size the two
            // layouts separately.
            mKarteHistoryTableList.getStyleClass().add("table-karteHistory-single");
        }
    }

    /**
     * 画面コンポーネントにデータを設定します。
     */
    private void setComponentData() {
        // 日付は画面表示時の時刻を設定する
        mCurrentDate.setText(CommonUtil.convertDateToFormattedString(new Date(),
                KikiApplication.Message.getMessage("Common_Timestamp_yyyyMMdd_DayOfTheWeek_Japanese_Char_Format")));
    }

    /**
     * 画面コンポーネントにフォーカスを設定します。
     */
    private void setFocusComponent() {
        //表のTabKeyでのフォーカス移動設定
        mKarteHistoryTableList.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            // Only the key code is checked, so Tab and Shift+Tab both move focus from the table to
            // the close button. The event is consumed to stop the default focus traversal, and the
            // focus request is deferred until event handling has finished.
            if (keyEvent.getCode() == KeyCode.TAB) {
                // タブキーのイベントを消費
                keyEvent.consume();
                Platform.runLater(() -> mCloseButton.requestFocus());
            }
        });

        //閉じるボタンのTabKeyでのフォーカス移動設定
        mCloseButton.addEventFilter(KeyEvent.KEY_PRESSED, keyEvent -> {
            // The matching filter sends focus from the close button back to the table, so Tab
            // cycles between just these two controls.
            if (keyEvent.getCode() == KeyCode.TAB) {
                // タブキーのイベントを消費
                keyEvent.consume();
                Platform.runLater(() -> mKarteHistoryTableList.requestFocus());
            }
        });
    }

    /**
     * 診療簿履歴を検索、一覧をテーブルビューに設定します。
     */
    private void searchKarteHistoryAndSetTableView() {
        // 処理中は画面を非活性にする
        setDisable(true);
        // 診療簿履歴取得API呼び出し
        new Thread(new SearchTask()).start();
    }

    /**
     * 診療簿履歴リストのレスポンスデータ配列をテーブル行配列データに変換します。
     * @param karteHistoryBeanList 診療簿履歴のレスポンスデータ配列
     * @param prefixMap 診療簿NOのprefixマップ
     * @return 診療簿履歴リストのテーブル行配列データ
     */
    private ArrayList<KarteHistoryItemBean> convertKarteHistoryItemBeanList(ArrayList<KarteHistoryListResponseBean> karteHistoryBeanList,
            Map<String, String> prefixMap) {
        // Builds one row bean for each response entry, keeping the response order.
        ArrayList<KarteHistoryItemBean> karteHistoryItemList = new ArrayList<>();

        // Row numbers count down from the list size, so the first response entry gets the highest
        // number. With three entries, the rows are numbered 3, 2 and 1. referEvent treats element
        // 0 as the latest entry.
        int rowNo = karteHistoryBeanList.size();
        for (KarteHistoryListResponseBean karteHistoryBean : karteHistoryBeanList) {
            KarteHistoryItemBean bean = new KarteHistoryItemBean();
            bean.setId(karteHistoryBean.getKarteId());
            bean.setEditCount(karteHistoryBean.getEditCount());
            bean.setNo(rowNo);

            //診療簿更新回数が0の場合、診療簿新規作成
            if (karteHistoryBean.getEditCount() == 0) {
                bean.setKarteHistoryStateType(KarteHistoryStateType.CREATED);
            } else {
                //レスポンスの削除フラグが立っている場合、削除
                if (karteHistoryBean.getDeleteFlag() == 1) {
                    bean.setKarteHistoryStateType(KarteHistoryStateType.DELETED);
                } else {
                    //削除フラグ立ってない場合、更新
                    bean.setKarteHistoryStateType(KarteHistoryStateType.UPDATED);
                }
            }
            //更新日時
            String updatedAt = CommonUtil.convertDateToFormattedString(karteHistoryBean.getUpdatedAt(),
                    KikiApplication.Message.getMessage("Common_Timestamp_DayOfTheWeek_Format"));
            bean.setUpdatedAt(updatedAt);

            // 接頭辞が存在しない契約NOが設定された場合、接頭辞は空文字とする。
            String karteNoPrefix = "";
            // A null map or a contract number missing from it leaves the prefix as the empty
            // string set above.
            if (prefixMap != null && prefixMap.containsKey(karteHistoryBean.getContractNo())) {
                karteNoPrefix= prefixMap.get(karteHistoryBean.getContractNo());
            }
            // The hospital cell shows the contract's prefix, not a hospital name.
            bean.setUpdatedHospital(karteNoPrefix);

            //更新者
            bean.setUpdatedByName(karteHistoryBean.getUpdatedByName());

            karteHistoryItemList.add(bean);

            rowNo--;
        }

        return karteHistoryItemList;
    }

    /**
     * 診療簿履歴リストのテーブル行配列データをテーブルビューに設定します。
     */
    private void setKarteHistoryTableView() {
        // A new list replaces whatever rows were shown before, and it gets one wrapper per row
        // bean in list order.
        ObservableList<KarteHistoryTableViewData> karteHistoryTableList = FXCollections.observableArrayList();
        mKarteHistoryTableList.setItems(karteHistoryTableList);
        for (KarteHistoryItemBean bean : mKarteHistoryItemBeanList) {
            KarteHistoryTableViewData tableViewData = new KarteHistoryTableViewData(bean);
            karteHistoryTableList.add(tableViewData);
        }
        mKarteHistoryTableList.setItems(karteHistoryTableList);
    }

    /**
     * テーブルビュー NO列を生成します。
     */
    private void createNoColumn() {
        // PropertyValueFactory reads the property named karteHistoryListBean from each
        // KarteHistoryTableViewData. Every column uses the same factory, so each cell receives the
        // whole row bean, and its cell factory picks the field to show.
        mNoColumn.setCellValueFactory(
                new PropertyValueFactory<>("karteHistoryListBean"));
        mNoColumn.setCellFactory(column -> {
            TableCell<KarteHistoryTableViewData, KarteHistoryItemBean> cell =
                    new TableCell<KarteHistoryTableViewData, KarteHistoryItemBean>() {
                @Override
                public void updateItem(
                        KarteHistoryItemBean item, boolean empty) {
                    // Empty or reused cells receive a null item and must clear their graphic, or
                    // they would keep showing an old row's content.
                    if (item != null) {
                        Label label = new Label(String.valueOf(item.getNo()));
                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
        // Clicking the header sorts this column by row number through compareNoColumn.
        Comparator<KarteHistoryItemBean> comp = (KarteHistoryItemBean source, KarteHistoryItemBean target) ->
                compareNoColumn(source, target);
        mNoColumn.setComparator(comp);
    }

    /** NOasc順
     */
    public int compareNoColumn(KarteHistoryItemBean source, KarteHistoryItemBean target) {
        // Gives 1 when source has the larger number and -1 otherwise; it never gives 0, so equal
        // numbers also give -1. For numbers 3 and 1, res is 2, so the result is 1. Row numbers are
        // small positive values, so the subtraction cannot overflow.
        int res = source.getNo() - target.getNo();
        if (res > 0) {
            return 1;
        } else  {
            return -1;
        }
    }

    /**
     * テーブルビュー 参照ボタン列を生成します。
     */
    private void createReferButtonColumn() {
        // A column of buttons has no value to sort on.
        mReferButtonColumn.setSortable(false);
        mReferButtonColumn.setCellValueFactory(
                new PropertyValueFactory<>("karteHistoryListBean"));
        mReferButtonColumn.setCellFactory(column -> {
            TableCell<KarteHistoryTableViewData, KarteHistoryItemBean> cell =
                    new TableCell<KarteHistoryTableViewData, KarteHistoryItemBean>() {
                @Override
                public void updateItem(KarteHistoryItemBean item, boolean empty) {
                    if (item != null) {
                        // A new button is created on every updateItem call with a non-null item,
                        // and it captures that call's item for its click handler.
                        Button btn = new Button(KikiApplication.Message.getMessage("KarteHistoryList_Button_Reference"));
                        btn.getStyleClass().add("detail-karte-button");
                        btn.setPrefWidth(75);
                        // The handler runs on a mouse click. It writes audit start and end entries
                        // around referEvent, and the end entry records the record id and edit
                        // count of the row.
                        btn.setOnMouseClicked((event) -> {
                            LogUtil.getInstance().AuditLog.info("[START]",
                                    LogUtil.getActionName(mTitle, (Button)event.getSource()));

                            referEvent(item);
                            LogUtil.getInstance().AuditLog.info("[END]",
                                    LogUtil.getActionName(mTitle, (Button)event.getSource()),
                                    "karteId=" + item.getId()+ ",editCount=" + item.getEditCount());
                        });
                        setGraphic(btn);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            // The button is centred in its cell.
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * テーブルビュー 状態列を生成します。
     */
    private void createStateColumn() {
        mStateColumn.setCellValueFactory(
                new PropertyValueFactory<>("karteHistoryListBean"));
        mStateColumn.setCellFactory(column -> {
            TableCell<KarteHistoryTableViewData, KarteHistoryItemBean> cell =
                    new TableCell<KarteHistoryTableViewData, KarteHistoryItemBean>() {
                @Override
                public void updateItem(KarteHistoryItemBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getKarteHistoryStateType().getValue());

                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
        Comparator<KarteHistoryItemBean> comp =
                (KarteHistoryItemBean source, KarteHistoryItemBean target) -> {
                    // Sorts by the declaration order of KarteHistoryStateType, then breaks ties by
                    // row number. For example, two rows with the same state fall back to
                    // compareNoColumn.
                    int res = source.getKarteHistoryStateType().ordinal() - target.getKarteHistoryStateType().ordinal();
                    if (res == 0) {
                        return compareNoColumn(source, target);
                    } else if (res > 0) {
                        return 1;
                    } else  {
                        return -1;
                    }
                };
        mStateColumn.setComparator(comp);
    }

    /**
     * テーブルビュー 更新日時列を生成します。
     */
    private void createUpdatedAtColumn() {
        mUpdatedAtColumn.setCellValueFactory(
                new PropertyValueFactory<>("karteHistoryListBean"));
        mUpdatedAtColumn.setCellFactory(column -> {
            TableCell<KarteHistoryTableViewData, KarteHistoryItemBean> cell =
                    new TableCell<KarteHistoryTableViewData, KarteHistoryItemBean>() {
                @Override
                public void updateItem(KarteHistoryItemBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getUpdatedAt());

                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
        Comparator<KarteHistoryItemBean> comp =
                (KarteHistoryItemBean source, KarteHistoryItemBean target) -> {
                    // Collator.getInstance uses the default locale. Because updatedAt is
                    // preformatted text, the order follows that text, and equal timestamps fall
                    // back to row number.
                    int res = Collator.getInstance().compare(source.getUpdatedAt(), target.getUpdatedAt());
                    if (res == 0) {
                        res = compareNoColumn(source, target);
                    }
                    return res;
                };
        mUpdatedAtColumn.setComparator(comp);
    }

    /**
     * テーブルビュー 更新者列を生成します。
     */
    private void createUpdatedNameByColumn() {
        mUpdatedByNameColumn.setCellValueFactory(
                new PropertyValueFactory<>("karteHistoryListBean"));
        mUpdatedByNameColumn.setCellFactory(column -> {
            TableCell<KarteHistoryTableViewData, KarteHistoryItemBean> cell =
                    new TableCell<KarteHistoryTableViewData, KarteHistoryItemBean>() {
                @Override
                public void updateItem(KarteHistoryItemBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getUpdatedByName());

                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
        Comparator<KarteHistoryItemBean> comp =
                (KarteHistoryItemBean source, KarteHistoryItemBean target) -> {
                    // Names are compared with the default-locale Collator, and identical names are
                    // ordered by row number.
                    int res = Collator.getInstance().compare(source.getUpdatedByName(), target.getUpdatedByName());
                    if (res == 0) {
                        res = compareNoColumn(source, target);
                    }
                    return res;
                };
        mUpdatedByNameColumn.setComparator(comp);
    }

    /**
     * テーブルビュー 更新病院列を生成します。
     */
    private void createUpdatedHospitalColumn() {
        mUpdatedHospitalColumn.setCellValueFactory(
                new PropertyValueFactory<>("karteHistoryListBean"));
        mUpdatedHospitalColumn.setCellFactory(column -> {
            TableCell<KarteHistoryTableViewData, KarteHistoryItemBean> cell =
                    new TableCell<KarteHistoryTableViewData, KarteHistoryItemBean>() {
                @Override
                public void updateItem(KarteHistoryItemBean item, boolean empty) {
                    if (item != null) {
                        Label label = new Label(item.getUpdatedHospital());

                        setGraphic(label);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            // This column uses baseline-left alignment, while the updater column uses centre-left.
            cell.setAlignment(Pos.BASELINE_LEFT);
            return cell;
        });
        Comparator<KarteHistoryItemBean> comp =
                (KarteHistoryItemBean source, KarteHistoryItemBean target) -> {
                    // Prefixes are compared like names. Rows whose contract had no prefix share
                    // the empty string and are ordered among themselves by row number.
                    int res = Collator.getInstance().compare(source.getUpdatedHospital(), target.getUpdatedHospital());
                    if (res == 0) {
                        res = compareNoColumn(source, target);
                    }
                    return res;
                };
        mUpdatedHospitalColumn.setComparator(comp);
    }

    /**
     * 閉じるボタン押下時の処理を定義します。
     * @param event
     */
    public void onClickCloseButton(ActionEvent event) {
        // The window's close request also ends here, because initialize makes it fire this button.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

        // closeDisplay receives this screen's stage name, so only this window is closed; any
        // viewer windows opened from it are separate stages.
        closeDisplay(getStageName());

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
    }

    /**
     * 参照ボタン押下時の処理を定義します。
     * @param item 選択した行のデータ
     */
    private void referEvent(KarteHistoryItemBean item) {
        // 履歴参照権限チェック
        if (!CommonUtil.isKarteHistoryViewerDisp()) {
            // Without history-view permission, an alert opens on the stage named mainStage, and
            // the message template is formatted with the integer 5; nothing is handed over.
            alertDialog("mainStage",
                    String.format(KikiApplication.Message.getMessage("EHR_message_karteHistoryViewerDisp"),
                    Integer.valueOf(5)));
        } else {
            // 使い終わったらnullにリセットする
            // 選択した診療簿ID
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteIdForHistory(item.getId());
            // 診療簿IDに対応する診療簿更新回数
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteEditCountForHistory(item.getEditCount());

            // 選択した行のNo
            KikiApplication.LoginUser.getShiftDisplayBean().setKarteHistoryListNo(item.getNo());

            // 診療簿履歴一覧表示中の患畜情報
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBeanForHistory(mAnimalBean);

            // 診療簿履歴一覧表示中の飼い主情報
            KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBeanForHistory(mKeeperBean);

            // 選択した履歴が最新かどうか
            if (item.getEditCount() == mKarteHistoryItemBeanList.get(0).getEditCount()) {
                // The entry counts as latest when its edit count equals that of element 0, the
                // first response entry. The list cannot be empty here, because the clicked item
                // came from it.
                KikiApplication.LoginUser.getShiftDisplayBean().setIsLatestKarteHistory(true);
            } else {
                KikiApplication.LoginUser.getShiftDisplayBean().setIsLatestKarteHistory(false);
            }

            //診療簿履歴参照画面に遷移
            showKarteHistoryViewer();
        }
    }

    /**
     * 診療簿履歴参照画面を表示します。
     */
    private void showKarteHistoryViewer() {

        // The stage is non-modal, so the list stays usable and several viewers can be open at
        // once.
        Stage newstage =  new Stage();
        newstage.initModality(Modality.NONE);
        newstage.getIcons().add(
                new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

        // The millisecond timestamp makes each viewer's stage name distinct, unless two are opened
        // within the same millisecond.
        String stageName = "KarteHistoryViewer" + new Date().getTime();
        // The stage is registered under that name before the view is shown, so the view can look
        // it up by name.
        KikiApplication.putPrimaryStageMap(stageName, newstage);

        KarteHistoryViewerView view = new KarteHistoryViewerView();
        // The controller passes itself to the viewer along with the new stage name.
        view.showKarteHistoryViewer(this, false, stageName);
    }

    /**
     * 画面初期化時エラーダイアログを表示し閉じます。
     * @param messageId
     */
    private void showInitErrorDialog(String messageId) {
        // A separate dialog stage is used because this screen's own content failed to set up.
        Stage dialogStage = new Stage();
        // Confirming the dialog closes both the dialog and this screen's stage.
        EventHandler<ActionEvent> action = (ActionEvent event) -> {
            dialogStage.close();
            closeDisplay(getStageName());
        };
        DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 一覧取得
     */
    class SearchTask extends Task<Void> {

        @SuppressWarnings("rawtypes")
        @Override
        protected Void call() throws Exception {
            // call runs on the worker thread and touches no UI controls. The record is loaded even
            // if it is flagged deleted, so the history of a deleted record can still be listed.
            KarteModel karteModel= new KarteModel(KikiApplication.getAuthInfo());
            KarteBean karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(mKarteId);

            // API実行
            ArrayList<KarteHistoryListResponseBean> karteBeanList = new ArrayList<>();
            // The API is called with the auth info for the record's target contract, not the
            // logged-in contract.
            KarteHistoryListApiHandler handler = new KarteHistoryListApiHandler(
                    KikiApplication.KikiDao.getTargetAuthInfo(karteBean.getTargetContractNo()),
                    mKarteId);
            JSONObject response = handler.callApi();

            // JSONObjectをKarteHistoryListResponseBeanに変換する
            JSONArray responseKarteHistoryList = (JSONArray)response.get("karteHistoryList");
            if (responseKarteHistoryList != null) {
                Iterator iterator = responseKarteHistoryList.iterator();
                while (iterator.hasNext()) {
                    JSONObject obj = (JSONObject)iterator.next();
                    KarteHistoryListResponseBean responseBean = new KarteHistoryListResponseBean();

                    // CommonUtil copies each JSON object's fields into a fresh response bean, one
                    // bean per array element.
                    CommonUtil.setJsonToBean(obj, responseBean);
                    karteBeanList.add(responseBean);
                }
            }

            // 集約対象顧客の診療簿NOのprefixを取得する。
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // The prefix map is read once per search and applied to every row in the conversion.
            Map<String, String> prefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

            // 診療簿履歴リスト画面表示用のBeanに変換
            mKarteHistoryItemBeanList = convertKarteHistoryItemBeanList(karteBeanList, prefixMap);

            return null;
        }

        /**
         * Task runs succeeded on the FX thread, so updating the table here is allowed.
         */
        @Override
        protected void succeeded() {
            // 描画解除
            setDisable(false);
            // テーブルビューに診療簿履歴リスト一覧を設定
            setKarteHistoryTableView();
        }

        @Override
        protected void failed() {
            // 描画解除
            setDisable(false);
            // Any exception from call, whether from the record load, the API or the conversion,
            // arrives here. It is logged, and an alert opens on this screen, which stays open with
            // an empty table.
            Throwable e = getException();
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailTakingMedicalRecord"), e.getMessage(), e);
            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalRecord"));
        }
    }

    /**
     * 画面全体を非活性にします。
     * 非活性にすると画面をクリックできなくなり、進捗バーを表示して処理中であることを示します。
     * @param disable trueの場合、非活性にします。
     */
    private void setDisable(boolean disable) {

        // Disabling the top pane blocks all input on the screen. succeeded and failed both call
        // this with false, so the pane is re-enabled and the progress indicator removed whatever
        // the outcome.
        mTopPane.setDisable(disable);

        if (disable) {
            showProgress(mTopPane, getStageName());
        } else {
            removeProgress(mTopPane);
        }
    }
}
