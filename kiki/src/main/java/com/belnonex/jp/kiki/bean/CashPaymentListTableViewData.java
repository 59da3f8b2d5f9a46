/*
 * Adapts one self-pay master bean to a JavaFX table row. The constructor gives the row a random
 * UUID. It then wraps five of the bean's values (item number, name, preamble, formatted amount and
 * kind), each in an IdObjectBean tagged with that UUID and held in its own ObjectProperty for
 * columns to bind to. Those five values are copied once at construction, so later changes to the
 * CashPaymentBean do not reach them, while cashPaymentBeanProperty still exposes the bean itself.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.DecimalFormat;
import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 自費項目マスタテーブル内のビューとモデルをつなぐ役割をするクラスです。
 *
 */
public class CashPaymentListTableViewData {

    /** ユーザが選択時に表示する、行の自費項目を保持 */
    private ObjectProperty<CashPaymentBean> mCashPaymentList = new SimpleObjectProperty<CashPaymentBean>();

    /** ユーザが選択時に表示する、行の自費項目の診療行為情報テーブル識別ID(IdObjectBeanでラップする) */
    private ObjectProperty<IdObjectBean> mMedicalNo = new SimpleObjectProperty<IdObjectBean>();

    /** ユーザが選択時に表示する、行の自費項目の項目名(IdObjectBeanでラップする) */
    private ObjectProperty<IdObjectBean> mMedicalItem = new SimpleObjectProperty<IdObjectBean>();

    /** ユーザが選択時に表示する、行の自費項目の前文(IdObjectBeanでラップする) */
    private ObjectProperty<IdObjectBean> mPreText = new SimpleObjectProperty<IdObjectBean>();

    /** ユーザが選択時に表示する、行の自費項目の金額(IdObjectBeanでラップする) */
    private ObjectProperty<IdObjectBean> mAmountText = new SimpleObjectProperty<IdObjectBean>();

    /** ユーザが選択時に表示する、行の自費項目の金額区分(IdObjectBeanでラップする) */
    private ObjectProperty<IdObjectBean> mAmountKind = new SimpleObjectProperty<IdObjectBean>();

    /** 自費項目マスタテーブルのUUID */
    private String mModifyUuid;

    /**
     * コンストラクタ
     * @param cashPayment 自費項目データ
     */
    public CashPaymentListTableViewData(CashPaymentBean cashPayment) {
        // Replaces the empty property from the field initializer; the bean must not be null, since
        // the getValue calls below dereference it.
        mCashPaymentList = new SimpleObjectProperty<CashPaymentBean>(cashPayment);
        // 行を識別するためのUUIDを生成
        mModifyUuid = UUID.randomUUID().toString();
        // The pattern comes from the message resource key Common_DecimalFormat, so the grouping
        // and decimal layout of the amount column follow that resource's pattern.
        DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        //自費項目のNoを保持
        String cashPaymentNoValue = "";
        IdObjectBean cashPaymentNoobj = new IdObjectBean();
        // Every cell object of this row gets the same item id, so any one of them can be matched
        // back to this row through getModifyUuid.
        cashPaymentNoobj.setItemId(mModifyUuid);
        cashPaymentNoValue = mCashPaymentList.getValue().getMedicalServiceItemNo();
        cashPaymentNoobj.setValue(cashPaymentNoValue);
        mMedicalNo = new SimpleObjectProperty<IdObjectBean>(cashPaymentNoobj );

        //自費項目の項目名を保持
        String cashPaymentNameValue = "";
        IdObjectBean cashPaymentNameobj = new IdObjectBean();
        cashPaymentNameobj.setItemId(mModifyUuid);
        cashPaymentNameValue = mCashPaymentList.getValue().getMedicalServiceItemName();
        cashPaymentNameobj.setValue(cashPaymentNameValue);
        mMedicalItem = new SimpleObjectProperty<IdObjectBean>(cashPaymentNameobj);

        //自費項目の前文を保持
        String cashPaymentPreTextValue = "";
        IdObjectBean cashPaymentPreTextobj = new IdObjectBean();
        cashPaymentPreTextobj.setItemId(mModifyUuid);
        cashPaymentPreTextValue = mCashPaymentList.getValue().getPretext();
        cashPaymentPreTextobj.setValue(cashPaymentPreTextValue);
        mPreText = new SimpleObjectProperty<IdObjectBean>(cashPaymentPreTextobj);

        //自費項目の金額を保持
        String cashPaymentAmountTextValue = "";
        IdObjectBean cashPaymentAmountTextobj = new IdObjectBean();
        cashPaymentAmountTextobj.setItemId(mModifyUuid);
        // Formats the BigDecimal with the resource pattern; a null amount would make format throw
        // IllegalArgumentException, but the bean's amount starts at zero.
        cashPaymentAmountTextValue = formatter.format(mCashPaymentList.getValue().getCashPaymentAmount());
        cashPaymentAmountTextobj.setValue(cashPaymentAmountTextValue);
        mAmountText = new SimpleObjectProperty<IdObjectBean>(cashPaymentAmountTextobj);

        //自費項目の金額区分を保持
        int cashPaymentAmountKindValue = 0;
        IdObjectBean cashPaymentAmountKindobj = new IdObjectBean();
        cashPaymentAmountKindobj.setItemId(mModifyUuid);
        cashPaymentAmountKindValue = mCashPaymentList.getValue().getCashPayment();
        // The kind stays an int here, unlike the other four cells, which hold strings.
        cashPaymentAmountKindobj.setValue(cashPaymentAmountKindValue);
        mAmountKind = new SimpleObjectProperty<IdObjectBean>(cashPaymentAmountKindobj);
    }

