/*
 * Shows the HospitalRegist FXML in mainStage under a screen id and back flag chosen by the caller.
 * The no-argument entry point fixes those values to 401 and false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 医院登録・編集・照会画面のFXML表示用クラス
 ****************************************************************************/

public class HospitalRegistView extends KikiBaseView{

//*********************************************************************
//  機能     : 医院登録画面のFXMLを表示する
//*********************************************************************
	public void showHospitalRegist(int dispID,boolean isBack){
		// The same three stylesheets are used whatever dispID is, so every id passed here gets the
		// same styling.
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/HospitalRegist.fxml"),
				cssList,
				dispID,isBack);
	}

//*********************************************************************
//  機能     : 医院登録画面のFXMLを表示する
//*********************************************************************
	public void showHospitalRegist(){
		// Default entry point: screen id 401 with the back flag false.
		showHospitalRegist(401,false);
	}

}
