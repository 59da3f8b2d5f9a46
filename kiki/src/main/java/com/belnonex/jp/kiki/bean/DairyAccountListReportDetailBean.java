/*
 * Holds one detail row of the daily account list report as plain text: dates, receipt numbers,
 * customer and patient names, diagnosis, and each money column from sales through payment methods
 * and RV payments. Every field starts as an empty string, so a fresh row reads as blank columns
 * rather than nulls. Amounts are kept as strings, so nothing here parses, formats or adds them,
 * and callers must supply text ready to print. Rows are grouped per doctor in the detail list of
 * DairyAccountListReportDetailCurrentDoctorBean.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 日計表(リスト帳票)出力のためのBeanクラス(カラム用Bean)
 *
 */
public class DairyAccountListReportDetailBean {

	/** 計上日 */
	private String mAccrualDate = "";
	/** 診療時刻 */
	private String mTreatmentTime = "";
	/** 領収証番号_原本 */
	private String mReceiptOrigin = "";
	/** 領収証番号_赤領収書 */
	private String mReceiptRed = "";
	/** 領収証番号_再発行 */
	private String mReceiptReClaim = "";
	/** 診療番号 */
	private String mReceiptNo = "";
	/** 顧客番号 */
	private String mKarteNo = "";
	/** 支払日 */
	private String mPaymentDay = "";
	/** 飼主名 */
	private String mKeeperName = "";
	/** 患者名  */
	private String mAnimalName = "";
	/** 診断名 */
	private String mDiagnosis = "";
	/** 一般診療 */
	private String mGeneralTreatment = "";
	/** 物販 */
	private String mGoods = "";
	/** 狂犬病 */
	private String mRabies = "";
	/** ファミキャット保険割引後 */
	private String mAnicomInsurance = "";
	/** アイペット保険割引後 */
	private String mIpet = "";
	/** 未入金額 */
	private String mNotDepositReversal = "";
	/** 入金額 */
	private String mDeposit = "";
	/** 精算戻し金 */
	private String mDepositReversal = "";
	/** 未支払額 */
	private String mPaymentTotal = "";
	/** うち消費税 */
	private String mTax = "";
	/** 未支払額 */
	private String mNotDeposit = "";
	/** 支払 請求金額 */
	private String mPaymentInPrice = "";
	/** 支払 不足額 */
	private String mPaymentInShort = "";
	/** 支払 過剰額 */
	private String mPaymentInOver = "";
	/** 端数調整 */
	private String mRoundingDown = "";
	/** 支払 現金 */
	private String mCash = "";
	/** 支払 カード */
	private String mCard = "";
	/** 支払 振込 */
	private String mTransfer = "";
	/** その他 */
	private String mOtherPayment = "";
	/** その他 */
	private String mOtherDiscount = "";
	/** RV支払^72時間以内 */
	private String mRvPaymentFirst = "";
	/** RV支払^72時間以降 */
	private String mRvPaymentSecond = "";
	/** RV支払 合計 */
	private String mRvPaymentTotal = "";


	// ゲッターセッター群

