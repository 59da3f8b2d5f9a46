package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.LinkMasterBean;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.model.LinkMasterModel;
import com.belnonex.jp.kiki.model.MasterBatchModel;
import com.belnonex.jp.kiki.model.MasterManagementModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineBatchModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectBatchModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.google.common.collect.Iterables;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javafx.fxml.FXML;
import javafx.scene.control.TableView;
import org.json.simple.JSONArray;

public class MasterMaintenanceController extends KikiBaseController {
	/*
	 * Table, ListView
	 */
	@FXML
	protected TableView<MasterEditTableViewData> mMasterTable;
	private MasterManagementBean mCurrentMasterManagement;
	private String mCurrentMasterManagementEtag;
	private ArrayList<? extends MasterItemBean> mMasterItemList;	
	
	private int mLastId;
	private ArrayList<String> mUpdatedMasterList = new ArrayList<>();
	/**
	 * A TreeSet keeps deleted ids unique and visits them in ascending order.
	 */
	private Set<Integer> mDeletedItemIdSet = new TreeSet<>();
	/**
	 * Null means the master had no timestamp when loaded, and the save matches only if the
	 * database still has none.
	 */
	private Date mUpdatedAtForCheck = null;

	private void validateDiscount(MasterEditBean masterEditBean) {
		int maxDiscount = 100;
		this.validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
		// The range check runs only when the value first passes the number validation.
		if(this.validateNumber(masterEditBean.getItem(2), true, masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount_Rate"))) {
			int discount = -1;
			try {
				discount = Integer.parseInt(masterEditBean.getItem(2));
			} catch(NumberFormatException e) {	
				discount = -1;
			}
			// Valid rates are 0 to 100 inclusive. Unparsable text becomes -1, so it is reported as
			// out of range.
			if(discount > 100 || discount < 0) {
				this.addErrValidateMsg("MasterMaintenance_Error_DiscountRange", masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Discount_Rate"));
			}
		}
	}

	private void validateMedicineEfficacy(MasterEditBean masterEditBean) {
		this.validateMedicineText(masterEditBean.getItem(1), 1, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(2), 2, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(3), 3, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(15), 15, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(16), 16, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(17), 17, masterEditBean.getDisplayOrder());
		this.validateMedicineText(masterEditBean.getItem(18), 18, masterEditBean.getDisplayOrder());
	}

	private void validateMedicineSubject(MasterEditBean masterEditBean) {
		ParamaterValidator validator = ParamaterValidator.getInstance();
		// Only result codes 1 (required) and 3 (size over) produce a message; 128 is passed to the
		// message as the length limit.
		switch(validator.validate(masterEditBean.getItem(1), true, "Master_Maintenance_Medicine_Subject_Name_Format")) {
			case 1:
				// Required
				this.addErrValidateMsg("MasterMaintenance_Error_Label_Required", masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"), 128);
				break;
			case 3:
				// SizeOver
				this.addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver", masterEditBean.getDisplayOrder(), KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"), 128);
				break;
			default:
				break;
		}
	}

	private boolean isMedicine(MedicalServiceItemBean bean) {
		// Any division of 0 or higher counts as medicine; -1 and below do not.
		if(bean.getMedicineDivision() > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes pending edits and deletions for the current master. The medicineSubject and
	 * medicineEfficacy categories use their own models; every other category uses the generic
	 * master path. Throws if the master changed since it was loaded.
	 */
	private void save() throws Exception {
		boolean savedUpdate = false;
		for(int i = 0; i < mMasterTable.getItems().size(); i++) {
			MasterEditTableViewData item = mMasterTable.getItems().get(i);
			if(item.isModify() == true) {
				savedUpdate = true;
				break;
			}
		}
		
		// Deletions count only if the deleted id still matches an item in the loaded list.
		boolean savedDelete = false;	
		Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
		while(integerIterator.hasNext()) {
			Integer itemId = integerIterator.next();
			Iterator<? extends MasterItemBean> itemBeanIterator = mMasterItemList.iterator();
			while(itemBeanIterator.hasNext()) {
				MasterItemBean bean = itemBeanIterator.next();
				if(bean.getItemId() == itemId) {
					savedDelete = true;
					break;
				}
			}
		}
		// With nothing modified and nothing deleted, no timestamp check or write takes place.
		if(savedUpdate == false && savedDelete == false) {
			return;
		}

		if(mCurrentMasterManagement.getParentCategory().equals("medicineSubject")) {
			// 薬効分類の使用中更新時刻取得
			MedicineSubjectBean bean = MedicineSubjectModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
			
			// A record that has never been updated has no updatedAt, so its createdAt is the
			// timestamp to compare.
			Date dbTime = (bean.getUpdatedAt() == null) ? bean.getCreatedAt() : bean.getUpdatedAt();
			// Optimistic check: the save goes ahead only if the master's timestamp still equals
			// the one captured at load, or both are null. Any other change since then aborts with
			// an error before anything is written.
			if( (mUpdatedAtForCheck == null && dbTime == null)
			|| (mUpdatedAtForCheck != null && dbTime != null && mUpdatedAtForCheck.compareTo(dbTime) == 0)){
				// 更新時刻が一致した場合は、ユーザが登録した最終連番以降を抽出
				mUpdatedMasterList.clear();
				// The last user-added number is read again on every save, not kept from load.
				mLastId = MedicineSubjectModel.getUserAddLastCorporateManagementCode(KikiApplication.getAuthInfo().getContractNo());
				
				MedicineSubjectBatchModel batchModel = new MedicineSubjectBatchModel(KikiApplication.getAuthInfo(), "h");
				List<Integer> updatedItemIdList = new ArrayList<>();	
				if(savedUpdate == true) {					
					updatedItemIdList.addAll(saveUpdate(batchModel));
				}
				if(savedDelete == true) {
					saveDelete(batchModel, updatedItemIdList);
				}

				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
			} else {
				throw new Exception(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"));
			}
		}else if(mCurrentMasterManagement.getParentCategory().equals("medicineEfficacy")){
			MedicineBean bean = MedicineModel.getLatest(KikiApplication.getAuthInfo().getContractNo());
			Date dbTime = (bean.getUpdatedAt() == null) ? bean.getCreatedAt() : bean.getUpdatedAt();
			
			if( (mUpdatedAtForCheck == null && dbTime == null)
				|| (mUpdatedAtForCheck != null && dbTime != null && mUpdatedAtForCheck.compareTo(dbTime) == 0)){
				mUpdatedMasterList.clear();
				mLastId = MedicineModel.getUserAddLastMedicineManagementCode(KikiApplication.getAuthInfo().getContractNo());
				
				MedicineBatchModel batchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
				MedicineModel medicineModel = new MedicineModel();

				List<String> updatedItemIdList = new ArrayList<>();
				if(savedUpdate == true) {
					updatedItemIdList.addAll(saveUpdate(batchModel, medicineModel));
				}
				if(savedDelete == true) {
					saveDelete(batchModel, medicineModel, updatedItemIdList);
				}

				// Runs only after both the update and delete batches have succeeded.
				deleteMedicineTempDirectory();
				
				KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
			} else {
				throw new Exception(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"));
			}
		} else {
			// タイムスタンプ更新対応 マスタPcsType取得
			MasterManagementBean bean = new MasterManagementModel(KikiApplication.getAuthInfo()).getFromDb(mCurrentMasterManagement.getCategory(), mCurrentMasterManagement.getParentCategory());
			Date dbTime = (bean.getUpdatedAt() == null) ? bean.getCreatedAt() : bean.getUpdatedAt();			
			if( (mUpdatedAtForCheck == null && dbTime == null)
				|| (mUpdatedAtForCheck != null && dbTime != null && mUpdatedAtForCheck.compareTo(dbTime) == 0)){
				mUpdatedMasterList.clear();
				mLastId = MasterModel.getUserAddLastItemId(mCurrentMasterManagement.getParentCategory());				
				MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");
				MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
				// The link list is read-only, so the save helpers cannot alter it while they build
				// link records.
				List<LinkMasterBean> linkList = Collections.unmodifiableList(new LinkMasterModel(KikiApplication.getAuthInfo()).getList("medicalServiceItem", "foodDivision"));

				// PCS OKの場合は変更保存処理を継続
				List<Integer> updatedItemIdList = new ArrayList<>();
				if(savedUpdate == true) {
					updatedItemIdList.addAll(saveUpdate(batchModel, medicalServiceItemModel, linkList));
				}
				if(savedDelete == true) {
					saveDelete(batchModel, medicalServiceItemModel, linkList, updatedItemIdList);
				}
				// マスタのPcsType変更
				MasterModel model = new MasterModel(KikiApplication.getAuthInfo(),"h");
				LinkedHashMap<String, Object> params = new LinkedHashMap<>();
				// The timestamp uses the message-defined PCS format, not the default date format.
				params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("updatedBy", KikiApplication.LoginUser.getId());
				// The master's own record is updated last, with the etag captured at load, after
				// all item and link batches.
				model.updatePcsType(mCurrentMasterManagement.getId(), mCurrentMasterManagementEtag, params);

			}else {
				throw new Exception(KikiApplication.Message.getMessage("MasterMaintenance_Error_Added"));
			}
		}

	}

	/**
	 * マスタ情報をOBackエンティティへ登録します
	 */
	private List<Integer> saveUpdate(
			MasterBatchModel batchModel,
			MedicalServiceItemModel medicalServiceItemModel,
			List<LinkMasterBean> linkList) throws Exception{
		List<Integer> updatedItemIdList = new ArrayList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		
		// Rows are sent in windows of getBatchCount(). For example, with 50 and 120 rows the
		// windows are 0-50, 50-100 and 100-120, and the loop ends once start reaches 150.
		while(start < mMasterTable.getItems().size()) {
			boolean requestFlag = false;
			// Authorization and the batch are refreshed for each window, so every request carries
			// only that window's changes.
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			// Clamp the window so the last, shorter window does not index past the end of the
			// table.
			end = (mMasterTable.getItems().size() < end) ? mMasterTable.getItems().size() : end;
			for(int i = start; i < end; i++) {
				MasterEditTableViewData item = mMasterTable.getItems().get(i);
				int hospitalUseStatus = checkHospitalUse(item);
				if(item.isModify() == true) {
					requestFlag = true;
					MasterItemBean masterItemBean = item.masterItemListProperty().get().getMasterItemBean();
					updatedItemIdList.add(masterItemBean.getItemId());
					save(masterItemBean, hospitalUseStatus, batchModel, medicalServiceItemModel);
					
					LinkMasterBean linkMasterBean = createLinkMasterBean(masterItemBean, linkList);
					if(linkMasterBean != null) {
						linkMasterBeans.add(linkMasterBean);
					}
				}
			}
			
			// A window with no modified rows sends no request at all.
			if(requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		
		// Link records get new ids that continue after the last relationLink id; each save returns
		// the next id to use.
		int itemId = MasterModel.getUserAddLastItemId("relationLink");
		// Link records are written only after every item batch has succeeded, in their own batches
		// of the same size.
		for(List<LinkMasterBean> sublist : Iterables.partition(linkMasterBeans, KikiApplication.KikiDao.getBatchCount())) {
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			for(LinkMasterBean linkMasterBean : sublist) {
				itemId = save(batchModel, linkMasterBean, itemId);
			}
			JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
			KikiApplication.KikiDao.checkResponse(response);
		}
		
		return updatedItemIdList;
	}
	
	/**
	 * マスタ情報を削除します。
	 * @param batchModel
	 * @throws Exception
	 */
	private void saveDelete(
			MasterBatchModel batchModel,
			MedicalServiceItemModel medicalServiceItemModel,
			List<LinkMasterBean> linkList,
			List<Integer> updatedItemIdList) throws Exception {
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		while(start < mMasterItemList.size()) {
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			end = (mMasterItemList.size() < end) ? mMasterItemList.size() : end;
			for(int i = start; i < end; i++) {
				MasterItemBean bean = mMasterItemList.get(i);
				Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
				while(integerIterator.hasNext()) {
					Integer itemId = integerIterator.next();
					// A row that was also modified in this save has already been written by
					// saveUpdate, so it is not deleted here. This is why deletes run after
					// updates.
					if(bean.getItemId() == itemId && !updatedItemIdList.contains(itemId)) {
						requestFlag = true;
						bean.setDeleteFlag(1);
						save(bean, 0, batchModel, medicalServiceItemModel);
						
						LinkMasterBean linkMasterBean = createLinkMasterBean(bean, linkList);
						if(linkMasterBean != null) {
							linkMasterBeans.add(linkMasterBean);
						}
					}
				}
			}
			
			if(requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		
		int itemId = MasterModel.getUserAddLastItemId("relationLink");
		for(List<LinkMasterBean> sublist : Iterables.partition(linkMasterBeans, KikiApplication.KikiDao.getBatchCount())) {
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			for(LinkMasterBean linkMasterBean : sublist) {
				itemId = save(batchModel, linkMasterBean, itemId);
			}
			JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
			KikiApplication.KikiDao.checkResponse(response);
		}
		
	}

	private void saveDelete(MedicineSubjectBatchModel batchModel,
			List<Integer> updatedItemIdList) throws Exception {
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		while(start < mMasterItemList.size()){
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			end = (mMasterItemList.size() < end) ? mMasterItemList.size() : end;
			for (int i = start; i < end; i++) {
				MasterItemBean bean = mMasterItemList.get(i);
				Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
				while (integerIterator.hasNext()) {
					Integer itemId = integerIterator.next();
					if (bean.getItemId() == itemId && !updatedItemIdList.contains(itemId)) {
						requestFlag = true;
						bean.setDeleteFlag(1);
						save(bean, 0, batchModel);
					}
				}
			}
			if (requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}

			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
	}

	private void saveDelete(MedicineBatchModel batchModel,
			MedicineModel medicineModel,
			List<String> updatedMedicineManagementCodeList) throws Exception {
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();

		while (start < mMasterItemList.size()) {
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			end = (mMasterItemList.size() < end) ? mMasterItemList.size() : end;

			for (int i = start; i < end; i++) {
				MedicineMasterItemBean bean = (MedicineMasterItemBean) mMasterItemList.get(i);
				Iterator<Integer> integerIterator = mDeletedItemIdSet.iterator();
				while (integerIterator.hasNext()) {
					Integer itemId = integerIterator.next();
					// マスタIDが一致かつ、更新済みのコードのリストIDと無い場合のみ削除
					if (bean.getItemId() == itemId.intValue() && !updatedMedicineManagementCodeList.contains(bean.getMedicineManagementCode())) {
						requestFlag = true;
						bean.setDeleteFlag(1);
						save(bean, 0, batchModel,medicineModel);
	
					}
				}
			}
			if ( requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
			
		}
	}

	private List<Integer> saveUpdate(MedicineSubjectBatchModel batchModel) throws Exception {

		List<Integer> updatedItemIdList = new ArrayList<>();
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		List<LinkMasterBean> linkMasterBeans = new LinkedList<>();
		while (start < mMasterTable.getItems().size()) {
			boolean requestFlag = false;
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			end = (mMasterTable.getItems().size() < end) ? mMasterTable.getItems().size() : end;
			for (int i = start; i < end; i++) {
				MasterEditTableViewData item = mMasterTable.getItems().get(i);
				int hospitalUseStatus = checkHospitalUse(item);
				if (item.isModify() == true) {
					requestFlag = true;
					MasterItemBean masterItemBean = item.masterItemListProperty().get().getMasterItemBean();
					updatedItemIdList.add(masterItemBean.getItemId());
					save(masterItemBean, hospitalUseStatus, batchModel);
				}
			}

			if (requestFlag == true) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}

			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		return updatedItemIdList;

	}
}
