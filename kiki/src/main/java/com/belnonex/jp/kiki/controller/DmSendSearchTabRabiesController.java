/*
 * Drives the rabies tab of the DM send search screen in JavaFX, with four date fields (vaccination
 * plan start and end, exclusion last date start and end), DM radio buttons and a latest-history
 * check box. Each date field is paired with its own PopUpCalendar, and the text and calendar value
 * are kept in step. initialize binds the calendars, clears the fields, picks the defaults, then
 * may change the layout based on the current display id. getRabiesSearchCondition copies the
 * inputs into a DmSendSearchConditionBean and setRabiesController writes one back onto the screen.
 * Validation results go into the base controller's error list, which each validating method
 * replaces before filling.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

//
// 狂犬病一覧検索の用のタブコントローラ
//
//
public class DmSendSearchTabRabiesController extends KikiBaseController implements Initializable {

	//
	// 狂犬病
	//
	@FXML private VBox mRabies;

	//
	// 接種予定日
	//
	// 開始接種予定日
	@FXML @Validate(required = false, validator=ControlValidator.DATE, labelKey="DmSendSearch_Label_RabiesDateStart")
	private TextField mRabiesPlanDateStart;
	@FXML private Pane mRabiesPlanDateStartCalendarPane;
	@FXML private ImageView mRabiesPlanDateStartCalendar;
	/**
	 * Bound to the field and pane in setCalendar; clearDate, setInputDate and the month buttons
	 * all update this value alongside the text.
	 */
	protected PopUpCalendar mCalendarRabiesPlanDateStart = new PopUpCalendar();

	// 終了接種予定日
	@FXML @Validate(required = false, validator=ControlValidator.DATE, labelKey="DmSendSearch_Label_RabiesDateEnd")
	private TextField mRabiesPlanDateEnd;
	@FXML private Pane mRabiesPlanDateEndCalendarPane;
	@FXML private ImageView mRabiesPlanDateEndCalendar;
	protected PopUpCalendar mCalendarRabiesPlanDateEnd = new PopUpCalendar();

	//
	// 接種間隔
	//
	// 次月選択
	@FXML private Button mRabiesNextMonthButton;

	// １月加算
	@FXML private Button mRabiesAddMonthButton;

	// 前月選択
	@FXML private Button mRabiesPrevMonthButton;

	//
	// DM
	//
	@FXML private HBox mRabiesDm;
	// 全て
	@FXML private RadioButton mRabiesDmAll;
	// 必要
	@FXML private RadioButton mRabiesDmNeed;
	// 不要
	@FXML private RadioButton mRabiesDmNotNeed;

	//
	// 除外
	//
	// 開始除外最終日
	@FXML private Label mExclusionLastDateLabel;
	/**
	 * Unlike the plan date fields, required is not given here, so whatever default the Validate
	 * annotation declares applies to both exclusion fields.
	 */
	@FXML @Validate( validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
	private TextField mRabiesExclusionLastDateStart;
	@FXML private Pane mRabiesExclusionLastDateStartCalendarPane;
	@FXML private ImageView mRabiesExclusionLastDateStartCalendar;
	protected PopUpCalendar mCalendarRabiesExclusionLastDateStart = new PopUpCalendar();

	// 終了除外最終日
	@FXML @Validate( validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
	private TextField mRabiesExclusionLastDateEnd;
	@FXML private Pane mRabiesExclusionLastDateEndCalendarPane;
	@FXML private ImageView mRabiesExclusionLastDateEndCalendar;
	protected PopUpCalendar mCalendarRabiesExclusionLastDateEnd = new PopUpCalendar();

	//
	// 最終履歴のみ表示
	//
	@FXML private EnterKeyEnableCheckBox mLatestRabiesHistoryOnly;

	// 日付フォーマット
	private String mDateformat;

	/**
     * コントローラを初期化します。
     * @param location　FXMLファイルの絶対URL
     * @param resources　リソースファイルと<ロケール>オブジェクトに未変換のローカライズドオブジェクトにアクセスが可能なResourceBundleオブジェクト
     */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		// Base initialization runs before anything in this tab is set up.
		super.initialize(location, resources);

		// 日付フォーマット
		mDateformat = KikiApplication.Message.getMessage("Common_Date_Format");

		// カレンダー初期化
		setCalendar();

		// Must follow setCalendar, because clearDate sets values on the PopUpCalendar objects that
		// initCalendar has just tied to their fields and panes.
		setDisp();

		// Runs last, so it acts on a screen that already has its defaults; the Need radio stays
		// selected even if its row is later removed.
		changeDisplayToPushNotification();

	}

	// 初期化
	private void setDisp() {
		// 接種予定日、除外最終日を初期化
		// カレンダー変更
		setDate();

		// DM
		mRabiesDmNeed.setSelected(true);

		// 最新のみ
		mLatestRabiesHistoryOnly.setSelected(true);

	}

	//
	// カレンダー変更
	//
	private void setDate() {
		// 開始接種予定日を初期化
		clearDate(mCalendarRabiesPlanDateStart, mRabiesPlanDateStart);

		// 終了接種予定日
		clearDate(mCalendarRabiesPlanDateEnd, mRabiesPlanDateEnd);

		// 開始除外最終日
		clearDate(mCalendarRabiesExclusionLastDateStart, mRabiesExclusionLastDateStart);

		// 終了除外最終日
		clearDate(mCalendarRabiesExclusionLastDateEnd, mRabiesExclusionLastDateEnd);

	}

	//
	// カレンダー初期化
	//
	private void setCalendar() {
		// One Date instance, taken once, is the starting value for all four calendars.
		Date date = new Date();

		// 開始接種予定日
		PopUpCalendar.initCalendar(mCalendarRabiesPlanDateStart, mRabiesPlanDateStart, mRabiesPlanDateStartCalendarPane, date);

		// 終了接種予定日
		PopUpCalendar.initCalendar(mCalendarRabiesPlanDateEnd, mRabiesPlanDateEnd, mRabiesPlanDateEndCalendarPane, date);

		// 開始除外最終日
		PopUpCalendar.initCalendar(mCalendarRabiesExclusionLastDateStart, mRabiesExclusionLastDateStart, mRabiesExclusionLastDateStartCalendarPane, date);

		// 終了除外最終日
		PopUpCalendar.initCalendar(mCalendarRabiesExclusionLastDateEnd, mRabiesExclusionLastDateEnd, mRabiesExclusionLastDateEndCalendarPane, date);
	}

	// 開始接種予定日カレンダーボタン
    public void onClickRabiesPlanDateStartButton(MouseEvent event){
		// The field's current text is handed to the popup; each of the four buttons pairs one
		// calendar with its own field.
		showCalendar(mCalendarRabiesPlanDateStart, mRabiesPlanDateStart.getText());
    }

	// 終了接種予定日カレンダーボタン
    public void onClickRabiesPlanDateEndButton(MouseEvent event){
		showCalendar(mCalendarRabiesPlanDateEnd, mRabiesPlanDateEnd.getText());
    }

	// 開始除外最終日カレンダーボタン
    public void onClickExclusionLastDateStartButton(MouseEvent event){
		showCalendar(mCalendarRabiesExclusionLastDateStart, mRabiesExclusionLastDateStart.getText());
    }

	// 終了除外最終日カレンダーボタン
    public void onClickExclusionLastDateEndButton(MouseEvent event){
		showCalendar(mCalendarRabiesExclusionLastDateEnd, mRabiesExclusionLastDateEnd.getText());
    }

	//
	// カレンダー表示
	//
	private void showCalendar(PopUpCalendar comp,String text) {
		comp.showPopupText(text);
	}

	//
	// カレンダーフィールドクリア
	//
	@Override
	protected void clearDate(PopUpCalendar calendar, TextField txt) {
		// Clearing empties the text but resets the calendar to today rather than leaving the last
		// picked date.
		calendar.setValue(new Date());
		txt.setText("");
	}

	//
	//狂犬病検索条件を初期化
	//
	void setInitRabiesCondition(){
		// 初期化
		setDisp();
	}


	//
	// 入力文字列のバリデート
	//
	ArrayList<String> validateDate(){

		// A fresh list means errors from any earlier validation are not carried into this result.
		setErrorMsg(new ArrayList<>());

		// Each field is checked by the inherited validate using its Validate annotation, which
		// adds any message to the list just set.
		validate(mRabiesPlanDateStart);
		validate(mRabiesPlanDateEnd);
		validate(mRabiesExclusionLastDateStart);
		validate(mRabiesExclusionLastDateEnd);

		return getErrorMsg();
	}

	//
	// 入力文字列のバリデート
	//
	ArrayList<String> validate(){
		// Built from the same pattern key as mDateformat, plus the message locale;
		// SimpleDateFormat is lenient by default, so an out-of-range part such as month 13 rolls
		// over instead of throwing.
		SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
		Date startDate = null;
		Date endDate = null;
		
		// This replaces the list again, so the result holds only the range errors found here, not
		// those from validateDate.
		setErrorMsg(new ArrayList<>());

		// 接種予定日
		if ((mRabiesPlanDateStart.getText() != null && mRabiesPlanDateStart.getText().length() > 0) &&
				 (mRabiesPlanDateEnd.getText() != null && mRabiesPlanDateEnd.getText().length() > 0)) {
			// Compared only when both ends are filled; a single filled end is never checked here,
			// and equal dates pass because only a result above zero is an error.
			try {
				startDate = format.parse(mRabiesPlanDateStart.getText());
				endDate = format.parse(mRabiesPlanDateEnd.getText());
				// For example a start one day after the end gives compareTo 1 and adds the error;
				// a parse failure adds the same key.
				if (startDate.compareTo(endDate) > 0 )  {
					// 開始日が終了日を超えている場合エラーダイアログ表示
					addErrValidateMsg("Error_FailDmSendSearchRabiesPlanDateInputError");
				}
			} catch (ParseException e) {
				// 入力された日付けが正しく無い場合にもエラーメッセージを出す
				addErrValidateMsg("Error_FailDmSendSearchRabiesPlanDateInputError");
			}
		}

		// 除外日
		if ((mRabiesExclusionLastDateStart.getText() != null && mRabiesExclusionLastDateStart.getText().length() > 0) &&
				 (mRabiesExclusionLastDateEnd.getText() != null && mRabiesExclusionLastDateEnd.getText().length() > 0)) {

			// Same rule as the plan dates, but reported under the exclusion message key.
			try {
				startDate = format.parse(mRabiesExclusionLastDateStart.getText());
				endDate = format.parse(mRabiesExclusionLastDateEnd.getText());
				if (startDate.compareTo(endDate) > 0 ){
					// 開始日が終了日を超えている場合エラーダイアログ表示
					addErrValidateMsg("Error_FailDmSendSearchExclusionLastDateInputError");
				}
			} catch (ParseException e) {
				// 入力された日付けが正しく無い場合にもエラーメッセージを出す。
				addErrValidateMsg("Error_FailDmSendSearchExclusionLastDateInputError");
			}
		}

		return getErrorMsg();
	}


	//
	// 狂犬病の検索条件を取得します。
	//
	void getRabiesSearchCondition(DmSendSearchConditionBean dmSendSearchConditionBean) {

		// Search mode 2 is the value this tab always writes; the other fields are then overwritten
		// from the screen.
		dmSendSearchConditionBean.setSearchMode(2);

		// 接種予定開始日
		dmSendSearchConditionBean.setStartDate(getInputDate(mRabiesPlanDateStart));
		//接種予定終了日
		dmSendSearchConditionBean.setEndDate(getInputDate(mRabiesPlanDateEnd));

		// 除外開始日
		dmSendSearchConditionBean.setExclusionLastDateStart(getInputDate(mRabiesExclusionLastDateStart));
		// 除外終了日
		dmSendSearchConditionBean.setExclusionLastDateEnd(getInputDate(mRabiesExclusionLastDateEnd));

		// DM（0:必要、1:不要、-1:全て）
		if (mRabiesDmNeed.isSelected()) {
			// Coding is 0 for need and 1 for not need; if neither is selected, including when All
			// is chosen, -1 is written.
			dmSendSearchConditionBean.setDm(0);
		} else if (mRabiesDmNotNeed.isSelected()) {
			dmSendSearchConditionBean.setDm(1);
		} else {
			dmSendSearchConditionBean.setDm(-1);
		}

		// 最新のみ
		dmSendSearchConditionBean.setLatestHistoryOnly(mLatestRabiesHistoryOnly.isSelected());

	}

	//
	// 狂犬病の検索条件を画面に設定します。
	//
	void setRabiesController(DmSendSearchConditionBean dmSendSearchConditionBean) {

		// 開始日付け設定
		setInputDate(mCalendarRabiesPlanDateStart,mRabiesPlanDateStart, dmSendSearchConditionBean.getStartDate());
		// 終了日付け設定
		setInputDate(mCalendarRabiesPlanDateEnd, mRabiesPlanDateEnd, dmSendSearchConditionBean.getEndDate());

		// 開始除外最終日
		setInputDate(mCalendarRabiesExclusionLastDateStart, mRabiesExclusionLastDateStart, dmSendSearchConditionBean.getExclusionLastDateStart());
		// 終了除外最終日
		setInputDate(mCalendarRabiesExclusionLastDateEnd, mRabiesExclusionLastDateEnd, dmSendSearchConditionBean.getExclusionLastDateEnd());

		// DM
		if (dmSendSearchConditionBean.getDm() == 0) {
			// Reverse of the mapping in getRabiesSearchCondition; any value other than 0 or 1
			// selects All.
			mRabiesDmNeed.setSelected(true);
		} else if (dmSendSearchConditionBean.getDm() == 1) {
			mRabiesDmNotNeed.setSelected(true);
		} else {
			mRabiesDmAll.setSelected(true);
		}
		// 最新のみ
		mLatestRabiesHistoryOnly.setSelected(dmSendSearchConditionBean.isLatestHistoryOnly());

	}

	// テキストフィールドに入力したれた日付けを返します。
	private Date getInputDate(TextField textField) {
		// An empty field yields null, so the bean gets no bound for that end; otherwise the text
		// is converted by CommonUtil using mDateformat.
		Date inputDate;
		// テキストフィールド
		if ( textField.getLength() <= 0 ) {
			return null;
		} else {
			// 日付けを文字から〈Date型〉へ変換します。
			inputDate = CommonUtil.ConvertStringToDate(mDateformat, textField.getText());
		}
		return inputDate;
	}


	// 日付け欄に日付けをセットします。
	private void setInputDate(PopUpCalendar cal, TextField textField, Date date) {
		// A null date empties the text but leaves the calendar's previous value in place.
		if (date==null) {
			textField.setText("");
			return;
		}
		textField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		cal.setValue(date);
	}


	//
	// 〈Date型〉に格納されている日付けに`year'年加算します。
	public Date changeDate(Date base, int year) {

        // dateをCalendarに変換
        Calendar cal = Calendar.getInstance();
        // Sets YEAR to the current year plus the argument; Calendar is lenient by default, so a 29
        // February moved to a non-leap year becomes 1 March.
        cal.setTime(base);

        // 年を追加
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+year);

        // Dateで返す
        return cal.getTime();
	}


	// 接種予定開始日と接種予定終了日を、`iMonth'か月進めた月の初日と末日に置き換えます。
	private void setDateField( PopUpCalendar startCalendar, TextField startField, PopUpCalendar endCalendar, TextField endField,int iMonth){

		Date date = null;

		// The end field takes precedence as the base month; the start field is used only when the
		// end is empty.
		if (endField.getLength() > 0) { // 接種予定終了日欄に、日付けが入力されている場合。
			// 接種予定終了日を取得します。
			date= getInputDate(endField);
		} else if (startField.getLength() > 0) { // 接種予定開始日欄に、日付けが入力されている場合。
			// 接種予定開始日を取得します。
			date= getInputDate(startField);
		} else {
			// With both fields empty the buttons do nothing.
			return;
		}
		Calendar cal = Calendar.getInstance();
		// The day is forced to 1 before the month moves, so a base on the 31st shifted into a
		// 30-day month does not roll over into the month after.
		cal.setTime(date);
		// 日にちを1日にセットします。
		cal.set(Calendar.DATE, 1);
		// 月次を進行させます。
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+iMonth);

		// Lenient month arithmetic carries across years: month 11 plus 1 becomes January of the
		// next year, and January minus 1 becomes December of the year before.
		date= cal.getTime();
		startField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		startCalendar.setValue(date);

		// 当月の末日を求めます。
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		// getActualMaximum gives 28 to 31 for the shifted month and year, e.g. 29 for February of
		// a leap year, so the range covers the whole month.
		date = cal.getTime();
		endField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		endCalendar.setValue(date);

	}
	
	// 接種予定開始日欄と接種予定終了日欄に、本日の翌月の初日と末日を入力します。
	private void setDateFieldNextMonth( PopUpCalendar startCalendar, TextField startField, PopUpCalendar endCalendar, TextField endField){

		// Based on today and ignoring what the fields hold, unlike setDateField.
		Date date = new Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 日にちを1日にセットします。
		cal.set(Calendar.DATE, 1);
		// 月次を進行させます。
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1);

		date= cal.getTime();
		startField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		startCalendar.setValue(date);

		// 当月の末日を求めます。
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		date = cal.getTime();
		endField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		endCalendar.setValue(date);

	}

	// 次月ボタンを選択
	public void onClickRabiesNextMonthButton(MouseEvent event) {
		// Fills the plan date range with the whole month after today.
		setDateFieldNextMonth(mCalendarRabiesPlanDateStart, mRabiesPlanDateStart
								, mCalendarRabiesPlanDateEnd, mRabiesPlanDateEnd);

	}

	// １月ボタンを選択
	public void onClickRabiesAddMonthButton(MouseEvent event) {

		// Moves one month past the base; an end date anywhere in March gives the range from the
		// first to the last day of April.
		setDateField(mCalendarRabiesPlanDateStart, mRabiesPlanDateStart
					, mCalendarRabiesPlanDateEnd, mRabiesPlanDateEnd, 1);
	}

	// 前月ボタンを選択
	public void onClickRabiesPrevMonthButton(MouseEvent event) {

		// Moves one month back from the base, so an end date in January gives the whole of the
		// previous December.
		setDateField(mCalendarRabiesPlanDateStart, mRabiesPlanDateStart
					, mCalendarRabiesPlanDateEnd, mRabiesPlanDateEnd, -1);
	}
	
	/**
     * プッシュ通知から来た場合画面表示を変えるメソッド
     */
	private void changeDisplayToPushNotification() {
		// Only when the current display id equals 418 is the layout changed; otherwise this tab
		// keeps its normal form.
		if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 418) {
			// The DM row is only taken out of the VBox; its radio selection still feeds
			// getRabiesSearchCondition.
			mRabies.getChildren().remove(mRabiesDm);
			mExclusionLastDateLabel.setText(KikiApplication.Message.getMessage("PushNotificationSearch_Label_LastDmDateIs"));
		}
	}
}
