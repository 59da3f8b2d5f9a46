/*
 * Holds the summary for one accounting period: an accrual date, a list of MonthlyAccountListBean
 * rows, a treatment count and a set of BigDecimal totals, each with a plain getter and setter. The
 * class computes nothing. The totals start at zero and change only when a caller sets them, so
 * whoever fills the bean must keep them in step with the rows in the list. The list starts as
 * null, not empty, and the getters hand out the stored objects themselves, so the Date and the
 * ArrayList can be changed from outside.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
* 精算状況Bean
*
*
*/
public class MonthlyAccountBean {

	/** 精算日 */
	private Date mAccrualDate = null;
	/** 精算リスト */
	private ArrayList<MonthlyAccountListBean> mMonthlyAccountListBeanList = null;
	/** 診療件数 */
	private int mTreatmentNumber = 0;
	/** 総合診療計 */
	private BigDecimal mGeneralTreatmentTotal = BigDecimal.valueOf(0L);
	/** 物販合計 */
	private BigDecimal mGoodsTotal = BigDecimal.valueOf(0L);
	/** 狂犬合計 */
	private BigDecimal mRabiesTotal = BigDecimal.valueOf(0L);
	/** 請求合計 */
	private BigDecimal mPaymentTotal = BigDecimal.valueOf(0L);
	/** 価格内請求計 */
	private BigDecimal mPaymentInPriceTotal = BigDecimal.valueOf(0L);
	/** 現金計 */
	private BigDecimal mCashTotal = BigDecimal.valueOf(0L);
	/** RV合計 */
	private BigDecimal mRvPaymentTotal = BigDecimal.valueOf(0L);
	/** アニコム計 */
	private BigDecimal mAnicomInsuranceTotal = BigDecimal.valueOf(0L);
	/** アイペット計 */
	private BigDecimal mIpetTotal = BigDecimal.valueOf(0L);
	/** 内消費税 */
	private BigDecimal mTaxTotal = BigDecimal.valueOf(0L);
	/** カード計 */
	private BigDecimal mCardTotal = BigDecimal.valueOf(0L);
	/** 振込計 */
	private BigDecimal mTransferTotal = BigDecimal.valueOf(0L);
	/** その他計 */
	private BigDecimal mOtherPaymentTotal = BigDecimal.valueOf(0L);
	/** 端数合計 */
	private BigDecimal mRoundingDownTotal = BigDecimal.valueOf(0L);
	/** その他引合計 */
	private BigDecimal mOtherDiscountTotal = BigDecimal.valueOf(0L);
	/** 価格内過剰計 */
	private BigDecimal mPaymentInOverTotal = BigDecimal.valueOf(0L);
	/** 価格内不足計 */
	private BigDecimal mPaymentInShortTotal = BigDecimal.valueOf(0L);

