package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 外部受託一覧のBeanです。
 */
public class ExtExaminationListBean {

	/** 検査区分 */
	private String mExamKbn;
	/** 検査ID */
	private String mExamId;
	/** 新規試料 */
	private boolean mNewFlag;
	/** 結紮 */
	private boolean mNonTyingFlag;
	/** 報告日 */
	private Date mReportDate;
	/** 報告日（画面表示用） */
	private String mReportDateDisplay;
	/** 採材日 */
	private Date mSamplingDate;
	/** 採材日（画面表示用） */
	private String mSamplingDateDisplay;
	/** 生年 */
	private String mBirthYear;
	/** 生月 */
	private String mBirthMonth;
	/** 生日 */
	private String mBirthDay;
	/** 検査時年齢 */
	private String mExaminationAge;
	/** 検査種類 */
	private String mExamName;
	/** カルテ番号 */
	private String mKarteNo;
	/** 飼い主名 */
	private String mKeeperName;
	/** 飼い主ID */
	private String mKeeperId;
	/** 動物名 */
	private String mAnimalName;
	/** 没年月日 */
	private Date mDemiseDate;
	/** 中止フラグ */
	private int mStopFlag;
	/** 動物ID */
	private String mAnimalId;
	/** 種別 */
	private int mSpecies;
	/** 種別（画面表示用） */
	private String mSpeciesDisplay;
	/** 所属 */
	private String mCompany;
	/** 対象契約番号 */
	private String mTargetContractNo;
	/** 動物対象契約番号 */
	private String mAnimalTargetContractNo;
	/** 実施院 */
	private String mEnforcementHospital;

    /**
     * 検査区分を取得します。
     * @return 検査区分
     */
	public String getExamKbn() {
		// No field in this bean has a default, so every String and Date getter returns null until
		// its setter is called. Nothing here checks for null.
		return mExamKbn;
	}

    /**
     * 検査区分を設定します。
     * @param examKbn 検査区分
     */
	public void setExamKbn(String examKbn) {
		this.mExamKbn = examKbn;
	}

    /**
     * 検査IDを取得します。
     * @return 検査ID
     */
	public String getExamId() {
		return mExamId;
	}

    /**
     * 検査IDを設定します。
     * @param examId 検査ID
     */
	public void setExamId(String examId) {
		this.mExamId = examId;
	}

    /**
     * 新規試料を取得します。
     * @return 新規試料
     */
	public boolean getNewFlag() {
		// Defaults to false when the setter has never been called.
		return mNewFlag;
	}

    /**
     * 新規試料を設定します。
     * @param newFlag 新規試料
     */
	public void setNewFlag(boolean newFlag) {
		this.mNewFlag = newFlag;
	}

    /**
     * 結紮を取得します。
     * @return 結紮
     */
	public boolean getNonTyingFlag() {
		// Also defaults to false when never set.
		return mNonTyingFlag;
	}

    /**
     * 結紮を設定します。
     * @param nonTyingFlag 結紮
     */
	public void setNonTyingFlag(boolean nonTyingFlag) {
		this.mNonTyingFlag = nonTyingFlag;
	}

    /**
     * 報告日を取得します。
     * @return 報告日
     */
	public Date getReportDate() {
		// Returns the stored Date object itself. Changing it through the returned reference also
		// changes this bean's report date.
		return mReportDate;
	}

    /**
     * 報告日を設定します。
     * @param reportDate 報告日
     */
	public void setReportDate(Date reportDate) {
		// Keeps the caller's Date reference, so later changes to that object show up here. This
		// does not update mReportDateDisplay, which must be set separately.
		this.mReportDate = reportDate;
	}

    /**
     * 報告日（画面表示用）を取得します。
     * @return 報告日（画面表示用）
     */
	public String getReportDateDisplay() {
		// Kept apart from mReportDate. It can be null or out of step with the Date when only the
		// Date was set.
		return mReportDateDisplay;
	}

    /**
     * 報告日（画面表示用）を設定します。
     * @param reportDateDisplay 報告日（画面表示用）
     */
	public void setReportDateDisplay(String reportDateDisplay) {
		this.mReportDateDisplay = reportDateDisplay;
	}

    /**
     * 採材日を取得します。
     * @return 採材日
     */
	public Date getSamplingDate() {
		// Returns the stored Date object itself, so changes made through it reach this bean.
		return mSamplingDate;
	}

    /**
     * 採材日を設定します。
     * @param samplingDate 採材日
     */
	public void setSamplingDate(Date samplingDate) {
		// Keeps the caller's reference and leaves mSamplingDateDisplay unchanged. Set the display
		// text separately.
		this.mSamplingDate = samplingDate;
	}

    /**
     * 採材日（画面表示用）を取得します。
     * @return 採材日（画面表示用）
     */
	public String getSamplingDateDisplay() {
		return mSamplingDateDisplay;
	}

    /**
     * 採材日（画面表示用）を設定します。
     * @param samplingDateDisplay 採材日（画面表示用）
     */
	public void setSamplingDateDisplay(String samplingDateDisplay) {
		this.mSamplingDateDisplay = samplingDateDisplay;
	}

    /**
     * 生年を取得します。
     * @return 生年
     */
	public String getBirthYear() {
		// Year, month and day are three separate strings. Nothing here checks that they form a
		// valid date or that all three are present.
		return mBirthYear;
	}

    /**
     * 生年を設定します。
     * @param birthYear 生年
     */
	public void setBirthYear(String birthYear) {
		this.mBirthYear = birthYear;
	}

    /**
     * 生月を取得します。
     * @return 生月
     */
	public String getBirthMonth() {
		return mBirthMonth;
	}

