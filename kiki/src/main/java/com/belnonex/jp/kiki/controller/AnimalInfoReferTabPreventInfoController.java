/*
 * JavaFX controller for the prevention tab of the animal information screen, with panels for
 * vaccine, filaria, flea/tick, rabies and cat infectious disease spread over up to three pages.
 * initialize reads the animal and owner from the shared ShiftDisplayBean and loads the latest
 * records through the model classes. It then fills each panel and the filaria and flea/tick
 * monthly medication-history combo boxes, applies the offline, read-only and role button rules,
 * and restores the page shown before. Click handlers put the current records into the shared
 * ShiftDisplayBean before opening registration, edit or print views; most receive this controller,
 * whose public refresh and update methods redraw a single panel. Month combo changes are written
 * to the database and committed at once, and mYearMonthEventEnable blocks those writes while the
 * code itself sets combo values.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalInfoReferTab;
import com.belnonex.jp.kiki.bean.CatVirusCertificateReportBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicationHistoryBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.ShiftDisplayBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicationHistoryModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferPreventInfoPane;
import com.belnonex.jp.kiki.view.CertificatePrintView;
import com.belnonex.jp.kiki.view.DmSettingRegistView;
import com.belnonex.jp.kiki.view.DogInfoEditView;
import com.belnonex.jp.kiki.view.InoculationDateChangeView;
import com.belnonex.jp.kiki.view.PreventHistoryListView;
import com.belnonex.jp.kiki.view.PreventInfoCatDiseaseView;
import com.belnonex.jp.kiki.view.PreventInfoFilariaView;
import com.belnonex.jp.kiki.view.PreventInfoFleaRegistView;
import com.belnonex.jp.kiki.view.PreventInfoRabiesRegistView;
import com.belnonex.jp.kiki.view.PreventRabiesPreInjectionPrintView;
import com.belnonex.jp.kiki.view.SelectPrintPreventHistoryView;
import com.belnonex.jp.kiki.view.VaccineInfoRegistView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * 「予防タブ」の、「ワクチン」、「フィラリア」、「ノミマダニ」、「狂犬病」、「猫伝染病」の各パレット制御
 */
public class AnimalInfoReferTabPreventInfoController extends KikiBaseController implements Initializable {

	/**
	 * Set once in initialize from the shared ShiftDisplayBean. Its id keys every model query in
	 * this class, and its species code decides whether the cat-only third page, the cat disease
	 * panel and the page-2 "next" button are kept.
	 */
	private AnimalBean mAnimalBean;		// 動物情報Bean
	private PreventInfoBean mPreventInfoBean; //予防衛生情報Bean
	/**
	 * Only read back into the shared ShiftDisplayBean by the rabies certificate, rabies
	 * registration and cat report handlers, so those views get the same owner this tab was opened
	 * with.
	 */
	private KeeperBean mKeeperBean;		// オーナー Bean
	/**
	 * Length of the empty history array used when no year is selected, so that every month index
	 * from 0 to 11 finds a null entry and shows "not prescribed".
	 */
	private static final int MONTH_COUNT = 12;
	/**
	 * Month constants are zero-based indexes into the MedicationHistoryBean array returned per
	 * year; getMonthFromCombobox adds 1 to them, so January is stored as 0 here and sent to the
	 * model as "1".
	 */
	private static final int MONTH_JAN = 0;
	private static final int MONTH_FEB = 1;
	private static final int MONTH_MAR = 2;
	private static final int MONTH_APR = 3;
	private static final int MONTH_MAY = 4;
	private static final int MONTH_JUN = 5;
	private static final int MONTH_JUL = 6;
	private static final int MONTH_AUG = 7;
	private static final int MONTH_SEP = 8;
	private static final int MONTH_OCT = 9;
	private static final int MONTH_NOV = 10;
	private static final int MONTH_DEC = 11;
	/**
	 * Passed through the shared bean to the date-change view; updateNextDate itself only tests for
	 * FILARIA and treats every other value as vaccine.
	 */
	public static final int INOCULATION_DATE_TYPE_VACCINE = 1;		// 接種日変更（ワクチン）
	public static final int INOCULATION_DATE_TYPE_FILARIA = 2;		// 接種日変更（フィラリア）
	public static final int INOCULATION_DATE_TYPE_FLEATICK = 3;		// 接種日変更（ノミマダニ）

	// ワクチンのうち直近の情報Bean
	private PreventiveBean mPreventiveVaccineBean;
	// フィラリアのうち直近の情報Bean
	private PreventiveBean mPreventiveFilariaBean;
	// フィラリアの結果Bean
	private PreventiveBean mExaminationFilariaBean;
	// ノミマダニのうち直近の情報Bean
	private PreventiveBean mPreventiveFleatickBean;
	// 犬登録(鑑札)のうち直近の情報Bean
	private PreventiveBean mPreventiveDogRegistInfoBean;
	// 狂犬病のうち直近の情報Bean
	private PreventiveBean mPreventiveRabiesBean;
	// 猫免疫不全ウイルスのうち直近の情報Bean
	private ExaminationBean mFelineImmunodeficiencyVirusBean;
	// 猫白血病ウイルスのうち直近の情報Bean
	private ExaminationBean mFelineLeukemiaBean;
	// 猫伝染性腹膜炎（猫コロナ）のうち直近の情報Bean
	private ExaminationBean mFelineInfectiousPeritonitisBean;

	// 3ページgridpane群
	// 1ページgridpane
	@FXML private AnchorPane mPreventFirstPane;
	// 2ページgridpane
	@FXML private AnchorPane mPreventSecondPane;
	// 3ページgridpane
	@FXML private AnchorPane mPreventThirdPane;

	// 2ページvbox
	@FXML private VBox mPreventSecondVbox;
	// 3ページvbox
	@FXML private VBox mPreventThirdVbox;

	// 2ページの「登録」ボタンと「次」ページボタンのHbox
	@FXML private HBox mPreventSecondPageCtrlButtonHbox;
	// 2ページの「次」ページボタンのAnchorPane
	@FXML private AnchorPane mNextPaneButtonSecondPane;
	// 1ページGridPane「次」ボタン
	@FXML private EnterKeyEnableButton mNextPaneButtonFirst;
	// 2ページGridPane「次」ボタン
	@FXML private EnterKeyEnableButton mNextPaneButtonSecond;
	// 2ページGridPane「戻る」ボタン
	@FXML private EnterKeyEnableButton mPrevPaneButtonSecond;
	// 3ページGridPane「戻る」ボタン
	@FXML private EnterKeyEnableButton mPrevPaneButtonThird;

	// DM設定(ワクチン)に使う文字
	@FXML private Label mVaccine;
	// DM設定(フィラリア)に使う文字
	@FXML private Label mFilaria;
	// DM設定(ノミ)に使う文字
	@FXML private Label mFlea;
	// DM設定(狂犬病)に使う文字
	@FXML private Label mRabies;

	// 証明書発行ボタン
	@FXML private EnterKeyEnableButton mVaccineCertificationPublished;
	// 接種日変更ボタン
	@FXML private EnterKeyEnableButton mVaccinePlanDateChange;
	// ワクチン名
	@FXML private Label mVaccineName;
	// ロットNo
	@FXML private Label mLotNo;
	// 接種日
	@FXML private Label mVaccineDate;
	// No.
	@FXML private Label mNo;
	// 次回接種予定日
	@FXML private Label mVaccinePlanDate;
	// 有効性
	@FXML private Label mAbnormality;
	// 接種日変更ボタン
	@FXML private EnterKeyEnableButton mFilariaPlanDateChange;
	// 検査結果
	@FXML private Label mInspectionResult;
	// 薬剤名
	@FXML private Label mDrugName;
	// 最終処方日
	@FXML private Label mPrescriptionLastDate;
	// 検査日
	@FXML private Label mInspectionDate;
	// 薬効
	@FXML private Label mDrugEffect;
	// 次回接種予定日
	@FXML private Label mFilariaPlanDate;
	// 処方量
	@FXML private Label mPrescriptionAmount;
	// フィラリア通年投薬表示
	@FXML private Label mFilariaRegular;
	// フィラリア年プルダウン
	@FXML private ComboBox<String> mFilariaYear;
	// フィラリア1月コンボボックス
	@FXML private ComboBox<String> mFilariaJan;
	// フィラリア2月コンボボックス
	@FXML private ComboBox<String> mFilariaFeb;
	// フィラリア3月コンボボックス
	@FXML private ComboBox<String> mFilariaMar;
	// フィラリア4月コンボボックス
	@FXML private ComboBox<String> mFilariaApr;
	// フィラリア5月コンボボックス
	@FXML private ComboBox<String> mFilariaMay;
	// フィラリア6月コンボボックス
	@FXML private ComboBox<String> mFilariaJun;
	// フィラリア7月コンボボックス
	@FXML private ComboBox<String> mFilariaJul;
	// フィラリア8月コンボボックス
	@FXML private ComboBox<String> mFilariaAug;
	// フィラリア9月コンボボックス
	@FXML private ComboBox<String> mFilariaSep;
	// フィラリア10月コンボボックス
	@FXML private ComboBox<String> mFilariaOct;
	// フィラリア11月コンボボックス
	@FXML private ComboBox<String> mFilariaNov;
	// フィラリア12月コンボボックス
	@FXML private ComboBox<String> mFilariaDec;
	// 薬剤1
	@FXML private Label mPoison1;
	// 処方量
	@FXML private Label mFleaTickPrescriptionAmount1;
	// 薬効（ノミマダニ①）
	@FXML private Label mPoisonEffect1;
	// 薬剤2
	@FXML private Label mPoison2;
	// 処方量
	@FXML private Label mFleaTickPrescriptionAmount2;
	// 薬効（ノミマダニ②）
	@FXML private Label mPoisonEffect2;
	// 最終処方日
	@FXML private Label mFleaTickPrescriptionLastDate;
	// ノミマダニ年プルダウン
	@FXML private ComboBox<String> mFleaTickYear;
	// ノミマダニ1月コンボボックス
	@FXML private ComboBox<String> mFleaTickJan;
	// ノミマダニ2月コンボボックス
	@FXML private ComboBox<String> mFleaTickFeb;
	// ノミマダニ3月コンボボックス
	@FXML private ComboBox<String> mFleaTickMar;
	// ノミマダニ4月コンボボックス
	@FXML private ComboBox<String> mFleaTickApr;
	// ノミマダニ5月コンボボックス
	@FXML private ComboBox<String> mFleaTickMay;
	// ノミマダニ6月コンボボックス
	@FXML private ComboBox<String> mFleaTickJun;
	// ノミマダニ7月コンボボックス
	@FXML private ComboBox<String> mFleaTickJul;
	// ノミマダニ8月コンボボックス
	@FXML private ComboBox<String> mFleaTickAug;
	// ノミマダニ9月コンボボックス
	@FXML private ComboBox<String> mFleaTickSep;
	// ノミマダニ10月コンボボックス
	@FXML private ComboBox<String> mFleaTickOct;
	// ノミマダニ11月コンボボックス
	@FXML private ComboBox<String> mFleaTickNov;
	// ノミマダニ12月コンボボックス
	@FXML private ComboBox<String> mFleaTickDec;
	// 登録情報編集ボタン
	@FXML private EnterKeyEnableButton mRegistInfoEdit;
	// 区分
	@FXML private Label mSection;
	// 地区
	@FXML private Label mRegion;
	// メモ
	@FXML private TextArea mMemo;
	// 登録No
	@FXML private Label mRegistNo;
	// 接種日
	@FXML private Label mRabiesDate;
	// 証明番号
	@FXML private Label mCertification;
	// 証明書発行ボタン（狂犬病）
	@FXML private EnterKeyEnableButton mRabiesCertificationPublished;
	// 鑑札登録日
	@FXML private Label mRegistDate;
	// 狂犬病情報トピック
	@FXML private AnchorPane mRabiesInfoPane;
	// 猫伝染病情報トピック
	@FXML private AnchorPane mFivInfoPane;
	// 検査日(FIV)
	@FXML private Label mFivInspectionDate;
	// 検査結果(FIV)
	@FXML private Label mFivInspectionResult;
	// 検査日（FeLV）
	@FXML private Label mFelvInspectionDate;
	// 検査結果（FeLV）
	@FXML private Label mFelvInspectionResult;
	// 検査日（FIP（猫コロナ））
	@FXML private Label mFipInspectionDate;
	// 検査結果（FIP（猫コロナ））
	@FXML private Label mFipInspectionResult;
	// 過去履歴ボタン
	@FXML private EnterKeyEnableButton mPreventiveHistoryList;
	// 新規登録/編集（ワクチン）
	@FXML private EnterKeyEnableButton mVaccineNewInput;
	/**
	 * Enabled by the vaccine panel only when a latest vaccine record exists and the app is online.
	 * In initialize the read-only and role rules run afterwards and may disable it again.
	 */
	@FXML private EnterKeyEnableButton mVaccineModify;
	// フィラリア履歴左
	@FXML private EnterKeyEnableButton mFilariaHistoryLeft;
	// フィラリア履歴右
	@FXML private EnterKeyEnableButton mFilariaHistoryRight;
	// フィラリア履歴新規登録
	@FXML private EnterKeyEnableButton mFilariaHistoryNewInput;
	// フィラリア履歴編集
	@FXML private EnterKeyEnableButton mFilariaHistoryModify;
	// 狂犬病新規登録
	@FXML private EnterKeyEnableButton mRabiesRegist;
	// 狂犬病編集
	@FXML private EnterKeyEnableButton mRabiesEdit;
	// 更新ボタン
	@FXML private EnterKeyEnableButton mFivUpdate;
	// 報告書印刷ボタン
	@FXML private EnterKeyEnableButton mFivReportPrint;
	/**
	 * Flea/tick new-entry button, disabled when offline, when read-only and for the restricted
	 * role.
	 */
	@FXML private EnterKeyEnableButton mFleaTickHistoryNewInput;
	/**
	 * Flea/tick edit button: the flea/tick panel enables it only when a latest flea/tick record
	 * exists, because its handler reads that record's id.
	 */
	@FXML private EnterKeyEnableButton mFleaTickHistoryModify;
	/**
	 * DM setting button, disabled in offline and read-only modes but not by the role rule.
	 */
	@FXML private EnterKeyEnableButton mDmSetting;

