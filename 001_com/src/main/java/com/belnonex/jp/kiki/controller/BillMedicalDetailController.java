package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.MultiTaskManager;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneController;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneCreditImpl;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class BillMedicalDetailController extends KikiBaseController implements Initializable {

    //PrintFlag
    private Boolean mPrintFlag;
    // カルテ状態更新フラグ
    private Boolean mKarteStatusPcsUpdateFlag;
    // レセプト情報ID
    private static String mReceptInfoId;
    // 印刷最大行数
    private int[] mPrintRowMax;

    // 画面ID
    private int mDispId = 0;
    // 前画面ID
    private int mPreDispId = 0;

    // 日付・数値のフォーマット
    private SimpleDateFormat mDateFormat;
    /**
     * DecimalFormat and SimpleDateFormat instances are not synchronized. Use these from one thread
     * only.
     */
    private DecimalFormat mDecimalFormat;
    private DecimalFormat mCountFormat;
    private DecimalFormat mTotalFormat;

    /**
     * Wraps a StaffBean so the publisher ComboBox shows the staff name through toString.
     */
    private static class PublisherComboBoxBean {
        private final StaffBean mStaffBean;

        PublisherComboBoxBean(StaffBean bean) {
            mStaffBean = bean;
        }

        StaffBean getStaffBean() {
            return mStaffBean;
        }

        @Override
        public String toString() {
            // mStaffBean must be non-null. The constructor accepts null, but this call would then
            // throw.
            return mStaffBean.getName();
        }
    }

    /**
     * ETag.
     */
    private String mEtag;
    /**
     * 病院情報.
     */
    private HospitalBean mHospitalBean;
    /**
     * 会計設定.
     */
    private AccountSettingBean mAccountSettingBean;
    /**
     * 飼主情報.
     */
    private KeeperBean mKeeperBean;
    /**
     * 動物情報.
     */
    private AnimalBean mAnimalBean;
    /**
     * レセプト情報.
     */
    protected ReceptInfoBean mReceptInfoBean;
    /**
     * 診療情報.
     */
    private MedicalBean mMedicalBean;
    /**
     * 診療明細.
     */
    private ArrayList<MedicalDetailBean> mMedicalDetailList;
    /**
     * 削除診療明細.
     */
    private ArrayList<MedicalDetailBean> mMedicalDetailDeleteList;
    /**
     * 保険情報.
     */
    protected MedicalInsuranceCoverageBean mMedicalInsuranceCoverageBean;
    /**
     * 消費税率.
     */
    private TaxMasterBean mTaxBean;

    /** 小計エリア 総合計の値 */
    private BigDecimal mSummaryBillTotalValue = new BigDecimal(0);

    /** 支払方法エリア 計算後の請求金額の値 */
    private BigDecimal mPaymentInPriceValue = new BigDecimal(0);

    /** 小計エリア 今回預り金の値 */
    private BigDecimal mDepositNowValue = new BigDecimal(0);

    /** 預かり明細単位の預かり金の値 */
    private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0);

    /** 預かり明細単位合計預かり金 */
    private BigDecimal mDepositTotalValue = new BigDecimal(0);

    @FXML
    private Label mKarteNo;
    @FXML
    private Label mAnimalName;
    @FXML
    private Label mKeeperName;
    @FXML
    private Label mCurrentDoctor;
    @FXML
    private Label mTreatmentInfoReceiptNo;
    @FXML
    private Label mTreatmentInfoDay;
    @FXML
    private Label mTreatmentTime;
    @FXML
    private Label mTreatmentInfoDiagnosisFirst;
    @FXML
    private Label mTreatmentInfoDiagnosisNameFirst;
    @FXML
    private EnterKeyEnableCheckBox mTreatmentInfoTentativeFirst;
    @FXML
    private Label mTreatmentInfoDiagnosisSecond;
    @FXML
    private Label mTreatmentInfoDiagnosisNameSecond;
    @FXML
    private EnterKeyEnableCheckBox mTreatmentInfoTentativeSecond;
    @FXML
    private Label mRv1Name;
    @FXML
    private Label mRv1Price;
    @FXML
    protected RadioButton mRv1Payment;
    @FXML
    protected RadioButton mRv1NotPayment;
    @FXML
    private Label mRv2Name;
    @FXML
    private Label mRv2Price;
    @FXML
    protected RadioButton mRv2Payment;
    @FXML
    protected RadioButton mRv2NotPayment;
    @FXML
    private EnterKeyEnableButton mAllPaymentInCard;
    @FXML
    private EnterKeyEnableButton mAllPaymentInCash;
    @FXML
    private EnterKeyEnableButton mAllPaymentInTransfer;
    @FXML
    private EnterKeyEnableButton mAllPaymentInOther;
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInCard;
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInCash;
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInTransfer;
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInOther;
    @FXML
    private Label mDepositAnimalUnit;
    @FXML
    private ComboBox<ComboBoxBean> mDepositKindSelect;
    @FXML
    private Label mDepositNow;
    @FXML
    private ComboBox<ComboBoxBean> mDepositReturnType;
    @FXML
    protected TableView<MedicalDetailTableViewData> mDetailTable;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableCountLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableDiscountTotalLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableItemLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableNoLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableSectionLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableTotalLabel;
    @FXML
    private AnchorPane mInsuranceAnicom;
    @FXML
    private Label mInsuranceAnicomAmublant;
    @FXML
    private Label mInsuranceAnicomApplyStatus;
    @FXML
    private Label mInsuranceAnicomCoverageRatio;
    @FXML
    private Label mInsuranceAnicomDisorderTime;
    @FXML
    private Label mInsuranceAnicomHospitalization;
    @FXML
    private Label mInsuranceAnicomInfoContract;
    @FXML
    private Label mInsuranceAnicomLeavingHospital;
    @FXML
    private Label mInsuranceAnicomNotCovered;
    @FXML
    private Label mInsuranceAnicomOperation;
    @FXML
    private Label mInsuranceAnicomSecuritiesNumber;
    @FXML
    private AnchorPane mInsuranceIpet;
    @FXML
    private Label mInsuranceIpetInfoContract;
    @FXML
    private Label mInsuranceIpetCoverageRatio;
    @FXML
    private Label mInsuranceIpetSecuritiesNumber;
    @FXML
    private Label mInsuranceIpetApplyStatus;
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindAmublantIpet;
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindOperationIpet;
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindHospitalizationIpet;
    @FXML
    private Label mInsuranceKindHospitalizationDaysIpet;
    @FXML
    private Label mInsuranceKindDaysLabelIpet;
    @FXML
    private Label mInsuranceIpetStartDate;
    @FXML
    private Label mInsuranceIpetEndDate;
    @FXML
    private Label mInsuranceIpetOperation;
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindAmublantNone;
    @FXML
    private Label mInsuranceKindDaysLabelNone;
    @FXML
    private Label mInsuranceKindHospitalizationDaysNone;
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindHospitalizationNone;
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindOperationNone;
    @FXML
    private AnchorPane mInsuranceNone;
    @FXML
    private Label mInsuranceNoneApplyStatus;
    @FXML
    private Label mInsuranceNoneEndDate;
    @FXML
    private Label mInsuranceNoneInfoContract;
    @FXML
    private Label mInsuranceNoneOperation;
    @FXML
    private Label mInsuranceNoneStartDate;
    @FXML
    private Label mSummarySubTotal;
    @FXML
    private Label mSummaryTax;
    @FXML
    private Label mSummaryDiscount;
    @FXML
    private Label mSummaryTotal;
    @FXML
    private Label mSummaryObligationFees;
    @FXML
    private Label mSummaryBill;
    @FXML
    private Label mSummaryFractionOmission;
    @FXML
    private Label mSummaryBillNow;
    @FXML
    private EnterKeyEnableCheckBox mSummaryDepositOffset;
    @FXML
    private Label mSummaryBillTotal;
    @FXML
    private TextArea mNote;
    @FXML
    private TabPane mTabPane;
    @FXML
    private Tab mPaymentMethodTab;
    @FXML
    private Label mPaymentInDayLabel;
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
    private TextField mPaymentInDay;
    @FXML
    private EnterKeyEnableButton mPaymentInDayButton;
    @FXML
    private Label mPaymentInCashLabel;
    @FXML
    private TextField mPaymentInCash;
    @FXML
    private Label mPaymentInCardLabel;
    @FXML
    private TextField mPaymentInCard;
    @FXML
    private Pane mPaymentInDayPane;
    /**
     * Created at field initialization, before FXML injection, so it exists even if initialize
     * fails.
     */
    private PopUpCalendar mPaymentInDayCalendar = new PopUpCalendar();
    @FXML
    private Label mPaymentInPrice;
    @FXML
    private Tab mOtherPaymentMethodTab;
    @FXML
    private Label mOtherPaymentInDayLabel;
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_OtherPaymentInDay")
    private TextField mOtherPaymentInDay;
    @FXML
    private EnterKeyEnableButton mOtherPaymentInDayButton;
    @FXML
    private Label mPaymentInTransferLabel;
    @FXML
    private TextField mPaymentInTransfer;
    @FXML
    private ComboBox<ComboBoxBean> mOtherPaymentType;
    @FXML
    private Label mOtherPaymentLabel;
    @FXML
    private TextField mPaymentInOther;
    @FXML
    private Pane mOtherPaymentInDayPane;
    private PopUpCalendar mOtherPaymentInDayCalendar = new PopUpCalendar();
    @FXML
    private Label mOtherPaymentInPrice;
    @FXML
    private EnterKeyEnableButton mVaccinePlanButton;
    @FXML
    private HBox mPrintReceiptPayBox;
    @FXML
    private Label mPrintReceiptPayLabel;
    @FXML
    private RadioButton mPrintReceiptPayYes;
    @FXML
    private RadioButton mPrintReceiptPayNo;
    @FXML
    private HBox mDiagnosisNameDisplayBox;
    @FXML
    private Label mDiagnosisNameDisplayLabel;
    @FXML
    private RadioButton mDiagnosisNameDisplayYes;
    @FXML
    private RadioButton mDiagnosisNameDisplayNo;
    @FXML
    private HBox mBillDecisionBox;
    @FXML
    private RadioButton mBillDecisionYes;
    @FXML
    private RadioButton mBillDecisionNo;
    @FXML
    private ToggleGroup mBillDecisionToggleGroup;
    /**
     * Items are PublisherComboBoxBean, so the selection gives back the whole StaffBean, not just
     * the displayed name.
     */
    @FXML
    private ComboBox<PublisherComboBoxBean> mPublisher;
    @FXML
    private Label mPublisherEditLabel;
    @FXML
    private Label mPublisherLabel;
    @FXML
    private HBox mButtonsHbox;
    @FXML
    private Rectangle mButtonsMargin;
    @FXML
    private EnterKeyEnableButton mDeleteButton;
    @FXML
    private EnterKeyEnableButton mChangeReceiptTypeButton;
    @FXML
    private Label mReceiptTypeExplanation;
    @FXML
    private EnterKeyEnableButton mReturnButton;
    @FXML
    private EnterKeyEnableButton mEditButton;
    /**事後投与用処方用紙ボタン*/
    @FXML
    private EnterKeyEnableButton mMedicineEfficacyPrintButton;
    @FXML
    private AnchorPane mMedicineEfficacyPrintButtonAnchorPane;
    @FXML
    private Button mPrintButton;
    @FXML
    private AnchorPane mPrintButtonAnchorPane;
    /**ナビゲーションペインコントローラ*/
    @FXML
    private NavigationPaneController mNaviagtionPaneController;

    /**
     * 印刷設定情報
     */
    private PrintSettingBean mPrintSetting = null;

    /**診療明細*/
    protected ObservableList<MedicalDetailTableViewData> mMedicalDetailTableViewData = FXCollections.observableArrayList();

    /**
     * ヘッダ.
     */
    @FXML
    private HeaderController mHeaderController;

    /**会計レセプト情報有無チェック */
    private boolean mReceptInfoPcsGetFlag;
    /** レセプト情報eTag */
    private String mReceptInfoEtag;

    /**
     * Stays null until a dialog is opened. The three handlers below dereference it, so they must
     * only be attached to that dialog.
     */
    protected Stage mDialogStage = null;

    /**
     * マルチタスクマネージャ.
     */
    protected MultiTaskManager mMultiTaskManager = new MultiTaskManager();

    /**
     * セーブ結果.
     */
    protected boolean mSaveResult = true;

    /**
     * セーブ時のExceptionオブジェクトを格納する変数.
     */
    protected Exception mSaveException = null;

    /** 予防接種明細.診療に存在する場合true */
    private boolean mHasVaccineMedicalDetail = false;
    /**
     * These follow the same rule as mHasVaccineMedicalDetail, one flag per preventive kind.
     */
    private boolean mHasFilariaMedicalDetail = false;
    private boolean mHasFleaMedicalDetail = false;
    private boolean mHasRabiesMedicalDetail = false;

    /** 予防接種更新状態.予防接種更新を行った場合true */
    private boolean mIsPreventiveUpdateVaccine = false;
    /**
     * These follow the same rule as mIsPreventiveUpdateVaccine, one flag per preventive kind.
     */
    private boolean mIsPreventiveUpdateFilaria = false;
    private boolean mIsPreventiveUpdateFlea = false;
    private boolean mIsPreventiveUpdateRabies = false;

    /** 予防接種証明書印刷フラグ */
    private boolean mIsCertificationPrintVaccine = false;
    private boolean mIsCertificationPrintRabies = false;

    private String mVaccineName = "";
    /** フィラリア予防薬名称 */
    private String mFilariaName = "";
    private String mFirstFleaName = "";
    private String mSecondFleaName = "";

    /**
     * カルテ番号接頭辞Map.
     */
    protected Map<String, String> mKarteNoPrefixMap = null;

    /** フォーカスアウトバリデートフラグ */
    private boolean mFocusOutValidateFlag;

    /**印刷記録*/
    private int mPrePrintedFlag = 0;

    /**マスタMap*/
    private HashMap<String, String> mMasterMap = new HashMap<String, String>();

    /**
     * モーダル画面を閉じる処理.
     */
    EventHandler<ActionEvent> mCloseAction = new EventHandler<ActionEvent>() {
        // Closes the dialog only and stays on this screen.
        @Override
        public void handle(ActionEvent event) {
            /* モーダル画面を閉じる */
            mDialogStage.close();
        }
    };
    /**
     * モーダル画面を閉じて前画面へ戻る処理.
     */
    EventHandler<WindowEvent> mWindowCloseAction = new EventHandler<WindowEvent>() {
        // Fired when the dialog window is closed. After closing it, the handler also navigates
        // back through showPrevView.
        @Override
        public void handle(WindowEvent event) {
            /* モーダル画面を閉じる */
            mDialogStage.close();
            /* 画面遷移を行う */
            showPrevView();
        }
    };
    /**
     * モーダル画面を閉じて前画面へ戻る処理.
     */
    EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
        // Has the same effect as mWindowCloseAction, but is used for a button action instead of a
        // window event.
        @Override
        public void handle(ActionEvent event) {
            /* モーダル画面を閉じる */
            mDialogStage.close();
            /* 画面遷移を行う */
            showPrevView();
        }
    };

    /**
     * 初期化処理.
     * @param location URL
     * @param resources リソースファイル
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Any exception inside this block, including one rethrown from the inner try, ends in the
        // outer catch, which rolls back the shared connection and swallows it. initialize
        // therefore never throws; on failure the screen stays partly set up.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(location, resources);
            // 画面IDを設定
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
            mPrintFlag = false;
            mKarteStatusPcsUpdateFlag = true;
            mFocusOutValidateFlag = false;
            //会計レセプト情報null許可
            mReceptInfoPcsGetFlag = false;
            // initView runs before the formats below are created, so it must not use them. Every
            // step in the inner try may use them.
            initView();

            // The START entry is written after initView. A failure before this line leaves no
            // audit entry at all.
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "animalId="
                    + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()
                    + ",medicalId="
                    + KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(), false);

            /* フォーマット設定 */
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("EstimateRegist_DateFormat"),
                    KikiApplication.Message.getLocale());
            // The patterns come from the message resources, so number display depends on the
            // loaded locale bundle.
            mDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
            mCountFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));
            mTotalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_TotalFormat"));

            // The order of the steps below matters. Later steps read beans loaded by earlier ones,
            // and the view is filled before the amounts are calculated.
            try {
                CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                //KarteNoのMapを作成
                mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

                // PCS情報をDBへ反映
                updatePCStoDB();
                // 会計情報取得
                getInfoBean();
                //カルテステータス更新(会計開始）
                if (mDispId == 136) {
                    // Runs only when the current screen ID is 136. It runs after getInfoBean and
                    // before the view is filled.
                    updateKarteStatusDisp();
                }
                // 診療明細テーブル設定
                initDetailTableView();
                // マスタ情報取得
                getMasterBean();
                // 会計設定取得
                getAccountSetting();
                // 印刷設定情報取得
                getPrintSetting();
                // 管理情報設定処理
                setBaseInfo();
                // 診療情報設定処理
                setMedicalInfo();
                // Rv設定処理
                setRv();
                // 保険情報設定処理
                setInsuranceInfo();
                // 小計情報設定処理
                setSummary();
                // 備考設定処理
                setMemo();
                // 支払方法コンボボックス設定処理
                setPaymentMethodComboBox();
                // その他の支払ラベルに値設定
                if (mDispId == 137) {
                    // Runs only on screen 137, before setPrintButton and the amount calculation.
                    setOtherPaymentLabel();
                }
                // 印刷設定処理
                setPrintButton();
                // 金額計算
                if (mDispId == 137) {
                    // Screen 137 is tested first, so it always recalculates, even when the
                    // previous screen is 123.
                    calculate();
                } else if (mPreDispId == 123
                        && mMedicalBean.getPrintedFlag() == 0) {
                    // Runs only when the previous screen ID is 123 and the printed flag is 0. In
                    // that case checkDepositOffset replaces calculate.
                    checkDepositOffset();
                } else if (mDispId == 136
                        && mMedicalBean.getPrintedFlag() == 0) {
                    // Runs only on screen 136 with the printed flag 0, when the previous screen is
                    // not 123.
                    showPaymentCorrection();
                } else {
                    // Covers every remaining case, including records whose printed flag is not 0.
                    calculate();
                }
                // 診療明細一覧設定
                setMedicalDetailList();
                //預かり明細種別:デポジットコンボボックスの設定
                setDepositKindComboBox();
                //預かり明細返金カテゴリーコンボボックスの設定
                setDepositReturnWayComboBox();
                // 印刷設定の表示初期化
                initPrintSettingView();

                // Registered last, after every field holds its initial value.
                setFocusListener();

            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message
                        .getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                // メッセージ表示
                showErrorDialog("Error_FailDispScreen");
                // Rethrown after the dialog so the outer catch runs the rollback. It also skips
                // the button, layout, focus and navigation setup below and the END audit entry.
                throw e;
            }

            // ボタンの無効化
            initButtonDisable();
            // ボタン配置の初期化
            initButtonLayout();
            // フォーカス設定処理
            setDefaultFocus();

            ArrayList<MedicalSearchBean> list = KikiApplication.LoginUser.getShiftDisplayBean().getNavigationMedicalList();
            // Points the navigation pane at the entry matching the current mMedicalBean, using the
            // list held by the login user's ShiftDisplayBean.
            mNaviagtionPaneController.setNavigationPane(new NavigationPaneCreditImpl(list, findMedicalSearchBean(list, mMedicalBean), this));
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } catch (Exception e) {
            // ロールバック
            try {
                // Rolls back whatever the steps above wrote, such as the PCS data, on any failure,
                // including ones raised before the inner try. A failed rollback is only logged.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se
                );
            }
        } finally {
            // Logged on both the success and the failure path.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message
                    .getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 各ボタンの無効化処理.
     */
    private void initButtonDisable() {
        /**
         * ボタン制御
         */
        if (mDispId == 137) {
            //各種ボタンを無効
            setAllControlDisable();
            //ボタンの表示・非表示
            if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 306
                    || !KikiApplication.LoginUser.getHospitalId().equals(mMedicalBean.getTargetContractNo())) {
                //印刷ボタン無効
                mPrintButton.setDisable(true);
                //修正ボタン無効
                mEditButton.setDisable(true);
                //削除ボタン無効
                mDeleteButton.setDisable(true);
                //事後投与処方用紙ボタン無効
                mMedicineEfficacyPrintButton.setDisable(true);
            } else if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 148) {
                // 修正ボタン無効
                mEditButton.setDisable(true);
                // 削除ボタン無効
                mDeleteButton.setDisable(true);
            }
        } else {
            //ヘッダボタン無効
            mHeaderController.setDisableButtons();
        }
        //オフラインモード時、削除・編集ボタン無効化
        if (KikiApplication.isOfflineMode()) {
            mDeleteButton.setDisable(true);
            // Checked last, so offline mode disables delete and edit on every screen, whatever the
            // branches above decided.
            mEditButton.setDisable(true);
        }
    }

}
