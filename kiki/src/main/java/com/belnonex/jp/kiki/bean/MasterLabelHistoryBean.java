/*
 * Label history record for master items, holding a category, an item id, four label variants, a
 * display order and a parent item id under a string id. Class annotations bind it to the
 * masterLabelHistory table with isUpgrade true and dbVersion "30". They also bind it to the
 * masterlabelhistory sync name with manual sync, the key last_syncdate_masterLabelHistory and
 * otherSync true. There is no constructor, so the strings start null and the ints start at 0.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

@DataBaseBind(name = "masterLabelHistory", isUpgrade = true, dbVersion = "30")
@PcsBind(name = "masterlabelhistory", syncType = SyncType.MANUAL, syncKey = "last_syncdate_masterLabelHistory", otherSync = true)
public class MasterLabelHistoryBean extends MetaBaseBean {

	/**
	 * Annotated with length 200, not null, order 10 and override true, and synced under the name
	 * "__id"; the other fields carry only lengths or bare annotations.
	 */
	@DataBaseBind(digit = "200", notNull = true, order = 10, override = true)
	@PcsBind(name = "__id")
	private String mId;
	@DataBaseBind(digit = "128")
	@PcsBind
	private String mCategory;
	/**
	 * The bare annotations on the int fields give no length, unlike the 128-character string
	 * fields.
	 */
	@DataBaseBind
	@PcsBind
	private int mItemId;
	@DataBaseBind(digit = "128")
	@PcsBind
	private String mLabel;
	@DataBaseBind(digit = "128")
	@PcsBind
	private String mLabelCustomerDisplay;
	@DataBaseBind(digit = "128")
	@PcsBind
	private String mLabelElectronicMedicalRecords;
	@DataBaseBind(digit = "128")
	@PcsBind
	private String mLabelHiragana;
	@DataBaseBind
	@PcsBind
	private int mDisplayOrder;
	@DataBaseBind
	@PcsBind
	private int mParentItemId;

	/**
	 * Overrides the base class id accessor, so id reads through a MetaBaseBean reference return
	 * this annotated field.
	 */
	@Override
	public String getId() {
		return mId;
	}

	/**
	 * Writes only this class's field, which is the one carrying the "__id" sync name.
	 */
	@Override
	public void setId(String paramId) {
		mId = paramId;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String paramCategory) {
		mCategory = paramCategory;
	}

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int paramItemId) {
		mItemId = paramItemId;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String paramLabel) {
		mLabel = paramLabel;
	}

	public String getLabelCustomerDisplay() {
		return mLabelCustomerDisplay;
	}

	public void setLabelCustomerDisplay(String paramLabelCustomerDisplay) {
		mLabelCustomerDisplay = paramLabelCustomerDisplay;
	}

	public String getLabelElectronicMedicalRecords() {
		return mLabelElectronicMedicalRecords;
	}

	public void setLabelElectronicMedicalRecords(String paramLabelElectronicMedicalRecords) {
		mLabelElectronicMedicalRecords = paramLabelElectronicMedicalRecords;
	}

	public String getLabelHiragana() {
		return mLabelHiragana;
	}

	public void setLabelHiragana(String paramLabelHiragana) {
		mLabelHiragana = paramLabelHiragana;
	}

	public int getDisplayOrder() {
		return mDisplayOrder;
	}

	public void setDisplayOrder(int paramDisplayOrder) {
		mDisplayOrder = paramDisplayOrder;
	}

	public int getParentItemId() {
		return mParentItemId;
	}

	public void setParentItemId(int paramParentItemId) {
		mParentItemId = paramParentItemId;
	}
}
