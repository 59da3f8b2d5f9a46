/*
 * Shows the exam data import screen in mainStage through two entry points. Both load the same
 * ExamFetch FXML with the same three stylesheets and the application title. The only difference is
 * the screen id passed to the inherited show: 413 for the general entry point and 414 for the
 * second one.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 検査データ取り込み画面のFXML表示用クラス
 ****************************************************************************/

public class ExamFetchView extends KikiBaseView{

//	*********************************************************************
//	  機能     : 検査データ取り込み画面のFXMLを表示する
//	*********************************************************************
		public void showExamFetchView(){
			ArrayList<URL> cssList=new ArrayList<URL>();
			cssList.add(getClass().getResource("css/assist.css"));
			cssList.add(getClass().getResource("css/popUpCalendar.css"));
			cssList.add(getClass().getResource("css/button-style.css"));

			// Screen id 413 is the only value that separates this call from
			// showExamFetchAnimalView's.
			super.show("mainStage",
					KikiApplication.Message.getMessage("Common_Application_Name"),
					getClass().getResource("fxml/ExamFetch.fxml"),
					cssList,
					413);
		}


	//	*********************************************************************
		//  機能     : 検査データ取り込み画面（特定のロット）のFXMLを表示する
		//*********************************************************************
			public void showExamFetchAnimalView(){
				ArrayList<URL> cssList=new ArrayList<URL>();
				cssList.add(getClass().getResource("css/assist.css"));
				cssList.add(getClass().getResource("css/popUpCalendar.css"));
				cssList.add(getClass().getResource("css/button-style.css"));

				// Same FXML and stage as showExamFetchView, but with screen id 414.
				super.show("mainStage",
						KikiApplication.Message.getMessage("Common_Application_Name"),
						getClass().getResource("fxml/ExamFetch.fxml"),
						cssList,
						414);
			}

}
