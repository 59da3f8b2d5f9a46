package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * YearlyAccountListDetailBean
 * 年間会計一覧リストヘッダ
 */
public class YearlyAccountListDetailBean {

    /** 西暦年(yyyy) */
    private String mYearMonth = "";
    /** 月(MM) */
    private String mMonth = "";
    /** 件数 */
    private int mCount = 0;
    /** 一般診療 */
    private BigDecimal mGeneralTreatment = BigDecimal.valueOf(0);
    /** あにコム＋保険 */
    private BigDecimal mAnicomInsurance = BigDecimal.valueOf(0);
    /** 商品 */
    private BigDecimal mGoods = BigDecimal.valueOf(0);
    /** アイペット */
    private BigDecimal mIpet = BigDecimal.valueOf(0);
    /** 狂犬病 */
    private BigDecimal mRabies = BigDecimal.valueOf(0);
    /** 来院ポイント */
    private BigDecimal mRvPayment = BigDecimal.valueOf(0);
    /** その他値引 */
    private BigDecimal mOtherDiscount = BigDecimal.valueOf(0);
    /** 端数値引 */
    private BigDecimal mRoundingDown = BigDecimal.valueOf(0);
    /** 今回請求 */
    private BigDecimal mPayment = BigDecimal.valueOf(0);
    /** 消費税 */
    private BigDecimal mTax = BigDecimal.valueOf(0);
    /** 入金値 */
    private BigDecimal mPaymentInPrice = BigDecimal.valueOf(0);
    /** 過入金 */
    private BigDecimal mPaymentInOver = BigDecimal.valueOf(0); 
    /** 不足額 */
    private BigDecimal mPaymentInShort = BigDecimal.valueOf(0);
    /** 現金 */
    private BigDecimal mCash = BigDecimal.valueOf(0);
    /** カード */
    private BigDecimal mCard = BigDecimal.valueOf(0);
    /** 振込 */
    private BigDecimal mTransfer = BigDecimal.valueOf(0);
    /** その他 */
    private BigDecimal mOtherPayment = BigDecimal.valueOf(0);

    /** 担当医師ID */
    private String mCurrentDoctorId = "";

    /**
     * 西暦年(yyyy)を返す
     * @return 西暦年(yyyy)
     */
    public String getYearMonth() {
        // Returns the text exactly as set. Nothing here checks the yyyy pattern or joins it with
        // the month value.
        return this.mYearMonth;
    }

    /**
     * 西暦年(yyyy)を設定する
     * @param value 設定値
    */
    public void setYearMonth(String value) {
        this.mYearMonth = value;
    }

    /**
     * 月(MM)を返す
     * @return 月(MM)
     */
    public String getMonth() {
        return this.mMonth;
    }

    /**
     * 月(MM)を設定する
     * @param value 設定値
    */
    public void setMonth(String value) {
        // Month is a separate string and the two-digit MM pattern is not enforced, so "4" and "04"
        // are both kept as given.
        this.mMonth = value;
    }

    /**
     * 件数を返す
     * @return 件数
     */
    public int getCount() {
        // The row count starts at 0 and is stored independently of the amounts.
        return this.mCount;
    }

    /**
     * 件数を設定する
     * @param value 設定値
    */
    public void setCount(int value) {
        this.mCount = value;
    }

    /**
     * 一般診療を返す
     * @return 一般診療
     */
    public BigDecimal getGeneralTreatment() {
        // Amounts start as BigDecimal zero with scale 0. Use compareTo, since equals treats 0 and
        // 0.00 as different.
        return this.mGeneralTreatment;
    }

    /**
     * 一般診療を設定する
     * @param value 設定値
    */
    public void setGeneralTreatment(BigDecimal value) {
        // The reference is stored directly, which is harmless because BigDecimal is immutable.
        // Null is accepted and replaces the zero default.
        this.mGeneralTreatment = value;
    }

    /**
     * あにコム＋保険を返す
     * @return あにコム＋保険
     */
    public BigDecimal getAnicomInsurance() {
        return this.mAnicomInsurance;
    }

    /**
     * あにコム＋保険を設定する
     * @param value 設定値
    */
    public void setAnicomInsurance(BigDecimal value) {
        this.mAnicomInsurance = value;
    }

    /**
     * 商品を返す
     * @return 商品
     */
    public BigDecimal getGoods() {
        return this.mGoods;
    }

    /**
     * 商品を設定する
     * @param value 設定値
    */
    public void setGoods(BigDecimal value) {
        this.mGoods = value;
    }

    /**
     * アイペットを返す
     * @return アイペット
     */
    public BigDecimal getIpet() {
        return this.mIpet;
    }
    
