/*
 * Shows the karte search result FXML with screen id 430 in a stage named by the caller. The modal
 * flag and controller are forwarded to the inherited show. Alongside assist.css and
 * button-style.css, it adds karteviewer.css instead of popUpCalendar.css.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * カルテ検索結果画面のFXML表示用クラス
 ****************************************************************************/

public class KarteSearchResultView extends KikiBaseView{

//*********************************************************************
//  機能     : カルテ検索結果画面のFXMLを表示する
//*********************************************************************
	public void showKarteViewer(KikiBaseController controller,boolean modal, String stageName){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));

		cssList.add(getClass().getResource("css/button-style.css"));

		// karteviewer.css is added last, after the two shared stylesheets.
		cssList.add(getClass().getResource("css/karteviewer.css"));
		super.show(stageName,
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/KarteSearchResult.fxml"),
				cssList,
				430,false,modal,controller);
	}

}
