/*
 * Fills the header TableView with one unsortable column of fixed 182-pixel width per staff name,
 * in list order. setListItem only appends columns, so calling it twice shows every name twice.
 * Because the table has no items, it shows the placeholder; an empty Text replaces the default
 * empty-table message.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.bean.StaffBean;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

/**
 * 動物病院スケジュール一覧表示 コントローラー 表　ヘッダー
 */
public class CalendarWithDoctorTableHeaderController extends KikiBaseController implements Initializable {

    /** アポテーブル ヘッダー */
    @FXML
    private TableView<Node> mTableHeader;

    /** アポテーブル カラムサイズ */
    private static final double COLUMN_WIDTH = 182.0;

    /**
    * @see javafx.fxml.Initializable#initialize(java.net.URL,
    *      java.util.ResourceBundle)
    */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * アポ一覧画面 ヘッダーのセット.
     * 
     * @param staffList トップ部のスタッフ情報
     */
    public void setListItem(ArrayList<StaffBean> staffList) throws IOException {

        // スタッフ分を作成
        for (StaffBean staffBean : staffList) {

            // TableColumnの設定
            TableColumn<Node, String> column = new TableColumn<>();
            column.setText(staffBean.getName());
            column.setSortable(false);
            // All columns share the same preferred width, so the header width grows linearly with
            // the number of staff, for example 4 staff give 728 pixels.
            column.setPrefWidth(COLUMN_WIDTH);

            // TableViewへの追加
            mTableHeader.getColumns().add(column);
        }

        // データ無の際に表示させる
        mTableHeader.setPlaceholder(new Text(""));
    }
}
