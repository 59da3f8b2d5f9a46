/*
 * Backs a search-condition tab for animal details. It holds numeric range fields, BCS and
 * stop-reason combo boxes, a live-animal radio group, species check boxes, and five date ranges,
 * each paired with a pop-up calendar. initialize builds the date format, fills the combo boxes,
 * adds the species check boxes and attaches the calendars, in that order, because every calendar
 * listener formats dates with that format. Callers read the tab as a bean with
 * getMultiSearchAnimalDetailBean, restore one with setCondition, reset it with clearCondition and
 * check it with validateAnimal2Tab, which returns the collected error messages. Each calendar
 * writes its chosen date back into its text field through a value listener, and setCondition and
 * clearCondition rely on that listener to fill or reset the date text.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalDetailBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class MultiSearchTabAnimal2Controller extends KikiBaseController implements Initializable {

	/**
	 * Filled from the "bcs" master. getMultiSearchAnimalDetailBean reads the selected item's item
	 * id, so this box must always have a selection.
	 */
	@FXML
	private ComboBox<ComboBoxBean> mBcs;

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_BreathRateEnd")
	private TextField mBreathRateEnd;

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_BreathRateStart")
	private TextField mBreathRateStart;

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_DemiseDateEnd")
	private TextField mDemiseDateEnd;

	@FXML
	private Pane mDemiseDateEndPane;

	/**
	 * Each PopUpCalendar is created with the controller but only appears on screen once
	 * createCalendarPane adds it to its pane during initialize. Its value is mirrored into the
	 * paired text field.
	 */
	private PopUpCalendar mDemiseDateEndCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_DemiseDateStart")
	private TextField mDemiseDateStart;

	@FXML
	private Pane mDemiseDateStartPane;

	private PopUpCalendar mDemiseDateStartCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FirstMedicalDayEnd")
	private TextField mFirstMedicalDateEnd;

	@FXML
	private Pane mFirstMedicalDateEndPane;

	private PopUpCalendar mFirstMedicalDateEndCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FirstMedicalDayStart")
	private TextField mFirstMedicalDateStart;

	@FXML
	private Pane mFirstMedicalDateStartPane;

	private PopUpCalendar mFirstMedicalDateStartCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_HeartRateEnd")
	private TextField mHeartRateEnd;

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_HeartRateStart")
	private TextField mHeartRateStart;

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_KarteStopDateEnd")
	private TextField mKarteStopDateEnd;

	@FXML
	private Pane mKarteStopDateEndPane;

	private PopUpCalendar mKarteStopDateEndCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_KarteStopDateStart")
	private TextField mKarteStopDateStart;

	@FXML
	private Pane mKarteStopDateStartPane;

	private PopUpCalendar mKarteStopDateStartCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_LastVisitDateEnd")
	private TextField mLastVisitDateEnd;

	@FXML
	private Pane mLastVisitDateEndPane;

	private PopUpCalendar mLastVisitDateEndCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_LastVisitDateStart")
	private TextField mLastVisitDateStart;

	@FXML
	private Pane mLastVisitDateStartPane;

	private PopUpCalendar mLastVisitDateStartCalendar = new PopUpCalendar();

	@FXML
	private RadioButton mLiveAnimalAll;

	@FXML
	private RadioButton mLiveAnimalNo;

	@FXML
	private RadioButton mLiveAnimalYes;

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_NextVisitDateEnd")
	private TextField mNextVisitDateEnd;

	@FXML
	private Pane mNextVisitDateEndPane;

	private PopUpCalendar mNextVisitDateEndCalendar = new PopUpCalendar();

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_NextVisitDateStart")
	private TextField mNextVisitDateStart;

	@FXML
	private Pane mNextVisitDateStartPane;

	private PopUpCalendar mNextVisitDateStartCalendar = new PopUpCalendar();

	/**
	 * Unlike the numeric fields, this field has no separate validateTextLength call; its limit of
	 * 100 comes from the max value in its annotation.
	 */
	@FXML
	@Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_Animal2Tab_SomatometryOther")
	private TextField mSomatometryOther;

	/**
	 * Holds the species check boxes added in initLivingSpeciesSelectBox. Every loop over its
	 * children skips nodes that are not CheckBox instances.
	 */
	@FXML
	private VBox mSpecies;

	@FXML
	private ComboBox<ComboBoxBean> mStopReason;

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_TempratureEnd")
	private TextField mTempratureEnd;

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_TempratureStart")
	private TextField mTempratureStart;

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_WeigthEnd")
	private TextField mWeightEnd;

	@FXML
	@Validate(validator = ControlValidator.HALF_WIDTH_DIGIT_RADIX_POINT, labelKey = "MultiSearch_TabAndLabel_Animal2Tab_WeigthStart")
	private TextField mWeightStart;

	/**
	 * Built in initialize from the common date-format message and the message locale. It is used
	 * both to parse text into calendar ranges and values and to format picked dates back into
	 * text, so it is null until initialize has run.
	 */
	private SimpleDateFormat mDateFormat;

	/**
	 * A fresh bean whose date getters seed the ten date text fields in createCalendar.
	 * getMultiSearchAnimalDetailBean does not read it and returns a new bean on each call instead.
	 */
	MultiSearchAnimalDetailBean mMultiSearchAnimalDetailBean = new MultiSearchAnimalDetailBean();

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		super.initialize(url, resourceBundle);

		// The format must exist before createCalendar, whose listeners format picked dates with
		// it.
		mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
				KikiApplication.Message.getLocale());

		// Any failure while filling combos, adding check boxes or placing calendars skips the
		// remaining steps and shows an error dialog whose action returns to the main menu. The end
		// log line is written in every case.
		try {
			// 各コンボボックスの初期設定
			initComboBox();

			initLivingSpeciesSelectBox();

			createCalendar();
		} catch (Exception e) {
			showErrorDialog("Error_FailDispScreen", e);
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 死亡日終了日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickDemiseDateEndCalendarButton(MouseEvent event) {
		// The end calendar may not go before the start date. With start text present, that date
		// becomes its lower bound; otherwise it is unbounded. The popup then opens on the end
		// field's current text.
		setEndCalendarRange(mDemiseDateStartCalendar, mDemiseDateStart, mDemiseDateEndCalendar, mDemiseDateEnd);
		mDemiseDateEndCalendar.showPopupText(mDemiseDateEnd.getText());
	}

	/**
	 * 死亡日開始日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickDemiseDateStartCalendarButton(MouseEvent event) {
		// Mirror of the end button: the end text, if any, becomes the upper bound of the start
		// calendar before the popup opens.
		setStartCalendarRange(mDemiseDateStartCalendar, mDemiseDateStart, mDemiseDateEndCalendar, mDemiseDateEnd);
		mDemiseDateStartCalendar.showPopupText(mDemiseDateStart.getText());
	}

	/**
	 * 初診日終了日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickFirstMedicalDateEndCalendarButton(MouseEvent event) {
		// Same pairing as the death-date buttons, applied to the first-visit range.
		setEndCalendarRange(mFirstMedicalDateStartCalendar, mFirstMedicalDateStart, mFirstMedicalDateEndCalendar,
				mFirstMedicalDateEnd);
		mFirstMedicalDateEndCalendar.showPopupText(mFirstMedicalDateEnd.getText());
	}

	/**
	 * 初診日開始日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickFirstMedicalDateStartCalendarButton(MouseEvent event) {
		setStartCalendarRange(mFirstMedicalDateStartCalendar, mFirstMedicalDateStart, mFirstMedicalDateEndCalendar,
				mFirstMedicalDateEnd);
		mFirstMedicalDateStartCalendar.showPopupText(mFirstMedicalDateStart.getText());
	}

	/**
	 * カルテ中止日終了日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickKarteStopDateEndCalendarButton(MouseEvent event) {
		// Same pairing, applied to the karte-stop range.
		setEndCalendarRange(mKarteStopDateStartCalendar, mKarteStopDateStart, mKarteStopDateEndCalendar,
				mKarteStopDateEnd);
		mKarteStopDateEndCalendar.showPopupText(mKarteStopDateEnd.getText());
	}

	/**
	 * カルテ中止日開始日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickKarteStopDateStartCalendarButton(MouseEvent event) {
		setStartCalendarRange(mKarteStopDateStartCalendar, mKarteStopDateStart, mKarteStopDateEndCalendar,
				mKarteStopDateEnd);
		mKarteStopDateStartCalendar.showPopupText(mKarteStopDateStart.getText());
	}

	/**
	 * 最終来院日終了日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickLastVisitDateEndCalendarButton(MouseEvent event) {
		// Same pairing, applied to the last-visit range.
		setEndCalendarRange(mLastVisitDateStartCalendar, mLastVisitDateStart, mLastVisitDateEndCalendar,
				mLastVisitDateEnd);
		mLastVisitDateEndCalendar.showPopupText(mLastVisitDateEnd.getText());
	}

	/**
	 * 最終来院日開始日付カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickLastVisitDateStartCalendarButton(MouseEvent event) {
		setStartCalendarRange(mLastVisitDateStartCalendar, mLastVisitDateStart, mLastVisitDateEndCalendar,
				mLastVisitDateEnd);
		mLastVisitDateStartCalendar.showPopupText(mLastVisitDateStart.getText());
	}

	/**
	 * 次回来院日終了日カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickNextVisitDateEndCalendarButton(MouseEvent event) {
		// Same pairing, applied to the next-visit range.
		setEndCalendarRange(mNextVisitDateStartCalendar, mNextVisitDateStart, mNextVisitDateEndCalendar,
				mNextVisitDateEnd);
		mNextVisitDateEndCalendar.showPopupText(mNextVisitDateEnd.getText());
	}

	/**
	 * 次回来院日開始日カレンダー表示/非表示ボタンアクション
	 *
	 * @param event
	 */
	@FXML
	void onClickNextVisitDateStartCalendarButton(MouseEvent event) {
		setStartCalendarRange(mNextVisitDateStartCalendar, mNextVisitDateStart, mNextVisitDateEndCalendar,
				mNextVisitDateEnd);
		mNextVisitDateStartCalendar.showPopupText(mNextVisitDateStart.getText());
	}

	/**
	 * 各カレンダーの終了日を設定
	 *
	 * @param startCal
	 * @param startTxt
	 * @param endCal
	 * @param endTxt
	 */
	protected void setStartCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal,
			TextField endTxt) {
		// An empty end field clears both bounds, so the start calendar allows any date; otherwise
		// the parsed end date caps it. Only startCal and endTxt are used here.
		if (endTxt.getText().isEmpty()) {
			startCal.setSelectableRange(null, null);
		} else {
			Date endDate = CommonUtil.convertStringToDate(endTxt.getText(), mDateFormat);
			startCal.setSelectableRange(null, endDate);
		}
	}

	/**
	 * 各カレンダーの開始日を設定
	 *
	 * @param startCal
	 * @param startTxt
	 * @param endCal
	 * @param endTxt
	 */
	protected void setEndCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal,
			TextField endTxt) {
		// An empty start field leaves the end calendar unbounded; otherwise the parsed start date
		// becomes its lower bound. Only startTxt and endCal are used here.
		if (startTxt.getText().isEmpty()) {
			endCal.setSelectableRange(null, null);
		} else {
			Date startDate = CommonUtil.convertStringToDate(startTxt.getText(), mDateFormat);
			endCal.setSelectableRange(startDate, null);
		}
	}

	/**
	 * 各コンボボックスの初期設定
	 *
	 * @throws Exception
	 */
	private void initComboBox() throws Exception {
		// BCS
		setInitCombBox(mBcs, "bcs");

		// 理由
		setInitCombBox(mStopReason, "suspension");

		// Selecting index 0 in each box guarantees a selection when getMultiSearchAnimalDetailBean
		// calls getSelectedItem. clearCondition resets to the same index.
		mBcs.getSelectionModel().select(0);
		mStopReason.getSelectionModel().select(0);

	}

	/**
	 * コンボックス情報を設定
	 *
	 * @param comb
	 *            コンボボックス
	 * @param masterKey
	 *            マスタのキー値
	 * @throws Exception
	 */
	private void setInitCombBox(ComboBox<ComboBoxBean> comb, String masterKey) throws Exception {
		// Master items are loaded first, then the not-selected row is added. The old master
		// entries for the same key are added last, and only for a centralized customer group.
		MasterModel.initComboBox(comb, masterKey);

		// 未選択行を追加する
		MasterModel.addComboBoxToNotSelect(comb);

		// 「○:センター」の場合
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// 旧マスタを追加する
			MasterModel.addComboBoxToOldMaster(comb, masterKey);
		}
	}

	/**
	 * ダイアログ表示（画面表示失敗時）
	 *
	 * @param messageId
	 *            表示するメッセージ
	 * @param e
	 *            発生したエラークラス
	 */
	private void showErrorDialog(String messageId, Exception e) {
		// A new stage hosts the alert. Its action closes that stage and opens the main menu
		// instead of leaving the user on this screen.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				dialogStage.close();
				MainMenuView view = new MainMenuView();
				view.showMainMenu();
			}
		};

		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
	}

	/**
	 * 生存する動物データを初期化
	 */
	private void initLivingSpeciesSelectBox() {

		// Each check box id is the code that getMultiSearchAnimalDetailBean joins into the species
		// string and that setCondition matches against, so ids must stay unique and agree with
		// codes in saved conditions. Boxes are shown in the order they are added, which also fixes
		// the order of codes in the joined string.
		CheckBox checkBoxDog = new CheckBox(KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalDog"));
		checkBoxDog.setId(String.valueOf(10990001));
		mSpecies.getChildren().add(checkBoxDog);

		CheckBox checkBoxCat = new CheckBox(KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalCat"));
		checkBoxCat.setId(String.valueOf(10990002));
		mSpecies.getChildren().add(checkBoxCat);

		CheckBox checkBoxRabbit = new CheckBox(KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalRabbit"));
		checkBoxRabbit.setId(String.valueOf(10990005));
		mSpecies.getChildren().add(checkBoxRabbit);

		CheckBox checkBoxBird = new CheckBox(KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalBird"));
		checkBoxBird.setId(String.valueOf(10990003));
		mSpecies.getChildren().add(checkBoxBird);

		CheckBox checkBoxFerret = new CheckBox(KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalFerret"));
		checkBoxFerret.setId(String.valueOf(10990004));
		mSpecies.getChildren().add(checkBoxFerret);

		// Added last, so when checked its code always ends the joined species string.
		CheckBox checkBoxOther = new CheckBox(KikiApplication.Message.getMessage("KeeperRegist_LiveAnimalOther"));
		checkBoxOther.setId(String.valueOf(10999999));
		mSpecies.getChildren().add(checkBoxOther);

	}

	/**
	 * カレンダーを生成します
	 */
	private void createCalendar() {
		// One call per date field, pairing the text field, its host pane, its calendar and the
		// bean's initial text.
		createCalendar(mDemiseDateStart, mDemiseDateStartPane, mDemiseDateStartCalendar,
				mMultiSearchAnimalDetailBean.getDemiseDateStart());
		createCalendar(mDemiseDateEnd, mDemiseDateEndPane, mDemiseDateEndCalendar,
				mMultiSearchAnimalDetailBean.getDemiseDateEnd());
		createCalendar(mFirstMedicalDateStart, mFirstMedicalDateStartPane, mFirstMedicalDateStartCalendar,
				mMultiSearchAnimalDetailBean.getFirstVisitedDateStart());
		createCalendar(mFirstMedicalDateEnd, mFirstMedicalDateEndPane, mFirstMedicalDateEndCalendar,
				mMultiSearchAnimalDetailBean.getFirstVisitedDateEnd());
		createCalendar(mKarteStopDateStart, mKarteStopDateStartPane, mKarteStopDateStartCalendar,
				mMultiSearchAnimalDetailBean.getKarteStopDateStart());
		createCalendar(mKarteStopDateEnd, mKarteStopDateEndPane, mKarteStopDateEndCalendar,
				mMultiSearchAnimalDetailBean.getKarteStopDateEnd());
		createCalendar(mLastVisitDateStart, mLastVisitDateStartPane, mLastVisitDateStartCalendar,
				mMultiSearchAnimalDetailBean.getLastVisitDateStart());
		createCalendar(mLastVisitDateEnd, mLastVisitDateEndPane, mLastVisitDateEndCalendar,
				mMultiSearchAnimalDetailBean.getLastVisitDateEnd());
		createCalendar(mNextVisitDateStart, mNextVisitDateStartPane, mNextVisitDateStartCalendar,
				mMultiSearchAnimalDetailBean.getNextVisitDateStart());
		createCalendar(mNextVisitDateEnd, mNextVisitDateEndPane, mNextVisitDateEndCalendar,
				mMultiSearchAnimalDetailBean.getNextVisitDateEnd());
	}

	/**
	 * カレンダーを生成します
	 *
	 * @param textField
	 *            テキストフィールド
	 * @param pane
	 *            画面オブジェクト
	 * @param popUpCalendar
	 *            カレンダーオブジェクト
	 * @param targetDate
	 *            日付文字列
	 */
	private void createCalendar(TextField textField, Pane pane, PopUpCalendar popUpCalendar, String targetDate) {
		createCalendarPane(textField, pane, popUpCalendar, targetDate);
	}

	/**
	 * カレンダーを生成します
	 *
	 * @param textField
	 *            テキストフィールド
	 * @param pane
	 *            画面オブジェクト
	 * @param popUpCalendar
	 *            カレンダーオブジェクト
	 * @param targetDate
	 *            日付文字列
	 */
	private void createCalendarPane(TextField textField, Pane pane, PopUpCalendar popUpCalendar, String targetDate) {

		// Only non-empty initial text is copied into the field. The calendar is then set to today
		// before the listener is attached, so that initial value never writes today's date into
		// the field.
		if (!targetDate.isEmpty()) {
			textField.setText(targetDate);
		}
		// set date for the calendar
		popUpCalendar.setValue(new Date());

		// カレンダーのイベントハンドラ(ポップアップを閉じる操作があった時の処理)
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
				// テキストフィールドからカレンダーへの遷移時は無視、ポップアップが閉じる操作があった時のみ反応する
				if (popUpCalendar.isProcessingShowPopupText()) {
					// Changes made while showPopupText loads the field's text into the calendar
					// are ignored, so opening the popup does not rewrite the field. Only picks or
					// clears made in the popup reach the text field.
					return;
				}
				Date value = popUpCalendar.getValue();

				// 日付が選択された時は、テキストフィールドに表示する
				if (value != null) {
					// A picked date is formatted with mDateFormat, and a null value empties the
					// field. Because setValue on the calendar can fire this listener, setCondition
					// uses it to fill in restored dates.
					textField.setText(mDateFormat.format(value));
				} else {
					textField.setText("");
				}

			}
		};

		// 変更通知リスナーを追加
		popUpCalendar.valueProperty().addListener(listener);

		// Adds the calendar control into the pane given by the FXML layout.
		pane.getChildren().addAll(popUpCalendar);
	}

	public MultiSearchAnimalDetailBean getMultiSearchAnimalDetailBean() {
		// Builds a new bean from the current control state on every call. Text is copied as typed,
		// without validation.
		MultiSearchAnimalDetailBean bean = new MultiSearchAnimalDetailBean();

		bean.setWeightStart(mWeightStart.getText());
		bean.setWeightEnd(mWeightEnd.getText());
		bean.setTempratureStart(mTempratureStart.getText());
		bean.setTempratureEnd(mTempratureEnd.getText());
		bean.setHeartRateStart(mHeartRateStart.getText());
		bean.setHeartRateEnd(mHeartRateEnd.getText());
		bean.setBreathRateStart(mBreathRateStart.getText());
		bean.setBreathRateEnd(mBreathRateEnd.getText());
		// Needs a selected item. initComboBox and clearCondition both select index 0, and
		// setCondition changes the selection only when it finds a match.
		bean.setBcs(mBcs.getSelectionModel().getSelectedItem().getItemId());
		bean.setSomatometryOther(mSomatometryOther.getText());

		bean.setLastVisitDateStart(mLastVisitDateStart.getText());
		bean.setLastVisitDateEnd(mLastVisitDateEnd.getText());
		bean.setNextVisitDateStart(mNextVisitDateStart.getText());
		bean.setNextVisitDateEnd(mNextVisitDateEnd.getText());
		bean.setFirstVisitedDateStart(mFirstMedicalDateStart.getText());
		bean.setFirstVisitedDateEnd(mFirstMedicalDateEnd.getText());

		// The radio group maps to 0 for yes, 1 for no and 2 otherwise, which includes the all
		// button; setCondition reads the same codes back.
		if (mLiveAnimalYes.selectedProperty().getValue()) {
			bean.setLiveAnimal(0);
		} else if (mLiveAnimalNo.selectedProperty().getValue()) {
			bean.setLiveAnimal(1);
		} else {
			bean.setLiveAnimal(2);
		}
		// Joins the ids of checked boxes with commas in child order. With the first and third
		// boxes checked, the result is "10990001,10990005"; with none checked, it is an empty
		// string.
		StringBuilder strSpecies = new StringBuilder();
		for (Node node : mSpecies.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}

			CheckBox checkBox = (CheckBox) node;
			if (!checkBox.isSelected()) {
				continue;
			}

			if (strSpecies.length() != 0) {
				strSpecies.append(",");
			}
			strSpecies.append(checkBox.getId());
		}
		bean.setSpecies(strSpecies.toString());
		// Same selection rule as the BCS combo.
		bean.setStopReason(mStopReason.getSelectionModel().getSelectedItem().getItemId());
		bean.setKarteStopDateStart(mKarteStopDateStart.getText());
		bean.setKarteStopDateEnd(mKarteStopDateEnd.getText());
		bean.setDemiseDateStart(mDemiseDateStart.getText());
		bean.setDemiseDateEnd(mDemiseDateEnd.getText());
		return bean;
	}

	public void clearCondition() {
		// Every text field is emptied and both combos return to index 0.
		mWeightStart.setText("");
		mWeightEnd.setText("");
		mTempratureStart.setText("");
		mTempratureEnd.setText("");
		mHeartRateStart.setText("");
		mHeartRateEnd.setText("");
		mBreathRateStart.setText("");
		mBreathRateEnd.setText("");
		mBcs.getSelectionModel().select(0);
		mSomatometryOther.setText("");

		// Each calendar is set to today before its field is emptied. If setValue fires the value
		// listener, it writes today's date into the field, and the setText that follows clears it
		// again; swapping the two lines would leave today's date in the condition.
		mLastVisitDateStartCalendar.setValue(new Date());
		mLastVisitDateStart.setText("");
		mLastVisitDateEndCalendar.setValue(new Date());
		mLastVisitDateEnd.setText("");
		mNextVisitDateStartCalendar.setValue(new Date());
		mNextVisitDateStart.setText("");
		mNextVisitDateEndCalendar.setValue(new Date());
		mNextVisitDateEnd.setText("");
		mFirstMedicalDateStartCalendar.setValue(new Date());
		mFirstMedicalDateStart.setText("");
		mFirstMedicalDateEndCalendar.setValue(new Date());
		mFirstMedicalDateEnd.setText("");

		// Selecting the all button yields live-animal code 2 in the next bean.
		mLiveAnimalAll.selectedProperty().setValue(true);

		for (Node node : mSpecies.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}

			CheckBox checkBox = (CheckBox) node;
			checkBox.setSelected(false);
		}
		mStopReason.getSelectionModel().select(0);
		mKarteStopDateStartCalendar.setValue(new Date());
		mKarteStopDateStart.setText("");
		mKarteStopDateEndCalendar.setValue(new Date());
		mKarteStopDateEnd.setText("");
		mDemiseDateStartCalendar.setValue(new Date());
		mDemiseDateStart.setText("");
		mDemiseDateEndCalendar.setValue(new Date());
		mDemiseDateEnd.setText("");
	}

	public void setCondition(MultiSearchAnimalDetailBean bean) {
		// A null bean resets the tab instead of restoring values.
		if(null == bean) {
			clearCondition();
			return;
		}
		mWeightStart.setText(bean.getWeightStart());
		mWeightEnd.setText(bean.getWeightEnd());
		mTempratureStart.setText(bean.getTempratureStart());
		mTempratureEnd.setText(bean.getTempratureEnd());
		mHeartRateStart.setText(bean.getHeartRateStart());
		mHeartRateEnd.setText(bean.getHeartRateEnd());
		mBreathRateStart.setText(bean.getBreathRateStart());
		mBreathRateEnd.setText(bean.getBreathRateEnd());
		// The bean's numeric id is compared as text with each item's getId. With no match, the
		// current selection is kept.
		String itemId = String.valueOf(bean.getBcs());
		for (int i = 0; i < mBcs.getItems().size(); i++) {
			if (mBcs.getItems().get(i).getId().equals(itemId)) {
				mBcs.getSelectionModel().select(i);
				break;
			}
		}
		mSomatometryOther.setText(bean.getSomatometryOther());

		// For a non-empty date only the calendar is set, and its value listener formats the parsed
		// date into the text field, so the field shows the date re-rendered through mDateFormat.
		// An empty date resets the calendar to today and then clears the field, in that order for
		// the same reason as in clearCondition.
		if (!bean.getLastVisitDateStart().isEmpty()) {
			mLastVisitDateStartCalendar
					.setValue(CommonUtil.convertStringToDate(bean.getLastVisitDateStart(), mDateFormat));
		} else {
			mLastVisitDateStartCalendar.setValue(new Date());
			mLastVisitDateStart.setText("");
		}

		if (!bean.getLastVisitDateEnd().isEmpty()) {
			mLastVisitDateEndCalendar.setValue(CommonUtil.convertStringToDate(bean.getLastVisitDateEnd(), mDateFormat));
		} else {
			mLastVisitDateEndCalendar.setValue(new Date());
			mLastVisitDateEnd.setText("");
		}

		if (!bean.getNextVisitDateStart().isEmpty()) {
			mNextVisitDateStartCalendar
					.setValue(CommonUtil.convertStringToDate(bean.getNextVisitDateStart(), mDateFormat));
		} else {
			mNextVisitDateStartCalendar.setValue(new Date());
			mNextVisitDateStart.setText("");
		}

		if (!bean.getNextVisitDateEnd().isEmpty()) {
			mNextVisitDateEndCalendar.setValue(CommonUtil.convertStringToDate(bean.getNextVisitDateEnd(), mDateFormat));
		} else {
			mNextVisitDateEndCalendar.setValue(new Date());
			mNextVisitDateEnd.setText("");
		}

		if (!bean.getFirstVisitedDateStart().isEmpty()) {
			mFirstMedicalDateStartCalendar
					.setValue(CommonUtil.convertStringToDate(bean.getFirstVisitedDateStart(), mDateFormat));
		} else {
			mFirstMedicalDateStartCalendar.setValue(new Date());
			mFirstMedicalDateStart.setText("");
		}

		if (!bean.getFirstVisitedDateEnd().isEmpty()) {
			mFirstMedicalDateEndCalendar
					.setValue(CommonUtil.convertStringToDate(bean.getFirstVisitedDateEnd(), mDateFormat));
		} else {
			mFirstMedicalDateEndCalendar.setValue(new Date());
			mFirstMedicalDateEnd.setText("");
		}

		// Codes 0 and 1 select yes and no; any other value, not only 2, selects all.
		if (bean.getLiveAnimal() == 0) {
			mLiveAnimalYes.selectedProperty().setValue(true);
		} else if (bean.getLiveAnimal() == 1) {
			mLiveAnimalNo.selectedProperty().setValue(true);
		} else {
			mLiveAnimalAll.selectedProperty().setValue(true);
		}

		for (Node node : mSpecies.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;

			// Each check box is checked when its id appears in the comma-split species string, and
			// unchecked when the inner loop runs to the end without a match. For
			// "10990002,10999999" only the second and last boxes end up checked. An empty string
			// splits into one empty token that matches no box, so every box is cleared.
			int i = 0;
			String[] checkId = bean.getSpecies().split(",");
			for (i = 0; i < checkId.length; i++) {
				if (checkBox.getId().equals(checkId[i])) {
					checkBox.setSelected(true);
					break;
				}
			}
			if (i == checkId.length) {
				checkBox.setSelected(false);
			}
		}

		// Reuses itemId for the stop-reason combo, with the same matching and keep-on-no-match
		// rule as BCS.
		itemId = String.valueOf(bean.getStopReason());
		for (int i = 0; i < mStopReason.getItems().size(); i++) {
			if (mStopReason.getItems().get(i).getId().equals(itemId)) {
				mStopReason.getSelectionModel().select(i);
				break;
			}
		}

		// The karte-stop and death ranges follow the same calendar-then-listener pattern as the
		// other dates.
		if (!bean.getKarteStopDateStart().isEmpty()) {
			mKarteStopDateStartCalendar
					.setValue(CommonUtil.convertStringToDate(bean.getKarteStopDateStart(), mDateFormat));
		} else {
			mKarteStopDateStartCalendar.setValue(new Date());
			mKarteStopDateStart.setText("");
		}

		if (!bean.getKarteStopDateEnd().isEmpty()) {
			mKarteStopDateEndCalendar.setValue(CommonUtil.convertStringToDate(bean.getKarteStopDateEnd(), mDateFormat));
		} else {
			mKarteStopDateEndCalendar.setValue(new Date());
			mKarteStopDateEnd.setText("");
		}

		if (!bean.getDemiseDateStart().isEmpty()) {
			mDemiseDateStartCalendar.setValue(CommonUtil.convertStringToDate(bean.getDemiseDateStart(), mDateFormat));
		} else {
			mDemiseDateStartCalendar.setValue(new Date());
			mDemiseDateStart.setText("");
		}

		if (!bean.getDemiseDateEnd().isEmpty()) {
			mDemiseDateEndCalendar.setValue(CommonUtil.convertStringToDate(bean.getDemiseDateEnd(), mDateFormat));
		} else {
			mDemiseDateEndCalendar.setValue(new Date());
			mDemiseDateEnd.setText("");
		}
	}

	public ComboBox<ComboBoxBean> getBcs() {
		return mBcs;
	}

	public ComboBox<ComboBoxBean> getStopReason() {
		return mStopReason;
	}

	public ArrayList<String> validateAnimal2Tab() {
		// Starts a new error list, so messages from an earlier run are dropped. Each numeric field
		// is checked by its annotated rule and then for length; the other fields get only the
		// annotated rule.
		setErrorMsg(new ArrayList<String>());
		validate(mWeightStart);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_WeigthStart", mWeightStart);
		validate(mWeightEnd);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_WeigthEnd", mWeightEnd);
		validate(mTempratureStart);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_TempratureStart", mTempratureStart);
		validate(mTempratureEnd);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_TempratureEnd", mTempratureEnd);
		validate(mHeartRateStart);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_HeartRateStart", mHeartRateStart);
		validate(mHeartRateEnd);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_HeartRateEnd", mHeartRateEnd);
		validate(mBreathRateStart);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_BreathRateStart", mBreathRateStart);
		validate(mBreathRateEnd);
		validateTextLength("MultiSearch_TabAndLabel_Animal2Tab_BreathRateEnd", mBreathRateEnd);
		validate(mSomatometryOther);
		validate(mLastVisitDateStart);
		validate(mLastVisitDateEnd);
		validate(mNextVisitDateStart);
		validate(mNextVisitDateEnd);
		validate(mFirstMedicalDateStart);
		validate(mFirstMedicalDateEnd);
		validate(mKarteStopDateStart);
		validate(mKarteStopDateEnd);
		validate(mDemiseDateStart);
		validate(mDemiseDateEnd);

		// Range order is compared only when every field check added no message, so validateDate
		// sees only text that already passed the date rule. With any field error, no range
		// messages are added.
		if (getErrorMsg().size() == 0) {
			addErrValidateMsg2(CommonUtil.validateDate(mLastVisitDateStart.getText(), mLastVisitDateEnd.getText(),
					"MultiSearch_Label_Tab_LastVisitDate"));
			addErrValidateMsg2(CommonUtil.validateDate(mNextVisitDateStart.getText(), mNextVisitDateEnd.getText(),
					"MultiSearch_Label_Tab_NextVisitDate"));
			addErrValidateMsg2(CommonUtil.validateDate(mFirstMedicalDateStart.getText(), mFirstMedicalDateEnd.getText(),
					"MultiSearch_Label_Tab_FirstMedicalDay"));
			addErrValidateMsg2(CommonUtil.validateDate(mKarteStopDateStart.getText(), mKarteStopDateEnd.getText(),
					"MultiSearch_Label_Tab_KarteStopDate"));
			addErrValidateMsg2(CommonUtil.validateDate(mDemiseDateStart.getText(), mDemiseDateEnd.getText(),
					"MultiSearch_Label_Tab_DemiseDate"));
		}
		return getErrorMsg();
	}

	private void validateTextLength(String key, TextField textField) {
		// Length is counted in characters of the field's text. A length of 100 passes, while 101
		// adds one message formatted with the field's label and the limit 100.
		if (textField.getLength() > 100) {
			String message = String.format(KikiApplication.Message.getMessage("CommonValidate_OVER_LENGTH"),
					KikiApplication.Message.getMessage(key), 100);
			getErrorMsg().add(message);
		}
	}

}
