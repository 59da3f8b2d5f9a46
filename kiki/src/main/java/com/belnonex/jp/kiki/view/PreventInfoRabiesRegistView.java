/*
 * Opens the rabies registration or edit screen in a new window-modal popup over mainStage. The two
 * public entry points pass screen ID 221 or 222 to showPreventInfoRabies. That method builds the
 * stage, stores it as PopupStage and calls the base view with the layout, stylesheets, ID and
 * parent controller.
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
 * 狂犬病登録・編集画面に遷移するViewクラスです。
 */
public class PreventInfoRabiesRegistView extends KikiBaseView {

	/**
	 * 狂犬病登録画面を表示します。
	 */
	public void showPreventInfoRabiesRegist(KikiBaseController parentController) {
		// parentController is passed through unchanged, and no null check is made here.
		showPreventInfoRabies(221, parentController);
	}

	/**
	 * 狂犬病編集画面を表示します。
	 */
	public void showPreventInfoRabiesEdit(KikiBaseController parentController) {
		showPreventInfoRabies(222, parentController);
	}

	/**
	 * 狂犬病の表示オプションを指定して単位画面を表示します。
	 *
	 * @param dispId 画面ID
	 * @param parentController 表示要求元画面のController
	 */
	public void showPreventInfoRabies(int dispId, KikiBaseController parentController) {

		ArrayList<URL> cssList = new ArrayList<>();

		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// モーダルダイアログ
		Stage stage = new Stage();
		// WINDOW_MODAL blocks input to the owning main window while the popup is open. Both this
		// call and initOwner must come before the stage is shown.
		stage.initModality(Modality.WINDOW_MODAL);
		stage.initOwner(KikiApplication.getStage("mainStage"));
		stage.getIcons()
				.add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		stage.setResizable(false);

		KikiApplication.putPrimaryStageMap("PopupStage", stage);

		super.show(
				"PopupStage",
				KikiApplication.Message
						.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/PreventInfoRabiesRegist.fxml"),
				cssList,
				dispId,
				false,
				parentController
				);
	}

}
