/*
 * Opens the medicine search screen in a stage named "MedicineSearchStage" with screen ID 427. A
 * private loader passes the caller's controller through.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 薬剤検索画面のviewクラス
 */
public class MedicineSearchView extends KikiBaseView {
	/**
	 * 薬剤検索画面を表示
	 *
	 * @param controller 呼び出し元コントローラ
	 * @param dispId 画面ID
	 */
	private void showMedicineSearch(KikiBaseController controller, int dispId) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		// Only two style sheets are listed, leaving out the calendar one most views here add, and
		// the back flag is fixed at false.
		super.show("MedicineSearchStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicineSearch.fxml"), cssList, dispId, false,
				controller);
	}

	/**
	 * 薬剤検索画面を表示
	 *
	 * @param controller 呼び出し元コントローラ
	 */
	public void showMedicineSearch(KikiBaseController controller) {
		showMedicineSearch(controller, 427);
	}
}
