package com.belnonex.jp.kiki.controller.rvenforcementlist;

/**
 * 実施一覧ソートキー.
 * <p>
 * <b>[機 能]</b>
 * <ul>
 * <li>
 * 実施一覧のソートキー
 * </li>
 * </ul>
 *
 */
public enum RvEnforcementListSortKeyEnum  {
	/** 登録番号 */
	REGISTRATION_NUMBER,
	/** 接種完了歴Ｎｏ*/
	FINISHING_INJECTION,
	/** 接種日 */
	VACCINATION_DATE,
	/** 実施者 */
	EXECUTOR
}
