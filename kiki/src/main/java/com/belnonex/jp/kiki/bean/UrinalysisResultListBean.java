/*
 * Describes one row of a urinalysis result list: its order number, category, print flag, label,
 * result and comment text, the choices for a result combo box, and two database field names for
 * the result and comment. All members are plain getter/setter pairs. The constructor sets strings
 * to empty, numbers and flags to zero or false, and the combo box list to null.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 尿検査結果リスト情報
 */
public class UrinalysisResultListBean {
	private int mNo;
	private String mMasterCategory;
	private boolean mItemPrint;
	/**
	 * Read by isResultText() but written by setIsResultText(), so the two accessor names differ.
	 */
	private boolean mIsResultText;
	private String mItemLabel;
	private String mItemResultText;
	private String mItemResult;
	private String mItemText;
	/**
	 * Left null by the constructor, so readers need a null check before listing choices.
	 */
	private ArrayList<ComboBoxBean> mResultComboBoxList;
	/**
	 * Both field names start empty and are only carried here; no method of this bean uses them.
	 */
	private String mResultDbFieldName;
	private String mTextDbFieldName;

	/**
	 *　コンストラクタ
	 */
	public UrinalysisResultListBean() {
		mNo = 0;
		mMasterCategory = "";
		mItemPrint = false;
		mIsResultText = false;
		mItemLabel = "";
		mItemResultText = "";
		mItemResult = "";
		mItemText = "";
		mResultComboBoxList = null;
		mResultDbFieldName = "";
		mTextDbFieldName = "";
	}

	public int getNo() {
		return mNo;
	}
	public void setNo(int value) {
		mNo = value;
	}

	public String getMasterCategory() {
		return mMasterCategory;
	}
	public void setMasterCategory(String value) {
		mMasterCategory = value;
	}

	public boolean isItemPrint() {
		return mItemPrint;
	}
	public void setItemPrint(boolean value) {
		mItemPrint = value;
	}

	public boolean isResultText() {
		return mIsResultText;
	}
	public void setIsResultText(boolean value) {
		mIsResultText = value;
	}

	public String getItemLabel() {
		return mItemLabel;
	}
	public void setItemLabel(String value) {
		mItemLabel = value;
	}

	public String getItemResultText() {
		return mItemResultText;
	}
	public void setItemResultText(String value) {
		mItemResultText = value;
	}

	public String getItemResult() {
		return mItemResult;
	}
	public void setItemResult(String value) {
		mItemResult = value;
	}

	public String getItemText() {
		return mItemText;
	}
	public void setItemText(String value) {
		mItemText = value;
	}

	public ArrayList<ComboBoxBean> getResultComboBoxList() {
		return mResultComboBoxList;
	}
	public void setResultComboBoxList(ArrayList<ComboBoxBean> value) {
		mResultComboBoxList = value;
	}

	public String getResultDbFieldName() {
		return mResultDbFieldName;
	}
	public void setResultDbFieldName(String value) {
		mResultDbFieldName = value;
	}

	public String getTextDbFieldName() {
		return mTextDbFieldName;
	}
	public void setTextDbFieldName(String value) {
		mTextDbFieldName = value;
	}

}
