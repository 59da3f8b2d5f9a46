/*
 * Drives the estimate editing screen for one animal. It loads the animal, keeper and insurance
 * data and, when updating or duplicating, the stored estimate with its rows, then shows them in an
 * editable detail table. Rows can be added from a category or keyword search, from templates or
 * karte records, or by merging. mEstimateBean, mEstimateDetailList and the table's backing list
 * mEstimateDetailTableViewData are the shared state. Most edits only mark the recalculate button;
 * recalculateExec copies the inputs back into the beans, runs CommonCalculation and redraws the
 * totals. Saving validates, recalculates and writes to PCS and the local database; printing saves
 * first and then builds a Jasper report.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.EstimateReportBean;
import com.belnonex.jp.kiki.bean.EstimateReportDetailBean;
import com.belnonex.jp.kiki.bean.EstimateReportFrameBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.DragDetectedHandler;
import com.belnonex.jp.kiki.controller.handler.DragOverHandler;
import com.belnonex.jp.kiki.controller.handler.EstimateDetailDragDroppedHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.EstimateModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.EstimateDetailListView;
import com.belnonex.jp.kiki.view.KarteViewerView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptRVView;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;
import com.belnonex.jp.kiki.view.MedicalRecordsListView;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONObject;

/**
 * FXML fields are injected before initialize runs. The controller passes itself as this to the
 * template list, medical records list, RV and karte viewer views. The public methods near the end
 * (setTemplateInfo, setImportEstimateInfo, the RV overlap checks, setRvPaymentAndRecalculate and
 * the overriding getters) are public so code holding that reference can call them.
 */
