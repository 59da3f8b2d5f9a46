/*
 * Wraps one KeeperKarteListBean in a JavaFX ObjectProperty so a table row can observe it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * テーブルに表示させるデータ
 *
 */
public class KeeperKarteListTableViewData {

	/** 飼い主の動物一覧Bean */
	private ObjectProperty<KeeperKarteListBean> mKeeperKartetList =
			new SimpleObjectProperty<KeeperKarteListBean>();

	/**
	 * コンストラクタ
	 * @param keeperKarteListBean 飼い主の動物一覧データ
	 */
	public KeeperKarteListTableViewData(KeeperKarteListBean keeperKarteListBean) {
		// Replaces the initializer's empty property with one holding the given bean; a null bean
		// is kept as a null value.
		mKeeperKartetList =
				new SimpleObjectProperty<KeeperKarteListBean>(keeperKarteListBean);
	}

	/**
	 * mKeeperKartetListを返す
	 * @return mKeeperKartetList 飼い主の動物一覧データ
	 */
	public ObjectProperty<KeeperKarteListBean> keeperKarteListProperty() {
		// Returns the live property itself, so setting it swaps this row's bean.
		return mKeeperKartetList;
	}

}
