/*
 * Wraps one DM search result bean in a JavaFX object property for a table row, and tags the row
 * with a random UUID string that is made once when the row is built.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * DMでの送り先を探す際の、テーブルに表示するデータ
 * 
 */
public class DmSendSearchListTableViewData {

    /**
     * 更新されたことを通知するためのUUID
     */
    private String mModifyUuid;

    /**
     * 表示するデータ
     */
    private ObjectProperty<DmSendSearchBean> mDmSendSearchList = new SimpleObjectProperty<DmSendSearchBean>();

    /**
     * コンストラクタ
     * 
     * @param dmSendSearchResultBean 表示するデータ
     */
    public DmSendSearchListTableViewData(final DmSendSearchBean dmSendSearchResultBean) {
        mDmSendSearchList = new SimpleObjectProperty<DmSendSearchBean>(dmSendSearchResultBean);
        // There is no setter, so the id stays fixed for this wrapper; a new wrapper for the same
        // bean gets a different id.
        this.mModifyUuid = UUID.randomUUID().toString();
    }

    /**
     * @return 表示するデータ
     */
    public ObjectProperty<DmSendSearchBean> dmSendSearchBeanProperty() {
        // Returns the same property instance on each call, so listeners added to it see later set
        // calls.
        return this.mDmSendSearchList;
    }

    /**
     * @return 更新されたことを通知するためのUUID
     */
    public String getModifyUuid() {
        return mModifyUuid;
    }

}
