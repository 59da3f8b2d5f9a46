/*
 * Drives the "basic" tab of a recipient search screen: it builds sex checkboxes from master data,
 * a birth-month list and a life-environment list, and pairs each of nine date text fields with a
 * popup calendar and a clickable icon. initialize fills these controls once, in an order where the
 * checkbox and combo contents must exist before initValue resets them, and setInitGeneralCondition
 * reruns that reset later. Quick buttons fill whole-month ranges or pick a birth month relative to
 * today, while validateDate and validate return error lists for format and start-after-end
 * problems. getSearchCondition copies every control into a DmSendSearchConditionBean and
 * setGeneralController restores the controls from one; when the current display id is 418, labels
 * and error texts switch to push-notification wording.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.MasterModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * 対象者抽出「基本」タブ Controllerクラス.
 */
public class DmSendSearchTabGeneralController extends KikiBaseController implements Initializable {

    /** 6ヶ月前. */
    private static final int SIX_MONTHS_AGO = -6;

    /** 来月. */
    private static final int NEXT_MONTH = 1;

    /** 再来月. */
    private static final int AFTER_TWO_MONTHS = 2;

    /** 性別チェックボックス配置部. */
    @FXML
    private VBox mGeneralSex;

    /** 性別マスタアイテムリスト. */
    private ArrayList<ComboBoxBean> mSexMasterItemList;

    /** 生日（誕生月）. */
    @FXML
    private ComboBox<ComboBoxBean> mGeneralBirthDayMonth;

    /** 生日（次月ボタン）. */
    @FXML
    private EnterKeyEnableButton mGeneralBirthDayNextMonthButton;

    /** 生日（再来月ボタン）. */
    @FXML
    private EnterKeyEnableButton mGeneralBirthDayMonthAfterNextButton;

    /** 生日（誕生月）推定チェックボックス. */
    @FXML
    private EnterKeyEnableCheckBox mGeneralBirthDayMonthIgnoreEstimate;

    /** 生日（開始）. */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_BirthbayStart")
    private TextField mGeneralBirthDayStart;

    /** 生日（開始日付）ペイン. */
    @FXML
    private Pane mGeneralBirthDayStartCalendarPane;

    /** 生日（開始日付）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralBirthDayStartCalendar;
    /** 生日（開始日付）カレンダー. */
    protected PopUpCalendar mCalendarGeneralBirthDayStart = new PopUpCalendar();

    /** 生日（終了）. */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_BirthbayEnd")
    private TextField mGeneralBirthDayEnd;

    /** 生日（終了日付）ペイン. */
    @FXML
    private Pane mGeneralBirthDayEndCalendarPane;

    /** 生日（終了日付）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralBirthDayEndCalendar;
    /** 生日（終了日付）カレンダー. */
    protected PopUpCalendar mCalendarGeneralBirthDayEnd = new PopUpCalendar();

    /** 生日（6ヶ月前ボタン）. */
    @FXML
    private EnterKeyEnableButton mGeneralBirthDaySixMonthsOldButton;

    /** 生日（生日推定チェックボックス）. */
    @FXML
    private EnterKeyEnableCheckBox mGeneralBirthDayIgnoreEstimate;

    /** 次回来院日（開始）. */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
    private TextField mGeneralNextVisitDateStart;

    /** 次回来院日（開始）ペイン. */
    @FXML
    private Pane mGeneralNextVisitDateStartCalendarPane;

    /** 次回来院日（開始）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralNextVisitDateStartCalendar;
    /** 次回来院日（開始）カレンダー. */
    protected PopUpCalendar mCalendarGeneralNextVisitDateStart = new PopUpCalendar();

    /** 次回来院日（終了）. */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
    private TextField mGeneralNextVisitDateEnd;

    /** 次回来院日（終了）ペイン. */
    @FXML
    private Pane mGeneralNextVisitDateEndCalendarPane;

    /** 次回来院日（終了）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralNextVisitDateEndCalendar;
    /** 次回来院日（終了）カレンダー. */
    protected PopUpCalendar mCalendarGeneralNextVisitDateEnd = new PopUpCalendar();

    /** 次回来院日（当月ボタン）. */
    @FXML
    private EnterKeyEnableButton mGeneralNextVisitDateThisMonthButton;

    /** 次回来院日（次月ボタン）. */
    @FXML
    private EnterKeyEnableButton mGeneralNextVisitDateNextMonthButton;

    /** 次回来院日（再来月ボタン）. */
    @FXML
    private EnterKeyEnableButton mGeneralNextVisitDateMonthAfterNextButton;

    /** DM送付日（プッシュ通知の場合最終送付日）ラベル. */
    @FXML
    private Label mGeneralPrintDateDmSend;

    /** DM送付日（開始）（プッシュ通知の場合最終送付日（開始））. */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_DmSendLastTimeStart")
    private TextField mGeneralPrintDateStart;

    /** DM送付日（開始）ペイン. */
    @FXML
    private Pane mGeneralPrintDateStartCalendarPane;