	public String getAccrualDate() {
		// Returns the empty string from the field initializer if no date has been set; the text is
		// not checked as a date.
		return mAccrualDate;
	}
	public void setAccrualDate(String mAccrualDate) {
		// Stores the argument unchanged; passing null replaces the empty default, so the getter
		// can then return null.
		this.mAccrualDate = mAccrualDate;
	}
	public String getTreatmentTime() {
		return mTreatmentTime;
	}
	public void setTreatmentTime(String mTreatmentTime) {
		this.mTreatmentTime = mTreatmentTime;
	}
	public String getReceiptOrigin() {
		// The three receipt-number columns (original, red and reissue) are independent fields;
		// setting one does not clear or fill the others.
		return mReceiptOrigin;
	}
	public void setReceiptOrigin(String mReceiptOrigin) {
		this.mReceiptOrigin = mReceiptOrigin;
	}
	public String getReceiptRed() {
		return mReceiptRed;
	}
	public void setReceiptRed(String mReceiptRed) {
		this.mReceiptRed = mReceiptRed;
	}
	public String getReceiptReClaim() {
		return mReceiptReClaim;
	}
	public void setReceiptReClaim(String mReceiptReClaim) {
		this.mReceiptReClaim = mReceiptReClaim;
	}
	public String getReceiptNo() {
		return mReceiptNo;
	}
	public void setReceiptNo(String mReceiptNo) {
		this.mReceiptNo = mReceiptNo;
	}
	public String getKarteNo() {
		return mKarteNo;
	}
	public void setKarteNo(String mKarteNo) {
		this.mKarteNo = mKarteNo;
	}
	public String getPaymentDay() {
		// The payment day is kept apart from the accrual date; both are free text and may differ
		// for the same row.
		return mPaymentDay;
	}
	public void setPaymentDay(String mPaymentDay) {
		this.mPaymentDay = mPaymentDay;
	}
	public String getKeeperName() {
		return mKeeperName;
	}
	public void setKeeperName(String mKeeperName) {
		this.mKeeperName = mKeeperName;
	}
	public String getAnimalName() {
		return mAnimalName;
	}
	public void setAnimalName(String mAnimalName) {
		this.mAnimalName = mAnimalName;
	}
	public String getDiagnosis() {
		return mDiagnosis;
	}
	public void setDiagnosis(String mDiagnosis) {
		this.mDiagnosis = mDiagnosis;
	}
	public String getGeneralTreatment() {
		// Money columns such as this one hold display text, so a value like "1,200" comes back
		// exactly as it was set and must be parsed by the caller before it can be added.
		return mGeneralTreatment;
	}
	public void setGeneralTreatment(String mGeneralTreatment) {
		this.mGeneralTreatment = mGeneralTreatment;
	}
	public String getGoods() {
		return mGoods;
	}
	public void setGoods(String mGoods) {
		this.mGoods = mGoods;
	}
	public String getRabies() {
		return mRabies;
	}
	public void setRabies(String mRabies) {
		this.mRabies = mRabies;
	}
	public String getAnicomInsurance() {
		return mAnicomInsurance;
	}
	public void setAnicomInsurance(String mAnicomInsurance) {
		this.mAnicomInsurance = mAnicomInsurance;
	}
	public String getIpet() {
		return mIpet;
	}
	public void setIpet(String mIpet) {
		this.mIpet = mIpet;
	}
	public String getNotDepositReversal() {
		return mNotDepositReversal;
	}
	public void setNotDepositReversal(String mNotDepositReversal) {
		this.mNotDepositReversal = mNotDepositReversal;
	}
	public String getDeposit() {
		// Deposit and deposit reversal are separate columns, and neither is netted against the
		// other here.
		return mDeposit;
	}
	public void setDeposit(String mDeposit) {
		this.mDeposit = mDeposit;
	}
	public String getDepositReversal() {
		return mDepositReversal;
	}
	public void setDepositReversal(String mDepositReversal) {
		this.mDepositReversal = mDepositReversal;
	}
	public String getPaymentTotal() {
		return mPaymentTotal;
	}
	public void setPaymentTotal(String mPaymentTotal) {
		this.mPaymentTotal = mPaymentTotal;
	}
	public String getTax() {
		// The tax column is stored on its own; it is not derived from or checked against any other
		// amount in the row.
		return mTax;
	}
	public void setTax(String mTax) {
		this.mTax = mTax;
	}
	public String getNotDeposit() {
		return mNotDeposit;
	}
	public void setNotDeposit(String mNotDeposit) {
		this.mNotDeposit = mNotDeposit;
	}
	public String getPaymentInPrice() {
		return mPaymentInPrice;
	}
	public void setPaymentInPrice(String mPaymentInPrice) {
		this.mPaymentInPrice = mPaymentInPrice;
	}
	public String getPaymentInShort() {
		return mPaymentInShort;
	}
	public void setPaymentInShort(String mPaymentInShort) {
		this.mPaymentInShort = mPaymentInShort;
	}
	public String getPaymentInOver() {
		return mPaymentInOver;
	}
	public void setPaymentInOver(String mPaymentInOver) {
		this.mPaymentInOver = mPaymentInOver;
	}
	public String getRoundingDown() {
		// Returns the rounding adjustment exactly as set; this bean performs no rounding.
		return mRoundingDown;
	}
	public void setRoundingDown(String mRoundingDown) {
		this.mRoundingDown = mRoundingDown;
	}
	public String getCash() {
		// Cash, card, transfer and other payment columns are not summed here; any payment total
		// must be built by the caller.
		return mCash;
	}
	public void setCash(String mCash) {
		this.mCash = mCash;
	}
	public String getCard() {
		return mCard;
	}
	public void setCard(String mCard) {
		this.mCard = mCard;
	}
	public String getTransfer() {
		return mTransfer;
	}
	public void setTransfer(String mTransfer) {
		this.mTransfer = mTransfer;
	}
	public String getOtherPayment() {
		return mOtherPayment;
	}
	public void setOtherPayment(String mOtherPayment) {
		this.mOtherPayment = mOtherPayment;
	}
	public String getOtherDiscount() {
		return mOtherDiscount;
	}
	public void setOtherDiscount(String mOtherDiscount) {
		this.mOtherDiscount = mOtherDiscount;
	}
	public String getRvPaymentFirst() {
		return mRvPaymentFirst;
	}
	public void setRvPaymentFirst(String mRvPaymentFirst) {
		this.mRvPaymentFirst = mRvPaymentFirst;
	}
	public String getRvPaymentSecond() {
		return mRvPaymentSecond;
	}
	public void setRvPaymentSecond(String mRvPaymentSecond) {
		this.mRvPaymentSecond = mRvPaymentSecond;
	}
	public String getRvPaymentTotal() {
		// The RV total is stored independently: setting first to "100" and second to "200" leaves
		// this getter returning "" until setRvPaymentTotal is called.
		return mRvPaymentTotal;
	}
	public void setRvPaymentTotal(String mRvPaymentTotal) {
		// Stores the total as given, with no check that it matches the first and second RV
		// amounts.
		this.mRvPaymentTotal = mRvPaymentTotal;
	}


}
