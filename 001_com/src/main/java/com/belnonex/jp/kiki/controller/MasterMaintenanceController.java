package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.ChiefComplaintMasterModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;

public class MasterMaintenanceController extends KikiBaseController {

    /**
     * These are the display order bounds, 1 and 1000000.
     */
    private static final int MAX_DISPLAYORDER = 1000000;
    private static final int MIN_DISPLAYORDER = 1;

    /**
     * Wraps one row of master data so it can be shown in a combo box.
     */
    private static class ComboBoxItem {

        ComboBoxItem(String[] data) {
            mData = data;
        }

        String[] mData;

        @Override
        public String toString() {
            // The combo box shows the second element, so data must hold at least two entries or
            // this throws ArrayIndexOutOfBoundsException.
            return mData[1];
        }
    }

    private enum MedicalAmountValidateErr {
        NORMAL,
        REQUIRE,
        FORMAT,
        SCALE,
        RANGE
    }

    /**
     * These limits carry two decimal places, so 99999999.99 and -99999999.99 are the extremes.
     */
    private static final BigDecimal MAX_DEPOSIT = new BigDecimal("99999999.99").setScale(2);
    private static final BigDecimal MIN_DEPOSIT = new BigDecimal("-99999999.99").setScale(2);
    /**
     * The tax-included limits have scale 0, so the range is whole numbers from -99999999 to
     * 99999999.
     */
    private static final BigDecimal MAX_DEPOSIT_TAX_INCLUDED = new BigDecimal("99999999").setScale(0);
    private static final BigDecimal MIN_DEPOSIT_TAX_INCLUDED = new BigDecimal("-99999999").setScale(0);

    public static final int POS_1 = 0;
    public static final int POS_2 = 1;
    public static final int POS_3 = 2;
    public static final int POS_4 = 3;
    public static final int POS_5 = 4;
    public static final int POS_6 = 5;
    public static final int POS_7 = 6;
    public static final int POS_8 = 7;
    public static final int POS_9 = 8;
    public static final int POS_10 = 9;
    public static final int POS_11 = 10;
    public static final int POS_12 = 11;
    public static final int POS_13 = 12;
    public static final int POS_14 = 13;
    public static final int POS_15 = 14;
    public static final int POS_16 = 15;
    public static final int POS_17 = 16;
    public static final int POS_18 = 17;
    public static final int POS_19 = 18;
    public static final int POS_20 = 19;
    public static final int POS_21 = 20;
    public static final int POS_22 = 21;
    /**
     * This is 22, the number of item columns, and it sizes both mItemColumns and mItemList.
     */
    public static final int POS_MAX = POS_22 + 1;

    private static final int MASTER_GET_ID = 0;
    private static final int MASTER_GET_LABEL = 1;
    private static final int MASTER_GET_DELETE_FLAG = 2;
    private static final int MASTER_GET_MAX = 3;  // ID, Label, DeleteFlag, and MAX

    private static final int LIMIT_ORDER = 999999;
    /**
     * This works out to 999999 - 99999 = 900000.
     */
    private static final int LIMIT_ORDER_MEDICINESUBJECT = LIMIT_ORDER - 99999;

    // マスタファイル(医療行為項目CSVファイル)の列位置
    private static final int MEDICAL_SERVICE_ITEM_CSV_LENGTH = 15;
    /**
     * Indices 0 to 14 cover all 15 columns of MEDICAL_SERVICE_ITEM_CSV_LENGTH.
     */
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_ITEMID = 0;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_DISPLAYORDER = 1;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALSERVICECATEGORY = 2;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_LABELCUSTOMERDISPLAY = 3;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_LABELKARTEDISPLAY = 4;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALNUMBER = 5;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_TAXABLE = 6;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_AMOUNT = 7;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_ANICOMINSURED = 8;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_IPETINSURED = 9;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_DISCOUNT = 10;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALSERVICEDIVISION = 11;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_PREVENTIONDIVISION = 12;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICINEID = 13;
    private static final int MEDICAL_SERVICE_ITEM_CSV_NUM_DELETEFLAG = 14;

