/*
 * Opens the enlarged photo view in a new window-modal, non-resizable stage owned by the main
 * stage, registered as "PhotoEnlargementStage", with screen ID 315. A shared handler consumes
 * every close request. As a result, the window's own close button does nothing, and the screen has
 * to be closed by other means.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * [写真拡大表示画面]を制御するViewクラス。
 */
public class PhotoEnlargementView extends KikiBaseView {

	/** ウィンドウの閉じる要求を無効にするハンドラ */
	private static EventHandler<WindowEvent> mCloseEvent = new EventHandler<WindowEvent>() {
		@Override
		public void handle(WindowEvent event) {
			// Consuming the close request stops JavaFX from hiding the window.
			event.consume();
		}
	};

	/**
	 * [写真拡大表示画面]を制御する。
	 */
	public void showPhotoEnlargement(){
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		Stage photoStage = new Stage();
		photoStage.initModality(Modality.WINDOW_MODAL);
		photoStage.initOwner(KikiApplication.getStage("mainStage"));
		photoStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream(
				"view/image/icon-titlebar.png")));
		photoStage.setResizable(false);
		// One static handler instance serves every stage this view creates.
		photoStage.setOnCloseRequest(mCloseEvent);

		KikiApplication.putPrimaryStageMap("PhotoEnlargementStage", photoStage);

		super.show("PhotoEnlargementStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/PhotoEnlargement.fxml"), cssList, 315);
	}
}
