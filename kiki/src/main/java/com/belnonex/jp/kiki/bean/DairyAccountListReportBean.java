/*
 * Carries the values printed on one daily account list report: header dates and times, sales and
 * payment totals, debit and credit columns, eight expense slots, a summary block and two lists of
 * detail rows. Each scalar value is a String that starts as the empty string and changes only
 * through its setter, so a field that is never set reads back "" rather than null. No method
 * parses, formats or adds anything, and each getter returns exactly what its setter last stored.
 * Totals, counts and lists are independent fields, so the code that fills the bean must keep them
 * consistent.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * Plain mutable holder with the implicit no-argument constructor, so it can be created empty and
 * filled field by field in any order. Nothing is validated or synchronized, so concurrent writes
 * and reads on one instance are not coordinated.
 */
public class DairyAccountListReportBean {

  /**
   * Dates and times are held as ready-made text. The bean never checks or converts their format,
   * so a reader gets back exactly the form the caller passed in.
   */
  private String mAccrualDate         = "";     // 発生日
  private String mIssueDate           = "";     // 作成日
  private String mIssueTime           = "";     // 作成時間
  /**
   * Amounts are kept as strings, not numbers, so any separators or signs the caller includes are
   * stored as well. Anyone who needs arithmetic on them must parse them first.
   */
  private String mRvPaymentSecondTotal= "";     // 既収ご請求額 2次合計
  private String mCardTotal           = "";     // カード支払
  /**
   * Holds the same kind of text total as its neighbours and stays "" until setPaymentInShortTotal
   * is called.
   */
  private String mPaymentInShortTotal = "";
  private String mTaxTotal            = "";     // 消費税
  private String mIpetTotal           = "";     // IPET預かり金
  private String mAnicomInsuranceTotal= "";     // アニコム負担
  private String mPaymentInOverTotal  = "";     // おつり
  private String mNewAnimalCount      = "";     // 新患数
  /**
   * Stored separately from the first and second subtotals on the lines around it. Nothing adds
   * mRvPaymentFirstTotal and mRvPaymentSecondTotal into this field, so it holds only what
   * setRvPaymentTotalTotal was given.
   */
  private String mRvPaymentTotalTotal = "";     // 既収ご請求額 合計合計
  private String mOtherDiscountTotal  = "";     // その他割引
  private String mRoundingDownTotal   = "";     // 端数切捨
  private String mNotDepositTotal     = "";     // 未充当
  private String mDepositReversalTotal= "";     // 未充当解消
  /**
   * mDepositReversalTotal and mNotDepositReversalTotal are separate fields with separate accessors
   * even though their labels read alike. Setting one leaves the other unchanged.
   */
  private String mNotDepositReversalTotal= "";     // 未充当解消
  private String mDepositTotal        = "";
  /**
   * A second accrual date field, not linked to mAccrualDate. Setting one leaves the other at its
   * previous value, initially "".
   */
  private String mAccrualDateShort    = "";     // 発生日
  private String mRvPaymentFirstTotal = "";     // 既収ご請求額 1次合計
  private String mCashTotal           = "";     // 現金支払
  private String mTransferTotal       = "";     // 振込
  private String mOtherPaymentTotal   = "";     // その他支払
  private String mPaymentInPriceTotal = "";     // 値引
  private String mPaymentTotalTotal   = "";     // 入金計 合計
  private String mRabiesTotal         = "";     // 狂犬病
  private String mGeneralTreatmentTotal="";   // 一般診療
  private String mGoodsTotal          = "";     // 物販
  /**
   * The list count is text set independently of mList. For example, calling setList with five rows
   * leaves getListCount returning "" until setListCount is also called.
   */
  private String mListCount           = "";     // リスト数
  /**
   * Debit column totals. mDebitTotal is stored as given and is not computed from the debit fields
   * above it.
   */
  private String mDebitCashTotal      = "";     // 現金
  private String mDebitIpetTotal      = "";     // IPET預かり
  private String mDebitAnicomInsuranceTotal="";     // アニコム負担
  private String mDebitDepositReversalTotal="";     //未解消
  private String mDebitNotDepositTotal= "";     //未充当
  private String mDebitCardTotal      = "";     // カード
  private String mDebitTransferTotal  = "";     // 振込
  private String mDebitOtherPaymentTotal="";     // その他
  private String mDebitTotal          = "";     // 合計
  /**
   * Credit column totals. Like mDebitTotal, mCreditTotal is a plain stored value, so the debit and
   * credit figures agree only if the caller sets them that way.
   */
  private String mCreditPaymentTotal        = "";     // 入金計
  private String mCreditRvPaymentTotal        = "";     // 既収請求計
  private String mCreditDepositTotal        = "";     // 未充当
  private String mCreditNotDepositReversalTotal = "";     //未充当解消
  private String mCreditTotal               = "";     // 合計
  /**
   * Eight fixed expense slots, each amount paired with the subject text that shares its number
   * suffix, for example mExpPrice3 with mExpItem3. No field counts the used slots: if three
   * expenses are set, slots four to eight still return "".
   */
  private String mExpPrice1           = "";     // 経費計上額１
  private String mExpItem1            = "";     // 経費計上科目
  private String mExpPrice2           = "";     // 経費計上額２
  private String mExpItem2            = "";     // 経費計上科目
  private String mExpPrice3           = "";     // 経費計上額３
  private String mExpItem3            = "";     // 経費計上科目
  private String mExpPrice4           = "";     // 経費計上額４
  private String mExpItem4            = "";     // 経費計上科目
  private String mExpPrice5           = "";     // 経費計上額５
  private String mExpItem5            = "";     // 経費計上科目
  private String mExpPrice6           = "";     // 経費計上額６
  private String mExpItem6            = "";     // 経費計上科目
  private String mExpPrice7           = "";     // 経費計上額７
  private String mExpItem7            = "";     // 経費計上科目
  private String mExpPrice8           = "";     // 経費計上額８
  private String mExpItem8            = "";     // 経費計上科目
  /**
   * Not derived from the eight prices. If mExpPrice1 is "100" and mExpPrice2 is "200", this still
   * reads "" until setExpPriceTotal is called.
   */
  private String mExpPriceTotal       = "";     // 公私区分科目経費計上額　合計
  /**
   * Summary block values, each independent of the like-named totals above. For example, setting
   * mCardTotal does not change mSummaryCardTotal, and mSummaryTaxTotal can hold different text
   * from mTaxTotal.
   */
  private String mSummaryInitialBalance       = "";     // 開始時手持現金額
  private String mSummaryPaymentTotalNoTax    = "";     // 税抜総計
  private String mSummaryTaxTotal             = "";     // 税額
  private String mSummaryPaymentTotal         = "";     // 税込合計
  private String mSummaryDepositTotal         = "";     // 未充当
  private String mSummaryRvPaymentFirstTotal  = "";     // 既収請求計
  private String mSummaryRvPaymentSecondTotal = "";     // 還付支払残
  private String mSummaryRvPaymentTotalTotal  = "";     // 合計
  private String mSummaryNotDepositReversalTotal = "";     //未充当解消
  private String mSummaryDepositReversalTotal = "";     //未充当解消
  private String mSummaryAnicomInsuranceTotal = "";     // アニコム負担
  private String mSummaryIpetTotal            = "";     // IPET預かり金
  private String mSummaryCardTotal            = "";     // カード
  private String mSummaryTransferTotal        = "";     // 振込
  private String mSummaryOtherPaymentTotal    = "";     // その他
  private String mSummaryNotDepositTotal      = "";     // 未充当
  /**
   * Balance stored as given. The bean does not derive it from the initial balance, the cash total
   * or the expense total.
   */
  private String mSummaryTodayBalance         = "";     // 本機残高
  private String mSummaryExpPriceTotal        = "";     // 公私区分科目経費計上額合計
  private String mSummaryCashTotal            = "";     // 現金
  /**
   * Both lists start empty and non-null, so a report with no detail rows can be iterated without a
   * null check, unless a setter later replaces a list with null.
   */
  private ArrayList<DairyAccountListReportDetailBean> mList = new ArrayList<DairyAccountListReportDetailBean>();
  private ArrayList<DairyAccountListReportDetailCurrentDoctorBean> mListCurrentDoctor = new ArrayList<DairyAccountListReportDetailCurrentDoctorBean>();

