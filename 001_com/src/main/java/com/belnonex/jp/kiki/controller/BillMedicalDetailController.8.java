package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiVerifyException;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.MultiTaskManager;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.MedicineEfficacyRegistView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BillMedicalDetailController extends KikiBaseController implements Initializable {

    /** カレントのテーブルリスト */
    private ArrayList<MedicalDetailBean> mMedicalDetailList;
    /** 削除テーブルリスト */
    private ArrayList<MedicalDetailBean> mMedicalDetailDeleteList;

	/** 診療ビーン */
    private MedicalBean mMedicalBean;
    /** 受付情報ビーン */
    protected ReceptInfoBean mReceptInfoBean;
    /** 印刷フラグ */
    private Boolean mPrintFlag;
    /** カルテ状態PCS更新フラグ */
    private Boolean mKarteStatusPcsUpdateFlag;
    /** 表示元ID */
    private int mDispId = 0;
    /** Etag */
    private String mEtag;
    /** 動物名 */
    @FXML private Label mAnimalName;
    /** 受付情報PCS取得フラグ */
    private boolean mReceptInfoPcsGetFlag;
    /** 受付情報Etag */
    private String mReceptInfoEtag;
    /** 飼い主名 */
    @FXML private Label mKeeperName;
    /** 表示ダイアログ */
    protected Stage mDialogStage = null;
    /** マルチタスクを管理する */
    protected MultiTaskManager mMultiTaskManager = new MultiTaskManager();
    /** 保存結果(OKのとき:true、NGのとき:false) */
    protected boolean mSaveResult = true;
    /** 保存エラー */
    protected Exception mSaveException = null;
    /** 印刷前の印刷済フラグ */
    private int mPrePrintedFlag = 0;

	/**
	 * エラーダイアログ表示
	 * @param e
	 * @param id
	 */
	private void showAlertDialog(Exception e, int id) {
		String msg = "";
		boolean isEtagError = false;
		if (e instanceof ApiException) {
			//他で更新済み(412)の場合
			if (((ApiException)e).getCode().equals(String.valueOf(412))) {
				msg = KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End");
				isEtagError = true;
			} else {
				msg = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		} else if (e instanceof KikiVerifyException) {
	        // A verification mismatch is shown as a confirmation with the receipt number.
	        // Confirming it returns to the previous screen.
	        Stage dialogStage = new Stage();
	        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
	            @Override
	            public void handle(ActionEvent event) {
		        	dialogStage.close();
		        	showPrevView();
	            }
	        };
            String receiptNo = mMedicalBean.getReceiptNo();
	        confirmDialog("mainStage", dialogStage, String.format(KikiApplication.Message.getMessage("MedicalDetailRegist_Warn_Verify"), receiptNo), action, true);
			return;
		} else if (e instanceof Exception) {
			// Callers pass 4 for a print failure; any other id is reported as a registration
			// failure.
			if (id == 4) {
				msg = KikiApplication.Message.getMessage("Error_FailPrint");
			} else {
				msg = KikiApplication.Message.getMessage("Error_FailRegist");
			}
		}
		if (isEtagError) {
			// For an Etag conflict, both closing the window and pressing the button leave this
			// screen.
			mDialogStage = new Stage();
			mDialogStage.setOnCloseRequest(mWindowCloseAction);
			alertDialog(mDialogStage, "mainStage", msg, mBackAction, e);
		} else {
			alertDialog("mainStage", msg, e);
		}
	}

	/** ダイアログクローズ用 */
	EventHandler<WindowEvent> mWindowCloseAction = new EventHandler<WindowEvent>() {
		// mDialogStage must be assigned before this dialog can be closed.
		@Override
		public void handle(WindowEvent event) {
			mDialogStage.close();
			showPrevView();
		}
	};

	/** ダイアログクローズ用 */
	EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			mDialogStage.close();
			showPrevView();
		}
	};

    /**
     * 前画面へ遷移
     */
    private void moveDisp() {
        if (mDispId == 136) {
            int medicineEfficacyPrint = 0;
            try {
        	    HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
                List<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
                for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
                    // Only the first kind-13 entry counts. A value of 1 opens medicine efficacy
                    // registration instead of the normal return.
                    if (hospitalDetailBean.getKind() == 13) {
                        medicineEfficacyPrint = Integer.parseInt(hospitalDetailBean.getKindValue());
                        break;
                    }
                }
            } catch (Exception ex) {
    	        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), ex.getMessage(), ex);
    	    }
            if (medicineEfficacyPrint == 1) {
                this.moveDispMedicineEfficacy();
                return;
            }
        }
        // オフラインの場合は動物情報参照へ
        if (KikiApplication.isOfflineMode()) {
	        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
			animalInfoReferView.showAnimalInfoRefer(true);
	    } else {
	        int returnPrint = 0;
	        try {
		        HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
		        List<HospitalDetailBean> hospitalDetailBeanList = hospitalDetailModel.getHospitalDetailList();
		        for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeanList) {
		            // Kind 4 chooses where to return: 1, 2 or 3. Missing, 0 or unknown values go
		            // back to the previous screen. A parse failure is logged and treated as 0.
		            if (hospitalDetailBean.getKind() == 4) {
		                returnPrint = Integer.parseInt(hospitalDetailBean.getKindValue());
		                break;
		            }
		        }
		    } catch (Exception ex) {
		        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailMoveDisp"), ex.getMessage(), ex);
		    }
		    int prevDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
		    // 前画面が435の場合は履歴の二つ前の画面を遷移元とする
		    if (prevDispId == 435) {
		        Stack<Integer> dispStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();
		        if (dispStack.size() >= 2) {
		            prevDispId = dispStack.get(dispStack.size() - 2);
		        }
		    }
		    // 148 overrides the hospital setting and falls through to default, which returns to
		    // the previous screen.
		    if (prevDispId == 148) {
				returnPrint = 148;
			}
		    switch (returnPrint) {
		        // 1:受付一覧へ戻る
		        case 1:
			        ReceptListView receptListView = new ReceptListView();
					receptListView.showReceptList(true);
				  break;
		        // 2:動物情報参照へ戻る
		        case 2:
			        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
					animalInfoReferView.showAnimalInfoRefer(true);
				  break;
		        // 3:遷移しない
		        case 3:
	              break;
		        // その他:前画面へ戻る
		        case 0:
		        default:
		        	showPrevView();
		          break;
		    }
	    }
    }

    /**
     * 薬効登録画面へ遷移
     */
    private void moveDispMedicineEfficacy() {
        // The detail list is handed to the next screen through the shift display bean.
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalDetailList(this.mMedicalDetailList);
        MedicineEfficacyRegistView view = new MedicineEfficacyRegistView();
        view.showMedicineEfficacyEdit();
    }
    /**
     * 印刷処理開始マルチタスク
     * @return
     */
    private boolean startExecPrintMultiTask() {
    	boolean printResult = true;

    	// Display 137 skips both the save and the pre-print check. Its catch block also never
    	// restores the printed flag.
    	if (mDispId != 137) {
			// 印刷前に保存する
			if (!saveMedicalInfo()) {
    			showAlertDialog(mSaveException, 3);
    			return false;
    		}
			// 印刷前チェック
			if (printTaskErrorCheck()) {
				showAlertDialog(mSaveException, 3);
				return false;
			}
    	}

    	try {
    		execPrint();
    		return printResult;
    	} catch (Exception ex2) {
    		// 印刷失敗時は印刷済フラグを元に戻す
    		if (mDispId != 137 && mPrePrintedFlag != mMedicalBean.getPrintedFlag()) {
    			try {
    				mMedicalBean.setPrintedFlag(mPrePrintedFlag);
    				updateMedicalPrintedFlag();
    			} catch (Exception ex) {
    				showAlertDialog(ex, 3);
        			return false;
				}
    		}
    		showAlertDialog(ex2, 4);
    		return false;
    	}
    }

    /**
     * 保存処理開始マルチタスク
     */
	private void startExecSaveMultiTask() {
		mMultiTaskManager.register();
    	Callable<Exception> saveTask = new Callable<Exception>() {
			  @Override
			  public Exception call() throws Exception {
				  try {
					  if (mDispId != 137) {
						  mSaveResult = saveMedicalInfo();
					  }
				  } catch (Exception ex2) {
					  return ex2;
				  } finally {
					  // Arrives in finally so that a thrown save does not leave the caller
					  // waiting.
					  mMultiTaskManager.arriveAndAwaitAdvance();
				  }
				  // A false result with no exception returns mSaveException as set by
				  // saveMedicalInfo.
				  if (!mSaveResult) {
					return mSaveException;
				  } else {
					return null;
				  }
			  }
		};
		mMultiTaskManager.submit(3, saveTask);
		// The caller registers and waits at the same point as the task before the manager is
		// terminated.
		mMultiTaskManager.register();
		mMultiTaskManager.arriveAndAwaitAdvance();
		mMultiTaskManager.forceTermination();
	}

	/**
     * 印字用文字列チェック
     */
    private void validateIncludeModifiedUtf8() {
    	setErrorMsg(new ArrayList<String>());
    	// Both names are checked because both appear in printed output.
    	if (CommonUtil.isIncludeModifiedUtf8(mKeeperName.getText()) || CommonUtil.isIncludeModifiedUtf8(mAnimalName.getText())) {
    		addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
    	}
    }

    /**
     * 受付情報とそのEtagを再取得する
     * @throws Exception
     */
    public void refreshReceptInfo() throws Exception {
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        // Falls back to the medical bean's reception id when no reception bean is loaded yet.
        String receptInfoId = (mReceptInfoBean == null ? mMedicalBean.getReceptInfoId(): mReceptInfoBean.getId());
        mReceptInfoEtag = BillMedicalDetailController.getReceptInfo(receptInfoId);
        // This tells updateKarteStatusSave that the Etag was just fetched, so it does not fetch it
        // again. That method clears the flag afterwards.
        mReceptInfoPcsGetFlag = true;
        this.mReceptInfoBean = receptInfoModel.getReceptInfo(receptInfoId);
        if (mReceptInfoBean == null) {
        	// A missing reception record is raised with code 412, so showAlertDialog shows the
        	// other-update message and returns to the previous screen.
        	throw new ApiException(KikiApplication.Message.getMessage("Error_Fail_Complete_Medical_ReceptInfoNotExist"),412);
        }
    }

	/**
	 * 診療情報の保存処理
	 * @return true:保存成功 false:失敗(mSaveExceptionに詳細)
	 */
	private boolean saveMedicalInfo() {
		// Cleared so that an error from an earlier save is not reported again.
		mSaveException = null;
		// 受付情報及びEtagを再取得
		try {
			refreshReceptInfo();
        } catch (Exception e1) {
        	mSaveException = e1;
            return false;
		}
		try {
			if (!calledSave(null)) {
				return false;
			}
		} catch (Exception ex) {
			mSaveException = ex;
			return false;
		}
		return true;
	}

    /**
     * 外部から保存メソッドを呼ぶ
     * @param medicalBean 診療情報
     * @return true:正常終了　false:異常終了
     */
    public boolean calledSave(MedicalBean medicalBean) {
        // Null keeps the bean that is currently held.
        if (medicalBean != null) {
            mMedicalBean = medicalBean;
        }
        boolean returnResult = saveMedicalInfoMethod();
        return returnResult;
    }

	/**
	 * 診療情報の保存処理
	 * @return true:保存成功 false:失敗(mSaveExceptionに詳細)
	 */
	private boolean saveMedicalInfoMethod() {
		try {
			updateMedical();
			// Karte status is updated only for status 3 or 5. Otherwise the save finishes after
			// the medical update.
			if (!isUpdateKarteStatus()) {
				return true;
			}
			if (!mPrintFlag) {
				// 印刷時以外はカルテ状態を戻す
				mKarteStatusPcsUpdateFlag = false;
				// A save that is not for printing goes through the cancel path, with the PCS
				// update flag cleared first.
				if (!updateKarteStatusCancelMultiTask()) {
					return false;
				}
			} else {
				// 印刷処理前にカルテステータス更新を行う
				if (!updateKarteStatusSave()) {
					return false;
				}
			}
        } catch (ApiException ex) {
			mSaveException = ex;
			return false;
		} catch (Exception ex) {
			mSaveException = ex;
			return false;
		}
		return true;
	}

    /**
     * カルテ状態更新可能かチェック
     * @return true:更新可能、false:更新不可
     * @throws Exception
     */
    public boolean isUpdateKarteStatus() throws Exception {
    	// With no bean loaded, the fetched record is cached only when its status is 3 or 5.
    	if (mReceptInfoBean == null) {
    	    ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            String karteId = mMedicalBean.getReceptInfoId();
            ReceptInfoBean receptInfoBean = receptInfoModel.getReceptInfo(karteId);
            if (receptInfoBean.getKarteStatus() == 5
            || receptInfoBean.getKarteStatus() == 3
            ) {
                mReceptInfoBean = receptInfoBean;
            } else {
            	return false;
            }
    	} else {
    		if (mReceptInfoBean.getKarteStatus() == 5 || mReceptInfoBean.getKarteStatus() == 3 ) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    	return true;
    }

	/**
	 * カルテ情報、カルテ明細情報更新処理(マルチタスク)
	 * @throws Exception
	 */
	private void updateMedical() throws Exception{
    	mMultiTaskManager.register();
    	Callable<Exception> updateMedicalTask = new Callable<Exception>() {
			  @Override
			  public Exception call() throws Exception {
				  MedicalModel medicalModel = new MedicalModel();
				  MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
				  JSONObject medical = new JSONObject();
				  JSONObject receptInfo = new JSONObject();
				  JSONObject medicalInsuranceCoverage = new JSONObject();
				  try {
					  // Metadata is set only for a non-empty list.
					  if (mMedicalDetailList != null && mMedicalDetailList.size() > 0) {
						  medicalModel.setDetailMetaData(mMedicalDetailList);
					  }
					  ArrayList<MedicalDetailBean> medicalDetailPcsList = new ArrayList<MedicalDetailBean>();
					  // Both lists must be non-null here, because the deleted rows are sent along
					  // with the current ones.
					  medicalDetailPcsList.addAll(mMedicalDetailList);
					  medicalDetailPcsList.addAll(mMedicalDetailDeleteList);
					  if (KikiApplication.isOfflineMode()) {
						  // Offline saves write only to the local DB and clear the Etag.
						  mEtag = "";
						  medicalModel.updateMedicalInfo(mMedicalBean);
					  } else {
						  JSONObject resultJson = updateMedicalInfoToBusinessProcess(mMedicalBean, medicalDetailPcsList, mEtag);
						  medical = (JSONObject) resultJson.get("medical");
						  receptInfo = (JSONObject) resultJson.get("receptInfo");
						  medicalInsuranceCoverage = (JSONObject) resultJson.get("medicalInsuranceCoverage");
						  // メタデータを保存
						  mEtag = (String) medical.get("__metadata");
						  // DB更新
				          medicalModel.update(medical);
				          if (medicalInsuranceCoverage != null) {
				        	  medicalInsuranceCoverageModel.updateToDBFromJSON(medicalInsuranceCoverage);
	                  	  }
					  }
			          // Local DB writes are committed together. Any failure above rolls them back.
			          CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				  } catch (Exception ex) {
					  try {
						  CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
		            	} catch (SQLException ex1) {
		            		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), ex1.getMessage(), ex1);
		            	}
					  // The second try block is skipped on this path, so the task has to arrive
					  // here itself; each path through the task arrives exactly once.
					  mMultiTaskManager.arriveAndAwaitAdvance();
					  return ex;
				  }
				  List<MedicalDetailBean> dbMedicalDetailList = new ArrayList<>();
				  try {
					  if (!KikiApplication.isOfflineMode()) {
						  // Verification runs online only. It compares the server's medical_detail
						  // with the rows just written to the DB.
						  dbMedicalDetailList = medicalModel.getMedicalDetailList(mMedicalBean.getId(), mMedicalBean.getAnimalId());
						  medicalModel.verifyMedicalDetail((JSONArray) medical.get("medical_detail"), dbMedicalDetailList);
					  }
				  } catch (KikiVerifyException ex) {
					  LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_Verify_Pcs_Info"), medical.toString());
					  // ログに出力
					  JSONArray dbMedicalDetailJson = new JSONArray();
					  for (MedicalDetailBean bean : dbMedicalDetailList) {
						  dbMedicalDetailJson.add(CommonUtil.beanToJson(bean));
					  }
					  LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_Verify_DB_Info"), dbMedicalDetailJson.toString());
					  return ex;
				  } catch (Exception ex) {
					  LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Verify"), ex.getMessage(), ex);
				  } finally {
					  mMultiTaskManager.arriveAndAwaitAdvance();
				  }
				  return null;
			  }
		};
		mMultiTaskManager.submit(1, updateMedicalTask);
	}

	/**
	 * カルテ情報更新処理(シングルタスク)
	 * @throws Exception
	 */
	private void updateMedicalSingleTask() throws Exception{
	  MedicalModel medicalModel = new MedicalModel();
	  ArrayList<MedicalDetailBean> medicalDetailPcsList = new ArrayList<MedicalDetailBean>();
	  medicalDetailPcsList.addAll(mMedicalDetailList);
	  medicalDetailPcsList.addAll(mMedicalDetailDeleteList);
	  if (KikiApplication.isOfflineMode()) {
		  mEtag = "";
	  } else {
		  // The server is called before the local update, so a server failure leaves the local
		  // record unchanged.
		  JSONObject resultJson = updateMedicalInfoToBusinessProcess(mMedicalBean, medicalDetailPcsList, mEtag);
		  JSONObject medical = (JSONObject) resultJson.get("medical");
		  JSONObject receptInfo = (JSONObject) resultJson.get("receptInfo");
		  mEtag = (String) medical.get("__metadata");
	  }
	  medicalModel.updateMedicalInfo(mMedicalBean);
	}

	/**
	 * カルテ状態更新処理(保存)
	 * @return true
	 */
	protected boolean updateKarteStatusSave() {
		// With no reception info there is nothing to update, and this counts as success.
		if (mReceptInfoBean == null) {
			return true;
		}
		mMultiTaskManager.register();
    	Callable<Exception> updateKarteStatusSaveTask = new Callable<Exception>() {
			  @Override
			  public Exception call() throws Exception {
					ReceptInfoModel receptInfoModel = new ReceptInfoModel();
					String karteId = mReceptInfoBean.getId();
					try {
				    	// The Etag is fetched only if refreshReceptInfo has not just done so.
				    	if (!mReceptInfoPcsGetFlag) {
				    		mReceptInfoEtag = getReceptInfo(karteId);
				    	}
				    	mReceptInfoPcsGetFlag = false;
				    	mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);
				    	int karteStatus = mReceptInfoBean.getKarteStatus();
						int preKarteStatus = mReceptInfoBean.getPreKarteStatus();
						Date serverDate = null;
						// Unedited: 6 if printed, otherwise the previous status is restored.
						// Edited: 3 goes back to the previous status, 5 becomes 6, and any other
						// status is left unchanged.
						if (mMedicalBean.getEditStatus() == 0) {
							// 未編集の場合: 印刷済なら状態6、それ以外は前状態へ戻す
							if (mMedicalBean.getPrintedFlag() == 1) {
								// 印刷済
								mReceptInfoBean.setKarteStatus(6);
							} else {
								mReceptInfoBean.setKarteStatus(preKarteStatus);
							}
						} else {
							// 編集済の場合: 状態3は前状態へ、状態5は状態6へ
							if (karteStatus == 3) {
								mReceptInfoBean.setKarteStatus(preKarteStatus);
							} else if (karteStatus == 5) {
								mReceptInfoBean.setKarteStatus(6);
							}
						}
						// The previous status is recorded before this change. For example, an
						// edited record moving from 5 to 6 is stored with a previous status of 5.
						mReceptInfoBean.setPreKarteStatus(karteStatus);
						mReceptInfoBean.setKarteStatusDate(CommonUtil.sqlDateConvert(serverDate));
						receptInfoModel.updateReceptInfo(mReceptInfoBean);
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				    } catch (ApiException ex) {
				    	return ex;
				    } catch (Exception ex) {
				    	rollback(ex);
						return ex;
				    } finally {
						mMultiTaskManager.arriveAndAwaitAdvance();
					}
				    return null;
			  }
		};
		mMultiTaskManager.submit(2, updateKarteStatusSaveTask);
		// Always returns true. The outcome of the update is the value returned by the submitted
		// task.
		return true;
	}

}
