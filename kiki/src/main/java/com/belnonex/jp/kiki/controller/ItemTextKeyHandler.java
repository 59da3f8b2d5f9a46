/*
 * Takes over Shift+Tab in an item-code field. On a later row it focuses the previous row at column
 * 7 or 8, the pair DiscountCell registers, chosen by insurance status. On the first row it focuses
 * the table and then queues focus to the entry-add button, or to the entry table if that button is
 * disabled.
 */
package com.belnonex.jp.kiki.controller;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * 診療内容コードキーハンドラ
 */
class ItemTextKeyHandler implements EventHandler<KeyEvent> {
	final ItemTextCell cell;

	ItemTextKeyHandler (ItemTextCell cell) {
		this.cell = cell;
	}

	@Override
	public void handle(KeyEvent event) {
		if (event.getCode() == KeyCode.TAB && event.isShiftDown()) {
			event.consume();
			if (cell.getIndex() > 0) {
				if (cell.factory.controller.mMedicalBean.getInsuranceStatus() == 0) {
					cell.factory.controller.requestFocusDetailTable(7, cell.getIndex() - 1);
				} else {
					cell.factory.controller.requestFocusDetailTable(8, cell.getIndex() - 1);
				}
			} else {
				cell.factory.controller.mDetailTable.requestFocus();
				if (cell.factory.controller.mEntryAdd.isDisable()) {
					Platform.runLater(new FocusEntryTableTask(this));
				} else {
					Platform.runLater(new FocusEntryAddTask(this));
				}
			}
		}
	}
}
