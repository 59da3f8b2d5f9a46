/*
 * Loads the anesthesia master for display lists, and supplies the table name, SQL text, parameter
 * lists, JSON conversion and log message keys that the AbstractMasterSpecialModel hooks ask for.
 * getItemList reads the table directly and skips one item id. The other overrides come in matching
 * pairs: getUpdateSql goes with getUpdateParams, and getRegistSql goes with getRegistParams. In
 * each pair the list must hold its values in the same order as the statement's placeholders.
 * Changing a column in one member of a pair therefore means changing the other too.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnesthesiaMasterBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * 麻酔マスタモデルクラス
 *
 */
public class AnesthesiaMasterModel extends AbstractMasterSpecialModel {

	/**
	 * コンストラクタ
	 *
	 * @param authInfo 認証情報
	 */
	public AnesthesiaMasterModel(AuthInfo authInfo) {
		super(authInfo, "h");
	}

	/**
	 * コンストラクタ
	 */
	public AnesthesiaMasterModel() {
		// Builds an empty AuthInfo so the superclass gets an authentication object rather than
		// null.
		super(new AuthInfo(), "h");
	}


	/**
	 * 麻酔内容マスタ取得
	 * @return ArrayList<AnesthesiaMasterBean> 麻酔マスタBeanクラスの一覧
	 * @throws Exception
	 */
	public ArrayList<AnesthesiaMasterBean> getItemList() throws Exception {

    	ArrayList<AnesthesiaMasterBean> labelList = new ArrayList<>();

    	ArrayList<Object> params = new ArrayList<Object>();

    	// No WHERE clause, so rows from every targetContractNo and with any deleteFlag are
    	// returned; the deleteFlag is copied into each bean for callers to check.
    	String sql = "SELECT * from anesthesia";
		sql = sql + " ORDER BY displayOrder";

    	// The parameter list is empty because the query has no placeholders; try-with-resources
    	// closes the result set on every path.
    	try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),sql,params)) {

	  		while (res.next()) {

	  			// itemId 100 は一覧から除外する
	  			if (100 == res.getInt("itemId")) {
	  				// Rows are skipped after they are fetched, so the remaining rows keep their
	  				// displayOrder sequence.
	  				continue;
	  			}

	  			AnesthesiaMasterBean bean = new AnesthesiaMasterBean();

	  			// Only these ten columns are copied; id, targetContractNo, primaryIngredient, memo
	  			// and the parent fields stay unset in the beans returned here.
	  			bean.setAnestheticRoute(res.getInt("anestheticRoute"));
	  			bean.setCategory(res.getString("category"));
	  			bean.setDisplayOrder(res.getInt("displayOrder"));
	  			bean.setHospitalUse(res.getInt("hospitalUse"));
	  			bean.setItemId(res.getInt("itemId"));
	  			bean.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
	  			bean.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
	  			bean.setLabelHiragana(res.getString("labelHiragana"));
	  			bean.setUnitedFlag(res.getInt("unitedFlag"));
	  			bean.setDeleteFlag(res.getInt("deleteFlag"));
	  			labelList.add(bean);
	  		}

    	} catch(SQLException e) {
			// The SQLException catch must come before the Exception catch because it is the
			// narrower type; each logs under its own message key and then rethrows the same
			// exception.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnesthesiaMaster"), e.getMessage(),e);
			throw e;
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),e);
			throw e;
		}

	  	return labelList;
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		return CommonUtil.beanToJson(metaBean);
	}

	@Override
	public String getTableName() {
		return "anesthesia";
	}

	@Override
	public String getUpdateSql() {
		// Fourteen SET placeholders are followed by targetContractNo and id in the WHERE clause,
		// 16 in total, in the order getUpdateParams fills them.
		return "UPDATE anesthesia SET "
				+ "category=?,"
				+ "itemId=?,"
				+ "labelCustomerDisplay=?,"
				+ "labelElectronicMedicalRecords=?,"
				+ "labelHiragana=?,"
				+ "primaryIngredient=?,"
				+ "primaryIngredientHiragana=?,"
				+ "anestheticRoute=?,"
				+ "displayOrder=?,"
				+ "memo=?,"
				+ "parentCategory=?,"
				+ "parentItemId=?,"
				+ "hospitalUse=?,"
				+ "deleteFlag=? "
				+ "WHERE targetContractNo=? AND id=?";
	}

	@Override
	public String getRegistSql() {
		// Sixteen columns and sixteen placeholders, with targetContractNo and id first, matching
		// the order of getRegistParams.
		return "INSERT INTO anesthesia ("
				+ "targetContractNo, id,"
				+ "category,itemId,labelCustomerDisplay,labelElectronicMedicalRecords,labelHiragana,primaryIngredient,"
				+ "primaryIngredientHiragana,anestheticRoute,displayOrder,memo,parentCategory,parentItemId,hospitalUse,deleteFlag)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * Returns a message key, not the text itself; the same kind of key is resolved elsewhere
	 * through KikiApplication.Message.getMessage.
	 */
	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateAnesthesia";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistAnesthesia";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistAnesthesia";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		// A fresh bean is filled field by field from the JSON object by CommonUtil.
		AnesthesiaMasterBean anesthesiaMasterBean = new AnesthesiaMasterBean();
		CommonUtil.setJsonToBean(json, anesthesiaMasterBean);
		return anesthesiaMasterBean;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		// The cast throws ClassCastException if any other MetaBean subtype is passed.
		AnesthesiaMasterBean anesthesiaMasterBean = (AnesthesiaMasterBean)bean;
		params.add(anesthesiaMasterBean.getCategory());
		params.add(anesthesiaMasterBean.getItemId());
		params.add(anesthesiaMasterBean.getLabelCustomerDisplay());
		params.add(anesthesiaMasterBean.getLabelElectronicMedicalRecords());
		params.add(anesthesiaMasterBean.getLabelHiragana());
		params.add(anesthesiaMasterBean.getPrimaryIngredient());
		params.add(anesthesiaMasterBean.getPrimaryIngredientHiragana());
		params.add(anesthesiaMasterBean.getAnestheticRoute());
		params.add(anesthesiaMasterBean.getDisplayOrder());
		params.add(anesthesiaMasterBean.getMemo());
		params.add(anesthesiaMasterBean.getParentCategory());
		params.add(anesthesiaMasterBean.getParentItemId());
		params.add(anesthesiaMasterBean.getHospitalUse());
		params.add(anesthesiaMasterBean.getDeleteFlag());
		// The key values go last because the UPDATE statement's WHERE placeholders follow all the
		// SET placeholders.
		params.add(anesthesiaMasterBean.getTargetContractNo());
		params.add(anesthesiaMasterBean.getId());
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		// Same cast requirement as getUpdateParams.
		AnesthesiaMasterBean anesthesiaMasterBean = (AnesthesiaMasterBean)bean;
		// The key values go first here because the INSERT column list starts with targetContractNo
		// and id.
		params.add(anesthesiaMasterBean.getTargetContractNo());
		params.add(anesthesiaMasterBean.getId());
		params.add(anesthesiaMasterBean.getCategory());
		params.add(anesthesiaMasterBean.getItemId());
		params.add(anesthesiaMasterBean.getLabelCustomerDisplay());
		params.add(anesthesiaMasterBean.getLabelElectronicMedicalRecords());
		params.add(anesthesiaMasterBean.getLabelHiragana());
		params.add(anesthesiaMasterBean.getPrimaryIngredient());
		params.add(anesthesiaMasterBean.getPrimaryIngredientHiragana());
		params.add(anesthesiaMasterBean.getAnestheticRoute());
		params.add(anesthesiaMasterBean.getDisplayOrder());
		params.add(anesthesiaMasterBean.getMemo());
		params.add(anesthesiaMasterBean.getParentCategory());
		params.add(anesthesiaMasterBean.getParentItemId());
		params.add(anesthesiaMasterBean.getHospitalUse());
		params.add(anesthesiaMasterBean.getDeleteFlag());
		return params;
	}
}
