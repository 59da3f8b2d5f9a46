/*
 * Opens the reservation screen in a window-modal popup owned by mainStage, in register form
 * (screen ID 319) or edit form (320). Both public entry points lead to showReserve. showReserve
 * builds a new Stage, stores it in the application's stage map under "SettingStage", and hands
 * that key to the inherited show. It also passes the FXML, three stylesheets, the screen ID and
 * the previous controller.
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
 * 予約登録編集画面クラス。
 *
 */
public class ReserveRegistView extends KikiBaseView {

	/**
	 * 予約登録画面を表示します。
	 *
	 * @param prevController
	 *            前画面のController。
	 */
	public void showReserveRegist(final KikiBaseController prevController) {

		// The register form passes screen ID 319 and the caller's controller; the FXML is the same
		// one the edit form uses.
		showReserve(319, prevController);
	}

	/**
	 * 予約編集画面を表示します。
	 *
	 * @param prevController
	 *            前画面のController。
	 */
	public void showReserveEdit(final KikiBaseController prevController) {

		// The edit form passes ID 320 and is otherwise the same as registering.
		showReserve(320, prevController);
	}

	/**
	 * 予約画面を表示します。
	 *
	 * @param dispId
	 *            画面ID。
	 * @param prevController
	 *            前画面のController。
	 */
	public void showReserve(final int dispId, final KikiBaseController prevController) {

		// 画面のCSSを設定する。
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// 新規Stageのインスタンスを生成する。
		Stage popupStage = new Stage();

		// 親ウィンドウ非活性を設定します（子ウィンドウが前面に表示されている間は、親ウィンドウ操作は不可となります）
		popupStage.initModality(Modality.WINDOW_MODAL);

		// 所有者であるmainStageを取得します
		Stage mainStage = KikiApplication.getStage("mainStage");

		// 新規Stageの所有者にmainStageを設定します
		popupStage.initOwner(mainStage);

		// This path resolves relative to KikiApplication's package, so the icon is read from
		// com/belnonex/jp/kiki/view/image/icon-titlebar.png.
		popupStage.getIcons().add(new Image(KikiApplication.class
				.getResourceAsStream("view/image/" + "icon-titlebar.png")));

		// ダイアログのリサイズを禁止する。
		popupStage.setResizable(false);

		// Stageマップをアプリケーションに保持する。
		KikiApplication.putPrimaryStageMap("SettingStage", popupStage);
		// The popup was just stored under "SettingStage", and show gets that same key, so the two
		// strings must match and the store must stay ahead of this call.
		super.show("SettingStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/" + "ReserveRegist.fxml"), cssList, dispId, false, prevController);

	}

}
