/*
 * Wraps the list of per-keeper detail beans used for batch issue of patient registration cards.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 一括発行(患者登録カード)のBean
 *
 */
public class PatientRegistrationCardMultiBean extends MetaBaseBean {

	/**
	 * 患者登録カード出力一括BeanのList
	 */
	private ArrayList<PatientRegistrationCardMultiDetailBean> mPatientRegistrationCardMultiDetailBeanList;

	/**
	 * 患者登録カードBeanのList 取得
	 * @return 患者登録カードBeanのList
	 */
	public ArrayList<PatientRegistrationCardMultiDetailBean> getPatientRegistrationCardMultiDetailBeanList() {
		// Returns null until the setter runs, because the field starts with no list; the setter
		// keeps the caller's list reference rather than a copy.
		return mPatientRegistrationCardMultiDetailBeanList;
	}

	/**
	 * 患者登録カードBeanのList 設定
	 * @param patientRegistrationCardMultiDetailBeanList 患者登録カードBeanのList
	 */
	public void setPatientRegistrationCardMultiDetailBeanList(ArrayList<PatientRegistrationCardMultiDetailBean> patientRegistrationCardMultiDetailBeanList) {
		mPatientRegistrationCardMultiDetailBeanList = patientRegistrationCardMultiDetailBeanList;
	}
	
}
