package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * Invoice totals worked out as BigDecimal. Every field starts at zero, so sums can begin without
 * null checks.
 */
public class BillMedicalDetailReportSummaryForInvoiceBean {

	private BigDecimal mReductionTaxableAmount = BigDecimal.valueOf(0L);		// 割引（課税対象）
	private BigDecimal mTaxableReduction = BigDecimal.valueOf(0L);			// 課税割引
	private BigDecimal mReductionNotTaxableAmount = BigDecimal.valueOf(0L);	// 割引（非課税対象）
	private BigDecimal mNotTaxableReduction = BigDecimal.valueOf(0L);			// 非課税割引
	private BigDecimal mRvDeposit = BigDecimal.valueOf(0L);					// 預り金
	/**
	 * BigDecimal is immutable, so getTotalAmount().add(x) alone changes nothing. The result must
	 * be passed back through setTotalAmount. For example, adding 1000 to the initial 0 stores 1000
	 * only after that set.
	 */
	private BigDecimal mTotalAmount = BigDecimal.valueOf(0L);					// 合計（インボイス対応用）
	private BigDecimal mBillAmount = BigDecimal.valueOf(0L);					// 請求額（インボイス対応用）

	/**
	 * 割引（課税対象）
	 *
	 * @return 割引（課税対象）
	 */
	public BigDecimal getReductionTaxableAmount() {
		return this.mReductionTaxableAmount;
	}
	/**
	 * 割引（課税対象）
	 *
	 * @param reductionTaxableAmount 割引（課税対象）
	 */
	public void setReductionTaxableAmount(BigDecimal reductionTaxableAmount) {
		// Accepts null, which replaces the zero start value and makes a later add on the returned
		// value fail.
		this.mReductionTaxableAmount = reductionTaxableAmount;
	}
	
	/**
	 * 課税割引
	 *
	 * @return 課税割引
	 */
	public BigDecimal getTaxableReduction() {
		return this.mTaxableReduction;
	}
	
	/**
	 * 課税割引
	 *
	 * @param taxableReduction 課税割引
	 */
	public void setTaxableReduction(BigDecimal taxableReduction) {
		this.mTaxableReduction = taxableReduction;
	}
	
	/**
	 * 割引（非課税対象）
	 *
	 * @return 割引（非課税対象）
	 */
	public BigDecimal getReductionNotTaxableAmount() {
		return this.mReductionNotTaxableAmount;
	}
	/**
	 * 割引（非課税対象）
	 *
	 * @param reductionNotTaxableAmount 割引（非課税対象）
	 */
	public void setReductionNotTaxableAmount(BigDecimal reductionNotTaxableAmount) {
		this.mReductionNotTaxableAmount = reductionNotTaxableAmount;
	}
	
	/**
	 * 非課税割引
	 *
	 * @return 非課税割引
	 */
	public BigDecimal getNotTaxableReduction() {
		return this.mNotTaxableReduction;
	}
	
	/**
	 * 非課税割引
	 *
	 * @param notTaxableReduction 非課税割引
	 */
	public void setNotTaxableReduction(BigDecimal notTaxableReduction) {
		this.mNotTaxableReduction = notTaxableReduction;
	}
	
	/**
	 * 預り金
	 *
	 * @return 預り金
	 */
	public BigDecimal getRvDeposit() {
		return this.mRvDeposit;
	}
	
	/**
	 * 預り金
	 *
	 * @param rvDeposit 預り金
	 */
	public void setRvDeposit(BigDecimal rvDeposit) {
		this.mRvDeposit = rvDeposit;
	}
	
	/**
	 * 合計（インボイス対応用）
	 *
	 * @return 合計（インボイス対応用）
	 */
	public BigDecimal getTotalAmount() {
		return this.mTotalAmount;
	}
	
	/**
	 * 合計（インボイス対応用）
	 *
	 * @param totalAmount 合計（インボイス対応用）
	 */
	public void setTotalAmount(BigDecimal totalAmount) {
		this.mTotalAmount = totalAmount;
	}
	
	/**
	 * 請求額（インボイス対応用）
	 *
	 * @return 請求額（インボイス対応用）
	 */
	public BigDecimal getBillAmount() {
		return this.mBillAmount;
	}
	
	/**
	 * 請求額（インボイス対応用）
	 *
	 * @param billAmount 請求額（インボイス対応用）
	 */
	public void setBillAmount(BigDecimal billAmount) {
		this.mBillAmount = billAmount;
	}
}
