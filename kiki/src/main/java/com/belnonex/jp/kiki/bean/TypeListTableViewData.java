/*
 * Wraps a MasterItemBean and its row number in JavaFX ObjectProperty objects so a table can
 * observe them, and adds a plain modify flag. The constructor fills both properties. The flag
 * starts false and changes only through setModify.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 症例入力画面 右テーブル モデルクラス
 */
public class TypeListTableViewData {
	private ObjectProperty<MasterItemBean> mTypeList = new SimpleObjectProperty<MasterItemBean>();
	private ObjectProperty<Integer> mNo = new SimpleObjectProperty<Integer>();
	/**
	 * Plain boolean, not an observable property, so nothing is notified when it changes.
	 */
	private boolean mModify = false;	// 初期化時判定用

	/**
	 * コンストラクタ
	 * @param masterItemBean
	 * @param no
	 */
	public TypeListTableViewData(MasterItemBean masterItemBean, int no) {
		this.mTypeList = new SimpleObjectProperty<MasterItemBean>(masterItemBean);
		this.mNo = new SimpleObjectProperty<Integer>(no);
	}

	// 入力項目
	public ObjectProperty<MasterItemBean> masterItemBeanProperty() {
		return mTypeList;
	}

	// 入力項目
	public ObjectProperty<Integer> noProperty() {
		return mNo;
	}

	// 初期化時のRowUpdate判定
	public boolean isModify(){
		return mModify;
	}

	// 初期化時のRowUpdate判定
	public void setModify(boolean modify){
		this.mModify = modify;
	}
}
