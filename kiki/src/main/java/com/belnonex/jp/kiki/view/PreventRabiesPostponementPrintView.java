/*
 * Opens the rabies postponement print screen as a window-modal popup over mainStage, registered
 * under the key SettingStage rather than PopupStage. The no-argument method defaults the back flag
 * to false. The other method passes the caller's flag along with the fixed screen ID 409.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class PreventRabiesPostponementPrintView extends KikiBaseView {

	public void showPreventRabiesPostponementPrint(boolean isBack) {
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

		// SettingStage is also the first argument to super.show below, so the two keys must stay
		// in step if either one changes.
		KikiApplication.putPrimaryStageMap("SettingStage", settingStage);

		super.show(
				"SettingStage",
				KikiApplication.Message
						.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/PreventRabiesPostponementPrint.fxml"),
				cssList,
				409,
                isBack
				);
	}

	public void showPreventRabiesPostponementPrint() {
		showPreventRabiesPostponementPrint(false);
	}
}
