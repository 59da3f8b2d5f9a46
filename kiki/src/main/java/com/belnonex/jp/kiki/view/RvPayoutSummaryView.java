/*
 * Loads RvPayoutSummary.fxml into the main window as screen 316, with three stylesheets.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 予約実施一覧画面クラス。
 *
 */
public class RvPayoutSummaryView extends KikiBaseView {

	/**
	 * 予約実施一覧画面を表示します。
	 */
	public void showRvEnforcementList() {

		// 画面のCSSを設定する。
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// Only five arguments are passed, so show gets no bind flag and no previous controller.
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/" + "RvPayoutSummary.fxml"), cssList, 316);

	}
}
