/*
 * Shows the reservation enforcement list in the main window as screen 303, with three stylesheets
 * and an optional bind flag passed on to the inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 予約実施一覧画面クラス。
 *
 */
public class RvEnforcementListView extends KikiBaseView {

	/**
	 * 予約実施一覧画面を表示します。
	 */
	public void showRvEnforcementList() {
		// The form without arguments sets the bind flag to false.
		this.showRvEnforcementList(false);
	}

	/**
	 * 予約実施一覧画面を表示します。
	 *
	 * @param isBindee
	 *            Bindまたは、モデルからのデータ取得。
	 */
	public void showRvEnforcementList(boolean isBindee) {

		// 画面のCSSを設定する。
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// No new Stage is made here; the screen is loaded into the stage registered as
		// "mainStage".
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/" + "RvEnforcementList.fxml"), cssList, 303, isBindee);
	}
}
