/*
 * Opens the medical service item edit screen in its own stage named "MedicalServiceItemEdit". The
 * public method fixes the screen ID at 338 and delegates to a private loader.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 診療サービス項目編集画面のviewクラス
 */
public class MedicalServiceItemEditView extends KikiBaseView {
	/** 診療サービス項目編集画面を画面に表示 */
	private void showMedicalServiceItem(KikiBaseController controller, int dispId) {
		// The loader always passes false as the back flag, and true in the slot that
		// MedicalRecordsListView fills from its modal parameter.
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

		super.show("MedicalServiceItemEdit", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalServiceItemEdit.fxml"), cssList, dispId,
				false, true, controller);
	}

	/**
	 * 診療サービス項目編集画面を画面に表示
	 *
	 * @param controller {@link KikiBaseController}
	 */
	public void showMedicalServiceItemEdit(KikiBaseController controller) {
		showMedicalServiceItem(controller, 338);
	}
}
