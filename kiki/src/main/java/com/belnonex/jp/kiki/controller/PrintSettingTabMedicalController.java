/*
 * Shows and collects the medical-tab print options: setCtrlMedical turns the integer codes of a
 * PrintSettingBean into radio button selections, and getPrintSettingMedical writes the selections
 * back into a bean supplied by the caller. The detail print choice is the exception: it is read
 * from and written to the configuration key print_setting_medical_detail_print through
 * ConfigurationAccess instead of the bean. setCtrlMedical also installs the duplicate-print
 * handlers, which ask the parent PrintSettingController whether duplicate printing is refused and,
 * if so, show an alert that returns the choice to 'no'. mAlertDialogFlag is shared by the focus
 * listener, the arrow-key filter and the dialog close actions so that only one such alert is open
 * at a time.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.util.HashMap;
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

import org.apache.commons.lang3.SystemUtils;

/**
 * 印刷設定-診療タブのコントローラクラス<br>
 */
public class PrintSettingTabMedicalController extends KikiBaseController implements Initializable {
	/**
	 * 重複印刷 RadioButton（あり）
	 */
	@FXML private RadioButton mMedicalDuplicateYes;
	/**
	 * 重複印刷 RadioButton（なし）
	 */
	@FXML private RadioButton mMedicalDuplicateNo;
	/**
	 * 担当獣医師氏名 RadioButton（院長）
	 */
	@FXML private RadioButton mMedicalVeterinarianNameDirector;
	/**
	 * 担当獣医師氏名 RadioButton（主治医）
	 */
	@FXML private RadioButton mMedicalVeterinarianNameChiefPhysician;
	/**
	 * 担当獣医師氏名 RadioButton（現在の担当獣医師）
	 */
	@FXML private RadioButton mMedicalVeterinarianNameCurrentDoctor;
	/**
	 * 担当獣医師氏名 RadioButton（設定しない）
	 */
	@FXML private RadioButton mMedicalVeterinarianNameNoSetting;
	/**
	 * 負担額印刷 RadioButton（あり）
	 */
	@FXML private RadioButton mMedicalReceiptPayPerform;
	/**
	 * 負担額印刷 RadioButton（なし）
	 */
	@FXML private RadioButton mMedicalReceiptPayNotPerform;
	/**
	 * 診断名印刷 RadioButton（あり）
	 */
	@FXML private RadioButton mMedicalDiagnosisNameYes;
	/**
	 * 診断名印刷 RadioButton（なし）
	 */
	@FXML private RadioButton mMedicalDiagnosisNameNo;
	/**
	 * 診療内容 RadioButton（明細）
	 */
	@FXML private RadioButton mMedicalMedicalItemItemized;
	/**
	 * 診療内容 RadioButton（科目）
	 */
	@FXML private RadioButton mMedicalMedicalItemSubject;
	/**
	 * 休診日 RadioButton（あり）
	 */
	@FXML private RadioButton mMedicalHolidayPerform;
	/**
	 * 休診日 RadioButton（なし）
	 */
	@FXML private RadioButton mMedicalHolidayNotPerform;
	/**
	 * 明細印刷 RadioButton（直接）
	 */
	@FXML private RadioButton mMedicalDetailPrintDirect;
	/**
	 * 明細印刷 RadioButton（Adobeアプリ）
	 */
	@FXML private RadioButton mMedicalDetailPrintFromAdobe;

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
	public void setCtrlMedical(PrintSettingBean printSettingBean) {
		// プリントBeanのセット
		mPrintSettingBean = printSettingBean;
		// 重複印刷
		if (printSettingBean.getMedicalDuplicate() == 1) {
			// なし
			mMedicalDuplicateNo.setSelected(true);
		} else {
			// あり
			mMedicalDuplicateYes.setSelected(true);
		}
		// 重複印刷のコントロール
		setPrinDuplicateControl();

		// 担当獣医師氏名
		switch (printSettingBean.getMedicalVeterinarianName()) {
		// Codes 1, 2 and 3 pick chief physician, current doctor and no setting. Any other value,
		// for example 0 or an unexpected 7, falls to the default and selects director, so a later
		// getPrintSettingMedical writes 0 for it.
		case 1:
			// 主治医
			mMedicalVeterinarianNameChiefPhysician.setSelected(true);
			break;
		case 2:
			// 現在の担当獣医師
			mMedicalVeterinarianNameCurrentDoctor.setSelected(true);
			break;
		case 3:
			// 設定しない
			mMedicalVeterinarianNameNoSetting.setSelected(true);
			break;
		default:
			// 上述以外(0=院長)
			mMedicalVeterinarianNameDirector.setSelected(true);
			break;
		}
		// 負担額印刷
		if (printSettingBean.getMedicalReceiptPay() == 1) {
			// なし
			mMedicalReceiptPayNotPerform.setSelected(true);
		} else {
			// あり
			mMedicalReceiptPayPerform.setSelected(true);
		}
		// 診断名印刷
		if (printSettingBean.getMedicalDiagnosisName() == 1) {
			// なし
			mMedicalDiagnosisNameNo.setSelected(true);
		} else {
			// あり
			mMedicalDiagnosisNameYes.setSelected(true);
		}
		// 診療内容
		if (printSettingBean.getMedicalMedicalItem() == 1) {
			// 科目
			mMedicalMedicalItemSubject.setSelected(true);
		} else {
			// 明細
			mMedicalMedicalItemItemized.setSelected(true);
		}
		// 休診日
		if (printSettingBean.getMedicalHoliday() == 1) {
			// なし
			mMedicalHolidayNotPerform.setSelected(true);
		} else {
			// あり
			mMedicalHolidayPerform.setSelected(true);
		}
		// 明細印刷
		if(SystemUtils.IS_OS_WINDOWS) {
			// Only on Windows is the stored choice used. The null check comes before equals, and a
			// missing key or any value other than "1", such as "0", selects direct printing.
			if (ConfigurationAccess.getConfig("print_setting_medical_detail_print") != null
					&& ConfigurationAccess.getConfig("print_setting_medical_detail_print").equals("1")){

				mMedicalDetailPrintFromAdobe.setSelected(true);
			} else {
				mMedicalDetailPrintDirect.setSelected(true);
			}
		} else {
			// On other systems the Adobe option is selected and both buttons are disabled, so the
			// user cannot switch to direct printing there.
			mMedicalDetailPrintFromAdobe.setSelected(true);

			mMedicalDetailPrintDirect.setDisable(true);
			mMedicalDetailPrintFromAdobe.setDisable(true);
		}		
	}

