package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会計済み一覧のデータクラス。
 */
public class RvPaymentListBean extends MetaBean{

	/** 詳細ナンバー */
	private String mDetailNo = "";

	/** 登録番号 */
	private String mRegistNo = "";

	/** ペットの飼い主名 */
	private String mKeeperName = "";

	/** ペット名 */
	private String mAnimalName = "";

	/** 注射 */
	private String mInjectionNo = "";

	/** 預かり日 */
	private Date mDepositDate = null;

	/** 受領番号 */
	private String mReceiptNo = "";

	/** 診療時間 */
	private int mMedicalTime = 0;

	/** RV(入院代) */
	private BigDecimal mRv1Price = null;

	/** 支払いフラグ(入院代) */
	private int mRv1Payment = 0;

	/** 使用可能フラグ(入院代) */
	private int mRv1Enable;

	/** RV(会計) */
	private BigDecimal mRv2Price;

	/** 支払いフラグ(会計) */
	private int mRv2Payment;

	/** 使用可能フラグ(会計) */
	private int mRv2Enable;

	/** カルテ番号 */
	private String mKarteNo;

	/** 担当者名 */
	private String mStaffName;

	/** 診療日 */
	private Date mDate;

	/** 動物管理情報ID */
	private String mAnimalId;

	/**
	 * デフォルトコンストラクタ。
	 */
	public RvPaymentListBean() {
		// Fields from mRv1Enable onward have no initializer and get their start values here: 0 for
		// flags, null for the price and date, "" for strings.
		setRv1Enable(0);
		// Mixing direct assignment with setter calls gives the same result only while those
		// setters are plain assignments. They are public and not final, so a subclass override
		// would run here before the subclass's own fields are set.
		mRv2Price = null;
		mRv2Payment = 0;
		setRv2Enable(0);
		mKarteNo = "";
		mStaffName = "";
		mDate = null;
		setAnimalId("");
	}

	/**
	 * 詳細ナンバーを取得します。
	 * @return 詳細ナンバー
	 */
	public String getDetailNo() {
		return mDetailNo;
	}

	/**
	 * 詳細ナンバーを設定します。
	 * @param detailNo 詳細ナンバー
	 */
	public void setDetailNo(String detailNo) {
		mDetailNo = detailNo;
	}

	/**
	 * 登録番号を取得します。
	 * @return 登録番号
	 */
	public String getRegistNo() {
		return mRegistNo;
	}

	/**
	 * 登録番号を設定します。
	 * @param registNo 登録番号
	 */
	public void setRegistNo(String registNo) {
		this.mRegistNo = registNo;
	}

	/**
	 * ペットの飼い主名を取得します。
	 * @return ペットの飼い主名
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * ペットの飼い主名を設定します。
	 * @param keeperName ペットの飼い主名
	 */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

	/**
	 * ペット名を取得します。
	 * @return ペット名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * ペット名を設定します。
	 * @param animalName ペット名
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * 注射を取得します。
	 * @return 注射
	 */
	public String getInjectionNo() {
		return mInjectionNo;
	}

	/**
	 * 注射を設定します。
	 * @param injectionNo 注射
	 */
	public void setInjectionNo(String injectionNo) {
		this.mInjectionNo = injectionNo;
	}

	/**
	 * 預かり日を取得します。
	 * @return 預かり日
	 */
	public Date getDepositDate() {
		// Null by default. Callers must check before formatting or comparing.
		return mDepositDate;
	}

	/**
	 * 預かり日を設定します。
	 * @param depositDate 預かり日
	 */
	public void setDepositDate(Date depositDate) {
		this.mDepositDate = depositDate;
	}

	/**
	 * 受領番号を取得します。
	 * @return 受領番号
	 */
	public String getReceiptNo() {
		return mReceiptNo;
	}

	/**
	 * 受領番号を設定します。
	 * @param receiptNo 受領番号
	 */
	public void setReceiptNo(String receiptNo) {
		this.mReceiptNo = receiptNo;
	}

	/**
	 * 診療時間を取得します。
	 * @return 診療時間
	 */
	public int getMedicalTime() {
		// Defaults to 0 when no time has been set.
		return mMedicalTime;
	}

