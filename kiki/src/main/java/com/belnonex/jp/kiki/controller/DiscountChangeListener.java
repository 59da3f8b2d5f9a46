/*
 * Copies every edit of a discount field into each table row whose modify UUID equals the edited
 * item's UUID, wrapping the new text in a fresh bean. It then asks the controller to update the
 * pay-recalculate button colour.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.bean.IdObjectBean;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * 割引率チェンジリスナ
 */
class DiscountChangeListener implements ChangeListener<String> {
	final DiscountCell cell;
	final IdObjectBean item;

	DiscountChangeListener (DiscountCell cell, IdObjectBean bean) {
		this.cell = cell;
		this.item = bean;
	}

	@Override
	public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
		// Rows are matched by UUID, not by cell index. If no row matches, nothing is written, but
		// the button update still runs.
		for (int i = 0; i < cell.factory.controller.mDetailTable.getItems().size(); i++) {
			if (cell.factory.controller.mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
				IdObjectBean idObjectBean = new IdObjectBean();
				idObjectBean.setItemId(item.getUuId());
				idObjectBean.setValue(newVal);
				cell.factory.controller.mDetailTable.getItems().get(i).setDiscountText(idObjectBean);
			}
		}
		cell.factory.controller.setPayRecalButtonColor();
	}
}
