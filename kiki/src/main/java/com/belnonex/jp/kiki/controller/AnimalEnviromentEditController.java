/*
 * Runs the edit screen for one animal's living environment, daily diet, drug-abnormality and
 * medical-history flags with their details, and memo. initialize reads the animal id and contract
 * number from the login user's shift display bean, fills both combo boxes from master data, then
 * fetches the record from PCS, writes it to the local DB and shows it. The Etag captured during
 * that fetch is kept in mEtag and sent back with the save. When the save fails with an
 * ApiException coded 412, a choice dialog runs mBackAction or mCloseAction, which share
 * mDialogStage. A successful save builds one key/value map, sends it to PCS and the local table,
 * commits, pushes the result to the parent AnimalInfoReferTabAnimalInfoController and closes the
 * sub stage.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * 生活環境・食事・健康履歴 編集画面のコントローラです。<br>
 *
 */
public class AnimalEnviromentEditController extends KikiBaseController implements Initializable {

	/** Etag */
	private String mEtag = "";

	/** 動物ＩＤ */
	private String mAnimalId;

	/** 薬剤異常原因有無ある */
	@FXML private RadioButton mDrugAbnomalYes;

	/** 薬剤異常原因有無ない */
	@FXML private RadioButton mDrugAbnomalNo;

	/** 生活環境 */
	@FXML private ComboBox<ComboBoxBean> mEnvironment;

	/** 普段の食事 */
	@FXML private ComboBox<ComboBoxBean> mDailyFood;

	/** 薬剤異常原因詳細 */
	@FXML private TextArea mDrugAbnomalDetail;

	/** 健康履歴詳細 */
	@FXML private TextArea mHealthHistoryDetail;

	/** 健康履歴No */
	@FXML private RadioButton mHealthHistoryNo;

	/** 健康履歴Yes */
	@FXML private RadioButton mHealthHistoryYes;

	/** 個体メモ */
	@FXML private TextArea mAnimalMemo;

	/** 保存ボタン */
	@FXML private EnterKeyEnableButton mSaveButton;

	/** 取消ボタン */
	@FXML @WindowCloseAction protected EnterKeyEnableButton mCancelButton;

	/** 対象契約No */
	private String mTargetContractNo;

	/**
	 * 他のユーザーが更新した場合の確認ダイアログ
	 */
	private Stage mDialogStage;

	/**
	 * 確認ダイアログを閉じる action
	 */
	EventHandler<ActionEvent> mCloseAction = new EventHandler<ActionEvent>() {
		// Closes only the conflict dialog, so the edit screen stays open with the user's input;
		// mDialogStage must already be assigned by the save handler before this runs.
		public void handle(ActionEvent event) {
			mDialogStage.close();
		}
	};

