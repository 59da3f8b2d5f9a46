/*
 * Runs a small dialog for naming a multi-search condition and saving it. Save first validates the
 * text (non-empty, at most 20 characters), then asks the parent MultiSearchController whether the
 * name is already taken. It then fills the parent's criteria bean with a fresh UUID and the name,
 * registers it through MultiSearchCriteriaModel, commits the shared connection, and selects the
 * name in the parent's combo box. Only after all of that succeeds does it close its own stage and
 * show a saved message. Validation or database failures show an error dialog and leave the input
 * dialog open; Cancel simply closes the stage.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MultiSearchCriteriaBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.MultiSearchCriteriaModel;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * テキスト入力ダイアログクラス(Controller)
 */
public class TextInputDialogController extends KikiBaseController implements
		Initializable
{
	/** 保存ボタン **/
	@FXML
	public EnterKeyEnableButton SaveButton;

	/** 取消ボタン **/
	@FXML
	public EnterKeyEnableButton CancelButton;

	/** テキスト入力 */
	@FXML
	public TextField InputText;

	/** メッセージ表示 */
	@FXML
	public Label MessageLabel;

	/* メインタイトル */
	@FXML
	public Label Title;

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.fxml.Initializable#initialize(java.net.URL,
	 * java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources)
	{
		// The try/finally writes the end-of-initialization log line even if setup throws.
		try
		{
			LogUtil.getInstance().AppLog.info(KikiApplication.Message
					.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(location, resources);

			LogUtil.getInstance().AuditLog.info("[START]",
					LogUtil.getActionName(this.Title), "");

			// Clears the field so the dialog always starts empty.
			InputText.setText(""); //$NON-NLS-1$

			// 保存ボタン
			SaveButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					LogUtil.getInstance().AuditLog.info("[START]", LogUtil
							.getActionName(Title, SaveButton));

					// Invalid input has already shown its own error dialog, so the handler just
					// stops here.
					if (!validateText())
						return;

					// The parent must be a MultiSearchController; any other controller type makes
					// this cast throw.
					MultiSearchController parent = (MultiSearchController) getParentController();

					String inputStr = InputText.getText();
					// A true result is treated as a duplicate name; the save stops and the dialog
					// stays open.
					if (parent.checkConditionName(inputStr))
					{
						showErrorDialog("MultiSearch_ValidateMessage_ConditionName_SameName"); //$NON-NLS-1$
						return;
					}

					MultiSearchCriteriaBean multiSearchCriteriaBean = parent
							.getMultiSearchCriteriaBean();

					try
					{
						// Each save assigns a new random id, replacing whatever id the parent's
						// bean held before.
						multiSearchCriteriaBean.setId(UUID.randomUUID().toString());
						multiSearchCriteriaBean.setSearchCriteriaName(inputStr);

						MultiSearchCriteriaModel model = new MultiSearchCriteriaModel();
						model.registToDB(multiSearchCriteriaBean);

						// コミット
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

						// Runs only after the commit succeeds, so the combo box shows only names
						// that were committed.
						parent.setComboBoxValue(inputStr);
					}
					catch (Exception e)
					{
						LogUtil.getInstance().AppLog.error(
								KikiApplication.Message.getMessage("Log_FailOperateDB"),
								e.getMessage(), e);
						// After the error dialog, the return keeps the input dialog open so the
						// user can try again.
						showErrorDialog("Error_Fail_Regist_MultiSearchCondition");
						return;
					}

					// 入力ダイアログを閉じる
					KikiApplication.getStage(getStageName()).close();

					// The handler captures this final stage so that its button closes the
					// completion message.
					final Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent arg0)
						{
							dialogStage.close();
						}
					};
					// 保存完了メッセージを表示
					confirmDialog(
							"mainStage", //$NON-NLS-1$
							dialogStage,
							KikiApplication.Message.getMessage("MultiSearch_ActionMessage_Saved"), //$NON-NLS-1$
							action, null, true);

					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(Title,
							SaveButton));
				}

			});

			// 取消ボタン
			CancelButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					LogUtil.getInstance().AuditLog.info("[START]", LogUtil
							.getActionName(Title, CancelButton));

					// Closes without touching the parent's bean or the database.
					KikiApplication.getStage(getStageName()).close();

					LogUtil.getInstance().AuditLog.info("[END]",
							LogUtil.getActionName(Title, CancelButton));
				}
			});
		}
		finally
		{
			LogUtil.getInstance().AppLog.info(KikiApplication.Message
					.getMessage("Log_InfoEndControllerInitialize"));
		}

	}

	/*
	 * 入力値チェック
	 *
	 * @return boolean 値に問題が無い：true、エラー：false
	 */
	private boolean validateText()
	{
		// Checks run in order, so an empty name reports NoInput and never reaches the length
		// check.
		if (InputText.getText().isEmpty())
		{
			showErrorDialog("MultiSearch_ValidateMessage_ConditionName_NoInput"); //$NON-NLS-1$
			return false;
		}

		// Length is counted in Java chars: 20 characters pass and 21 fail.
		if (InputText.getText().length() > 20)
		{
			showErrorDialog("MultiSearch_ValidateMessage_ConditionName_MaxLength"); //$NON-NLS-1$
			return false;
		}

		return true;
	}

	/**
	 * Shows the message for messageId in an alert owned by "SettingStage"; its button closes both
	 * the alert and the "PopupStage" display.
	 */
	private void showErrorDialog(String messageId)
	{
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		action = new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent arg0)
			{
				// ダイアログを閉じる
				dialogStage.close();
				closeDisplay("PopupStage");
			}
		};
		// ダイアログ表示
		DialogManager.alertDialog(dialogStage, "SettingStage", //$NON-NLS-1$
				KikiApplication.Message.getMessage(messageId), action);
	}
}
