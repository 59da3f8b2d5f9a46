/*
 * Loads and edits an animal's five DM-related flags in a popup. During initialize it finds the
 * animal's target contract number and fetches the prevention record from PCS. It writes that
 * record into the local DB, commits, then reads the bean back and mirrors its 0/1 flags into check
 * boxes. Save copies the boxes back into the same bean, registers or updates it in PCS and the DB,
 * commits, hands it to the parent controller and closes. mPreventInfoBean and mEtag carry state
 * from load to save.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * DMの設定画面コントローラークラスです。<br />
 *
 */
public class DmSettingRegistController extends KikiBaseController implements Initializable {

	/** 動物状態情報 */
	private PreventInfoBean mPreventInfoBean = new PreventInfoBean();

	/** Etag */
	private String mEtag = "";

	/** ワクチン接種証明書 */
	@FXML
	private EnterKeyEnableCheckBox mVaccineUnnecessary;

	/** フィラリアカードDM */
	@FXML
	private EnterKeyEnableCheckBox mFilariaUnnecessary;

	/** フィラリア予防は定期投与 */
	@FXML
	private EnterKeyEnableCheckBox mFilariaRegular;

	/** ノミカードDM */
	@FXML
	private EnterKeyEnableCheckBox mFleaUnnecessary;

	/** 狂犬病カードDM */
	@FXML
	private EnterKeyEnableCheckBox mRabiesUnnecessary;

	/** キャンセルボタン */
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;

	/** 更新ボタン */
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/**
	 * DM設定画面の初期化を行います。<br>
	 *
	 * @param location
	 * @param resources
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

		// The try/finally writes the end-of-initialize log line even when the error path below
		// returns early.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// 基本クラス初期化
			super.initialize(location, resources);

			// Every failure here lands in the catch and disables the screen. That includes a
			// missing contract number, a non-404 PCS error and a DB error.
			try {
				// The field is replaced only on success. If loading fails, it keeps the empty bean
				// from its initializer.
				mPreventInfoBean = updatePCStoDB(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
			} catch (Exception e) {
				// 入力項目と更新ボタンを全て無効にする

				// ワクチン接種証明書
				mVaccineUnnecessary.setDisable(true);
				// フィラリアカードDM
				mFilariaUnnecessary.setDisable(true);
				// フィラリア予防は定期投与
				mFilariaRegular.setDisable(true);
				// ノミカードDM
				mFleaUnnecessary.setDisable(true);
				// 狂犬病カードDM
				mRabiesUnnecessary.setDisable(true);
				// 更新ボタン
				mSaveButton.setDisable(true);

				// メッセージを画面上に表示する
				Platform.runLater(new Runnable() {
					// The dialog is posted to the FX event queue, so it opens after initialize has
					// returned.
					@Override
					public void run() {
						Stage dialogStage = new Stage();
						// OKボタン押下時のイベントハンドラを設定
						EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent event) {
								// ダイアログを閉じる
								dialogStage.close();
								// OK closes the popup as well as the dialog, so the user is not
								// left on a screen whose inputs are all disabled.
								closeDisplay("PopupStage");
							}
						};
						alertDialog(dialogStage, "PopupStage",
								KikiApplication.Message.getMessage("Error_FailGetPreventInfo"), action, e);
					}
				});
				// Returning skips setDmSetting, so the check boxes keep their FXML defaults.
				return;
			}

			// 画面に設定する。
			setDmSetting();

		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * PCSからDBへデータの更新
	 *
	 * @param animalId 動物ID
	 * @return PreventInfoBean
	 * @throws Exception
	 */
	private PreventInfoBean updatePCStoDB(String animalId) throws Exception {

		AnimalModel animalModel = new AnimalModel();
		PreventInfoModel preventInfoModel = new PreventInfoModel(KikiApplication.getAuthInfo());
		PreventInfoBean preventInfoBean = new PreventInfoBean();
		JSONObject preventInfo = null;

		// 対象契約のcontractNoがない場合画面を開かない
		String targetContractNo = animalModel.getTargetContractNoById(animalId, true);
		// A missing contract number throws a KikiException with an empty message. initialize turns
		// it into the disabled-screen error path.
		if (targetContractNo == null) {
			throw new KikiException("");
		}

		// PCSからDBへデータの更新
		try {
			preventInfo = preventInfoModel.getPcsByAnimalId(animalId, targetContractNo);
		} catch (ApiException e) {
			// The API error code is a string, so it is compared with "404". A 404 returns the
			// fresh bean unchanged, and a later save then takes the registration path.
			if (e.getCode().equals(String.valueOf(404))) {
				// 404の場合はPCSにデータが保持されていない場合なので、PCSから取得してDBにデータを登録する必要はない
				return preventInfoBean;
			} else {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetPreventInfo"), e.getMessage(),
						e);
				throw e;
			}
		}
		// A null PCS result also returns the fresh bean, with no DB update.
		if (preventInfo != null) {
			try {
				// PCSから取得した際のEtagを控える。
				mEtag = (String) preventInfo.get("__metadata");
				// 対象契約追加
				preventInfo.put("targetContractNo", targetContractNo);
				// PCSから取得したデータをDBを更新
				preventInfoModel.update(preventInfo);
				// The commit makes the PCS data durable in the DB before it is read back as a
				// bean.
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				// DBから対象動物の動物状態情報Beanを取得
				preventInfoBean = preventInfoModel.getPreventInfoByAnimalId(animalId);
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventInfo"), e.getMessage(), e);
				throw e;
			}
		}

