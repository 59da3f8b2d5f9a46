/*
 * Holds two ordered lists of medical-detail report beans, one for the original copy (原本) and one
 * for the duplicate copy (控). The add methods append in call order, and both lists start empty, so
 * neither getter returns null.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

public class BillMedicalDetailReportFrameBean extends MetaBean {

	private ArrayList<BillMedicalDetailReportBean> mMedicalDetailOrg;
	private ArrayList<BillMedicalDetailReportBean> mMedicalDetailDup;

	/**
	 * コンストラクタ
	 */
	public BillMedicalDetailReportFrameBean() {
		// Creating both lists here lets callers add or read without a null check.
		this.mMedicalDetailOrg = new ArrayList<BillMedicalDetailReportBean>();
		this.mMedicalDetailDup = new ArrayList<BillMedicalDetailReportBean>();
	}

	/**
	 * 診療明細(原本)ゲッター
	 *
	 * @return 診療明細
	 */
	public ArrayList<BillMedicalDetailReportBean> getMedicalDetailOrg() {
		// Returns the live list rather than a copy, so changes made through it alter this bean.
		return this.mMedicalDetailOrg;
	}

	/**
	 * 診療明細(原本)追加
	 *
	 * @param value 診療明細
	 */
	public void addMedicalDetailOrg(BillMedicalDetailReportBean value) {
		this.mMedicalDetailOrg.add(value);
	}

	/**
	 * 診療明細(控)ゲッター
	 *
	 * @return 診療明細
	 */
	public ArrayList<BillMedicalDetailReportBean> getMedicalDetailDup() {
		return this.mMedicalDetailDup;
	}

	/**
	 * 診療明細(控)追加
	 *
	 * @param value 診療明細
	 */
	public void addMedicalDetailDup(BillMedicalDetailReportBean value) {
		this.mMedicalDetailDup.add(value);
	}
}
