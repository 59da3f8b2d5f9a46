/*
 * Holds one row of inspection input data as plain mutable fields, with getters and setters, no
 * validation and no JavaFX properties. The constructor sets every String to an empty string, the
 * print flag to false and the judgment to 0, so the getters return non-null strings until a setter
 * is passed null. InspectionResultListTableViewData reads the print flag, result and symbol from
 * this bean when it builds a table row.
 */
package com.belnonex.jp.kiki.bean;

/**
 *<pre>
 *===============================================================================
 * 検査入力リストのサブタブに対するBeanクラス
 *===============================================================================
 *</pre>
 */
public class InspectionResultListBean {

	//項目ID
	private String mItemId;
	public String getItemId() { return mItemId; }
	public void setItemId(String itemId) { mItemId = itemId; }

	//項目印字フラグ
	private boolean mItemPrint;
	/**
	 * The boolean getter uses the is prefix; InspectionResultListTableViewData calls isItemPrint
	 * when it builds a row.
	 */
	public boolean isItemPrint() { return mItemPrint; }
	public void setItemPrint(boolean itemPrint) { mItemPrint = itemPrint; }

	//項目セクション
	private String mItemSection;
	public String getItemSection() { return mItemSection; }
	public void setItemSection(String itemSection) { mItemSection = itemSection; }

	//項目ラベル
	private String mItemLabel;
	public String getItemLabel() { return mItemLabel; }
	public void setItemLabel(String itemLabel) { mItemLabel = itemLabel; }

	//単位ラベル
	private String mUnitLabel;
	public String getUnitLabel() { return mUnitLabel; }
	public void setUnitLabel(String unitLabel) { mUnitLabel = unitLabel; }

	//結果
	private String mResult;
	public String getResult() { return mResult; }
	public void setResult(String result) { mResult = result; }

	//記号
	private String mSymbol;
	public String getSymbol() { return mSymbol; }
	public void setSymbol(String symbol) { mSymbol = symbol; }

	//参考値下限
	private String mLowerLimit;
	public String getLowerLimit() { return mLowerLimit; }
	public void setLowerLimit(String lowerLimit) { mLowerLimit = lowerLimit; }

	//参考値上限
	private String mUpperLimit;
	public String getUpperLimit() { return mUpperLimit; }
	public void setUpperLimit(String upperLimit) { mUpperLimit = upperLimit; }

	//上限値超コメント
	private String mUpperComment;
	public String getUpperComment() { return mUpperComment; }
	public void setUpperComment(String upperComment) { mUpperComment = upperComment; }

	//下限値未満コメント
	private String mLowerComment;
	public String getLowerComment() { return mLowerComment; }
	public void setLowerComment(String lowerComment) { mLowerComment = lowerComment; }

	//アイテム判定
	private int mItemJudgment;
	/**
	 * The judgment is an int rather than a String like most of the fields, and the constructor
	 * starts it at 0.
	 */
	public int getItemJudgment() { return mItemJudgment; }
	public void setItemJudgment(int itemJudgment) { mItemJudgment = itemJudgment; }

	//検査項目
	private String mCheckItem;
	public String getCheckItem() { return mCheckItem; }
	public void setCheckItem(String checkItem) { mCheckItem = checkItem; }

	//コンストラクタ
	public InspectionResultListBean() {
		// Empty strings rather than null let callers use these values right after construction,
		// for example with equals or length, without checking for null.
		mItemId = "";
		mItemPrint = false;
		mItemSection = "";
		mItemLabel = "";
		mUnitLabel = "";
		mResult = "";
		mSymbol = "";
		mLowerLimit = "";
		mUpperLimit = "";
		mUpperComment = "";
		mLowerComment = "";
		mItemJudgment = 0;
		mCheckItem = "";
	}

}
