/*
 * Holds the shared fields, FXML controls and helpers for a screen that shows daily, monthly and
 * yearly account lists chosen by radio button, each with its own date inputs, pop-up calendars and
 * navigation buttons. The class also orders DailyAccountListBean rows as a Comparator: optionally
 * by doctor reading first, then by receipt number. Its amount helpers turn BigDecimal values into
 * unit-prefixed text, leaving zero and null blank, and its label helpers write that text to labels
 * in black, blue or red. Subclasses must assign the date formats and fill mStaffListMap before
 * using getFormattedDate or the doctor sort.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

/**
 * 日計表/診療録作成・一覧 画面 定数およびメンバー定義用コントローラ
 */
public class CreateDailyAccountDefineController extends KikiBaseController implements Comparator<DailyAccountListBean>{
    // 定数
    protected static final int MEDICAL_TIME_PM_OVER_TIME = 11990001;

    // FXML String Define
    @FXML AnchorPane mTopPane;                                  // 診療日入力画面

    @FXML ScrollPane mScrollPane;                               // スクロールペイン

    @FXML protected Label mAccrualDateLabel;                              // 診療日
    @FXML protected Label mAccrualMonthLabel;                             // 診療月
    @FXML protected Label mAccrualYearLabel;                              // 診療年

    @FXML protected RadioButton mSelectDaily;                             // 日計
    @FXML protected RadioButton mSelectMonthly;                           // 月計
    @FXML protected RadioButton mSelectYear;                              // 年計

    /**
     * Validated as a required full date; the monthly field below takes a year-month instead, and
     * the yearly start and end fields each take a full date.
     */
    @FXML @Validate(required = true, validator = ControlValidator.DATE, labelKey = "CreateDailyAccount_AccrualDate")
    protected TextField mAccrualDate;

    @FXML @Validate(required = true, validator = ControlValidator.YEAR_MONTH, labelKey = "CreateDailyAccount_AccrualDate")
    protected TextField mAccrualDateMonthly;

    @FXML @Validate(required = true, validator = ControlValidator.DATE, labelKey = "CreateDailyAccount_AccrualDateStart")
    protected TextField mStartAccrualDateYear;

    @FXML @Validate(required = true, validator = ControlValidator.DATE, labelKey = "CreateDailyAccount_AccrualDateEnd")
    protected TextField mEndAccrualDateYear;

    @FXML protected Pane mAccrualDatePane;                      // 診療日ペイン
    @FXML protected Pane mAccrualDateMonthlyPane;                // 診療月ペイン
    @FXML protected Pane mStartAccrualDateYearPane;              // 診療年ペイン
    @FXML protected Pane mEndAccrualDateYearPane;              // 診療年ペイン

    /**
     * One calendar per date field, created with the controller so each field can be bound to its
     * own pop-up.
     */
    protected PopUpCalendar mAccrualCalendar = new PopUpCalendar();
    protected PopUpCalendar mAccrualCalendarMonthly = new PopUpCalendar();
    protected PopUpCalendar mStartAccrualCalendarYear = new PopUpCalendar();
    protected PopUpCalendar mEndAccrualCalendarYear = new PopUpCalendar();
    @FXML protected EnterKeyEnableButton mPreviousDay;          // 前日
    @FXML protected EnterKeyEnableButton mToday;                // 本日
    @FXML protected EnterKeyEnableButton mNextDay;              // 翌日
    @FXML protected EnterKeyEnableButton mPreviousMonthly;          // 前月
    @FXML protected EnterKeyEnableButton mThisMonthly;        // 本月
    @FXML protected EnterKeyEnableButton mNextMonthly;              // 翌月
    @FXML protected EnterKeyEnableButton mPreviousYear;          // 前年
    @FXML protected EnterKeyEnableButton mThisYear;        // 本年
    @FXML protected EnterKeyEnableButton mNextYear;              // 翌年

    @FXML protected EnterKeyEnableButton mDateSelect;           // 検索
    @FXML protected EnterKeyEnableButton mDateSelectYear;           // 検索
    @FXML protected EnterKeyEnableButton mDateSelectMonthly;           // 検索

    @FXML protected Pane mExpPane;                              // 経費一覧ペイン
    @FXML protected Label mDisbursement;                        // 支出合計
    @FXML protected TableView<String> mExpTable;                // 経費一覧表

    @FXML protected TextField mExpItem1;                       // 経費項目
    @FXML protected TextField mExpItem2;                       // 経費項目
    @FXML protected TextField mExpItem3;                       // 経費項目
    @FXML protected TextField mExpItem4;                       // 経費項目
    @FXML protected TextField mExpItem5;                       // 経費項目
    @FXML protected TextField mExpItem6;                       // 経費項目
    @FXML protected TextField mExpItem7;                       // 経費項目
    @FXML protected TextField mExpItem8;                       // 経費項目

