package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.error.DataVersionError;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MedicineBatchModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;

public class MasterMaintenanceController extends KikiBaseController{

	@FXML
	AnchorPane mTopPane;
	@FXML
	ScrollPane mScrollPane;
	
	@FXML
	protected TableView<MasterEditTableViewData> mMasterTable;
	
	/** レスポンスコード */
	private String mResCode = "";
	
	private ArrayList<MedicineBean> mUpdateMedicineBeanList;
	private ArrayList<MedicineBean> mRegistMedicineBeanList;
	
	/**
	 * Copies each differing field from afterBean onto the map entry in place and returns true only
	 * if something changed. afterBean's id must be a key of mMap, or the trailing line break trim
	 * below throws NullPointerException.
	 */
	private boolean checkMedicineUpdatedCorrectly(MedicineBean afterBean, HashMap<String, MedicineBean> mMap, int lineCount, HashMap<String, String> medicineSubjectNameMap) {
		MedicineBean beforeBean = mMap.get(afterBean.getId());
		String changeLine = KikiApplication.Message.getMessage("Common_Changeline");
		
		//末尾の改行を削除
		beforeBean.setEfficacy(beforeBean.getEfficacy().replaceAll(changeLine + "+$", ""));
		beforeBean.setImportantPoint(beforeBean.getImportantPoint().replaceAll(changeLine + "+$", ""));
		beforeBean.setNote(beforeBean.getNote().replaceAll(changeLine + "+$", ""));
		
		boolean isChanged = false;
		if(beforeBean.getDisplayOrder() != afterBean.getDisplayOrder()) {
			beforeBean.setDisplayOrder(afterBean.getDisplayOrder());
			isChanged = true;
		}
		if(!beforeBean.getName().equals(afterBean.getName())){
			beforeBean.setName(afterBean.getName());
			isChanged = true;
		}
		if(!beforeBean.getIngredient().equals(afterBean.getIngredient())){
			beforeBean.setIngredient(afterBean.getIngredient());
			isChanged = true;
		}
		if(!beforeBean.getEfficacy().equals(afterBean.getEfficacy())){
			beforeBean.setEfficacy(afterBean.getEfficacy());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeMorning() != afterBean.getDosingTimeMorning()){
			beforeBean.setDosingTimeMorning(afterBean.getDosingTimeMorning());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeNoon() != afterBean.getDosingTimeNoon()){
			beforeBean.setDosingTimeNoon(afterBean.getDosingTimeNoon());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeNight() != afterBean.getDosingTimeNight()){
			beforeBean.setDosingTimeNight(afterBean.getDosingTimeNight());
			isChanged = true;
		}
		if(beforeBean.getDosingTimeBeforeSleep() != afterBean.getDosingTimeBeforeSleep()){
			beforeBean.setDosingTimeBeforeSleep(afterBean.getDosingTimeBeforeSleep());
			isChanged = true;
		}
		if(!beforeBean.getUsage().equals(afterBean.getUsage())){
			beforeBean.setUsage(afterBean.getUsage());
			isChanged = true;
		}
		if(!beforeBean.getUsageUnit().equals(afterBean.getUsageUnit())){
			beforeBean.setUsageUnit(afterBean.getUsageUnit());
			isChanged = true;
		}
		if(!beforeBean.getImportantPoint().equals(afterBean.getImportantPoint())){
			beforeBean.setImportantPoint(afterBean.getImportantPoint());
			isChanged = true;
		}
		// Under code "10", the incoming note is compared with the stored manufacturer name instead
		// of the stored note.
		if(afterBean.getCorporateManagementCode().equals(String.valueOf(10))) {
			if(!beforeBean.getManufacturerName().equals(afterBean.getNote())){
				beforeBean.setNote(afterBean.getNote());
				isChanged = true;
			}
		}else {
			if(!beforeBean.getNote().equals(afterBean.getNote())){
				beforeBean.setNote(afterBean.getNote());
				isChanged = true;
			}
		}
		
		if(beforeBean.getDeleteFlag() != afterBean.getDeleteFlag()) {
			beforeBean.setDeleteFlag(afterBean.getDeleteFlag());
			isChanged = true;
		}
		
		// A code for which isCorporateManagementCodeAppData holds can be neither changed nor moved
		// to another code; the row is then rejected with that code's subject name.
		if(!beforeBean.getCorporateManagementCode().equals(afterBean.getCorporateManagementCode())) {
			if(CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(beforeBean.getCorporateManagementCode()))) {
				addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedChangeSubject", lineCount, medicineSubjectNameMap.get(beforeBean.getCorporateManagementCode()));
				return false;
			}else {
				beforeBean.setCorporateManagementCode(afterBean.getCorporateManagementCode());
				isChanged = true;
			}
		}else {
			// If the code stays the same, any other field change to such a row is also rejected.
			// The fields copied above stay copied on the map entry even when false is returned.
			if(isChanged && CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(beforeBean.getCorporateManagementCode()))) {
				addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedChangeSubject", lineCount, medicineSubjectNameMap.get(beforeBean.getCorporateManagementCode()));
				return false;
			}
		}
		return isChanged;
	}
	
	private class UpdateMedicineTask extends Task<Boolean> {
		@Override
		protected Boolean call() throws Exception {
			try {
				syncMasterPCStoDB();
				
				if(mUpdateMedicineBeanList.size() > 0) {
					updateMedicineCsv(mUpdateMedicineBeanList);
				}
				if(mRegistMedicineBeanList.size() > 0) {
					registMedicineCsv(mRegistMedicineBeanList);
				}
			} catch (DataVersionError e) {
				// A DataVersionError is recorded rather than rethrown, so the task still ends in
				// succeeded, which shows the dialog from getException. Any other exception ends in
				// failed.
				setException(e);
			}
			return true;
		}
		
		@Override
		protected void succeeded() {
			// The exception here is set only when a DataVersionError was caught in call.
			DialogManager.dataVersionErrorDialog(getException());
			
			//更新成功時に一覧を再取得する 
			try {
				// If the reload fails, an error dialog is shown, but the table refresh and the
				// completion dialog still follow. The counts shown are the list sizes.
				syncMasterPCStoDB();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
				showErrorDialog("Error_FailDispScreen");
			}
			changeMaster();
			
			//完了ダイアログ-始------------------------------------------------------------
			showCompleteMedicineDialog(mUpdateMedicineBeanList.size(), mRegistMedicineBeanList.size());
			//完了ダイアログ-終------------------------------------------------------------
			
			mScrollPane.setDisable(false);
			removeProgress(mTopPane);
			super.succeeded();
		}
		
		/**
		 * 呼び出しができなかった（例外が発生した）時に実行されます。
		 *
		 * @see #getException
		 */
		@Override
		protected void failed() {
			mScrollPane.setDisable(false);
			removeProgress(mTopPane);
			
			DialogManager.dataVersionErrorDialog(getException());
			
			// mResCode is set only by the ApiException handlers in the batch methods. 412 and 409
			// share one message.
			if (mResCode.equals(String.valueOf(412))) {
				//412（前提条件エラー）の場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMedicineData"));
				
			} else if(mResCode.equals(String.valueOf(409))) {
				//409（競合）の場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdateMedicineData"));
				
			} else {
				//それ以外のエラーが発生した場合
				alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
			}
			
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineInfo"), getException().getMessage(), getException());
			super.failed();
		}
	}
	
	/**
	 * 既存薬マスタ一括更新、PC⇔Cellの同期
	 * @throws Exception 
	 */
	private void updateMedicineCsv(ArrayList<MedicineBean> updateList) throws Exception {
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		final MedicineBatchModel batchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
		final MedicineModel medicineModel = new MedicineModel("h");
		// The etags are fetched once for all batches, and each update sends the etag stored under
		// its id.
		Map<String, String> etagMap = medicineModel.getEtag(null);
		
		// Sends the list in windows of getBatchCount entries. With 100 and 250 entries, the
		// windows are 0-99, 100-199 and 200-249.
		while(start < updateList.size()) {
			//ODATA-API呼び出し準備
			KikiApplication.KikiDao.authRefresh();
			// The batch is cleared each round so a request holds only the current window.
			batchModel.refreshODataBatch();
			
			end = updateList.size() < end ? updateList.size() : end;
			for(int i = start; i < end; i++) {
				batchModel.updatePcsData(updateList.get(i).getId(), makeBatchParam(updateList.get(i)), etagMap.get(updateList.get(i).getId()));
			}
			
			try {
				// ODATA-API呼び出し
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				
				//レスポンスチェック
				KikiApplication.KikiDao.checkResponse(response);
				
				// The window advances only after checkResponse passes. A failing batch rethrows,
				// and earlier batches stay applied.
				start += KikiApplication.KikiDao.getBatchCount();
				end += KikiApplication.KikiDao.getBatchCount();
				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
				
				syncMasterPCStoDB();
			} catch (ApiException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineInfo"), e.getMessage(), e);
				mResCode = e.getCode();
				// 上位に返却
				throw e;
			}
		}
	}
	
	/**
	 * 新規薬マスタ一括登録、PC⇔Cellの同期
	 * @throws Exception 
	 */
	private void registMedicineCsv(ArrayList<MedicineBean> registList) throws Exception {
		// New codes continue from the last used code. If that is 5000, the rows get 5001, 5002 and
		// so on, across all batches.
		int lastMedicineManagementCode = MedicineModel.getUserAddLastMedicineManagementCode(KikiApplication.LoginUser.getHospitalId());
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		final MedicineBatchModel batchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
		
		while(start < registList.size()) {
			//ODATA-API呼び出し準備
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			
			end = registList.size() < end ? registList.size() : end;
			for(int i = start; i < end; i++) {
				MedicineBean bean = registList.get(i); 
				
				// 薬マスタ番号をインクリメント
				lastMedicineManagementCode ++;
				String newMedicineManagementCode = Integer.toString(lastMedicineManagementCode);
				
				bean.setMedicineManagementCode(newMedicineManagementCode);
				bean.setHospitalUse(1);	//院内薬として登録する
				// The key is the corporate code followed by the new medicine code as text.
				batchModel.registPcsData(bean.getCorporateManagementCode() + bean.getMedicineManagementCode(), makeBatchParam(bean));
			}
			
			try {
				// ODATA-API呼び出し
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				
				//レスポンスチェック
				KikiApplication.KikiDao.checkResponse(response);
				
				start += KikiApplication.KikiDao.getBatchCount();
				end += KikiApplication.KikiDao.getBatchCount();
				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
				
				syncMasterPCStoDB();
			} catch (ApiException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicineInfo"), e.getMessage(), e);
				mResCode = e.getCode();
				throw e;
			}
		}
	}
	
	/**
	 * マップ作成
	 * @param bean
	 * @return
	 */
	private LinkedHashMap<String, Object> makeBatchParam(MedicineBean bean) {
		// A LinkedHashMap keeps the fields in this insertion order.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("displayOrder", bean.getDisplayOrder());
		params.put("manufacturerName", bean.getManufacturerName());
		params.put("name", bean.getName());
		params.put("ingredient", bean.getIngredient());
		params.put("efficacy", bean.getEfficacy());
		params.put("medicineManagementCode", bean.getMedicineManagementCode());
		params.put("photoName", bean.getPhotoName());
		params.put("dosingTimeMorning", bean.getDosingTimeMorning());
		params.put("dosingTimeNoon", bean.getDosingTimeNoon());
		params.put("dosingTimeNight", bean.getDosingTimeNight());
		params.put("dosingTimeBeforeSleep", bean.getDosingTimeBeforeSleep());
		params.put("usage", bean.getUsage());
		params.put("usageUnit", bean.getUsageUnit());
		params.put("importantPoint", bean.getImportantPoint());
		params.put("note", bean.getNote());
		params.put("hospitalUse", bean.getHospitalUse());
		params.put("corporateManagementCode", bean.getCorporateManagementCode());
		params.put("deleteFlag", bean.getDeleteFlag());
		params.put("createdBy", bean.getCreatedBy());
		
		return params;
	}
	
	/**
	 * 集中管理対象のinsert/updateで使う、条件
	 * @param bean
	 * @return
	 */
	private boolean isMedicineCsvUpload(MedicineBean bean) {
		// A non-numeric code throws NumberFormatException.
		int corporateManagementCode = Integer.parseInt(bean.getCorporateManagementCode());
		
		//集中管理の法人の場合、院内データはアップロード対象外
		if(CommonUtil.isCentralizedCustomerGroup() 
				&& CommonUtil.isCorporateManagementCodeHospitalData(corporateManagementCode)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 薬マスタ一括登録用ディレクトリを削除します。
	 */
	private void deleteMedicineTempDirectory() {
		try {
			File medicineTmpDir = new File(CommonUtil.getMedicineTempPath());
			if(medicineTmpDir.isDirectory()) {
				FileUtils.deleteDirectory(medicineTmpDir);
			}
		} catch (Exception e) {
			// Failure is only logged as a warning, and a missing directory is left as is.
			LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailDeleteMedicineTemporary"), "");
		}
	}
	
	/**
	 * 移動によって影響を受ける固定薬の件数を数えます。
	 * @param sourceDisplayOrder
	 * @param targetDisplayOrder
	 * @return
	 */
	private int countFixedMedicineSubject(int sourceDisplayOrder, int targetDisplayOrder) {
		int fixedCnt = 0;
		int referenceDisplayOrder;
		
		//固定範囲（900000以上）での基準となる表示順を決める
		if(sourceDisplayOrder > targetDisplayOrder && sourceDisplayOrder >= 900000) {
			referenceDisplayOrder = sourceDisplayOrder;
		}
		else if (targetDisplayOrder > sourceDisplayOrder && targetDisplayOrder >= 900000) {
			// With source 900002 and target 900005, the reference is 900004, so the row at the
			// target itself is counted.
			referenceDisplayOrder = targetDisplayOrder - 1;
		}
		else if (targetDisplayOrder == sourceDisplayOrder && targetDisplayOrder >= 900000) {
			referenceDisplayOrder = targetDisplayOrder;
		}
		else {
			// When neither end lies in the fixed range, every fixed row is counted.
			referenceDisplayOrder = 899999;
		}
		
		for (MasterEditTableViewData viewData : mMasterTable.getItems()) {
			if(viewData.getDisplayOrder() > referenceDisplayOrder
				&& viewData.getDisplayOrder() <= 999999) {
				fixedCnt++;
			}
		}
		return fixedCnt;
	}
}
