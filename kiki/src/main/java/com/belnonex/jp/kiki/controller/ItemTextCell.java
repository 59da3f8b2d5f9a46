/*
 * Shows the item-code column as an editable text field. Edits go through ItemTextChangeListener
 * and Shift+Tab through ItemTextKeyHandler, and the field is registered with the controller as
 * key-event column 1.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

/**
 * 診療内容コードセル
 */
class ItemTextCell extends TableCell<MedicalDetailTableViewData, IdObjectBean> {

	final ItemTextCellFactory factory;

	ItemTextCell (ItemTextCellFactory factory) {
		this.factory = factory;
	}

	@Override
	public void updateItem(IdObjectBean item, boolean empty) {
		super.updateItem(item, empty);
		if (item != null) {
			TextField txt = new TextField((String) item.getValue());
			txt.textProperty().addListener(new ItemTextChangeListener(this, item));
			txt.setOnKeyPressed(new ItemTextKeyHandler(this));
			txt.getStyleClass().add("text-15");
			factory.controller.setKeyEvent(txt, 1, this.getIndex());
			setGraphic(txt);
		} else {
			// Rows with a null item get no graphic, so a reused cell drops its old field.
			setGraphic(null);
		}
	}
}
