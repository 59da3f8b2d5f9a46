/*
 * Holds one detail line of a medical receipt: item number, class, item name, price, count, a
 * discount figure reflected in the total, and int values for target, discount and tax. The
 * discount value is derived from an amount instead of being set directly.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

public class ReceiptMedicalListItemDetailBean extends MetaBaseBean {

	// DETAIL面
	private String mItemNo;
	private String mMedicalClass;
	private String mItem;
	private BigDecimal mPrice;
	private BigDecimal mCount;
	private BigDecimal mReflectTotalDiscount;
	private int mTarget;
	private int mDiscount;
	private int mTaxable;

	/**
	 * Amounts start as zero and text starts empty, so a bean that was never filled gives no nulls
	 * from its getters.
	 */
	public ReceiptMedicalListItemDetailBean() {
		mItemNo = "";
		mMedicalClass = "";
		mItem = "";
		mPrice = new BigDecimal(0);
		mCount = new BigDecimal(0);
		mReflectTotalDiscount = new BigDecimal(0);
		mTarget = 0;
		mDiscount = 0;
		mTaxable = 0;
	}

	public String getItemNo() {
		return mItemNo;
	}
	public void setItemNo(String itemNo) {
		mItemNo = itemNo;
	}
	public String getMedicalClass() {
		return mMedicalClass;
	}
	public void setMedicalClass(String medicalClass) {
		mMedicalClass = medicalClass;
	}
	public String getItem() {
		return mItem;
	}
	public void setItem(String item) {
		mItem = item;
	}
	public BigDecimal getPrice() {
		return mPrice;
	}
	public void setPrice(BigDecimal price) {
		mPrice = price;
	}
	public BigDecimal getCount() {
		return mCount;
	}
	public void setCount(BigDecimal count) {
		mCount = count;
	}

	public BigDecimal getReflectTotalDiscount() {
		return mReflectTotalDiscount;
	}

	public void setReflectTotalDiscount(BigDecimal reflectTotalDiscount) {
		mReflectTotalDiscount = reflectTotalDiscount;
	}
	public int getTarget() {
		return mTarget;
	}
	public void setTarget(int target) {
		mTarget = target;
	}
	public int getDiscount() {
		return mDiscount;
	}

	//	割引額が正の値のとき1にする
	public void setDiscount(BigDecimal discount) {
		// An amount of 300 gives 1, while zero, a negative amount or null leaves the current
		// value. Nothing here sets it back to 0, so a later call cannot clear the flag.
		if(discount != null && discount.compareTo(new BigDecimal(0)) > 0) {
			this.mDiscount = 1;
		}
	}
	public int getTaxable() {
		return mTaxable;
	}
	public void setTaxable(int taxable) {
		mTaxable = taxable;
	}
}
