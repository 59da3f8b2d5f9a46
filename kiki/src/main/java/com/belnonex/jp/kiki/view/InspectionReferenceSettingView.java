/*
 * Shows the blood test reference value registration and edit screen in mainStage. It passes three
 * stylesheets, the InspectionReferenceSetting FXML, the application title and screen id 323 to the
 * inherited five-argument show.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;

/*****************************************************************************
 * 血液検査基準値登録・編集画面のFXML表示用クラス
 ****************************************************************************/

public class InspectionReferenceSettingView extends KikiBaseView {
//------------------------------------------------------------------------------------------
//		機能        ：血液検査基準値登録・編集画面を表示する。
//		戻り値      ：なし。
//		引数        ：なし。
//------------------------------------------------------------------------------------------
		public void showInspectionReferenceSetting(){
			ArrayList<URL> cssList=new ArrayList<URL>();

			cssList.add(getClass().getResource("css/assist.css"));
			cssList.add(getClass().getResource("css/popUpCalendar.css"));
			cssList.add(getClass().getResource("css/button-style.css"));
			// No back flag or controller is passed, so the five-argument form of show is used.
			super.show("mainStage",
					KikiApplication.Message.getMessage("Common_Application_Name"),
					getClass().getResource("fxml/InspectionReferenceSetting.fxml"),
					cssList,
					323);

		}
}
