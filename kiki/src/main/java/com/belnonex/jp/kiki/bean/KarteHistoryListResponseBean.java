package com.belnonex.jp.kiki.bean;

/**
 * Bean一覧表示のher7KarteHistoryレコード
 *
 */
public class KarteHistoryListResponseBean extends MetaBean{

	/** カルテID */
	private String mKarteId;

	/** 編集回数 */
	private int mEditCount;

	/** 更新者氏名 */
	private String mUpdatedByName;

	/**
	 * カルテID
	 * @return mKarteId カルテID
	 */
	public String getKarteId() {
		// Fields here have no initializer, so this returns null until setKarteId runs, and the
		// edit count starts at 0.
		return mKarteId;
	}

	/**
	 * カルテID
	 * @param karteId セットする値
	 */
	public void setKarteId(String karteId) {
		mKarteId = karteId;
	}

	/**
	 * 編集回数
	 * @return mEditCount 編集回数
	 */
	public int getEditCount() {
		return mEditCount;
	}

	/**
	 * 編集回数
	 * @param editCount セットする値
	 */
	public void setEditCount(int editCount) {
		mEditCount = editCount;
	}

	/**
	 * 更新者氏名
	 * @return mUpdatedByName 更新者氏名
	 */
	public String getUpdatedByName() {
		// Also null until set.
		return mUpdatedByName;
	}

	/**
	 * 更新者氏名
	 * @param updatedByName セットする値
	 */
	public void setUpdatedByName(String updatedByName) {
		mUpdatedByName= updatedByName;
	}

}
