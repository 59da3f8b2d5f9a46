/*
 * Maps one row of the extExamination table to fields whose storage and sync are described by the
 * project's DataBaseBind and PcsBind annotations, exposed through plain getters and setters. At
 * class level the table is marked with isUpgrade and dbVersion 12. Sync is configured as MANUAL
 * with two separate sync keys, one of them for the karte hidden flag, plus otherSync. The four
 * audit fields are declared again here with override set on both annotations, and their accessors
 * override MetaBaseBean's, so those values are read from and written to this class's own fields.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * ExtExaminationテーブルに対するBeanクラス
 *
 */
@DataBaseBind(name="extExamination", isUpgrade = true, dbVersion = "12")
@PcsBind(name="extexamination", syncType = SyncType.MANUAL,
        syncKey = "last_syncdate_extExamination",
        karteHiddenFlagSyncKey = "last_syncdate_extExamination_karteHiddenFlag",
        otherSync = true)
public class ExtExaminationBean extends MetaBaseBean {
    /**
     * Each field carries both annotations: string fields give a digit value, date fields give
     * DataType.TIMESTAMP, and the bare PcsBind on most fields adds no extra settings.
     */
    @DataBaseBind(digit = "6")
    @PcsBind
    private String mCenterCode;

    @DataBaseBind(digit = "1")
    @PcsBind
    private String mRequesterKey;

    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind
    private Date mSamplingDate;

    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind
    private Date mReceptionDate;

    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind
    private Date mReportDate;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mKarteId;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mActionId;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mAnimalId;

    /**
     * Unlike the other columns, this one states its own dbVersion of 31 instead of relying on the
     * class-level 12; mKarteHiddenFlag below states 32.
     */
    @DataBaseBind(digit = "10", dbVersion = "31")
    @PcsBind
    private String mAnimalAge;

    @DataBaseBind(digit = "8")
    @PcsBind
    private String mReceptionNo;

    @DataBaseBind(digit = "128")
    @PcsBind
    private String mStatus;

    @DataBaseBind(digit = "3")
    @PcsBind
    private String mChyle;

    @DataBaseBind(digit = "3")
    @PcsBind
    private String mHemolysis;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mCompany;

    /**
     * The only int column; it defaults to 0 and declares no digit value.
     */
    @DataBaseBind(dbVersion = "32")
    @PcsBind
    private int mKarteHiddenFlag;

    /**
     * On the audit columns, override = true is set on both annotations. For the two dates, PcsBind
     * also repeats dataType TIMESTAMP, which the other date fields leave out of their PcsBind.
     */
    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mCreatedBy;

    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mUpdatedBy;

    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mCreatedAt;

    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mUpdatedAt;

    public String getCenterCode() {
        return mCenterCode;
    }

    public void setCenterCode(String centerCode) {
        this.mCenterCode = centerCode;
    }

    public String getRequesterKey() {
        return mRequesterKey;
    }

    public void setRequesterKey(String requesterKey) {
        this.mRequesterKey = requesterKey;
    }

    /**
     * Date getters return the stored object and setters keep the passed reference, so mutating a
     * Date after setting it changes this bean's value.
     */
    public Date getSamplingDate() {
        return mSamplingDate;
    }

    public void setSamplingDate(Date samplingDate) {
        this.mSamplingDate = samplingDate;
    }

    public Date getReceptionDate() {
        return mReceptionDate;
    }

    public void setReceptionDate(Date receptionDate) {
        this.mReceptionDate = receptionDate;
    }

    public Date getReportDate() {
        return mReportDate;
    }

    public void setReportDate(Date reportDate) {
        this.mReportDate = reportDate;
    }

    public String getKarteId() {
        return mKarteId;
    }

    public void setKarteId(String karteId) {
        this.mKarteId = karteId;
    }

    public String getActionId() {
        return mActionId;
    }

    public void setActionId(String actionId) {
        this.mActionId = actionId;
    }

    public String getAnimalId() {
        return mAnimalId;
    }

    public void setAnimalId(String animalId) {
        this.mAnimalId = animalId;
    }

    public String getAnimalAge() {
        return mAnimalAge;
    }

    public void setAnimalAge(String animalAge) {
        this.mAnimalAge = animalAge;
    }

    public String getReceptionNo() {
        return mReceptionNo;
    }

    public void setReceptionNo(String receptionNo) {
        this.mReceptionNo = receptionNo;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getChyle() {
        return mChyle;
    }

    public void setChyle(String chyle) {
        this.mChyle = chyle;
    }

    public String getHemolysis() {
        return mHemolysis;
    }

    public void setHemolysis(String hemolysis) {
        this.mHemolysis = hemolysis;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        this.mCompany = company;
    }

    public int getKarteHiddenFlag() {
        return mKarteHiddenFlag;
    }

    public void setKarteHiddenFlag(int karteHiddenFlag) {
        this.mKarteHiddenFlag = karteHiddenFlag;
    }

    /**
     * Reads this class's mCreatedBy. Because the setter is overridden too, a value set through a
     * MetaBaseBean reference still lands in this field.
     */
    @Override
    public String getCreatedBy() {
        return mCreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.mCreatedBy = createdBy;
    }

    @Override
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    @Override
    public void setUpdatedBy(String updatedBy) {
        this.mUpdatedBy = updatedBy;
    }

    @Override
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    @Override
    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;

    }

}
