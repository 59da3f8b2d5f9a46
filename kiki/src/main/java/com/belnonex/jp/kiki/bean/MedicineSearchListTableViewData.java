/*
 * Wraps one MedicineSearchBean in a JavaFX object property so a search result table row can hold
 * it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 薬の検索のテーブルビューのAdapterクラス。
 *
 */
public class MedicineSearchListTableViewData {

    /** 薬の検索のテーブルビュー。 */
    private ObjectProperty<MedicineSearchBean> mMedicineSearchList = new SimpleObjectProperty<>();

    /**
     * コンストラクタ。
     * TableViewBeanをセットします
     *
     * @param medicineSearchBean 薬剤検索テーブルビューBean
     */
    public MedicineSearchListTableViewData(final MedicineSearchBean medicineSearchBean) {
        // Swaps the initializer's empty property for one holding the given bean; passing null
        // leaves the property holding null.
        this.mMedicineSearchList  = new SimpleObjectProperty<>(medicineSearchBean);
    }

    /**
     * 薬の検索のテーブルビュー。
     *
     * @return 薬の検索のテーブルビュー。
     */
    public ObjectProperty<MedicineSearchBean> MedicineSearchBeanProperty() {
        // Returns the same property object each time, so anything bound to it sees later values.
        return mMedicineSearchList;
    }
}
