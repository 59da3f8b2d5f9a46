package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 消費税マスタ(taxMaster)の1レコード分を保持するBean。
 * The rate is held in the label (for example "10"), valid from startAt to endAt inclusive.
 */
public class TaxMasterBean extends MasterItemBean {

	/** 適用開始日時 */
	private Date mStartAt = null;
	/** 適用終了日時 */
	private Date mEndAt = null;

	/**
	 * 適用開始日時を取得する.
	 * @return 適用開始日時
	 */
	public Date getStartAt() {
		return mStartAt;
	}

	/**
	 * 適用開始日時を設定する.
	 * @param startAt 適用開始日時
	 */
	public void setStartAt(Date startAt) {
		this.mStartAt = startAt;
	}

	/**
	 * 適用終了日時を取得する.
	 * @return 適用終了日時
	 */
	public Date getEndAt() {
		return mEndAt;
	}

	/**
	 * 適用終了日時を設定する.
	 * @param endAt 適用終了日時
	 */
	public void setEndAt(Date endAt) {
		this.mEndAt = endAt;
	}
}
