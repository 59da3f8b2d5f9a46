package com.belnonex.jp.kiki.bean;

/**
 *
 * 薬剤マスタ一覧テーブルビューのBeanクラス。
 *
 */
public class MedicineTableViewBean extends MedicineBean {

    /**　科目名 */
    private String mSubjectName = "";

	/**
	 * 科目名を取得します。
	 *
	 * @return 科目名
	 */
	public String getSubjectName() {
		// Adds the subject name to the inherited drug data; starts empty and changes only through
		// the setter.
		return mSubjectName;
	}

	/**
	 * 科目名を設定します。
	 *
	 * @param subjectName 科目名
	 */
	public void setSubjectName(final String subjectName) {
		this.mSubjectName = subjectName;
	}
}
