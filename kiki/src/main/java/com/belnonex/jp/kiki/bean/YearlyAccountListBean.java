package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * YearlyAccountListBean
 * 年間会計一覧リスト
 */
public class YearlyAccountListBean {

    /** 発行日(yyyy年MM月dd日) */
    private String mIssueDate = "";
    /** 発行時刻(HH時mm分) */
    private String mIssueTime = "";
    /** 対象期間(yyyy年MM月dd日-yyyy年MM月dd日) */
    private String mPeriod = "";
    /** 件数合計 */
    private int mTotalCount = 0;
    /** 一般診療合計 */
    private BigDecimal mGeneralTreatmentTotal = BigDecimal.valueOf(0);
    /** あにコム＋保険合計 */
    private BigDecimal mAnicomInsuranceTotal = BigDecimal.valueOf(0);
    /** 商品合計 */
    private BigDecimal mGoodsTotal = BigDecimal.valueOf(0);
    /** アイペット合計 */
    private BigDecimal mIpetTotal = BigDecimal.valueOf(0);
    /** 狂犬病合計 */
    private BigDecimal mRabiesTotal = BigDecimal.valueOf(0);
    /** RV合計 */
    private BigDecimal mRvPaymentTotal = BigDecimal.valueOf(0);
    /** その他値引合計 */
    private BigDecimal mOtherDiscountTotal = BigDecimal.valueOf(0);
    /** 端数値引合計 */
    private BigDecimal mRoundingDownTotal = BigDecimal.valueOf(0);
    /** 今回請求合計 */
    private BigDecimal mPaymentTotal = BigDecimal.valueOf(0);
    /** 消費税合計 */
    private BigDecimal mTaxTotal = BigDecimal.valueOf(0);
    /** 入金値（合計） */
    private BigDecimal mPaymentInPriceTotal = BigDecimal.valueOf(0);
    /** 入金過入金合計 */
    private BigDecimal mPaymentInOverTotal = BigDecimal.valueOf(0); 
    /** 入金不足額合計 */
    private BigDecimal mPaymentInShortTotal = BigDecimal.valueOf(0);
    /** 現金合計 */
    private BigDecimal mCashTotal = BigDecimal.valueOf(0);
    /** カード合計 */
    private BigDecimal mCardTotal = BigDecimal.valueOf(0);
    /** 振込合計 */
    private BigDecimal mTransferTotal = BigDecimal.valueOf(0);
    /** その他合計 */
    private BigDecimal mOtherPaymentTotal = BigDecimal.valueOf(0);

    /**
     * Starts as an empty list, so a fresh bean has no rows rather than a null list.
     */
    private ArrayList<YearlyAccountListDetailBean> mList =  new ArrayList<>();


    /**
    * 発行日(yyyy年MM月dd日)を返す
    * @return 発行日
    */
    public String getIssueDate() {
        // Issue date, time and period are preformatted strings. Their patterns are not checked,
        // and the Japanese format characters are part of the text.
        return this.mIssueDate;
    }

    /**
     * 発行日(yyyy年MM月dd日)を設定する
     * @param value 設定内容
     */
    public void setIssueDate(String value) {
        this.mIssueDate = value;
    }

    /**
    * 発行時刻(HH時mm分)を返す
    * @return 発行時刻
    */
    public String getIssueTime() {
        return this.mIssueTime;
    }

    /**
    * 発行時刻(HH時mm分)を設定する
    * @param value 設定内容
    */
    public void setIssueTime(String value) {
        this.mIssueTime = value;
    }

    /**
    * 対象期間(yyyy年MM月dd日-yyyy年MM月dd日)を返す
    * @return 対象期間
    */
    public String getPeriod() {
        return this.mPeriod;
    }

    /**
    * 対象期間(yyyy年MM月dd日-yyyy年MM月dd日)を設定する
    * @param value 対象期間
    */
    public void setPeriod(String value) {
        this.mPeriod = value;
    }

    /**
     * 件数合計を返す
     * @return 件数合計
     */
    public int getTotalCount() {
        // The count total is stored, not derived from the rows. It stays whatever was last set
        // even if the list changes.
        return this.mTotalCount;
    }

    /**
     * 件数合計を設定する
     * @param value 設定内容
    */
    public void setTotalCount(int value) {
        this.mTotalCount = value;
    }

    /**
     * 一般診療合計を返す
     * @return 一般診療合計
     */
    public BigDecimal getGeneralTreatmentTotal() {
        // Totals start as BigDecimal zero with scale 0. BigDecimal.equals also compares scale, so
        // 0 and 0.00 are not equal; compare totals with compareTo.
        return this.mGeneralTreatmentTotal;
    }

    /**
     * 一般診療合計を設定する
     * @param value 設定内容
    */
    public void setGeneralTreatmentTotal(BigDecimal value) {
        // Setting a total does not touch the rows or other totals. With rows of 1000 and 2000, the
        // caller must set 3000 itself for them to agree.
        this.mGeneralTreatmentTotal = value;
    }

    /**
     * あにコム＋保険合計を返す
     * @return あにコム＋保険合計
     */
    public BigDecimal getAnicomInsuranceTotal() {
        return this.mAnicomInsuranceTotal;
    }

    /**
     * あにコム＋保険合計を設定する
     * @param value 設定内容
    */
    public void setAnicomInsuranceTotal(BigDecimal value) {
        this.mAnicomInsuranceTotal = value;
    }

    /**
     * 商品合計を返す
     * @return 商品合計
     */
    public BigDecimal getGoodsTotal() {
        return this.mGoodsTotal;
    }

    /**
     * 商品合計を設定する
     * @param value 設定内容
    */
    public void setGoodsTotal(BigDecimal value) {
        this.mGoodsTotal = value;
    }

