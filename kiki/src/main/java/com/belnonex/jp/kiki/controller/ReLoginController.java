/*
 * Runs the re-login popup shown when a login token has expired, reusing the fields and
 * authentication of LoginController. Initialization installs a fresh AuthInfo, zeroes the retry
 * counter, focuses the user id and shows the timeout message. The login button stores the
 * credentials in the shared AuthInfo and calls authentication() on a background Task. A "200"
 * result runs loginExec, loads the staff record into LoginUser and closes "PopupStage". Other
 * results count as failures, and at three failures an alert closes both the popup and "mainStage"
 * and sets the application close flag. setDisable locks the inputs and shows a wait cursor while a
 * request is running.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.stage.Stage;

/**
 * ReLoginControllerのクラスです。
 */
public class ReLoginController extends LoginController implements Initializable {

	/**
	 * 画面を構築する
	 * @param arg0   URL
	 * @param arg1   ResourceBundle
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// A new AuthInfo and a zero retry count are set on every initialization, so earlier
		// credentials and failures do not carry into this popup.
		try {
			// Startログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// 初期化処理
			init(arg0, arg1);

			// 認証情報を初期化する。
			KikiApplication.setAuthInfo(new AuthInfo());

			// リトライ回数
			mRetryTimes = 0;

			// 操作ログを出力
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));

			// ユーザIDにフォーカスを設定
			Platform.runLater(
				new Runnable() {
					@Override
					public void run() {
						// runLater defers the focus request until after initialization has
						// finished and the scene can take focus.
						mUserId.requestFocus();
					}
				}
			);

			// The token-timeout text is set after init so the reason for the popup is visible as
			// soon as it opens.
			mErrorMsg.setText(KikiApplication.Message.getMessage("Login_Token_Timeout"));

			// 操作ログを出力
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

		} finally {
			// Endログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * ログインボタン押下時処理
	 */
	@Override
	@FXML
	public void onClickLoginButton(ActionEvent event) {

		// 操作ログを出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLoginButton));

		// 入力値の検証。
		if (!validate()) {
			return;
		}

		// 認証情報を設定。
		AuthInfo authInfo = KikiApplication.getAuthInfo();
		// The credentials are stored on the shared AuthInfo before the task starts, and the
		// success path later reads the login id back from it.
		authInfo.setLoginId(mUserId.getText());
		authInfo.setLoginPassword(mPassword.getText());

		// ログインユーザのログインID を設定
		LogUtil.getInstance().setLoginId(mUserId.getText());

		// ログイン処理
		Task<String> task = new Task<String> () {

			// サブスレッドで別処理
			@Override protected String call() throws Exception {

				String resCode;

				// call() runs on the worker thread; failed() and succeeded() run on the JavaFX
				// application thread, so the UI updates in them are allowed there.
				resCode = authentication();

				return resCode;
			}

			// 処理が失敗した時の処理
			@Override protected void failed() {
				getException().printStackTrace();
				// An exception thrown by authentication() is reported as a connection error, and
				// the controls are unlocked for another try.
				mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ConnectError"));
				// ログインボタンを有効にする。
				setDisable(false);
				super.failed();
			}

			// 処理が成功した時の処理
			@Override protected void succeeded() {
				String resCode = this.getValue();

				// 認証成功
				if (resCode.equals("200")) {
					try {
						// ログイン後の共通処理
						if (!loginExec()) {
							return;
						}

						// ユーザ情報を取得
						try {

							AuthInfo authInfo = KikiApplication.getAuthInfo();

							// ユーザID（USER_ID）からスタッフ情報を取得します。
							StaffBean staffBean = StaffModel.getStaffInfoByUserId(authInfo.getLoginId(), 0);

						    // When no staff record matches the login id, the popup stays open with
						    // its controls unlocked.
						    if (staffBean == null) {
						    	System.out.println("エラー");

								// ログインボタンを有効にする。
								setDisable(false);

						    } else {
						    	// ログインユーザのユーザ名、スタッフID、ユーザID、役割を設定する
								KikiApplication.LoginUser.setUserName(staffBean.getName());
								KikiApplication.LoginUser.setId(staffBean.getId());
								KikiApplication.LoginUser.setUserId(staffBean.getUserId());
								KikiApplication.LoginUser.setRole(staffBean.getRole());

						    	// The popup closes only after LoginUser has been filled from the
						    	// staff record.
						    	closeDisplay("PopupStage");
						    }

						} catch (Exception e) {
							e.printStackTrace();
							mErrorMsg.setText(KikiApplication.Message.getMessage("Login_FailedError"));

							// ログインボタンを有効にする。
							setDisable(false);
						}
					} catch (ApiException e) {
						// The inner catch handles every exception from the staff lookup, so this
						// ApiException branch and the next catch only see exceptions thrown by
						// loginExec.
						mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ConnectError"));
						// ログインボタンを有効にする。
						setDisable(false);
					} catch (Exception e) {
						mErrorMsg.setText(KikiApplication.Message.getMessage("Login_AuthenticationError"));
						// ログインボタンを有効にする。
						setDisable(false);
					}

				} else {
					// 認証エラー or 接続（タイムアウト）エラー

					if (resCode.equals("401")) {
						// A code of 401 means the credentials were rejected; any other non-200
						// code is reported as a connection error.
						mErrorMsg.setText(KikiApplication.Message.getMessage("Login_AuthenticationError"));
					} else {
						mErrorMsg.setText(KikiApplication.Message.getMessage("Login_ConnectError"));
					}
					// リトライ回数を1回インクリメントする。
					mRetryTimes++;

					// Both kinds of failure share one counter. For example, with mRetryTimes at 2,
					// a third failure raises it to 3 and shows the closing alert.
					if (mRetryTimes >= 3) {
						// リトライ上限数が超えたときの処理

						Stage dialogStage = new Stage();
						EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent event) {
								// 操作ログを出力
								LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));

								// ダイアログを閉じる
								dialogStage.close();
								// ウインドウを閉じる。
								closeDisplay("PopupStage");
								closeDisplay("mainStage");
								// The close flag is set after both windows have been closed.
								KikiApplication.setCloseFlag(true);

								// 操作ログを出力
								LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
							}
						};

						// The alert's message is chosen from the code of the last attempt.
						if (resCode.equals("401")) {
							alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage("Login_RetryCountOverError"), action);
							// 操作ログを出力
							LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton), KikiApplication.Message.getMessage("Login_RetryCountOverError"));

						} else {
							alertDialog(dialogStage, "PopupStage", KikiApplication.Message.getMessage("Login_ConnectRetryCountOverError"), action);
							// 操作ログを出力
							LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton), KikiApplication.Message.getMessage("Login_ConnectRetryCountOverError"));
						}
					}

					// ログインボタンを有効にする。
					setDisable(false);
				}
				super.succeeded();
			}
		};

		// ログインボタンを無効にする。
		setDisable(true);

		// エラーメッセージクリア
		mErrorMsg.setText("");

		// スレッド開始
		new Thread(task).start();

		// 操作ログを出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLoginButton));
	}

	/**
	 * 入力項目とボタンの有効・無効を切り替える。
	 * @param flag false:有効　true:無効
	 */
	@Override
	protected void setDisable(boolean flag) {
		// Locks or unlocks both text fields and both buttons together. Locking also removes cancel
		// from focus traversal and sets a wait cursor on the scene.
		mUserId.setDisable(flag);
		mPassword.setDisable(flag);
		mLoginButton.setDisable(flag);
		mCancelButton.setDisable(flag);
		if (flag) {
			// キャンセルボタンをフォーカス移動不可
			mCancelButton.setFocusTraversable(false);
			// カーソル変更
			mLoginButton.getScene().setCursor(Cursor.WAIT);
		} else {
			mCancelButton.setFocusTraversable(true);
			// カーソル未設定
			mLoginButton.getScene().setCursor(Cursor.DEFAULT);
		}
	}

	/**
	 * キャンセルボタン押下時の処理です。
	 * @param event イベント
	 */
	@Override
	@FXML
	public void onClickCancelButton(ActionEvent event) {

		// 操作ログを出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// ポップアップ画面を終了します。
		closeDisplay("PopupStage");

		// 操作ログを出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * 入力値を検証
	 * @return 正常の場合はtrue、エラーの場合はfalseを返す。
	 */
	@Override
	protected boolean validate() {

		// Only empty fields are rejected; the user id is checked first, so only one message is
		// shown at a time.
		if (mUserId.getLength() == 0) {
			mErrorMsg.setText(KikiApplication.Message.getMessage("Login_UserIdNotInputError"));
			return false;

		} else if (mPassword.getLength() == 0) {
			mErrorMsg.setText(KikiApplication.Message.getMessage("Login_PassWordNotInputError"));
			return false;

		} else {
			return true;
		}
	}
}
