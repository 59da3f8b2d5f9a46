/*
 * Holds one self-pay master item on top of the common master item fields: its service item number,
 * name, preamble text, amount and an integer kind. The amount setter is the only member with
 * logic.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * 自費項目マスタデータを表すJavaBeansクラスです。
 *
 */
public class CashPaymentBean extends MasterItemBean {

    private String mMedicalServiceItemNo = "";              // 診療行為情報テーブル識別ID
    private String mMedicalServiceItemName = "";            // 項目名
    private String mPretext = "";                         // 前文
    /**
     * Starts at zero, so a new bean never hands a null amount to formatting.
     */
    private BigDecimal mCashPaymentAmount = new BigDecimal(0); // 金額
    private int mCashPayment;                              // 自費区分

    public String getMedicalServiceItemNo() {
        return mMedicalServiceItemNo;
    }

    public void setMedicalServiceItemNo(String medicalServiceItemNo) {
        mMedicalServiceItemNo = medicalServiceItemNo;
    }

    public String getMedicalServiceItemName() {
        return mMedicalServiceItemName;
    }

    public void setMedicalServiceItemName(String medicalServiceItemName) {
        mMedicalServiceItemName = medicalServiceItemName;
    }

    public String getPretext() {
        return mPretext;
    }

    public void setPretext(String pretext) {
        mPretext = pretext;
    }

    public BigDecimal getCashPaymentAmount() {
        return mCashPaymentAmount;
    }

    /**
     * setScale(0) with no rounding mode removes a fractional part only when it is all zeros, so
     * 1500.00 becomes 1500. For 1500.50 it throws ArithmeticException, and the value is kept as
     * given with scale 2. A null argument is not caught.
     */
    public void setCashPaymentAmount(BigDecimal CashPaymentAmount) {
        try {
            mCashPaymentAmount = CashPaymentAmount.setScale(0);
        } catch (ArithmeticException e) {
            mCashPaymentAmount = CashPaymentAmount;
        }
    }

    public int getCashPayment() {
        return mCashPayment;
    }

    public void setCashPayment(int cashPayment) {
        mCashPayment = cashPayment;
    }

}
