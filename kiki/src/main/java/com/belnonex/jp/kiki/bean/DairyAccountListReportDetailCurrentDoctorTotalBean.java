/*
 * Holds one total row for a doctor's block in the daily account list report, with one text column
 * for each money column of the detail row bean. Totals are kept as strings, and nothing here adds
 * up detail rows: the caller computes each sum and sets it. Instances are collected in the total
 * list of DairyAccountListReportDetailCurrentDoctorBean.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 日計表(リスト帳票)出力のためのBeanクラス(現担毎の合計情報)
 *
 */
public class DairyAccountListReportDetailCurrentDoctorTotalBean {

	/** 一般診療合計 */
	private String mGeneralTreatmentTotal;
	/** 物販合計 */
	private String mGoodsTotal;
	/** 狂犬病合計 */
	private String mRabiesTotal;
	/** ファミキャット保険割引後合計  */
	private String mAnicomInsuranceTotal;
	/** アイペット保険割引後合計 */
	private String mIpetTotal;
	/** 未入金額合計 */
	private String mNotDepositReversalTotal;
	/** 入金額 */
	private String mDepositTotal;
	/** 精算戻し金合計*/
	private String mDepositReversalTotal;
	/** 未支払額合計  */
	private String mPaymentTotalTotal;
	/** うち消費税合計 */
	private String mTaxTotal;
	/** 未支払額合計 */
	private String mNotDepositTotal;
	/** 支払 請求金額合計 */
	private String mPaymentInPriceTotal;
	/** 支払 不足額合計 */
	private String mPaymentInShortTotal;
	/** 支払 過剰額合計 */
	private String mPaymentInOverTotal;
	/** 端数調整合計 */
	private String mRoundingDownTotal;
	/** 支払 現金合計 */	
	private String mCashTotal;
	/** 支払 カード合計 */
	private String mCardTotal;
	/** 支払 振込合計 */
	private String mTransferTotal;
	/** その他合計 */
	private String mOtherPaymentTotal;
	/** その他合計 */
	private String mOtherDiscountTotal;
	/** RV支払^72時間以内合計 */
	private String mRvPaymentFirstTotal;
	/** RV支払^72時間以降合計 */
	private String mRvPaymentSecondTotal;
	/** RV支払 合計の合計 */
	private String mRvPaymentTotalTotal;

	/**
	 * コンストラクタ
	 */
	public DairyAccountListReportDetailCurrentDoctorTotalBean() {
		// Twenty-one of the 23 fields are set to the empty string here; mDepositTotal and
		// mRvPaymentTotalTotal are not assigned, so they stay null until their setters are called.
		mGeneralTreatmentTotal = "";
		mGoodsTotal = "";
		mRabiesTotal = "";
		mAnicomInsuranceTotal = "";
		mIpetTotal = "";
		mNotDepositReversalTotal = "";
		mDepositReversalTotal = "";
		mPaymentTotalTotal = "";
		mTaxTotal = "";
		mNotDepositTotal = "";
		mPaymentInPriceTotal = "";
		mPaymentInShortTotal = "";
		mPaymentInOverTotal = "";
		mRoundingDownTotal = "";
		mCashTotal = "";
		mCardTotal = "";
		mTransferTotal = "";
		mOtherPaymentTotal = "";
		mOtherDiscountTotal = "";
		mRvPaymentFirstTotal = "";
		mRvPaymentSecondTotal = "";
	}

