/*
 * Shows the print-prevent history selection screen (ID 215) on the stage key "PopupStage" with
 * three stylesheets. Unlike the popup views that build their own window, it makes and registers no
 * Stage and uses whatever is stored under that key.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 印刷抑止履歴選択画面クラス。
 *
 */
public class SelectPrintPreventHistoryView extends KikiBaseView {

	/**
	 * 証明書出力選択画面を表示します。
	 */
	public void showSelectPrintPreventHistory() {
		// With no previous screen, null is passed as the controller.
		showSelectPrintPreventHistory(null);
	}

	/**
	 * 証明書出力選択画面を表示します。
	 * @param prevController 前の画面のController。
	 */
	public void showSelectPrintPreventHistory(final KikiBaseController prevController) {

		// 画面のCSSを設定する。
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// The two booleans are passed as false and false, followed by the caller's controller.
		super.show("PopupStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/" + "SelectPrintPreventHistory.fxml"), cssList,
				215, false, false, prevController);
	}
}
