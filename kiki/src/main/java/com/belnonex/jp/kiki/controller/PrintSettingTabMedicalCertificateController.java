/*
 * Maps the certificate print options between the shared PrintSettingBean and radio buttons.
 * setCtrlCertificate selects one veterinarian-name button (codes 0 to 3) and one mark button (0
 * print, 1 no print) from the bean. getPrintSettingCertificate writes the selected buttons back as
 * the same codes. The print setting controller calls the setter after loading and the getter when
 * saving, on the same bean.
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
 * 帳票設定画面コントローラクラス。証明書の設定を行う。
 *
 */
public class PrintSettingTabMedicalCertificateController extends KikiBaseController implements Initializable {

    /** 証明書獣医師名項目：所長 **/
    @FXML
    private RadioButton mCertificateVeterinarianNameDirector;
    /** 証明書獣医師名項目：主任医師 **/
    @FXML
    private RadioButton mCertificateVeterinarianNameChiefPhysician;
    /** 証明書獣医師名項目：主治医師 **/
    @FXML
    private RadioButton mCertificateVeterinarianNameCurrentDoctor;
    /** 証明書獣医師名項目：設定しない **/
    @FXML
    private RadioButton mCertificateVeterinarianNameNoSetting;
    /** 証明書印省略項目：印字する **/
    @FXML
    private RadioButton mCertificateMarkPerform;
    /** 証明書印省略項目：印字しない **/
    @FXML
    private RadioButton mCertificateMarkNotPerform;

    /** 帳票設定情報 */
    private PrintSettingBean mPrintSettingBean = null;

    /**
     *
     * 証明書画面を初期化する。<br>
     *
     * @param arg0 URL
     * @param arg1 ResourceBundle
     * @category Initializeメソッド
     */
    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        // Only logs and runs the base initialization; the buttons are set later by
        // setCtrlCertificate.
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        super.initialize(arg0, arg1);

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));

    }

    /**
     * 帳票設定情報から取得した証明書の設定を画面に表示する。.
     * @param printSettingBean 帳票設定情報
     * @category 画面制御機能
     */
    public void setCtrlCertificate(PrintSettingBean printSettingBean) {

        // 証明書獣医師名のセット
        switch (printSettingBean.getCertificateVeterinarianName()) {
            // 主任医師を示す 1 の場合
            case 1:
                // Code 1 selects the chief physician button, which the getter saves back as 1.
                mCertificateVeterinarianNameChiefPhysician.setSelected(true);
                break;
            // 主治医師を示す 2 の場合
            case 2:
                // Code 2 selects the current doctor button, saved back as 2.
                mCertificateVeterinarianNameCurrentDoctor.setSelected(true);
                break;
            //設定しないを示す 3 の場合
            case 3:
                // Code 3 selects the no-setting button, saved back as 3.
                mCertificateVeterinarianNameNoSetting.setSelected(true);
                break;
            // それ以外は所長
            default:
                // Any other value, including 0, selects the director button, which is saved as 0;
                // for example, a stored 7 reads as director and becomes 0 on the next save.
                mCertificateVeterinarianNameDirector.setSelected(true);
        }

        // 証明書印省略のセット
        if (printSettingBean.getCertificateMark() == 1) {
            //印字しないを示す 1 の場合
            mCertificateMarkNotPerform.setSelected(true);
        } else {
            // 印字するを示す 0 の場合
            mCertificateMarkPerform.setSelected(true);
        }
    }

    /**
     * 帳票設定に表示されている設定から入力した内容を取得する。.
     * @param bean 帳票設定情報
     * @category 画面制御機能
     */
    public void getPrintSettingCertificate(PrintSettingBean bean) {

        // 証明書獣医師名の設定
        if (mCertificateVeterinarianNameChiefPhysician.isSelected()) {
            //主任医師を示す場合、 1
            bean.setCertificateVeterinarianName(1);
        } else if (mCertificateVeterinarianNameCurrentDoctor.isSelected()) {
            //主治医師を示す場合、 2
            bean.setCertificateVeterinarianName(2);
        } else if (mCertificateVeterinarianNameNoSetting.isSelected()) {
            //設定しないを示す場合、 3
            bean.setCertificateVeterinarianName(3);
        } else {
            // 所長を示す場合、 0
            bean.setCertificateVeterinarianName(0);
        }

        // 証明書印省略の設定
        if (mCertificateMarkNotPerform.isSelected()) {
            //印字しないを示す場合、 1
            bean.setCertificateMark(1);
        } else {
            // 印字するを示す場合、 0
            bean.setCertificateMark(0);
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
