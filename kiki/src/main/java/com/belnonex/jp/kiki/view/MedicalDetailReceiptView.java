/*
 * Opens the medical detail receipt registration or correction screen in the main stage. Every
 * entry point sends its screen ID and back flag to one shared loader. showMedicalDetailEditReplace
 * first trims the screen history and then reopens the correction screen.
 */
package com.belnonex.jp.kiki.view;

import com.belnonex.jp.kiki.KikiApplication;

import java.net.URL;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 診療明細（レセプト登録画面・レセプト修正画面）View
 */
public class MedicalDetailReceiptView extends KikiBaseView {
	/** 診療明細（レセプト登録画面） */
	public void showMedicalDetailReceiptRegist() {
		showMedicalDetailReceipt(123, false);
	}

	/** 診療明細（レセプト修正画面） */
	public void showMedicalDetailReceiptEdit() {
		showMedicalDetailReceipt(124, false);
	}

	/**
	 * 診療明細（レセプト登録画面、戻り用） */
	public void showMedicalDetailReceiptRegist(boolean isBack) {
		showMedicalDetailReceipt(123, isBack);
	}

	/**
	 * 診療明細（レセプト修正画面、戻り用） */
	public void showMedicalDetailReceiptEdit(boolean isBack) {
		showMedicalDetailReceipt(124, isBack);
	}

	/** 診療明細（レセプト登録／修正） */
	public void showMedicalDetailReceipt(int dispId, boolean isBack) {
		// These three style sheets go, in this order, to the base view with the FXML, the screen
		// ID and the back flag.
		ArrayList<URL> cssList = new ArrayList<URL>();
		cssList.add(this.getClass().getResource("css/assist.css"));
		cssList.add(this.getClass().getResource("css/popUpCalendar.css"));
		cssList.add(this.getClass().getResource("css/button-style.css"));

		super.show("mainStage", KikiApplication.Message.getMessage("Common_Application_Name"),
				this.getClass().getResource("fxml/MedicalDetailReceipt.fxml"), cssList, dispId, isBack);
	}
	
	/**
	 * 診療明細を入れ替え表示する（共通処理）
	 */
	public void showMedicalDetailEditReplace(){
		
		// 画面履歴から不要なものを除去
		Stack<Integer> dispStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();
		// The IDs are checked in the order 123, 124, 137, 136, and only the first one found is
		// handled. Popping runs down to and including that ID's topmost entry, so a history of
		// [100, 123, 200] (bottom to top) becomes [100].
		if(dispStack.contains(123)){
			while(!dispStack.empty()){
				if(dispStack.pop() == 123){
					break;
				}
			}
		}else if(dispStack.contains(124)){
			while(!dispStack.empty()){
				if(dispStack.pop() == 124){
					break;
				}
			}
		}else if(dispStack.contains(137)){
			while(!dispStack.empty()){
				if(dispStack.pop() == 137){
					break;
				}
			}
		}else if(dispStack.contains(136)){
			while(!dispStack.empty()){
				if(dispStack.pop() == 136){
					break;
				}
			}
		}
		
		// 画面再表示
		showMedicalDetailReceiptEdit(false);
	}
}
