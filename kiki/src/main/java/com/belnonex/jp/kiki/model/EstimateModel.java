/*
 * Reads, writes and syncs estimates and their line items (medicalDetail rows) between a local SQL
 * database and a remote OData store reached through KikiApplication.KikiDao. Local reads and
 * writes pass positional parameter lists to CommonDBAccessor; createParams and createDetailParams
 * build the shared middle of those lists, so their order must match the column order in every
 * INSERT and UPDATE that uses them. The PCS methods stamp audit fields from the logged-in user and
 * the current time, convert beans to JSON, and nest the details under "medical_detail". Each
 * detail's own id travels under the "estimateId" key, and update(JSONObject) reverses that mapping
 * when it upserts downloaded data into the local tables. All methods share KikiApplication's
 * connection, login user and version.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stateless data-access model for the "estimate" entity. Its getKeyName, getPcsData, joinToJson
 * and update members fulfil the KikiDataAccessModel contract used for syncing.
 */
public class EstimateModel implements KikiDataAccessModel {

	/**
	 * 見積データ取得
	 * @param id :見積ID
	 * @throws Exception 
	 */
	public EstimateBean getEstimateData(String id) throws Exception{

		EstimateBean bean = new EstimateBean();
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;
		
		// An empty id skips the query entirely, so callers get an empty bean rather than an error.
		if(id.length()>0){
			
			// SQL文実行
			params.add(id);
			// The second placeholder binds deleteFlag = 0, so soft-deleted estimates are treated
			// as missing.
			params.add(0);	// 削除フラグ
			res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
					"SELECT * FROM estimate WHERE id = ? AND deleteFlag = ? ", params,"Log_FailGetEstimateInfo");
			
			try {
			//データ
			if(res.next()){
				
				// 見積情報取得
				bean.setId(res.getString("id"));
				bean.setAnimalId(res.getString("animalId"));
				bean.setEstimateNo(res.getString("estimateNo"));
				bean.setEstimateDate(res.getDate("estimateDate"));
				bean.setEstimateName(res.getString("estimateName"));
				bean.setKeeperDiscount(res.getBigDecimal("keeperDiscount"));
				bean.setReduction(res.getBigDecimal("reduction"));
				bean.setInsuranceStatus(res.getInt("insuranceStatus"));
				bean.setContract(res.getString("contract"));
				bean.setRatio(res.getBigDecimal("ratio"));
				bean.setPolicyNumber(res.getString("policyNumber"));
				bean.setCoverage(res.getInt("coverage"));
				bean.setVisit(res.getInt("visit"));
				bean.setOperation(res.getInt("operation"));
				bean.setStay(res.getInt("stay"));
				bean.setStayCount(res.getInt("stayCount"));
				bean.setVisitLimitCredit(res.getBigDecimal("visitLimitCredit"));
				bean.setStayLimitCredit(res.getBigDecimal("stayLimitCredit"));
				bean.setOperationLimitCredit(res.getBigDecimal("operationLimitCredit"));
				bean.setDiscountAmount(res.getBigDecimal("discountAmount"));
				bean.setSubtotal(res.getBigDecimal("subtotal"));
				bean.setSubtotalRound(res.getBigDecimal("subtotalRound"));
				bean.setTax(res.getBigDecimal("tax"));
				bean.setInsuranceAmount(res.getBigDecimal("insuranceAmount"));
				bean.setEstimateAmount(res.getBigDecimal("estimateAmount"));
				bean.setEstimateAmountRound(res.getBigDecimal("estimateAmountRound"));
				bean.setTaxIncluded(res.getInt("taxIncluded"));
				bean.setMessage(res.getString("message"));
				bean.setCurrentDoctorId(res.getString("currentDoctorId"));
				bean.setIssuerId(res.getString("issuerId"));
				bean.setRv1Id(res.getString("rv1Id"));
				bean.setRv1MedicalItemId(res.getString("rv1MedicalItemId"));
				bean.setRv1(res.getString("rv1"));
				bean.setRv1Price(res.getBigDecimal("rv1Price"));
				bean.setRv1Payment(res.getInt("rv1Payment"));
				bean.setRv1Enable(res.getInt("rv1Enable"));
				bean.setRv2Id(res.getString("rv2Id"));
				bean.setRv2MedicalItemId(res.getString("rv2MedicalItemId"));
				bean.setRv2(res.getString("rv2"));
				bean.setRv2Price(res.getBigDecimal("rv2Price"));
				bean.setRv2Payment(res.getInt("rv2Payment"));
				bean.setRv2Enable(res.getInt("rv2Enable"));
				bean.setInvoiceFlag(res.getInt("invoiceFlag"));
				bean.setDeleteFlag(res.getInt("deleteFlag"));
				bean.setCreatedBy(res.getString("createdBy"));
				bean.setUpdatedBy(res.getString("updatedBy"));
				bean.setCreatedAt(res.getTimestamp("createdAt"));
				// The updatedAt column is stored through setUpdatedMetaData. Later code reads it
				// back through getUpdatedAt when building SQL parameters.
				bean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				bean.setAppKind(res.getInt("appKind"));
				bean.setAppVersion(res.getString("appVersion"));
				bean.setContractNo(res.getString("contractNo"));
				bean.setTargetContractNo(res.getString("targetContractNo"));
			}
			res.close();
			} catch(Exception e){
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailGetEstimateInfo"),
						e.getMessage(), e);
				throw e;
			}
		}
		return bean;
	}

	/**
	 * 見積明細データ取得
	 * @param id :見積ID
	 * @throws Exception 
	 */
	public ArrayList<EstimateDetailBean> getEstimateDetailList(String id) throws Exception {

		ArrayList<EstimateDetailBean> list = new ArrayList<EstimateDetailBean>();
		ArrayList<Object> params = new ArrayList<Object>();
		EstimateDetailBean bean;
		ResultSet res = null;
		
		if(id.length()>0){
			
			// SQL文実行
			params.add(id);
			res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
					"SELECT d.* FROM medicalDetail AS d WHERE d.estimateId = ? ORDER BY d.displayOrder ASC ", params,"Log_FailGetEstimateDetailInfo");
			
			try {
			//データ
			while(res.next()){
				
				// 見積明細情報取得
				bean = new EstimateDetailBean();
				bean.setId(res.getString("id"));
				bean.setEstimateId(res.getString("estimateId"));
				bean.setMedicalItemId(res.getString("medicalItemId"));
				bean.setItemNo(res.getString("itemNo"));
				bean.setItem(res.getString("item"));
				bean.setDiscountTarget(res.getInt("discountTarget"));
				bean.setMedicalClassId(res.getInt("medicalClassId"));
				bean.setMedicalClass(res.getString("medicalClass"));
				bean.setPreventionId(res.getInt("preventionId"));
				bean.setPrevention(res.getString("prevention"));
				bean.setTarget(res.getInt("target"));
				bean.setTaxable(res.getInt("taxable"));
				bean.setPrice(res.getBigDecimal("price"));
				bean.setCount(res.getBigDecimal("count"));
				bean.setTotal(res.getBigDecimal("total"));
				bean.setDiscount(res.getBigDecimal("discount"));
				bean.setReflectTotalDiscount(res.getBigDecimal("reflectTotalDiscount"));
				bean.setDisplayOrder(res.getInt("displayOrder"));
				bean.setDeleteFlag(res.getInt("deleteFlag"));
				bean.setCreatedBy(res.getString("createdBy"));
				bean.setUpdatedBy(res.getString("updatedBy"));
				bean.setCreatedAt(res.getTimestamp("createdAt"));
				bean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				bean.setTargetContractNo(res.getString("targetContractNo"));
				list.add(bean);
			}
			res.close();
			} catch(Exception e){
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailGetEstimateDetailInfo"),
						e.getMessage(), e);
				throw e;
			}
		}
		return list;
	}

	/**
	 * 見積及び見積明細データ（新規）登録
	 * @param estimateBean 見積データ
	 * @param estimateDetailList 見積明細データ
	 * @return 登録結果
	 * @throws ApiException 
	 */
	public JSONObject registEstimateInfoToPcs(EstimateBean estimateBean, List<EstimateDetailBean> estimateDetailList) throws ApiException {

		JSONObject estimateJson = null,estimateDetailJson = null;
		java.sql.Timestamp currentTime;

		// 登録に必要な情報
		estimateBean.setDeleteFlag(0);
		estimateBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		estimateBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// One timestamp is taken and reused, so the estimate and all its details carry identical
		// createdAt and updatedAt values.
		currentTime = new java.sql.Timestamp((new java.util.Date()).getTime());
		estimateBean.setCreatedAt(currentTime);
		estimateBean.setUpdatedMetaData(currentTime);			
		estimateBean.setAppKind(CommonDefineConst.AppKind);			
		estimateBean.setAppVersion(KikiApplication.getVersion());			
		estimateBean.setContractNo(KikiApplication.LoginUser.getHospitalId());			

		// joinToJson only delegates to CommonUtil.beanToJson. The later "__id" lookup relies on
		// that conversion putting the bean id under that key.
		estimateJson = this.joinToJson(estimateBean);	// Entityだけ組み込む
		JSONArray estimateDetailJsonList = new JSONArray();	// Linkだけ組み込む

		for( EstimateDetailBean bean:estimateDetailList ){				
			String uuid = bean.getId();
			// A new random UUID always replaces whatever id the detail had, because everything
			// here is a new registration.
			uuid = java.util.UUID.randomUUID().toString();
			bean.setId(uuid);
			bean.setDeleteFlag(0);
			bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
			bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			bean.setCreatedAt(currentTime);
			bean.setUpdatedMetaData(currentTime);	
			estimateDetailJson = this.joinToJson(bean);

			// These three keys are removed from each detail JSON, so they are sent only on the
			// parent estimate.
			estimateDetailJson.remove("appKind");
			estimateDetailJson.remove("appVersion");
			estimateDetailJson.remove("contractNo");

			// 明細IDは"estimateId"キーで送る
			Object id = estimateDetailJson.remove("__id");
			estimateDetailJson.put("estimateId", id);
			estimateDetailJsonList.add(estimateDetailJson);
		}
		
		// The details are embedded in the estimate body under "medical_detail", so one request
		// carries both.
		estimateJson.put("medical_detail", estimateDetailJsonList);
		JSONObject result = KikiApplication.KikiDao.postODataToHospitalCell("estimate", estimateJson);
		
		//CellSync
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

		return result;
	}
	
	/**
	 * 見積及び見積明細データ（更新）更新
	 * @param estimateBean 見積データ
	 * @param estimateDetailList 見積明細データ
	 * @param revision 楽観排他のためのETAG
	 * @return 更新結果
	 * @throws ApiException 
	 */
	public String updateEstimateInfoToPcs(EstimateBean estimateBean, List<EstimateDetailBean> estimateDetailList, String revision) throws ApiException {
		
		String etag = "";
		java.sql.Timestamp currentTime;

		// 登録に必要な情報
		estimateBean.setDeleteFlag(0);
		estimateBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		currentTime = new java.sql.Timestamp((new java.util.Date()).getTime());
		estimateBean.setUpdatedMetaData(currentTime);			
		estimateBean.setAppKind(CommonDefineConst.AppKind);			
		estimateBean.setAppVersion(KikiApplication.getVersion());			
		estimateBean.setContractNo(KikiApplication.LoginUser.getHospitalId());					

		
		JSONObject estimateJson = CommonUtil.beanToJson(estimateBean);	// Entityだけ組み込む		
		JSONArray estimateDetailJsonList = new JSONArray();				// Linkだけ組み込む
		for( EstimateDetailBean bean:estimateDetailList ){						
			
			// 見積明細IDが未設定なら新規採番
			String uuid = bean.getId();
			// Details with an empty id are treated as new: they get a UUID and creation stamps.
			// Existing details keep their original creation fields. A null id throws
			// NullPointerException here.
			if(uuid.length() == 0){
				uuid = java.util.UUID.randomUUID().toString();
				bean.setId(uuid);
				bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
				bean.setCreatedAt(currentTime);
			}
			// Every detail, new or old, gets the same updater and update time as the parent.
			bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			bean.setUpdatedMetaData(currentTime);	
			
			JSONObject estimateDetailJson = CommonUtil.beanToJson(bean);
			
			// The same key removals and id remapping as in registEstimateInfoToPcs are applied, so
			// both methods send detail JSON in one shape.
			estimateDetailJson.remove("appKind");
			estimateDetailJson.remove("appVersion");
			estimateDetailJson.remove("contractNo");
			
			// 明細IDは"estimateId"キーで送る
			Object id = estimateDetailJson.remove("__id");
			estimateDetailJson.put("estimateId", id);			
			estimateDetailJsonList.add(estimateDetailJson);			
		}
		
		estimateJson.put("medical_detail", estimateDetailJsonList);
		
		// The revision is passed through as the ETag for optimistic locking. What happens when it
		// no longer matches is up to putOData.
		etag = KikiApplication.KikiDao.putOData(
				KikiApplication.getAuthInfo(), 
				"estimate", 
				estimateBean.getId(),
				estimateJson,revision
				);

		//CellSync
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

		return etag;
	}

	/**
	 * 最新の見積番号を採番して取得
	 * @throws Exception 
	 */
	public String getLatestEstimateNo() throws Exception {
		NumberingModel estimateNumberingModel = new NumberingModel("estimate");
		// getMaxNumber runs before updateNumbering, so the value returned is the one being
		// recorded. Reversing these two calls would change which number is issued.
		String estimateNo = estimateNumberingModel.getMaxNumber();
		estimateNumberingModel.updateNumbering(estimateNo);
		// サーバ日付 + ハイフン + 接頭辞 + 採番値
		return estimateNumberingModel.getServerDate() + KikiApplication.Message.getMessage("Common_HalfHyphen") 
		+ KikiApplication.Message.getMessage("EstimateDetail_EstimateNoPrefix") + estimateNo;
	}

	@Override
	public String getKeyName() {
		return "last_syncdate_estimate";
	}

	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top,
			int skip, long lastSyncDate) throws Exception {
		// lastSyncDate is epoch milliseconds, turned into a Date for the diff query. top and skip
		// page through the results.
		return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "estimate", new Date(lastSyncDate), top, skip);
	}
	
	/**
	 * PCSから見積データを取得する
	 * @param id 見積ID
	 * @return 見積データ
	 * @throws ApiException
	 */
	public JSONObject getPcs(String id) throws ApiException{
		return KikiApplication.KikiDao.getODataToHospitalCell("estimate", id);
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) {
		return CommonUtil.beanToJson(metaBean);
	}

	@Override
	public void update(JSONObject json) throws Exception {

		EstimateBean estimateBean = new EstimateBean();
		CommonUtil.setJsonToBean(json, estimateBean);
		// The existence check does not filter on deleteFlag, so an incoming estimate whose row was
		// soft-deleted locally is updated, not inserted again.
		if(this.isExistEstimateInfo(estimateBean.getTargetContractNo(), estimateBean.getId())){
			this.updateEstimateInfo(estimateBean);
		}else{
			this.registEstimateInfo(estimateBean);
		}
		
		JSONArray jsonArrayObject = (JSONArray)json.get("medical_detail");
    	for(int i = 0; i < jsonArrayObject.size(); i++) {
    		EstimateDetailBean estimateDetailBean = new EstimateDetailBean();
    		JSONObject jsonObj = (JSONObject)jsonArrayObject.get(i);
    		CommonUtil.setJsonToBean(jsonObj, estimateDetailBean);
    		
    		// 見積明細ID と 見積ID
    		estimateDetailBean.setId(estimateDetailBean.getEstimateId());
    		estimateDetailBean.setEstimateId(estimateBean.getId());
    		// Details inherit the parent's targetContractNo, because both the existence check and
    		// the WHERE clauses key on it.
    		estimateDetailBean.setTargetContractNo(estimateBean.getTargetContractNo());
    		// Each detail is wrapped in its own one-element list, so existing and new details can
    		// be routed separately to the update and insert methods.
    		ArrayList<EstimateDetailBean> estimateDetailList = new ArrayList<>();
    		estimateDetailList.add(estimateDetailBean);
    		// 登録済みか確認
    		if(this.isExistEstimateDetailInfo(estimateBean.getTargetContractNo(), estimateDetailBean.getId())){
    			this.updateEstimateDetailInfo(estimateDetailList);
    		}else{
    			this.registEstimateDetailInfo(estimateDetailList);
    		}
    	}
	}
	
	/**
	 * 見積データ存在するかどうか
	 * @return 存在する場合はtrue
	 * @throws Exception 
	 */
	private boolean isExistEstimateInfo(String targetHospitalContractNo, String id) throws Exception{
		int count = 0;
		boolean exist = false;
		ArrayList<Object> mParams = new ArrayList<Object>();
		// Parameters are added as id, then contract number, to match the placeholder order in the
		// query.
		mParams.add(id);
		mParams.add(targetHospitalContractNo);
		ResultSet res = null;
		try
		{
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT count(*) as count FROM estimate WHERE id = ? AND targetContractNo = ?", mParams);
			if (res.next())
			{
				count = res.getInt("count");
			}
			if (count > 0)
			{
				exist = true;
			}
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetEstimateInfo"),
					e.getMessage(), e);
			throw e;
		}finally{
			// The ResultSet is closed in finally, so it is released on both the success and the
			// error path.
			if(res != null){res.close();}
		}
		
		return exist;
	}
	
	/**
	 * 見積明細データ存在するかどうか
	 * @return 存在する場合はtrue
	 * @throws Exception 
	 */
	private boolean isExistEstimateDetailInfo(String targetHospitalContractNo, String id) throws Exception{
		int count = 0;
		boolean exist = false;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(id);
		mParams.add(targetHospitalContractNo);
		ResultSet res = null;
		try
		{
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT count(*) as count FROM medicalDetail WHERE id = ? AND targetContractNo = ?", mParams);
			if (res.next())
			{
				count = res.getInt("count");
			}
			if (count > 0)
			{
				exist = true;
			}
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetEstimateDetailInfo"),
					e.getMessage(), e);
			throw e;
		}finally{
			if(res != null){res.close();}
		}
		
		return exist;
	}

	/**
	 * 見積データ登録
	 * @param estimateBean
	 * @return 見積ID
	 * @throws Exception 
	 */
	public String registEstimateInfo(EstimateBean estimateBean) throws Exception{
		
		String uuid = estimateBean.getId();
		
		// パラメータ作成
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(uuid);
		// Parameters run in this order: id, the 43 shared values from createParams, 4 audit
		// values, then appKind, appVersion, contractNo and targetContractNo. That is 52 values for
		// the 52 placeholders.
		createParams(mParams, estimateBean);
		mParams.add(estimateBean.getCreatedBy());
		mParams.add(estimateBean.getUpdatedBy());
		// Both timestamps go through sqlTimestampConvert before binding.
		mParams.add(CommonUtil.sqlTimestampConvert(estimateBean.getCreatedAt()));
		mParams.add(CommonUtil.sqlTimestampConvert(estimateBean.getUpdatedAt()));
		mParams.add(estimateBean.getAppKind());
		mParams.add(estimateBean.getAppVersion());
		mParams.add(estimateBean.getContractNo());
		mParams.add(estimateBean.getTargetContractNo());
		
		try
		{
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO estimate ( id, animalId, estimateNo, estimateDate, estimateName, keeperDiscount, reduction, insuranceStatus, contract, ratio, policyNumber, coverage, visit, operation, stay, stayCount, visitLimitCredit, stayLimitCredit, operationLimitCredit, discountAmount, subtotal, subtotalRound, tax, insuranceAmount, estimateAmount, estimateAmountRound, taxIncluded, message, currentDoctorId, issuerId, rv1Id, rv1MedicalItemId, rv1, rv1Price, rv1Payment, rv1Enable, rv2Id, rv2MedicalItemId, rv2, rv2Price, rv2Payment, rv2Enable, invoiceFlag, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ? )", mParams);
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailRegistEstimateInfo"),
					e.getMessage(), e);
			throw e;
		}

		return uuid;
	}
	
	/**
	 * 見積データ更新
	 * @param estimateBean
	 * @throws Exception 
	 */
	public void updateEstimateInfo(EstimateBean estimateBean) throws Exception{
		
		// パラメータ作成
		ArrayList<Object> mParams = new ArrayList<Object>();
		// The 43 shared values, then 5 audit and app values, fill the 48 SET placeholders. id and
		// targetContractNo come last for the WHERE clause, 50 values in all.
		createParams(mParams, estimateBean);
		
		mParams.add(estimateBean.getUpdatedBy());
		mParams.add(CommonUtil.sqlTimestampConvert(estimateBean.getUpdatedAt()));
		mParams.add(estimateBean.getAppKind());
		mParams.add(estimateBean.getAppVersion());
		mParams.add(estimateBean.getContractNo());

		mParams.add(estimateBean.getId());
		mParams.add(estimateBean.getTargetContractNo());

		try
		{
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE estimate SET animalId=?, estimateNo=?, estimateDate=?, estimateName=?, keeperDiscount=?, reduction=?, insuranceStatus=?, contract=?, ratio=?, policyNumber=?, coverage=?, visit=?, operation=?, stay=?, stayCount=?, visitLimitCredit=?, stayLimitCredit=?, operationLimitCredit=?, discountAmount=?, subtotal=?, subtotalRound=?, tax=?, insuranceAmount=?, estimateAmount=?, estimateAmountRound=?, taxIncluded=?, message=?, currentDoctorId=?, issuerId=?, rv1Id=?, rv1MedicalItemId=?, rv1=?, rv1Price=?, rv1Payment=?, rv1Enable=?, rv2Id=?, rv2MedicalItemId=?, rv2=?, rv2Price=?, rv2Payment=?, rv2Enable=?, invoiceFlag=?, deleteFlag=?, updatedBy=?, updatedAt=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?", mParams);
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailRegistEstimateInfo"),
					e.getMessage(), e);
			throw e;
		}
		
	}
	
	/**
	 * パラメータ作成
	 * @param params
	 * @param estimateBean
	 */
	private void createParams(ArrayList<Object> params, EstimateBean estimateBean){
		params.add(estimateBean.getAnimalId());
		params.add(estimateBean.getEstimateNo());
		// estimateDate is converted through sqlDateConvert, unlike the timestamp fields, which the
		// callers convert with sqlTimestampConvert.
		params.add(CommonUtil.sqlDateConvert(estimateBean.getEstimateDate()));
		params.add(estimateBean.getEstimateName());
		params.add(estimateBean.getKeeperDiscount());
		params.add(estimateBean.getReduction());
		params.add(estimateBean.getInsuranceStatus());
		params.add(estimateBean.getContract());
		params.add(estimateBean.getRatio());
		params.add(estimateBean.getPolicyNumber());
		params.add(estimateBean.getCoverage());
		params.add(estimateBean.getVisit());
		params.add(estimateBean.getOperation());
		params.add(estimateBean.getStay());
		params.add(estimateBean.getStayCount());
		params.add(estimateBean.getVisitLimitCredit());
		params.add(estimateBean.getStayLimitCredit());
		params.add(estimateBean.getOperationLimitCredit());
		params.add(estimateBean.getDiscountAmount());
		params.add(estimateBean.getSubtotal());
		params.add(estimateBean.getSubtotalRound());
		params.add(estimateBean.getTax());
		params.add(estimateBean.getInsuranceAmount());
		params.add(estimateBean.getEstimateAmount());
		params.add(estimateBean.getEstimateAmountRound());
		params.add(estimateBean.getTaxIncluded());
		params.add(estimateBean.getMessage());
		params.add(estimateBean.getCurrentDoctorId());
		params.add(estimateBean.getIssuerId());
		params.add(estimateBean.getRv1Id());
		params.add(estimateBean.getRv1MedicalItemId());
		params.add(estimateBean.getRv1());
		params.add(estimateBean.getRv1Price());
		params.add(estimateBean.getRv1Payment());
		params.add(estimateBean.getRv1Enable());
		params.add(estimateBean.getRv2Id());
		params.add(estimateBean.getRv2MedicalItemId());
		params.add(estimateBean.getRv2());
		params.add(estimateBean.getRv2Price());
		params.add(estimateBean.getRv2Payment());
		params.add(estimateBean.getRv2Enable());
		params.add(estimateBean.getInvoiceFlag());
		params.add(estimateBean.getDeleteFlag());
	}
	
	/**
	 * 見積明細データ登録
	 * @param estimateDetailBean
	 * @return 結果リスト
	 * @throws Exception 
	 */
	public ArrayList<String> registEstimateDetailInfo(ArrayList<EstimateDetailBean> estimateDetailBean) throws Exception{
		
		ArrayList<String> resultList = new ArrayList<String>();
		
		try
		{
			ArrayList<Object> mParams;
			
			// 登録数分ループ
			for (EstimateDetailBean bean : estimateDetailBean)
			{
				// パラメータ作成
				mParams = new ArrayList<Object>();
				// 1 id, 18 shared values, 4 audit values and targetContractNo give 24 values for
				// the 24 placeholders.
				mParams.add(bean.getId());
				createDetailParams(mParams, bean);
				mParams.add(bean.getCreatedBy());
				mParams.add(bean.getUpdatedBy());
				mParams.add(CommonUtil.sqlTimestampConvert(bean.getCreatedAt()));
				mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));
				mParams.add(bean.getTargetContractNo());

				CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO medicalDetail ( id, estimateId, medicalItemId, itemNo, item, discountTarget, medicalClassId, medicalClass, preventionId, prevention, target, taxable, price, count, total, discount, reflectTotalDiscount, displayOrder, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", mParams);
			}
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailRegistEstimateDetailInfo"),
					e.getMessage(), e);
			throw e;
		}

		return resultList;
	}
	
	/**
	 * 見積明細データ更新
	 * @param estimateDetailBean
	 * @throws Exception 
	 */
	public void updateEstimateDetailInfo(ArrayList<EstimateDetailBean> estimateDetailBean) throws Exception{
		
		ArrayList<Object> mParams;
		
		try
		{
			// 登録数分ループ
			for (EstimateDetailBean bean : estimateDetailBean)
			{
				// パラメータ作成
				mParams = new ArrayList<Object>();
				// 18 shared values, then updatedBy and updatedAt, fill the 20 SET placeholders. id
				// and targetContractNo follow for the WHERE clause.
				createDetailParams(mParams, bean);
				mParams.add(bean.getUpdatedBy());
				mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));
				mParams.add(bean.getId());
				mParams.add(bean.getTargetContractNo());
				
				CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE medicaldetail SET estimateid=?, medicalItemid=?, itemno=?, item=?, discounttarget=?, medicalclassid=?, medicalclass=?, preventionid=?, prevention=?, target=?, taxable=?, price=?, count=?, total=?, discount=?, reflecttotaldiscount=?, displayorder=?, deleteflag=?, updatedby=?, updatedat=? WHERE id=? AND targetContractNo=?", mParams);
			}
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailRegistEstimateDetailInfo"),
					e.getMessage(), e);
			throw e;
		}
		
	}
	
	/**
	 * 詳細パラメータ作成
	 * @param params
	 * @param estimateDetailBean
	 */
	private void createDetailParams(ArrayList<Object> params, EstimateDetailBean estimateDetailBean){
		params.add(estimateDetailBean.getEstimateId());
		params.add(estimateDetailBean.getMedicalItemId());
		params.add(estimateDetailBean.getItemNo());
		params.add(estimateDetailBean.getItem());
		params.add(estimateDetailBean.getDiscountTarget());
		params.add(estimateDetailBean.getMedicalClassId());
		params.add(estimateDetailBean.getMedicalClass());
		params.add(estimateDetailBean.getPreventionId());
		params.add(estimateDetailBean.getPrevention());
		params.add(estimateDetailBean.getTarget());
		params.add(estimateDetailBean.getTaxable());
		params.add(estimateDetailBean.getPrice());
		params.add(estimateDetailBean.getCount());
		params.add(estimateDetailBean.getTotal());
		params.add(estimateDetailBean.getDiscount());
		params.add(estimateDetailBean.getReflectTotalDiscount());
		params.add(estimateDetailBean.getDisplayOrder());
		params.add(estimateDetailBean.getDeleteFlag());
	}

	/**
	 * 見積データ削除
	 * @param id :見積ID
	 * @param rivision :楽観排他のためのETAG
	 * @throws ApiException 
	 */
	public String deletePCSEstimateInfo(String id, String rivision) throws ApiException{
		
		String etag = new String();
		

		try{
			JSONObject mergeJson = new JSONObject();		
			mergeJson.put("__id", id);					
			mergeJson.put("deleteFlag", 1);					
			mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
			// updatedAt is sent as a string formatted with the pattern held in the message key
			// Common_Timestamp_Pcs_Format, not as a Timestamp object.
			mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(
					new java.sql.Timestamp((new java.util.Date()).getTime()),
					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			mergeJson.put("appKind", CommonDefineConst.AppKind);
			mergeJson.put("appVersion", KikiApplication.getVersion());
			mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
			
			// rivision is the caller's ETag for optimistic locking. The returned ETag replaces it
			// for later requests.
			etag = KikiApplication.KikiDao.patchOData(
					KikiApplication.getAuthInfo(), 
					"estimate", 
					id,mergeJson,rivision);
			
			//CellSync
			KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

		}catch(ApiException e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailUpdateEstimateDeleteFlag"),
					e.getMessage(), e);
			throw e;
		}
		return etag;
	}

	/**
	 * 見積データ削除済更新
	 * @param estimateBean
	 * @throws Exception 
	 */
	public void updateEstimateInfoDeleteFlag(EstimateBean estimateBean) throws Exception{

		try
		{
			estimateBean.setDeleteFlag(1);
			estimateBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			java.sql.Timestamp currentTime = new java.sql.Timestamp((new java.util.Date()).getTime());
			estimateBean.setUpdatedMetaData(currentTime);
		
			// パラメータ作成
			ArrayList<Object> mParams = new ArrayList<Object>();
			mParams.add(estimateBean.getDeleteFlag());
			mParams.add(estimateBean.getUpdatedBy());
			// updatedAt is bound as returned by the bean, without the sqlTimestampConvert step
			// used in registEstimateInfo.
			mParams.add(estimateBean.getUpdatedAt());
			mParams.add(CommonDefineConst.AppKind);
			mParams.add(KikiApplication.getVersion());
			mParams.add(KikiApplication.LoginUser.getHospitalId());
			mParams.add(estimateBean.getId());
			mParams.add(estimateBean.getTargetContractNo());
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE estimate SET deleteFlag=?, updatedBy=?, updatedAt=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo = ?", mParams);
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailUpdateEstimateDeleteFlag"),
					e.getMessage(), e);
			throw e;
		}
		
	}
	
	/**
	 * 見積明細データ削除済更新
	 * @param estimateDetailBean
	 * @throws Exception 
	 */
	public void  updateEstimateDetailInfoDeleteFlag(ArrayList<EstimateDetailBean> estimateDetailBean) throws Exception{
		
		try
		{
			// 登録数分ループ
			for (EstimateDetailBean bean : estimateDetailBean)
			{
				bean.setDeleteFlag(1);
				bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				java.sql.Timestamp currentTime = new java.sql.Timestamp((new java.util.Date()).getTime());
				bean.setUpdatedMetaData(currentTime);
				
				// パラメータ作成
				ArrayList<Object> mParams = new ArrayList<Object>();
				mParams.add(bean.getDeleteFlag());
				mParams.add(bean.getUpdatedBy());
				mParams.add(bean.getUpdatedAt());
				mParams.add(bean.getId());
				mParams.add(bean.getTargetContractNo());
				CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE medicaldetail SET deleteFlag=?, updatedBy=?, updatedAt=? WHERE id=? AND targetContractNo=?", mParams);
			}
		}catch(Exception e){
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailUpdateMedicalDetailDeleteFlag"),
					e.getMessage(), e);
			throw e;
		}
		
	}

	/**
	 * 見積の小数点カラムに登録するデータが範囲外でないかチェック
	 * @param bean
	 * @return 範囲外の値がある場合はtrue
	 */
	public static boolean checkDecimalSize(EstimateBean bean){
		
		if(CommonUtil.checkDecimalSize(bean.getEstimateAmount())
				|| CommonUtil.checkDecimalSize(bean.getReduction())
				|| CommonUtil.checkDecimalSize(bean.getVisitLimitCredit())
				|| CommonUtil.checkDecimalSize(bean.getStayLimitCredit())
				|| CommonUtil.checkDecimalSize(bean.getOperationLimitCredit())
				|| CommonUtil.checkDecimalSize(bean.getDiscountAmount())
				|| CommonUtil.checkDecimalSize(bean.getSubtotal())
				|| CommonUtil.checkDecimalSize(bean.getSubtotalRound())
				|| CommonUtil.checkDecimalSize(bean.getTax())
				|| CommonUtil.checkDecimalSize(bean.getInsuranceAmount())
				|| CommonUtil.checkDecimalSize(bean.getEstimateAmountRound())){
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 見積明細の小数点カラムに登録するデータが範囲外でないかチェック
	 * @param list
	 * @return 範囲外の値がある場合はtrue
	 */
	public static boolean checkDecimalSize(ArrayList<EstimateDetailBean> list){
	
		for	(EstimateDetailBean bean : list){
		
			if(CommonUtil.checkDecimalSize(bean.getPrice())
				|| CommonUtil.checkDecimalSize(bean.getTotal())
				|| CommonUtil.checkDecimalSize(bean.getDiscount())
				|| CommonUtil.checkDecimalSize(bean.getReflectTotalDiscount())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 動物情報からその動物の見積もりが存在するかチェックします。
	 * @param animalId
	 * @return 見積もりが存在する場合はtrue
	 * @throws Exception 
	 */
	public boolean checkEstimateExists(String animalId) throws Exception {
		
        // SQL文実行
        ArrayList<Object> params = new ArrayList<Object>();
        String strQuery = "SELECT count(*) FROM estimate WHERE animalId = ? AND deleteFlag = ?";
        params.add(animalId);
        params.add(0);	// 削除フラグ
        
        int estimateNum = 0;
        // try-with-resources closes the ResultSet on every path. Column index 1 is used because
        // count(*) is not aliased.
        try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetEstimateInfo")) {
            if(res.next()) {
            	estimateNum = res.getInt(1);
            }
        } catch (Exception e) {
        	LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetEstimateInfo"),
					e.getMessage(), e);
        	throw e;
        }
        
        if(estimateNum == 0) return false;
        return true;
	}
}
