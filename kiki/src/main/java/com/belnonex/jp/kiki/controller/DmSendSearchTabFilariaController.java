/*
 * Backs a tab of search inputs: paired date text fields and PopUpCalendar popups, DM radio buttons
 * and three check boxes, all moved to and from a DmSendSearchConditionBean. initialize binds the
 * popups, resets every field to its default and, for one screen id, drops the DM box and relabels
 * a date. Callers reset the tab with setInitFilariaCondition, check formats with validateDate and
 * start-after-end ordering with validate, then read the tab with getSearchCondition or restore it
 * with setFilariaController. Date text is formatted and parsed with the pattern in mDateformat, so
 * that field must be loaded before any date conversion runs.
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
import java.sql.Timestamp;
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

/*
 * [Filariaタブ フィラリア]
 */
public class DmSendSearchTabFilariaController extends KikiBaseController implements Initializable{

    /**
     * Parent container of the tab; changeDisplayToPushNotification removes mFilariaDm from its
     * children, so that box leaves the layout while its radio buttons still exist in memory.
     */
    @FXML
    private VBox mFilaria;

    //予定年月
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey="DmSendSearch_Label_PlanDateStart")
    private TextField mFilariaPlanDateStart;
    @FXML
    private Pane mFilariaPlanDateStartCalendarPane;
    @FXML
    private ImageView mFilariaPlanDateStartCalendar;
    /**
     * Popup for mFilariaPlanDateStart, bound in setCalendar; clearDate sets it to today while the
     * text is empty, and setInputDate and the month buttons keep it in step with the text.
     */
    protected PopUpCalendar mCalendarFilariaPlanDateStart = new PopUpCalendar();

    /**
     * Plan end date; validate flags it when the start parses to a later date, and the month
     * buttons fill it with the last day of the chosen month.
     */
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey="DmSendSearch_Label_PlanDateEnd")
    private TextField mFilariaPlanDateEnd;
    @FXML
    private Pane mFilariaPlanDateEndCalendarPane;
    @FXML
    private ImageView mFilariaPlanDateEndCalendar;
    protected PopUpCalendar mCalendarFilariaPlanDateEnd = new PopUpCalendar();

    @FXML
    private Button mFilariaNextMonthButton;

    /**
     * 1ヶ月加算
     */
    @FXML
    private Button mFilariaAddMonthButton;

    /**
     * 1ヶ月減算
     */
    @FXML
    private Button mFilariaPrevMonthButton;

    //レギュラー
    @FXML
    private EnterKeyEnableCheckBox mFilariaRegular;

    //未
    @FXML
    private EnterKeyEnableCheckBox mNotFilaria;

    //DM有無
    @FXML
    private HBox mFilariaDm;

    /**
     * getSearchCondition maps these radio buttons to the bean's dm value: need gives 0, not-need
     * gives 1, and anything else, including all, gives -1.
     */
    @FXML
    private RadioButton mFilariaDmAll;

    @FXML
    private RadioButton mFilariaDmNeed;

    @FXML
    private RadioButton mFilariaDmNotNeed;

    /**
     * Selected by setDisp as a default, unlike the regular and not check boxes, which only
     * setInitFilariaCondition clears.
     */
    @FXML
    private EnterKeyEnableCheckBox mLatestFilariaHistoryOnly;

    /**
     * Single search exclusion date; getSearchCondition passes it to the bean wrapped as a
     * Timestamp, and validate applies no ordering check to it.
     */
    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey="DmSendSearch_Label_SearchExclusion")
    private TextField mFilariaSearchExclusion;                  // 検索除外日

    @FXML
    private Pane mFilariaSearchExclusionCalendarPane;

    @FXML
    private ImageView mFilariaSearchExclusionCalendar;

    protected PopUpCalendar mCalendarFilariaSearchExclusion = new PopUpCalendar();

    /**
     * プッシュ通知画面のときはラベルを変更する。
     */
    @FXML
    private Label mExclusionLastDateLabel;

    /**
     * Start of a date range; validate flags it when it parses to a date after
     * mFilariaExclusionLastDateEnd.
     */
    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey="DmSendSearch_Label_SearchExclusion")
    private TextField mFilariaExclusionLastDateStart;     // 予防実施日

    @FXML
    private Pane mFilariaExclusionLastDateStartCalendarPane;

    @FXML
    private ImageView mFilariaExclusionLastDateStartCalendar;

    protected PopUpCalendar mCalendarFilariaExclusionLastDateStart = new PopUpCalendar();

    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey="DmSendSearch_Label_SearchExclusion")
    private TextField mFilariaExclusionLastDateEnd;     // 予防実施日～

    @FXML
    private Pane mFilariaExclusionLastDateEndCalendarPane;

    @FXML
    private ImageView mFilariaExclusionLastDateEndCalendar;

    protected PopUpCalendar mCalendarFilariaExclusionLastDateEnd = new PopUpCalendar();

    /**
     * Pattern from the Common_Date_Format message, loaded in initialize; getInputDate and
     * setInputDate both use it, so text written by one is parsed back by the other.
     */
    private String mDateformat;


    /**
     * @see com.belnonex.jp.kiki.controller.KikiBaseController#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        // The base initialize runs first; mDateformat is read next because the date conversion
        // helpers depend on it.
        super.initialize(url, resourceBundle);
        mDateformat = KikiApplication.Message.getMessage("Common_Date_Format");

        // Popups are bound to their fields and panes before setDisp clears the texts, and the push
        // notification change runs last, after the tab is set up.
        setCalendar();
        setDisp();
        changeDisplayToPushNotification();
    }


    /**
     * Resets the five dates and picks the default radio button and check box; the regular and not
     * check boxes are left as they are, which is why setInitFilariaCondition clears them
     * separately.
     */
    private void setDisp() {
        setDate();
        mFilariaDmNeed.setSelected(true);
        mLatestFilariaHistoryOnly.setSelected(true);
    }

    private void setDate() {
        clearDate(mCalendarFilariaPlanDateStart, mFilariaPlanDateStart);
        clearDate(mCalendarFilariaPlanDateEnd, mFilariaPlanDateEnd);
        clearDate(mCalendarFilariaSearchExclusion, mFilariaSearchExclusion);
        clearDate(mCalendarFilariaExclusionLastDateStart, mFilariaExclusionLastDateStart);
        clearDate(mCalendarFilariaExclusionLastDateEnd, mFilariaExclusionLastDateEnd);
    }

    private void setCalendar() {
        // One shared instant is the starting value for all five popups, so they open on the same
        // day.
        Date date = new Date();
        PopUpCalendar.initCalendar(mCalendarFilariaPlanDateStart, mFilariaPlanDateStart, mFilariaPlanDateStartCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarFilariaPlanDateEnd, mFilariaPlanDateEnd, mFilariaPlanDateEndCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarFilariaSearchExclusion, mFilariaSearchExclusion, mFilariaSearchExclusionCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarFilariaExclusionLastDateStart, mFilariaExclusionLastDateStart,
                                   mFilariaExclusionLastDateStartCalendarPane, date);
        PopUpCalendar.initCalendar(mCalendarFilariaExclusionLastDateEnd, mFilariaExclusionLastDateEnd, mFilariaExclusionLastDateEndCalendarPane,
                                   date);
    }
    
    // 検索除外日～（↑↓）カレンダーボタン
    public void onClickFilariaSearchExclusionButton(MouseEvent event){
        // Passes the field's current text to the popup rather than the popup's stored value.
        showCalendar(mCalendarFilariaSearchExclusion, mFilariaSearchExclusion.getText());
    }

    // 予防実施日
    public void onClickExclusionLastDateStartButton(MouseEvent event){
        showCalendar(mCalendarFilariaExclusionLastDateStart, mFilariaExclusionLastDateStart.getText());
    }

    // 予防実施日～
    public void onClickExclusionLastDateEndButton(MouseEvent event){
        showCalendar(mCalendarFilariaExclusionLastDateEnd, mFilariaExclusionLastDateEnd.getText());
    }


    // 予定年月（From　To）（↑↓）カレンダーボタン
    public void onClickFilariaPlanDateStartButton(MouseEvent event){
        showCalendar(mCalendarFilariaPlanDateStart, mFilariaPlanDateStart.getText());
    }

    public void onClickFilariaPlanDateEndButton(MouseEvent event){
        showCalendar(mCalendarFilariaPlanDateEnd, mFilariaPlanDateEnd.getText());
    }

    /**
     * All five click handlers route here; the MouseEvent is not needed because each handler
     * already names its own popup and field.
     */
    private void showCalendar(PopUpCalendar comp, String text){
        comp.showPopupText(text);
    }


    /**
     * カレンダー入力日をクリアする。<BR>
     * 引数.txtをクリアし、引数.calendarに本日を設定する。<BR>
     * @see com.belnonex.jp.kiki.controller.KikiBaseController#clearDate(com.belnonex.jp.kiki.component.calendar.PopUpCalendar, javafx.scene.control.TextField)
     */
    @Override
    protected void clearDate(PopUpCalendar calendar, TextField txt){
        // The popup value goes to now while the text becomes empty, so an empty field still has a
        // day for its calendar to open on.
        calendar.setValue(new Date());
        txt.setText("");
    }

    /**
     * Full reset: the setDisp defaults plus clearing the two check boxes that setDisp leaves
     * alone.
     */
    void setInitFilariaCondition(){
        setDisp();
        mFilariaRegular.setSelected(false);
        mNotFilaria.setSelected(false);
    }

    /**
     * 日付が正しく入力されたかどうか
     *
     * @return エラーメッセージのArrayList
     */
    ArrayList<String> validateDate(){

        // A fresh error list is set first so messages from an earlier check do not carry over;
        // each validate call below checks one field against its @Validate settings, and
        // getErrorMsg returns what was collected.
        setErrorMsg(new ArrayList<String>());

        validate(mFilariaPlanDateStart);
        validate(mFilariaPlanDateEnd);
        validate(mFilariaSearchExclusion);
        validate(mFilariaExclusionLastDateStart);
        validate(mFilariaExclusionLastDateEnd);

        return getErrorMsg();
    }

    /**
     * 日付逆転チェック
     *
     * @return エラーメッセージのArrayList
     */
    ArrayList<String> validate(){
        // Built per call from the same message key as mDateformat, together with the message
        // locale, so it parses the text the calendar fields show.
        SimpleDateFormat dateFormater = new SimpleDateFormat(
            KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
        Date startDate = null;      // 開始日
        Date endDate = null;        // 終了日

        setErrorMsg(new ArrayList<String>());

        // 予定年月 逆転チェック
        if (mFilariaPlanDateStart.getText() == null || mFilariaPlanDateStart.getText().length() <= 0 || mFilariaPlanDateEnd.getText() == null
            || mFilariaPlanDateEnd.getText().length() <= 0) {
            //start,endのどちらかが未入力の場合は不要とする
        } else {
            // Reached only when both fields have text; unparsable text in either adds the same
            // message as a reversed range, so the user sees one message for both cases.
            try {
                startDate = dateFormater.parse(mFilariaPlanDateStart.getText());
                endDate = dateFormater.parse(mFilariaPlanDateEnd.getText());
                // Only a start strictly later than the end fails; equal dates pass. The two ranges
                // are checked independently, so both messages can appear in one list.
                if (startDate.compareTo(endDate) > 0) {
                    //メッセージID：Error_FailDmSendSearchFilariaPlanDateInputError
                    addErrValidateMsg("Error_FailDmSendSearchFilariaPlanDateInputError");
                }
            } catch (ParseException e) {

                //メッセージID：Error_FailDmSendSearchFilariaPlanDateInputError
                addErrValidateMsg("Error_FailDmSendSearchFilariaPlanDateInputError");
            }
        }

        // 予防実施日　逆転チェック
        if (mFilariaExclusionLastDateStart.getText() == null || mFilariaExclusionLastDateStart.getText().length() <= 0
            || mFilariaExclusionLastDateEnd.getText() == null || mFilariaExclusionLastDateEnd.getText().length() <= 0) {
            //start,endのどちらかが未入力の場合は不要とする
        } else {
            try {
                startDate = dateFormater.parse(mFilariaExclusionLastDateStart.getText());
                endDate = dateFormater.parse(mFilariaExclusionLastDateEnd.getText());
                if (startDate.compareTo(endDate) > 0) {
                    //メッセージID：Error_FailDmSendSearchExclusionLastDateInputError
                    addErrValidateMsg("Error_FailDmSendSearchExclusionLastDateInputError");
                }
            } catch (ParseException e) {

                //メッセージID：Error_FailDmSendSearchExclusionLastDateInputError
                addErrValidateMsg("Error_FailDmSendSearchExclusionLastDateInputError");
            }
        }

        return getErrorMsg();
    }

    /**
     * <p>
     * Filariaタブの各コンポーネントから、検索条件を取得する。
     * </p>
     *
     * @param dmSendSearchConditionBean Bean
     */
    void getSearchCondition(DmSendSearchConditionBean dmSendSearchConditionBean){
        dmSendSearchConditionBean.setSearchMode(1);                 // 1=Filariaタブ
        dmSendSearchConditionBean.setStartDate(getInputDate(mFilariaPlanDateStart));       // 予定年月（From）
        dmSendSearchConditionBean.setEndDate(getInputDate(mFilariaPlanDateEnd));           // 予定年月（To）

        // Empty text gives null from getInputDate, which becomes a null exclusion; otherwise
        // getTime carries the millisecond value, so the Timestamp holds the same instant as the
        // parsed date.
        Date setTime = getInputDate(mFilariaSearchExclusion);
        if (setTime != null) {
            dmSendSearchConditionBean.setSearchExclusion(new Timestamp(setTime.getTime())); // 検索除外日
        } else {
            dmSendSearchConditionBean.setSearchExclusion(null); // 検索除外日
        }
        dmSendSearchConditionBean.setExclusionLastDateStart(getInputDate(mFilariaExclusionLastDateStart));   // 予防実施日
        dmSendSearchConditionBean.setExclusionLastDateEnd(getInputDate(mFilariaExclusionLastDateEnd));       // 予防実施日
        // DM有無
        if (mFilariaDmNeed.isSelected()) {
            dmSendSearchConditionBean.setDm(0);
        } else if (mFilariaDmNotNeed.isSelected()) {
            dmSendSearchConditionBean.setDm(1);
        } else {
            dmSendSearchConditionBean.setDm(-1);
        }

        dmSendSearchConditionBean.setFilariaRegular(mFilariaRegular.isSelected());   // レギュラー
        dmSendSearchConditionBean.setFilariaNot(mNotFilaria.isSelected());                  // 未
        dmSendSearchConditionBean.setLatestHistoryOnly(mLatestFilariaHistoryOnly.isSelected());                      // 最新の履歴のみ
    }

    /**
     * <p>
     * 指定された検索条件をコンポーネントに設定する。
     * </p>
     *
     * @param dmSendSearchConditionBean Bean
     */
    void setFilariaController(DmSendSearchConditionBean dmSendSearchConditionBean){
        // A null date in the bean clears the text but leaves the popup on its old value, as
        // setInputDate does.
        setInputDate(mCalendarFilariaPlanDateStart, mFilariaPlanDateStart, dmSendSearchConditionBean.getStartDate());    // 予定年月（From）
        setInputDate(mCalendarFilariaPlanDateEnd, mFilariaPlanDateEnd, dmSendSearchConditionBean.getEndDate());          // 予定年月（To）
        setInputDate(mCalendarFilariaSearchExclusion, mFilariaSearchExclusion, dmSendSearchConditionBean.getSearchExclusion());   // 検索除外日
        setInputDate(mCalendarFilariaExclusionLastDateStart, mFilariaExclusionLastDateStart, dmSendSearchConditionBean.getExclusionLastDateStart()); // 予防実施日
        setInputDate(mCalendarFilariaExclusionLastDateEnd, mFilariaExclusionLastDateEnd, dmSendSearchConditionBean.getExclusionLastDateEnd());       // 予防実施日

        // DM有無
        if (dmSendSearchConditionBean.getDm()==0) {
            mFilariaDmNeed.setSelected(true);
        } else if (dmSendSearchConditionBean.getDm()==1) {
            mFilariaDmNotNeed.setSelected(true);
        } else {
            mFilariaDmAll.setSelected(true);
        }

        mFilariaRegular.setSelected(dmSendSearchConditionBean.isFilariaRegular());                             // レギュラー
        mNotFilaria.setSelected(dmSendSearchConditionBean.isFilariaNot());                                             // 未
        mLatestFilariaHistoryOnly.setSelected(dmSendSearchConditionBean.isLatestHistoryOnly());                                                 // 最新の履歴のみ
    }


    /**
     * テキストフィールドから年月日を取得し、Date型に変換する。
     *
     * @param textField
     * @return 入力値があれば変換したDateを返す
     * 入力値が空の場合はnullを返す
     */

    private Date getInputDate(TextField textField){
        // An empty field returns null before any parsing; non-empty text is converted with
        // mDateformat, and the result for text that does not match is left to CommonUtil.
        if(textField.getLength() <= 0){
            return null;
        }
        return CommonUtil.ConvertStringToDate(mDateformat, textField.getText());
    }

    /**
     * Date型のデータをカレンダーコントロールに設定する。
     *
     *
     * @param cal
     * @param aTextDate
     * @param date
     */
     private void setInputDate(PopUpCalendar cal, TextField aTextDate, Date date ){
        // Null clears only the text; the popup keeps whatever value it had.
        if (date == null) {
            aTextDate.setText("");
            return;
        }
        aTextDate.setText(CommonUtil.convertDateToFormattedString(date, mDateformat));
        cal.setValue(date);
    }

    /**
     *
     * @param date
     * @param year
     * @return dateにyearを加算したものをreturnする
     */
    public Date changeDate(Date date, int year) {
        // Adds years by setting YEAR directly; with the default lenient Calendar, 29 February plus
        // one year normalizes to 1 March, and a negative count moves back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year);

        return calendar.getTime();
    }



    /**
     * 予定年月(end)、未入力なら予定年月(start)に設定済の年月を基準として
     * 月の増減されたものを予定年月(start)、予定年月(end)に設定する
     * どちらも未入力の場合は何もしない
     * @param startCalendar
     * @param startField
     * @param endCalendar
     * @param endField
     * @param iMonth
     */
    private void setDateField(PopUpCalendar startCalendar, TextField startField, PopUpCalendar endCalendar, TextField endField, int iMonth ){
        // End text wins over start text as the base date; with both empty nothing changes.
        Date dteDate = null;
        if (endField.getLength() > 0) {
            dteDate = getInputDate(endField);
        }else if (startField.getLength() > 0){
            dteDate = getInputDate(startField);
        }else {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dteDate);
        // The day is set to 1 before the month moves so a day like the 31st cannot spill over;
        // without it the 31st of January plus one would land in March. Month 11 plus 1 gives 12,
        // which the lenient Calendar rolls into January of the next year, and month 0 minus 1
        // rolls into December of the year before.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + iMonth);

        // getTime applies the month change, so getActualMaximum below sees the new month, for
        // example 30 for April or 28 or 29 for February.
        dteDate = calendar.getTime();
        startField.setText(CommonUtil.convertDateToFormattedString(dteDate, mDateformat));
        startCalendar.setValue(dteDate);

        //end側は月の最終日とする
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        dteDate = calendar.getTime();
        endField.setText(CommonUtil.convertDateToFormattedString(dteDate, mDateformat));
        endCalendar.setValue(dteDate);
    }

    //翌月
    /**
     * 予定年月(start)、予定年月(end)に現在の年月の翌月を予定年月(start)、予定年月(end)に設定する
     * @param startCalendar
     * @param startField
     * @param endCalendar
     * @param endField
     */
    private void setDateFieldNextMonth(PopUpCalendar startCalendar, TextField startField, PopUpCalendar endCalendar, TextField endField){
        // Starts from the current time and ignores what the fields hold; from any day in December
        // this yields the 1st and the last day of January of the next year.
        Date dteDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dteDate);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        dteDate = calendar.getTime();
        startField.setText(CommonUtil.convertDateToFormattedString(dteDate, mDateformat));
        startCalendar.setValue(dteDate);

        //end側は月の最終日とする
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        dteDate = calendar.getTime();
        endField.setText(CommonUtil.convertDateToFormattedString(dteDate, mDateformat));
        endCalendar.setValue(dteDate);
    }

    /**
     * 翌月ボタンを処理
     * 予定年月(start)、予定年月(end)に現在の年月の翌月の１日〜末日を設定する
     *　日付の計算は翌月ボタンクリック時に常に新規に行う
     *
     * @param event
     */
    public void onClickFilariaNextMonthButton(MouseEvent event){
        // Unlike the add and previous buttons, this one fills the plan range even when both plan
        // fields are empty.
        setDateFieldNextMonth(mCalendarFilariaPlanDateStart, mFilariaPlanDateStart, mCalendarFilariaPlanDateEnd, mFilariaPlanDateEnd);
    }

    /**
     * 1か月加算ボタンを処理
     * 予定年月(start)、予定年月(end)に設定済の年月から1ヶ月加算した月を設定する
     *　日付の計算は加算ボタンクリック時に常に新規に行う
     *
     * @param event
     */
    public void onClickFilariaAddMonthButton(MouseEvent event){
        // Does nothing when both plan fields are empty; with only a start date, that month plus
        // one becomes the new range.
        setDateField(mCalendarFilariaPlanDateStart, mFilariaPlanDateStart, mCalendarFilariaPlanDateEnd, mFilariaPlanDateEnd, 1);
    }

    /**
     * 1ヶ月減算ボタンのクリックイベントを処理する。<BR>
     * 予定年月(start)、予定年月(end)に設定済の年月から1ヶ月減算した月を設定する
     *　日付の計算は減算ボタンクリック時に常に新規に行う
     *
     * @param event
     */
    public void onClickFilariaPrevMonthButton(MouseEvent event){
        // A base date of the 15th of March gives a range from the 1st to the 28th or 29th of
        // February.
        setDateField(mCalendarFilariaPlanDateStart, mFilariaPlanDateStart, mCalendarFilariaPlanDateEnd, mFilariaPlanDateEnd, (-1));
    }


    /**
     * プッシュ通知用に変更する
     * 現在の画面IDが418のときはラベルを変更し、DM有無のところを見えなくする
     */
    private void changeDisplayToPushNotification() {
        // The DM box is removed from the layout rather than hidden, so it takes no space; its
        // radio buttons still exist, and getSearchCondition still reads the need selection that
        // setDisp made.
        if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 418)
        {
            // DM有りなし
            mFilaria.getChildren().remove(mFilariaDm);
            // 最終DM日のラベルに変更
            mExclusionLastDateLabel.setText(KikiApplication.Message.getMessage("PushNotificationSearch_Label_LastDmDateIs"));
        }
    }

}
