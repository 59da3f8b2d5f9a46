/*
 * Drives the memo tab of a multi-search screen. Four date fields each get a pop-up calendar whose
 * selection is written back into the field, and two linked combo boxes hold a diagnosis class and
 * the diagnosis names loaded for that class. Clicking a calendar button first limits the
 * selectable range from the paired start or end field, then opens the calendar at the field's
 * current text. getMultiSearchMemoBean reads the controls into a MultiSearchMemoBean, setCondition
 * writes one back, and clearCondition resets them. validateMemoTab checks each field's format
 * before it checks date order, and a class must be selected before setDiagnosis can load the name
 * list.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MultiSearchMemoBean;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * Extends KikiBaseController, which supplies the base initialize, validate, the error message list
 * and alertDialog used below.
 */
public class MultiSearchTabMemoController extends KikiBaseController implements Initializable {

	@FXML
	private ComboBox<ComboBoxBean> mMemoDiagnosisClass;

	@FXML
	private ComboBox<ComboBoxBean> mMemoDiagnosisName;

	@FXML
	@Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_MemoTab_MemoText")
	private TextField mMemoText;

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_Memo_DateStart")
	private TextField mMemoDateStart;

	@FXML
	private Pane mMemoDateStartPane;
	/**
	 * Each date field has its own calendar, created with the controller and placed into its pane
	 * by setCalendar during initialize.
	 */
	protected PopUpCalendar mMemoDateStartCalendar = new PopUpCalendar();// 作成日の開始日用 カレンダー

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_Memo_DateEnd")
	private TextField mMemoDateEnd;

	@FXML
	private Pane mMemoDateEndPane;
	protected PopUpCalendar mMemoDateEndCalendar = new PopUpCalendar();// 作成日の終了日用 カレンダー

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_Image_DateStart")
	private TextField mImageDateStart;

	@FXML
	private Pane mImageDateStartPane;
	protected PopUpCalendar mImageDateStartCalendar = new PopUpCalendar();// 登録日の開始日用 カレンダー

	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_Image_DateEnd")
	private TextField mImageDateEnd;

	@FXML
	private Pane mImageDateEndPane;
	protected PopUpCalendar mImageDateEndCalendar = new PopUpCalendar();// 登録日の終了日用 カレンダー

	@FXML
	@Validate(validator = ControlValidator.NONE, max = "100", labelKey = "MultiSearch_TabAndLabel_MemoTab_ImageComment")
	private TextField mImageComment;

	/**
	 * Built once from the Common_Date_Format message and the locale, and used to parse the paired
	 * field when calendar ranges are set. The calendar listener and getMultiSearchMemoBean use the
	 * same pattern key.
	 */
	protected  SimpleDateFormat mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

	/** 初期化 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			// The base class is initialized before the calendars and combos are set up. Any
			// exception from that setup shows an error dialog whose button returns to the main
			// menu, and the end log line is written either way.
			super.initialize(location, resources);
			try {
				// カレンダーメニュー処理追加
				setCalendar(mMemoDateStartCalendar, mMemoDateStart, mMemoDateStartPane);
				setCalendar(mMemoDateEndCalendar, mMemoDateEnd, mMemoDateEndPane);
				setCalendar(mImageDateStartCalendar, mImageDateStart, mImageDateStartPane);
				setCalendar(mImageDateEndCalendar, mImageDateEnd, mImageDateEndPane);

				// コンボボックスの初期設定
				initComboBox();

			}catch(Exception e){
				 showErrorDialog("Error_FailDispScreen", e);
			 } finally {
				 LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
			 }
	}

	/**
	 * カレンダーを表示
	 * @param comp コンポーネント
	 * @param text テキストフィールドの日付
	 */
	private void showCalendar(PopUpCalendar comp, String text) {
		comp.showPopupText(text);
	}