    // マスタファイル(医薬品項目CSVファイル)の列位置
    private static final int MEDICINE_ITEM_CSV_LENGTH = 15;
    /**
     * Indices 0 to 14 cover all 15 columns of MEDICINE_ITEM_CSV_LENGTH.
     */
    private static final int MEDICINE_ITEM_CSV_NUM_ID = 0;
    private static final int MEDICINE_ITEM_CSV_NUM_DISPLAYORDER = 1;
    private static final int MEDICINE_ITEM_CSV_NUM_SUBJECTNAME = 2;
    private static final int MEDICINE_ITEM_CSV_NUM_NAME = 3;
    private static final int MEDICINE_ITEM_CSV_NUM_INGREDIENT = 4;
    private static final int MEDICINE_ITEM_CSV_NUM_EFFICACY = 5;
    private static final int MEDICINE_ITEM_CSV_NUM_DOSINGTIMEMORNING = 6;
    private static final int MEDICINE_ITEM_CSV_NUM_DOSINGTIMENOON = 7;
    private static final int MEDICINE_ITEM_CSV_NUM_DOSINGTIMENIGHT = 8;
    private static final int MEDICINE_ITEM_CSV_NUM_DOSINGTIMEBEFORESLEEP = 9;
    private static final int MEDICINE_ITEM_CSV_NUM_USAGE = 10;
    private static final int MEDICINE_ITEM_CSV_NUM_USAGEUNIT = 11;
    private static final int MEDICINE_ITEM_CSV_NUM_IMPORTANTPOINT = 12;
    private static final int MEDICINE_ITEM_CSV_NUM_NOTE = 13;
    private static final int MEDICINE_ITEM_CSV_NUM_DELETEFLAG = 14;

    // CSVチェックエラーの最大長
    private static final int CSV_ERROR_MAX_LENGTH = 100;

    // マスタテーブルの列幅を定義
    private static final int COLUMN_WIDTH_75 = 75;
    private static final int COLUMN_WIDTH_100 = 100;
    private static final int COLUMN_WIDTH_125 = 125;
    private static final int COLUMN_WIDTH_175 = 175;
    private static final int COLUMN_WIDTH_200 = 200;
    private static final int COLUMN_WIDTH_225 = 225;
    private static final int COLUMN_WIDTH_250 = 250;
    private static final int COLUMN_WIDTH_300 = 300;
    private static final int COLUMN_WIDTH_325 = 325;
    private static final int COLUMN_WIDTH_425 = 425;
    private static final int COLUMN_WIDTH_625 = 625;
    private static final int COLUMN_WIDTH_SINGLE_BUTTON = 85;
    private static final int COLUMN_WIDTH_DOUBLE_BUTTON = 160;

    // 医薬品マスター・医薬品分類マスターのID
    private static final String MASTERMANAGEMENT_ID_MEDICINE = "masterManagement_medicine";
    private static final String MASTERMANAGEMENT_ID_MEDICINESUBJECT = "masterManagement_medicineSubject";

    // マスター種類判別用の値
    private static final int MASTERMANAGEMENT_NORMALMASTER_MEDICINE = 0;
    private static final int MASTERMANAGEMENT_NORMALMASTER_MEDICINESUBJECT = 1;

    private static final int MEDICINE_EDITABLE = 111111;

    @FXML
    AnchorPane mTopPane;
    @FXML
    ScrollPane mScrollPane;
    @FXML
    private Label mUpdatedBy;
    @FXML
    private Label mUpdatedAt;
    @FXML
    private TextArea mNote;
    @FXML
    private TreeView<MasterManagementBean> mMasterTree;

    @FXML
    protected TableView<MasterEditTableViewData> mMasterTable;

