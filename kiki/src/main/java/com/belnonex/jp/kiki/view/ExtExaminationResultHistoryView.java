/*
 * Shows the external examination result history FXML in mainStage with screen id 245. It builds
 * three stylesheet URLs and passes them, with the application title, to the inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 外部検査結果履歴画面のFXML表示用クラス
 ****************************************************************************/

public class ExtExaminationResultHistoryView extends KikiBaseView {


//*********************************************************************
//  機能     : 血液検査結果履歴画面のFXMLを表示する
//*********************************************************************
	public void show(){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));
		// Uses the five-argument form of show, with no back flag and no controller.
		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/ExtExaminationResultHistory.fxml"),
				cssList,
				245);

	}

}
