package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 狂犬病注射実施一覧の条件Beanクラスです。
 *
 *
 */
public class RvEnforcementListConditionBean {
	/** 期間（開始日） */
	private Date mPeriodStart = null;
	/** 期間（終了日） */
	private Date mPeriodEnd = null;
	/** 条件（実施範囲） */
	private String mRvEnforcementArea = "";
	/** 業務区分（新規登録） */
	private int mConditionNew = 0;
	/** 業務区分（継続登録） */
	private int mConditionContinuation = 0;
	/** 業務区分（譲渡） */
	private int mConditionTransference = 0;
	/** 業務区分（猶予） */
	private int mConditionExemption = 0;
	/** 業務区分（Set） */
	private int mConditionSet = 0;

	/**
	 * 期間（開始日）を取得します。
	 * @return PeriodStart
	 */
	public Date getPeriodStart() {
		// Both period dates start as null, so a condition with no dates set returns null from both
		// getters. Nothing here checks that the start date comes before the end date.
		return mPeriodStart;
	}

	/**
	 * 期間（開始日）を設定します。
	 * @param periodStart
	 * @return なし
	 */
	public void setPeriodStart(Date periodStart) {
		// The Date reference is stored as is, so any later change the caller makes to that object
		// also changes this condition.
		this.mPeriodStart = periodStart;
	}

	/**
	 * 期間（終了日）を取得します。
	 * @return PeriodEnd
	 */
	public Date getPeriodEnd() {
		return mPeriodEnd;
	}

	/**
	 * 期間（終了日）を設定します。
	 * @param periodEnd
	 * @return なし
	 */
	public void setPeriodEnd(Date periodEnd) {
		this.mPeriodEnd = periodEnd;
	}

	/**
	 * 条件（実施範囲）を取得します。
	 * @return RvEnforcementArea
	 */
	public String getRvEnforcementArea() {
		return mRvEnforcementArea;
	}

	/**
	 * 条件（実施範囲）を設定します。
	 * @param rvEnforcementArea
	 * @return なし
	 */
	public void setRvEnforcementArea(String rvEnforcementArea) {
		this.mRvEnforcementArea = rvEnforcementArea;
	}

	/**
	 * 業務区分（New）を取得します。
	 * @return ConditionNew
	 */
	public int getConditionNew() {
		// Each business-category value is an int that starts at 0 and accepts any number. The five
		// values are independent, and nothing here requires any of them to be set.
		return mConditionNew;
	}

	/**
	 * 業務区分（New）を設定します。
	 * @param conditionNew
	 * @return なし
	 */
	public void setConditionNew(int conditionNew) {
		this.mConditionNew = conditionNew;
	}

	/**
	 * 業務区分（Continuation）を取得します。
	 * @return ConditionContinuation
	 */
	public int getConditionContinuation() {
		return mConditionContinuation;
	}

	/**
	 * 業務区分（Continuation）を設定します。
	 * @param conditionContinuation
	 * @return なし
	 */
	public void setConditionContinuation(int conditionContinuation) {
		this.mConditionContinuation = conditionContinuation;
	}

	/**
	 * 業務区分（Transference）を取得します。
	 * @return ConditionTransference
	 */
	public int getConditionTransference() {
		return mConditionTransference;
	}

	/**
	 * 業務区分（Transference）を設定します。
	 * @param conditionTransference
	 * @return なし
	 */
	public void setConditionTransference(int conditionTransference) {
		this.mConditionTransference = conditionTransference;
	}

	/**
	 * 業務区分（Exemption）を取得します。
	 * @return ConditionExemption
	 */
	public int getConditionExemption() {
		return mConditionExemption;
	}

	/**
	 * 業務区分（Exemption）を設定します。
	 * @param conditionExemption
	 * @return なし
	 */
	public void setConditionExemption(int conditionExemption) {
		this.mConditionExemption = conditionExemption;
	}

	/**
	 * 業務区分（Set）を取得します。
	 * @return ConditionSet
	 */
	public int getConditionSet() {
		return mConditionSet;
	}

	/**
	 * 業務区分（Set）を設定します。
	 * @param conditionSet
	 * @return なし
	 */
	public void setConditionSet(int conditionSet) {
		this.mConditionSet = conditionSet;
	}
}
