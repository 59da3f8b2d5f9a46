/*
 * Wraps one appointment list bean in a JavaFX object property for use as a table row.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 予約一覧テーブルビュー用データ
 */
public class AppointmentListTableViewData {

	/**
	 * 予約一覧情報
	 */
	private ObjectProperty<AppointmentListBean> mAppointmentListBean = new SimpleObjectProperty<AppointmentListBean>();

	/**
	 * コンストラクタ
	 */
	public AppointmentListTableViewData(AppointmentListBean appointmentListBean) {
		// Replaces the initializer's empty property; the argument may be null.
		mAppointmentListBean = new SimpleObjectProperty<>(appointmentListBean);
	}

	/**
	 * 予約一覧情報プロパティを返します。
	 * @return 予約一覧情報プロパティ
	 */
	public ObjectProperty<AppointmentListBean> appointmentListBeanProperty() {
		// Returns the live property, so setting it swaps this row's bean.
		return mAppointmentListBean;
	}
}
