/*
 * Keeps medical templates and their detail lines in step between a remote OData entity set and the
 * local medicalDetail table. The register and update methods stamp audit fields from the logged-in
 * user, embed the details as a medical_detail array in the template JSON, send it through
 * KikiApplication.KikiDao, then ask the DAO to refresh the last-modify etag asynchronously.
 * updateToDBFromJSON works in the other direction: it takes that same JSON shape and inserts or
 * updates each detail row, depending on whether isExistDetailInfo finds it. Read methods load
 * detail rows by template id into three bean types, and checkDecimalSize screens amounts through
 * CommonUtil.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateDetailBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MedicalTemplateModel extends AbstractBaseModel<MedicalTemplateBean> {

	public MedicalTemplateModel(AuthInfo authInfo) {
		super(authInfo, new MedicalTemplateBean[0]);
	}

	/**
	 * Takes the current value from the "template" numbering through getMaxNumber and hands that
	 * same value to updateNumbering before returning it, so one call both reads and records a
	 * template number; the update has to follow the read.
	 */
	public String getLatestTemplateNo() throws Exception {
		NumberingModel model = new NumberingModel("template");
		String templateNo = model.getMaxNumber();
		model.updateNumbering(templateNo);

		return templateNo;
	}

	/**
	 * Always throws UnsupportedOperationException; a template is registered only through
	 * registTemplateInfoToPcs, which also takes the detail list.
	 */
	@Override
	@Deprecated
	public JSONObject registToPcs(MedicalTemplateBean targetBean) throws ApiException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds one POST body holding the template and all its details. Both are stamped with
	 * deleteFlag 0, the login user as creator and updater, and one shared timestamp, so template
	 * and details carry identical createdAt values. The beans passed in are changed in place,
	 * including new ids for details, so the caller sees the assigned UUIDs afterwards. Returns the
	 * JSON the DAO gives back.
	 */
	@SuppressWarnings("unchecked")
	public JSONObject registTemplateInfoToPcs(MedicalTemplateBean medicalTemplateBean, List<MedicalTemplateDetailBean> medicalDetailList) throws ApiException {

		medicalTemplateBean.setDeleteFlag(0);
		medicalTemplateBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		medicalTemplateBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		Timestamp currentTime = new Timestamp(new Date().getTime());
		medicalTemplateBean.setCreatedAt(currentTime);
		medicalTemplateBean.setUpdatedAt(currentTime);
		medicalTemplateBean.setAppKind(CommonDefineConst.AppKind);
		medicalTemplateBean.setAppVersion(KikiApplication.getVersion());
		medicalTemplateBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

		JSONObject json = medicalTemplateBean.toJSON();

		String id;
		// An __id key with a null or empty value is dropped so the POST body never carries a blank
		// id; a non-empty __id is sent unchanged.
		if (json.containsKey("__id")) {
			id = (String) json.get("__id");
			if (id == null || id.isEmpty()) {
				json.remove("__id");
			}
		}

		JSONArray medicalDetailJsonList = new JSONArray();
		for (MedicalTemplateDetailBean bean: medicalDetailList) {
			// idがノーセットなら新しくUUID生成・付与する
			String uuid = bean.getId();
			// getId must not return null here. An empty string marks a detail that has not been
			// saved yet: it gets a random UUID, which is also written back to the bean.
			if (uuid.length() == 0) {
				uuid = UUID.randomUUID().toString();
				bean.setId(uuid);
			}
			bean.setDeleteFlag(0);
			bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
			bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			bean.setCreatedAt(currentTime);
			bean.setUpdatedMetaData(currentTime);

			JSONObject medicalDetailJson = CommonUtil.beanToJson(bean);

			// These contract and app keys are stripped from each detail so only the template level
			// carries them.
			medicalDetailJson.remove("appKind");
			medicalDetailJson.remove("appVersion");
			medicalDetailJson.remove("contractNo");
			medicalDetailJson.remove("targetContractNo");
			// templateIdに__idの値を入れる処理
			Object detailId = medicalDetailJson.remove("__id");
			medicalDetailJson.put("templateId", detailId);

			medicalDetailJsonList.add(medicalDetailJson);
		}

		// The same key name, medical_detail, is read back in updateToDBFromJSON.
		json.put("medical_detail", medicalDetailJsonList);

		json.remove("targetContractNo");

		try {
			// The etag refresh runs only after a successful POST; on ApiException the error is
			// logged and rethrown without it.
			JSONObject result = KikiApplication.KikiDao.postOData(getAuthInfo(), getEntitySetName(), json);
			KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

			return result;
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Always throws UnsupportedOperationException; updates go through updateTemplateInfoToPcs
	 * together with the detail list.
	 */
	@Override
	@Deprecated
	public String updateToPcs(MedicalTemplateBean targetBean, String revision) throws ApiException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Works like registTemplateInfoToPcs but for an existing template. The template's deleteFlag
	 * and creation fields are left as they are; only the updater and update time change. Details
	 * without an id get a new UUID plus createdBy/createdAt, while details that already have an id
	 * keep their original creation data. The body is sent with PUT against
	 * medicalTemplateBean.getId() and the given revision, and the DAO's string result is returned.
	 */
	@SuppressWarnings("unchecked")
	public String updateTemplateInfoToPcs(MedicalTemplateBean medicalTemplateBean, List<MedicalTemplateDetailBean> medicalDetailList, String revision) throws ApiException {

		medicalTemplateBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		Timestamp currentTime = new Timestamp(new Date().getTime());
		medicalTemplateBean.setUpdatedAt(currentTime);
		medicalTemplateBean.setAppKind(CommonDefineConst.AppKind);
		medicalTemplateBean.setAppVersion(KikiApplication.getVersion());
		medicalTemplateBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

		JSONObject medicalJson = medicalTemplateBean.toJSON();

		JSONArray medicalDetailJsonList = new JSONArray();
		for (MedicalTemplateDetailBean bean: medicalDetailList) {

			// idがノーセットなら新しくUUID生成・付与する
			String uuid = bean.getId();
			// An empty id means the detail is new, so only in this branch are creator and creation
			// time set.
			if (uuid.length() == 0) {
				uuid = UUID.randomUUID().toString();
				bean.setId(uuid);

				bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
				bean.setCreatedAt(currentTime);
			}

			bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			bean.setUpdatedMetaData(currentTime);

			JSONObject medicalDetailJson = CommonUtil.beanToJson(bean);
			// Only these three keys are removed here; targetContractNo stays in each detail JSON.
			medicalDetailJson.remove("appKind");
			medicalDetailJson.remove("appVersion");
			medicalDetailJson.remove("contractNo");
			// templateIdに__idの値を入れる処理
			Object detailId = medicalDetailJson.remove("__id");
			medicalDetailJson.put("templateId", detailId);

			medicalDetailJsonList.add(medicalDetailJson);
		}

		medicalJson.put("medical_detail", medicalDetailJsonList);

		// PUT実行
		try {
			// The revision passed by the caller goes with the PUT; the etag refresh follows only
			// if the PUT returns without ApiException.
			String result = KikiApplication.KikiDao.putOData(getAuthInfo(), getEntitySetName(), medicalTemplateBean.getId(), medicalJson, revision);
			KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

			return result;
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Runs the base handling for the template JSON first, then writes each element of
	 * medical_detail to medicalDetail. A JSON without that key stops after the base step, and an
	 * empty array writes nothing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateToDBFromJSON(JSONObject json) throws SQLException {
		super.updateToDBFromJSON(json);

		JSONArray jsonArrayObject = (JSONArray) json.get("medical_detail");
		if (jsonArrayObject == null) {
			return;
		}

		for (int i = 0; i < jsonArrayObject.size(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArrayObject.get(i);

			MedicalTemplateDetailBean bean = new MedicalTemplateDetailBean();
			CommonUtil.setJsonToBean(jsonObj, bean);
			// Reverses the key swap made before sending: the value read into templateId becomes
			// the row id, and the template's __id becomes templateId. For example, a detail
			// {templateId: "d1"} inside a template with __id "t1" is stored as id d1, templateId
			// t1.
			bean.setId(bean.getTemplateId());
			bean.setTemplateId((String) json.get("__id"));
			// Rows are matched on the pair of targetContractNo and id, so the same id under
			// another contract number is inserted as a separate row.
			if (!isExistDetailInfo(bean.getTargetContractNo(), bean.getId())) {
				registMedicalDetailInfo(bean);
			} else {
				updateMedicalDetailInfo(bean);
			}
		}
	}

	/**
	 * Counts medicalDetail rows with this id and contract number and returns true for a count
	 * above zero; a count of zero or no result row gives false. The result set is closed in
	 * finally whether or not the query fails, and SQL errors are logged and rethrown.
	 */
	public boolean isExistDetailInfo(String targetContractNo, String id) throws SQLException {
		int count = 0;
		boolean exist = false;
		ArrayList<Object> params = new ArrayList<Object>();
		// The order must match the placeholders: id first, then targetContractNo.
		params.add(id);
		params.add(targetContractNo);

		ResultSet res = null;
		try {
			String sql = String.format("SELECT count(*) as count FROM %s WHERE id = ? AND targetContractNo = ?", "medicalDetail");
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			if (res.next()) {
				count = res.getInt("count");
			}
			if (count > 0) {
				exist = true;
			}

			return exist;
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", "medicalDetail"), e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) {
				res.close();
			}
		}
	}

	/**
	 * Inserts one row. The 24 placeholders are filled as id, then the 18 values from
	 * createDetailParams (templateId through deleteFlag), then createdBy, updatedBy, createdAt,
	 * updatedAt and targetContractNo. Adding a column means changing both the parameter list and
	 * the SQL at the same position. Failures are logged and rethrown.
	 */
	public void registMedicalDetailInfo(MedicalTemplateDetailBean bean) throws SQLException {
		try {
			ArrayList<Object> mParams = new ArrayList<Object>();

			mParams.add(bean.getId());
			createDetailParams(mParams, bean);
			mParams.add(bean.getCreatedBy());
			mParams.add(bean.getUpdatedBy());
			mParams.add(CommonUtil.sqlTimestampConvert(bean.getCreatedAt()));
			mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));
			mParams.add(bean.getTargetContractNo());

			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"INSERT INTO medicalDetail"
					+ " ( id, templateId, medicalItemId, itemNo, item, discountTarget, medicalClassId, medicalClass, preventionId, "
					+ "prevention, target, taxable, price, count, total, discount, reflectTotalDiscount, displayOrder, deleteFlag, "
					+ "createdBy, updatedBy, createdAt, updatedAt, targetContractNo) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
					, mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistTemplateDetailInfo"), e.getMessage(), e);
			throw e;
		}
	}
	/**
	 * Updates one row identified by id and targetContractNo. The 22 parameters are the 18 from
	 * createDetailParams, then updatedBy and updatedAt for the SET list, then id and
	 * targetContractNo for the WHERE clause. createdBy and createdAt are not touched by this
	 * statement.
	 */
	public void updateMedicalDetailInfo(MedicalTemplateDetailBean bean) throws SQLException {
		try {
			ArrayList<Object> mParams = new ArrayList<Object>();

			createDetailParams(mParams, bean);
			mParams.add(bean.getUpdatedBy());
			mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));
			mParams.add(bean.getId());
			mParams.add(bean.getTargetContractNo());

			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"UPDATE medicaldetail SET templateId=?, medicalItemid=?, itemno=?, item=?, discounttarget=?, medicalclassid=?, medicalclass=?, preventionid=?, "
							+ "prevention=?, target=?, taxable=?, price=?, count=?, total=?, discount=?, reflecttotaldiscount=?, displayorder=?, deleteflag=?, updatedby=?, updatedat=? WHERE id=? AND targetContractNo=?"
					, mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateTemplateDetailInfo"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Appends the 18 shared column values in the exact order both the INSERT and the UPDATE
	 * statements expect, templateId first and deleteFlag last.
	 */
	private void createDetailParams(ArrayList<Object> params, MedicalTemplateDetailBean medicalDetailBean) {
		params.add(medicalDetailBean.getTemplateId());
		params.add(medicalDetailBean.getMedicalItemId());
		params.add(medicalDetailBean.getItemNo());
		params.add(medicalDetailBean.getItem());
		params.add(medicalDetailBean.getDiscountTarget());
		params.add(medicalDetailBean.getMedicalClassId());
		params.add(medicalDetailBean.getMedicalClass());
		params.add(medicalDetailBean.getPreventionId());
		params.add(medicalDetailBean.getPrevention());
		params.add(medicalDetailBean.getTarget());
		params.add(medicalDetailBean.getTaxable());
		params.add(medicalDetailBean.getPrice());
		params.add(medicalDetailBean.getCount());
		params.add(medicalDetailBean.getTotal());
		params.add(medicalDetailBean.getDiscount());
		params.add(medicalDetailBean.getReflectTotalDiscount());
		params.add(medicalDetailBean.getDisplayOrder());
		params.add(medicalDetailBean.getDeleteFlag());
	}

	/**
	 * Returns every detail row of a template, deleted ones included, sorted by displayOrder
	 * ascending. A null or empty id skips the query and gives an empty list. Unlike the other two
	 * loaders, it also fills templateId.
	 */
	public ArrayList<MedicalTemplateDetailBean> getTemplateDetailList(String id) throws Exception {
		ArrayList<MedicalTemplateDetailBean> list = new ArrayList<MedicalTemplateDetailBean>();
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;

		if (id != null && id.length() > 0) {
			params.add(id);
			res = CommonDBAccessor.callExecSql(
					KikiApplication.getConnection(),
					"SELECT d.* FROM medicalDetail AS d WHERE d.templateId = ? "
					+ "ORDER BY d.displayOrder ASC ",
					params,
					"Log_FailGetMedicalDetailInfo"
			);
			try {
				while (res.next()) {
					MedicalTemplateDetailBean bean = new MedicalTemplateDetailBean();

					bean.setId(res.getString("id"));
					bean.setTemplateId(res.getString("templateId"));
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
					// The updatedAt column goes through setUpdatedMetaData, the same setter the
					// send methods use for the update time.
					bean.setUpdatedMetaData(res.getTimestamp("updatedAt"));

					list.add(bean);
				}
				res.close();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDetailInfo"), e.getMessage(), e);
				throw e;
			}
		}

		return list;
	}

	/**
	 * Loads only rows with deleteFlag 0 for the template, ordered by displayOrder, as
	 * MedicalDetailBean objects; templateId is not copied. A null or empty id yields an empty list
	 * without querying.
	 */
	public ArrayList<MedicalDetailBean> getMedicalDetailList(String id) throws Exception {
		ArrayList<MedicalDetailBean> list = new ArrayList<MedicalDetailBean>();
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;

		if (id != null && id.length() > 0) {
			params.add(id);
			// Binds deleteFlag = 0 so soft-deleted details are left out.
			params.add(0);
			res = CommonDBAccessor.callExecSql(
					KikiApplication.getConnection(),
					"SELECT d.* FROM medicalDetail AS d WHERE d.templateId = ? AND d.deleteFlag = ? "
					+ "ORDER BY d.displayOrder ASC ",
					params,
					"Log_FailGetMedicalDetailInfo"
			);
			try {
				while (res.next()) {
					MedicalDetailBean bean = new MedicalDetailBean();

					bean.setId(res.getString("id"));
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

					list.add(bean);
				}
				res.close();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDetailInfo"), e.getMessage(), e);
				throw e;
			}
		}

		return list;
	}

	/**
	 * Uses the same query, filter and column mapping as getMedicalDetailList, but fills
	 * EstimateDetailBean objects.
	 */
	public ArrayList<EstimateDetailBean> getEstimateDetailList(String id) throws Exception {
		ArrayList<EstimateDetailBean> list = new ArrayList<EstimateDetailBean>();
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;

		if (id != null && id.length() > 0) {
			params.add(id);
			params.add(0);
			res = CommonDBAccessor.callExecSql(
					KikiApplication.getConnection(),
					"SELECT d.* FROM medicalDetail AS d WHERE d.templateId = ? AND d.deleteFlag = ? "
					+ "ORDER BY d.displayOrder ASC ",
					params,
					"Log_FailGetMedicalDetailInfo"
			);
			try {
				while (res.next()) {
					EstimateDetailBean bean = new EstimateDetailBean();

					bean.setId(res.getString("id"));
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

					list.add(bean);
				}
				res.close();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDetailInfo"), e.getMessage(), e);
				throw e;
			}
		}

		return list;
	}

	/**
	 * Returns true as soon as subtotal, subtotalRound or tax is flagged by
	 * CommonUtil.checkDecimalSize, checked in that order; it returns false only when none of them
	 * is flagged.
	 */
	public boolean checkDecimalSize(MedicalTemplateBean bean) {
		if (CommonUtil.checkDecimalSize(bean.getSubtotal())) {
			return true;
		}
		if (CommonUtil.checkDecimalSize(bean.getSubtotalRound())) {
			return true;
		}
		if (CommonUtil.checkDecimalSize(bean.getTax())) {
			return true;
		}
		return false;
	}

	/**
	 * Checks price, total, discount and reflectTotalDiscount of each detail in list order and
	 * returns true on the first flagged value; an empty list gives false. The count field is not
	 * among the checked values.
	 */
	public boolean checkDecimalSize(ArrayList<MedicalTemplateDetailBean> list) {
		for (MedicalTemplateDetailBean bean: list) {
			if (CommonUtil.checkDecimalSize(bean.getPrice())) {
				return true;
			}
			if (CommonUtil.checkDecimalSize(bean.getTotal())) {
				return true;
			}
			if (CommonUtil.checkDecimalSize(bean.getDiscount())) {
				return true;
			}
			if (CommonUtil.checkDecimalSize(bean.getReflectTotalDiscount())) {
				return true;
			}
		}
		return false;
	}
}
