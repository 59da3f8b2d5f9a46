/*
 * Starts a drag from a detail row and puts the dragged bean's display order on the dragboard as
 * text. The drop handler for estimate details parses that text as an integer and uses it to find
 * the row being moved. Medical detail, estimate detail and template detail beans are each
 * supported; other bean types give a null string.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateDetailBean;
import com.belnonex.jp.kiki.bean.MetaBean;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

/**
 * ドラッグ処理で使用するハンドラークラス。
 */
public class DragDetectedHandler implements EventHandler<MouseEvent> {

    /** ドラッグ対象のカラム情報 */
    MetaBean mItem = null;

    /**
     * コンストラクタ
     * @param item ドラッグ対象のカラム情報
     */
    public DragDetectedHandler(MetaBean item) {
        // The bean is fixed per handler, so each row node needs its own instance.
        mItem = item;
    }

    /**
     * ドラッグ処理。
     * 
     * ドラッグボードにコンテンツを追加する。
     * @param event ドラッグ&ドロップイベント
     */
    @Override
    public void handle(MouseEvent event) {
        // ドラッグ検知
        Node node = (Node) event.getSource();
        // ドラッグボードを作成する
        Dragboard db = node.startDragAndDrop(TransferMode.ANY);
        // コンテンツを作成する
        ClipboardContent content = new ClipboardContent();
        // The display order is the only payload, so dropping elsewhere yields just that number as
        // text.
        content.putString(getDisplayOrderString());
        // ドラッグボードにコンテンツを追加する
        db.setContent(content);
        // Consumed so that enclosing nodes do not start a drag of their own.
        event.consume();
    }

    /**
     * 処理順の文字列を取得する。
     * @return 処理順の文字列
     */
    private String getDisplayOrderString() {
        // カルテ詳細情報の場合
        if (mItem instanceof MedicalDetailBean) {
            // Each supported type is cast separately because display order is read from the
            // concrete bean class.
            return String.valueOf(((MedicalDetailBean) mItem).getDisplayOrder());
            // 見積情報の場合
        } else if (mItem instanceof EstimateDetailBean) {
            return String.valueOf(((EstimateDetailBean) mItem).getDisplayOrder());
            // テンプレート詳細情報の場合
        } else if (mItem instanceof MedicalTemplateDetailBean) {
            return String.valueOf(((MedicalTemplateDetailBean) mItem).getDisplayOrder());
        } else {
            // 該当なし
            return null;
        }
    }
}
