/*
 * Describes one test item inside an inspection reference: which reference it belongs to, its ID,
 * section, code, label and unit, lower and upper reference bounds for dogs, cats, rabbits and
 * other animals, absolute max and min values each with a comment, and a display order. Every bound
 * is kept as a string, so code that compares a result with a bound must parse it first. The
 * annotations bind the fields to database columns and sync fields, and the class-level sync type
 * is NONE. The accessors only store and return values, with no checks.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 検査リファレンス詳細Bean
 */
@DataBaseBind(name = "inspectionReferenceDetail")
@PcsBind(
        name = "inspectionreferencedetail",
        syncType = SyncType.NONE
)
public class InspectionReferenceDetailBean
        extends MetaBaseBean
{
    /**
     * 検査リファレンスID<br><b>（必須）</b>
     */
    @DataBaseBind(digit = "36", notNull=true)
    @PcsBind
    private String mInspectionReferenceId;
    /**
     * 項目ID
     */
    @DataBaseBind(digit = "10")
    @PcsBind
    private String mItemId;
    /**
     * 項目区分
     */
    @DataBaseBind(digit = "10")
    @PcsBind
    private String mItemSection;
    /**
     * 項目コード
     */
    @DataBaseBind(digit = "100")
    @PcsBind
    private String mItemCode;
    /**
     * 項目名
     */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mItemLabel;
    /**
     * 単位名
     */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mUnitLabel;
    /**
     * 基準範囲(犬)(下限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mLowerLimitDog;
    /**
     * 基準範囲(犬)(上限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mUpperLimitDog;
    /**
     * 基準範囲(猫)(下限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mLowerLimitCat;
    /**
     * 基準範囲(猫)(上限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mUpperLimitCat;
    /**
     * 基準範囲(ウサギ)(下限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mLowerLimitRabbit;
    /**
     * 基準範囲(ウサギ)(上限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mUpperLimitRabbit;
    /**
     * 基準範囲(その他)(下限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mLowerLimitOther;
    /**
     * 基準範囲(その他)(上限)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mUpperLimitOther;
    /**
     * 基準範囲(絶対最高値)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mInspectionMax;
    /**
     * 基準範囲(絶対最低値)
     */
    @DataBaseBind(digit = "14")
    @PcsBind
    private String mInspectionMin;
    /**
     * 最高値コメント
     */
    @DataBaseBind(digit = "50")
    @PcsBind
    private String mMaxOverComment;
    /**
     * 最低値コメント
     */
    @DataBaseBind(digit = "50")
    @PcsBind
    private String mMinUnderComment;
    /**
     * 表示順
     */
    @DataBaseBind
    @PcsBind
    private int mDisplayOrder;

    /**
     * アプリ種別
     */
    @DataBaseBind(mapping = false)
    @PcsBind(mapping = false)
    private int mAppKind;
    /**
     * アプリバージョン
     */
    @DataBaseBind(mapping = false)
    @PcsBind(mapping = false)
    private String mAppVersion;
    /**
     * 契約番号
     */
    @DataBaseBind(mapping = false)
    @PcsBind(mapping = false)
    private String mContractNo;

    //========================================================================
    // setter / getter
    //========================================================================
    public String getInspectionReferenceId() {
        return mInspectionReferenceId;
    }

    public void setInspectionReferenceId(String mInspectionReferenceId) {
        // Callers must set a non-null ID, since the annotation declares it required; the setter
        // itself takes null without complaint.
        this.mInspectionReferenceId = mInspectionReferenceId;
    }

    public String getItemId() {
        return mItemId;
    }

    public void setItemId(String mItemId) {
        // Item ID, section and code are independent strings; nothing here ties one to another or
        // checks them against a list.
        this.mItemId = mItemId;
    }

    public String getItemSection() {
        return mItemSection;
    }

    public void setItemSection(String mItemSection) {
        this.mItemSection = mItemSection;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String mItemCode) {
        this.mItemCode = mItemCode;
    }

    public String getItemLabel() {
        return mItemLabel;
    }

    public void setItemLabel(String mItemLabel) {
        this.mItemLabel = mItemLabel;
    }

    public String getUnitLabel() {
        return mUnitLabel;
    }

    public void setUnitLabel(String mUnitLabel) {
        // The unit is kept apart from the bounds, so a bound string such as "5.5" carries no unit
        // of its own.
        this.mUnitLabel = mUnitLabel;
    }

    public String getLowerLimitDog() {
        return mLowerLimitDog;
    }

    public void setLowerLimitDog(String mLowerLimitDog) {
        // Each species has its own pair of bounds. The setters take any text, including null or an
        // empty string, and do not check that the lower bound is below the upper.
        this.mLowerLimitDog = mLowerLimitDog;
    }

    public String getUpperLimitDog() {
        return mUpperLimitDog;
    }

    public void setUpperLimitDog(String mUpperLimitDog) {
        this.mUpperLimitDog = mUpperLimitDog;
    }

    public String getLowerLimitCat() {
        return mLowerLimitCat;
    }

    public void setLowerLimitCat(String mLowerLimitCat) {
        this.mLowerLimitCat = mLowerLimitCat;
    }

    public String getUpperLimitCat() {
        return mUpperLimitCat;
    }

    public void setUpperLimitCat(String mUpperLimitCat) {
        this.mUpperLimitCat = mUpperLimitCat;
    }

    public String getLowerLimitRabbit() {
        return mLowerLimitRabbit;
    }

    public void setLowerLimitRabbit(String mLowerLimitRabbit) {
        // Rabbit bounds follow the same rules as the dog and cat pairs.
        this.mLowerLimitRabbit = mLowerLimitRabbit;
    }

    public String getUpperLimitRabbit() {
        return mUpperLimitRabbit;
    }

    public void setUpperLimitRabbit(String mUpperLimitRabbit) {
        this.mUpperLimitRabbit = mUpperLimitRabbit;
    }

    public String getLowerLimitOther() {
        return mLowerLimitOther;
    }

    public void setLowerLimitOther(String mLowerLimitOther) {
        // The other-animal pair is a separate set of fields; nothing here copies a species pair
        // into it when a bound is missing.
        this.mLowerLimitOther = mLowerLimitOther;
    }

    public String getUpperLimitOther() {
        return mUpperLimitOther;
    }

    public void setUpperLimitOther(String mUpperLimitOther) {
        this.mUpperLimitOther = mUpperLimitOther;
    }

    public String getInspectionMax() {
        return mInspectionMax;
    }

    public void setInspectionMax(String max) {
        // The absolute maximum is a separate value from every species upper bound, and no order
        // between them is checked.
        this.mInspectionMax = max;
    }

    public String getInspectionMin() {
        return mInspectionMin;
    }

    public void setInspectionMin(String min) {
        // Likewise, the absolute minimum is independent of the species lower bounds.
        this.mInspectionMin = min;
    }

    public String getMaxOverComment() {
        return mMaxOverComment;
    }

    public void setMaxOverComment(String mMaxOverComment) {
        // The comment for the absolute maximum is stored whether or not a maximum is set.
        this.mMaxOverComment = mMaxOverComment;
    }

    public String getMinUnderComment() {
        return mMinUnderComment;
    }

    public void setMinUnderComment(String mMinUnderComment) {
        // Counterpart of the max comment, for the absolute minimum.
        this.mMinUnderComment = mMinUnderComment;
    }

    public int getDisplayOrder() {
        // As an int field with no initializer, the order is 0 on a new bean until set.
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        // Any int is stored, negatives and duplicates included; sorting by it is left to callers.
        this.mDisplayOrder = displayOrder;
    }

}
