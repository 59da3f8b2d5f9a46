package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 精算状況レポートListBean
 *
 *
 */
public class MonthlyAccountListReportBean {

	/** 発行日 */
	private String mIssueDate = "";
	/** 発行時間 */
	private String mIssueTime = "";
	/** 対象月 */
	private String mMonth = "";
	/** 合計件数 */
	private String mTotalCount = "";
	/** 総合診療計 */
	private String mGeneralTreatmentTotal = "";
	/** アニコム計 */
	private String mAnicomInsuranceTotal = "";
	/** 物販計 */
	private String mGoodsTotal = "";
	/** アイペット計 */
	private String mIpetTotal = "";
	/** 狂犬計 */
	private String mRabiesTotal = "";
	/** RV合計 */
	private String mRvPaymentTotal = "";
	/** その他引計 */
	private String mOtherDiscountTotal = "";
	/** 端数合計 */
	private String mRoundingDownTotal = "";
	/** 請求合計 */
	private String mPaymentTotal = "";
	/** 内消費税 */
	private String mTaxTotal = "";
	/** 価格内請求計 */
	private String mPaymentInPriceTotal = "";
	/** 価格内過剰計 */
	private String mPaymentInOverTotal = "";
	/** 価格内不足計 */
	private String mPaymentInShortTotal = "";
	/** 現金計 */
	private String mCashTotal = "";
	/** カード計 */
	private String mCardTotal = "";
	/** 振込計 */
	private String mTransferTotal = "";
	/** その他計 */
	private String mOtherPaymentTotal = "";
	/** 精算状況一覧報告書List */
	private ArrayList<MonthlyAccountListReportDetailBean> mList = new ArrayList<MonthlyAccountListReportDetailBean>();
	/** 担当医別精算状況List */
	private ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> mListCurrentDoctor = new ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean>();
	
	/**
	 * Get発行日
	 * @return 発行日
	 */
	public String getIssueDate() {
		// Every field here is a String defaulting to "", so the report gets empty text, not null,
		// for anything not set. Values arrive as text and are not recalculated here.
		return mIssueDate;
	}
	/**
	 * Set発行日
	 * @param issueDate 発行日
	 */
	public void setIssueDate(String issueDate) {
		this.mIssueDate = issueDate;
	}

	/**
	 * Get発行時間
	 * @return 発行時間
	 */
	public String getIssueTime() {
		return mIssueTime;
	}
	/**
	 * Set発行時間
	 * @param issueTime 発行時間
	 */
	public void setIssueTime(String issueTime) {
		this.mIssueTime = issueTime;
	}

	/**
	 * Get対象月
	 * @return 対象月
	 */
	public String getMonth() {
		return mMonth;
	}
	/**
	 * Set対象月
	 * @param month 対象月
	 */
	public void setMonth(String month) {
		this.mMonth = month;
	}

	/**
	 * Get合計件数
	 * @return 合計件数
	 */
	public String getTotalCount() {
		// Held as text, unlike the int count in MonthlyAccountBean, so any number format is
		// applied before the value is set.
		return mTotalCount;
	}
	/**
	 * Set合計件数
	 * @param totalCount 合計件数
	 */
	public void setTotalCount(String totalCount) {
		this.mTotalCount = totalCount;
	}

	/**
	 * Get総合診療計
	 * @return 総合診療計
	 */
	public String getGeneralTreatmentTotal() {
		// The totals mirror the BigDecimal totals of MonthlyAccountBean but as strings, so no
		// arithmetic can be done on them here.
		return mGeneralTreatmentTotal;
	}
	/**
	 * Set総合診療計
	 * @param generalTreatmentTotal 総合診療計
	 */
	public void setGeneralTreatmentTotal(String generalTreatmentTotal) {
		this.mGeneralTreatmentTotal = generalTreatmentTotal;
	}

	/**
	 * Getアニコム計
	 * @return アニコム計
	 */
	public String getAnicomInsuranceTotal() {
		return mAnicomInsuranceTotal;
	}
	/**
	 * Setアニコム計
	 * @param anicomInsuranceTotal アニコム計
	 */
	public void setAnicomInsuranceTotal(String anicomInsuranceTotal) {
		this.mAnicomInsuranceTotal = anicomInsuranceTotal;
	}

	/**
	 * Get物販計
	 * @return 物販計
	 */
	public String getGoodsTotal() {
		return mGoodsTotal;
	}
	/**
	 * Set物販計
	 * @param goodsTotal 物販計
	 */
	public void setGoodsTotal(String goodsTotal) {
		this.mGoodsTotal = goodsTotal;
	}

	/**
	 * Getアイペット計
	 * @return アイペット計
	 */
	public String getIpetTotal() {
		return mIpetTotal;
	}
	/**
	 * Setアイペット計
	 * @param ipetTotal アイペット計
	 */
	public void setIpetTotal(String ipetTotal) {
		this.mIpetTotal = ipetTotal;
	}

	/**
	 * Get狂犬計
	 * @return 狂犬計
	 */
	public String getRabiesTotal() {
		return mRabiesTotal;
	}
	/**
	 * Set狂犬計
	 * @param rabiesTotal 狂犬計
	 */
	public void setRabiesTotal(String rabiesTotal) {
		this.mRabiesTotal = rabiesTotal;
	}

