package com.belnonex.jp.kiki.bean;

/**
 * 同期情報管理のBean.
 *
 */
public class SyncInfoManagerBean extends MetaBean{

	/** キー項目 */
	private String mKeyname = "";

	/** 前回更新日 */
	private String mLastUpdated = "";

	/**
	 * mKeynameの値を取得します.
	 * @return mKeyname
	 */
	public String getKeyname() {
		return this.mKeyname;
	}

	/**
	 * mKeynameの値を設定します.
	 * @param key mKeyname
	 */
	public void setKeyname(String key) {
		this.mKeyname = key;
	}

	/**
	 * mLastUpdatedの値を取得します.
	 * @return mLastUpdated
	 */
	public String getLastUpdated() {
		return this.mLastUpdated;
	}

	/**
	 * mLastUpdatedの値を設定します.
	 * @param value mLastUpdated
	 */
	public void setLastUpdated(String value) {
		// Kept as text; no date parsing or format check happens here, and it starts empty.
		this.mLastUpdated = value;
	}
}
