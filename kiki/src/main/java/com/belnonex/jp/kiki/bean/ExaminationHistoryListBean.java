/*
 * Holds one row of the two-dimensional examination table: an examination item with its unit, ten
 * result cells each paired with an int color, limit values, item identifiers, two boundary
 * comments, a number and a list of reference IDs. Every String field starts as "" and every int as
 * 0. A row built with the no-argument constructor and only partly filled therefore reads as blank
 * cells instead of null. Apart from unboxing in the color setters, no accessor checks, converts or
 * copies anything, so whoever fills the row decides what each column and color mean.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.InspectionReferenceDetail;

import java.util.ArrayList;

/**
 * 検査2次元表のデータを所有するクラス
 *
 */
public class ExaminationHistoryListBean {

    /**
     * False until setGraphCheckExaminationItem(true) is called; nothing in the class changes it on
     * its own.
     */
    private boolean mGraphCheckExaminationItem = false;
    /**
     * Created eagerly so that getReportInspectionReferenceDetailBean returns a non-null object on
     * a fresh row. The setter replaces it with whatever is passed, null included, and the getter
     * hands back that same instance, so changes made through it show up in this row.
     */
    private InspectionReferenceDetail mReportInspectionReferenceDetailBean = new InspectionReferenceDetail();
    private String mExaminationItem = "";
    private String mExaminationUnit = "";
    /**
     * The ten result columns follow one pattern: a text value plus a color int at the same index,
     * so column 3 text goes with column 3 color. Both start as "" and 0, so a column never filled
     * shows as an empty cell with color 0.
     */
    private String mExaminationResultColumn1 = "";
    private int mExaminationResultColumn1Color = 0;
    private String mExaminationResultColumn2 = "";
    private int mExaminationResultColumn2Color = 0;
    private String mExaminationResultColumn3 = "";
    private int mExaminationResultColumn3Color = 0;
    private String mExaminationResultColumn4 = "";
    private int mExaminationResultColumn4Color = 0;
    private String mExaminationResultColumn5 = "";
    private int mExaminationResultColumn5Color = 0;
    private String mExaminationResultColumn6 = "";
    private int mExaminationResultColumn6Color = 0;
    private String mExaminationResultColumn7 = "";
    private int mExaminationResultColumn7Color = 0;
    private String mExaminationResultColumn8 = "";
    private int mExaminationResultColumn8Color = 0;
    private String mExaminationResultColumn9 = "";
    private int mExaminationResultColumn9Color = 0;
    private String mExaminationResultColumn10 = "";
    private int mExaminationResultColumn10Color = 0;
    /**
     * Upper and lower limits are kept as text, so a caller comparing results against them has to
     * parse the strings, and the empty default cannot be parsed as a number.
     */
    private String mUpperLimit = "";
    private String mLowerLimit = "";
    /**
     * A second max/min pair, separate from the upper/lower limits; the class sets no relation
     * between the two pairs, and both are independent strings defaulting to empty.
     */
    private String mInspectionMax = "";
    private String mInspectionMin = "";
    /**
     * Item id, section and code are three separate strings; none is checked against the others.
     */
    private String mItemId = "";
    private String mItemSection = "";
    private String mItemCode = "";
    /**
     * Both comments are stored as given; the class neither picks between them nor compares any
     * result against a limit.
     */
    private String mMinUnderComment = "";
    private String mMaxOverComment = "";
    /**
     * Defaults to 0, so every row that never gets setNumber carries 0 and cannot be told apart
     * from another by it.
     */
    private int mNumber = 0;

    /**
     * 基準値IDリスト
     */
    private ArrayList<String> mInspectionReferenceIds = new ArrayList<>();

    public boolean getGraphCheckExaminationItem() {
        return mGraphCheckExaminationItem;
    }

    public void setGraphCheckExaminationItem(boolean graphCheckExaminationItem) {
        this.mGraphCheckExaminationItem = graphCheckExaminationItem;
    }

