/*
 * Wraps one dog history bean in a JavaFX object property, so a table row can read it and observe
 * changes to it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 犬の登録履歴画面の、テーブルに表示するデータ
 * 
 */
public class DogInfoHistoryListTableViewData {

    /**
     * 表示するデータ
     */
    private ObjectProperty<DogInfoHistoryListBean> mDogInfoHistoryList = new SimpleObjectProperty<DogInfoHistoryListBean>();

    /**
     * @param dogInfoHistoryListBean 表示するデータ
     */
    public DogInfoHistoryListTableViewData(final DogInfoHistoryListBean dogInfoHistoryListBean) {
        // Replaces the empty property made by the field initializer with one that holds the given
        // bean, which may be null.
        mDogInfoHistoryList = new SimpleObjectProperty<DogInfoHistoryListBean>(dogInfoHistoryListBean);
    }

    /**
     * @return 表示するデータ
     */
    public ObjectProperty<DogInfoHistoryListBean> dogInfoHistoryListBeanProperty() {
        // Returns the same property instance on each call, so set calls made through it reach
        // every listener.
        return this.mDogInfoHistoryList;
    }

}
