/*
 * Asks for a security password before a guarded action runs, and runs the action once the password
 * matches or is not required. The static securityPasswordInputDialog looks up the stored setting
 * for a kind and either runs the success callback at once or calls show. show loads the dialog
 * from FXML, hands its controller the callbacks and setting, and registers the stage as
 * "SettingStage". OK hashes the typed text with SecurityPasswordUtil and compares it with the
 * stored value; a match closes the dialog and runs the success callback. Cancel closes it and runs
 * the optional cancel callback.
 */
package com.belnonex.jp.kiki.controller.securitypassword;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * <b>[機 能]</b><br>
 * 権限確認画面Controllerクラス<br>
 *
 */
public class SecurityPasswordInputDialogController extends KikiBaseController implements Initializable {

	@FXML
	private PasswordField mPassword;

	@FXML
	private Label mErrorMsg;

	@FXML
	private EnterKeyEnableButton mOkButton;

	@FXML
	private EnterKeyEnableButton mCancelButton;

	/**
	 * Stored setting for the requested kind: getKind() feeds the hash and getKindValue() is the
	 * expected hash. It is set by show before the dialog appears and read on OK.
	 */
	private HospitalDetailBean mHospitalDetailBean;

	/**
	 * Runs after a matching password. It is invoked without a null check, so it must be set.
	 */
	private AfterAuthCallback mAfterAuthCallback;

	/**
	 * Optional; when null, Cancel only closes the dialog.
	 */
	private AfterAuthCallback mAfterAuthCancelCallback;