	/**
	 * Built in initialize from the "Common_Date_Format" message; used by updateFilariaInfo and
	 * updateVaccineInfo, whereas initialize and the panel methods format dates with
	 * "AnimalInfoRefer_DateFormat".
	 */
	private SimpleDateFormat mDateFormat;

	/**
	 * 投薬履歴表示に使用する文字列用定数
	 *
	 */
	enum MessageKey {
		// 処方できた
		ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_DONE,
		// 処方しなかった
		ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_NOT,
		// 処方する予定
		ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_PLAN,
		// エラーメッセージ
		ERROR_FAIL_SHOW_MEDICATION_HISTORY,
		// ログメッセージ
		LOG_FAIL_SHOW_MEDICATION_HISTORY;
		// 文字取得処理
		String getMessage() {
			// The constant's own name is the message key, so renaming an enum constant changes
			// which text is looked up.
			return KikiApplication.Message.getMessage(name());
		}
	}
	// フィラリア用プルダウンと要素のMap
	private final HashMap<ComboBox<String>, Integer> mMonthComboboxMap = new HashMap<ComboBox<String>, Integer>();
	// ノミマダニ用プルダウンと要素のMap
	private final HashMap<ComboBox<String>, Integer> mFleaTickMonthComboboxMap = new HashMap<ComboBox<String>, Integer>();
	// 年月プルダウンOnchangeイベント制御フラグ
	private boolean mYearMonthEventEnable = true;
	// 編集制御フラグ
	private boolean mReadOnlyFlag = false;

	
	/** 本部病院フラグ */
	private boolean isAeonHeadHospital = false;	
	
	/*
	 * (非 Javadoc)
	 * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// The finally block writes the end log even when one of the loading steps below returns
		// early.
		try{
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			// The base controller setup runs before any field of this controller is filled.
			super.initialize(url, resourceBundle);
	
			// Formatter kept for the later next-date refreshes; the initial next dates below use a
			// separate "AnimalInfoRefer_DateFormat" formatter.
			mDateFormat =new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),KikiApplication.Message.getLocale());
	
			//月コンボボックスに値を設定する
			createMonthComboboxMap();
			// Each map must be built before its combo items are added, because the item-adding
			// methods iterate the map; setButtonEnable and buttonControl also rely on both maps
			// being filled.
			createMonthCombobox();
			createFleaTickMonthComboboxMap();
			createFleaTickMonthCombobox();
	
			// 動物情報Bean取得
			mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
			// 遷移元画面からオーナー情報を取得する
			mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
	
			// タイトル
			mTitle = new Label(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"));
	
			// Compares the login hospital id with a fixed id; the flag changes the lookup order in
			// getLabelCustomerFromMaster and getPreventiveAreaLabelFromMaster.
			if ("head001".equals(KikiApplication.LoginUser.getHospitalId())) {
				isAeonHeadHospital = true;
			}
	
			// On failure the error dialog is shown and initialize returns, so no panel is filled
			// and no button rule or page restore is applied.
			PreventInfoModel preventInfoModel = new PreventInfoModel();
			try {
				mPreventInfoBean = preventInfoModel.getPreventInfoByAnimalId(mAnimalBean.getId());
			} catch (Exception e) {
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetPreventInfo", e);
				return;
			}
	
			// DBから履歴情報を取得する
			try {
				// Loads the latest vaccine, filaria, filaria exam and flea/tick records (plus the
				// three cat exams for cats); any exception from those queries lands in this catch.
				getHealthRecordLogList();
			} catch (Exception e) {
				// 履歴情報を取得できなかったらエラーを表示
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetKeeperData", e);
				return;
			}
	
			// 次回予定日を設定する
			SimpleDateFormat sdf =new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale());
			// Initial next-date display: when a date exists it is formatted here and sent with
			// requierFlag false, so updateNextDate shows it unchanged.
			try {
				if (mPreventiveVaccineBean != null && mPreventiveVaccineBean.getNextDate() != null) {
					updateNextDate(sdf.format(mPreventiveVaccineBean.getNextDate()) , INOCULATION_DATE_TYPE_VACCINE, false, false);
				} else {
					// No vaccine next date: the three-argument overload passes an empty string,
					// which skips conversion, clears the label and disables the change button.
					updateNextDate("", INOCULATION_DATE_TYPE_VACCINE, true);
				}
	
				// Same rule for filaria; an empty string blanks the filaria next date and disables
				// its change button.
				if (mPreventiveFilariaBean != null && mPreventiveFilariaBean.getNextDate() != null) {
					updateNextDate(sdf.format(mPreventiveFilariaBean.getNextDate()), INOCULATION_DATE_TYPE_FILARIA, false, false);
				} else {
					updateNextDate("", INOCULATION_DATE_TYPE_FILARIA, true);
				}
			} catch (Exception e) {
				// 次回接種予定日の取得に失敗したらエラーを表示
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetNextDate", e);
				return;
			}
	
			// DM設定データを表示する。
			updateDmSetting(mPreventInfoBean);
	
			// ワクチン情報
			setPreventionTabInfoVaccineInfo();
			// フィラリア情報
			setPreventionTabInfoFilariaInfo();
			// ノミダニ情報
			setPreventionTabInfoFleatickInfo();
			// 狂犬病情報
			setPreventionTabInfoRabiesInfo();
			// 猫伝染病情報
			setPreventionTabInfoFivInfo();
	
			// setMedicationHistory has already shown its own dialog, so the exception is swallowed
			// and the button rules and page restore still run; a filaria failure also skips the
			// flea/tick history because both calls share this try.
			try {
				// 服薬履歴情報を表示する
				setMedicationHistory("020");
				setMedicationHistory("030");
			} catch (Exception e) {
				// エラーは表示済みのため、以降のボタン制御と画面遷移は続行する
			}
	
			// 閲覧専用フラグを設定する
			mReadOnlyFlag = KikiApplication.LoginUser.getShiftDisplayBean().isDispReadOnlyFlag();
			// ボタン使用可否
			setButtonEnable();
			// Both rule methods only ever disable controls, so calling them in sequence adds their
			// restrictions together; they run after the panel methods so these disables override
			// any buttons the panels enabled.
			buttonControl();
			// Runs last so the page restore sees the final species-dependent layout.
			selectPaneByNavigation();
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}
	
	/**
	 * 遷移時の状態を画面に反映する
	 */
	private void selectPaneByNavigation() {
		// Starts from page 1, then switches only if the shared AnimalInfoReferTab remembers page 2
		// or 3; a missing tab, a missing page or FIRST leaves page 1 visible.
		mPreventFirstPane.setVisible(true);
		mPreventSecondPane.setVisible(false);
		mPreventThirdPane.setVisible(false);
		AnimalInfoReferTab animalInfoReferTab = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalInfoReferTab();
		if (animalInfoReferTab == null || animalInfoReferTab.getPreventPane() == null) {
			return;
		}
		// The remembered page comes from getSelectPane, so the tab reopens on the page that was
		// visible when it was left.
		if (animalInfoReferTab.getPreventPane().equals(NavitationEnumAnimalInfoReferPreventInfoPane.SECOND)) {
			mPreventFirstPane.setVisible(false);
			mPreventSecondPane.setVisible(true);
			return;
		} else if (animalInfoReferTab.getPreventPane().equals(NavitationEnumAnimalInfoReferPreventInfoPane.THIRD)) {
			// 3ページ目は猫のみ
			if (mAnimalBean.getSpecies() == 10990002) {
				// Only cats keep a third page; for any other species a remembered THIRD falls back
				// to page 2.
				mPreventFirstPane.setVisible(false);
				mPreventThirdPane.setVisible(true);
				return;
			} else {
				// 3ページを持っていない場合は2ページ目を表示
				mPreventFirstPane.setVisible(false);
				mPreventSecondPane.setVisible(true);
				return;
			}
		}		
	}

	/**
	 * ボタンの使用可否を設定する
	 */
	private void setButtonEnable() {
		// Offline mode disables the editing and history controls but leaves certificate,
		// new-vaccine, licence-edit, rabies-register and cat-disease buttons alone. Because of the
		// else-if, read-only rules are not applied on top when offline.
		if (KikiApplication.isOfflineMode()) {
			mDmSetting.setDisable(true);
			mPreventiveHistoryList.setDisable(true);
			
			mVaccinePlanDateChange.setDisable(true);
			mVaccineModify.setDisable(true);
			
			mFilariaPlanDateChange.setDisable(true);
			mFilariaHistoryNewInput.setDisable(true);
			mFilariaHistoryModify.setDisable(true);
			
			mFleaTickHistoryNewInput.setDisable(true);
			mFleaTickHistoryModify.setDisable(true);
			
			mRabiesEdit.setDisable(true);
			
			setDisableMonthCombobox(mMonthComboboxMap, true);
			setDisableMonthCombobox(mFleaTickMonthComboboxMap, true);
		} else if (mReadOnlyFlag) {
			// Read-only mode disables every action button and both sets of month combo boxes.
			mDmSetting.setDisable(true);
			mPreventiveHistoryList.setDisable(true);
			mVaccineCertificationPublished.setDisable(true);
			mVaccinePlanDateChange.setDisable(true);
			mVaccineNewInput.setDisable(true);
			mVaccineModify.setDisable(true);
			mFilariaPlanDateChange.setDisable(true);
			mRegistInfoEdit.setDisable(true);
			mFilariaHistoryNewInput.setDisable(true);
			mFilariaHistoryModify.setDisable(true);
			mRabiesCertificationPublished.setDisable(true);
			mRabiesRegist.setDisable(true);
			mRabiesEdit.setDisable(true);
			mFivUpdate.setDisable(true);
			mFivReportPrint.setDisable(true);
			mFleaTickHistoryNewInput.setDisable(true);
			mFleaTickHistoryModify.setDisable(true);

			setDisableMonthCombobox(mMonthComboboxMap, true);
			setDisableMonthCombobox(mFleaTickMonthComboboxMap, true);
		}
		// For non-cats the page-2 "next" button pane is taken out of its HBox, so page 3 cannot be
		// reached; the contains check makes repeat calls from onChangeYear do nothing.
		if (mAnimalBean.getSpecies() != 10990002) {
			if (mPreventSecondPageCtrlButtonHbox.getChildren().contains(mNextPaneButtonSecondPane)) {
				mPreventSecondPageCtrlButtonHbox.getChildren().remove(mNextPaneButtonSecondPane);
			}
		}
	}

