package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

import java.math.BigDecimal;

/**
 * 診療項目マスタの検索結果のBeanクラス<br/>
 *
 */
public class MedicalServiceItemBean extends MasterItemBean {	
	/** カテゴリID */
	private String mMedicalNumber;
	/** アニコム保険適用フラグ */
	private int mAnicomInsured;
	/** アイペット保険適用フラグ */
	private int mIpetInsured;
	/** 診療費 */
	private BigDecimal mMedicalAmount;
	/** 課税対象 */
	private int mTaxable;
	/** 割引フラグ */
	private int mDiscount;
	/** 区分 */
	private int mMedicalServiceDivision;
	/** 予防区分 */
	private int mPreventionDivision;
	/** 表示名 */
	private String mLabelCustomerDisplay;
	/** 電カル記載用名称 */
	private String mLabelElectronicMedicalRecords;
	/** 名称(ひらがな) */
	private String mLabelHiragana;
	/** 主成分 */
	private String mPrimaryIngredient;
	/** 主成分（ひらがな） */
	private String mPrimaryIngredientHiragana;
	/** 単位 */
	private int mMedicineUnit;
	/** 投与経路 */
	private int mMedicineRoute;
	/** 販売元／製造元 */
	private int mMedicineCompany;
	/** 薬品コード */
	private String mMedicineId;
	/** 診察区分 */
	private int mMedicalExaminationDivision;
	/** 診療処置区分 */
	private int mMedicalTreatmentDivision;
	/** 投薬区分 */
	private int mMedicineDivision;
	/** 食加計算区分 */
	private int mFoodDivision;
	/** 旧親項目ID */
	private int mPreParentItemId;
	
