package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 各種証明書出力画面クラス。
 *
 */
public class VariousCertificationPrintView extends KikiBaseView {

	/**
	 * 各種証明書出力画面を表示します。
	 */
	public void showVariousCertificationPrint() {
		// The no-argument form passes false as the bind flag.
		this.showVariousCertificationPrint(false);
	}

	/**
	 * 各種証明書出力画面を表示します。
	 *
	 * @param isBindee
	 *            Bindまたは、モデルからのデータ取得。
	 */
	public void showVariousCertificationPrint(boolean isBindee) {

		// 画面のCSSを設定する。
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// Shown on mainStage as screen 405. The CSS and FXML URLs resolve relative to this class's
		// package, under com/belnonex/jp/kiki/view/.
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/" + "VariousCertificationPrint.fxml"), cssList, 405, isBindee);

		return;
	}
}