    public InspectionReferenceDetail getReportInspectionReferenceDetailBean() {
        return mReportInspectionReferenceDetailBean;
    }

    public void setReportInspectionReferenceDetailBean(
            InspectionReferenceDetail reportInspectionReferenceDetailBean) {
        this.mReportInspectionReferenceDetailBean = reportInspectionReferenceDetailBean;
    }

    public String getExaminationItem() {
        return mExaminationItem;
    }

    public void setExaminationItem(String examinationItem) {
        this.mExaminationItem = examinationItem;
    }

    public String getExaminationUnit() {
        return mExaminationUnit;
    }

    public void setExaminationUnit(String examinationUnit) {
        this.mExaminationUnit = examinationUnit;
    }

    /**
     * Getters return the stored String as is: the empty default if nothing was set, or null if a
     * caller explicitly set null.
     */
    public String getExaminationResultColumn1() {
        return mExaminationResultColumn1;
    }

    public void setExaminationResultColumn1(String examinationResultColumn1) {
        this.mExaminationResultColumn1 = examinationResultColumn1;
    }

    public int getExaminationResultColumn1Color() {
        return mExaminationResultColumn1Color;
    }

    /**
     * The color setters take Integer but store into an int, so the value is unboxed on assignment.
     * Passing null throws NullPointerException here instead of storing null, and the matching
     * getter always returns a primitive; all ten color setters behave this way.
     */
    public void setExaminationResultColumn1Color(Integer examinationResultColumn1Color) {
        this.mExaminationResultColumn1Color = examinationResultColumn1Color;
    }

    public String getExaminationResultColumn2() {
        return mExaminationResultColumn2;
    }

    public void setExaminationResultColumn2(String examinationResultColumn2) {
        this.mExaminationResultColumn2 = examinationResultColumn2;
    }

    public int getExaminationResultColumn2Color() {
        return mExaminationResultColumn2Color;
    }

    public void setExaminationResultColumn2Color(Integer examinationResultColumn2Color) {
        this.mExaminationResultColumn2Color = examinationResultColumn2Color;
    }

    public String getExaminationResultColumn3() {
        return mExaminationResultColumn3;
    }

    public void setExaminationResultColumn3(String examinationResultColumn3) {
        this.mExaminationResultColumn3 = examinationResultColumn3;
    }

    public int getExaminationResultColumn3Color() {
        return mExaminationResultColumn3Color;
    }

    public void setExaminationResultColumn3Color(Integer examinationResultColumn3Color) {
        this.mExaminationResultColumn3Color = examinationResultColumn3Color;
    }

    public String getExaminationResultColumn4() {
        return mExaminationResultColumn4;
    }

    public void setExaminationResultColumn4(String examinationResultColumn4) {
        this.mExaminationResultColumn4 = examinationResultColumn4;
    }

    public int getExaminationResultColumn4Color() {
        return mExaminationResultColumn4Color;
    }

    public void setExaminationResultColumn4Color(Integer examinationResultColumn4Color) {
        this.mExaminationResultColumn4Color = examinationResultColumn4Color;
    }

    public String getExaminationResultColumn5() {
        return mExaminationResultColumn5;
    }

    public void setExaminationResultColumn5(String examinationResultColumn5) {
        this.mExaminationResultColumn5 = examinationResultColumn5;
    }

    public int getExaminationResultColumn5Color() {
        return mExaminationResultColumn5Color;
    }

    public void setExaminationResultColumn5Color(Integer examinationResultColumn5Color) {
        this.mExaminationResultColumn5Color = examinationResultColumn5Color;
    }

    public String getExaminationResultColumn6() {
        return mExaminationResultColumn6;
    }

    public void setExaminationResultColumn6(String examinationResultColumn6) {
        this.mExaminationResultColumn6 = examinationResultColumn6;
    }

    public int getExaminationResultColumn6Color() {
        return mExaminationResultColumn6Color;
    }