public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {
    /**
     * 担当者コンボボックス表示用クラス. <br>
     *
     */
    private static class PublisherComboBoxBean {

        /** 担当者情報Bean */
        private final StaffBean mStaffBean;

        /**
         * コンストラクタ.
         * <br>
         * @param staffBean 担当者情報Bean 獣医師
         */
        PublisherComboBoxBean(StaffBean staffBean) {
            // Keeps the given staff bean by reference. getStaffBean later hands it back, so
            // setBeanForInputDataEstimate can store its id as the issuer.
            this.mStaffBean = staffBean;
        }

        /**
         * 担当者情報を取得する.
         * <br>
         * @return 担当者情報Bean
         */
        StaffBean getStaffBean() {
            return this.mStaffBean;
        }

        /**
         * 内部で保持しているフィールド値を文字列として表現する.
         * <br>
         * @return 内部で保持フィールド値
         */
        @Override
        public String toString() {
            // A ComboBox without a cell factory renders each item through toString. The issuer
            // list therefore shows staff names, while the selected value still carries the whole
            // StaffBean.
            return this.mStaffBean.getName();
        }
    }



    /** 見積一覧類型名称 */
    private static final String MEDICALRECORDLIST_TYPENAME = "Estimate";

    /** Split Pane Controlサイズ(最大幅) */
    private static final int MAXWIDTH = 2000;

	
	//患者情報
	@FXML private Label mAnimalName;	//個体名（種類・性別・個体番号）

    /** 画面項目：カルテ情報表示ボタン */
    @FXML
    private EnterKeyEnableButton mShowKarteButton;

    /** 画面項目：キャンセルボタン */
    @FXML
    private EnterKeyEnableButton mCancelButton;

    /** 画面項目：診察担当医 */
    @FXML
    private Label mCurrentDoctor;

    /** 現担当獣医師コンボボックス */
    @FXML
    private ComboBox<String> mCurrentDoctorBox;

    /** 現担当獣医師リスト */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<String[]>();

	/* コンポーネント */
	/** 見積明細テーブル */
	@FXML
	protected TableView<EstimateDetailTableViewData>	 	mDetailTable;

    /** 明細表数量列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableCountLabel;

    /** 明細表値引(％)列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;

    /** 明細表値引き列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableDiscountTotalLabel;

    /** 明細表保険対象列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;

    /** 明細表課税列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;

    /** 項目 */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableItemLabel;

	/**
	 * Item-number column, the only detail column whose sorting stays on.
	 * createMedicalDetailNoColumn gives it a comparator, and adding or importing rows clears the
	 * table's sort order so the list order is shown again.
	 */
	@FXML private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableNoLabel;

    /** 明細表単価列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;

    /** 明細表区列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableSectionLabel;

    /** 明細表合計列Label */
    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableTotalLabel;

	/** コンポーネント（タブ）：追加ボタン */
	@FXML
	private EnterKeyEnableButton							mEntryAdd;

	/** コンポーネント（タブ）：検索ボタン */
	@FXML
	private EnterKeyEnableButton							mEntrySearch;

	/* タブ(右) */
	/** コンポーネント（タブ）：カテゴリ（入力選択リスト）リスト */
	@FXML
	private ComboBox<String>								mEntryComboBox;

	/** コンポーネント（タブ）：カテゴリ（入力選択リスト）リストのデータ */
	private ArrayList<String[]>								mEntryList = new ArrayList<>();

	/** コンポーネント（タブ）：診療項目選択テーブル */
	@FXML
	protected TableView<MedicalServiceItemListTableViewData> mEntryTable;

	/** 編集-明細テーブルビューNoHeader */
	@FXML
	private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryTableNoLabel;

	/** 編集-明細テーブルビューItemHeader */
	@FXML
	private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryItemLabel;

	/** 編集-明細テーブルビューPriceHeader */
	@FXML
	private TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryPriceLabel;

    /** 画面項目：見積日 */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "EstimateRegist_Label_EstimateInfoDate")
    private TextField mEstimateDate;

    /** 画面項目：見積日（ポップアップカレンダーペイン） */
    @FXML
    private Pane mEstimateCalendarPane;

	/** 見積日カレンダーコントロール */
	private PopUpCalendar mEstimateCalendar;

    /** 見積名TextField */
    @FXML
    @Validate(max = "20", validator = ControlValidator.NONE, labelKey = "EstimateDetail_Label_EstimateInfoName")
    private TextField mEstimateName;

	/** 保険適用欄AnchorPane */
	@FXML
	private AnchorPane mInsuranceApplyPane;

	/** 保険/負担率Label */
	@FXML
	private Label mInsuranceCoverageRatio;

	/** 保険/保険種別Label */
	@FXML
	private Label mInsuranceInfoContract;

    /** 画面項目：通院チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindAmublant;

    /** 画面項目：入院日数ラベル */
    @FXML
    private Label mInsuranceKindDaysLabel;

	/* コンポーネント（入院加算） */
	/** コンポーネント（入院加算）チェック */
	@FXML
	private EnterKeyEnableCheckBox 							mInsuranceKindHospitalization;

    /** 補償対象 (入院診療) 補償日数 */
    @FXML
    private TextField mInsuranceKindHospitalizationDays;

    /** 画面項目：手術チェックボックス */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindOperation;

	/** 保険/保険証 Label */
	@FXML
	private Label mInsuranceSecuritiesNumber;

    /** 画面項目：保険項目表示用ラベル */
    @FXML
    private HBox mInsuranceInfomationLabel;

    /** 画面項目：保険適用ラジオボタン*/
    @FXML
    private RadioButton mInsuranceTreatmentApply;

    /** 画面項目：保険非適用ラジオボタン */
    @FXML
    private RadioButton mInsuranceTreatmentDisapply;

    /** 画面項目：交付者 */
    @FXML
    private ComboBox<PublisherComboBoxBean> mIssuer;

    /** カルテ番号表示Label */
    @FXML
    private Label mKarteNo;

    /** 飼主名表示Label */
    @FXML
    private Label mKeeperName;

    /** 画面項目：項目削除ボタン */
    @FXML
    private EnterKeyEnableButton mLineDelete;

    /** 画面項目：項目合算ボタン */
    @FXML
    protected EnterKeyEnableButton mMergeMedicalItem;

    /** 画面項目：明細削除ボタン */
    @FXML
    protected Button mRvPayment;

    /** メッセージTextArea */
    @FXML
    @Validate(max = "1000", validator = ControlValidator.NONE, labelKey = "EstimateDetail_Label_Message")
    private TextArea mMessage;

    /** 画面項目：割引料 */
    @FXML
    private Label mPayDiscount;

    /**
     * Estimate-level discount shown in mPayDiscount. Both setBeanForInputDataEstimate and
     * setTotalCalc copy it from mEstimateBean.getReduction, so it always equals the other-discount
     * amount and never contains the per-row percentage discounts.
     */
    private BigDecimal mDisCount;

    /** 画面項目：総計 */
    @FXML
    private Label mPayFees;

    /** 画面項目：負担額 */
    @FXML
    private Label mPayObligationFees;

    /** 画面項目：再計算ボタン */
    @FXML
    private EnterKeyEnableButton mPayRecalc;

    /** 画面項目：消費税 */
    @FXML
    private Label mPayTax;

    /** 画面項目：消費税ラベル */
    @FXML
    private Label mPayTaxLabel;

    /** 画面項目：請求金額 */
    @FXML
    private Label mPayTotal;

	/** 下部メニュー 削除ボタン */
	@FXML
	private EnterKeyEnableButton mDeleteButton;

	/** 下部メニュー 印刷ボタン */
	@FXML
	private EnterKeyEnableButton mPrintButton;

	/** 下部メニュー 会計ボタン */
	@FXML
	private EnterKeyEnableButton mSaveButton;

    /** 画面項目：小計ラベル */
    @FXML
    private Label mSubtotalLabel;

	/* コンポーネント（テンプレート） */
	/** コンポーネント（テンプレート）：テンプレートボタン */
	@FXML
	private EnterKeyEnableButton 							mTemplateTaking;

	/* コンポーネント（カルテ別紙参照） */
	/** コンポーネント（カルテ別紙参照）：カルテ別紙参照ボタン */
	@FXML
	private EnterKeyEnableButton 							mMedicalRecordTaking;

    /** 画面項目：本日ボタン */
    @FXML
    private EnterKeyEnableButton mTodayButton;

	/** コンポーネント（割引）：クリアボタン */
	@FXML
	private EnterKeyEnableButton							mTreatmentInfoClear;

	/* コンポーネント（割引） */
	/** コンポーネント（割引）：定率割引(%表面)テキストボックス */
	@FXML
	private TextField										mTreatmentInfoKeeperDiscount;

	/** その他割引TextField */
	@FXML
	private TextField mTreatmentInfoOtherDiscount;

    /** 画面項目：レシート番号 */
    @FXML
    private Label mTreatmentInfoReceiptNo;

	/** コンポーネント（割引）：反映ボタン */
	@FXML
	private EnterKeyEnableButton							mTreatmentInfoReflect;

    /* 診療情報 必須(*)ラベル.<br>保険治療適用時はラベルを表示する */
    @FXML
    private Label mTreatmentInfoRequired;

	/**
	 * Screen id read from the shift display bean in initialize. Besides choosing mDispKind, the
	 * values 112 and 113 are tested directly elsewhere. 112 loads the account tax and invoice
	 * settings and ticks mInsuranceKindAmublant; 113 keeps the delete button visible and styled.
	 */
	private int mDispId = 0;

	/**
	 * Pair of row limits from ReportType.ESTIMATE.getPrintRowMax. setReportBean sets it before
	 * either aggregate method runs, and index 0 and index 1 drive the blank-row padding traced in
	 * itemAggregate.
	 */
	private int[] mPrintRowMax;

    /** 画面初期化種類列挙型 */
    private enum DispKind {
        /**
         * Mode chosen once in initialize: UPDATE for screen id 113, DUPLICATE for 112 with a
         * non-empty estimate id, NEW otherwise. It decides whether stored data is loaded, whether
         * the insurance prompt appears and which date selects the tax rate.
         */
        DISP_KIND_NEW,
        DISP_KIND_DUPLICATE,
        DISP_KIND_UPDATE,
    }
    /**
     * Stays NEW until initialize chooses a mode. getMasterBean, setCurrentDoctor, setEstimateInfo
     * and getInfoBean all read it, so they must run after that choice.
     */
    private DispKind mDispKind = DispKind.DISP_KIND_NEW;

    /** 日付フォーマットオブジェクト */
    private SimpleDateFormat mDateFormat;

    /** 小数フォーマットオブジェクト */
    private DecimalFormat mDecimalFormat;

    /** 数量のフォーマット */
    private DecimalFormat mCountFormat;

    /** 合計のフォーマット */
    private DecimalFormat mTotalFormat;

    /** メンバ変数：飼主bean */
    private KeeperBean mKeeperBean;

	//遷移パラメータ用フィルド(プライベート)
	private AnimalBean mAnimalBean;

	/** 加入保険Bean */
	private InsuranceMasterBean mInsuranceMasterBean;

    /** メンバ変数：消費税bean */
    private TaxMasterBean mTaxBean;

    /** メンバ変数：見積bean */
    private EstimateBean mEstimateBean;

	/** 【モデル】MedicalServiceItemModel */
	private MedicalServiceItemModel 						mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());

	/** 画面アクセス後に発生する、致命的でないエラー */
	private StringBuilder									mAlertMseeage = new StringBuilder();

	/** 保険試算明細List */
	private ArrayList<EstimateDetailBean> mEstimateDetailList;

    /** 見積一覧 (削除用)*/
    private ArrayList<EstimateDetailBean> mEstimateDetailDeleteList;

    /** 明細テーブルビューのデータ */
    private ObservableList<EstimateDetailTableViewData> mEstimateDetailTableViewData = FXCollections
            .observableArrayList();

    /**テキストフィールド幅 */
    public static final int TEXT_FIELD_WIDTH = 10;

    /** 実際に選択された選択保険項目の項目数 */
    private int mEstimateDetailSelectCnt = 0;

    /** 項目一覧テーブルの行選択数 */
    private int mEstimateDetailEntrySelectCnt = 0;

	/** 見積書に登録できる医療サービス項目の上限数 */
	private int												mListItemMax = 200;

   /** 排他処理用タイムスタンプ */
    private String mEtag;

    /** 保険申請選択ダイアログステージ */
    private Stage mDialogStage = null;
    /** 保険申請選択ダイアログ表示可否 true:表示する false:表示しない */
    private boolean mShowDialog = true;

	/** CashPayment Bean */
	protected CashPaymentBean mCashPaymentBean1;

    /**
     * Second cash-payment setting, looked up by a fixed item id in getInfoBean. Together with
     * mMedicalServiceItemBean2 it supplies the RV2 defaults that setRvInfo and setRvEnableFlag
     * copy into mEstimateBean.
     */
    protected CashPaymentBean mCashPaymentBean2;

    /** 項目マスタBean */
    protected MedicalServiceItemBean mMedicalServiceItemBean1;

	/** 人間用保険医療項目*/
	protected MedicalServiceItemBean mMedicalServiceItemBean2;

    /** ダイアログを閉じる処理 */
    EventHandler<ActionEvent> mCloseAction = new EventHandler<ActionEvent>() {
        // Shared by the lock-conflict dialogs in onClickDeleteButton and saveEstimateInfo. It
        // closes mDialogStage, so both callers assign that field to the dialog's stage before
        // showing the dialog.
        @Override
        public void handle(ActionEvent event) {
            mDialogStage.close();
        }
    };

    /** ダイアログを閉じて遷移元画面に戻る処理 */
    EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
        // Other option of the same conflict dialogs. It closes mDialogStage and leaves through
        // showPrevView, dropping the edits on this screen.
        @Override
        public void handle(ActionEvent event) {
            mDialogStage.close();
            showPrevView();
        }
    };

    /**
     * 画面のinitializeメソッド
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The try/finally makes sure the end-of-initialize log line is written on every exit,
        // including the early return after a load failure.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // Base-class setup runs before anything here touches inherited members such as mTitle,
            // which initView sets next.
            super.initialize(url, rb);

            // 現在の画面IDを取得
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

            // 見積IDを取得
            String estimateId = KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId();

            // 画面区分の設定
            if (mDispId == 113) {
                // Example: screen id 113 gives UPDATE whatever the estimate id is. 112 with an id
                // such as abc gives DUPLICATE. 112 with a null or empty id, or any other screen
                // id, gives NEW.
                mDispKind = DispKind.DISP_KIND_UPDATE;
            } else if (mDispId == 112 && !(estimateId == null || estimateId.equals(""))) {
                mDispKind = DispKind.DISP_KIND_DUPLICATE;
            } else {
                mDispKind = DispKind.DISP_KIND_NEW;
            }

            // 見積一覧(テーブル表示用リスト)初期化
            mEstimateDetailTableViewData.clear();

            // 選択行数初期化
            mEstimateDetailSelectCnt = 0;
            mEstimateDetailEntrySelectCnt = 0;

            // 画面の活性化
            initView();

            // 監査ログ用に見積IDを付加
            if (mDispKind == DispKind.DISP_KIND_UPDATE) {
                // In UPDATE mode the variable is reused as the audit-log suffix
                // ",estimateId=<id>". In the other modes the value read above is appended to the
                // start entry unchanged.
                estimateId = ",estimateId=" + KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId();
            }

            // メッセージ欄でのTABキーによるフォーカス移動
            mMessage.addEventFilter(KeyEvent.KEY_PRESSED,
                new EventHandler<KeyEvent>() {
                    // The filter consumes TAB before the text area handles it, so TAB moves out of
                    // the message field instead of being typed into it. Shift+TAB goes back to the
                    // recalculate button; plain TAB goes on to the cancel button.
                    @Override
                    public void handle(KeyEvent event) {
                        if (event.getCode() == KeyCode.TAB) {
                            if (event.isShiftDown()) {
                                mPayRecalc.requestFocus();
                                event.consume();
                            } else {
                                mCancelButton.requestFocus();
                                event.consume();
                            }
                        }
                    }
                });

            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId() + estimateId);

            // 日付フォーマットを画面用に再設定
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("EstimateRegist_DateFormat"), KikiApplication.Message.getLocale());
            // These formats come from message resources and are used for report output. The
            // display date pattern here uses a different key from Common_Date_Format, which
            // convertStringToDate and getTaxDate parse with.
            mDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
            mCountFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));
            mTotalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_TotalFormat"));

            // 情報の取得
            try {
                // オンライン時のみ実行
                if (!KikiApplication.isOfflineMode()) {
                    // The load order matters. The PCS refresh writes the animal and estimate
                    // locally before getInfoBean reads them. initTaxComponent and
                    // initDetailTableView need the mEstimateBean that getInfoBean builds.
                    // getMasterBean needs the estimate date, and setInsuranceInfo and setTotalCalc
                    // need the mTaxBean it loads. setMedicalSubjectList must fill mEntryList
                    // before the entry table is first searched.
                    updatePCStoDB();
                }

                // 情報の取得
                getInfoBean();

                // 消費税リスト初期化
                this.initTaxComponent();

                // 明細テーブル初期化
                initDetailTableView();

                // マスタ情報取得
                getMasterBean();

                // 見積基本情報の設定
                setBaseInfo();

                // 見積情報の設定
                setEstimateInfo();

                // 保険情報の設定
                setInsuranceInfo();

                // 診療科の取得
                setMedicalSubjectList();

                // 明細の設定
                setEstimateDetailList();

                // ボタン活性化
                setButtonEnable();

                // ボタン表示
                setButtonVisible();

                // 集計
                setTotalCalc();

                // 交付者のコンボボックス設定
                setPublisherComboBox();

                // 飼主割引率の変更イベント
                mTreatmentInfoKeeperDiscount.textProperty().addListener(new ChangeListener<String>() {
                    // Enables the reflect button only while the keeper discount field has text.
                    // The listener is added after setEstimateInfo and setTotalCalc have already
                    // filled the field, hence the explicit call after it.
                    @Override
                    public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                        setDiscountReflectButtonEnable();
                    }
                });

                // 飼主割引再計算ボタン初期状態設定
                setDiscountReflectButtonEnable();

                // コンポーネントイベント設定
                setComponentEvent();

                // 保険適用・非適用の選択
                if (mDispKind != DispKind.DISP_KIND_NEW && mDispKind != DispKind.DISP_KIND_DUPLICATE) {
                    //保険対象の場合
                    if (isInsuranceEnable()) {
                        // Only UPDATE reaches this branch, and only for an insurance-enabled
                        // estimate. Coverage 1 restores the apply radio button and the required
                        // mark; any other value selects the non-apply button.
                        if (mEstimateBean.getCoverage() == 1) {
                            // 保険適用ラジオボタンを選択状態にして、レセ番系のラベルを必須にする。
                            mInsuranceTreatmentApply.selectedProperty().set(true);
                            setTreatmentInfoRequired();
                        } else {
                            // 保険非適用ラジオボタンを選択状態にする
                            mInsuranceTreatmentDisapply.selectedProperty().set(true);
                        }
                    }
                } else {
                    // 新規・複写の場合
                    // 保険申請選択を表示する
                    showDialogInsuranceApplySelect();
                }

                // 項目リストテーブル初期化
                initMedicalServiceItemTableView();

                // 項目リストの登録
                setMedicalServiceItemTableView();
            } catch (Exception e) {
                // Every load failure ends here. The error dialog's OK button returns to the
                // previous screen. The early return also skips reading list_item_max, so
                // mListItemMax stays 200.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                showErrorDialog("Error_FailDispScreen");
                return;
            }

            // 設定ファイルから上限値情報取得
            try {
                // Example: list_item_max "150" gives 150; a missing key gives 200; "abc" throws
                // NumberFormatException and also gives 200. This runs after the first
                // setButtonEnable call, so that call compared against the initial 200.
                String value = ConfigurationAccess.getConfig("list_item_max");
                if (value != null) {
                    mListItemMax = Integer.parseInt(value);
                } else {
                    mListItemMax = 200;
                }
            } catch (NumberFormatException ne) {
                mListItemMax = 200;
            }
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } finally {
            LogUtil.getInstance().AppLog
                    .info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 遷移元画面に戻る
     *
     */
    private void showPrevView(){
        // Uses the history previous id, whereas returnPrevDisplay reads getPrevDispId. 108 reopens
        // animal info, 117 reopens the estimate list (called with no argument, where
        // returnPrevDisplay passes true), and anything else opens the main menu.
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();
        switch (preDispId) {
        case 108 : {
            AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
            animalInfoReferView.showAnimalInfoRefer(true);
            break;
        }
        case 117 : {
            EstimateDetailListView estimateDetailListView = new EstimateDetailListView();
            estimateDetailListView.showEstimateDetailList();
            break;
        }
        default :
            MainMenuView view = new MainMenuView();
            view.showMainMenu();
        }
    }

    /**
     * 画面入力値の深いバリデーション
     */
    private void validate() {

        // 保持のエラーを移さない
        setErrorMsg(new ArrayList<>());

        // 見積情報のバリデーション
        validateEstimateInfo(true);

        // 割引のバリデーション
        validateEstimateDiscount();

        // 保険の入院のバリデーション
        validateInsuranceInfo();

        // 明細のバリデーション
        validateEstimateDetailList(true);

        // 明細重複のバリデーション
        validateRvOverlapMedicalDetailList();
    }

    /**
     * 画面入力値の深いバリデーション
     */
    private ArrayList<String> validateWithoutCalcUnnecessary() {

        // 保持のエラーを移さない
        setErrorMsg(new ArrayList<>());

        // 見積情報のバリデーション
        validateEstimateInfo(false);

        // 割引のバリデーション
        validateEstimateDiscount();

        // 保険の入院のバリデーション
        validateInsuranceInfo();

        // 明細のバリデーション
        validateEstimateDetailList(false);

        // Returns the messages from the lighter check used before table actions. The date is
        // checked only when filled, name and message are skipped, rows skip their item-number and
        // name checks, and RV duplicates are not examined.
        return getErrorMsg();
    }

    /**
     * 割引関係のチェック
     *
     * @return エラーメッセージ
     */
    private ArrayList<String> validateDiscount() {

        // 保持のエラーを移さない
        setErrorMsg(new ArrayList<>());

        // 割引部分バリデーション
        validateEstimateDiscount();

        // Clears earlier messages first, so the returned list holds only discount errors.
        // onClickDiscountReflectButton relies on this after its own lighter check has run.
        return getErrorMsg();
    }

    /**
     * 見積情報のバリデーション
     *
     * @param checkFlag フラグ
     */
    private void validateEstimateInfo(boolean checkFlag) {
        // true (save and print) validates date, name and message through their @Validate
        // annotations. false checks only a non-empty date, so a blank date does not block adding
        // or deleting rows.
        if (checkFlag) {
            // バリデートメソッドを呼び出す。
            validate(mEstimateDate);
            validate(mEstimateName);
            validate(mMessage);
        } else {
            if (mEstimateDate.getText().length() > 0) {
                // バリデートメソッドを呼び出す。
                validate(mEstimateDate);
            }
        }
    }

    /**
     * 割引関係のチェック関係をまとめて実行する。
     *
     */
    private void validateEstimateDiscount() {
        // 飼主割引率のバリデーションを行う
        checkTreatmentInfoKeeperDiscount();

        // その他割引のバリデーションを行う
        checkTreatmentInfoOtherDiscount();
    }

    /**
     * 飼主割引率のバリデーションを行う
     *
     */
    private void checkTreatmentInfoKeeperDiscount() {

        // An empty field means no keeper discount. Otherwise the text must match
        // Keeper_Discount_Input_Format and parse into 0 to 100. Example: "105" fails the range and
        // "1a" fails the format; both add the same range message.
        if (mTreatmentInfoKeeperDiscount.getText() != null && mTreatmentInfoKeeperDiscount.getText().length() > 0) {

            // 形式チェック
            if (getValidator().validate(mTreatmentInfoKeeperDiscount.getText(), "Keeper_Discount_Input_Format")) {

                // 数値取得
                float fPerNum = CommonUtil.parsePercentNumber(mTreatmentInfoKeeperDiscount.getText());
                if (0.0F > fPerNum || 100.0F < fPerNum) {

                    // エラーを追加
                    addErrValidateMsg("MedicalDetailReceipt_KeeperDiscountRangeError");
                }
            } else {

                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_KeeperDiscountRangeError");
            }
        }
    }

    /**
     * その他割引のバリデーションを行う
     *
     */
    private void checkTreatmentInfoOtherDiscount() {
        // Empty means no reduction. Otherwise the format check comes first, then the amount must
        // lie within ±99,999,999. A format failure adds the same message as an out-of-range value.
        if (mTreatmentInfoOtherDiscount.getText() != null && mTreatmentInfoOtherDiscount.getText().length() > 0) {

            // 形式チェック
            if (getValidator().validate(mTreatmentInfoOtherDiscount.getText(), "Other_Discount_Input_Format")) {

                // 数値取得
                int iAmoNum = CommonUtil.parseAmountNumber(mTreatmentInfoOtherDiscount.getText());

                if (-99999999 > iAmoNum || 99999999 < iAmoNum) {

                    // エラーを追加
                    addErrValidateMsg("MedicalDetailReceipt_NotDiscountRangeError");
                }
            } else {

                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_NotDiscountRangeError");
            }
        }
    }

    /**
     * 保険入院のバリデーションを行う
     *
     */
    private void validateInsuranceInfo() {
        // 入院日数のバリデーション
        validateKindHospitalizationDays();

        // Applies only when insurance is applied. At least one of the ambulant, operation or
        // hospitalization boxes must be ticked, and ambulant together with hospitalization is
        // rejected. The day check just above runs whether insurance applies or not.
        if (mInsuranceTreatmentApply.selectedProperty().getValue()) {
            // 種類通院、入院、手術のバリデーションを行う。
            if (!mInsuranceKindAmublant.selectedProperty().getValue()
                    && !mInsuranceKindOperation.selectedProperty().getValue()
                    && !mInsuranceKindHospitalization.selectedProperty().getValue()) {
                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_HospitalizationNotSelectedError");
            }
            // 通院、入院の複数選択を許可させない。
            if (mInsuranceKindAmublant.selectedProperty().getValue() && mInsuranceKindHospitalization.selectedProperty().getValue()) {
                // エラーを追加
                addErrValidateMsg("EstimateDetail_InsuranceDateMultiInputError");
            }
        }

    }

    /**
     * 入院日数のバリデーションを行う
     *
     */
    private void validateKindHospitalizationDays() {

        // Checked only while hospitalization is ticked. Empty gives the not-input message, text
        // failing Hospitalization_Input_Format gives the format message, and a count outside 1 to
        // 365 gives the range message. Example: "0" and "400" fail the range; "3" passes.
        if (mInsuranceKindHospitalization.selectedProperty().getValue()) {

            // 形式チェック
            if (mInsuranceKindHospitalizationDays.getText().length() > 0) {
                if (getValidator().validate(mInsuranceKindHospitalizationDays.getText(), "Hospitalization_Input_Format")) {

                    // 数値取得
                    int iDaysNum = Integer.parseInt(mInsuranceKindHospitalizationDays.getText());
                    if (1 > iDaysNum || 365 < iDaysNum) {
                        // エラーを追加
                        addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysRangeError");
                    }
                } else {
                    // エラーを追加
                    addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysFormatError");
                }
            } else {
                // エラーを追加
                addErrValidateMsg("MedicalDetailReceipt_HospitalizationNotInputError");
            }
        }

    }

    /**
     * 見積詳細アイテムのリストをバリデーションを行う
     *
     * @param checkFlag チェックフラグ
     */
    private void validateEstimateDetailList(boolean checkFlag) {

        // 見積詳細アイテムのリストをバリデーションを行う
        ObservableList<EstimateDetailTableViewData> dataList = FXCollections.observableArrayList();

        // 明細テーブルのリスト取得
        dataList = mDetailTable.getItems();

        // Rows are read from the table's items. After setEstimateDetailList that is the same list
        // as mEstimateDetailTableViewData, so every row the user sees is checked.
        for (int i = 0; i < dataList.size(); i++) {

            // 明細のバリデーションを行う
            validateEstimateDetailItem(dataList.get(i), checkFlag);
        }

    }

    /**
     *
     * 見積書作成明細単位のバリデーションチェック制御を行う。<br>
     *
     * @param tableData 表示対象データ
     * @param checkFlag チェック有無フラグ　有効単位にチェックする場合はtrue
     */
    private void validateEstimateDetailItem(EstimateDetailTableViewData tableData, boolean checkFlag) {

        // 明細項目チェック
        if (checkFlag) {
        //表示対象データ項目
        EstimateDetailBean dataDto = tableData.estimateDetailListProperty().getValue();

          //Null or 空白
          if (CommonUtil.strIsEmpty(dataDto.getItemNo()) ||
              CommonUtil.strIsEmpty(dataDto.getMedicalItemId()) ||
              (dataDto.getMedicalItemId().equals(String.valueOf(-1)))) {
              // A row needs an item number and a medical item id other than "-1". This catches
              // rows whose source left these blank or set to -1.
              addErrValidateMsg("MedicalDetailReceipt_ItemNoNotInputError");
          }

          //項目名が未入力 or 最大値を超えている場合はエラーとする
          if (tableData.estimateDetailItemTextProperty().getValue() != null &&
              tableData.estimateDetailItemTextProperty().getValue().getValue().toString().length() > 0) {
              // 診療項目
              validateItem(tableData.estimateDetailItemTextProperty().getValue().getValue().toString(),
                      "Estimate_Treatment_Name_Max_Length",
                      "MedicalDetailReceipt_TreatmentNameInputOverError");
          } else {
             // 未入力はエラー
             addErrValidateMsg("MedicalDetailReceipt_TreatmentNameNotInputError");
          }
        }
        // 単価（入力した文字列はそのまま保持）
        String strDataPrice = tableData.priceTextProperty().getValue().getValue().toString();
        // Price, count and discount are checked even when checkFlag is false. Recalculation parses
        // these three texts and throws on unparseable input.
        checkPrice(strDataPrice);

        // 数量・個数（入力した文字列はそのまま保持）
        String strDataCnt = tableData.countTextProperty().getValue().getValue().toString();
        checkCount(strDataCnt);

        //割引（入力した文字列はそのまま保持）
        String strDiscNum = tableData.discountTextProperty().getValue().getValue().toString();
        checkDiscount(strDiscNum);
    }

    /**
    *
    * 対象項目の単価をチェックする。<br>
    *
    * @param data 入力項目値
    */
    private void checkPrice(String data) {

        // An empty price is an error. Otherwise the format is checked first, then the range of
        // ±99,999,999 after CommonUtil.parseAmountNumber. Format and range failures share one
        // message.
        if (data != null && data.length() > 0) {
            if (getValidator().validate(data, "Estimate_Price_Input_Format")) {
                // 範囲チェック
                int iPriceNum = CommonUtil.parseAmountNumber(data);

                if ( -99999999 > iPriceNum ||
                        99999999 < iPriceNum ) {
                    addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
                }
            } else {
               // 形式が異なる場合はエラー
               addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
            }
        } else {
            // 未入力はエラー
            addErrValidateMsg("MedicalDetailReceipt_UnitPriceNotInputError");
        }
    }

    /**
     *
     * 対象項目の個数をチェックする。<br>
     *
     * @param data 入力項目値
     */
    private void checkCount(String data) {

         // Count goes through the format check, then parseCountNumber; a null result counts as a
         // range error. The bounds are ValidatorDefineConst.MIN_ESTIMATE_COUNT_NUM and
         // MAX_ESTIMATE_COUNT_NUM, compared with compareTo so 1.50 and 1.5 are treated alike.
         if (data != null && data.length() > 0) {
            if (getValidator().validate(data, "Estimate_Count_Input_Format")) {
                // 範囲チェック
                BigDecimal fCntNum =  CommonUtil.parseCountNumber(data);

                if (fCntNum != null) {
                    if ( ValidatorDefineConst.MIN_ESTIMATE_COUNT_NUM.compareTo(fCntNum) > 0 ||
                            ValidatorDefineConst.MAX_ESTIMATE_COUNT_NUM.compareTo(fCntNum) < 0 ) {
                        addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
                    }
                } else {
                    // パースエラー
                     addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
                }
            } else {
               // 形式が異なる場合はエラー
               addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
            }
        } else {
            // 未入力はエラー
            addErrValidateMsg("MedicalDetailReceipt_QuantityNotInputError");
        }
    }

    /**
     *
     * 対象項目の割引をチェックする。<br>
     *
     * @param data 入力項目値
     */
    private void checkDiscount(String data) {

        // Unlike price and count, an empty row discount is allowed and is later stored as 0. A
        // filled one must match the format and lie in 0 to 100.
        if (data != null && data.length() > 0) {
            if (getValidator().validate(data, "Estimate_Discoun_Input_Format")) {
                float fCntNum =  CommonUtil.parsePercentNumber(data);

                if (0 > fCntNum ||
                    100 < fCntNum) {
                    addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
                }
            } else {
                // 形式が異なる場合はエラー
                addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
            }
        }
    }

    /**
     * 再計算ボタンを再計算を促す色に変更する。<br>
     */
    private void setPayRecalButtonColor() {
      // Marks the shown totals as stale. The style class may be added several times;
      // recalculateExec removes every copy with removeAll once the totals are redrawn.
      mPayRecalc.getStyleClass().add("recalc");
    }

    /**
     * String型を日時型に変換する。<br>
     *
     * @param dateStr 日時String
     * @return Date
     */
    private Date convertStringToDate(String dateStr) {
        // Parses with the Common_Date_Format pattern, the same one getTaxDate and
        // setMedicalServiceItemlList use, not the display pattern set in initialize.
        return CommonUtil.ConvertStringToDate(KikiApplication.Message
                .getMessage("Common_Date_Format"), dateStr);

    }

    /**
     * 見積情報Beanに入力値をセットする。<br>
     * 
     * @throws ParseException
     *             コンバート例外
     */
    private void setBeanForInputDataEstimate() throws ParseException {
        // Copies the header inputs into mEstimateBean before calculation. The doctor id is read
        // from mCurrentDoctorList at the combo's selected index, so index 0 yields the placeholder
        // id "0". mIssuer must have a value here.
        mEstimateBean.setAnimalId(mAnimalBean.getId());
        mEstimateBean.setCurrentDoctorId(
                mCurrentDoctorList.get(mCurrentDoctorBox.getSelectionModel().getSelectedIndex())[0]);
        // 見積日付
        if (mEstimateDate.getText() != null && mEstimateDate.getText().length() > 0) {
            // An empty date keeps whatever date the bean already had. Only the full validate used
            // by save and print makes the field required.
            mEstimateBean.setEstimateDate(convertStringToDate(mEstimateDate.getText()));
        }
        // 診療情報 飼い主割引率
        BigDecimal keeperDiscount = BigDecimal.valueOf(0);
        // The keeper rate is parsed from the raw text with new BigDecimal, so "10" becomes 10. The
        // reduction below goes through parseAmountNumber instead, matching how it is validated.
        if (!"".equals(mTreatmentInfoKeeperDiscount.getText())) {
            keeperDiscount = new BigDecimal(mTreatmentInfoKeeperDiscount.getText());
        }
        mEstimateBean.setKeeperDiscount(keeperDiscount);
        // 診療情報 その他割引額
        BigDecimal reduction = BigDecimal.valueOf(0);
        if (!"".equals(mTreatmentInfoOtherDiscount.getText())) {
            int iOtherDiscount = CommonUtil.parseAmountNumber(mTreatmentInfoOtherDiscount.getText());
            reduction = new BigDecimal(iOtherDiscount);
        }
        mEstimateBean.setReduction(reduction);
        // 支払情報 割引合計
        mDisCount = mEstimateBean.getReduction();
        mEstimateBean.setDiscountAmount(mDisCount);
        // 見積名
        mEstimateBean.setEstimateName(mEstimateName.getText());
        // メッセージ
        mEstimateBean.setMessage(mMessage.getText());
        // 発行者ID
        mEstimateBean.setIssuerId(mIssuer.getValue().getStaffBean().getId());
        // RV有効フラグの設定
        setRvEnableFlag();
        // 見積保険情報をbeanに設定。
        setBeanForInputDataEstimateInsurance();
    }

    /**
     * 画面入力値を見積情報Beanの保険項目にセットする。<br> 
     */
    private void setBeanForInputDataEstimateInsurance() throws ParseException {
        // Default-locale parse of the day count. For "12" the stay count is 12. An empty text with
        // hospitalization ticked throws ParseException to the caller.
        NumberFormat numfmt = NumberFormat.getNumberInstance(); //数値保存用

        //保険治療適用チェック
        if (mInsuranceTreatmentApply.selectedProperty().getValue()) { //チェック有り
            // Flags are stored as the integers 1 and 0, the values setInsuranceInfo compares
            // against when reading them back.
            mEstimateBean.setCoverage(1);    //保険治療ON
        } else {
            mEstimateBean.setCoverage(0);    //保険治療OFF
        }
        //補償対象-往診・通院診療
        if (mInsuranceKindAmublant.isSelected()) {
            mEstimateBean.setVisit(1);
        } else {
            mEstimateBean.setVisit(0);
        }
        //補償対象-手術
        if (mInsuranceKindOperation.isSelected()) {
            mEstimateBean.setOperation(1);
        } else {
            mEstimateBean.setOperation(0);
        }

        //補償対象-入院診療
        if (mInsuranceKindHospitalization.isSelected()) {
            mEstimateBean.setStay(1);
            int stayCount = numfmt.parse(mInsuranceKindHospitalizationDays.getText()).intValue();
            mEstimateBean.setStayCount(stayCount);
        } else {
            mEstimateBean.setStay(0);
            mEstimateBean.setStayCount(0);
        }
    }

    /**
     * 見積明細Beanに画面入力値をセットする。<br>
     * 
     * @throws ParseException
     *             コンバート例外
     */
    private void setBeanForInputDataEstimateDetail() throws ParseException {
        // Rebuilds mEstimateDetailList in table order. Each row's edited texts are written back
        // into that row's own EstimateDetailBean rather than a copy, so the table wrappers and the
        // list share the same bean objects.
        NumberFormat numfmt = NumberFormat.getNumberInstance(); //数値保存用
        //全明細を見積明細ビーンにセットしなおし
        mEstimateDetailList.clear();
        //表示順序の番号
        int orderByIndex = 0;

        // Iterating the backing list means the current row order, including drag reordering,
        // becomes displayOrder 0, 1, 2 and so on.
        for (EstimateDetailTableViewData data: mEstimateDetailTableViewData) {
            //元の見積明細Bean
            EstimateDetailBean edb = data.estimateDetailListProperty().get();
            //項目名
            edb.setItem((String) data.estimateDetailItemTextProperty().get().getValue());
            //保険対象
            edb.setTarget((Integer) data.insuranceTargetCheckProperty().get().getValue());
            //課税対象
            edb.setTaxable((Integer) data.taxableCheckProperty().get().getValue());
            //単価
            BigDecimal price = new BigDecimal(numfmt.parse((String) data.priceTextProperty().get().getValue()).intValue());
            // intValue drops any fraction the parse returns, so a parsed 1200.7 is stored as 1200.
            edb.setPrice(price);
            //数量
            BigDecimal count = CommonUtil.parseCountNumber((String) data.countTextProperty().get().getValue()).setScale(2, BigDecimal.ROUND_DOWN);
            // Count is truncated to two decimals: "1.239" becomes 1.23.
            edb.setCount(count);

            //割引
            String discountStr =  (String) data.discountTextProperty().get().getValue();
            BigDecimal discount = BigDecimal.valueOf(0);
            // An empty discount becomes 0. Otherwise the raw text goes to new BigDecimal, so "10"
            // is stored as 10.
            if (!"".equals(discountStr)) {
                discount = new BigDecimal(discountStr); 
            }
            edb.setDiscount(discount);

            //表示順序
            edb.setDisplayOrder(orderByIndex);
            //全明細Beanに追加
            mEstimateDetailList.add(edb);

            //１明細分ループカウンタインクリメント
            orderByIndex++;
        }
    }

    /**
     * 合計情報を更新する。<br>
     */
    private void setTotalCalc() {
        // Pushes the calculated bean values into the labels. The keeper rate and reduction fields
        // are overwritten only when non-zero, so a zero result leaves the field's text as it was.
        DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));

        // 飼い主割引率
        if (mEstimateBean.getKeeperDiscount().compareTo(BigDecimal.valueOf(0)) != 0) {
            mTreatmentInfoKeeperDiscount.setText(formatDiscount.format(mEstimateBean.getKeeperDiscount()));
        }
    
        // その他割引
        if (mEstimateBean.getReduction().compareTo(BigDecimal.valueOf(0)) != 0) {
            // Grouping commas from the pattern are stripped so the field stays a plain number. If
            // the pattern groups thousands, 1,500 is shown as 1500.
            mTreatmentInfoOtherDiscount.setText(formatter.format(mEstimateBean.getReduction()).replaceAll(",", ""));
        }
    
        // 補償割合
        mInsuranceCoverageRatio.setText(CommonCalculation.calculationIncludingTaxInsurance(mEstimateBean.getRatio(),
                new BigDecimal(mTaxBean.getLabel())).setScale(1, BigDecimal.ROUND_DOWN).toString());
    
        // 割引合計
        mDisCount = mEstimateBean.getReduction();
        String disCount = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mDisCount);
        mPayDiscount.setText(disCount);
        CommonUtil.setToolTip(mPayDiscount, disCount);
    
        // 合計
        BigDecimal decimalBuf = mEstimateBean.getSubtotal();
        // With tax-included setting 1, the tax label is hidden by initTaxComponent and the total
        // shows subtotal plus tax: a subtotal of 1000 with tax 100 shows 1100. With 0, the total
        // shows 1000 and the tax 100 appears separately.
        if (mEstimateBean.getTaxIncluded() == 1) {
            decimalBuf = decimalBuf.add(mEstimateBean.getTax());
        }
        String subTotal = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(decimalBuf);
        mPayTotal.setText(subTotal);
        CommonUtil.setToolTip(mPayTotal, subTotal);
    
        // 消費税
        if (mEstimateBean.getTaxIncluded() == 0) {
            String tax = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mEstimateBean.getTax());
            mPayTax.setText(tax);
            CommonUtil.setToolTip(mPayTax, tax);
        }
    
        // 補償額
        String insuranceAmount = KikiApplication.Message.getMessage("Common_AmountUnit") +
                formatter.format(mEstimateBean.getInsuranceAmount());
        mPayObligationFees.setText(insuranceAmount);
        CommonUtil.setToolTip(mPayObligationFees, insuranceAmount);
    
        // お見積金額
        String estimateAmount = KikiApplication.Message.getMessage("Common_AmountUnit") +
                formatter.format(mEstimateBean.getEstimateAmount());
        mPayFees.setText(estimateAmount);
        CommonUtil.setToolTip(mPayFees, estimateAmount);
    }

    /**
     * 見積情報明細をセットする。<br>
     */
    private void setEstimateList() {
        //毎回テーブルをリフレッシュする
        mDetailTable.getItems().clear();

        // The table's items list is mEstimateDetailTableViewData itself once setItems has run. The
        // clear above therefore empties the backing list, and rows are rebuilt from
        // mEstimateDetailList as new EstimateDetailTableViewData wrappers.
        for (EstimateDetailBean data : mEstimateDetailList) {
            EstimateDetailTableViewData rl = new EstimateDetailTableViewData(data);
            mEstimateDetailTableViewData.add(rl);
        }
        mDetailTable.setItems(mEstimateDetailTableViewData);

        //テーブルの列表示をリフレッシュする
        refreshtEstimateList();
    }


    /** 
     * 入院補償日数項目をセットする。<br>
     * 
     * @param mInsuranceKindHospitalizationDays 入院補償日数
     */
    private void setStayCountValueToComponent(TextField mInsuranceKindHospitalizationDays) {
        // Stay 0 shows an empty, disabled day field. A positive stay shows the stored count and
        // enables editing. Example: stay 1 with count 4 shows "4".
        String strCnt = mEstimateBean.getStay() > 0
                ? String.valueOf(mEstimateBean.getStayCount())
                : "";
        // 入院補償する場合のみ表示
        if (mEstimateBean.getStay() > 0) {
            mInsuranceKindHospitalizationDays.setText(strCnt);
            mInsuranceKindHospitalizationDays.setDisable(false);
        } else {
            // 入院補償しない場合は非活性化
            mInsuranceKindHospitalizationDays.setText(strCnt);
            mInsuranceKindHospitalizationDays.setDisable(true);
        }
    }

    /**
     * REQUIREDラベルの表示。<br>
     */
    private void setTreatmentInfoRequired() {
        // The required mark follows the apply radio button. The dialog choices, the
        // apply/non-apply handlers and the radio focus listeners all call this after changing the
        // selection.
        mTreatmentInfoRequired.setVisible(isDiagnosisFirstRequired());
    }

    /**
     * 診断の必須。<br>
     * 
     * @return 保険治療適用の場合true
     */
    private boolean isDiagnosisFirstRequired() {
        boolean isRequired = false;
        if (mInsuranceTreatmentApply.selectedProperty().getValue()) {
            isRequired = true;
        }
        return isRequired;
    }

    /**
     * 明細テーブルの列表示を更新する。<br>
     */
    private void refreshtEstimateList() {
        // Every column is hidden and then shown again so the table lays its cells out afresh after
        // their values changed. The insurance-target column is reshown only for insurance-enabled
        // estimates.
        mDetailTableNoLabel.setVisible(false);
        mDetailTableItemLabel.setVisible(false);
        mDetailTableSectionLabel.setVisible(false);
        mDetailTableInsuranceTargetLabel.setVisible(false);
        mDetailTableTaxableLabel.setVisible(false);
        mDetailTablePriceLabel.setVisible(false);
        mDetailTableCountLabel.setVisible(false);
        mDetailTableTotalLabel.setVisible(false);
        mDetailTableDiscountLabel.setVisible(false);
        mDetailTableDiscountTotalLabel.setVisible(false);

        mDetailTableNoLabel.setVisible(true);
        mDetailTableItemLabel.setVisible(true);
        mDetailTableSectionLabel.setVisible(true);
        if (isInsuranceEnable()) {
            mDetailTableInsuranceTargetLabel.setVisible(true);
        }
        mDetailTableTaxableLabel.setVisible(true);
        mDetailTablePriceLabel.setVisible(true);
        mDetailTableCountLabel.setVisible(true);
        mDetailTableTotalLabel.setVisible(true);
        mDetailTableDiscountLabel.setVisible(true);
        mDetailTableDiscountTotalLabel.setVisible(true);

        // 行削除ボタンを無効化
        mLineDelete.setDisable(true);
    }

    /**
     * 見積書作成確認ダイアログを表示する.
     */
    private void showConfirmDialog() {

        // Uses a fresh stage per save. Both the OK button and closing the dialog window lead to
        // returnPrevDisplay, so the user leaves this screen after a successful save.
        Stage dialogStage = new Stage();

        // 閉じるボタン押下時
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogAction(dialogStage);
            }
        };

        // ダイアログ.閉じる
        EventHandler<WindowEvent> closeaction = new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent e) {
                    dialogAction(dialogStage);
                }
            };

        // Printing clears mShowDialog before saving. The save then navigates back at once without
        // the completion message, and printing continues in onClickPrintButton.
        if (mShowDialog) {
            String estimateNo = mEstimateBean.getEstimateNo();
            //確認ダイアログを表示
            confirmDialog("mainStage", dialogStage,
                    String.format(KikiApplication.Message.getMessage("EstimateRegistConfirm_Complete"), estimateNo),
                    action, closeaction, true);

        } else {
            // ダイアログを表示しない場合は即画面遷移する.
            returnPrevDisplay();
        }
    }

    /**
     * ダイアログを閉じて遷移元画面に戻る。
     *
     * @param dialogStage ダイアログ表示するステージ
     */
    private void dialogAction(Stage dialogStage) {
        // ダイアログを閉じる
        dialogStage.close();

        // 画面遷移
        returnPrevDisplay();
    }

    /**
     * 画面共有情報の遷移元画面情報保持領域から遷移元画面に戻る。
     */
    private void returnPrevDisplay() {

        // Reads the previous-screen id, not the history id used by showPrevView. 117 reopens the
        // estimate list passing true, 108 reopens animal info, and anything else opens the main
        // menu.
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

        switch (preDispId) {
            // 動物情報参照画面に戻る
            case 108:
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            // 見積書一覧画面に戻る
            case 117:
                EstimateDetailListView estimateDetailListView = new EstimateDetailListView();
                estimateDetailListView.showEstimateDetailList(true);
                break;

             // メイン画面に戻る
            default:
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                break;
        }
    }

    /**
     * 画面タイトルを設定する。
     */
    private void initView() {
            // Only UPDATE mode gets the modify title; NEW and DUPLICATE share the registration
            // title.
            if (mDispKind == DispKind.DISP_KIND_UPDATE) {
                mTitle.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_Title_Modify"));
            } else {
                mTitle.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_Title_Regist"));
            }
      }

