/*
 * Shows one day's account summary and prints it. initialize reads the day's bean from the
 * logged-in user's shift display bean into mDailyAccountBean, builds the date and amount formats,
 * and fills the header, debit, credit, spending, balance and daily-total labels in that order. It
 * then loads one FXML row per detail entry into the list view. The print button checks the names
 * in those same detail entries, then copies the bean's values into one report bean with a detail
 * sub-list and hands it to CommonPrint to produce a PDF and print it. The labels and formats set
 * during initialize are read again when printing, so printing depends on initialize having
 * completed.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.CreateDailyAccountView;
import com.belnonex.jp.kiki.view.DailyAccountListCommentView;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 日書金一覧クラス
 */
public class DailyAccountListController extends DailyAccountListDefineController implements Initializable {

	/** KarteNoMAXLENGTH */
	private static final int KARTENO_MAX_LENGTH = 13;

    /**
     * Entry point called by the FXML loader. The order matters: the formats and mDailyAccountBean
     * must be set before any set* helper runs, because every helper reads mDailyAccountBean. The
     * report code run when printing later reads the formats. Any exception thrown inside the try
     * is logged and turned into an error dialog instead of propagating, and the end log is written
     * in every case.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        AccountSettingModel accountSettingModel = new AccountSettingModel( KikiApplication.getAuthInfo() );
        try {
            // 開始ログ
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // The parent's setup runs before any field of this class is filled.
            super.initialize(location, resources);

            // The account setting read here decides only which caption the accrual-date label
            // shows. The tax caption in setHeader reads a different setting bean, the one held by
            // the shift display bean.
            mAccountSettingBean = accountSettingModel.getAccountSetting();

            // 計上日/支払日
            if (mAccountSettingBean.getAccrualDate() == 1) { 
            	// An accrual-date setting of 1 selects the payment-date caption, and any other
            	// value selects the accrual-date caption. execPrint later passes this label's text
            	// to the report as ACCRUAL_DATE_LABEL, so the printed heading follows the same
            	// choice.
            	mAccrualDateLabel.setText(KikiApplication.Message.getMessage("CreateDailyAccount_label_PaymentDate"));
            } else {
            	mAccrualDateLabel.setText(KikiApplication.Message.getMessage("CreateDailyAccount_label_AccrualDate"));
            }

            // 計上日(帳票出力時表記)
            mDateFormatAccrualDate = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"), KikiApplication.Message.getLocale());

            // 発行日(帳票出力時表記)
            mDateFormatIssueDate = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale());

            // 発行時刻(帳票出力時表記)
            mDateFormatIssueTime = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format"), KikiApplication.Message.getLocale());

            // 日付(帳票出力時画面表記)
            mDateFormatShort = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format_Year"), KikiApplication.Message.getLocale());

            // 日付(画面表記)
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

            // 金額
            mDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));

            // 日書金Beanを取得
            mDailyAccountBean = KikiApplication.LoginUser.getShiftDisplayBean()
                     .getDailyAccountBean();

            // ヘッダ
            setHeader();

            // 入金計
            // - 借方情報
            setIncomeDebit();
            // - 貸方情報
            setIncomeCredit();

            // 支出項目
            setSpendingItems();

            // 現金残高計算
            setRegisterSummary();

            // 現金残高（増減情報）
            setIncreaseDecreaseSummary();

            // 日計
            setDailyPayment();
            
            // The Tab-key filters are registered only after the summary labels are set.
            // setListData then fills the list view they attach to.
            setFocusComponent();
            
            // setListData can throw IOException while loading row FXML. That lands in the catch
            // below, so a failure here shows the error dialog even though the summary labels are
            // already filled.
            setListData();

        } catch (Exception e) {
            // The screen is left as far as it got. There is no rollback of labels already set.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
            // エラーダイアログを表示
            showErrorDialog("Error_FailDispScreen");
            // The return still passes through finally, so the end-of-initialize log line is
            // written on failure too.
            return;
        } finally {
            // 終了ログ
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }

    }

    /**
     * 明細表示用リストへの設定処理
     * 
     */
    private void setListData() throws IOException {
    	// Builds one JavaFX node per detail bean, each with its own item controller. Because the
    	// controller is stored as the node's user data, code holding only the node can get back to
    	// the row's controller and data.
    	FxmlStreamBean loader;
    	// The same FXML is loaded afresh for every row. A single loaded node cannot be placed in a
    	// list twice, so each row needs its own instance.
    	String bindFxml = "view/fxml/DailyAccountListItem.fxml";
    	
    	// The placeholder is set to empty text so that an empty table shows nothing instead of the
    	// default empty-table message.
    	mDailyAccountTableView.setPlaceholder(new Text(""));
        // The list is cleared first, so a second call replaces the rows instead of appending
        // duplicates.
        mAddList.clear();
        // 日書金明細Listを参照
        for (DailyAccountListBean list : mDailyAccountBean.getDailyAccountListBeanList()) {
            // 明細行のFxmlを読み込む
            loader = CommonUtil.fxmlLoad(bindFxml);
            // The cast requires DailyAccountListItem.fxml to declare
            // DailyAccountListItemController as its controller. Any other controller type throws
            // ClassCastException, which initialize reports as a screen failure.
            DailyAccountListItemController dailyAccountListItemController = (DailyAccountListItemController) loader.getLoader().getController();
            dailyAccountListItemController.setListItem(list);

            //  ControllerをuserData として設定する
            loader.getParent().setUserData(dailyAccountListItemController);
            
            //　リストに追加する
            mAddList.add(loader.getParent());
        }
        
        // The list view is given the complete list once, after every row has been built. Rows
        // appear in the same order as getDailyAccountListBeanList.
        mDailyAccountListView.setItems(mAddList);
    }
	
