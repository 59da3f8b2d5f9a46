package com.belnonex.jp.kiki.bean;

/**
 * Holds one item name with its display order. Unset values are an empty string and 0, never null.
 */
public class ExtExaminationResultHistoryItemBean {

    /** 外部受託検査種類 */
	private String mExtExaminationItem = "";

    /** 表示順 */
	private int mDisplayOrder = 0;

	public ExtExaminationResultHistoryItemBean() {
	}

	/**
	 * 外部受託検査種類を取得します。
	 * @return 外部受託検査種類
	 */
	public String getExtExaminationItem() {
		return mExtExaminationItem;
	}


	/**
	 * 外部受託検査種類を設定します。
	 * @param extExaminationItem 外部受託検査種類
	 */
	public void setExtExaminationItem(String extExaminationItem) {
		this.mExtExaminationItem = extExaminationItem;
	}


	/**
	 * 表示順を取得します。
	 * @return 表示順
	 */
	public int getDisplayOrder() {
		return mDisplayOrder;
	}


	/**
	 * 表示順を設定します。
	 * @param displayOrder 表示順
	 */
	public void setDisplayOrder(int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}

}
