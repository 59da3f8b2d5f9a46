/*
 * Runs the JavaFX billing-detail screen for one medical record. It loads the record, its detail
 * rows, the animal, keeper, reception row and settings, and shows them. It takes cash, card,
 * transfer and other payments, then on save or print sends the record to the business API, writes
 * the local DB, moves the karte status and prints a Jasper receipt. initialize calls its loaders
 * in a fixed order because every setter reads the mMedicalBean that getInfoBean sets. calculate
 * derives every payment label from the four amount fields, and save and print run as
 * MultiTaskManager tasks keyed 1 to 3 that printTaskErrorCheck inspects.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportDetailBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportFrameBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportSummaryForInvoiceBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.bean.VaccinationCertificateBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.ReceptStatusUpdateApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.exception.KikiVerifyException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.MultiTaskManager;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneController;
import com.belnonex.jp.kiki.util.navigation.NavigationPaneCreditImpl;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.DailyAccountListView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptView;
import com.belnonex.jp.kiki.view.MedicineEfficacyRegistView;
import com.belnonex.jp.kiki.view.PreventInfoFilariaView;
import com.belnonex.jp.kiki.view.PreventInfoFleaRegistView;
import com.belnonex.jp.kiki.view.PreventInfoRabiesRegistView;
import com.belnonex.jp.kiki.view.PreventRabiesPreInjectionPrintView;
import com.belnonex.jp.kiki.view.ReceiptIpetView;
import com.belnonex.jp.kiki.view.ReceptListView;
import com.belnonex.jp.kiki.view.SelectPrintPreventHistoryView;
import com.belnonex.jp.kiki.view.VaccineInfoRegistView;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javax.imageio.ImageIO;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang3.SystemUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BillMedicalDetailController extends KikiBaseController implements Initializable {

	/** 印刷・連携処理かどうか */
	private Boolean mPrintFlag;
    /** 診療状態のPCSの外请け(ApConsumer処理待ち)フラグ */
    private Boolean mKarteStatusPcsUpdateFlag;
	/**
	 * Static, so the static isChangedKarteStatus and isExecuteActionCancel can read it without an
	 * instance. getInfoBean sets it from the loaded record's reception-info id, and each instance
	 * that loads a record overwrites it.
	 */
	private static String mReceptInfoId;
    // 印刷最大行数
    private int[] mPrintRowMax;

    /**
     * Current screen id, read once in initialize from the shift display bean that the previous
     * screen filled. 137 disables input and skips saving, 136 switches the layout and moves the
     * karte status at start, and many branches below compare against these two values.
     */
    private int mDispId = 0;
    /**
     * 前画面ID
     */
    private int mPreDispId = 0;

	/**
	 * Built in initialize from a message-resource pattern. It formats every displayed date and, in
	 * getDepositDate, parses the payment-day text back, so text typed into that field has to
	 * follow the same pattern or saving fails with ParseException.
	 */
	private SimpleDateFormat mDateFormat;
    /**
     * Amount format for summary labels and report fields. Callers put the currency-unit message in
     * front of its output, so the format itself carries no unit.
     */
    private DecimalFormat mDecimalFormat;
    /**
     * Quantity format, used only for the count column of the printed report.
     */
    private DecimalFormat mCountFormat;
    /**
     * Line-total format for the table's total column and the report's per-row and per-category
     * totals.
     */
    private DecimalFormat mTotalFormat;

    /**
     * プルダウン生成用のBean
     */
    private static class PublisherComboBoxBean {
        /** 担当者情報Bean */
        private final StaffBean mStaffBean;
        /**
         * 引数付コンストラクタ
         * @param bean 担当者情報Bean
         */
        PublisherComboBoxBean(StaffBean bean) {
            mStaffBean = bean;
        }
        /**
         * 担当者情報Beanのゲッター
         * @return 担当者情報Bean
         */
        StaffBean getStaffBean() {
            return mStaffBean;
        }
        /**
         * コンボボックスのラベルには担当者名を表示するようにオーバーライドしたtoStringメソッド
         * @return 担当者名
         */
        @Override
        public String toString() {
            return mStaffBean.getName();
        }
    }

    /**
     * Revision tag of the medical record. It comes from a handed-over bean or from the PCS fetch
     * in updatePCStoDB, is sent with business-API and delete calls, is replaced by each response's
     * __metadata, and becomes an empty string when saving offline.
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
	/** 共通引き継ぎ情報 */
	private KeeperBean mKeeperBean;
    /**
     * 動物情報.
     */
    private AnimalBean mAnimalBean;
    /**
     * レセプト情報.
     */
    protected ReceptInfoBean mReceptInfoBean;
    /** 円診療詳細情報Bean **/
    private MedicalBean mMedicalBean;
	/**
	 * Detail rows whose delete flag is 0. getInfoBean fills it, the table, the report, the
	 * preventive checks and the red-slip copy all read it, and it is reassigned on every
	 * getInfoBean call.
	 */
	private ArrayList<MedicalDetailBean> mMedicalDetailList;
    /**
     * Detail rows with a nonzero delete flag. They are not shown, but are merged back in when the
     * record is sent to the business API and when it is handed to the edit screen, so that side
     * receives the full set.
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

	/**
	 * Written only by calculate as the charge minus the animal's deposit balance when offset is
	 * ticked, otherwise the charge alone. The all and remaining payment buttons fill fields from
	 * this value, so calculate must have run since the last change.
	 */
	private BigDecimal mSummaryBillTotalValue = new BigDecimal(0); // 請求合計金額

    //現金支払い額+カード支払い額+振込支払い額+その他支払い額
    private BigDecimal mPaymentInPriceValue = new BigDecimal(0);

    /** 小計エリア 今回預り金の値 */
    private BigDecimal mDepositNowValue = new BigDecimal(0);

	/**
	 * Animal's deposit balance before this bill: all deposits minus all charges for this animal up
	 * to this receipt number, computed in getInfoBean. Its sign chooses the deposit kind, drives
	 * the offset dialog and decides whether the report shows it as deposit or, sign flipped, as
	 * not-deposit.
	 */
	private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0); // 預り金額

    /** 預かり明細単位合計預かり金 */
    private BigDecimal mDepositTotalValue = new BigDecimal(0);

    /*
     * FXMLとの連携
     */
    // データ部
    @FXML
    private Label mKarteNo;
    /** 動物名 */
    @FXML private Label mAnimalName;
    /** 飼い主名 */
    @FXML private Label mKeeperName;
    @FXML
    private Label mCurrentDoctor;
    // 診療情報
    @FXML
    private Label mTreatmentInfoReceiptNo;
    @FXML
    private Label mTreatmentInfoDay;
    @FXML
    private Label mTreatmentTime;
    // 診断名（第一）
    @FXML
    private Label mTreatmentInfoDiagnosisFirst;
    @FXML
    private Label mTreatmentInfoDiagnosisNameFirst;
    @FXML
    private EnterKeyEnableCheckBox mTreatmentInfoTentativeFirst;
    // 診断名（第二）
    @FXML
    private Label mTreatmentInfoDiagnosisSecond;
    @FXML
    private Label mTreatmentInfoDiagnosisNameSecond;
    @FXML
    private EnterKeyEnableCheckBox mTreatmentInfoTentativeSecond;
    // 再受診希望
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
    /**
     * The four all-amount buttons copy the whole bill total into one field and clear the other
     * three; the four remaining buttons further down fill one field with whatever the other three
     * leave unpaid.
     */
    @FXML
    private EnterKeyEnableButton mAllPaymentInCard;
    @FXML
    private EnterKeyEnableButton mAllPaymentInCash;
    @FXML
    private EnterKeyEnableButton mAllPaymentInTransfer;
    @FXML
    private EnterKeyEnableButton mAllPaymentInOther;
    /**
     * Remaining buttons never clear other fields; they only overwrite their own field, and only
     * when the remainder is positive.
     */
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInCard;
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInCash;
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInTransfer;
    @FXML
    private EnterKeyEnableButton mRemainingPaymentInOther;
    /**
     * Label for the balance after this bill. calculate writes old balance plus payments minus
     * charge, coloured by sign, and blanks it for records of another contract;
     * setBeanForInputDataMedical reads it back from this label text.
     */
    @FXML
    private Label mDepositAnimalUnit;
    // 入出金情報
    @FXML
    private ComboBox<ComboBoxBean> mDepositKindSelect;
    /**
     * Paid minus charged for this visit alone, coloured by sign. The print-time validation checks
     * the selected deposit kind against the sign of this value.
     */
    @FXML
    private Label mDepositNow;
    /**
     * Refund-way drop-down filled from the returnMethod master; its selected item id is saved as
     * the record's deposit return way.
     */
    @FXML
    private ComboBox<ComboBoxBean> mDepositReturnType;
    // 診療詳細一覧
    @FXML
    protected TableView<MedicalDetailTableViewData> mDetailTable;
    /**
     * Columns are configured once by initDetailTableView. Those typed with MedicalDetailBean
     * receive the whole row bean through a medicalDetailList property, while the IdObjectBean ones
     * receive a prepared display value from MedicalDetailTableViewData.
     */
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
    /**
     * First of three insurance panes that share one area; setInsuranceInfo makes exactly one of
     * them visible according to the record's insurance status.
     */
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
    /**
     * Second insurance pane, shown for insurance status 2.
     */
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
    /**
     * Pane for records without insurance, shown for any status other than 1, 2 and 3.
     */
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
	private Label mSummarySubTotal; // 小計
	@FXML
	private Label mSummaryTax; // 消費税額
	@FXML
	private Label mSummaryDiscount; // 割引額
	@FXML
	private Label mSummaryTotal; // 合計
	@FXML
	private Label mSummaryObligationFees; // 約定米
	@FXML
	private Label mSummaryBill; // 請求金額
	@FXML
	private Label mSummaryFractionOmission; // 端数処理
	@FXML
	private Label mSummaryBillNow; // 今回ご請求
	@FXML
	private EnterKeyEnableCheckBox mSummaryDepositOffset; // 今回ご購入の備品と相殺する
    /**
     * Bill total after any deposit offset, written by calculate. The offset dialog reads it back
     * by parsing this label's text, so the label has to be refreshed before that read.
     */
    @FXML
    private Label mSummaryBillTotal;
    // 入出金情報
    @FXML
    private TextArea mNote;
    @FXML
    private TabPane mTabPane;
    @FXML
    private Tab mPaymentMethodTab;
    @FXML
    private Label mPaymentInDayLabel;
	/**
	 * Validated as an optional date through the annotation by the base validator. Calendar and
	 * focus listeners keep it equal to mOtherPaymentInDay, and an empty value becomes a null
	 * deposit date when saved.
	 */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
	private TextField mPaymentInDay; // 回収日
    @FXML
    private EnterKeyEnableButton mPaymentInDayButton;
    @FXML
    private Label mPaymentInCashLabel;
	/** 現金 */
	@FXML
	private TextField mPaymentInCash;
    @FXML
    private Label mPaymentInCardLabel;
	/** カード */
	@FXML
	private TextField mPaymentInCard;
    @FXML
    private Pane mPaymentInDayPane;
    /**
     * Popup calendar added to mPaymentInDayPane in initView. Its value listener writes the chosen
     * date into both payment-day fields.
     */
    private PopUpCalendar mPaymentInDayCalendar = new PopUpCalendar();
	/** 入金額の合計 */
	@FXML
	private Label mPaymentInPrice;
    @FXML
    private Tab mOtherPaymentMethodTab;
    @FXML
    private Label mOtherPaymentInDayLabel;
    // その他タブ*****************************************.
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_OtherPaymentInDay")
    private TextField mOtherPaymentInDay;
    @FXML
    private EnterKeyEnableButton mOtherPaymentInDayButton;
    @FXML
    private Label mPaymentInTransferLabel;
	/** 振込 */
	@FXML
	private TextField mPaymentInTransfer;
    /**
     * Drop-down of payment methods for the other field. A not-selected entry disables that field,
     * and its label becomes the saved method name; on 137 it is removed and replaced by a plain
     * label.
     */
    @FXML
    private ComboBox<ComboBoxBean> mOtherPaymentType;
    @FXML
    private Label mOtherPaymentLabel;
	/** その他 */
	@FXML
	private TextField mPaymentInOther;
    @FXML
    private Pane mOtherPaymentInDayPane;
    /**
     * Second calendar for the other tab, wired the same way, so both calendars always write both
     * day fields.
     */
    private PopUpCalendar mOtherPaymentInDayCalendar = new PopUpCalendar();
    /**
     * Shows the same payment total as mPaymentInPrice; calculate writes both so each tab displays
     * it.
     */
    @FXML
    private Label mOtherPaymentInPrice;
    @FXML
    private EnterKeyEnableButton mVaccinePlanButton;
    /**
     * Print options for payment breakdown and diagnosis name. initPrintSettingView removes them on
     * 137, where execPrint reads the saved print setting instead of these radio buttons.
     */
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
	//レセプト表記種別
	@FXML
	private HBox 		mBillDecisionBox;
    /**
     * Bill-decision radios exist only for an unedited, unprinted bill. Selecting No keeps the
     * printed flag unchanged in savePrintTask and lets printing run with an empty payment day.
     */
    @FXML
    private RadioButton mBillDecisionYes;
	/** 確定しない */
	@FXML
	private RadioButton mBillDecisionNo;
    /**
     * Toggle group whose listener, added in setBillDecisionRadioButton, switches the print
     * button's icon and text.
     */
    @FXML
    private ToggleGroup mBillDecisionToggleGroup;
    /**
     * Publisher drop-down filled by setPublisherComboBox. Its selected staff id becomes the
     * record's issuer id, so a value must be selected before setBeanForInputDataMedical or
     * isChanged runs.
     */
    @FXML
    private ComboBox<PublisherComboBoxBean> mPublisher;
    @FXML
    private Label mPublisherEditLabel;
    @FXML
    private Label mPublisherLabel;
    /**
     * Button row and spacer resized by initButtonLayout on screen 136.
     */
    @FXML
    private HBox mButtonsHbox;
    @FXML
    private Rectangle mButtonsMargin;
	/** 削除ボタン */
	@FXML
	private EnterKeyEnableButton mDeleteButton;
	/** 赤伝伝票・普通伝票変更ボタン */
	@FXML
	private EnterKeyEnableButton mChangeReceiptTypeButton;
    @FXML
    private Label mReceiptTypeExplanation;
	/** 戻るボタン */
	@FXML
	private EnterKeyEnableButton mReturnButton;
	/** 修正ボタン */
	@FXML
	private EnterKeyEnableButton mEditButton;
    /**事後投与用処方用紙ボタン*/
    @FXML
    private EnterKeyEnableButton mMedicineEfficacyPrintButton;
    /**
     * Wrapper of the efficacy-print button, removed from the button row on 136.
     */
    @FXML
    private AnchorPane mMedicineEfficacyPrintButtonAnchorPane;
	/** 印刷・連携ボタン */
	@FXML
	private Button mPrintButton;
    /**
     * Carries the img-print style class that setPrintButton and the decision toggle remove or add
     * together with the button text.
     */
    @FXML
    private AnchorPane mPrintButtonAnchorPane;
    /**ナビゲーションペインコントローラ*/
    @FXML
    private NavigationPaneController mNaviagtionPaneController;

    /**
     * 印刷設定情報
     */
    private PrintSettingBean mPrintSetting = null;

    /*
     * 一覧編集
     */
    /** 表示用に変換されたデータ */
    protected ObservableList<MedicalDetailTableViewData> mMedicalDetailTableViewData = FXCollections.observableArrayList();

    /**
     * ヘッダ.
     */
    @FXML
    private HeaderController mHeaderController;

    /** 自画面でPCS（getReceptInfo）を呼んだか */
    private boolean mReceptInfoPcsGetFlag;
    /** レセプト情報eTag */
    private String mReceptInfoEtag;

    /**
     * Stage of the current lock-conflict alert. The close, window-close and back handlers below
     * all close this field, so each alert that uses them first assigns a new Stage here.
     */
    protected Stage mDialogStage = null;

    /**
     * マルチタスクマネージャ.
     */
    protected MultiTaskManager mMultiTaskManager = new MultiTaskManager();

    /** 保存結果(OKのとき:true、NGのとき:false) */
    protected boolean mSaveResult = true;

    /**
     * セーブ時のExceptionオブジェクトを格納する変数.
     */
    protected Exception mSaveException = null;

    /** 予防接種明細.診療に存在する場合true */
    private boolean mHasVaccineMedicalDetail = false;
    /**
     * Set by isExistPreventiveForMedicalDetail from the detail rows. The filaria and flea flags
     * stay false offline because their item lists are not fetched there.
     */
    private boolean mHasFilariaMedicalDetail = false;
    private boolean mHasFleaMedicalDetail = false;
    private boolean mHasRabiesMedicalDetail = false;

    /** 予防接種更新状態.予防接種更新を行った場合true */
    private boolean mIsPreventiveUpdateVaccine = false;
    /**
     * Set by checkPreventiveUpdate. controlDispPreventiveUpdate clears one flag per call and shows
     * that type's registration screen, so repeated calls walk through the pending types in order.
     */
    private boolean mIsPreventiveUpdateFilaria = false;
    private boolean mIsPreventiveUpdateFlea = false;
    private boolean mIsPreventiveUpdateRabies = false;

    /** 予防接種証明書印刷フラグ */
    private boolean mIsCertificationPrintVaccine = false;
    /**
     * Set by checkCertificationPrint and consumed one per call by controlDispCertificationPrint,
     * vaccine first.
     */
    private boolean mIsCertificationPrintRabies = false;

    /**
     * Name of the first vaccine item found in the detail rows, or empty; returned by
     * getVaccineName.
     */
    private String mVaccineName = "";
    /** フィラリア予防薬名称 */
    private String mFilariaName = "";
	/** ノミ・マダニ項目名（1件目、2件目） */
	private String mFirstFleaName = "";
    /**
     * Second flea item name; empty when fewer than two detail rows matched the flea list.
     */
    private String mSecondFleaName = "";

    /**
     * カルテ番号接頭辞Map.
     */
    protected Map<String, String> mKarteNoPrefixMap = null;

	/** フォーカスアウト時のバリデート実施フラグ */
	private boolean mFocusOutValidateFlag;

	//	画面遷移前の会計状態を保持する
	private int mPrePrintedFlag = 0;

    /**マスタMap*/
    private HashMap<String, String> mMasterMap = new HashMap<String, String>();

    /**
     * モーダル画面を閉じる処理.
     */
    EventHandler<ActionEvent> mCloseAction = new EventHandler<ActionEvent>() {
        // Only closes the alert; the screen itself stays open.
        @Override
        public void handle(ActionEvent event) {
            /* モーダル画面を閉じる */
            mDialogStage.close();
        }
    };
    /** ダイアログを閉じた際、前画面に戻る。 **/
    EventHandler<WindowEvent> mWindowCloseAction = new EventHandler<WindowEvent>() {
        // Runs when the alert window is closed by its title bar, so that route also leaves the
        // screen like the OK button of mBackAction.
        @Override
        public void handle(WindowEvent event) {
            BillMedicalDetailController.this.mDialogStage.close();
            BillMedicalDetailController.this.showPrevView();
        }
    };
    /**
     * モーダル画面を閉じて前画面へ戻る処理.
     */
    EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
        // OK action of lock-conflict alerts: closes the alert and navigates back with
        // showPrevView.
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
        // Outer try: any failure ends in a DB rollback and is not rethrown. The inner catch has
        // already shown the error dialog and rethrown, so after a failure the button setup, focus
        // and navigation pane below are skipped.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(location, resources);
            // 画面IDを設定
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
            // Stays false until savePrintTask sets it; saveMedicalInfoMethod and the business-API
            // request both read it to tell a print from a plain save.
            mPrintFlag = false;
            // True sends karte-status reverts through the status API handler.
            // saveMedicalInfoMethod sets it false for a non-print save so the revert is done in
            // the DB, and the revert task puts it back to true.
            mKarteStatusPcsUpdateFlag = true;
            // False lets the focus-out listeners validate. onClickPrintButton sets it true when it
            // validates the focused field itself, and the next focus-out listener call consumes it
            // without validating again.
            mFocusOutValidateFlag = false;
            //会計レセプト情報null許可
            mReceptInfoPcsGetFlag = false;
            // initView only sets titles, styles and listeners; the listeners use mDateFormat only
            // when they later fire, after the formats below exist.
            initView();

            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "animalId="
                    + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()
                    + ",medicalId="
                    + KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(), false);

            /* フォーマット設定 */
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("EstimateRegist_DateFormat"),
                    KikiApplication.Message.getLocale());
            // Every pattern is taken from the message resources, so displayed and parsed strings
            // follow those resource files.
            mDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
            mCountFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));
            mTotalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_TotalFormat"));

            try {
                // Order matters: updatePCStoDB refreshes the local medical row before getInfoBean
                // reads it, getInfoBean sets mMedicalBean, which every later setter reads, and
                // getMasterBean needs the medical date from it for the tax rate.
                CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                //KarteNoのMapを作成
                mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

                // PCS情報をDBへ反映
                updatePCStoDB();
                // 会計情報取得
                getInfoBean();
                //カルテステータス更新(会計開始）
                if (mDispId == 136) {
                    // On 136 the karte status is moved to accounting at start through the status
                    // API, unless it is already 5.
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
                    // On 137 the other-payment drop-down is removed and replaced by a label with
                    // the stored method name.
                    setOtherPaymentLabel();
                }
                // 印刷設定処理
                setPrintButton();
                // 金額計算
                if (mDispId == 137) {
                    // Start-up calculation differs by route: 137 just totals the stored payments;
                    // from 123 with an unprinted bill the deposit-offset question is asked; 136
                    // with an unprinted bill asks whether to keep previous payments or take full
                    // payment; every other case just totals.
                    calculate();
                } else if (mPreDispId == 123
                        && mMedicalBean.getPrintedFlag() == 0) {
                    checkDepositOffset();
                } else if (mDispId == 136
                        && mMedicalBean.getPrintedFlag() == 0) {
                    showPaymentCorrection();
                } else {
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

                // Adds focus-out validation to both payment-day fields and all four amount fields,
                // after every value on the screen has been filled.
                setFocusListener();

            } catch (Exception e) {
                // Logs, shows the error dialog whose OK returns to the previous screen, and
                // rethrows so the outer catch rolls back.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message
                        .getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
                // メッセージ表示
                showErrorDialog("Error_FailDispScreen");
                throw e;
            }

            // ボタンの無効化
            initButtonDisable();
            // ボタン配置の初期化
            initButtonLayout();
            // フォーカス設定処理
            setDefaultFocus();

            // The navigation pane receives the list the previous screen left in the shift bean and
            // the entry whose id equals this record's, or null when none matches.
            ArrayList<MedicalSearchBean> list = KikiApplication.LoginUser.getShiftDisplayBean().getNavigationMedicalList();
            mNaviagtionPaneController.setNavigationPane(new NavigationPaneCreditImpl(list, findMedicalSearchBean(list, mMedicalBean), this));
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } catch (Exception e) {
            // ロールバック
            try {
                // Rollback of whatever the failed start-up wrote; a failing rollback is only
                // logged.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se
                );
            }
        } finally {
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
            // Offline mode blocks delete and edit on every screen, after the per-screen rules
            // above have run.
            mDeleteButton.setDisable(true);
            mEditButton.setDisable(true);
        }
    }

    /**
     * Only screen 136 changes layout: the efficacy-print wrapper leaves the row, the four
     * remaining buttons and print get a width of 180, and the spacer before print becomes 125
     * wide.
     */
    private void initButtonLayout() {
        if (mDispId == 136) {
            // 編集モードのレイアウト変更

            // 「薬効分類別印刷」ボタンはフレームに含めない
            mButtonsHbox.getChildren().remove(mMedicineEfficacyPrintButtonAnchorPane);

            // 各ボタングリッドの幅を調整
            mDeleteButton.setPrefWidth(180);
            mChangeReceiptTypeButton.setPrefWidth(180);
            mReturnButton.setPrefWidth(180);
            mEditButton.setPrefWidth(180);

            // 印刷ボタン幅を調整
            mPrintButton.setPrefWidth(180);

            // 印刷ボタンの左側の余白を調整
            mButtonsMargin.setWidth(125);
        }
    }

    /**
     * 診療情報ID(ID)からMedicalSearchBeanを取得します
     * @param medicalSearchBeanList 検索した一覧
     * @param findBean 探したい請求情報
     * @return 一致したBean、見つからない場合はnull
     */
    private MedicalSearchBean findMedicalSearchBean(ArrayList<MedicalSearchBean> medicalSearchBeanList, MedicalBean findBean) {
        // Linear scan that returns the first entry whose id equals the record's id.
        for (MedicalSearchBean bean : medicalSearchBeanList) {
            if (bean.getId().equals(findBean.getId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Deferred with runLater so the focus request runs after initialize has returned. On 137 the
     * input fields are disabled, so focus goes to the print button instead of the payment day.
     */
    public void setDefaultFocus() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // 初期フォーカスを入金日へ
                if (mDispId == 137) {
                    // 参照モード時
                    mPrintButton.requestFocus();
                }
                else {
                    mPaymentInDay.requestFocus();
                }
            }
        });
    }

    /**
     * Moves the karte status to accounting through the status API at start on screen 136.
     */
    private void updateKarteStatusDisp() throws Exception {
        try{
            String karteId = mMedicalBean.getReceptInfoId();
            String eTagKarte = "*";

            // eTag取得
            if(mPreDispId != 123 &&
                    mPreDispId != 124){
                // Arriving from 123 or 124 sends "*" as the tag without fetching; every other
                // route pulls the reception row from PCS first and uses its tag.
                eTagKarte = getReceptInfo(karteId);
            }

            // カルテ情報取得
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            // Reads the local row just written by getReceptInfo so the status check below sees the
            // current value.
            mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);

            // 修正モードかつカルテステータスが5の場合
            if(mDispId == 136 &&
            		mReceptInfoBean.getKarteStatus() == 5) {

                // API呼び出しせず終了
                return;
            }
            else {
	            // レセプト情報を更新する
	            ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler = new ReceptStatusUpdateApiHandler(karteId,eTagKarte,ReceptStatusUpdateApiAction.ACCOUNTING);
	            // Errors from the handler fall through to the catch below, which logs and rethrows
	            // so initialize aborts.
	            receptStatusUpdateApiHandler.callApiAndSave();
            }
        }
        catch (Exception e) {
            // カルテ情報取得失敗時
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 入金補正ダイアログを表示し、前時確認と全額入金の処理を制御する。
     */
    private void showPaymentCorrection() {

        // Offered on 136 for an unprinted bill. The previous-check choice keeps the stored
        // payments and only recalculates; full payment empties all four fields, selects the first
        // payment method and then runs checkDepositOffset, which may open a second dialog.
        final Stage dialogStage = new Stage();

        // 前時確認
        EventHandler<ActionEvent> previousCheckAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonPreviousCheck"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // The dialog closes before recalculating, so an error dialog from the catch
                    // appears on its own.
                    dialogStage.close();

                    // 合計値を再計算
                    calculate();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPaymentCorrection"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonPreviousCheck"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        // 全額入金
        EventHandler<ActionEvent> fullPaymentAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonFullPayment"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // Closed first, then every amount is cleared so checkDepositOffset starts from
                    // an empty payment set.
                    dialogStage.close();

                    // 入金欄を空にする
                    mPaymentInCash.setText("");
                    mPaymentInCard.setText("");
                    mPaymentInTransfer.setText("");
                    mPaymentInOther.setText("");
                    mOtherPaymentType.getSelectionModel().select(0);

                    // デポジット票充当チェック
                    checkDepositOffset();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPaymentCorrection"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonFullPayment"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        // START and END audit entries frame the dialog display itself, separate from the entries
        // each button writes.
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("BillMedicalDetail_PaymentCorrectionDialogMessage"),
                KikiApplication.Message.getMessage("BillMedicalDetail_PaymentCorrectionDialogButtonPreviousCheck"),
                KikiApplication.Message.getMessage("BillMedicalDetail_PaymentCorrectionDialogButtonFullPayment"),
                previousCheckAction,
                fullPaymentAction,
                1
        );

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
    }

    /**
     * デポジット票充当チェック処理
     */
    private void checkDepositOffset() {

        // デポジット利用確認ダイアログ判定
        if (mDepositAnimalUnitValue.compareTo(BigDecimal.ZERO) == 0) {
            // デポジット単価が0の場合
            // 現金入金欄に請求額をセットして終了
            mPaymentInCash.setText(mDecimalFormat.format(mMedicalBean.getCharge()));

            // 合計値を再計算
            calculate();

            // With a zero balance there is nothing to offset: no dialog, cash gets the full charge
            // and totals are recalculated.
            return;
        }

        // Nonzero balance: No fills cash with the charge only; Yes ticks the offset, recalculates,
        // fills cash with the reduced bill total if it is positive and picks a deposit kind by the
        // balance sign. Example: charge 5,000 and balance 2,000 leave 3,000 in cash; balance 6,000
        // gives -1,000, so cash stays empty.
        final Stage dialogStage = new Stage();

        // ＜はい＞の処理
        // デポジットチェック
        EventHandler<ActionEvent> yesAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonYes"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // デポジット票充当チェックボックスをON
                    mSummaryDepositOffset.setSelected(true);

                    // 合計値を再計算
                    calculate();

                    // 現金入金欄に合計請求欄の値をセット
                    BigDecimal summaryBillTotal = new BigDecimal(CommonUtil.parseAmountNumber(mSummaryBillTotal.getText()));
                    // compareTo returns 1 only for a positive total, so zero or negative totals
                    // leave the cash field untouched.
                    if (summaryBillTotal.compareTo(BigDecimal.ZERO) == 1) {
                        // 合計請求が0より大きい場合のみ現金入金欄にセット
                        mPaymentInCash.setText(mDecimalFormat.format(summaryBillTotal));

                        // 合計値を再計算
                        calculate();
                    }

                    // デポジット入金種別タイプ自動選択
                    selectDepositKindSelectBox();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDepositOffset"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    // Closed in finally so the dialog goes away even when recalculation or the
                    // deposit-kind lookup throws.
                    dialogStage.close();
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonYes"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        // ＜いいえ＞の処理
        EventHandler<ActionEvent> noAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonNo"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // 現金入金欄に請求額をセット
                    mPaymentInCash.setText(mDecimalFormat.format(mMedicalBean.getCharge()));

                    // 合計値を再計算
                    calculate();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDepositOffset"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    dialogStage.close();
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonNo"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        // Button order is No on the left, Yes on the right, matching the order of the two
        // handlers.
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("BillMedicalDetail_DepositOffsetDialogMessage"),
                KikiApplication.Message.getMessage("BillMedicalDetail_DepositOffsetDialogButtonNo"),
                KikiApplication.Message.getMessage("BillMedicalDetail_DepositOffsetDialogButtonYes"),
                noAction,
                yesAction,
                1
        );

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
    }

    /**
     * 画面表示初期処理
     */
    private void initView() {
        // 136 gets the modify title, relabels return and edit as change and end with the register
        // icon, and hides the receipt-type button and its explanation; every other id gets the
        // refer title with back and edit icons.
        if (mDispId == 136) {
            mTitle.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Label_Title_Modify"));
            mReturnButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Change"));
            mEditButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_End"));
            mEditButton.getStyleClass().add("img-regist");
            mChangeReceiptTypeButton.setVisible(false);
            mReceiptTypeExplanation.setVisible(false);
        }
        else {
            mTitle.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Label_Title_Refer"));
            mReturnButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Return"));
            mReturnButton.getStyleClass().add("img-back");
            mEditButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Edit"));
            mEditButton.getStyleClass().add("img-edit");
        }
        // 削除ボタンスタイル
        mDeleteButton.setStyle("-fx-background-color: #d8d8d8, linear-gradient(rgb(240,105,112) 0%, rgb(217,58,68) 100%);");

        // 入金日
        final ChangeListener<Object> listenerPaymentInDay = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> ov, Object oldValue, Object newValue) {
                // Returns early while isProcessingShowPopupText reports true, so changes the
                // calendar makes during that step are not written back to the text fields.
                if (mPaymentInDayCalendar.isProcessingShowPopupText()) {
                    return;
                }

                // Writes the same date to both payment-day fields so the two tabs never disagree;
                // a cleared calendar clears both.
                Date value = mPaymentInDayCalendar.getValue();
                if (value != null) {
                    mPaymentInDay.setText(mDateFormat.format(value));
                    mOtherPaymentInDay.setText(mDateFormat.format(value));
                }
                else {
                    mPaymentInDay.setText("");
                    mOtherPaymentInDay.setText("");
                }
            }
        };
        mPaymentInDayCalendar.valueProperty().addListener(listenerPaymentInDay);
        mPaymentInDayPane.getChildren().addAll(mPaymentInDayCalendar);

        // その他入金日
        final ChangeListener<Object> listenerOtherPaymentInDay = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> ov, Object oldValue, Object newValue) {
                if (mOtherPaymentInDayCalendar.isProcessingShowPopupText()) {
                    return;
                }

                // Mirror of the listener above for the other tab's calendar; it also writes both
                // fields.
                Date value = mOtherPaymentInDayCalendar.getValue();
                if (value != null) {
                    mPaymentInDay.setText(mDateFormat.format(value));
                    mOtherPaymentInDay.setText(mDateFormat.format(value));
                }
                else {
                    mPaymentInDay.setText("");
                    mOtherPaymentInDay.setText("");
                }
            }
        };
        mOtherPaymentInDayCalendar.valueProperty().addListener(listenerOtherPaymentInDay);
        mOtherPaymentInDayPane.getChildren().addAll(mOtherPaymentInDayCalendar);
        // The filter consumes Tab in the note so it is not typed into the text, moving focus back
        // to the offset box with Shift and forward to the vaccine-plan button without it.
        mNote.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
        	@Override
            public void handle(KeyEvent keyEvent) {
        		if (keyEvent.getCode() == KeyCode.TAB) {
        			if(keyEvent.isShiftDown()) {
        				mSummaryDepositOffset.requestFocus();
        				keyEvent.consume();
        			} else {
        				mVaccinePlanButton.requestFocus();
        				keyEvent.consume();
        			}
        		}
            }
        });
    }

    /**
     * On 137 the print options, decision row and publisher combo are removed and the publisher is
     * shown as a label. Otherwise options come from the print setting and the publisher list is
     * filled; the decision row stays only for an unedited, unprinted bill, and when it is removed
     * the other two rows are restyled.
     */
    private void initPrintSettingView() throws Exception {
        // Removal goes through each node's parent Pane, so these nodes must sit directly inside a
        // Pane in the FXML.
        if (mDispId == 137) {
            ((Pane) mPrintReceiptPayBox.getParent()).getChildren()
                .remove(mPrintReceiptPayBox);
            ((Pane) mDiagnosisNameDisplayBox.getParent()).getChildren()
                .remove(mDiagnosisNameDisplayBox);
            ((Pane) mBillDecisionBox.getParent()).getChildren().remove(mBillDecisionBox);
            ((Pane) mPublisher.getParent()).getChildren().remove(mPublisher);

            setPublisherLabel();
            mPublisherEditLabel.setPrefWidth(55);
        } else {
            setPrintSetting();
            setPublisherComboBox();

            // Both edit status and printed flag must be 0 for the bill-decision radios to stay and
            // get their listener.
            if ((mMedicalBean.getEditStatus() == 0)
                && (mMedicalBean.getPrintedFlag() == 0)) {
                setBillDecisionRadioButton();
            } else {
                ((Pane) mBillDecisionBox.getParent()).getChildren().remove(mBillDecisionBox);

                Insets boxMargin = new Insets(0, 40, 0, 0);
                Insets radioButtonMargin = new Insets(0, 0, 0, 10);

                // HBox reads a child's margin from the "hbox-margin" property key, so replacing
                // the entry has the same effect as HBox.setMargin; both rows get a 40 right
                // margin.
                mPrintReceiptPayBox.getProperties().remove("hbox-margin");
                mPrintReceiptPayBox.getProperties().put("hbox-margin", boxMargin);
                mPrintReceiptPayLabel.setPrefWidth(110);
                // Style classes are cleared first so only the listed classes remain, whatever the
                // FXML had set.
                mPrintReceiptPayLabel.getStyleClass().clear();
                mPrintReceiptPayLabel.getStyleClass().add("label");
                mPrintReceiptPayLabel.getStyleClass().add("null");
                mPrintReceiptPayLabel.getStyleClass().add("text-bold");
                mPrintReceiptPayYes.getStyleClass().clear();
                mPrintReceiptPayYes.getStyleClass().add("radio-button");
                mPrintReceiptPayYes.getStyleClass().add("text-15");
                mPrintReceiptPayYes.getStyleClass().add("text-bold");
                mPrintReceiptPayNo.getStyleClass().clear();
                mPrintReceiptPayNo.getStyleClass().add("radio-button");
                mPrintReceiptPayNo.getStyleClass().add("text-15");
                mPrintReceiptPayNo.getStyleClass().add("text-bold");
                mPrintReceiptPayNo.getProperties().remove("hbox-margin");
                mPrintReceiptPayNo.getProperties().put("hbox-margin", radioButtonMargin);

                mDiagnosisNameDisplayBox.getProperties().remove("hbox-margin");
                mDiagnosisNameDisplayBox.getProperties().put("hbox-margin", boxMargin);
                mDiagnosisNameDisplayLabel.setPrefWidth(110);
                mDiagnosisNameDisplayLabel.getStyleClass().clear();
                mDiagnosisNameDisplayLabel.getStyleClass().add("label");
                mDiagnosisNameDisplayLabel.getStyleClass().add("null");
                mDiagnosisNameDisplayLabel.getStyleClass().add("text-bold");
                mDiagnosisNameDisplayYes.getStyleClass().clear();
                mDiagnosisNameDisplayYes.getStyleClass().add("radio-button");
                mDiagnosisNameDisplayYes.getStyleClass().add("text-15");
                mDiagnosisNameDisplayYes.getStyleClass().add("text-bold");
                mDiagnosisNameDisplayNo.getStyleClass().clear();
                mDiagnosisNameDisplayNo.getStyleClass().add("radio-button");
                mDiagnosisNameDisplayNo.getStyleClass().add("text-15");
                mDiagnosisNameDisplayNo.getStyleClass().add("text-bold");
                mDiagnosisNameDisplayNo.getProperties().remove("hbox-margin");
                mDiagnosisNameDisplayNo.getProperties().put("hbox-margin", radioButtonMargin);

                mPublisherEditLabel.setPrefWidth(55);
            }
        }
    }

    /**
     * Loads everything the screen shows. A bean, detail list and coverage handed over in the shift
     * bean are taken and cleared; without a handed-over bean all three are read from the DB. The
     * receipt-type switch and both fixed dialogs call this again, so it reassigns every field it
     * sets.
     */
    private void getInfoBean() throws Exception {
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        mHospitalBean = hospitalModel.getHospitalData();

        AnimalModel animalModel = new AnimalModel();
        mAnimalBean = animalModel.getAnimalInfo(
                KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        KeeperModel keeperModel = new KeeperModel();
        mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());

        MedicalModel medicalModel = new MedicalModel();

        String id = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
        // Hand-over from the edit screen, set by the return handler there; reading it here is
        // paired with clearing it on the next line.
        mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();
        // Cleared at once so a later visit to this screen does not reuse a stale bean.
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(null);
        ArrayList<MedicalDetailBean> medicalDetailList = KikiApplication.LoginUser.getShiftDisplayBean()
            .getMedicalDetailList();
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(null);
        mMedicalInsuranceCoverageBean = KikiApplication.LoginUser.getShiftDisplayBean()
            .getMedicalInsuranceCoverageBean();
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(null);

        //受け渡されたMedicalBeanがない場合は再取得する
        if (mMedicalBean == null) {
            // Coverage is read only for insurance status 1 or 3, the same statuses updatePCStoDB
            // syncs and the delete handler cleans up.
            String animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
            String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo();
            mMedicalBean = medicalModel.getMedicalData(id, targetContractNo);
            medicalDetailList = medicalModel.getMedicalDetailList(mMedicalBean.getId(), animalId);
            if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
                MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
                mMedicalInsuranceCoverageBean = medicalInsuranceCoverageModel
                        .getMedicalInsuranceCoverageByMedicalId(mMedicalBean.getId(), targetContractNo);
            }
        } else {//受け渡されたMedicalBeanのETagを保持する
            // Only a handed-over bean carries its own tag; otherwise mEtag was already set by
            // updatePCStoDB.
            mEtag = mMedicalBean.getEtag();
        }

        // No detail rows at all shows the error dialog, whose OK goes back, and returns without
        // rebuilding the two lists.
        if (medicalDetailList.size() == 0) {
            this.showErrorDialog("Error_FailGetMedicalData");
            return;
        }
        //明細を表示用と削除用に分ける
        mMedicalDetailList = new ArrayList<>();
        mMedicalDetailDeleteList = new ArrayList<>();
        // Delete flag 0 goes to the shown list, any other value to the delete list.
        for (MedicalDetailBean bean : medicalDetailList) {
            if (bean.getDeleteFlag() == 0) {
                mMedicalDetailList.add(bean);
            } else {
                mMedicalDetailDeleteList.add(bean);
            }
        }

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        mReceptInfoBean = receptInfoModel.getReceptInfo(mMedicalBean.getReceptId());

        if (mMedicalBean != null) {
            mReceptInfoId = mMedicalBean.getReceptInfoId();
        } else {
            mReceptInfoId = mReceptInfoBean.getId();
        }

        //当該動物の当該請求までの累計入金額からチャージ合計額を差し引く
        DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
        // Example: deposits of 10,000 and charges of 7,500 for this animal up to this receipt
        // number give a balance of 2,500; charges of 12,000 would give -2,000.
        mDepositAnimalUnitValue = new BigDecimal(0);
        mDepositAnimalUnitValue = depositReceiptModel
            .getDepositTotalByCurrentAnimalFromPast(mAnimalBean.getId(), mMedicalBean.getReceiptNo())
            .subtract(medicalModel
            .getChargeTotalByCurrentAnimalFromPast(mAnimalBean.getId(), mMedicalBean.getReceiptNo()));

        //領収区分が1または2の場合、削除・編集ボタンを無効にする
        if ((mMedicalBean.getReceiptType() == 1) || (mMedicalBean.getReceiptType() == 2)) {
            // Receipt types 1 and 2 get delete and edit disabled; the click handlers refuse these
            // types too.
            mDeleteButton.setDisable(true);
            mEditButton.setDisable(true);
        }
    }

    /**
     * Configures every detail column once: placeholder text, fixed 24-pixel rows and one cell
     * factory per column. Each factory builds a fresh Label or disabled CheckBox on every
     * updateItem call and clears the graphic when the item is null.
     */
    private void initDetailTableView() {
        //画面にリストが0件の場合に表示するメッセージを指定
        mDetailTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        //各行の高さを固定
        setTableViewFixedCellSizeExpectJava8(mDetailTable, 24);
        //番号列
        createMedicalDetailNoColumn();
        //項目列
        createMedicalDetailItemColumn();
        //医療区分列
        createMedicalDetailSectionColumn();
        //保険対象列
        createInsuranceTargetColumn();
        //税区分列
        createTaxableColumn();
        //単価列
        createPriceColumn();
        //数量列
        createCountColumn();
        //合計金額列
        createTotalColumn();
        //割引列
        createDiscountColumn();
        //割引集計列
        createDiscountTotalColumn();

    }

    //番号表示処理
    private void createMedicalDetailNoColumn() {
        //列のソートを無効にする
        mDetailTableNoLabel.setSortable(false);
        //MedicalDetailBean型の値をセット
        mDetailTableNoLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>(
                    "medicalDetailList"
                )
        );
        // Each cell shows the row's item number read from the whole detail bean.
        mDetailTableNoLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
                TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
                TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                        @Override
                        public void updateItem(MedicalDetailBean item, boolean empty) {
                            // Cells are reused while scrolling, so an empty row resets the
                            // graphic; otherwise the previous row's label would stay visible.
                            if (item != null) {
                                Label lbl = new Label(item.getItemNo());
                                lbl.getStyleClass().add("text-16");

                                setGraphic(lbl);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        }
        );
    }

    //項目表示処理
    private void createMedicalDetailItemColumn() {
        //列のソートを無効にする
        mDetailTableItemLabel.setSortable(false);
        // The cast to String assumes MedicalDetailTableViewData stores the item text as a String.
        mDetailTableItemLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "medicalDetailItemText"));
        mDetailTableItemLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                        TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                    TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {
                            Label lbl = new Label((String) item.getValue());
                            lbl.getStyleClass().add("text-16");

                            setGraphic(lbl);
                        } else {
                            setGraphic(null);
                        }
                    }
                };

                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);

                return cell;
            }
        }
        );
    }

    //医療区分表示処理
    private void createMedicalDetailSectionColumn() {
        //列のソートを無効にする
        mDetailTableSectionLabel.setSortable(false);
        //MedicalDetailBean型の値をセット
        mDetailTableSectionLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>(
                    "medicalDetailList"
                )
        );
        mDetailTableSectionLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
                TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
                TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                        @Override
                        public void updateItem(MedicalDetailBean item, boolean empty) {
                            if (item != null) {
                                // Any exception while reading the class name leaves the cell blank
                                // rather than breaking rendering.
                                try {
                                    Label lbl = new Label(item.getMedicalClass());
                                    lbl.getStyleClass().add("text-16");

                                    setGraphic(lbl);
                                } catch (Exception e) {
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
            }
        }
        );
    }

    //保険対象区分表示処理
    private void createInsuranceTargetColumn() {
        //列のソートを無効にする
        mDetailTableInsuranceTargetLabel.setSortable(false);
        // Shows a disabled CheckBox ticked when the value is 1; refreshtMedicalList keeps this
        // column hidden when insurance status is 0.
        mDetailTableInsuranceTargetLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
                    "insuranceTargetCheck"
                )
        );
        mDetailTableInsuranceTargetLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                CheckBox check = new CheckBox();

                                // The value is cast to Integer, so the view data must store an
                                // Integer for this column.
                                if (((Integer) item.getValue()).intValue() == 1) {
                                    check.setSelected(true);
                                } else {
                                    check.setSelected(false);
                                }
                                setGraphic(check);
                                check.setDisable(true);
                            } else {
                                setGraphic(null);
                            }
                        }
                    };

                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER);

                return cell;
            }
        }
        );
    }

    //税区分表示処理
    private void createTaxableColumn() {
        //列のソートを無効にする
        mDetailTableTaxableLabel.setSortable(false);
        mDetailTableTaxableLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "taxableCheck"));
        // Uses the shared createTaxableCell; the raw TableColumn cast matches that helper's raw
        // parameter type.
        mDetailTableTaxableLabel
                .setCellFactory(param -> createTaxableCell((TableColumn) param));
    }

    //単価表示処理
    private void createPriceColumn() {
        //列のソートを無効にする
        mDetailTablePriceLabel.setSortable(false);
        mDetailTablePriceLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "priceText"));
        mDetailTablePriceLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                // The currency-unit message goes in front of the already formatted
                                // price text.
                                String result = KikiApplication.Message.getMessage("Common_AmountUnit")
                                    + (String) item.getValue();

                                Label lbl = new Label(result);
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
            }
        }
        );
    }

    //数量表示処理
    private void createCountColumn() {
        //列のソートを無効にする
        mDetailTableCountLabel.setSortable(false);
        mDetailTableCountLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>(
            "countText"));
        mDetailTableCountLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>,
                TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(
                TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                        @Override
                        public void updateItem(IdObjectBean item, boolean empty) {
                            if (item != null) {
                                // Count arrives already formatted as text and is shown
                                // right-aligned as given.
                                Label lbl = new Label((String) item.getValue());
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
            }
        }
        );
    }

    //合計金額表示処理
    private void createTotalColumn() {
        //列のソートを無効にする
        mDetailTableTotalLabel.setSortable(false);
        //MedicalDetailBean型の値をセット
        mDetailTableTotalLabel
                .setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>(
                    "medicalDetailList"
                )
        );
        mDetailTableTotalLabel
                .setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>,
                TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(
                TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell = new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                        @Override
                        public void updateItem(MedicalDetailBean item, boolean empty) {
                            if (item != null) {
                                // Line total is formatted with mTotalFormat, which initialize sets
                                // before the table first renders.
                                String result = KikiApplication.Message.getMessage("Common_AmountUnit")
                                    + mTotalFormat.format(item.getTotal());

                                Label lbl = new Label(result);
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
            }
        }
        );
    }

    /**
     * Discount column: blank text stays blank, anything else gets the percent message appended, so
     * "10" shows as 10 followed by that sign.
     */
    private void createDiscountColumn(){
        String percent = KikiApplication.Message.getMessage("Common_Percent");
        mDetailTableDiscountLabel.setSortable(false);
        mDetailTableDiscountLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("discountText"));
        mDetailTableDiscountLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell =  new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        if (item != null) {
                            String value = (String) item.getValue();
                            // isEmpty on the value means a null value string would throw, so the
                            // view data must supply at least an empty string.
                            if(!value.isEmpty()) {
                                value += percent;
                            }
                            Label lbl = new Label(value);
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
            }
        });
    }

    /**
     * Shows the row's total after discount, formatted with mDecimalFormat rather than the total
     * format.
     */
    private void createDiscountTotalColumn(){
        mDetailTableDiscountTotalLabel.setSortable(false);
        mDetailTableDiscountTotalLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
        mDetailTableDiscountTotalLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell =  new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                    @Override
                    public void updateItem(MedicalDetailBean item, boolean empty) {
                        if (item != null) {
                            // Read from the row bean on each render, so it follows later changes
                            // to the bean.
                            String result = KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(item.getReflectTotalDiscount());
                            Label lbl = new Label(result);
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
            }
        });
    }

    /*
     * 画面表示処理
     */
    /**
     * 診療詳細リストを画面に反映する
     */
    private void setMedicalDetailList() {

        //編集用データをクリアする
        mDetailTable.getItems().clear();

        //診療詳細リストが存在しない場合は処理を終了
        if(mMedicalDetailList != null) {
            //診療詳細リストの内容を画面に反映
            for (MedicalDetailBean data : mMedicalDetailList) {

                //編集用データへ変換
                MedicalDetailTableViewData viewData = new MedicalDetailTableViewData(data);

                //編集用データを診療詳細リストへ追加
                mMedicalDetailTableViewData.add(viewData);
            }

            //編集用データリストを診療詳細リストへ設定
            mDetailTable.setItems(mMedicalDetailTableViewData);

            //診療詳細リストの表示を調整
            refreshtMedicalList();
        }
    }

    /**
     * 診療詳細リストの表示の調整を行う
     */
    private void refreshtMedicalList() {
        // Hides every column and shows them again, leaving the insurance-target column hidden when
        // the record's insurance status is 0.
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
        if(mMedicalBean.getInsuranceStatus() != 0) {
            mDetailTableInsuranceTargetLabel.setVisible(true);
        }
        mDetailTableTaxableLabel.setVisible(true);
        mDetailTablePriceLabel.setVisible(true);
        mDetailTableCountLabel.setVisible(true);
        mDetailTableTotalLabel.setVisible(true);
        mDetailTableDiscountLabel.setVisible(true);
        mDetailTableDiscountTotalLabel.setVisible(true);
    }

    /**
     * PCSのデータ更新
     *
     * @throws Exception
     */
    private void updatePCStoDB() throws Exception {

        // オフラインの場合、何もしない
        if (KikiApplication.isOfflineMode()) {
            // Offline there is nothing to fetch from PCS, so mEtag stays unset until getInfoBean
            // or a save assigns it.
            return;
        }

        // Off 137 the local row is refreshed from PCS only when no bean was handed over, with
        // commit or rollback right here; on 137 the record is fetched only for its tag and nothing
        // is written.
        if (mDispId != 137) {
            // 画面ID 137 以外の場合のみ診療情報を更新する

            // シフト表示情報に診療情報が無い場合のみ取得する
            if (KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean() == null) {
                MedicalModel medicalModel = new MedicalModel();
                JSONObject jsonMedical = medicalModel.getPcs(
                        KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(),
                        KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo());
                // The response's __metadata is the record's revision tag used by later updates and
                // deletes.
                mEtag = (String) jsonMedical.get("__metadata");
                try {
                    medicalModel.update(jsonMedical);
                    //DBコミット
                    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                } catch (Exception e) {
                    try{
                        //DBロールバック
                        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    } catch(SQLException se){
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                    }
                    // Rethrown after rollback so initialize aborts with its error dialog.
                    throw e;
                }

                // 保険ステータスが1または3の場合、保険負担額の情報を更新する
                if (jsonMedical.get("insuranceStatus") == null
                        || ((Long) jsonMedical.get("insuranceStatus")).longValue() != 1 && ((Long) jsonMedical.get("insuranceStatus")).longValue() != 3) {
                    // nop
                } else {
                    // insuranceStatus arrives as a Long in the JSON; coverage rows are synced only
                    // for 1 or 3, and a missing status skips this step.
                    MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
                    medicalInsuranceCoverageModel.updatePCStoDB(
                            KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(),
                            KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo()
                            );
                }
            }
        } else {
            // Screen 137 needs the tag for later calls but writes nothing locally.
            MedicalModel medicalModel = new MedicalModel();
            JSONObject jsonMedical = medicalModel.getPcs(
                    KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(),
                    KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo());
            mEtag = (String) jsonMedical.get("__metadata");
        }
    }

    /*
     * データ設定
     */

    /**
     * 基本情報の設定を行う
     */
    private void setBaseInfo() throws Exception {
        // KarteNo
        mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),
                mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo(), mKarteNoPrefixMap));
        // 動物名
        TooltipUtil.setLabelTooltip(mAnimalName,
                mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mAnimalBean.getFirstName());
        // オーナー情報
        TooltipUtil.setLabelTooltip(mKeeperName,
                mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mKeeperBean.getFirstName());
        // 担当医取得
        // 自医院のデータの場合
        if (KikiApplication.LoginUser.getHospitalId().equals(mMedicalBean.getTargetContractNo())) {
            // Doctor shown only for the user's own contract: an empty or missing doctor id, or a
            // staff lookup returning null, shows the no-selection text; other contracts leave the
            // label empty.
            StaffBean staffBean = null;
            String currentDoctorId = mMedicalBean.getCurrentDoctorId();
            // The true passed to getStaffInfo is forwarded unchanged; the same value is used for
            // every staff lookup in this class.
            if (currentDoctorId != null && !currentDoctorId.equals("")) {
                staffBean = StaffModel.getStaffInfo(mMedicalBean.getCurrentDoctorId(), true);
            }
            // 担当者表示
            if (staffBean == null) {
                mCurrentDoctor.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
            } else {
                mCurrentDoctor.setText(staffBean.getName());
            }
        } else {
            mCurrentDoctor.setText("");
        }
    }

    /**
     * 診療情報の設定を行う
     */
    private void setMedicalInfo() throws Exception {

        // 領収書番号
        mTreatmentInfoReceiptNo.setText(mMedicalBean.getReceiptNo());

        // 診療日
        if (mMedicalBean.getMedicalDate() != null) {
            // Without a medical date the label keeps its FXML text.
            mTreatmentInfoDay.setText(mDateFormat.format(mMedicalBean.getMedicalDate()));
        }

        // 診療時刻
        MasterItemBean medicalTimeMasterItem = MasterModel.getLabel("consultationHour",
                mMedicalBean.getTargetContractNo(), mMedicalBean.getMedicalTime());
        // Consultation hour is stored as an id and shown as the label of that id in the record's
        // contract master.
        mTreatmentTime.setText(medicalTimeMasterItem.getLabel());

        // 診断1(分類)
        mTreatmentInfoDiagnosisFirst.setText(mMedicalBean.getDiagnosisClass1());

        // 診断1(名称)
        mTreatmentInfoDiagnosisNameFirst.setText(mMedicalBean.getDiagnosisName1());

        // 診断1(暫定)
        if (mMedicalBean.getInterim1() == 1) {
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
        }

        // 診断2(分類)
        mTreatmentInfoDiagnosisSecond.setText(mMedicalBean.getDiagnosisClass2());

        // 診断2(名称)
        mTreatmentInfoDiagnosisNameSecond.setText(mMedicalBean.getDiagnosisName2());

        // 診断2(暫定)
        if (mMedicalBean.getInterim2() == 1) {
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(false);
        }
    }

    /**
     * 再受診希望の設定を行う
     */
    private void setRv() throws Exception{
        // RV1が選択されている場合のみ表示を変える
        if (mMedicalBean.getRv1Enable() == 1) {
            // 一つ目の再受診希望が選択されている
            mRv1Name.setText(mMedicalBean.getRv1());
            // 一つ目の再受診希望の
            // 単位表示と価格表示を行う。
            mRv1Price.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                    + mDecimalFormat.format(mMedicalBean.getRv1Price()));

            // Only enabled RV rows are filled; payment 1 selects the paid radio, any other value
            // selects not-paid.
            if (mMedicalBean.getRv1Payment() == 1) {
                mRv1Payment.selectedProperty().setValue(true);
            } else {
                mRv1NotPayment.selectedProperty().setValue(true);
            }
        }
        // RV2が選択されている場合のみ表示を変える
        if (mMedicalBean.getRv2Enable() == 1) {
            // 二つ目の再受診希望が選択されている
            mRv2Name.setText(mMedicalBean.getRv2());
            // 二つ目の再受診希望の
            // 単位表示と価格表示を行う。
            mRv2Price.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                    + mDecimalFormat.format(mMedicalBean.getRv2Price()));

            if (mMedicalBean.getRv2Payment() == 1) {
                mRv2Payment.selectedProperty().setValue(true);
            } else {
                mRv2NotPayment.selectedProperty().setValue(true);
            }
        }
    }

    /**************************************************************
     * 現金入金のバリデーションチェック
     *************************************************************/
    private void paymentCashValueValidate() {
        // Empty input passes. Text failing the format check and parsed amounts outside the MIN and
        // MAX constants add the same range message, so the user sees one error for either cause.
        if (mPaymentInCash.getText() != null && mPaymentInCash.getText().length() > 0) {
            if (getValidator().validate(mPaymentInCash.getText(), "Bill_Medical_Detail_Cash_Input_Format")) {
                // parseAmountNumber returns an int, so the range constants are compared as ints.
                int iPaymentCashNum = CommonUtil.parseAmountNumber(mPaymentInCash.getText());
                if (iPaymentCashNum < ValidatorDefineConst.MIN_PAYMENT_CASH || iPaymentCashNum > ValidatorDefineConst.MAX_PAYMENT_CASH) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * カード入金のバリデーションチェック
     *************************************************************/
    private void paymentCardValueValidate() {
        // Same rule as cash, with the card format key and card range constants.
        if (mPaymentInCard.getText() != null && mPaymentInCard.getText().length() > 0) {
            if (getValidator().validate(mPaymentInCard.getText(), "Bill_Medical_Detail_Card_Input_Format")) {
                int iPaymentCardNum = CommonUtil.parseAmountNumber(mPaymentInCard.getText());
                if (iPaymentCardNum < ValidatorDefineConst.MIN_PAYMENT_CARD || iPaymentCardNum > ValidatorDefineConst.MAX_PAYMENT_CARD) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * 振込入金のバリデーションチェック
     *************************************************************/
    private void paymentTransferValueValidate() {
        // Same rule for transfer with its own format key and range.
        if (mPaymentInTransfer.getText() != null && mPaymentInTransfer.getText().length() > 0) {
            if (getValidator().validate(mPaymentInTransfer.getText(), "Bill_Medical_Detail_Transfer_Input_Format")) {
                int iPaymentTransferNum = CommonUtil.parseAmountNumber(mPaymentInTransfer.getText());
                if (iPaymentTransferNum < ValidatorDefineConst.MIN_PAYMENT_TRANSFER || iPaymentTransferNum > ValidatorDefineConst.MAX_PAYMENT_TRANSFER) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * その他入金のバリデーションチェック
     *************************************************************/
    private void paymentOtherValueValidate() {
        // Same rule for other with its own format key and range.
        if (mPaymentInOther.getText() != null && mPaymentInOther.getText().length() > 0) {
            if (getValidator().validate(mPaymentInOther.getText(), "Bill_Medical_Detail_Other_Input_Format")) {
                int iPaymentOtherNum = CommonUtil.parseAmountNumber(mPaymentInOther.getText());
                if (iPaymentOtherNum < ValidatorDefineConst.MIN_PAYMENT_OTHER || iPaymentOtherNum > ValidatorDefineConst.MAX_PAYMENT_OTHER) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * Check入力情報のチェックを行う
     *************************************************************/
    private ArrayList<String> validate(Boolean definiteFlag) {

        // エラーメッセージのクリア
        setErrorMsg(new ArrayList<String>());

        // 日付のバリデーションチェック
        validate(mPaymentInDay);

        // メモのバリデーションチェック
        if (mNote.getText().length() > ValidatorDefineConst.MAX_MEMO_NUM) {
            // Memo longer than MAX_MEMO_NUM characters adds an error; length counts Java chars.
            addErrValidateMsg("BillMedicalDetail_MemoError");
        }

        // 確定時のチェック
        if (definiteFlag) {

            // Only for confirming a print: the deposit kind must match the sign of this visit's
            // deposit. Positive needs 11990002 or 11990003, negative needs 11990001 or 11990004,
            // zero accepts any. Example: charge 3,000 and paid 5,000 give +2,000, so 11990001 is
            // rejected.
            BigDecimal depositNow = mDepositNowValue;
            String value = mDepositKindSelect.getSelectionModel().getSelectedItem().getId();

            // プラス判定
            if (depositNow.compareTo(new BigDecimal(0)) > 0) {
                // Kind ids are compared as strings against the selected item's id text.
                if (!value.equals(Integer.toString(11990002))
                        && !value.equals(Integer.toString(11990003))) {
                    addErrValidateMsg("BillMedicalDetail_DepositKindPriceRangePlusError");
                }
            }
            // マイナス判定
            else if (depositNow.compareTo(new BigDecimal(0)) < 0) {
                // Negative branch, reached when less was paid than charged.
                if (!value.equals(Integer.toString(11990001))
                        && !value.equals(Integer.toString(11990004))) {
                    addErrValidateMsg("BillMedicalDetail_DepositKindPriceRangeMinusError");
                }
            }
        }

        // Returns the list the base class holds, so callers can also test getErrorMsg()
        // afterwards.
        return getErrorMsg();
    }

    /**************************************************************
     * エラーダイアログ表示
     * 戻った後処理
     *************************************************************/
    private void showErrorDialog(String messageId) {

        // Every error reported through this helper ends with a return to the previous screen once
        // OK is pressed.
        Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // 呼び出したダイアログを閉じる
                dialogStage.close();
                // 戻る
                showPrevView();
            }
        };
        // ダイアログ表示
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 各種マスタデータを取得する
     *
     * @throws Exception
     */
    private void getMasterBean() throws Exception {

        // 税率マスタ情報の取得
        TaxMasterModel taxModel = new TaxMasterModel();
        // Tax rate is chosen by the medical date; both insurance panes use it to show the ratio
        // including tax.
        mTaxBean = taxModel.getTax(mMedicalBean.getMedicalDate());
        // No rate stops start-up with a KikiException, which initialize logs and reports.
        if (mTaxBean == null) {
            throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
        }
    }

    /**
     * 保険情報を画面に表示する
     */
    private void setInsuranceInfo() {
        // 保険ステータス 1/3
        if (mMedicalBean.getInsuranceStatus() == 1
                || mMedicalBean.getInsuranceStatus() == 3) {
            // Insurance status 1 or 3 uses the first pane.
            setInsuranceInfoAnicom();
        // 保険ステータス 2
        } else if (mMedicalBean.getInsuranceStatus() == 2) {
            // Status 2 uses the second pane.
            setInsuranceInfoIpet();
        // 上記以外
        } else {
            // Any other status, including 0, uses the no-insurance pane.
            setInsuranceInfoNone();
        }
    }

	/**
	 * Fills the first insurance pane and hides the other two. The ratio shown is the record ratio
	 * converted to include tax and cut to one decimal with ROUND_DOWN, and each date label stays
	 * empty when its date is null.
	 */
	private void setInsuranceInfoAnicom() {

		mInsuranceAnicom.setVisible(true);
		mInsuranceIpet.setVisible(false);
		mInsuranceNone.setVisible(false);

		//保険種類
		mInsuranceAnicomInfoContract.setText(mMedicalBean.getContract());

		//負担率(消費税込債額)
		mInsuranceAnicomCoverageRatio.setText(CommonCalculation
				.calculationIncludingTaxInsurance(mMedicalBean.getRatio(), new BigDecimal(mTaxBean.getLabel()))
				.setScale(1, BigDecimal.ROUND_DOWN).toString());
		//証券番号
		mInsuranceAnicomSecuritiesNumber.setText(mMedicalBean.getPolicyNumberAnicom());
		// Tooltip shows the full policy number in case the label is too narrow.
		mInsuranceAnicomSecuritiesNumber.setTooltip(new Tooltip(mMedicalBean.getPolicyNumberAnicom()));
		//加入状況
		if(mMedicalBean.getCoverage() == 1)
			mInsuranceAnicomApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceApply"));
		else
			mInsuranceAnicomApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceDisapply"));

		//支払除外
		String reason = createNotCoveredString();

		// The excluded-cover text also goes into a tooltip for long lists of reasons.
		mInsuranceAnicomNotCovered.setText(reason);
		TooltipUtil.setLabelTooltip(mInsuranceAnicomNotCovered, reason);

		//発病年月日
		mInsuranceAnicomDisorderTime.setText(mMedicalBean.getDiseaseDateAnicom());

		//外来
		if(mMedicalBean.getVisitDateAnicom() != null)
			mInsuranceAnicomAmublant.setText(mDateFormat.format(mMedicalBean.getVisitDateAnicom()));
		else
			mInsuranceAnicomAmublant.setText("");

		//手術
		if(mMedicalBean.getOperationDateAnicom() != null)
			mInsuranceAnicomOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
		else
			mInsuranceAnicomOperation.setText("");

		//入院
		if(mMedicalBean.getStayDateAnicom() != null)
			mInsuranceAnicomHospitalization.setText(mDateFormat.format(mMedicalBean.getStayDateAnicom()));
		else
			mInsuranceAnicomHospitalization.setText("");

		//退院
		if(mMedicalBean.getDischargeDateAnicom() != null)
			mInsuranceAnicomLeavingHospital.setText(mDateFormat.format(mMedicalBean.getDischargeDateAnicom()));
		else
			mInsuranceAnicomLeavingHospital.setText("");
	}

	/**
	 * Fills the second pane: contract, ratio and policy like the first pane, then disabled visit,
	 * operation and stay boxes, stay days only when stay is 1, and start, end and operation dates.
	 */
	private void setInsuranceInfoIpet() {

		mInsuranceAnicom.setVisible(false);
		mInsuranceIpet.setVisible(true);
		mInsuranceNone.setVisible(false);

		//保険種類
		mInsuranceIpetInfoContract.setText(mMedicalBean.getContract());

		//負担率(消費税込債額)
		mInsuranceIpetCoverageRatio.setText(CommonCalculation
				.calculationIncludingTaxInsurance(mMedicalBean.getRatio(), new BigDecimal(mTaxBean.getLabel()))
				.setScale(1, BigDecimal.ROUND_DOWN).toString());
		//証券番号
		mInsuranceIpetSecuritiesNumber.setText(mMedicalBean.getPolicyNumberAnicom());
		mInsuranceIpetSecuritiesNumber.setTooltip(new Tooltip(mMedicalBean.getPolicyNumberAnicom()));
		//加入状況
		if(mMedicalBean.getCoverage() == 1)
			mInsuranceIpetApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceApply"));
		else
			mInsuranceIpetApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceDisapply"));

		//外来
		mInsuranceKindAmublantIpet.setSelected(mMedicalBean.getVisit()==1);
		// Disabled boxes only display the stored flags and cannot be changed.
		mInsuranceKindAmublantIpet.setDisable(true);
		//手術
		mInsuranceKindOperationIpet.setSelected(mMedicalBean.getOperation()==1);
		mInsuranceKindOperationIpet.setDisable(true);
		//入院
		mInsuranceKindHospitalizationIpet.setSelected(mMedicalBean.getStay() == 1);
		mInsuranceKindHospitalizationIpet.setDisable(true);
		// Stay days and their unit label appear only when stay is 1.
		if( mMedicalBean.getStay()==1 ){

			mInsuranceKindHospitalizationDaysIpet.setText(Integer.toString(mMedicalBean.getStayCount()));

			mInsuranceKindDaysLabelIpet.setVisible(true);

		}else{

			// Both the days value and its unit label are hidden when stay is not 1.
			mInsuranceKindHospitalizationDaysIpet.setVisible(false);
			mInsuranceKindDaysLabelIpet.setVisible(false);
		}

		//開始日付
		if(mMedicalBean.getStartDate() != null)
			mInsuranceIpetStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
		else
			mInsuranceIpetStartDate.setText("");

		//終了日付
		if(mMedicalBean.getEndDate() != null)
			mInsuranceIpetEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
		else
			mInsuranceIpetEndDate.setText("");

		//手術日付
		if(mMedicalBean.getOperationDateAnicom() != null)
			mInsuranceIpetOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
		else
			mInsuranceIpetOperation.setText("");
	}

	/**
	 * Fills the no-insurance pane with fixed contract and status texts plus the stored visit,
	 * operation and stay flags and dates.
	 */
	private void setInsuranceInfoNone() {

		mInsuranceAnicom.setVisible(false);
		mInsuranceIpet.setVisible(false);
		mInsuranceNone.setVisible(true);

		//保険種類
		mInsuranceNoneInfoContract.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_InsuranceNon"));

		//加入状況
		mInsuranceNoneApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceDisapply"));

		//外来
		mInsuranceKindAmublantNone.setSelected(mMedicalBean.getVisit()==1);
		mInsuranceKindAmublantNone.setDisable(true);

		//手術
		mInsuranceKindOperationNone.setSelected(mMedicalBean.getOperation()==1);
		mInsuranceKindOperationNone.setDisable(true);

		//入院
		mInsuranceKindHospitalizationNone.setSelected(mMedicalBean.getStay() == 1);
		mInsuranceKindHospitalizationNone.setDisable(true);
		if( mMedicalBean.getStay()==1 ){

			mInsuranceKindHospitalizationDaysNone.setText(Integer.toString(mMedicalBean.getStayCount()));

			mInsuranceKindDaysLabelNone.setVisible(true);

		}else{

			mInsuranceKindHospitalizationDaysNone.setVisible(false);
			mInsuranceKindDaysLabelNone.setVisible(false);
		}

		//開始日付
		if(mMedicalBean.getStartDate() != null)
			mInsuranceNoneStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
		else
			mInsuranceNoneStartDate.setText("");

		//終了日付
		if(mMedicalBean.getEndDate() != null)
			mInsuranceNoneEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
		else
			mInsuranceNoneEndDate.setText("");

		//手術日付
		if(mMedicalBean.getOperationDateAnicom() != null)
			mInsuranceNoneOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
		else
			mInsuranceNoneOperation.setText("");
	}

	/**
	 * Joins the message text of each excluded-cover flag equal to 1, in a fixed order, with the
	 * separator message. Example: prevention and beauty set give prevention text, separator,
	 * beauty text; no flags give an empty string.
	 */
	private String createNotCoveredString() {

		String notCoveredStr = "";
		// Each set flag appends its text plus a separator, so one separator too many is left at
		// the end.
		if (mMedicalBean.getNotCoveredPrevention() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Prevention")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredBirthControl() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonDescendant")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredDailyCare() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_DailyCare")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredBirth() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Pregnancy")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredHernia() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Hernia")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredBeauty() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Beauty")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredNonDrag() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonMedicalSupplies")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredOther() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Other")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");

		//文字区切り削除
		if (!notCoveredStr.isEmpty()) {
			// Removes exactly the separator's length from the end, i.e. the separator after the
			// last reason.
			notCoveredStr = notCoveredStr.substring(0, notCoveredStr.length()
					- KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator").length());
		}

		return notCoveredStr;
	}

	/**
	 * Shows the stored totals and refills the payment inputs. Total is subtotal plus tax; the bill
	 * label shows charge plus rounding, while bill-now shows the charge alone. Example: subtotal
	 * 10,000, tax 1,000, charge 4,000 and rounding -4 show total 11,000, bill 3,996 and bill now
	 * 4,000.
	 */
	private void setSummary() throws Exception {

		// 消費税額
		mSummaryTax.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getTax()));
		// 割引額
		mSummaryDiscount.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getDiscountAmount()));
		// 小計
		mSummarySubTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getSubtotal()));
		// 合計
		BigDecimal total = mMedicalBean.getSubtotal(); // 小計
		// Total excludes discount and insurance; those appear in their own labels.
		total = total.add(mMedicalBean.getTax()); // 小計 + 消費税

		mSummaryTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(total));
		// 約定米（乙）
		mSummaryObligationFees.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getInsuranceAmount()));
		// 請求金額
		mSummaryBill.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge().add(mMedicalBean.getChargeRound())));
		// 端数処理
		mSummaryFractionOmission.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getChargeRound()));
		// 今回ご請求
		mSummaryBillNow.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge()));

		// 今回ご購入の備品と相殺する
		mSummaryDepositOffset.setSelected(mMedicalBean.getDepositOffset() == 1);

		// 回収日
		Date depositDate = mMedicalBean.getDepositDate();
		// Without a stored date the field and calendar stay empty. Zero amounts leave their fields
		// empty, and stored amounts have commas stripped so the text passes the numeric input
		// check.
		if (depositDate != null) {
			mPaymentInDay.setText(mDateFormat.format(depositDate));
			mPaymentInDayCalendar.setValue(depositDate);
		}

		// 現金
		if (mMedicalBean.getDepositCash().intValue() != 0)
			mPaymentInCash.setText(mDecimalFormat.format(mMedicalBean.getDepositCash()).replaceAll(",", ""));
		// カード
		if (mMedicalBean.getDepositCard().intValue() != 0)
			mPaymentInCard.setText(mDecimalFormat.format(mMedicalBean.getDepositCard()).replaceAll(",", ""));

		// 口座振込
		if (mMedicalBean.getDepositTransfer().intValue() != 0)
			mPaymentInTransfer.setText(mDecimalFormat.format(mMedicalBean.getDepositTransfer()).replaceAll(",", ""));
		// その他
		if (mMedicalBean.getDepositOther().intValue() != 0)
			mPaymentInOther.setText(mDecimalFormat.format(mMedicalBean.getDepositOther()).replaceAll(",", ""));

	}

	/**
	 * Fills the note and, on 137, words and colours the receipt-type explanation: type 1 black,
	 * type 2 red, type 3 blue; any other type hides both the explanation and the
	 * change-receipt-type button.
	 */
	private void setMemo() {

		mNote.setText(mMedicalBean.getMemo());

		// 137: 請求明細画面
		if (mDispId == 137) {

			// レセプト表記種別が、元版の場合:1、赤版の場合:2、転機レセの場合:3
			switch (mMedicalBean.getReceiptType()) {
			// Each case sets the colour through an inline style, replacing any earlier inline
			// style on the label.
			case 1:
				mReceiptTypeExplanation.setStyle("-fx-text-fill: #000000");
				mReceiptTypeExplanation.setText(
						KikiApplication.Message.getMessage("BillMedicalDetail_Label_Receipt_Explanation_Origin"));
				break;
			case 2:
				mReceiptTypeExplanation.setStyle("-fx-text-fill: #FF0000");
				mReceiptTypeExplanation.setText(
						KikiApplication.Message.getMessage("BillMedicalDetail_Label_Receipt_Explanation_Red"));
				break;
			case 3:
				mReceiptTypeExplanation.setStyle("-fx-text-fill: #0000FF");
				mReceiptTypeExplanation.setText(
						KikiApplication.Message.getMessage("BillMedicalDetail_Label_Receipt_Explanation_ReClaim"));
				break;
			// Unknown types hide the button so the receipt-type switch cannot be used on such
			// records.
			default: // レセプト表記種別のデータが無い場合は変更ボタンとレセプト表記種別の説明書きが非表示
				mChangeReceiptTypeButton.setVisible(false);
				mReceiptTypeExplanation.setVisible(false);
				break;
			}
		}
	}

	/**
	 * For an unedited, unprinted bill the print icon is dropped and the button shows the bill
	 * print text; other records keep the FXML look.
	 */
	private void setPrintButton() {

		//編集状態が0かつ未印刷の場合は、印刷ボタンの画像を外し表記を変える
		if( mMedicalBean.getEditStatus()==0 && mMedicalBean.getPrintedFlag()==0){

			mPrintButtonAnchorPane.getStyleClass().removeAll("img-print");
			mPrintButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Print"));
		}
	}

	/**
	 * Keeps the print button in step with the decision toggle: Yes drops the icon and shows the
	 * bill print text, No adds the icon and the common print text back.
	 */
	public void setBillDecisionRadioButton() {
		// Registered only when the decision row is kept, i.e. for unedited, unprinted bills.
		mBillDecisionToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue){
                if( mBillDecisionYes.isSelected() ){

                	mPrintButtonAnchorPane.getStyleClass().removeAll("img-print");
        			mPrintButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Print"));

                }else{

                	mPrintButtonAnchorPane.getStyleClass().add("img-print");
    				mPrintButton.setText(KikiApplication.Message.getMessage("Common_Print"));
                }
            }
        });

		// Offline the whole decision row is disabled, so it keeps its initial selection.
		if(KikiApplication.isOfflineMode())
			mBillDecisionBox.setDisable(true);
	}

	/**
	 * 開局設定取得
	 */
	private void getAccountSetting() throws Exception {

		// Account setting is stored for getmAccountSettingBean.
		AccountSettingModel model = new AccountSettingModel(KikiApplication.getAuthInfo());

		//モデル取得
		mAccountSettingBean = model.getAccountSetting();
	}

	/**
	 * On 137 the calendar does not open; otherwise it opens seeded with the field's current text.
	 */
	public void onClickPaymentInDayCalendarButton(MouseEvent event) {

		if (mDispId != 137){
			mPaymentInDayCalendar.showPopupText(mPaymentInDay.getText());
		}
	}

	/**
	 * Same rule for the other tab's calendar and field.
	 */
	public void onClickOtherPaymentInDayCalendarButton(MouseEvent event) {

		if (mDispId != 137){
			mOtherPaymentInDayCalendar.showPopupText(mOtherPaymentInDay.getText());
		}
	}

	/**
	 * 入金日(当日)ボタンを押下
	 */
	public void onClickPaymentInDayButton(ActionEvent event) {
		// Audit entries name the tab, label and button, with START and END around the action.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInDayLabel.getText()),
				mPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 入金日に当日を設定
		mPaymentInDay.setText(mDateFormat.format(new Date()));
		// Setting the calendar fires its listener, which writes today's date into both payment-day
		// fields.
		mPaymentInDayCalendar.setValue(new Date());
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInDayLabel.getText()),
				mPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他入金日(当日)ボタンを押下
	 */
	public void onClickOtherPaymentInDayButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mOtherPaymentInDayLabel.getText()),
				mOtherPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// その他入金日に当日を設定
		mOtherPaymentInDay.setText(mDateFormat.format(new Date()));
		// Same as above through the other tab's calendar.
		mOtherPaymentInDayCalendar.setValue(new Date());
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mOtherPaymentInDayLabel.getText()),
				mOtherPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 現金(全額)ボタンを押下
	 */
	public void onClickPaymentAllCashButton(ActionEvent event) {
		// Only a positive bill total is placed; above 99,999,999 an alert appears and no field
		// changes. calculate always runs, so labels match fields. Example: bill total 12,340 puts
		// 12340 in cash and empties card, transfer and other.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mAllPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// 現金に請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				// The limit is the largest amount accepted as a single payment here.
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				// BigDecimal.toString writes the value without separators, so the field passes the
				// numeric input check.
				mPaymentInCash.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCard.setText("");
				mPaymentInOther.setText("");
				mPaymentInTransfer.setText("");
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mAllPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * カード(全額)ボタンを押下
	 */
	public void onClickPaymentAllCardButton(ActionEvent event) {
		// Same rules as the cash button, filling card and clearing the other three.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mAllPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// カードに請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				// Card receives the full bill total; cash, other and transfer are emptied.
				mPaymentInCard.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCash.setText("");
				mPaymentInOther.setText("");
				mPaymentInTransfer.setText("");
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mAllPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 振込(全額)ボタンを押下
	 */
	public void onClickPaymentAllTransferButton(ActionEvent event) {
		// Same rules, filling transfer on the other tab.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mAllPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// 振込に請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				mPaymentInTransfer.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCash.setText("");
				mPaymentInCard.setText("");
				mPaymentInOther.setText("");
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mAllPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他(全額)ボタンを押下
	 */
	public void onClickPaymentAllOtherButton(ActionEvent event) {
		// Same rules for the other field; the audit title uses a message text for it.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mAllPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// その他に請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				mPaymentInOther.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCash.setText("");
				mPaymentInCard.setText("");
				mPaymentInTransfer.setText("");
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mAllPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 現金(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingCashButton(ActionEvent event) {
		// Cash gets the bill total minus card, transfer and other, only when that remainder is
		// positive and within 99,999,999. Example: total 10,000 with card 3,000 and transfer 2,000
		// sets cash to 5,000; if the others already reach 10,000, cash keeps its old text.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mRemainingPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			// Empty fields parse to zero here, so missing amounts count as unpaid.
			BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
			BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
			BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
			BigDecimal totalValue = card.add(transfer).add(other);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			// A zero or negative remainder changes nothing, but calculate below still runs.
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額を現金に設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					// Overwrites any previous cash amount with the remainder.
					mPaymentInCash.setText(remainingValue.toString());
				}
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mRemainingPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * カード(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingCardButton(ActionEvent event) {
		// Same remainder rule for card, using cash, transfer and other.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mRemainingPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
			BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
			BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
			BigDecimal totalValue = cash.add(transfer).add(other);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額をカードに設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					mPaymentInCard.setText(remainingValue.toString());
				}
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mRemainingPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 振込(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingTransferButton(ActionEvent event) {
		// Same remainder rule for transfer, using cash, card and other.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mRemainingPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
			BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
			BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
			BigDecimal totalValue = cash.add(card).add(other);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額を振込に設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					mPaymentInTransfer.setText(remainingValue.toString());
				}
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mRemainingPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingOtherButton(ActionEvent event) {
		// Same remainder rule for other, using cash, card and transfer.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mRemainingPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
			BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
			BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
			BigDecimal totalValue = cash.add(card).add(transfer);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額をその他に設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					mPaymentInOther.setText(remainingValue.toString());
				}
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mRemainingPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他プルダウン選択
	 */
	public void onClickOtherPaymentTypeComboBox(ActionEvent event) {
		// 特定の画面IDの場合は、その他の入金を常に使用不可にする
		if (mDispId == 137) {
			// On 137 the other field and its buttons stay disabled whatever is chosen.
			mAllPaymentInOther.setDisable(true);
			mPaymentInOther.setDisable(true);
			mRemainingPaymentInOther.setDisable(true);
		} else {
			// その他プルダウンメニューから未選択を選択した場合、その他の入金額、全額設定ボタン、残額設定ボタンを使用不可にする。
			if (CommonUtil.isItemIdNotSelected(Integer.parseInt(
				(mOtherPaymentType.getSelectionModel().getSelectedItem()).getId()))) {
				// A not-selected id disables the field and buttons and clears the amount, then
				// recalculates so it drops out of the totals.
				mAllPaymentInOther.setDisable(true);
				mPaymentInOther.setDisable(true);
				mRemainingPaymentInOther.setDisable(true);
				mPaymentInOther.clear();
				calculate();
			} else {
				// その他の入金額、全額設定ボタン、残額設定ボタンを使用可にする。
				mAllPaymentInOther.setDisable(false);
				// Picking a real method re-enables the field and buttons without recalculating,
				// since the amount has not changed.
				mPaymentInOther.setDisable(false);
				mRemainingPaymentInOther.setDisable(false);
			}
		}
	}

	/**
	 * 預りオフセットチェックボックスを押下
	 */
	public void onClickSummaryDepositOffset(ActionEvent event) {
		// Recalculates first so the bill total reflects the new tick state, then picks a deposit
		// kind only when the box became ticked; unticking leaves the kind as it was.
		try {
			calculate();
			// Errors from either step show the error dialog, whose OK goes back.
			if (mSummaryDepositOffset.selectedProperty().getValue()) {
				selectDepositKindSelectBox();
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
				.error(KikiApplication.Message.getMessage("Log_FailDepositOffset"), //$NON-NLS-$
					e.getMessage(), e);
			showErrorDialog("Error_FailDispScreen"); //$NON-NLS-$
		}
	}

	/**
	 * 預りオフセットチェックボックスを押下した場合、預りリストボックスの値を選択
	 *
	 * @throws Exception 例外
	 */
	private void selectDepositKindSelectBox() throws Exception {
		// Kind follows the balance sign: negative selects 11990003, positive 11990004, zero keeps
		// the current selection.
		int selectItem = 0;
		if (mDepositAnimalUnitValue.compareTo(BigDecimal.ZERO) < 0) {
			selectItem = 11990003; // 預り金額がマイナスの場合
		} else if (mDepositAnimalUnitValue.compareTo(BigDecimal.ZERO) > 0) {
			selectItem = 11990004; // 預り金額がプラスの場合
		} else {
			// 0の場合は何もしない
			return;
		}
		// Selection is made within the record's contract master for depositClass.
		MasterModel.setComboBox(mDepositKindSelect, "depositClass", //$NON-NLS-$
			selectItem, mMedicalBean.getTargetContractNo());
	}

	/**
	 * ワクチンプランボタン 押下
	 */
	public void onClickVaccinePlanButton(ActionEvent event) {
		// Appends the next vaccine date, formatted with its message pattern, to the note, or a
		// fixed message when there is no vaccine record or next date.
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		try {
			PreventiveBean preventiveBean = preventiveModel.getVaccine(mAnimalBean.getId());
			String message = KikiApplication.Message.getMessage( //$NON-NLS-$
				"BillMedicalDetail_VaccineNextDateMessage"); //$NON-NLS-$
			// The formatted date uses the default locale, unlike mDateFormat which uses the
			// message locale.
			if (preventiveBean != null && preventiveBean.getNextDate() != null) {
				message = new SimpleDateFormat(
					KikiApplication.Message.getMessage("BillMedicalDetail_VaccineNextDateFormat")) //$NON-NLS-$
						.format(preventiveBean.getNextDate());
			}
			// Text is appended directly without a separator; on failure the note stays unchanged
			// and the error is only logged.
			mNote.setText(mNote.getText() + message);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
				.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetNextDate"), //$NON-NLS-$
					e.getMessage(), e);
		}
	}

	/**
	 * [削除]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickDeleteButton(ActionEvent event) {
		// Types 1 and 2 are refused with an alert. A printed bill on 136, or any bill on other
		// screens, goes to the fixed-delete dialog; an unprinted bill on 136 asks for confirmation
		// and deletes directly.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

		// 赤伝伝票ではない、かつ普通伝票ではない(３：返金済み赤伝伝票、０：黒伝伝票)の場合は削除する
		if (mMedicalBean.getReceiptType() != 1 && mMedicalBean.getReceiptType() != 2) {
			// Only 136 deletes unprinted bills in place.
			if (mDispId == 136) {
				if (mMedicalBean.getPrintedFlag() == 1) {
					fixedDeleteDialog();
					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
				} else {
					// The confirm dialog runs this action on OK; the END audit entry is written in
					// its finally.
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							// Deletion order: PCS record with the record's tag, local delete flags
							// on the record and shown detail rows, coverage for status 1 or 3, one
							// commit, then the karte status is reverted.
							MedicalModel medicalModel = new MedicalModel();
							try {
								//医療連携DBの診療から削除
								medicalModel.deletePCSMedicalInfo(mMedicalBean.getId(), mEtag);

								//会計情報DBの診療の削除フラグ、会計情報DBの診療内容の削除フラグ
								medicalModel.updateMedicalInfoDeleteFlag(mMedicalBean);
								// Only shown rows are flagged; rows already in the delete list
								// keep their flag.
								medicalModel.updateMedicalDetailInfoDeleteFlag(mMedicalDetailList);

								// 保険ステータスが1または3の場合、保険負担額を削除
								if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
									// Coverage model uses the record's contract auth, so lookup
									// and delete run against that contract.
									MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel(KikiApplication.KikiDao.getTargetAuthInfo(mMedicalBean.getTargetContractNo()));
									MedicalInsuranceCoverageBean deleteBean = medicalInsuranceCoverageModel.getMedicalInsuranceCoverageByMedicalId(mMedicalBean.getId(), mMedicalBean.getTargetContractNo());
									// 保険負担額に対象データが存在する場合 保険負担額データを削除
									if (deleteBean != null) {
										// PCS coverage is deleted with "*" as the tag, then the
										// local row.
										medicalInsuranceCoverageModel.deleteToPcs(deleteBean.getId(), "*");
										medicalInsuranceCoverageModel.deleteToDB(deleteBean.getId());
									}
								}
								// One commit covers the record, detail and coverage writes above.
								CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

								dialogStage.close();

								// カルテのステータス更新処理を実行する。
								if (!updateKarteStatusCancelSingleTask()) {
									// A failed revert stays here; its own alert decides what
									// happens next.
									return;
								}

								showPrevView();

							} catch (ApiException de) {
								dialogStage.close();
								// 412 means the record changed elsewhere; the lock alert's OK goes
								// back through mBackAction. Other API errors only show a
								// delete-failed alert.
								if (de.getCode().equals(String.valueOf(412))) {
									String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
									mDialogStage = new Stage();
									alertDialog(mDialogStage, "mainStage", message, mBackAction);
								} else {
									alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteBillMedical"), de);
								}
								return;
							} catch (Exception e) {
								dialogStage.close();
								// Other failures roll back local writes made since the last
								// commit.
								try {
									CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
								} catch (SQLException se) {
									LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
								}
								alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteBillMedical"), e);
							} finally {
								// END is logged in finally so it is written whatever the outcome.
								LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
							}
						}
					};
					// Nothing is deleted unless the user confirms.
					confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("BillMedicalDetail_Message_ConfirmDelete"), action);
				}
			} else {
				// Off 136, every deletable bill goes through the fixed-delete dialog regardless of
				// printed flag.
				fixedDeleteDialog();
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
			}
		} else {
			// 赤伝伝票もしくは、普通伝票が明細画面に表示されている場合、削除できないエラーメッセージを表示する。
			String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_RedNormal");
			// Types 1 and 2 cannot be deleted from this screen.
			DialogManager.alertDialog("mainStage", dialogMsg);
		}
	}

	/**
	 * [赤伝伝票・普通伝票変更]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickChangeReceiptTypeButton(ActionEvent event) {
		// Types 1 and 2 reload the screen on a related record: type 1 looks up its red-slip id,
		// type 2 uses its original receipt number as the id. Other types only show a confirmation
		// that closes itself.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mChangeReceiptTypeButton));
		// Builds the medicalId part of the END audit entry, omitted for an empty id.
		String medicalId = "";
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}

		// ダイアログの定義
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};

		// 赤伝・普通伝の区分毎の処理
		switch (mMedicalBean.getReceiptType()) {
		// Both types share the reload path; only the id lookup differs.
		case 1: // 赤伝伝票
		case 2: // 普通伝票

			String id = "";
			try {
				// Type 1 needs a model query; type 2 already carries the id on its bean.
				if (mMedicalBean.getReceiptType() == 1) {
					// 赤伝伝票の場合、自身の赤伝IDを取得する
					MedicalModel model = new MedicalModel();
					id = model.getRedSlipId(mMedicalBean.getId());
				} else {
					// 普通伝票の場合、自身の元伝票番号（会計ID）を取得する
					id = mMedicalBean.getOriginalReceiptNo();
				}
				// 設定したIDを診療Beanにセットし、対象の伝票情報を取得する
				KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(id, mMedicalBean.getTargetContractNo());

				// 対象の伝票情報で画面を再表示する
				getInfoBean();
				// Repeats initialize's loading order for the new id, without the PCS refresh,
				// status update, print-view setup, buttons or start-up dialogs; calculate runs
				// directly.
				initDetailTableView();
				getMasterBean();
				getAccountSetting();
				getPrintSetting();
				setBaseInfo();
				setMedicalInfo();
				setRv();
				setInsuranceInfo();

				setSummary();
				setMemo();

				calculate();
				// setMedicalDetailList clears the table items first; after the first load that
				// list is mMedicalDetailTableViewData itself, so old rows are removed before new
				// ones are added.
				setMedicalDetailList();
				setDepositKindComboBox();
				setDepositReturnWayComboBox();

				// その他の入金名を配置
				setOtherPaymentLabel();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
				showErrorDialog("Error_FailDispScreen");
				// On failure the error dialog goes back and the END audit entry is not written.
				return;
			}
			break;
		// Types 3 and 0 only get the information dialog.
		default: // 3:返金済み赤伝伝票、0:黒伝伝票

			// 伝票種別変更の確認メッセージをダイアログで表示する。
			confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("BillMedicalDetail_Message_ChangeReceiptType"), action, true);
			break;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mChangeReceiptTypeButton), "animalId=" + mAnimalBean.getId() + medicalId );
	}

	/**
	 * [戻る]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickReturnButton(ActionEvent event) {
		// On 137 the button just goes back. Elsewhere types 1 and 2 are refused; a printed bill
		// opens the fixed-edit dialog; an unprinted bill asks to discard and, on OK, returns to
		// the edit screen with the current data.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
		if (mDispId == 137) {
			showPrevView();
		} else {
			// 赤伝伝票、もしくは、普通伝票ではない(３：返金済み赤伝伝票、０：黒伝伝票)の場合は前画面に戻す
			if (mMedicalBean.getReceiptType() != 1 && mMedicalBean.getReceiptType() != 2) {
				// Printed bills cannot be reopened directly and go through the fixed-edit flow.
				if (mMedicalBean.getPrintedFlag() == 1) {
					// 既に連携・印刷された会計の場合
					fixedEditDialog();
				} else {
					// ダイアログの定義
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							// 現在の会計情報を会計作成画面へ引き継ぐ。
							KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(mMedicalBean);
							// Deleted rows are merged back so the edit screen gets every row;
							// getInfoBean here splits them again by delete flag.
							ArrayList<MedicalDetailBean> medicalDetailMergeList = new ArrayList<MedicalDetailBean>();
							medicalDetailMergeList.addAll(mMedicalDetailList);
							medicalDetailMergeList.addAll(mMedicalDetailDeleteList);
							KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(medicalDetailMergeList);
							KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(mMedicalInsuranceCoverageBean);

							// Closed before navigating so the dialog does not remain over the edit
							// screen.
							dialogStage.close();
							// 会計作成(診療内容反映)画面へ戻る。
							MedicalDetailReceiptView medicalDetailReceiptView = new MedicalDetailReceiptView();
							// Replaces this screen with the edit screen, which reads the hand-over
							// set above.
							medicalDetailReceiptView.showMedicalDetailEditReplace();
						}
					};
					// 破棄確認のメッセージをダイアログで表示させる。
					confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("BillMedicalDetail_Payment_DiscardAlert"), action);
				}
			} else {
				// 赤伝伝票もしくは、普通伝票が明細画面に表示されている場合、操作できない旨のエラーメッセージを表示する。
				String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_RedNormal");
				DialogManager.alertDialog("mainStage", dialogMsg);
			}
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}

	/**
	 * [修正]ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onClickEditButton(ActionEvent event) {
		// Audit START is written before saving; the task manager is closed in finally even if
		// saveEditTask returns early or throws.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEditButton), "", false);
		String medicalId = "";
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}
		// saveEditTask creates its own manager, and this finally closes it.
		try {
			saveEditTask();
		} finally {
			mMultiTaskManager.close();
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEditButton), "animalId=" + mAnimalBean.getId() + medicalId);
	}

	/**
	 * 会計明細画面　[修正]ボタンを選択した場合の登録処理です。
	 *
	 */
	private void saveEditTask() {
		// A fresh manager per save because the previous one was closed after the last click.
		mMultiTaskManager = new MultiTaskManager();
		// 入力チェックを行う。
		validate(false);
		// Non-confirm validation checks only the date and memo; errors appear as a bulleted list.
		if (getErrorMsg().size() > 0) {
			// バリデートチェックエラー
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}
		// Edit is a non-print save, so the status task reverts the karte status instead of
		// advancing it.
		mPrintFlag = false;
		// 画面ID137から遷移した場合は診療データ登録処理を行わない
		if (mDispId != 137) {
			// 診療データを登録する。
			try {
				// Copies inputs into mMedicalBean and marks it unedited; a bad date aborts before
				// anything is sent.
				setBeanForInputDataMedical();
				mMedicalBean.setEditStatus(0);
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRegist"), e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return;
			}
		}
		// メッセージ表示
		if (mDispId == 137) {
			// On 137 nothing is saved; allowed types go to the fixed-edit dialog, types 1 and 2
			// get an alert.
			if (mMedicalBean.getReceiptType() != 1 && mMedicalBean.getReceiptType() != 2) {
				// ３、０の場合
				fixedEditDialog();
			} else {
				// 赤伝伝票もしくは、普通伝票が明細画面に表示されている場合、操作できない旨のエラーメッセージを表示する。
				String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_RedNormal");
				DialogManager.alertDialog("mainStage", dialogMsg);
			}
		} else {
			// 登録更新処理を実行する。
			startExecSaveMultiTask();
			// The reception tag fetched during the save has been used, so the next status update
			// must fetch again.
			mReceptInfoPcsGetFlag = false;
			// 登録処理のエラーチェック
			if (!printTaskErrorCheck() && mSaveResult) {
				// Completion message only when no task reported an error and the save succeeded;
				// its OK goes back.
				showConfirmDialog();
			}
		}
		// Logs the shown payment total after the attempt, whether or not it succeeded.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_BillMedicalDetail_PaymentInPrice",
				mTitle.getText(), mEditButton.getText(), KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(), mPaymentInPrice.getText()));

	}

	/**
	 * [内服プリント] 内服プリントボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	public void onMedicineEfficacyPrintButton(ActionEvent event) {
		// Goes straight to the efficacy registration screen without saving.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicineEfficacyPrintButton), "", false);
		String medicalId = "";
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}
		// Passes the shown detail rows to that screen through the shift bean.
		moveDispMedicineEfficacy();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicineEfficacyPrintButton), "animalId=" + mAnimalBean.getId() + medicalId);
	}

	/**
	 * 印刷・連携ボタンを選択した場合のイベント処理です。
	 *
	 * @param event
	 *            イベント
	 */
	@SuppressWarnings("unused")
	public void onClickPrintButton(ActionEvent event) {
		// Validation, payment-day prompt and save run in this order; the manager is closed and END
		// logged in finally.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton), "", false);
		String medicalId = "";
		if (!mMedicalBean.getId().equals("")) {
			medicalId = ",medicalId=" + mMedicalBean.getId();
		}
		try {
			// Reset, then set only when a payment field still has focus, so that field's next
			// focus-out does not validate a second time.
			mFocusOutValidateFlag = false;

			// バリデートチェックを入力欄にフォーカスがある場合行う。
			if (mPaymentInCash.isFocused()) {
				// Validates the focused field here and stops the print on error.
				mFocusOutValidateFlag = true;
				if (!validateCash())return;
			} else if (mPaymentInCard.isFocused()) {
				mFocusOutValidateFlag = true;
				if (!validateCard())return;
			} else if (mPaymentInTransfer.isFocused()) {
				mFocusOutValidateFlag = true;
				if (!validateTransfer())return;
			} else if (mPaymentInOther.isFocused()) {
				mFocusOutValidateFlag = true;
				if (!validateOther())return;
			}

			// Names with characters CommonUtil reports as modified UTF-8 stop printing; this check
			// first resets the error list.
			validateIncludeModifiedUtf8();
			// 文字数チェック発生時のチェック
			if (getErrorMsg().size() > 0) {
				// バリデートチェックエラー
				alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
				return;
			}
			// 入力チェックを行う。
			// 黒伝伝票・返金済み赤伝伝票の場合
			if (mMedicalBean.getReceiptType() == 0 || mMedicalBean.getReceiptType() == 3) {
				// Full validation including deposit kind runs only for types 0 and 3.
				validate(true);
			}

			if (getErrorMsg().size() > 0) {
				// バリデートチェックエラー
				alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
				return;
			}
			// An empty payment day asks first, unless "do not decide" is selected; OK fills
			// today's date and then saves.
			if (mPaymentInDay.getText().isEmpty() && !mBillDecisionNo.isSelected()) {
				Stage dialogStage = new Stage();
				EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						dialogStage.close();
						// Setting the calendar also fills the other tab's day through its
						// listener.
						mPaymentInDay.setText(mDateFormat.format(new Date()));
						mPaymentInDayCalendar.setValue(new Date());
						savePrintTask();
					}
				};
				String msg = KikiApplication.Message.getMessage("BillMedicalDetail_DepositDateConfirm");
				// The two trailing flags are passed through to the base class's confirmDialog.
				confirmDialog("mainStage", dialogStage, msg, action, false, true);
			} else {
				// A date is present, or the bill is not being decided, so saving starts at once.
				savePrintTask();
			}
		} finally {
			// The manager is closed even if validation returned early.
			mMultiTaskManager.close();
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton),"animalId=" + mAnimalBean.getId() + medicalId);
		}
	}

	/**
	 * 会計明細画面　[印刷・連携]ボタンを選択した場合の登録処理です。
	 *
	 */
	private void savePrintTask() {
		// Fresh manager for this print's tasks.
		mMultiTaskManager = new MultiTaskManager();
		// Tells the status task to advance the status and the business API that this save is a
		// print.
		mPrintFlag = true;
		// 画面ID137から遷移した場合は診療データ登録処理を行わない
		mPrePrintedFlag = mMedicalBean.getPrintedFlag();
		// The printed flag before this click, kept so a failed print can restore it and
		// isAccountingJustFinalized can tell a first finalisation from a reprint.
		if (mDispId != 137) {
			// 診療データを登録する。
			try {
				setBeanForInputDataMedical();
				// Unless "do not decide" is chosen, the record is marked printed before saving, so
				// the saved copy is already final.
				mMedicalBean.setEditStatus(0);
				// 「確定しない」が選択されていない場合
				if (!mBillDecisionNo.isSelected()) {
					// 印刷済みにする。
					mMedicalBean.setPrintedFlag(1);
				}
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRegist"), e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return;
			}
		}

		// 登録更新処理を実行する。
		boolean printResult = startExecPrintMultiTask();

		// Reception tag used up by this save, so the next status update fetches a new one.
		mReceptInfoPcsGetFlag = false;
		// 登録処理のエラーチェック
		if (printResult && !printTaskErrorCheck() && mSaveResult) {
			// After a good print only one follow-up path runs: pending preventive registrations,
			// else certificate printing, else the normal next screen.
			try {
				// 予防接種の更新が必要な場合
				if (checkPreventiveUpdate()) {
					// Shows the first pending registration screen; later ones follow through
					// further calls to controlDispPreventiveUpdate.
					controlDispPreventiveUpdate();
				}
				// 証明書印刷が必要な場合
				else if (checkCertificationPrint()) {
					controlDispCertificationPrint();
				} else {
					// 次の画面へ遷移する。
					moveDisp();
				}
			} catch (Exception e) {
				// Navigation errors after a successful print show a display error and stay on this
				// screen.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), e.getMessage(), e);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"));
				return;
			}
		}

		// Logs the shown payment total after the print attempt.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_BillMedicalDetail_PaymentInPrice",
				mTitle.getText(), mPrintButton.getText(), KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId(), mPaymentInPrice.getText()));
	}

	/**
	 * マルチタスクの中でエラーが発生していないかチェックします。
	 */
	private boolean printTaskErrorCheck() {
		// Reports the first failure and returns true, or false when nothing failed. A stored
		// mSaveException wins: API errors show the reception-info error, SQL errors roll back and
		// show a register error, anything else goes to showAlertDialog as task 3.
		HashMap<Integer, FutureTask<Exception>> resultMap = null;
		Exception exception = null;
		boolean isError = false;

		// mSaveException is cleared at the start of each saveMedicalInfo.
		if (mSaveException != null) {
			isError = true;
			// API errors here come from refreshReceptInfo or the save steps.
			if (mSaveException instanceof ApiException) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), mSaveException.getMessage(), mSaveException);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteInfo"));
				return isError;
			} else if (mSaveException instanceof SQLException) {
				// SQL errors roll back before the alert so no partial write stays pending.
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailRegist"), mSaveException.getMessage(), mSaveException);
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
				return isError;
			} else {
				// Other exceptions, including a verify mismatch, get their message chosen by
				// showAlertDialog.
				showAlertDialog(mSaveException, 3);
				return isError;
			}
		}
		// マルチタスクの結果を取得する。
		resultMap = mMultiTaskManager.checkTaskError();
		// エラーがある場合
		if (resultMap != null && resultMap.size() > 0) {
			// Each task's Future is read in the HashMap's key order; the first exception found is
			// shown and ends the check.
			for (int i : resultMap.keySet()) {
				try {
					if (resultMap.get(i) != null) {
						// taskの実行結果を評価する。
						exception = resultMap.get(i).get();
					}
					// エラーメッセージを表示する。
					if (exception != null) {
						isError = true;
						showAlertDialog(exception, i);
						return isError;
					}
				} catch (Exception e) {
					// An exception from reading the Future itself also counts as a failure.
					isError = true;
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMultiTaskErrorCheckResult"), e.getMessage(), e);
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetMultiTaskErrorCheckResult"), e);
					return isError;
				}
			}
		}
		return isError;
	}

	/**
	 * エラーダイアログ表示
	 * @param e
	 * @param id
	 */
	private void showAlertDialog(Exception e, int id) {
		// API 412 gives the lock message in a dialog that goes back on OK or window close; other
		// API codes give the register error. A verify exception shows a warning with the receipt
		// number that goes back. Other exceptions give the print error for id 4, otherwise the
		// register error.
		String msg = "";
		boolean isEtagError = false;
		// Message choice depends only on the exception type and the task id.
		if (e instanceof ApiException) {
			//他で更新済み(412)の場合
			if (((ApiException)e).getCode().equals(String.valueOf(412))) {
				msg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
				isEtagError = true;
			} else {
				msg = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		} else if (e instanceof KikiVerifyException) {
	        // Verify mismatch: the save went through but the stored detail rows differ, so the
	        // user is warned and sent back.
	        Stage dialogStage = new Stage();
	        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
	            @Override
	            public void handle(ActionEvent event) {
		        	dialogStage.close();
		        	showPrevView();
	            }
	        };
            String receiptNo = mMedicalBean.getReceiptNo();
	        confirmDialog("mainStage", dialogStage, String.format(KikiApplication.Message.getMessage("MedicalDetailRegist_Warn_Verify"), receiptNo), action, true);
			return;
		} else if (e instanceof Exception) {
			// Id 4 is the print step in startExecPrintMultiTask.
			if (id == 4) {
				msg = KikiApplication.Message.getMessage("Error_FailPrint");
			} else {
				msg = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}
		// Lock errors use the shared dialog stage and handlers so closing the window also goes
		// back.
		if (isEtagError) {
			mDialogStage = new Stage();
			mDialogStage.setOnCloseRequest(mWindowCloseAction);
			alertDialog(mDialogStage, "mainStage", msg, mBackAction, e);
		} else {
			alertDialog("mainStage", msg, e);
		}
	}

    /**
     * 前画面へ遷移
     */
    private void moveDisp() {
        // On 136, hospital detail kind 13 equal to 1 sends the user to the efficacy screen instead
        // of the usual next screen; a failed lookup is logged and counts as 0.
        if (mDispId == 136) {
            int medicineEfficacyPrint = 0;
            try {
        	    HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
                List<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
                for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
                    // The first matching kind wins.
                    if (hospitalDetailBean.getKind() == 13) {
                        medicineEfficacyPrint = Integer.parseInt(hospitalDetailBean.getKindValue());
                        break;
                    }
                }
            } catch (Exception ex) {
    	        // Lookup failures do not block navigation.
    	        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), ex.getMessage(), ex);
    	    }
            // Efficacy screen replaces every other navigation below.
            if (medicineEfficacyPrint == 1) {
                this.moveDispMedicineEfficacy();
                return;
            }
        }
        // オフラインの場合は動物情報参照へ
        if (KikiApplication.isOfflineMode()) {
	        // Offline always goes to the animal reference screen.
	        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
			animalInfoReferView.showAnimalInfoRefer(true);
	    } else {
	        // Hospital detail kind 4 picks the return target: 1 reception list, 2 animal
	        // reference, 3 stay here, anything else the previous screen.
	        int returnPrint = 0;
	        try {
		        HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
		        List<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
		        for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
		            if (hospitalDetailBean.getKind() == 4) {
		                returnPrint = Integer.parseInt(hospitalDetailBean.getKindValue());
		                break;
		            }
		        }
		    } catch (Exception ex) {
		        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), ex.getMessage(), ex);
		    }
		    // Starts from the previous id in the shift bean and may replace it with an older
		    // history entry.
		    int prevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
		    // 前画面が435の場合は履歴の二つ前の画面を遷移元とする
		    if (prevDispId == 435) {
		        Stack<Integer> dispStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();
		        // Takes the entry second from the top of the history stack when the stack has at
		        // least two entries.
		        if (dispStack.size() >= 2) {
		            prevDispId = dispStack.get(dispStack.size() - 2);
		        }
		    }
		    // From 148 the setting is overridden with 148, which matches no case and falls to
		    // showPrevView.
		    if (prevDispId == 148) {
				returnPrint = 148;
			}
		    // Unknown setting values also go to the previous screen.
		    switch (returnPrint) {
		        // 1:受付一覧へ戻る
		        case 1:
			        ReceptListView receptListView = new ReceptListView();
					receptListView.showReceptList(true);
				  break;
		        // 2:動物情報参照へ戻る
		        case 2:
			        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
					animalInfoReferView.showAnimalInfoRefer(true);
				  break;
		        // 3:遷移しない
		        case 3:
	              // Value 3 leaves the user on this screen.
	              break;
		        // その他:前画面へ戻る
		        case 0:
		        default:
		        	showPrevView();
		          break;
		    }
	    }
    }

    /**
     * 薬効登録画面へ遷移
     */
    private void moveDispMedicineEfficacy() {
        // Shift bean carries the shown detail rows to the efficacy screen.
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(this.mMedicalDetailList);
        MedicineEfficacyRegistView view = new MedicineEfficacyRegistView();
        view.showMedicineEfficacyEdit();
    }
    /**
     * 印刷処理開始マルチタスク
     * @return
     */
    private boolean startExecPrintMultiTask() {
    	// Returns false after showing an error and true after printing. Off 137 the record is
    	// saved first and any task error stops printing. If printing fails and the printed flag
    	// was changed for it, the flag is written back alone before the print error is shown.
    	boolean printResult = true;

    	// 137 prints the stored record without saving.
    	if (mDispId != 137) {
			// 印刷前に保存する
			if (!saveMedicalInfo()) {
    			showAlertDialog(mSaveException, 3);
    			return false;
    		}
			// 印刷前チェック
			if (printTaskErrorCheck()) {
				showAlertDialog(mSaveException, 3);
				return false;
			}
    	}

    	// execPrint runs on the calling thread after the save checks.
    	try {
    		execPrint();
    		return printResult;
    	} catch (Exception ex2) {
    		// 印刷失敗時は印刷済フラグを元に戻す
    		if (mDispId != 137 && mPrePrintedFlag != mMedicalBean.getPrintedFlag()) {
    			// Restores the flag in the bean and writes only that flag, so the record is no
    			// longer marked printed.
    			try {
    				mMedicalBean.setPrintedFlag(mPrePrintedFlag);
    				updateMedicalPrintedFlag();
    			} catch (Exception ex) {
    				showAlertDialog(ex, 3);
        			return false;
				}
    		}
    		// Print errors are reported as id 4 so showAlertDialog picks the print message.
    		showAlertDialog(ex2, 4);
    		return false;
    	}
    }

    /**
     * 保存処理開始マルチタスク
     */
	private void startExecSaveMultiTask() {
		// Each task registers before submit and arrives in its finally. This thread registers too,
		// then calls arriveAndAwaitAdvance and forceTermination, in that order.
		mMultiTaskManager.register();
    	// The save runs as task 3, and its calls to saveMedicalInfo submit tasks 1 and 2 on the
    	// same manager.
    	Callable<Exception> saveTask = new Callable<Exception>() {
			  @Override
			  public Exception call() throws Exception {
				  // Only screens other than 137 save; on 137 mSaveResult keeps its last value.
				  try {
					  if (mDispId != 137) {
						  mSaveResult = saveMedicalInfo();
					  }
				  } catch (Exception ex2) {
					  // An exception here skips the mSaveResult check; the finally still arrives.
					  return ex2;
				  } finally {
					  // Arrives whether the save succeeded, failed or threw.
					  mMultiTaskManager.arriveAndAwaitAdvance();
				  }
				  // A false result hands back the stored exception so printTaskErrorCheck can
				  // report it.
				  if (!mSaveResult) {
					return mSaveException;
				  } else {
					return null;
				  }
			  }
		};
		// Key 3 identifies the save in printTaskErrorCheck.
		mMultiTaskManager.submit(3, saveTask);
		// This thread's own party for the wait below.
		mMultiTaskManager.register();
		mMultiTaskManager.arriveAndAwaitAdvance();
		// Ends the phase once this thread's wait has returned.
		mMultiTaskManager.forceTermination();
	}

	/**
     * 印字用文字列チェック
     */
    private void validateIncludeModifiedUtf8() {
    	// Clears errors so only this check's result remains.
    	setErrorMsg(new ArrayList<String>());
    	// Checks the label texts as displayed, which include the separator message.
    	if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText()) || CommonUtil.isIncludeModifiedUtf8(mAnimalName.getText())) {
    		addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
    	}
    }

    /**
     * 受付情報とそのEtagを再取得する
     * @throws Exception
     */
    public void refreshReceptInfo() throws Exception {
        // Pulls the reception row from PCS into the DB, keeps its tag and sets
        // mReceptInfoPcsGetFlag so the next status update reuses this tag instead of fetching
        // again.
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        // Uses the loaded reception bean's id when present, otherwise the record's reception-info
        // id.
        String receptInfoId = (mReceptInfoBean == null ? mMedicalBean.getReceptInfoId(): mReceptInfoBean.getId());
        // Static call; offline it returns an empty tag and fetches nothing.
        mReceptInfoEtag = BillMedicalDetailController.getReceptInfo(receptInfoId);
        mReceptInfoPcsGetFlag = true;
        this.mReceptInfoBean = receptInfoModel.getReceptInfo(receptInfoId);
        // A missing row is raised as an ApiException with code 412 so callers treat it like a
        // concurrent change.
        if (mReceptInfoBean == null) {
        	throw new ApiException(KikiApplication.Message.getMessage("Error_Fail_Complete_Medical_ReceptInfoNotExist"),412);
        }
    }

	/**
	 * 診療情報の保存処理
	 * @return true:保存成功 false:失敗(mSaveExceptionに詳細)
	 */
	private boolean saveMedicalInfo() {
		// Cleared so printTaskErrorCheck sees only this save's failure; every failure below is
		// stored here and returned as false.
		mSaveException = null;
		// 受付情報及びEtagを再取得
		try {
			// The tag has to be current before the record is sent.
			refreshReceptInfo();
        } catch (Exception e1) {
        	mSaveException = e1;
            return false;
		}
		try {
			// calledSave with null keeps the current mMedicalBean.
			if (!calledSave(null)) {
				return false;
			}
		} catch (Exception ex) {
			mSaveException = ex;
			return false;
		}
		return true;
	}

    /**
     * 外部から保存メソッドを呼ぶ
     * @param medicalBean 診療情報
     * @return true:正常終了　false:異常終了
     */
    public boolean calledSave(MedicalBean medicalBean) {
        // A non-null bean replaces mMedicalBean before saving; null saves the current one.
        if (medicalBean != null) {
            mMedicalBean = medicalBean;
        }
        // Result is true only when every step was submitted without error.
        return saveMedicalInfoMethod();
    }

	/**
	 * 診療情報の保存処理
	 * @return true:保存成功 false:失敗(mSaveExceptionに詳細)
	 */
	private boolean saveMedicalInfoMethod() {
		// Submits the update task, then a status task only when isUpdateKarteStatus allows;
		// without it the save counts as successful.
		try {
			updateMedical();
			// Status 3 or 5 is required for a status change; other statuses leave the karte status
			// untouched.
			if (!isUpdateKarteStatus()) {
				return true;
			}
			// Non-print saves revert the status through the DB path by turning the PCS flag off;
			// prints advance it in updateKarteStatusSave.
			if (!mPrintFlag) {
				// 印刷時以外はカルテ状態を戻す
				mKarteStatusPcsUpdateFlag = false;
				// The revert task restores the flag to true in its finally.
				if (!updateKarteStatusCancelMultiTask()) {
					return false;
				}
			} else {
				// 印刷処理前にカルテステータス更新を行う
				if (!updateKarteStatusSave()) {
					// updateKarteStatusSave returns true in every case shown; task errors surface
					// through printTaskErrorCheck.
					return false;
				}
			}
        } catch (ApiException ex) {
			mSaveException = ex;
			return false;
		} catch (Exception ex) {
			mSaveException = ex;
			return false;
		}
		return true;
	}

    /**
     * カルテ状態更新可能かチェック
     * @return true:更新可能、false:更新不可
     * @throws Exception
     */
    public boolean isUpdateKarteStatus() throws Exception {
    	// Allows a status update only for status 3 or 5. With no loaded bean it reads the row by
    	// the record's reception-info id and keeps it only when allowed.
    	if (mReceptInfoBean == null) {
    	    ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            String karteId = mMedicalBean.getReceptInfoId();
            ReceptInfoBean receptInfoBean = receptInfoModel.getReceptInfo(karteId);
            if (receptInfoBean.getKarteStatus() == 5
            || receptInfoBean.getKarteStatus() == 3
            ) {
                mReceptInfoBean = receptInfoBean;
            } else {
            	return false;
            }
    	} else {
    		// A loaded bean is checked as it is, without reloading.
    		if (mReceptInfoBean.getKarteStatus() == 5 || mReceptInfoBean.getKarteStatus() == 3 ) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    	return true;
    }

	/**
	 * カルテ情報、カルテ明細情報更新処理(マルチタスク)
	 * @throws Exception
	 */
	private void updateMedical() throws Exception{
    	// Registers a party and submits task 1: sends the record with all detail rows to the
    	// business API, or writes locally offline, stores the new tag, writes the returned record
    	// and coverage and commits. Online it then verifies stored rows against the response.
    	mMultiTaskManager.register();
    	Callable<Exception> updateMedicalTask = new Callable<Exception>() {
			  @Override
			  public Exception call() throws Exception {
				  MedicalModel medicalModel = new MedicalModel();
				  MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
				  JSONObject medical = new JSONObject();
				  JSONObject receptInfo = new JSONObject();
				  JSONObject medicalInsuranceCoverage = new JSONObject();
				  try {
					  // setDetailMetaData applies only to shown rows and runs before both lists
					  // are merged for sending.
					  if (mMedicalDetailList != null && mMedicalDetailList.size() > 0) {
						  medicalModel.setDetailMetaData(mMedicalDetailList);
					  }
					  ArrayList<MedicalDetailBean> medicalDetailPcsList = new ArrayList<MedicalDetailBean>();
					  // Deleted rows are sent too so the server gets their delete flags.
					  medicalDetailPcsList.addAll(mMedicalDetailList);
					  medicalDetailPcsList.addAll(mMedicalDetailDeleteList);
					  // Offline writes the record locally and clears the tag; no verification
					  // follows.
					  if (KikiApplication.isOfflineMode()) {
						  mEtag = "";
						  medicalModel.updateMedicalInfo(mMedicalBean);
					  } else {
						  // The response holds medical, receptInfo and medicalInsuranceCoverage
						  // objects.
						  JSONObject resultJson = updateMedicalInfoToBusinessProcess(mMedicalBean, medicalDetailPcsList, mEtag);
						  medical = (JSONObject) resultJson.get("medical");
						  receptInfo = (JSONObject) resultJson.get("receptInfo");
						  medicalInsuranceCoverage = (JSONObject) resultJson.get("medicalInsuranceCoverage");
						  // メタデータを保存
						  mEtag = (String) medical.get("__metadata");
						  // DB更新
				          medicalModel.update(medical);
				          // Coverage is written only when the response returns one.
				          if (medicalInsuranceCoverage != null) {
				        	  medicalInsuranceCoverageModel.updateToDBFromJSON(medicalInsuranceCoverage);
	                  	  }
					  }
			          // One commit covers the record and coverage writes.
			          CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				  } catch (Exception ex) {
					  try {
						  CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
		            	} catch (SQLException ex1) {
		            		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), ex1.getMessage(), ex1);
		            	}
					  // On failure the task arrives here and returns at once; the later finally is
					  // not reached on this path, so it arrives once.
					  mMultiTaskManager.arriveAndAwaitAdvance();
					  return ex;
				  }
				  List<MedicalDetailBean> dbMedicalDetailList = new ArrayList<>();
				  try {
					  // Verification compares stored detail rows with the medical_detail array in
					  // the response.
					  if (!KikiApplication.isOfflineMode()) {
						  dbMedicalDetailList = medicalModel.getMedicalDetailList(mMedicalBean.getId(), mMedicalBean.getAnimalId());
						  // A mismatch throws KikiVerifyException, handled just below.
						  medicalModel.verifyMedicalDetail((JSONArray) medical.get("medical_detail"), dbMedicalDetailList);
					  }
				  } catch (KikiVerifyException ex) {
					  LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_Verify_Pcs_Info"), medical.toString());
					  // ログに出力
					  JSONArray dbMedicalDetailJson = new JSONArray();
					  // Both sides are logged as JSON so the difference can be compared.
					  for (MedicalDetailBean bean : dbMedicalDetailList) {
						  dbMedicalDetailJson.add(CommonUtil.beanToJson(bean));
					  }
					  LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_Verify_DB_Info"), dbMedicalDetailJson.toString());
					  // Returned so printTaskErrorCheck shows the verify warning.
					  return ex;
				  } catch (Exception ex) {
					  // Other verify errors are only logged and the save counts as successful.
					  LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Verify"), ex.getMessage(), ex);
				  } finally {
					  mMultiTaskManager.arriveAndAwaitAdvance();
				  }
				  // null tells printTaskErrorCheck this task succeeded.
				  return null;
			  }
		};
		// Key 1 identifies this task in printTaskErrorCheck.
		mMultiTaskManager.submit(1, updateMedicalTask);
	}

	/**
	 * カルテ情報更新処理(シングルタスク)
	 * @throws Exception
	 */
	private void updateMedicalSingleTask() throws Exception{
	  // Same send as task 1 but on the calling thread and without verification; in both modes the
	  // local row is then written with updateMedicalInfo.
	  MedicalModel medicalModel = new MedicalModel();
	  ArrayList<MedicalDetailBean> medicalDetailPcsList = new ArrayList<MedicalDetailBean>();
	  medicalDetailPcsList.addAll(mMedicalDetailList);
	  medicalDetailPcsList.addAll(mMedicalDetailDeleteList);
	  // Offline clears the tag and skips the API.
	  if (KikiApplication.isOfflineMode()) {
		  mEtag = "";
	  } else {
		  JSONObject resultJson = updateMedicalInfoToBusinessProcess(mMedicalBean, medicalDetailPcsList, mEtag);
		  JSONObject medical = (JSONObject) resultJson.get("medical");
		  JSONObject receptInfo = (JSONObject) resultJson.get("receptInfo");
		  mEtag = (String) medical.get("__metadata");
	  }
	  // Written after any API call, so the local row keeps the values just sent.
	  medicalModel.updateMedicalInfo(mMedicalBean);
	}

	/**
	 * カルテ状態更新処理(保存)
	 * @return true
	 */
	protected boolean updateKarteStatusSave() {
		// Without a reception bean there is nothing to update; true is returned and task 2 is
		// never submitted.
		if (mReceptInfoBean == null) {
			return true;
		}
		// Party for task 2, arriving in the task's finally.
		mMultiTaskManager.register();
    	Callable<Exception> updateKarteStatusSaveTask = new Callable<Exception>() {
			  @Override
			  public Exception call() throws Exception {
					ReceptInfoModel receptInfoModel = new ReceptInfoModel();
					String karteId = mReceptInfoBean.getId();
					try {
				    	// Reuses the tag fetched by refreshReceptInfo, then clears the flag so the
				    	// next update fetches again.
				    	if (!mReceptInfoPcsGetFlag) {
				    		mReceptInfoEtag = getReceptInfo(karteId);
				    	}
				    	mReceptInfoPcsGetFlag = false;
				    	mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);
				    	// Both status values are read after reloading so the change starts from
				    	// the stored row.
				    	int karteStatus = mReceptInfoBean.getKarteStatus();
						int preKarteStatus = mReceptInfoBean.getPreKarteStatus();
						Date serverDate = null;
						// Unedited record: 6 when printed, else the previous status. Edited: 3
						// returns to the previous status and 5 becomes 6; any other status stays.
						// The old status always becomes the previous one. Example: status 5 with
						// previous 3, unedited and printed, ends as 6 with previous 5.
						if (mMedicalBean.getEditStatus() == 0) {
							// 未編集の場合: 印刷済なら状態6、それ以外は前状態へ戻す
							if (mMedicalBean.getPrintedFlag() == 1) {
								// 印刷済
								mReceptInfoBean.setKarteStatus(6);
							} else {
								mReceptInfoBean.setKarteStatus(preKarteStatus);
							}
						} else {
							// 編集済の場合: 状態3は前状態へ、状態5は状態6へ
							if (karteStatus == 3) {
								mReceptInfoBean.setKarteStatus(preKarteStatus);
							} else if (karteStatus == 5) {
								mReceptInfoBean.setKarteStatus(6);
							}
						}
						// Saved even when the status did not change, so the previous status equals
						// the current one then.
						mReceptInfoBean.setPreKarteStatus(karteStatus);
						// Status date comes from the server clock, not the local one.
						mReceptInfoBean.setKarteStatusDate(CommonUtil.sqlDateConvert(KikiApplication.KikiDao.getServerDate()));
						receptInfoModel.updateReceptInfo(mReceptInfoBean);
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				    } catch (ApiException ex) {
				    	// API errors are returned without rollback.
				    	return ex;
				    } catch (Exception ex) {
				    	// Other errors roll back before returning.
				    	rollback(ex);
						return ex;
				    } finally {
						mMultiTaskManager.arriveAndAwaitAdvance();
					}
				    return null;
			  }
		};
		// Key 2 identifies the status task in printTaskErrorCheck.
		mMultiTaskManager.submit(2, updateKarteStatusSaveTask);
		return true;
	}

	/**
	 * Builds and prints the receipt. The report file depends on invoice eligibility, paper size,
	 * duplicate setting and offline mode. Windows without config value "1" prints directly with a
	 * chosen paper size and orientation; other cases produce PDFs and print them.
	 */
	private void execPrint() throws Exception {
		CommonPrint print = new CommonPrint();
        PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
        PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

        // A missing setting falls back to a default bean, so every getter below returns something.
        if(printSettingBean == null) {
        	printSettingBean = new PrintSettingBean();
        }

		// 設定の取得
		int paperSize = printSettingBean.getPaperSizeMedicalDetail();
		// Duplicate setting also decides below whether a second copy is added.
		int duplicate = printSettingBean.getMedicalDuplicate();
		// jasper ファイル名取得
		String jasperFileName = null;
		// Invoice records use their own report file; row limits always come from the plain report
		// type.
		if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
			jasperFileName = ReportType.BILLMEDICALDETAIL_FOR_INVOICE.getJasperFileName(paperSize, duplicate, KikiApplication.isOfflineMode());
		} else {
			jasperFileName = ReportType.BILLMEDICALDETAIL.getJasperFileName(paperSize, duplicate, KikiApplication.isOfflineMode());
		}
		// Must be set before setReportBean, since both aggregation methods pad rows by these
		// limits.
		mPrintRowMax = ReportType.BILLMEDICALDETAIL.getPrintRowMax(paperSize);
		// A missing report file stops printing with a KikiException, reported as a print error.
		if (!print.setJasper(jasperFileName)) {
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
		}
		
		// The data source holds one frame bean, which holds the original and possibly a duplicate.
		ArrayList<BillMedicalDetailReportFrameBean> list = new ArrayList<BillMedicalDetailReportFrameBean>();
		BillMedicalDetailReportBean bean = setReportBean(print, printSettingBean);

		// DBから取得したPDF印刷_フリーテキストをbeanにセットする
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
		ArrayList<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
		for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
			// Hospital detail kind 3 supplies the free text printed on the receipt; the first
			// match is used.
			if(hospitalDetailBean.getKind() == 3) {
				bean.setMessage(hospitalDetailBean.getExtendKindValue());
				break; // 1つのみなのでbreak
			}
		}
		BillMedicalDetailReportFrameBean frameBean = new BillMedicalDetailReportFrameBean();
		frameBean.addMedicalDetailOrg(bean);
        // Offline, or with duplicate setting 0, the same bean is added again as the duplicate
        // copy.
        if(KikiApplication.isOfflineMode() || (printSettingBean.getMedicalDuplicate() == 0)) {
        	frameBean.addMedicalDetailDup(bean);
        }

		list.add(frameBean);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// OS情報の設定
		if (SystemUtils.IS_OS_WINDOWS) {
			// Only Windows gets the OS parameter; the report can branch on it.
			params.put("OS", "win");
		}
		// サブレポートの設定
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		// Row count includes the blank padding rows added by the aggregation.
		params.put("TOTAL_DETAIL_SIZE", bean.getMedicalDetailList().size());
		// Both deposit flags are compareTo results, so -1, 0 or 1 by sign; mDepositTotalValue was
		// computed inside setReportBean just above.
		params.put("DEPOSIT_FLAG", mDepositAnimalUnitValue.compareTo(BigDecimal.valueOf(0)));
		params.put("DEPOSIT_TOTAL_FLAG", mDepositTotalValue.compareTo(BigDecimal.valueOf(0)));						// 預り金
		// On 137 print options come from the saved setting, where 0 means show; elsewhere from the
		// radio buttons.
		params.put("DIAGNOSIS_FLAG", (mDispId == 137) ? (printSettingBean.getMedicalDiagnosisName() == 0) : mDiagnosisNameDisplayYes.isSelected());		// 診断名表記
		// Same rule for printing the payment breakdown.
		params.put("AMOUNT_TOTAL_FLAG", (mDispId == 137) ? (printSettingBean.getMedicalReceiptPay() == 0) : mPrintReceiptPayYes.isSelected());
		params.put("HOLIDAY_FLAG", printSettingBean.getMedicalHoliday() == 0);
		params.put("MEDICAL_ITEM_FLAG", printSettingBean.getMedicalMedicalItem() == 0);
		// True when a payment method is selected for the other field.
		params.put("OTHER_PAYMENT_FLAG", !CommonUtil.isItemIdNotSelected(Integer.parseInt(mOtherPaymentType.getSelectionModel().getSelectedItem().getId())));
		params.put("BILL_DECISION_FLAG", mBillDecisionYes.isSelected());
		params.put("SUMMARY_DEPOSIT_OFFSET_FLAG", mSummaryDepositOffset.isSelected());
		// DS設定
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		// 設定値が「1」の場合はPDF印刷、それ以外(Windows)は直接印刷
		if (SystemUtils.IS_OS_WINDOWS && (ConfigurationAccess.getConfig("print_setting_medical_detail_print") == null ||
				!ConfigurationAccess.getConfig("print_setting_medical_detail_print").equals("1"))) {
			// 用紙サイズと印刷向きをプリンター側に指定する
			MediaSizeName mediaSizeName = getPrinterRequestPaperSize(paperSize);
			// Orientation follows the chosen paper size.
			OrientationRequested orientationRequested = getPrinterRequestOrientation(mediaSizeName);
			print.setPrintData(params, ds, mediaSizeName, orientationRequested);
		} else {
			// Without the printer settings, paper and orientation come from the report itself.
			print.setPrintData(params, ds);

			// PDFs are written first and then printed from the returned file list.
			ArrayList<String> pdfList = print.outputPDF();
			print.printPDF(pdfList);
		}
	}

	/**
	 * 用紙サイズ設定からプリンターに指定する用紙サイズを取得する
	 *
	 *  オフライン時は、A5はA4、B6はB5となる
	 * @param paperSize 印刷サイズ
	 * @return MediaSizeName
	 */
	private MediaSizeName getPrinterRequestPaperSize(int paperSize) {
    	// Setting 0 to 3 maps to A4, B5, A5 and B6; offline A5 and B6 fall back to A4 and B5, and
    	// any unknown value gives A4.
    	switch(paperSize) {
    	case 0:
    		return MediaSizeName.ISO_A4;
    	case 1:
    		return MediaSizeName.ISO_B5;
    	case 2:
			// A5印刷 オフライン時はA4
    		if(KikiApplication.isOfflineMode()) {
    			return MediaSizeName.ISO_A4;
    		}
    		return MediaSizeName.ISO_A5;
    	case 3:
			// B6印刷 オフライン時はB5
    		if(KikiApplication.isOfflineMode()) {
    			return MediaSizeName.ISO_B5;
    		}
    		return MediaSizeName.ISO_B6;
    	default:
    		return MediaSizeName.ISO_A4;
    	}
	}

	/**
	 * 印刷サイズより、ジョブ設定の印刷向きを取得する
	 * A5・B6は縦、それ以外は横
	 * @param mediaSizeName 印刷サイズ
	 * @return OrientationRequested
	 */
	private OrientationRequested getPrinterRequestOrientation(MediaSizeName mediaSizeName) {
		// A5 and B6 print portrait, everything else landscape; offline those two sizes never reach
		// here because of the fallback above.
		if(mediaSizeName.equals(MediaSizeName.ISO_A5) || mediaSizeName.equals(MediaSizeName.ISO_B6)) {
			return OrientationRequested.PORTRAIT;
		}
		return OrientationRequested.LANDSCAPE;
	}
	
	/**
	 * 診断名を作成する
	 * @return 診断名
	 */
	private String createDiagnosis(){
		// Joins class and name of each diagnosis whose class id is nonzero, with the dot message
		// between them and the em separator between the two diagnoses.
		String diagnosisName = "";
		if(mMedicalBean.getDiagnosisClassId1() != 0) {
			diagnosisName =
					CommonUtil.implode(KikiApplication.Message.getMessage("Common_Dot"), mMedicalBean.getDiagnosisClass1(), mMedicalBean.getDiagnosisName1());
		}
		// Example: only the second diagnosis set gives just its text, with no leading separator.
		if(mMedicalBean.getDiagnosisClassId2() != 0) {
			String diagnosisName2 =
					CommonUtil.implode(KikiApplication.Message.getMessage("Common_Dot"), mMedicalBean.getDiagnosisClass2(), mMedicalBean.getDiagnosisName2());
			// Separator added only when the first part is present.
			if(!diagnosisName.isEmpty()) {
				diagnosisName += KikiApplication.Message.getMessage("Common_EmSepalator");
			}
			diagnosisName += diagnosisName2;
		}
		return diagnosisName;
	}
	
	/**
	 * レポート出力beanに基礎項目をセットする
	 * 項目別の集計、明細項目リスト以外をセットする
	 * @param print
	 * @param printSettingBean
	 * @param bean
	 * @return 基礎項目をセットしたbean
	 */
	private BillMedicalDetailReportBean setBaseReportBean(CommonPrint print,
			PrintSettingBean printSettingBean, BillMedicalDetailReportBean bean){
		// ===== ■ タイトル =====
		if(KikiApplication.isOfflineMode()) {
			// Offline prints a fixed text from the messages instead of the record's number.
			bean.setReceiptNo(KikiApplication.Message.getMessage("BillPrint_OfflineReceiptNo"));
		}else {
			// レセプト番号
			bean.setReceiptNo(mMedicalBean.getReceiptNo());
		}

		/******************** 個人情報 ********************/
		bean.setKarteNo(CommonUtil.getKarteNo(
				mAnimalBean.getKarteNoFirst(),
				mAnimalBean.getKarteNoSecond(),
				mAnimalBean.getTargetContractNo(),
				mKarteNoPrefixMap));
		// Keeper kana and name are joined with the same separator the screen uses.
		bean.setKeeperNameKana(
				mKeeperBean.getFamilyNameKana() +
				KikiApplication.Message.getMessage("Common_NameSeparator") +
				mKeeperBean.getFirstNameKana());
		bean.setKeeperName(
				mKeeperBean.getFamilyName() +
				KikiApplication.Message.getMessage("Common_NameSeparator") +
				mKeeperBean.getFirstName());

		// 動物写真
    	bean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

		/******************** 動物情報 ********************/
		bean.setAnimalName(mAnimalBean.getFirstName());

    	/********************* その他 *********************/
    	// 診療日
		bean.setTreatmentInfoDay(mDateFormat.format(mMedicalBean.getMedicalDate()));
    	// 印刷日
    	bean.setPublishDate(mDateFormat.format(new Date()));
    	// 負担
    	bean.setCoverage(String.valueOf(mMedicalBean.getCoverage()));
    	
		// 診断名の印刷有無
		if((mDispId == 137) ? (printSettingBean.getMedicalDiagnosisName() == 0) : mDiagnosisNameDisplayYes.isSelected()) {
	    	// Diagnosis printed only when enabled, with half-width symbols converted to full
	    	// width.
	    	String diagnosisName = createDiagnosis();
			bean.setDiagnosisName(CommonUtil.convertHalfWidthSymbolsToFullWidth(diagnosisName));
		}
		return bean;
	}

	/**
	 * 合計項目の集計をする
	 * @param medicalDetailBean
	 * @param subTotalResult
	 */
	private void summaryCalculation(MedicalDetailBean medicalDetailBean, SubTotalResult subTotalResult) {
		// フッタ部集計項目は項目別・項目後の両方で使用
		subTotalResult.mSummarySubTotal = subTotalResult.mSummarySubTotal.add(medicalDetailBean.getTotal());
		// Adds the row total and after-discount total; the difference of the two sums later
		// becomes the printed discount.
		subTotalResult.mSummaryReflectTotalDiscount = subTotalResult.mSummaryReflectTotalDiscount.add(medicalDetailBean.getReflectTotalDiscount());
	}

	/**
	 * 項目別の集計算出
	 */
	private class MedicalDetailSubjectCalculation {
		/**
		 * Running quantity and amount for one parent category.
		 */
		BigDecimal mCount = new BigDecimal(0);
		BigDecimal mTotal = new BigDecimal(0);
	}
	/**
	 * 項目別の集計
	 * @return 集計結果
	 * @throws Exception
	 */
	private SubTotalResult subjectAggregate() throws Exception {
		// Groups rows by the parent of each row's service item, summing quantity and amount, while
		// also summing footer totals and class totals for 11990001, 11990002 and 11990003. Groups
		// print in display order, then padding follows.
		SubTotalResult subTotalResult = new SubTotalResult();
		// 項目別の集計
		Map<Integer, MedicalDetailSubjectCalculation> medicalDetailMap = new HashMap<Integer, MedicalDetailSubjectCalculation>();
		for(int i = 0; i < mMedicalDetailList.size(); i++) {
			MedicalDetailBean medicalDetailBean = mMedicalDetailList.get(i);
			// The row's item id is parsed as an int; the master lookup uses the row's contract.
			MasterItemBean masterItemBean = MedicalServiceItemModel.getMasterItem(medicalDetailBean.getTargetContractNo(), Integer.parseInt(medicalDetailBean.getMedicalItemId()));
			// 項目IDの加算状況
			MedicalDetailSubjectCalculation medicalDetailSubjectCalculation  = medicalDetailMap.get(masterItemBean.getParentItemId());
			// First row of a parent creates its entry.
			if(medicalDetailSubjectCalculation == null) {
				medicalDetailSubjectCalculation = new MedicalDetailSubjectCalculation();
				medicalDetailMap.put(masterItemBean.getParentItemId(), medicalDetailSubjectCalculation);
			}
			medicalDetailSubjectCalculation.mCount = medicalDetailSubjectCalculation.mCount.add(medicalDetailBean.getCount());
			medicalDetailSubjectCalculation.mTotal = medicalDetailSubjectCalculation.mTotal.add(medicalDetailBean.getTotal());

			// フッタ部の集計
			summaryCalculation(medicalDetailBean, subTotalResult);

			// 区分ごとの集計
			switch(medicalDetailBean.getMedicalClassId()) {
			// Rows of other classes still count in the footer but in no class total.
			case 11990001:	// 一般
	    		subTotalResult.mMedicalServiceDivisionGeneralTotal = subTotalResult.mMedicalServiceDivisionGeneralTotal.add(medicalDetailBean.getTotal());
	    		break;
	    	case 11990002:	// 狂犬病
	    		subTotalResult.mMedicalServiceDivisionRabiesTotal = subTotalResult.mMedicalServiceDivisionRabiesTotal.add(medicalDetailBean.getTotal());
	    		break;
	    	case 11990003:	// 物販
	    		subTotalResult.mMedicalServiceDivisionCommodityTotal = subTotalResult.mMedicalServiceDivisionCommodityTotal.add(medicalDetailBean.getTotal());
	    		break;
	    	default:
	    		break;
	    	}
		}
		// Built from the map, whose order is arbitrary, hence the sort below.
		ArrayList<BillMedicalDetailReportDetailBean> tmpList = new ArrayList<BillMedicalDetailReportDetailBean>();
		// 項目別の集計データを明細beanにいれる
		for(Map.Entry<Integer, MedicalDetailSubjectCalculation> entry : medicalDetailMap.entrySet()) {
			BillMedicalDetailReportDetailBean detailBean = new BillMedicalDetailReportDetailBean();
			int iParentItemId = entry.getKey();
			MedicalDetailSubjectCalculation medicalDetailBuffer = entry.getValue();
			// Parent label and display order come from the record's contract master.
			MasterItemBean parentMasterItemBean = MasterModel.getMasterBean("medicalServiceCategory", mMedicalBean.getTargetContractNo(), iParentItemId);
			detailBean.setDisplayOrder(parentMasterItemBean.getDisplayOrder());
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(parentMasterItemBean.getLabel()));
			detailBean.setCount(mCountFormat.format(medicalDetailBuffer.mCount));
			detailBean.setTotal(
					KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
					mTotalFormat.format(medicalDetailBuffer.mTotal));
			tmpList.add(detailBean);
		}
		
		// 表示順で昇順に並べる
		Collections.sort(tmpList, new Comparator<BillMedicalDetailReportDetailBean>() {
			@Override
			public int compare(BillMedicalDetailReportDetailBean o1, BillMedicalDetailReportDetailBean o2) {
				// Ascending by display order.
				return o1.getDisplayOrder() -  o2.getDisplayOrder();
			}
		});
		// 印刷レポートにセットする
		int subjectCount = 0;
		// subjectCount counts rows on the current page: it restarts at 0 each time mPrintRowMax[1]
		// rows are reached, except after the last group. Example with limit 20 and 25 groups:
		// resets after 20 and ends at 5.
		int i = 0;
		for(BillMedicalDetailReportDetailBean detailBean : tmpList) {
			i++;
			subjectCount++;
			subTotalResult.mSubReportList.add(detailBean);
			if(i < medicalDetailMap.size()) {
				// No reset after the last group, so a full last page keeps its count.
				if(subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}
		// 指定行数以下の場合は行数分ブランクを詰める
		int rowMax = mPrintRowMax[0];
		// Pad to mPrintRowMax[0], or to mPrintRowMax[1] when the last page's count lies strictly
		// between them; then, if the count exceeds mPrintRowMax[0], add mPrintRowMax[0] more
		// blanks. Example with 10 and 20: 5 rows pad to 10; 15 rows pad to 20 and add 10.
		if(mPrintRowMax[0] < subjectCount  && subjectCount < mPrintRowMax[1]) {
    		rowMax = mPrintRowMax[1];
		}
		// Adds blanks until the count reaches the target.
		for(; subjectCount < rowMax; subjectCount++) {
			// ブランク行を追加する
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		// Extra blanks after an overflowing page.
		if(subjectCount > mPrintRowMax[0]) {
			// 1ページ分のブランク行を追加する
    		for(i = 0; i <  mPrintRowMax[0]; i++) {
    			subTotalResult.mSubReportList.add(createBlankDetailBean());
    		}
		}
		return subTotalResult;
	}

	/**
	 * 実行項目一覧を作成する
	 * @return 集計結果
	 */
	private SubTotalResult itemAggregate() {
		// One report row per shown detail row, in list order, with the same per-page count and
		// padding as subjectAggregate. Invoice records also get taxable and RV columns, discount
		// text, after-discount totals, guide flags and invoice totals.
		SubTotalResult subTotalResult = new SubTotalResult();
		// 実行項目一覧の内容
		int subjectCount = 0;
		for(int i = 0; i <  mMedicalDetailList.size(); i++) {
			subjectCount++;
			// Class totals stay 0 on this path; only subjectAggregate fills them.
			MedicalDetailBean medicalDetailBean = mMedicalDetailList.get(i);
			BillMedicalDetailReportDetailBean detailBean = new BillMedicalDetailReportDetailBean();
			// ===== ■ 診療行為 =====
			// 項目名
			detailBean.setItem(CommonUtil.convertHalfWidthSymbolsToFullWidth(medicalDetailBean.getItem()));
			// 対象
			detailBean.setTarget(String.valueOf(medicalDetailBean.getTarget()));
			detailBean.setDiscountTarget(medicalDetailBean.getDiscount());
			// 単価
			detailBean.setPrice(KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
					mDecimalFormat.format(medicalDetailBean.getPrice()));
			// 実行数
			detailBean.setCount(mCountFormat.format(medicalDetailBean.getCount()));
			// 小計
			detailBean.setTotal(
					KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
					mTotalFormat.format(medicalDetailBean.getTotal()));
			
			// Invoice-only columns and flags.
			if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
				// 消費税課税区分
				detailBean.setTaxable(String.valueOf(medicalDetailBean.getTaxable()));
				// ＲＶ区分
				int rvPayment = 0;
				// A row is an RV payment when RV1 or RV2 is paid and its item id equals the row's;
				// RV1 is checked first.
				if (mMedicalBean.getRv1Payment() == 1
						&& medicalDetailBean.getMedicalItemId().equals(mMedicalBean.getRv1MedicalItemId())) {
					rvPayment = 1;
				} else
				if (mMedicalBean.getRv2Payment() == 1
						&& medicalDetailBean.getMedicalItemId().equals(mMedicalBean.getRv2MedicalItemId())) {
					rvPayment = 1;
				}
				detailBean.setRvPayment(String.valueOf(rvPayment));
				//値引き値
				if(BigDecimal.valueOf(0).compareTo(medicalDetailBean.getDiscount()) == 0) {
					detailBean.setDiscountForOutput("");
				}else {
					detailBean.setDiscountForOutput(
						medicalDetailBean.getDiscount() + KikiApplication.Message.getMessage("Common_Half_Percent")
						);
				}
				// 値引き反映後の金額
				detailBean.setReflectTotalDiscount(
						KikiApplication.Message.getMessage("Common_ReportAmountUnit") +
						mTotalFormat.format(medicalDetailBean.getReflectTotalDiscount()));
				// 案内表示フラグの設定
				if (mMedicalBean.getCoverage() == 1 &&
						medicalDetailBean.getTarget() == 1) {
					// Guide flags turn on once any row qualifies and stay on for this aggregation.
					subTotalResult.mInsuranceGuideFlag = true;
				}
				// Any taxable row sets the taxable guide.
				if (medicalDetailBean.getTaxable() == 1) {
					subTotalResult.mTaxableGuideFlag = true;
				}
				if (rvPayment == 1) {
					subTotalResult.mRvPaymentGuideFlag = true;
				}
			}
				
			subTotalResult.mSubReportList.add(detailBean);

			// フッタ部用の集計
			summaryCalculation(medicalDetailBean, subTotalResult);

			// No reset after the last row, same as subjectAggregate.
			if(i + 1 < mMedicalDetailList.size()) {
				if(subjectCount >= mPrintRowMax[1]) {
					subjectCount = 0;
				}
			}
		}

		// Invoice totals are computed once after all rows.
		if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
			// インボイス用の合計額を算出する
			CommonCalculation calcClass = new CommonCalculation();
			// The animal's deposit balance is passed so the invoice totals can include it.
			BillMedicalDetailReportSummaryForInvoiceBean invoiceSummaryBean = calcClass.calculationMedicalForInvoicePrint(
					mMedicalBean, mMedicalDetailList, mDepositAnimalUnitValue);
			subTotalResult.mReductionTaxableAmount = invoiceSummaryBean.getReductionTaxableAmount();
			subTotalResult.mTaxableReduction = invoiceSummaryBean.getTaxableReduction();
			subTotalResult.mReductionNotTaxableAmount = invoiceSummaryBean.getReductionNotTaxableAmount();
			subTotalResult.mNotTaxableReduction = invoiceSummaryBean.getNotTaxableReduction();
			subTotalResult.mRvDeposit = invoiceSummaryBean.getRvDeposit();
			subTotalResult.mSummaryTotalForInvoice = invoiceSummaryBean.getTotalAmount();
			subTotalResult.mBillAmountForInvoice = invoiceSummaryBean.getBillAmount();
		}

		// 指定行数以下の場合は行数分ブランクを詰める
		int rowMax = mPrintRowMax[0];
		// Same padding rule as in subjectAggregate.
		if(mPrintRowMax[0] < subjectCount  && subjectCount < mPrintRowMax[1]) {
    		rowMax = mPrintRowMax[1];
		}
		for( ; subjectCount < rowMax; subjectCount++) {
			// ブランク行を追加する
			subTotalResult.mSubReportList.add(createBlankDetailBean());
		}
		if(subjectCount > mPrintRowMax[0]) {
			// 1ページ分のブランク行を追加する
    		for(int i = 0; i <  mPrintRowMax[0]; i++) {
    			subTotalResult.mSubReportList.add(createBlankDetailBean());
    		}
		}
		return subTotalResult;
	}

	/**
	 * ブランク項目の作成
	 * @return ブランク項目
	 */
	private BillMedicalDetailReportDetailBean createBlankDetailBean() {
		// All text fields empty and all flags "0", so padding rows print blank.
		BillMedicalDetailReportDetailBean detailBlankBean = new BillMedicalDetailReportDetailBean();
		detailBlankBean.setItem("");
		detailBlankBean.setTarget("0");
		detailBlankBean.setTaxable("0");
		detailBlankBean.setRvPayment("0");
		detailBlankBean.setDiscountTarget(BigDecimal.ZERO);
		detailBlankBean.setDiscountForOutput("");
		detailBlankBean.setPrice("");
		detailBlankBean.setCount("");
		detailBlankBean.setTotal("");
		detailBlankBean.setReflectTotalDiscount("");
		return detailBlankBean;
	}


    /**
     * 入金欄の入力内容をBeanに設定
     * @throws ParseException 入金日の形式が不正な場合
     */
    private void setBeanForInputDataMedical() throws ParseException {

        // Copies every input into mMedicalBean before saving; a bad date throws ParseException,
        // which callers turn into a register error.
        mMedicalBean.setDepositOffset(getDepositOffset());
        mMedicalBean.setDepositDate(getDepositDate());
        mMedicalBean.setDepositCash(this.getDeposit(mPaymentInCash));
        mMedicalBean.setDepositCard(this.getDeposit(mPaymentInCard));
        mMedicalBean.setDepositTransfer(this.getDeposit(mPaymentInTransfer));
        mMedicalBean.setDepositOther(this.getDeposit(mPaymentInOther));
        // A not-selected other type stores an empty method name.
        if (CommonUtil.isItemIdNotSelected(Integer.parseInt(mOtherPaymentType.getSelectionModel().getSelectedItem().getId()))) {
            mMedicalBean.setPaymentMethodNameOther("");
        } else {
            mMedicalBean.setPaymentMethodNameOther(mOtherPaymentType.getSelectionModel().getSelectedItem().getLabel());
        }

        // 預け入れ額
        if (!"".equals(mDepositNow.getText())) {
            // Deposit now and balance are read from their label text, so they hold what calculate
            // last displayed.
            mMedicalBean.setDepositNow(new BigDecimal(CommonUtil.parseAmountNumber(mDepositNow.getText())));
        }
        // 預り種別
        mMedicalBean.setDepositKind(getDepositKind());
        // 預り残額
        if (!"".equals(mDepositAnimalUnit.getText())) {
            // Balance label is blank for other contracts, and then the stored value is kept.
            mMedicalBean.setDepositAnimalUnit(new BigDecimal(CommonUtil.parseAmountNumber(mDepositAnimalUnit.getText())));
        }
        // 預り返納方法
        mMedicalBean.setDepositReturnWay(getDepositReturnWay());

        // 備考
        mMedicalBean.setMemo(mNote.getText());

        // 発行者ID
        mMedicalBean.setIssuerId(getIssuerId());
    }

    /**
     * 発行者IDを取得
     * @return 発行者ID
     */
    private String getIssuerId() {
        // Needs a selected publisher; callers reach here only off 137, where the combo is filled.
        return mPublisher.getValue().getStaffBean().getId();
    }

    private int getDepositReturnWay() {
        // The refund-way combo needs a selected item.
        return mDepositReturnType.getSelectionModel().getSelectedItem().getItemId();
    }

    /**
     * 預り種別コードを取得
     * @return 預り種別コード
     */
    private int getDepositKind() {
        // The deposit-kind combo needs a selected item.
        return mDepositKindSelect.getSelectionModel().getSelectedItem().getItemId();
    }

    /**
     * An empty field counts as zero. Any other text goes through parseAmountNumber, which reads
     * text that is not a number as zero too.
     */
    private BigDecimal getDeposit(TextField field) {
        if (field.getText().isEmpty()) {
            return new BigDecimal(0);
        }
        return new BigDecimal(CommonUtil.parseAmountNumber(field.getText()));
    }

    private Date getDepositDate() throws ParseException {
        // Empty text means no date; otherwise it is parsed with mDateFormat.
        if (mPaymentInDay.getText().isEmpty()) {
            return null;
        }

        // Text in another pattern throws ParseException.
        return mDateFormat.parse(mPaymentInDay.getText());
    }

    private int getDepositOffset() {
        // Stored as 1 or 0.
        return mSummaryDepositOffset.selectedProperty().getValue() ? 1 : 0;
    }

    /**
     * 預かり種別コンボボックスをDBから設定
     * @throws Exception DBアクセスに失敗した場合
     */
    private void setDepositKindComboBox() throws Exception {
        // Fills the list from the depositClass master, then selects the stored kind within the
        // record's contract.
        MasterModel.initComboBox(mDepositKindSelect, "depositClass");
        MasterModel.setComboBox(mDepositKindSelect, "depositClass", mMedicalBean.getDepositKind(), mMedicalBean.getTargetContractNo());
    }

    /**
     * 預かり返納方法コンボボックスをDBから設定
     * @throws Exception DBアクセスに失敗した場合
     */
    private void setDepositReturnWayComboBox() throws Exception {
        // Same for the returnMethod master and the stored return way.
        MasterModel.initComboBox(mDepositReturnType, "returnMethod");
        MasterModel.setComboBox(mDepositReturnType, "returnMethod", mMedicalBean.getDepositReturnWay(), mMedicalBean.getTargetContractNo());
    }

    /**
     * プレビュー画面に送るBeanに各項目値を設定
     * @param print 印刷インスタンス
     * @param printSettingBean 印刷設定Bean
     * @return 画面Bean
     * @throws Exception 例外発生時
     */
    private BillMedicalDetailReportBean setReportBean(CommonPrint print, PrintSettingBean printSettingBean) throws Exception {
        // Fills the report bean: base fields, animal, keeper and hospital beans, rows from
        // itemAggregate or subjectAggregate, class totals and the money summary.
        BillMedicalDetailReportBean bean = new BillMedicalDetailReportBean();
        this.setBaseReportBean(print, printSettingBean, bean);
        // 動物情報を設定
        bean.setAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(), MasterMap.createForAnimal()));
        // 飼い主情報
        bean.setKeeperBean(PrintUtil.createReportKeeperBean(mKeeperBean.getId(), MasterMap.createForKeeper()));

        // 病院情報の設定
        bean.setHospitalBean(PrintUtil.createReportHospitalBean());

        // Invoice records always use the row list; others use category grouping when the item
        // setting is nonzero.
        SubTotalResult subTotalResult = null;
        // インボイス対象の場合
        if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
            // 項目明細のリストを設定
            subTotalResult = itemAggregate();
        } else {
            // 医療項目明細選択設定を取得する
            if (printSettingBean.getMedicalMedicalItem() != 0) {
                // 診療区分
                subTotalResult = subjectAggregate();
            } else {
                // 項目
                subTotalResult = itemAggregate();
            }
        }
        // Padding rows from the aggregation are included in this list.
        bean.setMedicalDetailList(subTotalResult.mSubReportList);

        // 一般
        bean.setMedicalClassCommon(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                + mDecimalFormat.format(subTotalResult.mMedicalServiceDivisionGeneralTotal));
        // 狂犬病
        bean.setMedicalClassRabies(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                + mDecimalFormat.format(subTotalResult.mMedicalServiceDivisionRabiesTotal));
        // 物品
        bean.setMedicalClassCommodity(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                + mDecimalFormat.format(subTotalResult.mMedicalServiceDivisionCommodityTotal));

        //病院情報設定メソッドを呼び出し
        this.setReportBeanHospitalInfo(bean, printSettingBean);

        // 小計
        bean.setSummarySubTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(subTotalResult.mSummarySubTotal));
        // 割引額
        BigDecimal calcSummaryReflectTotalDiscount = subTotalResult.mSummarySubTotal.subtract(subTotalResult.mSummaryReflectTotalDiscount);
        // Discount is taken from the printed rows as subtotal minus after-discount total and left
        // blank when zero. Example: 10,000 before and 9,200 after prints 800.
        if (BigDecimal.valueOf(0).compareTo(calcSummaryReflectTotalDiscount) == 0) {
            // 0だった場合は、非表示のため「""」を設定
            bean.setDiscountAmountTotal("");
        } else {
            // 0以外の場合は、計算結果を設定
            bean.setDiscountAmountTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(calcSummaryReflectTotalDiscount));
        }
        // 値引額
        if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getReduction()) == 0) {
            // 0だった場合は、非表示のため「""」を設定
            bean.setReduction("");
        } else {
            // 0以外の場合は、計算結果を設定
            bean.setReduction(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getReduction()));
        }
        // 消費税表示
        bean.setTaxIncluded(String.valueOf(mMedicalBean.getTaxIncluded()));
        // 消費税
        bean.setSummaryTax(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getTax()));
        // 合計(税込)
        bean.setSummaryTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getSubtotal().add(mMedicalBean.getTax())));
        // 保険負担額
        bean.setSummaryObligationFees(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getInsuranceAmount()));
        // 窓口精算
        bean.setSummaryBill(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge().add(mMedicalBean.getChargeRound())));
        // 端数調整
        if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getChargeRound()) == 0) {
            // 0だった場合は、非表示のため「""」を設定
            bean.setSummaryRound("");
        } else {
            // 0以外の場合は、計算結果を設定
            bean.setSummaryRound(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getChargeRound()));
        }
        // 預かり
        String deposit = "";
        // Balance before this bill: positive prints under deposit, negative prints sign-flipped
        // under not-deposit, zero prints neither.
        if (mDepositAnimalUnitValue.compareTo(BigDecimal.valueOf(0)) > 0) {
            // 動物単位預り残額が0より大きい場合、預かり欄に動物単位預り残額を表示する
            deposit = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositAnimalUnitValue);
            // Only one of the two fields is set for a given balance.
            bean.setDeposit(deposit);
        } else if (mDepositAnimalUnitValue.compareTo(BigDecimal.valueOf(0)) < 0) {
            // 動物単位預り残額が0より小さい場合、符号を反転した動物単位預り残額を未収欄に表示する
            deposit = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositAnimalUnitValue.multiply(BigDecimal.valueOf(-1L)));
            // Multiplied by -1 so the not-deposit field shows a positive amount.
            bean.setNotDeposit(deposit);
        }

        // 請求合計
        bean.setSummaryBillTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge()));

        // 画面IDが137の場合は支払い内訳の印刷設定、それ以外は「する」ラジオボタンの選択状態で判定
        if (mDispId == 137
                ? printSettingBean.getMedicalReceiptPay() == 0
                : mPrintReceiptPayYes.isSelected()) {

            // 御預り金額
            bean.setSummaryAmountTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mPaymentInPriceValue));
            // Breakdown amounts come from the bean, which setBeanForInputDataMedical filled from
            // the fields on non-137 screens.
            bean.setSummaryCardTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mMedicalBean.getDepositCard()));
            bean.setSummaryTransferTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mMedicalBean.getDepositTransfer()));
            bean.setSummaryOtherTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mMedicalBean.getDepositOther()));
            bean.setSummaryOtherTotalName(mMedicalBean.getPaymentMethodNameOther());
        }

        // 預り合計(今回預り＋動物単位預り残額)
        String depositTotal = "";
        // Balance after this bill is the old balance plus paid minus charged. Example: balance
        // 2,000, charge 5,000 and paid 4,000 give 1,000 printed as deposit total. execPrint reads
        // this value for DEPOSIT_TOTAL_FLAG.
        mDepositTotalValue = mDepositAnimalUnitValue.add(mDepositNowValue);
        // Same sign rule as the balance before the bill.
        if (mDepositTotalValue.compareTo(BigDecimal.valueOf(0)) > 0) {
            depositTotal = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositTotalValue);
            bean.setDepositTotal(depositTotal);
        } else if (mDepositTotalValue.compareTo(BigDecimal.valueOf(0)) < 0) {
            depositTotal = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositTotalValue.multiply(BigDecimal.valueOf(-1L)));
            bean.setNotDepositTotal(depositTotal);
        }

        // インボイス対象の場合
        if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
            // 登録番号（適格請求書発行事業者登録番号）
            bean.setInvoiceRegistrationNo(mMedicalBean.getInvoiceRegistrationNo());
            // 割引対象金額
            bean.setReductionTaxableAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                    + mDecimalFormat.format(subTotalResult.mReductionTaxableAmount));

            // 消費税対象高（値引）
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mTaxableReduction) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setTaxableReduction("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setTaxableReduction(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mTaxableReduction));
            }

            // 割引対象外
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mReductionNotTaxableAmount) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setReductionNotTaxableAmount("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setReductionNotTaxableAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mReductionNotTaxableAmount));
            }

            // 消費税非対象高（値引）
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mNotTaxableReduction) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setNotTaxableReduction("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setNotTaxableReduction(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mNotTaxableReduction));
            }

            // 預かり返納
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mRvDeposit) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setRvDeposit("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setRvDeposit(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mRvDeposit));
            }

            // 合計項目
            bean.setSummaryTotalForInvoice(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                    + mDecimalFormat.format(subTotalResult.mSummaryTotalForInvoice));
            // 窓口精算項目
            bean.setBillAmountForInvoice(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                    + mDecimalFormat.format(subTotalResult.mBillAmountForInvoice));

            // 画面IDが137の場合は支払い内訳の印刷設定、それ以外は「する」ラジオボタンの選択状態で判定
            if (mDispId == 137
                    ? printSettingBean.getMedicalReceiptPay() == 0
                    : mPrintReceiptPayYes.isSelected()) {
                // The three breakdown slots are cleared, then card, transfer and other are added
                // in that order, skipping zero amounts.
                bean.setSummaryBreakdownTitle1("");
                bean.setSummaryBreakdownAmount1("");
                bean.setSummaryBreakdownTitle2("");
                bean.setSummaryBreakdownAmount2("");
                bean.setSummaryBreakdownTitle3("");
                bean.setSummaryBreakdownAmount3("");

                // カード項目
                if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getDepositCard()) != 0) {
                    // bean.setSummaryBreakdown places each entry into the next slot.
                    bean.setSummaryBreakdown(
                            KikiApplication.Message.getMessage("BillMedicalDetail_Print_Label_DepositCard"),
                            KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                                    + mDecimalFormat.format(mMedicalBean.getDepositCard()));

                }
                // 振込項目
                if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getDepositTransfer()) != 0) {
                    bean.setSummaryBreakdown(
                            KikiApplication.Message.getMessage("BillMedicalDetail_Print_Label_DepositTransfer"),
                            KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                                    + mDecimalFormat.format(mMedicalBean.getDepositTransfer()));
                }

                // その他項目
                if (!CommonUtil.isItemIdNotSelected(Integer.parseInt(mOtherPaymentType.getSelectionModel().getSelectedItem().getId())) &&
                        (BigDecimal.valueOf(0).compareTo(mMedicalBean.getDepositOther()) != 0)) {
                    // Other title is the other label followed by the stored method name.
                    StringBuffer summaryOtherTotalTitle = new StringBuffer(
                            KikiApplication.Message.getMessage("BillMedicalDetail_Print_Label_DepositOther"));
                    summaryOtherTotalTitle.append(mMedicalBean.getPaymentMethodNameOther());
                    bean.setSummaryBreakdown(
                            summaryOtherTotalTitle.toString(),
                            KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                                    + mDecimalFormat.format(mMedicalBean.getDepositOther()));
                }
            }

            // 保険案内印字フラグ
            bean.setInsuranceGuideFlag(subTotalResult.mInsuranceGuideFlag);
            // 消費税対象外項目案内印字フラグ
            bean.setTaxableGuideFlag(subTotalResult.mTaxableGuideFlag);
            // 預り返納案内印字フラグ
            bean.setRvPaymentGuideFlag(subTotalResult.mRvPaymentGuideFlag);
        }

        return bean;
    }

    /**
     * 印刷用Beanに、支払内訳情報を設定する。
     *
     * @param bean
     *            印刷用Bean。
     * @param itemTitle
     *            支払内訳項目名。
     * @param amount
     *            項目金額。
     */
    private void setSummaryBreakdownToBean(BillMedicalDetailReportBean bean, String itemTitle, String amount) {
        // Fills the first slot whose amount is empty, then the second, otherwise overwrites the
        // third.
        if (CommonUtil.strIsEmpty(bean.getSummaryBreakdownAmount1())) {
            bean.setSummaryBreakdownTitle1(itemTitle);
            bean.setSummaryBreakdownAmount1(amount);
        } else if (CommonUtil.strIsEmpty(bean.getSummaryBreakdownAmount2())) {
            bean.setSummaryBreakdownTitle2(itemTitle);
            bean.setSummaryBreakdownAmount2(amount);
        } else {
            bean.setSummaryBreakdownTitle3(itemTitle);
            bean.setSummaryBreakdownAmount3(amount);
        }
    }

    /**
     * 印刷用Beanに病院情報を設定する。
     *
     * @param bean
     *            印刷用Bean。
     * @param printSettingBean
     *            印刷設定Bean。
     * @throws Exception
     *             例外発生時
     */
    private void setReportBeanHospitalInfo(BillMedicalDetailReportBean bean, PrintSettingBean printSettingBean)
            throws Exception {

        //病院情報を取得
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        // Hospital data is read again at print time rather than taken from mHospitalBean.
        HospitalBean hospitalBean = hospitalModel.getHospitalData();

        //ロゴ画像を取得
        byte[] logoImage = hospitalBean.getLogoFile();
        // Logo decoded only when bytes exist; ImageIO.read returns null for data no reader
        // understands.
        if (logoImage != null && logoImage.length > 0) {
            // ロゴ画像
            bean.setLogoImage(ImageIO.read(new ByteArrayInputStream(logoImage)));
        }

        // 病院名称
        bean.setHospitalName(hospitalBean.getName());

        // 主治獣医師
        StaffBean staffBean = null;
        // 印刷設定の担当獣医師名が2以外の場合は動物担当、2の場合は診療担当獣医師
        if (2 != printSettingBean.getMedicalVeterinarianName()) {
            // 動物担当
            staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 0, true);
        } else {
            // Veterinarian-name setting 2 uses the record's doctor, with an empty staff bean when
            // not found; any other value uses the animal's default staff from CommonUtil.
            staffBean = StaffModel.getStaffInfo(mMedicalBean.getCurrentDoctorId(), true);
            if (staffBean == null) {
                staffBean = new StaffBean();
            }
        }
        bean.setPrimaryDoctorName(staffBean.getName());
        // Publisher name printed only when the issuer is found.
        StaffBean publisher = StaffModel.getStaffInfo(mMedicalBean.getIssuerId(), true);
        if (publisher != null) {
            bean.setPublisher(publisher.getName());
        }

        // 病院郵便番号
        bean.setHospitalPostalCode(
                CommonUtil.implode("-",
                        hospitalBean.getPostalRegionCode(),
                        hospitalBean.getPostalTownCode()));
        // 病院住所１
        bean.setHospitalAddressFirst(hospitalBean.getAddress());
        // 病院住所２
        bean.setHospitalAddressSecond(hospitalBean.getAddressDetail());
        // 請求書名称
        bean.setHospitalBillName(hospitalBean.getBillName());
        // 病院電話番号
        bean.setHospitalPhoneNumber(hospitalBean.getPhoneNo());

        // 備考
        bean.setNote(mMedicalBean.getMemo());
    }

    /**
     * 受付情報(PCS)を取得してDBに反映する
     * @param id PCSを取得したい動物ID
     * @return 取得したPCSの__metadata、オフライン時は空文字
     * @throws Exception 取得または更新に失敗した場合
     */
    private static String getReceptInfo(String id) throws Exception {

        // 【条件】オフライン時は処理を行わない
        if (KikiApplication.isOfflineMode()) {
            // Offline returns an empty tag and fetches nothing.
            return "";
        }

        // 受付情報(PCS)を取得
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        // Pulls the current reception row from PCS by id.
        JSONObject jsonKarte = receptInfoModel.getPcs(id);
        // DBに更新結果をコミットする
        receptInfoModel.update(jsonKarte);
        // Commits the local write before the tag is returned.
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        return (String) jsonKarte.get("__metadata");
    }

    /**
     * DB処理をロールバックする
     * @param e Exception
     */
    private void rollback(Exception e) {
        // A failed rollback is only logged, so the original error is still the one reported.
        try {
            CommonDBAccessor.connectionRollback(
                    KikiApplication.getConnection());
        } catch (SQLException se) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
        }
    }
    /**
     * ダイアログの表示
     */
    private void showConfirmDialog() {
        // Completion message with the receipt number; its OK goes back.
        final Stage dialogStage = new Stage();
        // ダイアログで「OK」クリック時処理
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                showPrevView();
            }
        };
        // レセプト番号を取得
        String receiptNo = mMedicalBean.getReceiptNo();
        // 確認メッセージダイアログを表示
        this.confirmDialog("mainStage", dialogStage
                , String.format(KikiApplication.Message.getMessage("MedicalDetailRegist_Complete"), receiptNo), action, true);
    }

    /**
     * コンボボックス設定
     *
     */
    private void setPaymentMethodComboBox() throws Exception {
        // 支払方法(その他)
        MasterModel.initComboBox(mOtherPaymentType, "paymentMethod");
        //支払方法（その他）
        if (mMedicalBean.getPaymentMethodNameOther().length() > 0) {
            //[支払方法]コンボボックス初期化
            MasterModel.initComboBox(mOtherPaymentType, "paymentMethod");
            // A stored name is matched by label; if none matches, an entry with item id -1 and
            // that name is added and selected, so the old name still shows and is saved back
            // unchanged.
            boolean existenceFlag = true;
            for (int i = 0; i < mOtherPaymentType.getItems().size(); i++) {
                if (mOtherPaymentType.getItems().get(i).getLabel().equals(mMedicalBean.getPaymentMethodNameOther())) {
                    mOtherPaymentType.getSelectionModel().select(i);
                    existenceFlag = false;
                    break;
                }
            }
            // Added only when no existing label matched.
            if (existenceFlag) {
                //支払方法が見つからない場合、支払方法名で項目を追加して選択する
                ComboBoxBean addBean = new ComboBoxBean(-1, mMedicalBean.getPaymentMethodNameOther());
                mOtherPaymentType.getItems().add(addBean);
                mOtherPaymentType.getSelectionModel().select(mOtherPaymentType.getItems().size() - 1);
            }
        } else {
            //支払方法（その他）を入力することができないようにする
            mAllPaymentInOther.setDisable(true);
            // No stored name disables the other field and its buttons and clears the amount.
            mPaymentInOther.setDisable(true);
            mRemainingPaymentInOther.setDisable(true);
            mPaymentInOther.clear();
        }
    }

    /**
     * 計算処理
     */
    private void calculate() {
        //入力値を金額に変換
        BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
        // Single source of the derived payment figures; call it after any change to the four
        // fields, the offset box or the charge.
        BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
        BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
        BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
        //現金支払い額+カード支払い額+振込支払い額+その他支払い額
        mPaymentInPriceValue = cash.add(card).add(transfer).add(other);
        //入金額(円)
        mPaymentInPrice.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mPaymentInPriceValue));
        //入金額(円)(その他)
        mOtherPaymentInPrice.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mPaymentInPriceValue));

        //会計額（円）
        mSummaryBillTotalValue = mMedicalBean.getCharge();
        //預り金相殺
        if (mSummaryDepositOffset.isSelected()) {
            // Offset subtracts the balance, so a negative balance raises the bill. Example: charge
            // 5,000 with balance 2,000 gives 3,000; with balance -1,000 gives 6,000.
            mSummaryBillTotalValue = mSummaryBillTotalValue.subtract(mDepositAnimalUnitValue);
        }
        // Shown total includes the offset; deposit now below does not.
        mSummaryBillTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mSummaryBillTotalValue));

        //預かり金（今回取引） 入金額(円) - 会計額（円）
        mDepositNowValue = mPaymentInPriceValue.subtract(mMedicalBean.getCharge());
        // Paid minus charge, ignoring the offset. Example: charge 5,000 and paid 3,000 show -2,000
        // in red.
        setColorStyle(mDepositNow, mDepositNowValue);
        mDepositNow.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mDepositNowValue));

        //預かり金（動物単位）
        //還元先医療機関 == 自分の機関
        //預かり金（動物単位） + 入金額(円) - 会計額（円）
        if (KikiApplication.LoginUser.getHospitalId().equals(mMedicalBean.getTargetContractNo())) {
            // Own contract only: old balance plus paid minus charge. Example: 2,000 + 3,000 -
            // 5,000 = 0, shown in black.
            BigDecimal depositAnimalUnitValue = mDepositAnimalUnitValue.add(mPaymentInPriceValue).subtract(
                    mMedicalBean.getCharge());
            setColorStyle(mDepositAnimalUnit, depositAnimalUnitValue);
            mDepositAnimalUnit.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                    + mDecimalFormat.format(depositAnimalUnitValue));
        } else {
            // Other contracts show no balance.
            mDepositAnimalUnit.setText("");
        }
        // 手入力が0だったら何もしない
        if (!mPaymentInCash.getText().isEmpty() && cash.compareTo(new BigDecimal(0)) != 0) {
            // Nonzero entries are rewritten as the parsed number without formatting; zero or empty
            // entries stay as typed.
            mPaymentInCash.setText(cash.toString());
        }
        if (!mPaymentInCard.getText().isEmpty() && card.compareTo(new BigDecimal(0)) != 0) {
            mPaymentInCard.setText(card.toString());
        }
        if (!mPaymentInTransfer.getText().isEmpty() && transfer.compareTo(new BigDecimal(0)) != 0) {
            mPaymentInTransfer.setText(transfer.toString());
        }
        if (!mPaymentInOther.getText().isEmpty() && other.compareTo(new BigDecimal(0)) != 0) {
            mPaymentInOther.setText(other.toString());
        }
    }

    /**
     * フォーカスアウト時バリデートリスナー設定
     *
     */
    private void setFocusListener() {
        // 入金日(現金)
        mPaymentInDay.focusedProperty().addListener(new ChangeListener<Boolean>() {
            // The listener receives old and new focus values, so the parameter named focusOut is
            // true exactly when focus is leaving.
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                // Only the leaving edge is handled.
                if (focusOut) {
                    // A set flag consumes one focus-out without validating.
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    // Copies the day text to the other tab's day field.
                    setPaymentInDay();
                }
            }
        });
        // 現金(入金額)
        mPaymentInCash.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    // Validation also recalculates on success.
                    validateCash();
                }
            }
        });
        // カード(入金額)
        mPaymentInCard.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    // Same for card.
                    validateCard();
                }
            }
        });
        // 入金日(その他)
        mOtherPaymentInDay.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    // Copies the other tab's day back to the first tab.
                    setOtherPaymentInDay();
                }
            }
        });
        // 振込(入金額)
        mPaymentInTransfer.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    // Same for transfer.
                    validateTransfer();
                }
            }
        });
        // その他(入金額)
        mPaymentInOther.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    // Same for other.
                    validateOther();
                }
            }
        });
    }

    /**
     * 現金支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateCash() {
        // Clears errors, checks cash and on error shows the alert tied to mPaymentInCash.
        setErrorMsg(new ArrayList<String>());
        paymentCashValueValidate();
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInCash);
            // Switches to the first tab, where cash and card sit.
            mTabPane.getSelectionModel().select(0);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * カード支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateCard() {
        // Same steps for card on the first tab.
        setErrorMsg(new ArrayList<String>());
        paymentCardValueValidate();
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInCard);
            mTabPane.getSelectionModel().select(0);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * 振込支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateTransfer() {
        // Transfer sits on the second tab.
        setErrorMsg(new ArrayList<String>());
        paymentTransferValueValidate();
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInTransfer);
            // Index 1 is the second tab.
            mTabPane.getSelectionModel().select(1);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * その他支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateOther() {
        // Same steps for other on the second tab.
        setErrorMsg(new ArrayList<String>());
        paymentOtherValueValidate();
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInOther);
            mTabPane.getSelectionModel().select(1);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * 入金日（現金）の値を入金日（その他）へ反映
     */
    private void setPaymentInDay() {
        // Copies the text to both fields; text that strIsEmpty reports as empty clears both.
        String value = mPaymentInDay.getText();
        // Both branches write both fields, so the two tabs stay equal.
        if (CommonUtil.strIsEmpty(value)) {
            mPaymentInDay.setText("");
            mOtherPaymentInDay.setText("");
        } else {
            mPaymentInDay.setText(value);
            mOtherPaymentInDay.setText(value);
        }
    }

    /**
     * 入金日（その他）の値を入金日（現金）へ反映
     */
    private void setOtherPaymentInDay() {
        // Mirror of setPaymentInDay from the other tab's field.
        String value = mOtherPaymentInDay.getText();
        if (CommonUtil.strIsEmpty(value)) {
            mPaymentInDay.setText("");
            mOtherPaymentInDay.setText("");
        } else {
            mPaymentInDay.setText(value);
            mOtherPaymentInDay.setText(value);
        }
    }

    /**
     * ラベル値が0：文字表示色を黒系に設定<br>
     * ラベル値が0未満：文字表示色を赤系に設定<br>
     * ラベル値が0超：文字表示色を青系に設定
     *
     * @param label 変更するラベル
     * @param deposit 預り金
     */
    private void setColorStyle(Label label, BigDecimal deposit) {
        // Style string chosen from the sign of the value.
        String cssFontColoe = "";
        BigDecimal decimalZero = new BigDecimal(0);
        if (deposit.compareTo(decimalZero) > 0) {
            //青
            cssFontColoe = "-fx-text-fill: #0000FF";
        } else if (deposit.compareTo(decimalZero) < 0) {
            //赤
            cssFontColoe = "-fx-text-fill: #FF0000";
        } else {
            //黒
            cssFontColoe = "-fx-text-fill: #000000";
        }
        // Replaces any earlier inline style on the label.
        label.setStyle(cssFontColoe);
    }

    /**
     * 前画面遷移
     */
    protected void showPrevView() {
        // 直前の履歴を取得
        int preDispId = 0;
        // Target is the history entry below the top of the stack; when that is 123 or 124 the
        // entry one further back is used.
        Stack<Integer> dispStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();
        // With fewer than two entries the id stays 0 and the default branch runs.
        if (dispStack.size() >= 2) {
            preDispId = dispStack.get(dispStack.size() - 2);
        }
        //画面123・124からの遷移の場合は、その前の画面に遷移
        int prevPrev = 3;
        // Needs at least three entries to step back once more.
        if (preDispId == 124 || preDispId == 123) {
            if (dispStack.size() >= prevPrev) {
                preDispId = dispStack.get(dispStack.size() - 3);
            }
        }
        // 遷移前画面への遷移
        switch (preDispId) {
            // These ids return to the reception list.
            case 100:
            case 105:
            case 244:
            case 436:
                {
                    ReceptListView receptListView = new ReceptListView();
                    receptListView.showReceptList(true);
                    break;
                }
            // These ids return to animal reference.
            case 108:
            case 120:
            case 136:
            case 137:
                {
                    AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                    animalInfoReferView.showAnimalInfoRefer(true);
                    break;
                }
            // Returns to the detail-receipt list.
            case 118:
                {
                    MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
                    medicalDetailReceiptListView.showMedicalDetailReceiptList(true);
                    break;
                }
            // Returns to the receipt view for 148.
            case 148: {
                ReceiptIpetView receiptIpetView = new ReceiptIpetView();
                receiptIpetView.showReceiptIpetView();
                break;
            }
            // Returns to the daily account list.
            case 306: {
                DailyAccountListView dailyAccountListView = new DailyAccountListView();
                dailyAccountListView.showDailyAccountList(true);
                break;
            }
            // Unknown ids revert the karte status first and go to the main menu only if that
            // succeeds.
            default:
                {
                    // A failed revert keeps the user here; its alert handles the rest.
                    if (!updateKarteStatusCancelSingleTask()) {
                        return;
                    }
                    MainMenuView view = new MainMenuView();
                    view.showMainMenu();
                    break;
                }
        }

    }

    /**
     * 診療状態を前回の診療状態に戻す<br>
     * PCS更新の場合はApConsumerと連携し、それ以外はDBを更新する<br>
     *
     * @throws Exception 例外
     */
    public void updateKarteStatusCancel() throws Exception {

        // Reverts the karte status; requires a loaded reception bean.
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();

        // Reception id from the loaded bean.
        String karteId = mReceptInfoBean.getId();

        // 診療情報を取得（Etagが未取得の場合は、PCSを実行）
        if (!mReceptInfoPcsGetFlag) {
            // Fetches a tag unless one was just fetched.
            mReceptInfoEtag = getReceptInfo(karteId);
        }
        mReceptInfoPcsGetFlag = false;

        // 診療情報を再取得する
        mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);

        // ・PCSの診療状態更新処理を行う
        if (mKarteStatusPcsUpdateFlag) {
            // PCS更新の場合、ApConsumerと連携
            ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler =
                    new ReceptStatusUpdateApiHandler(karteId, mReceptInfoEtag,
                            ReceptStatusUpdateApiAction.CANCEL_ACTION);
            // API path: the handler applies the cancel action with the current tag.
            receptStatusUpdateApiHandler.callApiAndSave();

        } else {
            // DB更新の場合、診療状態を更新
            // 「現在の診療状態」=>「前回の診療状態」、「前回の診療状態」=>「現在の診療状態」を退避
            int karteStatus = mReceptInfoBean.getKarteStatus();
            // DB path swaps status and previous status. Example: status 5 with previous 3 becomes
            // 3 with previous 5.
            int preKarteStatus = mReceptInfoBean.getPreKarteStatus();
            // 反転
            mReceptInfoBean.setKarteStatus(preKarteStatus);
            // 「前回の診療状態」にkarteStatusを退避
            mReceptInfoBean.setPreKarteStatus(karteStatus);

            // サーバー日付を取得し更新
            mReceptInfoBean.setKarteStatusDate(
                    CommonUtil.sqlDateConvert(KikiApplication.KikiDao.getServerDate()));

            // Commit follows the local update.
            receptInfoModel.updateReceptInfo(mReceptInfoBean);
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        }
    }

    /**
     * [会計戻し]ボタン押下時のDB・PCS更新処理(シングルタスク)
     *
     * @return trueの場合、処理終了
     */
    public boolean updateKarteStatusCancelSingleTask() {

        // 診療情報Beanがnullの場合(画面初期表示データ取得エラーの可能性)は、処理をしない
        if (mReceptInfoBean == null) {
            // Nothing loaded, so true lets navigation continue.
            return true;
        }

        // Wraps the revert so errors become alerts instead of exceptions.
        try {
            // 順に以下実行
            updateKarteStatusCancel();

        } catch (ApiException daoEx) {
            // 412 clears the fetched-tag flag so a retry fetches a fresh tag, and the lock alert
            // goes back on OK or window close; other API errors show an update error.
            if (daoEx.getCode().equals(String.valueOf(412))) {
                // ETagによるロック（412 エラー）の場合
                mReceptInfoPcsGetFlag = false; // リトライ時にEtagを再取得

                // New stage for the shared close and back handlers.
                mDialogStage = new Stage();
                mDialogStage.setOnCloseRequest(mWindowCloseAction);

                alertDialog(mDialogStage, "mainStage", 
                        KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"), 
                        mBackAction);

            } else {
                // エラーメッセージ表示
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
            }
            // Both API cases return false.
            return false;

        } catch (Exception e) {
            // DAOのその他例外の場合
            rollback(e);

            // エラーメッセージ表示
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
            // Other errors roll back, alert and return false.
            return false;
        }
        return true;
    }

    /**
     * [会計戻し]ボタン押下時のDB・PCS更新処理(マルチタスク)
     *
     * @return trueの場合、処理終了
     */
    private boolean updateKarteStatusCancelMultiTask() {
        // 診療情報Beanがnullの場合(画面初期表示データ取得エラーの可能性)は、処理をしない
        if (mReceptInfoBean == null) {
            // Task 2 for non-print saves, skipped without a reception bean.
            return true;
        }
        // 処理スレッドの登録（Slaveの数＋Masterの１）
        mMultiTaskManager.register();

        /* タスク：診療状態の更新処理を行う */
        Callable<Exception> updateKarteStatusCancelTask = new Callable<Exception>() {
            // Runs on the manager's worker.
            @Override
            public Exception call() throws Exception {
                // The revert takes the DB path because saveMedicalInfoMethod turned the PCS flag
                // off.
                try {
                    // PCSの診療状態更新処理を行う
                    updateKarteStatusCancel();
                    return null;

                } catch (ApiException daoEx) {
                    // API例外はそのまま返却する
                    return daoEx;

                } catch (Exception e) {
                    // Other errors roll back before returning.
                    rollback(e);
                    return e;

                } finally {
                    // 診療状態のPCSの外请け(ApConsumer処理待ち)フラグ
                    mKarteStatusPcsUpdateFlag = true;

                    // Arrives in every case so the waiting thread is not left waiting on this
                    // party.
                    mMultiTaskManager.arriveAndAwaitAdvance();
                }
            }
        };
        // 「Key：2」でSubmit
        mMultiTaskManager.submit(2, updateKarteStatusCancelTask);
        // Always true; task errors surface through printTaskErrorCheck.
        return true;
    }

    /**
     * 画面上の各項目を使用不可に設定する。
     */
    private void setAllControlDisable() {
        // 1.入力項目、各ボタンをすべて無効化する
        //        （※以下、項目名のみ記載：活性非活性の変更のみ、入力不可項目）
        //        ・預り金相殺 のチェックボックスを使用不可とする
        mSummaryDepositOffset.setDisable(true);
        //        ・備考 のテキストエリアを使用不可とする
        mNote.setDisable(true);
        //        ・ワクチンスケジュール 項目一式を使用なしとする
        mVaccinePlanButton.setDisable(true);
        //        ・預かり金（保持） コンボボックスを使用不可とする
        mDepositKindSelect.setDisable(true);
        //        ・預りのまま コンボボックスを使用不可とする
        mDepositReturnType.setDisable(true);
        //現金入金用
        //        ・入金日 項目一式を使用不可とする
        mPaymentInDay.setDisable(true);
        // The calendar button is disabled together with the day field.
        mPaymentInDayButton.setDisable(true);
        //        ・現金全額支払い、残りの金額入力ボタンを使用不可とする、
        //        ・現金（税込み金額） テキストボックスを使用不可とする
        mAllPaymentInCash.setDisable(true);
        mRemainingPaymentInCash.setDisable(true);
        mPaymentInCash.setDisable(true);
        //カードで全額支払い、残りの金額入力ボタンを使用不可とする。
        //        ・カード（税込み金額） テキストボックスを使用不可とする
        mAllPaymentInCard.setDisable(true);
        mRemainingPaymentInCard.setDisable(true);
        mPaymentInCard.setDisable(true);
        //振込で全額支払い、残りの金額入力ボタンを使用不可とする
        mAllPaymentInTransfer.setDisable(true);
        mRemainingPaymentInTransfer.setDisable(true);
        //その他で全額支払い、残りの金額入力ボタンを使用不可とする
        mAllPaymentInOther.setDisable(true);
        mRemainingPaymentInOther.setDisable(true);
        //        ・入金日（その他）項目一式を使用不可とする
        mOtherPaymentInDay.setDisable(true);
        mOtherPaymentInDayButton.setDisable(true);
        //振込 テキストボックスを使用不可とする
        mPaymentInTransfer.setDisable(true);
        // その他のテキストボックスと支払方法コンボボックスを使用不可とする
        mPaymentInOther.setDisable(true);
        // Disabled too; on 137 it is later replaced by a label anyway.
        mOtherPaymentType.setDisable(true);
    }

    /**
     * 保持しているMasterMapから、マスタ名称を取得<br>
     * 見つからない場合は、nullを返却<br>
     *
     * @param targetContractNo 契約医療機関ID
     * @param category カテゴリ
     * @param masterId マスタID
     * @return マスタ名称
     */
    private String getLabelFromMasterMap(String targetContractNo, String category, int masterId) {
        String name = mMasterMap.get(targetContractNo + category + String.valueOf(masterId));
        if (name == null) {
            name = mMasterMap.get(category + String.valueOf(masterId));
        }
        return name;
    }

    // 前画面IDのgetter
    int getmPreDispId() {
        return mPreDispId;
    }

	AccountSettingBean getmAccountSettingBean() {
		return mAccountSettingBean;
	}

	/**
	 * 個人設定の取得
	 * @throws SQLException
	*/
	private void getPrintSetting() throws SQLException {
		// 個人設定の取得
		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		// Stored for setPrintSetting; execPrint reads its own copy at print time.
		mPrintSetting = printSettingModel.getPrintSetting();
	}
	
	/**
	 * 個人設定の設定
	 */
	private void setPrintSetting() {

		//領収書-①:支払い情報の印刷・非印刷
		if (mPrintSetting.getMedicalReceiptPay() == 0) {
			// 0 selects Yes for each print option, any other value selects No.
			mPrintReceiptPayYes.setSelected(true);
		} else {
			mPrintReceiptPayNo.setSelected(true);
		}
		
		//領収書-①:診断名の表示・非表示
		if (mPrintSetting.getMedicalDiagnosisName() == 0) {
			// Same 0-means-Yes rule for the diagnosis name.
			mDiagnosisNameDisplayYes.setSelected(true);
		} else {
			mDiagnosisNameDisplayNo.setSelected(true);
		}				
	}

	/**
	 * 発行者リスト設定
	 * @throws Exception 
	 */
	private void setPublisherComboBox() throws Exception {

		// Default is the logged-in user's staff id, replaced on 136 by a saved non-blank issuer
		// id. Stopped or deleted staff are listed only when they are the default, so a saved
		// inactive issuer still appears and is selected.
		String defaultUserId = "";
		// Looked up by login id.
		final StaffBean loginStaffBean = StaffModel.getStaffInfoByUserId(KikiApplication.getAuthInfo().getLoginId());
		if (loginStaffBean != null) {
			defaultUserId = loginStaffBean.getId();
		}

		// 保存されている発行者があればそれを優先する
		if (mDispId == 136) {
			// 医療情報.issuerId
			final String savedUser = mMedicalBean.getIssuerId();
			// Whitespace-only saved ids are ignored.
			if (savedUser != null && savedUser.trim().length() > 0) {
				defaultUserId = savedUser;
			}
		}

		// Cleared before filling.
		mPublisher.getItems().clear();

		// The list includes stopped and deleted staff, filtered below.
		for (final StaffBean staffBean : StaffModel.getStaffAllIncDeactDel()) {

			// The default is always listed.
			if (staffBean.getId().equals(defaultUserId)) {
				// ログインユーザ又は保存されている発行者の場合は常に表示
			} else {
				// 無効、削除済ユーザは除外
				if (staffBean.getStopFlag() == 1
						|| staffBean.getDeleteFlag() == 1) {
					// Others are skipped when stopped or deleted.
					continue;
				}
			}

			final PublisherComboBoxBean bean = new PublisherComboBoxBean(staffBean);

			mPublisher.getItems().add(bean);

			// Selects the default when it is reached.
			if (staffBean.getId().equals(defaultUserId)) {
				mPublisher.setValue(bean);
			}
		}

		// With no default the first entry is selected.
		if (CommonUtil.strIsEmpty(defaultUserId)) {
			mPublisher.getSelectionModel().select(0);			
		}
	}

	/**
	 * 発行者ラベル設定
	 * @throws Exception 
	 */
	private void setPublisherLabel() throws Exception {

		//医療情報.issuerIdで発行者の表示名を取得してラベルに設定する。
		// ※他院の医療情報の場合、空で設定する。

		if (KikiApplication.LoginUser.getHospitalId().equals(mMedicalBean.getTargetContractNo())) {
			// Own-contract records show the issuer's name when found.
			final StaffBean publisher = StaffModel.getStaffInfo(mMedicalBean.getIssuerId(), true);
			if (publisher != null) {
				mPublisherLabel.setText(publisher.getName());
			}
		} else {
			// Other contracts show nothing.
			mPublisherLabel.setText("");
		}
	}

	/**
	 * その他支払方法ラベル設定
	 * @throws Exception 
	 */
	private void setOtherPaymentLabel() throws Exception {

		// Removes the drop-down once; a later call sees no parent and skips removal.
		if (mOtherPaymentType.getParent() != null){
			((Pane) mOtherPaymentType.getParent()).getChildren().remove(mOtherPaymentType);
		}

		//その他支払方法ラベル設定
		if (mMedicalBean.getPaymentMethodNameOther().length() > 0) {
			// Stored method name, or the no-selection text when empty.
			mOtherPaymentLabel.setText(mMedicalBean.getPaymentMethodNameOther());
		} else {
			mOtherPaymentLabel.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
		}
	}

	/***
	 * 	カルテステータスチェック
	 * @return カルテステータスが3または5の場合true
	 */
	public static boolean isChangedKarteStatus() {

		// Static check on the shared mReceptInfoId: refreshes the row from PCS, then reports
		// whether status is 3 or 5.
		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		
		try {

			// Offline the refresh does nothing and the local row is read.
			getReceptInfo(mReceptInfoId);
			
			ReceptInfoBean receptInfoBean = receptInfoModel.getReceptInfo(mReceptInfoId);

			// Only 3 and 5 count as changed.
			if (receptInfoBean.getKarteStatus() == 5
					|| receptInfoBean.getKarteStatus() == 3) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e1) {
			// Any exception reads as false.
			return false;
		}
	}

	/***
	 * 	KarteStatus = 7
	 * 	PreKarteStatus = 6
	 * 	の場合true
	 */
	public static boolean isExecuteActionCancel() {

		// True only for status 7 with previous status 6; any exception gives false.
		boolean result = false;	

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();

		try {

			getReceptInfo(mReceptInfoId);
			
			ReceptInfoBean receptInfoBean = receptInfoModel.getReceptInfo(mReceptInfoId);

			// Both values must match.
			if (receptInfoBean.getKarteStatus() == 7 
				&& receptInfoBean.getPreKarteStatus() == 6) {
				result = true;
			}

		} catch (Exception e1) {
			result = false;
		}
		return result;
	}

	/***
	 * 	確定削除ダイアログを表示
	 */
	private void fixedDeleteDialog() {
		
		// Cancel only closes. The right button reloads the record, sends it with shown details,
		// reception id, hospital flag and tag to bp/fixeddelete, writes the returned reception row
		// and both records locally, commits and replaces this screen with the red record.
		final Stage stg = new Stage();
		String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_FixedDelete");

		/* 機能：キャンセルボタン押下時の処理内容
		 * @@業務処理名	閉じる
		 * @@画面項目	ダイアログ
		 */
		EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>() {
			// Cancel path: close only.
			public void handle(ActionEvent arg0) {
				stg.close();
			}
		};

		/* 機能：赤伝作成ボタン押下時の処理内容
		 * @@業務処理名	赤伝作成ボタン押下時
		 * @@条件		特になし
		 * @@引数		なし
		 * @@戻り値		なし
		 */
		EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>() {
			// Fixed-delete path.
			public void handle(ActionEvent arg0) {
				try {
					// Reloads so the request carries the stored record.
					getInfoBean();

					//Json作成
					//Commonの作成
					JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

					//RecepitInfo情報
					JSONObject requestReceptInfo = new JSONObject();
					// Only the reception id is sent for the reception part.
					requestReceptInfo.put("id", mReceptInfoId);
					//Hospital情報
					JSONObject requestHospital = new JSONObject();
					// Hospital flag forwarded as stored.
					requestHospital.put("ipadFederationFlag", mHospitalBean.getIpadFederationFlag());
													
					//Medical情報
					MedicalModel medicalModel = new MedicalModel();
					// Record converted with joinToJson.
					JSONObject requestMedical = medicalModel.joinToJson(mMedicalBean);
					
					// Shown detail rows only.
					JSONArray requestMedicalDetail = new JSONArray();
					for(MedicalDetailBean medicalDetailBean:mMedicalDetailList) {
						JSONObject medicalDetailJson = medicalModel.joinToJson(medicalDetailBean);
						// Moves the detail JSON's __id entry to the medicalId key.
						medicalDetailJson.put("medicalId", medicalDetailJson.get("__id"));
						medicalDetailJson.remove("__id");
						requestMedicalDetail.add(medicalDetailJson);
					}
					requestMedical.put("medical_detail",requestMedicalDetail);
					
					// Request keys: Common, ReceptInfo, Hospital, Medical, etag.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Common", requestCommon);
					jsonObject.put("ReceptInfo", requestReceptInfo);
					jsonObject.put("Hospital", requestHospital);
					jsonObject.put("Medical", requestMedical);
					jsonObject.put("etag", mEtag);
					
				    // Business-API call; ApiException on a non-success code.
				    JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/fixeddelete",jsonObject);
				    

					//ReceptInfo
					JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");
					// Reception row rebuilt from the response.
					ReceptInfoModel receptInfoModel = new ReceptInfoModel();
				    ReceptInfoBean receptInfoBean = new ReceptInfoBean();
					CommonUtil.setJsonToBean(responseReceptInfo, receptInfoBean);
					//日付形式の変換
					SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
					// Dates arrive as text in the PCS timestamp format and are converted before
					// the row is written; the response key accountCloseDate fills
					// setAccountClosedDate.
					receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("karteStatusDate"), timestampFormat));
					receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate((String)responseReceptInfo.get("receptionTime"), timestampFormat));
					receptInfoBean.setMedicalCareDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("medicalCareDate"), timestampFormat));
					receptInfoBean.setInspectionDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("inspectionDate"), timestampFormat));
					receptInfoBean.setDispensingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("dispensingDate"), timestampFormat));
					receptInfoBean.setTrimmingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("trimmingDate"), timestampFormat));
					receptInfoBean.setSpecificEnteredDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("specificEnteredDate"), timestampFormat));
					receptInfoBean.setAccountClosedDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("accountCloseDate"), timestampFormat));
					receptInfoModel.updateReceptInfo(receptInfoBean);
					
					//Medical RedSlip情報
					JSONArray responseMedicals = (JSONArray) result.get("medicals");
					// Index 0 of medicals is written as the red record and index 1 as the black
					// one.
					JSONObject responseMedicalRed = (JSONObject) responseMedicals.get(0);
					// Written before the black record.
					medicalModel.update(responseMedicalRed);

					//Medical BlackSlip情報
					JSONObject responseMedicalBlack = (JSONObject) responseMedicals.get(1);

					// Both are covered by the single commit below.
					medicalModel.update(responseMedicalBlack);

					// Commit after the reception row and both records.
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
					
					// Next screen reads the red record id under the user's own hospital id.
					KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId((String) result.get("redMedicalId"), KikiApplication.LoginUser.getHospitalId());

					// View prepared before the dialog closes.
					BillMedicalDetailView view = new BillMedicalDetailView();

					// Dialog closed before replacing the screen.
					stg.close();
					
					//前画面を赤伝情報画面に置換して画面遷移
					view.showBillMedicalDetailReferReplace();

				} catch (ApiException e) {
					// 画面を閉じる
					stg.close();
					//排他エラーの場合
					if (e.getCode().equals(String.valueOf(412))) {
						// 412 shows the lock alert that goes back; other API errors show the
						// red-slip failure.
						String message = "";
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateNumberingInfo"), e.getMessage(), e);
						message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
						mDialogStage = new Stage();
						mDialogStage.setOnCloseRequest(mWindowCloseAction);
						DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);

					}else {
						// Other API errors.
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo"), e.getMessage(), e);
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip"));
					}
				} catch (Exception e) {
					// 画面を閉じる
					stg.close();

					// Other failures roll back local writes since the last commit.
					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException se) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
					}
					// Alert includes the exception.
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip"), e);
				}

			}
		};
		DialogManager.selectDialog("mainStage", stg, dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"), 
				KikiApplication.Message.getMessage("BillMedicalDetail_Label_CancelAndRed"), mLeftSelectAction, mRightSelectAction);
	}
	

	/***
	 * 	確定編集ダイアログを表示
	 */
	private void fixedEditDialog() {
		
		// Same flow as fixed delete but through bp/fixededit: three returned records and optional
		// coverage are written, then the edit screen opens on the reclaim id with coverage handed
		// over.
		final Stage stg = new Stage();
		String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_FixedEdit");

		/* 機能：キャンセルボタン押下時の処理内容
		 * @@業務処理名	閉じる
		 * @@画面項目	ダイアログ
		 */
		EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent arg0) {
				stg.close();
			}
		};

		/* 機能：編集ボタン押下時の処理内容
		 * @@業務処理名	編集ボタン押下時
		 * @@条件		特になし
		 * @@引数		なし
		 * @@戻り値		なし
		 */
		EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>() {
			// Fixed-edit path.
			public void handle(ActionEvent arg0) {
				try {
					// Reloads the record before building the request.
					getInfoBean();

					//Json作成
					//Commonの作成
					JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

					//RecepitInfo情報
					JSONObject requestReceptInfo = new JSONObject();
					requestReceptInfo.put("id", mReceptInfoId);
					//Hospital情報
					JSONObject requestHospital = new JSONObject();
					requestHospital.put("ipadFederationFlag", mHospitalBean.getIpadFederationFlag());
													
					//Medical情報
					MedicalModel medicalModel = new MedicalModel();
					JSONObject requestMedical = medicalModel.joinToJson(mMedicalBean);

					JSONArray requestMedicalDetail = new JSONArray();
					for(MedicalDetailBean medicalDetailBean:mMedicalDetailList) {
						JSONObject medicalDetailJson = medicalModel.joinToJson(medicalDetailBean);
						medicalDetailJson.put("medicalId", medicalDetailJson.get("__id"));
						medicalDetailJson.remove("__id");
						requestMedicalDetail.add(medicalDetailJson);
					}
					requestMedical.put("medical_detail",requestMedicalDetail);
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Common", requestCommon);
					jsonObject.put("ReceptInfo", requestReceptInfo);
					jsonObject.put("Hospital", requestHospital);
					jsonObject.put("Medical", requestMedical);
					jsonObject.put("etag", mEtag);
					
				    // Business-API call for fixed edit.
				    JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/fixededit",jsonObject);
				    

					//ReceptInfo
					JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");
					ReceptInfoModel receptInfoModel = new ReceptInfoModel();
				    ReceptInfoBean receptInfoBean = new ReceptInfoBean();
					CommonUtil.setJsonToBean(responseReceptInfo, receptInfoBean);
					//日付形式の変換
					SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
					receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("karteStatusDate"), timestampFormat));
					receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate((String)responseReceptInfo.get("receptionTime"), timestampFormat));
					receptInfoBean.setMedicalCareDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("medicalCareDate"), timestampFormat));
					receptInfoBean.setInspectionDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("inspectionDate"), timestampFormat));
					receptInfoBean.setDispensingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("dispensingDate"), timestampFormat));
					receptInfoBean.setTrimmingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("trimmingDate"), timestampFormat));
					receptInfoBean.setSpecificEnteredDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("specificEnteredDate"), timestampFormat));
					receptInfoBean.setAccountClosedDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("accountCloseDate"), timestampFormat));
					receptInfoModel.updateReceptInfo(receptInfoBean);
					
					//Medical RdclaimRedSlip情報
					JSONArray responseMedicals = (JSONArray) result.get("medicals");
					// Indexes 0, 1 and 2 of medicals are written as red, black and reclaimed
					// records in that order.
					JSONObject responseMedicalRed = (JSONObject) responseMedicals.get(0);
					medicalModel.update(responseMedicalRed);

					//Medical RdclaimBlackSlip情報
					JSONObject responseMedicalBlack = (JSONObject) responseMedicals.get(1);
					// Black record second.
					medicalModel.update(responseMedicalBlack);

					//Medical ReclaimedRedSlip情報
					JSONObject responseMedicalReClaim = (JSONObject) responseMedicals.get(2);
					// Reclaimed record third.
					medicalModel.update(responseMedicalReClaim);
							
					//MedicalInsuranceCoverageを更新
					JSONObject responseMedicalInsuranceCoverage = (JSONObject) result.get("medicalInsuranceCoverage");
					// Coverage written only when returned.
					if(responseMedicalInsuranceCoverage != null) {
						MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
						medicalInsuranceCoverageModel.updateToDBFromJSON(responseMedicalInsuranceCoverage);
					}
					
					// Single commit after all writes.
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
						
					// 医療：編集画面 表示
					MedicalDetailReceiptView view = new MedicalDetailReceiptView();

					// Edit screen reads the reclaim record id under the user's hospital id.
					KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId((String) result.get("reclaimMedicalId"), KikiApplication.LoginUser.getHospitalId());
					// Coverage handed over for the edit screen.
					KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(mMedicalInsuranceCoverageBean);
					
					stg.close();
					// Replaces this screen with the edit screen.
					view.showMedicalDetailEditReplace();

				} catch (ApiException e) {
					// 画面を閉じる
					stg.close();

					//排他エラーの場合
					if (e.getCode().equals(String.valueOf(412))) {
						// 412 shows the lock alert that goes back.
						String message = "";
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateNumberingInfo"), e.getMessage(), e);
						message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
						mDialogStage = new Stage();
						mDialogStage.setOnCloseRequest(mWindowCloseAction);
						DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);

					}else {
						// Other API errors show the reclaim failure.
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo"), e.getMessage(), e);
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip"));
					}
				} catch (Exception e) {
					// 画面を閉じる
					stg.close();

					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException se) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
					}
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip"), e);
				}
			}
		};
		DialogManager.selectDialog("mainStage", stg, dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"), 
				KikiApplication.Message.getMessage("BillMedicalDetail_Label_SlipEdit"), mLeftSelectAction, mRightSelectAction);
	}	


    /**
     * 赤伝追加
     * @return 赤伝のレセプトID
     * @throws java.lang.Exception
     */
    private String createRedSlip() throws Exception{

        // Reloads the record; if it is already type 1 shows the lock alert and returns null.
        // Otherwise creates a negated red copy unless PCS already has one, commits, then marks the
        // original edited and type 1.
        try{
            // 前再作画面(診療詳細)に表示しているデータを取得する。
            getInfoBean();

            // 再作済みの場合
            if(mMedicalBean.getReceiptType() == 1){
                // Type 1 means the red copy was already made.
                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                // モダルのダイアログを作成する。
                mDialogStage = new Stage();
                // ウィンドウ閉じる際のイベント設定。
                mDialogStage.setOnCloseRequest(mWindowCloseAction);
                DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);
                return null;
            }

            // Checks PCS for an existing red record first.
            MedicalModel model = new MedicalModel();

            // 赤診療IDがすでに登録されているかチェックする。
            String redMedicalId = model.getPcsRedSlipId(mMedicalBean.getId());
            // 登録されていないの場合
            if (redMedicalId == null) {
                // 赤診療Beanに値を設定する。
                MedicalBean redSlipMedicalBean = setRedMedicalBean();
                // 赤診療明細Beanに値を設定する。
                ArrayList<MedicalDetailBean> redSlipMedicalDetailBean = setRedMedicalDetailBean();
                // 赤伝追加する。
                redMedicalId = registMedical(redSlipMedicalBean, redSlipMedicalDetailBean);
                // コミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            }

            // Old values kept so a failed update can restore them in memory.
            int editStatus = mMedicalBean.getEditStatus();
            int receiptType = mMedicalBean.getReceiptType();

            // 原レセを再作済に更新する。
            mMedicalBean.setEditStatus(1);
            // Original becomes edited and type 1.
            mMedicalBean.setReceiptType(1);
            try {

                // Sent on the calling thread.
                updateMedicalSingleTask();
                // コミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } catch (Exception e) {
                // Restores both fields before rethrowing.
                mMedicalBean.setEditStatus(editStatus);
                mMedicalBean.setReceiptType(receiptType);
                throw e;
            }
                
            return redMedicalId;
            
        } catch (ApiException e) {
            // 診療連番／レセプト番号排他制限エラーの場合
            if (e.getCode().equals(String.valueOf(412))){
                // 412 shows the lock alert; others show the red-slip failure; both rethrow.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateNumberingInfo")
                        , e.getMessage(), e);

                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                // モダルのダイアログを作成する。
                mDialogStage = new Stage();
                // ウィンドウ閉じる際のイベント設定。
                mDialogStage.setOnCloseRequest(mWindowCloseAction);
                DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo")
                        , e.getMessage(), e);
                alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip"));
            }
            // Rethrown so the caller stops.
            throw e;
        } catch (Exception e) {
            try {
                // ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力する。
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB")
                        , se.getMessage(), se);
            }
            alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip")
                    , e);
            // Rethrown after rollback and alert.
            throw e;
        }
    }

    /**
     * 再作追加
     * @return 再作追加のレセプトID
     * @throws java.lang.Exception
     */
    private String createReclaimSlip() throws Exception{

        // Turns the loaded record into a new one in place: ids and numbers cleared, type 3,
        // unprinted, uncharged, no send or deposit date, then registered.
        try{

            // レセプトIDをクリアする。
            mMedicalBean.setId("");
            mMedicalBean.setReceiptNo("");
            // レシートIDをクリアする。
            for (MedicalDetailBean bean : mMedicalDetailList){
                // Detail rows lose their ids so they are registered as new rows.
                bean.setId("");
                bean.setMedicalId("");
            }

            // Reset before registering.
            mMedicalBean.setEditStatus(0);
            mMedicalBean.setReceiptType(3);
            mMedicalBean.setPrintedFlag(0);
            mMedicalBean.setChargedFlag(0);
            mMedicalBean.setSendLastDate(null); // 最終アップ日時
            mMedicalBean.setDepositDate(null); // 入金日時

            // 再作追加する。
            String reclaimMedicalId = registMedical(mMedicalBean, mMedicalDetailList);
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // Returns the id registMedical gives.
            return reclaimMedicalId;

        } catch (ApiException e) {
            // 診療連番／レセプト番号排他制限エラーの場合
            if (e.getCode().equals(String.valueOf(412))){

                // 412 shows only the lock message.
                String message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                DialogManager.alertDialog("mainStage",message);
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo")
                        , e.getMessage(), e);
                alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip"));
            }
            throw e;
        } catch (Exception e) {
            try {
                // ロールバックする。
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力する。
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB")
                        , se.getMessage(), se);
            }
            alertDialog("mainStage",KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip")
                    , e);
            throw e;
        }
    }

    /**
     * 赤伝診療情報
     * @return 赤伝診療Bean
     */
    private MedicalBean setRedMedicalBean() {

        // Builds the red copy: descriptive fields copied, money fields multiplied by -1 where
        // non-null, deposit date today at day precision, type 2, edited 1, and the original's id
        // kept as original receipt number. Example: charge 3,000 becomes -3,000.
        MedicalBean redSlipMedicalBean = new MedicalBean();
        // Multiplier for negation.
        BigDecimal minus = new BigDecimal(-1);

        redSlipMedicalBean.setId("");
        redSlipMedicalBean.setReceiptNo("");
        redSlipMedicalBean.setAnimalId(mMedicalBean.getAnimalId());
        redSlipMedicalBean.setReceptInfoId(mMedicalBean.getReceptInfoId());
        redSlipMedicalBean.setMedicalDate(mMedicalBean.getMedicalDate());
        redSlipMedicalBean.setMedicalTime(mMedicalBean.getMedicalTime());
        redSlipMedicalBean.setDiagnosisClassId1(mMedicalBean.getDiagnosisClassId1());
        redSlipMedicalBean.setDiagnosisClass1(mMedicalBean.getDiagnosisClass1());
        redSlipMedicalBean.setDiagnosisNameId1(mMedicalBean.getDiagnosisNameId1());
        redSlipMedicalBean.setDiagnosisName1(mMedicalBean.getDiagnosisName1());
        redSlipMedicalBean.setInterim1(mMedicalBean.getInterim1());
        redSlipMedicalBean.setDiagnosisClassId2(mMedicalBean.getDiagnosisClassId2());
        redSlipMedicalBean.setDiagnosisClass2(mMedicalBean.getDiagnosisClass2());
        redSlipMedicalBean.setDiagnosisNameId2(mMedicalBean.getDiagnosisNameId2());
        redSlipMedicalBean.setDiagnosisName2(mMedicalBean.getDiagnosisName2());
        redSlipMedicalBean.setInterim2(mMedicalBean.getInterim2());
        // Null money fields stay unset on the copy.
        if (mMedicalBean.getKeeperDiscount() != null){
            redSlipMedicalBean.setKeeperDiscount(mMedicalBean.getKeeperDiscount().multiply(minus));
        }
        if (mMedicalBean.getReduction() != null){
            redSlipMedicalBean.setReduction(mMedicalBean.getReduction().multiply(minus));
        }
        redSlipMedicalBean.setContract(mMedicalBean.getContract());
        redSlipMedicalBean.setContractName(mMedicalBean.getContractName());
        redSlipMedicalBean.setRatio(mMedicalBean.getRatio());
        redSlipMedicalBean.setVisitLimitCredit(mMedicalBean.getVisitLimitCredit());
        redSlipMedicalBean.setStayLimitCredit(mMedicalBean.getStayLimitCredit());
        redSlipMedicalBean.setOperationLimitCredit(mMedicalBean.getOperationLimitCredit());
        redSlipMedicalBean.setCoverage(mMedicalBean.getCoverage());
        redSlipMedicalBean.setNotCoveredPrevention(mMedicalBean.getNotCoveredPrevention());
        redSlipMedicalBean.setNotCoveredBirthControl(mMedicalBean.getNotCoveredBirthControl());
        redSlipMedicalBean.setNotCoveredDailyCare(mMedicalBean.getNotCoveredDailyCare());
        redSlipMedicalBean.setNotCoveredBirth(mMedicalBean.getNotCoveredBirth());
        redSlipMedicalBean.setNotCoveredHernia(mMedicalBean.getNotCoveredHernia());
        redSlipMedicalBean.setNotCoveredBeauty(mMedicalBean.getNotCoveredBeauty());
        redSlipMedicalBean.setNotCoveredNonDrag(mMedicalBean.getNotCoveredNonDrag());
        redSlipMedicalBean.setNotCoveredOther(mMedicalBean.getNotCoveredOther());
        redSlipMedicalBean.setNotCoveredOtherDetail(mMedicalBean.getNotCoveredOtherDetail());
        redSlipMedicalBean.setStartDate(mMedicalBean.getStartDate());
        redSlipMedicalBean.setEndDate(mMedicalBean.getEndDate());
        redSlipMedicalBean.setVisit(mMedicalBean.getVisit());
        redSlipMedicalBean.setOperation(mMedicalBean.getOperation());
        redSlipMedicalBean.setStay(mMedicalBean.getStay());
        redSlipMedicalBean.setStayCount(mMedicalBean.getStayCount());
        redSlipMedicalBean.setPolicyNumberAnicom(mMedicalBean.getPolicyNumberAnicom());
        redSlipMedicalBean.setApprovalNumberAnicom(mMedicalBean.getApprovalNumberAnicom());
        redSlipMedicalBean.setDiseaseDateAnicom(mMedicalBean.getDiseaseDateAnicom());
        redSlipMedicalBean.setVisitDateAnicom(mMedicalBean.getVisitDateAnicom());
        redSlipMedicalBean.setOperationDateAnicom(mMedicalBean.getOperationDateAnicom());
        redSlipMedicalBean.setStayDateAnicom(mMedicalBean.getStayDateAnicom());
        redSlipMedicalBean.setDischargeDateAnicom(mMedicalBean.getDischargeDateAnicom());
        redSlipMedicalBean.setInsuranceStatus(mMedicalBean.getInsuranceStatus());
        if (mMedicalBean.getDiscountAmount() != null){
            redSlipMedicalBean.setDiscountAmount(mMedicalBean.getDiscountAmount().multiply(minus));
        }
        if (mMedicalBean.getSubtotal() != null){
            redSlipMedicalBean.setSubtotal(mMedicalBean.getSubtotal().multiply(minus));
        }
        if (mMedicalBean.getSubtotalRound() != null){
            redSlipMedicalBean.setSubtotalRound(mMedicalBean.getSubtotalRound().multiply(minus));
        }
        if (mMedicalBean.getTax() != null){
            redSlipMedicalBean.setTax(mMedicalBean.getTax().multiply(minus));
        }
        if (mMedicalBean.getInsuranceTargetPrice() != null){
            redSlipMedicalBean.setInsuranceTargetPrice(mMedicalBean.getInsuranceTargetPrice().multiply(minus));
        }
        if (mMedicalBean.getInsuranceAmount() != null){
            redSlipMedicalBean.setInsuranceAmount(mMedicalBean.getInsuranceAmount().multiply(minus));
        }
        if (mMedicalBean.getCharge() != null){
            redSlipMedicalBean.setCharge(mMedicalBean.getCharge().multiply(minus));
        }
        if (mMedicalBean.getChargeRound() != null){
            redSlipMedicalBean.setChargeRound(mMedicalBean.getChargeRound().multiply(minus));
        }
        // Offset flag copied as is.
        redSlipMedicalBean.setDepositOffset(mMedicalBean.getDepositOffset());
        redSlipMedicalBean.setRv1Id(mMedicalBean.getRv1Id());
        redSlipMedicalBean.setRv1MedicalItemId(mMedicalBean.getRv1MedicalItemId());
        redSlipMedicalBean.setRv1(mMedicalBean.getRv1());
        if (mMedicalBean.getRv1Price() != null){
            redSlipMedicalBean.setRv1Price(mMedicalBean.getRv1Price().multiply(minus));
        }
        redSlipMedicalBean.setRv1Payment(mMedicalBean.getRv1Payment());
        redSlipMedicalBean.setRv1Enable(mMedicalBean.getRv1Enable());
        redSlipMedicalBean.setRv2Id(mMedicalBean.getRv2Id());
        redSlipMedicalBean.setRv2MedicalItemId(mMedicalBean.getRv2MedicalItemId());
        redSlipMedicalBean.setRv2(mMedicalBean.getRv2());
        if (mMedicalBean.getRv2Price() != null){
            redSlipMedicalBean.setRv2Price(mMedicalBean.getRv2Price().multiply(minus));
        }
        redSlipMedicalBean.setRv2Payment(mMedicalBean.getRv2Payment());
        redSlipMedicalBean.setRv2Enable(mMedicalBean.getRv2Enable());
        redSlipMedicalBean.setTaxIncluded(mMedicalBean.getTaxIncluded());
        // Invoice number copied unchanged.
        redSlipMedicalBean.setInvoiceRegistrationNo(mMedicalBean.getInvoiceRegistrationNo());

        // 入金日時（赤伝追加日）
        redSlipMedicalBean.setDepositDate(convertStringToDate(mDateFormat.format(new Date())));

        // 入金額_現金
        if (mMedicalBean.getDepositCash() != null){
            // Each deposit amount is negated.
            redSlipMedicalBean.setDepositCash(mMedicalBean.getDepositCash().multiply(minus));
        }
        // 入金額_カード
        if (mMedicalBean.getDepositCard() != null){
            redSlipMedicalBean.setDepositCard(mMedicalBean.getDepositCard().multiply(minus));
        }
        // 入金額_振込
        if (mMedicalBean.getDepositTransfer() != null){
            redSlipMedicalBean.setDepositTransfer(mMedicalBean.getDepositTransfer().multiply(minus));
        }
        // 入金額_その他
        if (mMedicalBean.getDepositOther() != null){
            redSlipMedicalBean.setDepositOther(mMedicalBean.getDepositOther().multiply(minus));
        }
        // 入金額_現在
        if (mMedicalBean.getDepositNow() != null){
            redSlipMedicalBean.setDepositNow(mMedicalBean.getDepositNow().multiply(minus));
        }
        // 種別
        redSlipMedicalBean.setDepositKind(mMedicalBean.getDepositKind());
        // 入金端数金
        if (mMedicalBean.getDepositAnimalUnit() != null){
            redSlipMedicalBean.setDepositAnimalUnit(mMedicalBean.getDepositAnimalUnit().multiply(minus));
        }
        // その他の入金方法
        redSlipMedicalBean.setPaymentMethodNameOther(mMedicalBean.getPaymentMethodNameOther());
        // 預かり金返却区分
        redSlipMedicalBean.setDepositReturnWay(mMedicalBean.getDepositReturnWay());

        redSlipMedicalBean.setMemo(mMedicalBean.getMemo());
        redSlipMedicalBean.setChargedFlag(mMedicalBean.getChargedFlag());
        redSlipMedicalBean.setSendLastDate(mMedicalBean.getSendLastDate());
        redSlipMedicalBean.setReceptId(mMedicalBean.getReceptId());
        redSlipMedicalBean.setCurrentDoctorId(mMedicalBean.getCurrentDoctorId());
        redSlipMedicalBean.setIssuerId(mMedicalBean.getIssuerId());
        if (mMedicalBean.getDepositGift() != null){
            redSlipMedicalBean.setDepositGift(mMedicalBean.getDepositGift().multiply(minus));
        }
        if (mMedicalBean.getDepositLoan() != null){
            redSlipMedicalBean.setDepositLoan(mMedicalBean.getDepositLoan().multiply(minus));
        }
        if (mMedicalBean.getDepositElectronicMoney() != null){
            redSlipMedicalBean.setDepositElectronicMoney(mMedicalBean.getDepositElectronicMoney().multiply(minus));
        }
        if (mMedicalBean.getDepositPetInsuranceOther() != null){
            redSlipMedicalBean.setDepositPetInsuranceOther(mMedicalBean.getDepositPetInsuranceOther().multiply(minus));
        }
        if (mMedicalBean.getDepositAnicomBaby() != null){
            redSlipMedicalBean.setDepositAnicomBaby(mMedicalBean.getDepositAnicomBaby().multiply(minus));
        }
        if (mMedicalBean.getDepositGiftAdjustment() != null){
            redSlipMedicalBean.setDepositGiftAdjustment(mMedicalBean.getDepositGiftAdjustment().multiply(minus));
        }
        // Links the red copy to the original by its id.
        redSlipMedicalBean.setOriginalReceiptNo(mMedicalBean.getId());
        redSlipMedicalBean.setChargeExclusionFlag(mMedicalBean.getChargeExclusionFlag());
        // Type 2, matching the red-copy type.
        redSlipMedicalBean.setReceiptType(2);
        // 再作済にする。
        redSlipMedicalBean.setEditStatus(1);
        redSlipMedicalBean.setRoundDiscountFlag(mMedicalBean.getRoundDiscountFlag());

        redSlipMedicalBean.setExemptionFlag(mMedicalBean.getExemptionFlag());

        // Copy is returned unregistered.
        return redSlipMedicalBean;
    }

    /**
     * 文字列→　日付
     * @param dataString 日付文字列
     * @return 日付
     */
    protected Date convertStringToDate(String dataString){
        // Parses with the common date pattern from the messages.
        String defaultDatePattarn = KikiApplication.Message.getMessage("Common_Date_Format");
        return CommonUtil.ConvertStringToDate(defaultDatePattarn, dataString);
    }

    /**
     * 赤伝診療明細情報
     * @return 赤伝診療明細Bean
     */
    private ArrayList<MedicalDetailBean> setRedMedicalDetailBean() {

        // Per row: count, total and after-discount total negated, price and discount kept, ids
        // cleared. Example: count 2 at 1,500 with total 3,000 becomes count -2 and total -3,000,
        // price still 1,500.
        ArrayList<MedicalDetailBean> redSlipMedicalDetailBean = new ArrayList<MedicalDetailBean>();
        BigDecimal minus = new BigDecimal(-1);
        for (MedicalDetailBean bean : mMedicalDetailList){
            MedicalDetailBean tempBean = new MedicalDetailBean();

            tempBean.setId("");
            tempBean.setMedicalId("");
            tempBean.setMedicalItemId(bean.getMedicalItemId());
            tempBean.setItemNo(bean.getItemNo());
            tempBean.setItem(bean.getItem());
            tempBean.setDiscountTarget(bean.getDiscountTarget());
            tempBean.setMedicalClassId(bean.getMedicalClassId());
            tempBean.setMedicalClass(bean.getMedicalClass());
            tempBean.setPreventionId(bean.getPreventionId());
            tempBean.setPrevention(bean.getPrevention());
            tempBean.setTarget(bean.getTarget());
            tempBean.setTaxable(bean.getTaxable());
            tempBean.setPrice(bean.getPrice());
            // Count negated without a null check.
            tempBean.setCount(bean.getCount().multiply(minus));
            if (bean.getTotal() != null){
                tempBean.setTotal(bean.getTotal().multiply(minus));
            }
            tempBean.setDiscount(bean.getDiscount());
            if (bean.getReflectTotalDiscount() != null){
                tempBean.setReflectTotalDiscount(bean.getReflectTotalDiscount().multiply(minus));
            }
            tempBean.setDisplayOrder(bean.getDisplayOrder());

            redSlipMedicalDetailBean.add(tempBean);
        }

        return redSlipMedicalDetailBean;
    }

    /**
     * 診療情報を登録する。
     *
     * @param medicalBean 診療情報Bean
     * @param medicalDetailBean 診療明細Bean
     * @return レセプトID
     * @throws Exception
     */
    private String registMedical(MedicalBean medicalBean, ArrayList<MedicalDetailBean> medicalDetailBean) throws Exception {

        // Registers on PCS first for the receipt number and id, writes the record locally, then
        // links each row to the local id and writes the rows.
        MedicalModel medicalModel = new MedicalModel();

        // PCS_Apiで診療情報を登録しレセプトNoを取得する。
        JSONObject resultJson = medicalModel.registMedicalInfoToPcs(medicalBean, medicalDetailBean);
        // The PCS response's medical object carries the number and id.
        JSONObject medicalJson = (JSONObject)resultJson.get("medical");
        // Receipt number assigned by PCS.
        medicalBean.setReceiptNo((String)medicalJson.get("receiptNo"));
        medicalBean.setId((String)medicalJson.get("__id"));

        // 診療情報を登録する。
        String uuid = medicalModel.registMedicalInfo(medicalBean);

        // Rows point to the local id returned by registMedicalInfo.
        for (MedicalDetailBean bean : medicalDetailBean){
            bean.setMedicalId(uuid);
        }

        // 診療明細情報を登録する。
        medicalModel.registMedicalDetailInfo(medicalDetailBean);

        // Returns the local id, not the PCS id.
        return uuid;
    }

	/**
	 * 呼出されている診察ID（=予診ID）から取得した診療情報を比較する
	 * @return true:更新前と状況が変わった false:更新前と同じ
	 */
	public boolean isChanged(){

		// 137 changes nothing, so always false there. Elsewhere fields are compared one by one and
		// the first difference returns true.
		if(mDispId ==137) {
//			会計終了画面からの会計修正では、何も変更できないためfalseを返す
			return false;
		}

		//預り金
		if(mMedicalBean.getDepositOffset() != getDepositOffset()) return true;

		//預り金日付
		try {
			// Objects.equals treats two null dates as equal.
			if(!Objects.equals(mMedicalBean.getDepositDate(), getDepositDate())) return true;
		} catch (ParseException e) {
			// An unparseable date counts as changed.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Error_ParseError"));
			return true;
		}

		//預り金 現金
		if(mMedicalBean.getDepositCash().compareTo(getDeposit(mPaymentInCash)) != 0) return true;

		//預り金 カード
		if(mMedicalBean.getDepositCard().compareTo(getDeposit(mPaymentInCard)) != 0) return true;

		//預り金 振替
		if(mMedicalBean.getDepositTransfer().compareTo(getDeposit(mPaymentInTransfer)) != 0) return true;

		//預り金 その他
		if(mMedicalBean.getDepositOther().compareTo(getDeposit(mPaymentInOther)) != 0) return true;

		//預り金 その他の支払方法
		if(!mMedicalBean.getPaymentMethodNameOther().equals(
				mOtherPaymentType.getSelectionModel().getSelectedItem().getLabel())) return true;

		//預り金 返金種別
		if(mMedicalBean.getDepositKind() != getDepositKind()) return true;

		//預り金 返金方法
		if(mMedicalBean.getDepositReturnWay() != getDepositReturnWay()) return true;

		//備考
		if(!mMedicalBean.getMemo().equals(mNote.getText())) return true;

		// 発行者ID
		if (!mMedicalBean.getIssuerId().equals(getIssuerId())) {
			return true;
		}

		return false;
	}

	/**
	 * 予防歴を更新すべきかチェックする
	 * @return true:更新すべき、false:更新しない
	 * @throws Exception
	 */
	private boolean checkPreventiveUpdate() throws Exception {

		// メンバー変数を初期化
		mIsPreventiveUpdateVaccine = false;
		// All four flags reset first so a previous print's result never carries over.
		mIsPreventiveUpdateFilaria = false;
		mIsPreventiveUpdateFlea = false;
		mIsPreventiveUpdateRabies = false;

		// 会計完了判定
		if (!isAccountingJustFinalized()) {
			// Only a bill that this print just finalised triggers updates.
			return false;
		}

		// 環境設定判定
		if (!isPreventiveUpdateEnvironmentSetting()) {
			// Hospital setting must be on.
			return false;
		}

		// 予防歴を更新対象の医療品を取得
		MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
		// Each list is fetched with its own category id for the record's contract.
		ArrayList<ComboBoxBean> vaccineItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
			12990002, false, false);
		ArrayList<ComboBoxBean> rabiesItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
				12990005, false, false);
		// フィラリアとノミ・マダニは電子カルテのみ対象
		ArrayList<ComboBoxBean> filariaItemList = new ArrayList<ComboBoxBean>();
		ArrayList<ComboBoxBean> fleaItemList = new ArrayList<ComboBoxBean>();
		// Filaria and flea lists stay empty offline, so those types never match there.
		if (!KikiApplication.isOfflineMode()) {
			filariaItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
					12990003, false, false);
			fleaItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
					12990004, false, false);
		}

		// 診療明細に予防の更新対象の医療品が無いか判定
		if (!isExistPreventiveForMedicalDetail(vaccineItemList, filariaItemList, fleaItemList, rabiesItemList)) {
			// No preventive item in the detail rows ends here.
			return false;
		}

		// 電子カルテの場合、予防情報をDBに反映する
		if (!KikiApplication.isOfflineMode()) {
			// Online, preventive history is synced from PCS for every contract before the
			// existence checks read it.
			updatePreventivePcsToDb();
		}

		// ワクチン
		if (mHasVaccineMedicalDetail && !isExistVaccineForPreventiveUpdate()) {
			// Vaccine update needed when no history exists for the medical date.
			mIsPreventiveUpdateVaccine = true;

			// ワクチン名を取得
			getAndSetVaccineNameFromMedicalDetail(vaccineItemList);
		}

		// 狂犬病
		if (mHasRabiesMedicalDetail && !isExistRabiesForPreventiveUpdate()) {
			// Same rule for rabies.
			mIsPreventiveUpdateRabies = true;
		}

		// 以下は電子カルテのみ予防歴を更新する
		if (!KikiApplication.isOfflineMode()) {

			//フィラリア
			if (mHasFilariaMedicalDetail && !isExistFilariaForPreventiveUpdate()) {
				// Filaria only online.
				mIsPreventiveUpdateFilaria = true;

				//フィラリア名を取得
				getAndSetFilariaNameFromMedicalDetail(filariaItemList);
			}

			//ノミ・マダニ
			if (mHasFleaMedicalDetail && !isExistFleaForPreventiveUpdate()) {
				// Flea only online.
				mIsPreventiveUpdateFlea = true;

				// ノミ・マダニ名を取得
				getAndSetFleaNameFromMedicalDetail(fleaItemList);
			}
		}

		// True when any type is pending.
		return mIsPreventiveUpdateVaccine 
			|| mIsPreventiveUpdateFilaria
			|| mIsPreventiveUpdateFlea
			|| mIsPreventiveUpdateRabies;
	}

	/**
	 * 予防歴更新処理の制御
	 */
	public void controlDispPreventiveUpdate() {

		// 先に出す画面からチェック
		if (mIsPreventiveUpdateVaccine) {
			// ワクチン更新画面遷移フラグfalse
			mIsPreventiveUpdateVaccine = false;

			// ワクチン情報登録 画面を表示
			VaccineInfoRegistView vaccineInfoRegistView = new VaccineInfoRegistView();
			// Order is vaccine, filaria, flea, rabies; each call clears one flag and shows one
			// screen, and with nothing left it ends in moveDisp.
			vaccineInfoRegistView.showVaccineInfoRegist(this);

		} else if (mIsPreventiveUpdateFilaria) {
			// フィラリア更新画面遷移フラグfalse
			mIsPreventiveUpdateFilaria = false;

			// フィラリア登録 画面を表示
			PreventInfoFilariaView preventInfoFilariaView = new PreventInfoFilariaView();
			// Filaria screen receives this controller.
			preventInfoFilariaView.showFilariaRegist(this);

		} else if (mIsPreventiveUpdateFlea) {
			// ノミ・マダニ更新画面遷移フラグfalse
			mIsPreventiveUpdateFlea = false;

			//動物IDの設定
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

			// ノミ・マダニ登録 画面を表示
			PreventInfoFleaRegistView preventInfoFleaRegistView = new PreventInfoFleaRegistView();
			// Flea screen also gets the animal through the shift bean.
			preventInfoFleaRegistView.showFleaRegist(this);

		} else if (mIsPreventiveUpdateRabies) {
			// 狂犬病更新画面遷移フラグfalse
			mIsPreventiveUpdateRabies = false;

			//動物IDの設定
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
			// Rabies screen gets animal and keeper through the shift bean.
			KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);

			// 狂犬病登録(ワクチン情報取り込み)画面を表示
			PreventInfoRabiesRegistView preventInfoRabiesRegistView = new PreventInfoRabiesRegistView();
			// Rabies is shown last.
			preventInfoRabiesRegistView.showPreventInfoRabiesRegist(this);

		} else {
			//各登録画面を表示していない場合、次の処理を行う
			moveDisp();
		}

	}

	/**
	 * 予防歴更新環境設定に設定値が"する"か判定
	 * @return true:する false:しない
	 * @throws Exception
	 */
	private boolean isPreventiveUpdateEnvironmentSetting() throws Exception {

		// [予防歴更新]の設定値
		int preventiveUpdate = 0;

		// 【環境設定】[予防歴更新]の取得
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
		// Hospital detail kind 26 holds the setting; missing means off.
		HospitalDetailBean  hospitalDetailBean = hospitalDetailModel.getHospitalDetail(26);
		if (hospitalDetailBean != null) {
			// A non-numeric value throws NumberFormatException.
			preventiveUpdate = Integer.parseInt(hospitalDetailBean.getKindValue());
		}

		// 設定値が"する"の場合にtrueを返す
		if (preventiveUpdate == 1) {
			// Only 1 means on.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 予防歴の更新対象に診療明細の医療品が含まれているか判定
	 * @param vaccineItemList ワクチンリスト
	 * @param filariaItemList フィラリアリスト
	 * @param fleaItemList ノミ・マダニリスト
	 * @param rabiesItemList 狂犬病
	 * @return true:含む false:含まない
	 */
	private boolean isExistPreventiveForMedicalDetail(ArrayList<ComboBoxBean> vaccineItemList,
			ArrayList<ComboBoxBean> filariaItemList,
			ArrayList<ComboBoxBean> fleaItemList,
			ArrayList<ComboBoxBean> rabiesItemList) {

		// メンバー変数
		mHasVaccineMedicalDetail = isExistVaccineForMedicalDetail(vaccineItemList);
		// Rabies and vaccine are checked in both modes.
		mHasRabiesMedicalDetail = isExistRabiesForMedicalDetail(rabiesItemList);
		// フィラリアとノミ・マダニは電子カルテのみ対象
		mHasFilariaMedicalDetail = false;
		mHasFleaMedicalDetail = false;
		// Offline leaves filaria and flea false.
		if (!KikiApplication.isOfflineMode()) {
			mHasFilariaMedicalDetail = isExistFilariaForMedicalDetail(filariaItemList);
			mHasFleaMedicalDetail = isExistFleaForMedicalDetail(fleaItemList);
		}

		//１つでも含まれれば
		return mHasVaccineMedicalDetail
			|| mHasRabiesMedicalDetail
			|| mHasFilariaMedicalDetail
			|| mHasFleaMedicalDetail;
	}

	/**
	 * 診療明細からワクチン名を取得する
	 * @param vaccineItemList ワクチンリスト
	 */
	private void getAndSetVaccineNameFromMedicalDetail(ArrayList<ComboBoxBean> vaccineItemList) {

		// メンバー変数
		mVaccineName = "";

		// Mapに変換
		Map<String, String> vaccineMap = vaccineItemList.stream()
			.collect(Collectors.toMap(
					ComboBoxBean::getId,
					vaccineBean -> Optional.ofNullable(vaccineBean.getLabel()).orElse(""),
					(existing, replacement) -> existing // 衝突時どちらか残す（先勝ち）
					));

		// Map keys are combo ids with null labels as empty and duplicate ids keeping the first.
		// The first detail row, in list order, whose item id is a key gives the name; none leaves
		// it empty.
		mMedicalDetailList.stream()
			.map(MedicalDetailBean::getMedicalItemId)    // 医療品IDを取り出す
			.map(vaccineMap::get)						 // Mapから名称を取得する
			.filter(Objects::nonNull)             // nullの場合スキップする
			.findFirst()							 // 初めにみつけたワクチン名を取得する
			.ifPresent(label -> mVaccineName = label); //ワクチン名を設定
	}

	/**
	 * ワクチンの予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistVaccineForPreventiveUpdate() throws Exception {

		// No medical date counts as registered, so no update is offered.
		if(mMedicalBean.getMedicalDate() == null) return true;

		// History is looked up by animal and medical date.
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		List<PreventiveBean> list = preventiveModel.getVaccineListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			// Any entry for that date counts.
			return true;

		}
		return false;
	}

	/**
	 * 診療明細にフィラリアの医療品が含まれているか判定
	 * @param filariaItemList フィラリアリスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistFilariaForMedicalDetail(ArrayList<ComboBoxBean> filariaItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：フィラリア一覧から作成
		Set<String> filariaItemIdSet = filariaItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(filariaItemIdSet::contains);
	}

	/**
	 * フィラリアの予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistFilariaForPreventiveUpdate() throws Exception {

		// Same rule as the vaccine check, for filaria.
		if(mMedicalBean.getMedicalDate() == null) return true;

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		List<PreventiveBean> list = preventiveModel.getFilariaListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 診療明細からフィラリア名を取得する
	 * @param filariaItemList フィラリアリスト
	 */
	private void getAndSetFilariaNameFromMedicalDetail(ArrayList<ComboBoxBean> filariaItemList) {

		// メンバー変数
		mFilariaName = "";

		// Mapに変換
		Map<String, String> filariaMap = filariaItemList.stream()
			.collect(Collectors.toMap(
					ComboBoxBean::getId,
					filariaBean -> Optional.ofNullable(filariaBean.getLabel()).orElse(""),
					(existing, replacement) -> existing // 衝突時どちらか残す（先勝ち）
					));

		// First matching row in list order gives the filaria name.
		mMedicalDetailList.stream()
			.map(MedicalDetailBean::getMedicalItemId)    // 医療品IDを取り出す
			.map(filariaMap::get)						 // Mapから名称を取得する
			.filter(Objects::nonNull)                    // nullの場合スキップする
			.findFirst()							 // 初めにみつけたフィラリア名を取得する
			.ifPresent(label -> mFilariaName = label); //フィラリア名を設定
	}

	/**
	 * 診療明細にノミ・マダニの医療品が含まれているか判定
	 * @param fleaItemList ノミ・マダニリスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistFleaForMedicalDetail(ArrayList<ComboBoxBean> fleaItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：ノミ・マダニ一覧から作成
		Set<String> fleaItemIdSet = fleaItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(fleaItemIdSet::contains);
	}

	/**
	 * ノミ・マダニの予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistFleaForPreventiveUpdate() throws Exception {

		// Same rule for flea.
		if(mMedicalBean.getMedicalDate() == null) return true;

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		List<PreventiveBean> list = preventiveModel.getFleaListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 診療明細からノミ・マダニ名を取得する
	 * 1件目と2件目のみ取得する
	 * @param fleaItemList ノミ・マダニリスト
	 */
	private void getAndSetFleaNameFromMedicalDetail(ArrayList<ComboBoxBean> fleaItemList) {

		// メンバー変数
		mFirstFleaName = "";
		// Both names reset before searching.
		mSecondFleaName = "";

		// Mapに変換
		Map<String, String> fleaMap = fleaItemList.stream()
			.collect(Collectors.toMap(
					ComboBoxBean::getId,
					fleaBean -> Optional.ofNullable(fleaBean.getLabel()).orElse(""),
					(existing, replacement) -> existing // 衝突時どちらか残す（先勝ち）
					));

		//上限は2件
		List<String> foundFleaNames = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)    // 医療品IDを取り出す
				.map(fleaMap::get)						 // Mapから名称を取得する
                .filter(Objects::nonNull)                    // nullの場合スキップする
                .limit(2)                                    // 上限2件まで
                .collect(Collectors.toList());

		//ノミ・マダニ名を設定
        if (!foundFleaNames.isEmpty()) {
        	// Up to two names from the first two matching rows; two rows with the same item give
        	// the same name twice.
        	mFirstFleaName = foundFleaNames.get(0);
        }
        // Second name set only when two rows matched.
        if (foundFleaNames.size() >= 2) {
        	mSecondFleaName = foundFleaNames.get(1);
        }
	}

	/**
	 * 診療明細に狂犬病の医療品が含まれているか判定
	 * @param rabiesItemList 狂犬病リスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistRabiesForMedicalDetail(ArrayList<ComboBoxBean> rabiesItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：狂犬病一覧から作成
		Set<String> rabiesItemIdSet = rabiesItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(rabiesItemIdSet::contains);
	}

	/**
	 * 狂犬病の予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistRabiesForPreventiveUpdate() throws Exception {

		// Same rule for rabies.
		if(mMedicalBean.getMedicalDate() == null) return true;

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		List<PreventiveBean> list = preventiveModel.getRabiesListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 証明書印刷条件を満たしているかチェックする
	 * @return true:満たしている false:満たしていない
	 * @throws Exception
	 */
	private boolean checkCertificationPrint() throws Exception {

		// メンバー変数を初期化
		mIsCertificationPrintVaccine = false;
		// Flags reset; then 137 is excluded, setting kind 14 must be 1, and vaccine or rabies must
		// qualify.
		mIsCertificationPrintRabies = false;

		// 会計終了画面からの会計修正では、何も処理しないためfalseを返す
		if (mDispId == 137) {
			// 137 never prints certificates.
			return false;
		}

		// 環境設定判定
		if (!isCertificationPrintEnvironmentSetting()) {
			return false;
		}

		// ワクチン判定
		mIsCertificationPrintVaccine = isCertificationPrintVaccine();
		// 狂犬病判定
		mIsCertificationPrintRabies = isCertificationPrintRabies();

		// Neither type qualifies, so false.
		if (!mIsCertificationPrintVaccine && !mIsCertificationPrintRabies) {
			return false;
		}

		return true;
	}

	/**
	 * 証明書発行処理の制御
	 */
	public void controlDispCertificationPrint() {

		//先にワクチン
		if(mIsCertificationPrintVaccine) {
			// Vaccine first, on a new stage; rabies next with animal and keeper passed through the
			// shift bean; with neither pending, moveDisp.
			mIsCertificationPrintVaccine = false;

			//別ウィンドウで開くため新しいステージを作成する
			createNewStage();
			// Opened after createNewStage so it shows in its own window.
			SelectPrintPreventHistoryView selectPrintPreventHistoryView = new SelectPrintPreventHistoryView();
			selectPrintPreventHistoryView.showSelectPrintPreventHistory(this);

		}else if(mIsCertificationPrintRabies){
			mIsCertificationPrintRabies = false;

			//動物IDの設定
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
			// Keeper passed for the rabies print.
			KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);

			//狂犬病の印刷画面を表示
			PreventRabiesPreInjectionPrintView view = new PreventRabiesPreInjectionPrintView();
			// Rabies print screen.
			view.showPreventRabiesPreInjectionPrint(this);

		}else{
			//各印刷画面を表示していない場合、次の処理を行う
			moveDisp();
		}

	}

	/**
	 * 証明書発行環境設定に設定値が"する"か判定
	 * @return true:する false:しない
	 * @throws Exception
	 */
	private boolean isCertificationPrintEnvironmentSetting() throws Exception {

		// [証明書発行]の設定値
		int certificationPrint = 0;

		// 【環境設定】[証明書発行]の取得
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
		// Kind 14 holds the certificate setting; only 1 means on.
		HospitalDetailBean  hospitalDetailBean = hospitalDetailModel.getHospitalDetail(14);
		if (hospitalDetailBean != null) {
			certificationPrint = Integer.parseInt(hospitalDetailBean.getKindValue());
		}

		// 設定値が"する"の場合にtrueを返す
		if (certificationPrint == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ワクチン証明書の発行条件を満たしているかチェック
	 * ・診療明細にワクチンがある
	 * ・ワクチン予防歴が存在する
	 * @return true:満たしている false:満たしていない
	 * @throws Exception
	 */
	private boolean isCertificationPrintVaccine() throws Exception {

		// 診療明細にワクチンがあるか判定

		// 予防歴を更新対象の医療品を取得
		MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
		// Vaccine qualifies when a detail row holds a vaccine item and the animal has any
		// certificate entry.
		ArrayList<ComboBoxBean> vaccineItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
			12990002, false, false);

		// Item check first, then the certificate query.
		if(!isExistVaccineForMedicalDetail(vaccineItemList)) return false;

		// ワクチン予防歴が存在するか判定
		if(!isExistVaccineForCertificationPrint()) return false;

		// Both conditions met.
		return true;
	}

	/**
	 * 狂犬病証明書の発行条件を満たしているかチェック
	 * ・診療明細に狂犬病がある
	 * ・狂犬病予防歴が存在する
	 * @return true:満たしている false:満たしていない
	 * @throws Exception
	 */
	private boolean isCertificationPrintRabies() throws Exception {
		// 診療明細に狂犬病があるか判定
		if(!isExistRvRabiesForMedicalDetail()) return false;

		// 狂犬病予防歴が存在するか判定
		if(!isExistRabiesForCertificationPrint()) return false;

		// Both rabies conditions met.
		return true;
	}

	/**
	 * 診療明細にワクチンの医療品が含まれているか判定
	 * @param vaccineItemList ワクチンリスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistVaccineForMedicalDetail(ArrayList<ComboBoxBean> vaccineItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：ワクチン一覧から作成
		Set<String> vaccineItemIdSet = vaccineItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(vaccineItemIdSet::contains);
	}

	/**
	 * ワクチン証明書の印刷対象が存在するか判定
	 * ・ワクチン予防歴が存在する
	 * @return true:存在する false:存在しない
	 * @throws Exception
	 */
	private boolean isExistVaccineForCertificationPrint() throws Exception {

		// Certificate list queried with a null second argument.
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		// Any entry counts.
		List<VaccinationCertificateBean> list = preventiveModel.getVaccinationCertificateList(mAnimalBean.getId(), null);

		//ワクチン予防歴が存在するならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 診療明細に狂犬病ワクチンがあるか判定
	 * @return true:含む false:含まない
	 */
	private boolean isExistRvRabiesForMedicalDetail() throws Exception {
		// 種別IDが「11990002：狂犬病」の診療明細が存在するか判定
		return mMedicalDetailList.stream()
		                        .anyMatch(bean -> 11990002 == bean.getMedicalClassId());
	}

	/**
	 * 狂犬病証明書の印刷対象が存在するか判定
	 * ・犬の登録情報が存在する
	 * @return true:存在する false:存在しない
	 * @throws Exception
	 */
	private boolean isExistRabiesForCertificationPrint() throws Exception {
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		PreventiveBean preventiveBean = preventiveModel.getDogRegistInfo(mAnimalBean.getId());
		// Qualifies when a dog registration record exists for the animal.
		if(preventiveBean != null) return true;
		return false;
	}

	/**
	 * 現在の会計状態が会計完了直後の状態であるか判定する
	 * @return true:会計完了直後の状態 false:それ以外
	 */
	private boolean isAccountingJustFinalized() {
		// True only when the printed flag went from 0 before this print to 1 now, so reprints and
		// undecided prints trigger no preventive updates.
		if (   mPrePrintedFlag == 0
				&& mMedicalBean != null
				&& mMedicalBean.getPrintedFlag() == 1){
			return true;
		}else{
			return false;
		}
	}

    /**
     * 診療情報更新をする(BP).<br>
     *
     * @param medicalBean 更新対象の診療情報
     * @param medicalDetailList 更新対象の診療情報明細リスト
     * @param revision Etag
     * @return [Object]レスポンスデータ
     * @throws ApiException API呼び出し結果エラーの場合
     */
    private JSONObject updateMedicalInfoToBusinessProcess(MedicalBean medicalBean,
            List<MedicalDetailBean> medicalDetailList, String revision) throws ApiException {

        // 削除フラグ
        medicalBean.setDeleteFlag(0);
        // 更新者ID
        medicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 最終更新日付
        Timestamp currentTime = new Timestamp(new Date().getTime());
        // Stamps delete flag 0, updater, time, app kind, version and the user's hospital id on the
        // record before it becomes JSON.
        medicalBean.setUpdatedMetaData(currentTime);
        // アプリ種別
        medicalBean.setAppKind(CommonDefineConst.AppKind);
        // アプリバージョン
        medicalBean.setAppVersion(KikiApplication.getVersion());
        // DB接続利用者情報.契約番号(集約元契約番号)
        medicalBean.setContractNo(KikiApplication.LoginUser.getHospitalId());


        // -------------------------------------------
        // 診療情報リクエストデータ作成
        // -------------------------------------------
        // [JSON]診療情報
        JSONObject medicalJson = CommonUtil.beanToJson(medicalBean);

        // [JSON]診療情報明細リスト
        JSONArray medicalDetailJsonList = new JSONArray();

        // Every row gets updater and time stamps.
        for (MedicalDetailBean bean : medicalDetailList) {
            // UUID生成
            String uuid = bean.getId();
            // A row with an empty id gets a random UUID and creator stamp; the bean itself is
            // changed, so later saves send the same id.
            if (uuid.length() == 0) {
                uuid =  UUID.randomUUID().toString();
                bean.setId(uuid);
                // 作成者ID
                bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
                // 作成日付
                bean.setCreatedAt(currentTime);
            }
            // 更新者ID
            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            // 最終更新日付
            bean.setUpdatedMetaData(currentTime);

            // [JSON]診療情報明細
            JSONObject medicalDetailJson = CommonUtil.beanToJson(bean);
            // The row's __id entry is moved to the medicalId key.
            Object id = medicalDetailJson.remove("__id");
            medicalDetailJson.put("medicalId", id);
            medicalDetailJsonList.add(medicalDetailJson);
        }

        // [JSON]診療情報に[JSON]診療情報明細リストを設定
        medicalJson.put("medical_detail", medicalDetailJsonList);

        // -------------------------------------------
        // BP共通
        // -------------------------------------------
        // [JSON]BP共通情報
        JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

        // -------------------------------------------
        // BP呼び出し
        // -------------------------------------------
        // リクエストデータ作成
        JSONObject requestJson = new JSONObject();
        // 診療情報以外を別のJSONオブジェクトに格納
        JSONObject receptInfoJson = new JSONObject();
        // Request layout: Etag and mPrintFlag at the top, the record with details under medical,
        // the reception tag under receptInfo, the hospital flag, and the three coverage settlement
        // flags.
        JSONObject hospitalJson = new JSONObject();
        JSONObject medicalInsuranceCoverageJson = new JSONObject();
        // Target contract is overwritten with the user's hospital id.
        medicalJson.put("targetContractNo", KikiApplication.LoginUser.getHospitalId());

        // Record tag.
        requestJson.put("Etag", revision);

        // 1 for prints, 0 for plain saves.
        if (mPrintFlag) {
            requestJson.put("mPrintFlag", 1);
        } else {
            requestJson.put("mPrintFlag", 0);
        }

        // Hospital flag from mHospitalBean, loaded in getInfoBean.
        hospitalJson.put("ipadFederationFlag", mHospitalBean.getIpadFederationFlag());

        // Reception tag from refreshReceptInfo.
        receptInfoJson.put("Etag", mReceptInfoEtag);

        // Coverage object stays empty when no coverage is loaded.
        if (mMedicalInsuranceCoverageBean != null) {
            medicalInsuranceCoverageJson.put("VisitSettlementFlag", mMedicalInsuranceCoverageBean.getVisitSettlementFlag());
            medicalInsuranceCoverageJson.put("StaySettlementFlag", mMedicalInsuranceCoverageBean.getStaySettlementFlag());
            medicalInsuranceCoverageJson.put("OperationSettlementFlag", mMedicalInsuranceCoverageBean.getOperationSettlementFlag());
        }

        // Common block from CommonUtil.
        requestJson.put("Common", requestCommon);
        requestJson.put("medical", medicalJson);
        requestJson.put("receptInfo", receptInfoJson);
        requestJson.put("hospital", hospitalJson);
        requestJson.put("MedicalInsuranceCoverage", medicalInsuranceCoverageJson);

        // BPの呼出し
        return KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/medicalcomplete", requestJson);
    }

    /**
     * 診療情報の印刷済みフラグを更新する.<br>
     * @throws Exception DB処理（更新系）失敗時の例外
     */
    private void updateMedicalPrintedFlag() throws Exception {

        // Offline writes only the local flag; online updates PCS first with the tag, keeps the new
        // tag on field and bean, then writes locally and commits.
        try {
            // 診療情報モデルクラス生成
            MedicalModel medicalModel = new MedicalModel();
            // Offline path.
            if (KikiApplication.isOfflineMode()) {
                // データ更新
                medicalModel.updateMedicalInfoPrintedFlag(mMedicalBean.getId(), mMedicalBean.getPrintedFlag());
            } else {
                // データ更新
                mEtag = medicalModel.updatePCSMedicalInfoPrintedFlag(mMedicalBean.getId(), mMedicalBean.getPrintedFlag(), mEtag);
                // Bean keeps the new tag too.
                mMedicalBean.setEtag(mEtag);
                medicalModel.updateMedicalInfoPrintedFlag(mMedicalBean.getId(), mMedicalBean.getPrintedFlag());
            }

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // ロールバック
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            // Failures roll back and rethrow.
            throw e;
        }
    }

    /**
     * 予防情報をPCSと連携し、DBに更新する
     * @throws Exception DB処理（更新系）失敗時の例外
     */
    private void updatePreventivePcsToDb() throws Exception {
        // 契約番号一覧の作成(自身＋集約元の契約番号)
        List<String> contractNos = new ArrayList<String>();
        // Syncs the animal's preventive data for the user's own contract and each centralised
        // customer contract.
        contractNos.add(KikiApplication.LoginUser.getHospitalId());

        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // Adds every centralised contract number.
        centralizedCustomerModel.getCentralizedCustomerInfoList().forEach(bean -> {
                contractNos.add(bean.getContractNo());
        });

        // DB接続先ごとに作業
        for (String contractNo : contractNos) {
            // Each contract uses its own auth info.
            PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(contractNo));

            // PCSから最新の予防情報を取得
            preventiveModel.syncPreventiveByAnimalId(mMedicalBean.getAnimalId());
        }

    }

    /**
     * 治療日を返す.<br>
     * @return 診療日時
     */
    public Date getTreatmentInfoDay() {
        // Returns the record's medical date.
        return mMedicalBean.getMedicalDate();
    }


    /**
     * ワクチン名を返す.<br>
     * @return ワクチン名
     */
    public String getVaccineName() {
        return mVaccineName;
    }

    /**
     * フィラリア名を返す.<br>
     * @return フィラリア名
     */
    public String getFilariaName() {
        return mFilariaName;
    }

    /**
     * 一回目ノミ名を返す.<br>
     * @return 一回目ノミ名
     */
    public String getFirstFleaName() {
        return mFirstFleaName;
    }

    /**
     * 二回目ノミ名を返す.<br>
     * @return 二回目ノミ名
     */
    public String getSecondFleaName() {
        return mSecondFleaName;
    }

    /**
     * 現在の獣医師のIDを返す.<br>
     * @return 獣医師ID
     */
    public String getCurrentDoctorId() {
        return mMedicalBean.getCurrentDoctorId();
    }

    /**
     * 課税欄のチェックボックス表示用TableCellを作る.<br>
     * @param column 該当欄
     * @return セル
     */
    private TableCell createTaxableCell(TableColumn column) {
        // Same disabled CheckBox cell as the insurance column; the value is cast to int, so it
        // must be a non-null Integer.
        TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {

            @Override
            public void updateItem(IdObjectBean item, boolean empty) {
                // セル内に表示したいものを記述します。
                if (item != null) {
                    CheckBox check = new CheckBox();

                    // 1 ticks the box.
                    if ((int) item.getValue() == 1) {
                        check.setSelected(true);
                    } else {
                        check.setSelected(false);
                    }
                    setGraphic(check);
                    check.setDisable(true);
                } else {
                    setGraphic(null);
                }

            }
        };
        // Style classes match the insurance-target cell.
        cell.getStyleClass().add("listitem");
        cell.getStyleClass().add("form-s");
        cell.setAlignment(Pos.CENTER);
        return cell;
    }

    /**
     * 小計などの各計算結果を保持する為のクラス.<br>
     */
    private class SubTotalResult {
        /** 小計入りのリスト. */
        ArrayList<BillMedicalDetailReportDetailBean> mSubReportList = new ArrayList<>();

        /** 小計. */
        BigDecimal mSummarySubTotal = new BigDecimal(0);
        /**
         * After-discount sum, subtracted from the subtotal to get the printed discount.
         */
        BigDecimal mSummaryReflectTotalDiscount = new BigDecimal(0);
        /**
         * Class totals filled only by subjectAggregate; itemAggregate leaves them 0.
         */
        BigDecimal mMedicalServiceDivisionGeneralTotal = new BigDecimal(0);
        BigDecimal mMedicalServiceDivisionRabiesTotal = new BigDecimal(0);
        BigDecimal mMedicalServiceDivisionCommodityTotal = new BigDecimal(0);
        /**
         * Invoice figures copied from CommonCalculation by itemAggregate.
         */
        BigDecimal mReductionTaxableAmount = new BigDecimal(0);
        BigDecimal mTaxableReduction = new BigDecimal(0);
        BigDecimal mReductionNotTaxableAmount = new BigDecimal(0);
        BigDecimal mNotTaxableReduction = new BigDecimal(0);
        /** rV支払で用. */
        BigDecimal mRvDeposit = new BigDecimal(0);

        /** インボイス対応帳票用データ. */
        BigDecimal mSummaryTotalForInvoice = new BigDecimal(0);
        /**
         * Bill amount for invoice printing.
         */
        BigDecimal mBillAmountForInvoice = new BigDecimal(0);

        /**
         * Guide flags set by itemAggregate for invoice records only.
         */
        boolean mInsuranceGuideFlag = false;
        boolean mTaxableGuideFlag = false;
        boolean mRvPaymentGuideFlag = false;
    }

}
