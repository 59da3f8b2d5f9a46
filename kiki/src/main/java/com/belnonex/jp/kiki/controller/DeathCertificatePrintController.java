/*
 * Drives a JavaFX dialog that collects death-certificate details for the animal currently shown,
 * renders them through a Jasper report to PDF, records a print-history entry with that PDF, and
 * then prints it. initialize fills three date fields with today's date through pop-up calendars,
 * builds the hour and veterinarian combos, and picks the stamp radio button from the stored print
 * setting. On print, field validation runs first and then a modified-UTF-8 check on stored keeper
 * and animal data. Each stage, and the history registration too, resets the shared error-message
 * list, so only the latest stage's messages are shown. The PDF is sent to the printer only after
 * registration leaves that list empty.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.DeathCertificatePrintBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * 死亡証明書印刷画面
 *
 */
public class DeathCertificatePrintController extends KikiBaseController implements Initializable{


	/** 時間の最大値 */
	private static final int TIME_OF_DEATH_MAX = 24;

	/** 証明書のタイトル */
	@FXML
	@Validate(required = false, max = "20", labelKey = "DeathCertificate_Label_DeathCertificateTitle")
	private TextField mDeathCertificateTitle;

	/** タイトル初期化ボタン */
	@FXML
	private EnterKeyEnableButton mInitTitleButton;

