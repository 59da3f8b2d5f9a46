/*
 * Maps the QR-code print flag of a PrintSettingBean to two radio buttons and back.
 * setCtrlPatientRegistrationCard selects 'do not print' for code 1 and 'print' for any other code,
 * and getPrintSettingPatientRegistrationCard writes 1 or 0 into the bean the caller passes. A
 * round trip therefore turns an unexpected code such as 5 into 0.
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
 * 印刷設定-患者登録カードタブのコントローラクラス<br>
 */
public class PrintSettingTabPatientRegistrationCardController extends KikiBaseController implements Initializable {
	/**
	 * QRコード印字 RadioButton（印字する）
	 */
	@FXML private RadioButton mPatientRegistrationCardPerform;
	/**
	 * QRコード印字 RadioButton（印字しない）
	 */
	@FXML private RadioButton mPatientRegistrationCardNotPerform;

	/**
	 * プリントBeanクラス
	 */
	private PrintSettingBean mPrintSettingBean = null;

	/**
	 * 初期化
	 * @param url FXMLファイル絶対パス
	 * @param rb 国際化対応ファイル
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Start and end log messages surround the base-class initialization.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		// KikiBaseControllerの初期化
		super.initialize(url, rb);
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}

	/**
	 * TabPaneコントローラに印刷設定内容をセットする。
	 * @param printSettingBean プリント設定
	 */
	public void setCtrlPatientRegistrationCard(PrintSettingBean printSettingBean) {
		// QRコード印字
		if (printSettingBean.getPatientRegistrationCardQrCode() == 1) {
			// 印字しない
			mPatientRegistrationCardNotPerform.setSelected(true);
		} else {
			// 印字する、デフォルト
			mPatientRegistrationCardPerform.setSelected(true);
		}
	}

	/**
	 * プリント設定内容を取得する。
	 * @param bean プリント設定Bean
	 */
	public void getPrintSettingPatientRegistrationCard(PrintSettingBean bean) {
		// QRコード印字
		if (mPatientRegistrationCardNotPerform.isSelected()) {
			// 印字しない
			bean.setPatientRegistrationCardQrCode(1);
		} else {
			// 印字する、デフォルト
			bean.setPatientRegistrationCardQrCode(0);
		}
	}

	// ================================================
	//  以下、エラー系のダイアログ
	// ================================================
	/**
	 * エラーダイアログを表示し、閉じた後にメインメニューを表示する。
	 * @param messageId メッセージID
	 * @param e 例外
	 */
	private void showErrorDialog(String messageId, Exception e) {
		// The Stage is created before the handler so the close action can close the window that
		// DialogManager shows.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
		    @Override
		    public void handle(ActionEvent event) {
		    	// ダイアログを閉じる
            	dialogStage.close();

				// メインメニュー表示
				MainMenuView view = new MainMenuView();
				// Closing the alert always opens the main menu through a new MainMenuView, so this
				// tab is left after any error.
				view.showMainMenu();
		    }
		};
		// The exception is handed to DialogManager together with the looked-up message.
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
	}
}
