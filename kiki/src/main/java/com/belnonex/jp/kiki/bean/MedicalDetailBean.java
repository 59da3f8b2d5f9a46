package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * 診療明細の情報を格納するBeanクラス
 *
 */
public class MedicalDetailBean extends MetaBean implements DetailItemMergeable {
	/**
	 * getId, setId, getMedicalItemId, getItemNo, getItem, getTarget, getTaxable, getPrice,
	 * getCount, setCount and getDiscount override MetaBean or DetailItemMergeable members, so
	 * their signatures must stay as they are.
	 */
	private String mId; // id
	private String mMedicalId; // 診療明細書id
	private String mMedicalItemId; // 内訳マスタid
	private String mItemNo; // 品目番号
	private String mItem; // 品目
	private int mDiscountTarget; // 割引対象
	private int mMedicalClassId; // 分類ID
	private String mMedicalClass; // 分類
	private int mPreventionId; // 予防ID
	private String mPrevention; // 予防
	private int mTarget; // 対象
	private int mTaxable; // 課税区分
	private BigDecimal mPrice; // 価格
	private BigDecimal mCount; // 数量
	/**
	 * mTotal is stored as set and never derived here. Price 500 with count 2 does not make it
	 * 1000.
	 */
	private BigDecimal mTotal; // 小計
	private BigDecimal mDiscount; // 値引
	/**
	 * mReflectTotalDiscount is kept apart from mDiscount, and no code here moves a value between
	 * them.
	 */
	private BigDecimal mReflectTotalDiscount; // 総値引反映値引き
	private int mDisplayOrder;

	/**
	 * コンストラクタ
	 */
	public MedicalDetailBean() {
		super();

		// 各変数の初期化
		mId = "";
		mMedicalId = "";
		mMedicalItemId = "";
		mItemNo = "";
		mItem = "";
		mDiscountTarget = 0;
		mMedicalClassId = 0;
		mMedicalClass = "";
		mPreventionId = 0;
		mPrevention = "";
		mTarget = 0;
		mTaxable = 0;
		// BigDecimal.valueOf(0) has scale 0, so equals() against a value such as 0.00 is false.
		// Compare amounts with compareTo.
		mPrice = BigDecimal.valueOf(0);
		mCount = BigDecimal.valueOf(0);
		mTotal = BigDecimal.valueOf(0);
		mDiscount = BigDecimal.valueOf(0);
		mReflectTotalDiscount = BigDecimal.valueOf(0);
		mDisplayOrder = 0;
	}

	/**
	 * IDに対するgetter
	 */
	@Override
	public String getId() {
		return this.mId;
	}

	/**
	 * IDに対するsetter
	 */
	@Override
	public void setId(String id) {
		this.mId = id;
	}

	/**
	 * 診療明細書idに対するgetter
	 *
	 * @return mMedicalId
	 */
	public String getMedicalId() {
		return mMedicalId;
	}

	/**
	 * 診療明細書idに対するsetter
	 *
	 * @param medicalId
	 */
	public void setMedicalId(String medicalId) {
		mMedicalId = medicalId;
	}

	/**
	 * 内訳マスタidに対するgetter
	 */
	@Override
	public String getMedicalItemId() {
		return mMedicalItemId;
	}

	/**
	 * 内訳マスタidに対するsetter
	 *
	 * @param medicalItemId
	 */
	public void setMedicalItemId(String medicalItemId) {
		mMedicalItemId = medicalItemId;
	}

	/**
	 * 品目番号に対するgetter
	 */
	@Override
	public String getItemNo() {
		return mItemNo;
	}

	/**
	 * 品目番号に対するsetter
	 *
	 * @param itemNo
	 */
	public void setItemNo(String itemNo) {
		mItemNo = itemNo;
	}

	/**
	 * 品目に対するgetter
	 */
	@Override
	public String getItem() {
		return mItem;
	}

	/**
	 * 品目に対するsetter
	 *
	 * @param item
	 */
	public void setItem(String item) {
		mItem = item;
	}

	/**
	 * 割引対象に対するgetter
	 */
	public int getDiscountTarget() {
		return mDiscountTarget;
	}

