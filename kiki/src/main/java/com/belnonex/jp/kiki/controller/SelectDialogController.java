/*
 * Controller for a selection dialog whose message area, two buttons and title are public FXML
 * fields, so code that opens the dialog can fill them in; initialize only passes through to the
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
 * 選択ダイアログ　Controller
 */
public class SelectDialogController extends KikiBaseController implements Initializable {

    /** 画面メッセージ領域 */
    @FXML
    public AnchorPane MessageArea;

    /** ボタン(右) */
    @FXML
    public Button RightButton;
    
    /** ボタン(左) */
    @FXML
    public Button LeftButton;
    
    /** タイトル */
    @FXML
    public Label Title;


    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        super.initialize(url, resourceBundle);
    }
}
