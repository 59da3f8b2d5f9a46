/*
 * Holds a self-pay master item for registration: item number, preamble, amount and kind with plain
 * getters and setters, plus a hospital-use value that overrides the one in MasterItemBean.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * 自費項目マスタデータを表すJavaBeansクラスです。
 *
 */
public class CashPaymentRegistBean extends MasterItemBean {

    private String mMedicalServiceItemNo = "";                 // 診療行為情報テーブル識別ID
    private String mPretext = "";                            // 前文
    private BigDecimal mCashPaymentAmount = new BigDecimal(0); // 金額
    private int mCashPayment;                              // 自費区分
    private int mHospitalUse;                              // 動物病院使用済

    public String getMedicalServiceItemNo() {
        return mMedicalServiceItemNo;
    }

    public void setMedicalServiceItemNo(String medicalServiceItemNo) {
        mMedicalServiceItemNo = medicalServiceItemNo;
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

    public void setCashPaymentAmount(BigDecimal CashPaymentAmount) {
        // Stores the amount exactly as given, keeping its scale; unlike CashPaymentBean, no
        // scale-zero step is applied, and null is accepted.
        mCashPaymentAmount = CashPaymentAmount;
    }

    public int getCashPayment() {
        return mCashPayment;
    }

    public void setCashPayment(int cashPayment) {
        mCashPayment = cashPayment;
    }


    /**
     * Overrides MasterItemBean, so calls through that type read this class's field, which defaults
     * to 0.
     */
    @Override
    public int getHospitalUse() {
        return mHospitalUse;
    }

    @Override
    public void setHospitalUse(int hospitalUse) {
        mHospitalUse = hospitalUse;
    }


}
