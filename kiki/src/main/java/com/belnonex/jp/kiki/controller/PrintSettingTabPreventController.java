/*
 * Shows and collects the prevention-tab print options: setCtrlPrevent turns the integer codes of a
 * PrintSettingBean into radio button selections, and getPrintSettingPrevent writes the selections
 * back into a bean the caller supplies. Two-way choices store 1 for 'no' and 0 for 'yes', while
 * the veterinarian and honorific choices use codes up to 3 and 2. After the selections are
 * applied, setCtrlPrevent installs duplicate-print handlers that ask the parent
 * PrintSettingController through isPreventPrintDuplicate whether duplicates are refused and, if
 * so, show an alert and fall back to 'no'. mAlertDialogFlag, shared by those handlers and the
 * alert close actions, keeps a single alert open at a time.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * 印刷設定-予防タブのコントローラクラス<br>
 */
public class PrintSettingTabPreventController extends KikiBaseController implements Initializable {
	/**
	 * 担当獣医師氏名 RadioButton（院長）
	 */
	@FXML private RadioButton mPreventVeterinarianNameDirector;
	/**
	 * 担当獣医師氏名 RadioButton（主治医）
	 */
	@FXML private RadioButton mPreventVeterinarianNameChiefPhysician;
	/**
	 * 担当獣医師氏名 RadioButton（現在の担当獣医師）
	 */
	@FXML private RadioButton mPreventVeterinarianNameCurrentDoctor;
	/**
	 * 担当獣医師氏名 RadioButton（設定しない）
	 */
	@FXML private RadioButton mPreventVeterinarianNameNoSetting;
	/**
	 * 記号 RadioButton（あり）
	 */
	@FXML private RadioButton mPreventMarkPerform;
	/**
	 * 記号 RadioButton（なし）
	 */
	@FXML private RadioButton mPreventMarkNotPerform;
	/**
	 * 敬称 RadioButton（親称）
	 */
	@FXML private RadioButton mPreventHonorificIntimate;
	/**
	 * 敬称 RadioButton（敬称）
	 */
	@FXML private RadioButton mPreventHonorificRespect;
	/**
	 * 敬称 RadioButton（印刷しない）
	 */
	@FXML private RadioButton mPreventHonorificPrintNo;
	/**
	 * カルテNo. RadioButton（あり）
	 */
	@FXML private RadioButton mPreventKarteNoPerform;
	/**
	 * カルテNo（なし）
	 */
	@FXML private RadioButton mPreventKarteNoNotPerform;
	/**
	 * 重複印刷 RadioButton（あり）
	 */
	@FXML private RadioButton mPreventDuplicateYes;
	/**
	 * 重複印刷 RadioButton（なし）
	 */
	@FXML private RadioButton mPreventDuplicateNo;

	/**
	 * プリントBeanクラス
	 */
	private PrintSettingBean mPrintSettingBean = null;
	/**
	 * アラートダイアログの排他制御フラグ
	 */
	private boolean mAlertDialogFlag = false;

