/*
 * Holds the fields of a medical certificate on top of CertificateBaseReportBean. Each of the seven
 * fields is a String, so dates and results keep whatever text is passed and no format is checked.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 診断書の情報を格納するBeanクラス
 *
 */
public class MedicalCertificateBean extends CertificateBaseReportBean {
	/**項目：タイトル*/
	private String mTitle;
	/**項目：発行日*/
	private String mIssueDate;
	/**項目:患者の種別*/
	private String mCharacteristic;
	/**項目：備考*/
	private String mMemo;
	/**項目：診断日*/
	private String mDiagnosisDate;
	/**項目：所見*/
	private String mClinicalFindings;
	/**項目：診断結果*/
	private String mDiagnosisResult;

	/**
	 * super() runs first so the base fields are set up. Each field then starts as "", so getters
	 * on a fresh bean return empty text, not null, until a setter stores something else (null
	 * included).
	 */
	public MedicalCertificateBean() {
		super();

		// 各変数の初期化
		mTitle = "";
		mIssueDate = "";
		mCharacteristic = "";
		mMemo = "";
		mDiagnosisDate = "";
		mClinicalFindings = "";
		mDiagnosisResult = "";
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String value) {
		mTitle = value;
	}

	public String getIssueDate() {
		return mIssueDate;
	}

	public void setIssueDate(String value) {
		mIssueDate = value;
	}

	public String getCharacteristic() {
		return mCharacteristic;
	}

	public void setCharacteristic(String value) {
		mCharacteristic = value;
	}

	public String getMemo() {
		return mMemo;
	}

	public void setMemo(String value) {
		mMemo = value;
	}

	public String getDiagnosisDate() {
		return mDiagnosisDate;
	}

	public void setDiagnosisDate(String value) {
		mDiagnosisDate = value;
	}

	public String getClinicalFindings() {
		return mClinicalFindings;
	}

	public void setClinicalFindings(String value) {
		mClinicalFindings = value;
	}

	public String getDiagnosisResult() {
		return mDiagnosisResult;
	}

	public void setDiagnosisResult(String value) {
		mDiagnosisResult = value;
	}
}
