/*
 * Carries one measured item of an inspection result for printing: its section, its label, its
 * values in normal, high, low and none slots, its unit and symbol, its limits, its individual
 * judgement and a boolean flag. The text fields start as empty strings, so getters return "" until
 * set, and the accessors store and return values without checks.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 印刷用 詳細検査計測情報
 *
 */
public class InspectionDetailPrintBean
{
    /** 項目区分名ラベル */
    private String mItemSection = "";

    /** 項目名ラベル */
    private String mItemLabel = "";

    /** 正常値*/
    private String mValueNormal = "";

    /** 高値*/
    private String mValueOver = "";

    /** 低値*/
    private String mValueUnder = "";

    /** なし*/
    private String mValueNone = "";

    /** 単位ラベル*/
    private String mUnitLabel = "";

    /** 記号 */
    private String mSymbol = "";

    /** 下限*/
    private String mLowerLimit = "";

    /** 上限*/
    private String mUpperLimit = "";

    /** 個別判定*/
    private String mIndividualAssessment = "";

    /** 区切り表示フラグ */
    private boolean mLastFlag = false;

    public String getItemSection() {
        return mItemSection;
    }

    public void setItemSection(String itemSection) {
        this.mItemSection = itemSection;
    }

    public String getItemLabel() {
        return mItemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.mItemLabel = itemLabel;
    }

    /**
     * The normal, high, low and none values are each separate Strings; nothing here decides which
     * slot a result belongs in.
     */
    public String getValueNormal() {
        return mValueNormal;
    }

    public void setValueNormal(String valueNormal) {
        this.mValueNormal = valueNormal;
    }

    public String getValueOver() {
        return mValueOver;
    }

    public void setValueOver(String valueOver) {
        this.mValueOver = valueOver;
    }

    public String getValueUnder() {
        return mValueUnder;
    }

    public void setValueUnder(String valueUnder) {
        this.mValueUnder = valueUnder;
    }

    public String getValueNone() {
        return mValueNone;
    }

    public void setValueNone(String valueNone) {
        this.mValueNone = valueNone;
    }

    public String getUnitLabel() {
        return mUnitLabel;
    }

    public void setUnitLabel(String unitLabel) {
        this.mUnitLabel = unitLabel;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public void setSymbol(String symbol) {
        this.mSymbol = symbol;
    }

    /**
     * Both limits are held as text, so no numeric comparison with the measured values happens in
     * this class.
     */
    public String getLowerLimit() {
        return mLowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.mLowerLimit = lowerLimit;
    }

    public String getUpperLimit() {
        return mUpperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.mUpperLimit = upperLimit;
    }

    public String getIndividualAssessment() {
        return mIndividualAssessment;
    }

    public void setIndividualAssessment(String individualAssessment) {
        this.mIndividualAssessment = individualAssessment;
    }

    /**
     * False on a new bean; it becomes true only through setLastFlag(true).
     */
    public boolean isLastFlag() {
        return mLastFlag;
    }

    public void setLastFlag(boolean lastFlag) {
        this.mLastFlag = lastFlag;
    }
}
