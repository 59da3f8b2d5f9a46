/*
 * Opens the filaria test screen as a window-modal popup over the main window. The register and
 * edit entry points differ only in the screen ID, 223 or 224. showFilaria creates and registers
 * the stage under PopupStage, then passes that ID and the caller's controller on to the base view.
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
 * フィラリア検査登録・編集画面に遷移するViewクラスです。
 */
public class PreventInfoFilariaView extends KikiBaseView {

	/**
	 * フィラリア検査登録画面を表示します。
	 */
	public void showFilariaRegist(KikiBaseController parentController) {
		// Screen ID 223 is the only thing that separates registration from editing here, since
		// both load PreventInfoFilariaRegist.fxml.
		showFilaria(223, parentController);
	}

	/**
	 * フィラリア検査編集画面を表示します。
	 */
	public void showFilariaEdit(KikiBaseController parentController) {
		showFilaria(224, parentController);
	}

	/**
	 * フィラリア検査画面の表示オプションを指定して単位画面を表示します。
	 *
	 * @param dispId 画面ID
	 * @param parentController 表示要求元画面のController
	 */
	public void showFilaria(int dispId, KikiBaseController parentController) {

		ArrayList<URL> cssList = new ArrayList<>();

		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// モーダルダイアログ
		Stage settingStage = new Stage();
		settingStage.initModality(Modality.WINDOW_MODAL);
		settingStage.initOwner(KikiApplication.getStage("mainStage"));
		settingStage.getIcons()
				.add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		settingStage.setResizable(false);

		// The key stored here is the same one handed to super.show just below, so registration has
		// to come first.
		KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

		super.show(
				"PopupStage",
				KikiApplication.Message
						.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/PreventInfoFilariaRegist.fxml"),
				cssList,
				dispId,
				false,
				parentController
				);
	}

}
