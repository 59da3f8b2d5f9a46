/*
 * Shows the user management screen in the main window as screen 302, with three stylesheets and an
 * optional bind flag.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * ユーザ管理画面クラス。
 *
 */
public class UserManagementView extends KikiBaseView {

	/**
	 * ユーザ管理画面を表示します。
	 */
	public void showUserManagement() {
		// Sets the bind flag to false by default.
		showUserManagement(false);
	}

	/**
	 * ユーザ管理画面を表示します。
	 *
	 * @param isBindee
	 *            Bindまたは、モデルからのデータ取得。
	 */
	public void showUserManagement(final boolean isBindee) {

		// 画面のCSSを設定する。
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));


		// The screen is loaded into the stage registered as "mainStage"; no popup is made.
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/" + "UserManagement.fxml"), cssList, 302, isBindee);

	}
}
