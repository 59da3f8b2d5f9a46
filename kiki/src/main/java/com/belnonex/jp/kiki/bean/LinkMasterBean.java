/*
 * Describes a link between a parent master entry and a child one, each named by a category and a
 * primary key string. All four strings start empty. The class extends MasterItemBean and overrides
 * its parent category accessors, so those calls use this class's own field, which starts empty,
 * and not the inherited one, which starts as null.
 */
package com.belnonex.jp.kiki.bean;

/**
 * マスタ管理　リンクマスタ
 */
public class LinkMasterBean extends MasterItemBean {
	private String mParentCategory    ;
	private String mParentPrimaryKey ;
	private String mChildCategory  ;
	private String mChildPrimaryKey  ;
	
	public LinkMasterBean() {
		mParentCategory    = "";
		mParentPrimaryKey =	 "";
		mChildCategory 	   = "";
		mChildPrimaryKey   = "";
	}

	/**
	 * @return mParentCategory を返す
	 */
	@Override
	public String getParentCategory() {
	    // Returns this class's field; the inherited parent category stays as it was.
	    return mParentCategory;
	}

	/**
	 * @param paramParentCategory を格納
	 */
	@Override
	public void setParentCategory(String paramParentCategory) {
	    // Writes only this class's field, so MasterItemBean's own getter logic is not involved.
	    this.mParentCategory = paramParentCategory;
	}

	/**
	 * @return mParentPrimaryKey を返す
	 */
	public String getParentPrimaryKey() {
	    return mParentPrimaryKey;
	}

	/**
	 * @param paramParentPrimaryKey を格納
	 */
	public void setParentPrimaryKey(String paramParentPrimaryKey) {
	    this.mParentPrimaryKey = paramParentPrimaryKey;
	}

	/**
	 * @return mChildCategory を返す
	 */
	public String getChildCategory() {
	    return mChildCategory;
	}

	/**
	 * @param paramChildCategory を格納
	 */
	public void setChildCategory(String paramChildCategory) {
	    this.mChildCategory = paramChildCategory;
	}
	
	/**
	 * @return mChildPrimaryKey を返す
	 */
	public String getChildPrimaryKey() {
	    return mChildPrimaryKey;
	}

	/**
	 * @param paramChildPrimaryKey を格納
	 */
	public void setChildPrimaryKey(String paramChildPrimaryKey) {
	    this.mChildPrimaryKey = paramChildPrimaryKey;
	}

}
