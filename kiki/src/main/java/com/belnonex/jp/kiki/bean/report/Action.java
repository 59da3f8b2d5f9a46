package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.ActionBean;

/**
 * 対応履歴の帳票項目を管理するBeanクラスです
 */
public class Action extends ActionBean {

	/**
	 * 区分
	 */
	String mCategory;

	/**
	 * 対応日（結果入力日）
	 */
	private String mResultDay;

	/**
	 * コンストラクタ
	 */
	public Action() {
		// Both fields start as null, not empty strings, and the getters return them unchanged, so
		// report code must handle null itself.
		this.mCategory = null;
		this.mResultDay = null;
	}

	/**
	 * 区分を取得します。
	 * @return 区分
	 */
	public String getCategory() {
		return mCategory;
	}

	/**
	 * 区分をセットします。
	 * @param category 区分
	 */
	public void setCategory(String category) {
        this.mCategory = category;
    }

	/**
	 * 対応日（結果入力日）を取得します。
	 * @return 対応日
	 */
	public String getResultDay() {
		return mResultDay;
	}

	/**
	 * 対応日（結果入力日）をセットします。
	 * @param resultDay 対応日
	 */
	public void setResultDay(String resultDay) {
        this.mResultDay = resultDay;
    }
}
