/*
 * Drives a JavaFX screen that totals medical detail records by service category and item over a
 * date range, then exports the totals as CSV or prints them. initialize fills the date fields with
 * today, loads the category combo box and then fills the item combo box from the selected
 * category. A category change refills the item combo box. Search checks the dates and runs
 * MedicalSearchModel on a background Task, keeping the result in
 * mMedicalDetailSubjectAggregateListBean. Download and print both read that stored result, so they
 * are only enabled after a search that returns rows.
 */
package com.belnonex.jp.kiki.controller;

import au.com.bytecode.opencsv.CSVWriter;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalDetailSubjectAggregateListBean;
import com.belnonex.jp.kiki.bean.MedicalDetailSubjectAggregateListDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailSubjectAggregateListDetailListBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalSearchModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.io.File;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 *
 * 診療明細科目集計画面
 *
 */
public class MedicalDetailSubjectAggregateController extends KikiBaseController implements Initializable {
	/**
	 * Root pane of the screen; search disables it and shows the progress overlay on it while the
	 * background query runs.
	 */
	@FXML
    AnchorPane  mTopPane;
	/**
	 * CSV output disables this pane rather than mTopPane while the file is written, though the
	 * progress overlay is still placed on mTopPane.
	 */
	@FXML
    ScrollPane mScrollPane;

