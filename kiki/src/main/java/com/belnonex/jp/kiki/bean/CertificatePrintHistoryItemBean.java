package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * None of these fields carries DataBaseBind or PcsBind, so this bean declares no column lengths or
 * null rules. It holds the same animal and document fields as CertificatePrintHistoryBean, plus
 * id, createdAt and appVersion.
 */
public class CertificatePrintHistoryItemBean extends AbstractEnforcementHospitalBean {

    /** ID */
    private String mId;

    /** 動物id */
    private String mAnimalId;

    /** 書面名 */
    private String mDocumentName;

    /** 書面のタイトル */
    private String mDocumentTitle;

    /** 発行日時 */
    private Date mIssueDate;

    /** 印刷日時 */
    private Date mPrintDate;

    /** 作成日時 */
    private Date mCreatedAt;

    /** アプリバージョン */
    private String mAppVersion;

    /** @return id */
    public String getId() {
        return mId;
    }

    /** @param id セットする id */
    public void setId(String id) {
        // The id is kept as a String, and no format is checked.
        this.mId = id;
    }

    /** @return animalId */
    public String getAnimalId() {
        return mAnimalId;
    }

    /** @param animalId セットする animalId */
    public void setAnimalId(String animalId) {
        this.mAnimalId = animalId;
    }

    /** @return documentName */
    public String getDocumentName() {
        return mDocumentName;
    }

    /** @param documentName セットする documentName */
    public void setDocumentName(String documentName) {
        this.mDocumentName = documentName;
    }

    /** @return documentTitle */
    public String getDocumentTitle() {
        return mDocumentTitle;
    }

    /** @param documentTitle セットする documentTitle */
    public void setDocumentTitle(String documentTitle) {
        this.mDocumentTitle = documentTitle;
    }

    /** @return issueDate */
    public Date getIssueDate() {
        return mIssueDate;
    }

    /** @param issueDate セットする issueDate */
    public void setIssueDate(Date issueDate) {
        // Issue time and print time are kept apart, so one issued document can have a different
        // print time.
        this.mIssueDate = issueDate;
    }

    /** @return printDate */
    public Date getPrintDate() {
        return mPrintDate;
    }

    /** @param printDate セットする printDate */
    public void setPrintDate(Date printDate) {
        this.mPrintDate = printDate;
    }

    /** @return createdAt */
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    /** @param createdAt セットする createdAt */
    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    /** @return appVersion */
    public String getAppVersion() {
        return mAppVersion;
    }

    /** @param appVersion セットする appVersion */
    public void setAppVersion(String appVersion) {
        // The version is stored as given, and null is allowed.
        this.mAppVersion = appVersion;
    }

}
