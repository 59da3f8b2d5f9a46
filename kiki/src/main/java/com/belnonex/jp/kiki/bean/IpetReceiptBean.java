package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * iPet保険　返戻データBean
 *
 */
public class IpetReceiptBean {

	/** 0:固定値 */
	private int mApiVersion = 0;
	/** UTF-8：固定値 */
	private String mEncode = "";
	/** ITERMEDI */
	private String mFormat = "";
	/** 返戻データの受信者の識別番号 */
	private String mReceptorId = "";
	/** 病院コード */
	private String mHospitalCode = "";
	/** 病院電話番号 */
	private String mHospitalPhoneNo = "";
	/** 転記元の制度ごとのデータ一意性キー */
	private String mId = "";
	/** 明細書発行番号 */
	private String mReceiptNo = "";
	/** 請求ごとの保険有効化コード */
	private String mApprovalNumber = "";
	/** 契約番号 */
	private String mPolicyNumber = "";
	/** ペット保険ブランドごとの給付割合 */
	private BigDecimal mInsuranceCoverageRatio = BigDecimal.valueOf(0);
	/** 診療科区分 */
	private String mMedicalDivision = "";
	/** 診療科 */
	private String mActionedBy = "";
	/** 受診日 */
	private String mVisitDate = "";
	/** 入院日 */
	private String mStayDate = "";
	/** 退院日 */
	private String mDischargeDate = "";
	/** 該当月内の受診回数 */
	private int mVisitCount = 0;
	/** 該当月内の入院回数 */
	private int mStayCount = 0;
	/** 該当月内の手術回数 */
	private int mOperationCount = 0;
	/** 小計 */
	private BigDecimal mSubTotal = BigDecimal.valueOf(0);
	/** 値引き額 */
	private BigDecimal mDiscountAmount = BigDecimal.valueOf(0);
	/** 税 */
	private BigDecimal mTax = BigDecimal.valueOf(0);
	/** 合計金額 */
	private BigDecimal mCharge = BigDecimal.valueOf(0);
	/** 保険対象の合計金額 */
	private BigDecimal mInsuranceTargetPrice = BigDecimal.valueOf(0);
	/** ペット保険が負担する請求額 */
	private BigDecimal mInsuranceAmount = BigDecimal.valueOf(0);
	/** 限度額超過または免責事項で適用外の金額 */
	private BigDecimal mLimitOverAmount = BigDecimal.valueOf(0);
	/** 返戻データアイテムリスト */
	private List<IpetReceiptItemBean> mIpetReceiptItemList = new ArrayList<IpetReceiptItemBean>();
	/** 結果コード */
	private String mResultCode = "";
	/** エラーメッセージ */
	private String mErrorMessage = "";

