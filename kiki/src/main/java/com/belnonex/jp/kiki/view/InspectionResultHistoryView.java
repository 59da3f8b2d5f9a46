/*
 * Shows the blood test result history screen in mainStage. It builds three stylesheet URLs and
 * passes them to the inherited show, together with the InspectionResultHistory FXML, the
 * application title and screen id 238.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 血液検査結果履歴画面のFXML表示用クラス
 ****************************************************************************/

public class InspectionResultHistoryView extends KikiBaseView {
	//------------------------------------------------------------------------------------------
		//		機能        ：血液検査結果履歴画面を表示する。
		//		戻り値      ：なし。
		//		引数        ：なし。
	//------------------------------------------------------------------------------------------
	public void show(){

		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));
		// Uses the five-argument show, which takes no back flag and no controller.
		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/InspectionResultHistory.fxml"),
				cssList,
				238);

	}
}
