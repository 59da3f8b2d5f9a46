/*
 * Carries one row of a result-history detail list. It declares no annotations and no superclass,
 * so nothing in this file binds it to a table or to PCS sync. Each String field starts as "" and
 * each Date field starts as null, so a new instance returns "" from its String getters until a
 * setter stores null. Its accessors only copy references in and out.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 詳細情報取得一覧のBEANクラス
 * （結果履歴方式）
 *
 */
public class FujiFilmExaminationResultHistoryDetailBean {

    /**
     * The id has no Javadoc, and like the other String fields it starts as "", so a bean whose id
     * was never set can be told apart from one whose id was set to null.
     */
    private String mId = "";

    /**
     * 報告日
     */
    private Date mReportDate = null;

    /**
     * 取り込み日時
     */
    private Date mImportDate = null;

    /**
     * 作成日
     **/
    private Date mCreatedAt = null;

    /**
     * 電子コード
     */
    private String mElectronicCode = "";

    /**
     * 項目名
     */
    private String mItemLabel = "";

    /**
     * 検査区分
     */
    private String mExaminationType = "";

    /**
     * 検査結果
     */
    private String mResult = "";

    /**
     * 単位
     */
    private String mUnitLabel = "";

    /**
     * 補足項目フラグ
     */
    private String mAdditionalLabel = "";

    /**
     * 小数位
     */
    private String mPointLocation = "";

    /**
     * 表示順
     */
    private String mDisplayOrder = "";

    /**
     * 加工時採材日
     */
    private Date mProcessedSamplingDate = null;

    public String getId() {
        return mId;
    }

    /**
     * Unlike the initializer, the setter accepts null, after which getId returns null rather than
     * "".
     */
    public void setId(String id) {
        mId = id;
    }

    public Date getReportDate() {
        return mReportDate;
    }

    /**
     * All four Date setters store the caller's reference unchanged, so a later change to that Date
     * object is seen through the getter.
     */
    public void setReportDate(Date reportDate) {
        mReportDate = reportDate;
    }

    public Date getImportDate() {
        return mImportDate;
    }

    public void setImportDate(Date importDate) {
        mImportDate = importDate;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public String getElectronicCode() {
        return mElectronicCode;
    }

    public void setElectronicCode(String electronicCode) {
        mElectronicCode = electronicCode;
    }

    public String getItemLabel() {
        return mItemLabel;
    }

    public void setItemLabel(String itemLabel) {
        mItemLabel = itemLabel;
    }

    public String getExaminationType() {
        return mExaminationType;
    }

    public void setExaminationType(String examinationType) {
        mExaminationType = examinationType;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public String getUnitLabel() {
        return mUnitLabel;
    }

    public void setUnitLabel(String unitLabel) {
        mUnitLabel = unitLabel;
    }

    public String getAdditionalLabel() {
        return mAdditionalLabel;
    }

    public void setAdditionalLabel(String additionalLabel) {
        mAdditionalLabel = additionalLabel;
    }

    public String getPointLocation() {
        return mPointLocation;
    }

    public void setPointLocation(String pointLocation) {
        mPointLocation = pointLocation;
    }

    public String getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        mDisplayOrder = displayOrder;
    }

    /**
     * The processed sampling date is the only date here with no counterpart in the header or
     * detail beans, and it starts as null like the other dates.
     */
    public Date getProcessedSamplingDate() {
        return mProcessedSamplingDate;
    }

    public void setProcessedSamplingDate(Date processedSamplingDate) {
        mProcessedSamplingDate = processedSamplingDate;
    }

}
