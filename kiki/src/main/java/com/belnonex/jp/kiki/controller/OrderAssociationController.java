/*
 * Handles the order-association screen. Two handlers each read a URL from configuration and open
 * it in the external browser, and the return button goes back to the main menu. Every handler
 * writes an audit START entry first, and the two URL handlers write END only when a URL was found.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;

public class OrderAssociationController extends KikiBaseController {

	@FXML
	private EnterKeyEnableButton mReturnButton;


	/**
	 * 「簡単モバイル宴」画像ボタン押下時.
	 * @param event イベント
	 */
	public void onClickEasyOrderButton(ActionEvent event) {
		// ****************************************監査ログ****************************************
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("OrderAssociation_Easy_Order_Img")));


		// A missing or empty easy_order_url entry is logged and shown in a main-stage alert, and
		// no END audit entry is written for that click.
		String url = ConfigurationAccess.getConfig("easy_order_url");
		// 遷移先URLが正しく登録されていない場合エラー
		if(url == null || url.equals("")) {
			// ****************************************エラーログ****************************************
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetEasyOrderUrl"), "", null);
			alertDialog("mainStage",KikiApplication.Message.getMessage("Error_FailGetEasyOrderUrl"));
		} else {
			// A browser launch failure is logged with its exception and shown in an alert. The END
			// audit entry below is still written, because the catch block does not return.
			try {
				// 取得できたURLを外部ブラウザで開く
				CommonUtil.startBrowser(url);
			} catch(Exception e) {
				// ****************************************エラーログ****************************************
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailEasyOrderBrowser"), "", e);
				alertDialog("mainStage",KikiApplication.Message.getMessage("Error_FailEasyOrderBrowser"));
			}

			// ****************************************監査ログ****************************************
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("OrderAssociation_Easy_Order_Img")));
		}

	}

	/**
	 * 「簡単モバイル宴」HyperLink押下時.
	 * @param event イベント
	 */
	public void onClickEasyOrderLink(MouseEvent event) {

		// ****************************************監査ログ****************************************
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("OrderAssociation_Easy_Order_Hyper_Link")));


		// Same flow as onClickEasyOrderButton, but with the easy_order_hyper_link_url key and the
		// link's own message keys, so the image button and the link can open different addresses.
		String url = ConfigurationAccess.getConfig("easy_order_hyper_link_url");
		// 遷移先URLが正しく登録されていない場合エラー
		if(url == null || url.equals("")) {
			// ****************************************エラーログ****************************************
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetEasyOrderHyperLinkUrl"), "", null);
			alertDialog("mainStage",KikiApplication.Message.getMessage("Error_FailGetEasyOrderHyperLinkUrl"));
		} else {
			try {
				// 取得できたURLを外部ブラウザで開く
				CommonUtil.startBrowser(url);
			} catch(Exception e) {
				// ****************************************エラーログ****************************************
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailEasyOrderHyperLinkBrowser"), "", e);
				alertDialog("mainStage",KikiApplication.Message.getMessage("Error_FailEasyOrderHyperLinkBrowser"));
			}

			// ****************************************監査ログ****************************************
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("OrderAssociation_Easy_Order_Hyper_Link")));
		}


	}

	/**
	 * 戻るボタン押下時.
	 * @param event
	 */
	@FXML
	private void onClickReturnButton(ActionEvent event) {
		// ****************************************監査ログ****************************************
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

		// 戻るボタン押下時はメインメニューに戻る
		MainMenuView mainMenuView = new MainMenuView();
		// No state is saved or cleaned up before the switch; the START and END entries bracket the
		// move to the main menu.
		mainMenuView.showMainMenu();

		// ****************************************監査ログ****************************************
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));

	}
}
