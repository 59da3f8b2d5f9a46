/*
 * Base for the daily account list screens. It holds the FXML-injected labels for the debit and
 * credit totals, the eight miscellaneous expense rows, the summary pane and the column totals,
 * along with date and number formatters and the list model for a ListView. Its helpers turn
 * BigDecimal amounts into display text, which is empty for null or zero, then colour the labels
 * and add tooltips. They also format dates, which are empty for null. showErrorDialog opens an
 * alert whose OK button closes the dialog and leaves the screen, using the login user's shift
 * display history to choose where to go.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.view.CreateDailyAccountView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.stage.Stage;

/**
 * 日次会計リスト　共通クラス
 *
 */
public class DailyAccountListDefineController extends KikiBaseController {

    @FXML
    protected Label mAccrualDateLabel;

    protected DailyAccountBean mDailyAccountBean;
    //フォーマット：日付YYYY/MM/DD
    protected SimpleDateFormat mDateFormatAccrualDate;
    //フォーマット：日付YYYY/MM/DD(WW)
    protected SimpleDateFormat mDateFormatIssueDate;
    //フォーマット：時刻HH:mm:ss
    protected SimpleDateFormat mDateFormatIssueTime;
    //フォーマット：MM/DD
    protected SimpleDateFormat mDateFormatShort;
    //フォーマット：YYYYMMDD
    protected SimpleDateFormat mDateFormat;
    //フォーマット：数値用
    protected DecimalFormat mDecimalFormat;

    // 備考
    @FXML
    protected EnterKeyEnableButton mComment;
    // 取消
    @FXML
    protected EnterKeyEnableButton mCancelButton;
    // 印刷
    @FXML
    protected EnterKeyEnableButton mPrintButton;

