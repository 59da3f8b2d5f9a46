/*
 * Wraps one centralized customer table bean in an ObjectProperty for a JavaFX table row. It can
 * take an existing table bean or build one from a plain customer bean.
 */
package com.belnonex.jp.kiki.bean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 名寄せ顧客テーブル内のビューとモデルをつなぐ役割をするクラスです。
 *
 */
public class CentralizedCustomerListTableViewData {

    /** ユーザが選択時に表示する、行の名寄せ顧客テーブルBeanを保持 */
    private ObjectProperty<CentralizedCustomerTableBean> mCentralizedCustomerTableList = new SimpleObjectProperty<CentralizedCustomerTableBean>();

    /**
     * コンストラクタ
     *
     * @param CentralizedCustomerTableBean
     *            名寄せ顧客テーブルBeanのインスタンス
     */
    public CentralizedCustomerListTableViewData(CentralizedCustomerTableBean CentralizedCustomerTableBean) {
        // Holds the given table bean itself, so edits to it, including its sync status, are
        // visible through the row.
        mCentralizedCustomerTableList = new SimpleObjectProperty<CentralizedCustomerTableBean>(
                CentralizedCustomerTableBean);
    }

    /**
     * コンストラクタ
     *
     * @param centralizedCustomerBean
     *            名寄せ顧客Beanのインスタンス
     */
    public CentralizedCustomerListTableViewData(CentralizedCustomerBean centralizedCustomerBean) {
        // Copies the plain bean into a new table bean whose sync status starts at not synced, so
        // the row does not share the argument.
        CentralizedCustomerTableBean centralizedCustomerTableBean = new CentralizedCustomerTableBean(centralizedCustomerBean);
        this.mCentralizedCustomerTableList = new SimpleObjectProperty<CentralizedCustomerTableBean>(
                centralizedCustomerTableBean);
    }

    /**
     * 名寄せ顧客テーブルBeanを取得する
     *
     * @return 名寄せ顧客テーブルBeanのObjectProperty
     */
    public ObjectProperty<CentralizedCustomerTableBean> centralizedCustomerTableBeanProperty() {
        return mCentralizedCustomerTableList;
    }

}