	/**
	 * 職種ごとボタンの使用可否を設定する
	 */
	private void buttonControl() {
		// The login role matching this code loses all register and edit buttons and the month
		// combos, while certificate, history, DM and page buttons keep their earlier state.
		if (KikiApplication.LoginUser.getRole() == 11990003) {
			mVaccineNewInput.setDisable(true);
			mVaccineModify.setDisable(true);
			mFilariaHistoryNewInput.setDisable(true);
			mFilariaHistoryModify.setDisable(true);
			mFleaTickHistoryNewInput.setDisable(true);
			mFleaTickHistoryModify.setDisable(true);
			mRabiesRegist.setDisable(true);
			mRabiesEdit.setDisable(true);
			mFivUpdate.setDisable(true);

			setDisableMonthCombobox(mMonthComboboxMap, true);
			setDisableMonthCombobox(mFleaTickMonthComboboxMap, true);
		}
	}

	/**
	 * 予防衛生履歴からワクチン、フィラリア、ノミマダニ（猫の場合は猫伝染病も）のうち直近の履歴を取得する
	 * @throws Exception 
	 */
	private void getHealthRecordLogList() throws Exception {
		// Each query result may be null when the animal has no such record; the panel methods read
		// these fields and blank their labels for null.
		PreventiveModel preventiveModel = new PreventiveModel();
		// ワクチン別予防のうち直近の予防履歴を取得する
		mPreventiveVaccineBean = preventiveModel.getVaccine(mAnimalBean.getId());
		// フィラリアのうち直近の予防履歴を取得する
		mPreventiveFilariaBean = preventiveModel.getFilaria(mAnimalBean.getId());
		// フィラリアの結果を取得する
		mExaminationFilariaBean = preventiveModel.getFilariaExamination(mAnimalBean.getId());
		// ノミマダニの直近履歴を取得する
		mPreventiveFleatickBean = preventiveModel.getFleatick(mAnimalBean.getId());
		// 動物が猫の場合猫伝染病を取得する
		if (mAnimalBean.getSpecies() == 10990002) {
			// Only cats query the three exam results; for other species these fields keep their
			// previous value, which starts as null.
			ExaminationModel examinationModel = new ExaminationModel();
			//猫伝染病のうち直近の検査履歴を取得する(猫免疫不全ウイルス)
			mFelineImmunodeficiencyVirusBean = examinationModel.getFelineImmunodeficiencyVirus(mAnimalBean.getId());
			//猫伝染病のうち直近の検査履歴を取得する(猫白血病ウイルス)
			mFelineLeukemiaBean = examinationModel.getFelineLeukemia(mAnimalBean.getId());
			//猫伝染病のうち直近の検査履歴を取得する(猫伝染性腹膜炎（猫コロナ）)
			mFelineInfectiousPeritonitisBean = examinationModel.getFelineInfectiousPeritonitis(mAnimalBean.getId());
		}
	}