    /**
     * 生月を設定します。
     * @param birthMonth 生月
     */
	public void setBirthMonth(String birthMonth) {
		this.mBirthMonth = birthMonth;
	}

    /**
     * 生日を取得します。
     * @return 生日
     */
	public String getBirthDay() {
		return mBirthDay;
	}

    /**
     * 生日を設定します。
     * @param birthDay 生日
     */
	public void setBirthDay(String birthDay) {
		this.mBirthDay = birthDay;
	}

    /**
     * 検査時年齢を取得します。
     * @return 検査時年齢
     */
	public String getExaminationAge() {
		// Stored as given. Nothing here derives it from the birth fields or the sampling date.
		return mExaminationAge;
	}

    /**
     * 検査時年齢を設定します。
     * @param examinationAge 検査時年齢
     */
	public void setExaminationAge(String examinationAge) {
		this.mExaminationAge = examinationAge;
	}

    /**
     * 検査種類を取得します。
     * @return 検査種類
     */
	public String getExamName() {
		return mExamName;
	}

    /**
     * 検査種類を設定します。
     * @param examName 検査種類
     */
	public void setExamName(String examName) {
		this.mExamName = examName;
	}

    /**
     * カルテ番号を取得します。
     * @return カルテ番号
     */
	public String getKarteNo() {
		return mKarteNo;
	}

    /**
     * カルテ番号を設定します。
     * @param karteNo カルテ番号
     */
	public void setKarteNo(String karteNo) {
		this.mKarteNo = karteNo;
	}

    /**
     * 飼い主名を取得します。
     * @return 飼い主名
     */
	public String getKeeperName() {
		return mKeeperName;
	}

    /**
     * 飼い主名を設定します。
     * @param keeperName 飼い主名
     */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

    /**
     * 飼い主IDを取得します。
     * @return 飼い主ID
     */
	public String getKeeperId() {
		return mKeeperId;
	}

    /**
     * 飼い主IDを設定します。
     * @param keeperId 飼い主ID
     */
	public void setKeeperId(String keeperId) {
		this.mKeeperId = keeperId;
	}

    /**
     * 動物名を取得します。
     * @return 動物名
     */
	public String getAnimalName() {
		return mAnimalName;
	}

    /**
     * 動物名を設定します。
     * @param animalName 動物名
     */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}


    /**
     * 没年月日を取得します。
     * @return 没年月日
     */
	public Date getDemiseDate() {
		// Shares the caller's Date object like the other Date fields. Null means no value has been
		// set.
		return mDemiseDate;
	}

    /**
     * 没年月日を設定します。
     * @param demiseDate 没年月日
     */
	public void setDemiseDate(Date demiseDate) {
		this.mDemiseDate = demiseDate;
	}

    /**
     * 中止を取得します。
     * @return 中止
     */
	public int getStopFlag() {
		// Held as an int, so an unset value reads as 0 rather than null.
		return mStopFlag;
	}

    /**
     * 中止を設定します。
     * @param stopFlag 中止
     */
	public void setStopFlag(int stopFlag) {
		this.mStopFlag = stopFlag;
	}

    /**
     * 動物IDを取得します。
     * @return 動物ID
     */
	public String getAnimalId() {
		return mAnimalId;
	}

    /**
     * 動物IDを設定します。
     * @param animalId 動物ID
     */
	public void setAnimalId(String animalId) {
		this.mAnimalId = animalId;
	}

	/**
     * 種別を取得します。
     * @return 種別
     */
	public int getSpecies() {
		// Also 0 when never set. This code and mSpeciesDisplay are independent, so setting one
		// leaves the other unchanged.
		return mSpecies;
	}

    /**
     * 種別を設定します。
     * @param species 種別
     */
	public void setSpecies(int species) {
		this.mSpecies = species;
	}

    /**
     * 種別（画面表示用）を取得します。
     * @return 種別（画面表示用）
     */
	public String getSpeciesDisplay() {
		return mSpeciesDisplay;
	}

    /**
     * 種別（画面表示用）を設定します。
     * @param speciesDisplay 種別（画面表示用）
     */
	public void setSpeciesDisplay(String speciesDisplay) {
		this.mSpeciesDisplay = speciesDisplay;
	}

    /**
     * 所属を取得します。
     * @return 所属
     */
	public String getCompany() {
		return mCompany;
	}

    /**
     * 所属を設定します。
     * @param company 所属
     */
	public void setCompany(String company) {
		this.mCompany = company;
	}

    /**
     * 対象契約番号を取得します。
     * @return 対象契約番号
     */
	public String getTargetContractNo() {
		return mTargetContractNo;
	}

    /**
     * 対象契約番号を設定します。
     * @param targetContractNo 対象契約番号
     */
	public void setTargetContractNo(String targetContractNo) {
		this.mTargetContractNo = targetContractNo;
	}

    /**
     * 動物対象契約番号を取得します。
     * @return 動物対象契約番号
     */
	public String getAnimalTargetContractNo() {
		return mAnimalTargetContractNo;
	}

    /**
     * 動物対象契約番号を設定します。
     * @param animalTargetContractNo 動物対象契約番号
     */
	public void setAnimalTargetContractNo(String animalTargetContractNo) {
		this.mAnimalTargetContractNo = animalTargetContractNo;
	}

    /**
     * 実施院を取得します。
     * @return 実施院
     */
	public String getEnforcementHospital() {
		return mEnforcementHospital;
	}

    /**
     * 実施院を設定します。
     * @param enforcementHospital 実施院
     */
	public void setEnforcementHospital(String enforcementHospital) {
		this.mEnforcementHospital = enforcementHospital;
	}

}
