package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.controller.changeratio.ChangeRatioCallback;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import org.json.simple.JSONObject;

public class MedicalDetailReceiptController extends MedicalDetailReceiptControllerDefine implements KarteItemImportable, ChangeRatioCallback {

	/** 引継ぎ用レセプト情報ID */
	private static String mReceptInfoId;

    /* ******** 非印籠申し込み：はい押下　*/
    class InsuranceDateIpetApply implements EventHandler<ActionEvent> {
        /**
         * This holds the dialog stage so the handler can close it.
         */
        private Stage mStage;
        public InsuranceDateIpetApply(Stage stage) {
            mStage = stage;
        }
        @Override
        public void handle(ActionEvent event) {
        	
        	LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));

            // The dialog closes before the lookup. A failure is only logged, and the dialog does
            // not reopen.
            mStage.close();       	
        	
        	try {
				getIpetApprovalNumber();
			} catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
			}

    		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
        }
    }
    
    /**
     * 保険適用ダイアログ（オフライン）作成
     * */
    public void showDialogInsuranceDateAnicomOffline() {
        // The left button applies the insurance treatment and the right button declines it. The
        // same stage is passed to both handlers so either one can close it.
        final Stage dialogStage = new Stage();
        
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        //ボタン割り当て
        actionLeftButton = new InsuranceDateAnicomApply(dialogStage);
        actionRightButton = new InsuranceDateAnicomDisapply(dialogStage);
        
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatmentOffline"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"),
                actionLeftButton,
                actionRightButton);
    }
    
    /**
     * ｉｐｅｔへの非印籠申し込みダイアログ作成
     * */
    public void showDialogInsuranceNoReceiptIpet() {
        // This dialog has the same layout as the offline dialog. Only the message and the handlers
        // differ.
        final Stage dialogStage = new Stage();
        
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        //ボタン割り当て
        actionLeftButton = new InsuranceDateIpetApply(dialogStage);
        actionRightButton = new InsuranceDateIpetDisapply(dialogStage);
        
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("EstimateRegist_ConfirmInsuranceTreatmentIpet"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentApply"),
                KikiApplication.Message.getMessage("EstimateRegist_Button_InsuranceTreatmentDisapply"),
                actionLeftButton,
                actionRightButton);
    }

    /**
     * 保険更新確認ダイアログ作成
     * */
    public void showDialogInsuranceDate() {
        // Choosing "yes" leaves this screen for animal edit. Choosing "no" stays and reloads the
        // insurance display.
        final Stage dialogStage = new Stage();
        
        EventHandler<ActionEvent> actionLeftButton = null;
        EventHandler<ActionEvent> actionRightButton = null;

        //ボタン割り当て
        actionLeftButton = new EventHandler<ActionEvent>() {	//「はい」押下
            @Override public void handle(ActionEvent event) {
	    		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));

				//各種IDセット
				KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
				KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperBean.getId());
				
	        	// The IDs are placed on the shared shift bean and the karte status is cancelled
	        	// before the screen switches to animal edit.
	        	updateKarteStatusCancel();
	        	
                dialogStage.close();
                //遷移
                AnimalRegistView mView = new AnimalRegistView();
                mView.showAnimalEdit();

	    		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            }
        };
        actionRightButton = new EventHandler<ActionEvent>() {	//「いいえ」押下
            @Override public void handle(ActionEvent event) {
	    		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));

        	    dialogStage.close();

		        // This is set before setInsuranceInfo so that the call sees that the renewal was
		        // declined.
		        mShowInsuranceNonFlag = true;
		        setInsuranceInfo();
		        setDefaultFocus();
        	    
	    		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()));
            }
        };
    	DialogManager.selectDialog(
    		"mainStage", 
    		dialogStage, 
    		KikiApplication.Message.getMessage("Insurance_RenewConfirm"), 
			KikiApplication.Message.getMessage("Insurance_Button_RenewApply"), 
			KikiApplication.Message.getMessage("Insurance_Button_RenewDisapply"), 
		    actionLeftButton, 
		    actionRightButton);
    }

	/*======================================================*/
	/* データ取得											*/
	/*======================================================*/
	/**
	 * 医療情報取得
	 * */
    private void getMedicalData() throws Exception {

		LogUtil.getInstance().AppLog.exam("診療情報を取得：開始", "");
		mReceptInfoBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceptInfoBean();
		// The deleted-detail list is reset on every call. For new entry it stays empty.
		mMedicalDetailDeleteList = new ArrayList<MedicalDetailBean>();
		// Any value other than 123 loads an existing record. Only 124 also runs the insurance
		// refresh further down.
		if (mDispId == 123) {	//新規による入力時
			// 新規入力
			mMedicalBean = new MedicalBean();

			mMedicalDetailList = new ArrayList<MedicalDetailBean>();

			// 診療時間ID：現在の値を設定
			mMedicalBean.setMedicalTime(CommonUtil.getConsultationHourAMPMId(CommonUtil.getAMPMFromPCDate()));
			mMedicalBean.setAnimalId(mAnimalBean.getId());
			
			// 会計基本設定の取得
			AccountSettingModel accountSettingModel = new AccountSettingModel();
			LogUtil.getInstance().AppLog.exam("DBから会計基本設定を取得：呼び出し", "");
			AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();

			// 会計基本設定の内容を設定
			mMedicalBean.setTaxIncluded(accountSettingBean.getAccountSettingTax());

			// 適時登録番号を表示する設定の場合
			if (accountSettingBean.getInvoiceFlag() == 1) {
				// 登録番号を設定
				mMedicalBean.setInvoiceRegistrationNo(accountSettingBean.getInvoiceRegistrationNo());	
			}
			

			// 現在の消費税（率）を取得
			TaxMasterModel taxMasterModel = new TaxMasterModel();
			LogUtil.getInstance().AppLog.exam("消費税情報を取得：呼び出し", "");
			mTaxBean = taxMasterModel.getTax(new Date());
			// Without a tax rate for today the new record cannot be priced, so loading aborts.
			if (mTaxBean == null) {
				throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
			}

			// レセプト情報ID
			mMedicalBean.setReceptInfoId(mReceptInfoBean.getId());

			// 保険情報の取得
			mInsuranceMasterBean = null;
			// A status of 0 means not enrolled. In offline mode the period check is skipped and
			// the insurance master is always read. Otherwise mInsuranceMasterBean stays null.
			if (mAnimalBean.getStatus() != 0 && (	//保険加入
					KikiApplication.isOfflineMode() || CommonUtil.checkInsuranceDate(mAnimalBean, new Date())	//保険開始期間内かオフラインモード
					)) {
				InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
				LogUtil.getInstance().AppLog.exam("保険IDから保険マスタ情報を取得：呼び出し", "");
				mInsuranceMasterBean = insuranceMasterModel.getInsuranceMasterInfo(mAnimalBean.getCommodityName());

				mMedicalBean.setContract(mInsuranceMasterBean.getLabel());
				mMedicalBean.setContractName(mAnimalBean.getContractName());
				mMedicalBean.setRatio(mInsuranceMasterBean.getInsuranceRatio());
				mMedicalBean.setVisitLimitCredit(mInsuranceMasterBean.getLimitVisitsAmount());
				mMedicalBean.setStayLimitCredit(mInsuranceMasterBean.getLimitHospitalizationAmount());
				mMedicalBean.setOperationLimitCredit(mInsuranceMasterBean.getLimitOperationAmount());
				mMedicalBean.setInsuranceStatus(mAnimalBean.getStatus());

				mMedicalBean.setPolicyNumberAnicom(mAnimalBean.getPolicyNumber());
			}

			setRvInfo();

		} else {
			String id = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId();
	    	
			mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();
			ArrayList<MedicalDetailBean> mMedicalDetailBeanList = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalDetailList();
			mMedicalInsuranceCoverageBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalInsuranceCoverageBean();
			// The handed-off beans are cleared right after being read, so they are used once. The
			// next load of this screen falls back to fetching from PCS.
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalBean(null);
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(null);
			KikiApplication.LoginUser.getShiftDisplayBean().setMedicalInsuranceCoverageBean(null);
			
			//引継ぎ情報が無い場合はPCSから取得する
			if (mMedicalBean == null) {
				LogUtil.getInstance().AppLog.debug("PCSからの情報取得処理の開始", "");
				
				MedicalModel medicalModel = new MedicalModel();
				LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/medical）：開始", "");
				JSONObject jsonMedical = medicalModel.getPcs(KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(), KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo());	// PIOアクセス
				LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/medical）：終了", "");
				
				// The PCS data is written and committed as one step. On failure it is rolled back,
				// a rollback error is only logged, and the original exception is rethrown to the
				// caller.
				try {
					//PCSの情報をDBに反映
					LogUtil.getInstance().AppLog.exam("診療情報の更新：呼び出し", "");
					medicalModel.update(jsonMedical);
					
		        	LogUtil.getInstance().AppLog.exam("診療情報の更新コミット：呼び出し", "");
	        		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				} catch (Exception e) {
		    		try {
		        		CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
		        	} catch (SQLException se) {
		                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
		        	}
		            //呼び出し元へスロー
		            throw e;
				}

				
				//PCSデータがDBに反映されたので、データ取得
		        String id2 = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo();
		        String animalID = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
		        
				// 指定の診療IDにて診療情報を取得
				LogUtil.getInstance().AppLog.exam("指定の診療IDにて診療情報を取得：呼び出し", "");
				mMedicalBean = medicalModel.getMedicalData(id, id2);
				// The ETag is taken from the PCS response, not from the DB row re-read above, so
				// it reflects what PCS returned.
				mMedicalBean.setEtag((String)jsonMedical.get("__metadata"));
	    		// An empty ID means no record came back for this medical ID, so loading stops
	    		// here. The detail lists are not rebuilt and mReceptInfoId keeps its previous
	    		// value.
	    		if (mMedicalBean.getId().isEmpty()) {
	    			return;
	    		}
				// 指定の患者IDにて削除された項目も含む、診療明細情報を取得
				LogUtil.getInstance().AppLog.exam("指定の患者IDにて削除された項目も含む、診療明細情報を取得：呼び出し", "");
				// This list includes deleted rows. The loop below splits them into the active and
				// deleted lists by delete flag.
				mMedicalDetailBeanList = medicalModel.getMedicalDetailList(mMedicalBean.getId(), animalID);

				// Coverage is synced from PCS only for insurance statuses 1 and 3. Otherwise the
				// coverage bean stays as taken from the handoff.
				if (mMedicalBean.getInsuranceStatus() == 1 || mMedicalBean.getInsuranceStatus() == 3) {
					//PCS⇒DB同期を実行
					MedicalInsuranceCoverageModel mMedicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
					mMedicalInsuranceCoverageModel.updatePCStoDB(mMedicalBean.getId(), mMedicalBean.getTargetContractNo());
					mMedicalInsuranceCoverageBean = mMedicalInsuranceCoverageModel.getMedicalInsuranceCoverageByMedicalId(mMedicalBean.getId(), id2);
				}

				// 会計基本設定の取得
				AccountSettingModel accountSettingModel = new AccountSettingModel();
				AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
				// This flag is set only on the PCS path, not when beans were handed off.
				mInitialCalculationFlag = isInitialCalculation(accountSettingBean);
				
				//登録番号を表示する設定の場合は登録番号を、それ以外は空を設定
				if (accountSettingBean.getInvoiceFlag() == 1) {
					// 登録番号を設定
					mMedicalBean.setInvoiceRegistrationNo(accountSettingBean.getInvoiceRegistrationNo());	
				}else {
					// Unlike new entry, the registration number is explicitly blanked when the
					// invoice flag is off, so a value already stored on the record does not show.
					mMedicalBean.setInvoiceRegistrationNo("");									
				}
			}
        	
    		mMedicalDetailList = new ArrayList<MedicalDetailBean>();
    		for (MedicalDetailBean mMedicalDetailBean : mMedicalDetailBeanList) {
        		if (mMedicalDetailBean.getDeleteFlag() == 0) {
        			//削除フラグ＝0の項目は有効リストに設定(mMedicalDetailList)
        			mMedicalDetailList.add(mMedicalDetailBean);
        		} else {
        			//それ以外は削除リストに設定(mMedicalDetailDeleteList)
        			mMedicalDetailDeleteList.add(mMedicalDetailBean);
        		}
        	}
    		
        	// This applies only when editing a receipt-type-0 record that was saved as uninsured
        	// while the animal is now enrolled. If the medical date falls in the insurance period,
        	// the insurance fields are filled from the master, the same as for new entry.
        	if (mDispId == 124) {	//編集について	
    			if (mMedicalBean.getReceiptType() == 0) {
    				if (mAnimalBean.getStatus() != 0 &&
    						mMedicalBean.getInsuranceStatus() == 0) {
    		    		//診療日が保険期間内の場合
    					if (CommonUtil.checkInsuranceDate(mAnimalBean, mMedicalBean.getMedicalDate())) {
			    			//保険IDから保険マスタ情報を取得
							InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
							LogUtil.getInstance().AppLog.exam("保険IDから保険マスタ情報を取得：呼び出し", "");
							mInsuranceMasterBean = insuranceMasterModel.getInsuranceMasterInfo(mAnimalBean.getCommodityName());

							mMedicalBean.setContract(mInsuranceMasterBean.getLabel());
							mMedicalBean.setContractName(mAnimalBean.getContractName());
							mMedicalBean.setRatio(mInsuranceMasterBean.getInsuranceRatio());
							mMedicalBean.setVisitLimitCredit(mInsuranceMasterBean.getLimitVisitsAmount());
							mMedicalBean.setStayLimitCredit(mInsuranceMasterBean.getLimitHospitalizationAmount());
							mMedicalBean.setOperationLimitCredit(mInsuranceMasterBean.getLimitOperationAmount());
							mMedicalBean.setInsuranceStatus(mAnimalBean.getStatus());

							mMedicalBean.setPolicyNumberAnicom(mAnimalBean.getPolicyNumber());
    					}
    				}
    			}
    		}
		}
    	// The receipt info ID on the shift bean takes priority. The record's own ID is used only
    	// when no receipt info bean exists. The value is kept in a static field, so it outlives
    	// this controller instance.
    	if (mReceptInfoBean != null) {
    		mReceptInfoId = mReceptInfoBean.getId();
    	} else {
    		mReceptInfoId = mMedicalBean.getReceptInfoId();
    	}

		LogUtil.getInstance().AppLog.exam("診療情報を取得：終了", "");
    }
	
	/**
	* 病院基本情報、その他の情報データを取得
	*/
	private void getInfoBean() throws Exception {

		// 病院基本情報の取得
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		LogUtil.getInstance().AppLog.exam("病院基本情報を取得：呼び出し", "");
		mHospitalBean = hospitalModel.getHospitalData();
		
		//アニコムグループ病院の判定
		mIsAnicomGroupHospital = CommonUtil.isAnicomGroupHospital();
		
		AnimalModel animalModel = new AnimalModel();

		// 患者情報を取得
		LogUtil.getInstance().AppLog.exam("患者情報を取得：呼び出し", "");
		// The animal must load first because the keeper lookup uses its keeper ID. getMedicalData
		// also reads mAnimalBean, so this method has to run before it.
		mAnimalBean = animalModel.getAnimalInfo(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

		// 飼主情報を取得
		KeeperModel keeperModel = new KeeperModel();
		LogUtil.getInstance().AppLog.exam("飼主情報を取得：呼び出し", "");
		mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());
		
    	//出金情報
    	final int RV1 = 12990001;
    	final int RV2 = 12990002;
    	CashPaymentModel cashPaymentModel = new CashPaymentModel(KikiApplication.getAuthInfo());
		
		//マスタIDより出金情報RV1を取得
        LogUtil.getInstance().AppLog.exam("マスタIDより出金情報RV1を取得：呼び出し", "");
    	mCashPaymentBean1 = cashPaymentModel.getCashPaymentByItemId(RV1);
    	
  		//マスタIDより出金情報RV2を取得
        LogUtil.getInstance().AppLog.exam("マスタIDより出金情報RV2を取得：呼び出し", "");
    	mCashPaymentBean2 = cashPaymentModel.getCashPaymentByItemId(RV2);
    	
		//診療No.より診療項目マスタを取得RV1
        LogUtil.getInstance().AppLog.exam("診療No.より診療項目マスタを取得RV1：呼び出し", "");
        mMedicalServiceItemBean1 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean1.getMedicalServiceItemNo());
        
		//診療No.より診療項目マスタを取得RV2
        LogUtil.getInstance().AppLog.exam("診療No.より診療項目マスタを取得RV2：呼び出し", "");
        mMedicalServiceItemBean2 = mMedicalServiceItemModel.getByMedicalNumber(mCashPaymentBean2.getMedicalServiceItemNo());
	}

}
