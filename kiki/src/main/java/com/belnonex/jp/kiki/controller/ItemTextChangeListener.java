/*
 * Copies every edit of an item-code field into each table row whose modify UUID equals the edited
 * item's UUID, wrapping the new text in a fresh bean. Unlike the discount listener, it does not
 * touch the pay-recalculate button.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.bean.IdObjectBean;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * 診療内容コードチェンジリスナ
 */
class ItemTextChangeListener implements ChangeListener<String> {
	final ItemTextCell cell;
	final IdObjectBean item;

	ItemTextChangeListener (ItemTextCell cell, IdObjectBean bean) {
		this.cell = cell;
		this.item = bean;
	}

	@Override
	public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
		// Rows are matched by UUID, not by cell index, so a field can update more than one row or
		// none.
		for (int i = 0; i < cell.factory.controller.mDetailTable.getItems().size(); i++) {
			if (cell.factory.controller.mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
				IdObjectBean idObjectBean = new IdObjectBean();
				idObjectBean.setItemId(item.getUuId());
				idObjectBean.setValue(newVal);
				cell.factory.controller.mDetailTable.getItems().get(i).SetMedicalDetailItemText(idObjectBean);
			}
		}
	}
}