  // 発生日
  public String getAccrualDate(){
    // Getters return the stored reference unchanged. After setAccrualDate(null), this returns null
    // instead of the initial "".
    return mAccrualDate;
  }
  /**
   * Setters assign with no checks, trimming or copying, so any string, null included, is accepted.
   */
  public void setAccrualDate(String value){
    mAccrualDate = value;
  }

  // 作成日
  public String getIssueDate(){
    return mIssueDate;
  }
  public void setIssueDate(String value){
    mIssueDate = value;
  }

  // 作成時間
  public String getIssueTime(){
    return mIssueTime;
  }
  public void setIssueTime(String value){
    mIssueTime = value;
  }

  // 既収ご請求額 2次合計
  public String getRvPaymentSecondTotal(){
    return mRvPaymentSecondTotal;
  }
  public void setRvPaymentSecondTotal(String value){
    mRvPaymentSecondTotal = value;
  }

  // カード支払
  public String getCardTotal(){
    return mCardTotal;
  }
  public void setCardTotal(String value){
    mCardTotal = value;
  }

  public String getPaymentInShortTotal(){
    return mPaymentInShortTotal;
  }
  public void setPaymentInShortTotal(String value){
    mPaymentInShortTotal = value;
  }

  // 消費税
  public String getTaxTotal(){
    // Independent of mSummaryTaxTotal. Setting this tax figure does not update the summary one.
    return mTaxTotal;
  }
  public void setTaxTotal(String value){
    mTaxTotal = value;
  }

