/*
 * Opens the rabies pre-injection print message screen as a new window-modal popup owned by
 * mainStage. The one-argument method fixes screen ID 242. The two-argument form builds the stage
 * and registers it as PopupStage, then passes the base view the layout, stylesheets, ID, a false
 * back flag and the caller's controller.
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
 * 狂犬病接種のメッセージを設定する予防のモーダルダイアログの画面遷移を行うViewです。
 */
public class PreventRabiesPreInjectionPrintView extends KikiBaseView {
	/**
	 * 狂犬病接種のメッセージを設定するモーダルダイアログを表示します。
	 * @param parentController 表示要求元画面のController
	 */
	public void showPreventRabiesPreInjectionPrint(KikiBaseController parentController) {
		// Overload resolution picks the int-first form, so 242 is the only ID this entry point can
		// produce.
		showPreventRabiesPreInjectionPrint(242, parentController);
	}

	/**
	 * 狂犬病接種のメッセージを設定するモーダルダイアログを、
	 * 表示オプションを指定して単位画面を表示します。
	 *
	 * @param dispId 画面ID
	 * @param parentController 表示要求元画面のController
	 */
	public void showPreventRabiesPreInjectionPrint(int dispId, KikiBaseController parentController) {

		ArrayList<URL> cssList = new ArrayList<>();

		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// モーダルダイアログ
		Stage stage = new Stage();
		stage.initModality(Modality.WINDOW_MODAL);
		stage.initOwner(KikiApplication.getStage("mainStage"));
		stage.getIcons()
				.add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		stage.setResizable(false);

		KikiApplication.putPrimaryStageMap("PopupStage", stage);

		// Uses the seven-argument form of super.show, the same shape the other prevention popups
		// use.
		super.show(
				"PopupStage",
				KikiApplication.Message
						.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/PreventRabiesPreInjectionPrint.fxml"),
				cssList,
				dispId,
				false,
				parentController
		);
	}

}