	/**
	 * プリント設定内容を取得する。
	 * @param bean プリント設定Bean
	 */
	public void getPrintSettingMedical(PrintSettingBean bean) {
		// 重複印刷
		if (mMedicalDuplicateNo.isSelected()) {
			// なし
			bean.setMedicalDuplicate(1);
		} else {
			// あり
			bean.setMedicalDuplicate(0);
		}
		// 担当獣医師氏名
		if (mMedicalVeterinarianNameChiefPhysician.isSelected()) {
			// 主治医
			bean.setMedicalVeterinarianName(1);
		} else if (mMedicalVeterinarianNameCurrentDoctor.isSelected()) {
			// 現在の担当獣医師
			bean.setMedicalVeterinarianName(2);
		} else if (mMedicalVeterinarianNameNoSetting.isSelected()) {
			// 設定しない
			bean.setMedicalVeterinarianName(3);
		} else {
			// 上述以外(0=院長)
			bean.setMedicalVeterinarianName(0);
		}
		// 負担額印刷
		if (mMedicalReceiptPayNotPerform.isSelected()) {
			// なし
			bean.setMedicalReceiptPay(1);
		} else {
			// あり
			bean.setMedicalReceiptPay(0);
		}
		// 診断名印刷
		if (mMedicalDiagnosisNameNo.isSelected()) {
			// なし
			bean.setMedicalDiagnosisName(1);
		} else {
			// あり
			bean.setMedicalDiagnosisName(0);
		}
		// 診療内容
		if (mMedicalMedicalItemSubject.isSelected()) {
			// 科目
			bean.setMedicalMedicalItem(1);
		} else {
			// 明細
			bean.setMedicalMedicalItem(0);
		}
		// 休診日
		if (mMedicalHolidayNotPerform.isSelected()) {
			// なし
			bean.setMedicalHoliday(1);
		} else {
			// あり
			bean.setMedicalHoliday(0);
		}
		// 明細印刷（設定ファイルに保存）
		HashMap<String, String> map = new HashMap<>();
		// The detail print choice goes to the configuration file rather than the bean, as "0" for
		// direct and "1" for Adobe, the same value setCtrlMedical compares against.
		if (mMedicalDetailPrintDirect.isSelected()) {
			// 直接
			map.put("print_setting_medical_detail_print", "0");
		} else {
			// Adobeアプリ
			map.put("print_setting_medical_detail_print", "1");
		}
		// A failed write throws nothing: the bean fields set above stay as they are, the user gets
		// an update-failure alert, and a new Exception is logged so the log carries the stack
		// trace of this call.
		if (ConfigurationAccess.setConfig(map) == false) {
			alertDialog("mainStage",KikiApplication.Message.getMessage("Error_FailUpdate"));
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailWriteConfigFile"), "error",new Exception());
		}
	}

