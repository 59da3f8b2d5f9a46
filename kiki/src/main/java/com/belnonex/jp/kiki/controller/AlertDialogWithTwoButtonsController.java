package com.belnonex.jp.kiki.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

/**
 * アラート表示画面（ボタン2つ）のコントローラクラス.
 *
 */
public class AlertDialogWithTwoButtonsController extends KikiBaseController implements Initializable {

    /** メッセージ表示エリア. */
    @FXML
    public AnchorPane MessageArea;
    /** OKボタン. */
    @FXML
    public Button OkButton;
    /** キャンセルボタン. */
    @FXML
    public Button CancelButton;
    /** ダイアログのタイトル. */
    @FXML
    public Label Title;

    /**
    * initializeメソッド.<br>
    * アラート表示画面の初期処理を行う
    *
    * @param location URL
    * @param resources ResourceBundle
    */
   @Override
   public void initialize(URL location, ResourceBundle resources) {
       // 親のinitializeを呼ぶ
       super.initialize(location, resources);

   }

}
