/*
 * Backs the preventive tab (予防接種1) of a multi-condition search screen, turning vaccination, rabies
 * registration and FIV, FELV and FIP inspection conditions into a MultiSearchPreventive1Bean and
 * back again. initialize has to run first. It attaches each PopUpCalendar to its pane with a
 * listener that writes the chosen date into the paired text field, and it fills the combo boxes
 * from master data. The calendar button handlers limit each start or end calendar by the text of
 * the opposite field before showing it. validatePreventive1Tab checks the fields through the
 * inherited validate and error list, getMultiSearchPreventive1Bean reads them, and setCondition or
 * clearCondition write a saved or empty condition back.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * MultiSearchTabPreventive1Controllerクラス.
 */
public class MultiSearchTabPreventive1Controller extends KikiBaseController implements Initializable {

	// ＦＥＬＶ 検査日 (開始)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FelvInspectionDateStart")
	private TextField mFelvInspectionDateStart;
	/**
	 * Holds the FELV start calendar. setCalendar adds the calendar node into this pane, so FXML
	 * must inject the pane before initialize calls initCalendar.
	 */
	@FXML
	private Pane mFelvInspectionDateStartPane;
	/**
	 * Created with the controller, before FXML injection, and tied to its text field and pane only
	 * in setCalendar. Its value goes back to today whenever the condition is cleared or a saved
	 * condition has no date here.
	 */
	protected PopUpCalendar mFelvInspectionDateStartCalendar = new PopUpCalendar();

	// ＦＥＬＶ 検査日 (終了)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FelvInspectionDateEnd")
	private TextField mFelvInspectionDateEnd;
	/**
	 * Receives the FELV end calendar from setCalendar, just as the start pane does.
	 */
	@FXML
	private Pane mFelvInspectionDateEndPane;
	/**
	 * Paired with mFelvInspectionDateStartCalendar. When its button is clicked, the start field's
	 * text sets this calendar's earliest selectable day.
	 */
	protected PopUpCalendar mFelvInspectionDateEndCalendar = new PopUpCalendar();

	// ＦＥＬＶ 検査結果
	@FXML
	private ComboBox<ComboBoxBean> mFelvInspectionResult;

	// ＦＩＰ 検査日 (開始)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FipInspectionDateStart")
	private TextField mFipInspectionDateStart;
	/**
	 * Hosts the FIP start calendar, added in the FIP pair of initCalendar.
	 */
	@FXML
	private Pane mFipInspectionDateStartPane;
	/**
	 * When its button is clicked, the FIP end field's text sets this calendar's latest selectable
	 * day.
	 */
	protected PopUpCalendar mFipInspectionDateStartCalendar = new PopUpCalendar();

	// ＦＩＰ 検査日 (終了)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FipInspectionDateEnd")
	private TextField mFipInspectionDateEnd;
	/**
	 * Hosts the FIP end calendar.
	 */
	@FXML
	private Pane mFipInspectionDateEndPane;
	/**
	 * When its button is clicked, the FIP start field's text sets this calendar's earliest
	 * selectable day.
	 */
	protected PopUpCalendar mFipInspectionDateEndCalendar = new PopUpCalendar();

	// ＦＩＰ 検査結果
	@FXML
	private ComboBox<ComboBoxBean> mFipInspectionResult;

	// ＦＩＶ 検査日 (開始)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FivInspectionDateStart")
	private TextField mFivInspectionDateStart;
	/**
	 * Hosts the FIV start calendar.
	 */
	@FXML
	private Pane mFivInspectionDateStartPane;
	/**
	 * Limited by the FIV end field's text when its button is clicked.
	 */
	protected PopUpCalendar mFivInspectionDateStartCalendar = new PopUpCalendar();

	// ＦＩＶ 検査日 (終了)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_FivInspectionDateEnd")
	private TextField mFivInspectionDateEnd;
	/**
	 * Hosts the FIV end calendar.
	 */
	@FXML
	private Pane mFivInspectionDateEndPane;
	/**
	 * Limited by the FIV start field's text when its button is clicked.
	 */
	protected PopUpCalendar mFivInspectionDateEndCalendar = new PopUpCalendar();

	// ＦＩＶ 検査結果
	@FXML
	private ComboBox<ComboBoxBean> mFivInspectionResult;

	// 狂犬病等登録
	// 登録日 (開始)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_RegistDateStart")
	private TextField mRvRegistDateStart;
	/**
	 * Hosts the registration-date start calendar for the rabies registration block.
	 */
	@FXML
	private Pane mRvRegistDateStartPane;
	/**
	 * Paired with mRvRegistDateEndCalendar for range limiting and with mRvRegistDateStart for the
	 * text it writes.
	 */
	protected PopUpCalendar mRvRegistDateStartCalendar = new PopUpCalendar();

	// 登録日 (終了)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_RegistDateEnd")
	private TextField mRvRegistDateEnd;
	/**
	 * Hosts the registration-date end calendar.
	 */
	@FXML
	private Pane mRvRegistDateEndPane;
	/**
	 * Its lower bound comes from mRvRegistDateStart when its button is clicked.
	 */
	protected PopUpCalendar mRvRegistDateEndCalendar = new PopUpCalendar();

	// 実施日 (開始)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_RabiesDateStart")
	private TextField mRabiesDateStart;
	/**
	 * Hosts the implementation-date start calendar.
	 */
	@FXML
	private Pane mRabiesDateStartPane;
	/**
	 * Paired with mRabiesDateEndCalendar; the end field's text sets its upper bound.
	 */
	protected PopUpCalendar mRabiesDateStartCalendar = new PopUpCalendar();

	// 実施日 (終了)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_RabiesDateEnd")
	private TextField mRabiesDateEnd;
	/**
	 * Hosts the implementation-date end calendar.
	 */
	@FXML
	private Pane mRabiesDateEndPane;
	/**
	 * Its lower bound comes from mRabiesDateStart when its button is clicked.
	 */
	protected PopUpCalendar mRabiesDateEndCalendar = new PopUpCalendar();

	// 注射済
	@FXML
	@Validate(validator = ControlValidator.NONE, max="100", labelKey = "MultiSearch_TabAndLabel_Preventive1Tab_RvFinishingInjection")
	private TextField mRvFinishingInjection;

	// 管理番号 1
	@FXML
	@Validate(validator = ControlValidator.NONE, max="100", labelKey = "MultiSearch_TabAndLabel_Preventive1Tab_RvNumberFirst")
	private TextField mRvNumberFirst;

	// 管理番号 2
	@FXML
	@Validate(validator = ControlValidator.NONE, max="100", labelKey = "MultiSearch_TabAndLabel_Preventive1Tab_RvNumberSecond")
	private TextField mRvNumberSecond;

	// その他
	@FXML
	@Validate(validator = ControlValidator.NONE, max="100", labelKey = "MultiSearch_TabAndLabel_Preventive1Tab_RvOther")
	private TextField mRvOther;

