/*
 * Builds the daily, monthly and yearly account sheets for this screen from medical records and
 * deposit receipts. A search validates the date fields and starts a background Task. The Task
 * loads rows through the models, turns each record into a DailyAccountListBean, sorts and totals
 * them, and stores the result in the login user's shift display bean. Monthly and yearly searches
 * then group those rows by day or year-month plus current doctor into mMonthlyAccountBean or
 * mYearlyAccountListBean. Shared temporary fields carry the hit count, sales and deposit totals to
 * the Task's succeeded handler, which shows them and enables buttons. Printing, list display and
 * CSV download all read these stored results.
 */
package com.belnonex.jp.kiki.controller;

import au.com.bytecode.opencsv.CSVWriter;
import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailCurrentDoctorBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailCurrentDoctorBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListDetailBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailCurrentDoctorBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.SendIxverelCloudLogApiHandler;
import com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordInputDialogController;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.DailyAccountListView;
import com.belnonex.jp.kiki.view.MainMenuView;
import java.io.File;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import java.util.TreeMap;
import java.util.stream.Collectors;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang3.SystemUtils;

/**
 * 日計表作成画面のコントローラ
 */
public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

	/**
	 * Karte numbers longer than this are rewritten in getReportDetailBean before they reach the
	 * printed detail row: full-width padding is inserted after the first hyphen.
	 */
	private static final int KARTENO_MAX_LENGTH = 13; //カルテNo.最大桁数

    /**
     * Hit count from the last search: medical rows whose receipt type is 0 or 3, plus every
     * deposit receipt. The background search writes it, and the FX-thread handlers read it; it
     * keeps the previous value until a new search finishes.
     */
    private int mHitsNumberTemp = 0;
	/** 選択画面から取得した当日売上合計(一時的) */
	private BigDecimal mTodaySalesTemp = new BigDecimal(0);
	/** 選択画面から取得した未入金合計(一時的) */
	private BigDecimal mDepositTotalTemp = new BigDecimal(0);
	/** 日次CSVの日時形式整形用フォーマットです。 */
	private DateFormat mCsvDateFormat = new SimpleDateFormat(
			KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
    /** カルテ番号接頭辞マップ（key：契約先No, value：接頭辞） */
    protected Map<String, String> mKarteNoPrefixMap = null;
	/** 月次パスワード入力ダイアログ表示処理中フラグ */
	private boolean mProcessingShowPasswordDialogMonthlyFlag = false;
	
	/** 年次パスワード入力ダイアログ表示処理中フラグ */
	private boolean mProcessingShowPasswordDialogYearFlag = false;

	/**
	 * ビュー情報を初期化
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// All setup runs inside one try. A failure while loading settings, staff, karte prefixes
		// or the first sales search then shows the screen error dialog instead of a half-built
		// view. The finally block logs the end of initialization on every path, including both
		// early returns.
		try {
			//処理開始ログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			//ベース画面の初期化処理呼び出し
			super.initialize(arg0, arg1);
			//操作開始ログ出力
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

			//勘定設定Modelを作成
			AccountSettingModel accountSettingModel = new AccountSettingModel(KikiApplication.getAuthInfo());
			//勘定情報を取得
			mAccountSettingBean = accountSettingModel.getAccountSetting();

			//日付表示フォーマット(曜日付き)
			mDateFormatAccrualDate = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"), KikiApplication.Message.getLocale());
			//出力用日付フォーマット
			mDateFormatIssueDate = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale());
			//時刻表示フォーマット
			mDateFormatIssueTime = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Time_Format"), KikiApplication.Message.getLocale());
			//日付フォーマット(短縮)
			mDateFormatShort = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_Format_Year"), KikiApplication.Message.getLocale());
			//日付フォーマット
			mDateFormat = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
			//日付フォーマット(年月)
			mDateFormatMonth = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_Format_Month"), KikiApplication.Message.getLocale());
			//日付表示フォーマット(年月)
			mDateFormatPrintYearMonth = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_FormatPrint_YearMonth"), KikiApplication.Message.getLocale());
			//日付表示フォーマット(月日)
			mDateFormatPrintMonthDay = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_FormatPrint_MonthDay"), KikiApplication.Message.getLocale());
			//数値フォーマット(桁区切り)
			mDecimalFormat = new DecimalFormat(
					KikiApplication.Message.getMessage("Common_DecimalFormat"));

			//職員取得
			StaffModel staffModel = new StaffModel();
			// Staff data is loaded once into the base controller's shared map. The doctor names
			// printed on reports and in the CSV come instead from mStaffNameMap, which
			// getStaffNameById fills lazily on first use.
			mStaffListMap = staffModel.getStaffAllOnlySortKey();

			//カルテ番号接頭辞情報取得
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			// The karte-number prefix map, keyed by contract number, must be loaded before any
			// sales search. Each row's karte number is built from it in
			// setDailyAccountListKeeperAnimal, and the search further down in this method already
			// needs it.
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

			// 支出項目面初期処理
			mExpTable.setPlaceholder(new Text(""));

			// 支出項目面フォーカスリスナー設定
			setExpFocusListener();

			//発生日の表示とカレンダー部品を作成
			initAccrualDateArea();

			//前画面IDが99の場合
			if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 99) {

				//売上集計を取得
				getMedicalSalesTotal();

				//月計・年計パスワード認証済フラグを初期化
				KikiApplication.LoginUser.getShiftDisplayBean().setAccountMonthlyYearPasswordAuthedFlag(false);

				//集計結果を画面に表示
				showSalesTempToLabels();

			//前画面IDが306の場合
			} else if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 306) {
				//支払日
				String formatStr = KikiApplication.Message.getMessage(
						"AnimalRegist_DateFormat");
				// Coming back from screen 306, the date shown is the one stored in the shift's
				// daily bean. setExpItems runs before the totals because it restores the initial
				// balance field, which calcSummary reads during getMedicalSalesTotal. With
				// previous screen 99, the search instead uses today's date, set by
				// initAccrualCalendar.
				mAccrualDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(
						KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean().getAccrualDate()));

				//支出項目の表示
				setExpItems(KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean());

				//売上集計を取得
				getMedicalSalesTotal();

				//集計結果を画面に表示
				showSalesTempToLabels();
			}

			//初期値をセーブ
			mAccrualDateSave = mAccrualDate.getText();

			//ボタンの有効/無効を設定
			setButtonControll();

			//フォーカス設定
			setFocusComponent();

			//対象データが0件の場合
			if (mHitsNumber == null || mHitsNumber.getText().equals("0")) {

				//印刷・DLボタンを無効にする
				mPrintButton.setDisable(true);
				// With no hits from the startup search, the daily actions stay disabled here as
				// well. setButtonControll has already switched off the monthly and yearly buttons
				// in that case.
				mPrintButtonCurrentDoctor.setDisable(true);
				mDownloadButton.setDisable(true);
				mListDisplayButton.setDisable(true);

				//該当データがない旨のダイアログを表示
				showDialog();
				// Returning here skips the [END] audit log. The finally block still writes the
				// end-of-initialize log.
				return;
			}
			//操作終了ログ出力
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

		//例外キャッチ
		} catch (Exception e){

			//エラーログ出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
			//エラーダイアログ表示
			showErrorDialog("Error_FailDispScreen");
			// Returning from the catch still runs the finally block, so the end-of-initialize log
			// is written even after the error dialog. The [END] audit entry is not.
			return;

		//処理終了
		} finally {
			//処理終了ログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * ボタンの有効/無効制御
	 */
	private void setButtonControll() {
		//対象データがある場合
		if (mHitsNumber != null && !mHitsNumber.getText().equals("0") && !mHitsNumber.getText().equals("")) {
			//印刷・DLボタンを有効にする
			mPrintButton.setDisable(false);
			// Print and list buttons depend only on having hits. Both "0" and an empty label count
			// as no data, and the tab handlers clear the label to empty on every switch.
			mPrintButtonCurrentDoctor.setDisable(false);
			mPrintMonthlyYearButton.setDisable(false);
			mPrintMonthlyYearButtonCurrentDoctor.setDisable(false);
			mListDisplayButton.setDisable(false);
			//権限が11990001の場合
			if (KikiApplication.LoginUser.getRole() == 11990001) {
				//DLボタンを有効にする
				mDownloadButton.setDisable(false);
				// Download buttons open only for login role value 11990001. Any other role keeps
				// both CSV buttons disabled even when data exists, while printing stays available.
				mDownloadMonthlyYearButton.setDisable(false);
			//それ以外の権限の場合
			} else {
				//DLボタンを無効にする
				mDownloadButton.setDisable(true);
				mDownloadMonthlyYearButton.setDisable(true);
			}
		//対象データがない場合
		} else {
			//印刷・DLボタンを無効にする
			mPrintButton.setDisable(true);
			// With no hits, every action button is disabled, so no print or download can run on
			// stale or missing results.
			mPrintButtonCurrentDoctor.setDisable(true);
			mPrintMonthlyYearButton.setDisable(true);
			mPrintMonthlyYearButtonCurrentDoctor.setDisable(true);
			mListDisplayButton.setDisable(true);
			mDownloadButton.setDisable(true);
			mDownloadMonthlyYearButton.setDisable(true);
		}
	}

	/**
	 * 一時保持した件数・売上・入金合計を画面右の項目に表示
	 */
	private void showSalesTempToLabels() {
		// Shows the values left by the last getMedicalSalesTotal call. Unlike the Task handlers,
		// this leaves mDepositTotalTemp signed and shows its absolute value: -1500 appears as
		// 1,500 in red, +1500 in blue and zero in black.
		mHitsNumber.setText(String.format(KikiApplication.Message.getMessage("Common_CommaFormat"), mHitsNumberTemp));
		mTodaySales.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mTodaySalesTemp));
		String css = "-fx-text-fill: #000000";
		if (mDepositTotalTemp.signum() > 0) {
			css = "-fx-text-fill: #0000FF";
		} else if (mDepositTotalTemp.signum() < 0) {
			css = "-fx-text-fill: #FF0000";
		}
		// abs() is used only for display. The sign is conveyed by the style chosen just above.
		mUnPaidTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mDepositTotalTemp.abs()));
		mUnPaidTotal.setStyle(css);
	}

	/**
	 * 日計表押下時(イベントハンドラ)
	 */
	public void onClickSelectDaily(ActionEvent event) {
		// Switching to the daily tab hides the monthly and yearly panes and clears the summary
		// labels. Figures from another period are therefore never shown beside the daily inputs.
		mDailyPane.setVisible(true);
		mDailyAcountPane.setVisible(true);
		mMonthlyPane.setVisible(false);
		mYearPane.setVisible(false);
		mMonthlyYearPane.setVisible(false);

		//画面右の項目をクリア
		mTodaySales.setText("");
		// Clearing the hit label to empty makes setButtonControll disable every action until a new
		// daily search fills it again.
		mHitsNumber.setText("");
		mUnPaidTotal.setText("");

		// The expense pane belongs only to the daily sheet: its values feed setDailyAccountExp and
		// the daily report's today balance.
		mExpPane.setVisible(true);

		//ボタンの有効/無効を設定
		setButtonControll();
	}

	/**
	 * 月計表押下時(イベントハンドラ)
	 */
	public void onClickSelectMonthly(ActionEvent event) {
		// The monthly tab shares the year tab's date-range pane but uses its own month field. The
		// expense inputs are hidden because the monthly report does not use them.
		mDailyPane.setVisible(false);
		mDailyAcountPane.setVisible(false);
		mMonthlyPane.setVisible(true);
		mYearPane.setVisible(false);
		mMonthlyYearPane.setVisible(true);

		//画面右の項目をクリア
		mTodaySales.setText("");
		// Emptying the hit count here forces all buttons off until a monthly search completes.
		mHitsNumber.setText("");
		mUnPaidTotal.setText("");

		mExpPane.setVisible(false);

		//ボタンの有効/無効を設定
		setButtonControll();
	}

	/**
	 * 年計表押下時(イベントハンドラ)
	 */
	public void onClickSelectYear(ActionEvent event) {
		// The year tab shows the start and end date fields and hides the daily and monthly inputs.
		// Labels are cleared as for the other tabs.
		mDailyPane.setVisible(false);
		mDailyAcountPane.setVisible(false);
		mMonthlyPane.setVisible(false);
		mYearPane.setVisible(true);
		mMonthlyYearPane.setVisible(true);

		//画面右の項目をクリア
		mHitsNumber.setText("");
		mTodaySales.setText("");
		mUnPaidTotal.setText("");

		// Expenses are hidden on the year tab because only the daily report reads them.
		mExpPane.setVisible(false);

		//ボタンの有効/無効を設定
		setButtonControll();
	}

	/**
	 * 支払日/計上日の表示とカレンダー部品を作成
	 */
	private void initAccrualDateArea() {
		//勘定設定の計上日に応じて、[支払日]/[計上日]を設定
		//1:現金主義区分(支払日)
		if (mAccountSettingBean.getAccrualDate() == 1) {
			// Accrual-date setting 1 labels all three tabs as payment date; any other value labels
			// them as accrual date. The same setting later decides which date each row is grouped
			// under in createMonthlyData and createYearlyData.
			mAccrualDateLabel.setText(
					KikiApplication.Message.getMessage("CreateDailyAccount_label_PaymentDate"));
			mAccrualMonthLabel.setText(
					KikiApplication.Message.getMessage("CreateDailyAccount_label_PaymentDate"));
			mAccrualYearLabel.setText(
					KikiApplication.Message.getMessage("CreateDailyAccount_label_PaymentDate"));
		//1:現金主義区分以外(計上日)
		} else {
			mAccrualDateLabel.setText(
					KikiApplication.Message.getMessage("CreateDailyAccount_label_AccrualDate"));
			mAccrualMonthLabel.setText(
					KikiApplication.Message.getMessage("CreateDailyAccount_label_AccrualDate"));
			mAccrualYearLabel.setText(
					KikiApplication.Message.getMessage("CreateDailyAccount_label_AccrualDate"));
		}

		//支払日にカレンダー部品を作成
		initAccrualCalendar();

		//繰越金(勘定設定)
		BigDecimal initialBalance = new BigDecimal(0);
		// A null initial balance in the account settings is treated as 0, so the field never
		// starts empty.
		if (mAccountSettingBean.getInitialBalance() != null) {
			initialBalance = mAccountSettingBean.getInitialBalance();
		}

		// Grouping commas are removed so the field holds digits only, e.g. "12,000" becomes
		// "12000". This matches the form setPriceFocusListener writes back after an edit.
		mInitialBalance.setText(mDecimalFormat.format(initialBalance).replaceAll(",", ""));
	}

	/**
	 * 支払日にカレンダー部品を作成
	 */
	private void initAccrualCalendar(){

		//支払日に当日を表示
		mAccrualDate.setText(CommonUtil.convertDateToString(new Date()));

		//カレンダーの値変更判断
		ChangeListener<Object> listenerAccrualDate = new ChangeListener<Object>() {
			// Value changes raised while the calendar reports it is processing showPopupText are
			// ignored. Only later picks in the popup rewrite the daily text field.
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// ポップアップテキストが表示中の場合
				if(mAccrualCalendar.isProcessingShowPopupText()){
					return;
				}

				//カレンダーの値取得
				Date value = mAccrualCalendar.getValue();
				// A cleared calendar also clears the field. isAccrualDateValue then reports empty,
				// so both day-step buttons become disabled.
				if (value != null) {
					//支払日に表示
					String formatStr = KikiApplication.Message.getMessage(
							"CreateDailyAccount_Date_Format_Daily");
					mAccrualDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				} else {
					mAccrualDate.setText("");
				}

				//[＜]ボタン入力制御
				setPreviousDayButtonDisable();
				//[＞]ボタン入力制御
				setNextDayButtonDisable();
			}
		};
		//カレンダーに値変更判断追加
		mAccrualCalendar.valueProperty().addListener(listenerAccrualDate);
		//カレンダーのペインを作成
		mAccrualDatePane.getChildren().addAll(mAccrualCalendar);

		//テキストフィールドのキーリリース時判断
		mAccrualDate.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>(){

			// Typing does not go through the calendar listener. The previous/next buttons are
			// therefore re-evaluated on every key release, so deleting the text disables them at
			// once.
			@Override
			public void handle(KeyEvent arg0) {
				//[＜]ボタン入力制御
				setPreviousDayButtonDisable();
				//[＞]ボタン入力制御
				setNextDayButtonDisable();
			}
		});


		// The monthly field starts at the current month, written in the monthly pattern that
		// getMedicalSalesMonthlyTotal later parses with mDateFormatMonth.
		mAccrualDateMonthly.setText(CommonUtil.convertDateToStringByFormat(new Date(), KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Monthly")));

		//カレンダーの値変更判断(月計表発生日)
		ChangeListener<Object> listenerAccrualDateMonthly = new ChangeListener<Object>() {
			// Mirrors the daily listener for the month calendar: a picked date is shown in the
			// monthly pattern, and the month-step buttons follow whether the field is empty.
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// ポップアップテキストが表示中の場合
				if(mAccrualCalendarMonthly.isProcessingShowPopupText()){
					// Same guard as the daily calendar: changes made while the popup is applying
					// its text are not written back.
					return;
				}

				//カレンダーの値取得
				Date value = mAccrualCalendarMonthly.getValue();
				if (value != null) {
					//月計表発生日に表示
					String formatStr = KikiApplication.Message.getMessage(
							"CreateDailyAccount_Date_Format_Monthly");
					mAccrualDateMonthly.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				} else {
					mAccrualDateMonthly.setText("");
				}

				//[＜]ボタン入力制御
				setPreviousMonthlyButtonDisable();
				//[＞]ボタン入力制御
				setNextMonthlyButtonDisable();
			}
		};
		//カレンダーに値変更判断追加
		mAccrualCalendarMonthly.valueProperty().addListener(listenerAccrualDateMonthly);
		//カレンダーのペインを作成
		mAccrualDateMonthlyPane.getChildren().addAll(mAccrualCalendarMonthly);

		//テキストフィールドのキーリリース時判断
		mAccrualDateMonthly.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>(){

			// Key release keeps the month-step buttons in step with typed or deleted text.
			@Override
			public void handle(KeyEvent arg0) {
				//[＜]ボタン入力制御
				setPreviousMonthlyButtonDisable();
				//[＞]ボタン入力制御
				setNextMonthlyButtonDisable();
			}
		});

		// The year range defaults to the whole current calendar year before its listeners are
		// attached.
		setThisYearToAccrualDateYearPane();

		//カレンダーの値変更判断(年計表発生開始日)
		ChangeListener<Object> listenerStartAccrualDateYear = new ChangeListener<Object>() {
			// Listener for the start of the year range. It rewrites only the start field, but the
			// year-step buttons depend on both fields through isAccrualDateYearValue.
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// ポップアップテキストが表示中の場合
				if(mStartAccrualCalendarYear.isProcessingShowPopupText()){
					return;
				}

				//カレンダーの値取得
				Date value = mStartAccrualCalendarYear.getValue();
				if (value != null) {
					//年計表発生開始日に表示
					String formatStr = KikiApplication.Message.getMessage(
							"CreateDailyAccount_Date_Format_Year");
					mStartAccrualDateYear.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				} else {
					mStartAccrualDateYear.setText("");
				}

				//[＜]ボタン入力制御
				setPreviousYearButtonDisable();
				//[＞]ボタン入力制御
				setNextYearButtonDisable();
			}
		};
		//カレンダーに値変更判断追加
		mStartAccrualCalendarYear.valueProperty().addListener(listenerStartAccrualDateYear);
		//カレンダーのペインを作成
		mStartAccrualDateYearPane.getChildren().addAll(mStartAccrualCalendarYear);

		//テキストフィールドのキーリリース時判断
		mStartAccrualDateYear.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>(){

			// Typing in the start field re-checks the year buttons; they stay enabled while either
			// range field still has text.
			@Override
			public void handle(KeyEvent arg0) {
				//[＜]ボタン入力制御
				setPreviousYearButtonDisable();
				//[＞]ボタン入力制御
				setNextYearButtonDisable();
			}
		});

		//カレンダーの値変更判断(年計表発生終了日)
		ChangeListener<Object> listenerEndAccrualDateYear = new ChangeListener<Object>() {
			// End-of-range listener, same pattern as the start listener. Clearing the end calendar
			// still leaves the buttons enabled if the start field has text.
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// ポップアップテキストが表示中の場合
				if(mEndAccrualCalendarYear.isProcessingShowPopupText()){
					return;
				}

				//カレンダーの値取得
				Date value = mEndAccrualCalendarYear.getValue();
				if (value != null) {
					//年計表発生終了日に表示
					String formatStr = KikiApplication.Message.getMessage(
							"CreateDailyAccount_Date_Format_Year");
					mEndAccrualDateYear.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				} else {
					mEndAccrualDateYear.setText("");
				}

				//[＜]ボタン入力制御
				setPreviousYearButtonDisable();
				//[＞]ボタン入力制御
				setNextYearButtonDisable();
			}
		};
		//カレンダーに値変更判断追加
		mEndAccrualCalendarYear.valueProperty().addListener(listenerEndAccrualDateYear);
		//カレンダーのペインを作成
		mEndAccrualDateYearPane.getChildren().addAll(mEndAccrualCalendarYear);

		//テキストフィールドのキーリリース時判断
		mEndAccrualDateYear.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>(){

			// Key release on the end field applies the same either-field rule to the year buttons.
			@Override
			public void handle(KeyEvent arg0) {
				//[＜]ボタン入力制御
				setPreviousYearButtonDisable();
				//[＞]ボタン入力制御
				setNextYearButtonDisable();
			}
		});
	}

	/**
	 * 支払日の[カレンダー表示]ボタン押下時(イベントハンドラ)
	 */
	public void onClickAccrualDateCalendarButton(MouseEvent event){
		//カレンダー表示
		showCalendar(mAccrualCalendar, mAccrualDate.getText());
	}

	/**
	 * 月計表発生日の[カレンダー表示]ボタン押下時(イベントハンドラ)
	 */
	public void onClickAccrualDateMonthlyCalendarButton(MouseEvent event){
		//カレンダー表示
		showCalendar(mAccrualCalendarMonthly, mAccrualDateMonthly.getText());
	}
	/**
	 * 期間開始日の[カレンダー表示]ボタン押下時(イベントハンドラ)
	 */
	public void onClickStartAccrualDateYearCalendarButton(MouseEvent event){
		//カレンダー表示
		showCalendar(mStartAccrualCalendarYear, mStartAccrualDateYear.getText());
	}
	/**
	 * 期間終了日の[カレンダー表示]ボタン押下時(イベントハンドラ)
	 */
	public void onClickEndAccrualDateYearCalendarButton(MouseEvent event){
		//カレンダー表示
		showCalendar(mEndAccrualCalendarYear, mEndAccrualDateYear.getText());
	}

	/**
	 * カレンダー表示
	 */
	private void showCalendar(PopUpCalendar comp, String text){
		//カレンダー表示
		comp.showPopupText(text);
	}

	/**
	 * 支払日の[当日]押下時(イベントハンドラ)
	 */
	public void onClickTodayButton(ActionEvent event) {
		// Text and calendar value are set together so the popup opens on the same day. Setting the
		// value may fire the calendar listener, which rewrites the text in the daily pattern.
		Calendar cal = Calendar.getInstance();

		mAccrualDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"Common_Date_Format"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mAccrualCalendar.setValue(cal.getTime());

		//[＜]ボタン入力制御
		setPreviousDayButtonDisable();
		//[＞]ボタン入力制御
		setNextDayButtonDisable();
	}

	/**
	 * 支払日の[＜]押下時(イベントハンドラ)
	 */
	public void onClickPreviousDayButton(ActionEvent event) {
		// Stepping back parses the field with Common_Date_Format. Text that does not parse leaves
		// both the field and the calendar unchanged.
		Calendar cal = Calendar.getInstance();
		//支払日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("Common_Date_Format"),
				mAccrualDate.getText());
		if(date == null){
			return;
		}
		cal.setTime(date);

		// Calendar.add crosses month and year boundaries, e.g. the 1st of March minus one day
		// gives the last day of February, 28 or 29.
		cal.add(Calendar.DATE, -1);
		mAccrualDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"Common_Date_Format"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mAccrualCalendar.setValue(cal.getTime());

		//[＜]ボタン入力制御
		setPreviousDayButtonDisable();
		//[＞]ボタン入力制御
		setNextDayButtonDisable();
	}

	/**
	 * 支払日の[＞]押下時(イベントハンドラ)
	 */
	public void onClickNextDayButton(ActionEvent event) {
		// Forward step, same parsing rule as the backward step. An unparsable field makes the
		// click do nothing.
		Calendar cal = Calendar.getInstance();
		//支払日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("Common_Date_Format"),
				mAccrualDate.getText());
		if(date == null){
			return;
		}
		cal.setTime(date);

		// Adding one day rolls into the next month or year, e.g. 31 December becomes 1 January of
		// the following year.
		cal.add(Calendar.DATE, 1);
		mAccrualDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"Common_Date_Format"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mAccrualCalendar.setValue(cal.getTime());

		//[＜]ボタン入力制御
		setPreviousDayButtonDisable();
		//[＞]ボタン入力制御
		setNextDayButtonDisable();
	}

	/**
	 * 月計表発生日の[当月]押下時(イベントハンドラ)
	 */
	public void onClickThisMonthButton(ActionEvent event) {
		// Sets the month field and calendar to the current month. The field uses the monthly
		// pattern because getMedicalSalesMonthlyTotal parses it with mDateFormatMonth.
		Calendar cal = Calendar.getInstance();

		mAccrualDateMonthly.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Monthly"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mAccrualCalendarMonthly.setValue(cal.getTime());

		//[＜]ボタン入力制御
		setPreviousMonthlyButtonDisable();
		//[＞]ボタン入力制御
		setNextMonthlyButtonDisable();
	}
	/**
	 * 月計表発生日の[＜]押下時(イベントハンドラ)
	 */
	public void onClickPreviousMonthButton(ActionEvent event) {
		// The month field is parsed with the monthly pattern. A null result from text that does
		// not parse stops the step.
		Calendar cal = Calendar.getInstance();
		//月計表発生日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Monthly")
				, mAccrualDateMonthly.getText());
		if(date == null){
			return;
		}
		cal.setTime(date);

		// Calendar.add on MONTH clamps the day when the target month is shorter, e.g. 31 March
		// minus one month gives 28 or 29 February.
		cal.add(Calendar.MONTH, -1);
		mAccrualDateMonthly.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Monthly"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mAccrualCalendarMonthly.setValue(cal.getTime());

		//[＜]ボタン入力制御
		setPreviousMonthlyButtonDisable();
		//[＞]ボタン入力制御
		setNextMonthlyButtonDisable();
	}

	/**
	 * 月計表発生日の[＞]押下時(イベントハンドラ)
	 */
	public void onClickNextMonthButton(ActionEvent event) {
		// Forward month step, same null guard as the backward step.
		Calendar cal = Calendar.getInstance();
		//月計表発生日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Monthly")
				, mAccrualDateMonthly.getText());
		if(date == null){
			return;
		}
		cal.setTime(date);

		// Adding one month carries into the next year when needed, e.g. December becomes January
		// of the following year.
		cal.add(Calendar.MONTH, 1);
		mAccrualDateMonthly.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Monthly"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mAccrualCalendarMonthly.setValue(cal.getTime());

		//[＜]ボタン入力制御
		setPreviousMonthlyButtonDisable();
		//[＞]ボタン入力制御
		setNextMonthlyButtonDisable();
	}

	/**
	 * 年計表発生日の[今年]押下時(イベントハンドラ)
	 */
	public void onClickThisYearButton(ActionEvent event) {
		// Resets the year range to the current calendar year, the same as at startup.
		setThisYearToAccrualDateYearPane();
	}

	/**
	 * 年計表発生期間に今年の1月1日から12月31日を設定
	 */
	private void setThisYearToAccrualDateYearPane() {

		//日付
		Date date = null;

		// The Calendar keeps the current time of day; only month and day are moved. The start and
		// end dates therefore carry today's clock time until they are formatted.
		Calendar cal = Calendar.getInstance(); // 現在の日付・時刻を保持するCalendarを取得
		cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
		// getActualMinimum gives January and day 1, so the start becomes 1 January of the current
		// year.
		cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
		date = cal.getTime();

		mStartAccrualDateYear.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Year"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mStartAccrualCalendarYear.setValue(date);

		// The month is set to December before asking for the day maximum, because
		// getActualMaximum(DATE) depends on the month then held. Reversed, a run in April would
		// take 30 and still end up on 30 December.
		cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		date = cal.getTime();

		// The end field gets 31 December in the yearly pattern. The calendar value is set to the
		// same date so the popup agrees.
		mEndAccrualDateYear.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Year"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mEndAccrualCalendarYear.setValue(date);

	}

    /**
     * 「前の年」（年次）クリックイベントハンドラです。<br>
     * 計上日（年次）を前の年に設定します<br>
     *
     * @param event
     *            イベント
     */
    public void onClickPreviousYearButton(ActionEvent event) {

        // The base year comes from the end field when it has text, otherwise from the start field.
        // With both empty the click does nothing, matching the buttons' either-field rule.
        Date date = null;
        if (mEndAccrualDateYear.getLength() > 0) {
            date = getInputDate(mEndAccrualDateYear);
        }
        else {
            if (mStartAccrualDateYear.getLength() > 0) {
                date = getInputDate(mStartAccrualDateYear);
            } else {
                return;
            }
        }
        // Date -> Calendarに変換
        if (date == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // 年をひとつ前に
        cal.setTime(date);
        // One year is subtracted, then the date snaps to 1 January. An end of 15 June in year Y
        // gives a new range of 1 January to 31 December of Y-1.
        cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR) - 1));
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）開始に年初日を入力、カレンダーボタンに年初日を設定
        mStartAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mStartAccrualCalendarYear.setValue(date);

        // As in setThisYearToAccrualDateYearPane, the month is moved to December before taking the
        // day maximum, so the end is always 31 December.
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）終了に年末日を入力、カレンダーボタンに年末日を設定
        mEndAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mEndAccrualCalendarYear.setValue(date);
    }

    /**
     * 「次の年」（年次）クリックイベントハンドラです。<br>
     * 計上日（年次）を次の年に設定します<br>
     * @param event
     *            イベント
     */
    public void onClickNextYearButton(ActionEvent event) {

        // Forward year step: same source-field choice as the backward step, end first and then
        // start.
        Date date = null;
        if (mEndAccrualDateYear.getLength() > 0) {
            date = getInputDate(mEndAccrualDateYear);
        }
        else {
            if (mStartAccrualDateYear.getLength() > 0) {
                date = getInputDate(mStartAccrualDateYear);
            } else {
                return;
            }
        }
        // Date -> Calendarに変換
        if (date == null) {
            // Unparsable text in the chosen field stops the step without touching either field.
            return;
        }
        Calendar cal = Calendar.getInstance();
        // 年をひとつ後ろに
        cal.setTime(date);
        // One year is added, then the date snaps to 1 January, so any start or end in year Y moves
        // the range to the whole of year Y+1.
        cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR) + 1));
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）開始に年初日を入力、カレンダーボタンに年初日を設定
        mStartAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mStartAccrualCalendarYear.setValue(date);

        // The month is set before the day maximum so the end lands on 31 December of the new year.
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）終了に年末日を入力、カレンダーボタンに年末日を設定
        mEndAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mEndAccrualCalendarYear.setValue(date);
    }

    /**
     * 入力された開始日または終了日をDate型で取得
     * @param textField 開始日または終了日の入力欄
     * @return dateTemp 取得したDate型（未入力の場合はnull）
     */
    private Date getInputDate(TextField textField) {
        // Empty input returns null without parsing. Non-empty text is parsed with the yearly
        // pattern, and callers treat null as nothing to do.
        if (textField.getLength() <= 0) {
            return null;
        }
        Date dateTemp = CommonUtil.ConvertStringToDate(
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year"), textField.getText());
        return dateTemp;
    }

    /**
    * 前の日のボタン制御
    */
    private void setPreviousDayButtonDisable() {
        // Enabled whenever the daily field has any text, even text that is not a valid date. The
        // click handler then does nothing if parsing fails.
        if (this.isAccrualDateValue()) {
            mPreviousDay.setDisable(false);
        }
        else {
            mPreviousDay.setDisable(true);
        }
    }

    /**
    * 次の日のボタン制御
    */
    private void setNextDayButtonDisable() {
        // Same non-empty rule as the previous-day button, so both step buttons always switch
        // together.
        if (this.isAccrualDateValue()) {
            mNextDay.setDisable(false);
        }
        else {
            mNextDay.setDisable(true);
        }
    }

    /**
     * 入力項目がnullまたは空かのチェック
     * @return true=nullまたは空ではない、false=nullまたは空
     */
    private boolean isAccrualDateValue() {
        // Only checks for null or empty text; date validity is left to validateAccrualDate and the
        // step handlers.
        String strTemp = mAccrualDate.getText();
        if (strTemp == null || strTemp.isEmpty()) {
            // null、空値
            return false;
        }
        return true;
    }

    /**
     * 前の月のボタン制御
     */
    private void setPreviousMonthlyButtonDisable() {
        // Month-step buttons follow whether the month field has text, not whether it parses.
        if (this.isAccrualDateMonthlyValue()) {
            mPreviousMonthly.setDisable(false);
        }
        else {
            mPreviousMonthly.setDisable(true);
        }
    }

    /**
     * 次の月のボタン制御
     */
    private void setNextMonthlyButtonDisable() {
        // Same rule as the previous-month button, keeping both month buttons in step.
        if (this.isAccrualDateMonthlyValue()) {
            mNextMonthly.setDisable(false);
        }
        else {
            mNextMonthly.setDisable(true);
        }
    }

    /**
     * 入力項目がnullまたは空かのチェック
     * @return true=nullまたは空ではない、false=nullまたは空
     */
    private boolean isAccrualDateMonthlyValue() {
        // Emptiness check only; a malformed month is caught when the step parses it or when the
        // search validates it.
        String strTemp = mAccrualDateMonthly.getText();
        if (strTemp == null || strTemp.isEmpty()) {
            // null、空値
            return false;
        }
        return true;
    }

    /**
     * 前の年のボタン制御
     */
    private void setPreviousYearButtonDisable() {
        // Enabled while either range field has text, because the year-step handlers fall back from
        // the end field to the start field.
        if (this.isAccrualDateYearValue()) {
            mPreviousYear.setDisable(false);
        }
        else {
            mPreviousYear.setDisable(true);
        }
    }

    /**
     * 次の年のボタン制御
     */
    private void setNextYearButtonDisable() {
        // Same either-field rule as the previous-year button.
        if (this.isAccrualDateYearValue()) {
            mNextYear.setDisable(false);
        }
        else {
            mNextYear.setDisable(true);
        }
    }

    /**
     * 入力項目がnullまたは空かのチェック
     * @return true=開始・終了のいずれかが入力済み、false=両方ともnullまたは空
     */
    private boolean isAccrualDateYearValue() {
        // Returns false only when both fields are null or empty, e.g. start "" and end with text
        // gives true.
        String strStartTemp = mStartAccrualDateYear.getText();
        String strEndTemp = mEndAccrualDateYear.getText();
        if ((strStartTemp == null || strStartTemp.isEmpty()) && (strEndTemp == null || strEndTemp.isEmpty())) {
            // null、空値
            return false;
        }
        return true;
    }

    /**
     * 「日次」-「検索」ボタンクリックイベントハンドラ<br>
     * <br>
     * 本日の受診実績、売上の取得を行います<br>
     * @param event
     *            イベント
     */
    public void onClickDateSelectButton(ActionEvent event) {
        // The [END] audit entry at the bottom is written as soon as the Task is started, not when
        // the background search finishes.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDateSelect));

        // 入力データのバリデーション
        validateAccrualDate();
        // エラーがある場合はメッセージを表示
        if (getErrorMsg().size() > 0) {
            // 表示メッセージを作成
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
        }
        else {
            // The progress overlay and the disabled scroll pane stop the user from editing fields
            // while the background Task reads and fills shared state. Both succeeded and failed
            // undo them.
            showProgress(mTopPane);
            mScrollPane.setDisable(true);

            // 計上日から変更した場合に内部データを削除
            if (!mAccrualDate.getText().equals(mAccrualDateSave)) {
                // 上記で取得した計上日を退避
                mAccrualDateSave = mAccrualDate.getText();
                // A changed date discards the expense inputs and resets the initial balance to the
                // settings value, because those belong to the previous day. mAccrualDateSave is
                // updated first, so searching the same date again keeps what the user typed.
                clearExpItems();
            }

            // call() runs off the FX thread and only fills the temporary fields and the shift's
            // daily bean. JavaFX invokes succeeded and failed on the FX thread, where the labels
            // are updated.
            Task<Boolean> task = new Task<Boolean>() {
                @Override
                protected Boolean call() throws Exception {
                    getMedicalSalesTotal();
                    return true;
                }

                @Override
                protected void succeeded() {
                    // 該当データなしの場合はダイアログを表示
                    if (mHitsNumberTemp == 0) {
                        showDialog();
                    }

                    // 該当データをラベルへセット
                    mHitsNumber.setText(String.format(KikiApplication.Message.getMessage("Common_CommaFormat"), mHitsNumberTemp));
                    String strTodaySales = KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mTodaySalesTemp);
                    mTodaySales.setText(strTodaySales);

                    String css = "";
                    // 入金合計の符号に応じて文字色変更
                    if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) > 0) {
                        // 正の場合、青文字
                        css = "-fx-text-fill: #0000FF";
                    }
                    else if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) < 0) {
                        // 負の場合、赤文字（絶対値で表示）
                        css = "-fx-text-fill: #FF0000";
                        // The negative total is negated in place, e.g. -3000 becomes 3000 shown in
                        // red. From here mDepositTotalTemp holds the absolute value until the next
                        // search overwrites it.
                        mDepositTotalTemp = mDepositTotalTemp.multiply(BigDecimal.valueOf(-1));
                    }
                    else {
                        // 0の場合、黒文字
                        css = "-fx-text-fill: #000000";
                    }
                    String strDepositTotal = KikiApplication.Message.getMessage("Common_AmountUnit")
                            + mDecimalFormat.format(mDepositTotalTemp);
                    mUnPaidTotal.setText(strDepositTotal);
                    mUnPaidTotal.setStyle(css);

                    // Buttons are re-evaluated only after the hit label holds the new count, so
                    // they reflect this search.
                    setButtonControll();

                    // 画面操作可能化
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);

                    // The base implementation is called after the screen is re-enabled, keeping
                    // the Task's own state handling intact.
                    super.succeeded();

                    // Logged after the labels are set, so the entry records exactly the strings
                    // the user sees.
                    LogUtil.getInstance().AppLog.info(
                            KikiApplication.Message.formatMessage("Log_Info_CreateDailyAccount_DateSelect",
                                    mAccrualDate.getText(), mHitsNumber.getText(), mTodaySales.getText(), mUnPaidTotal.getText()));
                }

                @Override
                protected void failed() {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
                            this.getException().getMessage(), this.getException());
                    // On failure the previous label values remain. Only the error dialog is shown
                    // and the screen is re-enabled.
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalData"));
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);
                    super.failed();
                }
            };

            // A plain thread runs the Task; nothing else tracks or cancels it.
            new Thread(task).start();
        }

        // The message list is cleared on both branches so the next validation starts empty; each
        // validate method also installs a fresh list.
        mErrorMsg.clear();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDateSelect));
    }

    /**
     * 「（月次）」-「検索」ボタンクリックイベントハンドラ<br>
     * <br>
     * 当月の受診実績、売上の取得を行います<br>
     * @param event
     *            イベント
     */
    public void onClickDateSelectMonthlyButton(ActionEvent event) {
        // The audit end entry is written once the Task starts, as in the daily search.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDateSelectMonthly));

        // 入力データのバリデーション
        this.validateAccrualDateMonthly();
        // エラーがある場合はメッセージを表示
        if (getErrorMsg().size() > 0) {
            // 表示メッセージを作成
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
        }
        else {
            // 処理の開始
            showProgress(mTopPane);
            // Blocks input while the monthly Task runs, because the Task rewrites the shift's
            // daily bean and mMonthlyAccountBean.
            mScrollPane.setDisable(true);

            Task<Boolean> task = new Task<Boolean>() {
                @Override
                protected Boolean call() throws Exception {
                    // getMedicalSalesMonthlyTotal fills the temporary totals and
                    // mMonthlyAccountBean, which the monthly print methods read later.
                    getMedicalSalesMonthlyTotal();
                    return true;
                }

                @Override
                protected void succeeded() {
                    // 該当データなしの場合はダイアログを表示
                    if (mHitsNumberTemp == 0) {
                        // The no-data dialog does not stop the label update, so an empty month
                        // shows zeros instead of the last results.
                        showDialog();
                    }

                    // 該当データをラベルへセット
                    mHitsNumber
                            .setText(String.format(KikiApplication.Message.getMessage("Common_CommaFormat"), mHitsNumberTemp));
                    // The sales label shows the no-tax payment total of the whole month range,
                    // computed by getDailyAccountList.
                    String strTodaySales = KikiApplication.Message.getMessage("Common_AmountUnit")
                            + mDecimalFormat.format(mTodaySalesTemp);
                    mTodaySales.setText(strTodaySales);

                    String css = "";
                    // 入金合計の符号に応じて文字色変更
                    if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) > 0) {
                        // 正の場合、青文字
                        css = "-fx-text-fill: #0000FF";
                    }
                    else if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) < 0) {
                        // 負の場合、赤文字（絶対値で表示）
                        css = "-fx-text-fill: #FF0000";
                        // A negative month total is stored back as its absolute value, and the red
                        // style carries the sign.
                        mDepositTotalTemp = mDepositTotalTemp.multiply(BigDecimal.valueOf(-1));
                    }
                    else {
                        // 0の場合、黒文字
                        css = "-fx-text-fill: #000000";
                    }
                    String strDepositTotal = KikiApplication.Message.getMessage("Common_AmountUnit")
                            + mDecimalFormat.format(mDepositTotalTemp);
                    mUnPaidTotal.setText(strDepositTotal);
                    mUnPaidTotal.setStyle(css);

                    // With hits present, the monthly print buttons become available; download
                    // still depends on the role check.
                    setButtonControll();

                    // 画面操作可能化
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);

                    // Called after the UI is restored, as in the daily Task.
                    super.succeeded();

                    // The log records the month text and the displayed label strings.
                    LogUtil.getInstance().AppLog.info(KikiApplication.Message
                            .formatMessage("Log_Info_CreateDailyAccount_DateSelectMonthly", mAccrualDateMonthly.getText(),
                                    mHitsNumber.getText(), mTodaySales.getText(), mUnPaidTotal.getText()));
                }

                @Override
                protected void failed() {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
                            this.getException().getMessage(), this.getException());
                    // Same failure path as the daily search: the error is logged, a dialog is
                    // shown and the screen is re-enabled.
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalData"));
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);
                    super.failed();
                }
            };

            // The Task runs on its own thread; the handler returns immediately.
            new Thread(task).start();
        }

        // Cleared on both branches for the next validation.
        mErrorMsg.clear();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDateSelectMonthly));
    }

    /**
     * バリデーション<br>
     * <br>
     * 計上日のチェックを行います<br>
     */
    private void validateAccrualDate() {
        // データエラーメッセージ用のリスト
        setErrorMsg(new ArrayList<String>());

        // 計上日
        validate(mAccrualDate);
    }

    /**
     * バリデーション（月次）<br>
     * <br>
     * 計上日のチェックを行います<br>
     */
    private void validateAccrualDateMonthly() {
        // データエラーメッセージ用のリスト
        setErrorMsg(new ArrayList<String>());

        // 計上日
        validate(mAccrualDateMonthly);
    }

    /**
     * バリデーション(年次) <br>
     * <br>
     * 計上日のチェックを行います<br>
     */
    private void validateAccrualDateYear() {
        // データエラーメッセージ用のリスト
        setErrorMsg(new ArrayList<String>());

        // 計上日（開始・終了）
        validate(mStartAccrualDateYear);
        // Both fields are checked by the shared validator first. The range checks below still run
        // even if either field reported an error.
        validate(mEndAccrualDateYear);

        // 計上日による期間チェック
        try {
            // A field that mDateFormat cannot parse adds the term error through the catch, so
            // malformed text always yields at least one message.
            Date startDate = mDateFormat.parse(mStartAccrualDateYear.getText());
            Date endDate = mDateFormat.parse(mEndAccrualDateYear.getText());
            // A start after the end adds the input-order error. In that case the one-year check
            // cannot also fail.
            if (startDate.compareTo(endDate) > 0) {
                addErrValidateMsg("CreateDailyAccount_AccrualDateInputError");
            }
            // 開始日＋１年の計算
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            // The end must come before start plus one year. A start of 1 January with an end of 31
            // December in the same year passes; an end of 1 January of the next year fails because
            // compareTo returns 0.
            cal.add(Calendar.YEAR, 1);
            if (endDate.compareTo(cal.getTime()) >= 0) {
                addErrValidateMsg("CreateDailyAccount_AccrualDateTermError");
            }
        } catch (ParseException e) {
            // Parse failures reuse the term error message.
            addErrValidateMsg("CreateDailyAccount_AccrualDateTermError");
        }
    }

    /**
     *
     * この操作では、以下の処理を行う。<br>
     * <br>
     * 本日の受診実績、売上の取得を行います<br>
     * @throws Exception エラー
     */
    private void getMedicalSalesTotal() throws Exception {

        //計上日設定
        int iAccrualDate = mAccountSettingBean.getAccrualDate();

        // Medical and deposit lists are reset first, so if a fetch throws, neither keeps rows from
        // an earlier search.
        MedicalModel medicalModel = new MedicalModel();
        mMedicalList = null;

        DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
        mDepositReceiptList = null;

        // 画面の計上日を取得
        mSearchDate = CommonUtil.ConvertStringToDate(
                KikiApplication.Message.getMessage("Common_Date_Format"), mAccrualDate.getText());
        // With accrual setting 0, the window starts on the previous day at midnight; any other
        // setting uses the search date itself. For search day D, setting 0 reads day D-1 with flag
        // 1 and day D with flag 2, and other settings read day D with flag 0.
        Date targetStartDate = null;
        if (iAccrualDate == 0) {
            // 前日を基準に開始日を取得する
            targetStartDate = getStartDate(CommonUtil.addDays(mSearchDate, -1));
        } else {
            targetStartDate = mSearchDate;
        }


        // Both lists start empty, so the merge below works when only one of them is filled.
        ArrayList<MedicalBean> medicalDate1List = new ArrayList<MedicalBean>();
        ArrayList<MedicalBean> medicalDate2List = new ArrayList<MedicalBean>();

        try {
            if (iAccrualDate == 0) {
                // 計上日設定値が0の場合は、治療情報を前日分(1)と本日分(2)に分けて取得する。
                medicalDate1List = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(targetStartDate),
                        mDateFormat.format(targetStartDate), iAccrualDate, 1);
                // The same single day serves as start and end, so each call covers exactly one
                // day.
                medicalDate2List = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(mSearchDate),
                        mDateFormat.format(mSearchDate), iAccrualDate, 2);
            } else {
                // With any setting other than 0, a single query with flag 0 covers the search day.
                medicalDate2List = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(mSearchDate),
                        mDateFormat.format(mSearchDate), iAccrualDate, 0);
            }
            // 本日入金リスト取得
            mDepositReceiptList = depositReceiptModel.getDepositReceiptSearchResult(mAccrualDate.getText());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
                    e.getMessage(), e);
            // The error is logged here and rethrown, so the Task's failed handler shows the error
            // dialog.
            throw e;
        }

        //Date1とDate2の治療情報を統合する
        mMedicalList = new ArrayList<MedicalBean>();
        // The previous-day rows come first, then the search-day rows. The sort further down fixes
        // the final order.
        mMedicalList.addAll(medicalDate1List);
        mMedicalList.addAll(medicalDate2List);
        // Only medical rows with receipt type 0 or 3 count, plus every deposit receipt. For
        // example, medical types 0, 1, 2, 3, 3 and two deposits give 3 + 2 = 5 hits.
        Integer hitNum = getMedicalCount(mMedicalList) + mDepositReceiptList.size();

        // 診察時間帯、治療料金詳細を取得
        HashMap<String, String> consultationHour = getConsultationHourMap();
        // The detail map uses the same windows and flags as the medical lists. With putAll, a key
        // present in both days keeps the search day's value.
        HashMap<String, BigDecimal> medicalDetailMap;
        if (iAccrualDate == 0) {
            // Detail amounts for the previous-day window, queried with flag 1 like the matching
            // medical list.
            medicalDetailMap = getMedicalDetailMap(mDateFormat.format(targetStartDate),
                        mDateFormat.format(targetStartDate), iAccrualDate, 1);
            medicalDetailMap.putAll(getMedicalDetailMap(mDateFormat.format(mSearchDate),
                    mDateFormat.format(mSearchDate), iAccrualDate, 2));
        } else {
            // One detail query covers the search day when the accrual setting is not 0.
            medicalDetailMap = getMedicalDetailMap(mDateFormat.format(mSearchDate),
                    mDateFormat.format(mSearchDate), iAccrualDate, 0);
        }
        // 動物情報を取得
        HashMap<String, AnimalBean> animalMap;
        if (iAccrualDate == 0) {
            // Animals are loaded from the previous day through the search day, so rows from both
            // windows find their animal.
            animalMap = getAnimalMap(mDateFormat.format(targetStartDate), mDateFormat.format(mSearchDate),iAccrualDate);
        } else {
            animalMap = getAnimalMap(mDateFormat.format(mSearchDate), mDateFormat.format(mSearchDate),iAccrualDate);
        }
        // 顧客情報を取得
        HashMap<String, KeeperBean> keeperMap = getKeeperMap();

        // 取得した医療データ等をセットする
        DailyAccountBean dailyAccountBean = new DailyAccountBean();
        // Medical rows and deposit rows are added first. The keeper/animal pass then fills names
        // on both kinds by animal id, so this order is required.
        ArrayList<DailyAccountListBean> dailyAccountList = new ArrayList<DailyAccountListBean>();

        // 治療データを日計リストBeanへセット
        setDailyAccountListMedical(dailyAccountList, consultationHour, medicalDetailMap, animalMap);

        // 入金データを日計リストBeanへセット
        setDailyAccountListDeposit(dailyAccountList);

        // 顧客・動物データを日計リストBeanへセット
        setDailyAccountListKeeperAnimal(dailyAccountList, animalMap, keeperMap);

        // 日計リスト
        dailyAccountBean.setDailyAccountListBeanList(dailyAccountList);

        // 日計リストをソート
        Collections.sort(dailyAccountList, this);

        // 集計処理
        // 1.各入力項目の合計計算
        this.calcDailyTotal(dailyAccountBean);

        // 2.借方項目の合計計算
        this.calcDebit(dailyAccountBean);

        // 3.貸方項目の合計計算
        this.calcCredit(dailyAccountBean);

        // 4.摘要項目の合計計算
        this.calcSummary(dailyAccountBean);

        // 5.新規動物数の取得
        AnimalModel animalModel = new AnimalModel();
        // The first-visit count uses the search date only, and it ends up in the report's
        // new-animal field.
        dailyAccountBean.setNewAnimalNumber(animalModel.getFirstVisitAnimalCount(mSearchDate));
        // 計上日をセットし、ログインユーザーの表示Beanへ格納
        dailyAccountBean.setAccrualDate(mSearchDate);
        // The daily bean is stored on the shift display bean. List display, printing and CSV
        // download read it from there, and the screen-306 return path restores the expenses from
        // it.
        KikiApplication.LoginUser.getShiftDisplayBean().setDailyAccountBean(dailyAccountBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setAccountSettingBean(mAccountSettingBean);

        // ヒット件数
        mHitsNumberTemp = hitNum;
        // 本日売上
        BigDecimal todaySales = new BigDecimal(0);
        // Today's sales use the summary payment total without tax, computed in calcSummary; a null
        // total shows as 0.
        if (dailyAccountBean.getSummaryPaymentTotalNoTax() != null) {
            todaySales = dailyAccountBean.getSummaryPaymentTotalNoTax();
        }
        mTodaySalesTemp = todaySales;
        // 入金合計
        BigDecimal depositTotal = new BigDecimal(0);
        // The deposit total sums the four deposit-column totals, skipping nulls. Totals of 500 and
        // -2000 give -1500, which the label shows as 1,500 in red.
        if (dailyAccountBean.getNotDepositReversalTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getNotDepositReversalTotal());
        }

        if (dailyAccountBean.getDepositTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getDepositTotal());
        }

        if (dailyAccountBean.getDepositReversalTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getDepositReversalTotal());
        }

        if (dailyAccountBean.getNotDepositTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getNotDepositTotal());
        }
        // Stored signed here; the succeeded handler decides the colour and then makes it positive.
        mDepositTotalTemp = depositTotal;

    }

    /**
     * 出力ボタンクリックイベントハンドラ（月次・年次）<br>
     * <br>
     * 月次・年次レポートのPDFを表示します<br>
     * @param event
     *            イベント
     */
    public void onClickPrintMonthlyYearButton(ActionEvent event) {
        // The monthly radio decides the report. Any other selection prints the yearly report, so
        // the daily tab never reaches here while its buttons are hidden.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButton));

        // Exceptions from either print path are turned into the print-failure dialog, and the end
        // audit entry is still written.
        try {
            if (this.mSelectMonthly.isSelected()) {
                this.execMonthlyPrint();
            } else {
                this.execYearlyPrint();
            }
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }

        // The extra empty argument is passed through to the audit log as is.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButton), "");
    }

    /**
     * 月次帳票の出力を行う。
     * @throws Exception
     */
    private void execMonthlyPrint() throws Exception {
        // The report takes a single header bean that carries the detail rows, so the data source
        // is a one-element list.
        CommonPrint print = new CommonPrint();

        // jasperファイル名のセット
        if (!print.setJasper("MonthlyAccountListReport.jasper")) {
            // A missing jasper file shows the print error with an empty exception and prints
            // nothing.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
            return;
        }

        // 月次帳票Beanの取得
        MonthlyAccountListReportBean bean = this.getMonthlyAccountBean();

        // The detail rows are built from mMonthlyAccountBean, which the last monthly search
        // filled, not from the field currently on screen.
        ArrayList<MonthlyAccountListReportDetailBean> monthlyAccountReportDetailList = this.getMonthlyAccountReportDetailList();
        bean.setList(monthlyAccountReportDetailList);

        ArrayList<MonthlyAccountListReportBean> list = new ArrayList<MonthlyAccountListReportBean>();
        list.add(bean);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // SUBREPORT_DIR lets the main report find its subreports on the classpath.
        // ACCRUAL_DATE_LABEL passes the payment/accrual wording chosen in initAccrualDateArea.
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());

        // The bean data source iterates the single header bean.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // 帳票情報の設定
        print.setPrintData(params, ds);

        // PDFへ出力
        ArrayList<String> pdfList = print.outputPDF();
        // PDFの表示
        print.displayPDFNoDialog(pdfList);

    }

	/**
	 * 月計表・年計表明細の帳票用リストを取得します。
	 * @return List 　月計表・年計表明細の帳票用リスト
	 */
	private ArrayList<MonthlyAccountListReportDetailBean> getMonthlyAccountReportDetailList() {

		// Monthly rows are keyed by day plus doctor. Grouping by accrual date merges all doctors
		// into one report line per day. Day 5 with rows for doctors A and B, counts 3 and 2,
		// becomes one line with count 5.
		Map<Date, List<MonthlyAccountListBean>> monthlyAccount =
			mMonthlyAccountBean.getMonthlyAccountListBeanList().stream().collect(
				 Collectors.groupingBy(MonthlyAccountListBean::getAccrualDate));

		// The result list is filled from a HashMap-backed grouping, so its order is undefined
		// until the sort at the end.
		ArrayList<MonthlyAccountListReportDetailBean> monthlyAccountReportDetailList =
				new ArrayList<MonthlyAccountListReportDetailBean>();

				// Each entry is one day. Its totals start at zero, so a day with no amounts in a
				// column prints zero through getFormattedAmount.
				for (Map.Entry<Date, List<MonthlyAccountListBean>> entry : monthlyAccount.entrySet()) {
					// 月別日計表帳票情報詳細情報を作成
					MonthlyAccountListReportDetailBean detail = new MonthlyAccountListReportDetailBean();
					// 集計用データを初期化
					int count =  0;
					// One accumulator per report column. All start at zero so the additions below
					// never see null.
					BigDecimal generalTreatment = BigDecimal.ZERO;
					BigDecimal anicomInsurance = BigDecimal.ZERO;
					BigDecimal goods = BigDecimal.ZERO;
					BigDecimal ipet = BigDecimal.ZERO;
					BigDecimal rabies = BigDecimal.ZERO;
					BigDecimal rvPaymentTotal = BigDecimal.ZERO;
					BigDecimal otherDiscount = BigDecimal.ZERO;
					BigDecimal roundingDown = BigDecimal.ZERO;
					BigDecimal paymentTotal = BigDecimal.ZERO;
					BigDecimal tax = BigDecimal.ZERO;
					BigDecimal paymentInPrice = BigDecimal.ZERO;
					BigDecimal paymentInOver = BigDecimal.ZERO;
					BigDecimal paymentInShort = BigDecimal.ZERO;
					BigDecimal cash = BigDecimal.ZERO;
					BigDecimal card = BigDecimal.ZERO;
					BigDecimal transfer = BigDecimal.ZERO;
					BigDecimal otherPayment = BigDecimal.ZERO;

					// 同日の日計表データを取得
					for(MonthlyAccountListBean monthlyAccountListBean : entry.getValue()) {
						// 各データの件数、および金額を集計します。
						count = count + monthlyAccountListBean.getCount();
						// Null amounts in a row are skipped instead of treated as zero, so one
						// blank cell does not break the sum.
						if(monthlyAccountListBean.getGeneralTreatment() != null) {
							generalTreatment = generalTreatment.add(monthlyAccountListBean.getGeneralTreatment());
						}
						if(monthlyAccountListBean.getAnicomInsurance() != null) {
							anicomInsurance = anicomInsurance.add(monthlyAccountListBean.getAnicomInsurance());
						}
						if(monthlyAccountListBean.getGoods() != null) {
							goods = goods.add(monthlyAccountListBean.getGoods());
						}
						if(monthlyAccountListBean.getIpet() != null) {
							ipet = ipet.add(monthlyAccountListBean.getIpet());
						}
						if(monthlyAccountListBean.getRabies() != null) {
							rabies = rabies.add(monthlyAccountListBean.getRabies());
						}
						if(monthlyAccountListBean.getRvPaymentTotal() != null) {
							rvPaymentTotal = rvPaymentTotal.add(monthlyAccountListBean.getRvPaymentTotal());
						}
						if(monthlyAccountListBean.getOtherDiscount() != null) {
							otherDiscount = otherDiscount.add(monthlyAccountListBean.getOtherDiscount());
						}
						if(monthlyAccountListBean.getRoundingDown() != null) {
							roundingDown = roundingDown.add(monthlyAccountListBean.getRoundingDown());
						}
						if(monthlyAccountListBean.getPaymentTotal() != null) {
							paymentTotal = paymentTotal.add(monthlyAccountListBean.getPaymentTotal());
						}
						if(monthlyAccountListBean.getTax() != null) {
							tax = tax.add(monthlyAccountListBean.getTax());
						}
						if(monthlyAccountListBean.getPaymentInPrice() != null) {
							paymentInPrice = paymentInPrice.add(monthlyAccountListBean.getPaymentInPrice());
						}
						if(monthlyAccountListBean.getPaymentInOver() != null) {
							paymentInOver = paymentInOver.add(monthlyAccountListBean.getPaymentInOver());
						}
						if(monthlyAccountListBean.getPaymentInShort() != null) {
							paymentInShort = paymentInShort.add(monthlyAccountListBean.getPaymentInShort());
						}
						if(monthlyAccountListBean.getCash() != null) {
							cash = cash.add(monthlyAccountListBean.getCash());
						}
						if(monthlyAccountListBean.getCard() != null) {
							card = card.add(monthlyAccountListBean.getCard());
						}
						if(monthlyAccountListBean.getTransfer() != null) {
							transfer = transfer.add(monthlyAccountListBean.getTransfer());
						}
						if(monthlyAccountListBean.getOtherPayment() != null) {
							otherPayment = otherPayment.add(monthlyAccountListBean.getOtherPayment());
						}
					}
					// データ集計後、帳票情報に設定します。
					detail.setDate(mDateFormatPrintMonthDay.format(entry.getKey()));
					// The count is the sum of the per-doctor counts for that day.
					detail.setCount(String.valueOf(count));
					detail.setGeneralTreatment(this.getFormattedAmount(generalTreatment));
					detail.setAnicomInsurance(this.getFormattedAmount(anicomInsurance));
					detail.setGoods(this.getFormattedAmount(goods));
					detail.setIpet(this.getFormattedAmount(ipet));
					detail.setRabies(this.getFormattedAmount(rabies));
					detail.setRvPayment(this.getFormattedAmount(rvPaymentTotal));
					detail.setOtherDiscount(this.getFormattedAmount(otherDiscount));
					detail.setRoundingDown(this.getFormattedAmount(roundingDown));
					detail.setPayment(this.getFormattedAmount(paymentTotal));
					detail.setTax(this.getFormattedAmount(tax));
					detail.setPaymentInPrice(this.getFormattedAmount(paymentInPrice));
					// Over and short amounts are netted. A positive sum fills only the over
					// column; a negative sum fills only the short column as an absolute value;
					// zero leaves both blank. Over 1000 with short -1500 gives short 500.
					BigDecimal sum = paymentInOver.add(paymentInShort);
					if(sum.compareTo(BigDecimal.valueOf(0)) > 0) {
						detail.setPaymentInOver(this.getFormattedAmount(sum));
					} else if(sum.compareTo(BigDecimal.valueOf(0)) < 0) {
						detail.setPaymentInShort(this.getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
					}
					detail.setCash(this.getFormattedAmount(cash));
					detail.setCard(this.getFormattedAmount(card));
					detail.setTransfer(this.getFormattedAmount(transfer));
					detail.setOtherPayment(this.getFormattedAmount(otherPayment));
					// リストへ追加
					monthlyAccountReportDetailList.add(detail);
				}
		// Lines are sorted by the formatted month-day text through CommonUtil.sortString, because
		// the grouping map had no order.
		Collections.sort(monthlyAccountReportDetailList, (srcBean, tarBean) -> CommonUtil.sortString(srcBean.getDate(), tarBean.getDate()));

		return monthlyAccountReportDetailList;
	}

	/**
	 * 月計表・年計表明細の帳票用情報を生成する。
	 * @return MonthlyAccountListReportBean 月計表・年計表帳票用情報
	 */
	private MonthlyAccountListReportBean getMonthlyAccountBean() {
		// Builds the header and total row of the monthly report from the totals that
		// setMonthlyDetailData accumulated.
		MonthlyAccountListReportBean bean = new MonthlyAccountListReportBean();
		// One Date supplies both issue date and issue time, so the two printed values always
		// agree.
		Date date = new Date();

		bean.setIssueDate(CommonUtil.convertDateToStringByFormat(date,
		                        KikiApplication.Message.getMessage("Common_Date_Format")));
		bean.setIssueTime(CommonUtil.convertDateToStringByFormat(date,
		                        KikiApplication.Message.getMessage("Common_Time_Format")));
		// The month printed is the first day of the searched month, stored in mSearchDateMonthly.
		bean.setMonth(mDateFormatPrintYearMonth.format(mMonthlyAccountBean.getAccrualDate()));
		//元データの総件数を設定
		bean.setTotalCount(String.valueOf(mMonthlyAccountBean.getTreatmentNumber()));
		// Totals come from the month-wide fields, not from summing the report lines, so they cover
		// every row of the month.
		bean.setGeneralTreatmentTotal(this.getFormattedAmount(mMonthlyAccountBean.getGeneralTreatmentTotal()));
		bean.setAnicomInsuranceTotal(this.getFormattedAmount(mMonthlyAccountBean.getAnicomInsuranceTotal()));
		bean.setGoodsTotal(this.getFormattedAmount(mMonthlyAccountBean.getGoodsTotal()));
		bean.setIpetTotal(this.getFormattedAmount(mMonthlyAccountBean.getIpetTotal()));
		bean.setRabiesTotal(this.getFormattedAmount(mMonthlyAccountBean.getRabiesTotal()));
		bean.setRvPaymentTotal(this.getFormattedAmount(mMonthlyAccountBean.getRvPaymentTotal()));
		bean.setOtherDiscountTotal(this.getFormattedAmount(mMonthlyAccountBean.getOtherDiscountTotal()));
		bean.setRoundingDownTotal(this.getFormattedAmount(mMonthlyAccountBean.getRoundingDownTotal()));
		bean.setPaymentTotal(this.getFormattedAmount(mMonthlyAccountBean.getPaymentTotal()));
		bean.setTaxTotal(this.getFormattedAmount(mMonthlyAccountBean.getTaxTotal()));
		bean.setPaymentInPriceTotal(this.getFormattedAmount(mMonthlyAccountBean.getPaymentInPriceTotal()));
		// The same over/short netting as the detail lines, applied to the month totals.
		BigDecimal sum = mMonthlyAccountBean.getPaymentInOverTotal().add(mMonthlyAccountBean.getPaymentInShortTotal());
		if(sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			bean.setPaymentInOverTotal(this.getFormattedAmount(sum));
		} else if(sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			bean.setPaymentInShortTotal(this.getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		bean.setCashTotal(this.getFormattedAmount(mMonthlyAccountBean.getCashTotal()));
		bean.setCardTotal(this.getFormattedAmount(mMonthlyAccountBean.getCardTotal()));
		bean.setTransferTotal(this.getFormattedAmount(mMonthlyAccountBean.getTransferTotal()));
		bean.setOtherPaymentTotal(this.getFormattedAmount(mMonthlyAccountBean.getOtherPaymentTotal()));

		return bean;
	}

	/**
	 * 月計表・年計表（担当医別）帳票出力ボタンを押下しこのボタンのアクションを定義するメソッドです。<br>
	 * @throws Exception 例外
	 */
	public void onClickPrintMonthlyYearCurrentDoctorButton(ActionEvent event) throws Exception {
		// 開始ログを出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButtonCurrentDoctor));

		// Same dispatch as the plain monthly/yearly print: the monthly radio picks the monthly
		// doctor report, anything else the yearly one.
		try {
			if (mSelectMonthly.isSelected()) {
				// 月別日計表の場合
				execMonthlyCurrentDoctorPrint();
			} else {
				// 年別日計表の場合
				execYearlyCurrentDoctorPrint();
			}
		} catch (Exception e) {
			// Failures show the print error, and the end audit entry is still logged.
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
		}

		// 終了ログを出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButtonCurrentDoctor));

	}

	/**
	 * 月計表帳票（担当医別）を出力します。<br>
	 * 帳票のフォームが存在しない場合、ダイアログを表示します。<br>
	 * @throws Exception 例外
	 */
	private void execMonthlyCurrentDoctorPrint() throws Exception {
		// The doctor report reuses the monthly header bean and replaces the detail list with
		// per-doctor groups.
		CommonPrint print = new CommonPrint();

		// フォームにJasperReportsファイルを設定
		if(!print.setJasper("MonthlyAccountListReportDoctor.jasper")) {
			// 帳票のフォームが存在しない場合、ダイアログを表示する
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			// A missing form aborts after the dialog.
			return;
		}

		// The header totals are the same as in the plain monthly report; only the detail section
		// differs.
		MonthlyAccountListReportBean bean = this.getMonthlyAccountBean();
		ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> monthlyAccountReportDetailList;

		// 月計表・年計表担当医別の帳票用情報を取得
		monthlyAccountReportDetailList = this.getMonthlyAccountReportDetailCurrentDoctorList();
		// Only the per-doctor list is set; the plain detail list stays unset on this bean.
		bean.setListCurrentDoctor(monthlyAccountReportDetailList);

		// 帳票に表示するデータを作成
		ArrayList<MonthlyAccountListReportBean> list = new ArrayList<MonthlyAccountListReportBean>();
		list.add(bean);

		// 帳票に表示するデータをセット
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		// Same parameters as the plain monthly report, so both reports label the date the same
		// way.
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText()); // 計上日

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		print.setPrintData(params, ds);

		// PDFファイルのパスのリストを取得
		ArrayList<String> pdfList = print.outputPDF();

		// プレビュー
		print.displayPDFNoDialog(pdfList);
	}

	/**
	 * 月計表・年計表明細の帳票用リスト（担当医）を取得します。
	 * @return List 　月計表・年計表明細の帳票用リスト（担当医）
	 */
	private ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> getMonthlyAccountReportDetailCurrentDoctorList() throws Exception {

		// One entry per doctor, each holding that doctor's daily lines and a one-line total.
		ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> currentDoctorList = new ArrayList<>();


		// Rows are grouped by doctor id. createMonthlyData maps null and "0" ids to "", so all
		// rows without a doctor form one group.
		Map<String, List<MonthlyAccountListBean>> monthlyAccount =
			mMonthlyAccountBean.getMonthlyAccountListBeanList().stream().collect(
				 Collectors.groupingBy(MonthlyAccountListBean::getCurrentDoctorId));

		for (Map.Entry<String, List<MonthlyAccountListBean>> entry : monthlyAccount.entrySet()) {
			// 帳票情報詳細情報（担当医）を作成
			MonthlyAccountListReportDetailCurrentDoctorBean currentDoctor = new MonthlyAccountListReportDetailCurrentDoctorBean();
			// 帳票情報詳細リストを作成
			ArrayList<MonthlyAccountListReportDetailBean> monthlyAccountReportDetailList = new ArrayList<MonthlyAccountListReportDetailBean>();

			// 集計用の月計表・年計表帳票(担当医別)集計用情報
			MonthlyAccountListBean totalAggregationBean = new MonthlyAccountListBean();
			// Each monthly row is already one day for one doctor, so it becomes one line without
			// further merging.
			for(MonthlyAccountListBean monthlyAccountListBean : entry.getValue()) {

				// 月計表・年計表帳票明細情報を取得
				MonthlyAccountListReportDetailBean detail = getMonthlyAccountListReportDetailBean(monthlyAccountListBean);

				// リストへ追加
				monthlyAccountReportDetailList.add(detail);

				// 月計表・年計表帳票（担当医別）の集計を行う
				this.addMonthlyCurrentDoctorTotalValue(totalAggregationBean, monthlyAccountListBean);
			}

			// 月計表・年計表明細情報詳細情報リストソート
			Collections.sort(monthlyAccountReportDetailList, (srcBean, tarBean) -> CommonUtil.sortString(srcBean.getDate(), tarBean.getDate()));
			// Lines are sorted per doctor by month-day text before they are attached.
			currentDoctor.setList(monthlyAccountReportDetailList);
			currentDoctor.setCurrentDoctorId(entry.getKey());
			// Names come from getStaffNameById. An unknown or blank id gives "", which the
			// comparator then places last.
			currentDoctor.setCurrentDoctorName(getStaffNameById(entry.getKey()));

			// 集計後 帳票情報（担当医）に設定します
			MonthlyAccountListReportDetailCurrentDoctorTotalBean totalBean = getMonthlyAccountListReportCurrentDoctorTotalBean(totalAggregationBean);
			// The total is wrapped in a one-element list because the report reads it as a
			// collection.
			ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean> totalList = new ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean>(Arrays.asList(totalBean));
			currentDoctor.setTotalList(totalList);

			// リストへ追加
			currentDoctorList.add(currentDoctor);
		}


		// 既定のソートにより一覧の並び順を設定する
        Collections.sort(currentDoctorList, monthlyAccountCurrentDoctorComparator());

		// Returned already sorted by doctor name, then by id.
		return currentDoctorList;
	}

	/**
	 * 月計表・年計表帳票(担当医別)情報より帳票明細情報を取得します。
	 * @param monthlyAccountListBean 月計表・年計表帳票(担当医別)情報
	 * @return MonthlyAccountListReportDetailBean 月計表・年計表帳票明細情報
	 */
	private MonthlyAccountListReportDetailBean getMonthlyAccountListReportDetailBean(MonthlyAccountListBean monthlyAccountListBean) {

		// Converts one monthly row into a printable line. Amounts go through getFormattedAmount,
		// and the count is written as plain text.
		MonthlyAccountListReportDetailBean detail = new MonthlyAccountListReportDetailBean();

		// The date is shown in month-day form, the same text later used for sorting.
		detail.setDate(mDateFormatPrintMonthDay.format(monthlyAccountListBean.getAccrualDate()));
		detail.setCount(String.valueOf(monthlyAccountListBean.getCount()));
		detail.setGeneralTreatment(this.getFormattedAmount(monthlyAccountListBean.getGeneralTreatment()));
		detail.setAnicomInsurance(this.getFormattedAmount(monthlyAccountListBean.getAnicomInsurance()));
 		detail.setGoods(this.getFormattedAmount(monthlyAccountListBean.getGoods()));
 		detail.setIpet(this.getFormattedAmount(monthlyAccountListBean.getIpet()));
 		detail.setRabies(this.getFormattedAmount(monthlyAccountListBean.getRabies()));
 		detail.setRvPayment(this.getFormattedAmount(monthlyAccountListBean.getRvPaymentTotal()));
 		detail.setOtherDiscount(this.getFormattedAmount(monthlyAccountListBean.getOtherDiscount()));
		detail.setRoundingDown(this.getFormattedAmount(monthlyAccountListBean.getRoundingDown()));
		detail.setPayment(this.getFormattedAmount(monthlyAccountListBean.getPaymentTotal()));
		detail.setTax(this.getFormattedAmount(monthlyAccountListBean.getTax()));
		detail.setPaymentInPrice(this.getFormattedAmount(monthlyAccountListBean.getPaymentInPrice()));
		// Netting as in the report lines: the positive sum goes to over, the negative sum goes to
		// short as an absolute value, and zero prints neither.
		BigDecimal sum = monthlyAccountListBean.getPaymentInOver().add(monthlyAccountListBean.getPaymentInShort());
		if(sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			detail.setPaymentInOver(this.getFormattedAmount(sum));
		} else if(sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			detail.setPaymentInShort(this.getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		detail.setCash(this.getFormattedAmount(monthlyAccountListBean.getCash()));
		detail.setCard(this.getFormattedAmount(monthlyAccountListBean.getCard()));
		detail.setTransfer(this.getFormattedAmount(monthlyAccountListBean.getTransfer()));
		detail.setOtherPayment(this.getFormattedAmount(monthlyAccountListBean.getOtherPayment()));


		return detail;
	}

	/**
	 * 月計表・年計表（担当医別）表の集計処理を行います。
	 * @param totalAggregationBean 集計結果格納用データ
	 * @param monthlyAccountListBean 月計表・年計表（担当医別）表データ
	 */
	private void addMonthlyCurrentDoctorTotalValue(MonthlyAccountListBean totalAggregationBean,
			MonthlyAccountListBean monthlyAccountListBean) {

		// The count is added directly. The amount fields below are added only when the source
		// row's value is not null; they are called on the accumulator's own getters, so a fresh
		// MonthlyAccountListBean must return non-null starting amounts.
		totalAggregationBean.setCount(totalAggregationBean.getCount() + monthlyAccountListBean.getCount());

		// Each column follows the same null-skip pattern, building one doctor's total row.
		if (monthlyAccountListBean.getGeneralTreatment() != null) {
			totalAggregationBean.setGeneralTreatment(
					totalAggregationBean.getGeneralTreatment().add(monthlyAccountListBean.getGeneralTreatment()));
		}
		if (monthlyAccountListBean.getAnicomInsurance() != null) {
			totalAggregationBean.setAnicomInsurance(
					totalAggregationBean.getAnicomInsurance().add(monthlyAccountListBean.getAnicomInsurance()));
		}
		if (monthlyAccountListBean.getGoods() != null) {
			totalAggregationBean.setGoods(
					totalAggregationBean.getGoods().add(monthlyAccountListBean.getGoods()));
		}
		if (monthlyAccountListBean.getIpet() != null) {
			totalAggregationBean.setIpet(
					totalAggregationBean.getIpet().add(monthlyAccountListBean.getIpet()));
		}
		if (monthlyAccountListBean.getRabies() != null) {
			totalAggregationBean.setRabies(
					totalAggregationBean.getRabies().add(monthlyAccountListBean.getRabies()));
		}
		if (monthlyAccountListBean.getRvPaymentTotal() != null) {
			totalAggregationBean.setRvPaymentTotal(
					totalAggregationBean.getRvPaymentTotal().add(monthlyAccountListBean.getRvPaymentTotal()));
		}
		if (monthlyAccountListBean.getOtherDiscount() != null) {
			totalAggregationBean.setOtherDiscount(
					totalAggregationBean.getOtherDiscount().add(monthlyAccountListBean.getOtherDiscount()));
		}
		if (monthlyAccountListBean.getRoundingDown() != null) {
			totalAggregationBean.setRoundingDown(
					totalAggregationBean.getRoundingDown().add(monthlyAccountListBean.getRoundingDown()));
		}
		if (monthlyAccountListBean.getPaymentTotal() != null) {
			totalAggregationBean.setPaymentTotal(
					totalAggregationBean.getPaymentTotal().add(monthlyAccountListBean.getPaymentTotal()));
		}
		if (monthlyAccountListBean.getTax() != null) {
			totalAggregationBean.setTax(
					totalAggregationBean.getTax().add(monthlyAccountListBean.getTax()));
		}
		if (monthlyAccountListBean.getPaymentInPrice() != null) {
			totalAggregationBean.setPaymentInPrice(
					totalAggregationBean.getPaymentInPrice().add(monthlyAccountListBean.getPaymentInPrice()));
		}
		// Over and short are accumulated separately and netted only when the total bean is built.
		if (monthlyAccountListBean.getPaymentInOver() != null) {
			totalAggregationBean.setPaymentInOver(
					totalAggregationBean.getPaymentInOver().add(monthlyAccountListBean.getPaymentInOver()));
		}
		if (monthlyAccountListBean.getPaymentInShort() != null) {
			totalAggregationBean.setPaymentInShort(
					totalAggregationBean.getPaymentInShort().add(monthlyAccountListBean.getPaymentInShort()));
		}
		if (monthlyAccountListBean.getCash() != null) {
			totalAggregationBean.setCash(
					totalAggregationBean.getCash().add(monthlyAccountListBean.getCash()));
		}
		if (monthlyAccountListBean.getCard() != null) {
			totalAggregationBean.setCard(
					totalAggregationBean.getCard().add(monthlyAccountListBean.getCard()));
		}
		if (monthlyAccountListBean.getTransfer() != null) {
			totalAggregationBean.setTransfer(
					totalAggregationBean.getTransfer().add(monthlyAccountListBean.getTransfer()));
		}
		if (monthlyAccountListBean.getOtherPayment() != null) {
			totalAggregationBean.setOtherPayment(
					totalAggregationBean.getOtherPayment().add(monthlyAccountListBean.getOtherPayment()));
		}
	}

	/**
	 * 月次勘定書_現担当医別の合計データの出力用Beanを作成する
	 *
	 * @param totalAggregationBean 集計済みの月次勘定書Bean
	 * @return MonthlyAccountListReportDetailCurrentDoctorTotalBean
	 */
	private MonthlyAccountListReportDetailCurrentDoctorTotalBean getMonthlyAccountListReportCurrentDoctorTotalBean(
			MonthlyAccountListBean totalAggregationBean) {
		// Builds the printable total row for one doctor from the accumulated bean.
		MonthlyAccountListReportDetailCurrentDoctorTotalBean totalBean = new MonthlyAccountListReportDetailCurrentDoctorTotalBean();

		// 集計
		totalBean.setCountTotal(String.valueOf(totalAggregationBean.getCount()));
		totalBean.setGeneralTreatmentTotal(getFormattedAmount(totalAggregationBean.getGeneralTreatment()));
		totalBean.setAnicomInsuranceTotal(getFormattedAmount(totalAggregationBean.getAnicomInsurance()));
		totalBean.setGoodsTotal(getFormattedAmount(totalAggregationBean.getGoods()));
		totalBean.setIpetTotal(getFormattedAmount(totalAggregationBean.getIpet()));
		totalBean.setRabiesTotal(getFormattedAmount(totalAggregationBean.getRabies()));
		totalBean.setRvPaymentTotal(getFormattedAmount(totalAggregationBean.getRvPaymentTotal()));
		totalBean.setOtherDiscountTotal(getFormattedAmount(totalAggregationBean.getOtherDiscount()));
		totalBean.setRoundingDownTotal(getFormattedAmount(totalAggregationBean.getRoundingDown()));
		totalBean.setPaymentTotal(getFormattedAmount(totalAggregationBean.getPaymentTotal()));
		totalBean.setTaxTotal(getFormattedAmount(totalAggregationBean.getTax()));
		totalBean.setPaymentInPriceTotal(getFormattedAmount(totalAggregationBean.getPaymentInPrice()));
		// The accumulated over and short are netted, e.g. over 2000 plus short -500 prints over
		// 1,500.
		BigDecimal sum = totalAggregationBean.getPaymentInOver().add(totalAggregationBean.getPaymentInShort());
		if (sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			totalBean.setPaymentInOverTotal(getFormattedAmount(sum));
		} else if (sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			totalBean.setPaymentInShortTotal(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		totalBean.setCashTotal(getFormattedAmount(totalAggregationBean.getCash()));
		totalBean.setCardTotal(getFormattedAmount(totalAggregationBean.getCard()));
		totalBean.setTransferTotal(getFormattedAmount(totalAggregationBean.getTransfer()));
		totalBean.setOtherPaymentTotal(getFormattedAmount(totalAggregationBean.getOtherPayment()));
		return totalBean;
	}

	/**
	 * Orders doctor groups by name and places groups without a name last.
	 */
	private Comparator<MonthlyAccountListReportDetailCurrentDoctorBean> monthlyAccountCurrentDoctorComparator() {
		// Null names are treated as empty. When exactly one name is empty, the comparison sign is
		// flipped: "" against "Sato" would normally be negative, and flipping makes the empty
		// group sort after it.
		return (source, target) -> {
			String o1Name = source.getCurrentDoctorName();
			String o2Name = target.getCurrentDoctorName();
			o1Name = o1Name == null ? "" : o1Name;
			o2Name = o2Name == null ? "" : o2Name;

			int diff = o1Name.compareTo(o2Name);
			if (diff != 0) {
				// The flip applies only when one side is empty; two non-empty names keep normal
				// String order.
				if (o1Name.equals("") || o2Name.equals("")) {
					//名称が空のデータを末尾に並べるため、比較結果を反転する
					diff = 0 - diff;
				}
				return diff;
			}

			// Equal names fall back to comparing doctor ids as strings, so distinct doctors with
			// the same name keep a stable order.
			return source.getCurrentDoctorId().compareTo(target.getCurrentDoctorId());
		};
	}

	/**
	 * 年次勘定書（現担当医別）の印刷プレビュー処理
	 * @throws Exception
	 */
	private void execYearlyCurrentDoctorPrint() throws Exception {
		// The yearly doctor report follows the same shape as the monthly one, using the yearly
		// header and per-doctor yearly lines.
		CommonPrint print = new CommonPrint();
		if (!print.setJasper("YearlyAccountListReportDoctor.jasper")) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			// Without the form file the method stops after the dialog.
			return;
		}

		// 年次勘定書の印字
		YearlyAccountListReportBean bean = getYearlyReportBean();
		// 年次勘定書_年次勘定書リスト(Detail)_現担当医別部分 印字
		ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> yearlyAccountReportDetailList = getYearlyAccountReportDetailCurrentDoctorList();
		// Only the per-doctor list is set on the yearly header bean.
		bean.setListCurrentDoctor(yearlyAccountReportDetailList);

		ArrayList<YearlyAccountListReportBean> list = new ArrayList<YearlyAccountListReportBean>();
		list.add(bean);

		HashMap<String, Object> params = new HashMap<>();
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());
		// The OS parameter is added only on Windows, so the report can tell platforms apart.
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		print.setPrintData(params, ds);
		ArrayList<String> pdfList = print.outputPDF();
		print.displayPDFNoDialog(pdfList);
	}

	/**
	 * 現担当医別年次リスト取得
	 * @return 現担当医別年次リスト
	 */
	private ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> getYearlyAccountReportDetailCurrentDoctorList() throws Exception {
		// One entry per doctor for the yearly report.
		ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> currentDoctorList = new ArrayList<>();

		//現担当医別年次月次リスト作成
		Map<String, List<YearlyAccountListDetailBean>> yearlyAccount =
				mYearlyAccountListBean.getList().stream().collect(Collectors.groupingBy(YearlyAccountListDetailBean::getCurrentDoctorId));
		//現担当医別年次月次リストの内容分、作成
		for (Map.Entry<String, List<YearlyAccountListDetailBean>> entry : yearlyAccount.entrySet()) {
			// Each doctor gets its line list and a fresh accumulator for its totals.
			YearlyAccountListReportDetailCurrentDoctorBean currentDoctor = new YearlyAccountListReportDetailCurrentDoctorBean();
			ArrayList<YearlyAccountListReportDetailBean> yearlyAccountReportDetailList = new ArrayList<>();
			YearlyAccountListDetailBean totalAggregationBean = new YearlyAccountListDetailBean();

			//年次勘定書リスト作成
			for (YearlyAccountListDetailBean detailBean : entry.getValue()) {
				// Each yearly row is one month for one doctor, so it maps to one line as is.
				YearlyAccountListReportDetailBean detail = getYearlyAccountListReportDetailBean(detailBean);
				yearlyAccountReportDetailList.add(detail);
				this.addYearlyCurrentDoctorTotalValue(totalAggregationBean, detailBean);
			}

			//内容を月ごとに昇順表示するためソートする
			Collections.sort(yearlyAccountReportDetailList, Comparator.comparingInt(bean -> Integer.parseInt(bean.getYearMonth())));

			// 印字を作成
			// 年次勘定書_年次勘定書リスト(Detail)_現担当医別部分 印字
			currentDoctor.setList(yearlyAccountReportDetailList);
			// Lines were sorted above by year-month parsed as an integer, so a six-digit December
			// key sorts before the following January's larger key.
			currentDoctor.setCurrentDoctorId(entry.getKey());
			currentDoctor.setCurrentDoctorName(getStaffNameById(entry.getKey()));
			YearlyAccountListReportDetailCurrentDoctorTotalBean totalBean =
					getYearlyAccountListReportCurrentDoctorTotalBean(totalAggregationBean);
			ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean> totalList =
					new ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean>(
							Arrays.asList(totalBean));
			// The total row is wrapped in a list for the report's collection field.
			currentDoctor.setTotalList(totalList);

			//追加
			currentDoctorList.add(currentDoctor);
		}

		//担当医名称の昇順で並び替え
		Collections.sort(currentDoctorList, this.yearlyAccountCurrentDoctorComparator());

		// Returned sorted by doctor name, with empty names last.
		return currentDoctorList;
	}

	//年次勘定書リスト印刷用詳細Beanの作成
	private YearlyAccountListReportDetailBean getYearlyAccountListReportDetailBean(YearlyAccountListDetailBean yearlyAccountListDetailBean) {
		// Copies one yearly row into print form. yearMonth is kept so callers can sort by it.
		YearlyAccountListReportDetailBean detail = new YearlyAccountListReportDetailBean();
		detail.setYearMonth(yearlyAccountListDetailBean.getYearMonth());
		detail.setMonth(yearlyAccountListDetailBean.getMonth());
		detail.setCount(String.valueOf(yearlyAccountListDetailBean.getCount()));
		detail.setGeneralTreatment(getFormattedAmount(yearlyAccountListDetailBean.getGeneralTreatment()));
		detail.setAnicomInsurance(getFormattedAmount(yearlyAccountListDetailBean.getAnicomInsurance()));
		detail.setGoods(getFormattedAmount(yearlyAccountListDetailBean.getGoods()));
		detail.setIpet(getFormattedAmount(yearlyAccountListDetailBean.getIpet()));
		detail.setRabies(getFormattedAmount(yearlyAccountListDetailBean.getRabies()));
		detail.setRvPayment(getFormattedAmount(yearlyAccountListDetailBean.getRvPayment()));
		detail.setOtherDiscount(getFormattedAmount(yearlyAccountListDetailBean.getOtherDiscount()));
		detail.setRoundingDown(getFormattedAmount(yearlyAccountListDetailBean.getRoundingDown()));
		detail.setPayment(getFormattedAmount(yearlyAccountListDetailBean.getPayment()));
		detail.setTax(getFormattedAmount(yearlyAccountListDetailBean.getTax()));
		detail.setPaymentInPrice(getFormattedAmount(yearlyAccountListDetailBean.getPaymentInPrice()));
		// Over and short are netted the same way as in the monthly lines.
		BigDecimal sum = yearlyAccountListDetailBean.getPaymentInOver().add(yearlyAccountListDetailBean.getPaymentInShort());
		if (sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			detail.setPaymentInOver(getFormattedAmount(sum));
		} else if (sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			detail.setPaymentInShort(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		detail.setCash(getFormattedAmount(yearlyAccountListDetailBean.getCash()));
		detail.setCard(getFormattedAmount(yearlyAccountListDetailBean.getCard()));
		detail.setTransfer(getFormattedAmount(yearlyAccountListDetailBean.getTransfer()));
		detail.setOtherPayment(getFormattedAmount(yearlyAccountListDetailBean.getOtherPayment()));
		return detail;
	}

	//年次毎現担当医別月ごとの集計値を追加する
	private void addYearlyCurrentDoctorTotalValue(YearlyAccountListDetailBean totalAggregationBean
			, YearlyAccountListDetailBean yearlyAccountListDetailBean) {
		// 合計行の値を計算
		totalAggregationBean.setCount(totalAggregationBean.getCount() + yearlyAccountListDetailBean.getCount());
		// Same null-skip accumulation as the monthly version, applied to yearly rows. The
		// accumulator must start with non-null amounts.
		if (yearlyAccountListDetailBean.getGeneralTreatment() != null) {
			totalAggregationBean.setGeneralTreatment(totalAggregationBean.getGeneralTreatment().add(yearlyAccountListDetailBean.getGeneralTreatment()));
		}
		if (yearlyAccountListDetailBean.getAnicomInsurance() != null) {
			totalAggregationBean.setAnicomInsurance(totalAggregationBean.getAnicomInsurance().add(yearlyAccountListDetailBean.getAnicomInsurance()));
		}
		if (yearlyAccountListDetailBean.getGoods() != null) {
			totalAggregationBean.setGoods(totalAggregationBean.getGoods().add(yearlyAccountListDetailBean.getGoods()));
		}
		if (yearlyAccountListDetailBean.getIpet() != null) {
			totalAggregationBean.setIpet(totalAggregationBean.getIpet().add(yearlyAccountListDetailBean.getIpet()));
		}
		if (yearlyAccountListDetailBean.getRabies() != null) {
			totalAggregationBean.setRabies(totalAggregationBean.getRabies().add(yearlyAccountListDetailBean.getRabies()));
		}
		if (yearlyAccountListDetailBean.getRvPayment() != null) {
			totalAggregationBean.setRvPayment(totalAggregationBean.getRvPayment().add(yearlyAccountListDetailBean.getRvPayment()));
		}
		if (yearlyAccountListDetailBean.getOtherDiscount() != null) {
			totalAggregationBean.setOtherDiscount(totalAggregationBean.getOtherDiscount().add(yearlyAccountListDetailBean.getOtherDiscount()));
		}
		if (yearlyAccountListDetailBean.getRoundingDown() != null) {
			totalAggregationBean.setRoundingDown(totalAggregationBean.getRoundingDown().add(yearlyAccountListDetailBean.getRoundingDown()));
		}
		if (yearlyAccountListDetailBean.getPayment() != null) {
			totalAggregationBean.setPayment(totalAggregationBean.getPayment().add(yearlyAccountListDetailBean.getPayment()));
		}
		if (yearlyAccountListDetailBean.getTax() != null) {
			totalAggregationBean.setTax(totalAggregationBean.getTax().add(yearlyAccountListDetailBean.getTax()));
		}
		if (yearlyAccountListDetailBean.getPaymentInPrice() != null) {
			totalAggregationBean.setPaymentInPrice(totalAggregationBean.getPaymentInPrice().add(yearlyAccountListDetailBean.getPaymentInPrice()));
		}
		// Over and short are summed separately here and netted in the total bean.
		if (yearlyAccountListDetailBean.getPaymentInOver() != null) {
			totalAggregationBean.setPaymentInOver(totalAggregationBean.getPaymentInOver().add(yearlyAccountListDetailBean.getPaymentInOver()));
		}
		if (yearlyAccountListDetailBean.getPaymentInShort() != null) {
			totalAggregationBean.setPaymentInShort(totalAggregationBean.getPaymentInShort().add(yearlyAccountListDetailBean.getPaymentInShort()));
		}
		if (yearlyAccountListDetailBean.getCash() != null) {
			totalAggregationBean.setCash(totalAggregationBean.getCash().add(yearlyAccountListDetailBean.getCash()));
		}
		if (yearlyAccountListDetailBean.getCard() != null) {
			totalAggregationBean.setCard(totalAggregationBean.getCard().add(yearlyAccountListDetailBean.getCard()));
		}
		if (yearlyAccountListDetailBean.getTransfer() != null) {
			totalAggregationBean.setTransfer(totalAggregationBean.getTransfer().add(yearlyAccountListDetailBean.getTransfer()));
		}
		if (yearlyAccountListDetailBean.getOtherPayment() != null) {
			totalAggregationBean.setOtherPayment(totalAggregationBean.getOtherPayment().add(yearlyAccountListDetailBean.getOtherPayment()));
		}
	}

	//年次リスト現担当医別の合計データの出力用Beanを作成する。
	private YearlyAccountListReportDetailCurrentDoctorTotalBean getYearlyAccountListReportCurrentDoctorTotalBean(YearlyAccountListDetailBean totalAggregationBean) {
		// Builds the printable total line for one doctor's year.
		YearlyAccountListReportDetailCurrentDoctorTotalBean totalBean = new YearlyAccountListReportDetailCurrentDoctorTotalBean();

		// 集計
		totalBean.setCountTotal(String.valueOf(totalAggregationBean.getCount()));
		totalBean.setGeneralTreatmentTotal(getFormattedAmount(totalAggregationBean.getGeneralTreatment()));
		totalBean.setAnicomInsuranceTotal(getFormattedAmount(totalAggregationBean.getAnicomInsurance()));
		totalBean.setGoodsTotal(getFormattedAmount(totalAggregationBean.getGoods()));
		totalBean.setIpetTotal(getFormattedAmount(totalAggregationBean.getIpet()));
		totalBean.setRabiesTotal(getFormattedAmount(totalAggregationBean.getRabies()));
		totalBean.setRvPaymentTotal(getFormattedAmount(totalAggregationBean.getRvPayment()));
		totalBean.setOtherDiscountTotal(getFormattedAmount(totalAggregationBean.getOtherDiscount()));
		totalBean.setRoundingDownTotal(getFormattedAmount(totalAggregationBean.getRoundingDown()));
		totalBean.setPaymentTotal(getFormattedAmount(totalAggregationBean.getPayment()));
		totalBean.setTaxTotal(getFormattedAmount(totalAggregationBean.getTax()));
		totalBean.setPaymentInPriceTotal(getFormattedAmount(totalAggregationBean.getPaymentInPrice()));
		// Netting: a positive sum goes to over, a negative sum to short as an absolute value.
		BigDecimal sum = totalAggregationBean.getPaymentInOver().add(totalAggregationBean.getPaymentInShort());
		if (sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			totalBean.setPaymentInOverTotal(getFormattedAmount(sum));
		} else if (sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			totalBean.setPaymentInShortTotal(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		totalBean.setCashTotal(getFormattedAmount(totalAggregationBean.getCash()));
		totalBean.setCardTotal(getFormattedAmount(totalAggregationBean.getCard()));
		totalBean.setTransferTotal(getFormattedAmount(totalAggregationBean.getTransfer()));
		totalBean.setOtherPaymentTotal(getFormattedAmount(totalAggregationBean.getOtherPayment()));
		return totalBean;
	}

	/**
	 * Same ordering as the monthly comparator: by name, empty names last, then by id.
	 */
	private Comparator<YearlyAccountListReportDetailCurrentDoctorBean> yearlyAccountCurrentDoctorComparator() {
		return (source, target) -> {
			String o1Name = source.getCurrentDoctorName();
			String o2Name = target.getCurrentDoctorName();
			o1Name = o1Name == null ? "" : o1Name;
			o2Name = o2Name == null ? "" : o2Name;

			int diff = o1Name.compareTo(o2Name);
			if (diff != 0) {
				// Flipping the sign when exactly one name is empty moves unnamed doctors to the
				// end.
				if (o1Name.equals("") || o2Name.equals("")) {
					//名称が空のデータを末尾に並べるため、比較結果を反転する
					diff = 0 - diff;
				}
				return diff;
			}

			// Tie on name falls back to id string order.
			return source.getCurrentDoctorId().compareTo(target.getCurrentDoctorId());
		};
	}

	/**
	 * Used when the screen fails to initialize. The dialog's button only closes its own stage.
	 */
	private void showErrorDialog(String messageId) {
		Stage dialogStage = new Stage();

		// ボタン処理を定義
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>(){

			@Override
			public void handle(ActionEvent event) {
				// 閉じるボタンの処理
				dialogStage.close();
			}
		};

		// ダイアログ表示
		DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * Opens the list view on the daily bean stored on the shift, after bringing its expense and
	 * balance figures up to date.
	 */
	public void onClickListDisplayButton(ActionEvent event) throws Exception {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mListDisplayButton));

		// Only the "0" label text counts as no data here, so an empty label after a tab switch
		// still continues.
		if (mHitsNumber != null && !mHitsNumber.getText().equals("0")) {
			// ログインユーザ情報より、帳票項目の設定に必要な情報を取得
			// 帳票項目設定
			// shiftDisplayBeanを日次勘定書Beanとして設定
			DailyAccountBean dailyAccountBean = KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean();

			// 経費リスト行内容
			//	経費リスト行内容設定
			//	合計値areaクリア
			dailyAccountBean.setExpPriceTotal(null);
			// 経費情報を設定
			setDailyAccountExp(dailyAccountBean);

			// 各種集計項目設定
			// クリア
			dailyAccountBean.setSummaryTodayBalance(null);
			dailyAccountBean.setSummaryTodayBalance(null);
			// 本日残高＝前日残高+現金合計-経費合計-RV支払合計
			dailyAccountBean.setSummaryTodayBalance(calcAdd(dailyAccountBean.getSummaryInitialBalance(), dailyAccountBean.getSummaryCashTotal()));
			// Today's balance is recomputed from the just-updated expenses: initial 10000 + cash
			// 25000 - expenses 3000 - RV 2000 = 30000. calcAdd and calcSubtract treat a null part
			// as absent.
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(), dailyAccountBean.getSummaryExpPriceTotal()));
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(), dailyAccountBean.getSummaryRvPaymentTotalTotal()));
			// 現担当医ソートフラグを解除して一覧を並び替え
			mCurrentDoctorSortFlag = false;

			// The doctor sort flag is cleared before sorting with this controller as the
			// comparator, the same way the doctor print resets it after its own sort.
			Collections.sort(dailyAccountBean.getDailyAccountListBeanList(), this);
			// shiftDisplayBeanに設定した情報を格納
			KikiApplication.LoginUser.getShiftDisplayBean().setDailyAccountBean(dailyAccountBean);

			// The list view reads the bean from the shift display bean, which is why it is stored
			// just above.
			DailyAccountListView dailyAccountListView = new DailyAccountListView();
			dailyAccountListView.showDailyAccountList();

			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mListDisplayButton));
		} else {
			// No data: only the dialog is shown, and the list does not open.
			showDialog();
		}
	}

	/**
	 * 年次勘定書の印刷プレビュー処理
	 * @throws Exception
	 */
	private void execYearlyPrint() throws Exception {
		// The yearly report reads mYearlyAccountListBean, which the last year search filled.
		CommonPrint print = new CommonPrint();
		if (!print.setJasper("YearlyAccountListReport.jasper")) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			// Stops after the dialog when the form is missing.
			return;
		}

		// 年次勘定書の印字
		YearlyAccountListReportBean bean = getYearlyReportBean();
		// 年次勘定書_年次勘定書リスト(Detail)部分印字
		ArrayList<YearlyAccountListReportDetailBean> yearlyAccountReportDetailList = getYearlyAccountReportDetailList();
		// The plain report gets month lines that merge all doctors.
		bean.setList(yearlyAccountReportDetailList);

		ArrayList<YearlyAccountListReportBean> list = new ArrayList<YearlyAccountListReportBean>();
		list.add(bean);

		HashMap<String, Object> params = new HashMap<>();
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());
		// As in the other reports, the OS parameter is only set on Windows.
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		print.setPrintData(params, ds);
		ArrayList<String> pdfList = print.outputPDF();
		print.displayPDFNoDialog(pdfList);
	}

    /**
     * Merges the per-doctor yearly rows into one line per month.
     */
    private ArrayList<YearlyAccountListReportDetailBean> getYearlyAccountReportDetailList() {
        // Grouping by year-month only, so rows of different doctors in the same month fall into
        // one group.
        Map<String, List<YearlyAccountListDetailBean>> yearlyAccount = mYearlyAccountListBean.getList().stream()
                .collect(Collectors.groupingBy(YearlyAccountListDetailBean::getYearMonth));
        ArrayList<YearlyAccountListReportDetailBean> yearlyAccountReportDetailList = new ArrayList<>();
        for (Map.Entry<String, List<YearlyAccountListDetailBean>> entry : yearlyAccount.entrySet()) {
            YearlyAccountListReportDetailBean reportDetail = new YearlyAccountListReportDetailBean();
            // yearMonth and month are taken from the rows. All rows in a group share the key, so
            // the last one read is as good as any.
            String yearMonth = "";
            String month = "";
            int count = 0;
            BigDecimal generalTreatment = BigDecimal.ZERO;
            BigDecimal anicomInsurance = BigDecimal.ZERO;
            BigDecimal goods = BigDecimal.ZERO;
            BigDecimal ipet = BigDecimal.ZERO;
            BigDecimal rabies = BigDecimal.ZERO;
            BigDecimal rvPayment = BigDecimal.ZERO;
            BigDecimal otherDiscount = BigDecimal.ZERO;
            BigDecimal roundingDown = BigDecimal.ZERO;
            BigDecimal payment = BigDecimal.ZERO;
            BigDecimal tax = BigDecimal.ZERO;
            BigDecimal paymentInPrice = BigDecimal.ZERO;
            BigDecimal paymentInOver = BigDecimal.ZERO;
            BigDecimal paymentInShort = BigDecimal.ZERO;
            BigDecimal card = BigDecimal.ZERO;
            BigDecimal cash = BigDecimal.ZERO;
            BigDecimal transfer = BigDecimal.ZERO;
            BigDecimal otherPayment = BigDecimal.ZERO;
            for (YearlyAccountListDetailBean yearlyAccountListDetailBean : entry.getValue()) {
                yearMonth = yearlyAccountListDetailBean.getYearMonth();
                month = yearlyAccountListDetailBean.getMonth();
                // Counts are summed across doctors, e.g. 12 and 8 in the same month give 20.
                count += yearlyAccountListDetailBean.getCount();
                if (yearlyAccountListDetailBean.getGeneralTreatment() != null) {
                    generalTreatment = generalTreatment.add(yearlyAccountListDetailBean.getGeneralTreatment());
                }
                if (yearlyAccountListDetailBean.getAnicomInsurance() != null) {
                    anicomInsurance = anicomInsurance.add(yearlyAccountListDetailBean.getAnicomInsurance());
                }
                if (yearlyAccountListDetailBean.getGoods() != null) {
                    goods = goods.add(yearlyAccountListDetailBean.getGoods());
                }
                if (yearlyAccountListDetailBean.getIpet() != null) {
                    ipet = ipet.add(yearlyAccountListDetailBean.getIpet());
                }
                if (yearlyAccountListDetailBean.getRabies() != null) {
                    rabies = rabies.add(yearlyAccountListDetailBean.getRabies());
                }
                if (yearlyAccountListDetailBean.getRvPayment() != null) {
                    rvPayment = rvPayment.add(yearlyAccountListDetailBean.getRvPayment());
                }
                if (yearlyAccountListDetailBean.getOtherDiscount() != null) {
                    otherDiscount = otherDiscount.add(yearlyAccountListDetailBean.getOtherDiscount());
                }
                if (yearlyAccountListDetailBean.getRoundingDown() != null) {
                    roundingDown = roundingDown.add(yearlyAccountListDetailBean.getRoundingDown());
                }
                if (yearlyAccountListDetailBean.getPayment() != null) {
                    payment = payment.add(yearlyAccountListDetailBean.getPayment());
                }
                if (yearlyAccountListDetailBean.getTax() != null) {
                    tax = tax.add(yearlyAccountListDetailBean.getTax());
                }
                if (yearlyAccountListDetailBean.getPaymentInPrice() != null) {
                    paymentInPrice = paymentInPrice.add(yearlyAccountListDetailBean.getPaymentInPrice());
                }
                if (yearlyAccountListDetailBean.getPaymentInOver() != null) {
                    paymentInOver = paymentInOver.add(yearlyAccountListDetailBean.getPaymentInOver());
                }
                if (yearlyAccountListDetailBean.getPaymentInShort() != null) {
                    paymentInShort = paymentInShort.add(yearlyAccountListDetailBean.getPaymentInShort());
                }
                if (yearlyAccountListDetailBean.getCard() != null) {
                    card = card.add(yearlyAccountListDetailBean.getCard());
                }
                if (yearlyAccountListDetailBean.getCash() != null) {
                    cash = cash.add(yearlyAccountListDetailBean.getCash());
                }
                if (yearlyAccountListDetailBean.getTransfer() != null) {
                    transfer = transfer.add(yearlyAccountListDetailBean.getTransfer());
                }
                if (yearlyAccountListDetailBean.getOtherPayment() != null) {
                    otherPayment = otherPayment.add(yearlyAccountListDetailBean.getOtherPayment());
                }
            }
            reportDetail.setYearMonth(yearMonth);
            reportDetail.setMonth(month);
            reportDetail.setCount(String.valueOf(count));
            reportDetail.setGeneralTreatment(getFormattedAmount(generalTreatment));
            reportDetail.setAnicomInsurance(getFormattedAmount(anicomInsurance));
            reportDetail.setGoods(getFormattedAmount(goods));
            reportDetail.setIpet(getFormattedAmount(ipet));
            reportDetail.setRabies(getFormattedAmount(rabies));
            reportDetail.setRvPayment(getFormattedAmount(rvPayment));
            reportDetail.setOtherDiscount(getFormattedAmount(otherDiscount));
            reportDetail.setRoundingDown(getFormattedAmount(roundingDown));
            reportDetail.setPayment(getFormattedAmount(payment));
            reportDetail.setTax(getFormattedAmount(tax));
            reportDetail.setPaymentInPrice(getFormattedAmount(paymentInPrice));
            // 過不足
            BigDecimal sum = paymentInOver.add(paymentInShort);
            // The month's over and short are netted as in the other reports.
            if (sum.compareTo(BigDecimal.valueOf(0L)) > 0) {
                reportDetail.setPaymentInOver(getFormattedAmount(sum));
            } else if (sum.compareTo(BigDecimal.valueOf(0L)) < 0) {
                reportDetail.setPaymentInShort(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1L))));
            }
            reportDetail.setCard(getFormattedAmount(card));
            reportDetail.setCash(getFormattedAmount(cash));
            reportDetail.setTransfer(getFormattedAmount(transfer));
            reportDetail.setOtherPayment(getFormattedAmount(otherPayment));
            yearlyAccountReportDetailList.add(reportDetail);
        }
        // 年月の昇順でソートを行う
        Collections.sort(yearlyAccountReportDetailList, Comparator.comparingInt(bean -> Integer.parseInt(bean.getYearMonth())));
        // Sorted by year-month as an integer because the grouping map has no order.
        return yearlyAccountReportDetailList;
    }

    /**
     * Maps consultation-hour ids to labels, including deleted master items, so older records still
     * get a name.
     */
    private HashMap<String, String> getConsultationHourMap() throws Exception {
        HashMap<String, String> consultationHour = new HashMap<>();
        ArrayList<MasterItemBean> hourMaster = MasterModel.getItemListIgnoreDeleteFlag("consultationHour");
        // 診療時間帯の名称マップを作成
        for (MasterItemBean bean : hourMaster) {
            // Per-contract items are keyed by contract number followed by the item id; united
            // items by the id alone. Contract "A1" with item 3 gives "A13", and a united item 3
            // gives "3".
            if (bean.getUnitedFlag() == 0) { // 契約先ごと
                consultationHour.put(bean.getTargetContractNo() + String.valueOf(bean.getItemId()), bean.getLabel());
            } else {
                consultationHour.put(String.valueOf(bean.getItemId()), bean.getLabel());
            }
        }
        return consultationHour;
    }

    private String getConsultationHourName(HashMap<String, String> consultationHour, MedicalBean bean) {
        // The per-contract label wins; only when it is missing is the united label used. A miss on
        // both leaves the treatment time null.
        String name = consultationHour.get(bean.getTargetContractNo() + String.valueOf(bean.getMedicalTime()));
        if (name == null) {
            name = consultationHour.get(String.valueOf(bean.getMedicalTime()));
        }
        return name;
    }

    /**
     * Wraps the model call so each date window and flag gets its own detail map, merged by the
     * callers.
     */
    private HashMap<String, BigDecimal> getMedicalDetailMap(String startDate, String endDate, int accrualFlag, int pmflag) throws Exception {
        MedicalModel medicalModel = new MedicalModel();
        return medicalModel.getMedicalDetailForDailyAccount(startDate, endDate, accrualFlag, pmflag);
    }

    /**
     * Loads animals for the given window; the callers pass the widest window they query.
     */
    private HashMap<String, AnimalBean> getAnimalMap(String startDate, String endDate, int iAccrualDate) throws Exception {
        AnimalModel animalModel = new AnimalModel();
        return animalModel.getAnimalInfoForDailyAccount(startDate, endDate, iAccrualDate);
    }

    /**
     * Loads keepers for matching with animals by keeper id.
     */
    private HashMap<String, KeeperBean> getKeeperMap() throws Exception {
        KeeperModel keeperModel = new KeeperModel();
        return keeperModel.getKeeperInfoForDailyAccount();
    }

    private void setDailyAccountListMedical(ArrayList<DailyAccountListBean> dailyAccountList, HashMap<String, String> consultationHour, HashMap<String, BigDecimal> medicalDetailMap, HashMap<String, AnimalBean> animalMap) {
        // One row of kind 0 per medical record in mMedicalList, which the caller fills before this
        // runs.
        for (MedicalBean medicalBean : mMedicalList) {
            DailyAccountListBean dailyBean = new DailyAccountListBean();

            // 0:Medical
            dailyBean.setKind(0);
            dailyBean.setId(medicalBean.getId());
            dailyBean.setTax(medicalBean.getTax());
            dailyBean.setAccrualDate(medicalBean.getMedicalDate());
            dailyBean.setTreatmentTime(getConsultationHourName(consultationHour, medicalBean));
            dailyBean.setTreatmentTimeKind(medicalBean.getMedicalTime());
            dailyBean.setReceiptType(medicalBean.getReceiptType());
            // Receipt types 1, 2 and 3 get a display name; any other type, including 0, leaves the
            // name null.
            switch (medicalBean.getReceiptType()) {
                case 1:
                    dailyBean.setReceiptTypeName(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_Origin"));
                    break;
                case 2:
                    dailyBean.setReceiptTypeName(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_Red"));
                    break;
                case 3:
                    dailyBean.setReceiptTypeName(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_ReClaim"));
                    break;
                default:
                    break;
            }
            dailyBean.setReceiptNo(medicalBean.getReceiptNo());
            dailyBean.setPaymentDay(medicalBean.getDepositDate());
            dailyBean.setDiagnosisName(medicalBean.getDiagnosisName1());
            // The deposit kind decides which of the four deposit columns receives depositNow.
            // Kinds other than 11990001 to 11990004 leave all four empty.
            switch (medicalBean.getDepositKind()) {
                case 11990001:
                    dailyBean.setNotDeposit(medicalBean.getDepositNow());
                    break;
                case 11990002:
                    dailyBean.setDeposit(medicalBean.getDepositNow());
                    break;
                case 11990003:
                    dailyBean.setNotDepositReversal(medicalBean.getDepositNow());
                    break;
                case 11990004:
                    dailyBean.setDepositReversal(medicalBean.getDepositNow());
                    break;
                default:
                    break;
            }
            // 請求合計
            dailyBean.setPaymentTotal(medicalBean.getSubtotal());
            // 本日預り額合計
            BigDecimal depositTotal = medicalBean.getDepositCash().add(medicalBean.getDepositCard());
            // The amount received is cash + card + transfer + other, e.g. 3000 + 2000 + 0 + 500 =
            // 5500.
            depositTotal = depositTotal.add(medicalBean.getDepositTransfer());
            depositTotal = depositTotal.add(medicalBean.getDepositOther());
            dailyBean.setPaymentInPrice(depositTotal);
            // 過不足
            dailyBean.setOverAndShort(medicalBean.getDepositNow());

            dailyBean.setTax(medicalBean.getTax());
            dailyBean.setRoundingDown(medicalBean.getChargeRound());
            // 預り額 現金、カード、振込、他
            dailyBean.setCash(medicalBean.getDepositCash());
            dailyBean.setCard(medicalBean.getDepositCard());
            dailyBean.setTransfer(medicalBean.getDepositTransfer());
            dailyBean.setOtherPayment(medicalBean.getDepositOther());
            dailyBean.setPaymentMethodNameOther(medicalBean.getPaymentMethodNameOther());
            // 値引
            dailyBean.setOtherDiscount(medicalBean.getReduction());
            // An RV price counts only when both its payment flag and its enable flag are 1.
            if (medicalBean.getRv1Payment() == 1 && medicalBean.getRv1Enable() == 1) {
                dailyBean.setRvPaymentFirst(medicalBean.getRv1Price());
            }
            if (medicalBean.getRv2Payment() == 1 && medicalBean.getRv2Enable() == 1) {
                dailyBean.setRvPaymentSecond(medicalBean.getRv2Price());
            }
            // The RV total adds whichever RV prices were set; it is zero when neither applies.
            BigDecimal rvTotal = new BigDecimal(0);
            if (dailyBean.getRvPaymentFirst() != null) {
                rvTotal = rvTotal.add(dailyBean.getRvPaymentFirst());
            }
            if (dailyBean.getRvPaymentSecond() != null) {
                rvTotal = rvTotal.add(dailyBean.getRvPaymentSecond());
            }
            dailyBean.setRvPaymentTotal(rvTotal);
            // Detail amounts are looked up by the medical id combined with a category code. A
            // missing key gives null, which leaves the column blank and adds nothing to totals.
            BigDecimal generalTreatment = medicalDetailMap.get(medicalBean.getId() + 11990001);
            dailyBean.setGeneralTreatment(generalTreatment);
            BigDecimal goods = medicalDetailMap.get(medicalBean.getId() + 11990003);
            dailyBean.setGoods(goods);
            BigDecimal rabies = medicalDetailMap.get(medicalBean.getId() + 11990002);
            dailyBean.setRabies(rabies);
            // The payment total is general + goods + rabies - reduction, plus tax when taxIncluded
            // is 0, minus chargeRound when roundDiscountFlag is 1. For example 10000 + 2000 + 0 -
            // 500 + 1150 - 50 = 12600.
            BigDecimal paymentTotal = new BigDecimal(0);
            paymentTotal = calcAdd(paymentTotal, generalTreatment);
            paymentTotal = calcAdd(paymentTotal, goods);
            paymentTotal = calcAdd(paymentTotal, rabies);
            paymentTotal = calcSubtract(paymentTotal, medicalBean.getReduction());
            if (medicalBean.getTaxIncluded() == 0) {
                paymentTotal = calcAdd(paymentTotal, medicalBean.getTax());
            }
            if (medicalBean.getRoundDiscountFlag() == 1) {
                paymentTotal = calcSubtract(paymentTotal, medicalBean.getChargeRound());
            }
            // This recomputed total is the row's final payment total, read by calcDailyTotal.
            dailyBean.setPaymentTotal(paymentTotal);

            dailyBean.setAnimalId(medicalBean.getAnimalId());
            // Insurance status 1 or 3 fills the first insurance column and 2 the second; any other
            // status fills neither.
            switch (medicalBean.getInsuranceStatus()) {
                case 1:
                case 3:
                    dailyBean.setAnicomInsurance(medicalBean.getInsuranceAmount());
                    break;
                case 2:
                    dailyBean.setIpet(medicalBean.getInsuranceAmount());
                    break;
                default:
                    break;
            }
            dailyBean.setCurrentDoctorId(medicalBean.getCurrentDoctorId());
            dailyBean.setTargetContractNo(medicalBean.getTargetContractNo());
            // The doctor id and contract number are copied so later grouping and karte lookup can
            // use them.
            dailyAccountList.add(dailyBean);
        }
    }

    private void setDailyAccountListDeposit(ArrayList<DailyAccountListBean> dailyAccountList) {
        // One row of kind 1 per deposit receipt. These rows have no accrual date, only a payment
        // day.
        for (DepositReceiptBean depositBean : mDepositReceiptList) {
            DailyAccountListBean dailyBean = new DailyAccountListBean();

            // 1:DepositAccount
            dailyBean.setKind(1);
            dailyBean.setId(depositBean.getId());
            dailyBean.setReceiptNo(depositBean.getReceiptNo());
            dailyBean.setPaymentDay(depositBean.getDepositDate());
            // The four means of payment are summed once. The same total then goes to the kind's
            // deposit column, to over-and-short and to the amount received.
            BigDecimal depositTotal = depositBean.getDepositCash().add(depositBean.getDepositCard());
            depositTotal = depositTotal.add(depositBean.getDepositTransfer());
            depositTotal = depositTotal.add(depositBean.getDepositOther());
            switch (depositBean.getDepositKind()) {
                case 11990001:
                    dailyBean.setNotDeposit(depositTotal);
                    break;
                case 11990002:
                    dailyBean.setDeposit(depositTotal);
                    break;
                case 11990003:
                    dailyBean.setNotDepositReversal(depositTotal);
                    break;
                case 11990004:
                    dailyBean.setDepositReversal(depositTotal);
                    break;
                default:
                    break;
            }
            // 過不足
            dailyBean.setOverAndShort(depositTotal);
            // 本日預り額合計
            dailyBean.setPaymentInPrice(depositTotal);
            dailyBean.setCash(depositBean.getDepositCash());
            dailyBean.setCard(depositBean.getDepositCard());
            dailyBean.setTransfer(depositBean.getDepositTransfer());
            dailyBean.setOtherPayment(depositBean.getDepositOther());
            dailyBean.setPaymentMethodNameOther(depositBean.getPaymentMethodNameOther());
            // The animal id lets the keeper/animal pass fill names on deposit rows too.
            dailyBean.setAnimalId(depositBean.getAnimalId());
            dailyBean.setTargetContractNo(depositBean.getTargetContractNo());
            dailyAccountList.add(dailyBean);
        }
    }

    private void setDailyAccountListKeeperAnimal(ArrayList<DailyAccountListBean> dailyAccountList, HashMap<String, AnimalBean> animalMap, HashMap<String, KeeperBean> keeperMap) {
        // Fills the karte number and names on every row, medical and deposit alike.
        for (DailyAccountListBean bean : dailyAccountList) {
            AnimalBean animalBean = animalMap.get(bean.getAnimalId());
            // Rows whose animal is not in the map keep null names and karte number.
            if (animalBean == null) {
                continue;
            }
            // The karte number is built from both parts, the animal's contract number and the
            // prefix map loaded at startup.
            bean.setKarteNo(CommonUtil.getKarteNo(animalBean.getKarteNoFirst(), animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), mKarteNoPrefixMap));
            KeeperBean keeperBean = keeperMap.get(animalBean.getKeeperId());
            // A missing keeper still leaves the karte number set but skips both names.
            if (keeperBean == null) {
                continue;
            }
            // The keeper name is family name, separator, given name.
            bean.setKeeperName(keeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + keeperBean.getFirstName());
            // The animal name is shown only when the animal has a first name, and it uses the
            // keeper's family name.
            if (!animalBean.getFirstName().isEmpty()) {
                bean.setAnimalName(keeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + animalBean.getFirstName());
            }
        }
    }

    /**
     * Copies the expense inputs and initial balance into the daily bean before list display or
     * printing.
     */
    private void setDailyAccountExp(DailyAccountBean dailyAccountBean) {
        // 支払項目を設定
        dailyAccountBean.setExpItem1(mExpItem1.getText());
        dailyAccountBean.setExpItem2(mExpItem2.getText());
        dailyAccountBean.setExpItem3(mExpItem3.getText());
        dailyAccountBean.setExpItem4(mExpItem4.getText());
        dailyAccountBean.setExpItem5(mExpItem5.getText());
        dailyAccountBean.setExpItem6(mExpItem6.getText());
        dailyAccountBean.setExpItem7(mExpItem7.getText());
        dailyAccountBean.setExpItem8(mExpItem8.getText());
        // 支払金額を設定
        dailyAccountBean.setExpPrice1(formatStringToBigDecimal(mExpPrice1.getText()));
        dailyAccountBean.setExpPrice2(formatStringToBigDecimal(mExpPrice2.getText()));
        dailyAccountBean.setExpPrice3(formatStringToBigDecimal(mExpPrice3.getText()));
        dailyAccountBean.setExpPrice4(formatStringToBigDecimal(mExpPrice4.getText()));
        dailyAccountBean.setExpPrice5(formatStringToBigDecimal(mExpPrice5.getText()));
        dailyAccountBean.setExpPrice6(formatStringToBigDecimal(mExpPrice6.getText()));
        dailyAccountBean.setExpPrice7(formatStringToBigDecimal(mExpPrice7.getText()));
        dailyAccountBean.setExpPrice8(formatStringToBigDecimal(mExpPrice8.getText()));
        // 支払金額計
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice1()));
        // The running total starts from whatever getExpPriceTotal holds, which is why every caller
        // first sets it to null. Blank prices are null and skipped, e.g. 1000, blank and 500 give
        // 1500.
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice2()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice3()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice4()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice5()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice6()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice7()));
        dailyAccountBean.setExpPriceTotal(calcAdd(dailyAccountBean.getExpPriceTotal(), dailyAccountBean.getExpPrice8()));
        // サマリ部分の項目を設定
        dailyAccountBean.setSummaryExpPriceTotal(dailyAccountBean.getExpPriceTotal());
        // An initial balance that is not a number is read as 0.
        dailyAccountBean.setSummaryInitialBalance(new BigDecimal(CommonUtil.parseAmountNumber(mInitialBalance.getText())));
    }

    /**
     * Blank text gives null, so an unused expense line stays blank on the report instead of
     * showing 0.
     */
    private BigDecimal formatStringToBigDecimal(String value) {
        BigDecimal ret = null;
        if (!value.isEmpty()) {
            // Non-blank text goes through parseAmountNumber before becoming a BigDecimal.
            ret = new BigDecimal(CommonUtil.parseAmountNumber(value));
        }
        return ret;
    }

    /**
     * 戻るボタン押下時の処理
     *
     * @param event イベント
     */
    public void onClickReturnButton(ActionEvent event) {
        // 監査ログ(開始)
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
        // メインメニューに遷移する
        MainMenuView mainMenuView = new MainMenuView();
        // Navigation only; nothing on this screen is saved first.
        mainMenuView.showMainMenu();
        // 監査ログ(終了)
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * 検索結果なしダイアログを表示する
     */
    private void showDialog() {
        // Shared no-data dialog; OK only closes its own stage.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;

        // ＯＫ押下
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
            }
        };

        // ダイアログ表示
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage("CreateDailyAccount_SearchResult_NoData"), action);
    }

    /**
     * Restores the expense lines and initial balance from a stored daily bean, then refreshes the
     * subtotal label.
     */
    private void setExpItems(DailyAccountBean baseBean) {
        mExpItem1.setText(baseBean.getExpItem1());
        mExpItem2.setText(baseBean.getExpItem2());
        mExpItem3.setText(baseBean.getExpItem3());
        mExpItem4.setText(baseBean.getExpItem4());
        mExpItem5.setText(baseBean.getExpItem5());
        mExpItem6.setText(baseBean.getExpItem6());
        mExpItem7.setText(baseBean.getExpItem7());
        mExpItem8.setText(baseBean.getExpItem8());
        mExpPrice1.setText(formatBigDecimalToString(baseBean.getExpPrice1()));
        mExpPrice2.setText(formatBigDecimalToString(baseBean.getExpPrice2()));
        mExpPrice3.setText(formatBigDecimalToString(baseBean.getExpPrice3()));
        mExpPrice4.setText(formatBigDecimalToString(baseBean.getExpPrice4()));
        mExpPrice5.setText(formatBigDecimalToString(baseBean.getExpPrice5()));
        mExpPrice6.setText(formatBigDecimalToString(baseBean.getExpPrice6()));
        mExpPrice7.setText(formatBigDecimalToString(baseBean.getExpPrice7()));
        mExpPrice8.setText(formatBigDecimalToString(baseBean.getExpPrice8()));
        // Null values become empty text through formatBigDecimalToString.
        mInitialBalance.setText(formatBigDecimalToString(baseBean.getSummaryInitialBalance()));
        // Recomputed so the subtotal label matches the restored prices.
        calculate();
    }

    /**
     * Clears all expense lines and resets the initial balance to the settings value when the daily
     * date changes.
     */
    private void clearExpItems() {
        mExpItem1.setText("");
        mExpItem2.setText("");
        mExpItem3.setText("");
        mExpItem4.setText("");
        mExpItem5.setText("");
        mExpItem6.setText("");
        mExpItem7.setText("");
        mExpItem8.setText("");
        mExpPrice1.setText("");
        mExpPrice2.setText("");
        mExpPrice3.setText("");
        mExpPrice4.setText("");
        mExpPrice5.setText("");
        mExpPrice6.setText("");
        mExpPrice7.setText("");
        mExpPrice8.setText("");
        // 初期残高設定のデフォルト処理
        BigDecimal initialBalance = new BigDecimal(0);
        if (mAccountSettingBean.getInitialBalance() != null) {
            initialBalance = mAccountSettingBean.getInitialBalance();
        }
        // Commas are removed as in initAccrualDateArea, so the field stays in digits-only form.
        mInitialBalance.setText(mDecimalFormat.format(initialBalance).replaceAll(",", ""));
        // The subtotal label drops to the sum of the now-blank prices.
        calculate();
    }

    /**
     * Null gives "". Otherwise the value goes through parseAmountNumber and is formatted without
     * commas, so it matches the form the price listener writes.
     */
    private String formatBigDecimalToString(BigDecimal d) {
        String ret = "";
        if (d != null) {
            ret = mDecimalFormat.format(new BigDecimal(CommonUtil.parseAmountNumber(d.toString()))).replaceAll(",", "");
        }
        return ret;
    }

    /**
     * Attaches the length check to the eight item fields and the amount check to the eight price
     * fields and the initial balance.
     */
    private void setExpFocusListener() {
        // 支出項目のFocusListener
        setItemFocusListener(mExpItem1);
        setItemFocusListener(mExpItem2);
        setItemFocusListener(mExpItem3);
        setItemFocusListener(mExpItem4);
        setItemFocusListener(mExpItem5);
        setItemFocusListener(mExpItem6);
        setItemFocusListener(mExpItem7);
        setItemFocusListener(mExpItem8);
        // 支出価格のFocusListener
        setPriceFocusListener(mExpPrice1);
        setPriceFocusListener(mExpPrice2);
        setPriceFocusListener(mExpPrice3);
        setPriceFocusListener(mExpPrice4);
        setPriceFocusListener(mExpPrice5);
        setPriceFocusListener(mExpPrice6);
        setPriceFocusListener(mExpPrice7);
        setPriceFocusListener(mExpPrice8);
        // 初期残高のFocusListener
        setPriceFocusListener(mInitialBalance);
    }

    private void setItemFocusListener(TextField textField) {
        // The old value true means focus was just lost, so checks run when the user leaves the
        // field.
        textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                    Boolean newPropertyValue) {
                // フォーカス喪失
                if (oldPropertyValue) {
                    // 支出項目文字数チェック
                    if ((textField.getText()).length() > ValidatorDefineConst.MAX_EXP_ITEM_NAME) {
                        // Overlong text only triggers the dialog; the text is kept and nothing
                        // recalculates.
                        DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("CreateDailyAccount_ItemNameInputOverError"),
                                textField);
                        return;
                    }
                }
            }
        });
    }

    private void setPriceFocusListener(TextField textField) {
        textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                    Boolean newPropertyValue) {
                // フォーカス喪失
                if (oldPropertyValue) {
                    // An empty field skips validation but still recalculates the subtotal below.
                    String strValue = "";
                    if (textField.getText() != null && textField.getText().length() > 0) {
                        // バリデーションチェック用
                        strValue = textField.getText();
                        // 先頭の通貨記号を除去
                        if (strValue.startsWith(KikiApplication.Message.getMessage("Common_HalfAmountUnit"))
                                || strValue.startsWith(KikiApplication.Message.getMessage("Common_AmountUnit"))) {
                            // One leading amount-unit symbol, half or full width, is removed
                            // before validation.
                            strValue = strValue.substring(1);
                        }
                        // 帳票用の通貨記号を除去
                        else if (strValue.startsWith(KikiApplication.Message.getMessage("Common_ReportAmountUnit"))) {
                            // The report's unit symbol is stripped the same way, so text copied
                            // from a report validates too.
                            strValue = strValue.substring(1);
                        }

                        // 入力値の妥当性チェック
                        if (!expPriceValueValidate(strValue)) {
                            // 金額入力値エラーダイアログ
                            DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("CreateDailyAccount_PriceRangeError"),
                                    textField);
                            // Invalid input returns before the field is rewritten and before
                            // calculate, so the subtotal keeps its last value until a valid entry.
                            return;
                        }

                        // コンマを削除
                        textField.setText(mDecimalFormat.format(new BigDecimal(CommonUtil.parseAmountNumber(strValue)))
                                .replaceAll(",", ""));
                    }

                    // 計算処理
                    calculate();

                }
            }
        });
    }

    /**
     * The text must pass the validator's amount format and then lie within the configured minimum
     * and maximum expense.
     */
    private boolean expPriceValueValidate(String strValue) {

        // 金額フォーマットチェック
        if (getValidator().validate(strValue, "Create_Daily_Account_Input_Format")) {

            // 0～99999999の数字以内か
            int iPriceNum = CommonUtil.parseAmountNumber(strValue);
            // The range is checked on the integer from parseAmountNumber, so the bounds apply
            // after any formatting is removed.
            if (!(iPriceNum >= ValidatorDefineConst.MIN_EXP_PRICE && iPriceNum <= ValidatorDefineConst.MAX_EXP_PRICE)) {
                return false;
            }
        } else {
            // Text failing the format rule is rejected without a range check.
            return false;
        }

        return true;
    }

    /**
     * Only updates the disbursement label from the eight price fields; the daily bean is not
     * touched.
     */
    private void calculate() {
        // 支出小計
        BigDecimal disbursement = new BigDecimal(0);
        // Each price is read through parseAmountNumber, including blank fields, before it is
        // added.
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice1.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice2.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice3.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice4.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice5.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice6.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice7.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice8.getText())));
        // 通貨記号付きでテキストに設定
        mDisbursement.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(disbursement));
    }

    /**
     * Recomputes count and column totals from the row list already placed in the bean.
     */
    private void calcDailyTotal(DailyAccountBean baseBean) {
        // 診療件数（レシート種別0または3を数える）
        int count = 0;
        // Only receipt types 0 and 3 are counted, the same rule as getMedicalCount. Deposit rows
        // are counted only if their receipt type is 0.
        for (DailyAccountListBean bean : baseBean.getDailyAccountListBeanList()) {
            if ((bean.getReceiptType() == 0)
                    || (bean.getReceiptType() == 3)) {
                count++;
            }
        }
        // The count becomes the report's total-count field.
        baseBean.setTreatmentNumber(count);

        // 日計合計
        for (DailyAccountListBean bean : baseBean.getDailyAccountListBeanList()) {
            // calcAdd keeps a total null until some row has a value, so a column with no values
            // stays blank instead of showing 0.
            baseBean.setGeneralTreatmentTotal(calcAdd(baseBean.getGeneralTreatmentTotal(), bean.getGeneralTreatment()));
            baseBean.setGoodsTotal(calcAdd(baseBean.getGoodsTotal(), bean.getGoods()));
            baseBean.setRabiesTotal(calcAdd(baseBean.getRabiesTotal(), bean.getRabies()));
            baseBean.setPaymentTotalTotal(calcAdd(baseBean.getPaymentTotalTotal(), bean.getPaymentTotal()));
            baseBean.setPaymentInPriceTotal(calcAdd(baseBean.getPaymentInPriceTotal(), bean.getPaymentInPrice()));
            baseBean.setCashTotal(calcAdd(baseBean.getCashTotal(), bean.getCash()));
            baseBean.setCardTotal(calcAdd(baseBean.getCardTotal(), bean.getCard()));
            baseBean.setTransferTotal(calcAdd(baseBean.getTransferTotal(), bean.getTransfer()));
            baseBean.setOtherPaymentTotal(calcAdd(baseBean.getOtherPaymentTotal(), bean.getOtherPayment()));
            baseBean.setAnicomInsuranceTotal(calcAdd(baseBean.getAnicomInsuranceTotal(), bean.getAnicomInsurance()));
            baseBean.setIpetTotal(calcAdd(baseBean.getIpetTotal(), bean.getIpet()));
            baseBean.setTaxTotal(calcAdd(baseBean.getTaxTotal(), bean.getTax()));
            baseBean.setOverAndShortTotal(calcAdd(baseBean.getOverAndShortTotal(), bean.getOverAndShort()));
            baseBean.setNotDepositReversalTotal(calcAdd(baseBean.getNotDepositReversalTotal(),
                    bean.getNotDepositReversal()));
            baseBean.setDepositTotal(calcAdd(baseBean.getDepositTotal(), bean.getDeposit()));
            baseBean.setDepositReversalTotal(calcAdd(baseBean.getDepositReversalTotal(), bean.getDepositReversal()));
            baseBean.setNotDepositTotal(calcAdd(baseBean.getNotDepositTotal(), bean.getNotDeposit()));
            baseBean.setRoundingDownTotal(calcAdd(baseBean.getRoundingDownTotal(), bean.getRoundingDown()));
            baseBean.setOtherDiscountTotal(calcAdd(baseBean.getOtherDiscountTotal(), bean.getOtherDiscount()));
            baseBean.setRvPaymentFirstTotal(calcAdd(baseBean.getRvPaymentFirstTotal(), bean.getRvPaymentFirst()));
            baseBean.setRvPaymentSecondTotal(calcAdd(baseBean.getRvPaymentSecondTotal(), bean.getRvPaymentSecond()));
            baseBean.setRvPeymentTotalTotal(calcAdd(baseBean.getRvPeymentTotalTotal(), bean.getRvPaymentTotal()));
        }
    }

    /**
     * Builds the debit side from the day totals, so calcDailyTotal must run first.
     */
    private void calcDebit(DailyAccountBean baseBean) {
        // 借方
        baseBean.setDebitCashTotal(baseBean.getCashTotal());
        // Card, transfer and other payment are copied unchanged.
        baseBean.setDebitCardTotal(baseBean.getCardTotal());
        baseBean.setDebitTransferTotal(baseBean.getTransferTotal());
        baseBean.setDebitOtherPaymentTotal(baseBean.getOtherPaymentTotal());
        // The not-deposit total is negated for the debit side; null stays null.
        baseBean.setDebitNotDepositTotal(baseBean.getNotDepositTotal() == null ? null : baseBean.getNotDepositTotal()
                .negate());
        // The deposit-reversal total is negated the same way.
        baseBean.setDebitDepositReversalTotal(baseBean.getDepositReversalTotal() == null ? null : baseBean
                .getDepositReversalTotal().negate());
        baseBean.setDebitAnicomInsuranceTotal(baseBean.getAnicomInsuranceTotal());
        baseBean.setDebitIpetTotal(baseBean.getIpetTotal());
        // The debit total adds the eight debit parts, skipping nulls.
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitCashTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitCardTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitTransferTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitOtherPaymentTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitNotDepositTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitDepositReversalTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitAnicomInsuranceTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitIpetTotal()));
    }

    /**
     * Builds the credit side from the day totals.
     */
    private void calcCredit(DailyAccountBean baseBean) {
        // 貸方
        if (mAccountSettingBean.getDiscount() == 1) {
            // With discount setting 1, credit payment is payment total minus RV total.
            baseBean.setCreditPaymentTotal(calcSubtract(baseBean.getPaymentTotalTotal(),
                    baseBean.getRvPeymentTotalTotal()));
        } else {
            // Any other setting also subtracts the rounding-down total, e.g. 50000 - 2000 - 30 =
            // 47970.
            BigDecimal value = calcSubtract(baseBean.getPaymentTotalTotal(), baseBean.getRvPeymentTotalTotal());
            baseBean.setCreditPaymentTotal(calcSubtract(value, baseBean.getRoundingDownTotal()));
        }
        baseBean.setCreditNotDepositReversalTotal(baseBean.getNotDepositReversalTotal());
        baseBean.setCreditDepositTotal(baseBean.getDepositTotal());
        baseBean.setCreditRvPaymentTotal(baseBean.getRvPeymentTotalTotal());
        // The credit total adds the four credit parts, skipping nulls.
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditPaymentTotal()));
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditNotDepositReversalTotal()));
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditDepositTotal()));
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditRvPaymentTotal()));
    }

    /**
     * Fills the summary block that the daily report prints. The initial balance comes from the
     * on-screen field, so setExpItems or clearExpItems must have set it first.
     */
    private void calcSummary(DailyAccountBean baseBean) {
        // 初期残高
        baseBean.setSummaryInitialBalance(formatStringToBigDecimal(mInitialBalance.getText()));

        // 入金合計
        if (mAccountSettingBean.getDiscount() == 1) {
            // Same discount rule as calcCredit, so the summary payment total always matches the
            // credit payment total.
            baseBean.setSummaryPaymentTotal(calcSubtract(baseBean.getPaymentTotalTotal(),
                    baseBean.getRvPeymentTotalTotal()));
        } else {
            // Rounding-down is subtracted only when the discount setting is not 1.
            BigDecimal value = calcSubtract(baseBean.getPaymentTotalTotal(), baseBean.getRvPeymentTotalTotal());
            // Tax is subtracted from this total to give the no-tax sales that the screen shows as
            // today's sales.
            baseBean.setSummaryPaymentTotal(calcSubtract(value, baseBean.getRoundingDownTotal()));
        }

        // 消費税なし合計
        baseBean.setSummaryPaymentTotalNoTax(calcSubtract(baseBean.getSummaryPaymentTotal(), baseBean.getTaxTotal()));

        // 消費税
        baseBean.setSummaryTaxTotal(baseBean.getTaxTotal());

        // 入金時入力取消
        baseBean.setSummaryNotDepositReversalTotal(baseBean.getNotDepositReversalTotal());
        // 入金額
        baseBean.setSummaryDepositTotal(baseBean.getDepositTotal());
        // 分割入金【１】
        baseBean.setSummaryRvPaymentFirstTotal(baseBean.getRvPaymentFirstTotal());
        // 分割入金【２】
        baseBean.setSummaryRvPaymentSecondTotal(baseBean.getRvPaymentSecondTotal());
        // 引き落とし額合計
        baseBean.setSummaryRvPaymentTotalTotal(baseBean.getRvPeymentTotalTotal());
        // クレジット等
        baseBean.setSummaryCardTotal(baseBean.getCardTotal());
        // 振込
        baseBean.setSummaryTransferTotal(baseBean.getTransferTotal());
        // その他
        baseBean.setSummaryOtherPaymentTotal(baseBean.getOtherPaymentTotal());
        // 入金時入力取消返戻分
        baseBean.setSummaryDepositReversalTotal(baseBean.getDepositReversalTotal() == null ? null : baseBean
                .getDepositReversalTotal().negate());
        // 入金取消分
        baseBean.setSummaryNotDepositTotal(baseBean.getNotDepositTotal() == null ? null : baseBean.getNotDepositTotal()
                .negate());
        // アニコム補償
        baseBean.setSummaryAnicomInsuranceTotal(baseBean.getAnicomInsuranceTotal());
        // アイペット
        baseBean.setSummaryIpetTotal(baseBean.getIpetTotal());

        // 当日残高
        // 現金
        baseBean.setSummaryCashTotal(baseBean.getCashTotal());

        // 現金合計(= 初期残高 + 現金)
        baseBean.setSummaryTodayBalance(calcAdd(baseBean.getSummaryInitialBalance(), baseBean.getSummaryCashTotal()));
        // 支出金額を引く(= 初期残高 + 現金 - 支出金額)
        baseBean.setSummaryTodayBalance(calcSubtract(baseBean.getSummaryTodayBalance(), baseBean.getSummaryExpPriceTotal()));
        // 引き落とし額合計を引く
        baseBean.setSummaryTodayBalance(calcSubtract(baseBean.getSummaryTodayBalance(), baseBean.getSummaryRvPaymentTotalTotal()));
    }

    /**
     * Null-tolerant addition: both null gives null, one null gives the other value, e.g. null +
     * 500 = 500.
     */
    private BigDecimal calcAdd(BigDecimal d1, BigDecimal d2) {
        if (d1 == null && d2 == null) {
            return null;
        } else if (d1 != null && d2 != null) {
            // Both values present: a normal BigDecimal sum.
            return d1.add(d2);
        } else if (d1 == null) {
            return d2;
        } else {
            return d1;
        }
    }

    // 数字列の引き算
    // d1 - d2
    private BigDecimal calcSubtract(BigDecimal d1, BigDecimal d2) {
        // Null-tolerant subtraction: a null d1 counts as zero, so null - 300 = -300, and a null d2
        // leaves d1.
        if (d1 == null && d2 == null) {
            return null;
        } else if (d1 != null && d2 != null) {
            // Both values present: normal subtraction.
            return d1.subtract(d2);
        } else if (d1 == null) {
            // 0 - d2
            return BigDecimal.ZERO.subtract(d2);
        } else {
            // d1 - 0
            return d1;
        }
    }

    /**
     * Download writes the rows of the daily bean stored on the shift as CSV.
     */
    public void onClickDownloadButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

        // 空の場合は、ダイアログ表示
        if (mHitsNumber == null || mHitsNumber.getText().equals("0")) {
            // No data: the dialog is shown and nothing is sent or written.
            showDialog();
            return;
        }
        
        // IxverelCloudのログを外部に送信.
        // エラーがあった場合は処理を中断する.
        try {
            // The log API call must succeed before the file chooser opens. On failure it has
            // already shown its own alert, and the action ends here.
            this.sendIxverelCloudLogWhenDownload();
        } catch (Exception ex) {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            return;
        }

        // ファイルチューザー
        FileChooser fc = new FileChooser();
        fc.setTitle(KikiApplication.Message.getMessage("Common_SaveFileSelect"));
        // The chooser starts in the user's home directory and offers only the CSV filter.
        fc.setInitialDirectory(new File(System.getProperty("user.home")));
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV File(*.csv)", "*.csv"));

        File f = fc.showSaveDialog(KikiApplication.getStage(getStageName()));

        // Cancelling the chooser ends the action quietly.
        if (f == null) {
            // ファイルが選択されなかった場合はボタン押下のみとして終了
            return;
        }

        String path = f.getAbsolutePath();
        // A missing extension is added, e.g. "report" becomes "report.csv". Because that name
        // differs from the chosen one, its existence is checked here with a separate overwrite
        // prompt.
        if (!path.toLowerCase().endsWith(".csv")) {
            // 拡張子が無いので付与
            String csvPath = path + ".csv";

            File csvFile = new File(csvPath);
            if (csvFile.exists()) {
                // 既に同名ファイルが存在するので、上書き確認ダイアログを表示
                final Stage stg = new Stage();
                String msg = String.format(KikiApplication.Message.getMessage("Common_ConfirmOverwrite"),
                        csvFile.getAbsolutePath());
                // Writing happens only from the confirm handler; cancel and window close just
                // dismiss the prompt.
                DialogManager.confirmDialog(getStageName(), stg, msg, new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        // The prompt closes before the background write starts.
                        stg.close();
                        // CSV出力処理
                        outputCsvFile(csvPath);
                    }
                }, new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        stg.close();
                    }
                }, new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent arg0) {
                        stg.close();
                    }
                });
            } else {
                // CSV出力処理
                outputCsvFile(csvPath);
            }

        } else {
            // CSV出力処理
            outputCsvFile(path);
        }

    }
    
    /**
     * ダウンロードボタンクリック時に、IxverelCloudログをAPI送信します。
     * @throws Exception ログAPI送信失敗
     */
    private void sendIxverelCloudLogWhenDownload() throws Exception {
        
        // 画面の区分を取得
        String kind = "";
        // The kind text comes from the selected radio button. When neither daily nor monthly is
        // selected, yearly is assumed.
        if (mSelectDaily.isSelected()) {
            kind = mSelectDaily.getText();
        } else if (mSelectMonthly.isSelected()) {
            kind = mSelectMonthly.getText();
        } else {
            kind = mSelectYear.getText();
        }
        
        // The log message includes the selected kind.
        SendIxverelCloudLogApiHandler apiHandler = new SendIxverelCloudLogApiHandler(
                KikiApplication.Message.formatMessage("IxverelCloudLog_CreateDailyAccount_Download", kind));
        try {
            apiHandler.callApi();
        } catch (Exception e) {
            // The kind in brackets is added to the error log so failures can be told apart by tab.
            String allocation = "（" + kind + "）";
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                    .formatMessage("Log_FailSendIxverelCloudLogWhenDownloadWithAllocation", allocation), e.getMessage(), e);

            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
            // Rethrown so onClickDownloadButton stops before the file chooser.
            throw e;
        }
    }

    /**
     * Writes the CSV on a background Task while the screen is blocked.
     */
    private void outputCsvFile(final String path) {

        // バックグラウンド処理のプログレスを表示
        showProgress(mTopPane);
        mScrollPane.setDisable(true);

        Task<Boolean> task = new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {

                // Data is written in the MS932 charset.
                final String charset = "MS932";

                String[] header = createDownloadHeaderData();
                Path p = new File(path).toPath();
                // CREATE with TRUNCATE_EXISTING overwrites an existing file. Fields are
                // comma-separated, and both the quote and escape characters are the double quote,
                // so a quote inside a value is doubled.
                try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(Files.newOutputStream(p,
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING),
                        Charset.forName(charset)), ',', '"', '"', System.lineSeparator())) {

                    // ヘッダー行を出力
                    writer.writeNext(header);

                    // データ行を出力
                    for (DailyAccountListBean bean : KikiApplication.LoginUser.getShiftDisplayBean()
                            .getDailyAccountBean().getDailyAccountListBeanList()) {
                        // Rows come from the shift's daily bean. Monthly and yearly searches also
                        // replace that bean in getDailyAccountList, so the file holds the rows of
                        // whichever search ran last.
                        String[] data = createDownloadData(bean);
                        writer.writeNext(data);
                    }
                }

                // try-with-resources closes the writer before success is reported.
                return true;
            }

            // 正常終了
            @Override
            protected void succeeded() {
                // プログレスを削除
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);

                // The [END] audit entry is written only when writing finishes, unlike the search
                // handlers.
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            }

            // 異常終了
            @Override
            protected void failed() {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"),
                        getException().getMessage(), getException());

                // プログレスを削除
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);

                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));

                // The end entry is written on failure too, after the error dialog.
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            }
        };
        new Thread(task).start();

    }


	/**
	 * ダウンロードデータの見出しを作成します。
	 * @return 見出しの配列
	 */
	private String[] createDownloadHeaderData() {
		// The 32 headers must stay in the same order as the values in createDownloadData, one
		// column each.
		return new String[] {
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AccralDate"),				// 「計上日」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_TreatmentTime"),		// 「診療時間」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_ReceiptNo"),					// 「レセプト番号」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_KarteNo"),						// 「カルテ番号」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentDay"),					// 「入金日」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_KeeperName"),					// 「飼主氏名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AnimalName"),					// 「動物名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_DiagnosisName"),				// 「診断名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_GeneralTreatment"),		// 「一般診療」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Goods"),							// 「商品」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Rabies"),						// 「狂犬病」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AnicomInsurance"),		// 「アニコム保険」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Ipet"),								// 「アイペット」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_NotDepositReversal"),					// 「未入金(返金)」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Deposit"),				// 「入金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_DepositReversal"),						// 「入金(返金)」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_NotDeposit"),				// 「未入金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentTotal"),				// 「合計」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Tax"),								// 「消費税」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentInPrice"),				// 「入金金額」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OverAndShort"),			// 「過入・不足」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RoundingDown"),				// 「端数」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Cash"),				// 「現金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Card"),				// 「カード」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Transfer"),			// 「振込」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentMethodNameOther"),	// 「その他区分名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OtherPayment"),		// 「その他入金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OtherDiscount"),		// 「その他値引」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentFirst"),			// 「RV 1回目」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentSecond"),					// 「RV 2回目」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentTotal"),					// 「RV 合計」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_CurrentDoctor")						// 「主担当医」
		};
	}

	/**
	 * ダウンロードデータを作成します。
	 * @param dailyAccountListBean 日報情報
	 * @return 1行分のデータ配列
	 * @throws Exception
	 */
	private String[] createDownloadData(DailyAccountListBean dailyAccountListBean) throws Exception {
		// Dates become "" when null. Amounts keep the sign stored in the row, unlike the printed
		// report, which negates some deposit columns.
		String[] dailyAccountListArray = {
				(dailyAccountListBean.getAccrualDate() == null ? "" : mCsvDateFormat.format(dailyAccountListBean.getAccrualDate())),
				dailyAccountListBean.getTreatmentTime(),
				dailyAccountListBean.getReceiptNo(),
				dailyAccountListBean.getKarteNo(),
				(dailyAccountListBean.getPaymentDay() == null ? "" : mCsvDateFormat.format(dailyAccountListBean.getPaymentDay())),
				dailyAccountListBean.getKeeperName(),
				dailyAccountListBean.getAnimalName(),
				dailyAccountListBean.getDiagnosisName(),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getGeneralTreatment()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getGoods()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRabies()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getAnicomInsurance()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getIpet()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getNotDepositReversal()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getDeposit()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getDepositReversal()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getNotDeposit()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getPaymentTotal()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getTax()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getPaymentInPrice()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getOverAndShort()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRoundingDown()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getCash()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getCard()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getTransfer()),
				dailyAccountListBean.getPaymentMethodNameOther(),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getOtherPayment()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getOtherDiscount()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRvPaymentFirst()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRvPaymentSecond()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRvPaymentTotal()),
				getStaffNameById(dailyAccountListBean.getCurrentDoctorId())
		};
		// Treatment time, receipt number and names are written as stored, possibly null.
		return dailyAccountListArray;
	}

	/**
	 * 職員マスタ情報一覧を取得し、職員IDをキーとしたMapにセットします。
	 * @param staffId 職員ID
	 * @return 職員氏名
	 */
	private String getStaffNameById(String staffId) throws Exception {
		// The staff map is loaded on first use, including deactivated and deleted staff, so older
		// records still resolve to a name. If the load returns no staff, it is retried on the next
		// call.
		if(mStaffNameMap.size() <= 0) {
			ArrayList<StaffBean> staffBeanArray = null;
			staffBeanArray =  StaffModel.getStaffAllIncDeactDel();
			for(StaffBean staffBean: staffBeanArray){
				mStaffNameMap.put(staffBean.getId(), staffBean.getName());
			}
		}
		// An unknown or null id gives "", so reports and CSV never print null.
		return mStaffNameMap.get(staffId) == null ? "" : mStaffNameMap.get(staffId);
	}

	/*
	 * [期間指定]ボタン、[日付]選択時、イベント処理です。
	 */
	public void onClickDateSelectYearButton(ActionEvent event) {

		// As in the other searches, the end audit entry is written once the Task starts.
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(mTitle, mDateSelectYear));

		// Validation covers both fields, their order and the under-one-year span before any query
		// runs.
		validateAccrualDateYear();
		if(getErrorMsg().size() > 0){
			// エラーメッセージの表示
			alertDialog("mainStage", "●" + CommonUtil.implode(("\n●"), getErrorMsg()));

		} else {
			// The screen stays blocked until the year Task finishes either way.
			showProgress(mTopPane);
			mScrollPane.setDisable(true);

			// call() fills mYearlyAccountListBean and the temporary totals off the FX thread.
			Task<Boolean> task = new Task<Boolean>() {
				@Override
				protected Boolean call() throws Exception {
					getMedicalSalesYearTotal();
					return true;
				}

				/**
				 * 当処理終了後のメイン処理スレッドでの処理を記述する
				 */
				@Override
				protected void succeeded() {
					// The operation log text is built after the labels are updated.
					String wLog = ""; // 操作ログ用

					// Zero hits show the dialog, but the labels are still refreshed.
					if(mHitsNumberTemp == 0){
						showDialog();
					}

					// 選択画面から取得したヒット件数を表示
					String wHitNumberFormat = KikiApplication.Message.getMessage("Common_CommaFormat"); // ３桁区切り
					mHitsNumber.setText(String.format(wHitNumberFormat, mHitsNumberTemp));
					// 選択画面から取得した当日売上合計を表示
					mTodaySales.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
							+ mDecimalFormat.format(mTodaySalesTemp)); // ３桁区切り

					// 選択画面から取得した未入金合計を表示
					String wStyle = "";
					// The same sign colouring as the daily search: blue for positive, red for
					// negative.
					if(mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) > 0) {
						wStyle = "-fx-text-fill: #0000FF"; // プラスの場合は青字
					} else if(mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) < 0) {
						wStyle = "-fx-text-fill: #FF0000"; // マイナスの場合は赤字
						// A negative total is stored back as its absolute value, e.g. -800 becomes
						// 800 shown in red.
						mDepositTotalTemp = mDepositTotalTemp.multiply(BigDecimal.valueOf(-1)); // 絶対値に変換
					} else {
						wStyle = "-fx-text-fill: #000000"; // ゼロの場合は黒字
					}
					mUnPaidTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
							+ mDecimalFormat.format(mDepositTotalTemp)); // ３桁区切り
					mUnPaidTotal.setStyle(wStyle);

					// ボタン初期化(帳票、CSV、印刷)
					setButtonControll();

					mScrollPane.setDisable(false);
					removeProgress(mTopPane);

					// Called after the UI is restored, matching the other search Tasks.
					super.succeeded();

					// 操作ログ
					wLog = KikiApplication.Message.formatMessage("Log_Info_CreateDailyAccount_DateSelectYear"
							, mStartAccrualDateYear.getText() // 開始日
							, mEndAccrualDateYear.getText() // 終了日
							, mHitsNumber.getText() // ヒット件数
							, mTodaySales.getText() // 当日売上合計
							, mUnPaidTotal.getText() // 未入金合計
							);
					// The log records the range and the displayed figures.
					LogUtil.getInstance().AppLog.info(wLog);
				}

				/**
				 * 処理失敗時、表示
				 */
				@Override
				protected void failed() {

					// エラーログ
					LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
						this.getException().getMessage(), this.getException());

					// エラーアラート
					alertDialog(getStageName(),
					KikiApplication.Message.getMessage("Error_FailGetMedicalData"));

					// On failure the earlier label values remain.
					mScrollPane.setDisable(false);
					removeProgress(mTopPane);
					super.failed();
				}
			};
			// The Task runs on its own thread, and the handler returns at once.
			new Thread(task).start();
		}
		// メッセージの初期化
		mErrorMsg.clear();
		LogUtil.getInstance().AuditLog.info(
				"[END]",
				LogUtil.getActionName(mTitle, mDateSelectYear));
	}

	/**
	 * 指定された月の日報一覧を取得し、月次データを生成します。
	 */
	private void getMedicalSalesMonthlyTotal() throws Exception{
		// The month text is parsed with the monthly pattern, giving the first day of that month at
		// midnight.
		Date startDate = mDateFormatMonth.parse(mAccrualDateMonthly.getText());

		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// The first-of-month date is kept for the report header.
		mSearchDateMonthly = cal.getTime();

		// Moves to the last day of the month, e.g. February of a leap year ends on the 29th.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		// The end date is the last day of the month.
		Date endDate = cal.getTime();

		// Both dates are reformatted to Common_Date_Format because getDailyAccountList parses them
		// with that pattern.
		ArrayList<DailyAccountListBean> dailyAccountList = getDailyAccountList(
				mDateFormat.format(startDate), mDateFormat.format(endDate));

		// 月次データ生成
		createMonthlyData(dailyAccountList);
	}

	/**
	 *  月次データ生成処理
	 * @param dailyAccountList 日報情報
	 * @throws ParseException 解析エラーが発生した場合の例外
	 */
	private void createMonthlyData(ArrayList<DailyAccountListBean> dailyAccountList) throws ParseException {

		// A new month bean is built on every search, so totals never carry over between searches.
		mMonthlyAccountBean = new MonthlyAccountBean();

		ArrayList<MonthlyAccountListBean> wList = new ArrayList<MonthlyAccountListBean>();
		// A TreeMap keeps the keys, date text followed by doctor id, in string order, so the
		// resulting list is ordered by date text and then by doctor.
		Map<String, MonthlyAccountListBean> monthlyMap = new TreeMap<>();

		// Each daily row is assigned to exactly one day-and-doctor bucket.
		for(DailyAccountListBean dailyBean: dailyAccountList) {
			Date targetDate = null; // 計上日/入金日
			/*
			 * 計上日による日付計算処理
			 */
			if(dailyBean.getKind() == 0){
				// 種別が0の場合は、計上日を日付とする
				targetDate = dailyBean.getAccrualDate();

				// A kind 0 row whose treatment-time kind equals MEDICAL_TIME_PM_OVER_TIME is
				// counted on the next day, e.g. such a visit on the 10th falls under the 11th.
				if(dailyBean.getTreatmentTimeKind() == MEDICAL_TIME_PM_OVER_TIME) { // 診療時間区分が11990001の場合
					targetDate = CommonUtil.addDays(targetDate, 1); // 翌日に繰り上げ
				}
			} else {
				// それ以外の場合は、入金日を日付とする
				targetDate = dailyBean.getPaymentDay();
			}
			// Accrual setting 1 overrides the choice above, so every row is grouped by its payment
			// day.
			if(mAccountSettingBean.getAccrualDate() == 1){ // 計上日設定が1の場合は入金日を日付とする
				targetDate = dailyBean.getPaymentDay();
			}

			String id = dailyBean.getCurrentDoctorId();
			// Rows with no doctor or doctor "0" share the blank id.
			if(id == null || id.equals("0")){
				// 主担当医がnullまたは0の場合はブランクを登録
				id = "";
			}
			// The key is the formatted day plus the doctor id, e.g. the day's text followed by ""
			// for rows with no doctor.
			String key = mDateFormat.format(targetDate) + id;

			// A missing bucket is created on first use.
			MonthlyAccountListBean wBean = monthlyMap.get(key);
			if (wBean == null) {
				wBean = new MonthlyAccountListBean();
				monthlyMap.put(key, wBean);
			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(targetDate);

			// The Calendar carries the row's date so the bucket can record it.
			setMonthlyDetailData(dailyBean, wBean, cal);
		}

		// The TreeMap iteration yields the buckets in key order.
		for (Map.Entry<String, MonthlyAccountListBean> entry : monthlyMap.entrySet()) {
			wList.add(entry.getValue());
		}

		// The list and search month are stored for the print methods.
		mMonthlyAccountBean.setMonthlyAccountListBeanList(wList);
		mMonthlyAccountBean.setAccrualDate(mSearchDateMonthly);

	}

	/**
	 * 月次明細データ作成
	 * @param dailyBean 日報情報
	 * @param wBean 月報情報
	 * @param cal カレンダ
	 */
	private void setMonthlyDetailData(DailyAccountListBean dailyBean, MonthlyAccountListBean wBean,
			Calendar cal) {

		// The first row added sets the bucket's date, and later rows share the same key.
		if(wBean.getAccrualDate() == null){
			wBean.setAccrualDate(cal.getTime());
		}

		// Each non-null amount is added to both the bucket and the month-wide total, so both stay
		// consistent.
		if(dailyBean.getAnicomInsurance() != null) {
			wBean.setAnicomInsurance(wBean.getAnicomInsurance().add(dailyBean.getAnicomInsurance()));
			mMonthlyAccountBean.setAnicomInsuranceTotal(mMonthlyAccountBean.getAnicomInsuranceTotal().add(dailyBean.getAnicomInsurance()));
		}

		if(dailyBean.getCard() != null) {
			wBean.setCard(wBean.getCard().add(dailyBean.getCard()));
			mMonthlyAccountBean.setCardTotal(mMonthlyAccountBean.getCardTotal().add(dailyBean.getCard()));
		}


		if(dailyBean.getCash() != null) {
			wBean.setCash(wBean.getCash().add(dailyBean.getCash()));
			mMonthlyAccountBean.setCashTotal(mMonthlyAccountBean.getCashTotal().add(dailyBean.getCash()));
		}

		if(dailyBean.getTransfer() != null) {
			wBean.setTransfer(wBean.getTransfer().add(dailyBean.getTransfer()));
			mMonthlyAccountBean.setTransferTotal(mMonthlyAccountBean.getTransferTotal().add(dailyBean.getTransfer()));
		}

		if(dailyBean.getOtherPayment() != null) {
			wBean.setOtherPayment(wBean.getOtherPayment().add(dailyBean.getOtherPayment()));
			mMonthlyAccountBean.setOtherPaymentTotal(mMonthlyAccountBean.getOtherPaymentTotal().add(dailyBean.getOtherPayment()));
		}

		// レセプト種別が0または3の場合に件数を1カウントする。
		if(dailyBean.getReceiptType() == 0 || dailyBean.getReceiptType() == 3) {
			// Only receipt types 0 and 3 count, both per bucket and for the month.
			wBean.setCount(wBean.getCount() + 1);
			mMonthlyAccountBean.setTreatmentNumber(mMonthlyAccountBean.getTreatmentNumber() + 1);
		}

		if(dailyBean.getGeneralTreatment() != null) {
			wBean.setGeneralTreatment(wBean.getGeneralTreatment().add(dailyBean.getGeneralTreatment()));
			mMonthlyAccountBean.setGeneralTreatmentTotal(mMonthlyAccountBean.getGeneralTreatmentTotal().add(dailyBean.getGeneralTreatment()));
		}

		if(dailyBean.getGoods() != null) {
			wBean.setGoods(wBean.getGoods().add(dailyBean.getGoods()));
			mMonthlyAccountBean.setGoodsTotal(mMonthlyAccountBean.getGoodsTotal().add(dailyBean.getGoods()));
		}


		if(dailyBean.getIpet() != null) {
			wBean.setIpet(wBean.getIpet().add(dailyBean.getIpet()));
			mMonthlyAccountBean.setIpetTotal(mMonthlyAccountBean.getIpetTotal().add(dailyBean.getIpet()));
		}

		if(dailyBean.getOtherDiscount() != null) {
			wBean.setOtherDiscount(wBean.getOtherDiscount().add(dailyBean.getOtherDiscount()));
			mMonthlyAccountBean.setOtherDiscountTotal(mMonthlyAccountBean.getOtherDiscountTotal().add(dailyBean.getOtherDiscount()));
		}

		if(dailyBean.getPaymentTotal() != null) {
			wBean.setPaymentTotal(wBean.getPaymentTotal().add(dailyBean.getPaymentTotal()));
			mMonthlyAccountBean.setPaymentTotal(mMonthlyAccountBean.getPaymentTotal().add(dailyBean.getPaymentTotal()));
		}

		if(dailyBean.getPaymentInPrice() != null) {
			wBean.setPaymentInPrice(wBean.getPaymentInPrice().add(dailyBean.getPaymentInPrice()));
			mMonthlyAccountBean.setPaymentInPriceTotal(mMonthlyAccountBean.getPaymentInPriceTotal().add(dailyBean.getPaymentInPrice()));
		}

		// 過入金
		if(dailyBean.getDeposit() != null) {
			// Deposit and not-deposit-reversal amounts accumulate as over; they are netted against
			// short when printed.
			wBean.setPaymentInOver(wBean.getPaymentInOver().add(dailyBean.getDeposit()));
			mMonthlyAccountBean.setPaymentInOverTotal(mMonthlyAccountBean.getPaymentInOverTotal().add(dailyBean.getDeposit()));
		}
		if(dailyBean.getNotDepositReversal() != null) {
			wBean.setPaymentInOver(wBean.getPaymentInOver().add(dailyBean.getNotDepositReversal()));
			mMonthlyAccountBean.setPaymentInOverTotal(mMonthlyAccountBean.getPaymentInOverTotal().add(dailyBean.getNotDepositReversal()));
		}

		// 未入金
		if(dailyBean.getNotDeposit() != null) {
			// Not-deposit and deposit-reversal amounts accumulate as short.
			wBean.setPaymentInShort(wBean.getPaymentInShort().add(dailyBean.getNotDeposit()));
			mMonthlyAccountBean.setPaymentInShortTotal(mMonthlyAccountBean.getPaymentInShortTotal().add(dailyBean.getNotDeposit()));
		}
		if(dailyBean.getDepositReversal() != null) {
			wBean.setPaymentInShort(wBean.getPaymentInShort().add(dailyBean.getDepositReversal()));
			mMonthlyAccountBean.setPaymentInShortTotal(mMonthlyAccountBean.getPaymentInShortTotal().add(dailyBean.getDepositReversal()));
		}

		if(dailyBean.getRabies() != null) {
			wBean.setRabies(wBean.getRabies().add(dailyBean.getRabies()));
			mMonthlyAccountBean.setRabiesTotal(mMonthlyAccountBean.getRabiesTotal().add(dailyBean.getRabies()));
		}

		if(dailyBean.getRoundingDown() != null) {
			wBean.setRoundingDown(wBean.getRoundingDown().add(dailyBean.getRoundingDown()));
			mMonthlyAccountBean.setRoundingDownTotal(mMonthlyAccountBean.getRoundingDownTotal().add(dailyBean.getRoundingDown()));
		}

		if(dailyBean.getRvPaymentTotal() != null) {
			wBean.setRvPaymentTotal(wBean.getRvPaymentTotal().add(dailyBean.getRvPaymentTotal()));
			mMonthlyAccountBean.setRvPaymentTotal(mMonthlyAccountBean.getRvPaymentTotal().add(dailyBean.getRvPaymentTotal()));
		}

		if(dailyBean.getTax() != null) {
			wBean.setTax(wBean.getTax().add(dailyBean.getTax()));
			mMonthlyAccountBean.setTaxTotal(mMonthlyAccountBean.getTaxTotal().add(dailyBean.getTax()));
		}

		// The doctor id is set on every call, and every row in a bucket has the same normalised
		// id.
		String id = dailyBean.getCurrentDoctorId();
		if(id == null || id.equals("0")){
			// 主担当医がnullまたは0の場合はブランクを登録
			id = "";
		}
		wBean.setCurrentDoctorId(id);

	}

	/**
	 * 指定された開始日から終了日までの日報一覧を取得し、年次データを生成します。
	 */
	private void getMedicalSalesYearTotal() throws Exception{
		// The range fields' raw text is passed through, so they must be in Common_Date_Format, the
		// pattern getDailyAccountList parses.
		ArrayList<DailyAccountListBean> dailyAccountList = getDailyAccountList(mStartAccrualDateYear.getText(), mEndAccrualDateYear.getText());

		// 年次データ生成
		createYearlyData(dailyAccountList);
	}

	/**
	 * 日報リスト取得処理
	 *
	 * @param startDate 対象開始日
	 * @param endDate 対象終了日
	 * @return 日報リスト
	 * @throws Exception 例外
	 */
	@SuppressWarnings("static-access")
	private ArrayList<DailyAccountListBean> getDailyAccountList(String startDate, String endDate) throws Exception {
		// 会計設定(日報表示選択)
		int iAccrualDate = mAccountSettingBean.getAccrualDate();

		// 診療リスト取得処理
		MedicalModel medicalModel = new MedicalModel();
		// 検索結果として保有する
		// 診療リスト初期化
		mMedicalList = null;

		// 入金・返金リスト取得処理
		DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
		// 検索結果として保有する
		// 入金・返金リスト初期化
		mDepositReceiptList = null;

		// Both strings are parsed with Common_Date_Format to work out the query windows.
		Date startDateDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), startDate);
		Date endDateDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), endDate);

		Date targetStartPreDate = null;
		Date targetEndPreDate = null;

		// With setting 0, both the day before the start and the day before the end are computed at
		// midnight.
		if (iAccrualDate == 0) {
			targetStartPreDate = getStartDate(CommonUtil.addDays(startDateDate, -1));
			targetEndPreDate = getStartDate(CommonUtil.addDays(endDateDate, -1));
		}

		ArrayList<MedicalBean> medicalList1 = new ArrayList<MedicalBean>();
		ArrayList<MedicalBean> medicalList2 = new ArrayList<MedicalBean>();
		ArrayList<MedicalBean> medicalList3 = new ArrayList<MedicalBean>();

		try {

			// Setting 0 queries three windows: the day before the start with flag 1, the start
			// through the day before the end with flag 0, and the end day with flag 2. For a start
			// on day S and an end on day E, that is S-1, S to E-1, and E.
			if (iAccrualDate == 0) {
				medicalList1 = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(targetStartPreDate),
						mDateFormat.format(targetStartPreDate), iAccrualDate, 1);
				// A one-day range skips the middle window, leaving only the day before and the day
				// itself.
				if (startDateDate.compareTo(endDateDate) != 0) {
					medicalList2 = medicalModel.getMedicalSearchResultBetweenDate(startDate, mDateFormat.format(targetEndPreDate),
							iAccrualDate, 0);
				}
				// The end day is queried alone with flag 2.
				medicalList3 = medicalModel.getMedicalSearchResultBetweenDate(endDate, endDate, iAccrualDate, 2);
			} else {
				// 該当する診療リストを取得する
				medicalList2 = medicalModel.getMedicalSearchResultBetweenDate(startDate, endDate, iAccrualDate, 0);
			}

			// 該当する入金・返金リストを取得する
			mDepositReceiptList = depositReceiptModel.getDepositReceiptSearchResultBetweenDate(startDate, endDate);

		} catch (Exception e) {
			// エラーログを出力する
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
					e.getMessage(), e);
			// Logged and rethrown so the Task's failed handler reports it.
			throw e;
		}

		// The three windows are merged; the sort below fixes the order.
		mMedicalList = new ArrayList<MedicalBean>();
		mMedicalList.addAll(medicalList1);
		mMedicalList.addAll(medicalList2);
		mMedicalList.addAll(medicalList3);

		// Same hit rule as the daily search: medical rows with receipt type 0 or 3, plus all
		// deposit receipts.
		Integer hitNum = getMedicalCount(mMedicalList)
				+ mDepositReceiptList.size();

		// 診察時間マップを作成
		HashMap<String, String> consultationHour = getConsultationHourMap();

		// 診療明細マップを作成
		HashMap<String, BigDecimal> medicalDetailMap = null;
		// Detail maps use the same windows and flags as the medical queries, merged with putAll.
		if (iAccrualDate == 0) {
			medicalDetailMap = getMedicalDetailMap(mDateFormat.format(targetStartPreDate),
					mDateFormat.format(targetStartPreDate), iAccrualDate,1);
			// The middle detail window is skipped for one-day ranges, as the middle medical query
			// is.
			if (startDateDate.compareTo(endDateDate) != 0) {
				medicalDetailMap.putAll(getMedicalDetailMap(startDate, mDateFormat.format(targetEndPreDate), iAccrualDate,0));
			}
			medicalDetailMap.putAll(getMedicalDetailMap(endDate,endDate,iAccrualDate, 2));
		} else {
			// 診療明細マップを作成
			medicalDetailMap = getMedicalDetailMap(startDate, endDate, iAccrualDate, 0);
		}

		// 動物マップを作成
		HashMap<String, AnimalBean> animalMap = null;

		// Animals are loaded from the day before the start through the end, covering every window.
		if (iAccrualDate == 0) {
			animalMap = getAnimalMap(mDateFormat.format(targetStartPreDate), endDate, iAccrualDate);
		} else {
			animalMap = getAnimalMap(startDate, endDate, iAccrualDate);
		}

		// 飼い主マップを作成
		HashMap<String, KeeperBean> keeperMap = getKeeperMap();

		// 日報リストの設定
		DailyAccountBean dailyAccountBean = new DailyAccountBean();
		// Rows are built in the same order as the daily search: medical, then deposits, then
		// names.
		ArrayList<DailyAccountListBean> dailyAccountList = new ArrayList<DailyAccountListBean>();

		// リストに診療項目の情報を設定する
		setDailyAccountListMedical(dailyAccountList, consultationHour, medicalDetailMap, animalMap);

		// リストに入出金項目の情報を設定する
		setDailyAccountListDeposit(dailyAccountList);

		// リストにキーパーと対象動物の情報を設定する
		setDailyAccountListKeeperAnimal(dailyAccountList, animalMap, keeperMap);

		// リストをbeanにセットする
		dailyAccountBean.setDailyAccountListBeanList(dailyAccountList);

		// リストのソートする
		// 診療受付順ソート
		Collections.sort(dailyAccountList, this);

		// ****** 集計 ******
		// 当日集計
		calcDailyTotal(dailyAccountBean);

		// 借方集計
		calcDebit(dailyAccountBean);

		// 貸方集計
		calcCredit(dailyAccountBean);

		// サマリー
		calcSummary(dailyAccountBean);

		AnimalModel animalModel = new AnimalModel();
		// The new-animal count and the bean's accrual date use mSearchDate, which this method does
		// not set; it keeps the date of the last daily search or the startup search.
		dailyAccountBean.setNewAnimalNumber(animalModel.getFirstVisitAnimalCount(mSearchDate));

		dailyAccountBean.setAccrualDate(mSearchDate);

		// The shift's daily bean is replaced by this range's rows, so list display, daily print
		// and CSV then show them.
		KikiApplication.LoginUser.getShiftDisplayBean().setDailyAccountBean(dailyAccountBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setAccountSettingBean(mAccountSettingBean);

		// The temporary totals use the same rules as the daily search, computed over the whole
		// range.
		mHitsNumberTemp = hitNum;
		BigDecimal totalSales = new BigDecimal(0);
		if(dailyAccountBean.getSummaryPaymentTotalNoTax()!=null){
			totalSales = dailyAccountBean.getSummaryPaymentTotalNoTax();
		}
		mTodaySalesTemp = totalSales;
		BigDecimal depositTotal = new BigDecimal(0);
		if(dailyAccountBean.getNotDepositReversalTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getNotDepositReversalTotal());
		}
		if(dailyAccountBean.getDepositTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getDepositTotal());
		}
		if(dailyAccountBean.getDepositReversalTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getDepositReversalTotal());
		}
		if(dailyAccountBean.getNotDepositTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getNotDepositTotal());
		}
		// Stored signed; the succeeded handler converts it for display.
		mDepositTotalTemp = depositTotal;
		// The full row list is returned for grouping by month or by day.
		return dailyAccountList;
	}

	/**
	 * 年計帳票データ作成
	 *
	 * @param dailyAccountList 日報リスト
	 * @throws ParseException
	 **/
	private void createYearlyData(ArrayList<DailyAccountListBean> dailyAccountList) throws ParseException {

		// A fresh year bean per search, so totals do not carry over.
		mYearlyAccountListBean = new YearlyAccountListBean();
		ArrayList<YearlyAccountListDetailBean> list = new ArrayList<YearlyAccountListDetailBean>();

		// A TreeMap keyed by year-month text plus doctor id orders the list by month and then by
		// doctor.
		Map<String, YearlyAccountListDetailBean> yearlyMap = new TreeMap<>();
		for(DailyAccountListBean bean : dailyAccountList) {

			Date targetDate = null;

			// Same date rule as the monthly grouping: medical rows use the accrual date, moved one
			// day later for the over-time kind, and deposit rows use the payment day.
			if (bean.getKind() == 0) {
				targetDate = bean.getAccrualDate();
				if (bean.getTreatmentTimeKind() == MEDICAL_TIME_PM_OVER_TIME) {
					targetDate = CommonUtil.addDays(targetDate, 1);
				}
			} else {
				targetDate = bean.getPaymentDay();
			}

			// 会計設定が1の場合は入金日で集計する
			if (mAccountSettingBean.getAccrualDate() == 1) {
				// Accrual setting 1 groups every row by its payment day.
				targetDate = bean.getPaymentDay();
			}

			// 月＋担当医IDごとに集計する
			String currentDoctorId = bean.getCurrentDoctorId();
			// A null or "0" doctor becomes blank, so those rows share one bucket per month.
			if(currentDoctorId == null || currentDoctorId.equals("0")){
				currentDoctorId = "";
			}
			// Moving a row one day later can move it into the next month, e.g. such a visit on the
			// last day of a month counts toward the following month.
			String key = mDateFormatMonth.format(targetDate)+currentDoctorId;
			YearlyAccountListDetailBean yearlyAccountListDetailBean = yearlyMap.get(key);
			if(yearlyAccountListDetailBean == null) {
				yearlyAccountListDetailBean = new YearlyAccountListDetailBean();
				yearlyMap.put(key, yearlyAccountListDetailBean);
			}

		    // The Calendar passes the row date to setYearlyDetailData, which fills the bucket's
		    // month on first use.
		    Calendar cal = Calendar.getInstance();
		    cal.setTime(targetDate);
			setYearlyDetailData(bean, yearlyAccountListDetailBean, cal);

		}
		for (Map.Entry<String, YearlyAccountListDetailBean> entry : yearlyMap.entrySet()) {
			list.add(entry.getValue());
		}
		mYearlyAccountListBean.setList(list);
	}

	/**
	 * 年計明細データ作成
	 *
	 **/
	private void setYearlyDetailData(DailyAccountListBean bean, YearlyAccountListDetailBean yearlyAccountListDetailBean,
			Calendar cal) {

		// The month is filled from the first row in a bucket. Calendar.MONTH is zero-based, so
		// March (2) gives month "3" and a year-month ending in "03".
		if (yearlyAccountListDetailBean.getMonth().isEmpty()) {
			String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
			yearlyAccountListDetailBean.setYearMonth(cal.get(Calendar.YEAR) + String.format("%02d", cal.get(Calendar.MONTH) + 1));
			yearlyAccountListDetailBean.setMonth(month);
		}
		//アニコム請求済み　
		if (bean.getAnicomInsurance() != null) {
			// Each non-null amount is added to both the bucket and the year-wide totals.
			yearlyAccountListDetailBean
					.setAnicomInsurance(yearlyAccountListDetailBean.getAnicomInsurance().add(bean.getAnicomInsurance()));
			mYearlyAccountListBean.setAnicomInsuranceTotal(
					mYearlyAccountListBean.getAnicomInsuranceTotal().add(bean.getAnicomInsurance()));
		}

		//カード払い　
		if (bean.getCard() != null) {
			yearlyAccountListDetailBean
					.setCard(yearlyAccountListDetailBean.getCard().add(bean.getCard()));
			mYearlyAccountListBean.setCardTotal(
					mYearlyAccountListBean.getCardTotal().add(bean.getCard()));
		}
		//現金払い　
		if (bean.getCash() != null) {
			yearlyAccountListDetailBean
					.setCash(yearlyAccountListDetailBean.getCash().add(bean.getCash()));
			mYearlyAccountListBean.setCashTotal(
					mYearlyAccountListBean.getCashTotal().add(bean.getCash()));
		}
		//振込払い
		if (bean.getTransfer() != null) {
			yearlyAccountListDetailBean
					.setTransfer(yearlyAccountListDetailBean.getTransfer().add(bean.getTransfer()));
			mYearlyAccountListBean.setTransferTotal(
					mYearlyAccountListBean.getTransferTotal().add(bean.getTransfer()));
		}
		//その他払い　
		if (bean.getOtherPayment() != null) {
			yearlyAccountListDetailBean
					.setOtherPayment(yearlyAccountListDetailBean.getOtherPayment().add(bean.getOtherPayment()));
			mYearlyAccountListBean.setOtherPaymentTotal(
					mYearlyAccountListBean.getOtherPaymentTotal().add(bean.getOtherPayment()));
		}
		//伝票数
		if (bean.getReceiptType() == 0 || bean.getReceiptType() == 3) {
			// Only receipt types 0 and 3 count toward the bucket and the year.
			yearlyAccountListDetailBean.setCount(yearlyAccountListDetailBean.getCount() + 1);
			mYearlyAccountListBean.setTotalCount(mYearlyAccountListBean.getTotalCount() + 1);
		}
		//一般診療　
		if (bean.getGeneralTreatment() != null) {
			yearlyAccountListDetailBean.setGeneralTreatment(
					yearlyAccountListDetailBean.getGeneralTreatment().add(bean.getGeneralTreatment()));
			mYearlyAccountListBean.setGeneralTreatmentTotal(
					mYearlyAccountListBean.getGeneralTreatmentTotal().add(bean.getGeneralTreatment()));
		}
		//販売商品
		if (bean.getGoods() != null) {
			yearlyAccountListDetailBean.setGoods(yearlyAccountListDetailBean.getGoods().add(bean.getGoods()));
			mYearlyAccountListBean
					.setGoodsTotal(mYearlyAccountListBean.getGoodsTotal().add(bean.getGoods()));
		}
		//iPET払い
		if (bean.getIpet() != null) {
			yearlyAccountListDetailBean.setIpet(yearlyAccountListDetailBean.getIpet().add(bean.getIpet()));
			mYearlyAccountListBean.setIpetTotal(mYearlyAccountListBean.getIpetTotal().add(bean.getIpet()));
		}
		//その他減免　
		if (bean.getOtherDiscount() != null) {
			yearlyAccountListDetailBean.setOtherDiscount(
					yearlyAccountListDetailBean.getOtherDiscount().add(bean.getOtherDiscount()));
			mYearlyAccountListBean.setOtherDiscountTotal(
					mYearlyAccountListBean.getOtherDiscountTotal().add(bean.getOtherDiscount()));
		}
		//請求合計
		if (bean.getPaymentTotal() != null) {
			yearlyAccountListDetailBean
					.setPayment(yearlyAccountListDetailBean.getPayment().add(bean.getPaymentTotal()));
			mYearlyAccountListBean
					.setPaymentTotal(mYearlyAccountListBean.getPaymentTotal().add(bean.getPaymentTotal()));
		}
		//定価合計　
		if (bean.getPaymentInPrice() != null) {
			yearlyAccountListDetailBean.setPaymentInPrice(
					yearlyAccountListDetailBean.getPaymentInPrice().add(bean.getPaymentInPrice()));
			mYearlyAccountListBean.setPaymentInPriceTotal(
					mYearlyAccountListBean.getPaymentInPriceTotal().add(bean.getPaymentInPrice()));
		}
		//過入金 　　
		if (bean.getDeposit() != null) {
			// Deposit and not-deposit-reversal amounts go to over, and not-deposit and
			// deposit-reversal to short; they are netted at print time.
			yearlyAccountListDetailBean
					.setPaymentInOver(yearlyAccountListDetailBean.getPaymentInOver().add(bean.getDeposit()));
			mYearlyAccountListBean
					.setPaymentInOverTotal(mYearlyAccountListBean.getPaymentInOverTotal().add(bean.getDeposit()));
		}

		if (bean.getNotDepositReversal() != null) {
			yearlyAccountListDetailBean.setPaymentInOver(
					yearlyAccountListDetailBean.getPaymentInOver().add(bean.getNotDepositReversal()));
			mYearlyAccountListBean.setPaymentInOverTotal(
					mYearlyAccountListBean.getPaymentInOverTotal().add(bean.getNotDepositReversal()));
		}
		//未入金
		if (bean.getNotDeposit() != null) {
			yearlyAccountListDetailBean
					.setPaymentInShort(yearlyAccountListDetailBean.getPaymentInShort().add(bean.getNotDeposit()));
			mYearlyAccountListBean.setPaymentInShortTotal(
					mYearlyAccountListBean.getPaymentInShortTotal().add(bean.getNotDeposit()));
		}

		if (bean.getDepositReversal() != null) {
			yearlyAccountListDetailBean
					.setPaymentInShort(yearlyAccountListDetailBean.getPaymentInShort().add(bean.getDepositReversal()));
			mYearlyAccountListBean.setPaymentInShortTotal(
					mYearlyAccountListBean.getPaymentInShortTotal().add(bean.getDepositReversal()));
		}

		//狂犬病　
		if (bean.getRabies() != null) {
			yearlyAccountListDetailBean
					.setRabies(yearlyAccountListDetailBean.getRabies().add(bean.getRabies()));
			mYearlyAccountListBean.setRabiesTotal(
					mYearlyAccountListBean.getRabiesTotal().add(bean.getRabies()));
		}
		//端数切捨
		if (bean.getRoundingDown() != null) {
			yearlyAccountListDetailBean.setRoundingDown(
					yearlyAccountListDetailBean.getRoundingDown().add(bean.getRoundingDown()));
			mYearlyAccountListBean.setRoundingDownTotal(
					mYearlyAccountListBean.getRoundingDownTotal().add(bean.getRoundingDown()));
		}
		//返品合計　
		if (bean.getRvPaymentTotal() != null) {
			yearlyAccountListDetailBean
					.setRvPayment(yearlyAccountListDetailBean.getRvPayment().add(bean.getRvPaymentTotal()));
			mYearlyAccountListBean
					.setRvPaymentTotal(mYearlyAccountListBean.getRvPaymentTotal().add(bean.getRvPaymentTotal()));
		}

		//消費税　
		if (bean.getTax() != null) {
			yearlyAccountListDetailBean
					.setTax(yearlyAccountListDetailBean.getTax().add(bean.getTax()));
			mYearlyAccountListBean.setTaxTotal(
					mYearlyAccountListBean.getTaxTotal().add(bean.getTax()));
		}

		// The normalised doctor id is written on every call; all rows in the bucket share it.
		String currentDoctorId = bean.getCurrentDoctorId();

		if (currentDoctorId == null || currentDoctorId.equals("0")) {
			currentDoctorId = "";
		}

		yearlyAccountListDetailBean.setCurrentDoctorId(currentDoctorId);

	}

	/**
	 * 印刷ボタンクリック処理
	 *
	 * @param event イベント
	 * @throws Exception 例外
	 */
	@SuppressWarnings("static-access")
	public void onClickPrintButton(ActionEvent event) throws Exception {
		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mPrintButton));
		// Clearing the flag makes execPrint use the plain daily form and getReportBean.
		mByCurrentDoctor = false;
		try {

			DailyAccountBean dailyAccountBean = new DailyAccountBean();
			// The bean printed is the one stored on the shift, which the last search of any tab
			// wrote; the newly built bean is discarded.
			dailyAccountBean = KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean();

			// 印刷前にエラーメッセージリストを最新化
			validateIncludeModifiedUtf8(dailyAccountBean.getDailyAccountListBeanList());
			// Any keeper or animal name that fails the modified UTF-8 check blocks printing. The
			// dialog lists the affected karte numbers.
			if (getErrorMsg().size() > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader") + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
				return;
			}

			// The expense total is cleared before setDailyAccountExp adds to it, so printing twice
			// does not double it.
			dailyAccountBean.setExpPriceTotal(null);
			setDailyAccountExp(dailyAccountBean);

			// 当日残高を再計算する（初期残高＋現金合計－経費合計－返品合計）
			dailyAccountBean.setSummaryTodayBalance(null);
			// Today's balance is recomputed with the current expenses and initial balance, e.g.
			// 10000 + 25000 - 3000 - 2000 = 30000.
			dailyAccountBean.setSummaryTodayBalance(calcAdd(dailyAccountBean.getSummaryInitialBalance(),
					dailyAccountBean.getSummaryCashTotal()));
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
					dailyAccountBean.getSummaryExpPriceTotal()));
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
					dailyAccountBean.getSummaryRvPaymentTotalTotal()));

			// Any exception from report generation ends in the print-failure dialog.
			execPrint(dailyAccountBean);

		} catch (Exception e) {
			// エラーダイアログ表示
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
		}

		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mPrintButton));


	}

	/**
	 * カレントドクター別印刷ボタンクリック処理
	 *
	 * @param event イベント
	 * @throws Exception 例外
	 */
	@SuppressWarnings("static-access")
	public void onClickPrintCurrentDoctorButton(ActionEvent event) throws Exception {
		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButtonCurrentDoctor));

		// Prints from the shift's daily bean grouped by current doctor.
		DailyAccountBean dailyAccountBean = new DailyAccountBean();
		dailyAccountBean = KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean();

		// 印刷前にエラーメッセージリストを最新化
		validateIncludeModifiedUtf8(dailyAccountBean.getDailyAccountListBeanList());
		// Same name check as the plain print; failures stop before anything is changed.
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader") + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// Cleared first so the re-added expense total is not doubled.
		dailyAccountBean.setExpPriceTotal(null);
		setDailyAccountExp(dailyAccountBean);
		// Makes execPrint pick the doctor form and getDoctorReportBean.
		mByCurrentDoctor = true;

		// 担当医順にソートする
		mCurrentDoctorSortFlag = true;
		// Rows are sorted with the doctor flag set, so each doctor's rows are next to each other
		// when getDoctorReportBean splits them. The flag is cleared straight after.
		Collections.sort(dailyAccountBean.getDailyAccountListBeanList(), this);
		mCurrentDoctorSortFlag = false;

		// 当日残高を再計算する（初期残高＋現金合計－経費合計－返品合計）
		dailyAccountBean.setSummaryTodayBalance(null);
		// Balance is recomputed as in the plain print.
		dailyAccountBean.setSummaryTodayBalance(calcAdd(dailyAccountBean.getSummaryInitialBalance(),
				dailyAccountBean.getSummaryCashTotal()));
		dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
				dailyAccountBean.getSummaryExpPriceTotal()));
		dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
				dailyAccountBean.getSummaryRvPaymentTotalTotal()));

		// Only report generation is wrapped; the list is re-sorted afterwards either way.
		try {
			execPrint(dailyAccountBean);

		} catch (Exception e) {
			// エラーダイアログ表示
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
		}

		// 日報リストを診療受付順ソート
		Collections.sort(dailyAccountBean.getDailyAccountListBeanList(), this);

		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButtonCurrentDoctor));
	}

	/**
	 * 印刷実行
	 *
	 * @param dailyAccountBean 日報データ
	 * @throws Exception 例外
	 */
	private void execPrint(DailyAccountBean dailyAccountBean) throws Exception {

		// 印刷オブジェクトの生成
		final CommonPrint print = new CommonPrint();

		// JasperReportのjasperファイルを設定
		if (mByCurrentDoctor) {
			// The doctor form is used when mByCurrentDoctor is true.
			if (!print.setJasper("DairyAccountListReportDoctor.jasper")) {
				// 設定に失敗した場合
				// エラーダイアログ表示
				alertDialog("mainStage",
						KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
				return;
			}
		} else {
			// Otherwise the plain daily form is used; both failures stop after the dialog.
			if (!print.setJasper("DairyAccountListReport.jasper")) {
				// 設定に失敗した場合
				// エラーダイアログ表示
				alertDialog("mainStage",
						KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
				return;
			}
		}

		// レポートに表示するデータを設定
		final ArrayList<DairyAccountListReportBean> list = new ArrayList<DairyAccountListReportBean>();

		// The bean builder matches the chosen form.
		DairyAccountListReportBean bean = null;

		// The doctor bean expects rows already grouped by doctor.
		if (mByCurrentDoctor) {
			bean = getDoctorReportBean(dailyAccountBean);
		} else {
			bean = getReportBean(dailyAccountBean);
		}

		list.add(bean);

		// パラメータの生成
		final HashMap<String, Object> params = new HashMap<String, Object>();

		// サブフォルダからサブレポートを読み込むためのパスを追加
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

		// 発生日ラベル
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());

		// The OS parameter is added only on Windows.
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}

		// レポートのデータソースを生成
		final JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		// The one-element list is the data source for the single header bean.
		print.setPrintData(params, ds);

		// PDFファイルを出力する
		final ArrayList<String> pdfList = print.outputPDF();

		// 作成したPDFファイルを表示する
		print.displayPDFNoDialog(pdfList);
	}

	/**
	 * 日計表表示レポート作成
	 * @param dailyAccountBean 日計集計データビーン
	 * @return レポートデータ
	 */
	private DairyAccountListReportBean getReportBean(DailyAccountBean dailyAccountBean){
		// Header and summary come from the two shared setters, and the detail lines follow in list
		// order.
		DairyAccountListReportBean bean = new DairyAccountListReportBean();
		setReportBean1(bean, dailyAccountBean);
		setReportBean2(bean, dailyAccountBean);

		ArrayList<DairyAccountListReportDetailBean> subreportBean = new ArrayList<>();
		ArrayList<DailyAccountListBean> dailyAccountDetailList = dailyAccountBean.getDailyAccountListBeanList();
		// Every row becomes one printed line in its current sort order.
		for( int i=0; i<dailyAccountDetailList.size(); i++ ){
			DailyAccountListBean dailyAccountListBean = dailyAccountDetailList.get(i);
			DairyAccountListReportDetailBean detailBean = getReportDetailBean(dailyAccountListBean );
			subreportBean.add(detailBean);
	    }
		bean.setList(subreportBean);
		return bean;
	}

	/**
	 * 日計表(主治医別)レポート作成
	 * @param dailyAccountBean 日計集計データビーン
	 * @return レポートデータ
	 */
	private DairyAccountListReportBean getDoctorReportBean(DailyAccountBean dailyAccountBean) throws Exception{
		// Splits the doctor-sorted rows into one group per doctor, each with its lines and a total
		// line.
		DairyAccountListReportBean bean = new DairyAccountListReportBean();
		ArrayList<DairyAccountListReportDetailCurrentDoctorBean> currentDoctorBean = new ArrayList<>();

		setReportBean1(bean, dailyAccountBean);
		setReportBean2(bean, dailyAccountBean);

		ArrayList<DairyAccountListReportDetailBean> subreportBean = new ArrayList<>();
		ArrayList<DailyAccountListBean> dailyAccountDetailList = dailyAccountBean.getDailyAccountListBeanList();

		// The group containers are replaced after each group is closed.
		DairyAccountListReportDetailCurrentDoctorBean doctorBean = new DairyAccountListReportDetailCurrentDoctorBean();
		ArrayList<DairyAccountListReportDetailCurrentDoctorTotalBean> totalListBean = new ArrayList<>();
		DailyAccountListBean totalAccountBean = new DailyAccountListBean();
		DailyAccountListBean dailyAccountListBean = new DailyAccountListBean();
		String currentDoctorId = "";
		String nextDoctorId = "";
		for( int i=0; i<dailyAccountDetailList.size(); i++ ){

			dailyAccountListBean = dailyAccountDetailList.get(i);

			// A null or "0" doctor counts as blank, the same normalisation used for grouping.
			currentDoctorId = dailyAccountListBean.getCurrentDoctorId();
			if( currentDoctorId == null || currentDoctorId.equals("0") ){
				currentDoctorId = "";
			}

			// The next row's doctor is compared to find group boundaries; after the last row, ""
			// is used.
			if( i < dailyAccountDetailList.size()-1 ){
				nextDoctorId = dailyAccountDetailList.get(i + 1).getCurrentDoctorId();
			}else{
				nextDoctorId = "";
			}
			if( nextDoctorId == null || nextDoctorId.equals("0") ){
				nextDoctorId = "";
			}

			DairyAccountListReportDetailBean detailBean = getReportDetailBean(dailyAccountListBean );
			subreportBean.add(detailBean);
			// Each row is also added into the running total row for its group.
			totalAccountBean.add(dailyAccountListBean, totalAccountBean);

			// 主治医が切り替わる、または最終行で主治医ごとの明細と合計を確定する
			if( !currentDoctorId.equals(nextDoctorId) || i == dailyAccountDetailList.size() - 1 ){
				// A group closes when the next doctor differs or at the last row. Doctors A, A, B
				// close after the second A and after B, giving two groups.
				doctorBean.setCurrentDoctorName(getStaffNameById(currentDoctorId));

				//合計部分の値の編集
				DairyAccountListReportDetailCurrentDoctorTotalBean dailyAccountCurrentDoctorTotal = getReportDetailCurrentDoctorTotalBean(totalAccountBean);
				totalListBean.add(dailyAccountCurrentDoctorTotal);

				doctorBean.setList(subreportBean);
				doctorBean.setTotalList(totalListBean);
				currentDoctorBean.add(doctorBean);

				// Fresh containers start the next doctor's group.
				subreportBean = new ArrayList<>();
				doctorBean = new DairyAccountListReportDetailCurrentDoctorBean();
				dailyAccountListBean = new DailyAccountListBean();
				totalAccountBean = new DailyAccountListBean();
				totalListBean = new ArrayList<>();
			}
		}

		// Only the per-doctor list is set; the plain detail list is not.
		bean.setListCurrentDoctor(currentDoctorBean);
		return bean;
	}

	/**
	 * 年計表示レポート作成
	 * @return レポートデータ
	 */
	private YearlyAccountListReportBean getYearlyReportBean(){
		// The yearly header holds only the period and totals; callers attach the detail list.
		YearlyAccountListReportBean bean = new YearlyAccountListReportBean();

		// The period and totals are read from mYearlyAccountListBean and the range fields.
		setYearlyReportSummary(bean);

		return bean;
	}


	/**
	 * 年計集計リストデータ ⇒ レポート 編集
	 * @param bean 年計集計リストデータ
	 * @return 年計集計リストレポートデータ
	 */
	private YearlyAccountListReportDetailBean setYearlyReportDetail(YearlyAccountListDetailBean bean) {

		// Converts one yearly row into a print line, leaving yearMonth unset.
		YearlyAccountListReportDetailBean detailBean = new YearlyAccountListReportDetailBean();

		// 月
		detailBean.setMonth(bean.getMonth());

		// アニコム保険
		detailBean.setAnicomInsurance(getFormattedAmount(bean.getAnicomInsurance()));

		// カード
		detailBean.setCard(getFormattedAmount(bean.getCard()));

		// 現金
		detailBean.setCash(getFormattedAmount(bean.getCash()));

		// 振込
		detailBean.setTransfer(getFormattedAmount(bean.getTransfer()));

		// その他金融
		detailBean.setOtherPayment(getFormattedAmount(bean.getOtherPayment()));

		// 延べ数
		detailBean.setCount(String.valueOf(bean.getCount()));

		// 一般診療
		detailBean.setGeneralTreatment(getFormattedAmount(bean.getGeneralTreatment()));

		// 商品
		detailBean.setGoods(getFormattedAmount(bean.getGoods()));

		// アイペット
		detailBean.setIpet(getFormattedAmount(bean.getIpet()));

		// その他値引
		detailBean.setOtherDiscount(getFormattedAmount(bean.getOtherDiscount()));

		// 預金
		detailBean.setPayment(getFormattedAmount(bean.getPayment()));

		// 請求分入金
		detailBean.setPaymentInPrice(getFormattedAmount(bean.getPaymentInPrice()));

		// 請求分入金(過)、請求分入金(不)
		BigDecimal sum = bean.getPaymentInOver().add(bean.getPaymentInShort());
		// Netting: a positive sum fills over, a negative sum fills short as an absolute value.
		if( sum.compareTo(BigDecimal.valueOf(0)) > 0 ){ // プラスの場合
			detailBean.setPaymentInOver(getFormattedAmount(sum));
		}else if( sum.compareTo(BigDecimal.valueOf(0)) < 0 ){ // マイナスの場合
			detailBean.setPaymentInShort(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}

		// 狂犬病
		detailBean.setRabies(getFormattedAmount(bean.getRabies()));

		// 切り捨て
		detailBean.setRoundingDown(getFormattedAmount(bean.getRoundingDown()));

		// RV収入
		detailBean.setRvPayment(getFormattedAmount(bean.getRvPayment()));

		// 消費税
		detailBean.setTax(getFormattedAmount(bean.getTax()));

		return detailBean;
	}

	/**
	 * 年計集計データ ⇒ レポート 編集
	 * @param bean 年計表レポートビーン
	 */
	private void setYearlyReportSummary(YearlyAccountListReportBean bean){

		// One Date supplies both issue date and time.
		Date date = new Date();

		// 発行日
		bean.setIssueDate(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Date_Format")));

		// 発行時刻
		bean.setIssueTime(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Time_Format")));

		// 該当日
		String accrualDate = "";
		// The period is the start and end fields re-parsed with mDateFormat and printed with the
		// zero-padded pattern, joined by the from-to separator.
		date = CommonUtil.convertStringToDate(mStartAccrualDateYear.getText(), mDateFormat);
		accrualDate = CommonUtil.convertDateToString(date, KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"));
		accrualDate += KikiApplication.Message.getMessage("Common_DateFromTo");// ～
		date = CommonUtil.convertStringToDate(mEndAccrualDateYear.getText(), mDateFormat);
		accrualDate += CommonUtil.convertDateToString(date, KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"));
		bean.setPeriod(accrualDate);

		// アニコム保険
		bean.setAnicomInsuranceTotal(getFormattedAmount(mYearlyAccountListBean.getAnicomInsuranceTotal()));

		// カード
		bean.setCardTotal(getFormattedAmount(mYearlyAccountListBean.getCardTotal()));

		// 現金
		bean.setCashTotal(getFormattedAmount(mYearlyAccountListBean.getCashTotal()));

		// 振込
		bean.setTransferTotal(getFormattedAmount(mYearlyAccountListBean.getTransferTotal()));

		// その他金融
		bean.setOtherPaymentTotal(getFormattedAmount(mYearlyAccountListBean.getOtherPaymentTotal()));

		// 延べ数 合計
		bean.setTotalCount(String.valueOf(mYearlyAccountListBean.getTotalCount()));

		// 一般診療
		bean.setGeneralTreatmentTotal(getFormattedAmount(mYearlyAccountListBean.getGeneralTreatmentTotal()));

		// 商品
		bean.setGoodsTotal(getFormattedAmount(mYearlyAccountListBean.getGoodsTotal()));

		// アイペット
		bean.setIpetTotal(getFormattedAmount(mYearlyAccountListBean.getIpetTotal()));

		// その他値引
		bean.setOtherDiscountTotal(getFormattedAmount(mYearlyAccountListBean.getOtherDiscountTotal()));

		// 預金
		bean.setPaymentTotal(getFormattedAmount(mYearlyAccountListBean.getPaymentTotal()));

		// 請求分入金
		bean.setPaymentInPriceTotal(getFormattedAmount(mYearlyAccountListBean.getPaymentInPriceTotal()));

		// 請求分入金(過)・請求分入金(不) の計算
		BigDecimal sum = mYearlyAccountListBean.getPaymentInOverTotal().add(mYearlyAccountListBean.getPaymentInShortTotal());

		// The year's over and short totals are netted the same way.
		if( sum.compareTo(BigDecimal.valueOf(0)) > 0 ){ // プラスの場合
			// 請求分入金(過)
			bean.setPaymentInOverTotal(getFormattedAmount(sum));
		}else if( sum.compareTo(BigDecimal.valueOf(0)) < 0 ){ // マイナスの場合
			// 請求分入金(不)
			bean.setPaymentInShortTotal(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}

		// 狂犬病
		bean.setRabiesTotal(getFormattedAmount(mYearlyAccountListBean.getRabiesTotal()));

		// 切り捨て
		bean.setRoundingDownTotal(getFormattedAmount(mYearlyAccountListBean.getRoundingDownTotal()));

		// RV収入
		bean.setRvPaymentTotal(getFormattedAmount(mYearlyAccountListBean.getRvPaymentTotal()));

		// 消費税
		bean.setTaxTotal(getFormattedAmount(mYearlyAccountListBean.getTaxTotal()));
	}


	/**
	 * 日計見出し部と集計編集１
	 * @param bean 日計表レポートビーン
	 * @param dailyAccountBean 日計集計データビーン
	 */
	private void setReportBean1(DairyAccountListReportBean bean, DailyAccountBean dailyAccountBean ) {
		// The header date uses the day-of-week format, and the short date below uses the plain
		// format.
		bean.setAccrualDate(getFormattedDate(dailyAccountBean.getAccrualDate(), mDateFormatAccrualDate));
		Date date = new Date();
		bean.setIssueDate(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Date_Format")));	// 発行日
		bean.setIssueTime(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Time_Format")));	// 発行時刻

		// The count printed is the treatment number from calcDailyTotal.
		bean.setListCount(String.valueOf(dailyAccountBean.getTreatmentNumber()));											// 延べ数
		bean.setNewAnimalCount(String.valueOf(dailyAccountBean.getNewAnimalNumber()));										// 初診
		bean.setAccrualDateShort(getFormattedDate(dailyAccountBean.getAccrualDate(), mDateFormat));

		bean.setGeneralTreatmentTotal(getFormattedAmount(dailyAccountBean.getGeneralTreatmentTotal()));						// 一般診療
		bean.setNotDepositReversalTotal(getFormattedAmount(dailyAccountBean.getNotDepositReversalTotal()));					// 預外戻
		bean.setGoodsTotal(getFormattedAmount(dailyAccountBean.getGoodsTotal()));											// 商品
		bean.setAnicomInsuranceTotal(getFormattedAmount(dailyAccountBean.getAnicomInsuranceTotal()));						// アニ保
		bean.setDepositTotal(getFormattedAmount(dailyAccountBean.getDepositTotal()));										// 預金
		bean.setRabiesTotal(getFormattedAmount(dailyAccountBean.getRabiesTotal()));											// 狂犬病
		bean.setIpetTotal(getFormattedAmount(dailyAccountBean.getIpetTotal()));												// アイペット
		// Deposit reversal is printed negated, e.g. a stored -1200 prints as 1,200.
		BigDecimal depositReversalTotal = dailyAccountBean.getDepositReversalTotal();
		if( depositReversalTotal != null ){
			bean.setDepositReversalTotal(getFormattedAmount(depositReversalTotal.negate()));								// 預人戻
		}
		bean.setPaymentTotalTotal(getFormattedAmount(dailyAccountBean.getPaymentTotalTotal()));								// 計
		bean.setTaxTotal(getFormattedAmount(dailyAccountBean.getTaxTotal()));												// 消費税
		// Not-deposit is printed negated like the deposit reversal.
		BigDecimal notDepositTotal = dailyAccountBean.getNotDepositTotal();
		if( notDepositTotal != null ){
			bean.setNotDepositTotal(getFormattedAmount(notDepositTotal.negate()));											// 預不入
		}
		bean.setPaymentInPriceTotal(getFormattedAmount(dailyAccountBean.getPaymentInPriceTotal()));
		// A negative over-and-short total prints as its absolute value under short; a positive one
		// prints under over, wrapped by the Common_Parentheses format; zero prints neither.
		BigDecimal overAndShortTotal = dailyAccountBean.getOverAndShortTotal();
		if( overAndShortTotal != null ){
			if( overAndShortTotal.signum() < 0 ){
				bean.setPaymentInShortTotal(getFormattedAmount(overAndShortTotal.negate()));								// 不足：絶対値
			}else if( overAndShortTotal.signum() > 0 ){
				// 過入の時は括弧つき
				bean.setPaymentInOverTotal(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShortTotal)));
			}
		}
		// The remaining totals are printed as stored.
		bean.setRoundingDownTotal(getFormattedAmount(dailyAccountBean.getRoundingDownTotal()));								// 切捨
		bean.setCashTotal(getFormattedAmount(dailyAccountBean.getCashTotal()));												// 現金
		bean.setCardTotal(getFormattedAmount(dailyAccountBean.getCardTotal()));												// カード
		bean.setTransferTotal(getFormattedAmount(dailyAccountBean.getTransferTotal()));										// 振込
		bean.setOtherPaymentTotal(getFormattedAmount(dailyAccountBean.getOtherPaymentTotal()));								// その他金融
		bean.setOtherDiscountTotal(getFormattedAmount(dailyAccountBean.getOtherDiscountTotal()));							// その他値引
		bean.setRvPaymentFirstTotal(getFormattedAmount(dailyAccountBean.getRvPaymentFirstTotal()));							// RV収入(一般)
		bean.setRvPaymentSecondTotal(getFormattedAmount(dailyAccountBean.getRvPaymentSecondTotal()));						// RV収入(指定)
		bean.setRvPaymentTotalTotal(getFormattedAmount(dailyAccountBean.getRvPeymentTotalTotal()));							// RV収入計

	}

	/**
	 * 日計見出し部と集計編集２
	 * @param bean 日計表レポートビーン
	 * @param dailyAccountBean 日計集計データビーン
	 */
	private void setReportBean2(DairyAccountListReportBean bean, DailyAccountBean dailyAccountBean) {
		// 当日計欄
		bean.setDebitCashTotal(getFormattedAmount(dailyAccountBean.getDebitCashTotal()));                                  // 現金(借)
		// The debit and credit block is copied from calcDebit and calcCredit; the two negated
		// debit items are already negative.
		bean.setDebitCardTotal(getFormattedAmount(dailyAccountBean.getDebitCardTotal()));                                  // カード(借)
		bean.setDebitTransferTotal(getFormattedAmount(dailyAccountBean.getDebitTransferTotal()));                          // 振込(借)
		bean.setDebitOtherPaymentTotal(getFormattedAmount(dailyAccountBean.getDebitOtherPaymentTotal()));                  // その他金融(借)
		bean.setDebitNotDepositTotal(getFormattedAmount(dailyAccountBean.getDebitNotDepositTotal()));                      // 預不入(借)
		bean.setDebitDepositReversalTotal(getFormattedAmount(dailyAccountBean.getDebitDepositReversalTotal()));            // 預人戻(借)
		bean.setDebitAnicomInsuranceTotal(getFormattedAmount(dailyAccountBean.getDebitAnicomInsuranceTotal()));            // アニ保(借)
		bean.setDebitIpetTotal(getFormattedAmount(dailyAccountBean.getDebitIpetTotal()));                                  // アイペット(借)
		bean.setDebitTotal(getFormattedAmount(dailyAccountBean.getDebitTotal()));                                          // 計(借)
		bean.setCreditPaymentTotal(getFormattedAmount(dailyAccountBean.getCreditPaymentTotal()));                          // 預金(貸)
		bean.setCreditNotDepositReversalTotal(getFormattedAmount(dailyAccountBean.getCreditNotDepositReversalTotal()));    // 預外戻(貸)
		bean.setCreditDepositTotal(getFormattedAmount(dailyAccountBean.getCreditDepositTotal()));                          // 預り金(貸)
		bean.setCreditRvPaymentTotal(getFormattedAmount(dailyAccountBean.getCreditRvPaymentTotal()));                      // RV(貸)
		bean.setCreditTotal(getFormattedAmount(dailyAccountBean.getCreditTotal()));                                        // 計(貸)
		// 経費
		bean.setExpItem1(dailyAccountBean.getExpItem1());
		// The eight expense lines print the names as typed and the prices formatted.
		bean.setExpPrice1(getFormattedAmount(dailyAccountBean.getExpPrice1()));
		bean.setExpItem2(dailyAccountBean.getExpItem2());
		bean.setExpPrice2(getFormattedAmount(dailyAccountBean.getExpPrice2()));
		bean.setExpItem3(dailyAccountBean.getExpItem3());
		bean.setExpPrice3(getFormattedAmount(dailyAccountBean.getExpPrice3()));
		bean.setExpItem4(dailyAccountBean.getExpItem4());
		bean.setExpPrice4(getFormattedAmount(dailyAccountBean.getExpPrice4()));
		bean.setExpItem5(dailyAccountBean.getExpItem5());
		bean.setExpPrice5(getFormattedAmount(dailyAccountBean.getExpPrice5()));
		bean.setExpItem6(dailyAccountBean.getExpItem6());
		bean.setExpPrice6(getFormattedAmount(dailyAccountBean.getExpPrice6()));
		bean.setExpItem7(dailyAccountBean.getExpItem7());
		bean.setExpPrice7(getFormattedAmount(dailyAccountBean.getExpPrice7()));
		bean.setExpItem8(dailyAccountBean.getExpItem8());
		bean.setExpPrice8(getFormattedAmount(dailyAccountBean.getExpPrice8()));
		bean.setExpPriceTotal(getFormattedAmount(dailyAccountBean.getExpPriceTotal()));
		// 日計
		bean.setSummaryInitialBalance(getFormattedAmount(dailyAccountBean.getSummaryInitialBalance()));             // 前日残
		// The summary block mirrors calcSummary plus the today balance recomputed just before
		// printing.
		bean.setSummaryPaymentTotalNoTax(getFormattedAmount(dailyAccountBean.getSummaryPaymentTotalNoTax()));       // 計（消費税を含まず）
		bean.setSummaryTaxTotal(getFormattedAmount(dailyAccountBean.getSummaryTaxTotal()));                         // 消費税
		bean.setSummaryPaymentTotal(getFormattedAmount(dailyAccountBean.getSummaryPaymentTotal()));                 // 計
		bean.setSummaryNotDepositReversalTotal(getFormattedAmount(dailyAccountBean.getSummaryNotDepositReversalTotal()));   // 預外戻
		bean.setSummaryDepositTotal(getFormattedAmount(dailyAccountBean.getSummaryDepositTotal()));                         // 預り金
		bean.setSummaryRvPaymentFirstTotal(getFormattedAmount(dailyAccountBean.getSummaryRvPaymentFirstTotal()));           // RV(一般)
		bean.setSummaryRvPaymentSecondTotal(getFormattedAmount(dailyAccountBean.getSummaryRvPaymentSecondTotal()));         // RV(指定)
		bean.setSummaryRvPaymentTotalTotal(getFormattedAmount(dailyAccountBean.getSummaryRvPaymentTotalTotal()));           // RV計
		bean.setSummaryCardTotal(getFormattedAmount(dailyAccountBean.getSummaryCardTotal()));                       // カード
		bean.setSummaryTransferTotal(getFormattedAmount(dailyAccountBean.getSummaryTransferTotal()));               // 振込
		bean.setSummaryOtherPaymentTotal(getFormattedAmount(dailyAccountBean.getSummaryOtherPaymentTotal()));       // その他金融
		bean.setSummaryDepositReversalTotal(getFormattedAmount(dailyAccountBean.getSummaryDepositReversalTotal()));         // 預人戻
		bean.setSummaryNotDepositTotal(getFormattedAmount(dailyAccountBean.getSummaryNotDepositTotal()));                   // 預不入
		bean.setSummaryAnicomInsuranceTotal(getFormattedAmount(dailyAccountBean.getSummaryAnicomInsuranceTotal()));         // アニ保
		bean.setSummaryIpetTotal(getFormattedAmount(dailyAccountBean.getSummaryIpetTotal()));                             // アイペット
		bean.setSummaryCashTotal(getFormattedAmount(dailyAccountBean.getSummaryCashTotal()));                       // 現金
		bean.setSummaryExpPriceTotal(getFormattedAmount(dailyAccountBean.getSummaryExpPriceTotal()));               // 経費
		bean.setSummaryTodayBalance(getFormattedAmount(dailyAccountBean.getSummaryTodayBalance()));                 // 当日残
	}

	/**
	 * 日計一覧印刷明細オブジェクトを取得する
	 * @param dailyAccountListBean 日計一覧情報
	 * @return DairyAccountListReportDetailBean 日計一覧印刷明細
	 */
	private DairyAccountListReportDetailBean getReportDetailBean(DailyAccountListBean dailyAccountListBean) {
		// Builds one printed line from a daily row.
		DairyAccountListReportDetailBean detailBean = new DairyAccountListReportDetailBean();
		detailBean.setAccrualDate(getFormattedDate(dailyAccountListBean.getAccrualDate(), mDateFormatShort));
		detailBean.setTreatmentTime(dailyAccountListBean.getTreatmentTime());
		// The receipt-type name goes into the origin, red or re-claim column according to type 1,
		// 2 or 3; other types fill none.
		switch (dailyAccountListBean.getReceiptType()) {
			case 1:
				detailBean.setReceiptOrigin(dailyAccountListBean.getReceiptTypeName());
				break;
			case 2:
				detailBean.setReceiptRed(dailyAccountListBean.getReceiptTypeName());
				break;
			case 3:
				detailBean.setReceiptReClaim(dailyAccountListBean.getReceiptTypeName());
				break;
		}
		detailBean.setReceiptNo(dailyAccountListBean.getReceiptNo());
		// The karte number must be non-null here because its length is read.
		String karteNo = dailyAccountListBean.getKarteNo();
		// A number longer than KARTENO_MAX_LENGTH is split at the first hyphen only. Four
		// full-width spaces and one half-width space are inserted after it, and the rest is
		// appended unchanged. With no hyphen, the whole number is followed by a hyphen and the
		// padding.
		if (karteNo.length() > KARTENO_MAX_LENGTH) {
			String[] parts = karteNo.split("-", 2);
			karteNo = parts[0] + "-\u3000\u3000\u3000\u3000 ";
			for(int i = 1; i < parts.length; i++) {
				karteNo += parts[i];
			}
		}
		detailBean.setKarteNo(karteNo);
		detailBean.setPaymentDay(getFormattedDate(dailyAccountListBean.getPaymentDay(), mDateFormatShort));
		detailBean.setKeeperName(dailyAccountListBean.getKeeperName());
		detailBean.setAnimalName(dailyAccountListBean.getAnimalName());
		// A non-empty diagnosis is printed in parentheses.
		if ( !dailyAccountListBean.getDiagnosisName().isEmpty() ) {
			detailBean.setDiagnosis("(" + dailyAccountListBean.getDiagnosisName() + ")");
		}
		detailBean.setGeneralTreatment(getFormattedAmount(dailyAccountListBean.getGeneralTreatment()));
		detailBean.setNotDepositReversal(getFormattedAmount(dailyAccountListBean.getNotDepositReversal()));
		detailBean.setGoods(getFormattedAmount(dailyAccountListBean.getGoods()));
		detailBean.setAnicomInsurance(getFormattedAmount(dailyAccountListBean.getAnicomInsurance()));
		detailBean.setDeposit(getFormattedAmount(dailyAccountListBean.getDeposit()));
		detailBean.setRabies(getFormattedAmount(dailyAccountListBean.getRabies()));
		detailBean.setIpet(getFormattedAmount(dailyAccountListBean.getIpet()));
		// Deposit reversal is shown negated, as in the header totals.
		BigDecimal depositReversal = dailyAccountListBean.getDepositReversal();
		if (depositReversal != null) {
			detailBean.setDepositReversal(getFormattedAmount(depositReversal.negate()));
		}
		detailBean.setPaymentTotal(getFormattedAmount(dailyAccountListBean.getPaymentTotal()));
		detailBean.setTax(getFormattedAmount(dailyAccountListBean.getTax()));
		BigDecimal notDeposit = dailyAccountListBean.getNotDeposit();
		if (notDeposit != null) {
			detailBean.setNotDeposit(getFormattedAmount(notDeposit.negate()));
		}
		detailBean.setPaymentInPrice(getFormattedAmount(dailyAccountListBean.getPaymentInPrice()));
		// A negative over-and-short prints as its absolute value under short; a positive one
		// prints in parentheses under over.
		BigDecimal overAndShort = dailyAccountListBean.getOverAndShort();
		if (overAndShort != null) {
			if (overAndShort.signum() < 0) {
				detailBean.setPaymentInShort(getFormattedAmount(overAndShort.negate()));
			} else if (overAndShort.signum() > 0) {
				detailBean.setPaymentInOver(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShort)));
			}
		}
		detailBean.setRoundingDown(getFormattedAmount(dailyAccountListBean.getRoundingDown()));
		detailBean.setCash(getFormattedAmount(dailyAccountListBean.getCash()));
		detailBean.setCard(getFormattedAmount(dailyAccountListBean.getCard()));
		detailBean.setTransfer(getFormattedAmount(dailyAccountListBean.getTransfer()));
		detailBean.setOtherPayment(getFormattedAmount(dailyAccountListBean.getOtherPayment()));
		detailBean.setOtherDiscount(getFormattedAmount(dailyAccountListBean.getOtherDiscount()));
		detailBean.setRvPaymentFirst(getFormattedAmount(dailyAccountListBean.getRvPaymentFirst()));
		detailBean.setRvPaymentSecond(getFormattedAmount(dailyAccountListBean.getRvPaymentSecond()));
		detailBean.setRvPaymentTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentTotal()));
		return detailBean;
	}
	
	/**
	 * 担当医と日計一覧印刷明細集計オブジェクトを取得する
	 * @param dailyAccountListBean 日計一覧情報
	 * @return DairyAccountListReportDetailCurrentDoctorTotalBean 日計一覧印刷明細集計
	 */
	private DairyAccountListReportDetailCurrentDoctorTotalBean getReportDetailCurrentDoctorTotalBean(DailyAccountListBean dailyAccountListBean) {
		// Formats a doctor group's accumulated row as that group's total line, with the same sign
		// rules as detail lines.
		DairyAccountListReportDetailCurrentDoctorTotalBean totalBean = new DairyAccountListReportDetailCurrentDoctorTotalBean();
		totalBean.setGeneralTreatmentTotal(getFormattedAmount(dailyAccountListBean.getGeneralTreatment()));
		totalBean.setNotDepositReversalTotal(getFormattedAmount(dailyAccountListBean.getNotDepositReversal()));
		totalBean.setGoodsTotal(getFormattedAmount(dailyAccountListBean.getGoods()));
		totalBean.setAnicomInsuranceTotal(getFormattedAmount(dailyAccountListBean.getAnicomInsurance()));
		totalBean.setDepositTotal(getFormattedAmount(dailyAccountListBean.getDeposit()));
		totalBean.setRabiesTotal(getFormattedAmount(dailyAccountListBean.getRabies()));
		totalBean.setIpetTotal(getFormattedAmount(dailyAccountListBean.getIpet()));
		BigDecimal depositReversalTotal = dailyAccountListBean.getDepositReversal();
		if (depositReversalTotal != null) {
			totalBean.setDepositReversalTotal(getFormattedAmount(depositReversalTotal.negate()));
		}
		totalBean.setPaymentTotalTotal(getFormattedAmount(dailyAccountListBean.getPaymentTotal()));
		totalBean.setTaxTotal(getFormattedAmount(dailyAccountListBean.getTax()));
		BigDecimal notDepositTotal = dailyAccountListBean.getNotDeposit();
		if (notDepositTotal != null) {
			totalBean.setNotDepositTotal(getFormattedAmount(notDepositTotal.negate()));
		}
		totalBean.setPaymentInPriceTotal(getFormattedAmount(dailyAccountListBean.getPaymentInPrice()));
		// The netted over-and-short follows the detail rule: absolute value for short, parentheses
		// for over.
		BigDecimal overAndShort = dailyAccountListBean.getOverAndShort();
		if (overAndShort != null) {
			if (overAndShort.signum() < 0) {
				totalBean.setPaymentInShortTotal(getFormattedAmount(overAndShort.negate()));
			} else if (overAndShort.signum() > 0) {
				totalBean.setPaymentInOverTotal(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShort)));
			}
		}
		totalBean.setRoundingDownTotal(getFormattedAmount(dailyAccountListBean.getRoundingDown()));
		totalBean.setCashTotal(getFormattedAmount(dailyAccountListBean.getCash()));
		totalBean.setCardTotal(getFormattedAmount(dailyAccountListBean.getCard()));
		totalBean.setTransferTotal(getFormattedAmount(dailyAccountListBean.getTransfer()));
		totalBean.setOtherPaymentTotal(getFormattedAmount(dailyAccountListBean.getOtherPayment()));
		totalBean.setOtherDiscountTotal(getFormattedAmount(dailyAccountListBean.getOtherDiscount()));
		totalBean.setRvPaymentFirstTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentFirst()));
		totalBean.setRvPaymentSecondTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentSecond()));
		totalBean.setRvPaymentTotalTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentTotal()));
		return totalBean;
	}
	
	/**
	 * 開始日の時刻をクリアした日付を取得する
	 * @param date 開始日
	 * @return 開始日
	 */
	private Date getStartDate(Date date) {
		// Clears the time of day so the date formats as the intended day when used as a query
		// bound.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	/** modified utf-8が含まれているか判定 **/
	private void validateIncludeModifiedUtf8(ArrayList<DailyAccountListBean> list) {
		// A fresh message list is installed; each row whose keeper or animal name fails the check
		// adds one message with its karte number.
		setErrorMsg(new ArrayList<String>());
		for (int i=0; i<list.size(); i++) {
			if (CommonUtil.isIncludeModifiedUtf8(list.get(i).getKeeperName()) || CommonUtil.isIncludeModifiedUtf8(list.get(i).getAnimalName())) {
				addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList", list.get(i).getKarteNo());
			}
		}
	}

	/**
	 * 明細一覧の領収証回数を取得する
	 */
	private int getMedicalCount(ArrayList<MedicalBean> list) {
		// Counts only receipt types 0 and 3, the same rule as calcDailyTotal.
		int medicalListCount = 0;
		for (MedicalBean bean : list) {
			if (bean.getReceiptType() == 0 ||
				bean.getReceiptType() == 3) {
				medicalListCount++;
			}
		}
		return medicalListCount;
	}
	
	/**
	 * 日・月・年の各領域にフォーカスがあたった時、フォーカスイベントが発生するリスナーを追加
	 */
	private void setFocusComponent() {
		
		// listenerを追加
		mSelectDaily.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

		    // Arrow keys move focus between the three radios. From daily, up or left goes to
		    // yearly and down or right to monthly.
		    @Override
		    public void handle(KeyEvent keyEvent) {
		    	setRadioButtonKeyPressEvent(keyEvent, mSelectYear, mSelectMonthly);
		    }
		});

		// Focusing an unselected daily radio selects it and switches panes. Focus alone, e.g. via
		// the arrow keys above, changes the tab.
		mSelectDaily.focusedProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				// フォーカスを得て未選択であれば、dailyをクリックする
				if (newValue && !mSelectDaily.isSelected()) {
					// fire() selects the radio, and the handler then updates panes and buttons.
					mSelectDaily.fire();
					onClickSelectDaily(null);
				}
			}
		});
		
		
		// listenerを追加
		mSelectMonthly.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

		    @Override
		    public void handle(KeyEvent keyEvent) {
		    	// From monthly, up goes to daily and down to yearly.
		    	setRadioButtonKeyPressEvent(keyEvent, mSelectDaily, mSelectYear);
		    }
		});

		mSelectMonthly.focusedProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				// フォーカスを得て未選択であれば、monthlyをクリックする
				if (newValue && !mSelectMonthly.isSelected()) {
					// Once the shift's flag is set, monthly and yearly open without a password.
					// The flag is reset only on the startup path from screen 99.
					boolean isAuth = KikiApplication.LoginUser.getShiftDisplayBean().getAccountMonthlyYearPasswordAuthedFlag();
					// 認証済みの場合
					if (isAuth) {
						// 月次ボタンを選択状態にする
						mSelectMonthly.fire();
						onClickSelectMonthly(null);
					}
					else {
						// The flag stops a second dialog when focus events repeat while one is
						// already open.
						if (mProcessingShowPasswordDialogMonthlyFlag) {
							return;
						}
						
						// パスワード認証ダイアログを表示
						AfterAuthCallback callbackMethod = () -> {
							mSelectMonthly.fire();
							onClickSelectMonthly(null);
							mProcessingShowPasswordDialogMonthlyFlag = false;
							// ログイン情報に認証済フラグを設定
							KikiApplication.LoginUser.getShiftDisplayBean().setAccountMonthlyYearPasswordAuthedFlag(true);
						};
						
						// Cancelling returns focus to the radio of the pane still shown. That
						// radio is already selected, so its focus listener does nothing.
						AfterAuthCallback cancelCallbackMethod = () -> {
							initRadioButtonFocusForPane();
							mProcessingShowPasswordDialogMonthlyFlag = false;
						};

						try {
							// 月計パスワード認証ダイアログ表示時はtrueを設定
							mProcessingShowPasswordDialogMonthlyFlag = true;
							 // The dialog takes the stage name, both callbacks and the value 16,
							 // passed through as given.
							 SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), callbackMethod, cancelCallbackMethod, 16);
						} catch (Exception e) {
							// If the dialog cannot open, focus is restored and the in-progress
							// flag is cleared so a later attempt can try again.
							alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
							initRadioButtonFocusForPane();
							// 月計パスワード認証ダイアログ表示失敗時にfalseを設定
							mProcessingShowPasswordDialogMonthlyFlag = false;
						}
					}
				}
			}
		});
		
		mSelectYear.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

		    @Override
		    public void handle(KeyEvent keyEvent) {
		    	// From yearly, up goes to monthly and down to daily, closing the cycle.
		    	setRadioButtonKeyPressEvent(keyEvent, mSelectMonthly, mSelectDaily);
		    }
		});

		mSelectYear.focusedProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				// フォーカスを得て未選択であれば、yearをクリックする
				if (newValue && !mSelectYear.isSelected()) {
					// Yearly uses the same shared authentication flag as monthly, so one
					// successful entry unlocks both.
					boolean isAuth = KikiApplication.LoginUser.getShiftDisplayBean().getAccountMonthlyYearPasswordAuthedFlag();
					// 認証済みの場合
					if (isAuth) {
						// 年ボタンを選択状態にする
						mSelectYear.fire();
						onClickSelectYear(null);
					}
					else {
						// Separate in-progress flag for the yearly dialog.
						if (mProcessingShowPasswordDialogYearFlag) {
							return;
						}
						// パスワード認証ダイアログを表示
						AfterAuthCallback callbackMethod = () -> {
							mSelectYear.fire();
							onClickSelectYear(null);
							mProcessingShowPasswordDialogYearFlag = false;
							// ログイン情報に認証済フラグを設定
							KikiApplication.LoginUser.getShiftDisplayBean().setAccountMonthlyYearPasswordAuthedFlag(true);
						};
						
						// Cancel restores focus to the visible pane's radio and clears the flag.
						AfterAuthCallback cancelCallbackMethod = () -> {
							initRadioButtonFocusForPane();
							mProcessingShowPasswordDialogYearFlag = false;
						};

						try {
							// 年計パスワード認証ダイアログ表示時はtrueを設定
							mProcessingShowPasswordDialogYearFlag = true;
							// Same dialog call as for monthly.
							SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), callbackMethod, cancelCallbackMethod, 16);
						} catch (Exception e) {
							// Failures are handled as in the monthly path.
							alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
							initRadioButtonFocusForPane();
							// 年計パスワード認証ダイアログ表示失敗時にfalseを設定
							mProcessingShowPasswordDialogYearFlag = false;
						}
					}
				}
			}
		});	
	}

	/**
	 * RadioButtonのKey Press Event
	 * 
	 * @param keyEvent KeyEvent
	 * @param moveUp フォーカス移動先の上
	 * @param moveDown フォーカス移動先の下
	 */
	private void setRadioButtonKeyPressEvent(KeyEvent keyEvent, RadioButton moveUp, RadioButton moveDown) {

		// Arrow keys are consumed so the default focus traversal does not also act on them.
		switch (keyEvent.getCode()) {
			case UP:
			case LEFT:
				keyEvent.consume();
				moveUp.requestFocus();
				break;
			case RIGHT:
			case DOWN:
				keyEvent.consume();
				moveDown.requestFocus();
				break;
			default:
		}
	}
	
	/**
	 * Paneに応じてRadioButtonにフォーカスを当てる
	 */
	private void initRadioButtonFocusForPane() {
		// Focuses the radio matching the visible pane. Checks run in daily, monthly, yearly order;
		// if none is visible, nothing is focused.
		if (mDailyPane.isVisible()) {
			mSelectDaily.requestFocus();
		}
		else if (mMonthlyPane.isVisible()) {
			mSelectMonthly.requestFocus();
		}
		else if (mYearPane.isVisible()) {
			mSelectYear.requestFocus();
		}
	}
	
	/**
	 * Anicom業務管理をボタンを押したとき
	 * @param event
	 */
	public void onClickAnicomJobsButton(ActionEvent event) {

		// アクションログ
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("CreateDailyAccount_Anicom_Jobs_Img")));

		// 設定からanicomJobsUrlを取得する
		String url = ConfigurationAccess.getConfig("anicom_jobs_url");
		// A missing or empty configured URL is logged and reported, and no browser is opened.
		if(url == null || url.equals("")) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Error_FailGetAnicomJobsUrl"),
					"", null);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAnicomJobsUrl"));
			return;
		}

		// ブラウザ起動
		try {
			// A browser failure is logged and shown; the end audit entry is still written.
			CommonUtil.startBrowser(url);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Error_FailAnicomJobsBrowser"),
					"", e);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailAnicomJobsBrowser"));
		}

		// アクションログ
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("CreateDailyAccount_Anicom_Jobs_Img")));
	}
}