  // IPET預かり金
  public String getIpetTotal(){
    return mIpetTotal;
  }
  public void setIpetTotal(String value){
    mIpetTotal = value;
  }

  // アニコム負担
  public String getAnicomInsuranceTotal(){
    return mAnicomInsuranceTotal;
  }
  public void setAnicomInsuranceTotal(String value){
    mAnicomInsuranceTotal = value;
  }

  // おつり
  public String getPaymentInOverTotal(){
    return mPaymentInOverTotal;
  }
  public void setPaymentInOverTotal(String value){
    mPaymentInOverTotal = value;
  }

  // 新患数
  public String getNewAnimalCount(){
    // The count is kept as text, so an unset count reads "" rather than "0". Callers that treat an
    // empty count as zero must do that conversion themselves.
    return mNewAnimalCount;
  }
  public void setNewAnimalCount(String value){
    mNewAnimalCount = value;
  }

  // 既収ご請求額 合計合計
  public String getRvPaymentTotalTotal(){
    return mRvPaymentTotalTotal;
  }
  public void setRvPaymentTotalTotal(String value){
    mRvPaymentTotalTotal = value;
  }

  // その他割引
  public String getOtherDiscountTotal(){
    return mOtherDiscountTotal;
  }
  public void setOtherDiscountTotal(String value){
    mOtherDiscountTotal = value;
  }

  // 端数切捨
  public String getRoundingDownTotal(){
    return mRoundingDownTotal;
  }
  public void setRoundingDownTotal(String value){
    mRoundingDownTotal = value;
  }

  // 未充当
  public String getNotDepositTotal(){
    return mNotDepositTotal;
  }
  public void setNotDepositTotal(String value){
    mNotDepositTotal = value;
  }

  // 未充当解消
  public String getDepositReversalTotal(){
    return mDepositReversalTotal;
  }
  public void setDepositReversalTotal(String value){
    mDepositReversalTotal = value;
  }

  // 未充当解消
  public String getNotDepositReversalTotal(){
    return mNotDepositReversalTotal;
  }
  public void setNotDepositReversalTotal(String value){
    mNotDepositReversalTotal = value;
  }

  public String getDepositTotal(){
    return mDepositTotal;
  }
  public void setDepositTotal(String value){
    mDepositTotal = value;
  }

  // 発生日
  public String getAccrualDateShort(){
    return mAccrualDateShort;
  }
  public void setAccrualDateShort(String value){
    mAccrualDateShort = value;
  }

  // 既収ご請求額 1次合計
  public String getRvPaymentFirstTotal(){
    return mRvPaymentFirstTotal;
  }
  public void setRvPaymentFirstTotal(String value){
    mRvPaymentFirstTotal = value;
  }

  // 現金支払
  public String getCashTotal(){
    // Cash text stored as given. It is not linked to mDebitCashTotal or mSummaryCashTotal, so each
    // of the three must be set on its own.
    return mCashTotal;
  }
  public void setCashTotal(String value){
    mCashTotal = value;
  }

  // 振込
  public String getTransferTotal(){
    return mTransferTotal;
  }
  public void setTransferTotal(String value){
    mTransferTotal = value;
  }

