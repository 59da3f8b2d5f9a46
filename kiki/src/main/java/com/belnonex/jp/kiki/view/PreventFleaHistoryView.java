/*
 * Shows the flea and tick prevention history list in the main stage with screen ID 141 and three
 * style sheets. It uses the show form that takes no back flag; this no-argument show only
 * overloads the base view's show methods.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
* 【ノミダニ予防履歴画面】のViewクラス。
*/
public class PreventFleaHistoryView extends KikiBaseView {

	/**
	 * 【ノミダニ予防履歴画面】を表示する。
	 */
	public void show() {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/PreventFleaHistoryList.fxml"), cssList,
				141);
	}
}
