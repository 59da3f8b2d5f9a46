package com.belnonex.jp.kiki.controller;

import au.com.bytecode.opencsv.CSVWriter;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.controller.handler.SendIxverelCloudLogApiHandler;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.File;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Controller for the daily account screen. It fills and validates the eight expense rows and the
 * initial balance, derives the debit, credit and summary totals on a DailyAccountBean, and exports
 * the list rows to CSV.
 */
public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

    /**
     * Copies the eight expense items and prices and the initial balance from the bean, then
     * recalculates so the disbursement label matches the loaded prices.
     */
    private void setExpItems(DailyAccountBean baseBean) {
        mExpItem1.setText(baseBean.getExpItem1());
        mExpItem2.setText(baseBean.getExpItem2());
        mExpItem3.setText(baseBean.getExpItem3());
        mExpItem4.setText(baseBean.getExpItem4());
        mExpItem5.setText(baseBean.getExpItem5());
        mExpItem6.setText(baseBean.getExpItem6());
        mExpItem7.setText(baseBean.getExpItem7());
        mExpItem8.setText(baseBean.getExpItem8());
        mExpPrice1.setText(formatBigDecimalToString(baseBean.getExpPrice1()));
        mExpPrice2.setText(formatBigDecimalToString(baseBean.getExpPrice2()));
        mExpPrice3.setText(formatBigDecimalToString(baseBean.getExpPrice3()));
        mExpPrice4.setText(formatBigDecimalToString(baseBean.getExpPrice4()));
        mExpPrice5.setText(formatBigDecimalToString(baseBean.getExpPrice5()));
        mExpPrice6.setText(formatBigDecimalToString(baseBean.getExpPrice6()));
        mExpPrice7.setText(formatBigDecimalToString(baseBean.getExpPrice7()));
        mExpPrice8.setText(formatBigDecimalToString(baseBean.getExpPrice8()));
        mInitialBalance.setText(formatBigDecimalToString(baseBean.getSummaryInitialBalance()));
        calculate();
    }

    /**
     * Blanks all expense rows. The initial balance falls back to the account setting's value, or 0
     * when that is null, and the subtotal is then recalculated.
     */
    private void clearExpItems() {
        mExpItem1.setText("");
        mExpItem2.setText("");
        mExpItem3.setText("");
        mExpItem4.setText("");
        mExpItem5.setText("");
        mExpItem6.setText("");
        mExpItem7.setText("");
        mExpItem8.setText("");
        mExpPrice1.setText("");
        mExpPrice2.setText("");
        mExpPrice3.setText("");
        mExpPrice4.setText("");
        mExpPrice5.setText("");
        mExpPrice6.setText("");
        mExpPrice7.setText("");
        mExpPrice8.setText("");
        // 初期残高設定のデフォルト処理
        BigDecimal initialBalance = new BigDecimal(0);
        if (mAccountSettingBean.getInitialBalance() != null) {
            initialBalance = mAccountSettingBean.getInitialBalance();
        }
        // Commas are stripped so the field text can go back through the same price validation on
        // the next focus loss.
        mInitialBalance.setText(mDecimalFormat.format(initialBalance).replaceAll(",", ""));
        calculate();
    }

    /**
     * A null amount becomes an empty string, which is the same as a blank field. Otherwise the
     * value is reparsed and formatted, and grouping commas are removed.
     */
    private String formatBigDecimalToString(BigDecimal d) {
        String ret = "";
        if (d != null) {
            ret = mDecimalFormat.format(new BigDecimal(CommonUtil.parseAmountNumber(d.toString()))).replaceAll(",", "");
        }
        return ret;
    }

    private void setExpFocusListener() {
        // 支出項目のFocusListener
        setItemFocusListener(mExpItem1);
        setItemFocusListener(mExpItem2);
        setItemFocusListener(mExpItem3);
        setItemFocusListener(mExpItem4);
        setItemFocusListener(mExpItem5);
        setItemFocusListener(mExpItem6);
        setItemFocusListener(mExpItem7);
        setItemFocusListener(mExpItem8);
        // 支出価格のFocusListener
        setPriceFocusListener(mExpPrice1);
        setPriceFocusListener(mExpPrice2);
        setPriceFocusListener(mExpPrice3);
        setPriceFocusListener(mExpPrice4);
        setPriceFocusListener(mExpPrice5);
        setPriceFocusListener(mExpPrice6);
        setPriceFocusListener(mExpPrice7);
        setPriceFocusListener(mExpPrice8);
        // 初期残高のFocusListener
        setPriceFocusListener(mInitialBalance);
    }

    /**
     * Warns when an item name is longer than 15 characters. The text is left as typed, so the user
     * has to shorten it.
     */
    private void setItemFocusListener(TextField textField) {
        textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                    Boolean newPropertyValue) {
                // フォーカス喪失
                if (oldPropertyValue) {
                    // 支出項目文字数チェック
                    if ((textField.getText()).length() > 15) {
                        DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("CreateDailyAccount_ItemNameInputOverError"),
                                textField);
                        return;
                    }
                }
            }
        });
    }

    /**
     * On focus loss, strips one leading currency symbol, validates the amount and rewrites it
     * without commas. On invalid input the text is left unchanged and calculate() is skipped, so
     * the subtotal keeps its previous value. Empty text skips formatting but still recalculates.
     */
    private void setPriceFocusListener(TextField textField) {
        textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                    Boolean newPropertyValue) {
                // フォーカス喪失
                if (oldPropertyValue) {
                    String strValue = "";
                    if (textField.getText() != null && textField.getText().length() > 0) {
                        // バリデーションチェック用
                        strValue = textField.getText();
                        // 先頭の通貨記号を除去
                        if (strValue.startsWith(KikiApplication.Message.getMessage("Common_HalfAmountUnit"))
                                || strValue.startsWith(KikiApplication.Message.getMessage("Common_AmountUnit"))) {
                            // substring(1) drops exactly one character, so the currency unit
                            // messages must each be a single character.
                            strValue = strValue.substring(1);
                        }
                        // 帳票用の通貨記号を除去
                        else if (strValue.startsWith(KikiApplication.Message.getMessage("Common_ReportAmountUnit"))) {
                            strValue = strValue.substring(1);
                        }

                        // 入力値の妥当性チェック
                        if (!expPriceValueValidate(strValue)) {
                            // 金額入力値エラーダイアログ
                            DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("CreateDailyAccount_PriceRangeError"),
                                    textField);
                            return;
                        }

                        // コンマを削除
                        textField.setText(mDecimalFormat.format(new BigDecimal(CommonUtil.parseAmountNumber(strValue)))
                                .replaceAll(",", ""));
                    }

                    // 計算処理
                    calculate();

                }
            }
        });
    }

    /**
     * Accepts only text that passes the input-format rule and parses to 0 through 99,999,999
     * inclusive. That upper bound fits in an int.
     */
    private boolean expPriceValueValidate(String strValue) {

        // 金額フォーマットチェック
        if (getValidator().validate(strValue, "Create_Daily_Account_Input_Format")) {

            // 0～99999999の数字以内か
            int iPriceNum = CommonUtil.parseAmountNumber(strValue);
            if (!(iPriceNum >= 0 && iPriceNum <= 99999999)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Sums only the eight expense prices, without the initial balance. The label gets the currency
     * unit prefix, and the formatted number may contain grouping.
     */
    private void calculate() {
        // 支出小計
        BigDecimal disbursement = new BigDecimal(0);
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice1.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice2.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice3.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice4.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice5.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice6.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice7.getText())));
        disbursement = disbursement.add(new BigDecimal(CommonUtil.parseAmountNumber(mExpPrice8.getText())));
        // 通貨記号付きでテキストに設定
        mDisbursement.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(disbursement));
    }

    /**
     * Counts receipts of type 0 or 3 as treatments. Every total is added onto the value the bean
     * already holds, so the totals must be unset before the call. A column that is null on every
     * row stays null rather than 0.
     */
    private void calcDailyTotal(DailyAccountBean baseBean) {
        // 診療件数（レシート種別0または3を数える）
        int count = 0;
        for (DailyAccountListBean bean : baseBean.getDailyAccountListBeanList()) {
            if ((bean.getReceiptType() == 0)
                    || (bean.getReceiptType() == 3)) {
                count++;
            }
        }
        baseBean.setTreatmentNumber(count);

        // 日計合計
        for (DailyAccountListBean bean : baseBean.getDailyAccountListBeanList()) {
            baseBean.setGeneralTreatmentTotal(calcAdd(baseBean.getGeneralTreatmentTotal(), bean.getGeneralTreatment()));
            baseBean.setGoodsTotal(calcAdd(baseBean.getGoodsTotal(), bean.getGoods()));
            baseBean.setRabiesTotal(calcAdd(baseBean.getRabiesTotal(), bean.getRabies()));
            baseBean.setPaymentTotalTotal(calcAdd(baseBean.getPaymentTotalTotal(), bean.getPaymentTotal()));
            baseBean.setPaymentInPriceTotal(calcAdd(baseBean.getPaymentInPriceTotal(), bean.getPaymentInPrice()));
            baseBean.setCashTotal(calcAdd(baseBean.getCashTotal(), bean.getCash()));
            baseBean.setCardTotal(calcAdd(baseBean.getCardTotal(), bean.getCard()));
            baseBean.setTransferTotal(calcAdd(baseBean.getTransferTotal(), bean.getTransfer()));
            baseBean.setOtherPaymentTotal(calcAdd(baseBean.getOtherPaymentTotal(), bean.getOtherPayment()));
            baseBean.setAnicomInsuranceTotal(calcAdd(baseBean.getAnicomInsuranceTotal(), bean.getAnicomInsurance()));
            baseBean.setIpetTotal(calcAdd(baseBean.getIpetTotal(), bean.getIpet()));
            baseBean.setTaxTotal(calcAdd(baseBean.getTaxTotal(), bean.getTax()));
            baseBean.setOverAndShortTotal(calcAdd(baseBean.getOverAndShortTotal(), bean.getOverAndShort()));
            baseBean.setNotDepositReversalTotal(calcAdd(baseBean.getNotDepositReversalTotal(),
                    bean.getNotDepositReversal()));
            baseBean.setDepositTotal(calcAdd(baseBean.getDepositTotal(), bean.getDeposit()));
            baseBean.setDepositReversalTotal(calcAdd(baseBean.getDepositReversalTotal(), bean.getDepositReversal()));
            baseBean.setNotDepositTotal(calcAdd(baseBean.getNotDepositTotal(), bean.getNotDeposit()));
            baseBean.setRoundingDownTotal(calcAdd(baseBean.getRoundingDownTotal(), bean.getRoundingDown()));
            baseBean.setOtherDiscountTotal(calcAdd(baseBean.getOtherDiscountTotal(), bean.getOtherDiscount()));
            baseBean.setRvPaymentFirstTotal(calcAdd(baseBean.getRvPaymentFirstTotal(), bean.getRvPaymentFirst()));
            baseBean.setRvPaymentSecondTotal(calcAdd(baseBean.getRvPaymentSecondTotal(), bean.getRvPaymentSecond()));
            baseBean.setRvPeymentTotalTotal(calcAdd(baseBean.getRvPeymentTotalTotal(), bean.getRvPaymentTotal()));
        }
    }

    /**
     * Debit side: uncollected and deposit-reversal totals enter with their sign flipped, while
     * null stays null. Example: cash 10000 and uncollected 2000 give a debit total of 8000. The
     * debit total also builds on the bean's existing value.
     */
    private void calcDebit(DailyAccountBean baseBean) {
        // 借方
        baseBean.setDebitCashTotal(baseBean.getCashTotal());
        baseBean.setDebitCardTotal(baseBean.getCardTotal());
        baseBean.setDebitTransferTotal(baseBean.getTransferTotal());
        baseBean.setDebitOtherPaymentTotal(baseBean.getOtherPaymentTotal());
        baseBean.setDebitNotDepositTotal(baseBean.getNotDepositTotal() == null ? null : baseBean.getNotDepositTotal()
                .negate());
        baseBean.setDebitDepositReversalTotal(baseBean.getDepositReversalTotal() == null ? null : baseBean
                .getDepositReversalTotal().negate());
        baseBean.setDebitAnicomInsuranceTotal(baseBean.getAnicomInsuranceTotal());
        baseBean.setDebitIpetTotal(baseBean.getIpetTotal());
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitCashTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitCardTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitTransferTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitOtherPaymentTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitNotDepositTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitDepositReversalTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitAnicomInsuranceTotal()));
        baseBean.setDebitTotal(calcAdd(baseBean.getDebitTotal(), baseBean.getDebitIpetTotal()));
    }

    /**
     * Credit side: payment total minus the split-payment total. When discount is not 1, the
     * rounding-down total is also subtracted. Example: 10000, 2000 and 50 give 8000 when discount
     * is 1, and 7950 otherwise.
     */
    private void calcCredit(DailyAccountBean baseBean) {
        // 貸方
        if (mAccountSettingBean.getDiscount() == 1) {
            baseBean.setCreditPaymentTotal(calcSubtract(baseBean.getPaymentTotalTotal(),
                    baseBean.getRvPeymentTotalTotal()));
        } else {
            BigDecimal value = calcSubtract(baseBean.getPaymentTotalTotal(), baseBean.getRvPeymentTotalTotal());
            baseBean.setCreditPaymentTotal(calcSubtract(value, baseBean.getRoundingDownTotal()));
        }
        baseBean.setCreditNotDepositReversalTotal(baseBean.getNotDepositReversalTotal());
        baseBean.setCreditDepositTotal(baseBean.getDepositTotal());
        baseBean.setCreditRvPaymentTotal(baseBean.getRvPeymentTotalTotal());
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditPaymentTotal()));
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditNotDepositReversalTotal()));
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditDepositTotal()));
        baseBean.setCreditTotal(calcAdd(baseBean.getCreditTotal(), baseBean.getCreditRvPaymentTotal()));
    }

    /**
     * Summary figures. The initial balance is taken from the field text. Today's balance is
     * initial + cash - expense total - split-payment total. Example: 50000 + 30000 - 4000 - 2000 =
     * 74000. The summary split-payment total is set before it is subtracted, so that ordering must
     * be kept. The expense total is read from the bean as already set.
     */
    private void calcSummary(DailyAccountBean baseBean) {
        // 初期残高
        baseBean.setSummaryInitialBalance(formatStringToBigDecimal(mInitialBalance.getText()));

        // 入金合計
        if (mAccountSettingBean.getDiscount() == 1) {
            baseBean.setSummaryPaymentTotal(calcSubtract(baseBean.getPaymentTotalTotal(),
                    baseBean.getRvPeymentTotalTotal()));
        } else {
            BigDecimal value = calcSubtract(baseBean.getPaymentTotalTotal(), baseBean.getRvPeymentTotalTotal());
            baseBean.setSummaryPaymentTotal(calcSubtract(value, baseBean.getRoundingDownTotal()));
        }

        // 消費税なし合計
        baseBean.setSummaryPaymentTotalNoTax(calcSubtract(baseBean.getSummaryPaymentTotal(), baseBean.getTaxTotal()));

        // 消費税
        baseBean.setSummaryTaxTotal(baseBean.getTaxTotal());

        // 入金時入力取消
        baseBean.setSummaryNotDepositReversalTotal(baseBean.getNotDepositReversalTotal());
        // 入金額
        baseBean.setSummaryDepositTotal(baseBean.getDepositTotal());
        // 分割入金【１】
        baseBean.setSummaryRvPaymentFirstTotal(baseBean.getRvPaymentFirstTotal());
        // 分割入金【２】
        baseBean.setSummaryRvPaymentSecondTotal(baseBean.getRvPaymentSecondTotal());
        // 引き落とし額合計
        baseBean.setSummaryRvPaymentTotalTotal(baseBean.getRvPeymentTotalTotal());
        // クレジット等
        baseBean.setSummaryCardTotal(baseBean.getCardTotal());
        // 振込
        baseBean.setSummaryTransferTotal(baseBean.getTransferTotal());
        // その他
        baseBean.setSummaryOtherPaymentTotal(baseBean.getOtherPaymentTotal());
        // 入金時入力取消返戻分
        baseBean.setSummaryDepositReversalTotal(baseBean.getDepositReversalTotal() == null ? null : baseBean
                .getDepositReversalTotal().negate());
        // 入金取消分
        baseBean.setSummaryNotDepositTotal(baseBean.getNotDepositTotal() == null ? null : baseBean.getNotDepositTotal()
                .negate());
        // アニコム補償
        baseBean.setSummaryAnicomInsuranceTotal(baseBean.getAnicomInsuranceTotal());
        // アイペット
        baseBean.setSummaryIpetTotal(baseBean.getIpetTotal());

        // 当日残高
        // 現金
        baseBean.setSummaryCashTotal(baseBean.getCashTotal());

        // 現金合計(= 初期残高 + 現金)
        baseBean.setSummaryTodayBalance(calcAdd(baseBean.getSummaryInitialBalance(), baseBean.getSummaryCashTotal()));
        // 支出金額を引く(= 初期残高 + 現金 - 支出金額)
        baseBean.setSummaryTodayBalance(calcSubtract(baseBean.getSummaryTodayBalance(), baseBean.getSummaryExpPriceTotal()));
        // 引き落とし額合計を引く
        baseBean.setSummaryTodayBalance(calcSubtract(baseBean.getSummaryTodayBalance(), baseBean.getSummaryRvPaymentTotalTotal()));
    }

    /**
     * Null means "no value". The non-null side is returned as is, and two nulls stay null so the
     * total remains blank instead of showing 0.
     */
    private BigDecimal calcAdd(BigDecimal d1, BigDecimal d2) {
        if (d1 == null && d2 == null) {
            return null;
        } else if (d1 != null && d2 != null) {
            return d1.add(d2);
        } else if (d1 == null) {
            return d2;
        } else {
            return d1;
        }
    }

    // 数字列の引き算
    // d1 - d2
    private BigDecimal calcSubtract(BigDecimal d1, BigDecimal d2) {
        // A null d1 counts as 0, so calcSubtract(null, 300) returns -300. Two nulls stay null.
        if (d1 == null && d2 == null) {
            return null;
        } else if (d1 != null && d2 != null) {
            return d1.subtract(d2);
        } else if (d1 == null) {
            // 0 - d2
            return BigDecimal.ZERO.subtract(d2);
        } else {
            // d1 - 0
            return d1;
        }
    }

    /**
     * Download handler. With no hits it only shows a dialog. The log must be sent before the save
     * dialog opens, and a send failure ends the download.
     */
    public void onClickDownloadButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDownloadButton));

        // 空の場合は、ダイアログ表示
        if (mHitsNumber == null || mHitsNumber.getText().equals("0")) {
            showDialog();
            return;
        }
        
        // IxverelCloudのログを外部に送信.
        // エラーがあった場合は処理を中断する.
        try {
            // The failure has already been logged and shown to the user inside the send method, so
            // only the end audit entry is written here.
            this.sendIxverelCloudLogWhenDownload();
        } catch (Exception ex) {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            return;
        }

        // ファイルチューザー
        FileChooser fc = new FileChooser();
        fc.setTitle(KikiApplication.Message.getMessage("Common_SaveFileSelect"));
        fc.setInitialDirectory(new File(System.getProperty("user.home")));
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV File(*.csv)", "*.csv"));

        File f = fc.showSaveDialog(KikiApplication.getStage(getStageName()));

        if (f == null) {
            // ファイルが選択されなかった場合はボタン押下のみとして終了
            return;
        }

        String path = f.getAbsolutePath();
        // The extension check ignores case. Appending ".csv" targets a different file from the one
        // the save dialog returned, so overwriting that file is confirmed here.
        if (!path.toLowerCase().endsWith(".csv")) {
            // 拡張子が無いので付与
            String csvPath = path + ".csv";

            File csvFile = new File(csvPath);
            if (csvFile.exists()) {
                // 既に同名ファイルが存在するので、上書き確認ダイアログを表示
                final Stage stg = new Stage();
                String msg = String.format(KikiApplication.Message.getMessage("Common_ConfirmOverwrite"),
                        csvFile.getAbsolutePath());
                // Only the OK handler writes the file. Cancel and closing the window just close
                // the dialog.
                DialogManager.confirmDialog(getStageName(), stg, msg, new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        stg.close();
                        // CSV出力処理
                        outputCsvFile(csvPath);
                    }
                }, new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent arg0) {
                        stg.close();
                    }
                }, new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent arg0) {
                        stg.close();
                    }
                });
            } else {
                // CSV出力処理
                outputCsvFile(csvPath);
            }

        } else {
            // CSV出力処理
            outputCsvFile(path);
        }

    }
    
    /**
     * ダウンロードボタンクリック時に、IxverelCloudログをAPI送信します。
     * @throws Exception ログAPI送信失敗
     */
    private void sendIxverelCloudLogWhenDownload() throws Exception {
        
        // 画面の区分を取得
        String kind = "";
        // The kind comes from the selected period button. When neither daily nor monthly is
        // selected, the year button's text is used.
        if (mSelectDaily.isSelected()) {
            kind = mSelectDaily.getText();
        } else if (mSelectMonthly.isSelected()) {
            kind = mSelectMonthly.getText();
        } else {
            kind = mSelectYear.getText();
        }
        
        SendIxverelCloudLogApiHandler apiHandler = new SendIxverelCloudLogApiHandler(
                KikiApplication.Message.formatMessage("IxverelCloudLog_CreateDailyAccount_Download", kind));
        try {
            apiHandler.callApi();
        } catch (Exception e) {
            // The kind is wrapped in full-width parentheses for the failure log message.
            String allocation = "（" + kind + "）";
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                    .formatMessage("Log_FailSendIxverelCloudLogWhenDownloadWithAllocation", allocation), e.getMessage(), e);

            alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));
            // The exception is rethrown so the caller stops before any file is chosen. The user
            // has already seen the CSV error alert.
            throw e;
        }
    }

    /**
     * Shows a progress indicator and disables the scroll pane, then writes on a background thread.
     * succeeded() and failed() run on the JavaFX application thread, and both re-enable the pane,
     * remove the progress indicator and write the end audit entry.
     */
    private void outputCsvFile(final String path) {

        // バックグラウンド処理のプログレスを表示
        showProgress(mTopPane);
        mScrollPane.setDisable(true);

        Task<Boolean> task = new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {

                // MS932 is the Windows Japanese code page, so the CSV opens with the expected
                // encoding in Windows spreadsheet tools.
                final String charset = "MS932";

                String[] header = createDownloadHeaderData();
                Path p = new File(path).toPath();
                // TRUNCATE_EXISTING keeps leftover bytes from a longer old file out of the output.
                // Quotes inside values are escaped by doubling them, and lines end with the
                // platform separator.
                try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(Files.newOutputStream(p,
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING),
                        Charset.forName(charset)), ',', '"', '"', System.lineSeparator())) {

                    // ヘッダー行を出力
                    writer.writeNext(header);

                    // データ行を出力
                    for (DailyAccountListBean bean : KikiApplication.LoginUser.getShiftDisplayBean()
                            .getDailyAccountBean().getDailyAccountListBeanList()) {
                        // Rows come from the logged-in user's current daily account list, not from
                        // a parameter. They are written in list order after the header.
                        String[] data = createDownloadData(bean);
                        writer.writeNext(data);
                    }
                }

                return true;
            }

            // 正常終了
            @Override
            protected void succeeded() {
                // プログレスを削除
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);

                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            }

            // 異常終了
            @Override
            protected void failed() {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"),
                        getException().getMessage(), getException());

                // プログレスを削除
                mScrollPane.setDisable(false);
                removeProgress(mTopPane);

                alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVOutput"));

                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDownloadButton));
            }
        };
        // The write runs on a new thread, so this method returns before the file is complete.
        new Thread(task).start();

    }

}
