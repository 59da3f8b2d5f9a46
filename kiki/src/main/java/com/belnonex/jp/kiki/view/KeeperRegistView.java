/*
 * Shows the KeeperRegist FXML in mainStage for registration or editing. Register uses screen id
 * 101 and edit uses 102. Each entry point has a no-argument overload that passes isBack false.
 * Every path ends in showKeeper(int, boolean), which builds the stylesheet list and calls the
 * inherited show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 飼い主登録・編集画面のFXML表示用クラス
 ****************************************************************************/

public class KeeperRegistView extends KikiBaseView{
//*********************************************************************
//  機能     : 飼い主登録画面のFXMLを表示する
//*********************************************************************
	public void showKeeperRegist(){
		// For example, showKeeperRegist() calls showKeeperRegist(false), which calls
		// showKeeper(101, false).
		showKeeperRegist(false);
	}
	public void showKeeperRegist(boolean isBack){
		showKeeper(101,isBack);
	}

//*********************************************************************
//  機能     : 飼い主編集画面のFXMLを表示する
//*********************************************************************
	public void showKeeperEdit(){
		showKeeperEdit(false);
	}
	public void showKeeperEdit(boolean isBack){
		showKeeper(102,isBack);
	}

//*********************************************************************
//  機能     : 飼い主登録・編集画面のFXMLを表示する
//*********************************************************************
	public void showKeeper(int dispId){
		showKeeper(dispId,false);
	}
	/**
	 * Any dispId reaches this method, and each one loads the same FXML and stylesheets.
	 */
	public void showKeeper(int dispId,boolean isBack){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));
		cssList.add(getClass().getResource("css/button-style.css"));

		super.show("mainStage",
				KikiApplication.Message.getMessage("Common_Application_Name"),
				getClass().getResource("fxml/KeeperRegist.fxml"),
				cssList,
				dispId, isBack);
	}

}
