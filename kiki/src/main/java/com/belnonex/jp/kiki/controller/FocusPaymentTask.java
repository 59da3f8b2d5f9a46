/*
 * Runnable queued by DiscountKeyHandler that moves focus to the controller's payment field.
 */
package com.belnonex.jp.kiki.controller;

/**
 * 支払欄にフォーカスを移すタスククラス
 */
class FocusPaymentTask implements Runnable {
	final DiscountKeyHandler keyHandler;

	FocusPaymentTask (DiscountKeyHandler keyHandler) {
		this.keyHandler = keyHandler;
	}

	@Override
	public void run() {
		keyHandler.cell.factory.controller.mRvPayment.requestFocus();
	}
}
