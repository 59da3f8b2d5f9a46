/*
 * Backs a choice dialog whose message area, title and left, center and right buttons are public
 * FXML fields, so the caller can fill texts and attach handlers; initialize only delegates to the
 * base controller.
 */
package com.belnonex.jp.kiki.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

/**
 * 選択ダイアログコントローラ
 */
public class ChoiceDialogController extends KikiBaseController implements Initializable {

    /**
     * 問合せエリアコンテナ
     */
    @FXML
    public AnchorPane MessageArea;

    /**
     * 右選択ボタン
     */
    @FXML
    public Button RightButton;

    /**
     * 中央選択ボタン
     */
    @FXML
    public Button CenterButton;

    /**
     * 左選択ボタン
     */
    @FXML
    public Button LeftButton;

    /**
     * タイトル
     */
    @FXML
    public Label Title;

    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        super.initialize(arg0, arg1);
    }

}
