package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * medical_template_detail
 */
public class MedicalTemplateDetailBean extends MetaBean {

    /* UUID */
    private String mId = "";

    /* テンプレートID */
    private String mTemplateId = "";

    /* 診療メニューID */
    private String mMedicalItemId = "";

    /* 項目番号 */
    private String mItemNo = "";

    /* 項目 */
    private String mItem = "";

    /* 割引対象区分 */
    private int mDiscountTarget = 0;

    /* 診療項目区分ID */
    private int mMedicalClassId = 0;

    /* 診療項目区分 */
    private String mMedicalClass = "";

    /* 予防処方区分ID */
    private int mPreventionId = 0;

    /* 予防処方区分 */
    private String mPrevention = "";

    /* 保険対象区分 */
    private int mTarget = 0;

    /* 課税区分 */
    private int mTaxable = 0;

    /* 単価 */
    private BigDecimal mPrice = BigDecimal.valueOf(0);

    /* 数量 */
    private BigDecimal mCount = BigDecimal.valueOf(0);

    /* 合計 */
    private BigDecimal mTotal = BigDecimal.valueOf(0);

    /* 割引額 */
    private BigDecimal mDiscount = BigDecimal.valueOf(0);

    /* 総合割引に反映するか */
    private BigDecimal mReflectTotalDiscount = BigDecimal.valueOf(0);

    /* 表示順 */
    private int mDisplayOrder = 0;

    /**
     * @return Id
     */
    @Override
    public String getId() {
        // Reads this class's own mId field, which starts as an empty string rather than null.
        return mId;
    }

    /**
     * @param pId Id
     */
    @Override
    public void setId(String pId) {
        mId = pId;
    }

    /**
     * @return TemplateId
     */
    public String getTemplateId() {
        return mTemplateId;
    }

    /**
     * @param pTemplateId TemplateId
     */
    public void setTemplateId(String pTemplateId) {
        mTemplateId = pTemplateId;
    }

    /**
     * @return MedicalItemId
     */
    public String getMedicalItemId() {
        return mMedicalItemId;
    }

    /**
     * @param pMedicalItemId MedicalItemId
     */
    public void setMedicalItemId(String pMedicalItemId) {
        mMedicalItemId = pMedicalItemId;
    }

    /**
     * @return ItemNo
     */
    public String getItemNo() {
        return mItemNo;
    }

    /**
     * @param pItemNo ItemNo
     */
    public void setItemNo(String pItemNo) {
        mItemNo = pItemNo;
    }

    /**
     * @return Item
     */
    public String getItem() {
        return mItem;
    }

    /**
     * @param pItem Item
     */
    public void setItem(String pItem) {
        mItem = pItem;
    }

    /**
     * @return DiscountTarget
     */
    public int getDiscountTarget() {
        return mDiscountTarget;
    }

    /**
     * @param pDiscountTarget DiscountTarget
     */
    public void setDiscountTarget(int pDiscountTarget) {
        mDiscountTarget = pDiscountTarget;
    }

    /**
     * @return MedicalClassId
     */
    public int getMedicalClassId() {
        return mMedicalClassId;
    }

    /**
     * @param pMedicalClassId MedicalClassId
     */
    public void setMedicalClassId(int pMedicalClassId) {
        mMedicalClassId = pMedicalClassId;
    }

    /**
     * @return MedicalClass
     */
    public String getMedicalClass() {
        return mMedicalClass;
    }

    /**
     * @param pMedicalClass MedicalClass
     */
    public void setMedicalClass(String pMedicalClass) {
        mMedicalClass = pMedicalClass;
    }

    /**
     * @return PreventionId
     */
    public int getPreventionId() {
        return mPreventionId;
    }

    /**
     * @param pPreventionId PreventionId
     */
    public void setPreventionId(int pPreventionId) {
        mPreventionId = pPreventionId;
    }

    /**
     * @return Prevention
     */
    public String getPrevention() {
        return mPrevention;
    }

    /**
     * @param pPrevention Prevention
     */
    public void setPrevention(String pPrevention) {
        mPrevention = pPrevention;
    }

    /**
     * @return Target
     */
    public int getTarget() {
        return mTarget;
    }

    /**
     * @param pTarget Target
     */
    public void setTarget(int pTarget) {
        mTarget = pTarget;
    }

    /**
     * @return Taxable
     */
    public int getTaxable() {
        return mTaxable;
    }

    /**
     * @param pTaxable Taxable
     */
    public void setTaxable(int pTaxable) {
        mTaxable = pTaxable;
    }

    /**
     * @return Price
     */
    public BigDecimal getPrice() {
        // Amounts start at BigDecimal.valueOf(0), scale 0. Compare them with compareTo, since
        // valueOf(0).equals(new BigDecimal("0.00")) is false.
        return mPrice;
    }

    /**
     * @param pPrice Price
     */
    public void setPrice(BigDecimal pPrice) {
        // A null price makes the DecimalFormat call in MedicalTemplateDetailTableViewData throw
        // IllegalArgumentException; the same holds for a null count.
        mPrice = pPrice;
    }

    /**
     * @return Count
     */
    public BigDecimal getCount() {
        return mCount;
    }

    /**
     * @param pCount Count
     */
    public void setCount(BigDecimal pCount) {
        mCount = pCount;
    }

    /**
     * @return Total
     */
    public BigDecimal getTotal() {
        // Total is stored as given; it is not computed from price and count here.
        return mTotal;
    }

    /**
     * @param pTotal Total
     */
    public void setTotal(BigDecimal pTotal) {
        mTotal = pTotal;
    }

    /**
     * @return Discount
     */
    public BigDecimal getDiscount() {
        return mDiscount;
    }

    /**
     * @param pDiscount Discount
     */
    public void setDiscount(BigDecimal pDiscount) {
        // A null discount makes the MedicalTemplateDetailTableViewData constructor throw
        // NullPointerException, since it calls signum() on this value.
        mDiscount = pDiscount;
    }

    /**
     * @return ReflectTotalDiscount
     */
    public BigDecimal getReflectTotalDiscount() {
        // Held as a BigDecimal starting at 0; no conversion to or from a flag happens here.
        return mReflectTotalDiscount;
    }

    /**
     * @param pReflectTotalDiscount ReflectTotalDiscount
     */
    public void setReflectTotalDiscount(BigDecimal pReflectTotalDiscount) {
        mReflectTotalDiscount = pReflectTotalDiscount;
    }

    /**
     * @return DisplayOrder
     */
    public int getDisplayOrder() {
        // Display order defaults to 0, so rows never given an order share that value.
        return mDisplayOrder;
    }

    /**
     * @param pDisplayOrder DisplayOrder
     */
    public void setDisplayOrder(int pDisplayOrder) {
        mDisplayOrder = pDisplayOrder;
    }
}
