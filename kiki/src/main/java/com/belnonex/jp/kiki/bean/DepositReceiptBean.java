/*
 * Holds one row of the deposit table: the animal and receipt a payment belongs to, when it was
 * made, how much came in by each payment method, and the receipt text and title used when
 * printing. The original receipt number links the current receipt number back to the receipt it
 * came from. Cash, card, transfer and other amounts start at zero, but the gift, loan, electronic
 * money, insurance and gift adjustment amounts start as null, so callers adding amounts must
 * handle null for those.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 
 * 入金テーブルのBean
 *
 */
public class DepositReceiptBean extends MetaBean{

	/** ID(uuid) */
	private String mId = "";

	/** 動物ID(uuid) */
	private String mAnimalId = "";

	/** 領収証番号 ※新しい現在の領収証番号 */
	private String mReceiptNo = "";

	/** 入金(支払い)日時 */
	private Date mDepositDate = null;

	/** 入金額(現金) */
	private BigDecimal mDepositCash = new BigDecimal(0);

	/** 入金額(カード) */
	private BigDecimal mDepositCard = new BigDecimal(0);

	/** 入金種別(1:Deposit、2:Reversal) */
	private int mDepositKind = 0;

	/** 帳票タイトル(0:領収証、1:領収証原本、2:領収証（実費のみ）、3：再発行) */
	private int mReceiptTitle = 0;

	/** 但し書き、動物名まで定型文 */
	private String mReceiptProviso = "";

	/** 発行者まで定型文 */
	private String mReceiptIssuer = "";

	/** 商品券 */
	private BigDecimal mDepositGift;

	/** 回収金 */
	private BigDecimal mDepositLoan;

	/** 電子マネー */
	private BigDecimal mDepositElectronicMoney;

	/** 保険(アイペット以外) */
	private BigDecimal mDepositPetInsuranceOther;

	/** ファミリーキャット/ベイビー用保険 */
	private BigDecimal mDepositAnicomBaby;

	/** 商品券調整金 */
	private BigDecimal mDepositGiftAdjustment;

	/** 現在の領収証番号の元になった領収証番号　※異動の元となる領収証の登録情報の参照で使用 */
	private String mOriginalReceiptNo = "";

	/** 会計外ステータス(1:未入金からの精算で消込済・会計外、他:それ以外) */
	private int mChargeExclusionFlag;

	/** 振込 */
	private BigDecimal mDepositTransfer = new BigDecimal(0);

	/** その他 */
	private BigDecimal mDepositOther = new BigDecimal(0);
	
	/** その他の支払方法名 */
	private String mPaymentMethodNameOther = "";

	/**
	 * コンストラクター
	 */
	public DepositReceiptBean() {
		// NOP
	}

	/**
	 * Overrides the id accessor declared by MetaBean with this class's own mId field, which starts
	 * as the empty string.
	 */
	@Override
	public String getId() {
		return mId;
	}

	@Override
	public void setId(String id) {
		mId = id;
	}

	public String getAnimalId() {
		return mAnimalId;
	}

	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}

	public String getReceiptNo() {
		return mReceiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		mReceiptNo = receiptNo;
	}

	public Date getDepositDate() {
		// Null until set; no default date is assigned.
		return mDepositDate;
	}

	public void setDepositDate(Date data) {
		mDepositDate = data;
	}

	public BigDecimal getDepositCash() {
		return mDepositCash;
	}

	public void setDepositCash(BigDecimal value) {
		mDepositCash = value;
	}

	public BigDecimal getDepositCard() {
		return mDepositCard;
	}

	public void setDepositCard(BigDecimal value) {
		mDepositCard = value;
	}

	public int getDepositKind() {
		// Starts at 0, which is neither kind listed in the field comment, so a fresh bean has no
		// deposit kind until one is set.
		return mDepositKind;
	}

	public void setDepositKind(int value) {
		mDepositKind = value;
	}

	public int getReceiptTitle() {
		// The default 0 selects the plain receipt title among the values listed for this field.
		return mReceiptTitle;
	}

	public void setReceiptTitle(int value) {
		mReceiptTitle = value;
	}

	public String getReceiptProviso() {
		return mReceiptProviso;
	}

	public void setReceiptProviso(String value) {
		mReceiptProviso = value;
	}

	public String getReceiptIssuer() {
		return mReceiptIssuer;
	}

	public void setReceiptIssuer(String value) {
		mReceiptIssuer = value;
	}

	public BigDecimal getDepositGift() {
		// Null on a fresh bean, unlike the cash and card amounts, because this field has no
		// initializer.
		return mDepositGift;
	}

	public void setDepositGift(BigDecimal depositGift) {
		mDepositGift = depositGift;
	}

	public BigDecimal getDepositLoan() {
		return mDepositLoan;
	}

	public void setDepositLoan(BigDecimal depositLoan) {
		mDepositLoan = depositLoan;
	}

	public BigDecimal getDepositElectronicMoney() {
		return mDepositElectronicMoney;
	}

	public void setDepositElectronicMoney(BigDecimal depositElectronicMoney) {
		mDepositElectronicMoney = depositElectronicMoney;
	}

	public BigDecimal getDepositPetInsuranceOther() {
		return mDepositPetInsuranceOther;
	}

	public void setDepositPetInsuranceOther(BigDecimal depositPetInsuranceOther) {
		mDepositPetInsuranceOther = depositPetInsuranceOther;
	}

	public BigDecimal getDepositAnicomBaby() {
		return mDepositAnicomBaby;
	}

	public void setDepositAnicomBaby(BigDecimal depositAnicomBaby) {
		mDepositAnicomBaby = depositAnicomBaby;
	}

	public BigDecimal getDepositGiftAdjustment() {
		return mDepositGiftAdjustment;
	}

	public void setDepositGiftAdjustment(BigDecimal depositGiftAdjustment) {
		mDepositGiftAdjustment = depositGiftAdjustment;
	}

	public String getOriginalReceiptNo() {
		return mOriginalReceiptNo;
	}

	public void setOriginalReceiptNo(String originalReceiptNo) {
		mOriginalReceiptNo = originalReceiptNo;
	}

	public int getChargeExclusionFlag() {
		// Defaults to 0, which falls under the "other" case, so a fresh deposit is not excluded
		// from the accounts until 1 is set.
		return mChargeExclusionFlag;
	}

	public void setChargeExclusionFlag(int chargeExclusionFlag) {
		mChargeExclusionFlag = chargeExclusionFlag;
	}

	public BigDecimal getDepositTransfer() {
		return mDepositTransfer;
	}

	public void setDepositTransfer(BigDecimal value) {
		// Passes the value through CommonUtil.ConvertNullToZero before storing it, while the cash
		// and card setters store their argument as is.
		mDepositTransfer = CommonUtil.ConvertNullToZero(value);
	}

	public BigDecimal getDepositOther() {
		return mDepositOther;
	}

	public void setDepositOther(BigDecimal value) {
		// Applies the same conversion as setDepositTransfer, to the amount paid by another method.
		mDepositOther = CommonUtil.ConvertNullToZero(value);
	}

	/**
	 * @return paymentMethodNameOther
	 */
	public String getPaymentMethodNameOther() {
		// Holds the label for the other payment method and starts as the empty string.
		return mPaymentMethodNameOther;
	}

	/**
	 * @param paymentMethodNameOther セットする paymentMethodNameOther
	 */
	public void setPaymentMethodNameOther(String paymentMethodNameOther) {
		mPaymentMethodNameOther = paymentMethodNameOther;
	}

}