	/**
	 * コメントボタンを押下した時に実行する
	 * 
	 * @param event ActionEvent
	 */
    public void onClickCommentButton(ActionEvent event) {

        // The START and END audit entries bracket the action and are both keyed by the screen
        // title and the comment control.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mComment));
        // 新規別Windows
        createNewStage();

        // コメントの画面へ遷移
        DailyAccountListCommentView commentView = new DailyAccountListCommentView();
        // The comment view is opened after createNewStage has registered the popup stage, so the
        // order of these two calls matters.
        commentView.showDailyAccountList();
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mComment));
    }

	/**
	 * キャンセルボタンを押下した時に実行する
	 * 
	 * @param event ActionEvent
	 */
    public void onClickCancelButton(ActionEvent event) {

		// Cancel writes START and END audit entries around the return to the daily-account
		// creation screen.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
		
		// A new view object is created on every press, and passing true to showCreateDailyAccount
		// is what leaves this list.
		CreateDailyAccountView accountView = new CreateDailyAccountView();
		accountView.showCreateDailyAccount(true);
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }	

    /**
     * インスタンス生成し別Windows表示
     */
    @Override
    protected void createNewStage() {
        // create new stage
        Stage newstage = new Stage();
        // WINDOW_MODAL blocks input only to the owner window set next, not to every window of the
        // application.
        newstage.initModality(Modality.WINDOW_MODAL);
        // The main stage becomes the owner, so the popup stays tied to it and blocks it while
        // open.
        newstage.initOwner(KikiApplication.getStage("mainStage"));
        // The title-bar icon is read as a classpath resource relative to KikiApplication's
        // package.
        newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
        // The stage is only stored under the key PopupStage and is not shown here. The code that
        // shows the comment screen fetches it from this map.
        KikiApplication.putPrimaryStageMap("PopupStage", newstage);
    }

    /**
     * 精算ヘッダ情報を設定します。<br>
     * 
     * 設定箇所
     * - 計上日
     * - 税
     * - 発行日
     * - 発行時刻
     */
    private void setHeader() {
        // 計上日
        mAccrualDate.setText(
                CommonUtil.convertDateToString(
                KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean().getAccrualDate()
                ));

        // 税
        String strTax = "";
        // 税別
        if( KikiApplication.LoginUser.getShiftDisplayBean().getAccountSettingBean().getAccountSettingTax() == 0 ) {
            // A tax setting of 0 means prices are shown tax-excluded. Every other value takes the
            // tax-included caption in the branch below.
            strTax = KikiApplication.Message.getMessage("DailyAccountList_Label_ExcludeTax");
        }
        // 税込
        else {
            // Any non-zero value, not only one specific value, selects the tax-included caption.
            strTax = KikiApplication.Message.getMessage("DailyAccountList_Label_IncludeTax");
        }
        // The issue date and time set below use the moment the screen opened. setReportBean1
        // copies those label texts, so a printout shows when the screen was opened, not when Print
        // was pressed.
        mDispTax.setText(strTax);

        // 現在日時を取得
        Date date = new Date();
        // 発行日
        mIssueDate.setText(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Date_Format")));
        // 発行時刻
        mIssueTime.setText(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Time_Format")));
    }

    /**
     * 入金計の借方情報を設定します。<br>
     * <br>
     * 設定箇所
     * - 現金
     * - カード
     * - 振込
     * - その他
     * - 入金無
     * - 入金取消
     * - あにコム保険（外数）
     * - IPet保険（外数）
     * - 合計
     */
    private void setIncomeDebit() {

        // 現金
        setAmountForLabel(mDebitCashTotal, mDailyAccountBean.getDebitCashTotal());

        // カード
        setAmountForLabel(mDebitCardTotal, mDailyAccountBean.getDebitCardTotal());

        // 振込
        setAmountForLabel(mDebitTransferTotal, mDailyAccountBean.getDebitTransferTotal());

        // その他
        setAmountForLabel(mDebitOtherPaymentTotal, mDailyAccountBean.getDebitOtherPaymentTotal());

        // 入金無（赤文字）
        setAmountForLabel(mDebitNotDepositTotal, mDailyAccountBean.getDebitNotDepositTotal(), "-fx-text-fill: #FF0000");

        // 入金取消
        setAmountForLabel(mDebitDepositReversalTotal, mDailyAccountBean.getDebitDepositReversalTotal());

        // あにコム保険（外数）
        setAmountForLabel(mDebitAnicomInsuranceTotal, mDailyAccountBean.getDebitAnicomInsuranceTotal(), "-fx-text-fill: #008800");
        // IPet保険（外数）
        setAmountForLabel(mDebitIpetTotal, mDailyAccountBean.getDebitIpetTotal(), "-fx-text-fill: #008800");


        // 合計
        setAmountForLabel(mDebitTotal, mDailyAccountBean.getDebitTotal());
    }

    /**
     * 入金計の貸方情報を設定します。<br>
     * <br>
     * 設定箇所
     * - 入金
     * - 入金無取消
     * - 預り金
     * - 回収
     * - 合計
     */
    private void setIncomeCredit() {

        // 入金
        setAmountForLabel(mCreditPaymentTotal, mDailyAccountBean.getCreditPaymentTotal());
        // 入金無取消
        setAmountForLabel(mCreditNotDepositReversalTotal, mDailyAccountBean.getCreditNotDepositReversalTotal());
        // 預り金（青文字）
        setAmountForLabel(mCreditDepositTotal, mDailyAccountBean.getCreditDepositTotal(), "-fx-text-fill: #0000FF");
        // 回収
        setAmountForLabel(mCreditRvPaymentTotal, mDailyAccountBean.getCreditRvPaymentTotal());
        // 合計
        setAmountForLabel(mCreditTotal, mDailyAccountBean.getCreditTotal());

    }

    /**
     * 支出項目を設定します。<br>
     * <br>
     * 設定箇所
     * - 項目名
     * - 金額
     * - 合計
     */
    private void setSpendingItems( ) {

        // 項目名
        mExpItem1.setText(mDailyAccountBean.getExpItem1());
        // The eight spending slots are fixed. Each name goes straight into its label with no
        // formatting, and the same eight slots are copied again in setReportBean2.
        mExpItem2.setText(mDailyAccountBean.getExpItem2());
        mExpItem3.setText(mDailyAccountBean.getExpItem3());
        mExpItem4.setText(mDailyAccountBean.getExpItem4());
        mExpItem5.setText(mDailyAccountBean.getExpItem5());
        mExpItem6.setText(mDailyAccountBean.getExpItem6());
        mExpItem7.setText(mDailyAccountBean.getExpItem7());
        mExpItem8.setText(mDailyAccountBean.getExpItem8());

        // 金額
        setAmountForLabel(mExpPrice1, mDailyAccountBean.getExpPrice1());
        // The eight amounts pass through setAmountForLabel like every other money value, so they
        // share its number format.
        setAmountForLabel(mExpPrice2, mDailyAccountBean.getExpPrice2());
        setAmountForLabel(mExpPrice3, mDailyAccountBean.getExpPrice3());
        setAmountForLabel(mExpPrice4, mDailyAccountBean.getExpPrice4());
        setAmountForLabel(mExpPrice5, mDailyAccountBean.getExpPrice5());
        setAmountForLabel(mExpPrice6, mDailyAccountBean.getExpPrice6());
        setAmountForLabel(mExpPrice7, mDailyAccountBean.getExpPrice7());
        setAmountForLabel(mExpPrice8, mDailyAccountBean.getExpPrice8());
        // 合計
        setAmountForLabel(mExpPriceTotal, mDailyAccountBean.getExpPriceTotal());
    }

    /**
     * レジ精算残高を設定します。<br>
     * <br>
     * 設定箇所
     * - 前計
     * - 税抜
     * - 消費税
     * - 入金合計（税込）
     * - 現金
     * - 雑費合計
     * - 本日残高（現金残高）
     */
    private void setRegisterSummary() {

        // 前計
        setAmountForLabel(mSummaryInitialBalance, mDailyAccountBean.getSummaryInitialBalance());
        // 税抜
        setAmountForLabel(mSummaryPaymentTotalNoTax, mDailyAccountBean.getSummaryPaymentTotalNoTax());
        // 消費税
        setAmountForLabel(mSummaryTaxTotal, mDailyAccountBean.getSummaryTaxTotal());
        // 入金合計（税込）
        setAmountForLabel(mSummaryPaymentTotal, mDailyAccountBean.getSummaryPaymentTotal());
        // 現金
        setAmountForLabel(mSummaryCashTotal, mDailyAccountBean.getSummaryCashTotal());
        // 雑費合計
        setAmountForLabel(mSumaryExpPriceTotal, mDailyAccountBean.getSummaryExpPriceTotal());
        // 本日残高（現金残高）
        setAmountForLabel(mSummaryTodayBalance, mDailyAccountBean.getSummaryTodayBalance());

    }

    /**
     * 現金残高（増減情報）を設定します。<br>
     * <br>
     * 設定箇所
     * - 入金無取消
     * - 預り金
     * - 回収①
     * - 回収②
     * - 回収計
     * - カード
     * - 振込
     * - その他
     * - 入金取消
     * - 入金無
     * - あにコム保険（外数）
     * - IPet保険（外数）
     */
    private void setIncreaseDecreaseSummary() {

        // 入金無取消
        setAmountForLabel(mSummaryNotDepositReversalTotal, mDailyAccountBean.getSummaryNotDepositReversalTotal());
        // 預り金（青文字）
        setAmountForLabel(mSummaryDepositTotal, mDailyAccountBean.getSummaryDepositTotal(), "-fx-text-fill: #0000FF");
        // 回収①
        setAmountForLabel(mSummaryRvPaymentFirstTotal, mDailyAccountBean.getSummaryRvPaymentFirstTotal());
        // 回収②
        setAmountForLabel(mSummaryRvPaymentSecondTotal, mDailyAccountBean.getSummaryRvPaymentSecondTotal());
        // 回収計
        setAmountForLabel(mSummaryRvPaymentTotalTotal, mDailyAccountBean.getSummaryRvPaymentTotalTotal());
        // カード
        setAmountForLabel(mSummaryCardTotal, mDailyAccountBean.getSummaryCardTotal());
        // 振込
        setAmountForLabel(mSummaryTransferTotal, mDailyAccountBean.getSummaryTransferTotal());
        // その他
        setAmountForLabel(mSummaryOtherPaymentTotal, mDailyAccountBean.getSummaryOtherPaymentTotal());
        // 入金取消
        setAmountForLabel(mSummaryDepositReversalTotal, mDailyAccountBean.getSummaryDepositReversalTotal());
        // 入金無（赤文字）
        setAmountForLabel(mSummaryNotDepositTotal, mDailyAccountBean.getSummaryNotDepositTotal(), "-fx-text-fill: #FF0000");
        // あにコム保険（外数）
        setAmountForLabel(mSummaryAnicomInsuranceTotal, mDailyAccountBean.getSummaryAnicomInsuranceTotal(), "-fx-text-fill: #008800");
        // IPet保険（外数）
        setAmountForLabel(mSummaryIpetTotal, mDailyAccountBean.getSummaryIpetTotal(), "-fx-text-fill: #008800");
    }

    /**
     * 日計を設定します。<br>
     * <br>
     * 設定箇所
     * - 診療件数
     * - 新患件数
     * - 各種合計金額
     */
    private void setDailyPayment() {

        // 診療件数
        mTreatmentNumber.setText(Integer.toString(mDailyAccountBean.getTreatmentNumber()));
        // 新患件数
        mNewAnimalNumber.setText(Integer.toString(mDailyAccountBean.getNewAnimalNumber()));
        // 診察料
        setAmountForLabel(mGeneralTreatmentTotal, mDailyAccountBean.getGeneralTreatmentTotal());
        // 物品
        setAmountForLabel(mGoodsTotal, mDailyAccountBean.getGoodsTotal());
        // 狂犬病予防注射
        setAmountForLabel(mRabiesTotal, mDailyAccountBean.getRabiesTotal());
        // 合計
        setAmountForLabel(mPaymentTotalTotal, mDailyAccountBean.getPaymentTotalTotal());
        // 入金額
        setAmountForLabel(mPaymentInPriceTotal, mDailyAccountBean.getPaymentInPriceTotal());

        // 現金
        setAmountForLabel(mCashTotal, mDailyAccountBean.getCashTotal());
        // 振込
        setAmountForLabel(mTransferTotal, mDailyAccountBean.getTransferTotal());
        // 回収①
        setAmountForLabel(mRvPaymentFirstTotal, mDailyAccountBean.getRvPaymentFirstTotal());

        // あにコム保険（外数）
        setAmountForLabel(mAnicomInsuranceTotal, mDailyAccountBean.getAnicomInsuranceTotal(), "-fx-text-fill: #008800");
        // IPet保険（外数）
        setAmountForLabel(mIpetTotal, mDailyAccountBean.getIpetTotal(), "-fx-text-fill: #008800");
        // 税
        setAmountForLabel(mTaxTotal, mDailyAccountBean.getTaxTotal());
        // 過不足
        setAmountForLabelOverAndShort(mOverAndShortTotal, mDailyAccountBean.getOverAndShortTotal());
        // カード
        setAmountForLabel(mCardTotal, mDailyAccountBean.getCardTotal());
        // その他
        setAmountForLabel(mOtherPaymentTotal, mDailyAccountBean.getOtherPaymentTotal());

        // 回収②
        setAmountForLabel(mRvPaymentSecondTotal, mDailyAccountBean.getRvPaymentSecondTotal());
        // 入金無取消
        setAmountForLabel(mNotDepositReversalTotal, mDailyAccountBean.getNotDepositReversalTotal());

        // 預り金（青文字）
        setAmountForLabel(mDepositTotal, mDailyAccountBean.getDepositTotal(), "-fx-text-fill: #0000FF");
        // 入金取消（符号反転）
        setAmountForLabel(mDepositReversalTotal,
                mDailyAccountBean.getDepositReversalTotal() == null ? null : mDailyAccountBean.getDepositReversalTotal().negate()
             );
        // 入金無（符号反転、赤文字）
        setAmountForLabel(mNotDepositTotal,
                mDailyAccountBean.getNotDepositTotal() == null ? null : mDailyAccountBean.getNotDepositTotal().negate(),
                "-fx-text-fill: #FF0000"
            );

        // 切捨分
        setAmountForLabel(mRoundingDownTotal, mDailyAccountBean.getRoundingDownTotal());
        // 他割
        setAmountForLabel(mOtherDiscountTotal, mDailyAccountBean.getOtherDiscountTotal());

        // 回収計
        setAmountForLabel(mRvPeymentTotalTotal, mDailyAccountBean.getRvPeymentTotalTotal());
    }

    /**
     * 印刷ボタン押下イベントメソッド<br>
     * 
     * @param event
     */
    public void onClickPrintButton(ActionEvent event) {
        // Printing runs in a fixed order: validate names, stop with a message if any are bad,
        // otherwise build and print the report. The END audit entry is written after a print
        // failure as well, but not when validation stops the action early.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // 帳票に出力できない文字が含まれていないか検証する
        validateIncludeModifiedUtf8();
        // Even one invalid row blocks the whole printout. Each message is placed on its own bullet
        // line under a common header.
        if (getErrorMsg().size() > 0) {
            // エラーになった場合はエラー内容を表示する。
            alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader") + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
            // Returning here skips both printing and the END audit entry.
            return;
        }

        // 帳票印刷処理を実行する。
        try {
            // Any exception from report loading, PDF output or printing is caught below. A failure
            // is shown once in an alert and does not leave this handler.
            execPrint(); // 印刷処理の実行
        } catch (Exception e) {
            // On success nothing is shown; only the audit log records the completion.
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }

        // 印刷完了時はアラートを出さない。
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton), "");
    }

    /**
     * 帳票印刷処理を行う。
     * 
     * @throws Exception 印刷処理に失敗した場合
     */
    private void execPrint() throws Exception {

        // 帳票印刷処理
        CommonPrint print = new CommonPrint();
        // A failed template load is reported here and ends the method normally rather than by
        // throwing, so onClickPrintButton does not show a second alert for the same failure.
        if ( !print.setJasper("DairyAccountListReport.jasper") ) {
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
            return;
        }

        // パラメータ設定を行う
        ArrayList<DairyAccountListReportBean> list = new ArrayList<DairyAccountListReportBean>();
        // The report takes exactly one master record. Per-row details travel inside that record as
        // a sub-list for the subreport.
        DairyAccountListReportBean bean = getReportBean();
        list.add(bean);

        // These parameters are read by the Jasper template by name, so the keys must match the
        // names it declares.
        HashMap<String, Object> params = new HashMap<String, Object>();
        // サブレポートのパスを渡す
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        //計上日ラベル
        params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());
        // The OS parameter is set only on Windows. On other systems the key is absent, and the
        // template sees no value for it.
        if ( SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }
        
        // The single-element list becomes the main data source. JRBeanCollectionDataSource exposes
        // each bean's getters as report fields.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
        print.setPrintData(params, ds);

        // PDFファイル生成
        ArrayList<String> pdfList = print.outputPDF();

        // PDF印刷実行
        print.printPDF(pdfList);
    }

    /**
     * 帳票Beanを取得する。<br>
     * 
     * @return　帳票Bean
     */
    private DairyAccountListReportBean getReportBean() {

        // The master bean is filled in two halves and then given the detail list. Every amount is
        // converted to a formatted string here, so the report itself does no number formatting.
        DairyAccountListReportBean bean = new DairyAccountListReportBean();
        
        // setReportBean1 must run after setHeader has filled mIssueDate and mIssueTime, because it
        // copies their text.
        setReportBean1(bean);
        setReportBean2(bean);

        // リスト作成
        ArrayList<DairyAccountListReportDetailBean> subreportBean = new ArrayList<DairyAccountListReportDetailBean>();
        ArrayList<DailyAccountListBean> dailyAccountDetailList = mDailyAccountBean.getDailyAccountListBeanList();
        // The index loop keeps the detail rows in the same order as the on-screen list built in
        // setListData.
        for(int i = 0; i < dailyAccountDetailList.size(); i++) {
            DailyAccountListBean dailyAccountListBean = dailyAccountDetailList.get(i);
            DairyAccountListReportDetailBean detailBean = getReportDetailBean(dailyAccountListBean);
            subreportBean.add(detailBean);
        }
        bean.setList(subreportBean);

        return bean;
    }
    
    /**
     * 帳票Beanにヘッダと日計の項目を設定する。
     * 
     * @param bean 帳票Bean
     */
    private void setReportBean1(DairyAccountListReportBean bean) {
        // The printed accrual date uses the format with the day of the week, built in initialize.
        bean.setAccrualDate(getFormattedDate(mDailyAccountBean.getAccrualDate(), mDateFormatAccrualDate));
        // Issue date and time come from the screen labels, not a fresh clock read, so the printout
        // matches the screen.
        bean.setIssueDate(mIssueDate.getText());
        bean.setIssueTime(mIssueTime.getText());
        // The list count printed is the treatment count from the bean, not the size of the detail
        // list.
        bean.setListCount(String.valueOf(mDailyAccountBean.getTreatmentNumber()));
        bean.setNewAnimalCount(String.valueOf(mDailyAccountBean.getNewAnimalNumber()));
        // The short accrual date uses mDateFormat, the screen date format, not mDateFormatShort.
        bean.setAccrualDateShort(getFormattedDate(mDailyAccountBean.getAccrualDate(), mDateFormat));
        
        bean.setGeneralTreatmentTotal(getFormattedAmount(mDailyAccountBean.getGeneralTreatmentTotal()));
        bean.setNotDepositReversalTotal(getFormattedAmount(mDailyAccountBean.getNotDepositReversalTotal()));  
        bean.setGoodsTotal(getFormattedAmount(mDailyAccountBean.getGoodsTotal()));
        bean.setAnicomInsuranceTotal(getFormattedAmount(mDailyAccountBean.getAnicomInsuranceTotal()));
        bean.setDepositTotal(getFormattedAmount(mDailyAccountBean.getDepositTotal()));
        bean.setRabiesTotal(getFormattedAmount(mDailyAccountBean.getRabiesTotal()));
        bean.setIpetTotal(getFormattedAmount(mDailyAccountBean.getIpetTotal()));
        // The deposit-reversal total is negated for print, matching the screen. For example, 1500
        // is printed as -1500 after formatting. A null total leaves the report field unset rather
        // than formatted.
        BigDecimal depositReversalTotal = mDailyAccountBean.getDepositReversalTotal();
        if (depositReversalTotal != null) {
            bean.setDepositReversalTotal(getFormattedAmount(depositReversalTotal.negate()));
        }
        bean.setPaymentTotalTotal(getFormattedAmount(mDailyAccountBean.getPaymentTotalTotal()));
        bean.setTaxTotal(getFormattedAmount(mDailyAccountBean.getTaxTotal()));                 
        // The no-deposit total follows the same rule: it is negated when present and left unset
        // when null.
        BigDecimal notDepositTotal = mDailyAccountBean.getNotDepositTotal();           
        if (notDepositTotal != null) {
            bean.setNotDepositTotal(getFormattedAmount(notDepositTotal.negate()));
        }
        bean.setPaymentInPriceTotal(getFormattedAmount(mDailyAccountBean.getPaymentInPriceTotal()));
        // Example: -300 puts the formatted 300 in the short column. +200 puts the formatted 200,
        // wrapped by the Common_Parentheses message pattern, in the over column. Zero or null sets
        // neither column.
        BigDecimal overAndShortTotal = mDailyAccountBean.getOverAndShortTotal(); // 誤差金額が マイナスのとき不足欄に、プラスのとき過剰欄に表示する。
        if (overAndShortTotal != null) {
            if (overAndShortTotal.signum() < 0) {
                bean.setPaymentInShortTotal(getFormattedAmount(overAndShortTotal.negate()));
            } else if (overAndShortTotal.signum() > 0) {
                bean.setPaymentInOverTotal(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShortTotal)));
            }
        }
        bean.setRoundingDownTotal(getFormattedAmount(mDailyAccountBean.getRoundingDownTotal()));
        bean.setCashTotal(getFormattedAmount(mDailyAccountBean.getCashTotal()));
        bean.setCardTotal(getFormattedAmount(mDailyAccountBean.getCardTotal()));
        bean.setOtherDiscountTotal(getFormattedAmount(mDailyAccountBean.getOtherDiscountTotal()));
        bean.setTransferTotal(getFormattedAmount(mDailyAccountBean.getTransferTotal()));
        bean.setOtherPaymentTotal(getFormattedAmount(mDailyAccountBean.getOtherPaymentTotal()));
        bean.setRvPaymentFirstTotal(getFormattedAmount(mDailyAccountBean.getRvPaymentFirstTotal()));
        bean.setRvPaymentSecondTotal(getFormattedAmount(mDailyAccountBean.getRvPaymentSecondTotal()));        
        // The getter name spelled RvPeyment is used as it stands. The value goes to the field
        // spelled RvPayment.
        bean.setRvPaymentTotalTotal(getFormattedAmount(mDailyAccountBean.getRvPeymentTotalTotal()));
    }

    /**
     * 帳票Beanに入金計、支出項目、現金残高の項目を設定する。
     * 
     * @param bean 帳票Bean
     */
    private void setReportBean2(DairyAccountListReportBean bean) {
        // Unlike setReportBean1, this half copies every amount without negation, including the
        // debit no-deposit and deposit-reversal totals. It mirrors the values shown by
        // setIncomeDebit, setIncomeCredit, setSpendingItems, setRegisterSummary and
        // setIncreaseDecreaseSummary.
        bean.setDebitCashTotal(getFormattedAmount(mDailyAccountBean.getDebitCashTotal()));
        bean.setDebitCardTotal(getFormattedAmount(mDailyAccountBean.getDebitCardTotal()));
        bean.setDebitTransferTotal(getFormattedAmount(mDailyAccountBean.getDebitTransferTotal()));
        bean.setDebitOtherPaymentTotal(getFormattedAmount(mDailyAccountBean.getDebitOtherPaymentTotal()));
        bean.setDebitNotDepositTotal(getFormattedAmount(mDailyAccountBean.getDebitNotDepositTotal()));
        bean.setDebitDepositReversalTotal(getFormattedAmount(mDailyAccountBean.getDebitDepositReversalTotal()));
        bean.setDebitAnicomInsuranceTotal(getFormattedAmount(mDailyAccountBean.getDebitAnicomInsuranceTotal()));
        bean.setDebitIpetTotal(getFormattedAmount(mDailyAccountBean.getDebitIpetTotal()));
        bean.setDebitTotal(getFormattedAmount(mDailyAccountBean.getDebitTotal()));
        bean.setCreditPaymentTotal(getFormattedAmount(mDailyAccountBean.getCreditPaymentTotal()));
        bean.setCreditNotDepositReversalTotal(getFormattedAmount(mDailyAccountBean.getCreditNotDepositReversalTotal()));
        bean.setCreditDepositTotal(getFormattedAmount(mDailyAccountBean.getCreditDepositTotal()));
        bean.setCreditRvPaymentTotal(getFormattedAmount(mDailyAccountBean.getCreditRvPaymentTotal()));
        bean.setCreditTotal(getFormattedAmount(mDailyAccountBean.getCreditTotal()));
        // Spending item names are copied as plain text, and each one is paired with its formatted
        // amount slot by slot.
        bean.setExpItem1(mDailyAccountBean.getExpItem1());
        bean.setExpPrice1(getFormattedAmount(mDailyAccountBean.getExpPrice1()));
        bean.setExpItem2(mDailyAccountBean.getExpItem2());
        bean.setExpPrice2(getFormattedAmount(mDailyAccountBean.getExpPrice2()));
        bean.setExpItem3(mDailyAccountBean.getExpItem3());
        bean.setExpPrice3(getFormattedAmount(mDailyAccountBean.getExpPrice3()));
        bean.setExpItem4(mDailyAccountBean.getExpItem4());
        bean.setExpPrice4(getFormattedAmount(mDailyAccountBean.getExpPrice4()));
        bean.setExpItem5(mDailyAccountBean.getExpItem5());
        bean.setExpPrice5(getFormattedAmount(mDailyAccountBean.getExpPrice5()));
        bean.setExpItem6(mDailyAccountBean.getExpItem6());
        bean.setExpPrice6(getFormattedAmount(mDailyAccountBean.getExpPrice6()));
        bean.setExpItem7(mDailyAccountBean.getExpItem7());
        bean.setExpPrice7(getFormattedAmount(mDailyAccountBean.getExpPrice7()));
        bean.setExpItem8(mDailyAccountBean.getExpItem8());
        bean.setExpPrice8(getFormattedAmount(mDailyAccountBean.getExpPrice8()));
        bean.setExpPriceTotal(getFormattedAmount(mDailyAccountBean.getExpPriceTotal()));
        bean.setSummaryInitialBalance(getFormattedAmount(mDailyAccountBean.getSummaryInitialBalance()));
        bean.setSummaryPaymentTotalNoTax(getFormattedAmount(mDailyAccountBean.getSummaryPaymentTotalNoTax()));
        bean.setSummaryTaxTotal(getFormattedAmount(mDailyAccountBean.getSummaryTaxTotal()));
        bean.setSummaryPaymentTotal(getFormattedAmount(mDailyAccountBean.getSummaryPaymentTotal()));
        bean.setSummaryNotDepositReversalTotal(getFormattedAmount(mDailyAccountBean.getSummaryNotDepositReversalTotal()));
        bean.setSummaryDepositTotal(getFormattedAmount(mDailyAccountBean.getSummaryDepositTotal()));
        bean.setSummaryRvPaymentFirstTotal(getFormattedAmount(mDailyAccountBean.getSummaryRvPaymentFirstTotal()));
        bean.setSummaryRvPaymentSecondTotal(getFormattedAmount(mDailyAccountBean.getSummaryRvPaymentSecondTotal()));
        bean.setSummaryRvPaymentTotalTotal(getFormattedAmount(mDailyAccountBean.getSummaryRvPaymentTotalTotal()));
        bean.setSummaryCardTotal(getFormattedAmount(mDailyAccountBean.getSummaryCardTotal()));
        bean.setSummaryTransferTotal(getFormattedAmount(mDailyAccountBean.getSummaryTransferTotal()));
        bean.setSummaryOtherPaymentTotal(getFormattedAmount(mDailyAccountBean.getSummaryOtherPaymentTotal()));
        bean.setSummaryDepositReversalTotal(getFormattedAmount(mDailyAccountBean.getSummaryDepositReversalTotal()));
        bean.setSummaryNotDepositTotal(getFormattedAmount(mDailyAccountBean.getSummaryNotDepositTotal()));
        bean.setSummaryAnicomInsuranceTotal(getFormattedAmount(mDailyAccountBean.getSummaryAnicomInsuranceTotal()));
        bean.setSummaryIpetTotal(getFormattedAmount(mDailyAccountBean.getSummaryIpetTotal()));
        bean.setSummaryCashTotal(getFormattedAmount(mDailyAccountBean.getSummaryCashTotal()));
        bean.setSummaryExpPriceTotal(getFormattedAmount(mDailyAccountBean.getSummaryExpPriceTotal()));
        bean.setSummaryTodayBalance(getFormattedAmount(mDailyAccountBean.getSummaryTodayBalance()));
    }

    /**
     * 明細行から帳票明細Beanを作成する。
     * 
     * @param dailyAccountListBean 明細行Bean
     * @return 帳票明細Bean
     */
    private DairyAccountListReportDetailBean getReportDetailBean(DailyAccountListBean dailyAccountListBean) {
        // One detail bean is built per list row. It uses the same negation and over/short rules as
        // the totals in setReportBean1, so the rows and the totals print consistently.
        DairyAccountListReportDetailBean detailBean = new DairyAccountListReportDetailBean();
        // Detail dates use mDateFormatShort, the print-time short date format, unlike the totals'
        // short date.
        detailBean.setAccrualDate(getFormattedDate(dailyAccountListBean.getAccrualDate(), mDateFormatShort ));
        detailBean.setTreatmentTime(dailyAccountListBean.getTreatmentTime());
        // The receipt type decides which of three report columns receives the type name: 1, 2 or
        // 3. Any other type leaves all three empty.
        switch (dailyAccountListBean.getReceiptType()) {
        case 1:
            detailBean.setReceiptOrigin(dailyAccountListBean.getReceiptTypeName());
            break;
        case 2:
            detailBean.setReceiptRed(dailyAccountListBean.getReceiptTypeName());
            break;
        case 3:
            detailBean.setReceiptReClaim(dailyAccountListBean.getReceiptTypeName());
            break;
        default:
            break;
        }
        // The receipt number and treatment time are copied without formatting.
        detailBean.setReceiptNo(dailyAccountListBean.getReceiptNo());
        
        // 長いカルテ番号は区切り以降を空白で送って表示する
        String karteNo = dailyAccountListBean.getKarteNo();
        // Only numbers longer than 13 characters are changed. Example: "1234567-890123" (14
        // characters) splits at the first hyphen into "1234567" and "890123", giving "1234567-",
        // four full-width spaces, one half-width space, then "890123".
        if (karteNo.length() > KARTENO_MAX_LENGTH) {
        	// A limit of 2 splits only at the first hyphen. Later hyphens stay inside the second
        	// part, so the loop below appends at most one piece.
        	String [] parts = karteNo.split("-", 2); 	
        	karteNo = parts[0] + "-　　　　 ";
        	for (int i = 1; i < parts.length; i++) {
        		karteNo = karteNo + parts[i];
        	}
        }
        // Numbers of 13 characters or fewer pass through unchanged.
        detailBean.setKarteNo(karteNo);
        
        // The payment day is formatted with the same short print format as the row's accrual date.
        detailBean.setPaymentDay(getFormattedDate(dailyAccountListBean.getPaymentDay(), mDateFormatShort ));
        detailBean.setKeeperName(dailyAccountListBean.getKeeperName());
        detailBean.setAnimalName(dailyAccountListBean.getAnimalName());
        // The diagnosis is wrapped in parentheses only when it is non-empty. An empty name leaves
        // the field unset instead of printing "()".
        if (!dailyAccountListBean.getDiagnosisName().isEmpty()) {
            detailBean.setDiagnosis("(" + dailyAccountListBean.getDiagnosisName() + ")");
        }
        detailBean.setGeneralTreatment(getFormattedAmount(dailyAccountListBean.getGeneralTreatment()));
        detailBean.setNotDepositReversal(getFormattedAmount(dailyAccountListBean.getNotDepositReversal()));
        detailBean.setGoods(getFormattedAmount(dailyAccountListBean.getGoods()));
        detailBean.setAnicomInsurance(getFormattedAmount(dailyAccountListBean.getAnicomInsurance()));                    
        detailBean.setDeposit(getFormattedAmount(dailyAccountListBean.getDeposit()));
        detailBean.setRabies(getFormattedAmount(dailyAccountListBean.getRabies()));
        detailBean.setIpet(getFormattedAmount(dailyAccountListBean.getIpet()));
        // Deposit reversal is negated per row, and a null value leaves the field unset, the same
        // as the totals.
        BigDecimal depositReversal = dailyAccountListBean.getDepositReversal();
        if (depositReversal != null) {
            detailBean.setDepositReversal(getFormattedAmount(depositReversal.negate()));
        }
        detailBean.setPaymentTotal(getFormattedAmount(dailyAccountListBean.getPaymentTotal()));
        detailBean.setTax(getFormattedAmount(dailyAccountListBean.getTax()));
        // No-deposit is likewise negated per row and left unset when null.
        BigDecimal notDeposit = dailyAccountListBean.getNotDeposit();
        if (notDeposit != null) {
            detailBean.setNotDeposit(getFormattedAmount(notDeposit.negate()));
        }
        detailBean.setPaymentInPrice(getFormattedAmount(dailyAccountListBean.getPaymentInPrice()));
        // The same sign split as the totals applies: a negative value goes unsigned to the short
        // column, a positive value goes through the parentheses pattern to the over column, and
        // zero sets neither.
        BigDecimal overAndShort = dailyAccountListBean.getOverAndShort(); // 誤差金額が マイナスのとき不足欄に、プラスのとき過剰欄に表示する。
        if (overAndShort != null) {
            if (overAndShort.signum() < 0) {
                detailBean.setPaymentInShort(getFormattedAmount(overAndShort.negate()));
            } else if (overAndShort.signum() > 0) {
            	detailBean.setPaymentInOver(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShort)));
            }
        }
        // The remaining amounts are copied through getFormattedAmount unchanged.
        detailBean.setRoundingDown(getFormattedAmount(dailyAccountListBean.getRoundingDown()));
        detailBean.setCash(getFormattedAmount(dailyAccountListBean.getCash()));
        detailBean.setCard(getFormattedAmount(dailyAccountListBean.getCard()));
        detailBean.setOtherDiscount(getFormattedAmount(dailyAccountListBean.getOtherDiscount()));
        detailBean.setTransfer(getFormattedAmount(dailyAccountListBean.getTransfer()));
        detailBean.setOtherPayment(getFormattedAmount(dailyAccountListBean.getOtherPayment()));
        detailBean.setRvPaymentFirst(getFormattedAmount(dailyAccountListBean.getRvPaymentFirst()));
        detailBean.setRvPaymentSecond(getFormattedAmount(dailyAccountListBean.getRvPaymentSecond()));
        detailBean.setRvPaymentTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentTotal()));
        return detailBean;
    }

    /**
     * 飼い主名・動物名に帳票へ出力できない文字が含まれる明細をエラーとして登録する。
     */
    private void validateIncludeModifiedUtf8() {
        // A new list is set on each press, so messages from an earlier failed attempt do not carry
        // over.
        setErrorMsg(new ArrayList<String>());
        ArrayList<DailyAccountListBean> list = mDailyAccountBean.getDailyAccountListBeanList();
        // Each row is checked once. Because of the ||, a row whose keeper name and animal name
        // both fail still adds only one message, identified by its karte number.
        for (int i = 0; i < mDailyAccountBean.getDailyAccountListBeanList().size(); i++) {
            if (CommonUtil.isIncludeModifiedUtf8(list.get(i).getKeeperName())
                    || CommonUtil.isIncludeModifiedUtf8(list.get(i).getAnimalName())) {
                addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList", list.get(i).getKarteNo());
            }
        }
    }


    /**
     * Tabキーでのフォーカス移動を設定します
     */
    private void setFocusComponent() {
    	// Tab without Shift in the list view is consumed so that default traversal does not run,
    	// and focus moves to the summary pane instead. runLater defers the focus request until the
    	// current key event has finished being handled.
    	mDailyAccountListView.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
		    @Override
		    public void handle(KeyEvent keyEvent) {
		        // Shift+Tab is not handled here and keeps its default behaviour inside the list
		        // view.
		        if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown() ) {
		            keyEvent.consume();
		            Platform.runLater(new Runnable() {
		                @Override
		                public void run() {
			                mSummaryTitledPane.requestFocus();
		                }
		            });
		        }
		    }
		});
		// This is the reverse link: Shift+Tab from the summary pane returns focus to the list
		// view. Together the two filters make Tab and Shift+Tab move between the two areas.
		mSummaryTitledPane.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
		    @Override
		    public void handle(KeyEvent keyEvent) {
		        // Plain Tab in the summary pane is not consumed and follows normal focus
		        // traversal.
		        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown() ) {
		            keyEvent.consume();
		            Platform.runLater(new Runnable() {
		                @Override
		                public void run() {
			                mDailyAccountListView.requestFocus();
		                }
		            });
		        }
		    }
		});
	}
}
