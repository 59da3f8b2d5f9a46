package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * 見積報告書の明細1行分のBeanです。
 * Every String field starts as "" and the discount starts at zero, so a blank padding row prints
 * empty.
 */
public class EstimateReportDetailBean {

	/** 項目 */
	private String mItem = "";
	/** 無診療(保険対象) */
	private String mTarget = "";
	/** 非課税 */
	private String mTaxable = "";
	/** 一時預り */
	private String mRvPayment = "";
	/** 値引(対象 or 対象外 or % 処理前) */
	private BigDecimal mDiscountTarget = BigDecimal.valueOf(0);
	/** 値引(% 処理後、出力用) */
	private String mDiscountForOutput = "";
	/** 単価 */
	private String mPrice = "";
	/** 個数 */
	private String mCount = "";
	/** 金額 */
	private String mTotal = "";
	/** 総合計・値引 */
	private String mReflectTotalDiscount = "";
	/** 表示順(ソート用) */
	private int mDisplayOrder = 0;

	/**
	 * 項目を取得する.
	 * @return 項目
	 */
	public String getItem() {
		return mItem;
	}

	/**
	 * 項目を設定する.
	 * @param item 項目
	 */
	public void setItem(String item) {
		this.mItem = item;
	}

	/**
	 * 無診療を取得する.
	 * @return 無診療
	 */
	public String getTarget() {
		return mTarget;
	}

	/**
	 * 無診療を設定する.
	 * @param target 無診療
	 */
	public void setTarget(String target) {
		this.mTarget = target;
	}

	/**
	 * 非課税を取得する.
	 * @return 非課税
	 */
	public String getTaxable() {
		return mTaxable;
	}

	/**
	 * 非課税を設定する.
	 * @param taxable 非課税
	 */
	public void setTaxable(String taxable) {
		this.mTaxable = taxable;
	}

	/**
	 * 一時預りを取得する.
	 * @return 一時預り
	 */
	public String getRvPayment() {
		return mRvPayment;
	}

	/**
	 * 一時預りを設定する.
	 * @param rvPayment 一時預り
	 */
	public void setRvPayment(String rvPayment) {
		this.mRvPayment = rvPayment;
	}

	/**
	 * 値引(% 処理前)を取得する.
	 * @return 値引
	 */
	public BigDecimal getDiscountTarget() {
		return mDiscountTarget;
	}

	/**
	 * 値引(% 処理前)を設定する.
	 * @param discountTarget 値引
	 */
	public void setDiscountTarget(BigDecimal discountTarget) {
		this.mDiscountTarget = discountTarget;
	}

	/**
	 * 値引(% 処理後)を取得する.
	 * @return 値引(出力用)
	 */
	public String getDiscountForOutput() {
		return mDiscountForOutput;
	}

	/**
	 * 値引(% 処理後)を設定する.
	 * @param discountForOutput 値引(出力用)
	 */
	public void setDiscountForOutput(String discountForOutput) {
		this.mDiscountForOutput = discountForOutput;
	}

	/**
	 * 単価を取得する.
	 * @return 単価
	 */
	public String getPrice() {
		return mPrice;
	}

	/**
	 * 単価を設定する.
	 * @param price 単価
	 */
	public void setPrice(String price) {
		this.mPrice = price;
	}

	/**
	 * 個数を取得する.
	 * @return 個数
	 */
	public String getCount() {
		return mCount;
	}

	/**
	 * 個数を設定する.
	 * @param count 個数
	 */
	public void setCount(String count) {
		this.mCount = count;
	}

	/**
	 * 金額を取得する.
	 * @return 金額
	 */
	public String getTotal() {
		return mTotal;
	}

	/**
	 * 金額を設定する.
	 * @param total 金額
	 */
	public void setTotal(String total) {
		this.mTotal = total;
	}

	/**
	 * 総合計・値引を取得する.
	 * @return 総合計・値引
	 */
	public String getReflectTotalDiscount() {
		return mReflectTotalDiscount;
	}

	/**
	 * 総合計・値引を設定する.
	 * @param reflectTotalDiscount 総合計・値引
	 */
	public void setReflectTotalDiscount(String reflectTotalDiscount) {
		this.mReflectTotalDiscount = reflectTotalDiscount;
	}

	/**
	 * 表示順を取得する.
	 * @return 表示順
	 */
	public int getDisplayOrder() {
		return mDisplayOrder;
	}

	/**
	 * 表示順を設定する.
	 * @param displayOrder 表示順
	 */
	public void setDisplayOrder(int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}
}