	/**
	 * 他のユーザーが更新したのメッセージ　画面戻る action
	 */
	EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
		// Closes the conflict dialog and then the whole edit sub stage, discarding the user's
		// input.
		public void handle(ActionEvent event) {
			mDialogStage.close();
			KikiBaseController.closeDisplay("AnimalEnviromentEditSubStage");
		}
	};


	/**
	 * 画面表示用の個体情報
	 */
	private static class AnimalExBean extends AnimalBean {
		/** 生活環境 */
		private ComboBoxBean mLifeEnvironmentMaster;
		/** 毎日の食事 */
		private ComboBoxBean mDailyMealMaster;

		/**
		 * @return lifeEnvironmentMaster
		 */
		public ComboBoxBean getLifeEnvironmentMaster() {
			// save always sets this, to the selected item or to an empty-label ComboBoxBean, so
			// the parent can read its label without a null check.
			return mLifeEnvironmentMaster;
		}

		/**
		 * @param lifeEnvironmentMaster セットする lifeEnvironmentMaster
		 */
		public void setLifeEnvironmentMaster(ComboBoxBean lifeEnvironmentMaster) {
			mLifeEnvironmentMaster = lifeEnvironmentMaster;
		}

		/**
		 * @return dailyMealMaster
		 */
		public ComboBoxBean getDailyMealMaster() {
			return mDailyMealMaster;
		}

		/**
		 * @param dailyMealMaster セットする dailyMealMaster
		 */
		public void setDailyMealMaster(ComboBoxBean dailyMealMaster) {
			mDailyMealMaster = dailyMealMaster;
		}
	}

	/** 画面起動時の処理<br>      */
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// Order matters: the base setup runs first, the combo boxes are filled before
		// setAnimalInfo selects values in them, and any exception from any step lands in the catch
		// below.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(url, resourceBundle);

			// Both values must already be stored in the shift display bean by the screen that
			// opened this one.
			mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
			mTargetContractNo = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getTargetContractNo();

			// 画面項目初期化
			initController();

			// PCS情報取得
			AnimalBean animalBean = updatePCStoDB(mAnimalId, mTargetContractNo);
			// 個体情報設定
			setAnimalInfo(animalBean);
		} catch (Exception e) {
			// 初期化が失敗した場合、画面を閉じる
			final Stage dialogStage = new Stage();
			// On failure the controls are disabled and the alert's OK both closes itself and
			// closes the edit sub stage, so a record that did not load cannot be edited or saved.
			EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					dialogStage.close();
					KikiBaseController.closeDisplay("AnimalEnviromentEditSubStage");
				}
			};
			// 例外エラーログ
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);

			// 画面をdisableに
			controllerDisable(true);
			alertDialog(dialogStage, "AnimalEnviromentEditSubStage", KikiApplication.Message.getMessage("Log_FailShowDisp"), action);
		} finally {
			// Logged on both the success and failure paths.
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}
	/**
	 * 画面のdisable設定
	 * @param disable
	 */
	private void controllerDisable(boolean disable) {
		// disableに
		mDrugAbnomalYes.setDisable(disable);
		// Called only with true, after initialization fails.
		mDrugAbnomalNo.setDisable(disable);
		mEnvironment.setDisable(disable);
		mDailyFood.setDisable(disable);
		mDrugAbnomalDetail.setDisable(disable);
		mHealthHistoryDetail.setDisable(disable);
		mHealthHistoryNo.setDisable(disable);
		mHealthHistoryYes.setDisable(disable);
		mSaveButton.setDisable(disable);
		mCancelButton.setDisable(disable);
	}
	/**
	 *
	 * 画面の項目初期化<br>
	 * @throws Exception
	 */
	private void initController() throws Exception {
		// 生活環境・食事のコンボボックス
		MasterModel.initComboBox(mEnvironment, "livingEnvironment");
		// These master keys must match the ones setAnimalInfo uses to select the stored values.
		MasterModel.initComboBox(mDailyFood, "dietary");
	}

	/**
	 * 個体情報表示処理
	 *
	 * @param animalBean 選択した個体情報Bean
	 */
	private void setAnimalInfo(AnimalBean animalBean) throws Exception {
		// 生活環境
		MasterModel.setComboBox(mEnvironment, String.valueOf("livingEnvironment"), 
				animalBean.getLifeEnvironment(), animalBean.getTargetContractNo());
		// 毎日の食事
		MasterModel.setComboBox(mDailyFood, String.valueOf("dietary"), 
				animalBean.getDailyMeal(), animalBean.getTargetContractNo());

		// ラジオボタンの初期表示が薬剤異常原因ないまたは薬剤異常原因あるで制御
		if (animalBean.getDrugAbnormal()==1) {
			// Only the value 1 selects Yes; 0 or any other value selects No, so exactly one button
			// starts selected, which save relies on when it checks only the Yes button.
			mDrugAbnomalYes.setSelected(true);
		} else {
			mDrugAbnomalNo.setSelected(true);
		}

		// 薬剤異常原因詳細
		String drugText = animalBean.getDrugAbnormalDetail();
		// テキストエリアのnullチェック
		if (drugText != null) {
			//nullでない場合は表示
			mDrugAbnomalDetail.setText(drugText);
		}
		// ラジオボタンの初期表示が健康履歴ないまたは健康履歴あるで制御
		if (animalBean.getMedicalHistory()==1) {
			// Same rule as the drug flag: 1 selects Yes, any other value selects No.
			mHealthHistoryYes.setSelected(true);
		} else {
			mHealthHistoryNo.setSelected(true);
		}

		// 健康履歴詳細
		String medicalText = animalBean.getMedicalHistoryDetail();
		// テキストエリアのnullチェック
		if (medicalText != null) {
			//nullでない場合は表示
			mHealthHistoryDetail.setText(medicalText);
		}

		// As with the other areas, a null memo leaves the text area as it is.
		String animalMemoText = animalBean.getAnimalMemo();
		// テキストエリアのnullチェック
		if (animalMemoText != null) {
			//nullでない場合は表示
			mAnimalMemo.setText(animalMemoText);
		}
	}
	/**
	 * PCSから動物情報の取得処理
	 *
	 * @param animalId 対象動物のID
	 */
	private AnimalBean updatePCStoDB(String animalId,String targetContractNo) throws Exception {
		// If getPcs returns null, this returns an empty AnimalBean with no contract number, and
		// mEtag stays as an empty string.
		AnimalModel animalModel = new AnimalModel();
		AnimalBean animalBean = new AnimalBean();

		JSONObject animalJson = null;
		animalJson = animalModel.getPcs(animalId, targetContractNo);
		if (animalJson != null) {
			// The Etag comes from the "__metadata" entry. A non-String value fails the cast inside
			// this try, which then rolls back and rethrows.
			try {
				// Etagを取得
				mEtag = (String)animalJson.get("__metadata");
				// 契約Noの確立のため取得したJsonに追加
				animalJson.put("targetContractNo", targetContractNo);
				// ローカルDBに情報を書き込む
				animalModel.update(animalJson);
				// トランザクションをコミット
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				// 個体情報を格納
				animalBean = animalModel.jsonToBean(animalJson);
				// The contract number is set again on the bean because setAnimalInfo passes it to
				// the master lookups for both combo boxes.
				animalBean.setTargetContractNo(targetContractNo);
			} catch (Exception e) {
				// トランザクションをロールバック
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				// 例外エラーログ
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetNextDateInfo"), e.getMessage() + " /  animalId=" + animalId, e);
				// Rethrown after the rollback so initialize shows its failure dialog.
				throw e;
			}
		}
		return animalBean;
	}
	/**
	 * 項目検証<br>
	 *
	 * @return エラーメッセージリスト
	 */
	private ArrayList<String> validate() {
		// The error list is replaced on each call, so messages from an earlier save attempt do not
		// pile up. Null text is skipped. A text exactly at its maximum length passes, and one
		// character more fails.
		setErrorMsg(new ArrayList<>());

		// 薬剤異常原因詳細
		if (mDrugAbnomalDetail.getText() != null && mDrugAbnomalDetail.getText().length() > ValidatorDefineConst.MAX_DRUG_ABNOMAL_DETAIL_NUM) {
			addErrValidateMsg("AnimalEnvironmentEdit_DrugAbnomalDetail_Input_Error");
		}
		// 健康履歴詳細
		if (mHealthHistoryDetail.getText() != null && mHealthHistoryDetail.getText().length() > ValidatorDefineConst.MAX_HEALTH_HISTORY_DETAIL_NUM) {
			addErrValidateMsg("AnimalEnvironmentEdit_HealthHistoryDetail_Input_Error");
		}
		// 個体メモ
		if (mAnimalMemo.getText() != null && mAnimalMemo.getText().length() > ValidatorDefineConst.MAX_ANIMAL_MEMO_NUM) {
			addErrValidateMsg("AnimalEnvironmentEdit_AnimalMemo_Input_Error");
		}

		// An empty list means every check passed.
		return getErrorMsg();
	}

	/**
	 * 保存ボタンの押下処理。<br>
	 *
	 * @param event　アクション
	 */
	public void onClickSaveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		// 1.項目の検証
		ArrayList<String> msgList = validate();
		// Messages are joined with a bullet on each line; errors A and B display as "●A", newline,
		// "●B".
		if (msgList.size() > 0) {
			// エラーメッセージ表示
			alertDialog("AnimalEnviromentEditSubStage", "●" + CommonUtil.implode("\n●", msgList));
			return;
		}

		// 2.PCSデータの更新
		AnimalExBean animalExBean;
		// The local commit runs only after save has updated both PCS and the local table without
		// throwing.
		try {
			// 保存処理呼び出し
			animalExBean = save();


			// トランザクションをコミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			// 画面の情報を更新
			((AnimalInfoReferTabAnimalInfoController) getParentController()).updateSurroundingsInfo(
					animalExBean,
					animalExBean.getLifeEnvironmentMaster().getLabel(),
					animalExBean.getDailyMealMaster().getLabel());

		} catch (ApiException e) {
			// The code is compared as the string "412". OK runs mBackAction and closes the screen;
			// Cancel runs mCloseAction and keeps it open.
			if (e.getCode().equals(String.valueOf(412))) {
				String message = String.format(
						KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_Without_Name"));
				// 他のユーザーが更新したのメッセージ
				mDialogStage = new Stage();
				DialogManager.selectDialog(
						"AnimalEnviromentEditSubStage",
						mDialogStage,
						message,
						KikiApplication.Message.getMessage("Common_OK"),
						KikiApplication.Message.getMessage("Common_Cancel"),
						mBackAction, mCloseAction);
				// Returns without closing, so the decision is left to the dialog's buttons.
				return;
			}
			// PCSとの連携が失敗した場合
			// 例外エラーログ
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAnimalInfo"),
					e.getMessage(), e);
			// 登録失敗エラーメッセージ表示
			alertDialog("AnimalEnviromentEditSubStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			// Any other PCS error is logged and a generic failure message shown; the edit screen
			// stays open for another try.
			return;
		} catch (Exception e) {
			// トランザクションをロールバック
			try {
				// A rollback failure is only logged, so the user still sees the save-failure
				// dialog.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}

			// 登録失敗エラーメッセージ表示
			alertDialog("AnimalEnviromentEditSubStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
			return;
		}

		// 3.画面を閉じる
		closeDisplay("AnimalEnviromentEditSubStage");

		// Reached only on success, because every failure branch returns early.
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));

	}

	/**
	 * 保存処理。<br>
	 *
	 */
	private AnimalExBean save() throws Exception {

		// Insertion order keeps the keys in the order they are put below when the map is sent to
		// PCS and the local table.
		LinkedHashMap<String, Object> animalUpdateList = new LinkedHashMap<>();
		AnimalExBean animalExBean = new AnimalExBean();

		// 生活環境
		if (mEnvironment.getSelectionModel().getSelectedItem() != null) {
			// PCS, the local table and the returned bean get the item id as a number. The parent
			// screen is given the label.
			animalUpdateList.put("lifeEnvironment", mEnvironment.getSelectionModel().getSelectedItem().getItemId());
			animalExBean.setLifeEnvironment(mEnvironment.getSelectionModel().getSelectedItem().getItemId());
			animalExBean.setLifeEnvironmentMaster(mEnvironment.getSelectionModel().getSelectedItem());
		} else {
			// With no selection, 0 is sent and the parent receives an empty label.
			animalUpdateList.put("lifeEnvironment", 0);
			animalExBean.setLifeEnvironment(0);
			animalExBean.setLifeEnvironmentMaster(new ComboBoxBean(-1, -1, ""));
		}

		// 毎日の食事
		if (mDailyFood.getSelectionModel().getSelectedItem() != null) {
			animalUpdateList.put("dailyMeal", mDailyFood.getSelectionModel().getSelectedItem().getItemId());
			animalExBean.setDailyMeal(mDailyFood.getSelectionModel().getSelectedItem().getItemId());
			animalExBean.setDailyMealMaster(mDailyFood.getSelectionModel().getSelectedItem());
		} else {
			animalUpdateList.put("dailyMeal", 0);
			animalExBean.setDailyMeal(0);
			animalExBean.setDailyMealMaster(new ComboBoxBean(-1, -1, ""));
		}

		// 薬剤異常原因あり
		if (mDrugAbnomalYes.isSelected()) {
			// Radio state becomes 1 or 0; No or no selection both give 0.
			animalUpdateList.put("drugAbnormal", 1);
			animalExBean.setDrugAbnormal(1);
		} else {
			animalUpdateList.put("drugAbnormal", 0);
			animalExBean.setDrugAbnormal(0);
		}

		// 薬剤異常原因詳細
		animalUpdateList.put("drugAbnormalDetail", mDrugAbnomalDetail.getText());
		// Text areas are sent as they are, with no trimming.
		animalExBean.setDrugAbnormalDetail(mDrugAbnomalDetail.getText());

		// 健康履歴あり
		if (mHealthHistoryYes.isSelected()) {
			animalUpdateList.put("medicalHistory", 1);
			animalExBean.setMedicalHistory(1);
		} else {
			animalUpdateList.put("medicalHistory", 0);
			animalExBean.setMedicalHistory(0);
		}

		//健康履歴詳細
		animalUpdateList.put("medicalHistoryDetail", mHealthHistoryDetail.getText());
		animalExBean.setMedicalHistoryDetail(mHealthHistoryDetail.getText());

		//個体メモ
		animalUpdateList.put("animalMemo", mAnimalMemo.getText());
		animalExBean.setAnimalMemo(mAnimalMemo.getText());

		// PCS is updated first with the Etag read at load. If that call throws, the local table
		// update is not reached.
		AnimalModel animalModel = new AnimalModel();
		// PCSを更新
		animalModel.updatePcsAnimalInfo(mTargetContractNo, mAnimalId, mEtag, animalUpdateList);
		// mst_animalを更新
		animalModel.updateAnimalInfo(mAnimalId, animalUpdateList);
		// The bean mirrors the values just sent, for the parent screen's refresh.
		return animalExBean;
	}

	/**
	 * キャンセルボタンの押下処理。<br>
	 *
	 * @param event　アクション
	 */
	public void onClickCancelButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// The screen closes only when the user confirms discarding input in this dialog.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				dialogStage.close();
				KikiBaseController.closeDisplay("AnimalEnviromentEditSubStage");
			}
		};
		confirmDialog("AnimalEnviromentEditSubStage", dialogStage,
				KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}
}
