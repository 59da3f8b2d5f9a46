/*
 * Reorders rows of the detail table when one row is dropped onto another. The dragboard string
 * carries the display order of the dragged row, and the item given to the constructor supplies the
 * display order of the drop target. Rows are found by comparing display order values, then the
 * dragged row is removed and inserted next to the target. Only positions in the list change;
 * display order values are not renumbered here.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MetaBean;

import javafx.event.EventHandler;
import javafx.scene.control.TableView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;

public class MedicalDetailDragDroppedHandler implements EventHandler<DragEvent> {
	MetaBean mItem = null;
	TableView<MedicalDetailTableViewData> mDetailTable = null;

	public MedicalDetailDragDroppedHandler(MetaBean item, TableView<MedicalDetailTableViewData> detailTable) {
		this.mItem = item;
		this.mDetailTable = detailTable;
	}

	public void handle(DragEvent event) {
		Dragboard db = event.getDragboard();
		boolean success = false;
		// A drop with no string on the dragboard is reported as not completed.
		if (db.hasString()) {
			String targetOrder = getDisplayOrderString();
			String sourceOrder = db.getString();
			if (!targetOrder.equals(sourceOrder)) {
				MedicalDetailTableViewData copyData = null;
				int fromCount = 0;

				// ドラッグ前のデータを取得
				for (int i = 0; i < mDetailTable.getItems().size(); i++) {
					if (this.isEqualsOrder(i, sourceOrder)) {
						// ドラッグ前のデータを取得
						copyData = mDetailTable.getItems().get(i);
						// ドラッグデータを削除
						mDetailTable.getItems().remove(i);
						fromCount = i;
						break;
					}
				}
				for (int i = 0; i < mDetailTable.getItems().size(); i++) {
					if (this.isEqualsOrder(i, targetOrder)) {
						// 移動元と移動先の順番大小比較
						if (fromCount <= i) {
							mDetailTable.getItems().add(i + 1, copyData);
						} else {
							mDetailTable.getItems().add(i, copyData);
						}
						break;
					}
				}
			}
			// Also reported as completed when a row is dropped onto itself, in which case nothing
			// moves.
			success = true;
		}
		event.setDropCompleted(success);
		event.consume();
	}

	private boolean isEqualsOrder(int i, String sourceUuId) {
		MedicalDetailBean detailBean = mDetailTable.getItems().get(i).medicalDetailListProperty().getValue();
		// Both the dragboard string and the target string must parse as integers, or this throws
		// NumberFormatException.
		return detailBean.getDisplayOrder() == Integer.parseInt(sourceUuId);
	}

	/**
	 * ドロップ先の表示順文字列取得
	 * @return
	 */
	private String getDisplayOrderString() {
		// itemの実体によって動作変更
		if (mItem instanceof MedicalDetailBean) {
			return String.valueOf(((MedicalDetailBean)mItem).getDisplayOrder());
		}

		return null;
	}
}
