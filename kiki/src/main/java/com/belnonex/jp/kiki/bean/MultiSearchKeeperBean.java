package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 詳細検索用の飼主Beanクラス<br>
 * 
 */
@PcsBind(syncType=SyncType.NONE)
public class MultiSearchKeeperBean extends MetaBaseBean {

	/** 飼い主(姓) */

    @PcsBind
    private String mKeeperFamilyName;
    
    /** 飼い主(名) */
    @PcsBind
    private String mKeeperFirstName;
    
    /** 郵便番号 */
    @PcsBind
    private String mPostalCodeFirst;
    
    /** 郵便番号 */
    @PcsBind
    private String mPostalCodeSecond;
    
    /** 住所 */
    @PcsBind
    private String mAddress;
    
    /** 電話番号 */
    @PcsBind
    private String mPhoneNumber;
    
    /** E-mailアドレス */
    @PcsBind
    private String mEmailAddress;
    
    /** ハガキDM必要チェック */
    @PcsBind
    private int mDmNeedPostCard;
    
    /** Email情報提供 */
    @PcsBind
    private int mDmNeedEmail;
    
    /** 職業 */
    @PcsBind
    private int mJob;
    
    /** 来院契機 */
    @PcsBind
    private int mVisitReason;
    
    /** 割引区分 */
    @PcsBind
    private int mDiscountClassification;
    
    /** 飼い主区分 */
    @PcsBind
    private String mKeeperType;
    
    /** 紹介者 */
    @PcsBind
    private String mIntoroducer;
    
    /** 飼主メモ */
    @PcsBind
    private String mKeeperMemo;
    
    /** 二次診療先 */
    @PcsBind
    private String mPrimaryHospital;
	
    /** 作成者 */
    @PcsBind(mapping=false)
    private String mCreatedBy;
    
    /** 更新者 */
    @PcsBind(mapping=false)
    private String mUpdatedBy;
    
    /** 作成日時 */
    @PcsBind(mapping=false)
    private Date mCreatedAt;
    
    /** 更新日時 */
    @PcsBind(mapping=false)
    private Date mUpdatedAt;
	
	
	/**
	 * @return mPrimaryHospital
	 */
	public String getPrimaryHospital() {
		// The creator, updater and timestamp fields have no accessors in this class. Being
		// private, nothing outside it reaches them except by reflection.
		return mPrimaryHospital;
	}

	/**
	 * @param primaryHospital セットする primaryHospital
	 */
	public void setPrimaryHospital(String primaryHospital) {
		mPrimaryHospital = primaryHospital;
	}

	/**
	 * @return mKeeperFamilyName
	 */
	public String getKeeperFamilyName() {
		return mKeeperFamilyName;
	}

	/**
	 * @param keeperFamilyName セットする keeperFamilyName
	 */
	public void setKeeperFamilyName(String keeperFamilyName) {
		// Family and first names are separate fields. Neither is trimmed or checked for null here.
		mKeeperFamilyName = keeperFamilyName;
	}

	/**
	 * @return mKeeperFirstName
	 */
	public String getKeeperFirstName() {
		return mKeeperFirstName;
	}

	/**
	 * @param keeperFirstName セットする keeperFirstName
	 */
	public void setKeeperFirstName(String keeperFirstName) {
		mKeeperFirstName = keeperFirstName;
	}

	/**
	 * @return mPostalCodeFirst
	 */
	public String getPostalCodeFirst() {
		// The postal code is held in two strings that are stored and returned separately and never
		// joined in this class.
		return mPostalCodeFirst;
	}

	/**
	 * @param postalCodeFirst セットする postalCodeFirst
	 */
	public void setPostalCodeFirst(String postalCodeFirst) {
		// No format or length check, so a null or partial half is stored as given.
		mPostalCodeFirst = postalCodeFirst;
	}

	/**
	 * @return mPostalCodeSecond
	 */
	public String getPostalCodeSecond() {
		return mPostalCodeSecond;
	}

	/**
	 * @param postalCodeSecond セットする postalCodeSecond
	 */
	public void setPostalCodeSecond(String postalCodeSecond) {
		mPostalCodeSecond = postalCodeSecond;
	}

	/**
	 * @return mAddress
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * @param address セットする address
	 */
	public void setAddress(String address) {
		mAddress = address;
	}

	/**
	 * @return mPhoneNumber
	 */
	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	/**
	 * @param phoneNumber セットする phoneNumber
	 */
	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	/**
	 * @return mEmailAddress
	 */
	public String getEmailAddress() {
		return mEmailAddress;
	}

	/**
	 * @param emailAddress セットする emailAddress
	 */
	public void setEmailAddress(String emailAddress) {
		mEmailAddress = emailAddress;
	}

	/**
	 * @return mDmNeedPostCard
	 */
	public int getDmNeedPostCard() {
		// Defaults to 0 when unset; any int is accepted.
		return mDmNeedPostCard;
	}

	/**
	 * @param dmNeedPostCard セットする dmNeedPostCard
	 */
	public void setDmNeedPostCard(int dmNeedPostCard) {
		mDmNeedPostCard = dmNeedPostCard;
	}

	/**
	 * @return mDmNeedEmail
	 */
	public int getDmNeedEmail() {
		return mDmNeedEmail;
	}

	/**
	 * @param dmNeedEmail セットする dmNeedEmail
	 */
	public void setDmNeedEmail(int dmNeedEmail) {
		mDmNeedEmail = dmNeedEmail;
	}

	/**
	 * @return mJob
	 */
	public int getJob() {
		// Job, visit reason and discount are int codes. Since 0 is both the default and a storable
		// value, "unset" cannot be told apart here.
		return mJob;
	}

	/**
	 * @param job セットする job
	 */
	public void setJob(int job) {
		mJob = job;
	}

	/**
	 * @return mVisitReason
	 */
	public int getVisitReason() {
		return mVisitReason;
	}

	/**
	 * @param visitReason セットする visitReason
	 */
	public void setVisitReason(int visitReason) {
		mVisitReason = visitReason;
	}

	/**
	 * Returns the discount code as set, or 0 if it was never set.
	 */
	public int getDiscountClassification() {
		return mDiscountClassification;
	}

	/**
	 * @param discountClassification セットする discountClassification
	 */
	public void setDiscountClassification(int discountClassification) {
		mDiscountClassification = discountClassification;
	}

	/**
	 * @return mKeeperType
	 */
	public String getKeeperType() {
		// Unlike the other classifications, keeper type is a String, so an unset value reads as
		// null rather than 0.
		return mKeeperType;
	}

	/**
	 * @param keeperType セットする keeperType
	 */
	public void setKeeperType(String keeperType) {
		mKeeperType = keeperType;
	}

	/**
	 * @return mIntoroducer
	 */
	public String getIntoroducer() {
		return mIntoroducer;
	}

	/**
	 * @param intoroducer セットする intoroducer
	 */
	public void setIntoroducer(String intoroducer) {
		mIntoroducer = intoroducer;
	}

	/**
	 * @return mKeeperMemo
	 */
	public String getKeeperMemo() {
		return mKeeperMemo;
	}

	/**
	 * @param keeperMemo セットする keeperMemo
	 */
	public void setKeeperMemo(String keeperMemo) {
		mKeeperMemo = keeperMemo;
	}
}
