package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

public class EstimateDetailBean extends MetaBean implements DetailItemMergeable {

    /** ID */
    private String mId = "";

    /** 見積ID */
    private String mEstimateId = "";

    /** 診療項目ID */
    private String mMedicalItemId = "";

    /** 項目番号 */
    private String mItemNo = "";

    /** 項目 */
    private String mItem = "";

    /** 割引対象
            0：割引なし、1：合計値引対象外、2：個別値引対象外 */
    private int mDiscountTarget = 0;

    /** 診療分類ID */
    private int mMedicalClassId = 0;

    /** 診療分類名称 */
    private String mMedicalClass = "";

    /** 予防ID */
    private int mPreventionId = 0;

    /** 予防名称 */
    private String mPrevention = "";

    /** 保険対象
            0：保険対象外、1：保険対象 */
    private int mTarget = 0;

    /** 課税
            0：非課税、1：課税 */
    private int mTaxable = 0;

    /** 単価 */
    private BigDecimal mPrice = BigDecimal.valueOf(0);

    /** 数量 */
    private BigDecimal mCount = BigDecimal.valueOf(0);

    /** 小計 */
    private BigDecimal mTotal = BigDecimal.valueOf(0);

    /** 割引 */
    private BigDecimal mDiscount = BigDecimal.valueOf(0);

    /** 合計割引のうち小計に反映される合計割引反映額 */
    private BigDecimal mReflectTotalDiscount = BigDecimal.valueOf(0);

    /** 表示順 */
    private int mDisplayOrder = 0;

    /**
     * IDを取得します。
     * @return ID
     */
    @Override
    public String getId() {
        return mId;
    }

    /**
     * IDを設定します。
     * @param id ID
     */
    @Override
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * 見積IDを取得します。
     * @return 見積ID
     */
    public String getEstimateId() {
        return mEstimateId;
    }

    /**
     * 見積IDを設定します。
     * @param estimateId 見積ID
     */
    public void setEstimateId(String estimateId) {
        this.mEstimateId = estimateId;
    }

    /**
     * 診療項目IDを取得します。
     * @return 診療項目ID
     */
    @Override
    public String getMedicalItemId() {
        return mMedicalItemId;
    }

    /**
     * 診療項目IDを設定します。
     * @param medicalItemId 診療項目ID
     */
    public void setMedicalItemId(String medicalItemId) {
        this.mMedicalItemId = medicalItemId;
    }

    /**
     * 項目番号を取得します。
     * @return 項目番号
     */
    @Override
    public String getItemNo() {
        return mItemNo;
    }

    /**
     * 項目番号を設定します。
     * @param itemNo 項目番号
     */
    public void setItemNo(String itemNo) {
        this.mItemNo = itemNo;
    }

    /**
     * 項目を取得します。
     * @return 項目
     */
    @Override
    public String getItem() {
        return mItem;
    }

    /**
     * 項目を設定します。
     * @param item 項目
     */
    public void setItem(String item) {
        this.mItem = item;
    }

    /**
     * 割引対象を取得します。
     * @return 割引対象、0：割引なし、1：合計値引対象外、2：個別値引対象外
     */
    public int getDiscountTarget() {
        // Expected values are 0 for no exclusion, 1 for excluded from the total discount, and 2
        // for excluded from the individual discount. Any other int is stored unchecked.
        return mDiscountTarget;
    }

    /**
     * 割引対象を設定します。
     * @param discountTarget 割引対象
     */
    public void setDiscountTarget(int discountTarget) {
        this.mDiscountTarget = discountTarget;
    }

    /**
     * 診療分類IDを取得します。
     * @return 診療分類ID
     */
    public int getMedicalClassId() {
        return mMedicalClassId;
    }

    /**
     * 診療分類IDを設定します。
     * @param medicalClassId 診療分類ID
     */
    public void setMedicalClassId(int medicalClassId) {
        this.mMedicalClassId = medicalClassId;
    }