	/**
	 * 0:固定値
	 * @return mApiVersion
	 */
	public int getApiVersion() {
		return mApiVersion;
	}
	/**
	 * 0:固定値
	 * @param mApiVersion セットする mApiVersion
	 */
	public void setApiVersion(int mApiVersion) {
		// The default 0 matches the fixed value, but any number is accepted.
		this.mApiVersion = mApiVersion;
	}
	/**
	 * UTF-8：固定値
	 * @return mEncode
	 */
	public String getEncode() {
		return mEncode;
	}
	/**
	 * UTF-8：固定値
	 * @param mEncode セットする mEncode
	 */
	public void setEncode(String mEncode) {
		// Starts empty and holds only what a caller sets; no fixed value is filled in here.
		this.mEncode = mEncode;
	}
	/**
	 * ITERMEDI
	 * @return mFormat
	 */
	public String getFormat() {
		return mFormat;
	}
	/**
	 * ITERMEDI
	 * @param mFormat セットする mFormat
	 */
	public void setFormat(String mFormat) {
		// Starts empty; the expected format name is not applied by this class.
		this.mFormat = mFormat;
	}
	/**
	 * 返戻データの受信者の識別番号
	 * @return mReceptorId
	 */
	public String getReceptorId() {
		return mReceptorId;
	}
	/**
	 * 返戻データの受信者の識別番号
	 * @param mReceptorId セットする mReceptorId
	 */
	public void setReceptorId(String mReceptorId) {
		this.mReceptorId = mReceptorId;
	}
	/**
	 * 病院コード
	 * @return mHospitalCode
	 */
	public String getHospitalCode() {
		return mHospitalCode;
	}
	/**
	 * 病院コード
	 * @param mHospitalCode セットする mHospitalCode
	 */
	public void setHospitalCode(String mHospitalCode) {
		this.mHospitalCode = mHospitalCode;
	}
	/**
	 * 病院電話番号
	 * @return mHospitalPhoneNo
	 */
	public String getHospitalPhoneNo() {
		return mHospitalPhoneNo;
	}
	/**
	 * 病院電話番号
	 * @param mHospitalPhoneNo セットする mHospitalPhoneNo
	 */
	public void setHospitalPhoneNo(String mHospitalPhoneNo) {
		this.mHospitalPhoneNo = mHospitalPhoneNo;
	}
	/**
	 * 転記元の制度ごとのデータ一意性キー
	 * @return mId
	 */
	public String getId() {
		return mId;
	}
	/**
	 * 転記元の制度ごとのデータ一意性キー
	 * @param mId セットする mId
	 */
	public void setId(String mId) {
		// Uniqueness of this key is not enforced here; the string is stored as given.
		this.mId = mId;
	}
	/**
	 * 明細書発行番号
	 * @return mReceiptNo
	 */
	public String getReceiptNo() {
		return mReceiptNo;
	}
	/**
	 * 明細書発行番号
	 * @param mReceiptNo セットする mReceiptNo
	 */
	public void setReceiptNo(String mReceiptNo) {
		this.mReceiptNo = mReceiptNo;
	}
	/**
	 * 請求ごとの保険有効化コード
	 * @return mApprovalNumber
	 */
	public String getApprovalNumber() {
		return mApprovalNumber;
	}
	/**
	 * 請求ごとの保険有効化コード
	 * @param mApprovalNumber セットする mApprovalNumber
	 */
	public void setApprovalNumber(String mApprovalNumber) {
		this.mApprovalNumber = mApprovalNumber;
	}
	/**
	 * 契約番号
	 * @return mPolicyNumber
	 */
	public String getPolicyNumber() {
		return mPolicyNumber;
	}
	/**
	 * 契約番号
	 * @param mPolicyNumber セットする mPolicyNumber
	 */
	public void setPolicyNumber(String mPolicyNumber) {
		this.mPolicyNumber = mPolicyNumber;
	}
	/**
	 * ペット保険ブランドごとの給付割合
	 * @return mInsuranceCoverageRatio
	 */
	public BigDecimal getInsuranceCoverageRatio() {
		return mInsuranceCoverageRatio;
	}
	/**
	 * ペット保険ブランドごとの給付割合
	 * @param mInsuranceCoverageRatio セットする mInsuranceCoverageRatio
	 */
	public void setInsuranceCoverageRatio(BigDecimal mInsuranceCoverageRatio) {
		// No range or null check. Compare ratios with compareTo, because equals also checks scale.
		this.mInsuranceCoverageRatio = mInsuranceCoverageRatio;
	}
	/**
	 * 診療科区分
	 * @return mMedicalDivision
	 */
	public String getMedicalDivision() {
		return mMedicalDivision;
	}
	/**
	 * 診療科区分
	 * @param mMedicalDivision セットする mMedicalDivision
	 */
	public void setMedicalDivision(String mMedicalDivision) {
		this.mMedicalDivision = mMedicalDivision;
	}
	/**
	 * 診療科
	 * @return mActionedBy
	 */
	public String getActionedBy() {
		return mActionedBy;
	}
	/**
	 * 診療科
	 * @param mActionedBy セットする mActionedBy
	 */
	public void setActionedBy(String mActionedBy) {
		this.mActionedBy = mActionedBy;
	}
	/**
	 * 受診日
	 * @return mVisitDate
	 */
	public String getVisitDate() {
		return mVisitDate;
	}
	/**
	 * 受診日
	 * @param mVisitDate セットする mVisitDate
	 */
	public void setVisitDate(String mVisitDate) {
		// Kept as text, without parsing or a format check.
		this.mVisitDate = mVisitDate;
	}
	/**
	 * 入院日
	 * @return mStayDate
	 */
	public String getStayDate() {
		return mStayDate;
	}
	/**
	 * 入院日
	 * @param mStayDate セットする mStayDate
	 */
	public void setStayDate(String mStayDate) {
		this.mStayDate = mStayDate;
	}
	/**
	 * 退院日
	 * @return mDischargeDate
	 */
	public String getDischargeDate() {
		return mDischargeDate;
	}
	/**
	 * 退院日
	 * @param mDischargeDate セットする mDischargeDate
	 */
	public void setDischargeDate(String mDischargeDate) {
		// Kept as text. Nothing here checks its format or that it is not before the admission
		// date.
		this.mDischargeDate = mDischargeDate;
	}
	/**
	 * 該当月内の受診回数
	 * @return mVisitCount
	 */
	public int getVisitCount() {
		return mVisitCount;
	}
	/**
	 * 該当月内の受診回数
	 * @param mVisitCount セットする mVisitCount
	 */
	public void setVisitCount(int mVisitCount) {
		// Any int is accepted. 0 is also the default, so an unset count reads as zero.
		this.mVisitCount = mVisitCount;
	}
	/**
	 * 該当月内の入院回数
	 * @return mStayCount
	 */
	public int getStayCount() {
		return mStayCount;
	}
	/**
	 * 該当月内の入院回数
	 * @param mStayCount セットする mStayCount
	 */
	public void setStayCount(int mStayCount) {
		this.mStayCount = mStayCount;
	}
	/**
	 * 該当月内の手術回数
	 * @return mOperationCount
	 */
	public int getOperationCount() {
		return mOperationCount;
	}
	/**
	 * 該当月内の手術回数
	 * @param mOperationCount セットする mOperationCount
	 */
	public void setOperationCount(int mOperationCount) {
		this.mOperationCount = mOperationCount;
	}
	/**
	 * 小計
	 * @return mSubTotal
	 */
	public BigDecimal getSubTotal() {
		return mSubTotal;
	}
	/**
	 * 小計
	 * @param mSubTotal セットする mSubTotal
	 */
	public void setSubTotal(BigDecimal mSubTotal) {
		// Each amount setter keeps the caller's instance; BigDecimal is immutable, so sharing it
		// is harmless.
		this.mSubTotal = mSubTotal;
	}
	/**
	 * 値引き額
	 * @return mDiscountAmount
	 */
	public BigDecimal getDiscountAmount() {
		return mDiscountAmount;
	}
	/**
	 * 値引き額
	 * @param mDiscountAmount セットする mDiscountAmount
	 */
	public void setDiscountAmount(BigDecimal mDiscountAmount) {
		this.mDiscountAmount = mDiscountAmount;
	}
	/**
	 * 税
	 * @return mTax
	 */
	public BigDecimal getTax() {
		return mTax;
	}
	/**
	 * 税
	 * @param mTax セットする mTax
	 */
	public void setTax(BigDecimal mTax) {
		this.mTax = mTax;
	}
	/**
	 * 合計金額
	 * @return mCharge
	 */
	public BigDecimal getCharge() {
		return mCharge;
	}
	/**
	 * 合計金額
	 * @param mCharge セットする mCharge
	 */
	public void setCharge(BigDecimal mCharge) {
		// Stored on its own and not recomputed from the subtotal, discount and tax, so keeping
		// those consistent is up to the caller.
		this.mCharge = mCharge;
	}
	/**
	 * 保険対象の合計金額
	 * @return mInsuranceTargetPrice
	 */
	public BigDecimal getInsuranceTargetPrice() {
		return mInsuranceTargetPrice;
	}
	/**
	 * 保険対象の合計金額
	 * @param mInsuranceTargetPrice セットする mInsuranceTargetPrice
	 */
	public void setInsuranceTargetPrice(BigDecimal mInsuranceTargetPrice) {
		// Stored as given, with no check that it stays within the total charge.
		this.mInsuranceTargetPrice = mInsuranceTargetPrice;
	}
	/**
	 * ペット保険が負担する請求額
	 * @return mInsuranceAmount
	 */
	public BigDecimal getInsuranceAmount() {
		return mInsuranceAmount;
	}
	/**
	 * ペット保険が負担する請求額
	 * @param mInsuranceAmount セットする mInsuranceAmount
	 */
	public void setInsuranceAmount(BigDecimal mInsuranceAmount) {
		// Not derived here from the target price and coverage ratio; the value is stored exactly
		// as given.
		this.mInsuranceAmount = mInsuranceAmount;
	}
	/**
	 * 限度額超過または免責事項で適用外の金額
	 * @return mLimitOverAmount
	 */
	public BigDecimal getLimitOverAmount() {
		return mLimitOverAmount;
	}
	/**
	 * 限度額超過または免責事項で適用外の金額
	 * @param mLimitOverAmount セットする mLimitOverAmount
	 */
	public void setLimitOverAmount(BigDecimal mLimitOverAmount) {
		// Stored as given; no relation to the other amounts is checked.
		this.mLimitOverAmount = mLimitOverAmount;
	}
	/**
	 * 返戻データアイテムリスト
	 * @return mIpetReceiptItemList
	 */
	public List<IpetReceiptItemBean> getIpetReceiptItemList() {
		// Returns the live list, not a copy, so items added through it change this bean directly.
		return mIpetReceiptItemList;
	}
	/**
	 * 返戻データアイテムリスト
	 * @param mIpetReceiptItemList セットする mIpetReceiptItemList
	 */
	public void setIpetReceiptItemList(List<IpetReceiptItemBean> mIpetReceiptItemList) {
		// Keeps the caller's list itself, so later changes to that list show here. Null is
		// accepted and is then what the getter returns.
		this.mIpetReceiptItemList = mIpetReceiptItemList;
	}
	/**
	 * 結果コード
	 * @return mResultCode
	 */
	public String getResultCode() {
		return mResultCode;
	}
	/**
	 * 結果コード
	 * @param mResultCode セットする mResultCode
	 */
	public void setResultCode(String mResultCode) {
		// Null replaces the empty default, so the getter can then return null.
		this.mResultCode = mResultCode;
	}
	/**
	 * エラーメッセージ
	 * @return mErrorMessage
	 */
	public String getErrorMessage() {
		return mErrorMessage;
	}
	/**
	 * エラーメッセージ
	 * @param mErrorMessage セットする mErrorMessage
	 */
	public void setErrorMessage(String mErrorMessage) {
		this.mErrorMessage = mErrorMessage;
	}


}
