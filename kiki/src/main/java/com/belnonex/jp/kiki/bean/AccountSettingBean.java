/*
 * Account setting values on top of MetaBean: a carry-over balance as BigDecimal, a tax setting,
 * one-yen unit handling, rounding, accrual date and invoice flag as int codes, and an invoice
 * registration number. Unlike most beans here, no field has an initializer, so the ints start at 0
 * and the two objects start at null.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

public class AccountSettingBean extends MetaBean{

	/************************************************
	 * 会計設定情報
	 ************************************************/

	// 繰越額
	private BigDecimal mInitialBalance;

	// 消費税設定
	private int mAccountSettingTax;

	// １円単位処理
	private int mYen;

	// 端数処理
	private int mDiscount;

	// 発生日
	private int mAccrualDate;

	// インボイス対応フラグ
	private int mInvoiceFlag;

	// 適格請求書発行事業者登録番号
	private String mInvoiceRegistrationNo;

	// 繰越額
	public BigDecimal getInitialBalance() {
		// Returns null until setInitialBalance has been called.
		return mInitialBalance;
	}

	public void setInitialBalance(BigDecimal initialBalance) {
		// BigDecimal keeps its scale, so 100 and 100.00 stored here stay distinct values for
		// equals.
		this.mInitialBalance = initialBalance;
	}

	// 消費税設定
	public int getAccountSettingTax() {
		// The int codes in this class start at 0 on a new bean, which cannot be told apart from an
		// explicit 0.
		return mAccountSettingTax;
	}

	public void setAccountSettingTax(int accountSettingTax) {
		this.mAccountSettingTax = accountSettingTax;
	}

	// １円単位処理
	public int getYen() {
		return mYen;
	}

	public void setYen(int yen) {
		this.mYen = yen;
	}

	// 端数処理
	public int getDiscount() {
		return mDiscount;
	}

	public void setDiscount(int discount) {
		this.mDiscount = discount;
	}

	// 発生日
	public int getAccrualDate() {
		return mAccrualDate;
	}

	public void setAccrualDate(int accrualDate) {
		this.mAccrualDate = accrualDate;
	}

	// インボイス対応フラグ
	public int getInvoiceFlag() {
		return mInvoiceFlag;
	}

	public void setInvoiceFlag(int invoiceFlag) {
		this.mInvoiceFlag = invoiceFlag;
	}

	// 適格請求書発行事業者登録番号
	public String getInvoiceRegistrationNo() {
		// Returns null until it is set, unlike the other beans here, whose strings start empty.
		return mInvoiceRegistrationNo;
	}

	public void setInvoiceRegistrationNo(String invoiceRegistrationNo) {
		this.mInvoiceRegistrationNo = invoiceRegistrationNo;
	}
}
