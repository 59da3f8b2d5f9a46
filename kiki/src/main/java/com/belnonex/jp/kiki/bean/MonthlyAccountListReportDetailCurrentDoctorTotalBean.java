/*
 * Holds one totals row for a doctor's section of the monthly account list. It has the same columns
 * as the detail row except the date, each with a Total suffix. Every column is a String that
 * starts as the empty string, so unset totals read as blanks. No summing happens here: the text a
 * setter receives is exactly what the matching getter returns.
 */
package com.belnonex.jp.kiki.bean;

/**
 * Each field pairs by name with a detail-row column, for example mCashTotal with mCash. The detail
 * row's date column has no counterpart here.
 */
public class MonthlyAccountListReportDetailCurrentDoctorTotalBean {

    // 件数
    private String mCountTotal = "";
    // 一般診療
    private String mGeneralTreatmentTotal = "";
    // あにコム保険
    private String mAnicomInsuranceTotal = "";
    // グッズ
    private String mGoodsTotal = "";
    // iPet保険
    private String mIpetTotal = "";
    // 狂犬病
    private String mRabiesTotal = "";
    // R・V診療
    private String mRvPaymentTotal = "";
    // その他割引
    private String mOtherDiscountTotal = "";
    // 端数調整
    private String mRoundingDownTotal = "";
    // お支払い
    private String mPaymentTotal = "";
    // うち消費税
    private String mTaxTotal = "";
    // 入金（合計）
    private String mPaymentInPriceTotal = "";
    // 入金（過入金）
    private String mPaymentInOverTotal = "";
    // 入金（残金）
    private String mPaymentInShortTotal = "";
    // 入金（現金）
    private String mCashTotal = "";
    // 入金（カード等）
    private String mCardTotal = "";
    // 入金（振込等）
    private String mTransferTotal = "";
    // 入金（その他）
    private String mOtherPaymentTotal = "";

    /**
     * Returns the count total as text. An empty string is both what an untouched bean returns and
     * what a caller may have set, so the two cases cannot be told apart.
     */
    public String getCountTotal() {
        return mCountTotal;
    }

    public void setCountTotal(String countTotal) {
        this.mCountTotal = countTotal;
    }

    public String getGeneralTreatmentTotal() {
        return mGeneralTreatmentTotal;
    }

    public void setGeneralTreatmentTotal(String generalTreatmentTotal) {
        this.mGeneralTreatmentTotal = generalTreatmentTotal;
    }

    public String getAnicomInsuranceTotal() {
        return mAnicomInsuranceTotal;
    }

    public void setAnicomInsuranceTotal(String anicomInsuranceTotal) {
        this.mAnicomInsuranceTotal = anicomInsuranceTotal;
    }

    public String getGoodsTotal() {
        return mGoodsTotal;
    }

    public void setGoodsTotal(String goodsTotal) {
        this.mGoodsTotal = goodsTotal;
    }

    public String getIpetTotal() {
        return mIpetTotal;
    }

    public void setIpetTotal(String ipetTotal) {
        this.mIpetTotal = ipetTotal;
    }

    public String getRabiesTotal() {
        return mRabiesTotal;
    }

    public void setRabiesTotal(String rabiesTotal) {
        this.mRabiesTotal = rabiesTotal;
    }

    public String getRvPaymentTotal() {
        return mRvPaymentTotal;
    }

    public void setRvPaymentTotal(String rvPaymentTotal) {
        this.mRvPaymentTotal = rvPaymentTotal;
    }

    public String getOtherDiscountTotal() {
        return mOtherDiscountTotal;
    }

    public void setOtherDiscountTotal(String otherDiscountTotal) {
        this.mOtherDiscountTotal = otherDiscountTotal;
    }

    public String getRoundingDownTotal() {
        return mRoundingDownTotal;
    }

    public void setRoundingDownTotal(String roundingDownTotal) {
        this.mRoundingDownTotal = roundingDownTotal;
    }

    /**
     * As in the detail row, the payment, tax and incoming totals are stored separately, and
     * nothing here checks that they agree with one another.
     */
    public String getPaymentTotal() {
        return mPaymentTotal;
    }

    public void setPaymentTotal(String paymentTotal) {
        this.mPaymentTotal = paymentTotal;
    }

    public String getTaxTotal() {
        return mTaxTotal;
    }

    public void setTaxTotal(String taxTotal) {
        this.mTaxTotal = taxTotal;
    }

    /**
     * Overwrites the incoming total without looking at the cash, card, transfer or other totals,
     * so those parts can disagree with it.
     */
    public String getPaymentInPriceTotal() {
        return mPaymentInPriceTotal;
    }

    public void setPaymentInPriceTotal(String paymentInPriceTotal) {
        this.mPaymentInPriceTotal = paymentInPriceTotal;
    }

    public String getPaymentInOverTotal() {
        return mPaymentInOverTotal;
    }

    public void setPaymentInOverTotal(String paymentInOverTotal) {
        this.mPaymentInOverTotal = paymentInOverTotal;
    }

    public String getPaymentInShortTotal() {
        return mPaymentInShortTotal;
    }

    public void setPaymentInShortTotal(String paymentInShortTotal) {
        this.mPaymentInShortTotal = paymentInShortTotal;
    }

    public String getCashTotal() {
        return mCashTotal;
    }

    public void setCashTotal(String cashTotal) {
        this.mCashTotal = cashTotal;
    }

    public String getCardTotal() {
        return mCardTotal;
    }

    public void setCardTotal(String cardTotal) {
        this.mCardTotal = cardTotal;
    }

    public String getTransferTotal() {
        return mTransferTotal;
    }

    public void setTransferTotal(String transferTotal) {
        this.mTransferTotal = transferTotal;
    }

    /**
     * The last of the incoming breakdown totals (cash, card, transfer, other). None of them is
     * added into mPaymentInPriceTotal by this class.
     */
    public String getOtherPaymentTotal() {
        return mOtherPaymentTotal;
    }

    public void setOtherPaymentTotal(String otherPaymentTotal) {
        this.mOtherPaymentTotal = otherPaymentTotal;
    }
}
