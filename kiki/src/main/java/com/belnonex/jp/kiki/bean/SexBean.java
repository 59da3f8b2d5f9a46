/*
 * Holds one sex master row: the MasterItemBean fields plus an abbreviation and a sign, both
 * starting as empty strings rather than null.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 性別マスターの1行分を保持するためのBeanクラス
 */
public class SexBean extends MasterItemBean {

	/**
	 * 略称
	 */
	private String mAbbreviation = "";

	/**
	 * 記号
	 */
	private String mSign = "";

	public String getAbbreviation() {
		return mAbbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		mAbbreviation = abbreviation;
	}

	public String getSign() {
		return mSign;
	}

	public void setSign(String sign) {
		mSign = sign;
	}

}
