package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * One row of the detail table. Every String field starts as "" and the discount starts at zero, so
 * a new row never holds null until a setter passes null.
 */
public class BillMedicalDetailReportDetailBean extends MetaBean {

	private String mItem;						// 項目
	private String mTarget;						// 対象
	private String mTaxable;					// 課税区分
	private String mRvPayment;					// インボイス区分
	private BigDecimal mDiscount;				// 割引
	/**
	 * Not derived from mDiscount. The caller must keep the text and the number in agreement.
	 */
	private String mDiscountForOutput;			// 出力用割引
	private String mPrice;						// 単価
	private String mCount;						// 個数
	private String mTotal;						// 計
	private String mReflectTotalDiscount;		// 割引総合金額を反映
	/**
	 * Defaults to 0, so rows whose order is never set tie with each other.
	 */
	private int mDisplayOrder;					// 表示順ソート用

	public BillMedicalDetailReportDetailBean() {
		this.mItem = "";
		// Zero with scale 0. BigDecimal.equals also compares scale, so a value of 0.00 is not
		// equal to this; use compareTo to test for zero.
		this.mDiscount = BigDecimal.valueOf(0);
		this.mDiscountForOutput = "";
		this.mTarget = "";
		this.mTaxable = "";
		this.mRvPayment = "";
		this.mPrice = "";
		this.mCount = "";
		this.mTotal = "";
		this.mReflectTotalDiscount = "";
		this.mDisplayOrder = 0;
	}

	/**
	 * 項目ゲッター
	 *
	 * @return 項目
	 */
	public String getItem() {
		return this.mItem;
	}
	/**
	 * 項目セッター
	 *
	 * @param item 項目
	 */
	public void setItem(String item) {
		this.mItem = item;
	}


	/**
	 * 割引ゲッター
	 *
	 * @return 割引
	 */

	public BigDecimal getDiscount() {
		return this.mDiscount;
	}

	/**
	 * 割引ターゲットセッター
	 *
	 * @param targetDiscount 割引
	 */
	public void setDiscountTarget(BigDecimal targetDiscount) {
		this.mDiscount = targetDiscount;
	}

	/**
	 * 出力用割引ゲッター
	 *
	 * @return 出力用割引
	 */
	public String getDiscountForOutput() {
		return this.mDiscountForOutput;
	}
	/**
	 * 出力用割引セッター
	 *
	 * @param discountForOutput 出力用割引
	 */
	public void setDiscountForOutput(String discountForOutput) {
		this.mDiscountForOutput = discountForOutput;
	}

	/**
	 * 対象ゲッター
	 *
	 * @return 対象
	 */
	public String getTarget() {
		return this.mTarget;
	}
	/**
	 * 対象セッター
	 *
	 * @param target 対象
	 */
	public void setTarget(String target) {
		this.mTarget = target;
	}
	/**
	 * 課税区分ゲッター
	 * @return 課税区分
	 */
	public String getTaxable() {
		return this.mTaxable;
	}
	/**
	 * 課税区分セッター
	 * @param taxable 課税区分
	 */
	public void setTaxable(String taxable){
		this.mTaxable = taxable;
	}
	/**
	 * インボイスゲッター
	 * @return インボイス区分
	 */
	public String getRvPayment() {
		return this.mRvPayment;
	}

	/**
	 * インボイスセッター
	 * @param rvPayment インボイス区分
	 */
	public void setRvPayment(String rvPayment){
		this.mRvPayment = rvPayment;
	}
	/**
	 * 単価ゲッター
	 *
	 * @return 単価
	 */
	public String getPrice() {
		return this.mPrice;
	}
	/**
	 * 単価セッター
	 *
	 * @param price 単価
	 */
	public void setPrice(String price) {
		this.mPrice = price;
	}

	/**
	 * 個数ゲッター
	 *
	 * @return 個数
	 */
	public String getCount() {
		return this.mCount;
	}
	/**
	 * 個数セッター
	 *
	 * @param count 個数
	 */
	public void setCount(String count) {
		this.mCount = count;
	}

	/**
	 * 計ゲッター
	 *
	 * @return 計
	 */
	public String getTotal() {
		return this.mTotal;
	}
	/**
	 * 計セッター
	 *
	 * @param total 計
	 */
	public void setTotal(String total) {
		this.mTotal = total;
	}

	/**
	 * 割引総合金額を反映ゲッター
	 *
	 * @return 割引総合金額を反映
	 */
	public String getReflectTotalDiscount() {
		return this.mReflectTotalDiscount;
	}
	/**
	 * 割引総合金額を反映セッター
	 *
	 * @param reflectTotalDiscount 割引総合金額を反映
	 */
	public void setReflectTotalDiscount(String reflectTotalDiscount) {
		this.mReflectTotalDiscount = reflectTotalDiscount;
	}


	/**
	 * 表示順ゲッター
	 *
	 * @return 表示順
	 */
	public int getDisplayOrder() {
		return this.mDisplayOrder;
	}
	/**
	 * 表示順セッター
	 *
	 * @param displayOrder 表示順
	 */
	public void setDisplayOrder(int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}
}
