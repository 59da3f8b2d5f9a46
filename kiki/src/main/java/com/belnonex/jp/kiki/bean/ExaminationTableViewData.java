/*
 * Wraps one examination list item in a JavaFX ObjectProperty so a table row can expose it through
 * examinationListItemBeanProperty for cell value binding.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 検査一覧の入れ物のクラス
 *
 *
 */
public class ExaminationTableViewData {

    /**
     * 検査一覧のデータを保持する部分です。
     */
    private ObjectProperty<ExaminationListItemBean> mExaminationListItemBeanList =
            new SimpleObjectProperty<>();

    /**
     * コンストラクターの部分です。
     */
    public ExaminationTableViewData(ExaminationListItemBean examinationListItemBean) {
        // Replaces the property made by the field initializer with one already holding the given
        // bean, so the property holds that bean from construction on.
        mExaminationListItemBeanList = new SimpleObjectProperty<>(examinationListItemBean);
    }

    /**
     * 検査一覧のデータを返します。
     * @return 検査一覧のデータ
     */
    public ObjectProperty<ExaminationListItemBean> examinationListItemBeanProperty() {
        return mExaminationListItemBeanList;
    }

}
