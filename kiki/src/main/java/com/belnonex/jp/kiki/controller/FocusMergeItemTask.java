/*
 * Runnable queued by DiscountKeyHandler that moves focus to the controller's merge-item button.
 */
package com.belnonex.jp.kiki.controller;

/**
 * 診療項目合算ボタンにフォーカスを移すタスククラス
 */
class FocusMergeItemTask implements Runnable {
	final DiscountKeyHandler keyHandler;

	FocusMergeItemTask (DiscountKeyHandler keyHandler) {
		this.keyHandler = keyHandler;
	}

	@Override
	public void run() {
		keyHandler.cell.factory.controller.mMergeMedicalItem.requestFocus();
	}
}
