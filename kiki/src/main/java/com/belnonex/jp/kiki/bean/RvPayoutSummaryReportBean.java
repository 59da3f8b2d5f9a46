package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * RV支払い集計帳票のデータクラス。
 */
public class RvPayoutSummaryReportBean {
	/** RV料金項目(入院代) */
	private String mRv1Item = "";
	
	/** RV料金項目(会計) */
	private String mRv2Item = "";
	
	/** RV料金(入院代) */
	private String mRv1Total = "";
	
	/** RV料金(会計) */
	private String mRv2Total = "";
	
	/** RV料金小計 */
	private String mRvTotal = "";
	
	/** 全体合計 */
	private String mListTotal = "";
	
	/** RV支払い集計明細 */
	private ArrayList<RvPayoutSummaryDetailReportBean> mList = new ArrayList<RvPayoutSummaryDetailReportBean>();

	/**
	 * RV料金項目(入院代)を取得します。
	 * @return RV料金項目(入院代)
	 */
	public String getRv1Item() {
		return mRv1Item;
	}
	
	/**
	 * RV料金項目(入院代)を設定します。
	 * @param value RV料金項目(入院代)
	 */
	public void setRv1Item(String value) {
		this.mRv1Item= value;
	}
	
	/**
	 * RV料金項目(会計)を取得します。
	 * @return RV料金項目(会計)
	 */
	public String getRv2Item() {
		return mRv2Item;
	}
	
	/**
	 * RV料金項目(会計)を設定します。
	 * @param value RV料金項目(会計)
	 */
	public void setRv2Item(String value) {
		this.mRv2Item = value;
	}
	
	/**
	 * RV料金(入院代)を取得します。
	 * @return RV料金(入院代)
	 */
	public String getRv1Total() {
		// The totals are stored strings. Nothing in this bean computes them from mList.
		return mRv1Total;
	}
	
	/**
	 * RV料金(入院代)を設定します。
	 * @param value RV料金(入院代)
	 */
	public void setRv1Total(String value) {
		this.mRv1Total= value;
	}
	
	/**
	 * RV料金(会計)を取得します。
	 * @return RV料金(会計)
	 */
	public String getRv2Total() {
		return mRv2Total;
	}
	
	/**
	 * RV料金(会計)を設定します。
	 * @param value RV料金(会計)
	 */
	public void setRv2Total(String value) {
		this.mRv2Total = value;
	}
	
	/**
	 * RV料金小計を取得します。
	 * @return RV料金小計
	 */
	public String getRvTotal() {
		// The subtotal is set separately from the RV1 and RV2 totals, so the caller must keep them
		// consistent.
		return mRvTotal;
	}
	
	/**
	 * RV料金小計を設定します。
	 * @param value RV料金小計
	 */
	public void setRvTotal(String value) {
		this.mRvTotal = value;
	}

	/**
	 * 全体合計を取得します。
	 * @return 全体合計
	 */
	public String getListTotal() {
		// The overall total is also set by the caller and is not derived here.
		return mListTotal;
	}
	
	/**
	 * 全体合計を設定します。
	 * @param value 全体合計
	 */
	public void setListTotal(String value) {
		this.mListTotal= value;
	}

	/**
	 * RV支払い集計明細を取得します。
	 * @return RV支払い集計明細
	 */
	public ArrayList<RvPayoutSummaryDetailReportBean> getList() {
		// Returns the live list, not a copy. Adding rows through it changes this bean.
		return mList;
	}
	
	/**
	 * RV支払い集計明細を設定します。
	 * @param value RV支払い集計明細
	 */
	public void setList(ArrayList<RvPayoutSummaryDetailReportBean> value) {
		// Stores the given reference. Passing null replaces the empty default, and getList then
		// returns null.
		this.mList = value;
	}
}
