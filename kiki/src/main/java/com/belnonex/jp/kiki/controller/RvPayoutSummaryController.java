/*
 * Drives a screen that searches payment rows for a chosen period and prints them as one PDF
 * summary report. initialize sets mDateFormat first, because the calendar listeners added in
 * initPeriod format dates with it. The print button checks the period and then runs the search on
 * a background Task, which stores its result in the shared field mRvPayoutList. The Task's
 * succeeded handler then checks names for printable characters and calls execPrint, which uses
 * getReportBean to turn that list into report rows and totals. The two radio buttons choose
 * whether the search is by payment date or by registration date.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.RvPaymentListBean;
import com.belnonex.jp.kiki.bean.RvPayoutSummaryDetailReportBean;
import com.belnonex.jp.kiki.bean.RvPayoutSummaryReportBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/***
 * 3-6．徴収データ作成 入金サマリ Controller
 *
 */
public class RvPayoutSummaryController  extends KikiBaseController implements Initializable {

    /** トップペイン*/
    @FXML
      AnchorPane mTopPane;

    /** 発生日ラジオボタン */
    @FXML
    private RadioButton mPaymentDate;

    /** 登録日ラジオボタン */
    @FXML
    private RadioButton mRegistDate;

    /** 期間指定(開始日) */
    @FXML
    @Validate(required=true, validator=ControlValidator.DATE, labelKey="RvPayoutSummary_Label_PeriodStart")
    private TextField mPeriodStart;

    /** 期間指定(開始カレンダー) */
    @FXML
    protected Pane mPeriodStartPane;
    /**
     * Created with the controller and placed into mPeriodStartPane by initPeriod; its value is
     * kept in step with the mPeriodStart text in both directions.
     */
    protected PopUpCalendar mPeriodStartCalendar = new PopUpCalendar();

    /** 期間指定(終了日) */
    @FXML
    @Validate(required=true, validator=ControlValidator.DATE, labelKey="RvPayoutSummary_Label_PeriodEnd")
    private TextField mPeriodEnd;

    /** 期間指定(終了カレンダー) */
    @FXML
    protected Pane mPeriodEndPane;
    /**
     * Same arrangement as the start calendar, kept in step with mPeriodEnd.
     */
    protected PopUpCalendar mPeriodEndCalendar = new PopUpCalendar();

    /** 印刷ボタン */
    @FXML
    private EnterKeyEnableButton mPrintOut;

    /** 戻るボタン */
    @FXML
    private EnterKeyEnableButton mReturnButton;

    /**
     * Written by the background search in onClickPrintButton and read on the FX thread by
     * succeeded, validateIncludeModifiedUtf8 and getReportBean; it stays null until the first
     * search has finished.
     */
    private ArrayList<RvPaymentListBean> mRvPayoutList = null;

    /**
     * 日付形式
     */
    private SimpleDateFormat mDateFormat;

