/*
 * Shows the DM settings screen in the stage named PopupStage. It builds a list of three stylesheet
 * URLs and passes it to the inherited show, along with the title text from the message catalogue,
 * the FXML location, screen id 209, a false flag and the caller's controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * DM設定登録画面のFXML表示用クラス
 ****************************************************************************/

public class DmSettingRegistView extends KikiBaseView{

//*********************************************************************
//  機能     : DM設定画面のFXMLを表示する
//*********************************************************************
	public void showDmSettingRegist(KikiBaseController controller){
		// Class.getResource resolves these relative paths against this class's package and returns
		// null for a missing file, so the list can end up holding null entries.
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		super.show("PopupStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/DmSetting.fxml"),
				cssList,
				209,false,controller);
	}

}
