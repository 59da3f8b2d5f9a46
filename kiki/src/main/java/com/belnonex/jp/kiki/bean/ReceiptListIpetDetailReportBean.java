/*
 * Carries one detail row of another claim list report as plain strings; every field starts null
 * and is stored exactly as given, with no parsing or cross-checking.
 */
package com.belnonex.jp.kiki.bean;

/**
 * Has no superclass of its own, so it carries nothing beyond the fields declared here.
 */
public class ReceiptListIpetDetailReportBean{

	// 入院日
	private String mHospitalizationDate;
	// 退院日
	private String mLeavingHospitalDate;
	// 手術日
	private String mOperationDate;
	// 償還率
	private String mCoverageRatio;
	// 動物管理番号（保険証番号）
	private String mSecuritiesNumber;
	// 飼い主名
	private String mKeeperName;
	// 動物名
	private String mAnimalName;
	// 保険対象傷病名
	private String mDiagnosisName;
	// 支払い金額
	private String mPayment;
	// 対象金額
	private String mBill;
	// アンビュランス
	private String mAmublantStatus;
	// 入院状態
	private String mHospitalizationStatus;
	// 手術状態
	private String mOperationStatus;

	public ReceiptListIpetDetailReportBean() {
	}

	/**
	 * The hospitalization, leaving and operation dates are independent strings; nothing checks
	 * that the leaving date falls after the hospitalization date.
	 */
	public String getHospitalizationDate() {
		return mHospitalizationDate;
	}
	public void setHospitalizationDate(String hospitalizationDate) {
		this.mHospitalizationDate = hospitalizationDate;
	}


	public String getLeavingHospitalDate() {
		return mLeavingHospitalDate;
	}
	public void setLeavingHospitalDate(String leavingHospitalDate) {
		this.mLeavingHospitalDate = leavingHospitalDate;
	}


	public String getOperationDate() {
		return mOperationDate;
	}
	public void setOperationDate(String operationDate) {
		this.mOperationDate = operationDate;
	}


	/**
	 * The coverage ratio is text, so a caller applying it to the bill must parse it first.
	 */
	public String getCoverageRatio() {
		return mCoverageRatio;
	}
	public void setCoverageRatio(String coverageRatio) {
		this.mCoverageRatio = coverageRatio;
	}


	public String getSecuritiesNumber() {
		return mSecuritiesNumber;
	}
	public void setSecuritiesNumber(String securitiesNumber) {
		this.mSecuritiesNumber = securitiesNumber;
	}


	public String getKeeperName() {
		return mKeeperName;
	}
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}


	public String getAnimalName() {
		return mAnimalName;
	}
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}


	public String getDiagnosisName() {
		return mDiagnosisName;
	}
	public void setDiagnosisName(String diagnosisName) {
		this.mDiagnosisName = diagnosisName;
	}


	/**
	 * Payment and Bill are set separately, and the bean does not derive the payment from the bill
	 * and the ratio, so the caller must keep all three consistent.
	 */
	public String getPayment() {
		return mPayment;
	}
	public void setPayment(String payment) {
		this.mPayment = payment;
	}


	public String getBill() {
		return mBill;
	}
	public void setBill(String bill) {
		this.mBill = bill;
	}


	/**
	 * The three status strings sit beside their dates but are set apart from them, so a status can
	 * be filled while its date stays null, or the reverse.
	 */
	public String getAmublantStatus() {
		return mAmublantStatus;
	}
	public void setAmublantStatus(String amublantStatus) {
		this.mAmublantStatus = amublantStatus;
	}


	public String getHospitalizationStatus() {
		return mHospitalizationStatus;
	}
	public void setHospitalizationStatus(String hospitalizationStatus) {
		this.mHospitalizationStatus = hospitalizationStatus;
	}


	public String getOperationStatus() {
		return mOperationStatus;
	}
	public void setOperationStatus(String operationStatus) {
		this.mOperationStatus = operationStatus;
	}
}
