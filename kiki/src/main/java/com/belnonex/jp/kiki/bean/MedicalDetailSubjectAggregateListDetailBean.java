/*
 * Middle level of the aggregate: one subject's name, display order and subtotals, plus that
 * subject's item rows. The subtotals are text set by the caller and are never recomputed from the
 * item list.
 */
package com.belnonex.jp.kiki.bean;

import java.util.List;

/**
 * 診療明細合計明細集計一覧のリクエスト時のレスポンス情報を格納するBeanクラス
 *
 */
public class MedicalDetailSubjectAggregateListDetailBean {

	/** 内訳科目名 */
	private String mSubjectName;
	/** 表示順 */
	private int mDisplayOrder;
	/** 小計項目件数 */
	private String mSubTotalCount;
	/** 小計金額 */
	private String mSubTotalAmount;
	/** 診療明細合計明細集計一覧詳細Bean */
	private List <MedicalDetailSubjectAggregateListDetailListBean> mSubjectAggregateDetailList;

	public String getSubjectName() {
		return mSubjectName;
	}
	public void setSubjectName(String subjectName) {
		mSubjectName = subjectName;
	}
	public String getSubTotalCount() {
		return mSubTotalCount;
	}
	public void setSubTotalCount(String value) {
		mSubTotalCount = value;
	}

	public String getSubTotalAmount() {
		return mSubTotalAmount;
	}
	public void setSubTotalAmount(String value) {
		// Stored as given. It is not summed from mSubjectAggregateDetailList.
		mSubTotalAmount = value;
	}

	public List<MedicalDetailSubjectAggregateListDetailListBean> getSubjectAggregateDetailList() {
		// Returns the stored reference, which is null until a list is set.
		return mSubjectAggregateDetailList;
	}
	public void setSubjectAggregateDetailList(List<MedicalDetailSubjectAggregateListDetailListBean> value) {
		mSubjectAggregateDetailList = value;
	}
	public int getDisplayOrder() {
		// Returns 0 until set. Nothing in this class sorts by it.
		return mDisplayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		mDisplayOrder = displayOrder;
	}
}
