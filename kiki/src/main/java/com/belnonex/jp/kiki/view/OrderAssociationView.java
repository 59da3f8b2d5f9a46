/*
 * Shows the order-related screen in the main stage with screen ID 243, using only two style
 * sheets. The no-argument form delegates with the back flag set to false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * オーダー関連の画面を制御するViewクラス
 */
public class OrderAssociationView extends KikiBaseView {

	/**
	 * オーダー関連の画面を制御
	 *
	 * @param isBack 戻りかチェック
	 */
	public void showOrderAssociation(boolean isBack) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/OrderAssociation.fxml"), cssList,
				243, isBack);
	}

	/**
	 * オーダー関連の画面を制御
	 */
	public void showOrderAssociation() {
		showOrderAssociation(false);
	}
}
