/*
 * Drives the vaccine tab of a DM send search screen. On initialize it loads the date format, binds
 * a popup calendar to each date field, fills the vaccine-name combo box and sets the default
 * selections. For display id 418 it also hides the DM choice and relabels the last-send field.
 * Package-level methods check the inputs (validateDate, validate), copy them into a
 * DmSendSearchConditionBean (getSearchCondition) and copy a bean back onto the screen
 * (setVaccineController). mDateformat is set only in initialize and is read by every date
 * conversion, so those methods need initialize to have run first.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class DmSendSearchTabVaccineController extends KikiBaseController implements Initializable {
	/******************************** Member Variable **********************************/
	// FXML(Vaccine)
	//　Panel (Vaccine)
	@FXML
	private VBox mVaccine;
	//　スケジュール日付From(Vaccine)
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_PlanDateStart")
	private TextField mVaccinePlanDateStart;
	/**
	 * Container for the popup calendar of the start field; it is passed to
	 * PopUpCalendar.initCalendar in setCalendar.
	 */
	@FXML
	private Pane mVaccinePlanDateStartCalendarPane;
	@FXML
	private ImageView mVaccinePlanDateStartCalendar;
	/**
	 * Calendar paired with mVaccinePlanDateStart; clearDate, setInputDate and setDateField keep
	 * its value in step with the field's text.
	 */
	protected PopUpCalendar mCalendarVaccinePlanDateStart = new PopUpCalendar();
	//　スケジュール日付To(Vaccine)
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_PlanDateEnd")
	private TextField mVaccinePlanDateEnd;
	@FXML
	private Pane mVaccinePlanDateEndCalendarPane;
	@FXML
	private ImageView mVaccinePlanDateEndCalendar;
	protected PopUpCalendar mCalendarVaccinePlanDateEnd = new PopUpCalendar();
	//　<<(Vaccine)
	@FXML
	private Button mVaccineNextMonthButton;
	//　+1M(Vaccine)
	@FXML
	private Button mVaccineAddMonthButton;
	//　-1M(Vaccine)
	@FXML
	private Button mVaccinePrevMonthButton;
	//　<today(Vaccine)
	@FXML
	private Button mVaccineBeforeTodayButton;
	//　ワクチン名(Vaccine)
	@FXML
	private ComboBox<String> mVaccineName;
	//　完全一致(Vaccine)
	@FXML
	private EnterKeyEnableCheckBox mExactVaccineNameMatch;
	//　NOT(Vaccine)
	@FXML
	private EnterKeyEnableCheckBox mNotVaccine;
	//　DM(Vaccine)
	@FXML
	private HBox mVaccineDm;
	/**
	 * Of these three radio buttons, getSearchCondition maps Need to 0 and NotNeed to 1; any other
	 * state, including All, becomes -1.
	 */
	@FXML
	private RadioButton mVaccineDmAll;
	@FXML
	private RadioButton mVaccineDmNeed;
	@FXML
	private RadioButton mVaccineDmNotNeed;
	//　直近接種履歴のみ(Vaccine)
	@FXML
	private EnterKeyEnableCheckBox mLatestVaccineHistoryOnly;
	//　送付日検索除外(Vaccine)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
	private TextField mVaccineSearchExclusion;
	@FXML
	private Pane mVaccineSearchExclusionCalendarPane;
	@FXML
	private ImageView mVaccineSearchExclusionCalendar;
	protected PopUpCalendar mCalendarVaccineSearchExclusion = new PopUpCalendar();
	//　最終送付日除外期間（Vaccine）
	@FXML
	private Label mExclusionLastDateLabel;
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
	private TextField mVaccineExclusionLastDateStart;
	@FXML
	private Pane mVaccineExclusionLastDateStartCalendarPane;
	@FXML
	private ImageView mVaccineExclusionLastDateStartCalendar;
	protected PopUpCalendar mCalendarVaccineExclusionLastDateStart = new PopUpCalendar();
	//　最終送付日除外期間（Vaccine）
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
	private TextField mVaccineExclusionLastDateEnd;
	@FXML
	private Pane mVaccineExclusionLastDateEndCalendarPane;
	@FXML
	private ImageView mVaccineExclusionLastDateEndCalendar;
	protected PopUpCalendar mCalendarVaccineExclusionLastDateEnd = new PopUpCalendar();

	//　直近接種履歴のみ（Vaccine）

	private static final String DMSENDSEARCH_MESSAGE_LATESTHISTORYONLY = "DmSendSearch_Message_LatestHistoryOnly";

	// 日付フォーマット
	private String mDateformat;

	/******************************** Method **********************************/
	/**
	 * {@inheritDoc}
	 * イベントハンドラで例外が発生した場合はExceptionに投げる。
	 * 既定のエラーダイアログが表示され、前の画面に遷移
	 */
	/*
	 * 既定のエラーダイアログが表示され、前の画面に遷移
	 *
	 * @see com.belnonex.jp.kiki.controller.KikiBaseController#initialize(java.net.URL,
	 * java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// Any exception in the setup steps below is logged, and an error dialog then offers a way
		// back to the previous screen.
		try {
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			// Base initialization runs before this tab's own setup.
			super.initialize(arg0, arg1);
			// 変数を初期化設定する。
			mDateformat = KikiApplication.Message.getMessage("Common_Date_Format");
			// カレンダーを設定する。
			setCalendar();
			// ワクチン名を設定する。
			setVaccineName();
			// 画面表示を設定する。
			setDisp();
			// プッシュ通知検索画面の場合、表示を変更する。
			changeDisplayToPushNotification();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(),
					e);
			// The OK button of this dialog closes it and shows the view stored as the history's
			// previous id.
			showErrorDialog("Error_FailDispScreen");
		} finally {
			// Runs whether or not setup failed, so each start log line has a matching end line.
			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * showErrorDialog
	 * エラーダイアログを表示する。
	 * @param messageId
	 */
	private void showErrorDialog(String messageId) {
		// A fresh stage for each dialog; the anonymous handler captures it so that OK closes this
		// exact stage.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		//OKボタン
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				// 前の画面に遷移する。
				MainMenuController.showView(KikiApplication.LoginUser.getShiftDisplayBean()
						.getHistoryPrevId());
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage",
				KikiApplication.Message.getMessage(messageId), action);
	}

	/*
	 * 画面表示を設定する。
	 */
	private void setDisp() {
		// 日付を設定する。
		setDate();

		// 送付の指定において、未実施ラジオボタンON
		mVaccineDmNeed.setSelected(true);
		// Checked by default; onChangeVaccineName unchecks it again once a vaccine name is chosen.
		mLatestVaccineHistoryOnly.setSelected(true);

	}

	/*
	 * 表示する日付を設定する。
	 */
	private void setDate() {
		// 日付を初期化する。
		clearDate(mCalendarVaccinePlanDateStart, mVaccinePlanDateStart);
		clearDate(mCalendarVaccinePlanDateEnd, mVaccinePlanDateEnd);
		clearDate(mCalendarVaccineSearchExclusion, mVaccineSearchExclusion);
		clearDate(mCalendarVaccineExclusionLastDateStart, mVaccineExclusionLastDateStart);
		clearDate(mCalendarVaccineExclusionLastDateEnd, mVaccineExclusionLastDateEnd);
	}

	/*
	 * ワクチン名を設定する。
	 *
	 */
	private void setVaccineName() throws Exception {
		// コンボボックス値をクリアする。
		mVaccineName.getItems().clear();
		ArrayList<MedicalServiceItemBean> vaccineList;
		// A failure here propagates to the catch in initialize, and the screen then shows the
		// error dialog.
		vaccineList = MedicalServiceItemModel.getItemList(12990002);
		// 重複を除いた表示名を順序通りに集める
		LinkedHashSet<String> vaccineNameSet = new LinkedHashSet<String>();
		// The LinkedHashSet drops repeated labels but keeps the order they first appear in; labels
		// A, B, A give the combo items A, B.
		for (MedicalServiceItemBean vaccine : vaccineList) {
			vaccineNameSet.add(vaccine.getLabelCustomerDisplay());
		}

		vaccineNameSet.forEach(name -> mVaccineName.getItems().add(name));

	}

	/**
	 * カレンダーを設定する。
	 */
	private void setCalendar() {
		// A single Date is shared, so all five calendars start on the same instant.
		Date date = new Date();
		// スケジュール日付From(Vaccine)
		PopUpCalendar.initCalendar(mCalendarVaccinePlanDateStart, mVaccinePlanDateStart,
				mVaccinePlanDateStartCalendarPane, date);
		// スケジュール日付To(Vaccine)
		PopUpCalendar.initCalendar(mCalendarVaccinePlanDateEnd, mVaccinePlanDateEnd,
				mVaccinePlanDateEndCalendarPane, date);
		// 送付日検索除外(Vaccine)
		PopUpCalendar.initCalendar(mCalendarVaccineSearchExclusion, mVaccineSearchExclusion,
				mVaccineSearchExclusionCalendarPane, date);
		// 最終送付日除外期間（Vaccine）
		PopUpCalendar.initCalendar(mCalendarVaccineExclusionLastDateStart,
				mVaccineExclusionLastDateStart, mVaccineExclusionLastDateStartCalendarPane, date);
		// 最終送付日除外期間（Vaccine）
		PopUpCalendar.initCalendar(mCalendarVaccineExclusionLastDateEnd,
				mVaccineExclusionLastDateEnd, mVaccineExclusionLastDateEndCalendarPane, date);
	}

	/*
	 * スケジュール日付From(Vaccine)_カレンダーボタンクリック <br>
	 * カレンダー選択画像をクリックする。
	 */
	public void onClickVaccinePlanDateStartButton(MouseEvent event) {
		// The popup opens using whatever text is in the field at click time.
		showCalendar(mCalendarVaccinePlanDateStart, mVaccinePlanDateStart.getText());
	}

	/*
	 * スケジュール日付To(Vaccine)_カレンダーボタンクリック<br>
	 * カレンダー選択画像をクリックする。
	 *
	 */
	public void onClickVaccinePlanDateEndButton(MouseEvent event) {
		showCalendar(mCalendarVaccinePlanDateEnd, mVaccinePlanDateEnd.getText());
	}

	/*
	 * 送付日検索除外(Vaccine)_カレンダーボタンクリック
	 * ・カレンダー選択画像をクリックする。
	 */
	public void onClickVaccineSearchExclusionButton(MouseEvent event) {
		showCalendar(mCalendarVaccineSearchExclusion, mVaccineSearchExclusion.getText());
	}

	/*
	 * 最終送付日除外期間（Vaccine）_カレンダーボタンクリック
	 * ・カレンダー選択画像をクリックする。
	 */
	public void onClickExclusionLastDateStartButton(MouseEvent event) {
		showCalendar(mCalendarVaccineExclusionLastDateStart, mVaccineExclusionLastDateStart.getText());
	}

	/*
	 * 最終送付日除外期間（Vaccine）_カレンダーボタンクリック
	 * ・カレンダー選択画像をクリックする。
	 */
	public void onClickExclusionLastDateEndButton(MouseEvent event) {
		showCalendar(mCalendarVaccineExclusionLastDateEnd, mVaccineExclusionLastDateEnd.getText());
	}

	/*
	 * カレンダー表示
	 *
	 *
	 * @param comp
	 * @param text
	 */
	private void showCalendar(PopUpCalendar comp, String text) {
		comp.showPopupText(text);
	}

	/*
	 * 引数の日付フィールドを空に初期化し、カレンダーを本日に設定する。
	 *
	 * @param calendar 日付フィールドのカレンダーオブジェクト
	 * @param txt 日付テキストフィールド
	 */
	@Override
	protected void clearDate(PopUpCalendar calendar, TextField txt) {
		// The text is emptied but the calendar is set to now, so the next popup opens on today's
		// date.
		calendar.setValue(new Date());
		txt.setText("");
	}

	/*
	 * 画面内のワクチン接種情報を初期化する。
	 */
	void setInitVaccineCondition() {
		// 画面表示を設定する。
		setDisp();

		// setDisp has already reset the dates and the DM radios and re-checked
		// latest-history-only; these lines then clear the name filters.
		mVaccineName.setValue(null);
		mExactVaccineNameMatch.setSelected(false);
		mNotVaccine.setSelected(false);
	}

	/**
	 * 日付項目チェック
	 *
	 * @return ArrayList<String> エラーメッセージ
	 */
	ArrayList<String> validateDate() {
		// メッセージ初期化
		setErrorMsg(new ArrayList<String>());

		// Each call checks one field against its @Validate annotation and appends any messages to
		// the list started above; an empty returned list means every field passed.
		validate(mVaccinePlanDateStart);
		validate(mVaccinePlanDateEnd);
		validate(mVaccineSearchExclusion);
		validate(mVaccineExclusionLastDateStart);
		validate(mVaccineExclusionLastDateEnd);

		return getErrorMsg();
	}

	/**
	 * 開始日、終了日チェック<br>
	 * 【画面タブ：ワクチン】下記の項目項目が正しく入力されているかをチェックする。<br>
	 * ・スケジュール日付From<br>
	 * ・スケジュール日付To<br>
	 * ・最終送付日（除外期間）From<br>
	 * ・最終送付日（除外期間）To<br>
	 * @return エラーメッセージリスト
	 */
	ArrayList<String> validate() {

		// Uses the same message key as mDateformat, plus the application locale; SimpleDateFormat
		// is lenient by default, so an out-of-range month or day rolls over rather than throwing.
		SimpleDateFormat format = new SimpleDateFormat(
				KikiApplication.Message.getMessage("Common_Date_Format"),
				KikiApplication.Message.getLocale());

		Date startDate = null;
		Date endDate = null;

		// メッセージ初期化
		setErrorMsg(new ArrayList<String>());

		// The order check runs only when both fields are non-empty; a range with one open end is
		// not compared here.
		if ((mVaccinePlanDateStart.getText() != null
				&& mVaccinePlanDateStart.getText().length() > 0)
				&& (mVaccinePlanDateEnd.getText() != null
						&& mVaccinePlanDateEnd.getText().length() > 0)) {
			try {
				startDate = format.parse(mVaccinePlanDateStart.getText());
				endDate = format.parse(mVaccinePlanDateEnd.getText());
				// A positive compareTo means the start comes after the end, for example start on
				// the 10th and end on the 5th; equal dates pass.
				if (startDate.compareTo(endDate) > 0) {
					addErrValidateMsg("Error_FailDmSendSearchVaccinePlanDateInputError");
				}
			} catch (ParseException e) {
				// An unparseable value gives the same message as a reversed range.
				addErrValidateMsg("Error_FailDmSendSearchVaccinePlanDateInputError");
			}
		}

		// This pair is checked independently of the first, so both messages can appear in one
		// result. The single search-exclusion date has no range check.
		if ((mVaccineExclusionLastDateStart.getText() != null
				&& mVaccineExclusionLastDateStart.getText().length() > 0)
				&& (mVaccineExclusionLastDateEnd.getText() != null
						&& mVaccineExclusionLastDateEnd.getText().length() > 0)) {
			try {
				startDate = format.parse(mVaccineExclusionLastDateStart.getText());
				endDate = format.parse(mVaccineExclusionLastDateEnd.getText());
				if (startDate.compareTo(endDate) > 0) {
					addErrValidateMsg(
							"Error_FailDmSendSearchExclusionLastDateInputError");
				}
			} catch (ParseException e) {
				addErrValidateMsg(
						"Error_FailDmSendSearchExclusionLastDateInputError");
			}
		}

		// Returns the list reset at the top of this method, holding zero, one or two messages.
		return getErrorMsg();
	}

	/**
	 * 処理 Model へ渡す検索条件を取得する。
	 *
	 * @param dmSendSearchConditionBean 検索条件インスタンス格納先
	 */
	void getSearchCondition(DmSendSearchConditionBean dmSendSearchConditionBean) {
		// 検索モードを設定する。
		dmSendSearchConditionBean.setSearchMode(0);

		// スケジュール日付From
		dmSendSearchConditionBean.setStartDate(getInputDate(mVaccinePlanDateStart));

		// スケジュール日付To
		dmSendSearchConditionBean.setEndDate(getInputDate(mVaccinePlanDateEnd));

		// 送付日検索除外
		Date setTime = getInputDate(mVaccineSearchExclusion);
		// The bean takes this value as a Timestamp; an empty field stays null rather than becoming
		// a zero time.
		if (setTime != null) {
			dmSendSearchConditionBean.setSearchExclusion(new Timestamp(setTime.getTime()));
		} else {
			dmSendSearchConditionBean.setSearchExclusion(null);
		}
		// 最終送付日除外期間From
		dmSendSearchConditionBean.setExclusionLastDateStart(getInputDate(mVaccineExclusionLastDateStart));

		// 最終送付日除外期間To
		dmSendSearchConditionBean.setExclusionLastDateEnd(getInputDate(mVaccineExclusionLastDateEnd));

		// DM
		if (mVaccineDmNeed.isSelected()) {
			// Need is stored as 0, NotNeed as 1, anything else as -1; setVaccineController
			// reverses this mapping.
			dmSendSearchConditionBean
					.setDm(0);
		} else if (mVaccineDmNotNeed.isSelected()) {
			dmSendSearchConditionBean
					.setDm(1);
		} else {
			dmSendSearchConditionBean
					.setDm(-1);
		}

		// ワクチン名
		if (!CommonUtil.strIsEmpty(mVaccineName.getValue())) {
			// An empty or null combo value is stored as "" and never as null.
			dmSendSearchConditionBean.setVaccineName(mVaccineName.getValue());
		} else {
			dmSendSearchConditionBean.setVaccineName("");
		}

		// ワクチン名完全一致
		dmSendSearchConditionBean.setExactVaccineNameMatch(mExactVaccineNameMatch.isSelected());

		// ワクチンNOT
		dmSendSearchConditionBean.setVaccineNot(mNotVaccine.isSelected());

		// 直近接種履歴のみ
		dmSendSearchConditionBean.setLatestHistoryOnly(mLatestVaccineHistoryOnly.isSelected());

	}

	/**
	 * ワクチン接種情報の検索を設定する。
	 *
	 * @param dmSendSearchConditionBean 検索条件インスタンス
	 */
	void setVaccineController(DmSendSearchConditionBean dmSendSearchConditionBean) {
		// スケジュール日付From
		setInputDate(mCalendarVaccinePlanDateStart, mVaccinePlanDateStart,
				dmSendSearchConditionBean.getStartDate());

		// スケジュール日付To
		setInputDate(mCalendarVaccinePlanDateEnd, mVaccinePlanDateEnd,
				dmSendSearchConditionBean.getEndDate());

		// 送付日検索除外
		setInputDate(mCalendarVaccineSearchExclusion, mVaccineSearchExclusion,
				dmSendSearchConditionBean.getSearchExclusion());

		// 送付日除外期間（最終）From
		setInputDate(mCalendarVaccineExclusionLastDateStart, mVaccineExclusionLastDateStart,
				dmSendSearchConditionBean.getExclusionLastDateStart());

		// 送付日除外期間（最終）To
		setInputDate(mCalendarVaccineExclusionLastDateEnd, mVaccineExclusionLastDateEnd,
				dmSendSearchConditionBean.getExclusionLastDateEnd());

		// DM
		if (dmSendSearchConditionBean
				.getDm() == 0) {
			// 0 selects Need and 1 selects NotNeed; any other stored value, such as -1, falls to
			// All.
			mVaccineDmNeed.setSelected(true);
		} else if (dmSendSearchConditionBean
				.getDm() == 1) {
			mVaccineDmNotNeed.setSelected(true);
		} else {
			mVaccineDmAll.setSelected(true);
		}

		//　NOT
		mNotVaccine.setSelected(dmSendSearchConditionBean.isVaccineNot());

		//　ワクチン名
		mVaccineName.setValue(dmSendSearchConditionBean.getVaccineName());

		// 完全一致
		mExactVaccineNameMatch.setSelected(dmSendSearchConditionBean.isExactVaccineNameMatch());

		// 直近接種履歴のみ
		mLatestVaccineHistoryOnly.setSelected(dmSendSearchConditionBean.isLatestHistoryOnly());

	}

	/**
	 * 入力日付を取得する。
	 *
	 * @param textField 年月日
	 * @return inputDate 入力日付
	 */
	private Date getInputDate(TextField textField) {
		// An empty field gives null. Otherwise the text is converted with mDateformat, which must
		// already be set by initialize.
		if (textField.getLength() <= 0) {
			return null;
		}
		Date inputDate = CommonUtil
				.ConvertStringToDate(mDateformat, textField.getText());
		return inputDate;
	}

	/**
	 * 入力日付をセットする。
	 *
	 * @param cal
	 * @param textField
	 * @param date
	 */
	private void setInputDate(PopUpCalendar cal, TextField textField, Date date) {
		// A null date empties the text but leaves the calendar on its previous value.
		if (date == null) {
			textField.setText("");
			return;
		}
		textField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		cal.setValue(date);
	}

	/**
	 * 基準日付を指定した年数だけずらした日付を返す。
	 *
	 */
	public Date changeDate(Date base, int year) {
		// Set YEAR directly rather than adding years; on the lenient default calendar, a Feb 29
		// base shifted by 1 normalizes to Mar 1. A negative year moves the date back.
		Calendar cal = Calendar.getInstance();
		cal.setTime(base);

		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + year);

		return cal.getTime();
	}

	/**
	 * 月に移動
	 * 日付フィールドを指定した月数だけ移動する。
	 *
	 * @param startCalendar カレンダー
	 * @param startField 開始日
	 * @param endCalendar カレンダー
	 * @param endField 終了日
	 * @param iMonth 移動する月数
	 */
	private void setDateField(PopUpCalendar startCalendar, TextField startField,
			PopUpCalendar endCalendar, TextField endField, int iMonth) {
		Date date = null;
		// The end field is the anchor when it has text, else the start field; with both empty the
		// button does nothing.
		if (endField.getLength() > 0) {
			date = getInputDate(endField);
		} else if (startField.getLength() > 0) {
			date = getInputDate(startField);
		} else {
			return;
		}
		// カレンダーを設定する。
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The day is forced to 1 before the month moves so a 31st cannot spill over; with the end
		// field on Jan 31 and iMonth 1, the date becomes Jan 1, then Feb 1. A month past December
		// rolls into the next year.
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + iMonth);
		date = cal.getTime();
		startField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		startCalendar.setValue(date);
		// The end becomes the last day of that same shifted month, for example Feb 28 or Feb 29,
		// so the two fields always cover one whole month.
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		date = cal.getTime();
		// 終了日に設定する。
		endField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		endCalendar.setValue(date);
	}

	/**
	 * 次月ボタンクリック
	 * 日付フィールドに翌月の初日と末日を設定する。
	 *
	 * @param startCalendar カレンダー
	 * @param startField 開始日
	 * @param endCalendar カレンダー
	 * @param endField 終了日
	 */
	private void setDateFieldNextMonth(PopUpCalendar startCalendar, TextField startField,
			PopUpCalendar endCalendar, TextField endField) {
		/* カレンダーを設定する。 */
		Date date = new Date();
		// Always based on today, whatever the fields hold: the start is the 1st of next month and
		// the end is its last day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
		/* 開始日に設定する。 */
		date = cal.getTime();
		startField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		startCalendar.setValue(date);
		/* 終了日に設定する。 */
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		date = cal.getTime();
		endField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		endCalendar.setValue(date);
	}

	/**
	 * 次月ボタンクリック時、スケジュール日付に翌月を設定する。
	 *
	 * @param event イベント
	 */
	public void onClickVaccineNextMonthButton(MouseEvent event) {
		setDateFieldNextMonth(mCalendarVaccinePlanDateStart, mVaccinePlanDateStart,
				mCalendarVaccinePlanDateEnd, mVaccinePlanDateEnd);
	}

	/**
	 * ＋１Ｍボタンを１ヶ月飛ばす。
	 *
	 * @param event イベント
	 */
	public void onClickVaccineAddMonthButton(MouseEvent event) {
		setDateField(mCalendarVaccinePlanDateStart, mVaccinePlanDateStart,
				mCalendarVaccinePlanDateEnd, mVaccinePlanDateEnd, 1);
	}

	/**
	 * ー１Ｍボタンを１ヶ月飛ばす。
	 *
	 * @param event イベント
	 */
	public void onClickVaccinePrevMonthButton(MouseEvent event) {
		setDateField(mCalendarVaccinePlanDateStart, mVaccinePlanDateStart,
				mCalendarVaccinePlanDateEnd, mVaccinePlanDateEnd, -1);
	}

	/**
	 * <today ボタンをクリックする。
	 *
	 * @param event イベント
	 */
	public void onClickVaccineBeforeTodayMonthButton(MouseEvent event) {
		// Leaves the start open and ends at today; the start calendar still moves to today so its
		// popup opens there.
		Date date = new Date();
		mCalendarVaccinePlanDateStart.setValue(date);
		mVaccinePlanDateStart.setText("");
		mVaccinePlanDateEnd
				.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
		mCalendarVaccinePlanDateEnd.setValue(date);
	}

	/**
	 * コンボボックスの手動入力をチェックする。
	 * @param comboBox
	 * @param dataList
	 * @return true：手動入力がある。 false：手動入力がない。
	 */
	private boolean checkManualInput(ComboBox<String> comboBox,
			ArrayList<String[]> dataList) {

		String keyword = "";
		String subjectKeyword = "";
		int keywordIndex = 0;

		keyword = comboBox.getValue();
		keywordIndex = comboBox.getSelectionModel().getSelectedIndex();

		if (keywordIndex != -1) {
			subjectKeyword = dataList.get(keywordIndex)[1];

			if (keyword == null) {
				keyword = dataList.get(0)[1];
				subjectKeyword = keyword;
			}
			return !keyword.equals(subjectKeyword);
		}

		return true;
	}

	/**
	 * 【処理】
	 * ワクチン名が変更された場合、
	 * 直近接種履歴のみチェックボックスを外す。
	 *
	 * @param event
	 */
	@FXML
	public void onChangeVaccineName(ActionEvent event) {
		// Choosing a non-empty name unchecks latest-history-only; clearing the name leaves the
		// checkbox as it is.
		if (!CommonUtil.strIsEmpty(mVaccineName.getValue())) {
			// 直近接種履歴のみチェックを外す
			mLatestVaccineHistoryOnly.setSelected(false);
		}
	}


	/******************************************************************************
	 * ダイアログ
	 ******************************************************************************/
	Stage mDialogStage = null;

	// メッセージダイアログでのOKイベント
	EventHandler<ActionEvent> mOkEvent = new EventHandler<ActionEvent>() {
		// Closes the stage held in mDialogStage, which onClickLatestHistoryOnly replaces on each
		// dialog, then unchecks the box, so the name filter and the latest-history-only box end up
		// not both set.
		@Override
		public void handle(ActionEvent event) {
			// ダイアログを閉じる。
			mDialogStage.close();
			// チェックをオフとする
			mLatestVaccineHistoryOnly.setSelected(false);
		}
	};

	/**
	 * 直近接種歴のみチェック時ダイアログ表示。アラートダイアログを表示する。
	 * @param event
	 */
	@FXML
	public void onClickLatestHistoryOnly(ActionEvent event) {
		// 直近接種歴のみにチェックあり且つワクチン名に値があった場合
		if (mLatestVaccineHistoryOnly.isSelected()
				&& !CommonUtil.strIsEmpty(mVaccineName.getValue())) {

			// A dialog appears only when the box has just been checked while a vaccine name is
			// present; checking it with no name shows nothing.
			mDialogStage = new Stage();
			alertDialog(mDialogStage, getStageName(),
					KikiApplication.Message.getMessage(DMSENDSEARCH_MESSAGE_LATESTHISTORYONLY),
					mOkEvent);
		}
	}

	/**
	 * 画面表示を変更する（プッシュ通知）。
	 * プッシュ通知検索画面の場合、DM指定を非表示にし、最終送付日ラベルを変更する。
	 */
	private void changeDisplayToPushNotification() {
		// Removing mVaccineDm hides the radios but keeps their state, so setDisp's default Need
		// still reaches getSearchCondition as 0.
		if (KikiApplication.LoginUser.getShiftDisplayBean()
				.getCurrentDispId() == 418) {

			/* DM指定を非表示とする。 */
			mVaccine.getChildren().remove(mVaccineDm);
			// 最終DM日表記に変換する。
			mExclusionLastDateLabel.setText(KikiApplication.Message
					.getMessage("PushNotificationSearch_Label_LastDmDateIs"));
		}
	}
}
