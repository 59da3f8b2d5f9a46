/*
 * Opens the cat disease prevention screen in a new window-modal popup owned by the main window.
 * showCatDiseaseEdit fixes the screen ID at 231. showCatDisease builds the stage, registers it as
 * PopupStage, then hands the base view the layout, stylesheets, ID and caller's controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * 猫疾患予防画面に遷移するViewクラスです。
 */
public class PreventInfoCatDiseaseView extends KikiBaseView {

	/**
     * 猫疾患予防編集画面を表示します。
     * @param parentController 表示要求元画面のController
	 */
	public void showCatDiseaseEdit(KikiBaseController parentController) {
        showCatDisease(231, parentController);
	}

	/**
     * 猫疾患予防画面の表示オプションを指定して単位画面を表示します。
	 *
	 * @param dispId 画面ID
     * @param parentController 表示要求元画面のController
	 */
	public void showCatDisease(int dispId, KikiBaseController parentController) {

		// The paths have no leading slash, so they resolve against this class's package and are
		// looked up in the view package's css folder.
		ArrayList<URL> cssList = new ArrayList<>();

		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// モーダルダイアログ
		Stage settingStage = new Stage();
		// Modality and owner must be set before the stage is first shown, which is why they are
		// set here, ahead of super.show.
		settingStage.initModality(Modality.WINDOW_MODAL);
		settingStage.initOwner(KikiApplication.getStage("mainStage"));
		settingStage.getIcons()
				.add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		settingStage.setResizable(false);

		KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

		super.show(
				"PopupStage",
				KikiApplication.Message
						.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/PreventInfoCatDiseaseRegist.fxml"),
				cssList,
				dispId,
				false,
                parentController
				);
	}

}