	// ゲッターセッター群
	public String getGeneralTreatmentTotal() {
		// Returns "" for a fresh bean because the constructor assigned it; afterwards it is
		// whatever sum text the caller last set.
		return mGeneralTreatmentTotal;
	}
	public void setGeneralTreatmentTotal(String mGeneralTreatmentTotal) {
		// Stores the argument unchanged, null included, replacing the constructor's empty string.
		this.mGeneralTreatmentTotal = mGeneralTreatmentTotal;
	}
	public String getGoodsTotal() {
		return mGoodsTotal;
	}
	public void setGoodsTotal(String mGoodsTotal) {
		this.mGoodsTotal = mGoodsTotal;
	}
	public String getRabiesTotal() {
		return mRabiesTotal;
	}
	public void setRabiesTotal(String mRabiesTotal) {
		this.mRabiesTotal = mRabiesTotal;
	}
	public String getAnicomInsuranceTotal() {
		return mAnicomInsuranceTotal;
	}
	public void setAnicomInsuranceTotal(String mAnicomInsuranceTotal) {
		this.mAnicomInsuranceTotal = mAnicomInsuranceTotal;
	}
	public String getIpetTotal() {
		return mIpetTotal;
	}
	public void setIpetTotal(String mIpetTotal) {
		this.mIpetTotal = mIpetTotal;
	}
	public String getNotDepositReversalTotal() {
		return mNotDepositReversalTotal;
	}
	public void setNotDepositReversalTotal(String mNotDepositReversalTotal) {
		this.mNotDepositReversalTotal = mNotDepositReversalTotal;
	}
	public String getDepositTotal() {
		// Returns null on a fresh bean, since the constructor leaves this field unassigned; a
		// caller that reads it before setting it gets null rather than a blank.
		return mDepositTotal;
	}
	public void setDepositTotal(String mDepositTotal) {
		// Once set, this field behaves like the other totals and holds the caller's text as given.
		this.mDepositTotal = mDepositTotal;
	}
	public String getDepositReversalTotal() {
		return mDepositReversalTotal;
	}
	public void setDepositReversalTotal(String mDepositReversalTotal) {
		this.mDepositReversalTotal = mDepositReversalTotal;
	}
	public String getPaymentTotalTotal() {
		return mPaymentTotalTotal;
	}
	public void setPaymentTotalTotal(String mPaymentTotalTotal) {
		this.mPaymentTotalTotal = mPaymentTotalTotal;
	}
	public String getTaxTotal() {
		// The tax total is set on its own and is not checked against the other totals.
		return mTaxTotal;
	}
	public void setTaxTotal(String mTaxTotal) {
		this.mTaxTotal = mTaxTotal;
	}
	public String getNotDepositTotal() {
		return mNotDepositTotal;
	}
	public void setNotDepositTotal(String mNotDepositTotal) {
		this.mNotDepositTotal = mNotDepositTotal;
	}
	public String getPaymentInPriceTotal() {
		return mPaymentInPriceTotal;
	}
	public void setPaymentInPriceTotal(String mPaymentInPriceTotal) {
		this.mPaymentInPriceTotal = mPaymentInPriceTotal;
	}
	public String getPaymentInShortTotal() {
		return mPaymentInShortTotal;
	}
	public void setPaymentInShortTotal(String mPaymentInShortTotal) {
		this.mPaymentInShortTotal = mPaymentInShortTotal;
	}
	public String getPaymentInOverTotal() {
		return mPaymentInOverTotal;
	}
	public void setPaymentInOverTotal(String mPaymentInOverTotal) {
		this.mPaymentInOverTotal = mPaymentInOverTotal;
	}
	public String getRoundingDownTotal() {
		// Returns the rounding total as set; no rounding or summing happens in this bean.
		return mRoundingDownTotal;
	}
	public void setRoundingDownTotal(String mRoundingDownTotal) {
		this.mRoundingDownTotal = mRoundingDownTotal;
	}
	public String getCashTotal() {
		// Cash, card, transfer and other totals are separate fields, and none of them is combined
		// into a payment total here.
		return mCashTotal;
	}
	public void setCashTotal(String mCashTotal) {
		this.mCashTotal = mCashTotal;
	}
	public String getCardTotal() {
		return mCardTotal;
	}
	public void setCardTotal(String mCardTotal) {
		this.mCardTotal = mCardTotal;
	}
	public String getTransferTotal() {
		return mTransferTotal;
	}
	public void setTransferTotal(String mTransferTotal) {
		this.mTransferTotal = mTransferTotal;
	}
	public String getOtherPaymentTotal() {
		return mOtherPaymentTotal;
	}
	public void setOtherPaymentTotal(String mOtherPaymentTotal) {
		this.mOtherPaymentTotal = mOtherPaymentTotal;
	}
	public String getOtherDiscountTotal() {
		return mOtherDiscountTotal;
	}
	public void setOtherDiscountTotal(String mOtherDiscountTotal) {
		this.mOtherDiscountTotal = mOtherDiscountTotal;
	}
	public String getRvPaymentFirstTotal() {
		return mRvPaymentFirstTotal;
	}
	public void setRvPaymentFirstTotal(String mRvPaymentFirstTotal) {
		this.mRvPaymentFirstTotal = mRvPaymentFirstTotal;
	}
	public String getRvPaymentSecondTotal() {
		return mRvPaymentSecondTotal;
	}
	public void setRvPaymentSecondTotal(String mRvPaymentSecondTotal) {
		this.mRvPaymentSecondTotal = mRvPaymentSecondTotal;
	}
	public String getRvPaymentTotalTotal() {
		// The RV grand total is neither computed from the first and second RV totals nor set by
		// the constructor, so it is null until setRvPaymentTotalTotal is called.
		return mRvPaymentTotalTotal;
	}
	public void setRvPaymentTotalTotal(String mRvPaymentTotalTotal) {
		// Stores the caller's text unchanged, with no check against the first and second RV
		// totals.
		this.mRvPaymentTotalTotal = mRvPaymentTotalTotal;
	}

}
