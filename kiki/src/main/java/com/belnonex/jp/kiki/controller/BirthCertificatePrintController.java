/*
 * Drives the birth certificate print screen for the animal and keeper taken from the logged-in
 * user's shift display bean. initialize fills the delivery date calendar, the delivery type and
 * veterinarian combos, and the hospital data. The print button then runs the modified-UTF8 check,
 * then field validation, builds one BirthCertificateBean in getPrintBean, renders it through
 * BirthCertificate.jasper to PDF, registers a print history record with the first PDF, and only
 * then prints. Errors collect in the base-class error list; validateIncludeModifiedUtf8, validate
 * and regist each start from a fresh list, so each check is judged only by the messages it added.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.BirthCertificateBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * 出生証明書印刷画面
 *
 */
public class BirthCertificatePrintController extends KikiBaseController implements Initializable {

	/**
	 * Length-limited by its Validate annotation through validate(mBreedersStore), and copied
	 * unchanged onto the certificate in getPrintBean.
	 */
	@FXML
	@Validate(max = "50", labelKey = "BirthCertificatePrint_Label_BreedersStore")
	private TextField mBreedersStore;

	/** 出産日カレンダー画面 */
	private PopUpCalendar mDeliveryDatePopUpCalendar;

	/**
	 * Kept in step with the popup calendar by the listener in initCalendar, and parsed back with
	 * Common_Date_Format in getPrintBean to get the printed year, month and day.
	 */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "BirthCertificatePrint_Label_DeliveryDate")
	private TextField mDeliveryDate;

	/** 出産日カレンダー用ペイン */
	@FXML
	private Pane mDeliveryDateCalendarPane;

	/**
	 * Index 0 is the no-selection bean with item id 0, and indexes 1 to 3 carry ids 1 to 3.
	 * validateDeliveryType rejects index 0, and getPrintBean prints the selected item id.
	 */
	@FXML
	private ComboBox<ComboBoxBean> mDeliveryType;

	/**
	 * Index 0 is a blank string, followed by the doctor names. validateVeterinarian rejects index
	 * 0, and getPrintBean prints the selected string as the doctor name.
	 */
	@FXML
	private ComboBox<String> mVeterinarian;

	/**
	 * Each Yes/No pair must have one button selected for validateAbnormality to pass. Only the Yes
	 * button of each pair is read when printing: selected gives 1, otherwise 0.
	 */
	@FXML
	private RadioButton mDailyBreedingMethodAbnormalityYes;
	@FXML
	private RadioButton mDailyBreedingMethodAbnormalityNo;
	@FXML
	private RadioButton mStereotypicBehaviorAbnormalityYes;
	@FXML
	private RadioButton mStereotypicBehaviorAbnormalityNo;
	@FXML
	private RadioButton mBodyConditionAbnormalityYes;
	@FXML
	private RadioButton mBodyConditionAbnormalityNo;
	@FXML
	private RadioButton mAroundEyesAbnormalityYes;
	@FXML
	private RadioButton mAroundEyesAbnormalityNo;
	@FXML
	private RadioButton mAroundMouthAbnormalityYes;
	@FXML
	private RadioButton mAroundMouthAbnormalityNo;
	@FXML
	private RadioButton mLimbConditionAbnormalityYes;
	@FXML
	private RadioButton mLimbConditionAbnormalityNo;
	@FXML
	private RadioButton mPerianalAreaAbnormalityYes;
	@FXML
	private RadioButton mPerianalAreaAbnormalityNo;
	@FXML
	private RadioButton mReproductiveConditionAbnormalityYes;
	@FXML
	private RadioButton mReproductiveConditionAbnormalityNo;

	/**
	 * Printed as 1 when Treatment is selected and 0 otherwise. Health is read only by
	 * validateDiagnosisResult.
	 */
	@FXML
	private RadioButton mDiagnosisResultHealth;
	@FXML
	private RadioButton mDiagnosisResultTreatment;

	/**
	 * Printed as 1 when Yes is selected and 0 otherwise. No is read only by
	 * validateBreedingSuitability.
	 */
	@FXML
	private RadioButton mBreedingSuitabilityYes;
	@FXML
	private RadioButton mBreedingSuitabilityNo;

	/**
	 * Length-limited by its Validate annotation through validate(mFindings), and printed as typed.
	 */
	@FXML
	@Validate(max = "200", labelKey = "BirthCertificatePrint_Label_Findings")
	private TextArea mFindings;
	/**
	 * Checked by validateNumberFetuses on a zero-stripped copy, but getPrintBean prints the raw
	 * field text, leading zeros included.
	 */
	@FXML
	private TextField mNumberFetuses;
	/**
	 * Validated the same way as mNumberFetuses, must not exceed it, and is also printed as raw
	 * text.
	 */
	@FXML
	private TextField mNumberSurvivors;

	@FXML
	private EnterKeyEnableButton mCancelButton;
	@FXML
	private EnterKeyEnableButton mPrintButton;

	/** バリデータ */
	private ParamaterValidator mValidator = KikiBaseController.getValidator();

	/** 日付フォーマット */
	private SimpleDateFormat mDateFormat;

	/** 日付フォーマット */
	private SimpleDateFormat mDatePrintFormat;

	/** 飼養者Bean */
	private KeeperBean mKeeperBean;

	/** 個体Bean */
	private AnimalBean mAnimalBean;

	/** 動物病院Bean */
	private HospitalBean mHospitalBean;

	/**
	 * Sets up the screen. If any init step throws, an error dialog is queued and the screen closes
	 * when it is dismissed. The finally block logs the end on both the normal and the failure
	 * path.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		super.initialize(location, resources);

		// Created before initCalendar, because the calendar listener formats dates with it.
		mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

		// Both beans are read outside the try block, before initVeterinarian, which needs
		// mAnimalBean's id.
		mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
		mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

		try {
			initCalendar();
			initDeliveryType();
			initVeterinarian();

			HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());

			// Kept for getPrintBean, which copies the hospital name, address and phone onto the
			// certificate.
			mHospitalBean = hospitalModel.getHospitalData();

			// ロケールの設定
			mValidator.setLocale(KikiApplication.Validator.getLocale().getCountry());
		} catch (Exception e) {
			// エラーログ出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			// Deferred with runLater so the dialog opens after initialize has returned.
			Platform.runLater(() -> {
				// ダイアログインスタンス化
				Stage dialogStage = new Stage();
				// アラートダイアログイベント設定
				EventHandler<ActionEvent> action;
				// Closing the alert also closes SettingStage, so a screen that failed to
				// initialize is never left open.
				action = event -> {
					dialogStage.close();
					closeDisplay("SettingStage");
				};
				// エラーダイアログ表示
				alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage("Error_FailDispScreen"), action);
			});
			// The finally block still logs the end of initialize after this return.
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/**
	 * 出産日、カレンダーの初期化
	 *
	 * @throws Exception 例外
	 */
	private void initCalendar() throws Exception {

		// カレンダーを初期化する
		mDeliveryDatePopUpCalendar = new PopUpCalendar();
		// The value is set before the listener is added at the next step, so today's date does not
		// write into mDeliveryDate at creation.
		mDeliveryDatePopUpCalendar.setValue(new Date());
		ChangeListener<Object> listener = (ObservableValue<? extends Object> observable, Object oldValue, Object newValue) -> {
			// Changes made while showPopupText is loading the typed text are ignored, so opening
			// the popup does not overwrite the field.
			if (mDeliveryDatePopUpCalendar.isProcessingShowPopupText()) {
				return;
			}
			Date value = mDeliveryDatePopUpCalendar.getValue();
			// A cleared calendar value empties the text field, which then fails the required check
			// in validate.
			if (value != null) {
				mDeliveryDate.setText(mDateFormat.format(value));
			} else {
				mDeliveryDate.setText("");
			}
		};
		mDeliveryDatePopUpCalendar.valueProperty().addListener(listener);
		mDeliveryDateCalendarPane.getChildren().addAll(mDeliveryDatePopUpCalendar);
	}

	/**
	 * 出産区分コンボボックスの初期化
	 *
	 * @throws Exception 例外
	 */
	private void initDeliveryType() throws Exception {

		// Builds the list with an anonymous ArrayList subclass and an instance initializer. The
		// order (normal, difficult, caesarean) fixes the item ids given below.
		List<String> deliveryTypes = new ArrayList<String>() {
			{
				add(KikiApplication.Message.getMessage("BirthCertificatePrint_DeliveryType_Normal"));
				add(KikiApplication.Message.getMessage("BirthCertificatePrint_DeliveryType_Difficult"));
				add(KikiApplication.Message.getMessage("BirthCertificatePrint_DeliveryType_Caesarean"));
			}
		};

		ObservableList<ComboBoxBean> deliveryTypeList;
		ComboBoxBean noSelectedBean;

		deliveryTypeList = mDeliveryType.getItems();
		// Cleared first so the list never holds the FXML-defined items or a second set of entries.
		deliveryTypeList.clear();
		noSelectedBean = new ComboBoxBean(0, KikiApplication.Message.getMessage("Common_NoSelect"));
		deliveryTypeList.add(noSelectedBean);

		for (int i = 0; i < deliveryTypes.size(); i++) {
			String item = deliveryTypes.get(i);
			// The id is the position plus one to leave 0 for the placeholder. For example,
			// caesarean at i = 2 gets id 3.
			ComboBoxBean bean = new ComboBoxBean(i + 1, item);
			deliveryTypeList.add(bean);
		}

		mDeliveryType.getSelectionModel().select(0);
	}

	/**
	 * 担当医コンボボックス、獣医師一覧の初期化
	 *
	 * @throws Exception 例外
	 */
	private void initVeterinarian() throws Exception {

		// Supplies the default issuer whose name preselects the matching doctor below.
		StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 3, false);
		ArrayList<String[]> doctorList = StaffModel.getDoctor();

		ObservableList<String> veterinarianList;
		int comboIndex = 0;

		veterinarianList = mVeterinarian.getItems();
		veterinarianList.clear();
		// The blank entry at index 0 shifts doctor i to combo index i + 1.
		veterinarianList.add("");

		for (int i = 0; i < doctorList.size(); i++) {
			// Compares against column 1 of each doctor row, and the last match wins. A match at i
			// = 2 selects index 3. With no match, index 0 stays selected, which
			// validateVeterinarian rejects.
			if (staffBean.getName().equals(doctorList.get(i)[1])) {
				comboIndex = i + 1;
			}
			veterinarianList.add(doctorList.get(i)[1]);
		}
		mVeterinarian.getSelectionModel().select(comboIndex);
	}

	/**
	 * 出産日、カレンダーボタンの押下処理
	 *
	 * @param event マウスイベント
	 */
	@FXML
	void onClickDeliveryDateCalendarButton(MouseEvent event) {

		// Passes the current text so the popup opens at the typed date rather than the last
		// calendar value.
		mDeliveryDatePopUpCalendar.showPopupText(mDeliveryDate.getText());
	}

	/**
	 * キャンセルボタンの押下処理
	 *
	 * @param event アクションイベント
	 */
	@FXML
	void onClickCancelButton(ActionEvent event) {

		// START and END audit entries bracket the close, both named from mTitle and the cancel
		// button.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		closeDisplay("SettingStage");

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * modified-UTF8非含有チェック
	 */
	private void validateIncludeModifiedUtf8() {

		// Resets the shared error list so only this check's message is counted by
		// onClickPrintButton.
		setErrorMsg(new ArrayList<>());

		// Covers the animal first name and the keeper name and address parts that getPrintBean
		// places on the certificate.
		if (CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName()) || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName()) || CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressFirst())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressDetailFirst())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getBillNameFirst())) {
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	/**
	 * 印刷ボタン押下処理
	 *
	 * @param event アクションイベント
	 */
	@FXML
	void onClickPrintButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

		// modified-UTF8チェック
		validateIncludeModifiedUtf8();
		// A modified-UTF8 failure is shown on its own and stops before field validation runs.
		if (getErrorMsg().size() > 0) {
			alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		// 入力チェック
		validate();
		if (getErrorMsg().size() > 0) {
			// Validation messages are shown as bullets. For messages A and B the dialog reads
			// "●A\n●B".
			alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// 帳票出力
		try {
			CommonPrint print = new CommonPrint();
			// JasperFileNameの設定
			if (!print.setJasper("BirthCertificate.jasper")) {
				throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
			}

			BirthCertificateBean birthCertificateBean = getPrintBean();

			ArrayList<BirthCertificateBean> list = new ArrayList<BirthCertificateBean>();
			// The report receives exactly one record, and printParams stays empty.
			list.add(birthCertificateBean);

			HashMap<String, Object> printParams = new HashMap<String, Object>();

			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

			print.setPrintData(printParams, ds);
			// The returned paths are reused both for the history upload, which takes the first
			// one, and for printing.
			ArrayList<String> pdfList = print.outputPDF();

			// 印刷履歴を登録する
			regist(pdfList);
			if (getErrorMsg().size() > 0) {
				alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
				return;
			}

			// 印刷実行
			print.printPDF(pdfList);

		} catch (Exception e) {
			// Any failure while building the bean, rendering, registering or printing ends here
			// with one generic print error dialog.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			// 印刷中エラーメッセージ
			alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailPrint"));
			return;
		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
		}
	}

	/**
	 * PDF出力に使用するBeanの生成
	 *
	 * @return 出生証明書Bean
	 * @throws Exception 例外
	 */
	private BirthCertificateBean getPrintBean() throws Exception {

		// Combines form input, the keeper, animal and hospital beans, and master lookups into the
		// single record the Jasper template reads.
		BirthCertificateBean birthCertificateBean = new BirthCertificateBean();

		birthCertificateBean.setBreedersStore(mBreedersStore.getText());

		// Passes the family and first name to CommonUtil.implode with " " as the separator
		// argument. The address line that follows is built the same way from three parts.
		birthCertificateBean.setKeeperName(CommonUtil.implode(" ", mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()));
		birthCertificateBean
				.setKeeperAddress(CommonUtil.implode(" ", mKeeperBean.getAddressFirst(), mKeeperBean.getAddressDetailFirst(), mKeeperBean.getBillNameFirst()));
		// Uses the first phone number when it is non-empty, otherwise the first mobile number.
		if (mKeeperBean.getPhoneNoFirst().length() > 0) {
			birthCertificateBean.setKeeperPhoneNumber(mKeeperBean.getPhoneNoFirst());
		} else {
			birthCertificateBean.setKeeperPhoneNumber(mKeeperBean.getMobilePhoneNoFirst());
		}

		// Parsed with the same Common_Date_Format used to write the field. Year stays four digits,
		// while month and day lose only leading zeros: "03" gives "3" and "10" stays "10".
		if (!CommonUtil.strIsEmpty(mDeliveryDate.getText())) {
			Date deliveryDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mDeliveryDate.getText());
			String deliveryYear = CommonUtil.convertDateToFormattedString(deliveryDate, "yyyy");
			String deliveryMonth = CommonUtil.convertDateToFormattedString(deliveryDate, "MM").replaceFirst("^0+", "");
			String deliveryDay = CommonUtil.convertDateToFormattedString(deliveryDate, "dd").replaceFirst("^0+", "");
			birthCertificateBean.setDeliveryYear(deliveryYear);
			birthCertificateBean.setDeliveryMonth(deliveryMonth);
			birthCertificateBean.setDeliveryDay(deliveryDay);
		}

		// After validation this is 1, 2 or 3, never the placeholder 0.
		birthCertificateBean.setDeliveryType(mDeliveryType.getSelectionModel().getSelectedItem().getItemId());

		String species = MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies()).getLabel();
		// A species whose label equals the no-select text is printed blank rather than as that
		// text.
		if (species.equals(KikiApplication.Message.getMessage("Common_NoSelect"))) {
			birthCertificateBean.setSpecies("");
		} else {
			birthCertificateBean.setSpecies(species);
		}

		// The variety label is looked up with the animal's species as an extra key.
		birthCertificateBean.setVariety(MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(),
				"species", mAnimalBean.getSpecies()).getLabel());
		birthCertificateBean.setAnimalName(mAnimalBean.getFirstName());

		birthCertificateBean.setBirthYear(mAnimalBean.getBirthYear());

		// Birth month and day are set only when present, with leading zeros stripped: "07" becomes
		// "7".
		if (!CommonUtil.strIsEmpty(mAnimalBean.getBirthMonth())) {
			birthCertificateBean.setBirthMonth(mAnimalBean.getBirthMonth().replaceFirst("^0+", ""));
		}

		if (!CommonUtil.strIsEmpty(mAnimalBean.getBirthDay())) {
			birthCertificateBean.setBirthDay(mAnimalBean.getBirthDay().replaceFirst("^0+", ""));
		}

		SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
		birthCertificateBean.setSex(sexModel.getSexByItemId(mAnimalBean.getTargetContractNo(), mAnimalBean.getSex(), false).getLabel());

		birthCertificateBean.setMicrochipId(mAnimalBean.getMicrochipId());

		// Yes selected gives 1. Anything else, including No, gives 0.
		birthCertificateBean.setDailyBreedingMethodAbnormality(mDailyBreedingMethodAbnormalityYes.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setStereotypicBehaviorAbnormality(mStereotypicBehaviorAbnormalityYes.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setBodyConditionAbnormality(mBodyConditionAbnormalityYes.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setAroundEyesAbnormality(mAroundEyesAbnormalityYes.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setAroundMouthAbnormality(mAroundMouthAbnormalityYes.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setLimbConditionAbnormality(mLimbConditionAbnormalityYes.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setPerianalAreaAbnormality(mPerianalAreaAbnormalityYes.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setReproductiveConditionAbnormality(mReproductiveConditionAbnormalityYes.selectedProperty().getValue() ? 1 : 0);

		birthCertificateBean.setFindings(mFindings.getText());
		birthCertificateBean.setDiagnosisResult(mDiagnosisResultTreatment.selectedProperty().getValue() ? 1 : 0);
		birthCertificateBean.setBreedingSuitability(mBreedingSuitabilityYes.selectedProperty().getValue() ? 1 : 0);

		birthCertificateBean.setNumberFetuses(mNumberFetuses.getText());
		birthCertificateBean.setNumberSurvivors(mNumberSurvivors.getText());

		// The issue date is today's date, split and zero-stripped the same way as the delivery
		// date.
		String issueYear = CommonUtil.convertDateToFormattedString(new Date(), "yyyy");
		String issueMonth = CommonUtil.convertDateToFormattedString(new Date(), "MM").replaceFirst("^0+", "");
		String issueDay = CommonUtil.convertDateToFormattedString(new Date(), "dd").replaceFirst("^0+", "");
		birthCertificateBean.setIssueYear(issueYear);
		birthCertificateBean.setIssueMonth(issueMonth);
		birthCertificateBean.setIssueDay(issueDay);

		birthCertificateBean.setHospitalName(mHospitalBean.getName());
		birthCertificateBean.setHospitalAddress(mHospitalBean.getAddress());
		birthCertificateBean.setHospitalAddressDetail(mHospitalBean.getAddressDetail());
		birthCertificateBean.setHospitalBillName(mHospitalBean.getBillName());
		birthCertificateBean.setHospitalPhoneNumber(mHospitalBean.getPhoneNo());

		birthCertificateBean.setDoctorName(mVeterinarian.getSelectionModel().getSelectedItem());

		// 必須帳票共通項目を設定
		//病院情報
		birthCertificateBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
		//飼養者情報
		birthCertificateBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(), MasterMap.createForKeeper()));
		//動物情報
		birthCertificateBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(), MasterMap.createForAnimal()));

		return birthCertificateBean;
	}

	/**
	 * バリデートチェック
	 */
	private void validate() {

		// Starts from a fresh error list. Each check then appends in this order, which sets the
		// order of the bullets shown.
		setErrorMsg(new ArrayList<>());

		validate(mBreedersStore);
		validate(mDeliveryDate);
		validateDeliveryType();
		validateVeterinarian();
		validateAbnormality();
		validateDiagnosisResult();
		validateBreedingSuitability();
		validate(mFindings);
		validateNumberFetuses();
	}

	/**
	 * 出産区分コンボボックスのバリデートチェック
	 */
	private void validateDeliveryType() {

		// Index 0 is the no-selection placeholder added in initDeliveryType.
		if (mDeliveryType.getSelectionModel().getSelectedIndex() == 0) {
			addErrValidateMsg("BirthCertificatePrint_DeliveryTypeNoSelectedError");
		}
	}

	/**
	 * 担当医コンボボックス、獣医師一覧のバリデートチェック
	 */
	private void validateVeterinarian() {

		// Index 0 is the blank entry added in initVeterinarian.
		if (mVeterinarian.getSelectionModel().getSelectedIndex() == 0) {
			addErrValidateMsg("BirthCertificatePrint_VeterinarianNoSelectedError");
		}
	}

	/**
	 * 異常所見のバリデートチェック
	 */
	private void validateAbnormality() {

		// The else-if chain stops at the first pair with neither button selected, so one message
		// is added however many pairs are unanswered.
		boolean isError = false;

		if (!mDailyBreedingMethodAbnormalityYes.selectedProperty().getValue() && !mDailyBreedingMethodAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		} else if (!mStereotypicBehaviorAbnormalityYes.selectedProperty().getValue() && !mStereotypicBehaviorAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		} else if (!mBodyConditionAbnormalityYes.selectedProperty().getValue() && !mBodyConditionAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		} else if (!mAroundEyesAbnormalityYes.selectedProperty().getValue() && !mAroundEyesAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		} else if (!mAroundMouthAbnormalityYes.selectedProperty().getValue() && !mAroundMouthAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		} else if (!mLimbConditionAbnormalityYes.selectedProperty().getValue() && !mLimbConditionAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		} else if (!mPerianalAreaAbnormalityYes.selectedProperty().getValue() && !mPerianalAreaAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		} else if (!mReproductiveConditionAbnormalityYes.selectedProperty().getValue() && !mReproductiveConditionAbnormalityNo.selectedProperty().getValue()) {
			isError = true;
		}

		if (isError) {
			addErrValidateMsg("BirthCertificatePrint_DiagnosisAbnormalityNoSelectedError");
		}
	}

	/**
	 * 診断結果のバリデートチェック
	 */
	private void validateDiagnosisResult() {

		// Requires one of the two result buttons to be selected.
		if (!mDiagnosisResultHealth.selectedProperty().getValue() && !mDiagnosisResultTreatment.selectedProperty().getValue()) {
			addErrValidateMsg("BirthCertificatePrint_DiagnosisResultNoSelectedError");
		}
	}

	/**
	 * 繁殖適性のバリデートチェック
	 */
	private void validateBreedingSuitability() {

		// Requires either Yes or No to be selected.
		if (!mBreedingSuitabilityYes.selectedProperty().getValue() && !mBreedingSuitabilityNo.selectedProperty().getValue()) {
			addErrValidateMsg("BirthCertificatePrint_BreedingSuitabilityNoSelectedError");
		}
	}

	/**
	 * 胎数、生存仔数をバリデートチェック
	 */
	private void validateNumberFetuses() {

		// 胎数をチェック

		boolean isNumberFetusesError = false;
		String numberFetuses = mNumberFetuses.getText();
		// Strips leading zeros only from multi-character input. "007" becomes "7", "000" becomes
		// "" and is reset to "0", and a lone "0" is kept.
		if (numberFetuses.length() > 1 && numberFetuses.startsWith("0")) {
			numberFetuses = numberFetuses.replaceFirst("0+", "");
			if (numberFetuses.length() < 1) {
				numberFetuses = "0";
			}
		}

		// The checks run in order: empty, then the named validator rule, then range. The length
		// test short-circuits first, so Integer.valueOf parses at most two characters. For
		// example, "100" fails on length alone.
		if (CommonUtil.strIsEmpty(numberFetuses)) {
			addErrValidateMsg("BirthCertificatePrint_NumberFetusesNotInputError");
			isNumberFetusesError = true;
		} else if (!mValidator.validate(numberFetuses, "Birth_Certificate_Number_Fetuses")) {
			addErrValidateMsg("BirthCertificatePrint_NumberFetusesInvalidCharacter");
			isNumberFetusesError = true;
		} else if (numberFetuses.length() > String.valueOf(99).length() || Integer.valueOf(numberFetuses).intValue() > 99) {
			addErrValidateMsg("BirthCertificatePrint_NumberFetusesOverInputError");
			isNumberFetusesError = true;
		}

		// 生存仔数をチェック

		boolean isNumberSurvivorsError = false;
		// Same normalization as the fetus count, so "00" becomes "0" and "05" becomes "5".
		String numberSurvivors = mNumberSurvivors.getText();
		if (numberSurvivors.length() > 1 && numberSurvivors.startsWith("0")) {
			numberSurvivors = numberSurvivors.replaceFirst("0+", "");
			if (numberSurvivors.length() < 1) {
				numberSurvivors = "0";
			}
		}

		// Same three checks as the fetus count, each adding its own survivor message.
		if (CommonUtil.strIsEmpty(numberSurvivors)) {
			addErrValidateMsg("BirthCertificatePrint_NumberSurvivorsNotInputError");
			isNumberSurvivorsError = true;
		} else if (!mValidator.validate(numberSurvivors, "Birth_Certificate_Number_Survivors")) {
			addErrValidateMsg("BirthCertificatePrint_NumberSurvivorsInvalidCharacter");
			isNumberSurvivorsError = true;
		} else if (numberSurvivors.length() > String.valueOf(99).length() || Integer.valueOf(numberSurvivors).intValue() > 99) {
			addErrValidateMsg("BirthCertificatePrint_NumberSurvivorsOverInputError");
			isNumberSurvivorsError = true;
		}

		// 胎数と生存仔数との相関チェック

		if (!isNumberFetusesError && !isNumberSurvivorsError) {
			if (Integer.parseInt(numberSurvivors) > Integer.parseInt(numberFetuses)) {
				addErrValidateMsg("BirthCertificatePrint_NumberFetusesCorrelationError");
			}
		}
	}

	/**
	 * 登録処理
	 *
	 * @param pdfList PDFリスト
	 */
	private void regist(ArrayList<String> pdfList) {

		// Resets the error list so onClickPrintButton sees only a message from this registration.
		setErrorMsg(new ArrayList<>());

		CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();

		// Each print gets a new hyphen-free UUID, so repeated prints create separate history
		// records.
		certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
		certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
		certificatePrintHistoryBean.setDocumentName(KikiApplication.Message.getMessage("BirthCertificatePrint_Document_Name"));
		certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());

		CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
		// Uploads only the first generated PDF. The returned message goes to addErrValidateMsg2,
		// and the caller treats a non-empty error list as failure.
		String errMessage = certificatePrintHistoryModel.registAndPdfUpload(certificatePrintHistoryBean, new File(pdfList.get(0)));
		addErrValidateMsg2(errMessage);
	}

}
