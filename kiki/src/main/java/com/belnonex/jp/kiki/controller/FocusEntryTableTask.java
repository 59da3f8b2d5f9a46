/*
 * Runnable queued by ItemTextKeyHandler that moves focus to the controller's entry table.
 */
package com.belnonex.jp.kiki.controller;

/**
 * エントリテーブルにフォーカスを移すタスククラス
 */
class FocusEntryTableTask implements Runnable {
	final ItemTextKeyHandler keyHandler;

	FocusEntryTableTask (ItemTextKeyHandler keyHandler) {
		this.keyHandler = keyHandler;
	}

	@Override
	public void run() {
		keyHandler.cell.factory.controller.mEntryTable.requestFocus();
	}
}
