/*
 * Wraps one AnimalSearchBean row in a JavaFX object property for table binding; the constructor
 * replaces the field's initial empty property with one holding the given bean.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 動物検索一覧のテーブルデータ
 *
 */
public class AnimalSearchListTableViewData {
	/**
	 * 動物検索一覧のテーブルデータ
	 */
	private ObjectProperty<AnimalSearchBean> mAnimalSearchList = new SimpleObjectProperty<>();

	/**
	 * コンストラクタ
	 * @param animalSearchBean 動物検索一覧のテーブルデータ
	 */
	public AnimalSearchListTableViewData(AnimalSearchBean animalSearchBean) {
		mAnimalSearchList = new SimpleObjectProperty<>(animalSearchBean);
	}

	/**
	 * Returns the same property instance on each call.
	 */
	public ObjectProperty<AnimalSearchBean> animalSearchBeanProperty() {
		return mAnimalSearchList;
	}
}
