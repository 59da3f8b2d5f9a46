/*
 * Wraps one ExamFetchDetailBean in a JavaFX object property, filled by the constructor and read by
 * table cells through examFetchDetailBeanProperty.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class ExamResultDetailTableViewData {

	/** 検査取込明細(テーブル) */
	private ObjectProperty<ExamFetchDetailBean> mExamFetchDetailBean = new SimpleObjectProperty<ExamFetchDetailBean>();

	/**
	 * 検査結果取込情報
	 * @param bean 検査結果取込情報
	 */
	public ExamResultDetailTableViewData(ExamFetchDetailBean bean) {
		mExamFetchDetailBean = new SimpleObjectProperty<ExamFetchDetailBean>(bean);
	}

	/**
	 * 検査取込明細(テーブル)
	 * @return 検査取込明細(テーブル)
	 */
	public ObjectProperty<ExamFetchDetailBean> examFetchDetailBeanProperty() {
		// Returns the same property object on every call, so a listener attached to it sees later
		// value changes.
		return mExamFetchDetailBean;
	}

}
