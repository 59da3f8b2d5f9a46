/*
 * Shows the estimate detail FXML in mainStage under a screen id that the caller chooses. The
 * register entry point passes 112 and the edit entry point passes 113. Both go through
 * showEstimateDetail, which builds the three-stylesheet list and calls the inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 見積明細画面のFXML表示用クラス
 ****************************************************************************/

public class EstimateDetailView extends KikiBaseView {

//*********************************************************************
//  機能     : 見積(明細登録)画面のFXMLを表示する
//*********************************************************************
	public void showEstimateDetailRegist(){
		// The registration variant differs from the edit variant only in the screen id: 112 here,
		// 113 below.
		showEstimateDetail(112);
	}

//*********************************************************************
//  機能     : 見積(明細編集)画面のFXMLを表示する
//*********************************************************************
	public void showEstimateDetailEdit(){
		showEstimateDetail(113);
	}

	/**
	 * Public, so a caller can pass an id other than 112 or 113; the id is forwarded unchanged with
	 * the same FXML.
	 */
	public void showEstimateDetail(int dispID){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/EstimateDetail.fxml"),
				cssList,
				dispID);
	}

}
