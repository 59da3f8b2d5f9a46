/*
 * Controller for a loading screen. FXML injects a title, a message label, a progress bar and a
 * progress label, and public getters hand these controls out so other code can set their text and
 * progress. Initialization only delegates to the base controller, between start and end log
 * entries.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

public class LoadingController extends KikiBaseController implements Initializable {
	/** タイトル */
	@FXML
	private Label mTitle;
	/** メッセージ表示ラベル */
	@FXML
	private Label mMsgLabel;
	/** 進捗バー */
	@FXML
	private ProgressBar mProgressBar;
	/** 進捗バーラベル */
	@FXML
	private Label mProgressLabel;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// The finally block writes the end entry even when the base initialization throws; the
		// exception is not caught here and still propagates.
		try {
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(url, resourceBundle);

		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/**
	 * @return タイトル
	 */
	public Label getTitle() {
		return mTitle;
	}
	/**
	 * @return メッセージ表示ラベル
	 */
	public Label getMsgLabel() {
		return mMsgLabel;
	}
	/**
	 * @return 進捗バー
	 */
	public ProgressBar getProgressBar() {
		return mProgressBar;
	}
	/**
	 * @return 進捗バーラベル
	 */
	public Label getProgressLabel() {
		return mProgressLabel;
	}

}
