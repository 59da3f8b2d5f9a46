package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * iPet保険　保険契約Bean
 *
 */
public class IpetInsuranceBean {

	/** 結果コード */
	private String mResultCode = "";
	/** メッセージ */
	private String mResultMessage = "";
	/** 有効化コード */
	private String mApprovalNumber = "";
	/** ペット保険ブランド名 */
	private String mCommodityName = "";
	/** 契約番号 */
	private String mPolicyNumber = "";
	/** 契約者名 */
	private String mKeeperName = "";
	/** ペット名 */
	private String mAnimalName = "";
	/** ペット種別 */
	private String mVariety = "";
	/** 生年月日 */
	private String mBirthDay = "";
	/** 通院ごとの限度額 */
	private BigDecimal mVisitLimitCredit = BigDecimal.valueOf(0);
	/** 通院ごとの日数制限 */
	private int mVisitLimitDay = 0;
	/** 入院ごとの限度額 */
	private BigDecimal mStayLimitCredit = BigDecimal.valueOf(0);
	/** 入院ごとの補償日数 */
	private int mStayLimitDay = 0;
	/** 手術ごとの限度額 */
	private BigDecimal mOperationLimitCredit = BigDecimal.valueOf(0);
	/** 年間の手術回数 */
	private int mOperationLimitNumber = 0;
	/** 補償対象外の病気・ケガ */
	private String mExclusion = "";
	/** 最終有効化日時 */
	private String mLastUseAt = "";
	/** 0:固定値 */
	private int mApiVersion = 0;
	/** UTF-8：固定値 */
	private String mEncode = "";
	/** 返戻データの受信者の識別番号 */
	private String mReceptorId = "";
	/** 病院コード */
	private String mHospitalCode = "";
	/** 病院電話番号 */
	private String mHospitalPhoneNo = "";
	/** 給付割合変更日 */
	private String mStartDate = "";
	/** 給付割合変更後の給付割合 */
	private BigDecimal mClaimRate = BigDecimal.valueOf(0);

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
		// Stored as given. Passing null replaces the empty default, so getResultCode can then
		// return null.
		this.mResultCode = mResultCode;
	}
	/**
	 * メッセージ
	 * @return mResultMessage
	 */
	public String getResultMessage() {
		return mResultMessage;
	}
	/**
	 * メッセージ
	 * @param mResultMessage セットする mResultMessage
	 */
	public void setResultMessage(String mResultMessage) {
		this.mResultMessage = mResultMessage;
	}
	/**
	 * 有効化コード
	 * @return mApprovalNumber
	 */
	public String getApprovalNumber() {
		return mApprovalNumber;
	}
	/**
	 * 有効化コード
	 * @param mApprovalNumber セットする mApprovalNumber
	 */
	public void setApprovalNumber(String mApprovalNumber) {
		this.mApprovalNumber = mApprovalNumber;
	}
	/**
	 * ペット保険ブランド名
	 * @return mCommodityName
	 */
	public String getCommodityName() {
		return mCommodityName;
	}
	/**
	 * ペット保険ブランド名
	 * @param mCommodityName セットする mCommodityName
	 */
	public void setCommodityName(String mCommodityName) {
		this.mCommodityName = mCommodityName;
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
	 * 契約者名
	 * @return mKeeperName
	 */
	public String getKeeperName() {
		return mKeeperName;
	}
	/**
	 * 契約者名
	 * @param mKeeperName セットする mKeeperName
	 */
	public void setKeeperName(String mKeeperName) {
		this.mKeeperName = mKeeperName;
	}
	/**
	 * ペット名
	 * @return mAnimalName
	 */
	public String getAnimalName() {
		return mAnimalName;
	}
	/**
	 * ペット名
	 * @param mAnimalName セットする mAnimalName
	 */
	public void setAnimalName(String mAnimalName) {
		this.mAnimalName = mAnimalName;
	}
	/**
	 * ペット種別
	 * @return mVariety
	 */
	public String getVariety() {
		return mVariety;
	}
	/**
	 * ペット種別
	 * @param mVariety セットする mVariety
	 */
	public void setVariety(String mVariety) {
		this.mVariety = mVariety;
	}
	/**
	 * 生年月日
	 * @return mBirthDay
	 */
	public String getBirthDay() {
		return mBirthDay;
	}
	/**
	 * 生年月日
	 * @param mBirthDay セットする mBirthDay
	 */
	public void setBirthDay(String mBirthDay) {
		this.mBirthDay = mBirthDay;
	}
	/**
	 * 通院ごとの限度額
	 * @return mVisitLimitCredit
	 */
	public BigDecimal getVisitLimitCredit() {
		// The default is zero with scale 0. Compare with compareTo, because equals also checks
		// scale and treats 0 and 0.00 as different.
		return mVisitLimitCredit;
	}
	/**
	 * 通院ごとの限度額
	 * @param mVisitLimitCredit セットする mVisitLimitCredit
	 */
	public void setVisitLimitCredit(BigDecimal mVisitLimitCredit) {
		// Neither null nor a negative amount is rejected. The caller's instance is kept, which is
		// harmless because BigDecimal is immutable.
		this.mVisitLimitCredit = mVisitLimitCredit;
	}
	/**
	 * 通院ごとの日数制限
	 * @return mVisitLimitDay
	 */
	public int getVisitLimitDay() {
		return mVisitLimitDay;
	}
	/**
	 * 通院ごとの日数制限
	 * @param mVisitLimitDay セットする mVisitLimitDay
	 */
	public void setVisitLimitDay(int mVisitLimitDay) {
		// Any int is accepted. 0 is also the default, so an unset limit cannot be told apart from
		// a limit of zero days.
		this.mVisitLimitDay = mVisitLimitDay;
	}
	/**
	 * 入院ごとの限度額
	 * @return mStayLimitCredit
	 */
	public BigDecimal getStayLimitCredit() {
		return mStayLimitCredit;
	}
	/**
	 * 入院ごとの限度額
	 * @param mStayLimitCredit セットする mStayLimitCredit
	 */
	public void setStayLimitCredit(BigDecimal mStayLimitCredit) {
		// Same rules as the visit limit: no null or sign check, and the caller's instance is kept.
		this.mStayLimitCredit = mStayLimitCredit;
	}
	/**
	 * 入院ごとの補償日数
	 * @return mStayLimitDay
	 */
	public int getStayLimitDay() {
		return mStayLimitDay;
	}
	/**
	 * 入院ごとの補償日数
	 * @param mStayLimitDay セットする mStayLimitDay
	 */
	public void setStayLimitDay(int mStayLimitDay) {
		// As with the visit day limit, 0 doubles as the default, and negative values pass through.
		this.mStayLimitDay = mStayLimitDay;
	}
	/**
	 * 手術ごとの限度額
	 * @return mOperationLimitCredit
	 */
	public BigDecimal getOperationLimitCredit() {
		return mOperationLimitCredit;
	}
	/**
	 * 手術ごとの限度額
	 * @param mOperationLimitCredit セットする mOperationLimitCredit
	 */
	public void setOperationLimitCredit(BigDecimal mOperationLimitCredit) {
		// No null or sign check; the caller's immutable instance is kept.
		this.mOperationLimitCredit = mOperationLimitCredit;
	}
	/**
	 * 年間の手術回数
	 * @return mOperationLimitNumber
	 */
	public int getOperationLimitNumber() {
		return mOperationLimitNumber;
	}
	/**
	 * 年間の手術回数
	 * @param mOperationLimitNumber セットする mOperationLimitNumber
	 */
	public void setOperationLimitNumber(int mOperationLimitNumber) {
		// Accepts any int; 0 cannot be told apart from never set.
		this.mOperationLimitNumber = mOperationLimitNumber;
	}
	/**
	 * 補償対象外の病気・ケガ
	 * @return mExclusion
	 */
	public String getExclusion() {
		return mExclusion;
	}
	/**
	 * 補償対象外の病気・ケガ
	 * @param mExclusion セットする mExclusion
	 */
	public void setExclusion(String mExclusion) {
		this.mExclusion = mExclusion;
	}
	/**
	 * 最終有効化日時
	 * @return mLastUseAt
	 */
	public String getLastUseAt() {
		return mLastUseAt;
	}
	/**
	 * 最終有効化日時
	 * @param mLastUseAt セットする mLastUseAt
	 */
	public void setLastUseAt(String mLastUseAt) {
		// Kept as text and not parsed, so no date format is enforced here.
		this.mLastUseAt = mLastUseAt;
	}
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
		// The default 0 already equals the fixed value, but this setter still accepts any other
		// number without a check.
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
		// Starts empty. Nothing in this class fills in the fixed value, so the field holds only
		// what a caller sets.
		this.mEncode = mEncode;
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
	 * 給付割合変更日
	 * @return mStartDate
	 */
	public String getStartDate() {
		return mStartDate;
	}
	/**
	 * 給付割合変更日
	 * @param mStartDate セットする mStartDate
	 */
	public void setStartDate(String mStartDate) {
		// Kept as text with no format check, and not compared against any other date field.
		this.mStartDate = mStartDate;
	}
	/**
	 * 給付割合変更後の給付割合
	 * @return mClaimRate
	 */
	public BigDecimal getClaimRate() {
		return mClaimRate;
	}
	/**
	 * 給付割合変更後の給付割合
	 * @param mClaimRate セットする mClaimRate
	 */
	public void setClaimRate(BigDecimal mClaimRate) {
		// No range check, and the scale is kept as given, so 0.7 and 0.70 are equal by compareTo
		// but not by equals.
		this.mClaimRate = mClaimRate;
	}

}
