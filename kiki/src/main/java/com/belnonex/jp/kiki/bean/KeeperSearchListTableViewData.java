/*
 * Wraps one KeeperSearchBean in a JavaFX ObjectProperty for use as a search result row, the same
 * pattern as ListTableViewData but fixed to this type.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 飼い主検索画面 飼い主リストTableViewデータ
 */
public class KeeperSearchListTableViewData {
	private ObjectProperty<KeeperSearchBean> mKeeperSearchList;
	
	public KeeperSearchListTableViewData(KeeperSearchBean paramSource){
		mKeeperSearchList = new SimpleObjectProperty<>();
		mKeeperSearchList = new SimpleObjectProperty<>(paramSource);
	}
	
	public ObjectProperty<KeeperSearchBean> keeperSearchBeanProperty() {
		return mKeeperSearchList;
	}
	
}