    /**
     * 初期表示
     *
     * @param url
     * @param resourceBundle
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        super.initialize(url, resourceBundle);

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

        // 日付形式
        mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"),KikiApplication.Message.getLocale());

        // 期間の初期化
        initPeriod();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * 期間の初期化
     */
    private void initPeriod() {
        // 開始日付に前月1日を設定
        Date startDate = CommonUtil.getLastMonthStart();
        // Text and calendar values are both set before the listeners below are attached, so these
        // setValue calls do not trigger a rewrite of the text.
        mPeriodStart.setText(CommonUtil.convertDateToString(startDate));
        mPeriodStartCalendar.setValue(startDate);

        // 終了日付に前月末日を設定
        Date endDate = CommonUtil.getLastMonthEnd();
        mPeriodEnd.setText(CommonUtil.convertDateToString(endDate));
        mPeriodEndCalendar.setValue(endDate);

        // カレンダーのイベントリスナーを設定(開始日)
        ChangeListener<Object> startlistener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

                // テキストの変更とカレンダー画面の表示をループさせないための対応
                if (mPeriodStartCalendar.isProcessingShowPopupText()) {
                    return;
                }

                // A cleared calendar (null value) empties the field; any other value is written
                // with mDateFormat, so picked dates always appear in the screen's date format.
                Date value = mPeriodStartCalendar.getValue();
                if (value != null) {
                    mPeriodStart.setText(mDateFormat.format(value));
                } else {
                    mPeriodStart.setText("");
                }
            }

        };
        mPeriodStartCalendar.valueProperty().addListener(startlistener);
        // initPeriod runs only from initialize, so the listener and the calendar node are attached
        // exactly once.
        mPeriodStartPane.getChildren().addAll(mPeriodStartCalendar);

        // カレンダーのイベントリスナーを設定(終了日)
        ChangeListener<Object> endlistener = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

                // テキストの変更とカレンダー画面の表示をループさせないための対応
                if (mPeriodEndCalendar.isProcessingShowPopupText()) {
                    return;
                }

                // Mirrors the start listener: a null value clears mPeriodEnd, and any other value
                // is formatted into it.
                Date value = mPeriodEndCalendar.getValue();
                if (value != null) {
                    mPeriodEnd.setText(mDateFormat.format(value));
                } else {
                    mPeriodEnd.setText("");
                }
            }

        };
        mPeriodEndCalendar.valueProperty().addListener(endlistener);
        mPeriodEndPane.getChildren().addAll(mPeriodEndCalendar);
    }

    /**
     * 開始日の有効期間を設定
     */
    private void setPeriodStartRanges() {
        // Limits the start calendar to a window of one year that ends on the current end date; an
        // empty end field lifts the limit.
        if (mPeriodEnd.getText().isEmpty()) {
            mPeriodStartCalendar.setSelectableRange(null, null);
        } else {
            Date endDate = CommonUtil.convertStringToDate(mPeriodEnd.getText(), mDateFormat);
            // convertStringToDate gives null for text it cannot read, and the range is then lifted
            // rather than left at an old value.
            if (endDate != null) {
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(endDate.getTime());
                startDate.add(Calendar.YEAR, -1);
                // A year is subtracted first and then a day is added, so an end date of 31 March
                // allows start dates from 1 April of the previous year.
                startDate.add(Calendar.DAY_OF_YEAR, 1); // 1年前の翌日
                mPeriodStartCalendar.setSelectableRange(startDate.getTime(), endDate);
            } else {
                mPeriodStartCalendar.setSelectableRange(null, null);
            }
        }
    }

    /**
     * 終了日の有効期間を設定
     */
    private void setPeriodEndRanges() {
        // Limits the end calendar to a window of one year that starts at the current start date;
        // an empty start field or unreadable start text lifts the limit.
        if (mPeriodStart.getText().isEmpty()) {
            mPeriodEndCalendar.setSelectableRange(null, null);
        } else {
            Date startDate = CommonUtil.convertStringToDate(mPeriodStart.getText(), mDateFormat);
            if (startDate != null) {
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(startDate.getTime());
                endDate.add(Calendar.YEAR, 1);
                // Adds a year and then takes a day off, so a start of 1 April allows end dates up
                // to 31 March of the following year.
                endDate.add(Calendar.DAY_OF_YEAR, -1); // +1年後の前日
                mPeriodEndCalendar.setSelectableRange(startDate, endDate.getTime());
            } else {
                mPeriodEndCalendar.setSelectableRange(null, null);
            }
        }
    }

    /**
     * Builds the single top-level report bean from mRvPayoutList: one detail row for each item,
     * the sums of the two price columns, their grand total, the row count and the two column
     * headings. mRvPayoutList must already be filled by the search.
     */
    private RvPayoutSummaryReportBean getReportBean() throws Exception {
        // These item IDs are passed to getCashPaymentByItemId below to read the two column
        // headings.
        int rv1ItemId = 12990001;
        int rv2ItemId = 12990002;

        DecimalFormat decimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        RvPayoutSummaryReportBean bean = new RvPayoutSummaryReportBean();
        RvPayoutSummaryDetailReportBean detailBean;
        ArrayList<RvPayoutSummaryDetailReportBean> detailList = new ArrayList();

        // Sums start at zero and take only non-null prices. For rows with prices (100, null) and
        // (null, 50), the totals are 100 and 50, and rvTotal is 150.
        BigDecimal rv1Total = new BigDecimal(0);
        BigDecimal rv2Total = new BigDecimal(0);
        BigDecimal rvTotal = new BigDecimal(0);

        for( RvPaymentListBean item : mRvPayoutList) {
            detailBean = new RvPayoutSummaryDetailReportBean();

            detailBean.setAnimalName(item.getAnimalName());
            detailBean.setCurrentDoctor(item.getStaffName());
            detailBean.setFinishingInjectionNo(item.getInjectionNo());
            detailBean.setkarteNo(item.getKarteNo());
            detailBean.setKeeperName(item.getKeeperName());
            // The consultation hour label is looked up per row from the master data, by the row's
            // contract number and its medical time.
            detailBean.setMedicalHour(MasterModel.getLabel("consultationHour", item.getTargetContractNo(), item.getMedicalTime()).getLabel());

            // The payment date uses the year-bearing date format, while the registration date
            // below uses the default conversion.
            detailBean.setPaymentDate(CommonUtil.convertDateToStringByFormat(item.getDepositDate(), KikiApplication.Message.getMessage("Common_Date_Format_Year")));
            detailBean.setReceiptNo(item.getReceiptNo());
            detailBean.setRegistDate(CommonUtil.convertDateToString(item.getDate()));
            detailBean.setRegistNo(item.getRegistNo());

            // A null price leaves that cell of the row unset and adds nothing to the total.
            if( item.getRv1Price() != null ) {
                detailBean.setRv1(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(item.getRv1Price()));
                rv1Total = rv1Total.add(item.getRv1Price());
            }
            if( item.getRv2Price() != null ) {
                detailBean.setRv2(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(item.getRv2Price()));
                rv2Total = rv2Total.add(item.getRv2Price());
            }

            detailList.add(detailBean);
        }
        // The grand total is taken only after the loop, from the two column sums.
        rvTotal = rv1Total.add(rv2Total);

        // 件数
        bean.setListTotal(String.valueOf(mRvPayoutList.size()));

        // 項目名
        CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
        // Each heading is the pretext of the cash payment item fetched by its ID.
        bean.setRv1Item(cashPaymentModel.getCashPaymentByItemId(rv1ItemId).getPretext());
        bean.setRv2Item(cashPaymentModel.getCashPaymentByItemId(rv2ItemId).getPretext());

        // Totals format the BigDecimal directly, in the same way as the detail rows.
        bean.setRv1Total(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(rv1Total));
        bean.setRv2Total(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(rv2Total));
        // 合計
        bean.setRvTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " " + decimalFormat.format(rvTotal));

        // 明細
        bean.setList(detailList);

        return bean;
    }

    /**
     * 印刷処理
     */
    private void execPrint() throws Exception {
        // If the template fails to load, an alert is shown and the method returns before any
        // report data is built.
        CommonPrint print = new CommonPrint();

        if (!print.setJasper("RvPayoutSummary.jasper")) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
            return;
        }

        // The report receives a collection with one element; the detail rows travel inside that
        // bean's list, and SUBREPORT_DIR gives the classpath folder for the sub-templates.
        ArrayList<RvPayoutSummaryReportBean> list = new ArrayList();
        RvPayoutSummaryReportBean bean = getReportBean();
        list.add(bean);

        HashMap<String, Object> params = new HashMap();
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        // The OS parameter is added only on Windows; on other systems the key is absent from the
        // map.
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }

        // データソースの設定
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
        print.setPrintData(params, ds);

        // PDF作成
        ArrayList<String> pdfList = print.outputPDF();
        // The generated PDFs are shown straight away, without a dialog.
        print.displayPDFNoDialog(pdfList);
    }

    /**
     * 期間指定(開始日付)のカレンダーボタンクリック
     *
     * @param event イベント
     */
    @FXML
    private void onClickStartCalendarButton(MouseEvent event) {
        // 開始日の有効期間を設定
        setPeriodStartRanges();

        // カレンダー表示
        mPeriodStartCalendar.showPopupText(mPeriodStart.getText());
    }

    /**
     * 期間指定(終了日付)のカレンダーボタンクリック
     *
     * @param event イベント
     */
    @FXML
    private void onClickEndCalendarButton(MouseEvent event) {
        // 終了日の有効期間を設定
        setPeriodEndRanges();

        // カレンダー表示
        mPeriodEndCalendar.showPopupText(mPeriodEnd.getText());
    }

    /**
     * 先月 ボタンクリック
     *
     * @param event イベント
     */
    @FXML
    private void onClickLastMonthButton(ActionEvent event) {
        // 開始日付 初期化
        Date startDate = CommonUtil.getMonthStart(mPeriodStart.getText(), true);

        // 終了日付 初期化
        Date endDate = CommonUtil.getMonthEnd(mPeriodStart.getText(), true);

        // 期間：前月の1日～末日
        mPeriodStart.setText(CommonUtil.convertDateToString(startDate));
        // Both dates come from the text currently in mPeriodStart, not from today, so repeated
        // clicks can keep moving the period.
        mPeriodEnd.setText(CommonUtil.convertDateToString(endDate));
        // These setValue calls also fire the calendar listeners, which write the same dates into
        // the fields again using mDateFormat.
        mPeriodStartCalendar.setValue(startDate);
        mPeriodEndCalendar.setValue(endDate);
    }

    /**
     * 当月 ボタンクリック
     *
     * @param event イベント
     */
    @FXML
    private void onClickThisMonthButton(ActionEvent event) {
        // 開始日付 初期化
        Date startDate = CommonUtil.getThisMonthStart();
        // 期間：当月1日～
        mPeriodStart.setText(CommonUtil.convertDateToString(startDate));
        // Unlike the last-month button, the current month is taken from the system date, whatever
        // the fields hold.
        mPeriodStartCalendar.setValue(startDate);

        // 終了日付 初期化
        Date endDate = CommonUtil.getThisMonthEnd();
        // 期間：～当月末日
        mPeriodEnd.setText(CommonUtil.convertDateToString(endDate));
        mPeriodEndCalendar.setValue(endDate);

    }

    /**
     * 印刷ボタンクリック
     *
     * @param event イベント
     */
    @FXML
    private void onClickPrintButton(ActionEvent event) {
        // Checks the period on the FX thread, then searches on a background thread, and prints
        // only when the result is non-empty and every name passes the character check. The audit
        // END entry is logged in succeeded or failed, not in this method.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintOut));

        // Clears earlier messages so that only the errors from this click are collected by
        // validate and by the checks below.
        setErrorMsg(new ArrayList<String>());

        // パラメータチェック
        validate(mPeriodStart);
        validate(mPeriodEnd);

        Date periodStart = null;
        Date periodEnd = null;

        try {
            // パラメータを取得。必須チェックを行う。
            String periodStartStr = mPeriodStart.getText();
            String periodEndStr = mPeriodEnd.getText();

            // 日付ラベルが未入力
            if ((periodStartStr == null) || (periodStartStr.isEmpty()) ||
                    (periodEndStr == null) || (periodEndStr.isEmpty())) {
            } else {
                // 複数日指定なので、先頭日以前に終了日を指定してはいけない
                periodStart = mDateFormat.parse(periodStartStr);
                // Parsing is reached only when both fields have text; if either is empty the range
                // check is skipped and the dates stay null.
                periodEnd = mDateFormat.parse(periodEndStr);

                // after is strict, so a period that starts and ends on the same day is accepted.
                if (periodStart.after(periodEnd)) {
                    addErrValidateMsg("Common_Period_Range_Input_Error");
                }
            }
        } catch (ParseException pe) {
            // 異常時は、必須エラー相当とする。
            addErrValidateMsg("Common_AccrualDateEmptyError");
        }

        // エラーの場合
        if( getErrorMsg().size() > 0) {
            // Each collected message is listed on its own line with a bullet; nothing is searched
            // or printed.
            alertDialog("mainStage", "●" +CommonUtil.implode("\n●", getErrorMsg() ));
            return;
        }

        // The anonymous Task can capture only final or effectively final locals, so the parsed
        // dates are copied here.
        final Date fPeriodStart = periodStart;
        final Date fPeriodEnd = periodEnd;

        // The screen is locked here and unlocked only in succeeded or failed, which prevents a
        // second print while the search is running.
        showProgress(mTopPane);
        mTopPane.setDisable(true);

        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                // call runs on the background thread; the radio button selection decides whether
                // rows are matched by payment date or by registration date.
                PreventiveModel model = new PreventiveModel(KikiApplication.getAuthInfo());
                if( mPaymentDate.isSelected() ) {
                    // The result is stored in the shared field instead of being returned, and
                    // succeeded reads it after call has completed.
                    mRvPayoutList = model.getSearchRvPaymentDateList(fPeriodStart, fPeriodEnd);
                } else {
                    mRvPayoutList = model.getSearchRegistDateList(fPeriodStart, fPeriodEnd);
                }

                return null;
            }

            @Override
            protected void succeeded() {
                // succeeded runs on the FX thread, so the screen can be unlocked and dialogs shown
                // here.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);

                // An empty result shows the no-data message and prints nothing.
                if( mRvPayoutList.size() <= 0 ){
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Common_NoData"));
                    return;
                }

                // The character check resets the message list and adds one entry per offending
                // row; any entry stops the print.
                validateIncludeModifiedUtf8();
                if (getErrorMsg().size() > 0) {
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader")
                                                + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
                    return;
                }

                // 印刷実行
                try {
                    execPrint();
                } catch (Exception e) {
                    // Print errors are logged and reported in a dialog, and the audit END entry
                    // below is still written.
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBSelect"), e.getMessage(), e);

                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
                }

                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintOut));
            }

            @Override
            protected void failed() {
                // Runs when call throws: the screen is unlocked again and the exception raised by
                // the search is logged before the error dialog is shown.
                removeProgress(mTopPane);
                mTopPane.setDisable(false);

                Throwable e = this.getException();
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBSelect"), e.getMessage(), e);

                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));

                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintOut));
            }
        };
        // Taskの処理開始
        new Thread(task).start();
    }

    /**
     * 戻るボタンクリック
     *
     * @param event イベント
     */
    @FXML
    private void onClickReturnButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

        // Leaves this screen by showing the main menu.
        final MainMenuView view = new MainMenuView();
        view.showMainMenu(true);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }

    /**
     * For each row, tests the keeper name and the animal name with isIncludeModifiedUtf8, and adds
     * one message per failing row, carrying its karte number. The message list is reset first, so
     * earlier errors do not count here.
     */
    private void validateIncludeModifiedUtf8() {
        setErrorMsg(new ArrayList<String>());

        for (int i = 0; i < mRvPayoutList.size(); i++) {
            if (CommonUtil.isIncludeModifiedUtf8(mRvPayoutList.get(i).getKeeperName())
                    || CommonUtil.isIncludeModifiedUtf8(
                        mRvPayoutList.get(i).getAnimalName())) {
                addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList",
                                mRvPayoutList.get(i).getKarteNo());
            }
        }
    }
}
