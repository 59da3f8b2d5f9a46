/*
 * Extends the master item bean with one text label for the diagnosis class, such as main,
 * suspected or confirmed, which starts empty.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 診断Bean
 *
 */
public class DiagnosisBean extends MasterItemBean {

	/** 診断分類ラベル（主、疑、否定、随伴、既往、確定） */
	private String mDiagnosisClassLabel = "";

	/**
	 * @return diagnosisClassLabel
	 */
	public String getDiagnosisClassLabel() {
		return mDiagnosisClassLabel;
	}

	/**
	 * @param diagnosisClassLabel セットする diagnosisClassLabel
	 */
	public void setDiagnosisClassLabel(String diagnosisClassLabel) {
		this.mDiagnosisClassLabel = diagnosisClassLabel;
	}
}
