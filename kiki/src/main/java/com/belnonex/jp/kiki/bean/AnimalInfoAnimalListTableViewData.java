/*
 * Wraps one animal-list row bean in a JavaFX object property so a table row can bind to it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 動物情報 動物一覧表示用TableViewに紐づくBean
 *
 */
public class AnimalInfoAnimalListTableViewData {
	/** 動物情報一覧表示テーブル用Bean */
	private ObjectProperty<AnimalInfoAnimalListBean> mAnimalList = new SimpleObjectProperty<AnimalInfoAnimalListBean>();

	/**
	 * コンストラクタ
	 * @param animalList 一覧データ
	 */
	public AnimalInfoAnimalListTableViewData(AnimalInfoAnimalListBean animalList) {
		// Replaces the empty property made at the field, so the property starts out holding the
		// given bean.
		mAnimalList = new SimpleObjectProperty<>(animalList);
	}

	/**
	 * 一覧データプロパティを取得する。
	 * @return 一覧データプロパティ
	 */
	public ObjectProperty<AnimalInfoAnimalListBean> AnimalListProperty() {
		return mAnimalList;
	}
}
