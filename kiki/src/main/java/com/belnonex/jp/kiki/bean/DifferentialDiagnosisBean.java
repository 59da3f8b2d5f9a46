/*
 * Extends the master item bean with the chief complaint, the findings class and a medium
 * disease-name category ID for one selected differential diagnosis.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 問診情報の鑑別診断選択画面で選択された鑑別診断リストのBean
 *
 */
public class DifferentialDiagnosisBean extends MasterItemBean {

	/** 主訴 */
	private String mChiefComplaint = "";

	/** 所見分類（初回、経過観察、転院） */
	private String mPhysicalFindingsClass = "";

	/** 病名中分類ID*/
	private int mDiagnosisNameMedium = 0;

	public String getChiefComplaint() {
		return mChiefComplaint;
	}

	public void setChiefComplaint(String chiefComplaint) {
		mChiefComplaint = chiefComplaint;
	}

	public String getPhysicalFindingsClass() {
		return mPhysicalFindingsClass;
	}

	public void setPhysicalFindingsClass(String physicalFindingsClass) {
		mPhysicalFindingsClass = physicalFindingsClass;
	}

	public int getDiagnosisNameMedium() {
		// Defaults to 0 until set; the bean does not check the ID against any category list.
		return mDiagnosisNameMedium;
	}

	public void setDiagnosisNameMedium(int diagnosisNameMedium) {
		mDiagnosisNameMedium = diagnosisNameMedium;
	}

}
