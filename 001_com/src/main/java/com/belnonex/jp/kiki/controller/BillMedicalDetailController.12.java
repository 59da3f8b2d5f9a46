package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptView;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BillMedicalDetailController extends KikiBaseController  implements Initializable 
{
	/**
	 * Static, so every instance and the static status checks below share the receipt id that was
	 * set last.
	 */
	private static String mReceptInfoId;
	private int mDispId = 0;
	private String mEtag;
	private HospitalBean mHospitalBean;
	private AccountSettingBean mAccountSettingBean;
	private MedicalBean mMedicalBean;
	private ArrayList<MedicalDetailBean> mMedicalDetailList;
	protected MedicalInsuranceCoverageBean mMedicalInsuranceCoverageBean;
	@FXML
	private ComboBox<ComboBoxBean> mOtherPaymentType;
	@FXML
	private Label mOtherPaymentLabel;	
	@FXML
	private RadioButton mPrintReceiptPayYes;
	@FXML
	private RadioButton mPrintReceiptPayNo;	
	@FXML
	private RadioButton mDiagnosisNameDisplayYes;	
	@FXML
	private RadioButton mDiagnosisNameDisplayNo;	
	@FXML
	private ComboBox<PublisherComboBoxBean> mPublisher;
	@FXML
	private Label mPublisherLabel;
	private PrintSettingBean mPrintSetting = null;
	protected Stage mDialogStage = null;
	
	EventHandler<WindowEvent> mWindowCloseAction = new EventHandler<WindowEvent>() {
		public void handle(WindowEvent event) {
			// Used as the close handler of the conflict alert, so closing it also returns to the
			// previous view.
			mDialogStage.close();
			showPrevView();
		}
	};

	EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent event) {
			mDialogStage.close();
			showPrevView();
		}
	};

	/**
	 * 発行者プルダウンボックス要素
	 */
	private static class PublisherComboBoxBean {
		private final StaffBean mStaffBean;

		PublisherComboBoxBean(final StaffBean staffBean) {
			mStaffBean = staffBean;
		}

		StaffBean getStaffBean() {
			return mStaffBean;
		}

		@Override
		public String toString() {
			// ComboBox shows items by toString unless a cell factory is set, so this is the
			// displayed name.
			return mStaffBean.getName();
		}
	}

	AccountSettingBean getmAccountSettingBean() {
		return mAccountSettingBean;
	}

	/**
	 * 個人設定の取得
	 * @throws SQLException
	*/
	private void getPrintSetting() throws SQLException {
		// 個人設定の取得
		PrintSettingModel printSettingModel = new PrintSettingModel(KikiApplication.getAuthInfo());
		// Must run before setPrintSetting, which reads mPrintSetting without a null check.
		mPrintSetting = printSettingModel.getPrintSetting();
	}
	
	/**
	 * 個人設定の設定
	 */
	private void setPrintSetting() {

		//領収書-①:支払い情報の印刷・非印刷
		if (mPrintSetting.getMedicalReceiptPay() == 0) {
			// 0 means print payment info; any other value selects No.
			mPrintReceiptPayYes.setSelected(true);
		} else {
			mPrintReceiptPayNo.setSelected(true);
		}
		
		//領収書-①:診断名の表示・非表示
		if (mPrintSetting.getMedicalDiagnosisName() == 0) {
			// 0 means show the diagnosis name; any other value selects No.
			mDiagnosisNameDisplayYes.setSelected(true);
		} else {
			mDiagnosisNameDisplayNo.setSelected(true);
		}				
	}

	/**
	 * 発行者リスト設定
	 * @throws Exception 
	 */
	private void setPublisherComboBox() throws Exception {

		String defaultUserId = "";
		final StaffBean loginStaffBean = StaffModel.getStaffInfoByUserId(KikiApplication.getAuthInfo().getLoginId());
		if (loginStaffBean != null) {
			defaultUserId = loginStaffBean.getId();
		}

		// 保存されている発行者があればそれを優先する
		if (mDispId == 136) {
			// 医療情報.issuerId
			final String savedUser = mMedicalBean.getIssuerId();
			if (savedUser != null && savedUser.trim().length() > 0) {
				defaultUserId = savedUser;
			}
		}

		// Cleared first so repeated calls do not add the staff twice.
		mPublisher.getItems().clear();

		for (final StaffBean staffBean : StaffModel.getStaffAllIncDeactDel()) {

			// The default user stays in the list even when stopped or deleted, so a saved issuer
			// can still be shown and selected.
			if (staffBean.getId().equals(defaultUserId)) {
				// ログインユーザ又は保存されている発行者の場合は常に表示
			} else {
				// 無効、削除済ユーザは除外
				if (staffBean.getStopFlag() == 1
						|| staffBean.getDeleteFlag() == 1) {
					continue;
				}
			}

			final PublisherComboBoxBean bean = new PublisherComboBoxBean(staffBean);

			mPublisher.getItems().add(bean);

			// The entry matching the default id becomes the selection.
			if (staffBean.getId().equals(defaultUserId)) {
				mPublisher.setValue(bean);
			}
		}

		// With no default id (login staff not found and no saved issuer), the first entry is
		// selected.
		if (CommonUtil.strIsEmpty(defaultUserId)) {
			mPublisher.getSelectionModel().select(0);			
		}
	}

	/**
	 * 発行者ラベル設定
	 * @throws Exception 
	 */
	private void setPublisherLabel() throws Exception {

		//医療情報.issuerIdで発行者の表示名を取得してラベルに設定する。
		// ※他院の医療情報の場合、空で設定する。

		if (KikiApplication.LoginUser.getHospitalId().equals(mMedicalBean.getTargetContractNo())) {
			// The issuer name is shown only for records of the login user's hospital. If the staff
			// lookup returns null, the label keeps its current text.
			final StaffBean publisher = StaffModel.getStaffInfo(mMedicalBean.getIssuerId(), true);
			if (publisher != null) {
				mPublisherLabel.setText(publisher.getName());
			}
		} else {
			mPublisherLabel.setText("");
		}
	}

	/**
	 * その他支払方法ラベル設定
	 * @throws Exception 
	 */
	private void setOtherPaymentLabel() throws Exception {

		// The combo box is taken out of its parent, which must be a Pane, so only the label shows.
		// Once removed its parent is null and later calls skip this.
		if (mOtherPaymentType.getParent() != null){
			((Pane) mOtherPaymentType.getParent()).getChildren().remove(mOtherPaymentType);
		}

		//その他支払方法ラベル設定
		if (mMedicalBean.getPaymentMethodNameOther().length() > 0) {
			// The other-payment name must not be null. An empty name shows the "no selection"
			// message.
			mOtherPaymentLabel.setText(mMedicalBean.getPaymentMethodNameOther());
		} else {
			mOtherPaymentLabel.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
		}
	}

	/***
	 * 	カルテステータスチェック
	 * @return カルテステータスが3または5の場合true
	 */
	public static boolean isChangedKarteStatus() {

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		
		try {

			getReceptInfo(mReceptInfoId);
			
			ReceptInfoBean receptInfoBean = receptInfoModel.getReceptInfo(mReceptInfoId);

			// True only for karte status 3 or 5. Any exception, including a missing record, gives
			// false.
			if (receptInfoBean.getKarteStatus() == 5
					|| receptInfoBean.getKarteStatus() == 3) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e1) {
			return false;
		}
	}

	/***
	 * 	KarteStatus = 7
	 * 	PreKarteStatus = 6
	 * 	の場合true
	 */
	public static boolean isExecuteActionCancel() {

		boolean result = false;	

		ReceptInfoModel receptInfoModel = new ReceptInfoModel();

		try {

			getReceptInfo(mReceptInfoId);
			
			ReceptInfoBean receptInfoBean = receptInfoModel.getReceptInfo(mReceptInfoId);

			// Both the current status 7 and the previous status 6 must hold. Any exception gives
			// false.
			if (receptInfoBean.getKarteStatus() == 7 
				&& receptInfoBean.getPreKarteStatus() == 6) {
				result = true;
			}

		} catch (Exception e1) {
			result = false;
		}
		return result;
	}

	/***
	 * 	確定削除ダイアログを表示
	 */
	private void fixedDeleteDialog() {
		
		final Stage stg = new Stage();
		String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_FixedDelete");

		/* 機能：キャンセルボタン押下時の処理内容
		 * @@業務処理名	閉じる
		 * @@画面項目	ダイアログ
		 */
		EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent arg0) {
				stg.close();
			}
		};

		/* 機能：赤伝作成ボタン押下時の処理内容
		 * @@業務処理名	赤伝作成ボタン押下時
		 * @@条件		特になし
		 * @@引数		なし
		 * @@戻り値		なし
		 */
		EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent arg0) {
				try {
					getInfoBean();

					//Json作成
					//Commonの作成
					JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

					//RecepitInfo情報
					JSONObject requestReceptInfo = new JSONObject();
					requestReceptInfo.put("id", mReceptInfoId);
					//Hospital情報
					JSONObject requestHospital = new JSONObject();
					requestHospital.put("ipadFederationFlag", mHospitalBean.getIpadFederationFlag());
													
					//Medical情報
					MedicalModel medicalModel = new MedicalModel();
					JSONObject requestMedical = medicalModel.joinToJson(mMedicalBean);
					
					JSONArray requestMedicalDetail = new JSONArray();
					for(MedicalDetailBean medicalDetailBean:mMedicalDetailList) {
						JSONObject medicalDetailJson = medicalModel.joinToJson(medicalDetailBean);
						// The detail's "__id" is resent under "medicalId" and the original key is
						// dropped, so each detail carries its id only as medicalId.
						medicalDetailJson.put("medicalId", medicalDetailJson.get("__id"));
						medicalDetailJson.remove("__id");
						requestMedicalDetail.add(medicalDetailJson);
					}
					requestMedical.put("medical_detail",requestMedicalDetail);
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Common", requestCommon);
					jsonObject.put("ReceptInfo", requestReceptInfo);
					jsonObject.put("Hospital", requestHospital);
					jsonObject.put("Medical", requestMedical);
					// The etag goes with the request; a 412 reply means another update got there
					// first.
					jsonObject.put("etag", mEtag);
					
				    JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/fixeddelete",jsonObject);
				    

					//ReceptInfo
					JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");
					ReceptInfoModel receptInfoModel = new ReceptInfoModel();
				    ReceptInfoBean receptInfoBean = new ReceptInfoBean();
					CommonUtil.setJsonToBean(responseReceptInfo, receptInfoBean);
					//日付形式の変換
					SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
					receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("karteStatusDate"), timestampFormat));
					receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate((String)responseReceptInfo.get("receptionTime"), timestampFormat));
					receptInfoBean.setMedicalCareDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("medicalCareDate"), timestampFormat));
					receptInfoBean.setInspectionDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("inspectionDate"), timestampFormat));
					receptInfoBean.setDispensingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("dispensingDate"), timestampFormat));
					receptInfoBean.setTrimmingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("trimmingDate"), timestampFormat));
					receptInfoBean.setSpecificEnteredDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("specificEnteredDate"), timestampFormat));
					receptInfoBean.setAccountClosedDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("accountCloseDate"), timestampFormat));
					receptInfoModel.updateReceptInfo(receptInfoBean);
					
					//Medical RedSlip情報
					JSONArray responseMedicals = (JSONArray) result.get("medicals");
					// The reply lists slips in a fixed order: index 0 is the red slip and index 1
					// the black slip. With fewer than two entries the get throws, and the generic
					// handler rolls back.
					JSONObject responseMedicalRed = (JSONObject) responseMedicals.get(0);
					medicalModel.update(responseMedicalRed);

					//Medical BlackSlip情報
					JSONObject responseMedicalBlack = (JSONObject) responseMedicals.get(1);

					medicalModel.update(responseMedicalBlack);

					// Commit only after the receipt and both slips are written. Any non-API
					// exception before this point is rolled back in the catch below.
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
					
					// The shift display now points at the new red slip, so the next screen opens
					// it instead of the deleted one.
					KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId((String) result.get("redMedicalId"), KikiApplication.LoginUser.getHospitalId());

					BillMedicalDetailView view = new BillMedicalDetailView();

					// The confirm dialog is closed before the view is replaced.
					stg.close();
					
					//前画面を赤伝情報画面に置換して画面遷移
					view.showBillMedicalDetailReferReplace();

				} catch (ApiException e) {
					// 画面を閉じる
					stg.close();
					//排他エラーの場合
					if (e.getCode().equals(String.valueOf(412))) {
						// Conflict path: the user is told to go back. Closing the alert either way
						// returns to the previous view.
						String message = "";
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateNumberingInfo"), e.getMessage(), e);
						message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
						mDialogStage = new Stage();
						// Closing by the window frame acts like the back button, so this dialog
						// always leads back to the previous view.
						mDialogStage.setOnCloseRequest(mWindowCloseAction);
						DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);

					}else {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo"), e.getMessage(), e);
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip"));
					}
				} catch (Exception e) {
					// 画面を閉じる
					stg.close();

					// A failed rollback is only logged; the user still sees the original error.
					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException se) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
					}
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalRedSlip"), e);
				}

			}
		};
		// Left button only closes the dialog. Right button cancels the slip and creates the red
		// slip.
		DialogManager.selectDialog("mainStage", stg, dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"), 
				KikiApplication.Message.getMessage("BillMedicalDetail_Label_CancelAndRed"), mLeftSelectAction, mRightSelectAction);
	}
	

	/***
	 * 	確定編集ダイアログを表示
	 */
	private void fixedEditDialog() {
		
		final Stage stg = new Stage();
		String dialogMsg = KikiApplication.Message.getMessage("BillMedicalDetail_Message_FixedEdit");

		/* 機能：キャンセルボタン押下時の処理内容
		 * @@業務処理名	閉じる
		 * @@画面項目	ダイアログ
		 */
		EventHandler<ActionEvent> mLeftSelectAction = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent arg0) {
				stg.close();
			}
		};

		/* 機能：編集ボタン押下時の処理内容
		 * @@業務処理名	編集ボタン押下時
		 * @@条件		特になし
		 * @@引数		なし
		 * @@戻り値		なし
		 */
		EventHandler<ActionEvent> mRightSelectAction = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent arg0) {
				try {
					getInfoBean();

					//Json作成
					//Commonの作成
					JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

					//RecepitInfo情報
					JSONObject requestReceptInfo = new JSONObject();
					requestReceptInfo.put("id", mReceptInfoId);
					//Hospital情報
					JSONObject requestHospital = new JSONObject();
					requestHospital.put("ipadFederationFlag", mHospitalBean.getIpadFederationFlag());
													
					//Medical情報
					MedicalModel medicalModel = new MedicalModel();
					JSONObject requestMedical = medicalModel.joinToJson(mMedicalBean);

					JSONArray requestMedicalDetail = new JSONArray();
					for(MedicalDetailBean medicalDetailBean:mMedicalDetailList) {
						JSONObject medicalDetailJson = medicalModel.joinToJson(medicalDetailBean);
						// The detail's "__id" is resent under "medicalId" and the original key is
						// dropped, as in the delete request.
						medicalDetailJson.put("medicalId", medicalDetailJson.get("__id"));
						medicalDetailJson.remove("__id");
						requestMedicalDetail.add(medicalDetailJson);
					}
					requestMedical.put("medical_detail",requestMedicalDetail);
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Common", requestCommon);
					jsonObject.put("ReceptInfo", requestReceptInfo);
					jsonObject.put("Hospital", requestHospital);
					jsonObject.put("Medical", requestMedical);
					jsonObject.put("etag", mEtag);
					
				    JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/fixededit",jsonObject);
				    

					//ReceptInfo
					JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");
					ReceptInfoModel receptInfoModel = new ReceptInfoModel();
				    ReceptInfoBean receptInfoBean = new ReceptInfoBean();
					CommonUtil.setJsonToBean(responseReceptInfo, receptInfoBean);
					//日付形式の変換
					SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
					receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("karteStatusDate"), timestampFormat));
					receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate((String)responseReceptInfo.get("receptionTime"), timestampFormat));
					receptInfoBean.setMedicalCareDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("medicalCareDate"), timestampFormat));
					receptInfoBean.setInspectionDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("inspectionDate"), timestampFormat));
					receptInfoBean.setDispensingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("dispensingDate"), timestampFormat));
					receptInfoBean.setTrimmingDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("trimmingDate"), timestampFormat));
					receptInfoBean.setSpecificEnteredDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("specificEnteredDate"), timestampFormat));
					receptInfoBean.setAccountClosedDate(CommonUtil.convertStringToDate((String)responseReceptInfo.get("accountCloseDate"), timestampFormat));
					receptInfoModel.updateReceptInfo(receptInfoBean);
					
					//Medical RdclaimRedSlip情報
					JSONArray responseMedicals = (JSONArray) result.get("medicals");
					// The edit reply holds three slips in a fixed order: 0 red, 1 black, 2
					// reclaimed red. All three are written before the commit.
					JSONObject responseMedicalRed = (JSONObject) responseMedicals.get(0);
					medicalModel.update(responseMedicalRed);

					//Medical RdclaimBlackSlip情報
					JSONObject responseMedicalBlack = (JSONObject) responseMedicals.get(1);
					medicalModel.update(responseMedicalBlack);

					//Medical ReclaimedRedSlip情報
					JSONObject responseMedicalReClaim = (JSONObject) responseMedicals.get(2);
					medicalModel.update(responseMedicalReClaim);
							
					//MedicalInsuranceCoverageを更新
					JSONObject responseMedicalInsuranceCoverage = (JSONObject) result.get("medicalInsuranceCoverage");
					// The coverage block is optional in the reply and is only written when
					// present.
					if(responseMedicalInsuranceCoverage != null) {
						MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
						medicalInsuranceCoverageModel.updateToDBFromJSON(responseMedicalInsuranceCoverage);
					}
					
					// Commit only after the receipt, the three slips and any coverage row are
					// written. A later non-API exception rolls back instead.
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
						
					// 医療：編集画面 表示
					MedicalDetailReceiptView view = new MedicalDetailReceiptView();

					// The next screen opens the reclaimed slip, with the coverage bean this
					// controller holds.
					KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId((String) result.get("reclaimMedicalId"), KikiApplication.LoginUser.getHospitalId());
					KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(mMedicalInsuranceCoverageBean);
					
					// The confirm dialog is closed before the edit view replaces this one.
					stg.close();
					view.showMedicalDetailEditReplace();

				} catch (ApiException e) {
					// 画面を閉じる
					stg.close();

					//排他エラーの場合
					if (e.getCode().equals(String.valueOf(412))) {
						String message = "";
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateNumberingInfo"), e.getMessage(), e);
						message = String.format(KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
						mDialogStage = new Stage();
						mDialogStage.setOnCloseRequest(mWindowCloseAction);
						DialogManager.alertDialog(mDialogStage, "mainStage", message, mBackAction);

					}else {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistMedicalInfo"), e.getMessage(), e);
						alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip"));
					}
				} catch (Exception e) {
					// 画面を閉じる
					stg.close();

					try {
						CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
					} catch (SQLException se) {
						LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
					}
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Regist_MedicalReclaimSlip"), e);
				}
			}
		};
		// Left button only closes the dialog. Right button starts the slip edit.
		DialogManager.selectDialog("mainStage", stg, dialogMsg, KikiApplication.Message.getMessage("Common_Cancel"), 
				KikiApplication.Message.getMessage("BillMedicalDetail_Label_SlipEdit"), mLeftSelectAction, mRightSelectAction);
	}	
}
