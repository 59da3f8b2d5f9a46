package com.belnonex.jp.kiki.bean;

import javafx.scene.control.RadioButton;

/**
 * 死亡証明書(獣医師用)Bean
 */
public class DeathCertificatePrintBean extends CertificateBaseReportBean {
	/**
	 * No field in this class has an initializer, so every getter returns null until its setter
	 * runs.
	 */
	private String mDeathCertificateTitle;

	/** 発行日  */
	private String mIssueDate;

	/** 獣医師名 */
	private String mVeterinarian;

	/** 捺印実施 */
	private RadioButton mMarkPrintPerform;

	/** 証明書日付 */
	private String mCertificateDate;

	/** 動物の特徴  */
	private String mAnimalCharacter;

	/** 死亡日 */
	private String mDateOfDeath;

	/** 死亡時刻  */
	private String mTimeOfDeath;

	/** 病変部位 */
	private String mDeathArea;

	/** 推定死亡原因（傷病名） */
	private String mDeathCause;

	/** 本体等の処分 */
	private String mBodyStatus;

	/** 備考 診断者の獣医師名等 */
	private String mDiagnosis;

	/** メモ */
	private String mMemo;

	/**
	 * @return deathCertificateTitle
	 */
	public String getDeathCertificateTitle() {
		return mDeathCertificateTitle;
	}

	/**
	 * @param deathCertificateTitle セットする deathCertificateTitle
	 */
	public void setDeathCertificateTitle(String deathCertificateTitle) {
		this.mDeathCertificateTitle = deathCertificateTitle;
	}

	/**
	 * @return issueDate
	 */
	public String getIssueDate() {
		return mIssueDate;
	}

	/**
	 * @param issueDate セットする issueDate
	 */
	public void setIssueDate(String issueDate) {
		this.mIssueDate = issueDate;
	}

	/**
	 * @return veterinarian
	 */
	public String getVeterinarian() {
		return mVeterinarian;
	}

	/**
	 * @param veterinarian セットする veterinarian
	 */
	public void setVeterinarian(String veterinarian) {
		this.mVeterinarian = veterinarian;
	}

	/**
	 * @return markPrintPerform
	 */
	public RadioButton getMarkPrintPerform() {
		// Holds the JavaFX RadioButton control itself rather than a flag, so the seal choice
		// reflects the button's selection when it is read, not when it was set.
		return mMarkPrintPerform;
	}

	/**
	 * @param markPrintPerform セットする markPrintPerform
	 */
	public void setMarkPrintPerform(RadioButton markPrintPerform) {
		this.mMarkPrintPerform = markPrintPerform;
	}

	/**
	 * @return certificateDate
	 */
	public String getCertificateDate() {
		return mCertificateDate;
	}

	/**
	 * @param certificateDate セットする certificateDate
	 */
	public void setCertificateDate(String certificateDate) {
		this.mCertificateDate = certificateDate;
	}

	/**
	 * @return animalCharacter
	 */
	public String getAnimalCharacter() {
		return mAnimalCharacter;
	}

	/**
	 * @param animalCharacter セットする animalCharacter
	 */
	public void setAnimalCharacter(String animalCharacter) {
		this.mAnimalCharacter = animalCharacter;
	}

	/**
	 * @return dateOfDeath
	 */
	public String getDateOfDeath() {
		// The death date and time are kept as separate strings; nothing here parses or checks
		// them, so their format is whatever the caller supplies.
		return mDateOfDeath;
	}

	/**
	 * @param dateOfDeath セットする dateOfDeath
	 */
	public void setDateOfDeath(String dateOfDeath) {
		this.mDateOfDeath = dateOfDeath;
	}

	/**
	 * @return timeOfDeath
	 */
	public String getTimeOfDeath() {
		return mTimeOfDeath;
	}

	/**
	 * @param timeOfDeath セットする timeOfDeath
	 */
	public void setTimeOfDeath(String timeOfDeath) {
		this.mTimeOfDeath = timeOfDeath;
	}

	/**
	 * @return deathArea
	 */
	public String getDeathArea() {
		return mDeathArea;
	}

	/**
	 * @param deathArea セットする deathArea
	 */
	public void setDeathArea(String deathArea) {
		this.mDeathArea = deathArea;
	}

	/**
	 * @return deathCause
	 */
	public String getDeathCause() {
		return mDeathCause;
	}

	/**
	 * @param deathCause セットする deathCause
	 */
	public void setDeathCause(String deathCause) {
		this.mDeathCause = deathCause;
	}

	/**
	 * @return bodyStatus
	 */
	public String getBodyStatus() {
		return mBodyStatus;
	}

	/**
	 * @param bodyStatus セットする bodyStatus
	 */
	public void setBodyStatus(String bodyStatus) {
		this.mBodyStatus = bodyStatus;
	}

	/**
	 * @return diagnosis
	 */
	public String getDiagnosis() {
		// Holds the remarks text, such as the diagnosing veterinarian's name, per its field
		// comment; it is separate from mDeathCause.
		return mDiagnosis;
	}

	/**
	 * @param diagnosis セットする diagnosis
	 */
	public void setDiagnosis(String diagnosis) {
		this.mDiagnosis = diagnosis;
	}

	/**
	 * @return memo
	 */
	public String getMemo() {
		return mMemo;
	}

	/**
	 * @param memo セットする memo
	 */
	public void setMemo(String memo) {
		this.mMemo = memo;
	}

}
