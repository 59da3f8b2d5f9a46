/*
 * Reads insurance master rows and supplies the statements and bindings that
 * AbstractMasterSpecialModel uses to update and insert them. Lookups by item ID, by company item
 * ID, and by company plus self-pay ratio all filter on deleteFlag 0 and appUse 1. getAllItems
 * reads every row with no filter. Multi-row reads go through getMasterItems, and every row is
 * mapped by resultSetToBean. getInsuranceMasterInfo returns a 未選択 entry, built in memory, for the
 * not-selected ID from MasterModel. initComboBox turns the company-filtered list into ComboBoxBean
 * items for a JavaFX combo box.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import org.json.simple.JSONObject;

/**
 * 保険マスタ処理を行います。
 */
public class InsuranceMasterModel extends AbstractMasterSpecialModel {

	


	/**
	 * Passes the given authority info and the same "h" argument as the no-argument constructor to
	 * the superclass.
	 */
	public InsuranceMasterModel(AuthInfo authInfo) {
		super(authInfo, "h");
	}


    /**
     * 空の権限情報で生成します。
     */
    public InsuranceMasterModel() {
    	// A new empty AuthInfo is created for each instance built this way.
    	super(new AuthInfo(), "h");
    }



		/**
	     * 保険IDから保険マスタ情報を取得します。
	     * @param insuranceMasterId 保険ID
	     * @return 保険マスタ情報
	     * @throws Exception
	     */