	/**
	 * 診療時間を設定します。
	 * @param medicalTime 診療時間
	 */
	public void setMedicalTime(int medicalTime) {
		this.mMedicalTime = medicalTime;
	}

	/**
	 * RV(入院代)を取得します。
	 * @return RV(入院代)
	 */
	public BigDecimal getRv1Price() {
		// The price is null until set. Any arithmetic needs a null check, and a null price must
		// not be treated as zero unless intended.
		return mRv1Price;
	}

	/**
	 * RV(入院代)を設定します。
	 * @param rv1Price RV(入院代)
	 */
	public void setRv1Price(BigDecimal rv1Price) {
		this.mRv1Price = rv1Price;
	}

	/**
	 * 支払いフラグ(入院代)を取得します。
	 * @return 支払いフラグ(入院代)
	 */
	public int getRv1Payment() {
		// The flag is a plain int that defaults to 0. Nothing here limits it to particular values.
		return mRv1Payment;
	}

	/**
	 * 支払いフラグ(入院代)を設定します。
	 * @param rv1Payment RV(入院代)支払いフラグ
	 */
	public void setRv1Payment(int rv1Payment) {
		this.mRv1Payment = rv1Payment;
	}

	/**
	 * RV(会計)を取得します。
	 * @return RV(会計)
	 */
	public BigDecimal getRv2Price() {
		// Null by default, the same as the RV1 price.
		return mRv2Price;
	}

	/**
	 * RV(会計)を設定します。
	 * @param rv2Price RV(会計)
	 */
	public void setRv2Price(BigDecimal rv2Price) {
		this.mRv2Price = rv2Price;
	}

	/**
	 * 支払いフラグ(会計)を取得します。
	 * @return 支払いフラグ(会計)
	 */
	public int getRv2Payment() {
		return mRv2Payment;
	}

	/**
	 * 支払いフラグ(会計)を設定します。
	 * @param rv2Payment RV(会計)支払いフラグ
	 */
	public void setRv2Payment(int rv2Payment) {
		this.mRv2Payment = rv2Payment;
	}

	/**
	 * カルテ番号を取得します。
	 * @return カルテ番号
	 */
	public String getKarteNo() {
		return mKarteNo;
	}

	/**
	 * カルテ番号を設定します。
	 * @param karteNo カルテ番号
	 */
	public void setKarteNo(String karteNo) {
		this.mKarteNo = karteNo;
	}

	/**
	 * 担当者名を取得します。
	 * @return 担当者名
	 */
	public String getStaffName() {
		return mStaffName;
	}

	/**
	 * 担当者名を設定します。
	 * @param staffName 担当者名
	 */
	public void setStaffName(String staffName) {
		this.mStaffName = staffName;
	}

	/**
	 * 診療日を取得します。
	 * @return 診療日
	 */
	public Date getDate() {
		// Null until set.
		return mDate;
	}

	/**
	 * 診療日を設定します。
	 * @param date 診療日
	 */
	public void setDate(Date date) {
		this.mDate = date;
	}

	/**
	 * 使用可能フラグ(入院代)を取得します。
	 * @return 使用可能フラグ(入院代)
	 */
	public int getRv1Enable() {
		return mRv1Enable;
	}

	/**
	 * 使用可能フラグ(入院代)を設定します。
	 * @param rv1Enable 使用可能フラグ(入院代)
	 */
	public void setRv1Enable(int rv1Enable) {
		this.mRv1Enable = rv1Enable;
	}

	/**
	 * 使用可能フラグ(会計)を取得します。
	 * @return 使用可能フラグ(会計)
	 */
	public int getRv2Enable() {
		return mRv2Enable;
	}

	/**
	 * 使用可能フラグ(会計)を設定します。
	 * @param rv2Enable 使用可能フラグ(会計)
	 */
	public void setRv2Enable(int rv2Enable) {
		this.mRv2Enable = rv2Enable;
	}

	/**
	 * 動物管理情報IDを取得します。
	 * @return 動物管理情報ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 動物管理情報IDを設定します。
	 * @param animalId 動物管理情報ID
	 */
	public void setAnimalId(String animalId) {
		this.mAnimalId = animalId;
	}
}
