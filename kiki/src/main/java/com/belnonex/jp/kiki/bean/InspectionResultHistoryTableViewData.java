/*
 * Wraps one ExaminationHistoryListBean for a JavaFX table row and adds an IdObjectBean copy of its
 * graph check value. That bean is stamped with a random per-row UUID, also returned by
 * getModifyUuid, so it can be matched to its row.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 *<pre>
 *===============================================================================
 * 検査履歴参照テーブルビューのバインドデータ
 *===============================================================================
 *</pre>
 */
public class InspectionResultHistoryTableViewData {

	private String mModifyUuid;
    private ObjectProperty<ExaminationHistoryListBean> mExaminationHistoryListBeanList = new SimpleObjectProperty<ExaminationHistoryListBean>();
    private ObjectProperty<IdObjectBean> mGraphCheckExaminationItem = new SimpleObjectProperty<IdObjectBean>();

	public InspectionResultHistoryTableViewData(ExaminationHistoryListBean examinationHistoryListBean) {
		mExaminationHistoryListBeanList = new SimpleObjectProperty<ExaminationHistoryListBean>(examinationHistoryListBean);
		// Must come before setItemId below, or the bean would get null as its itemId.
		mModifyUuid = UUID.randomUUID().toString();

		IdObjectBean idObjectBean = new IdObjectBean();
		idObjectBean.setItemId(mModifyUuid);
		// Reads the value back through the property, which holds the constructor argument; a null
		// argument throws NullPointerException here.
		idObjectBean.setValue(mExaminationHistoryListBeanList.getValue().getGraphCheckExaminationItem());
		mGraphCheckExaminationItem = new SimpleObjectProperty<IdObjectBean>(idObjectBean);
	}

    public ObjectProperty<ExaminationHistoryListBean> examinationHistoryListBeanProperty() {
    	return mExaminationHistoryListBeanList;
    }

    public ObjectProperty<IdObjectBean> graphCheckExaminationItemProperty() {
    	return mGraphCheckExaminationItem;
    }
	/**
	 * Puts in a new property object instead of setting the current one's value, so anything bound
	 * to an earlier graphCheckExaminationItemProperty result keeps the old bean.
	 */
	public void setGraphCheckExaminationItem(IdObjectBean idObjectBean) {
		mGraphCheckExaminationItem = new SimpleObjectProperty<IdObjectBean>(idObjectBean);
	}

	public String getModifyUuid() {
		return mModifyUuid;
	}
}
