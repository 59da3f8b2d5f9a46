/*
 * Wraps one MedicalDetailBean as a JavaFX table row. The item, insurance target, taxable, price,
 * count and discount values each become an IdObjectBean cell held in an ObjectProperty for
 * binding. The constructor gives every cell the same random UUID as its item id, so an edit in any
 * column can be traced back to this row. Price, count and discount are turned into text with
 * DecimalFormat patterns read from the application messages. The setters swap in a new property
 * object instead of changing the current one's value, so anything holding the earlier property
 * keeps the earlier cell.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.DecimalFormat;
import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * カルテ明細情報を保持するオブジェクトです。
 * ViewのTableViewに内容をバインドします。
 * <p>
 * チェックボックス、入力項目の情報をこのクラスが持ちます。
 * </p>
 */
public class MedicalDetailTableViewData {
	
	/* 以下のデータはViewのTableViewにバインドされます。 */
	/** 明細情報 */
	private ObjectProperty<MedicalDetailBean> mMedicalDetailList;
	/** MedicalDetailBeanのIDと紐づく施術・処方のテキストボックスの入力された値 */
	private ObjectProperty<IdObjectBean> mMedicalDetailItemText;
	/** MedicalDetailBeanのIDと紐づく保険対象・非対象のチェック情報 */
	private ObjectProperty<IdObjectBean> mInsuranceTargetCheck;
	/** MedicalDetailBeanのIDと紐づく課税・非課税のチェック情報 */
	private ObjectProperty<IdObjectBean> mTaxableCheck;
	/** MedicalDetailBeanのIDと紐づく単価の入力された値*/
	private ObjectProperty<IdObjectBean> mPriceText;
	/** MedicalDetailBeanのIDと紐づく数量の入力された値*/
	private ObjectProperty<IdObjectBean> mCountText;
	/** MedicalDetailBeanのIDと紐づく値引きの入力された値*/
	private ObjectProperty<IdObjectBean> mDiscountText;
	
	/** 修正を行った行を特定するためのモディファイID */
	private String mModifyUuid;
	
