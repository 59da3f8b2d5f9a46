/*
 * Shows the dog information edit screen in the stage named PopupStage. It collects three
 * stylesheets and passes them to the inherited show, together with the application title text, the
 * DogInformationEdit FXML, screen id 211, a false flag and the parent controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 犬個体情報編集画面のFXML表示用クラス
 ****************************************************************************/

public class DogInfoEditView extends KikiBaseView{
//*********************************************************************
//  機能     : 犬個体情報編集画面のFXMLを表示する
//*********************************************************************
	public void showDogInfoEditView(KikiBaseController parentController){

		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// The parent controller is forwarded unchanged, so the caller decides which controller
		// this popup is tied to.
		super.show("PopupStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/DogInformationEdit.fxml"),
				cssList,
				211,false,parentController);

	}

}
