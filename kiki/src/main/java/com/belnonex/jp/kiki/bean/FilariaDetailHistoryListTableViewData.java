/*
 * Wraps one PreventiveBean in a JavaFX ObjectProperty so a row of the filaria detail history table
 * can bind to it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * フィラリア検査詳細履歴一覧画面のTableViewにバインドされるデータクラスです。<br/>
 * 
 *
 */
public class FilariaDetailHistoryListTableViewData {

	/**
	 * フィラリア検査歴を持つBeanのObjectProperty
	 */
	private ObjectProperty<PreventiveBean> mFilariaHistoryList = new SimpleObjectProperty<PreventiveBean>() ;


    /**
     * コンストラクタです。
     * @param preventiveBean フィラリアBean
     */
	public FilariaDetailHistoryListTableViewData(PreventiveBean preventiveBean) {
		// Replaces the empty initial property; the property then holds the passed bean, null
		// included.
		mFilariaHistoryList = new SimpleObjectProperty<PreventiveBean>(preventiveBean);
	}


    /**
     * preventiveBeanプロパティです。
     * @return preventiveBeanプロパティ
     */
	public ObjectProperty<PreventiveBean> preventiveBeanProperty() {
		// Returns the same property instance each call after construction.
		return mFilariaHistoryList;
	}

}
