/*
 * Drives a JavaFX popup that creates, edits or deletes one filaria prevention record (drug, dose,
 * unit, term, last prescription date, next scheduled date, effect) and one filaria inspection
 * record (result, date) for the animal held in the login user's shift display bean. initialize
 * builds the calendars, the unit combo and the drug suggest list. When mDispId is 223 it starts
 * with empty beans; otherwise it pulls the stored records from PCS into the local DB, snapshots
 * them and fills the controls. Save validates the input, copies it into the beans, then either
 * registers everything in one karte save request or sends only the parts that differ from the
 * snapshots. Every step reports failure through the shared mErrorMsg field, which its caller
 * checks after each call.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.SuggestTextField;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.KarteSaveApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.ClosedHospitalUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.karteApi.SaveKarteApiUtil;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * mTitle, validate, alertDialog, confirmDialog, getParentController and the error-message list are
 * not declared here, so they come from KikiBaseController.
 */
public class PreventInfoFilariaController extends KikiBaseController implements Initializable {

	private static final String MEDICATION_HISTORY_DONE = "AnimalInfoRefer_Label_Tab2_MedicationHistoryDone";

	/** 結果グループ */
	@FXML
	private ToggleGroup mResultGroup;
	/**
	 * setValueToComponent and setExaminationBean map each result radio to one RESULT_ code.
	 * mInspectionNoSelect stands for RESULT_NOSELECT and also for any stored code outside the four
	 * known ones.
	 */
	@FXML
	private RadioButton mNegative;
	@FXML
	private RadioButton mSlightlyPositive;
	@FXML
	private RadioButton mStorngPositive;
	@FXML
	private RadioButton mUnknown;
	@FXML
	private RadioButton mInspectionNoSelect;

	/** 実施日 */
	@FXML
	private ImageView mInspectionCalendar;
	/**
	 * Host pane for the PopUpCalendar that setInitCalendar creates. The FXML only supplies the
	 * empty container.
	 */
	@FXML
	private Pane mInspectionCalendarPane;
	/**
	 * The popup's value listener writes the picked date into mInspectionDay. The today button and
	 * setValueToComponent keep this popup and the text field in step.
	 */
	private PopUpCalendar mInspectionCalendarPopup;
	/**
	 * validate only checks this date when a result other than "no select" is chosen. If the result
	 * is "no select" and a date is entered, that combination is rejected.
	 */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoFilaria_Label_InspectionDay")
	private TextField mInspectionDay;
	/**
	 * Cleared by setValueToComponent when no inspection record exists, so
	 * onClickInspectionCalendarButton stops opening the popup for the disabled field.
	 */
	private boolean mInspectionCalendarPopupFlag = true;
	@FXML
	private EnterKeyEnableButton mInspectionTodayButton;

	/** 薬剤名 */
	@FXML
	@Validate(required = true, validator = ControlValidator.NONE, labelKey = "PreventInfoFilaria_Label_DrugName")
	private SuggestTextField mDrugName;

	/** 処方量 */
	@FXML
	@Validate(required = true, validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT_AMOUNT, max = "10", labelKey = "PreventInfoFilaria_Label_PrescriptionAmount")
	private TextField mPrescriptionAmount;

	/** 単位 */
	@FXML
	private ComboBox<String> mUnit;
	/**
	 * Kept parallel to mUnit's items, one {itemId, label} array per row, with the "no select" row
	 * at index 0. setPreventiveBean reads element [0] at the combo's selected index, so both lists
	 * must keep the same order.
	 */
	private ArrayList<String[]> mUnitList = new ArrayList<String[]>();

	/** 処方期間 */
	@FXML
	@Validate(validator = ControlValidator.INTEGER, min = "1", max = "99", labelKey = "PreventInfoFlea_Label_PrescriptionMonth")
	private TextField mPrescriptionTerm;

	/** 最終処方日 */
	@FXML
	private Pane mLastPrescriptionCalendarPane;
	/**
	 * Initial value comes from the parent's treatment day when the parent is
	 * BillMedicalDetailController; otherwise it is today.
	 */
	private PopUpCalendar mLastPrescriptionCalendarPopup;
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoFilaria_Label_LastPrescriptionDay")
	private TextField mLastPrescriptionDay;
	/**
	 * Set to false when there is no prevention record, so the ▼ click no longer opens the
	 * calendar.
	 */
	private boolean mLastPrescriptionCalendarPopupFlag = true;
	@FXML
	private EnterKeyEnableButton mLastPrescriptionTodayButton;

