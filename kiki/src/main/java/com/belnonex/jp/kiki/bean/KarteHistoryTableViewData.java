/*
 * Wraps one KarteHistoryItemBean in a JavaFX ObjectProperty so a table row can observe it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * テーブルに表示させるデータ
 *
 */
public class KarteHistoryTableViewData {

	/** カルテ履歴レコードBean */
	private ObjectProperty<KarteHistoryItemBean> mKarteHistoryList =
			new SimpleObjectProperty<KarteHistoryItemBean>();

	/**
	 * コンストラクタ
	 * @param karteHistoryListBean  カルテ履歴レコードBean
	 */
	public KarteHistoryTableViewData(KarteHistoryItemBean karteHistoryListBean) {
		// Replaces the initializer's empty property with one holding the given bean; a null bean
		// is kept as a null value.
		mKarteHistoryList =
				new SimpleObjectProperty<KarteHistoryItemBean>(karteHistoryListBean);
	}

	/**
	 * mKarteHistoryListを返す
	 * @return mKarteHistoryList カルテ履歴レコードBean
	 */
	public ObjectProperty<KarteHistoryItemBean> karteHistoryListBeanProperty() {
		// Returns the live property itself, so setting it swaps this row's bean.
		return mKarteHistoryList;
	}

}
