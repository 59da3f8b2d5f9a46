/*
 * Wraps one DailyKarteBean in a JavaFX object property for use as table view row data.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * カルテのテーブルビューデータ。
 *
 */
public class DailyKarteTableViewData {
    private ObjectProperty<DailyKarteBean> mKarteList = null;

    public DailyKarteTableViewData(DailyKarteBean dailyKarteBean) {
        mKarteList = new SimpleObjectProperty<>(dailyKarteBean);
    }

    public ObjectProperty<DailyKarteBean> karteListBeanProperty() {
        // Returns the same property object on each call.
        return mKarteList;
    }

}
