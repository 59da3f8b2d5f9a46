/*
 * Carries one detail row of a claim list report, with states, identifying numbers, names, event
 * dates, disorder names and payment figures, all as strings. Values are stored exactly as given:
 * no date is parsed and no payment figure is checked against another.
 */
package com.belnonex.jp.kiki.bean;

/**
 * The fields have no initializers, unlike ReceiptBean, so every getter returns null until its
 * setter has run; code reading a partly filled row must expect null.
 */
public class ReceiptListAnicomDetailReportBean extends MetaBean {
	//審査状態
	private String mCheckState;
	// 請求状態
	private String mReceiptState;
	// 送信日
	private String mSendDate;
	// 除外状態
	private String mExcludeState;

	// 被保険者証記号番号
	private String mSecuritiesNumber;
	// 認証番号
	private String mAuthNumber;
	// 飼い主名
	private String mKeeperName;
	// 動物名
	private String mAnimalName;
	// アンビュランス日
	private String mAmublantDate;
	// 入院日
	private String mHospitalizationDate;
	// 手術日
	private String mOperationDate;
	// 主傷病名
	private String mMajorDisorder;
	// その他傷病名
	private String mMinorDisorder;
	// 傷病発生日
	private String mDisorderDate;
	// 免責内訳
	private String mNotCoverdDetail;
	// 保険金支払い割合
	private String mPaymentRatio;
	// 保険金対象金額
	private String mPaymentCovered;
	// 支払い請求額
	private String mPaymentBill;
	// 支払い金額合計
	private String mPaymentTotal;
	// 請求タイプ
	private String mReceiptType;

	public ReceiptListAnicomDetailReportBean() {
	}

	public String getCheckState() {
		return mCheckState;
	}
	/**
	 * Each setter's parameter shares its field's name, so the this. prefix is what makes the
	 * assignment reach the field; without it the field would stay unchanged.
	 */
	public void setCheckState(String mCheckState) {
		this.mCheckState = mCheckState;
	}


	public String getReceiptState() {
		return mReceiptState;
	}
	public void setReceiptState(String mReceiptState) {
		this.mReceiptState = mReceiptState;
	}


	/**
	 * The send date is kept as the caller's text with no format enforced, so any comparison of two
	 * such values is a string comparison, not a date one.
	 */
	public String getSendDate() {
		return mSendDate;
	}
	public void setSendDate(String mSendDate) {
		this.mSendDate = mSendDate;
	}


	public String getExcludeState() {
		return mExcludeState;
	}
	public void setExcludeState(String mExcludeState) {
		this.mExcludeState = mExcludeState;
	}


	public String getSecuritiesNumber() {
		return mSecuritiesNumber;
	}
	public void setSecuritiesNumber(String mSecuritiesNumber) {
		this.mSecuritiesNumber = mSecuritiesNumber;
	}


	public String getAuthNumber() {
		return mAuthNumber;
	}
	public void setAuthNumber(String mAuthNumber) {
		this.mAuthNumber = mAuthNumber;
	}


	public String getKeeperName() {
		return mKeeperName;
	}
	public void setKeeperName(String mKeeperName) {
		this.mKeeperName = mKeeperName;
	}


	public String getAnimalName() {
		return mAnimalName;
	}
	public void setAnimalName(String mAnimalName) {
		this.mAnimalName = mAnimalName;
	}


	public String getAmublantDate() {
		return mAmublantDate;
	}
	public void setAmublantDate(String mAmublantDate) {
		this.mAmublantDate = mAmublantDate;
	}


	public String getHospitalizationDate() {
		return mHospitalizationDate;
	}
	public void setHospitalizationDate(String mHospitalizationDate) {
		this.mHospitalizationDate = mHospitalizationDate;
	}


	public String getOperationDate() {
		return mOperationDate;
	}
	public void setOperationDate(String mOperationDate) {
		this.mOperationDate = mOperationDate;
	}


	public String getMajorDisorder() {
		return mMajorDisorder;
	}
	public void setMajorDisorder(String mMajorDisorder) {
		this.mMajorDisorder = mMajorDisorder;
	}


	public String getMinorDisorder() {
		return mMinorDisorder;
	}
	public void setMinorDisorder(String mMinorDisorder) {
		this.mMinorDisorder = mMinorDisorder;
	}


	public String getDisorderDate() {
		return mDisorderDate;
	}
	public void setDisorderDate(String mDisorderDate) {
		this.mDisorderDate = mDisorderDate;
	}


	public String getNotCoverdDetail() {
		return mNotCoverdDetail;
	}
	public void setNotCoverdDetail(String mNotCoverdDetail) {
		this.mNotCoverdDetail = mNotCoverdDetail;
	}


	/**
	 * The ratio is a string, so any arithmetic with the amounts below needs the caller to parse it
	 * first.
	 */
	public String getPaymentRatio() {
		return mPaymentRatio;
	}
	public void setPaymentRatio(String mPaymentRatio) {
		this.mPaymentRatio = mPaymentRatio;
	}


	/**
	 * PaymentCovered, PaymentBill and PaymentTotal are independent strings that the bean never
	 * derives from one another, so a caller that changes one amount must update the others itself.
	 */
	public String getPaymentCovered() {
		return mPaymentCovered;
	}
	public void setPaymentCovered(String mPaymentConvered) {
		this.mPaymentCovered = mPaymentConvered;
	}


	public String getPaymentBill() {
		return mPaymentBill;
	}
	public void setPaymentBill(String mPaymentBill) {
		this.mPaymentBill = mPaymentBill;
	}


	public String getPaymentTotal() {
		return mPaymentTotal;
	}
	public void setPaymentTotal(String mPaymentTotal) {
		this.mPaymentTotal = mPaymentTotal;
	}


	/**
	 * Like the state fields at the top, the type is free text with no fixed set of values in this
	 * class.
	 */
	public String getReceiptType() {
		return mReceiptType;
	}
	public void setReceiptType(String mReceiptType) {
		this.mReceiptType = mReceiptType;
	}
}
