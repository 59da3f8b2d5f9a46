/*
 * Drives the second preventive-care tab of a multi-criteria search screen, holding filaria and
 * flea conditions: date ranges, result and unit combo boxes, medicine name combos, dosage bounds
 * and effect/DM radio groups. initialize builds the shared date format, fills the combo boxes from
 * master data, then attaches a PopUpCalendar to each of the eight date fields. That order matters
 * because calendar setup already formats dates. Each calendar writes its chosen date into its text
 * field through a listener, and the click handlers narrow one calendar from its paired field
 * before opening it. getMultiSearchPreventive2Bean reads the controls into a new bean,
 * setCondition and clearCondition write them back, and validatePreventive2Tab gathers messages in
 * the base controller's error list.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MultiSearchPreventive2Bean;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * Each date criterion is a trio: a TextField holding the formatted date, a Pane that hosts the
 * calendar, and a PopUpCalendar created with the controller; start and end trios are paired by the
 * click handlers and by the ordering checks in validatePreventive2Tab.
 */
public class MultiSearchTabPreventive2Controller extends KikiBaseController implements Initializable {

    /**
     * The DM buttons map to codes 0 and 1 for Yes and No; code 2 is stored whenever neither Yes
     * nor No is selected, whether or not this button is.
     */
    @FXML
    private RadioButton mFilariaDmAll;

    @FXML
    private RadioButton mFilariaDmNo;

    @FXML
    private RadioButton mFilariaDmYes;

    /**
     * All is never tested when reading: code 2 comes from the final else, so a state with Yes, No
     * and NoSelect all off also yields 2.
     */
    @FXML
    private RadioButton mFilariaEffectAll;

    @FXML
    private RadioButton mFilariaEffectNo;

    @FXML
    private RadioButton mFilariaEffectYes;
    
    /**
     * NoSelect maps to code 9 both when the bean is read and when it is applied in setCondition.
     */
    @FXML
    private RadioButton mFilariaEffectNoSelect;

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FilariaInspectionDateEnd")
    private TextField mFilariaInspectionDateEnd;

    @FXML
    private Pane mFilariaInspectionDateEndPane;
    /**
     * Created with the controller and added to its pane in createCalendarPane, where a listener
     * keeps mFilariaInspectionDateEnd in step with the picked date.
     */
    private PopUpCalendar mFilariaInspectionDateEndCalendar = new PopUpCalendar();

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FilariaInspectionDateStart")
    private TextField mFilariaInspectionDateStart;

    @FXML
    private Pane mFilariaInspectionDateStartPane;
    private PopUpCalendar mFilariaInspectionDateStartCalendar = new PopUpCalendar();

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FilariaLastPrescriptionDayEnd")
    private TextField mFilariaLastPrescriptionDateEnd;

    @FXML
    private Pane mFilariaLastPrescriptionDateEndPane;
    private PopUpCalendar mFilariaLastPrescriptionDateEndCalendar = new PopUpCalendar();

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FilariaLastPrescriptionDayStart")
    private TextField mFilariaLastPrescriptionDateStart;

    @FXML
    private Pane mFilariaLastPrescriptionDateStartPane;
    private PopUpCalendar mFilariaLastPrescriptionDateStartCalendar = new PopUpCalendar();

    /**
     * Filled by setMedicineName with a blank first entry; its value goes into the bean as text,
     * and validateTextLength caps it at 100 characters.
     */
    @FXML
    private ComboBox<String> mFilariaMedicineName;

    /**
     * Stored as 1 when checked and 0 otherwise; setCondition checks it only for the value 1.
     */
    @FXML
    private EnterKeyEnableCheckBox mExactFilariaMedicineNameMatch;

    /**
     * Items come from the "medicineUnit" master through setInitCombBox; the selected item's
     * getItemId is what reaches the bean.
     */
    @FXML
    private ComboBox<ComboBoxBean> mFilariaMedicineUnit;

    /**
     * Free-text dosage bound: only its leading run of digits and dots is used, and
     * validatePreventive2Tab rejects text that does not start with one or whose run holds more
     * than one dot.
     */
    @FXML
    private TextField mFilariaMedicineVolumeEnd;

    /**
     * Handled the same way as mFilariaMedicineVolumeEnd, with its own validation message key.
     */
    @FXML
    private TextField mFilariaMedicineVolumeStart;

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FilariaNextDateEnd")
    private TextField mFilariaNextVisitDateEnd;

    @FXML
    private Pane mFilariaNextVisitDateEndPane;
    private PopUpCalendar mFilariaNextVisitDateEndCalendar = new PopUpCalendar();

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FilariaNextDateStart")
    private TextField mFilariaNextVisitDateStart;

    @FXML
    private Pane mFilariaNextVisitDateStartPane;
    private PopUpCalendar mFilariaNextVisitDateStartCalendar = new PopUpCalendar();

    /**
     * Filled from the "medicalExamResultFilaria" master; clearCondition resets it to index 0.
     */
    @FXML
    private ComboBox<ComboBoxBean> mFilariaResult;

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FleaPrescriptionDateEnd")
    private TextField mFleaPrescriptionDateEnd;

    @FXML
    private Pane mFleaPrescriptionDateEndPane;
    private PopUpCalendar mFleaPrescriptionDateEndCalendar = new PopUpCalendar();

    @FXML
    @Validate(validator = ControlValidator.DATE,labelKey= "MultiSearch_Label_Tab_FleaPrescriptionDateStart")
    private TextField mFleaPrescriptionDateStart;

    @FXML
    private Pane mFleaPrescriptionDateStartPane;
    private PopUpCalendar mFleaPrescriptionDateStartCalendar = new PopUpCalendar();

