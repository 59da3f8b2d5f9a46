/*
 * Wraps one medical-search result bean in a JavaFX object property as the data of a table row.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 診療検索一覧画面の検索結果テーブルビューのデータ
 *
 */
public class MedicalSearchListTableViewData {
	/** 診療検索一覧情報リスト */
	private ObjectProperty<MedicalSearchBean> mMedicalSearchList = new SimpleObjectProperty<MedicalSearchBean>();

	/**
	 * コンストラクタ
	 * @param medicalSearchBean 診療検索一覧情報
	 */
	public MedicalSearchListTableViewData(MedicalSearchBean medicalSearchBean) {
		// Replaces the field's empty property with one holding the given bean.
		this.mMedicalSearchList
		= new SimpleObjectProperty<MedicalSearchBean>(medicalSearchBean);
	}

	/**
	 * 診療検索一覧情報を取得します。
	 * @param なし
	 * @return mMedicalSearchList 診療検索一覧情報
	 */
	public ObjectProperty<MedicalSearchBean> medicalSearchBeanProperty() {
		// Returns the live property, not a copy.
		return mMedicalSearchList;
	}
}
