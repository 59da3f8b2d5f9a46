/*
 * Wraps the receipt detail rows for one report; the getter returns the live list so callers fill
 * it in place, while the setter swaps in a new list.
 */
package com.belnonex.jp.kiki.bean.report;

import java.util.ArrayList;

/**
 * IPETレセプト結果シート:レセプトクラス
 *
 */
public class ReceiptIpetReportList {

    /** レセプト明細情報リスト */
    private ArrayList<ReceiptListIpetReport> mReceiptIpetReportList = new ArrayList<ReceiptListIpetReport>();


    /** レセプト明細情報リスト */
    public ArrayList<ReceiptListIpetReport> getReceiptIpetReportList() {
        return this.mReceiptIpetReportList;
    }

    /** レセプト明細情報リスト */
    public void setReceiptIpetReportList(ArrayList<ReceiptListIpetReport> receiptIpetReportList) {
        this.mReceiptIpetReportList = receiptIpetReportList;
    }
}
