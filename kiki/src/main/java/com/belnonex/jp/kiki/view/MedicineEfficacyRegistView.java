/*
 * Opens the medicine efficacy registration or correction screen in the main stage. All four entry
 * points lead to one loader that takes the screen ID and back flag: 426 for registration and 435
 * for correction.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/**
 * 薬効登録・編集画面のviewクラス
 */
public class MedicineEfficacyRegistView extends KikiBaseView {
	/** 薬効一覧（薬効登録） */
	public void showMedicineEfficacyRegist() {
		showMedicineEfficacyRegist(false);
	}

	/** 薬効一覧（薬効登録）（戻り用） */
	public void showMedicineEfficacyRegist(boolean isBack) {
		showMedicineEfficacyRegist(426, isBack);
	}

	/** 薬効一覧（薬効修正） */
	public void showMedicineEfficacyEdit() {
		showMedicineEfficacyEdit(false);
	}

	/** 薬効一覧：薬効修正（戻り用） */
	public void showMedicineEfficacyEdit(boolean isBack) {
		// This correction form calls the loader named for registration; only the ID 435 makes it
		// the correction screen.
		showMedicineEfficacyRegist(435, isBack);
	}

	/**  薬効登録・編集画面　*/
	public void showMedicineEfficacyRegist(int dispId, boolean isBack) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicineEfficacyRegist.fxml"), cssList, dispId,
				isBack);
	}
}
