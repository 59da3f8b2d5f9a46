/*
 * Wraps one certificate entry in an observable JavaFX property so it can serve as a table row
 * value.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 予防接種証明書の証明書リストのビーンです。
 */
public class VaccinationCretificateListTableViewData {

    /** 証明書ビーン配列 */
    private ObjectProperty<VaccinationCertificateBean> mVaccinationCretificateList = new SimpleObjectProperty<>();

    /**
     * コンストラクタ
     *
     * @param vaccinationCretificateBean ビーン
     */
    public VaccinationCretificateListTableViewData(VaccinationCertificateBean vaccinationCretificateBean) {
        // Replaces the empty property from the field initializer with a new one holding the given
        // entry, which may be null.
        this.mVaccinationCretificateList = new SimpleObjectProperty<>(vaccinationCretificateBean);
    }

    /**
     * 証明書ビーンを取得します。
     *
     * @return 証明書ビーン
     */
    public ObjectProperty<VaccinationCertificateBean> vaccinationCretificateBeanProperty() {
        // Always returns the same property instance, so setting a new entry on it updates every
        // listener bound to it.
        return this.mVaccinationCretificateList;
    }

}