	/** 発行日 */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "DeathCertificate_Label_IssueDate")
	private TextField mIssueDate;

	/** 発行日カレンダーペイン */
	@FXML
	private Pane mIssueDateCalendarPane;

	/** 発行日カレンダーコンポ－ネント */
	private PopUpCalendar mIssueDatePopUpCalendar = new PopUpCalendar();

	/** 獣医師名 */
	@FXML
	private ComboBox<String> mVeterinarian;

	/** 割り印有 */
	@FXML
	private RadioButton mMarkPrintPerform;

	/** 割り印無 */
	@FXML
	private RadioButton mMarkPrintNoPerform;

	/** 証明日 */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "DeathCertificate_Label_CertificateDate")
	private TextField mCertificateDate;

	/** 証明日カレンダーペイン */
	@FXML
	private Pane mCertificateDateCalendarPane;

	/** 証明日カレンダーコンポ－ネント */
	private PopUpCalendar mCertificateDatePopUpCalendar = new PopUpCalendar();

	/** 性別特徴 */
	@FXML
	@Validate(required = false, max = "70", labelKey = "DeathCertificate_Label_AnimalCharacter")
	private TextField mAnimalCharacter;

	/** 死亡日 */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "DeathCertificate_Label_DateOfDeath")
	private TextField mDateOfDeath;

	/** 死亡日カレンダーペイン */
	@FXML
	private Pane mDateOfDeathCalendarPane;

	/** 死亡日カレンダーコンポ－ネント */
	private PopUpCalendar mDateOfDeathPopUpCalendar = new PopUpCalendar();

	/** 死亡時間 */
	@FXML
	private ComboBox<String> mTimeOfDeath;

	/** 死亡場所 */
	@FXML
	@Validate(required = false, max = "70", labelKey = "DeathCertificate_Label_DeathArea")
	private TextField mDeathArea;

	/** 死亡理由 */
	@FXML
	@Validate(required = false, max = "70", labelKey = "DeathCertificate_Label_DeathCause")
	private TextField mDeathCause;

	/** 死体状態 */
	@FXML
	@Validate(required = false, max = "70", labelKey = "DeathCertificate_Label_BodyStatus")
	private TextField mBodyStatus;

	/** 診断 */
	@FXML
	@Validate(required = false, max = "70", labelKey = "DeathCertificate_Label_Diagnosis")
	private TextField mDiagnosis;

	/** 備考 */
	@FXML
	@Validate(required = false, max = "70", labelKey = "DeathCertificate_Label_Memo")
	private TextField mMemo;

	/** キャンセルボタン */
	@FXML
	private EnterKeyEnableButton mCancelButton;

	/** 印刷ボタン */
	@FXML
	private EnterKeyEnableButton mPrintButton;

	/** 日付フォーマット */
	private SimpleDateFormat mDateFormat;

	/** 家畜Bean */
	private AnimalBean mAnimalBean;

	/**
	 * 初期化
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources)
	{

		// 開始ログ
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		// スーパークラスのinitialize呼び出し
		super.initialize(location, resources);

		// メンバ変数の初期化
		this.mDateFormat = new SimpleDateFormat(
				KikiApplication.Message.getMessage("Common_Date_Format"),
				KikiApplication.Message.getLocale());
		// 表示している家畜情報を取得
		this.mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

		// カレンダー初期化
		this.initCalendar();
		// 時間の初期化
		this.initTimeOfDeath();

		// Only the veterinarian lookup and the stamp setting sit inside the try; the calendars and
		// the hour list are filled before it, so they stay populated even when a lookup throws.
		try {
			// 獣医師名の初期化
			this.initVeterinarian();
			// 初回画面ロード時の情報の取得
			this.initRadioInfo();
		}
		catch (Exception e) {
			// The failure is logged with its exception, and the dialog is queued with
			// Platform.runLater so it runs on the JavaFX application thread outside this
			// initialize call.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			// エラーダイアログ表示
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// A fresh Stage hosts the error dialog so the handler below can close it
					// together with the settings window.
					Stage stage = new Stage();
					EventHandler<ActionEvent> handler = null;
					// The handler is built before the dialog so that acknowledging the error also
					// tears down the screen that failed to load.
					handler = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent t) {
							// ダイアログと子画面を閉じる。
							stage.close();
							// Closing "SettingStage" after the dialog ensures a screen whose
							// combos could not be filled is not left open for input.
							closeDisplay("SettingStage");
						}
					};
					// The window name, message and close handler are handed to the base
					// controller's alertDialog overload that takes an owner stage.
					alertDialog(stage, "SettingStage" ,
							KikiApplication.Message.getMessage("Error_FailDispScreen"), handler);
				}
			});
		}
		finally {
			// 終了ログ
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 初期化ボタン
	 *
	 * @param event ActionEvent
	 *
	 * @return なし
	 */
	@FXML
	void onClickInitTitle(ActionEvent event) {

		// Replaces whatever the user typed with the default title text from the message resources.
		mDeathCertificateTitle.setText(
				KikiApplication.Message.getMessage("Deathcertificate_Label_InitTitle"));
	}

	/**
	 * 獣医師名の初期化
	 *
	 * @return なし
	 *
	 * @throws Exception 例外
	 */
	private void initVeterinarian() throws Exception {

		// The issuer default is looked up for the displayed animal's id, and its name decides
		// which doctor entry starts selected.
		StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 3, false);
		// Each doctor entry is a String array whose element 1 is the name, both shown in the combo
		// and compared with the issuer's name.
		ArrayList<String[]> doctorList = StaffModel.getDoctor();
		ObservableList<String> veterinarianList = mVeterinarian.getItems();
		// Clearing first and then adding the blank entry keeps index 0 as "no selection", so
		// doctor i lands at combo index i + 1.
		veterinarianList.clear();
		// 非選択項目追加
		veterinarianList.add("");
		// Stays 0, the blank entry, when no name matches; when several match, the last one wins.
		// Example: doctors [A, B, C] with default B gives comboIndex 1 + 1 = 2.
		int comboIndex = 0;
		for(int i = 0; i < doctorList.size(); i++) {
			// 選択済み判定
			if (staffBean.getName().equals(doctorList.get(i)[1])) {
				// インデックスを保持
				comboIndex = i + 1;
			}
			veterinarianList.add(doctorList.get(i)[1]);
		}
		// 選択項目の変更
		mVeterinarian.getSelectionModel().select(comboIndex);
	}

	/**
	 * 初回画面ロード時の情報の取得
	 *
	 * @return なし
	 *
	 * @throws Exception 例外
	 */
	private void initRadioInfo() throws Exception {

		// 印刷設定モデル作成
		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		// 印刷設定情報を取得
		PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

		// 割り印の有無を選択
		if (printSettingBean.getCertificateMark() == 0) {
			// A certificateMark setting of 0 selects printing with the stamp; any other value
			// selects the no-stamp button.
			mMarkPrintPerform.setSelected(true);
		}
		else {
			mMarkPrintNoPerform.setSelected(true);
		}
	}

	/**
	 * 死亡時間コンボボックスの初期化
	 *
	 * @return なし
	 */
	private void initTimeOfDeath() {

		// リストを初期化
		this.mTimeOfDeath.getItems().clear();
		// 非選択項目追加
		this.mTimeOfDeath.getItems().add(KikiApplication.Message.getMessage("Common_NoSelect"));

		// 時間を設定
		for (int i = 0; i < TIME_OF_DEATH_MAX; i++) {
			// Adds the hours "0" through "23" as strings, so index 0 is the no-selection label and
			// hour h sits at index h + 1, giving 25 items in all.
			this.mTimeOfDeath.getItems().add(Integer.toString(i));
		}

		// 選択状態を非選択にセット
		this.mTimeOfDeath.getSelectionModel().select(0);
	}

	/**
	 * カレンダーの初期化
	 *
	 * @return なし
	 */
	private void initCalendar() {
		// 当日の日付を取得
		Date today = new Date();
		// Uses mDateFormat, so initCalendar must run after initialize has created that formatter.
		String todayStr = this.mDateFormat.format(today);

		// 発行日
		this.setCalendar(this.mIssueDatePopUpCalendar,
						this.mIssueDate,
						this.mIssueDateCalendarPane);
		// 初期日を設定
		this.mIssueDatePopUpCalendar.setValue(today);
		// The text is written directly as well as through the calendar value, so the field shows
		// today's date whether or not the listener fires for this change.
		this.mIssueDate.setText(todayStr);

		// 証明日
		this.setCalendar(this.mCertificateDatePopUpCalendar,
						this.mCertificateDate,
						this.mCertificateDateCalendarPane);
		// 初期日を設定
		this.mCertificateDatePopUpCalendar.setValue(today);
		this.mCertificateDate.setText(todayStr);

		// 死亡日
		this.setCalendar(this.mDateOfDeathPopUpCalendar,
						this.mDateOfDeath,
						this.mDateOfDeathCalendarPane);
		// 初期日を設定
		this.mDateOfDeathPopUpCalendar.setValue(today);
		// All three date fields start at today. getPrintBean prints a date only when its field is
		// non-empty, so clearing a field leaves that date blank on the certificate.
		this.mDateOfDeath.setText(todayStr);
	}

	/**
	 * カレンダーの生成
	 *
	 * @param calendar ポップアップカレンダー
	 * @param text テキストフィールド
	 * @param pane ペイン
	 *
	 * @return なし
	 */
	private void setCalendar(PopUpCalendar calendar, TextField text, Pane pane) {
		// カレンダーの初期値を設定
		calendar.setValue(new Date());
		// A final local copy lets the anonymous listener reach the calendar; the text field
		// parameter is captured the same way.
		final PopUpCalendar lcalendar = calendar;

		// 引数のpopUpCalendarの値プロパティの変更(日付の設定)に反応するリスナーを作成
		final ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				// 処理中の場合には処理をスキップ
				if(lcalendar.isProcessingShowPopupText()) {
					// Value changes that happen while the calendar reports it is processing
					// showPopupText are ignored, so the listener does not rewrite the field whose
					// text was just passed in.
					return;
				}
				// 選択された値の取得
				Date value = lcalendar.getValue();
				// A new formatter is built on each change from the same Common_Date_Format key and
				// locale as mDateFormat, so picked dates match the format of the initial text.
				if(value != null) {
					// 表示するフォーマットの設定
					String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
					// テキストを更新
					text.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					// Clearing the calendar value empties the field, which getPrintBean then
					// prints as an empty date.
					text.setText("");
				}
			}

		};
		// カレンダーのリスナー登録
		calendar.valueProperty().addListener(listener);
		// ペインにカレンダーをセット
		pane.getChildren().addAll(calendar);
	}

	/**
	 * カレンダーを表示する
	 *
	 * @param comp ポップアップカレンダー
	 * @param text テキストフィールド
	 *
	 * @return なし
	 */
	private void showCalendar(PopUpCalendar comp, String text) {
		// カレンダーボタンがクリックされたら、貼り付けて表示させる
		comp.showPopupText(text);
	}

	/**
	 * カレンダーボタンをクリック時に発生
	 * 発行日
	 * @param event MouseEvent
	 *
	 * @return なし
	 */
	@FXML
	void onClickIssueDateCalendarButton(MouseEvent event) {

		// 発行日カレンダー表示
		this.showCalendar(this.mIssueDatePopUpCalendar, this.mIssueDate.getText());
	}

	/**
	 * カレンダーボタンをクリック時に発生
	 * 証明日
	 * @param event MouseEvent
	 *
	 * @return なし
	 */
	@FXML
	void onClickCertificateDateCalendarButton(MouseEvent event) {

		// 証明日カレンダー表示
		this.showCalendar(this.mCertificateDatePopUpCalendar, this.mCertificateDate.getText());
	}

	/**
	 * カレンダーボタンをクリック時に発生
	 * 死亡日
	 * @param event MouseEvent
	 *
	 * @return なし
	 */
	@FXML
	void onClickDateOfDeathCalendarButton(MouseEvent event) {

		// 死亡日カレンダー表示
		this.showCalendar(this.mDateOfDeathPopUpCalendar, this.mDateOfDeath.getText());
	}

	/**
	 * Cancelボタン押下時の処理
	 *
	 * @param event ActionEvent
	 *
	 * @return なし
	 */
	@FXML
	void onClickCancelButton(ActionEvent event) {

		// 開始ログ
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mCancelButton));

		// 画面をクローズする
		this.closeDisplay("SettingStage");

		// 終了ログ
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mCancelButton));
	}

	/**
	 * 印刷ボタン押下時の処理
	 *
	 * @param event ActionEvent
	 *
	 * @return なし
	 */
	@FXML
	void onClickPrintButton(ActionEvent event) {

		// 開始ログ
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(this.mTitle, this.mPrintButton));

		// メンバ変数の検証
		this.validate();

		// チェックエラーがある場合、エラーダイアログ表示
		if (this.getErrorMsg().size() > 0) {
			// エラーメッセージをエラーダイアログに出力
			alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", this.getErrorMsg()));
			// Field errors stop the action before the UTF-8 check and are shown as a bulleted
			// list. Example: errors "X" and "Y" become "●X\n●●Y" minus the doubled mark, i.e.
			// "●X", newline, "●Y". This return, like the later early returns, skips the [END]
			// audit log line.
			return;
		}

		// 修正版UTF-8の検証
		this.validateIncludeModifiedUtf8();

		// チェックエラーがある場合、エラーダイアログ表示
		if (this.getErrorMsg().size() > 0) {
			// エラーメッセージをエラーダイアログに出力(改行無し)
			alertDialog("SettingStage", CommonUtil.implode("", this.getErrorMsg()));
			// These messages are joined with no separator, unlike the field errors above.
			return;
		}

		// Any exception from loading settings, building the bean, writing the PDF, registering or
		// printing ends in the same print-failure dialog.
		try {
			// CommonPrintの実体生成
			CommonPrint print = new CommonPrint();

			// 印刷設定モデル作成
			PrintSettingModel printSettingModel = new PrintSettingModel();
			// 印刷設定情報を取得
			PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

			// 用紙サイズ設定によってjasper変更
			if (printSettingBean.getPaperSizeDeathCertificate() == 0) { // A4
				// A paper-size value of 0 picks the A4 layout. A false result from setJasper ends
				// the action with the print-failure dialog before any PDF is produced.
				if (!print.setJasper("DeathCertificateA4.jasper")) {
					// Jasperlファイル存在チェック
					this.alertDialog("SettingStage",
							KikiApplication.Message.getMessage("Error_FailPrint"),
							new Exception());
					// A new Exception is passed only because this alertDialog overload takes one;
					// it carries no cause.
					return;
				}
			}
			else { // B5
				// Any non-zero paper-size value falls through to the B5 layout.
				if (!print.setJasper("DeathCertificateB5.jasper")) {
					// Jasperlファイル存在チェック
					this.alertDialog("SettingStage",
							KikiApplication.Message.getMessage("Error_FailPrint"),
							new Exception());
					return;
				}
			}

			// 印刷用リスト作成
			ArrayList<DeathCertificatePrintBean> list = new ArrayList<DeathCertificatePrintBean>();
			// 印刷用Bean情報の取得
			DeathCertificatePrintBean bean = this.getPrintBean();
			// 印刷用リストにBeanを追加
			list.add(bean);

			// パラメータ設定
			HashMap<String, Object> params = new HashMap<String, Object>();
			// 割り印の有無を取得
			params.put("PRINT_STAMP", mMarkPrintPerform.selectedProperty().get());
			// 印刷データセット
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
			// 印刷データを追加
			print.setPrintData(params, ds);

			// PDF出力
			ArrayList<String> pdfList = print.outputPDF();

			// 印刷履歴に登録
			this.regist(pdfList);
			// PDFアップロード処理でエラーが発生した場合
			if (this.getErrorMsg().size() > 0) {
				// エラーメッセージをエラーダイアログに出力(改行無し)
				alertDialog("SettingStage", CommonUtil.implode("", this.getErrorMsg()));
				// regist resets the error list and adds the upload result, so any message here
				// means the PDF was not sent to the printer.
				return;
			}

			// PDF印刷
			print.printPDF(pdfList);

		}
		catch (Exception e) {
			// 印刷失敗時のエラーダイアログ表示
			this.alertDialog("SettingStage",
					KikiApplication.Message.getMessage("Error_FailPrint"),
					e);
		}

		// 終了ログ
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(this.mTitle, this.mPrintButton));
	}

	/**
	 * 印刷データ作成
	 *
	 * @return 印刷データ
	 *
	 * @throws Exception 例外
	 */
	private DeathCertificatePrintBean getPrintBean() throws Exception {

		// 出力のBean作成
		DeathCertificatePrintBean deathCertificatePrintBean = new DeathCertificatePrintBean();
		// 飼養者情報Bean取得
		KeeperBean keeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
		// 自身の病院情報モデルの作成
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		// 自身の病院情報取得
		HospitalBean hospitalBean = hospitalModel.getHospitalData();
		// 印刷用の日付フォーマット
		SimpleDateFormat fmt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"));

		// 証明書のタイトル
		deathCertificatePrintBean.setDeathCertificateTitle(this.mDeathCertificateTitle.getText());
		// 発行日
		if (!this.mIssueDate.getText().equals("")) {
			// The field text is parsed with the screen format and re-formatted with
			// Common_Date_FormatPrint, a formatter built without an explicit locale.
			Date issueDate = CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"),
					this.mIssueDate.getText());
			deathCertificatePrintBean.setIssueDate(fmt.format(issueDate));
		}
		else {
			// An empty field is stored as an empty string rather than left unset, so the report
			// receives "" for the missing date.
			deathCertificatePrintBean.setIssueDate("");
		}

		// 証明日
		if (!this.mCertificateDate.getText().equals("")) {
			Date certificateDate = CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"),
					this.mCertificateDate.getText());
			// Same screen-to-print conversion as the issue date; validate has already checked the
			// text against the date validator.
			deathCertificatePrintBean.setCertificateDate(fmt.format(certificateDate));
		}
		else {
			deathCertificatePrintBean.setCertificateDate("");
		}

		// 品種
		deathCertificatePrintBean.setVariety(MasterModel.getLabel(
				"variety",
				mAnimalBean.getTargetContractNo(),
				mAnimalBean.getVariety(),
				"species",
				mAnimalBean.getSpecies()).getLabel());
		// 家畜名
		deathCertificatePrintBean.setAnimalName(mAnimalBean.getFirstName());
		// 生年月日
		deathCertificatePrintBean.setBirthDay(mAnimalBean.getPrintBirthDay());
		// 年齢
		String age = AnimalModel.getAnimaAgeString(mAnimalBean);
		// The age text is computed by AnimalModel from the whole animal bean rather than from the
		// birthday field alone.
		deathCertificatePrintBean.setAge(age);
		// 性別特徴
		deathCertificatePrintBean.setAnimalCharacter(this.mAnimalCharacter.getText());
		// 飼養者名
		deathCertificatePrintBean.setKeeperName(
				CommonUtil.getTrimWidth(CommonUtil.implode(" ", keeperBean.getFamilyName(), keeperBean.getFirstName()), 20));
		// 飼養者住所
		deathCertificatePrintBean.setKeeperAddress(
				CommonUtil.implode(" ", keeperBean.getAddressFirst(), keeperBean.getAddressDetailFirst(), keeperBean.getBillNameFirst()));

		// 飼養者電話番号
		if (keeperBean.getPhoneNoFirst().length() > 0) {
			// The first landline number is used when it is non-empty; otherwise the first mobile
			// number is printed instead.
			deathCertificatePrintBean.setKeeperPhoneNumber(keeperBean.getPhoneNoFirst());
		}
		else {
			deathCertificatePrintBean.setKeeperPhoneNumber(keeperBean.getMobilePhoneNoFirst());
		}
		// 死亡日
		if (!this.mDateOfDeath.getText().equals("")) {
			Date deathDate = CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"),
					this.mDateOfDeath.getText());
			// The death date follows the same parse-and-reformat path; an empty field gives an
			// empty string below.
			deathCertificatePrintBean.setDateOfDeath(fmt.format(deathDate));
		}
		else {
			deathCertificatePrintBean.setDateOfDeath("");
		}
		// 死亡時間
		if (this.mTimeOfDeath.getSelectionModel().getSelectedIndex() != 0){
			// Index 0 is the no-selection label, so the time stays unset in the bean; otherwise
			// the selected hour string is printed, e.g. index 8 gives "7".
			deathCertificatePrintBean.setTimeOfDeath(this.mTimeOfDeath.getSelectionModel().getSelectedItem());
		}
		// 死亡場所
		deathCertificatePrintBean.setDeathArea(this.mDeathArea.getText());
		// 死亡原因
		deathCertificatePrintBean.setDeathCause(this.mDeathCause.getText());
		// 死体状態
		deathCertificatePrintBean.setBodyStatus(this.mBodyStatus.getText());
		// 診断
		deathCertificatePrintBean.setDiagnosis(this.mDiagnosis.getText());
		// 備考
		deathCertificatePrintBean.setMemo(this.mMemo.getText());
		// 自身の病院名
		deathCertificatePrintBean.setHospitalName(hospitalBean.getName());
		// 自身の病院郵便番号
		deathCertificatePrintBean.setHospitalPostalNumber(
				CommonUtil.implode("-",hospitalBean.getPostalRegionCode(), hospitalBean.getPostalTownCode()));
		// 自身の病院住所1
		deathCertificatePrintBean.setHospitalAddressFirst(hospitalBean.getAddress());
		// 自身の病院住所2
		deathCertificatePrintBean.setHospitalAddressSecond(
				CommonUtil.implode(" ",hospitalBean.getAddressDetail(),hospitalBean.getBillName()));
		// 電話番号
		deathCertificatePrintBean.setHospitalPhoneNumber(hospitalBean.getPhoneNo());
		// 獣医師名
		deathCertificatePrintBean.setVeterinarian(this.mVeterinarian.getSelectionModel().getSelectedItem());
		// 病院院長名
		deathCertificatePrintBean.setDoctorName(hospitalBean.getDirectorName());

		// The veterinarian is the selected combo text, which is the blank first entry when none
		// was matched or chosen.
		return deathCertificatePrintBean;
	}

	/**
	 * 入力チェック
	 *
	 * @return なし
	 */
	private void validate() {
		// エラーメッセージ設定
		this.setErrorMsg(new ArrayList<String>());

		// Only the ten text fields carrying @Validate annotations are checked here, each against
		// its own length limit or date validator; the combos and radio buttons are not checked.
		this.validate(this.mDeathCertificateTitle);
		this.validate(this.mIssueDate);
		this.validate(this.mCertificateDate);
		this.validate(this.mAnimalCharacter);
		this.validate(this.mDateOfDeath);
		this.validate(this.mDeathArea);
		this.validate(this.mDeathCause);
		this.validate(this.mBodyStatus);
		this.validate(this.mDiagnosis);
		this.validate(this.mMemo);
	}

	/**
	 * 修正版UTF-8の入力チェック
	 *
	 * @return なし
	 */
	private void validateIncludeModifiedUtf8() {

		// エラーメッセージ設定
		this.setErrorMsg(new ArrayList<String>());

		// Stored keeper and animal data from the shared display bean are checked here, not the
		// screen fields.
		KeeperBean keeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

		// 飼養者姓ｶﾅ・住所
		if (CommonUtil.isIncludeModifiedUtf8(keeperBean.getFamilyNameKana())
		|| CommonUtil.isIncludeModifiedUtf8(keeperBean.getAddressFirst())
		|| CommonUtil.isIncludeModifiedUtf8(keeperBean.getAddressDetailFirst())
		|| CommonUtil.isIncludeModifiedUtf8(keeperBean.getBillNameFirst())) {
			// Each of the three groups adds the same message key, so up to three copies of that
			// message can appear in the joined dialog text.
			this.addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}

		if (CommonUtil.isIncludeModifiedUtf8(keeperBean.getFamilyNameKana())
		||CommonUtil.isIncludeModifiedUtf8(keeperBean.getFirstNameKana())
		|| CommonUtil.isIncludeModifiedUtf8(keeperBean.getFamilyName())
		|| CommonUtil.isIncludeModifiedUtf8(keeperBean.getFirstName())) {
			this.addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}

		// The animal's first name is the value printed as the animal name on the certificate.
		if (CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())) {
			this.addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	/**
	 * 印刷履歴に登録する
	 *
	 * @param pdfList PDFの一時ファイル
	 *
	 * @return なし
	 */
	private void regist(ArrayList<String> pdfList) {

		// エラーメッセージを設定
		this.setErrorMsg(new ArrayList<String>());

		// 登録用Beanの作成
		CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();
		// IDを作成
		certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
		// 家畜IDを設定
		certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
		// 帳票名を設定
		certificatePrintHistoryBean.setDocumentName(
				KikiApplication.Message.getMessage("Deathcertificate_Print_Document_Name"));
		// 証明タイトル
		certificatePrintHistoryBean.setDocumentTitle(this.mDeathCertificateTitle.getText());
		// 発行日
		certificatePrintHistoryBean.setIssueDate(
				CommonUtil.ConvertStringToDate(
						KikiApplication.Message.getMessage("Common_Date_Format"),
						this.mIssueDate.getText()));
		// 印刷日
		certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());

		// 証明書印刷履歴モデルの生成
		CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
		// 登録を実行
		String errMessage = certificatePrintHistoryModel.registAndPdfUpload(
				certificatePrintHistoryBean,
				new File(pdfList.get(0)));

		// エラーメッセージ設定
		this.addErrValidateMsg2(errMessage);
	}
}
