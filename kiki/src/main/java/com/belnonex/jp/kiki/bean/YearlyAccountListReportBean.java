/*
 * Holds the report-wide header and totals for the yearly account report, plus two lists of detail
 * rows. One list holds monthly rows. The other holds per-doctor groupings, each with its own rows
 * and totals. Every count and amount is kept as text that defaults to "", and the class does no
 * arithmetic, so whatever fills it must sum and format the values first. Both lists start as empty
 * ArrayLists, so a bean that is never filled still iterates as zero rows. Setters store references
 * exactly as passed.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 年間会計報告
 */
public class YearlyAccountListReportBean {
    /** 発行日付 */
    private String mIssueDate = "";
    /** 発行時刻 */
    private String mIssueTime = "";
    /** 期間 */
    private String mPeriod = "";

    /** 件数 */
    private String mTotalCount = "";

    /** 一般診療 合計 */
    private String mGeneralTreatmentTotal = "";
    /** アニコム保険 合計 */
    private String mAnicomInsuranceTotal = "";
    /** 物販 合計 */
    private String mGoodsTotal = "";
    /** I-PET 合計 */
    private String mIpetTotal = "";
    /** 狂犬病 合計 */
    private String mRabiesTotal = "";
    /** 内割り 合計 */
    private String mRvPaymentTotal = "";
    /** その他割引 合計 */
    private String mOtherDiscountTotal = "";
    /** 端数引き 合計 */
    private String mRoundingDownTotal = "";
    /** 税 合計 */
    private String mTaxTotal = "";
    /** 合計売上 合計 */
    private String mPaymentTotal = "";
    /** 入金額 合計 */
    private String mPaymentInPriceTotal = "";
    /** 入金額(過入) 合計 */
    private String mPaymentInOverTotal = "";
    /** 入金額(未入) 合計 */
    private String mPaymentInShortTotal = "";
    /** 現金 合計 */
    private String mCashTotal = "";
    /** カード 合計 */
    private String mCardTotal = "";
    /** 振込 合計 */
    private String mTransferTotal = "";
    /** その他 合計 */
    private String mOtherPaymentTotal = "";

    /**
     * Flat detail rows for the whole report. Starting empty means a reader gets no rows rather
     * than a null when nothing was added.
     */
    private ArrayList<YearlyAccountListReportDetailBean> mList = new ArrayList<YearlyAccountListReportDetailBean>();
    /**
     * Per-doctor groupings, each carrying its own rows and totals. Nothing here links an entry in
     * this list to any row in mList.
     */
    private ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> mListCurrentDoctor = 
        new ArrayList<YearlyAccountListReportDetailCurrentDoctorBean>();

    /**
     * Issue date, issue time and period are plain text. No format is checked here, so the stored
     * text is exactly what the caller passed.
     */
    public String getIssueDate() {
        return mIssueDate;
    }
    public void setIssueDate(String value) {
        mIssueDate = value;
    }

    public String getIssueTime() {
        return mIssueTime;
    }
    public void setIssueTime(String value) {
        mIssueTime = value;
    }

    public String getPeriod() {
        return mPeriod;
    }
    public void setPeriod(String period) {
        mPeriod = period;
    }

    /**
     * The count is text like every amount here, so a value such as "12" is not checked against the
     * number of rows in mList.
     */
    public String getTotalCount() {
        return mTotalCount;
    }
    public void setTotalCount(String totalCount) {
        mTotalCount = totalCount;
    }

    public String getGeneralTreatmentTotal() {
        return mGeneralTreatmentTotal;
    }
    public void setGeneralTreatmentTotal(String generalTreatmentTotal) {
        mGeneralTreatmentTotal = generalTreatmentTotal;
    }

    public String getAnicomInsuranceTotal() {
        return mAnicomInsuranceTotal;
    }
    public void setAnicomInsuranceTotal(String anicomInsuranceTotal) {
        mAnicomInsuranceTotal = anicomInsuranceTotal;
    }

