/*
 * Holds one row of a urinalysis result history grid: an item name, ten result columns, an item id
 * and a number. Each column is a separate String field with its own getter and setter rather than
 * an array, so code that fills or reads the row addresses column N through the matching numbered
 * method. Every String starts empty and the number starts at zero, so an unfilled column returns
 * an empty string, not null.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 尿検査　尿検査結果履歴リスト　Bean クラス
 */
public class UrineAnalysisHistoryListBean {
	private String mUrineAnalysisItem;
	/**
	 * The ten columns are a fixed count, so one row can hold at most ten results at once.
	 */
	private String mUrineAnalysisResultColumn1;
	private String mUrineAnalysisResultColumn2;
	private String mUrineAnalysisResultColumn3;
	private String mUrineAnalysisResultColumn4;
	private String mUrineAnalysisResultColumn5;
	private String mUrineAnalysisResultColumn6;
	private String mUrineAnalysisResultColumn7;
	private String mUrineAnalysisResultColumn8;
	private String mUrineAnalysisResultColumn9;
	private String mUrineAnalysisResultColumn10;
	private String mItemId;
	/**
	 * Plain int number starting at zero; setNumber stores any value, negative included.
	 */
	private int mNumber;

	/**
	 * コンストラクタ
	 */
	public UrineAnalysisHistoryListBean() {
		// Every field is set explicitly, so a row that receives fewer than ten results leaves the
		// rest as empty strings.
		this.mUrineAnalysisItem = "";
		this.mUrineAnalysisResultColumn1 = "";
		this.mUrineAnalysisResultColumn2 = "";
		this.mUrineAnalysisResultColumn3 = "";
		this.mUrineAnalysisResultColumn4 = "";
		this.mUrineAnalysisResultColumn5 = "";
		this.mUrineAnalysisResultColumn6 = "";
		this.mUrineAnalysisResultColumn7 = "";
		this.mUrineAnalysisResultColumn8 = "";
		this.mUrineAnalysisResultColumn9 = "";
		this.mUrineAnalysisResultColumn10 = "";
		this.mItemId = "";
		this.mNumber = 0;
	}

	public String getUrineAnalysisItem() {
		return mUrineAnalysisItem;
	}
	/**
	 * Setter parameters are stored as given, so passing null replaces the empty default with null.
	 */
	public void setUrineAnalysisItem(String urineAnalysisItem ) {
		mUrineAnalysisItem = urineAnalysisItem;
	}

	public String getUrineAnalysisResultColumn1() {
		return mUrineAnalysisResultColumn1;
	}
	public void setUrineAnalysisResultColumn1(String urineAnalysisResultColumn1 ) {
		mUrineAnalysisResultColumn1 = urineAnalysisResultColumn1;
	}

	public String getUrineAnalysisResultColumn2() {
		return mUrineAnalysisResultColumn2;
	}
	public void setUrineAnalysisResultColumn2(String urineAnalysisResultColumn2 ) {
		mUrineAnalysisResultColumn2 = urineAnalysisResultColumn2;
	}

	public String getUrineAnalysisResultColumn3() {
		return mUrineAnalysisResultColumn3;
	}
	public void setUrineAnalysisResultColumn3(String urineAnalysisResultColumn3 ) {
		mUrineAnalysisResultColumn3 = urineAnalysisResultColumn3;
	}

	public String getUrineAnalysisResultColumn4() {
		return mUrineAnalysisResultColumn4;
	}
	public void setUrineAnalysisResultColumn4(String urineAnalysisResultColumn4 ) {
		mUrineAnalysisResultColumn4 = urineAnalysisResultColumn4;
	}

	public String getUrineAnalysisResultColumn5() {
		return mUrineAnalysisResultColumn5;
	}
	public void setUrineAnalysisResultColumn5(String urineAnalysisResultColumn5 ) {
		mUrineAnalysisResultColumn5 = urineAnalysisResultColumn5;
	}

	public String getUrineAnalysisResultColumn6() {
		return mUrineAnalysisResultColumn6;
	}
	public void setUrineAnalysisResultColumn6(String urineAnalysisResultColumn6 ) {
		mUrineAnalysisResultColumn6 = urineAnalysisResultColumn6;
	}

	public String getUrineAnalysisResultColumn7() {
		return mUrineAnalysisResultColumn7;
	}
	public void setUrineAnalysisResultColumn7(String urineAnalysisResultColumn7 ) {
		mUrineAnalysisResultColumn7 = urineAnalysisResultColumn7;
	}

	public String getUrineAnalysisResultColumn8() {
		return mUrineAnalysisResultColumn8;
	}
	public void setUrineAnalysisResultColumn8(String urineAnalysisResultColumn8 ) {
		mUrineAnalysisResultColumn8 = urineAnalysisResultColumn8;
	}

	public String getUrineAnalysisResultColumn9() {
		return mUrineAnalysisResultColumn9;
	}
	public void setUrineAnalysisResultColumn9(String urineAnalysisResultColumn9 ) {
		mUrineAnalysisResultColumn9 = urineAnalysisResultColumn9;
	}

	public String getUrineAnalysisResultColumn10() {
		return mUrineAnalysisResultColumn10;
	}
	public void setUrineAnalysisResultColumn10(String urineAnalysisResultColumn10 ) {
		// Column 10 is the last one. There is no index-based access, so looping over columns means
		// calling all ten methods in turn.
		mUrineAnalysisResultColumn10 = urineAnalysisResultColumn10;
	}

	public String getItemId() {
		return mItemId;
	}
	/**
	 * The item id is kept as a String separate from the number, and nothing here ties the two
	 * together.
	 */
	public void setItemId(String itemId ) {
		mItemId = itemId;
	}

	public int getNumber() {
		return mNumber;
	}
	public void setNumber(int value ) {
		mNumber = value;
	}
}
