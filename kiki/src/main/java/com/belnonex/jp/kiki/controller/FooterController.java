/*
 * Sets up the footer bar: it gets an offline style class in offline mode, shows either a
 * version-mismatch notice or an offline notice, and opens the configured manual URL in a browser
 * when the manual link is clicked.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

public class FooterController extends KikiBaseController
{
	@FXML
	private Hyperlink mManualLink;
	
	@FXML
	private Label mUpdateMessage;

	@FXML
	private AnchorPane mFooterPane;
	
	@Override
    public void initialize(URL location, ResourceBundle resources)
    {

		if(KikiApplication.isOfflineMode()) {
			mFooterPane.getStyleClass().add("footer_offline");
		}

		//サーバ及び端末のバージョンが異なっている場合、メッセージ表示
		if(!KikiApplication.LoginUser.getShiftDisplayBean().getAppCurrentVersionCheckResult())
		{
			mUpdateMessage.setText(KikiApplication.Message.getMessage("Login_AppVersionInfo"));
		}	
				
		//オフライン時
		if(KikiApplication.isOfflineMode()) {
			mUpdateMessage.setText(KikiApplication.Message.getMessage("Footer_Offline_Message"));
			mUpdateMessage.getStyleClass().add("text-yellow");
		}
		
    }
	
	/**
	 * マニュアルリンク押下時
	 * @param event
	 * @throws Exception 
	 */
	public void onClickManualLink(MouseEvent event) throws Exception
	{
		//utilの共通メソッド「startBrowser」を使用
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage("Footer_Title"),mManualLink.getText()));
		//マニュアルURL取得
		String url = ConfigurationAccess.getConfig("manual_url");
		// The URL comes from the manual_url configuration key. Exceptions from reading it or
		// starting the browser propagate to the caller, skipping the END audit entry.
		CommonUtil.startBrowser(url);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage("Footer_Title"),mManualLink.getText()));
	}
	
	/**
	 * Gives subclasses and classes in this package access to the private manual link.
	 */
	protected Hyperlink getMManualLink()
	{
		return this.mManualLink;
	}
	
}
