/*
 * Carries one row of treatment and payment figures, with no superclass and no logic beyond reading
 * and storing fields. Strings mostly start as "", dates and every BigDecimal amount start null,
 * and the receipt type starts at 0. No setter derives one field from another, so totals such as
 * mPaymentTotal or mRvPaymentTotal hold only what was last stored. Code that fills a row must keep
 * them consistent, and code that reads one must check amounts for null before arithmetic.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

public class MedicalDetailListBean  {
	/**
	 * Both Date fields start null, so anything formatting getAccrualDate or getPaymentDay must
	 * handle a missing date.
	 */
	private java.util.Date mAccrualDate = null; // Field/診療日
	/**
	 * Kept as a String, not a Date, so setTreatmentTime checks no format or range.
	 */
	private String mTreatmentTime = ""; // Field/診療時刻
	/**
	 * Stores an int code with 0 as its initial value. The matching name in mReceiptTypeName is
	 * stored separately and never updated from it.
	 */
	private int mReceiptType = 0; // Field/請求区分
	private String mReceiptTypeName = ""; // Field/請求区分の名称
	private String mReceiptNo = ""; // Field/伝票番号
	private String mKarteNo = ""; // Field/カルテ番号
	private java.util.Date mPaymentDay = null; // Field/入金日
	private String mKeeperName = ""; // Field/飼主名
	private String mAnimalName = ""; // Field/動物名
	private String mDiagnosisName = ""; // Field/診断名
	/**
	 * Every amount from here on starts null, not zero. For example, new
	 * BigDecimal("100").add(getGeneralTreatment()) throws NullPointerException on a row whose
	 * amount was never set.
	 */
	private BigDecimal mGeneralTreatment = null; // Field/一般診療
	private BigDecimal mNotDepositReversal = null; // Field/預り未入金
	private BigDecimal mGoods = null; // Field/商品
	private BigDecimal mAnicomInsurance = null; // Field/Anicom保険
	private BigDecimal mDeposit = null; // Field/預り入金
	private BigDecimal mRabies = null; // Field/狂犬病
	private BigDecimal mIpet = null; // Field/iペッ！
	private BigDecimal mDepositReversal = null; // Field/預り取崩
	/**
	 * Stored, not computed. Setting mGeneralTreatment or mGoods leaves this value unchanged.
	 */
	private BigDecimal mPaymentTotal = null; // Field/計
	private BigDecimal mTax = null; // Field/消費税
	private BigDecimal mNotDeposit = null; // Field/未入金
	private BigDecimal mPaymentInPrice = null; // Field/入金分計
	private BigDecimal mOverAndShort = null; // Field/過不足
	/**
	 * Only the stored amount; no rounding is done anywhere in this class.
	 */
	private BigDecimal mRoundingDown = null; // Field/切捨
	private BigDecimal mCash = null; // Field/現金
	private BigDecimal mCard = null; // Field/カード
	private BigDecimal mTransfer = null; // Field/口座振替
	private BigDecimal mOtherPayment = null; // Field/その他の支払い方法
	/**
	 * Unlike most String fields here it starts null, so getPaymentMethodNameOther can return null
	 * on a fresh row.
	 */
	private String mPaymentMethodNameOther = null; // Field/その他の支払い方法
	private BigDecimal mOtherDiscount = null; // Field/その他値引
	private BigDecimal mRvPaymentFirst = null; // Field/RVペイメント①
	private BigDecimal mRvPaymentSecond = null; // Field/RVペイメント②
	/**
	 * Not summed from mRvPaymentFirst and mRvPaymentSecond. It holds whatever setRvPaymentTotal
	 * last received.
	 */
	private BigDecimal mRvPaymentTotal = null; // Field/RVペイメント合計
	private String mCurrentDoctorId = ""; // Field/主治医ID
	private String mInvoiceRegistrationNo = ""; // Field/登録番号画像
	/**
	 * Has no initializer, so it is null until setEditStatus is called.
	 */
	private String mEditStatus;

	/**
	 * 診療日に対するgetter
	 */
	public java.util.Date getAccrualDate() {
		return this.mAccrualDate;
	}

	/**
	 * 診療日に対するsetter
	 */
	public void setAccrualDate(java.util.Date accrualDate) {
		// Stores the caller's Date reference. Because java.util.Date is mutable, later changes to
		// that object show through getAccrualDate.
		this.mAccrualDate = accrualDate;
	}

	/**
	 * 診療時刻に対するgetter
	 */
	public String getTreatmentTime() {
		return this.mTreatmentTime;
	}

	/**
	 * 診療時刻に対するsetter
	 */
	public void setTreatmentTime(String treatmentTime) {
		this.mTreatmentTime = treatmentTime;
	}

	/**
	 * 伝票番号に対するgetter
	 */
	public String getReceiptNo() {
		return this.mReceiptNo;
	}

	/**
	 * 伝票番号に対するsetter
	 */
	public void setReceiptNo(String receiptNo) {
		this.mReceiptNo = receiptNo;
	}

	/**
	 * カルテ番号に対するgetter
	 */
	public String getKarteNo() {
		return this.mKarteNo;
	}

	/**
	 * カルテ番号に対するsetter
	 */
	public void setKarteNo(String karteNo) {
		this.mKarteNo = karteNo;
	}

	/**
	 * 入金日に対するgetter
	 */
	public java.util.Date getPaymentDay() {
		return this.mPaymentDay;
	}

	/**
	 * 入金日に対するsetter
	 */
	public void setPaymentDay(java.util.Date paymentDay) {
		// Keeps the caller's Date reference in the same way as setAccrualDate.
		this.mPaymentDay = paymentDay;
	}

	/**
	 * 飼主名に対するgetter
	 */
	public String getKeeperName() {
		return this.mKeeperName;
	}

	/**
	 * 飼主名に対するsetter
	 */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

	/**
	 * 動物名に対するgetter
	 */
	public String getAnimalName() {
		return this.mAnimalName;
	}

	/**
	 * 動物名に対するsetter
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * 診断名に対するgetter
	 */
	public String getDiagnosisName() {
		return this.mDiagnosisName;
	}

	/**
	 * 診断名に対するsetter
	 */
	public void setDiagnosisName(String diagnosisName) {
		this.mDiagnosisName = diagnosisName;
	}

	/**
	 * 一般診療に対するgetter
	 */
	public BigDecimal getGeneralTreatment() {
		// Returns null until a value has been set, as do the other amount getters.
		return this.mGeneralTreatment;
	}

	/**
	 * 一般診療に対するsetter
	 */
	public void setGeneralTreatment(BigDecimal generalTreatment) {
		this.mGeneralTreatment = generalTreatment;
	}

	/**
	 * 預り未入金に対するgetter
	 */
	public BigDecimal getNotDepositReversal() {
		return this.mNotDepositReversal;
	}

	/**
	 * 預り未入金に対するsetter
	 */
	public void setNotDepositReversal(BigDecimal notDepositReversal) {
		this.mNotDepositReversal = notDepositReversal;
	}

	/**
	 * 商品に対するgetter
	 */
	public BigDecimal getGoods() {
		return this.mGoods;
	}

	/**
	 * 商品に対するsetter
	 */
	public void setGoods(BigDecimal goods) {
		this.mGoods = goods;
	}

	/**
	 * Anicom保険に対するgetter
	 */
	public BigDecimal getAnicomInsurance() {
		return this.mAnicomInsurance;
	}

	/**
	 * Anicom保険に対するsetter
	 */
	public void setAnicomInsurance(BigDecimal anicomInsurance) {
		this.mAnicomInsurance = anicomInsurance;
	}

	/**
	 * 預り入金に対するgetter
	 */
	public BigDecimal getDeposit() {
		return this.mDeposit;
	}

	/**
	 * 預り入金に対するsetter
	 */
	public void setDeposit(BigDecimal deposit) {
		this.mDeposit = deposit;
	}

	/**
	 * 狂犬病に対するgetter
	 */
	public BigDecimal getRabies() {
		return this.mRabies;
	}

	/**
	 * 狂犬病に対するsetter
	 */
	public void setRabies(BigDecimal rabies) {
		this.mRabies = rabies;
	}

	/**
	 * iペッ！に対するgetter
	 */
	public BigDecimal getIpet() {
		return this.mIpet;
	}

	/**
	 * iペッ！に対するsetter
	 */
	public void setIpet(BigDecimal ipet) {
		this.mIpet = ipet;
	}

	/**
	 * 預り取崩に対するgetter
	 */
	public BigDecimal getDepositReversal() {
		return this.mDepositReversal;
	}

	/**
	 * 預り取崩に対するsetter
	 */
	public void setDepositReversal(BigDecimal depositReversal) {
		this.mDepositReversal = depositReversal;
	}

	/**
	 * 計に対するgetter
	 */
	public BigDecimal getPaymentTotal() {
		return this.mPaymentTotal;
	}

	/**
	 * 計に対するsetter
	 */
	public void setPaymentTotal(BigDecimal paymentTotal) {
		this.mPaymentTotal = paymentTotal;
	}

	/**
	 * 消費税に対するgetter
	 */
	public BigDecimal getTax() {
		return this.mTax;
	}

	/**
	 * 消費税に対するsetter
	 */
	public void setTax(BigDecimal tax) {
		this.mTax = tax;
	}

	/**
	 * 未入金に対するgetter
	 */
	public BigDecimal getNotDeposit() {
		return this.mNotDeposit;
	}

	/**
	 * 未入金に対するsetter
	 */
	public void setNotDeposit(BigDecimal notDeposit) {
		// Stores the value as given. It is not checked against mPaymentInPrice or mPaymentTotal.
		this.mNotDeposit = notDeposit;
	}

	/**
	 * 入金分計に対するgetter
	 */
	public BigDecimal getPaymentInPrice() {
		return this.mPaymentInPrice;
	}

	/**
	 * 入金分計に対するsetter
	 */
	public void setPaymentInPrice(BigDecimal paymentInPrice) {
		this.mPaymentInPrice = paymentInPrice;
	}

	/**
	 * 過不足に対するgetter
	 */
	public BigDecimal getOverAndShort() {
		return this.mOverAndShort;
	}

	/**
	 * 過不足に対するsetter
	 */
	public void setOverAndShort(BigDecimal overAndShort) {
		// Stored as given. No difference between paid and billed amounts is worked out here.
		this.mOverAndShort = overAndShort;
	}

	/**
	 * 切捨に対するgetter
	 */
	public BigDecimal getRoundingDown() {
		return this.mRoundingDown;
	}

	/**
	 * 切捨に対するsetter
	 */
	public void setRoundingDown(BigDecimal roundingDown) {
		this.mRoundingDown = roundingDown;
	}

	/**
	 * 現金に対するgetter
	 */
	public BigDecimal getCash() {
		return this.mCash;
	}

	/**
	 * 現金に対するsetter
	 */
	public void setCash(BigDecimal cash) {
		this.mCash = cash;
	}

	/**
	 * カードに対するgetter
	 */
	public BigDecimal getCard() {
		return this.mCard;
	}

	/**
	 * カードに対するsetter
	 */
	public void setCard(BigDecimal card) {
		this.mCard = card;
	}

	/**
	 * 口座振替に対するgetter
	 */
	public BigDecimal getTransfer() {
		return this.mTransfer;
	}

	/**
	 * 口座振替に対するsetter
	 */
	public void setTransfer(BigDecimal transfer) {
		this.mTransfer = transfer;
	}

	/**
	 * その他の支払い方法に対するgetter
	 */
	public BigDecimal getOtherPayment() {
		return this.mOtherPayment;
	}

	/**
	 * その他の支払い方法に対するsetter
	 */
	public void setOtherPayment(BigDecimal otherPayment) {
		this.mOtherPayment = otherPayment;
	}

	/**
	 * その他の支払い方法に対するgetter
	 */
	public String getPaymentMethodNameOther() {
		// Returns the name of the other payment method. The amount paid that way is read through
		// getOtherPayment.
		return this.mPaymentMethodNameOther;
	}

	/**
	 * その他の支払い方法に対するsetter
	 */
	public void setPaymentMethodNameOther(String paymentMethodNameOther) {
		this.mPaymentMethodNameOther = paymentMethodNameOther;
	}

	/**
	 * その他値引に対するgetter
	 */
	public BigDecimal getOtherDiscount() {
		return this.mOtherDiscount;
	}

	/**
	 * その他値引に対するsetter
	 */
	public void setOtherDiscount(BigDecimal otherDiscount) {
		this.mOtherDiscount = otherDiscount;
	}

	/**
	 * RVペイメント①に対するgetter
	 */
	public BigDecimal getRvPaymentFirst() {
		return this.mRvPaymentFirst;
	}

	/**
	 * RVペイメント①に対するsetter
	 */
	public void setRvPaymentFirst(BigDecimal rvPaymentFirst) {
		this.mRvPaymentFirst = rvPaymentFirst;
	}

	/**
	 * RVペイメント②に対するgetter
	 */
	public BigDecimal getRvPaymentSecond() {
		return this.mRvPaymentSecond;
	}

	/**
	 * RVペイメント②に対するsetter
	 */
	public void setRvPaymentSecond(BigDecimal rvPaymentSecond) {
		this.mRvPaymentSecond = rvPaymentSecond;
	}

	/**
	 * RVペイメント合計に対するgetter
	 */
	public BigDecimal getRvPaymentTotal() {
		// Returns the stored total, which may differ from the sum of the first and second RV
		// amounts if they were set apart.
		return this.mRvPaymentTotal;
	}

	/**
	 * RVペイメント合計に対するsetter
	 */
	public void setRvPaymentTotal(BigDecimal rvPaymentTotal) {
		this.mRvPaymentTotal = rvPaymentTotal;
	}

	/**
	 * 主治医IDに対するgetter
	 */
	public String getCurrentDoctorId() {
		return this.mCurrentDoctorId;
	}

	/**
	 * 主治医IDに対するsetter
	 */
	public void setCurrentDoctorId(String currentDoctorId) {
		this.mCurrentDoctorId = currentDoctorId;
	}

	public int getReceiptType() {
		// Returns 0 on a fresh row, since that is the field's initial value.
		return this.mReceiptType;
	}

	public void setReceiptType(int receiptType) {
		// Accepts any int without a range check, and it does not change mReceiptTypeName.
		this.mReceiptType = receiptType;
	}

	public String getReceiptTypeName() {
		return this.mReceiptTypeName;
	}

	public void setReceiptTypeName(String receiptTypeName) {
		// Stores the name without looking at mReceiptType.
		this.mReceiptTypeName = receiptTypeName;
	}

	/**
	 * 登録番号画像に対するgetter
	 */
	public String getInvoiceRegistrationNo() {
		return this.mInvoiceRegistrationNo;
	}

	/**
	 * 登録番号画像に対するsetter
	 */
	public void setInvoiceRegistrationNo(String invoiceRegistrationNo) {
		// Accepts any String, null included, with no format check, replacing the initial "".
		this.mInvoiceRegistrationNo = invoiceRegistrationNo;
	}


	public String getEditStatus() {
		// Returns null on a fresh row.
		return mEditStatus;
	}

	public void setEditStatus(String editStatus) {
		this.mEditStatus = editStatus;
	}

}
