/*
 * Shows the karte search FXML in mainStage with screen id 429. The one-argument overload forwards
 * the caller's isBack flag, and the no-argument overload passes false. Three stylesheets are
 * loaded: assist, button-style and popUpCalendar.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * カルテ検索画面のFXML表示用クラス
 ****************************************************************************/

public class KarteSearchView extends KikiBaseView{

//*********************************************************************
//  機能     : カルテ検索画面のFXMLを表示する
//*********************************************************************
	public void showSearch(){
		// Shorthand for showSearch(false).
		showSearch(false);
	}
	public void showSearch(boolean isBack){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));

		cssList.add(getClass().getResource("css/button-style.css"));

		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/KarteSearch.fxml"),
				cssList,
				429,isBack);
	}

}