	/**
	 * 初期化
	 * @param url FXMLファイル絶対パス
	 * @param rb 国際化対応ファイル
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The start and end messages bracket the base-class initialization in the application log.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		// KikiBaseControllerの初期化
		super.initialize(url, rb);
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}

	/**
	 * TabPaneコントローラに印刷設定内容をセットする。
	 * @param printSettingBean プリント設定
	 */
	public void setCtrlPrevent(PrintSettingBean printSettingBean) {
		// プリントBeanのセット
		mPrintSettingBean = printSettingBean;
		// 担当獣医師氏名
		switch (printSettingBean.getPreventVeterinarianName()) {
		// Codes 1, 2 and 3 choose chief physician, current doctor and no setting. Any other code,
		// such as 0 or 9, selects director, and getPrintSettingPrevent then stores 0.
		case 1:
			// 主治医
			mPreventVeterinarianNameChiefPhysician.setSelected(true);
			break;
		case 2:
			// 現在の担当獣医師
			mPreventVeterinarianNameCurrentDoctor.setSelected(true);
			break;
		case 3:
			// 設定しない
			mPreventVeterinarianNameNoSetting.setSelected(true);
			break;
		default:
			// 上述以外(0=院長)
			mPreventVeterinarianNameDirector.setSelected(true);
			break;
		}
		// 記号
		if (printSettingBean.getPreventMark() == 1) {
			// なし
			mPreventMarkNotPerform.setSelected(true);
		} else {
			// あり
			mPreventMarkPerform.setSelected(true);
		}
		// 敬称
		switch(printSettingBean.getPreventHonorific()) {
		// Honorific code 1 selects the respectful form and 2 turns the honorific off. Every other
		// value, for example 0 or -1, selects the intimate form and is written back as 0.
		case 1:
			// 敬称
			mPreventHonorificRespect.setSelected(true);
			break;
		case 2:
			// 印刷しない
			mPreventHonorificPrintNo.setSelected(true);
			break;
		default:
			// 上述以外(0=親称)
			mPreventHonorificIntimate.setSelected(true);
			break;
		}
		// カルテNo.
		if (printSettingBean.getPreventKarteNo() == 1) {
			// なし
			mPreventKarteNoNotPerform.setSelected(true);
		} else {
			// あり
			mPreventKarteNoPerform.setSelected(true);
		}
		// 重複印刷
		if (printSettingBean.getPreventDuplicate() == 1) {
			// なし
			mPreventDuplicateNo.setSelected(true);
		} else {
			// あり
			mPreventDuplicateYes.setSelected(true);
		}
		// 重複印刷のコントロール
		setPrinDuplicateControl();
	}

	/**
	 * プリント設定内容を取得する。
	 * @param bean プリント設定Bean
	 */
	public void getPrintSettingPrevent(PrintSettingBean bean) {
		// 担当獣医師氏名
		if (mPreventVeterinarianNameChiefPhysician.isSelected()) {
			// 主治医
			bean.setPreventVeterinarianName(1);
		} else if (mPreventVeterinarianNameCurrentDoctor.isSelected()) {
			// 現在の担当獣医師
			bean.setPreventVeterinarianName(2);
		} else if (mPreventVeterinarianNameNoSetting.isSelected()) {
			// 設定しない
			bean.setPreventVeterinarianName(3);
		} else {
			// 上述以外(0=院長)
			bean.setPreventVeterinarianName(0);
		}
		// 記号
		if (mPreventMarkNotPerform.isSelected()) {
			// なし
			bean.setPreventMark(1);
		} else {
			// あり
			bean.setPreventMark(0);
		}
		// 敬称
		if (mPreventHonorificRespect.isSelected()) {
			// 敬称
			bean.setPreventHonorific(1);
		} else if (mPreventHonorificPrintNo.isSelected()) {
			// 印刷しない
			bean.setPreventHonorific(2);
		} else {
			// 上述以外(0=親称)
			bean.setPreventHonorific(0);
		}
		// カルテNo.
		if (mPreventKarteNoNotPerform.isSelected()) {
			// なし
			bean.setPreventKarteNo(1);
		} else {
			// あり
			bean.setPreventKarteNo(0);
		}
		// 重複印刷
		if (mPreventDuplicateNo.isSelected()) {
			// なし
			bean.setPreventDuplicate(1);
		} else {
			// あり
			bean.setPreventDuplicate(0);
		}
	}

	/**
	 * 重複印刷の選択を「なし」に変更する。<br>
	 */
	public void setPreventDuplicateNo() {
		// Selecting 'no' in code does not focus either button or send a key, so the
		// duplicate-print handlers stay silent.
		mPreventDuplicateNo.setSelected(true);
	}