  // その他支払
  public String getOtherPaymentTotal(){
    return mOtherPaymentTotal;
  }
  public void setOtherPaymentTotal(String value){
    mOtherPaymentTotal = value;
  }

  // 値引
  public String getPaymentInPriceTotal(){
    return mPaymentInPriceTotal;
  }
  public void setPaymentInPriceTotal(String value){
    mPaymentInPriceTotal = value;
  }

  // 入金計 合計
  public String getPaymentTotalTotal(){
    return mPaymentTotalTotal;
  }
  public void setPaymentTotalTotal(String value){
    mPaymentTotalTotal = value;
  }

  // 狂犬病
  public String getRabiesTotal(){
    return mRabiesTotal;
  }
  public void setRabiesTotal(String value){
    mRabiesTotal = value;
  }

  // 一般診療
  public String getGeneralTreatmentTotal(){
    return mGeneralTreatmentTotal;
  }
  public void setGeneralTreatmentTotal(String value){
    mGeneralTreatmentTotal = value;
  }

  // 物販
  public String getGoodsTotal(){
    return mGoodsTotal;
  }
  public void setGoodsTotal(String value){
    mGoodsTotal = value;
  }

  // リスト数
  public String getListCount(){
    return mListCount;
  }
  public void setListCount(String value){
    mListCount = value;
  }

  // 現金
  public String getDebitCashTotal(){
    return mDebitCashTotal;
  }
  public void setDebitCashTotal(String value){
    mDebitCashTotal = value;
  }

  // IPET預かり
  public String getDebitIpetTotal(){
    return mDebitIpetTotal;
  }
  public void setDebitIpetTotal(String value){
    mDebitIpetTotal = value;
  }

  // アニコム負担
  public String getDebitAnicomInsuranceTotal(){
    return mDebitAnicomInsuranceTotal;
  }
  public void setDebitAnicomInsuranceTotal(String value){
    mDebitAnicomInsuranceTotal = value;
  }

  //未解消
  public String getDebitDepositReversalTotal(){
    return mDebitDepositReversalTotal;
  }
  public void setDebitDepositReversalTotal(String value){
    mDebitDepositReversalTotal = value;
  }

  //未充当
  public String getDebitNotDepositTotal(){
    return mDebitNotDepositTotal;
  }
  public void setDebitNotDepositTotal(String value){
    mDebitNotDepositTotal = value;
  }

  // カード
  public String getDebitCardTotal(){
    return mDebitCardTotal;
  }
  public void setDebitCardTotal(String value){
    mDebitCardTotal = value;
  }

  // 振込
  public String getDebitTransferTotal(){
    return mDebitTransferTotal;
  }
  public void setDebitTransferTotal(String value){
    mDebitTransferTotal = value;
  }

  // その他
  public String getDebitOtherPaymentTotal(){
    return mDebitOtherPaymentTotal;
  }
  public void setDebitOtherPaymentTotal(String value){
    mDebitOtherPaymentTotal = value;
  }

  // 合計
  public String getDebitTotal(){
    return mDebitTotal;
  }
  public void setDebitTotal(String value){
    mDebitTotal = value;
  }

  // 入金計
  public String getCreditPaymentTotal(){
    return mCreditPaymentTotal;
  }
  public void setCreditPaymentTotal(String value){
    mCreditPaymentTotal = value;
  }

  // 既収請求計
  public String getCreditRvPaymentTotal(){
    return mCreditRvPaymentTotal;
  }
  public void setCreditRvPaymentTotal(String value){
    mCreditRvPaymentTotal = value;
  }

  // 未充当
  public String getCreditDepositTotal(){
    return mCreditDepositTotal;
  }
  public void setCreditDepositTotal(String value){
    mCreditDepositTotal = value;
  }

  //未充当解消
  public String getCreditNotDepositReversalTotal(){
    return mCreditNotDepositReversalTotal;
  }
  public void setCreditNotDepositReversalTotal(String value){
    mCreditNotDepositReversalTotal = value;
  }


  // 合計
  public String getCreditTotal(){
    return mCreditTotal;
  }
  public void setCreditTotal(String value){
    mCreditTotal = value;
  }

  // 経費計上額１
  public String getExpPrice1(){
    return mExpPrice1;
  }
  public void setExpPrice1(String value){
    mExpPrice1 = value;
  }

