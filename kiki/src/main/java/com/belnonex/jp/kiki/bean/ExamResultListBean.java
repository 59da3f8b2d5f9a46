package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 検査結果一覧用のBeanです。
 */
public class ExamResultListBean {

	/** 該当データID */
	private String mId;

	/** 検査日 */
	private Date mExamDate;

	/** 検査時刻 */
	private Date mExamTime;

	/** 検査オーダーID */
	private String mOrderId;

	/** 検査機器 */
	private String mEquipmentName;

	/** 患畜ID */
	private String mAnimalId;

	/** 保護者名 */
	private String mFamilyName;

	/** 患畜名 */
	private String mAnimalName;

	/** カルテ番号(施設コード) */
	private String mKarteNoFirst;

	/** カルテ番号(患畜コード) */
	private String mKarteNoSecond;

	/** 受診契約No */
	private String mTargetContractNo;


	/**
	 * 該当データID(移行ID)
	 * @return 該当データID(移行ID)
	 */
	public String getId() {
		// No field in this bean has an initializer, so every value starts as null rather than "".
		return mId;
	}

	/**
	 * 該当データID(移行ID)
	 * @param id 該当データID(移行ID)
	 */
	public void setId(String id) {
		mId = id;
	}

	/**
	 * 検査実施日
	 * @return 検査実施日
	 */
	public Date getExamDate() {
		// Date and time arrive as separate Date objects. Both are stored and returned without
		// copying.
		return mExamDate;
	}

	/**
	 * 検査実施日
	 * @param examDate 検査実施日
	 */
	public void setExamDate(Date examDate) {
		mExamDate = examDate;
	}

	/**
	 * 検査実施時刻
	 * @return 検査実施時刻
	 */
	public Date getExamTime() {
		return mExamTime;
	}

	/**
	 * 検査実施時刻
	 * @param examTime 検査実施時刻
	 */
	public void setExamTime(Date examTime) {
		mExamTime = examTime;
	}

	/**
	 * 検査オーダーID
	 * @return 検査オーダーID
	 */
	public String getOrderId() {
		return mOrderId;
	}

	/**
	 * 検査オーダーID
	 * @param orderId 検査オーダーID
	 */
	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	/**
	 * 検査機器
	 * @return 検査機器
	 */
	public String getEquipmentName() {
		return mEquipmentName;
	}

	/**
	 * 検査機器
	 * @param equipmentName 検査機器
	 */
	public void setEquipmentName(String equipmentName) {
		mEquipmentName = equipmentName;
	}


	/**
	 * 患畜ID
	 * @return 患畜ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 患畜ID
	 * @param animalId 患畜ID
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}

	/**
	 * 保護者名
	 * @return 保護者名
	 */
	public String getFamilyName() {
		// Holds a single name field for the keeper. No separate first-name field exists here.
		return mFamilyName;
	}

	/**
	 * 保護者名
	 * @param familyName 保護者名
	 */
	public void setFamilyName(String familyName) {
		mFamilyName = familyName;
	}

	/**
	 * 患畜名
	 * @return 患畜名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 患畜名
	 * @param animalName 患畜名
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}

	/**
	 * カルテ番号(施設名)<BR>
	 * @return カルテ番号(施設名)
	 */
	public String getKarteNoFirst() {
		// The karte number is held in two parts, each set and read separately.
		return mKarteNoFirst;
	}

	/**
	 * カルテ番号(施設名)<BR>
	 * @param karteNoFirst カルテ番号(施設名)
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		mKarteNoFirst = karteNoFirst;
	}

	/**
	 * カルテ番号(動物No)<BR>
	 * @return カルテ番号(動物No)
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}

	/**
	 * カルテ番号(動物No)<BR>
	 * @param karteNoSecond カルテ番号(動物No)
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		mKarteNoSecond = karteNoSecond;
	}

	/**
	 * 受診契約No
	 * @return 受診契約No
	 */
	public String getTargetContractNo() {
		// Plain text with no default, so it is null until set.
		return mTargetContractNo;
	}

	/**
	 * 受診契約No
	 * @param targetContractNo 受診契約No
	 */
	public void setTargetContractNo(String targetContractNo) {
		mTargetContractNo = targetContractNo;
	}

}