    /** DM送付日（開始）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralPrintDateStartCalendar;
    /** DM送付日（開始）カレンダー. */
    protected PopUpCalendar mCalendarGeneralPrintDateStart = new PopUpCalendar();

    /** DM送付日（終了）（プッシュ通知の場合最終送付日（終了））. */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_DmSendLastTimeEnd")
    private TextField mGeneralPrintDateEnd;

    /** DM送付日（終了）ペイン. */
    @FXML
    private Pane mGeneralPrintDateEndCalendarPane;

    /** DM送付日（終了）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralPrintDateEndCalendar;
    /** DM送付日（終了）カレンダー. */
    protected PopUpCalendar mCalendarGeneralPrintDateEnd = new PopUpCalendar();

    /** 生活変化. */
    @FXML
    private ComboBox<ComboBoxBean> mGeneralEnvironment;

    /** 検索除外. */
    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
    private TextField mGeneralSearchExclusion;

    /** 検索除外ペイン. */
    @FXML
    private Pane mGeneralSearchExclusionCalendarPane;

    /** 検索除外カレンダーアイコン. */
    @FXML
    private ImageView mGeneralSearchExclusionCalendar;
    /** 検索除外カレンダー. */
    protected PopUpCalendar mCalendarGeneralSearchExclusion = new PopUpCalendar();

    /** 除外対象DM最終送付日ラベル. */
    @FXML
    private Label mExclusionLastDateLabel;

    /** 除外対象DM最終送付日（開始）. */
    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
    private TextField mGeneralExclusionLastDateStart;

    /** 除外対象DM最終送付日（開始）ペイン. */
    @FXML
    private Pane mGeneralExclusionLastDateStartCalendarPane;

    /** 除外対象DM最終送付日（開始）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralExclusionLastDateStartCalendar;
    /** 除外対象DM最終送付日（開始）カレンダー. */
    protected PopUpCalendar mCalendarGeneralExclusionLastDateStart = new PopUpCalendar();

