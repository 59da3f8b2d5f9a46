package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.FujiFilmExaminationReportBean;

/**
 * 富士フイルムの帳票項目を管理するBeanクラスです
 */
public class FujiFilmExaminationReport extends FujiFilmExaminationReportBean {

	/**
	 * 検査名
	 */
	String mInspectionName;

	/**
	 * 検体
	 */
	String mMaterial;

	/**
	 * コンストラクタ
	 */
	public FujiFilmExaminationReport() {
		super();
		// Both fields are package-private and start null. The getters return them as stored, with
		// no conversion to empty strings.
		this.mInspectionName = null;
		this.mMaterial = null;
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

	/**
	 * 検体を取得します。
	 * @return 検体
	 */
	public String getMaterial() {
		return mMaterial;
	}

	/**
	 * 検体をセットします。
	 * @param material 検体
	 */
	public void setMaterial(String material) {
        this.mMaterial = material;
    }
}
