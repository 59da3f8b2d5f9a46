/*
 * Wraps one certificate print-history item in an observable JavaFX property for use as a table
 * row.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 各種証明の印刷履歴ビーン
 */
public class VariousCertificationPrintHistoryListTableViewData {

    /** 印刷履歴配列 */
    private ObjectProperty<CertificatePrintHistoryItemBean> mPrintHistoryList = new SimpleObjectProperty<>();

    /**
     * コンストラクタ
     *
     * @param certificatePrintHistoryItemBean ビーン
     */
    public VariousCertificationPrintHistoryListTableViewData(CertificatePrintHistoryItemBean certificatePrintHistoryItemBean) {
        // Replaces the initializer's empty property with one holding the given item, so the row is
        // populated from construction.
        this.mPrintHistoryList = new SimpleObjectProperty<>(certificatePrintHistoryItemBean);
    }

    /**
     * 共通の証明書印刷履歴ビーンを取得します。
     *
     * @return 共通の証明書印刷履歴ビーン
     */
    public ObjectProperty<CertificatePrintHistoryItemBean> certificatePrintHistoryItemBeanProperty() {
        // Returns the shared property instance, so listeners attached to it see later replacements
        // of the item.
        return this.mPrintHistoryList;
    }

}
