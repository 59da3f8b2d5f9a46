/*
 * Screen for maintaining mail templates. A combo box lists the stored templates behind a "no
 * selection" entry, and the edit and delete buttons are enabled only while a real template is
 * selected. Selecting a template loads its full record into mMailTemplateBean, which the delete
 * action then uses. Create and edit open the registration view with this controller, and
 * selectMailTemplateComboBox lets that view reselect a template by ID. Deleting sends the removal,
 * pulls the resulting data back into the local database, commits and reloads the list.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MailTemplateBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.MailTemplateModel;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MailTemplateRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * MailTemplateController
 * 
 * メールテンプレート画面
 *
 */
public class MailTemplateController extends KikiBaseController implements Initializable {
	/**
	 * Upper bound on stored templates, checked before the registration view is opened.
	 */
	private static final int REGIST_LIMIT = 50;

	/** 新規作成ボタン */
	@FXML private EnterKeyEnableButton mCreateNewButton;
	/** 修正ボタン */
	@FXML private EnterKeyEnableButton mCorrectionButton;
	/** 削除ボタン */
	@FXML private EnterKeyEnableButton mDeleteButton;
	/** 戻るボタン */
	@FXML private EnterKeyEnableButton mReturnButton;
	/** テンプレート名 */
	@FXML private ComboBox<String> mTemplateName;
	
	/** メールテンプレートモデル */
	private MailTemplateModel mMailTemplateModel;
	
