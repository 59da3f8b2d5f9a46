/*
 * Top level of a three-level aggregate. It holds the selection values, the period dates and
 * overall totals as Strings, plus a list of MedicalDetailSubjectAggregateListDetailBean rows, each
 * holding its own list of MedicalDetailSubjectAggregateListDetailListBean items. The fields are
 * package-private with no initializers, so they start null and code in the same package can bypass
 * the accessors.
 */
package com.belnonex.jp.kiki.bean;

import java.util.List;

/**
 * 診療明細合計明細集計表登録のリクエスト時のレスポンス情報を格納するBeanクラス
 *
 */
public class MedicalDetailSubjectAggregateListBean {

	/** 内訳雑区分 */
	String mMedicalFeesKind;
	/** 内訳科目 */
	String mMedicalSubject;
	/** 内訳品目 */
	String mMedicalItem;
	/** 集計開始日 */
	String mStartDate;
	/** 集計終了日 */
	String mEndDate;
	/** 集計作成日 */
	String mCreateDate;
	/** 合計項目件数 */
	String mTotalCount;
	/** 合計金額 */
	String mTotalAmount;
	/** 診療明細合計明細集計一覧Bean */
	List <MedicalDetailSubjectAggregateListDetailBean> mMedicalDetailList;

	public String getMedicalFeesKind() {
		return mMedicalFeesKind;
	}
	public void setMedicalFeesKind(String value) {
		mMedicalFeesKind = value;
	}

	public String getMedicalSubject() {
		return mMedicalSubject;
	}
	public void setMedicalSubject(String value) {
		mMedicalSubject = value;
	}

	public String getMedicalItem() {
		return mMedicalItem;
	}
	public void setMedicalItem(String value) {
		mMedicalItem = value;
	}

	public String getStartDate() {
		return mStartDate;
	}
	public void setStartDate(String value) {
		mStartDate = value;
	}

	public String getEndDate() {
		return mEndDate;
	}
	public void setEndDate(String value) {
		mEndDate = value;
	}

	public String getCreateDate() {
		return mCreateDate;
	}
	public void setCreateDate(String value) {
		mCreateDate = value;
	}

	public String getTotalCount() {
		return mTotalCount;
	}
	public void setTotalCount(String value) {
		// The count is stored as text and is not counted from mMedicalDetailList, so it stays as
		// set even if the list changes.
		mTotalCount = value;
	}

	public String getTotalAmount() {
		return mTotalAmount;
	}
	public void setTotalAmount(String value) {
		// The amount is stored as text and not summed from the detail rows. Callers must parse it
		// before doing arithmetic.
		mTotalAmount = value;
	}

	public List<MedicalDetailSubjectAggregateListDetailBean> getMedicalDetailList() {
		// Returns the stored list reference itself, which is null until setMedicalDetailList is
		// called.
		return mMedicalDetailList;
	}
	public void setMedicalDetailList(List<MedicalDetailSubjectAggregateListDetailBean> value) {
		// Keeps the caller's list without copying it, so later changes to that list show through
		// the getter.
		mMedicalDetailList = value;
	}
}