    /**
     * 期間（開始）テキストボックス。
     */
    @FXML
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "MedicalDetailSubjectAggregate_Label_PeriodStart")
    private TextField mPeriodStart;

    /**
     * 期間（開始）カレンダーボタンを表示するペイン。
     */
    @FXML
    private Pane mPeriodStartPane;

    /**
     *  期間（開始）カレンダーボタン。
     */
    private PopUpCalendar mPeriodStartCalendar = new PopUpCalendar();

    /**
     * 期間（終了）テキストボックス。
     */
    @FXML
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "MedicalDetailSubjectAggregate_Label_PeriodEnd")
    private TextField mPeriodEnd;

    /**
     * 期間（終了）カレンダーボタンを表示するペイン。
     */
    @FXML
    private Pane mPeriodEndPane;

    /**
     *  期間（終了）カレンダーボタン。
     */
    private PopUpCalendar mPeriodEndCalendar = new PopUpCalendar();

    /**
     *  前年ボタン。
     */
    @FXML
    private EnterKeyEnableButton mPreviousYearButton;

    /**
     *  前月ボタン。
     */
    @FXML
    private EnterKeyEnableButton mPreviousMonthButton;

    /**
     * 当年ボタン。
     */
    @FXML
    private EnterKeyEnableButton mThisYearButton;

    /**
     * 当月ボタン。
     */
    @FXML
    private EnterKeyEnableButton mThisMonthButton;

    /**
     * 本日ボタン。
     */
    @FXML
    private EnterKeyEnableButton mTodayButton;

    /**
     * 診療科目コンボボックス。
     */
    @FXML
    private ComboBox<ComboBoxBean> mMedicalServiceCategoryComboBox;

    /**
     * 診療項目コンボボックス。
     */
    @FXML
    private ComboBox<ComboBoxBean> mMedicalServiceItemComboBox;

    /**
     *  検索ボタン。
     */
    @FXML
    private EnterKeyEnableButton mSearchButton;

    /**
     * 前の画面へ戻るボタン。
     */
    @FXML
    private EnterKeyEnableButton mReturnButton;

    /**
     * ダウンロードボタン。
     */
    @FXML
    protected EnterKeyEnableButton mDownloadButton;

    /**
     * 印刷ボタン。
     */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * 検索件数ラベル。
     */
    @FXML
    private Label mTotalCount;

    /**
     * フォーマット。
     **/
    private SimpleDateFormat mDateFormat;

    /*診療科目マップ*/
    private HashMap<String, MasterItemBean> mMedicalServiceCategoryBeanMap = new HashMap<String, MasterItemBean>();

    /**
     * Latest search result. It is assigned only in the search Task's succeeded handler, even when
     * that search returned no rows. It stays null until then, and the CSV and print handlers read
     * it as the data to output.
     */
    private MedicalDetailSubjectAggregateListBean mMedicalDetailSubjectAggregateListBean;

	/**
	 * The order matters: initPeriod must run before the combo boxes are set up, and
	 * setMedicalSubjectList must select its first entry before setMedicalItem reads that
	 * selection. Any exception is only logged, so a failure leaves the later steps undone, while
	 * the finally block still writes the END audit entry.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
    	try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

    		// Runs before the START audit entry, which reads the mTitle field declared outside
    		// this class.
    		super.initialize(location, resources);

    		// ユーザー操作ログを出力する
    		LogUtil.getInstance().AuditLog.info(
    				"[START]", LogUtil.getActionName(mTitle), "");

    	    //日付書式の設定
    	    mDateFormat = new SimpleDateFormat(
    	            KikiApplication.Message.getMessage("Common_Date_Format"),
    	            KikiApplication.Message.getLocale());

    	    // Writes today's date into both fields and attaches the popup calendars before the
    	    // combo boxes are loaded.
    	    initPeriod();
    	    // 診療科目コンボボックス設定
    	    setMedicalSubjectList();
    	    // 検索条件の診療項目コンボボックス設定
    	    setMedicalItem();
            
            //検索結果の件数を設定
            mTotalCount.setText("0");

            //ダウンロードボタンは非活性
            mDownloadButton.setDisable(true);
            //印刷ボタンは非活性
            mPrintButton.setDisable(true);
        } catch (Exception e) {
            // 起動中にエラーが発生した場合はログを出力して処理終了
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
        } finally {
        	// ユーザー操作ログを出力する（正常・異常問わず行われる）
    		LogUtil.getInstance().AuditLog.info(
    				"[END]", LogUtil.getActionName(mTitle), "");

            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

	}


    /**
     * 日付範囲指定項目の初期化
     */
    private void initPeriod(){
        //本日の年月日を取得
        Date today = new Date();

        // 期間（開始）テキストフィールド
        mPeriodStart.setText(CommonUtil.convertDateToString(today));

        // 期間（終了）テキストフィールド
        mPeriodEnd.setText(CommonUtil.convertDateToString(today));

        // 期間（開始）カレンダーの設定
        mPeriodStartCalendar.setValue(today);
        // Copies a date picked in the start calendar into the start text field, or clears the
        // field when the calendar value is null. The early return skips this while the calendar
        // reports that showPopupText is running; the button handler calls showPopupText with the
        // field's current text.
        ChangeListener<Object> startlistener = new ChangeListener<Object>(){
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // カレンダ表示処理中の場合は、終了
                if(mPeriodStartCalendar.isProcessingShowPopupText()){
                    return;
                }
                Date value = mPeriodStartCalendar.getValue();
                if (value != null) {
                    // This pattern comes from a different message key than the Common_Date_Format
                    // pattern used to parse the field in validate and search. The two message
                    // patterns must produce text that both can read.
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mPeriodStart.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    // An emptied field is then rejected by the required check in @Validate when
                    // Search is pressed.
                    mPeriodStart.setText("");
                }
            }
        };
        // The listener is added after setValue(today), so that first value does not pass through
        // it; the text was already set directly above.
        mPeriodStartCalendar.valueProperty().addListener(startlistener);
        // Places the calendar button inside the pane defined in the FXML layout.
        mPeriodStartPane.getChildren().addAll(mPeriodStartCalendar);

        // 期間（終了）カレンダーの設定
        mPeriodEndCalendar.setValue(today);
        // Same logic as the start listener, applied to the end calendar and the end text field.
        ChangeListener<Object> endlistener = new ChangeListener<Object>(){
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // カレンダ表示処理中の場合は、終了
                if(mPeriodEndCalendar.isProcessingShowPopupText()){
                    return;
                }
                Date value = mPeriodEndCalendar.getValue();
                if (value != null) {
                    String formatStr = KikiApplication.Message.getMessage("KeeperRegist_DateFormat_RegistDate");
                    mPeriodEnd.setText(new SimpleDateFormat(formatStr, KikiApplication.Message.getLocale()).format(value));
                } else {
                    mPeriodEnd.setText("");
                }
            }
        };
        // As with the start calendar, the listener is registered after the initial setValue.
        mPeriodEndCalendar.valueProperty().addListener(endlistener);
        mPeriodEndPane.getChildren().addAll(mPeriodEndCalendar);
    }

    /**
     * 期間（開始）のカレンダーボタン押下時の処理
     * @param event 開始カレンダーボタンMouseEvent
     */
    @FXML
    private void onClickStartCalendarButton(MouseEvent event) {
        // カレンダイメージ表示
        setPeriodStartRanges();
        // The selectable range is set first, so the popup opens limited to the one-year window
        // that ends at the end date, showing the date already typed in the field.
        mPeriodStartCalendar.showPopupText(mPeriodStart.getText());
    }

    /**
     * 期間（終了）のカレンダーボタン押下時の処理
     * @param event 終了カレンダーボタンMouseEvent
     */
    @FXML
    private void onClickEndCalendarButton(MouseEvent event) {
    	// カレンダイメージ表示
        setPeriodEndRanges();
        // The range is limited first, to one year counted from the start date, then the popup
        // opens on the end field's text.
        mPeriodEndCalendar.showPopupText(mPeriodEnd.getText());
    }

    /**
     * 「前月」ボタン押下時の処理
     * @param event 前月ボタンActionEvent
     */
    @FXML
    private void onClickPreviousMonthButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mPreviousMonthButton));

        // 文字列による日付表現
        String stringDate = null;
        // The base date comes from the end field if it has text, otherwise from the start field,
        // otherwise from today formatted with the year pattern.
        if ( mPeriodEnd.getLength() > 0) {
            stringDate = mPeriodEnd.getText();
        } else {
            if ( mPeriodStart.getLength() > 0) {
                stringDate = mPeriodStart.getText();
            } else {
                // 現在の年月を取得
                stringDate = CommonUtil.convertDateToStringByFormat(
                        new Date(), KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year") );
            }
        }

        // 基準日の前月の開始日・終了日
        Date startDate = CommonUtil.getMonthStart(stringDate, true);
        // According to the comment above, both helpers return dates in the month before the base
        // date. For example, a base date in March gives the 1st of February and February's last
        // day.
        Date endDate = CommonUtil.getMonthEnd(stringDate, true);

        // The text fields and the calendars are both updated, so a later popup opens on the same
        // dates the fields show.
        mPeriodStart.setText( CommonUtil.convertDateToString(startDate));
        mPeriodEnd.setText( CommonUtil.convertDateToString(endDate));

        mPeriodStartCalendar.setValue(startDate);
        mPeriodEndCalendar.setValue(endDate);
    
        // ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mPreviousMonthButton));
    }
    
    /**
     * 「前年」ボタン押下時の処理
     * @param event 前年ボタンActionEvent
     */
    @FXML
    private void onClickPreviousYearButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mPreviousYearButton));

        // 入力済みの日付を取得
        Date date = null;
        // Chooses the base date by the same priority as the previous-month handler, end field
        // first, but parses it into a Date with getInputDate.
        if ( mPeriodEnd.getLength() > 0) {
            date = getInputDate( mPeriodEnd );
        } else {
            if ( mPeriodStart.getLength() > 0) {
                date = getInputDate( mPeriodStart );
            }
        }

        // No date was entered, so today's date is used as the base.
        if ( date == null ) {
            date = new Date();
        }

        // Starting from any day in year Y, the steps below give January 1 through December 31 of
        // year Y-1. The time of day is carried over from the base date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        //一年前に戻す
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)-1);

        // 期間（開始）
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        // The month is moved to January before the day is set, so the actual minimum is taken for
        // January, which is 1.
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        date = cal.getTime();
        mPeriodStart.setText( CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year") ) );
        mPeriodStartCalendar.setValue(date);

        // 期間（終了）
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        // The month is set to December first, so getActualMaximum(DATE) returns December's length,
        // 31. Because January and December both have 31 days, a base date on the 31st does not
        // roll over into another month.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        date = cal.getTime();
        mPeriodEnd.setText( CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year") ) );
        mPeriodEndCalendar.setValue(date);
        
        // ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mPreviousYearButton));
    }

    /**
     * 「本日」ボタン押下時処理
     * @param event 本日ボタンActionEvent
     */
    @FXML
    void onClickTodayButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mTodayButton));

        // Both fields and both calendars get the same instant, the current date and time.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        Date date = cal.getTime();

        mPeriodStart.setText( CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year") ) );
        mPeriodStartCalendar.setValue(date);

        mPeriodEnd.setText(  CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year") ) );
        mPeriodEndCalendar.setValue(date);
        
        // ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mTodayButton));
    }

    /**
     * 「当月」ボタン押下時の処理
     * @param event 当月ボタンActionEvent
     */
    @FXML
    private void onClickThisMonthButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mThisMonthButton));
        // 当月の開始日・終了日
        Date startDate = CommonUtil.getThisMonthStart();
        // The start and end of the current month come from CommonUtil.
        Date endDate = CommonUtil.getThisMonthEnd();

        mPeriodStart.setText( CommonUtil.convertDateToString(startDate));
        mPeriodEnd.setText( CommonUtil.convertDateToString(endDate));

        mPeriodStartCalendar.setValue(startDate);
        mPeriodEndCalendar.setValue(endDate);
        
        // ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mThisMonthButton));
    }
    
    /**
     * 「当年」ボタン押下時の処理
     * @param event 当年ボタンActionEvent
     */
    @FXML
    void onClickThisYearButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mThisYearButton));

        // Same steps as the previous-year handler, but without going back a year, so the range is
        // January 1 to December 31 of the current year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));

        // 期間（開始）
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        Date date = cal.getTime();

        mPeriodStart.setText( CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year") ) );
        mPeriodStartCalendar.setValue(date);

        // 期間（終了）
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        date = cal.getTime();

        mPeriodEnd.setText( CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year") ));
        mPeriodEndCalendar.setValue(date);
        
        // ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mThisYearButton));
    }

    /**
     * textfieldを日付に変換
     */
    private Date getInputDate( TextField textField ) {
        // Returns null for an empty field, which sends the previous-year handler to its fallback
        // of today's date.
        if ( textField.getLength() <= 0  ) {
            return null;
        }
        // Parses with the year date pattern, not the Common_Date_Format pattern used by search.
        return CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year"), textField.getText());
    }


    /**
     * 診療科目コンボボックスリスト設定
     * @throws Exception
     *                 リスト設定に失敗した場合
     */
    private void setMedicalSubjectList() throws Exception {
        // Any exception in this block is shown to the user and rethrown, so initialize stops
        // before setMedicalItem and before the change listener below is attached.
        try {
            mMedicalServiceCategoryComboBox.getItems().clear();
            //マスタデータをコンボボックスに設定
            MasterModel.initComboBox(mMedicalServiceCategoryComboBox, "medicalServiceCategory");

            //delete_flag 判定が不要な診療科目リスト
            List<MasterItemBean> medicalServiceCategoryList =
            		MasterModel.getItemListIgnoreDeleteFlag("medicalServiceCategory");
            
            //取得した診療科目リストを診療科目マップに登録
            for ( MasterItemBean masterItemBean : medicalServiceCategoryList) {
                //マップKey用の文字列
                String key = "medicalServiceCategory";
                //施設登録されている施設の場合
                if (masterItemBean.getUnitedFlag() == 0 ) {
                    // The map key is "medicalServiceCategory", followed by the contract number
                    // only when the united flag is 0, followed by the item id. For example, item
                    // id 5 with a non-zero flag gives "medicalServiceCategory5". Because the map
                    // is filled with put, a later bean with the same key replaces an earlier one.
                    // The finished map goes to the search model unchanged.
                    key += masterItemBean.getTargetContractNo();
                }
                // String.valueOf turns the numeric item id into text before it is appended to the
                // key.
                key += String.valueOf(masterItemBean.getItemId());
                mMedicalServiceCategoryBeanMap.put( key, masterItemBean);
            }

            //「指定なし」データを、コンボボックスの先頭に挿入
            mMedicalServiceCategoryComboBox.getItems().add(0, getAllSelectMasterItemBean());

            //旧マスタのアイテムも追加
            if (CommonUtil.isCentralizedCustomerGroup()) {
                // Extra entries from the old master are added only when CommonUtil reports a
                // centralized customer group.
                MasterModel.addComboBoxToOldMaster(mMedicalServiceCategoryComboBox, "medicalServiceCategory");
            }

            //先頭項目を選択状態にする。
            mMedicalServiceCategoryComboBox.getSelectionModel().select(0);
        } catch (Exception e) {
            // 診療科目マスター情報の取得に失敗した場合はエラーメッセージ表示して処理終了
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message
                            .getMessage("Log_FailGetMedicalServiceItemSubjectList"), e.getMessage(), e);
            // The error dialog appears before the rethrow, so the user sees the failure while
            // initialize only logs it.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSubjectList"));
            throw e;
        }

        // Added after select(0), so the initial selection does not trigger a reload; initialize
        // calls setMedicalItem itself.
        mMedicalServiceCategoryComboBox.valueProperty().addListener(new ChangeListener<ComboBoxBean>() {
            @Override
            public void changed(ObservableValue<? extends ComboBoxBean> observable, ComboBoxBean oldValue,
                    ComboBoxBean newValue) {
                // The item list is reloaded unless both the old and the new value are null or have
                // an empty id. The "all" entry counts as non-empty, so moving to it or away from
                // it also reloads the list.
                if ((oldValue != null && !oldValue.getId().isEmpty()) || (newValue != null && !newValue.getId().isEmpty())) {
                    // 診療科目を選択するたびに診療項目をセット
                    setMedicalItem();
                }
            }
        });
    }

    /**
     * 診療項目リスト設定
     */
    private void setMedicalItem() {
        // Needs a selected category; the "all" entry has item id 0. With it selected, the item
        // combo box is disabled but still filled, with "all" selected, so search sends no item
        // filter.
        int itemId = mMedicalServiceCategoryComboBox.getSelectionModel().getSelectedItem().getItemId();
        if(itemId == 0) {
            mMedicalServiceItemComboBox.setDisable(true);
        } else {
            mMedicalServiceItemComboBox.setDisable(false);
        }

        // A new model instance is created on every reload.
        MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel();
        try {
            // コンボボックスを初期化
            mMedicalServiceItemComboBox.getItems().clear();

            // マスタデータをコンボボックスに設定
            medicalServiceItemModel.initComboBox(mMedicalServiceItemComboBox, mMedicalServiceCategoryComboBox.getSelectionModel().getSelectedItem().getItemId());

            // 「指定なし」データを、コンボボックスの先頭に挿入
            mMedicalServiceItemComboBox.getItems().add(0, getAllSelectMedicalServiceItemBean());

            //旧マスタのアイテムも追加
            if (CommonUtil.isCentralizedCustomerGroup()) {
                // As with categories, old-master items are added only for a centralized customer
                // group, using the same selected category id.
                medicalServiceItemModel.addComboBoxToOldMaster(mMedicalServiceItemComboBox, mMedicalServiceCategoryComboBox.getSelectionModel().getSelectedItem().getItemId());
            }

            // 「指定なし」を選択状態にする。
            mMedicalServiceItemComboBox.getSelectionModel().select(0);
        } catch (Exception e) {
            // Unlike the category setup, this error is not rethrown, so a failed reload inside the
            // change listener does not propagate.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemList"),
                    e.getMessage(), e);
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemListMaster"));
        }
    }

    /**
     * 「指定なし」の項目を作成し、返す。
     *
     * @return 「指定なし」項目
     * @throws Exception
     *           生成に失敗した場合
     */
    private ComboBoxBean getAllSelectMasterItemBean() throws Exception {
        // コンボ用のItemBeanを生成
        ComboBoxBean comboBoxBean = new ComboBoxBean(0, KikiApplication.Message.getMessage("Common_AllMedicalServiceCategory"));
        // Id 0 is the marker used elsewhere: setMedicalItem disables the item box when it sees 0,
        // and search turns the id "0" into a null filter.
        return comboBoxBean;
    }

    /**
     * 「指定なし」の項目を作成し、返す。
     * @return 「指定なし」項目
     * @throws Exception
     *           生成に失敗した場合
     */
    private ComboBoxBean getAllSelectMedicalServiceItemBean() throws Exception {
        // コンボ用のItemBeanを生成
        ComboBoxBean comboBoxBean = new ComboBoxBean(0, KikiApplication.Message.getMessage("Common_AllMedicalServiceItem"));
        // Uses the same id 0 marker for the item combo box, which search also turns into a null
        // filter.
        return comboBoxBean;
    }

    /**
     * カレンダーに表示する期間（開始）の範囲を設定する
     */
    private void setPeriodStartRanges() {
        // With no end date there is nothing to limit against, so any date can be chosen.
        if (mPeriodEnd.getText().isEmpty()) {
            mPeriodStartCalendar.setSelectableRange(null, null);
        } else {
            // Parsed with mDateFormat, which initialize builds from Common_Date_Format.
            Date endDate = CommonUtil.convertStringToDate(mPeriodEnd.getText(), mDateFormat);
            // 期間（終了）の1年前の翌日から期間（終了）までを選択可能にする
            Calendar startDate = Calendar.getInstance();
            // Copies the end date into a Calendar so the arithmetic below does not change endDate.
            startDate.setTimeInMillis(endDate.getTime());
            startDate.add(Calendar.YEAR, -1);
            // Going back a year and then forward a day allows a span of at most one year. For
            // example, an end on the 10th of a month allows starts from the 11th of that month one
            // year earlier, up to the end date itself.
            startDate.add(Calendar.DAY_OF_YEAR, +1);
            // The upper bound is the end date itself, so a start date after the end cannot be
            // picked from the popup.
            mPeriodStartCalendar.setSelectableRange(startDate.getTime(), endDate);
        }
    }

    /**
     * カレンダーに表示する期間（終了）の範囲を設定する
     */
    private void setPeriodEndRanges() {
        // With no start date the end calendar has no limits.
        if (mPeriodStart.getText().isEmpty()) {
            mPeriodEndCalendar.setSelectableRange(null, null);
        } else {
            // Parsed with the same mDateFormat as the start-range logic.
            Date startDate = CommonUtil.convertStringToDate(mPeriodStart.getText(), mDateFormat);
            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(startDate.getTime());
            // 1年した日付から1日減らした日付までをカレンダーに表示する
            endDate.add(Calendar.YEAR, +1);
            // Going forward a year and then back a day mirrors the start range. For example, a
            // start on the 10th allows ends up to the 9th of the same month in the next year.
            endDate.add(Calendar.DAY_OF_YEAR, -1);
            mPeriodEndCalendar.setSelectableRange(startDate, endDate.getTime());
        }
    }

	/**
	 * 検索ボタン押下時の処理
	 */
	@FXML
	private void onClickSearchButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mSearchButton));
		
		// 独自のバリデーションチェックを行う
		// 期間のチェックをする
		validateDate();
		// Field-level errors from @Validate, such as required fields and date format, are reported
		// first. The order check below parses both dates, so it runs only after they pass here.
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}
		
		// 開始日、終了日の前後チェックをする
		validate();

		// validate() cleared the error list before checking, so only the order error can appear
		// here.
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// 診療科目を取得
		String itemIdCategory = mMedicalServiceCategoryComboBox.getSelectionModel().getSelectedItem().getId();
		// The "all" entry has id "0"; null tells the search model not to filter by category.
		if (itemIdCategory.equals("0")) {
			itemIdCategory = null;
		}
		
		// 診療項目を取得
		String itemId = mMedicalServiceItemComboBox.getSelectionModel().getSelectedItem().getId();
		// Same mapping for the item combo box: "0" becomes no item filter.
		if (itemId.equals("0")) {
			itemId = null;
		}
		
		try {
			// Effectively final copies so the anonymous Task can read the chosen filters.
			String fItemIdCategory = itemIdCategory;
			String fItemId = itemId;

	    	// 処理中画面を表示する
	        showProgress(mTopPane);
	        // 画面を操作不可にする
	        mTopPane.setDisable(true);

			// call() runs on the new thread. Task calls succeeded() and failed() on the JavaFX
			// application thread, which is why only those handlers update the controls. mTopPane
			// is disabled until one of them runs, so the inputs read inside call() cannot change
			// meanwhile.
			Task<MedicalDetailSubjectAggregateListBean> task = new Task<MedicalDetailSubjectAggregateListBean>() {
		        @Override
		        protected MedicalDetailSubjectAggregateListBean call() throws Exception {
		            
		            MedicalSearchModel medicalSearchModel = new MedicalSearchModel();

		            // Both dates are parsed with the Common_Date_Format pattern, which validate()
		            // has already applied successfully.
		            Date startDate = CommonUtil.ConvertStringToDate(KikiApplication.Message
		                    .getMessage("Common_Date_Format"), mPeriodStart.getText());

		            Date endDate = CommonUtil.ConvertStringToDate(KikiApplication.Message
		                    .getMessage("Common_Date_Format"), mPeriodEnd.getText());

		            // Passes the category map built in setMedicalSubjectList along with the two
		            // filter ids, where null means no filter.
		            MedicalDetailSubjectAggregateListBean bean = medicalSearchModel.getMedicalDetailSubjectAggregate(startDate, endDate,mMedicalServiceCategoryBeanMap,fItemIdCategory,fItemId);
		            
		            //アカウント設定から発生/入金日を取得
		            AccountSettingModel accountSettingModel = new AccountSettingModel(KikiApplication.getAuthInfo());
		            // The account setting decides the label stored on the result: 0 selects the
		            // accrual-date wording, any other value the payment-date wording.
		            AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
		            // For example, an account setting of 0 stores the accrual-date label and 1
		            // stores the payment-date label; the label is later used in the CSV log
		            // messages.
		            if (accountSettingBean.getAccrualDate() == 0) {
		            	bean.setMedicalFeesKind(KikiApplication.Message.getMessage("MedicalDetailSubjectAggregate_AccrualDate"));
		            } else {
		            	bean.setMedicalFeesKind(KikiApplication.Message.getMessage("MedicalDetailSubjectAggregate_PaymentDate"));
		            }
		            
		            // The display labels of the chosen category and item, including the "all"
		            // wording, are stored on the result for the printed report and the CSV log
		            // lines.
		            bean.setMedicalSubject((mMedicalServiceCategoryComboBox.getSelectionModel().getSelectedItem()).getLabel()); //診療科目
		            bean.setMedicalItem((mMedicalServiceItemComboBox.getSelectionModel().getSelectedItem()).getLabel()); //診療項目
		            
		            // The bean returned here becomes getValue() in succeeded().
		            return bean;
		        }

		        @Override
		        protected void succeeded() {
		        	// The overlay is removed and the screen unlocked before the result is
		        	// examined.
		        	removeProgress(mTopPane);
		        	// 画面を操作可にする
		    		mTopPane.setDisable(false);

		    		//検索結果の取得
		        	mMedicalDetailSubjectAggregateListBean = getValue();

		        	//検索結果の件数を設定
		            String count = mMedicalDetailSubjectAggregateListBean.getTotalCount();
		            // The count is shown exactly as the bean's text returns it.
		            mTotalCount.setText(count);

		            //検索結果が0件の場合
		            List<MedicalDetailSubjectAggregateListDetailBean> medicalDetailList 
		            	= mMedicalDetailSubjectAggregateListBean.getMedicalDetailList();
		            // A null list, or a first category whose detail list is null or empty, counts
		            // as no data. The buttons are disabled, but the stored result has already been
		            // replaced.
		            if (medicalDetailList == null || 
		            		medicalDetailList.get(0).getSubjectAggregateDetailList() == null || 
		            		medicalDetailList.get(0).getSubjectAggregateDetailList().isEmpty()) {
		            	// Keeps download and print off, so neither runs on the empty result.
		            	mDownloadButton.setDisable(true);
		            	mPrintButton.setDisable(true);
		            	alertDialog("mainStage", KikiApplication.Message.getMessage("Common_NoData"));
		    		} else {
		    			//検索結果が存在する場合は、ダウンロードボタンと印刷ボタンを活性化する
		    			mDownloadButton.setDisable(false);
		    			// Download and print both read the stored result, so they are enabled only
		    			// here.
		    			mPrintButton.setDisable(false);
		    		}
		            
		    		// ユーザー操作ログを出力する
		    		LogUtil.getInstance().AuditLog.info(
		    				"[END]", LogUtil.getActionName(mTitle, mSearchButton));
		        }

		        // On failure the previously stored result and the button states are left as they
		        // were.
		        @Override
		        protected void failed() {
		        	removeProgress(mTopPane);
		        	// 画面を操作可にする
		    		mTopPane.setDisable(false);
		    		
		        	// The exception thrown in call() is logged together with its message.
		        	Throwable e = getException();
		            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
		                    e.getMessage(), e);
		            // Shows the same error text as the outer catch.
		            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
		        }
            };
            // A plain, non-daemon thread runs the task once.
            new Thread(task).start();
        } catch (Exception e) {
            // 検索に失敗した場合はエラーメッセージ表示して処理終了
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
                    e.getMessage(), e);
            // Reached only if the progress display or the thread start throws; errors inside
            // call() go to failed() instead.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
        }		
	}

	/**
     * 日付のバリデーションチェック
     *
     */
    private void validateDate() {
        // エラーメッセージリストを初期化
        setErrorMsg(new ArrayList<String>());

        // 期間（開始）
        validate(mPeriodStart);
        // 期間（終了）
        validate(mPeriodEnd);
	}	
	
	/**
     * バリデーションチェック
     *
     */
    private void validate() {
        // エラーメッセージリストを初期化
        setErrorMsg(new ArrayList<String>());

        // The order check needs both fields; empty ones were already reported by validateDate.
        if (mPeriodStart.getText().length() > 0 && mPeriodEnd.getText().length() > 0) {
            Date startDate = CommonUtil.ConvertStringToDate(KikiApplication.Message
                    .getMessage("Common_Date_Format"), mPeriodStart.getText());
            Date endDate = CommonUtil.ConvertStringToDate(KikiApplication.Message
                    .getMessage("Common_Date_Format"), mPeriodEnd.getText());
            // 期間の開始日＞期間の終了日の場合
            if (startDate.getTime() > endDate.getTime()){
                // Only a start strictly after the end is an error, so equal dates, a one-day
                // range, pass.
                this.addErrValidateMsg("MedicalDetailSubjectAggregate_Period_Input_Error");
            }
        }
    }

	/**
	 * 前の画面へ戻るボタン押下時の処理
	 *
	 * @param event
	 *            前の画面へ戻るボタンActionEvent
	 */
    @FXML
    private void onClickReturnButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mReturnButton));
        // メイン画面
        MainMenuView mainMenuView = new MainMenuView();
        // Shows the main menu in place of this screen.
        mainMenuView.showMainMenu();
        
        // ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }
    
    /**
     * ダウンロードボタンを押下時の処理
     *
     * @param event ダウンロードボタンActionEvent
     */
    @FXML
    private void onClickDownloadButton(ActionEvent event) {
    	// ユーザー操作ログを出力する
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mDownloadButton));
	    // ファイル選択ダイアログ作成
        FileChooser fc = new FileChooser();
        // 名前をつけて保存ダイアログのタイトルを設定
        fc.setTitle(KikiApplication.Message.getMessage("Common_SaveFileSelect"));

        // 最初に選択するフォルダを設定
        fc.setInitialDirectory(new File(System.getProperty("user.home")));

        // 拡張子でフィルタリングする
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV File(*.csv)", "*.csv"));
        
        // Returns null when the dialog is cancelled. That path leaves without an END audit entry.
        File f = fc.showSaveDialog(KikiApplication.getStage(getStageName()));

        if (f == null) {
            return;
        }
        // The absolute path is used for the extension check and passed on to the writer.
        String path = f.getAbsolutePath();

        // The extension check ignores case, so "DATA.CSV" is kept as chosen.
        if (!path.toLowerCase().endsWith(".csv")) {
        	// csvで拡張子がない場合補完する
        	String csvPath = path + ".csv";
        	// The path with ".csv" added was never shown in the save dialog, so its existence is
        	// checked here before overwriting.
        	File csvFile = new File(csvPath);
        	if (csvFile.exists()) {
        		// A new Stage hosts the confirmation; each of the three handlers closes it.
        		Stage stg = new Stage();
				// The message pattern is filled with the full path of the file that would be
				// replaced.
				String msg = String.format(KikiApplication.Message.getMessage("Common_ConfirmOverwrite"), csvFile.getAbsolutePath());
	        	// Nothing is written until OK is pressed; Cancel or closing the dialog only closes
	        	// it.
	        	DialogManager.confirmDialog(this.getStageName(), stg, msg,
                        okEvent -> {
                            stg.close();
                            // Writes to the path with the added extension, not the path returned
                            // by the dialog.
                            outputCsvFile(csvPath);
                        },
                        cancelEvent -> {
                            stg.close();
                        },
                        closeEvent -> {
                            stg.close();
                        });
        	} else {
        		// No file exists at the extended path, so it is written without asking.
        		outputCsvFile(csvPath);
        	}
        } else {
        	// A name that already ends in .csv is written as chosen.
        	outputCsvFile(path);
        }
    }


    /**
     * CSV出力処理
     *
     * @param path CSVファイルパス
     */
    private void outputCsvFile(String path) {
    	// 処理中画面を表示する
        showProgress(mTopPane);
        // 画面を操作不可にする
        mScrollPane.setDisable(true);

        // The file is written on a background thread. Both handlers re-enable mScrollPane, remove
        // the overlay and write the END audit entry.
        Task<Boolean> task = new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {
                // MS932 is the Windows Japanese code page, and every row is encoded with it.
                String charset = "MS932";
                String[] header = createDownloadHeaderData();
                // Converts the chosen path to a Path for Files.newOutputStream.
                Path p = new File(path).toPath();
                // CREATE with TRUNCATE_EXISTING replaces any earlier content. Using the quote
                // character as the escape character doubles embedded quotes, so a value such as
                // a"b is written as "a""b".
                try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(Files.newOutputStream(p, 
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING), Charset.forName(charset)),
                		',',			// default 
                		'"',			// default
                		'"',			// quote <-- escapeを quote値で代用
                		System.lineSeparator())) {

                    // The header goes first, and its five columns match the order in
                    // createDownloadData.
                    writer.writeNext(header);
                    // Writes one row for each item inside each category of the stored result, so
                    // categories with no items produce no rows.
                    for (MedicalDetailSubjectAggregateListDetailBean subjectBean : mMedicalDetailSubjectAggregateListBean.getMedicalDetailList()) {
                    	// Each row pairs the current category with one of its items.
                    	for (MedicalDetailSubjectAggregateListDetailListBean itemBean : subjectBean.getSubjectAggregateDetailList()) {
                            String[] data = createDownloadData(subjectBean,itemBean);
                            writer.writeNext(data);
                    	}
                    }
                }
                // The writer has already been closed by try-with-resources when true is returned.
                return true;
            }

            @Override
            protected void succeeded() {
                // The log line records the date basis label, the period and the chosen category
                // and item of the search that produced the data.
                String succeededMessage = String.format(KikiApplication.Message.getMessage(
                        "Log_Info_MedicalDetailSubjectAggregateCSVDownload"),
                        mMedicalDetailSubjectAggregateListBean.getMedicalFeesKind(),
                        mMedicalDetailSubjectAggregateListBean.getStartDate(), 
                        mMedicalDetailSubjectAggregateListBean.getEndDate(),
                        mMedicalDetailSubjectAggregateListBean.getMedicalSubject(),
                        mMedicalDetailSubjectAggregateListBean.getMedicalItem());

                // Success is only logged; no dialog is shown.
                LogUtil.getInstance().AppLog.info(succeededMessage);
                
                // Unlocks the pane that outputCsvFile disabled.
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);
            	// ユーザー操作ログを出力する
        		LogUtil.getInstance().AuditLog.info(
        				"[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            }

            @Override
            protected void failed() {
                // Uses the same fields as the success message, with a failure message key.
                String failedMessage = String.format(KikiApplication.Message.getMessage(
                        "Log_Fail_MedicalDetailSubjectAggregateCSVDownload"),
                		mMedicalDetailSubjectAggregateListBean.getMedicalFeesKind(),
                		mMedicalDetailSubjectAggregateListBean.getStartDate(), 
                		mMedicalDetailSubjectAggregateListBean.getEndDate(),
                        mMedicalDetailSubjectAggregateListBean.getMedicalSubject(),
                        mMedicalDetailSubjectAggregateListBean.getMedicalItem());
                // The exception thrown in call() is logged with its message.
                LogUtil.getInstance().AppLog.error(failedMessage, getException().getMessage(), getException());

                // The screen is unlocked before the error dialog appears.
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);
                // This dialog uses getStageName(), while the other dialogs name "mainStage".
                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));

                // ユーザー操作ログを出力する
                LogUtil.getInstance().AuditLog.info(
                  "[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            }

        };
        new Thread(task).start();
    }

    /**
     * CSVダウンロード見出しデータを作成する。
     *
     * @return 見出しデータ
     */
    private String[] createDownloadHeaderData() {
        // Five labels from the message bundle: category, number, item, count and amount.
        return new String[]{
        		KikiApplication.Message.getMessage("CSVHeader_MedicalDetailSubjectAggregate_MedicalSubject"),
                KikiApplication.Message.getMessage("CSVHeader_MedicalDetailSubjectAggregate_MedicalNumber"),
                KikiApplication.Message.getMessage("CSVHeader_MedicalDetailSubjectAggregate_MedicalItem"),
                KikiApplication.Message.getMessage("CSVHeader_MedicalDetailSubjectAggregate_Count"),
                KikiApplication.Message.getMessage("CSVHeader_MedicalDetailSubjectAggregate_Amount"),};
    }

    /**
     * CSVデータを作成する。
     *
     * @param subjectBean 明細科目情報
     * @param itemBean 明細項目情報
     * @return CSVデータ
     * @throws Exception
     */
    private String[] createDownloadData(MedicalDetailSubjectAggregateListDetailBean subjectBean,MedicalDetailSubjectAggregateListDetailListBean itemBean) throws Exception {
        // Thousands separators are removed from the count, and the unit text and separators from
        // the amount. For example, a count of "12,000" becomes "12000" and an amount of "1,234"
        // plus the unit becomes "1234", so spreadsheets read both as numbers.
        String[] values = { 
        		subjectBean.getSubjectName(),
        		itemBean.getMedicalItemId(), 
        		itemBean.getMedicalName(),
        		itemBean.getCount().replaceAll(",", ""),
        		itemBean.getAmount().replace(KikiApplication.Message.getMessage("Common_ReportAmountUnit"), "").replaceAll(",","")
        		};
        // The array order must match the header from createDownloadHeaderData.
        return values;
    }

    
    /**
     * 印刷ボタン押下時の処理
     *
     * @param event
     *            印刷ボタンActionEvent
     */
    @FXML
    private void onClickPrintButton(ActionEvent event) {
		// The START audit entry is written before the try, so the finally block always pairs it
		// with an END entry.
		LogUtil.getInstance().AuditLog.info(
				"[START]", LogUtil.getActionName(mTitle, mPrintButton));
    	// Unlike search and download, printing runs on the JavaFX thread and blocks the screen
    	// until it finishes.
    	try {
    		
    		// ---------------------------------------- //
    		// PDFを作成
    		// ---------------------------------------- //
    		
    		// 共通印刷クラスのインスタンスを生成
    		CommonPrint print = new CommonPrint();

    		// 印刷用ファイルをインポート
    		if (!print.setJasper("MedicalDetailSubjectAggregateListReport.jasper")) {
    			// A report template that cannot be loaded stops the print; the finally block still
    			// writes the END entry.
    			alertDialog("mainStage",
                        KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
    			// The return still runs the finally block below.
    			return;
    		}

    		// 印刷対象の集計情報をリストに格納
            ArrayList<MedicalDetailSubjectAggregateListBean> list = new ArrayList<MedicalDetailSubjectAggregateListBean>();
            // The whole result is a single record in the data source; its category and item lists
            // are left to the report template.
            list.add(mMedicalDetailSubjectAggregateListBean);

            // Mapの作成
            HashMap<String, Object> printParams = new HashMap<String, Object>();
            // The report resolves its subreports from this resource path.
            printParams.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

            // JRBeanCollectionDataSourceを生成
            JRBeanCollectionDataSource  ds = new JRBeanCollectionDataSource(list);

            // PDF出力するための情報をセット
    		print.setPrintData(printParams, ds);
    		// PDFファイル作成(作成したファイル名が返ってくる =テンポラリファイル名)
			ArrayList<String> pdfList = print.outputPDF();

    		// ---------------------------------------- //
    		// 印刷実行
    		// ---------------------------------------- //

    		// PDF印刷
			print.printPDF(pdfList);

		} catch (Exception e) {
			// 失敗ダイアログ表示
			alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailPrint"), e);
		} finally {
			// Runs after success, after the template-load return and after a caught exception.
			LogUtil.getInstance().AuditLog.info(
					"[END]", LogUtil.getActionName(mTitle, mPrintButton));
		}
    }

}
