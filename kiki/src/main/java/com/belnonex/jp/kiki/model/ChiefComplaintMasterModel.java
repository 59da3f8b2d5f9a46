/*
 * Reads and writes rows of the chiefComplaintMaster table as ChiefComplaintMasterBean objects.
 * Reads copy each ResultSet row into a new bean, close the result set in a finally block, and log
 * and rethrow any failure. The overrides give the table name, the UPDATE and INSERT SQL, matching
 * parameter lists in placeholder order, JSON conversion, and the message keys for failed updates,
 * inserts and lookups. Each SQL string and its parameter method must be changed together, because
 * the values are bound by position.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ChiefComplaintMasterBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * 主訴マスタDBクラス
 *
 */
public class ChiefComplaintMasterModel extends AbstractMasterSpecialModel{

	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public ChiefComplaintMasterModel(AuthInfo authInfo) {
		super(authInfo, "h");
	}

	/**
	 * コンストラクタ
	 */
	public ChiefComplaintMasterModel() {
		// Same as the other constructor, except that it builds a new AuthInfo instead of taking
		// one from the caller.
		super(new AuthInfo(), "h");
	}

	/**
	 * 主訴マスタへの問い合わせ(全件取得)
	 * @return 主訴マスタ configList
	 * @throws Exception
	 */
	public ArrayList<ChiefComplaintMasterBean> getAllItems() throws Exception {
		// Passes false, so rows whose deleteFlag is nonzero are returned as well.
		return getItems(false);
	}

