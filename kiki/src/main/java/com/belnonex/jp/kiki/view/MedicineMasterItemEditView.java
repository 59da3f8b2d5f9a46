/*
 * Opens the medicine master item edit screen in its own stage named "MedicineMasterItemEdit". The
 * public method fixes screen ID 341, and a private loader passes the FXML, three style sheets and
 * the caller's controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 薬剤マスタ項目編集画面のviewクラス
 */
public class MedicineMasterItemEditView extends KikiBaseView {
	/** 薬剤マスタ項目編集画面を画面に表示 */
	private void showMedicineMasterItem(KikiBaseController controller, int dispId) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

		// false is the back flag. true fills the slot that MedicalRecordsListView fills from its
		// modal parameter.
		super.show("MedicineMasterItemEdit", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicineMasterItemEdit.fxml"), cssList, dispId,
				false, true, controller);
	}

	/**
	 * 薬剤マスタ項目編集画面を画面に表示
	 *
	 * @param controller {@link KikiBaseController}
	 */
	public void showMedicineMasterItemEdit(KikiBaseController controller) {
		showMedicineMasterItem(controller, 341);
	}
}
