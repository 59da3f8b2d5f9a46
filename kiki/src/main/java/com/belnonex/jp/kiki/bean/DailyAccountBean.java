/*
 * Holds every figure of one daily account sheet as plain state: two dates, a tax display string,
 * debit and credit column totals, eight expense name and price pairs, a summary block from an
 * initial balance to the day's balance, a list of detail row beans, and a set of counts and
 * payment totals. Each field is read and written only through its own getter and setter, and no
 * method touches any field but its own, so the bean computes nothing and keeps no relation between
 * its values. A caller may fill the fields in any order, and each total, such as the debit total
 * or the summary balance, holds only what was last set. Amounts start as null, text starts as an
 * empty string and counts start at zero.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

// 日計表Bean

public class DailyAccountBean {


	/**
	 * Accrual and issue dates start as null; the setters keep the caller's Date object itself, and
	 * a Date can be changed in place, so a later setTime on that object also changes what this
	 * bean returns.
	 */
	private Date mAccrualDate = null;

	private Date mIssueDate = null;

	/**
	 * Starts as an empty string rather than null, so a reader gets "" until setDispTax is called;
	 * passing null to the setter replaces that default with null.
	 */
	private String mDispTax = "";

	/**
	 * Debit column: the per-method amounts are stored apart from mDebitTotal. For example, after
	 * setDebitCashTotal(1000) and setDebitCardTotal(500), getDebitTotal still returns null until
	 * setDebitTotal is called, and setting it to 1200 is accepted without any check against the
	 * parts. A BigDecimal cannot change after creation, so holding the caller's reference keeps an
	 * amount fixed, unlike the Date and list fields.
	 */
	private BigDecimal mDebitCashTotal = null;

	private BigDecimal mDebitCardTotal = null;

	private BigDecimal mDebitTransferTotal = null;

	private BigDecimal mDebitOtherPaymentTotal = null;

	private BigDecimal mDebitNotDepositTotal = null;

	private BigDecimal mDebitDepositReversalTotal = null;

	private BigDecimal mDebitAnicomInsuranceTotal = null;

	private BigDecimal mDebitIpetTotal = null;

	private BigDecimal mDebitTotal = null;

	/**
	 * Credit column, kept the same way as the debit column: mCreditTotal is its own stored value
	 * and is not summed from the four credit amounts above it.
	 */
	private BigDecimal mCreditPaymentTotal = null;

	private BigDecimal mCreditNotDepositReversalTotal = null;

	private BigDecimal mCreditDepositTotal = null;

	private BigDecimal mCreditRvPaymentTotal = null;

	private BigDecimal mCreditTotal = null;

	/**
	 * Eight fixed expense slots, each a name paired with the price of the same number; the slot
	 * count is set by these fields, so a ninth expense has no place here without new fields and
	 * accessors. Unused names read as "" while unused prices read as null.
	 */
	private String mExpItem1 = "";

	private BigDecimal mExpPrice1 = null;

	private String mExpItem2 = "";

	private BigDecimal mExpPrice2 = null;

	private String mExpItem3 = "";

	private BigDecimal mExpPrice3 = null;

	private String mExpItem4 = "";

	private BigDecimal mExpPrice4 = null;

	private String mExpItem5 = "";

	private BigDecimal mExpPrice5 = null;

	private String mExpItem6 = "";

	private BigDecimal mExpPrice6 = null;

	private String mExpItem7 = "";

	private BigDecimal mExpPrice7 = null;

	private String mExpItem8 = "";

	private BigDecimal mExpPrice8 = null;

	/**
	 * Total of the expense slots as set by the caller; it is not derived from mExpPrice1 to
	 * mExpPrice8, so changing one price leaves this value as it was.
	 */
	private BigDecimal mExpPriceTotal = null;

	/**
	 * Summary block, running from the initial balance down to mSummaryTodayBalance. Each value is
	 * stored separately, so nothing here ties the today balance to the initial balance plus the
	 * totals in between; a reader sees exactly what the filler set.
	 */
	private BigDecimal mSummaryInitialBalance = null;

	/**
	 * The payment total without tax, the tax total and the payment total are three independent
	 * fields: setting 10000 and 1000 in the first two leaves getSummaryPaymentTotal returning null
	 * until it is set itself.
	 */
	private BigDecimal mSummaryPaymentTotalNoTax = null;

	private BigDecimal mSummaryTaxTotal = null;

	private BigDecimal mSummaryPaymentTotal = null;

	private BigDecimal mSummaryNotDepositReversalTotal = null;

	private BigDecimal mSummaryDepositTotal = null;

	/**
	 * First, second and combined totals for the same kind of payment sit side by side; the
	 * combined one equals the sum of the other two only if the caller sets it that way.
	 */
	private BigDecimal mSummaryRvPaymentFirstTotal = null;

	private BigDecimal mSummaryRvPaymentSecondTotal = null;

	private BigDecimal mSummaryRvPaymentTotalTotal = null;

	private BigDecimal mSummaryCardTotal = null;

	private BigDecimal mSummaryTransferTotal = null;

	private BigDecimal mSummaryOtherPaymentTotal = null;

	private BigDecimal mSummaryDepositReversalTotal = null;

	private BigDecimal mSummaryNotDepositTotal = null;

	private BigDecimal mSummaryAnicomInsuranceTotal = null;

	private BigDecimal mSummaryIpetTotal = null;

	/**
	 * A summary cash total is held here apart from mDebitCashTotal and mCashTotal, so the same
	 * amount shown in several places must be set once in each field.
	 */
	private BigDecimal mSummaryCashTotal = null;

	private BigDecimal mSummaryExpPriceTotal = null;

	private BigDecimal mSummaryTodayBalance = null;

	/**
	 * Detail rows of the sheet. Starts as null rather than an empty list, so code that loops over
	 * the result of getDailyAccountListBeanList must handle null first.
	 */
	private ArrayList<DailyAccountListBean> mDailyAccountListBeanList = null;

	/**
	 * Counts are primitive ints starting at 0, so an unset count cannot be told apart from a real
	 * count of zero, unlike the BigDecimal amounts, where null marks a value never set.
	 */
	private int mTreatmentNumber = 0;

	private int mNewAnimalNumber = 0;

	/**
	 * Second set of amounts, apart from the summary block; several match a summary or debit field
	 * in name, such as mCashTotal beside mSummaryCashTotal and mDebitCashTotal, yet each is its
	 * own field and setting one leaves the others unchanged.
	 */
	private BigDecimal mGeneralTreatmentTotal = null;

	private BigDecimal mGoodsTotal = null;

	private BigDecimal mRabiesTotal = null;

	private BigDecimal mPaymentTotalTotal = null;

	private BigDecimal mPaymentInPriceTotal = null;

	private BigDecimal mCashTotal = null;

	private BigDecimal mRvPaymentFirstTotal = null;

	private BigDecimal mAnicomInsuranceTotal = null;

	private BigDecimal mIpetTotal = null;

	private BigDecimal mTaxTotal = null;

	private BigDecimal mOverAndShortTotal = null;

	private BigDecimal mCardTotal = null;

	private BigDecimal mTransferTotal = null;

	private BigDecimal mOtherPaymentTotal = null;

	private BigDecimal mRvPaymentSecondTotal = null;

	private BigDecimal mNotDepositReversalTotal = null;

	private BigDecimal mDepositTotal = null;

	private BigDecimal mDepositReversalTotal = null;

	private BigDecimal mNotDepositTotal = null;

	/**
	 * Discount-type totals are stored as given, with their sign chosen by the caller; no method
	 * here adds or subtracts them from any payment total.
	 */
	private BigDecimal mRoundingDownTotal = null;

	private BigDecimal mOtherDiscountTotal = null;

	/**
	 * Combined total stored apart from mRvPaymentFirstTotal and mRvPaymentSecondTotal; its
	 * accessors are named getRvPeymentTotalTotal and setRvPeymentTotalTotal, so any code that
	 * finds properties by accessor name sees it as rvPeymentTotalTotal.
	 */
	private BigDecimal mRvPeymentTotalTotal = null;


	public Date getAccrualDate() {
		return mAccrualDate;
	}

	public void setAccrualDate(Date accrualDate) {
		this.mAccrualDate = accrualDate;
	}

	public Date getIssueDate() {
		return mIssueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.mIssueDate = issueDate;
	}

	public String getDispTax() {
		return mDispTax;
	}

	public void setDispTax(String dispTax) {
		this.mDispTax = dispTax;
	}

	/**
	 * Returns the stored reference, null until set; a caller that adds to it with BigDecimal.add
	 * must check for null first, since calling add on null throws NullPointerException.
	 */
	public BigDecimal getDebitCashTotal() {
		return mDebitCashTotal;
	}

	public void setDebitCashTotal(BigDecimal debitCashTotal) {
		this.mDebitCashTotal = debitCashTotal;
	}

	public BigDecimal getDebitCardTotal() {
		return mDebitCardTotal;
	}

	public void setDebitCardTotal(BigDecimal debitCardTotal) {
		this.mDebitCardTotal = debitCardTotal;
	}

	public BigDecimal getDebitTransferTotal() {
		return mDebitTransferTotal;
	}

	public void setDebitTransferTotal(BigDecimal debitTransferTotal) {
		this.mDebitTransferTotal = debitTransferTotal;
	}

	public BigDecimal getDebitOtherPaymentTotal() {
		return mDebitOtherPaymentTotal;
	}

	public void setDebitOtherPaymentTotal(BigDecimal debitOtherPaymentTotal) {
		this.mDebitOtherPaymentTotal = debitOtherPaymentTotal;
	}

	public BigDecimal getDebitNotDepositTotal() {
		return mDebitNotDepositTotal;
	}

	public void setDebitNotDepositTotal(BigDecimal debitNotDepositTotal) {
		this.mDebitNotDepositTotal = debitNotDepositTotal;
	}

	public BigDecimal getDebitDepositReversalTotal() {
		return mDebitDepositReversalTotal;
	}

	public void setDebitDepositReversalTotal(BigDecimal debitDepositReversalTotal) {
		this.mDebitDepositReversalTotal = debitDepositReversalTotal;
	}

	public BigDecimal getDebitAnicomInsuranceTotal() {
		return mDebitAnicomInsuranceTotal;
	}

	public void setDebitAnicomInsuranceTotal(BigDecimal debitAnicomInsuranceTotal) {
		this.mDebitAnicomInsuranceTotal = debitAnicomInsuranceTotal;
	}

	public BigDecimal getDebitIpetTotal() {
		return mDebitIpetTotal;
	}

	public void setDebitIpetTotal(BigDecimal debitIpetTotal) {
		this.mDebitIpetTotal = debitIpetTotal;
	}

	public BigDecimal getDebitTotal() {
		return mDebitTotal;
	}

	/**
	 * Stores the value as given; nothing compares it with the debit parts, so keeping it equal to
	 * their sum is up to the caller.
	 */
	public void setDebitTotal(BigDecimal debitTotal) {
		this.mDebitTotal = debitTotal;
	}

	public BigDecimal getCreditPaymentTotal() {
		return mCreditPaymentTotal;
	}

	public void setCreditPaymentTotal(BigDecimal creditPaymentTotal) {
		this.mCreditPaymentTotal = creditPaymentTotal;
	}

	public BigDecimal getCreditNotDepositReversalTotal() {
		return mCreditNotDepositReversalTotal;
	}

	public void setCreditNotDepositReversalTotal(BigDecimal creditNotDepositReversalTotal) {
		this.mCreditNotDepositReversalTotal = creditNotDepositReversalTotal;
	}

	public BigDecimal getCreditDepositTotal() {
		return mCreditDepositTotal;
	}

	public void setCreditDepositTotal(BigDecimal creditDepositTotal) {
		this.mCreditDepositTotal = creditDepositTotal;
	}

	public BigDecimal getCreditRvPaymentTotal() {
		return mCreditRvPaymentTotal;
	}

	public void setCreditRvPaymentTotal(BigDecimal creditRvPaymentTotal) {
		this.mCreditRvPaymentTotal = creditRvPaymentTotal;
	}

	public BigDecimal getCreditTotal() {
		return mCreditTotal;
	}

	public void setCreditTotal(BigDecimal creditTotal) {
		this.mCreditTotal = creditTotal;
	}

	public String getExpItem1() {
		return mExpItem1;
	}

	/**
	 * Like every setter here, it replaces the field outright, so calling it twice keeps only the
	 * second value; the expense slots do not append or shift.
	 */
	public void setExpItem1(String expItem1) {
		this.mExpItem1 = expItem1;
	}

	public BigDecimal getExpPrice1() {
		return mExpPrice1;
	}

	public void setExpPrice1(BigDecimal expPrice1) {
		this.mExpPrice1 = expPrice1;
	}

	public String getExpItem2() {
		return mExpItem2;
	}

	public void setExpItem2(String expItem2) {
		this.mExpItem2 = expItem2;
	}

	public BigDecimal getExpPrice2() {
		return mExpPrice2;
	}

	public void setExpPrice2(BigDecimal expPrice2) {
		this.mExpPrice2 = expPrice2;
	}

	public String getExpItem3() {
		return mExpItem3;
	}

	public void setExpItem3(String expItem3) {
		this.mExpItem3 = expItem3;
	}

	public BigDecimal getExpPrice3() {
		return mExpPrice3;
	}

	public void setExpPrice3(BigDecimal expPrice3) {
		this.mExpPrice3 = expPrice3;
	}

	public String getExpItem4() {
		return mExpItem4;
	}

	public void setExpItem4(String expItem4) {
		this.mExpItem4 = expItem4;
	}

	public BigDecimal getExpPrice4() {
		return mExpPrice4;
	}

	public void setExpPrice4(BigDecimal expPrice4) {
		this.mExpPrice4 = expPrice4;
	}

	public String getExpItem5() {
		return mExpItem5;
	}

	public void setExpItem5(String expItem5) {
		this.mExpItem5 = expItem5;
	}

	public BigDecimal getExpPrice5() {
		return mExpPrice5;
	}

	public void setExpPrice5(BigDecimal expPrice5) {
		this.mExpPrice5 = expPrice5;
	}

	public String getExpItem6() {
		return mExpItem6;
	}

	public void setExpItem6(String expItem6) {
		this.mExpItem6 = expItem6;
	}

	public BigDecimal getExpPrice6() {
		return mExpPrice6;
	}

	public void setExpPrice6(BigDecimal expPrice6) {
		this.mExpPrice6 = expPrice6;
	}

	public String getExpItem7() {
		return mExpItem7;
	}

	public void setExpItem7(String expItem7) {
		this.mExpItem7 = expItem7;
	}

	public BigDecimal getExpPrice7() {
		return mExpPrice7;
	}

	public void setExpPrice7(BigDecimal expPrice7) {
		this.mExpPrice7 = expPrice7;
	}

	public String getExpItem8() {
		return mExpItem8;
	}

	public void setExpItem8(String expItem8) {
		this.mExpItem8 = expItem8;
	}

	public BigDecimal getExpPrice8() {
		return mExpPrice8;
	}

	public void setExpPrice8(BigDecimal expPrice8) {
		this.mExpPrice8 = expPrice8;
	}

	public BigDecimal getExpPriceTotal() {
		return mExpPriceTotal;
	}

	/**
	 * Replaces the stored expense total with no reference to the eight prices, so it stays as set
	 * even after any of setExpPrice1 to setExpPrice8 is called again.
	 */
	public void setExpPriceTotal(BigDecimal expPriceTotal) {
		this.mExpPriceTotal = expPriceTotal;
	}

	public BigDecimal getSummaryInitialBalance() {
		return mSummaryInitialBalance;
	}

	/**
	 * The starting balance of the summary is just a stored value; the bean never carries it
	 * forward from an earlier day's mSummaryTodayBalance.
	 */
	public void setSummaryInitialBalance(BigDecimal summaryInitialBalance) {
		this.mSummaryInitialBalance = summaryInitialBalance;
	}

	public BigDecimal getSummaryPaymentTotalNoTax() {
		return mSummaryPaymentTotalNoTax;
	}

	public void setSummaryPaymentTotalNoTax(BigDecimal summaryPaymentTotalNoTax) {
		this.mSummaryPaymentTotalNoTax = summaryPaymentTotalNoTax;
	}

	public BigDecimal getSummaryTaxTotal() {
		return mSummaryTaxTotal;
	}

	public void setSummaryTaxTotal(BigDecimal summaryTaxTotal) {
		this.mSummaryTaxTotal = summaryTaxTotal;
	}

	public BigDecimal getSummaryPaymentTotal() {
		return mSummaryPaymentTotal;
	}

	public void setSummaryPaymentTotal(BigDecimal summaryPaymentTotal) {
		this.mSummaryPaymentTotal = summaryPaymentTotal;
	}

	public BigDecimal getSummaryNotDepositReversalTotal() {
		return mSummaryNotDepositReversalTotal;
	}

	public void setSummaryNotDepositReversalTotal(BigDecimal summaryNotDepositReversalTotal) {
		this.mSummaryNotDepositReversalTotal = summaryNotDepositReversalTotal;
	}

	public BigDecimal getSummaryDepositTotal() {
		return mSummaryDepositTotal;
	}

	public void setSummaryDepositTotal(BigDecimal summaryDepositTotal) {
		this.mSummaryDepositTotal = summaryDepositTotal;
	}

	public BigDecimal getSummaryRvPaymentFirstTotal() {
		return mSummaryRvPaymentFirstTotal;
	}

	public void setSummaryRvPaymentFirstTotal(BigDecimal summaryRvPaymentFirstTotal) {
		this.mSummaryRvPaymentFirstTotal = summaryRvPaymentFirstTotal;
	}

	public BigDecimal getSummaryRvPaymentSecondTotal() {
		return mSummaryRvPaymentSecondTotal;
	}

	public void setSummaryRvPaymentSecondTotal(BigDecimal summaryRvPaymentSecondTotal) {
		this.mSummaryRvPaymentSecondTotal = summaryRvPaymentSecondTotal;
	}

	public BigDecimal getSummaryRvPaymentTotalTotal() {
		return mSummaryRvPaymentTotalTotal;
	}

	public void setSummaryRvPaymentTotalTotal(BigDecimal summaryRvPaymentTotalTotal) {
		this.mSummaryRvPaymentTotalTotal = summaryRvPaymentTotalTotal;
	}

	public BigDecimal getSummaryCardTotal() {
		return mSummaryCardTotal;
	}

	public void setSummaryCardTotal(BigDecimal summaryCardTotal) {
		this.mSummaryCardTotal = summaryCardTotal;
	}

	public BigDecimal getSummaryTransferTotal() {
		return mSummaryTransferTotal;
	}

	public void setSummaryTransferTotal(BigDecimal summaryTransferTotal) {
		this.mSummaryTransferTotal = summaryTransferTotal;
	}

	public BigDecimal getSummaryOtherPaymentTotal() {
		return mSummaryOtherPaymentTotal;
	}

	public void setSummaryOtherPaymentTotal(BigDecimal summaryOtherPaymentTotal) {
		this.mSummaryOtherPaymentTotal = summaryOtherPaymentTotal;
	}

	public BigDecimal getSummaryDepositReversalTotal() {
		return mSummaryDepositReversalTotal;
	}

	public void setSummaryDepositReversalTotal(BigDecimal summaryDepositReversalTotal) {
		this.mSummaryDepositReversalTotal = summaryDepositReversalTotal;
	}

	public BigDecimal getSummaryNotDepositTotal() {
		return mSummaryNotDepositTotal;
	}

	public void setSummaryNotDepositTotal(BigDecimal summaryNotDepositTotal) {
		this.mSummaryNotDepositTotal = summaryNotDepositTotal;
	}

	public BigDecimal getSummaryAnicomInsuranceTotal() {
		return mSummaryAnicomInsuranceTotal;
	}

	public void setSummaryAnicomInsuranceTotal(BigDecimal summaryAnicomInsuranceTotal) {
		this.mSummaryAnicomInsuranceTotal = summaryAnicomInsuranceTotal;
	}

	public BigDecimal getSummaryIpetTotal() {
		return mSummaryIpetTotal;
	}

	public void setSummaryIpetTotal(BigDecimal summaryIpetTotal) {
		this.mSummaryIpetTotal = summaryIpetTotal;
	}

	public BigDecimal getSummaryCashTotal() {
		return mSummaryCashTotal;
	}

	public void setSummaryCashTotal(BigDecimal summaryCashTotal) {
		this.mSummaryCashTotal = summaryCashTotal;
	}

	public BigDecimal getSummaryExpPriceTotal() {
		return mSummaryExpPriceTotal;
	}

	public void setSummaryExpPriceTotal(BigDecimal summaryExpPriceTotal) {
		this.mSummaryExpPriceTotal = summaryExpPriceTotal;
	}

	public BigDecimal getSummaryTodayBalance() {
		return mSummaryTodayBalance;
	}

	/**
	 * Sets the day's closing balance directly; since no method derives it, a value set before the
	 * other summary totals change does not follow those changes.
	 */
	public void setSummaryTodayBalance(BigDecimal summaryTodayBalance) {
		this.mSummaryTodayBalance = summaryTodayBalance;
	}

	/**
	 * Returns the list object itself, not a copy, so adding or removing rows through the result
	 * changes this bean's rows too.
	 */
	public ArrayList<DailyAccountListBean> getDailyAccountListBeanList() {
		return mDailyAccountListBeanList;
	}

	/**
	 * Keeps the caller's list object, so the caller and this bean share the same rows afterwards;
	 * passing null returns the field to its starting state.
	 */
	public void setDailyAccountListBeanList(ArrayList<DailyAccountListBean> dailyAccountListBeanList) {
		this.mDailyAccountListBeanList = dailyAccountListBeanList;
	}

	public int getTreatmentNumber() {
		return mTreatmentNumber;
	}

	/**
	 * Any int is accepted, including negative numbers; the value is stored exactly as passed.
	 */
	public void setTreatmentNumber(int treatmentNumber) {
		this.mTreatmentNumber = treatmentNumber;
	}

	public int getNewAnimalNumber() {
		return mNewAnimalNumber;
	}

	public void setNewAnimalNumber(int newAnimalNumber) {
		this.mNewAnimalNumber = newAnimalNumber;
	}

	public BigDecimal getGeneralTreatmentTotal() {
		return mGeneralTreatmentTotal;
	}

	public void setGeneralTreatmentTotal(BigDecimal generalTreatmentTotal) {
		this.mGeneralTreatmentTotal = generalTreatmentTotal;
	}

	public BigDecimal getGoodsTotal() {
		return mGoodsTotal;
	}

	public void setGoodsTotal(BigDecimal goodsTotal) {
		this.mGoodsTotal = goodsTotal;
	}

	public BigDecimal getRabiesTotal() {
		return mRabiesTotal;
	}

	public void setRabiesTotal(BigDecimal rabiesTotal) {
		this.mRabiesTotal = rabiesTotal;
	}

	public BigDecimal getPaymentTotalTotal() {
		return mPaymentTotalTotal;
	}

	/**
	 * Stored on its own, so it is not the sum of the treatment, goods and rabies totals unless the
	 * caller sets it to be.
	 */
	public void setPaymentTotalTotal(BigDecimal paymentTotalTotal) {
		this.mPaymentTotalTotal = paymentTotalTotal;
	}

	public BigDecimal getPaymentInPriceTotal() {
		return mPaymentInPriceTotal;
	}

	public void setPaymentInPriceTotal(BigDecimal paymentInPriceTotal) {
		this.mPaymentInPriceTotal = paymentInPriceTotal;
	}

	public BigDecimal getCashTotal() {
		return mCashTotal;
	}

	public void setCashTotal(BigDecimal cashTotal) {
		this.mCashTotal = cashTotal;
	}

	public BigDecimal getRvPaymentFirstTotal() {
		return mRvPaymentFirstTotal;
	}

	public void setRvPaymentFirstTotal(BigDecimal rvPaymentFirstTotal) {
		this.mRvPaymentFirstTotal = rvPaymentFirstTotal;
	}

	public BigDecimal getAnicomInsuranceTotal() {
		return mAnicomInsuranceTotal;
	}

	public void setAnicomInsuranceTotal(BigDecimal anicomInsuranceTotal) {
		this.mAnicomInsuranceTotal = anicomInsuranceTotal;
	}

	public BigDecimal getIpetTotal() {
		return mIpetTotal;
	}

	public void setIpetTotal(BigDecimal ipetTotal) {
		this.mIpetTotal = ipetTotal;
	}

	public BigDecimal getTaxTotal() {
		return mTaxTotal;
	}

	public void setTaxTotal(BigDecimal taxTotal) {
		this.mTaxTotal = taxTotal;
	}

	public BigDecimal getOverAndShortTotal() {
		return mOverAndShortTotal;
	}

	/**
	 * Takes any BigDecimal, including a negative one or null, and keeps it as given with no
	 * rounding or scale change.
	 */
	public void setOverAndShortTotal(BigDecimal overAndShortTotal) {
		this.mOverAndShortTotal = overAndShortTotal;
	}

	public BigDecimal getCardTotal() {
		return mCardTotal;
	}

	public void setCardTotal(BigDecimal cardTotal) {
		this.mCardTotal = cardTotal;
	}

	public BigDecimal getTransferTotal() {
		return mTransferTotal;
	}

	public void setTransferTotal(BigDecimal transferTotal) {
		this.mTransferTotal = transferTotal;
	}

	public BigDecimal getOtherPaymentTotal() {
		return mOtherPaymentTotal;
	}

	public void setOtherPaymentTotal(BigDecimal otherPaymentTotal) {
		this.mOtherPaymentTotal = otherPaymentTotal;
	}

	public BigDecimal getRvPaymentSecondTotal() {
		return mRvPaymentSecondTotal;
	}

	public void setRvPaymentSecondTotal(BigDecimal rvPaymentSecondTotal) {
		this.mRvPaymentSecondTotal = rvPaymentSecondTotal;
	}

	public BigDecimal getNotDepositReversalTotal() {
		return mNotDepositReversalTotal;
	}

	public void setNotDepositReversalTotal(BigDecimal notDepositReversalTotal) {
		this.mNotDepositReversalTotal = notDepositReversalTotal;
	}

	public BigDecimal getDepositTotal() {
		return mDepositTotal;
	}

	public void setDepositTotal(BigDecimal depositTotal) {
		this.mDepositTotal = depositTotal;
	}

	public BigDecimal getDepositReversalTotal() {
		return mDepositReversalTotal;
	}

	public void setDepositReversalTotal(BigDecimal depositReversalTotal) {
		this.mDepositReversalTotal = depositReversalTotal;
	}

	public BigDecimal getNotDepositTotal() {
		return mNotDepositTotal;
	}

	public void setNotDepositTotal(BigDecimal notDepositTotal) {
		this.mNotDepositTotal = notDepositTotal;
	}

	public BigDecimal getRoundingDownTotal() {
		return mRoundingDownTotal;
	}

	public void setRoundingDownTotal(BigDecimal roundingDownTotal) {
		this.mRoundingDownTotal = roundingDownTotal;
	}

	public BigDecimal getOtherDiscountTotal() {
		return mOtherDiscountTotal;
	}

	public void setOtherDiscountTotal(BigDecimal otherDiscountTotal) {
		this.mOtherDiscountTotal = otherDiscountTotal;
	}

	public BigDecimal getRvPeymentTotalTotal() {
		return mRvPeymentTotalTotal;
	}

	/**
	 * Replaces the combined value only; the first and second totals it sits beside are left
	 * unchanged.
	 */
	public void setRvPeymentTotalTotal(BigDecimal rvPeymentTotalTotal) {
		this.mRvPeymentTotalTotal = rvPeymentTotalTotal;
	}


}
