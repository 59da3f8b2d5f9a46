/*
 * Wraps one ScatoscopyHistoryListBean in a JavaFX ObjectProperty for a table row, and gives each
 * row a random UUID string, set at construction, as its key.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class ScatoscopyResultHistoryTableViewData {


	/**
	 * 糞便検査結果一覧データ。
	 */
	private ObjectProperty<ScatoscopyHistoryListBean> mScatoscopyHistoryListBeanList = new SimpleObjectProperty<ScatoscopyHistoryListBean>();

	/** 行のunique key */
	private String mModifyUuid;
	/**
	 * コンストラクタ。
	 * @param scatoscopyHistoryListBean 糞便検査結果一覧データ
	 */
	public ScatoscopyResultHistoryTableViewData(ScatoscopyHistoryListBean scatoscopyHistoryListBean) {
		mScatoscopyHistoryListBeanList = new SimpleObjectProperty<ScatoscopyHistoryListBean>(scatoscopyHistoryListBean);
		// Each instance draws its own UUID, so two rows built from equal beans still get different
		// keys, and no setter changes the key afterwards.
		mModifyUuid = UUID.randomUUID().toString();
	}

	/**
	 * 糞便検査結果一覧データを取得
	 * @return 糞便検査結果一覧データ
	 */
	public ObjectProperty<ScatoscopyHistoryListBean> scatoscopyHistoryListBeanProperty() {
		return mScatoscopyHistoryListBeanList;
	}

	/**
	 * 行のunique keyを取得
	 * @return 行のunique key
	 */
	public String getModifyUuid() {
		return mModifyUuid;
	}
}