	/**
	 * 本クラスが保持する情報
	 * @param medicalDetail MedicalDetailBean
	 */
	public MedicalDetailTableViewData(MedicalDetailBean medicalDetail) {

		// The three patterns are looked up by message key each time a row is built, so the shown
		// number formats are set in the message resources, not here.
		DecimalFormat decimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat")); 
		DecimalFormat countDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));
		DecimalFormat discountDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
		
		// 明細情報を設定
		mMedicalDetailList = new SimpleObjectProperty<MedicalDetailBean>(medicalDetail);
		
		// 一意のIDを発行
		mModifyUuid = UUID.randomUUID().toString();

		// 施術・処方のテキストボックスの初期値
		IdObjectBean medicalDetailItemText = new IdObjectBean();
		medicalDetailItemText.setItemId(mModifyUuid);
		// The item text and both check values are copied as the bean returns them, with no
		// formatting or null handling.
		medicalDetailItemText.setValue(medicalDetail.getItem());
		mMedicalDetailItemText = new SimpleObjectProperty<IdObjectBean>(medicalDetailItemText);

		// 保険対象・非対象のチェックボックスの初期値
		IdObjectBean insuranceTargetCheck = new IdObjectBean();
		insuranceTargetCheck.setItemId(mModifyUuid);
		// The insurance target value goes into the cell unconverted, unlike the price, count and
		// discount text.
		insuranceTargetCheck.setValue(medicalDetail.getTarget());
		mInsuranceTargetCheck = new SimpleObjectProperty<IdObjectBean>(insuranceTargetCheck);
		
		// 課税・非課税のチェックボックスの初期値
		IdObjectBean taxableCheck = new IdObjectBean();
		taxableCheck.setItemId(mModifyUuid);
		taxableCheck.setValue(medicalDetail.getTaxable());
		mTaxableCheck = new SimpleObjectProperty<IdObjectBean>(taxableCheck);

		// 単価のテキストボックスの初期値
		IdObjectBean priceText = new IdObjectBean();
		priceText.setItemId(mModifyUuid);
		// Price is formatted with no null check, so getPrice must return a number;
		// DecimalFormat.format rejects null with IllegalArgumentException.
		priceText.setValue( decimalFormat.format(medicalDetail.getPrice()));
		mPriceText = new SimpleObjectProperty<IdObjectBean>(priceText);

		// 数量のテキストボックスの初期値
		IdObjectBean countText = new IdObjectBean();
		countText.setItemId(mModifyUuid);
		// A null count gives an empty text box instead of a formatting error.
		if(medicalDetail.getCount() != null){
			countText.setValue(countDecimalFormat.format(medicalDetail.getCount()));
		} else{
			countText.setValue("");
		}
		mCountText = new SimpleObjectProperty<IdObjectBean>(countText);
		
		// 値引きのテキストボックスの初期値
		IdObjectBean discountText = new IdObjectBean();
		// Only a strictly positive discount is shown. For example, a discount of 0 or any negative
		// value leaves the box empty, while 150 is formatted with the discount pattern.
		// getDiscount must not return null, because signum is called on it directly.
		if (medicalDetail.getDiscount().signum() == 1){
			// The row id is set in both branches, so the discount cell is always linked to this
			// row even when its text is empty.
			discountText.setItemId(mModifyUuid);
			discountText.setValue(discountDecimalFormat.format(medicalDetail.getDiscount()));
		} else {
			discountText.setItemId(mModifyUuid);
			discountText.setValue("");
		}
		mDiscountText = new SimpleObjectProperty<IdObjectBean>(discountText);
	}
	

	/**
	 * 明細情報のゲッターです。
	 * @return MedicalDetailBean
	 */
	public ObjectProperty<MedicalDetailBean> medicalDetailListProperty() {
		return mMedicalDetailList;
	}

	/**
	 * 施術・処方のテキストボックスの入力された値のゲッターです。
	 * @return IdObjectBean
	 */	
	public ObjectProperty<IdObjectBean> medicalDetailItemTextProperty() {
		return mMedicalDetailItemText;
	}
	/**
	 * 施術・処方のテキストボックスの入力された値のセッターです。
	 * @param itemText IdObjectBean
	 */
	public void SetMedicalDetailItemText(IdObjectBean itemText) {
		// This replaces the whole property rather than calling set on it, so a column bound to the
		// old property does not see the new cell.
		mMedicalDetailItemText = new SimpleObjectProperty<IdObjectBean>(itemText);
	}

	/**
	 * 保険対象・非対象のチェック情報のゲッターです。
	 * @return IdObjectBean
	 */	
	public ObjectProperty<IdObjectBean> insuranceTargetCheckProperty() {
		return mInsuranceTargetCheck;
	}
	/**
	 * 保険対象・非対象のチェック情報のセッターです。
	 * @param target IdObjectBean
	 */
	public void SetInsuranceTargetCheck(IdObjectBean target) {
		mInsuranceTargetCheck = new SimpleObjectProperty<IdObjectBean>(target);
	}
	
	/**
	 * 課税・非課税のチェック情報のゲッターです。
	 * @return IdObjectBean
	 */	
	public ObjectProperty<IdObjectBean> taxableCheckProperty() {
		return mTaxableCheck;
	}
	/**
	 * 課税・非課税のチェック情報のセッターです。
	 * @param taxable IdObjectBean
	 */
	public void SetTaxableCheck(IdObjectBean taxable) {
		mTaxableCheck = new SimpleObjectProperty<IdObjectBean>(taxable);
	}

	/**
	 * 単価のテキストボックスの入力された値のゲッターです。
	 * @return IdObjectBean
	 */	
	public ObjectProperty<IdObjectBean> priceTextProperty() {
		return mPriceText;
	}
	/**
	 * 単価のテキストボックスの入力された値のセッターです。
	 * @param itemText IdObjectBean
	 */
	public void setPriceText(IdObjectBean itemText) {
		mPriceText = new SimpleObjectProperty<IdObjectBean>(itemText);
	}

	/**
	 * 数量のテキストボックスの入力された値のゲッターです。
	 * @return IdObjectBean
	 */	
	public ObjectProperty<IdObjectBean> countTextProperty() {
		return mCountText;
	}
	/**
	 * 数量のテキストボックスの入力された値のセッターです。
	 * @param itemText IdObjectBean
	 */
	public void setCountText(IdObjectBean itemText) {
		mCountText = new SimpleObjectProperty<IdObjectBean>(itemText);
	}

	/**
	 * 値引きのテキストボックスの入力された値のゲッターです。
	 * @return IdObjectBean
	 */	
	public ObjectProperty<IdObjectBean> discountTextProperty() {
		return mDiscountText;
	}
	/**
	 * 値引きのテキストボックスの入力された値のセッターです。
	 * @param itemText IdObjectBean
	 */
	public void setDiscountText(IdObjectBean itemText) {
		mDiscountText = new SimpleObjectProperty<IdObjectBean>(itemText);
	}

	/**
	 * モディファイIDのゲッターです。
	 * @return モディファイID
	 */
	public String getModifyUuid(){
		// This is the id stamped on every cell in the constructor, and it stays fixed for the life
		// of the row.
		return mModifyUuid;
	}

}
