/*
 * Groups a report header, holding the hospital code, name and phone, the creation and billing
 * dates, the total and a version as strings, with the list of detail rows.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * Every field starts null, the detail list included, so callers must set the list before iterating
 * over it.
 */
public class ReceiptListIpetReportBean{

	// 病院コード
	private String mHospitalCode;
	// 病院名
	private String mHospitalName;
	// 病院電話番号
	private String mHospitalPhone;
	// 作成日
	private String mCreatedDate;
	// 請求年
	private String mBillYear;
	// 請求月
	private String mBillMonth;
	// 請求金額
	private String mBillTotal;
	private String mVersion;

	private ArrayList<ReceiptListIpetDetailReportBean> mReceiptIpetDetailList;

	/**
	 * コンストラクタ
	 */
	public ReceiptListIpetReportBean() {
	}

	public String getHospitalCode() {
		return mHospitalCode;
	}
	public void setHospitalCode(String hospitalCode) {
		this.mHospitalCode = hospitalCode;
	}


	public String getHospitalName() {
		return mHospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.mHospitalName = hospitalName;
	}

	public String getHospitalPhone() {
		return mHospitalPhone;
	}
	public void setHospitalPhone(String hospitalPhone) {
		this.mHospitalPhone = hospitalPhone;
	}

	public String getCreatedDate() {
		return mCreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		this.mCreatedDate = createdDate;
	}

	public String getBillYear() {
		return mBillYear;
	}
	public void setBillYear(String billYear) {
		this.mBillYear = billYear;
	}

	public String getBillMonth() {
		return mBillMonth;
	}
	public void setBillMonth(String billMonth) {
		this.mBillMonth = billMonth;
	}

	/**
	 * The bill total is stored as given and is not summed from the detail rows' amounts.
	 */
	public String getBillTotal() {
		return mBillTotal;
	}
	public void setBillTotal(String billTotal) {
		this.mBillTotal = billTotal;
	}

	/**
	 * The version is a free string with no format rule here.
	 */
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		this.mVersion = version;
	}


	public ArrayList<ReceiptListIpetDetailReportBean> getReceiptIpetDetail() {
		return mReceiptIpetDetailList;
	}
	/**
	 * Stores the caller's list itself, not a copy, so rows added to it later appear in this
	 * report.
	 */
	public void setReceiptIpetDetail(ArrayList<ReceiptListIpetDetailReportBean> receiptIpetDeatil) {
		this.mReceiptIpetDetailList = receiptIpetDeatil;
	}
}
