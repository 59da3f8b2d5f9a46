package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * Search conditions for estimates. Text fields default to "" and both date bounds default to null.
 * The setters keep what they are given, null included.
 */
public class EstimateSearchConditionBean 
{

	/**
	 * カルテ番号(施設名)
	 */
	private String mKarteNoFirst="";
	
	/**
	 * カルテ番号(動物NO)
	 */
	private String mKarteNoSecond="";
	
	/**
	 * 保護者 姓名
	 */
	private String mFamilyName="";

	/**
	 * 保護者 名前
	 */
	private String mFirstName="";

	/**
	 * 患畜名
	 */
	private String mAnimalName="";

	/**
	 * 見積No
	 */
	private String mEstimateNo="";

	/**
	 * 見積発行日From
	 */
	private Date mEstimateDateFrom=null;

	/**
	 * 見積発行日To
	 */
	private Date mEstimateDateTo=null;
	
	/**
	 * 見積名
	 */
	private String mEstimateName="";

	/**
	 * カルテ番号(施設名)
	 * @return カルテ番号(施設名)
	 */
	public String getKarteNoFirst() {
		// Facility part and animal-number part are separate conditions, each set on its own.
		return mKarteNoFirst;
	}

	/**
	 * カルテ番号(施設名)
	 * @param karteNoFirst カルテ番号(施設名)
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		mKarteNoFirst = karteNoFirst;
	}

	/**
	 * カルテ番号(動物NO)
	 * @return カルテ番号(動物NO)
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}

	/**
	 * カルテ番号(動物NO)
	 * @param karteNoSecond カルテ番号(動物NO)
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		mKarteNoSecond = karteNoSecond;
	}

	/**
	 * 保護者 姓名
	 * @return 保護者 姓名
	 */
	public String getFamilyName() {
		return mFamilyName;
	}

	/**
	 * 保護者 姓名
	 * @param familyName 保護者 姓名
	 */
	public void setFamilyName(String familyName) {
		mFamilyName = familyName;
	}

	/**
	 * 保護者 名前
	 * @return 保護者 名前
	 */
	public String getFirstName() {
		return mFirstName;
	}

	/**
	 * 保護者 名前
	 * @param firstName 保護者 名前
	 */
	public void setFirstName(String firstName) {
		mFirstName = firstName;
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
	 * 見積No
	 * @return 見積No
	 */
	public String getEstimateNo() {
		return mEstimateNo;
	}

	/**
	 * 見積No
	 * @param estimateNo 見積No
	 */
	public void setEstimateNo(String estimateNo) {
		mEstimateNo = estimateNo;
	}

	/**
	 * 見積発行日From
	 * @return 見積発行日From
	 */
	public Date getEstimateDateFrom() {
		// The From and To dates are set independently. Neither setter compares them, so a From
		// later than To is stored as is.
		return mEstimateDateFrom;
	}

	/**
	 * 見積発行日From
	 * @param estimateDateFrom 見積発行日From
	 */
	public void setEstimateDateFrom(Date estimateDateFrom) {
		// Stores the caller's Date object, so later changes to that object show through here.
		mEstimateDateFrom = estimateDateFrom;
	}

	/**
	 * 見積発行日To
	 * @return 見積発行日To
	 */
	public Date getEstimateDateTo() {
		return mEstimateDateTo;
	}

	/**
	 * 見積発行日To
	 * @param estimateDateTo 見積発行日To
	 */
	public void setEstimateDateTo(Date estimateDateTo) {
		mEstimateDateTo = estimateDateTo;
	}

	/**
	 * 見積名
	 * @return 見積名
	 */
	public String getEstimateName() {
		return mEstimateName;
	}

	/**
	 * 見積名
	 * @param estimateName 見積名
	 */
	public void setEstimateName(String estimateName) {
		mEstimateName = estimateName;
	}
}
