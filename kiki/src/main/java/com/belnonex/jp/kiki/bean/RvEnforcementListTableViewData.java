/*
 * Wraps one RvEnforcementListBean in a JavaFX ObjectProperty so a table row can bind to it, with
 * rvEnforcementListBeanProperty returning that property.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class RvEnforcementListTableViewData {

	/** データ */
	private ObjectProperty<RvEnforcementListBean> mRvEnforcementList = new SimpleObjectProperty<RvEnforcementListBean>();

	/**
	 * コンストラクタ
	 * @param rvEnforcementListBean データ
	 */
	public RvEnforcementListTableViewData(RvEnforcementListBean rvEnforcementListBean) {

		// Replaces the field's empty default property with one that already holds the given bean.
		mRvEnforcementList = new SimpleObjectProperty<RvEnforcementListBean>(rvEnforcementListBean);
	}

	/**
	 * データ
	 * @return ObjectProperty<RvEnforcementListBean>
	 */
	public ObjectProperty<RvEnforcementListBean> rvEnforcementListBeanProperty() {
		return mRvEnforcementList;
	}
}
