package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * マスタアイテムbean
 */
public class MasterItemBean extends MetaBean {
	/**
	 * Extends MetaBean; subclasses add their own fields and may override accessors.
	 */
	private String mCategory      ;		//カテゴリ([0])
	private int mItemId       ;			//アイテムID
	private String mLabel      ;		//ラベル
	private int mDisplayOrder ;			//表示順
	private String mMemo       ;		//備考
	private String mParentCategory ;	//親カテゴリ
	private int mParentItemId ;			//親アイテムID
	private int mAppUse 	  ;			//アプリでの利用
	private int mHospitalUse  ;			//DB更新 病院側で利用
	private int mUnitedFlag   ;			//統合フラグ
	/**
	 * The registered flag is a boolean, while the other flags are ints.
	 */
	private boolean mRegistFlag    ;	//登録済みフラグ
	
	/**
	 * Ids and display order start at -1 rather than 0. Parent category starts null, unlike the
	 * other strings. App and hospital use start at 1.
	 */
	public MasterItemBean() {
		mCategory       	= "";	//カテゴリ([0])
		mItemId         	= -1;	//アイテムID
		mLabel          	= "";	//ラベル
		mDisplayOrder   	= -1;	//表示順
		mMemo           	= "";	//備考
		mParentCategory		= null;	//親カテゴリ
		mParentItemId   	= -1;	//親アイテムID
		mAppUse         	= 1;	//アプリでの利用
		mHospitalUse    	= 1;	//DB更新 病院側で利用
		mUnitedFlag     	= 0;	//統合フラグ
		mRegistFlag			= false;	//登録済みフラグ
	}
	
	/**
	 * ラベルを出力する
	 */
	@Override
	public String toString() {
		// JavaFX lists and combo boxes that show items through toString display the label.
		// toString and getLabel both go through CommonUtil.ConvertNullToEmptyStr, while the other
		// getters return their fields as they are.
		return CommonUtil.ConvertNullToEmptyStr(mLabel);
	}

	/**
	 * @return mCategory を返す
	 */
	public String getCategory() {
		return mCategory;
	}


	/**
	 * @param category を格納
	 */
	public void setCategory(String category) {
		this.mCategory = category;
	}


	/**
	 * @return mItemId を返す
	 */
	public int getItemId() {
		return mItemId;
	}


	/**
	 * @param itemId を格納
	 */
	public void setItemId(int itemId) {
		this.mItemId = itemId;
	}


	/**
	 * @return mLabel を返す
	 */
	public String getLabel() {
		return CommonUtil.ConvertNullToEmptyStr(mLabel);
	}


	/**
	 * @param label を格納
	 */
	public void setLabel(String label) {
		this.mLabel = label;
	}


	/**
	 * @return mDisplayOrder を返す
	 */
	public int getDisplayOrder() {
		return mDisplayOrder;
	}


	/**
	 * @param displayOrder を格納
	 */
	public void setDisplayOrder(int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}


	/**
	 * @return mMemo を返す
	 */
	public String getMemo() {
		return mMemo;
	}


	/**
	 * @param memo を格納
	 */
	public void setMemo(String memo) {
		this.mMemo = memo;
	}


	/**
	 * @return mParentCategory を返す
	 */
	public String getParentCategory() {
		// Can return null on a fresh bean, because the constructor sets this field to null.
		return mParentCategory;
	}


	/**
	 * @param parentCategory を格納
	 */
	public void setParentCategory(String parentCategory) {
		this.mParentCategory = parentCategory;
	}


	/**
	 * @return mParentItemId を返す
	 */
	public int getParentItemId() {
		return mParentItemId;
	}


	/**
	 * @param parentItemId を格納
	 */
	public void setParentItemId(int parentItemId) {
		this.mParentItemId = parentItemId;
	}


	/**
	 * @return mAppUse を返す
	 */
	public int getAppUse() {
		return mAppUse;
	}


	/**
	 * @param appUse を格納
	 */
	public void setAppUse(int appUse) {
		this.mAppUse = appUse;
	}


	/**
	 * @return mHospitalUse を返す
	 */
	public int getHospitalUse() {
		return mHospitalUse;
	}


	/**
	 * @param hospitalUse を格納
	 */
	public void setHospitalUse(int hospitalUse) {
		this.mHospitalUse = hospitalUse;
	}


	/**
	 * @return mUnitedFlag を返す
	 */
	public int getUnitedFlag() {
		return mUnitedFlag;
	}


	/**
	 * @param unitedFlag を格納
	 */
	public void setUnitedFlag(int unitedFlag) {
		this.mUnitedFlag = unitedFlag;
	}
	
	/**
	 * @return mRegistFlag
	 */
	public boolean getRegistFlag() {
		return mRegistFlag;
	}
	
	/**
	 * @param mRegistFlag を格納
	 */
	public void setRegistFlag(boolean mRegistFlag) {
		// The parameter shares the field's name, so "this." is needed to reach the field.
		this.mRegistFlag = mRegistFlag;
	}
}
