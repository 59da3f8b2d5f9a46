/*
 * Shows the InspectionResultRegist FXML in mainStage under one of three screen ids. Register uses
 * 235 and edit uses 236, both with the back flag false. Refer uses 237 and forwards the caller's
 * isBack. All three go through show(int, boolean), which builds the stylesheet list and calls the
 * inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 血液検査登録・編集画面のFXML表示用クラス
 ****************************************************************************/

public class InspectionResultRegistView extends KikiBaseView {

//	*********************************************************************
//  機能     : 血液検査登録画面のFXMLを表示する
//*********************************************************************
	public void showInspectionResultRegist(){
		// Screen id 235 for registration, never as a back navigation.
		show(235,false);
	}

//	*********************************************************************
//  機能     : 血液検査編集画面のFXMLを表示する
//*********************************************************************
	public void showInspectionResultEdit(){
		show(236,false);
	}

  //	*********************************************************************
    //  機能     : 血液検査照会画面のFXMLを表示する
//*********************************************************************
	public void showInspectionResultRefer(boolean isBack){
		// Only the refer variant lets the caller set isBack; register and edit always pass false.
		show(237,isBack);
	}


	/**
	 * Calls super.show so the call goes to the base class's six-argument show rather than back
	 * into this class's own show overload.
	 */
	public void show(int dispId,boolean isBack){
		ArrayList<URL> cssList=new ArrayList<URL>();

		cssList.add(getClass().getResource("css/assist.css"));

		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/InspectionResultRegist.fxml"),
				cssList,
				dispId,isBack);
	}

}
