/*
 * Maps the recommendedTreatment table for AbstractMasterSpecialModel by overriding its hooks:
 * table name, insert and update SQL with matching positional parameter lists, message keys for
 * failures, and conversion between JSON and RecommendedTreatmentBean. Static helpers read the
 * table directly, one row by itemId or every row ordered by displayOrder, and share one private
 * row mapper. getTypeListAllPcs reads through the OData DAO instead of SQL.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.RecommendedTreatmentBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 *
 * 望ましい医療措置項⽬：Model
 *
 */
public class RecommendedTreatmentMasterModel extends AbstractMasterSpecialModel {

	public RecommendedTreatmentMasterModel(AuthInfo authInfo) {
		super(authInfo, "h");
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		// Only the given bean is converted, through CommonUtil.beanToJson; no other table or bean
		// is read here.
		return CommonUtil.beanToJson(metaBean);
	}

	@Override
	public String getTableName() {
		return "recommendedTreatment";
	}

	/**
	 * 16 placeholders. getUpdateParams must supply values in this exact order, with
	 * targetContractNo and id last for the WHERE clause.
	 */
	@Override
	public String getUpdateSql() {
		// createdBy is in the SET list, so an update overwrites it with whatever the bean holds.
		return "UPDATE recommendedTreatment SET "
				+ "category = ? , "
				+ "itemId = ? , "
				+ "parentCategory = ? , "
				+ "parentItemId = ? , "
				+ "label = ? , "
				+ "diagnosisNameMedium = ? , "
				+ "medicalServiceItem = ? , "
				+ "displayOrder = ? , "
				+ "deleteFlag = ? , "
				+ "memo = ? , "
				+ "hospitalUse = ? , "
				+ "unitedFlag = ? , "
				+ "createdBy = ? , "
				+ "updatedBy = ? "
				+ "WHERE targetContractNo = ? AND id = ?";
	}

	/**
	 * The column order must match getRegistParams, with targetContractNo and id first.
	 */
	@Override
	public String getRegistSql() {
		// 16 columns and 16 placeholders; adding a column means adding a placeholder here and a
		// value in getRegistParams at the same position.
		return "INSERT INTO recommendedTreatment "
				+ "( targetContractNo, id, category, itemId, parentCategory, "
				+ "parentItemId, label, diagnosisNameMedium, medicalServiceItem, "
				+ "displayOrder, deleteFlag, memo, hospitalUse, "
				+ "unitedFlag, createdBy, updatedBy "
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
 
	@Override
	public String getUpdateLogFail() {
		// Each of these three methods returns a message key, not message text.
		return "Log_FailUpdateRecommendedTreatment";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistRecommendedTreatment";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistRecommendedTreatment";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		RecommendedTreatmentBean recommendedTreatmentBean = new RecommendedTreatmentBean();
		// CommonUtil.setJsonToBean fills the bean's fields from the JSON. The result goes back as
		// MetaBean, so the parameter methods below cast it back.
		CommonUtil.setJsonToBean(json,recommendedTreatmentBean);
		return recommendedTreatmentBean;
	}

	/**
	 * The order follows the SET clause, then the WHERE clause. Reordering would bind values to the
	 * wrong columns.
	 */
	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// Passing any other MetaBean subtype throws ClassCastException here.
		RecommendedTreatmentBean recommendedTreatmentBean = (RecommendedTreatmentBean)bean;
		params.add(recommendedTreatmentBean.getCategory());
		params.add(recommendedTreatmentBean.getItemId());
		params.add(recommendedTreatmentBean.getParentCategory());
		params.add(recommendedTreatmentBean.getParentItemId());
		params.add(recommendedTreatmentBean.getLabel());
		params.add(recommendedTreatmentBean.getDiagnosisNameMedium());
		params.add(recommendedTreatmentBean.getMedicalServiceItem());
		params.add(recommendedTreatmentBean.getDisplayOrder());
		params.add((recommendedTreatmentBean.getDeleteFlag()));
		params.add((recommendedTreatmentBean.getMemo()));
		params.add(recommendedTreatmentBean.getHospitalUse());
		params.add(recommendedTreatmentBean.getUnitedFlag());
		params.add(recommendedTreatmentBean.getCreatedBy());
		params.add(recommendedTreatmentBean.getUpdatedBy());
		// The SET clause uses placeholders 1 to 14, so these last two values bind to 15
		// (targetContractNo) and 16 (id) in the WHERE clause.
		params.add(recommendedTreatmentBean.getTargetContractNo());
		params.add(recommendedTreatmentBean.getId());
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		RecommendedTreatmentBean recommendedTreatmentBean = (RecommendedTreatmentBean)bean;
		// targetContractNo and id come first here, unlike the update order, because the INSERT
		// column list starts with them.
		params.add(recommendedTreatmentBean.getTargetContractNo());
		params.add(recommendedTreatmentBean.getId());
		params.add(recommendedTreatmentBean.getCategory());
		params.add(recommendedTreatmentBean.getItemId());
		params.add(recommendedTreatmentBean.getParentCategory());
		params.add(recommendedTreatmentBean.getParentItemId());
		params.add(recommendedTreatmentBean.getLabel());
		params.add(recommendedTreatmentBean.getDiagnosisNameMedium());
		params.add(recommendedTreatmentBean.getMedicalServiceItem());
		params.add(recommendedTreatmentBean.getDisplayOrder());
		params.add(recommendedTreatmentBean.getDeleteFlag());
		params.add(recommendedTreatmentBean.getMemo());
		params.add(recommendedTreatmentBean.getHospitalUse());
		params.add(recommendedTreatmentBean.getUnitedFlag());
		params.add(recommendedTreatmentBean.getCreatedBy());
		params.add(recommendedTreatmentBean.getUpdatedBy());
		return params;
	}

