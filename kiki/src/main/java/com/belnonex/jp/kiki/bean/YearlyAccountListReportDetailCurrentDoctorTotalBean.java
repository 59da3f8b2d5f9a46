/*
 * Holds one doctor's summary amounts for the yearly account report. It mirrors the report-wide
 * totals in YearlyAccountListReportBean field for field, but names the count mCountTotal instead
 * of mTotalCount. Every value is a String defaulting to "", and the class does no arithmetic, so
 * totals must be summed and formatted by the code that fills it. Instances sit in the total list
 * of a YearlyAccountListReportDetailCurrentDoctorBean, which also holds the detail rows these
 * totals summarize.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 年間会計報告合計（担当者毎）
 */
public class YearlyAccountListReportDetailCurrentDoctorTotalBean {
    /** 件数 合計 */
    private String mCountTotal = "";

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
     * Named getCountTotal here but getTotalCount on the report bean. Code copying values between
     * the two classes must map the count by hand.
     */
    public String getCountTotal() {
        return mCountTotal;
    }
    public void setCountTotal(String countTotal) {
        mCountTotal = countTotal;
    }

    /**
     * Stored as text exactly as set. Nothing ties it to the matching amounts in the same doctor's
     * detail rows.
     */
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

    /**
     * Each category total is independent, so changing one does not update mPaymentTotal.
     */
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
     * The sales total is kept as its own value. It is not recomputed here from the category,
     * discount, rounding and tax totals.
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
     * The received, over-received and short-received totals are separate fields. How they relate
     * to mPaymentTotal is left to the code that fills them.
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
     * The payment-method totals are independent strings. Changing one leaves mPaymentInPriceTotal
     * untouched.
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

    /**
     * Holds the other payment methods as a single total, separate from cash, card and transfer.
     */
    public String getOtherPaymentTotal() {
        return mOtherPaymentTotal;
    }
    public void setOtherPaymentTotal(String otherPaymentTotal) {
        mOtherPaymentTotal = otherPaymentTotal;
    }
}
