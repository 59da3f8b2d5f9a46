/*
 * Holds a year and a 1-based month and turns them into the start of that month and the start of
 * the following month.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Calendar;
import java.util.Date;

public class ReceiptRequestBean {

	//年月
	private int mYears;
	private int mMonth;

	public ReceiptRequestBean() {
		mYears = 0;
		mMonth = 0;
	}

	/**
	 * 年を取得する。
	 * 
	 * @return 年
	 */
	public int getYears() {
		return mYears;
	}

	/**
	 * 年を設定する。
	 * 
	 * @param years
	 *            設定値
	 */
	public void setYears(int years) {
		mYears = years;
	}

	/**
	 * 月を取得する。
	 * 
	 * @return 月
	 */
	public int getMonth() {
		return mMonth;
	}

	/**
	 * 月を設定する。
	 * 
	 * @param month
	 *            設定値
	 */
	public void setMonth(int month) {
		mMonth = month;
	}

	/**
	 * 指定月の最初の日の０時０分０秒を返す
	 * 
	 * @return
	 */
	public Date getMonthFirstDate() {
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, so month 3 becomes index 2, giving the 1st of March at
		// 00:00:00.000 in the default time zone.
		cal.set(mYears, mMonth - 1, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 指定月の翌月の最初の日の０時０分０秒を返す
	 * 
	 * @return
	 */
	public Date getNextMonthFirstDate() {
		Calendar cal = Calendar.getInstance();
		// The lenient default Calendar rolls index 12 over, so month 12 yields the 1st of January
		// of the next year.
		cal.set(mYears, mMonth, 1, 0, 0, 0);	//Calendarの月は0始まりのため、そのまま渡すと翌月になる
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
