/*
 * Carries one row of the settlement listing: an accrual date, an int count, BigDecimal amounts
 * that each start at zero with scale 0, and a current-doctor ID that starts as an empty string.
 * The values are stored as given, with no arithmetic or cross-checks. Setters accept any value,
 * including null. MonthlyAccountBean holds a list of these rows, and a row keeps no reference back
 * to it.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
* 精算状況一覧Bean
*
*
*/
public class MonthlyAccountListBean {

	/** 精算日 */
	private Date mAccrualDate = null;
	/** 件数 */
	private int mCount = 0;
	/** 総合診療 */
	private BigDecimal mGeneralTreatment = BigDecimal.valueOf(0L);
	/** 物販 */
	private BigDecimal mGoods = BigDecimal.valueOf(0L);
	/** アニコム保険 */
	private BigDecimal mAnicomInsurance = BigDecimal.valueOf(0L);
	/** 狂犬手数料 */
	private BigDecimal mRabies = BigDecimal.valueOf(0L);
	/** アイペット */
	private BigDecimal mIpet = BigDecimal.valueOf(0L);
	/** 請求合計 */
	private BigDecimal mPaymentTotal = BigDecimal.valueOf(0L);
	/** 内消費税 */
	private BigDecimal mTax = BigDecimal.valueOf(0L);
	/** 価格内請求 */
	private BigDecimal mPaymentInPrice = BigDecimal.valueOf(0L);
	/** 端数金額 */
	private BigDecimal mRoundingDown = BigDecimal.valueOf(0L);
	/** 現金 */
	private BigDecimal mCash = BigDecimal.valueOf(0L);
	/** カード */
	private BigDecimal mCard = BigDecimal.valueOf(0L);
	/** 振込 */
	private BigDecimal mTransfer = BigDecimal.valueOf(0L);
	/** その他 */
	private BigDecimal mOtherPayment = BigDecimal.valueOf(0L);
	/** その他値引 */
	private BigDecimal mOtherDiscount = BigDecimal.valueOf(0L);
	/** RV入金 */
	private BigDecimal mRvPaymentTotal = BigDecimal.valueOf(0L);
	/** 価格内過剰 */
	private BigDecimal mPaymentInOver = BigDecimal.valueOf(0L);
	/** 価格内不足 */
	private BigDecimal mPaymentInShort = BigDecimal.valueOf(0L);
	/** 担当医ID */
	private String mCurrentDoctorId = "";

	/**
	 * Returns the stored mutable Date itself, so changing it through the result also changes the
	 * row. The value is null until it is set.
	 */
	public Date getAccrualDate() {
		return mAccrualDate;
	}
	public void setAccrualDate(Date accrualDate) {
		this.mAccrualDate = accrualDate;
	}
	/**
	 * Starts at 0 and is never derived from the amounts. It keeps whatever the caller last stored.
	 */
	public int getCount() {
		return mCount;
	}
	public void setCount(int count) {
		this.mCount = count;
	}
	/**
	 * Amounts start at zero with scale 0. As with the aggregate totals, use compareTo to test for
	 * zero, because a value such as new BigDecimal("0.00") fails equals against the default.
	 */
	public BigDecimal getGeneralTreatment() {
		return mGeneralTreatment;
	}
	public void setGeneralTreatment(BigDecimal generalTreatment) {
		this.mGeneralTreatment = generalTreatment;
	}
	public BigDecimal getGoods() {
		return mGoods;
	}
	public void setGoods(BigDecimal goods) {
		this.mGoods = goods;
	}
	public BigDecimal getAnicomInsurance() {
		return mAnicomInsurance;
	}
	public void setAnicomInsurance(BigDecimal anicomInsurance) {
		this.mAnicomInsurance = anicomInsurance;
	}
	public BigDecimal getRabies() {
		return mRabies;
	}
	public void setRabies(BigDecimal rabies) {
		this.mRabies = rabies;
	}
	public BigDecimal getIpet() {
		return mIpet;
	}
	public void setIpet(BigDecimal ipet) {
		this.mIpet = ipet;
	}
	public BigDecimal getPaymentTotal() {
		return mPaymentTotal;
	}
	/**
	 * Stored as given. A null here replaces the zero default and makes any later arithmetic on the
	 * value throw NullPointerException.
	 */
	public void setPaymentTotal(BigDecimal paymentTotal) {
		this.mPaymentTotal = paymentTotal;
	}
	public BigDecimal getTax() {
		return mTax;
	}
	public void setTax(BigDecimal tax) {
		this.mTax = tax;
	}
	public BigDecimal getPaymentInPrice() {
		return mPaymentInPrice;
	}
	public void setPaymentInPrice(BigDecimal paymentInPrice) {
		this.mPaymentInPrice = paymentInPrice;
	}
	public BigDecimal getRoundingDown() {
		return mRoundingDown;
	}
	public void setRoundingDown(BigDecimal roundingDown) {
		this.mRoundingDown = roundingDown;
	}
	public BigDecimal getCash() {
		return mCash;
	}
	public void setCash(BigDecimal cash) {
		this.mCash = cash;
	}
	public BigDecimal getCard() {
		return mCard;
	}
	public void setCard(BigDecimal card) {
		this.mCard = card;
	}
	public BigDecimal getTransfer() {
		return mTransfer;
	}
	public void setTransfer(BigDecimal transfer) {
		this.mTransfer = transfer;
	}
	public BigDecimal getOtherPayment() {
		return mOtherPayment;
	}
	public void setOtherPayment(BigDecimal otherPayment) {
		this.mOtherPayment = otherPayment;
	}
	public BigDecimal getOtherDiscount() {
		return mOtherDiscount;
	}
	public void setOtherDiscount(BigDecimal otherDiscount) {
		this.mOtherDiscount = otherDiscount;
	}
	/**
	 * getRvPaymentTotal and getPaymentTotal have the same names as the matching getters on
	 * MonthlyAccountBean. Most other row amounts drop the Total suffix that the aggregate uses,
	 * for example getTax against getTaxTotal.
	 */
	public BigDecimal getRvPaymentTotal() {
		return mRvPaymentTotal;
	}
	public void setRvPaymentTotal(BigDecimal rvPaymentTotal) {
		this.mRvPaymentTotal = rvPaymentTotal;
	}
	public BigDecimal getPaymentInOver() {
		return mPaymentInOver;
	}
	public void setPaymentInOver(BigDecimal paymentInOver) {
		this.mPaymentInOver = paymentInOver;
	}
	public BigDecimal getPaymentInShort() {
		return mPaymentInShort;
	}
	public void setPaymentInShort(BigDecimal paymentInShort) {
		this.mPaymentInShort = paymentInShort;
	}
	/**
	 * This defaults to an empty string rather than null, so a row whose setter was never called
	 * reads as empty. A null passed to the setter is still stored as null.
	 */
	public String getCurrentDoctorId() {
		return mCurrentDoctorId;
	}
	public void setCurrentDoctorId(String currentDoctorId) {
		this.mCurrentDoctorId = currentDoctorId;
	}
}