    @FXML protected TextField mExpPrice1;                      // 支出金額
    @FXML protected TextField mExpPrice2;                      // 支出金額
    @FXML protected TextField mExpPrice3;                      // 支出金額
    @FXML protected TextField mExpPrice4;                      // 支出金額
    @FXML protected TextField mExpPrice5;                      // 支出金額
    @FXML protected TextField mExpPrice6;                      // 支出金額
    @FXML protected TextField mExpPrice7;                      // 支出金額
    @FXML protected TextField mExpPrice8;                      // 支出金額

    @FXML protected Label mHitsNumber;                          // 件数
    @FXML protected TextField mInitialBalance;                 // 前日繰越

    @FXML protected EnterKeyEnableButton mPrintMonthlyYearButton;         // 印刷ボタン
    @FXML protected EnterKeyEnableButton mPrintMonthlyYearButtonCurrentDoctor;
    @FXML protected EnterKeyEnableButton mListDisplayButton;       // 一覧表示ボタン
    @FXML protected EnterKeyEnableButton mReturnButton;             // 戻る
    @FXML protected EnterKeyEnableButton mReturnMonthlyYearButton;             // 戻る
    @FXML protected Label mTodaySales;                          // 本日合計金額
    @FXML protected Label mUnPaidTotal;                         // 未収合計

    /**
     * Uses the default locale's number pattern, so any grouping separators come from the platform
     * locale rather than a pattern set here.
     */
    protected DecimalFormat mDecimalFormat = new DecimalFormat();                        // 金額書式
    protected ArrayList<String> mErrorMsg = new ArrayList<String>();                // エラーメッセージ

    protected AccountSettingBean mAccountSettingBean;                           // 会計設定データ
    protected ArrayList<MedicalBean> mMedicalList = new ArrayList<MedicalBean>();                        // 医療データ(一覧)
    protected ArrayList<DepositReceiptBean> mDepositReceiptList = new ArrayList<DepositReceiptBean>();      // 入金データ(一覧)

    protected Date mSearchDate;                                           // 検索日付
    protected Date mSearchDateMonthly;                                           // 検索日付

    @FXML protected EnterKeyEnableButton mDownloadButton;      // ダウンロードボタン
    @FXML protected EnterKeyEnableButton mDownloadMonthlyYearButton;      // ダウンロードボタン


    @FXML protected Pane mDailyPane;                      // 日計ペイン
    @FXML protected Pane mDailyAcountPane;                      // 日計表ペイン
    @FXML protected Pane mMonthlyPane;                       // 月計ペイン
    @FXML protected Pane mYearPane;                       // 年計ペイン
    @FXML protected Pane mMonthlyYearPane;
    @FXML protected EnterKeyEnableButton mPrintButton;
    @FXML protected EnterKeyEnableButton mPrintButtonCurrentDoctor;
    protected MonthlyAccountBean mMonthlyAccountBean;                          // 月計表データ

    /**
     * These formats have no initializer and stay null until a subclass assigns them.
     */
    protected SimpleDateFormat mDateFormatAccrualDate;            // 日付型(診療日用)
    protected SimpleDateFormat mDateFormatIssueDate;              // 日付型(発行日用)
    protected SimpleDateFormat mDateFormatIssueTime;              // 時間型(発行時間用)
    protected SimpleDateFormat mDateFormatShort;                  // 短縮日付形式
    protected SimpleDateFormat mDateFormat;
    protected SimpleDateFormat mDateFormatMonth;
    protected SimpleDateFormat mDateFormatPrintYearMonth;
    protected DateFormat mDateFormatPrintMonthDay;       // 日付型(印刷時の入金日用)

    /**
     * When true, compare sorts by doctor reading and then doctor ID before falling back to receipt
     * number.
     */
    protected boolean mCurrentDoctorSortFlag = false; // 担当獣医師順並替フラグ
    /**
     * Maps a doctor ID to the reading used by compare; an ID missing from the map is treated as an
     * empty reading.
     */
    protected HashMap<String,String> mStaffListMap = new HashMap<String,String>(); // 担当獣医師リスト
    protected boolean mByCurrentDoctor = false;
    protected YearlyAccountListReportDetailBean mYearlyAccountListReportDetailBean;
    protected YearlyAccountListBean mYearlyAccountListBean;
    protected String mAccrualDateSave;
    protected HashMap<String,String> mStaffNameMap = new HashMap<String,String>();