    /** 除外対象DM最終送付日（終了）. */
    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey = "DmSendSearch_Label_SearchExclusion")
    private TextField mGeneralExclusionLastDateEnd;

    /** 除外対象DM最終送付日（終了）ペイン. */
    @FXML
    private Pane mGeneralExclusionLastDateEndCalendarPane;

    /** 除外対象DM最終送付日（終了）カレンダーアイコン. */
    @FXML
    private ImageView mGeneralExclusionLastDateEndCalendar;
    /** 除外対象DM最終送付日（終了）カレンダー. */
    protected PopUpCalendar mCalendarGeneralExclusionLastDateEnd = new PopUpCalendar();

    /** 基本タブの日付フォーマット. */
    private String mDateformat;

    /** カレンダーアイコンとカレンダーの対応. */
    private HashMap<ImageView, PopUpCalendar> mCalendarMap = new HashMap<>();

    /** カレンダーアイコンとテキストフィールドの対応. */
    private HashMap<ImageView, TextField> mCalendarTextFieldMap = new HashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {

        // Any exception from the setup steps below is caught here, logged, and turned into an
        // error dialog whose OK button moves to the previous view, so a failure partway leaves the
        // tab only partly built.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // Runs the base-class setup before any of this tab's own steps, so the date format and
            // controls below are set up afterwards.
            super.initialize(arg0, arg1);

            // 基本タブの日付フォーマットを設定
            mDateformat = KikiApplication.Message.getMessage("Common_Date_Format");

            // プッシュ通知の場合、表示を変更
            changeDisplayToPushNotification();

            // 性別チェックボックスの設定
            initSexBox();
            // 生日 誕生月リストの設定
            initBirthDayBox();
            // 生活変化ComboBoxの設定
            initEnvironmentBox();

            // カレンダーの設定
            initCalendar();

            // 各項目に初期値を設定
            initValue();

        } catch (Exception e) {
            // Logs both the message text and the exception itself, then falls through to the error
            // dialog.
            LogUtil.getInstance().AppLog
                .error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // The message key is resolved to text inside showErrorDialog, not here.
            showErrorDialog("Error_FailDispScreen");
        } finally {
            // Placed in finally, so the end-of-initialize log line is written whether setup
            // succeeded or failed.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 基本タブの初期化処理.
     */
    public void setInitGeneralCondition() {
        // Public entry for resetting the tab after initialize; it repeats only the final reset
        // step and does not rebuild the checkbox or combo contents.
        initValue();
    }

    /**
     * 基本タブの初期化処理.
     */
    private void initValue() {
        // Both estimate checkboxes are unchecked; each reset below touches a separate control, so
        // their order does not matter.
        mGeneralBirthDayMonthIgnoreEstimate.selectedProperty().set(false);
        mGeneralBirthDayIgnoreEstimate.selectedProperty().set(false);

        // clearDate resets the popup calendar to the current time and empties the field, so all
        // nine date conditions start blank.
        clearDate(mCalendarGeneralBirthDayStart, mGeneralBirthDayStart);
        clearDate(mCalendarGeneralBirthDayEnd, mGeneralBirthDayEnd);
        clearDate(mCalendarGeneralNextVisitDateStart, mGeneralNextVisitDateStart);
        clearDate(mCalendarGeneralNextVisitDateEnd, mGeneralNextVisitDateEnd);
        clearDate(mCalendarGeneralPrintDateStart, mGeneralPrintDateStart);
        clearDate(mCalendarGeneralPrintDateEnd, mGeneralPrintDateEnd);
        clearDate(mCalendarGeneralSearchExclusion, mGeneralSearchExclusion);
        clearDate(mCalendarGeneralExclusionLastDateStart, mGeneralExclusionLastDateStart);
        clearDate(mCalendarGeneralExclusionLastDateEnd, mGeneralExclusionLastDateEnd);

        // Every child of mGeneralSex is cast to CheckBox, so the VBox must hold only the boxes
        // added in initSexBox; any other node type would make the cast throw.
        ObservableList<Node> childrenList = mGeneralSex.getChildren();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox node = (CheckBox) childrenList.get(i);
            node.setSelected(false);
        }
        // Index 0 in the birth-month list is the 9999 placeholder added first in initBirthDayBox,
        // so this selects the not-selected entry; the environment list is likewise set to whatever
        // item sits at index 0.
        mGeneralBirthDayMonth.getSelectionModel().select(0);
        mGeneralEnvironment.getSelectionModel().select(0);
    }

    /**
     * 性別の設定.
     *
     * @throws Exception
     *            exception
     */
    private void initSexBox() throws Exception {

        // Fetches the sex items for the current master; one checkbox is built per item below, in
        // list order.
        mSexMasterItemList = MasterModel.getComboItemList("sex");

        // 集約期間の場合は旧マスタも追加する
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // Old-master items are appended after the current ones, so for a centralized group
            // their checkboxes appear below the current ones.
            mSexMasterItemList.addAll(MasterModel.getComboItemListToOldMaster("sex"));
        }

        for (ComboBoxBean bean : mSexMasterItemList) {
            // チェックボックスを作成して追加する
            CheckBox checkBox = new CheckBox(bean.getLabel());
            // The checkbox id is the item ID as text, e.g. item ID 2 gives the id "2".
            checkBox.setId(String.valueOf(bean.getItemId()));
            // The bean kept as user data is what getSearchCondition and setGeneralController read
            // back to get the item ID, so it must stay a ComboBoxBean.
            checkBox.setUserData(bean);
            // Boxes are appended to whatever the VBox already holds; initialize calls this method
            // once.
            mGeneralSex.getChildren().add(checkBox);
        }
    }

    /**
     * 誕生月の設定.
     */
    private void initBirthDayBox() {

        // This is the combo box's live item list, so clearing and adding to it updates the control
        // directly.
        ObservableList<ComboBoxBean> list = mGeneralBirthDayMonth.getItems();
        // 生日 誕生月
        // 先頭で未選択を設定
        list.clear();
        // The placeholder with item ID 9999 goes at index 0; setBirthDayByTargetMonth only looks
        // for IDs 1 to 12, so the quick buttons never pick it, and getSearchCondition passes 9999
        // when it stays selected.
        list.add(
            new ComboBoxBean(9999,
                KikiApplication.Message.getMessage("Common_LabelValue_Not_Select")));

        // 年の月リスト取得
        ArrayList<ComboBoxBean> monthsList = MasterModel.getMonthsOfYearComboBoxBeanList();
        // Month items follow the placeholder in the order MasterModel returns them, so their
        // indexes start at 1.
        for (ComboBoxBean comboBoxBean : monthsList) {
            list.add(comboBoxBean);
        }

        // 未選択を選ぶ
        mGeneralBirthDayMonth.getSelectionModel().select(0);
    }

    /**
     * 生活変化の設定.
     *
     * @throws Exception
     *             exception
     */
    private void initEnvironmentBox() throws Exception {

        // ComboBoxに値を設定する
        mGeneralEnvironment.getItems().clear();
        // Loads the current-master livingEnvironment items first; the not-selected entry and, for
        // a centralized group, the old-master items are added by the calls after it.
        MasterModel.initComboBox(mGeneralEnvironment, "livingEnvironment", null, -1, false);

        // 未選択項目を追加
        MasterModel.addComboBoxToNotSelect(mGeneralEnvironment);

        // 集約期間の場合、旧マスタは集約マスタの後に表示させる
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // When the group is not centralized, the list holds only the current-master items plus
            // the not-selected entry.
            MasterModel.addComboBoxToOldMaster(mGeneralEnvironment, "livingEnvironment");
        }
    }

    /**
     * カレンダーの設定.
     */
    private void initCalendar() {
        // One Date instance is captured once and passed to all nine calendars, so they all start
        // on the same instant.
        Date date = new Date();
        // Each call ties a calendar to its text field and to the pane it pops up in; these nine
        // pairs must match the icon maps built after them.
        PopUpCalendar.initCalendar(mCalendarGeneralBirthDayStart, mGeneralBirthDayStart,
            mGeneralBirthDayStartCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralBirthDayEnd, mGeneralBirthDayEnd,
            mGeneralBirthDayEndCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralNextVisitDateStart, mGeneralNextVisitDateStart,
            mGeneralNextVisitDateStartCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralNextVisitDateEnd, mGeneralNextVisitDateEnd,
            mGeneralNextVisitDateEndCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralPrintDateStart, mGeneralPrintDateStart,
            mGeneralPrintDateStartCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralPrintDateEnd, mGeneralPrintDateEnd,
            mGeneralPrintDateEndCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralSearchExclusion, mGeneralSearchExclusion,
            mGeneralSearchExclusionCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralExclusionLastDateStart, mGeneralExclusionLastDateStart,
            mGeneralExclusionLastDateStartCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarGeneralExclusionLastDateEnd, mGeneralExclusionLastDateEnd,
            mGeneralExclusionLastDateEndCalendarPane, date);
        // Keys are the icon ImageViews; onClickCalendar looks up both maps with the clicked icon
        // as event source, so each icon must appear in both maps with its matching calendar and
        // field.
        mCalendarMap.put(mGeneralBirthDayStartCalendar, mCalendarGeneralBirthDayStart);
        mCalendarMap.put(mGeneralBirthDayEndCalendar, mCalendarGeneralBirthDayEnd);
        mCalendarMap.put(mGeneralNextVisitDateStartCalendar, mCalendarGeneralNextVisitDateStart);
        mCalendarMap.put(mGeneralNextVisitDateEndCalendar, mCalendarGeneralNextVisitDateEnd);
        mCalendarMap.put(mGeneralPrintDateStartCalendar, mCalendarGeneralPrintDateStart);
        mCalendarMap.put(mGeneralPrintDateEndCalendar, mCalendarGeneralPrintDateEnd);
        mCalendarMap.put(mGeneralSearchExclusionCalendar, mCalendarGeneralSearchExclusion);
        mCalendarMap.put(mGeneralExclusionLastDateStartCalendar, mCalendarGeneralExclusionLastDateStart);
        mCalendarMap.put(mGeneralExclusionLastDateEndCalendar, mCalendarGeneralExclusionLastDateEnd);

        // カレンダーアイコンとテキストフィールドの対応付け
        mCalendarTextFieldMap.put(mGeneralBirthDayStartCalendar, mGeneralBirthDayStart);
        // Must list the same nine icons as mCalendarMap; an icon present in one map but not the
        // other would hand showCalendar a null calendar or field.
        mCalendarTextFieldMap.put(mGeneralBirthDayEndCalendar, mGeneralBirthDayEnd);
        mCalendarTextFieldMap.put(mGeneralNextVisitDateStartCalendar, mGeneralNextVisitDateStart);
        mCalendarTextFieldMap.put(mGeneralNextVisitDateEndCalendar, mGeneralNextVisitDateEnd);
        mCalendarTextFieldMap.put(mGeneralPrintDateStartCalendar, mGeneralPrintDateStart);
        mCalendarTextFieldMap.put(mGeneralPrintDateEndCalendar, mGeneralPrintDateEnd);
        mCalendarTextFieldMap.put(mGeneralSearchExclusionCalendar, mGeneralSearchExclusion);
        mCalendarTextFieldMap.put(mGeneralExclusionLastDateStartCalendar, mGeneralExclusionLastDateStart);
        mCalendarTextFieldMap.put(mGeneralExclusionLastDateEndCalendar, mGeneralExclusionLastDateEnd);
    }

    /**
     * 指定されたテキストフィールドに値を設定する.
     *
     * @param date
     *            日付
     * @param textField
     *            テキストフィールド
     */
    private void setInputDate(Date date, TextField textField) {

        // Text-only variant: a null date empties the field, otherwise the date is formatted with
        // mDateformat; the caller sets the popup calendar itself, as
        // setStartAndEndDateByTargetMonth does.
        if (date == null) {
            textField.clear();
            return;
        }

        // テキストフィールドに値設定
        textField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));

    }

    /**
     * 指定されたカレンダーコントロール、テキストフィールドに値を設定する.
     *
     * @param cal
     *            カレンダー
     * @param textField
     *            テキストフィールド
     * @param date
     *            日付
     */
    private void setInputDate(PopUpCalendar cal, TextField textField, Date date) {

        // With a null date the field is emptied but the calendar keeps whatever value it had, so
        // restoring a bean with empty dates leaves earlier calendar positions in place.
        if (date == null) {
            textField.clear();
            return;
        }

        // テキストフィールドに値設定
        textField.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));

        // カレンダーに値設定
        cal.setValue(date);
    }

    /**
     * カレンダーアイコンクリック時に呼び出される.
     *
     * @param event
     *            イベント
     */
    public void onClickCalendar(MouseEvent event) {

        // カレンダーを表示する
        showCalendar(mCalendarMap.get(event.getSource()), mCalendarTextFieldMap.get(event.getSource()));

    }

    /**
     * テキストフィールドの入力値を基にカレンダーを表示する.
     *
     * @param comp
     *            カレンダーコンポーネント
     * @param textField
     *            テキストフィールド
     */
    private void showCalendar(PopUpCalendar comp, TextField textField) {

        // カレンダーを表示する
        comp.showPopupText(textField.getText());

    }

    /**
     * 日付を現在日付で初期化させる.
     *
     * @param popUpCalendar
     *            popUpCalendarコンポーネント
     * @param textField
     *            テキストフィールド
     */
    @Override
    protected void clearDate(PopUpCalendar popUpCalendar, TextField textField) {
        // Overrides the base version: the calendar is reset to the current time and the text is
        // emptied, so a cleared field's calendar holds now rather than a stale date.
        popUpCalendar.setValue(new Date());
        textField.clear();
    }

    /**
     * 生日（6ヶ月前ボタン）クリック時呼び出される.
     *
     */
    public void onClickGeneralBirthDaySixMonthsOldButton() {

        // 日付設定
        setStartAndEndDateByTargetMonth(SIX_MONTHS_AGO,
            mCalendarGeneralBirthDayStart, mGeneralBirthDayStart,
            mCalendarGeneralBirthDayEnd, mGeneralBirthDayEnd);
    }

    /**
     * 生日（次月ボタン）クリック時呼び出される.
     *
     */
    public void onClickGeneralBirthDayNextMonthButton() {

        // 誕生月設定
        setBirthDayByTargetMonth(NEXT_MONTH);

    }

    /**
     * 生日（再来月ボタン）クリック時呼び出される.
     *
     */
    public void onClickGeneralBirthDayMonthAfterNextButton() {

        // 誕生月設定
        setBirthDayByTargetMonth(AFTER_TWO_MONTHS);
    }

    /**
     * 引数をパラメータとして、月を設定する.
     *
     * @param target
     *            パラメータ
     */
    private void setBirthDayByTargetMonth(int target) {

        // 日付設定
        Calendar cal = Calendar.getInstance();
        // Shifts today by target months; Calendar.add keeps the year in step, e.g. month 11
        // (November) plus 2 becomes January of the next year.
        cal.add(Calendar.MONTH, target);

        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 to compare with the item IDs; in
        // the example above January is 0 and becomes 1.
        int month = cal.get(Calendar.MONTH) + 1;

        // 月を設定
        for (int i = 0; i < mGeneralBirthDayMonth.getItems().size(); i++) {
            // Selects the first item whose ID equals the month and stops; if no item matches, the
            // current selection is left unchanged.
            if (month == mGeneralBirthDayMonth.getItems().get(i).getItemId()) {
                mGeneralBirthDayMonth.getSelectionModel().select(i);
                break;
            }
        }

    }

    /**
     * 次回来院日（当月ボタン）クリック時呼び出される.
     *
     */
    public void onClickGeneralNextVisitDateThisMonthButton() {

        // 次回来院日設定
        setStartAndEndDateByTargetMonth(0,
            mCalendarGeneralNextVisitDateStart, mGeneralNextVisitDateStart,
            mCalendarGeneralNextVisitDateEnd, mGeneralNextVisitDateEnd);
    }

    /**
     * 次回来院日（次月ボタン）クリック時呼び出される.
     *
     */
    public void onClickGeneralNextVisitDateNextMonthButton() {

        // 次回来院日設定
        setStartAndEndDateByTargetMonth(NEXT_MONTH,
            mCalendarGeneralNextVisitDateStart, mGeneralNextVisitDateStart,
            mCalendarGeneralNextVisitDateEnd, mGeneralNextVisitDateEnd);
    }

    /**
     * 次回来院日（再来月ボタン）クリック時呼び出される.
     *
     */
    public void onClickGeneralNextVisitDateMonthAfterNextButton() {

        // 次回来院日設定
        setStartAndEndDateByTargetMonth(AFTER_TWO_MONTHS,
            mCalendarGeneralNextVisitDateStart, mGeneralNextVisitDateStart,
            mCalendarGeneralNextVisitDateEnd, mGeneralNextVisitDateEnd);
    }

    /**
     * 引数をパラメータとして日付を設定する.
     *
     * @param target
     *            パラメータ
     * @param sPopup
     *            カレンダーの親となるコンポーネント
     * @param sText
     *            カレンダー表示用のテキストフィールド
     * @param ePopup
     *            カレンダーの親となるコンポーネント
     * @param eText
     *            カレンダー表示用のテキストフィールド
     */
    private void setStartAndEndDateByTargetMonth(int target, PopUpCalendar sPopup, TextField sText,
        PopUpCalendar ePopup, TextField eText) {
        // 日付設定
        Calendar sCalendar = Calendar.getInstance();
        // Both Calendars start at now; the end one is overwritten by setTime below, so only the
        // start one's shifted month matters.
        Calendar eCalendar = Calendar.getInstance();

        // Calendar.add pins the day inside the new month: on the 31st with target 1 and a 30-day
        // next month, the day becomes the 30th instead of rolling into the month after.
        sCalendar.add(Calendar.MONTH, target);

        // The end Calendar copies the shifted instant, so both stay in the same target month and
        // year.
        eCalendar.setTime(sCalendar.getTime());

        // Start becomes day 1 of the target month; the time of day from now is kept and only the
        // day changes.
        sCalendar.set(Calendar.DATE, sCalendar.getActualMinimum(Calendar.DATE));
        // End becomes the last day of that month, read from sCalendar, which still holds the same
        // month after the line above; e.g. target -6 in March gives September 1 to September 30 of
        // the previous year.
        eCalendar.set(Calendar.DATE, sCalendar.getActualMaximum(Calendar.DATE));

        // The popup calendars get the Date values directly, while the text fields get them
        // formatted through setInputDate with mDateformat.
        sPopup.setValue(sCalendar.getTime());
        setInputDate(sCalendar.getTime(), sText);

        ePopup.setValue(eCalendar.getTime());
        setInputDate(eCalendar.getTime(), eText);
    }

    /**
     * 日付入力欄の形式チェック.
     *
     * @return エラーメッセージ
     */
    ArrayList<String> validateDate() {
        // Starts a new error list so messages from an earlier check are not returned again.
        setErrorMsg(new ArrayList<>());

        // Each field goes through the inherited validate with its @Validate rule, a DATE check
        // with required false for the first six; the last three carry @Validate without required,
        // so that setting comes from the annotation's default.
        validate(mGeneralBirthDayStart);
        validate(mGeneralBirthDayEnd);

        validate(mGeneralNextVisitDateStart);
        validate(mGeneralNextVisitDateEnd);
        validate(mGeneralPrintDateStart);
        validate(mGeneralPrintDateEnd);

        validate(mGeneralSearchExclusion);
        validate(mGeneralExclusionLastDateStart);
        validate(mGeneralExclusionLastDateEnd);

        // プッシュ通知の場合エラーメッセージを置き換える
        replaceErrorMsg();

        // Returns the list after replaceErrorMsg may have reworded entries for the
        // push-notification screen.
        return getErrorMsg();
    }

    /**
     * 日付入力欄の逆転チェック.
     *
     * @return エラーメッセージ
     */
    ArrayList<String> validate() {
        // Same fresh-list start as validateDate; this no-argument overload checks ordering of four
        // start/end pairs, and the single search-exclusion field has no partner so it is not
        // checked here.
        setErrorMsg(new ArrayList<>());

        // 生日 開始 > 終了の逆転チェック
        validateDateReverse(mGeneralBirthDayStart, mGeneralBirthDayEnd,
            "Error_FailDmSendSearchBirthDayInputError");

        // 次回来院日（開始）　>　次回来院日（終了）の逆転チェック
        validateDateReverse(mGeneralNextVisitDateStart, mGeneralNextVisitDateEnd,
            "Error_FailDmSendSearchNextVisitDateInputError");
        // DM送付日(開始) > DM送付日(終了)　の逆転チェック 。
        validateDateReverse(mGeneralPrintDateStart, mGeneralPrintDateEnd,
            "Error_FailDmSendSearchPrintDateInputError");

        // 除外対象DM最終送付日（開始）> 除外対象DM最終送付日（終了）の逆転チェック
        validateDateReverse(mGeneralExclusionLastDateStart, mGeneralExclusionLastDateEnd,
            "Error_FailDmSendSearchExclusionLastDateInputError");

        // プッシュ通知の場合エラーメッセージを置き換える
        replaceErrorMsg();

        // As in validateDate, the list is returned after any push-notification rewording.
        return getErrorMsg();
    }


    /**
     * 指定した日付入力欄で、逆転チェックを行う.
     *
     * @param sText
     *            カレンダー表示用のテキストフィールド
     * @param eText
     *            カレンダー表示用のテキストフィールド
     * @param msgId
     *            メッセージID
     */
    private void validateDateReverse(TextField sText, TextField eText, String msgId) {

        Date startDate = null;
        Date endDate = null;
        // A new SimpleDateFormat per call, built from mDateformat and the message locale, so
        // parsing matches the format used to write the fields.
        SimpleDateFormat sdf = new SimpleDateFormat(mDateformat, KikiApplication.Message.getLocale());

        // 開始 > 終了の逆転チェック
        if (sText.getText()!= null && sText.getText().length() > 0
            && eText.getText() != null && eText.getText().length() > 0) {
            // Runs only when both fields have text; an empty start or end means an open range and
            // adds no message.
            try {
                startDate = sdf.parse(sText.getText());
                endDate = sdf.parse(eText.getText());
                // Only a start strictly after the end is an error; equal dates pass because
                // compareTo returns 0.
                if (startDate.compareTo(endDate) > 0) {
                    addErrValidateMsg(msgId);
                }
            } catch (ParseException e) {
                // An unparseable start or end adds the same ordering message, so one bad field
                // still yields the pair's message.
                addErrValidateMsg(msgId);
            }
        }
    }

    /**
     * 検索条件の取得【基本タブ】.
     *
     * @param dmSendSearchConditionBean
     *            対象者抽出条件Bean
     */
    void getSearchCondition(DmSendSearchConditionBean dmSendSearchConditionBean) {

        // Sets the bean's search mode to 3 on every call, whatever the other conditions hold.
        dmSendSearchConditionBean.setSearchMode(3);

        // Each checked box contributes its item ID through addSexItemId; with no box checked, no
        // ID is added.
        ObservableList<Node> childrenList = mGeneralSex.getChildren();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox node = (CheckBox) childrenList.get(i);
            if (node.isSelected()) {
                // The ID comes from the ComboBoxBean stored as user data in initSexBox, not from
                // the checkbox id string.
                dmSendSearchConditionBean.addSexItemId(((ComboBoxBean) node.getUserData())
                    .getItemId());
            }
        }

        // 【生日】 誕生月
        dmSendSearchConditionBean.setBirthMonth(
            mGeneralBirthDayMonth.getSelectionModel().getSelectedItem().getItemId());

        // 【生日】 誕生月 推定フラグ
        dmSendSearchConditionBean.setEstimateBirthMonth(mGeneralBirthDayMonthIgnoreEstimate.isSelected());

        // 【生日】　生日 開始
        dmSendSearchConditionBean.setBirthDateStart(getInputDate(mGeneralBirthDayStart));

        // 【生日】　生日 終了
        dmSendSearchConditionBean.setBirthDateEnd(getInputDate(mGeneralBirthDayEnd));

        // 【生日】　生日 推定フラグ
        dmSendSearchConditionBean.setEstimateBirthDate(mGeneralBirthDayIgnoreEstimate.isSelected());

        // 【次回来院】 次回来院日開始
        dmSendSearchConditionBean.setNextVisitedDateStart(getInputDate(mGeneralNextVisitDateStart));

        // 【次回来院】 次回来院日終了
        dmSendSearchConditionBean.setNextVisitedDateEnd(getInputDate(mGeneralNextVisitDateEnd));

        // 【DM送付日】（プッシュ通知の場合最終送付日）開始
        dmSendSearchConditionBean.setCommonDmPrintDateStart(getInputDate(mGeneralPrintDateStart));

        // 【DM送付日】（プッシュ通知の場合最終送付日）終了
        dmSendSearchConditionBean.setCommonDmPrintDateEnd(getInputDate(mGeneralPrintDateEnd));

        // 【生活変化】生活変化
        dmSendSearchConditionBean.setLifeEnvironment(
            mGeneralEnvironment.getSelectionModel().getSelectedItem().getItemId());

        // 【除外】 検索除外
        Date setTime = getInputDate(mGeneralSearchExclusion);
        // An empty search-exclusion field yields null, which is passed on as null; otherwise the
        // Date is wrapped in a Timestamp with the same millisecond value.
        if (setTime != null) {
            dmSendSearchConditionBean.setSearchExclusion(new Timestamp(setTime.getTime()));
        } else {
            dmSendSearchConditionBean.setSearchExclusion(null);
        }

        // 【除外】 除外対象DM最終送付日（開始）
        dmSendSearchConditionBean.setExclusionLastDateStart(getInputDate(mGeneralExclusionLastDateStart));

        // 【除外】 除外対象DM最終送付日（終了）
        dmSendSearchConditionBean.setExclusionLastDateEnd(getInputDate(mGeneralExclusionLastDateEnd));
    }

    /**
     * テキストフィールドの入力値を取得する.
     *
     * @param textField
     *            テキストフィールド
     * @return 入力値
     */
    private Date getInputDate(TextField textField) {

        // An empty field means no condition and yields null; any text is handed to
        // CommonUtil.ConvertStringToDate with mDateformat.
        if (textField.getLength() <= 0) {
            return null;
        }
        return CommonUtil.ConvertStringToDate(mDateformat, textField.getText());
    }

    /**
     * 検索条件をコントローラーに再設定する【基本タブ】.
     *
     * @param dmSendSearchConditionBean
     *            DM送付者選択リスト前回検索条件Bean
     */
    void setGeneralController(DmSendSearchConditionBean dmSendSearchConditionBean) {

        // Restores the sex boxes by matching each box's user-data item ID against the saved IDs;
        // boxes are only checked here, never unchecked, so a box already checked stays checked
        // even when its ID is not in the list.
        ObservableList<Node> childrenList = mGeneralSex.getChildren();
        List<Integer> selectList = dmSendSearchConditionBean.getSexItemId();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox node = (CheckBox) childrenList.get(i);
            for (int j = 0; j < selectList.size(); j++) {
                // Unboxes the Integer, so the == below compares int values rather than object
                // identity.
                int selectItemId = selectList.get(j);
                if  (((ComboBoxBean) node.getUserData()).getItemId()
                    == selectItemId) {
                    node.setSelected(true);
                    // Stops scanning saved IDs once this box matches; duplicate IDs in the list
                    // have no further effect.
                    break;
                }
            }
        }

        // 生日 誕生月
        for (int i = 0; i < mGeneralBirthDayMonth.getItems().size(); i++) {
            // No break here, so if several items share the saved month ID the last one is
            // selected; with no match, the earlier selection is kept.
            if (dmSendSearchConditionBean.getBirthMonth() ==
                mGeneralBirthDayMonth.getItems().get(i).getItemId()) {
                mGeneralBirthDayMonth.getSelectionModel().select(i);
            }
        }

        // 【生日】 誕生月 推定フラグ
        mGeneralBirthDayMonthIgnoreEstimate.selectedProperty().set(dmSendSearchConditionBean.isEstimateBirthMonth());

        // 生日 開始
        setInputDate(mCalendarGeneralBirthDayStart, mGeneralBirthDayStart,
            dmSendSearchConditionBean.getBirthDateStart());

        // 生日 終了
        setInputDate(mCalendarGeneralBirthDayEnd, mGeneralBirthDayEnd,
            dmSendSearchConditionBean.getBirthDateEnd());

        // 【生日】 生日 推定フラグ
        mGeneralBirthDayIgnoreEstimate.selectedProperty().set(dmSendSearchConditionBean.isEstimateBirthDate());

        // 次回来院日 開始
        setInputDate(mCalendarGeneralNextVisitDateStart, mGeneralNextVisitDateStart,
            dmSendSearchConditionBean.getNextVisitedDateStart());

        // 次回来院日 終了
        setInputDate(mCalendarGeneralNextVisitDateEnd, mGeneralNextVisitDateEnd,
            dmSendSearchConditionBean.getNextVisitedDateEnd());

        // DM送付日 開始
        setInputDate(mCalendarGeneralPrintDateStart, mGeneralPrintDateStart,
            dmSendSearchConditionBean.getCommonDmPrintDateStart());

        // DM送付日 終了
        setInputDate(mCalendarGeneralPrintDateEnd, mGeneralPrintDateEnd,
            dmSendSearchConditionBean.getCommonDmPrintDateEnd());

        // 生活変化
        for (int i = 0; i < mGeneralEnvironment.getItems().size(); i++) {
            // Unlike the birth-month loop, this stops at the first item whose ID equals the saved
            // life-environment value; with no match, the selection is unchanged.
            if (mGeneralEnvironment.getItems().get(i).getItemId() ==
                dmSendSearchConditionBean.getLifeEnvironment()) {
                mGeneralEnvironment.getSelectionModel().select(i);
                break;
            }
        }

        // 検索除外
        setInputDate(mCalendarGeneralSearchExclusion, mGeneralSearchExclusion,
            dmSendSearchConditionBean.getSearchExclusion());

        // 除外対象DM最終送付日（開始）
        setInputDate(mCalendarGeneralExclusionLastDateStart, mGeneralExclusionLastDateStart,
            dmSendSearchConditionBean.getExclusionLastDateStart());

        // 除外対象DM最終送付日（終了）
        setInputDate(mCalendarGeneralExclusionLastDateEnd, mGeneralExclusionLastDateEnd,
            dmSendSearchConditionBean.getExclusionLastDateEnd());
    }

    /**
     * エラー発生時のダイアログ出力.
     *
     * @param messageId
     *            メッセージID
     */
    private void showErrorDialog(String messageId) {

        // A separate Stage is created for the dialog and captured by the handler below so the
        // handler can close it.
        Stage dialogStage = new Stage();
        // 「OK」ボタンのイベントハンドラを作成
        EventHandler<ActionEvent> action = null;
        // OKボタンのイベントを作成
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // After closing, shows the previous display id kept in the login user's
                // shift-display bean, so the user leaves the tab that failed to initialize.
                MainMenuController.showView(KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId());
            }
        };

        // The dialog is tied to the window named "mainStage" and shows the text for messageId;
        // navigation happens only when the OK action fires.
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * プッシュ通知の場合、表示を変更.
     *
     */
    private void changeDisplayToPushNotification() {
        // 418: プッシュ通知検索画面
        if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 418) {
            // Only the two label texts change; the fields behind them and the conditions written
            // to the bean are the same as on other screens.
            mGeneralPrintDateDmSend.setText(KikiApplication.Message.getMessage("PushNotificationSearch_Label_LastTimeSendDate"));
            mExclusionLastDateLabel.setText(KikiApplication.Message.getMessage("PushNotificationSearch_Label_LastDmDateIs"));
        }
    }

    /**
     * プッシュ通知の場合、エラーメッセージを置き換え.
     *
     */
    private void replaceErrorMsg() {
        // 418: プッシュ通知検索画面
        if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 418) {
            // Walks the current error list and rewrites any message containing the DM send-date
            // label text so it uses the push-notification send-date label instead.
            for (int i = 0; i < getErrorMsg().size(); i++) {
                // The label text is looked up in the message bundle on each pass, so matching
                // follows the wording of the active messages.
                if (getErrorMsg().get(i).contains(KikiApplication.Message.getMessage("DmSendSearch_Label_DmSendLastTime"))) {
                    String errorMsg = getErrorMsg().get(i).replace(KikiApplication.Message.getMessage("DmSendSearch_Label_DmSendLastTime"),
                            KikiApplication.Message.getMessage("PushNotificationSearch_Label_LastTimeSendDate"));
                    // Removing and then inserting at the same index keeps the message order and
                    // list size unchanged, so the loop index stays valid.
                    getErrorMsg().remove(i);
                    getErrorMsg().add(i, errorMsg);
                }
            }
        }
    }
}