	    public InsuranceMasterBean getInsuranceMasterInfo(int insuranceMasterId) throws Exception {

	        LogUtil.getInstance().AppLog.exam("保険IDから保険マスタ情報を取得：開始", "");

	        // Returned only when the ID is not the not-selected ID and no row passes the filters;
	        // in that case it is still null.
	        InsuranceMasterBean insuranceMasterBean = null;

	        Integer notSelectedItemId = MasterModel.getNotSelectedItemId("insurance");

			// notSelectedItemId is unboxed only after the null check; a null value sends every ID
			// to the database.
			if (notSelectedItemId != null && notSelectedItemId == insuranceMasterId){

			    // The in-memory entry has insuranceCompany 0, a zero ratio and zero limits, and
			    // parentItemId -1. No id, appUse or deleteFlag is set on it.
			    insuranceMasterBean = new InsuranceMasterBean();
			    insuranceMasterBean.setCategory("insurance");
				insuranceMasterBean.setItemId(notSelectedItemId);
				insuranceMasterBean.setLabel("未選択");
				insuranceMasterBean.setDisplayOrder(0);
				insuranceMasterBean.setParentCategory("");
				insuranceMasterBean.setParentItemId(-1);
				insuranceMasterBean.setMemo("");
				insuranceMasterBean.setInsuranceCompany(0);
				insuranceMasterBean.setInsuranceRatio(BigDecimal.ZERO);
				insuranceMasterBean.setLimitVisitsAmount(BigDecimal.ZERO);
				insuranceMasterBean.setLimitVisitsTimes(0);
				insuranceMasterBean.setLimitHospitalizationAmount(BigDecimal.ZERO);
				insuranceMasterBean.setLimitHospitalizationTimes(0);
				insuranceMasterBean.setLimitOperationAmount(BigDecimal.ZERO);
				insuranceMasterBean.setLimitOperationTimes(0);

				// Returns directly, so the closing exam log line is not written on this path.
				return insuranceMasterBean;
			}
			else{

		        // Values bind in placeholder order: itemId, deleteFlag 0, appUse 1.
		        ArrayList<Object> mParams = new ArrayList<>();
		        mParams.add(insuranceMasterId);
		        mParams.add(0);
		        mParams.add(1);

		        LogUtil.getInstance().AppLog.exam("SQL実行（select insuranceMaster）：開始", "");

		        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
		                "SELECT * FROM insuranceMaster im WHERE im.itemId = ? AND im.deleteFlag = ? AND appUse = ?",
		                mParams)) {

		            LogUtil.getInstance().AppLog.exam("SQL実行（select insuranceMaster）：終了", "");

		            if (res.next()) {

		                // The first matching row is mapped and returned at once, which also skips
		                // the closing log line. Only a miss falls through to it.
		                return resultSetToBean(res);
		            }
		        }
		        catch (Exception e) {
		            // The failure is logged and rethrown unchanged to the caller.
		            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInsuranceMasterInfo"), e.getMessage(), e);
		            throw e;
		        }

			}

	        LogUtil.getInstance().AppLog.exam("保険IDから保険マスタ情報を取得：終了", "");

	        return insuranceMasterBean;
	    }


	    /**
	     * 保険会社IDから保険マスタ情報を取得します。
	     * 以下の条件をもとに取得します。
	     * ・保険マスタ内の保険会社IDが引数で指定されたIDと一致するもの
	     * ・保険マスタが利用可能
	     * ・保険マスタが削除されていない
	     * @param insuranceCompanyMasterItemId 保険会社マスタアイテムID
	     * @return 保険マスタ情報のリスト
	     * @throws Exception
	     */
	    public ArrayList<InsuranceMasterBean> getFromCompanyItemId(int insuranceCompanyMasterItemId) throws Exception {

	        // Binds company item ID, deleteFlag 0 and appUse 1 in placeholder order. A company
	        // with no matching rows yields an empty list, not null.
	        ArrayList<Object> mParams = new ArrayList<>();
	        mParams.add(insuranceCompanyMasterItemId);
	        mParams.add(0);
	        mParams.add(1);
	        return getMasterItems(
	                "SELECT * FROM insuranceMaster im WHERE im.insuranceCompany = ? AND im.deleteFlag = ? AND appUse = ?",
	                mParams);
	    }



	    /**
	     * 保険会社ID、自己負担額率をキーに保険マスタをひく
	     * 以下の条件をもとに取得します。
	     * ・保険マスタ内の保険会社IDが引数で指定されたIDと一致するもの
	     * ・保険マスタ内の自己負担額率が引数で指定された自己負担額率と一致するもの
	     * ・保険マスタが利用可能
	     * ・保険マスタが削除されていない
	     * @param insuranceCompanyMasterItemId 保険会社マスタアイテムID
	     * @param insuranceRatio 自己負担額率
	     * @return 保険マスタ情報
	     * @throws Exception
	     */
	    public InsuranceMasterBean getInsuranceMasterInfoByInsuranceRatio(int insuranceCompanyMasterItemId, BigDecimal insuranceRatio) throws Exception {

			// Binding follows the placeholders: company item ID, ratio, deleteFlag 0, appUse 1.
			// The given BigDecimal ratio is compared by the database.
			ArrayList<Object> mParams = new ArrayList<>();
			mParams.add(insuranceCompanyMasterItemId);
			mParams.add(insuranceRatio);
			mParams.add(0);
			mParams.add(1);

			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
			        "SELECT * FROM insuranceMaster im WHERE im.insuranceCompany = ? AND insuranceRatio = ? AND im.deleteFlag = ? AND appUse = ?",
			        mParams)) {
			    // Only the first match is returned. Null means no row for that company has that
			    // ratio under the filters.
			    if (res.next()) {
			        return resultSetToBean(res);
			    }
			}
			catch (Exception e) {
			    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInsuranceMasterInfo"), e.getMessage(), e);
			    throw e;
			}
			return null;
	    }


	    /**
	     * 保険マスタ情報をすべて取得します。
	     * @return 保険マスタ情報のリスト
	     * @throws Exception
	     */
	    public ArrayList<InsuranceMasterBean> getAllItems() throws Exception {
	        // There is no deleteFlag or appUse condition, so deleted rows and rows with another
	        // appUse value are returned too, unlike the other lookups.
	        String sql = "SELECT * FROM insuranceMaster";

	        ArrayList<Object> mParams = new ArrayList<>();
	        return getMasterItems(sql, mParams);
	    }

	    /**
	     * 保険マスタアイテムを取得します。
	     * @param sql sql文
	     * @param mParams パラメータ
	     * @return 保険マスタ情報リスト
	     * @throws Exception
	     */
	    private ArrayList<InsuranceMasterBean> getMasterItems(String sql, ArrayList<Object> mParams) throws Exception {

	        // try-with-resources closes the result set after the whole list is built; an empty
	        // result gives an empty list.
	        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams)) {

	            ArrayList<InsuranceMasterBean> results = new ArrayList<>();

	            while (res.next()) {
	                results.add(resultSetToBean(res));
	            }

	            return results;
	        }
	        catch (Exception e) {
	            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInsuranceMasterInfo"), e.getMessage(), e);
	            throw e;
	        }
	    }

	    /**
	     * DBからの結果をBeanにセットします。
	     * @param res 検索結果
	     * @return 保険マスタ情報
	     * @throws SQLException
	     */
	    private InsuranceMasterBean resultSetToBean(ResultSet res) throws SQLException {

	        // Columns are read by name. JDBC getInt returns 0 for an SQL NULL, while getString and
	        // getBigDecimal return null.
	        InsuranceMasterBean insuranceMasterBean = new InsuranceMasterBean();
	        insuranceMasterBean.setId(res.getString("id"));
	        insuranceMasterBean.setCategory(res.getString("category"));
	        insuranceMasterBean.setItemId(res.getInt("itemId"));
	        insuranceMasterBean.setLabel(res.getString("label"));
	        insuranceMasterBean.setDisplayOrder(res.getInt("displayOrder"));
	        insuranceMasterBean.setMemo(res.getString("memo"));
	        insuranceMasterBean.setParentCategory(res.getString("parentCategory"));
	        insuranceMasterBean.setParentItemId(res.getInt("parentItemId"));
	        insuranceMasterBean.setAppUse(res.getInt("appUse"));

	        insuranceMasterBean.setInsuranceCompany(res.getInt("insuranceCompany"));
	        insuranceMasterBean.setInsuranceRatio(res.getBigDecimal("insuranceRatio"));
	        insuranceMasterBean.setLimitVisitsAmount(res.getBigDecimal("limitVisitsAmount"));
	        insuranceMasterBean.setLimitVisitsTimes(res.getInt("limitVisitsTimes"));
	        insuranceMasterBean.setLimitHospitalizationAmount(res.getBigDecimal("limitHospitalizationAmount"));
	        insuranceMasterBean.setLimitHospitalizationTimes(res.getInt("limitHospitalizationTimes"));
	        insuranceMasterBean.setLimitOperationAmount(res.getBigDecimal("limitOperationAmount"));
	        insuranceMasterBean.setLimitOperationTimes(res.getInt("limitOperationTimes"));

	        insuranceMasterBean.setDeleteFlag(res.getInt("deleteFlag"));

	        return insuranceMasterBean;
	    }


	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {

		return CommonUtil.beanToJson(metaBean);

	}

	@Override
	public String getTableName() {
		return "insuranceMaster";
	}

	@Override
	public String getUpdateSql() {
		// Eighteen SET values, then targetContractNo and id in the WHERE clause. getUpdateParams
		// must add values in exactly this order.
		return "UPDATE insuranceMaster SET category=?,itemId=?,label=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,appUse=?,insuranceCompany=?,insuranceRatio=?,limitVisitsAmount=?,limitVisitsTimes=?,limitHospitalizationAmount=?,limitHospitalizationTimes=?,limitOperationAmount=?,limitOperationTimes=?,unitedFlag=?,deleteFlag=? WHERE targetContractNo=? AND id=?";
	}

	@Override
	public String getRegistSql() {
		// Twenty columns with targetContractNo and id first; getRegistParams mirrors this order.
		return "INSERT INTO insuranceMaster (targetContractNo,id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,appUse,insuranceCompany,insuranceRatio,limitVisitsAmount,limitVisitsTimes,limitHospitalizationAmount,limitHospitalizationTimes,limitOperationAmount,limitOperationTimes,unitedFlag,deleteFlag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateInsuranceMaster";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistInsuranceMaster";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistInsuranceMaster";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {

		InsuranceMasterBean insuranceMasterBean = new InsuranceMasterBean();
		// The fields of a new bean are filled from the JSON by CommonUtil.setJsonToBean.
		CommonUtil.setJsonToBean(json, insuranceMasterBean);
		return insuranceMasterBean;
	}


	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {

		ArrayList<Object> params = new ArrayList<>();

		// A ClassCastException is thrown for any MetaBean that is not an InsuranceMasterBean.
		InsuranceMasterBean insuranceMasterBean = (InsuranceMasterBean) bean;

		params.add(insuranceMasterBean.getCategory());		//category=?
		params.add(insuranceMasterBean.getItemId());		//itemId=?,
		params.add(insuranceMasterBean.getLabel()); 		//label=?
		params.add(insuranceMasterBean.getDisplayOrder()); 	//displayOrder=?
		params.add(insuranceMasterBean.getMemo());			//memo=?
		params.add(insuranceMasterBean.getParentCategory());
		params.add(insuranceMasterBean.getParentItemId());
		params.add(insuranceMasterBean.getAppUse());

		// These eight values fill insuranceCompany through limitOperationTimes, in the same order
		// as the SET clause.
		params.add(insuranceMasterBean.getInsuranceCompany());
		params.add(insuranceMasterBean.getInsuranceRatio());
		params.add(insuranceMasterBean.getLimitVisitsAmount());
		params.add(insuranceMasterBean.getLimitVisitsTimes());
		params.add(insuranceMasterBean.getLimitHospitalizationAmount());
		params.add(insuranceMasterBean.getLimitHospitalizationTimes());
		params.add(insuranceMasterBean.getLimitOperationAmount());
		params.add(insuranceMasterBean.getLimitOperationTimes());


		params.add(insuranceMasterBean.getUnitedFlag());	//unitedFlag=?
		params.add(insuranceMasterBean.getDeleteFlag());	//deleteFlag=?
		// The last two values bind the WHERE clause, so targetContractNo and id choose the row
		// rather than being updated.
		params.add(insuranceMasterBean.getTargetContractNo());
		params.add(insuranceMasterBean.getId());				//ID(WHERE)
		return params;
	}


	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {

		ArrayList<Object> params = new ArrayList<>();

		InsuranceMasterBean insuranceMasterBean = (InsuranceMasterBean) bean;

		// The key values come first, unlike the update list, because the INSERT column list starts
		// with targetContractNo and id.
		params.add(insuranceMasterBean.getTargetContractNo());
		params.add(insuranceMasterBean.getId());			//id=?
		params.add(insuranceMasterBean.getCategory());		//category=?
		params.add(insuranceMasterBean.getItemId());		//itemId=?
		params.add(insuranceMasterBean.getLabel());			//label=?
		params.add(insuranceMasterBean.getDisplayOrder());	//displayOrder=?
		params.add(insuranceMasterBean.getMemo());			//memo=?
		params.add(insuranceMasterBean.getParentCategory());//parentCategory = ?,
		params.add(insuranceMasterBean.getParentItemId());	//parentItemId = ?,
		params.add(insuranceMasterBean.getAppUse());

		params.add(insuranceMasterBean.getInsuranceCompany());
		params.add(insuranceMasterBean.getInsuranceRatio());
		params.add(insuranceMasterBean.getLimitVisitsAmount());
		params.add(insuranceMasterBean.getLimitVisitsTimes());
		params.add(insuranceMasterBean.getLimitHospitalizationAmount());
		params.add(insuranceMasterBean.getLimitHospitalizationTimes());
		params.add(insuranceMasterBean.getLimitOperationAmount());
		params.add(insuranceMasterBean.getLimitOperationTimes());

		params.add(insuranceMasterBean.getUnitedFlag());	//unitedFlag=?
		params.add(insuranceMasterBean.getDeleteFlag());	//deleteFlag=?

		return params;
	}





	/**
	 * 選択した保険会社に紐づく保険一覧から項目を初期化します。
	 * @param comboBox コンボボックス
	 * @param insuranceCompanyMasterId 保険会社マスタID
	 * @throws Exception 例外
	 */
	public void initComboBox(ComboBox<ComboBoxBean> comboBox, int insuranceCompanyMasterId) throws Exception {

		// The list is read before anything is cleared, so if the query throws, the combo box keeps
		// its previous items.
		ArrayList<InsuranceMasterBean> list = getFromCompanyItemId(insuranceCompanyMasterId);

		ObservableList<ComboBoxBean> observableList = comboBox.getItems();

		// Clearing first means a company with no rows leaves the combo box empty rather than
		// showing the earlier entries.
		observableList.clear();

		for (InsuranceMasterBean bean : list) {//この段階でフィルタ済み

			// Each item carries the row's parent item ID, item ID and label, in that constructor
			// order.
			ComboBoxBean comboBoxBean = new ComboBoxBean(bean.getParentItemId(), bean.getItemId(), bean.getLabel());

			observableList.add(comboBoxBean);
		}
	}



}
