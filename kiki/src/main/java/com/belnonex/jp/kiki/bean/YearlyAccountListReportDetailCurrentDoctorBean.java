/*
 * Groups part of the yearly account report under one doctor. It holds the doctor's id and name, a
 * list of detail rows in the same row type the report uses, and a list of total rows. Both lists
 * are created empty, and their getters return the live lists.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 年間会計報告明細（担当者毎）
 */
public class YearlyAccountListReportDetailCurrentDoctorBean {
    /** 担当獣医師ID */
    private String mCurrentDoctorId = "";
    /** 担当獣医師名 */
    private String mCurrentDoctorName = "";

    /** 明細 */
    private ArrayList<YearlyAccountListReportDetailBean> mList = 
        new ArrayList<YearlyAccountListReportDetailBean>();
    /** 合計 */
    private ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean> mTotalList = 
        new ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean>();

    public String getCurrentDoctorId() {
        return mCurrentDoctorId;
    }
    public void setCurrentDoctorId(String value) {
        mCurrentDoctorId = value;
    }

    public String getCurrentDoctorName() {
        return mCurrentDoctorName;
    }
    public void setCurrentDoctorName(String value) {
        mCurrentDoctorName = value;
    }

    /**
     * Setters swap in the given list as is, null included, after which the getter returns that
     * same object.
     */
    public ArrayList<YearlyAccountListReportDetailBean> getList() {
        return mList;
    }
    public void setList(ArrayList<YearlyAccountListReportDetailBean> value) {
        mList = value;
    }

    public ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean> getTotalList() {
        return mTotalList;
    }
    public void setTotalList(ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean> value) {
        mTotalList = value;
    }
}
