/*
 * JavaFX screen for viewing and editing a hospital's bank account details. On load, hospital data
 * and its ETag are fetched from PCS through HospitalModel, written to the local DB and committed,
 * then read back into mHospitalBean to fill the form and the last-updated labels. Save validates
 * the fields, copies the text back into that same bean, sends it to PCS with the stored ETag, then
 * updates the local DB and commits. mHospitalBean and mEtag carry state from load to save, so
 * saving depends on a successful load.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

public class DealAccountSettingController extends KikiBaseController implements Initializable{

	/*----------------------------------------------------------------------------------------------------------------*/
	/* フィールド定義																									*/
	/*----------------------------------------------------------------------------------------------------------------*/
	@FXML
	@Validate(required = true, max = "100", labelKey = "DealAccount_Label_DealBank")
	private TextField mDealBank;

	@FXML
	@Validate(required = true, max = "100", labelKey = "DealAccount_Label_AccountType")
	private TextField mAccountType;

	@FXML
	@Validate(required = true, max = "100", labelKey = "DealAccount_Label_OfficeNo")
	private TextField mOfficeNo;

	@FXML
	@Validate(required = true, max = "100", labelKey = "DealAccount_Label_OfficeName")
	private TextField mOfficeName;

	@FXML
	@Validate(required = true, max = "100", labelKey = "DealAccount_Label_AccountNo")
	private TextField mAccountNo;

	@FXML
	@Validate(required = true, max = "100", labelKey = "DealAccount_Label_AccountName")
	private TextField mAccountName;

	/**
	 * Memo is the only optional input and allows up to 1000 characters; the other six fields are
	 * required with a limit of 100.
	 */
	@FXML
	@Validate(max = "1000", labelKey = "DealAccount_Label_Memo")
	private TextArea mMemo;

	/**
	 * Read-only labels, filled only during load and not included in validation.
	 */
	@FXML
	private Label mUpdatedBy;
	@FXML
	private Label mUpdatedAt;

	@FXML
	private EnterKeyEnableButton mCancelButton;
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/**
	 * Reloaded from the local DB after the PCS sync; save mutates this same instance, so its
	 * fields not on the form are sent unchanged.
	 */
	private HospitalBean mHospitalBean;
	/**
	 * ETag from the last PCS fetch, passed back on update so PCS can reject the change if the data
	 * has changed since.
	 */
	private String mEtag;

	/*----------------------------------------------------------------------------------------------------------------*/
	/* 初期化イベント																									*/
	/*----------------------------------------------------------------------------------------------------------------*/
	/**
	 * 画面初期化イベントです。
	 *
	 * @param arg0 URL
	 * @param arg1 ResourceBundle
	 *
	 * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		try{
			/* ログ出力【開始】 */
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(arg0, arg1);

			/* 画面初期化 */
			try{
				// PCSからの取得、ローカルDBへの更新
				updatePCStoDB();
				// インポートした病院情報の再描画
				setHospitalDataSetting();
			} catch (Exception error){
				// The error dialog is queued on the FX thread so it opens after initialize has
				// returned.
				Platform.runLater(new Runnable(){
					public void run(){
						alertDialog("ListSettingStage", KikiApplication.Message.getMessage("Error_FailGetDealAccountSetting"), error);
					}
				});
				// Returning here still runs the finally block, so the end log is written on every
				// path.
				return;
			}
		} finally{
			/* ログ出力【終了】 */
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/*----------------------------------------------------------------------------------------------------------------*/
	/* コントロールイベント																								*/
	/*----------------------------------------------------------------------------------------------------------------*/

	@FXML
	void onClickCancelButton(ActionEvent event) {
		/* ログ出力【開始】 */
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// The stage is created here and captured by the handler so a confirmed discard closes the
		// dialog first and then the whole screen.
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent ae) {
				dialogStage.close();
				closeDisplay("ListSettingStage");
			}
		};
		confirmDialog("ListSettingStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

		/* ログ出力【終了】 */
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
	}

	@FXML
	void onClickSaveButton(ActionEvent event) {
		/* ログ出力【開始】 */
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		/* バリデーション */
		ArrayList<String> msgList = validate();
		// Any message blocks saving; messages are joined one per line with a bullet, e.g.
		// ["A","B"] becomes "●A\n●B".
		if (msgList.size() > 0) {

			alertDialog("ListSettingStage",  "●" + CommonUtil.implode("\n●", msgList));
			return;
		}

		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		try {
			// PCS is updated before the local DB, so a PCS failure leaves the local row untouched.
			getHospitalInfo();
			// PCSを更新
			hospitalModel.updateHospitalDataToPcs(mHospitalBean, mEtag);
			// DBを更新
			hospitalModel.updateHospitalData(mHospitalBean);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (ApiException e) {
			// HTTP 412 (Precondition Failed) means the sent ETag no longer matches, i.e. the
			// record was changed elsewhere; any other API error is logged and reported as a
			// general save failure.
			if(e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_PRECON_FAILED))){
				alertDialog("ListSettingStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
			}else{
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"), e.getMessage(), e);
				alertDialog("ListSettingStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			}
			// Error paths return without closing the screen, so the user's input stays for another
			// attempt, and the end audit log is not written.
			return;

		} catch (Exception e) {
			// Rolls back the local DB update; a rollback failure is only logged so the original
			// error is still reported.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"), e.getMessage(), e);
			alertDialog("ListSettingStage", KikiApplication.Message.getMessage("Error_FailRegist"));
			return;
		}
		// Reached only when PCS update, DB update and commit all succeeded.
		closeDisplay("ListSettingStage");

		/* ログ出力【終了】 */
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}


	/**
	 * PCSからの取得、ローカルDBへの更新
	 * @throws Exception
	 */
	private void updatePCStoDB() throws Exception {
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());

		// If getPcsDataAndEtag returns null, nothing is written locally and mEtag and
		// mHospitalBean keep their previous values.
		Object[] hospitalInfoArray = null;
		try {
			hospitalInfoArray = hospitalModel.getPcsDataAndEtag();
		} catch (ApiException e) {
			/* ログ出力 */
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalInfo"), e.getMessage(), e);
			// Rethrown so initialize shows the load-failure dialog.
			throw e;
		}

		if (hospitalInfoArray != null) {
			try {
				// Index 0 holds the JSON metadata and index 1 the ETag string.
				JSONObject jsonMeta = (JSONObject)hospitalInfoArray[0];
				mEtag = (String)hospitalInfoArray[1];

				hospitalModel.updateHospitalData(hospitalModel.jsonToBean(jsonMeta));
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				// The bean is re-read from the DB after commit, so the form shows what was
				// actually stored.
				mHospitalBean = hospitalModel.getHospitalData();
			} catch (Exception e) {
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException se) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
				}
				/* ログ出力 */
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"), e.getMessage(), e);
				// Rethrown after rollback so initialize aborts before filling the form.
				throw e;
			}
		}
	}

	/**
	 * インポートした施設情報をセットします
	 * @throws Exception
	 */
	private void setHospitalDataSetting() throws Exception {
		mDealBank.setText(mHospitalBean.getBankName());
		mAccountType.setText(mHospitalBean.getBankAccountType());
		mOfficeNo.setText(mHospitalBean.getBankBranchNo());
		mOfficeName.setText(mHospitalBean.getBankBranchName());
		mAccountNo.setText(mHospitalBean.getBankAccountNo());
		mAccountName.setText(mHospitalBean.getBankAccountHolder());
		mMemo.setText(mHospitalBean.getMemo());

		// The updater's name is looked up by user id and update time; if no staff record matches,
		// the name label is left as it was while the timestamp below is still set.
		StaffBean staffBean = StaffModel.getStaffInfoByUserIdLastUpdated(mHospitalBean.getUpdatedBy(), mHospitalBean.getUpdatedAt());
		if(staffBean != null){
			mUpdatedBy.setText(staffBean.getName());
		}
		// The display pattern comes from the message resource, not a fixed format.
		mUpdatedAt.setText(CommonUtil.convertDateToFormattedString(mHospitalBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Format")));
	}

	/*----------------------------------------------------------------------------------------------------------------*/
	/* その他の処理																									*/
	/*----------------------------------------------------------------------------------------------------------------*/

	/**
	 * 入力チェックです。
	 *
	 * @return エラーメッセージリスト
	 */
	private ArrayList<String> validate() {

		// A fresh list is set before each run so messages from an earlier save attempt do not
		// accumulate.
		this.setErrorMsg(new ArrayList<String>());

		// Fields are checked in form order, which is also the order the messages appear in the
		// alert.
		this.validate(mDealBank);
		this.validate(mAccountType);
		this.validate(mOfficeNo);
		this.validate(mOfficeName);
		this.validate(mAccountNo);
		this.validate(mAccountName);
		this.validate(mMemo);

		return getErrorMsg();
	}

	/**
	 * Copies the text as entered, without trimming, into the loaded bean; must run before the PCS
	 * and DB updates that read mHospitalBean.
	 */
	private void getHospitalInfo() {
		mHospitalBean.setBankName(mDealBank.getText());
		mHospitalBean.setBankAccountType(mAccountType.getText());
		mHospitalBean.setBankBranchNo(mOfficeNo.getText());
		mHospitalBean.setBankBranchName(mOfficeName.getText());
		mHospitalBean.setBankAccountNo(mAccountNo.getText());
		mHospitalBean.setBankAccountHolder(mAccountName.getText());
		mHospitalBean.setMemo(mMemo.getText());
	}

}
