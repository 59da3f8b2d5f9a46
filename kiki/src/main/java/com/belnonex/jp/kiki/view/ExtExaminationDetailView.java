/*
 * Shows the external examination detail FXML in two layouts. The popup layout uses a stage named
 * ExtExaminationDetail. If that stage already exists, it is brought to the front and its position
 * is remembered. In modal mode it is closed first, and then the screen is shown again with id 417.
 * Afterwards the stage is looked up by name once more and either placed at the remembered
 * coordinates or centred horizontally over mainStage. The main layout simply shows screen id 416
 * in mainStage.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

import javafx.stage.Stage;

/*****************************************************************************
 * 検査依頼詳細画面のFXML表示用クラス
 ****************************************************************************/

public class ExtExaminationDetailView extends KikiBaseView {

//*********************************************************************
//  機能     : 検査詳細画面(1画面)のFXMLを表示する
//*********************************************************************
	public void showExtExaminationDetailPopup(boolean isModal){
		ArrayList<URL> cssList=new ArrayList<URL>();
		cssList.add(getClass().getResource("css/assist.css"));
		cssList.add(getClass().getResource("css/button-style.css"));
		cssList.add(getClass().getResource("css/popUpCalendar.css"));

		Double setX = null;
		Double setY = null;
		// stageExist records whether a window was found before show runs; the positioning branch
		// after show depends on that earlier state, not on the stage that exists afterwards.
		boolean stageExist = false;
		Stage stage = KikiApplication.getStage("ExtExaminationDetail");
		if(stage != null){
			stage.toFront();
			setX = stage.getX();
			setY = stage.getY();
			stageExist = true;
			if (isModal) {
				// Only in modal mode is the existing window closed before show; its coordinates
				// were already saved above, so they can still be restored.
				KikiBaseController.closeDisplay("ExtExaminationDetail");
			}
		}

		super.show("ExtExaminationDetail",
			KikiApplication.Message.getMessage("Common_Application_Name"),
			getClass().getResource("fxml/ExtExaminationDetailPopup.fxml"),
			cssList,
			417,false,isModal);
		// The stage is fetched again by name because show may leave a different Stage under
		// ExtExaminationDetail than the one read before.
		stage = KikiApplication.getStage("ExtExaminationDetail");
		if(stageExist){
			// 既存画面の位置を引き継ぐ
			if(!Double.isNaN(setX)){
				stage.setX(setX);
			}
			if(!Double.isNaN(setY)){
				stage.setY(setY);
			}
		}else{
			// メイン画面の水平中央に配置する
			Stage stageParent = KikiApplication.getStage("mainStage");
			// Centres the popup horizontally over mainStage. For example, a parent at x=100 with
			// width 1200 and a popup 600 wide gives 100 + (1200 - 600) / 2 = 400. The y coordinate
			// is read and written back unchanged.
			double x = stageParent.getX() + ((stageParent.getWidth() - stage.getWidth()) / 2);
			stage.setX(x);
			double y = stage.getY();
			stage.setY(y);
		}

	}

	//*********************************************************************
	//  機能     : 検査詳細画面(2画面)のFXMLを表示する
	//*********************************************************************
		public void showExtExaminationDetailMain(){
			ArrayList<URL> cssList=new ArrayList<URL>();
			cssList.add(getClass().getResource("css/assist.css"));
			cssList.add(getClass().getResource("css/button-style.css"));
			cssList.add(getClass().getResource("css/popUpCalendar.css"));
			super.show("mainStage",
					KikiApplication.Message.getMessage("Common_Application_Name"),
					getClass().getResource("fxml/ExtExaminationDetailMain.fxml"),
					cssList,
					416,false);
		}

}