    @FXML
    private TableColumn<MasterEditTableViewData, Integer> mDisplayOrderColumn;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn1;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn2;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn3;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn4;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn5;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn6;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn7;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn8;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn9;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn10;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn11;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn12;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn13;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn14;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn15;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn16;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn17;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn18;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn19;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn20;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn21;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn22;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mHosptalUseColumn;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mButtonColumn;
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mEditButtonColumn;
    @FXML
    private EnterKeyEnableButton mRowAddButton;
    @FXML
    private EnterKeyEnableButton mCancelButton;
    @FXML
    private EnterKeyEnableButton mSaveButton;
    @FXML
    private EnterKeyEnableButton mDownloadButton;
    @FXML
    private EnterKeyEnableButton mUploadButton;
    @FXML
    private EnterKeyEnableButton mMedicineListDownloadButton;
    @FXML
    private EnterKeyEnableButton mMedicineListUploadButton;

    /**
     * This is filled once in initialize with the 22 item columns and sized to POS_MAX.
     */
    private final List<TableColumn<MasterEditTableViewData, MasterEditBean>> mItemColumns = new ArrayList<>(POS_MAX);

    private ArrayList<MasterManagementBean> mMasterManagementList;
    private ArrayList<MasterItemBean> mMasterManagementItemList;
    private MasterManagementBean mCurrentMasterManagement;
    private String mCurrentMasterManagementEtag;
    private MasterManagementBean mNextMasterManagement;
    private ArrayList<? extends MasterItemBean> mMasterItemList; // 選択されたマスターのアイテムリスト
    private boolean mErrorChangeFlg = false;
    private String mResCode = "";

    private ArrayList<MedicalServiceItemBean> mUpdateBeanList; // DBに登録済みで更新対象のデータリスト
    private ArrayList<MedicalServiceItemBean> mRegistBeanList; // DBに登録されていない新規登録対象のデータリスト
    private ArrayList<MedicineBean> mUpdateMedicineBeanList; // 登録済みで更新対象の医薬品情報のデータリスト
    private ArrayList<MedicineBean> mRegistMedicineBeanList; // 新規登録対象の医薬品情報のデータリスト
    private int mMaxOrder = 0; // 最大表示順を保持する変数
    private int mMaxItemId = 0; // 最大ItemIdを保持する変数

    @SuppressWarnings("unchecked")
    private ArrayList<String[]>[] mItemList = new ArrayList[POS_MAX];
    private Map<String, String> mEtagMap = new HashMap<>();

    private int mLastId;
    private String mParentCategory;

    /** ドラッグ開始の動作 */
    private MasterTableDragDetecedtHandler mDragDetectedHandler
            = new MasterTableDragDetecedtHandler();
    /**
     * Starts a row drag that carries the row's display order.
     */
    private final class MasterTableDragDetecedtHandler implements EventHandler<MouseEvent> {

