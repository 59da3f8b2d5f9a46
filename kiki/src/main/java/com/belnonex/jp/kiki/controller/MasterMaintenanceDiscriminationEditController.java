/*
 * Loads the chief-complaint, physical-finding and diagnosis master data, then lets the user edit
 * one differential-diagnosis record through two editable tables and a linked pair of diagnosis
 * combo boxes. initialize fills the lookup lists and maps first, and the table setup, cell
 * factories and combo handlers all read those maps later, so the loads must finish before
 * setMainComplaintTable, setObservationTable and setDiagnosisName run. Each table row wraps a
 * TableViewBean, and every cell handler finds its row by the identity of that bean instance. On
 * save, the rows are validated and turned into sorted comma-separated ID strings. These are
 * written into the DifferentialDiagnosisBean taken from the logged-in user's shift display bean,
 * which is then handed to the parent MasterMaintenanceController.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.ChiefComplaintMasterBean;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;
import com.belnonex.jp.kiki.bean.ListTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.ChiefComplaintMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * マスタメンテナンスの鑑別登録画面のコントローラです。
 *
 */
public class MasterMaintenanceDiscriminationEditController  extends KikiBaseController implements Initializable {

    /**
     * TableViewに設置するエントリ数の上限値です。
     */
    static final int MAX_ROW = 100;
    /**
     * テーブルに設置する一覧表示の値を扱うBeanです。
     *
     */
     static class TableViewBean {
         /**
         * 主訴項目IDです（主訴、身体所見）。
         */
         int mParentItemId;
        /**
         * 主訴子項目IDです（主訴詳細、身体所見）。
         */
         int mItemId;
     }

    /**
     * コンボボックスを扱うBeanです。
     *
     */
     static class ComboBoxBean {
         /**
          * Text the user sees for the entry; it is never read back, since handlers, validation and
          * save use only mItemId.
          */
         String mLabel;
         /**
          * Master item ID carried by the entry; selection handlers copy it into TableViewBean
          * fields or into the diagnosis bean.
          */
         int mItemId;
         /**
          * ComboBox shows its items through toString when no converter is set, so returning the
          * label makes the drop-down list and the button show readable text instead of the default
          * object string.
          */
         public String toString() {
             return mLabel;
         }
     }

     /**
      * 主訴のセクションリストです。
      */
     List<MasterItemBean> mMainComplaintSectionList = new ArrayList<MasterItemBean>();
     /**
      * 主訴の親IDのマップです。
      */
     Map<Integer, Integer> mMainComplaintParentMap = new HashMap<Integer, Integer>();
     /**
      * 所見のセクションリストです。
      */
     List<MasterItemBean> mObservationSectionList = new ArrayList<MasterItemBean>();
     /**
      * 所見の親IDのマップです。
      */
     Map<Integer, Integer> mObservationParentMap = new HashMap<Integer, Integer>();
     /**
      * 主訴のマップです。
      */
     Map<Integer, List<MasterItemBean>> mMainComplaintMap = new HashMap<Integer, List<MasterItemBean>>();
     /**
      * 所見のマップです。
      */
     Map<Integer, List<MasterItemBean>> mObservationMap = new HashMap<Integer, List<MasterItemBean>>();
     /**
     * 診断名（大分類）のMasterItemのリストです。
     */
    private ArrayList<MasterItemBean> mDiagnosisClassList = new ArrayList<MasterItemBean>();
    /**
     * 診断名（中分類）のMasterItemのリストです。
     */
    private ArrayList<MasterItemBean> mDiagnosisNameMediumList = new ArrayList<MasterItemBean>();

    /* 画面項目のOBJECT */
    @FXML
    private  EnterKeyEnableButton mAddMainComplaintButton;

    /**
     * Add button for the physical-findings table; it is disabled once the table holds MAX_ROW rows
     * and re-enabled when a delete brings the count back below that.
     */
    @FXML
    private  EnterKeyEnableButton mAddObservationButton;

    /**
     * キャンセルボタンです。
     */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;

    /**
     * 主訴の一覧表における主訴プルダウンリストのカラムです。
     */
    @FXML
    private TableColumn<ListTableViewData<TableViewBean>, TableViewBean> mMainComplaint;

    /**
     * 主訴の一覧表における主訴プルダウンリストのセクションカラムです。
     */
    @FXML
    private TableColumn<ListTableViewData<TableViewBean>, TableViewBean> mMainComplaintSection;

    /**
     * 主訴の一覧表における削除ボタンのカラムです。
     */
    @FXML
    private TableColumn<ListTableViewData<TableViewBean>, TableViewBean> mMainComplaintDelete;

    /**
     * 主訴の一覧表です。
     */
    @FXML
    protected TableView<ListTableViewData<TableViewBean>> mMainComplaintTable;

    /**
     * 身体所見の一覧表における所見プルダウンリストのカラムです。
     */
    @FXML
    private TableColumn<ListTableViewData<TableViewBean>, TableViewBean> mObservation;

    /**
     * 身体所見の一覧表における所見プルダウンリストのセクションカラムです。
     */
    @FXML
    private TableColumn<ListTableViewData<TableViewBean>, TableViewBean> mObservationSection;

    /**
     * 身体所見の一覧表における削除ボタンのカラムです。
     */
    @FXML
    private TableColumn<ListTableViewData<TableViewBean>, TableViewBean> mObservationDelete;

    /**
     * 身体所見の一覧表です。
     */
    @FXML
    protected TableView<ListTableViewData<TableViewBean>> mObservationTable;

    /**
     * 保存ボタンです。
     */
    @FXML
    private EnterKeyEnableButton mSaveButton;

    /**
     * 診断名(大分類)の入力値を保持するCombboBoxです。
     */

    @FXML
    private ComboBox<ComboBoxBean> mTreatmentInfoDiagnosis;

    /**
     * 診断名(中分類)の入力値を保持するCombboBoxです。
     */
    @FXML
    private ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisDetail;

    /**
     * 前の画面から受け取った鑑別のBeanです。
     */
    private DifferentialDiagnosisBean mDifferentialDiagnosisBean;

