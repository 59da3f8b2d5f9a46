/*
 * Shows the external examination list FXML in mainStage with screen id 415. The one-argument
 * overload forwards the caller's isBack flag, and the no-argument overload passes false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 外部検査依頼（一覧）画面のFXML表示用クラス
 ****************************************************************************/

public class ExtExaminationListView extends KikiBaseView {

	//外部検査（一覧画面）の表示
	public void showExtExaminationList(){
		// Shorthand for showExtExaminationList(false).
		showExtExaminationList(false);
	}
	public void showExtExaminationList(boolean isBack){
		ArrayList<URL> cssList=new ArrayList<URL>();

		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/ExtExaminationList.fxml"),
				cssList,
				415,isBack);
	}

}
