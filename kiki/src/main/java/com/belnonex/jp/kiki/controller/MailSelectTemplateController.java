/*
 * Popup for composing a mail from a stored template. Initialization fills a combo box with
 * template names headed by a "no selection" entry, and each later selection loads that template's
 * subject and body into editable fields. The send button looks up the keeper's mail address from
 * the logged-in user's shift display data, starts the mailer with that address, subject and body,
 * then closes the popup stage; cancel just closes it. A database failure during selection shows an
 * alert that only closes itself.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MailTemplateBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MailTemplateModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * MailSelectTemplateController
 * 
 * メール作成：メールテンプレートの選択画面のコントローラクラス
 * 
 */
public class MailSelectTemplateController extends KikiBaseController implements Initializable{
	
	// delegate to renderer element
	/** テンプレート名 */
	@FXML private ComboBox<String> mTemplateName;
	/** テンプレートリスト */
	private ArrayList<MailTemplateBean> mMailTemplateList;
	/** 件名欄 */
	@FXML private TextField mSubject;
	/** 本文欄 */
	@FXML private TextArea mBody;
	/** 送信ボタン */
	@FXML private EnterKeyEnableButton mTransmissionButton;
	/** キャンセルボタン */
	@FXML private EnterKeyEnableButton mCancelButton;

	/** メールテンプレートのモデル */
	@FXML private MailTemplateModel mMailTemplateModel;
	/** 選択中のメールテンプレート */
	@FXML private MailTemplateBean mMailTemplateBean;
	
	/**
	 * 初期化処理
	 */
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		try {
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// Any exception while loading templates is only logged, so the popup still opens with
			// whatever the combo box holds.
			initMailTemplateComboBox();

		} catch (Exception e) {

			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
					e.getMessage(),
					e);
		} finally {
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}

	}
	
	/**
	 * メールテンプレートコンボボックスの初期化
	 * @throws SQLException 
	 */
	public void initMailTemplateComboBox() throws SQLException {
		//表示データを取得
		mMailTemplateModel = new MailTemplateModel(KikiApplication.getAuthInfo());
		mMailTemplateList = mMailTemplateModel.getMailTemplateList();
		// Inserting the placeholder at index 0 keeps combo indexes aligned with list indexes, so
		// combo index i names mMailTemplateList.get(i); with two stored templates, both the list
		// and the combo have three entries.
		mMailTemplateList.add(0, getNotSelectMailTemplateBean());
		mTemplateName.getItems().clear();
		
		for (int i = 0; i < mMailTemplateList.size(); i++) {
			mTemplateName.getItems().add(i, mMailTemplateList.get(i).getTemplateName());
		}

		// The listener is attached only after this select, so the initial selection of the
		// placeholder does not trigger a lookup.
		mTemplateName.getSelectionModel().select(0);
		
		ChangeListener<Number> change = new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldId, Number newId) {
				int selectIndex = newId.intValue();

				// -1 means nothing is selected, for example while the items are cleared, so there
				// is nothing to look up.
				if(selectIndex == -1) {
					return;
				}
				// Choosing the placeholder leaves the subject and body as they were rather than
				// clearing them.
				if ( selectIndex != 0) {
					String mailTemplateId = mMailTemplateList.get(selectIndex).getId();
					// 詳細な情報の取得
					try {
						mMailTemplateBean = mMailTemplateModel.getMailTemplateByMailTemplateId(mailTemplateId);
						mSubject.setText(mMailTemplateBean.getSubject());
						mBody.setText(mMailTemplateBean.getBody());
					} catch(SQLException e) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMailTemplate"),
								e.getMessage(), e);
						showErrorDialog("Error_FailGetMailTemplate");
						return;
					}
				} 
			}
		};
		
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
	 * 送信ボタンの押下処理
	 */
	@FXML
	public void onClickTransmissionButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTransmissionButton));
		String mailAddress = "";
		// The keeper ID comes from the logged-in user's shift display data. If no keeper is found,
		// the address stays empty and the mailer still starts with only the subject and body.
		String keeperId = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId();
		KeeperModel keeperModel = new KeeperModel();
		KeeperBean keeperBean;
		// メールアドレス取得
		try {
			keeperBean = keeperModel.getKeeperInfo(keeperId);
			if (keeperBean != null) {
				mailAddress = keeperBean.getMailAddressFirst();
			}
		} catch (Exception e) {
			//データ取得失敗
			alertDialog("PopupStage",KikiApplication.Message.getMessage("Error_FailGetKeeperData"), e);
			// Returning here keeps the popup open, and the END audit entry is written only when
			// the whole send succeeds.
			return;
		}
		
		//メーラ起動
		try {
			String subject = mSubject.getText();
			String body = mBody.getText();
			CommonUtil.StartMailAddSubject(mailAddress, subject, body);
		} catch (Exception e) {
			//メーラ起動失敗
			alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailStartMailer"), e);
			return;
		}
		
		// The popup closes only after the mailer started without an exception.
		closeDisplay("PopupStage");
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTransmissionButton));
	}
	
	/**
	 * キャンセルボタンの押下処理
	 */
	public void onClickCancelButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
		closeDisplay("PopupStage");
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}
	
	/**
	 * エラーダイアログの表示処理
	 * @param messageId 表示メッセージID
	 */
	private void showErrorDialog(String messageId) {

		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// The handler only closes the alert, leaving the popup open for another selection.
		action = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
			}
		};
		DialogManager.alertDialog(dialogStage,
				"PopupStage", KikiApplication.Message.getMessage(messageId),
				action);
	}
}
