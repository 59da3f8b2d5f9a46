/*
 * Backs the animal conditions tab of a multi-search screen. initialize ties six pop-up calendars
 * to their date fields and fills the drop-downs from master data. It also builds the species,
 * variety, hair-colour and type checkboxes, and moves rows up when
 * CommonUtil.isCentralizedCustomerGroup is false. Ticking a species makes mSpeciesChangeListener
 * show that species' variety and hair-colour boxes, which are kept in two maps.
 * getMultiSearchAnimalBean reads the controls into a MultiSearchAnimalBean, setCondition writes
 * one back, clearCondition resets them and validateAnimal1Tab collects error messages. All of
 * these rely on the lists, maps and items that initialize prepares.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * validate, setErrorMsg, getErrorMsg, addErrValidateMsg, addErrValidateMsg2 and
 * setKarteNoPrefixList are not defined here, so they come from KikiBaseController or one of its
 * ancestors.
 */
public class MultiSearchTabAnimal1Controller extends KikiBaseController implements Initializable {

	// タブ1 - 動物
	@FXML
	@Validate(validator=ControlValidator.HALF_WIDTH_DIGIT, min="0", max="100", labelKey="MultiSearch_TabAndLabel_Animal1Tab_AnimalAgeEnd")
	private TextField mAnimalAgeEnd; // 年齢区分（終了）
	@FXML
	@Validate(validator=ControlValidator.HALF_WIDTH_DIGIT, min="0", max="100", labelKey="MultiSearch_TabAndLabel_Animal1Tab_AnimalAgeStart")
	private TextField mAnimalAgeStart; // 年齢区分（開始）
	@FXML
	private HBox mAnimalKarteNoArea;
	@FXML
	private HBox mAnimalKarteNoPrefixHbox; // 動物カルテNo頭文字
	@FXML
	private ComboBox<ComboBoxBean> mAnimalKarteNoPrefix; // 動物カルテNo頭文字
	@FXML
	private TextField mAnimalKarteNoFirstBegin; // 動物カルテNo（開始）
	@FXML
	private TextField mAnimalKarteNoFirstEnd; // 動物カルテNo（終了）
	@FXML
	@Validate(validator=ControlValidator.NONE, max="100", labelKey="MultiSearch_TabAndLabel_Animal1Tab_AnimalName")
	private TextField mAnimalName; // 動物名
	@FXML
	private HBox mAnimalPrimaryHospitalHbox;
	@FXML
	private ComboBox<CentralizedCustomerBean> mAnimalPrimaryHospital; // 主治医医療機関
	@FXML
	private HBox mAnimalTypeHbox;
	@FXML
	private TitledPane mAnimalTypePane;
	@FXML
	private VBox mAnimalType; // 動物種類
	@FXML
	@Validate(required=false, validator=ControlValidator.DATE, labelKey="MultiSearch_Label_Tab_NonDescendantDateEnd")
	private TextField mBirthControlEnd; // 避妊
	@FXML
	private Pane mBirthControlEndPane;

	/**
	 * setCalendar pairs each PopUpCalendar with a date TextField and a host Pane. A date picked in
	 * the calendar is written into the field as formatted text, and getMultiSearchAnimalBean
	 * parses that text back into a Date.
	 */
	protected PopUpCalendar mBirthControlEndCalendar = new PopUpCalendar();
	@FXML
	@Validate(required=false, validator=ControlValidator.DATE, labelKey="MultiSearch_Label_Tab_NonDescendantDateStart")
	private TextField mBirthControlStart; // 避妊
	@FXML
	private Pane mBirthControlStartPane;
	protected PopUpCalendar mBirthControlStartCalendar = new PopUpCalendar();
	@FXML
	@Validate(required=false, validator=ControlValidator.DATE, labelKey="MultiSearch_Label_Tab_DateOfBirthEnd")
	private TextField mBirthDateEnd; // 生年月日
	@FXML
	private Pane mBirthDateEndPane;
	protected PopUpCalendar mBirthDateEndCalendar = new PopUpCalendar();
	@FXML
	@Validate(required=false, validator=ControlValidator.DATE, labelKey="MultiSearch_Label_Tab_DateOfBirthStart")
	private TextField mBirthDateStart; // 生年月日
	@FXML
	private Pane mBirthDateStartPane;
	protected PopUpCalendar mBirthDateStartCalendar = new PopUpCalendar();
	@FXML
	private ComboBox<ComboBoxBean> mBirthMonthStart; // 生まれ年・月
	@FXML
	private ComboBox<ComboBoxBean> mBirthMonthEnd; // 生まれ年・月

    /**
     * Stored in the bean as 1 when checked and 0 otherwise, and restored by setConditionDetails
     * from the same 1/0 value.
     */
    @FXML
    private EnterKeyEnableCheckBox mNotEstimateBirthDate; // 推定以外

	@FXML
	private ComboBox<ComboBoxBean> mCharacter; // 性格
	@FXML
	private ComboBox<ComboBoxBean> mCurrentDoctor; // 現在の担当DR
	@FXML
	private VBox mHairColor; // 毛色
	@FXML
	private VBox mKind; // 品種
	@FXML
	private HBox mMicrochipDateHbox;
	@FXML
	@Validate(required=false, validator=ControlValidator.DATE, labelKey="MultiSearch_Label_Tab_MicrochipDateEnd")
	private TextField mMicrochipDateEnd;
	@FXML
	private Pane mMicrochipDateEndPane;
	protected PopUpCalendar mMicrochipDateEndCalendar = new PopUpCalendar();
	@FXML
	@Validate(required=false, validator=ControlValidator.DATE, labelKey="MultiSearch_Label_Tab_MicrochipDateStart")
	private TextField mMicrochipDateStart; // マイクロチップ装着日
	@FXML
	private Pane mMicrochipDateStartPane;
	protected PopUpCalendar mMicrochipStartCalendar = new PopUpCalendar();
	@FXML
	private HBox mMicrochipIdHbox;
	@FXML
	@Validate(validator=ControlValidator.NONE, max="100", labelKey="MultiSearch_TabAndLabel_Animal1Tab_MicroChipId")
	private TextField mMicrochipId; // マイクロチップ番号
	@FXML
	private ComboBox<ComboBoxBean> mObtainRute; // 入手経路
	@FXML
	private ComboBox<ComboBoxBean> mSex; // 性別
	@FXML
	private ComboBox<ComboBoxBean> mSize; // 体格
	@FXML
	private VBox mSpecies; // 種類(動物種別?)

