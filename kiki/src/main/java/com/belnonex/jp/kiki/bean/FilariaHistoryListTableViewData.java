/*
 * Wraps one YearlyFilariaBean in a JavaFX ObjectProperty so a row of the filaria history table can
 * bind to it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * フィラリア検査歴一覧画面のTableViewにバインドされるデータクラスです。<br/>
 * 
 *
 */
public class FilariaHistoryListTableViewData {

	/**
	 * フィラリア検査歴を持つBeanのObjectProperty
	 */
	private ObjectProperty<YearlyFilariaBean> mFilariaHistoryList = new SimpleObjectProperty<YearlyFilariaBean>() ;


    /**
     * コンストラクタです。
     * @param yearlyFilariaBean フィラリア検査歴Bean
     */
	public FilariaHistoryListTableViewData(YearlyFilariaBean yearlyFilariaBean) {
		// Replaces the empty initial property; the property then holds the passed bean, null
		// included.
		mFilariaHistoryList = new SimpleObjectProperty<YearlyFilariaBean>(yearlyFilariaBean);
	}


    /**
     * yearlyFilariaBeanプロパティです。
     * @return yearlyFilariaBeanプロパティ
     */
	public ObjectProperty<YearlyFilariaBean> yearlyFilariaBeanProperty() {
		// Returns the same property instance each call after construction.
		return mFilariaHistoryList;
	}

}
