package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Bean飼い主の動物一覧
 */
public class KeeperKarteListBean {

	/** カルテID */
	private String mKarteId = "";

	/** カルテ番号 (第１) */
	private String mKarteNoFirst = "";

	/** カルテ番号 (第２) */
	private String mKarteNoSecond = "";

	/** 動物名 */
	private String mAnimalName = "";

	/** 動物名カナ */
	private String mAnimalKana = "";

	/** 動物ID */
	private String mAnimalId = "";

	/** 区分(動物の種類) */
	private int mAnimalType1 = 0;

	/** 区分(動物の年齢) */
	private int mAnimalType2 = 0;

	/** 区分(動物の特徴) */
	private int mAnimalType3 = 0;

	/** 主治医（掛かりつけ医師）*/
	private String mPrimaryDoctorId = "";

	/** 動物の統計用（性別） */
	private int mAnimalSex = 0;

	/** 動物統計用 */
	private int mAnimalSpecies = 0;

	/** 最終通院日 */
	private Date mLatestVisitDate = null;

	/** 次回来院予定日 */
	private Date mNextVisitDate = null;

	/** 動物の死日 */
	private Date mAnimalDemiseDate = null;

	/** 動物停止フラグ */
	private int mAnimalStopFlag = 0;

	/** ペットホテル未精算額*/
	private BigDecimal mNotDeposit = BigDecimal.valueOf(0);

	/** 暗号化対象の契約No **/
	private String mTargetContractNo = "";

	/**
	 * カルテID
	 * @return mKarteId カルテID
	 */
	public String getKarteId() {
		// String fields default to empty strings and dates to null; setters store what they get,
		// including null.
		return mKarteId;
	}

	/**
	 * カルテID
	 * @param karteId カルテID
	 */
	public void setKarteId(String karteId) {
		this.mKarteId = karteId;
	}

	/**
	 * カルテ番号 (第１)
	 * @return mKarteNoFirst カルテ番号 (第１)
	 */
	public String getKarteNoFirst() {
		// Karte numbers are strings here, while KarteNumberingBean holds its parts as ints, so
		// values moving between them need conversion.
		return mKarteNoFirst;
	}

	/**
	 * カルテ番号 (第１)
	 * @param karteNoFirst カルテ番号 (第１)
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		this.mKarteNoFirst = karteNoFirst;
	}

	/**
	 * カルテ番号 (第２)
	 * @return mKarteNoSecond カルテ番号 (第２)
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}

	/**
	 * カルテ番号(第２)
	 * @param karteNoSecond カルテ番号(第２)
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		this.mKarteNoSecond = karteNoSecond;
	}

	/**
	 * 動物名
	 * @return mAnimalName 動物名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 動物名
	 * @param animalName 動物名
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * 動物名カナ
	 * @return mAnimalKana 動物名カナ
	 */
	public String getAnimalKana() {
		return mAnimalKana;
	}

	/**
	 * 動物名カナ
	 * @param animalKana 動物名カナ
	 */
	public void setAnimalKana(String animalKana) {
		this.mAnimalKana = animalKana;
	}

	/**
	 * 動物ID
	 * @return mAnimalId 動物ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 動物ID
	 * @param animalId 動物ID
	 */
	public void setAnimalId(String animalId) {
		this.mAnimalId = animalId;
	}

	/**
	 * 区分(動物の種類)
	 * @return mAnimalType1 区分(動物の種類)
	 */
	public int getAnimalType1() {
		// The three animal types are separate ints, each 0 by default.
		return mAnimalType1;
	}

	/**
	 * 区分(動物の種類)
	 * @param animalType1 区分(動物の種類)
	 */
	public void setAnimalType1(int animalType1) {
		this.mAnimalType1 = animalType1;
	}

	/**
	 * 区分(動物の年齢)
	 * @return mAnimalType2 区分(動物の年齢)
	 */
	public int getAnimalType2() {
		return mAnimalType2;
	}

	/**
	 * 区分(動物の年齢)
	 * @param animalType2 区分(動物の年齢)
	 */
	public void setAnimalType2(int animalType2) {
		this.mAnimalType2 = animalType2;
	}

	/**
	 * 区分（動物の特徴）
	 * @return mAnimalType3 区分(動物の特徴)
	 */
	public int getAnimalType3() {
		return mAnimalType3;
	}

