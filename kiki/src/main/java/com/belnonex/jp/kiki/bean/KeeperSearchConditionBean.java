/*
 * Stores the criteria for the keeper search screen: name parts, type, a two-part postal code,
 * address, phone numbers, job, visit reason, introducer, memo, a mutual-aid number, two boolean
 * options and a target contract number. It only holds values; it does not validate them or combine
 * them. The constructor starts the strings empty, the type at 9999, job and visit reason at 0 and
 * both booleans false. The class extends MetaBean and overrides its target contract number
 * accessors so that they use a field declared here.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 飼い主検索画面 検索条件Bean
 */
public class KeeperSearchConditionBean extends MetaBean {
	private String mFamilyName;
	private String mFirstName;
	/**
	 * Starts at 9999, unlike job and visit reason, which start at 0, so code reading these
	 * criteria has to know each field's own default.
	 */
	private int mType;
	/**
	 * The postal code is kept as two separate parts with separate accessors; this class does not
	 * join them with a hyphen the way KeeperSearchBean.getPostalCodeFirst does.
	 */
	private String mPostalRegionCode;
	private String mPostalTownCode;
	private String mAddress;	// 住所
	/**
	 * This is a separate detail part of the address, with its own accessors, not a copy of
	 * mAddress.
	 */
	private String mAddressDetail;	// 住所
	private String mBillName;	// 地名・建物
	private String mPhoneNo;	// 電話番号
	private String mMobilePhoneNo;
	private int mJob;
	private int mVisitReason;
	private String mIntroducer;
	private String mMemo;
	private String mCustomerUniformNumber;
	/**
	 * Set through its public setter in the constructor, not by direct assignment, so a subclass
	 * that overrides setAnimalNonCheck would have its version run during construction.
	 */
	private boolean mAnimalNonCheck;
	/**
	 * Starts false and changes only through setDetailSearch.
	 */
	private boolean mDetailSearch;
	/**
	 * This field shadows whatever MetaBean keeps, and the overridden accessors below read and
	 * write only this field.
	 */
	private String mTargetContractNo;
	
	public KeeperSearchConditionBean() {
		mFamilyName				= "";	// 飼い主姓
		mFirstName				= "";	// 飼い主名
		mType					= 9999;	// 飼い主種別
		mPostalRegionCode		= "";	// 郵便番号
		mPostalTownCode			= "";
		mAddress				= "";	// 住所
		mAddressDetail			= "";
		mBillName				= "";
		mPhoneNo 				= "";	// 電話番号
		mMobilePhoneNo 			= "";
		mJob					= 0;	// 職業
		mVisitReason			= 0;	// 来院理由
		mIntroducer 			= "";	// 紹介者
		mMemo 					= "";	// メモ
		mCustomerUniformNumber 	= "";	// 共済番号
		setAnimalNonCheck(false);
		mDetailSearch 			= false;
		mTargetContractNo 		= "";
	}

	/**
	 * @return mFamilyName を返す
	 */
	public String getFamilyName() {
	    return mFamilyName;
	}

	/**
	 * @param paramName を格納
	 */
	public void setFamilyName(String paramName) {
	    this.mFamilyName = paramName;
	}

	/**
	 * @return mFirstName
	 */
	public String getFirstName() {
	    return mFirstName;
	}

	/**
	 * @param paramFirstNameを格納
	 */
	public void setFirstName(String paramFirstName) {
	    this.mFirstName = paramFirstName;
	}

	/**
	 * 飼い主種別を返す
	 */
	public int getType() {
	    return mType;
	}

	/**
	 * 飼い主種別を格納
	 */
	public void setType(int paramType) {
	    // Any int is accepted, including the 9999 default.
	    this.mType = paramType;
	}
	/**
	 * 飼い主郵便番号(地域コード)を返す
	 */
	public String getPostalRegionCode() {
	    return mPostalRegionCode;
	}

	/**
	 * 飼い主郵便番号(地域コード)を格納
	 */
	public void setPostalRegionCode(String paramPostalRegionCode) {
	    this.mPostalRegionCode = paramPostalRegionCode;
	}
	
	/**
	 * 飼い主郵便番号(次の町域コード)を返す
	 */
	public String getPostalTownCode() {
	    return mPostalTownCode;
	}

