/*
 * Drives the certificate print dialog for either a vaccination certificate or a cat virus
 * certificate. initialize reads the keeper, animal and report bean from the shared shift display
 * data and loads print settings. It then fills the doctor combo and the default radio choices. On
 * print, names are validated and setBaseInfo writes common fields into the shared report bean from
 * keeper, animal, master, sex and hospital data and the radio choices. execPrint then picks a
 * jasper file, builds the data source, outputs and prints PDFs, and closes the edit screen or
 * popup. mPreventiveFlag, set in initView, selects the certificate kind for every later step.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CatVirusCertificateReportBean;
import com.belnonex.jp.kiki.bean.CertificateBaseReportBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.SexBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.VaccinationCertificateReportFrameBean;
import com.belnonex.jp.kiki.bean.VaccinationCretificateReportBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 証明書印刷ダイアログコントローラ
 *
 */
public class CertificatePrintController extends KikiBaseController implements Initializable {

	/** 獣医師 */
	@FXML
	private ComboBox<String> mDoctor;
	/** 獣医師 情報を保持するリスト */
	protected ArrayList<String[]> mDoctorList = new ArrayList<>();
	/** 予防接種.印マーク ラジオボタン 有 */
	@FXML
	private RadioButton mPreventMarkPerform;
	/** 予防接種.印マーク ラジオボタン 無 */
	@FXML
	private RadioButton mPreventMarkNotPerform;
	/** 予防接種.敬称 ラジオボタン 親密書式 */
	@FXML
	private RadioButton mPreventHonorificIntimate;
	/** 予防接種.敬称 ラジオボタン 敬意書式 */
	@FXML
	private RadioButton mPreventHonorificRespect;
	/** 予防接種.敬称 ラジオボタン 印字しない */
	@FXML
	private RadioButton mPreventHonorificPrintNo;
	/** 予防接種.カルテNo.印刷 ラジオボタン 有	 */
	@FXML
	private RadioButton mPreventKarteNoPerform;
	/** 予防接種.カルテNo.印刷 ラジオボタン 無 */
	@FXML
	private RadioButton mPreventKarteNoNotPerform;
	/** 証明書印字 控えラジオボタン 有り */
	@FXML
	private RadioButton mDuplicateYes;
	/** 証明書印字 控えラジオボタン 無し */
	@FXML
	private RadioButton mDuplicateNo;

	@FXML
	private EnterKeyEnableButton mPrintButton;

	@FXML
	private EnterKeyEnableButton mCloseButton;

	// 印刷情報
	private PrintSettingBean mPrintSettingBean = new PrintSettingBean();
	// 印刷情報帳票Bean(猫ウイルス,ワクチン共通)
	private CertificateBaseReportBean mReportBean;
	// 飼い主情報
	private	KeeperBean	mKeeperBean;
	// 動物情報
	private	AnimalBean	mAnimalBean;
	// 呼び出しもとが予防接種 からの場合、trueとなる 結果的に猫ウイルスからの場合、false
	private boolean mPreventiveFlag;

	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// Any failure during setup is logged, and the error dialog is queued with runLater so it
		// opens after initialize returns. Confirming that dialog closes this screen.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(arg0, arg1);

			// フレーム間共通データ情報から画面に表示する情報を取得する
			mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();	// 飼い主情報
			mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();	// 動物情報
			mReportBean = KikiApplication.LoginUser.getShiftDisplayBean().getCertificateBaseReportBean();	// 印刷情報帳票Bean

			// These settings only seed the initial radio selections in setComponent;
			// getJasperFileName reloads the settings on its own when printing.
			PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
			mPrintSettingBean = printSettingModel.getPrintSetting();

			// Order matters: initView sets mPreventiveFlag and the title, and setComponent needs
			// mAnimalBean and mPrintSettingBean already loaded.
			initView();

			setComponent();

