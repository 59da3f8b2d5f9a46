package com.belnonex.jp.kiki.controller.handler;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

/**
 * ドラッグ中の処理で使用するハンドラークラス。
 * A drag is accepted only when it carries a row, that is the display order that
 * DragDetectedHandler put on the dragboard as decimal text, and only over a node other than the
 * one the drag started from.
 */
public class DragOverHandler implements EventHandler<DragEvent> {

    /**
     * ドラッグ中の処理。
     *
     * ドラッグボードに行の処理順があれば移動を受け付ける。
     * @param event ドラッグ&ドロップイベント
     */
    @Override
    public void handle(DragEvent event) {
        // ドラッグ元と異なる項目の上で、行の処理順を持つ場合のみ受け付ける
        if (event.getGestureSource() != null
                && event.getGestureSource() != event.getSource()
                && hasDisplayOrder(event.getDragboard())) {
            event.acceptTransferModes(TransferMode.MOVE);
        }
        event.consume();
    }

    /**
     * ドラッグボードに行の処理順があるか判定する。
     * @param db ドラッグボード
     * @return 処理順の文字列がある場合true
     */
    private boolean hasDisplayOrder(Dragboard db) {
        if (db == null || !db.hasString()) {
            return false;
        }
        try {
            // The drop handlers compare this text with the rows' display orders.
            Integer.parseInt(db.getString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
