/*
 * Drives a JavaFX screen that fills in and prints a veterinary medical certificate for the keeper
 * and animal held in the login user's shift display bean, then records the print. On
 * initialization it prefills the issue date, builds the doctor combo box and the stamp radio
 * buttons from stored settings, and loads the hospital record. Two pop-up calendars write the
 * chosen dates back into their text fields. The print handler first runs a character check and
 * field validation, which share the base controller's error list. It then picks a report template
 * by paper size, fills it from getPrintBean, writes a PDF, and registers a history entry with
 * upload through regist. The PDF goes to the printer only after that.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalCertificateBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * 診断書印刷画面
 * 
 */
public class MedicalCertificatePrintController extends KikiBaseController implements Initializable {

	/**
	 * Optional title, checked by validate() against a 20-character maximum; its text is printed
	 * and also stored as the document title in the print history.
	 */
	@FXML
	@Validate(required = false, max = "20", labelKey = "MedicalCertificate_Label_MedicalCertificateTitle")
	private TextField mMedicalCertificateTitle;// タイトル

	/**
	 * Pop-up calendar for the issue date; initCalendar adds it to mCalendarIssueDatePane, and its
	 * listener copies each picked date into mIssueDate.
	 */
	private PopUpCalendar mIssueDatePopUpCalendar = new PopUpCalendar();
	/**
	 * Issue date text in the Common_Date_Format pattern; getPrintBean and regist parse it back
	 * with that same pattern.
	 */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalCertificate_Label_IssueDate")
	private TextField mIssueDate;// 作成日(YYYY/MM/DD）
	@FXML
	private Pane mCalendarIssueDatePane;// カレンダー用Pane

	/**
	 * Doctor names: index 0 is an empty entry, followed by the names from StaffModel.getDoctor()
	 * in list order.
	 */
	@FXML
	private ComboBox<String> mVeterinarian;// 医師名

	@FXML
	private RadioButton mMarkPrintYes;// スタンプ設定(押す)
	@FXML
	private RadioButton mMarkPrintNo;// スタンプ設定(押さない)

	/**
	 * Characteristic and memo are free text capped at 100 characters each; both are copied
	 * unchanged into the print bean.
	 */
	@FXML
	@Validate(required = false, max = "100", labelKey = "MedicalCertificate_Label_Characteristic")
	private TextField mCharacteristic;// 特徴
	@FXML
	@Validate(required = false, max = "100", labelKey = "MedicalCertificate_Label_Memo")
	private TextField mMemo;// 補足

