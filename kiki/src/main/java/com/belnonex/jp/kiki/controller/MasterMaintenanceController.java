package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.ChiefComplaintMasterBean;
import com.belnonex.jp.kiki.bean.DiagnosisBean;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;
import com.belnonex.jp.kiki.bean.DiscountMasterBean;
import com.belnonex.jp.kiki.bean.LinkMasterBean;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MasterMergeManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineCsvBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.bean.RecommendedTreatmentBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.ChiefComplaintMasterModel;
import com.belnonex.jp.kiki.model.DifferentialDiagnosisMasterModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.LinkMasterModel;
import com.belnonex.jp.kiki.model.MasterBatchModel;
import com.belnonex.jp.kiki.model.MasterManagementModel;
import com.belnonex.jp.kiki.model.MasterMergeManagementModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineBatchModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicinePhotoModel;
import com.belnonex.jp.kiki.model.MedicineSubjectBatchModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.model.RecommendedTreatmentMasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.ImageUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MasterMaintenanceDiscriminationEditView;
import com.belnonex.jp.kiki.view.MedicalServiceItemEditView;
import com.belnonex.jp.kiki.view.MedicineMasterItemEditView;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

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
            return mData[MASTER_GET_LABEL];
        }
    }

	/**
	 * 保証金チェック結果
	 */
	private enum MedicalAmountValidateErr {
		/**
		 * NORMAL is the only passing result. Each other value maps to its own message in the two
		 * switch methods.
		 */
		NORMAL,			// 正常
		REQUIRE,		// 必須エラー
		FORMAT,			// フォーマットエラー
		SCALE,			// スケールエラー
		RANGE			// 範囲エラー
	}

    /**
     * These limits carry two decimal places, so 99999999.99 and -99999999.99 are the extremes.
     */
    private static final BigDecimal MAX_DEPOSIT = new BigDecimal("99999999.99").setScale(2);
	/** 保証金の最小値 */
	private static final BigDecimal MIN_DEPOSIT = new BigDecimal("-99999999.99").setScale(2);
    /**
     * The tax-included limits have scale 0, so the range is whole numbers from -99999999 to
     * 99999999.
     */
    private static final BigDecimal MAX_DEPOSIT_TAX_INCLUDED = new BigDecimal("99999999").setScale(0);
	/** 保証金（税込）の最小値 */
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

    /** メイン画面のペインです。 */
    @FXML
    AnchorPane mTopPane;
    /** スクロールペインです。 */
    @FXML
    ScrollPane mScrollPane;
    @FXML
    private Label mUpdatedBy;
    @FXML
    private Label mUpdatedAt;
    @FXML
    private TextArea mNote;
    /**
     * マスタのカテゴリーを管理するツリー
     */
    @FXML
    private TreeView<MasterManagementBean> mMasterTree;

    /**
     * Master management table.
     */
    @FXML
    protected TableView<MasterEditTableViewData> mMasterTable;

	// ドラッグアンドドロップの編集が可能な列の指定
	@FXML private TableColumn<MasterEditTableViewData, Integer> mDisplayOrderColumn;
    //メインテーブルビューコラム1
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
    /**
     * Hospital usage column.
     */
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mHosptalUseColumn;
    /**
     * Button column.
     */
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mButtonColumn;
    /**
     * Edit button column.
     */
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mEditButtonColumn;
    /** 行追加ボタン */
    @FXML
    private EnterKeyEnableButton mRowAddButton;
    /** キャンセルボタン */
    @FXML private EnterKeyEnableButton mCancelButton;
    /** 保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;
    /** データ出力ボタンです。 */
    @FXML
    private EnterKeyEnableButton mDownloadButton;
    /** データ取込ボタンです。 */
    @FXML
    private EnterKeyEnableButton mUploadButton;
	/** 服薬情報マスタダウンロードボタン */
	@FXML
	private EnterKeyEnableButton mMedicineListDownloadButton;
    @FXML
    private EnterKeyEnableButton mMedicineListUploadButton;

	/**
	 * Holds the 22 item columns in order, so index i is mItemColumn(i+1); the loops over 0..21 and
	 * the index 20 for the 21st column depend on this order.
	 */
	private final List<TableColumn<MasterEditTableViewData, MasterEditBean>> mItemColumns = new ArrayList<TableColumn<MasterEditTableViewData, MasterEditBean>>(22);

	/** マスター管理リスト */
	private ArrayList<MasterManagementBean> mMasterManagementList;
    /** マスタ項目一覧情報 */
    private ArrayList<MasterItemBean> mMasterManagementItemList;
    /**
     * current MasterManagementBean.
     */
    private MasterManagementBean mCurrentMasterManagement;
    private String mCurrentMasterManagementEtag;
    private MasterManagementBean mNextMasterManagement;
    /** 現在作業中のマスタ項目一覧情報 */
    private ArrayList<? extends MasterItemBean> mMasterItemList;
    /**
     * ツリー変更時のエラー判定用
     */
    private boolean mErrorChangeFlg = false;
	/** 処方編集API結果コード */
	private String mResCode = "";

    /**
     * 医療サービスアイテム更新データです。
     */
    private ArrayList<MedicalServiceItemBean> mUpdateBeanList;
    private ArrayList<MedicalServiceItemBean> mRegistBeanList; // DBに登録されていない新規登録対象のデータリスト
    private ArrayList<MedicineBean> mUpdateMedicineBeanList; // 登録済みで更新対象の医薬品情報のデータリスト
    private ArrayList<MedicineBean> mRegistMedicineBeanList; // 新規登録対象の医薬品情報のデータリスト
	/**
	 * This holds the highest display order handed out by the last renumbering.
	 */
	private int mMaxOrder              = 0;
    private int mMaxItemId = 0; // 最大ItemIdを保持する変数

	/**
	 * Choice lists per item column, where slot i serves column i+1 (slot 1 is the diagnosis name
	 * for column 2, slot 2 the chief complaint for column 3); slots never assigned stay null.
	 */
	private ArrayList<String[]>[] mItemList = (ArrayList<String[]>[])(new ArrayList[22]);
	/**
	 * This map is replaced as a whole on every ETag refresh, never merged with its old contents.
	 */
	private Map<String,String> mEtagMap = new HashMap<String, String>();

    private int mLastId;
    /** カテゴリ */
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
	/**
	 * Both references are cleared on every table init so a row from earlier data is never used as
	 * a move or menu target.
	 */
	private MasterEditTableViewData mMoveTargetViewData = null;
	// 作業用保持値
	private MasterEditTableViewData mContextShowViewData = null;

    /**
     * <pre>
     * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableContextMenuCutEventHandler implements EventHandler<ActionEvent> {

        /**
         * <pre>
         * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(ActionEvent evt) {
            // Cutting only records the row. Nothing moves until insert is chosen.
            mMoveTargetViewData = mContextShowViewData;
            evt.consume();
		}

	}

	/** マスターの病院利用フラグを更新済リスト */
	private ArrayList<String> mUpdatedMasterList = new ArrayList<>();

	/**
	 * When false, drag, cut and insert are all blocked.
	 */
	private boolean mDisplayOrderChange = true;
    /** 項目値の変更可否 */
    private boolean mItemValueChange = true;
    /**
     * Hospital usage visibility flag.
     */
    private boolean mHospitalUseVisible = true;
    /** 行追加ボタンの表示状態保持用 */
    private boolean mRowAddVisible = true;
    /**
     * Row delete button visibility flag.
     */
    private boolean mRowDeleteVisible = true;

    /**
     * A TreeSet keeps the IDs unique and in ascending order. Any entry here counts as an unsaved
     * edit.
     */
    private Set<Integer> mDeletedItemIdSet = new TreeSet<>();
	/** 表示順番号*/
	private int mDisplayOrderNum = 1;
	/**
	 * Null means the master had no timestamp when loaded, and the save matches only if the
	 * database still has none.
	 */
	private Date mUpdatedAtForCheck = null;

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

    /**
     * ツリーのイベントハンドラ等の初期設定
     */
    private void setTreeViewEventHandler() {
        mMasterTree.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<TreeItem<MasterManagementBean>>() {

                    @Override
                    public void changed(ObservableValue<? extends TreeItem<MasterManagementBean>> observable,
                            TreeItem<MasterManagementBean> oldVal, TreeItem<MasterManagementBean> newVal) {
                        // 選択が外れた場合は元の選択に戻す
                        if (newVal == null && oldVal != null) {
                            mMasterTree.getSelectionModel().select(oldVal);
                        } else if (newVal != null && !newVal.equals(oldVal)) {

                            // ROOTは選択させない
                            if (newVal.equals(mMasterTree.getRoot())) {
                                mMasterTree.getSelectionModel().select(oldVal);
                            } else if (newVal.getValue().getParentCategory().equals("medicalServiceItem")
                                    && newVal.getValue().getParentItemId() == -1) {
                                // A medicalServiceItem group header is never kept selected: it is
                                // expanded and its first child is selected. That nested select
                                // fires this listener again with the child as the new value.
                                mMasterTree.getSelectionModel().getSelectedItem().setExpanded(true);
                                mMasterTree.getSelectionModel()
                                        .select(mMasterTree.getSelectionModel().getSelectedIndex() + 1);
                            } else if (newVal.getValue().getParentCategory().equals("medicineEfficacy")
                                    && oldVal.getValue().getParentCategory().equals("medicineEfficacy")
                                    && newVal.getValue().getParentItemId() == -1 && !newVal.isExpanded()) {
                                mMasterTree.getSelectionModel().getSelectedItem().setExpanded(true);

                                // Reached only when moving within medicineEfficacy onto a
                                // collapsed group header. Once it is expanded, its children follow
                                // it, so the selection jumps past them all. For example, a header
                                // on row 4 with 3 children puts the children on rows 5 to 7, and
                                // row 8 is selected.
                                mMasterTree.getSelectionModel().select(mMasterTree.getSelectionModel().getSelectedIndex()
                                        + newVal.getChildren().size() + 1);

                            } else if (newVal.getValue().getParentCategory().equals("medicineEfficacy")
                                    && newVal.getValue().getParentItemId() == -1) {
                                mMasterTree.getSelectionModel().getSelectedItem().setExpanded(true);
                                mMasterTree.getSelectionModel()
                                        .select(mMasterTree.getSelectionModel().getSelectedIndex() + 1);
                            } else if (oldVal != null && oldVal.equals(mMasterTree.getRoot())) {
                                // ROOTからの選択時は何もしない
                            } else if (oldVal == null && mMasterItemList != null) {
                                // 前回選択なしでテーブル表示済みの場合は何もしない
                            } else {
                                // Set before the checks below, because both the discard path of
                                // the dialog and changeMaster read it.
                                mNextMasterManagement = newVal.getValue();

                                // This flag swallows exactly one change event and then resets, so
                                // that change neither shows the save dialog nor loads the master.
                                if (mErrorChangeFlg) {
                                    mErrorChangeFlg = false;
                                } else if (checkModify()) {
                                    showSelectDialog();
                                } else {
                                    changeMaster();
                                }
                            }
                        }
                    }
                });

        // ツリーセルの表示カスタマイズ
        mMasterTree.setCellFactory(new Callback<TreeView<MasterManagementBean>, TreeCell<MasterManagementBean>>() {

            @Override
            public TreeCell<MasterManagementBean> call(TreeView<MasterManagementBean> treeView) {
                return new TreeCell<MasterManagementBean>() {

                    @Override
                    protected void updateItem(MasterManagementBean item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            setText(null);
                        } else {
                            setText(item.getLabel());

                            // IDが空のものにはフォーカスを与えないようにする
                            if (item.getId().isEmpty()) {
                                setFocusTraversable(false);
                            }
                        }
                    }
                };
            }
        });
    }

    /**
     * テーブルの編集があるかチェック
     * 
     * @return true : 編集あり, false : 編集なし
     */
    private boolean checkModify() {

        if (mMasterItemList == null) {
            // テーブルの項目登録がない場合は変更なし
            return false;
        } else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                && CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
            // 効能の分類が法人管理コードの場合は変更なしとする
            return false;
        }

        // Checks run from cheapest to most detailed: pending deletions, then row count, then each
        // row's own modified state.
        if (!mDeletedItemIdSet.isEmpty()) {
            return true;

        } else {

            // For medicalServiceItem a row count difference alone is not an edit, so only the
            // per-row check below can report one.
            if (mMasterTable.getItems().size() != mMasterItemList.size()
                    && !mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")) {
                // 行が変化しているので変更あり（診療項目は行数の差を変更とみなさない）
                return true;

            } else {

                // 各行の修正状態をチェック
                for (MasterEditTableViewData data : mMasterTable.getItems()) {
                    if (data.isModify()) {
                        // 変更あり
                        return true;
                    }
                }
            }
        }

        // 変更なし
        return false;
    }

    /**
     * マスタ変更時処理
     */
    private void changeMaster() {
        // This must come first, because every step below reads mCurrentMasterManagement.
        mCurrentMasterManagement = mNextMasterManagement;

        // メンテナンスフラグ解析処理
        parseMaintenanceFlag();

        // 薬剤の一時ディレクトリを削除する
        deleteMedicineTempDirectory();

        // 注意メッセージ設定
        setNote();

        // テーブル情報更新
        refreshTableView();

        // 削除対象のIDセットをクリア
        mDeletedItemIdSet.clear();

        // 最終更新者名設定
        try {
            StaffBean staffBean;
            if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")
                    || mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
                // medicineSubject and medicineEfficacy use the lookup that includes deleted staff.
                // Other categories use getStaffInfo with true. In both cases the creator is used
                // when there is no updater.
                staffBean = StaffModel.getStaffInfoByUserIdIncludeDelete(
                        mCurrentMasterManagement.getUpdatedBy() == null ? mCurrentMasterManagement.getCreatedBy()
                                : mCurrentMasterManagement.getUpdatedBy());
            } else {
                staffBean = StaffModel.getStaffInfo(mCurrentMasterManagement.getUpdatedBy() == null
                        ? mCurrentMasterManagement.getCreatedBy() : mCurrentMasterManagement.getUpdatedBy(), true);
            }

            mUpdatedBy.setText(staffBean == null ? "" : staffBean.getName());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailGetLastUpdateUserInfo"), e.getMessage(), e);

            mUpdatedBy.setText("");
        }

        mUpdatedAt.setText(mCurrentMasterManagement.getUpdatedAt() == null
                ? CommonUtil.convertDateToFormattedString(mCurrentMasterManagement.getCreatedAt(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Format"))
                : CommonUtil.convertDateToFormattedString(mCurrentMasterManagement.getUpdatedAt(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Format")));

        // This uses the same updated-or-created fallback as the mUpdatedAt label, so both hold the
        // same instant.
        mUpdatedAtForCheck = mCurrentMasterManagement.getUpdatedAt() == null ? mCurrentMasterManagement.getCreatedAt()
                : mCurrentMasterManagement.getUpdatedAt();
    }

    /**
     * メンテナンスフラグ解析処理 該当フラグをtrue,falseの形に直す
     */
    private void parseMaintenanceFlag() {
        int maintenanceFlag = mCurrentMasterManagement.getEditable();

        if (maintenanceFlag == 1) {
            mDisplayOrderChange = true;
            mItemValueChange = true;
            mHospitalUseVisible = true;
            mRowAddVisible = true;
            mRowDeleteVisible = true;
        } else {
            char[] flags = String.valueOf(maintenanceFlag).toCharArray();

            // The editable value is read as decimal digits: the first digit is skipped and digits
            // two to six are the five flags, so any value other than 1 needs at least six digits.
            // For example, 110101 gives display order on, item value off, hospital use on, row add
            // off and row delete on.
            mDisplayOrderChange = flags[1] == '1';
            mItemValueChange = flags[2] == '1';
            mHospitalUseVisible = flags[3] == '1';
            mRowAddVisible = flags[4] == '1';
            mRowDeleteVisible = flags[5] == '1';
        }

        // 推奨診療はすべて編集不可とする
        if (mCurrentMasterManagement.getParentCategory().equals("recommendedTreatment")) {
            mDisplayOrderChange = false;
            mItemValueChange = false;
            mHospitalUseVisible = false;
            mRowAddVisible = false;
            mRowDeleteVisible = false;
        }
    }

    /**
     * yes/noの選択ダイアログを表示する（noはダイアログを閉じるのみ）
     * 
     * @param dialogStage ダイアログのステージ
     * @param msg         表示メッセージ
     * @param action      yesボタン押下時のアクション
     */
    private void showSelectDialog(Stage dialogStage, String msg, EventHandler<ActionEvent> action) {
        String buttonYes = KikiApplication.Message.getMessage("Common_Yes");
        String buttonNo = KikiApplication.Message.getMessage("Common_No");

        EventHandler<ActionEvent> noEvent = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();
            }
        };

        // The no label and no handler come before the yes ones, in the order selectDialog takes
        // them.
        DialogManager.selectDialog("mainStage", dialogStage, msg, buttonNo, buttonYes, noEvent, action);
    }

    /**
     * 編集ありで選択行変更時の選択ダイアログ
     */
    private void showSelectDialog() {
        // A new stage is created for each prompt, so yes and no close only this dialog.
        Stage dialogStage = new Stage();
        String message = KikiApplication.Message.getMessage("MasterMaintenance_Message_Save");
        String buttonYes = KikiApplication.Message.getMessage("Common_Yes");
        String buttonNo = KikiApplication.Message.getMessage("Common_No");

        EventHandler<ActionEvent> yesEvent = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();

                // 保存処理を行う
                saveMaster(false);

            }
        };

        EventHandler<ActionEvent> noEvent = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();

                // 選択行の変更を行う
                changeMaster();
            }
        };

        DialogManager.selectDialog("mainStage", dialogStage, message, buttonNo, buttonYes, noEvent, yesEvent);

    }

    /**
     * TreeItemから現在のマスタのIDと一致するものを見つける
     * 
     * @param baseItem 探索の起点となるTreeItem
     * @return 一致したTreeItem、見つからない場合はnull
     */
    private TreeItem<MasterManagementBean> findTreeItem(TreeItem<MasterManagementBean> baseItem) {

        // This is a depth-first, pre-order search that returns the first node whose id equals the
        // current master's id. Every node value and id on the path must be non-null.
        if (baseItem.getValue().getId().equals(mCurrentMasterManagement.getId())) {
            return baseItem;
        }

        for (TreeItem<MasterManagementBean> treeItem : baseItem.getChildren()) {
            TreeItem<MasterManagementBean> selectItem = findTreeItem(treeItem);
            
            if (selectItem != null) {
                return selectItem;
            }
        }        
        
        return null;
    }

    /**
     * パラメータ種類に応じた注意文を表示する
     */
    private void setNote() {
        String noteMsg = getNoteMsg(mCurrentMasterManagement.getParentCategory());

        if (noteMsg == null) {
            mNote.setText("");
        } else {
            mNote.setText(KikiApplication.Message.getMessage(noteMsg));
        }

    }

    private String getNoteMsg(String currentSelect) {
        String noteMsg;

        // A switch on a String throws NullPointerException for null, so a category must always be
        // given. An unknown category returns null and the note is cleared.
        switch (currentSelect) {
        case "diagnosisClass":
            noteMsg = "MasterMaintenance_Note_DiagnosisClass";
            break;

        case "diagnosisNameMedium":
            noteMsg = "MasterMaintenance_Note_DiagnosisNameMedium";
            break;

        case "diagnosisName":
            noteMsg = "MasterMaintenance_Note_DiagnosisName";
            break;

        case "chiefComplaint":
            noteMsg = "MasterMaintenance_Note_Cheif_Complaint";
            break;

        case "job":
            noteMsg = "MasterMaintenance_Note_Job";
            break;

        case "chance":
            noteMsg = "MasterMaintenance_Note_Chance";
            break;

        case "discount":
            noteMsg = "MasterMaintenance_Note_Discount";
            break;

        case "insurance":
            noteMsg = "MasterMaintenance_Note_Insurance";
            break;

        case "suspension":
            noteMsg = "MasterMaintenance_Note_Suspension";
            break;

        case "species":
            noteMsg = "MasterMaintenance_Note_Species";
            break;

        case "variety":
            noteMsg = "MasterMaintenance_Note_Variety";
            break;

        case "coatColor":
            noteMsg = "MasterMaintenance_Note_CoatColor";
            break;

        case "differentialDiagnosis":
            noteMsg = "MasterMaintenance_Note_DifferentialDiagnosis";
            break;

        case "recommendedTreatment":
            noteMsg = "MasterMaintenance_Note_Recommended_Treatment";
            break;

        case "size":
            noteMsg = "MasterMaintenance_Note_Size";
            break;

        case "personality":
            noteMsg = "MasterMaintenance_Note_Personality";
            break;

        case "acquisition":
            noteMsg = "MasterMaintenance_Note_Acquisition";
            break;

        case "vaccinePrevention":
            noteMsg = "MasterMaintenance_Note_VaccinePrevention";
            break;

        case "rvSubmissionArea":
            noteMsg = "MasterMaintenance_Note_RVSubmissionArea";
            break;

        case "receiptTitle":
            noteMsg = "MasterMaintenance_Note_ReceiptTitle";
            break;

        case "occupation":
            noteMsg = "MasterMaintenance_Note_Occupation";
            break;

        case "rabiesRegistrationDivision":
            noteMsg = "MasterMaintenance_Note_RabiesRegistrationDivision";
            break;

        case "rvInjectsArea":
            noteMsg = "MasterMaintenance_Note_RVInjectsArea";
            break;

        case "medicalServiceCategory":
            noteMsg = "MasterMaintenance_Note_MedicalServiceCategory";
            break;

        case "medicalServiceItem":
            noteMsg = "MasterMaintenance_Note_MedicalServiceItem";
            break;

        case "medicalServiceDivision":
            noteMsg = "MasterMaintenance_Note_MedicalServiceDivision";
            break;

        case "permission":
            noteMsg = "MasterMaintenance_Note_Permission";
            break;

        case "cashPayment":
            noteMsg = "MasterMaintenance_Note_CashPayment";
            break;
            
        case "physicalFindings":
            noteMsg = "MasterMaintenance_Note_PhysicalFindings";
            break;
            
        case "medicineRoute":
            noteMsg = "MasterMaintenance_Note_MedicineRoute";
            break;
            
        case "medicineCompany":
            noteMsg = "MasterMaintenance_Note_MedicineCompany";
            break;
            
        case "livingEnvironment":
            noteMsg = "MasterMaintenance_Note_LivingEnvironment";
            break;

        case "dietary":
            noteMsg = "MasterMaintenance_Note_Dietary";
            break;
            
        case "appointmentContent":
            noteMsg = "MasterMaintenance_Note_AppointmentContent";
            break;

        case "medicalExaminationDivision":
            noteMsg = "MasterMaintenance_Note_MedicalExaminationDivision";
            break;

        case "medicalTreatmentDivision":
            noteMsg = "MasterMaintenance_Note_MedicalTreatmentDivision";
            break;
            
        case "medicineDivision":
            noteMsg = "MasterMaintenance_Note_MedicineDivision";
            break;
            
        case "part":
            noteMsg = "MasterMaintenance_Note_Part";
            break;
            
        case "foodDivision":
            noteMsg = "MasterMaintenance_Note_FoodDivision";
            break;

        case "vitalItem":
            noteMsg = "MasterMaintenance_Note_VitalItem";
            break;
            
        case "operativeMethod":
            noteMsg = "MasterMaintenance_Note_Operative_Method";
            break;

        case "purpose":
            noteMsg = "MasterMaintenance_Note_Purpose";
            break;

        case "paymentMethod":
            noteMsg = "MasterMaintenance_Note_PaymentMethod";
            break;
            
        case "medicineEfficacy":
            noteMsg = "MasterMaintenance_Note_MedicineEfficacy";
            break;

        case "medicineSubject":
            noteMsg = "MasterMaintenance_Note_MedicineSubject";
            break;

        default:
            noteMsg = null;
            break;
        }

        return noteMsg;
    }

    /**
     * テーブルビューの行の高さを設定する
     */
    private void setTableViewLineHeight(String currentSelect) {
        // A new category has to be added here and in getNoteMsg, or it gets -1.0 and an empty
        // note.
        switch (currentSelect) {

        case "diagnosisNameMedium":
        case "diagnosisName":
        case "vaccinePrevention":
        case "variety":
        case "coatColor":
            // These five categories use 35.5 instead of the 35 used by the rest.
            setTableViewFixedCellSizeExpectJava8(mMasterTable, 35.5d);
            break;

        case "diagnosisClass":
        case "chiefComplaint":
        case "job":
        case "chance":
        case "discount":
        case "insurance":
        case "suspension":
        case "species":
        case "differentialDiagnosis":
        case "recommendedTreatment":
        case "size":
        case "personality":
        case "acquisition":
        case "rvSubmissionArea":
        case "receiptTitle":
        case "occupation":
        case "rabiesRegistrationDivision":
        case "rvInjectsArea":
        case "medicalServiceCategory":
        case "medicalServiceItem":
        case "medicalServiceDivision":
        case "permission":
        case "cashPayment":
        case "physicalFindings":
        case "medicineRoute":
        case "medicineCompany":
        case "livingEnvironment":
        case "dietary":
        case "appointmentContent":
        case "medicalExaminationDivision":
        case "medicalTreatmentDivision":
        case "medicineDivision":
        case "part":
        case "foodDivision":
        case "vitalItem":
        case "operativeMethod":
        case "purpose":
        case "paymentMethod":
        case "medicineSubject":
        case "medicineEfficacy":
            setTableViewFixedCellSizeExpectJava8(mMasterTable, 35d);
            break;

        default:
            setTableViewFixedCellSizeExpectJava8(mMasterTable, -1.0d);
            break;
        }

    }

    /**
     * テーブル表示情報更新（更新後データ反映・再表示）
     */
    private void refreshTableView() {

        // The steps run in order: sync, update, reinitialise the table, then load the rows. Any
        // exception skips the remaining steps and shows the error dialog, and changeMaster still
        // carries on afterwards.
        try {
            syncMasterPCStoDB();

            updateMasterPCStoDB();

            // テーブルビュー再初期化
            initTableView(true);

            // テーブルビューデータ取得
            getMaster();

        } catch (Exception e) {
            LogUtil.getInstance().AppLog
            .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

            showErrorDialog("Error_FailDispScreen");
        }

    }

    /**
     * TreeItemを作成する
     * @param pos 現在位置
     * @return マスタアイテムリストのTreeItem
     */
    private TreeItem<MasterManagementBean> createTreeItem(int pos) throws Exception {
        MasterManagementBean bean = mMasterManagementList.get(pos);
        TreeItem<MasterManagementBean> treeItem = new TreeItem<>(bean);

        // 診療行為マスタの場合
        if(bean.getParentCategory().equals("medicalServiceItem")) {
            // Each medical service category becomes a child node copied from this master. Only
            // parentItemId and the bracketed label differ from the parent.
            ArrayList<MasterItemBean> masterBeanList = MasterModel.getItemList("medicalServiceCategory", null, null, -1, false, true);
            for (MasterItemBean masterBean : masterBeanList) {
                MasterManagementBean manageBean = new MasterManagementBean();
                manageBean.setId(bean.getId());
                manageBean.setItemId(bean.getItemId());
                manageBean.setCategory(bean.getCategory());
                manageBean.setDisplayOrder(bean.getDisplayOrder());
                manageBean.setMemo(bean.getMemo());
                manageBean.setAppUse(bean.getAppUse());
                manageBean.setHospitalUse(bean.getHospitalUse());
                manageBean.setDeleteFlag(bean.getDeleteFlag());
                manageBean.setCreatedBy(bean.getCreatedBy());
                manageBean.setCreatedAt(bean.getCreatedAt());
                manageBean.setUpdatedBy(bean.getUpdatedBy());
                // The child takes the parent's update time through setUpdatedMetaData, not
                // setUpdatedAt.
                manageBean.setUpdatedMetaData(bean.getUpdatedAt());
                manageBean.setLabelKana(bean.getLabelKana());
                manageBean.setNormalMaster(bean.getNormalMaster());
                manageBean.setEditable(bean.getEditable());
                manageBean.setParentItemId(masterBean.getItemId());
                manageBean.setParentCategory(bean.getParentCategory());
                manageBean.setLabel("【"+masterBean.getLabel()+"】");

                // ノード生成
                TreeItem<MasterManagementBean> manageNode = new TreeItem<>(manageBean);
                // 親に子供を追加する
                treeItem.getChildren().add(manageNode);
            }
        }
        // 薬剤の薬効のマスタの場合
        else if(bean.getParentCategory().equals("medicineEfficacy")) {
            // Each medicine subject becomes a child node whose parentItemId is the subject's item
            // id. getMaster later uses that id to load the medicines.
            ArrayList<MasterItemBean> masterBeanList = MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),false,  true, true);
            for (MasterItemBean masterBean : masterBeanList) {
                MasterManagementBean manageBean = new MasterManagementBean();
                manageBean.setId(bean.getId());
                manageBean.setItemId(bean.getItemId());
                manageBean.setCategory(bean.getCategory());
                manageBean.setDisplayOrder(bean.getDisplayOrder());
                manageBean.setMemo(bean.getMemo());
                manageBean.setAppUse(bean.getAppUse());
                manageBean.setHospitalUse(bean.getHospitalUse());
                manageBean.setDeleteFlag(bean.getDeleteFlag());
                manageBean.setCreatedBy(bean.getCreatedBy());
                manageBean.setCreatedAt(bean.getCreatedAt());
                manageBean.setUpdatedBy(bean.getUpdatedBy());
                manageBean.setUpdatedMetaData(bean.getUpdatedAt());
                manageBean.setLabelKana(bean.getLabelKana());
                manageBean.setNormalMaster(bean.getNormalMaster());
                manageBean.setEditable(bean.getEditable());
                manageBean.setParentItemId(masterBean.getItemId());
                manageBean.setParentCategory(bean.getParentCategory());
                manageBean.setLabel(masterBean.getLabel());

                // ノード生成
                TreeItem<MasterManagementBean> manageNode = new TreeItem<>(manageBean);
                // 親に子供を追加する
                treeItem.getChildren().add(manageNode);
            }
        }

        // Each entry whose parentCategory matches this bean's parentCategory is added as a child.
        // Entries with a null parentCategory are never attached.
        for(int i=0; i<mMasterManagementItemList.size(); i++) {
            MasterItemBean masterBean = mMasterManagementItemList.get(i);
            if(masterBean.getParentCategory() != null && masterBean.getParentCategory().equals(bean.getParentCategory())) {
                // 枝ノードを生成
                TreeItem<MasterManagementBean> child = createTreeItem(i);
                // 親に子供を追加する
                treeItem.getChildren().add(child);
            }
        }
        return treeItem;
    }

    /**
     * マスタ一覧情報を取得し、薬剤科・薬剤のマスタ情報を追加する
     * @throws Exception
     */
    private void getMasterManagement() throws Exception {
        // マスタから編集項目を取得する
        MasterManagementModel model = new MasterManagementModel(KikiApplication.getAuthInfo());
        // Only masters the query treats as editable are listed.
        mMasterManagementList = model.getFromDbByEditable();

        // 種別の位置に薬剤科・薬剤のマスタ情報を挿入する
        for (int i = 0; i<mMasterManagementList.size(); i++){
            if(mMasterManagementList.get(i).getParentCategory().equals("species")){
                MasterManagementBean medicineSubjectMasterManagement = createMedicineSubjectMasterManagement();
                // The two entries go in just before "species", which moves to i + 2. The break is
                // needed: without it the loop would find "species" again at i + 2 and keep
                // inserting.
                mMasterManagementList.add(i, medicineSubjectMasterManagement);
                MasterManagementBean medicineMasterManagement = createMedicineMasterManagement();
                mMasterManagementList.add(i + 1, medicineMasterManagement);
                break;
            }
        }

        // デフォルト選択状態にする
        mCurrentMasterManagement = mMasterManagementList.get(0);
    }

    /**
     * 薬剤科マスタのマスタ一覧情報を生成する
     */
    private MasterManagementBean createMedicineSubjectMasterManagement() throws Exception {
        MasterManagementBean medicineSubjectMasterManagement = new MasterManagementBean();
        // These fixed ids and categories are matched by string in getMaster and setTableViewData.
        // Renaming them breaks the category switch.
        medicineSubjectMasterManagement.setId(MASTERMANAGEMENT_ID_MEDICINESUBJECT);
        medicineSubjectMasterManagement.setCategory("masterManagement");
        medicineSubjectMasterManagement.setLabel(KikiApplication.Message.getMessage("MasterMaintenance_Label_MedicineSubject"));
        medicineSubjectMasterManagement.setLabelKana(KikiApplication.Message.getMessage("MasterMaintenance_Label_MedicineSubject_Kana"));
        medicineSubjectMasterManagement.setNormalMaster(MASTERMANAGEMENT_NORMALMASTER_MEDICINESUBJECT);
        medicineSubjectMasterManagement.setEditable(MEDICINE_EDITABLE);
        // The parentCategory "medicineSubject" routes this entry to MedicineSubjectModel in
        // getMaster.
        medicineSubjectMasterManagement.setParentCategory("medicineSubject");
        medicineSubjectMasterManagement.setParentItemId(-1);
        medicineSubjectMasterManagement.setAppUse(1);
        medicineSubjectMasterManagement.setHospitalUse(1);
        medicineSubjectMasterManagement.setDeleteFlag(0);
        // The update info shown for this entry comes from the latest medicine subject row of the
        // current contract.
        MedicineSubjectBean bean = MedicineSubjectModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
        medicineSubjectMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        medicineSubjectMasterManagement.setUpdatedAt(bean.getUpdatedAt());
        return medicineSubjectMasterManagement;
    }

    /**
     * 薬剤マスタのマスタ一覧情報を生成する
     */
    private MasterManagementBean createMedicineMasterManagement() throws Exception {
        MasterManagementBean medicineMasterManagement = new MasterManagementBean();
        medicineMasterManagement.setId(MASTERMANAGEMENT_ID_MEDICINE);
        medicineMasterManagement.setCategory("masterManagement");
        medicineMasterManagement.setLabel(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine"));
        medicineMasterManagement.setLabelKana(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Kana"));
        medicineMasterManagement.setNormalMaster(MASTERMANAGEMENT_NORMALMASTER_MEDICINE);
        medicineMasterManagement.setEditable(MEDICINE_EDITABLE);
        // The parentCategory "medicineEfficacy" makes createTreeItem add one child per medicine
        // subject under this entry.
        medicineMasterManagement.setParentCategory("medicineEfficacy");
        medicineMasterManagement.setParentItemId(-1);
        medicineMasterManagement.setAppUse(1);
        medicineMasterManagement.setHospitalUse(1);
        medicineMasterManagement.setDeleteFlag(0);
        // The update info shown for this entry comes from the latest medicine row of the current
        // contract.
        MedicineBean bean = MedicineModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
        medicineMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        medicineMasterManagement.setUpdatedAt(bean.getUpdatedAt());
        return medicineMasterManagement;
    }

    /**
     * テーブルビューに設定するマスタの値を取得する
     * @throws Exception
     */
    private void getMaster() throws Exception {
        // 選択したカテゴリの更新者・更新日時を取得する
        if(mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            // Update info is read again on each selection, so the header reflects saves made since
            // the tree was built.
            MedicineSubjectBean bean = MedicineSubjectModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
            mCurrentMasterManagement.setUpdatedMetaData(bean.getUpdatedAt());
            mCurrentMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        }
        else if(mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
            MedicineBean bean = MedicineModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
            mCurrentMasterManagement.setUpdatedMetaData(bean.getUpdatedAt());
            mCurrentMasterManagement.setUpdatedBy(bean.getUpdatedBy());
        }
        else {
            // Ordinary masters take their update info from the master management row with the same
            // category and parentCategory.
            MasterManagementModel model = new MasterManagementModel(KikiApplication.getAuthInfo());
            MasterManagementBean bean = model.getFromDb(mCurrentMasterManagement.getCategory(), mCurrentMasterManagement.getParentCategory());
            mCurrentMasterManagement.setUpdatedMetaData(bean.getUpdatedAt());
            mCurrentMasterManagement.setUpdatedBy(bean.getUpdatedBy());

        }
        switch (mCurrentMasterManagement.getParentCategory()) {
            case "medicalServiceItem":
                // 診療行為の場合
                mMasterItemList = MedicalServiceItemModel.getItemList();
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MedicalServiceItemBean serviceItemBean = MedicalServiceItemModel
                            .getItemList("medicalServiceItem", "medicalServiceCategory", null, -1, false, false).get(0);
                    mParentCategory = serviceItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "cashPayment":
                // 会計種別の場合
                CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
                mMasterItemList = cashPaymentModel.getCashPaymentList(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    CashPaymentBean paymentBean = cashPaymentModel.getCashPaymentList(false).get(0);
                    mParentCategory = paymentBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "differentialDiagnosis":
                // 鑑別診断の場合
                mMasterItemList = DifferentialDiagnosisMasterModel.getMasterBeanList(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    DifferentialDiagnosisBean serviceItemBean = DifferentialDiagnosisMasterModel.getMasterBeanList(false).get(0);
                    mParentCategory = serviceItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "recommendedTreatment":
                // おすすめ処置の場合
                mMasterItemList = RecommendedTreatmentMasterModel.getMasterBeanList(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    RecommendedTreatmentBean serviceItemBean = RecommendedTreatmentMasterModel.getMasterBeanList(false).get(0);
                    mParentCategory = serviceItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "chiefComplaint":
                // 主訴の場合
                ChiefComplaintMasterModel chiefComplaintModel = new ChiefComplaintMasterModel(KikiApplication.getAuthInfo());
                mMasterItemList = chiefComplaintModel.getItems(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    ChiefComplaintMasterBean chiefComplaintMasterBean = chiefComplaintModel.getItems(false).get(0);
                    mParentCategory = chiefComplaintMasterBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "discount":
                // 割引・割増マスタの場合
                DiscountMasterModel discountMasterModel = new DiscountMasterModel(KikiApplication.getAuthInfo());
                mMasterItemList = discountMasterModel.getItemList(true, false);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MasterItemBean masterItemBean = discountMasterModel.getItemList(false).get(0);
                    mParentCategory = masterItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "diagnosisName":
                // 病名の場合
                mMasterItemList = MasterModel.getDiagnosisArrayAll(true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    DiagnosisBean diagnosisBean = MasterModel.getDiagnosisArrayAll(false).get(0);
                    mParentCategory = diagnosisBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "medicineSubject":
                // 薬剤科の場合
                mMasterItemList = MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),false,  true, false);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MasterItemBean medicineSubjectBean = MedicineSubjectModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),false,  false, false).get(0);
                    mParentCategory = medicineSubjectBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            case "medicineEfficacy":
                // 薬剤薬効マスタの場合
                mMasterItemList = MedicineModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(),
                        String.valueOf(mCurrentMasterManagement.getParentItemId()), true);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MedicineMasterItemBean medicineMasterItemBean = MedicineModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(), null, false).get(0);
                    mParentCategory = medicineMasterItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
            default:
                // 選択したカテゴリのマスター項目を取得する
                mMasterItemList = MasterModel.getItemList(mCurrentMasterManagement.getParentCategory(), null, null, -1, false, true, false);
                if(mMasterItemList.size() == 0 ) {
                    // 新規採番するためカテゴリーを取得する
                    MasterItemBean masterItemBean = MasterModel.getItemList(mCurrentMasterManagement.getParentCategory(), null, null, -1, false, false).get(0);
                    mParentCategory = masterItemBean.getParentCategory();
                } else {
                    mParentCategory = mMasterItemList.get(0).getParentCategory();
                }
                break;
        }
        // ボタンの表示・非表示を設定
        mRowAddButton.setVisible(mRowAddVisible);
        // 法人管理コードのアプリデータの薬効は編集不可にする
        if(mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy") &&
                CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
            // Efficacy entries for corporate management code app data are read-only. Both buttons
            // stay disabled until another category is selected.
            mRowAddButton.setDisable(true);
            mSaveButton.setDisable(true);
        } else {
            mRowAddButton.setDisable(false);
            mSaveButton.setDisable(false);
        }
        setTableViewData(true);
    }

    /**
     * テーブルビューを設定する
     * @param isNotSelect 未選択状態かどうか（この処理では参照しない）
     * @throws Exception
     */
    private void setTableViewData(boolean isNotSelect) throws Exception {
        ObservableList<MasterEditTableViewData> data = FXCollections.observableArrayList();
        // Reset on every rebuild, so the maximum comes only from the rows shown now. For medical
        // service items this gives the maximum within the selected category.
        mMaxOrder = 0;
        for(MasterItemBean bean : mMasterItemList) {
            // 診療行為は選択中のカテゴリの項目のみ表示する
            if(mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")
                    && mCurrentMasterManagement.getParentItemId()!=bean.getParentItemId()){
                continue;
            }
            // mItemValueChange is passed to every row, the placeholder included, so one flag
            // controls whether item values can be edited.
            MasterEditBean editBean = new MasterEditBean(bean, mItemValueChange);
            MasterEditTableViewData tableBean = new MasterEditTableViewData(editBean);
            data.add(tableBean);
            if(mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
                // Medicine subjects skip orders of 900000 and above, so those rows never set the
                // maximum. Orders 10, 20 and 900001 give mMaxOrder 20.
                if(bean.getDisplayOrder() > mMaxOrder && bean.getDisplayOrder() < LIMIT_ORDER_MEDICINESUBJECT) {
                    mMaxOrder = bean.getDisplayOrder();
                }
            } else {
                // 最大値を取得
                if(bean.getDisplayOrder() > mMaxOrder && bean.getDisplayOrder() < LIMIT_ORDER) {
                    mMaxOrder = bean.getDisplayOrder();
                }
            }
        }
        // 行が１つもない場合は、テーブルビューのヘッダを設定する
        if(mMasterItemList.size() == 0) {
            // テーブルビューに設定するダミーの値を取得する
            MasterItemBean bean = new MasterItemBean();
            MasterEditBean editBean = new MasterEditBean(bean, mItemValueChange);
            MasterEditTableViewData tableBean = new MasterEditTableViewData(editBean);
            data.add(tableBean);
        }
        mMasterTable.setItems(data);
        // ダミー行でスクロール位置を初期化してから削除する
        if(mMasterItemList.size() == 0) {
            // The placeholder row lets the table set its header and scroll position. It is then
            // removed, so an empty master shows no rows.
            mMasterTable.scrollTo(0);
            mMasterTable.scrollToColumnIndex(0);
            mMasterTable.getItems().remove(0);
        }
    }

	/**
	 * テーブルビュー初期化
	 * @throws Exception
	 */
	private void initTableView(boolean pIsRefreshPressed) throws Exception {
		// Sort and placeholder are set once; a refresh keeps them.
		if (!pIsRefreshPressed) {
			setColumSort();
			mMasterTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
		}
		// Exact string match: only a runtime reporting exactly "1.8" skips the scroll, and any
		// other version such as "11" scrolls to the top.
		if (!System.getProperty("java.specification.version").equals("1.8")) {
			// 一覧の先頭にスクロールし直して初表示する
			mMasterTable.scrollTo(0);
		}

		// Table行の高さ変更
		setTableViewLineHeight(mCurrentMasterManagement.getParentCategory());

		// 編集ボタン列の表示/非表示切替
		if (mCurrentMasterManagement.getParentCategory().equals("differentialDiagnosis") ||
			mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem") ||
			mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy") ) {
			// 類症鑑別、医療サービス項目、医薬品・薬効：表示
			mEditButtonColumn.setVisible(true);
		} else {
			// それ以外：非表示
			mEditButtonColumn.setVisible(false);
		}

		// 各マスタで使用しているカラムを表示
		boolean[] visibles = MasterEditBean.getVisibleFlags(mCurrentMasterManagement.getParentCategory());
		// The visible flags must have at least 22 entries, one per item column in the same order.
		for (int pos = 0; pos < 22; pos++) {
			mItemColumns.get(pos).setVisible(visibles[pos]);
		}
		// 集約顧客の場合、21番目の項目列を表示
		if(CommonUtil.isCentralizedCustomerGroup()){
			// Index 20 is the 21st column (item ID); this overrides the category's flag for
			// centralized customer groups.
			mItemColumns.get(20).setVisible(true);
		}

		// 各カラム幅のリサイズ
		resetColumnWidth(mCurrentMasterManagement.getParentCategory());
		// Sets labels and preloads choice lists per category; columns not relabelled here keep
		// their previous text.
		switch (mCurrentMasterManagement.getParentCategory()) {
		case "medicalServiceItem":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			initMedicalServiceItemTableView();
			break;
		case "cashPayment":
			mItemList[2] = getMedicalServiceItemNumberMaster();
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
			mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Pre_Text"));
			mItemColumn5.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment_Amount"));
			mItemColumn6.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "differentialDiagnosis":
			mItemList[1] = getDiagnosisNameMaster();
			mItemList[2] = getCheifComplaintMaster();
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Chief_Complaint"));
			mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Physical_Findings_Class"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "recommendedTreatment":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "discount":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount_Rate"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		case "diagnosisName":
			initDiagnosisnameTableView();
			break;
		case "medicineEfficacy":
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Name"));
			mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Ingredient"));
			mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Efficacy"));
			mItemColumn11.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeMorning"));
			mItemColumn12.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeNoon"));
			mItemColumn14.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeNight"));
			mItemColumn15.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_DosingTimeBeforeSleep"));
			mItemColumn16.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Usage"));
			mItemColumn17.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_UsageUnit"));
			mItemColumn18.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_ImportantPoint"));
			mItemColumn19.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Note"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		default:
			mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
			mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
			mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
			break;
		}
		// If several entries match the current category, the last one decides column 1; an empty
		// or null parent category hides column 1 and leaves slot 0 unchanged.
		for (MasterItemBean MIB : mMasterManagementItemList) {
			if (MIB.getCategory().equals(mCurrentMasterManagement.getParentCategory())) {
				if (MIB.getParentCategory() == null || MIB.getParentCategory().length() == 0) {
					mItemColumn1.setVisible(false);
				} else {
					mItemColumn1.setVisible(true);
					// 予防接種マスタ用
					if (MIB.getCategory().equals("vaccinePrevention")) {
						// The vaccine master takes its parent choices from the medical service
						// item master, not from its parent category.
						mItemList[0] = getMedicalServiceItemMaster(null, 12990002);
					} else {
						mItemList[0] = getMaster(MIB.getParentCategory());
					}
				}
			}
		}
		// 初回表示時のみ行・列の設定を行う
		if (!pIsRefreshPressed) {
			// Row and cell factories are installed only on first display; a refresh reuses them.
			mMasterTable.setRowFactory(new Callback<TableView<MasterEditTableViewData>, TableRow<MasterEditTableViewData>>() {
				@Override
				public TableRow<MasterEditTableViewData> call(TableView<MasterEditTableViewData> pDefault) {
					final TableRow<MasterEditTableViewData> row = new TableRow<MasterEditTableViewData>();
					// データのある行の場合のみコンテキストメニューを表示
					row.itemProperty().addListener(new ChangeListener<MasterEditTableViewData>() {
						@Override
						public void changed(ObservableValue<? extends MasterEditTableViewData> observableValue, MasterEditTableViewData oldValue, MasterEditTableViewData newValue) {
							// Rows without an item get no context menu, so empty filler rows show
							// none.
							if (newValue != null) {
								// コンテキストメニューをセットする
								row.setContextMenu(mContextMenu);
								// 選択した行をコンテキストメニューにセットする
								row.setOnContextMenuRequested(new MasterTableContextMenuHandler());
							}
						}
					});
					// ドラッグ開始時の処理
					row.setOnDragDetected(mDragDetectedHandler);
					// ドラッグオーバー時の処理
					row.setOnDragOver(mDragOverHandler);
					// ドロップ時の処理
					row.setOnDragDropped(mDragDropHandler);
					return row;
				}
			});
			// 編集ボタン列の追加
			createEditButtonColumn();
			// 表示順の追加
			createDisplayOrderColumn();
			// 各項目列のセル設定
			PropertyValueFactory<MasterEditTableViewData, MasterEditBean> masterItemList = new PropertyValueFactory<MasterEditTableViewData, MasterEditBean>("masterItemList");
			mItemColumn1.setCellValueFactory(new PropertyValueFactory<MasterEditTableViewData, MasterEditBean>("masterItemList"));
			for (int i = 0; i < 22; i++) {
				mItemColumns.get(i).setCellValueFactory(masterItemList);
				// Each cell factory gets the zero-based column index, matching the mItemList slot
				// for that column.
				mItemColumns.get(i).setCellFactory(new MasterTableCellFactoryImpl(i));
			}
			// 使用/未使用列の追加　
			createHosptalUseColumn();
			// 削除列追加
			createButtonColumn();
		}
		// 移動対象、コンテキストメニュー表示行を未選択にする
		mMoveTargetViewData = null;
		// The item ID counter is reset only on refresh, so on first display mMaxItemId keeps its
		// previous value (0 when new).
		mContextShowViewData = null;
		// 最大アイテムIDの取得(連番で付番した際に最大IDを取れるようにしておく)
		setMaxItemId(pIsRefreshPressed, mCurrentMasterManagement.getParentCategory());
	}

	/**
	 * 自院追加分に対する最大アイテムIDの格納
	 * @throws Exception
	 */
	private void setMaxItemId(boolean pIsRefreshPressed, String pParentCategory) throws Exception {
		if (pIsRefreshPressed) {
			if (pParentCategory.equals("medicineSubject")) {
				// 医薬品・成分
				mMaxItemId = MedicineSubjectModel.getUserAddLastCorporateManagementCode(KikiApplication.getAuthInfo().getContractNo());
			} else if (pParentCategory.equals("medicineEfficacy")) {
				// 医薬品・薬効
				mMaxItemId = MedicineModel.getUserAddLastMedicineManagementCode(KikiApplication.getAuthInfo().getContractNo());
			} else {
				// 通常のマスタ
				mMaxItemId = MasterModel.getUserAddLastItemId(pParentCategory);
			}
		}
	}

	/**
	 * 病名用テーブルビュー初期化
	 * @throws Exception
	 */
	private void initDiagnosisnameTableView() throws Exception {
		// For diagnosis names, column 1 is the parent item and column 2 the item, whose choices
		// come from the medium diagnosis master in slot 1.
		mItemColumn1.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Parent_Item"));
		mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
		mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
		mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		mItemList[1] = getMaster("diagnosisNameMedium");
	}

	/**
	 * カラム幅リサイズ
	 */
	private void resetColumnWidth(String pParentCategory) {
		// Each width is first set to 0 so the property really changes even when it already holds
		// the target value, which makes the new width apply again.
		mButtonColumn.setPrefWidth(0.0);
		mButtonColumn.setPrefWidth(COLUMN_WIDTH_SINGLE_BUTTON);

		// Columns not named in a case keep whatever width they had before.
		switch (pParentCategory) {
		case "medicalServiceItem":
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(75.0);
			mItemColumn2.setPrefWidth(0.0);
			mItemColumn2.setPrefWidth(75.0);
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(75.0);
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(75.0);
			mItemColumn5.setPrefWidth(0.0);
			mItemColumn5.setPrefWidth(75.0);
			mItemColumn6.setPrefWidth(0.0);
			mItemColumn6.setPrefWidth(75.0);
			mItemColumn7.setPrefWidth(0.0);
			mItemColumn7.setPrefWidth(75.0);
			mItemColumn8.setPrefWidth(0.0);
			mItemColumn8.setPrefWidth(75.0);
			mItemColumn9.setPrefWidth(0.0);
			mItemColumn9.setPrefWidth(75.0);
			mItemColumn10.setPrefWidth(0.0);
			mItemColumn10.setPrefWidth(75.0);
			mItemColumn11.setPrefWidth(0.0);
			mItemColumn11.setPrefWidth(75.0);
			mItemColumn12.setPrefWidth(0.0);
			mItemColumn12.setPrefWidth(75.0);
			mItemColumn13.setPrefWidth(0.0);
			mItemColumn13.setPrefWidth(75.0);
			mItemColumn14.setPrefWidth(0.0);
			mItemColumn14.setPrefWidth(75.0);
			mItemColumn15.setPrefWidth(0.0);
			mItemColumn15.setPrefWidth(75.0);
			mItemColumn16.setPrefWidth(0.0);
			mItemColumn16.setPrefWidth(75.0);
			mItemColumn17.setPrefWidth(0.0);
			mItemColumn17.setPrefWidth(75.0);
			mItemColumn18.setPrefWidth(0.0);
			mItemColumn18.setPrefWidth(75.0);
			mItemColumn19.setPrefWidth(0.0);
			mItemColumn19.setPrefWidth(75.0);
			mItemColumn20.setPrefWidth(0.0);
			mItemColumn20.setPrefWidth(75.0);
			mItemColumn21.setPrefWidth(0.0);
			// The item ID column is 100 wide in every category, unlike the 75 used for the other
			// columns here.
			mItemColumn21.setPrefWidth(100.0);
			mItemColumn22.setPrefWidth(0.0);
			mItemColumn22.setPrefWidth(75.0);
			mEditButtonColumn.setPrefWidth(0.0);
			mEditButtonColumn.setPrefWidth(COLUMN_WIDTH_SINGLE_BUTTON);
			break;
		case "cashPayment":	//	現金徴収
			mItemColumn2.setPrefWidth(0.0);
			mItemColumn2.setPrefWidth(100.0);	//	名前
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(175.0);	//	医療サービス項目
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(175.0);	//	接頭語
			mItemColumn5.setPrefWidth(0.0);
			mItemColumn5.setPrefWidth(100.0);	//	金額
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "differentialDiagnosis":	//	鑑別診断
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(250.0);	//	主訴分類
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(125.0);	//	所見分類
			mItemColumn2.setPrefWidth(0.0);
			// For centralized groups the item ID column (100) is shown, so column 2 shrinks by the
			// same 100 to keep the total width: 250+250+125 without it equals 150+250+125+100 with
			// it.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(150.0);	//	診断名
			} else {
				mItemColumn2.setPrefWidth(250.0);	//	診断名
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "recommendedTreatment":	//	推奨治療
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(325.0);	//	医療サービス項目
			mItemColumn2.setPrefWidth(0.0);
			// Same trade as above: 300 becomes 200 when the 100-wide item ID column is shown.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(200.0);	//	診断名
			} else {
				mItemColumn2.setPrefWidth(300.0);	//	診断名
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "discount":	//	割引
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(200.0);	//	割引率
			mItemColumn2.setPrefWidth(0.0);
			// Example: 200+425 = 625 without item ID, 200+325+100 = 625 with it.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(325.0);	//	名称
			} else {
				mItemColumn2.setPrefWidth(425.0);	//	名称
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "diagnosisName":
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(175.0);	// 親項目
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(225.0);	// 名称
			mItemColumn2.setPrefWidth(0.0);
			// 225 becomes 125 to leave room for the 100-wide item ID column.
			if(CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(125.0);	//	項目
			} else {
				mItemColumn2.setPrefWidth(225.0);	//	項目
			}
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			break;
		case "medicineEfficacy":
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(75.0);	// 項目
			mItemColumn2.setPrefWidth(0.0);
			mItemColumn2.setPrefWidth(75.0);	// 医薬品名
			mItemColumn3.setPrefWidth(0.0);
			mItemColumn3.setPrefWidth(75.0);	// 医薬品成分
			mItemColumn4.setPrefWidth(0.0);
			mItemColumn4.setPrefWidth(75.0);	// 薬効
			mItemColumn11.setPrefWidth(0.0);
			mItemColumn11.setPrefWidth(75.0);	// 朝
			mItemColumn12.setPrefWidth(0.0);
			mItemColumn12.setPrefWidth(75.0);	// 昼
			mItemColumn14.setPrefWidth(0.0);
			mItemColumn14.setPrefWidth(75.0);	// 夜
			mItemColumn15.setPrefWidth(0.0);
			mItemColumn15.setPrefWidth(75.0);	// 寝る前
			mItemColumn16.setPrefWidth(0.0);
			mItemColumn16.setPrefWidth(75.0);	// 用法
			mItemColumn17.setPrefWidth(0.0);
			mItemColumn17.setPrefWidth(75.0);	// 用法単位
			mItemColumn18.setPrefWidth(0.0);
			mItemColumn18.setPrefWidth(75.0);	// 重要な基本的注意
			mItemColumn19.setPrefWidth(0.0);
			mItemColumn19.setPrefWidth(75.0);	// 備考
			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);	//  項目ID
			mItemColumn22.setPrefWidth(0.0);
			mItemColumn22.setPrefWidth(75.0);
			mEditButtonColumn.setPrefWidth(0.0);
			mEditButtonColumn.setPrefWidth(COLUMN_WIDTH_SINGLE_BUTTON);
			break;

		// Every other category takes its widths from the common default.
		default:
			resetColumnWidthDefaultMaster();
			break;
		}
	}
	// 一覧表の拡張地設定用 ここまで

	/**
	 * 選択中のマスタの種類に応じてカラム幅を既定値に戻す
	 */
	private void resetColumnWidthDefaultMaster() {

		// Column 1 is resized only for these categories; for all others it keeps whatever width it
		// already has. Columns 1 and 2 together take the same space in both branches: 300 + 325 =
		// 625 (or 300 + 225 = 525 for a centralized group), matching the 625 or 525 given to
		// column 2 alone in the else branch. mCurrentMasterManagement must be set before this is
		// called.
		if (mCurrentMasterManagement.getParentCategory().equals("chiefComplaint") 		// 主訴
				|| mCurrentMasterManagement.getParentCategory().equals("physicalFindings")	// 身体所見
				|| mCurrentMasterManagement.getParentCategory().equals("diagnosisNameMedium")	// 診断名（中分類）
				|| mCurrentMasterManagement.getParentCategory().equals("vaccinePrevention")		// 予防接種
				|| mCurrentMasterManagement.getParentCategory().equals("variety")	// 品種
				|| mCurrentMasterManagement.getParentCategory().equals("coatColor")	// 毛色
				) {
			// The column is set to 0 first so the next call is always a real change of the
			// property. Without it, setting a width equal to the current value fires no change and
			// triggers no relayout.
			mItemColumn1.setPrefWidth(0.0);
			mItemColumn1.setPrefWidth(300.0);
			
			mItemColumn2.setPrefWidth(0.0);
			// A centralized customer group gets column 2 narrower by 100 in both branches.
			if (CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(225.0);
			} else {
				mItemColumn2.setPrefWidth(325.0);
			}

			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);

		} else {
			mItemColumn2.setPrefWidth(0.0);
			if (CommonUtil.isCentralizedCustomerGroup()) {
				mItemColumn2.setPrefWidth(525.0);
			} else {
				mItemColumn2.setPrefWidth(625.0);
			}

			mItemColumn21.setPrefWidth(0.0);
			mItemColumn21.setPrefWidth(100.0);

		}

	}

	private ArrayList<String[]> getCheifComplaintMaster() throws Exception {
		// 主訴マスタを取得する。
		return getMaster("chiefComplaint");
	}

    /**
     * 診察・サービスマスタ初期表示用
     * 　コンボボックスの選択肢を設定する
     * 　各カラムの項目名を設定する
     */
    private void initMedicalServiceItemTableView() throws Exception {

        mItemList[6] = getMedicineUnitMaster();
        mItemList[7] = getMedicineRouteMaster();
        // Positions 10, 11, 13 and 14 hold no choice list. createComboBox would fail on them, so
        // they must be edited some other way.
        mItemList[10] =  null;
        mItemList[11] =  null;
        mItemList[13] =  null;
        mItemList[14] =  null;
        mItemList[15] = getMedicalServiceDivision();
        mItemList[16] = getPreventionDivision();
        mItemList[17] = getExaminationDivision();
        mItemList[18] = getTreatmentDivision();
        mItemList[19] = getMedicineDivision();
        // The item ID column is edited with createItemIdHBox, so its list stays empty.
        mItemList[20] = getItemID();
        mItemList[21] = getFoodDivision();

		// 項目名をセットする
		mItemColumn2.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Customer_Display"));
		mItemColumn3.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Erectronic_Medical_Records"));
		mItemColumn4.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Hiragana"));
		mItemColumn5.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient"));
		mItemColumn6.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient_Hiragana"));
		mItemColumn7.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Unit"));
		mItemColumn8.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_route"));
		mItemColumn9.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Id"));
		mItemColumn10.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Number"));
		mItemColumn11.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Anicom_Insured"));
		mItemColumn12.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Ipet_Insured"));
		mItemColumn13.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Amount"));
		mItemColumn14.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Taxable"));
		mItemColumn15.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount"));
		mItemColumn16.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Division"));
		mItemColumn17.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Prevention_Division"));
		mItemColumn18.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Examination_Division"));
		mItemColumn19.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Treatment_Division"));
		mItemColumn20.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Division"));
		mItemColumn21.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		mItemColumn22.setText(KikiApplication.Message.getMessage("MasterMaintenance_Label_Food_Division"));

    }

	private ArrayList<String[]> getDiagnosisNameMaster() throws Exception {
		// 診断名中分類マスタを取得する。
		return getMaster("diagnosisNameMedium");
	}

	private ArrayList<String[]> getPreventionDivision() throws Exception {
		// 予防区分マスタを取得する。
		return getMaster("preventionDivision");
	}
	private ArrayList<String[]> getExaminationDivision() throws Exception {
		// 診察区分マスタを取得する。
		return getMaster("medicalExaminationDivision");
	}
	private ArrayList<String[]> getTreatmentDivision() throws Exception {
		// 治療区分マスタを取得する。
		return getMaster("medicalTreatmentDivision");
	}
	private ArrayList<String[]> getMedicineDivision() throws Exception {
		// 薬品区分マスタを取得する。
		return getMaster("medicineDivision");
	}

	private ArrayList<String[]> getFoodDivision() throws Exception {
		// 食事区分マスタを取得する。
		return getMaster("foodDivision");
	}
	
	private ArrayList<String[]> getItemID() throws Exception {
		// 品番用の空のリストを返す。
		return new ArrayList<String[]>();
	}
	
	private ArrayList<String[]> getMedicalServiceDivision() throws Exception {
		// 診療区分マスタを取得する。
		return getMaster("medicalServiceDivision");
	}

	/**
	 * 診療項目の診療番号と表示名の一覧を取得する。
	 */
	private ArrayList<String[]> getMedicalServiceItemNumberMaster() throws Exception {
		// Each list starts with a blank row keyed -1 so the combo box can show "nothing selected".
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		String[] items = new String[MASTER_GET_MAX];
		items[MASTER_GET_ID] = String.valueOf(-1);
		items[MASTER_GET_LABEL] = "";
		items[MASTER_GET_DELETE_FLAG] = "";
		resultList.add(items);

		ArrayList<MedicalServiceItemBean> masterList = MedicalServiceItemModel.getItemList(
				"medicalServiceItem", "medicalServiceCategory",
				null, -1, false, false);
		for (MedicalServiceItemBean bean : masterList) {
			items = new String[MASTER_GET_MAX];
			// This list is keyed by medical number, not item ID. A stored value must match that
			// key for the combo box to preselect it.
			items[MASTER_GET_ID] = bean.getMedicalNumber();
			items[MASTER_GET_LABEL] = bean.getLabelCustomerDisplay();

			if (bean.getDeleteFlag() == 1) {
				items[MASTER_GET_DELETE_FLAG] = "1";
			} else {
				items[MASTER_GET_DELETE_FLAG] = "";
			}

			resultList.add(items);
		}

		return resultList;
	}
	
	/**
	 * 診療項目のIDと表示名の一覧を取得する。
	 */
	private ArrayList<String[]> getMedicalServiceItemMaster() throws Exception {
		return getMedicalServiceItemMaster(null, -1);
	}
	
	/**
	 * 診療項目のIDと表示名の一覧を取得する。
	 * @param targetContractNo
	 * @param parentItemId
	 */
	private ArrayList<String[]> getMedicalServiceItemMaster(String targetContractNo, int parentItemId) throws Exception {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		String[] items = new String[MASTER_GET_MAX];
		items[MASTER_GET_ID] = String.valueOf(-1);
		items[MASTER_GET_LABEL] = "";
		items[MASTER_GET_DELETE_FLAG] = "";
		resultList.add(items);

		ArrayList<MedicalServiceItemBean> masterList = MedicalServiceItemModel.getItemList(
				"medicalServiceItem", "medicalServiceCategory",
				targetContractNo, parentItemId, false, false);
		for (MedicalServiceItemBean bean : masterList) {
			items = new String[MASTER_GET_MAX];
			items[MASTER_GET_ID] = String.valueOf(bean.getItemId());
			items[MASTER_GET_LABEL] = bean.getLabelCustomerDisplay();

			if (bean.getDeleteFlag() == 1) {
				items[MASTER_GET_DELETE_FLAG] = "1";
			} else {
				items[MASTER_GET_DELETE_FLAG] = "";
			}

			resultList.add(items);
		}

		return resultList;
	}

	private ArrayList<String[]> getMaster(String category) throws Exception {
		switch (category) {
		// The medical service item master is read through MedicalServiceItemModel; every other
		// category is read through MasterModel.
		case "medicalServiceItem":
			return getMedicalServiceItemMaster();
		default:
			break;
		}

		ArrayList<String[]> resultList = new ArrayList<String[]>();
		String[] items = new String[MASTER_GET_MAX];
		items[MASTER_GET_ID] = String.valueOf(-1);
		items[MASTER_GET_LABEL] = "";
		items[MASTER_GET_DELETE_FLAG] = "";
		resultList.add(items);

		ArrayList<MasterItemBean> masterList = MasterModel.getItemList(category, null, null, -1, false, false);
		for (MasterItemBean bean : masterList) {
			items = new String[MASTER_GET_MAX];
			items[MASTER_GET_ID] = String.valueOf(bean.getItemId());
			items[MASTER_GET_LABEL] = bean.getLabel();

			if (bean.getDeleteFlag() == 1) {
				items[MASTER_GET_DELETE_FLAG] = "1";
			} else {
				items[MASTER_GET_DELETE_FLAG] = "";
			}

			resultList.add(items);
		}
		return resultList;
	}

	private ArrayList<String[]> getMedicineRouteMaster() throws Exception {
		// 投薬経路マスタを取得する。
		return getMaster("medicineRoute");
	}

	private ArrayList<String[]> getMedicineUnitMaster() throws Exception {
		// 単位マスタを取得する。
		return getMaster("medicineUnit");
	}

	private void createDisplayOrderColumn() {

		mDisplayOrderColumn.setCellValueFactory(new PropertyValueFactory<MasterEditTableViewData, Integer>("displayOrder"));
		mDisplayOrderColumn.setCellFactory(new Callback<TableColumn<MasterEditTableViewData, Integer>, TableCell<MasterEditTableViewData, Integer>>() {
			public TableCell<MasterEditTableViewData, Integer> call(final TableColumn<MasterEditTableViewData, Integer> param) {
				final TableCell<MasterEditTableViewData, Integer> cell = new TableCell<MasterEditTableViewData, Integer>() {
					public void updateItem(final Integer item, boolean empty) {
						// Rows without a display order show no graphic, so a reused cell does not
						// keep an old number.
						if (item != null) {
							Label label = new Label(item.toString());
							label.setAlignment(Pos.CENTER_RIGHT);
							label.getStyleClass().add("text-16");
							this.setGraphic(wrapDisplayOrderLabel(label));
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
	}

	// ノードを指定位置に寄せたHBoxに入れ、セル全体に広がるAnchorPaneで包む
	private AnchorPane wrapNode(Node node, Pos pos) {
		HBox box = new HBox();

		box.setAlignment(pos);
		box.getChildren().add(node);

		AnchorPane anchor = new AnchorPane();
		// The box is anchored on all four sides so it fills the whole cell, and its alignment then
		// positions the node within the full cell area.
		AnchorPane.setTopAnchor(box, 0.0);
		AnchorPane.setRightAnchor(box, 0.0);
		AnchorPane.setBottomAnchor(box, 0.0);
		AnchorPane.setLeftAnchor(box, 0.0);

		anchor.getChildren().add(box);

		return anchor;
	}

	private AnchorPane wrapCheckBox(CheckBox check) {
		return wrapNode(check, Pos.CENTER);
	}

	private AnchorPane wrapDisplayOrderLabel(Label label) {
		return wrapNode(label, Pos.CENTER_RIGHT);
	}

	private AnchorPane wrapComboBox(ComboBox<?> comboBox, double size) {
		AnchorPane pane = new AnchorPane();

		// A size of zero or less leaves the combo box's own preferred width unchanged.
		if(size > 0) {
			comboBox.setPrefWidth(size);
		}
		AnchorPane.setTopAnchor(comboBox, 0.0);
		AnchorPane.setRightAnchor(comboBox, 0.0);
		AnchorPane.setBottomAnchor(comboBox, 0.0);
		AnchorPane.setLeftAnchor(comboBox, 0.0);

		pane.getChildren().add(comboBox);

		return pane;
	}

	// 項目をコンボボックスで編集できるようにする（削除済みの選択肢は現在値の場合のみ表示）
	private ComboBox<ComboBoxItem> createComboBox(final MasterEditBean item, final int pos) {

		final ComboBox<ComboBoxItem> itemList = new ComboBox<ComboBoxItem>();

		for (int i = 0; i < mItemList[pos].size(); i++) {
			// Deleted choices are offered only when they are the row's current value. This keeps
			// an existing reference visible without letting new rows pick it. item.getItem(pos)
			// must not be null. If the stored key matches no row, nothing is preselected.
			if (mItemList[pos].get(i)[MASTER_GET_DELETE_FLAG].isEmpty() || mItemList[pos].get(i)[MASTER_GET_ID].equals(item.getItem(pos))) {
				ComboBoxItem cmbItem = new ComboBoxItem(mItemList[pos].get(i));
				itemList.getItems().add(cmbItem);

				if (item.getItem(pos).equals(mItemList[pos].get(i)[MASTER_GET_ID])) {
					itemList.setValue(cmbItem);
				}
			}
		}

		itemList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<ComboBoxItem>() {
			@Override
			public void changed(ObservableValue<? extends ComboBoxItem> observable, ComboBoxItem oldItem,
					ComboBoxItem newItem) {
				// The new key is written to every table row that isMatchRecord considers the same
				// record, not only the row this cell was built for.
				String masterId = itemList.getValue().mData[MASTER_GET_ID];
				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						mMasterTable.getItems().get(i).setItem(pos, masterId);
					}
				}
			}
		});

		return itemList;
	}

	// 項目をチェックボックスで編集できるようにする
	private CheckBox createCheckBox(final MasterEditBean item, final int pos) {
		final CheckBox check = new CheckBox();

		String value = item.getItem(pos);
		// An empty value counts as unchecked. Any other non-numeric text makes parseInt throw.
		if (value.equals("")) {
			value = "0";
		}
		
		if (Integer.parseInt(value) == 1) {
			check.setSelected(true);
		} else {
			check.setSelected(false);
		}

		check.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldVal, Boolean newVal) {
				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						// Checked is stored as "1" and unchecked as "0", never as "".
						mMasterTable.getItems().get(i).setItem(pos, newVal ? "1" : "0");
					}
				}
			}
		});

		check.setAlignment(Pos.CENTER);

		return check;
	}

	// 項目にテキストフィールドの編集画面を設定する
	private TextField createTextField(final MasterEditBean item, final int pos) {
		TextField txt = new TextField(item.getItem(pos));

		txt.textProperty().addListener(new ChangeListener<String>() {
            @Override 
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						mMasterTable.getItems().get(i).setItem(pos, newVal);
					}
				}
            }
        });

		txt.getStyleClass().add("text-16");

		return txt;
	}

	// 品番の編集画面を作成する
	private HBox createItemIdHBox(final MasterEditBean item) {
		HBox box = new HBox();
		box.setAlignment(Pos.CENTER_RIGHT);

		// 品番の先頭（135）
		Label label = new Label("135");
		box.getChildren().add(label);

		// 品番（135の後ろ、5桁にゼロ埋めして保存）
		TextField txt = new TextField(item.getItem(20).substring("135".length()));
		double width = 60.0;
		txt.setPrefWidth(width);
		txt.setAlignment(Pos.CENTER_RIGHT);

		txt.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {

				int size = mMasterTable.getItems().size();
				for (int i = 0; i < size; i++) {
					if (isMatchRecord(mMasterTable.getItems().get(i).masterItemListProperty().get(), item)) {
						String value = "";						
						// Clearing the field stores "", not a bare "135". Otherwise the input is
						// padded and prefixed; with the five-digit padding described above, "42"
						// is stored as "13500042".
						if (!newVal.isEmpty()) {
							value = "135" + CommonUtil.getZeroPaddingStr(5, newVal);
						}
						mMasterTable.getItems().get(i).setItem(20, value);
					}
				}
            }
        });

		txt.getStyleClass().add("text-16");
        box.getChildren().add(txt);
		return box;
	}

	/**
	 * 一覧表でIDもしくは順番が一致しているかを確認する
	 */
	private boolean isMatchRecord(MasterEditBean targetBean, MasterEditBean compareBean) {
		boolean matched = false;
		// Saved rows are matched by ID. Rows without an ID are matched by display order plus the
		// ID of their master item, so both must be set on unsaved rows.
		if (targetBean.getId() != null && !targetBean.getId().isEmpty()) {
			if (targetBean.getId().equals(compareBean.getId())) {
				matched = true;
			}
		} else {
			if (targetBean.getDisplayOrder() == compareBean.getDisplayOrder() &&
					targetBean.getMasterItemBean().getId().equals(compareBean.getMasterItemBean().getId())) {
				matched = true;
			}
		}
		return matched;
	}

	// 項目の表示用ラベルを作成する
	private Label createLabel(final MasterEditBean item, final int pos) {
		Label lbl = null;
		try {
			// If the text cannot be resolved, the error is logged and an empty label is shown, so
			// one bad value does not stop the table from drawing.
			lbl = new Label(getLabelText(item, pos));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			lbl = new Label("");
		}

		lbl.getStyleClass().add("text-16");

		return lbl;
	}

	private HBox createItemIdHBoxLabel(final MasterEditBean item) {
		HBox box = new HBox();
		box.setAlignment(Pos.CENTER_RIGHT);

		// 品番
		Label lbl = null;
		try {
			lbl = new Label(getLabelText(item, 20));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			lbl = new Label("");
		}
		lbl.getStyleClass().add("text-16");
		box.getChildren().add(lbl);

		return box;
	}

    /**
     * Get Label text.
     *
     * @param item master edit bean
     * @param pos  displayed field number
     * @return Label text
     * @throws Exception
     */
    private String getLabelText(MasterEditBean item, int pos) throws Exception {
        // Labels come from a different source per category, and positions with no special case
        // fall back to the raw field value. Casts to the category's bean type assume the master
        // item bean matches its category.
        switch (item.getCategory()) {
            case "differentialDiagnosis":
                switch (pos) {
                    case 1:
                        // Position 1 holds a single medium diagnosis-name code, resolved against
                        // the row's own target contract number.
                        return MasterModel.getMasterLabel("diagnosisNameMedium"
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getDiagnosisNameMedium());
                    case 2:
                        // Position 2 may hold several chief complaint codes as a comma list, so
                        // each code is resolved separately and the labels are joined.
                        return getLabelText(((DifferentialDiagnosisBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getChiefComplaint()
                                , pos, "chiefComplaint");
                    case 3:
                        return getLabelText(((DifferentialDiagnosisBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((DifferentialDiagnosisBean) item.getMasterItemBean()).getPhysicalFindingsClass()
                                , pos, "physicalFindings");
                    default:
                        return item.getItem(pos);
                }
            case "recommendedTreatment":
                switch (pos) {
                    case 1:
                        return MasterModel.getMasterLabel("diagnosisNameMedium"
                                , ((RecommendedTreatmentBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((RecommendedTreatmentBean) item.getMasterItemBean()).getDiagnosisNameMedium());
                    case 2:
                        return getLabelText(((RecommendedTreatmentBean) item.getMasterItemBean()).getTargetContractNo()
                                , ((RecommendedTreatmentBean) item.getMasterItemBean()).getMedicalServiceItem()
                                , pos, "medicalServiceItem");
                    default:
                        return item.getItem(pos);
                }
            case "medicineEfficacy":
                // Only position 0 is special for medicineEfficacy. It shows the medicine subject
                // label looked up by corporate management code, with false passed as the third
                // argument.
                if (pos == 0) {
                    return MedicineSubjectModel.getLabel(item.getTargetContractNo(),
                            ((MedicineMasterItemBean) item.getMasterItemBean()).getCorporateManagementCode(),
                            false).getLabel();
                }
                // Other positions are handled like the default case
            default:
                // mItemList has 22 slots indexed by field position, so pos must be 0 to 21. When
                // no value/label list is loaded for a position, the raw value is shown unchanged.
                if (null != mItemList[pos]) {
                    for (String[] str : mItemList[pos]) {
                        // Each entry is a pair: index 0 is the stored value and index 1 is the
                        // label shown. The first matching pair wins.
                        if (str[MASTER_GET_ID].equals(item.getItem(pos))) {
                            return str[MASTER_GET_LABEL];
                        }
                    }
                    // An unmatched "0" is shown as blank only when a list exists for this
                    // position. Without a list, "0" is displayed as is.
                    if (item.getItem(pos).equals("0")) {
                        return "";
                    }
                }
                break;
        }
        return item.getItem(pos);
    }

    /**
     * Get Label text.
     *
     * @param targetContractNo contract number to get master.
     * @param items            comma-delimited item
     * @param pos              column index
     * @param category         master category
     * @return label text displayed in the column displayed
     * @throws Exception
     */
    private String getLabelText(String targetContractNo, String items, int pos, String category) throws Exception {
        // "-1" and the empty string both mean nothing is selected, and both give an empty label.
        if (!items.equals("-1") && !items.isEmpty()) {
            // For example, "3,7" gives label(3) + "," + label(7). Every part must parse as an int,
            // or NumberFormatException is thrown to the caller.
            String[] itemList = items.split(",");
            StringBuffer labels = new StringBuffer();
            for (String item : itemList) {
                // The separator is added only before the second and later labels, so there is no
                // leading or trailing comma.
                if (labels.length() != 0) {
                    labels.append(",");
                }
                switch (category) {
                    case "medicalServiceItem":
                        labels.append(MedicalServiceItemModel
                                .getMasterItem(targetContractNo, Integer.parseInt(item)));
                        break;
                    case "chiefComplaint":
                        labels.append(ChiefComplaintMasterModel
                                .getMasterItem(targetContractNo, Integer.parseInt(item)));
                        break;
                    // Any category other than the two above is resolved through the generic master
                    // label lookup, keyed by the category name.
                    default:
                        labels.append(MasterModel
                                .getMasterLabel(category, targetContractNo, Integer.parseInt(item)));
                        break;
                }
            }
            return labels.toString();
        }
        return "";
    }

    /**
     * Create a column that displays the usage at the hospital.
     */
    private void createHosptalUseColumn() {
        // Specify the value set for each cell displayed in the list
        mHosptalUseColumn.setCellValueFactory(
                new PropertyValueFactory<>("masterItemList")
        );
        // Display style
        mHosptalUseColumn.setCellFactory(
                new Callback<TableColumn<MasterEditTableViewData, MasterEditBean>,
                        TableCell<MasterEditTableViewData, MasterEditBean>>() {
                    @Override
                    public TableCell<MasterEditTableViewData, MasterEditBean> call(
                            TableColumn<MasterEditTableViewData, MasterEditBean> param) {
                        TableCell<MasterEditTableViewData, MasterEditBean> cell =
                                new TableCell<MasterEditTableViewData, MasterEditBean>() {
                                    @Override
                                    public void updateItem(final MasterEditBean item, boolean empty) {
                                        // The cell is cleared only when the item is null; the
                                        // empty flag is not checked here. A new CheckBox is built
                                        // on every update, so the row and column indices given to
                                        // the key handler always match the cell's current
                                        // position.
                                        if (item != null) {
                                            CheckBox check = new CheckBox();
                                            check.setOnKeyPressed(new TableViewKeyPressedHandler(
                                                    mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn())
                                                    , getIndex()));
                                            check.setAlignment(Pos.CENTER);
                                            // Selection flag setting
                                            if (item.getHospitalUse() == 1) {
                                                check.setSelected(true);
                                            } else {
                                                check.setSelected(false);
                                            }
                                            // Reserved item IDs can never have their hospital use
                                            // changed, whatever the visibility flag or category.
                                            if (CommonUtil.isItemIdReserved(item.getItemId())) {
                                                check.setDisable(true);
                                            } else {
                                                // When hospital use is hidden, only a row that is
                                                // being newly added stays editable.
                                                if (mHospitalUseVisible || item.isCreatedAndAdding()) {
                                                    // Hospital use of medicine items that are neither new nor hospital data cannot be changed.
                                                    if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
                                                        // For medicineEfficacy, the box is editable only for
                                                        // rows that are new, hospital data or group hospital
                                                        // data, even when hospital use is visible.
                                                        if (!item.isCreatedAndAdding() && !item.isHospitalData() && !item.isGroupHospitalData()) {
                                                            check.setDisable(true);
                                                        }
                                                    }
                                                } else {
                                                    check.setDisable(true);
                                                }
                                            }
                                            // Change selection flag
                                            check.selectedProperty().addListener(new ChangeListener<Boolean>() {
                                                @Override
                                                public void changed(ObservableValue<? extends Boolean> arg0,
                                                                    Boolean oldVal, Boolean newVal) {
                                                    // This listener is added after the initial
                                                    // setSelected call, so filling the cell does not
                                                    // write back into the data. Rows are matched on
                                                    // display order and master item id together, and
                                                    // every matching row receives the new flag.
                                                    for (int i = 0; i < mMasterTable.getItems().size(); i++) {
                                                        MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
                                                        final String masterId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
                                                        if (mMasterTable.getItems().get(i).getDisplayOrder() == item.getDisplayOrder() && masterId.equals(item.getMasterItemBean().getId())) {
                                                            // Set the selection flag
                                                            mMasterTable.getItems().get(i).setHospitalUse(newVal);
                                                        }
                                                    }
                                                }
                                            });
                                            // CheckBox is displayed in the column
                                            setGraphic(wrapCheckBox(check));
                                        } else {
                                            // Set to no display
                                            setGraphic(null);
                                        }
                                    }
                                };
                        // Set display style for column
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * Create an Edit button column.
     */
    private void createEditButtonColumn() {
        // Specify the value set for each cell displayed in the list
        mEditButtonColumn.setCellValueFactory(
                new PropertyValueFactory<>("masterItemList")
        );
        // Display style
        mEditButtonColumn.setCellFactory(
                new Callback<TableColumn<MasterEditTableViewData, MasterEditBean>,
                        TableCell<MasterEditTableViewData, MasterEditBean>>() {
                    @Override
                    public TableCell<MasterEditTableViewData, MasterEditBean> call(
                            TableColumn<MasterEditTableViewData, MasterEditBean> param) {
                        TableCell<MasterEditTableViewData, MasterEditBean> cell =
                                new TableCell<MasterEditTableViewData, MasterEditBean>() {
                                    @Override
                                    public void updateItem(final MasterEditBean item, boolean empty) {
                                        // Unlike the hospital use column, this cell is also
                                        // cleared when the row is empty.
                                        if (item != null && !empty) {
                                            Button editButton = null;
                                            // Only these three categories get an Edit button. For
                                            // any other category editButton stays null,
                                            // createButton returns null, and the cell shows
                                            // nothing.
                                            switch (mCurrentMasterManagement.getParentCategory()) {
                                                case "differentialDiagnosis":
                                                case "medicalServiceItem":
                                                case "medicineEfficacy":
                                                    editButton = new Button(KikiApplication.Message.getMessage("Common_Edit"));
                                                    editButton.getStyleClass().add("text-16");
                                                    editButton.getStyleClass().add("detail-karte-button");
                                                    editButton.setPrefWidth(75);
                                                    // Button event settings
                                                    editButton.setOnAction(new EventHandler<ActionEvent>() {
                                                        @Override
                                                        public void handle(ActionEvent arg0) {
                                                            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                            // Item ID validation runs only for a centralized
                                                            // customer group. The error list is reset first so
                                                            // messages from an earlier action are not shown
                                                            // again.
                                                            if (CommonUtil.isCentralizedCustomerGroup()) {
                                                                setErrorMsg(new ArrayList<String>());
                                                                // Medicine items whose parent item id is
                                                                // corporate-management-code application data are not
                                                                // validated.
                                                                if (!mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                                                                        || !CommonUtil.isCorporateManagementCodeAppData(item.getParentItemId())) {
                                                                    validateItemId(item);
                                                                }
                                                                // On a validation error the editor is not opened and
                                                                // no END audit entry is written.
                                                                if (getErrorMsg().size() > 0) {
                                                                    alertDialog("mainStage", getErrorMsg(), "●");
                                                                    return;
                                                                }
                                                            }
                                                            // Edit display
                                                            switch (mCurrentMasterManagement.getParentCategory()) {
                                                                case "differentialDiagnosis":
                                                                    showDifferentialDiagnosisEditView(item);
                                                                    break;
                                                                case "medicalServiceItem":
                                                                    showMedicalServiceItemEditView(item);
                                                                    break;
                                                                case "medicineEfficacy":
                                                                    showMedicineMasterItemEditView(item);
                                                                    break;
                                                            }
                                                            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                        }
                                                    });
                                                    // Key event settings
                                                    editButton.setOnKeyPressed(new TableViewKeyPressedHandler(
                                                            mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn())
                                                            , getIndex()));
                                                    break;
                                            }
                                            // Create a button cell
                                            setGraphic(createButton(editButton));
                                        } else {
                                            // Set to no display
                                            setGraphic(null);
                                        }
                                    }
                                };
                        // Set display style for column
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * Create a Delete button column.
     */
    private void createButtonColumn() {
        // Specify the value set for each cell displayed in the list
        mButtonColumn.setCellValueFactory(
                new PropertyValueFactory<>("masterItemList")
        );
        // Display style
        mButtonColumn.setCellFactory(
                new Callback<TableColumn<MasterEditTableViewData, MasterEditBean>,
                        TableCell<MasterEditTableViewData, MasterEditBean>>() {
                    @Override
                    public TableCell<MasterEditTableViewData, MasterEditBean> call(
                            TableColumn<MasterEditTableViewData, MasterEditBean> param) {
                        TableCell<MasterEditTableViewData, MasterEditBean> cell =
                                new TableCell<MasterEditTableViewData, MasterEditBean>() {
                                    @Override
                                    public void updateItem(final MasterEditBean item, boolean empty) {
                                        if (item != null && !empty) {
                                            // The button stays null when none of the conditions
                                            // hold, and the cell is left without a graphic.
                                            Button deleteButton = null;
                                            // Create a Delete button
                                            if (item.isCreated() || item.isUserAddData() ||
                                                    (mRowDeleteVisible && (item.isHospitalData()))) {
                                                // A Delete button is offered for rows created in
                                                // this session and for user-added data. Hospital
                                                // data gets one only while row deletion is enabled.
                                                deleteButton = new Button(KikiApplication.Message.getMessage("Common_Delete"));
                                                deleteButton.getStyleClass().add("text-16");
                                                deleteButton.getStyleClass().add("detail-karte-button");
                                                deleteButton.setPrefWidth(75);
                                                // Reserved item IDs still show the button, but it is
                                                // disabled.
                                                if (CommonUtil.isItemIdReserved(item.getItemId())) {
                                                    deleteButton.setDisable(true);
                                                }
                                                // Button event settings
                                                deleteButton.setOnAction(new EventHandler<ActionEvent>() {
                                                    @Override
                                                    public void handle(ActionEvent arg0) {
                                                        // Only paymentMethod may be deleted down to no rows.
                                                        // Every other category must keep at least one row.
                                                        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                        // If there is only one master single item, the entire cannot be deleted.
                                                        if (mMasterTable.getItems().size() <= 1
                                                                && !"paymentMethod".equals(mCurrentMasterManagement.getParentCategory())) {
                                                            // Display an error message
                                                            alertDialog(getStageName(), KikiApplication.Message.getMessage("MasterMaintenance_Error_Not_Delete"));
                                                            return;
                                                        }
                                                        // If the child-record lookup fails, nothing is
                                                        // removed: the error is logged, a dialog is shown,
                                                        // and the handler returns.
                                                        boolean checkExistChild = false;
                                                        try {
                                                            checkExistChild = checkExistChildlen(item);
                                                        } catch (Exception e) {
                                                            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailIsExistMaster"), e.getMessage(), e);
                                                            // Display an error message
                                                            alertDialog("mainStage", KikiApplication.Message.getMessage("MasterMaintenance_Message_GetMaster"));
                                                            return;
                                                        }
                                                        // 下層階層にレコードが存在する場合はエラーダイアログを表示し、処理を終了
                                                        if (checkExistChild) {
                                                            alertDialog(getStageName(), KikiApplication.Message.getMessage("MasterMaintenance_Message_NotDelete"));
                                                            return;
                                                        }
                                                        // Get the selected list items and remove them in detail
                                                        // Loop checks the table
                                                        for (int i = mMasterTable.getItems().size() - 1; i >= 0; i--) {
                                                            MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
                                                            final String masterId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
                                                            // A row is the deleted one when both its display
                                                            // order and its master item id match the clicked
                                                            // item.
                                                            if (mMasterTable.getItems().get(i).getDisplayOrder() == item.getDisplayOrder() && masterId.equals(item.getMasterItemBean().getId())) {
                                                                // Only hospital and group hospital items are
                                                                // recorded for deletion; rows that were never saved
                                                                // are just dropped from the table. The set is a
                                                                // TreeSet, so adding the same id again has no effect
                                                                // and ids stay sorted.
                                                                if (item.isHospitalData() || item.isGroupHospitalData()) {
                                                                    // If it is hospital item or group hospital item, register it in the deletion item ID list
                                                                    mDeletedItemIdSet.add(item.getItemId());
                                                                }
                                                                // Delete the corresponding record
                                                                mMasterTable.getItems().remove(i);
                                                                // Delete the temporarily registered photo of the deleted record
                                                                if ("medicineEfficacy".equals(mCurrentMasterManagement.getParentCategory())) {
                                                                    // In medicineEfficacy every row bean is treated as a
                                                                    // MedicineMasterItemBean. A photo name that is null
                                                                    // or empty means there is no temporary file to
                                                                    // remove.
                                                                    String photoName = ((MedicineMasterItemBean) item.getMasterItemBean()).getPhotoName();
                                                                    if (photoName != null && !photoName.isEmpty()) {
                                                                        File tempImage = Paths.get(CommonUtil.getMedicineTempPath(), photoName).toFile();
                                                                        if (tempImage.exists()) {
                                                                            tempImage.delete();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Deletion data reproduction
                                                        remakeDeleteButtonDataView(item);
                                                        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)arg0.getSource()));
                                                    }
                                                });
                                                // Key event settings
                                                deleteButton.setOnKeyPressed(new TableViewKeyPressedHandler(
                                                        mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn())
                                                        , getIndex()));
                                            }
                                            // Create a button cell
                                            setGraphic(createButton(deleteButton));
                                        } else {
                                            // Set to no display
                                            setGraphic(null);
                                        }
                                    }
                                };
                        // Set display style for column
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
    }

    /**
     * Display the editing screen of medical fees.
     *
     * @param item Medical fee information
     */
    private void showMedicalServiceItemEditView(MasterEditBean item) {
        // Copy the edited item values into the bean.
        item.setItem11toBean();
        item.setItem12toBean();
        item.setItem14toBean();
        item.setItem15toBean();
        item.setItem21toBean();
        item.setItem22toBean();
        // The bean is passed to the edit screen through the logged-in user's shift display bean,
        // not as a method argument.
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setMedicalServiceItemBean((MedicalServiceItemBean) item.getMasterItemBean());
        // This controller itself is passed to the edit view.
        MedicalServiceItemEditView msView = new MedicalServiceItemEditView();
        msView.showMedicalServiceItemEdit(this);
    }

    /**
     * Display the editing screen of differential diagnoses.
     *
     * @param item Differential diagnosis information
     */
    private void showDifferentialDiagnosisEditView(MasterEditBean item) {
        // Copy the edited item values into the bean.
        item.setItem1toBean();
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setDifferentialDiagnosisBean(item.getMasterItemBean());
        MasterMaintenanceDiscriminationEditView ddView = new MasterMaintenanceDiscriminationEditView();
        ddView.showDiscriminationEdit(this);
    }

    /**
     * Display the editing screen for medicine items.
     *
     * @param item Medicine master information
     */
    private void showMedicineMasterItemEditView(MasterEditBean item) {
        // Copy the edited item values into the bean.
        item.setItem11toBean();
        item.setItem12toBean();
        item.setItem14toBean();
        item.setItem15toBean();
        item.setItem21toBean();
        item.setItem22toBean();
        KikiApplication.LoginUser.getShiftDisplayBean()
                .setMedicineMasterItemBean((MedicineMasterItemBean) item.getMasterItemBean());
        MedicineMasterItemEditView mmView = new MedicineMasterItemEditView();
        mmView.showMedicineMasterItemEdit(this);
    }
    /**
     * Check for child layer records.
     *
     * @param item Bean to delete
     * @return true: Data exists / false: Data does not exist.
     * @exception Exception error
     */
    private boolean checkExistChildlen(MasterEditBean item) throws Exception {
        // If the master management screen item is a medical technical classification, check this layer as a child.
        if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceCategory")) {
            // Medical service categories check for children in the medical service item master,
            // keyed by category and item id.
            MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
            return medicalServiceItemModel.isExistChildMaster(item.getCategory(), item.getItemId());
        } else if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            // Medicine subjects check for child medicines under the logged-in contract number.
            return MedicineModel.isExistChild(KikiApplication.getAuthInfo().getContractNo(), item.getItemId());
        } else {
            // Every other category uses the generic master child check.
            return MasterModel.isExistChildMaster(item.getCategory(), item.getItemId());
        }
    }

    /**
     * Regenerate the delete button data after deleting the data.
     *
     * @param item recode on delete button
     */
    private void remakeDeleteButtonDataView(MasterEditBean item) {
        // Only created rows and hospital data set the flag. User-added rows alone do not count
        // here.
        boolean existsNew = false;
        for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
            // If created or hospital data exists, set the flag ON.
            if (viewData.masterItemListProperty().get().isCreated() ||
                    viewData.masterItemListProperty().get().isHospitalData()) {
                existsNew = true;
                break;
            }
        }
        // When no created or hospital rows are left, the width is set to 0 and then to 85. The
        // first set forces a real property change, so the column is laid out again even if its
        // width was already 85.
        if (!existsNew) {
            // Reset the width of the Delete button column
            mButtonColumn.setPrefWidth(0);
            // Set column width
            mButtonColumn.setPrefWidth(COLUMN_WIDTH_SINGLE_BUTTON);
        }
        // For medicineSubject, the fixed-subject count is passed when display order is renumbered.
        // All other categories renumber without it.
        if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            int fixedCnt = countFixedMedicineSubject(0, 0);
            resetDisplayOrder(fixedCnt);
        } else {
            // Rewrite the display order value
            resetDisplayOrder();
        }
    }

    /**
     * Create the HBox that acts as a button cell.
     *
     * @param button button element.
     * @return Created HBox.
     */
    private HBox createButton(Button button) {
        // A null button gives a null HBox. Callers pass that to setGraphic, which leaves the cell
        // empty.
        HBox hbox = null;
        if (button != null) {
            hbox = new HBox();
            hbox.getChildren().add(button);
            hbox.setAlignment(Pos.CENTER_LEFT);
        }
        return hbox;
    }

    /**
     * Displays an error dialog and returns to the main menu when it is closed.
     *
     * @param messageId ID of the message to display in the dialog.
     */
    private void showErrorDialog(String messageId) {
        // The dialog gets its own Stage so the OK action can close it before the main menu is
        // shown.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The dialog is closed before the main menu opens, so it does not stay open over
                // the home screen.
                dialogStage.close();
                // Return to the home screen
                MainMenuView view = new MainMenuView();
                view.showMainMenu(true);
            }
        };

        DialogManager.alertDialog(dialogStage, "mainStage"
                , KikiApplication.Message.getMessage(messageId), action);
    }

    private void showErrorDialog(String messageId, Exception e) {

        // Confirming this error dialog always returns to the main menu.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                MainMenuView view = new MainMenuView();
                view.showMainMenu(true);
            }
        };
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
    }

    /**
     * キャンセルボタン押下処理。
     *
     * @param event ActionEvent
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // Changes are thrown away only after confirmation. The medicine temp directory is deleted
        // only on that path, not when there are no changes.
        if (checkModify()) {
            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                    
                    // 一時フォルダを削除
                    deleteMedicineTempDirectory();
                    
                    MainMenuView view = new MainMenuView();
                    view.showMainMenu(true);
                }
            };
            confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
        } else {
            MainMenuView view = new MainMenuView();
            view.showMainMenu(true);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 行追加ボタン押下処理
     *
     * @param event ActionEvent
     * @throws Exception 例外
     */
    @FXML
    void onClickRowAddButton(ActionEvent event) throws Exception {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRowAddButton));
        MasterItemBean bean = null;

        // mCurrentMasterManagement must be set, with a non-null category, before a row is added; a
        // null category in the switch throws NullPointerException.
        switch (mCurrentMasterManagement.getParentCategory()) {
        // 診療行為マスタを選択した場合
        case "medicalServiceItem":
                bean = new MedicalServiceItemBean();
                ((MedicalServiceItemBean) bean).setPreParentItemId(mCurrentMasterManagement.getParentItemId());
                bean.setParentItemId(mCurrentMasterManagement.getParentItemId());
                // Button column widths depend on the category of the row being added.
                mButtonColumn.setPrefWidth(COLUMN_WIDTH_SINGLE_BUTTON);
                mEditButtonColumn.setPrefWidth(COLUMN_WIDTH_SINGLE_BUTTON);
            break;
            // 会計（保険支払種別）メニューマスタ
        case "cashPayment":
                bean = new CashPaymentBean();
            break;
        // 有病者マスタを選択した場合
        case "differentialDiagnosis":
                bean = new DifferentialDiagnosisBean();
                mButtonColumn.setPrefWidth(COLUMN_WIDTH_DOUBLE_BUTTON);
            break;
        // 推奨治療マスタを選択した場合
        case "recommendedTreatment":
                bean = new RecommendedTreatmentBean();
                mButtonColumn.setPrefWidth(COLUMN_WIDTH_DOUBLE_BUTTON);
            break;
        // 問診マスタを選択した場合
        case "chiefComplaint":
                bean = new ChiefComplaintMasterBean();
            break;
        // 割引区分マスタを選択した場合
        case "discount":
                bean = new DiscountMasterBean();
            break;
        // 傷病名マスタを選択した場合
        case "diagnosisName":
        	bean = new DiagnosisBean();
            break;
        // 薬品マスタ(効能)を選択した場合
        case "medicineEfficacy":
	            // For medicineEfficacy the corporate management code is the parent item ID as
	            // text. The bean ID below joins that code and the medicine management code as
	            // strings, e.g. parent 5 and item ID 12500001 give "512500001".
	            bean = new MedicineMasterItemBean();
	            ((MedicineMasterItemBean) bean).setCorporateManagementCode(String.valueOf(mCurrentMasterManagement.getParentItemId()));
	            bean.setParentItemId(mCurrentMasterManagement.getParentItemId());
            break;    
        default:
                bean = new MasterItemBean();
            break;
        }
        // Pre-increment, so the new row gets one more than the current highest display order, and
        // the next add continues from there.
        bean.setDisplayOrder(++mMaxOrder);
        bean.setCategory(mCurrentMasterManagement.getParentCategory());
        bean.setRegistFlag(true);
        
        // Item IDs are only numbered here for centralized customer groups. Only the upper bound is
        // checked: when the incremented ID passes the top of its range it wraps to the range
        // start, e.g. 39999 + 1 = 40000 becomes 30000 for medicineSubject, and 13599999 + 1
        // becomes 13500000 for every other category.
        if (CommonUtil.isCentralizedCustomerGroup()) {
	        mMaxItemId++;
	        // 薬品マスタ（薬効）の場合、範囲を確認して「13500000～13599999」以外になったら「13500000」に設定
	        // 薬品マスタ（薬剤科目）の場合、範囲を確認して「30000～39999」以外になったら「30000」に設定
	        // その他の場合の場合、範囲を確認して「13500000～13599999」以外になったら「13500000」に設定
	        
	        if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
	        	if ( mMaxItemId > 39999 ) {
	        		mMaxItemId = 30000;
	        	}
	        } else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
	        	if ( mMaxItemId > 13599999 ) {
	        		mMaxItemId = 13500000;
	        	}
	        } else {
	        	if ( mMaxItemId > 13599999 ) {
	        		mMaxItemId = 13500000;
	        	}
	        }
	        bean.setItemId(mMaxItemId);
	        
	        // 薬品マスタ(効能)の場合、項目IDと薬剤管理コードは同じ値とする
	        if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
	            ((MedicineMasterItemBean) bean).setMedicineManagementCode(String.valueOf(mMaxItemId));
	            // ID
	            ((MedicineMasterItemBean) bean).setId(((MedicineMasterItemBean) bean).getCorporateManagementCode()
	                    + ((MedicineMasterItemBean) bean).getMedicineManagementCode());
	        }
        
        } else {
	        // 薬品マスタ(効能)の場合　項目IDと薬剤管理コードは同じ値とする
	        if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
	 	        // Outside centralized customer groups only medicineEfficacy rows get an item ID
	 	        // here, wrapping from 12989999 back to 12500000; rows of other categories keep
	 	        // whatever ID the new bean starts with.
	 	        mMaxItemId++;
	 	        // 範囲を確認して「12500000～12989999」以外になったら「12500000」に設定
	 	        if ( mMaxItemId > 12989999 ) {
	 	        	mMaxItemId = 12500000;
	 	        }
	 	    	 	        
	            bean.setItemId(mMaxItemId);
	            ((MedicineMasterItemBean) bean).setMedicineManagementCode(String.valueOf(mMaxItemId));
	            // ID
	            ((MedicineMasterItemBean) bean).setId(((MedicineMasterItemBean) bean).getCorporateManagementCode()
	                    + ((MedicineMasterItemBean) bean).getMedicineManagementCode());
	        }
        }
        
        MasterEditBean editBean = new MasterEditBean(bean, mItemValueChange);
        editBean.setCreate(true);
        MasterEditTableViewData viewData = new MasterEditTableViewData(editBean);
        viewData.setModify(true);

        // 薬品マスタ（薬剤科目）の場合
        if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            // medicineSubject keeps its fixed rows at the end of the table, so the new row goes
            // just before them, e.g. 10 rows with 2 fixed gives insertion index 8.
            int fixedCnt = countFixedMedicineSubject(0,0);
            mMasterTable.getItems().add(mMasterTable.getItems().size() - fixedCnt, viewData);
        } else {
            // 末尾に表示順999999以上の行がある場合はその手前に追加
            if (mMasterTable.getItems().size() != 0
                    && (mMasterTable.getItems().get(mMasterTable.getItems().size() - 1).getDisplayOrder() >= LIMIT_ORDER)) {
                mMasterTable.getItems().add(mMasterTable.getItems().size() - 1, viewData);
            } else {
                mMasterTable.getItems().add(viewData);
            }
        }

        // Scrolls toward the end of the table so the newly added row is in view.
        mMasterTable.scrollTo(mMasterTable.getItems().size());
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRowAddButton));

    }

    /**
     * 保存ボタン押下処理。
     *
     * @param event ActionEvent
     */
    @FXML
    void onClickSaveButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // With nothing changed there is nothing to save, so the screen goes straight back to the
        // main menu.
        if (checkModify()) {
            this.saveMaster(true);
        } else {

            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 保存処理を実行する。
     * 
     * @param buttonFlag マスターメンテナンス画面の保存ボタン押下の場合true、そうでない場合はfalse
     */
    private void saveMaster(boolean buttonFlag) {

        // The error list is replaced on every save, so messages from an earlier attempt are not
        // shown again.
        this.setErrorMsg(new ArrayList<String>());
        try {
            // 入力チェック
            this.checkModifyAndValidate();
        } catch (Exception e) {
            // チェック中に例外が発生した場合
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetData"));
            cancelTreeSelect(buttonFlag);

            return;
        }

        // Every validation error is collected before this check; any single message stops the save
        // and shows all of them together.
        if (this.getErrorMsg().size() > 0) {
            alertDialog("mainStage", this.getErrorMsg(), "●");
            cancelTreeSelect(buttonFlag);
            return;
        }

        // 画面から入力されたデータをItemBeanに設定
        this.setInputDataToBean();

        // Reached only when validation produced no errors and the input has been copied into the
        // beans.
        dispAlertDialog(buttonFlag);
    }

    /**
     * ItemBeanに入力データを設定します
     * 
     */
    private void setInputDataToBean() {

        // Only rows marked as modified are copied into their beans; other rows keep their loaded
        // values.
        for (int i = 0; i < mMasterTable.getItems().size(); i++) {
            MasterEditTableViewData item = mMasterTable.getItems().get(i);
            if (item.isModify()) {
                setItemToBean(item);
            }
        }
    }

    /**
     * 保存を確認するアラートダイアログを表示します
     * 
     * @param buttonFlag マスターメンテナンス画面の保存ボタン押下の場合true、そうでない場合はfalse
     */
	private void dispAlertDialog(boolean buttonFlag) {
        Stage dialogStage = new Stage();
        // save() runs on a background thread. succeeded() and failed() run on the FX thread, and
        // both sync the master data, remove the progress display and re-enable the pane whatever
        // the outcome.
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                    // DBへの保存処理。
                    MasterMaintenanceController.this.save();
                    return null;
            }

            @Override
            protected void succeeded() {

                // A save from the save button returns to the main menu. A save started another way
                // shows the category reload notice and then reloads through changeMaster().
                if (buttonFlag) {
                    MainMenuView view = new MainMenuView();
                    view.showMainMenu();
                } else {

                    if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceCategory")) {
                        confirmDialog("mainStage", KikiApplication.Message.getMessage("MasterMaintenance_Message_Reload"));
                    } else if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
                        confirmDialog("mainStage", KikiApplication.Message.getMessage("MasterMaintenance_Message_Reload_MedicineSubject"));
                    }
                    // 保存をし再取得
                    changeMaster();
                }

                try {
                    syncMasterPCStoDB();
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
                }

                MasterMaintenanceController.this.removeProgress(MasterMaintenanceController.this.mTopPane);
                MasterMaintenanceController.this.mTopPane.setDisable(false);
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
            }
            
            @Override
            protected void failed() {
            	 
                Throwable throwable = this.getException();

                if (throwable instanceof ApiException) {
                    // 例外処理。
                    ApiException e = (ApiException) throwable;

                    // 排他エラー時
                    if (e.getCode().equals(String.valueOf(412))) { //既に更新済のデータです、
                        // 412 and 409 both show the same "already updated" message; any other API
                        // error shows the generic update error with the exception.
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdateMasterData");

                    } else if (e.getCode().equals(String.valueOf(409))) {
                        // CONFLICTエラー
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdateMasterData");
                        
                    } else {
                        // それ以外のエラー
                    	MasterMaintenanceController.this.showErrorDialog("Error_FailUpdate", e);
                    }
                    
                } else if (throwable instanceof Exception) {
                    // API以外のエラー
                    Exception ex = (Exception) throwable;
                    // An error is recognised as the "already added" case only by comparing its
                    // message text with MasterMaintenance_Error_Added.
                    if (ex.getMessage() != null
                            && ex.getMessage().equals(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"))) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), ex.getMessage(), ex);
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdateMasterData");

                    } else {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), ex.getMessage(), ex);
                        
                        MasterMaintenanceController.this.showErrorDialog("Error_FailUpdate");
                    }
                }

                try {
                    syncMasterPCStoDB();
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMasterInfo"), e.getMessage(), e);
                }

                MasterMaintenanceController.this.removeProgress(MasterMaintenanceController.this.mTopPane);
                MasterMaintenanceController.this.mTopPane.setDisable(false);
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
            }
        };

        EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                dialogStage.close();

                MasterMaintenanceController.this.showProgress(MasterMaintenanceController.this.mTopPane);
                MasterMaintenanceController.this.mTopPane.setDisable(true);

                // A JavaFX Task can run only once, so every call to this method builds a new Task.
                new Thread(task).start();

            }

        };

        EventHandler<ActionEvent> cancelAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();

                // Cancelling, or closing the dialog window below, restores the previous tree
                // selection unless the save button started the save.
                cancelTreeSelect(buttonFlag);
            }
        };

        // ダイアログ閉じボタン
        EventHandler<WindowEvent> closeAction = new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                dialogStage.close();

                cancelTreeSelect(buttonFlag);
            }
        };

        // The two medicine categories save without a confirmation dialog. START is logged here
        // because in the other categories okAction logs it.
        if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
                || mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

            showProgress(mTopPane);
            mTopPane.setDisable(true);
            new Thread(task).start();
        } else {

            alertDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Save_Alert"), okAction, cancelAction, closeAction);
        }
    }

    /**
     * ツリー選択をキャンセルします。
     * @param buttonFlag マスターメンテナンス画面の保存ボタン押下の場合true、そうでない場合はfalse
     */
    private void cancelTreeSelect(boolean buttonFlag) {
        
        //選択アイテムをOldValueへ戻す
        if (!buttonFlag) {
            TreeItem<MasterManagementBean> selectItem = findTreeItem(mMasterTree.getRoot());
            if (selectItem != null) {
                // The flag is raised before select() so a selection handler fired by it already
                // sees it set.
                mErrorChangeFlg = true;
                mMasterTree.getSelectionModel().select(selectItem);
            }
        }
    }
 
    /**
     * 画面表示データの取得検証チェックを行う。
     *
     * @throws Exception 例外
     */
    private void checkModifyAndValidate() throws Exception {
        // Becomes true as soon as any row has hospital use 1. Without such a row an error is added
        // after the loop.
        boolean checkUseFlag = false;
        
        // 以前の薬剤管理コードを取得
        Set<String> medicineManagementCodeSet = getMedicineManagementCodeSet();
        Set<String> itemIdSet = new HashSet<String>();
        Map<String, Integer> newRows = new HashMap<String, Integer>();
        
        for (int i = 0; i < mMasterTable.getItems().size(); i++) {
            MasterEditTableViewData item = mMasterTable.getItems().get(i);

            // 利用区分チェック
            if (item.masterItemListProperty().get().getHospitalUse() == 1) {
                checkUseFlag = true;
            }

            // 項目ID
            String currentItemId = item.masterItemListProperty().get().getItem(20);
            // A repeated ID is reported with the display order of the later row; the first row
            // with that ID is not reported.
            if(itemIdSet.contains(currentItemId)) {
                addErrValidateMsg("MasterMaintenance_Error_Label_Duplicated",
                        item.masterItemListProperty().get().getDisplayOrder(),
                        KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
            }
            
            // "-1" is never added to the set, so several rows with item ID "-1" are not reported
            // as duplicates of each other.
            if (!currentItemId.equals("-1")) {
                itemIdSet.add(currentItemId);
            }
            
            String masterId = item.masterItemListProperty().get().getMasterItemBean().getId();
            
            // 新規データの「項目ID」のユニークチェック
            if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")
                    && (masterId == null || masterId.isEmpty())) {
                // newRows is keyed by item ID. Two new rows with the same ID keep only the last
                // display order, and the duplicate check above already reports them.
                newRows.put(currentItemId, item.masterItemListProperty().get().getDisplayOrder());
            } else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy") 
                    && !medicineManagementCodeSet.contains(currentItemId)) {
                newRows.put(currentItemId, item.masterItemListProperty().get().getDisplayOrder());
            }

            // Field validation runs only on modified rows, but the duplicate and hospital use
            // checks above cover every row.
            if (item.isModify()) {
                validate(item);
            }
        }
        
        // 新規の項目IDがDBに既に存在するかチェック
        if (mCurrentMasterManagement.getParentCategory().equals("medicalServiceItem")
                && newRows.size() > 0) {
        	// Item IDs come back as integers and are turned back into strings to find the row's
        	// display order. This only matches when the entered ID has the same text as
        	// String.valueOf of the number.
        	ArrayList<Integer> dupItemIds = new MedicalServiceItemModel(KikiApplication.getAuthInfo()).getItemIdFromDb(newRows.keySet().toArray(new String[0]));
        	
        	for (int i = 0; i < dupItemIds.size(); i++) {
        		addErrValidateMsg("MasterMaintenance_Error_Label_Duplicated", newRows.get(String.valueOf(dupItemIds.get(i))), KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
        	}
        }     
        
        // 会計メニュー(支払方法)の 利用区分チェック例外
        if ("paymentMethod".equals(mCurrentMasterManagement.getParentCategory())) {
            // paymentMethod is exempt from the rule that at least one row must have hospital use
            // 1.
            checkUseFlag = true;
        }
        
        // 利用区分エラーチェック
        if (!checkUseFlag) {
            addErrValidateMsg("MasterMaintenance_Error_HospitalUse_Required");
        }
    }

    /**
     * 薬剤管理コードの「Set」を取得します。
     * @return 薬剤管理コードの「Set」
     */
    private Set<String> getMedicineManagementCodeSet() {
        
        // Returns null for every other category. The caller only reads the set in the
        // medicineEfficacy branch, and && stops evaluation before the null is touched.
        if (!mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")) {
            return null;
        }
        
        Set<String> returnSet = new HashSet<String>();
        
        for (MasterItemBean bean : mMasterItemList) {
            // Assumes every loaded item is a MedicineMasterItemBean whenever the category is
            // medicineEfficacy; any other bean type throws ClassCastException.
            returnSet.add(((MedicineMasterItemBean) bean).getMedicineManagementCode());
        }
        
        return returnSet;
    }

    /**
     * 編集値をビーンにセットします。
     * @param  item テーブルビューの編集行
     * @return なし
     * @exception なし
     */
    private void setItemToBean(MasterEditTableViewData item) {
        MasterEditBean masterEditBean = item.masterItemListProperty().get();

        // Each category copies only its own edited columns into the bean; columns not listed here
        // keep their previous bean values. Categories without a case, medicineSubject among them,
        // fall to the default and copy items 1, 2 and 21 only.
        switch (item.masterItemListProperty().get().getCategory()) {
        case "medicalServiceItem" :
            //医療行為項目
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem4toBean();
            masterEditBean.setItem5toBean();
            masterEditBean.setItem6toBean();
            masterEditBean.setItem7toBean();
            masterEditBean.setItem8toBean();
            masterEditBean.setItem9toBean();
            masterEditBean.setItem10toBean();
            masterEditBean.setItem11toBean();
            masterEditBean.setItem12toBean();
            masterEditBean.setItem13toBean();
            masterEditBean.setItem14toBean();
            masterEditBean.setItem15toBean();
            masterEditBean.setItem16toBean();
            masterEditBean.setItem17toBean();
            masterEditBean.setItem18toBean();
            masterEditBean.setItem19toBean();
            masterEditBean.setItem20toBean();
            masterEditBean.setItem21toBean();
            masterEditBean.setItem22toBean();
            break;
        case "cashPayment" :
            //入出金項目
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem4toBean();
            masterEditBean.setItem5toBean();
            masterEditBean.setItem6toBean();
            masterEditBean.setItem21toBean();
            break;
        case "differentialDiagnosis" :
            //鑑別診断
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();
            break;
        case "recommendedTreatment" :
            //診断推奨治療
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();
            break;
        case "chiefComplaint" :
            //主訴
            masterEditBean.setItem1toBean();
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();
            break;
        case "discount" :
            //値引き
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem21toBean();
            break;
        case "diagnosisName" :
            //診断名
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem21toBean();
            break;
        case "medicineEfficacy" :
            //医薬品作用
            masterEditBean.setItem1toBean();
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem4toBean();
            masterEditBean.setItem11toBean();
            masterEditBean.setItem12toBean();
            masterEditBean.setItem14toBean();
            masterEditBean.setItem15toBean();
            masterEditBean.setItem16toBean();
            masterEditBean.setItem17toBean();
            masterEditBean.setItem18toBean();
            masterEditBean.setItem19toBean();
            masterEditBean.setItem21toBean();
            masterEditBean.setItem22toBean();
            break;
        default :
            masterEditBean.setItem1toBean();
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();

        }
    }

	/**
	 * バリデーションを実行します。
	 * @param  item テーブルビューの編集行
	 * @return なし
	 * @exception なし
	 */
	private void validate(MasterEditTableViewData item) {
	    // 編集データの値のチェック
		switch (item.masterItemListProperty().get().getCategory()) {
			case "medicalServiceItem":
				// 医療行為項目
			     validateMedicalServiceItem(item.masterItemListProperty().get());
				break;
			case "cashPayment":
				// 入出金項目
				validateCashpayment(item.masterItemListProperty().get());
				break;
			case "differentialDiagnosis":
				// 鑑別診断
				validateDifferentialDiagnosis(item.masterItemListProperty().get());
				break;
			case "recommendedTreatment":
				// 診断推奨治療
				validateRecommendedTreatment(item.masterItemListProperty().get());
				break;
			case "chiefComplaint":
				// 主訴
				validateChiefComplaint(item.masterItemListProperty().get());
				break;
			case "discount":
				// 値引き
				validateDiscount(item.masterItemListProperty().get());
				break;
			case "diagnosisName":
				// 診断名
				validateDiagnosis(item.masterItemListProperty().get());
				break;
			case "medicineEfficacy":
				// 医薬品作用
				validateMedicineEfficacy(item.masterItemListProperty().get());
				break;
			case "medicineSubject":
				// 医薬品対象
				validateMedicineSubject(item.masterItemListProperty().get());
				break;
			default:
				validateCommon(item.masterItemListProperty().get());
				break;

		}

		// For a centralized customer group the Item ID in item 20 is checked for every category,
		// and the medicine management code check below is then never reached. Otherwise only
		// hospital-side rows of the medicineEfficacy category get a check, and it reads the same
		// item 20.
		if (CommonUtil.isCentralizedCustomerGroup()) {

		    // 一元顧客の場合、総合病院側・病院側にかかわらず Item ID の検証を行う。
		        validateItemId(item.masterItemListProperty().get());

		} else if (item.masterItemListProperty().get().getCategory().equals("medicineEfficacy")&& item.masterItemListProperty().get().isHospitalData() ) {
			// Runs only when the customer group is not centralized.
			validateMedicineManagementCode(item.masterItemListProperty().get());

        }
	}

	/**
	 * 共通バリデーションを実行します。
	 * @param  masterEditBean 行のビーン
	 * @return なし
	 * @exception なし
	 */
	private void validateCommon(MasterEditBean masterEditBean) {
	    // Item
        if (mItemColumn1.isVisible() && Integer.parseInt(masterEditBean.getItem(0)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
        }
		// Name
        ParamaterValidator validator = ParamaterValidator.getInstance();
        switch (validator.validate(masterEditBean.getItem(1), true, "Master_Maintenance_Label_Format")) {
            // Result code 1 means the name is empty, and 3 means it is longer than 50 characters.
            // Other codes are accepted.
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                        , masterEditBean.getDisplayOrder()
                        ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
                break;
            case 3:
                addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver"
                        , masterEditBean.getDisplayOrder()
                        ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name")
                        , 50);
                break;
            default:
                //NOP
                break;
        }
	}

	/**
	 * ItemId用のバリデーションを実行します。
     * @param  masterEditBean 行のビーン
     * @return なし
     * @exception なし
	 */
	private void validateItemId(MasterEditBean masterEditBean) {
    ParamaterValidator validator = ParamaterValidator.getInstance();

    String itemIdStr = masterEditBean.getItem(20);

    // Only a value longer than 5 characters is shortened, and the cut is by length alone: the
    // first three characters are dropped without checking what they are, so "13512345" becomes
    // "12345" and is then checked against the 5-character limit below.
    if(!itemIdStr.isEmpty() && itemIdStr.length() > 5) {

        // 先頭の「135」の文字数分を削除する。
        itemIdStr = itemIdStr.substring("135".length());
    }

	// ＜注意＞ 「必須を考慮（必須にするかどうか）」について　***********************
	// 　　　　 　isRequired　に必須にするかどうかの真偽値を設定します。
	// 　　　　　　trueに設定した場合、空欄は許可されません。
	// 　　　　　　falseに設定した場合、空欄が許可されます。
	// ***************************************************************************
	switch (validator.validate(itemIdStr, true, "Master_Maintenance_Item_Id_Format")) {

	// Result code 1 is reported as a required error, 3 as a size error against 5 characters, and 4
	// as a number format error. Other codes are accepted.
	case 1:
        addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                                 , masterEditBean.getDisplayOrder()
                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		break;
	case 3:
        addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver"
                                 , masterEditBean.getDisplayOrder()
                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID")
                                 , 5);
		break;
	case 4:
        addErrValidateMsg("MasterMaintenance_Error_Label_NumberFormat"
                                 , masterEditBean.getDisplayOrder()
                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		break;
	default:
		//NOP
		break;
	    }
	}

	/**
	 * 医薬品管理コードのバリデーションを実行します。
	 * @param  masterEditBean 行のビーン
	 */
	public void validateMedicineManagementCode(MasterEditBean masterEditBean) {

		ParamaterValidator validator = ParamaterValidator.getInstance();
		String codeStr = masterEditBean.getItem(20);

		// ＜注意＞ 「必須を考慮（必須にするかどうか）」について *********************
		// 　　　　 　isRequired　に必須にするかどうかの真偽値を設定します。
		// 　　　　　　trueに設定した場合、空欄は許可されません。
		// 　　　　　　falseに設定した場合、空欄が許可されます。
		// 	*************************************************************************
	    switch (validator.validate(codeStr, true, "Master_Maintenance_Medicine_MedicineManagementCode_input_Format")) {

	    case 1:
	        addErrValidateMsg("MasterMaintenance_Error_Label_Required"
	                                 , masterEditBean.getDisplayOrder()
	                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
	        break;
	    // The size error here reports a limit of 8 characters.
	    case 3:
	        addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver"
	        				  ,masterEditBean.getDisplayOrder()
	        				  ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID")
	        				  ,8);
	        break;
	    case 4:
	        addErrValidateMsg("MasterMaintenance_Error_Label_NumberFormat"
	                                 ,masterEditBean.getDisplayOrder()
	                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
	        break;
	    default:
	        //NOP
	        break;
	    }
    }

    /*******主訴登録内容をチェック*******/
    /**
     * 主訴入力内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateChiefComplaint(MasterEditBean masterEditBean) {
        // Item
        if (Integer.parseInt(masterEditBean.getItem(0)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
        }
        // Name
        validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
    }

    /*******推奨治療内容をチェック*******/
    /**
     * 推奨治療入力内容チェック処理
     * @param masterEditBean 行のビーン
     * @return なし
     * @exception なし
     */
    private void validateRecommendedTreatment(MasterEditBean masterEditBean) {
        // Item1
        if (Integer.parseInt(masterEditBean.getItem(1)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
        }
        // Item2
        if (masterEditBean.getItem(2).isEmpty()) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
        }
    }

    /*******鑑別診断内容をチェック*******/
    /**
     * 鑑別診断入力内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateDifferentialDiagnosis(MasterEditBean masterEditBean) {
        // Item1
        if (Integer.parseInt(masterEditBean.getItem(1)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
        }
        // Item2 or 3
        if (masterEditBean.getItem(2).isEmpty() && masterEditBean.getItem(3).isEmpty()) {
            //　鑑別診断、疑い診断の一方は入力する必要があります。
            addErrValidateMsg("MasterMaintenance_Error_Item_No_Input"
                    , masterEditBean.getDisplayOrder());
        }
    }

    /*******入出金内容をチェック*******/
    /**
     * 入出金登録内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateCashpayment(MasterEditBean masterEditBean) {
        // Name
        if (masterEditBean.isCreatedAndAdding()) {
            validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
        }
        // medical Service Item
        if (!(masterEditBean.getItem(2).length() > 0) || masterEditBean.getItem(2).equals("-1")) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
        }
        // Pre Text
        validateText(masterEditBean.getItem(3), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Pre_Text"));
        // Cash Payment Amount
        if (validateNumber(masterEditBean.getItem(4), true, masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment_Amount"))) {

            // 金額の範囲チェック
            BigDecimal amountNumber = new BigDecimal(CommonUtil.parseAmountNumber(masterEditBean.getItem(4)));
            // compareTo ignores scale, so the bounds work whatever scale the parsed amount has.
            // For example, 99999999.99 and -99999999.99 pass, while 100000000 or -100000000.00 are
            // reported as out of range.
            if (amountNumber.compareTo(MAX_DEPOSIT) > 0 || amountNumber.compareTo(MIN_DEPOSIT) < 0) {
                addErrValidateMsg("MasterMaintenance_Error_DepositRange"
                        , masterEditBean.getDisplayOrder()
                        , KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment_Amount"));
            }
        }
    }

    /*******診断名内容をチェック*******/
    /**
     * 診断名登録内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateDiagnosis(MasterEditBean masterEditBean) {
        // Item
        if (Integer.parseInt(masterEditBean.getItem(1)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
        }
        // Name
        validateText(masterEditBean.getItem(2), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
    }

    /**
     * テキスト入力チェックを実行します。（必須項目に使用）
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @param  mastermaintenanceLabelName 項目名
     * @return 入力値が正当の場合 true,不正の場合 false
     * @exception なし
     */
    private boolean validateText(String text, int dispOrder, String mastermaintenanceLabelName) {
        // Fixes isRequired to true, so an empty value is reported as required.
        return validateText(text, true, dispOrder, mastermaintenanceLabelName);
    }

    /**
     * テキスト入力チェックを実行します。（必須か非必須か選択可）
     */
    private boolean validateText(String text, boolean isRequired, int dispOrder, String mastermaintenanceLabelName) {
        ParamaterValidator validator = ParamaterValidator.getInstance();

        switch (validator.validate(text, isRequired, "Master_Maintenance_Label_Format")) {
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required", dispOrder, mastermaintenanceLabelName, 50);
                return false;
            case 3:
                addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver", dispOrder, mastermaintenanceLabelName, 50);
                return false;
            default:
                return true;
        }

    }

    /**
     * 医薬品テキスト入力チェックを実行します。（CSVヘッダー番号選択可）
     * @param  text 入力値
     * @param  columnNum 項目番号（CSVヘッダー番号）
     * @param  dispOrder 表示順
     */
    private void validateMedicineText(String text, int columnNum, int dispOrder) {
        ParamaterValidator validator = ParamaterValidator.getInstance();

        boolean isRequired = false;
        String ruleName = "";
        int maxLength = 0;
        String labelName = "";

        // Only columns 1, 2, 3 and 15 to 18 are checked; any other column number returns without a
        // check. Of these, only the name (column 1) is required, and each has a 128-character
        // limit.
        switch (columnNum) {

            case 1: // Name
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Name");
                isRequired = true;
                ruleName = "Master_Maintenance_Medicine_Csv_Name_Format";
                maxLength = 128;
                break;
            case 2: //Ingredient
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Ingredient");
                ruleName = "Master_Maintenance_Medicine_Csv_Ingredient_Format";
                maxLength = 128;
                break;
            case 3: //Efficacy
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Efficacy");
                ruleName = "Master_Maintenance_Medicine_Csv_Efficacy_Format";
                maxLength = 128;
                break;
            case 15: //Usage
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Usage");
                ruleName = "Master_Maintenance_Medicine_Csv_Usage_Format";
                maxLength = 128;
                break;
            case 16: //UsageUnit
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_UsageUnit");
                ruleName = "Master_Maintenance_Medicine_Csv_Usage_Unit_Format";
                maxLength = 128;
                break;
            case 17: //ImportantPoint
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_ImportantPoint");
                ruleName = "Master_Maintenance_Medicine_Csv_Important_Point_Format";
                maxLength = 128;
                break;
            case 18: //Note
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Note");
                ruleName = "Master_Maintenance_Medicine_Csv_Note_Format";
                maxLength = 128;
                break;
            default:
                return;
        }

        switch (validator.validate(text, isRequired, ruleName)) {
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required", dispOrder, labelName, maxLength);
                break;
            case 3:
                addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver", dispOrder, labelName, maxLength);
                break;
            default:
                break;
        }

    }

    /**
     * 半角数字入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @param  mastermaintenanceLabelName 項目名
     * @return 入力値が正当の場合 true,不正の場合 false
     * @exception なし
     */
    private boolean validateNumber(String text, boolean isRequired, int dispOrder, String mastermaintenanceLabelName) {
        ParamaterValidator validator = ParamaterValidator.getInstance();

        switch (validator.validate(text, isRequired, "Master_Maintenance_Number_Format")) {
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required", dispOrder, mastermaintenanceLabelName, 50);
                return false;
            // Only result codes 1 and 4 are reported here. Any other code, including 3, returns
            // true, so the caller then goes on to treat the text as a number.
            case 4:
                addErrValidateMsg("MasterMaintenance_Error_Label_NumberFormat", dispOrder, mastermaintenanceLabelName);
                return false;
            default:
                return true;
        }
    }

    /**
     * 消費税対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateTaxableTarget(String text, int dispOrder) {
        // An empty value or the taxable-true text passes, and any other text is reported.
        return validateCompareText(
                text,
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_TaxableTrue"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Taxable")
                );
    }

    /**
     * アニコム保険対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateAnicomInsuredTarget(String text, int dispOrder) {
     return validateCompareText(
                text,
               KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Anicom_Insured_True"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Anicom_Insured")
                );
    }

    /**
     * アイペット保険対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateIpetInsuredTarget(String text, int dispOrder) {
        return validateCompareText(
                text,
               KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Ipet_Insured_True"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Ipet_Insured")
                );
    }

    /**
     * 値引き対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateDiscountTarget(String text, int dispOrder) {
        return validateCompareText(
                text,
                KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Discount_True"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Discount")
                );
    }

    /**
     * 入力値が空でなく比較値とも一致しない場合にエラーを登録します。
     */
    private boolean validateCompareText(String text, String key, int dispOrder, String errMsgKey, String mastermaintenanceLabelName) {
        // An empty value passes, and so does one that exactly equals the key; the comparison is
        // case-sensitive. For example, with a key of "1", "" and "1" pass, while "0" or " 1" are
        // reported.
        if (!text.isEmpty() && !text.equals(key)) {
            addErrValidateMsg(errMsgKey, dispOrder, mastermaintenanceLabelName);
            return false;
        }
        return true;
    }

    /*******医療行為項目内容をチェック*******/
    /**
     * 医療行為項目在登録内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateMedicalServiceItem(MasterEditBean masterEditBean) {
        //顧客表示
        validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Customer_Display"));
        //電子カルテ
        validateText(masterEditBean.getItem(2), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Erectronic_Medical_Records"));
        //ひらがな
        validateText(masterEditBean.getItem(3), false , masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Hiragana"));
        //有効成分、ひらがな
        if (isMedicine((MedicalServiceItemBean)masterEditBean.getMasterItemBean())) {
            //有効成分
            validateText(masterEditBean.getItem(4), false, masterEditBean.getDisplayOrder()
            ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient"));
            //有効成分、ひらがな
            validateText(masterEditBean.getItem(5), false, masterEditBean.getDisplayOrder()
            ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient_Hiragana"));
        }
        //医療項目番号
        validateText(masterEditBean.getItem(9), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Number"));
        //医療項目金額
        String medicalAmountErrMsg = validateMedicalServiceItemEditMedicalAmount(masterEditBean.getItem(12));
        // The amount check returns a message rather than registering one; a null or empty message
        // means the amount is acceptable.
        if (!StringUtils.isEmpty(medicalAmountErrMsg)) {
            this.addErrValidateMsg2(medicalAmountErrMsg);
        }
        //医療項目区分（システム管理用）
        if (Integer.parseInt(masterEditBean.getItem(15)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Division"));
        }
    }

	private void validateDiscount(MasterEditBean masterEditBean) {
		int maxDiscount = 100;
		this.validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
		// The range check runs only when the value first passes the number validation.
		if(this.validateNumber(masterEditBean.getItem(2), true, masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount_Rate"))) {
			int discount = -1;
			try {
				discount = Integer.parseInt(masterEditBean.getItem(2));
			} catch(NumberFormatException e) {	
				discount = -1;
			}
			// Valid rates are 0 to 100 inclusive. Unparsable text becomes -1, so it is reported as
			// out of range.
			if(discount > maxDiscount || discount < 0) {
				this.addErrValidateMsg("MasterMaintenance_Error_DiscountRange", masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount_Rate"));
			}
		}
	}

	private void validateMedicineEfficacy(MasterEditBean masterEditBean) {
		this.validateMedicineText(masterEditBean.getItem(1), 1, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(2), 2, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(3), 3, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(15), 15, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(16), 16, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(17), 17, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(18), 18, masterEditBean.getDisplayOrder());
	}

	private void validateMedicineSubject(MasterEditBean masterEditBean) {
		ParamaterValidator validator = ParamaterValidator.getInstance();
		// Only result codes 1 (required) and 3 (size over) produce a message; 128 is passed to the
		// message as the length limit.
		switch(validator.validate(masterEditBean.getItem(1), true, "Master_Maintenance_Medicine_Subject_Name_Format")) {
			case 1:
				// Required
				this.addErrValidateMsg("MasterMaintenance_Error_Label_Required", masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"), 128);
				break;
			case 3:
				// SizeOver
				this.addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver", masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"), 128);
				break;
			default:
				break;
		}
	}

	private boolean isMedicine(MedicalServiceItemBean bean) {
		// Any division of 0 or higher counts as medicine; -1 and below do not.
		if(bean.getMedicineDivision() > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes pending edits and deletions for the current master. The medicineSubject and
	 * medicineEfficacy categories use their own models; every other category uses the generic
	 * master path. Throws if the master changed since it was loaded.
	 */
	private void save() throws Exception {
		boolean savedUpdate = false;
		for(int i = 0; i < mMasterTable.getItems().size(); i++) {
			MasterEditTableViewData item = mMasterTable.getItems().get(i);
			if(item.isModify() == true) {
				savedUpdate = true;
				break;
			}
		}
		
		// Deletions count only if the deleted id still matches an item in the loaded list.
		boolean savedDelete = false;	
		Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
		while(integerIterator.hasNext()) {
			Integer itemId = integerIterator.next();
			Iterator<? extends MasterItemBean> itemBeanIterator = mMasterItemList.iterator();
			while(itemBeanIterator.hasNext()) {
				MasterItemBean bean = itemBeanIterator.next();
				if(bean.getItemId() == itemId) {
					savedDelete = true;
					break;
				}
			}
		}
		// With nothing modified and nothing deleted, no timestamp check or write takes place.
		if(savedUpdate == false && savedDelete == false) {
			return;
		}

		if(mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
			// 薬効分類の使用中更新時刻取得
			MedicineSubjectBean bean = MedicineSubjectModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
			
			// A record that has never been updated has no updatedAt, so its createdAt is the
			// timestamp to compare.
			Date dbTime = (bean.getUpdatedAt() == null) ? bean.getCreatedAt() : bean.getUpdatedAt();
			// Optimistic check: the save goes ahead only if the master's timestamp still equals
			// the one captured at load, or both are null. Any other change since then aborts with
			// an error before anything is written.
			if( (mUpdatedAtForCheck == null && dbTime == null)
			|| (mUpdatedAtForCheck != null && dbTime != null && mUpdatedAtForCheck.compareTo(dbTime) == 0)){
				// 更新時刻が一致した場合は、ユーザが登録した最終連番以降を抽出
				mUpdatedMasterList.clear();
				// The last user-added number is read again on every save, not kept from load.
				mLastId = MedicineSubjectModel.getUserAddLastCorporateManagementCode(KikiApplication.getAuthInfo().getContractNo());
				
				MedicineSubjectBatchModel batchModel = new MedicineSubjectBatchModel(KikiApplication.getAuthInfo(), "h");
				List<Integer> updatedItemIdList = new ArrayList<>();	
				if(savedUpdate == true) {					
					updatedItemIdList.addAll(saveUpdate(batchModel));
				}
				if(savedDelete == true) {
					saveDelete(batchModel, updatedItemIdList);
				}

				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
			} else {
				throw new Exception(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"));
			}
		}else if(mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")){
			MedicineBean bean = MedicineModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
			Date dbTime = (bean.getUpdatedAt() == null) ? bean.getCreatedAt() : bean.getUpdatedAt();
			
			if( (mUpdatedAtForCheck == null && dbTime == null)
				|| (mUpdatedAtForCheck != null && dbTime != null && mUpdatedAtForCheck.compareTo(dbTime) == 0)){
				mUpdatedMasterList.clear();
				mLastId = MedicineModel.getUserAddLastMedicineManagementCode(KikiApplication.getAuthInfo().getContractNo());
				
				MedicineBatchModel batchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
				MedicineModel medicineModel = new MedicineModel();

				List<String> updatedItemIdList = new ArrayList<>();
				if(savedUpdate == true) {
					updatedItemIdList.addAll(saveUpdate(batchModel, medicineModel));
				}
				if(savedDelete == true) {
					saveDelete(batchModel, medicineModel, updatedItemIdList);
				}

				// Runs only after both the update and delete batches have succeeded.
				deleteMedicineTempDirectory();
				
				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
			} else {
				throw new Exception(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"));
			}
		} else {
			// タイムスタンプ更新対応 マスタPcsType取得
			MasterManagementBean bean = new MasterManagementModel(KikiApplication.getAuthInfo()).getFromDb(mCurrentMasterManagement.getCategory(), mCurrentMasterManagement.getParentCategory());
			Date dbTime = (bean.getUpdatedAt() == null) ? bean.getCreatedAt() : bean.getUpdatedAt();			
			if( (mUpdatedAtForCheck == null && dbTime == null)
				|| (mUpdatedAtForCheck != null && dbTime != null && mUpdatedAtForCheck.compareTo(dbTime) == 0)){
				mUpdatedMasterList.clear();
				mLastId = MasterModel.getUserAddLastItemId(mCurrentMasterManagement.getParentCategory());				
				MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");
				MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
				// The link list is read-only, so the save helpers cannot alter it while they build
				// link records.
				List<LinkMasterBean> linkList = Collections.unmodifiableList(new LinkMasterModel(KikiApplication.getAuthInfo()).getList("medicalServiceItem", "foodDivision"));

				// PCS OKの場合は変更保存処理を継続
				List<Integer> updatedItemIdList = new ArrayList<>();
				if(savedUpdate == true) {
					updatedItemIdList.addAll(saveUpdate(batchModel, medicalServiceItemModel, linkList));
				}
				if(savedDelete == true) {
					saveDelete(batchModel, medicalServiceItemModel, linkList, updatedItemIdList);
				}
				// マスタのPcsType変更
				MasterModel model = new MasterModel(KikiApplication.getAuthInfo(),"h");
				LinkedHashMap<String, Object> params = new LinkedHashMap<>();
				// The timestamp uses the message-defined PCS format, not the default date format.
				params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("updatedBy", KikiApplication.LoginUser.getId());
				// The master's own record is updated last, with the etag captured at load, after
				// all item and link batches.
				model.updatePcsType(mCurrentMasterManagement.getId(), mCurrentMasterManagementEtag, params);

			}else {
				throw new Exception(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"));
			}
		}

	}

	/**
	 * マスタ情報をOBackエンティティへ登録します
	 */
	private List<Integer> saveUpdate(
			MasterBatchModel batchModel,
			MedicalServiceItemModel medicalServiceItemModel,
			List<LinkMasterBean> linkList) throws Exception{
		List<Integer> updatedItemIdList = new ArrayList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		
		// Rows are sent in windows of getBatchCount(). For example, with 50 and 120 rows the
		// windows are 0-50, 50-100 and 100-120, and the loop ends once start reaches 150.
		while(start < mMasterTable.getItems().size()) {
			boolean requestFlag = false;
			// Authorization and the batch are refreshed for each window, so every request carries
			// only that window's changes.
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			// Clamp the window so the last, shorter window does not index past the end of the
			// table.
			end = (mMasterTable.getItems().size() < end) ? mMasterTable.getItems().size() : end;
			for(int i = start; i < end; i++) {
				MasterEditTableViewData item = mMasterTable.getItems().get(i);
				int hospitalUseStatus = checkHospitalUse(item);
				if(item.isModify() == true) {
					requestFlag = true;
					MasterItemBean masterItemBean = item.masterItemListProperty().get().getMasterItemBean();
					updatedItemIdList.add(masterItemBean.getItemId());
					save(masterItemBean, hospitalUseStatus, batchModel, medicalServiceItemModel);
					
					LinkMasterBean linkMasterBean = createLinkMasterBean(masterItemBean, linkList);
					if(linkMasterBean != null) {
						linkMasterBeans.add(linkMasterBean);
					}
				}
			}
			
			// A window with no modified rows sends no request at all.
			if(requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		
		// Link records get new ids that continue after the last relationLink id; each save returns
		// the next id to use.
		int itemId = MasterModel.getUserAddLastItemId("relationLink");
		// Link records are written only after every item batch has succeeded, in their own batches
		// of the same size.
		for(List<LinkMasterBean> sublist : Iterables.partition(linkMasterBeans, KikiApplication.KikiDao.getBatchCount())) {
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			for(LinkMasterBean linkMasterBean : sublist) {
				itemId = save(batchModel, linkMasterBean, itemId);
			}
			JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
			KikiApplication.KikiDao.checkResponse(response);
		}
		
		return updatedItemIdList;
	}
	
	/**
	 * マスタ情報を削除します。
	 * @param batchModel
	 * @throws Exception
	 */
	private void saveDelete(
			MasterBatchModel batchModel,
			MedicalServiceItemModel medicalServiceItemModel,
			List<LinkMasterBean> linkList,
			List<Integer> updatedItemIdList) throws Exception {
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		while(start < mMasterItemList.size()) {
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			end = (mMasterItemList.size() < end) ? mMasterItemList.size() : end;
			for(int i = start; i < end; i++) {
				MasterItemBean bean = mMasterItemList.get(i);
				Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
				while(integerIterator.hasNext()) {
					Integer itemId = integerIterator.next();
					// A row that was also modified in this save has already been written by
					// saveUpdate, so it is not deleted here. This is why deletes run after
					// updates.
					if(bean.getItemId() == itemId && !updatedItemIdList.contains(itemId)) {
						requestFlag = true;
						bean.setDeleteFlag(1);
						save(bean, 0, batchModel, medicalServiceItemModel);
						
						LinkMasterBean linkMasterBean = createLinkMasterBean(bean, linkList);
						if(linkMasterBean != null) {
							linkMasterBeans.add(linkMasterBean);
						}
					}
				}
			}
			
			if(requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		
		int itemId = MasterModel.getUserAddLastItemId("relationLink");
		for(List<LinkMasterBean> sublist : Iterables.partition(linkMasterBeans, KikiApplication.KikiDao.getBatchCount())) {
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			for(LinkMasterBean linkMasterBean : sublist) {
				itemId = save(batchModel, linkMasterBean, itemId);
			}
			JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
			KikiApplication.KikiDao.checkResponse(response);
		}
		
	}

	private void saveDelete(MedicineSubjectBatchModel batchModel,
			List<Integer> updatedItemIdList) throws Exception {
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		while(start < mMasterItemList.size()){
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			end = (mMasterItemList.size() < end) ? mMasterItemList.size() : end;
			for (int i = start; i < end; i++) {
				MasterItemBean bean = mMasterItemList.get(i);
				Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
				while (integerIterator.hasNext()) {
					Integer itemId = integerIterator.next();
					if (bean.getItemId() == itemId && !updatedItemIdList.contains(itemId)) {
						requestFlag = true;
						bean.setDeleteFlag(1);
						save(bean, 0, batchModel);
					}
				}
			}
			if (requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}

			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
	}

	private void saveDelete(MedicineBatchModel batchModel,
			MedicineModel medicineModel,
			List<String> updatedMedicineManagementCodeList) throws Exception {
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();

		while (start < mMasterItemList.size()) {
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			end = (mMasterItemList.size() < end) ? mMasterItemList.size() : end;

			for (int i = start; i < end; i++) {
				MedicineMasterItemBean bean = (MedicineMasterItemBean) mMasterItemList.get(i);
				Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
				while (integerIterator.hasNext()) {
					Integer itemId = integerIterator.next();
					// マスタIDが一致かつ、更新済みのコードのリストIDと無い場合のみ削除
					if (bean.getItemId() == itemId.intValue() && !updatedMedicineManagementCodeList.contains(bean.getMedicineManagementCode())) {
						requestFlag = true;
						bean.setDeleteFlag(1);
						save(bean, 0, batchModel,medicineModel);
	
					}
				}
			}
			if ( requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
			
		}
	}

	private List<Integer> saveUpdate(MedicineSubjectBatchModel batchModel) throws Exception {

		List<Integer> updatedItemIdList = new ArrayList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		while (start < mMasterTable.getItems().size()) {
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			end = (mMasterTable.getItems().size() < end) ? mMasterTable.getItems().size() : end;
			for (int i = start; i < end; i++) {
				MasterEditTableViewData item = mMasterTable.getItems().get(i);
				int hospitalUseStatus = checkHospitalUse(item);
				if (item.isModify() == true) {
					requestFlag = true;
					MasterItemBean masterItemBean = item.masterItemListProperty().get().getMasterItemBean();
					updatedItemIdList.add(masterItemBean.getItemId());
					save(masterItemBean, hospitalUseStatus, batchModel);
				}
			}

			if (requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}

			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		return updatedItemIdList;

	}

	/**
	 * Saves the table in windows of getBatchCount() rows, one OData batch per window, and returns
	 * the medicine management codes of the modified rows in table order. With a batch count of 100
	 * and 250 rows, the windows are 0-100, 100-200 and 200-250.
	 */
	private List<String> saveUpdate(MedicineBatchModel batchModel, MedicineModel medicineModel) throws Exception {
		// update
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		new LinkedList<>();

		List<String> updatedItemIdList = new ArrayList<String>();
		while (start < mMasterTable.getItems().size()) {
			boolean requestFlag = false;
			// Auth and the batch are refreshed for every window because each window is sent as its
			// own request.
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			// Clamps only the last, partial window to the row count.
			end = (mMasterTable.getItems().size() < end) ? mMasterTable.getItems().size() : end;

			for (int i = start; i < end; i++) {
				MasterEditTableViewData item = mMasterTable.getItems().get(i);
				int hospitalUseStatus = checkHospitalUse(item);

				if (item.isModify()) {
					requestFlag = true;
					MedicineMasterItemBean masterItemBean = (MedicineMasterItemBean) item.masterItemListProperty()
							.get().getMasterItemBean();
					updatedItemIdList.add(masterItemBean.getMedicineManagementCode());
					// The row is only queued here. The photo writes below go straight to WebDAV,
					// so they land before this window's batch is sent, even if that batch later
					// fails.
					save(masterItemBean, hospitalUseStatus, batchModel, medicineModel);

					// 薬マスタの場合、写真が登録されていたら写真アップロード
					if ((masterItemBean.getPhotoName() != null) && (!masterItemBean.getPhotoName().isEmpty())) {

						// Uploads only when a temp file exists for the name. An unchanged photo
						// name with no temp file causes no upload.
						Path tempImage = Paths.get(CommonUtil.getMedicineTempPath(), masterItemBean.getPhotoName());
						if (tempImage.toFile().exists()) {
							ImageUtil imgUtil = new ImageUtil(tempImage);
							KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(masterItemBean.getTargetContractNo(),
									MedicinePhotoModel.getHospitalMedicinePhotoPath(masterItemBean.getPhotoName()), new ByteArrayInputStream(imgUtil.getByteImage()));
						}

						// 変更前ファイルが存在するかつ変更後ファイル名と異なる場合は変更前ファイル削除
						if ((masterItemBean.getPhotoNameOrigin() != null)
								&& (!masterItemBean.getPhotoNameOrigin().isEmpty())
								&& (!masterItemBean.getPhotoNameOrigin().equals(masterItemBean.getPhotoName()))) {
							// A renamed photo's old path is overwritten with zero bytes.
							KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(masterItemBean.getTargetContractNo(),
										MedicinePhotoModel.getHospitalMedicinePhotoPath(masterItemBean.getPhotoNameOrigin()),
										new ByteArrayInputStream(new byte[] {}));
						}
						// 未設定の場合で、変更前の名称が空じゃないなら削除する。
					} else if (((masterItemBean.getPhotoName() == null) || (masterItemBean.getPhotoName().isEmpty()))
							&& ((masterItemBean.getPhotoNameOrigin() != null)
									&& (!masterItemBean.getPhotoNameOrigin().isEmpty()))) {
						// Clearing the photo name overwrites the previous photo path with zero
						// bytes.
						KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(masterItemBean.getTargetContractNo(),
								MedicinePhotoModel.getHospitalMedicinePhotoPath(masterItemBean.getPhotoNameOrigin()),
								new ByteArrayInputStream(new byte[] {}));
					}
				}
			}
			// A window with no modified row sends nothing, so no empty batch is posted.
			if (requestFlag) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			// Both bounds move by the batch count. Because end was clamped only on the last
			// window, start then passes the row count and the loop stops.
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		return updatedItemIdList;
	}

	/**
	 * Queues one master item. A flagged item that is not found in storage is registered under a
	 * newly assigned id. Any other item is updated with the etag cached for its stored id. A
	 * missing etag falls back to registering under editBean's id.
	 */
	private void save(MasterItemBean editBean, int hospitalUseStatus, MasterBatchModel batchModel, MedicalServiceItemModel medicalServiceItemModel) throws Exception {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		String etag = null;
		// All non-null bean fields go in first. The puts below overwrite those keys, and
		// LinkedHashMap keeps each key at its first insertion position.
		params.putAll(CommonUtil.beanToJsonNotNull(editBean));

		MasterItemBean registedBean = getMasterBean(editBean.getCategory(), editBean.getTargetContractNo(), editBean.getItemId());
		if (editBean.getRegistFlag() && registedBean == null) {
			/**
			 * 同じIDが登録されるのを防ぐため
			 */
			String newItemId = null;
			// A centralized customer group keeps the item id it was given. Otherwise each new row
			// takes the next mLastId, so two new rows in one save get distinct ids: mLastId 41
			// gives 42, then 43.
			if (CommonUtil.isCentralizedCustomerGroup()) {
				newItemId = String.valueOf(editBean.getItemId());
			} else {
				newItemId = Integer.toString(++mLastId);
			}
			editBean.setItemId(Integer.parseInt(newItemId));
			// The record id is the category followed by the item id, for example "discount" and 42
			// give "discount42".
			editBean.setId(editBean.getCategory() + newItemId);
			editBean.setParentCategory(mParentCategory);

			params.put("category", editBean.getCategory());
			params.put("itemId", editBean.getItemId());
			params.put("parentCategory", editBean.getParentCategory());
			params.put("label", editBean.getLabel());
			params.put("deleteFlag", editBean.getDeleteFlag());
			params.put("parentItemId", editBean.getParentItemId());
			params.put("displayOrder", editBean.getDisplayOrder());
			params.put("hospitalUse", editBean.getHospitalUse());

			createParams(params, editBean, medicalServiceItemModel);
		} else {
			/**
			 * PUT処理
			 */
			etag = mEtagMap.get(registedBean.getId());

			params.put("category", editBean.getCategory());
			params.put("itemId", editBean.getItemId());

			createParams(params, editBean, medicalServiceItemModel);
		}
		if (etag == null) {
			batchModel.registPcsData(editBean.getId(), params);
		} else {
			batchModel.updatePcsData(registedBean.getId(), params, etag);
		}

		// Status 1 marks both parents and children as used. Status 2 marks children only.
		if (hospitalUseStatus == 1) {
			updateParentHospitalUse(editBean, batchModel);
			updateChildrenHospitalUse(editBean, batchModel);
		} else if (hospitalUseStatus == 2) {
			updateChildrenHospitalUse(editBean, batchModel);
		}
	}

	/**
	 * 薬剤の科目の保存処理
	 * 
	 * @param editBean
	 * @param hospitalUseStatus
	 * @param batchModel
	 * @throws Exception
	 */
	private void save(MasterItemBean editBean, int hospitalUseStatus, MedicineSubjectBatchModel batchModel) throws Exception {
		// Unlike the other overload, params hold only the keys listed here, not the whole bean.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		String etag = null;
		MasterItemBean registedBean = getMasterBean(editBean.getCategory(), editBean.getTargetContractNo(), editBean.getItemId());
		if (editBean.getRegistFlag() && registedBean == null) {
			/**
			 * 同じIDが登録されるのを防ぐため
			 */
			String newItemId = null;
			if (CommonUtil.isCentralizedCustomerGroup()) {
				newItemId = String.valueOf(editBean.getItemId());
			} else {
				newItemId = Integer.toString(++mLastId);
			}
			editBean.setItemId(Integer.parseInt(newItemId));

			params.put("displayOrder", editBean.getDisplayOrder());
			params.put("subjectName", editBean.getLabel());
			params.put("hospitalUse", editBean.getHospitalUse());
			params.put("corporateManagementCode", String.valueOf(editBean.getItemId()));
			params.put("deleteFlag", editBean.getDeleteFlag());
		} else {
			/**
			 * PUT処理
			 */
			etag = mEtagMap.get("medicineSubject" + String.valueOf(editBean.getItemId()));

			if (CommonUtil.isCorporateManagementCodeAppData(editBean.getItemId())) {
				/**
				 * アプリデータの領域は、createdAt、createdBy、subjectName、deleteFlagを更新不可
				 */
				params.put("createdAt", null);
				params.put("createdBy", null);
				params.put("subjectName", null);
				params.put("deleteFlag", null);
			} else {
				// createdAt and createdBy are copied from the stored record into the update.
				params.put("createdAt", CommonUtil.convertDateToFormattedString(registedBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("createdBy", registedBean.getCreatedBy());
				params.put("subjectName", editBean.getLabel());
				params.put("deleteFlag", editBean.getDeleteFlag());
			}

			params.put("corporateManagementCode", String.valueOf(editBean.getItemId()));
			params.put("displayOrder", editBean.getDisplayOrder());
			params.put("hospitalUse", editBean.getHospitalUse());
		}
		if (etag == null) {
			// A new subject is registered under its item id alone.
			batchModel.registPcsData(Integer.toString(editBean.getItemId()), params);
		} else {
			batchModel.updatePcsData(registedBean.getId(), params, etag);
		}
		// Subjects propagate only to their children, for both statuses.
		if (hospitalUseStatus == 1 || hospitalUseStatus == 2) {
			updateChildrenHospitalUse(editBean, batchModel);
		}
	}

	/**
	 * 薬剤の保存処理
	 * 
	 * @param editBean
	 * @param hospitalUseStatus
	 * @param batchModel
	 * @param medicineModel
	 */
	private void save(MedicineMasterItemBean editBean, int hospitalUseStatus, MedicineBatchModel batchModel, MedicineModel medicineModel) throws Exception {
		// Medicines are looked up by id, and their etags are keyed by medicineManagementCode
		// rather than the item id.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		String etag = null;

		MedicineMasterItemBean registedBean = getMasterBean(editBean.getTargetContractNo(), editBean.getId());

		if (editBean.getRegistFlag() && registedBean == null) {
			// 領域が異なる場合
			if (mCurrentMasterManagement.getParentItemId() != Integer.parseInt(editBean.getCorporateManagementCode())) {
				params.put("displayOrder", medicineModel.getMaxDisplayOrderByCorporateManagementCode(editBean.getTargetContractNo(), editBean.getCorporateManagementCode()) + 1);
			} else {
				// 領域が同じ場合はそのまま
				params.put("displayOrder", editBean.getDisplayOrder());
			}
			params.put("manufacturerName", editBean.getManufacturerName());
			params.put("name", editBean.getLabel());												// 一般名
			params.put("ingredient", editBean.getIngredient());										// 成分
			params.put("efficacy", editBean.getEfficacy());											// 効能
			params.put("medicineManagementCode", editBean.getMedicineManagementCode());
			params.put("photoName", editBean.getPhotoName());
			params.put("dosingTimeMorning", editBean.getDosingTimeMorning());
			params.put("dosingTimeNoon", editBean.getDosingTimeNoon());
			params.put("dosingTimeNight", editBean.getDosingTimeNight());
			params.put("dosingTimeBeforeSleep", editBean.getDosingTimeBeforeSleep());
			params.put("usage", editBean.getUsage());
			params.put("usageUnit", editBean.getUsageUnit());
			params.put("importantPoint", editBean.getImportantPoint());
			params.put("note", editBean.getNote());
			params.put("hospitalUse", editBean.getHospitalUse());
			params.put("corporateManagementCode", editBean.getCorporateManagementCode());
			params.put("deleteFlag", editBean.getDeleteFlag());
		} else {
			// Medicine etags are cached under "medicineEfficacy" plus the medicine management
			// code.
			etag = mEtagMap.get("medicineEfficacy" + editBean.getMedicineManagementCode());

			/**
			 * アプリデータの領域は、createdAt、createdBy、displayOrder、
			 * manufacturerName、name、ingredient、efficacy、photoName、dosingTimeXXX、usage、usageUnit、importantPoint、note、deleteFlagを更新不可
			 */
			if (CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(editBean.getCorporateManagementCode()))) {
				params.put("createdAt", null);
				params.put("createdBy", null);
				params.put("displayOrder", null);
				params.put("manufacturerName", null);
				params.put("name", null);
				params.put("ingredient", null);
				params.put("efficacy", null);
				params.put("photoName", null);
				params.put("dosingTimeMorning", null);
				params.put("dosingTimeNoon", null);
				params.put("dosingTimeNight", null);
				params.put("dosingTimeBeforeSleep", null);
				params.put("usage", null);
				params.put("usageUnit", null);
				params.put("importantPoint", null);
				params.put("note", null);
				params.put("deleteFlag", null);
			} else {
				// createdAt is sent only when the stored record has one.
				if (registedBean.getCreatedAt() != null) {
					params.put("createdAt", CommonUtil.convertDateToFormattedString(registedBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				}
				params.put("createdBy", registedBean.getCreatedBy());

				// 領域が異なる場合
				if (!editBean.getCorporateManagementCode().equals(registedBean.getCorporateManagementCode())) {
					params.put("displayOrder", medicineModel.getMaxDisplayOrderByCorporateManagementCode(editBean.getTargetContractNo(), editBean.getCorporateManagementCode()) + 1);
				} else {
					// 領域が同じ場合はそのまま
					params.put("displayOrder", editBean.getDisplayOrder());
				}

				params.put("manufacturerName", editBean.getManufacturerName());
				params.put("name", editBean.getLabel());												// 一般名
				params.put("ingredient", editBean.getIngredient());										// 成分
				params.put("efficacy", editBean.getEfficacy());											// 効能
				params.put("photoName", editBean.getPhotoName());
				params.put("dosingTimeMorning", editBean.getDosingTimeMorning());
				params.put("dosingTimeNoon", editBean.getDosingTimeNoon());
				params.put("dosingTimeNight", editBean.getDosingTimeNight());
				params.put("dosingTimeBeforeSleep", editBean.getDosingTimeBeforeSleep());
				params.put("usage", editBean.getUsage());
				params.put("usageUnit", editBean.getUsageUnit());
				params.put("importantPoint", editBean.getImportantPoint());
				params.put("note", editBean.getNote());
				params.put("deleteFlag", editBean.getDeleteFlag());
			}
			params.put("medicineManagementCode", editBean.getMedicineManagementCode());
			params.put("corporateManagementCode", editBean.getCorporateManagementCode());
			params.put("hospitalUse", editBean.getHospitalUse());
		}
		if (etag == null) {
			// 領域が異なる場合
			if (mCurrentMasterManagement.getParentItemId() != Integer.parseInt(editBean.getCorporateManagementCode())) {
				batchModel.registPcsData(editBean.getCorporateManagementCode() + editBean.getMedicineManagementCode(), params);
			} else {
				batchModel.registPcsData(editBean.getId(), params);
			}

		} else {
			batchModel.updatePcsData(registedBean.getId(), params, etag);
		}
		// Medicines propagate only upward, and only on status 1.
		if (hospitalUseStatus == 1) {
			updateParentHospitalUse(editBean, batchModel);
		}
	}
	/**
	 * Dispatches the lookup by category. A null bean and a bean with an empty id both return null,
	 * which callers treat as not yet stored.
	 */
	private MasterItemBean getMasterBean(String category, String targetContractNo, int itemId) throws Exception {
		MasterItemBean masterItemBean = null;
		switch (category) {
			case "cashPayment":
				masterItemBean = CashPaymentModel.getMasterBean(itemId);
				break;
			case "differentialDiagnosis":
				masterItemBean = DifferentialDiagnosisMasterModel.getMasterBean(itemId);
				break;
			case "medicalServiceItem":
				masterItemBean = MedicalServiceItemModel.getMasterItem(targetContractNo, itemId);
				break;
			case "recommendedTreatment":
				masterItemBean = RecommendedTreatmentMasterModel.getMasterBean(itemId);
				break;
			case "discount":
				masterItemBean = DiscountMasterModel.getMasterBean(itemId, KikiApplication.LoginUser.getHospitalId());
				break;
			case "medicineSubject":
				masterItemBean = MedicineSubjectModel.getLabel(targetContractNo, itemId, false);
				break;

			default:
				masterItemBean = MasterModel.getMasterBean(category, targetContractNo, itemId);
				break;
		}
		if (masterItemBean == null || masterItemBean.getId().isEmpty()) {
			return null;
		} else {
			return masterItemBean;
		}
	}

	private MedicineMasterItemBean getMasterBean(String targetContractId, String id) throws Exception {
		MedicineMasterItemBean medicineMasterItemBean = MedicineModel.getItemBean(targetContractId, id, false);
		if (medicineMasterItemBean == null || medicineMasterItemBean.getId().isEmpty()) {
			return null;
		} else {
			return medicineMasterItemBean;
		}
	}	

	/**
	 * 親要素の病院利用フラグをtrueへ
	 * 
	 * @param editBean
	 * @param batchModel
	 * @throws Exception
	 */
	private void updateParentHospitalUse(MasterItemBean editBean, MasterBatchModel batchModel) throws Exception {

		// Sets hospitalUse to 1 on every ancestor, walking up until parentItemId is -1. The
		// recursion runs before this level is queued, so the root is queued first.
		String parentCategory = editBean.getParentCategory();
		int parentItemId = editBean.getParentItemId();
		String targetContractNo = editBean.getTargetContractNo();

		if (parentItemId == -1) {
			return;
		}

		MasterItemBean parentMasterBean;

		if (parentCategory.equals("medicalServiceItem")) {
			// The amount is passed through parseAmountNumber and rebuilt as a BigDecimal before
			// the bean is serialised into params.
			parentMasterBean = MedicalServiceItemModel.getMasterItem(targetContractNo, parentItemId);
			((MedicalServiceItemBean) parentMasterBean).setMedicalAmount(new BigDecimal(CommonUtil.parseAmountNumber(((MedicalServiceItemBean) parentMasterBean).getMedicalAmount().toString())));

		} else {
			parentMasterBean = MasterModel.getLabel(parentCategory, targetContractNo, parentItemId);
		}

		// This recursion runs before the duplicate check below, so ancestors are walked even when
		// this parent is already queued.
		if (parentMasterBean.getParentItemId() != -1) {
			updateParentHospitalUse(parentMasterBean, batchModel);
		}

		parentMasterBean.setHospitalUse(1);

		/**
		 * 病院利用フラグ変更前のmasterDNマスタを取得
		 */
		MasterMergeManagementModel masterMergeModel = new MasterMergeManagementModel(KikiApplication.getAuthInfo());
		// The etag comes from the stored JSON of the merge management record.
		MasterMergeManagementBean masterMergeBean = masterMergeModel.getDBData(parentMasterBean.getTargetContractNo(), parentMasterBean.getId());

		JSONParser parser = new JSONParser();
		JSONObject jsonBase = (JSONObject) parser.parse(masterMergeBean.getJson());

		/**
		 * 既に更新リストにいる場合、更新を行わない。
		 */
		if (mUpdatedMasterList.contains(parentMasterBean.getId())) {
			return;
		}
		/**
		 * etagの取得
		 */
		String parentEtag = null;
		// __metadata may be a plain string or an object. Casting an object to String throws
		// ClassCastException, and the catch then reads its "etag" field. An absent __metadata
		// leaves the etag null, so the parent is registered rather than updated.
		try {
			/**
			 * __metadataが文字列の場合はそのままetagとして扱う
			 */
			parentEtag = (String) jsonBase.get("__metadata");
		} catch (Exception e) {
			JSONObject jsonMeta = (JSONObject) jsonBase.get("__metadata");
			parentEtag = (String) jsonMeta.get("etag");
		}

		/**
		 * ログイン中の病院のデータの場合のみ更新する
		 */
		if (parentMasterBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			params.putAll(CommonUtil.beanToJsonNotNull(parentMasterBean));
			params.put("category", parentMasterBean.getCategory());
			params.put("itemId", parentMasterBean.getItemId());
			params.put("parentCategory", parentMasterBean.getParentCategory());
			params.put("parentItemId", parentMasterBean.getParentItemId());
			// updatedAt and updatedBy are stamped with the current time and the login user.
			params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			params.put("updatedBy", KikiApplication.LoginUser.getId());
			params.put("hospitalUse", 1);

			if (parentEtag == null) {
				batchModel.registPcsData(parentMasterBean.getId(), params);
			} else {
				batchModel.updatePcsData(parentMasterBean.getId(), params, parentEtag);
			}
			// Only parents queued for the login hospital are recorded. Parents of other hospitals
			// are looked up and checked again on every call.
			mUpdatedMasterList.add(parentMasterBean.getId());
		}
	}

	/**
	 * 親マスターの病院利用フラグを同期
	 * @param editBean: 編集済みのマスター
	 * @param batchModel: リクエストを追加するバッチ
	 */
	private void updateParentHospitalUse(MedicineMasterItemBean editBean, MedicineBatchModel batchModel) throws Exception {
		MedicineSubjectBatchModel medicineSubjectBatchModel = new MedicineSubjectBatchModel(KikiApplication.getAuthInfo(), "h");
		MedicineSubjectModel masterModel = new MedicineSubjectModel("h");

		String targetContractNo = editBean.getTargetContractNo(); //所属契約番号

		String codeString = editBean.getCorporateManagementCode();

		// Without a corporate management code there is no parent to sync, and nothing is added to
		// the batch.
		if((codeString == null) || codeString.isEmpty()) {
			return;
		}

		// Throws NumberFormatException if the code is not an integer.
		int code = Integer.parseInt(codeString);

		MasterItemBean subjectBean = MedicineSubjectModel.getLabel(targetContractNo, code, false);

		MasterMergeManagementModel masterMergeModel = new MasterMergeManagementModel(KikiApplication.getAuthInfo());
		MasterMergeManagementBean masterMergeBean = masterMergeModel.getDBData(subjectBean.getTargetContractNo(), "medicineSubject" + subjectBean.getItemId());
		JSONParser parser = new JSONParser();
		JSONObject jsonBase = (JSONObject)parser.parse(masterMergeBean.getJson());

		// Each parent is written at most once per save, even when several edited children share
		// it. The merge-management lookup and JSON parse above still run before this check.
		if (mUpdatedMasterList.contains(subjectBean.getId())) {
			return;
		}
		// 親マスターのPCS登録データからEtag取得
		String parentEtag = null;
		// __metadata may be a plain string or an object. When it is an object the String cast
		// throws ClassCastException and the etag is read from its "etag" key instead. A missing
		// key yields null, which means the parent is registered rather than updated.
		try {
			parentEtag = (String)jsonBase.get("__metadata");
		} catch(Exception e) {
			JSONObject jsonMeta =(JSONObject) jsonBase.get("__metadata");
			parentEtag = (String)jsonMeta.get("etag");
		}

		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		// アプリ側で管理する項目は追加させない
		if (CommonUtil.isCorporateManagementCodeAppData(subjectBean.getItemId())) {
			params.put("createdAt", null);
			params.put("createdBy", null);
			params.put("subjectName", null);
			params.put("deleteFlag", null);
		} else {
			params.put("createdAt", CommonUtil.convertDateToFormattedString(subjectBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			params.put("createdBy", subjectBean.getCreatedBy());
			params.put("subjectName", subjectBean.getLabel());
			params.put("deleteFlag", subjectBean.getDeleteFlag());
		}
		params.put("corporateManagementCode", String.valueOf(subjectBean.getItemId()));
		params.put("displayOrder", subjectBean.getDisplayOrder());
		// The parent is always set to hospitalUse 1, whatever value the child carries.
		params.put("hospitalUse", 1);
		params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		params.put("updatedBy", KikiApplication.LoginUser.getId());

		// 親マスターのPCS登録データが未登録の場合
		if (parentEtag == null) {
			medicineSubjectBatchModel.registPcsData(subjectBean.getId(), params);
		}
		// PCS登録済みの場合
		else {
			// 親をPCS登録データで更新
			medicineSubjectBatchModel.updatePcsData(subjectBean.getId(), params, parentEtag);
		}

		// 処理済みの親マスターを記録
		mUpdatedMasterList.add(subjectBean.getId());

		// The requests are only appended to the caller's batch here; sending the batch is left to
		// the caller.
		batchModel.addRequest(medicineSubjectBatchModel.getRequest());
	}

	/**
	 * 子マスターの病院利用フラグを同期
	 */
	private void updateChildrenHospitalUse(MasterItemBean editBean, MasterBatchModel batchModel) throws Exception {
		MasterModel model = new MasterModel(KikiApplication.getAuthInfo(), "h");

		ArrayList<MasterItemBean> masterArrayList = new ArrayList<>();
		Map<String, String> etagMap = new HashMap<String, String>();

		for (MasterManagementBean managementBean : mMasterManagementList) {
			ArrayList<MasterItemBean> masterArrayListTemp;
			if (managementBean.getParentCategory().equals("medicalServiceItem")) {

				// 病院系マスタの場合
				ArrayList<MedicalServiceItemBean> medicalArrayListTemp = MedicalServiceItemModel.getItemList(managementBean.getParentCategory(), editBean.getCategory(),
																						editBean.getTargetContractNo(), editBean.getItemId(), false, false);
				masterArrayListTemp = new ArrayList<>();

				// 医療項目マスタの処理
				for (MedicalServiceItemBean medicalBean: medicalArrayListTemp) {
					// The amount is passed through parseAmountNumber and back to BigDecimal before
					// the bean is turned into request parameters.
					medicalBean.setMedicalAmount(new BigDecimal(CommonUtil.parseAmountNumber(medicalBean.getMedicalAmount().toString())));
					masterArrayListTemp.add(medicalBean);
				}
			} else {
				masterArrayListTemp = MasterModel.getItemListIgnoreDeleteFlag(managementBean.getParentCategory(), editBean.getCategory(),
																					editBean.getTargetContractNo(), editBean.getItemId(), false);
			}
			if (masterArrayListTemp.size() > 0) {
				masterArrayList.addAll(masterArrayListTemp);
				// Etags are fetched only for categories that returned children; the map is keyed
				// by record id.
				etagMap.putAll(model.getEtag(managementBean.getParentCategory()));
			}
		}

		for(MasterItemBean bean: masterArrayList) {
			// Rows belonging to other contracts are read but never changed.
			if(bean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
				bean.setHospitalUse(editBean.getHospitalUse());
				// The recursion runs before the duplicate check below, so descendants of an
				// already written row are still visited.
				updateChildrenHospitalUse(bean, batchModel);
				String etag = etagMap.get(bean.getId());

				LinkedHashMap<String, Object> params = new LinkedHashMap<>();
				// Bean fields go in first and the explicit keys below overwrite them.
				// LinkedHashMap keeps each key's first position when its value is replaced.
				params.putAll(CommonUtil.beanToJsonNotNull(bean));
				params.put("category", bean.getCategory());
				params.put("itemId", bean.getItemId());
				params.put("parentCategory", bean.getParentCategory());
				params.put("parentItemId", bean.getParentItemId());
				params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("updatedBy", KikiApplication.LoginUser.getId());
				params.put("hospitalUse", editBean.getHospitalUse());
				// Skipped if this save already wrote the record, so a row reached through two
				// paths gets one request.
				if (mUpdatedMasterList.contains(bean.getId())) {
					continue;
				}
				if (etag == null) {
					batchModel.registPcsData(bean.getId(), params);
				} else {
					batchModel.updatePcsData(bean.getId(), params, etag);
				}
				mUpdatedMasterList.add(bean.getId());
			}
		}
	}

	/**
	 * 薬品マスターの病院利用フラグを同期
	 */
	private void updateChildrenHospitalUse(MasterItemBean editBean, MedicineSubjectBatchModel batchModel) throws Exception {
		// Children here are medicine items listed under the subject's itemId for the current auth
		// contract.
		MedicineBatchModel medicineBatchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
		MedicineModel model = new MedicineModel("h");

		ArrayList<MedicineMasterItemBean> masterArrayList = new ArrayList<>();
		Map<String, String> etagMap = new HashMap<String, String>();

		masterArrayList = MedicineModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(), String.valueOf(editBean.getItemId()), false);

		if (masterArrayList.size() > 0) {
			etagMap.putAll(model.getEtag(String.valueOf(editBean.getItemId())));
		}

		for(MedicineMasterItemBean bean: masterArrayList) {
			// Etags for medicine rows are keyed by "medicineEfficacy" plus the medicine management
			// code, not by record id.
			String etag = etagMap.get("medicineEfficacy" + bean.getMedicineManagementCode());

			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			// アプリ側で管理する項目は追加させない
			if (CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(bean.getCorporateManagementCode()))) {
				params.put("displayOrder", null);
				params.put("name", null);
				params.put("manufacturerName", null);
				params.put("ingredient", null);
				params.put("efficacy", null);
				params.put("photoName", null);
				params.put("dosingTimeMorning", null);
				params.put("dosingTimeNoon", null);
				params.put("dosingTimeNight", null);
				params.put("dosingTimeBeforeSleep", null);
				params.put("usage", null);
				params.put("usageUnit", null);
				params.put("importantPoint", null);
				params.put("note", null);
				params.put("createdAt", null);
				params.put("createdBy", null);
				params.put("deleteFlag", null);
			} else {
				params.put("displayOrder", bean.getDisplayOrder());
				params.put("name", bean.getLabel());
				params.put("manufacturerName", bean.getManufacturerName());
				params.put("ingredient", bean.getIngredient());
				params.put("efficacy", bean.getEfficacy());
				params.put("photoName", bean.getPhotoName());
				params.put("dosingTimeMorning", bean.getDosingTimeMorning());
				params.put("dosingTimeNoon", bean.getDosingTimeNoon());
				params.put("dosingTimeNight", bean.getDosingTimeNight());
				params.put("dosingTimeBeforeSleep", bean.getDosingTimeBeforeSleep());
				params.put("usage", bean.getUsage());
				params.put("usageUnit", bean.getUsageUnit());
				params.put("importantPoint", bean.getImportantPoint());
				params.put("note", bean.getNote());
				params.put("createdAt", CommonUtil.convertDateToFormattedString(bean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("createdBy", bean.getCreatedBy());
				params.put("deleteFlag", bean.getDeleteFlag());
			}
			params.put("medicineManagementCode", bean.getMedicineManagementCode());
			params.put("corporateManagementCode", bean.getCorporateManagementCode());
			params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			params.put("updatedBy", KikiApplication.LoginUser.getId());
			params.put("hospitalUse", editBean.getHospitalUse());

			if (mUpdatedMasterList.contains(bean.getId())) {
				continue;
			}
			if (etag == null) {
				// New rows get the two codes concatenated as their id, e.g. "12" and "345" give
				// "12345". Updates use the bean's own id.
				medicineBatchModel.registPcsData(bean.getCorporateManagementCode() + bean.getMedicineManagementCode(), params);
			} else {
				medicineBatchModel.updatePcsData(bean.getId(), params, etag);
			}
			mUpdatedMasterList.add(bean.getId());
		}
		// Only a non-empty set of medicine requests is appended to the caller's batch.
		if (medicineBatchModel.getRequest().size() > 0) {
			batchModel.addRequest(medicineBatchModel.getRequest());
		}
	}

	/** 病院利用フラグの変更判定
	*   0:変更無し
	*   1:加算
	*   2:減算
	*/
    @SuppressWarnings("unchecked")
	private int checkHospitalUse(MasterEditTableViewData item) throws Exception {
    	// Returns 0 for a new row (empty id) and for an id missing from the loaded list. Otherwise
    	// it compares the loaded value with the edited one: 1 when hospitalUse went up, 2 when it
    	// went down.
    	String masterId = item.masterItemListProperty().get().getMasterItemBean().getId();

    	if (masterId.isEmpty()) {
    		return 0;
    	}

    	for (MasterItemBean bean: mMasterItemList) {
    		if (bean.getId().equals(masterId)) {
    			if (bean.getHospitalUse() < item.masterItemListProperty().get().getMasterItemBean().getHospitalUse()) {
    				return 1;
    			} else if (bean.getHospitalUse() > item.masterItemListProperty().get().getMasterItemBean().getHospitalUse()) {
    				return 2;
    			} else {
    				return 0;
    			}
    		}
    	}

    	return 0;
    }

    /**
	 * リクエストの引数に渡すためのパラメータ生成
	 * @param params: 変更された項目を追加するパラメータ
	 * @param editBean: 編集済みのマスター
	 * @param medicalServiceItemModel: 表示順の取得に使うモデル
	 */
	private void createParams(LinkedHashMap<String, Object> params, MasterItemBean editBean, MedicalServiceItemModel medicalServiceItemModel) throws Exception {
		// Categories not named in the switch keep this base record for the shared comparisons
		// after it.
		MasterItemBean baseBean = MasterModel.getLabel(mCurrentMasterManagement.getParentCategory(),
									editBean.getTargetContractNo(), editBean.getItemId());
		MedicalServiceItemBean masterBean;
		MedicalServiceItemBean compBean;

		// Only fields that differ from the stored record are added. When no stored record exists
		// (baseBean null) every field is added.
		switch (editBean.getCategory()) {
		// 現金支払マスタ
		case "cashPayment":
			baseBean = CashPaymentModel.getMasterBean(editBean.getItemId());

			if (baseBean == null || !((CashPaymentBean)baseBean).getMedicalServiceItemNo().equals(((CashPaymentBean)editBean).getMedicalServiceItemNo())) {
				params.put("medicalServiceItemNo", ((CashPaymentBean)editBean).getMedicalServiceItemNo());
			}
			if (baseBean == null || !((CashPaymentBean)baseBean).getPretext().equals(((CashPaymentBean)editBean).getPretext())) {
				params.put("pretext", ((CashPaymentBean)editBean).getPretext());
			}
			if (baseBean == null || !((CashPaymentBean)baseBean).getCashPaymentAmount().equals(((CashPaymentBean)editBean).getCashPaymentAmount())) {
				params.put("cashPaymentAmount", ((CashPaymentBean)editBean).getCashPaymentAmount());
			}
			if (baseBean == null || !(((CashPaymentBean)baseBean).getCashPayment() == ((CashPaymentBean)editBean).getCashPayment())) {
				params.put("cashPayment", ((CashPaymentBean)editBean).getCashPayment());
			}
			break;
		// 鑑別診断マスタ
		case "differentialDiagnosis":
			baseBean = DifferentialDiagnosisMasterModel.getMasterBean(editBean.getItemId());
			differentialDiagnosisAddParams(params, editBean, baseBean);
			break;
		// 病院系マスタ
		case "medicalServiceItem":
			baseBean = MedicalServiceItemModel.getMasterItem(editBean.getTargetContractNo(), editBean.getItemId());
			masterBean = (MedicalServiceItemBean)baseBean;
			compBean = (MedicalServiceItemBean)editBean;
			if (baseBean == null || !masterBean.getLabelCustomerDisplay().equals(compBean.getLabelCustomerDisplay())) {
				params.put("labelCustomerDisplay", compBean.getLabelCustomerDisplay());
			}
			if (baseBean == null || !masterBean.getLabelElectronicMedicalRecords().equals(compBean.getLabelElectronicMedicalRecords())) {
				params.put("labelElectronicMedicalRecords", compBean.getLabelElectronicMedicalRecords());
			}
			if (baseBean == null || !masterBean.getLabelHiragana().equals(compBean.getLabelHiragana())) {
				params.put("labelHiragana", compBean.getLabelHiragana());
			}
			if (baseBean == null || !masterBean.getPrimaryIngredient().equals(compBean.getPrimaryIngredient())) {
				params.put("primaryIngredient", compBean.getPrimaryIngredient());
			}
			if (baseBean == null || !masterBean.getPrimaryIngredientHiragana().equals(compBean.getPrimaryIngredientHiragana())) {
				params.put("primaryIngredientHiragana", compBean.getPrimaryIngredientHiragana());
			}
			if (baseBean == null || !(masterBean.getMedicineRoute() == compBean.getMedicineRoute())) {
				params.put("medicineRoute", compBean.getMedicineRoute());
			}
			if (baseBean == null || !masterBean.getMedicalNumber().equals(compBean.getMedicalNumber())) {
				params.put("medicalNumber", compBean.getMedicalNumber());
			}
			if (baseBean == null || !masterBean.getMedicalAmount().equals(compBean.getMedicalAmount())) {
				params.put("medicalAmount", compBean.getMedicalAmount());
			}
			if (baseBean == null || !(masterBean.getMedicalServiceDivision() == compBean.getMedicalServiceDivision())) {
				params.put("medicalServiceDivision", compBean.getMedicalServiceDivision());
			}
			if (baseBean == null || !(masterBean.getMedicineUnit() == compBean.getMedicineUnit())) {
				params.put("medicineUnit", compBean.getMedicineUnit());
			}
			if (baseBean == null || !(masterBean.getMedicineId() == compBean.getMedicineId())) {
				params.put("medicineId", compBean.getMedicineId());
			}
			if (baseBean == null || !(masterBean.getAnicomInsured() == compBean.getAnicomInsured())) {
				params.put("anicomInsured", compBean.getAnicomInsured());
			}
			if (baseBean == null || !(masterBean.getIpetInsured() == compBean.getIpetInsured())) {
				params.put("ipetInsured", compBean.getIpetInsured());
			}
			if (baseBean == null || !(masterBean.getTaxable() == compBean.getTaxable())) {
				params.put("taxable", compBean.getTaxable());
			}
			if (baseBean == null || !(masterBean.getDiscount() == compBean.getDiscount())) {
				params.put("discount", compBean.getDiscount());
			}
			if (baseBean == null || !(masterBean.getPreventionDivision() == compBean.getPreventionDivision())) {
				params.put("preventionDivision", compBean.getPreventionDivision());
			}
			if (baseBean == null || !(masterBean.getMedicalExaminationDivision() == compBean.getMedicalExaminationDivision())) {
				params.put("medicalExaminationDivision", compBean.getMedicalExaminationDivision());
			}
			if (baseBean == null || !(masterBean.getMedicalTreatmentDivision() == compBean.getMedicalTreatmentDivision())) {
				params.put("medicalTreatmentDivision", compBean.getMedicalTreatmentDivision());
			}
			if (baseBean == null || !(masterBean.getMedicineDivision() == compBean.getMedicineDivision())) {
				params.put("medicineDivision", compBean.getMedicineDivision());
			}
			// These keys must not be sent for medical service items, so they are dropped even if
			// the caller put them in.
			params.remove("preParentItemId");
			params.remove("foodDivision");
			break;
		case "recommendedTreatment":
			// 推奨施術マスタ
			baseBean = RecommendedTreatmentMasterModel.getMasterBean(editBean.getItemId());
			recommendedTreatmentAddParams(params, editBean, baseBean);
			break;
		case "discount":
			// 割引マスタ
			baseBean = DiscountMasterModel.getMasterBean(editBean.getItemId(), KikiApplication.LoginUser.getHospitalId());
			if (baseBean == null || !(((DiscountMasterBean)baseBean).getDiscount() == ((DiscountMasterBean)editBean).getDiscount())) {
				params.put("discount", ((DiscountMasterBean)editBean).getDiscount());
			}
			break;
		}
		// Common fields are compared after the category-specific ones, against whichever base
		// record the switch chose.
		if (baseBean == null || !baseBean.getLabel().equals(editBean.getLabel())) {
			params.put("label", editBean.getLabel());
		}
		if (baseBean == null || !(baseBean.getDeleteFlag() == editBean.getDeleteFlag())) {
			params.put("deleteFlag", editBean.getDeleteFlag());
		}
		if (baseBean == null || !(baseBean.getParentItemId() == editBean.getParentItemId())) {
			params.put("parentItemId", editBean.getParentItemId());
		}
		// For medical service items whose parent changed, the row goes to the end of the new
		// parent: displayOrder is that parent's current maximum plus one, so a maximum of 7 gives
		// 8. A new row (empty id) compares against preParentItemId and a stored row against its
		// saved parentItemId; && binds tighter than ||, so each pair is tested on its own.
		if (editBean.getCategory().equals("medicalServiceItem") && ((baseBean.getId().isEmpty() && ((MedicalServiceItemBean)editBean).getPreParentItemId() != editBean.getParentItemId()
				|| !baseBean.getId().isEmpty() && baseBean.getParentItemId() != editBean.getParentItemId()))) {
			params.put("displayOrder", medicalServiceItemModel.getMaxDisplayOrderByCategory(editBean.getParentItemId()) + 1);		// 表示順
		} else {
			if (baseBean == null || !(baseBean.getDisplayOrder() == editBean.getDisplayOrder())) {
				params.put("displayOrder", editBean.getDisplayOrder());
			}
		}
	}

	/**
	 * Adds only the differential diagnosis fields that differ from the stored record, or all of
	 * them when none is stored.
	 */
	private void differentialDiagnosisAddParams(LinkedHashMap<String, Object> params, MasterItemBean editBean, MasterItemBean baseBean) {

		if (baseBean == null || !((DifferentialDiagnosisBean)baseBean).getChiefComplaint().equals(((DifferentialDiagnosisBean)editBean).getChiefComplaint())) {
			params.put("chiefComplaint", ((DifferentialDiagnosisBean)editBean).getChiefComplaint());
		}
		if (baseBean == null || !((DifferentialDiagnosisBean)baseBean).getPhysicalFindingsClass().equals(((DifferentialDiagnosisBean)editBean).getPhysicalFindingsClass())) {
			params.put("physicalFindingsClass", ((DifferentialDiagnosisBean)editBean).getPhysicalFindingsClass());
		}
		if (baseBean == null || !(((DifferentialDiagnosisBean)baseBean).getDiagnosisNameMedium() == ((DifferentialDiagnosisBean)editBean).getDiagnosisNameMedium())) {
			params.put("diagnosisNameMedium", ((DifferentialDiagnosisBean)editBean).getDiagnosisNameMedium());
		}
	}

    /**
     * <pre>
     * 推奨治療の変更された項目をパラメータに追加する
     * </pre>
     */
	private void recommendedTreatmentAddParams(LinkedHashMap<String, Object> lParamList , MasterItemBean editMaster,MasterItemBean prevMaster ){

		// Both beans must be RecommendedTreatmentBean or the casts fail. With no previous bean
		// every field is sent; otherwise only the fields that differ are sent.
		if(prevMaster == null || !(((RecommendedTreatmentBean)prevMaster).getMedicalServiceItem().equals(((RecommendedTreatmentBean)editMaster).getMedicalServiceItem()))){
			lParamList.put("medicalServiceItem" ,((RecommendedTreatmentBean)editMaster).getMedicalServiceItem());
		}
		if (prevMaster == null || ((RecommendedTreatmentBean)prevMaster).getDiagnosisNameMedium() != ((RecommendedTreatmentBean)editMaster).getDiagnosisNameMedium()) {
			lParamList.put("diagnosisNameMedium" ,((RecommendedTreatmentBean)editMaster).getDiagnosisNameMedium());
		}

	}

    /**
     * <pre>
     * PCのマスタ情報をクラサバ側に同期
     * </pre>
     *
     * @throws Exception - スローされる例外
     */
	private void syncMasterPCStoDB() throws Exception {
		syncMasterPCStoDB(false);
	}

    /**
     * <pre>
     * PCのマスタ情報をクラサバ側に同期
     * </pre>
     *
     * @param isVerificationLog 同期処理の検証ログを出力するかどうか
     * @throws Exception - スローされる例外
     */
	private void syncMasterPCStoDB(boolean isVerificationLog) throws Exception {
		// 同期
		try {
			SyncModel model = new SyncModel(isVerificationLog);
			model.downloadODataMaster(KikiApplication.LoginUser.getHospitalId());
			return;
		}catch (ApiException e) {
			// Only a 404 ApiException is passed to the caller. Other ApiExceptions are swallowed,
			// and the method returns as if the sync had finished.
			if( e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))){
				throw e;
			}
		}
	}

    /**
     * <pre>
     * マスタ情報のETagを更新
     * </pre>
     *
     * @throws Exception - スローされる例外
     */
	private void updateMasterPCStoDB()  throws Exception
	{
		// ETagの更新
		if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")){
			MedicineSubjectModel medicinesubjectmodel = new MedicineSubjectModel("h");
			mEtagMap = medicinesubjectmodel.getEtag();
		}else if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")){
			MedicineModel medicinemodel = new MedicineModel("h");
			mEtagMap = medicinemodel.getEtag(null);
		}else{
			MasterModel model = new MasterModel(KikiApplication.getAuthInfo(),"h");
			mEtagMap = model.getEtag(mCurrentMasterManagement.getParentCategory());
                // For medicalServiceItem, the relationLink ETags are merged into the same map, and
                // a duplicate key takes the relationLink value.
                if("medicalServiceItem".equals(mCurrentMasterManagement.getParentCategory())){
                    mEtagMap.putAll(model.getEtag("relationLink"));
                }
		}

		MasterManagementModel model =  new MasterManagementModel(KikiApplication.getAuthInfo());
		// The management record's ETag is kept apart from the per-item ETag map.
		mCurrentMasterManagementEtag = model.getEtag(mCurrentMasterManagement.getParentCategory());
	}

    /**
     * <pre>
     * 表示順を振り直す
     * </pre>
     */
	protected void resetDisplayOrder() {
		mMaxOrder = 0;
		int cnt = mMasterTable.getItems().size();
		// 末尾が表示順999999の行は振り直しの対象外
		if(cnt > 0 && mMasterTable.getItems().get(cnt-1).getDisplayOrder() == LIMIT_ORDER){
			cnt--;
		}
		for (int i=0; i<cnt; i++) {
			MasterEditTableViewData v = mMasterTable.getItems().get(i);
			v.setDisplayOrder(++mMaxOrder);
		}
	}

    /**
     * <pre>
     * 表示順を振り直す
     * </pre>
     *
     * @param fixedCnt 固定項目数
     */
	protected void resetDisplayOrder(int fixedCnt) {

		mMaxOrder = 0;
		int cnt = mMasterTable.getItems().size();
		// The last fixedCnt rows keep their orders. With 5 rows and fixedCnt 2, the first three
		// rows get 1,2,3.
		for (int i=0; i<cnt-fixedCnt; i++) {
			MasterEditTableViewData v = mMasterTable.getItems().get(i);
			v.setDisplayOrder(++mMaxOrder);
		}
	}

    /**
     * <pre>
     * 指定した項目の 1 つ前のマスタ情報を取得する。
     * </pre>
     *
     * @param item 指定する項目
     * @return 指定した項目の 1 つ前のマスタ情報
     */
	public MasterItemBean getPrevItem(MasterItemBean item) {
		MasterItemBean prevItem = null;
		for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
			MasterItemBean masterItem = viewData.masterItemListProperty().get().getMasterItemBean();
			// Rows are compared by reference. The result is null for the first row or when the
			// item is not in the table.
			if (masterItem == item) return prevItem;
			prevItem = masterItem;
	    }
		return null;
	}

    /**
     * <pre>
     * 指定した項目の 1 つ後のマスタ情報を取得する。
     * </pre>
     *
     * @param item 指定する項目
     * @return 指定した項目の 1 つ後のマスタ情報
     */
	public MasterItemBean getNextItem(MasterItemBean item) {
		MasterItemBean prevItem = null;
		for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
			MasterItemBean masterItem = viewData.masterItemListProperty().get().getMasterItemBean();
			// The result is null for the last row or when the item is absent. Passing null returns
			// the first row's item, because prevItem starts as null.
			if (prevItem == item) return masterItem;
			prevItem = masterItem;
		}
		return null;
	}

    /**
     * <pre>
     * マスタ情報の更新処理を行う。
     * </pre>
     *
     * @param masterItemBean マスタ情報のインスタンス
     * @throws Exception - スローされる例外
     */
	public void updateMasterItem(MasterItemBean masterItemBean) throws Exception {
		int masterTableEditRecord = -1;

	    for (int i=0; i<mMasterTable.getItems().size(); i++) {
	    	MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
			String pkId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
			// && binds tighter than ||, so a row with an id matches on the id alone, while a row
			// with an empty id matches only when the bean's id is also empty and the display
			// orders are equal. New, unsaved rows are therefore found by position in the order.
			if (!pkId.isEmpty() && pkId.equals(masterItemBean.getId()) ||
			    pkId.isEmpty() && viewData.getDisplayOrder() == masterItemBean.getDisplayOrder() && pkId.equals(masterItemBean.getId())) {
				// The old row is removed and a new view object is put back at the same index, so
				// the row keeps its place in the table.
				mMasterTable.getItems().remove(i);
				masterTableEditRecord = i;
				break;
			}
	    }
	    // When no row matches, the table is left unchanged and nothing is reported.
	    if (masterTableEditRecord == -1) return;

		MasterEditTableViewData viewData = new MasterEditTableViewData(new MasterEditBean(masterItemBean,mItemValueChange));
		viewData.setModify(true);
		// A bean with a null or empty id has not been saved yet, so its row is flagged as a create
		// rather than an update.
		if (masterItemBean.getId() == null || masterItemBean.getId().isEmpty()) {
			viewData.masterItemListProperty().get().setCreate(true);
		}
		mMasterTable.getItems().add(masterTableEditRecord,viewData);
	}

    /**
     * <pre>
     * マスタ情報の更新処理を行う。
     * </pre>
     *
     * @param medicineMasterItemBean マスタ情報のインスタンス
     * @throws Exception - スローされる例外
     */
	public void updateMasterItem(MedicineMasterItemBean medicineMasterItemBean) throws Exception {
		int masterTableEditRecord = -1;

	    for (int i=0; i<mMasterTable.getItems().size(); i++) {
	    	MasterEditTableViewData viewData = mMasterTable.getItems().get(i);
			String pkId = viewData.masterItemListProperty().get().getMasterItemBean().getId();
			// Same matching rule as the MasterItemBean overload: match on id, or on display order
			// when both ids are empty.
			if (!pkId.isEmpty() && pkId.equals(medicineMasterItemBean.getId()) ||
			    pkId.isEmpty() && viewData.getDisplayOrder() == medicineMasterItemBean.getDisplayOrder() && pkId.equals(medicineMasterItemBean.getId())) {
				mMasterTable.getItems().remove(i);
				masterTableEditRecord = i;
				break;
			}
	    }
	    if (masterTableEditRecord == -1) return;

		MasterEditTableViewData viewData = new MasterEditTableViewData(new MasterEditBean(medicineMasterItemBean,mItemValueChange));
		viewData.setModify(true);
		if (medicineMasterItemBean.getId() == null || medicineMasterItemBean.getId().isEmpty()) {
			viewData.masterItemListProperty().get().setCreate(true);
		}
		mMasterTable.getItems().add(masterTableEditRecord,viewData);
	}

    /**
     * <pre>
     * テーブルヘッダをクリックした時にソートされないようにする。
     * </pre>
     */
	private void setColumSort() {
		// Header sorting is turned off because the list order is the display order, and
		// renumbering works by position.
		mDisplayOrderColumn.setSortable(false);
		mButtonColumn.setSortable(false);
		// 編集列
		mEditButtonColumn.setSortable(false);
		mHosptalUseColumn.setSortable(false);
		mItemColumn1.setSortable(false);
		mItemColumn2.setSortable(false);
		mItemColumn3.setSortable(false);
		mItemColumn4.setSortable(false);
		mItemColumn5.setSortable(false);
		mItemColumn6.setSortable(false);
		mItemColumn7.setSortable(false);
		mItemColumn8.setSortable(false);
		mItemColumn9.setSortable(false);
		mItemColumn10.setSortable(false);
		mItemColumn11.setSortable(false);
		mItemColumn12.setSortable(false);
		mItemColumn13.setSortable(false);
		mItemColumn14.setSortable(false);
		mItemColumn15.setSortable(false);
		mItemColumn16.setSortable(false);
		mItemColumn17.setSortable(false);
		mItemColumn18.setSortable(false);
		mItemColumn19.setSortable(false);
		mItemColumn20.setSortable(false);
		mItemColumn21.setSortable(false);
		mItemColumn22.setSortable(false);
	}

    /**
     * <pre>
     * マスタテーブルをドロップ時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableDragDropHandler implements EventHandler<DragEvent> {

        /**
         * <pre>
         * マスタテーブルをドロップ時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(DragEvent evt) {
			// 会社運用コードの薬効マスタの時
			if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
				&& CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
				return;
			}

			TableRow<MasterEditTableViewData> gsrow  = (TableRow<MasterEditTableViewData>) evt.getGestureSource();
			TableRow<MasterEditTableViewData> gtrow = (TableRow<MasterEditTableViewData>) evt.getGestureTarget();

	    	boolean isDragComp = false;

	    	// Both orders are read before the rows move, so the fixed-count calculation sees the
	    	// old positions.
	    	int destOrder = gtrow.getItem().getDisplayOrder();
	    	int sourceOrder = gsrow.getItem().getDisplayOrder();
	    	String destId   = gtrow.getItem().masterItemListProperty().get().getMasterItemBean().getId();
	    	String sourceId = gsrow.getItem().masterItemListProperty().get().getMasterItemBean().getId();

	    	// A drop onto the row it started from is reported as not completed, and the rows are
	    	// left as they were.
	    	if ((destOrder == sourceOrder) && mDisplayOrderChange && destId.equals(sourceId)) {
	        	evt.setDropCompleted(isDragComp);
	        	evt.consume();
	        	return;
	    	}

	    	MasterEditTableViewData sourceData = gsrow.getItem();
	    	MasterEditTableViewData destData   = gtrow.getItem();

	    	// The source row is removed before the target's index is looked up, so the source
	    	// always lands just above the target. With rows A,B,C,D, dropping A on C gives
	    	// B,A,C,D, and dropping D on B gives A,D,B,C.
	    	mMasterTable.getItems().remove(sourceData);
	    	mMasterTable.getItems().add(mMasterTable.getItems().indexOf(destData),sourceData);
	    	// 表示順を振り直す
			if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
				// 固定の薬科目はソート不可なため、固定項目数を決める。
				int fixedCnt = countFixedMedicineSubject(sourceOrder, destOrder);
				resetDisplayOrder(fixedCnt);
			} else {
				resetDisplayOrder();
			}
	    	isDragComp = true;

	    	evt.setDropCompleted(isDragComp);
	    	evt.consume();
	    }
	}

    /**
     * <pre>
     * マスタテーブルをコンテキストメニュー表示時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableContextMenuHandler implements EventHandler<ContextMenuEvent> {

        /**
         * <pre>
         * マスタテーブルをコンテキストメニュー表示時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(ContextMenuEvent evt) {
			TableRow<MasterEditTableViewData> row  = (TableRow<MasterEditTableViewData>) evt.getSource();

			// 会社運用コードの薬効マスタの時
			if (mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")
				&& CommonUtil.isCorporateManagementCodeAppData(mCurrentMasterManagement.getParentItemId())) {
				mContextMenu.hide();
				return;
			}
			mContextShowViewData = row.getItem();
			if (mDisplayOrderChange) {
				// 右クリックしたレコードがNullだった場合はメニューを閉じる。
				if(mContextShowViewData ==null){
					mContextMenu.hide();
				}else{
					if (mMoveTargetViewData == null || row.getItem() == mMoveTargetViewData) {
						// Menu entries are addressed by position, with 0 as cut and 1 as insert.
						// Insert stays disabled until something is cut, and also on the cut row
						// itself.
						mContextMenu.getItems().get(1).setDisable(true);
					} else {
						mContextMenu.getItems().get(1).setDisable(false);
					}
				}
			}else{
				// With reordering off, both entries are disabled whatever row was clicked.
				mContextMenu.getItems().get(0).setDisable(true);
				mContextMenu.getItems().get(1).setDisable(true);
			}
		}
	}

    /**
     * <pre>
     * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
     * </pre>
     */
	private final class MasterTableContextMenuInsertEventHandler implements EventHandler<ActionEvent> {

        /**
         * <pre>
         * マスタテーブルをコンテキストメニューの項目選択時のイベント処理を行う。
         * </pre>
         *
         * @param evt イベント
         */
		@Override
		public void handle(ActionEvent evt) {
			// The move uses the same remove-then-index pattern as a drop, so the cut row lands
			// just above the right-clicked row. Its display order is read below, before
			// renumbering, so it still holds the old value.
			mMasterTable.getItems().remove(mMoveTargetViewData);
			mMasterTable.getItems().add(mMasterTable.getItems().indexOf(mContextShowViewData), mMoveTargetViewData);
	    	// 表示順を振り直す
			if (mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
				// 固定の薬科目はソート不可なため、固定項目数を決める。
				int fixedCnt = countFixedMedicineSubject(mMoveTargetViewData.getDisplayOrder(), mContextShowViewData.getDisplayOrder());
				resetDisplayOrder(fixedCnt);
			} else {
				resetDisplayOrder();
			}
			// The moved row is selected so it stays highlighted at its new place.
			mMasterTable.getSelectionModel().select(mMoveTargetViewData);
            // Clearing the cut row disables the insert entry again until a new cut is made.
            mMoveTargetViewData = null;
            evt.consume();
		}

	}

    /**
     * マスタ編集列のCellFactoryです。
     */
    private final class MasterTableCellFactoryImpl implements Callback<TableColumn<MasterEditTableViewData, MasterEditBean>, TableCell<MasterEditTableViewData, MasterEditBean>> {
        /**
         * マスタ編集データの項目位置です。
         */
        private int mPos;

        /**
         * コンストラクタです。
         * @param pos 項目位置
         */
        private MasterTableCellFactoryImpl(int pos) {
            mPos = pos;
        }

        @Override
        public TableCell<MasterEditTableViewData, MasterEditBean> call(TableColumn<MasterEditTableViewData, MasterEditBean> column) {
            TableCell<MasterEditTableViewData, MasterEditBean> cell = new TableCell<MasterEditTableViewData, MasterEditBean>() {
                @Override
                public void updateItem(MasterEditBean item, boolean empty) {
                    if (item != null) {
                        MasterEditTableViewData viewData;
                        // The row can be unattached during layout. In that case the control is
                        // still drawn, but no node is stored on the row data.
                        if (tableRowProperty().getValue() != null) {
                            viewData = getTableView().getItems().get(tableRowProperty().getValue().getIndex());
                        } else {
                            viewData = null;
                        }
                        // Items outside the visible set leave the cell's graphic as it was.
                        if ( !item.isVisibleItem(mPos)) { // 表示対象外の項目は何も描画しない
                        } else if (item.isEditItem(mPos)) { // マスタ編集可能であれば
                            if (item.isMasterItem(mPos)) { // マスタ項目かどうか
                                if (mItemList[mPos] == null) { // 項目タイプがチェックボックスかどうか
                                    CheckBox check = createCheckBox(item, mPos);
                                    // The handler gets the column's index among the visible leaf
                                    // columns and the row index, so key moves follow the displayed
                                    // column order.
                                    check.setOnKeyPressed(new TableViewKeyPressedHandler(mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                                    if (viewData != null) {
                                        viewData.setNode(mPos, check);
                                    }
                                    setGraphic(wrapCheckBox(check));
                                } else {
                                    ComboBox<ComboBoxItem> itemList = createComboBox(item, mPos);
                                    itemList.setOnKeyPressed(new TableViewKeyPressedHandler(mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                                    if (viewData != null) {
                                        viewData.setNode(mPos, itemList);
                                    }
                                    // The combo box is sized from the current column width, which
                                    // is read when the cell is updated.
                                    setGraphic(wrapComboBox(itemList, column.getWidth()));
                                }
                            } else if (item.isItemIdColumn(mPos)) {
                                HBox box = createItemIdHBoxLabel(item);
                                if (viewData != null) {
                                    viewData.setNode(mPos, box);
                                }
                                setGraphic(box);
                            } else {
                                TextField txt = createTextField(item, mPos);
                                txt.setOnKeyPressed(new TableViewKeyPressedHandler(mMasterTable.getVisibleLeafColumns().indexOf(getTableColumn()), getIndex()));
                                if (viewData != null) {
                                    viewData.setNode(mPos, txt);
                                }
                                setGraphic(txt);
                            }
                        } else if (item.isMasterItem(mPos) && mItemList[mPos] == null) { // 編集不可のチェックボックス表示
                            CheckBox check = createCheckBox(item, mPos);
                            check.setDisable(true);
                            if (viewData != null) {
                                viewData.setNode(mPos, check);
                            }
                            setGraphic(wrapCheckBox(check));
                        } else if (item.isItemIdColumn(mPos)) {
                            HBox box = createItemIdHBoxLabel(item);
                            if (viewData != null) {
                                viewData.setNode(mPos, box);
                            }
                            setGraphic(box);
                        } else { // ラベル表示
                            Label lbl = createLabel(item, mPos);
                            if (viewData != null) {
                                viewData.setNode(mPos, lbl);
                            }
                            setGraphic(lbl);
                        }
                    } else {
                        // Empty or null items clear the graphic, so a reused cell does not keep
                        // another row's control.
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        }
    }

    /**
     * データ出力押下時の処理です。
     * @param event ボタン押下イベント
     */
    @FXML
    void onClickDownloadButton(ActionEvent event) {
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The selection dialog is closed before the file is written, so it does not
                    // stay open behind the save dialog or an error alert.
                    dialogStage.close();
                    String[] header = createDownloadHeaderData();
                    boolean csvResult = false;
                    try {
                        ArrayList<String[]> data = createDownloadData();
                        csvResult = CommonUtil.createCsvFile(header, data, getStageName());
                    } catch (Exception e) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), e.getMessage(), e);
                        alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
                        return;
                    }
                    // A false result closes quietly, with no completion dialog.
                    if (csvResult) {
                        showDownloadDialog();
                    }
                }
            };
            showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Download"), action);

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
    }

    /**
     * データ取込押下時の処理です。
     * @param event ボタン押下イベント
     */
    @FXML
    void onClickUploadButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mUploadButton));

        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                ArrayList<String[]> csvLineList = null;
                try {
                    csvLineList = CommonUtil.selectCsvFile(getStageName(), true, 10000);
                    // No list means nothing was read, so the upload ends without a message.
                    if (csvLineList == null) {
                        return;
                    }
                    CommonUtil.removeNewline(csvLineList, new HashSet<>());

                    // バリデーションチェック
                    // 既存医療サービスアイテムマップの取得
                    ArrayList<MedicalServiceItemBean> msiBeanList = null;
                    try {
                        msiBeanList = MedicalServiceItemModel.getItemList("medicalServiceItem", null, null, -1, false, false);
                    } catch (Exception e) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSubjectList"), e.getMessage(), e);
                        alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSubjectList"));
                        return;
                    }

                    // アイテムIDとアイテムのマップ
                    HashMap<String, MedicalServiceItemBean> msiMap = new HashMap<>();
                    for (MedicalServiceItemBean bean : msiBeanList) {
                        // Keyed by the item ID as a string, so it can be looked up with the text
                        // of a CSV field.
                        msiMap.put(String.valueOf(bean.getItemId()), bean);
                    }

                    // 医療項目番号 重複チェック対象データ取得
                    HashSet<String> mnHs = new HashSet<>();
                    for (MedicalServiceItemBean bean : msiBeanList) {
                        // Every existing medical number goes in, so the validation can find
                        // duplicates in the upload.
                        mnHs.add(String.valueOf(bean.getMedicalNumber()));
                    }

                    // 診療区分マップの取得
                    HashMap<String, MasterItemBean> medicalServiceCategoryMap = createMedicalServiceCategoryLavelMap();

                    // 収益区分マップの取得
                    ArrayList<MasterItemBean> medicalServiceDivisionList =
                            MasterModel.getItemList("medicalServiceDivision", null, null, -1, false, false);
                    HashMap<String, Integer> medicalServiceDivisionMap = new HashMap<>();
                    for (MasterItemBean bean : medicalServiceDivisionList) {
                        // Unlike the category map, a repeated label here simply keeps the item ID
                        // of the last bean in the list.
                        medicalServiceDivisionMap.put(bean.getLabel(), bean.getItemId());
                    }

                    // 予防区分マップの取得
                    ArrayList<MasterItemBean> preventionDivisionList =
                            MasterModel.getItemList("preventionDivision", null, null, -1, false, false);
                    HashMap<String, Integer> preventionDivisionMap = new HashMap<>();
                    for (MasterItemBean bean : preventionDivisionList) {
                        preventionDivisionMap.put(bean.getLabel(), bean.getItemId());
                    }
                    // 現在ログイン中の病院IDに紐づく薬データの取得
                    Set<String> medicineSet = MedicineModel.getSetForCheckIDExist(KikiApplication.LoginUser.getHospitalId());

                    // 上記事前データから、バリデーションを実行
                    ArrayList<String> msgList = validateMedicalServiceItemUpload(
                        csvLineList, 
                        msiMap, 
                        mnHs, 
                        medicalServiceDivisionMap, 
                        preventionDivisionMap, 
                        medicalServiceCategoryMap, 
                        true, 
                        medicineSet
                    );

                    if (msgList.size() > 0) {
                        // With 100 or more messages, the limit-over message is put at index 0 and
                        // the list has at least 101 entries, so indices 0 to 100 show that message
                        // plus the first 100 validation messages. Because implode only puts the
                        // bullet between entries, the limit message heads the text without a
                        // bullet.
                        if (msgList.size() >= CSV_ERROR_MAX_LENGTH) {
                            ArrayList<String> tempMsgList = new ArrayList<>();
                            msgList.add(0, KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_LimitOver"));
                            for (int i = 0; i <= CSV_ERROR_MAX_LENGTH; i++) {
                                tempMsgList.add(msgList.get(i));
                            }
                            alertDialog("mainStage", CommonUtil.implode("\n●", tempMsgList));
                        } else {
                            // Under 100 messages, the bullet is prepended by hand so that the
                            // first message is marked like the rest.
                            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
                        }
                        return;
                    }
                    // バリデーション・チェック終わり
                    // CSV取込モデルを生成する
                    ArrayList<MedicalServiceItemBean> medicalServiceItemBeanList =
                            setCsvDataToBean(csvLineList, medicalServiceDivisionMap, preventionDivisionMap, medicalServiceCategoryMap);
                    // 更新データ設定
                    mUpdateBeanList = getUpdateMedicalServiceItemList(medicalServiceItemBeanList, msiMap);
                    // 新規データ設定
                    mRegistBeanList = getRegistMedicalServiceItemList(medicalServiceItemBeanList);

                    // When the CSV changes nothing, no task is started and only a notice is shown.
                    if (mRegistBeanList.isEmpty() && mUpdateBeanList.isEmpty()) {
                        showNotUpdateDialog();
                    } else {
                        // 別スレッドにて実行
                        showProgress(mTopPane);
                        mScrollPane.setDisable(true);
                        Task<Boolean> task = new UpdateMasterTask();
                        new Thread(task).start();
                    }
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVIntput"), e.getMessage(), e);
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVIntput"));
                    return;
                }
            }
        };
        showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Upload"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mUploadButton));
    }

    /**
     * 診療区分のCSVラベルとマスタアイテムのマップです。
     * @exception Exception 処理中に例外が発生した場合
     */
    protected HashMap<String, MasterItemBean> createMedicalServiceCategoryLavelMap() throws Exception {
        ArrayList<MasterItemBean> medicalServiceCategoryList =
                MasterModel.getItemList("medicalServiceCategory", null, null, -1, false, false);
        HashMap<String, MasterItemBean> medicalServiceCategoryMap = new HashMap<>();
        for (MasterItemBean bean : medicalServiceCategoryList) {
            // Duplicate labels are resolved in this order: the lower delete flag wins, then the
            // higher united flag, then the lower item ID. On an equal item ID the later bean
            // replaces the earlier one. For example, with delete flags 1 and 0 under the same
            // label, the bean with 0 is kept whatever its other flags are.
            if ( !medicalServiceCategoryMap.containsKey(bean.getLabel())) {
                medicalServiceCategoryMap.put(bean.getLabel(), bean);
            } else {
                MasterItemBean valueBean = medicalServiceCategoryMap.get(bean.getLabel());
                // 削除フラグ：小さい方を優先
                if (valueBean.getDeleteFlag() > bean.getDeleteFlag()) {
                    medicalServiceCategoryMap.put(bean.getLabel(), bean);
                } else if (valueBean.getDeleteFlag() == bean.getDeleteFlag()){
                    // 統合フラグ：大きい方を優先
                    if (valueBean.getUnitedFlag() < bean.getUnitedFlag()) {
                        medicalServiceCategoryMap.put(bean.getLabel(), bean);
                    } else if (valueBean.getUnitedFlag() == bean.getUnitedFlag()){
                        // アイテムID：小さい方を優先
                        if ( valueBean.getItemId() >= bean.getItemId() ) {
                            medicalServiceCategoryMap.put(bean.getLabel(), bean);
                        }
                    }
                }
            }
        }
        return medicalServiceCategoryMap;
    }

    /**
     * UpdateMasterTaskのクラスです。
     */
    private class UpdateMasterTask extends Task<Boolean> {

        @Override
        protected Boolean call() throws Exception {
            try {
                // The master data is synced before any write. Updates are then sent before new
                // registrations.
                syncMasterPCStoDB();

                if (mUpdateBeanList.size() > 0) {
                    updateMedicalServiceItemCsv(mUpdateBeanList);
                }
                
                if (mRegistBeanList.size() > 0) {
                    registMedicalServiceItemCsv(mRegistBeanList);
                }
            } catch (DataVersionError e) {
                // A DataVersionError is recorded instead of rethrown, so the task still ends in
                // succeeded() and the error is shown there. Any other exception leaves call() and
                // leads to failed().
                setException(e);
            }
            return true;
        }

        @Override
        protected void succeeded() {
            DialogManager.dataVersionErrorDialog(getException());
            try {
                // The master data is synced again so the screen reflects the stored data. If this
                // fails, an error is shown, but the screen is still refreshed and the completion
                // dialog still appears.
                syncMasterPCStoDB();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                MasterMaintenanceController.this.showErrorDialog("Error_FailDispScreen");
            }
            changeMaster();
            // The counts come from the lists that were sent, not from the server's reply.
            showCompleteDialog(mUpdateBeanList.size(), mRegistBeanList.size());
            mScrollPane.setDisable(false);
            removeProgress(mTopPane);
            super.succeeded();
        }

        @Override
        protected void failed() {
            mScrollPane.setDisable(false);
            removeProgress(mTopPane);
            DialogManager.dataVersionErrorDialog(getException());
            // 412 and 409 get the same master-data update message. Any other code, including the
            // initial empty string, gets the generic update failure.
            if (mResCode.equals(String.valueOf(412))) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMasterData"));
            } else if(mResCode.equals(String.valueOf(409))) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMasterData"));
            } else {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
            }
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalServiceItem"),
                    getException().getMessage(), getException());
            super.failed();
        }
    }

    /**
     * CSVダウンロードの際のヘッダデータを生成します。
     * @return ヘッダデータ
     */
    private String[] createDownloadHeaderData() {
        // There are 15 columns. The rows from createDownloadData are written under these headers
        // in the same order, so a column added or moved here must be added or moved there too.
        return new String[] {
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Id_NotEdit"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_DisplayOrder"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_ParentName"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Name"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_KarteName"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalNumber"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Taxable"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalAmount"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Anicom_Insured"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Ipet_Insured"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Discount"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Medical_Service_Division"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Prevention_Division"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicineId"),
            KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Deleteflag")
        };
    }

	/**
	 * ダウンロードデータ生成
	 * @return 明細項目マスタのCSV行リスト
	 * @throws Exception
	 */
	private ArrayList<String[]> createDownloadData() throws Exception{
		ArrayList<MasterItemBean> medicalServiceCategoryList = MasterModel.getItemList("medicalServiceCategory", null, null, -1, false, true);
		HashMap<Integer, MasterItemBean> medicalServiceCategoryMap = new HashMap<Integer, MasterItemBean> ();
		for(MasterItemBean bean:medicalServiceCategoryList) {
			medicalServiceCategoryMap.put(bean.getItemId(), bean);
		}
		ArrayList<MedicalServiceItemBean> medicalServiceItemList = MedicalServiceItemModel.getItemList("medicalServiceItem", null, null, -1, false, false, false, true);

		ArrayList<MedicalServiceItemBean> medicalServiceItemListSorted = new ArrayList<MedicalServiceItemBean>();
		// Groups items by category in category-list order, keeping item-list order within each
		// category. An item whose parent id matches no category is left out of the download.
		for(MasterItemBean parentBean:medicalServiceCategoryList) {
			for(MedicalServiceItemBean childBean:medicalServiceItemList) {
				if(childBean.getParentItemId()==parentBean.getItemId()) {
					medicalServiceItemListSorted.add(childBean);
				}
			}
		}

		ArrayList<MasterItemBean> medicalServiceDivisionList = MasterModel.getItemList("medicalServiceDivision", null, null, -1, false, false);
		HashMap<Integer, MasterItemBean> medicalServiceDivisionMap = new HashMap<Integer, MasterItemBean> ();
		for(MasterItemBean bean:medicalServiceDivisionList) {
			medicalServiceDivisionMap.put(bean.getItemId(), bean);
		}

		ArrayList<MasterItemBean> preventionDivisionList = MasterModel.getItemList("preventionDivision", null, null, -1, false, false);
		HashMap<Integer, MasterItemBean> preventionDivisionMap = new HashMap<Integer, MasterItemBean> ();
		for(MasterItemBean bean:preventionDivisionList) {
			preventionDivisionMap.put(bean.getItemId(), bean);
		}

		ArrayList<String[]> csvList = new ArrayList<String[]>();

		for (MedicalServiceItemBean bean : medicalServiceItemListSorted){
			// The upload side runs the same check, so an existing row is accepted back only if it
			// would still be exported.
			if (!isCsvDownLoadItem(bean.getItemId())) {
				continue;
			}

			// For example, 13000001 is written as "id13000001". The upload side removes "id"
			// before parsing the number.
			String csvId = "id" + String.valueOf(bean.getItemId());
			String csvDisplayOrder = String.valueOf(bean.getDisplayOrder());
			String csvParentName = "";
			// An unknown parent gives a blank category column. On upload a blank category becomes
			// parent 12999999.
			if(medicalServiceCategoryMap.get(bean.getParentItemId())!=null){
				csvParentName = medicalServiceCategoryMap.get(bean.getParentItemId()).getLabel();
			}
			String csvName = bean.getLabelCustomerDisplay();
			String csvKarteName = bean.getLabelElectronicMedicalRecords();
			String csvMedicalNo = bean.getMedicalNumber();
			String csvTaxable = "";
			// Each flag column holds the message text when the flag is 1, or is empty otherwise.
			// setCsvDataToBean sets the flag only on an exact match with the same message text.
			if (bean.getTaxable() == 1) {
				csvTaxable = KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_TaxableTrue");
			}
			// toPlainString avoids exponent notation: 1E+3 is written as "1000", which new
			// BigDecimal parses back on upload.
			String csvMedicalAmount = bean.getMedicalAmount().toPlainString();
			String csvAnicomInsured = "";
			if (bean.getAnicomInsured() == 1) {
				csvAnicomInsured = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Anicom_Insured_True");
			}
			String csvIpetInsured = "";
			if (bean.getIpetInsured() == 1) {
				csvIpetInsured = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Ipet_Insured_True");
			}
			String csvDiscount = "";
			if (bean.getDiscount() == 1) {
				csvDiscount = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Discount_True");
			}
			String csvMedicalSeviceDivision = "";
			if(medicalServiceDivisionMap.get(bean.getMedicalServiceDivision())!=null){
				csvMedicalSeviceDivision = medicalServiceDivisionMap.get(bean.getMedicalServiceDivision()).getLabel();
			}
			String csvPreventionDivision = "";
			if(preventionDivisionMap.get(bean.getPreventionDivision())!=null){
				csvPreventionDivision = preventionDivisionMap.get(bean.getPreventionDivision()).getLabel();
			}
			String csvMedicineId = "";
			if(!CommonUtil.strIsEmpty(bean.getMedicineId())) {
				csvMedicineId = "id" + bean.getMedicineId();
			}
			String csvDeleteflag = "";
			if (bean.getDeleteFlag() == 1) {
				csvDeleteflag = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Deleteflag_True");
			}

			// Column order 0 to 14 must match the indexes read in validateMedicalServiceItemUpload
			// and setCsvDataToBean, and the count must stay 15.
			String[] values = {csvId, csvDisplayOrder, csvParentName, csvName, csvKarteName, csvMedicalNo, csvTaxable, csvMedicalAmount, csvAnicomInsured, csvIpetInsured, csvDiscount, csvMedicalSeviceDivision, csvPreventionDivision, csvMedicineId, csvDeleteflag};
			csvList.add(values);
		}

		return csvList;
	}

	/**
	 * CSVダウンロード対象判定
	 * @param itemId
	 * @return [true]対象, [false]対象外
	 */
	private boolean isCsvDownLoadItem(int itemId) {
		// Ids whose decimal text starts with "13" skip the reserved-id check, so 13000001 is never
		// excluded as reserved.
		if (!String.valueOf(itemId).substring(0, 2).equals("13")) {
			// 予約済みの項目IDは対象外
			if (CommonUtil.isItemIdReserved(itemId)) {
				return false;
			}
		}

		// For a centralized customer group, an item whose united flag is 0 is excluded.
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// データ連携区分により対象外とするか判定
			if (MasterModel.getUnitedFlag(new Long(itemId)) == 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 明細項目マスタリストを使用して入力チェックを実施します。
	 *
	 * @param csvLineList CSVリスト形式の明細項目マスタリスト
	 * @param msiMap map<String, MedicalServiceItemBean>
	 * @param mnHs HashSet<String>
	 * @param medicalServiceDivisionMap map<String, Integer>
	 * @param preventionDivisionMap map<String, Integer>
	 * @param medicalServiceCategoryMap map<String, MasterItemBean>
	 * @param isExsistHeader
	 * @param medicineSet
	 * @return エラーメッセージを含むストリングリスト
	 */
	protected ArrayList<String> validateMedicalServiceItemUpload(ArrayList<String[]> csvLineList,
				HashMap<String, MedicalServiceItemBean> msiMap,
				HashSet<String> mnHs,
				HashMap<String, Integer> medicalServiceDivisionMap,
				HashMap<String, Integer> preventionDivisionMap,
				HashMap<String, MasterItemBean> medicalServiceCategoryMap,
				boolean isExsistHeader,
				Set<String> medicineSet) {

		// Resets the error list so messages from an earlier call are not returned again.
		setErrorMsg(new ArrayList<String>());

		HashSet<String> hs = new HashSet<String>();

		HashMap<Integer, String[]> dupMap = new HashMap<Integer, String[]>();

		for (int i = 0; i < csvLineList.size(); i++) {
			String csvLineStr[] = csvLineList.get(i);
			// lineCount is the 1-based line in the file. With a header, i = 0 is reported as line
			// 2.
			int lineCount = (i + 1);
			if(isExsistHeader) {
				lineCount++;
			}

			if(isEmptyLine(csvLineStr)) {
				continue;
			}

			// ファイルの正しいフォーマットのチェック
			if (csvLineStr.length != MEDICAL_SERVICE_ITEM_CSV_LENGTH) {
				this.addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_CsvFormat"), lineCount));
			}else {

				// 項目ID
				String itemId =csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_ITEMID];
				String itemIdStr = "";
				// A blank id means a new item, so only a non-blank id is checked. itemIdStr stays
				// "" when the id is blank or fails the number check.
				if(!itemId.isEmpty() && this.validateNumberCsv(
						itemId,true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Id"),
						"Master_Maintenance_ItemId_Number_Csv_Format")) {
					itemIdStr =itemId.replaceAll("id", "");
					if(msiMap.get(itemIdStr) == null) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_Exists_Id",lineCount);
					} else if (!isCsvDownLoadItem(Integer.parseInt(itemIdStr))) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_Update_Id",lineCount);
					}
				}

				// 表示順
				if(validateNumberCsv(
						csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_DISPLAYORDER],true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_DisplayOrder"),
						"Master_Maintenance_Display_Order_Csv_Format")) {
					int dispOrder = Integer.parseInt(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_DISPLAYORDER]);
					// The range is 1 to 1000000 inclusive. The 7 digits reported in
					// validateNumberCsv allow this upper bound.
					if (dispOrder > MAX_DISPLAYORDER || dispOrder < MIN_DISPLAYORDER) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_DisplayOrder",lineCount,
								KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_DisplayOrder"));
					}
				}

				// 親項目
				String categoryInput = csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALSERVICECATEGORY];
				if (!categoryInput.isEmpty() && !medicalServiceCategoryMap.containsKey(categoryInput)) {
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_MedicalServiceCategory",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_ParentName"));
				} else if (!categoryInput.isEmpty() && "".equals(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_DELETEFLAG]) && medicalServiceCategoryMap.get(categoryInput).getDeleteFlag() == 1) {
					// 削除以外で削除カテゴリ選択は不可
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_MedicalServiceCategory",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_ParentName"));
				}

				// 表示名
				validateText(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_LABELCUSTOMERDISPLAY],true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Name"));

				// カルテ表記
				validateText(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_LABELKARTEDISPLAY],true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_KarteName"));

				// 診療報酬番号
				String medicalNumberStr = csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALNUMBER];
				if(validateNumberCsv(
						medicalNumberStr,true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalNumber"),
						"Master_Maintenance_Medical_Number_Csv_Format")) {
					BigDecimal number = new BigDecimal(medicalNumberStr);
					// Compared as BigDecimal because up to 10 digits are allowed, and 9999999999
					// does not fit in an int.
					if (number.compareTo(ValidatorDefineConst.MAX_MASTER_MAINTENANCE_MEDICALNUMBER) > 0) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_Greater_Value",lineCount,
								KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalNumber"),
								ValidatorDefineConst.MAX_MASTER_MAINTENANCE_MEDICALNUMBER);
					}
				}

				// 消費税
				validateTaxableTarget(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_TAXABLE],lineCount);

				// 料金入力チェック
				String medicalAmountErrMsg = validateCsvMedicalAmount(lineCount, csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_AMOUNT]);
				 // Both null and "" mean no amount error.
				 if(StringUtils.isEmpty(medicalAmountErrMsg)==false) {
					 this.addErrValidateMsg2(medicalAmountErrMsg);
				 }

				// アニコム対象
				validateAnicomInsuredTarget(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_ANICOMINSURED],lineCount);

				// Ipet対象
				validateIpetInsuredTarget(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_IPETINSURED],lineCount);

				//割引対象
				validateDiscountTarget(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_DISCOUNT],lineCount);

				//医療区分
				String medicalServiceDivision = csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALSERVICEDIVISION];
				// A division column must be blank or a label in the map. A blank medical division
				// is saved as 11990001.
				if (!medicalServiceDivision.isEmpty() && medicalServiceDivisionMap.get(medicalServiceDivision)==null) {
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_Exists",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Medical_Service_Division"));
				}

				//予防区分
				String preventionDivision =csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_PREVENTIONDIVISION];
				if (!preventionDivision.isEmpty() && preventionDivisionMap.get(preventionDivision)==null) {
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_Exists",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Prevention_Division"));
				}

				// 薬品のチェック
				this.validateCsvMedicineId(csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICINEID], lineCount, medicineSet);

				//削除フラグチェック
				validateCompareText(
						csvLineStr[MEDICAL_SERVICE_ITEM_CSV_NUM_DELETEFLAG],
						KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Deleteflag_True"),
						lineCount,
						"MasterMaintenance_Csv_Error_Delete",
						null);

				// Blank or invalid ids never count as duplicates. The first line with an id is
				// kept, and each later line with that id is recorded under its line number.
				if(!"".equals(itemIdStr) && hs.contains(itemIdStr)) {
					dupMap.put(lineCount, csvLineStr);
				}else {
					hs.add(itemIdStr);
				}
			}
		}

		//Duplicate Validate
		if (dupMap.size() > 0) {
			// One generic duplicate message is added per repeated line, without the line number.
			for(int i = 0; i < dupMap.size();i++) {
				this.addErrValidateMsg("MasterMaintenance_Message_duplicate");
			}
		}

		return getErrorMsg();
	}

	/**
	 * 数値項目のバリエーションチェックを行う。
	 *
	 * @param text
	 * @param isRequired
	 * @param dispOrder 行番号
	 * @param mastermaintenanceLabelName エラー発生時に表示する項目名
	 * @param rule
	 * @return
	 */
	private boolean validateNumberCsv(String text, boolean isRequired, int dispOrder,
			String mastermaintenanceLabelName, String rule) {
		// Code 1 is reported as required, 3 as too long and 4 as bad format. Any other code counts
		// as valid.
		ParamaterValidator validator = ParamaterValidator.getInstance();
		int errcode = validator.validate(text, isRequired, rule);
		switch(errcode) {
		case 1:
			addErrValidateMsg("MasterMaintenance_Csv_Error_Required",dispOrder,mastermaintenanceLabelName);
			return false;
		case 3:
			// The maximum shown is 7 digits for display order and 10 for the other rules.
			int max	=	0;
			if(rule.equals("Master_Maintenance_Display_Order_Csv_Format")) {
				max = 7;
			}else {
				max = 10;
			}
			addErrValidateMsg("MasterMaintenance_Csv_Error_SizeOver",dispOrder,mastermaintenanceLabelName,max);
			return false;
		case 4:
			if(rule.equals("Master_Maintenance_ItemId_Number_Csv_Format")) {
				addErrValidateMsg("MasterMaintenance_Csv_Error_NumberFormat_ItemId",dispOrder,mastermaintenanceLabelName);
			}else {
				addErrValidateMsg("MasterMaintenance_Csv_Error_NumberFormat",dispOrder,mastermaintenanceLabelName);
			}
			return false;
		default:
			return true;
		}
	}

	/**
	 * 変更された明細項目マスタBeanの配列を取得する。
	 *
	 * @param medicalServiceItemBeanList 明細項目マスタBeanの配列
	 * @param msiMap 変更前の明細項目マスタ
	 * @return 明細項目マスタBeanの配列
	 */
	private ArrayList<MedicalServiceItemBean> getUpdateMedicalServiceItemList(
			ArrayList<MedicalServiceItemBean> medicalServiceItemBeanList,HashMap<String, MedicalServiceItemBean> msiMap){

		ArrayList<MedicalServiceItemBean> returnList = new ArrayList<MedicalServiceItemBean>();

		for(MedicalServiceItemBean afterBean : medicalServiceItemBeanList){

			int itemId = afterBean.getItemId();

			// Rows with id -1 are the ones getRegistMedicalServiceItemList collects as new items.
			if(afterBean.getItemId()==-1){
				continue;
			}

			// msiMap is keyed by the decimal id string. Ids not found in it are skipped without an
			// error.
			MedicalServiceItemBean beforeBean = msiMap.get(Integer.toString(itemId));
			if(beforeBean==null){
				continue;
			}

			// Changes are copied into the bean held in msiMap, so the map reflects the uploaded
			// values. Only beans with at least one changed field are returned.
			boolean isChanged = false;

			if (beforeBean.getDisplayOrder() != afterBean.getDisplayOrder()){
				beforeBean.setDisplayOrder(afterBean.getDisplayOrder());
				isChanged = true;
			}
			if (beforeBean.getParentItemId() != afterBean.getParentItemId()){
				beforeBean.setParentItemId(afterBean.getParentItemId());
				isChanged = true;
			}
			if (!beforeBean.getLabelCustomerDisplay().equals(afterBean.getLabelCustomerDisplay())){
				beforeBean.setLabelCustomerDisplay(afterBean.getLabelCustomerDisplay());
				isChanged = true;
			}
			if (!beforeBean.getLabelElectronicMedicalRecords().equals(afterBean.getLabelElectronicMedicalRecords())){
				beforeBean.setLabelElectronicMedicalRecords(afterBean.getLabelElectronicMedicalRecords());
				isChanged = true;
			}
			if (!beforeBean.getMedicalNumber().equals(afterBean.getMedicalNumber())){
				beforeBean.setMedicalNumber(afterBean.getMedicalNumber());
				isChanged = true;
			}
			if (beforeBean.getTaxable() != afterBean.getTaxable()){
				beforeBean.setTaxable(afterBean.getTaxable());
				isChanged = true;
			}
			// BigDecimal.equals also compares scale, so 100 and 100.0 count as a change.
			if (!beforeBean.getMedicalAmount().equals(afterBean.getMedicalAmount())){
				beforeBean.setMedicalAmount(afterBean.getMedicalAmount());
				isChanged = true;
			}
			if (beforeBean.getAnicomInsured() != afterBean.getAnicomInsured()){
				beforeBean.setAnicomInsured(afterBean.getAnicomInsured());
				isChanged = true;
			}
			if (beforeBean.getIpetInsured() != afterBean.getIpetInsured()){
				beforeBean.setIpetInsured(afterBean.getIpetInsured());
				isChanged = true;
			}
			if (beforeBean.getDiscount() != afterBean.getDiscount()){
				beforeBean.setDiscount(afterBean.getDiscount());
				isChanged = true;
			}
			if (beforeBean.getMedicalServiceDivision() != afterBean.getMedicalServiceDivision()){
				beforeBean.setMedicalServiceDivision(afterBean.getMedicalServiceDivision());
				isChanged = true;
			}
			if (beforeBean.getPreventionDivision() != afterBean.getPreventionDivision()){
				beforeBean.setPreventionDivision(afterBean.getPreventionDivision());
				isChanged = true;
			}
			if (!beforeBean.getMedicineId().equals(afterBean.getMedicineId())){
				beforeBean.setMedicineId(afterBean.getMedicineId());
				isChanged = true;
			}
			if (beforeBean.getDeleteFlag() != afterBean.getDeleteFlag()){
				beforeBean.setDeleteFlag(afterBean.getDeleteFlag());
				isChanged = true;
			}

			if (!isChanged){
				continue;
			}

			returnList.add(beforeBean);
		}
		return returnList;
	}

	/**
	 * 登録したい明細項目マスタBeanの配列を取得する。
	 *
	 * @param  beanList 明細項目マスタBeanの配列
	 * @return 明細項目マスタBeanの配列
	 * @throws Exception
	 */
	private ArrayList<MedicalServiceItemBean> getRegistMedicalServiceItemList(ArrayList<MedicalServiceItemBean> beanList) throws Exception{
			ArrayList<MedicalServiceItemBean> returnList = new ArrayList<MedicalServiceItemBean>();
			for(MedicalServiceItemBean bean : beanList){
				// -1 marks a row whose id column was blank.
				if(bean.getItemId()== -1){
					returnList.add(bean);
				}
			}
			return returnList;
	}

	/**
	 * Csvデータをマスタデータへセットする。
	 *
	 * @param csvLineList
	 * @param medicalServiceDivisionMap
	 * @param preventionDivisionMap
	 * @param medicalServiceCategoryMap
	 * @return
	 * @throws Exception
	 */
	private ArrayList<MedicalServiceItemBean> setCsvDataToBean(
			ArrayList<String[]> csvLineList,
			HashMap<String, Integer> medicalServiceDivisionMap,
			HashMap<String, Integer> preventionDivisionMap,
			HashMap<String, MasterItemBean> medicalServiceCategoryMap) throws Exception{

		ArrayList<MedicalServiceItemBean> returnList = new ArrayList<MedicalServiceItemBean>();

		for(int i=0; i < csvLineList.size(); i++){
			String[] csvLine = csvLineList.get(i);

			// 空行はスキップ
			if(isEmptyLine(csvLine)) {
				continue;
			}
			MedicalServiceItemBean bean = new MedicalServiceItemBean();

			// A blank id leaves the bean's default item id. Every "id" occurrence is removed, so
			// "id123" becomes 123.
			String itemId = csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_ITEMID].replaceAll("id", "");
			if (!itemId.isEmpty()) {
				bean.setItemId(Integer.parseInt(itemId));
			}

			String categoryInput = csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALSERVICECATEGORY];
			if (categoryInput.isEmpty()) {
				// A blank category becomes the fixed parent 12999999. An unknown label leaves the
				// parent unset, but validation rejects unknown labels first.
				bean.setParentItemId(12999999);
			} else {
				MasterItemBean medicalServiceCategoryBean =medicalServiceCategoryMap.get(categoryInput);
				if(medicalServiceCategoryBean !=null) {
					bean.setParentItemId(medicalServiceCategoryBean.getItemId());
				}
			}

			// This method has no error handling of its own. parseInt and new BigDecimal rely on
			// the rows having passed validateMedicalServiceItemUpload.
			bean.setDisplayOrder(Integer.parseInt((csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_DISPLAYORDER])));
			bean.setLabelCustomerDisplay(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_LABELCUSTOMERDISPLAY]);
			bean.setLabelElectronicMedicalRecords(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_LABELKARTEDISPLAY]);
			bean.setMedicalNumber(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALNUMBER]);
			if(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_TAXABLE].equals(KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_TaxableTrue"))) {
				bean.setTaxable(1);
			}
			bean.setMedicalAmount(new BigDecimal(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_AMOUNT]));
			if(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_ANICOMINSURED].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Anicom_Insured_True"))) {
				bean.setAnicomInsured(1);
			}
			if(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_IPETINSURED].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Ipet_Insured_True"))) {
				bean.setIpetInsured(1);
			}
			if(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_DISCOUNT].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Discount_True"))) {
				bean.setDiscount(1);
			}
			if(!csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALSERVICEDIVISION].isEmpty()) {
				// Unboxes the map value. This relies on validation having rejected labels missing
				// from the map.
				bean.setMedicalServiceDivision(medicalServiceDivisionMap.get(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICALSERVICEDIVISION]));
			} else {
				bean.setMedicalServiceDivision(11990001);
			}
			if(!csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_PREVENTIONDIVISION].isEmpty()) {
				bean.setPreventionDivision(preventionDivisionMap.get(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_PREVENTIONDIVISION]));
			}
			// Only the first "id" is removed, so "id55" becomes "55". A blank column stays blank.
			String medicineId = csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_MEDICINEID].replaceFirst("id", "");
			bean.setMedicineId(medicineId);
			if(csvLine[MEDICAL_SERVICE_ITEM_CSV_NUM_DELETEFLAG].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Deleteflag_True"))) {
				bean.setDeleteFlag(1);
			}
			returnList.add(bean);
		}
		return returnList;
	}

	/**
	 * 処方編集UPDATE処理
	 * @param updateList 処方編集リスト(診療項目+小分類登録状態)
	 * @throws Exception Exception
	 */
	private void updateMedicalServiceItemCsv(ArrayList<MedicalServiceItemBean> updateList) throws Exception {
		// Items go out in chunks of at most 1000, and end is clamped to the list size. For
		// example, 2500 items are sent as 0-999, 1000-1999 and 2000-2499. An empty list sends
		// nothing.
		int start = 0;
		int end = 1000;
		MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");
		MasterModel masterModel = new MasterModel(KikiApplication.getAuthInfo(), "h");
        // PCSから既存EtagListを読み込み
        Map<String, String> etagMap = masterModel.getEtag("medicalServiceItem");

        //UPDATE対象がある間はループ
		while (start < updateList.size()) {
			// トークンチェック、リフレッシュ
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			// 追加・更新する処方編集の「処方編集ID」を取得して、POST・PUTを繰り返し実行
            end = (updateList.size() < end) ? updateList.size() : end;
            for (int i = start; i < end; i++) {
				batchModel.updatePcsData(updateList.get(i).getId(), makeBatchParam(updateList.get(i)), etagMap.get(updateList.get(i).getId()));
			}
			try {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
				// Indexes advance only after checkResponse passes. The management timestamp and
				// the PCS-to-DB sync run after every chunk, so chunks already sent stay applied if
				// a later one fails.
				start += 1000;
				end += 1000;
				updateMasterManagementTable("medicalServiceItem");

				Thread.sleep(100L);
				syncMasterPCStoDB(true);
			} catch (ApiException de) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalServiceItem"), de.getMessage(), de);
				// The API error code is kept in mResCode and the exception is rethrown, which ends
				// the loop, so later chunks are not sent.
				mResCode = de.getCode();
				throw de;
			}
		}

	}

	/**
	 * 処方編集追加処理
	 * @param registList 処方編集リスト(診療項目+小分類登録状態)
	 * @throws Exception Exception
	 */
	private void registMedicalServiceItemCsv(ArrayList<MedicalServiceItemBean> registList) throws Exception {
		// New ids continue from the highest user-added item id. lastId carries across chunks, so
		// ids stay consecutive over the whole list.
		int lastId = MasterModel.getUserAddLastItemId("medicalServiceItem");

		int start = 0;
		int end = 1000;
		MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");

		//追加対象がある間はループ
		while (start < registList.size()) {
			// トークンチェック、リフレッシュ
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			// 追加・更新する処方編集の「処方編集ID」を取得して、POST・PUTを繰り返し実行
			end = (registList.size() < end) ? registList.size() : end;
			for (int i = start; i < end; i++) {
				MedicalServiceItemBean bean = registList.get(i);
				// Each new item takes the next number. With lastId 120 the first gets itemId 121
				// and key "medicalServiceItem121". The parse and toString round trip yields the
				// same int.
				int genItemIdNum = Integer.parseInt(Integer.toString(++lastId));
				String genItemId = Integer.toString(genItemIdNum);
				// itemId, category and parentCategory must be set on the bean before
				// makeBatchParam, because the parameters are read from it.
				bean.setItemId(genItemIdNum);
				bean.setCategory("medicalServiceItem");
				bean.setParentCategory("medicalServiceCategory");
				batchModel.registPcsData("medicalServiceItem" + genItemId, makeBatchParam(bean));
			}
			try {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
				start += 1000;
				end += 1000;
				updateMasterManagementTable("medicalServiceItem");

				Thread.sleep(100L);
				syncMasterPCStoDB(true);
			} catch (ApiException de) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicalServiceItem"), de.getMessage(), de);
				mResCode = de.getCode();
			    throw de;
			}
		}

	}

	/**
	 * 一括処理用パラメータ作成
	 * @param bean 処方編集Bean
	 * @return 一括処理用パラメータ
	 */
	private LinkedHashMap<String, Object> makeBatchParam(MedicalServiceItemBean bean) {

		// LinkedHashMap keeps the keys in this insertion order. Every key is put, whatever its
		// value.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("label", bean.getLabel());
		params.put("deleteFlag", bean.getDeleteFlag());
		params.put("parentItemId", bean.getParentItemId());
		params.put("displayOrder", bean.getDisplayOrder());
		params.put("category", bean.getCategory());
		params.put("itemId", bean.getItemId());
		params.put("labelCustomerDisplay", bean.getLabelCustomerDisplay());
		params.put("parentCategory", bean.getParentCategory());
		params.put("memo", bean.getMemo());
		params.put("hospitalUse", bean.getHospitalUse());
		params.put("appUse", bean.getAppUse());
		params.put("createdBy", bean.getCreatedBy());
		params.put("labelElectronicMedicalRecords", bean.getLabelElectronicMedicalRecords());
		params.put("labelHiragana", bean.getLabelHiragana());
		params.put("primaryIngredient", bean.getPrimaryIngredient());
		params.put("primaryIngredientHiragana", bean.getPrimaryIngredientHiragana());
		params.put("medicineRoute", bean.getMedicineRoute());
		params.put("medicalNumber", bean.getMedicalNumber());
		params.put("medicalAmount", bean.getMedicalAmount());
		params.put("medicalServiceDivision", bean.getMedicalServiceDivision());
		params.put("medicineUnit", bean.getMedicineUnit());
		params.put("medicineCompany", bean.getMedicineCompany());
		params.put("medicineId", bean.getMedicineId());
		params.put("anicomInsured", bean.getAnicomInsured());
		params.put("ipetInsured", bean.getIpetInsured());
		params.put("taxable", bean.getTaxable());
		params.put("discount", bean.getDiscount());
		params.put("preventionDivision", bean.getPreventionDivision());
		params.put("medicalExaminationDivision", bean.getMedicalExaminationDivision());
		params.put("medicalTreatmentDivision", bean.getMedicalTreatmentDivision());
		params.put("medicineDivision", bean.getMedicineDivision());
        return params;
    }

	/**
	 * 独自ODATAリソース更新処理
	 * @param category PARENT_CATEGORIES定数
	 * @throws Exception 例外
	 */
	private void updateMasterManagementTable(String category) throws Exception {
		MasterModel model = new MasterModel(KikiApplication.getAuthInfo(), "h");

		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(),
				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

		params.put("updatedBy", KikiApplication.LoginUser.getId());

		// If two entries share a parent category, the later one wins.
		HashMap<String, MasterManagementBean> mmMap = new HashMap<String, MasterManagementBean>();
		for (MasterManagementBean bean : mMasterManagementList) {
			mmMap.put(bean.getParentCategory(), bean);
		}
		// mMasterManagementList must hold an entry whose parent category equals category, or
		// mmMap.get returns null and the update throws NullPointerException. The etag is fetched
		// fresh on each call.
		Map<String, String> masterManagementEtagMap = model.getEtag("masterManagement");

		// PUT実行
		model.updatePcsType(mmMap.get(category).getId(), masterManagementEtagMap.get(mmMap.get(category).getId()), params);

	}

	/**
	 * CSV取込完了ダイアログ
	 */
	private void showCompleteDialog(int updateCount, int registCount) {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};

		String msg = "";

		// Either count may be zero, and with both zero the message is empty. A newline is added
		// only when both parts appear.
		if (updateCount > 0) {
			msg =  String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_Update_Complete"), updateCount);
		}
		if (registCount > 0) {
			if (!msg.isEmpty()) {
				msg += "\n";
			}
			msg += String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_Regist_Complete"), registCount);
		}

		confirmDialog("mainStage", dialogStage, msg , closeEvent, true);
	}

	/**
	 * オンライン処方リストCSV取込完了ダイアログ
	 */
	private void showCompleteMedicineDialog(int updateCount, int registCount) {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		String msg = "";
		// The message follows the same rule as showCompleteDialog: a part appears only for a count
		// above zero, joined by a newline.
		if (updateCount > 0) {
			msg =  String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Update_Complete"), updateCount);
		}
		if (registCount > 0) {
			if (!msg.isEmpty()) {
				msg += "\n";
			}
			msg += String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Regist_Complete"), registCount);
		}

		confirmDialog("mainStage", dialogStage, msg , closeEvent, true);
	}

	/**
	 * CSVバリデーション無しダイアログ
	 */
	private void showNotUpdateDialog() {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_NotUpdate"), closeEvent, true);
	}


	/**
	 * オンライン処方リストCSV出力処方なしダイアログ
	 */
	private void showMedicineNotUpdateDialog() {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Medicine_NotUpdate"), closeEvent, true);
	}

	/**
	 * CSVダウンロード完了ダイアログ
	 */
	private void showDownloadDialog() {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_DownloadComplete"), closeEvent, true);
	}

	/**
	 * CSV行が空行か否かを判定
	 * @param csvLineStr 1行分のCSVデータ
	 * @return true:空行 false:データあり
	 */
	private boolean isEmptyLine(String[] csvLineStr) {
		// A zero-length row counts as empty. Cells holding only spaces count as data, because only
		// zero-length strings are skipped.
		boolean result = true;
		for (String str : csvLineStr) {
			if (!str.isEmpty()) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * CSVアップロード用保証金チェック
	 * @param line エラーを参照する元のcsvの行
	 * @param value 処方編集保証金
	 * @return エラーメッセージ
	 */
	public static String validateCsvMedicalAmount(int line, String value) {
		// line is the CSV line number placed in the message. An empty string means the amount
		// passed.
		MedicalAmountValidateErr err = validateMedicalAmount(value);
		String msg = "";
		switch (err) {
		case REQUIRE:	// 必須
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MedicalServiceItem_Error_Require");
			break;
		case FORMAT:	// フォーマットエラー
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_FORMAT");
			break;
		case SCALE:		// スケールエラー
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_SCALE");
			break;
		case RANGE:		// 範囲エラー
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_RANGE");
			break;
		default:		// 正常
			break;
		}
		return msg;
	}

	/**
	 * 処方編集一覧編集時の処方編集保証金チェック
	 * @param value 処方編集保証金
	 * @return エラーメッセージ
	 */
	public static String validateMedicalServiceItemEditMedicalAmount(String value) {
		MedicalAmountValidateErr err = validateMedicalAmount(value);
		String msg = "";
		switch (err) {
		case REQUIRE:	// 必須
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Require");
			break;
		case FORMAT:	// フォーマットエラー
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_FORMAT");
			break;
		case SCALE:		// スケールエラー
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_SCALE");
			break;
		case RANGE:		// 範囲エラー
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_RANGE");
			break;
		default:		// 正常
			break;
		}
		return msg;
	}

	/**
	 * Checks run in order and stop at the first failure: empty, pattern, more than two decimals,
	 * then range.
	 */
	private static MedicalAmountValidateErr validateMedicalAmount(String value) {
		if(CommonUtil.strIsEmpty(value)) {
			return MedicalAmountValidateErr.REQUIRE;
		}

		if (!getValidator().validate(value, "Master_Maintenance_Medical_Amount")) {
			return MedicalAmountValidateErr.FORMAT;
		}

		BigDecimal decimal = new BigDecimal(value);
        // Scale counts the written decimals: "1.50" has scale 2 and passes, while "1.505" has
        // scale 3 and fails.
        if (decimal.scale() > 2) {
        	return MedicalAmountValidateErr.SCALE;
        }

        // Both bounds are inclusive: 99999999.99 passes and 100000000 returns RANGE. compareTo
        // ignores scale, so "5" equals 5.00.
        if (decimal.compareTo(MAX_DEPOSIT) <= 0 && decimal.compareTo(MIN_DEPOSIT) >= 0) {
        	return MedicalAmountValidateErr.NORMAL;
        }

        return MedicalAmountValidateErr.RANGE;
	}

	/**
	 * 処方編集一覧編集時の処方編集保証金（税込）チェック
	 * @param value 処方編集保証金
	 * @return エラーメッセージ
	 */
	public static String validateMedicalAmountTaxIncluded(String value) {
		if(CommonUtil.strIsEmpty(value)) {
			return KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Included") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Require");
		}

		// Any value containing the dot text from the messages is rejected, so the tax-included
		// amount must be a whole number.
		if (!getValidator().validate(value, "Master_Maintenance_Medical_Amount") || value.contains(KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Dot"))) {
			return KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Included") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Format_Tax_Included");
		}

		BigDecimal decimal = new BigDecimal(value);

        // The integer bounds of plus or minus 99999999 are inclusive. An empty return means the
        // value is valid.
        if (decimal.compareTo(MAX_DEPOSIT_TAX_INCLUDED) <= 0 && decimal.compareTo(MIN_DEPOSIT_TAX_INCLUDED) >= 0) {
        	return "";
        }

        return KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Included") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Tax_Included");
	}

	public static String validateMedicineId(String value) throws Exception {
		// An empty id is allowed and returns "". Otherwise the id is looked up through
		// MedicineModel for the current contract.
		if (!CommonUtil.strIsEmpty(value)) {
			MedicineBean bean = new MedicineBean();
			bean.setTargetContractNo(KikiApplication.getAuthInfo().getContractNo());
			bean.setId(value);
			MedicineModel medicineModel = new MedicineModel();
			if (!medicineModel.isExistMedicineInfo(bean, true)) {
				return KikiApplication.Message.getMessage("MedicalServiceItemEdit_MedicineServiceMedicineIdNotExist");
			}
		}
		return "";
	}

	/**
	 * 医薬品マスタPCSのID存在チェック
	 * @param value 商品マスタPCSのID項目の値
	 * @param dispOrder 行数
	 * @param medicineSet 商品マスタPCSのID Set
	 */
	public void validateCsvMedicineId(String value, int dispOrder, Set<String> medicineSet) {

		// An empty value is skipped. The format check passes when validate returns 0, and only
		// then is existence checked.
		if (!CommonUtil.strIsEmpty(value)) {
			String label = KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicineId");
			ParamaterValidator validator = new ParamaterValidator();
			// ID形式チェック
			if (validator.validate(value, false, "Master_Maintenance_Medicine_Csv_Id_Format") == 0) {
				// ID存在チェック
				value = value.replaceFirst("id", "");
				// Only the first "id" is removed before the lookup, so medicineSet must hold bare
				// ids: "id123" is looked up as "123". Errors go to addErrValidateMsg rather than
				// the return value.
				if (!medicineSet.contains(value)) {
					// 商品マスタPCSに存在しない場合エラー
					addErrValidateMsg("MasterMaintenance_Csv_Error_Exists", dispOrder, label);
				}
			} else {
				// 商品マスタPCSのIDフォーマットで無い場合エラー
				addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Format_Id", dispOrder);
			}
		}
	}

    /**
     * リンクマスタBean作成
     * @param target 対象処方編集
     * @param linkList リンクマスタ一覧(食事分類)
     * @return Beanデータ
     */
    private LinkMasterBean createLinkMasterBean(
				MasterItemBean target,
				final List<LinkMasterBean> linkList) throws Exception {
    	// 対象が処方編集マスタでない場合
    	if (!"medicalServiceItem".equals(target.getCategory())) {
    		// Null means nothing to save for this item. The cast below relies on this category
    		// check.
    		return null;
    	}

    	final MedicalServiceItemBean msiBean = (MedicalServiceItemBean) target;
    	// リンクリスト中にすでに存在するかどうかをチェックするオプション
    	Optional<LinkMasterBean> opt = Iterables.tryFind(linkList, new Predicate<LinkMasterBean>() {

			@Override
			public boolean apply(LinkMasterBean bean) {
				// A link matches on child category plus the item id.
				return bean.getChildCategory().equals(msiBean.getCategory())
						&& bean.getChildPrimaryKey().equals(msiBean.getId());
			}
    	});

    	// 削除フラグが１の場合
    	if (msiBean.getDeleteFlag() == 1) {
    		// リンクマスタが存在していれば論理削除の設定をして取得
    		if (opt.isPresent()) {
        		// Deleting an item logically deletes its link, setting both keys to "-1" and
        		// hospitalUse to 0. With no link there is nothing to save.
        		LinkMasterBean masterBean = opt.get();
        		masterBean.setDeleteFlag(1);
        		masterBean.setParentPrimaryKey(String.valueOf(-1));
        		masterBean.setChildPrimaryKey(String.valueOf(-1));
        		masterBean.setHospitalUse(0);
        		return masterBean;
    		} else {
    			return null;
    		}
    	}

    	// A foodDivision of -1 means no selection. Otherwise the parent key is "foodDivision" plus
    	// the number, so 3 gives "foodDivision3".
    	String foodDivisionId = "foodDivision" + String.valueOf(msiBean.getFoodDivision());

    	// リンクマスタが存在している、更新
    	if (opt.isPresent()) {
    		LinkMasterBean masterBean = opt.get();
    		// 食事分類が「選択しない」の場合、リンク削除
    		if (msiBean.getFoodDivision() == -1) {
    			masterBean.setDeleteFlag(1);
        		masterBean.setParentPrimaryKey(String.valueOf(-1));
        		masterBean.setChildPrimaryKey(String.valueOf(-1));
        		masterBean.setHospitalUse(0);
    			return masterBean;
    		} else if (!masterBean.getParentPrimaryKey().equals(foodDivisionId) ) {
    			// An existing link is moved only when its parent key differs. If it is already
    			// linked to the same division, null is returned.
    			masterBean.setParentPrimaryKey(foodDivisionId);
        		return masterBean;
    		}
    		// 同じ食事分類にリンク済みの場合は、処理を行わない。

    	} else {
    		// リンクマスタが存在していない、登録
    		if (msiBean.getFoodDivision() != -1 ) {
        		// リンクマスタBean作成
        		LinkMasterBean masterBean = new LinkMasterBean();

        		masterBean.setCategory("relationLink");
        		masterBean.setChildCategory("medicalServiceItem");
        		masterBean.setChildPrimaryKey(msiBean.getId());
        		masterBean.setParentCategory("foodDivision");

        		masterBean.setParentPrimaryKey(foodDivisionId);

        		// 表示順
        		LinkMasterBean lmb = linkList.get(linkList.size() - 1);
    			// New links are ordered after the last entry in linkList. With last order 40 and
    			// mDisplayOrderNum 1 the first gets 41 and the next 42. linkList must not be empty
    			// here. The counter is held on the controller, so it keeps rising across calls.
    			int serialId = lmb.getDisplayOrder() + mDisplayOrderNum;
        		masterBean.setDisplayOrder(serialId);

        		// 論理削除
        		masterBean.setDeleteFlag(0);

        		// 病院用のみ
        		masterBean.setHospitalUse(1);
                mDisplayOrderNum++;
        		return masterBean;
    		}
    	}
    	return null;
    }

	/**
	 * リンクマスタの更新・登録を一括処理に追加
	 * @param batchModel 一括処理モデル
	 * @param bean リンクマスタBean
	 * @param itemId 現在の最大itemId
	 * @return 登録後の最大itemId
	 */
	private int save(MasterBatchModel batchModel, LinkMasterBean bean, int itemId) {

		HashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("__id", bean.getId());
		params.put("category", bean.getCategory());
		params.put("displayOrder", bean.getDisplayOrder());
		params.put("parentItemId", bean.getParentItemId());
		params.put("parentCategory", bean.getParentCategory());
		params.put("parentPrimaryKey", bean.getParentPrimaryKey());
		params.put("childCategory", bean.getChildCategory());
		params.put("childPrimaryKey", bean.getChildPrimaryKey());
		params.put("memo", bean.getMemo());
		params.put("hospitalUse", bean.getHospitalUse());
		params.put("deleteFlag", bean.getDeleteFlag());

		int newItemId = itemId;
		// A non-empty id means an existing record. It is updated with its own itemId and the etag
		// from mEtagMap, and the max is returned unchanged. bean.getId() must not be null.
		if (!bean.getId().isEmpty()) {
			params.put("itemId", bean.getItemId());

			String etag = mEtagMap.get(bean.getId());
			batchModel.updatePcsData(bean.getId(), params, etag);
		} else {
			// An empty id creates a record with the next itemId. With itemId 57 it gets 58 and key
			// "relationLink58", and 58 is returned so that passing the result to the next call
			// keeps numbers unique.
			newItemId++;
			params.put("itemId", newItemId);

			String id = "relationLink" + newItemId;
			batchModel.registPcsData(id, params);
		}
		return newItemId;
	}

	/**
	 * Tree、Table、Button の Tab移動を設定する(Shift+Tab も対応)
	 */
	private void setFocusComponent() {

		// Tree
		mMasterTree.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				// Consuming Tab stops JavaFX's default traversal. The focus request is deferred
				// with runLater so it runs after the current key event finishes processing.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mMasterTable.requestFocus();
						}
					});
				}
			}
		});

		// Table
		mMasterTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				// Tab is not consumed here, so the event still travels on to the nodes inside the
				// table.
				if(keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()){
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mMasterTree.requestFocus();
						}
					});
				} else if(keyEvent.getCode() == KeyCode.TAB){
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mRowAddButton.requestFocus();
						}
					});
				}
			}
		});

		// Button
		mRowAddButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run(){
							mMasterTable.requestFocus();
						}
					});
				}
			}
		});

	}

	/**
	 * マスタテーブル内(Column、Row編集可能な項目)でのTabキーの移動を設定するEventFilterクラス ※矢印対応
	 *
	 */
	private class TableViewKeyPressedHandler implements EventHandler<KeyEvent> {

		/** column */
		private int mCurrentColumn;
		/** row */
		private int mCurrentRow;


		/**
		 * コンストラクタ
		 *
		 * @param currentColumn 現在のカラム番号
		 * @param currentRow 現在の行番号
		 */
		public TableViewKeyPressedHandler(int currentColumn, int currentRow) {
			// These are the indices of the cell this handler belongs to. They are the starting
			// point for every Tab or arrow move.
			this.mCurrentColumn = currentColumn;
			this.mCurrentRow = currentRow;
		}

		@Override
		public void handle(final KeyEvent keyEvent) {

			// Sources of any other type are ignored and the event is left unconsumed.
			if (keyEvent.getSource() instanceof CheckBox) {
				/* チェックボックス */
				setCheckBoxKeyPressEvent(keyEvent);
			} else if (keyEvent.getSource() instanceof TextField) {
				/* テキストボックス */
				setTextFieldKeyPressEvent(keyEvent);
			} else if (keyEvent.getSource() instanceof ComboBox) {
				/* コンボボックス */
				setComboBoxKeyPressEvent(keyEvent);
			} else if (keyEvent.getSource() instanceof Button) {
				/* ボタン */
				setButtonKeyPressEvent(keyEvent);
			}

		}

		/**
		 * チェックボックスに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setCheckBoxKeyPressEvent(final KeyEvent keyEvent){
			switch (keyEvent.getCode()) {
			case ENTER:
				// Enter押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						((CheckBox)keyEvent.getSource()).fire();
					}
				});
				break;
			case UP:
			case RIGHT:
			case DOWN:
			case LEFT:
				// 矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			case TAB:
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			default:
				break;
			}

		}

		/**
		 * テキストボックスに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setTextFieldKeyPressEvent(final KeyEvent keyEvent){
			// Only Tab is taken over, so the arrow keys still move the caret inside the text
			// field.
			if (keyEvent.getCode().equals(KeyCode.TAB) ) {
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
			}
		}

		/**
		 * コンボボックスに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setComboBoxKeyPressEvent(final KeyEvent keyEvent){

			// Up and Down are not consumed, so the combo box keeps its own handling of them.
			switch (keyEvent.getCode()) {
			case RIGHT:
			case LEFT:
				// 矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			case TAB:
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			default:
				break;
			}
		}

		/**
		 * ボタンに対するキーイベントを設定する
		 *
		 * @param keyEvent キーイベント
		 */
		private void setButtonKeyPressEvent(final KeyEvent keyEvent){

			switch (keyEvent.getCode()) {
			case ENTER:
				// Enter押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						((Button)keyEvent.getSource()).fire();
					}
				});
				break;
			case UP:
			case DOWN:
				// 上下矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
					}
				});
				break;
			case RIGHT:
				// 右矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						HBox hBox = (HBox)((Button)keyEvent.getSource()).getParent();
						int size = hBox.getChildren().size();
						if (size < 2) {
							moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
						} else {
							// In a two-button cell, Right moves from the first button to the
							// second only if the second is enabled. Otherwise focus leaves the
							// cell.
							if (hBox.getChildren().get(0).equals(keyEvent.getSource()) && !hBox.getChildren().get(1).isDisabled()) {
								hBox.getChildren().get(1).requestFocus();
							} else {
								moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
							}
						}
					}
				});
				break;
			case LEFT:
				// 左矢印押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						HBox hBox = (HBox)((Button)keyEvent.getSource()).getParent();
						int size = hBox.getChildren().size();
						if (size < 2) {
							moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
						} else {
							// Left from the second button returns to the first. Left from the
							// first button leaves the cell.
							if (hBox.getChildren().get(1).equals(keyEvent.getSource())) {
								hBox.getChildren().get(0).requestFocus();
							} else {
								moveFocusOnArrow(keyEvent, mCurrentColumn, mCurrentRow);
							}
						}
					}
				});
				break;
			case TAB:
				// TAB押下
				keyEvent.consume();
				Platform.runLater(new Runnable() {
					@Override
					public void run(){
						// Tab and Shift+Tab step between the two buttons of a cell before leaving
						// it, with the same enabled check as the arrow keys.
						HBox hBox = (HBox)((Button)keyEvent.getSource()).getParent();
						int size = hBox.getChildren().size();
						if (size < 2) {
							moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
						} else {
							if (keyEvent.isShiftDown()) {
								if (hBox.getChildren().get(1).equals(keyEvent.getSource())) {
									hBox.getChildren().get(0).requestFocus();
								} else {
									moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
								}
							} else {
								if (hBox.getChildren().get(0).equals(keyEvent.getSource()) && !hBox.getChildren().get(1).isDisabled()) {
									hBox.getChildren().get(1).requestFocus();
								} else {
									moveFocusOnTab(keyEvent, mCurrentColumn, mCurrentRow);
								}
							}
						}
					}
				});
				break;
			default:
					break;
			}

		}

		/**
		 * イベントを発火した後に再帰メソッドにより、フォーカスを移動させる(Tab)
		 *
		 * @param keyEvent キーイベント
		 * @param currentColumn 現在のカラム番号
		 * @param currentRow 現在の行番号
		 */
		private void moveFocusOnTab(KeyEvent keyEvent, int currentColumn, int currentRow) {

			//カラム数-1
			int lastColumnNumber = mMasterTable.getVisibleLeafColumns().size()-1;

			// Shift+Tab at column 0 wraps to the last column of the previous row. With 5 visible
			// columns, lastColumnNumber is 4, and (0,3) tries (4,2).
			if (keyEvent.isShiftDown()) {

				//Shift同時押下
				if(currentColumn == 0){
					if(!requestFocusDetailTable(keyEvent, lastColumnNumber, currentRow-1)){
						moveFocusOnTab(keyEvent, lastColumnNumber, currentRow-1);
					}
				} else {
					if(!requestFocusDetailTable(keyEvent, currentColumn-1, currentRow)){
						moveFocusOnTab(keyEvent, currentColumn-1, currentRow);
					}
				}
			} else {

				// Tab at the last column wraps to column 0 of the next row. With 5 columns, (4,2)
				// tries (0,3).
				if(lastColumnNumber == currentColumn){
					if(!requestFocusDetailTable(keyEvent, 0, currentRow+1)){
						moveFocusOnTab(keyEvent, 0, currentRow+1);
					}
				} else {
					if(!requestFocusDetailTable(keyEvent, currentColumn+1, currentRow)){
						moveFocusOnTab(keyEvent, currentColumn+1, currentRow);
					}
				}
			}
		}

		/**
		 * イベントを発火した後に再帰メソッドにより、フォーカスを移動させる(矢印)
		 *
		 * @param keyEvent キーイベント
		 * @param currentColumn 現在のカラム番号
		 * @param currentRow 現在の行番号
		 */
		private void moveFocusOnArrow(KeyEvent keyEvent, int currentColumn, int currentRow) {

			switch (keyEvent.getCode()) {
			case UP:    // 上
				if(!requestFocusDetailTable(keyEvent, currentColumn, currentRow-1)){
					moveFocusOnArrow(keyEvent, currentColumn, currentRow-1);
				}
				break;
			case RIGHT: // 右
				if(!requestFocusDetailTable(keyEvent, currentColumn+1, currentRow)){
					moveFocusOnArrow(keyEvent, currentColumn+1, currentRow);
				}
				break;
			case DOWN:  // 下
				if(!requestFocusDetailTable(keyEvent, currentColumn, currentRow+1)){
					moveFocusOnArrow(keyEvent, currentColumn, currentRow+1);
				}
				break;
			case LEFT:  // 左
				if(!requestFocusDetailTable(keyEvent, currentColumn-1, currentRow)){
					moveFocusOnArrow(keyEvent, currentColumn-1, currentRow);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * TableViewのフォーカス制御
		 *
		 * @param keyEvent キーイベント
		 * @param column カラム番号
		 * @param row 行番号
		 * @return true:移動終了、false:再帰(Tab)、再帰(矢印)
		 */
		private boolean requestFocusDetailTable(KeyEvent keyEvent, int column, int row) {

			// The row is bounded here and the column below. This is what ends the Tab and arrow
			// recursion, because every step changes the row or the column.
			if(row < 0 || row >= mMasterTable.getItems().size()){
				// 表の範囲外のときは移動を終了する
				return true;
			}

			// テーブルの2番目の子ノードを取得
			Parent detailTableSplitPane = (Parent)mMasterTable.getChildrenUnmodifiable().get(1);
			// スクロール領域を取得
			Parent _virtualFlowClippedContainer = (Parent)detailTableSplitPane.getChildrenUnmodifiable().get(0);
			// 行を保持するグループを取得
			Group detailTableGroup = (Group)_virtualFlowClippedContainer.getChildrenUnmodifiable().get(0);

			// The three lookups above depend on the TableView skin's child layout (index 1, then
			// 0, then 0) and only find rows the virtual flow has built. A target row that is off
			// screen is never matched, so the method falls through to return false and the caller
			// moves past it.
			for(Object objectRow : detailTableGroup.getChildren()) {

				MasterEditTableViewData tableRow = ((TableRow<MasterEditTableViewData>) objectRow).getItem();


				if(tableRow == null || !mMasterTable.getItems().get(row).equals(tableRow)){
					// 対象行以外は読み飛ばす
					continue;
				}

				// The cell's position among the row's children is taken to be the same as the
				// visible leaf column index. Left from the first cell or Right from the last one
				// leaves the row's cells and ends the move.
				if(column < 0 || column >= ((TableRow<?>) objectRow).getChildrenUnmodifiable().size()){
					return true;
				}
				Node node = ((TableCell<?, ?>)((TableRow<?>) objectRow).getChildrenUnmodifiable().get(column)).getGraphic();

				// A Label marks a read-only cell, so it is skipped rather than focused.
				if(node == null || node instanceof Label){
					// グラフィックのデータなし or グラフィックがLabel(入力不可)の場合は、再帰(Tab)、再帰(矢印)を行う
					return false;
				}

				if(node instanceof AnchorPane){
					// チェックボックス
					AnchorPane anchorPane = (AnchorPane)node;
					// A disabled check box gets no focus and falls through to return false, so it
					// is skipped.
					if(anchorPane.getChildren().get(0) instanceof HBox){
						HBox hbox = (HBox)anchorPane.getChildren().get(0);
						if(hbox.getChildren().get(0) instanceof CheckBox  && !hbox.getChildren().get(0).isDisabled()){
							// チェックボックスが編集可能ならばフォーカスを自身に切り替える
							hbox.getChildren().get(0).requestFocus();
							return true;
						}
					} else if (anchorPane.getChildren().get(0) instanceof ComboBox) {
						// コンボボックス
						anchorPane.getChildren().get(0).requestFocus();
						return true;
					}
				} else if(node instanceof HBox) {
					// ボタン・テキストボックス
					HBox hBox = (HBox)node;

					int size = hBox.getChildren().size();
					// When moving backwards, the scan starts from the last control. Entering a
					// two-control cell from the right then lands on its right-hand control first.
					if(keyEvent.getCode().equals(KeyCode.LEFT) || (keyEvent.getCode().equals(KeyCode.TAB) && keyEvent.isShiftDown())){
						// 左矢印押下 or Shift Tab押下
						for (int i = size - 1; i >= 0; i--) {
							if (hBox.getChildren().get(i) instanceof TextField
									|| (hBox.getChildren().get(i) instanceof Button && !hBox.getChildren().get(i).isDisabled())) {
								hBox.getChildren().get(i).requestFocus();
								return true;
							}
						}
					} else if (keyEvent.getCode().equals(KeyCode.RIGHT) || keyEvent.getCode().equals(KeyCode.TAB)) {
						// 右矢印押下、TAB押下
						for (int i = 0; i < size; i++) {
							if (hBox.getChildren().get(i) instanceof TextField
									|| (hBox.getChildren().get(i) instanceof Button && !hBox.getChildren().get(i).isDisabled())) {
								hBox.getChildren().get(i).requestFocus();
								return true;
							}
						}
					} else {
						// 上下矢印押下
						if (size >= 2) {
							// Vertical moves keep to the button whose text matches the source
							// button, so focus stays in the same slot when moving between rows.
							if (((Button)hBox.getChildren().get(0)).getText().equals(((Button)keyEvent.getSource()).getText())) {
								// 押下元と同じ表示のボタンへ移動
								hBox.getChildren().get(0).requestFocus();
								return true;
							} else {
								if (!hBox.getChildren().get(1).isDisabled()) {
									// 2番目のボタン
									hBox.getChildren().get(1).requestFocus();
									return true;
								} else {
									// 2番目が無効なら1番目のボタン
									hBox.getChildren().get(0).requestFocus();
									return true;
								}
							}
						} else {
							if (!hBox.getChildren().get(0).isDisabled()) {
								// 1番目のボタン
								hBox.getChildren().get(0).requestFocus();
								return true;
							}
						}
					}
				} else {
					// 上記に該当しないノードはそのままフォーカスを移す
					node.requestFocus();
					return true;
				}

				// A matched cell with nothing focusable, such as a disabled check box or an HBox
				// whose buttons are all disabled, returns false so the recursion skips to the next
				// cell.
				return false;
			}

			// Reached when no rendered row holds the target item. The caller then keeps stepping
			// in the same direction until a row index falls outside the items list.
			return false;
		}
	}
	/**
	 * 服薬情報マスタダウンロードボタン押下イベント
	 *
	 * @param event アクションイベント
	 */
	@FXML
	void onClickMedicineListDownloadButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicineListDownloadButton));

		// イベントハンドラ作成
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				// The selection dialog is closed before the CSV is built, so an error alert does
				// not appear over it.
				dialogStage.close();

				// 表示ヘッダの作成
				String[] header = createMedicineListDownloadHeaderData();
				boolean csvResult = false;
				// Any failure while fetching data or writing the file is logged and reported in an
				// alert. It returns without the success dialog.
				try {
					ArrayList<String[]> data = createMedicineListDownloadData(KikiApplication.LoginUser.getHospitalId());
					// CSVデータ作成
					csvResult = CommonUtil.createCsvFile(header, data, getStageName());

				} catch(Exception ex){
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), ex.getMessage(), ex);
					alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
					return;
				}
				if (csvResult) {
					// 出力成功時ダイアログを表示
					showMedicineListDownloadDialog();
				}
			}
		};
		// マスタ情報ファイルダウンロードダイアログ表示
		showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Download"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicineListDownloadButton));
	}

	/**
	 * 服薬情報マスタをCSV出力 列名生成
	 * @return 列名文字列
	 */
	private String[] createMedicineListDownloadHeaderData() {

		// The order here must match the element order of each row array from
		// createMedicineListDownloadData, because header and data are paired by position.
		return new String[]{
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_MedicineId"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DisplayOrder"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_SubjectName"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_MedicineName"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Ingredient"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Efficacy"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeMorning"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeNoon"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeNight"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DosingTimeBeforeSleep"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Usage"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_UsageUnit"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_ImportantPoint"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_Note"),
				KikiApplication.Message.getMessage("CSVHeader_MedicineList_DeleteFlag"),
		};
	}

	/**
	 * 医薬マスタCSVダウンロード用データを作成する
	 * @param targetContractNo 選択された契約No
	 * @return 医薬マスタCSVダウンロード用のArrayList
	 * @throws Exception
	 */
	private ArrayList<String[]> createMedicineListDownloadData(String targetContractNo) throws Exception {

		//医薬マスタのデータを取得
		MedicineModel medicineModel = new MedicineModel();
		ArrayList<MedicineCsvBean> medicineBeanList = medicineModel.getMedicineListCsvDownload(targetContractNo);


		ArrayList<String[]> csvList = new ArrayList<String[]>();
		for(MedicineCsvBean bean : medicineBeanList) {
			// The "id" prefix is added on download and stripped again on upload, so a downloaded
			// file can be uploaded as is.
			String csvId = "id" + bean.getId();
			String csvDisplayOrder = String.valueOf(bean.getDisplayOrder());
			String csvSubjectName = bean.getSubjectName();
			String csvName = bean.getName();
			String csvIngredient = bean.getIngredient();
			String csvEfficacy = bean.getEfficacy();
			String csvDosingTimeMorning = "";
			// A flag of 1 becomes the dosing-time marker text and anything else stays blank. The
			// upload accepts only these two values.
			if(bean.getDosingTimeMorning() == 1) {
				csvDosingTimeMorning = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvDosingTimeNoon = "";
			if(bean.getDosingTimeNoon() == 1) {
				csvDosingTimeNoon = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvDosingTimeNight = "";
			if(bean.getDosingTimeNight() == 1) {
				csvDosingTimeNight = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvDosingTimeBeforeSleep = "";
			if(bean.getDosingTimeBeforeSleep() == 1) {
				csvDosingTimeBeforeSleep = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvUsage = bean.getUsage();
			String csvUsageUnit = bean.getUsageUnit();
			String csvImportantPoint = bean.getImportantPoint();
			String csvNote = bean.getNote();
			String csvDeleteFlag = "";
			if(bean.getDeleteFlag() == 1) {
				csvDeleteFlag = KikiApplication.Message.getMessage("CSVOutput_MedicineList_Deleteflag_True");
			}

			String[] array = { csvId, csvDisplayOrder, csvSubjectName, csvName
					, csvIngredient, csvEfficacy
					, csvDosingTimeMorning, csvDosingTimeNoon, csvDosingTimeNight, csvDosingTimeBeforeSleep
					, csvUsage, csvUsageUnit
					, csvImportantPoint, csvNote, csvDeleteFlag};

			csvList.add(array);
		}
		return csvList;
	}
	/**
	 * 医薬マスタCSVダウンロード完了メッセージ表示ダイアログ
	 */
	private void showMedicineListDownloadDialog() {

		final Stage dialogStage = new Stage();

		EventHandler<ActionEvent> closeEvent = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};

		//ダイアログを表示
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_DownloadComplete"), closeEvent, true);
	}

	/**
	 * [医薬マスタ]CSVアップロードボタンをクリックした際のイベント処理
	 * @param event Actionイベント
	 */
	@FXML
	void onClickMedicineListUploadButton(ActionEvent event) {

		//AuditLog出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicineListUploadButton));

		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

		    @Override
		    public void handle(ActionEvent event) {

		    	// The confirmation dialog is closed before the file chooser opens.
		    	dialogStage.close();
		    	try {

		    		//CSVファイルを選択させる
		    		ArrayList<String[]> csvLineList = CommonUtil.selectCsvFile(getStageName(), true, 10000);
		    		// A null result ends the upload without any message.
		    		if (csvLineList == null) {
		    			return;
		    		}

		    		// 複数行となる可能性のある項目をセット
		    		Set<Integer> multipleLinesItemSet = new HashSet<>();
		    		// These are columns 5, 12 and 13 (efficacy, important point and note), in the
		    		// same 15-column order as the download. They may hold line breaks, which must
		    		// be removed before the rows are validated.
		    		multipleLinesItemSet.add(5);
		    		multipleLinesItemSet.add(12);
		    		multipleLinesItemSet.add(13);
		    		// 複数行となっている項目の改行を除去する
		    		CommonUtil.removeNewline(csvLineList, multipleLinesItemSet);

		    		//医薬科目マスターを取得し、HashMapに格納
		    		ArrayList<MedicineSubjectBean> msBeanList = null;

		    		try {
		    			msBeanList = MedicineSubjectModel.getList(KikiApplication.LoginUser.getHospitalId());
		    		} catch (Exception e) {
		    			// エラーログ出力
		    			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"), e.getMessage(), e);
		    			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"));
		    			return;
		    		}
		    		HashMap<String, MedicineSubjectBean> medicineSubjectMap = new HashMap<String, MedicineSubjectBean>();

		    		//医薬科目名をキーに医薬科目マスター、法人管理コードをキーに医薬科目名を格納
		    		HashMap<String, String> medicineSubjectNameMap = new HashMap<String, String>();

		    		for(MedicineSubjectBean bean : msBeanList) {
		    			// If two subjects share a name, or two share a management code, the later
		    			// entry overwrites the earlier one.
		    			medicineSubjectMap.put(bean.getSubjectName(), bean);
		    			medicineSubjectNameMap.put(bean.getCorporateManagementCode(), bean.getSubjectName());
		    		}

		    		//病院に登録されている医薬マスタＩＤをキーに医薬情報を格納
		    		ArrayList<MedicineBean> mBeanList = null;
		    		try {
		    			mBeanList = MedicineModel.getList(KikiApplication.LoginUser.getHospitalId());
		    		} catch (Exception e) {
		    			// エラーログ出力
		    			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"), e.getMessage(), e);
		    			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"));
		    			return;
		    		}
		    		HashMap<String, MedicineBean> medicineMap = new HashMap<String, MedicineBean>();
		    		for(MedicineBean bean : mBeanList) {
		    			medicineMap.put(bean.getId(), bean);
		    		}

		    		mUpdateMedicineBeanList =  new ArrayList<MedicineBean>();
		    		mRegistMedicineBeanList = new ArrayList<MedicineBean>();
		    		// The lists are reset just before validation fills them, so rows from an
		    		// earlier upload are never carried over.
		    		ArrayList<String> msgList = validateAndSetMedicineItemUpload(csvLineList, medicineSubjectMap, medicineSubjectNameMap, medicineMap, true);

		    		if(msgList.size() > 0) {
		    			// Once there are 100 or more errors, the list is cut short rather than
		    			// shown in full.
		    			if (msgList.size() >= CSV_ERROR_MAX_LENGTH) {
		    				ArrayList<String> tempMsgList = new ArrayList<String>();
		    				msgList.add(0, KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_LimitOver"));
		    				// The limit notice is inserted at index 0, so indices 0 to 100 give
		    				// the notice plus the first 100 errors. The notice gets no leading
		    				// bullet; each later entry is joined with a newline and a bullet.
		    				for (int i = 0; i <= CSV_ERROR_MAX_LENGTH ;i++) {
		    					tempMsgList.add(msgList.get(i));
		    				}
		    				//エラーメッセージを表示
		    				alertDialog("mainStage", CommonUtil.implode("\n\u25CF", tempMsgList));
		    				return;
		    			}
		    			//エラーメッセージを表示
		    			alertDialog("mainStage", "\u25CF" + CommonUtil.implode("\n\u25CF", msgList));
		    			return;
		    		}

		    		// Valid rows may still queue nothing, for example when every row is blank or
		    		// no update passes its check. In that case no task is started.
		    		if(mUpdateMedicineBeanList.isEmpty() && mRegistMedicineBeanList.isEmpty()) {
		    			//医薬マスタCSVアップロード対象データが存在しない場合、メッセージを表示
		    			showMedicineNotUpdateDialog();
		    			return;
		    		}

		    		// The progress display is shown and the scroll pane is disabled before the
		    		// update runs on its own thread.
		    		showProgress(mTopPane);
		    		mScrollPane.setDisable(true);

		    		//更新処理用のクラス初期化
		    		Task<Boolean> task = new UpdateMedicineTask();

		    		//更新処理を実行
		    		new Thread(task).start();
		    	}catch(Exception e) {
		    		// エラーログ出力
		    		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVIntput"), e.getMessage(), e);
		    		alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVIntput"));
		    	}
		    }
		};

		showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Upload"), action);

		//AuditLog出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicineListUploadButton));
	}

	/**
	 * 医薬マスタアップロード情報チェック
	 * @param csvLineList CSVの各行データ
	 * @param medicineSubjectMap 登録されている医薬科目マスタ情報Map
	 * @param medicineSubjectNameMap 法人管理コードをキーとした医薬科目名Map
	 * @param medicineMap 登録されている医薬マスタ情報Map
	 * @param isExsistHeader ヘッダーが存在するかどうかのフラグ
	 * @return エラーメッセージを格納したArrayList
	 */
	protected ArrayList<String> validateAndSetMedicineItemUpload(ArrayList<String[]> csvLineList, HashMap<String, MedicineSubjectBean> medicineSubjectMap, HashMap<String, String> medicineSubjectNameMap
			,HashMap<String, MedicineBean> medicineMap, boolean isExsistHeader) {

		// Errors are kept on the controller, so the list is reset on each call.
		this.setErrorMsg(new ArrayList<String>());

		HashSet<String>hs = new HashSet<String>();
		HashMap<Integer, String[]> dupMap = new HashMap<Integer, String[]>();

		//各行の文字列チェック処理
		for (int i = 0; i < csvLineList.size(); i++) {
			// This records the error count before the row is checked. The check at the end of the
			// row compares against it to tell whether this row added an error.
			int startErrMsgSize = getErrorMsg().size();

			String[] csvLineStr = csvLineList.get(i);

			// With a header, file lines are counted from 1 and the header takes line 1. So i = 0
			// is reported as line 2.
			int lineCount = i + 1;
			if (isExsistHeader == true) {
				lineCount++;
			}

			//１行丸ごと空行だったら飛ばす
			if (isEmptyLine(csvLineStr)) {
				continue;
			}

			//レイアウトチェック
			//医薬マスタアップロード情報のレイアウトは全て必須
			if (csvLineStr.length != MEDICINE_ITEM_CSV_LENGTH) {
				addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_CsvFormat"), lineCount));
			} else {

				//マスタＩＤが存在する場合、更新なのでＩＤが変更されていないかチェックする
				boolean idExist = false;
				String id = csvLineStr[MEDICINE_ITEM_CSV_NUM_ID];
				String idstr = "";
				if (!id.isEmpty()) {
					//マスタＩＤは先頭の「id」を取り除く
					idstr = id.replaceFirst("id", "");
					ParamaterValidator validator = new ParamaterValidator();
					// The format is checked on the value that still has its "id" prefix, but the
					// lookup uses the stripped value.
					if (validator.validate(id, true, "Master_Maintenance_Medicine_Csv_Id_Format") == 0) {
						if(medicineMap.containsKey(idstr)) {
							//既にデータが存在し更新可能な場合、更新処理対象となる
							if(isMedicineCsvUpload(medicineMap.get(idstr))) {
								idExist = true;
							} else {
								addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Update_Id", lineCount);
							}
						} else {
							//登録されていないマスタＩＤが指定された場合はエラーとする
							addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Exists_Id", lineCount);
						}
					} else {
						//マスタＩＤの形式が不正な場合はフォーマットNGとする
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Format_Id", lineCount);
					}
				}

				//表示順
				//入力ルール
				// １～１００万
				//ルール１：数字であること
				if(validateNumberCsv(csvLineStr[MEDICINE_ITEM_CSV_NUM_DISPLAYORDER], true, lineCount, KikiApplication.Message.getMessage("CSVHeader_MedicineList_DisplayOrder"),"Master_Maintenance_Display_Order_Csv_Format")) {
					// The value is parsed only after validateNumberCsv accepts it. The allowed
					// range is 1 to 1,000,000 inclusive.
					int dispOrder = Integer.parseInt(csvLineStr[MEDICINE_ITEM_CSV_NUM_DISPLAYORDER]);
					if(dispOrder > MAX_DISPLAYORDER || dispOrder < MIN_DISPLAYORDER) {
						addErrValidateMsg("MasterMaintenance_Csv_Error_DisplayOrder", lineCount, KikiApplication.Message.getMessage("CSVHeader_MedicineList_DisplayOrder"));
					}
				}

				//医薬科目（医薬科目名から取得する）
				//入力ルール
				//１．医薬科目名の必須チェック
				//２．医薬科目名の存在チェック
				//３．削除対象でない場合、削除済みの医薬科目は指定不可
				//４．アプリ提供以外の医薬をアプリ提供の医薬科目へ変更することは許可しない
				//５．ＩＤなしの新規追加でアプリ提供の医薬科目が選択された場合は追加を許可しない
				String subjectName = csvLineStr[MEDICINE_ITEM_CSV_NUM_SUBJECTNAME];
				if(validateText(subjectName, "CSVHeader_MedicineList_SubjectName", lineCount)){
					if (!medicineSubjectMap.containsKey(subjectName)) {
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Exists_SubjectName", lineCount);
					} else if (csvLineStr[MEDICINE_ITEM_CSV_NUM_DELETEFLAG].equals("") && medicineSubjectMap.get(subjectName).getDeleteFlag() == 1){
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Exists_SubjectName", lineCount);
					} else if (idExist) {
						// The management code must parse as an int. A NumberFormatException here
						// reaches the outer catch and is shown as a CSV input failure.
						if (!CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(medicineMap.get(idstr).getCorporateManagementCode()))
						&& CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(medicineSubjectMap.get(subjectName).getCorporateManagementCode()))) {
							addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedChangeToSubject", lineCount, subjectName);
						}
					} else if (id.isEmpty() && CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(medicineSubjectMap.get(subjectName).getCorporateManagementCode()))) {
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedId", lineCount, subjectName);
					}
				}

				//医薬品名
				//１．医薬品名の必須チェック
				validateText(csvLineStr[MEDICINE_ITEM_CSV_NUM_NAME], "CSVHeader_MedicineList_MedicineName", lineCount);

				//有効成分
				//１．１２８文字列のチェック
				validateText(csvLineStr[MEDICINE_ITEM_CSV_NUM_INGREDIENT], "CSVHeader_MedicineList_Ingredient", lineCount);

				//使用目的
				//１．１２８文字列のチェック
				validateText(csvLineStr[MEDICINE_ITEM_CSV_NUM_EFFICACY], "CSVHeader_MedicineList_Efficacy", lineCount);

				//服用タイミング：朝
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[MEDICINE_ITEM_CSV_NUM_DOSINGTIMEMORNING], "CSVHeader_MedicineList_DosingTimeMorning", lineCount);

				//服用タイミング：昼
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[MEDICINE_ITEM_CSV_NUM_DOSINGTIMENOON], "CSVHeader_MedicineList_DosingTimeNoon", lineCount);

				//服用タイミング：夜
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[MEDICINE_ITEM_CSV_NUM_DOSINGTIMENIGHT], "CSVHeader_MedicineList_DosingTimeNight", lineCount);

				//服用タイミング：寝る前
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[MEDICINE_ITEM_CSV_NUM_DOSINGTIMEBEFORESLEEP], "CSVHeader_MedicineList_DosingTimeBeforeSleep", lineCount);

				//使用量
				//1.１２８文字列のチェック
				validateText(csvLineStr[MEDICINE_ITEM_CSV_NUM_USAGE], "CSVHeader_MedicineList_Usage", lineCount);

				//使用量単位
				//1.１２８文字列のチェック
				validateText(csvLineStr[MEDICINE_ITEM_CSV_NUM_USAGEUNIT], "CSVHeader_MedicineList_UsageUnit", lineCount);

				//注意点
				//1.１２８文字列のチェック
				validateText(csvLineStr[MEDICINE_ITEM_CSV_NUM_IMPORTANTPOINT], "CSVHeader_MedicineList_ImportantPoint", lineCount);

				//メモ
				//1.１２８文字列のチェック
				validateText(csvLineStr[MEDICINE_ITEM_CSV_NUM_NOTE], "CSVHeader_MedicineList_Note", lineCount);

				//削除対象
				String deleteFlag = csvLineStr[MEDICINE_ITEM_CSV_NUM_DELETEFLAG];
				// The only accepted values are blank or the exact delete marker text that the
				// download writes.
				if(!deleteFlag.equals("") && !deleteFlag.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_Deleteflag_True"))) {
					addErrValidateMsg("MasterMaintenance_Csv_Error_Delete", lineCount, KikiApplication.Message.getMessage("CSVHeader_MedicineList_DeleteFlag"));
				}

				//マスタＩＤがブランクの場合は更新対象外なので重複チェックの対象外とする
				if(!idstr.isEmpty() && hs.contains(idstr)) {
					//一度解析したマスタＩＤは重複データなのでエラーとする
					dupMap.put(lineCount, csvLineStr);
				} else {
					// Blank IDs are also added to the set. They never match, because the duplicate
					// test needs a non-empty ID.
					hs.add(idstr);
				}

				//エラーが発生していなかった場合
				if(getErrorMsg().size() <= startErrMsgSize){
					//アップロードデータをビーンに格納
					MedicineBean bean = setCsvDataToBean(csvLineStr, medicineSubjectMap);
					//マスタＩＤが空白でエラーが発生してなければ、新規登録データとする
					if(bean.getId().isEmpty() && getErrorMsg().size() == 0) {
						mRegistMedicineBeanList.add(bean);
					} else if (idExist && checkMedicineUpdatedCorrectly(bean, medicineMap, lineCount, medicineSubjectNameMap) && getErrorMsg().size() == 0){
						//更新内容に問題がなければ更新処理の対象となる
						mUpdateMedicineBeanList.add(medicineMap.get(bean.getId()));
					}
				}
			}
		}

		// Duplicate master IDs produce a single message after all rows are read, with no line
		// numbers. Rows with duplicate IDs raise no error of their own, so this message is what
		// blocks the upload.
		if(dupMap.size() > 0) {
			addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Duplicate_Id");
		}

		return getErrorMsg();
	}


	/**
	 * 文字列のチェック
	 * @param text インポートファイルに記述しているテキストデータ
	 * @param medicineColumnName 医薬マスタのカラム名
	 * @param dispOrder 行番号
	 * @return true:正常終了 false:エラー
	 */
	private boolean validateText(String text, String medicineColumnName, int dispOrder) {
		ParamaterValidator validator = ParamaterValidator.getInstance();

		//医薬マスタの値をセット
		boolean isRequired = false;
		String ruleName = "";
		int maxLength = 0;
		switch (medicineColumnName){
		case "CSVHeader_MedicineList_SubjectName":
			isRequired = true;
			ruleName = "Master_Maintenance_Medicine_Subject_Name_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_MedicineName":
			isRequired = true;
			ruleName = "Master_Maintenance_Medicine_Csv_Name_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Ingredient":
			ruleName = "Master_Maintenance_Medicine_Csv_Ingredient_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Efficacy":
			ruleName = "Master_Maintenance_Medicine_Csv_Efficacy_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Usage":
			ruleName = "Master_Maintenance_Medicine_Csv_Usage_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_UsageUnit":
			ruleName = "Master_Maintenance_Medicine_Csv_Usage_Unit_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_ImportantPoint":
			ruleName = "Master_Maintenance_Medicine_Csv_Important_Point_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Note":
			ruleName = "Master_Maintenance_Medicine_Csv_Note_Format";
			maxLength = 128;
			break;
		// An unknown column name returns false without adding a message.
		default: return false;
		}

		// Only results 1 (required) and 3 (too long) add a message. Any other result counts as
		// valid here.
		switch (validator.validate(text, isRequired, ruleName)) {
			case 1:
				addErrValidateMsg("MasterMaintenance_Csv_Error_Required", dispOrder, KikiApplication.Message.getMessage(medicineColumnName));
				return false;
			case 3:
				addErrValidateMsg("MasterMaintenance_Csv_Error_SizeOver", dispOrder, KikiApplication.Message.getMessage(medicineColumnName), maxLength);
				return false;

			default:
				break;
		}
		return true;

	}

	/**
	 * 服薬タイミングのチェック
	 * @param text インポートファイルに記述しているテキストデータ
	 * @param medicineColumnName 医薬マスタのカラム名
	 * @param dispOrder 行番号
	 */
	private void validateDosingTime(String text, String medicineColumnName, int dispOrder) {
		// The only accepted values are blank or the exact dosing marker text that the download
		// writes.
		if(!text.isEmpty() && !text.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			addErrValidateMsg("MasterMaintenance_Csv_Error_Target", dispOrder, KikiApplication.Message.getMessage(medicineColumnName));
		}
	}


	/**
	 * アップロードされたデータをビーンに格納するメソッド
	 * @param csvLine １行分のcsvデータ
	 * @param msMap 医薬科目マスタ情報Map
	 * @return csvデータを格納したbean
	 */
	private MedicineBean setCsvDataToBean(String[] csvLine, HashMap<String, MedicineSubjectBean> msMap) {
		MedicineBean bean = new MedicineBean();
		// A blank ID leaves the bean's ID unset, and the caller treats that as a new registration.
		String id = csvLine[MEDICINE_ITEM_CSV_NUM_ID].replace("id", "");
		if (!id.isEmpty()) {
			bean.setId(id);
		}
		bean.setDisplayOrder(Integer.parseInt(csvLine[MEDICINE_ITEM_CSV_NUM_DISPLAYORDER]));
		// This is called only for rows without errors, so the subject name is known to be in
		// msMap.
		bean.setCorporateManagementCode(msMap.get(csvLine[MEDICINE_ITEM_CSV_NUM_SUBJECTNAME]).getCorporateManagementCode());
		bean.setName(csvLine[MEDICINE_ITEM_CSV_NUM_NAME]);
		bean.setIngredient(csvLine[MEDICINE_ITEM_CSV_NUM_INGREDIENT]);
		bean.setEfficacy(csvLine[MEDICINE_ITEM_CSV_NUM_EFFICACY]);
		String dosingTimeMorning = csvLine[MEDICINE_ITEM_CSV_NUM_DOSINGTIMEMORNING];
		if(dosingTimeMorning.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeMorning(1);
		}
		String dosingTimeNoon = csvLine[MEDICINE_ITEM_CSV_NUM_DOSINGTIMENOON];
		if(dosingTimeNoon.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeNoon(1);
		}
		String dosingTimeNight = csvLine[MEDICINE_ITEM_CSV_NUM_DOSINGTIMENIGHT];
		if(dosingTimeNight.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeNight(1);
		}
		String dosingTimeBeforeSleep = csvLine[MEDICINE_ITEM_CSV_NUM_DOSINGTIMEBEFORESLEEP];
		if(dosingTimeBeforeSleep.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeBeforeSleep(1);
		}
		bean.setUsage(csvLine[MEDICINE_ITEM_CSV_NUM_USAGE]);
		bean.setUsageUnit(csvLine[MEDICINE_ITEM_CSV_NUM_USAGEUNIT]);
		bean.setImportantPoint(csvLine[MEDICINE_ITEM_CSV_NUM_IMPORTANTPOINT]);
		bean.setNote(csvLine[MEDICINE_ITEM_CSV_NUM_NOTE]);

		//削除フラグ
		String deleteFlag = csvLine[MEDICINE_ITEM_CSV_NUM_DELETEFLAG];
		if(deleteFlag.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_Deleteflag_True"))) {
			bean.setDeleteFlag(1);
		}

		return bean;
	}
	
	/**
	 * Copies each differing field from afterBean onto the map entry in place and returns true only
	 * if something changed. afterBean's id must be a key of mMap, or the trailing line break trim
	 * below throws NullPointerException.
	 */
	private boolean checkMedicineUpdatedCorrectly(MedicineBean afterBean, HashMap<String, MedicineBean> mMap, int lineCount, HashMap<String, String> medicineSubjectNameMap) {
		MedicineBean beforeBean = mMap.get(afterBean.getId());
		String changeLine = KikiApplication.Message.getMessage("Common_Changeline");
		
		//末尾の改行を削除
		beforeBean.setEfficacy(beforeBean.getEfficacy().replaceAll(changeLine + "+$", ""));
		beforeBean.setImportantPoint(beforeBean.getImportantPoint().replaceAll(changeLine + "+$", ""));
		beforeBean.setNote(beforeBean.getNote().replaceAll(changeLine + "+$", ""));
		
		boolean isChanged = false;
		if(beforeBean.getDisplayOrder() != afterBean.getDisplayOrder()) {
			beforeBean.setDisplayOrder(afterBean.getDisplayOrder());
			isChanged = true;
		}
		if(!beforeBean.getName().equals(afterBean.getName())){
			beforeBean.setName(afterBean.getName());
			isChanged = true;
		}
		if(!beforeBean.getIngredient().equals(afterBean.getIngredient())){
			beforeBean.setIngredient(afterBean.getIngredient());
			isChanged = true;
		}
		if(!beforeBean.getEfficacy().equals(afterBean.getEfficacy())){
			beforeBean.setEfficacy(afterBean.getEfficacy());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeMorning() != afterBean.getDosingTimeMorning()){
			beforeBean.setDosingTimeMorning(afterBean.getDosingTimeMorning());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeNoon() != afterBean.getDosingTimeNoon()){
			beforeBean.setDosingTimeNoon(afterBean.getDosingTimeNoon());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeNight() != afterBean.getDosingTimeNight()){
			beforeBean.setDosingTimeNight(afterBean.getDosingTimeNight());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeBeforeSleep() != afterBean.getDosingTimeBeforeSleep()){
			beforeBean.setDosingTimeBeforeSleep(afterBean.getDosingTimeBeforeSleep());
			isChanged = true;
		}
		if(!beforeBean.getUsage().equals(afterBean.getUsage())){
			beforeBean.setUsage(afterBean.getUsage());
			isChanged = true;
		}
		if(!beforeBean.getUsageUnit().equals(afterBean.getUsageUnit())){
			beforeBean.setUsageUnit(afterBean.getUsageUnit());
			isChanged = true;
		}
		if(!beforeBean.getImportantPoint().equals(afterBean.getImportantPoint())){
			beforeBean.setImportantPoint(afterBean.getImportantPoint());
			isChanged = true;
		}
		// Under code "10", the incoming note is compared with the stored manufacturer name instead
		// of the stored note.
		if(afterBean.getCorporateManagementCode().equals(String.valueOf(10))) {
			if(!beforeBean.getManufacturerName().equals(afterBean.getNote())){
				beforeBean.setNote(afterBean.getNote());
				isChanged = true;
			}
		}else {
			if(!beforeBean.getNote().equals(afterBean.getNote())){
				beforeBean.setNote(afterBean.getNote());
				isChanged = true;
			}
		}
		
		if(beforeBean.getDeleteFlag() != afterBean.getDeleteFlag()) {
			beforeBean.setDeleteFlag(afterBean.getDeleteFlag());
			isChanged = true;
		}
		
		// A code for which isCorporateManagementCodeAppData holds can be neither changed nor moved
		// to another code; the row is then rejected with that code's subject name.
		if(!beforeBean.getCorporateManagementCode().equals(afterBean.getCorporateManagementCode())) {
			if(CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(beforeBean.getCorporateManagementCode()))) {
				addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedChangeSubject", lineCount, medicineSubjectNameMap.get(beforeBean.getCorporateManagementCode()));
				return false;
			}else {
				beforeBean.setCorporateManagementCode(afterBean.getCorporateManagementCode());
				isChanged = true;
			}
		}else {
			// If the code stays the same, any other field change to such a row is also rejected.
			// The fields copied above stay copied on the map entry even when false is returned.
			if(isChanged && CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(beforeBean.getCorporateManagementCode()))) {
				addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedChangeSubject", lineCount, medicineSubjectNameMap.get(beforeBean.getCorporateManagementCode()));
				return false;
			}
		}
		return isChanged;
	}
	
	private class UpdateMedicineTask extends Task<Boolean> {
		@Override
		protected Boolean call() throws Exception {
			try {
				syncMasterPCStoDB();
				
				if(mUpdateMedicineBeanList.size() > 0) {
					updateMedicineCsv(mUpdateMedicineBeanList);
				}
				if(mRegistMedicineBeanList.size() > 0) {
					registMedicineCsv(mRegistMedicineBeanList);
				}
			} catch (DataVersionError e) {
				// A DataVersionError is recorded rather than rethrown, so the task still ends in
				// succeeded, which shows the dialog from getException. Any other exception ends in
				// failed.
				setException(e);
			}
			return true;
		}
		
		@Override
		protected void succeeded() {
			// The exception here is set only when a DataVersionError was caught in call.
			DialogManager.dataVersionErrorDialog(getException());
			
			//更新成功時に一覧を再取得する 
			try {
				// If the reload fails, an error dialog is shown, but the table refresh and the
				// completion dialog still follow. The counts shown are the list sizes.
				syncMasterPCStoDB();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
				showErrorDialog("Error_FailDispScreen");
			}
			changeMaster();
			
			//完了ダイアログ-始------------------------------------------------------------
			showCompleteMedicineDialog(mUpdateMedicineBeanList.size(), mRegistMedicineBeanList.size());
			//完了ダイアログ-終------------------------------------------------------------
			
			mScrollPane.setDisable(false);
			removeProgress(mTopPane);
			super.succeeded();
		}
		
		/**
		 * 呼び出しができなかった（例外が発生した）時に実行されます。
		 *
		 * @see #getException
		 */
		@Override
		protected void failed() {
			mScrollPane.setDisable(false);
			removeProgress(mTopPane);
			
			DialogManager.dataVersionErrorDialog(getException());
			
			// mResCode is set only by the ApiException handlers in the batch methods. 412 and 409
			// share one message.
			if (mResCode.equals(String.valueOf(412))) {
				//412（前提条件エラー）の場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMedicineData"));
				
			} else if(mResCode.equals(String.valueOf(409))) {
				//409（競合）の場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMedicineData"));
				
			} else {
				//それ以外のエラーが発生した場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
			}
			
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineInfo"), getException().getMessage(), getException());
			super.failed();
		}
	}
	
	/**
	 * 既存薬マスタ一括更新、PC⇔Cellの同期
	 * @throws Exception 
	 */
	private void updateMedicineCsv(ArrayList<MedicineBean> updateList) throws Exception {
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		final MedicineBatchModel batchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
		final MedicineModel medicineModel = new MedicineModel("h");
		// The etags are fetched once for all batches, and each update sends the etag stored under
		// its id.
		Map<String, String> etagMap = medicineModel.getEtag(null);
		
		// Sends the list in windows of getBatchCount entries. With 100 and 250 entries, the
		// windows are 0-99, 100-199 and 200-249.
		while(start < updateList.size()) {
			//ODATA-API呼び出し準備
			KikiApplication.KikiDao.authRefresh();
			// The batch is cleared each round so a request holds only the current window.
			batchModel.refreshODataBatch();
			
			end = updateList.size() < end ? updateList.size() : end;
			for(int i = start; i < end; i++) {
				batchModel.updatePcsData(updateList.get(i).getId(), makeBatchParam(updateList.get(i)), etagMap.get(updateList.get(i).getId()));
			}
			
			try {
				// ODATA-API呼び出し
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				
				//レスポンスチェック
				KikiApplication.KikiDao.checkResponse(response);
				
				// The window advances only after checkResponse passes. A failing batch rethrows,
				// and earlier batches stay applied.
				start += KikiApplication.KikiDao.getBatchCount();
				end += KikiApplication.KikiDao.getBatchCount();
				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
				
				syncMasterPCStoDB();
			} catch (ApiException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineInfo"), e.getMessage(), e);
				mResCode = e.getCode();
				// 上位に返却
				throw e;
			}
		}
	}
	
	/**
	 * 新規薬マスタ一括登録、PC⇔Cellの同期
	 * @throws Exception 
	 */
	private void registMedicineCsv(ArrayList<MedicineBean> registList) throws Exception {
		// New codes continue from the last used code. If that is 5000, the rows get 5001, 5002 and
		// so on, across all batches.
		int lastMedicineManagementCode = MedicineModel.getUserAddLastMedicineManagementCode(KikiApplication.LoginUser.getHospitalId());
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		final MedicineBatchModel batchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
		
		while(start < registList.size()) {
			//ODATA-API呼び出し準備
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			
			end = registList.size() < end ? registList.size() : end;
			for(int i = start; i < end; i++) {
				MedicineBean bean = registList.get(i); 
				
				// 薬マスタ番号をインクリメント
				lastMedicineManagementCode ++;
				String newMedicineManagementCode = Integer.toString(lastMedicineManagementCode);
				
				bean.setMedicineManagementCode(newMedicineManagementCode);
				bean.setHospitalUse(1);	//院内薬として登録する
				// The key is the corporate code followed by the new medicine code as text.
				batchModel.registPcsData(bean.getCorporateManagementCode() + bean.getMedicineManagementCode(), makeBatchParam(bean));
			}
			
			try {
				// ODATA-API呼び出し
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				
				//レスポンスチェック
				KikiApplication.KikiDao.checkResponse(response);
				
				start += KikiApplication.KikiDao.getBatchCount();
				end += KikiApplication.KikiDao.getBatchCount();
				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
				
				syncMasterPCStoDB();
			} catch (ApiException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicineInfo"), e.getMessage(), e);
				mResCode = e.getCode();
				throw e;
			}
		}
	}
	
	/**
	 * マップ作成
	 * @param bean
	 * @return
	 */
	private LinkedHashMap<String, Object> makeBatchParam(MedicineBean bean) {
		// A LinkedHashMap keeps the fields in this insertion order.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("displayOrder", bean.getDisplayOrder());
		params.put("manufacturerName", bean.getManufacturerName());
		params.put("name", bean.getName());
		params.put("ingredient", bean.getIngredient());
		params.put("efficacy", bean.getEfficacy());
		params.put("medicineManagementCode", bean.getMedicineManagementCode());
		params.put("photoName", bean.getPhotoName());
		params.put("dosingTimeMorning", bean.getDosingTimeMorning());
		params.put("dosingTimeNoon", bean.getDosingTimeNoon());
		params.put("dosingTimeNight", bean.getDosingTimeNight());
		params.put("dosingTimeBeforeSleep", bean.getDosingTimeBeforeSleep());
		params.put("usage", bean.getUsage());
		params.put("usageUnit", bean.getUsageUnit());
		params.put("importantPoint", bean.getImportantPoint());
		params.put("note", bean.getNote());
		params.put("hospitalUse", bean.getHospitalUse());
		params.put("corporateManagementCode", bean.getCorporateManagementCode());
		params.put("deleteFlag", bean.getDeleteFlag());
		params.put("createdBy", bean.getCreatedBy());
		
		return params;
	}
	
	/**
	 * 集中管理対象のinsert/updateで使う、条件
	 * @param bean
	 * @return
	 */
	private boolean isMedicineCsvUpload(MedicineBean bean) {
		// A non-numeric code throws NumberFormatException.
		int corporateManagementCode = Integer.parseInt(bean.getCorporateManagementCode());
		
		//集中管理の法人の場合、院内データはアップロード対象外
		if(CommonUtil.isCentralizedCustomerGroup() 
				&& CommonUtil.isCorporateManagementCodeHospitalData(corporateManagementCode)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 薬マスタ一括登録用ディレクトリを削除します。
	 */
	private void deleteMedicineTempDirectory() {
		try {
			File medicineTmpDir = new File(CommonUtil.getMedicineTempPath());
			if(medicineTmpDir.isDirectory()) {
				FileUtils.deleteDirectory(medicineTmpDir);
			}
		} catch (Exception e) {
			// Failure is only logged as a warning, and a missing directory is left as is.
			LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailDeleteMedicineTemporary"), "");
		}
	}
	
	/**
	 * 移動によって影響を受ける固定薬の件数を数えます。
	 * @param sourceDisplayOrder
	 * @param targetDisplayOrder
	 * @return
	 */
	private int countFixedMedicineSubject(int sourceDisplayOrder, int targetDisplayOrder) {
		int fixedCnt = 0;
		int referenceDisplayOrder;
		
		//固定範囲（900000以上）での基準となる表示順を決める
		if(sourceDisplayOrder > targetDisplayOrder && sourceDisplayOrder >= LIMIT_ORDER_MEDICINESUBJECT) {
			referenceDisplayOrder = sourceDisplayOrder;
		}
		else if (targetDisplayOrder > sourceDisplayOrder && targetDisplayOrder >= LIMIT_ORDER_MEDICINESUBJECT) {
			// With source 900002 and target 900005, the reference is 900004, so the row at the
			// target itself is counted.
			referenceDisplayOrder = targetDisplayOrder - 1;
		}
		else if (targetDisplayOrder == sourceDisplayOrder && targetDisplayOrder >= LIMIT_ORDER_MEDICINESUBJECT) {
			referenceDisplayOrder = targetDisplayOrder;
		}
		else {
			// When neither end lies in the fixed range, every fixed row is counted.
			referenceDisplayOrder = 899999;
		}
		
		for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
			if(viewData.getDisplayOrder() > referenceDisplayOrder
				&& viewData.getDisplayOrder() <= LIMIT_ORDER) {
				fixedCnt++;
			}
		}
		return fixedCnt;
	}
}