    @Override
    public int compare(DailyAccountListBean o1, DailyAccountListBean o2) {
        // The doctor ordering runs first, so receipt numbers only break ties between rows whose
        // doctor reading and ID are equal.
        if (mCurrentDoctorSortFlag){
            // 担当獣医師による並替が有効な場合はこちらのソートを実施
            String o1kana = mStaffListMap.get(o1.getCurrentDoctorId());
            String o2kana = mStaffListMap.get(o2.getCurrentDoctorId());

            if (o1kana == null){ o1kana = ""; }
            if (o2kana == null){ o2kana = ""; }
            int kanaCompare = o1kana.compareTo(o2kana);
            if(kanaCompare!=0) { // フリガナ順でソート
                // 担当獣医師が未選択の場合は最後にする
                if (o1kana.equals("") || o2kana.equals("")){
                    // Only one side can be empty when kanaCompare is non-zero, and an empty string
                    // sorts first by default; negating the result moves it last. For example, ""
                    // vs "ア" gives a negative result, which becomes positive.
                    kanaCompare = 0 - kanaCompare;
                }
                return kanaCompare;
            }
            // Reached only when both readings are equal, including when both are empty, so rows
            // with the same reading are grouped by raw ID string.
            int defCurrentDoctorId = o1.getCurrentDoctorId().compareTo(o2.getCurrentDoctorId());
            if(defCurrentDoctorId!=0) { // 担当獣医師ID順でソート
                return defCurrentDoctorId;
            }
        }
        // Only an exact two-part split counts as hyphenated; "12" and "1-2-3" both fall into the
        // non-hyphen branches.
        String sourceArray[] = o1.getReceiptNo().split("-");
        String targetArray[] = o2.getReceiptNo().split("-");

        // 分岐
        String src; // コンペアするベース
        String trg;   // src と比較する文字列
        // Hyphenated receipt numbers always sort after the others, whatever their digits.
        if ((sourceArray.length == 2)
            && (targetArray.length != 2)
        ) {
            return 1;
        } else if ((sourceArray.length != 2)
            && (targetArray.length == 2)
        ) {
            return -1;
        } else if ((sourceArray.length != 2)
            && (targetArray.length != 2)
        ) {
            // どちらも「-」区切りでない場合は受付番号全体をゼロ埋めして比較
            src = CommonUtil.getZeroPaddingStr(20, o1.getReceiptNo());
            trg = CommonUtil.getZeroPaddingStr(20, o2.getReceiptNo());
            return src.compareTo(trg);
        }

        // Only the part after the hyphen is zero-padded to width 15; the prefix is compared as
        // plain text, so "10-1" sorts before "9-1" because "1" is less than "9".
        src = sourceArray[0] + "-" + CommonUtil.getZeroPaddingStr(15, sourceArray[1]);
        trg = targetArray[0] + "-" + CommonUtil.getZeroPaddingStr(15, targetArray[1]);

        return src.compareTo(trg);
    }

    /**
     * 金額の整形
     * "\"と金額の間にはスペースは空けない
     * @param number
     * @return
     */
    protected String getFormatAmount(BigDecimal number) {
        String strRet = "";
        // compareTo is used instead of equals so that a zero with any scale, such as 0.00, also
        // yields an empty string.
        if(number != null && number.compareTo(new BigDecimal(0)) != 0) {
            strRet = KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(number);
        }
        return strRet;

    }

    /***
     * 日計表/帳票出力に使用する、金額の整形
     *
     * @param amount
     * @return
     */
    protected String getFormattedAmount(BigDecimal amount) {
        String strRet = "";
        if(amount != null && amount.compareTo(BigDecimal.ZERO) != 0) {
            // Same rules as getFormatAmount but uses the report unit message key, so printed
            // output can have a different currency prefix from the screen.
            strRet = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(amount);
        }
        return strRet;
    }

    /**
     * 日付を指定された書式にて文字列に変換
     * @param date
     * @param dateFormat
     * @return
     */
    protected String getFormattedDate(Date date, SimpleDateFormat dateFormat) {
        String strRet = "";
        // A null date gives an empty string without touching dateFormat, so dateFormat may only be
        // null when date is null.
        if(date != null) {
            strRet = dateFormat.format(date);
        }
        return strRet;
    }

    protected void setAmountForLabel(Label label, BigDecimal value) {
        setAmountForLabel(label, value, "-fx-text-fill: #000000");    // 黒色
    }
    /**
     * A positive value is blue, a negative one red, and zero or null stays black; zero and null
     * produce empty text, so the color is never applied for them.
     */
    protected void setAmountForLabelOverAndShort(Label label, BigDecimal value) {
        String color = "-fx-text-fill: #000000"; // 黒色
        if (value!=null){
            if (value.compareTo(BigDecimal.ZERO) > 0){
                color = "-fx-text-fill: #0000FF"; // 青色
            }else if (value.compareTo(BigDecimal.ZERO) < 0){
                color =  "-fx-text-fill: #FF0000"; // 赤色
            }
        }
        setAmountForLabel(label, value,color);
    }

    protected void setAmountForLabel(Label label, BigDecimal value, String color) {
        String str = getFormatAmount(value);
        label.setText(str);
        // An empty result clears the text, but the label's earlier style and tooltip are left
        // unchanged.
        if(!str.isEmpty()) {
            label.setStyle(color);
            CommonUtil.setToolTip(label, str);
        }
    }
}