    /**
     * アイペット合計を返す
     * @return アイペット合計
     */
    public BigDecimal getIpetTotal() {
        return this.mIpetTotal;
    }
    
    /**
     * アイペット合計を設定する
     * @param value 設定内容
     */
    public void setIpetTotal(BigDecimal value) {
        this.mIpetTotal = value;
    }

    /**
     * 狂犬病合計を返す
     * @return 狂犬病合計
     */
    public BigDecimal getRabiesTotal() {
        return this.mRabiesTotal;
    }

    /**
     * 狂犬病合計を設定する
     * @param value 設定内容
     */
    public void setRabiesTotal(BigDecimal value) {
        this.mRabiesTotal = value;
    }

    /**
     * RV合計を返す
     * @return RV合計
     */
    public BigDecimal getRvPaymentTotal() {
        return this.mRvPaymentTotal;
    }

    /**
     * RV合計を設定する
     * @param value 設定内容
     */
    public void setRvPaymentTotal(BigDecimal value) {
        this.mRvPaymentTotal = value;
    }

    /**
     * その他値引合計を返す
     * @return その他値引合計
     */
    public BigDecimal getOtherDiscountTotal() {
        return this.mOtherDiscountTotal;
    }

    /**
     * その他値引合計を設定する
     * @param value 設定内容
    */
    public void setOtherDiscountTotal(BigDecimal value) {
        this.mOtherDiscountTotal = value;
    }

    /**
     * 端数値引合計を返す
     * @return 端数値引合計
     */
    public BigDecimal getRoundingDownTotal() {
        return this.mRoundingDownTotal;
    }

    /**
     * 端数値引合計を設定する
     * @param value 設定内容
    */
    public void setRoundingDownTotal(BigDecimal value) {
        this.mRoundingDownTotal = value;
    }

    /**
     * 今回請求合計
     * @return 今回請求合計
     */
    public BigDecimal getPaymentTotal() {
        // The billing total is held independently of the tax and discount totals. No field here is
        // computed from another.
        return this.mPaymentTotal;
    }

    /**
     * 今回請求合計を設定する
     * @param value 設定内容
     */
    public void setPaymentTotal(BigDecimal value) {
        this.mPaymentTotal = value;
    }

    /**
     * 消費税合計
     * @return 消費税合計
     */
    public BigDecimal getTaxTotal() {
        return this.mTaxTotal;
    }

    /**
     * 消費税合計を設定する
     * @param value 設定内容
     */
    public void setTaxTotal(BigDecimal value) {
        this.mTaxTotal = value;
    }

    /**
     * 入金値（合計）
     * @return 入金値（合計）
     */
    public BigDecimal getPaymentInPriceTotal() {
        return this.mPaymentInPriceTotal;
    }

    /**
     * 入金値（合計）設定する
     * @param value 設定内容
     */
    public void setPaymentInPriceTotal(BigDecimal value) {
        // Setters accept null, in which case the getter returns null instead of zero.
        this.mPaymentInPriceTotal = value;
    }

    /**
     * 過入金合計
     * @return 過入金合計
     */
    public BigDecimal getPaymentInOverTotal() {
        return this.mPaymentInOverTotal;
    }

    /**
     * 過入金合計設定する
     * @param value 設定内容
     */
    public void setPaymentInOverTotal(BigDecimal value) {
        this.mPaymentInOverTotal = value;
    }

    /**
     * 不足額合計
     * @return 不足額合計
     */
    public BigDecimal getPaymentInShortTotal() {
        // Overpayment and shortfall totals are separate fields, each kept exactly as set.
        return this.mPaymentInShortTotal;
    }

    /**
     * 不足額合計設定する
     * @param value 設定内容
     */
    public void setPaymentInShortTotal(BigDecimal value) {
        this.mPaymentInShortTotal = value;
    }

    /**
     * 現金合計を返す
     * @return 現金合計
     */
    public BigDecimal getCashTotal() {
        return this.mCashTotal;
    }

    /**
     * 現金合計を設定する
     * @param value 設定内容
    */
    public void setCashTotal(BigDecimal value) {
        // Cash, card, transfer and other totals are stored separately. Nothing here checks that
        // they add up to the deposit total.
        this.mCashTotal = value;
    }

    /**
     * カード合計を返す
     * @return カード合計
     */
    public BigDecimal getCardTotal() {
        return this.mCardTotal;
    }

    /**
     * カード合計を設定する
     * @param value 設定内容
     */
    public void setCardTotal(BigDecimal value) {
        this.mCardTotal = value;
    }

    /**
     * 振込合計を返す
     * @return 振込合計
     */
    public BigDecimal getTransferTotal() {
        return this.mTransferTotal;
    }

    /**
     * 振込合計を設定する
     * @param value 設定内容
    */
    public void setTransferTotal(BigDecimal value) {
        this.mTransferTotal = value;
    }

    /**
     * その他合計を返す
     * @return その他合計
     */
    public BigDecimal getOtherPaymentTotal() {
        return this.mOtherPaymentTotal;
    }

    /**
     * その他合計を設定する
     * @param value 設定内容
    */
    public void setOtherPaymentTotal(BigDecimal value) {
        this.mOtherPaymentTotal = value;
    }
    
    /**
     * リストを返す
     * @return リスト
     */
    public ArrayList<YearlyAccountListDetailBean> getList() {
        // Returns the live list, not a copy, so rows added by a caller become part of this bean.
        return this.mList;
    }

    /**
     * リストを設定する
     * @param value リスト
     */
    public void setList(ArrayList<YearlyAccountListDetailBean> value){
        // Replaces the list reference outright. Passing null makes getList return null afterwards.
        this.mList = value;
    }
}
