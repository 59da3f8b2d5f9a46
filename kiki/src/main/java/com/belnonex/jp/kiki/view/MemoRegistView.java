/*
 * Opens the memo registration or correction screen in the stage named "PopupStage". Registration
 * passes screen ID 217 and correction passes 218, both to one loader that also forwards the parent
 * controller.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KikiBaseController;

import java.net.URL;
import java.util.ArrayList;

/**
 * メモの登録・修正のview
 */
public class MemoRegistView extends KikiBaseView {
	/**
	 * メモの登録
	 *
	 * @param parentController 呼び出し元コントローラ
	 */
	public void showMemoRegist(KikiBaseController parentController) {
		showMemo(217, parentController);
	}

	/**
	 * メモの修正
	 *
	 * @param parentController 呼び出し元コントローラ
	 */
	public void showMemoEdit(KikiBaseController parentController){
		showMemo(218, parentController);
	}

	/**
	 * メモの登録・修正を表示
	 *
	 * @param dispId 画面ID
	 * @param parentController 呼び出し元コントローラ
	 */
	public void showMemo(int dispId,  KikiBaseController parentController){
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		// The back flag is always false, and both modes share the FXML and the stage name, so
		// dispId alone distinguishes them.
		super.show("PopupStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MemoRegist.fxml"), cssList, dispId, false,
				parentController);

	}
}
