package com.belnonex.jp.kiki.bean;

/**
 * 病気メモ詳細画面で利用するBeanクラス。
 *
 */
public class MemoDetailBean {

	/** 日付 */
	private String mDate = "";

	/** 時刻 */
	private String mTime = "";

	/** 診断名1 */
	private String mDiagnosisName1 = "";

	/** 診断名2 */
	private String mDiagnosisName2 = "";

	/** 病気メモ */
	private String mMemo = "";

	/**
	 * 日付を取得します。
	 *
	 * @return date 日付。
	 */
	public String getDate() {
		// Date and time are separate strings with no format check; both start empty.
		return mDate;
	}

	/**
	 * 日付を設定します。
	 *
	 * @param date 日付。
	 */
	public void setDate(final String date) {
		this.mDate = date;
	}

	/**
	 * 時刻を取得します。
	 *
	 * @return 時刻。
	 */
	public String getTime() {
		return mTime;
	}

	/**
	 * 時刻を設定します。
	 *
	 * @param time 時刻。
	 */
	public void setTime(final String time) {
		this.mTime = time;
	}

	/**
	 * 診断名1を取得します。
	 *
	 * @return diagnosisName1 診断名1。
	 */
	public String getDiagnosisName1() {
		// The two diagnosis names are independent, so either may be empty while the other is set.
		return mDiagnosisName1;
	}

	/**
	 * 診断名1を設定します。
	 *
	 * @param diagnosisName1 診断名1。
	 */
	public void setDiagnosisName1(final String diagnosisName1) {
		this.mDiagnosisName1 = diagnosisName1;
	}

	/**
	 * 診断名2を取得します。
	 *
	 * @return diagnosisName2 診断名2。
	 */
	public String getDiagnosisName2() {
		return mDiagnosisName2;
	}

	/**
	 * 診断名2を設定します。
	 *
	 * @param diagnosisName2 診断名2。
	 */
	public void setDiagnosisName2(final String diagnosisName2) {
		this.mDiagnosisName2 = diagnosisName2;
	}

	/**
	 * 病気メモを取得します。
	 *
	 * @return メモ。
	 */
	public String getMemo() {
		// Starts as an empty string; a null passed to the setter is stored as is.
		return mMemo;
	}

	/**
	 * 病気メモを設定します。
	 *
	 * @param memo メモ。
	 */
	public void setMemo(final String memo) {
		this.mMemo = memo;
	}
}