	/** 次回予定日 */
	@FXML
	private Pane mNextScheduledCalendarPane;
	/**
	 * Target of the 1/3/5/6-month and next-May buttons, which set its value together with
	 * mNextScheduledDay.
	 */
	private PopUpCalendar mNextScheduledCalendarPopup;
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "PreventInfoFilaria_Label_NextScheduledDay")
	private TextField mNextScheduledDay;
	/**
	 * Cleared together with the other prescription inputs when no prevention record exists.
	 */
	private boolean mNextScheduledCalendarPopupFlag = true;
	/**
	 * The four month buttons pass their month counts to setNextScheduledDay, which adds them to
	 * the date shown in mNextScheduledDay or, if that does not parse, to today.
	 */
	@FXML
	private EnterKeyEnableButton mOneMonthButton;
	@FXML
	private EnterKeyEnableButton mThreeMonthButton;
	@FXML
	private EnterKeyEnableButton mFiveMonthButton;
	@FXML
	private EnterKeyEnableButton mSixMonthButton;
	/**
	 * Handled by onClickNextMayButton, which ignores the month constants and builds May 1 of the
	 * following year.
	 */
	@FXML
	private EnterKeyEnableButton mNextMayButton;
	/** 効果グループ */
	@FXML
	private ToggleGroup mEffectGroup;
	/**
	 * setPreventiveBean stores EFFECT_EFFECTIVE for this radio, EFFECT_NOEFFECT for mNoEffect, and
	 * an empty string for mEffectNoSelect.
	 */
	@FXML
	private RadioButton mEffective;
	@FXML
	private RadioButton mNoEffect;
	@FXML
	private RadioButton mEffectNoSelect;

	/** キャンセルボタン */
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;
	/** 保存ボタン */
	@FXML
	private EnterKeyEnableButton mSaveButton;
	/** 削除ボタン */
	@FXML
	private EnterKeyEnableButton mDeleteButton;

	/**
	 * Read once in initialize. The value 223 selects the new-entry path in initialize,
	 * setTitleAndButton and onClickSaveButton; any other value takes the edit path.
	 */
	private int mDispId;

	/** 動物ID */
	private String mAnimalId;

	/**
	 * Built from the "Common_Date_Format" message and locale. It both formats dates into the text
	 * fields and parses them back in setPreventiveBean and setExaminationBean, so display and
	 * storage share one pattern.
	 */
	private SimpleDateFormat mDateFormat;

	/** 次回予定日加算用 */
	private static final int ONE_MONTH = 1;
	/**
	 * Passed as the amount with Calendar.MONTH to setNextScheduledDay, and from there to addDate.
	 */
	private static final int THREE_MONTH = 3;
	private static final int FIVE_MONTH = 5;
	private static final int SIX_MONTH = 6;

	/** 薬剤名リスト */
	private ArrayList<MedicalServiceItemBean> mDrugNameList;

	/** 結果 */
	public static final String RESULT_NEGATIVE = "11990001";
	/**
	 * Written to the inspection bean's inspectionResult by setExaminationBean and matched with
	 * equals in setValueToComponent. RESULT_NOSELECT is the default when no result radio is
	 * selected.
	 */
	public static final String RESULT_SLIGHTLYPOSITIVE = "11990002";
	public static final String RESULT_STORNGPOSITIVE = "11990003";
	public static final String RESULT_UNKNOWN = "11990005";
	public static final String RESULT_NOSELECT = "11990004";
	/** 効果影 */
	public static final String EFFECT_EFFECTIVE = "1";
	/**
	 * setValueToComponent tests the stored efficacy with endsWith. "1" shows as effective, "0" as
	 * no effect, and anything else, including "", as no selection.
	 */
	public static final String EFFECT_NOEFFECT = "0";
	private static final String EFFECT_NOSELECT = "";	// 効果影「未選択」

	/** フィラリア 予防モデル */
	private PreventiveModel mPreventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
	/** フィラリア検査 予防モデル */
	private PreventiveModel mExaminationModel = new PreventiveModel(KikiApplication.getAuthInfo());

	/** 病院詳細モデル */
	private HospitalDetailModel mHospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());

	/** カルテ情報 */
	private KarteBean mKarteMedicineBean;
	/** カルテID */
	private String mKarteId;

	/** フィラリアのデータ */
	private PreventiveBean mPreventiveBean;
	/** フィラリアのID */
	private String mPreventInfoFilariaId;

	/** フィラリア検査のデータ */
	private PreventiveBean mFilariaExamBean;
	/** フィラリア検査のID */
	private String mExaminationFilariaId;

	/** エラーメッセージ */
	private String mErrorMsg = "";

	/** フィラリア更新・削除前データ */
	private PreventiveBean mBeforePreventiveBean = new PreventiveBean();

	/** フィラリア検査更新・削除前データ */
	private PreventiveBean mBeforeFilariaExamBean = new PreventiveBean();

	/** フィラリア登録リクエスト用項目一覧 */
	private static final String[] REGIST_PREVENTIVE_FILARIA_REQUEST_ITEMS = new String[] {
			/* 動物 */
			"animalId",
			/* カルテ */
			"karteId",
			/* 処方日 */
			"prescriptionDate",
			/* 行動種別 */
			"actionType",
			/* 項目1 */
			"index1",
			/* 項目1表示ラベル１ */
			"indexCustomerLabel1",
			/* 項目1電子カルテ用ラベル１ */
			"indexKarteLabel1",
			/* 次回予定日 */
			"nextDate",
			/* 項目値1 */
			"volume1",
			/* 項目値1単位 */
			"volumeDenomination1",
			/* 処方期間 */
			"prescriptionVolume1",
			/* 効果影 */
			"efficacy1",
			/* 項目1の単価 */
			"price1",
			/* 項目1の数量 */
			"num1",
			/* 作成日時 */
			"createdAt",
			/* 更新日時 */
			"updatedAt" };

	/** フィラリア検査登録リクエスト用項目一覧 */
	private static final String[] REGIST_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS = new String[] {
			/* 動物 */
			"animalId",
			/* カルテ */
			"karteId",
			/* 行動種別 */
			"actionType",
			/* 検査結果 */
			"inspectionResult",
			/* 検査日 */
			"examinationDate",
			/* 作成日時 */
			"createdAt",
			/* 更新日時 */
			"updatedAt" };

	/**
	 * フィラリア更新リクエスト用項目一覧
	 * フィラリア検査の項目なし
	 */
	private static final String[] UPDATE_PREVENTIVE_FILARIA_REQUEST_ITEMS = new String[] {
			/* 動物 */
			"animalId",
			/* カルテ */
			"karteId",
			/* 処方日 */
			"prescriptionDate",
			/* 行動種別 */
			"actionType",
			/* 項目1 */
			"index1",
			/* 項目1表示ラベル１ */
			"indexCustomerLabel1",
			/* 項目1電子カルテ用ラベル１ */
			"indexKarteLabel1",
			/* 次回予定日 */
			"nextDate",
			/* 項目値1 */
			"volume1",
			/* 項目値1単位 */
			"volumeDenomination1",
			/* 処方期間 */
			"prescriptionVolume1",
			/* 効果影 */
			"efficacy1",
			/* 項目1の単価 */
			"price1",
			/* 項目1の数量 */
			"num1" };

	/**
	 * フィラリア更新リクエスト用項目一覧
	 * フィラリア検査の項目あり
	 */
	private static final String[] UPDATE_PREVENTIVE_FILARIA_INCLUDING_EXAM_REQUEST_ITEMS = new String[] {
			/* 動物 */
			"animalId",
			/* カルテ */
			"karteId",
			/* 処方日 */
			"prescriptionDate",
			/* 行動種別 */
			"actionType",
			/* 項目1 */
			"index1",
			/* 項目1表示ラベル１ */
			"indexCustomerLabel1",
			/* 項目1電子カルテ用ラベル１ */
			"indexKarteLabel1",
			/* 次回予定日 */
			"nextDate",
			/* 項目値1 */
			"volume1",
			/* 項目値1単位 */
			"volumeDenomination1",
			/* 処方期間 */
			"prescriptionVolume1",
			/* 効果影 */
			"efficacy1",
			/* 項目1の単価 */
			"price1",
			/* 項目1の数量 */
			"num1",
			/* 検査結果 */
			"inspectionResult",
			/* 検査日 */
			"examinationDate" };

	/** フィラリア検査更新リクエスト用項目一覧 */
	private static final String[] UPDATE_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS = new String[] {
			/* 動物 */
			"animalId",
			/* カルテ */
			"karteId",
			/* 行動種別 */
			"actionType",
			/* 検査結果 */
			"inspectionResult",
			/* 検査日 */
			"examinationDate" };
	/** フィラリア削除リクエスト用項目一覧 */
	private static final String[] DELETE_PREVENTIVE_FILARIA_REQUEST_ITEMS = new String[] {
			/* カルテ */
			"karteId", };

	/** フィラリア検査削除リクエスト用項目一覧 */
	private static final String[] DELETE_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS = new String[] {
			/* カルテ */
			"karteId", };

	/**
	 * コントローラーの初期化
	 */
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// Every initialization step sits inside this try. Any exception is logged and becomes the
		// Error_FailDispScreen dialog, whose OK button closes the popup.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(url, resourceBundle);

			// Must be built before setInitCalendar and setValueToComponent, because both format
			// dates with it.
			mDateFormat = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_Format"),
					KikiApplication.Message.getLocale());

			// Display id and animal id are read before setTitleAndButton, which branches on
			// mDispId. The animal id is later written into every saved bean.
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId();

			mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();

			setTitleAndButton();

			// Calendars and the drug list must exist before setValueToComponent. That method calls
			// setValue on the popups and walks mDrugNameList, which setSuggestField loads.
			setInitCalendar();

			// 薬コンボボックス初期化
			setInitMedicineComboBox();

			// suggestテキスト
			setSuggestField();

			// 新規登録の場合
			if (mDispId == 223) {
				// New entry: both beans exist from the start, so no input is disabled.
				// setPreventiveBean, setExaminationBean and regist then fill them. regist sends
				// each one only if its drug or date was given.
				mKarteMedicineBean = new KarteBean();
				mPreventiveBean = new PreventiveBean();
				mFilariaExamBean = new PreventiveBean();

				// Only pre-fills the drug name text when the popup was opened from the bill
				// medical detail screen.
				setDrugNameFromMedicalDetail();
			} else {
				/* PCSデータ更新 */
				updatePCStoDB();

				// The edit path found neither record after the PCS refresh. It shows an error
				// whose OK closes the popup, and returns before any snapshot or control is filled.
				// The finally block still logs the end.
				if (mPreventiveBean == null && mFilariaExamBean == null) {
					// runLater defers the dialog until initialization has returned and the popup
					// stage is up.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							showErrorDialog("Error_FailGetPreventiveDeleted");
						}
					});
					return;
				}

				/* 更新前データを保持 */
				if (mPreventiveBean != null) {
					// The JSON round trip fills the separate snapshot bean from the loaded record.
					// isModifyOfPreventive and setPriceAndNum later compare the edited bean
					// against this untouched state.
					JSONObject preventiveJson = mPreventiveBean.toJSON();
					mBeforePreventiveBean.setFromJSON(preventiveJson);
				}
				// If both ids were equal, mFilariaExamBean is the same object as mPreventiveBean.
				// This still produces a second, independent snapshot for the inspection
				// comparison.
				if (mFilariaExamBean != null) {
					JSONObject filariaExamJson = mFilariaExamBean.toJSON();
					mBeforeFilariaExamBean.setFromJSON(filariaExamJson);
				}

				// Fills and disables controls according to which of the two beans is present.
				setValueToComponent();
			}

			// TAB移動時のフォーカス無
			mUnit.setFocusTraversable(false);

			// ウィンドウを閉じる時の処理
			KikiApplication.getStage(getStageName()).setOnCloseRequest(event -> {
				// The window's × closes without the discard confirmation that the cancel button
				// asks for.
				onClickCloseWindowButton();
			});

		} catch (Exception e) {
			// Both the message and the throwable are logged before the deferred error dialog is
			// queued.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailDispScreen");
				}
			});
			return;
		} finally {
			// Runs on normal completion and on both early returns, so start and end log lines
			// always pair up.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 検査と予防のそれぞれの情報が存在するかで、
	 * 画面の表示内容と入力可否を切り替える。
	 *
	 * @throws Exception
	 */
	private void setValueToComponent() throws Exception {
		// 結果
		if (mFilariaExamBean != null) {
			// Each known result code selects its radio. A code matching none of the four selects
			// the "no select" radio.
			if (mFilariaExamBean.getInspectionResult().equals(RESULT_NEGATIVE)) {
				mNegative.selectedProperty().setValue(true);
			} else if (mFilariaExamBean.getInspectionResult().equals(RESULT_SLIGHTLYPOSITIVE)) {
				mSlightlyPositive.selectedProperty().setValue(true);
			} else if (mFilariaExamBean.getInspectionResult().equals(RESULT_STORNGPOSITIVE)) {
				mStorngPositive.selectedProperty().setValue(true);
			} else if (mFilariaExamBean.getInspectionResult().equals(RESULT_UNKNOWN)) {
				mUnknown.selectedProperty().setValue(true);
			} else {
				mInspectionNoSelect.selectedProperty().setValue(true);
			}
			// 実施日
			if (mFilariaExamBean.getExaminationDate() != null) {
				// The text field and the popup are both set. The popup's listener then writes the
				// same formatted text again, so the two stay consistent.
				mInspectionDay.setText(mDateFormat.format(mFilariaExamBean.getExaminationDate()));
				mInspectionCalendarPopup.setValue(mFilariaExamBean.getExaminationDate());
			}
		} else {
			// No inspection record: every inspection input and the today button are disabled, and
			// the popup flag is cleared. Only the prescription part stays editable.
			mNegative.disableProperty().set(true);
			mSlightlyPositive.disableProperty().set(true);
			mStorngPositive.disableProperty().set(true);
			mUnknown.disableProperty().set(true);
			mInspectionNoSelect.disableProperty().set(true);
			mInspectionDay.disableProperty().set(true);
			mInspectionCalendarPopupFlag = false;
			mInspectionTodayButton.disableProperty().set(true);
		}
		if (mPreventiveBean != null) {
			// index1 is the drug's item id. It is matched together with the customer label against
			// the suggest list below.
			int index1 = mPreventiveBean.getIndex1Integer();
			String indexCustomerLabel1 = mPreventiveBean.getIndexCustomerLabel1();
			String indexKarteLabel1 = mPreventiveBean.getIndexKarteLabel1();
			// A stored record without a customer label gets its labels from the label history for
			// the medicalServiceItem item and contract. The labels are also written into the
			// snapshot, so isModifyOfPreventive does not count the filled-in labels as a user
			// change.
			if (CommonUtil.strIsEmpty(indexCustomerLabel1)) {
				MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
				MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId("medicalServiceItem",
						index1, mPreventiveBean.getTargetContractNo());
				indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
				indexKarteLabel1 = masterLabelHistoryBean.getLabelElectronicMedicalRecords();
				mBeforePreventiveBean.setIndexCustomerLabel1(indexCustomerLabel1);
				mBeforePreventiveBean.setIndexKarteLabel1(indexKarteLabel1);
			}
			// Looks for a suggest entry with the same item id and the same customer label. If none
			// exists, a synthetic entry is appended to both mDrugNameList and the suggest field,
			// so the stored drug can still be shown and re-selected.
			if (!CommonUtil.strIsEmpty(indexCustomerLabel1)) {
				MedicalServiceItemBean targetBean = null;
				for (MedicalServiceItemBean bean : mDrugNameList) {
					if (bean.getItemId() == index1 && bean.getLabelCustomerDisplay().equals(indexCustomerLabel1)) {
						targetBean = bean;
						break;
					}
				}
				if (targetBean == null) {
					targetBean = new MedicalServiceItemBean();
					targetBean.setItemId(index1);
					targetBean.setLabelCustomerDisplay(indexCustomerLabel1);
					targetBean.setLabelElectronicMedicalRecords(indexKarteLabel1);
					mDrugNameList.add(targetBean);
					mDrugName.addData(new ComboBoxBean(
							targetBean.getItemId(), targetBean.getLabelCustomerDisplay(), targetBean.getLabelElectronicMedicalRecords()));
				}
				// The text shown is the matched or synthetic entry's customer label, so it equals
				// indexCustomerLabel1.
				mDrugName.setText(targetBean.getLabelCustomerDisplay());
			}
			// 処方量
			mPrescriptionAmount.setText(mPreventiveBean.getVolume1());
			// 単位コンボ
			mUnit.getSelectionModel().select(CommonUtil.getIndexMasterList(mUnitList, mPreventiveBean.getVolumeDenomination1()));
			// 処方期間
			mPrescriptionTerm.setText(mPreventiveBean.getPrescriptionVolume1());

			// Dates are copied only when present. An absent prescription date leaves whatever
			// setInitCalendar put there, such as the parent's treatment day.
			if (mPreventiveBean.getPrescriptionDate() != null) {
				// 最終処方日
				mLastPrescriptionDay.setText(mDateFormat.format(mPreventiveBean.getPrescriptionDate()));
				mLastPrescriptionCalendarPopup.setValue(mPreventiveBean.getPrescriptionDate());
			}

			if (mPreventiveBean.getNextDate() != null) {
				// 次回予定日
				mNextScheduledDay.setText(mDateFormat.format(mPreventiveBean.getNextDate()));
				mNextScheduledCalendarPopup.setValue(mPreventiveBean.getNextDate());
			}

			// 効果影
			if (mPreventiveBean.getEfficacy1().endsWith(EFFECT_EFFECTIVE)) {
				mEffective.selectedProperty().setValue(true);
			} else if (mPreventiveBean.getEfficacy1().endsWith(EFFECT_NOEFFECT)) {
				mNoEffect.selectedProperty().setValue(true);
			} else {
				mEffectNoSelect.selectedProperty().setValue(true);
			}

		} else {
			// 予防情報が存在しない場合、以下の項目とボタンは入力不可。
			// 薬剤名
			// 薬用量
			// 薬用量単位
			// 処方期間
			// 最終処方日
			// 次回予定日
			// 効果影
			mDrugName.disableProperty().set(true);
			// No prevention record: every prescription input, both prescription calendars and all
			// quick date buttons are disabled, leaving only the inspection part editable.
			mPrescriptionAmount.disableProperty().set(true);
			mUnit.disableProperty().set(true);
			mPrescriptionTerm.disableProperty().set(true);
			mLastPrescriptionDay.disableProperty().set(true);
			mLastPrescriptionCalendarPopupFlag = false;
			mLastPrescriptionTodayButton.disableProperty().set(true);
			mNextScheduledDay.disableProperty().set(true);
			mNextScheduledCalendarPopupFlag = false;
			mOneMonthButton.disableProperty().set(true);
			mThreeMonthButton.disableProperty().set(true);
			mFiveMonthButton.disableProperty().set(true);
			mSixMonthButton.disableProperty().set(true);
			mNextMayButton.disableProperty().set(true);
			mEffective.disableProperty().set(true);
			mNoEffect.disableProperty().set(true);
			mEffectNoSelect.disableProperty().set(true);
		}
	}

	/**
	 * タイトル、ボタンの内容設定
	 */
	private void setTitleAndButton() {
		// New entry hides delete, since nothing is stored yet. Edit mode keeps delete and swaps
		// the title to the modify message.
		if (mDispId == 223) {
			// 新規の場合
			// 削除ボタン非表示
			mDeleteButton.setVisible(false);
		} else {
			// 修正の場合
			mTitle.setText(KikiApplication.Message.getMessage("PreventInfoFilaria_Title_Modify"));
		}
	}

	/**
	 * カレンダー初期設定
	 *
	 * @throws Exception
	 */
	private void setInitCalendar() throws Exception {
		//  実施日
		mInspectionCalendarPopup = new PopUpCalendar();
		// The popup starts at today while mInspectionDay stays empty until the user picks a date
		// or presses today.
		mInspectionCalendarPopup.setValue(new Date());
		// Changes made while the popup is processing text from showPopupText are skipped. Only a
		// pick in the calendar, or a setValue call, rewrites the text field. A null value clears
		// it.
		ChangeListener<Object> inspectionListener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				if (mInspectionCalendarPopup.isProcessingShowPopupText()) {
					return;
				}
				// カレンダーから更新された場合のみ処理される
				Date value = mInspectionCalendarPopup.getValue();
				if (value != null) {
					mInspectionDay.setText(mDateFormat.format(value));
				} else {
					mInspectionDay.setText("");
				}
			}
		};
		// The listener is attached after the initial setValue above, so that default does not fill
		// the text field.
		mInspectionCalendarPopup.valueProperty().addListener(inspectionListener);
		// The popup becomes visible inside the FXML pane supplied for it.
		mInspectionCalendarPane.getChildren().addAll(mInspectionCalendarPopup);

		// 最終処方日
		mLastPrescriptionCalendarPopup = new PopUpCalendar();
		// 診療明細から開いた場合、取得した初期値をセット
		if (getParentController() instanceof BillMedicalDetailController) {
			// Opened from the bill medical detail screen: the last prescription date is pre-filled
			// in both text and popup from the parent's treatment day. If that day is null, neither
			// is set.
			Date treatmentInfoDay = ((BillMedicalDetailController) getParentController()).getTreatmentInfoDay();
			if (treatmentInfoDay != null) {
				mLastPrescriptionDay.setText(mDateFormat.format(treatmentInfoDay));
				mLastPrescriptionCalendarPopup.setValue(treatmentInfoDay);
			}
		} else {
			// In every other case only the popup gets today; the text field stays empty.
			mLastPrescriptionCalendarPopup.setValue(new Date());
		}
		// Same listener rule as the inspection popup, applied to the last prescription field.
		ChangeListener<Object> lastPrescriptionListener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				if (mLastPrescriptionCalendarPopup.isProcessingShowPopupText()) {
					return;
				}
				// カレンダーから更新された場合のみ処理される
				Date value = mLastPrescriptionCalendarPopup.getValue();
				if (value != null) {
					mLastPrescriptionDay.setText(mDateFormat.format(value));
				} else {
					mLastPrescriptionDay.setText("");
				}
			}
		};
		// Attached after the initial value is set, so pre-filling does not run through the
		// listener.
		mLastPrescriptionCalendarPopup.valueProperty().addListener(lastPrescriptionListener);
		mLastPrescriptionCalendarPane.getChildren().addAll(mLastPrescriptionCalendarPopup);

		// 次回予定日
		mNextScheduledCalendarPopup = new PopUpCalendar();
		// The popup starts at today while mNextScheduledDay stays empty. The month buttons then
		// count from today, because empty text does not parse.
		mNextScheduledCalendarPopup.setValue(new Date());
		ChangeListener<Object> nextScheduledListener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				if (mNextScheduledCalendarPopup.isProcessingShowPopupText()) {
					return;
				}
				// カレンダーから更新された場合のみ処理される
				Date value = mNextScheduledCalendarPopup.getValue();
				if (value != null) {
					mNextScheduledDay.setText(mDateFormat.format(value));
				} else {
					mNextScheduledDay.setText("");
				}
			}
		};
		// Same listener rule: picks in the calendar write the formatted date or clear the field.
		mNextScheduledCalendarPopup.valueProperty().addListener(nextScheduledListener);
		mNextScheduledCalendarPane.getChildren().addAll(mNextScheduledCalendarPopup);
	}

	/**
	 * 「薬用量単位」初期化
	 *
	 * @throws Exception
	 */
	private void setInitMedicineComboBox() throws Exception {
		/* 項目種別マスターから単位(項目種別：medicineUnit)を取得 */
		ArrayList<MasterItemBean> arrList = new ArrayList<MasterItemBean>();
		// Loads the medicineUnit item list from the master. The loop copies it into the parallel
		// list and the combo.
		arrList = MasterModel.getItemList("medicineUnit");
		/* 単位 */
		mUnit.getItems().clear();
		// Fills mUnitList and the combo at the same indexes. Example: items A(id 5) and B(id 7)
		// give [{5,A},{7,B}] and [A,B].
		for (int i = 0; i < arrList.size(); i++) {
			MasterItemBean bean = arrList.get(i);
			mUnitList.add(i, new String[] { Integer.toString(bean.getItemId()), bean.getLabel() });
			mUnit.getItems().add(i, mUnitList.get(i)[1]);
		}
		// Inserting at index 0 in both lists shifts every master row down by one. Continuing the
		// example, index 2 now selects B, and setPreventiveBean stores "7". The "no select" row
		// stores "0".
		mUnitList.add(0, new String[] { "0", KikiApplication.Message.getMessage("Common_NoSelect"), "" });
		mUnit.getItems().add(0,mUnitList.get(0)[1]);

		// Defaults to the "no select" row. setValueToComponent later re-selects using
		// CommonUtil.getIndexMasterList.
		mUnit.getSelectionModel().select(0);
	}

	/**
	 * 薬剤名入力サジェスト設定
	 * @throws Exception
	 */
	private void setSuggestField() throws Exception {
		//薬剤名リスト取得
		mDrugNameList = MedicalServiceItemModel.getItemList(12990003);

		// An empty drug list is treated as a load failure. The KikiException reaches initialize's
		// catch and shows the screen-display error.
		if (mDrugNameList.size() > 0) {
			// 薬剤名データ追加
			for (MedicalServiceItemBean bean : mDrugNameList) {
				// Each suggest entry carries the item id, the customer label and the karte label.
				// setPreventiveBean reads them back through getItemId, getLabel and
				// getInnerLabel1.
				ComboBoxBean comboBean = new ComboBoxBean(bean.getItemId(),
						bean.getLabelCustomerDisplay(), bean.getLabelElectronicMedicalRecords());
				mDrugName.addData(comboBean);
			}
		} else {
			// Thrown before any data is added, so the suggest field stays empty.
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetDispItem"));
		}
	}

	/**
	 * 診療明細から開いた場合、薬剤名の初期値を取得し、入力する
	 */
	private void setDrugNameFromMedicalDetail() {
		// Only the name text is set here. Whether a master entry counts as selected depends on the
		// suggest field, and validateDrugName checks that on save.
		if (getParentController() instanceof BillMedicalDetailController) {
			mDrugName.setText(((BillMedicalDetailController) getParentController()).getFilariaName());
		}
	}

	/**
	 * 実施日カレンダー(▼)押下時処理.<br/>
	 * (入力欄の内容をカレンダーポップアップに転送)
	 *
	 * @param event マウスイベント
	 */
	public void onClickInspectionCalendarButton(MouseEvent event) {
		// The popup opens with the typed text only while the field is editable. The flag is false
		// when setValueToComponent disabled the inspection part.
		if (mInspectionCalendarPopupFlag) {
			mInspectionCalendarPopup.showPopupText(mInspectionDay.getText());
		}
	}

	/**
	 * 「実施日 今日」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickInspectionTodayButton(ActionEvent event) {
		// Audit start and end lines bracket the button action under the window title.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mInspectionTodayButton));

		// Sets both text and popup, so a later ▼ click opens on today.
		mInspectionDay.setText(mDateFormat.format(new Date()));
		mInspectionCalendarPopup.setValue(new Date());

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mInspectionTodayButton));
	}

	/**
	 * 最終処方日カレンダー(▼)押下時処理.<br/>
	 * (入力欄の内容をカレンダーポップアップに転送)
	 *
	 * @param event マウスイベント
	 */
	public void onClickLastPrescriptionCalendarButton(MouseEvent event) {
		// Skipped when the prescription part is disabled for lack of a prevention record.
		if (mLastPrescriptionCalendarPopupFlag) {
			mLastPrescriptionCalendarPopup.showPopupText(mLastPrescriptionDay.getText());
		}
	}

	/**
	 * 「最終処方日 今日」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickLastPrescriptionTodayButton(ActionEvent event) {
		// Same pattern as the inspection today button, applied to the last prescription date.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLastPrescriptionTodayButton));

		mLastPrescriptionDay.setText(mDateFormat.format(new Date()));
		mLastPrescriptionCalendarPopup.setValue(new Date());

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLastPrescriptionTodayButton));
	}

	/**
	 * 次回予定日カレンダー(▼)押下時処理.<br/>
	 * (入力欄の内容をカレンダーポップアップに転送)
	 *
	 * @param event マウスイベント
	 */
	public void onClickNextScheduledCalendarButton(MouseEvent event) {
		// Skipped when there is no prevention record to edit.
		if (mNextScheduledCalendarPopupFlag) {
			mNextScheduledCalendarPopup.showPopupText(mNextScheduledDay.getText());
		}
	}

	/**
	 * 「１ヶ月」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickOneMonthButton(ActionEvent event) {
		// Any exception from setNextScheduledDay, including a failed hospital detail lookup, is
		// logged and shown as the hospital-info error. The finally block still writes the audit
		// end line after the early return.
		try {
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOneMonthButton));

			// One month is added to the current next scheduled date, or to today when the field
			// does not parse.
			setNextScheduledDay(Calendar.MONTH, ONE_MONTH);

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
			return;
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOneMonthButton));
		}
	}

	/**
	 * 「３ヶ月」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickThreeMonthButton(ActionEvent event) {
		// Same handling as the one-month button, with three months.
		try {
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mThreeMonthButton));

			setNextScheduledDay(Calendar.MONTH, THREE_MONTH);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
			return;
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mThreeMonthButton));
		}
	}

	/**
	 * 「５ヶ月」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickFiveMonthButton(ActionEvent event) {
		// Same handling as the one-month button, with five months.
		try {
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mFiveMonthButton));

			setNextScheduledDay(Calendar.MONTH, FIVE_MONTH);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
			return;
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mFiveMonthButton));
		}
	}

	/**
	 * 「６ヶ月」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickSixMonthButton(ActionEvent event) {
		// Same handling as the one-month button, with six months.
		try {
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSixMonthButton));

			setNextScheduledDay(Calendar.MONTH, SIX_MONTH);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
			return;
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSixMonthButton));
		}
	}

	/**
	 * 「翌年5月」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickNextMayButton(ActionEvent event) {
		// Builds May 1 of the year after the base date, then moves it to a treatment day. The base
		// is the parsed next scheduled text, or today if it does not parse. Any date in year Y
		// gives May 1 of Y+1 before that adjustment.
		try {
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextMayButton));

			String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");
			Date inputDate = CommonUtil.ConvertStringToDate(dateFormat, mNextScheduledDay.getText());
			if (inputDate == null) {
				inputDate = new Date();
			}
			// Non-lenient, but day 1 of May always exists, so the three set calls cannot produce
			// an invalid date.
			Calendar cal = Calendar.getInstance();
			cal.setLenient(false);
			cal.setTime(inputDate);
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
			cal.set(Calendar.MONTH, Calendar.MAY);
			cal.set(Calendar.DAY_OF_MONTH, 1);

			// masterKind stays an empty string when no hospital detail is returned. It is then
			// passed to the closed-day adjustment as is.
			HospitalDetailBean hospitalDetailBean = mHospitalDetailModel
					.getHospitalDetail(3);
			String masterKind = new String();
			if (hospitalDetailBean != null) {
				masterKind = hospitalDetailBean.getKindValue();
			}
			Date nextDate = cal.getTime();
			// The closed-hospital rule may move the candidate date to a later treatment day.
			nextDate = ClosedHospitalUtil.nextMedicalTreatmentDay(masterKind, nextDate);

			// Text and popup both get the adjusted date.
			mNextScheduledDay.setText(mDateFormat.format(nextDate));
			mNextScheduledCalendarPopup.setValue(nextDate);

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					showErrorDialog("Error_FailGetHospitalInfo");
				}
			});
			return;
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextMayButton));
		}
	}

	/**
	 * 「削除」ボタン押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickDeleteButton(ActionEvent event) {
		// Deletion runs only from the confirmation's yes handler. This method itself just opens
		// the dialog.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));

		// The same stage is handed to confirmDialog and closed by the handler once delete
		// finishes.
		final Stage dialogStage = new Stage();
		// [はい]を選択時
		EventHandler<ActionEvent> action = confirmEvent -> {
			// 削除処理
			mErrorMsg = "";

			// delete reports failure only through mErrorMsg, which was cleared just before the
			// call.
			delete();

			// ダイアログ閉じる
			dialogStage.close();

			// ▼エラーがあればエラー出力
			if (!mErrorMsg.isEmpty()) {
				// On failure the popup stays open with the message, and the error is cleared for
				// the next attempt. On success the popup closes and the opening screen, prevention
				// tab or filaria history, is refreshed.
				alertDialog("PopupStage", CommonUtil.implode("", mErrorMsg));
				mErrorMsg = "";
				return;
			}

			// 表示情報初期化、画面クローズ
			KikiBaseController.closeDisplay("PopupStage");

			// 親画面更新
			if (getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
				// 予防タブ表示更新
				((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoFilariaInfo();
			} else if (getParentController() instanceof PreventFilariaHistoryController) {
				// フィラリア履歴画面の履歴更新
				((PreventFilariaHistoryController) getParentController()).updateFilariaHistoryList();
			}
		};
		// 削除確認ダイアログ表示
		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("PreventInfoRabiesRegist_Confirm_Delete"), action);

		// Written right after confirmDialog returns, independent of the user's answer.
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
	}

	/**
	 * 「キャンセル」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickCancelButton(ActionEvent event) {
		// Cancel asks whether to discard the input. Only yes closes the popup, and the bill detail
		// screen is refreshed when it opened this popup.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// Closed by the yes handler before the popup itself is closed.
		final Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ダイアログ閉じる
				dialogStage.close();

				// 表示情報初期化、画面クローズ
				KikiBaseController.closeDisplay("PopupStage");

				// 診療明細画面の場合更新
				controlDispBillMedicalDetail();
			}
		};
		// Uses the common discard-input confirmation message.
		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * ウィンドウの「×」押下時処理
	 */
	private void onClickCloseWindowButton() {
		// The window × closes immediately, with no confirmation and no save.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));

		// 表示情報初期化、画面クローズ
		KikiBaseController.closeDisplay("PopupStage");

		// Only has an effect when the parent is BillMedicalDetailController.
		controlDispBillMedicalDetail();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, "ウィンドウ閉じる"));
	}

	/**
	 * 「保存」押下時処理
	 *
	 * @param event アクションイベント
	 */
	public void onClickSaveButton(ActionEvent event) {
		// Save order: validate, build the karte bean (new entry only), copy controls into the
		// beans, set price and quantity, copy the inspection, then register or update. Each stage
		// stops on an error.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));
		// Cleared first, because every later step only sets it and relies on the caller to check.
		mErrorMsg = "";

		// All messages are shown at once. For example ["A","B"] becomes "●A\n●B".
		ArrayList<String> msgList = validate();
		if (msgList.size() > 0) {
			alertDialog("PopupStage", "●" + CommonUtil.implode("\n●", msgList));

			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
			return;
		}

		// ①カルテBeanの編集 ★フィラリア新規登録の場合のみ必要★
		if (mDispId == 223) {
			// Only new entries need a karte bean initialized for the animal. Edit mode loaded it
			// in updatePCStoDB.
			setKarteBean();
			if (!mErrorMsg.isEmpty()) {
				alertDialog("PopupStage", mErrorMsg);
				return;
			}
		}

		// Must run before setPriceAndNum, which reads index1 and the labels that this copies from
		// the suggest field.
		setPreventiveBean();

		// ②項目1の単価・数量設定
		setPriceAndNum();
		// A failed price lookup stops the save before anything is sent.
		if (!mErrorMsg.isEmpty()) {
			alertDialog("PopupStage", mErrorMsg);
			return;
		}

		// Runs after setPreventiveBean. When both beans are one object, actionType is then already
		// "020", and setExaminationBean keeps it.
		setExaminationBean();

		//DBへの処理
		if (mDispId == 223) {
			// On success regist leaves mErrorMsg empty, and the popup closes below.
			regist();
			// ▼エラーがあればエラー出力
			if (!mErrorMsg.isEmpty()) {
				alertDialog("PopupStage", mErrorMsg);
				// Reset so a retry after this alert starts clean.
				mErrorMsg = "";	// ★初期化★

				return;
			}
		} else {
			// フィラリア更新・削除前データの内容と相違がないかチェック
			boolean isPreventive = isModifyOfPreventive();
			boolean isExamination = isModifyOfExamination();
			if (!isPreventive && !isExamination) {
				// 表示情報初期化
				KikiBaseController.closeDisplay("PopupStage");

				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
				return;
			}
			// Each flag decides whether that record's request is sent.
			update(isPreventive, isExamination);
			// ▼エラーがあればエラー出力
			if (!mErrorMsg.isEmpty()) {
				alertDialog("PopupStage", mErrorMsg);
				mErrorMsg = "";	// ★初期化★
				return;
			}
		}

		// 表示情報初期化、画面クローズ
		KikiBaseController.closeDisplay("PopupStage");

		// 親画面更新
		if (getParentController() instanceof AnimalInfoReferTabPreventInfoController) {
			// 予防タブ表示更新
			((AnimalInfoReferTabPreventInfoController) getParentController()).refreshPreventionTabInfoFilariaInfo();
		} else if (getParentController() instanceof PreventFilariaHistoryController) {
			// フィラリア履歴画面の履歴更新
			((PreventFilariaHistoryController) getParentController()).updateFilariaHistoryList();
		}

		// 画面更新
		controlDispBillMedicalDetail();

		// Only the paths that reach the end, or the no-change close, write this end line.
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}

	/**
	 *
	 *  カルテBeanを初期化
	 *
	 */
	private void setKarteBean() {

		try {
			// initKarteBean failures are not logged. They only set the registration error message,
			// which onClickSaveButton shows.
			KarteModel.initKarteBean(mKarteMedicineBean, mAnimalId);
		} catch (Exception e) {
			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive");
		}
	}

	/**
	 *
	 *  画面で入力された内容をmFilariaExamBeanにセット
	 *
	 */
	private void setExaminationBean() {
		// Skipped in edit mode when no inspection record was loaded. The disabled inputs are then
		// never read.
		if (mFilariaExamBean != null) {
			// The action type is kept only for an already-stored record whose type is "020"; a
			// record without an id, or with any other type, gets "021". In the shared-record case
			// setPreventiveBean has just set "020", so the type stays "020".
			mFilariaExamBean.setAnimalId(mAnimalId);
			// IDが未設定、または行動種別が"020"以外の場合は"021"をセット
			if (mFilariaExamBean.getId().isEmpty()
					|| !mFilariaExamBean.getActionType().equals("020")) {
				mFilariaExamBean.setActionType("021");
			}
			// 結果
			String result = RESULT_NOSELECT;
			// Defaults to RESULT_NOSELECT, and the first selected radio wins.
			if (mNegative.selectedProperty().getValue()) {
				result = RESULT_NEGATIVE;
			} else if (mSlightlyPositive.selectedProperty().getValue()) {
				result = RESULT_SLIGHTLYPOSITIVE;
			} else if (mStorngPositive.selectedProperty().getValue()) {
				result = RESULT_STORNGPOSITIVE;
			} else if (mUnknown.selectedProperty().getValue()) {
				result = RESULT_UNKNOWN;
			}
			mFilariaExamBean.setInspectionResult(result);
			// regist sends the inspection only when this parse leaves a non-null date.
			mFilariaExamBean.setExaminationDate(CommonUtil.convertStringToDate(mInspectionDay.getText(), mDateFormat));
		}
	}

	/**
	 *
	 *  画面で入力された内容をmPreventiveBeanにセット
	 *
	 */
	private void setPreventiveBean() {
		// Skipped in edit mode without a prevention record. All prescription inputs are disabled
		// then.
		if (mPreventiveBean != null) {
			// Date text is parsed with the same format used for display, and the action type is
			// fixed to "020".
			mPreventiveBean.setAnimalId(mAnimalId);
			// 最終処方日
			mPreventiveBean.setPrescriptionDate(CommonUtil.convertStringToDate(mLastPrescriptionDay.getText(), mDateFormat));
			// 行動種別
			mPreventiveBean.setActionType("020");
			// 薬剤名
			if (mDrugName.getComboBoxBean() == null) {
				// No master entry selected gives index "-1" with empty labels. regist then skips
				// the prescription, because it only sends it when getIndex1Integer() is above
				// zero.
				mPreventiveBean.setIndex1("-1");
				mPreventiveBean.setIndexCustomerLabel1("");
				mPreventiveBean.setIndexKarteLabel1("");
			} else {
				// The three values come straight from the selected suggest entry, as loaded by
				// setSuggestField or added by setValueToComponent.
				mPreventiveBean.setIndex1(String.valueOf(mDrugName.getComboBoxBean().getItemId()));
				mPreventiveBean.setIndexCustomerLabel1(mDrugName.getComboBoxBean().getLabel());
				mPreventiveBean.setIndexKarteLabel1(mDrugName.getComboBoxBean().getInnerLabel1());
			}
			// 次回予定日
			mPreventiveBean.setNextDate(CommonUtil.convertStringToDate(mNextScheduledDay.getText(), mDateFormat));
			// 薬用量
			mPreventiveBean.setVolume1(mPrescriptionAmount.getText());
			// 薬用量単位
			mPreventiveBean.setVolumeDenomination1(mUnitList.get(mUnit.getSelectionModel().getSelectedIndex())[0]);
			// 処方期間
			String prescriptionTerm = "";
			// validate has already checked a non-empty term as an integer. valueOf normalizes it,
			// so "03" is stored as "3" and compared in that form.
			if (!mPrescriptionTerm.getText().isEmpty()) {
				prescriptionTerm = Integer.valueOf(mPrescriptionTerm.getText()).toString();
			}
			mPreventiveBean.setPrescriptionVolume1(prescriptionTerm);
			// 効果影
			String effect = "";
			// The no-select radio leaves an empty string.
			if (mEffective.selectedProperty().getValue()) {
				effect = EFFECT_EFFECTIVE;
			} else if (mNoEffect.selectedProperty().getValue()) {
				effect = EFFECT_NOEFFECT;
			}
			mPreventiveBean.setEfficacy1(effect);
		}
	}

	/**
	 * Sets the drug's unit price and quantity. The current values are kept when the drug (index
	 * and customer label) matches the snapshot; otherwise they are cleared and refilled. An empty
	 * price is looked up for the contract, item and karte start time, and an empty quantity
	 * becomes "1".
	 */
	private void setPriceAndNum() {
		// 項目1の単価・数量設定
		// 製剤名未設定の場合、何もしない
		if (mPreventiveBean == null || mPreventiveBean.getIndex1().length() == 0) {
			// Nothing to price when there is no prevention bean or no index. Note that "-1" is not
			// empty and continues.
			return;
		}

		// 同製剤データは現在保持している単価と数量を設定する
		if (mBeforePreventiveBean.getIndex1().equals(mPreventiveBean.getIndex1())
				&& mBeforePreventiveBean.getIndexCustomerLabel1().equals(mPreventiveBean.getIndexCustomerLabel1())) {
			// Same drug as stored: its existing price and quantity are carried over unchanged.
			mPreventiveBean.setPrice1(mBeforePreventiveBean.getPrice1());
			mPreventiveBean.setNum1(mBeforePreventiveBean.getNum1());
		} else {
			// Different drug: both are cleared so the lookup below refills them.
			mPreventiveBean.setPrice1("");
			mPreventiveBean.setNum1("");
		}

		try {
			// The price comes from MedicalServiceItemModel, using the contract number, item id and
			// the karte bean's startedAt.
			if (CommonUtil.strIsEmpty(mPreventiveBean.getPrice1())) {
				MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel();
				mPreventiveBean.setPrice1(CommonUtil.convertDecimalToString(medicalServiceItemModel
						.getPrice(mPreventiveBean.getTargetContractNo(), mPreventiveBean.getIndex1Integer(), mKarteMedicineBean.getStartedAt())));
			}
			// The quantity defaults to one unit.
			if (CommonUtil.strIsEmpty(mPreventiveBean.getNum1())) {
				mPreventiveBean.setNum1("1");
			}
		} catch (Exception e) {
			// A lookup failure is logged and turned into the registration error, which stops the
			// save in onClickSaveButton.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistPreventive"), e.getMessage(), e);

			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive");
		}
	}

	/**
	 * 次回予定日計算
	 *
	 * @param field
	 *            加減する日付単位
	 * @param amount
	 *            加減する値
	 * @throws Exception
	 */
	private void setNextScheduledDay(int field, int amount) throws Exception {
		// Parses with the message format string through CommonUtil.ConvertStringToDate, a
		// different helper from the mDateFormat-based convertStringToDate.
		String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");
		Date inputDate = CommonUtil.ConvertStringToDate(dateFormat, mNextScheduledDay.getText());
		if (inputDate == null) {
			inputDate = new Date();
		}
		// Adding months may move the date to the first of the next month (see addDate).
		Date nextDate = addDate(inputDate, field, amount);

		// masterKind stays an empty string when no hospital detail comes back.
		HospitalDetailBean hospitalDetailBean = mHospitalDetailModel
				.getHospitalDetail(3);
		String masterKind = new String();
		if (hospitalDetailBean != null) {
			masterKind = hospitalDetailBean.getKindValue();
		}
		// The closed-hospital rule may push the date forward to a treatment day.
		nextDate = ClosedHospitalUtil.nextMedicalTreatmentDay(masterKind, nextDate);
		// A null result clears the text but leaves the popup's value as it was.
		if (nextDate == null) {
			mNextScheduledDay.setText("");
			return;
		}

		// Text and popup both receive the final date.
		mNextScheduledDay.setText(mDateFormat.format(nextDate));
		mNextScheduledCalendarPopup.setValue(nextDate);
	}

	/**
	 * 日付変更
	 *
	 * @param date
	 *            元日付
	 * @param field
	 *            加減する日付単位
	 * @param amount
	 *            加減する値
	 * @return 変更後日付
	 */
	private Date addDate(Date date, int field, int amount) {
		// Adds amount units of field. When a month addition clamps the day, the result is moved to
		// the 1st of the month after. Example: Jan 31 + 1 month clamps to Feb 28 or 29; the day
		// differs from 31, so the result becomes March 1.
		Calendar cal = Calendar.getInstance();
		// Non-lenient, so an impossible field combination throws from getTime instead of rolling
		// over.
		cal.setLenient(false);
		cal.setTime(date);
		// The day of month before the addition is kept to detect clamping.
		int preDay = cal.get(Calendar.DATE);

		cal.add(field, amount);
		Date updDate = null;

		// Differs from preDay only when Calendar.add clamped to a shorter month's last day.
		int addDay = cal.get(Calendar.DATE);

		// 日以外を指定した場合で、加算すると日が変わる場合、
		// 翌月1日に補正
		if (field != Calendar.DAY_OF_MONTH && preDay != addDay) {
			// Clamping only lands in months shorter than 31 days, never December, so month + 1
			// stays within the same year.
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
			cal.set(Calendar.DATE, 1);
		}
		// getTime is where a non-lenient Calendar reports invalid fields. That case yields null.
		try {
			updDate = cal.getTime();
			return updDate;
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * エラーメッセージ表示
	 *
	 * @param messageId メッセージID
	 */
	private void showErrorDialog(String messageId) {
		// Used for initialization and date-button failures. Its OK button closes the dialog and
		// the popup, and refreshes the bill detail parent.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// はい選択時
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// ダイアログ閉じる
				dialogStage.close();
				// 表示情報初期化、画面クローズ
				KikiBaseController.closeDisplay("PopupStage");

				controlDispBillMedicalDetail();
			}
		};

		// エラーメッセージダイアログを表示
		DialogManager.alertDialog(dialogStage, "PopupStage",
				KikiApplication.Message.getMessage(messageId),
				action);
	}

	/**
	 * 入力チェック処理
	 *
	 * @return errMsg メッセージ
	 */
	private ArrayList<String> validate() {

		// エラーメッセージリスト初期化
		setErrorMsg(new ArrayList<String>());

		// 全項目が空欄の場合
		if (mInspectionNoSelect.selectedProperty().getValue()
				&& mInspectionDay.getText().isEmpty()
				&& mDrugName.getText().isEmpty()
				&& mPrescriptionAmount.getText().isEmpty()
				&& mPrescriptionTerm.getText().isEmpty()
				&& mLastPrescriptionDay.getText().isEmpty()
				&& mNextScheduledDay.getText().isEmpty()) {
			// All inputs empty is one error. Otherwise the inspection is checked, then the
			// prescription. A non-empty term requires every prescription field. With no term, name
			// or next date alone require the name and next date. Any dose or last date requires
			// the name and next date, plus format checks on what was entered.
			addErrValidateMsg2(KikiApplication.Message.getMessage("PreventInfoFilaria_AllNotInputError"));
		} else {
			// [結果]が「未選択」かつ[実施日]が入力されている
			if (mInspectionNoSelect.selectedProperty().getValue() && !mInspectionDay.getText().isEmpty()) {
				// A date without a result is rejected. A chosen result makes the inspection date
				// required through the inherited validate(Control).
				addErrValidateMsg2(KikiApplication.Message.getMessage("PreventInfoFilaria_InspectionNoNotInputError"));
			} else {
				// "No select" with no date passes, so no inspection is saved.
				if (!mInspectionNoSelect.selectedProperty().getValue()) {
					// [結果]が未選択以外
					// [実施日]必須チェック
					validate(mInspectionDay);
				}
			}

			// [処方期間]が入力あり
			if (!mPrescriptionTerm.getText().isEmpty()) {
				// [薬剤名]必須チェック
				validate(mDrugName);
				// [薬剤名]マスターのみ許可
				validateDrugName(mDrugName);
				// 入力チェック[薬用量]
				validateAmount();
				// 形式チェック[処方期間]
				validate(mPrescriptionTerm);
				// 入力チェック[最終処方日]
				validate(mLastPrescriptionDay);
				// 入力チェック[次回予定日]
				validate(mNextScheduledDay);
			} else {
				// [薬用量]が入力無、かつ[最終処方日]入力無
				if (mPrescriptionAmount.getText().isEmpty() && mLastPrescriptionDay.getText().isEmpty()) {
					// [薬剤名]or[次回予定日]どちらかでも入力あり
					if (!mDrugName.getText().isEmpty() || !mNextScheduledDay.getText().isEmpty()) {
						// [薬剤名]必須チェック
						validate(mDrugName);
						// [薬剤名]マスターのみ許可
						validateDrugName(mDrugName);
						// 入力チェック[次回予定日]
						validate(mNextScheduledDay);
					}
				} else {
					// [薬剤名]必須チェック
					validate(mDrugName);
					// [薬剤名]マスターのみ許可
					validateDrugName(mDrugName);
					// [薬用量]が入力されている
					if (!mPrescriptionAmount.getText().isEmpty()) {
						// 入力チェック[薬用量]
						validateAmount();
					}
					// [最終処方日]が入力されている
					if (!mLastPrescriptionDay.getText().isEmpty()) {
						// 入力チェック[最終処方日]
						validate(mLastPrescriptionDay);
					}
					// 入力チェック[次回予定日]
					validate(mNextScheduledDay);
				}
			}
		}
		// Returns the messages that the checks above added to the inherited list.
		return getErrorMsg();
	}

	/**
	 * 薬剤名の整合性チェック
	 * @param drugName 薬剤名
	 */
	private void validateDrugName(SuggestTextField drugName) {
		// 空欄の場合
		if (drugName.getText().isEmpty()) {
			// Emptiness is left to the required check. This method only tests that non-empty text
			// came from the master.
			return;
		}

		// マスター選択していない場合
		if (drugName.getComboBoxBean() == null ) {
			// Free text that does not match a suggest entry leaves no combo bean and is rejected.
			// setPreventiveBean needs that bean's id and labels.
			addErrValidateMsg2(KikiApplication.Message.getMessage("PreventInfo_DrugNameNotInputMasterError"));
		}
	}

	/**
	 * 薬用量入力チェック
	 */
	private void validateAmount() {
		// Checks the dose after the inherited validate(Control). For example "0" and "-2" give the
		// range error, "abc" the digit error, and "1.5" goes on to the format check.
		validate(mPrescriptionAmount, new ExtendValidator() {
			@Override
			public void validate(Control control) {
				String str = mPrescriptionAmount.getText();
				try {
					BigDecimal amount = new BigDecimal(str);
					// signum below 1 means zero or negative, and zero is not an allowed dose.
					if (amount.signum() < 1) {
						addErrValidateMsg(
								"PreventInfoFilaria_PrescriptionAmountInputRangeError");
						return;
					}
					if (!getValidator().validate(str,
							"PreventInfoFilaria_PrescriptionAmount_Input_Format")) {
						addErrValidateMsg(
								"PreventInfoFilaria_PrescriptionAmountInputError");
						return;
					}
				} catch (NumberFormatException e) {
					addErrValidateMsg(
							"PreventInfoFilaria_PrescriptionAmountInputDigitError");
				}
			}
		});
	}

	/**
	 * 最新の予防情報を取得し、DBに保存
	 *
	 * @throws Exception 予期せぬ例外
	 */
	private void updatePCStoDB() throws Exception {
		// Refreshes both records: fetch from PCS, write to the local DB, read back as beans. Then
		// it loads the karte bean and commits. Any failure rolls back and is rethrown to
		// initialize, which shows the display error.
		try {
			/* フィラリア対象病院# */
			String targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
			/* フィラリア対象病院#の認証情報 */
			if (targetContractNo != null) {
				// Replaces the default login-auth model with one using the target hospital's auth
				// info. Without a target contract the field's initial model is used.
				mPreventiveModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
			}
			// フィラリアのIDを取得
			mPreventInfoFilariaId = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveId();
			// With no prevention id in the shift bean, mPreventiveBean stays null and the
			// prescription part is later disabled.
			if (mPreventInfoFilariaId != null) {
				/* PCSデータ取得 */
				JSONObject json = mPreventiveModel.getPcsData(mPreventInfoFilariaId);

				/* PCS→DB更新 */
				mPreventiveModel.updateToDBFromJSON(json);
				/* DB→Beanデータ */
				mPreventiveBean = mPreventiveModel.getDBData(mPreventInfoFilariaId);
				// Only the ETag comes straight from the PCS JSON's "__metadata". The rest is read
				// back from the DB.
				if (mPreventiveBean != null) {
					// ETAGのみここでセットする。
					mPreventiveBean.setETag((String) json.get("__metadata"));
				}
			}

			/* フィラリア検査対象病院# */
			targetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getExaminationTargetContractNo();
			/* フィラリア検査対象病院#の認証情報 */
			if (targetContractNo != null) {
				// The inspection uses its own contract and auth, which can differ from the
				// prevention record's.
				mExaminationModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo));
			}
			// フィラリア検査のIDを取得
			mExaminationFilariaId = KikiApplication.LoginUser.getShiftDisplayBean().getExaminationId();
			// Without an inspection id, mFilariaExamBean stays null and the inspection part is
			// disabled.
			if (mExaminationFilariaId != null) {
				/* フィラリアとフィラリア検査のIDが同じであれば、取得済みのmPreventiveBeanを使用する */
				if (mExaminationFilariaId.equals(mPreventInfoFilariaId)) {
					// Same id: one record holds both parts. Both fields point at the same object,
					// and update and delete compare ids so that only one request is built.
					mFilariaExamBean = mPreventiveBean;
				} else {
					/* PCSデータ取得 */
					JSONObject json = mExaminationModel.getPcsData(mExaminationFilariaId);

					/* PCS→DB更新 */
					mExaminationModel.updateToDBFromJSON(json);

					/* DB→Beanデータ フィラリア検査Bean取得*/
					mFilariaExamBean = mExaminationModel.getDBData(mExaminationFilariaId);
					// The ETag is set on the separately loaded inspection bean.
					if (mFilariaExamBean != null) {
						// ETAGのみここでセットする。
						mFilariaExamBean.setETag((String) json.get("__metadata"));
					}
				}
			}
			// The karte is read with the prevention record's contract auth. Without a prevention
			// record, a fresh karte bean is initialized for the animal so later steps still have
			// one.
			if (mPreventiveBean != null) {
				KarteModel karteModel = new KarteModel(KikiApplication.KikiDao.getTargetAuthInfo(mPreventiveBean.getTargetContractNo()));
				mKarteMedicineBean = karteModel.getDBData(mPreventiveBean.getKarteId());
			} else {
				/* データ無いけどKarteBeanは必要 */
				mKarteMedicineBean = new KarteBean();
				KarteModel.initKarteBean(mKarteMedicineBean, mAnimalId);
			}

			// Commits the PCS-to-DB writes made above on the shared application connection.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			// Rolls back and rethrows. A rollback failure is only logged, and the original
			// exception still propagates.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			throw e;
		}
	}

	/**
	 * フィラリア検査更新・削除前データから変更があったかチェック
	 *
	 * @return true: 変更有り、false: 変更無し
	 */
	private boolean isModifyOfExamination() {
		// Only the result code and the date (ignoring time) count as changes. With no inspection
		// bean the result is false.
		if (mFilariaExamBean != null) {
			// 結果
			if (!mBeforeFilariaExamBean.getInspectionResult().equals(mFilariaExamBean.getInspectionResult())) {
				return true;
			}
			// 実施日
			if (!CommonUtil.isDateWithoutTimeMatches(mBeforeFilariaExamBean.getExaminationDate(), mFilariaExamBean.getExaminationDate())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * フィラリア更新・削除前データから変更があったかチェック
	 *
	 * @return true: 変更有り、false: 変更無し
	 */
	private boolean isModifyOfPreventive() {
		// Compares drug identity and labels, dose, unit, term, prescription date, next date and
		// effect. The first difference returns true.
		if (mPreventiveBean != null) {
			// 薬剤名
			if (!(mBeforePreventiveBean.getIndex1().equals(mPreventiveBean.getIndex1())
					&& mBeforePreventiveBean.getIndexCustomerLabel1().equals(mPreventiveBean.getIndexCustomerLabel1())
					&& mBeforePreventiveBean.getIndexKarteLabel1().equals(mPreventiveBean.getIndexKarteLabel1()))) {
				return true;
			}
			// 薬用量
			if (!mBeforePreventiveBean.getVolume1().equals(mPreventiveBean.getVolume1())) {
				return true;
			}
			// 薬用量単位
			if (!mBeforePreventiveBean.getVolumeDenomination1().equals(mPreventiveBean.getVolumeDenomination1())) {
				return true;
			}
			// 処方期間
			if (!mBeforePreventiveBean.getPrescriptionVolume1().equals(mPreventiveBean.getPrescriptionVolume1())) {
				return true;
			}
			// 投薬日
			if (!CommonUtil.isDateWithoutTimeMatches(mBeforePreventiveBean.getPrescriptionDate(), mPreventiveBean.getPrescriptionDate())) {
				return true;
			}
			// 次回予定日
			if (!CommonUtil.isDateWithoutTimeMatches(mBeforePreventiveBean.getNextDate(), mPreventiveBean.getNextDate())) {
				return true;
			}
			// 効果影
			if (!mBeforePreventiveBean.getEfficacy1().equals(mPreventiveBean.getEfficacy1())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * フィラリア登録
	 */
	private void regist() {
		// New karte id first. Each new record below carries this id as its karteId, and the
		// handler is given it too.
		try {
			mKarteMedicineBean.setId(CommonUtil.createUuidNonHyphen());

			/* リクエストボディクラス */
			final KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();

			/* Beanデータ→JSONデータ */
			JSONArray karteJson = new JSONArray();
			// The karte goes in its own JSON array; the prescription and inspection share the
			// preventive array.
			karteJson.add(SaveKarteApiUtil
					.createRequestJsonForRegist(mKarteMedicineBean, SaveKarteApiUtil.REGIST_KARTE_REQUEST_ITEMS));
			requestBean.setKarteJson(karteJson);

			// フィラリア検査の作成日時はフィラリアより1ミリ秒後にする
			long preventiveCreatedAtTime = new Date().getTime();
			// The inspection's createdAt is one millisecond after the prescription's, even if only
			// one of them is sent.
			long filariaExamCreatedAtTime = preventiveCreatedAtTime + 1;

			/* Beanデータ→JSONデータ */
			JSONArray preventiveJson = new JSONArray();

			// 薬剤が選択されている場合
			if (mPreventiveBean.getIndex1Integer() > 0) {
				// Sent only when a master drug was chosen. A "-1" index from free text is skipped.
				mPreventiveBean.setId(CommonUtil.createUuidNonHyphen());
				mPreventiveBean.setKarteId(mKarteMedicineBean.getId());
				Timestamp preventiveCreatedAt = new Timestamp(preventiveCreatedAtTime);
				mPreventiveBean.setCreatedAt(preventiveCreatedAt);
				mPreventiveBean.setUpdatedAt(preventiveCreatedAt);
				preventiveJson.add(SaveKarteApiUtil
						.createRequestJsonForRegist(mPreventiveBean, REGIST_PREVENTIVE_FILARIA_REQUEST_ITEMS));
			}
			// 検査日が入力されている場合
			if (mFilariaExamBean.getExaminationDate() != null) {
				// Sent only when an inspection date was entered, with its own id and the shared
				// karte id.
				mFilariaExamBean.setId(CommonUtil.createUuidNonHyphen());
				mFilariaExamBean.setKarteId(mKarteMedicineBean.getId());
				Timestamp filariaExamCreatedAt = new Timestamp(filariaExamCreatedAtTime);
				mFilariaExamBean.setCreatedAt(filariaExamCreatedAt);
				mFilariaExamBean.setUpdatedAt(filariaExamCreatedAt);
				preventiveJson.add(SaveKarteApiUtil
						.createRequestJsonForRegist(mFilariaExamBean, REGIST_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS));
			}

			requestBean.setPreventiveJson(preventiveJson);

			/* カルテ保存APIハンドラ */
			KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(mKarteMedicineBean.getId(), mAnimalId, requestBean);
			karteSaveHandler.callApiAndSave();
		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventive"), de.getMessage(), de);

			// Code "0" picks the PCS communication error message; any other code picks the general
			// registration error.
			if (de.getCode().equals("0")) {
				mErrorMsg = KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication");
			} else {
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive");
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistPreventive"), e.getMessage(), e);

			try {
				// Non-API failures also roll back the shared connection before the error is set.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}

			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Regist_Preventive");
		}
	}

	/**
	 * フィラリア更新
	 *
	 * @param isPreventive true:フィラリア内容変更あり
	 * @param isExamination true:フィラリア検査内容変更あり
	 */
	private void update(boolean isPreventive, boolean isExamination) {

		/* フィラリア対象病院# */
		String preventiveTargetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
		// Both contract numbers fall back to the login hospital id when the shift bean has none.
		if (CommonUtil.strIsEmpty(preventiveTargetContractNo)) {
			preventiveTargetContractNo = KikiApplication.LoginUser.getHospitalId();
		}

		/* フィラリア検査対象病院# */
		String examinationTargetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getExaminationTargetContractNo();
		if (CommonUtil.strIsEmpty(examinationTargetContractNo)) {
			examinationTargetContractNo = KikiApplication.LoginUser.getHospitalId();
		}

		// Both changed on the same contract: one combined request. On different contracts: two
		// requests, prevention first, each with its own auth. Otherwise only the changed part is
		// sent.
		try {
			JSONArray preventiveJson = null;
			// フィラリア、フィラリア検査、どちらも内容変更あり
			if (isPreventive && isExamination) {
				// 対象病院# の比較
				if (preventiveTargetContractNo.equals(examinationTargetContractNo)) {
					// 同一病院#なら一度にUpdate
					update(preventiveTargetContractNo);
					return;
				// 対象病院# が別なら、それぞれ更新
				} else {
					// フィラリアのUpdate
					updatePreventive(preventiveTargetContractNo);
					if (!mErrorMsg.isEmpty()) {
						return;
					}
					// フィラリア検査のUpdate
					updateExamination(examinationTargetContractNo);
					if (!mErrorMsg.isEmpty()) {
						return;
					}
					return;
				}
			// フィラリアのみ
			} else if (isPreventive) {
				// フィラリアのUpdate
				updatePreventive(preventiveTargetContractNo);
				if (!mErrorMsg.isEmpty()) {
					return;
				}
			}

			// フィラリア検査のみ
			if (isExamination) {
				// フィラリア検査のUpdate
				updateExamination(examinationTargetContractNo);
				if (!mErrorMsg.isEmpty()) {
					return;
				}
			}
		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdatePreventive"), de.getMessage(), de);

			// Code 412 (HTTP Precondition Failed) selects the message that another user updated
			// the data. Other codes get the general update error.
			if (de.getCode().equals(String.valueOf(412))) {
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
			} else {
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Preventive");
			}
			return;
		} catch (Exception e) {
			// Non-API failures roll back the shared connection before setting the update error.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdatePreventiveInfo"), e.getMessage(), e);

			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}

			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Update_Preventive");
			return;
		}
	}

	/**
	 * フィラリアとフィラリア検査をUPDATE
	 *
	 * @param targetContractNo 1つのkarteAPI用担当病院#
	 */
	private void update(String targetContractNo) throws Exception {
		/* Beanデータ→JSONデータ */
		KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
		// Builds one request covering both records. If they share one id, or there is no
		// inspection bean, the prevention JSON carries the inspection fields; otherwise the
		// inspection goes as a separate entry.
		JSONArray preventiveJson = new JSONArray();

		StringBuilder karteId = new StringBuilder();

		// リクエストの構築
		if (mPreventiveBean != null) {
			// フィラリアとフィラリア検査が異なる場合、フィラリア検査項目は分ける
			if (mFilariaExamBean != null && !mExaminationFilariaId.equals(mPreventInfoFilariaId)) {
				// Different records: the prevention JSON leaves out the inspection fields, which
				// go in their own entry below.
				preventiveJson.add(SaveKarteApiUtil
						.createRequestJsonForUpdate(mPreventiveBean, UPDATE_PREVENTIVE_FILARIA_REQUEST_ITEMS));
			} else {
				preventiveJson.add(SaveKarteApiUtil
						.createRequestJsonForUpdate(mPreventiveBean, UPDATE_PREVENTIVE_FILARIA_INCLUDING_EXAM_REQUEST_ITEMS));
			}

			// The karte ids are joined with commas. For example "K1" and "K2" give "K1,K2"; a
			// shared record gives only "K1".
			karteId.append(mPreventiveBean.getKarteId());
		}
		// フィラリアとフィラリア検査が異なる場合
		if (mFilariaExamBean != null && !mExaminationFilariaId.equals(mPreventInfoFilariaId)) {
			// Added only when the inspection is a separate record from the prevention one.
			preventiveJson.add(SaveKarteApiUtil
					.createRequestJsonForUpdate(mFilariaExamBean, UPDATE_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS));

			karteId.append(",");
			karteId.append(mFilariaExamBean.getKarteId());
		}

		requestBean.setPreventiveJson(preventiveJson);

		/* カルテ保存APIハンドラ */
		/* フィラリアのカルテ(同一病院＃)の認証情報 */
		KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo),
				karteId.toString(), mAnimalId, requestBean);
		// One call under the given contract's auth saves every entry built above.
		karteSaveHandler.callApiAndSave();
	}


	/**
	 * フィラリアUPDATE
	 *
	 * @param targetContractNo 1つのkarteAPI用担当病院#
	 */
	private void updatePreventive(String targetContractNo) throws Exception {
		/* Beanデータ→JSONデータ */
		KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
		// Sends only the prevention fields, under the prevention contract's auth and karte id.
		JSONArray preventiveJson = new JSONArray();

		// リクエストの構築
		preventiveJson.add(SaveKarteApiUtil
				.createRequestJsonForUpdate(mPreventiveBean, UPDATE_PREVENTIVE_FILARIA_REQUEST_ITEMS));

		requestBean.setPreventiveJson(preventiveJson);
		/* フィラリアのカルテ(フィラリア対象病院＃)の認証情報 */
		KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo),
				mPreventiveBean.getKarteId(), mAnimalId, requestBean);
		// An ApiException propagates to update(boolean, boolean), which maps it to a message.
		karteSaveHandler.callApiAndSave();
	}


	/**
	 * フィラリア検査UPDATE
	 *
	 * @param targetContractNo 1つのkarteAPI用担当病院#
	 */
	private void updateExamination(String targetContractNo) throws Exception {

		/* Beanデータ→JSONデータ */
		KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
		// Sends only the inspection fields, under the inspection contract's auth and karte id.
		JSONArray preventiveJson = new JSONArray();

		// リクエストの構築
		preventiveJson.add(SaveKarteApiUtil
				.createRequestJsonForUpdate(mFilariaExamBean, UPDATE_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS));

		requestBean.setPreventiveJson(preventiveJson);

		/* フィラリア検査のカルテ(フィラリア検査対象病院＃)の認証情報 */
		KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo),
				mFilariaExamBean.getKarteId(), mAnimalId, requestBean);
		karteSaveHandler.callApiAndSave();
	}

	/**
	 * フィラリア削除処理
	 */
	private void delete() {

		/* フィラリア対象病院# */
		String preventiveTargetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getPreventiveTargetContractNo();
		// Same contract resolution and branching as update(boolean, boolean). Both records exist:
		// one request on a shared contract, otherwise prevention first, then inspection.
		if (CommonUtil.strIsEmpty(preventiveTargetContractNo)) {
			preventiveTargetContractNo = KikiApplication.LoginUser.getHospitalId();
		}

		/* フィラリア検査対象病院# */
		String examinationTargetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getExaminationTargetContractNo();
		if (CommonUtil.strIsEmpty(examinationTargetContractNo)) {
			examinationTargetContractNo = KikiApplication.LoginUser.getHospitalId();
		}
		// A 412 code gives the other-update message. Other failures roll back and set the delete
		// error.
		try {
			// フィラリア、フィラリア検査、共に内容あり
			if (mPreventiveBean != null && mFilariaExamBean != null) {
				// 対象病院# の比較
				if (preventiveTargetContractNo.equals(examinationTargetContractNo)) {
					// 同一病院#なら一度に削除
					delete(preventiveTargetContractNo);
					return;
				// 対象病院#が別なら、それぞれ削除
				} else {
					// フィラリア削除
					deletePreventive(preventiveTargetContractNo);
					if (!mErrorMsg.isEmpty()) {
						return;
					}
					// フィラリア検査削除
					deleteExamination(examinationTargetContractNo);
					if (!mErrorMsg.isEmpty()) {
						return;
					}
					return;
				}
			// フィラリアのみ
			} else if (mPreventiveBean != null) {
				// フィラリア削除
				deletePreventive(preventiveTargetContractNo);
				if (!mErrorMsg.isEmpty()) {
					return;
				}
			}

			// フィラリア検査のみ
			if (mFilariaExamBean != null) {
				// フィラリア検査削除
				deleteExamination(examinationTargetContractNo);
				if (!mErrorMsg.isEmpty()) {
					return;
				}
			}
		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestDeletePreventive"), de.getMessage(), de);

			if (de.getCode().equals(String.valueOf(412))) {
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
			} else {
				mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive");
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeletePreventive"), e.getMessage(), e);

			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}

			mErrorMsg = KikiApplication.Message.getMessage("Error_Fail_Delete_Preventive");
		}
	}

	/**
	 * フィラリアとフィラリア検査をDELETE
	 *
	 * @param targetContractNo 1つのkarteAPI用担当病院#
	 */
	private void delete(String targetContractNo) throws Exception {
		/* Beanデータ→JSONデータ */
		KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
		JSONArray preventiveJson = new JSONArray();

		// Delete entries carry only karteId. A second entry is added only when the inspection has
		// a different id from the prevention record.
		preventiveJson.add(SaveKarteApiUtil
				.createRequestJsonForDeletePatch(mPreventiveBean, DELETE_PREVENTIVE_FILARIA_REQUEST_ITEMS));
		// Equal ids mean one stored record, so it is deleted once.
		if (!mPreventiveBean.getId().equals(mFilariaExamBean.getId())) {
			preventiveJson.add(SaveKarteApiUtil
					.createRequestJsonForDeletePatch(mFilariaExamBean, DELETE_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS));
		}
		requestBean.setPreventiveJson(preventiveJson);

		StringBuilder karteId = new StringBuilder();
		karteId.append(mPreventiveBean.getKarteId());

		// The karte id list matches the entries: one id, or two joined by a comma.
		if (!mPreventiveBean.getId().equals(mFilariaExamBean.getId())) {
			karteId.append(",");
			karteId.append(mFilariaExamBean.getKarteId());
		}
		/* フィラリア、フィラリア検査のカルテ(フィラリア対象病院＃)の認証情報 */
		KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo),
				karteId.toString(), mAnimalId, requestBean);
		karteSaveHandler.callApiAndSave();
	}

	/**
	 * フィラリアDELETE
	 *
	 * @param targetContractNo 1つのkarteAPI用担当病院#
	 */
	private void deletePreventive(String targetContractNo) throws Exception {

		/* Beanデータ→JSONデータ */
		KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
		JSONArray preventiveJson = new JSONArray();

		// A single delete entry for the prevention record, under its own contract and karte id.
		preventiveJson.add(SaveKarteApiUtil
				.createRequestJsonForDeletePatch(mPreventiveBean, DELETE_PREVENTIVE_FILARIA_REQUEST_ITEMS));

		requestBean.setPreventiveJson(preventiveJson);

		/* フィラリアのカルテ(フィラリア対象病院＃)の認証情報 */
		KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo),
				mPreventiveBean.getKarteId(), mAnimalId, requestBean);
		karteSaveHandler.callApiAndSave();
	}

	/**
	 * フィラリア検査DELETE
	 *
	 * @param targetContractNo 1つのkarteAPI用担当病院#
	 */
	private void deleteExamination(String targetContractNo) throws Exception {
		/* Beanデータ→JSONデータ */
		KarteSaveApiRequestBodyBean requestBean = new KarteSaveApiRequestBodyBean();
		JSONArray preventiveJson = new JSONArray();

		// A single delete entry for the inspection record, under the inspection contract and karte
		// id.
		preventiveJson.add(SaveKarteApiUtil
				.createRequestJsonForDeletePatch(mFilariaExamBean, DELETE_PREVENTIVE_FILARIA_EXAM_REQUEST_ITEMS));

		requestBean.setPreventiveJson(preventiveJson);
		/* フィラリア検査のカルテ(フィラリア検査対象病院＃)の認証情報 */
		KarteSaveApiHandler karteSaveHandler = new KarteSaveApiHandler(KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo),
				mFilariaExamBean.getKarteId(), mAnimalId, requestBean);
		karteSaveHandler.callApiAndSave();
	}

	/**
	 * 診療明細画面更新.
	 * 診療明細から呼ばれた時のみ、診療明細画面を更新する
	 */
	private void controlDispBillMedicalDetail() {

		// Only the bill medical detail parent is refreshed here. The prevention tab and history
		// parents are refreshed directly by save and delete.
		if (getParentController() instanceof BillMedicalDetailController) {
			((BillMedicalDetailController) getParentController()).controlDispPreventiveUpdate();
		}
	}
}