			setDefaultFocus();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);

			Platform.runLater(new Runnable() {
	        @Override
	        public void run() {
	        	showErrorDialog("Error_FailDispScreen");
	        }
			});
			return;
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * フォーカス設定
	 * 獣医師のコンボボックスにフォーカスを設定する
	 */
	private void setDefaultFocus(){

		// Queued on the FX thread so the focus request runs after the dialog has been built.
		Platform.runLater(new Runnable() {
        @Override
        public void run() {
        	mDoctor.requestFocus();
        }
		});
	}

	/**
	 * 画面の表示設定
	 */
	private void initView() {

		// Popup id 240 leaves mPreventiveFlag false and keeps the default title, which means the
		// cat virus certificate; any other id switches to the vaccination certificate.
		if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentPopupDispId() != 240) {
			mTitle.setText(KikiApplication.Message.getMessage("CertificatePrint_Label_Title_Preventive"));	// 予防接種証明書印刷
			mPreventiveFlag = true;
		}

		// Enter on the combo is consumed and starts printing directly with a null event, so the
		// combo's own Enter handling does not run.
		mDoctor.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override public void handle(KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ENTER) {

					keyEvent.consume();
					onClickPrintButton(null);
				}
			}
		});
	}

	/**
	 * componentセット
	 */
	private void setComponent() throws Exception {

		// The animal's default issuer is used only to preselect the doctor whose name matches it.
		StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 1, true);
		// 獣医師プルダウン設定
		ArrayList<String[]> doctorList = StaffModel.getDoctor();
		ObservableList<String> veterinarianList = mDoctor.getItems();
		veterinarianList.clear();
		//「選択なし」を追加
		veterinarianList.add(0, KikiApplication.Message.getMessage("Common_NoSelect"));
		// Index 0 is the "no selection" entry, so doctor i sits at combo index i + 1. If the
		// issuer matches the third doctor (i = 2), index 3 is selected. When several names match,
		// the last one wins; no match keeps index 0.
		int comboIndex = 0;
		for(int i = 0; i < doctorList.size(); i++) {
			if(staffBean.getName().equals(doctorList.get(i)[1])){
				comboIndex = i + 1;
			}
			veterinarianList.add(doctorList.get(i)[1]);
		}
		mDoctor.getSelectionModel().select(comboIndex);

		// 印刷設定から初期選択を設定する
		if(mPrintSettingBean.getPreventMark() == 0) {
			mPreventMarkPerform.selectedProperty().set(true);
		} else {
			mPreventMarkNotPerform.selectedProperty().set(true);
		}

		if(mPrintSettingBean.getPreventHonorific() == 0) {
			mPreventHonorificIntimate.selectedProperty().set(true);
		} else if(mPrintSettingBean.getPreventHonorific() == 1) {
			mPreventHonorificRespect.selectedProperty().set(true);
		} else {
			mPreventHonorificPrintNo.selectedProperty().set(true);
		}

		if(mPrintSettingBean.getPreventKarteNo() == 0) {
			mPreventKarteNoPerform.selectedProperty().set(true);
		} else {
			mPreventKarteNoNotPerform.selectedProperty().set(true);
		}

		// Offline mode forces the copy option on and disables the "no copy" button, ignoring the
		// stored setting.
		if (KikiApplication.isOfflineMode()) {
			// オフライン時は控え有りで固定
			mDuplicateYes.selectedProperty().set(true);
			mDuplicateNo.setDisable(true);
		} else {
			// 印刷設定に従い控えの有無を選択する
			if(mPrintSettingBean.getPreventDuplicate() == 0) {
			mDuplicateYes.selectedProperty().set(true);
			} else {
				mDuplicateNo.selectedProperty().set(true);
			}
		}
	}

	/**
	 * 飼い主名・動物名に修正UTF-8の文字が含まれる場合はエラーとするバリデーションチェック
	 */
	private void validateIncludeModifiedUtf8() {
		// The error list is reset on each call, so only messages from this check are shown.
		setErrorMsg(new ArrayList<>());
		if(CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName())
			|| CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())){
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	/**
	 * 印刷ボタン押下時イベント
	 * @param event : ActionEvent
	 */
	@FXML
	void onClickPrintButton(ActionEvent event) {

		// 操作ログ出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

		// Validation runs before setBaseInfo, so nothing is written into the report bean when a
		// name fails the check.
		validateIncludeModifiedUtf8();

		if(getErrorMsg().size() > 0) {
			alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		try {
			// setBaseInfo must run before execPrint, because both the jasper file choice and the
			// data source read mReportBean.
			setBaseInfo();

			execPrint();

			// 証明書編集画面が表示中であればそれを閉じ、そうでなければポップアップを閉じる
			Stage stage = KikiApplication.getStage("CertificatePrintEdit");
			// The edit screen is closed when it is showing; otherwise the popup stage is closed.
			if(stage != null && stage.isShowing()){
				closeDisplay("CertificatePrintEdit");
			} else {
				closeDisplay("PopupStage");
			}

			// The parent is notified only after a successful print.
			if(getParentController() instanceof SelectPrintPreventHistoryController){
				((SelectPrintPreventHistoryController) getParentController()).afterPrintCertificate();
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);

			// On failure the END audit entry is not written, and confirming the dialog closes the
			// screen.
			showErrorDialog("Error_FailPrint");
			return;
		}

		// 操作ログ出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
	}

	/**
	 * 印刷処理
	 */
	private void execPrint() throws Exception{

		CommonPrint print = new CommonPrint();

		// A false return from setJasper becomes a KikiException, which onClickPrintButton catches
		// and reports.
		if(!print.setJasper(getJasperFileName())) {
			throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The OS parameter is set only on Windows; elsewhere the report receives no OS value.
		if(SystemUtils.IS_OS_WINDOWS){
			params.put("OS","win");
		}
		params.put("SUBREPORT_DIR","com/belnonex/jp/kiki/print/jrxml/");

		// 印刷データセット
		if(mPreventiveFlag){
			// （予防接種）

			ArrayList<VaccinationCertificateReportFrameBean> reportBeanList = new ArrayList<VaccinationCertificateReportFrameBean>();

			VaccinationCertificateReportFrameBean vaccineFrameBean = new VaccinationCertificateReportFrameBean();
			// For a vaccination certificate, one frame bean carries the original and, optionally,
			// a duplicate of the same report bean. The data source therefore holds a single
			// element.
			vaccineFrameBean.addVaccinationCertificateReportOrg((VaccinationCretificateReportBean)mReportBean);
			reportBeanList.add(vaccineFrameBean);
			// 印刷が控えがある場合、控えの情報を追加でセットする
			if (mDuplicateYes.selectedProperty().getValue()) {
				vaccineFrameBean.addVaccinationCertificateReportDup((VaccinationCretificateReportBean)mReportBean);
			}
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportBeanList);

			print.setPrintData(params, ds);
		}else{
			// 猫ウイルス
			ArrayList<CatVirusCertificateReportBean> reportBeanList = new ArrayList<CatVirusCertificateReportBean>();

			// For a cat virus certificate, the same bean is added a second time when a copy is
			// requested, so the report gets two identical records.
			reportBeanList.add((CatVirusCertificateReportBean)mReportBean);
			// 印刷が控えがある場合、控えの情報を追加でセットする
			if (mDuplicateYes.selectedProperty().getValue()) {
				reportBeanList.add((CatVirusCertificateReportBean)mReportBean);
			}
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportBeanList);

			print.setPrintData(params, ds);
		}

		// PDFs are generated first, and the resulting list is then sent to the printer.
		ArrayList<String> pdfList = print.outputPDF();
		print.printPDF(pdfList);
	}

	/**
	 * 共通の値のセット
	 */
	private void setBaseInfo() throws Exception{
		// Produces family name, a space, first name, a space, then the keeper honorific.
		mReportBean.setKeeperName(
				mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName()
				+ " " + KikiApplication.Message.getMessage("Common_Keeper_Honorific_title"));

		mReportBean.setKeeperAddress(mKeeperBean.getAddressFirst()
				+ mKeeperBean.getAddressDetailFirst()
				+ mKeeperBean.getBillNameFirst());

		// Intimate appends the animal honorific and respect appends the keeper honorific. The
		// "print no" choice keeps the suffix empty, so the name ends right after the animal's
		// first name.
		String animalNameSuffix = "";

		if(mPreventHonorificIntimate.isSelected()) {
			animalNameSuffix = " " + KikiApplication.Message.getMessage("Common_Animal_Honorific_title");
		} else if(mPreventHonorificRespect.isSelected()){
			animalNameSuffix = " " + KikiApplication.Message.getMessage("Common_Keeper_Honorific_title");
		}

		// The animal name is prefixed with the keeper's family name, so it reads family name, a
		// space, animal first name, then the suffix.
		mReportBean.setAnimalName(mKeeperBean.getFamilyName()
				+ " " + mAnimalBean.getFirstName()
				+ animalNameSuffix);

		// カルテNo
		String karteNo = CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),mAnimalBean.getKarteNoSecond(),mAnimalBean.getTargetContractNo());
		mReportBean.setKarteNo(karteNo);

		// 種
		if(MasterModel.getLabel("species",mAnimalBean.getTargetContractNo(),mAnimalBean.getSpecies()).getLabel().equals(KikiApplication.Message.getMessage("Common_NoSelect"))) {
			mReportBean.setSpecies("");
		}else{
			mReportBean.setSpecies(MasterModel.getLabel("species",mAnimalBean.getTargetContractNo(),mAnimalBean.getSpecies()).getLabel());
		}

		// 品種
		mReportBean.setVariety(MasterModel.getLabel("variety",mAnimalBean.getTargetContractNo(),mAnimalBean.getVariety()).getLabel());

		// 生年月日（印刷用）
		mReportBean.setBirthDay(mAnimalBean.getPrintBirthDay());

		// 性別　Sexマスターから該当する性別識別子を取得
		SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
		// Only the sex sign from the sex master is printed, not the stored sex id.
		SexBean sexBean = sexModel.getSexByItemId(mAnimalBean.getTargetContractNo() , mAnimalBean.getSex(), false);
		mReportBean.setSex(sexBean.getSign());

		// 動物の画像情報
		CommonPrint print = new CommonPrint();
		mReportBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));

		// 病院情報取得
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospitalBean = hospitalModel.getHospitalData();

		// 病院名
		mReportBean.setHospitalName(hospitalBean.getName());

		// 病院郵便番号
		if (hospitalBean.getPostalRegionCode()!=null && !hospitalBean.getPostalRegionCode().isEmpty()){
			mReportBean.setHospitalPostalNumber(hospitalBean.getPostalRegionCode() + KikiApplication.Message.getMessage("Common_HalfHyphen") + hospitalBean.getPostalTownCode());
		}

		// 病院住所1行目、２行目
		mReportBean.setHospitalAddressFirst(hospitalBean.getAddress());
		// The second address line concatenates the address detail and the building name with no
		// separator.
		mReportBean.setHospitalAddressSecond(hospitalBean.getAddressDetail() + hospitalBean.getBillName());

		// 病院電話
		mReportBean.setHospitalPhoneNumber(hospitalBean.getPhoneNo());
		// 獣医師の印字
		int i = mDoctor.getSelectionModel().getSelectedIndex();
		// Index 0 is "no selection", so a doctor name is written only for a real doctor. Otherwise
		// the bean's existing doctor name is left untouched.
		if (i > 0){
			mReportBean.setDoctorName(mDoctor.getItems().get(i));
		}

		// カルテNo印刷 有：0 無：1
		if(mPreventKarteNoPerform.isSelected()) {
			mReportBean.setPrintKarteNo(String.valueOf(0));
		} else {
			mReportBean.setPrintKarteNo(String.valueOf(1));
		}

		// 印マーク有：0 無：1
		if(mPreventMarkPerform.isSelected()) {
			mReportBean.setPrintMark(String.valueOf(0));
		} else {
			mReportBean.setPrintMark(String.valueOf(1));
		}

	}

	/**
	 * 閉じるボタン押下時イベント
	 * @param event : ActionEvent
	 */
	@FXML
	void onClickCloseButton(ActionEvent event) {

		// 操作ログ出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

		// 証明書編集画面が表示中であればそれを閉じ、そうでなければポップアップを閉じる
		Stage stage = KikiApplication.getStage("CertificatePrintEdit");
		if(stage != null && stage.isShowing()){
			closeDisplay("CertificatePrintEdit");
		} else {
			closeDisplay("PopupStage");
		}

		// 操作ログ出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
	}

	/**
	 * 処理失敗確認メッセージ表示
	 */
	private void showErrorDialog(String messageId) {
		Stage dialogStage = new Stage();

		// クローズ処理での分岐を行うため 証明書編集画面の Stage を保持する
		Stage stage = KikiApplication.getStage("CertificatePrintEdit");
		EventHandler<ActionEvent> action = null;
		// The handler closes the alert and then the edit screen or the popup. The edit stage is
		// looked up when the dialog is created but is checked for visibility only when the button
		// is pressed.
		action = new EventHandler<ActionEvent>() {
	    @Override
			public void handle(ActionEvent event) {
	    	dialogStage.close();

	    	// 編集時のクローズ処理と、規定フレームクローズ時の処理の切り替え
	    	if(stage != null && stage.isShowing()){
	  			closeDisplay("CertificatePrintEdit");
	  		}else{
	  			closeDisplay("PopupStage");
	  		}
	    	}
		};
		DialogManager.alertDialog(dialogStage, this.getStageName(), KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 印刷するファイル名生成
	 */
	private String getJasperFileName() throws Exception{
		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

		// A missing setting falls back to a default bean, so paper size comes from its defaults.
		if(printSettingBean == null){
			printSettingBean = new PrintSettingBean();
		}

		// The cat virus certificate always uses one fixed report file, regardless of paper size or
		// copy choice.
		if(!mPreventiveFlag){
			// 猫ウイルス証明書印刷

			return "CatVirusCertificate.jasper";
		}else{
			// 予防接種証明書印刷

			// 用紙サイズ
			int paperSize = printSettingBean.getPaperSizePrevent();

			// 控えの有無　有りにチェックあり：0 無しにチェックあり：1
			int duplicate = (mDuplicateYes.selectedProperty().getValue() ? 0 : 1);

			boolean isOfflineMode = KikiApplication.isOfflineMode();

			// 2つ目のワクチン名がある場合とない場合で帳票を切り替える
			if(((VaccinationCretificateReportBean)mReportBean).getVaccineName2().length() > 0){
				return ReportType.VACCINATIONCERTIFICATE.getJasperFileName(paperSize,duplicate,isOfflineMode);
			}
			return ReportType.VACCINATIONCERTIFICATE_ONE.getJasperFileName(paperSize,duplicate,isOfflineMode);
		}

	}
}
