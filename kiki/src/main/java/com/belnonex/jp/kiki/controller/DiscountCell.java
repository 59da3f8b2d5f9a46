/*
 * Shows the discount-rate column as an editable, right-aligned text field followed by a percent
 * label. Edits go to a DiscountChangeListener and key presses to a DiscountKeyHandler, and both
 * reach the controller through this cell's factory.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * 割引率セル
 */
class DiscountCell extends TableCell<MedicalDetailTableViewData, IdObjectBean> {
	final DiscountCellFactory factory;
	DiscountCell(DiscountCellFactory factory) {
		this.factory = factory;
	}

	@Override
	public void updateItem(IdObjectBean item, boolean empty) {
		super.updateItem(item, empty);
		if (item != null) {
			HBox box = new HBox();
			// The value is cast to String, so the bean for this column must hold a String value.
			TextField txt = new TextField((String) item.getValue());
			txt.textProperty().addListener(new DiscountChangeListener(this, item));
			txt.setOnKeyPressed(new DiscountKeyHandler(this));
			txt.setAlignment(Pos.CENTER_RIGHT);
			txt.setPrefWidth(40);
			Label lbl = new Label(KikiApplication.Message.getMessage("Common_Percent"));
			box.getChildren().add(txt);
			box.getChildren().add(lbl);
			box.setAlignment(Pos.CENTER_RIGHT);
			// The field is registered as key-event column 7 when the insurance status is 0 and as
			// column 8 otherwise. ItemTextKeyHandler picks the same pair when it moves focus back
			// a row.
			if (factory.controller.mMedicalBean.getInsuranceStatus() == 0) {
				factory.controller.setKeyEvent(txt, 7, this.getIndex());
			} else {
				factory.controller.setKeyEvent(txt, 8, this.getIndex());
			}
			setGraphic(box);
		} else {
			// Cells are reused, so an empty row must drop the previous row's field.
			setGraphic(null);
		}
	}
}
