package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;

/**
 * 日計表作成画面のコントローラ
 */
public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

	private static final int KARTENO_MAX_LENGTH = 13; //カルテNo.最大桁数

	//件数(一時保存)
	private int mHitsNumberTemp = 0;
	//当日売上(一時保存)
	private BigDecimal mTodaySalesTemp = new BigDecimal(0);
	//入金合計(一時保存)
	private BigDecimal mDepositTotalTemp = new BigDecimal(0);
	//CSV出力用日付フォーマット
	private DateFormat mCsvDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
			KikiApplication.Message.getLocale());
	//カルテ番号接頭辞情報
	protected Map<String, String> mKarteNoPrefixMap = null;
	//パスワードダイアログ表示処理中フラグ(月計表)
	private boolean mProcessingShowPasswordDialogMonthlyFlag = false;
	//パスワードダイアログ表示処理中フラグ(年計表)
	private boolean mProcessingShowPasswordDialogYearFlag = false;

	/**
	 * ビュー情報を初期化
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// Any exception during setup is logged and shown as a screen error dialog instead of being
		// thrown on.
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
			mStaffListMap = staffModel.getStaffAllOnlySortKey();

			//カルテ番号接頭辞情報取得
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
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

			//前画面IDが306の場合
			} else if (KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId() == 306) {
				//支払日
				String formatStr = KikiApplication.Message.getMessage(
						"AnimalRegist_DateFormat");
				// Replaces today's date that initAccrualDateArea wrote earlier. The date comes
				// from the saved daily account bean and uses the AnimalRegist_DateFormat pattern.
				mAccrualDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(
						KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean().getAccrualDate()));

				//支出項目の表示
				setExpItems(KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean());

				//売上集計を取得
				getMedicalSalesTotal();
			}

			//初期値をセーブ
			mAccrualDateSave = mAccrualDate.getText();

			//ボタンの有効/無効を設定
			setButtonControll();

			//対象データが0件の場合
			if (mHitsNumber == null || mHitsNumber.getText().equals("0")) {

				//印刷・DLボタンを無効にする
				mPrintButton.setDisable(true);
				// Only an explicit "0" or a null field leads here. An empty count is handled by
				// setButtonControll alone and shows no dialog.
				mPrintButtonCurrentDoctor.setDisable(true);
				mDownloadButton.setDisable(true);
				mListDisplayButton.setDisable(true);

				//該当データがない旨のダイアログを表示
				showDialog();
				// Returning here skips setFocusComponent and the [END] audit log. The finally
				// block still writes the end-of-initialize log.
				return;
			}
			//フォーカス設定
			setFocusComponent();
			//操作終了ログ出力
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

		//例外キャッチ
		} catch (Exception e){

			//エラーログ出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
			//エラーダイアログ表示
			showErrorDialog("Error_FailDispScreen");
			// The finally block below still runs after this return.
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
			mPrintButtonCurrentDoctor.setDisable(false);
			// The monthly/year print buttons follow the same data-present rule as the daily ones.
			mPrintMonthlyYearButton.setDisable(false);
			mPrintMonthlyYearButtonCurrentDoctor.setDisable(false);
			mListDisplayButton.setDisable(false);
			//権限が11990001の場合
			if (KikiApplication.LoginUser.getRole() == 11990001) {
				//DLボタンを有効にする
				mDownloadButton.setDisable(false);
				// Download is enabled only for role 11990001. For every other role the download
				// buttons stay disabled even when data exists.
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
			mPrintButtonCurrentDoctor.setDisable(true);
			mPrintMonthlyYearButton.setDisable(true);
			mPrintMonthlyYearButtonCurrentDoctor.setDisable(true);
			mListDisplayButton.setDisable(true);
			mDownloadButton.setDisable(true);
			mDownloadMonthlyYearButton.setDisable(true);
		}
	}

	/**
	 * 日計表押下時(イベントハンドラ)
	 */
	public void onClickSelectDaily(ActionEvent event) {
		// Only the daily view shows both the daily pane and the daily account pane.
		mDailyPane.setVisible(true);
		mDailyAcountPane.setVisible(true);
		mMonthlyPane.setVisible(false);
		mYearPane.setVisible(false);
		mMonthlyYearPane.setVisible(false);

		//画面右の項目をクリア
		mTodaySales.setText("");
		// Clearing the count to an empty string makes setButtonControll below disable every print,
		// list and download button until a new count is displayed.
		mHitsNumber.setText("");
		mUnPaidTotal.setText("");

		// The expense pane is visible only in the daily view.
		mExpPane.setVisible(true);

		//ボタンの有効/無効を設定
		setButtonControll();
	}

	/**
	 * 月計表押下時(イベントハンドラ)
	 */
	public void onClickSelectMonthly(ActionEvent event) {
		mDailyPane.setVisible(false);
		mDailyAcountPane.setVisible(false);
		mMonthlyPane.setVisible(true);
		mYearPane.setVisible(false);
		// The monthly and year views share this pane.
		mMonthlyYearPane.setVisible(true);

		//画面右の項目をクリア
		mTodaySales.setText("");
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
		mDailyPane.setVisible(false);
		mDailyAcountPane.setVisible(false);
		mMonthlyPane.setVisible(false);
		mYearPane.setVisible(true);
		mMonthlyYearPane.setVisible(true);

		//画面右の項目をクリア
		mHitsNumber.setText("");
		mTodaySales.setText("");
		mUnPaidTotal.setText("");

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
		// A missing initial balance is shown as zero.
		if (mAccountSettingBean.getInitialBalance() != null) {
			initialBalance = mAccountSettingBean.getInitialBalance();
		}

		// The number is formatted with the grouping pattern and then the commas are stripped. If
		// the pattern groups by thousands, 12345 becomes 12,345 and then 12345 again.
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
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// ポップアップテキストが表示中の場合
				if(mAccrualCalendar.isProcessingShowPopupText()){
					// Value changes made while the calendar is processing showPopupText are
					// ignored. This way the text field and buttons are not rewritten from inside
					// that call.
					return;
				}

				//カレンダーの値取得
				Date value = mAccrualCalendar.getValue();
				if (value != null) {
					//支払日に表示
					String formatStr = KikiApplication.Message.getMessage(
							"CreateDailyAccount_Date_Format_Daily");
					mAccrualDate.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				} else {
					// A cleared calendar value also clears the text field.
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

			// Typed text does not go through the calendar listener, so the [<]/[>] states are
			// re-evaluated on every key release.
			@Override
			public void handle(KeyEvent arg0) {
				//[＜]ボタン入力制御
				setPreviousDayButtonDisable();
				//[＞]ボタン入力制御
				setNextDayButtonDisable();
			}
		});


		// The monthly date starts at the current month.
		mAccrualDateMonthly.setText(CommonUtil.convertDateToStringByFormat(new Date(), KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Monthly")));

		//カレンダーの値変更判断(月計表発生日)
		ChangeListener<Object> listenerAccrualDateMonthly = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {

				// ポップアップテキストが表示中の場合
				if(mAccrualCalendarMonthly.isProcessingShowPopupText()){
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

			@Override
			public void handle(KeyEvent arg0) {
				//[＜]ボタン入力制御
				setPreviousMonthlyButtonDisable();
				//[＞]ボタン入力制御
				setNextMonthlyButtonDisable();
			}
		});

		// Runs before the year listeners below are attached, so its setValue calls here do not run
		// them and do not update the year [<]/[>] buttons.
		setThisYearToAccrualDateYearPane();

		//カレンダーの値変更判断(年計表発生開始日)
		ChangeListener<Object> listenerStartAccrualDateYear = new ChangeListener<Object>() {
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
	private void showCalendar(PopUpCalendar comp, String t){
		//カレンダー表示
		comp.showPopupText(t);
	}

	/**
	 * 支払日の[当日]押下時(イベントハンドラ)
	 */
	public void onClickTodayButton(ActionEvent event) {
		Calendar cal = Calendar.getInstance();

		mAccrualDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"Common_Date_Format"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		// Setting the calendar value after the text can run the change listener above. When it
		// does, the listener writes the text again with the CreateDailyAccount_Date_Format_Daily
		// pattern.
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
		Calendar cal = Calendar.getInstance();
		//支払日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("Common_Date_Format"),
				mAccrualDate.getText());
		// If the text cannot be read as a date, nothing moves and the button states are left as
		// they were.
		if(date == null){
			return;
		}
		cal.setTime(date);

		// Calendar.add carries across month and year borders. One day before the 1st of March
		// gives February 28 or 29.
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
		Calendar cal = Calendar.getInstance();
		//支払日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("Common_Date_Format"),
				mAccrualDate.getText());
		if(date == null){
			return;
		}
		cal.setTime(date);

		// One day after December 31 gives January 1 of the following year.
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
		Calendar cal = Calendar.getInstance();
		//月計表発生日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Monthly")
				, mAccrualDateMonthly.getText());
		if(date == null){
			return;
		}
		cal.setTime(date);

		// Calendar.add changes the year when it passes January, and clamps the day to the length
		// of the target month. The 31st minus one month into a 30-day month gives the 30th.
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
		Calendar cal = Calendar.getInstance();
		//月計表発生日
		Date date = CommonUtil.ConvertStringToDate(
				KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Monthly")
				, mAccrualDateMonthly.getText());
		if(date == null){
			return;
		}
		cal.setTime(date);

		// One month after December gives January of the following year.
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
		// By this point the year listeners are attached, so the setValue calls inside can run
		// them. That rewrites the text with the year format and re-evaluates the [<]/[>] buttons.
		setThisYearToAccrualDateYearPane();
	}

	/**
	 * 年計表発生期間に今年の1月1日から12月31日を設定
	 */
	private void setThisYearToAccrualDateYearPane() {

		//日付
		Date date = null;

		Calendar cal = Calendar.getInstance(); // 現在の日付・時刻を保持するCalendarを取得
		// Sets the month to January and then the day to the 1st, keeping the current year and time
		// of day. Setting the month first is safe, since January has 31 days and so any current
		// day of month is still valid there.
		cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
		cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
		// getTime returns a separate Date, so the later changes to cal for the end date do not
		// alter the start value already taken here.
		date = cal.getTime();

		mStartAccrualDateYear.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Year"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mStartAccrualCalendarYear.setValue(date);

		// The month must be set to December before the day, because getActualMaximum(DATE) is read
		// from the month the calendar holds at that moment. December gives 31.
		cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		date = cal.getTime();

		mEndAccrualDateYear.setText(new SimpleDateFormat(KikiApplication.Message.getMessage(
				"CreateDailyAccount_Date_Format_Year"), KikiApplication.Message.getLocale()).format(cal.getTime()));
		mEndAccrualCalendarYear.setValue(date);

	}
}
