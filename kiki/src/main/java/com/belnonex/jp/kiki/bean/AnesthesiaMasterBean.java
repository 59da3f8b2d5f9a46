/*
 * An anesthetic master entry on top of MasterItemBean: labels for customer display, the medical
 * record and hiragana, the primary ingredient and its reading, and a route as an int code. The
 * strings start empty, while the route starts at -1.
 */
package com.belnonex.jp.kiki.bean;

public class AnesthesiaMasterBean extends MasterItemBean {

	/************************************************
	 * 麻酔薬マスタ
	 ************************************************/

	// 顧客表示ラベル
	private String mLabelCustomerDisplay = "";

	// 電子カルテラベル
	private String mLabelElectronicMedicalRecords = "";

	// ひらがなラベル
	private String mLabelHiragana = "";

	// 主成分
	private String mPrimaryIngredient = "";

	// 主成分ヨミ
	private String mPrimaryIngredientHiragana = "";

	// 投与経路
	private int mAnestheticRoute = -1;

	public String getLabelCustomerDisplay() {
		return mLabelCustomerDisplay;
	}

	public void setLabelCustomerDisplay(String labelCustomerDisplay) {
		this.mLabelCustomerDisplay = labelCustomerDisplay;
	}

	/**
	 * Kept apart from the customer display label, so the two labels can differ for one entry.
	 */
	public String getLabelElectronicMedicalRecords() {
		return mLabelElectronicMedicalRecords;
	}

	public void setLabelElectronicMedicalRecords(String labelElectronicMedicalRecords) {
		this.mLabelElectronicMedicalRecords = labelElectronicMedicalRecords;
	}

	public String getLabelHiragana() {
		return mLabelHiragana;
	}

	public void setLabelHiragana(String labelHiragana) {
		this.mLabelHiragana = labelHiragana;
	}

	public String getPrimaryIngredient() {
		return mPrimaryIngredient;
	}

	public void setPrimaryIngredient(String primaryIngredient) {
		this.mPrimaryIngredient = primaryIngredient;
	}

	/**
	 * The reading of the primary ingredient, paired with getPrimaryIngredient.
	 */
	public String getPrimaryIngredientHiragana() {
		return mPrimaryIngredientHiragana;
	}

	public void setPrimaryIngredientHiragana(String primaryIngredientHiragana) {
		this.mPrimaryIngredientHiragana = primaryIngredientHiragana;
	}

	public int getAnestheticRoute() {
		// Returns -1 until setAnestheticRoute is called, so -1 marks a route that was never set.
		return mAnestheticRoute;
	}

	public void setAnestheticRoute(int anestheticRoute) {
		// Any int is stored, and nothing here limits the range of codes.
		this.mAnestheticRoute = anestheticRoute;
	}
}