    // 日付
    @FXML
    protected Label mAccrualDate;
    //(消費税)軽減・標準
    @FXML
    protected Label mDispTax;
    //年 月 日 曜日
    @FXML
    protected Label mIssueDate;
    //発行時刻
    @FXML
    protected Label mIssueTime;
    // 現金
    @FXML
    protected Label mDebitCashTotal;
    // カード
    @FXML
    protected Label mDebitCardTotal;
    // 振込
    @FXML
    protected Label mDebitTransferTotal;
    // その他入金
    @FXML
    protected Label mDebitOtherPaymentTotal;
    // 未入金
    @FXML
    protected Label mDebitNotDepositTotal;
    // 未入金取消
    @FXML
    protected Label mDebitDepositReversalTotal;
    // アニコム共済
    @FXML
    protected Label mDebitAnicomInsuranceTotal;
    // アイペット
    @FXML
    protected Label mDebitIpetTotal;
    // 借方計
    @FXML
    protected Label mDebitTotal;
    // 前受金追加
    @FXML
    protected Label mCreditPaymentTotal;
    // 貸方未入金取消計
    @FXML
    protected Label mCreditNotDepositReversalTotal;
    // 預り金追加分計
    @FXML
    protected Label mCreditDepositTotal;
    // 前受金消化計
    @FXML
    protected Label mCreditRvPaymentTotal;
    // 貸方計
    @FXML
    protected Label mCreditTotal;
    // 雑費欄の項目１～８
    @FXML
    protected Label mExpItem1;
    @FXML
    protected Label mExpItem2;
    @FXML
    protected Label mExpItem3;
    @FXML
    protected Label mExpItem4;
    @FXML
    protected Label mExpItem5;
    @FXML
    protected Label mExpItem6;
    @FXML
    protected Label mExpItem7;
    @FXML
    protected Label mExpItem8;
    // 雑費欄の金額１～８
    @FXML
    protected Label mExpPrice1;
    @FXML
    protected Label mExpPrice2;
    @FXML
    protected Label mExpPrice3;
    @FXML
    protected Label mExpPrice4;
    @FXML
    protected Label mExpPrice5;
    @FXML
    protected Label mExpPrice6;
    @FXML
    protected Label mExpPrice7;
    @FXML
    protected Label mExpPrice8;
    // 雑費
    @FXML
    protected Label mExpPriceTotal;
    // 前日繰越
    @FXML
    protected Label mSummaryInitialBalance;
    // 診療対象額（税抜）
    @FXML
    protected Label mSummaryPaymentTotalNoTax;
    // 消費税
    @FXML
    protected Label mSummaryTaxTotal;
    // 診療対象額（税込）
    @FXML
    protected Label mSummaryPaymentTotal;
    // 現金
    @FXML
    protected Label mSummaryCashTotal;
    // 雑費
    @FXML
    protected Label mSumaryExpPriceTotal;
    // 本日残高
    @FXML
    protected Label mSummaryTodayBalance;
    @FXML
    protected TitledPane mSummaryTitledPane;
    // 未入金取消
    @FXML
    protected Label mSummaryNotDepositReversalTotal;
    // 預り金追加
    @FXML
    protected Label mSummaryDepositTotal;
    // 前受け金消化（第１残高）
    @FXML
    protected Label mSummaryRvPaymentFirstTotal;
    // 前受け金消化（第２残高）
    @FXML
    protected Label mSummaryRvPaymentSecondTotal;
    // 前受け金消化（合計）
    @FXML
    protected Label mSummaryRvPaymentTotalTotal;
    // カード
    @FXML
    protected Label mSummaryCardTotal;
    // 振込
    @FXML
    protected Label mSummaryTransferTotal;
    // その他
    @FXML
    protected Label mSummaryOtherPaymentTotal;
    // 未収金取消等
    @FXML
    protected Label mSummaryDepositReversalTotal;
    // 未収金
    @FXML
    protected Label mSummaryNotDepositTotal;
    // アニコム共済
    @FXML
    protected Label mSummaryAnicomInsuranceTotal;
    // iPet
    @FXML
    protected Label mSummaryIpetTotal;
    // 診療番号
    @FXML
    protected Label mTreatmentNumber;
    // 新患動物入院等
    @FXML
    protected Label mNewAnimalNumber;
    // 診療
    @FXML
    protected Label mGeneralTreatmentTotal;
    // 商品
    @FXML
    protected Label mGoodsTotal;
    // 狂犬病
    @FXML
    protected Label mRabiesTotal;
    // 診療対象額（税抜）
    @FXML
    protected Label mPaymentTotalTotal;
    // 診療対象額（税込） （診療＋商品＋小計＋狂犬病）
    @FXML
    protected Label mPaymentInPriceTotal;
    // 合計　現金
    @FXML
    protected Label mCashTotal;
    // 合計　振込
    @FXML
    protected Label mTransferTotal;
    // 未入金繰越
    @FXML
    protected Label mNotDepositReversalTotal;
    // 前受け金　第１
    @FXML
    protected Label mRvPaymentFirstTotal;
    // アニコム共済等
    @FXML
    protected Label mAnicomInsuranceTotal;
    // iPet等
    @FXML
    protected Label mIpetTotal;
    // 消費税
    @FXML
    protected Label mTaxTotal;
    // 過不足
    @FXML
    protected Label mOverAndShortTotal;
    // カード
    @FXML
    protected Label mCardTotal;
    // その他
    @FXML
    protected Label mOtherPaymentTotal;
    // 前受け金　第２
    @FXML
    protected Label mRvPaymentSecondTotal;
    // 未入金
    @FXML
    protected Label mNotDepositTotal;
    // 未収金取消等
    @FXML
    protected Label mDepositReversalTotal;
    // 預り金追加
    @FXML
    protected Label mDepositTotal;
    // 端数処理
    @FXML
    protected Label mRoundingDownTotal;
    // その他値引等
    @FXML
    protected Label mOtherDiscountTotal;
    // 前受け金エラー
    @FXML
    protected Label mRvPeymentTotalTotal;

    protected AccountSettingBean mAccountSettingBean;

    // 日次会計リストTableView
    @FXML protected TableView<?> mDailyAccountTableView;
    // ListView
    @FXML
    protected ListView<Parent> mDailyAccountListView;
    //リスト描画用
    protected ObservableList<Parent> mAddList = FXCollections.observableArrayList();

    /**
     * 金額の表示フォーマットに変換
     * @param number 数値
     * @return 表示用数字　型名文字列
     */
    protected String getFormatAmount(BigDecimal number){
        //元の値をフォーマット
        String strRet = "";

        //値あり？
        if(number != null && number.compareTo(new BigDecimal(0)) != 0){
            //フォーマットを整形
            strRet = KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(number);
        }

        // Empty is returned for null and for any zero: compareTo ignores scale, so both 0 and 0.00
        // give "". A value such as 1500 gives the Common_AmountUnit message text followed by
        // mDecimalFormat's output. Nothing in this class assigns mDecimalFormat, so it must be set
        // before any amount is formatted.
        return strRet;
    }