    /**
     * 主訴項目が空かどうかを判定するFlagです。
     */
    private boolean mMainComplaintEmpty = true;

    /**
     * 所見項目が空かどうかを判定するFlagです。
     */
    private boolean mObservationEmpty = true;

    /**
     * 初期化します。<br>
     * <br>
     * @param location resource location
     * @param resources resource bundle
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        // The base controller is set up before anything else here; mTitle, used by every audit log
        // call in this class, is a base member.
        super.initialize(location, resources);

        /* 前の画面から受け取った鑑別のBeanをセット */
        mDifferentialDiagnosisBean = (DifferentialDiagnosisBean) KikiApplication.LoginUser.getShiftDisplayBean().getDifferentialDiagnosisBean();

        /* 主訴や身体所見情報を取得 */
        try {
            /* 主訴の情報 */
            // 主訴のセクション情報を取得
            mMainComplaintSectionList = MasterModel.getItemList("chiefComplaintClass", null, null, -1, false, false);
            // 主訴の情報を取得
            ChiefComplaintMasterModel chiefComplainMasterModel = new ChiefComplaintMasterModel();
            // The chief-complaint items come from a dedicated model, while sections, findings and
            // diagnoses come from MasterModel.getItemList; below they are used only through
            // MasterItemBean getters.
            ArrayList<ChiefComplaintMasterBean> mainComplaintList = chiefComplainMasterModel.getAllItems();
            // Builds two indexes: parent ID to child list, used to fill each row's item combo, and
            // child ID to parent ID, used to rebuild rows from stored IDs. For example, items 31
            // and 32 under section 3 give {3:[31,32]} and {31:3, 32:3}.
            for ( MasterItemBean bean : mainComplaintList) {
                // 親IDを持たない項目は対象外
                if ( bean.getParentItemId() == -1 ) {
                    // Items whose parent is -1 enter neither map, so a lookup with key -1 returns
                    // null; this is what leaves a freshly added row's item combo empty and
                    // disabled.
                    continue;
                }
                List<MasterItemBean> list = mMainComplaintMap.get(bean.getParentItemId());
                // The first child of a parent creates its list and later children are appended, so
                // list order follows the load order, and index 0 becomes the default item when a
                // section is picked in the table.
                if ( list == null ) {
                    list = new ArrayList<MasterItemBean>();
                    mMainComplaintMap.put(bean.getParentItemId(), list);
                }
                list.add(bean);

                // 親IDを保持
                mMainComplaintParentMap.put(bean.getItemId(), bean.getParentItemId());
            }

            /* 所見の情報 */
            // 所見のセクション情報を取得
            mObservationSectionList = MasterModel.getItemList("physicalFindingsClass", null, null, -1, false, false);
            // 所見の情報を取得
            List<MasterItemBean> observationList = MasterModel.getItemList("physicalFindings", null, null, -1, false, false);
            // Same indexing as for chief complaints, filling mObservationMap and
            // mObservationParentMap from the physicalFindings list.
            for ( MasterItemBean bean : observationList) {
                // 親IDを持たない項目は対象外
                if ( bean.getParentItemId() == -1 ) {
                    // Findings with parent -1 are left out of both maps, just as chief complaints
                    // are.
                    continue;
                }
                List<MasterItemBean> list = mObservationMap.get(bean.getParentItemId());
                if ( list == null ) {
                    list = new ArrayList<MasterItemBean>();
                    mObservationMap.put(bean.getParentItemId(), list);
                }
                list.add(bean);
                // 親IDを保持
                mObservationParentMap.put(bean.getItemId(), bean.getParentItemId());
            }

            /* 診断名の情報 */
            // 診断名(大分類)の情報を取得
            mDiagnosisClassList = MasterModel.getItemList("diagnosisClass", null, null, -1, false, false);
            // 診断名(中分類)の情報を取得
            mDiagnosisNameMediumList = MasterModel.getItemList("diagnosisNameMedium", null, null, -1, false, false);

        } catch (Exception e) {
            // Any load failure is logged and shown in an error dialog whose OK button closes this
            // screen; returning here skips table and combo setup, so no handler ever runs against
            // half-filled maps.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen");
            return;
        }

        // 主訴テーブルを初期化
        setMainComplaintTable();

        // 身体所見テーブルを初期化
        setObservationTable();

        // 診断名を初期化
        setDiagnosisName();

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     *　主訴テーブルを初期化します。<br>
     */
    private void setMainComplaintTable() {
        // 主訴のTableの部品を生成
        initMainComplaintTable();

        /* 主訴の項目のIDを分解します。 */
        String[] chiefComplaints = mDifferentialDiagnosisBean.getChiefComplaint().split(",");
        // Tableに設定します。
        for ( String chief : chiefComplaints ) {
            // Empty tokens, such as the single token from an empty string or the last one in
            // "12,", are skipped; a non-numeric token makes parseInt throw NumberFormatException,
            // which is not caught here.
            if( !chief.isEmpty() ) {
                TableViewBean tableViewBean = new TableViewBean();
                // Each stored ID becomes one row; its parent is then looked up in the
                // child-to-parent map so the section column can preselect it. For "31,32" with
                // both under section 3, two rows {3,31} and {3,32} are added.
                tableViewBean.mItemId = Integer.parseInt(chief);
                // Save writes exactly "-1" when the table is empty, so a -1 token means no chief
                // complaints; break also ignores any tokens after it.
                if ( tableViewBean.mItemId == -1 ) {
                     // 主訴情報がない場合は-1が設定されているので、ループを抜けます。
                     break;
                }
                // 親IDを設定します。
                tableViewBean.mParentItemId = mMainComplaintParentMap.get(tableViewBean.mItemId);
                // TableViewDataを生成
                ListTableViewData<TableViewBean> tableViewData = new ListTableViewData<TableViewBean>(tableViewBean);
                // Tableに追加します。
                mMainComplaintTable.getItems().add(tableViewData);
            }
        }
        // Clearing the flag when stored rows exist makes the very first press of the add button
        // scroll the table, as later presses do.
        if( mMainComplaintTable.getItems().size() > 0 ) {
            // 主訴が存在する場合はfalseにします。
            mMainComplaintEmpty = false;
        }

        // When 100 or more IDs were stored, the screen opens with the add button disabled; all
        // stored rows are still loaded, since the limit only gates the button.
        if ( mMainComplaintTable.getItems().size() >= MAX_ROW) {
            // 行数が100以上になった場合は、追加ボタンを無効化します。
            mAddMainComplaintButton.setDisable(true);
        }
    }

