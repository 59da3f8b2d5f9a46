/*
 * Holds one line of the examination list: an examination id, the examination date and time as
 * separate strings, a reference-value id, name and group name, and a creation timestamp. The
 * fields have no initializer, so each getter returns null until its setter has run.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 検査一覧の明細を保持するクラス
 *
 */
public class ExaminationListItemBean extends AbstractEnforcementHospitalBean {

    /**
     * Fields are package-private, so classes in this package can read or set them directly without
     * going through the accessors.
     */
    String mId;

    /**
     * 検査日
     */
    String mExaminationDate;

    /**
     * 検査時間
     */
    String mExaminationTime;

    /**
     * 基準値ID
     */
    String mReferenceId;

    /**
     * 基準値名
     */
    String mInspectionReferenceName;

    /**
     * 検査日時
     */
    Date mCreatedAt;

    /**
     * 基準値グループ名
     */
    String mInspectionReferenceGroupName;

    /**
     * 検査ID
     */
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * 検査日
     */
    public String getExaminationDate() {
        return mExaminationDate;
    }

    public void setExaminationDate(String examinationDate) {
        mExaminationDate = examinationDate;
    }

    /**
     * 検査時間
     */
    public String getExaminationTime() {
        return mExaminationTime;
    }

    public void setExaminationTime(String examinationTime) {
        mExaminationTime = examinationTime;
    }

    /**
     * 基準値ID
     */
    public String getReferenceId() {
        return mReferenceId;
    }

    public void setReferenceId(String referenceId) {
        mReferenceId = referenceId;
    }

    /**
     * 基準値名
     */
    public String getInspectionReferenceName() {
        return mInspectionReferenceName;
    }

    public void setInspectionReferenceName(String inspectionReferenceName) {
        mInspectionReferenceName = inspectionReferenceName;
    }

    /**
     * 検査日時
     */
    public Date getCreatedAt() {
        // Returns the stored Date object itself; changing it through the returned reference also
        // changes this item's timestamp.
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    /**
     * 基準値グループ名
     */
    public String getInspectionReferenceGroupName() {
        return mInspectionReferenceGroupName;
    }

    public void setInspectionReferenceGroupName(String inspectionReferenceGroupName) {
        mInspectionReferenceGroupName = inspectionReferenceGroupName;
    }

}
