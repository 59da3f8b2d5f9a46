/*
 * Opens the flea and tick prevention screen in a fresh window-modal popup owned by mainStage.
 * showFleaRegist and showFleaEdit choose screen ID 232 or 233. showFlea loads three stylesheets,
 * configures the stage and registers it as PopupStage, then passes everything to the base view
 * with the back flag set to false.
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
 * ノミ・ダニ予防登録・編集画面に遷移するViewクラスです。
 */
public class PreventInfoFleaRegistView extends KikiBaseView {

	/**
	 * ノミ・ダニ予防登録画面を表示します。
	 */
	public void showFleaRegist(KikiBaseController parentController) {
		showFlea(232, parentController);
	}

	/**
	 * ノミ・ダニ予防編集画面を表示します。
	 * @param parentController 表示要求元画面のController
	 */
	public void showFleaEdit(KikiBaseController parentController) {
		// Loads the same layout as registration; only the ID, 233, differs.
		showFlea(233, parentController);
	}

	/**
	 * ノミ・ダニ予防画面の表示オプションを指定して単位画面を表示します。
	 *
	 * @param dispId 画面ID
	 * @param parentController 表示要求元画面のController
	 */
	public void showFlea(int dispId, KikiBaseController parentController) {

		ArrayList<URL> cssList = new ArrayList<>();

		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// モーダルダイアログ
		Stage settingStage = new Stage();
		settingStage.initModality(Modality.WINDOW_MODAL);
		settingStage.initOwner(KikiApplication.getStage("mainStage"));
		// The path is resolved relative to KikiApplication's package, which places the icon in the
		// image folder under the view package.
		settingStage.getIcons()
				.add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		settingStage.setResizable(false);

		KikiApplication.putPrimaryStageMap("PopupStage", settingStage);

		super.show(
				"PopupStage",
				KikiApplication.Message
						.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/PreventInfoFleaRegist.fxml"),
				cssList,
				dispId,
				false,
				parentController
				);
	}

}
