/*
 * Wraps one MedicalServiceItemBean in a JavaFX ObjectProperty so a table row can reach the bean
 * through medicalServiceItemBeanProperty.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Mapping MedicalServiceItemListTableView
 */
public class MedicalServiceItemListTableViewData {

    private ObjectProperty<MedicalServiceItemBean> mMedicalServiceItemList = new SimpleObjectProperty<>();

    public MedicalServiceItemListTableViewData(MedicalServiceItemBean  medicalServiceItemBean) {
        // Replaces the empty property made by the field initializer, so the row always starts out
        // holding the given bean.
        mMedicalServiceItemList = new SimpleObjectProperty<>(medicalServiceItemBean);
    }

     /**
      * Returns the same property instance on every call, so a listener added to it sees later set
      * calls.
      */
     public ObjectProperty<MedicalServiceItemBean> medicalServiceItemBeanProperty() {
         return mMedicalServiceItemList;
     }
}
