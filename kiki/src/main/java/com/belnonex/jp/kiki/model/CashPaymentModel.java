/*
 * Reads and updates rows of the cashPayment table through CommonDBAccessor on the connection from
 * KikiApplication, and sends a changed item to PCS with patchOData. The list lookup puts a made-up
 * "未選択" bean first whenever MasterModel reports a not-selected item id. The single-item lookup
 * returns that bean instead of querying when the id matches. The SQL from getUpdateSql and
 * getRegistSql is filled by the matching getUpdateParams or getRegistParams, whose list order must
 * follow the placeholder order exactly. Each hand-closed query result is released with its
 * Statement by closeResult in a finally block, and the catching methods log a message key and
 * rethrow.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.CashPaymentRegistBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONObject;

public class CashPaymentModel extends AbstractMasterSpecialModel {

	/**
	 * コンストラクタ
	 */
	public CashPaymentModel(AuthInfo authInfo) {
		super(authInfo, "h");
	}

	/**
	 * 実費徴収情報一覧の取得
	 * @return CashPaymentベースクラスの一覧
	 * @throws Exception 例外
	 */
	public ArrayList<CashPaymentBean> getCashPaymentList() throws Exception {
		// Defaults to the filtered list, which holds only rows with deleteFlag 0 and hospitalUse
		// 1, plus any placeholder.
		return this.getCashPaymentList(true);
	}

	/**
	 * 実費徴収情報一覧の取得
	 * @param deleteFlgUse trueの場合、削除済・病院未使用の項目を除外する
	 * @return CashPaymentベースクラスの一覧
	 * @throws Exception 例外
	 */
	public ArrayList<CashPaymentBean> getCashPaymentList(boolean deleteFlgUse) throws Exception {

		try {
			ArrayList<CashPaymentBean> cashPaymentList = new ArrayList<CashPaymentBean>();

			// 未選択項目を設定
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("cashPayment");
			// When MasterModel returns null no placeholder is added, so the list holds only table
			// rows. Otherwise the placeholder is added first with displayOrder 0 and parentItemId
			// -1, and it stays ahead of every queried row because it is not part of the ORDER BY.
			if(notSelectedItemId != null) {
				CashPaymentBean bean = new CashPaymentBean();
				bean.setCategory("cashPayment");
				bean.setItemId(notSelectedItemId);
				bean.setLabel("未選択");
				bean.setDisplayOrder(0);
				bean.setParentCategory("");
				bean.setParentItemId(-1);
				bean.setMemo("");
				bean.setMedicalServiceItemNo("");
				bean.setMedicalServiceItemName("");
				bean.setPretext("");
				bean.setCashPaymentAmount(new BigDecimal(0));
				bean.setCashPayment(0);
				cashPaymentList.add(bean);
			}

			String queryStr;
			// With deleteFlgUse false every row is returned, including deleted and hospital-unused
			// ones, still sorted by displayOrder.
			if (deleteFlgUse) {
				queryStr = "SELECT * FROM "
					+ "cashPayment"
					+ " WHERE deleteFlag = 0"
					+ " AND hospitalUse = 1 "
					+ "ORDER BY displayOrder";
			} else {
				queryStr = "SELECT * FROM " + "cashPayment" + " ORDER BY displayOrder";
			}
			// The list is empty because neither query has a placeholder.
			ArrayList<Object> value = new ArrayList<Object>();
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),queryStr, value);
			try {
			while (res.next()){
				CashPaymentBean cashPaymentBean = new CashPaymentBean();
				cashPaymentBean.setId(res.getString("id"));
				cashPaymentBean.setCategory(res.getString("category"));
				cashPaymentBean.setItemId(res.getInt("itemId"));
				cashPaymentBean.setLabel(res.getString("label"));
				cashPaymentBean.setDisplayOrder(res.getInt("displayOrder"));
				cashPaymentBean.setMemo(res.getString("memo"));
				cashPaymentBean.setParentCategory(res.getString("parentCategory"));
				cashPaymentBean.setParentItemId(res.getInt("parentItemId"));
				cashPaymentBean.setMedicalServiceItemNo(res.getString("medicalServiceItemNo"));
				cashPaymentBean.setPretext(res.getString("pretext"));
				cashPaymentBean.setCashPaymentAmount(res.getBigDecimal("cashPaymentAmount"));
				cashPaymentBean.setCashPayment(res.getInt("cashPayment"));
				cashPaymentBean.setHospitalUse(res.getInt("hospitalUse"));
				cashPaymentBean.setDeleteFlag(res.getInt("deleteFlag"));
				cashPaymentList.add(cashPaymentBean);
			}
			} finally {
				// Runs even when a getter throws, so the result set and its statement are
				// released. The exception still propagates, and the partly built list is dropped.
				closeResult(res);
			}
			return cashPaymentList;
		} catch (Exception e) {
			// The same exception is rethrown after logging, so callers still see the failure.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCashPayment"), e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * マスタID(itemId)より実費情報を取得する
	 * @param itemId マスタID
	 * @return CashPayment情報
	 * @throws Exception 例外
	 */
	public CashPaymentBean getCashPaymentByItemId(int itemId) throws Exception {
		LogUtil.getInstance().AppLog.exam("マスタIDより出金情報を取得：開始", "");

		try {
			// Created before the query so that an itemId with no matching row returns an empty
			// bean rather than null.
			CashPaymentBean cashPaymentBean = new CashPaymentBean();

			// 未選択項目が指定された場合
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("cashPayment");
			// The null check must come first, because comparing a null Integer with an int unboxes
			// it and throws NullPointerException. For example, if the not-selected id is 5 and
			// itemId is 5, the placeholder is returned and the database is never queried.
			if(notSelectedItemId != null && notSelectedItemId == itemId) {
				CashPaymentBean bean = new CashPaymentBean();
				bean.setCategory("cashPayment");
				bean.setItemId(notSelectedItemId);
				bean.setLabel("未選択");
				bean.setDisplayOrder(0);
				bean.setParentCategory("");
				bean.setParentItemId(-1);
				bean.setMemo("");
				bean.setMedicalServiceItemNo("");
				bean.setMedicalServiceItemName("");
				bean.setPretext("");
				bean.setCashPaymentAmount(new BigDecimal(0));
				bean.setCashPayment(0);
				return bean;
			}

			// SQL実行
			String queryStr = "SELECT * FROM " + "cashPayment"
					+ " WHERE itemId = ? " + "AND deleteFlag = 0 " + "AND hospitalUse = 1 "
					+ "ORDER BY displayOrder";
			// The itemId fills the single placeholder. Because the query also requires deleteFlag
			// 0 and hospitalUse 1, a deleted or unused item yields the empty bean.
			ArrayList<Object> value = new ArrayList<Object>();
			value.add(itemId);
			LogUtil.getInstance().AppLog.exam("SQL実行（select cashPayment）：開始", "");
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),queryStr, value);
			try {
			LogUtil.getInstance().AppLog.exam("SQL実行（select cashPayment）：終了", "");
			// Only the first row in displayOrder is copied, and any further rows with the same
			// itemId are ignored.
			if (res.next()){
				cashPaymentBean.setId(res.getString("id"));
				cashPaymentBean.setCategory(res.getString("category"));
				cashPaymentBean.setItemId(res.getInt("itemId"));
				cashPaymentBean.setLabel(res.getString("label"));
				cashPaymentBean.setDisplayOrder(res.getInt("displayOrder"));
				cashPaymentBean.setMemo(res.getString("memo"));
				cashPaymentBean.setParentCategory(res.getString("parentCategory"));
				cashPaymentBean.setParentItemId(res.getInt("parentItemId"));
				cashPaymentBean.setMedicalServiceItemNo(res.getString("medicalServiceItemNo"));
				cashPaymentBean.setPretext(res.getString("pretext"));
				cashPaymentBean.setCashPaymentAmount(res.getBigDecimal("cashPaymentAmount"));
				cashPaymentBean.setCashPayment(res.getInt("cashPayment"));
				cashPaymentBean.setHospitalUse(res.getInt("hospitalUse"));
				cashPaymentBean.setDeleteFlag(res.getInt("deleteFlag"));
			}
			} finally {
				closeResult(res);
			}
			LogUtil.getInstance().AppLog.exam("マスタIDより出金情報を取得：終了", "");
			// Returns the filled bean, the placeholder or an empty bean, and never null.
			return cashPaymentBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCashPayment"),e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 実費項目をPCSに更新する
	 * 
	 * @param cashPaymentRegistBean 実費項目
	 * @param revision リビジョン
	 * @return PCSの応答
	 * @throws Exception 例外
	 */
	public String updateCashPaymentItemsToPcs(CashPaymentRegistBean cashPaymentRegistBean, String revision) throws Exception{

		// The updater id and current time are set on the bean before it is turned into JSON, so
		// the PATCH body carries them.
		cashPaymentRegistBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		Timestamp currentTime = new Timestamp(new Date().getTime());
		cashPaymentRegistBean.setUpdatedMetaData(currentTime);
		// 実費項目をPCSに更新する
		String result = KikiApplication.KikiDao.patchOData(this.getAuthInfo(), "master", cashPaymentRegistBean.getId(), this.joinToJson(cashPaymentRegistBean), revision);
		// Reached only if patchOData returns without throwing. A failed patch therefore leaves the
		// master last-modified value untouched. This method writes nothing to the local
		// cashPayment table.
		KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell(); // マスタ情報最終更新日の更新
		return result;
	}

	/**
	 * 実費項目をDBに格納する
	 * @param beanList CashPaymentRegistBeanのList
	 * @throws Exception 例外
	 */
	public void updateCashPaymentItems(ArrayList<CashPaymentRegistBean> beanList) throws Exception{

		try {
			// One UPDATE runs per bean, and this method neither commits nor rolls back. A failure
			// stops the loop at that bean, after the earlier statements have already run on the
			// shared connection.
			for(CashPaymentRegistBean bean : beanList) {
				bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				ArrayList<Object> params = new ArrayList<Object>();
				// The static type of bean is CashPaymentRegistBean, so this calls the
				// CashPaymentRegistBean overload rather than the MetaBean one.
				params = this.getUpdateParams(bean);
				// The row is chosen by targetContractNo and id, which are the last two entries in
				// params.
				CommonDBAccessor.execUpdate(KikiApplication.getConnection(),this.getUpdateSql(), params);
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateCashPayment"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * CashPaymentBeanをJSON形式に変換する
	 */
	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		// Accepts any MetaBean, including the CashPaymentRegistBean that
		// updateCashPaymentItemsToPcs passes.
		return CommonUtil.beanToJson(metaBean);
	}

	@Override
	public String getTableName() {
		return "cashPayment";
	}

	@Override
	public String getUpdateSql() {
		// Has 14 SET placeholders followed by the two WHERE keys, 16 in all. Both getUpdateParams
		// overloads fill them in that same order.
		return "UPDATE " + "cashPayment" + " SET "
				+ "category=?,"
				+ "itemId=?,"
				+ "label=?,"
				+ "displayOrder=?,"
				+ "memo=?,"
				+ "parentCategory=?,"
				+ "parentItemId=?,"
				+ "medicalServiceItemNo=?,"
				+ "pretext=?,"
				+ "cashPaymentAmount=?,"
				+ "cashPayment=?,"
				+ "hospitalUse=?,"
				+ "unitedFlag=?,"
				+ "deleteFlag=? "
				+"WHERE targetContractNo=? AND id=?";
	}

	@Override
	public String getRegistSql() {
		// Has 16 columns with the two keys first and 16 placeholders, filled in the order
		// getRegistParams adds values.
		return "INSERT INTO " + "cashPayment" + " ("
				+ "targetContractNo,"
				+ "id,"
				+ "category,"
				+ "itemId,"
				+ "label,"
				+ "displayOrder,"
				+ "memo,"
				+ "parentCategory,"
				+ "parentItemId,"
				+ "medicalServiceItemNo,"
				+ "pretext,"
				+ "cashPaymentAmount,"
				+ "cashPayment,"
				+ "hospitalUse,"
				+ "unitedFlag,"
				+ "deleteFlag)"
				+"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateCashPayment";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistCashPayment";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistCashPayment";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		// Always yields a CashPaymentBean behind the MetaBean type, filled from the JSON by
		// CommonUtil.
		CashPaymentBean bean = new CashPaymentBean();
		CommonUtil.setJsonToBean(json, bean);
		return bean;
	}

	/**
	 * 実費項目のDB更新用バインド変数を作成する
	 * 
	 * @param bean CashPaymentBean型のbean
	 * @return SQLバインド変数
	 */
	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// Passing any other MetaBean subtype throws ClassCastException here.
		CashPaymentBean cashPaymentBean = (CashPaymentBean)bean;
		params.add(cashPaymentBean.getCategory());
		params.add(cashPaymentBean.getItemId());
		params.add(cashPaymentBean.getLabel());
		params.add(cashPaymentBean.getDisplayOrder());
		params.add(cashPaymentBean.getMemo());
		params.add(cashPaymentBean.getParentCategory());
		params.add(cashPaymentBean.getParentItemId());
		params.add(cashPaymentBean.getMedicalServiceItemNo());
		params.add(cashPaymentBean.getPretext());
		params.add(cashPaymentBean.getCashPaymentAmount());
		params.add(cashPaymentBean.getCashPayment());
		params.add(cashPaymentBean.getHospitalUse());
		params.add(cashPaymentBean.getUnitedFlag());
		params.add(cashPaymentBean.getDeleteFlag());
		// These last two values fill WHERE targetContractNo=? AND id=?, so moving them would bind
		// the keys to SET columns.
		params.add(cashPaymentBean.getTargetContractNo());
		params.add(cashPaymentBean.getId());
		return params;
	}

	/**
	 * 実費項目のDB更新用バインド変数を作成する
	 * @param bean CashPaymentRegistBean型のbean
	 * @return SQLバインド変数
	 */
	public ArrayList<Object> getUpdateParams(CashPaymentRegistBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// Uses the same 16-value order as the MetaBean overload, read directly from a
		// CashPaymentRegistBean.
		params.add(bean.getCategory());
		params.add(bean.getItemId());
		params.add(bean.getLabel());
		params.add(bean.getDisplayOrder());
		params.add(bean.getMemo());
		params.add(bean.getParentCategory());
		params.add(bean.getParentItemId());
		params.add(bean.getMedicalServiceItemNo());
		params.add(bean.getPretext());
		params.add(bean.getCashPaymentAmount());
		params.add(bean.getCashPayment());
		params.add(bean.getHospitalUse());
		params.add(bean.getUnitedFlag());
		params.add(bean.getDeleteFlag());
		params.add(bean.getTargetContractNo());
		params.add(bean.getId());
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		CashPaymentBean cashPaymentBean = (CashPaymentBean)bean;
		// targetContractNo and id go first to match the INSERT column list.
		params.add(cashPaymentBean.getTargetContractNo());
		params.add(cashPaymentBean.getId());
		params.add(cashPaymentBean.getCategory());
		params.add(cashPaymentBean.getItemId());
		params.add(cashPaymentBean.getLabel());
		params.add(cashPaymentBean.getDisplayOrder());
		params.add(cashPaymentBean.getMemo());
		params.add(cashPaymentBean.getParentCategory());
		params.add(cashPaymentBean.getParentItemId());
		params.add(cashPaymentBean.getMedicalServiceItemNo());
		params.add(cashPaymentBean.getPretext());
		params.add(cashPaymentBean.getCashPaymentAmount());
		params.add(cashPaymentBean.getCashPayment());
		params.add(cashPaymentBean.getHospitalUse());
		params.add(cashPaymentBean.getUnitedFlag());
		params.add(cashPaymentBean.getDeleteFlag());
		return params;
	}

	/**
	 * 指定したマスタIDから実費マスタBeanを取得する
	 * @param itemId itemId
	 * @return CashPaymentBean
	 */
	public static CashPaymentBean getMasterBean(int itemId) throws Exception {
		// Unlike getCashPaymentByItemId, this applies no deleteFlag or hospitalUse filter and
		// makes no placeholder, so deleted or unused items are also found. With no ORDER BY, the
		// row copied when several share an itemId is whichever the database returns first. An
		// unmatched id yields an empty bean.
		try {
			CashPaymentBean cashPaymentBean = new CashPaymentBean();
			String queryStr = "SELECT * FROM " + "cashPayment" + " WHERE itemId = ?";
			ArrayList<Object> value = new ArrayList<Object>();
			value.add(itemId);
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),queryStr, value);
			try {
			if (res.next()){
				cashPaymentBean.setId(res.getString("id"));
				cashPaymentBean.setCategory(res.getString("category"));
				cashPaymentBean.setItemId(res.getInt("itemId"));
				cashPaymentBean.setLabel(res.getString("label"));
				cashPaymentBean.setDisplayOrder(res.getInt("displayOrder"));
				cashPaymentBean.setMemo(res.getString("memo"));
				cashPaymentBean.setParentCategory(res.getString("parentCategory"));
				cashPaymentBean.setParentItemId(res.getInt("parentItemId"));
				cashPaymentBean.setMedicalServiceItemNo(res.getString("medicalServiceItemNo"));
				cashPaymentBean.setPretext(res.getString("pretext"));
				cashPaymentBean.setCashPaymentAmount(res.getBigDecimal("cashPaymentAmount"));
				cashPaymentBean.setCashPayment(res.getInt("cashPayment"));
				cashPaymentBean.setHospitalUse(res.getInt("hospitalUse"));
				cashPaymentBean.setDeleteFlag(res.getInt("deleteFlag"));
			}
			} finally {
				closeResult(res);
			}
			return cashPaymentBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCashPayment"),e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * ResultSetとそのStatementをクローズする
	 * @param res ResultSet
	 * @throws Exception 例外
	 */
	private static void closeResult(ResultSet res) throws Exception {
		// The Statement is taken before the ResultSet is closed, because JDBC lets getStatement
		// throw on a closed result set. JDBC also lets getStatement return null, hence the check.
		Statement stmt = res.getStatement();
		res.close();
		if (stmt != null) {
			stmt.close();
		}
	}
}
