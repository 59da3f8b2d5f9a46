/*
 * Wraps one preventive record in an observable JavaFX property for a vaccine-history table row.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 現在のワクチン履歴表示用のビーンです。
 */
public class VaccineHistoryListTableViewData {

    /** ワクチン履歴ビーン配列 */
    private ObjectProperty<PreventiveBean> mVaccineHistoryList = new SimpleObjectProperty<>();

    /**
     * コンストラクタ
     *
     * @param preventiveBean ビーン
     */
    public VaccineHistoryListTableViewData(PreventiveBean preventiveBean) {
        // Builds a new property that already holds the record, discarding the empty one from the
        // field initializer.
        this.mVaccineHistoryList = new SimpleObjectProperty<>(preventiveBean);
    }

    /**
     * ワクチン履歴ビーンを取得します。
     *
     * @return ビーン
     */
    public ObjectProperty<PreventiveBean> preventiveBeanProperty() {
        // Returns the same property each time; setting a value on it changes what every bound cell
        // shows.
        return this.mVaccineHistoryList;
    }

}