    public void setExaminationResultColumn6Color(Integer examinationResultColumn6Color) {
        this.mExaminationResultColumn6Color = examinationResultColumn6Color;
    }

    public String getExaminationResultColumn7() {
        return mExaminationResultColumn7;
    }

    public void setExaminationResultColumn7(String examinationResultColumn7) {
        this.mExaminationResultColumn7 = examinationResultColumn7;
    }

    public int getExaminationResultColumn7Color() {
        return mExaminationResultColumn7Color;
    }

    public void setExaminationResultColumn7Color(Integer examinationResultColumn7Color) {
        this.mExaminationResultColumn7Color = examinationResultColumn7Color;
    }

    public String getExaminationResultColumn8() {
        return mExaminationResultColumn8;
    }

    public void setExaminationResultColumn8(String examinationResultColumn8) {
        this.mExaminationResultColumn8 = examinationResultColumn8;
    }

    public int getExaminationResultColumn8Color() {
        return mExaminationResultColumn8Color;
    }

    public void setExaminationResultColumn8Color(Integer examinationResultColumn8Color) {
        this.mExaminationResultColumn8Color = examinationResultColumn8Color;
    }

    public String getExaminationResultColumn9() {
        return mExaminationResultColumn9;
    }

    public void setExaminationResultColumn9(String examinationResultColumn9) {
        this.mExaminationResultColumn9 = examinationResultColumn9;
    }

    public int getExaminationResultColumn9Color() {
        return mExaminationResultColumn9Color;
    }

    public void setExaminationResultColumn9Color(Integer examinationResultColumn9Color) {
        this.mExaminationResultColumn9Color = examinationResultColumn9Color;
    }

    public String getExaminationResultColumn10() {
        return mExaminationResultColumn10;
    }

    public void setExaminationResultColumn10(String examinationResultColumn10) {
        this.mExaminationResultColumn10 = examinationResultColumn10;
    }

    public int getExaminationResultColumn10Color() {
        return mExaminationResultColumn10Color;
    }

    public void setExaminationResultColumn10Color(Integer examinationResultColumn10Color) {
        this.mExaminationResultColumn10Color = examinationResultColumn10Color;
    }

    public String getUpperLimit() {
        return mUpperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.mUpperLimit = upperLimit;
    }

    public String getLowerLimit() {
        return mLowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.mLowerLimit = lowerLimit;
    }

    public String getInspectionMax() {
        return mInspectionMax;
    }

    public void setInspectionMax(String inspectionMax) {
        this.mInspectionMax = inspectionMax;
    }

    public String getInspectionMin() {
        return mInspectionMin;
    }

    public void setInspectionMin(String inspectionMin) {
        this.mInspectionMin = inspectionMin;
    }

    public String getItemId() {
        return mItemId;
    }

    public void setItemId(String itemId) {
        this.mItemId = itemId;
    }

    public String getItemSection() {
        return mItemSection;
    }

    public void setItemSection(String itemSection) {
        this.mItemSection = itemSection;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String itemCode) {
        this.mItemCode = itemCode;
    }

    public String getMinUnderComment() {
        return mMinUnderComment;
    }

    public void setMinUnderComment(String minUnderComment) {
        this.mMinUnderComment = minUnderComment;
    }

    public String getMaxOverComment() {
        return mMaxOverComment;
    }

    public void setMaxOverComment(String maxOverComment) {
        this.mMaxOverComment = maxOverComment;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    /**
     * Returns the list object itself, not a copy. Adding or removing IDs through the result
     * changes this row's list, and so does any change made by another row that was given the same
     * list through the setter.
     */
    public ArrayList<String> getInspectionReferenceIds() {
        return mInspectionReferenceIds;
    }

    /**
     * Stores the passed list reference directly; passing null replaces the empty default list,
     * after which getInspectionReferenceIds returns null.
     */
    public void setInspectionReferenceIds(
            ArrayList<String> inspectionReferenceIds) {
        this.mInspectionReferenceIds = inspectionReferenceIds;
    }

}