	/**
	 * 重複印刷の選択を「なし」に変更する。<br>
	 */
	public void setMedicalDuplicateNo() {
		// Setting the selection in code neither moves focus nor presses a key, so neither
		// duplicate-print handler reacts and no alert appears.
		mMedicalDuplicateNo.setSelected(true);
	}

	/**
	 * 重複印刷の選択制御を設定する
	 */
	private void setPrinDuplicateControl() {
		// 「あり」にフォーカスが移ったとき、重複印刷が許可されない状態ならダイアログを表示し「なし」に戻す
		mMedicalDuplicateYes.focusedProperty().addListener(new ChangeListener<Boolean>() {
		    @Override
		    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue){
		        // While an alert is open the flag is true, so further focus changes on 'yes' are
		        // ignored instead of opening a second dialog.
		        if (mAlertDialogFlag == false){
		        	// Reacts only when 'yes' gains focus while not yet selected; tabbing onto an
		        	// already selected 'yes', or losing focus, does nothing.
		        	if (newPropertyValue && (mMedicalDuplicateYes.isSelected() == false)){
		        		// 親コントローラの重複印刷状態をチェック
		        		if (((PrintSettingController) getParentController()).isMedicalPrintDuplicate() == true) {
			        		// The parent reported duplicate printing as refused, so the flag is
			        		// raised before the dialog is built and stays raised until its close
			        		// action runs.
			        		mAlertDialogFlag = true;
			        		// ダイアログ表示
			        		Stage dialogStage = new Stage();
			        		EventHandler<ActionEvent> action = null;
		            		action = new EventHandler<ActionEvent>() {
		            			@Override
		    		            public void handle(ActionEvent event) {
		            				// ダイアログを閉じる
		            				dialogStage.close();
		            				// Clearing the flag before returning focus and selection to
		            				// 'no' lets both handlers react to the next attempt.
		            				mAlertDialogFlag = false;
		            				// なしにフォーカスを当て選択状態にする
		            				mMedicalDuplicateNo.requestFocus();
		            				mMedicalDuplicateNo.setSelected(true);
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
		mMedicalDuplicateNo.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(final KeyEvent keyEvent) {
				if (mAlertDialogFlag == false) {
					// Only the four arrow keys are intercepted; other keys are left to the radio
					// button's normal handling.
					if (keyEvent.getCode() == KeyCode.LEFT   || keyEvent.getCode() == KeyCode.UP ||
						keyEvent.getCode() == KeyCode.RIGHT  || keyEvent.getCode() == KeyCode.DOWN) {
						if (((PrintSettingController) getParentController()).isMedicalPrintDuplicate() == true) {
							mAlertDialogFlag = true;
							// Consuming the key in the filter stops the default arrow navigation,
							// so the selection cannot reach 'yes' behind the alert.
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
		            				mMedicalDuplicateNo.requestFocus();
		            				mMedicalDuplicateNo.setSelected(true);
		    		            }
		    		        };
		    		        alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("PrintSetting_Validate_PaperSizeRadioButton"), action);
		        		} else {
		        			// Yesを強制選択してYesに移動
		        			keyEvent.consume();
		        			// Focus moves before selection, so the focus listener sees 'yes' not
		        			// yet selected and asks the parent again. With duplicates allowed it
		        			// shows nothing, and any arrow direction ends on 'yes'.
		        			mMedicalDuplicateYes.requestFocus();
		        			mMedicalDuplicateYes.setSelected(true);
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
		// The Stage is created outside the handler so the close action can close the same window
		// that DialogManager shows.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
		    @Override
		    public void handle(ActionEvent event) {
		    	// ダイアログを閉じる
            	dialogStage.close();

				// メインメニュー表示
				MainMenuView view = new MainMenuView();
				// After the alert is closed, a new MainMenuView shows the main menu, leaving this
				// settings screen.
				view.showMainMenu();
		    }
		};
		// Unlike the alertDialog calls above, this one also passes the exception to DialogManager.
		DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
	}
}
