package com.belnonex.jp.kiki.bean;

/**
 * 入金不足条件を保持するクラス
 */
public class DepositNotPaymentConditionBean {

	/** 未入金 */
	private boolean mNotPayment = false;

	/** 入金 */
	private boolean mDeposit = false;

	/**
	 * constructor
	 */
	public DepositNotPaymentConditionBean() {
		// NOP
	}

	/**
	 * 未入金のgetter
	 * @return mNotPayment
	 */
	public boolean isNotPayment() {
		// Both flags start false and are independent; either, both or neither may be set.
		return mNotPayment;
	}

	/**
	 * 未入金のsetter
	 * @param notPayment セットする notPayment
	 */
	public void setNotPayment(boolean notPayment) {
		this.mNotPayment = notPayment;
	}

	/**
	 * 入金のgetter
	 * @return mDeposit
	 */
	public boolean isDeposit() {
		return mDeposit;
	}

	/**
	 * 入金のsetter
	 * @param deposit セットする deposit
	 */
	public void setDeposit(boolean deposit) {
		this.mDeposit = deposit;
	}
}
