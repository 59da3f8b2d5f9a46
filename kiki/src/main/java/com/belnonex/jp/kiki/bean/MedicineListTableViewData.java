/*
 * Wraps one MedicineTableViewBean in a JavaFX object property so a table row can hold and expose
 * it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 薬剤の情報のAdapterクラス。
 *
 */
public class MedicineListTableViewData {

    /** 薬剤の情報。 */
	private ObjectProperty<MedicineTableViewBean> mMedicineList = new SimpleObjectProperty<>();

    /**
     * コンストラクタ。
     * TableViewBeanをセットします
     *
     * @param medicineTableViewBean 薬剤Beanに科目名を格納したBean
     */
    public MedicineListTableViewData(final MedicineTableViewBean medicineTableViewBean) {
    	// Replaces the empty property from the field initializer with one holding the given bean;
    	// a null bean gives a property holding null.
    	mMedicineList  = new SimpleObjectProperty<>(medicineTableViewBean);
    }

    /**
     * 薬剤の情報を返します。
     *
     * @return 薬剤の情報。
     */
    public ObjectProperty<MedicineTableViewBean> medicineTableViewBeanProperty() {
        // Returns the same property instance on every call, so a value set on it is seen by every
        // holder.
        return mMedicineList;
    }
}
