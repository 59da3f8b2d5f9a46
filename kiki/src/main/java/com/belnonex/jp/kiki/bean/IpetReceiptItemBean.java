package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * iPet保険　返戻データアイテムBean
 *
 */
public class IpetReceiptItemBean {

	/** 診療内容区分 */
	private String mDiagnosisClass = "";
	/** 診療内容名 */
	private String mDiagnosisName = "";
	/** 診療項目コード */
	private String mMedicalServiceItem = "";
	/** 単価 */
	private BigDecimal mPrice = BigDecimal.valueOf(0);
	/** 税込みか否か */
	private int mTaxIncluded = 0;
	/** 個数 */
	private BigDecimal mCount = BigDecimal.valueOf(0);
	/** 保険請求の対象か否か */
	private int mTarget = 0;

	/**
	 * 診療内容区分
	 * @return mDiagnosisClass
	 */
	public String getDiagnosisClass() {
		return mDiagnosisClass;
	}
	/**
	 * 診療内容区分
	 * @param mDiagnosisClass セットする mDiagnosisClass
	 */
	public void setDiagnosisClass(String mDiagnosisClass) {
		this.mDiagnosisClass = mDiagnosisClass;
	}
	/**
	 * 診療内容名
	 * @return mDiagnosisName
	 */
	public String getDiagnosisName() {
		return mDiagnosisName;
	}
	/**
	 * 診療内容名
	 * @param mDiagnosisName セットする mDiagnosisName
	 */
	public void setDiagnosisName(String mDiagnosisName) {
		this.mDiagnosisName = mDiagnosisName;
	}
	/**
	 * 診療項目コード
	 * @return mMedicalServiceItem
	 */
	public String getMedicalServiceItem() {
		return mMedicalServiceItem;
	}
	/**
	 * 診療項目コード
	 * @param mMedicalServiceItem セットする mMedicalServiceItem
	 */
	public void setMedicalServiceItem(String mMedicalServiceItem) {
		this.mMedicalServiceItem = mMedicalServiceItem;
	}
	/**
	 * 単価
	 * @return mPrice
	 */
	public BigDecimal getPrice() {
		return mPrice;
	}
	/**
	 * 単価
	 * @param mPrice セットする mPrice
	 */
	public void setPrice(BigDecimal mPrice) {
		// No sign or null check; the caller's immutable instance is kept.
		this.mPrice = mPrice;
	}
	/**
	 * 税込みか否か
	 * @return mTaxIncluded
	 */
	public int getTaxIncluded() {
		return mTaxIncluded;
	}
	/**
	 * 税込みか否か
	 * @param mTaxIncluded セットする mTaxIncluded
	 */
	public void setTaxIncluded(int mTaxIncluded) {
		// An int flag with default 0; values other than 0 and 1 are not rejected.
		this.mTaxIncluded = mTaxIncluded;
	}
	/**
	 * 個数
	 * @return mCount
	 */
	public BigDecimal getCount() {
		return mCount;
	}
	/**
	 * 個数
	 * @param mCount セットする mCount
	 */
	public void setCount(BigDecimal mCount) {
		// A BigDecimal, so fractional quantities can be held; the default is zero with scale 0.
		this.mCount = mCount;
	}
	/**
	 * 保険請求の対象か否か
	 * @return mTarget
	 */
	public int getTarget() {
		return mTarget;
	}
	/**
	 * 保険請求の対象か否か
	 * @param mTarget セットする mTarget
	 */
	public void setTarget(int mTarget) {
		// Same as the tax flag: default 0, and any int is accepted.
		this.mTarget = mTarget;
	}

}