	// 登録区分
	@FXML
	private ComboBox<ComboBoxBean> mRvSection;

	// 接種地域
	@FXML
	private ComboBox<ComboBoxBean> mRvRegion;

	// ワクチン接種日 (開始)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_VacctineDateStart")
	private TextField mVacctineDateStart;
	/**
	 * Hosts the vaccination-date start calendar.
	 */
	@FXML
	private Pane mVacctineDateStartPane;
	/**
	 * Paired with mVacctineDateEndCalendar for range limiting.
	 */
	protected PopUpCalendar mVacctineDateStartCalendar = new PopUpCalendar();

	// ワクチン接種日 (終了)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_VacctineDateEnd")
	private TextField mVacctineDateEnd;
	/**
	 * Hosts the vaccination-date end calendar.
	 */
	@FXML
	private Pane mVacctineDateEndPane;
	/**
	 * Its lower bound comes from mVacctineDateStart when its button is clicked.
	 */
	protected PopUpCalendar mVacctineDateEndCalendar = new PopUpCalendar();

	// ワクチン次回来院日 (開始)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_VaccineNextDateStart")
	private TextField mVacctineNextVisitDateStart;
	/**
	 * Hosts the next-visit start calendar.
	 */
	@FXML
	private Pane mVacctineNextVisitDateStartPane;
	/**
	 * Paired with mVacctineNextVisitDateEndCalendar; the end field's text sets its upper bound.
	 */
	protected PopUpCalendar mVacctineNextVisitDateStartCalendar = new PopUpCalendar();

	// ワクチン次回来院日 (終了)
	@FXML
	@Validate(validator = ControlValidator.DATE, labelKey = "MultiSearch_Label_Tab_VaccineNextDateEnd")
	private TextField mVacctineNextVisitDateEnd;
	/**
	 * Hosts the next-visit end calendar.
	 */
	@FXML
	private Pane mVacctineNextVisitDateEndPane;
	/**
	 * Its lower bound comes from mVacctineNextVisitDateStart when its button is clicked.
	 */
	protected PopUpCalendar mVacctineNextVisitDateEndCalendar = new PopUpCalendar();

	// ワクチン医療項目名称（ワクチン）
	@FXML
	private ComboBox<String> mVacctineName;

	// マッチ条件 完全一致チェックボックス
	@FXML
	private EnterKeyEnableCheckBox mExactVaccineNameMatch;

	// 日付フォーマット
	protected SimpleDateFormat mDateFormat = new SimpleDateFormat(
			KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

	/**
	 * Runs once after FXML injection. Both setup steps share one try block, so if initCalendar
	 * throws, initComboBox is skipped and the combo boxes stay empty.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// 初期処理開始
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		// Calendars are set up before the combo boxes. An exception from either step stops the
		// remaining work and goes to the catch.
		try {

			// カレンダー初期化
			initCalendar();
			// コンボボックス初期化
			initComboBox();

		} catch (Exception e) {

			// アラート表示
			showErrorDialog("Error_FailDispScreen", e);
			// The method returns after the error dialog is shown, but the finally block still runs
			// and logs the end of initialization.
			return;

		} finally {
			// 初期処理終了
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));

		}

	}

	/**
	 * エラーダイアログの表示.
	 * 
	 * @param messageId
	 *            エラーメッセージID
	 * @param e
	 *            エラー情報
	 */
	private void showErrorDialog(String messageId, Exception e) {
		// A new Stage is made for each error dialog. The handler below captures it so that it can
		// close exactly this dialog.
		Stage dialogStage = new Stage();

		EventHandler<ActionEvent> action = null;
		// The OK/close handler leaves this screen: it closes the dialog and then opens the main
		// menu view.
		action = new EventHandler<ActionEvent>() {
			// OK時/閉じるアクション.
			@Override
			public void handle(ActionEvent event) {
				// The dialog is closed before the main menu is shown, so it does not stay on top
				// of the new view.
				dialogStage.close();

				// メイン画面へ
				MainMenuView view = new MainMenuView();
				view.showMainMenu();
			}
		};
		// The message is looked up by messageId, then passed to DialogManager.alertDialog together
		// with the handler, the exception and the "mainStage" name.
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
	}

	/**
	 * カレンダの初期化.
	 */
	private void initCalendar() throws Exception {

		// ワクチン接種日
		setCalendar(mVacctineDateStartCalendar, mVacctineDateStart, mVacctineDateStartPane);
		// Each calendar is paired with its own text field and pane. Swapping arguments would make
		// one button's calendar write into another condition's field.
		setCalendar(mVacctineDateEndCalendar, mVacctineDateEnd, mVacctineDateEndPane);
		// ワクチン次回来院日
		setCalendar(mVacctineNextVisitDateStartCalendar, mVacctineNextVisitDateStart, mVacctineNextVisitDateStartPane);
		// The next-visit pair is set up the same way as the vaccination-date pair above it.
		setCalendar(mVacctineNextVisitDateEndCalendar, mVacctineNextVisitDateEnd, mVacctineNextVisitDateEndPane);
		// 実施日
		setCalendar(mRabiesDateStartCalendar, mRabiesDateStart, mRabiesDateStartPane);
		// The implementation-date calendars feed mRabiesDateStart and mRabiesDateEnd.
		setCalendar(mRabiesDateEndCalendar, mRabiesDateEnd, mRabiesDateEndPane);
		// 登録日
		setCalendar(mRvRegistDateStartCalendar, mRvRegistDateStart, mRvRegistDateStartPane);
		// The registration-date calendars feed mRvRegistDateStart and mRvRegistDateEnd.
		setCalendar(mRvRegistDateEndCalendar, mRvRegistDateEnd, mRvRegistDateEndPane);
		// ＦＩＶ検査日
		setCalendar(mFivInspectionDateStartCalendar, mFivInspectionDateStart, mFivInspectionDateStartPane);
		// The FIV end calendar joins its start calendar, which was set up on the line above.
		setCalendar(mFivInspectionDateEndCalendar, mFivInspectionDateEnd, mFivInspectionDateEndPane);
		// ＦＥＬＶ検査日
		setCalendar(mFelvInspectionDateStartCalendar, mFelvInspectionDateStart, mFelvInspectionDateStartPane);
		// The FELV pair follows the same pattern.
		setCalendar(mFelvInspectionDateEndCalendar, mFelvInspectionDateEnd, mFelvInspectionDateEndPane);
		// ＦＩＰＣ検査日
		setCalendar(mFipInspectionDateStartCalendar, mFipInspectionDateStart, mFipInspectionDateStartPane);
		// Each setCalendar call adds a listener and a child node, so initCalendar must run only
		// once per controller. A second run would try to add each calendar to its pane again.
		setCalendar(mFipInspectionDateEndCalendar, mFipInspectionDateEnd, mFipInspectionDateEndPane);

	}

	/**
	 * コンボボックス初期化.
	 */
	private void initComboBox() throws Exception {

		// ワクチン接種日の医療項目名称リスト
		setVacctineName();
		// 登録区分
		setInitCombBox(this.mRvSection, "rabiesRegistrationDivision");
		// 接種地域
		setInitCombBox(this.mRvRegion, "rvInjectsArea");
		// FIV検査結果
		setInitCombBox(this.mFivInspectionResult, "medicalExamResult");
		// FELV検査結果
		setInitCombBox(this.mFelvInspectionResult, "medicalExamResult");
		// FIPC検査結果
		setInitCombBox(this.mFipInspectionResult, "medicalExamResult");

	}

	/**
	 * ワクチン接種日：ワクチン名(コンボボックス)の設定.
	 */
	private void setVacctineName() throws Exception {

		// The list is cleared first, so running this again does not double the entries.
		this.mVacctineName.getItems().clear();

		// 医療項目情報.
		ArrayList<MedicalServiceItemBean> vaccineList = MedicalServiceItemModel
				.getItemList(12990002);

		// 重複を削除
		LinkedHashSet<String> vaccineNameSet = new LinkedHashSet<String>();

		// 空白設定
		vaccineNameSet.add("");
		// Item data is fetched for the fixed code passed to getItemList. Each item contributes
		// only its customer display label.
		for (MedicalServiceItemBean vaccine : vaccineList) {
			// The set drops repeated labels but keeps first-seen order. For example, labels "A",
			// "B", "A" become the items "", "A", "B". A label that is itself empty merges into the
			// leading blank.
			vaccineNameSet.add(vaccine.getLabelCustomerDisplay());
		}

		// The set is copied into the combo box in insertion order, so the blank entry is index 0.
		vaccineNameSet.forEach(name -> {
			this.mVacctineName.getItems().add(name);
		});
		// Index 0 is the blank entry, which getMultiSearchPreventive1Bean treats as no
		// vaccine-name filter.
		this.mVacctineName.getSelectionModel().select(0);

	}

	/**
	 * マスタ取得値設定.
	 */
	private void setInitCombBox(ComboBox<ComboBoxBean> comb, String masterKey) throws Exception {

		// The list is cleared first, so entries do not repeat if the combo box is filled again.
		comb.getItems().clear();
		// 現行マスタの設定
		MasterModel.initComboBox(comb, masterKey);
		// 未選択を先頭に追加
		MasterModel.addComboBoxToNotSelect(comb);
		// 旧方式マスタの設定
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// Old-style master entries are appended only for a centralized customer group. Any
			// other group sees just the current master and the not-selected entry.
			MasterModel.addComboBoxToOldMaster(comb, masterKey);
		}
	}