	/**
	 * The three master lists are filled in initVBox, with old-master items added for the
	 * centralized group. The getters return these same list objects, so they are null until
	 * initVBox has run.
	 */
	private ArrayList<ComboBoxBean> mSpeciesMasterItemList;
	private ArrayList<ComboBoxBean> mKindMasterItemList;
	private ArrayList<ComboBoxBean> mHairColorMasterItemList;
	/**
	 * Holds the new-master types, followed by the old-master types when in the centralized group.
	 * The checkboxes in mAnimalType are built from the same entries in the same order.
	 */
	private ArrayList<PatientPropertyBean> mTypeList;

	/**
	 * Used only by the calendar range methods to parse the start and end field text. Its pattern
	 * comes from the same message key that setCalendar uses to format dates.
	 */
	protected SimpleDateFormat mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

    //品目別チェックボックス用MAP（アクセス順）
    private LinkedHashMap<Integer, ArrayList<CheckBox>> mVarietyMap = new LinkedHashMap<Integer, ArrayList<CheckBox>>(16, 0.75F, true);
    /**
     * Both maps key a species item ID to the checkboxes whose parent item ID is that species.
     * initVBox builds them once and mSpeciesChangeListener reuses them, so the same CheckBox
     * objects are removed from and re-added to mKind and mHairColor. The true access-order flag
     * reorders entries on each get, but this code only uses get and put, so the order never
     * matters.
     */
    private LinkedHashMap<Integer, ArrayList<CheckBox>> mHairColorMap = new LinkedHashMap<Integer, ArrayList<CheckBox>>(16, 0.75F, true);


	/**
	 * 画面初期化
	 *
	 * @param location
	 * @param resources
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		// Base-class setup runs before any control in this tab is configured.
		super.initialize(location, resources);

		try {

			// Each call sets its calendar to today and places it in its pane. The listener is
			// attached after the value is set, so every date field still starts empty.
			setCalendar(mBirthControlStartCalendar, mBirthControlStart, mBirthControlStartPane);
			setCalendar(mBirthControlEndCalendar, mBirthControlEnd, mBirthControlEndPane);
			setCalendar(mBirthDateStartCalendar, mBirthDateStart, mBirthDateStartPane);
			setCalendar(mBirthDateEndCalendar, mBirthDateEnd, mBirthDateEndPane);
			setCalendar(mMicrochipStartCalendar, mMicrochipDateStart, mMicrochipDateStartPane);
			setCalendar(mMicrochipDateEndCalendar, mMicrochipDateEnd, mMicrochipDateEndPane);

			// 新統合かどうかによって画面項目を表示／非表示にする
			if (!CommonUtil.isCentralizedCustomerGroup()) {
				// Outside the centralized group, the prefix selector is removed from the karte
				// number row and the hospital row is hidden. The rows below it then move up to
				// close the gap.
				mAnimalKarteNoArea.getChildren().remove(mAnimalKarteNoPrefixHbox);
				mAnimalPrimaryHospitalHbox.setVisible(false);
				// Shift applied to the four rows below the hidden hospital row. For example, a row
				// at layoutY 200.0 moves to 161.0.
				double offset = 39.0;
				mAnimalTypeHbox.setLayoutY(mAnimalTypeHbox.getLayoutY() - offset);
				mAnimalTypePane.setLayoutY(mAnimalTypePane.getLayoutY() - offset);
				mMicrochipIdHbox.setLayoutY(mMicrochipIdHbox.getLayoutY() - offset);
				mMicrochipDateHbox.setLayoutY(mMicrochipDateHbox.getLayoutY() - offset);
			} else {
                // 新統合の場合動物カルテNo頭文字にデフォルトの値を設定する
                setKarteNoPrefixList(mAnimalKarteNoPrefix.getItems());
			}

			// コンボボックス初期化
			initComboBox();
			initVBox();
		} catch (Exception e) {
			// 後続の処理を行うと不完全にリスナーなどが設定されるため
			// 処理中断し、メッセージを表示する
			showErrorDialog("Error_FailDispScreen", e);
			return;

		} finally {
			// The finally block runs on both the normal path and the error path, including after
			// the return in the catch block, so each start log entry gets a matching end log
			// entry.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * CheckBox（コンポーネント）の選択値取得
	 *
	 * @param target 対象となるコンポーネント
	 * @return CheckBox(Checked）のID。複数の場合カンマ区切り
	 */
	private String getCheckBoxSelectedId(Pane target) {
		// Joins the IDs of the checked CheckBox children and skips any other node. For example,
		// checked boxes with IDs "3" and "7" give "3,7", and no checked box gives "".
		StringBuilder selectedId = new StringBuilder();
		for (Node node : target.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			if (!checkBox.isSelected()) {
				continue;
			}

			selectedId.append(checkBox.getId()).append(",");
		}
		// Removes the trailing comma, but only if something was appended, so an empty result stays
		// "".
		if (selectedId.length() != 0) {
			selectedId.deleteCharAt(selectedId.length() - 1);
		}
		return selectedId.toString();
	}

	///////////////////////////////////////////////////////////////////////////
	// 追加実装
	//