	/**
	 * 重複印刷の選択制御を設定する
	 */
	private void setPrinDuplicateControl() {
		// 「あり」にフォーカスが移ったとき、重複印刷が許可されない状態ならダイアログを表示し「なし」に戻す
		mPreventDuplicateYes.focusedProperty().addListener(new ChangeListener<Boolean>() {
		    @Override
		    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue){
		        // A raised flag means an alert is already showing, so focus changes are ignored
		        // rather than opening another dialog.
		        if (mAlertDialogFlag == false){
		        	// Only a gain of focus on a 'yes' that is not selected yet counts; focusing a
		        	// selected 'yes', or leaving it, has no effect.
		        	if (newPropertyValue && (mPreventDuplicateYes.isSelected() == false)){
		        		// 親コントローラの重複印刷状態をチェック
		        		if (((PrintSettingController) getParentController()).isPreventPrintDuplicate() == true) {
			        		// The parent refuses duplicate printing here, so the flag is set
			        		// before the dialog is built and stays set until the close action
			        		// runs.
			        		mAlertDialogFlag = true;
			        		// ダイアログ表示
			        		Stage dialogStage = new Stage();
			        		EventHandler<ActionEvent> action = null;
		            		action = new EventHandler<ActionEvent>() {
		            			@Override
		    		            public void handle(ActionEvent event) {
		            				// ダイアログを閉じる
		            				dialogStage.close();
		            				// The flag is cleared before focus and selection go back to
		            				// 'no', so a later attempt is checked again.
		            				mAlertDialogFlag = false;
		            				// なしにフォーカスを当て選択状態にする
		            				mPreventDuplicateNo.requestFocus();
		            				mPreventDuplicateNo.setSelected(true);
		    		            }
		    		        };
		    		        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("PrintSetting_Validate_PaperSizeRadioButton"), action);
		        		}
		        	}
		        }
		    }
		});
		
		// 「なし」で矢印キー（左・上・右・下）が押されたとき、
		// 重複印刷が許可されない状態ならダイアログを表示し、そうでなければ「あり」に移動する
		mPreventDuplicateNo.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (mAlertDialogFlag == false) {
					// Only the four arrow keys are handled; other keys keep their normal behavior.
					if (keyEvent.getCode() == KeyCode.LEFT   || keyEvent.getCode() == KeyCode.UP ||
						keyEvent.getCode() == KeyCode.RIGHT  || keyEvent.getCode() == KeyCode.DOWN) {
						if (((PrintSettingController) getParentController()).isPreventPrintDuplicate() == true) {
							mAlertDialogFlag = true;
							// Consuming the key inside the filter blocks the button's own arrow
							// navigation, so 'yes' cannot be reached behind the alert.
							keyEvent.consume();
			        		// ダイアログ表示
			        		Stage dialogStage = new Stage();
			        		EventHandler<ActionEvent> action = null;
		            		action = new EventHandler<ActionEvent>() {
		            			@Override
		    		            public void handle(ActionEvent event) {
		            				// ダイアログを閉じる
		            				dialogStage.close();
		            				mAlertDialogFlag = false;
		            				// なしにフォーカスを当て選択状態にする
		            				mPreventDuplicateNo.requestFocus();
		            				mPreventDuplicateNo.setSelected(true);
		    		            }
		    		        };
		    		        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("PrintSetting_Validate_PaperSizeRadioButton"), action);
		        		} else {
		        			// Yesに移動
		        			keyEvent.consume();
		        			// Focus is requested before selection, so the focus listener runs with
		        			// 'yes' still unselected and asks the parent again. As duplicates are
		        			// allowed it shows nothing, and every arrow direction lands on 'yes'.
		        			mPreventDuplicateYes.requestFocus();
		        			mPreventDuplicateYes.setSelected(true);
		        		}
					}
				}
			}
		});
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
		// The Stage exists before the handler so the close action closes the same window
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
				// Once the alert is closed, the main menu is shown through a new MainMenuView,
				// leaving the settings screen.
				view.showMainMenu();
		    }
		};
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
	}
}
