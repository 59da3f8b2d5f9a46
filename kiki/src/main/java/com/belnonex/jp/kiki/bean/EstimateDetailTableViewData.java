/*
 * Wraps one estimate detail row for a JavaFX table. The constructor reads the bean once and builds
 * one IdObjectBean for each cell: item, insurance target, taxable, price, count and discount.
 * Every one of those cells is tagged with the same random UUID made for this row. Price, count and
 * discount cells hold text formatted with DecimalFormat patterns read from the message resources,
 * while the two flag cells hold the bean's int values.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.DecimalFormat;
import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class EstimateDetailTableViewData {
    /** 見積明細 */
    private ObjectProperty<EstimateDetailBean>mEstimateDetailList = new SimpleObjectProperty<EstimateDetailBean>();

    /** 項目 */
    private ObjectProperty<IdObjectBean> mEstimateDetailItemText = new SimpleObjectProperty<IdObjectBean>();

    /** 保険対象 */
    private ObjectProperty<IdObjectBean> mInsuranceTargetCheck = new SimpleObjectProperty<IdObjectBean>();

    /** 課税 */
    private ObjectProperty<IdObjectBean> mTaxableCheck = new SimpleObjectProperty<IdObjectBean>();

    /** 単価 */
    private ObjectProperty<IdObjectBean> mPriceText = new SimpleObjectProperty<IdObjectBean>();

    /** 数量 */
    private ObjectProperty<IdObjectBean> mCountText = new SimpleObjectProperty<IdObjectBean>();

    /** 割引 */
    private ObjectProperty<IdObjectBean> mDiscountText = new SimpleObjectProperty<IdObjectBean>();

    /** 明細識別用UUID */
    private String mModifyUuid;

    /**
     * The bean's values are read only here, so later changes to the bean are not reflected in the
     * cell objects built below.
     */
    public EstimateDetailTableViewData(EstimateDetailBean estimateDetailList) {
        // 表示フォーマットの取得
        DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        // Count and discount each take their own pattern key, separate from the price pattern, so
        // the three columns can be formatted differently.
        DecimalFormat formatCount = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));
        DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
        mEstimateDetailList = new SimpleObjectProperty<EstimateDetailBean>(estimateDetailList);

        // A fresh UUID for each row object, so two rows built from the same bean still get
        // different ids. Every cell object below gets this id as its itemId, which lets a cell be
        // matched back to its row through getModifyUuid.
        mModifyUuid = UUID.randomUUID().toString();

        IdObjectBean estimateDetailItemText = new IdObjectBean();
        estimateDetailItemText.setItemId(mModifyUuid);
        estimateDetailItemText.setValue(estimateDetailList.getItem());
        mEstimateDetailItemText = new SimpleObjectProperty<IdObjectBean>(estimateDetailItemText);

        IdObjectBean insuranceTargetCheck = new IdObjectBean();
        insuranceTargetCheck.setItemId(mModifyUuid);
        // The flag is stored as the bean's int (0 not covered, 1 covered per the bean's field
        // comment), not as display text.
        insuranceTargetCheck.setValue(estimateDetailList.getTarget());
        mInsuranceTargetCheck = new SimpleObjectProperty<IdObjectBean>(insuranceTargetCheck);

        IdObjectBean taxableCheck = new IdObjectBean();
        taxableCheck.setItemId(mModifyUuid);
        taxableCheck.setValue(estimateDetailList.getTaxable());
        mTaxableCheck = new SimpleObjectProperty<IdObjectBean>(taxableCheck);

        IdObjectBean priceText = new IdObjectBean();
        priceText.setItemId(mModifyUuid);
        priceText.setValue(formatter.format(estimateDetailList.getPrice()));
        mPriceText = new SimpleObjectProperty<IdObjectBean>(priceText);

        IdObjectBean countText = new IdObjectBean();
        countText.setItemId(mModifyUuid);
        // A null count becomes an empty cell instead of being passed to DecimalFormat.format,
        // which throws IllegalArgumentException on null.
        if (estimateDetailList.getCount() == null) {
            countText.setValue("");
        } else {
            countText.setValue(formatCount.format(estimateDetailList.getCount()));
        }
        mCountText = new SimpleObjectProperty<IdObjectBean>(countText);

        IdObjectBean discountText = new IdObjectBean();
        // Only a strictly positive discount is shown. signum gives 0 for zero and -1 for a
        // negative amount, so a discount of 0 yields an empty cell while 500 is formatted with the
        // discount pattern. Both branches set the same row itemId.
        if (estimateDetailList.getDiscount().signum() == 1) {
            discountText.setItemId(mModifyUuid);
            discountText.setValue(formatDiscount.format(estimateDetailList.getDiscount()));
        } else {
            discountText.setItemId(mModifyUuid);
            discountText.setValue("");
        }
        mDiscountText = new SimpleObjectProperty<IdObjectBean>(discountText);
    }

    /**
     * 見積明細を取得します。
     * @return 見積明細
     */
    public ObjectProperty<EstimateDetailBean> estimateDetailListProperty() {
        return mEstimateDetailList;
    }

    /**
     * 項目を取得します。
     * @return 項目
     */
    public ObjectProperty<IdObjectBean> estimateDetailItemTextProperty() {
        return mEstimateDetailItemText;
    }

    /**
     * 項目を設定します。
     * @param estimateDetailItemText 項目
     */
    public void SetEstimateDetailItemText(IdObjectBean estimateDetailItemText) {
        // Wraps the argument in a new property object rather than setting the value of the
        // existing one. A listener or binding attached to the property returned earlier by
        // estimateDetailItemTextProperty stays on the old object, so callers must fetch the
        // property again after this call.
        mEstimateDetailItemText = new SimpleObjectProperty<IdObjectBean>(estimateDetailItemText);
    }

    /**
     * 保険対象を取得します。
     * @return 保険対象
     */
    public ObjectProperty<IdObjectBean> insuranceTargetCheckProperty() {
        return mInsuranceTargetCheck;
    }

    /**
     * 保険対象を設定します。
     * @param insuranceTargetCheck 保険対象
     */
    public void SetInsuranceTargetCheck(IdObjectBean insuranceTargetCheck) {
        // Like the item setter, this swaps in a new property object, so the property must be
        // fetched again through insuranceTargetCheckProperty.
        mInsuranceTargetCheck = new SimpleObjectProperty<IdObjectBean>(insuranceTargetCheck);
    }

    /**
     * 課税を取得します。
     * @return 課税
     */
    public ObjectProperty<IdObjectBean> taxableCheckProperty() {
        return mTaxableCheck;
    }

    /**
     * 課税を設定します。
     * @param taxableCheck 課税
     */
    public void SetTaxableCheck(IdObjectBean taxableCheck) {
        mTaxableCheck = new SimpleObjectProperty<IdObjectBean>(taxableCheck);
    }

    /**
     * 単価を取得します。
     * @return 単価
     */
    public ObjectProperty<IdObjectBean> priceTextProperty() {
        return mPriceText;
    }

    /**
     * 単価を設定します。
     * @param priceText 単価
     */
    public void setPriceText(IdObjectBean priceText) {
        mPriceText = new SimpleObjectProperty<IdObjectBean>(priceText);
    }

    /**
     * 数量を取得します。
     * @return 数量
     */
    public ObjectProperty<IdObjectBean> countTextProperty() {
        return mCountText;
    }

    /**
     * 数量を設定します。
     * @param countText 数量
     */
    public void setCountText(IdObjectBean countText) {
        mCountText = new SimpleObjectProperty<IdObjectBean>(countText);
    }

    /**
     * 割引を取得します。
     * @return 割引
     */
    public ObjectProperty<IdObjectBean> discountTextProperty() {
        return mDiscountText;
    }

    /**
     * 割引を設定します。
     * @param discountText 割引
     */
    public void setDiscountText(IdObjectBean discountText) {
        // Replaces the property object; no check ties the new cell's itemId to this row's UUID.
        mDiscountText = new SimpleObjectProperty<IdObjectBean>(discountText);
    }

    /**
     * 明細識別用UUIDを取得します。
     * @return 明細識別用UUID
     */
    public String getModifyUuid() {
        // The same id the constructor put into every cell object of this row; it stays fixed for
        // the object's life because no setter changes it.
        return mModifyUuid;
    }
}