	/**
	 * 区分（動物の特徴）
	 * @param animalType3 区分(動物の特徴)
	 */
	public void setAnimalType3(int animalType3) {
		this.mAnimalType3 = animalType3;
	}

	/**
	 * 動物の統計用 (性別)
	 * @return mAnimalSex 動物の統計用 (性別)
	 */
	public int getAnimalSex() {
		return mAnimalSex;
	}

	/**
	 * 動物の統計用（性別）
	 * @param animalSex 動物の統計用（性別）
	 */
	public void setAnimalSex(int animalSex) {
		this.mAnimalSex = animalSex;
	}

	/**
	 * 動物の種類
	 * @return mAnimalSpecies 動物の種類
	 */
	public int getAnimalSpecies() {
		// Species and sex are int codes, 0 by default.
		return mAnimalSpecies;
	}

	/**
	 * 動物の統計用(種類）
	 * @param animalSpecies 動物の統計用(種類）
	 */
	public void setAnimalSpecies(int animalSpecies) {
		this.mAnimalSpecies = animalSpecies;
	}

	/**
	 * 最終通院日
	 * @return mLatestVisitDate 最終通院日
	 */
	public Date getLatestVisitDate() {
		// Latest visit, next visit and demise dates start null; null here means no date has been
		// set.
		return mLatestVisitDate;
	}

	/**
	 * 最終通院日
	 * @param latestVisitDate 最終通院日
	 */
	public void setLatestVisitDate(Date latestVisitDate) {
		this.mLatestVisitDate = latestVisitDate;
	}

	/**
	 * 次回来院予定日
	 * @return mNextVisitDate 次回来院予定日
	 */
	public Date getNextVisitDate() {
		return mNextVisitDate;
	}

	/**
	 * 次回来院予定日
	 * @param nextVisitDate 次回来院予定日
	 */
	public void setNextVisitDate(Date nextVisitDate) {
		this.mNextVisitDate= nextVisitDate;
	}

	/**
	 * 動物の死日
	 * @return mAnimalDemiseDate 動物の死日
	 */
	public Date getAnimalDemiseDate() {
		return mAnimalDemiseDate;
	}

	/**
	 * 動物の死日
	 * @param animalDemiseDate 動物の死日
	 */
	public void setAnimalDemiseDate(Date animalDemiseDate) {
		this.mAnimalDemiseDate = animalDemiseDate;
	}

	/**
	 * 動物停止フラグ
	 * @return mAnimalStopFlag 動物停止フラグ
	 */
	public int getAnimalStopFlag() {
		// Stop flag is an int, 0 by default, with no range check.
		return mAnimalStopFlag;
	}

	/**
	 * 動物停止フラグ
	 * @param animalStopFlag 動物停止フラグ
	 */
	public void setAnimalStopFlag(int animalStopFlag) {
		this.mAnimalStopFlag = animalStopFlag;
	}


	/**
	 * ペットホテル未精算額
	 * @return mNotDeposit
	 */
	public BigDecimal getNotDeposit() {
		// Starts at BigDecimal zero, not null, so arithmetic on a fresh bean does not fail;
		// setNotDeposit(null) brings null back.
		return mNotDeposit;
	}

	/**
	 * ペットホテル未精算額
	 * @param NotDeposit
	 */
	public void setNotDeposit(BigDecimal NotDeposit) {
		// Stores the value as given with no scale or sign check; a negative amount is kept.
		this.mNotDeposit = NotDeposit;
	}

	/**
	 * 主治医（掛かりつけ医師）
	 * @return mPrimaryDoctorId
	 */
	public String getPrimaryDoctorId() {
		// The primary doctor is held as an id string, empty by default.
		return mPrimaryDoctorId;
	}

	/**
	 * 主治医（掛かりつけ医師）
	 * @param primaryDoctorId
	 */
	public void setPrimaryDoctorId(String primaryDoctorId) {
		this.mPrimaryDoctorId = primaryDoctorId;
	}

	/**
	 * 暗号化対象の契約No
	 * @return　mTargetContractNo
	 */
	public String getTargetContractNo() {
		// Held as plain text; nothing in this bean encrypts or decrypts it.
		return mTargetContractNo;
	}

	/**
	 * 暗号化対象の契約No
	 * @param targetContractNo
	 */
	public void setTargetContractNo(String targetContractNo) {
		this.mTargetContractNo = targetContractNo;
	}

}
