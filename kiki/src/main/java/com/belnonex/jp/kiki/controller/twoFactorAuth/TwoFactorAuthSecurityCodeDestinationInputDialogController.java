/*
 * Runs a modal dialog that collects where a two-factor security code should be sent, either an
 * email address or a phone number, and hands the accepted value back to the opening screen. The
 * static entry points load the FXML and configure the loaded controller with the parent callback
 * and destination type. They then prune the layout to that type, register the stage under a fixed
 * name and show it. On send, the input is validated, and a background Task calls the check-code
 * request API; on success it opens the security-code input dialog with the returned token. When
 * that dialog calls back, the destination reaches the parent callback and this dialog closes; an
 * API failure shows an alert that also closes this dialog.
 */
package com.belnonex.jp.kiki.controller.twoFactorAuth;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.controller.handler.TwoFactorAuthCheckCodeRequestApiHandler;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.util.SecurityCodeDestinationType;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

/**
 * 2要素認証のセキュリティコード送信先入力ダイアログコントローラ
 */
public class TwoFactorAuthSecurityCodeDestinationInputDialogController extends KikiBaseController implements Initializable {

	/**
	 * Root pane: its preferred height is set per destination type, and it hosts the progress
	 * overlay and is disabled while the API call runs.
	 */
	@FXML
	AnchorPane mTopPane;
	/** タイトルメッセージ*/
	@FXML
    private Label mTitleMessage;
	/**
	 * Container whose rows for the unused destination type are removed in switchDestination.
	 */
	@FXML
	private VBox mInputVBox;
	/**
	 * Note group kept only for the email layout; the phone layout removes it.
	 */
	@FXML
	private VBox mNoteVBox;
	@FXML
	private HBox mEmailAddressHBox;
	@FXML
	private HBox mEmailAddressForConfirmationHBox;
	@FXML
	private HBox mPhoneNumberHBox;
	@FXML
	private HBox mPhoneNumberForConfirmationHBox;
	/**
	 * Filled in switchDestination with a message that embeds the configured sender email address.
	 */
	@FXML
    private Label mEmailAddressNote2;
	/** メールアドレス */
	@FXML
    private TextField mEmailAddress;
	/** メールアドレス（確認用） */
	@FXML
    private TextField mEmailAddressForConfirmation;
	/** 電話番号 */
	@FXML
    private TextField mPhoneNumber;
	/** 電話番号（確認用） */
	@FXML
    private TextField mPhoneNumberForConfirmation;
	/** 送信ボタン */
	@FXML
    private EnterKeyEnableButton mTransmissionButton;
	/** キャンセルボタン */
	@FXML
	private EnterKeyEnableButton mCancelButton;
	/** セキュリティコード送信先入力ダイアログ用コールバック 親画面のコントローラがこのインターフェースを継承して、そこで処理を実装する*/
	private TwoFactorAuthSecurityCodeDestinationInputCallback mTwoFactorAuthSecurityCodeDestinationInputCallback;
	/** セキュリティコードの送信先タイプ */
	private SecurityCodeDestinationType mDestinationType;
	/** バリデータ */
	private ParamaterValidator mValidator = KikiBaseController.getValidator();

    /**
     * Runs during FXML loading, before show assigns the callback and destination type, so nothing
     * here may depend on them.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

        //開始ログ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

        super.initialize(location, resources);

        //終了ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * 二要素認証のセキュリティコード送信先入力ダイアログ表示処理(Emailアドレス用)
     * @param ownerStage 親ステージ名
     * @param	twoFactorAuthSecurityCodeDestinationInputCallback 二要素認証のセキュリティコード送信先入力ダイアログ用コールバック
     * @throws Exception 例外
     */
    public static void twoFactorAuthSecurityCodeDestinationEmailAddressInputDialog(String ownerStage, TwoFactorAuthSecurityCodeDestinationInputCallback twoFactorAuthSecurityCodeDestinationInputCallback) throws Exception {
    	// Both public entry points differ only in the destination type passed to show, which
    	// decides the layout, the validation and the API argument.
    	show(ownerStage, twoFactorAuthSecurityCodeDestinationInputCallback, SecurityCodeDestinationType.EMAIL_ADDRESS);
    }

