/*
 * Shows the certificate output history screen in the main window as screen 432, with the bind flag
 * fixed to false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 各種証明書出力履歴画面クラス。
 *
 */
public class VariousCertificationPrintHistoryView extends KikiBaseView {

	/**
	 * 各種証明書出力履歴画面を表示します。
	 */
	public void VariousCertificationPrintHistoryView() {

		// 画面のCSSを設定する。
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// The enclosing method is declared void, so it is an ordinary method and not a
		// constructor; creating the view does not show the screen until this method is called.
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/" + "VariousCertificationPrintHistory.fxml"), cssList,
				432, false);

	}
}
