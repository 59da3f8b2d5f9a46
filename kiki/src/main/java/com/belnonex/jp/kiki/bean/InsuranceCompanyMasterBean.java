/*
 * Extends MasterItemBean with one abbreviation string, which starts as an empty string rather than
 * null and is not validated by its setter.
 */
package com.belnonex.jp.kiki.bean;

/**
 *<pre>
 *===============================================================================
 * 保険会社マスタBean
 *===============================================================================
 *</pre>
 */
public class InsuranceCompanyMasterBean extends MasterItemBean {
	//省略名
	private String	mAbbreviation = "";

	//Getter,Setter
	public String getAbbreviation() { return mAbbreviation; }
	public void setAbbreviation(String abbreviation) { mAbbreviation = abbreviation; }
}
