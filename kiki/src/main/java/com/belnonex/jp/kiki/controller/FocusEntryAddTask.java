/*
 * Runnable queued by ItemTextKeyHandler that moves focus to the controller's entry-add button.
 */
package com.belnonex.jp.kiki.controller;

/**
 * エントリ追加ボタンにフォーカスを移すタスククラス
 */
class FocusEntryAddTask implements Runnable {
	final ItemTextKeyHandler keyHandler;

	FocusEntryAddTask (ItemTextKeyHandler keyHandler) {
		this.keyHandler = keyHandler;
	}

	@Override
	public void run() {
		keyHandler.cell.factory.controller.mEntryAdd.requestFocus();
	}
}