	/**
	 * Pop-up calendar for the diagnosis date, wired like the issue date calendar but starting with
	 * an empty text field.
	 */
	private PopUpCalendar mDiagnosisDatePopUpCalendar = new PopUpCalendar();
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "MedicalCertificate_Label_DiagnosisDate")
	private TextField mDiagnosisDate; // 診察日(YYYY/MM/DD)
	@FXML
	private Pane mCalendarDiagnosisDatePane;// カレンダー用Pane

	/**
	 * Clinical findings and diagnosis result are multi-line areas capped at 200 characters each by
	 * validate().
	 */
	@FXML
	@Validate(required = false, max = "200", labelKey = "MedicalCertificate_Label_ClinicalFindings")
	private TextArea mClinicalFindings;// 経過・所見

	@FXML
	@Validate(required = false, max = "200", labelKey = "MedicalCertificate_Label_DiagnosisResult")
	private TextArea mDiagnosisResult;// 診断結果

	@FXML
	private EnterKeyEnableButton mInitTitleButton;
	@FXML
	private EnterKeyEnableButton mCancelButton;
	@FXML
	private EnterKeyEnableButton mPrintButton;

	/**
	 * Display and parse format built once in initialize from Common_Date_Format and the message
	 * locale; initCalendar depends on it being set first.
	 */
	private SimpleDateFormat mDateFormat;

	/**
	 * Keeper and animal are taken from the shift display bean when the screen opens, so the
	 * certificate reflects the selection at that time.
	 */
	private KeeperBean mKeeperBean;

	private AnimalBean mAnimalBean;

	/**
	 * Hospital record loaded in initialize; getPrintBean reads its name, postal code, address and
	 * phone number.
	 */
	private HospitalBean mHospitalBean;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		super.initialize(url, rb);

		// The format must exist before initCalendar runs, and the two beans must be set before
		// initVeterinarian and the print path read them.
		mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

		mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
		mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

		// If any setup step throws, the rest is skipped and an error dialog is shown instead.
		try {
			// 初期表示情報設定
			initCalendar();
			initVeterinarian();
			initRadioInfo();

			HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
			mHospitalBean = hospitalModel.getHospitalData();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			// The dialog is queued with runLater so it opens after initialization returns; its OK
			// action closes both the dialog and the SettingStage screen.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = null;
					action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							dialogStage.close();
							closeDisplay("SettingStage");
						}
					};
					alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage("Error_FailDispScreen"), action);
				}
			});
			return;

		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * カレンダーの設定が初期化される。
	 * 
	 * @throws Exception
	 */
	private void initCalendar() throws Exception {

		// 作成日にあたります(YYYY/MM/DD)
		mIssueDate.setText(mDateFormat.format(new Date()));

		// Formatting today and parsing it back gives the calendar a date with the time of day
		// dropped, matching what the text field shows.
		mIssueDatePopUpCalendar.setValue(mDateFormat.parse(mIssueDate.getText()));

		ChangeListener<Object> issueDateListener = new ChangeListener<Object>() {

			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

				// While the calendar is processing showPopupText, value changes are ignored so the
				// text the user typed is not overwritten.
				if (mIssueDatePopUpCalendar.isProcessingShowPopupText()) {
					return;
				}

				Date value = mIssueDatePopUpCalendar.getValue();
				// A cleared calendar value empties the field, which getPrintBean then prints as a
				// blank date.
				if (value != null) {
					mIssueDate.setText(mDateFormat.format(value));
				} else {
					mIssueDate.setText("");
				}

			}
		};
		mIssueDatePopUpCalendar.valueProperty().addListener(issueDateListener);
		mCalendarIssueDatePane.getChildren().addAll(new Node[] { mIssueDatePopUpCalendar });

		// 診察日
		mDiagnosisDate.setText("");

		// The field starts empty, but the calendar is set to today so the pop-up opens on the
		// current month.
		mDiagnosisDatePopUpCalendar.setValue(new Date());

		ChangeListener<Object> diagnosisDateListener = new ChangeListener<Object>() {

			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

				if (mDiagnosisDatePopUpCalendar.isProcessingShowPopupText()) {
					return;
				}

				Date value = mDiagnosisDatePopUpCalendar.getValue();
				if (value != null) {
					mDiagnosisDate.setText(mDateFormat.format(value));
				} else {
					mDiagnosisDate.setText("");
				}

			}
		};
		mDiagnosisDatePopUpCalendar.valueProperty().addListener(diagnosisDateListener);
		mCalendarDiagnosisDatePane.getChildren().addAll(new Node[] { mDiagnosisDatePopUpCalendar });

	}

	/**
	 * 医師（担当）が設定される。
	 * 
	 * @throws Exception
	 */
	private void initVeterinarian() throws Exception {

		// Looks up the default issuer staff for this animal; the 3 and false arguments are passed
		// through to CommonUtil as they stand.
		StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 3, false);

		ArrayList<String[]> doctorList = StaffModel.getDoctor();
		ObservableList<String> veterinarianList = mVeterinarian.getItems();
		veterinarianList.clear();
		veterinarianList.add("");

		int comboIndex = 0;

		// Each doctor row is a String array whose element 1 is the display name; comboIndex is
		// shifted by one for the blank first entry. For example, a match at i = 2 selects item 3.
		// With several matches the last one wins, and with none the blank entry stays selected.
		for (int i = 0; i < doctorList.size(); i++) {
			if (staffBean.getName().equals(doctorList.get(i)[1])) {
				comboIndex = i + 1;
			}
			veterinarianList.add(doctorList.get(i)[1]);
		}

		mVeterinarian.getSelectionModel().select(comboIndex);

	}

	/**
	 * ラジオボタンの設定をする。
	 * 
	 * @throws Exception
	 */
	private void initRadioInfo() throws Exception {

		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

		// A stored certificate mark of 0 preselects stamping ("Yes"); any other value preselects
		// "No".
		if (printSettingBean.getCertificateMark() == 0) {
			mMarkPrintYes.setSelected(true);
		} else {
			mMarkPrintNo.setSelected(true);
		}

	}

	/**
	 * 作成日カレンダーボタン押下
	 * 
	 * @param event
	 */
	@FXML
	void onClickIssueDateCalendarButton(MouseEvent event) {
		// Opens the pop-up seeded from the current field text, so a typed date is shown in the
		// calendar.
		mIssueDatePopUpCalendar.showPopupText(mIssueDate.getText());
	}

	/**
	 * 診断日カレンダーボタン押下
	 * 
	 * @param event
	 */
	@FXML
	void onClickDiagnosisDateCalendarButton(MouseEvent event) {
		// Same as the issue date button, but for the diagnosis date field and calendar.
		mDiagnosisDatePopUpCalendar.showPopupText(mDiagnosisDate.getText());
	}

	/**
	 * 初期化ボタン押下
	 */
	@FXML
	void onClickInitMedicalCertificateTitle() {
		// Resets the title to the default text from the message resources, replacing whatever was
		// typed.
		mMedicalCertificateTitle.setText(KikiApplication.Message.getMessage("MedicalCertificate_Label_InitTitle"));
	}

	/**
	 * キャンセルボタン押下
	 * 
	 * @param event
	 */
	@FXML
	void onClickCancelButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
		// Closing SettingStage discards every input on this screen without printing or recording
		// anything.
		closeDisplay("SettingStage");
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * 印刷不可の外字チェック
	 */
	private void validateIncludeModifiedUtf8() {
		// Clears earlier errors so that only this check's result decides whether printing
		// continues.
		setErrorMsg(new ArrayList<>());
		// Checks keeper and animal fields that come from stored records rather than from this
		// screen; one shared message is added if any of them contains such characters.
		if (CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName()) ||																	// 動物名
				CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName()) ||													// 飼い主 姓
				CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName()) ||														// 飼い主 名
				CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressFirst()) ||													// 飼い主 第1住所
				CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressDetailFirst()) ||										// 飼い主 第1住所番地
				CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getBillNameFirst())) {												// 飼い主 第1住所建物名
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	/**
	 * 印刷ボタン押下
	 * 
	 * @param event
	 */
	@FXML
	void onClickPrintButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

		// 印刷不可の外字チェック
		validateIncludeModifiedUtf8();
		// Character-check messages are joined with no separator, while field validation messages
		// below are bulleted. For example, errors "a" and "b" become "●a\n●b".
		if (getErrorMsg().size() > 0) {
			alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		// validate() resets the error list again, so only field errors count at this point.
		validate();
		if (getErrorMsg().size() > 0) {
			alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		try {

			CommonPrint print = new CommonPrint();
			PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());

			PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();
			// With no stored print settings, a fresh bean is used, and its default paper size
			// decides the template.
			if (printSettingBean == null) {
				printSettingBean = new PrintSettingBean();
			}

			// Paper size 0 selects the A4 report layout and any other value selects B5. If the
			// template cannot be loaded, an exception is thrown and the catch block reports a
			// print failure.
			if (printSettingBean.getPaperSizeMedicalCertificate() == 0) {
				if (!print.setJasper("MedicalCertificateA4.jasper")) {
					throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
				}
			} else {
				if (!print.setJasper("MedicalCertificateB5.jasper")) {
					throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
				}
			}

			// 表示してあるデータをBeanに入れる
			MedicalCertificateBean medicalCertificateBean = getPrintBean();

			ArrayList<MedicalCertificateBean> list = new ArrayList<>();
			list.add(medicalCertificateBean);

			HashMap<String, Object> printParams = new HashMap<>();
			// The report receives the stamp choice as a Boolean parameter; the certificate itself
			// is a one-element bean data source.
			printParams.put("PRINT_STAMP", mMarkPrintYes.selectedProperty().get());

			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
			print.setPrintData(printParams, ds);

			ArrayList<String> pdfList = print.outputPDF();

			// The history is registered and the PDF uploaded before printing; if that fails, the
			// error is shown and nothing is sent to the printer.
			regist(pdfList);

			if (getErrorMsg().size() > 0) {
				alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
				return;
			}

			print.printPDF(pdfList);

		} catch (Exception e) {
			// Any failure while building, exporting, registering or printing is logged and
			// reported with one generic print error; the finally block still writes the END audit
			// entry.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailPrint"));
			return;

		} finally {
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
		}
	}

	/**
	 * 印刷データを設定する。
	 * 
	 * @return MedicalCertificateBean
	 * @throws Exception
	 */
	private MedicalCertificateBean getPrintBean() throws Exception {

		MedicalCertificateBean medicalCertificateBean = new MedicalCertificateBean();

		// 印刷用
		SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));

		// タイトル
		medicalCertificateBean.setTitle(mMedicalCertificateTitle.getText());
		// 作成日 yyyy/MM/dd to yyyy年MM月dd日
		if (!mIssueDate.getText().equals("")) {
			// Converts the displayed date into the print pattern, so the same date is printed in
			// Common_Date_FormatPrint form. An empty field prints as blank instead of being
			// parsed.
			Date issueDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mIssueDate.getText());
			medicalCertificateBean.setIssueDate(fmt.format(issueDate));
		} else {
			medicalCertificateBean.setIssueDate("");
		}

		//// 飼い主情報
		// 飼い主住所
		medicalCertificateBean.setKeeperAddress(CommonUtil.implode(" ", mKeeperBean.getAddressFirst(), mKeeperBean.getAddressDetailFirst(), mKeeperBean.getBillNameFirst()));
		// 飼い主名前
		medicalCertificateBean.setKeeperName(CommonUtil.getTrimWidth(CommonUtil.implode(" ", mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()), 20));

		//// 動物情報
		// 動物種類
		medicalCertificateBean.setVariety(MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(), "species", mAnimalBean.getSpecies())
				.getLabel());
		// 毛色
		medicalCertificateBean.setFurColor(MasterModel.getLabel("coatColor", mAnimalBean.getTargetContractNo(), mAnimalBean.getFurColor(), "species", mAnimalBean.getSpecies())
				.getLabel());

		// 動物名
		medicalCertificateBean.setAnimalName(mAnimalBean.getFirstName());

		// 動物年齢(現在の月齢)
		String age = AnimalModel.getAnimaAgeString(mAnimalBean);
		// The age string is computed by AnimalModel from the animal record at print time.
		medicalCertificateBean.setAge(age);

		// 性別
		SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
		// The sex is printed as the sign of the looked-up entry, not as its label.
		medicalCertificateBean.setSex(sexModel.getSexByItemId(mAnimalBean.getTargetContractNo(), mAnimalBean.getSex(), false).getSign());

		// 体格 NoSelectなら空欄で出力
		if (KikiApplication.Message.getMessage("Common_NoSelect").equals(MasterModel.getLabel("size", mAnimalBean.getTargetContractNo(), mAnimalBean.getSize()).getLabel())) {
			// A size whose label equals the Common_NoSelect message is printed blank, so the
			// placeholder text never appears on the certificate.
			medicalCertificateBean.setSize("");
		} else {
			medicalCertificateBean.setSize(MasterModel.getLabel("size", mAnimalBean.getTargetContractNo(), mAnimalBean.getSize()).getLabel());
		}

		// 特徴
		medicalCertificateBean.setCharacteristic(mCharacteristic.getText());
		// 補足
		medicalCertificateBean.setMemo(mMemo.getText());

		//// 診察内容
		// 診察日 yyyy/MM/dd to yyyy年MM月dd日
		if (!mDiagnosisDate.getText().equals("")) {
			Date diagnosisDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mDiagnosisDate.getText());
			medicalCertificateBean.setDiagnosisDate(fmt.format(diagnosisDate));
		} else {
			medicalCertificateBean.setDiagnosisDate("");
		}

		// Findings and result are copied as typed; their length has already been checked by
		// validate().
		medicalCertificateBean.setClinicalFindings(mClinicalFindings.getText());
		medicalCertificateBean.setDiagnosisResult(mDiagnosisResult.getText());

		//// 病院情報
		medicalCertificateBean.setHospitalName(mHospitalBean.getName());
		// Postal code is printed as region code and town code joined by a hyphen.
		medicalCertificateBean
				.setHospitalPostalNumber(CommonUtil.implode("-", mHospitalBean.getPostalRegionCode(), mHospitalBean.getPostalTownCode()));
		medicalCertificateBean.setHospitalAddressFirst(mHospitalBean.getAddress());
		medicalCertificateBean
				.setHospitalAddressSecond(CommonUtil.implode(" ", mHospitalBean.getAddressDetail(), mHospitalBean.getBillName()));
		medicalCertificateBean.setHospitalPhoneNumber(mHospitalBean.getPhoneNo());
		// The selected combo text is used as the doctor name, so the blank first entry prints no
		// name.
		medicalCertificateBean.setDoctorName(mVeterinarian.getSelectionModel().getSelectedItem());

		return medicalCertificateBean;
	}

	/**
	 * 画面の入力文字列チェックをします。
	 */
	private void validate() {
		// Each input field is checked against its @Validate annotation, and any messages are
		// collected in the shared error list for onClickPrintButton to show.
		setErrorMsg(new ArrayList<>());
		// タイトル
		validate(mMedicalCertificateTitle);
		// 作成日
		validate(mIssueDate);
		// 特徴
		validate(mCharacteristic);
		// 補足
		validate(mMemo);
		// 診察日
		validate(mDiagnosisDate);
		// 経過所見
		validate(mClinicalFindings);
		// 診断結果
		validate(mDiagnosisResult);
	}

	/**
	 * 印刷履歴を登録し、PDFをアップロードします。
	 */
	private void regist(ArrayList<String> pdfList) {
		// Resets the error list so that the caller's later check reflects only this registration.
		setErrorMsg(new ArrayList<>());

		//// 印刷履歴テーブルへ登録
		CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();
		// Each print gets a new hyphen-free UUID as its history id, so printing again adds a new
		// record.
		certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
		certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
		certificatePrintHistoryBean.setDocumentName(KikiApplication.Message.getMessage("MedicalCertificate_Print_Document_Name"));
		certificatePrintHistoryBean.setDocumentTitle(mMedicalCertificateTitle.getText());
		// The issue date is parsed from the field text with the same display pattern used by
		// getPrintBean.
		certificatePrintHistoryBean.setIssueDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mIssueDate.getText()));
		certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());

		CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
		// Only the first path from outputPDF is uploaded with the history record; the returned
		// message is passed to the shared error list through addErrValidateMsg2.
		String errMessage = certificatePrintHistoryModel.registAndPdfUpload(certificatePrintHistoryBean, new File(pdfList.get(0)));
		addErrValidateMsg2(errMessage);

	}

}