	/**
	 * カレンダーの設定.
	 * 
	 * @param calendar
	 *            PopUpCalendar
	 * @param text
	 *            TextField
	 * @param pane
	 *            Pane
	 */
	private void setCalendar(PopUpCalendar calendar, TextField text, Pane pane) {

		// カレンダ初期値
		calendar.setValue(new Date());

		// カレンダ表示反映
		ChangeListener<Object> listener = new ChangeListener<Object>() {
			// Runs whenever the calendar's valueProperty changes. It ignores the old and new
			// values passed in and reads the value back from the calendar.
			@Override
			public void changed(ObservableValue<?extends Object> arg0, Object arg1, Object arg2) {

				// While the calendar reports that it is processing showPopupText, changes are
				// ignored. Opening the popup with the field's current text therefore does not
				// rewrite that text.
				if (calendar.isProcessingShowPopupText()) {
					return;
				}

				// The value is read back from the calendar instead of using the listener
				// arguments.
				Date value = calendar.getValue();

				// A null value clears the field, so the field becomes empty instead of showing a
				// stale date.
				if (value != null) {
					// The pattern and locale come from the message resources. These are the same
					// ones behind mDateFormat and the parsing in getMultiSearchPreventive1Bean, so
					// text written here parses back to the same day.
					String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
					text.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));

				} else {
					// An empty text field is what the getters and range helpers read as "no
					// condition".
					text.setText("");
				}
			}
		};
		// The setValue(new Date()) call above runs before the listener is attached. Each field
		// therefore starts empty even though its calendar starts at today.
		calendar.valueProperty().addListener(listener);
		// The calendar node goes into its pane. This must happen once per calendar, because JavaFX
		// rejects the same node appearing twice among one parent's children.
		pane.getChildren().addAll(calendar);
	}

	/**
	 * カレンダー表示.
	 * 
	 * @param comp
	 *            PopUpCalendar
	 * @param text
	 *            TextField
	 */
	private void showCalendar(PopUpCalendar comp, String text) {
		// ポップアップ表示
		comp.showPopupText(text);
	}

	/**
	 * 開始日カレンダーの選択範囲設定.
	 * 
	 * @param startCal
	 *            開始日用PopUpCalendar
	 * @param startTxt
	 *            開始日用TextField
	 * @param endCal
	 *            終了日用PopUpCalendar
	 * @param endTxt
	 *            終了日用TextField
	 */
	protected void setStartCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal,
			TextField endTxt) {
		// An empty end field removes any earlier limit on the start calendar, since both bounds
		// are reset to null.
		if (endTxt.getText().isEmpty()) {
			// 終了日に値が無い場合は制限しない
			startCal.setSelectableRange(null, null);
		} else {
			// Parses with mDateFormat, which uses the same pattern and locale as the calendar
			// listener, so a date picked from the end calendar converts back.
			Date endDate = CommonUtil.convertStringToDate(endTxt.getText(), this.mDateFormat);
			// Only the upper bound is set. With day D in the end field, the start calendar allows
			// any day up to D and has no lower limit.
			startCal.setSelectableRange(null, endDate);
		}
	}

	/**
	 * 終了日カレンダーの選択範囲設定.
	 * 
	 * @param startCal
	 *            開始日用PopUpCalendar
	 * @param startTxt
	 *            開始日用TextField
	 * @param endCal
	 *            終了日用PopUpCalendar
	 * @param endTxt
	 *            終了日用TextField
	 */
	protected void setEndCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal,
			TextField endTxt) {
		// Mirror of setStartCalendarRange: an empty start field removes the bound on the end
		// calendar.
		if (startTxt.getText().isEmpty()) {
			// 開始日に値が無い場合は制限しない
			endCal.setSelectableRange(null, null);
		} else {
			// Uses the same shared mDateFormat as the start-range helper.
			Date startDate = CommonUtil.convertStringToDate(startTxt.getText(), this.mDateFormat);
			// Only the lower bound is set, so the end calendar cannot go before the chosen start
			// day but has no upper limit.
			endCal.setSelectableRange(startDate, null);
		}

	}

	// ################################
	// データの取得・反映
	// ###############################

	/**
	 * MultiSearchPreventive1Bean情報取得.
	 * 
	 * @return MultiSearchPreventive1Bean
	 */
	public MultiSearchPreventive1Bean getMultiSearchPreventive1Bean() {

		// 予防接種1タブ情報
		MultiSearchPreventive1Bean multiSearchPreventive1Bean = new MultiSearchPreventive1Bean();

		// 予防接種1タブ.ワクチン接種日　(開始)
		if (!this.mVacctineDateStart.getText().isEmpty()) {
			// An empty date field leaves the bean property unset. Non-empty text is parsed with
			// the common date pattern, which ConvertStringToDate takes first, unlike
			// convertStringToDate, which takes the text first.
			multiSearchPreventive1Bean.setVacctineDateStart(
					CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
							this.mVacctineDateStart.getText()));
		}
		// 予防接種1タブ.ワクチン接種日　(終了)
		if (!this.mVacctineDateEnd.getText().isEmpty()) {
			// Each later date condition uses the same empty check and parse. The pattern is looked
			// up again from the message resources on every call.
			multiSearchPreventive1Bean
					.setVacctineDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
							this.mVacctineDateEnd.getText()));
		}
		// 予防接種1タブ.ワクチン次回来院日　(開始)
		if (!this.mVacctineNextVisitDateStart.getText().isEmpty()) {
			// Next-visit start is read the same way.
			multiSearchPreventive1Bean
					.setVacctineNextVisitDateStart(CommonUtil.ConvertStringToDate(
							KikiApplication.Message.getMessage("Common_Date_Format"), this.mVacctineNextVisitDateStart.getText()));
		}
		// 予防接種1タブ.ワクチン次回来院日　(終了)
		if (!this.mVacctineNextVisitDateEnd.getText().isEmpty()) {
			// Next-visit end is read the same way.
			multiSearchPreventive1Bean
					.setVacctineNextVisitDateEnd(CommonUtil.ConvertStringToDate(
							KikiApplication.Message.getMessage("Common_Date_Format"), this.mVacctineNextVisitDateEnd.getText()));
		}

		// 予防接種1タブ.ワクチン名
		if (!this.mVacctineName.getValue().isEmpty()) {
			// Reached only when the value is not the blank entry added by setVacctineName or
			// written by clearCondition, so only a real name becomes a filter.
			multiSearchPreventive1Bean.setVaccineName(this.mVacctineName.getValue());
		}

		// 予防接種1タブ.マッチ条件（完全一致）
		multiSearchPreventive1Bean.setExactVaccineNameMatch(this.mExactVaccineNameMatch.isSelected() ? 1 : 0);

		// 予防接種1タブ.登録区分
		int selectedIndex = this.mRvSection.getSelectionModel().getSelectedIndex();
		// An index of -1 means nothing is selected, and then there is no selected item to read an
		// id from. If the not-selected entry is chosen, its index is 0 or more, so its id is still
		// copied.
		if (selectedIndex >= 0) {
			multiSearchPreventive1Bean
					.setRvSection(this.mRvSection.getSelectionModel().getSelectedItem().getItemId());
		}

		// 予防接種1タブ.接種地域
		selectedIndex = this.mRvRegion.getSelectionModel().getSelectedIndex();
		// Same selection guard for the region combo box.
		if (selectedIndex >= 0) {
			multiSearchPreventive1Bean
					.setRvRegion(this.mRvRegion.getSelectionModel().getSelectedItem().getItemId());
		}

		// 予防接種1タブ.実施日　(開始)
		if (!this.mRabiesDateStart.getText().isEmpty()) {
			// Implementation-date start uses the same empty check and parse as the vaccination
			// dates.
			multiSearchPreventive1Bean.setRabiesDateStart(CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"), this.mRabiesDateStart.getText()));
		}
		// 予防接種1タブ.実施日　(終了)
		if (!this.mRabiesDateEnd.getText().isEmpty()) {
			// Implementation-date end.
			multiSearchPreventive1Bean.setRabiesDateEnd(CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"), this.mRabiesDateEnd.getText()));
		}
		// 予防接種1タブ.登録日　(開始)
		if (!this.mRvRegistDateStart.getText().isEmpty()) {
			// Registration-date start.
			multiSearchPreventive1Bean.setRvRegistDateStart(CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"), this.mRvRegistDateStart.getText()));
		}
		// 予防接種1タブ.登録日　(終了)
		if (!this.mRvRegistDateEnd.getText().isEmpty()) {
			// Registration-date end.
			multiSearchPreventive1Bean.setRvRegistDateEnd(CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"), this.mRvRegistDateEnd.getText()));
		}

		// 予防接種1タブ.注射済
		multiSearchPreventive1Bean.setRvFinishingInjection(this.mRvFinishingInjection.getText());

		// 予防接種1タブ.管理番号1
		multiSearchPreventive1Bean.setRvNumberFirst(this.mRvNumberFirst.getText());

		// 予防接種1タブ.管理番号2
		multiSearchPreventive1Bean.setRvNumberSecond(this.mRvNumberSecond.getText());

		// 予防接種1タブ.その他
		multiSearchPreventive1Bean.setRvOther(this.mRvOther.getText());

		// 予防接種1タブ.ＦＩＶ検査日　(開始)
		if (!this.mFivInspectionDateStart.getText().isEmpty()) {
			// Unlike the free-text conditions just set, which are copied as typed even when empty,
			// the FIV dates are set only when their fields hold text.
			multiSearchPreventive1Bean.setFivInspectionDateStart(CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"), this.mFivInspectionDateStart.getText()));
		}
		// 予防接種1タブ.ＦＩＶ検査日　(終了)
		if (!this.mFivInspectionDateEnd.getText().isEmpty()) {
			// FIV end date, same rule.
			multiSearchPreventive1Bean.setFivInspectionDateEnd(CommonUtil.ConvertStringToDate(
					KikiApplication.Message.getMessage("Common_Date_Format"), this.mFivInspectionDateEnd.getText()));
		}

		// 予防接種1タブ.ＦＩＶ検査結果
		selectedIndex = this.mFivInspectionResult.getSelectionModel().getSelectedIndex();
		// Guards against an empty selection before reading the FIV result id.
		if (selectedIndex >= 0) {
			multiSearchPreventive1Bean
					.setFivInspectionResult(this.mFivInspectionResult.getSelectionModel().getSelectedItem().getItemId());
		}

		// 予防接種1タブ.ＦＥＬＶ検査日　(開始)
		if (!this.mFelvInspectionDateStart.getText().isEmpty()) {
			// FELV start date.
			multiSearchPreventive1Bean
					.setFelvInspectionDateStart(CommonUtil.ConvertStringToDate(
							KikiApplication.Message.getMessage("Common_Date_Format"), this.mFelvInspectionDateStart.getText()));
		}
		// 予防接種1タブ.ＦＥＬＶ検査日　(終了)
		if (!this.mFelvInspectionDateEnd.getText().isEmpty()) {
			// FELV end date.
			multiSearchPreventive1Bean
					.setFelvInspectionDateEnd(CommonUtil.ConvertStringToDate(
							KikiApplication.Message.getMessage("Common_Date_Format"), this.mFelvInspectionDateEnd.getText()));
		}

		// 予防接種1タブ.ＦＥＬＶ検査結果
		selectedIndex = this.mFelvInspectionResult.getSelectionModel().getSelectedIndex();
		// Same selection guard for the FELV result.
		if (selectedIndex >= 0) {
			multiSearchPreventive1Bean.setFelvInspectionResult(
					this.mFelvInspectionResult.getSelectionModel().getSelectedItem().getItemId());
		}

		// 予防接種1タブ.ＦＩＰＣ検査日　(開始)
		if (!this.mFipInspectionDateStart.getText().isEmpty()) {
			// FIP start date.
			multiSearchPreventive1Bean
					.setFipInspectionDateStart(CommonUtil.ConvertStringToDate(
							KikiApplication.Message.getMessage("Common_Date_Format"), this.mFipInspectionDateStart.getText()));
		}
		// 予防接種1タブ.ＦＩＰＣ検査日　(終了)
		if (!this.mFipInspectionDateEnd.getText().isEmpty()) {
			// FIP end date.
			multiSearchPreventive1Bean
					.setFipInspectionDateEnd(CommonUtil.ConvertStringToDate(
							KikiApplication.Message.getMessage("Common_Date_Format"), this.mFipInspectionDateEnd.getText()));
		}

		// 予防接種1タブ.ＦＩＰＣ検査結果
		selectedIndex = this.mFipInspectionResult.getSelectionModel().getSelectedIndex();
		// Same selection guard for the FIP result.
		if (selectedIndex >= 0) {
			multiSearchPreventive1Bean.setFipInspectionResult(this.mFipInspectionResult.getSelectionModel().getSelectedItem().getItemId());
		}

		// No validation happens here. Text that would fail validatePreventive1Tab is passed to the
		// parser as it stands.
		return multiSearchPreventive1Bean;
	}

	/**
	 * 復数検索：「クリア」ボタン押下時の処理.
	 */
	public void clearCondition() {

		// ワクチン接種日　(開始)
		this.mVacctineDateStartCalendar.setValue(new Date());
		// The calendar is reset to today before the text is cleared. Clearing last wipes any date
		// the value listener writes for today.
		this.mVacctineDateStart.setText("");
		// ワクチン接種日　(終了)
		this.mVacctineDateEndCalendar.setValue(new Date());
		// Same order for the vaccination end date.
		this.mVacctineDateEnd.setText("");
		// ワクチン次回来院日　(開始)
		this.mVacctineNextVisitDateStartCalendar.setValue(new Date());
		// Same order for next-visit start.
		this.mVacctineNextVisitDateStart.setText("");
		// ワクチン次回来院日　(終了)
		this.mVacctineNextVisitDateEndCalendar.setValue(new Date());
		// Same order for next-visit end.
		this.mVacctineNextVisitDateEnd.setText("");
		// ワクチン名
		this.mVacctineName.setValue("");
		// マッチ条件 完全一致チェックボックス
		this.mExactVaccineNameMatch.setSelected(false);
		// 登録区分
		this.mRvSection.getSelectionModel().select(0);
		// 接種地域
		this.mRvRegion.getSelectionModel().select(0);
		// 実施日　(開始)
		this.mRabiesDateStartCalendar.setValue(new Date());
		// Implementation-date start: calendar to today first, then empty text.
		this.mRabiesDateStart.setText("");
		// 実施日　(終了)
		this.mRabiesDateEndCalendar.setValue(new Date());
		// Implementation-date end, same order.
		this.mRabiesDateEnd.setText("");
		// 登録日　(開始)
		this.mRvRegistDateStartCalendar.setValue(new Date());
		// Registration-date start, same order.
		this.mRvRegistDateStart.setText("");
		// 登録日　(終了)
		this.mRvRegistDateEndCalendar.setValue(new Date());
		// Registration-date end, same order.
		this.mRvRegistDateEnd.setText("");
		// 注射済
		this.mRvFinishingInjection.setText("");
		// 管理番号1
		this.mRvNumberFirst.setText("");
		// 管理番号2
		this.mRvNumberSecond.setText("");
		// その他
		this.mRvOther.setText("");
		// ＦＩＶ検査日　(開始)
		this.mFivInspectionDateStartCalendar.setValue(new Date());
		// Inspection dates are reset the same way, with the text cleared after the calendar.
		this.mFivInspectionDateStart.setText("");
		// ＦＩＶ検査日　(終了)
		this.mFivInspectionDateEndCalendar.setValue(new Date());
		// FIV end date.
		this.mFivInspectionDateEnd.setText("");
		// ＦＩＶ検査結果
		this.mFivInspectionResult.getSelectionModel().select(0);
		// ＦＥＬＶ検査日　(開始)
		this.mFelvInspectionDateStartCalendar.setValue(new Date());
		// FELV start date.
		this.mFelvInspectionDateStart.setText("");
		// ＦＥＬＶ検査日　(終了)
		this.mFelvInspectionDateEndCalendar.setValue(new Date());
		// FELV end date.
		this.mFelvInspectionDateEnd.setText("");
		// ＦＥＬＶ検査結果
		this.mFelvInspectionResult.getSelectionModel().select(0);
		// ＦＩＰＣ検査日　(開始)
		this.mFipInspectionDateStartCalendar.setValue(new Date());
		// FIP start date.
		this.mFipInspectionDateStart.setText("");
		// ＦＩＰＣ検査日　(終了)
		this.mFipInspectionDateEndCalendar.setValue(new Date());
		// FIP end date. The result combo boxes go back to index 0, like the registration combo
		// boxes above.
		this.mFipInspectionDateEnd.setText("");
		// ＦＩＰＣ検査結果
		this.mFipInspectionResult.getSelectionModel().select(0);
	}

	/**
	 * MultiSearchPreventive1Bean情報を画面に反映.
	 */
	public void setCondition(MultiSearchPreventive1Bean bean) {

		// A null bean means there is no saved condition, so the tab is reset exactly as by the
		// clear button.
		if (bean == null) {
			// UI部品を初期化
			clearCondition();
			// Returning here keeps the helpers below from reading fields of the null bean.
			return;
		}

		// ワクチン接種日の検索条件を設定
		setConditionVacctine(bean);

		// 狂犬病等登録の検索条件を設定
		setConditionRv(bean);

		// 各種検査の検査条件を設定
		setConditionInspection(bean);
	}

	/**
	 * ワクチン接種日の検索条件を設定.
	 */
	private void setConditionVacctine(MultiSearchPreventive1Bean bean) {
		// ワクチン接種日　(開始)
		if (bean.getVacctineDateStart() != null) {
			// Only the calendar is set. The text field receives the formatted date through the
			// value listener added in setCalendar.
			mVacctineDateStartCalendar.setValue(bean.getVacctineDateStart());
		} else {
			// Without a saved date, the calendar returns to today and the text is emptied
			// afterwards, in the same order as clearCondition.
			mVacctineDateStartCalendar.setValue(new Date());
			this.mVacctineDateStart.setText("");
		}
		// ワクチン接種日　(終了)
		if (bean.getVacctineDateEnd() != null) {
			// Vaccination end date, same handling.
			mVacctineDateEndCalendar.setValue(bean.getVacctineDateEnd());
		} else {
			mVacctineDateEndCalendar.setValue(new Date());
			this.mVacctineDateEnd.setText("");
		}

		// ワクチン次回来院日　(開始)
		if (bean.getVacctineNextVisitDateStart() != null) {
			// Next-visit start date, same handling.
			mVacctineNextVisitDateStartCalendar.setValue(bean.getVacctineNextVisitDateStart());
		} else {
			mVacctineNextVisitDateStartCalendar.setValue(new Date());
			this.mVacctineNextVisitDateStart.setText("");
		}
		// ワクチン次回来院日　(終了)
		if (bean.getVacctineNextVisitDateEnd() != null) {
			// Next-visit end date, same handling.
			mVacctineNextVisitDateEndCalendar.setValue(bean.getVacctineNextVisitDateEnd());
		} else {
			mVacctineNextVisitDateEndCalendar.setValue(new Date());
			this.mVacctineNextVisitDateEnd.setText("");
		}

		// ワクチン名
		this.mVacctineName.setValue(bean.getVaccineName());

		// マッチ条件 完全一致チェックボックス
		if (bean.getExactVaccineNameMatch() == 1) {
			// Only a stored value of exactly 1 ticks the box. 0 or any other value clears it,
			// matching the 1/0 written by getMultiSearchPreventive1Bean.
			this.mExactVaccineNameMatch.setSelected(true);
		} else {
			this.mExactVaccineNameMatch.setSelected(false);
		}
	}

	/**
	 * 狂犬病等登録の検索条件を設定.
	 */
	private void setConditionRv(MultiSearchPreventive1Bean bean) {
		// 登録区分
		for (int i = 0; i < mRvSection.getItems().size(); i++) {
			// Selects the first item whose id equals the stored section. With ids 10, 20, 30 and a
			// stored 20, index 1 is chosen. If no id matches, the previous selection stays.
			if (this.mRvSection.getItems().get(i).getItemId() == bean.getRvSection()) {
				this.mRvSection.getSelectionModel().select(i);
				// Stopping at the first match means that repeated ids resolve to the earliest
				// item.
				break;
			}
		}

		// 接種地域
		for (int i = 0; i < mRvRegion.getItems().size(); i++) {
			// Same first-match lookup for the region. An unmatched stored region leaves the
			// current selection unchanged.
			if (this.mRvRegion.getItems().get(i).getItemId() == bean.getRvRegion()) {
				this.mRvRegion.getSelectionModel().select(i);
				break;
			}
		}

		// 実施日　(開始)
		if (bean.getRabiesDateStart() != null) {
			// As with the vaccination dates, a saved date reaches the text field through the
			// calendar listener.
			mRabiesDateStartCalendar.setValue(bean.getRabiesDateStart());
		} else {
			// No saved date: the calendar goes to today, then the text is cleared.
			mRabiesDateStartCalendar.setValue(new Date());
			this.mRabiesDateStart.setText("");
		}
		// 実施日　(終了)
		if (bean.getRabiesDateEnd() != null) {
			mRabiesDateEndCalendar.setValue(bean.getRabiesDateEnd());
		} else {
			mRabiesDateEndCalendar.setValue(new Date());
			this.mRabiesDateEnd.setText("");
		}

		// 登録日　(開始)
		if (bean.getRvRegistDateStart() != null) {
			// Registration-date start follows the same pattern.
			mRvRegistDateStartCalendar.setValue(bean.getRvRegistDateStart());
		} else {
			mRvRegistDateStartCalendar.setValue(new Date());
			this.mRvRegistDateStart.setText("");
		}
		// 登録日　(終了)
		if (bean.getRvRegistDateEnd() != null) {
			// Registration-date end follows the same pattern.
			mRvRegistDateEndCalendar.setValue(bean.getRvRegistDateEnd());
		} else {
			mRvRegistDateEndCalendar.setValue(new Date());
			this.mRvRegistDateEnd.setText("");
		}

		// 注射済
		this.mRvFinishingInjection.setText(bean.getRvFinishingInjection());
		// 管理番号1
		this.mRvNumberFirst.setText(bean.getRvNumberFirst());
		// 管理番号2
		this.mRvNumberSecond.setText(bean.getRvNumberSecond());
		// その他
		this.mRvOther.setText(bean.getRvOther());
	}

	/**
	 * 各種検査の検査条件を設定.
	 */
	private void setConditionInspection(MultiSearchPreventive1Bean bean) {
		// ＦＩＶ検査日　(開始)
		if (bean.getFivInspectionDateStart() != null) {
			// A saved FIV start date is shown through the calendar listener.
			mFivInspectionDateStartCalendar.setValue(bean.getFivInspectionDateStart());
		} else {
			// No saved date: the calendar is reset and the field emptied, in that order.
			mFivInspectionDateStartCalendar.setValue(new Date());
			this.mFivInspectionDateStart.setText("");
		}
		// ＦＩＶ検査日　(終了)
		if (bean.getFivInspectionDateEnd() != null) {
			mFivInspectionDateEndCalendar.setValue(bean.getFivInspectionDateEnd());
		} else {
			mFivInspectionDateEndCalendar.setValue(new Date());
			this.mFivInspectionDateEnd.setText("");
		}
		// ＦＩＶ検査結果
		for (int i = 0; i < mFivInspectionResult.getItems().size(); i++) {
			// Inspection results use the same first-match lookup by item id. A stored result with
			// no matching item leaves the current selection.
			if (this.mFivInspectionResult.getItems().get(i).getItemId() == bean.getFivInspectionResult()) {
				this.mFivInspectionResult.getSelectionModel().select(i);
				break;
			}
		}

		// ＦＥＬＶ検査日　(開始)
		if (bean.getFelvInspectionDateStart() != null) {
			mFelvInspectionDateStartCalendar.setValue(bean.getFelvInspectionDateStart());
		} else {
			mFelvInspectionDateStartCalendar.setValue(new Date());
			this.mFelvInspectionDateStart.setText("");
		}
		// ＦＥＬＶ検査日　(終了)
		if (bean.getFelvInspectionDateEnd() != null) {
			mFelvInspectionDateEndCalendar.setValue(bean.getFelvInspectionDateEnd());
		} else {
			mFelvInspectionDateEndCalendar.setValue(new Date());
			this.mFelvInspectionDateEnd.setText("");
		}
		// ＦＥＬＶ検査結果
		for (int i = 0; i < mFelvInspectionResult.getItems().size(); i++) {
			// Same lookup for the FELV result.
			if (this.mFelvInspectionResult.getItems().get(i).getItemId() == bean.getFelvInspectionResult()) {
				this.mFelvInspectionResult.getSelectionModel().select(i);
				break;
			}
		}

		// ＦＩＰＣ検査日　(開始)
		if (bean.getFipInspectionDateStart() != null) {
			mFipInspectionDateStartCalendar.setValue(bean.getFipInspectionDateStart());
		} else {
			mFipInspectionDateStartCalendar.setValue(new Date());
			this.mFipInspectionDateStart.setText("");
		}
		// ＦＩＰＣ検査日　(終了)
		if (bean.getFipInspectionDateEnd() != null) {
			mFipInspectionDateEndCalendar.setValue(bean.getFipInspectionDateEnd());
		} else {
			mFipInspectionDateEndCalendar.setValue(new Date());
			this.mFipInspectionDateEnd.setText("");
		}
		// ＦＩＰＣ検査結果
		for (int i = 0; i < mFipInspectionResult.getItems().size(); i++) {
			// Same lookup for the FIP result.
			if (this.mFipInspectionResult.getItems().get(i).getItemId() == bean.getFipInspectionResult()) {
				this.mFipInspectionResult.getSelectionModel().select(i);
				break;
			}
		}
	}

	// ########################
	// イベント
	// ########################

	/**
	 * ＦＥＬＶ検査日　(開始)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickFelvInspectionDateStartCalendarButton(MouseEvent event) {
		// The range is set before the popup opens, so it is already limited to days up to the date
		// in the FELV end field, or unlimited if that field is empty.
		setStartCalendarRange(mFelvInspectionDateStartCalendar, mFelvInspectionDateStart,
				mFelvInspectionDateEndCalendar, mFelvInspectionDateEnd);
		// The start field's current text is handed to the popup. The value listener skips changes
		// made while this call is in progress.
		showCalendar(mFelvInspectionDateStartCalendar, mFelvInspectionDateStart.getText());
	}

	/**
	 * ＦＥＬＶ検査日　(終了)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickFelvInspectionDateEndCalendarButton(MouseEvent event) {
		// The end calendar's lower bound comes from the FELV start field and is set before the
		// popup opens.
		setEndCalendarRange(mFelvInspectionDateStartCalendar, mFelvInspectionDateStart, mFelvInspectionDateEndCalendar,
				mFelvInspectionDateEnd);
		showCalendar(mFelvInspectionDateEndCalendar, mFelvInspectionDateEnd.getText());
	}

	/**
	 * ＦＩＰ検査日　(開始)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickFipInspectionDateStartCalendarButton(MouseEvent event) {
		// FIP start: upper bound from the FIP end field, then the popup opens.
		setStartCalendarRange(mFipInspectionDateStartCalendar, mFipInspectionDateStart, mFipInspectionDateEndCalendar,
				mFipInspectionDateEnd);
		showCalendar(mFipInspectionDateStartCalendar, mFipInspectionDateStart.getText());
	}

	/**
	 * ＦＩＰ検査日　(終了)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickFipInspectionDateEndCalendarButton(MouseEvent event) {
		// FIP end: lower bound from the FIP start field.
		setEndCalendarRange(mFipInspectionDateStartCalendar, mFipInspectionDateStart, mFipInspectionDateEndCalendar,
				mFipInspectionDateEnd);
		showCalendar(mFipInspectionDateEndCalendar, mFipInspectionDateEnd.getText());
	}

	/**
	 * ＦＩＶ検査日　(開始)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickFivInspectionDateStartCalendarButton(MouseEvent event) {
		// FIV start: upper bound from the FIV end field.
		setStartCalendarRange(mFivInspectionDateStartCalendar, mFivInspectionDateStart, mFivInspectionDateEndCalendar,
				mFivInspectionDateEnd);
		showCalendar(mFivInspectionDateStartCalendar, mFivInspectionDateStart.getText());
	}

	/**
	 * ＦＩＶ検査日　(終了)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickFivInspectionDateEndCalendarButton(MouseEvent event) {
		// FIV end: lower bound from the FIV start field.
		setEndCalendarRange(mFivInspectionDateStartCalendar, mFivInspectionDateStart, mFivInspectionDateEndCalendar,
				mFivInspectionDateEnd);
		showCalendar(mFivInspectionDateEndCalendar, mFivInspectionDateEnd.getText());
	}

	/**
	 * 実施日　(開始)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickRabiesDateStartCalendarButton(MouseEvent event) {
		// Implementation-date start: upper bound from mRabiesDateEnd.
		setStartCalendarRange(mRabiesDateStartCalendar, mRabiesDateStart, mRabiesDateEndCalendar, mRabiesDateEnd);
		showCalendar(mRabiesDateStartCalendar, mRabiesDateStart.getText());
	}

	/**
	 * 実施日　(終了)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickRabiesDateEndCalendarButton(MouseEvent event) {
		// Implementation-date end: lower bound from mRabiesDateStart.
		setEndCalendarRange(mRabiesDateStartCalendar, mRabiesDateStart, mRabiesDateEndCalendar, mRabiesDateEnd);
		showCalendar(mRabiesDateEndCalendar, mRabiesDateEnd.getText());
	}

	/**
	 * 登録日　(開始)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickRvRegistDateStartCalendarButton(MouseEvent event) {
		// Registration-date start: upper bound from mRvRegistDateEnd.
		setStartCalendarRange(mRvRegistDateStartCalendar, mRvRegistDateStart, mRvRegistDateEndCalendar,
				mRvRegistDateEnd);
		showCalendar(mRvRegistDateStartCalendar, mRvRegistDateStart.getText());
	}

	/**
	 * 登録日　(終了)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickRvRegistDateEndCalendarButton(MouseEvent event) {
		// Registration-date end: lower bound from mRvRegistDateStart.
		setEndCalendarRange(mRvRegistDateStartCalendar, mRvRegistDateStart, mRvRegistDateEndCalendar, mRvRegistDateEnd);
		showCalendar(mRvRegistDateEndCalendar, mRvRegistDateEnd.getText());
	}

	/**
	 * ワクチン接種日　(開始)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickVaccineDateStartCalendarButton(MouseEvent event) {
		// Vaccination start: upper bound from mVacctineDateEnd.
		setStartCalendarRange(mVacctineDateStartCalendar, mVacctineDateStart, mVacctineDateEndCalendar,
				mVacctineDateEnd);
		showCalendar(mVacctineDateStartCalendar, mVacctineDateStart.getText());
	}

	/**
	 * ワクチン接種日　(終了)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickVaccineDateEndCalendarButton(MouseEvent event) {
		// Vaccination end: lower bound from mVacctineDateStart.
		setEndCalendarRange(mVacctineDateStartCalendar, mVacctineDateStart, mVacctineDateEndCalendar, mVacctineDateEnd);
		showCalendar(mVacctineDateEndCalendar, mVacctineDateEnd.getText());
	}

	/**
	 * ワクチン次回来院日　(開始)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickVacctineNextVisitDateStartCalendarButton(MouseEvent event) {
		// Next-visit start: upper bound from the next-visit end field.
		setStartCalendarRange(mVacctineNextVisitDateStartCalendar, mVacctineNextVisitDateStart,
				mVacctineNextVisitDateEndCalendar, mVacctineNextVisitDateEnd);
		showCalendar(mVacctineNextVisitDateStartCalendar, mVacctineNextVisitDateStart.getText());
	}

	/**
	 * ワクチン次回来院日　(終了)カレンダーボタン押下.
	 * 
	 * @param event
	 *            イベント
	 */
	@FXML
	void onClickVacctineNextVisitDateEndCalendarButton(MouseEvent event) {
		// Next-visit end: lower bound from the next-visit start field.
		setEndCalendarRange(mVacctineNextVisitDateStartCalendar, mVacctineNextVisitDateStart,
				mVacctineNextVisitDateEndCalendar, mVacctineNextVisitDateEnd);
		showCalendar(mVacctineNextVisitDateEndCalendar, mVacctineNextVisitDateEnd.getText());
	}

	/**
	 * タブ「予防接種1」の[登録区分]コンボボックスを取得する.
	 * 
	 * @return 登録区分コンボボックス
	 */
	public ComboBox<ComboBoxBean> getRvSectionItem() {
		// Returns the live combo box itself, so a caller changing its items or selection changes
		// this tab directly.
		return this.mRvSection;
	}

	/**
	 * タブ「予防接種1」の[接種地域]コンボボックスを取得する.
	 * 
	 * @return 接種地域コンボボックス
	 */
	public ComboBox<ComboBoxBean> getRvRegionItem() {
		// Returns the live region combo box.
		return this.mRvRegion;
	}

	/**
	 * タブ「予防接種1」の[FIV検査結果]コンボボックスを取得する.
	 * 
	 * @return FIV検査結果コンボボックス
	 */
	public ComboBox<ComboBoxBean> getFivInspectionResultItem() {
		// Returns the live FIV result combo box.
		return this.mFivInspectionResult;
	}

	/**
	 * タブ「予防接種1」の[FELV検査結果]コンボボックスを取得する.
	 * 
	 * @return FELV検査結果コンボボックス
	 */
	public ComboBox<ComboBoxBean> getFelvInspectionResultItem() {
		// Returns the live FELV result combo box.
		return this.mFelvInspectionResult;
	}

	/**
	 * タブ「予防接種1」の[FIP検査結果]コンボボックスを取得する.
	 * 
	 * @return FIP検査結果コンボボックス
	 */
	public ComboBox<ComboBoxBean> getFipInspectionResultItem() {
		// Returns the live FIP result combo box.
		return this.mFipInspectionResult;
	}

	/**
	 * タブ「予防接種1」の検証.
	 */
	public ArrayList<String> validatePreventive1Tab() {
		// The error list is replaced first so messages from a previous run do not carry into this
		// result. Only text fields are checked; none of the combo boxes are.
		setErrorMsg(new ArrayList<String>());

		// Validateアノテーションの項目をチェック
		// ワクチン接種日　(開始)
		validate(this.mVacctineDateStart);
		// ワクチン接種日　(終了)
		validate(this.mVacctineDateEnd);
		// ワクチン次回来院日　(開始)
		validate(this.mVacctineNextVisitDateStart);
		// ワクチン次回来院日　(終了)
		validate(this.mVacctineNextVisitDateEnd);
		// 実施日　(開始)
		validate(this.mRabiesDateStart);
		// 実施日　(終了)
		validate(this.mRabiesDateEnd);
		// 登録日　(開始)
		validate(this.mRvRegistDateStart);
		// 登録日　(終了)
		validate(this.mRvRegistDateEnd);
		// 注射済
		validate(this.mRvFinishingInjection);
		// 管理番号1
		validate(this.mRvNumberFirst);
		// 管理番号2
		validate(this.mRvNumberSecond);
		// その他
		validate(this.mRvOther);
		// ＦＩＶ検査日　(開始)
		validate(this.mFivInspectionDateStart);
		// ＦＩＶ検査日　(終了)
		validate(this.mFivInspectionDateEnd);
		// ＦＥＬＶ検査日　(開始)
		validate(this.mFelvInspectionDateStart);
		// ＦＥＬＶ検査日　(終了)
		validate(this.mFelvInspectionDateEnd);
		// ＦＩＰＣ検査日　(開始)
		validate(this.mFipInspectionDateStart);
		// ＦＩＰＣ検査日　(終了)
		validate(this.mFipInspectionDateEnd);

		// 前提処理エラーチェック
		if (getErrorMsg().size() == 0) {
			// 日付の範囲チェック
			// ワクチン接種日
			addErrValidateMsg2(CommonUtil.validateDate(mVacctineDateStart.getText(), mVacctineDateEnd.getText(),
					"MultiSearch_Label_Tab_VacctineDateCheck"));
			// ワクチン次回来院日
			addErrValidateMsg2(CommonUtil.validateDate(mVacctineNextVisitDateStart.getText(),
					mVacctineNextVisitDateEnd.getText(), "MultiSearch_Label_Tab_VaccineNextDate"));
			// 実施日
			addErrValidateMsg2(CommonUtil.validateDate(mRabiesDateStart.getText(), mRabiesDateEnd.getText(),
					"MultiSearch_Label_Tab_RabiesDateCheck"));
			// 登録日
			addErrValidateMsg2(CommonUtil.validateDate(mRvRegistDateStart.getText(), mRvRegistDateEnd.getText(),
					"MultiSearch_Label_Tab_RegistDate"));
			// ＦＩＶ検査日　
			addErrValidateMsg2(CommonUtil.validateDate(mFivInspectionDateStart.getText(),
					mFivInspectionDateEnd.getText(), "MultiSearch_Label_Tab_FivInspectionDate"));
			// ＦＥＬＶ検査日　
			addErrValidateMsg2(CommonUtil.validateDate(mFelvInspectionDateStart.getText(),
					mFelvInspectionDateEnd.getText(), "MultiSearch_Label_Tab_FelvInspectionDate"));
			// ＦＩＰＣ検査日　
			addErrValidateMsg2(CommonUtil.validateDate(mFipInspectionDateStart.getText(),
					mFipInspectionDateEnd.getText(), "MultiSearch_Label_Tab_FipInspectionDate"));
		}

		// The date-range checks run only when every field passed on its own, so validateDate
		// always receives text that passed the single-field checks, and any range messages are
		// added through addErrValidateMsg2. The returned list is the shared error list, so an
		// empty one means no problems were found.
		return getErrorMsg();
	}

}
