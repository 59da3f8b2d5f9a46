/*
 * Maps differential-diagnosis master records between JSON, a DifferentialDiagnosisBean and the
 * differentialDiagnosis table. The overridden hooks supply the table name, the INSERT and UPDATE
 * statements, their positional parameter lists and the log message keys. The static readers query
 * the same table through the application's shared connection and turn each row into a bean with
 * the private row mapper. getTypeListAllPcs instead reads the OData "master" collection, filtered
 * to this category.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DifferentialDiagnosisMasterModel extends AbstractMasterSpecialModel {

	public DifferentialDiagnosisMasterModel(AuthInfo authInfo) {
		super(authInfo, "h");
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		// The bean is serialized directly, with no joined or derived fields added.
		return CommonUtil.beanToJson(metaBean);
	}

	@Override
	public String getTableName() {
		return "differentialDiagnosis";
	}

	@Override
	public String getUpdateSql() {
		// Has 17 placeholders: the 15 SET columns, then targetContractNo and id in the WHERE
		// clause. getUpdateParams must add its values in exactly this order, or values are bound
		// to the wrong columns.
		String sql =
				"UPDATE differentialDiagnosis SET "
				+ "category = ? , "
				+ "itemId = ? , "
				+ "parentCategory = ? , "
				+ "parentItemId = ? , "
				+ "label = ? , "
				+ "chiefComplaint = ? , "
				+ "physicalFindingsClass = ? , "
				+ "diagnosisNameMedium = ? , "
				+ "displayOrder = ? , "
				+ "deleteFlag = ? , "
				+ "memo = ? , "
				+ "hospitalUse = ? , "
				+ "unitedFlag = ? , "
				+ "createdBy = ? , "
				+ "updatedBy = ? "
				+ "WHERE "
				+ "targetContractNo = ? "
				+ "AND "
				+ "id = ?"
				;
		return sql;
	}

	@Override
	public String getRegistSql() {
		// Has 17 columns and 17 placeholders, with targetContractNo and id first. getRegistParams
		// must follow the same column order.
		String sql =
			"INSERT INTO differentialDiagnosis"
			+ " ( "
				+ "targetContractNo, "
				+ "id, "
				+ "category, "
				+ "itemId, "
				+ "parentCategory, "
				+ "parentItemId, "
				+ "label, "
				+ "chiefComplaint, "
				+ "physicalFindingsClass, "
				+ "diagnosisNameMedium, "
				+ "displayOrder, "
				+ "deleteFlag, "
				+ "memo, "
				+ "hospitalUse, "
				+ "unitedFlag, "
				+ "createdBy, "
				+ "updatedBy"
			+ " )"
			+ " VALUES "
			+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		return sql;
	}

	@Override
	public String getUpdateLogFail() {
		// These return message keys, not text; elsewhere in this file keys like these are resolved
		// through KikiApplication.Message.getMessage.
		return "Log_FailUpdateDifferentialDiagnosis";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistDifferentialDiagnosis";
	}

	@Override
	public String getSelectLogFail(){
		return "Log_FailIsExistDifferentialDiagnosis";
	}


	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		DifferentialDiagnosisBean differentialDiagnosisBean = new DifferentialDiagnosisBean();
		// Copies the JSON values into a new, empty bean; anything the JSON does not set keeps the
		// bean's default.
		CommonUtil.setJsonToBean(json, differentialDiagnosisBean);

		return differentialDiagnosisBean;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		// Throws ClassCastException if the bean is not a DifferentialDiagnosisBean.
		DifferentialDiagnosisBean	differentialDiagnosisBean = (DifferentialDiagnosisBean)bean;

		params.add( differentialDiagnosisBean.getCategory());
		params.add( differentialDiagnosisBean.getItemId());
		params.add( differentialDiagnosisBean.getParentCategory());
		params.add( differentialDiagnosisBean.getParentItemId());
		params.add( differentialDiagnosisBean.getLabel());
		params.add( differentialDiagnosisBean.getChiefComplaint());
		params.add( differentialDiagnosisBean.getPhysicalFindingsClass());
		params.add( differentialDiagnosisBean.getDiagnosisNameMedium());
		params.add( differentialDiagnosisBean.getDisplayOrder());
		params.add( differentialDiagnosisBean.getDeleteFlag());
		params.add( differentialDiagnosisBean.getMemo());
		params.add( differentialDiagnosisBean.getHospitalUse());
		params.add( differentialDiagnosisBean.getUnitedFlag());
		params.add( differentialDiagnosisBean.getCreatedBy());
		params.add( differentialDiagnosisBean.getUpdatedBy());

		// The key values go last because they bind to the WHERE clause, after the SET values.
		params.add( differentialDiagnosisBean.getTargetContractNo());
		params.add( differentialDiagnosisBean.getId());

		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		DifferentialDiagnosisBean	differentialDiagnosisBean = (DifferentialDiagnosisBean)bean;

		// Here the key values come first, matching the INSERT column list.
		params.add( differentialDiagnosisBean.getTargetContractNo());
		params.add( differentialDiagnosisBean.getId());
		params.add( differentialDiagnosisBean.getCategory());
		params.add( differentialDiagnosisBean.getItemId());
		params.add( differentialDiagnosisBean.getParentCategory());
		params.add( differentialDiagnosisBean.getParentItemId());
		params.add( differentialDiagnosisBean.getLabel());
		params.add( differentialDiagnosisBean.getChiefComplaint());
		params.add( differentialDiagnosisBean.getPhysicalFindingsClass());
		params.add( differentialDiagnosisBean.getDiagnosisNameMedium());
		params.add( differentialDiagnosisBean.getDisplayOrder());
		params.add( differentialDiagnosisBean.getDeleteFlag());
		params.add( differentialDiagnosisBean.getMemo());
		params.add( differentialDiagnosisBean.getHospitalUse());
		params.add( differentialDiagnosisBean.getUnitedFlag());
		params.add( differentialDiagnosisBean.getCreatedBy());
		params.add( differentialDiagnosisBean.getUpdatedBy());
		
		return params;
	}

	public JSONArray getTypeListAllPcs() throws ApiException{
		JSONArray ret;
		// Matches only entries whose category is 'differentialDiagnosis'. It uses the
		// application-wide auth info, not the authInfo given to the constructor.
		String filter = "category eq 'differentialDiagnosis'";
		String select = null;
		int limit = 0;
		int skip = 0;

		ret = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "master", filter, limit, skip, select);
		return ret;
	}

	/**
	 * Looks up by itemId, not by id. If several rows match, only the first is returned; if none
	 * match, the method returns null.
	 */
	public static DifferentialDiagnosisBean getMasterBean(int itemId) throws Exception{
		ArrayList<Object> params = new ArrayList<>();
		params.add(itemId);

		try (ResultSet res =
				CommonDBAccessor.exec(
					KikiApplication.getConnection(),
					"SELECT * FROM differentialDiagnosis WHERE itemId = ?",
					params);) {
			// The try-with-resources block closes the ResultSet on every path, including early
			// return and exceptions.
			if(res.next()) {
				return getMasterBean(res);
			}

		} catch (SQLException e) {
			// Each failure is logged and then rethrown. SQL errors use Log_FailGetDispItem and any
			// other error uses Log_FailOperateDB, so callers still see the exception.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		return null;
	}

	/**
	 * Returns rows in ascending displayOrder. With deleteFlgUse true, only rows whose deleteFlag
	 * is 0 are kept; with false, all rows are returned. An empty table gives an empty list, not
	 * null.
	 */
	public static ArrayList<DifferentialDiagnosisBean> getMasterBeanList(boolean deleteFlgUse) throws Exception{
		ArrayList<DifferentialDiagnosisBean> ret = new ArrayList<>();
		ArrayList<Object> params = new ArrayList<>();

		try (ResultSet res =
				CommonDBAccessor.exec(
					KikiApplication.getConnection(),
					"SELECT * FROM differentialDiagnosis ORDER BY displayOrder ASC",
					params);) {
			while(res.next()) {
				DifferentialDiagnosisBean bean = getMasterBean(res);
				// For example, a row with deleteFlag 1 is skipped when deleteFlgUse is true and
				// kept when it is false.
				if (deleteFlgUse && bean.getDeleteFlag() != 0) continue;
				ret.add(bean);
			}
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}

		return ret;
	}

	/**
	 * Reads 13 columns. targetContractNo, unitedFlag, createdBy and updatedBy are not read, so
	 * they stay at the bean's defaults. Under JDBC, getInt returns 0 for a SQL NULL, so a null
	 * itemId or deleteFlag reads as 0.
	 */
	private static DifferentialDiagnosisBean getMasterBean(ResultSet res) throws SQLException {
		DifferentialDiagnosisBean masterBean = new DifferentialDiagnosisBean();
		masterBean.setId(res.getString("id"));
		masterBean.setCategory(res.getString("category"));
		masterBean.setItemId(res.getInt("itemId"));
		masterBean.setLabel(res.getString("label"));
		masterBean.setDisplayOrder(res.getInt("displayOrder"));
		masterBean.setParentCategory(res.getString("parentCategory"));
		masterBean.setParentItemId(res.getInt("parentItemId"));
		masterBean.setMemo(res.getString("memo"));
		masterBean.setDiagnosisNameMedium(res.getInt("diagnosisNameMedium"));
		masterBean.setChiefComplaint(res.getString("chiefComplaint"));
		masterBean.setPhysicalFindingsClass(res.getString("physicalFindingsClass"));
		masterBean.setHospitalUse(res.getInt("hospitalUse"));
		masterBean.setDeleteFlag(res.getInt("deleteFlag"));
		return masterBean;
	}
}
