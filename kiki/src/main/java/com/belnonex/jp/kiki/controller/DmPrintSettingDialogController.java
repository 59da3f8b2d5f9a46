/*
 * Runs the dialog that saves the parent screen's current body text as a new DM template under a
 * name typed by the user. On save, the name is checked for being non-empty and at most 128
 * characters, then checked for duplicates through the parent DmPrintSettingController. It is then
 * registered with registHospitalDetailToPcs, the returned JSON is stored locally as a bean, and
 * the connection is committed. The parent receives the new record's "__id" and "contractNo", and
 * the dialog closes and shows a completion popup. Cancel only closes the dialog's stage, and
 * validation or save failures leave it open with an error dialog.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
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

/*
 * DM作成-DMテンプレート追加編集 コントローラークラス
 */
public class DmPrintSettingDialogController extends KikiBaseController implements Initializable {

	@FXML
	public EnterKeyEnableButton SaveButton; // 保存ボタン

	@FXML
	public EnterKeyEnableButton CancelButton; // キャンセルボタン

	@FXML
	public TextField InputText;  // 入力欄

	@FXML
	public Label MessageLabel; 	// メッセージ

	@FXML
	public Label Title;			// タイトル

	/**
	 * These are message IDs, not text; showErrorDialog and confirmDialog resolve them through
	 * KikiApplication.Message.getMessage.
	 */
	public static final String DMTEMPLATE_VALIDATEMESSAGE_SAMENAME = "DmTemplate_ValidateMessage_SameName";  								// メッセージ：同じテンプレート名あり
	public static final String DMTEMPLATE_VALIDATEMESSAGE_NOINPUT = "DmTemplate_ValidateMessage_NoInput"; 								// メッセージ：未入力
	public static final String DMTEMPLATE_VALIDATEMESSAGE_LENGTH = "DmTemplate_ValidateMessage_MaxLength"; 						// メッセージ：長さ上限以上入力
	public static final String ERROR_FAIL_GET_DMTEMPLATE = "Error_Fail_Get_DmTemplate"; 												// エラーメッセージ：テンプレートリスト取得失敗
	public static final String ERROR_FAIL_REGIST_DMTEMPLATE = "Error_Fail_Regist_DmTemplate"; 										// エラーメッセージ：登録失敗
	public static final String DMTEMPLATE_ACTIONMESSAGE_SAVED = "DmTemplate_ActionMessage_Saved"; 									// 動作メッセージ：保存完了
	public static final String LOG_FAIL_REGIST_DMTEMPLATE = "Log_Fail_Regist_DmTemplate"; 						// エラーログ：登録失敗

	/**
	* コンストラクタ
	*/
	public DmPrintSettingDialogController() {}

	@Override
	public void initialize(URL location, ResourceBundle resources) {

		// The finally block writes the end logs even when super.initialize or the handler wiring
		// throws.
		try {
			// 初期処理開始ログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// 先祖クラスの初期化
			super.initialize(location, resources);
			// 画面表示ログ出力
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(Title), "");

			// 入力初期化
			InputText.setText("");

			// 保存ボタン
			SaveButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// ドキュメント表示ログ出力
					LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(Title,SaveButton));

					// 入力チェック
					if(!validateText()) return;

					// 重複確認処理
					DmPrintSettingController parent = (DmPrintSettingController)getParentController();
					String inputStr = InputText.getText();
					// checkTemplateName returning true means the name already exists, so an error
					// is shown and nothing is registered.
					if(parent.checkTemplateName(inputStr)) {
						showErrorDialog(DMTEMPLATE_VALIDATEMESSAGE_SAMENAME);
						return;
					}

					// DMテンプレート登録
					HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();
					try {
						// The typed name goes into the extend kind value, and the template body is
						// taken from the parent at the moment Save is pressed.
						hospitalDetailBean.setExtendKindValue(inputStr);
						hospitalDetailBean.setKind(6);
						hospitalDetailBean.setTextValue(parent.getBodyText());

						// 登録処理
						HospitalDetailModel model = new HospitalDetailModel(KikiApplication.getAuthInfo());
						// The returned JSON is used twice: converted back to a bean for the local
						// save, and read for "__id" and "contractNo" below; the commit runs only
						// after both the registration and the local save return.
						JSONObject json = model.registHospitalDetailToPcs(hospitalDetailBean);

						// DBへの保存
						model.registHospitalDetail(model.jsonToBean(json));

						// 確定処理
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
						// Any exception in this block, including a missing key whose get returns
						// null, is caught below, so the dialog stays open.
						parent.initBodyText(json.get("__id").toString(),json.get("contractNo").toString());
					} catch (Exception e) {
						// The log uses the log message ID, while the user sees the separate error
						// message ID.
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(LOG_FAIL_REGIST_DMTEMPLATE),
								e.getMessage(),e);
						showErrorDialog(ERROR_FAIL_REGIST_DMTEMPLATE);
						return;
					}

					// ダイアログを閉じる
					KikiApplication.getStage(getStageName()).close();

		        	// 保存完了ダイアログ表示
		        	Stage dialogStage = new Stage();
		        	// The completion popup's handler closes only that popup's own stage, because
		        	// the template dialog was already closed above.
		        	EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
		                @Override
		                public void handle(ActionEvent event) {
		                	// ダイアログを閉じる
		                	dialogStage.close();
		        		}
		        	};
		        	confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage(DMTEMPLATE_ACTIONMESSAGE_SAVED), action, null, true);

					// ドキュメント終了ログ出力
					LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(Title,SaveButton));
				}
			});

			// キャンセルボタン
			CancelButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// ドキュメント表示ログ出力
					LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(Title,CancelButton));

	        		// ダイアログを閉じる
					KikiApplication.getStage(getStageName()).close();

					// ドキュメント終了ログ出力
					LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(Title,CancelButton));
				}
			});

		}finally {
			// 初期処理終了ログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
			// The audit end entry pairs with the "[START]" entry written after super.initialize,
			// even on failure.
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(Title), "");
		}
	}

	/**
	 * 入力チェック
	 *
	 * @return 入力が正しい場合：{@code true} 不正な場合:{@code false}
	 */
	private boolean validateText() {
		// 入力チェック
		if(InputText.getText().isEmpty()) {
			// isEmpty rejects only "", so a name of spaces passes this check.
			showErrorDialog(DMTEMPLATE_VALIDATEMESSAGE_NOINPUT);
			return false;
		}

		// 長さ上限チェック(128文字)
		if(InputText.getText().length() > 128) {
			// A length of 128 passes and 129 fails; length counts UTF-16 chars, not characters as
			// seen.
			showErrorDialog(DMTEMPLATE_VALIDATEMESSAGE_LENGTH);
			return false;
		}

		return true;
	}

	/**
	 * エラーダイアログ表示
	 *
	 *
	 * @param messageId
	 *            メッセージID(動的)
	 */
	private void showErrorDialog(String messageId) {
		// Each error gets a new Stage, which the handler closes when the alert is confirmed.
		Stage dialogStage = new Stage();
		// 確認ダイアログ用イベント生成
		EventHandler<ActionEvent> action = null;
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            	// ダイアログを閉じる
            	dialogStage.close();
    		}
    	};

    	// The message ID is resolved to text here, so callers pass IDs only.
    	DialogManager.alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage(messageId) , action);
	}

}