	/**
	 * The stored Date is returned as is, and Date is mutable, so a caller that calls setTime on
	 * the result also changes this bean's date. The value is null until setAccrualDate runs.
	 */
	public Date getAccrualDate() {
		return mAccrualDate;
	}
	public void setAccrualDate(Date accrualDate) {
		this.mAccrualDate = accrualDate;
	}
	/**
	 * This is null until setMonthlyAccountListBeanList has run, so callers must check before
	 * iterating. Once it is set, the list is the same object the caller passed in, and an addition
	 * made on either side shows up on both.
	 */
	public ArrayList<MonthlyAccountListBean> getMonthlyAccountListBeanList() {
		return mMonthlyAccountListBeanList;
	}
	public void setMonthlyAccountListBeanList(ArrayList<MonthlyAccountListBean> monthlyAccountListBeanList) {
		this.mMonthlyAccountListBeanList = monthlyAccountListBeanList;
	}
	/**
	 * A plain int that is set directly. Nothing here ties it to the size of the list or to the
	 * counts held in the rows.
	 */
	public int getTreatmentNumber() {
		return mTreatmentNumber;
	}
	public void setTreatmentNumber(int treatmentNumber) {
		this.mTreatmentNumber = treatmentNumber;
	}
	/**
	 * Every total starts as BigDecimal.valueOf(0L), which has scale 0. Compare totals with
	 * compareTo, not equals: a total set to new BigDecimal("0.00") is not equal to the default
	 * zero, even though compareTo returns 0.
	 */
	public BigDecimal getGeneralTreatmentTotal() {
		return mGeneralTreatmentTotal;
	}
	public void setGeneralTreatmentTotal(BigDecimal generalTreatmentTotal) {
		this.mGeneralTreatmentTotal = generalTreatmentTotal;
	}
	public BigDecimal getGoodsTotal() {
		return mGoodsTotal;
	}
	public void setGoodsTotal(BigDecimal goodsTotal) {
		this.mGoodsTotal = goodsTotal;
	}
	public BigDecimal getRabiesTotal() {
		return mRabiesTotal;
	}
	public void setRabiesTotal(BigDecimal rabiesTotal) {
		this.mRabiesTotal = rabiesTotal;
	}
	public BigDecimal getPaymentTotal() {
		return mPaymentTotal;
	}
	/**
	 * Setters store their argument unchecked. Passing null replaces the zero default, and later
	 * arithmetic such as getPaymentTotal().add(x) would then throw NullPointerException.
	 */
	public void setPaymentTotal(BigDecimal paymentTotal) {
		this.mPaymentTotal = paymentTotal;
	}
	public BigDecimal getPaymentInPriceTotal() {
		return mPaymentInPriceTotal;
	}
	public void setPaymentInPriceTotal(BigDecimal paymentInPriceTotal) {
		this.mPaymentInPriceTotal = paymentInPriceTotal;
	}
	public BigDecimal getCashTotal() {
		return mCashTotal;
	}
	public void setCashTotal(BigDecimal cashTotal) {
		this.mCashTotal = cashTotal;
	}
	public BigDecimal getRvPaymentTotal() {
		return mRvPaymentTotal;
	}
	public void setRvPaymentTotal(BigDecimal rvPaymentTotal) {
		this.mRvPaymentTotal = rvPaymentTotal;
	}
	public BigDecimal getAnicomInsuranceTotal() {
		return mAnicomInsuranceTotal;
	}
	public void setAnicomInsuranceTotal(BigDecimal anicomInsuranceTotal) {
		this.mAnicomInsuranceTotal = anicomInsuranceTotal;
	}
	public BigDecimal getIpetTotal() {
		return mIpetTotal;
	}
	public void setIpetTotal(BigDecimal ipetTotal) {
		this.mIpetTotal = ipetTotal;
	}
	public BigDecimal getTaxTotal() {
		return mTaxTotal;
	}
	public void setTaxTotal(BigDecimal taxTotal) {
		this.mTaxTotal = taxTotal;
	}
	public BigDecimal getCardTotal() {
		return mCardTotal;
	}
	public void setCardTotal(BigDecimal cardTotal) {
		this.mCardTotal = cardTotal;
	}
	public BigDecimal getTransferTotal() {
		return mTransferTotal;
	}
	public void setTransferTotal(BigDecimal transferTotal) {
		this.mTransferTotal = transferTotal;
	}
	public BigDecimal getOtherPaymentTotal() {
		return mOtherPaymentTotal;
	}
	public void setOtherPaymentTotal(BigDecimal otherPaymentTotal) {
		this.mOtherPaymentTotal = otherPaymentTotal;
	}
	public BigDecimal getRoundingDownTotal() {
		return mRoundingDownTotal;
	}
	public void setRoundingDownTotal(BigDecimal roundingDownTotal) {
		this.mRoundingDownTotal = roundingDownTotal;
	}
	public BigDecimal getOtherDiscountTotal() {
		return mOtherDiscountTotal;
	}
	public void setOtherDiscountTotal(BigDecimal otherDiscountTotal) {
		this.mOtherDiscountTotal = otherDiscountTotal;
	}
	public BigDecimal getPaymentInOverTotal() {
		return mPaymentInOverTotal;
	}
	public void setPaymentInOverTotal(BigDecimal paymentInOverTotal) {
		this.mPaymentInOverTotal = paymentInOverTotal;
	}
	/**
	 * Like every total here, this holds whatever value was last set. Nothing recomputes it from
	 * the rows in the list.
	 */
	public BigDecimal getPaymentInShortTotal() {
		return mPaymentInShortTotal;
	}
	public void setPaymentInShortTotal(BigDecimal paymentInShortTotal) {
		this.mPaymentInShortTotal = paymentInShortTotal;
	}
}