	/**
	 * 開始日カレンダーの選択可能範囲を設定する
	 * @param startCal 開始日カレンダー
	 * @param endCal 終了日カレンダー
	 */
	protected void setStartCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
		// 終了日が未入力の場合は範囲指定なし
		if(endTxt.getText().isEmpty()) {
			startCal.setSelectableRange(null, null);
		}
		// 終了日が指定されている場合は、終了日以前のみ選択可能
		else {
			// The range is recomputed on each button click from the end field's current text, so a
			// date typed by hand since the last click still bounds the start calendar.
			Date endDate = CommonUtil.convertStringToDate(endTxt.getText(), mDateFormat);
			startCal.setSelectableRange(null, endDate);
		}
	}

	/**
	 * 終了日カレンダーの選択可能範囲を設定する
	 * @param startCal 開始日カレンダー
	 * @param endCal 終了日カレンダー
	 */
	protected void setEndCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
		// 開始日が未入力の場合は範囲指定なし
		if(startTxt.getText().isEmpty()) {
			endCal.setSelectableRange(null, null);
		}
		// 開始日が指定されている場合は、開始日以降のみ選択可能
		else {
			// Mirrors the start range: the start text becomes the lower bound, so the end calendar
			// cannot pick a day before it.
			Date startDate = CommonUtil.convertStringToDate(startTxt.getText(), mDateFormat);
			endCal.setSelectableRange(startDate, null);
		}
	}

	/**
	 * 登録日（開始日）カレンダーボタンクリック時
	 * @param event マウスイベント
	 */
	@FXML
	void onClicImageDateStartCalendarButton(MouseEvent event) {
		// 選択可能範囲設定
		setStartCalendarRange(mImageDateStartCalendar, mImageDateStart, mImageDateEndCalendar, mImageDateEnd);
		// 表示日付設定
		showCalendar(mImageDateStartCalendar, mImageDateStart.getText());
	}

	/**
	 * 登録日（終了日）カレンダーボタンクリック時
	 * @param event マウスイベント
	 */
	@FXML
	void onClickImageDateEndCalendarButton(MouseEvent event) {
		// 選択可能範囲設定
		setEndCalendarRange(mImageDateStartCalendar, mImageDateStart, mImageDateEndCalendar, mImageDateEnd);
		// 表示日付設定
		showCalendar(mImageDateEndCalendar, mImageDateEnd.getText());
	}

	/**
	 * 作成日（開始日）カレンダーボタンクリック時
	 * @param event マウスイベント
	 */
	@FXML
	void onClickMemoDateStartCalendarButton(MouseEvent event) {
		// 選択可能範囲設定
		setStartCalendarRange(mMemoDateStartCalendar, mMemoDateStart, mMemoDateEndCalendar, mMemoDateEnd);
		// 表示日付設定
		showCalendar(mMemoDateStartCalendar, mMemoDateStart.getText());
	}

	/**
	 * 作成日（終了日）カレンダーボタンクリック時
	 * @param event マウスイベント
	 */
	@FXML
	void onClickMemoDateEndCalendarButton(MouseEvent event) {
		// 選択可能範囲設定
		setEndCalendarRange(mMemoDateStartCalendar, mMemoDateStart, mMemoDateEndCalendar, mMemoDateEnd);
		// 表示日付設定
		showCalendar(mMemoDateEndCalendar, mMemoDateEnd.getText());
	}

	/**
	 * 異常を捕捉しエラーダイアログを表示
	 * @param messageId メッセージID
	 * @param e 例外
	 */
	private void showErrorDialog(String messageId, Exception e){
		Stage dialogStage = new Stage();

		// ダイアログを閉じてメインメニューへ戻る動作を指定
		EventHandler<ActionEvent> action = null;
		// Runs when the dialog's button is pressed. It closes the dialog stage before showing the
		// main menu, which leaves the screen that failed to initialize.
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				MainMenuView view = new MainMenuView();
				view.showMainMenu();
			}
		};

		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
	}

	/**
	 * カレンダー設定
	 * @param calendar :PopUpCalendar PopUpCalendar
	 * @param text :TextField TextField
	 * @param pane :Pane Pane
	 */
	private void setCalendar(PopUpCalendar calendar, TextField text, Pane pane) {
		// カレンダーの表示日を当日に設定
		calendar.setValue(new Date());

		// カレンダー上での選択日が変更されたら、テキストフィールドを変更
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {
				// This flag is set while showPopupText positions the calendar from the field's
				// text. Returning here keeps that internal change from being written back into the
				// field.
				if (calendar.isProcessingShowPopupText()) {			// テキストからの表示設定処理中は終了
					return;
				}
				Date value = calendar.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
					// Formats the date with a fresh SimpleDateFormat built from the same message
					// key as mDateFormat. A null calendar value empties the field instead.
					text.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				} else {
					text.setText("");
				}
			}
		};

		// 選択日変更時のリスナーを登録し、カレンダーを配置
		calendar.valueProperty().addListener(listener);
		// Puts the calendar into the pane. Each call also adds a listener, so calling setCalendar
		// twice for the same calendar would register two listeners.
		pane.getChildren().addAll(new Node[]{calendar});

	}

	// ---------- コンボボックス初期設定 ----------

	/**コンボボックスの初期設定*/
	@SuppressWarnings("static-access")
	private void initComboBox() throws Exception {

		// 診断分類(メモ)
		mMemoDiagnosisClass.getItems().clear();
		// The order matters: the list is cleared, filled from the diagnosisClass master and given
		// the not-selected entry. Only for centralized customer groups is it then extended with
		// the old-master entries, and only after that does setDiagnosis load names for whatever is
		// selected.
		MasterModel.initComboBox(mMemoDiagnosisClass, "diagnosisClass");
		MasterModel.addComboBoxToNotSelect(mMemoDiagnosisClass);

		//集約顧客の場合、その他(旧マスタ)を追加
		if(CommonUtil.isCentralizedCustomerGroup()) {
			MasterModel.addComboBoxToOldMaster(mMemoDiagnosisClass, "diagnosisClass");}

		// 診断名
		setDiagnosis();

	}

	/**
	 * @return  画面の条件を MultiSearchMemoBean に設定.
	 */
	public MultiSearchMemoBean getMultiSearchMemoBean() {

		MultiSearchMemoBean bean = new MultiSearchMemoBean();

		// 診断分類
		int selectedIndex = mMemoDiagnosisClass.getSelectionModel().getSelectedIndex();
		if(selectedIndex >= 0) {
			// The class id is set only when an item is selected; with no selection the bean keeps
			// its default. The name below works differently and falls back to 9999.
			bean.setMemoDiagnosisClass(mMemoDiagnosisClass.getSelectionModel().getSelectedItem().getItemId());
		}

		// 診断名
		selectedIndex = mMemoDiagnosisName.getSelectionModel().getSelectedIndex();
		if(selectedIndex >= 0) {
			bean.setMemoDiagnosisName(mMemoDiagnosisName.getSelectionModel().getSelectedItem().getItemId());
		} else {
			// With no name selected, for example after setDiagnosis emptied and disabled the list,
			// 9999 is stored as the name id.
			bean.setMemoDiagnosisName(9999);
		}

		// メモ
		bean.setMemoText(mMemoText.getText());

		// 作成日(開始)
		if(!mMemoDateStart.getText().isEmpty()){
			// An empty date field leaves the bean's date unset rather than parsing an empty
			// string.
			bean.setMemoDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mMemoDateStart.getText()));			// 日付
		}

		// 作成日(終了)
		if(!mMemoDateEnd.getText().isEmpty()){
			bean.setMemoDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mMemoDateEnd.getText()));			// 日付
		}

		// 登録日(開始)
		if(!mImageDateStart.getText().isEmpty()){
			bean.setImageDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mImageDateStart.getText()));			// 日付
		}

		// 登録日(終了)
		if(!mImageDateEnd.getText().isEmpty()){
			bean.setImageDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mImageDateEnd.getText()));			// 日付
		}

		// コメント
		bean.setImageComment(mImageComment.getText());

		return bean;
	}

	/** クリア処理 */
	public void clearCondition() {

		// 診断分類(メモ)
		mMemoDiagnosisClass.getSelectionModel().select(0);

		// メモ
		mMemoText.setText("");

		// 開始日
		mMemoDateStartCalendar.setValue(new Date());
		// Setting the calendar to today can fire its listener, which writes today's date into the
		// field. Clearing the text afterwards leaves the field empty while the calendar still
		// opens on today.
		mMemoDateStart.setText("");

		// 終了日
		mMemoDateEndCalendar.setValue(new Date());
		mMemoDateEnd.setText("");

		// 登録日(開始日)
		mImageDateStartCalendar.setValue(new Date());
		mImageDateStart.setText("");

		// 登録日(終了日)
		mImageDateEndCalendar.setValue(new Date());
		mImageDateEnd.setText("");

		// コメント
		mImageComment.setText("");
	}

	/**
	 * Restores a saved condition into the controls; a null bean resets them through clearCondition
	 * instead.
	 */
	public void setCondition(MultiSearchMemoBean bean) {
		// 復元されるbeanがnullの場合はクリアする
		if(bean == null) {
			clearCondition();
			return;
		}

		// 診断分類
		for(int i = 0; i < mMemoDiagnosisClass.getItems().size(); i++) {
			// Selects the class whose id matches, then reloads the name list for it, because the
			// name search below looks in that reloaded list. If no id matches, the class selection
			// stays as it was.
			if(mMemoDiagnosisClass.getItems().get(i).getItemId() == bean.getMemoDiagnosisClass()) {
				mMemoDiagnosisClass.getSelectionModel().select(i);
				try {
					// 診断分類に紐づいた診断名一覧を取得してmMemoDiagnosisNameにセットする
					setDiagnosis();	// ここで診断分類に未選択は弾かれるのでここに設定
				} catch (Exception e) {
					alertDialog("PopupStage",KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
					return;
				}
				break;
			}
		}
		// 診断分類が未選択の場合は未選択のみ指定可能
		if(CommonUtil.isItemIdNotSelected(bean.getMemoDiagnosisClass()) || bean.getMemoDiagnosisClass() == 9999) {
			// When the class was found, a not-selected or 9999 class has already made setDiagnosis
			// empty and disable the name combo, so there is no name to select.
			;	// 診断分類が未選択であればなにもしなくてOK
		} else {
			// 診断名
			for(int i = 0; i < mMemoDiagnosisName.getItems().size(); i++) {
				// A saved name id that is not in the reloaded list leaves the name selection as it
				// was.
				if(mMemoDiagnosisName.getItems().get(i).getItemId() == bean.getMemoDiagnosisName()) {
					mMemoDiagnosisName.getSelectionModel().select(i);
					break;
				}
			}
		}

		// メモ
		mMemoText.setText(bean.getMemoText());

		// 作成日(開始)
		if(bean.getMemoDateStart() != null) {
			// Setting a saved date fires the listener, which writes the date into the field in the
			// display format, so no setText is needed here. A null date resets the pair the same
			// way clearCondition does.
			mMemoDateStartCalendar.setValue(bean.getMemoDateStart());
		} else {
			mMemoDateStartCalendar.setValue(new Date());
			mMemoDateStart.setText("");
		}

		// 作成日(終了)
		if (bean.getMemoDateEnd() != null) {
			mMemoDateEndCalendar.setValue(bean.getMemoDateEnd());
		} else {
			mMemoDateEndCalendar.setValue(new Date());
			mMemoDateEnd.setText("");
		}

		// 登録日(開始)
		if(bean.getImageDateStart() != null) {
			mImageDateStartCalendar.setValue(bean.getImageDateStart());
		} else {
			mImageDateStartCalendar.setValue(new Date());
			mImageDateStart.setText("");
		}

		// 登録日(終了)
		if (bean.getImageDateEnd() != null) {
			mImageDateEndCalendar.setValue(bean.getImageDateEnd());
		} else {
			mImageDateEndCalendar.setValue(new Date());
			mImageDateEnd.setText("");
		}

		// コメント
		mImageComment.setText(bean.getImageComment());
	}

	public void onClickMemoDiagnosisClass(ActionEvent event) {
		// Action handler for the class combo; it reloads the names for the newly chosen class.
		setDiagnosis();
	}

	/** 診断分類に応じた診断名をセット */
	public void setDiagnosis() {
		try {
			// (1)診断分類未選択
			if(mMemoDiagnosisClass.getSelectionModel().getSelectedIndex() < 0){
				// With no class selected, the name combo is left untouched, keeping its items and
				// its enabled state.
				return;
			}
			// (2)診断分類(メモ)：未選択／その他(旧マスタ)
			else if(CommonUtil.isItemIdNotSelected(mMemoDiagnosisClass.getSelectionModel().getSelectedItem().getItemId())
					|| mMemoDiagnosisClass.getSelectionModel().getSelectedItem().getItemId() == 9999) {
				mMemoDiagnosisName.getItems().clear();
				mMemoDiagnosisName.setDisable(true);

			}
			// (3)診断分類：選択済
			else{
				setDiagnosisNameItems();
			}
		} catch (Exception e) {
			// Master lookup failures are shown in a pop-up and swallowed, so callers such as
			// setCondition carry on with whatever name list remains.
			alertDialog("PopupStage",KikiApplication.Message.getMessage("Error_FailGetDiagnosisNameListMaster"), e);
			return;
		}
	}

	/**
	 * 診断名項目を設定
	 * @throws Exception
	 */
	private void setDiagnosisNameItems() throws Exception {
		mMemoDiagnosisName.getItems().clear();
		// Names come from the diagnosisNameMedium master, filtered by the selected class id, and
		// the not-selected entry is added after them. For centralized customer groups the
		// old-master names for the same class follow. The combo is re-enabled last because the
		// not-selected branch of setDiagnosis disables it.
		MasterModel.initComboBox(mMemoDiagnosisName, "diagnosisNameMedium", "diagnosisClass", mMemoDiagnosisClass.getSelectionModel().getSelectedItem().getItemId());
		MasterModel.addComboBoxToNotSelect(mMemoDiagnosisName);
		//集約顧客の場合、その他(旧マスタ)を追加
		if(CommonUtil.isCentralizedCustomerGroup()) {
		MasterModel.addComboBoxToOldMaster(mMemoDiagnosisName, "diagnosisNameMedium", "diagnosisClass", mMemoDiagnosisClass.getSelectionModel().getSelectedItem().getItemId());}
		mMemoDiagnosisName.setDisable(false);
	}

	/**
	 * 診断名項目を取得
	 */
	public ComboBoxBean getDiagnosisNameMasterItem() {
		// Returns null when no name is selected.
		return mMemoDiagnosisName.getSelectionModel().getSelectedItem();
	}

	/**
	 * 診断分類項目を取得
	 */
	public ComboBox<ComboBoxBean> getDiagnosisClassMasterItem() {
		// Returns the combo itself rather than its selected item, so callers can read or change
		// the selection directly.
		return mMemoDiagnosisClass;
	}

	/** メモタブの入力値の整合性チェックを行います */
	public ArrayList<String> validateMemoTab(){

		// Starts a fresh error list on each call so that messages from an earlier validation do
		// not carry over.
		setErrorMsg(new ArrayList<>());

		// チェック処理
		validate(mMemoText);

		validate(mMemoDateStart);
		validate(mMemoDateEnd);

		validate(mImageDateStart);
		validate(mImageDateEnd);

		validate(mImageComment);

		// 入力チェックが正常な場合、日付大小チェック
		if(getErrorMsg().size() == 0) {

			// メモ日付のチェック
			addErrValidateMsg2(CommonUtil.validateDate(mMemoDateStart.getText(), mMemoDateEnd.getText(), "MultiSearch_Label_Tab_Memo_Date"));
			// 画像日付のチェック
			addErrValidateMsg2(CommonUtil.validateDate(mImageDateStart.getText(), mImageDateEnd.getText(), "MultiSearch_Label_Tab_Image_Date"));
		}

		// The date order checks run only when no field failed its @Validate check, so they only
		// compare texts that passed the date format check. Messages from both date pairs are
		// collected before the list is returned.
		return getErrorMsg();
	}
}
