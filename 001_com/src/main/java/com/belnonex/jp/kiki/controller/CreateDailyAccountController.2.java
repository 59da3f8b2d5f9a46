package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {
    /**
     * This and the two totals below are written by the background search and read in succeeded().
     * They are shared by the daily and monthly searches, so they hold the result of whichever
     * search ran last.
     */
    private int mHitsNumberTemp = 0;

    // 本日売上
    private BigDecimal mTodaySalesTemp = new BigDecimal(0);

    // 入金合計のBigDecimal型
    private BigDecimal mDepositTotalTemp = new BigDecimal(0);

    /**
     * 「前の年」（年次）クリックイベントハンドラです。<br>
     * 計上日（年次）を前の年に設定します<br>
     *
     * @param event
     *            イベント
     */
    public void onClickPreviousYearButton(ActionEvent event) {

        Date date = null;
        // The end date wins as the reference year. The start date is used only when the end field
        // is empty. With both empty, nothing changes.
        if (mEndAccrualDateYear.getLength() > 0) {
            date = getInputDate(mEndAccrualDateYear);
        }
        else {
            if (mStartAccrualDateYear.getLength() > 0) {
                date = getInputDate(mStartAccrualDateYear);
            } else {
                return;
            }
        }
        // Date -> Calendarに変換
        if (date == null) {
            // A date that could not be obtained leaves both fields and calendars unchanged.
            return;
        }
        Calendar cal = Calendar.getInstance();
        // 年をひとつ前に
        cal.setTime(date);
        // Only the year is shifted, and month and day are then forced to their minimums. A
        // reference date anywhere in year N always gives January 1 of year N-1.
        cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR) - 1));
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）開始に年初日を入力、カレンダーボタンに年初日を設定
        mStartAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mStartAccrualCalendarYear.setValue(date);

        // The month must be set to its maximum before the day, so that the day's maximum is taken
        // for December. The calendar keeps the year set above, so the end date always falls in the
        // same year as the start date.
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）終了に年末日を入力、カレンダーボタンに年末日を設定
        mEndAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mEndAccrualCalendarYear.setValue(date);
    }

    /**
     * 「次の年」（年次）クリックイベントハンドラです。<br>
     * 計上日（年次）を次の年に設定します<br>
     * @param event
     *            イベント
     */
    public void onClickNextYearButton(ActionEvent event) {

        Date date = null;
        if (mEndAccrualDateYear.getLength() > 0) {
            date = getInputDate(mEndAccrualDateYear);
        }
        else {
            if (mStartAccrualDateYear.getLength() > 0) {
                date = getInputDate(mStartAccrualDateYear);
            } else {
                return;
            }
        }
        // Date -> Calendarに変換
        if (date == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // 年をひとつ後ろに
        cal.setTime(date);
        // Only the year is shifted, and month and day are then forced to their minimums. A
        // reference date anywhere in year N always gives January 1 of year N+1.
        cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR) + 1));
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）開始に年初日を入力、カレンダーボタンに年初日を設定
        mStartAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mStartAccrualCalendarYear.setValue(date);

        // Month is set before day so the day's maximum is December's. Both ends stay in the same
        // shifted year.
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Calendar -> Date に変換
        date = cal.getTime();
        // 計上日（年次）終了に年末日を入力、カレンダーボタンに年末日を設定
        mEndAccrualDateYear.setText(CommonUtil.convertDateToStringByFormat(date,
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year")));
        mEndAccrualCalendarYear.setValue(date);
    }

    /**
     * 入力された開始日または終了日をDate型で取得
     * @param textField 開始日または終了日の入力欄
     * @return dateTemp 取得したDate型（未入力の場合はnull）
     */
    private Date getInputDate(TextField textField) {
        // An empty field gives null without parsing. Callers treat null as "no date" and return.
        if (textField.getLength() <= 0) {
            return null;
        }
        // The year-screen format key is used here, while the term check parses with mDateFormat.
        Date dateTemp = CommonUtil.ConvertStringToDate(
                KikiApplication.Message.getMessage("CreateDailyAccount_Date_Format_Year"), textField.getText());
        return dateTemp;
    }

    /**
    * 前の日のボタン制御
    */
    private void setPreviousDayButtonDisable() {
        if (this.isAccrualDateValue()) {
            mPreviousDay.setDisable(false);
        }
        else {
            mPreviousDay.setDisable(true);
        }
    }

    /**
    * 次の日のボタン制御
    */
    private void setNextDayButtonDisable() {
        if (this.isAccrualDateValue()) {
            mNextDay.setDisable(false);
        }
        else {
            mNextDay.setDisable(true);
        }
    }

    /**
     * 入力項目がnullまたは空かのチェック
     * @return true=nullまたは空ではない、false=nullまたは空
     */
    private boolean isAccrualDateValue() {
        String strTemp = mAccrualDate.getText();
        // The day buttons are enabled only when the accrual date text is non-empty. Its format is
        // not checked here.
        if (strTemp == null || strTemp.isEmpty()) {
            // null、空値
            return false;
        }
        return true;
    }

    /**
     * 前の月のボタン制御
     */
    private void setPreviousMonthlyButtonDisable() {
        if (this.isAccrualDateMonthlyValue()) {
            mPreviousMonthly.setDisable(false);
        }
        else {
            mPreviousMonthly.setDisable(true);
        }
    }

    /**
     * 次の月のボタン制御
     */
    private void setNextMonthlyButtonDisable() {
        if (this.isAccrualDateMonthlyValue()) {
            mNextMonthly.setDisable(false);
        }
        else {
            mNextMonthly.setDisable(true);
        }
    }

    /**
     * 入力項目がnullまたは空かのチェック
     * @return true=nullまたは空ではない、false=nullまたは空
     */
    private boolean isAccrualDateMonthlyValue() {
        String strTemp = mAccrualDateMonthly.getText();
        // As with the daily date, only emptiness is checked.
        if (strTemp == null || strTemp.isEmpty()) {
            // null、空値
            return false;
        }
        return true;
    }

    /**
     * 前の年のボタン制御
     */
    private void setPreviousYearButtonDisable() {
        if (this.isAccrualDateYearValue()) {
            mPreviousYear.setDisable(false);
        }
        else {
            mPreviousYear.setDisable(true);
        }
    }

    /**
     * 次の年のボタン制御
     */
    private void setNextYearButtonDisable() {
        if (this.isAccrualDateYearValue()) {
            mNextYear.setDisable(false);
        }
        else {
            mNextYear.setDisable(true);
        }
    }

    /**
     * 入力項目がnullまたは空かのチェック
     * @return true=開始・終了のいずれかが入力済み、false=両方ともnullまたは空
     */
    private boolean isAccrualDateYearValue() {
        String strStartTemp = mStartAccrualDateYear.getText();
        String strEndTemp = mEndAccrualDateYear.getText();
        // The year buttons are enabled when either the start or the end is filled, matching the
        // fallback in the year handlers.
        if ((strStartTemp == null || strStartTemp.isEmpty()) && (strEndTemp == null || strEndTemp.isEmpty())) {
            // null、空値
            return false;
        }
        return true;
    }

    /**
     * 「日次」-「検索」ボタンクリックイベントハンドラ<br>
     * <br>
     * 本日の受診実績、売上の取得を行います<br>
     * @param event
     *            イベント
     */
    public void onClickDateSelectButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDateSelect));

        // 入力データのバリデーション
        validateAccrualDate();
        // エラーがある場合はメッセージを表示
        if (getErrorMsg().size() > 0) {
            // 表示メッセージを作成
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
        }
        else {
            showProgress(mTopPane);
            // The pane stays disabled until succeeded() or failed() re-enables it. Both paths must
            // also remove the progress display.
            mScrollPane.setDisable(true);

            // 計上日から変更した場合に内部データを削除
            if (!mAccrualDate.getText().equals(mAccrualDateSave)) {
                // 上記で取得した計上日を退避
                mAccrualDateSave = mAccrualDate.getText();
                // The saved date is updated before clearing, so a repeated search for the same
                // date keeps the internal data.
                clearExpItems();
            }

            // call() runs on the new background thread. succeeded() and failed() run on the JavaFX
            // application thread, which is why all label and style updates are done there.
            Task<Boolean> task = new Task<Boolean>() {
                @Override
                protected Boolean call() throws Exception {
                    getMedicalSalesTotal();
                    return true;
                }

                @Override
                protected void succeeded() {
                    // 該当データなしの場合はダイアログを表示
                    if (mHitsNumberTemp == 0) {
                        // An empty result opens a dialog, but the labels are still updated below
                        // and show zero values.
                        showDialog();
                    }

                    // 該当データをラベルへセット
                    mHitsNumber.setText(String.format(KikiApplication.Message.getMessage("Common_CommaFormat"), mHitsNumberTemp));
                    String strTodaySales = KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mTodaySalesTemp);
                    mTodaySales.setText(strTodaySales);

                    String css = "";
                    // 入金合計の符号に応じて文字色変更
                    if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) > 0) {
                        // 正の場合、青文字
                        css = "-fx-text-fill: #0000FF";
                    }
                    else if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) < 0) {
                        // 負の場合、赤文字（絶対値で表示）
                        css = "-fx-text-fill: #FF0000";
                        // This overwrites the field itself with its absolute value, so after
                        // display the sign lives only in the text colour. For example, -1500 is
                        // shown as 1500 in red. Reading mDepositTotalTemp later no longer gives
                        // the signed total.
                        mDepositTotalTemp = mDepositTotalTemp.multiply(BigDecimal.valueOf(-1));
                    }
                    else {
                        // 0の場合、黒文字
                        css = "-fx-text-fill: #000000";
                    }
                    String strDepositTotal = KikiApplication.Message.getMessage("Common_AmountUnit")
                            + mDecimalFormat.format(mDepositTotalTemp);
                    mUnPaidTotal.setText(strDepositTotal);
                    mUnPaidTotal.setStyle(css);

                    setButtonControll();

                    // 画面操作可能化
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);

                    super.succeeded();

                    LogUtil.getInstance().AppLog.info(
                            KikiApplication.Message.formatMessage("Log_Info_CreateDailyAccount_DateSelect",
                                    mAccrualDate.getText(), mHitsNumber.getText(), mTodaySales.getText(), mUnPaidTotal.getText()));
                }

                @Override
                protected void failed() {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
                            this.getException().getMessage(), this.getException());
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalData"));
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);
                    super.failed();
                }
            };

            new Thread(task).start();
        }

        // This runs right after the thread starts, not when the search ends. The END audit entry
        // is therefore logged before the results are shown.
        mErrorMsg.clear();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDateSelect));
    }

    /**
     * 「（月次）」-「検索」ボタンクリックイベントハンドラ<br>
     * <br>
     * 当月の受診実績、売上の取得を行います<br>
     * @param event
     *            イベント
     */
    public void onClickDateSelectMonthlyButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDateSelectMonthly));

        // 入力データのバリデーション
        this.validateAccrualDateMonthly();
        // エラーがある場合はメッセージを表示
        if (getErrorMsg().size() > 0) {
            // 表示メッセージを作成
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
        }
        else {
            // 処理の開始
            showProgress(mTopPane);
            mScrollPane.setDisable(true);

            Task<Boolean> task = new Task<Boolean>() {
                @Override
                protected Boolean call() throws Exception {
                    getMedicalSalesMonthlyTotal();
                    return true;
                }

                @Override
                protected void succeeded() {
                    // 該当データなしの場合はダイアログを表示
                    if (mHitsNumberTemp == 0) {
                        // An empty result opens a dialog, but the labels are still updated below.
                        showDialog();
                    }

                    // 該当データをラベルへセット
                    mHitsNumber
                            .setText(String.format(KikiApplication.Message.getMessage("Common_CommaFormat"), mHitsNumberTemp));
                    String strTodaySales = KikiApplication.Message.getMessage("Common_AmountUnit")
                            + mDecimalFormat.format(mTodaySalesTemp);
                    mTodaySales.setText(strTodaySales);

                    String css = "";
                    // 入金合計の符号に応じて文字色変更
                    if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) > 0) {
                        // 正の場合、青文字
                        css = "-fx-text-fill: #0000FF";
                    }
                    else if (mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) < 0) {
                        // 負の場合、赤文字（絶対値で表示）
                        css = "-fx-text-fill: #FF0000";
                        // As in the daily search, the field is replaced by its absolute value and
                        // only the colour keeps the sign.
                        mDepositTotalTemp = mDepositTotalTemp.multiply(BigDecimal.valueOf(-1));
                    }
                    else {
                        // 0の場合、黒文字
                        css = "-fx-text-fill: #000000";
                    }
                    String strDepositTotal = KikiApplication.Message.getMessage("Common_AmountUnit")
                            + mDecimalFormat.format(mDepositTotalTemp);
                    mUnPaidTotal.setText(strDepositTotal);
                    mUnPaidTotal.setStyle(css);

                    setButtonControll();

                    // 画面操作可能化
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);

                    super.succeeded();

                    LogUtil.getInstance().AppLog.info(KikiApplication.Message
                            .formatMessage("Log_Info_CreateDailyAccount_DateSelectMonthly", mAccrualDateMonthly.getText(),
                                    mHitsNumber.getText(), mTodaySales.getText(), mUnPaidTotal.getText()));
                }

                @Override
                protected void failed() {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
                            this.getException().getMessage(), this.getException());
                    alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicalData"));
                    mScrollPane.setDisable(false);
                    removeProgress(mTopPane);
                    super.failed();
                }
            };

            new Thread(task).start();
        }

        mErrorMsg.clear();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDateSelectMonthly));
    }

    /**
     * バリデーション<br>
     * <br>
     * 計上日のチェックを行います<br>
     */
    private void validateAccrualDate() {
        // データエラーメッセージ用のリスト
        setErrorMsg(new ArrayList<String>());

        // 計上日
        validate(mAccrualDate);
    }

    /**
     * バリデーション（月次）<br>
     * <br>
     * 計上日のチェックを行います<br>
     */
    private void validateAccrualDateMonthly() {
        // データエラーメッセージ用のリスト
        setErrorMsg(new ArrayList<String>());

        // 計上日
        validate(mAccrualDateMonthly);
    }

    /**
     * バリデーション(年次) <br>
     * <br>
     * 計上日のチェックを行います<br>
     */
    private void validateAccrualDateYear() {
        // データエラーメッセージ用のリスト
        setErrorMsg(new ArrayList<String>());

        // 計上日（開始・終了）
        validate(mStartAccrualDateYear);
        validate(mEndAccrualDateYear);

        // 計上日による期間チェック
        try {
            // These run even when validate() has already reported the fields, so a failed parse
            // can add the term error on top of those messages.
            Date startDate = mDateFormat.parse(mStartAccrualDateYear.getText());
            Date endDate = mDateFormat.parse(mEndAccrualDateYear.getText());
            // A start after the end and a too-long term are checked independently, so both
            // messages can be added.
            if (startDate.compareTo(endDate) > 0) {
                addErrValidateMsg("CreateDailyAccount_AccrualDateInputError");
            }
            // 開始日＋１年の計算
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            cal.add(Calendar.YEAR, 1);
            // The range must be shorter than one year from the start. For a start of January 1 of
            // year N, an end of December 31 of N passes, but an end of January 1 of N+1 is
            // rejected.
            if (endDate.compareTo(cal.getTime()) >= 0) {
                addErrValidateMsg("CreateDailyAccount_AccrualDateTermError");
            }
        } catch (ParseException e) {
            addErrValidateMsg("CreateDailyAccount_AccrualDateTermError");
        }
    }

    /**
     *
     * この操作では、以下の処理を行う。<br>
     * <br>
     * 本日の受診実績、売上の取得を行います<br>
     * @throws Exception エラー
     */
    private void getMedicalSalesTotal() throws Exception {

        //計上日設定
        int iAccrualDate = mAccountSettingBean.getAccrualDate();

        MedicalModel medicalModel = new MedicalModel();
        // The lists are reset first so a failed fetch does not leave the previous date's lists in
        // place.
        mMedicalList = null;

        DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
        mDepositReceiptList = null;

        // 画面の計上日を取得
        mSearchDate = CommonUtil.ConvertStringToDate(
                KikiApplication.Message.getMessage("Common_Date_Format"), mAccrualDate.getText());
        Date targetStartDate = null;
        // With a setting of 0, the period starts from a date derived from the previous day. With
        // any other value, only the screen date is used.
        if (iAccrualDate == 0) {
            // 前日を基準に開始日を取得する
            targetStartDate = getStartDate(CommonUtil.addDays(mSearchDate, -1));
        } else {
            targetStartDate = mSearchDate;
        }


        ArrayList<MedicalBean> medicalDate1List = new ArrayList<MedicalBean>();
        ArrayList<MedicalBean> medicalDate2List = new ArrayList<MedicalBean>();

        try {
            // With a setting of 0, treatment data is fetched in two parts: part 1 for the start
            // date and part 2 for the screen date. Otherwise a single fetch with part 0 is made.
            if (iAccrualDate == 0) {
                // 計上日設定値が0の場合は、治療情報を前日分(1)と本日分(2)に分けて取得する。
                medicalDate1List = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(targetStartDate),
                        mDateFormat.format(targetStartDate), iAccrualDate, 1);
                medicalDate2List = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(mSearchDate),
                        mDateFormat.format(mSearchDate), iAccrualDate, 2);
            } else {
                medicalDate2List = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(mSearchDate),
                        mDateFormat.format(mSearchDate), iAccrualDate, 0);
            }
            // 本日入金リスト取得
            mDepositReceiptList = depositReceiptModel.getDepositReceiptSearchResult(mAccrualDate.getText());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
                    e.getMessage(), e);
            // Rethrowing makes the Task end in failed(), which logs again and shows the error
            // dialog.
            throw e;
        }

        //Date1とDate2の治療情報を統合する
        mMedicalList = new ArrayList<MedicalBean>();
        mMedicalList.addAll(medicalDate1List);
        mMedicalList.addAll(medicalDate2List);
        // The hit count is the number of treatments plus the number of deposit receipts, so zero
        // means neither was found.
        Integer hitNum = getMedicalCount(mMedicalList) + mDepositReceiptList.size();

        // 診察時間帯、治療料金詳細を取得
        HashMap<String, String> consultationHour = getConsultationHourMap();
        HashMap<String, BigDecimal> medicalDetailMap;
        if (iAccrualDate == 0) {
            medicalDetailMap = getMedicalDetailMap(mDateFormat.format(targetStartDate),
                        mDateFormat.format(targetStartDate), iAccrualDate, 1);
            // putAll lets entries for the screen date replace entries with the same key from the
            // previous-day part.
            medicalDetailMap.putAll(getMedicalDetailMap(mDateFormat.format(mSearchDate),
                    mDateFormat.format(mSearchDate), iAccrualDate, 2));
        } else {
            medicalDetailMap = getMedicalDetailMap(mDateFormat.format(mSearchDate),
                    mDateFormat.format(mSearchDate), iAccrualDate, 0);
        }
        // 動物情報を取得
        HashMap<String, AnimalBean> animalMap;
        if (iAccrualDate == 0) {
            // With a setting of 0, animals are taken over the whole span from the start date to
            // the screen date.
            animalMap = getAnimalMap(mDateFormat.format(targetStartDate), mDateFormat.format(mSearchDate),iAccrualDate);
        } else {
            animalMap = getAnimalMap(mDateFormat.format(mSearchDate), mDateFormat.format(mSearchDate),iAccrualDate);
        }
        // 顧客情報を取得
        HashMap<String, KeeperBean> keeperMap = getKeeperMap();

        // 取得した医療データ等をセットする
        DailyAccountBean dailyAccountBean = new DailyAccountBean();
        ArrayList<DailyAccountListBean> dailyAccountList = new ArrayList<DailyAccountListBean>();

        // 治療データを日計リストBeanへセット
        setDailyAccountListMedical(dailyAccountList, consultationHour, medicalDetailMap, animalMap);

        // 入金データを日計リストBeanへセット
        setDailyAccountListDeposit(dailyAccountList);

        // 顧客・動物データを日計リストBeanへセット
        setDailyAccountListKeeperAnimal(dailyAccountList, animalMap, keeperMap);

        // 日計リスト
        dailyAccountBean.setDailyAccountListBeanList(dailyAccountList);

        // 日計リストをソート
        Collections.sort(dailyAccountList, this);

        // 集計処理
        // 1.各入力項目の合計計算
        this.calcDailyTotal(dailyAccountBean);

        // 2.借方項目の合計計算
        this.calcDebit(dailyAccountBean);

        // 3.貸方項目の合計計算
        this.calcCredit(dailyAccountBean);

        // 4.摘要項目の合計計算
        this.calcSummary(dailyAccountBean);

        // 5.新規動物数の取得
        AnimalModel animalModel = new AnimalModel();
        // New animals are counted for the screen date only, whatever the accrual setting.
        dailyAccountBean.setNewAnimalNumber(animalModel.getFirstVisitAnimalCount(mSearchDate));
        // 計上日をセットし、ログインユーザーの表示Beanへ格納
        dailyAccountBean.setAccrualDate(mSearchDate);
        // The bean is stored on the logged-in user's shift display bean, so other screens that
        // read it see this search's result.
        KikiApplication.LoginUser.getShiftDisplayBean().setDailyAccountBean(dailyAccountBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setAccountSettingBean(mAccountSettingBean);

        // ヒット件数
        mHitsNumberTemp = hitNum;
        // 本日売上
        BigDecimal todaySales = new BigDecimal(0);
        // A null summary total shows as 0 instead of failing the format.
        if (dailyAccountBean.getSummaryPaymentTotalNoTax() != null) {
            todaySales = dailyAccountBean.getSummaryPaymentTotalNoTax();
        }
        mTodaySalesTemp = todaySales;
        // 入金合計
        BigDecimal depositTotal = new BigDecimal(0);
        // The deposit total is the sum of four parts, each null treated as 0. For example, 3000,
        // null, -500 and 1000 give 3500.
        if (dailyAccountBean.getNotDepositReversalTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getNotDepositReversalTotal());
        }

        if (dailyAccountBean.getDepositTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getDepositTotal());
        }

        if (dailyAccountBean.getDepositReversalTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getDepositReversalTotal());
        }

        if (dailyAccountBean.getNotDepositTotal() != null) {
            depositTotal = depositTotal.add(dailyAccountBean.getNotDepositTotal());
        }
        mDepositTotalTemp = depositTotal;

    }

    /**
     * 出力ボタンクリックイベントハンドラ（月次・年次）<br>
     * <br>
     * 月次・年次レポートのPDFを表示します<br>
     * @param event
     *            イベント
     */
    public void onClickPrintMonthlyYearButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButton));

        // Printing runs on the calling JavaFX thread. Any exception is shown in a dialog instead
        // of propagating.
        try {
            if (this.mSelectMonthly.isSelected()) {
                this.execMonthlyPrint();
            } else {
                this.execYearlyPrint();
            }
        } catch (Exception e) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButton), "");
    }

    /**
     * 月次帳票の出力を行う。
     * @throws Exception
     */
    private void execMonthlyPrint() throws Exception {
        CommonPrint print = new CommonPrint();

        // jasperファイル名のセット
        if (!print.setJasper("MonthlyAccountListReport.jasper")) {
            // The method returns without throwing, so the caller's catch does not show a second
            // dialog.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
            return;
        }

        // 月次帳票Beanの取得
        MonthlyAccountListReportBean bean = this.getMonthlyAccountBean();

        ArrayList<MonthlyAccountListReportDetailBean> monthlyAccountReportDetailList = this.getMonthlyAccountReportDetailList();
        bean.setList(monthlyAccountReportDetailList);

        ArrayList<MonthlyAccountListReportBean> list = new ArrayList<MonthlyAccountListReportBean>();
        // The data source holds exactly one row, the report bean. The detail rows travel inside it
        // as its list.
        list.add(bean);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The subreport directory is given as a classpath-relative path.
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        // The label text is taken from the screen at print time.
        params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

        // 帳票情報の設定
        print.setPrintData(params, ds);

        // PDFへ出力
        ArrayList<String> pdfList = print.outputPDF();
        // PDFの表示
        print.displayPDFNoDialog(pdfList);

    }

}
