/*
 * Lists the reception-status update actions, each paired with the lowercase string that
 * getActionName returns. NONE pairs with an empty string.
 */
package com.belnonex.jp.kiki.util;

/**
 * 受付ステータス更新API実行種別 列挙型
 *
 */
public enum ReceptStatusUpdateApiAction {
	
	NONE(""),
	RECEPT("recept"),
	EXAMINE("examine"),
	INSPECT("inspect"),
	DISPENSE("dispense"),
	TRIMMING("trimming"),
	TO_ACCOUNTING("to_accounting"),
	ACCOUNTING("accounting"),
	COMPLETED("completed"),
	CANCEL_ACTION("cancel_action")	
	;
	
	private final String mActionName;
	
	ReceptStatusUpdateApiAction(String actionName) {
		this.mActionName = actionName;
	}
	
	public String getActionName() {
		return this.mActionName;
	}
	
}
