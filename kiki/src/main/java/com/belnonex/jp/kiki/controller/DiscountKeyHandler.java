/*
 * Takes over forward Tab (without Shift) in a discount field and moves focus along the form.
 */
package com.belnonex.jp.kiki.controller;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * 割引率キーハンドラ
 */
class DiscountKeyHandler implements EventHandler<KeyEvent> {

	final DiscountCell cell;

	DiscountKeyHandler (DiscountCell cell) {
		this.cell = cell;
	}

	@Override
	public void handle(KeyEvent event) {
		if (event.getCode() == KeyCode.TAB && !event.isShiftDown()) {
			event.consume();
			// On any row but the last, Tab goes to column 1 of the next row. On the last row,
			// focus goes to the table and then to the first enabled of line delete, merge item or
			// payment.
			if (cell.getIndex() < cell.factory.controller.mMedicalDetailTableViewData.size() - 1) {
				cell.factory.controller.requestFocusDetailTable(1, cell.getIndex() + 1);
			} else {
				cell.factory.controller.mDetailTable.requestFocus();
				if (!cell.factory.controller.mLineDelete.isDisable()) {
					// The button focus is queued to run after the current key event has been
					// handled.
					Platform.runLater(new FocusLineDeleteTask(this));
				} else if (!cell.factory.controller.mMergeMedicalItem.isDisable()) {
					Platform.runLater(new FocusMergeItemTask(this));
				} else {
					Platform.runLater(new FocusPaymentTask(this));
				}
			}
		}
	}
}
