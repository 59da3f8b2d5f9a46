/*
 * Wraps one TemplateSearchBean in a JavaFX ObjectProperty so a table row can expose it.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Mapping MedicalTemplateListTableView
 */
public class MedicalTemplateListTableViewData {

    private ObjectProperty<TemplateSearchBean> mTemplateList = new SimpleObjectProperty<>();

    public MedicalTemplateListTableViewData(TemplateSearchBean  templateSearchBean) {
        // Replaces the empty property from the field initializer with one holding the bean.
        mTemplateList = new SimpleObjectProperty<>(templateSearchBean);
    }

     public ObjectProperty<TemplateSearchBean> templateSearchBeanProperty() {
         // Returns the same property instance on each call.
         return mTemplateList;
     }
}
