package com.belnonex.jp.kiki.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;

/**
 * アラート表示画面（スクロールあり）のコントローラクラス.
 *
 */
public class AlertVScrollDialogController extends KikiBaseController implements Initializable {

    /** メッセージ表示エリア. */
    @FXML
    public ScrollPane MessageArea;
    /** OKボタン. */
    @FXML
    public Button OkButton;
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
