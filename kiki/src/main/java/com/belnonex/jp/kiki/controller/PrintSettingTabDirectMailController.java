/*
 * Maps the direct mail print options between the shared PrintSettingBean and radio buttons.
 * setCtrlDirectMail selects one button in each group from the bean's integer codes, and
 * getPrintSettingDirectMail writes the selections back as the same codes. The print setting
 * controller calls the setter after loading and the getter when saving, passing the same bean both
 * times. The species, chart number and animal name items use 0 for print and 1 for no print, and
 * the honorific uses 0, 1 and 2.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;

/**
 * 
 * 帳票設定画面コントローラクラス。ダイレクトメールの設定を行う。
 *
 */
public class PrintSettingTabDirectMailController extends KikiBaseController implements Initializable {

    /** ダイレクトメール印刷 種別項目：有 **/
    @FXML
    private RadioButton mDirectMailSpeceiesPerform;
    /** ダイレクトメール印刷 種別項目：無 **/
    @FXML
    private RadioButton mDirectMailSpeceiesNotPerform;
    /** ダイレクトメール印刷 カルテNo項目：有 **/
    @FXML
    private RadioButton mDirectMailKarteNoPerform;
    /** ダイレクトメール印刷 カルテNo項目：無 **/
    @FXML
    private RadioButton mDirectMailKarteNoNotPerform;
    /** ダイレクトメール印刷 動物名項目：有 **/
    @FXML
    private RadioButton mDirectMailAnimalNamePerform;
    /** ダイレクトメール印刷 動物名項目：無 **/
    @FXML
    private RadioButton mDirectMailAnimalNameNotPerform;
    /** ダイレクトメール印刷 敬称項目：親密 **/
    @FXML
    private RadioButton mDirectMailHonorificIntimate;
    /** ダイレクトメール印刷 敬称項目：尊敬 **/
    @FXML
    private RadioButton mDirectMailHonorificRespect;
    /** ダイレクトメール印刷 敬称項目：印刷しない **/
    @FXML
    private RadioButton mDirectMailHonorificPrintNo;

    /** 帳票設定情報 */
    private PrintSettingBean mPrintSettingBean = null;

    /**
     *
     * ダイレクトメール画面を初期化する。<br>
     *
     * @param arg0 URL
     * @param arg1 ResourceBundle
     * @category Initializeメソッド
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        // Only logs and runs the base initialization; the buttons are set later, when the parent
        // controller calls setCtrlDirectMail.
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        super.initialize(arg0, arg1);

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));

    }

    /**
     * 帳票設定情報から取得したDirectMail印刷の設定を画面に表示する。.
     * @param printSettingBean 帳票設定情報
     * @category 画面制御機能
     */
    public void setCtrlDirectMail(PrintSettingBean printSettingBean) {

        // 種別のセット
        if (printSettingBean.getDirectMailSpeceies() == 1) {
            // 無を示す 1 の場合
            mDirectMailSpeceiesNotPerform.setSelected(true);
        } else {
            // 0 の場合
            mDirectMailSpeceiesPerform.setSelected(true);
        }

        // 飼主カルテNoのセット
        if (printSettingBean.getDirectMailKarte() == 1) {
            // 無を示す 1 の場合
            mDirectMailKarteNoNotPerform.setSelected(true);
        } else {
            // 0 の場合
            mDirectMailKarteNoPerform.setSelected(true);
        }

        // 動物名のセット
        if (printSettingBean.getDirectMailAnimalName() == 1) {
            // 無を示す 1 の場合
            mDirectMailAnimalNameNotPerform.setSelected(true);
        } else {
            // 0 の場合
            mDirectMailAnimalNamePerform.setSelected(true);
        }

        // 敬称のセット
        switch (printSettingBean.getDirectMailHonorific()) {
            // 尊敬を示す 1 の場合
            case 1:
                // A stored 1 selects the respect button, and getPrintSettingDirectMail maps that
                // button back to 1, so the value is kept on save.
                mDirectMailHonorificRespect.setSelected(true);
                break;
            // 印刷しないを示す 2 の場合
            case 2:
                // A stored 2 selects the no-honorific button, which is saved back as 2.
                mDirectMailHonorificPrintNo.setSelected(true);
                break;
            // それ以外は親密
            default:
                // Any other value, such as 0 or an unexpected 5, selects the intimate button; that
                // button is saved as 0, so an unexpected 5 becomes 0 on the next save.
                mDirectMailHonorificIntimate.setSelected(true);
        }
    }

    /**
     * 帳票設定に表示されている設定から入力した内容を取得する。.
     * @param bean 帳票設定情報
     * @category 画面制御機能
     */
    public void getPrintSettingDirectMail(PrintSettingBean bean) {

        // 種別の設定
        if (mDirectMailSpeceiesNotPerform.isSelected()) {
            //無を示す場合、 1
            bean.setDirectMailSpeceies(1);
        } else {
            // 有を示す場合、 0
            bean.setDirectMailSpeceies(0);
        }

        // 飼主カルテNoの設定
        if (mDirectMailKarteNoNotPerform.isSelected()) {
            //無を示す場合、 1
            bean.setDirectMailKarte(1);
        } else {
            // 有を示す場合、 0
            bean.setDirectMailKarte(0);
        }

        // 動物名の設定
        if (mDirectMailAnimalNameNotPerform.isSelected()) {
            //無を示す場合、 1
            bean.setDirectMailAnimalName(1);
        } else {
            // 有を示す場合、 0
            bean.setDirectMailAnimalName(0);
        }

        // 敬称の設定
        if (mDirectMailHonorificRespect.isSelected()) {
            // 尊敬を示す場合、 1
            bean.setDirectMailHonorific(1);
        } else if (mDirectMailHonorificPrintNo.isSelected()) {
            // 印刷しないを示す場合、 2
            bean.setDirectMailHonorific(2);
        } else {
            // 親密を示す場合、 0
            bean.setDirectMailHonorific(0);
        }

    }

    /**
     *
     * 指定したメッセージでエラーダイアログを表示する。<br>
     *
     * @param messageId エラーメッセージID
     * @param e 例外
     * @category 内部メソッド
     */
    private void showErrorDialog(String messageId, Exception e) {

        // ハンドラの生成
        Stage dialogStage = new Stage();
        // The handler captures dialogStage so that the button closes this same stage before the
        // main menu is shown.
        EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                // 警告ダイアログを閉じる
                dialogStage.close();
                // メイン画面へ戻る
                MainMenuView mainMenu = new MainMenuView();
                // A new MainMenuView is built and shown here, because showPrevView is private to
                // the parent controller.
                mainMenu.showMainMenu();
            }
        };
        // ダイアログボタン処理で画面戻るように設定
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action, e);
    }

}
