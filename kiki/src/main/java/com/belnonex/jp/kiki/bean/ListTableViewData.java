/*
 * Generic wrapper that holds any row object in a JavaFX ObjectProperty, exposed through
 * searchBeanProperty.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * TableViewデータ
 */
public class ListTableViewData<T> {
	private ObjectProperty<T> mSearchBean;
	
	public ListTableViewData(T paramSource){
		mSearchBean = new SimpleObjectProperty<>();
		mSearchBean = new SimpleObjectProperty<>(paramSource);
	}
	
	public ObjectProperty<T> searchBeanProperty() {
		return mSearchBean;
	}
}