    /**
     * Property返却用ゲッターです。
     * @return Beanのオブジェクトインスタンス
     */
    public ObjectProperty<CashPaymentBean> cashPaymentBeanProperty() {
        return mCashPaymentList;
    }
    /**
     * Property返却用ゲッターです。
     * @return 診療行為情報テーブル識別IDのインスタンス
     */
    public ObjectProperty<IdObjectBean> medicalNoProperty() {
        return mMedicalNo;
    }
    /**
     * Property返却用セッターです。
     * @param MedicalNo 診療行為情報テーブル識別ID
     */
    public void setMedicalNo(IdObjectBean  MedicalNo) {
        // Wraps the argument in a new property instead of setting the existing property's value.
        // Any binding or listener on the property returned earlier by medicalNoProperty keeps the
        // old IdObjectBean, so callers must fetch the property again after this call.
        mMedicalNo = new SimpleObjectProperty<IdObjectBean>(MedicalNo);
    }
    /**
     * Property返却用ゲッターです。
     * @return 項目名のインスタンス
     */
    public ObjectProperty<IdObjectBean> medicalItemProperty() {
        return mMedicalItem;
    }
    /**
     * Property返却用セッターです。
     * @param MedicalItem 項目名
     */
    public void setMedicalItem(IdObjectBean MedicalItem) {
        // Same replace-the-property behavior as setMedicalNo, for the item name.
        mMedicalItem = new SimpleObjectProperty<IdObjectBean>(MedicalItem);
    }
    /**
     * Property返却用ゲッターです。
     * @return 前文のインスタンス
     */
    public ObjectProperty<IdObjectBean> preTextProperty() {
        return mPreText;
    }
    /**
     * Property返却用セッターです。
     * @param preText 前文
     */
    public void setPreText(IdObjectBean preText) {
        // Same replace-the-property behavior as setMedicalNo, for the preamble.
        mPreText= new SimpleObjectProperty<IdObjectBean>(preText);
    }
    /**
     * Property返却用ゲッターです。
     * @return 金額のインスタンス
     */
    public ObjectProperty<IdObjectBean> amountTextProperty() {
        return mAmountText;
    }
    /**
     * Property返却用セッターです。
     * @param amountText 金額
     */
    public void setAmountText(IdObjectBean amountText) {
        // Replaces the amount property; the new IdObjectBean is used as given and is not run
        // through the formatter.
        mAmountText= new SimpleObjectProperty<IdObjectBean>(amountText);
    }
    /**
     * Property返却用ゲッターです。
     * @return 金額区分のインスタンス
     */
    public ObjectProperty<IdObjectBean> amountKindProperty() {
        return mAmountKind;
    }
    /**
     * Property返却用セッターです。
     * @param amountKind 金額区分
     */
    public void setAmountKind(IdObjectBean amountKind) {
        // Same replace-the-property behavior as setMedicalNo, for the kind.
        mAmountKind= new SimpleObjectProperty<IdObjectBean>(amountKind);
    }
    /**
     * modifyUUID返却用ゲッターです。
     * UUIDを生成しているため、同Beanのテーブルかどうかを判別できる
     * @return modifyUUID
     */
    public String getModifyUuid() {
        // Fixed at construction and random per instance, so two rows built from the same
        // CashPaymentBean still get different ids.
        return mModifyUuid;
    }

}