    public String getGoodsTotal() {
        return mGoodsTotal;
    }
    public void setGoodsTotal(String goodsTotal) {
        mGoodsTotal = goodsTotal;
    }

    public String getIpetTotal() {
        return mIpetTotal;
    }
    public void setIpetTotal(String ipetTotal) {
        mIpetTotal = ipetTotal;
    }

    public String getRabiesTotal() {
        return mRabiesTotal;
    }
    public void setRabiesTotal(String rabiesTotal) {
        mRabiesTotal = rabiesTotal;
    }

    public String getRvPaymentTotal() {
        return mRvPaymentTotal;
    }
    public void setRvPaymentTotal(String rvPaymentTotal) {
        mRvPaymentTotal = rvPaymentTotal;
    }

    public String getOtherDiscountTotal() {
        return mOtherDiscountTotal;
    }
    public void setOtherDiscountTotal(String otherDiscountTotal) {
        mOtherDiscountTotal = otherDiscountTotal;
    }

    public String getRoundingDownTotal() {
        return mRoundingDownTotal;
    }
    public void setRoundingDownTotal(String roundingDownTotal) {
        mRoundingDownTotal = roundingDownTotal;
    }

    /**
     * The sales total is stored as given. It is not recomputed from the category, discount,
     * rounding and tax totals, so the filler has to keep them consistent.
     */
    public String getPaymentTotal() {
        return mPaymentTotal;
    }
    public void setPaymentTotal(String paymentTotal) {
        mPaymentTotal = paymentTotal;
    }

    public String getTaxTotal() {
        return mTaxTotal;
    }
    public void setTaxTotal(String taxTotal) {
        mTaxTotal = taxTotal;
    }

    /**
     * The received amount and its over and short parts are three independent fields, and none of
     * them is derived from the others.
     */
    public String getPaymentInPriceTotal() {
        return mPaymentInPriceTotal;
    }
    public void setPaymentInPriceTotal(String paymentInPriceTotal) {
        mPaymentInPriceTotal = paymentInPriceTotal;
    }

    public String getPaymentInOverTotal() {
        return mPaymentInOverTotal;
    }
    public void setPaymentInOverTotal(String paymentInOverTotal) {
        mPaymentInOverTotal = paymentInOverTotal;
    }

    public String getPaymentInShortTotal() {
        return mPaymentInShortTotal;
    }
    public void setPaymentInShortTotal(String paymentInShortTotal) {
        mPaymentInShortTotal = paymentInShortTotal;
    }

    /**
     * The cash, card, transfer and other totals split received money by method. Their sum is not
     * compared with mPaymentInPriceTotal.
     */
    public String getCashTotal() {
        return mCashTotal;
    }
    public void setCashTotal(String cashTotal) {
        mCashTotal = cashTotal;
    }

    public String getCardTotal() {
        return mCardTotal;
    }
    public void setCardTotal(String cardTotal) {
        mCardTotal = cardTotal;
    }

    public String getTransferTotal() {
        return mTransferTotal;
    }
    public void setTransferTotal(String transferTotal) {
        mTransferTotal = transferTotal;
    }

    public String getOtherPaymentTotal() {
        return mOtherPaymentTotal;
    }
    public void setOtherPaymentTotal(String otherPaymentTotal) {
        mOtherPaymentTotal = otherPaymentTotal;
    }

    /** 明細一覧 */
    public ArrayList<YearlyAccountListReportDetailBean> getList() {
        // Returns the field's own list, not a copy, so a caller that adds rows to the result
        // changes this bean.
        return mList;
    }
    public void setList(ArrayList<YearlyAccountListReportDetailBean> value) {
        // Replaces the reference outright. Passing null makes getList return null and drops the
        // empty-list default.
        mList = value;
    }

    /** 明細一覧(担当者毎) */
    public ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> getListCurrentDoctor() {
        // Same sharing as getList: the list handed back is the field itself, so edits through it
        // change this bean.
        return mListCurrentDoctor;
    }
    public void setListCurrentDoctor(ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> value) {
        // Swaps in the given list as is, null included.
        mListCurrentDoctor = value;
    }
}
