/*
 * Shows the multi-angle search screen in the main stage with screen ID 143. The no-argument form
 * passes false as the back flag, and callers that return to the screen can pass true.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * [多角検索画面]を制御するViewクラス。
 */
public class MultiSearchView extends KikiBaseView {

	/**
	 * [多角検索画面]を制御する。
	 *
	 * @param isBack 戻り遷移かどうか
	 */
	public void showMultiSearch(boolean isBack) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MultiSearch.fxml"), cssList,
				143, isBack);
	}

	/**
	 * [多角検索画面]を制御する。
	 */
	public void showMultiSearch() {
		showMultiSearch(false);
	}

}
