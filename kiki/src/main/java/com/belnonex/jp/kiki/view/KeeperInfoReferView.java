/*
 * Shows the keeper information reference FXML with screen id 104 in one of two stages.
 * showKeeperInfoRefer uses mainStage and forwards an isBack flag, and its no-argument overload
 * passes false. showKeeperInfoReferSub uses the stage named KeeperInfoReferSubStage and calls the
 * five-argument show, with no back flag.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 飼い主照会画面のFXML表示用クラス
 ****************************************************************************/

public class KeeperInfoReferView extends KikiBaseView{
//*********************************************************************
//  機能     : 飼い主照会画面のFXMLを表示する
//*********************************************************************
	public void showKeeperInfoRefer() {
		// Shorthand for showKeeperInfoRefer(false).
		showKeeperInfoRefer(false);
	}
	public void showKeeperInfoRefer(boolean isBack){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/KeeperInfoRefer.fxml"),
				cssList,
				104,isBack);
	}

//*********************************************************************
//  機能     : 飼い主照会画面のFXMLを表示する
//*********************************************************************
	public void showKeeperInfoReferSub(){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		// Same FXML and screen id 104 as the mainStage variant; only the stage name and the
		// missing back flag differ.
		super.show("KeeperInfoReferSubStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/KeeperInfoRefer.fxml"),
				cssList,
				104);
	}

}
