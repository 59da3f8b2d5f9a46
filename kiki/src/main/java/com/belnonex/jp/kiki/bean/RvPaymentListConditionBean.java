package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * RV支払い管理画面の条件Beanクラス。
 */
public class RvPaymentListConditionBean {
	/**
	 * 検索条件。<br>
	 * "0" - 支払い日<br>
	 * "1" - 登録日<br>
	 */
	private int mConditionFlag = PAYMENT_DATE;

	
	/**
	 * Equals the default of mConditionFlag, so a new condition bean searches by payment date.
	 */
	public static final int PAYMENT_DATE = 0;
	
	/**
	 * The other value described for mConditionFlag.
	 */
	public static final int REGIST_DATE = 1;
	
	/** 開始日 */
	private Date mPeriodStart = null;
	
	/** 終了日 */
	private Date mPeriodEnd = null;

	
	/**
	 * 開始日を取得します。
	 * @return 開始日
	 */
	public Date getPeriodStart() {
		// Null by default. The bean does not check that start is before end.
		return mPeriodStart;
	}
	/**
	 * 開始日を設定します。
	 * @param periodStart 開始日
	 */
	public void setPeriodStart(Date periodStart) {
		this.mPeriodStart = periodStart;
	}

	
	/**
	 * 終了日を取得します。
	 * @return 終了日
	 */
	public Date getPeriodEnd() {
		return mPeriodEnd;
	}
	/**
	 * 終了日を設定します。
	 * @param periodEnd 終了日
	 */
	public void setPeriodEnd(Date periodEnd) {
		this.mPeriodEnd = periodEnd;
	}

	
	/**
	 * 条件Flagを取得します
	 * @return 条件Flag
	 */
	public int getConditionFlag() {
		return mConditionFlag;
	}
	
	/**
	 * 条件Flagを設定します
	 * @param conditionFlag 条件Flag
	 */
	public void setConditionFlag(int conditionFlag) {
		// Any int is accepted. Nothing checks that it is PAYMENT_DATE or REGIST_DATE.
		this.mConditionFlag = conditionFlag;
	}

}
