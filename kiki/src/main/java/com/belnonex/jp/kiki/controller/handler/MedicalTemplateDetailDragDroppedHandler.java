/*
 * Reorders rows of the template detail table on drop, in the same way as the medical detail table.
 * The dragged row's display order comes from the dragboard string, and the target's comes from the
 * item given at construction. The dragged row is looked up by that value, removed, and reinserted
 * before or after the target, depending on which direction it moved. Display order values stay
 * unchanged.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.bean.MedicalTemplateDetailBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateDetailTableViewData;
import com.belnonex.jp.kiki.bean.MetaBean;

import javafx.event.EventHandler;
import javafx.scene.control.TableView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;

public class MedicalTemplateDetailDragDroppedHandler implements EventHandler<DragEvent> {
	MetaBean mItem = null;
	TableView<MedicalTemplateDetailTableViewData> mDetailTable = null;

	public MedicalTemplateDetailDragDroppedHandler(MetaBean item, TableView<MedicalTemplateDetailTableViewData> detailTable) {
		this.mItem = item;
		this.mDetailTable = detailTable;
	}

	public void handle(DragEvent event) {
		Dragboard db = event.getDragboard();
		boolean success = false;
		// Without a string on the dragboard the drop is marked as not completed.
		if (db.hasString()) {
			String targetOrder = getDisplayOrderString();
			String sourceOrder = db.getString();
			if (!targetOrder.equals(sourceOrder)) {
				MedicalTemplateDetailTableViewData copyData = null;
				int fromCount = 0;

				// ドラッグ前のデータを取得
				for (int i = 0; i < mDetailTable.getItems().size(); i++) {
					// Only the first row with a matching display order is taken.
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
			// Counts as completed even if the source and target orders are the same and no row
			// moved.
			success = true;
		}
		event.setDropCompleted(success);
		event.consume();
	}

	private boolean isEqualsOrder(int i, String sourceUuId) {
		MedicalTemplateDetailBean detailBean = mDetailTable.getItems().get(i).templateDetailListProperty().getValue();
		// The string is parsed on every call, so it must be a decimal integer.
		return detailBean.getDisplayOrder() == Integer.parseInt(sourceUuId);
	}

	/**
	 * ドロップ先の表示順文字列取得
	 * @return
	 */
	private String getDisplayOrderString() {
		// itemの実体によって動作変更
		if (mItem instanceof MedicalTemplateDetailBean) {
			return String.valueOf(((MedicalTemplateDetailBean)mItem).getDisplayOrder());
		}

		return null;
	}
}
