/*
 * Wraps one chart-list bean in a JavaFX object property as a table row and tags the row with a
 * random UUID fixed at construction.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * カルテ一覧画面のテーブルビューのデータ
 *
 */
public class MedicalRecordsKarteListTableViewData {
	/** カルテ一覧情報リスト */
	private ObjectProperty<MedicalRecordsKarteListBean> mKarteList
			= new SimpleObjectProperty<MedicalRecordsKarteListBean>();
	/** Modifyクラス用UUID */
	private String mModifyUuid;
	
	/**
	 * コンストラクタ
	 */
	public MedicalRecordsKarteListTableViewData(MedicalRecordsKarteListBean karteInfo) {
		this.mKarteList = new SimpleObjectProperty<MedicalRecordsKarteListBean>(karteInfo);
		// Each instance gets its own random UUID, so two rows wrapping the same bean still carry
		// different values.
		this.mModifyUuid = UUID.randomUUID().toString();
	}
	
	/**
	 * カルテ一覧情報を取得します。
	 * @param なし
	 * @return mKarteList カルテ一覧情報
	 */
	public ObjectProperty<MedicalRecordsKarteListBean> medicalRecordsKarteListBeanProperty() {
		// Returns the live property, not a copy.
		return mKarteList;
	}
	
	/**
	 * Modifyクラス用UUIDを取得します。
	 * @param　なし
	 * @return Modifyクラス用UUID
	 */
	public String getModifyUuid(){
		return mModifyUuid;
	}
}
