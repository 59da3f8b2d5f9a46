/*
 * Loads the medicine efficacy template screen into the main stage. The registration button path
 * passes screen ID 433 and the correction button path passes 434, and both pass false as the back
 * flag.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 薬効テンプレート登録・編集画面のviewクラス
 */
public class MedicineEfficacyTemplateView extends KikiBaseView {

	/** [薬効テンプレート登録(ボタン)] */
	public void showMedicineEfficacyTemplateRegist() {
		showMedicineEfficacyTemplate(433);
	}

	/** [薬効テンプレート修正(ボタン)] */
	public void showMedicineEfficacyTemplateEdit() {
		showMedicineEfficacyTemplate(434);
	}

	/**
	 * 薬効テンプレート登録・編集
	 *
	 * @param dispId
	 *                  画面ID
	 */
	public void showMedicineEfficacyTemplate(int dispId) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		// Both modes share this FXML, so the screen ID is the only value here that tells them
		// apart.
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicineEfficacyTemplate.fxml"), cssList, dispId,
				false);
	}
}
