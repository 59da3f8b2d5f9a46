/*
 * Turns an InspectionReferenceDetailBean into a table row by copying its fields into a new
 * subclass instance and adding a per-row print flag that starts at 1.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 検査リファレンス詳細Bean
 * （TableView用Bean）
 */
public class InspectionReferenceDetailTableViewData
        extends InspectionReferenceDetailBean
{
    private int mPrintFlag;
    /**
     * Copies field by field through the setters, so later setter calls on parentBean do not reach
     * the row. A field added to the parent class stays at its default here unless a line is added.
     * A null parentBean throws NullPointerException at the first getter.
     */
    public InspectionReferenceDetailTableViewData(InspectionReferenceDetailBean parentBean){
        setInspectionReferenceId(parentBean.getInspectionReferenceId());
        setItemId(parentBean.getItemId());
        setItemSection(parentBean.getItemSection());
        setItemCode(parentBean.getItemCode());
        setItemLabel(parentBean.getItemLabel());
        setUnitLabel(parentBean.getUnitLabel());
        setLowerLimitDog(parentBean.getLowerLimitDog());
        setUpperLimitDog(parentBean.getUpperLimitDog());
        setLowerLimitCat(parentBean.getLowerLimitCat());
        setUpperLimitCat(parentBean.getUpperLimitCat());
        setLowerLimitRabbit(parentBean.getLowerLimitRabbit());
        setUpperLimitRabbit(parentBean.getUpperLimitRabbit());
        setLowerLimitOther(parentBean.getLowerLimitOther());
        setUpperLimitOther(parentBean.getUpperLimitOther());
        setInspectionMax(parentBean.getInspectionMax());
        setInspectionMin(parentBean.getInspectionMin());
        setMaxOverComment(parentBean.getMaxOverComment());
        setMinUnderComment(parentBean.getMinUnderComment());
        setDisplayOrder(parentBean.getDisplayOrder());
        setAppKind(parentBean.getAppKind());
        setAppVersion(parentBean.getAppVersion());
        setContractNo(parentBean.getContractNo());
        setId(parentBean.getId());
        setDeleteFlag(parentBean.getDeleteFlag());
        setCreatedBy(parentBean.getCreatedBy());
        setUpdatedBy(parentBean.getUpdatedBy());
        setCreatedAt(parentBean.getCreatedAt());
        setUpdatedAt(parentBean.getUpdatedAt());
        setAppKind(parentBean.getAppKind());
        setAppVersion(parentBean.getAppVersion());
        setContractNo(parentBean.getContractNo());
        setTargetContractNo(parentBean.getTargetContractNo());
        // Each row starts printable; this int is separate from InspectionReferenceBean's flag
        // string, which nothing here reads or writes.
        mPrintFlag = 1;
    }

    public int getPrintFlag() {
        return mPrintFlag;
    }
    public void setPrintFlag(int mPrintFlag) {
        // Any int is stored, with no range check.
        this.mPrintFlag = mPrintFlag;
    }
}