    @FXML
    private RadioButton mFleaEffectAll;

    @FXML
    private RadioButton mFleaEffectNo;

    @FXML
    private RadioButton mFleaEffectNoSelect;

    @FXML
    private RadioButton mFleaEffectYes;

    /**
     * Flea medicine names come from master key 12990004 and are read, restored and length-checked
     * like mFilariaMedicineName.
     */
    @FXML
    private ComboBox<String> mFleaMedicine;

    @FXML
    private EnterKeyEnableCheckBox mExactFleaMedicineMatch;


    /**
     * Built in initialize before any calendar exists; it formats calendar values into the text
     * fields and parses the text back in the range setters, so the date fields are expected to
     * hold text in this format.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * Within this class it is read only by createCalendar, to seed the eight date fields at
     * startup; a null date from its getters leaves that field's text untouched.
     */
    MultiSearchPreventive2Bean mMultiSearchPreventive2Bean = new MultiSearchPreventive2Bean();

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        // 基底コントローラの共通的初期化処理を行う
        super.initialize(url, resourceBundle);

        // 日付フォーマットを作成する
        mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),
                KikiApplication.Message.getLocale());

        // Both steps share one try, so a failure in initComboBox skips createCalendar entirely and
        // no calendars are attached; the error dialog's action then opens the main menu.
        try {
            // コンボボックスのアイテムを読み込んでセットする
            initComboBox();

            // カレンダーを生成する
            createCalendar();

        } catch (Exception e) {
            // エラーダイアログを表示する
            showErrorDialog("Error_FailDispScreen", e);

        } finally {
            // Runs in finally, so the end-of-initialize log is written even after a failure.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

    }

    
    /************** カレンダーのPopupTextクリックイベント **************/
    @FXML
    void onClickFilariaInspectionDateEndCalendarButton(MouseEvent event) {
    	// The end calendar's range is set from the start field's current text before the popup
    	// opens, so a start date typed since the last click is taken into account; the popup then
    	// opens on the end field's own text.
    	setEndCalendarRange(
                mFilariaInspectionDateStartCalendar, mFilariaInspectionDateStart,
                mFilariaInspectionDateEndCalendar, mFilariaInspectionDateEnd);
        // カレンダーを表示する
        mFilariaInspectionDateEndCalendar.showPopupText(mFilariaInspectionDateEnd.getText());
    }
    
    @FXML
    void onClickFilariaInspectionDateStartCalendarButton(MouseEvent event) {
        // Mirror of the end handler: the start calendar is narrowed from the end field's text,
        // then opened on the start field's text.
        setStartCalendarRange(
                mFilariaInspectionDateStartCalendar, mFilariaInspectionDateStart,
                mFilariaInspectionDateEndCalendar, mFilariaInspectionDateEnd);
        // カレンダーを表示する
        mFilariaInspectionDateStartCalendar.showPopupText(mFilariaInspectionDateStart.getText());
    }

    @FXML
    void onClickFilariaLastPrescriptionDateEndCalendarButton(MouseEvent event) {
        // Same pattern for the last-prescription pair: range from the start field first, then open
        // on the end field's text.
        setEndCalendarRange(
                mFilariaLastPrescriptionDateStartCalendar, mFilariaLastPrescriptionDateStart,
                mFilariaLastPrescriptionDateEndCalendar, mFilariaLastPrescriptionDateEnd);
        // カレンダーを表示する
        mFilariaLastPrescriptionDateEndCalendar.showPopupText(mFilariaLastPrescriptionDateEnd.getText());
    }

    @FXML
    void onClickFilariaLastPrescriptionDateStartCalendarButton(MouseEvent event) {
        // Range from the last-prescription end field, then open on the start field's text.
        setStartCalendarRange(
                mFilariaLastPrescriptionDateStartCalendar, mFilariaLastPrescriptionDateStart,
                mFilariaLastPrescriptionDateEndCalendar, mFilariaLastPrescriptionDateEnd);
        // カレンダーを表示する
        mFilariaLastPrescriptionDateStartCalendar.showPopupText(mFilariaLastPrescriptionDateStart.getText());
    }
    @FXML
    void onClickFilariaNextVisitDateEndCalendarButton(MouseEvent event) {
        // Same pattern for the next-visit pair, using the start field to set the end calendar's
        // range.
        setEndCalendarRange(
                mFilariaNextVisitDateStartCalendar, mFilariaNextVisitDateStart,
                mFilariaNextVisitDateEndCalendar, mFilariaNextVisitDateEnd);
        // カレンダーを表示する
        mFilariaNextVisitDateEndCalendar.showPopupText(mFilariaNextVisitDateEnd.getText());
    }
    
    @FXML
    void onClickFilariaNextVisitDateStartCalendarButton(MouseEvent event) {
        // Range from the next-visit end field, then open on the start field's text.
        setStartCalendarRange(
                mFilariaNextVisitDateStartCalendar, mFilariaNextVisitDateStart,
                mFilariaNextVisitDateEndCalendar, mFilariaNextVisitDateEnd);
        // カレンダーを表示する
        mFilariaNextVisitDateStartCalendar.showPopupText(mFilariaNextVisitDateStart.getText());
    }

    @FXML
    void onClickmFleaPrescriptionDateStartCalendarButton(MouseEvent event) {
    	// Flea prescription start: the range comes from the flea end field before the popup opens.
    	setStartCalendarRange(
    			mFleaPrescriptionDateStartCalendar, mFleaPrescriptionDateStart, 
    			mFleaPrescriptionDateEndCalendar, mFleaPrescriptionDateEnd);
        // カレンダーを表示する
    	mFleaPrescriptionDateStartCalendar.showPopupText(mFleaPrescriptionDateStart.getText());
    }

    @FXML
    void onClickmFleaPrescriptionDateEndCalendarButton(MouseEvent event) {
    	// Flea prescription end: the range comes from the flea start field before the popup opens.
    	setEndCalendarRange(
    			mFleaPrescriptionDateStartCalendar, mFleaPrescriptionDateStart, 
    			mFleaPrescriptionDateEndCalendar, mFleaPrescriptionDateEnd);
        // カレンダーを表示する
    	mFleaPrescriptionDateEndCalendar.showPopupText(mFleaPrescriptionDateEnd.getText());
    }
    /************** カレンダーのPopupTextクリックイベント **************/
    
    
    /************** 共通メソッド **************/
    /**
     * 開始日のカレンダーの表示範囲を終了日をもとに設定します.
     */
    protected void setStartCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
        // An empty end field clears both bounds; otherwise the end text is parsed with mDateFormat
        // through CommonUtil.convertStringToDate, taking the text first and the format second.
        if (endTxt.getText().isEmpty()) {
            // 終了日が未入力の場合は制限なし
            startCal.setSelectableRange(null, null);

        } else {
            // 終了日の入力がある場合はその日付を基準に選択可能日を設定
            Date endDate = CommonUtil.convertStringToDate(endTxt.getText(), mDateFormat);
            // The parsed end date goes into the second argument with null in the first, the
            // reverse of setEndCalendarRange, which fills the first argument from the start date.
            startCal.setSelectableRange(null, endDate);
        }
    }

    /**
     * 終了日のカレンダーの表示範囲を開始日をもとに設定します.
     */
    protected void setEndCalendarRange(PopUpCalendar startCal, TextField startTxt, PopUpCalendar endCal, TextField endTxt) {
        // An empty start field clears both bounds; otherwise the start text is parsed with the
        // shared format.
        if (startTxt.getText().isEmpty()) {
            // 開始日が未入力の場合は制限なし
            endCal.setSelectableRange(null, null);

        } else {
            // 開始日の入力がある場合はその日付を基準に選択可能日を設定
            Date startDate = CommonUtil.convertStringToDate(startTxt.getText(), mDateFormat);
            // Only the first argument is filled here, so the end calendar is bounded from the
            // start date alone.
            endCal.setSelectableRange(startDate, null);
        }
    }
    
    /**
     * カレンダーを生成する
     */
    private void createCalendar() {
        // カレンダーを生成する
    	createCalendar(mFilariaInspectionDateStart, mFilariaInspectionDateStartPane, mFilariaInspectionDateStartCalendar, mMultiSearchPreventive2Bean.getFilariaInspectionDateStart());
    	// Each call touches only its own text field, pane and calendar, so the order of these
    	// eight calls does not matter.
    	createCalendar(mFilariaInspectionDateEnd, mFilariaInspectionDateEndPane, mFilariaInspectionDateEndCalendar, mMultiSearchPreventive2Bean.getFilariaInspectionDateEnd());
    	createCalendar(mFilariaLastPrescriptionDateStart, mFilariaLastPrescriptionDateStartPane, mFilariaLastPrescriptionDateStartCalendar, mMultiSearchPreventive2Bean.getFilariaLastPrescriptionDateStart());
    	createCalendar(mFilariaLastPrescriptionDateEnd, mFilariaLastPrescriptionDateEndPane, mFilariaLastPrescriptionDateEndCalendar, mMultiSearchPreventive2Bean.getFilariaLastPrescriptionDateEnd());
    	createCalendar(mFilariaNextVisitDateStart, mFilariaNextVisitDateStartPane, mFilariaNextVisitDateStartCalendar, mMultiSearchPreventive2Bean.getFilariaNextVisitDateStart());
    	createCalendar(mFilariaNextVisitDateEnd, mFilariaNextVisitDateEndPane, mFilariaNextVisitDateEndCalendar, mMultiSearchPreventive2Bean.getFilariaNextVisitDateEnd());
    	createCalendar(mFleaPrescriptionDateStart, mFleaPrescriptionDateStartPane, mFleaPrescriptionDateStartCalendar, mMultiSearchPreventive2Bean.getFleaPrescriptionDateStart());
    	createCalendar(mFleaPrescriptionDateEnd, mFleaPrescriptionDateEndPane, mFleaPrescriptionDateEndCalendar, mMultiSearchPreventive2Bean.getFleaPrescriptionDateEnd());
    }

    /**
     * カレンダーを生成する
     * @param textField TextField
     * @param pane      Pane
     * @param popUpCalendar PopUpCalendar
     * @param targetDate    Date
     */
    private void createCalendar(TextField textField, 
                                Pane pane,
                                PopUpCalendar popUpCalendar, 
                                Date targetDate) {
        // Delegates unchanged to createCalendarPane, so all calendar setup lives there.
        createCalendarPane(textField, pane, popUpCalendar, targetDate);

    }

    /**
     * 最初からPaneにカレンダーを表示する
     * @param textField TextField
     * @param pane      Pane
     * @param popUpCalendar PopUpCalendar
     * @param targetDate    Date
     */
    private void createCalendarPane(TextField textField,
            Pane pane,
            PopUpCalendar popUpCalendar, 
            Date targetDate) {
        // カレンダーの日付を設定する
        if (targetDate != null) {
            // A non-null target date is written as text with mDateFormat; a null leaves the
            // field's text as it was.
            textField.setText(mDateFormat.format(targetDate));
        }

        // カレンダーのデフォルトを現在日付にする
        popUpCalendar.setValue(new Date());

        // 値の変更を監視するリスナーを登録する
        ChangeListener<Object> listener = new ChangeListener<Object>() {
            @Override
            public void changed(
                ObservableValue<? extends Object> observable,
                Object oldValue, Object newValue) {

                // While the popup is being prepared from the field's text, changes are ignored, so
                // opening the popup cannot write back into the same field.
                if (popUpCalendar.isProcessingShowPopupText()) {
                    // PopupTextを表示するための処理中の場合は処理しない
                    return;
                }

                // カレンダー上で選択した日付をテキストフィールドに設定
                Date value = popUpCalendar.getValue();
                // A chosen date is formatted with mDateFormat, while a null value clears the
                // field, so setting null on the calendar empties the criterion.
                if (value != null) {
                    textField.setText(mDateFormat.format(value));
                } else {
                    textField.setText("");
                }

            }
        };
        // clearCondition and setCondition rely on this listener: calling setValue on the calendar
        // is what rewrites the text field.
        popUpCalendar.valueProperty().addListener(listener);

        // カレンダーを表示する
        pane.getChildren().addAll(new Node[] {popUpCalendar});
    }
    
    /**
     * コンボボックスに値をセットする
     * @throws Exception 
     */
    private void initComboBox() throws Exception {
        // フィラリア・結果
        setInitCombBox(mFilariaResult, "medicalExamResultFilaria");

        // フィラリア・駆虫薬種類
        setMedicineName(mFilariaMedicineName, 12990003);

        // フィラリア・駆虫薬容量（1）の単位
        setInitCombBox(mFilariaMedicineUnit, "medicineUnit");
        
        // ノミ・駆虫薬種類
        setMedicineName(mFleaMedicine, 12990004);
    }

    
    /**
     * 項目コンボボックスに値をセットする
     * @param comb
     * @throws Exception
     */
    private void setMedicineName(ComboBox<String> comb, int masterKey) throws Exception {

        // Clearing first makes a repeat call replace the items instead of appending to them.
        comb.getItems().clear();

        // マスタから取得
        ArrayList<MedicalServiceItemBean> masterList = MedicalServiceItemModel.getItemList(masterKey);

        // 重複するマスタ名を除いて LinkedHashSet に格納する
        LinkedHashSet<String> masterNameSet = new LinkedHashSet<String>();
        
        // 未選択アイテムを追加する
        masterNameSet.add("");
        
        // LinkedHashSet keeps insertion order and drops repeated labels, so labels A, B, A give
        // the items "", A, B; a master label that is itself empty is absorbed by the blank entry
        // already added.
        for (MedicalServiceItemBean master : masterList) {
            // Because the blank is inserted first, it is always index 0, which the select(0) below
            // picks as the unselected state.
            masterNameSet.add(master.getLabelCustomerDisplay());
        }

        // リストボックスに設定する
        masterNameSet.forEach(name -> comb.getItems().add(name));

        // 未選択アイテムを選択する
        comb.getSelectionModel().select(0);
    }
    
    /**
     * コンボボックスに値をセットする（共通）
     * @throws Exception 
     */
    private void setInitCombBox(ComboBox<ComboBoxBean> comb, String masterKey) throws Exception {
        // Clearing first keeps a reload from doubling the master items.
        comb.getItems().clear();
        // The master items are loaded first and the not-selected entry is added after them, so
        // item order follows these calls.
        MasterModel.initComboBox(comb, masterKey);
        MasterModel.addComboBoxToNotSelect(comb);
        // The extra old-master step for the same key runs only when
        // CommonUtil.isCentralizedCustomerGroup() is true.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            MasterModel.addComboBoxToOldMaster(comb, masterKey);
        }
    }

    /**
     * エラーダイアログを表示します.
     * @param messageId メッセージID
     * @param e 例外
     */
    private void showErrorDialog(String messageId, Exception e) {
        // エラーダイアログを表示する
        Stage dialogStage = new Stage();
        // The dialog's action closes the dialog stage and then opens the main menu, so after an
        // initialization failure the user is taken to the main menu.
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // ダイアログを閉じる
                dialogStage.close();

                MainMenuView view = new MainMenuView();
                view.showMainMenu();
            }
        };
        // DialogManager receives the new stage, the "mainStage" name, the message resolved from
        // messageId, the action and the exception.
        DialogManager.alertDialog(dialogStage, "mainStage", 
                KikiApplication.Message.getMessage(messageId), action, e);
    }

    /**
     * Builds a new bean from the current control state on every call; empty fields and unselected
     * combos leave the bean's defaults, and the member mMultiSearchPreventive2Bean is not touched.
     */
    public MultiSearchPreventive2Bean getMultiSearchPreventive2Bean() {
    	    	
    	MultiSearchPreventive2Bean bean = new MultiSearchPreventive2Bean();
    	
    	//フィラリア_来院日（から）
    	if(!mFilariaInspectionDateStart.getText().isEmpty()) {
    		// Parses with CommonUtil.ConvertStringToDate, which takes the format pattern first and
    		// the text second, the reverse argument order of convertStringToDate used by the range
    		// setters.
    		bean.setFilariaInspectionDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFilariaInspectionDateStart.getText()));
    	}
    	
    	//フィラリア_来院日（まで）
        if(!mFilariaInspectionDateEnd.getText().isEmpty()) {
        	bean.setFilariaInspectionDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFilariaInspectionDateEnd.getText()));
        }
        
        //フィラリア_結果
        if(mFilariaResult.getSelectionModel().getSelectedIndex() >= 0) {
        	// A selected index of -1 means no selection and leaves the result unset; otherwise the
        	// selected item's getItemId is stored.
        	bean.setFilariaResult(mFilariaResult.getSelectionModel().getSelectedItem().getItemId());
        }
        
        //フィラリア_効果　0 有 1 無 9 未選択 2 全
        if(mFilariaEffectYes.isSelected()) {
        	// Yes, No and NoSelect are tested in that order, so the first selected one decides the
        	// code; none selected yields 2.
        	bean.setFilariaEffect(0);
        } else if(mFilariaEffectNo.isSelected()) {
        	bean.setFilariaEffect(1);
        } else if(mFilariaEffectNoSelect.isSelected()) {
        	bean.setFilariaEffect(9);
        } else {
        	bean.setFilariaEffect(2);
        }
        
        //フィラリア_DM　0 有 1 無　　2 全
        if(mFilariaDmYes.isSelected()) {
        	// DM has no NoSelect button, so it yields only 0, 1 or 2.
        	bean.setFilariaDM(0);
        } else if(mFilariaDmNo.isSelected()) {
        	bean.setFilariaDM(1);
        } else {
        	bean.setFilariaDM(2);
        }
        
        //フィラリア_前回駆虫日（から）
    	if(!mFilariaLastPrescriptionDateStart.getText().isEmpty()) {
    		bean.setFilariaLastPrescriptionDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFilariaLastPrescriptionDateStart.getText()));
    	}
        
        //フィラリア_前回駆虫日（まで）
    	if(!mFilariaLastPrescriptionDateEnd.getText().isEmpty()) {
    		bean.setFilariaLastPrescriptionDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFilariaLastPrescriptionDateEnd.getText()));
    	}
        
        //フィラリア_次回来院日（から）
    	if(!mFilariaNextVisitDateStart.getText().isEmpty()) {
    		bean.setFilariaNextVisitDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFilariaNextVisitDateStart.getText()));
    	}
        
        //フィラリア_次回来院日（まで）
    	if(!mFilariaNextVisitDateEnd.getText().isEmpty()) {
    		bean.setFilariaNextVisitDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFilariaNextVisitDateEnd.getText()));
    	}
        
        //フィラリア_駆虫薬種類
    	if(!mFilariaMedicineName.getValue().isEmpty()) {
    		// The blank first entry from setMedicineName gives an empty value, which leaves the
    		// name unset instead of storing an empty string.
    		bean.setFilariaMedicineName(mFilariaMedicineName.getValue());
    	}
        
        //フィラリア_駆虫薬種類_完全一致
    	bean.setExactFilariaMedicineNameMatch(mExactFilariaMedicineNameMatch.isSelected() ? 1 : 0);
        
    	// フィラリア_駆虫薬容量（1）の数値部分カット
    	String pattern = "(^[0-9.]+)";
    	// The anchored pattern keeps only leading digits and dots, so "12.5mg" gives "12.5" while
    	// "mg12" finds nothing and leaves the start bound unset.
    	Pattern p = Pattern.compile(pattern);
    	Matcher m1 = p.matcher(mFilariaMedicineVolumeStart.getText());
    	if ( m1.find() ) {
    		// The numeric prefix is stored as a String; no number conversion happens here.
    		bean.setFilariaMedicineVolumeStart(m1.group());
    	}
    	Matcher m2 = p.matcher(mFilariaMedicineVolumeEnd.getText());
    	if ( m2.find() ) {
    		// The end bound is cut the same way, with its own matcher over the end field's text.
    		bean.setFilariaMedicineVolumeEnd(m2.group());
    	}
        
        //フィラリア_駆虫薬容量（1）の単位
    	if(mFilariaMedicineUnit.getSelectionModel().getSelectedIndex() >= 0) {
    		// Same rule as the result combo: nothing selected leaves the unit unset.
    		bean.setFilariaMedicineUnit(mFilariaMedicineUnit.getSelectionModel().getSelectedItem().getItemId());
    	}
        
    	//ノミ_処方日（から）
    	if(!mFleaPrescriptionDateStart.getText().isEmpty()) {
    		bean.setFleaPrescriptionDateStart(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFleaPrescriptionDateStart.getText()));
    	}
        
    	//ノミ_処方日（まで）
    	if(!mFleaPrescriptionDateEnd.getText().isEmpty()) {
    		bean.setFleaPrescriptionDateEnd(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mFleaPrescriptionDateEnd.getText()));
    	}
        
        //ノミ_駆虫薬種類
    	if(!mFleaMedicine.getValue().isEmpty()) {
    		// A blank flea medicine selection leaves the value unset, as for the filaria medicine.
    		bean.setFleaMedicine(mFleaMedicine.getValue());
    	}
    	
        //ノミ_駆虫薬種類_完全一致
    	bean.setExactFleaMedicineMatch(mExactFleaMedicineMatch.isSelected() ? 1 : 0);
        
    	//ノミ_効果　0 有 1 無 9 未選択 2 全
        if(mFleaEffectYes.isSelected()) {
        	// Flea effect uses the same order and codes as filaria effect, with 2 for anything
        	// else.
        	bean.setFleaEffect(0);
        } else if(mFleaEffectNo.isSelected()) {
        	bean.setFleaEffect(1);
        } else if(mFleaEffectNoSelect.isSelected()) {
        	bean.setFleaEffect(9);
        } else {
        	bean.setFleaEffect(2);
        }
            	
        // The returned bean is independent of the controls; later edits on screen do not change
        // it.
        return bean;
    }
    
    /**
     * 予防２画面の入力項目を初期化する（全選択）
     */
    public void clearCondition() {
    	
    	//フィラリア_来院日（から）
    	mFilariaInspectionDateStartCalendar.setValue(new Date());
    	// setValue on the calendar can fire its listener and write today's date into the field;
    	// this setText then clears it, so the two lines must stay in this order.
    	mFilariaInspectionDateStart.setText("");
    	
    	//フィラリア_来院日（まで）
    	mFilariaInspectionDateEndCalendar.setValue(new Date());
    	// Same order for the inspection end: reset the calendar first, blank the text after.
    	mFilariaInspectionDateEnd.setText("");
    	
        //フィラリア_結果
    	mFilariaResult.getSelectionModel().select(0);
    	
        //フィラリア_効果
    	mFilariaEffectAll.selectedProperty().setValue(true);
    	
        //フィラリア_DM
    	mFilariaDmAll.selectedProperty().setValue(true);
    	
        //フィラリア_前回駆虫日（から）
    	mFilariaLastPrescriptionDateStartCalendar.setValue(new Date());
    	// Calendar reset first, text cleared second, for the reason given at the inspection start
    	// field.
    	mFilariaLastPrescriptionDateStart.setText("");
    	
        //フィラリア_前回駆虫日（まで）
    	mFilariaLastPrescriptionDateEndCalendar.setValue(new Date());
    	// Same order for the last-prescription end field.
    	mFilariaLastPrescriptionDateEnd.setText("");
    	
        //フィラリア_次回来院日（から）
    	mFilariaNextVisitDateStartCalendar.setValue(new Date());
    	// Same order for the next-visit start field.
    	mFilariaNextVisitDateStart.setText("");
    	
        //フィラリア_次回来院日（まで）
    	mFilariaNextVisitDateEndCalendar.setValue(new Date());
    	// Same order for the next-visit end field.
    	mFilariaNextVisitDateEnd.setText("");
    	
        //フィラリア_駆虫薬種類
    	mFilariaMedicineName.setValue("");
    	
        //フィラリア_駆虫薬種類_完全一致
    	mExactFilariaMedicineNameMatch.setSelected(false);
	
        //フィラリア_駆虫薬容量（1）の始点
    	mFilariaMedicineVolumeStart.setText("");

        //フィラリア_駆虫薬容量（1）の終点
    	mFilariaMedicineVolumeEnd.setText("");
    	
        //フィラリア_駆虫薬容量（1）の単位    	
    	mFilariaMedicineUnit.getSelectionModel().select(0);
    	
    	//ノミ_処方日（から）
    	mFleaPrescriptionDateStartCalendar.setValue(new Date());
    	// Same order for the flea prescription start field.
    	mFleaPrescriptionDateStart.setText("");

    	//ノミ_処方日（まで）
    	mFleaPrescriptionDateEndCalendar.setValue(new Date());
    	// Same order for the flea prescription end field.
    	mFleaPrescriptionDateEnd.setText("");
        
        //ノミ_駆虫薬種類
    	mFleaMedicine.setValue("");

        //ノミ_駆虫薬種類_完全一致
    	mExactFleaMedicineMatch.setSelected(false);
	
    	//ノミ_効果
    	mFleaEffectAll.selectedProperty().setValue(true);
    	
    }
    
    /**
     * 予防２画面の入力項目を設定する
     * @param bean
     */
    public void setCondition(MultiSearchPreventive2Bean bean) {
        	
    	// A null bean resets everything through clearCondition and returns, so every getter call
    	// below runs on a non-null bean.
    	if (bean == null) {
    		//受け取ったデータがnullの場合、入力項目を初期化する（全選択）
    		clearCondition();
    		return;
    	}
    	
    	//フィラリア_来院日（から）
        if(bean.getFilariaInspectionDateStart()!=null) {
        	// Only the calendar is set; its listener formats the date into the text field, so this
        	// branch needs no setText.
        	mFilariaInspectionDateStartCalendar.setValue(bean.getFilariaInspectionDateStart());
        }
        else {
        	// A null date resets the calendar to today and then clears the text, the same order as
        	// clearCondition.
        	mFilariaInspectionDateStartCalendar.setValue(new Date());
        	mFilariaInspectionDateStart.setText("");
        }

    	//フィラリア_来院日（まで）
        if(bean.getFilariaInspectionDateEnd()!=null) {
        	// As for the start date, the text follows from the calendar listener.
        	mFilariaInspectionDateEndCalendar.setValue(bean.getFilariaInspectionDateEnd());
        }
        else {
        	mFilariaInspectionDateEndCalendar.setValue(new Date());
        	mFilariaInspectionDateEnd.setText("");
        }
    	
    	// コンボボックスはItemIdで選択する
        String itemId = String.valueOf(bean.getFilariaResult());
        // Each item's getId() is compared with the bean's result turned into a String, so a result
        // of 3 matches an id of "3"; the first match is selected, and with no match the selection
        // is left as it was.
        for (int i = 0; i < mFilariaResult.getItems().size(); i++) {
            if (mFilariaResult.getItems().get(i).getId().equals(itemId)) {
                mFilariaResult.getSelectionModel().select(i);
                break;
            }
        }

        //フィラリア_効果　0 有 1 無 9 未選択 2 全
    	if(bean.getFilariaEffect() == 0 ){
        	// The restore mirrors the read mapping: 0 Yes, 1 No, 9 NoSelect, any other value All.
        	mFilariaEffectYes.selectedProperty().setValue(true);
        }
        else if (bean.getFilariaEffect() == 1){
        	mFilariaEffectNo.selectedProperty().setValue(true);
        }
    	else if (bean.getFilariaEffect() == 9){
        	mFilariaEffectNoSelect.selectedProperty().setValue(true);
        }
        else {
        	mFilariaEffectAll.selectedProperty().setValue(true);
        }
        
        //フィラリア_DM　0 有 1 無　　2 全    		
    	if(bean.getFilariaDM() == 0 ){
        	// Any DM value other than 0 or 1 selects All.
        	mFilariaDmYes.selectedProperty().setValue(true);
        }
        else if (bean.getFilariaDM() == 1){
        	mFilariaDmNo.selectedProperty().setValue(true);
        }
        else {
        	mFilariaDmAll.selectedProperty().setValue(true);
        }
    	
        //フィラリア_前回駆虫日（から）
        if(bean.getFilariaLastPrescriptionDateStart()!=null) {
        	// The text follows the calendar listener; a null instead resets the calendar and
        	// blanks the field.
        	mFilariaLastPrescriptionDateStartCalendar.setValue(bean.getFilariaLastPrescriptionDateStart());
        }
        else {
        	mFilariaLastPrescriptionDateStartCalendar.setValue(new Date());
        	mFilariaLastPrescriptionDateStart.setText("");
        }
        
        //フィラリア_前回駆虫日（まで）
        if(bean.getFilariaLastPrescriptionDateEnd()!=null) {
        	mFilariaLastPrescriptionDateEndCalendar.setValue(bean.getFilariaLastPrescriptionDateEnd());
        }
        else {
        	mFilariaLastPrescriptionDateEndCalendar.setValue(new Date());
        	mFilariaLastPrescriptionDateEnd.setText("");
        }
        
        //フィラリア_次回来院日（から）
        if(bean.getFilariaNextVisitDateStart()!=null) {
        	// Same handling for the next-visit start date.
        	mFilariaNextVisitDateStartCalendar.setValue(bean.getFilariaNextVisitDateStart());
        }
        else {
        	mFilariaNextVisitDateStartCalendar.setValue(new Date());
        	mFilariaNextVisitDateStart.setText("");
        }

        //フィラリア_次回来院日（まで）
        if(bean.getFilariaNextVisitDateEnd() != null) {
        	mFilariaNextVisitDateEndCalendar.setValue(bean.getFilariaNextVisitDateEnd());
        }
        else {
        	mFilariaNextVisitDateEndCalendar.setValue(new Date());
        	mFilariaNextVisitDateEnd.setText("");
        }
        
        //フィラリア_駆虫薬種類
        mFilariaMedicineName.setValue(bean.getFilariaMedicineName());
        
        //フィラリア_駆虫薬種類_完全一致
        if(bean.getExactFilariaMedicineNameMatch() == 1) {
        	// Only the value 1 checks the box; any other value clears it.
        	mExactFilariaMedicineNameMatch.setSelected(true);
        }
        else {
        	mExactFilariaMedicineNameMatch.setSelected(false);
        }

        //フィラリア_駆虫薬容量（1）の始点
        if(!bean.getFilariaMedicineVolumeStart().isEmpty()) {
        	// The stored bound is written back as is; after getMultiSearchPreventive2Bean it holds
        	// only the numeric prefix, so a typed suffix such as "mg" is not restored.
        	mFilariaMedicineVolumeStart.setText(bean.getFilariaMedicineVolumeStart());
        }
        else {
        	mFilariaMedicineVolumeStart.setText("");
        }
        	
        //フィラリア_駆虫薬容量（1）の終点
        if(!bean.getFilariaMedicineVolumeEnd().isEmpty()) {
        	mFilariaMedicineVolumeEnd.setText(bean.getFilariaMedicineVolumeEnd());
        }
        else {
        	mFilariaMedicineVolumeEnd.setText("");
        }
        	
    	// コンボボックスはItemIdで選択する
        itemId = String.valueOf(bean.getFilariaMedicineUnit());
        // Unit is selected by id the same way as the result combo, keeping the old selection when
        // no id matches.
        for (int i = 0; i < mFilariaMedicineUnit.getItems().size(); i++) {
            if (mFilariaMedicineUnit.getItems().get(i).getId().equals(itemId)) {
            	mFilariaMedicineUnit.getSelectionModel().select(i);
                break;
            }
        }
        
        //ノミ_処方日（から）    		
        if(bean.getFleaPrescriptionDateStart()!=null) {
        	// Flea prescription dates follow the same calendar-then-listener pattern.
        	mFleaPrescriptionDateStartCalendar.setValue(bean.getFleaPrescriptionDateStart());
        }
        else {
        	mFleaPrescriptionDateStartCalendar.setValue(new Date());
        	mFleaPrescriptionDateStart.setText("");
        }
        
        //ノミ_処方日（まで）    		
        if(bean.getFleaPrescriptionDateEnd()!=null) {
        	mFleaPrescriptionDateEndCalendar.setValue(bean.getFleaPrescriptionDateEnd());
        }
        else {
        	mFleaPrescriptionDateEndCalendar.setValue(new Date());
        	mFleaPrescriptionDateEnd.setText("");
        }
        
        //ノミ_駆虫薬種類
        mFleaMedicine.setValue(bean.getFleaMedicine());
                
        //ノミ_駆虫薬種類_完全一致
        if(bean.getExactFleaMedicineMatch() == 1) {
        	// Only 1 checks the flea exact-match box.
        	mExactFleaMedicineMatch.setSelected(true);
        }
        else {
        	mExactFleaMedicineMatch.setSelected(false);
        }

        //ノミ_効果
        if(bean.getFleaEffect() == 0 ){
        	// Flea effect uses the same mapping as filaria effect, with All as the default.
        	mFleaEffectYes.selectedProperty().setValue(true);
        }
        else if (bean.getFleaEffect() == 1){
        	mFleaEffectNo.selectedProperty().setValue(true);
        }
        else if (bean.getFleaEffect() == 9){
        	mFleaEffectNoSelect.selectedProperty().setValue(true);
        }
        else {
        	mFleaEffectAll.selectedProperty().setValue(true);
        }
    }

    /**
     * Starts from a fresh error list so messages from an earlier run are dropped; each check below
     * adds to that list, and the same list is returned.
     */
    public ArrayList<String> validatePreventive2Tab() {
    	
        setErrorMsg(new ArrayList<String>());

    	// 日付の入力チェック
		validate(mFilariaInspectionDateStart);
		// Each date field carries a @Validate DATE annotation whose label key is used for its
		// message.
		validate(mFilariaInspectionDateEnd);
		validate(mFilariaLastPrescriptionDateStart );
		validate(mFilariaLastPrescriptionDateEnd);
		validate(mFilariaNextVisitDateStart);
		validate(mFilariaNextVisitDateEnd);

		// フィラリア_駆虫薬種類の文字数チェック
		validateTextLength("MultiSearch_TabAndLabel_Preventive2Tab_FilariaMedicineName", mFilariaMedicineName);

    	// フィラリア_駆虫薬容量（1）の始点・終点の入力チェック
        String pattern = "(^[0-9.]+)";
        // The same anchored pattern as in getMultiSearchPreventive2Bean, so validation and reading
        // agree on which prefix counts.
        Pattern p = Pattern.compile(pattern);
        // An empty start bound is skipped and raises no error.
        if(!mFilariaMedicineVolumeStart.getText().isEmpty()) {
        	// Text starting with anything other than a digit or dot makes find() fail and the else
        	// branch adds the error, so "mg5" is rejected while "5mg" passes.
        	Matcher m1 = p.matcher(mFilariaMedicineVolumeStart.getText());
        	//文字列の先頭から位置指定して数値を抜き出す
        	if ( m1.find() ) {
        		String str = m1.group();
        		//小数点を2つ以上入力できないようにする
        		int intStr = str.length() - str.replaceAll("\\.", "").length();
        		if (intStr > 1 ){
            		addErrValidateMsg2(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_Priventive2_Volume1Start"));
        		}
        	}
        	else {
        		//文字列の先頭に数字以外を入力できないようにする
        		addErrValidateMsg2(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_Priventive2_Volume1Start"));
        	}
        }
        
        // The end bound goes through the same two checks with its own message key.
        if(!mFilariaMedicineVolumeEnd.getText().isEmpty()) {
        	Matcher m2 = p.matcher(mFilariaMedicineVolumeEnd.getText());
        	if ( m2.find() ) {
        		String str = m2.group();
        		//小数点を2つ以上入力できないようにする
        		int intStr = str.length() - str.replaceAll("\\.", "").length();
        		if (intStr > 1) {
        			addErrValidateMsg2(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_Priventive2_Volume1End"));
        		}
        	}
        	else {
        		//文字列の先頭に数字以外を入力できないようにする
        		addErrValidateMsg2(KikiApplication.Message.getMessage("MultiSearch_ValidateMessage_Priventive2_Volume1End"));
        	}
        }
    	
		// Flea dates are checked after the dosage bounds, so their messages follow them in the
		// list.
		validate(mFleaPrescriptionDateStart);
		validate(mFleaPrescriptionDateEnd);
		
		// ノミ_駆虫薬種類の文字数チェック
		validateTextLength("MultiSearch_TabAndLabel_Preventive2Tab_FleaMedicine", mFleaMedicine);
		
        // Start/end ordering is compared only when no earlier check added a message, so the pairs
        // are compared only after every field has passed its own checks.
        if (getErrorMsg().size() == 0) {
        	// 日付の前後関係チェック
            addErrValidateMsg2(CommonUtil.validateDate(mFilariaInspectionDateStart.getText(), mFilariaInspectionDateEnd.getText(),"MultiSearch_Label_Tab_FilariaInspectionDate"));
            addErrValidateMsg2(CommonUtil.validateDate(mFilariaLastPrescriptionDateStart.getText(), mFilariaLastPrescriptionDateEnd.getText(),"MultiSearch_Label_Tab_FilariaLastPrescriptionDay"));
            addErrValidateMsg2(CommonUtil.validateDate(mFilariaNextVisitDateStart.getText(), mFilariaNextVisitDateEnd.getText(),"MultiSearch_Label_Tab_FilariaNextDate"));
            addErrValidateMsg2(CommonUtil.validateDate(mFleaPrescriptionDateStart.getText(), mFleaPrescriptionDateEnd.getText(),"MultiSearch_Label_Tab_FleaPrescriptionDate"));
        }
        
        // An empty list means the tab passed every check.
        return getErrorMsg();
    }
    
    /**
     * More than 100 characters adds a message built from the CommonValidate_OVER_LENGTH template
     * with the resolved label and the number 100; exactly 100 passes. The message is added
     * straight to getErrorMsg, not through addErrValidateMsg2.
     */
    private void validateTextLength(String key, ComboBox<String> comboBox) {
    	// 入力文字数の上限は100文字
    	if (comboBox.getValue().length() > 100) {
    		String message = String.format(
    				KikiApplication.Message.getMessage("CommonValidate_OVER_LENGTH"),
    				KikiApplication.Message.getMessage(key), 100);
    		getErrorMsg().add(message);
    	}
    }
    
    /**
     * フィラリア_結果項目コンボボックスを返す
     */
    public ComboBox<ComboBoxBean> getFilariaResultItem(){
    	// Returns the live combo box, so callers read and change its items and selection directly.
    	return mFilariaResult;
    }

    /**
     * フィラリア_駆虫薬容量（1）の単位項目コンボボックスを返す
     */
    public ComboBox<ComboBoxBean> getFilariaMedicineUnitItem(){
    	// Returns the live unit combo box, with the same direct access as getFilariaResultItem.
    	return mFilariaMedicineUnit;
    }
    
}
