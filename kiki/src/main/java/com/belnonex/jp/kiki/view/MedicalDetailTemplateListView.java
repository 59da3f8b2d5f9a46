/*
 * Opens the template list screen either in the main stage or, for the sub-window forms, in the
 * stage named "PopupStage". Both load the same FXML but pass different screen IDs, 330 and 331,
 * and the sub-window form also hands the calling controller to the base view. The no-argument
 * forms default the back flag to false.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * 診療明細テンプレートView
 */
public class MedicalDetailTemplateListView extends KikiBaseView {
	/** 診療明細（テンプレート一覧画面） */
	public void showMedicalDetailTemplateList() {
		showMedicalDetailTemplateList(false);
	}

	/** 診療明細（テンプレート一覧画面) */
	public void showMedicalDetailTemplateList(boolean isBack) {
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalDetailTemplateList.fxml"), cssList,
				330, isBack);
	}

	/** サブウィンドウ　診療明細（テンプレート一覧画面) */
	public void showMedicalDetailTemplateListSub(KikiBaseController controller) {
		showMedicalDetailTemplateListSub(false, controller);
	}

	/**
	 * サブウィンドウ　診療明細（テンプレート一覧画面)
	 *
	 * @param isBack 戻り遷移かどうか
	 * @param controller 呼び出し元コントローラ
	 */
	public void showMedicalDetailTemplateListSub(boolean isBack, KikiBaseController controller) {
		// The style sheets are the same three as in the main-stage form, in a different order.
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));

		// The FXML is the same as in the main-stage form, so the stage name, the screen ID 331 and
		// the controller are the only values that separate the two uses.
		super.show("PopupStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalDetailTemplateList.fxml"), cssList,
				331, isBack, controller);
	}
}