  // 経費計上科目
  public String getExpItem1(){
    return mExpItem1;
  }
  public void setExpItem1(String value){
    mExpItem1 = value;
  }

  // 経費計上額２
  public String getExpPrice2(){
    return mExpPrice2;
  }
  public void setExpPrice2(String value){
    mExpPrice2 = value;
  }

  // 経費計上科目
  public String getExpItem2(){
    return mExpItem2;
  }
  public void setExpItem2(String value){
    mExpItem2 = value;
  }

  // 経費計上額３
  public String getExpPrice3(){
    return mExpPrice3;
  }
  public void setExpPrice3(String value){
    mExpPrice3 = value;
  }

  // 経費計上科目
  public String getExpItem3(){
    return mExpItem3;
  }
  public void setExpItem3(String value){
    mExpItem3 = value;
  }

  // 経費計上科目
  public String getExpItem4(){
	    // getExpItem4 and getExpPrice4 read separate fields. Their order in the class has no
	    // effect on how slot four pairs up.
	    return mExpItem4;
  }
	public void setExpItem4(String value){
	    mExpItem4 = value;
  }

  // 経費計上額４
  public String getExpPrice4(){
    return mExpPrice4;
  }
  public void setExpPrice4(String value){
    mExpPrice4 = value;
  }

  // 経費計上額５
  public String getExpPrice5(){
	    // Slot five follows the same pairing rule. Filling the slot takes both setExpPrice5 and
	    // setExpItem5, and calling only one leaves the other at its old value, initially "".
	    return mExpPrice5;
	}
	public void setExpPrice5(String value){
	    mExpPrice5 = value;
	}

  // 経費計上科目
  public String getExpItem5(){
	    return mExpItem5;
 }
	public void setExpItem5(String value){
	    mExpItem5 = value;
	}

  // 経費計上額６
  public String getExpPrice6(){
    return mExpPrice6;
  }
  public void setExpPrice6(String value){
    mExpPrice6 = value;
  }

  // 経費計上科目
  public String getExpItem6(){
    return mExpItem6;
  }
  public void setExpItem6(String value){
    mExpItem6 = value;
  }

  // 経費計上額７
  public String getExpPrice7(){
    return mExpPrice7;
  }
  public void setExpPrice7(String value){
    mExpPrice7 = value;
  }

  // 経費計上科目
  public String getExpItem7(){
    return mExpItem7;
  }
  public void setExpItem7(String value){
    mExpItem7 = value;
  }

  // 経費計上額８
  public String getExpPrice8(){
    return mExpPrice8;
  }
  public void setExpPrice8(String value){
    mExpPrice8 = value;
  }

  // 経費計上科目
  public String getExpItem8(){
    return mExpItem8;
  }
  public void setExpItem8(String value){
    mExpItem8 = value;
  }

  // 公私区分科目経費計上額　合計
  public String getExpPriceTotal(){
    return mExpPriceTotal;
  }
  /**
   * This setter does no summing. If the printed total should match the eight slots, the caller
   * must compute that sum and pass it here.
   */
  public void setExpPriceTotal(String value){
    mExpPriceTotal = value;
  }

  // 開始時手持現金額
  public String getSummaryInitialBalance(){
    // Starting cash for the summary block. No method combines it with cash received or expenses;
    // any ending balance goes in separately through setSummaryTodayBalance.
    return mSummaryInitialBalance;
  }
  public void setSummaryInitialBalance(String value){
    mSummaryInitialBalance = value;
  }

  // 税抜総計
  public String getSummaryPaymentTotalNoTax(){
    return mSummaryPaymentTotalNoTax;
  }
  public void setSummaryPaymentTotalNoTax(String value){
    mSummaryPaymentTotalNoTax = value;
  }

  // 税額
  public String getSummaryTaxTotal(){
    return mSummaryTaxTotal;
  }
  public void setSummaryTaxTotal(String value){
    mSummaryTaxTotal = value;
  }

  // 税込合計
  public String getSummaryPaymentTotal(){
    return mSummaryPaymentTotal;
  }
  public void setSummaryPaymentTotal(String value){
    mSummaryPaymentTotal = value;
  }

  // 未充当
  public String getSummaryDepositTotal(){
    return mSummaryDepositTotal;
  }
  public void setSummaryDepositTotal(String value){
    mSummaryDepositTotal = value;
  }

