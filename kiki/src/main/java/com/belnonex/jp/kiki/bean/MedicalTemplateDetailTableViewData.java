/*
 * Turns one MedicalTemplateDetailBean into the cell objects of one editable table row. The
 * constructor keeps the bean, draws a random row UUID, and builds six IdObjectBeans that all carry
 * that UUID as item ID. Their values are the item text, the insurance and taxable codes as plain
 * ints, and the price, count and discount formatted with patterns read from message resources. The
 * discount is shown only when it is positive. The cell values are copies made at construction, so
 * later edits to the bean do not reach them. Each setter swaps in a new property object instead of
 * changing the old one.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.DecimalFormat;
import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Mapping MedicalTemplateDetailTableView
 */
public class MedicalTemplateDetailTableViewData {
    /* 診療項目 */
    private ObjectProperty<MedicalTemplateDetailBean> mTemplateDetailList = new SimpleObjectProperty<>();
    
    /* 項目 */
    private ObjectProperty<IdObjectBean> mTemplateDetailItemText = new SimpleObjectProperty<>();
    
    /* 保険区分 */
    private ObjectProperty<IdObjectBean> mInsuranceTargetCheck = new SimpleObjectProperty<>();
    
    /* 課税区分 */
    private ObjectProperty<IdObjectBean> mTaxableCheck = new SimpleObjectProperty<>();
        
    /* 価格 */
    private ObjectProperty<IdObjectBean> mPriceText = new SimpleObjectProperty<>();
    
    /* 個数 */
    private ObjectProperty<IdObjectBean> mCountText = new SimpleObjectProperty<>();
    
    /* 割引 */
    private ObjectProperty<IdObjectBean> mDiscountText = new SimpleObjectProperty<>();
    
    /** 行の識別ID */
    private String mModifyUuid;

