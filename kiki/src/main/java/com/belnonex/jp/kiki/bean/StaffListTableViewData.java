/*
 * Wraps one StaffBean in a JavaFX ObjectProperty for a table row; the constructor replaces the
 * field's initial empty property with one holding the given bean.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * スタッフのリスト表示用のBean
 */
public class StaffListTableViewData {


	//スタッフ情報
	private ObjectProperty<StaffBean> mStaffList = new SimpleObjectProperty<>();

	public StaffListTableViewData(StaffBean staffBean) {
		mStaffList = new SimpleObjectProperty<>(staffBean);
	}

	public ObjectProperty<StaffBean> staffBeanProperty() {
		return this.mStaffList;
	}
}
