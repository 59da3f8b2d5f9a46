/*
 * Groups a claim list report's header strings with its list of detail rows; every field starts
 * null and is stored as given.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

public class ReceiptListAnicomReportBean{
	//作成日
	private String mCreatedDate;
	// 請求年月
	private String mBillYear;
	private String mBillMonth;
	// 請求件数
	private String mHitCount;
	// 保険対象金額再集計
	private String mInsuranceTargetPriceSummary;
	// 請求額再集計
	private String mInsuranceAmountSumarry;
	// 保険金支払い金額再集計
	private String mPaymentTotalSummary;
	// 請求明細
	private ArrayList<ReceiptListAnicomDetailReportBean> mReceiptAnicomDetailList;


	/**
	 * コンストラクタ
	 */
	public ReceiptListAnicomReportBean() {
	}

	public String getCreatedDate() {
		return mCreatedDate;
	}
	public void setCreatedDate(String value) {
		mCreatedDate = value;
	}

	public String getBillYear() {
		return mBillYear;
	}
	public void setBillYear(String year) {
		mBillYear = year;
	}


	public String getBillMonth() {
		return mBillMonth;
	}
	/**
	 * The month is stored through setMonth, which pairs with getBillMonth; there is no
	 * setBillMonth here.
	 */
	public void setMonth(String month) {
		mBillMonth = month;
	}


	/**
	 * The hit count and the summary amounts are strings set by the caller and are not recalculated
	 * from the detail list, so they stay as set if the list changes.
	 */
	public String getHitCount() {
		return mHitCount;
	}
	public void setHitCount(String hitCount) {
		this.mHitCount = hitCount;
	}


	public String getInsuranceTargetPriceSummary() {
		return mInsuranceTargetPriceSummary;
	}
	public void setInsuranceTargetPriceSummary(String insuranceTargetPriceSummary) {
		this.mInsuranceTargetPriceSummary = insuranceTargetPriceSummary;
	}


	public String getInsuranceAmountSumarry() {
		return mInsuranceAmountSumarry;
	}
	public void setInsuranceAmountSumarry(String suranceAmountSumarry) {
		this.mInsuranceAmountSumarry = suranceAmountSumarry;
	}


	public String getPaymentTotalSummary() {
		return mPaymentTotalSummary;
	}
	public void setPaymentTotalSummary(String paymentTotalSummary) {
		this.mPaymentTotalSummary = paymentTotalSummary;
	}

	public ArrayList<ReceiptListAnicomDetailReportBean> getReceiptAnicomDetail() {
		return mReceiptAnicomDetailList;
	}
	/**
	 * Keeps the caller's list reference, not a copy, so later edits to that list show up in this
	 * report.
	 */
	public void setReceiptAnicomDetail(ArrayList<ReceiptListAnicomDetailReportBean> value) {
		mReceiptAnicomDetailList = value;
	}
}
