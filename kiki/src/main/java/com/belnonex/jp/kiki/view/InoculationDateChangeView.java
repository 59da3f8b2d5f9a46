/*
 * Shows the inoculation validity period change screen in the PopupStage stage. It passes three
 * stylesheets, the InoculationDateChange FXML, screen id 210, a false flag and the caller's
 * controller to the inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 予防接種有効期間変更画面のFXML表示用クラス
 ****************************************************************************/

public class InoculationDateChangeView extends KikiBaseView {

	//予防接種有効期間変更画面の表示
		public void showInoculationDateChange(KikiBaseController controller){

			ArrayList<URL> cssList=new ArrayList<URL>();

			cssList.add(getClass().getResource("css/assist.css"));
			cssList.add(getClass().getResource("css/popUpCalendar.css"));
			cssList.add(getClass().getResource("css/button-style.css"));
			// The controller argument is forwarded as the last argument and is otherwise unused
			// here.
			super.show("PopupStage",
					KikiApplication.Message.getMessage("Common_Application_Name"),
					getClass().getResource("fxml/InoculationDateChange.fxml"),
					cssList,
					210,false,controller);
		}

}