	/**
	 * 主訴マスタへの問い合わせ(表示対象の項目のみ)
	 * @param deleteFlgUse trueの場合、削除済みの項目を除外する
	 * @return 主訴マスタ configList
	 * @throws Exception
	 */
	public ArrayList<ChiefComplaintMasterBean> getItems(boolean deleteFlgUse) throws Exception {
		ChiefComplaintMasterBean chiefComplaintBean = null;
		ArrayList<Object> mParams = new ArrayList<Object>();
		// There is no targetContractNo filter, so rows of every contract are read, sorted by
		// displayOrder; mParams stays empty because the statement has no placeholders.
		String sql = "SELECT * FROM chiefComplaintMaster ORDER BY displayOrder";

		ResultSet res = null;
		try {
			ArrayList<ChiefComplaintMasterBean> resultList = new ArrayList<ChiefComplaintMasterBean>();
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams);
			while(res.next()) {
				// Deleted rows are dropped here in Java rather than in SQL, and any nonzero
				// deleteFlag counts as deleted; for example, with deleteFlgUse true, a row with
				// deleteFlag 1 is skipped and one with 0 is kept.
				if (deleteFlgUse && res.getInt("deleteFlag") != 0) {
					continue;
				}
				// Only the columns set below are copied, so the bean's unitedFlag and
				// targetContractNo keep whatever the new bean holds.
				chiefComplaintBean = new ChiefComplaintMasterBean();
				chiefComplaintBean.setId(res.getString("id"));
				chiefComplaintBean.setCategory(res.getString("category"));
				chiefComplaintBean.setItemId(res.getInt("itemId"));
				chiefComplaintBean.setLabel(res.getString("label"));
				chiefComplaintBean.setDisplayOrder(res.getInt("displayOrder"));
				chiefComplaintBean.setMemo(res.getString("memo"));
				chiefComplaintBean.setParentCategory(res.getString("parentCategory"));
				chiefComplaintBean.setParentItemId(res.getInt("parentItemId"));
				chiefComplaintBean.setId(res.getString("id"));
				chiefComplaintBean.setDetailInputPattern(res.getInt("detailInputPattern"));
				chiefComplaintBean.setDeleteFlag(res.getInt("deleteFlag"));
				resultList.add(chiefComplaintBean);
			}
			// If no row matches, the list is empty rather than null.
			return resultList;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetChiefComplaintInfo"),
					e.getMessage(), e);
			// The original exception is rethrown after logging, and the finally block still closes
			// the result set on both paths.
			throw e;
		} finally {
			CommonDBAccessor.closeResultSet(res);
		}
	}

	/**
	 * BeanをJSONに変換する
	 * @param metaBean 変換対象のBean
	 * @return Json
	 * @throws Exception
	 */
	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		return CommonUtil.beanToJson(metaBean);
	}

	@Override
	public String getTableName() {
		// Must name the same table that the SQL strings below hard-code.
		return"chiefComplaintMaster";
	}

	@Override
	public String getUpdateSql() {
		// There are twelve placeholders: the ten SET columns in order, then targetContractNo and
		// id for the WHERE clause; getUpdateParams adds values in exactly this order.
		return "UPDATE chiefComplaintMaster SET category=?,itemId=?,label=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,detailInputPattern=?,unitedFlag=?,deleteFlag=? WHERE targetContractNo=? AND id=?";
	}

	@Override
	public String getRegistSql() {
		// There are twelve placeholders with targetContractNo and id first; getRegistParams must
		// follow this column list.
		return "INSERT INTO chiefComplaintMaster (targetContractNo,id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,detailInputPattern,unitedFlag,deleteFlag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail() {
		// The returned values are message keys, not message text.
		return "Log_FailUpdateChiefComplaintMaster";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistChiefComplaintMaster";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistChiefComplaintMaster";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		ChiefComplaintMasterBean chiefComplaintBean = new ChiefComplaintMasterBean();
		// CommonUtil.setJsonToBean fills a new bean from the JSON object; jsonToBean is the
		// inverse direction of joinToJson.
		CommonUtil.setJsonToBean(json, chiefComplaintBean);
		return chiefComplaintBean;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		// The cast throws ClassCastException if any other MetaBean type is passed.
		ChiefComplaintMasterBean chiefComplaintBean = (ChiefComplaintMasterBean)bean;
		params.add(chiefComplaintBean.getCategory());
		params.add(chiefComplaintBean.getItemId());
		params.add(chiefComplaintBean.getLabel());
		params.add(chiefComplaintBean.getDisplayOrder());
		params.add(chiefComplaintBean.getMemo());
		params.add(chiefComplaintBean.getParentCategory());
		params.add(chiefComplaintBean.getParentItemId());
		params.add(chiefComplaintBean.getDetailInputPattern());
		params.add(chiefComplaintBean.getUnitedFlag());
		params.add(chiefComplaintBean.getDeleteFlag());
		// The key values come last to match the WHERE clause of getUpdateSql.
		params.add(chiefComplaintBean.getTargetContractNo());
		params.add(chiefComplaintBean.getId());
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		ChiefComplaintMasterBean chiefComplaintBean = (ChiefComplaintMasterBean)bean;
		// Here the key values come first, because the INSERT column list starts with them.
		params.add(chiefComplaintBean.getTargetContractNo());
		params.add(chiefComplaintBean.getId());
		params.add(chiefComplaintBean.getCategory());
		params.add(chiefComplaintBean.getItemId());
		params.add(chiefComplaintBean.getLabel());
		params.add(chiefComplaintBean.getDisplayOrder());
		params.add(chiefComplaintBean.getMemo());
		params.add(chiefComplaintBean.getParentCategory());
		params.add(chiefComplaintBean.getParentItemId());
		params.add(chiefComplaintBean.getDetailInputPattern());
		params.add(chiefComplaintBean.getUnitedFlag());
		params.add(chiefComplaintBean.getDeleteFlag());
		return params;
	}

	/**
	 * マスタの情報を取得します。
	 * @param targetContractNo
	 * @param itemId
	 * @return マスタ情報
	 * @throws Exception
	 */
	public static ChiefComplaintMasterBean getMasterItem(String targetContractNo, int itemId) throws Exception {
		// Returns null when no row matches the itemId.
		ChiefComplaintMasterBean chiefComplaintBean = null;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(itemId);
		String sql = "SELECT * FROM chiefComplaintMaster WHERE itemId=?";
		// When the united flag looked up for this itemId is 1, the row is found by itemId alone
		// across all contracts; otherwise the query is also narrowed to the caller's contract
		// number.
		if (MasterModel.getUnitedFlag(Long.valueOf(itemId)).longValue() != 1L) {
			sql += " AND targetContractNo = ?";
			mParams.add(targetContractNo);
		}

		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams);
			// Only the first row is used, and because the query has no ORDER BY, the database
			// decides which row that is when several match.
			if(res.next()) {
				chiefComplaintBean = new ChiefComplaintMasterBean();
				chiefComplaintBean.setId(res.getString("id"));
				chiefComplaintBean.setCategory(res.getString("category"));
				chiefComplaintBean.setItemId(res.getInt("itemId"));
				chiefComplaintBean.setLabel(res.getString("label"));
				chiefComplaintBean.setDisplayOrder(res.getInt("displayOrder"));
				chiefComplaintBean.setMemo(res.getString("memo"));
				chiefComplaintBean.setParentCategory(res.getString("parentCategory"));
				chiefComplaintBean.setParentItemId(res.getInt("parentItemId"));
				chiefComplaintBean.setId(res.getString("id"));
				chiefComplaintBean.setDetailInputPattern(res.getInt("detailInputPattern"));
				chiefComplaintBean.setDeleteFlag(res.getInt("deleteFlag"));
			}
			return chiefComplaintBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetChiefComplaintInfo"),
					e.getMessage(), e);
			throw e;
		} finally {
			CommonDBAccessor.closeResultSet(res);
		}
	}

}
