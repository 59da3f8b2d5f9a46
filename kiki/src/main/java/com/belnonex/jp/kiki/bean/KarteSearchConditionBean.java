package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * Beanカルテ画面の検索条件エリアに入力される条件
 *
 */
public class KarteSearchConditionBean extends MetaBean{

	/** 初診回数 */
	private int mKarteType1 = 1;

	/** 通常回数 */
	private int mKarteType2 = 1;

	/** 病名回数 */
	private int mKarteType3 = 1;

	/** カルテ作成日時開始年月日 */
	private Date mKarteCreateDateStart = null;

	/** カルテ作成日時終了年月日 */
	private Date mKarteCreateDateEnd = null;

	/** カルテ内容 */
	private String mKarteContents = "";


	/**
	 * 初診回数
	 * @return mKarteType1 初診回数
	 */
	public int getKarteType1() {
		// The three karte type values default to 1, not 0, so a fresh condition starts with each
		// type at 1.
		return mKarteType1;
	}

	/**
	 * 初診回数
	 * @param karteType1 セットする値
	 */
	public void setKarteType1(int karteType1) {
		mKarteType1 = karteType1;
	}

	/**
	 * 通常回数
	 * @return mKarteType2 通常回数
	 */
	public int getKarteType2() {
		return mKarteType2;
	}

	/**
	 * 通常回数
	 * @param karteType2 セットする値
	 */
	public void setKarteType2(int karteType2) {
		mKarteType2 = karteType2;
	}

	/**
	 * 病名回数
	 * @return mKarteType3 病名回数
	 */
	public int getKarteType3() {
		return mKarteType3;
	}

	/**
	 * 病名回数
	 * @param karteType3 セットする値
	 */
	public void setKarteType3(int karteType3) {
		mKarteType3 = karteType3;
	}


	/**
	 * カルテ作成日時開始年月日
	 * @return mKarteCreateDateStart カルテ作成日時開始年月日
	 */
	public Date getKarteCreateDateStart() {
		// Start and end dates begin null; nothing here checks that the start precedes the end.
		return mKarteCreateDateStart;
	}

	/**
	 * カルテ作成日時開始年月日
	 * @param karteCreateDateStart セットする値
	 */
	public void setKarteCreateDateStart(Date karteCreateDateStart) {
		mKarteCreateDateStart = karteCreateDateStart;
	}

	/**
	 * カルテ作成日時終了年月日
	 * @return mKarteCreateDateEnd カルテ作成日時終了年月日
	 */
	public Date getKarteCreateDateEnd() {
		return mKarteCreateDateEnd;
	}

	/**
	 * カルテ作成日時終了年月日
	 * @param karteCreateDateEnd セットする値
	 */
	public void setKarteCreateDateEnd(Date karteCreateDateEnd) {
		mKarteCreateDateEnd = karteCreateDateEnd;
	}

	/**
	 * カルテ内容
	 * @return mKarteContents カルテ内容
	 */
	public String getKarteContents() {
		// Contents default to an empty string; a null passed to the setter is stored as is.
		return mKarteContents;
	}

	/**
	 * カルテ内容
	 * @param karteContents セットする値
	 */
	public void setKarteContents(String karteContents) {
		mKarteContents = karteContents;
	}

}
