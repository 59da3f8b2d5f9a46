/*
 * Holds the controls and logic of a screen that records one medical visit and its receipt: header,
 * diagnosis, three insurance tabs, the item and detail tables and the totals. The medical bean's
 * insurance status picks which tab is read, checked and saved: 1 and 3 share one tab, 2 has its
 * own, and any other value uses the no-insurance tab. Validation methods gather messages in the
 * error list inherited from KikiBaseController. The setBean methods then copy screen text into
 * MedicalBean and the detail beans without checking it again, so validation must run first. Other
 * methods show totals, update the reception status and pick the next view.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.ReceptStatusUpdateApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.MultiTaskManager;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.json.simple.JSONObject;

public class MedicalDetailReceiptControllerDefine extends KikiBaseController {

	/*** 顧客番号ラベル */
	@FXML
	protected Label mKarteNo;
	/*** 動物名ラベル */
	@FXML
	protected Label mAnimalName;
	/*** 飼い主名ラベル */
	@FXML
	protected Label mKeeperName;
	/*** カルテ参照ボタン */
	@FXML
	protected Button mShowKarteButton;

	/*** 現在の担当医ラベル */
	@FXML
	protected Label mCurrentDoctor;
	/*** 現在の担当医 */
	@FXML
	protected ComboBox<ComboBoxBean> mCurrentDoctorBox;

	/*** 診療情報 */
	@FXML
	protected TitledPane mTreatmentInsurance;
	/*** 領収書番号  */
	@FXML
	protected Label mTreatmentInfoReceiptNo;
	/*** 診療日  */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_TreatmentInfoDay")
	protected TextField mTreatmentInfoDay;
	/*** 診療日カレンダー  */
	@FXML
	protected Pane mTreatmentCalendarPane;
	/*** 日付選択 */
	protected PopUpCalendar mTreatmentCalendar;
	/*** 時間帯  */
	@FXML
	protected ComboBox<ComboBoxBean> mTreatmentTime;
	/*** 診断（必須）ラベル  */
	@FXML
	protected Label mTreatmentInfoRequired;
	/*** 診断部位１ */
	@FXML
	protected ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisFirst;
	/*** 診断名１ */
	@FXML
	protected ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisFirstDetail;
	/*** 診断の疑１ */
	@FXML
	protected CheckBox mTreatmentInfoTentativeFirst;
	/*** 診断部位２ */
	@FXML
	protected ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisSecond;
	/*** 診断名２ */
	@FXML
	protected ComboBox<ComboBoxBean> mTreatmentInfoDiagnosisSecondDetail;
	/*** 診断の疑２ */
	@FXML
	protected CheckBox mTreatmentInfoTentativeSecond;
	/*** 免除事項 */
	@FXML
	protected Label mExemptionMatters;
	/*** 飼い主値引き率（％） */
	@FXML
	protected TextField mTreatmentInfoKeeperDiscount;
	/*** その他減額（円） */
	@FXML
	protected TextField mTreatmentInfoOtherDiscount;

	// 保険内容：ＩＰＥＴ
	/*** ペット総合保険（アニコム保険グループ以外）タブ */
	@FXML
	protected AnchorPane mInsuranceIpet;
	/*** ﾍﾟｯﾄ総合保険（各社共通） */
	@FXML
	protected Label mInsuranceIpetInfoContract;
	/*** 負担割合（％）ラベル */
	@FXML
	protected Label mInsuranceIpetCoverageRatio;
	/*** 負担割合（BigDecimal型） */
	protected BigDecimal mInsuranceIpetCoverageRatioDecimal;
	/*** 証券番号ラベル  */
	@FXML
	protected Label mInsuranceIpetSecuritiesNumber;
	/*** お客様への適用  */
	@FXML
	protected HBox mInsuranceIpetTreatmentGroup;
	/*** お客様への適用グループ */
	@FXML
	protected ToggleGroup mInsuranceIpetTreatmentToggleGroup;
	/*** 適用ラジオボタン  */
	@FXML
	protected RadioButton mInsuranceIpetTreatmentApply;
	/*** 非適用ラジオボタン  */
	@FXML
	protected RadioButton mInsuranceIpetTreatmentDisapply;
	/*** 負担割合変更  */
	@FXML
	protected Button mChangeRatioIpet;
	/*** 承認番号  */
	@FXML
	protected TextField mInsuranceIpetAuthNumber;
	/*** 承認番号（*）ラベル  */
	@FXML
	protected Label mInsuranceIpetAuthNumberRequired;
	/*** 番号取得  */
	@FXML
	protected Button mInsuranceIpetGetAuthNumber;
	/*** 種別（通院）チェックボックス */
	@FXML
	protected CheckBox mInsuranceKindAmublantIpet;
	/*** 種別（手術）チェックボックス */
	@FXML
	protected CheckBox mInsuranceKindOperationIpet;
	/*** 種別（入院）チェックボックス */
	@FXML
	protected CheckBox mInsuranceKindHospitalizationIpet;
	/*** 種別（入院日数）テキストフィールド  */
	@FXML
	protected TextField mInsuranceKindHospitalizationDaysIpet;
	/*** 保険開始日のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceStart")
	protected TextField mInsuranceIpetStartDate;
	/*** 保険開始日カレンダーペイン */
	@FXML
	protected Pane mInsuranceIpetStartDateCalendar;
	/*** 保険開始日ポップアップカレンダー */
	protected PopUpCalendar mInsuranceIpetStartDateCalendarInstance;
	/*** 保険終了日のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceLast")
	protected TextField mInsuranceIpetEndDate;
	/*** 保険終了日カレンダーペイン */
	@FXML
	protected Pane mInsuranceIpetEndDateCalendar;
	/*** 保険終了日ポップアップカレンダー */
	protected PopUpCalendar mInsuranceIpetEndDateCalendarInstance;
	/*** 手術条件の最終手術日のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceOperation")
	protected TextField mInsuranceIpetOperation;
	/*** 最終手術日カレンダーペイン */
	@FXML
	protected Pane mInsuranceIpetOperationCalendar;
	/*** 最終手術日ポップアップカレンダー */
	protected PopUpCalendar mInsuranceIpetOperationCalendarInstance;

	// 保険内容：アニコム
	/*** アニコム保険グループ 保険内容１のタブ */
	@FXML
	protected AnchorPane mInsuranceAnicom;
	/*** ﾍﾟｯﾄ総合保険（各社共通） */
	@FXML
	protected Label mInsuranceAnicomInfoContract;
	/*** 負担割合（％）ラベル */
	@FXML
	protected Label mInsuranceAnicomCoverageRatio;
	/*** 負担割合（BigDecimal型） */
	protected BigDecimal mInsuranceAnicomCoverageRatioDecimal;
	/*** 証券番号ラベル  */
	@FXML
	protected Label mInsuranceAnicomSecuritiesNumber;
	/*** お客様への適用 */
	@FXML
	protected HBox mInsuranceAnicomTreatmentGroup;
	/*** お客様への適用グループ  */
	@FXML
	protected ToggleGroup mInsuranceAnicomTreatmentToggleGroup;
	/*** 適用ラジオ  */
	@FXML
	protected RadioButton mInsuranceAnicomTreatmentApply;
	/*** 非適用ラジオ  */
	@FXML
	protected RadioButton mInsuranceAnicomTreatmentDisapply;
	/*** 負担割合変更  */
	@FXML
	protected Button mChangeRatioAnicom;
	/*** 適用外ボタン  */
	@FXML
	protected Button mInsuranceAnicomNotCovered;
	/*** 承認番号  */
	@FXML
	protected TextField mInsuranceAnicomAuthNumber;
	/*** 承認番号(*) */
	@FXML
	protected Label mAuthNumberRequired;
	/*** 番号取得  */
	@FXML
	protected Button mInsuranceAnicomGetAuthNumber;
	/*** 承認番号情報  */
	@FXML
	protected Hyperlink mInsuranceAnicomAuthNumberInfoLink;
	/*** 発病日時のテキストフィールド */
	@FXML
	protected TextField mInsuranceAnicomDisorderTime;
	/*** 発病日時カレンダーペイン */
	@FXML
	protected Pane mInsuranceAnicomDisorderTimeCalendar;
	/*** 発病日時ポップアップカレンダー */
	protected PopUpCalendar mInsuranceAnicomDisorderTimeCalendarInstance;
	/*** 取込ボタン  */
	@FXML
	protected Button mInsuranceAnicomTaking;
	/*** 通院のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceAmublant")
	protected TextField mInsuranceAnicomAmublant;
	/*** 通院カレンダーペイン */
	@FXML
	protected Pane mInsuranceAnicomAmublantCalendar;
	/*** 通院ポップアップカレンダー */
	protected PopUpCalendar mInsuranceAnicomAmublantCalendarInstance;
	/*** 本日ボタン（通院）  */
	@FXML
	protected Button mInsuranceAnicomAmublantToday;
	/*** 手術のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceOperation")
	protected TextField mInsuranceAnicomOperation;
	/*** 手術カレンダーペイン */
	@FXML
	protected Pane mInsuranceAnicomOperationCalendar;
	/*** 手術ポップアップカレンダー */
	protected PopUpCalendar mInsuranceAnicomOperationCalendarInstance;
	/*** 本日ボタン（手術）  */
	@FXML
	protected Button mInsuranceAnicomOperationToday;
	/*** 入院のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceHospitalization")
	protected TextField mInsuranceAnicomHospitalization;
	/*** 入院カレンダーペイン */
	@FXML
	protected Pane mInsuranceAnicomHospitalizationCalendar;
	/*** 入院ポップアップカレンダー */
	protected PopUpCalendar mInsuranceAnicomHospitalizationCalendarInstance;
	/*** 退院のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceLeavingHospital")
	protected TextField mInsuranceAnicomLeavingHospital;
	/*** 退院カレンダーペイン */
	@FXML
	protected Pane mInsuranceAnicomLeavingHospitalCalendar;
	/*** 退院ポップアップカレンダー */
	protected PopUpCalendar mInsuranceAnicomLeavingHospitalCalendarInstance;
	/*** クリアボタン  */
	@FXML
	protected Button mInsuranceAnicomClear;

	// 保険内容：その他
	/*** その他保険 */
	@FXML
	protected AnchorPane mInsuranceNone;
	/*** ﾍﾟｯﾄ総合保険（各社共通） */
	@FXML
	protected Label mInsuranceNoneInfoContract;
	/*** 種別（通院）チェックボックス */
	@FXML
	protected CheckBox mInsuranceKindAmublantNone;
	/*** 種別（手術）チェックボックス */
	@FXML
	protected CheckBox mInsuranceKindOperationNone;
	/*** 種別（入院）チェックボックス */
	@FXML
	protected CheckBox mInsuranceKindHospitalizationNone;
	/*** 種別（入院日数）テキストフィールド  */
	@FXML
	protected TextField mInsuranceKindHospitalizationDaysNone;
	/*** 保険開始日のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceStart")
	protected TextField mInsuranceNoneStartDate;
	/*** 保険開始日カレンダーペイン */
	@FXML
	protected Pane mInsuranceNoneStartDateCalendar;
	/*** 保険開始日ポップアップカレンダー */
	@FXML
	protected PopUpCalendar mInsuranceNoneStartDateCalendarInstance;
	/*** 保険終了日のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceLast")
	protected TextField mInsuranceNoneEndDate;
	/*** 保険終了日カレンダーペイン */
	@FXML
	protected Pane mInsuranceNoneEndDateCalendar;
	/*** 保険終了日ポップアップカレンダー */
	@FXML
	protected PopUpCalendar mInsuranceNoneEndDateCalendarInstance;
	/*** 手術条件の最終手術日のテキストフィールド */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalDetailReceipt_Label_InsuranceOperation")
	protected TextField mInsuranceNoneOperation;
	/*** 最終手術日カレンダーペイン */
	@FXML
	protected Pane mInsuranceNoneOperationCalendar;
	/*** 最終手術日ポップアップカレンダー */
	@FXML
	protected PopUpCalendar mInsuranceNoneOperationCalendarInstance;

	/*** 項目コンボボックス */
	@FXML
	protected ComboBox<String> mEntryComboBox;
	/** 項目リスト */
	protected ArrayList<String[]> mEntryList = new ArrayList<String[]>();
	/*** 検索ボタン */
	@FXML
	protected Button mEntrySearch;
	/*** エントリ一覧 */
	@FXML
	protected TableView<MedicalServiceItemListTableViewData> mEntryTable;
	/*** 項目一覧のNoラベル	 */
	@FXML
	protected TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryTableNoLabel;
	/*** 項目名称ラベル	 */
	@FXML
	protected TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryItemLabel;
	/*** 単価ラベル	 */
	@FXML
	protected TableColumn<MedicalServiceItemListTableViewData, MedicalServiceItemBean> mEntryPriceLabel;
	/*** 診療明細一覧	 */
	@FXML
	protected TableView<MedicalDetailTableViewData> mDetailTable;
	/*** 診療明細のNoラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableNoLabel;
	/*** 項目名ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableItemLabel;
	/*** 領域ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableSectionLabel;
	/*** 保険対象ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;
	/*** 課税ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;
	/*** 単価ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;
	/*** 数量ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableCountLabel;
	/*** 合計ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableTotalLabel;
	/*** 値引き率ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;
	/*** 値引き額ラベル	 */
	@FXML
	protected TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableDiscountTotalLabel;
	/*** 追加ボタン	 */
	@FXML
	protected Button mEntryAdd;
	/*** 削除ボタン	 */
	@FXML
	protected Button mLineDelete;
	/*** 統合ボタン	 */
	@FXML
	protected Button mMergeMedicalItem;
	/*** 過去取込ボタン */
	@FXML
	protected Button mPastTaking;
	/*** テンプレート取込ボタン */
	@FXML
	protected Button mTemplateTaking;
	/*** 診療記録取込ボタン */
	@FXML
	protected Button mMedicalRecordTaking;
	/*** RV負担ボタン */
	@FXML
	protected Button mRvPayment;
	/*** 再計算ボタン */
	@FXML
	protected Button mPayRecalc;
	/*** キャンセルボタン */
	@FXML
	protected AnchorPane mAnchorCancelButton;
	@FXML
	protected Button mCancelButton;
	/*** 作成ボタン */
	@FXML
	protected Button mCreateReceiptButton;
	@FXML
	protected Button mTreatmentInfoReflect;
	@FXML
	protected Button mTreatmentInfoClear;

	/*** 割引額 */
	@FXML
	protected Label mPayDiscount;
	/*** 割引額（BigDecimal型） */
	protected BigDecimal mDisCount;
	/*** 小計ラベル */
	@FXML
	protected Label mSubtotalLabel;
	/*** 小計 */
	@FXML
	protected Label mPayTotal;
	/*** 消費税 */
	@FXML
	protected Label mPayTax;
	/**
	 * Caption next to mPayTax. setTotalCalc writes mPayTax only when the tax-included flag is 0,
	 * that is, when tax is shown apart from the subtotal.
	 */
	@FXML
	protected Label mPayTaxLabel;
	/*** 保険請求額 */
	@FXML
	protected Label mPayObligationFees;
	/*** 診療費 */
	@FXML
	protected Label mPayFees;
	/*** 頻度確認ボタン */
	@FXML
	protected Button mFrequencyConfirm;
	/*** 見積取込ボタン */
	@FXML
	protected Button mEstimateTaking;

	/*** 現在の画面ID */
	protected int mDispId = 0;
	/*** 前画面の画面ID */
	protected int mPreDispId = 0;

	/**
	 * Left unset in this class. The validation and save methods each build their own
	 * SimpleDateFormat from the Common_Date_Format message instead of using this field.
	 */
	protected SimpleDateFormat mDateFormat;

	protected HospitalBean mHospitalBean;
	/** 飼い主Bean */
	protected KeeperBean mKeeperBean;
	/**  動物Bean */
	protected AnimalBean mAnimalBean;
	/*** 受付情報Bean */
	protected ReceptInfoBean mReceptInfoBean;

	/*** 日付選択カレンダーペイン */
	@FXML
	protected Pane mCalendarPane;
	/*** 日付選択 */
	protected PopUpCalendar mCalendar;
	/**  保険料マスタBean */
	protected InsuranceMasterBean mInsuranceMasterBean;
	/**  税計算マスタBean */
	protected TaxMasterBean mTaxBean;
	/**  診療Bean */
	protected MedicalBean mMedicalBean;
	/** 診療情報入力サービスModel */
	protected MedicalServiceItemModel mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
	/**  アラートメッセージ */
	protected StringBuilder mAlertMseeage = new StringBuilder();
	/**  診療明細Bean リスト */
	protected ArrayList<MedicalDetailBean> mMedicalDetailList;
	//** 診療明細Bean 削除リスト */
	protected ArrayList<MedicalDetailBean> mMedicalDetailDeleteList;
	/**  画面表示の診療明細テーブルリスト */
	protected ObservableList<MedicalDetailTableViewData> mMedicalDetailTableViewData = FXCollections.observableArrayList();
	/**  保険負担マスタ */
	protected MedicalInsuranceCoverageBean mMedicalInsuranceCoverageBean;

	/***
	 * ＜定数（入力欄の長さ）＞
	 *   ①"インライン入力（テキストフィールド）の長さ:10"
	 *   ②"インライン入力（テキストフィールド）の長さ:8"
	 */
	public static final int TEXT_FIELD_WIDTH = 10;
	/**
	 * The short variant of TEXT_FIELD_WIDTH: 8 characters instead of 10 for inline text fields.
	 */
	public static final int TEXT_FIELD_WIDTH_SMALL = 8;
	//内部用カウント（画面での選択値）
	protected int mMedicalDetailSelectCnt = 0;
	protected int mMedicalDetailEntrySelectCnt = 0;

	/**
	 * 初期表示日付の設定
	 */
	protected Date mTargetDate = new Date();

	//** 回収決済Bean1 */
	protected CashPaymentBean mCashPaymentBean1;
	//** 回収決済Bean2 */
	protected CashPaymentBean mCashPaymentBean2;
	//** 特別医療項目Bean1 */
	protected MedicalServiceItemBean mMedicalServiceItemBean1;
	//** 特別医療項目Bean2 */
	protected MedicalServiceItemBean mMedicalServiceItemBean2;

	//保険なし項目を表示するか
	protected boolean mShowInsuranceNonFlag = false;

	protected int mListItemMax = 200;

	@FXML
	protected HeaderController mHeaderController;

	// マルチタスク管理
	protected MultiTaskManager mMultiTaskManager = new MultiTaskManager();

	/**
	 * Dialog stage field. showConfirmDialog does not use it; it builds its own local Stage.
	 */
	protected Stage mDialogStage;

	/** 初期化時に承認番号を要求するかのフラグ */
	protected boolean mRequestApprovalNumberByInitializedFlag;

	protected EventHandler<ActionEvent> mOkEvent = null;

	protected EventHandler<ActionEvent> mLastOkEvent = null;

	/**
	 * Public message key for merging detail items, so other classes can look up the same text.
	 */
	public static final String MESSAGE_MERGEMEDICALITEM = "MedicalDetailReceipt_Message_MergeMedicalItem";

	protected boolean mInitialCalculationFlag = false;

	/**
	 * Starts false. When true, validateCurrentDoctorBox rejects the doctor entry whose id is "0".
	 */
	protected boolean mIsAnicomGroupHospital = false;

	/**
	 * 前の画面に戻る。
	 */
	protected void showPrevView() {
		// Delegates with undoStatus true, so leaving screens 123 or 124 this way also rolls back
		// the reception status.
		showPrevView(true);
	}

	/**
	 * 前の画面に戻る
	 *
	 * @param undoStatus true:カルテの受付状態の取り消し処理を行う。false:受付状態の取り消し処理を行わない。
	 */
	protected void showPrevView(boolean undoStatus) {
		// 診療詳細画面からの戻りの場合はカルテ状態を取り消す
		if (undoStatus && (mDispId == 123 || mDispId == 124)) {
			// Only screens 123 and 124 trigger the rollback, and it runs before the next view is
			// built. updateKarteStatusCancel catches its own failures and reports them with an
			// alert, so navigation still happens after a failed rollback.
			updateKarteStatusCancel();
		}

		// The target comes from the navigation history in the shift display bean, not from
		// mPreDispId, which only dialogAction reads.
		int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();
		// Ids 100, 244 and 436 all return to the reception list, 108 to the animal lookup and 118
		// to the receipt list. Any other id, including 0, falls to the main menu, so a history id
		// of 244 shows the reception list.
		switch (preDispId) {
		case 100 :
		case 244 :
		case 436 :
			// 受付一覧画面
			ReceptListView receptListView = new ReceptListView();
			receptListView.showReceptList(true);
			break;
		case 108 :
			// 動物照会画面
			AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
			animalInfoReferView.showAnimalInfoRefer(true);
			break;
		case 118 :
			// 診療詳細一覧画面
			MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
			medicalDetailReceiptListView.showMedicalDetailReceiptList(true);
			break;
		default :
			// メインメニュー
			MainMenuView view = new MainMenuView();
			view.showMainMenu();
			break;
		}
	}

	/**
	 * 画面のvalidationチェック。
	 * @return validationチェック結果のエラーメッセージ
	 */
	protected ArrayList<String> validate() {
		// A fresh error list is installed first so messages from an earlier pass do not carry
		// over. Every check below appends to this list and none stops at the first error, so one
		// field can add several messages.
		setErrorMsg(new ArrayList<String>());

		// 基本情報
		validateCurrentDoctorBox();

		//validationチェック：各日付項目の日付
		validateDate();

		//validationチェック:診療日の日付型
		validateMedicalDate();

		//validationチェック:診療情報
		validateMedicalInfo();
		//validationチェック:診療情報の値引き
		validateMedicalDiscount();
		//validationチェック:保険詳細情報
		validateInsuranceInfo(true, false);
		//validationチェック:　診療明細情報
		validateMedicalDetailList(true, false);

		//validationチェック：RV負担制御項目の重複検証
		validateRvOverlapMedicalDetailList();

		// 適用外の選択チェック
		validateNotCovered();

		// An empty list means every check passed. The caller gets all messages at once, in the
		// order of the checks above.
		return getErrorMsg();
	}

	/**
	 * 画面のvalidationチェック (担当医)
	 */
	private void validateCurrentDoctorBox() {
		// アニコムグループ以外の場合はチェック処理は有効にしない
		if (!mIsAnicomGroupHospital) {
			return;
		}
		// The doctor combo must have a selection, because getSelectedItem is dereferenced
		// directly. Id "0" is treated as the not-chosen entry.
		if (mCurrentDoctorBox.getSelectionModel().getSelectedItem().getId().equals(String.valueOf(0))) {
			addErrValidateMsg("MedicalDetailReceipt_CurrentDoctorNotSelectedError");
		}
	}

	/**
	 * 画面のvalidationチェック (診療日の日付型)
	 */
	protected void validateMedicalDate() {
		String treatmentInfoDay = mTreatmentInfoDay.getText();
		// A missing treatment date ends this check early, because there is nothing to compare with
		// the past-day limit.
		if (treatmentInfoDay == null || treatmentInfoDay.length() <= 0) {
			addErrValidateMsg("MedicalDetailReceipt_TreatmentDateNotInputError");
			return;
		}
		// The past_limit_day setting is parsed with the same display pattern and locale as the
		// field. A missing or empty setting turns the limit off.
		String pastLimitDay = ConfigurationAccess.getConfig("past_limit_day");
		if (pastLimitDay == null || pastLimitDay.isEmpty()) {
			// 過去日付の制限設定がない場合はチェックしない。
			return;
		} else {
			SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
			try {
				// If either the field or the setting fails to parse, the limit check is skipped.
				// validateDate reports a badly formatted field on its own.
				Date treatmentDate = format.parse(treatmentInfoDay);
				Date pastLimitDate = format.parse(pastLimitDay);
				// Only a compareTo result below 0 fails. With a limit of day D, a treatment on day
				// D passes and one on the day before D is rejected; the limit text becomes the
				// message argument.
				if(treatmentDate.compareTo(pastLimitDate) < 0) {
					addErrValidateMsg("MedicalDetailReceipt_TreatmentDatePastError", pastLimitDay);
				}
			} catch (ParseException e) {
				// 日付として解釈できない場合はチェックしない
				return;
			}
		}
	}



	/**
	 * 画面のvalidationチェック (各日付の日付型)
	 */
	protected void validateDate() {
		// 診療日のチェック
		validate(mTreatmentInfoDay);

		//保険毎の日付チェック
		switch (mMedicalBean.getInsuranceStatus()) {
		// Statuses 1 and 3 share one insurer tab, 2 uses its own tab, and every other value uses
		// the no-insurance tab. Only the active tab's date fields are checked, so text left in a
		// hidden tab raises no error.
		case 1 :
		case 3 :
			// 保険の種類：アニコム保険グループ
			validate(mInsuranceAnicomDisorderTime);
			validate(mInsuranceAnicomAmublant);
			validate(mInsuranceAnicomOperation);
			validate(mInsuranceAnicomHospitalization);
			validate(mInsuranceAnicomLeavingHospital);
			break;
		case 2 :
			// 保険の種類：ペット総合保険
			validate(mInsuranceIpetStartDate);
			validate(mInsuranceIpetEndDate);
			validate(mInsuranceIpetOperation);
			break;
		default :
			validate(mInsuranceNoneStartDate);
			validate(mInsuranceNoneEndDate);
			validate(mInsuranceNoneOperation);
			break;
		}
	}

	/**
	 * 画面のvalidationチェック (計算不要な項目除外)
	 * <p>
	 * 計算が必要な項目(合計や小計)を除いたチェック処理
	 * @return validationチェック結果のエラーメッセージ
	 */
	protected ArrayList<String> validateWithoutCalcUnnecessary() {
		// Unlike validate(), this skips the doctor, date, diagnosis, RV and not-covered checks. It
		// passes checkFlag false, which turns off the approval-number, onset and item-name rules.
		// The other insurance rules and the price, count and per-row discount checks still run on
		// every row.
		setErrorMsg(new ArrayList<String>());

		//validationチェック:診療情報の値引き
		validateMedicalDiscount();
		//validationチェック:　保険詳細情報
		validateInsuranceInfo(false, false);
		//validationチェック:　診療明細情報
		validateMedicalDetailList(false, false);

		return getErrorMsg();
	}

	/**
	 * 画面のvalidationチェック (値引き)
	 * @return validationチェック結果のエラーメッセージ
	 */
	protected ArrayList<String> validateDiscount() {
		// Resets the list and checks only the keeper discount and the other reduction field.
		setErrorMsg(new ArrayList<String>());
		//validationチェック:診療情報の値引き
		validateMedicalDiscount();
		return getErrorMsg();
	}

	/**
	 * 画面のvalidationチェック (診療情報)
	 */
	private void validateMedicalInfo() {
		// 診療日のチェック (必須)
		if (mTreatmentInfoDay.getText() == null || mTreatmentInfoDay.getText().length() <= 0) {
			addErrValidateMsg("MedicalDetailReceipt_TreatmentDateNotInputError");
		}

		// 診断部位１が必須でない場合はチェックしない
		if (!isDiagnosisFirstRequired()) {
			// Diagnosis part 1 is required only when the active insurance tab has "apply"
			// selected, as decided by isDiagnosisFirstRequired. The treatment-date check above
			// runs in every case.
			return;
		}

		// 診断部位１は必須
		if (CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
			// When no part is chosen, only this message is added and the diagnosis name is not
			// checked.
			addErrValidateMsg("MedicalDetailReceipt_DiagnosisFirst");
		} else if (mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId() != 11999999) {
			// 部位が11999999以外の場合、診断名１が必須
			int itemId = mTreatmentInfoDiagnosisFirstDetail.getSelectionModel().getSelectedItem().getItemId();
			// Part 11999999 is exempt from the name requirement. For any other chosen part, a name
			// combo left on its not-chosen entry adds the detail message.
			if (CommonUtil.isItemIdNotSelected(itemId)) {
				addErrValidateMsg("MedicalDetailReceipt_DiagnosisFirstDetail");
			}
		}
	}

	/**
	 * 画面のvalidationチェック (診療情報の値引き)
	 */
	protected void validateMedicalDiscount() {
		//飼い主値引き率チェックとその他減額チェック
		checkTreatmentInfoKeeperDiscount();
		// Both discount checks always run. Each one ignores an empty field, so a blank discount
		// counts as no discount.
		checkTreatmentInfoOtherDiscount();
	}

	/**
	 * 画面のvalidationチェック (飼い主値引き率チェック（%）)
	 */
	protected void checkTreatmentInfoKeeperDiscount() {
		//未入力の場合はチェックしない
		if (mTreatmentInfoKeeperDiscount.getText() == null || mTreatmentInfoKeeperDiscount.getText().length() <= 0) {
			return;
		}
		// 書式に合致する場合は範囲チェック
		if (getValidator().validate(mTreatmentInfoKeeperDiscount.getText(), "Keeper_Discount_Input_Format") == true) {
			// The format rule is checked first so parsePercentNumber only sees text of the
			// expected shape. The range is 0 to 100 inclusive, so 100 passes and any value above
			// 100 fails.
			float fPerNum = CommonUtil.parsePercentNumber(mTreatmentInfoKeeperDiscount.getText());
			if ((0 > fPerNum) || (100 < fPerNum)) {
				// A format mismatch and an out-of-range value produce the same range message.
				addErrValidateMsg("MedicalDetailReceipt_KeeperDiscountRangeError");
			}
		} else {
			// 書式に合致しない
			addErrValidateMsg("MedicalDetailReceipt_KeeperDiscountRangeError");
		}
	}

	/**
	 * 画面のvalidationチェック（その他減額）
	 */
	protected void checkTreatmentInfoOtherDiscount() {
		//未入力の場合はチェックしない
		if (mTreatmentInfoOtherDiscount.getText() == null || mTreatmentInfoOtherDiscount.getText().length() <= 0) {
			return;
		}
		//書式に合致する場合は範囲チェック
		if (getValidator().validate(mTreatmentInfoOtherDiscount.getText(), "Other_Discount_Input_Format") == true) {
			// The text is parsed as a long after the format check. The range is -99999999 to
			// 99999999 inclusive, so a negative reduction is accepted and 100000000 is rejected.
			long iAmoNum = CommonUtil.parseAmountLongNumber(mTreatmentInfoOtherDiscount.getText());
			// -99999999～99999999の範囲外
			if ((-99999999L > iAmoNum) || (99999999L < iAmoNum)) {
				addErrValidateMsg("MedicalDetailReceipt_NotDiscountRangeError");
			}
		} else {
			addErrValidateMsg("MedicalDetailReceipt_NotDiscountRangeError");
		}

	}

	/**
	 * 画面のvalidationチェック (保険詳細情報）
	 * @param checkFlag validationチェック有効可否
	 * @param preSaveCheckFlag 一時保存時のチェックか否か
	 */
	private void validateInsuranceInfo(boolean checkFlag, boolean preSaveCheckFlag) {
		// Uses the same status-to-tab mapping as validateDate. preSaveCheckFlag reaches only the
		// status 1/3 check; the status 2 check takes checkFlag alone.
		switch (mMedicalBean.getInsuranceStatus()) {
		case 1 :
		case 3 :
			validateAnicomInsuranceInfo(checkFlag, preSaveCheckFlag);	//保険の種類：アニコム保険グループ
			break;
		case 2 :
			validateIpetInsuranceInfo(checkFlag); //保険の種類：ペット総合保険
			break;
		default :
			validateNonInsuranceInfo();
			break;
		}
	}

	/**
	 * 画面のvalidationチェック (アニコム保険グループ)
	 * @param checkFlag validationチェック有効可否
	 * @param preSaveCheckFlag 一時保存時のチェックか否か
	 */
	private void validateAnicomInsuranceInfo(boolean checkFlag, boolean preSaveCheckFlag) {
		// Becomes true when either stay date is filled. It then turns off the later
		// visit-versus-operation comparison, because in that case the operation date is checked
		// against the stay window instead.
		boolean opeCheckFlag = false;
		SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

		// 発病日時・通院日・入院日の相関チェック
		Date disorderTime = CommonUtil.convertStringToDateWithinRange(mInsuranceAnicomDisorderTime.getText());
		// The onset text goes through a converter that returns null for text it rejects, and then
		// no order check is done. Visit or admission dates that fail to parse are left null and
		// skipped here; validateDate reports them.
		if (disorderTime != null) {
			Date amublantDate = null;
			Date startDate = null;
			if (mInsuranceAnicomAmublant.getText() != null && mInsuranceAnicomAmublant.getText().length() > 0) {
				try {
					amublantDate = format.parse(mInsuranceAnicomAmublant.getText());
				} catch (ParseException p) {
					// 日付として妥当なチェックはvalidateDateで別途実施しているので、このメソッドでは例外は無視する
				}
			}
			if (mInsuranceAnicomHospitalization.getText() != null && mInsuranceAnicomHospitalization.getText().length() > 0) {
				try {
					startDate = format.parse(mInsuranceAnicomHospitalization.getText());
				} catch (ParseException p) {
					// 日付として妥当なチェックはvalidateDateで別途実施しているので、このメソッドでは例外は無視する
				}
			}
			// && binds tighter than ||, so this reads as (visit given and onset after visit) or
			// (admission given and onset after admission). An onset on day 10 with a visit on day
			// 8 gives compareTo > 0 and an error.
			if(amublantDate != null && disorderTime.compareTo(amublantDate) > 0 || startDate != null && disorderTime.compareTo(startDate) > 0) {
				addErrValidateMsg("MedicalDetailReceipt_AnicomDisorderTimeCorrelationError");
			}
		}

		// 入院、退院日の大小チェック
		if ((mInsuranceAnicomHospitalization.getText() != null && mInsuranceAnicomHospitalization.getText().length() > 0)
		 || (mInsuranceAnicomLeavingHospital.getText() != null && mInsuranceAnicomLeavingHospital.getText().length() > 0)) {
			//共通：手術日チェック（入院日＜＝手術日＜＝退院日）
			opeCheckFlag = true;
			// The block is entered when either stay date is filled, but both are parsed. Parsing
			// empty text throws ParseException, so giving only admission or only discharge lands
			// in the catch and reports the stay-date error.
			Date startDate = null;
			Date endDate = null;
			try {
				startDate = format.parse(mInsuranceAnicomHospitalization.getText());
				endDate = format.parse(mInsuranceAnicomLeavingHospital.getText());
				// Discharge before admission is an error. The same day passes, because only a
				// positive compareTo fails.
				if (startDate.compareTo(endDate) > 0) {
					addErrValidateMsg("MedicalDetailReceipt_AnicomHospitalizationDateInputError");
				}
				else {
					// 入院日と退院日が正しい場合は、手術が（入院日＜＝手術日＜＝退院日）の範囲外にないかチェックする
					if ((mInsuranceAnicomOperation.getText() != null && mInsuranceAnicomOperation.getText().length() > 0)
							&& mInsuranceAnicomTreatmentApply.selectedProperty().getValue()) {
						// 負担割合の「適用」の場合のみチェック対象とする
						Date operationDate = format.parse(mInsuranceAnicomOperation.getText());
						// The operation must lie inside the stay, both ends inclusive, and is
						// checked only with "apply" selected and an operation date given. With
						// admission on day 3 and discharge on day 7, an operation on day 8 fails.
						if (startDate.compareTo(operationDate) > 0 || operationDate.compareTo(endDate) > 0) {
							addErrValidateMsg("MedicalDetailReceipt_AnicomOperationRangeError");
						}
					}
				}
			} catch (ParseException p) {
				addErrValidateMsg("MedicalDetailReceipt_AnicomHospitalizationDateInputError");
			}
		}

		// 保険適用ありの場合
		if (mInsuranceAnicomTreatmentApply.selectedProperty().getValue()) {
			// 承認番号チェック
			if (checkFlag) {
				// 承認番号仕様チェック (入力ありの場合)
				if (mInsuranceAnicomAuthNumber.getText() != null && mInsuranceAnicomAuthNumber.getText().length() > 0) {
					// With checkFlag on, a filled approval number must match its format rule. An
					// empty one is an error unless this is a pre-save check.
					validateItem(mInsuranceAnicomAuthNumber.getText(), "MedicalDetail_AnicomAuthNumber_Format", "MedicalDetailReceipt_AnicomAuthNumberFormatError");
				} else {
					if (!preSaveCheckFlag) {
						// 承認番号入力必須チェック
						addErrValidateMsg("MedicalDetailReceipt_AnicomAuthNumberNotInputError");
					}
				}
			}

			// 発病日時　文字数チェック
			if (checkFlag) {
				// The onset text is held to its maximum-length rule. When it is empty it is
				// required, again except during pre-save checks.
				if (!CommonUtil.strIsEmpty(mInsuranceAnicomDisorderTime.getText())) {
					validateItem(mInsuranceAnicomDisorderTime.getText(), "MedicalDetail_AnicomDisoderTime_Max_Length", "MedicalDetailReceipt_AnicomDisorderTimeInputOverError");
				} else {
					if (!preSaveCheckFlag) {
						// 発病日時入力必須チェック
						addErrValidateMsg("MedicalDetailReceipt_AnicomDisorderTimeNotInputError");
					}
				}
			}

			// 通院、手術、入院、退院のいずれも未入力の場合はエラーとする
			if ((mInsuranceAnicomAmublant.getText() == null || mInsuranceAnicomAmublant.getText().length() <= 0)
				&& (mInsuranceAnicomOperation.getText() == null || mInsuranceAnicomOperation.getText().length() <= 0)
				&& (mInsuranceAnicomHospitalization.getText() == null || mInsuranceAnicomHospitalization.getText().length() <= 0)
				&& (mInsuranceAnicomLeavingHospital.getText() == null || mInsuranceAnicomLeavingHospital.getText().length() <= 0)) {
				// When insurance applies, at least one of visit, operation, admission or discharge
				// must be given.
				addErrValidateMsg("MedicalDetailReceipt_InsuranceDateNotInputError");
			}

			//通院と入院or退院が同時に入力されたらエラー
			if (mInsuranceAnicomAmublant.getText() != null && mInsuranceAnicomAmublant.getText().length() > 0)	 {
				if ((mInsuranceAnicomHospitalization.getText() != null && mInsuranceAnicomHospitalization.getText().length() > 0) ||
						(mInsuranceAnicomLeavingHospital.getText() != null && mInsuranceAnicomLeavingHospital.getText().length() > 0)){
					// A visit date excludes both stay dates. A visit together with either
					// admission or discharge is rejected.
					addErrValidateMsg("MedicalDetailReceipt_InsuranceDateMultiInputError");
				}
			}

			// 通院日と手術日が異なる時
			if ( !opeCheckFlag && mInsuranceAnicomAmublant.getText() != null && mInsuranceAnicomAmublant.getText().length() > 0 && mInsuranceAnicomOperation.getText() != null && mInsuranceAnicomOperation.getText().length() > 0 ){
				// Runs only when no stay date was entered. Visit and operation must then be the
				// same day, and unparseable text reports the same message.
				try {
					Date amublantDate = format.parse(mInsuranceAnicomAmublant.getText());
					Date operationDate = format.parse(mInsuranceAnicomOperation.getText());
					if (amublantDate.compareTo(operationDate) != 0) {
						addErrValidateMsg("MedicalDetailReceipt_AnicomInsuranceAmublantDifferError");
					}
				} catch (ParseException p) {
					addErrValidateMsg("MedicalDetailReceipt_AnicomInsuranceAmublantDifferError");
				}
			}
		}
		else {
			// 保険適用なしでも、
			// 保険情報に承認番号や発病日時が入力されている場合、入力された内容のチェック処理は行う。
			//承認番号（番号フォーマットチェックは入力されている場合のみチェック）
			if (checkFlag && mInsuranceAnicomAuthNumber.getText() != null
					&& mInsuranceAnicomAuthNumber.getText().length() > 0) {
				// Without "apply" nothing is required, but an approval number that was typed in is
				// still checked against its format when checkFlag is on.
				validateItem(mInsuranceAnicomAuthNumber.getText(),
						"MedicalDetail_AnicomAuthNumber_Format",
						"MedicalDetailReceipt_AnicomAuthNumberFormatError");
			}
			// 発病日時　文字数チェック
			if (checkFlag && ( mInsuranceAnicomDisorderTime.getText() == null
					|| mInsuranceAnicomDisorderTime.getText().length() > 0)) {
				validateItem(mInsuranceAnicomDisorderTime.getText(),
						"MedicalDetail_AnicomDisoderTime_Max_Length",
						"MedicalDetailReceipt_AnicomDisorderTimeInputOverError");
			}
		}
	}

	/**
	 * 画面のvalidationチェック (IPET保険）
	 * @param checkFlag validationチェック有効可否
	 */
	private void validateIpetInsuranceInfo(boolean checkFlag) {
		//種別（入院日数）の入力値の仕様チェック
		validateKindHospitalizationDaysIpet();

		// 保険適用ありの場合
		if (mInsuranceIpetTreatmentApply.selectedProperty().getValue()) {
			// 種別の選択チェック（1つも選択されていない場合はNGとする）
			if ((mInsuranceKindAmublantIpet.selectedProperty().getValue() == false) &&
					(mInsuranceKindOperationIpet.selectedProperty().getValue() == false) &&
					(mInsuranceKindHospitalizationIpet.selectedProperty().getValue() == false)) {
				// With "apply" selected, at least one of visit, operation and hospitalization must
				// be ticked.
				addErrValidateMsg("MedicalDetailReceipt_HospitalizationNotSelectedError");
			}

			// 種別の選択　(入院と通院を同時に選択したらエラー)
			if ((mInsuranceKindAmublantIpet.selectedProperty().getValue() == true) && (mInsuranceKindHospitalizationIpet.selectedProperty().getValue() == true)) {
				// Visit and hospitalization exclude each other.
				addErrValidateMsg("MedicalDetailReceipt_IpetMultiSelectedError");
			}

			// 種別の選択　（手術のみ選択のケース）
			if ((mInsuranceKindAmublantIpet.selectedProperty().getValue() == false) && (mInsuranceKindHospitalizationIpet.selectedProperty().getValue() == false)
				&& (mInsuranceKindOperationIpet.selectedProperty().getValue() == true)) {
				// Operation on its own is rejected. The accepted combinations are visit,
				// hospitalization, visit with operation, and hospitalization with operation.
				addErrValidateMsg("MedicalDetailReceipt_IpetOnlyOperationSelectedError");
			}

			// 保険の開始日チェック：必須
			if (mInsuranceIpetStartDate.getText().length() <= 0) {
				// The start date is required whenever insurance applies. The end date is required
				// only when hospitalization is ticked.
				addErrValidateMsg("MedicalDetailReceipt_IpetStartDateNotInputError");
			}

			// 保険の終了日チェック：入院は必須
			if (mInsuranceKindHospitalizationIpet.selectedProperty().getValue()
			  && mInsuranceIpetEndDate.getText().length() <= 0) {
				addErrValidateMsg("MedicalDetailReceipt_IpetEndDateNotInputError");
			}

			//承認番号　入力必須
			if (((mInsuranceIpetAuthNumber.getText() == null) || (mInsuranceIpetAuthNumber.getText().length() <= 0)) && checkFlag) {
				// 承認番号入力必須チェック
				addErrValidateMsg("MedicalDetailReceipt_AnicomAuthNumberNotInputError");
			}
		}

		//保険開始（終了）日の　大小チェック
		if ((mInsuranceIpetStartDate.getText() != null && mInsuranceIpetStartDate.getText().length() > 0)
		 && (mInsuranceIpetEndDate.getText() != null 	&& mInsuranceIpetEndDate.getText().length() > 0)) {
			// The order check runs whether or not insurance applies, as long as both dates are
			// given. A start and end on the same day pass, and text that fails to parse reports
			// the same message.
			SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
			Date startDate = null;
			Date endDate = null;

			try {
				startDate = format.parse(mInsuranceIpetStartDate.getText());
				endDate = format.parse(mInsuranceIpetEndDate.getText());
				if (startDate.compareTo(endDate) > 0) {
					// 保険終了日が保険開始日よりも前はNG
					addErrValidateMsg("MedicalDetailReceipt_IpetStartEndDateInputError");
				}
			} catch (ParseException p) {
				addErrValidateMsg("MedicalDetailReceipt_IpetStartEndDateInputError");
			}
		}
	}

	/**
	 * 画面のvalidationチェック (IPET保険：種別（入院日数）の選択・入力チェック)
	 */
	private void validateKindHospitalizationDaysIpet() {
		// 入院の選択がある場合
		if (mInsuranceKindHospitalizationIpet.selectedProperty().getValue() == true) {
			// Once hospitalization is ticked, a days count is required. The text must match
			// Hospitalization_Input_Format before Integer.parseInt sees it, and then lie in 1 to
			// 365 inclusive, so 0 and 366 both fail.
			if (mInsuranceKindHospitalizationDaysIpet.getText().length() > 0) {
				//入院日数のフォーマットチェック
				if ((getValidator().validate(mInsuranceKindHospitalizationDaysIpet.getText(), "Hospitalization_Input_Format")) == true) {
					int iDaysNum = Integer.parseInt(mInsuranceKindHospitalizationDaysIpet.getText());
					//1～365　の範囲外はエラー
					if ((1 > iDaysNum) || (365 < iDaysNum)) {
						addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysRangeError");
					}
				} else {
					addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysFormatError");
				}
			} else {
				addErrValidateMsg("MedicalDetailReceipt_HospitalizationNotInputError");
			}
		}
	}

	/**
	 * 画面のvalidationチェック (保険なし)
	 */
	private void validateNonInsuranceInfo() {
		//種別（入院日数）の入力値の仕様チェック
		if (mInsuranceKindHospitalizationNone.selectedProperty().getValue() == true) {
			// Same days rule as the status 2 tab, applied to the no-insurance fields. This tab has
			// no "apply" choice, so nothing else on it is required.
			if (mInsuranceKindHospitalizationDaysNone.getText().length() > 0) {
				//入院日数のフォーマットチェック
				if ((getValidator().validate(mInsuranceKindHospitalizationDaysNone.getText(), "Hospitalization_Input_Format")) == true) {
					int iDaysNum = Integer.parseInt(mInsuranceKindHospitalizationDaysNone.getText());
					//1～365　の範囲外はエラー
					if ((1 > iDaysNum) || (365 < iDaysNum)) {
						addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysRangeError");
					}
				} else {
					addErrValidateMsg("MedicalDetailReceipt_HospitalizationDaysFormatError");
				}
			} else {
				addErrValidateMsg("MedicalDetailReceipt_HospitalizationNotInputError");
			}
		}

		// 保険開始日・終了日の入力がある場合の日付の大小チェック
		if ((mInsuranceNoneStartDate.getText() != null && mInsuranceNoneStartDate.getText().length() > 0)
		 && (mInsuranceNoneEndDate.getText() != null && mInsuranceNoneEndDate.getText().length() > 0)) {
			// Same order rule as the status 2 tab: both dates given, start not after end. A parse
			// failure reports the same message.
			SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
			Date startDate = null;
			Date endDate = null;

			try {
				startDate = format.parse(mInsuranceNoneStartDate.getText());
				endDate = format.parse(mInsuranceNoneEndDate.getText());
				if (startDate.compareTo(endDate) > 0) {
					// 保険終了日が保険開始日よりも前はNG
					addErrValidateMsg("MedicalDetailReceipt_NonInsuranceStartEndDateInputError");
				}
			} catch (ParseException p) {
				addErrValidateMsg("MedicalDetailReceipt_NonInsuranceStartEndDateInputError");
			}
		}
	}


	/**
	 * 画面のvalidationチェック (診療明細情報)
	 * @param checkFlag validationチェック有効可否
	 * @param preSaveCheckFlag 一時保存時のチェックか否か
	 */
	private void validateMedicalDetailList(boolean checkFlag, boolean preSaveCheckFlag) {
		// Walks the rows currently shown in the table. Each row can add several messages, so ten
		// rows with a bad price add ten copies of the price message.
		ObservableList<MedicalDetailTableViewData> dataList = FXCollections.observableArrayList();
		dataList = mDetailTable.getItems();
		for (int i = 0; i < dataList.size(); i++) {
			validateMedicalDetailItem(dataList.get(i), checkFlag, preSaveCheckFlag);
		}
	}

	/**
	 * 診療明細1行のvalidationチェック（画面入力項目のみ対象)
	 * @param data 診療明細
	 * @param checkFlag validationチェック有効可否
	 * @param preSaveCheckFlag 一時保存時のチェックか否か
	 */
	private void validateMedicalDetailItem(MedicalDetailTableViewData data, boolean checkFlag, boolean preSaveCheckFlag) {
		// checkFlag gates only the item-number and item-name checks. Price, count and per-row
		// discount below are checked in every mode.
		if (checkFlag) {
			// 項目のNoに値がない
			MedicalDetailBean bean = data.medicalDetailListProperty().getValue();
			// A row needs an item number and a medical item id other than "-1"; an empty string
			// and "-1" both count as missing.
			if (CommonUtil.strIsEmpty(bean.getItemNo()) || CommonUtil.strIsEmpty(bean.getMedicalItemId()) || bean.getMedicalItemId().equals(String.valueOf(-1))) {
				addErrValidateMsg("MedicalDetailReceipt_ItemNoNotInputError");
			}
			//項目名最大文字数チェック
			if (data.medicalDetailItemTextProperty().getValue() != null &&
					data.medicalDetailItemTextProperty().getValue().getValue().toString().length() > 0) {
				validateItem(data.medicalDetailItemTextProperty().getValue().getValue().toString(), "Estimate_Treatment_Name_Max_Length", "MedicalDetailReceipt_TreatmentNameInputOverError");
			} else {
				if (!preSaveCheckFlag) {
					// 品名入力必須チェック
					addErrValidateMsg("MedicalDetailReceipt_TreatmentNameNotInputError");
				}
			}
		}

		// 単価
		String strDataPrice = data.priceTextProperty().getValue().getValue().toString();
		// The three cells are read as strings through the row properties. Each checker reports
		// empty or malformed text under its own message.
		checkPrice(strDataPrice);
		//数量
		String strDataCnt = data.countTextProperty().getValue().getValue().toString();
		checkCount(strDataCnt);
		//項目毎の値引き
		String strDiscNum = data.discountTextProperty().getValue().getValue().toString();
		checkDiscount(strDiscNum);
	}

	/**
	 * 適用外の選択チェック
	 */
	private void validateNotCovered() {
		// アニコム保険グループかつ負担割合の「適用」の場合のみチェック対象とする
		if ((mMedicalBean.getInsuranceStatus() != 1
					&& mMedicalBean.getInsuranceStatus() != 3)) {
			// Only statuses 1 and 3 are checked, and only while "apply" is selected.
			return;
		}
		if (mInsuranceAnicomTreatmentApply.selectedProperty().get() != true) {
			return;
		}
		// 保険対象外の明細が存在するか
		boolean isListChecked = true;
		for (int i = 0; i < mDetailTable.getItems().size(); i++) {
			if ((int) mDetailTable.getItems().get(i).insuranceTargetCheckProperty().getValue().getValue() == 0) {
				// One row with insurance-target value 0 is enough to require a not-covered reason.
				isListChecked = false;
				break;
			}
		}
		if (isListChecked != true) {
			// 保険請求のないものが存在する
			int checkedCount = 0;
			if (mMedicalBean.getNotCoveredPrevention() == 1) {
				checkedCount++;
			}
			if (mMedicalBean.getNotCoveredBirthControl() == 1) {
				checkedCount++;
			}
			if (mMedicalBean.getNotCoveredDailyCare() == 1) {
				checkedCount++;
			}
			if (mMedicalBean.getNotCoveredBirth() == 1) {
				checkedCount++;
			}
			if (mMedicalBean.getNotCoveredHernia() == 1) {
				checkedCount++;
			}
			if (mMedicalBean.getNotCoveredBeauty() == 1) {
				checkedCount++;
			}
			if (mMedicalBean.getNotCoveredNonDrag() == 1) {
				checkedCount++;
			}
			if (mMedicalBean.getNotCoveredOther() == 1) {
				checkedCount++;
			}
			// The eight not-covered flags on the medical bean are counted. If rows outside
			// insurance exist and no flag is 1, one error is added. One excluded row with only the
			// beauty flag set gives a count of 1 and passes.
			if (checkedCount == 0) {
				addErrValidateMsg("MedicalDetailReceipt_NotCoverrageNotSelectedError");
				return;
			}

		}
	}

	/**
	 * 画面のvalidationチェック（単価の仕様チェック）
	 * @param data 単価
	 */
	protected void checkPrice(String data) {
		//単価はnullでない
		if (data != null && data.length() > 0 ) {
			//単価の書式に合致している
			if (getValidator().validate(data, "Estimate_Price_Input_Format") == true) {
				// Empty price is a required-field error. Otherwise the text must match its format
				// and parse to -99999999 through 99999999 inclusive, and a format mismatch and an
				// out-of-range value share one message.
				long iPriceNum = CommonUtil.parseAmountLongNumber(data);
				if ((-99999999L > iPriceNum) || (99999999L < iPriceNum)) {
						//単価が　-99999999～99999999の範囲外
						addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
				}
			} else {
				//単価が書式に合致しない
				addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
			}
		} else {
			// 単価入力必須チェック
			addErrValidateMsg("MedicalDetailReceipt_UnitPriceNotInputError");
		}
	}

	/**
	 * 画面のvalidationチェック（数量の仕様チェック）
	 * @param data 数量
	 */
	protected void checkCount(String data) {
		//数量はnullでない
		if (data != null && data.length() > 0 ) {
			//数量の書式に合致している
			if (getValidator().validate(data, "Estimate_Count_Input_Format") == true) {
				// parseCountNumber may return null. That case, a value outside
				// MIN_ESTIMATE_COUNT_NUM to MAX_ESTIMATE_COUNT_NUM, and a format mismatch all add
				// the same range message.
				BigDecimal fCntNum = CommonUtil.parseCountNumber(data);
				if (fCntNum != null) {
					if ((ValidatorDefineConst.MIN_ESTIMATE_COUNT_NUM.compareTo(fCntNum) > 0) || (ValidatorDefineConst.MAX_ESTIMATE_COUNT_NUM.compareTo(fCntNum) < 0)) {
						//数量が範囲外
						addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
					}
				} else {
					//数量が範囲外
					addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
				}
			} else {
				//数量の書式に合致してない
				addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
			}
		} else {
			// 数量入力必須チェック
			addErrValidateMsg("MedicalDetailReceipt_QuantityNotInputError");
		}
	}

	/**
	 * 項目毎の値引きの仕様チェック
	 * @param data 項目毎の値引き
	 */
	protected void checkDiscount(String data) {
		//項目毎の値引き　はnullでない
		if (data != null && data.length() > 0 ) {
			//項目毎の値引きの書式に合致している
			if (getValidator().validate(data, "Estimate_Discoun_Input_Format") == true) {
				// Unlike price and count, an empty per-row discount is accepted and means none.
				// Otherwise it must lie in 0 to 100 inclusive.
				float fCntNum = CommonUtil.parsePercentNumber(data);
				// 値引き率範囲チェック
				if ((0 > fCntNum) || (100 < fCntNum)) {
					//項目毎の値引きが   0～100の範囲外
					addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
				}
			} else {
				//項目毎の値引きの書式に合致しない
				addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
			}
		}
	}

	/**
	 * RV負担制御項目の重複チェック
	 */
	private void validateRvOverlapMedicalDetailList() {
		// 請求書機能の対象かの判定
		if (InvoiceUtil.isInvoiceForMedical(mMedicalBean) == false) {
			// Only medical records covered by the invoice feature are checked.
			return;
		}

		// RV負担制御項目が明細に複数存在する場合は、エラーメッセージを表示する。
		if (mMedicalDetailTableViewData.stream().filter(data -> data.medicalDetailListProperty().getValue().getMedicalItemId().equals(mMedicalBean.getRv1MedicalItemId())).count() > 1) {
			// Counts table rows whose item id equals the bean's RV1 item id. Two such rows give a
			// count of 2 and one error, and a single row is fine. RV2 is checked the same way
			// below.
			addErrValidateMsg("Error_FailRv1MedicalItemOverlapError");
		}
		if (mMedicalDetailTableViewData.stream().filter(data -> data.medicalDetailListProperty().getValue().getMedicalItemId().equals(mMedicalBean.getRv2MedicalItemId())).count() > 1) {
			addErrValidateMsg("Error_FailRv2MedicalItemOverlapError");
		}
	}

	/**
	 * RV負担制御項目の明細合計とRV負担制御項目の負担額の相関チェック
	 * @return エラーメッセージ
	 */
	protected ArrayList<String> checkCorrelationErrorInDetailTotalAndRvPrice() {
		// Returns its own message list and leaves the shared validation list untouched. It reads
		// mMedicalDetailList, which setBeanForInputDataMedicalDetail rebuilds from the table.
		ArrayList<String> errorMessages = new ArrayList<String>();
		// 請求書機能の対象かの判定
		if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
			// RV負担制御項目の明細合計がRV負担額未満の場合は、エラーとする。
			if (mMedicalBean.getRv1Payment() == 1
					&& mMedicalDetailList.stream().anyMatch(bean -> bean.getMedicalItemId().equals(mMedicalBean.getRv1MedicalItemId())
																	&& bean.getTotal().compareTo(mMedicalBean.getRv1Price()) < 0)) {
				// With RV1 payment on and an RV1 price of 3000, a row for that item totalling 2000
				// gives compareTo < 0 and adds this message.
				errorMessages.add(KikiApplication.Message.getMessage("Error_FailRv1PriceCorrelationError"));
			}
			if (mMedicalBean.getRv2Payment() == 1
					&& mMedicalDetailList.stream().anyMatch(bean -> bean.getMedicalItemId().equals(mMedicalBean.getRv2MedicalItemId())
																	&& bean.getTotal().compareTo(mMedicalBean.getRv2Price()) < 0)) {
				errorMessages.add(KikiApplication.Message.getMessage("Error_FailRv2PriceCorrelationError"));
			}
		}
		return errorMessages;
	}

	/**
	 * 過去取込による重複の確認
	 * @param medicalDetailList 過去取込明細リスト
	 * @return エラーメッセージ
	 */
	protected ArrayList<String> checkRvOverlapForPastTaking(ArrayList<MedicalDetailBean> medicalDetailList) {
		// The four import wrappers differ only in the import name, which String.format inserts
		// into the message.
		return checkRvOverlapForTaking(medicalDetailList, KikiApplication.Message.getMessage("MedicalDetailReceipt_TakingNamePast"));
	}

	/**
	 * 見積取込による重複の確認
	 * @param medicalDetailList 見積取込明細リスト
	 * @return エラーメッセージ
	 */
	protected ArrayList<String> checkRvOverlapForEstimateTaking(ArrayList<MedicalDetailBean> medicalDetailList) {
		return checkRvOverlapForTaking(medicalDetailList, KikiApplication.Message.getMessage("MedicalDetailReceipt_TakingNameEstimate"));
	}

	/**
	 * テンプレート取込による重複の確認
	 * @param medicalDetailList テンプレート取込明細リスト
	 * @return エラーメッセージ
	 */
	protected ArrayList<String> checkRvOverlapForTemplateTaking(ArrayList<MedicalDetailBean> medicalDetailList) {
		return checkRvOverlapForTaking(medicalDetailList, KikiApplication.Message.getMessage("MedicalDetailReceipt_TakingNameTemplate"));
	}

	/**
	 * 診療記録取込による重複の確認
	 * @param medicalDetailList 診療記録取込リスト
	 * @return エラーメッセージ
	 */
	protected ArrayList<String> checkRvOverlapForMedicalRecordTaking(ArrayList<MedicalDetailBean> medicalDetailList) {
		return checkRvOverlapForTaking(medicalDetailList, KikiApplication.Message.getMessage("MedicalDetailReceipt_TakingNameMedicalRecord"));
	}

	/**
	 * RV負担制御項目の重複チェック（過去取込、見積取込、テンプレート取込、診療記録取込）
	 * @param medicalDetailList 取込明細リスト
	 * @param takingName 取込名称
	 * @return エラーメッセージ
	 */
	private ArrayList<String> checkRvOverlapForTaking(ArrayList<MedicalDetailBean> medicalDetailList, String takingName) {
		ArrayList<String> errorMessages = new ArrayList<String>();
		// 請求書機能の対象かの判定
		if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
			// 取込によりRV負担制御項目が重複する場合は、エラーメッセージを表示する。
			ArrayList<String> medicalItemIdList = new ArrayList<String>();
			// Only the item ids of the incoming beans are needed for the RV overlap test.
			medicalDetailList.forEach(bean -> {
				medicalItemIdList.add(bean.getMedicalItemId());
			});
			if (isRv1OverlapError(medicalItemIdList)) {
				errorMessages.add(String.format(KikiApplication.Message.getMessage("Error_FailRv1MedicalItemTakingOverlapError"), takingName));
			}
			if (isRv2OverlapError(medicalItemIdList)) {
				errorMessages.add(String.format(KikiApplication.Message.getMessage("Error_FailRv2MedicalItemTakingOverlapError"), takingName));
			}
		}
		return errorMessages;
	}

	/**
	 * RV1重複によるエラー判定
	 * @param medicalItemIdList 重複判定対象
	 * @return RV1重複エラー可否
	 */
	protected boolean isRv1OverlapError(ArrayList<String> medicalItemIdList) {
		// Counts RV1 ids in the incoming list and in the table. An error needs at least one
		// incoming RV1 and a combined count above 1. One incoming and none in the table gives 1
		// and no error; one incoming and one in the table gives 2 and an error. With none
		// incoming, this never reports an error, even if the table already holds two.
		long selectedRv1Count = medicalItemIdList.stream().filter(medicalItemId -> medicalItemId.equals(mMedicalBean.getRv1MedicalItemId())).count();
		long addedRv1Count = mMedicalDetailTableViewData.stream().filter(data -> data.medicalDetailListProperty().getValue().getMedicalItemId().equals(mMedicalBean.getRv1MedicalItemId())).count();
		long totalRv1Count = selectedRv1Count + addedRv1Count;
		if (selectedRv1Count > 0 && totalRv1Count > 1) {
			return true;
		}
		return false;
	}

	/**
	 * RV2重複によるエラー判定
	 * @param medicalItemIdList 重複判定対象
	 * @return RV2重複エラー可否
	 */
	protected boolean isRv2OverlapError(ArrayList<String> medicalItemIdList) {
		// Same rule as isRv1OverlapError, applied to the RV2 item id.
		long selectedRv2Count = medicalItemIdList.stream().filter(medicalItemId -> medicalItemId.equals(mMedicalBean.getRv2MedicalItemId())).count();
		long addedRv2Count = mMedicalDetailTableViewData.stream().filter(data -> data.medicalDetailListProperty().getValue().getMedicalItemId().equals(mMedicalBean.getRv2MedicalItemId())).count();
		long totalRv2Count = selectedRv2Count + addedRv2Count;
		if (selectedRv2Count > 0 && totalRv2Count > 1) {
			return true;
		}
		return false;
	}

	/**
	 * 再計算ボタン色を変える
	 */
	protected void setPayRecalButtonColor() {
		//ボタン色変更用のスタイルクラスを追加
		mPayRecalc.getStyleClass().add("recalc");
	}

	/**
	 * 文字列から日付に変更する。
	 *
	 * @param dateStr 日付（文字列）
	 * @return 日付（Date型）
	 */
	protected Date convertStringToDate(String dateStr) {
		// Parses with the Common_Date_Format message pattern. What unreadable text yields is
		// decided by CommonUtil.ConvertStringToDate.
		return CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), dateStr);
	}

	/**
	 * カレンダーの表示
	 * @param comp　カレンダーコンポーネント
	 * @param dateText　日付
	 */
	protected void showCalendar(PopUpCalendar comp, String dateText) {
		comp.showPopupText(dateText);
	}

	/**
	 * 画面入力された内容を、Entityにセットする。
	 */
	protected void setBeanForInputDataMedical() throws Exception {
		//画面の上の基本情報
			//動物ID
		mMedicalBean.setAnimalId(mAnimalBean.getId());
			//現在の担当医選択
		mMedicalBean.setCurrentDoctorId(mCurrentDoctorBox.getSelectionModel().getSelectedItem().getId());

		//診療情報入力
			//診療日 (空の場合は設定しない)
		if (mTreatmentInfoDay.getText() != null && mTreatmentInfoDay.getText().length() > 0 ) {
			// An empty treatment date leaves the bean's existing date as it was.
			mMedicalBean.setMedicalDate(convertStringToDate(mTreatmentInfoDay.getText()));
		}
			//時間帯
		mMedicalBean.setMedicalTime(mTreatmentTime.getSelectionModel().getSelectedItem().getItemId());
			//診断１部位
		mMedicalBean.setDiagnosisClass1(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getLabel()));
			//診断部位１IDの選択
		if (!CommonUtil.isItemIdNotSelected(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId())) {
			// The part label is copied even when no part is chosen. The id, diagnosis name and
			// tentative flag are taken only for a chosen part; otherwise all of them are reset to
			// 0 or an empty string.
			mMedicalBean.setDiagnosisClassId1(mTreatmentInfoDiagnosisFirst.getSelectionModel().getSelectedItem().getItemId());
			//診断名１の選択
			int selected = mTreatmentInfoDiagnosisFirstDetail.getSelectionModel().getSelectedIndex();
			// A part can be saved without a name. A selected index of -1 stores name id 0 and an
			// empty name.
			if (selected >= 0) {
				mMedicalBean.setDiagnosisNameId1(mTreatmentInfoDiagnosisFirstDetail.getSelectionModel().getSelectedItem().getItemId());
				mMedicalBean.setDiagnosisName1(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisFirstDetail.getSelectionModel().getSelectedItem().getLabel()));
			} else {
				mMedicalBean.setDiagnosisNameId1(0);
				mMedicalBean.setDiagnosisName1("");
			}
			if (mTreatmentInfoTentativeFirst.isSelected() == true) {
				mMedicalBean.setInterim1(1);
			} else {
				mMedicalBean.setInterim1(0);
			}
		} else {
			//診断部位が未選択の場合
			mMedicalBean.setDiagnosisClassId1(0);
			mMedicalBean.setDiagnosisNameId1(0);
			mMedicalBean.setDiagnosisName1("");
			mMedicalBean.setInterim1(0);
		}

			//診断部位２のコンボボックス選択
		mMedicalBean.setDiagnosisClass2(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getLabel()));
		// For the second diagnosis, index 0 of the part combo counts as not chosen, instead of the
		// item-id test used for the first diagnosis.
		if (mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedIndex() != 0) {
			mMedicalBean.setDiagnosisClassId2(mTreatmentInfoDiagnosisSecond.getSelectionModel().getSelectedItem().getItemId());
			//診断名２の選択
			int selected = mTreatmentInfoDiagnosisSecondDetail.getSelectionModel().getSelectedIndex();
			if (selected >= 0) {
				mMedicalBean.setDiagnosisNameId2(mTreatmentInfoDiagnosisSecondDetail.getSelectionModel().getSelectedItem().getItemId());
				mMedicalBean.setDiagnosisName2(CommonUtil.changeDiagnosisLength(mTreatmentInfoDiagnosisSecondDetail.getSelectionModel().getSelectedItem().getLabel()));
			} else {
				mMedicalBean.setDiagnosisNameId2(0);
				mMedicalBean.setDiagnosisName2("");
			}
			if (mTreatmentInfoTentativeSecond.isSelected() == true) {
				mMedicalBean.setInterim2(1);
			} else {
				mMedicalBean.setInterim2(0);
			}
		} else {
			//診断2未選択の場合
			mMedicalBean.setDiagnosisClassId2(0);
			mMedicalBean.setDiagnosisNameId2(0);
			mMedicalBean.setDiagnosisName2("");
			mMedicalBean.setInterim2(0);
		}

		//飼い主値引き率
		BigDecimal keeperDiscount = BigDecimal.valueOf(0);
		// A blank keeper discount becomes 0. Any other text goes straight into new BigDecimal,
		// which throws NumberFormatException for anything other than a plain decimal, so this
		// relies on the discount validation having passed.
		if (!"".equals(mTreatmentInfoKeeperDiscount.getText())) {
			keeperDiscount = new BigDecimal(mTreatmentInfoKeeperDiscount.getText());
		}
		mMedicalBean.setKeeperDiscount(keeperDiscount);

		//その他減額
		BigDecimal reduction = BigDecimal.valueOf(0);
		if (!"".equals(mTreatmentInfoOtherDiscount.getText())) {
			// The reduction goes through parseAmountLongNumber, so only a whole number is stored.
			long iOtherDiscount = CommonUtil.parseAmountLongNumber(mTreatmentInfoOtherDiscount.getText());
			reduction = new BigDecimal(iOtherDiscount);
		}
		mMedicalBean.setReduction(reduction);

		// 割引額（Beanに保管）
		mDisCount = mMedicalBean.getReduction();
		mMedicalBean.setDiscountAmount(mDisCount);

		//アカウント設定情報を取得する
		AccountSettingModel model = new AccountSettingModel(KikiApplication.getAuthInfo());
		AccountSettingBean settingBean = model.getAccountSetting();

		//値引きの端数処理フラグ
		mMedicalBean.setRoundDiscountFlag(settingBean.getDiscount());

		// RV flags are derived from the table rows as they stand now. The insurance-specific
		// setter runs after them, last.
		setRvEnableFlag();

		// 保険毎の設定（アニコム保険グループ）
		if (mMedicalBean.getInsuranceStatus() == 1
		 || mMedicalBean.getInsuranceStatus() == 3) {
			setBeanForInputDataMedicalAnicom();

		// ペット総合
		} else if (mMedicalBean.getInsuranceStatus() == 2) {
			//保険毎の設定（ペット総合保険）
			setBeanForInputDataMedicalIpet();
		} else {
			//保険なし
			setBeanForInputDataMedicalNone();
		}
	}

	/**
	 * RV負担項目有効フラグ及び有効コードを設定する
	 */
	public void setRvEnableFlag() {
		// Both flags are reset to 0 first and set to 1 when any row carries the matching RV item
		// id, so a flag drops back to 0 once its row is removed.
		mMedicalBean.setRv1Enable(0);
		mMedicalBean.setRv2Enable(0);
		for (MedicalDetailTableViewData medicalDetailTableViewData : mMedicalDetailTableViewData) {
			if (medicalDetailTableViewData.medicalDetailListProperty().getValue().getMedicalItemId().equals(mMedicalBean.getRv1MedicalItemId())) {
				mMedicalBean.setRv1Enable(1);
			}
			if (medicalDetailTableViewData.medicalDetailListProperty().getValue().getMedicalItemId().equals(mMedicalBean.getRv2MedicalItemId())) {
				mMedicalBean.setRv2Enable(1);
			}
		}
		// With no matching row, the RV item id, payment flag, text and price are reloaded from
		// mMedicalServiceItemBean1 and mCashPaymentBean1, which must already be set. An RV that
		// matched a row keeps the bean's current values.
		if (mMedicalBean.getRv1Enable() == 0) {
			mMedicalBean.setRv1MedicalItemId(String.valueOf(mMedicalServiceItemBean1.getItemId()));
			mMedicalBean.setRv1Payment(mCashPaymentBean1.getCashPayment());
			mMedicalBean.setRv1(mCashPaymentBean1.getPretext());
			mMedicalBean.setRv1Price(mCashPaymentBean1.getCashPaymentAmount());
		}
		if (mMedicalBean.getRv2Enable() == 0) {
			mMedicalBean.setRv2MedicalItemId(String.valueOf(mMedicalServiceItemBean2.getItemId()));
			mMedicalBean.setRv2Payment(mCashPaymentBean2.getCashPayment());
			mMedicalBean.setRv2(mCashPaymentBean2.getPretext());
			mMedicalBean.setRv2Price(mCashPaymentBean2.getCashPaymentAmount());
		}
	}
	/**
	 * 保険種別登録（アニコム保険グループ）
	 */
	private void setBeanForInputDataMedicalAnicom() {
		//診療情報.適用（保険）
		if (mInsuranceAnicomTreatmentApply.selectedProperty().getValue()) {
			// Coverage is stored as 1 for "apply" and 0 otherwise.
			mMedicalBean.setCoverage(1);
		} else {
			mMedicalBean.setCoverage(0);
		}

		//診療情報.承認番号
		mMedicalBean.setApprovalNumberAnicom(mInsuranceAnicomAuthNumber.getText());
		// 診療情報.発病日時
		Date disorderTime = CommonUtil.convertStringToDateWithinRange(mInsuranceAnicomDisorderTime.getText());
		// An onset the converter accepts is normalised through convertDateToString. Text it
		// rejects is stored as typed, and an empty field stores null.
		if (disorderTime != null) {
			// 日付として解釈できた場合は文字列に変換して保存する
			mMedicalBean.setDiseaseDateAnicom(CommonUtil.convertDateToString(disorderTime));
		} else if (mInsuranceAnicomDisorderTime.getText() != null && mInsuranceAnicomDisorderTime.getText().length() > 0) {
			mMedicalBean.setDiseaseDateAnicom(mInsuranceAnicomDisorderTime.getText());
		} else {
			mMedicalBean.setDiseaseDateAnicom(null);
		}
		// 診療情報.通院
		if (mInsuranceAnicomAmublant.getText() != null && mInsuranceAnicomAmublant.getText().length() > 0) {
			// Each empty date field sets the bean's date to null, so a date the user removed does
			// not survive from an earlier save.
			mMedicalBean.setVisitDateAnicom(convertStringToDate(mInsuranceAnicomAmublant.getText()));
		} else {
			mMedicalBean.setVisitDateAnicom(null);
		}
		// 診療情報.手術
		if (mInsuranceAnicomOperation.getText() != null && mInsuranceAnicomOperation.getText().length() > 0) {
			mMedicalBean.setOperationDateAnicom(convertStringToDate(mInsuranceAnicomOperation.getText()));
		} else {
			mMedicalBean.setOperationDateAnicom(null);
		}
		// 診療情報.入院
		if (mInsuranceAnicomHospitalization.getText() != null && mInsuranceAnicomHospitalization.getText().length() > 0) {
			mMedicalBean.setStayDateAnicom(convertStringToDate(mInsuranceAnicomHospitalization.getText()));
		} else {
			mMedicalBean.setStayDateAnicom(null);
		}
		// 診療情報.退院
		if (mInsuranceAnicomLeavingHospital.getText() != null && mInsuranceAnicomLeavingHospital.getText().length() > 0) {
			mMedicalBean.setDischargeDateAnicom(convertStringToDate(mInsuranceAnicomLeavingHospital.getText()));
		} else {
			mMedicalBean.setDischargeDateAnicom(null);
		}
	}

	/**
	 * 保険種別登録（IPET保険）
	 * @throws ParseException 文字列を数値に変換できない
	 */
	private void setBeanForInputDataMedicalIpet() throws ParseException {
		NumberFormat numfmt = NumberFormat.getNumberInstance();

		//IPET保険の　保険情報 input
		//診療情報.適用(保険)
		if (mInsuranceIpetTreatmentApply.selectedProperty().getValue()) {
			mMedicalBean.setCoverage(1);
		} else {
			mMedicalBean.setCoverage(0);
		}
		//承認番号
		mMedicalBean.setApprovalNumberAnicom(mInsuranceIpetAuthNumber.getText());
		//手術条件：最終手術日
		if (mInsuranceIpetOperation.getText() != null && mInsuranceIpetOperation.getText().length() > 0) {
			mMedicalBean.setOperationDateAnicom(convertStringToDate(mInsuranceIpetOperation.getText()));
		} else {
			mMedicalBean.setOperationDateAnicom(null);
		}

		//保険の開始・終了日
		if (mInsuranceIpetStartDate.getText() != null && mInsuranceIpetStartDate.getText().length() > 0) {
			mMedicalBean.setStartDate(convertStringToDate(mInsuranceIpetStartDate.getText()));
		} else {
			mMedicalBean.setStartDate(null);
		}
		if (mInsuranceIpetEndDate.getText() != null && mInsuranceIpetEndDate.getText().length() > 0) {
			mMedicalBean.setEndDate(convertStringToDate(mInsuranceIpetEndDate.getText()));
		} else {
			mMedicalBean.setEndDate(null);
		}
		//保険種別：通院・手術　（チェックボックス）
		if (mInsuranceKindAmublantIpet.isSelected() == true) {
			//保険種別：通院
			mMedicalBean.setVisit(1);
		} else {
			mMedicalBean.setVisit(0);
		}
		if (mInsuranceKindOperationIpet.isSelected() == true) {
			//保険種別：手術
			mMedicalBean.setOperation(1);
		} else {
			mMedicalBean.setOperation(0);
		}
		//保険種別：入院 + 日数
		if (mInsuranceKindHospitalizationIpet.isSelected() == true) {
			mMedicalBean.setStay(1);
			// The days text is parsed only when hospitalization is ticked. intValue drops any
			// fraction, so "12" gives 12.
			int stayCount = numfmt.parse(mInsuranceKindHospitalizationDaysIpet.getText()).intValue();
			mMedicalBean.setStayCount(stayCount);
		} else {
			//保険種別：入院 + 日数のデフォルト値登録
			mMedicalBean.setStay(0);
			mMedicalBean.setStayCount(0);
		}
	}

	/**
	 * 保険種別登録（保険無し）
	 * @throws ParseException 文字列を数値に変換できない
	 */
	private void setBeanForInputDataMedicalNone() throws ParseException {
		NumberFormat numfmt = NumberFormat.getNumberInstance();

		//保険情報 input
		//診療情報.適用(保険) = 0
		mMedicalBean.setCoverage(0);
		//保険の開始・終了日
		if (mInsuranceNoneStartDate.getText() != null && mInsuranceNoneStartDate.getText().length() > 0) {
			mMedicalBean.setStartDate(convertStringToDate(mInsuranceNoneStartDate.getText()));
		} else {
			mMedicalBean.setStartDate(null);
		}
		if (mInsuranceNoneEndDate.getText() != null && mInsuranceNoneEndDate.getText().length() > 0) {
			mMedicalBean.setEndDate(convertStringToDate(mInsuranceNoneEndDate.getText()));
		} else {
			mMedicalBean.setEndDate(null);
		}
		//手術条件：最終手術日
		if (mInsuranceNoneOperation.getText() != null && mInsuranceNoneOperation.getText().length() > 0) {
			mMedicalBean.setOperationDateAnicom(convertStringToDate(mInsuranceNoneOperation.getText()));
		} else {
			mMedicalBean.setOperationDateAnicom(null);
		}

		//保険種別：通院・手術
		if (mInsuranceKindAmublantNone.isSelected() == true) {
			//保険種別：通院
			mMedicalBean.setVisit(1);
		} else {
			mMedicalBean.setVisit(0);
		}
		if (mInsuranceKindOperationNone.isSelected() == true) {
			//保険種別：手術
			mMedicalBean.setOperation(1);
		} else {
			mMedicalBean.setOperation(0);
		}
		//保険種別：入院 + 日数
		if (mInsuranceKindHospitalizationNone.isSelected() == true) {
			//保険種別：入院の選択がある場合
			mMedicalBean.setStay(1);
			int stayCount = numfmt.parse(mInsuranceKindHospitalizationDaysNone.getText()).intValue();
			mMedicalBean.setStayCount(stayCount);
		} else {
			//保険種別：入院 + 日数のデフォルト値登録
			mMedicalBean.setStay(0);
			mMedicalBean.setStayCount(0);
		}
	}

	/**
	 * 画面入力された内容を、診療情報詳細Beanにセットする。
	 * @throws ParseException 文字列を数値に変換できない
	 */
	protected void setBeanForInputDataMedicalDetail() throws ParseException {
		NumberFormat numfmt = NumberFormat.getNumberInstance();

		// 初期化
		MedicalDetailBean mdb;
		// The list is rebuilt from the table on every call, so it follows the table's order, and
		// rows no longer in the table drop out.
		mMedicalDetailList.clear();

		int orderByIndex = 0;

		//画面のリストに対して処理
		for (MedicalDetailTableViewData data: mMedicalDetailTableViewData) {

			// Each row's existing bean is updated in place, so the table row and the list entry
			// are the same object.
			mdb = data.medicalDetailListProperty().get();
			//画面表示　項目&処置の受け皿
			mdb.setItem((String) data.medicalDetailItemTextProperty().get().getValue());
			//画面表示　保険対象チェック
			mdb.setTarget((Integer) data.insuranceTargetCheckProperty().get().getValue());
			//画面表示　課税チェック
			mdb.setTaxable((Integer) data.taxableCheckProperty().get().getValue());

			//画面表示　単価入力:long型にすることで、,を除いた数値で保存される
			BigDecimal price = new BigDecimal(numfmt.parse((String) data.priceTextProperty().get().getValue()).longValue());
			// Price parses through NumberFormat and longValue. In a locale with comma grouping,
			// "1,200" becomes 1200, and any fraction is dropped.
			mdb.setPrice(price);
			//画面表示　数量
			BigDecimal count = CommonUtil.parseCountNumber((String) data.countTextProperty().get().getValue()).setScale(2, RoundingMode.DOWN);
			// The count is cut to two decimals with RoundingMode.DOWN, which moves toward zero:
			// 1.239 becomes 1.23 and -1.239 becomes -1.23.
			mdb.setCount(count);

			//画面表示　値引率
			String discountStr = (String) data.discountTextProperty().get().getValue();
			BigDecimal discount = BigDecimal.valueOf(0);
			// A blank per-row discount is stored as 0.
			if (!"".equals(discountStr)) {
				discount = new BigDecimal(discountStr);
			}
			mdb.setDiscount(discount);

			//並び順・表示順の登録
			mdb.setDisplayOrder(orderByIndex);

			// 改めて一覧へ保持
			mMedicalDetailList.add(mdb);
			// displayOrder follows the table order, starting at 0.
			orderByIndex++;
		}
	}

	/**
	 * Beanの値を画面の合計欄へ再表示する
	 */
	protected void setTotalCalc() {
		// 計算結果を反映する
		DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
		DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
		// 飼い主値引き率：画面へ反映
		if (mMedicalBean.getKeeperDiscount().compareTo(BigDecimal.valueOf(0)) != 0) {
			// A zero keeper discount leaves the field untouched rather than writing 0 into it.
			mTreatmentInfoKeeperDiscount.setText(formatDiscount.format(mMedicalBean.getKeeperDiscount()));
		}
		//その他減額
		if (mMedicalBean.getReduction().compareTo(BigDecimal.valueOf(0)) != 0) {
			// Any commas the Common_DecimalFormat pattern inserts are removed, so the reduction
			// field holds plain digits.
			mTreatmentInfoOtherDiscount.setText(formatter.format(mMedicalBean.getReduction()).replaceAll(",", ""));
		}
		//負担率
		mInsuranceAnicomCoverageRatio.setText(CommonCalculation.calculationIncludingTaxInsurance(mMedicalBean.getRatio(), new BigDecimal(mTaxBean.getLabel())).setScale(1, RoundingMode.DOWN).toString());
		// 割引額（Beanから表示）
		mDisCount = mMedicalBean.getReduction();
		String disCount = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mDisCount);
		mPayDiscount.setText(disCount);
		CommonUtil.setToolTip(mPayDiscount, disCount);
		// 小計（Beanから表示）
		BigDecimal decimalBuf = mMedicalBean.getSubtotal();
		// With the tax-included flag at 1, tax is added to the shown subtotal and mPayTax is left
		// unchanged. Subtotal 1000 and tax 100 then show 1,100. With the flag at 0, the subtotal
		// excludes tax and mPayTax is filled.
		if (mMedicalBean.getTaxIncluded() == 1) {
			// 税金が内税の場合、小計に税金を加える
			decimalBuf = decimalBuf.add(mMedicalBean.getTax());
		}
		String subTotal = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(decimalBuf);
		mPayTotal.setText(subTotal);
		CommonUtil.setToolTip(mPayTotal, subTotal);

		// 税金（Beanから表示）
		if (mMedicalBean.getTaxIncluded() == 0) {
			// 税金が外税の場合のみ、税金を表示

			String tax = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mMedicalBean.getTax());
			mPayTax.setText(tax);
			CommonUtil.setToolTip(mPayTax, tax);
		}

		// 保険請求額（Beanから表示）
		String insuranceAmount = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mMedicalBean.getInsuranceAmount());
		mPayObligationFees.setText(insuranceAmount);
		CommonUtil.setToolTip(mPayObligationFees, insuranceAmount);

		// 診療費（Beanから表示）
		String medicalAmount = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mMedicalBean.getCharge());
		mPayFees.setText(medicalAmount);
		CommonUtil.setToolTip(mPayFees, medicalAmount);
	}

	/**
	 * 受付カルテ状態を取消状態に戻す。
	 * <br>
	 * カルテを取得し、カルテの状態を現在の状態と前の状態で入れ替える。
	 */
	protected void updateKarteStatusCancel() {
		ReceptInfoModel receptInfoModel = new ReceptInfoModel();

		String karteId = mReceptInfoBean.getId();
		try {
			// In online mode the record is first refreshed from the server into the local DB and
			// its eTag kept. It is then reloaded through the local model, so the swap or API call
			// works on current data.
			String eTagKarte = getReceptInfo(karteId);
			mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);
			if (KikiApplication.isOfflineMode()) {
				// オフライン：ローカルDBにキャンセル情報を反映
				int karteStatus = mReceptInfoBean.getKarteStatus();
				int preKarteStatus = mReceptInfoBean.getPreKarteStatus();
				mReceptInfoBean.setKarteStatus(preKarteStatus);
				mReceptInfoBean.setPreKarteStatus(karteStatus);
				mReceptInfoBean.setKarteStatusDate(CommonUtil.sqlDateConvert(new Date()));
				receptInfoModel.updateReceptInfo(mReceptInfoBean);
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} else {
				try {
					// 指定されたIDのカルテをCANCELステータスに変更
					ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler = new ReceptStatusUpdateApiHandler(karteId, eTagKarte, ReceptStatusUpdateApiAction.CANCEL_ACTION);
					// The eTag from the refresh is sent with the CANCEL request. A 412 reply shows
					// the lock alert through codeCheck and then fetches the record into the local
					// DB again.
					receptStatusUpdateApiHandler.callApiAndSave();
				} catch (ApiException daoEx) {
					// Any other API error is rethrown by codeCheck and reaches the outer catch,
					// which logs it, rolls back and shows an alert.
					codeCheck(daoEx);
					if (daoEx.getCode().equals(String.valueOf(412))) {
						// 412エラーの場合、受付情報を取得し直してDBに反映させる
						getReceptInfo(karteId);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			rollback();
		}

	}

	/**
	 * カルテステータスを更新する（会計済み）（表示）
	 *
	 * @throws Exception 例外
	 */
	protected void updateKarteStatusDisp() throws Exception {
		LogUtil.getInstance().AppLog.exam("カルテステータスを更新する（表示）：開始", "");
		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		String karteId;
		// Screen 123 uses the reception record held by the screen; any other screen uses the
		// reception id stored on the medical record.
		if (mDispId == 123) {
			karteId = mReceptInfoBean.getId();
		} else {
			// それ以外は診療情報に登録された受付情報IDを使う
			karteId = mMedicalBean.getReceptInfoId();
		}

		try {
			LogUtil.getInstance().AppLog.exam("受付情報を取得：呼び出し", "");
			String eTagKarte = getReceptInfo(karteId);
			LogUtil.getInstance().AppLog.exam("受付情報を取得：呼び出し", "");
			mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);
			int preKarteStatus = mReceptInfoBean.getKarteStatus();
			// A record already at status 5 is left as it is and the method returns normally, so a
			// repeated call changes nothing.
			if (preKarteStatus == 5) {
				// 処理対象のカルテがステータス5の場合はステータス更新処理は行わず、正常終了する。
				return;
			} else {
				if (KikiApplication.isOfflineMode()) {
					// Offline, the status becomes 5 and the old status is kept as the previous
					// one.
					mReceptInfoBean.setKarteStatus(5);
					mReceptInfoBean.setPreKarteStatus(preKarteStatus);
					mReceptInfoBean.setKarteStatusDate(CommonUtil.sqlDateConvert(new Date()));
					LogUtil.getInstance().AppLog.exam("受付情報をローカルDBに反映：呼び出し", "");
					receptInfoModel.updateReceptInfo(mReceptInfoBean);
					LogUtil.getInstance().AppLog.exam("受付情報をローカルDBに反映コミット：呼び出し", "");
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				} else {
					LogUtil.getInstance().AppLog.exam("指定されたIDのPCS上の受付情報を更新：呼び出し", "");
					try {
						// 指定されたIDのカルテをACCOUNTINGステータスに変更
						ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler = new ReceptStatusUpdateApiHandler(karteId, eTagKarte, ReceptStatusUpdateApiAction.ACCOUNTING);
						receptStatusUpdateApiHandler.callApiAndSave();
					} catch (ApiException daoEx) {
						// On 412 the record is refreshed into the local DB before the exception is
						// rethrown. Unlike the cancel path, every API error here reaches the
						// caller.
						if (daoEx.getCode().equals(String.valueOf(412))) {
							// 412エラーの場合、受付情報を取得し直してDBに反映させる
							getReceptInfo(karteId);
						}
						throw daoEx;
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged, the local connection is rolled back and the exception is
			// rethrown, so the caller decides how to report it.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			throw e;
		}
		LogUtil.getInstance().AppLog.exam("カルテステータスを更新する（表示）：終了", "");
	}

	/**
	 * 指定されたIDのカルテをPCS上の受付情報より、ローカルDBに更新する。
	 * @param id 受付情報ID
	 * @return eTag
	 * @throws Exception 例外
	 */
	protected static String getReceptInfo(String id) throws Exception {
		LogUtil.getInstance().AppLog.exam("受付情報を取得：開始", "");
		// Offline there is nothing to refresh, and the returned eTag is an empty string.
		if (KikiApplication.isOfflineMode()) {
			return "";
		} else {
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();

			LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/receptInfo）：開始", "");
			JSONObject jsonKarte = receptInfoModel.getPcs(id);
			LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/receptInfo）：終了", "");
			LogUtil.getInstance().AppLog.exam("受付情報の登録／更新：呼び出し", "");
			// The fetched JSON is written to the local reception data and committed before this
			// returns.
			receptInfoModel.update(jsonKarte);
			LogUtil.getInstance().AppLog.exam("受付情報の登録／更新コミット：呼び出し", "");
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			LogUtil.getInstance().AppLog.exam("受付情報を取得：終了", "");

			// Callers pass the value under the "__metadata" key, cast to String, on as the eTag.
			return (String) jsonKarte.get("__metadata");
		}
	}

	/**
	 * ロールバックし、エラーを表示する
	 */
	private void rollback() {
		// A failed rollback is only logged. The error alert is shown either way.
		try {
			CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
		}
		alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetKarteInfo"));
	}

	/**
	 * 412エラーのチェックを行う。
	 * @param daoEx 例外
	 * @throws ApiException 412以外の例外
	 */
	private void codeCheck(ApiException daoEx) throws ApiException {
		// A 412 becomes an alert and a normal return, so the caller carries on; every other code
		// is rethrown.
		if (daoEx.getCode().equals(String.valueOf(412))) {
			// 412エラーの場合、アラートを表示する。
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
		} else {
			throw daoEx;
		}
	}

	/*
	 * ポップアップ画面を閉じる
	 */
	protected void closeSubStage() {
		// Closes the window registered as PopupStage if it exists and is showing; otherwise
		// nothing happens.
		Stage subStage = KikiApplication.getStage("PopupStage");
		if (subStage != null ) {
			if (subStage.isShowing()) {
				subStage.close();
			}
		}
	}

	/**
	 * 画面表示の設定（診療情報テーブルリスト）
	 */
	protected void setMedicalList() {
		//入れ物を初期化
		mDetailTable.getItems().clear();

		// Once setItems below has installed mMedicalDetailTableViewData as the table's list, the
		// clear above empties that same list, so a repeated call rebuilds the rows instead of
		// appending to them.
		for (MedicalDetailBean data : mMedicalDetailList) {
			//表示用データの作成
			MedicalDetailTableViewData rl = new MedicalDetailTableViewData(data);
			//表示用リスト
			mMedicalDetailTableViewData.add(rl);
		}
		//入れ物への内容の反映
		mDetailTable.setItems(mMedicalDetailTableViewData);
		//列の表示を設定し直す
		refreshtMedicalList();

	}

	/**
	 * 画面表示の設定（入院日数）
	 * @param comp TextField
	 */
	protected void setStayCountValueToComponent(TextField comp) {
		// With stay > 0 the days count is shown and the field is editable; otherwise the field is
		// blanked and disabled. Stay 1 with count 5 shows "5".
		String strCnt = mMedicalBean.getStay() > 0 ? String.valueOf(mMedicalBean.getStayCount()) :"";

		if (mMedicalBean.getStay() > 0) {
			comp.setText(strCnt);
			comp.setDisable(false);
		} else {
			comp.setText(strCnt);
			comp.setDisable(true);
		}
	}

	/**
	 * 診断1の必須表示設定を行う。
	 */
	protected void setTreatmentInfoRequired() {
		// The approval-number required markers on both insurer tabs mirror the diagnosis marker,
		// so all three appear and disappear together.
		mTreatmentInfoRequired.setVisible(isDiagnosisFirstRequired());
		mAuthNumberRequired.setVisible(mTreatmentInfoRequired.isVisible());
		mInsuranceIpetAuthNumberRequired.setVisible(mTreatmentInfoRequired.isVisible());
	}

	/**
	 * 診断1が必須かを判定する。
	 * @return true:必須。false:必須でない。
	 */
	private boolean isDiagnosisFirstRequired() {
		// Required only when the active tab is status 1/3 or status 2 and "apply" is selected. The
		// no-insurance tab never requires it.
		boolean isRequired = false;
		switch (mMedicalBean.getInsuranceStatus()) {
		case 1 :
		case 3 :
			// アニコム保険グループ
			if (mInsuranceAnicomTreatmentApply.selectedProperty().getValue()) {
				// 適用選択の場合
				isRequired = true;
			}
			break;
		case 2 :
			// IPET保険
			if (mInsuranceIpetTreatmentApply.selectedProperty().getValue()) {
				// 	保険適用有無が適用選択の場合
				isRequired = true;
			}
			break;
		default :
			// 保険無は必須でない
			break;
		}

		return isRequired;
	}

	/**
	 * 明細一覧の列の表示を設定する
	 */
	protected void refreshtMedicalList() {
		// Every column is hidden and then shown again, so the final state depends only on the
		// current insurance status. The insurance-target column returns only when the status is
		// not 0.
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
		if (mMedicalBean.getInsuranceStatus() != 0) {
			// 保険無以外は保険対象欄を表示
			mDetailTableInsuranceTargetLabel.setVisible(true);
		}
		mDetailTableTaxableLabel.setVisible(true);
		mDetailTablePriceLabel.setVisible(true);
		mDetailTableCountLabel.setVisible(true);
		mDetailTableTotalLabel.setVisible(true);
		mDetailTableDiscountLabel.setVisible(true);
		mDetailTableDiscountTotalLabel.setVisible(true);
	}

	protected void showConfirmDialog() {
		// ダイアログの枠
		// ボタン押した時と、×しか押されなかった時の動作を記述。
		final Stage dialogStage = new Stage();
		// Both the OK action and closing the window through its close box run dialogAction, so
		// every way out of the dialog leads to the next view.
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				//ダイアログクローズと同時に遷移先の画面を表示を行う
				dialogAction(dialogStage);
			}
		};
		EventHandler<WindowEvent> closeaction = new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent e) {
				dialogAction(dialogStage);
			}
		};

		String receiptNo = mMedicalBean.getReceiptNo();
		// The completion text is the MedicalDetailRegist_Complete pattern with the receipt number
		// inserted by String.format.
		confirmDialog("mainStage", dialogStage, String.format(KikiApplication.Message.getMessage("MedicalDetailRegist_Complete"), receiptNo),  action, closeaction, true);

	}

	/**
	 * 完了ダイアログクローズ時の遷移先
	 * @param dialogStage 該当ダイアログのステージ
	 */
	private void dialogAction(Stage dialogStage) {
		// The dialog is closed before the next view is shown. The destination follows mPreDispId:
		// 100 is the reception list, 108 and 135 the animal lookup, 136 and 137 the billing
		// detail, and anything else the main menu.
		dialogStage.close();
		switch (mPreDispId) {
		case 100 :
			// 受付一覧表示
			ReceptListView receptListView = new ReceptListView();
			receptListView.showReceptList(true);
			break;
		case 108 :
			// 動物照会
			AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
			animalInfoReferView.showAnimalInfoRefer(true);
			break;
		// For 135, the current animal id is stored in the shift display bean before the lookup
		// view is shown.
		case 135 :
			//動物照会　選択されている動物のIDを設定
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
			//動物照会
			AnimalInfoReferView animalInfoReferViewMod = new AnimalInfoReferView();
			animalInfoReferViewMod.showAnimalInfoRefer();
			break;
		case 136 :
		case 137 :
			// 請求詳細画面
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(mMedicalBean.getId(), mMedicalBean.getTargetContractNo());
			BillMedicalDetailView billMedicaDetailView = new BillMedicalDetailView();
			billMedicaDetailView.showBillMedicalDetailRefer(true);
			break;
		default :
			//　メインメニューに戻る
			MainMenuView view = new MainMenuView();
			view.showMainMenu();
			break;
		}
	}

	/**
	 * Returns the live reference, so changes a caller makes show up on this screen.
	 */
	public AnimalBean getAnimalBean() {
		return mAnimalBean;
	}

	/**
	 * Returns the live medical bean that the validation, save and total methods all work on.
	 */
	public MedicalBean getMedicalBean() {
		return mMedicalBean;
	}
}