    /**
     * 数値を帳票出力用の文字列にして返す
     * @param amount 数値
     * @return 出力文字列
     */
    protected String getFormattedAmount(BigDecimal amount){
        // The labelled block lets the null-or-zero case break out to the single empty return
        // below. Otherwise this matches getFormatAmount, except that the prefix comes from the
        // Common_ReportAmountUnit message for report output.
        top:{
            if(amount == null || amount.compareTo(BigDecimal.ZERO) == 0){
                break top;
            }
            return KikiApplication.Message.getMessage("Common_ReportAmountUnit")+mDecimalFormat.format(amount);
        }

        return "";
    }

    /**
     * 日付もしくは日時を帳票出力用の文字列にして返す
     * @param date 日付もしくは日時
     * @param dateFormat フォーマット
     * @return 出力文字列
     */
    protected String getFormattedDate(Date date , SimpleDateFormat dateFormat){
        // A null date yields "" and never reaches the formatter. The dateFormat argument itself
        // must not be null.
        if(date != null){
            return dateFormat.format(date);
        }else{
            return "";
        }
    }

    /**
     * 数値を指定したLabelへ設定
     * @param label ラベル
     * @param value 数値
     */
    protected void setAmountForLabel(Label label, BigDecimal value){
        // Black is the default text colour for plain amount labels.
        setAmountForLabel(label, value, "-fx-text-fill: #000000");
    }

    /**
     * 過不足を指定したLabelへ設定
     * @param label
     * @param value
     */
    protected void setAmountForLabelOverAndShort(Label label, BigDecimal value){
        // Black is kept only when the value is exactly zero. Zero formats to empty text, so
        // setAmountForLabel does not apply the style in that case.
        String color = "-fx-text-fill: #000000";
        // A null value skips the label entirely, so its previous text, style and tooltip stay as
        // they were.
        if(value != null){
            BigDecimal amount = value;
            if(value.compareTo(BigDecimal.ZERO) > 0){
                color = "-fx-text-fill: #0000FF";
            }else if(value.compareTo(BigDecimal.ZERO) < 0){
                color = "-fx-text-fill: #FF0000";
                // Negative amounts are shown as their absolute value in red, so -300 displays as
                // the unit prefix plus 300. Positive amounts such as 300 are shown in blue.
                amount = value.negate();
            }
            setAmountForLabel(label, amount, color);
        }
    }

    /**
     * 数値を指定したLabelへ設定
     * @param label ラベル
     * @param value 数値
     */
    protected void setAmountForLabel(Label label, BigDecimal value, String color){
        // The text is always overwritten, so a null or zero amount clears whatever the label
        // showed before.
        String str = getFormatAmount(value);
        label.setText(str);
        // Style and tooltip are applied only to non-empty text. A label that is cleared to empty
        // keeps its earlier style.
        if(!str.isEmpty()){
            label.setStyle(color);
            CommonUtil.setToolTip(label, str);
        }
    }

    /**
     * エラーダイアログを表示する
     */
    protected void showErrorDialog(String messageId) {
        // Each call creates a new Stage. The handler below captures it, so OK closes exactly this
        // dialog.
        final Stage dialogStage = new Stage();
        //ＯＫボタン押下時のイベント
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                // Because the dialog closes and then navigates back, confirming any error dialog
                // takes the user off this list screen.
                backPreDisp();
            }
        };
        // The messageId is resolved through KikiApplication.Message before display, so a message
        // key is passed in, not the text itself.
        DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
    }

    // 前画面に戻る
    private void backPreDisp() {
        //どの画面から遷移時にリスト画面かを取得
        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();
        // The previous-screen id is read from the login user's shift display history. Only 305
        // returns to the daily account creation screen; every other value falls through to the
        // main menu.
        switch (preDispId){
            // 日次会計作成画面
            case 305:
                {
                // 「日次会計作成」画面へ遷移
                CreateDailyAccountView view = new CreateDailyAccountView();
                view.showCreateDailyAccountm();
                break;
                }
            default:
                {
                // メインメニュー画面へ遷移
                MainMenuView mainMenuView = new MainMenuView();
                // The main menu is the fallback for any history id that has no case of its own.
                mainMenuView.showMainMenu();
                break;
                }
        }
    }
}
