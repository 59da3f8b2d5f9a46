/*
 * Holds one result line of an examination as a plain mutable bean. Each field carries a
 * DataBaseBind and a PcsBind annotation, and each accessor reads or writes the field directly. The
 * class PcsBind sets syncType NONE while still naming a PCS resource. Every value, including the
 * numeric-looking result, limits and ordering keys, is held as a String. The audit fields and
 * their overriding accessors work the same way as in FujiFilmExaminationBean.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * This table declares the same dbVersion 34 and isUpgrade as the header bean's table.
 */
@DataBaseBind(name = "fujiFilmExaminationDetail", isUpgrade = true, dbVersion = "34")
// PCS同期なし
@PcsBind(name = "fujifilmexaminationdetail", syncType = SyncType.NONE)
public class FujiFilmExaminationDetailBean extends MetaBaseBean {

    /**
     * The exam id declares digit 36, which is narrower than the digit 1024 of the header bean's id
     * fields, and the setter does not check its length.
     */
    @DataBaseBind(digit = "36")
    @PcsBind
    private String mFujiFilmExamId;

    @DataBaseBind(digit = "5")
    @PcsBind
    private String mExaminationType;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mElectronicCode;

    @DataBaseBind(digit = "10")
    @PcsBind
    private String mItemCode;

    @DataBaseBind(digit = "80")
    @PcsBind
    private String mItemLabel;

    @DataBaseBind(digit = "12")
    @PcsBind
    private String mItemAbbreviation;

    /**
     * The result is free text with digit 4096, so a value that is not a number, such as a symbol
     * or a note, fits without parsing.
     */
    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mResult;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mUnitLabel;

    /**
     * Lower and upper reference values are Strings too, so a caller that compares a result with
     * them must parse all three, and the bean does not check that lower is at most upper.
     */
    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mLowerValue;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mUpperValue;

    /**
     * The point location declares digit 1, so it holds one character, and it is kept as text even
     * though its getter's Javadoc calls it a decimal place.
     */
    @DataBaseBind(digit = "1")
    @PcsBind
    private String mPointLocation;

    /**
     * The sort key and display order are Strings with digit 8, so if they are compared as Strings
     * the order is lexical: "10" comes before "9" unless the values are zero-padded.
     */
    @DataBaseBind(digit = "8")
    @PcsBind
    private String mSortKey;

    @DataBaseBind(digit = "8")
    @PcsBind
    private String mDisplayOrder;

    /**
     * The additional label flag is a String with digit 5, not a boolean, so its setter accepts any
     * text or null.
     */
    @DataBaseBind(digit = "5")
    @PcsBind
    private String mAdditionalLabel;

    /**
     * These audit fields use override = true, and the matching accessors at the end of the class
     * override MetaBaseBean's.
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

    /**
     * The no-argument constructor leaves every field null, because this class has no primitive
     * fields.
     */
    public FujiFilmExaminationDetailBean() {
    }

    /**
     * @return 検査データID
     */
    public String getFujiFilmExamId() {
        return mFujiFilmExamId;
    }

    /**
     * @param fujiFilmExamId 検査データID
     */
    public void setFujiFilmExamId(String fujiFilmExamId) {
        this.mFujiFilmExamId = fujiFilmExamId;
    }

    /**
     * @return 検査区分
     */
    public String getExaminationType() {
        return mExaminationType;
    }

    /**
     * @param examinationType 検査区分
     */
    public void setExaminationType(String examinationType) {
        this.mExaminationType = examinationType;
    }

    /**
     * @return 電子コード
     */
    public String getElectronicCode() {
        return mElectronicCode;
    }

    /**
     * @param electronicCode 電子コード
     */
    public void setElectronicCode(String electronicCode) {
        this.mElectronicCode = electronicCode;
    }

    /**
     * @return 項目コード
     */
    public String getItemCode() {
        return mItemCode;
    }

    /**
     * @param itemCode 項目コード
     */
    public void setItemCode(String itemCode) {
        this.mItemCode = itemCode;
    }

    /**
     * @return 項目名
     */
    public String getItemLabel() {
        return mItemLabel;
    }

    /**
     * @param itemLabel 項目名
     */
    public void setItemLabel(String itemLabel) {
        this.mItemLabel = itemLabel;
    }

    /**
     * @return 略記
     */
    public String getItemAbbreviation() {
        return mItemAbbreviation;
    }

    /**
     * @param itemAbbreviation 略記
     */
    public void setItemAbbreviation(String itemAbbreviation) {
        this.mItemAbbreviation = itemAbbreviation;
    }

    /**
     * @return 測定値
     */
    public String getResult() {
        return mResult;
    }

    /**
     * @param result 測定値
     */
    public void setResult(String result) {
        this.mResult = result;
    }

    /**
     * @return 単位
     */
    public String getUnitLabel() {
        return mUnitLabel;
    }

    /**
     * @param unitLabel 単位
     */
    public void setUnitLabel(String unitLabel) {
        this.mUnitLabel = unitLabel;
    }

    /**
     * @return 参考値（下限）
     */
    public String getLowerValue() {
        return mLowerValue;
    }

    /**
     * @param lowerValue 参考値（下限）
     */
    public void setLowerValue(String lowerValue) {
        this.mLowerValue = lowerValue;
    }

    /**
     * @return 参考値（上限）
     */
    public String getUpperValue() {
        return mUpperValue;
    }

    /**
     * @param upperValue 参考値（上限）
     */
    public void setUpperValue(String upperValue) {
        this.mUpperValue = upperValue;
    }

    /**
     * @return 小数位
     */
    public String getPointLocation() {
        return mPointLocation;
    }

    /**
     * @param pointLocation 小数位
     */
    public void setPointLocation(String pointLocation) {
        this.mPointLocation = pointLocation;
    }

    /**
     * @return 並び順
     */
    public String getSortKey() {
        return mSortKey;
    }

    /**
     * @param sortKey 並び順
     */
    public void setSortKey(String sortKey) {
        this.mSortKey = sortKey;
    }

    /**
     * @return 表示順
     */
    public String getDisplayOrder() {
        return mDisplayOrder;
    }

    /**
     * @param displayOrder 表示順
     */
    public void setDisplayOrder(String displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    /**
     * @return 補足項目フラグ
     */
    public String getAdditionalLabel() {
        return mAdditionalLabel;
    }

    /**
     * @param additionalLabel 補足項目フラグ
     */
    public void setAdditionalLabel(String additionalLabel) {
        this.mAdditionalLabel = additionalLabel;
    }

    /**
     * Overrides MetaBaseBean, so a caller working through the base type gets this class's own
     * mCreatedBy.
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
