/*
 * Shows the KarteViewer FXML with screen id 146 in a stage named by the caller. The modal flag and
 * controller are forwarded to the inherited show. It loads assist.css, button-style.css and
 * karteviewer.css, and no popUpCalendar.css.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * カルテ照会画面のFXML表示用クラス
 ****************************************************************************/

public class KarteViewerView extends KikiBaseView{

//*********************************************************************
//  機能     : カルテ照会画面のFXMLを表示する
//*********************************************************************
	public void showKarteViewer(KikiBaseController controller,boolean modal, String stageName){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/button-style.css"));
		// karteviewer.css is the one stylesheet here beyond the two shared ones.
		cssList.add(getClass().getResource("css/karteviewer.css"));

		super.show(stageName,
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/KarteViewer.fxml"),
				cssList,
				146,false,modal,controller);
	}

}