    /**
     * 二要素認証のセキュリティコード送信先入力ダイアログ表示処理(電話番号用)
     * @param ownerStage 親ステージ名
     * @param	twoFactorAuthSecurityCodeDestinationInputCallback 二要素認証のセキュリティコード送信先入力ダイアログ用コールバック
     * @throws Exception 例外
     */
    public static void twoFactorAuthSecurityCodeDestinationPhoneNumberInputDialog(String ownerStage, TwoFactorAuthSecurityCodeDestinationInputCallback twoFactorAuthSecurityCodeDestinationInputCallback) throws Exception {
    	show(ownerStage, twoFactorAuthSecurityCodeDestinationInputCallback, SecurityCodeDestinationType.PHONE_NUMBER);
    }

    /**
     * 二要素認証のセキュリティコード送信先入力ダイアログ表示処理
     * @param ownerStage 親ステージ名
     * @param	twoFactorAuthSecurityCodeDestinationInputCallback 二要素認証のセキュリティコード送信先入力ダイアログ用コールバック
     * @param	destinationType セキュリティコード送信先タイプ
     */
    private static void show(String ownerStage, TwoFactorAuthSecurityCodeDestinationInputCallback twoFactorAuthSecurityCodeDestinationInputCallback, SecurityCodeDestinationType destinationType) {
		// A fresh stage and controller are made on every call. A new Stage has no title, so the
		// application name is always set here.
		Stage dialogStage = new Stage();

		//タイトル
		if (dialogStage.getTitle() == null || dialogStage.getTitle().isEmpty()) {
			dialogStage.setTitle(KikiApplication.Message.getMessage("Common_Application_Name"));
		}

		//アイコン
		dialogStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

		// Application modality blocks input to every other window of the app; the owner is looked
		// up by the caller's stage name.
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.initOwner(KikiApplication.getStage(ownerStage));

		String fxmlPath = "view/fxml/TwoFactorAuthSecurityCodeDestinationInputDialog.fxml";

		try {
			// Any exception from loading through positioning is caught and logged, and the dialog
			// is then not shown; callers get no exception. The callback and type must be set
			// before switchDestination, which reads the type. The stage is registered under the
			// same name given to setStageName, so getStageName lookups and closeDisplay find this
			// dialog.
			FxmlStreamBean fxml = CommonUtil.fxmlLoad(fxmlPath);

			//コントローラ
            TwoFactorAuthSecurityCodeDestinationInputDialogController controller = (TwoFactorAuthSecurityCodeDestinationInputDialogController)fxml.getLoader().getController();

            //画面名：TwoFactorAuthDestinationSettingStage
            controller.setStageName("TwoFactorAuthDestinationSettingStage");

            //二要素認証のセキュリティコード送信先入力ダイアログ用コールバックをセット
            controller.setTwoFactorAuthSecurityCodeDestinationInputCallback(twoFactorAuthSecurityCodeDestinationInputCallback);

            //セキュリティコードの送信先タイプをセット
            controller.setDestinationType(destinationType);

            //送信先を切り替え処理
            controller.switchDestination();

            //自ステージの情報を保持
			KikiApplication.putPrimaryStageMap("TwoFactorAuthDestinationSettingStage", dialogStage);

			Scene scene = new Scene(fxml.getParent());
			dialogStage.setScene(scene);

			// Stylesheets are added in list order. A missing resource yields a null URL, and
			// toExternalForm then fails inside the try, so the dialog is not shown.
			ArrayList<URL> cssList = new ArrayList<>();
			cssList.add(KikiApplication.class.getResource("view/css/assist.css"));
			cssList.add(KikiApplication.class.getResource("view/css/button-style.css"));
			for (URL url : cssList) {
				scene.getStylesheets().add(url.toExternalForm());
			}

			// The title-bar close request is consumed, so the dialog closes only through Cancel, a
			// completed security-code callback or the failure alert.
			dialogStage.setOnCloseRequest(event -> event.consume());
			// Once the dialog is hidden by any path, its owner is brought back to the front.
			dialogStage.setOnHidden(event -> {
				Stage owner = (Stage)dialogStage.getOwner();
				if (owner != null) {
					owner.toFront();
		        }
			});

			CommonUtil.setDialogPosition(dialogStage, scene);

			// Showing is deferred to a later turn of the FX thread, so show returns before the
			// dialog is visible.
			Platform.runLater(() -> dialogStage.show());
		} catch (Exception e) {
			// Keeps only the last path segment for the log; split treats the separator as a
			// regular expression. With a slash separator, the path yields
			// TwoFactorAuthSecurityCodeDestinationInputDialog.fxml.
			String[] parts = fxmlPath.toString().split(KikiApplication.Message.getMessage("Common_Sepalator"));
		    String fileName = parts[parts.length - 1];
		    //エラーログ出力
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), fileName, e);
		}
    }

    /**
     * 二要素認証のセキュリティコード送信先入力ダイアログ用コールバックをセット
     * @param twoFactorAuthSecurityCodeDestinationInputCallback 二要素認証のセキュリティコード送信先入力ダイアログ用コールバック
     */
    private void setTwoFactorAuthSecurityCodeDestinationInputCallback(TwoFactorAuthSecurityCodeDestinationInputCallback twoFactorAuthSecurityCodeDestinationInputCallback) {
    	this.mTwoFactorAuthSecurityCodeDestinationInputCallback = twoFactorAuthSecurityCodeDestinationInputCallback;
    }

    /**
     * セキュリティコードの送信先タイプをセット
     * @param destinationType セキュリティコードの送信先タイプ
     */
    private void setDestinationType(SecurityCodeDestinationType destinationType) {
    	// A type that is not EMAIL_ADDRESS, including null, takes the phone branch here, in
    	// validate and in the button handlers.
    	this.mDestinationType = destinationType;
    }

    /**
     * 送信先を切り替え処理
     */
	private void switchDestination() {
		//メールアドレス用の場合
		if (this.mDestinationType == SecurityCodeDestinationType.EMAIL_ADDRESS) {
			//画面の高さを設定
			mTopPane.setPrefHeight(300.0);

			//タイトルメッセージ
			mTitleMessage.setText(KikiApplication.Message.getMessage("TwoFactorAuthSecurityCodeDestinationInputDialog_Label_Title_EmailAddress"));

			//文言2を表示
			String note2 = KikiApplication.Message.formatMessage("TwoFactorAuthSecurityCodeDestinationInputDialog_Label_Note2", ConfigurationAccess.getConfig("two_factor_auth_sender_email_address"));
			// The sender address comes from configuration and is inserted into the note template.
			mEmailAddressNote2.setText(note2);

			//電話番号は非表示
			mInputVBox.getChildren().remove(mPhoneNumberHBox);
			// The rows are removed rather than hidden so they take no space. This is not
			// reversible on this instance, but each show builds a new controller.
			mInputVBox.getChildren().remove(mPhoneNumberForConfirmationHBox);
		//電話番号用の場合
		} else {
			//画面の高さを設定
			mTopPane.setPrefHeight(234.0);

			//タイトルメッセージ
			mTitleMessage.setText(KikiApplication.Message.getMessage("TwoFactorAuthSecurityCodeDestinationInputDialog_Label_Title_PhoneNumber"));

			//注意文言とメールアドレス入力は非表示
			mInputVBox.getChildren().remove(mNoteVBox);
			// The phone layout drops the note group as well as both email rows.
			mInputVBox.getChildren().remove(mEmailAddressHBox);
			mInputVBox.getChildren().remove(mEmailAddressForConfirmationHBox);
		}
	}

	/**
	 * 送信ボタン押下時の処理
	 * @param event アクションイベント
	 */
	@FXML
	public void onTransmissionButton(ActionEvent event) {
		//ボタン押下時
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTransmissionButton));

        // With two errors A and B, the alert text becomes "●A\n●B"; nothing is sent while any
        // error exists.
        ArrayList<String> msgList = this.validate();
        //エラーがあった場合
        if (msgList.size() > 0) {
	    	alertDialog(this.getStageName(), "●" + CommonUtil.implode("\n●", msgList));
	    	return;
        }

    	// The overlay and the disabled pane stop further clicks while the request is in flight.
    	showProgress(mTopPane, getStageName());
    	mTopPane.setDisable(true);

        // call runs on the worker thread started below; succeeded and failed run back on the FX
        // thread.
        Task<String> task = new Task<String>() {
            @Override
            protected String call() throws Exception {
            	// Only the main field is sent; validation has already required the confirmation
            	// field to match it.
            	String sendTo = "";
            	if (mDestinationType == SecurityCodeDestinationType.EMAIL_ADDRESS) {
            		sendTo = mEmailAddress.getText();
            	} else {
            		sendTo = mPhoneNumber.getText();
            	}
                //2要素認証のセキュリティ確認コードチェック要求API呼び出しハンドラー生成
            	TwoFactorAuthCheckCodeRequestApiHandler twoFactorAuthCheckCodeRequestApiHandler = new TwoFactorAuthCheckCodeRequestApiHandler(mDestinationType.getKbn(), sendTo);

                //2要素認証のセキュリティ確認コードチェック要求API呼び出し
            	JSONObject responseResult = twoFactorAuthCheckCodeRequestApiHandler.callApi();
            	// The token becomes getValue() in succeeded. A missing key returns null, while a
            	// non-string value raises ClassCastException, and failed then runs.
            	return (String)responseResult.get("securityToken");
            }
	        @Override
	        protected void succeeded() {
	        	// The pane is restored before the next dialog opens, so this dialog is usable
	        	// again if that one is cancelled.
	        	removeProgress(mTopPane);
	        	mTopPane.setDisable(false);

	        	//メールアドレスの場合
	        	if (mDestinationType == SecurityCodeDestinationType.EMAIL_ADDRESS) {
	        		//メールアドレス用セキュリティコード入力ダイアログ表示
	        		TwoFactorAuthSecurityCodeInputDialogController.twoFactorAuthSecurityCodeForEmailAddressInputDialog(getStageName(), new CloseEmailAddressInputDialogSecurityCodeInputCallback(), getValue());
	        	//電話番号の場合
	        	} else {
	        		//電話番号用セキュリティコード入力ダイアログ表示
		        	TwoFactorAuthSecurityCodeInputDialogController.twoFactorAuthSecurityCodeForPhoneNumberInputDialog(getStageName(), new ClosePhoneNumberInputDialogSecurityCodeInputCallback(), getValue());
	        	}

	        	//ボタンクリック時
	        	LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTransmissionButton));
	        }
	        // Runs when call throws, whether from the API handler or from the token cast.
	        @Override
	        protected void failed() {
	        	removeProgress(mTopPane);
	        	mTopPane.setDisable(false);

            	// The alert stage is created first so the close handler can reference it. The
            	// handler closes the alert and then this dialog, which ends the flow without
            	// calling the parent callback.
            	Stage dialogStage = new Stage();
            	EventHandler<ActionEvent> action = null;
            	action = closeEvent -> {
            			//ダイアログを閉じる
                      	dialogStage.close();
                      	//送信先入力ダイアログを閉じる
                      	KikiBaseController.closeDisplay("TwoFactorAuthDestinationSettingStage");
                	};
            	//ダイアログ表示
            	alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage("Error_FailCheckCodeRequest"), action);
	        }
	    };
	    // The task gets its own thread so the FX thread stays responsive; the handler returns at
	    // once.
	    new Thread(task).start();
	}

	/**
     * 入力チェック処理
     * @return 入力チェックエラーの場合、エラーメッセージ一覧
     */
	private ArrayList<String> validate() {
		//エラーをクリア
		setErrorMsg(new ArrayList<String>());

		//セキュリティコードの送信先タイプ判定 メールアドレスの場合
		if (this.mDestinationType == SecurityCodeDestinationType.EMAIL_ADDRESS) {
			//メールアドレスのチェック処理
			this.validateEmailAddress();
		//電話番号の場合
		} else {
			//電話番号のチェック処理
			this.validatePhoneNumber();
		}

		// The list was reset at the start, so it holds only the messages added by this run's
		// checks.
		return this.getErrorMsg();
	}

	/**
     * メールアドレスの入力チェック
     */
	private void validateEmailAddress() {
		//メールアドレス
		if (CommonUtil.strIsEmpty(mEmailAddress.getText())) {
			// An empty address yields only this error; the length, format and domain checks are
			// skipped.
			this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_EmailAddressNotInputError");
		} else {
			// Length, format and domain checks do not stop one another. A 300-character malformed
			// address can therefore produce up to three messages.
			if (mEmailAddress.getText().length() > 256) {
				this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_EmailAddressInputOverError");
			}
			//メールアドレスRFC規定にマッチしない場合
			if (!mValidator.validateEmailAddressRfcRegulations(mEmailAddress.getText())) {
				this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_EmailAddressFormatError");
			}
			//メールアドレスのドメインが不正な場合
			if (!mValidator.validateEmailAddressDomain(mEmailAddress.getText())) {
				this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_EmailAddressDomainError");
			}
		}
		//メールアドレス(確認用)
		if (CommonUtil.strIsEmpty(mEmailAddressForConfirmation.getText())) {
			// Mismatch is reported only when the main field is non-empty. An empty main field with
			// a filled confirmation gives just the main field's not-input error. The comparison is
			// exact and case-sensitive.
			this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_EmailAddressForConfirmationNotInputError");
		//メールアドレスとの値の不一致
		} else if (!CommonUtil.strIsEmpty(mEmailAddress.getText()) && !StringUtils.equals(mEmailAddressForConfirmation.getText(), mEmailAddress.getText())) {
			this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_EmailAddressNotMatchError");
		}
	}

	/**
     * 電話番号の入力チェック
     */
	private void validatePhoneNumber() {
		//電話番号
		if (CommonUtil.strIsEmpty(mPhoneNumber.getText())) {
			// An empty number yields only this error, and the length and pattern checks are
			// skipped.
			this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_PhoneNumberNotInputError");
		} else {
			// More than 16 characters is an error. The pattern check still runs, so one input can
			// give both messages.
			if (mPhoneNumber.getText().length() > 16) {
				this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_PhoneNumberInputOverError");
			}
			//電話番号の形式に合致しない場合
			if (!mValidator.validate(mPhoneNumber.getText(), "Security_Code_Destination_Phone_Number_Reg")) {
				this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_PhoneNumberInvalidCharacter");
			}
		}
		//電話番号(確認用)
		if (CommonUtil.strIsEmpty(mPhoneNumberForConfirmation.getText())) {
			this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_PhoneNumberForConfirmationNotInputError");
		//電話番号との値の不一致
		} else if (!CommonUtil.strIsEmpty(mPhoneNumber.getText()) && !StringUtils.equals(mPhoneNumberForConfirmation.getText(), mPhoneNumber.getText())) {
			this.addErrValidateMsg("TwoFactorAuthSecurityCodeDestinationInputDialog_PhoneNumberNotMatchError");
		}
	}

	/**
	 * キャンセルボタン押下時の処理
	 * @param event アクションイベント
	 */
	@FXML
	public void onClickCancelButton(ActionEvent event) {
		//ボタン押下時
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // Cancel closes the dialog found by its registered name without calling the parent
        // callback.
        KikiApplication.getStage(this.getStageName()).close();

        //ボタンクリック時
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * 電話番号のセキュリティコード送信先入力ダイアログからのセキュリティコード入力ダイアログコールバック
	 *
	 */
	private class ClosePhoneNumberInputDialogSecurityCodeInputCallback implements TwoFactorAuthSecurityCodeInputCallback {

		/**
		 * When the security-code dialog calls back, the phone number from the main field goes to
		 * the parent callback first, and this dialog is closed after that.
		 */
		@Override
		public void callbackMethod() {
			//親ダイアログにコールバック処理
			mTwoFactorAuthSecurityCodeDestinationInputCallback.callbackMethod(mPhoneNumber.getText());
			//ダイアログを閉じる
			KikiApplication.getStage(getStageName()).close();
		}
	}

	/**
	 * メールアドレスのセキュリティコード送信先入力ダイアログからのセキュリティコード入力ダイアログコールバック
	 *
	 */
	private class CloseEmailAddressInputDialogSecurityCodeInputCallback implements TwoFactorAuthSecurityCodeInputCallback {

		/**
		 * Same order for email: the parent callback receives the main address field, and then this
		 * dialog closes.
		 */
		@Override
		public void callbackMethod() {
			//親ダイアログにコールバック処理
			mTwoFactorAuthSecurityCodeDestinationInputCallback.callbackMethod(mEmailAddress.getText());
			//ダイアログを閉じる
			KikiApplication.getStage(getStageName()).close();
		}
	}
}
