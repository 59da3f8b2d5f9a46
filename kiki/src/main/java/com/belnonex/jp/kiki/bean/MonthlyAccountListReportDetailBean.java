/*
 * Holds one row of a monthly account list report: a date, a count, a set of amount columns for
 * sales categories, discounts, rounding, the payment and its tax, and incoming money split by
 * kind. Every column is a String that starts as the empty string, so a newly built row reads as
 * blanks rather than null. Amounts are carried as text, and no arithmetic or formatting happens
 * here. Each getter returns its field unchanged, and each setter overwrites the field with
 * whatever it receives, including null.
 */
package com.belnonex.jp.kiki.bean;

/**
 * Mutable row with no constructor logic and no checks on values, so a caller that sets a column to
 * null turns that column from a blank into null for every later reader.
 */
public class MonthlyAccountListReportDetailBean {

    // 日付
    private String mDate = "";
    // 件数
    private String mCount = "";
    // 一般診療
    private String mGeneralTreatment = "";
    // あにコム保険
    private String mAnicomInsurance = "";
    // グッズ
    private String mGoods = "";
    // iPet保険
    private String mIpet = "";
    // 狂犬病
    private String mRabies = "";
    // R・V診療
    private String mRvPayment = "";
    // その他割引
    private String mOtherDiscount = "";
    // 端数調整
    private String mRoundingDown = "";
    // お支払い
    private String mPayment = "";
    // うち消費税
    private String mTax = "";
    // 入金（合計）
    private String mPaymentInPrice = "";
    // 入金（過入金）
    private String mPaymentInOver = "";
    // 入金（残金）
    private String mPaymentInShort = "";
    // 入金（現金）
    private String mCash = "";
    // 入金（カード等）
    private String mCard = "";
    // 入金（振込等）
    private String mTransfer = "";
    // 入金（その他）
    private String mOtherPayment = "";

    /**
     * Returns the date exactly as last set, since nothing parses or formats it here; its format is
     * whatever the code that filled the row wrote.
     */
    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        this.mCount = count;
    }

    public String getGeneralTreatment() {
        return mGeneralTreatment;
    }

    public void setGeneralTreatment(String generalTreatment) {
        this.mGeneralTreatment = generalTreatment;
    }

    public String getAnicomInsurance() {
        return mAnicomInsurance;
    }

    public void setAnicomInsurance(String anicomInsurance) {
        this.mAnicomInsurance = anicomInsurance;
    }

    public String getGoods() {
        return mGoods;
    }

    public void setGoods(String goods) {
        this.mGoods = goods;
    }

    public String getIpet() {
        return mIpet;
    }

    public void setIpet(String ipet) {
        this.mIpet = ipet;
    }

    public String getRabies() {
        return mRabies;
    }

    public void setRabies(String rabies) {
        this.mRabies = rabies;
    }

    public String getRvPayment() { return mRvPayment; }

    public void setRvPayment(String rvPayment) {
        this.mRvPayment = rvPayment;
    }

    public String getOtherDiscount() {
        return mOtherDiscount;
    }

    public void setOtherDiscount(String otherDiscount) {
        this.mOtherDiscount = otherDiscount;
    }

    public String getRoundingDown() {
        return mRoundingDown;
    }

    public void setRoundingDown(String roundingDown) {
        this.mRoundingDown = roundingDown;
    }

    /**
     * The payment, tax and incoming columns are independent strings, and nothing here keeps the
     * payment equal to the sum of the incoming parts or makes the over and short columns agree
     * with it.
     */
    public String getPayment() {
        return mPayment;
    }

    public void setPayment(String payment) {
        this.mPayment = payment;
    }

    public String getTax() {
        return mTax;
    }

    public void setTax(String tax) {
        this.mTax = tax;
    }

    /**
     * The incoming total, over and short values are three separate strings, so a row with an empty
     * over column and a filled short column is stored just as given.
     */
    public String getPaymentInPrice() {
        return mPaymentInPrice;
    }

    public void setPaymentInPrice(String paymentInPrice) {
        this.mPaymentInPrice = paymentInPrice;
    }

    public String getPaymentInOver() {
        return mPaymentInOver;
    }

    public void setPaymentInOver(String paymentInOver) {
        this.mPaymentInOver = paymentInOver;
    }

    public String getPaymentInShort() {
        return mPaymentInShort;
    }

    public void setPaymentInShort(String paymentInShort) {
        this.mPaymentInShort = paymentInShort;
    }

    public String getCash() {
        return mCash;
    }

    public void setCash(String cash) {
        this.mCash = cash;
    }

    public String getCard() {
        return mCard;
    }

    public void setCard(String card) {
        this.mCard = card;
    }

    public String getTransfer() {
        return mTransfer;
    }

    public void setTransfer(String transfer) {
        this.mTransfer = transfer;
    }

    public String getOtherPayment() {
        return mOtherPayment;
    }

    public void setOtherPayment(String otherPayment) {
        this.mOtherPayment = otherPayment;
    }
}
