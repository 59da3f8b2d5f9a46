/*
 * Creates a new application-modal stage whose owner is found by the given stage name, and
 * registers it as "PopupStage". It then loads the medicine reference FXML into that stage with
 * screen ID 428 and the caller's controller.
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
 * 薬剤参照画面のviewクラス
 */
public class MedicineReferView extends KikiBaseView {
	/**
	 * 薬剤参照画面をモーダルで表示
	 *
	 * @param controller 呼び出し元コントローラ
	 * @param dispId 画面ID
	 * @param OwnerStage 親ステージ名
	 */
	private void showMedicineRefer(KikiBaseController controller, int dispId, String OwnerStage) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		// The stage has to be registered before super.show, because show receives only the name
		// "PopupStage".
		Stage regularStage = new Stage();
		// APPLICATION_MODAL blocks input to every other window of the application while this one
		// is open, not just the owner.
		regularStage.initModality(Modality.APPLICATION_MODAL);
		regularStage.initOwner(KikiApplication.getStage(OwnerStage));
		regularStage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream(
				"view/image/icon-titlebar.png")));
		KikiApplication.putPrimaryStageMap("PopupStage", regularStage);

		super.show("PopupStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicineRefer.fxml"), cssList, dispId,
				false, controller);
	}

	/**
	 * 薬剤参照画面
	 *
	 * @param controller
	 *        　呼び元コントローラ
	 * @param OwnerStage 親ステージ名
	 */
	public void showMedicineRefer(KikiBaseController controller, String OwnerStage) {
		showMedicineRefer(controller, 428, OwnerStage);
	}
}
