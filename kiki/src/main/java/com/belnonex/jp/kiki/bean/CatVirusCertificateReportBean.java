/*
 * Holds the print values for a cat virus carrier test certificate: a test date and a result for
 * each of FIV, FELV and FIP, all plain strings, added to the shared certificate fields.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 猫ウイルスキャリア検査の印刷情報を保持するJavaBeansクラスです。
 */
public class CatVirusCertificateReportBean extends CertificateBaseReportBean{
    // FIVの検査日
    private String mFivDate = "";
    // FIVの検査結果
    private String mFivResult = "";
    // FELVの検査日
    private String mFelvDate = "";
    // FELVの検査結果
    private String mFelvResult = "";
    // FIPの検査日
    private String mFipDate = "";
    // FIPの検査結果
    private String mFipResult = "";

    /**
     * Each date and result pair is independent; a result can be set without a date, and both start
     * as empty strings.
     */
    public String getFivDate() {
        return mFivDate;
    }

    public void setFivDate(String fivDate) {
        mFivDate = fivDate;
    }

    public String getFivResult() {
        return mFivResult;
    }

    public void setFivResult(String fivResult) {
        mFivResult = fivResult;
    }

    public String getFelvDate() {
        return mFelvDate;
    }

    public void setFelvDate(String felvDate) {
        mFelvDate = felvDate;
    }

    public String getFelvResult() {
        return mFelvResult;
    }

    public void setFelvResult(String felvResult) {
        mFelvResult = felvResult;
    }

    public String getFipDate() {
        return mFipDate;
    }

    public void setFipDate(String fipDate) {
        mFipDate = fipDate;
    }

    public String getFipResult() {
        return mFipResult;
    }

    public void setFipResult(String fipResult) {
        mFipResult = fipResult;
    }
}