        @Override
        public void handle(MouseEvent evt) {
            @SuppressWarnings("unchecked")
            TableRow<MasterEditTableViewData> row = (TableRow<MasterEditTableViewData>) evt.getSource();
            // Drags start only from rows holding data and only while mDisplayOrderChange is true.
            // Otherwise the event is consumed and no drag begins.
            if (row.getItem() != null && mDisplayOrderChange == true) {

                // 法人管理コードのアプリデータの表示順が変更されようとしたらドラッグ処理を中断する
                if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                        && CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
                    // The event is consumed before startDragAndDrop, so no drag begins for these
                    // rows.
                    evt.consume();
                    return;
                }
                
                // Any transfer mode is offered here, but the drag-over handler accepts only MOVE.
                Dragboard db = row.startDragAndDrop(TransferMode.ANY);
                ClipboardContent content = new ClipboardContent();
                // The dragboard carries the row's display order as text, so the dragged row is
                // identified by display order, not by its position in the table.
                content.putString(Integer.toString(row.getItem().getDisplayOrder()));
                db.setContent(content);
                evt.consume();
            } else {
                evt.consume();
            }
        }
    }

    /** ドラッグ中の動作 */
    private MasterTableDragOverHandler mDragOverHandler
            = new MasterTableDragOverHandler();
    /**
     * Decides whether the dragged row may be dropped on the row under the pointer.
     */
    private final class MasterTableDragOverHandler implements EventHandler<DragEvent> {

        @Override
        public void handle(DragEvent evt) {

            // 法人管理コードのアプリデータの表示順が変更されようとしたらドラッグ処理を中断する
            if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                    && CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
                // No transfer mode is accepted on this path, so a drop cannot happen here.
                return;
            }

            // The cast below relies on the source being a TableRow.
            if (!(evt.getSource() instanceof TableRow)) {
                evt.consume();
                return;
            }
            Object dragObject = evt.getGestureSource();
            @SuppressWarnings("unchecked")
            TableRow<MasterEditTableViewData> dropRow = (TableRow<MasterEditTableViewData>) evt.getSource();
            // A row cannot be dropped on itself or on an empty row.
            if (dragObject != dropRow && dropRow.getItem() != null) {
                evt.acceptTransferModes(TransferMode.MOVE);
            }
            evt.consume();
        }

    }

    /** ドロップ終了の動作 */
    private MasterTableDragDropHandler mDragDropHandler
            = new MasterTableDragDropHandler();

    private ContextMenu mContextMenu = null;
    private MasterEditTableViewData mMoveTargetViewData = null;
    private MasterEditTableViewData mContextShowViewData = null;

    /** 右クリック後、「切取」ボタンのクリックイベントを定義 */
    private final class MasterTableContextMenuCutEventHandler implements EventHandler<ActionEvent> {

        @Override
        public void handle(ActionEvent evt) {
            // Cut only records the row the context menu was shown for. Nothing moves until the
            // insert action runs.
            mMoveTargetViewData = mContextShowViewData;
            evt.consume();
        }

    }

    private ArrayList<String> mUpdatedMasterList = new ArrayList<>();

    private boolean mDisplayOrderChange = true;
    private boolean mItemValueChange = true;
    private boolean mHospitalUseVisible = true;
    private boolean mRowAddVisible = true;
    private boolean mRowDeleteVisible = true;

    /**
     * The TreeSet keeps deleted item ids unique and in ascending order.
     */
    private Set<Integer> mDeletedItemIdSet = new TreeSet<>(); // 削除項目のItemIdを保持するセット
    private int mDisplayOrderNum = 1;
    private Date mUpdatedAtForCheck = null; // 更新チェック用のupdated_atを保持する変数

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(location, resources);

        // The list order must follow the POS_ constants. Index 0 (POS_1) is mItemColumn1 and index
        // 21 (POS_22) is mItemColumn22, 22 entries in all.
        mItemColumns.addAll(Arrays.asList(mItemColumn1, mItemColumn2,
                mItemColumn3, mItemColumn4, mItemColumn5, mItemColumn6, mItemColumn7,
                mItemColumn8, mItemColumn9, mItemColumn10, mItemColumn11,
                mItemColumn12, mItemColumn13, mItemColumn14, mItemColumn15,
                mItemColumn16, mItemColumn17, mItemColumn18, mItemColumn19,
                mItemColumn20, mItemColumn21, mItemColumn22));

        // コンテキストメニュー定義
        mContextMenu = new ContextMenu();
        MenuItem menuCut = new MenuItem(KikiApplication.Message.getMessage("MasterMaintenance_ContextMenu_Cut"));
        MenuItem menuInsert = new MenuItem(KikiApplication.Message.getMessage("MasterMaintenance_ContextMenu_Insert"));

        // コンテキストメニューリスト
        mContextMenu.getItems().addAll(menuCut, menuInsert);

        // コンテキストメニューのアイテムを設定
        menuCut.setOnAction(new MasterTableContextMenuCutEventHandler());
        menuInsert.setOnAction(new MasterTableContextMenuInsertEventHandler());

        try {
            // Order matters here. mMasterManagementList must be loaded before initTreeView builds
            // from it, and the tree needs its root before the selection below.
            getMasterManagement();
            setNote();
            initTreeView();
            initTableView(false);
            setFocusComponent();
            // If nothing was placed under the root, this throws IndexOutOfBoundsException. The
            // catch below logs it and shows the error dialog.
            mMasterTree.getSelectionModel().select(mMasterTree.getRoot().getChildren().get(0));
            ((TreeItem<?>) mMasterTree.getSelectionModel().getSelectedItem()).setExpanded(true);

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            showErrorDialog("Error_FailDispScreen"); // エラーメッセージを表示
        }

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * Builds the tree from mMasterManagementItemList under a root whose label comes from the
     * message resources.
     */
    private void initTreeView() throws Exception {

        createMasterManagementItemList();
        // イベントハンドラ設定
        setTreeViewEventHandler();
        MasterManagementBean rootBean = new MasterManagementBean();
        rootBean.setLabel(KikiApplication.Message.getMessage("MasterMaintenance_Label_RootItem")); // Rootの文言設定

        TreeItem<MasterManagementBean> rootItem = new TreeItem<>(rootBean);
        // 親カテゴリーを持たないか、親カテゴリーが一覧にない項目をRoot直下に置く
        for (int i = 0; i < mMasterManagementItemList.size(); i++) {
            MasterItemBean bean = mMasterManagementItemList.get(i);
            // An item becomes a top-level node when its parent category is empty or names no
            // category in the list.
            if (CommonUtil.strIsEmpty(bean.getParentCategory()) || !existMasterManagement(bean.getParentCategory())) {
                // Index i is valid for both lists because createMasterManagementItemList adds
                // exactly one entry per management bean, in the same order.
                TreeItem<MasterManagementBean> item = createTreeItem(i);
                rootItem.getChildren().add(item);
            }
        }
        rootItem.setExpanded(true);
        mMasterTree.setRoot(rootItem);
    }

    /**
     * This searches the item beans' categories, not the management beans, with one linear pass per
     * call.
     */
    private boolean existMasterManagement(String category) {
        for (MasterItemBean bean : mMasterManagementItemList) {
            if (bean.getCategory().equals(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the item list with one entry per management bean, in the same order.
     */
    private void createMasterManagementItemList() throws Exception {
        mMasterManagementItemList = new ArrayList<>();
        for (MasterManagementBean bean : mMasterManagementList) {
            // The lookup is keyed by the management bean's parent category, not its own category.
            // The result is added even when it is only a placeholder, which keeps the two lists
            // index-aligned.
            MasterItemBean itemBean = getMasterItem(bean.getParentCategory());
            mMasterManagementItemList.add(itemBean);
        }
    }

    /**
     * Returns the first displayable item of the category, or a placeholder bean that carries only
     * the category.
     */
    private MasterItemBean getMasterItem(String category) throws Exception {
        ArrayList<? extends MasterItemBean> itemList = null;
        // A null category throws NullPointerException from this switch, so every bean in
        // mMasterManagementList needs a non-null parent category. Otherwise initialize ends in the
        // error dialog.
        switch (category) {
            case "medicalServiceItem":
                itemList = MedicalServiceItemModel.getItemList("medicalServiceItem", "medicalServiceCategory", null, -1, false, false);
                break;
            case "chiefComplaint":
                ChiefComplaintMasterModel model = new ChiefComplaintMasterModel(KikiApplication.getAuthInfo());
                itemList = model.getAllItems();
                break;
            case "medicineSubject":
                itemList = MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(), false, false, false);
                break;
            case "medicineEfficacy":
                itemList = MedicineModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(), null, false);
                break;
            default:
                itemList = MasterModel.getItemList(category, null, null, -1, false, false);
                break;
        }
        // 取得したリストの順番を順にみていく，displayOrder>0である最初のものを返却する
        for (MasterItemBean bean : itemList) {
            if (bean.getDisplayOrder() > 0) {
                return bean;
            }
        }
        // 該当なし場合新しいMasterItemBeanを作って返却する
        MasterItemBean bean = new MasterItemBean();
        bean.setCategory(category);
        return bean;
    }    
}