    /**
     * アイペットを設定する
     * @param value 設定値
     */
    public void setIpet(BigDecimal value) {
        this.mIpet = value;
    }

    /**
     * 狂犬病を返す
     * @return 狂犬病
     */
    public BigDecimal getRabies() {
        return this.mRabies;
    }

    /**
     * 狂犬病を設定する
     * @param value 設定値
     */
    public void setRabies(BigDecimal value) {
        this.mRabies = value;
    }
    
    /**
     * 来院ポイントを返す
     * @return RV
     */
    public BigDecimal getRvPayment() {
        return this.mRvPayment;
    }
    
    /**
     * 来院ポイントを設定する
     * @param value 設定値
     */
    public void setRvPayment(BigDecimal value) {
        this.mRvPayment = value;
    }

    /**
     * その他値引を返す
     * @return その他値引
     */
    public BigDecimal getOtherDiscount() {
        return this.mOtherDiscount;
    }

    /**
     * その他値引を設定する
     * @param value 設定値
    */
    public void setOtherDiscount(BigDecimal value) {
        this.mOtherDiscount = value;
    }

    /**
     * 端数値引を返す
     * @return 端数値引
     */
    public BigDecimal getRoundingDown() {
        return this.mRoundingDown;
    }

    /**
     * 端数値引を設定する
     * @param value 設定値
    */
    public void setRoundingDown(BigDecimal value) {
        this.mRoundingDown = value;
    }

    /**
     * 今回請求を返す
     * @return 今回請求
     */
    public BigDecimal getPayment() {
        // Billing, tax and discount amounts are independent fields. None is recomputed when
        // another is set.
        return this.mPayment;
    }

    /**
     * 今回請求を設定する
     * @param value 設定値
     */
    public void setPayment(BigDecimal value) {
        this.mPayment = value;
    }

    /**
     * 消費税を返す
     * @return 消費税
     */
    public BigDecimal getTax() {
        return this.mTax;
    }

    /**
     * 消費税を設定する
     * @param value 設定値
     */
    public void setTax(BigDecimal value) {
        this.mTax = value;
    }

    /**
     * 入金値を返す
     * @return 入金値
     */
    public BigDecimal getPaymentInPrice() {
        // Deposit, overpayment and shortfall are each stored as given. Nothing here derives one
        // from the others.
        return this.mPaymentInPrice;
    }

    /**
     * 入金値を設定する
     * @param value 設定値
    */
    public void setPaymentInPrice(BigDecimal value) {
        this.mPaymentInPrice = value;
    }

    /**
     * 過入金を返す
     * @return 過入金
     */
    public BigDecimal getPaymentInOver() {
        return this.mPaymentInOver;
    }

    /**
     * 過入金を設定する
     * @param value 設定値
    */
    public void setPaymentInOver(BigDecimal value) {
        this.mPaymentInOver = value;
    }

    /**
     * 不足額返す
     * @return 不足額
     */
    public BigDecimal getPaymentInShort() {
        return this.mPaymentInShort;
    }

    /**
     * 不足額設定する
     * @param value 設定値
    */
    public void setPaymentInShort(BigDecimal value) {
        this.mPaymentInShort = value;
    }

    /**
     * 現金を返す
     * @return 現金
     */
    public BigDecimal getCash() {
        return this.mCash;
    }

    /**
     * 現金を設定する
     * @param value 設定値
    */
    public void setCash(BigDecimal value) {
        // Cash, card, transfer and other are kept separately, with no check that they sum to the
        // deposit.
        this.mCash = value;
    }

    /**
     * カードを返す
     * @return カード
     */
    public BigDecimal getCard() {
        return this.mCard;
    }

    /**
     * カードを設定する
     * @param value 設定値
    */
    public void setCard(BigDecimal value) {
        this.mCard = value;
    }

    /**
     * 振込を返す
     * @return 振込
     */
    public BigDecimal getTransfer() {
        return this.mTransfer;
    }

    /**
     * 振込を設定する
     * @param value 設定値
    */
    public void setTransfer(BigDecimal value) {
        this.mTransfer = value;
    }

    /**
     * その他を返す
     * @return その他
     */
    public BigDecimal getOtherPayment() {
        return this.mOtherPayment;
    }

    /**
     * その他を設定する
     * @param value 設定値
    */
    public void setOtherPayment(BigDecimal value) {
        this.mOtherPayment = value;
    }

    /**
    * 担当医師IDを返す
    * @return 担当医師ID
    */
    public String getCurrentDoctorId() {
        // Defaults to an empty string, not null, until a doctor ID is set.
        return this.mCurrentDoctorId;
    }

    /**
     * 担当医師IDを設定する
     * @param value 設定内容
     */
    public void setCurrentDoctorId(String value) {
        this.mCurrentDoctorId = value;
    }
}
