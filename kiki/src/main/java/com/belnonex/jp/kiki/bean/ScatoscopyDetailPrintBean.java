package com.belnonex.jp.kiki.bean;

/**
 * 糞便検査レポート印刷用の明細データクラス。
 */
public class ScatoscopyDetailPrintBean {


	/**
	 * 項目区分。
	 */
	private String mItemSection = "";

	/**
	 * 項目名。
	 */
	private String mItemLabel = "";

	/**
	 * 結果。
	 */
	private String mResult = "";

	/**
	 * テキスト。
	 */
	private String mText = "";

	/**
	 * グループ内最終行フラグ。
	 */
	private boolean mLastFlagForGroup = false;

	/**
	 * 項目区分を取得します。
	 * @return 項目区分
	 */
	public String getItemSection() {
		// Strings default to "" and the group flag defaults to false.
		return mItemSection;
	}

	/**
	 * 項目区分を設定します。
	 * @param itemSection 項目区分
	 */
	public void setItemSection(String itemSection) {
		this.mItemSection = itemSection;
	}

	/**
	 * 項目名を取得します。
	 * @return 項目名
	 */
	public String getItemLabel() {
		return mItemLabel;
	}

	/**
	 * 項目名を設定します。
	 * @param itemLabel 項目名
	 */
	public void setItemLabel(String itemLabel) {
		this.mItemLabel = itemLabel;
	}

	/**
	 * 結果を取得します。
	 * @return 結果
	 */
	public String getResult() {
		return mResult;
	}

	/**
	 * 結果を設定します。
	 * @param result 結果。
	 */
	public void setResult(String result) {
		this.mResult = result;
	}

	/**
	 * テキストを設定します
	 * @param text テキスト
	 */
	public void setText(String text) {
		this.mText = text;
	}

	/**
	 * テキストを取得します
	 * @return テキスト
	 */
	public String getText() {
		return mText;
	}

	/**
	 * グループ内最終行フラグを取得します。
	 * @return グループ内最終行フラグ
	 */
	public boolean getLastFlagForGroup() {
		// Named get rather than is. JavaBeans introspection accepts both for boolean, so the
		// property is still lastFlagForGroup.
		return mLastFlagForGroup;
	}

	/**
	 * グループ内最終行フラグを設定します。
	 * @param lastFlagForGroup グループ内最終行フラグ
	 */
	public void setLastFlagForGroup(boolean lastFlagForGroup) {
		// The caller sets this to true on the last row of each group. A new row is false unless it
		// is set.
		this.mLastFlagForGroup = lastFlagForGroup;
	}
}
