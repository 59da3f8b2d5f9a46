/*
 * Wraps one UrineAnalysisHistoryListBean in a JavaFX ObjectProperty for a table row. It also gives
 * the row a random UUID string, readable through getModifyUuid(), so rows built from equal beans
 * can still be told apart.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class UrineAnalysisResultHistoryTableViewData {
	private ObjectProperty<UrineAnalysisHistoryListBean> mUrineAnalysisHistoryListBeanList = new SimpleObjectProperty<UrineAnalysisHistoryListBean>();
	private String mModifyUuid; 		// Row Update対象用ID

	
	/** 
	 * コンストラクタ
	 */
	public UrineAnalysisResultHistoryTableViewData(UrineAnalysisHistoryListBean urineAnalysisHistoryListBean) {
		this.mUrineAnalysisHistoryListBeanList = new SimpleObjectProperty<UrineAnalysisHistoryListBean>(urineAnalysisHistoryListBean);
		// The UUID is made once per object and never changes, since no setter exists for it.
		this.mModifyUuid = UUID.randomUUID().toString();	// 初回表示Rowの特定用
	}
	
	/**
	 * @return 尿検査結果履歴リスト
	 */
	public ObjectProperty<UrineAnalysisHistoryListBean> urineAnalysisHistoryListBeanProperty() {
		return mUrineAnalysisHistoryListBeanList;
	}

	// 表示Row判定
	public String getModifyUuid() {
		return mModifyUuid;
	}
}