	/**
	 * GetRV合計
	 * @return RV合計
	 */
	public String getRvPaymentTotal() {
		return mRvPaymentTotal;
	}
	/**
	 * SetRV合計
	 * @param rvPaymentTotal RV合計
	 */
	public void setRvPaymentTotal(String rvPaymentTotal) {
		this.mRvPaymentTotal = rvPaymentTotal;
	}

	/**
	 * Getその他引計
	 * @return その他引計
	 */
	public String getOtherDiscountTotal() {
		return mOtherDiscountTotal;
	}
	/**
	 * Setその他引計
	 * @param otherDiscountTotal その他引計
	 */
	public void setOtherDiscountTotal(String otherDiscountTotal) {
		this.mOtherDiscountTotal = otherDiscountTotal;
	}

	/**
	 * Get端数合計
	 * @return 端数合計
	 */
	public String getRoundingDownTotal() {
		return mRoundingDownTotal;
	}
	/**
	 * Set端数合計
	 * @param roundingDownTotal 端数合計
	 */
	public void setRoundingDownTotal(String roundingDownTotal) {
		this.mRoundingDownTotal = roundingDownTotal;
	}

	/**
	 * Get請求合計
	 * @return 請求合計
	 */
	public String getPaymentTotal() {
		return mPaymentTotal;
	}
	/**
	 * Set請求合計
	 * @param paymentTotal 請求合計
	 */
	public void setPaymentTotal(String paymentTotal) {
		this.mPaymentTotal = paymentTotal;
	}

	/**
	 * Get内消費税
	 * @return 内消費税
	 */
	public String getTaxTotal() {
		return mTaxTotal;
	}
	/**
	 * Set内消費税
	 * @param taxTotal 内消費税
	 */
	public void setTaxTotal(String taxTotal) {
		this.mTaxTotal = taxTotal;
	}

	/**
	 * Get価格内請求計
	 * @return 価格内請求計
	 */
	public String getPaymentInPriceTotal() {
		return mPaymentInPriceTotal;
	}
	/**
	 * Set価格内請求計
	 * @param paymentInPriceTotal 価格内請求計
	 */
	public void setPaymentInPriceTotal(String paymentInPriceTotal) {
		this.mPaymentInPriceTotal = paymentInPriceTotal;
	}

	/**
	 * Get価格内過剰計
	 * @return 価格内過剰計
	 */
	public String getPaymentInOverTotal() {
		return mPaymentInOverTotal;
	}
	/**
	 * Set価格内過剰計
	 * @param paymentInOverTotal 価格内過剰計
	 */
	public void setPaymentInOverTotal(String paymentInOverTotal) {
		this.mPaymentInOverTotal = paymentInOverTotal;
	}

	/**
	 * Get価格内不足計
	 * @return 価格内不足計
	 */
	public String getPaymentInShortTotal() {
		return mPaymentInShortTotal;
	}
	/**
	 * Set価格内不足計
	 * @param paymentInShortTotal 価格内不足計
	 */
	public void setPaymentInShortTotal(String paymentInShortTotal) {
		this.mPaymentInShortTotal = paymentInShortTotal;
	}

	/**
	 * Get現金計
	 * @return 現金計
	 */
	public String getCashTotal() {
		return mCashTotal;
	}
	/**
	 * Set現金計
	 * @param cashTotal 現金計
	 */
	public void setCashTotal(String cashTotal) {
		this.mCashTotal = cashTotal;
	}

	/**
	 * Getカード計
	 * @return カード計
	 */
	public String getCardTotal() {
		return mCardTotal;
	}
	/**
	 * Setカード計
	 * @param cardTotal カード計
	 */
	public void setCardTotal(String cardTotal) {
		this.mCardTotal = cardTotal;
	}

	/**
	 * Get振込計
	 * @return 振込計
	 */
	public String getTransferTotal() {
		return mTransferTotal;
	}
	/**
	 * Set振込計
	 * @param transferTotal 振込計
	 */
	public void setTransferTotal(String transferTotal) {
		this.mTransferTotal = transferTotal;
	}

	/**
	 * Getその他計
	 * @return その他計
	 */
	public String getOtherPaymentTotal() {
		return mOtherPaymentTotal;
	}
	/**
	 * Setその他計
	 * @param otherPaymentTotal その他計
	 */
	public void setOtherPaymentTotal(String otherPaymentTotal) {
		this.mOtherPaymentTotal = otherPaymentTotal;
	}

	/**
	 * Get精算状況一覧報告書List
	 * @return 精算状況一覧報告書List
	 */
	public ArrayList<MonthlyAccountListReportDetailBean> getList() {
		// Starts as an empty list, so rows can be added without creating one first. The returned
		// list is the held one, so adds go straight into this bean.
		return mList;
	}
	/**
	 * Set精算状況一覧報告書List
	 * @param list 精算状況一覧報告書List
	 */
	public void setList(ArrayList<MonthlyAccountListReportDetailBean> list) {
		// Replaces the list reference as given. Passing null makes getList return null and drops
		// the default empty list.
		this.mList = list;
	}

	/**
	 * Get担当医別精算状況List
	 * @return 担当医別精算状況List
	 */
	public ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> getListCurrentDoctor() {
		// Empty by default, and the held list itself is returned, as with getList.
		return mListCurrentDoctor;
	}
	/**
	 * Set担当医別精算状況List
	 * @param listCurrentDoctor 担当医別精算状況List
	 */
	public void setListCurrentDoctor(ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> listCurrentDoctor) {
		// Replaces the reference as given, null included, as with setList.
		this.mListCurrentDoctor = listCurrentDoctor;
	}
}
