/*
 * Builds each item-code cell for the table column and gives it the listitem and form-s style
 * classes and left alignment. The factory passes itself in so that the cell and its handlers can
 * reach the shared controller.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * 診療内容コードセル生成クラス
 */
class ItemTextCellFactory implements Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>> {
	/**
	 * Receipt controller whose table, bean and buttons the cells read through this field.
	 */
	final MedicalDetailReceiptController controller;

	ItemTextCellFactory (MedicalDetailReceiptController controller) {
		this.controller = controller;
	}

	@Override
	public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
		TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new ItemTextCell(this);
		cell.getStyleClass().add("listitem");
		cell.getStyleClass().add("form-s");
		cell.setAlignment(Pos.CENTER_LEFT);
		return cell;
	}
}
