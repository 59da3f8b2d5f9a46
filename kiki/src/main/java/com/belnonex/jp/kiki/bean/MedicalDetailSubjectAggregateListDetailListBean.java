/*
 * Leaf row of the aggregate: one item's id, name, count and amount, all Strings that start null
 * and are stored unchecked.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 診療明細合計明細集計一覧詳細の情報を格納するBeanクラス
 *
 */
public class MedicalDetailSubjectAggregateListDetailListBean {
	/** 内訳品目ID */
	private String mMedicalItemId;
	/** 内訳品目名 */
	private String mMedicalName;
	/** 件数 */
	private String mCount;
	/** 金額 */
	private String mAmount;

	public String getMedicalItemId() {
		return mMedicalItemId;
	}
	public void setMedicalItemId(String value) {
		mMedicalItemId = value;
	}
	public String getMedicalName() {
		return mMedicalName;
	}
	public void setMedicalName(String value) {
		mMedicalName = value;
	}
	public String getCount() {
		return mCount;
	}
	public void setCount(String value) {
		// The count is text, so any numeric use needs parsing, and null or non-numeric input is
		// accepted here.
		mCount = value;
	}
	public String getAmount() {
		return mAmount;
	}
	public void setAmount(String value) {
		mAmount = value;
	}

}
