/*
 * Shows one animal's preventive history records as a table, with a header naming the karte number,
 * keeper, animal and species, and an edit button on each row. initialize fills the header, loads
 * the karte-number prefix map and the animal's records, then builds the table and the Tab focus
 * filters. A failure at any step logs the error and shows a dialog whose confirm returns to the
 * preventive history list screen. Each table build reloads the master label history first, because
 * the two medicine-name columns fall back to it when a record has no stored label. The edit button
 * writes the record's id into the shift display bean shared through the login user, then opens the
 * edit view. updateFleaHistoryList repeats the load-and-build steps to refresh the rows.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FleaDetailHistoryListTableViewData;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.PreventHistoryListView;
import com.belnonex.jp.kiki.view.PreventInfoFleaRegistView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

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
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * ノミダニの詳細履歴
 *
 */
public class PreventFleaHistoryController extends KikiBaseController implements Initializable {

    /** 修正ボタンのサイズ(幅) */
    private static final int BUTTON_WIDTH = 75;

    /** カルテNO. */
    @FXML
    private Label mKarteNo;

    /** 飼い主 */
    @FXML
    private Label mKeeperName;

    /** 動物 */
    @FXML
    private Label mAnimalName;

    /** 動物種 */
    @FXML
    private Label mSpecies;

    /** ノミダニの履歴リスト */
    @FXML
    protected TableView<FleaDetailHistoryListTableViewData> mFleaHistoryList;

    /** ボタンカラム */
    @FXML
    private TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> mEditButtonColumn;

    /** 処方日カラム */
    @FXML
    private TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> mMedicationDateColumn;

    /** 予防薬（1種類目）カラム */
    @FXML
    private TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> mPoison1Column;

    /** 予防薬（2種類目）カラム */
    @FXML
    private TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> mPoison2Column;

    /** 効果カラム */
    @FXML
    private TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> mDrugEffectColumn;

    /** 実施病院カラム */
    @FXML
    private TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> mEnforcementHospitalColumn;

    /** 戻る */
    @FXML
    private EnterKeyEnableButton mReturnButton;

    /** ノミダニのリスト */
    private List<PreventiveBean> mFleaList;

    /** 施術コード別マスタ医療サービス項目ラベルマップ */
    private Map<String, List<MasterLabelHistoryBean>> mMedicalServiceItemLabelHistory;

    /** カルテNo.prefixマップ */
    private Map<String, String> mKarteNoPrefixMap;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Every step below can throw. The catch logs, shows the error dialog and returns, leaving
        // any partly built screen behind a dialog whose confirm navigates away.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // The superclass setup runs first. initHeader then uses mTitle, a field this class
            // does not declare, as its format template.
            super.initialize(location, resources);