	/**
	 * 条件（JavaBeans）を取得する。
	 *
	 * @return 条件が保持されたBeans
	 */
	public MultiSearchAnimalBean getMultiSearchAnimalBean() {
		MultiSearchAnimalBean bean = new MultiSearchAnimalBean();

		// 条件未選択(空行）以外の場合（{@see KikiBaseController#initComboBox()}）
		if (mAnimalKarteNoPrefix.getSelectionModel().getSelectedIndex() > 0) {
			// The prefix condition stores the item's string getId(), while most other combos store
			// the numeric getItemId().
			bean.setAnimalKarteNoPrefix(mAnimalKarteNoPrefix.getSelectionModel().getSelectedItem().getId());
		}
		bean.setAnimalKarteNoFirstBegin(mAnimalKarteNoFirstBegin.getText());
		bean.setAnimalKarteNoFirstEnd(mAnimalKarteNoFirstEnd.getText());
		bean.setAnimalName(mAnimalName.getText());
		// mKind and mHairColor hold only the boxes of currently ticked species, so variety and
		// hair-colour IDs can only come from ticked species.
		bean.setSpecies(getCheckBoxSelectedId(mSpecies));
		bean.setKind(getCheckBoxSelectedId(mKind));
		bean.setHairColor(getCheckBoxSelectedId(mHairColor));
		// 選択されている場合
		int selectedIndex = mCurrentDoctor.getSelectionModel().getSelectedIndex();
		// Any selection is copied here, including index 0. The prefix and hospital combos differ
		// because they skip index 0 as not selected.
		if (selectedIndex >= 0) {
			bean.setCurrentDoctor(mCurrentDoctor.getSelectionModel().getSelectedItem().getId());
		}
		selectedIndex = mSex.getSelectionModel().getSelectedIndex();
		if (selectedIndex >= 0) {
			bean.setSex(mSex.getSelectionModel().getSelectedItem().getItemId());
		}
		// An empty field leaves the bean date unset. Non-empty text is parsed with the display
		// format from Common_Date_Format.
		if (!mBirthControlStart.getText().isEmpty()) {
			bean.setBirthControlStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
					mBirthControlStart.getText()));
		}
		if (!mBirthControlEnd.getText().isEmpty()) {
			bean.setBirthControlEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
					mBirthControlEnd.getText()));
		}
		// Age texts are passed on as typed, without being converted to numbers.
		bean.setAnimalAgeStart(mAnimalAgeStart.getText());
		bean.setAnimalAgeEnd(mAnimalAgeEnd.getText());
		if (!mBirthDateStart.getText().isEmpty()) {
			bean.setBirthDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
					mBirthDateStart.getText()));
		}
		if (!mBirthDateEnd.getText().isEmpty()) {
			bean.setBirthDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
					mBirthDateEnd.getText()));
		}
		// There is no selection check because initBirthMonth always selects an entry. The 9999
		// not-selected value is passed through unchanged.
		bean.setBirthMonthStart(mBirthMonthStart.getSelectionModel().getSelectedItem().getItemId());
		bean.setBirthMonthEnd(mBirthMonthEnd.getSelectionModel().getSelectedItem().getItemId());

		bean.setNotEstimateBirthDate(mNotEstimateBirthDate.isSelected() ? 1 : 0);

		selectedIndex = mSize.getSelectionModel().getSelectedIndex();
		if (selectedIndex >= 0) {
			bean.setSize(mSize.getSelectionModel().getSelectedItem().getItemId());
		}
		selectedIndex = mCharacter.getSelectionModel().getSelectedIndex();
		if (selectedIndex >= 0) {
			bean.setCharacter(mCharacter.getSelectionModel().getSelectedItem().getItemId());
		}
		selectedIndex = mObtainRute.getSelectionModel().getSelectedIndex();
		if (selectedIndex >= 0) {
			bean.setObtainRute(mObtainRute.getSelectionModel().getSelectedItem().getItemId());
		}
		// Animal types are stored in the same comma-joined ID form as species.
		bean.setAnimalType(getCheckBoxSelectedId(mAnimalType));
		bean.setMicrochipId(mMicrochipId.getText());
		if (!mMicrochipDateStart.getText().isEmpty()) {
			bean.setMicrochipDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
					mMicrochipDateStart.getText()));
		}
		if (!mMicrochipDateEnd.getText().isEmpty()) {
			bean.setMicrochipDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
					mMicrochipDateEnd.getText()));
		}
		// 条件未選択(空行）以外の場合（{@see KikiBaseController#initComboBox()}）
		if (mAnimalPrimaryHospital.getSelectionModel().getSelectedIndex() > 0) {
			// The hospital condition is the contract number of the chosen entry. Index 0 is left
			// unset because the sorted list starts with the not-selected entry.
			bean.setPrimaryHospital(mAnimalPrimaryHospital.getSelectionModel().getSelectedItem().getContractNo());
		}

		return bean;
	}

	/**
	 * 条件のクリア
	 */
	public void clearCondition() {

		// 項目を初期化

		// タブ1 - 動物
		mAnimalKarteNoPrefix.getSelectionModel().select(0);
		mAnimalKarteNoFirstBegin.setText("");
		mAnimalKarteNoFirstEnd.setText("");
		mAnimalName.setText("");
		// 動物種別
		for (Node node : mSpecies.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			// Unticking a species fires mSpeciesChangeListener. That empties mKind and mHairColor
			// and unticks the boxes mapped to that species, so the next two loops usually find no
			// children.
			checkBox.setSelected(false);
		}
		// 品種
		for (Node node : mKind.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			checkBox.setSelected(false);
		}
		// 毛色
		for (Node node : mHairColor.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			checkBox.setSelected(false);
		}

		// Combos go back to their first entry, which is the entry initComboBox adds as not
		// selected.
		mCurrentDoctor.getSelectionModel().select(0);
		mSex.getSelectionModel().select(0);
		// The calendar is set to today first, which can fire the setCalendar listener and write
		// today's date into the field. The text is cleared afterwards so the field ends empty. The
		// same order is used for each date pair below.
		mBirthControlStartCalendar.setValue(new Date());
		mBirthControlStart.setText("");
		mBirthControlEndCalendar.setValue(new Date());
		mBirthControlEnd.setText("");
		mAnimalAgeStart.setText("");
		mAnimalAgeEnd.setText("");
		mBirthDateStartCalendar.setValue(new Date());
		mBirthDateStart.setText("");
		mBirthDateEndCalendar.setValue(new Date());
		mBirthDateEnd.setText("");
		// Start is reset before end. The start listener copies into end only when end already
		// shows 9999, so end still ends up on entry 0.
		mBirthMonthStart.getSelectionModel().select(0);
		mBirthMonthEnd.getSelectionModel().select(0);
		mNotEstimateBirthDate.setSelected(false);
		mSize.getSelectionModel().select(0);
		mCharacter.getSelectionModel().select(0);
		mObtainRute.getSelectionModel().select(0);
		for (Node node : mAnimalType.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			checkBox.setSelected(false);
		}
		mMicrochipId.setText("");
		mMicrochipStartCalendar.setValue(new Date());
		mMicrochipDateStart.setText("");
		mMicrochipDateEndCalendar.setValue(new Date());
		mMicrochipDateEnd.setText("");
		mAnimalPrimaryHospital.getSelectionModel().select(0);
	}

	/**
	 * 画面に条件を設定する。
	 *
	 * @param bean 設定値が保持された JavaBeans
	 */
	public void setCondition(MultiSearchAnimalBean bean) {

		// 値がない場合は初期化して処理から抜ける
		if (bean == null) {
			// A null bean resets every control to its default instead of leaving the old
			// conditions on screen.
			clearCondition();
			return;
		}

		// 基本・動物
		setConditionBase(bean);
		// 詳細・動物
		setConditionDetails(bean);
	}

	/**
	 * 再表示 基礎
	 *
	 * @param bean
	 */
	private void setConditionBase(MultiSearchAnimalBean bean) {

        mAnimalName.setText(bean.getAnimalName());
		// 動物種別
		for (Node node : mSpecies.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;

			// Split the bean's comma list and look for this box's ID. With species "1,4", box "4"
			// matches at i=1 and is ticked, while box "2" runs out with i==2, the array length,
			// and is unticked. An empty string splits to one empty token, so every box is
			// unticked. getSpecies() must not be null.
			String checkId[] = bean.getSpecies().split(",");
			int i = 0;
			for (i = 0; i < checkId.length; i++) {
				if (checkBox.getId().equals(checkId[i])) {
					// Ticking a species here fires mSpeciesChangeListener, which adds its variety
					// and hair-colour boxes. That is why species must be restored before the two
					// loops below.
					checkBox.setSelected(true);
					break;
				}
			}
			if (i == checkId.length) {
				checkBox.setSelected(false);
			}
		}
		// 品種
		for (Node node : mKind.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			// Only boxes of species already ticked above are children of mKind, so variety IDs
			// belonging to unticked species are not restored.
			String checkId[] = bean.getKind().split(",");
			int i = 0;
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
		// 毛色
		for (Node node : mHairColor.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			String checkId[] = bean.getHairColor().split(",");
			int i = 0;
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
		for (int i = 0; i < mCurrentDoctor.getItems().size(); ++i) {
			// Matches on the item's string ID. If nothing matches, the combo keeps its current
			// selection instead of being reset.
			if (mCurrentDoctor.getItems().get(i).getId().equals(bean.getCurrentDoctor())) {
				mCurrentDoctor.getSelectionModel().select(i);
				break;
			}
		}

		for (int i = 0; i < mSex.getItems().size(); ++i) {
			// Matches the numeric item ID with ==. An unmatched value leaves the current selection
			// in place, and the other numeric combos below work the same way.
			if (mSex.getItems().get(i).getItemId() == bean.getSex()) {
				mSex.getSelectionModel().select(i);
				break;
			}
		}

		// 3.主治医医療機関
		// (2) 取得した主治医医療機関を設定
		String primaryHospital = bean.getPrimaryHospital();
		// The hospital is reset to the not-selected entry first, so a contract number that is not
		// in the list leaves nothing chosen.
		mAnimalPrimaryHospital.getSelectionModel().select(0);
		ObservableList<CentralizedCustomerBean> centralizedCustomerBeanList = mAnimalPrimaryHospital.getItems();
		for (int i = 0; i < centralizedCustomerBeanList.size(); i++) {
			CentralizedCustomerBean centralizedCustomerBean = centralizedCustomerBeanList.get(i);
			// equals is called on each item's contract number, so every entry, including the
			// not-selected one, must have a non-null contract number.
			if (centralizedCustomerBean.getContractNo().equals(primaryHospital)) {
				mAnimalPrimaryHospital.getSelectionModel().select(i);
				break;
			}
		}

	}

	/**
	 * 再表示 詳細
	 *
	 * @param bean
	 */
	private void setConditionDetails(MultiSearchAnimalBean bean) {

		// 2.動物カルテNo頭文字
        if (CommonUtil.isCentralizedCustomerGroup() && bean.getAnimalKarteNoPrefix() != null) {
            // (2)動物カルテNo頭文字ドロップダウンリストの中から取得した動物カルテNo頭文字に一致するものを設定
            String karteNoPrefix = bean.getAnimalKarteNoPrefix();
            // There is no break here, so if several items share the ID the last one stays
            // selected. With no match, the current selection is kept.
            for (ComboBoxBean comboBoxBean : mAnimalKarteNoPrefix.getItems()) {
                if (comboBoxBean.getId().equals(karteNoPrefix)) {
                    mAnimalKarteNoPrefix.getSelectionModel().select(comboBoxBean);
                }
            }
        }

		// 6.動物カルテNo（開始）
		if (bean.getAnimalKarteNoFirstBegin() != null) {
			// A null value leaves the field's current text unchanged.
			mAnimalKarteNoFirstBegin.setText(bean.getAnimalKarteNoFirstBegin());
		}
		// 7.動物カルテNo（終了）
		if (bean.getAnimalKarteNoFirstEnd() != null) {
			mAnimalKarteNoFirstEnd.setText(bean.getAnimalKarteNoFirstEnd());
		}
		// 11.避妊（開始）
		if (bean.getBirthControlStart() != null) {
			// Only the calendar is set here. Its value listener from setCalendar writes the
			// formatted date into mBirthControlStart.
			mBirthControlStartCalendar.setValue(bean.getBirthControlStart());
		} else {
			// With no date, the calendar goes back to today and the field is cleared afterwards,
			// in the same order as clearCondition.
			mBirthControlStartCalendar.setValue(new Date());
			mBirthControlStart.setText("");
		}
		// 12.避妊（終了）
		if (bean.getBirthControlEnd() != null) {
			mBirthControlEndCalendar.setValue(bean.getBirthControlEnd());
		} else {
			mBirthControlEndCalendar.setValue(new Date());
			mBirthControlEnd.setText("");
		}
		// 13.年齢区分（開始）
		mAnimalAgeStart.setText(bean.getAnimalAgeStart());
		// 14.年齢区分（終了）
		mAnimalAgeEnd.setText(bean.getAnimalAgeEnd());
		// 16.生年月日（開始）
		if (bean.getBirthDateStart() != null) {
			mBirthDateStartCalendar.setValue(bean.getBirthDateStart());
		} else {
			mBirthDateStartCalendar.setValue(new Date());
			mBirthDateStart.setText("");
		}
		// 17.生年月日（終了）
		if (bean.getBirthDateEnd() != null) {
			mBirthDateEndCalendar.setValue(bean.getBirthDateEnd());
		} else {
			mBirthDateEndCalendar.setValue(new Date());
			mBirthDateEnd.setText("");
		}
		// 18.生まれ年・月（開始）
		for (int i = 0; i < mBirthMonthStart.getItems().size(); ++i) {
			if (mBirthMonthStart.getItems().get(i).getItemId() == bean.getBirthMonthStart()) {
				// Selecting a start month fires mBirthMonthStartListener, which may copy it into
				// end while end shows 9999. The end loop below then sets the bean's own end value.
				mBirthMonthStart.getSelectionModel().select(i);
				break;
			}
		}
		// 19.生まれ年・月（終了）
		for (int i = 0; i < mBirthMonthEnd.getItems().size(); ++i) {
			if (mBirthMonthEnd.getItems().get(i).getItemId() == bean.getBirthMonthEnd()) {
				mBirthMonthEnd.getSelectionModel().select(i);
				break;
			}
		}

        // 推定以外
        if (bean.getNotEstimateBirthDate() == 1) {
            // Only the value 1 ticks the box, and any other value unticks it.
            mNotEstimateBirthDate.setSelected(true);
        } else {
            mNotEstimateBirthDate.setSelected(false);
        }

		// 22.体格
		for (int i = 0; i < mSize.getItems().size(); ++i) {
			if (mSize.getItems().get(i).getItemId() == bean.getSize()) {
				mSize.getSelectionModel().select(i);
				break;
			}
		}
		// 23.性格
		for (int i = 0; i < mCharacter.getItems().size(); ++i) {
			if (mCharacter.getItems().get(i).getItemId() == bean.getCharacter()) {
				mCharacter.getSelectionModel().select(i);
				break;
			}
		}
		// 24.入手経路
		for (int i = 0; i < mObtainRute.getItems().size(); ++i) {
			if (mObtainRute.getItems().get(i).getItemId() == bean.getObtainRute()) {
				mObtainRute.getSelectionModel().select(i);
				break;
			}
		}
		// 25.動物種別
		for (Node node : mAnimalType.getChildren()) {
			if (!(node instanceof CheckBox)) {
				continue;
			}
			CheckBox checkBox = (CheckBox) node;
			// Animal type boxes do not depend on species, so every type box is a child of
			// mAnimalType and can be restored directly.
			String checkId[] = bean.getAnimalType().split(",");
			int i = 0;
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
		// 26.マイクロチップ番号
		mMicrochipId.setText(bean.getMicrochipId());
		// 27.マイクロチップ装着日（開始）
		if (bean.getMicrochipDateStart() != null) {
			// The same calendar-then-listener path as the other date pairs fills the microchip
			// date fields.
			mMicrochipStartCalendar.setValue(bean.getMicrochipDateStart());
		} else {
			mMicrochipStartCalendar.setValue(new Date());
			mMicrochipDateStart.setText("");
		}
		// 28.マイクロチップ装着日（終了）
		if (bean.getMicrochipDateEnd() != null) {
			mMicrochipDateEndCalendar.setValue(bean.getMicrochipDateEnd());
		} else {
			mMicrochipDateEndCalendar.setValue(new Date());
			mMicrochipDateEnd.setText("");
		}

	}

	/**
	 * 共通カレンダー表示
	 *
	 * @param comp
	 *            対象となるコンポーネント
	 * @param text
	 *            テキスト
	 */
	private void showCalendar(PopUpCalendar comp, String text) {
		// Shared by the six calendar button handlers. It hands the field's current text to the
		// popup.
		comp.showPopupText(text);
	}

	/**
	 * Limits the start calendar to dates up to the date typed in the end field, or removes the
	 * limit when the end field is empty. For example, if the end field holds date D, the start
	 * calendar can only be set up to D.
	 */
	protected void setStartCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
		if (endTxt.getText().isEmpty()) {
			startCal.setSelectableRange(null, null);
		} else {
			// Parsed with mDateFormat. The field is expected to hold text in the display format.
			Date endDate = CommonUtil.convertStringToDate(endTxt.getText(), mDateFormat);
			startCal.setSelectableRange(null, endDate);
		}
	}

	/**
	 * Mirror of setStartCalendarRange: the end calendar may only go back as far as the start
	 * field's date, and is unbounded when the start field is empty.
	 */
	protected void setEndCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
		if (startTxt.getText().isEmpty()) {
			endCal.setSelectableRange(null, null);
		} else {
			Date startDate = CommonUtil.convertStringToDate(startTxt.getText(), mDateFormat);
			endCal.setSelectableRange(startDate, null);
		}
	}

	/**
	 * カレンダー設定
	 * (GUI) - カレンダーコンポーネント
	 * @param calendar カレンダー
	 * @param text カレンダーテキスト
	 * @param pane カレンダー配置 {@link Pane}
	 */
	private void setCalendar(final PopUpCalendar calendar, final TextField text, Pane pane) {
		// Setting today before adding the listener keeps this first value from being written into
		// the still empty text field.
		calendar.setValue(new Date());
		ChangeListener<Object> listener =
			new ChangeListener<Object>() {

			@Override
			public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

				// コントロール値変更イベント
				// (GUI) - カレンダーコンポーネント
				if (calendar.isProcessingShowPopupText()) {
					// カレンダーコンポーネントの表示・非表示処理中かどうか
					// 処理中の場合は何もせず処理終了
					return;
				}
				Date value = calendar.getValue();
				if (value != null) {
					String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
					// Formats with the same Common_Date_Format pattern and locale that
					// getMultiSearchAnimalBean uses to parse the text back.
					text.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
				}
				else {
					// A null calendar value empties the field, which getMultiSearchAnimalBean then
					// treats as no condition.
					text.setText("");
				}
			}};

		calendar.valueProperty().addListener(listener);
		// The calendar becomes a child of its host pane, which is why each calendar needs its own
		// pane.
		pane.getChildren().addAll(new Node[] { calendar });
	}

	/**
	 * コンボボックスアイテムの初期化
	 * @throws Exception
	 */
	private void initComboBox() throws Exception {
		// サイズ
		MasterModel.initComboBox(mSize, "size");
		// Each master combo is loaded first and then given its not-selected entry. Character,
		// acquisition and sex also get old-master entries in the centralized group, but size does
		// not.
		MasterModel.addComboBoxToNotSelect(mSize);
		// 性格
		MasterModel.initComboBox(mCharacter, "personality");
		MasterModel.addComboBoxToNotSelect(mCharacter);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			MasterModel.addComboBoxToOldMaster(mCharacter, "personality");
		}
		// 入手経路
		MasterModel.initComboBox(mObtainRute, "acquisition");
		MasterModel.addComboBoxToNotSelect(mObtainRute);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			MasterModel.addComboBoxToOldMaster(mObtainRute, "acquisition");
		}
		// 担当先生
		mCurrentDoctor.getItems().clear();
		// The entry at index 0 produced by the staff load is removed before the shared
		// not-selected entry is added.
		StaffModel.initComboBoxToDoctorOnly(mCurrentDoctor, true);
		CommonUtil.removeComboBoxItem(mCurrentDoctor, 0);
		MasterModel.addComboBoxToNotSelect(mCurrentDoctor);
		// 性別
		MasterModel.initComboBox(mSex, "sex");
		MasterModel.addComboBoxToNotSelect(mSex);
		if (CommonUtil.isCentralizedCustomerGroup()) {
			MasterModel.addComboBoxToOldMaster(mSex, "sex");
		}

		// 3.主治医医療機関ドロップダウン
		ObservableList<CentralizedCustomerBean> list = mAnimalPrimaryHospital.getItems();
		// Clearing first keeps a repeated call from duplicating hospitals.
		list.clear();
		// (1) ドロップダウンに追加
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		List<CentralizedCustomerBean> hospitalList = centralizedCustomerModel.getCentralizedCustomerInfoList();
		// The own-hospital entry is added to the loaded hospitals before sorting, so it takes its
		// place by hospitalNameCompare order.
		hospitalList.add(CentralizedCustomerModel.createMyHospitalBean());
		Collections.sort(hospitalList, new Comparator<CentralizedCustomerBean>() {
		@Override
			public int compare(CentralizedCustomerBean source, CentralizedCustomerBean target) {
			return CentralizedCustomerModel.hospitalNameCompare(source, target);
		}
	});

	// The not-selected entry is added after sorting, so the sort does not move it. The index-0
	// checks elsewhere treat the first entry as not selected.
	hospitalList = CentralizedCustomerModel.addNotSelect(hospitalList);

	for (CentralizedCustomerBean centralizedCustomerBean : hospitalList) {
		list.add(centralizedCustomerBean);
	}

	}

	/**
	 * Attached to every species checkbox. Each toggle rebuilds mKind and mHairColor from scratch
	 * in species order. Ticked species add their mapped boxes, and unticked species have their
	 * mapped boxes cleared so they reappear unticked. For example, with species 1 and 3 ticked,
	 * unticking 1 leaves only species 3's boxes and clears species 1's. The listener is created at
	 * construction but reads the injected fields only when it fires.
	 */
	ChangeListener<Boolean> mSpeciesChangeListener = new ChangeListener<Boolean>() {
		@Override
		public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
			mKind.getChildren().clear();
			mHairColor.getChildren().clear();
			for (Node node : mSpecies.getChildren()) {
				if (!(node instanceof CheckBox)) {
					continue;
				}
				CheckBox checkbox = (CheckBox) node;
				if(checkbox.isSelected()) {
					// The ID was set from the item ID in initVBox, so parseInt always succeeds.
					// initVBox puts a list, possibly empty, for every species, so get does not
					// return null.
					mKind.getChildren().addAll(mVarietyMap.get(Integer.parseInt(checkbox.getId())));
					mHairColor.getChildren().addAll(mHairColorMap.get(Integer.parseInt(checkbox.getId())));
				}
				else {
					ArrayList<CheckBox> checkBoxList = mVarietyMap.get(Integer.parseInt(checkbox.getId()));
					for (CheckBox cb : checkBoxList) {
						cb.setSelected(false);
					}
					checkBoxList = mHairColorMap.get(Integer.parseInt(checkbox.getId()));
					for (CheckBox cb : checkBoxList) {
						cb.setSelected(false);
					}
				}
			}
		}
	};
    /**
     * When end still shows 9999 (not selected), choosing a start month copies it into end. For
     * example, picking month 5 at start with end unset makes end 5. End must already have a
     * selected item, or getSelectedItem() returns null.
     */
    ChangeListener<ComboBoxBean> mBirthMonthStartListener = new ChangeListener<ComboBoxBean>() {
        @Override
        public void changed(ObservableValue<? extends ComboBoxBean> observable, ComboBoxBean oldValue, ComboBoxBean newValue) {
            // 終了が未選択の場合は開始と同じ値を設定する
            if (mBirthMonthEnd.getSelectionModel().getSelectedItem().getItemId() == 9999) {
                mBirthMonthEnd.getSelectionModel().select(newValue);
            }
        }

    };
    /**
     * Builds the month list with a 9999 entry first as the not-selected value and selects it. That
     * selection is what lets the birth month code read getSelectedItem() without a null check.
     */
    private void initBirthMonth(ComboBox<ComboBoxBean> birthMonth) {
        ObservableList<ComboBoxBean> list = birthMonth.getItems();
        list.clear();
        // ドロップダウンに未選択を追加する。
        list.add(new ComboBoxBean(9999, KikiApplication.Message.getMessage("Common_LabelValue_Not_Select")));
        ArrayList<ComboBoxBean> monthsList = MasterModel.getMonthsOfYearComboBoxBeanList();
        for (ComboBoxBean comboBoxBean : monthsList) {
            list.add(comboBoxBean);
        }
        birthMonth.getSelectionModel().select(0);
    }

	/**
	 * VBoxの初期化
	 * @throws Exception
	 */
	private void initVBox() throws Exception {

        // The start listener is attached after the start combo is initialized, so select(0) does
        // not fire it. If it fired while end had no selection, it would fail on end's null
        // selected item.
        initBirthMonth(mBirthMonthStart);
        mBirthMonthStart.valueProperty().addListener(mBirthMonthStartListener);

        initBirthMonth(mBirthMonthEnd);

		// 動物種別
		mSpeciesMasterItemList = MasterModel.getComboItemList("species");
		if (CommonUtil.isCentralizedCustomerGroup()) {
			mSpeciesMasterItemList.addAll(MasterModel.getComboItemListToOldMaster("species"));
		}
		// Each checkbox ID is the item ID as text. The species listener parses it back to look up
		// the two maps.
		for(ComboBoxBean bean : mSpeciesMasterItemList) {
			CheckBox checkBox = new CheckBox(bean.getLabel());
			checkBox.setId(String.valueOf(bean.getItemId()));
			checkBox.selectedProperty().addListener(mSpeciesChangeListener);
			mSpecies.getChildren().add(checkBox);
		}

		// 品種
		mKindMasterItemList = MasterModel.getComboItemList("variety");
		// Old-master varieties are appended only in the centralized group, and the same applies to
		// hair colours below.
		if (CommonUtil.isCentralizedCustomerGroup()) {
			mKindMasterItemList.addAll(MasterModel.getComboItemListToOldMaster("variety"));
		}

		// 毛色
		mHairColorMasterItemList = MasterModel.getComboItemList("coatColor");
		if (CommonUtil.isCentralizedCustomerGroup()) {
			mHairColorMasterItemList.addAll(MasterModel.getComboItemListToOldMaster("coatColor"));
		}

		// 品種のマップ
		int itemId;
		String label;
		// ラベル取得のためのMAP
		Map<Integer, String> speciesLabelMap = new HashMap<Integer, String>();
		// Maps species ID to label for the "[species]" prefix. If two species share an ID, the
		// later label wins.
		for(ComboBoxBean bean : mSpeciesMasterItemList) {
			itemId = bean.getItemId();
			label = bean.getLabel();
			speciesLabelMap.put(itemId, label);
		}
		// For each species, collect the varieties and hair colours whose parent ID equals it and
		// label them "[species label]item label". For example, species 2 "X" and variety "Y" with
		// parent 2 give "[X]Y". Items whose parent matches no species get no checkbox. New boxes
		// stay out of any VBox until their species is ticked.
		for(ComboBoxBean species : mSpeciesMasterItemList) {
			ArrayList<CheckBox> kindCheckBoxList = new ArrayList<CheckBox>();
			for(ComboBoxBean bean : mKindMasterItemList) {
				if(bean.getParentItemId() != species.getItemId()) {
					continue;
				}
				CheckBox checkBox = new CheckBox("["+speciesLabelMap.get(bean.getParentItemId())+"]"+bean.getLabel());
				checkBox.setId(String.valueOf(bean.getItemId()));
				kindCheckBoxList.add(checkBox);
			}
			// Every species gets an entry, even an empty list, which the species listener relies
			// on.
			mVarietyMap.put(species.getItemId(), kindCheckBoxList);
			ArrayList<CheckBox> hairCheckBoxList = new ArrayList<CheckBox>();
			for(ComboBoxBean bean : mHairColorMasterItemList) {
				if(bean.getParentItemId() != species.getItemId()) {
					continue;
				}
				CheckBox checkBox = new CheckBox("["+speciesLabelMap.get(bean.getParentItemId())+"]"+bean.getLabel());
				checkBox.setId(String.valueOf(bean.getItemId()));
				hairCheckBoxList.add(checkBox);
			}
			mHairColorMap.put(species.getItemId(), hairCheckBoxList);
		}


		// 種類
		PatientPropertyModel model = new PatientPropertyModel();
		mTypeList = model.getTypeList(false);
		for(PatientPropertyBean bean : mTypeList) {
			CheckBox checkBox = new CheckBox(bean.getLabel());
			checkBox.setId(String.valueOf(bean.getItemId()));
			mAnimalType.getChildren().add(checkBox);
		}
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// Old types become checkboxes and are also added to mTypeList, so getTypeList returns
			// both groups.
			ArrayList<PatientPropertyBean> oldList = model.getTypeListByOld();
			for(PatientPropertyBean bean : oldList) {
				CheckBox checkBox = new CheckBox(bean.getLabel());
				checkBox.setId(String.valueOf(bean.getItemId()));
				mAnimalType.getChildren().add(checkBox);
				mTypeList.add(bean);
			}
		}
	}

	/**
	 * 避妊カレンダー　終了ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickBirthControlEndCalendarButton(MouseEvent event) {

		// 選択可能範囲を設定してカレンダーを表示
		setEndCalendarRange(mBirthControlStartCalendar, mBirthControlStart, mBirthControlEndCalendar, mBirthControlEnd);
		// The range is set from the other field before the popup opens, so the popup uses the
		// start field's current text as its bound.
		showCalendar(mBirthControlEndCalendar, mBirthControlEnd.getText());
	}
	/**
	 * 避妊カレンダー　開始ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickBirthControlStartCalendarButton(MouseEvent event) {

		// 選択可能範囲を設定してカレンダーを表示
		setStartCalendarRange(mBirthControlStartCalendar, mBirthControlStart, mBirthControlEndCalendar, mBirthControlEnd);
		// Same pattern as the end button, but the start calendar is bounded by the end field
		// instead.
		showCalendar(mBirthControlStartCalendar, mBirthControlStart.getText());
	}

	/**
	 * 生年月日カレンダー　終了ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickBirthDateEndCalendarButton(MouseEvent event) {

		// 選択可能範囲を設定してカレンダーを表示
		setEndCalendarRange(mBirthDateStartCalendar, mBirthDateStart, mBirthDateEndCalendar, mBirthDateEnd);
		showCalendar(mBirthDateEndCalendar, mBirthDateEnd.getText());
	}
	/**
	 * 生年月日カレンダー　開始ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickBirthDateStartCalendarButton(MouseEvent event) {

		// 選択可能範囲を設定してカレンダーを表示
		setStartCalendarRange(mBirthDateStartCalendar, mBirthDateStart, mBirthDateEndCalendar, mBirthDateEnd);
		showCalendar(mBirthDateStartCalendar, mBirthDateStart.getText());
	}

	/**
	 * マイクロチップ装着日カレンダー　終了ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickMicrochipDateEndCalendarButton(MouseEvent event) {

		// 選択可能範囲を設定してカレンダーを表示
		setEndCalendarRange(mMicrochipStartCalendar, mMicrochipDateStart, mMicrochipDateEndCalendar, mMicrochipDateEnd);
		showCalendar(mMicrochipDateEndCalendar, mMicrochipDateEnd.getText());
	}
	/**
	 * マイクロチップ装着日カレンダー　開始ボタン押下時の処理
	 *
	 * @param event
	 */
	@FXML
	void onClickMicrochipDateStartCalendarButton(MouseEvent event) {

		// 選択可能範囲を設定してカレンダーを表示
		setStartCalendarRange(mMicrochipStartCalendar, mMicrochipDateStart, mMicrochipDateEndCalendar, mMicrochipDateEnd);
		showCalendar(mMicrochipStartCalendar, mMicrochipDateStart.getText());
	}

	/**
	 * 致命的なエラーを表示する。（CmnCmbBoxCtrl）
	 *
	 * @param messageId エラーメッセージのID（メッセージプロパティ）
	 * @param e 例外エラー（メッセージの{0}）
	 */
	private void showErrorDialog(String messageId, Exception e) {
		// Shows an alert on a new stage. Its action closes the alert and opens the main menu,
		// which is how initialize leaves a screen that failed to build.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;

		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();

				MainMenuView view = new MainMenuView();
				view.showMainMenu();
			}
		};

		DialogManager.alertDialog(dialogStage,
			"mainStage",
				KikiApplication.Message.getMessage(messageId),
				action, e);
	}
	public ComboBox<ComboBoxBean> getAnimalKarteNoPrefix() {
		// Getters return the live controls and lists, not copies, so a caller's changes show up on
		// this screen.
		return mAnimalKarteNoPrefix;
	}

	public ComboBox<ComboBoxBean> getCurrentDoctor() {
		return mCurrentDoctor;
	}

	public ComboBox<ComboBoxBean> getSexMasterItem() {
		return mSex;
	}

	public ComboBox<ComboBoxBean> getSizeMasterItem() {
		return mSize;
	}

	public ComboBox<ComboBoxBean> getCharacterMasterItem() {
		return mCharacter;
	}

	public ComboBox<ComboBoxBean> getObtainRuteMasterItem() {
		return mObtainRute;
	}

	/**
	 * Null until initVBox has run. The same applies to the kind, hair-colour and type lists.
	 */
	public List<ComboBoxBean> getSpeciesMasterItemList() {
		return mSpeciesMasterItemList;
	}

	public List<ComboBoxBean> getKindMasterItemList() {
		return mKindMasterItemList;
	}

	public List<ComboBoxBean> getHairColorMasterItemList() {
		return mHairColorMasterItemList;
	}

	public ArrayList<PatientPropertyBean> getTypeList() {
		return mTypeList;
	}

	/**
	 * 動物カルテタブ 入力チェック
	 *
	 * @return エラーメッセージの一覧
	 */
	public ArrayList<String> validateAnimal1Tab() {

		// エラーメッセージの初期化
		setErrorMsg(new ArrayList<String>());

		// 動物カルテNo（開始）
		validateKarteNo(mAnimalKarteNoFirstBegin,"MultiSearch_TabAndLabel_Animal1Tab_KarteNoFirstBegin");
		// 動物カルテNo（終了）
		validateKarteNo(mAnimalKarteNoFirstEnd,"MultiSearch_TabAndLabel_Animal1Tab_KarteNoFirstEnd");

		// 動物名
		validate(mAnimalName);
		// 避妊（開始）
		validate(mBirthControlStart);
		// 避妊（終了）
		validate(mBirthControlEnd);
		// 年齢区分（開始）
		validate(mAnimalAgeStart);
		// 年齢区分（終了）
		validate(mAnimalAgeEnd);
		// 生年月日（開始）
		validate(mBirthDateStart);
		// 生年月日（終了）
		validate(mBirthDateEnd);
        // 生まれ年・月
        validateBirthMonth();
		// マイクロチップ番号
		validate(mMicrochipId);
		// マイクロチップ装着日（開始）
		validate(mMicrochipDateStart);
		// マイクロチップ装着日（終了）
		validate(mMicrochipDateEnd);

		// 個別チェック（避妊、生年月日、マイクロチップ装着日）
		if (getErrorMsg().size() == 0) {
			// Cross-field start/end checks run only when no earlier message was collected, so each
			// date field has already passed its own check.
			addErrValidateMsg2(CommonUtil.validateDate(mBirthControlStart.getText(), mBirthControlEnd.getText(), "MultiSearch_Label_Tab_NonDescendantDate"));
			addErrValidateMsg2(CommonUtil.validateDate(mBirthDateStart.getText(), mBirthDateEnd.getText(), "MultiSearch_Label_Tab_DateOfBirth"));
			addErrValidateMsg2(CommonUtil.validateDate(mMicrochipDateStart.getText(), mMicrochipDateEnd.getText(), "MultiSearch_Label_Tab_MicrochipDate"));
		}

		// An empty list means every check passed.
		return getErrorMsg();
	}

    //生まれ年・月のチェック
    private void validateBirthMonth() {
        // Example: 3 and 1 fail with BirthMonth_Input, and equal months pass because only start >
        // end fails. 3 with end 9999 fails with BirthMonth_NoInput, and two 9999s pass.
        int startMonth = mBirthMonthStart.getSelectionModel().getSelectedItem().getItemId();
        int endMonth = mBirthMonthEnd.getSelectionModel().getSelectedItem().getItemId();
        if (startMonth == 9999 && endMonth == 9999) {
            // 両方未選択は成功扱い
            return;
        }
        if (startMonth != 9999 && endMonth != 9999) {
            // 両方選択された場合は、開始＜終了
            if (startMonth > endMonth) {
                addErrValidateMsg("MultiSearch_ValidateMessage_BirthMonth_Input");
                return;
            }
            // 開始と終了が逆でない場合は正常扱い
            return;
        }
        // 開始(終了)が選択し、終了(開始)が選択されていない。
        addErrValidateMsg("MultiSearch_ValidateMessage_BirthMonth_NoInput");
    }

	/**
	 * 動物カルテNoの半角数字チェック
	 */
	private void validateKarteNo(TextField karteNoFirstField ,String labelKey) {
        // The karte number fields have no @Validate, so they are checked directly with
        // HALF_WIDTH_DIGIT using eight-digit bounds. Each returned message is added to the tab's
        // error list.
        String min = "00000000";
        String max = "99999999";
        List<String> errorMessages = ControlValidator.HALF_WIDTH_DIGIT.validate(karteNoFirstField, labelKey, false, min, max);
        for (String errorMessage : errorMessages) {
            addErrValidateMsg2(errorMessage);
        }
	}

}
