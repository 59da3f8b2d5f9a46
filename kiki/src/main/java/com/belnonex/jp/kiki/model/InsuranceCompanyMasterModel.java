/*
 * Reads and writes insurance company master rows for the master handling inherited from
 * AbstractMasterSpecialModel. getFromItemId answers lookups by item ID. If the ID equals the
 * not-selected ID that MasterModel reports for "insuranceCompany", it builds a 未選択 entry in
 * memory; otherwise it reads the first row with deleteFlag 0 from insuranceCompanyMaster. The
 * other overrides supply the table name, the UPDATE and INSERT statements, log message keys, JSON
 * conversion and the parameter lists for those statements. Each parameter list must keep the
 * placeholder order of its statement.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.InsuranceCompanyMasterBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 *保険会社マスタ処理を行います。
 *
 */
public class InsuranceCompanyMasterModel extends AbstractMasterSpecialModel {


	/**
	 *コンストラクタ
	 * @param authInfo 権限情報
	 */
	public InsuranceCompanyMasterModel(AuthInfo authInfo) {
		super(authInfo, "h");
	}



    /**
     * マスタアイテムIDから保険会社マスタを読み込みます
     * @param insuranceCompanyMasterId 保険会社ID
     * @return 保険会社マスタ
     * @throws Exception 例外
     */
    public InsuranceCompanyMasterBean getFromItemId(int insuranceCompanyMasterId) throws Exception {
        // Stays null when the ID is not the not-selected ID and no row with deleteFlag 0 matches,
        // so unknown or deleted IDs give callers null rather than an exception.
        InsuranceCompanyMasterBean insuranceCompanyMasterBean = null;


		// The Integer is unboxed for comparison only after the null check, so a category with no
		// not-selected ID always goes to the database. Example: if the not-selected ID is 5 and 5
		// is requested, the table is never read.
		Integer notSelectedItemId = MasterModel.getNotSelectedItemId("insuranceCompany");
		if (notSelectedItemId != null && notSelectedItemId == insuranceCompanyMasterId) {

			// The in-memory entry gets no id and no deleteFlag. parentItemId is -1 and the text
			// fields are empty strings.
			insuranceCompanyMasterBean = new InsuranceCompanyMasterBean();

			insuranceCompanyMasterBean.setCategory("insuranceCompany");
			insuranceCompanyMasterBean.setItemId(notSelectedItemId);
			insuranceCompanyMasterBean.setLabel("未選択");
			insuranceCompanyMasterBean.setDisplayOrder(0);
			insuranceCompanyMasterBean.setParentCategory("");
			insuranceCompanyMasterBean.setParentItemId(-1);
			insuranceCompanyMasterBean.setMemo("");
			insuranceCompanyMasterBean.setAbbreviation("");
		}
		else {

	        ArrayList<Object> mParams = new ArrayList<>();
	        mParams.add(insuranceCompanyMasterId);
	        // Binds the deleteFlag placeholder, so only rows with deleteFlag 0 are read.
	        mParams.add(0);
	        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
	                "SELECT * FROM insuranceCompanyMaster WHERE itemId = ? AND deleteFlag = ?",
	                mParams)) {
	            // Only the first matching row is used; further rows with the same itemId are
	            // ignored.
	            if (res.next()) {
	                insuranceCompanyMasterBean = new InsuranceCompanyMasterBean();
	                insuranceCompanyMasterBean.setId(res.getString("id"));
	                insuranceCompanyMasterBean.setCategory(res.getString("category"));
	                insuranceCompanyMasterBean.setItemId(res.getInt("itemId"));
	                insuranceCompanyMasterBean.setLabel(res.getString("label"));
	                insuranceCompanyMasterBean.setAbbreviation(res.getString("abbreviation"));
	                insuranceCompanyMasterBean.setDisplayOrder(res.getInt("displayOrder"));
	                insuranceCompanyMasterBean.setMemo(res.getString("memo"));
	                insuranceCompanyMasterBean.setParentCategory(res.getString("parentCategory"));
	                insuranceCompanyMasterBean.setParentItemId(res.getInt("parentItemId"));
	                insuranceCompanyMasterBean.setDeleteFlag(res.getInt("deleteFlag"));
	            }
	        }
	        catch (Exception e) {
	            // The exception is logged and then rethrown unchanged, so callers still receive
	            // the original failure.
	            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInsuranceMasterInfo"), e.getMessage(), e);
	            throw e;
	        }
	    }

        return insuranceCompanyMasterBean;
    }



	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		return CommonUtil.beanToJson(metaBean);
	}

	@Override
	public String getTableName() {
		return "insuranceCompanyMaster";
	}

	@Override
	public String getUpdateSql() {
		// The ten SET values come first, then targetContractNo and id for the WHERE clause. This
		// matches the order built by getUpdateParams, so changing one without the other binds
		// values to the wrong columns.
		return "UPDATE insuranceCompanyMaster SET category=?,itemId=?,label=?,abbreviation=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,unitedFlag=?,deleteFlag=? WHERE targetContractNo=? AND id=?";
	}

	@Override
	public String getRegistSql() {
		// Twelve columns, bound positionally by getRegistParams in exactly this order.
		return "INSERT INTO insuranceCompanyMaster (targetContractNo,id,category,itemId,label,abbreviation,displayOrder,memo,parentCategory,parentItemId,unitedFlag,deleteFlag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateInsuranceCompanyMaster";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistInsuranceCompanyMaster";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistInsuranceCompanyMaster";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		InsuranceCompanyMasterBean bean = new InsuranceCompanyMasterBean();
		// Each call creates a new InsuranceCompanyMasterBean and fills its fields from the JSON
		// through CommonUtil.setJsonToBean.
		CommonUtil.setJsonToBean(json, bean);
		return bean;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean metaBean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		// A ClassCastException is thrown if a MetaBean of another type is passed in.
		InsuranceCompanyMasterBean bean = (InsuranceCompanyMasterBean) metaBean;
		params.add(bean.getCategory());
		params.add(bean.getItemId());
		params.add(bean.getLabel());
		params.add(bean.getAbbreviation());
		params.add(bean.getDisplayOrder());
		params.add(bean.getMemo());
		params.add(bean.getParentCategory());
		params.add(bean.getParentItemId());
		params.add(bean.getUnitedFlag());
		params.add(bean.getDeleteFlag());
		// The last two values bind the WHERE clause, so targetContractNo and id select the row
		// rather than being changed.
		params.add(bean.getTargetContractNo());
		params.add(bean.getId());
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean metaBean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		InsuranceCompanyMasterBean bean = (InsuranceCompanyMasterBean) metaBean;
		// The key values lead here because the INSERT column list starts with targetContractNo and
		// id, unlike the UPDATE order.
		params.add(bean.getTargetContractNo());
		params.add(bean.getId());
		params.add(bean.getCategory());
		params.add(bean.getItemId());
		params.add(bean.getLabel());
		params.add(bean.getAbbreviation());
		params.add(bean.getDisplayOrder());
		params.add(bean.getMemo());
		params.add(bean.getParentCategory());
		params.add(bean.getParentItemId());
		params.add(bean.getUnitedFlag());
		params.add(bean.getDeleteFlag());
		return params;
	}

}
