/*
 * Maps one row of the extExaminationDetail table. Each row holds one examination result item with
 * its label, section, result text, kind code, two comment code/comment pairs, outlier, re-exam and
 * reference sections, upper and lower values, unit and display order. Storage and sync are
 * declared through the DataBaseBind and PcsBind annotations; unlike ExtExaminationBean, PcsBind
 * here uses SyncType.NONE and gives no sync key. The audit fields are redeclared with override and
 * their accessors override MetaBaseBean's, so they are held in this class's own fields.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * ExtExaminationDetailテーブルに対するBeanクラス
 *
 */
@DataBaseBind(name="extExaminationDetail", isUpgrade = true, dbVersion = "12")
@PcsBind(name="extexaminationdetail", syncType = SyncType.NONE)
public class ExtExaminationDetailBean extends MetaBaseBean {
    /**
     * Exam id held as plain text with a digit value of 36; the setter stores any string, null
     * included, without checking it.
     */
    @DataBaseBind(digit = "36")
    @PcsBind
    private String mExamId;

    @DataBaseBind(digit = "11")
    @PcsBind
    private String mItemCode;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mItemLabel;

    @DataBaseBind(digit = "1")
    @PcsBind
    private String mItemSection;

    /**
     * Result, upper and lower values are strings declared with digit 20, not numbers. Comparing a
     * result against its bounds therefore requires parsing, and non-numeric text passes through
     * unchanged.
     */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mResult;

    @DataBaseBind(digit = "128")
    @PcsBind
    private String mKindCode;

    /**
     * Two parallel comment slots, each a code declared with digit 3 beside text declared with
     * digit 1024 at the same index; the class does not keep a code and its text consistent.
     */
    @DataBaseBind(digit = "3")
    @PcsBind
    private String mCommentCode1;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mComment1;

    @DataBaseBind(digit = "3")
    @PcsBind
    private String mCommentCode2;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mComment2;

    /**
     * The three section fields each declare digit 1 and are stored as given; the class does not
     * interpret their values.
     */
    @DataBaseBind(digit = "1")
    @PcsBind
    private String mOutlierSection;

    @DataBaseBind(digit = "1")
    @PcsBind
    private String mReExamSection;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mDisplayReferenceValue;

    @DataBaseBind(digit = "1")
    @PcsBind
    private String mReferenceSection;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mUpperValue;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mLowerValue;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mUnitLabel;

    /**
     * The only int column, declared with no digit value; it defaults to 0, so rows whose order is
     * never set all share order 0.
     */
    @DataBaseBind
    @PcsBind
    private int mDisplayOrder;

    /**
     * Audit columns carry override = true on both annotations, and the two dates also repeat
     * dataType TIMESTAMP in PcsBind.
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

    public String getExamId() {
        return mExamId;
    }

    public void setExamId(String examId) {
        this.mExamId = examId;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String itemCode) {
        this.mItemCode = itemCode;
    }

    public String getItemLabel() {
        return mItemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.mItemLabel = itemLabel;
    }

    public String getItemSection() {
        return mItemSection;
    }

    public void setItemSection(String itemSection) {
        this.mItemSection = itemSection;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public String getKindCode() {
        return mKindCode;
    }

    public void setKindCode(String kindCode) {
        this.mKindCode = kindCode;
    }

    public String getCommentCode1() {
        return mCommentCode1;
    }

    public void setCommentCode1(String commentCode1) {
        this.mCommentCode1 = commentCode1;
    }

    public String getComment1() {
        return mComment1;
    }

    public void setComment1(String comment1) {
        this.mComment1 = comment1;
    }

    public String getCommentCode2() {
        return mCommentCode2;
    }

    public void setCommentCode2(String commentCode2) {
        this.mCommentCode2 = commentCode2;
    }

    public String getComment2() {
        return mComment2;
    }

    public void setComment2(String comment2) {
        this.mComment2 = comment2;
    }

    public String getOutlierSection() {
        return mOutlierSection;
    }

    public void setOutlierSection(String outlierSection) {
        this.mOutlierSection = outlierSection;
    }

    public String getReExamSection() {
        return mReExamSection;
    }

    public void setReExamSection(String reExamSection) {
        this.mReExamSection = reExamSection;
    }

    public String getDisplayReferenceValue() {
        return mDisplayReferenceValue;
    }

    public void setDisplayReferenceValue(String displayReferenceValue) {
        this.mDisplayReferenceValue = displayReferenceValue;
    }

    public String getReferenceSection() {
        return mReferenceSection;
    }

    public void setReferenceSection(String referenceSection) {
        this.mReferenceSection = referenceSection;
    }

    public String getUpperValue() {
        return mUpperValue;
    }

    public void setUpperValue(String upperValue) {
        this.mUpperValue = upperValue;
    }

    public String getLowerValue() {
        return mLowerValue;
    }

    public void setLowerValue(String lowerValue) {
        this.mLowerValue = lowerValue;
    }

    public String getUnitLabel() {
        return mUnitLabel;
    }

    public void setUnitLabel(String unitLabel) {
        this.mUnitLabel = unitLabel;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    /**
     * Returns this class's own mCreatedBy; together with the overridden setter, reads and writes
     * through a MetaBaseBean reference use this field.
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

    /**
     * The date accessors keep and return the same Date instance, so a caller that mutates it after
     * setUpdatedAt changes this bean's stored timestamp.
     */
    @Override
    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

}
