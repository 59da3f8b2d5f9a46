/*
 * Carries one row of the db_management table: a numeric database version, an application version
 * string and a creation time.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * db_managementテーブルのBean
 *
 */
public class DbManagementBean {

	/** DBバージョン */
	private int mDbVersion;

	/** アプリバージョン */
	private String mAppVersion;

	/** 作成日時 */
	private Date mCreatedAt;

	/**
	 * コンストラクター
	 */
	public DbManagementBean() {
		// NOP
	}


	// ゲッターセッター群
	public int getDbVersion() {
		// Defaults to 0 until set, because the constructor leaves every field at its Java default.
		return mDbVersion;
	}

	public void setDbVersion(int dbVersion) {
		mDbVersion = dbVersion;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public void setAppVersion(String appVersion) {
		mAppVersion = appVersion;
	}

	public Date getCreatedAt() {
		// Returns the stored Date object itself, not a copy, so changing it changes this bean's
		// value; it is null until set.
		return mCreatedAt;
	}

	public void setCreatedAt(Date createdAt) {
		mCreatedAt = createdAt;
	}

}
