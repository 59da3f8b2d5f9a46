/*
 * Extends the external examination report bean with an inspection name for reports, which stays
 * null until setInspectionName is called.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.ExtExaminationReportBean;

/**
 * 外部検査の帳票項目を管理するBeanクラスです
 */
public class ExtExaminationReport extends ExtExaminationReportBean {

	/**
	 * 検査名
	 */
	String mInspectionName;

	/**
	 * コンストラクタ
	 */
	public ExtExaminationReport() {
		super();
		// getInspectionName returns this null as it is, with no conversion to an empty string.
		this.mInspectionName = null;
	}

	/**
	 * 検査名を取得します。
	 * @return 検査名
	 */
	public String getInspectionName() {
		return mInspectionName;
	}

	/**
	 * 検査名をセットします。
	 * @param inspectionName 検査名
	 */
	public void setInspectionName(String inspectionName) {
        this.mInspectionName = inspectionName;
    }
}