	/**
	 * Fetches every master entry whose category is recommendedTreatment through the OData DAO,
	 * with no ordering.
	 */
	public JSONArray getTypeListAllPcs() throws ApiException {
		String filterQuery ="category eq 'recommendedTreatment'";
		String order = null;
		// Uses the application-wide auth info from KikiApplication, not the AuthInfo given to this
		// model's constructor.
		return KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "master", filterQuery, 0, 0, order);
	}

	/**
	 * Returns the first row with a matching itemId, or null when there is none. Deleted rows are
	 * included. The ResultSet is closed by try-with-resources.
	 */
	public static RecommendedTreatmentBean getMasterBean(int itemId) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// The int is autoboxed to Integer for binding.
		params.add(itemId);

		// The query filters on itemId only, with no targetContractNo condition, so a row from any
		// contract can match.
		try (ResultSet res  = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM recommendedTreatment WHERE itemId = ?",
					params);
			) {
			// Only the first row is read. With no ORDER BY, the database decides which row comes
			// first when itemIds repeat.
			if(res.next()) {
				// Calls the private ResultSet overload below, not this method again.
				return getMasterBean(res);
			}
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		// Reached only when the query returned no rows.
		return null;
	}

	/**
	 * Reads all rows ordered by displayOrder. When deleteFlgUse is true, rows with a nonzero
	 * deleteFlag are skipped here rather than in SQL. Returns an empty list when there are no
	 * rows.
	 */
	public static ArrayList<RecommendedTreatmentBean> getMasterBeanList(boolean deleteFlgUse) throws Exception {
		ArrayList<RecommendedTreatmentBean> list = new ArrayList<RecommendedTreatmentBean>();

		// The empty list matches the query, which has no placeholders.
		try (ResultSet res  = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM recommendedTreatment ORDER BY displayOrder ASC",
					new ArrayList<Object>());
			) {
			while(res.next()) {
				RecommendedTreatmentBean bean = getMasterBean(res);
				// Example: rows with deleteFlag 0, 1, 0 give two beans when deleteFlgUse is true
				// and all three when it is false.
				if(deleteFlgUse && bean.getDeleteFlag() != 0) {
					continue;
				}
				list.add(bean);
			}
		} catch (SQLException e) {
			// This uses the same log keys and rethrow handling as the single-row lookup above.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		return list;
	}

	/**
	 * Only the listed columns are mapped; unitedFlag, createdBy, updatedBy and targetContractNo
	 * keep bean defaults. getInt yields 0 for SQL NULL, so a null parentItemId,
	 * diagnosisNameMedium or hospitalUse reads as 0.
	 */
	private static RecommendedTreatmentBean getMasterBean(ResultSet res) throws SQLException {
		RecommendedTreatmentBean masterBean = new RecommendedTreatmentBean();
		masterBean.setId(res.getString("id"));
		masterBean.setCategory(res.getString("category"));
		// getInt returns 0 for SQL NULL, so a missing itemId reads as 0.
		masterBean.setItemId(res.getInt("itemId"));
		masterBean.setLabel(res.getString("label"));
		masterBean.setDisplayOrder(res.getInt("displayOrder"));
		masterBean.setParentCategory(res.getString("parentCategory"));
		masterBean.setParentItemId(res.getInt("parentItemId"));
		masterBean.setMemo(res.getString("memo"));
		masterBean.setDiagnosisNameMedium(res.getInt("diagnosisNameMedium"));
		masterBean.setMedicalServiceItem(res.getString("medicalServiceItem"));
		masterBean.setHospitalUse(res.getInt("hospitalUse"));
		masterBean.setDeleteFlag(res.getInt("deleteFlag"));
		return masterBean;
	}
}
