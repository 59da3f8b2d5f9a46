/*
 * Wraps one ExtExaminationListBean in a JavaFX ObjectProperty so a row of the external examination
 * list table can bind to it; the bean is supplied once, in the constructor.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 外部受託一覧画面のTableViewにバインドされるデータクラスです。
 *
 */
public class ExtExaminationListTableViewData {

	/**
	 * 外部受託一覧情報を持つBeanのObjectProperty
	 */
	private ObjectProperty<ExtExaminationListBean> mExtExaminationListBean = new SimpleObjectProperty<ExtExaminationListBean>() ;


    /**
     * コンストラクタです。
     * @param extExaminationListBean 外部受託一覧情報Bean
     */
	public ExtExaminationListTableViewData(ExtExaminationListBean extExaminationListBean) {
		// Replaces the empty property from the field initializer, so the property holds the passed
		// bean, or null if null was passed.
		mExtExaminationListBean = new SimpleObjectProperty<ExtExaminationListBean>(extExaminationListBean);
	}


    /**
     * extExaminationListBeanプロパティです。
     * @return extExaminationListBeanプロパティ
     */
	public ObjectProperty<ExtExaminationListBean> extExaminationListBeanProperty() {
		// Returns the same property instance on every call, since nothing after the constructor
		// reassigns the field.
		return mExtExaminationListBean;
	}

}