	//=================================================================================================
	//初期表示
	//=================================================================================================
	/**
	 * <b>[機 能]</b><br>
	 * FXMLファイルからシーンがロードされた際に呼び出されます。UIの内容を初期化します。<br>
	 *
	 * @param url location.
	 * @param rb ResourceBundle.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
		// Base-class initialization sits between START and END audit entries for this dialog's
		// title.
		super.initialize(url, rb);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
	}

	//=================================================================================================
	//ボタン
	//=================================================================================================
	/**
	 * <b>[機 能]</b><br>
	 * OKボタン<br>
	 *
	 */
	@FXML
	public void onClickOkButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOkButton));
		String input = mPassword.getText();
		// The hash covers the kind plus the typed text. An empty field is hashed too, so it passes
		// only if the stored value is the hash of an empty password for that kind.
		String passHash = SecurityPasswordUtil.getHashValue(mHospitalDetailBean.getKind(), input);
		// Exact string comparison with the stored hash. On a mismatch the dialog stays open, shows
		// an error message and puts focus back in the password field so the user can retry.
		if (!passHash.equals(mHospitalDetailBean.getKindValue())) {
			mErrorMsg.setText(KikiApplication.Message.getMessage("SECURITYPASSWORDINPUTDIALOG_MSG_ERROR"));
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("SECURITYPASSWORDINPUTDIALOG_LOG_PASSWORDDOESNOTMATCH"));
			mPassword.requestFocus();
			return;
		}
		// The stage is found by the name set in show ("SettingStage"). Closing it first means the
		// callback runs with this modal dialog already gone.
		KikiApplication.getStage(getStageName()).close();
		mAfterAuthCallback.callbackMethod();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOkButton));
	}

	/**
	 * <b>[機 能]</b><br>
	 * 取消ボタン<br>
	 *
	 */
	@FXML
	public void onClickCancelButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
		// Closes the dialog through the same stage-name lookup as the OK button.
		KikiApplication.getStage(getStageName()).close();
		if (mAfterAuthCancelCallback != null) {
			//コールバック処理が設定されていれば実行する
			mAfterAuthCancelCallback.callbackMethod();
		}
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	//=================================================================================================
	//内部処理・メソッド
	//=================================================================================================

	public void setHospitalDetailBean(HospitalDetailBean hospitalDetailBean) {
		mHospitalDetailBean = hospitalDetailBean;
	}

	public void setAfterAuthCallback(AfterAuthCallback afterAuthCallback) {
		mAfterAuthCallback = afterAuthCallback;
	}

	public void setAfterAuthCancelCallback(AfterAuthCallback afterAuthCancelCallback) {
		mAfterAuthCancelCallback = afterAuthCancelCallback;
	}

	/**
	 * <b>[機 能]</b><br>
	 * 権限（セキュリティーパスワード）入力ダイアログ表示メソッド<br>
	 *
	 * @param ownerStage 親ステージ
	 * @param afterAuthCallback 認証後の処理
	 * @param kind セキュリティーパスワードの種類
	 */
	public static void securityPasswordInputDialog(String ownerStage, AfterAuthCallback afterAuthCallback, int kind) throws Exception {
		// Delegates with no cancel callback, so Cancel just closes the dialog.
		securityPasswordInputDialog(ownerStage, afterAuthCallback, null, kind);
	}

	/**
	 * <b>[機 能]</b><br>
	 * 権限（セキュリティーパスワード）入力ダイアログ表示メソッド<br>
	 *
	 * @param ownerStage 親ステージ
	 * @param afterAuthCallback 認証後の処理
	 * @param afterAuthCancelCallback 認証キャンセル時の処理
	 * @param kind セキュリティーパスワードの種類
	 */
	public static void securityPasswordInputDialog(String ownerStage, AfterAuthCallback afterAuthCallback, AfterAuthCallback afterAuthCancelCallback, int kind) throws Exception {

		HospitalDetailBean hospitalDetailBean = null;

		// モデル取得
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();

		// 医療機関（院内）マスタを取得する
		hospitalDetailBean = hospitalDetailModel.getHospitalDetail(kind);

		// 設定がnull or 空値であるなら、後続の処理を行う
		if (hospitalDetailBean == null || hospitalDetailBean.getKindValue().isEmpty()) {
			// With no stored password for this kind, the guarded action runs without any prompt.
			afterAuthCallback.callbackMethod();
			return;
		}

		// Staff record of the logged-in user. A missing record does not skip the prompt; only a
		// record with occupation code 11990001 does.
		StaffBean staffBean = null;

		// ユーザIDからスタッフマスタレコード取得
		staffBean = StaffModel.getStaffInfoByUserId(KikiApplication.LoginUser.getUserId());

		// パスワード入力が不要な職種の場合
		if (staffBean != null && staffBean.getOccupation() == 11990001) {
			// 対象処理をそのまま実施
			afterAuthCallback.callbackMethod();
			return;
		}

		// セキュリティーパスワード入力画面へ遷移
		show(ownerStage, afterAuthCallback, afterAuthCancelCallback, hospitalDetailBean);
	}

	/**
	 * <b>[機 能]</b><br>
	 * 権限（セキュリティーパスワード）入力ダイアログ転送メソッド<br>
	 *
	 */
	private static void show(String ownerStage
			, AfterAuthCallback afterAuthCallback
			, AfterAuthCallback afterAuthCancelCallback
			, HospitalDetailBean hospitalDetailBean) {

		// A new Stage and controller are built on each call. A fresh Stage has no title, so the
		// check below always sets the application name.
		final Stage dialogStage = new Stage();

		// 文言プロパティからタイトル設定
		if(dialogStage.getTitle() == null || dialogStage.getTitle().isEmpty()) {
			dialogStage.setTitle(KikiApplication.Message.getMessage("Common_Application_Name"));
		}

		// アイコンファイル設定
		dialogStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

		// モジュラリティー設定
		dialogStage.initModality(Modality.APPLICATION_MODAL);

		// 親ステージ設定
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));

		// Used both for loading and, on failure, for the file name in the error log.
		String fxmlPath = "view/fxml/SecurityPasswordInputDialog.fxml";

		// ロード・例外処理
		try {
			FxmlStreamBean _fxmlStreamBean = CommonUtil.fxmlLoad(fxmlPath);

			// コントーラ設定
			SecurityPasswordInputDialogController securityPasswordInputDialogController = _fxmlStreamBean.getLoader().getController();

			// ステージ名設定
			securityPasswordInputDialogController.setStageName("SettingStage");

			// 認証後の処理
			securityPasswordInputDialogController.setAfterAuthCallback(afterAuthCallback);

			// 認証キャンセル時の処理
			securityPasswordInputDialogController.setAfterAuthCancelCallback(afterAuthCancelCallback);

			// コントローラに対して病院詳細情報を設定
			securityPasswordInputDialogController.setHospitalDetailBean(hospitalDetailBean);

			// ステージ名とステージ（dialogStage）の対応をアプリケーションに持たせる
			KikiApplication.putPrimaryStageMap("SettingStage", dialogStage);

			// シーン設定
			Scene scene = new Scene(_fxmlStreamBean.getParent());
			dialogStage.setScene(scene);

			// カスタムCSS記述用変数
			ArrayList<URL> cssList = new ArrayList<URL>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css") );
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css") );

			for(URL cssFile : cssList) {
				scene.getStylesheets().add(cssFile.toExternalForm());
			}

			// ダイアログを閉じた場合の処理
			dialogStage.setOnCloseRequest(new  EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent event) {
					// Consuming the close request blocks the window's close button, leaving OK and
					// Cancel as the only ways out. Stage.close() in those handlers does not fire
					// this event.
					event.consume();
				}
			});

			// ダイアログを消す・消えた場合の処理
			dialogStage.setOnHidden(new  EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent event) {
					// Runs however the dialog gets hidden, and brings the main window forward
					// again when it is registered.
					Stage mainStage = KikiApplication.getStage("mainStage");
					if (mainStage != null) {
						mainStage.toFront();
					}
				}
			});

			// ダイアログ画面の初期表示位置の設定
			CommonUtil.setDialogPosition(dialogStage, scene);

			// ステージ再表示（非同期実行）
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// Deferred with runLater, so show returns before the dialog appears and the
					// caller carries on. The callbacks run later, from the button handlers.
					dialogStage.show();
				}
			});

		} catch (Exception e) {
			// The exception is logged and not rethrown, so neither callback runs. The path is
			// split by the Common_DateSepalator message text, and the last piece is logged as the
			// view name.
			String[] SplitTargetString = fxmlPath.toString().split(KikiApplication.Message.getMessage("Common_DateSepalator"));
			String viewFileName = "";
			// view画面名と思われるものを抜き出す。
			viewFileName = SplitTargetString[SplitTargetString.length -1];
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), viewFileName , e);
		}
	}

}
