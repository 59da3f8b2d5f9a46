/*
 * Adds an int category, starting at 0, and a medical service code string, starting empty rather
 * than null, to MasterItemBean, each with a plain getter and setter.
 */
package com.belnonex.jp.kiki.bean;

/**
 * RecommendedTreatmentBean.
 * 
 */
public class RecommendedTreatmentBean extends MasterItemBean {
	
	/** 区分 */
	private int mDiagnosisNameMedium = 0;
	
	/** 医療サービスコード */
	private String mMedicalServiceItem = "";

    public int getDiagnosisNameMedium() {
        return mDiagnosisNameMedium;
    }

    public void setDiagnosisNameMedium(int diagnosisNameMedium) {
        mDiagnosisNameMedium = diagnosisNameMedium;
    }

    public String getMedicalServiceItem() {
        return mMedicalServiceItem;
    }

    public void setMedicalServiceItem(String medicalServiceItem) {
        mMedicalServiceItem = medicalServiceItem;
    }

}
