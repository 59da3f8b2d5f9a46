package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 予約管理:帳票用Beanクラス
 */
public class AppointmentReportBean {

	/**
	 * 選択日付
	 */
	private String mSelectDate = "";
	
	/**
	 * 件数
	 */
	private String mCount = "";
	
	/**
	 * 帳票情報
	 */
	private ArrayList<AppointmentListBean> mAppointmentDetailReport = null;

	/**
	 * 選択日付を取得します。
	 * @return 選択日付
	 */
	public String getSelectDate() { 
		return mSelectDate; 
	}

	/**
	 * 選択日付を設定します。
	 * @param selectDate 選択日付
	 */
	public void setSelectDate(String selectDate) { 
		mSelectDate = selectDate; 
	}

	/**
	 * 件数を取得します。
	 * @return 件数
	 */
	public String getCount() { 
		// Stored as text, and nothing here keeps it in step with the size of the report list.
		return mCount; 
	}

	/**
	 * 件数を設定します。
	 * @param count 件数
	 */
	public void setCount(String count) { 
		mCount = count; 
	}

	/**
	 * 帳票情報を取得します。
	 * @return 帳票情報
	 */
	public ArrayList<AppointmentListBean> getAppointmentDetailReport() { 
		// Null until set, unlike the two string fields, which start as "".
		return mAppointmentDetailReport; 
	}

	/**
	 * 帳票情報を設定します。
	 * @param appointmentDetailReport 帳票情報
	 */
	public void setAppointmentDetailReport(ArrayList<AppointmentListBean> appointmentDetailReport) { 
		mAppointmentDetailReport = appointmentDetailReport; 
	}
}