  // 既収請求計
  public String getSummaryRvPaymentFirstTotal(){
    return mSummaryRvPaymentFirstTotal;
  }
  public void setSummaryRvPaymentFirstTotal(String value){
    mSummaryRvPaymentFirstTotal = value;
  }

  // 還付支払残
  public String getSummaryRvPaymentSecondTotal(){
    return mSummaryRvPaymentSecondTotal;
  }
  public void setSummaryRvPaymentSecondTotal(String value){
    mSummaryRvPaymentSecondTotal = value;
  }

  // 合計
  public String getSummaryRvPaymentTotalTotal(){
    // Summary grand total for already-received charges. Like mRvPaymentTotalTotal, it is not
    // computed from the first and second summary values next to it.
    return mSummaryRvPaymentTotalTotal;
  }
  public void setSummaryRvPaymentTotalTotal(String value){
    mSummaryRvPaymentTotalTotal = value;
  }

  // 未充当解消
  public String getSummaryNotDepositReversalTotal(){
    return mSummaryNotDepositReversalTotal;
  }
  public void setSummaryNotDepositReversalTotal(String value){
    mSummaryNotDepositReversalTotal = value;
  }

  // 未充当解消
  public String getSummaryDepositReversalTotal(){
    return mSummaryDepositReversalTotal;
  }
  public void setSummaryDepositReversalTotal(String value){
    mSummaryDepositReversalTotal = value;
  }

  // アニコム負担
  public String getSummaryAnicomInsuranceTotal(){
    return mSummaryAnicomInsuranceTotal;
  }
  public void setSummaryAnicomInsuranceTotal(String value){
    mSummaryAnicomInsuranceTotal = value;
  }

  // IPET預かり金
  public String getSummaryIpetTotal(){
    return mSummaryIpetTotal;
  }
  public void setSummaryIpetTotal(String value){
    mSummaryIpetTotal = value;
  }

  // カード
  public String getSummaryCardTotal(){
    return mSummaryCardTotal;
  }
  public void setSummaryCardTotal(String value){
    mSummaryCardTotal = value;
  }

  // 振込
  public String getSummaryTransferTotal(){
    return mSummaryTransferTotal;
  }
  public void setSummaryTransferTotal(String value){
    mSummaryTransferTotal = value;
  }

  // その他
  public String getSummaryOtherPaymentTotal(){
    return mSummaryOtherPaymentTotal;
  }
  public void setSummaryOtherPaymentTotal(String value){
    mSummaryOtherPaymentTotal = value;
  }

  // 未充当
  public String getSummaryNotDepositTotal(){
    return mSummaryNotDepositTotal;
  }
  public void setSummaryNotDepositTotal(String value){
    mSummaryNotDepositTotal = value;
  }

  // 本機残高
  public String getSummaryTodayBalance(){
    return mSummaryTodayBalance;
  }
  public void setSummaryTodayBalance(String value){
    mSummaryTodayBalance = value;
  }

  // 公私区分科目経費計上額合計
  public String getSummaryExpPriceTotal(){
    return mSummaryExpPriceTotal;
  }
  public void setSummaryExpPriceTotal(String value){
    mSummaryExpPriceTotal = value;
  }

  // 現金
  public String getSummaryCashTotal(){
    return mSummaryCashTotal;
  }
  public void setSummaryCashTotal(String value){
    mSummaryCashTotal = value;
  }

  /**
   * Returns the live list, not a copy, so rows added through the returned reference become part of
   * this bean's report.
   */
  public ArrayList<DairyAccountListReportDetailBean> getList(){
    return mList;
  }
  /**
   * Replaces the list reference outright. A list obtained earlier from getList is detached, so
   * changes to it no longer appear here. Passing null makes getList return null.
   */
  public void setList(ArrayList<DairyAccountListReportDetailBean> value){
    mList = value;
  }

  /**
   * Same live-reference behaviour as getList, for the current-doctor rows.
   */
  public ArrayList<DairyAccountListReportDetailCurrentDoctorBean> getListCurrentDoctor(){
    return mListCurrentDoctor;
  }
  /**
   * Replaces mListCurrentDoctor as a whole. mList and mListCurrentDoctor are independent, so
   * setting one never touches the other.
   */
  public void setListCurrentDoctor(ArrayList<DairyAccountListReportDetailCurrentDoctorBean> value){
    mListCurrentDoctor = value;
  }
}
