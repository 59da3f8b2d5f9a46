package com.belnonex.jp.kiki.bean;

/**
 *
 * 薬科目マスタのBeanクラス。
 *
 */
public class MedicineSubjectBean extends MetaBean {

	/** 科目マスタの表示順 */
	private int mDisplayOrder = 0;

	/** 科目名 */
	private String mSubjectName = "";

	/** 医院使用可否 */
	private int mHospitalUse = 0;

	/** 企業管理コード */
	private String mCorporateManagementCode = "";

	/**
	 * 科目マスタの表示順を取得します。
	 *
	 * @return 科目マスタの表示順
	 */
	public int getDisplayOrder() {
		// Order within the subject master; any int is accepted, duplicates included.
		return mDisplayOrder;
	}

	/**
	 * 科目マスタの表示順を設定します。
	 *
	 * @param displayOrder 科目マスタの表示順
	 */
	public void setDisplayOrder(final int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}

	/**
	 * 科目名を取得します。
	 *
	 * @return 科目名。
	 */
	public String getSubjectName() {
		return mSubjectName;
	}

	/**
	 * 科目名を設定します。
	 *
	 * @param  subjectName 科目名。
	 */
	public void setSubjectName(final String subjectName) {
		this.mSubjectName = subjectName;
	}

	/**
	 * 医院使用可否を取得します。
	 *
	 * @return 医院使用可否。
	 */
	public int getHospitalUse() {
		// An int starting at 0; the setter does not limit it to 0 or 1.
		return mHospitalUse;
	}

	/**
	 * 医院使用可否を設定します。
	 *
	 * @param hospitalUse 医院使用可否。
	 */
	public void setHospitalUse(final int hospitalUse) {
		this.mHospitalUse = hospitalUse;
	}

	/**
	 * 企業管理コードを取得します。
	 *
	 * @return 企業管理コード。
	 */
	public String getCorporateManagementCode() {
		// Defaults to an empty string, while MedicineMasterItemBean starts its code of the same
		// name at "-1".
		return mCorporateManagementCode;
	}

	/**
	 * 企業管理コードを設定します。
	 *
	 * @param corporateManagementCode 企業管理コード。
	 */
	public void setCorporateManagementCode(final String corporateManagementCode) {
		this.mCorporateManagementCode = corporateManagementCode;
	}
}
