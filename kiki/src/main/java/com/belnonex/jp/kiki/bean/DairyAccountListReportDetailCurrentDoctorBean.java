/*
 * Groups the daily report's detail rows and their total rows under one current doctor name, so
 * each doctor's block can be printed with its own totals.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 日計表(リスト帳票)出力のためのBeanクラス(現担の単位でまとめあげる為の親Bean)
 *
 */
public class DairyAccountListReportDetailCurrentDoctorBean {

	/** 現・主担当医 */
	private String mCurrentDoctorName;
	/** 現担毎リスト(明細用) */
	private ArrayList<DairyAccountListReportDetailBean> mList;
	/** 現担毎の合計リスト */
	private ArrayList<DairyAccountListReportDetailCurrentDoctorTotalBean> mTotalList;

	/**
	 * コンストラクタ
	 */
	public DairyAccountListReportDetailCurrentDoctorBean() {
		// The name and both lists start empty rather than null, so callers can add rows through
		// getList and getTotalList without creating the lists first.
		mCurrentDoctorName = "";
		mList = new ArrayList<>();
		mTotalList = new ArrayList<>();
	}

	// ゲッターセッター群

	public String getCurrentDoctorName() {
		return mCurrentDoctorName;
	}
	public void setCurrentDoctorName(String mCurrentDoctorName) {
		this.mCurrentDoctorName = mCurrentDoctorName;
	}
	public ArrayList<DairyAccountListReportDetailBean> getList() {
		// Returns the live list, so rows added to it become part of this bean; setList puts the
		// caller's list in its place.
		return mList;
	}
	public void setList(ArrayList<DairyAccountListReportDetailBean> mList) {
		this.mList = mList;
	}
	public ArrayList<DairyAccountListReportDetailCurrentDoctorTotalBean> getTotalList() {
		return mTotalList;
	}
	public void setTotalList(
			ArrayList<DairyAccountListReportDetailCurrentDoctorTotalBean> mTotalList) {
		this.mTotalList = mTotalList;
	}

}
