/*
 * Represents one row of the yearly account report: a year-month label, a month-only label, a
 * count, and amounts for each sales category, discount, rounding, tax, received money and payment
 * method. Every value is a String defaulting to "", and the class neither parses nor sums
 * anything. The same row type is used in the report's flat list and in each doctor's list, so a
 * field change here affects both layouts.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 年間会計報告明細
 */
public class YearlyAccountListReportDetailBean {
    /** 年月 */
    private String mYearMonth = "";
    /** 年月(月のみ) */
    private String mMonth = "";

    /** 件数 */
    private String mCount = "";

    /** 一般診療 */
    private String mGeneralTreatment = "";
    /** アニコム保険 */
    private String mAnicomInsurance = "";
    /** 物販 */
    private String mGoods = "";
    /** I-PET */
    private String mIpet = "";
    /** 狂犬病 */
    private String mRabies = "";
    /** 内割り */
    private String mRvPayment = "";
    /** その他割引 */
    private String mOtherDiscount = "";
    /** 端数 */
    private String mRoundingDown = "";
    /** 税 */
    private String mTax = "";
    /** 合計 */
    private String mPayment = "";
    /** 入金額 */
    private String mPaymentInPrice = "";
    /** 入金(過入) */
    private String mPaymentInOver = "";
    /** 入金(未入) */
    private String mPaymentInShort = "";
    /** 現金 */
    private String mCash = "";
    /** カード */
    private String mCard = "";
    /** 振込 */
    private String mTransfer = "";
    /** その他 */
    private String mOtherPayment = "";

    /**
     * The year-month and month-only values are separate fields with no link in code. Setting one
     * leaves the other unchanged, so both must be filled for a row to read consistently.
     */
    public String getYearMonth() {
        return mYearMonth;
    }
    public void setYearMonth(String yearMonth) {
        mYearMonth = yearMonth;
    }

    public String getMonth() {
        return mMonth;
    }
    public void setMonth(String month) {
        mMonth = month;
    }

    /**
     * The count and amounts are text. A fresh row holds "" in each field, and parsing "" as a
     * number fails, so code that sums rows has to handle that default.
     */
    public String getCount() {
        return mCount;
    }
    public void setCount(String count) {
        mCount = count;
    }

    public String getGeneralTreatment() {
        return mGeneralTreatment;
    }
    public void setGeneralTreatment(String generalTreatment) {
        mGeneralTreatment = generalTreatment;
    }

    public String getAnicomInsurance() {
        return mAnicomInsurance;
    }
    public void setAnicomInsurance(String anicomInsurance) {
        mAnicomInsurance = anicomInsurance;
    }

    public String getGoods() {
        return mGoods;
    }
    public void setGoods(String goods) {
        mGoods = goods;
    }

    public String getIpet() {
        return mIpet;
    }
    public void setIpet(String ipet) {
        mIpet = ipet;
    }

    public String getRabies() {
        return mRabies;
    }
    public void setRabies(String rabies) {
        mRabies = rabies;
    }

    public String getRvPayment() {
        return mRvPayment;
    }
    public void setRvPayment(String rvPayment) {
        mRvPayment = rvPayment;
    }

    public String getOtherDiscount() {
        return mOtherDiscount;
    }
    public void setOtherDiscount(String otherDiscount) {
        mOtherDiscount = otherDiscount;
    }

    public String getRoundingDown() {
        return mRoundingDown;
    }
    public void setRoundingDown(String roundingDown) {
        mRoundingDown = roundingDown;
    }

    /**
     * The total is stored as given. It is not derived here from category amounts minus discounts
     * plus tax.
     */
    public String getPayment() {
        return mPayment;
    }
    public void setPayment(String payment) {
        mPayment = payment;
    }

    public String getTax() {
        return mTax;
    }
    public void setTax(String tax) {
        mTax = tax;
    }

    /**
     * The received amount and its over and short parts are independent. This class does not check
     * them against mPayment.
     */
    public String getPaymentInPrice() {
        return mPaymentInPrice;
    }
    public void setPaymentInPrice(String paymentInPrice) {
        mPaymentInPrice = paymentInPrice;
    }

    public String getPaymentInOver() {
        return mPaymentInOver;
    }
    public void setPaymentInOver(String paymentInOver) {
        mPaymentInOver = paymentInOver;
    }

    public String getPaymentInShort() {
        return mPaymentInShort;
    }
    public void setPaymentInShort(String paymentInShort) {
        mPaymentInShort = paymentInShort;
    }

    /**
     * The cash, card, transfer and other values split received money by method. Their sum is not
     * compared with mPaymentInPrice.
     */
    public String getCash() {
        return mCash;
    }
    public void setCash(String cash) {
        mCash = cash;
    }

    public String getCard() {
        return mCard;
    }
    public void setCard(String card) {
        mCard = card;
    }

    public String getTransfer() {
        return mTransfer;
    }
    public void setTransfer(String transfer) {
        mTransfer = transfer;
    }

    public String getOtherPayment() {
        return mOtherPayment;
    }
    public void setOtherPayment(String otherPayment) {
        mOtherPayment = otherPayment;
    }
}
