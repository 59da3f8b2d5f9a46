/*
 * Shows the InspectionClassRegist FXML in the PopupStage stage through three entry points. Each
 * builds the same stylesheet list and calls the inherited eight-argument show with the flags false
 * and true and the caller's controller. The only difference is the screen id: 335 for register,
 * 336 for duplicate and 337 for rename.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 血液検査種類登録画面のFXML表示用クラス
 ****************************************************************************/

public class InspectionClassRegistView extends KikiBaseView {
//	*********************************************************************
//  機能     : 血液検査種類登録画面のFXMLを表示する
//*********************************************************************
	public void showInspectionClassRegist(KikiBaseController controller){
		// Stylesheets are added as assist, button-style, then popUpCalendar; the three methods
		// here keep that same order.
		ArrayList<URL> cssList=new ArrayList<URL>();

		cssList.add(getClass().getResource("css/assist.css"));

		cssList.add(getClass().getResource("css/button-style.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));

		// Screen id 335 selects the register variant. The extra true argument appears in all three
		// calls in this class.
		super.show("PopupStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/InspectionClassRegist.fxml"),
				cssList,
				335,false,true,controller);
	}


//	*********************************************************************
    //  機能     : 血液検査種類(重複)画面のFXMLを表示する
//*********************************************************************
	public void showInspectionClassDuplicate(KikiBaseController controller){
		ArrayList<URL> cssList=new ArrayList<URL>();

		cssList.add(getClass().getResource("css/assist.css"));

		cssList.add(getClass().getResource("css/button-style.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));

		// Same FXML and arguments as showInspectionClassRegist except for screen id 336.
		super.show("PopupStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/InspectionClassRegist.fxml"),
				cssList,
				336,false,true,controller);
	}

//	*********************************************************************
    //  機能     : 血液検査種類(更新)画面のFXMLを表示する
//*********************************************************************
	public void showInspectionClassRename(KikiBaseController controller){
		ArrayList<URL> cssList=new ArrayList<URL>();

		cssList.add(getClass().getResource("css/assist.css"));

		cssList.add(getClass().getResource("css/button-style.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		// Same FXML and arguments as the other two methods except for screen id 337.
		super.show("PopupStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/InspectionClassRegist.fxml"),
				cssList,
				337,false,true,controller);
	}
}
