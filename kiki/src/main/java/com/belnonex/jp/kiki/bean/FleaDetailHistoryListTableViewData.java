/*
 * Wraps one PreventiveBean in a JavaFX ObjectProperty so a row of the flea and tick detail history
 * table can bind to it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * ノミ・マダニ詳細履歴一覧画面のTableViewにバインドされるデータクラスです。<br/>
 * 
 *
 */
public class FleaDetailHistoryListTableViewData {

	/**
	 * ノミ・マダニ検査歴を持つBeanのObjectProperty
	 */
	private ObjectProperty<PreventiveBean> mFleaHistoryList = new SimpleObjectProperty<PreventiveBean>() ;


    /**
     * コンストラクタです。
     * @param preventiveBean ノミ・マダニBean
     */
	public FleaDetailHistoryListTableViewData(PreventiveBean preventiveBean) {
		// Replaces the empty initial property; the property then holds the passed bean, null
		// included.
		mFleaHistoryList = new SimpleObjectProperty<PreventiveBean>(preventiveBean);
	}


    /**
     * preventiveBeanプロパティです。
     * @return preventiveBeanプロパティ
     */
	public ObjectProperty<PreventiveBean> preventiveBeanProperty() {
		// Returns the same property instance each call after construction.
		return mFleaHistoryList;
	}

}