    /**
     * コンストラクタ
     */
    public MedicalTemplateDetailTableViewData(MedicalTemplateDetailBean  medicalTemplateDetailBean) {
        
        // The three patterns are looked up on each construction, and an invalid pattern makes the
        // DecimalFormat constructor throw IllegalArgumentException.
        DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        DecimalFormat formatCount = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));
        DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));

        // Holds the bean itself, while the cells below only hold values taken from it at this
        // moment.
        mTemplateDetailList = new SimpleObjectProperty<>(medicalTemplateDetailBean);

        // UUID
        mModifyUuid = UUID.randomUUID().toString();

        // 項目
        IdObjectBean mTemplateDetailItemTextIdObject = new IdObjectBean();
        // All six cell objects get the same UUID, which ties an edit from any column back to this
        // row via getModifyUuid.
        mTemplateDetailItemTextIdObject.setItemId(mModifyUuid);
        mTemplateDetailItemTextIdObject.setValue(medicalTemplateDetailBean.getItem());
        mTemplateDetailItemText = new SimpleObjectProperty<>(mTemplateDetailItemTextIdObject);
        
        // 保険区分
        IdObjectBean mInsuranceTargetCheckIdObject = new IdObjectBean();
        mInsuranceTargetCheckIdObject.setItemId(mModifyUuid);
        // Stores the int code unformatted, unlike price and count.
        mInsuranceTargetCheckIdObject.setValue(medicalTemplateDetailBean.getTarget());
        mInsuranceTargetCheck = new SimpleObjectProperty<>(mInsuranceTargetCheckIdObject);
        
        // 課税区分
        IdObjectBean mTaxableCheckIdObject = new IdObjectBean();
        mTaxableCheckIdObject.setItemId(mModifyUuid);
        mTaxableCheckIdObject.setValue(medicalTemplateDetailBean.getTaxable());
        mTaxableCheck = new SimpleObjectProperty<>(mTaxableCheckIdObject);
        
        // 価格
        IdObjectBean mPricetIdObject = new IdObjectBean();
        mPricetIdObject.setItemId(mModifyUuid);
        // DecimalFormat.format throws IllegalArgumentException on null, so a bean whose price was
        // set to null fails here.
        mPricetIdObject.setValue(formatter.format(medicalTemplateDetailBean.getPrice()));
        mPriceText = new SimpleObjectProperty<>(mPricetIdObject);
        
        // 個数
        IdObjectBean mCountIdObject = new IdObjectBean();
        mCountIdObject.setItemId(mModifyUuid);
        mCountIdObject.setValue(formatCount.format(medicalTemplateDetailBean.getCount())); 
        mCountText = new SimpleObjectProperty<>(mCountIdObject);
        
        // 割引（正の値のみ表示）
        IdObjectBean mDiscountIdObject = new IdObjectBean();
        // signum() is 1 only for positive amounts, so 0 and -100 both show "" while 150 is
        // formatted. A null discount throws NullPointerException.
        if (medicalTemplateDetailBean.getDiscount().signum() == 1) {
            mDiscountIdObject.setItemId(mModifyUuid);
            mDiscountIdObject.setValue(formatDiscount.format(medicalTemplateDetailBean.getDiscount()));
        } else {
            mDiscountIdObject.setItemId(mModifyUuid);
            mDiscountIdObject.setValue("");
        }
               
        mDiscountText = new SimpleObjectProperty<>(mDiscountIdObject);
    }
    
    /**
     * @return mTemplateDetailList
     */
    public ObjectProperty<MedicalTemplateDetailBean> templateDetailListProperty() {
        // Returns the property holding the bean given to the constructor.
        return mTemplateDetailList;
    }

    /**
     * @return mTemplateDetailItemText
     */
    public ObjectProperty<IdObjectBean> templateDetailItemTextProperty() {
        return mTemplateDetailItemText;
    }
    
    /** set mTemplateDetailItemText
     * @param pTemplateDetailItemText set */
    public void SetTemplateDetailItemText(IdObjectBean pTemplateDetailItemText) {
        // Replaces the property object, so a binding made to the earlier property keeps the old
        // value. Callers must fetch templateDetailItemTextProperty again.
        mTemplateDetailItemText = new SimpleObjectProperty<>(pTemplateDetailItemText);
    }
    
    /**
     * @return mInsuranceTargetCheck
     */
    public ObjectProperty<IdObjectBean> insuranceTargetCheckProperty() {
        return mInsuranceTargetCheck;
    }

    /** set mInsuranceTargetCheck
     * @param pInsuranceTargetCheck set */
    public void SetInsuranceTargetCheck(IdObjectBean pInsuranceTargetCheck) {
        // Replaces the property object rather than setting its value, as the other setters do.
        mInsuranceTargetCheck = new SimpleObjectProperty<>(pInsuranceTargetCheck);
    }
    
    /**
     * @return mTaxableCheck
     */
    public ObjectProperty<IdObjectBean> taxableCheckProperty() {
        return mTaxableCheck;
    }

    /** set mTaxableCheck
     * @param pTaxableCheck set */
    public void SetTaxableCheck(IdObjectBean pTaxableCheck) {
        mTaxableCheck = new SimpleObjectProperty<>(pTaxableCheck);
    }
    
    /**
     * @return mPriceText
     */
    public ObjectProperty<IdObjectBean> priceTextProperty() {
        return mPriceText;
    }
    
    /** set mPriceText
     * @param pPriceText set */
    public void setPriceText(IdObjectBean pPriceText) {
        // Anything still holding the previous priceTextProperty does not see this change.
        this.mPriceText = new SimpleObjectProperty<>(pPriceText);
    }
    
    /**
     * @return mCountText
     */
    public ObjectProperty<IdObjectBean> countTextProperty() {
        return mCountText;
    }
    
    /** set mCountText
     * @param pCountText set */
    public void setCountText(IdObjectBean pCountText) {
        this.mCountText = new SimpleObjectProperty<>(pCountText);
    }
    
    /**
     * @return mDiscountText
     */
    public ObjectProperty<IdObjectBean> discountTextProperty() {
        return mDiscountText;
    }
    
    /** set mDiscountText
     * @param pDiscountText set */
    public void setDiscountText(IdObjectBean pDiscountText) {
        // The new property is used as given, so the discount's positive-only rule from the
        // constructor is not applied here.
        this.mDiscountText = new SimpleObjectProperty<>(pDiscountText);
    }
    
   /**
    * @return ModifyUuid
    */
   public String getModifyUuid() {
       // Fixed for the life of this object, and a second wrapper built from the same bean gets a
       // different UUID.
       return mModifyUuid;
   }
   
}
