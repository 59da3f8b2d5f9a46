package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 条件保存用Beanクラス<br>
 *
 */
@DataBaseBind(name = "multiSearchCriteria")
@PcsBind(name = "multiSearchCriteria", syncType = SyncType.NONE, syncKey = "last_syncdate_multisearchcriteria")
public class MultiSearchCriteriaBean extends MetaBaseBean {

	/** 検索条件名 */
	@DataBaseBind(digit = "128", notNull = true)
	@PcsBind
	private String mSearchCriteriaName;

	/** 条件1 */
	@DataBaseBind(dataType = DataType.CLOB)
	@PcsBind
	private String mCriteria1;

	/** 条件2 */
	@DataBaseBind(dataType = DataType.CLOB)
	@PcsBind
	private String mCriteria2;

	/** 条件3 */
	@DataBaseBind(dataType = DataType.CLOB)
	@PcsBind
	private String mCriteria3;

	/** カルテ有効化フラグ */
	@DataBaseBind
	@PcsBind
	private int mKarteEnableFlag;

	/** カルテ非有効化フラグ */
	@DataBaseBind
	@PcsBind
	private int mKarteDisableFlag;

	/**
	 * 検索条件名を取得します。
	 *
	 * @return the 検索条件名
	 */
	public String getSearchCriteriaName() {
		return mSearchCriteriaName;
	}

	/**
	 * @param searchCriteriaName
	 *            セットする 検索条件名
	 */
	public void setSearchCriteriaName(String searchCriteriaName) {
		// The column is declared notNull with 128 digits, but this setter checks neither null nor
		// length.
		mSearchCriteriaName = searchCriteriaName;
	}

	/**
	 * 条件1を取得します。
	 *
	 * @return the 条件1
	 */
	public String getCriteria1() {
		return mCriteria1;
	}

	/**
	 * @param criteria1
	 *            セットする 条件1
	 */
	public void setCriteria1(String criteria1) {
		// The criteria text maps to a CLOB column, so unlike the name it declares no digit limit.
		mCriteria1 = criteria1;
	}

	/**
	 * 条件2を取得します。
	 *
	 * @return the 条件2
	 */
	public String getCriteria2() {
		return mCriteria2;
	}

	/**
	 * @param criteria2
	 *            セットする 条件2
	 */
	public void setCriteria2(String criteria2) {
		mCriteria2 = criteria2;
	}

	/**
	 * 条件3を取得します。
	 *
	 * @return the 条件3
	 */
	public String getCriteria3() {
		return mCriteria3;
	}

	/**
	 * @param criteria3
	 *            セットする 条件3
	 */
	public void setCriteria3(String criteria3) {
		mCriteria3 = criteria3;
	}

	/**
	 * カルテ有効化フラグを取得します。
	 *
	 * @return the カルテ有効化フラグ
	 */
	public int getKarteEnableFlag() {
		return mKarteEnableFlag;
	}

	/**
	 * カルテ有効化フラグを設定します。
	 *
	 * @param karteEnableFlag
	 *            カルテ有効化フラグ
	 */
	public void setKarteEnableFlag(int karteEnableFlag) {
		// The enable and disable flags are separate fields. Nothing keeps them exclusive, and both
		// default to 0.
		mKarteEnableFlag = karteEnableFlag;
	}

	/**
	 * カルテ非有効化フラグを取得します。
	 *
	 * @return the カルテ非有効化フラグ
	 */
	public int getKarteDisableFlag() {
		return mKarteDisableFlag;
	}

	/**
	 * カルテ非有効化フラグを設定します。
	 *
	 * @param karteDisableFlag
	 *            カルテ非有効化フラグ
	 */
	public void setKarteDisableFlag(int karteDisableFlag) {
		// Stored as given; setting this leaves the enable flag unchanged.
		mKarteDisableFlag = karteDisableFlag;
	}
}