		return preventInfoBean;
	}

	/**
	 * 画面にDMフラグを設定します。<br>
	 */
	private void setDmSetting() {

		// ワクチン接種証明書
		if (mPreventInfoBean.getVaccineDmUnnecessary() == 1) {
			// Only the value 1 checks a box. Any other value, for example 0 or 2, leaves it
			// unchecked.
			mVaccineUnnecessary.selectedProperty().set(true);
		} else {
			mVaccineUnnecessary.selectedProperty().set(false);
		}

		// フィラリアカードDM
		if (mPreventInfoBean.getFilariaDmUnnecessary() == 1) {
			mFilariaUnnecessary.selectedProperty().set(true);
		} else {
			mFilariaUnnecessary.selectedProperty().set(false);
		}

		// フィラリア予防は定期投与
		if (mPreventInfoBean.getFilariaAllYearAdministered() == 1) {
			mFilariaRegular.selectedProperty().set(true);
		} else {
			mFilariaRegular.selectedProperty().set(false);
		}

		// ノミカードDM
		if (mPreventInfoBean.getFleaMiteDmUnnecessary() == 1) {
			mFleaUnnecessary.selectedProperty().set(true);
		} else {
			mFleaUnnecessary.selectedProperty().set(false);
		}

		// 狂犬病カードDM
		if (mPreventInfoBean.getRabiesDmUnnecessary() == 1) {
			mRabiesUnnecessary.selectedProperty().set(true);
		} else {
			mRabiesUnnecessary.selectedProperty().set(false);
		}
	}

	/**
	 * Beanに入力値を設定します。
	 * 
	 */
	private void getDmSetting() {

		// ワクチン接種証明書
		if (mVaccineUnnecessary.selectedProperty().get()) {
			// The reverse mapping writes only 0 or 1. So a stored 2 would be saved back as 0.
			mPreventInfoBean.setVaccineDmUnnecessary(1);
		} else {
			mPreventInfoBean.setVaccineDmUnnecessary(0);
		}

		// フィラリアカードDM
		if (mFilariaUnnecessary.selectedProperty().get()) {
			mPreventInfoBean.setFilariaDmUnnecessary(1);
		} else {
			mPreventInfoBean.setFilariaDmUnnecessary(0);
		}

		// フィラリア予防は定期投与
		if (mFilariaRegular.selectedProperty().get()) {
			mPreventInfoBean.setFilariaAllYearAdministered(1);
		} else {
			mPreventInfoBean.setFilariaAllYearAdministered(0);
		}

		// ノミカードDM
		if (mFleaUnnecessary.selectedProperty().get()) {
			mPreventInfoBean.setFleaMiteDmUnnecessary(1);
		} else {
			mPreventInfoBean.setFleaMiteDmUnnecessary(0);
		}

		// 狂犬病カードDM
		if (mRabiesUnnecessary.selectedProperty().get()) {
			mPreventInfoBean.setRabiesDmUnnecessary(1);
		} else {
			mPreventInfoBean.setRabiesDmUnnecessary(0);
		}
	}

	/**
	 * 「キャンセル」ボタンを押下した時の処理です。<br>
	 *
	 * @param event ActionEvent
	 */
	public void onClickCancelButton(ActionEvent event) {
		// Audit start and end entries bracket the cancel action.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		Stage dialogStage = new Stage();
		// OKボタン押下時のイベントハンドラを設定
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event1) {
				// ダイアログを閉じる
				dialogStage.close();
				// 親ウィンドウを閉じる
				closeDisplay("PopupStage");
			}
		};
		// Only OK runs the handler that closes the popup. Dismissing the confirmation leaves the
		// edits on screen.
		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	/**
	 * 「更新」ボタンを押下した時の処理です。<br>
	 *
	 * @param event ActionEvent
	 */
	public void onClickSaveButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		// The bean's flags are refreshed from the check boxes before it is sent anywhere.
		PreventInfoModel preventInfoModel = new PreventInfoModel(KikiApplication.getAuthInfo());
		JSONObject preventInfo;

		// 入力値をBeanに登録する
		getDmSetting();

		// PCSとDBへ登録・更新
		try {
			// A null or empty id means no record was loaded. The animal id is set from the
			// logged-in user's shift display bean, the bean is registered in PCS, and the
			// converted response is then inserted into the DB.
			if (mPreventInfoBean.getId() == null || mPreventInfoBean.getId().equals("")) {

				// PCSにデータを登録
				mPreventInfoBean.setAnimalId(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
				preventInfo = preventInfoModel.registPreventInfoToPcs(mPreventInfoBean);
				// The bean held after this line, and later passed to the parent, is the one built
				// from the PCS response.
				mPreventInfoBean = (PreventInfoBean) preventInfoModel.jsonToBean(preventInfo);
				// DBにデータを登録
				preventInfoModel.registPreventInfo(mPreventInfoBean);
			} else {

				// PCSに更新
				preventInfoModel.updatePreventInfoToPcs(mPreventInfoBean, mEtag);
				// 状態情報のデータをDBに更新
				preventInfoModel.updatePreventInfo(mPreventInfoBean);
			}
			// One commit covers whichever DB write ran above.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (ApiException e) {
			// PCSにデータ登録依頼失敗の場合
			if (e.getCode().equals(String.valueOf(412))) {
				// HTTP 412 (Precondition Failed) is reported as a conflict with another user's
				// update.
				alertDialog("PopupStage",
						KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			} else {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistPreventInfo"),
						e.getMessage(), e);
				alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			}
			// The popup stays open on any error return, so the user can retry or cancel.
			return;
		} catch (Exception e) {

			try {
				// A rollback failure is only logged. The user still sees the registration error
				// dialog.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}

			// 状態情報更新失敗
			alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
			return;
		}

		// 更新した状態情報を親画面に適用する。
		((AnimalInfoReferTabPreventInfoController) getParentController()).updateDmSetting(mPreventInfoBean);

		// このダイアログを閉じる。
		closeDisplay("PopupStage");

		// The end audit entry is written only on success, because both error branches return
		// before this line.
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}

}
