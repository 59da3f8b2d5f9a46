/*
 * Shows one animal's external examinations as a sortable table on a tab of the animal information
 * screen, and opens the detail or history screens from it. initialize takes the parent screen
 * controller and the animal bean from the shared display bean on the login user. It then sets the
 * factories for every column and loads rows from ExtExaminationModel using the parent's animal id.
 * Last, it disables the history button when no rows came back and installs the Tab-key filter.
 * Every column's cell value is the whole ExtExaminationListBean of the row, so each cell factory
 * picks the field to show and each comparator orders whole beans. Both navigation paths first
 * write their selection into the shared display bean and then open the next view.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExtExaminationListBean;
import com.belnonex.jp.kiki.bean.ExtExaminationListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.ExtExaminationDetailView;
import com.belnonex.jp.kiki.view.ExtExaminationResultHistoryView;

import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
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
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class AnimalInfoReferTabExtExaminationController extends KikiBaseController implements Initializable {

    /**
     * Read from the shared display bean during initialize and written back unchanged when the
     * history button is clicked.
     */
    private AnimalBean mAnimalBean; //個体

    /**
     * Disabled in initialize when the table has no rows; no code here enables it again, because
     * the list is loaded only once.
     */
    @FXML
    private EnterKeyEnableButton mExtExaminationHistoryButton;

    @FXML
    protected TableView<ExtExaminationListTableViewData> mList;

    /**
     * Like every column below, this one carries the whole row bean rather than one field, so the
     * cell factory and comparator can reach any field of the row.
     */
    @FXML
    private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mButtonColumn;

    @FXML
    private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mReportDateColumn;

    @FXML
    private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mSamplingDateColumn;

    @FXML
    private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mExaminationAgeColumn;

    @FXML
    private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mExaminationNameColumn;

    @FXML
    private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mCompanyColumn;

    @FXML
    private TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> mEnforcementHospitalColumn;

    // 個体情報照会の情報取得のために使用
    private AnimalInfoReferController mAnimalInfoReferController = null;

    /**
     * Message key whose text becomes the label of each row's detail button.
     */
    private static final String ANIMALINFOREFER_LABEL_TAB8_DETAILCOLUMN = "AnimalInfoRefer_Label_Tab8_DetailColumn";

    /**
     * 初期化処理
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Any exception during setup lands in the catch block, which logs it and shows an error
        // dialog through the parent controller instead of propagating.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // Base controller setup runs first; the parent controller is read only after it.
            super.initialize(location, resources);

            // 個体情報照会画面情報保持のためのオブジェクト
            mAnimalInfoReferController = (AnimalInfoReferController) getParentController();

            // 画面間共通情報を保持するためのシングルトンオブジェクトの個体Bean を取得
            this.mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

            //Table の初期化処理、Column の初期化処理、表示処理を行う。
            initTable();

            //外部検査 リスト構成設定処理
            setExaminationList();
            //リストが空の場合は、外部検査履歴ボタンの無効化を行う。
            if (mList.getItems().size() == 0) {
                // Rows come only from setExaminationList just above, so an empty table here means
                // the model returned no examinations for this animal.
                mExtExaminationHistoryButton.setDisable(true);
            }

            //Focus 設定、及び設定フィルター設定
            setFocusComponent();

        } catch (Exception e) {
            // 画面表示処理に失敗した場合、エラーメッセージを表示する。
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // The return inside catch still runs the finally block, so the end-of-initialize log
            // line is written on both success and failure.
            mAnimalInfoReferController.showErrorDialog("Error_FailDispScreen", e);
            return;
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

    }

    /**
     * 外部検査履歴ボタンのイベントメソッド。<br>
     * ・クリックイベント<br>
     * 　外部検査履歴ボタンが選択された際に呼ばれ画面遷移処理を行う。<br>
     */
    public void onClickExtExaminationHistoryButton(ActionEvent event) {
        // Start and end audit entries bracket the navigation; the action name is built from the
        // parent screen title and this button.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mAnimalInfoReferController.mTitle, mExtExaminationHistoryButton));

        // 画面間共通情報を保持するためのシングルトンオブジェクトの個体Bean に引き継ぐ。
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

        // 外部検査結果歴画面に遷移
        ExtExaminationResultHistoryView extExaminationResultHistoryView = new ExtExaminationResultHistoryView();
        // The END audit entry is written only after show returns.
        extExaminationResultHistoryView.show();

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mAnimalInfoReferController.mTitle, mExtExaminationHistoryButton));
    }

    /**
     * TableViewの初期化処理。<br>
     * TableViewに表示するデータの無い場合の設定を行う。 テーブルのデフォルト行高を指定変更ための設定を行う。
     */
    private void initTable() {

        // リストがない（最初の読込時、0件検索時）場合のメッセージを作成
        mList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList"))); // リストがない場合のメッセージ設定の下準備

        // 行高変更（34.8）
        setTableViewFixedCellSizeExpectJava8(mList, 34.8);

        // Cell and value factories are all set here, before setExaminationList supplies items, so
        // rows render through them from the start.
        createButtonColumn();
        createReportDateColumn();
        createSamplingDateColumn();
        createExaminationAgeColumn();
        createExaminationNameColumn();
        createCompanyColumn();

        // Outside the centralized customer group, the hospital column is hidden and its width goes
        // to the name column; for example, preferred widths of 200 for name and 120 for hospital
        // become a visible name column of 320.
        if (!CommonUtil.isCentralizedCustomerGroup()) {
            // 集中管理顧客グループ以外の場合、実施病院の列を非表示にし、その幅を検査名称の列に加える。
            double enforcementHospitalColumnWidth = mEnforcementHospitalColumn.getPrefWidth();
            double examinationClassColumnWidth = mExaminationNameColumn.getPrefWidth();
            mEnforcementHospitalColumn.setVisible(false);
            mExaminationNameColumn.setPrefWidth(examinationClassColumnWidth + enforcementHospitalColumnWidth);
        }

        // Runs whether or not the column was hidden above, so the hidden column still gets its
        // factories and comparator.
        createEnforcementHospitalColumn();
    }

    /**
     * 外部検査情報一覧を表示する。<br>
     *
     * @throws Exception
     */
    private void setExaminationList() throws Exception {

        // 外部検査モデル生成
        ExtExaminationModel extExaminationModel = new ExtExaminationModel();

        // 外部検査情報表示一覧を取得する。
        ArrayList<ExtExaminationListBean> list = extExaminationModel
                .getExtExaminationDisplayListByAnimalId(mAnimalInfoReferController.getAnimalId());

        //表示データの設定
        ObservableList<ExtExaminationListTableViewData> tableList = FXCollections.observableArrayList();
        // Each bean is wrapped in one row object in the model's order; that order stays on screen
        // until the user clicks a column header to sort.
        for (ExtExaminationListBean bean : list) {
            ExtExaminationListTableViewData tableViewData = new ExtExaminationListTableViewData(bean);
            tableList.add(tableViewData);
        }
        // Replaces the table's items, and the empty-list check in initialize reads the size of
        // this list.
        mList.setItems(tableList);
    }

    /**
     * 外部検査情報のボタン列<br>
     * ・外部検査一覧Beanを項目値として設定する。<br>
     */
    private void createButtonColumn() {

        // PropertyValueFactory looks up a property named extExaminationListBean on each row object
        // by JavaFX naming convention and uses the bean it returns as the cell value.
        mButtonColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationListTableViewData, ExtExaminationListBean>("extExaminationListBean"));
        mButtonColumn.setCellFactory(
                new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>, TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

            @Override
            public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
                    TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {
                // Cells are reused while the table scrolls, so updateItem must rebuild or clear
                // the graphic on every call.
                TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell = new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {
                    @Override
                    public void updateItem(ExtExaminationListBean item, boolean empty) {
                        // A null item means the cell sits on an empty row; its graphic is cleared
                        // so a reused cell does not keep a button from an earlier row.
                        if (item != null) {
                            // A new button is built on every update, so its click handler always
                            // captures the bean currently shown in the cell.
                            Button btn = new Button(KikiApplication.Message.getMessage(ANIMALINFOREFER_LABEL_TAB8_DETAILCOLUMN));
                            btn.setOnMouseClicked(new EventHandler<Event>() {

                                @Override
                                public void handle(Event event) {
                                    // The audit entry records which examination was opened, using
                                    // the id of the captured row bean.
                                    LogUtil.getInstance().AuditLog.info("[START]",
                                            LogUtil.getActionName(mAnimalInfoReferController.mTitle, (Button) event.getSource()), "extExaminationId=" + item.getExamId());

                                    // 画面間共通情報を保持するためのシングルトンオブジェクトに引き継ぐ。
                                    // ・区分
                                    KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationKbn(item.getExamKbn());
                                    // ・外部検査ID
                                    KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId(item.getExamId());
                                    // The kind, id and non-tying flag are all stored in the shared
                                    // display bean before the detail view is created and shown
                                    // below.
                                    KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationNonTyingFlag(item.getNonTyingFlag());

                                    // Only the three selection values above are passed on; the
                                    // detail view is created with no arguments.
                                    ExtExaminationDetailView extExaminationDetailView = new ExtExaminationDetailView();
                                    extExaminationDetailView.showExtExaminationDetailMain();

                                    LogUtil.getInstance().AuditLog.info("[END]",
                                            LogUtil.getActionName(mAnimalInfoReferController.mTitle, (Button) event.getSource()), "extExaminationId=" + item.getExamId());
                                }

                            });
                            //ボタンの幅を設定する。
                            btn.setPrefWidth(75.0);
                            // Fixed width and style class give each row the same detail button
                            // appearance.
                            btn.getStyleClass().add("detail-karte-button");
                            setGraphic(btn);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // Cell styling and alignment are set once, when the cell is created, not on each
                // update.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

    /**
     * 成績記録日の列を作成する。<br>
     */
    private void createReportDateColumn() {

        mReportDateColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationListTableViewData, ExtExaminationListBean>("extExaminationListBean"));
        mReportDateColumn.setCellFactory(
                new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>, TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

            @Override
            public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
                    TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {
                TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell = new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {
                    @Override
                    public void updateItem(ExtExaminationListBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(item.getReportDateDisplay());
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });

        // 成績記録日でソートする。
        mReportDateColumn.setComparator(new Comparator<ExtExaminationListBean>() {

            // Sorts by report date and uses sampling date only to break ties. For example, two
            // rows with the same report date, sampled on the 3rd and on the 1st, are ordered with
            // the 1st first when sorting ascending.
            @Override
            public int compare(ExtExaminationListBean o1, ExtExaminationListBean o2) {
                int ret;

                // 第1キー 成績記録日
                ret = compareReportDate(o1, o2);

                // 第2キー 採材日
                if (ret == 0) {
                    ret = compareSamplingDate(o1, o2);
                }

                return ret;
            }

        });

    }

    /**
     * 成績記録日で比較する。<br>
     */
    private int compareReportDate(ExtExaminationListBean o1, ExtExaminationListBean o2) {
        // Uses the natural order of the report date values. Both beans must return a non-null
        // report date, because calling compareTo on a null receiver throws.
        return o1.getReportDate().compareTo(o2.getReportDate());
    }

    /**
     * 採材日で比較する。<br>
     */
    private int compareSamplingDate(ExtExaminationListBean o1, ExtExaminationListBean o2) {
        // Same rule as compareReportDate, applied to the sampling date; both values must be
        // non-null.
        return o1.getSamplingDate().compareTo(o2.getSamplingDate());
    }

    /** 検査名称で比較する。<br> */
    private int compareExamName(ExtExaminationListBean o1, ExtExaminationListBean o2) {
        // Collator.getInstance() returns a collator for the default locale, so names are ordered
        // by locale-sensitive text rules rather than raw character codes.
        return Collator.getInstance().compare(o1.getExamName(), o2.getExamName());
    }

    /** 実施病院で比較する。<br> */
    private int compareEnforcementHospital(ExtExaminationListBean o1, ExtExaminationListBean o2) {
        // Hospital names are compared with the same default-locale collator as the examination
        // names.
        return Collator.getInstance().compare(o1.getEnforcementHospital(), o2.getEnforcementHospital());
    }

    /**
     * 採材日の列を作成する。<br>
     */
    private void createSamplingDateColumn() {

        mSamplingDateColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationListTableViewData, ExtExaminationListBean>("extExaminationListBean"));
        mSamplingDateColumn.setCellFactory(
                new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>, TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

            @Override
            public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
                    TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {
                TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell = new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {
                    @Override
                    public void updateItem(ExtExaminationListBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(item.getSamplingDateDisplay());
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });

        // 採材日でソートする。
        mSamplingDateColumn.setComparator(new Comparator<ExtExaminationListBean>() {

            // The mirror of the report date column: sampling date decides first and report date
            // breaks ties.
            @Override
            public int compare(ExtExaminationListBean o1, ExtExaminationListBean o2) {
                int ret;

                // 第1キー 採材日
                ret = compareSamplingDate(o1, o2);

                // 第2キー 成績記録日
                if (ret == 0) {
                    ret = compareReportDate(o1, o2);
                }

                return ret;
            }

        });

    }

    /**
     * 検査時月齢の列を作成する。<br>
     */
    private void createExaminationAgeColumn() {

        // No comparator is set for this column, so sorting it falls back to the column's default
        // comparator applied to the row beans.
        mExaminationAgeColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationListTableViewData, ExtExaminationListBean>("extExaminationListBean"));
        mExaminationAgeColumn.setCellFactory(
                new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>, TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

            @Override
            public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
                    TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {
                TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell = new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {
                    @Override
                    public void updateItem(ExtExaminationListBean item, boolean empty) {
                        if (item != null) {
                            // The age is shown as the string the bean returns, with no formatting
                            // here.
                            Label label = new Label(item.getExaminationAge());
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });

    }

    /**
     * 検査名称の列を作成する。<br>
     */
    private void createExaminationNameColumn() {

        mExaminationNameColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationListTableViewData, ExtExaminationListBean>("extExaminationListBean"));
        mExaminationNameColumn.setCellFactory(
                new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>, TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

            @Override
            public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
                    TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {
                TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell = new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {
                    @Override
                    public void updateItem(ExtExaminationListBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(item.getExamName());
                            // The tooltip repeats the full name so it can still be read when a
                            // narrow column cuts the label short.
                            Tooltip tooltip = new Tooltip(item.getExamName());
                            label.setTooltip(tooltip);
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });

        // 検査名称でソートする。
        mExaminationNameColumn.setComparator(new Comparator<ExtExaminationListBean>() {

            // Orders by name first, then newest report date, then newest sampling date.
            @Override
            public int compare(ExtExaminationListBean o1, ExtExaminationListBean o2) {
                int ret;

                // 第1キー 検査名称（昇順）
                ret = compareExamName(o1, o2);

                // 第2キー 成績記録日（降順）
                if (ret == 0) {
                    // Multiplying by -1 reverses the date order so that, within one name, later
                    // reports come first. For example, if A's report date is before B's,
                    // compareReportDate returns a negative number, the product is positive, and B
                    // is placed before A. When the user sorts the column descending, the table
                    // reverses the whole comparator, so these tie-breaks flip as well.
                    ret = compareReportDate(o1, o2) * -1;
                }

                // 第3キー 採材日（降順）
                if (ret == 0) {
                    // Same reversal for the sampling date; it is reached only when both name and
                    // report date are equal.
                    ret = compareSamplingDate(o1, o2) * -1;
                }

                return ret;
            }

        });

    }

    /**
     * 調査会社の列を作成する。<br>
     */
    private void createCompanyColumn() {

        mCompanyColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationListTableViewData, ExtExaminationListBean>("extExaminationListBean"));
        mCompanyColumn.setCellFactory(
                new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>, TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

            @Override
            public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
                    TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {
                TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell = new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {
                    @Override
                    public void updateItem(ExtExaminationListBean item, boolean empty) {
                        if (item != null) {
                            // The company column gets no comparator, so its sort order also comes
                            // from the column default.
                            Label label = new Label(item.getCompany());
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });

    }

    /**
     * 実施病院の列を作成する。<br>
     */
    private void createEnforcementHospitalColumn() {

        mEnforcementHospitalColumn.setCellValueFactory(new PropertyValueFactory<ExtExaminationListTableViewData, ExtExaminationListBean>("extExaminationListBean"));
        mEnforcementHospitalColumn.setCellFactory(
                new Callback<TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean>, TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>>() {

            @Override
            public TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> call(
                    TableColumn<ExtExaminationListTableViewData, ExtExaminationListBean> param) {
                TableCell<ExtExaminationListTableViewData, ExtExaminationListBean> cell = new TableCell<ExtExaminationListTableViewData, ExtExaminationListBean>() {
                    @Override
                    public void updateItem(ExtExaminationListBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(item.getEnforcementHospital());
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });

        // 実施病院でソートする。
        mEnforcementHospitalColumn.setComparator(new Comparator<ExtExaminationListBean>() {

            // Sorts by hospital name with the collator, then by report date and then sampling
            // date, both reversed. This is the same tie-break pattern as the name column.
            @Override
            public int compare(ExtExaminationListBean o1, ExtExaminationListBean o2) {
                int ret;

                // 第1キー 実施病院（昇順）
                ret = compareEnforcementHospital(o1, o2);

                // 第2キー 成績記録日（降順）
                if (ret == 0) {
                    ret = compareReportDate(o1, o2) * -1;
                }

                // 第3キー 採材日（降順）
                if (ret == 0) {
                    ret = compareSamplingDate(o1, o2) * -1;
                }

                return ret;
            }

        });

    }

    /**
     * 外部検査一覧でTabキー押下時のフォーカス移動先を設定するメソッド。
     */
    private void setFocusComponent() {
        // TableViewに対してTabキー（Shiftなし）押下時の処理を設定する。
        mList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // An event filter on the table receives the key press before the table's own handlers
            // do.
            @Override
            public void handle(KeyEvent keyEvent) {
                // Only a plain Tab is taken over; Shift+Tab is left to the default focus
                // traversal.
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    // Consuming the event stops the table's default Tab handling, so focus moves
                    // only where the code below sends it.
                    keyEvent.consume();
                    // The focus request is deferred with runLater until the current key event has
                    // finished processing.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // 結果ボタンがdisableでない且つvisibleである場合はフォーカスを移す。
                            if (!mAnimalInfoReferController.getMResultButton().isDisable() && mAnimalInfoReferController.getMResultButton().isVisible()) {
                                mAnimalInfoReferController.getMResultButton().requestFocus();
                            // それ以外で各種証明書ボタンがdisableでなく且つvisibleの場合はフォーカスを移す。
                            } else if (!mAnimalInfoReferController.getMVariousCertificationButton().isDisable() && mAnimalInfoReferController.getMVariousCertificationButton().isVisible()) {
                                mAnimalInfoReferController.getMVariousCertificationButton().requestFocus();
                            }

                        }
                    });
                }
            }
        });
    }

}
