/*
 * Holds one certificate print record for an animal: the document name and title, when it was
 * issued and when it was printed. Each value is stored and returned as is, with no checks, so null
 * passes through. The annotations on the class and the fields carry the storage and sync settings
 * for each value.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * The sync name is the table name in lower case, and the sync key contains the table name, so if
 * either name changes, keep all three in step.
 */
@DataBaseBind(name = "certificatePrintHistory", dbVersion = "25", isUpgrade = true)
@PcsBind(name = "certificateprinthistory",
        syncKey = "last_syncdate_certificatePrintHistory",
        otherSync = true,
        syncType = SyncType.MANUAL)
public class CertificatePrintHistoryBean extends MetaBaseBean {

    /** 動物id */
    @DataBaseBind(digit = "36", notNull = true)
    @PcsBind
    private String mAnimalId;

    /** 書面名 */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mDocumentName;

    /** 書面タイトル */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mDocumentTitle;

    /** 発行日時 */
    @DataBaseBind
    @PcsBind
    private Date mIssueDate;

    /** 印刷日時 */
    @DataBaseBind
    @PcsBind
    private Date mPrintDate;

    /** @return animalId */
    public String getAnimalId() {
        return mAnimalId;
    }

    /** @param animalId セットする animalId */
    public void setAnimalId(String animalId) {
        // Stored as given; the notNull and digit 36 limits are on the field's annotation, not in
        // this setter.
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
        // Keeps the caller's own Date object, so later changes to that object show up here.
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

}
