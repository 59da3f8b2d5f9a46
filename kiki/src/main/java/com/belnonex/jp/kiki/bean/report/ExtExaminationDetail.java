/*
 * Extends the external examination detail bean with a comment for reports, which stays null until
 * setComment is called.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;

/**
 * 外部検査の帳票項目を管理するBeanクラスです
 */
public class ExtExaminationDetail extends ExtExaminationDetailBean {

	/**
	 * コメント
	 */
	String mComment;

	/**
	 * コンストラクタ
	 */
	public ExtExaminationDetail() {
		super();
		// Null, not an empty string, marks a comment that was never set.
		this.mComment = null;
	}

	/**
	 * コメントを取得します。
	 * @return コメント
	 */
	public String getComment() {
		return mComment;
	}

	/**
	 * コメントをセットします。
	 * @param comment コメント
	 */
	public void setComment(String comment) {
        this.mComment = comment;
    }
}