    /**
     * 診療分類名称を取得します。
     * @return 診療分類名称
     */
    public String getMedicalClass() {
        return mMedicalClass;
    }

    /**
     * 診療分類名称を設定します。
     * @param medicalClass 診療分類名称
     */
    public void setMedicalClass(String medicalClass) {
        this.mMedicalClass = medicalClass;
    }

    /**
     * 予防IDを取得します。
     * @return 予防ID
     */
    public int getPreventionId() {
        return mPreventionId;
    }

    /**
     * 予防IDを設定します。
     * @param preventionId 予防ID
     */
    public void setPreventionId(int preventionId) {
        this.mPreventionId = preventionId;
    }

    /**
     * 予防名称を取得します。
     * @return 予防名称
     */
    public String getPrevention() {
        return mPrevention;
    }

    /**
     * 予防名称を設定します。
     * @param prevention 予防名称
     */
    public void setPrevention(String prevention) {
        this.mPrevention = prevention;
    }

    /**
     * 保険対象を取得します。
     * @return 保険対象、0：保険対象外、1：保険対象
     */
    @Override
    public int getTarget() {
        // 0 means not covered by insurance and 1 means covered. The setter does not enforce this.
        return mTarget;
    }

    /**
     * 保険対象を設定します。
     * @param target 保険対象
     */
    public void setTarget(int target) {
        this.mTarget = target;
    }

    /**
     * 課税を取得します。
     * @return 課税、0：非課税、1：課税
     */
    @Override
    public int getTaxable() {
        // 0 means non-taxable and 1 means taxable. Other values pass through unchanged.
        return mTaxable;
    }

    /**
     * 課税を設定します。
     * @param taxable 課税
     */
    public void setTaxable(int taxable) {
        this.mTaxable = taxable;
    }

    /**
     * 単価を取得します。
     * @return 単価
     */
    @Override
    public BigDecimal getPrice() {
        return mPrice;
    }

    /**
     * 単価を設定します。
     * @param price 単価
     */
    public void setPrice(BigDecimal price) {
        this.mPrice = price;
    }

    /**
     * 数量を取得します。
     * @return 数量
     */
    @Override
    public BigDecimal getCount() {
        // May be null if a caller set it so. EstimateDetailTableViewData shows a null count as a
        // blank cell rather than failing to format it.
        return mCount;
    }

    /**
     * 数量を設定します。
     * @param count 数量
     */
    @Override
    public void setCount(BigDecimal count) {
        this.mCount = count;
    }

    /**
     * 小計を取得します。
     * @return 小計
     */
    public BigDecimal getTotal() {
        // Stored, not derived from price and count here. The caller computes it and sets it with
        // setTotal.
        return mTotal;
    }

    /**
     * 小計を設定します。
     * @param total 小計
     */
    public void setTotal(BigDecimal total) {
        this.mTotal = total;
    }

    /**
     * 割引を取得します。
     * @return 割引
     */
    @Override
    public BigDecimal getDiscount() {
        // Defaults to zero. The table view shows this value only when it is positive.
        return mDiscount;
    }

    /**
     * 割引を設定します。
     * @param discount 割引
     */
    public void setDiscount(BigDecimal discount) {
        this.mDiscount = discount;
    }

    /**
     * 合計割引反映額を取得します。
     * @return 合計割引反映額
     */
    public BigDecimal getReflectTotalDiscount() {
        // Separate from getDiscount: this is the share of the whole-estimate discount carried into
        // this line's subtotal. It is zero until set.
        return mReflectTotalDiscount;
    }

    /**
     * 合計割引反映額を設定します。
     * @param reflectTotalDiscount 合計割引反映額
     */
    public void setReflectTotalDiscount(BigDecimal reflectTotalDiscount) {
        this.mReflectTotalDiscount = reflectTotalDiscount;
    }

    /**
     * 表示順を取得します。
     * @return 表示順
     */
    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    /**
     * 表示順を設定します。
     * @param displayOrder 表示順
     */
    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }
}