	/**
	 * 飼い主郵便番号(次の町域コード)を格納
	 */
	public void setPostalTownCode(String paramPostalTownCode) {
	    this.mPostalTownCode = paramPostalTownCode;
	}
	
	/**
	 * 住所を返す
	 */
	public String getAddress() {
	    return mAddress;
	}

	/**
	 * 住所を格納
	 */
	public void setAddress(String paramAddress) {
	    this.mAddress = paramAddress;
	}
	
	/**
	 * 住所を返す
	 */
	public String getAddressDetail() {
	    return mAddressDetail;
	}

	/**
	 * 住所を格納
	 */
	public void setAddressDetail(String paramAddressDetail) {
	    this.mAddressDetail = paramAddressDetail;
	}
	
	/**
	 * 地名・建物を返す
	 */
	public String getBillName() {
	    return mBillName;
	}

	/**
	 * 地名・建物を格納
	 */
	public void setBillName(String paramBillName) {
	    this.mBillName = paramBillName;
	}

	/**
	 * 電話番号を返す
	 */
	public String getPhoneNo() {
	    return mPhoneNo;
	}

	/**
	 * 電話番号を格納
	 */
	public void setPhoneNo(String paramPhoneNo) {
	    this.mPhoneNo = paramPhoneNo;
	}

	/**
	 * 携帯電話番号を返す
	 */
	public String getMobilePhoneNo() {
	    return mMobilePhoneNo;
	}

	/**
	 * 携帯電話番号を格納
	 */
	public void setMobilePhoneNo(String paramMobilePhoneNo) {
	    this.mMobilePhoneNo = paramMobilePhoneNo;
	}
	
	/**
	 * 職業を返す
	 */
	public int getJob() {
	    return mJob;
	}

	/**
	 * 職業を格納
	 */
	public void setJob(int paramJob) {
	    this.mJob = paramJob;
	}
	
	/**
	 * 来院理由を返す
	 */
	public int getVisitReason() {
	    return mVisitReason;
	}

	/**
	 * 来院理由を格納
	 */
	public void setVisitReason(int paramVisitReason) {
	    this.mVisitReason = paramVisitReason;
	}
	
	/**
	 * 紹介者を返す
	 */
	public String getIntroducer() {
	    return mIntroducer;
	}

	/**
	 * 紹介者を格納
	 */
	public void setIntroducer(String paramIntroducer) {
	    this.mIntroducer = paramIntroducer;
	}
	
	/**
	 * メモを返す
	 */
	public String getMemo() {
	    return mMemo;
	}

	/**
	 * メモを格納
	 */
	public void setMemo(String paramMemo) {
	    this.mMemo = paramMemo;
	}

	/**
	 * 共済番号を返す
	 */
	public String getCustomerUniformNumber() {
	    return mCustomerUniformNumber;
	}

	/**
	 * 共済番号を格納
	 */
	public void setCustomerUniformNumber(String paramCustomerUniformNumber) {
	    this.mCustomerUniformNumber = paramCustomerUniformNumber;
	}
	
	/**
	 * @return mAnimalNonCheck
	 */
	public boolean getAnimalNonCheck() {
	    return mAnimalNonCheck;
	}

	/**
	 * @param paramAnimalNonCheck を格納
	 */
	public void setAnimalNonCheck(boolean paramAnimalNonCheck) {
	    this.mAnimalNonCheck = paramAnimalNonCheck;
	}

	/**
	 * @return mDetailSearch
	 */
	public boolean isDetailSearch() {
	    return mDetailSearch;
	}

	/**
	 * @param paramDetailSearch を格納
	 */
	public void setDetailSearch(boolean paramDetailSearch) {
	    this.mDetailSearch = paramDetailSearch;
	}

	/**
	 * @return mTargetContractNo を返す
	 */
	@Override
	public String getTargetContractNo() {
	    // Because this accessor overrides MetaBean's, calls made through a MetaBean reference also
	    // return this class's field.
	    return mTargetContractNo;
	}

	/**
	 * @param paramTargetContractNo を格納
	 */
	@Override
	public void setTargetContractNo(String paramTargetContractNo) {
	    // Writes only this class's field, so values stored through MetaBean's own field, if it has
	    // one, are not seen here.
	    this.mTargetContractNo = paramTargetContractNo;
	}


}
