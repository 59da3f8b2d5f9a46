/*
 * Runs the refine-search dialog for sent DMs: it fills a combo box with four DM kinds and reads
 * three check boxes. When the list button is pressed, it builds a DmSendSearchConditionBean from
 * them. The bean is stored on the logged-in user's shift display bean, and the popup is closed. A
 * new DmSendSearchResultView is then shown. The search scope is read from that same shift display
 * bean at initialize and copied into every condition built.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.DmSendSearchResultView;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;

/*
 * DM作成-送信-再抽出ダイアログ コントローラークラス
 */
public class DmSendRefineSearchController extends KikiBaseController implements Initializable {

	@FXML
	private ComboBox<String> mDmKind;
	/**
	 * Each entry is {id, label}; combo item i is the label of entry i, so the selected index maps
	 * back to its id.
	 */
	private ArrayList<String[]> mDmKindList = new ArrayList<>();
	@FXML
	private EnterKeyEnableCheckBox mAddress;
	@FXML
	private EnterKeyEnableCheckBox mDmNotNeed;
	@FXML
	private EnterKeyEnableCheckBox mStop;
	@FXML
	private EnterKeyEnableButton mCancelButton;

	@FXML
	private EnterKeyEnableButton mDmListButton;

	private int mSearchScope;

	/**
	 * Index and id of the fourth, general kind entry.
	 */
	private static final int DM_KIND_LIST_THIRD = 3;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    	try{
			// 初期処理開始ログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// 先祖クラスの初期化
			super.initialize(location, resources);

			// Read once at initialize; later changes to the user's scope are not seen by this
			// dialog.
			mSearchScope = KikiApplication.LoginUser.getShiftDisplayBean().getSearchScope();
			setInitSpeciesComboBox();
    	}finally {

			// 初期処理終了ログ出力
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
    }

	/**
	 * 再抽出ダイアログコンボボックス初期化
	 */
	private void setInitSpeciesComboBox() {
		// 各種別を参照する
		mDmKindList.add(0, new String[]{String.valueOf(0), KikiApplication.Message.getMessage("DmSendRefineSearch_ComboBox_Vaccine")});
		// Ids are the decimal strings "0" to "3", parsed back to ints in getDmSendSearchCondition.
		mDmKindList.add(1, new String[]{String.valueOf(1), KikiApplication.Message.getMessage("DmSendRefineSearch_ComboBox_Filaria")});
		mDmKindList.add(2, new String[]{String.valueOf(2), KikiApplication.Message.getMessage("DmSendRefineSearch_ComboBox_Rabies")});
		mDmKindList.add(DM_KIND_LIST_THIRD, new String[]{String.valueOf(3), KikiApplication.Message.getMessage("DmSendRefineSearch_ComboBox_General")});

		// Items are added at the same indexes as mDmKindList so the two lists stay aligned.
		mDmKind.getItems().clear();
		for(int i = 0 ; i<mDmKindList.size() ; i++){
			mDmKind.getItems().add(i, mDmKindList.get(i)[1]);
		}
		// Preselecting the first kind keeps the selected index at 0 or more for the lookup in
		// getDmSendSearchCondition.
		mDmKind.getSelectionModel().select(0);
	}

	public void onClickCancelButton(ActionEvent event) {

		// ダイアログ表示ログ出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// Closes the popup without storing any condition.
		closeDisplay("PopupStage");

		// ダイアログ表示ログ出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	public void onClickDmListButton(ActionEvent event) {

		// ダイアログ表示ログ出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDmListButton));

		// 入力情報の取得
		DmSendSearchConditionBean dmSendSearchConditionBean = getDmSendSearchCondition();

		// 再抽出条件(ログインユーザ情報)に格納
		KikiApplication.LoginUser.getShiftDisplayBean().setDmSendSearchConditionBean(dmSendSearchConditionBean);

		// ダイアログを閉じる
		closeDisplay("PopupStage");

		// DM送信済リスト画面の表示
		DmSendSearchResultView dmSendSearchResultView = new DmSendSearchResultView();
		// The condition is stored on the login user before this view is created and shown.
		dmSendSearchResultView.showDmSendSearchResult();

		// ダイアログ表示ログ出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDmListButton));
	}

	/**
	 * 再抽出条件の取得
	 * @return DM送信検索条件Bean
	 */
	public DmSendSearchConditionBean getDmSendSearchCondition(){
		DmSendSearchConditionBean dmSendSearchConditionBean = new DmSendSearchConditionBean();

		// Example: choosing the general label gives index 3, entry {"3", label}, and so search
		// mode 3.
		int index = mDmKind.getSelectionModel().getSelectedIndex();
		String targetId = mDmKindList.get(index)[0];

		dmSendSearchConditionBean.setSearchMode(Integer.valueOf(targetId));
		// Marks the condition as a refine search; search exclusion is set to null below.
		dmSendSearchConditionBean.setRefine(true);
		dmSendSearchConditionBean.setStop(mStop.selectedProperty().getValue());
		dmSendSearchConditionBean.setAddress(mAddress.selectedProperty().getValue());
		dmSendSearchConditionBean.setDmNotNeed(mDmNotNeed.selectedProperty().getValue());
		dmSendSearchConditionBean.setSearchExclusion(null);
		dmSendSearchConditionBean.setTargetHospital(mSearchScope);

		return dmSendSearchConditionBean;
	}
}