/**
* 画面部品に変更イベントを付加する.
* <br>
*/

    private void setComponentEvent() {
    //その他割引
    mTreatmentInfoOtherDiscount.textProperty().addListener(new ChangeListener<String>() {
          // Typing in the reduction or hospital-day fields only marks the recalculate button.
          // Totals change only when recalculation runs.
          @Override
          public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
              setPayRecalButtonColor();
          }
    });

    //入院診療_補償日数
    mInsuranceKindHospitalizationDays.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
            setPayRecalButtonColor();
          }
    });
  }

	/**
    *
    * 消費税設定に応じてレイアウトを設定する(ラベル・請求額)
    *
    */
	private void initTaxComponent(){
		// Setting 1 hides the tax label and amount and relabels the subtotal as the payment total,
		// which matches setTotalCalc folding tax into that total. Any other value shows tax
		// separately.
		if(mEstimateBean.getTaxIncluded() == 1) {
			//消費税を表示しない場合
			mPayTaxLabel.setVisible(false);
			mPayTax.setVisible(false);
			mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotalAmount"));
		} else {
			//消費税を表示する場合
			mPayTaxLabel.setVisible(true);
			mPayTax.setVisible(true);
			//小計
			mSubtotalLabel.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_PayTotal"));
		}
	}

	/*
	 * 保険適用選択ダイアログを表示する。
	 */
	private void showDialogInsuranceApplySelect(){
		// Uses the animal's own status and pre-registration flag, not the estimate's. The prompt
		// therefore appears for a NEW or DUPLICATE estimate whenever the animal has usable
		// insurance.
		if (isAnimalInsuranceEnable()) {
			//利用可能な保険がある場合に限り、
			//保険適用確認ダイアログを表示する。
			showDialogInsuranceCoverage();
		}
	}

	/*
	 * 保険適用確認ダイアログを表示する。
	 */
	private void showDialogInsuranceCoverage(){
		// Both buttons close the dialog, select one radio button and refresh the required mark to
		// match that choice.
		Stage dialogStage = new Stage();

		// 「保険適用」ボタンの処理
		EventHandler<ActionEvent> actionLeftButton = null;
		// 「保険適用しない」ボタンの処理
		EventHandler<ActionEvent> actionRightButton = null;

		actionLeftButton = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ダイアログを閉じる。
				dialogStage.close();
				// ラジオボタンの保険適用を選択する。
				mInsuranceTreatmentApply.selectedProperty().set(true);
				// レイアウトに設定する。
				setTreatmentInfoRequired();
			}
		};

		actionRightButton = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ダイアログを閉じる。
				dialogStage.close();
				// ラジオボタンの保険適用しないを選択する。
				mInsuranceTreatmentDisapply.selectedProperty().set(true);
				// レイアウトに設定する。
				setTreatmentInfoRequired();
			}
		};

		DialogManager.selectDialog("mainStage", dialogStage,
				KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatment"),  // 確認メッセージ
				KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),  // 左ボタンの文言
				KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"), // 右ボタンの文言
				actionLeftButton,
				actionRightButton);
	}

	
        /**
         * Refreshes local data from PCS before loading: the animal record first, then the estimate
         * in UPDATE and DUPLICATE modes. Each update commits on its own. A failure rolls back,
         * logs any rollback error and rethrows to initialize.
         */
        private void updatePCStoDB() throws Exception {
		AnimalModel animalModel = new AnimalModel();

        // 対象動物の対象契約番号を取得
        String targetContractNo = animalModel.getTargetContractNoById(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(), true);

        JSONObject jsonAnimal = animalModel.getPcs(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(),targetContractNo);
        // Adds the contract number looked up above to the fetched JSON before the local update
        // receives it.
        jsonAnimal.put("targetContractNo", targetContractNo);
		try {
            animalModel.update(jsonAnimal);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
		}
		if(mDispKind == DispKind.DISP_KIND_UPDATE || mDispKind == DispKind.DISP_KIND_DUPLICATE){
			EstimateModel estimateModel = new EstimateModel();
			JSONObject jsonEstimate = estimateModel.getPcs(KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId());
			if(mDispKind == DispKind.DISP_KIND_UPDATE){
				// Only UPDATE keeps the fetched __metadata as mEtag. It is later sent with PCS
				// updates and deletes, whose 412 response is handled as a concurrent-edit
				// conflict.
				mEtag = (String) jsonEstimate.get("__metadata");
			}
			try {
				estimateModel.update(jsonEstimate);
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch (Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				throw e;
			}
		}
	}

	/**
	 * 保険試算情報を取得
	 * @throws Exception
	 */
	private void getInfoBean() throws Exception{
			// 動物情報取得
			AnimalModel animalModel = new AnimalModel();
			// 動物情報Bean取得
			mAnimalBean = animalModel.getAnimalInfo(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
			// 飼い主の情報 Modelを生成
			KeeperModel keeperModel = new KeeperModel();
			// 飼い主の情報を取得
			mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());

		// CashPayment Model生成
		CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
		// Fixed cash-payment item ids. The two beans and their medical service items are the RV1
		// and RV2 defaults used by setRvInfo and setRvEnableFlag.
		mCashPaymentBean1 = cashPaymentModel.getCashPaymentByItemId(12990001);
		mCashPaymentBean2 = cashPaymentModel.getCashPaymentByItemId(12990002);
		//動物用保険医療項目の取得
		mMedicalServiceItemBean1 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean1.getMedicalServiceItemNo());
		//人間用保険医療項目の取得
		mMedicalServiceItemBean2 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean2.getMedicalServiceItemNo());

		//　保険試算　Model生成
		EstimateModel estimateModel = new EstimateModel();
		// 保険試算情報
		mEstimateBean = new EstimateBean();
		// リスト　
		mEstimateDetailList = new ArrayList<EstimateDetailBean>();
		// 削除リスト　
		mEstimateDetailDeleteList = new ArrayList<EstimateDetailBean>();

		// Screen id 112 seeds the new bean with the account tax and invoice settings. In UPDATE
		// mode the bean is replaced below by the stored estimate; DUPLICATE re-applies these
		// settings to another fresh bean.
		if (mDispId == 112) {
			//アカウント設定情報モデル生成
			AccountSettingModel accountSettingModel = new AccountSettingModel();
			//アカウント設定情報取得
			AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
			// 外税・課税設定を反映
			mEstimateBean.setTaxIncluded(accountSettingBean.getAccountSettingTax());
			//請求書発行項目を反映
			mEstimateBean.setInvoiceFlag(accountSettingBean.getInvoiceFlag());
		}
		//　更新・複写
		if (mDispKind == DispKind.DISP_KIND_UPDATE || mDispKind == DispKind.DISP_KIND_DUPLICATE) {
				// UPDATE and DUPLICATE both load the stored header and its rows. The rows are then
				// split by their delete flag, and only active rows are shown.
				String id = KikiApplication.LoginUser.getShiftDisplayBean().getEstimateId();
				//保険試算を取得
				mEstimateBean = estimateModel.getEstimateData(id);
				// 保険試算明細を取得
				ArrayList<EstimateDetailBean> estimateDetailList = estimateModel.getEstimateDetailList(mEstimateBean.getId());
				// An estimate without any detail row counts as a load failure. The KikiException
				// reaches initialize's catch, which shows the error and leaves the screen.
				if(estimateDetailList.size() == 0) {
					throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetEstimateDetailInfo"));
				}
				// リスト
				mEstimateDetailList = new ArrayList<EstimateDetailBean>();
				// 削除リスト　
				mEstimateDetailDeleteList = new ArrayList<EstimateDetailBean>();
				// 削除フラグが０の明細のみ表示
				for(EstimateDetailBean bean : estimateDetailList) {
					// In UPDATE mode, flagged rows are kept in mEstimateDetailDeleteList so
					// updateEstimate sends them again with their delete flag. A duplicate does not
					// carry them.
					if(bean.getDeleteFlag()==0) {//削除フラグOFF
						mEstimateDetailList.add(bean);
					} else {//削除フラグON 
						if (mDispKind != DispKind.DISP_KIND_DUPLICATE) {
							// 複写時は削除リストには入れない
							// 削除対象
							mEstimateDetailDeleteList.add(bean);
						}
					}
				}
				if (mDispKind == DispKind.DISP_KIND_DUPLICATE) {
					// 明細のIDをクリア
					for(EstimateDetailBean bean : mEstimateDetailList) {
						// Empty ids make every copied row count as new, so saving the duplicate
						// registers each row.
						bean.setId("");
					}
					// At this point mEstimateBean is still the source estimate. When it is not
					// insurance-enabled but the animal has a status, each row's insurance target
					// is recomputed from its item. Status 1 or 3 reads one per-item insured flag,
					// 2 reads another, and any other status gives 0.
					if (!isInsuranceEnable() && mAnimalBean.getStatus() != 0) {
						// 保険未連携以外
						for(EstimateDetailBean bean : mEstimateDetailList) {
							int isInsured = 0;
							MedicalServiceItemBean itemBean = mMedicalServiceItemModel.getByMedicalNumber(bean.getItemNo());
							switch(mAnimalBean.getStatus()) {
							case 1:
							case 3:
								// アニコム
								isInsured = itemBean.getAnicomInsured();
								break;
							case 2:
								//アイペット
								isInsured = itemBean.getIpetInsured();
								break;
							default:
								break;
							}
							bean.setTarget(isInsured);
						}
					}
					// The duplicate keeps only the detail rows. Header fields such as name,
					// message, discounts and RV settings start from a fresh bean plus the account
					// settings.
					mEstimateBean = new EstimateBean();
					//アカウント設定情報モデル生成
					AccountSettingModel accountSettingModel = new AccountSettingModel();
					//アカウント設定情報取得
					AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
					// 外税・課税設定を反映
					mEstimateBean.setTaxIncluded(accountSettingBean.getAccountSettingTax());
					//請求書発行項目を反映
					mEstimateBean.setInvoiceFlag(accountSettingBean.getInvoiceFlag());
				}
		}

		// 新規・複写の場合
		if (mDispKind == DispKind.DISP_KIND_NEW || mDispKind == DispKind.DISP_KIND_DUPLICATE){
			//加入保険Bean・保険試算Beanに加入保険情報を設定
			if(isAnimalInsuranceEnable()){
				// NEW and DUPLICATE take the contract label, ratio and the three limit amounts
				// from the insurance master matched by the animal's commodity name, plus the
				// animal's status and policy number. Without usable insurance,
				// mInsuranceMasterBean is null.
				InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
				mInsuranceMasterBean = insuranceMasterModel.getInsuranceMasterInfo(mAnimalBean.getCommodityName());
				// 保険会社情報Masterより取得
				mEstimateBean.setContract(mInsuranceMasterBean.getLabel());
				mEstimateBean.setRatio(mInsuranceMasterBean.getInsuranceRatio());
				mEstimateBean.setVisitLimitCredit(mInsuranceMasterBean.getLimitVisitsAmount());
				mEstimateBean.setStayLimitCredit(mInsuranceMasterBean.getLimitHospitalizationAmount());
				mEstimateBean.setOperationLimitCredit(mInsuranceMasterBean.getLimitOperationAmount());
				// 保険連携状態を反映
				mEstimateBean.setInsuranceStatus(mAnimalBean.getStatus());
				mEstimateBean.setPolicyNumber(mAnimalBean.getPolicyNumber());
			} else {
				mInsuranceMasterBean = null;
			}
		}
		// Runs last so it sees the final bean. A stored estimate that already has an RV1 id keeps
		// its RV settings; otherwise both RV slots are filled from the cash-payment defaults.
		setRvInfo();

	}

	/**
	 * テーブルビューの初期化
	 */
	public void initDetailTableView() {
		// 保険対象カラム
		if (!isInsuranceEnable()) {
			// Hidden here; refreshtEstimateList reshows it only for insurance-enabled estimates.
			mDetailTableInsuranceTargetLabel.setVisible(false);
		}

		// 選択リスト
		// 複数選択に設定
		mDetailTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		//選択リストのプレースホルダー
		mDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		//選択リストの行の高さ設定
		setTableViewFixedCellSizeExpectJava8(mDetailTable, 24.0);

		// A click refreshes the selection count so the delete button follows the current
		// selection.
		mDetailTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				// 選択行数を取得
				mEstimateDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();
				// ボタン活性制御
				setButtonEnable();
			}
		});

		// 項目リスト
		mEntryTable.setRowFactory(new Callback<TableView<MedicalServiceItemListTableViewData>, TableRow<MedicalServiceItemListTableViewData>>() {
			@Override
			public TableRow<MedicalServiceItemListTableViewData> call(TableView<MedicalServiceItemListTableViewData> tableView) {
				// Each row gets a click handler. A left click on a non-empty row validates, adds
				// the last selected item to the estimate, reports RV overlap errors and then
				// recalculates. Because the handler sits on the row, one click both selects and
				// adds.
				final TableRow<MedicalServiceItemListTableViewData> row = new TableRow<>();
				row.setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent mouseEvent) {
						// 選択行数を取得
						mEstimateDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
						// ボタン活性制御
						setButtonEnable();
						//左クリックの場合
						if (mouseEvent.getButton().equals(MouseButton.PRIMARY)){
							if(mouseEvent.getSource()!=null) {
								// 空行の場合は何もしない
								if (((TableRow<MedicalServiceItemListTableViewData>) mouseEvent.getSource()).isEmpty()) {
									return;
								}
								// 入力チェック
								if(!validateEstimate()){
									return;
								}
								// 明細追加
								addMedicalItem(true);
								// addMedicalItem collects RV overlap messages instead of throwing.
								// Any message here means nothing was added.
								if(getErrorMsg().size() > 0) {
									alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
									return;
								}
								// 検証および再計算を実施
								if(!validateAndRecalculate()){
									return;
								}
							}
						}
					}
				});
				return row;
			}
		});
		// key press event handler
		mDetailTable.setOnKeyReleased(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				// ボタン活性制御
				setButtonEnable();
			}
		});

		// key press event handler
		mEntryTable.setOnKeyReleased(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {
				// 選択行数を取得
				mEstimateDetailEntrySelectCnt = mEntryTable.getSelectionModel().getSelectedItems().size();
				// ボタン活性制御
				setButtonEnable();
			}
		});
		// カラム作成
		createMedicalDetailNoColumn();
		createMedicalDetailItemColumn();
		createMedicalDetailSectionColumn();
		createInsuranceTargetColumn();
		createTaxableColumn();
		createPriceColumn();
		createCountColumn();
		createTotalColumn();
		createDiscountColumn();
		createDiscountTotalColumn();

	}
	/**
	 * 明細表示欄の項目番号カラムをテーブルに生成
	 */
	private void createMedicalDetailNoColumn(){
		// 番号
        mDetailTableNoLabel.setCellValueFactory(new PropertyValueFactory<>( "estimateDetailList"));
        // Shows the item number as a label carrying drag handlers built from this row's bean and
        // the table. Empty cells drop the graphic so a reused cell does not keep a stale label.
        mDetailTableNoLabel.setCellFactory(new Callback<TableColumn<EstimateDetailTableViewData, EstimateDetailBean>, TableCell<EstimateDetailTableViewData, EstimateDetailBean>>() {
			@Override
			public TableCell<EstimateDetailTableViewData, EstimateDetailBean> call(TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) {

				TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {
					@Override
					public void updateItem(EstimateDetailBean item, boolean empty) {
						if (item != null) {
							Label lbl = new Label(item.getItemNo());
							lbl.setMaxWidth(2000.0);
							
							// ドラッグ&ドロップで行を並べ替える
							lbl.setOnDragDetected(new DragDetectedHandler(item));
							lbl.setOnDragOver(new DragOverHandler());
							lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
							lbl.getStyleClass().add("text-16");
							setGraphic(lbl);
						}
						else{
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");

				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
		// 項目番号でソートし、同じ場合は割引反映で比較する
		mDetailTableNoLabel.setComparator(new Comparator<EstimateDetailBean>() {
			// Sorts by item number with the default-locale Collator and breaks ties by the
			// reflected discount total. Example: two rows with the same number and totals 500 and
			// 800 sort 500 first.
			@Override
			public int compare(EstimateDetailBean source, EstimateDetailBean target) {
				String src = source.getItemNo();
				String trg = target.getItemNo();
				int res = Collator.getInstance().compare(src, trg);
				if(res == 0) res = source.getReflectTotalDiscount().compareTo(target.getReflectTotalDiscount());
				return res;
			}
		});
	}

	/**
	 * 明細表示欄の項目名カラムをテーブルに生成
	 */
	private void createMedicalDetailItemColumn(){
		// 明細表示欄の項目名カラム
		mDetailTableItemLabel.setSortable(false);
        // Item names are edited in place. Edits go to the row's text property, not the bean, until
        // setBeanForInputDataEstimateDetail copies them across.
        mDetailTableItemLabel.setCellValueFactory(new PropertyValueFactory<>( "estimateDetailItemText"));
        mDetailTableItemLabel.setCellFactory(new Callback<TableColumn<EstimateDetailTableViewData, IdObjectBean>, TableCell<EstimateDetailTableViewData, IdObjectBean>>() {
			@Override
			public TableCell<EstimateDetailTableViewData, IdObjectBean> call(TableColumn<EstimateDetailTableViewData, IdObjectBean> param) {

				TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {
					@Override
					public void updateItem(IdObjectBean item, boolean empty) {
						if (item != null) {
							TextField txt = new TextField((String)item.getValue());
							// 入力内容を同じuuidの行データに反映する
							txt.textProperty().addListener(new ChangeListener<String>() {
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
									// Matches rows by the modify uuid carried in the IdObjectBean
									// rather than by cell index. On each keystroke it replaces the
									// property with a new IdObjectBean holding the typed text.
									for(int i = 0; i < mDetailTable.getItems().size(); i++) {
										if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
											IdObjectBean idObjectBean = new IdObjectBean();
											idObjectBean.setItemId(item.getUuId());
											idObjectBean.setValue(newVal);
											mDetailTable.getItems().get(i).SetEstimateDetailItemText(idObjectBean);
										}
									}
								}
							});
							txt.getStyleClass().add("text-15");
							setGraphic(txt);
						}
						else{
							setGraphic(null);
						}
					}
				};
				cell.getStyleClass().add("listitem");
				cell.getStyleClass().add("form-s");

				cell.setAlignment(Pos.CENTER_LEFT);
				return cell;
			}
		});
	}

    // private methods

    /**
     * 区列設定
     */
    private void createMedicalDetailSectionColumn() {
        mDetailTableSectionLabel.setSortable(false);
        mDetailTableSectionLabel.setCellValueFactory(new PropertyValueFactory<>("estimateDetailList"));

        // Shows the medical class label. If building the label throws, the cell is left empty
        // instead of failing the table.
        mDetailTableSectionLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) -> {
            final TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {

                @Override
                public void updateItem(final EstimateDetailBean item, final boolean empty) {
                    if (item != null) {
                        try {
                            final Label lbl = new Label(item.getMedicalClass());
                            lbl.setMaxWidth(2000.0);
                            lbl.setOnDragDetected(new DragDetectedHandler(item));
                            lbl.setOnDragOver(new DragOverHandler());
                            lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
                            lbl.getStyleClass().add("text-16");
                            setGraphic(lbl);
                        } catch (final Exception e) {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_LEFT);
            return cell;
        });
    }

    /**
     * 保険対象設定
     */
    private void createInsuranceTargetColumn() {
        mDetailTableInsuranceTargetLabel.setSortable(false);
        mDetailTableInsuranceTargetLabel.setCellValueFactory(new PropertyValueFactory<>("insuranceTargetCheck"));

        final TableColumn<EstimateDetailTableViewData, IdObjectBean> column = mDetailTableInsuranceTargetLabel;

        column.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final CheckBox check = new CheckBox();
                        // The value is an Integer flag: 1 ticks the box and anything else leaves
                        // it unticked. Toggling writes 1 or 0 back to the matching row and marks
                        // the totals stale.
                        if (((int) item.getValue()) == 1) {
                            check.setSelected(true);
                        } else {
                            check.setSelected(false);
                        }

                        check.selectedProperty().addListener(new ChangeListener<Boolean>() {

                            @Override
                            public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldVal, final Boolean newVal) {
                                for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                    if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                        final IdObjectBean idObjectBean = new IdObjectBean();
                                        idObjectBean.setItemId(item.getUuId());

                                        if (newVal) {
                                            idObjectBean.setValue(1);
                                        } else {
                                            idObjectBean.setValue(0);
                                        }
                                        mDetailTable.getItems().get(i).SetInsuranceTargetCheck(idObjectBean);
                                    }
                                }
                                setPayRecalButtonColor();
                            }
                        });
                        setGraphic(check);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 課税設定
     */
    private void createTaxableColumn() {
        mDetailTableTaxableLabel.setSortable(false);
        mDetailTableTaxableLabel.setCellValueFactory(new PropertyValueFactory<>("taxableCheck"));

        // Delegates to createTaxableCell, which builds the same checkbox pattern as the
        // insurance-target column.
        mDetailTableTaxableLabel.setCellFactory(param -> createTaxableCell(param));
    }

    /**
     * 単価設定
     */
    private void createPriceColumn() {
        mDetailTablePriceLabel.setSortable(false);
        mDetailTablePriceLabel.setCellValueFactory(new PropertyValueFactory<>("priceText"));

        mDetailTablePriceLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final HBox box = new HBox();
                        // Grouping commas are removed for editing, so "1,200" is shown as "1200".
                        String value = (String) item.getValue();
                        value = value.replaceAll(",", "");
                        final TextField txt = new TextField(value);

                        // Each keystroke replaces the row's price text and marks the totals stale.
                        // The amount is not parsed until recalculation.
                        txt.textProperty().addListener((final ObservableValue<? extends String> observable, final String oldVal, final String newVal) -> {
                            for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                    final IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);
                                    mDetailTable.getItems().get(i).setPriceText(idObjectBean);
                                }
                            }
                            setPayRecalButtonColor();
                        });

                        txt.setAlignment(Pos.CENTER_RIGHT);
                        txt.setPrefWidth(110);
                        box.getChildren().add(txt);
                        box.setAlignment(Pos.CENTER_RIGHT);
                        setGraphic(box);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * 数量設定
     */
    private void createCountColumn() {
        mDetailTableCountLabel.setSortable(false);
        mDetailTableCountLabel.setCellValueFactory(new PropertyValueFactory<>("countText"));

        final TableColumn<EstimateDetailTableViewData, IdObjectBean> column = mDetailTableCountLabel;

        column.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final HBox box = new HBox();
                        // Count text is shown as stored. The listener below writes edits back the
                        // same way as the price column.
                        final TextField txt = new TextField((String) item.getValue());

                        txt.textProperty().addListener((final ObservableValue<? extends String> observable, final String oldVal, final String newVal) -> {
                            for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                    final IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);
                                    mDetailTable.getItems().get(i).setCountText(idObjectBean);
                                }
                            }
                            setPayRecalButtonColor();
                        });

                        txt.setAlignment(Pos.CENTER_RIGHT);
                        txt.setPrefWidth(50);
                        box.getChildren().add(txt);
                        box.setAlignment(Pos.CENTER_RIGHT);
                        setGraphic(box);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * 合計設定
     */
    private void createTotalColumn() {
        mDetailTableTotalLabel.setSortable(false);
        mDetailTableTotalLabel.setCellValueFactory(new PropertyValueFactory<>("estimateDetailList"));

        mDetailTableTotalLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) -> {
            final TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {

                @Override
                public void updateItem(final EstimateDetailBean item, final boolean empty) {
                    if (item != null) {
                        // The total changes only through recalculateExec. Until then this label
                        // shows the previous result, even after price or count edits.
                        final DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_TotalFormat"));
                        final String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getTotal());
                        final Label lbl = new Label(result);
                        lbl.setMaxWidth(2000.0);
                        lbl.setAlignment(Pos.CENTER_RIGHT);
                        lbl.setOnDragDetected(new DragDetectedHandler(item));
                        lbl.setOnDragOver(new DragOverHandler());
                        lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
                        lbl.getStyleClass().add("text-16");
                        setGraphic(lbl);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * 値引(％)設定
     */
    private void createDiscountColumn() {
        mDetailTableDiscountLabel.setSortable(false);
        mDetailTableDiscountLabel.setCellValueFactory(new PropertyValueFactory<>("discountText"));

        final TableColumn<EstimateDetailTableViewData, IdObjectBean> column = mDetailTableDiscountLabel;

        column.setCellFactory((final TableColumn<EstimateDetailTableViewData, IdObjectBean> param) -> {
            final TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {

                @Override
                public void updateItem(final IdObjectBean item, final boolean empty) {
                    if (item != null) {
                        final HBox box = new HBox();
                        // Discount percent text with a fixed percent label beside it; an empty
                        // text means no row discount.
                        final TextField txt = new TextField((String) item.getValue());

                        txt.textProperty().addListener((final ObservableValue<? extends String> observable, final String oldVal, final String newVal) -> {
                            for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                                if(mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                                    final IdObjectBean idObjectBean = new IdObjectBean();
                                    idObjectBean.setItemId(item.getUuId());
                                    idObjectBean.setValue(newVal);
                                    mDetailTable.getItems().get(i).setDiscountText(idObjectBean);
                                }
                            }
                            setPayRecalButtonColor();
                        });

                        txt.setAlignment(Pos.CENTER_RIGHT);
                        txt.setPrefWidth(50);
                        final Label lbl = new Label(KikiApplication.Message.getMessage("Common_Percent"));
                        box.getChildren().add(txt);
                        box.getChildren().add(lbl);
                        box.setAlignment(Pos.CENTER_RIGHT);
                        setGraphic(box);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.getStyleClass().add("form-s");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * 値引き設定
     */
    private void createDiscountTotalColumn() {
        mDetailTableDiscountTotalLabel.setSortable(false);
        mDetailTableDiscountTotalLabel.setCellValueFactory(new PropertyValueFactory<>("estimateDetailList"));

        mDetailTableDiscountTotalLabel.setCellFactory((final TableColumn<EstimateDetailTableViewData, EstimateDetailBean> param) -> {
            final TableCell<EstimateDetailTableViewData, EstimateDetailBean> cell = new TableCell<EstimateDetailTableViewData, EstimateDetailBean>() {

                @Override
                public void updateItem(final EstimateDetailBean item, final boolean empty) {
                    if (item != null) {
                        final DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
                        // Shows the reflected discount total. subjectAggregate and itemAggregate
                        // subtract this value from the row total to build the report's overall
                        // discount.
                        final String result = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(item.getReflectTotalDiscount());
                        final Label lbl = new Label(result);
                        lbl.setMaxWidth(2000.0);
                        lbl.setAlignment(Pos.CENTER_RIGHT);
                        lbl.setOnDragDetected(new DragDetectedHandler(item));
                        lbl.setOnDragOver(new DragOverHandler());
                        lbl.setOnDragDropped(new EstimateDetailDragDroppedHandler(item, mDetailTable));
                        lbl.getStyleClass().add("text-16");
                        setGraphic(lbl);

                    } else {
                        setGraphic(null);
                    }
                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_RIGHT);
            return cell;
        });
    }

    /**
     * Beanクラス取得
     * @throws Exception
     */
    private void getMasterBean() throws Exception {
        // UPDATE uses the stored estimate date, so an older estimate keeps its tax rate; other
        // modes use today. A null result aborts initialization through the KikiException.
        final TaxMasterModel taxModel = new TaxMasterModel();

        if (mDispKind == DispKind.DISP_KIND_UPDATE) {
            mTaxBean = taxModel.getTax(mEstimateBean.getEstimateDate());
        } else {
            mTaxBean = taxModel.getTax(new Date());
        }

        if (mTaxBean == null) {
            throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
        }
    }

    /**
     * 基本画面情報設定
     * @throws Exception
     */
    private void setBaseInfo() throws Exception {
        // The karte number is built from two number parts and the contract number. setReportBean
        // later prints the texts of mKeeperName and mAnimalName, and validateIncludeModifiedUtf8
        // checks them.
        mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));
        TooltipUtil.setLabelTooltip(mAnimalName,mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mAnimalBean.getFirstName()
        );
        TooltipUtil.setLabelTooltip(mKeeperName,mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mKeeperBean.getFirstName()
        );
        mEstimateName.setText(mEstimateBean.getEstimateName());
        mMessage.setText(mEstimateBean.getMessage());
    }

	/**
	 * Fills the estimate number, date, calendar, keeper discount and reduction fields and attaches
	 * the date listeners. UPDATE restores stored values, using today when the date is missing. NEW
	 * and DUPLICATE start from today and the keeper's discount master rate.
	 */
	private void setEstimateInfo() throws Exception {
		DiscountMasterModel discountMasterModel;

		DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));

		String keeperDiscount = "";

		mTreatmentInfoReceiptNo.setText(mEstimateBean.getEstimateNo());

		// Calendarの生成
		mEstimateCalendar = new PopUpCalendar();

		if (mDispKind == DispKind.DISP_KIND_UPDATE) {

			if (mEstimateBean.getEstimateDate() != null) {
				mEstimateDate.setText(mDateFormat.format(mEstimateBean.getEstimateDate()));
				mEstimateCalendar.setValue(mEstimateBean.getEstimateDate());
			} else {
				mEstimateDate.setText(mDateFormat.format(new Date()));
				mEstimateCalendar.setValue(new Date());
			}

			// Only a positive stored rate is shown; zero leaves the field empty.
			if (mEstimateBean.getKeeperDiscount().signum() == 1) {
				keeperDiscount = formatDiscount.format(mEstimateBean.getKeeperDiscount());
			}
		} else {
			mEstimateDate.setText(mDateFormat.format(new Date()));
			mEstimateCalendar.setValue(new Date());

			// The keeper's discount value is a master key, not a rate. A positive key is looked up
			// with the estimate's contract number and its discount is formatted into the field; 0
			// or less leaves the field empty.
			int dCount = mKeeperBean.getDiscount();
			if (dCount > 0) {
				discountMasterModel = new DiscountMasterModel();

				keeperDiscount = formatDiscount.format(
						discountMasterModel.getLabel(dCount, mEstimateBean.getTargetContractNo()).getDiscount());
			}
		}

		//　担当医
		setCurrentDoctor();

		// 見積日イベントハンドラ追加処理
		mEstimateDate.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent arg0) {
				// Typing a date only marks the totals stale. The tax-rate switch happens in the
				// calendar listener below.
				setPayRecalButtonColor();

			}
		});

		// 見積日カレンダーイベントハンドラ追加処理
		ChangeListener<Object> listener2 = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// Returns early while the calendar reports isProcessingShowPopupText, so changes
				// made while it opens from typed text are skipped.
				if (mEstimateCalendar.isProcessingShowPopupText()) {
					return;
				}

				Date value = mEstimateCalendar.getValue();

				TaxMasterBean taxBean;
				// A picked date is written back with the KeeperRegist_DateFormat_RegistDate
				// pattern. A cleared date empties the field and falls back to today's tax.
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
					mEstimateDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
					// 消費税取得
					taxBean = getTax(value);
				} else {
					mEstimateDate.setText("");
					// 消費税取得
					taxBean = getTax(new Date());
				}

				// 消費税が変わった場合
				if (!taxBean.getLabel().equals(mTaxBean.getLabel())) {
					// Only a change in the tax label replaces mTaxBean and reruns the item search,
					// so entry-table prices are recomputed with the new date's rate. An unchanged
					// rate does nothing.
					mTaxBean = taxBean;

					setPayRecalButtonColor();
					// 再検索する
					onClickSearchButton(null);
				}

			}
		};

		mEstimateCalendar.valueProperty().addListener(listener2);

		mEstimateCalendarPane.getChildren().addAll(mEstimateCalendar);

		mTreatmentInfoKeeperDiscount.setText(keeperDiscount);

		// Hidden until the insurance choice is made; setTreatmentInfoRequired shows it when
		// insurance applies.
		mTreatmentInfoRequired.setVisible(false);

		String otherDiscount = "";
		if (mEstimateBean.getReduction().signum() == 1) {
			// Only a positive reduction is shown, truncated to whole units: 1500.75 shows "1500".
			otherDiscount = Integer.toString(mEstimateBean.getReduction().intValue());
		}
		mTreatmentInfoOtherDiscount.setText(otherDiscount);
	}

	/**
	 * Builds the current-doctor combo and its parallel list mCurrentDoctorList. When saving, the
	 * combo's selected index is used directly as an index into that list.
	 */
	private void setCurrentDoctor() {

		String doctorId = "";

		if (mDispKind == DispKind.DISP_KIND_UPDATE) {
			doctorId = mEstimateBean.getCurrentDoctorId();
		} else {
			doctorId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDoctorId();
		}

		mCurrentDoctor.setVisible(false);

		mCurrentDoctorBox.getItems().clear();

		try {
			// A query failure is not fatal. The message is queued in mAlertMseeage and the list
			// keeps its previous content.
			mCurrentDoctorList = StaffModel.getDoctorIncDeactDel();
		} catch (SQLException e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
			mAlertMseeage.append('\n');
		}

		if (mCurrentDoctorList.size() > 0) {
			// 担当医と、無効・削除されていない医師のみ残す
			ArrayList<String[]> tmpList = new ArrayList<String[]>(mCurrentDoctorList.size());
			for (String[] docInfo : mCurrentDoctorList) {
				// The doctor already assigned stays in the list even when the filter below would
				// drop it. Other doctors stay only if entries four and five of their row both
				// parse to 0.
				if (docInfo[0].equals(doctorId)) {
					tmpList.add(docInfo);
					continue;
				}

				if (Integer.parseInt(docInfo[4]) == 0 && Integer.parseInt(docInfo[5]) == 0) {
					tmpList.add(docInfo);
				}
			}

			mCurrentDoctorList = tmpList;
		}

		// Adds a placeholder at index 0 with id "0", which shifts every doctor by one. This is why
		// execPrint treats an index above 0 as a chosen doctor.
		mCurrentDoctorList.add(0,
				new String[] { "0", KikiApplication.Message.getMessage("Common_NoSelect"), "" });

		for (int i = 0; i < mCurrentDoctorList.size(); i++) {
			mCurrentDoctorBox.getItems().add(i, mCurrentDoctorList.get(i)[1]);
		}

		mCurrentDoctorBox.getSelectionModel().select(0);

		// Moves the selection to the index getIndexMasterList returns for the doctor id, replacing
		// the placeholder selection.
		if (doctorId != null && !doctorId.equals("")) {
			mCurrentDoctorBox.getSelectionModel()
					.select(CommonUtil.getIndexMasterList(mCurrentDoctorList, doctorId));
		}
	}

	/**
	 * 指定日の消費税情報の取得.
	 */
	private TaxMasterBean getTax(Date date) {
		// Returns null if the lookup throws; the stack trace goes to standard error.
		TaxMasterModel taxModel = new TaxMasterModel();
		TaxMasterBean taxBean = null;

		try {
			taxBean = taxModel.getTax(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taxBean;
	}

	/**
	 * Fills the insurance area and the three coverage boxes from mEstimateBean. An estimate that
	 * is not insurance-enabled hides the area and shows the no-insurance label.
	 */
	private void setInsuranceInfo() {
		// 保険情報
		if (isInsuranceEnable()) {
			// 保険種別
			mInsuranceInfoContract.setText(mEstimateBean.getContract());
			// 負担率
			mInsuranceCoverageRatio.setText(CommonCalculation
					.calculationIncludingTaxInsurance(mEstimateBean.getRatio(), new BigDecimal(mTaxBean.getLabel()))
					.setScale(1, BigDecimal.ROUND_DOWN).toString());
			// 保険証番号
			mInsuranceSecuritiesNumber.setText(mEstimateBean.getPolicyNumber());

		} else {
			// 保険適用なしの場合は保険適用欄非表示
			mInsuranceInfomationLabel.setVisible(false);
			mInsuranceApplyPane.setVisible(false);
			// 保険適用なし
			mInsuranceInfoContract.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_InsuranceNon"));
		}

		// 入院日数
		setStayCountValueToComponent(mInsuranceKindHospitalizationDays);
		// 保険種類
		if (mEstimateBean.getVisit() == 1) {
			mInsuranceKindAmublant.selectedProperty().set(true);
		}
		if (mEstimateBean.getOperation() == 1) {
			mInsuranceKindOperation.selectedProperty().set(true);
		}
		if (mEstimateBean.getStay() == 1) {
			mInsuranceKindHospitalization.selectedProperty().set(true);
		}

		// Screen id 112 ticks the ambulant box even after the stored flags were applied above.
		if (mDispId == 112) {
			// この表示元では通院を選択状態にする
			mInsuranceKindAmublant.selectedProperty().set(true);
		}
	}

	/**
	 * First binding of the table to mEstimateDetailTableViewData. From here on
	 * mDetailTable.getItems() returns that same list, which setEstimateList and the cell listeners
	 * rely on.
	 */
	private void setEstimateDetailList() {
		mDetailTable.getItems().clear();

		for (EstimateDetailBean data : mEstimateDetailList) {
			EstimateDetailTableViewData rl = new EstimateDetailTableViewData(data);
			mEstimateDetailTableViewData.add(rl);
		}
		mDetailTable.setItems(mEstimateDetailTableViewData);

		refreshtEstimateList();

	}

	/**
	 * ボタンの活性・非活性処理.
	 */
	private void setButtonEnable() {

		// Row actions are enabled only when rows exist. The delete button is then decided again by
		// the selection count below, which overrides this first setting.
		if (mEstimateDetailTableViewData.size() > 0 ) {
			mLineDelete.setDisable(false);
			mSaveButton.setDisable(false);
			mPrintButton.setDisable(false);
			mMergeMedicalItem.setDisable(false);
		} else {
			mLineDelete.setDisable(true);
			mSaveButton.setDisable(true);
			mPrintButton.setDisable(true);
			mMergeMedicalItem.setDisable(true);
		}

		mEstimateDetailSelectCnt = mDetailTable.getSelectionModel().getSelectedItems().size();

		if (mEstimateDetailSelectCnt > 0) {
			mLineDelete.setDisable(false);
		} else {
			mLineDelete.setDisable(true);
		}
		// Example with mListItemMax 200: at 199 rows and one selected item, Add is enabled. At 200
		// rows, Add, template taking and karte record taking are disabled.
		if (mEstimateDetailEntrySelectCnt > 0 && mEstimateDetailTableViewData.size() < mListItemMax) {
			mEntryAdd.setDisable(false);
		} else {
			mEntryAdd.setDisable(true);
		}
		if (mEstimateDetailTableViewData.size() >= mListItemMax) {
			mTemplateTaking.setDisable(true);
			mMedicalRecordTaking.setDisable(true);
		} else {
			mTemplateTaking.setDisable(false);
			mMedicalRecordTaking.setDisable(false);
		}

		// Offline mode then disables the save button whatever the checks above decided.
		if (KikiApplication.isOfflineMode()) {
			setOfflineModeButtonDisable();
		}

	}

	private void setButtonVisible() {
		// Only screen id 113 keeps the delete button, styled with a red gradient; other screens
		// hide it.
		if (mDispId == 113) {
			mDeleteButton.setStyle("-fx-background-color: #d8d8d8, linear-gradient(rgb(240,105,112) 0%, rgb(217,58,68) 100%);");
		} else {
			mDeleteButton.setVisible(false);
		}
	}

	/**
	 * 特別会員割引のボタンの活性・非活性処理.
	 */
	private void setDiscountReflectButtonEnable() {

		if (mTreatmentInfoKeeperDiscount.getText().length() > 0) {
			mTreatmentInfoReflect.setDisable(false);
		} else {
			mTreatmentInfoReflect.setDisable(true);
		}

	}

	/**
	 * 治療項目テーブルの初期設定.
	 */
	private void initMedicalServiceItemTableView() {

		// Multiple selection lets the Add button import several items at once; addMedicalItem
		// removes duplicates.
		mEntryTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		//　カラム設定を行う箇所
		createMedicalServiceItemColumn("itemNo", mEntryTableNoLabel);
		createMedicalServiceItemColumn("item", mEntryItemLabel);
		createMedicalServiceItemColumn("price", mEntryPriceLabel);

		// フォーカスアウトが起こるコンポーネントに対して設定を行う
		setFocusComponent();
	}

	/**
	 * 治療項目の表示設定.
	 */
	private void createMedicalServiceItemColumn(final String compName,
			TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> comp) {

		comp.setSortable(false);

		// All three columns bind the whole MedicalServiceItemBean. compName picks which field each
		// cell shows and its alignment.
		comp.setCellValueFactory(new PropertyValueFactory<MedicalServiceItemListTableViewData, MedicalServiceItemBean>(
				"medicalServiceItemBean"));
		comp.setCellFactory(
				new Callback<TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean>, TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>>() {
					@Override
					public TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> call(
							TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> param) {
						TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean> cell = new TableCell<MedicalServiceItemListTableViewData, MedicalServiceItemBean>() {
							@Override
							public void updateItem(MedicalServiceItemBean item, boolean empty) {
								if (item != null) {
									Label label = new Label();
									switch (compName) {
									case "itemNo":
										label = new Label(item.getMedicalNumber());
										setAlignment(Pos.CENTER_LEFT);
										break;
									case "item":
										label = new Label(item.getLabelCustomerDisplay());
										setAlignment(Pos.CENTER_LEFT);
										break;
									case "price":
										// Price shows the amount already adjusted for tax by
										// setMedicalServiceItemlList.
										label = new Label(CommonUtil.setPriceNumberFormat(item.getMedicalAmount()));
										setAlignment(Pos.CENTER_RIGHT);
										break;
									default:
										break;
									}

									setGraphic(label);
								} else {
									setGraphic(null);
								}
							}

						};
						// .listitemを指定
						cell.getStyleClass().add("listitem");
						return cell;
					}
				});
	}

	/**
	 * 治療項目の検索結果表示テーブル設定.
	 */
	private void setMedicalServiceItemTableView() {
		mEntryTable.getItems().clear();

		setTableViewFixedCellSizeExpectJava8(mEntryTable, 24.0);

		String subjectKeyword = "";
		// Initial fill from the first category. It depends on setMedicalSubjectList having filled
		// mEntryList earlier in initialize; an empty mEntryList leaves the table empty.
		if (mEntryList.size() > 0) {
			try {
				ArrayList<MedicalServiceItemBean> list = new ArrayList<MedicalServiceItemBean>();
				subjectKeyword = mEntryList.get(0)[1];

				list = mMedicalServiceItemModel.searchBySubject(subjectKeyword);

				if (list.size() > 0) {
					setMedicalServiceItemlList(list);
				} else {
					mEntryTable.setPlaceholder(
							new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
				}

			} catch (Exception e) {
				// Failures are queued in mAlertMseeage instead of stopping initialization.
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
				mAlertMseeage.append('\n');
			}
		}
	}

	/**
	 * 治療項目検索結果の表示リスト設定.
	 */
	private void setMedicalServiceItemlList(ArrayList<MedicalServiceItemBean> medicalServiceItemSearchList) throws Exception {
		// Converts each found item's amount in place before wrapping it. Tax-included estimates
		// show taxable items with tax added; everything else is truncated to whole units, so
		// 1234.9 becomes 1234.
		ObservableList<MedicalServiceItemListTableViewData> medicalServiceItemSearchResultList = FXCollections.observableArrayList();
		BigDecimal taxRate = null;

		for (MedicalServiceItemBean data : medicalServiceItemSearchList) {

			// 内税かつ課税
			if (mEstimateBean.getTaxIncluded() == 1 && data.getTaxable() == 1) {
				// The rate is looked up once per call, from the typed estimate date when present
				// and from today otherwise.
				if (taxRate == null) {
					Date targetDate = new Date();
					if (mEstimateDate.getText() != null && !mEstimateDate.getText().isEmpty()) {
						// フォーマットを取得
						String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
						targetDate = CommonUtil.ConvertStringToDate(formatStr, mEstimateDate.getText());

					}

					// 消費税取得
					CommonCalculation commonCal = new CommonCalculation();
					taxRate = commonCal.getTaxRate(targetDate);
				}

				// 外税を内税に変換
				data.setMedicalAmount(CommonCalculation.calculationIncludingTax(data.getMedicalAmount(), taxRate));
			} else {
				// 端数を切り捨てる
				data.setMedicalAmount(data.getMedicalAmount().setScale(0, BigDecimal.ROUND_DOWN));
			}

			MedicalServiceItemListTableViewData tableViewData = new MedicalServiceItemListTableViewData(data);
			medicalServiceItemSearchResultList.add(tableViewData);
		}

		mEntryTable.setItems(medicalServiceItemSearchResultList);
	}

	/**
	 * 診療区分(Master)のラベルと値の取得.
	 */
	private void setMedicalSubjectList() {

		mEntryComboBox.getItems().clear();

		ArrayList<String> subjectList = new ArrayList<String>();
		MasterItemBean masterItem;

		try {
			// Categories come from the medicalServiceCategory master. Each label serves both as
			// the search value in slot 0 and as the shown text in slot 1.
			ArrayList<MasterItemBean> masterList = MasterModel.getItemList("medicalServiceCategory");

			for (int i = 0; i < masterList.size(); i++) {
				masterItem = masterList.get(i);

				subjectList.add(masterItem.getLabel());
			}

		} catch (Exception e) {
			mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemListMaster"));
			mAlertMseeage.append('\n');
		}

		for (int i = 0; i < subjectList.size(); i++) {
			mEntryList.add(i, new String[] { subjectList.get(i), subjectList.get(i) });
		}

		for (int i = 0; i < mEntryList.size(); i++) {
			mEntryComboBox.getItems().add(i, mEntryList.get(i)[1]);
		}

		// Any change where the old or new value is non-empty triggers a search. The listener is
		// added once, since initialize is the only caller of this method.
		mEntryComboBox.valueProperty().addListener(
				new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> arg0, String arg1, String arg2) {
						// 診療区分コンボボックスの値が変更された場合に呼ばれるメソッド
						if ((arg1 != null && !arg1.isEmpty() || arg2 != null && !arg2.isEmpty()) ) {
							searchMedicalItem();
						}
					}
				});
	}

	/**
	 * 見積日ボタン.
	 */
	public void onClickEstimateDateCalendarButton(MouseEvent event) {
		mEstimateCalendar.showPopupText(mEstimateDate.getText());
	}

	/**
	 * 見積日 本日ボタン.
	 */
	public void onClickTodayButton(ActionEvent event) {
		Date date = new Date();
		// Setting the calendar value fires the listener from setEstimateInfo, which writes the
		// date text and switches the tax rate when needed.
		mEstimateCalendar.setValue(date);
	}

	/**
	 * Applies the keeper rate to every row whose discount target is 1, then recalculates. Example:
	 * a keeper rate of "10" sets discount 10 on rows with target 1 and leaves other rows'
	 * discounts as they were.
	 */
	public void onClickDiscountReflectButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));

		if (!validateEstimate()) {
			return;
		}
		// 定率割引（％表面）取得
		DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
		String keeperDiscount = mTreatmentInfoKeeperDiscount.getText();

		// 入力チェック
		ArrayList<String> msgList = validateDiscount();
		if (msgList.size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return;
		}

		// 見積書明細テーブル取得＆ループ
		for (EstimateDetailTableViewData data : mEstimateDetailTableViewData) {
			// 見積明細
			EstimateDetailBean estimateDetail = data.estimateDetailListProperty().get();
			// 見積明細割引(％表面)
			IdObjectBean idObject = data.discountTextProperty().get();
			// 定率割引（％表面)を設定
			if (estimateDetail.getDiscountTarget() == 1) {
				estimateDetail.setDiscount(new BigDecimal(keeperDiscount));
				// Float.valueOf lets Common_DiscountFormat restyle the text so the cell matches
				// loaded rates. The bean keeps the exact BigDecimal.
				idObject.setValue(formatDiscount.format(Float.valueOf(keeperDiscount)));
			}
		}


		// 見積書明細をTableViewに再設定
		refreshtEstimateList();

		//入力値が有るため再計算ボタンの色を変更
		setPayRecalButtonColor();

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));
	}

	/**
	 * Clears the percent discount on every row whatever its discount target, then recalculates.
	 */
	public void onClickDiscountClearButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));

		if (!validateEstimate()) {
			return;
		}

		// 見積書明細を取得＆ループ
		for (EstimateDetailTableViewData data : mEstimateDetailTableViewData) {
			// 見積明細
			EstimateDetailBean estimateDetail = data.estimateDetailListProperty().get();
			// 見積明細割引
			IdObjectBean idObject = data.discountTextProperty().get();
			// クリア
			estimateDetail.setDiscount((BigDecimal.valueOf(0L)));
			idObject.setValue("");
		}

		// 見積書明細を表に再設定
		refreshtEstimateList();

		// 変更があるため再計算ボタンの色を変更
		setPayRecalButtonColor();

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));
	}

	public void onClickSearchButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntrySearch));


		//診療項目検索処理
		searchMedicalItem();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntrySearch));
	}

	/**
	 * 診療項目検索処理
	 */
	private void searchMedicalItem() {

		// 入力/選択値より 検索項目、カテゴリ、検索ワードを算出
		String keyword = "";
		// The combo's index and value decide the search. A selected category searches by subject.
		// A value that differs from the category at its index, such as typed text, searches by
		// keyword. No value falls back to the first category.
		String subjectKeyword = "";
		int keywordIndex = 0;
		keyword = mEntryComboBox.getValue();
		keywordIndex = mEntryComboBox.getSelectionModel().getSelectedIndex(); //選択・値の場合:0以上 未選択:-1
		if (keywordIndex != -1) { //値を選択した場合
			subjectKeyword = mEntryList.get(keywordIndex)[0];//カテゴリIDを取得
		}
		if (keyword == null) { //未選択の場合、先頭のカテゴリ
			keyword = mEntryList.get(0)[1];
			subjectKeyword = keyword;
		}

		// 現在の診療項目テーブルをクリア
		mEntryTable.getItems().clear();

		if (keyword != null && keyword.length() > 0) {
			try {
				// 診療項目を取得
				ArrayList<MedicalServiceItemBean> list = new ArrayList<>();
				if (keyword.equals(subjectKeyword)) {
					// 入力選択がカテゴリの場合
					list = mMedicalServiceItemModel.searchBySubject(keyword);
				} else {
					// 入力選択が検索項目の場合
					list = mMedicalServiceItemModel.searchByKeyword(keyword);
				}
				// 診療項目テーブルを設定
				if (list.size() > 0) {
					setMedicalServiceItemlList(list); //現在の診療項目テーブルに一覧を設定
				} else {
					mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
				}
			} catch (Exception e) {
				// 取得失敗の場合、エラーメッセージを蓄積
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
				mAlertMseeage.append('\n');
			}
		} else {
			// 検索項目にワードが未入力の場合
			mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemTooManyList")));
		}
	}

	public void onClickAddButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntryAdd));

		if (!validateEstimate()) {
			return;
		}

		//見積書明細へ項目を追加
		addMedicalItem(false);

		if (getErrorMsg().size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
			return;
		}

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntryAdd));
	}

	/**
	 * 見積書明細へ項目を追加
	 * @param lastFlag true の場合、最後に選択した項目のみ追加する
	 */
	@SuppressWarnings("unused")
	private void addMedicalItem(boolean lastFlag) {

		// Starts a fresh error list, so callers read only this call's RV overlap messages.
		setErrorMsg(new ArrayList<String>());

		List<MedicalServiceItemListTableViewData> selectedItems  = mEntryTable.getSelectionModel().getSelectedItems(); //現在の診療項目テーブル選択項目


		List<MedicalServiceItemBean> items = new ArrayList<MedicalServiceItemBean>();
		if (selectedItems.size()==0) {
			return;
		}else if (lastFlag) {
			// Row-click mode adds only the last entry of the current selection.
			items.add(selectedItems.get(selectedItems.size()-1).medicalServiceItemBeanProperty().get());
		} else {
			//List<MedicalServiceItemListTableViewData>に重複があるため、HashSetを使い一意とする。
			Set<MedicalServiceItemListTableViewData> medicalServiceItemHash = new HashSet<MedicalServiceItemListTableViewData>(); { //診療項目選択のSet
				// Button mode removes repeated selections and then keys the items by medical
				// number, so two items with the same number collapse to one; keys are sorted as
				// strings. Example: selecting "B02", "A10" and "A10" adds A10 then B02.
				medicalServiceItemHash.addAll(selectedItems);
			}
			List<MedicalServiceItemListTableViewData> medicalServicetemArray = new ArrayList<MedicalServiceItemListTableViewData>();{ //診療項目選択をListフォーマットとする
				medicalServicetemArray.addAll(medicalServiceItemHash);
			}

			//ListをMap化
			Map<String, MedicalServiceItemBean>  medicalServiceItemMap = new HashMap<String, MedicalServiceItemBean>();

			for (MedicalServiceItemListTableViewData data : medicalServiceItemHash) {
				MedicalServiceItemBean  medicalServiceItem = data.medicalServiceItemBeanProperty().get();
				medicalServiceItemMap.put(medicalServiceItem.getMedicalNumber(), medicalServiceItem);
			}

			//医療項目別Mapのキー（診療番号）順に複数項目を取得する。
			Object[] key = medicalServiceItemMap.keySet().toArray();
			Arrays.sort(key);
			for (int i = 0; i < key.length; i++) {
				items.add(medicalServiceItemMap.get(key[i]));
			}

		}
		mEstimateDetailEntrySelectCnt = items.size(); //処理用

		//見積書明細へ追加（Add）する医療項目でRV1重複、RV2重複をチェックする。
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			//見積対象の医療サービス項目（選択）取得してItemIdのListをつくる
			ArrayList<String> medicalItemIdList = new ArrayList<String>(); //見積対象医療項目を追加する際にRV1重複、RV2重複チェックするためにリストを用意（Id）
			// RV checks apply only to invoice estimates. Any overlap returns before a row is
			// added.
			items.forEach(bean -> medicalItemIdList.add(String.valueOf(bean.getItemId())));

			//RV1重複チェック
			if (isRv1OverlapError(medicalItemIdList)) addErrValidateMsg("Error_FailRv1MedicalItemAddingOverlapError");
			//RV2重複チェック
			if (isRv2OverlapError(medicalItemIdList)) addErrValidateMsg("Error_FailRv2MedicalItemAddingOverlapError");

			//RV1またはRV2重複エラーの場合に見積書明細へ追加しない
			if (getErrorMsg().size() > 0) return;
		}



		// Renumbers the existing rows 0..n-1 and continues from n. Scrolling is skipped when the
		// table was empty.
		int displayOrder = getMaxDisplayOrder();
		boolean isScrollTo = displayOrder != 0;

		// 見積書明細へ追加
		for (MedicalServiceItemBean medicalServiceItem : items) {

			// Items beyond mListItemMax are skipped without a message.
			if (mEstimateDetailTableViewData.size() >= mListItemMax) {
				break;
			}

			// 見積明細型へ詰め替え
			EstimateDetailBean estimateDetail = new EstimateDetailBean();
			estimateDetail.setMedicalItemId(String.valueOf(medicalServiceItem.getItemId()));
			estimateDetail.setItemNo(medicalServiceItem.getMedicalNumber());
			estimateDetail.setItem(medicalServiceItem.getLabelCustomerDisplay());
			estimateDetail.setDiscountTarget(medicalServiceItem.getDiscount());
			estimateDetail.setMedicalClassId(medicalServiceItem.getMedicalServiceDivision());
			estimateDetail.setPreventionId(medicalServiceItem.getPreventionDivision());

			MasterItemBean masterMedicalClass;
			try {
				// Labels come from masters keyed by the item's contract number. A lookup failure
				// shows an error dialog that leaves the screen; rows added earlier in this loop
				// remain.
				masterMedicalClass = MasterModel.getLabel("medicalServiceDivision", medicalServiceItem.getTargetContractNo(), medicalServiceItem.getMedicalServiceDivision());
				estimateDetail.setMedicalClass(masterMedicalClass.getLabel());
			} catch (Exception e) {
				// 取得失敗の場合、ログ出力してエラーダイアログを表示
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
				showErrorDialog("Error_FailGetMedicalClassListMaster");
				return;
			}

			MasterItemBean masterPreventionClass;
			try {
				masterPreventionClass = MasterModel.getLabel("preventionDivision", medicalServiceItem.getTargetContractNo(), medicalServiceItem.getPreventionDivision());
				estimateDetail.setPrevention(masterPreventionClass.getLabel());
			} catch (Exception e) {
				// 取得失敗の場合、ログ出力してエラーダイアログを表示
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
				showErrorDialog("Error_FailGetPreventionClassListMaster");
				return;
			}

			// 保険対象区分
			int target = 0;
			// The insurance target uses the estimate's insurance status: 1 or 3 reads one per-item
			// insured flag, 2 reads another, and anything else gives 0.
			switch (mEstimateBean.getInsuranceStatus()) {
			case 1:
			case 3:
				target = medicalServiceItem.getAnicomInsured();
				break;
			case 2:
				target = medicalServiceItem.getIpetInsured();
				break;
			default:
				break;
			}
			estimateDetail.setTarget(target);
			estimateDetail.setTaxable(medicalServiceItem.getTaxable());
			estimateDetail.setPrice(medicalServiceItem.getMedicalAmount());
			// A new row starts at count 1, with total and reflected total equal to the item price
			// until recalculation.
			estimateDetail.setCount(new BigDecimal(1));
			estimateDetail.setTotal(medicalServiceItem.getMedicalAmount());
			estimateDetail.setReflectTotalDiscount(medicalServiceItem.getMedicalAmount());
			estimateDetail.setDisplayOrder(displayOrder++);

			// TableView用データ型に詰め替え
			EstimateDetailTableViewData estimateDetailTableViewData = new EstimateDetailTableViewData(estimateDetail);

			// 明細へ追加
			mEstimateDetailTableViewData.add(estimateDetailTableViewData);
		}

		// ソート順を再設定
		mDetailTable.getSortOrder().clear();

		// コンポーネントの有効化/無効化
		setButtonEnable();

		// 変更があるため再計算ボタンを変更
		setPayRecalButtonColor();

		//診療項目追加後のRV拡張含むチェック(RV1,RV2など)
		setRvEnableFlag();

		// 表の末尾までスクロールする
		if(isScrollTo) mDetailTable.scrollTo(mDetailTable.getItems().size());

	}

	/** 見積書明細の表示順を振り直し、次の表示順を取得
	 * @return int 表示順 */
	private int getMaxDisplayOrder() {
		// Side effect: existing rows are renumbered in table order, closing gaps left by deletes.
		// The return value is the row count.
		int orderByIndex = 0;
		for (EstimateDetailTableViewData data : mEstimateDetailTableViewData) {
			EstimateDetailBean edb = data.estimateDetailListProperty().get();
			edb.setDisplayOrder(orderByIndex++);
		}
		return orderByIndex;
	}

	/**
	 * 適用ボタン押下
	 * @param event イベント
	 */
	public void onClickApply(ActionEvent event) {

		//入力値が有るため再計算ボタンの色を変更
		setPayRecalButtonColor();
		//各コンポーネントの有効無効化
		setTreatmentInfoRequired();
	}

	/**
	 * 非適用ボタン押下
	 * @param event イベント
	 */
	public void onClickNotApply(ActionEvent event) {
		//入力値がないため再計算ボタンの色を変更
		setPayRecalButtonColor();
		//各コンポーネントの有効無効化
		setTreatmentInfoRequired();
	}


	/**
	 * テンプレートを開くイベントハンドラ
	 * @param event イベント
	 */
	public void onClickTemplateTakingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTemplateTaking));

		if (!validateEstimate()) {
			return;
		}
		//ワーク
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);

		// 既存のダイアログを閉じる
		closeSubStage();

		// 選択画面を開く
		Stage newstage = new Stage();
		// The window is modal over the main stage and registered as PopupStage, the name
		// closeSubStage looks up. Opening the template picker again therefore closes the previous
		// one first.
		newstage.initModality(Modality.WINDOW_MODAL);
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		KikiApplication.putPrimaryStageMap("PopupStage", newstage);
		MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
		view.showMedicalDetailTemplateListSub(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTemplateTaking));
	}

	/**
	 * カルテ別紙参照を開く処理
	 * @param event 処理イベント
	 */
	public void onClickMedicalRecordTakingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicalRecordTaking));

		if (!validateEstimate()) {
			return;
		}

		//ワーク
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);
		// Shares the animal, keeper and estimate through the shift display bean for the records
		// view.
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mAnimalBean.getKeeperId());
		KikiApplication.LoginUser.getShiftDisplayBean().setEstimateBean(mEstimateBean);

		// 既存のダイアログを閉じる
		closeSubStage();

		// 選択画面を開く
		Stage newstage = new Stage();
		newstage.initModality(Modality.WINDOW_MODAL);
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// Registered under MedicalRecordsList, not PopupStage, so closeSubStage does not find this
		// window.
		KikiApplication.putPrimaryStageMap("MedicalRecordsList", newstage);
		MedicalRecordsListView view = new MedicalRecordsListView();
		view.showMedicalRecordsList(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicalRecordTaking));
	}



	/**
	 * 既存のダイアログを閉じる
	 */
	private void closeSubStage() {
		Stage subStage = KikiApplication.getStage("PopupStage");
		if (subStage != null && subStage.isShowing()) {
				subStage.close();
		}
	}


	/**
	 * IPET保険型で、ペットが入院、宿泊した場合ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickIpetStayCheck(ActionEvent event) {

		// Unticking clears the day count so a stale number is not saved; ticking only enables the
		// field.
		if (mInsuranceKindHospitalization.isSelected()) {
			mInsuranceKindHospitalizationDays.setDisable(false);
		} else {
			mInsuranceKindHospitalizationDays.setDisable(true);
			mInsuranceKindHospitalizationDays.setText("");
		}

		//変更があるため再計算ボタンを変更
		setPayRecalButtonColor();
	}

	/**
	 * 削除ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickDeleteLineButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLineDelete));

		if (!validateEstimate()) {
			return;
		}

		List<EstimateDetailTableViewData> selectedItems = new ArrayList<>();

		// Selected rows are copied into a set first. A row selected twice is handled once, and
		// removing rows does not disturb the selection list being read.
		Set<EstimateDetailTableViewData> estimateDetailHash = new HashSet<>();{
			estimateDetailHash.addAll(mDetailTable.getSelectionModel().getSelectedItems());
		}
		selectedItems.addAll(estimateDetailHash);
		//見積書明細の選択件数
		mEstimateDetailSelectCnt = selectedItems.size();

		//後ろから処理
		for (int i = selectedItems.size() - 1; i >= 0; i--) {
			//選択した項目を削除
			EstimateDetailTableViewData selectData = selectedItems.get(i);
			EstimateDetailBean estimateDetail = selectData.estimateDetailListProperty().get();
			String id = estimateDetail.getId();

			// Rows already saved (non-empty id) are queued for a delete-flag update on save;
			// unsaved rows simply disappear.
			if (id.length() > 0) {
				mEstimateDetailDeleteList.add(estimateDetail);
			}
			mEstimateDetailTableViewData.remove(selectData);

			//mEstimateDetailTableViewData → mEstimateDetailListへ
			mEstimateDetailList = new ArrayList<EstimateDetailBean>();
			// mEstimateDetailList is rebuilt from the remaining rows after each removal, so it
			// matches the table when the loop ends.
			for(EstimateDetailTableViewData targetData : mEstimateDetailTableViewData) {
				mEstimateDetailList.add( targetData.estimateDetailListProperty().get() );
			}

			//処理のため見積書明細の選択件数をデクリメント
			mEstimateDetailSelectCnt--;
		}

		// 明細欄の残数によってボタンを有効にするか決める
		setButtonEnable();

		//変更があるため再計算ボタンを変更
		setPayRecalButtonColor();

		//見積明細項目を削除後の残りの項目にRV拡張含むチェック(RV1,RV2など)
		setRvEnableFlag();

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLineDelete));
	}

	/**
	 * 医療項目登録ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickMergeMedicalItem(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMergeMedicalItem));

		// Recalculates first so mEstimateDetailList holds the current edits before the merge uses
		// it.
		if (!validateAndRecalculate()) {
			return;
		}

		// 確認ダイアログ
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> okAction = okEvent -> onMergeMedicalItemConfirmed(dialogStage, okEvent);

		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MedicalDetailReceipt_Message_MergeMedicalItem"), okAction, null);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMergeMedicalItem));
	}

	/**
	 * 再計算ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickRecalculateButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPayRecalc));

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPayRecalc));
	}

	/**
	 * Runs the lighter validation and shows an alert on failure. Table actions use it where bad
	 * input must block the action but the full save checks are not needed.
	 */
	private boolean validateEstimate() {
		ArrayList<String> msgList = validateWithoutCalcUnnecessary();
		if (msgList.size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return false;
		}
		return true;
	}

	/**
	 * Validation followed by recalculation. A calculation exception is shown with its cause and
	 * reported as false.
	 */
	private boolean validateAndRecalculate() {
		// バリデーション
		ArrayList<String> msgList = validateWithoutCalcUnnecessary();
		if (msgList.size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return false;
		}
		try {
			if (!recalculateExec()) {
				return false;
			}
		} catch (Exception e) {
			// 再計算失敗のアラートを表示して終了
			alertDialog("mainStage",
					KikiApplication.Message.getMessage("Error_FailCalculationEstimateDetail"),
					e);
			return false;
		}

		return true;
	}

	//削除ボタン処理
	public void onClickDeleteButton(ActionEvent event) {
		
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				// On confirmation the estimate is deleted on PCS with the etag, then the header
				// and active rows are flagged as deleted locally and committed. Only after that
				// does the screen close.
				EstimateModel estimateModel = new EstimateModel();
				try {
					//PCS見積削除
					estimateModel.deletePCSEstimateInfo(mEstimateBean.getId(), mEtag);

					//見積ヘッダ・明細 削除フラグON
					estimateModel.updateEstimateInfoDeleteFlag(mEstimateBean);
					estimateModel.updateEstimateDetailInfoDeleteFlag(mEstimateDetailList);
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
					dialogStage.close();
					showPrevView();
				} catch (ApiException de) {
					dialogStage.close();
					// HTTP 412 means the estimate changed since mEtag was read. The user can go
					// back with mBackAction or stay with mCloseAction.
					if (de.getCode().equals(String.valueOf(412))) {
						String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_Without_Name"));
						mDialogStage = new Stage();
						DialogManager.selectDialog("mainStage", mDialogStage, message, KikiApplication.Message.getMessage("Common_OK"), KikiApplication.Message.getMessage("Common_Cancel"), mBackAction, mCloseAction);
					} else {
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteEstimateDetail"), de);
					}
				} catch (Exception e) {
					//コネクションのロールバック
					dialogStage.close();
					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException se) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
					}
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteEstimateDetail"), e);
				}
			}
		};

		//確認ダイアログ表示
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("EstimateDetail_Message_ConfirmDelete"), action);
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
	}
	
	//キャンセルボタン処理
	public void onClickCancelButton(ActionEvent event) {
		
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
		
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				//確認ダイアログ閉じる
				dialogStage.close();
				showPrevView();	//前画面を表示
			}
		};
		
		//確認ダイアログ表示
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	//保存ボタン処理
	public void onClickSaveButton(ActionEvent event) {
		
		// The estimate id is captured before saving, so a new estimate is logged without an id.
		String estimateId = "";
		if (!mEstimateBean.getId().equals("")) {
			estimateId = ",estimateId=" + mEstimateBean.getId();
		}
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		//入力チェック
		validate();
		// Full validation, including row names and RV duplicates; any message stops the save.
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
			return;
		}

		try {
			//再計算後、保存
			confirmEstimateInfo();
		} catch (Exception e) {
			// Failures were already shown by recalculation or saving, so the handler stops without
			// writing the end audit entry.
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton),
				"animalId=" + mAnimalBean.getId() + estimateId);
	}

	/** 見積基本情報を保存する */
	private void saveEstimateInfo() throws Exception {

		try {
			// An empty id means the estimate was never saved (NEW or DUPLICATE), so it is
			// registered; otherwise the stored estimate is updated.
			if (!mEstimateBean.getId().isEmpty()) {
				updateEstimate();
			} else {
				registEstimate();
			}
			// The local writes are committed only after the PCS call and all local writes have
			// succeeded.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			//保存成功ダイアログの表示
			showConfirmDialog();
		}catch(ApiException e){
			// Code "0" on a first registration is reported as a PCS communication failure. 412
			// means a concurrent update for an existing estimate, or a failed number assignment
			// for a new one. Every ApiException is rethrown after its dialog.
			if(e.getCode().equals("0") && mEstimateBean.getId().isEmpty()){
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
			}else if(e.getCode().equals(String.valueOf(412))){
				if (!mEstimateBean.getId().isEmpty()) {
					String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_Without_Name"));
					mDialogStage = new Stage();
					DialogManager.selectDialog("mainStage", mDialogStage, message,
							KikiApplication.Message.getMessage("Common_OK"),
							KikiApplication.Message.getMessage("Common_Cancel"),
							mBackAction, mCloseAction);
				} else {
					String message = String.format(KikiApplication.Message.getMessage("Error_Fail_GetRecceiptNo"));
					mDialogStage = new Stage();
					DialogManager.alertDialog("mainStage", message);
				}
			}else{
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistEstimateInfo"),
						e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			}
			throw e;
		} catch (Exception e) {
			try {
				// Non-API failures roll back the uncommitted local writes before the error dialog
				// is shown.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
			throw e;
		}

	}

	/**
	 * PCS見積登録と、DB上見積登録を行う
	 */
	private void registEstimate() throws Exception {
		EstimateModel estimateModel = new EstimateModel();

		// Online, the estimate number and id come from PCS. Offline, the ids and meta dates are
		// created locally, and each row gets its own uuid.
		if (!KikiApplication.isOfflineMode()) {
			// pcs見積登録
			String estimateNo = estimateModel.getLatestEstimateNo();
			mEstimateBean.setEstimateNo(estimateNo);
			JSONObject estimateJson = estimateModel.registEstimateInfoToPcs(mEstimateBean, mEstimateDetailList);
			// The PCS id becomes the estimate id used for the local insert below.
			mEstimateBean.setId((String) estimateJson.get("__id"));
		} else {
			// オフライン時：IDとメタ情報をローカルで採番
			mEstimateBean.setId(CommonUtil.createUuid());
			CommonUtil.setMetaDate(mEstimateBean);
			for (EstimateDetailBean bean : mEstimateDetailList) {
				bean.setId(CommonUtil.createUuid());
				CommonUtil.setMetaDate(bean);
			}
		}
		// db見積登録
		String uuid = estimateModel.registEstimateInfo(mEstimateBean);
		// Rows take the uuid returned by the local header insert as their estimate id.
		for (EstimateDetailBean bean : mEstimateDetailList) {
			bean.setEstimateId(uuid);
		}
		estimateModel.registEstimateDetailInfo(mEstimateDetailList);
	}

	/**
	 * PCS見積更新と、DB上見積更新を行う
	 */
	private void updateEstimate() throws Exception {
		EstimateModel estimateModel = new EstimateModel();

		// 見積明細
		ArrayList<EstimateDetailBean> estimateDetailAddList = new ArrayList<EstimateDetailBean>();
		ArrayList<EstimateDetailBean> estimateDetailUpdList = new ArrayList<EstimateDetailBean>();

		for (EstimateDetailBean bean : mEstimateDetailList) {

			// An empty id marks a row added since loading; it gets the header id and is inserted.
			// Rows with ids are updated.
			if("".equals(bean.getId())) {
				//新規項目
				bean.setEstimateId(mEstimateBean.getId());
				estimateDetailAddList.add(bean);

			} else {
				//既存項目
				estimateDetailUpdList.add(bean);
			}
		}
		// 更新部分をすべて格納
		ArrayList<EstimateDetailBean> estimateDetailPcsList = new ArrayList<EstimateDetailBean>();
		// PCS receives one list: added rows, then updated rows, then deleted rows flagged 1. The
		// returned etag replaces mEtag for the next update.
		estimateDetailPcsList.addAll(estimateDetailAddList);
		estimateDetailPcsList.addAll(estimateDetailUpdList);

		//削除対象のDetailBeanの削除フラグを立てる
		for (EstimateDetailBean estimateDetailBean : mEstimateDetailDeleteList) {
			estimateDetailBean.setDeleteFlag(1);
			estimateDetailPcsList.add(estimateDetailBean);
		}

		// pcs見積更新
		mEtag = estimateModel.updateEstimateInfoToPcs(mEstimateBean, estimateDetailPcsList, mEtag);

		// 見積登録/更新 update
		estimateModel.updateEstimateInfo(mEstimateBean);

		// 見積明細　新規登録
		estimateModel.registEstimateDetailInfo(estimateDetailAddList);
		// 見積明細　更新 update
		// 明細の更新はまとめてやる
		estimateModel.updateEstimateDetailInfo(estimateDetailUpdList);

		//DeleteFlagを立てたものはUpdateをかけるだけ
		estimateModel.updateEstimateDetailInfoDeleteFlag(mEstimateDetailDeleteList);
	}

	//印刷ボタン処理
	public void onClickPrintButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

		// With mShowDialog off, saving skips the negative-insurance prompt and the completion
		// dialog. The save then navigates back at once and printing follows.
		mShowDialog = false;
		//入力チェック
		validate();
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
			return;
		}
		
		try {
			//再計算後、保存
			confirmEstimateInfo();
		} catch (Exception e1) {
			return;
		}

		// Checks the keeper and animal name labels with CommonUtil.isIncludeModifiedUtf8 before
		// printing; the save has already happened at this point.
		validateIncludeModifiedUtf8();
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		try {
			execPrint();
			// mShowDialog is restored only after a successful print; an earlier return or a print
			// failure leaves it false.
			mShowDialog = true;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
	}

	//印刷ボタン処理 用エラーチェック
	private void validateIncludeModifiedUtf8() {

		//エラーコードリストクリア
		setErrorMsg(new ArrayList<>());

		if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText()) ||
				CommonUtil.isIncludeModifiedUtf8(mAnimalName.getText())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	//エラーダイアログ表示処理
	private void showErrorDialog(String messageId) {
		// Used for load and master-lookup failures. OK closes the dialog and leaves this screen.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				showPrevView();	//前画面を表示
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
	}

    /**
     * 金額を再計算し結果画面に反映すべき値をmEstimateDetailListにセットする
     * @return true: 正常終了
     * @throws Exception
     */
    private boolean recalculateExec() throws Exception{

    	// Steps in order: copy inputs into the beans, calculate, reject oversize row amounts,
    	// check the RV totals, reject an oversize header amount, then redraw totals and rows. A
    	// false return leaves the labels unchanged and the recalculate mark in place.
    	try {
    		//BeanへのInput値のセット
    		setBeanForInputDataEstimate();
    		setBeanForInputDataEstimateDetail();

    		//Calculation対応用Beanリストの作成
    		ArrayList<MetaBean> metaDetailList = new ArrayList<MetaBean>();
    		// The list holds the same bean objects as the rows, so whatever CommonCalculation
    		// writes into them is what setEstimateList then displays.
    		mEstimateDetailList.forEach(bean -> metaDetailList.add((MetaBean)bean));

    		//Calculation:計算処理の実行
    		CommonCalculation calcClass = new CommonCalculation();
    		calcClass.calculationMedical(mEstimateBean, metaDetailList);

    		//見積明細入力チェック
    		if (EstimateModel.checkDecimalSize(mEstimateDetailList)) {
    			String alertMessage = String.format( KikiApplication.Message.getMessage("Error_FailAmountEstimateDetail"),
    					KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_Total"));
    			alertDialog("mainStage", alertMessage);
    			return false;
    		}

    		//<インボイス制度>recalculate時のインボイス対応項目の値チェック(診療明細項目対 DetailBean.total値)
    		ArrayList<String> errorMessages = checkCorrelationErrorInDetailTotalAndRvPrice();
    		if (errorMessages.size() > 0) {
    			//単項目チェック時のエラーメッセージ構成と同様の以下形式とする
    			//●{errorMsg1}\n●{errorMsg2}\n●{errorMsg3}・・・
    			alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", errorMessages));
    			return false;
    		}

    		// 見積基本情報入力チェック
    		if (EstimateModel.checkDecimalSize(mEstimateBean)) {
    			String alertMessage = String.format( KikiApplication.Message.getMessage("Error_FailAmountEstimateDetail"),
    					KikiApplication.Message.getMessage("EstimateRegist_Label_EstimatePayFees"));
    			alertDialog("mainStage", alertMessage);
    			return false;
    		}
    		//計算結果を各合計欄に反映
    		setTotalCalc();

    		//計算結果を見積明細に反映
    		setEstimateList();

    		//再計算ボタンの背景色を更新
    		mPayRecalc.getStyleClass().removeAll("recalc");
    		// Removes every copy of the stale mark and leaves exactly one auto-input-btn-s class.
    		mPayRecalc.getStyleClass().removeAll("auto-input-btn-s");
    		mPayRecalc.getStyleClass().add("auto-input-btn-s");

    		return true;
    	} catch (Exception e) {
			// On an exception the stale mark is set again, and the exception is rethrown for the
			// caller's dialog.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCalculation"), e.getMessage(), e);
    		//再計算ボタンの背景色を更新
    		setPayRecalButtonColor();
    		throw e;
    	}
	}

	/**
	 * 区分(インボイス対応)医療項目、明細項目の重複チェック
	 */
	private void validateRvOverlapMedicalDetailList() {

		// For invoice estimates each RV medical item may appear at most once. Two rows holding the
		// RV1 item add the RV1 message.
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			//retail1の医療項目の重複がないかチェック
			if (mEstimateDetailTableViewData.stream().filter(t -> t.estimateDetailListProperty().getValue().getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId())).count() > 1) {
				addErrValidateMsg("Error_FailRv1MedicalItemOverlapError");
			}
			//retail2の医療項目の重複がないかチェック
			if (mEstimateDetailTableViewData.stream().filter(t -> t.estimateDetailListProperty().getValue().getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId())).count() > 1) {
				addErrValidateMsg("Error_FailRv2MedicalItemOverlapError");
			}
		}
	}

	/**
	 * recalculate時点の区分(インボイス対応)金額の相関性チェック
	 * 明細項目.Total値 ≧ retail1Price,retail2Price(診療明細項目に対応した値)＝True
	 * ex) 明細項目：Item1の診療明細項目がrv1medicalItemIdの場合
	 * 明細項目.item1Total値 ≧ rv1Price＝True
	 */
	private ArrayList<String> checkCorrelationErrorInDetailTotalAndRvPrice() {

		// Example: with RV1 payment on and an RV1 price of 5000, a row holding the RV1 item with a
		// total of 3000 adds the RV1 message. A total of 5000 or more passes.
		ArrayList<String> errorMessages = new ArrayList<String>();

		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			//区分１金額
			if (mEstimateBean.getRv1Payment() == 1 && 
					mEstimateDetailList.stream().anyMatch(s -> (s.getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId()) 
							&& s.getTotal().compareTo(mEstimateBean.getRv1Price()) < 0))) {
				//検索結果True時、エラーメッセージをリストに追加する
				errorMessages.add(KikiApplication.Message.getMessage("Error_FailRv1PriceCorrelationError"));
			}
			//区分２金額
			if (mEstimateBean.getRv2Payment() == 1 && 
					mEstimateDetailList.stream().anyMatch(s -> (s.getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId()) 
							&& s.getTotal().compareTo(mEstimateBean.getRv2Price()) < 0))) {
				//検索結果True時、エラーメッセージをリストに追加する
				errorMessages.add(KikiApplication.Message.getMessage("Error_FailRv2PriceCorrelationError"));
			}
		}

		return errorMessages;
	}

	/**
	 * 発行者コンボボックスのリストデータをセットする
	 * @throws Exception 
	 */
	private void setPublisherComboBox() throws Exception {

		//ログイン者のスタッフ情報の有無確認
		//スタッフIDを保持
		String defaultUserId = "";

		// The default issuer is the logged-in user's staff record. UPDATE prefers the saved issuer
		// id when it is not blank.
		StaffBean loginStaffBean = StaffModel.getStaffInfoByUserId(KikiApplication.getAuthInfo().getLoginId());
		if (loginStaffBean != null) {
			defaultUserId = loginStaffBean.getId();
		}

		//更新時
		if (mDispKind == DispKind.DISP_KIND_UPDATE) {
			//DB上に保持されている発行者IDを保持
			String savedUser = mEstimateBean.getIssuerId();
			//保存しているスタッフID有無チェック
			if (savedUser != null && savedUser.trim().length() > 0) {
				//保存しているスタッフIDをIDに保持
				defaultUserId = savedUser;
			}
		}

		mIssuer.getItems().clear();
		for (StaffBean staffBean : StaffModel.getStaffAll()) {	//全スタッフリストを照会
			// Staff with stop flag 1 are never listed, even when they are the default. In that
			// case no value is selected unless the default id is empty.
			if (staffBean.getStopFlag() == 1) continue;
			PublisherComboBoxBean bean = new PublisherComboBoxBean(staffBean);	//ラッパーにラップ
			mIssuer.getItems().add(bean);						//コンボボックにセット
			if (staffBean.getId().equals(defaultUserId)) {			//スタッフIDが上で判断したIDと一致するかチェック
				mIssuer.setValue(bean);					//一致時、コンボボックス初期値に保持
			}
		}

		//スタッフ情報が未登録の場合は先頭の項目を選択する
		if (CommonUtil.strIsEmpty(defaultUserId)) {
			// With no default id, the first listed staff member is chosen.
			mIssuer.getSelectionModel().select(0);
		}
	}

	/**
	 * 「救急救命処置」使用時の対応
	 */
	public void onClickAmublantOperation(ActionEvent event) {

		//再計算ボタンの背景色を更新
		setPayRecalButtonColor();
	}

	/**
	 * 見積情報の修正後登録
	 * @throws Exception 
	 */
	private void confirmEstimateInfo() throws Exception {

		//保存前に再計算する
		boolean isRecalcuate = true;
		// Recalculates before saving. A thrown error is shown here and rethrown. A false result
		// becomes a bare Exception so the caller stops without another dialog, the failing check
		// having shown its own alert.
		try {
			isRecalcuate = recalculateExec();
		} catch (Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailCalculationEstimateDetail"), e);
			throw e;
		}
		if (!isRecalcuate) {
			throw new Exception();
		}
		
		//保険金額がマイナスの場合は確認ダイアログを表示してから保存する
		if (mEstimateBean.getInsuranceAmount().signum() == -1 && mShowDialog) {
			// A negative insurance amount needs confirmation while dialogs are on. Errors inside
			// the handler are only logged, since saveEstimateInfo has already shown them.
			final Stage dialogStage = new Stage();
			EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {

					//保存ボタン処理
					try {
						dialogStage.close();
						saveEstimateInfo();
					} catch (Exception e) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistEstimateInfo"),
								e.getMessage(), e);
					}
				}
			};
			confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("EstimateRegistConfirm_InsuranceAmount"), action);
		} else {
			//保存ボタン処理
			saveEstimateInfo();
		}
	}

	/**
	 * Result of one aggregation for the report: the detail rows, the summed overall discount, the
	 * RV deposit total, and three footnote flags that only itemAggregate sets, for invoice
	 * estimates.
	 */
	private class SubTotalResult {
		ArrayList<EstimateReportDetailBean> mSubReportList;
		BigDecimal mSummaryReflectTotalDiscountAmount;
		BigDecimal mRvDeposit;							// カルテ保留預り金
		boolean mInsuranceGuideFlag;					// 窓口精算額に関する注釈
		boolean mTaxableGuideFlag;						// 非課税表記に関する注釈
		boolean mRvPaymentGuideFlag;					// 一時預り表記に関する注釈

		SubTotalResult() {
			mSubReportList = new ArrayList<EstimateReportDetailBean>();
			mSummaryReflectTotalDiscountAmount = new BigDecimal(0);
			mRvDeposit = new BigDecimal(0);
			mInsuranceGuideFlag = false;
			mTaxableGuideFlag = false;
			mRvPaymentGuideFlag = false;
		}
	};

    /**
     * 見積の項目・小計の合計値
     */
    private class EstimateDetailSubjectCalculation {
        // 項目数合計
        BigDecimal mCount;
        // 小計合計
        BigDecimal mTotal;

        /**
         * Running count and total for one parent category in subjectAggregate.
         */
        EstimateDetailSubjectCalculation() {
            mCount = new BigDecimal(0);
            mTotal = new BigDecimal(0);
        }
    }

	/**
	 * 印刷
	 *
	 * @throws Exception
	 */
	private void execPrint() throws Exception {
		// Prints the saved estimate. It picks the Jasper template, builds the report bean, sets
		// the doctor and holiday text, fills the parameters, writes the PDF and sends it to the
		// printer.
		CommonPrint print = new CommonPrint();

		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();
		// Missing print settings fall back to a default PrintSettingBean.
		if (printSettingBean == null) {
			// 取得できない場合は新規クラスで動作させる
			printSettingBean = new PrintSettingBean();
		}

		// 印刷テンプレート設定
		String jasperFileName = null;
		// Invoice estimates use the invoice template. Both choices depend on paper size, the
		// duplicate setting and offline mode.
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			// 請求書用見積書
			jasperFileName = ReportType.ESTIMATE_FOR_INVOICE.getJasperFileName(printSettingBean.getPaperSizeEstimate(), printSettingBean.getMedicalDuplicate(), KikiApplication.isOfflineMode());
		} else {
			// 通常の見積書
			jasperFileName = ReportType.ESTIMATE.getJasperFileName(printSettingBean.getPaperSizeEstimate(), printSettingBean.getMedicalDuplicate(), KikiApplication.isOfflineMode());
		}
		if (!print.setJasper(jasperFileName)) {
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
		}

		// 帳票データリスト
		ArrayList<EstimateReportFrameBean> list = new ArrayList<EstimateReportFrameBean>();

		// 見積情報
		EstimateReportBean bean = setReportBean(print, printSettingBean);

		// 登録者(担当医)
		StaffBean staffBean = null;
		// A chosen doctor (index above 0) is printed only when the veterinarian-name setting is 2.
		// Otherwise, and whenever the placeholder is selected, the default issuer from
		// CommonUtil.getIssuerDefault is printed.
		staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 0, true);
		if (mCurrentDoctorBox.getSelectionModel().getSelectedIndex() > 0) {
			if (printSettingBean.getMedicalVeterinarianName() == 2) {
				// 指定担当医
				String name = mCurrentDoctorBox.getValue();
				bean.setCurrentDoctor(name);
			} else {
				// 時系列担当医
				bean.setCurrentDoctor(staffBean.getName());
			}
		} else {
			// 登録者
			bean.setCurrentDoctor(staffBean.getName());
		}

		// 祝日表記
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
		ArrayList<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
		for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
			// The first hospital detail of kind 3 supplies the holiday text.
			if (hospitalDetailBean.getKind() == 3) {
				// 休日
				bean.setHoliday(hospitalDetailBean.getExtendKindValue());
				break;
			}
		}

		// パラメータ設定
		HashMap<String, Object> params = new HashMap<String, Object>();

		// JasperファイルのルートからJasperファイルのパス
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		// 祝日表記
		params.put("HOLIDAY_FLAG", printSettingBean.getMedicalHoliday() == 0);
		// OS情報
		if (SystemUtils.IS_OS_WINDOWS) {
			// OS is set only on Windows; on other platforms the parameter is absent.
			params.put("OS", "win");
	    }
		// 診療明細数量
		params.put("TOTAL_DETAIL_SIZE", bean.getEstimateDetailList().size());
		// 診療項目一覧
		params.put("MEDICAL_ITEM_FLAG", printSettingBean.getMedicalMedicalItem() == 0);


		EstimateReportFrameBean frameBean = new EstimateReportFrameBean();
		frameBean.addEstimateReportOrg(bean);
		// A second copy is added when offline or when the duplicate setting is 0.
		if (KikiApplication.isOfflineMode() || printSettingBean.getMedicalDuplicate() == 0) {
			// 印刷設定(2枚出力)
			frameBean.addEstimateReportDup(bean);
		}

		list.add(frameBean);

		// JasperPrint
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		// パラメータ設定
		print.setPrintData(params, ds);
		// PDF出力＆保存
		ArrayList<String> pdfList = print.outputPDF();
		// 印刷
		print.printPDF(pdfList);
	}

	/**
	 * 見積情報設定
	 *
	 * @param print
	 * @param printSettingBean
	 * @return
	 * @throws Exception
	 */
	private EstimateReportBean setReportBean(CommonPrint print, PrintSettingBean printSettingBean) throws Exception {
		// Row limits come from the estimate report type even when the invoice template is used.
		mPrintRowMax = ReportType.ESTIMATE.getPrintRowMax(printSettingBean.getPaperSizeEstimate());

		// 集計
		SubTotalResult subTotalResult = null;
		// Invoice estimates always list individual items. Otherwise a non-zero medical-item
		// setting groups rows by category, and 0 lists individual items.
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			subTotalResult = itemAggregate();
		} else if (printSettingBean.getMedicalMedicalItem() != 0) {
			subTotalResult = subjectAggregate();
		} else {
			subTotalResult = itemAggregate();
		}
		// Bean
		EstimateReportBean bean = new EstimateReportBean();
		// 見積明細
		bean.setEstimateDetailList(subTotalResult.mSubReportList);

		// 病院情報
		setReportBeanHospitalInfo(bean);

		bean.setEstimateNo(mEstimateBean.getEstimateNo());			// 見積番号
		bean.setAnimalPhoto(print.getPhotoData(mEstimateBean.getAnimalId()));		// 写真

		bean.setKeeperName(mKeeperName.getText());					// 飼い主名
		bean.setAnimalName(mAnimalName.getText());					// 動物名
		bean.setKarteNo(mKarteNo.getText());						// カルテNo
		bean.setEstimateDate(mDateFormat.format(mEstimateBean.getEstimateDate()));			// 見積日
		bean.setCoverage(String.valueOf(mEstimateBean.getCoverage()));						// 窓口精算額に関する注釈
		bean.setSummaryObligationFees(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getInsuranceAmount()));	// 健康保険対象
		bean.setEstimateAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getEstimateAmount()));			// 見積額
		bean.setTax(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getTax()));										// 消費税
		bean.setTaxIncluded(String.valueOf(mEstimateBean.getTaxIncluded()));				// 税あり / 税込み
		// 総合計・値引
		if (BigDecimal.valueOf(0).compareTo(mEstimateBean.getDiscountAmount()) == 0) {
			// A zero amount is printed as empty text.
			bean.setDiscountAmount("");
		} else {
			bean.setDiscountAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mEstimateBean.getDiscountAmount()));				// 合計金額値引
		}
		// 総合計・値引を診療明細表に反映が存在する場合は、診療明細表に反映項目を表示する
		if (BigDecimal.valueOf(0).compareTo(subTotalResult.mSummaryReflectTotalDiscountAmount) == 0) {
			bean.setDiscountAmountTotal("");
		} else {
			bean.setDiscountAmountTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(subTotalResult.mSummaryReflectTotalDiscountAmount));		// 総合計・値引
		}
		bean.setMessage(mEstimateBean.getMessage());		// メッセージ

		// 請求書用見積書の対応
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			// カルテ保留預り金合計
			if (BigDecimal.valueOf(0).compareTo(subTotalResult.mRvDeposit) == 0) {
				// 非表示
				bean.setRvDeposit("");
			} else {
				// 表示
				bean.setRvDeposit(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(subTotalResult.mRvDeposit));
			}

			// 標準窓口精算額に関する注釈
			bean.setInsuranceGuideFlag(subTotalResult.mInsuranceGuideFlag);
			// 非課税表記に関する注釈
			bean.setTaxableGuideFlag(subTotalResult.mTaxableGuideFlag);
			// 一時預り表記に関する注釈
			bean.setRvPaymentGuideFlag(subTotalResult.mRvPaymentGuideFlag);
		}

		return bean;
	}

	/**
	 * 診療項目単位で見積明細を集計
	 *
	 * @return
	 * @throws Exception
	 */
	private SubTotalResult subjectAggregate() throws Exception {
		// Groups rows by their parent category from the item master, summing count and total. Each
		// row also adds its total minus its reflected total discount to the overall discount.
		SubTotalResult subTotalResult = new SubTotalResult();
		// 診療明細表の集計
		// key = 親項目ID value = 項目集計結果
		Map<Integer, EstimateDetailSubjectCalculation> medicalDetailMap = new HashMap<Integer, EstimateDetailSubjectCalculation>();

		for (int i = 0; i < mEstimateDetailList.size(); i++) {
			EstimateDetailBean estimateDetailBean = mEstimateDetailList.get(i);
			// The medical item id is parsed as an int, so a non-numeric id throws and aborts
			// printing.
			MasterItemBean masterItemBean = MedicalServiceItemModel.getMasterItem(estimateDetailBean.getTargetContractNo(), Integer.parseInt(estimateDetailBean.getMedicalItemId()));
			EstimateDetailSubjectCalculation estimateDetailSubjectCalculation = medicalDetailMap.get(masterItemBean.getParentItemId());
			if (estimateDetailSubjectCalculation == null) {
				estimateDetailSubjectCalculation = new EstimateDetailSubjectCalculation();
				medicalDetailMap.put(masterItemBean.getParentItemId(), estimateDetailSubjectCalculation);
			}
			// 個数
			estimateDetailSubjectCalculation.mCount = estimateDetailSubjectCalculation.mCount.add(estimateDetailBean.getCount());
			// 金額
			estimateDetailSubjectCalculation.mTotal = estimateDetailSubjectCalculation.mTotal.add(estimateDetailBean.getTotal());

			// 項目単位でサポートされている値引の場合でも、見積単位で値引が存在する場合は、総合計・値引に値を反映する。
			BigDecimal totalDiscountAmount = estimateDetailBean.getTotal().subtract(estimateDetailBean.getReflectTotalDiscount());
			// 総合計・値引
			subTotalResult.mSummaryReflectTotalDiscountAmount = subTotalResult.mSummaryReflectTotalDiscountAmount.add(totalDiscountAmount);
		}
		// 集計結果の変換
		ArrayList<EstimateReportDetailBean> tmpList = new ArrayList<EstimateReportDetailBean>();
		for (Map.Entry<Integer, EstimateDetailSubjectCalculation> entry : medicalDetailMap.entrySet()) {
			EstimateReportDetailBean detailBean = new EstimateReportDetailBean();
			int iParentItemId = entry.getKey();
			EstimateDetailSubjectCalculation medicalDetailBuffer = entry.getValue();

			// 親項目のマスタ情報取得
			MasterItemBean parentMasterItemBean = MasterModel.getMasterBean("medicalServiceCategory", mEstimateBean.getTargetContractNo(), iParentItemId);
			// Each group becomes one report row labelled with the parent category name, its
			// half-width symbols converted to full width.
			detailBean.setDisplayOrder(parentMasterItemBean.getDisplayOrder());		// 表示順
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(parentMasterItemBean.getLabel()));			// 診療項目
			detailBean.setCount(mCountFormat.format(medicalDetailBuffer.mCount));													// 個数
			detailBean.setTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mTotalFormat.format(medicalDetailBuffer.mTotal));			// 金額
			tmpList.add(detailBean);
		}
		// 表示順を考慮してソート
		Collections.sort(tmpList, new Comparator<EstimateReportDetailBean>(){
			@Override
			public int compare(EstimateReportDetailBean o1, EstimateReportDetailBean o2) {
				// Groups are sorted by the parent category's display order.
				return o1.getDisplayOrder() - o2.getDisplayOrder();
			}
		});

		// Page padding: subjectCount counts rows since the last reset and drops to 0 on reaching
		// mPrintRowMax[1]. Here the reset test compares the grouped-row index with the detail-row
		// count.
		int subjectCount = 0;	// 横項目毎の行数カウンタ
		int i = 0;
		for (EstimateReportDetailBean detailBean : tmpList) {
			i++;
			subjectCount++;
			subTotalResult.mSubReportList.add(detailBean);
			if (i + 1 < mEstimateDetailList.size()) {
				if (subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}

		int rowMax = mPrintRowMax[0];
		// Example with limits 10 and 20: 3 rows are padded to 10. 15 rows are padded to 20, then
		// 10 more blanks follow because 20 exceeds 10, giving 30 rows.
		if (mPrintRowMax[0] < subjectCount && subjectCount < mPrintRowMax[1]) {
			rowMax = mPrintRowMax[1];
		}
		for (; subjectCount < rowMax; subjectCount++) {
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		if (subjectCount > mPrintRowMax[0]) {
			for (i = 0; i < mPrintRowMax[0]; i++) {
				subTotalResult.mSubReportList.add(createBlankDetailBean());
			}
		}
		return subTotalResult;
	}

	/**
	 * 見積項目単位で見積明細を集計
	 *
	 * @return
	 */
	private SubTotalResult itemAggregate() {
		// Produces one report row per detail row in table order. Invoice estimates also fill
		// taxable, RV payment, discount text, reflected total and the footnote flags, and sum the
		// RV deposit.
		SubTotalResult subTotalResult = new SubTotalResult();
		// 診歴明細表の集計
		int subjectCount = 0;	// 横項目毎の行数カウンタ
		for (int i = 0; i < mEstimateDetailList.size(); i++) {
			subjectCount++;
			EstimateDetailBean estimateDetailBean = mEstimateDetailList.get(i);
			EstimateReportDetailBean detailBean = new EstimateReportDetailBean();
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(estimateDetailBean.getItem()));										// 項目
			detailBean.setTarget(String.valueOf(estimateDetailBean.getTarget()));					// 無診療
			detailBean.setDiscountTarget(estimateDetailBean.getDiscount());						// 値引(対象 or 対象外 or % 処理前)
			detailBean.setPrice(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(estimateDetailBean.getPrice()));				// 単価
			detailBean.setCount(mCountFormat.format(estimateDetailBean.getCount()));												// 個数
			detailBean.setTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mTotalFormat.format(estimateDetailBean.getTotal()));				// 金額

			// 請求書用見積書の対応
			if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
				// 非課税
				detailBean.setTaxable(String.valueOf(estimateDetailBean.getTaxable()));
				// 一時預り判定
				int rvPayment = 0;
				// A row counts as RV payment when its item is the RV1 or RV2 medical item and that
				// slot's payment flag is 1.
				if (mEstimateBean.getRv1Payment() == 1
						&& estimateDetailBean.getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId())) {
					rvPayment = 1;
				} else if (mEstimateBean.getRv2Payment() == 1
						&& estimateDetailBean.getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId())) {
					rvPayment = 1;
				}

				// 一時預り
				detailBean.setRvPayment(String.valueOf(rvPayment));
				// 値引(% 処理後)

				if (BigDecimal.valueOf(0).compareTo(estimateDetailBean.getDiscount()) == 0) {
					// A zero discount prints empty; otherwise the BigDecimal text is followed by a
					// half-width percent sign.
					detailBean.setDiscountForOutput("");
				} else {
					detailBean.setDiscountForOutput(estimateDetailBean.getDiscount() + KikiApplication.Message.getMessage("Common_Half_Percent"));					// 値引(%処理後)
				}
				// 総合計・値引を診療明細表に反映
				detailBean.setReflectTotalDiscount(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mTotalFormat.format(estimateDetailBean.getReflectTotalDiscount()));

				// 標準窓口精算額に関する注釈
				if (mEstimateBean.getCoverage() == 1) {
					// 適用
					if (estimateDetailBean.getTarget() == 1) {
						// フラグON
						subTotalResult.mInsuranceGuideFlag = true;
					}
				}
				// 非課税表記に関する注釈
				if (estimateDetailBean.getTaxable() == 1) {
					// フラグON
					subTotalResult.mTaxableGuideFlag = true;
				}
				// 一時預り表記に関する注釈
				if (rvPayment == 1) {
					// フラグON
					subTotalResult.mRvPaymentGuideFlag = true;
				}

				// カルテ保留預り金
				BigDecimal rvPrice = CommonCalculation.getRvPrice(mEstimateBean, estimateDetailBean);
				// CommonCalculation.getRvPrice gives this row's deposit share, which is summed
				// into mRvDeposit.
				subTotalResult.mRvDeposit = subTotalResult.mRvDeposit.add(rvPrice);
			}

			subTotalResult.mSubReportList.add(detailBean);

			// 項目単位毎に値引が存在する場合でも、見積単位で値引が存在する場合は、総合計・値引に値を反映する。
			BigDecimal totalDiscountAmount = estimateDetailBean.getTotal().subtract(estimateDetailBean.getReflectTotalDiscount());
			// 総合計・値引
			subTotalResult.mSummaryReflectTotalDiscountAmount = subTotalResult.mSummaryReflectTotalDiscountAmount.add(totalDiscountAmount);

			// Resets only when another row follows. Example with limits 10 and 20: exactly 20 rows
			// leave subjectCount at 20, so no padding to 10 happens but 10 blank rows are
			// appended. With 21 rows the count resets after the 20th, and the last row is padded
			// from 1 to 10.
			if (i + 1 < mEstimateDetailList.size()) {
				if (subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}

		int rowMax = mPrintRowMax[0];
		if (mPrintRowMax[0] < subjectCount && subjectCount < mPrintRowMax[1]) {
			rowMax = mPrintRowMax[1];
		}
		for (; subjectCount < rowMax; subjectCount++) {
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		if (subjectCount > mPrintRowMax[0]) {
			for (int i = 0; i < mPrintRowMax[0]; i++) {
				subTotalResult.mSubReportList.add(createBlankDetailBean());
			}
		}
		return subTotalResult;
	}

	/**
	 * 空診療明細データの作成
	 *
	 * @return
	 */
	private EstimateReportDetailBean createBlankDetailBean() {
		// Blank rows carry empty text and "0" flags.
		EstimateReportDetailBean detailBlankBean = new EstimateReportDetailBean();
		detailBlankBean.setItem("");							// 項目
		detailBlankBean.setTarget("0");							// 無診療
		detailBlankBean.setTaxable("0");						// 非課税
		detailBlankBean.setRvPayment("0");						// 一時預り
		detailBlankBean.setDiscountTarget(BigDecimal.ZERO);		// 値引(対象 or 対象外 or % 処理前)
		detailBlankBean.setDiscountForOutput("");				// 値引(% 処理後)
		detailBlankBean.setPrice("");							// 単価
		detailBlankBean.setCount("");							// 個数
		detailBlankBean.setTotal("");							// 金額
		detailBlankBean.setReflectTotalDiscount("");			// 総合計・値引

		return detailBlankBean;
	}

	/**
	 * 見積Bean(病院情報)設定
	 *
	 * @param bean
	 * @throws Exception
	 */
	private void setReportBeanHospitalInfo(EstimateReportBean bean)throws Exception {
		// 設定情報取得
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospitalBean = hospitalModel.getHospitalData();
		// ロゴ取得
		byte[] logoImage = hospitalBean.getLogoFile();
		// The logo is set only when bytes exist, and the issuer name only when StaffModel finds
		// that staff id.
		if (logoImage != null && logoImage.length > 0) {
			bean.setLogoImage(new ByteArrayInputStream(logoImage));
		}
		bean.setHospitalName(hospitalBean.getName());														// 病院名
		StaffBean publisher = StaffModel.getStaffInfo(mEstimateBean.getIssuerId(), true);
		if (publisher != null) {
			bean.setPublisher(publisher.getName());															// 発行者
		}
		// The postal code is the two parts joined with a hyphen.
		bean.setHospitalPostalCode(CommonUtil.implode("-", hospitalBean.getPostalRegionCode(), hospitalBean.getPostalTownCode()));	// 郵便番号
		bean.setHospitalAddressFirst(hospitalBean.getAddress());						// 住所１
		bean.setHospitalAddressSecond(hospitalBean.getAddressDetail());					// 住所２
		bean.setHospitalBillName(hospitalBean.getBillName());								// 請求書用の派生名称
		bean.setHospitalPhoneNo(hospitalBean.getPhoneNo());										// 電話番号
	}

	/**
	 * 保険対象者フラグON OFF
	 * @return
	 */
	private boolean isInsuranceEnable() {
		// Estimate-level check: insurance status 0 or a pre-registered animal turns off insurance
		// features such as the target column and the insurance area.
		if (mEstimateBean.getInsuranceStatus() == 0 || mAnimalBean.getPreRegist() == 1) {
			// 個人・簡易・未保険・プレ登録
			return false;
		}
		return true;

	}
	/**
	 * 自社保険
	 * @return
	 */
	private boolean isAnimalInsuranceEnable() {
		// Animal-level check, used before the estimate has insurance data. Animal status 0 or
		// pre-registration means no insurance prompt and no master lookup.
		if (mAnimalBean.getStatus() == 0 || mAnimalBean.getPreRegist() == 1) {
			// 個人・簡易・未保険・プレ登録
			return false;
		}
		return true;

	}

	/**
	 * テンプレートと各種データ情報を紐つける
	 *
	 * @param templateBean
	 * @param estimateDetailList
	 * @throws Exception
	 */
	public void setTemplateInfo(MedicalTemplateBean templateBean, ArrayList<EstimateDetailBean> estimateDetailList) throws Exception{
		// 見積取込
		setImportEstimateInfo(estimateDetailList, true);
	}

    /**
     * Imports rows from a template or karte records. Ids are cleared so the rows save as new, the
     * row cap still applies, and the sort is reset. mEstimateDetailList is not updated here;
     * recalculation, when requested, rebuilds it from the table.
     */
    public void setImportEstimateInfo(ArrayList<EstimateDetailBean> estimateDetailList, boolean recalucFlag) {
        for (EstimateDetailBean estimateDetail : estimateDetailList) {
            if (mEstimateDetailTableViewData.size() >= mListItemMax) {
                break;
            }
            estimateDetail.setId("");
            EstimateDetailTableViewData estimateDetailTableViewData = new EstimateDetailTableViewData(
                    estimateDetail);
            mEstimateDetailTableViewData.add(estimateDetailTableViewData);
        }
        mDetailTable.getSortOrder().clear();
        setButtonEnable();
        setPayRecalButtonColor();
        setRvEnableFlag();
        if (recalucFlag) {
            validateAndRecalculate();
        }
        // Afterwards, any pending not-taken message stored in the shift display bean is shown once
        // and cleared.
        String message = KikiApplication.LoginUser.getShiftDisplayBean().getNotTakingMessage();
        if (!CommonUtil.strIsEmpty(message)) {
            alertDialog("mainStage", message);
            KikiApplication.LoginUser.getShiftDisplayBean().setNotTakingMessage(null);
        }
    }

    // カルテを表示するボタン 押下
    public void onClickShowKarteButton(ActionEvent event) {
        // When CommonUtil.isKarteDisp is false, an alert is shown with the number 5 formatted into
        // EHR_message_karteDisp. Otherwise the viewer opens.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mShowKarteButton));

        // カルテビューア連携認証チェック
        if (!CommonUtil.isKarteDisp()) {
            // 連携できないことを通知する
            alertDialog("mainStage", String.format(
                    KikiApplication.Message.getMessage("EHR_message_karteDisp"),
                    Integer.valueOf(5)));
        } else {
            // カルテビューア起動
            showKarte();
        }

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mShowKarteButton), "animalId=" + mAnimalBean.getId());
    }

    // カルテビューア起動
    private void showKarte() {
        // Viewer input travels through the shift display bean. The stage is non-modal and
        // registered under a time-stamped name, so several viewers can be open at once.
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        // KarteViewerのStageを開く
        Stage newstage = new Stage();
        newstage.initModality(Modality.NONE);
        newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

        String stageName = "KarteViewer" + (new Date()).getTime();
        KikiApplication.putPrimaryStageMap(stageName, newstage);

        KarteViewerView view = new KarteViewerView();
        view.showKarteViewer(this, false, stageName);
    }

    /**
     * Disable "Save" button for offline mode.
     */
    private void setOfflineModeButtonDisable() {
        mSaveButton.setDisable(true);
    }

    /**
     * Returns the typed estimate date parsed with Common_Date_Format, or null when the field is
     * empty.
     */
    @Override
    public Date getTaxDate() {
        Date targetDate = null;
        if (!CommonUtil.strIsEmpty(mEstimateDate.getText())) {
            String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
            targetDate = CommonUtil.ConvertStringToDate(formatStr, mEstimateDate.getText());
        }
        return targetDate;
    }

    @Override
    public int getCurrentDetailItemCount() {
        return mEstimateDetailTableViewData.size();
    }

    @Override
    public int getInsuranceStatus() {
        return mEstimateBean.getInsuranceStatus();
    }

    @Override
    public String getDetailTypeName() {
        return MEDICALRECORDLIST_TYPENAME;
    }

    /* フォーカス遷移 */
    private void setFocusComponent() {
        // TAB from the detail table goes to the first enabled of the delete button, the merge
        // button and the keeper-discount field. The event is consumed and the focus request is
        // deferred with Platform.runLater.
        mDetailTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB
                        && !keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    if (!mLineDelete.isDisable()) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mLineDelete.requestFocus();
                            }
                        });
                    } else if (!mMergeMedicalItem.isDisable()) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mMergeMedicalItem.requestFocus();
                            }
                        });
                    } else {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mTreatmentInfoKeeperDiscount.requestFocus();
                            }
                        });
                    }
                }
            }
        });
        // The reverse path: Shift+TAB returns to the table from delete, from merge when delete is
        // disabled, or from the keeper-discount field when both buttons are disabled.
        mLineDelete.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        mMergeMedicalItem.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (mLineDelete.isDisable() && keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        mTreatmentInfoKeeperDiscount.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (mLineDelete.isDisable() && mMergeMedicalItem.isDisable()
                        && keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        // Focusing a radio button by keyboard also selects it and runs the same handler as
        // clicking it.
        mInsuranceTreatmentApply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceTreatmentApply.fire();
                    onClickApply(null);
                }
            }
        });
        mInsuranceTreatmentDisapply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceTreatmentDisapply.fire();
                    onClickNotApply(null);
                }
            }
        });
    }

    /**
     * RV情報を設定する
     */
    private void setRvInfo() {
        // A bean that already has an RV1 id, such as a loaded estimate, keeps its RV fields.
        // Otherwise both RV slots are filled from the cash-payment defaults.
        if (!CommonUtil.strIsEmpty(mEstimateBean.getRv1Id())) {
            return;
        }
        mEstimateBean.setRv1Id(String.valueOf(mCashPaymentBean1.getItemId()));
        mEstimateBean.setRv1MedicalItemId(String.valueOf(mMedicalServiceItemBean1.getItemId()));
        mEstimateBean.setRv1Payment(mCashPaymentBean1.getCashPayment());
        mEstimateBean.setRv1(mCashPaymentBean1.getPretext());
        mEstimateBean.setRv1Price(mCashPaymentBean1.getCashPaymentAmount());
        mEstimateBean.setRv2Id(String.valueOf(mCashPaymentBean2.getItemId()));
        mEstimateBean.setRv2MedicalItemId(String.valueOf(mMedicalServiceItemBean2.getItemId()));
        mEstimateBean.setRv2Payment(mCashPaymentBean2.getCashPayment());
        mEstimateBean.setRv2(mCashPaymentBean2.getPretext());
        mEstimateBean.setRv2Price(mCashPaymentBean2.getCashPaymentAmount());
    }

    /**
     * RV支払ボタン
     * 
     * @param event
     */
    public void onClickRvDisbursementButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRvPayment));

        if (!validateEstimate()) {
            return;
        }

        // Flags are refreshed and the bean is shared through the shift display bean before the RV
        // view opens with this controller.
        setRvEnableFlag();
        KikiApplication.LoginUser.getShiftDisplayBean().setEstimateBean(mEstimateBean);
        createNewStage();
        MedicalDetailReceiptRVView rvView = new MedicalDetailReceiptRVView();
        rvView.showMedicalDetailReceiptRVView(this);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvPayment));
    }

    /**
     * RV支払可能フラグを設定する
     */
    private void setRvEnableFlag() {
        // RV使用可能フラグ
        mEstimateBean.setRv1Enable(0);
        // Each RV enable flag becomes 1 when any row uses that RV's medical item. When none does,
        // that slot's item id, payment flag, text and price return to the cash-payment defaults.
        // Example: deleting the only RV1 row discards an RV1 price set earlier.
        mEstimateBean.setRv2Enable(0);

        // EstimateDetailに追加されたRVをチェック
        for (EstimateDetailTableViewData estimateDetailTableViewData : mEstimateDetailTableViewData) {
            if (estimateDetailTableViewData.estimateDetailListProperty().getValue()
                    .getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId())) {
                mEstimateBean.setRv1Enable(1);
            }
            if (estimateDetailTableViewData.estimateDetailListProperty().getValue()
                    .getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId())) {
                mEstimateBean.setRv2Enable(1);
            }
        }
        if (mEstimateBean.getRv1Enable() == 0) {
            mEstimateBean.setRv1MedicalItemId(String.valueOf(mMedicalServiceItemBean1.getItemId()));
            mEstimateBean.setRv1Payment(mCashPaymentBean1.getCashPayment());
            mEstimateBean.setRv1(mCashPaymentBean1.getPretext());
            mEstimateBean.setRv1Price(mCashPaymentBean1.getCashPaymentAmount());
        }

        if (mEstimateBean.getRv2Enable() == 0) {
            mEstimateBean.setRv2MedicalItemId(String.valueOf(mMedicalServiceItemBean2.getItemId()));
            mEstimateBean.setRv2Payment(mCashPaymentBean2.getCashPayment());
            mEstimateBean.setRv2(mCashPaymentBean2.getPretext());
            mEstimateBean.setRv2Price(mCashPaymentBean2.getCashPaymentAmount());
        }
    }

    /**
     * RV支払情報を設定する
     * <p>
     * 未保存の再計算を行う
     * </p>
     * 
     * @param rv1Payment
     * @param rv1Price
     * @param rv2Payment
     * @param rv2Price
     */
    public void setRvPaymentAndRecalculate(int rv1Payment, BigDecimal rv1Price, int rv2Payment, BigDecimal rv2Price) {
        // RV支払設定
        mEstimateBean.setRv1Payment(rv1Payment);
        // Errors are shown over the PopupStage window rather than the main stage.
        mEstimateBean.setRv1Price(rv1Price);
        mEstimateBean.setRv2Payment(rv2Payment);
        mEstimateBean.setRv2Price(rv2Price);
        setPayRecalButtonColor();
        // 再計算
        try {
            recalculateExec();
        } catch (Exception e) {
            alertDialog("PopupStage",
                    KikiApplication.Message.getMessage("Error_FailCalculationEstimateDetail"),
                    e);
        }
    }

    /**
     * テンプレート取込時、RVの重複残存チェック
     * 
     * @param estimateDetailList
     * @return 警告メッセージ
     */
    protected ArrayList<String> checkRvOverlapForTemplateTaking(ArrayList<EstimateDetailBean> estimateDetailList) {
        ArrayList<String> medicalItemIdList = new ArrayList<>();
        estimateDetailList.forEach(bean -> {
            medicalItemIdList.add(bean.getMedicalItemId());
        });
        return checkRvOverlapForTaking(medicalItemIdList,
                KikiApplication.Message.getMessage("EstimateRegist_TakingNameTemplate"));
    }

    /**
     * カルテアイテム取込時、RVの重複残存チェック
     * 
     * @param medicalDetailList
     * @return 警告メッセージ
     */
    public ArrayList<String> checkRvOverlapForMedicalRecordTaking(ArrayList<MedicalDetailBean> medicalDetailList) {
        ArrayList<String> medicalItemIdList = new ArrayList<>();
        medicalDetailList.forEach(bean -> {
            medicalItemIdList.add(bean.getMedicalItemId());
        });
        return checkRvOverlapForTaking(medicalItemIdList,
                KikiApplication.Message.getMessage("EstimateRegist_TakingNameMedicalRecord"));
    }

    /**
     * 取込時、RVの重複残存チェック
     * <p>
     * RVが２つ以上もつことはない
     * </p>
     * 
     * @param medicalItemIdList
     * @param takingName
     * @return 警告メッセージ
     */
    private ArrayList<String> checkRvOverlapForTaking(ArrayList<String> medicalItemIdList, String takingName) {
        // Only invoice estimates are checked; the source name, template or medical record, is
        // formatted into each message.
        ArrayList<String> errorMessages = new ArrayList<>();
        if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
            // RV1
            if (isRv1OverlapError(medicalItemIdList)) {
                errorMessages.add(String.format(KikiApplication.Message.getMessage("Error_FailRv1MedicalItemTakingOverlapError"),
                        takingName));
            }
            // RV2
            if (isRv2OverlapError(medicalItemIdList)) {
                errorMessages.add(String.format(KikiApplication.Message.getMessage("Error_FailRv2MedicalItemTakingOverlapError"),
                        takingName));
            }
        }
        return errorMessages;
    }

    /**
     * Reports an error only when the incoming list contains the RV1 item and, counting the rows
     * already in the table, that item would appear more than once. Example: one incoming and none
     * present passes; one incoming and one present fails; none incoming always passes.
     */
    private boolean isRv1OverlapError(ArrayList<String> medicalItemIdList) {
        long selectedRv1Count = medicalItemIdList.stream()
                .filter(medicalItemId -> medicalItemId.equals(mEstimateBean.getRv1MedicalItemId()))
                .count();
        long addedRv1Count = mEstimateDetailTableViewData.stream()
                .filter(data -> data.estimateDetailListProperty().getValue().getMedicalItemId()
                        .equals(mEstimateBean.getRv1MedicalItemId()))
                .count();
        long totalRv1Count = selectedRv1Count + addedRv1Count;
        if (selectedRv1Count > 0 && totalRv1Count > 1) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isRv1OverlapError, applied to the RV2 medical item.
     */
    private boolean isRv2OverlapError(ArrayList<String> medicalItemIdList) {
        long selectedRv2Count = medicalItemIdList.stream()
                .filter(medicalItemId -> medicalItemId.equals(mEstimateBean.getRv2MedicalItemId()))
                .count();
        long addedRv2Count = mEstimateDetailTableViewData.stream()
                .filter(data -> data.estimateDetailListProperty().getValue().getMedicalItemId()
                        .equals(mEstimateBean.getRv2MedicalItemId()))
                .count();
        long totalRv2Count = selectedRv2Count + addedRv2Count;
        if (selectedRv2Count > 0 && totalRv2Count > 1) {
            return true;
        }
        return false;
    }

    /**
     * Runs after confirmation. CommonCalculation merges the rows of mEstimateDetailList, with the
     * delete list passed alongside; the table is rebuilt from the list and totals are
     * recalculated. The dialog closes last.
     */
    private void onMergeMedicalItemConfirmed(Stage dialogStage, ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mMergeMedicalItem.getText(),
                ((Button) event.getSource()).getText()));
        CommonCalculation calculation = new CommonCalculation();
        calculation.mergeEstimateDetailItemList(mEstimateDetailList, mEstimateDetailDeleteList);

        // 変更による再計算
        setEstimateList();
        try {
            recalculateExec();
        } catch (Exception e) {
            alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
        }

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mMergeMedicalItem.getText(),
                ((Button) event.getSource()).getText()));
        dialogStage.close();
    }

    /**
     * Builds a taxable checkbox cell: value 1 ticks it, and toggling writes 1 or 0 to the row with
     * the matching uuid and marks the totals stale.
     */
    private TableCell createTaxableCell(TableColumn column) {

        TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {
            @Override
            public void updateItem(IdObjectBean item, boolean empty) {
                if (item != null) {
                    CheckBox check = new CheckBox();
                    if (((Integer) item.getValue()) == 1) {
                        check.setSelected(true);
                    } else {
                        check.setSelected(false);
                    }
                    check.selectedProperty().addListener((observable, oldValue, newValue) -> {
                        updateTaxableCheck(item, observable, oldValue, newValue);
                    });
                    setGraphic(check);
                } else {
                    setGraphic(null);
                }
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            private void updateTaxableCheck(IdObjectBean item, ObservableValue arg0, Boolean oldVal, Boolean newVal) {
                for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                    if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                        IdObjectBean idObjectBean = new IdObjectBean();
                        idObjectBean.setItemId(item.getUuId());
                        if (newVal) {
                            idObjectBean.setValue(1);
                        } else {
                            idObjectBean.setValue(0);
                        }
                        mDetailTable.getItems().get(i)
                                .SetTaxableCheck(idObjectBean);
                    }
                }
                setPayRecalButtonColor();
            }
        };

        cell.getStyleClass().add("listitem");
        cell.getStyleClass().add("form-s");
        cell.setAlignment(Pos.CENTER);

        return cell;
    }

}
