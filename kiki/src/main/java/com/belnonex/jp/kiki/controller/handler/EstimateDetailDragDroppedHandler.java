/*
 * Moves an estimate detail row within its table when another row is dropped onto it. The dragged
 * row's display order comes from the dragboard text and the target's from this handler's bean.
 * Both are matched against each row's bean to find indices. The dragged row is removed first, then
 * reinserted just after the target when it came from above, or just before it when it came from
 * below.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.MetaBean;

import javafx.event.EventHandler;
import javafx.scene.control.TableView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;

/**
 * ドロップ処理で使用するハンドラークラス。
 */
public class EstimateDetailDragDroppedHandler implements EventHandler<DragEvent> {

    /** ドロップ対象のカラム情報 */
    MetaBean mItem = null;
    /** 表詳細 */
    TableView<EstimateDetailTableViewData> mDetailTable = null;

    /**
     * コンストラクタ
     * @param item ドロップ対象のカラム情報
     * @param detailTable 表詳細ビュー
     */
    public EstimateDetailDragDroppedHandler(MetaBean item, TableView<EstimateDetailTableViewData> detailTable) {
        // One handler per target row: the bean identifies the drop target and the table supplies
        // the rows to reorder.
        mItem = item;
        mDetailTable = detailTable;
    }

    /**
     * ドロップ処理。
     * 
     * ドラッグ元の行をドロップ先の位置へ移動する。
     * @param event ドラッグ&ドロップイベント
     */
    @Override
    public void handle(DragEvent event) {
        // ドラッグボードを取得
        Dragboard db = event.getDragboard();
        // ドラッグボード内に文字列があるか確認
        boolean success = false;
        // Without a string on the dragboard nothing moves and the drop is reported as not
        // completed.
        if (db.hasString()) {
            // ドロップ項目の処理順を取得
            String targetOrder = getDisplayOrderString();
            // ドラッグ項目の処理順を取得
            String sourceOrder = db.getString();
            // ドロップ項目とドラッグ項目が違う場合
            if (!targetOrder.equals(sourceOrder)) {
                // Holds the removed row until it is reinserted.
                EstimateDetailTableViewData copyData = null;
                // ドラッグ項目に当てる番号
                int fromCount = 0;
                // ドラッグ項目到着時に外す用にコピー
                for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                    // ドラッグ元が特定された場合
                    if (isEqualsOrder(i, sourceOrder)) {
                        copyData = mDetailTable.getItems().get(i);
                        // Removing the source shifts every later row up by one, so the second loop
                        // searches the shortened list.
                        mDetailTable.getItems().remove(i);
                        // The source's original index, compared with the target's index in the
                        // shortened list.
                        fromCount = i;
                        break;
                    }
                }
                for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                    // ドロップ先が特定された場合
                    if (isEqualsOrder(i, targetOrder)) {
                        // ドラッグ元がドロップ先より上にある場合
                        if (fromCount <= i) {
                            // Source above the target: with orders [1,2,3,4], dragging 1 onto 3
                            // removes index 0 giving [2,3,4], target 3 is at i=1 and 0<=1, so
                            // inserting at 2 gives [2,3,1,4].
                            mDetailTable.getItems().add(i + 1, copyData);
                            // ドラッグ元がドロップ先より下にある場合
                        } else {
                            // Source below the target: dragging 4 onto 2 removes index 3 giving
                            // [1,2,3], target 2 is at i=1 and 3>1, so inserting at 1 gives
                            // [1,4,2,3].
                            mDetailTable.getItems().add(i, copyData);
                        }
                        break;
                    }
                }
            }
            // Reported as completed whenever a string was present, including a drop onto the same
            // row.
            success = true;
        }
        // Tells the drag source whether the drop was accepted.
        event.setDropCompleted(success);
        event.consume();
    }

    /**
     * 処理順の番号が渡された値と一致するかどうかをチェックする。
     * @param i ループカウンタ
     * @param sourceUuId ドロップ/ドラッグ項目の処理順
     * @return 処理順の番号が渡された値と一致するか
     */
    private boolean isEqualsOrder(int i, String sourceUuId) {
        // Reads the estimate bean held in the row's property to get its display order.
        EstimateDetailBean detailBean = mDetailTable.getItems().get(i).estimateDetailListProperty().getValue();
        // Text that is not an integer throws NumberFormatException from parseInt.
        return detailBean.getDisplayOrder() == Integer.parseInt(sourceUuId);
    }

    /**
     * 処理順の文字列を取得する。
     * @return 処理順の文字列
     */
    private String getDisplayOrderString() {
        // Only estimate detail beans have a target order here; any other bean gives null.
        if (mItem instanceof EstimateDetailBean) {
            return String.valueOf(((EstimateDetailBean) mItem).getDisplayOrder());
        } else {
            return null;
        }
    }
}
