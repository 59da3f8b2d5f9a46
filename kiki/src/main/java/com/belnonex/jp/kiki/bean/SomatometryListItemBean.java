/*
 * Adds two strings to SomatometryBean: a BCS display text and the performing hospital. Unlike the
 * inherited fields, neither carries a DataBaseBind or PcsBind annotation, and both are null until
 * set.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 身体検査のbean
 */
public class SomatometryListItemBean extends SomatometryBean {

	/** BCS表示用 */
	private String mBcsDisplay;

	/** 実施病院 */
	private String mEnforcementHospital;

    /**
     * @return the bcsDisplay
     */
    public String getBcsDisplay() {
            return this.mBcsDisplay;
    }

    /**
     * @param bcsDisplay the bcsDisplay to set
     */
    public void setBcsDisplay(String bcsDisplay) {
            this.mBcsDisplay = bcsDisplay;
    }

    public String getEnforcementHospital() {
        return mEnforcementHospital;
    }

    public void setEnforcementHospital(String enforcementHospital) {
        mEnforcementHospital = enforcementHospital;
    }
}
