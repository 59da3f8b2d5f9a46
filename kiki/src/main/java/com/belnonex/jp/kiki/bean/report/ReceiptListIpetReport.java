/*
 * One receipt detail row for the report: it extends MedicalBean with four display strings. They
 * are the converted receipt type, the owner name, the animal name and the converted diagnosis
 * name, which a caller fills in before the report reads them.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.MedicalBean;

/**
 * IPETレセプト結果シート:レセプト明細情報取得クラス
 *
 */
public class ReceiptListIpetReport extends MedicalBean  {

    /** 診療種別(変換済) */
    private String mReceiptType = "";

    /** 飼い主氏名 */
    private String mKeeperName = "";

    /** 動物名 */
    private String mAnimalName = "";

    /** 診断名(変換済) */
    private String mDiagnosisName = "";

    /** 診療種別(変換済) */
    public String getReportReceiptType() {
        // These getters return the stored field directly with no conversion wrapper, so each
        // starts as an empty string but a null passed to a setter comes back as null.
        return this.mReceiptType;
    }
    /** 診療種別(変換済) */
    public void setReportReceiptType(String receiptType) {
        this.mReceiptType = receiptType;
    }

    /** 飼い主氏名 */
    public String getKeeperName() {
        return this.mKeeperName;
    }

    /** 飼い主氏名 */
    public void setKeeperName(String keeperName) {
        this.mKeeperName = keeperName;
    }
    /** 動物名 */
    public String getAnimalName() {
        return this.mAnimalName;
    }

    /** 動物名 */
    public void setAnimalName(String animalName) {
        this.mAnimalName = animalName;
    }

    /** 診断名(変換済) */
    public String getDiagnosisName() {
        return this.mDiagnosisName;
    }

    /** 診断名(変換済) */
    public void setDiagnosisName(String diagnosisName) {
        this.mDiagnosisName = diagnosisName;
    }
}
