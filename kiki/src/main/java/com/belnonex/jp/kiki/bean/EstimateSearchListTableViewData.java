/*
 * Wraps one EstimateSearchBean in a JavaFX object property that a table row reads through
 * estimateSearchBeanProperty.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class EstimateSearchListTableViewData {
	
	/** 見積検索情報一覧 */
	private ObjectProperty<EstimateSearchBean> mEstimateSearchList = new SimpleObjectProperty<EstimateSearchBean>();
	
	public EstimateSearchListTableViewData(EstimateSearchBean bean) {
		// Replaces the empty property from the field initializer with one holding the given bean.
		mEstimateSearchList = new SimpleObjectProperty<EstimateSearchBean>(bean);
	}

	/**
	 * 見積検索情報一覧
	 * @return 見積検索情報一覧
	 */
	public ObjectProperty<EstimateSearchBean> estimateSearchBeanProperty() {
		return mEstimateSearchList;
	}
	
}
