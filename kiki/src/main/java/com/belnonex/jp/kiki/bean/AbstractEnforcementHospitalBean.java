/*
 * Package-private abstract base holding a target contract number and an enforcement hospital. Both
 * start as empty strings rather than null.
 */
package com.belnonex.jp.kiki.bean;

abstract class AbstractEnforcementHospitalBean {
	
	// 対象契約番号
	private String mTargetContractNo = "";

	// 施行医療機関
	private String mEnforcementHospital = "";

	/**
	 * Public, but the class is package-private, so only subclasses in this package reach it.
	 */
	public AbstractEnforcementHospitalBean() {
	}

	public String getTargetContractNo() {
		return mTargetContractNo;
	}

	public void setTargetContractNo(String targetContractNo) {
		// Stores the value as given, so null can replace the empty default.
		mTargetContractNo = targetContractNo;
	}

	public String getEnforcementHospital() {
		return mEnforcementHospital;
	}

	public void setEnforcementHospital(String enforcementHospital) {
		mEnforcementHospital = enforcementHospital;
	}
}