	/** テンプレートリスト */
	private ArrayList<MailTemplateBean> mMailTemplateList;
	/** メールテンプレートクラス */
	private MailTemplateBean mMailTemplateBean;
	/** テンプレート選択リスナー */
	private ChangeListener<Number> mSelectListener;
	
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		try {
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(url, resourceBundle);
			mMailTemplateModel = new MailTemplateModel(KikiApplication.getAuthInfo());
			
			initView();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
					e.getMessage(),
					e);
			// The error dialog is deferred with runLater so it opens after initialization returns;
			// its OK button then leaves for the main menu.
			Platform.runLater( new Runnable() {
				public void run() {
					showErrorDialog("Error_FailDispScreen");
				}
			});
		} finally {
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}
	
	public void initView() throws SQLException {
		initMailTemplateComboBox();
		// The listener is attached after the first select(0), so the button state for the
		// placeholder has to be set explicitly here.
		setComponentControl();
	}
	
	public void initMailTemplateComboBox() throws SQLException {
		//表示データを取得
		mMailTemplateList = mMailTemplateModel.getMailTemplateList();
		// The placeholder with ID "0" at index 0 keeps combo indexes equal to list indexes.
		mMailTemplateList.add(0, getNotSelectMailTemplateBean());
		mTemplateName.getItems().clear();
			
		for (int i = 0; i < mMailTemplateList.size(); i++) {
			mTemplateName.getItems().add(i, mMailTemplateList.get(i).getTemplateName());
		}
		// On a reload after a delete, the previous listener is still attached here, so this select
		// runs it with index 0 and the edit and delete buttons become disabled.
		mTemplateName.getSelectionModel().select(0);
		
		ChangeListener<Number> change = new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldId, Number newId) {
				int selectIndex = newId.intValue();

				// -1 is reported while nothing is selected, such as when the items are cleared on
				// reload.
				if(selectIndex == -1) {
					return;
				}
				if ( selectIndex != 0) {
					String mailTemplateId = mMailTemplateList.get(selectIndex).getId();
					// 詳細な情報の取得
					try {
						mMailTemplateBean = mMailTemplateModel.getMailTemplateByMailTemplateId(mailTemplateId);
					} catch(SQLException e) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMailTemplate"),
								e.getMessage(), e);
						// After a failed lookup, the alert's OK returns to the main menu;
						// setComponentControl still runs below.
						showErrorDialog("Error_FailGetMailTemplate");
					}
				} 
				setComponentControl();
			}
		};
		
		// Replacing the stored listener keeps reloads from stacking listeners, so each selection
		// fetches the template once.
		if (mSelectListener != null) {
			mTemplateName.getSelectionModel().selectedIndexProperty().removeListener(mSelectListener);
		}
		mSelectListener = change;
		mTemplateName.getSelectionModel().selectedIndexProperty().addListener(change);
	}
	/**
	 * 未選択メールテンプレート変数の取得
	 * @return
	 */
	private MailTemplateBean getNotSelectMailTemplateBean() {
		MailTemplateBean bean = new MailTemplateBean();
		bean.setId("0");
		bean.setTemplateName(KikiApplication.Message.getMessage("Common_NoSelect"));
		return bean;
	}
	/**
	 * コンポーネントの制御
	 */
	private void setComponentControl() {
		boolean setDisable = false;
		// Index 0 is the placeholder, which has no template to edit or delete.
		if(mTemplateName.getSelectionModel().selectedIndexProperty().get() == 0) {
			setDisable = true;
		}
		mCorrectionButton.setDisable(setDisable);
		mDeleteButton.setDisable(setDisable);
	}
	
	/**
	 * 新規作成ボタンの押下処理
	 */
	@FXML
	public void onClickCreateNewButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCreateNewButton));
		// 登録上限数チェック
		if ( mMailTemplateList.size() > REGIST_LIMIT ) {
			alertDialog(getStageName(), KikiApplication.Message.getMessage("MailTemplate_LimitError"));
			return;
		}
		createNewStage();
		// メールテンプレート登録画面表示 
		MailTemplateRegistView v = new MailTemplateRegistView();
		v.showMailTemplateRegist(this);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCreateNewButton));
	}
	
	/**
	 * 修正ボタンの押下処理
	 */
	@FXML
	public void onClickCorrectionButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCorrectionButton));
		// 画面遷移
		createNewStage();

		//選択したテンプレートIDをフィールドにセットして渡す（遷移先はその値を取得して使う）
		KikiApplication.LoginUser.getShiftDisplayBean().setMailTemplateId(
				mMailTemplateList
				.get(mTemplateName.getSelectionModel().getSelectedIndex())
				.getId());
		// メールテンプレート修正画面表示 
		MailTemplateRegistView v = new MailTemplateRegistView();
		v.showMailTemplateEdit(this);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCorrectionButton));
	}
	
	/**
	 * 削除ボタンの押下処理
	 */
	@FXML
	public void onClickDeleteButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton));
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> okAction = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();

				try {

					// mMailTemplateBean holds the record loaded by the last non-placeholder
					// selection. Because the delete button is disabled on the placeholder, it
					// refers to the selected template.
					mMailTemplateModel.deleteToPcs(mMailTemplateBean.getId(), "*");

					// The data fetched after the delete is written into the local database from
					// JSON, and the commit below makes both the deletion and this sync permanent.
					JSONObject json = mMailTemplateModel.getPcsData(mMailTemplateBean.getId());
					mMailTemplateModel.updateToDBFromJSON(json);

					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

					// Reloading rebuilds the list and selects the placeholder, which disables the
					// edit and delete buttons again.
					initMailTemplateComboBox();
				} catch (Exception e) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDeleteMailTemplate"),
							e.getMessage(), e);
					try {
						// Any failure in the steps above rolls back the connection; a rollback
						// failure is only logged.
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException e1) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
								e1.getMessage(), e1);
					}
					showErrorDialog("Error_FailDeleteMailTemplate");
					return;
				}
			}
		};
		// 削除確認ダイアログに必要なデータを引数にセット
		DialogManager.confirmDialog("mainStage", dialogStage,
				KikiApplication.Message.getMessage("MailTemplate_DeleteConfirm"), okAction, null);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
	}
	
	/**
	 * 戻るボタンの押下処理
	 */
	@FXML
	public void onClickReturnButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
		showPrevView();
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}
	
	/**
	 * 次画面からの制御用
	 * @param id
	 */
	public void selectMailTemplateComboBox(String id) {
		// If no ID matches, counter stays 0 and the placeholder is selected. For list IDs "0",
		// "12", "15" and id "15", index 2 is selected, which fires the listener when the index
		// changes, loading the template and enabling the buttons.
		int counter = 0;
		
		for (int i = 0; i < mMailTemplateList.size(); i++) {
			if(mMailTemplateList.get(i).getId().equals(id)) {
				counter = i;
				break;
			}
		}
		mTemplateName.getSelectionModel().select(counter);
	}


	/**
	 * エラーダイアログの表示処理
	 * @param messageId 表示メッセージID
	 */
	private void showErrorDialog(String messageId) {
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				// Every alert shown by this method ends by leaving this screen for the main menu.
				showPrevView();
			}
		};
		DialogManager.alertDialog(dialogStage,
				"mainStage", KikiApplication.Message.getMessage(messageId),
				action);
		return;
	}
	
	/**
	 * 前画面の表示
	 */
	private void showPrevView() {
		//前画面へ戻る
		MainMenuView view = new MainMenuView();
		view.showMainMenu();
		return;
	}
}