    /**
     * 身体所見テーブルを初期化します。
     */
    private void setObservationTable() {
        // 身体所見のTableの部品を生成
        initObservationTable();

        /* 所見の項目のIDを取得します。 */
        String[] physicalFindings = mDifferentialDiagnosisBean.getPhysicalFindingsClass().split(",");
        // Same parsing as for chief complaints, applied to the stored physical-findings ID string.
        for ( String physical : physicalFindings ) {
            if( !physical.isEmpty() ) {
                TableViewBean tableViewBean = new TableViewBean();
                tableViewBean.mItemId = Integer.parseInt(physical);
                // A -1 token is the empty marker written by save, so reading stops there.
                if ( tableViewBean.mItemId == -1 ) {
                     // 所見情報がない場合は-1が設定されているので、ループを抜けます。
                     break;
                }
                // 親IDを設定します。
                tableViewBean.mParentItemId = mObservationParentMap.get(tableViewBean.mItemId);
                // TableViewDataを生成
                ListTableViewData<TableViewBean> tableViewData = new ListTableViewData<TableViewBean>(tableViewBean);
                // Tableに追加します。
                mObservationTable.getItems().add(tableViewData);
            }
        }
        // Marks the findings table as non-empty so the first add press scrolls.
        if( mObservationTable.getItems().size() > 0 ) {
            // 所見が存在する場合はfalseにします。
            mObservationEmpty = false;
        }

        // Starts with the findings add button disabled when the stored list already reaches
        // MAX_ROW.
        if ( mObservationTable.getItems().size() >= MAX_ROW) {
            // 行数が100以上になった場合は、追加ボタンを無効化します。
            mAddObservationButton.setDisable(true);
        }
    }

    /**
     * 診断名を設定します。<br>
     */
    private void setDiagnosisName() {

        /* 診断名(中分類)の生成 */
        int currentParentItemId = -1;
        // 現在の値から親IDを取得
        for ( MasterItemBean bean : mDiagnosisNameMediumList) {
            // Finds the class (parent) of the stored medium diagnosis; the first match wins. When
            // no item matches, currentParentItemId stays -1 and only medium items whose parent is
            // -1 are offered below.
            if (bean.getItemId() == mDifferentialDiagnosisBean.getDiagnosisNameMedium()) {
                currentParentItemId = bean.getParentItemId();
                break;
            }
        }
        // The detail combo is filled only with siblings of the stored medium item. For example, a
        // stored medium 205 whose parent is 20 lists every medium item with parent 20, and 205 is
        // preselected.
        for ( MasterItemBean bean : mDiagnosisNameMediumList) {
            // 親IDが一致しない場合は設定しない
            if (bean.getParentItemId() != currentParentItemId) {
                continue;
            }
            ComboBoxBean comboBean = new ComboBoxBean();
            comboBean.mItemId = bean.getItemId();
            comboBean.mLabel = bean.getLabel();
            mTreatmentInfoDiagnosisDetail.getItems().add(comboBean);

            // Preselects the stored medium diagnosis among the siblings just added.
            if (comboBean.mItemId == mDifferentialDiagnosisBean.getDiagnosisNameMedium()) {
                mTreatmentInfoDiagnosisDetail.setValue(comboBean);
            }
        }

        /* 診断名（大分類）を生成 */
        for ( MasterItemBean bean : mDiagnosisClassList) {
            // Every class entry is added in list order with no filtering, so combo index i always
            // matches mDiagnosisClassList index i; onClickDiagnosisClassComboBox depends on this.
            ComboBoxBean comboBean = new ComboBoxBean();
            comboBean.mItemId = bean.getItemId();
            comboBean.mLabel = bean.getLabel();
            mTreatmentInfoDiagnosis.getItems().add(comboBean);

            // Preselects the class found from the stored medium item, which keeps the two combos
            // consistent on open.
            if (comboBean.mItemId == currentParentItemId) {
                mTreatmentInfoDiagnosis.setValue(comboBean);
            }
        }
    }

    /**
     * 主訴テーブルを初期化します。<br>
     * テーブルの各カラムを生成します。<br>
     */
    private void initMainComplaintTable() {
        // Only installs the column factories; rows are added afterwards by setMainComplaintTable,
        // and each added row is drawn through these factories.
        createMainComplaintSectionColumn();
        createMainComplaintColumn();
        createMainComplaintDeleteColumn();
    }

    /**
     * 身体所見テーブルを初期化します。<br>
     * テーブルの各カラムを生成します。<br>
     */
    private void initObservationTable() {
        // Installs the findings column factories before setObservationTable adds the stored rows.
        createObservationColumn();
        createObservationSectionColumn();
        createObservationDeleteColumn();
    }

