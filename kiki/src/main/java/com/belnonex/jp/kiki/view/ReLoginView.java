/*
 * Shows the re-login screen in a window-modal popup. Each new instance blanks the hospital cell
 * token. showLogin(String) creates a stage owned by the named stage and makes a user close request
 * close every registered stage. It then stores the stage as PopupStage and calls
 * showLogin(boolean), which hands the base view the layout, stylesheets and screen ID 98.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class ReLoginView extends KikiBaseView {

    public ReLoginView() {
        KikiApplication.getAuthInfo().setHospitalCellToken("");

    }

	/**
	 * ログイン画面の初期表示処理
	 * @param isBack 前画面への遷移フラグ
	 */
	public void showLogin(boolean isBack) {

		// No stage is created here; showLogin(String) registers one before calling this method.
		ArrayList<URL> cssList = new ArrayList<>();

		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/button-style.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));

		// ポップアップステージに表示
		super.show("PopupStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/ReLogin.fxml"), cssList,
				98, isBack);

	}
	/**
	 * ログイン画面の初期表示処理
	 */
	public void showLogin() {
		showLogin("mainStage");
	}

	public void showLogin(String stagename) {
		// 指定ステージを親とするモーダルウィンドウを作成
		Stage newstage = new Stage();
		newstage.initModality(Modality.WINDOW_MODAL);
		newstage.initOwner(KikiApplication.getStage(stagename));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		newstage.setResizable(false);

        // Fires only on an external close request, such as the title bar, and not on Stage.close.
        // It then closes every stage in PrimaryStageMap.
        newstage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent e) {
				// 各ステージのクローズ処理
				for (Map.Entry<String, Stage> currentStage : KikiApplication.PrimaryStageMap.entrySet()) {
					currentStage.getValue().close();
				}
			}
		});

		KikiApplication.putPrimaryStageMap("PopupStage", newstage);

		showLogin(false);
	}
}