	/**
	 * コンストラクタ
	 * 
	 */
	public MedicalServiceItemBean()
	{
		// Every string starts as "" and the amount as zero. Insurance, tax and discount flags
		// start at 0, and each division, unit, route, company and former parent ID starts at -1.
		super();
		/* 初期化処理 */
		mMedicalNumber = "";
		mAnicomInsured = 0;
		mIpetInsured = 0;
		// The field is assigned directly here, bypassing the scale handling in setMedicalAmount.
		mMedicalAmount = BigDecimal.valueOf(0);
		mTaxable = 0;
		mDiscount = 0;
		mMedicalServiceDivision = -1;
		mPreventionDivision = -1;
		mLabelCustomerDisplay = "";
		mLabelElectronicMedicalRecords = "";
		mLabelHiragana = "";
		mPrimaryIngredient = "";
		mPrimaryIngredientHiragana = "";
		mMedicineUnit = -1;
		mMedicineRoute = -1;
		mMedicineCompany = -1;
		mMedicineId = "";
		mMedicalExaminationDivision = -1;
		mMedicalTreatmentDivision = -1;
		mMedicineDivision = -1;
		mFoodDivision = -1;
		mPreParentItemId = -1;
	}
	/**
	 * 対象をラベルに設定
	 * @param なし
	 * @return ラベルに設定された対象
	 */
	@Override
	public String toString(){
		// Used as the item's text wherever it is shown through toString. A null display name gives
		// "" rather than "null".
		return CommonUtil.ConvertNullToEmptyStr(this.mLabelCustomerDisplay);
	}
	/**
	 * カテゴリIDを取得します。
	 * @return カテゴリID
	 */
	public String getMedicalNumber() {
		// The setter stores null as given. The getter passes the value through
		// CommonUtil.ConvertNullToEmptyStr before returning it.
		return CommonUtil.ConvertNullToEmptyStr(mMedicalNumber);
	}
	/**
	 * カテゴリID をセットします。
	 * @param medicalNumber カテゴリID
	 */
	public void setMedicalNumber( String medicalNumber ) {
		mMedicalNumber = medicalNumber;
	}
	/**
	 * アニコム保険適用フラグを取得します。
	 * @return アニコム保険適用フラグ
	 */
	public int getAnicomInsured() {
		return mAnicomInsured;
	}
	/**
	 * アニコム保険適用フラグをセットします。
	 * @param anicomInsured アニコム保険適用フラグ
	 */
	public void setAnicomInsured( int anicomInsured ) {
		mAnicomInsured = anicomInsured;
	}
	/**
	 * アイペット保険適用フラグを取得します。
	 * @return アイペット保険適用フラグ
	 */
	public int getIpetInsured() {
		return mIpetInsured;
	}
	/**
	 * アイペット保険適用フラグをセットします。
	 * @param ipetInsured アイペット保険適用フラグ
	 */
	public void setIpetInsured( int ipetInsured ) {
		mIpetInsured = ipetInsured;
	}
	/**
	 * 診療費を取得します。
	 * @return 診療費
	 */
	public BigDecimal getMedicalAmount() {
		// The amount is zero after construction. It keeps a scale of 0 unless a value with nonzero
		// fraction digits was set.
		return mMedicalAmount;
	}
	/**
	 * 診療費をセットします。
	 * @param medicalAmount 診療費
	 */
	public void setMedicalAmount( BigDecimal medicalAmount ) {
		// setScale(0) without a rounding mode throws ArithmeticException when nonzero fraction
		// digits would be lost. For example, 1500.00 becomes 1500, while 1500.5 fails the rescale
		// and is stored as given.
		try{
			// A null argument throws NullPointerException here. The catch only handles
			// ArithmeticException, so null is not accepted.
			this.mMedicalAmount = medicalAmount.setScale(0);
		}catch(ArithmeticException e){
			this.mMedicalAmount = medicalAmount;
		}
	}
	/**
	 * 課税対象を取得します。
	 * @return 課税対象
	 */
	public int getTaxable() {
		return mTaxable;
	}
	/**
	 * 課税対象をセットします。
	 * @param taxable 課税対象
	 */
	public void setTaxable( int taxable ) {
		mTaxable = taxable;
	}
	/**
	 * 割引フラグを取得します。
	 * @return 割引フラグ
	 */
	public int getDiscount() {
		return mDiscount;
	}
	/**
	 * 割引フラグをセットします。
	 * @param discount 割引フラグ
	 */
	public void setDiscount( int discount ) {
		mDiscount = discount;
	}
	/**
	 * 区分を取得します。
	 * @return 区分
	 */
	public int getMedicalServiceDivision() {
		return mMedicalServiceDivision;
	}
	/**
	 * 区分をセットします。
	 * @param medicalServiceDivision 区分
	 */
	public void setMedicalServiceDivision( int medicalServiceDivision ) {
		mMedicalServiceDivision = medicalServiceDivision;
	}
	/**
	 * 予防区分を取得します。
	 * @return 予防区分
	 */
	public int getPreventionDivision() {
		return mPreventionDivision;
	}
	/**
	 * 予防区分をセットします。
	 * @param preventionDivision 予防区分
	 */
	public void setPreventionDivision( int preventionDivision ) {
		mPreventionDivision = preventionDivision;
	}
	/**
	 * 表示名を取得します。
	 * @return 表示名
	 */
	public String getLabelCustomerDisplay() {
		// Like the other string getters, this passes the stored value through
		// CommonUtil.ConvertNullToEmptyStr. The setter does no conversion.
		return CommonUtil.ConvertNullToEmptyStr(mLabelCustomerDisplay);
	}
	/**
	 * 表示名をセットします。
	 * @param labelCustomerDisplay 表示名
	 */
	public void setLabelCustomerDisplay( String labelCustomerDisplay ) {
		mLabelCustomerDisplay = labelCustomerDisplay;
	}
	/**
	 * 電カル記載用名称を取得します。
	 * @return 電カル記載用名称
	 */
	public String getLabelElectronicMedicalRecords() {
		return CommonUtil.ConvertNullToEmptyStr(mLabelElectronicMedicalRecords);
	}
	/**
	 * 電カル記載用名称をセットします。
	 * @param labelElectronicMedicalRecords 電カル記載用名称
	 */
	public void setLabelElectronicMedicalRecords( String labelElectronicMedicalRecords ) {
		mLabelElectronicMedicalRecords = labelElectronicMedicalRecords;
	}
	/**
	 * 名称(ひらがな)を取得します。
	 * @return 名称(ひらがな)
	 */
	public String getLabelHiragana() {
		return CommonUtil.ConvertNullToEmptyStr(mLabelHiragana);
	}
	/**
	 * 名称(ひらがな)をセットします。
	 * @param labelHiragana 名称(ひらがな)
	 */
	public void setLabelHiragana( String labelHiragana ) {
		mLabelHiragana = labelHiragana;
	}
	/**
	 * 主成分を取得します。
	 * @return 主成分
	 */
	public String getPrimaryIngredient() {
		return CommonUtil.ConvertNullToEmptyStr(mPrimaryIngredient);
	}
	/**
	 * 主成分をセットします。
	 * @param primaryIngredient 主成分
	 */
	public void setPrimaryIngredient( String primaryIngredient ) {
		mPrimaryIngredient = primaryIngredient;
	}
	/**
	 * 主成分(ひらがな)を取得します。
	 * @return 主成分(ひらがな)
	 */
	public String getPrimaryIngredientHiragana() {
		return CommonUtil.ConvertNullToEmptyStr(mPrimaryIngredientHiragana);
	}
	/**
	 * 主成分(ひらがな)をセットします。
	 * @param primaryIngredientHiragana 主成分(ひらがな)
	 */
	public void setPrimaryIngredientHiragana( String primaryIngredientHiragana ) {
		mPrimaryIngredientHiragana = primaryIngredientHiragana;
	}
	/**
	 * 単位を取得します。
	 * @return 単位
	 */
	public int getMedicineUnit() {
		return mMedicineUnit;
	}
	/**
	 * 単位をセットします。
	 * @param medicineUnit 単位
	 */
	public void setMedicineUnit( int medicineUnit ) {
		mMedicineUnit = medicineUnit;
	}
	/**
	 * 投与経路を取得します。
	 * @return 投与経路
	 */
	public int getMedicineRoute() {
		return mMedicineRoute;
	}
	/**
	 * 投与経路をセットします。
	 * @param medicineRoute 投与経路
	 */
	public void setMedicineRoute( int medicineRoute ) {
		mMedicineRoute = medicineRoute;
	}
	/**
	 * 販売元／製造元を取得します。
	 * @return 販売元／製造元
	 */
	public int getMedicineCompany() {
		return mMedicineCompany;
	}
	/**
	 * 販売元／製造元をセットします。
	 * @param medicineCompany 販売元／製造元
	 */
	public void setMedicineCompany( int medicineCompany ) {
		mMedicineCompany = medicineCompany;
	}
	/**
	 * 薬品コードを取得します。
	 * @return 薬品コード
	 */
	public String getMedicineId() {
		// The medicine code is a string and goes through the same conversion, unlike the int
		// fields next to it.
		return CommonUtil.ConvertNullToEmptyStr(mMedicineId);
	}
	/**
	 * 薬品コードをセットします。
	 * @param medicineId 薬品コード
	 */
	public void setMedicineId( String medicineId ) {
		mMedicineId = medicineId;
	}
	/**
	 * 診察区分を取得します。
	 * @return 診察区分
	 */
	public int getMedicalExaminationDivision() {
		return mMedicalExaminationDivision;
	}
	/**
	 * 診察区分をセットします。
	 * @param 診察区分
	 */
	public void setMedicalExaminationDivision( int division ) {
		mMedicalExaminationDivision = division;
	}
	/**
	 * 診療処置区分を取得します。
	 * @return 診療処置区分
	 */
	public int getMedicalTreatmentDivision() {
		return mMedicalTreatmentDivision;
	}
	/**
	 * 診療処置区分をセットします。
	 * @param medicalTreatmentDivision 診療処置区分
	 */
	public void setMedicalTreatmentDivision( int medicalTreatmentDivision ) {
		mMedicalTreatmentDivision = medicalTreatmentDivision;
	}
	/**
	 * 投薬区分を取得します。
	 * @return 投薬区分
	 */
	public int getMedicineDivision() {
		return mMedicineDivision;
	}
	/**
	 * 投薬区分をセットします。
	 * @param medicineDivision 投薬区分
	 */
	public void setMedicineDivision( int medicineDivision ) {
		mMedicineDivision = medicineDivision;
	}
	/**
	 * 食加計算区分を取得します。
	 * @return 食加計算区分
	 */
	public int getFoodDivision() {
		return mFoodDivision;
	}
	/**
	 * 食加計算区分をセットします。
	 * @param foodDivision 食加計算区分
	 */
	public void setFoodDivision( int foodDivision ) {
		mFoodDivision = foodDivision;
	}
	/**
	 * Former parent item ID. It is -1 after construction until a value is set.
	 */
	public int getPreParentItemId()
	{
		return mPreParentItemId;
	}
	/**
	 * The value is stored as given, with no range check.
	 */
	public void setPreParentItemId(int preParentItemId)
	{
		this.mPreParentItemId = preParentItemId;
	}
	

	

}
