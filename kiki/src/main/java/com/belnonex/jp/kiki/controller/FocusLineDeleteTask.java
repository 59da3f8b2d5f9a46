/*
 * Runnable queued by DiscountKeyHandler that moves focus to the controller's line-delete button.
 */
package com.belnonex.jp.kiki.controller;

/**
 * １行削除ボタンにフォーカスを移すタスククラス
 */
class FocusLineDeleteTask implements Runnable {
	final DiscountKeyHandler keyHandler;

	FocusLineDeleteTask (DiscountKeyHandler keyHandler) {
		this.keyHandler = keyHandler;
	}

	@Override
	public void run() {
		keyHandler.cell.factory.controller.mLineDelete.requestFocus();
	}
}