	/**
	 * 割引対象に対するsetter
	 *
	 * @param discountTarget
	 */
	public void setDiscountTarget(int discountTarget) {
		mDiscountTarget = discountTarget;
	}

	/**
	 * 分類IDに対するgetter
	 *
	 * @return mMedicalClassId
	 */
	public int getMedicalClassId() {
		return mMedicalClassId;
	}

	/**
	 * 分類IDに対するsetter
	 *
	 * @param medicalClassId
	 */
	public void setMedicalClassId(int medicalClassId) {
		mMedicalClassId = medicalClassId;
	}

	/**
	 * 分類に対するgetter
	 *
	 * @return mMedicalClass
	 */
	public String getMedicalClass() {
		return mMedicalClass;
	}

	/**
	 * 分類に対するsetter
	 *
	 * @param medicalClass
	 */
	public void setMedicalClass(String medicalClass) {
		mMedicalClass = medicalClass;
	}

	/**
	 * 予防IDに対するgetter
	 *
	 * @return mPreventionId
	 */
	public int getPreventionId() {
		return mPreventionId;
	}

	/**
	 * 予防IDに対するsetter
	 *
	 * @param preventionId
	 */
	public void setPreventionId(int preventionId) {
		mPreventionId = preventionId;
	}

	/**
	 * 予防に対するgetter
	 *
	 * @return mPrevention
	 */
	public String getPrevention() {
		return mPrevention;
	}

	/**
	 * 予防に対するsetter
	 *
	 * @param prevention
	 */
	public void setPrevention(String prevention) {
		mPrevention = prevention;
	}

	/**
	 * 対象に対するgetter
	 */
	@Override
	public int getTarget() {
		return mTarget;
	}

	/**
	 * 対象に対するsetter
	 *
	 * @param target
	 */
	public void setTarget(int target) {
		mTarget = target;
	}

	/**
	 * 課税区分に対するgetter
	 */
	@Override
	public int getTaxable() {
		return mTaxable;
	}

	/**
	 * 課税区分に対するsetter
	 *
	 * @param taxable
	 */
	public void setTaxable(int taxable) {
		mTaxable = taxable;
	}

	/**
	 * 価格に対するgetter
	 */
	@Override
	public BigDecimal getPrice() {
		return mPrice;
	}

	/**
	 * 価格に対するsetter
	 *
	 * @param price
	 */
	public void setPrice(BigDecimal price) {
		// Setters store null as given, so the non-null zero defaults last only until a caller
		// passes null.
		mPrice = price;
	}

	/**
	 * 数量に対するgetter
	 */
	@Override
	public BigDecimal getCount() {
		return mCount;
	}

	/**
	 * 数量に対するsetter
	 *
	 * @param count
	 */
	@Override
	public void setCount(BigDecimal count) {
		// This is the only setter besides setId marked @Override, so a supertype fixes its
		// signature.
		mCount = count;
	}

	/**
	 * 小計に対するgetter
	 *
	 * @return mTotal
	 */
	public BigDecimal getTotal() {
		return mTotal;
	}

	/**
	 * 小計に対するsetter
	 *
	 * @param total
	 */
	public void setTotal(BigDecimal total) {
		mTotal = total;
	}

	/**
	 * 値引に対するgetter
	 */
	@Override
	public BigDecimal getDiscount() {
		return mDiscount;
	}

	/**
	 * 値引に対するsetter
	 *
	 * @param discount
	 */
	public void setDiscount(BigDecimal discount) {
		mDiscount = discount;
	}

	public BigDecimal getReflectTotalDiscount() {
		return this.mReflectTotalDiscount;
	}

	public void setReflectTotalDiscount(BigDecimal reflectTotalDiscount) {
		this.mReflectTotalDiscount = reflectTotalDiscount;
	}

	/**
	 * 表示順に対するgetter
	 *
	 * @return mDisplayOrder
	 */
	public int getDisplayOrder() {
		return mDisplayOrder;
	}

	/**
	 * 表示順に対するsetter
	 *
	 * @param displayOrder
	 */
	public void setDisplayOrder(int displayOrder) {
		mDisplayOrder = displayOrder;
	}
}