    /**
     * 主訴テーブルのセクション選択のコンボボックスの設定を行います。<br>
     * 主訴テーブルのセクションコンボボックスを生成し、変更があった場合の処理を設定します。<br>
     */
    private void createMainComplaintSectionColumn() {
        // Sorting is turned off for every column in both tables.
        mMainComplaintSection.setSortable(false);
        // PropertyValueFactory("searchBean") reads each row's searchBeanProperty(), so the cell
        // item is the row's TableViewBean instance itself; the handlers below compare against that
        // instance.
        mMainComplaintSection.setCellValueFactory(new PropertyValueFactory<>("searchBean"));
        // JavaFX reuses cells across rows, so updateItem builds a new combo each time the cell is
        // bound to a bean, and that combo's handler captures that bean.
        mMainComplaintSection.setCellFactory(new Callback<TableColumn<ListTableViewData<TableViewBean>, TableViewBean>, TableCell<ListTableViewData<TableViewBean>, TableViewBean>>() {
            @Override
            public TableCell<ListTableViewData<TableViewBean>, TableViewBean> call(final TableColumn<ListTableViewData<TableViewBean>, TableViewBean> param) {
                final TableCell<ListTableViewData<TableViewBean>, TableViewBean> cell = new TableCell<ListTableViewData<TableViewBean>, TableViewBean>() {
                    @Override
                    public void updateItem(final TableViewBean searchInfo, boolean empty) {
                        super.updateItem(searchInfo, empty);
                        // A null item means an empty or unbound cell; clearing the graphic in the
                        // else branch keeps a reused cell from still showing another row's combo.
                        if (searchInfo != null) {

                            final AnchorPane pane = new AnchorPane();
                            // The section combo preselects the row's parent ID; a new row with
                            // parent -1 shows no selection unless a section has ID -1.
                            final ComboBox<ComboBoxBean> combo = createComboBox(mMainComplaintSectionList, searchInfo.mParentItemId);

                            // The width is taken from the column when the cell is updated, and the
                            // four zero anchors stretch the combo over the whole cell.
                            combo.setPrefWidth(param.getWidth());
                            AnchorPane.setTopAnchor(combo, 0.0);
                            AnchorPane.setBottomAnchor(combo, 0.0);
                            AnchorPane.setLeftAnchor(combo, 0.0);
                            AnchorPane.setRightAnchor(combo, 0.0);
                            pane.getChildren().add(combo);

                            combo.setOnAction(new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent event) {
                                    // A negative index means the selection was cleared, and no row
                                    // is changed.
                                    int selectedIndex = combo.getSelectionModel().getSelectedIndex();
                                    if ( selectedIndex < 0 ) {
                                        return;
                                    }

                                    ComboBoxBean selectedComboBean = combo.getItems().get(selectedIndex);

                                    // Listに同じインスタンスがあるか検索し、存在する場合は行を置き換える。
                                    for ( int i = 0; i < mMainComplaintTable.getItems().size(); i++ ) {
                                        ListTableViewData<TableViewBean> viewData = mMainComplaintTable.getItems().get(i);
                                        // Rows are matched by instance, not by ID, so two rows
                                        // holding the same section and item stay distinct and only
                                        // this cell's row is changed.
                                        if ( viewData.searchBeanProperty().getValue() != searchInfo) {
                                            continue;
                                        }

                                        // 一度削除
                                        mMainComplaintTable.getItems().remove(i);

                                        // 再登録
                                        TableViewBean bean = new TableViewBean();
                                        // The row is replaced with a new bean instead of being
                                        // edited in place. The changed row item makes the table
                                        // call updateItem again, so the item combo in the same row
                                        // is rebuilt for the new section. Picking section 3 with
                                        // children [31,32] gives {3,31}. A section with no
                                        // children gives item -1 and a disabled combo, which
                                        // validate rejects.
                                        bean.mParentItemId = selectedComboBean.mItemId;
                                        List<MasterItemBean> mainComplaintList = mMainComplaintMap.get(bean.mParentItemId);
                                        if ( mainComplaintList == null || mainComplaintList.isEmpty() ) {
                                            bean.mItemId = -1;
                                        } else {
                                            bean.mItemId = mainComplaintList.get(0).getItemId();
                                        }
                                        // Inserting at the same index keeps the row in its place
                                        // in the table.
                                        mMainComplaintTable.getItems().add(i, new ListTableViewData<>(bean));

                                        // Only one row can hold this instance, so the search stops
                                        // after the replacement.
                                        break;
                                    }
                                }
                            });

                            setGraphic(pane);
                        } else {
                            setGraphic(null);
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
     * 主訴テーブルの主訴選択のコンボボックスの設定を行います。<br>
     * 主訴テーブルのコンボボックスを生成し、変更があった場合の処理を設定します。<br>
     */
    private void createMainComplaintColumn() {
        mMainComplaint.setSortable(false);
        mMainComplaint.setCellValueFactory(new PropertyValueFactory<>("searchBean"));
        mMainComplaint.setCellFactory(new Callback<TableColumn<ListTableViewData<TableViewBean>, TableViewBean>, TableCell<ListTableViewData<TableViewBean>, TableViewBean>>() {
            @Override
            public TableCell<ListTableViewData<TableViewBean>, TableViewBean> call(final TableColumn<ListTableViewData<TableViewBean>, TableViewBean> param) {
                final TableCell<ListTableViewData<TableViewBean>, TableViewBean> cell = new TableCell<ListTableViewData<TableViewBean>, TableViewBean>() {
                    @Override
                    public void updateItem(final TableViewBean searchInfo, boolean empty) {
                        super.updateItem(searchInfo, empty);
                        if (searchInfo != null) {

                            final AnchorPane pane = new AnchorPane();
                            // The item combo lists only the children of the row's section; when
                            // the section has none, or is -1, the map returns null and
                            // createComboBox returns a disabled combo.
                            final ComboBox<ComboBoxBean> combo = createComboBox(mMainComplaintMap.get(searchInfo.mParentItemId), searchInfo.mItemId);

                            combo.setPrefWidth(param.getWidth());
                            AnchorPane.setTopAnchor(combo, 0.0);
                            AnchorPane.setBottomAnchor(combo, 0.0);
                            AnchorPane.setLeftAnchor(combo, 0.0);
                            AnchorPane.setRightAnchor(combo, 0.0);
                            pane.getChildren().add(combo);

                            combo.setOnAction(new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent event) {
                                    int selectedIndex = combo.getSelectionModel().getSelectedIndex();
                                    if ( selectedIndex < 0 ) {
                                        return;
                                    }

                                    ComboBoxBean selectedComboBean = combo.getItems().get(selectedIndex);

                                    // Listに同じインスタンスがあるか検索し、存在する場合はItemIDをセットする。
                                    for ( int i = 0; i < mMainComplaintTable.getItems().size(); i++ ) {
                                        ListTableViewData<TableViewBean> viewData = mMainComplaintTable.getItems().get(i);
                                        if ( viewData.searchBeanProperty().getValue() != searchInfo) {
                                            continue;
                                        }

                                        // Unlike a section change, the bean is edited in place:
                                        // only this combo shows the item ID, and it already shows
                                        // the choice; validate and save read mItemId straight from
                                        // the bean.
                                        viewData.searchBeanProperty().getValue().mItemId = selectedComboBean.mItemId;

                                        break;
                                    }
                                }
                            });
                            setGraphic(pane);
                        } else {
                            setGraphic(null);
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
     * 主訴テーブルの削除ボタンの設定を行います。<br>
     * 主訴テーブルの削除ボタンを生成し、クリックされた際の処理を設定します。<br>
     */
    private void createMainComplaintDeleteColumn() {
        mMainComplaintDelete.setSortable(false);
        mMainComplaintDelete.setCellValueFactory(new PropertyValueFactory<>("searchBean"));
        mMainComplaintDelete.setCellFactory(new Callback<TableColumn<ListTableViewData<TableViewBean>, TableViewBean>, TableCell<ListTableViewData<TableViewBean>, TableViewBean>>() {
            @Override
            public TableCell<ListTableViewData<TableViewBean>, TableViewBean> call(TableColumn<ListTableViewData<TableViewBean>, TableViewBean> param) {
                final TableCell<ListTableViewData<TableViewBean>, TableViewBean> cell = new TableCell<ListTableViewData<TableViewBean>, TableViewBean>() {
                    @Override
                    public void updateItem(final TableViewBean searchInfo, boolean empty) {
                        super.updateItem(searchInfo, empty);
                        if (searchInfo != null) {
                            // The button text comes from the message bundle; each non-empty row
                            // gets its own button, bound to that row's bean.
                            final Button btn = new Button(KikiApplication.Message.getMessage("Common_Delete"));
                            btn.getStyleClass().add("detail-karte-button");
                            btn.setPrefWidth(75);

                            // The delete runs on a mouse-click event, and the audit log names the
                            // clicked button as the event source.
                            btn.setOnMouseClicked(new EventHandler<Event>() {
                                @Override
                                public void handle(Event event) {
                                    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));

                                    // Listに同じインスタンスがあるか検索する。
                                    for ( ListTableViewData<TableViewBean> viewData : mMainComplaintTable.getItems() ) {
                                        if ( viewData.searchBeanProperty().getValue() != searchInfo ) {
                                            continue;
                                        }

                                        // The row is removed by instance, and the loop ends at
                                        // once with break, so the for-each iterator is not
                                        // advanced over the changed list.
                                        mMainComplaintTable.getItems().remove(viewData);

                                        final int tableSize = mMainComplaintTable.getItems().size();
                                        // For example, deleting one row from a full table of 100
                                        // leaves 99 rows and re-enables the add button.
                                        if ( tableSize < MAX_ROW ) {
                                            // 行数が100未満になった場合は、追加ボタンを有効化します。
                                            mAddMainComplaintButton.setDisable(false);
                                        }
                                        break;
                                    }

                                    // The END audit entry is written whether or not a matching row
                                    // was found.
                                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                }
                            });
                            setGraphic(btn);
                        } else {
                            setGraphic(null);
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
     * 身体所見テーブルのセクション選択のコンボボックスの設定を行います。<br>
     * 身体所見テーブルのセクションコンボボックスを生成し、変更があった場合の処理を設定します。<br>
     */
    private void createObservationSectionColumn() {
        // Same section-column setup as the chief-complaint table, using the findings section list
        // and the findings table.
        mObservationSection.setSortable(false);
        mObservationSection.setCellValueFactory(new PropertyValueFactory<>("searchBean"));
        mObservationSection.setCellFactory(new Callback<TableColumn<ListTableViewData<TableViewBean>, TableViewBean>, TableCell<ListTableViewData<TableViewBean>, TableViewBean>>() {
            @Override
            public TableCell<ListTableViewData<TableViewBean>, TableViewBean> call(final TableColumn<ListTableViewData<TableViewBean>, TableViewBean> param) {
                final TableCell<ListTableViewData<TableViewBean>, TableViewBean> cell = new TableCell<ListTableViewData<TableViewBean>, TableViewBean>() {
                    @Override
                    public void updateItem(final TableViewBean searchInfo, boolean empty) {
                        super.updateItem(searchInfo, empty);
                        if (searchInfo != null) {

                            final AnchorPane pane = new AnchorPane();
                            // Preselects the row's parent section among the findings sections; a
                            // new row with parent -1 shows no selection unless a section has ID
                            // -1.
                            final ComboBox<ComboBoxBean> combo = createComboBox(mObservationSectionList, searchInfo.mParentItemId);

                            combo.setPrefWidth(param.getWidth());
                            AnchorPane.setTopAnchor(combo, 0.0);
                            AnchorPane.setBottomAnchor(combo, 0.0);
                            AnchorPane.setLeftAnchor(combo, 0.0);
                            AnchorPane.setRightAnchor(combo, 0.0);
                            pane.getChildren().add(combo);

                            combo.setOnAction(new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent event) {
                                    int selectedIndex = combo.getSelectionModel().getSelectedIndex();
                                    if ( selectedIndex < 0 ) {
                                        return;
                                    }

                                    ComboBoxBean selectedComboBean = combo.getItems().get(selectedIndex);

                                    // Listに同じインスタンスがあるか検索し、存在する場合は行を置き換える。
                                    for ( int i = 0; i < mObservationTable.getItems().size(); i++ ) {
                                        ListTableViewData<TableViewBean> viewData = mObservationTable.getItems().get(i);
                                        // Finds the row by bean identity, so duplicate IDs in
                                        // other rows are left alone.
                                        if ( viewData.searchBeanProperty().getValue() != searchInfo) {
                                            continue;
                                        }

                                        // 一度削除
                                        mObservationTable.getItems().remove(i);

                                        // 再登録
                                        TableViewBean bean = new TableViewBean();
                                        // Replacing the row with a new bean makes the findings
                                        // item combo rebuild for the chosen section, defaulting to
                                        // its first child, or to -1 and a disabled combo when the
                                        // section has no children.
                                        bean.mParentItemId = selectedComboBean.mItemId;
                                        List<MasterItemBean> observationList = mObservationMap.get(bean.mParentItemId);
                                        if ( observationList == null || observationList.isEmpty() ) {
                                            bean.mItemId = -1;
                                        } else {
                                            bean.mItemId = observationList.get(0).getItemId();
                                        }
                                        mObservationTable.getItems().add(i, new ListTableViewData<>(bean));

                                        break;
                                    }
                                }
                            });

                            setGraphic(pane);
                        } else {
                            setGraphic(null);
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
     * 身体所見テーブルの所見選択のコンボボックスの設定を行います。<br>
     * 身体所見テーブルのコンボボックスを生成し、変更があった場合の処理を設定します。<br>
     */
    private void createObservationColumn() {
        mObservation.setSortable(false);
        mObservation.setCellValueFactory(new PropertyValueFactory<>("searchBean"));
        mObservation.setCellFactory(new Callback<TableColumn<ListTableViewData<TableViewBean>, TableViewBean>, TableCell<ListTableViewData<TableViewBean>, TableViewBean>>() {
            @Override
            public TableCell<ListTableViewData<TableViewBean>, TableViewBean> call(final TableColumn<ListTableViewData<TableViewBean>, TableViewBean> param) {
                final TableCell<ListTableViewData<TableViewBean>, TableViewBean> cell = new TableCell<ListTableViewData<TableViewBean>, TableViewBean>() {
                    @Override
                    public void updateItem(final TableViewBean searchInfo, boolean empty) {
                        super.updateItem(searchInfo, empty);
                        if (searchInfo != null) {

                            final AnchorPane pane = new AnchorPane();
                            // Lists only the children of the row's findings section; a null list
                            // yields a disabled, empty combo.
                            final ComboBox<ComboBoxBean> combo = createComboBox(mObservationMap.get(searchInfo.mParentItemId), searchInfo.mItemId);

                            combo.setPrefWidth(param.getWidth());
                            AnchorPane.setTopAnchor(combo, 0.0);
                            AnchorPane.setBottomAnchor(combo, 0.0);
                            AnchorPane.setLeftAnchor(combo, 0.0);
                            AnchorPane.setRightAnchor(combo, 0.0);
                            pane.getChildren().add(combo);

                            combo.setOnAction(new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent event) {
                                    int selectedIndex = combo.getSelectionModel().getSelectedIndex();
                                    if ( selectedIndex < 0 ) {
                                        return;
                                    }

                                    ComboBoxBean selectedComboBean = combo.getItems().get(selectedIndex);

                                    // Listに同じインスタンスがあるか検索し、存在する場合はItemIDをセットする。
                                    for ( int i = 0; i < mObservationTable.getItems().size(); i++ ) {
                                        ListTableViewData<TableViewBean> viewData = mObservationTable.getItems().get(i);
                                        if ( viewData.searchBeanProperty().getValue() != searchInfo) {
                                            continue;
                                        }

                                        // Stores the chosen finding directly in the row's bean,
                                        // where validate and save read it.
                                        viewData.searchBeanProperty().getValue().mItemId = selectedComboBean.mItemId;

                                        break;
                                    }
                                }
                            });
                            setGraphic(pane);
                        } else {
                            setGraphic(null);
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
     * 身体所見テーブルの削除ボタンの設定を行います。<br>
     * 身体所見テーブルの削除ボタンを生成し、クリックされた際の処理を設定します。<br>
     */
    private void createObservationDeleteColumn() {
        mObservationDelete.setSortable(false);
        mObservationDelete.setCellValueFactory(new PropertyValueFactory<>("searchBean"));
        mObservationDelete.setCellFactory(new Callback<TableColumn<ListTableViewData<TableViewBean>, TableViewBean>, TableCell<ListTableViewData<TableViewBean>, TableViewBean>>() {
            @Override
            public TableCell<ListTableViewData<TableViewBean>, TableViewBean> call(TableColumn<ListTableViewData<TableViewBean>, TableViewBean> param) {
                final TableCell<ListTableViewData<TableViewBean>, TableViewBean> cell = new TableCell<ListTableViewData<TableViewBean>, TableViewBean>() {
                    @Override
                    public void updateItem(final TableViewBean searchInfo, boolean empty) {
                        super.updateItem(searchInfo, empty);
                        if (searchInfo != null) {
                            final Button btn = new Button(KikiApplication.Message.getMessage("Common_Delete"));
                            btn.getStyleClass().add("detail-karte-button");
                            btn.setPrefWidth(75);

                            btn.setOnMouseClicked(new EventHandler<Event>() {
                                @Override
                                public void handle(Event event) {
                                    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));

                                    // Listに同じインスタンスがあるか検索する。
                                    for ( ListTableViewData<TableViewBean> viewData: mObservationTable.getItems() ) {
                                        if ( viewData.searchBeanProperty().getValue() != searchInfo ) {
                                            continue;
                                        }

                                        // Removes the matching row and stops iterating right after
                                        // the change.
                                        mObservationTable.getItems().remove(viewData);

                                        final int tableSize = mObservationTable.getItems().size();
                                        // Going below MAX_ROW re-enables the findings add button.
                                        if ( tableSize < MAX_ROW ) {
                                            // 行数が100未満になった場合は、追加ボタンを有効化します。
                                            mAddObservationButton.setDisable(false);
                                        }
                                        break;
                                    }

                                    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                }
                            });
                            setGraphic(btn);
                        } else {
                            setGraphic(null);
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
     * コンボボックスを生成します。<br>
     *  @param itemList 項目リスト
     *  @param currentItemId 現在選択中のID
     *  @return コンボボックス
     */
    private ComboBox<ComboBoxBean> createComboBox(final List<MasterItemBean> itemList, final int currentItemId) {
        ComboBox<ComboBoxBean> comboBox = new ComboBox<>();
        // A null list occurs for a section without children or a row whose parent is still -1; the
        // combo is returned disabled and without items.
        if ( itemList == null ) {
            comboBox.setDisable(true);
            return comboBox;
        }

        for ( MasterItemBean bean : itemList) {
            // Items with a non-zero delete flag are left out unless they are the current
            // selection, so a stored ID that points to a deleted item still shows. Given [31
            // active, 32 flagged, 33 flagged] with current 32, the combo holds 31 and 32, and 32
            // is selected.
            if ( bean.getDeleteFlag() != 0 &&
                 bean.getItemId() != currentItemId ) {
                // 現在IDではない場合、有効ではない項目は設定しない。
                continue;
            }
            ComboBoxBean comboBean = new ComboBoxBean();
            comboBean.mItemId = bean.getItemId();
            comboBean.mLabel = bean.getLabel();
            comboBox.getItems().add(comboBean);
            // When currentItemId matches no entry, for example -1, the combo is returned with no
            // value selected.
            if (comboBean.mItemId == currentItemId) {
                comboBox.setValue(comboBean);
            }
        }

        return comboBox;
    }

    /**
     * 入力内容を破棄して画面を閉じるか確認します。<br>
     *
     * @param event
     */
    @FXML
    public void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // The stage is created here for the dialog; confirmDialog shows it and runs this action on
        // confirmation.
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                // Confirming closes the dialog first and then this screen, so edits in the tables
                // are thrown away without touching the diagnosis bean.
                dialogStage.close();
                // 鑑別登録画面を閉じる
                KikiBaseController.closeDisplay("DiscriminationEdit");
            }
        };
        confirmDialog("DiscriminationEdit", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 入力内容を検証し、鑑別マスタを更新します。<br>
     *
     * @param event
     */
    @FXML
    public void onClickSaveButton(ActionEvent event) {
        // START is logged before validation; the validation-failure and update-failure paths
        // return before the END entry is written.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        /* 入力値を検証する。 */
        ArrayList<String> errorList = validate();
        // 検証メッセージが存在する場合、ダイアログを表示する。
        if ( errorList.size() > 0 ) {
            // Returning here leaves the diagnosis bean untouched, because every setter call comes
            // after this check.
            alertDialog("DiscriminationEdit", "●" + CommonUtil.implode("\n●", errorList));
            return;
        }

        /* 主訴を保存 */
        if ( mMainComplaintTable.getItems().isEmpty() ) {
            // An empty table is stored as "-1", the marker that setMainComplaintTable stops on
            // when the screen is opened again.
            mDifferentialDiagnosisBean.setChiefComplaint(String.valueOf(-1));
        } else {
            // TreeSet sorts ascending and drops duplicates, so rows holding 12, 5 and 12 are
            // stored as "5,12".
            Set<Integer> treeSet = new TreeSet<Integer>();
            for ( ListTableViewData<TableViewBean> viewData : mMainComplaintTable.getItems() ) {
                TableViewBean viewBean = viewData.searchBeanProperty().getValue();
                treeSet.add(viewBean.mItemId);
            }
            StringBuilder strBuilder = new StringBuilder();
            // The separator starts empty and becomes "," after the first ID, so the string never
            // starts with a comma; for {5,12}, the steps give "5" and then "5,12".
            String separetor = new String();
            for ( Integer itemId : treeSet ) {
                strBuilder.append(separetor);
                strBuilder.append(itemId);
                if ( separetor.isEmpty() ) {
                    separetor =",";
                }
            }
            mDifferentialDiagnosisBean.setChiefComplaint(strBuilder.toString());
        }

        /* 身体所見を保存 */
        if ( mObservationTable.getItems().isEmpty() ) {
            // An empty findings table is stored as "-1", read back as no findings.
            mDifferentialDiagnosisBean.setPhysicalFindingsClass(String.valueOf(-1));
        } else {
            // Findings IDs are sorted and deduplicated the same way, for example 40, 7 and 40
            // becoming "7,40".
            Set<Integer> treeSet = new TreeSet<Integer>();
            for ( ListTableViewData<TableViewBean> viewData : mObservationTable.getItems() ) {
                TableViewBean viewBean = viewData.searchBeanProperty().getValue();
                treeSet.add(viewBean.mItemId);
            }
            StringBuilder strBuilder = new StringBuilder();
            // Empty before the first ID and "," afterwards, so the IDs are joined without a
            // leading or trailing comma.
            String separetor = new String();
            for ( Integer itemId : treeSet ) {
                strBuilder.append(separetor);
                strBuilder.append(itemId);
                if ( separetor.isEmpty() ) {
                    separetor =",";
                }
            }
            mDifferentialDiagnosisBean.setPhysicalFindingsClass(strBuilder.toString());
        }

        /* 診断名を保存 */
        mDifferentialDiagnosisBean.setDiagnosisNameMedium(mTreatmentInfoDiagnosisDetail.getSelectionModel().getSelectedItem().mItemId);


        /* [更新]鑑別マスタ */
        try {
            ((MasterMaintenanceController) getParentController()).updateMasterItem(mDifferentialDiagnosisBean);
            // 鑑別登録画面を閉じる
            closeDisplay("DiscriminationEdit");
        } catch (Exception e) {
            // On failure the error dialog's OK button closes this screen; the setters above have
            // already changed the diagnosis bean at that point.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
            showErrorDialog("Error_FailUpdate");
            return;
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 主訴のセクションに要素を追加します。<br>
     *
     * @param event
     */
    @FXML
    public void onClickAddMainComplaint(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAddMainComplaintButton));

        // A new row has section -1 and item -1, so its section combo shows nothing and its item
        // combo is disabled until a section is picked.
        TableViewBean bean = new TableViewBean();
        bean.mParentItemId = -1;
        bean.mItemId = -1;
        mMainComplaintTable.getItems().add( new ListTableViewData<>(bean) );
        // The first row added to an empty table does not scroll and only clears the flag; later
        // adds call scrollTo with the item count.
        if ( !mMainComplaintEmpty ) {
            mMainComplaintTable.scrollTo(mMainComplaintTable.getItems().size());
        } else {
            mMainComplaintEmpty = false;
        }

        final int tableSize = mMainComplaintTable.getItems().size();
        // Reaching MAX_ROW, for example on the 100th row, disables the add button; a delete
        // re-enables it.
        if ( tableSize >= MAX_ROW ) {
            // 行数が100以上になった場合は、追加ボタンを無効化します。
            mAddMainComplaintButton.setDisable(true);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAddMainComplaintButton));
    }

    /**
     * 身体所見のセクションに要素を追加します。<br>
     *
     * @param event
     */
    @FXML
    public void onClickAddObservation(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAddObservationButton));

        // A new findings row starts with section and item -1, so validate rejects it until both
        // are chosen.
        TableViewBean bean = new TableViewBean();
        bean.mParentItemId = -1;
        bean.mItemId = -1;
        mObservationTable.getItems().add( new ListTableViewData<>(bean) );
        if ( !mObservationEmpty ) {
            // Later adds call scrollTo with the item count; the first add after an empty start
            // only clears the flag.
            mObservationTable.scrollTo(mObservationTable.getItems().size());
        } else {
            mObservationEmpty = false;
        }

        final int tableSize = mObservationTable.getItems().size();
        // Reaching MAX_ROW, for example on the 100th findings row, disables the findings add
        // button until a delete.
        if ( tableSize >= MAX_ROW ) {
            // 行数が100以上になった場合は、追加ボタンを無効化します。
            mAddObservationButton.setDisable(true);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAddObservationButton));
    }

    /**
     * 診断名(大分類)が変更された場合の処理を行います。<br>
     * 診断名(大分類)に応じて診断名(中分類)の選択肢を変更します。<br>
     *
     * @param event イベント
     */
    public void onClickDiagnosisClassComboBox(ActionEvent event) {
        // A negative index means nothing is selected, and the detail combo is left as it is.
        int selectedIndex = mTreatmentInfoDiagnosis.getSelectionModel().getSelectedIndex();
        // 対象外の行が選択された場合は、動作させない。
        if (selectedIndex < 0) {
            return;
        }

        // Indexing mDiagnosisClassList by the combo index works because setDiagnosisName adds one
        // combo entry per list element, in the same order.
        MasterItemBean diagnosisClass1Bean = mDiagnosisClassList.get(selectedIndex);

        // 診断名(中分類)のコンボボックスを設定を行います。
        mTreatmentInfoDiagnosisDetail.getItems().clear();
        // For an unselected class, the detail combo is left empty and disabled; validate then
        // reports only the class error, since the detail is checked only after a valid class.
        if (CommonUtil.isItemIdNotSelected(diagnosisClass1Bean.getItemId())) {
            // 未選択状態にされた場合は、中分類コンボボックスは非活性化します。
            mTreatmentInfoDiagnosisDetail.setDisable(true);
        } else {
            mTreatmentInfoDiagnosisDetail.setDisable(false);

            // The detail combo is refilled with the children of the chosen class but no value is
            // selected, so the user has to pick a detail before validate passes.
            for ( MasterItemBean bean : mDiagnosisNameMediumList) {
                // 親IDが一致しない場合は設定しない
                if (diagnosisClass1Bean.getItemId() != bean.getParentItemId()) {
                    continue;
                }
                ComboBoxBean comboBean = new ComboBoxBean();
                comboBean.mItemId = bean.getItemId();
                comboBean.mLabel = bean.getLabel();
                mTreatmentInfoDiagnosisDetail.getItems().add(comboBean);
            }
            // A class with no medium items leaves the detail combo empty and disabled.
            if ( mTreatmentInfoDiagnosisDetail.getItems().isEmpty() ) {
                // 対象となる項目が1つも無い場合は、非活性化する。
                mTreatmentInfoDiagnosisDetail.setDisable(true);
            }
        }
    }


    /**
     * エラーのダイアログを表示させます。<br>
     *
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // This dialog is used for both load failures and update failures; its OK action always
        // closes the dialog and then this screen.
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                dialogStage.close();
                KikiBaseController.closeDisplay("DiscriminationEdit");
            }
        };
        DialogManager.alertDialog(dialogStage, "DiscriminationEdit", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 入力値チェックを行います。<br>
     *
     * @return エラー文のリスト(チェックが通った場合：要素数0、エラーがある場合：要素数1以上)
     */
    private ArrayList<String> validate() {
        /* 検証メッセージを初期化する。 */
        setErrorMsg(new ArrayList<String>());

        /* 主訴や身体所見は未選択、無入力チェック。 */
        if ( !mMainComplaintTable.getItems().isEmpty() || !mObservationTable.getItems().isEmpty() ) {
            // Each loop stops at the first bad row, so each table adds at most one message; when
            // both tables are empty, only the no-input message is added instead.
            for ( ListTableViewData<TableViewBean> viewData : mMainComplaintTable.getItems() ) {
                TableViewBean viewBean = viewData.searchBeanProperty().getValue();
                // -1 marks a new row or a section without children.
                if (viewBean.mItemId == -1
                    || CommonUtil.isItemIdNotSelected(viewBean.mItemId) ) {
                    addErrValidateMsg("Discrimination_CheifComplaintNoSelectedError");
                    break;
                }
            }
            for ( ListTableViewData<TableViewBean> viewData : mObservationTable.getItems() ) {
                TableViewBean viewBean = viewData.searchBeanProperty().getValue();
                // Uses the same test for findings rows, reporting the findings message once.
                if (viewBean.mItemId == -1
                    || CommonUtil.isItemIdNotSelected(viewBean.mItemId) ) {
                    addErrValidateMsg("Discrimination_PhysicalFindingsNotSelectedError");
                    break;
                }
            }
        } else {
            addErrValidateMsg("Discrimination_ItemNoInputError");
        }

        /* 診断名は未選択チェック */
        ComboBoxBean diagnosis = mTreatmentInfoDiagnosis.getSelectionModel().getSelectedItem();
        // The class is checked first and the detail only when the class is valid, so at most one
        // diagnosis message appears; passing both checks guarantees that save reads a non-null
        // detail selection.
        if (diagnosis == null ||CommonUtil.isItemIdNotSelected(diagnosis.mItemId) ) {
            addErrValidateMsg("Discrimination_DiagnosisNotSelectedError");
        } else {
            ComboBoxBean diagnosisDetail = mTreatmentInfoDiagnosisDetail.getSelectionModel().getSelectedItem();
            if (diagnosisDetail == null || CommonUtil.isItemIdNotSelected(diagnosisDetail.mItemId)) {
                addErrValidateMsg("Discrimination_DiagnosisDetailNotSelectedError");
            }
        }

        return getErrorMsg();
   }
}