            initHeader();
            // カルテNo.prefixMapを生成しておく
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // Must be loaded before setFleaTableView, because the hospital column's cells read
            // this map when they render.
            mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
            // createFleaList must precede setFleaTableView, which iterates mFleaList to build the
            // rows.
            createFleaList();
            setFleaTableView();
            // The focus filters are added only here and not in updateFleaHistoryList, so reloading
            // never stacks duplicate handlers.
            setFocusComponent();

        } catch(Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
            return;
        } finally {
            // Logged whether initialization succeeded or failed.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    // ノミダニの履歴取得
    private void createFleaList() throws Exception {
        PreventiveModel model = new PreventiveModel();
        // The animal id comes from the shift display bean held by the login user, the same shared
        // bean the edit button later writes to.
        String animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getId();

        int targetYear = KikiApplication.LoginUser.getShiftDisplayBean().getPreventHistoryTargetYear();
        // A value of -1 marks no year chosen. With a year, only that year's records are fetched;
        // otherwise the overload without a year is used. Both calls pass the same category code
        // and false flag.
        if(targetYear != -1) {
            mFleaList = model.getPreventiveListSpecificYear(targetYear, animalId, "030", false);
        } else {
            mFleaList = model.getPreventiveListSpecificYear(animalId, "030", false);
        }
    }

    // ヘッダー情報設定
    private void initHeader() throws Exception {
        // 年度
        int targetYear = KikiApplication.LoginUser.getShiftDisplayBean().getPreventHistoryTargetYear();
        // mTitle's current text serves as a format template with one placeholder. Because setText
        // overwrites that template, this method runs once, from initialize only.
        String title = "";
        if(targetYear != -1) {
            // The year number is turned into a string and the Common_Year message is appended
            // before it fills the template's placeholder.
            title = String.format(mTitle.getText(), String.valueOf(KikiApplication.LoginUser.getShiftDisplayBean().getPreventHistoryTargetYear()) + KikiApplication.Message.getMessage("Common_Year"));
        } else {
            // With no year selected, the placeholder gets the same no-selection label that the
            // date column shows for a missing prescription date.
            title = String.format(mTitle.getText(), KikiApplication.Message.getMessage("Preventive_Year_NoSelectLabel"));
        }
        mTitle.setText(title);

        // カルテNo.
        mKarteNo.setText(CommonUtil.getKarteNo(
            KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getKarteNoFirst(),
            KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getKarteNoSecond(),
            KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getTargetContractNo()));
        // 飼い主
        String keeperName = CommonUtil.strJoinSpace(
            KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getFamilyName(),
            KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getFirstName());
        // The same joined text becomes both the tooltip and the label text.
        CommonUtil.setToolTip(mKeeperName, keeperName);
        mKeeperName.setText(keeperName);

        // 動物
        String animalName = CommonUtil.strJoinSpace(
            KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean().getFamilyName(),
            KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getFirstName());
        // Joins the keeper's family name with the animal's first name, which are read from two
        // different beans.
        CommonUtil.setToolTip(mAnimalName, animalName);
        mAnimalName.setText(animalName);

        // 動物種
        mSpecies.setText(MasterModel.getMasterLabel(
            "species",
            KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getTargetContractNo(),
            KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getSpecies()));
    }

    // ノミダニ履歴再読み込み
    protected void updateFleaHistoryList() {
        // Reload path: refreshes mFleaList and rebuilds the master label map, the column factories
        // and the rows. The prefix map, header and focus filters stay as initialize left them. A
        // failure here shows the same dialog, which leads back to the previous screen.
        try {
            createFleaList();
            setFleaTableView();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
        }
    }

    // ノミダニテーブルビュー設定
    private void setFleaTableView() throws Exception {
        // Master labels are reloaded before the columns and rows are set, so the name columns
        // resolve against the latest load.
        initFleaData();
        // Cell factories are reinstalled on every call. Each setCellFactory replaces the previous
        // factory rather than adding another.
        initFleaTableView();

        ObservableList<FleaDetailHistoryListTableViewData> fleaHistoryList = FXCollections.observableArrayList();
        // Each bean is wrapped one to one, keeping the order the model returned. An empty list
        // leaves only the placeholder text visible.
        for(PreventiveBean data : mFleaList) {
            FleaDetailHistoryListTableViewData tableViewData = new FleaDetailHistoryListTableViewData(data);
            fleaHistoryList.add(tableViewData);
        }
        // Replacing the whole item list makes the table render its visible cells again through the
        // factories above.
        mFleaHistoryList.setItems(fleaHistoryList);
    }

    /**
     *  ノミダニテーブルビューの初期化
     */
    private void initFleaTableView() {
        mFleaHistoryList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // Fixed row height passed to the inherited helper.
        setTableViewFixedCellSizeExpectJava8(mFleaHistoryList, 34.8);

        createEditButtonColumn(mEditButtonColumn);
        createMedicationDateColumn(mMedicationDateColumn);
        createFleaIndex1NameColumn(mPoison1Column);
        createFleaIndex2NameColumn(mPoison2Column);
        createEffectColumn(mDrugEffectColumn);
        // 実施病院カラムは集約顧客以外の場合には非表示
        if(!CommonUtil.isCentralizedCustomerGroup()) {
            // The column is hidden, not removed, and its factory is never installed for
            // non-centralized groups.
            mEnforcementHospitalColumn.setVisible(false);
        } else {
            // Only centralized groups get the hospital factory, which reads mKarteNoPrefixMap.
            createFilariaEnforcementHospitalColumn();
        }
    }

    //ボタンカラム
    private void createEditButtonColumn(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> column) {
        column.setSortable(false);
        // Every column reads the same preventiveBean property of the row, so each cell receives
        // the whole record and picks the field it needs.
        column.setCellValueFactory(new PropertyValueFactory<> ("preventiveBean"));
        column.setCellFactory(new Callback<TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>>(){
            @Override
            public TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> param) {
                TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        // Cells are reused while scrolling, and empty rows arrive with a null
                        // item. The graphic must then be cleared, or a stale button would stay on
                        // a blank row.
                        if (item != null) {
                            // A new button is built on each update, and its handler captures this
                            // item, so the button acts on the record currently shown in its cell.
                            Button btn = new Button(KikiApplication.Message.getMessage("Common_Button_Correction"));
                            btn.getStyleClass().add("detail-karte-button");
                            btn.setPrefWidth(BUTTON_WIDTH);
                            // ビューアはボタンを押せないようにする
                            if(KikiApplication.LoginUser.getRole() == 11990003) {
                                // A disabled button receives no mouse events, so the handler below
                                // never runs for this role.
                                btn.setDisable(true);
                            }
                            btn.setOnMouseClicked(new EventHandler<Event> () {
                                @Override
                                public void handle(Event event) {
                                    // START and END audit entries bracket the navigation. They are
                                    // named from the title and the clicked button.
                                    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
                                    // 予防情報IDをセット
                                    KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId(item.getId(), item.getTargetContractNo());
                                    // ノミダニ登録画面へ遷移
                                    PreventInfoFleaRegistView view = new PreventInfoFleaRegistView();
                                    // The id and contract number must be stored on the shared bean
                                    // before this call, because the edit view receives only this
                                    // controller.
                                    view.showFleaEdit((KikiBaseController)PreventFleaHistoryController.this);
                                    // The END entry also records the edited record's animal id.
                                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()), "animalId=" + item.getAnimalId());
                                }
                            });
                            setGraphic(btn);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // Styling and alignment are set once per created cell, not on each update.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

    //処方日カラム
    private void createMedicationDateColumn(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> column) {
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(new Callback<TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>>(){
            @Override
            public TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> param) {
                TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            String actionDateFmt = "";
                            if(item.getPrescriptionDate() != null) {
                                // A new formatter is made on each cell update, using the date
                                // pattern and locale taken from the message resources.
                                actionDateFmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale()).format(item.getPrescriptionDate());
                            } else {
                                // A missing prescription date shows the no-selection label instead
                                // of an empty cell.
                                actionDateFmt = KikiApplication.Message.getMessage("Preventive_Year_NoSelectLabel");
                            }
                            Label label = new Label(actionDateFmt);
                            label.getStyleClass().add("text-16");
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

    //予防薬（1種類目）カラム
    private void createFleaIndex1NameColumn(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> column) {
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(new Callback<TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>>(){
            @Override
            public TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> param) {
                TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            // Uses the record's stored label or, failing that, the master label
                            // history. The result can be an empty string when nothing matches.
                            String name = getFleaMedicineName1FromMasterLabelHistoryMap(item);
                            // The tooltip repeats the name, so text cut off by the column width
                            // can still be read.
                            Tooltip tooltip = new Tooltip(name);
                            Label label = new Label(name);
                            label.setTooltip(tooltip);
                            label.getStyleClass().add("text-16");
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

    //予防薬（2種類目）カラム
    private void createFleaIndex2NameColumn(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> column) {
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(new Callback<TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>>(){
            @Override
            public TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> param) {
                TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            // Same as the first-medicine column, but resolved from the second
                            // index and label.
                            String name = getFleaMedicineName2FromMasterLabelHistoryMap(item);
                            Tooltip tooltip = new Tooltip(name);
                            Label label = new Label(name);
                            label.setTooltip(tooltip);
                            label.getStyleClass().add("text-16");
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

    //効果カラム
    private void createEffectColumn(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> column) {
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(new Callback<TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>>(){
            @Override
            public TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> param) {
                TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            // The text is the display value of the record's first efficacy code.
                            Label label = new Label(PreventiveModel.getEfficacyValue(item.getEfficacy1()));
                            // Efficacy code "0" is drawn in red; all other codes keep the default
                            // text colour.
                            if(item.getEfficacy1().equals(String.valueOf(0))) {
                                label.setStyle("-fx-text-fill: #FF0000");
                            }
                            label.getStyleClass().add("text-16");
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

    // 実施病院カラム
    private void createFilariaEnforcementHospitalColumn() {
        mEnforcementHospitalColumn.setSortable(false);
        mEnforcementHospitalColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        mEnforcementHospitalColumn.setCellFactory(new Callback<TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean>, TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>>(){
            @Override
            public TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> call(TableColumn<FleaDetailHistoryListTableViewData, PreventiveBean> param) {
                TableCell<FleaDetailHistoryListTableViewData, PreventiveBean> cell = new TableCell<FleaDetailHistoryListTableViewData, PreventiveBean>(){
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        // Empty rows clear the graphic and return before the map lookup.
                        if(item == null) {
                            setGraphic(null);
                            return;
                        }
                        // Looks up the prefix for the record's contract number. A contract number
                        // missing from the map gives null text, which the label shows as blank.
                        Label label = new Label(mKarteNoPrefixMap.get(item.getTargetContractNo()));
                        setGraphic(label);
                    }
                };
                cell.getStyleClass().add("listitem");
                // This column uses BASELINE_LEFT, while the other text columns use CENTER_LEFT.
                cell.setAlignment(Pos.BASELINE_LEFT);
                return cell;
            }
        });
    }

    // ノミダニ名称取得用のマスタラベル履歴を準備
    private void initFleaData() throws Exception {
        // Loads every medicalServiceItem label-history row and groups the rows by target contract
        // number. For example, rows for contracts A, A and B give A with two rows and B with one.
        // If the load throws, the field keeps its previous value (null on the first load) and the
        // exception goes to the caller.
        MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
        // 施術コード別マスタ医療サービス項目のラベル名を履歴に対応した形で取得
        ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel.getMasterLabelHistoryByCategory("medicalServiceItem");
        // 施術コード単位でラベル名履歴のリストのマップを生成する
        mMedicalServiceItemLabelHistory = masterLabelHistoryList.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));
    }

    /**
     * 戻るボタン押下時の処理
     * @param event アクションイベント
     */
    @FXML
    private void onClickReturnButton(ActionEvent event) {
        // Audit entries bracket the return navigation.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        backPreDisp();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    // 前の画面に戻る
    private void backPreDisp() {
        // Opens the preventive history list screen. Both the return button and the error dialog's
        // confirm end up here.
        PreventHistoryListView view = new PreventHistoryListView();
        view.showPreventHistoryList();
    }

    // エラーダイアログ
    private void showErrorDialog(String messageId) {
        // A fresh stage is made for each dialog. Its handler closes the dialog and then navigates
        // back, so any error on this screen ends on the previous one.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        // ダイアログ確定時の処理
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // 前の画面へ戻る
                backPreDisp();
            }
        };
        // The dialog is shown against the stage named mainStage, with the message looked up from
        // the given id.
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
    }

    // マスター項目ラベル（薬品1種類目）取得
    private String getFleaMedicineName1FromMasterLabelHistoryMap(PreventiveBean preventiveBean) {
        // A label stored on the record takes priority, and the master lookup runs only when that
        // label is empty.
        String indexCustomerLabel1 = preventiveBean.getIndexCustomerLabel1();
        // 施術項目名ラベルが存在しない場合
        if(CommonUtil.strIsEmpty(indexCustomerLabel1)) {
            // Null when initFleaData has never completed.
            if(mMedicalServiceItemLabelHistory == null) {
                // マスタ関連が例外発生で解析できない場合には空文字列を返す
                return "";
            }
            // Master rows are narrowed to the record's contract number before the item id is
            // matched.
            List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = mMedicalServiceItemLabelHistory.get(preventiveBean.getTargetContractNo());
            if(masterLabelHistoryListByTargetContractNo == null) {
                return "";
            }
            // The first row whose item id equals the record's index1 value wins. For example, a
            // record with contract X and index1 5 gets the customer display label of the first X
            // row with item id 5.
            MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryListByTargetContractNo
                    .stream().filter(bean -> bean.getItemId() == preventiveBean.getIndex1Integer())
                    .findFirst().orElse(null);
            if(masterLabelHistoryBean != null) {
                return masterLabelHistoryBean.getLabelCustomerDisplay();
            }
        }
        // Reached either with a stored label or when no master row matched; in the second case the
        // empty stored value is returned.
        return indexCustomerLabel1;
    }

    // マスター項目ラベル（薬品2種類目）取得
    private String getFleaMedicineName2FromMasterLabelHistoryMap(PreventiveBean preventiveBean) {
        // Mirrors the first-medicine lookup, using label2 and index2.
        String indexCustomerLabel2 = preventiveBean.getIndexCustomerLabel2();
        // 施術項目名ラベルが存在しない場合
        if(CommonUtil.strIsEmpty(indexCustomerLabel2)) {
            if(mMedicalServiceItemLabelHistory == null) {
                // マスタ関連が例外発生で解析できない場合には空文字列を返す
                return "";
            }
            List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = mMedicalServiceItemLabelHistory.get(preventiveBean.getTargetContractNo());
            if(masterLabelHistoryListByTargetContractNo == null) {
                return "";
            }
            // Matched against the second index.
            MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryListByTargetContractNo
                    .stream().filter(bean -> bean.getItemId() == preventiveBean.getIndex2Integer())
                    .findFirst().orElse(null);
            if(masterLabelHistoryBean != null) {
                return masterLabelHistoryBean.getLabelCustomerDisplay();
            }
        }
        return indexCustomerLabel2;
    }

    // コンポーネントフォーカス制御
    private void setFocusComponent() {
        // 履歴リストに対し、Tabを押すと戻るにフォーカス
        mFleaHistoryList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // An event filter runs before the table's own key handling, so consuming a plain Tab
            // stops the table from moving focus by itself.
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    // Focus is requested after the current key event finishes dispatching, not
                    // from inside it.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mReturnButton.requestFocus();
                        }
                    });
                }
            }
        });
        // 戻るに対しshift＋Tabを押すと履歴リストにフォーカス
        mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Only Shift+Tab is intercepted here; a plain Tab on the button keeps its default
                // traversal.
                if(keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mFleaHistoryList.requestFocus();
                        }
                    });
                }
            }
        });

    }

}
