package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 検便結果のリスト表示用のBean
 */
public class ScatoscopyResultListBean {

	/**
	 * Strings start empty and flags false, so an unfilled row reads as blank rather than null;
	 * mResultComboBoxList is the one exception and starts null.
	 */
	private int mNo =0;

	private String mMasterCategory = "";

	private boolean mItemPrint = false;

	private boolean mIsHeading = false;

	private boolean mIsSingleSelection = false;

	private String mItemSection = "";

	private String mItemLabel = "";

	private String mItemResult = "";

	private String mItemText = "";

	private ArrayList<ComboBoxBean> mResultComboBoxList = null;

	private String mResultDbFieldName = "";

	private String mTextDbFieldName = "";

	private boolean mIsLastFlagForGroup = false;

	/**
	 * @return No.
	 */
	public int getNo() {
		return mNo;
	}

	/**
	 * No.を設定します。
	 * @param no No. 。
	 */
	public void setNo(int no) {
		mNo = no;
	}

	/**
	 * @return MasterCategory。
	 */
	public String getMasterCategory() {
		return mMasterCategory;
	}


	/**
	 * MasterCategoryを設定します。
	 * @param masterCategory MasterCategory 。
	 */
	public void setMasterCategory(String masterCategory) {
		mMasterCategory = masterCategory;
	}

	/**
	 * @return Print item。
	 */
	public boolean isItemPrint() {
		return mItemPrint;
	}


	/**
	 * Print itemを設定します。
	 * @param itemPrint Print item 。
	 */
	public void setItemPrint(boolean itemPrint) {
		mItemPrint = itemPrint;
	}

	/**
	 * @return 見出しフラグ。
	 */
	public boolean isHeading() {
		return mIsHeading;
	}


	/**
	 * 見出しフラグを設定します。
	 * @param isHeading 見出しフラグ 。
	 */
	public void setIsHeading(boolean isHeading) {
		mIsHeading = isHeading;
	}

	/**
	 * @return isSingleSelection。
	 */
	public boolean isSingleSelection() {
		return mIsSingleSelection;
	}


	/**
	 * isSingleSelectionを設定します。
	 * @param isSingleSelection isSingleSelection。
	 */
	public void setIsSingleSelection(boolean isSingleSelection) {
		mIsSingleSelection = isSingleSelection;
	}

	/**
	 * @return 項目名(B)。
	 */
	public String getItemSection() {
		return mItemSection;
	}


	/**
	 * 項目名(B)を設定します。
	 * @param itemSection 項目名(B) 。
	 */
	public void setItemSection(String itemSection) {
		mItemSection = itemSection;
	}

	/**
	 * @return 項目名(S)。
	 */
	public String getItemLabel() {
		return mItemLabel;
	}


	/**
	 * 項目名(S)を設定します。
	 * @param itemLabel 項目名(S) 。
	 */
	public void setItemLabel(String itemLabel) {
		mItemLabel = itemLabel;
	}

	/**
	 * @return 検査結果。
	 */
	public String getItemResult() {
		return mItemResult;
	}


	/**
	 * 検査結果を設定します。
	 * @param itemResult 検査結果 。
	 */
	public void setItemResult(String itemResult) {
		// Stored as given; a null argument replaces the empty default, so the getter can return
		// null afterwards.
		mItemResult = itemResult;
	}

	/**
	 * @return 所見コメント。
	 */
	public String getItemText() {
		return mItemText;
	}


	/**
	 * 所見コメントを設定します。
	 * @param itemText 所見コメント 。
	 */
	public void setItemText(String itemText) {
		mItemText = itemText;
	}

	/**
	 * @return ResultComboBoxList。
	 */
	public ArrayList<ComboBoxBean> getResultComboBoxList() {
		// Returns the stored list itself, or null when setResultComboBoxList was never called, so
		// check before iterating.
		return mResultComboBoxList;
	}


	/**
	 * ResultComboBoxListを設定します。
	 * @param resultComboBoxList ResultComboBoxList 。
	 */
	public void setResultComboBoxList(ArrayList<ComboBoxBean> resultComboBoxList) {
		// Keeps the caller's list by reference; later changes to that list show up in this row.
		mResultComboBoxList = resultComboBoxList;
	}

	/**
	 * @return 検査結果の保存先
	 */
	public String getResultDbFieldName() {
		// Empty until set; nothing here checks the name against a real storage field.
		return mResultDbFieldName;
	}


	/**
	 * 検査結果の保存先を設定します。
	 * @param resultDbFieldName 検査結果の保存先 。
	 */
	public void setResultDbFieldName(String resultDbFieldName) {
		mResultDbFieldName = resultDbFieldName;
	}

	/**
	 * @return 所見コメントの保存先
	 */
	public String getTextDbFieldName() {
		return mTextDbFieldName;
	}


	/**
	 * 所見コメントの保存先を設定します。
	 * @param textDbFieldName 所見コメントの保存先 。
	 */
	public void setTextDbFieldName(String textDbFieldName) {
		mTextDbFieldName = textDbFieldName;
	}

	/**
	 * @return isLastFlagForGroup。
	 */
	public boolean isLastFlagForGroup() {
		return mIsLastFlagForGroup;
	}


	/**
	 * isLastFlagForGroupを設定します。
	 * @param isLastFlagForGroup isLastFlagForGroup。
	 */
	public void setIsLastFlagForGroup(boolean isLastFlagForGroup) {
		mIsLastFlagForGroup = isLastFlagForGroup;
	}

}