	/**
	 * 「ワクチン」パレット内の各情報を表示する
	 */
	private void setPreventionTabInfoVaccineInfo() {
		// No vaccine record: every vaccine label is blanked and editing is blocked because
		// onClickVaccineModify reads this record's id.
		if (mPreventiveVaccineBean == null) {
			// ワクチン情報がない場合は何も表示しない
			mVaccineName.setText("");
			mVaccineDate.setText("");
			mVaccinePlanDate.setText("");
			mAbnormality.setText("");
			mLotNo.setText("");
			mNo.setText("");

			// ワクチン情報編集ボタンを押下不可にする
			mVaccineModify.setDisable(true);
		} else {
			// ワクチン名 表示する値を設定
			try {
				// The name comes from the record's own label if it has one, otherwise from the
				// label history lookups in getLabelCustomerFromMaster.
				String indexCustomerLabel1 = getLabelCustomerFromMaster(mPreventiveVaccineBean, mPreventiveVaccineBean.getIndex1Integer(), mPreventiveVaccineBean.getIndexCustomerLabel1());
				mVaccineName.setText(indexCustomerLabel1);
				CommonUtil.setToolTip(mVaccineName, indexCustomerLabel1);
			} catch (Exception e) {
				// On a lookup failure the error is logged and shown, and the method returns before
				// the date, efficacy, lot and number labels are updated.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// ワクチン名の取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetVaccineNameMaster");
				return;
			}

			// 接種日
			if (mPreventiveVaccineBean.getPrescriptionDate() != null) {
				// A new formatter is built for each date; a null date gives an empty label instead
				// of an exception.
				mVaccineDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mPreventiveVaccineBean.getPrescriptionDate()));
			} else {
				mVaccineDate.setText("");
			}
			// 次回接種予定日
			if (mPreventiveVaccineBean.getNextDate() != null) {
				mVaccinePlanDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mPreventiveVaccineBean.getNextDate()));
			} else {
				mVaccinePlanDate.setText("");
			}
			// 有効性 表示する値を設定
			mAbnormality.setText(PreventiveModel.getEfficacyValue(mPreventiveVaccineBean.getAbnormality()));
			// ロットNo.
			mLotNo.setText(mPreventiveVaccineBean.getVaccineLotno());
			// No.
			mNo.setText(mPreventiveVaccineBean.getVaccineNo());

			// オフライン時以外はボタンを有効にする
			if (KikiApplication.isOfflineMode()) {
				// With a record present, editing is allowed only when online.
				mVaccineModify.setDisable(true);
			} else {
				mVaccineModify.setDisable(false);
			}
		}
	}

	/**
	 * フィラリアの検査、投薬情報を取得し直して更新する
	 */
	public void refreshPreventionTabInfoFilariaInfo() {
		// Re-queries both filaria records for the animal and redraws through updateFilariaInfo; a
		// query failure shows a dialog and leaves the panel as it was.
		PreventiveModel preventiveModel = new PreventiveModel();
		try {
			mPreventiveFilariaBean = preventiveModel.getFilaria(mAnimalBean.getId());
			mExaminationFilariaBean = preventiveModel.getFilariaExamination(mAnimalBean.getId());
			updateFilariaInfo();
		} catch (Exception e) {
			// 情報の取得に失敗したらエラーを表示
			AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
			parentController.showErrorDialog("Error_FailGetPreventive", e);
		}
	}

	/**
	 * フィラリア系の投与情報を更新する
	 */
	public void updateFilariaInfo() {
		// フィラリア情報の表示を更新する
		setPreventionTabInfoFilariaInfo();

		// 次回予定日を更新する
		if(mPreventiveFilariaBean != null && mPreventiveFilariaBean.getNextDate() != null){
			// Formats with mDateFormat and passes requierFlag false, so the formatted text is
			// shown as is and the change button is enabled.
			updateNextDate(mDateFormat.format(mPreventiveFilariaBean.getNextDate()), INOCULATION_DATE_TYPE_FILARIA, false, false);
		} else {
			// No filaria next date: label blanked, change button disabled, no conversion.
			updateNextDate("", INOCULATION_DATE_TYPE_FILARIA, true, false);
		}

		// 投薬履歴表示を変更する
		try {
			setMedicationHistory("020");
		} catch (Exception e) {
			// The history method already reported its error, so it is only swallowed here.
			return;
		}
	}

	/**
	 * 「フィラリア」パレット内の各情報を表示する
	 */
	private void setPreventionTabInfoFilariaInfo() {
		// 検査結果 表示する値を設定
		if (mExaminationFilariaBean == null) {
			// フィラリアの検査結果がない場合は何も表示しない
			mInspectionResult.setText("");
			// No filaria exam: the result and date labels are blanked; the drug part below is
			// still processed.
			mInspectionDate.setText("");
		} else {
			try {
				// The exam result number is turned into text through the
				// "medicalExamResultFilaria" master for the record's contract number.
				String value = MasterModel.getMasterLabel("medicalExamResultFilaria", mExaminationFilariaBean.getTargetContractNo(), mExaminationFilariaBean.getInspectionResultInteger());
				mInspectionResult.setText(value);
				CommonUtil.setToolTip(mInspectionResult, value);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// 検査結果の取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMedicalExamResultFilariaMaster");
				// Returning here also skips the drug labels and the edit-button update at the end.
				return;
			}

			// 検査日
			if (mExaminationFilariaBean.getExaminationDate() != null) {
				mInspectionDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mExaminationFilariaBean.getExaminationDate()));
			} else {
				mInspectionDate.setText("");
			}
		}

		// No filaria medication record: drug, last date, efficacy and amount labels are blanked.
		if (mPreventiveFilariaBean == null) {
			// フィラリアの予防情報がない場合は何も表示しない
			mDrugName.setText("");
			mPrescriptionLastDate.setText("");
			mDrugEffect.setText("");
			mPrescriptionAmount.setText("");
		} else {
			String prescriptionAmountValue = "";
			String prescriptionAmountUnit = "";
			// 薬剤名  表示する値を設定
			try {
				// Drug name lookup uses the same label order as the vaccine name.
				String indexCustomerLabel1 = getLabelCustomerFromMaster(mPreventiveFilariaBean, mPreventiveFilariaBean.getIndex1Integer(), mPreventiveFilariaBean.getIndexCustomerLabel1());
				mDrugName.setText(indexCustomerLabel1);
				CommonUtil.setToolTip(mDrugName, indexCustomerLabel1);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// フィラリア薬剤名の取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				// This failure reuses the vaccine name master error key.
				parentController.showErrorDialog("Error_FailGetVaccineNameMaster");
				return;
			}

			// 処方量用ユニット 表示する値を設定
			prescriptionAmountValue = mPreventiveFilariaBean.getVolume1();
			try {
				// Unit label for the first volume from the "medicineUnit" master; a failure stops
				// before any date or amount is shown.
				prescriptionAmountUnit = MasterModel.getMasterLabel("medicineUnit", mPreventiveFilariaBean.getTargetContractNo(), mPreventiveFilariaBean.getVolumeDenomination1Integer());
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// 処方量用ユニットの取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMedicineunitMaster");
				return;
			}

			// 最終処方日
			if (mPreventiveFilariaBean.getPrescriptionDate() != null) {
				mPrescriptionLastDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mPreventiveFilariaBean.getPrescriptionDate()));
			} else {
				mPrescriptionLastDate.setText("");
			}
			// 薬効  表示する値を設定
			mDrugEffect.setText(PreventiveModel.getEfficacyValue(mPreventiveFilariaBean.getEfficacy1()));
			// 処方量 を表示する
			String showPrescriptionAmount = "";
			// The amount is shown only when a value exists, with the unit appended when it is
			// non-null: "2" and a unit "ml" give "2ml", while an empty value gives "" even with a
			// unit.
			if (prescriptionAmountValue != null && !prescriptionAmountValue.isEmpty()) {
				showPrescriptionAmount = prescriptionAmountValue;
				if (prescriptionAmountUnit != null) {
					showPrescriptionAmount = showPrescriptionAmount + prescriptionAmountUnit;
				}
			}
			mPrescriptionAmount.setText(showPrescriptionAmount);
		}

		// Editing opens with either the medication or the exam record, so the button is disabled
		// only when both are absent.
		if (mPreventiveFilariaBean == null && mExaminationFilariaBean == null) {
			mFilariaHistoryModify.setDisable(true);
		} else {
			mFilariaHistoryModify.setDisable(false);
		}
	}

	/**
	 * 投薬履歴情報を表示する
	 * @param kind 020：フィラリア、030：ノミ・ダニ
	 * 
	 * */
	private void setMedicationHistory(String kind) throws Exception {
		// Shared by both panels: kind "030" selects the flea/tick messages, map and year combo,
		// and any other value keeps the filaria ones.
		PreventiveModel preventiveModel = new PreventiveModel();
		PreventiveBean bean = null;
		ComboBox<String> comboBox = null;
		// ログ、エラーメッセージで使用する文言キーを作成する
		String messageKey = "Error_FailGetMedicalExamResultFilariaMaster";
		HashMap<ComboBox<String>, Integer> monthMap = mMonthComboboxMap;
		comboBox = mFilariaYear;
		if (kind.equals("030")) {
			messageKey = "Error_FailGetMedicalExamResultFleaTickMaster";
			monthMap = mFleaTickMonthComboboxMap;
			comboBox = mFleaTickYear;
		}

		// 衛生情報Beanを取得する
		try {
			// The latest record of this kind is used only to choose which year to select.
			bean = preventiveModel.getPreventiveInfo(mAnimalBean.getId(), kind);
		} catch (Exception e) {
			// Logs and shows the error, then rethrows so that callers stop their remaining steps.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(messageKey), e.getMessage(),
					e);
			// 投薬情報の取得に失敗したらエラー画面を表示する
			AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
			parentController.showErrorDialog(messageKey);
			throw e;
		}

		// While the flag is false, the value changes made below fire the combo action handlers,
		// but onChangeYear and onChangeMonth return at once, so redrawing does not write any
		// history back to the database.
		try {
			// 投薬情報の表示変更を行う
			mYearMonthEventEnable = false;
			// Loads the years that have history for this animal and kind; the selected year is
			// then chosen from that list.
			MedicationHistoryModel model = new MedicationHistoryModel(KikiApplication.getAuthInfo());
			// 該当する年リストを取得する
			List<String> yearList = model.getMedicationHistoryYearList(mAnimalBean.getId(), kind);
			// 選択する年を取得する
			String targetYear = getPrescriptionDate(bean, yearList);
			// 年追加
			createYearComboBox(comboBox, targetYear, yearList);
			// 年単位で選択した時の動作の実行
			selectMonthComboBoxByYear(monthMap, targetYear, kind);
			// With no years the month combos are blanked to "not prescribed" and then disabled,
			// overriding the enable done just before in selectMonthComboBoxByYear.
			if (yearList.size() == 0) {
				setDisableMonthCombobox(monthMap, true);
			}
		} catch (Exception e) {
			// Drawing errors use the fixed enum messages instead of the kind-specific key, and are
			// rethrown after the alert.
			LogUtil.getInstance().AppLog.error(
					MessageKey.LOG_FAIL_SHOW_MEDICATION_HISTORY.getMessage(),
					e.getMessage(),
					e);
			AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
			parentController.alertDialog(parentController.getStageName(),
					MessageKey.ERROR_FAIL_SHOW_MEDICATION_HISTORY.getMessage());
			throw e;
		} finally {
			// Re-enables event handling even when an exception was thrown, so user changes are
			// processed again afterwards.
			mYearMonthEventEnable = true;
		}
	}

	/**
	 * 処方日から選択する年を取得する
	 * @param bean　対象のBean
	 * @param yearList　年リスト
	 */
	private String getPrescriptionDate(PreventiveBean bean, List<String> yearList) throws Exception {
		// Picks the year of the latest prescription if the year list contains it, otherwise the
		// list's last entry. Example: list ["2022","2023"] with a prescription in 2021 returns
		// "2023"; an empty list returns "".
		String year = "";
		if (bean != null && bean.getPrescriptionDate() != null) {
			// A null record or a null date leaves the year empty, which is not in any year list,
			// so the last year is chosen.
			year = new SimpleDateFormat("yyyy").format(bean.getPrescriptionDate());
		}
		if (yearList.size() > 0) {
			if (yearList.contains(year)) {
				return year;
			} else {
				return yearList.get(yearList.size() - 1);
			}
		}
		return "";
	}

	/**
	 * 選択された年から投薬履歴の内容をを表示する
	 * @param monthComboboxMap 対象の月コンボボックスMap
	 * @param targetYear 選択した年
	 */
	private void selectMonthComboBoxByYear(HashMap<ComboBox<String>, Integer> monthComboboxMap, String targetYear,
			String kind) throws Exception {
		// Sets every month combo to that month's stored status for the chosen year and then
		// enables all month combos.
		MedicationHistoryModel model = new MedicationHistoryModel(KikiApplication.getAuthInfo());
		// 年から該当する投薬情報を取得し、月をセットする
		MedicationHistoryBean[] drugHistory;
		// No selected year: a 12-slot array of nulls makes every month show "not prescribed"
		// without querying.
		if (targetYear.isEmpty()) {
			drugHistory = new MedicationHistoryBean[MONTH_COUNT];
		} else {
			// The returned array is indexed by zero-based month, so it must hold at least 12
			// entries for the loop below.
			drugHistory = model.getMedicationHistoryListByYear(mAnimalBean.getId(), kind, targetYear);
		}

		for (Map.Entry<ComboBox<String>, Integer> entry : monthComboboxMap.entrySet()) {
			MedicationHistoryBean historyBean = drugHistory[entry.getValue()];
			String value;
			// 履歴がない月は「処方しなかった」を表示する
			if (historyBean != null) {
				// A stored entry supplies its status text directly as the combo value.
				value = historyBean.getStatus();
			} else {
				value = MessageKey.ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_NOT.getMessage();
			}
			
			entry.getKey().setValue(value);
		}
		// Callers that need the combos locked disable them again afterwards: setMedicationHistory
		// when there are no years, and onChangeYear through setButtonEnable and buttonControl.
		setDisableMonthCombobox(monthComboboxMap, false);
	}

	/**
	 * 投薬年プルダウンを作成する
	 * @param yearCombo 対象のプルダウン
	 * @param targetYear 選択された年
	 * @param yearList　年リスト
	 */
	private void createYearComboBox(ComboBox<String> yearCombo, String targetYear, List<String> yearList)
			throws Exception {
		// クリア
		yearCombo.setValue("");
		// The value is cleared before the items so that no stale year stays selected when the list
		// changes.
		yearCombo.getItems().clear();
		// 年追加
		yearCombo.getItems().addAll(yearList);
		// 年コンボボックスの設定
		if (yearList.size() == 0) {
			// No years: the year combo stays empty and disabled.
			yearCombo.setDisable(true);
		} else {
			// targetYear comes from getPrescriptionDate, so it is always one of the items just
			// added.
			yearCombo.setValue(targetYear);
			yearCombo.setDisable(false);
		}
	}

	/**
	 * ノミ・ダニ系の情報を表示する
	 */
	private void setPreventionTabInfoFleatickInfo() {
		// No flea/tick record: both drug rows and the last date are blanked and editing is
		// blocked, since onClickFleaTickHistoryModify reads this record's id.
		if (mPreventiveFleatickBean == null) {
			// ノミ・ダニ系の情報がない場合は何も表示しない
			mPoison1.setText("");
			mFleaTickPrescriptionAmount1.setText("");
			mPoisonEffect1.setText("");
			mPoison2.setText("");
			mFleaTickPrescriptionAmount2.setText("");
			mPoisonEffect2.setText("");
			mFleaTickPrescriptionLastDate.setText("");
			mFleaTickHistoryModify.setDisable(true);
		} else {
			// 薬剤1  表示する値を設定
			try {
				// Drug 1 name uses the record's own label or the label history lookups in
				// getLabelCustomerFromMaster.
				String indexCustomerLabel1 = getLabelCustomerFromMaster(mPreventiveFleatickBean, mPreventiveFleatickBean.getIndex1Integer(), mPreventiveFleatickBean.getIndexCustomerLabel1());
				mPoison1.setText(indexCustomerLabel1);
				CommonUtil.setToolTip(mPoison1, indexCustomerLabel1);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// 薬剤1の取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMedicineMaster");
				return;
			}

			// The value may be null here; the amount text is built after the unit lookup.
			String prescriptionAmountValue1 = mPreventiveFleatickBean.getVolume1();
			String prescriptionAmountUnit1 = null;
			// 処方量 表示する値を設定
			try {
				// A unit lookup failure shows the error and returns before drug 2 and the date are
				// drawn.
				prescriptionAmountUnit1 = MasterModel.getMasterLabel("medicineUnit", mPreventiveFleatickBean.getTargetContractNo(), mPreventiveFleatickBean.getVolumeDenomination1Integer());
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// 処方量用ユニット の取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMedicineunitMaster");
				return;
			}
			String showPrescriptionAmount1 = "";
			// Unlike the filaria panel, value and unit are joined independently: a null value with
			// unit "ml" shows "ml", and value "1" with a null unit shows "1".
			if (prescriptionAmountValue1 != null) {
				showPrescriptionAmount1 = prescriptionAmountValue1;
			}
			if (prescriptionAmountUnit1 != null) {
				showPrescriptionAmount1 = showPrescriptionAmount1 + prescriptionAmountUnit1;
			}
			mFleaTickPrescriptionAmount1.setText(showPrescriptionAmount1);

			// 薬効（ノミ・ダニ①） 表示する値を設定
			mPoisonEffect1.setText(PreventiveModel.getEfficacyValue(mPreventiveFleatickBean.getEfficacy1()));

			// 薬剤2  表示する値を設定
			try {
				// Second drug slot, drawn the same way with its own index and label fields.
				String indexCustomerLabel2 = getLabelCustomerFromMaster(mPreventiveFleatickBean, mPreventiveFleatickBean.getIndex2Integer(), mPreventiveFleatickBean.getIndexCustomerLabel2());
				mPoison2.setText(indexCustomerLabel2);
				CommonUtil.setToolTip(mPoison2, indexCustomerLabel2);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// 薬剤2の取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMedicineMaster");
				return;
			}

			String prescriptionAmountValue2 = mPreventiveFleatickBean.getVolume2();
			String prescriptionAmountUnit2 = null;
			// 処方量 表示する値を設定
			try {
				// Unit for the second volume, looked up from the same "medicineUnit" master.
				prescriptionAmountUnit2 = MasterModel.getMasterLabel("medicineUnit", mPreventiveFleatickBean.getTargetContractNo(), mPreventiveFleatickBean.getVolumeDenomination2Integer());
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// 処方量用のユニット の取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMedicineunitMaster");
				return;
			}
			String showPrescriptionAmount2 = "";
			// Same joining rule as drug 1.
			if (prescriptionAmountValue2 != null) {
				showPrescriptionAmount2 = prescriptionAmountValue2;
			}
			if (prescriptionAmountUnit2 != null) {
				showPrescriptionAmount2 = showPrescriptionAmount2 + prescriptionAmountUnit2;
			}
			mFleaTickPrescriptionAmount2.setText(showPrescriptionAmount2);

			// 薬効（ノミ・ダニ②） 表示する値を設定
			mPoisonEffect2.setText(PreventiveModel.getEfficacyValue(mPreventiveFleatickBean.getEfficacy2()));

			// 最終処方日
			if (mPreventiveFleatickBean.getPrescriptionDate() != null) {
				mFleaTickPrescriptionLastDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mPreventiveFleatickBean.getPrescriptionDate()));
			} else {
				mFleaTickPrescriptionLastDate.setText("");
			}
			// Reached only when every lookup above succeeded, so an early return leaves the button
			// state unchanged.
			mFleaTickHistoryModify.setDisable(false);
		}
	}

	/**
	 * ノミ・ダニ系の情報を表示する
	 */
	public void updatePreventionTabInfoFleaInfo(PreventiveBean preventBean) {
		// ノミ・ダニ情報の表示を更新する
		mPreventiveFleatickBean = preventBean;
		// Takes the record from the caller instead of re-querying, then redraws the panel and
		// reloads the flea/tick history.
		setPreventionTabInfoFleatickInfo();

		// 投薬履歴表示を変更する
		try {
			setMedicationHistory("030");
		} catch (Exception e) {
			// The history error was already shown by setMedicationHistory.
			return;
		}
	}
	
	/**
	 * ノミ・ダニ系の情報を取得し直して更新する
	 */
	public void refreshPreventionTabInfoFleaTickInfo() {
		// Re-queries the latest flea/tick record and redraws; a query failure shows a dialog and
		// leaves the panel as it was.
		PreventiveModel preventiveModel = new PreventiveModel();
		try {
			mPreventiveFleatickBean = preventiveModel.getFleatick(mAnimalBean.getId());
			updateFleaTickInfo();
		} catch (Exception e) {
			// 情報の取得に失敗したらエラーを表示
			AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
			parentController.showErrorDialog("Error_FailGetPreventive", e);
		}
	}

	/**
	 * ノミ・ダニ系の投与情報を更新する
	 */
	public void updateFleaTickInfo() {
		// ノミ・ダニ情報の表示を更新する
		setPreventionTabInfoFleatickInfo();

		// 投薬履歴表示を変更する
		try {
			// Reloads the flea/tick history after the panel is redrawn; its error was already
			// shown.
			setMedicationHistory("030");
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 「狂犬病」パレット内の各情報を表示する
	 */
	private void setPreventionTabInfoRabiesInfo() {
		// 猫の場合は狂犬病のパネルを3ページ目に移す
		if (mAnimalBean.getSpecies() == 10990002 && mPreventSecondVbox.getChildren().contains(mRabiesInfoPane)) {
			// Cats get the rabies pane moved from page 2 to page 3; the contains check stops a
			// refresh from moving it again.
			mPreventSecondVbox.getChildren().remove(mRabiesInfoPane);
			mPreventThirdVbox.getChildren().add(mRabiesInfoPane);
		}
		mRabiesInfoPane.setVisible(true);

		// Unlike the other panels, the licence and rabies records are queried here each time, so
		// calling this method re-reads them.
		PreventiveModel preventiveModel = new PreventiveModel();
		try {
			mPreventiveDogRegistInfoBean = preventiveModel.getLatestDogRegByDateOrNoNotNull(mAnimalBean.getId());
			mPreventiveRabiesBean = preventiveModel.getRabies(mAnimalBean.getId());
		} catch (Exception e) {
			// This failure is reported through DialogManager on "mainStage" instead of the parent
			// controller, and nothing on the panel changes.
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetPreventive"), e);
			return;
		}
		// 鑑札情報を表示する
		updateDogInfo();

		//狂犬病の情報がない場合は何も表示しない
		if(mPreventiveRabiesBean == null){
			// No rabies record: the rabies labels and memo are blanked and editing is blocked,
			// because onClickRabiesEdit reads this record's id.
			mSection.setText("");
			mRegion.setText("");
			mRabiesDate.setText("");
			mMemo.setText("");
			mCertification.setText("");
			mRabiesEdit.setDisable(true);
		} else {
			// 区分
			mSection.setText(PreventiveModel.getClassificationValue(mPreventiveRabiesBean.getClassificationInteger()));
			// 地区
			String areaLabel;
			try {
				// Area text comes from the record's own label or from the lookups in
				// getPreventiveAreaLabelFromMaster.
				areaLabel = getPreventiveAreaLabelFromMaster(mPreventiveRabiesBean, mPreventiveRabiesBean.getAreaInteger(), mPreventiveRabiesBean.getAreaLabel());
				mRegion.setText(areaLabel);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
				// 狂犬病の地区取得に失敗したらエラー画面を表示する
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_Fail_GetRvInjectsareaListMaster");
				// A failure returns before the date, memo and certificate number are updated.
				return;
			}

			// 接種日
			if(mPreventiveRabiesBean.getPrescriptionDate() != null){
				mRabiesDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mPreventiveRabiesBean.getPrescriptionDate()));
			} else{
				mRabiesDate.setText("");
			}
			// メモ
			mMemo.setText(mPreventiveRabiesBean.getText());
			// 証明番号
			mCertification.setText(mPreventiveRabiesBean.getInjectionNo());

			// With a record present, editing is allowed only when online.
			if (KikiApplication.isOfflineMode()) {
				mRabiesEdit.setDisable(true);
			} else {
				mRabiesEdit.setDisable(false);
			}
		}
	}

	/**
	 * 「狂犬病」パレット内の各情報を更新する
	 */
	public void refreshPreventionTabInfoRabiesInfo() {
		// The panel method already re-queries its records, so a refresh only has to redraw.
		this.setPreventionTabInfoRabiesInfo();
	}

	/**
	 * 「ワクチン別」パレット内の情報を更新する
	 * @param preventiveVaccineBean 更新対象のPreventiveBean
	 */
	public void updatePreventionTabInfoVaccineInfo(PreventiveBean preventiveVaccineBean) {
		// Uses the caller's record without querying, and unlike updateVaccineInfo it does not
		// touch the next-date label.
		this.mPreventiveVaccineBean = preventiveVaccineBean;
		this.setPreventionTabInfoVaccineInfo();
	}

	/**
	 * 「ワクチン別」パレット内の情報を更新する
	 */
	public void refreshPreventionTabInfoVaccineInfo() {
		PreventiveModel preventiveModel = new PreventiveModel();
		try {
			// Re-reads the latest vaccine record; on failure the dialog is shown and the panel
			// keeps its old content.
			mPreventiveVaccineBean = preventiveModel.getVaccine(mAnimalBean.getId());
		} catch (Exception e) {
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetPreventive"), e);
			return;
		}
		this.updateVaccineInfo();
	}

	/**
	 * ワクチン情報を更新する
	 */
	public void updateVaccineInfo() {
		// ワクチン別予防情報の表示を更新する
		setPreventionTabInfoVaccineInfo();

		// Redraws the panel and then the next date with mDateFormat and no conversion; without a
		// date the label is blanked and the change button disabled.
		if(mPreventiveVaccineBean != null && mPreventiveVaccineBean.getNextDate() != null){
			updateNextDate(mDateFormat.format(mPreventiveVaccineBean.getNextDate()), INOCULATION_DATE_TYPE_VACCINE, false, false);
		} else {
			updateNextDate("", INOCULATION_DATE_TYPE_VACCINE, true, false);
		}
	}

	/**
	 * 「猫伝染病」パレット内の情報を更新する
	 */
	public void refreshPreventionTabInfoCatDisease() {
		// Re-queries all three cat exams and redraws; any failure shows a dialog and leaves the
		// panel unchanged.
		ExaminationModel examinationModel = new ExaminationModel(KikiApplication.getAuthInfo());
		try {
			mFelineImmunodeficiencyVirusBean = examinationModel.getFelineImmunodeficiencyVirus(mAnimalBean.getId());
			mFelineLeukemiaBean = examinationModel.getFelineLeukemia(mAnimalBean.getId());
			mFelineInfectiousPeritonitisBean = examinationModel.getFelineInfectiousPeritonitis(mAnimalBean.getId());
		} catch (Exception e) {
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetPreventive"), e);
			return;
		}
		setPreventionTabInfoFivInfo();
	}

	/**
	 * 「猫伝染病」パレット内の各情報を表示する
	 */
	private void setPreventionTabInfoFivInfo() {
		// 猫以外の動物の場合はパネルを取り除く
		if (mAnimalBean.getSpecies() != 10990002) {
			// Non-cats lose the cat disease pane from page 2; the contains check makes repeat
			// calls do nothing.
			if (mPreventSecondVbox.getChildren().contains(mFivInfoPane)) {
				mPreventSecondVbox.getChildren().remove(mFivInfoPane);
			}
		} else {
			mFivInfoPane.setVisible(true);

			// 検査日(FIV)
			if (mFelineImmunodeficiencyVirusBean != null && mFelineImmunodeficiencyVirusBean.getDeleteFlag() == 0) {
				// A record with a non-zero delete flag is shown as absent, with blank date and
				// result.
				if (mFelineImmunodeficiencyVirusBean.getExaminationDate() != null) {
					mFivInspectionDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"), KikiApplication.Message.getLocale()).format(mFelineImmunodeficiencyVirusBean.getExaminationDate()));
				} else {
					mFivInspectionDate.setText("");
				}
			} else{
				mFivInspectionDate.setText("");
			}

			// 検査結果(FIV)
			if (mFelineImmunodeficiencyVirusBean != null && mFelineImmunodeficiencyVirusBean.getDeleteFlag() == 0) {
				try {
					// FIV and FeLV results use the "medicalExamResult" master for the record's
					// contract number.
					mFivInspectionResult.setText(MasterModel.getMasterLabel("medicalExamResult", mFelineImmunodeficiencyVirusBean.getTargetContractNo(), mFelineImmunodeficiencyVirusBean.getResultIndexInteger()));
				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
					// 検査結果のマスタ取得に失敗したらエラー画面を表示する
					AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
					parentController.showErrorDialog("Error_FailGetMedicalExamResultMaster");
					// A lookup failure returns at once, so the exams after this one keep their
					// earlier text.
					return;
				}
			} else {
				mFivInspectionResult.setText("");
			}

			// 検査日（FeLV）
			if(mFelineLeukemiaBean != null && mFelineLeukemiaBean.getDeleteFlag() == 0){
				if(mFelineLeukemiaBean.getExaminationDate() != null){
					mFelvInspectionDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mFelineLeukemiaBean.getExaminationDate()));
				} else {
					mFelvInspectionDate.setText("");
				}
			} else{
				mFelvInspectionDate.setText("");
			}

			// 検査結果（FeLV）
			if(mFelineLeukemiaBean != null && mFelineLeukemiaBean.getDeleteFlag() == 0){
				try {
					mFelvInspectionResult.setText(MasterModel.getMasterLabel("medicalExamResult", mFelineLeukemiaBean.getTargetContractNo(), mFelineLeukemiaBean.getResultIndexInteger()));
				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),e.getMessage(),e);
					// 検査結果のマスタ取得に失敗したらエラー画面を表示する
					AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
					parentController.showErrorDialog("Error_FailGetMedicalExamResultMaster");
					return;
				}
			} else {
				mFelvInspectionResult.setText("");
			}

			// 検査日（FIP（猫コロナ））
			if(mFelineInfectiousPeritonitisBean != null && mFelineInfectiousPeritonitisBean.getDeleteFlag() == 0)	{
				if (mFelineInfectiousPeritonitisBean.getExaminationDate() != null) {
					mFipInspectionDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mFelineInfectiousPeritonitisBean.getExaminationDate()));
				} else {
					mFipInspectionDate.setText("");
				}
			} else {
				mFipInspectionDate.setText("");
			}

			// 検査結果（FIP（猫コロナ））
			if (mFelineInfectiousPeritonitisBean != null && mFelineInfectiousPeritonitisBean.getDeleteFlag() == 0) {
				try {
					// FIP results use their own "medicalExamResultFip" master.
					mFipInspectionResult.setText(MasterModel.getMasterLabel("medicalExamResultFip", mFelineInfectiousPeritonitisBean.getTargetContractNo(), mFelineInfectiousPeritonitisBean.getResultIndexInteger()));
				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
					// 検査結果のマスタ取得に失敗したらエラー画面を表示する
					AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
					parentController.showErrorDialog("Error_FailGetMedicalExamResultMaster");
					return;
				}
			} else {
				mFipInspectionResult.setText("");
			}
		}
	}

	/**
	 * DM設定を表示する
	 */
	public void updateDmSetting(PreventInfoBean bean) {
		// DM不要 ワクチン
		if (bean.getVaccineDmUnnecessary() == 1) {
			// A flag value of 1 shows the "unnecessary" text; any other value leaves the label
			// empty.
			mVaccine.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab2_Unnecessary"));
		} else {
			mVaccine.setText("");
		}
		// Hiding and then showing the label leaves it visible whatever its earlier state was.
		mVaccine.setVisible(false);
		mVaccine.setVisible(true);
		// DM不要 フィラリア
		if (bean.getFilariaDmUnnecessary() == 1) {
			mFilaria.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab2_Unnecessary"));
		} else {
			mFilaria.setText("");
		}
		mFilaria.setVisible(false);
		mFilaria.setVisible(true);
		// フィラリア 通年投薬
		if (bean.getFilariaAllYearAdministered() == 1) {
			// Year-round administration always shows one of two texts: administered for 1, not
			// administered for any other value.
			mFilariaRegular.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab2_Administered"));
		} else {
			mFilariaRegular.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab2_NotAdministered"));
		}
		mFilariaRegular.setVisible(false);
		mFilariaRegular.setVisible(true);
		// DM不要 ノミダニ
		if (bean.getFleaMiteDmUnnecessary() == 1) {
			mFlea.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab2_Unnecessary"));
		} else {
			mFlea.setText("");
		}
		mFlea.setVisible(false);
		mFlea.setVisible(true);
		// DM不要 狂犬病
		if (bean.getRabiesDmUnnecessary() == 1) {
			mRabies.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab2_Unnecessary"));
		} else {
			mRabies.setText("");
		}
		mRabies.setVisible(false);
		mRabies.setVisible(true);
	}

	/**
	 * 犬登録(鑑札)情報を表示する
	 */
	private void updateDogInfo() {
		// No licence record: both licence labels are blanked.
		String registNoFirst = "";
		String registNoSecond = "";
		if(mPreventiveDogRegistInfoBean == null){
			mRegistDate.setText("");
			mRegistNo.setText("");
			return;
		}
		if (mPreventiveDogRegistInfoBean.getRegistDate() != null) {
			mRegistDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),KikiApplication.Message.getLocale()).format(mPreventiveDogRegistInfoBean.getRegistDate()));
		} else {
			mRegistDate.setText("");
		}
		// The two registration number parts are joined with no separator: "12" and "345" give
		// "12345", and an empty first part with "345" gives "345".
		registNoFirst = mPreventiveDogRegistInfoBean.getRegistNo1();
		registNoSecond = mPreventiveDogRegistInfoBean.getRegistNo2();
		String registNo = "";
		if (registNoFirst != null && !registNoFirst.isEmpty()) {
			registNo = registNoFirst;
		}
		if (registNoSecond != null && !registNoSecond.isEmpty()) {
			registNo = registNo + registNoSecond;
		}
		mRegistNo.setText(registNo);
	}

	/**
	 * 接種証明書発行（証明書選択画面へ遷移）
	 * @param event ActionEvent
	 */
	public void onClickVaccineCertificationPublished(ActionEvent event) {
		// The audit log for this action includes the animal id from the shared bean.
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mVaccineCertificationPublished),"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
		// createNewStage is called before the view is shown, as in the other handlers that open a
		// new stage here.
		createNewStage();
		// 接種証明書発行 表示
		SelectPrintPreventHistoryView selectPrintPreventHistoryView = new SelectPrintPreventHistoryView();
		selectPrintPreventHistoryView.showSelectPrintPreventHistory();
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mVaccineCertificationPublished));
	}

	/**
	 * 投与日変更画面へ遷移
	 */
	private void showInoculationDateChange(int type) {
		// The animal and the change type go into the shared bean before the date-change view opens
		// and receives this controller.
		createNewStage();
		// 動物情報Beanを共通Beanへセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		// 接種日変更の種別を共通Beanへセット
		KikiApplication.LoginUser.getShiftDisplayBean().setInoculationDateType(type);
		InoculationDateChangeView inoculationDateChangeView = new InoculationDateChangeView();
		inoculationDateChangeView.showInoculationDateChange(this);
	}

	/**
	 * 次回接種予定日変更（ワクチン）
	 * @param event ActionEvent
	 */
	public void onClickVaccinePlanDateChange(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),  KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab1_VaccinePlanDate")));
		// The change button is disabled whenever there is no vaccine record or next date, so the
		// shared bean gets a non-null record when this handler is reachable.
		KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveBean(mPreventiveVaccineBean);
		showInoculationDateChange(INOCULATION_DATE_TYPE_VACCINE);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab1_VaccinePlanDate")));
	}

	/**
	 * 次回接種予定日変更（フィラリア）
	 * @param event ActionEvent
	 */
	public void onClickFilariaPlanDateChange(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"),  KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab1_FilariaPlanDate")));
		// The same holds for filaria: updateNextDate disables the button when there is no filaria
		// next date.
		KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveBean(mPreventiveFilariaBean);
		showInoculationDateChange(INOCULATION_DATE_TYPE_FILARIA);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab1_FilariaPlanDate")));
	}

	/**
	 * 犬登録情報編集画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickRegistInfoEdit(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), mRegistInfoEdit.getText()));
		createNewStage();
		// 動物IDを共通Beanへセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
		// The latest licence record, which may be null when none exists, is handed to the licence
		// edit view through the shared bean.
		KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveBean(mPreventiveDogRegistInfoBean);
		DogInfoEditView dogInfoEditView = new DogInfoEditView();
		dogInfoEditView.showDogInfoEditView(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), mRegistInfoEdit.getText()));
	}

	/**
	 * 接種証明書発行（狂犬病）
	 * @param event ActionEvent
	 */
	public void onClickRabiesCertificationPublished(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mRabiesCertificationPublished));
		// 画面遷移用の共通BeanへBeanをセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		// The rabies certificate view receives the animal and owner through the shared bean.
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
		PreventRabiesPreInjectionPrintView view = new PreventRabiesPreInjectionPrintView();
		view.showPreventRabiesPreInjectionPrint(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mRabiesCertificationPublished));
	}

	/**
	 * 1ページGridPaneから「次」の2ページGripPaneへ遷移
	 * @param event ActionEvent
	 */
	public void onClickNextPaneFirst(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mNextPaneButtonFirst));
		mPreventFirstPane.setVisible(false);
		mPreventSecondPane.setVisible(true);
		// Focus moves to the page-2 "next" button only while that button is still in its HBox,
		// which is the cat layout.
		if (mPreventSecondPageCtrlButtonHbox.getChildren().contains(mNextPaneButtonSecondPane)) {
			mNextPaneButtonSecond.requestFocus();
		}
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mNextPaneButtonFirst));
	}

	/**
	 * 2ページGridPaneから「次」の3ページGripPaneへ遷移
	 * @param event ActionEvent
	 */
	public void onClickNextPaneSecond(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mNextPaneButtonSecond));
		// Only reachable for cats, because setButtonEnable removes this button for other species.
		mPreventSecondPane.setVisible(false);
		mPreventThirdPane.setVisible(true);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mNextPaneButtonSecond));
	}

	/**
	 * 2ページGridPaneから「戻る」の1ページGripPaneへ遷移
	 * @param event ActionEvent
	 */
	public void onClickPrevPaneSecond(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mPrevPaneButtonSecond));
		mPreventFirstPane.setVisible(true);
		mPreventSecondPane.setVisible(false);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mPrevPaneButtonSecond));
	}

	/**
	 * 3ページGridPaneから「戻る」の2ページGripPaneへ遷移
	 * @param event ActionEvent
	 */
	public void onClickPrevPaneThird(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mPrevPaneButtonThird));
		mPreventSecondPane.setVisible(true);
		mPreventThirdPane.setVisible(false);
		// Focus returns to the page-2 "back" button, which is present for every species.
		mPrevPaneButtonSecond.requestFocus();
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mPrevPaneButtonThird));
	}

	/**
	 * 現在選択中のペインを返す
	 * @return 選択中のペイン番号が格納されたNavitationEnumAnimalInfoReferPreventInfoPane
	 */
	public NavitationEnumAnimalInfoReferPreventInfoPane getSelectPane() {
		// Checked in page order; when neither page 1 nor page 2 is visible the result is THIRD.
		// selectPaneByNavigation reads this value back later.
		if (mPreventFirstPane.isVisible()) {
			return NavitationEnumAnimalInfoReferPreventInfoPane.FIRST;
		}
		if (mPreventSecondPane.isVisible()) {
			return NavitationEnumAnimalInfoReferPreventInfoPane.SECOND;
		}
		return NavitationEnumAnimalInfoReferPreventInfoPane.THIRD;
	}

	/**
	 * 過去履歴ボタン押下処理
	 * @param event ActionEvent
	 */
	public void onClickPreventiveHistoryList(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mPreventiveHistoryList));
		// 動物情報Beanを共通Beanへセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		PreventHistoryListView view = new PreventHistoryListView();
		view.showPreventHistoryList();
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mPreventiveHistoryList));
	}

	/**
	 * ワクチン接種情報登録（新規登録）画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickVaccineNewInput(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mVaccineNewInput));
		// The registration view gets this controller; no record id is set for a new entry.
		VaccineInfoRegistView view = new VaccineInfoRegistView();
		view.showVaccineInfoRegist(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mVaccineNewInput));
	}

	/**
	 * ワクチン接種情報編集画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickVaccineModify(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mVaccineModify));
		// The edit button is enabled only when a vaccine record exists, so the id and contract
		// number read here are available.
		KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId(mPreventiveVaccineBean.getId(), mPreventiveVaccineBean.getTargetContractNo());
		VaccineInfoRegistView view = new VaccineInfoRegistView();
		view.showVaccineInfoEdit(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mVaccineModify));
	}

	/**
	 * フィラリア予防情報登録（新規登録）画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickFilariaHistoryNewInput(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mFilariaHistoryNewInput));
		PreventInfoFilariaView view = new PreventInfoFilariaView();
		view.showFilariaRegist(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mFilariaHistoryNewInput));
	}

	/**
	 * フィラリア予防情報編集画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickFilariaHistoryModify(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mFilariaHistoryModify));
		// Either filaria record may be missing, so a null id and contract number are passed for
		// whichever one is absent.
		KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId((mPreventiveFilariaBean != null ? mPreventiveFilariaBean.getId() : null), (mPreventiveFilariaBean != null ? mPreventiveFilariaBean.getTargetContractNo() : null));
		KikiApplication.LoginUser.getShiftDisplayBean().setExaminationId((mExaminationFilariaBean != null ? mExaminationFilariaBean.getId() : null), (mExaminationFilariaBean != null ? mExaminationFilariaBean.getTargetContractNo() : null));
		PreventInfoFilariaView view = new PreventInfoFilariaView();
		view.showFilariaEdit(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mFilariaHistoryModify));
	}

	/**
	 * 狂犬病登録情報新規登録画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickRabiesRegist(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mRabiesRegist));
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
		PreventInfoRabiesRegistView view = new PreventInfoRabiesRegistView();
		view.showPreventInfoRabiesRegist(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mRabiesRegist));
	}

	/**
	 * 狂犬病登録情報編集画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickRabiesEdit(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle,  mRabiesEdit));
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		// The edit button is enabled only when a rabies record exists, which this line needs.
		KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId(mPreventiveRabiesBean.getId(),mPreventiveRabiesBean.getTargetContractNo());
		PreventInfoRabiesRegistView view = new PreventInfoRabiesRegistView();
		view.showPreventInfoRabiesEdit(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mRabiesEdit));
	}

	/**
	 * 猫伝染病編集画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickFivUpdate(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mFivUpdate));
		// FIV情報、FeLV情報、FIP情報を共通Beanに設定する
		ShiftDisplayBean shiftDispBean = KikiApplication.LoginUser.getShiftDisplayBean();
		// The three cat exam records may be null or flagged as deleted; they are passed as loaded.
		shiftDispBean.setFelineImmunodeficiencyVirusBean(mFelineImmunodeficiencyVirusBean);
		shiftDispBean.setFelineLeukemiaBean(mFelineLeukemiaBean);
		shiftDispBean.setFelineInfectiousPeritonitisBean(mFelineInfectiousPeritonitisBean);
		// 動物情報を設定する
		shiftDispBean.setAnimalBean(mAnimalBean);
		PreventInfoCatDiseaseView view = new PreventInfoCatDiseaseView();
		view.showCatDiseaseEdit(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mFivUpdate));
	}

	/**
	 * 猫伝染病報告書印刷画面へ遷移
	 * @param event ActionEvent
	 */
	public void onClickCatVirusCertificateReportPrint(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mFivReportPrint));
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
		// The report data is built from the panel as currently shown; see
		// createCatCertificateReportBean.
		KikiApplication.LoginUser.getShiftDisplayBean().setCertificateBaseReportBean(createCatCertificateReportBean());

		CertificatePrintView view = new CertificatePrintView();
		view.showCatVirus();
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mFivReportPrint));
	}

	/**
	 * 猫伝染病報告書用データBeanを生成する
	 * @return CatVirusCertificateReportBean 猫伝染病報告書用データBean
	 */
	private CatVirusCertificateReportBean createCatCertificateReportBean() {
		// Dates use the print format and are set only for exams that exist, have a date and are
		// not flagged deleted. Results are copied from the labels, so the report matches what the
		// panel shows, blanks included.
		SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"), KikiApplication.Message.getLocale());
		CatVirusCertificateReportBean bean = new CatVirusCertificateReportBean();

		// 検査日(FIV)
		if (mFelineImmunodeficiencyVirusBean != null && mFelineImmunodeficiencyVirusBean.getExaminationDate() != null && mFelineImmunodeficiencyVirusBean.getDeleteFlag() == 0) {
			bean.setFivDate(dateFormat.format(mFelineImmunodeficiencyVirusBean.getExaminationDate()));
		}

		// 検査結果(FIV)
		bean.setFivResult(mFivInspectionResult.getText());

		// 検査日(FeLV)
		if (mFelineLeukemiaBean != null && mFelineLeukemiaBean.getExaminationDate() != null && mFelineLeukemiaBean.getDeleteFlag() == 0) {
			bean.setFelvDate(dateFormat.format(mFelineLeukemiaBean.getExaminationDate()));
		}

		// 検査結果(FeLV)
		bean.setFelvResult(mFelvInspectionResult.getText());

		// 検査日(FIP(猫コロナ))
		if (mFelineInfectiousPeritonitisBean != null && mFelineInfectiousPeritonitisBean.getExaminationDate() != null && mFelineInfectiousPeritonitisBean.getDeleteFlag() == 0) {
			bean.setFipDate(dateFormat.format(mFelineInfectiousPeritonitisBean.getExaminationDate()));
		}

		// 検査結果(FIP(猫コロナ))
		bean.setFipResult(mFipInspectionResult.getText());

		return bean;
	}

	/**
	 * ノミマダニ予防情報登録画面(新規登録)へ遷移
	 * @param event ActionEvent
	 */
	public void onClickFleaTickHistoryNewInput(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mFleaTickHistoryNewInput));
		// 動物情報Beanを共通Beanへセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		PreventInfoFleaRegistView view = new PreventInfoFleaRegistView();
		view.showFleaRegist(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mFleaTickHistoryNewInput));
	}

	/**
	 * ノミマダニ予防情報登録画面(編集)へ遷移
	 * @param event ActionEvent
	 */
	public void onClickFleaTickHistoryModify(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mFleaTickHistoryModify));
		// 動物情報Beanを共通Beanへセット
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
		// The edit button is enabled only when a flea/tick record exists, so its id can be read
		// here.
		KikiApplication.LoginUser.getShiftDisplayBean().setPreventiveId(mPreventiveFleatickBean.getId(), mPreventiveFleatickBean.getTargetContractNo());
		PreventInfoFleaRegistView view = new PreventInfoFleaRegistView();
		view.showFleaEdit(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mFleaTickHistoryModify));
	}

	/**
	 * DM設定登録画面へ遷移
	 */
	public void onClickDmSetting(ActionEvent event){
		LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mDmSetting),"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
		createNewStage();
		// DM設定登録 表示
		DmSettingRegistView dmSettingRegistView = new DmSettingRegistView();
		// The DM setting view gets this controller; updateDmSetting is public so the DM labels can
		// be redrawn from a new PreventInfoBean.
		dmSettingRegistView.showDmSettingRegist(this);
		LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mDmSetting));
	}

	/**
	 * 次回予定日を更新する
	 * @param nextDate 次回予定日
	 * @param dateType 2:フィラリア それ以外:ワクチン
	 * @param disableFlag 接種日変更ボタンを無効にするか
	 */
	public void updateNextDate(String nextDate, int dateType, boolean disableFlag) {
		// The short form always converts a non-empty date with CommonUtil.convertJsonDateToDate;
		// passing "" skips the conversion and just blanks the label.
		updateNextDate(nextDate, dateType, disableFlag, true);
	}
	
	/**
	 * Shows the next date on this tab and forwards the unconverted nextDate, with both flags
	 * false, to the animal information tab, so both tabs stay in step. Only FILARIA selects the
	 * filaria label; every other type updates the vaccine label.
	 */
	public void updateNextDate(String nextDate, int dateType, boolean disableFlag, boolean requierFlag) {
		String nextDateFormat = nextDate;
		// Conversion runs only when asked for and the text is non-empty; otherwise the text is
		// displayed unchanged.
		if (requierFlag && nextDate != null && !nextDate.isEmpty()) {
			nextDateFormat = CommonUtil.convertJsonDateToDate(nextDate, KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"));
		}
		// The parent is cast to AnimalInfoReferController to reach the animal information tab
		// controller.
		AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController(); // 親コントローラ取得
		AnimalInfoReferTabAnimalInfoController animalInfoReferTabAnimalInfoController = parentController.getAnimalInfoTabController(); // 動物情報タブのコントローラ取得
		if (dateType == INOCULATION_DATE_TYPE_FILARIA) {
			mFilariaPlanDate.setText(nextDateFormat);
			mFilariaPlanDateChange.setDisable(disableFlag);
			// 動物情報タブにも次回フィラリア予定日を反映する
			animalInfoReferTabAnimalInfoController.updateNextDate(nextDate, INOCULATION_DATE_TYPE_FILARIA, false, false);
		} else { // ワクチン
			mVaccinePlanDate.setText(nextDateFormat);
			// When offline the vaccine change button stays disabled whatever disableFlag says; the
			// filaria button follows disableFlag directly.
			if (KikiApplication.isOfflineMode()) {
				mVaccinePlanDateChange.setDisable(true);
			} else {
				mVaccinePlanDateChange.setDisable(disableFlag);
			}
			// 動物情報タブにも次回ワクチン予定日を反映する
			animalInfoReferTabAnimalInfoController.updateNextDate(nextDate, INOCULATION_DATE_TYPE_VACCINE, false, false);
		}
	}

	/**
	 * 年単位で投薬履歴を作成する
	 * @param event ActionEvent
	 */
	public void onChangeYear(ActionEvent event) {
		// プログラムからの値変更中は処理しない
		if (!mYearMonthEventEnable) {
			// Changes made by setMedicationHistory or by this handler's own redraw return here
			// without side effects.
			return;
		}

		// フィラリアかノミダニを判断する
		String kind = getKind(event);
		// 選択した年を取得
		String year = getYear(kind);
		// どの種類かによって月のMapを切り替える
		HashMap<ComboBox<String>, Integer> map = getMonthMap(kind);

		// 投薬履歴の年選択ログの記録
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(KikiApplication.Message.getMessage(
						"AnimalInfoRefer_Label_AnimalInfoRefer"),
						KikiApplication.Message.getMessage(getOnChangeYearAuditKey(event))),
						"year=" + year);
		// Events are blocked while the month combos are redrawn, so showing another year's
		// statuses does not write them to the database as user changes.
		try {
			// 投薬履歴表示を変更する
			mYearMonthEventEnable = false;
			selectMonthComboBoxByYear(map, year, kind);
			// The button rules are applied again because selectMonthComboBoxByYear has just
			// enabled every month combo, which offline, read-only or role restrictions may forbid.
			setButtonEnable();
			buttonControl();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					MessageKey.LOG_FAIL_SHOW_MEDICATION_HISTORY.getMessage(),
					e.getMessage(),
					e);
			AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
			parentController.alertDialog(parentController.getStageName(),
					MessageKey.ERROR_FAIL_SHOW_MEDICATION_HISTORY.getMessage());
			// The finally block still re-enables events; only the END audit entry is skipped.
			return;
		} finally {
			// イベント処理を再度有効にする
			mYearMonthEventEnable = true;
		}

		// 投薬履歴の年選択ログの記録
		LogUtil.getInstance().AuditLog.info(
				"[END]",
				LogUtil.getActionName(KikiApplication.Message.getMessage(
						"AnimalInfoRefer_Label_AnimalInfoRefer"),
						KikiApplication.Message.getMessage(getOnChangeYearAuditKey(event))));
	}

	/**
	 * 月単位で投薬履歴を変更する
	 * @param event ActionEvent
	 */
	public void onChangeMonth(ActionEvent event) {
		// プログラムからの値変更中は処理しない
		if (!mYearMonthEventEnable) {
			// Month values set by the code return here, so only user selections reach the
			// database.
			return;
		}

		// プルダウンがフィラリアかノミダニか判断する
		String actionType = getActionTypeFromCombobox(event);
		// どの種類かによって月のMapを切り替える
		HashMap<ComboBox<String>, Integer> map = getMonthMap(actionType);
		// 選択された月を取得する
		String month = getMonthFromCombobox(event, map);

		// 投薬履歴の月選択ログの記録
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(KikiApplication.Message.getMessage(
						"AnimalInfoRefer_Label_AnimalInfoRefer"),
						KikiApplication.Message.getMessage(getOnChangeMonthAuditKey(actionType))),
						"month=" + month);

		// The new status for the chosen year and month is stored for the animal and kind, then
		// committed on the application connection.
		MedicationHistoryModel model = new MedicationHistoryModel(KikiApplication.getAuthInfo());
		// 選択された年を取得する
		String year = getYearFromActionType(actionType);
		// 選択された投薬状態を取得する
		String status = getStatusFromCombobox(event);
		try {
			// 投薬情報を変更する
			model.changeMedicationHistory(mAnimalBean.getId(), year, month, actionType, status);
			// コミット処理
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			// 投薬情報変更に失敗した場合エラーを出力する
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("LOG_FAIL_UPDATE_MEDICATION_HISTORY"),
							e.getMessage(),
							e);
			AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
			parentController.alertDialog(parentController.getStageName(),
					KikiApplication.Message.getMessage("ERROR_FAIL_UPDATE_MEDICATION_HISTORY"));
			// On failure the alert is shown, the END audit entry is skipped and the combo keeps
			// the value the user picked.
			return;
		}

		// 投薬履歴の月選択ログの記録
		LogUtil.getInstance().AuditLog.info(
				"[END]",
				LogUtil.getActionName(KikiApplication.Message.getMessage(
						"AnimalInfoRefer_Label_AnimalInfoRefer"),
						KikiApplication.Message.getMessage(getOnChangeMonthAuditKey(actionType))));
	}

	/**
	 * 月選択のプルダウンからノミ・ダニ又はフィラリアを判断する
	 * @param event
	 * @return ノミ・ダニ:030 フィラリア:020 該当しなければnull
	 */
	private String getActionTypeFromCombobox(ActionEvent event) {
		// Returns "020" when the source is a filaria month combo, "030" for a flea/tick month
		// combo and null for anything else.
		String actionType = null;
		if (event.getSource() instanceof ComboBox<?>) {
			@SuppressWarnings("unchecked")
			ComboBox<String> target = (ComboBox<String>) event.getSource();

			// フィラリア系でループ
			for (Map.Entry<ComboBox<String>, Integer> entry : mMonthComboboxMap.entrySet()) {
				if (entry.getKey().equals(target)) {
					actionType = "020";
				}
			}

			// ノミ・ダニ系でループ
			for (Map.Entry<ComboBox<String>, Integer> entry : mFleaTickMonthComboboxMap.entrySet()) {
				if (entry.getKey().equals(target)) {
					actionType = "030";
				}
			}
		}
		return actionType;
	}

	/**
	 * フィラリアかノミダニか取得する
	 * @param event ActionEvent
	 * @return フィラリア:"020" ノミ・ダニ:"030"
	 */
	private String getKind(ActionEvent event) {
		// Any source other than the filaria year combo is treated as flea/tick.
		return isFilariaYearCombobox(event) ? "020"
				: "030";
	}

	/**
	 * 年を取得する
	 * @param kind フィラリア or ノミダニ
	 * @return 選択した年
	 */
	private String getYear(String kind) {
		String year = null;
		// Reads the selected year from whichever year combo belongs to the kind; any kind other
		// than "020" reads the flea/tick combo.
		if (kind.equals("020")) {
			year = mFilariaYear.getValue();
		} else {
			year = mFleaTickYear.getValue();
		}
		return year;
	}

	/**
	 * フィラリアかノミダニの投薬履歴判別による年取得
	 * @param actionType フィラリア:020 or ノミ・ダニ:030
	 * @return　選択した年(存在しなければnull)
	 */
	private String getYearFromActionType(String actionType) {
		String year = null;
		// Same lookup as getYear, keyed by the action type that the month handler derives.
		if (actionType.equals("020")) {
			year = mFilariaYear.getValue();
		} else {
			year = mFleaTickYear.getValue();
		}
		return year;
	}

	/**
	 * フィラリアかノミダニの投薬履歴判別に合わせた月のMapを取得する
	 * @param kind フィラリア:020 or ノミ・ダニ:030
	 * @return 対象の月コンボボックスMap
	 */
	private HashMap<ComboBox<String>, Integer> getMonthMap(String kind) {
		// Any kind other than "020" returns the flea/tick map.
		if (kind.equals("020")) {
			return mMonthComboboxMap;
		}
		return mFleaTickMonthComboboxMap;
	}

	/**
	 * 選択した月をプルダウンから取得する
	 * @param event
	 * @param map フィラリア or ノミダニの月コンボボックスMap
	 * @return 選択した月に対する数字(存在しなければ"0")
	 */
	private String getMonthFromCombobox(ActionEvent event, HashMap<ComboBox<String>, Integer> map) {
		// Looks the source combo up in the given map and converts its zero-based index: the March
		// filaria combo, index 2, gives "3". A source not found in the map gives "0".
		int month = 0;
		if (event.getSource() instanceof ComboBox<?>) {
			@SuppressWarnings("unchecked")
			ComboBox<String> target = (ComboBox<String>) event.getSource();
			for (Map.Entry<ComboBox<String>, Integer> entry : map.entrySet()) {
				if (entry.getKey().equals(target)) {
					month = entry.getValue() + 1;// 月用プルダウンのIndexは0から始まるが月は1から始まるため+1
				}
			}
		}
		return String.valueOf(month);
	}

	/**
	 * コンボボックスに選択されている投薬ステータスを取得する
	 * @param event
	 * @return 「処方できた」等のステータス（存在しなければnull）
	 */
	private String getStatusFromCombobox(ActionEvent event) {
		String status = null;
		if (event.getSource() instanceof ComboBox<?>) {
			@SuppressWarnings("unchecked")
			ComboBox<String> target = (ComboBox<String>) event.getSource();
			// The status sent to the model is the combo's displayed text, one of the three status
			// messages added at startup.
			status = target.getValue();
		}
		return status;
	}

	/**
	 * イベント元がフィラリアの年プルダウンか判定する
	 * @param event ActionEvent
	 */
	private boolean isFilariaYearCombobox(ActionEvent event) {
		// Identity check against the filaria year combo; getKind and the year audit key both rely
		// on it.
		return event.getSource() instanceof ComboBox<?>
				&& ((ComboBox<?>) event.getSource()).equals(mFilariaYear);
	}

	/**
	 * OnChangeYearの時の記録用のidを得る
	 * @param event
	 */
	private String getOnChangeYearAuditKey(ActionEvent event) {
		// Chooses the message key for the year-change audit entry.
		String key = "";
		if (isFilariaYearCombobox(event)) {
			key = "ANIMALINFOREFER_COMBOBOX_YEAR_FILARIA";
		} else {
			key = "ANIMALINFOREFER_COMBOBOX_YEAR_FLEATICK";
		}
		return key;
	}

	/**
	 * onChangeMonthの時の記録に使うIDを得る
	 * @param actionType
	 * @return 記録用のID
	 */
	private String getOnChangeMonthAuditKey(String actionType){
		// Chooses the message key for the month-change audit entry; any type other than "020" maps
		// to flea/tick.
		String key = "";
		if (actionType.equals("020")) {
			key = "ANIMALINFOREFER_COMBOBOX_MONTH_FILARIA";
		} else {
			key = "ANIMALINFOREFER_COMBOBOX_MONTH_FLEATICK";
		}
		return key;
	}

	/**
	 * フィラリアの月コンボボックスに要素を追加する
	 */
	private void createMonthComboboxMap() {
		// Links each filaria month combo to its zero-based month. The map drives the displayed
		// statuses, the month number sent on change and the lock and unlock of all twelve combos.
		mMonthComboboxMap.put(mFilariaJan, MONTH_JAN);
		mMonthComboboxMap.put(mFilariaFeb, MONTH_FEB);
		mMonthComboboxMap.put(mFilariaMar, MONTH_MAR);
		mMonthComboboxMap.put(mFilariaApr, MONTH_APR);
		mMonthComboboxMap.put(mFilariaMay, MONTH_MAY);
		mMonthComboboxMap.put(mFilariaJun, MONTH_JUN);
		mMonthComboboxMap.put(mFilariaJul, MONTH_JUL);
		mMonthComboboxMap.put(mFilariaAug, MONTH_AUG);
		mMonthComboboxMap.put(mFilariaSep, MONTH_SEP);
		mMonthComboboxMap.put(mFilariaOct, MONTH_OCT);
		mMonthComboboxMap.put(mFilariaNov, MONTH_NOV);
		mMonthComboboxMap.put(mFilariaDec, MONTH_DEC);
	}

	/**
	 * ノミの月コンボボックスに要素を追加する
	 */
	private void createFleaTickMonthComboboxMap() {
		// Same month mapping for the flea/tick combos; both maps reuse the same month constants.
		mFleaTickMonthComboboxMap.put(mFleaTickJan, MONTH_JAN);
		mFleaTickMonthComboboxMap.put(mFleaTickFeb, MONTH_FEB);
		mFleaTickMonthComboboxMap.put(mFleaTickMar, MONTH_MAR);
		mFleaTickMonthComboboxMap.put(mFleaTickApr, MONTH_APR);
		mFleaTickMonthComboboxMap.put(mFleaTickMay, MONTH_MAY);
		mFleaTickMonthComboboxMap.put(mFleaTickJun, MONTH_JUN);
		mFleaTickMonthComboboxMap.put(mFleaTickJul, MONTH_JUL);
		mFleaTickMonthComboboxMap.put(mFleaTickAug, MONTH_AUG);
		mFleaTickMonthComboboxMap.put(mFleaTickSep, MONTH_SEP);
		mFleaTickMonthComboboxMap.put(mFleaTickOct, MONTH_OCT);
		mFleaTickMonthComboboxMap.put(mFleaTickNov, MONTH_NOV);
		mFleaTickMonthComboboxMap.put(mFleaTickDec, MONTH_DEC);
	}

	/**
	 * フィラリア月コンボボックスに要素を追加する
	 */
	private void createMonthCombobox() {
		// Adds the three statuses in the order done, planned, not prescribed. It runs once from
		// initialize; another call would add the items again.
		for (Map.Entry<ComboBox<String>, Integer> entry : mMonthComboboxMap.entrySet()) {
			entry.getKey().getItems().add(MessageKey.ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_DONE.getMessage());
			entry.getKey().getItems().add(MessageKey.ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_PLAN.getMessage());
			entry.getKey().getItems().add(MessageKey.ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_NOT.getMessage());
		}
	}

	/**
	 * ノミ・ダニの月コンボボックスに要素を追加する
	 */
	private void createFleaTickMonthCombobox() {
		// Same three statuses, in the same order, for the flea/tick month combos.
		for (Map.Entry<ComboBox<String>, Integer> entry : mFleaTickMonthComboboxMap.entrySet()) {
			entry.getKey().getItems().add(MessageKey.ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_DONE.getMessage());
			entry.getKey().getItems().add(MessageKey.ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_PLAN.getMessage());
			entry.getKey().getItems().add(MessageKey.ANIMALINFOREFER_COMBOBOX_MEDICATRION_HISTORY_NOT.getMessage());
		}
	}

	/**
	 * 月コンボボックスの使用可否を設定する
	 * @param map 月コンボボックスのマップ
	 * @param value true:使用不可 false:使用可
	 */
	private void setDisableMonthCombobox(HashMap<ComboBox<String>, Integer> map, boolean value) {
		// Applies one disable state to every combo in the map at once.
		for (Map.Entry<ComboBox<String>, Integer> entry : map.entrySet()) {
			entry.getKey().setDisable(value);
		}
	}

	/**
	 * 予防衛生のラベルを取得する。
	 * 次の順位でラベルを取得する。
	 * １．予防衛生用のユーザラベル
	 * ２．マスタ履歴のユーザラベル
	 * ３．本部病院の場合は医療サービス項目のユーザラベル
	 * @param preventiveBean 予防衛生Bean
	 * @param index　Index
	 * @param indexLabel 予防衛生用のユーザラベル
	 * @return
	 * @throws Exception
	 */
	private String getLabelCustomerFromMaster(PreventiveBean preventiveBean, int index, String indexLabel) throws Exception {
		// The record's own label wins. Without it, other hospitals take the history label for the
		// record's target contract number. The head hospital looks up history by the record's
		// contract number and, when that label is empty, falls back to the medical service item
		// for the target contract number.
		if (CommonUtil.strIsEmpty(indexLabel)) {
			MasterLabelHistoryModel historyModel =new MasterLabelHistoryModel();
			if (isAeonHeadHospital) {
				// The head-hospital branch queries by getContractNo, while the other lookups here
				// use getTargetContractNo.
				MasterLabelHistoryBean aeonHistoryBean = historyModel.getMasterLabelHistoryByItemIdForAeon("medicalServiceItem", index, preventiveBean.getContractNo());
				if (!CommonUtil.strIsEmpty(aeonHistoryBean.getLabelCustomerDisplay())) {
					return aeonHistoryBean.getLabelCustomerDisplay();
				} else {
					MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel();
					// Fallback used when the head-hospital history label is empty; it reads the
					// item's display label.
					MedicalServiceItemBean medicalServiceItemBean = medicalServiceItemModel.getByItemId(preventiveBean.getTargetContractNo(), index);
					return medicalServiceItemBean.getLabelCustomerDisplay();
				}
			} else {
				MasterLabelHistoryBean historyBean = historyModel.getMasterLabelHistoryByItemId("medicalServiceItem", index, preventiveBean.getTargetContractNo());
				return historyBean.getLabelCustomerDisplay();
			}

		} else {
			return indexLabel;
		}
	}

	/**
	 * 予防衛生の地域のマスタラベルを取得する。
	 * 次の順位でラベルを取得する。
	 * １．予防衛生用のユーザラベル
	 * ２．マスタ履歴のラベル
	 * @param preventiveBean 予防衛生Bean
	 * @param area 地域のIndex
	 * @param areaLabel 予防衛生用のユーザラベル
	 * @return String 予防衛生の地域のラベル
	 * @throws Exception
	 */
	private String getPreventiveAreaLabelFromMaster(PreventiveBean preventiveBean, int area, String areaLabel) throws Exception {
		// Same order for the rabies area: the record's label first, then the history label. For
		// the head hospital an empty history label falls back to the "rvInjectsArea" master.
		if (CommonUtil.strIsEmpty(areaLabel)) {
			MasterLabelHistoryModel historyModel =new MasterLabelHistoryModel();
			if (isAeonHeadHospital) {
				MasterLabelHistoryBean aeonHistoryBean = historyModel.getMasterLabelHistoryByItemIdForAeon("rvInjectsArea", area, preventiveBean.getContractNo());
				if (!CommonUtil.strIsEmpty(aeonHistoryBean.getLabel())) {
					return aeonHistoryBean.getLabel();
				} else {
					// The fallback takes its contract number from the rabies record field, not
					// from the preventiveBean parameter.
					return MasterModel.getMasterLabel("rvInjectsArea", mPreventiveRabiesBean.getTargetContractNo(), area);
				}
			} else {
				// Other hospitals use only the history label for the record's target contract
				// number.
				MasterLabelHistoryBean historyBean = historyModel.getMasterLabelHistoryByItemId("rvInjectsArea", area, preventiveBean.getTargetContractNo());
				return historyBean.getLabel();
			}

		} else {
			return areaLabel;
		}
	}

}
