/*
 * Groups the report rows for one current doctor: the doctor's id and name, a list of detail rows,
 * and a list of total rows. The id and name start as empty strings, and both lists start empty
 * rather than null.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

public class MonthlyAccountListReportDetailCurrentDoctorBean {

    // メモCurrentDoctorId
    private String mCurrentDoctorId = "";

    // メモCurrentDoctorName
    private String mCurrentDoctorName = "";

    // List
    private ArrayList<MonthlyAccountListReportDetailBean> mList = new ArrayList<MonthlyAccountListReportDetailBean>();

    // TotalList
    private ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean> mTotalList = new ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean>();

    public String getCurrentDoctorId() {
        return mCurrentDoctorId;
    }

    public void setCurrentDoctorId(String currentDoctorId) {
        this.mCurrentDoctorId = currentDoctorId;
    }

    public String getCurrentDoctorName() {
        return mCurrentDoctorName;
    }

    public void setCurrentDoctorName(String currentDoctorName) {
        this.mCurrentDoctorName = currentDoctorName;
    }

    /**
     * Returns the live list rather than a copy, so rows added through it go straight into this
     * bean.
     */
    public ArrayList<MonthlyAccountListReportDetailBean> getList() {
        return mList;
    }

    /**
     * Stores the given reference as it is, so a later getList returns that same list, or null if
     * null was passed.
     */
    public void setList(ArrayList<MonthlyAccountListReportDetailBean> list) {
        this.mList = list;
    }

    public ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean> getTotalList() {
        return mTotalList;
    }

    public void setTotalList(ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean> list) {
        this.mTotalList = list;
    }
}
