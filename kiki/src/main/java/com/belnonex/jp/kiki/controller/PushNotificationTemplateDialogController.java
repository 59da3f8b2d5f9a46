/*
 * Saves the push notification being edited in the parent PushNotificationRegistController as a
 * named template. On save, the name is checked for being non-empty, at most 128 characters and
 * accepted by the parent's checkTemplateName. The parent's title, body and image name are then
 * registered with PCS through PushNotificationTemplateModel, the JSON reply is stored in the
 * database and committed, and the files are uploaded under the returned id. The parent's template
 * combo box is then reloaded and this dialog is replaced by a completion message. Every error is
 * shown as an alert on "SettingStage" and leaves this dialog open.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PushNotificationTemplateBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.PushNotificationTemplateModel;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * プッシュ通知登録テンプレート画面のためのコントローラークラスです。
 */
public class PushNotificationTemplateDialogController extends KikiBaseController implements Initializable {

	/**
	 * 画面を構築する
	 * @param arg0   URL
	 * @param arg1   ResourceBundle
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {

		// The finally block writes the end logs even if wiring the handlers throws.
		try {
			// Startログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));


			// Controllerの初期化
			super.initialize(arg0, arg1);

			// 操作ログを出力
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(Title), "");

			//初期化
			InputText.setText("");

			//保存ボタン押下時処理
			SaveButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(Title,SaveButton));

					// validateText has already shown its own message, so returning here leaves the
					// dialog open for correction.
					if(!validateText()){return;}

					PushNotificationRegistController pn = (PushNotificationRegistController) getParentController();
					String inputStr = InputText.getText();
					// A false result stops the save with the same-name message before anything is
					// sent to PCS.
					if(!pn.checkTemplateName(inputStr)) {
						showErrorDialog("PushNotification_Template_Message_Samename");
						return;
					}

					try{
						PushNotificationTemplateBean pntb = new PushNotificationTemplateBean();
						PushNotificationTemplateModel pntm = new PushNotificationTemplateModel(KikiApplication.getAuthInfo());

						//保存内容設定
						pntb.setTemplateName(inputStr);					//テンプレート名
						pntb.setTitle(pn.getTitleText());				//タイトル
						pntb.setMessage(pn.getBodyText());				//本文
						pntb.setImageFileName(pn.getImageFileName());	//画像ファイル名

						//PCS登録・DB保存
						JSONObject json = pntm.registToPcs(pntb);
						// The order is PCS registration, then database update from its reply, then
						// commit, then uploads. An exception from the uploads or the combo reload
						// therefore reaches the catch after the commit has already happened.
						pntm.updateToDBFromJSON(json);
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
						// The "__id" value from the PCS reply is the key used for both uploads and
						// for the combo-box selection.
						String id = (String) json.get("__id");
						//Put
						pn.putWebDAVContentsHtmlTemplate(id);
						pn.putWebDAVImageFileTemplate(id);

						//コンボ表示再読込
						pn.initComboBoxTemplate(id);
					}catch (Exception e) {
						// エラーログ出力
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Regist_PushNotification_Template"), e.getMessage(), e);
						// Any exception in the block shows the failure message and returns, so the
						// dialog is not closed and no completion message appears.
						showErrorDialog("PushNotification_Template_Message_Fail_Regist");
						return;
					}

					//プッシュ通知テンプレート登録完了画面を表示する
					//モーダル表示のため、ダイアログを閉じてから表示する
					KikiApplication.getStage(getStageName()).close();
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent arg0) {
							// ダイアログを閉じる
							dialogStage.close();
						}
					};
					// The completion message is shown on "PopupStage"; its OK handler only closes
					// that message.
					confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("PushNotification_Template_Message_Saved"), action, null, true);

					// 操作ログを出力
					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(Title,SaveButton));
				}
			});

			//キャンセルボタン押下時処理
			CancelButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(Title,CancelButton));

					// Cancel closes this dialog and leaves the parent's fields and combo box
					// untouched.
					KikiApplication.getStage(getStageName()).close();

					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(Title,CancelButton));
				}
			});


		} finally {
			// Endログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
			// 操作ログを出力
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(Title), "");
		}
	}

	/**
	 * テキストチェックを行う。テキストが不正などの場合はエラーダイアログを表示する。
	 * @return true:成功、false:失敗
	 */
	private boolean validateText(){

		// 入力なしチェック
		if(InputText.getText().isEmpty()) {
			// The check uses isEmpty, so a name of only spaces, such as "  " with a length of 2,
			// passes.
			showErrorDialog("PushNotification_Template_Message_NoInput");
			return false;
		}
		// 最大文字数チェック

		if(InputText.getText().length()>128) {
			// Length counts Java chars, so 128 characters are accepted and 129 are rejected.
			showErrorDialog("PushNotification_Template_Message_Max_Length");
			return false;
		}


		return true;
	}


	/**
	 * エラーダイアログを表示する。
	 * @param messageId 出力メッセージID
	 */
	private void showErrorDialog(String messageId){
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
		 @Override
		public void handle(ActionEvent event) {
		  dialogStage.close();
		 }
		};
		// The alert's OK button only closes the alert, so the user stays in the template dialog.
		DialogManager.alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage(messageId), action);
	}


	/**
	 * テンプレート名入力テキストボックス
	 */
	@FXML
	public TextField InputText;
	/**
	 * テンプレート名メッセージラベル
	 */
	@FXML
	public Label MessageLabel;
	/**
	 * タイトルラベル
	 */
	@FXML
	public Label Title;
	/**
	 * 保存ボタン
	 */
	@FXML
	public EnterKeyEnableButton SaveButton;
	/**
	 * キャンセルボタン
	 */
	@FXML
	public EnterKeyEnableButton CancelButton;

}
