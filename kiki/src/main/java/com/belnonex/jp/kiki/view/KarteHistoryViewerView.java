/*
 * Shows the KarteHistoryViewer FXML with screen id 439 in a stage named by the caller. The
 * caller's modal flag and controller are forwarded to the inherited show. Only two stylesheets are
 * loaded, assist.css and button-style.css.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * カルテ照会画面のFXML表示用クラス
 ****************************************************************************/

public class KarteHistoryViewerView extends KikiBaseView{

//*********************************************************************
//  機能     : カルテ照会画面のFXMLを表示する
//*********************************************************************
	public void showKarteHistoryViewer(KikiBaseController controller,boolean modal, String stageName){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// A false flag precedes modal, the same argument order as in KarteHistoryListView.
		super.show(stageName,
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/KarteHistoryViewer.fxml"),
				cssList,
				439,false,modal,controller);
	}

}
