/*
 * Reads display-label history rows for master items from the local masterLabelHistory table. Each
 * lookup builds an ordered parameter list and runs it on the application connection inside
 * try-with-resources, so the ResultSet is closed. Any failure is logged under one message key and
 * rethrown. Full-row queries convert rows with resultSetToMasterLabelHistoryBean, while the two
 * label searches read only targetContractNo, category and itemId and build part of the WHERE
 * clause as text. The index definitions in INDEXES are exposed through getCreateTableIndexes.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * マスター表示名テーブル用モデルクラス
 *
 */
public class MasterLabelHistoryModel extends AbstractBaseModel<MasterLabelHistoryBean> {

	/**
	 * Each index covers column sets that the queries below filter on: targetContractNo and
	 * category together with label, labelElectronicMedicalRecords, itemId or displayOrder.
	 * Category-only variants serve searches made without a contract number.
	 */
	private static final String[] INDEXES = {
			"CREATE INDEX masterLabelHistory_index_targetContractNo_category_label ON masterLabelHistory (targetContractNo, category, label)",
			"CREATE INDEX masterLabelHistory_index_category_label ON masterLabelHistory (category, label)",
			"CREATE INDEX masterLabelHistory_index_targetContractNo_category_labelElectronicMedicalRecords ON masterLabelHistory (targetContractNo, category, labelElectronicMedicalRecords)",
			"CREATE INDEX masterLabelHistory_index_category_labelElectronicMedicalRecords ON masterLabelHistory (category, labelElectronicMedicalRecords)",
			"CREATE INDEX masterLabelHistory_index_targetContractNo_category_itemId ON masterLabelHistory (targetContractNo, category, itemId)",
			"CREATE INDEX masterLabelHistory_index_category_displayOrder ON masterLabelHistory (category, displayOrder)",
			"CREATE INDEX masterLabelHistory_index_targetContractNo_category_displayOrder ON masterLabelHistory (targetContractNo, category, displayOrder)"};


	/**
	 * コンストラクタ
	 *
	 * @param auth
	 */
	public MasterLabelHistoryModel(AuthInfo auth) {
		super(auth, new MasterLabelHistoryBean[0]);
	}

	/**
	 * コンストラクタ
	 */
	public MasterLabelHistoryModel() {
		// Builds the model with null auth info; the lookups in this class read through
		// KikiApplication's connection, not through the auth info passed here.
		super(null, new MasterLabelHistoryBean[0]);
	}

	/**
	 * 表示名を取得します。
	 *
	 * @param category
	 * @param itemId
	 * @param targetContractNo
	 * @return
	 * @throws Exception
	 */
	public MasterLabelHistoryBean getMasterLabelHistoryByItemId(String category, int itemId, String targetContractNo) throws Exception {
		// Parameters are added in the order the placeholders appear: targetContractNo, then
		// category, then itemId.
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(targetContractNo);
		param.add(category);
		param.add(itemId);
		String sql = "SELECT * FROM masterLabelHistory WHERE targetContractNo = ? AND category = ? AND itemId = ? ";
		// Try-with-resources closes the ResultSet on both return paths and when an exception is
		// thrown.
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, param);) {
			if (res.next()) {
				return resultSetToMasterLabelHistoryBean(res);
			}
			// No match yields an empty bean, not null, and only the first row is used if several
			// match.
			return new MasterLabelHistoryBean();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMasterLabelHistory"),e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 契約番号を元に表示名を取得します。
	 *
	 * @param category
	 * @param itemId
	 * @param contractNo
	 * @return
	 * @throws Exception
	 */
	public MasterLabelHistoryBean getMasterLabelHistoryByItemIdForAeon(String category, int itemId, String contractNo) throws Exception {
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(contractNo);
		param.add(category);
		param.add(itemId);
		// Same lookup as getMasterLabelHistoryByItemId, but matched on the contractNo column
		// instead of targetContractNo.
		String sql = "SELECT * FROM masterLabelHistory WHERE contractNo = ? AND category = ? AND itemId = ? ";
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, param);) {
			if (res.next()) {
				return resultSetToMasterLabelHistoryBean(res);
			}
			return new MasterLabelHistoryBean();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMasterLabelHistory"),e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * @param res
	 * @return
	 * @throws SQLException
	 */
	private MasterLabelHistoryBean resultSetToMasterLabelHistoryBean(ResultSet res)
			throws SQLException {
		MasterLabelHistoryBean masterLabelHistoryBean = new MasterLabelHistoryBean();
		masterLabelHistoryBean.setTargetContractNo(res.getString("targetContractNo"));
		masterLabelHistoryBean.setId(res.getString("id"));
		masterLabelHistoryBean.setCategory(res.getString("category"));
		// getInt returns 0 for a SQL NULL, so a missing itemId, displayOrder, parentItemId,
		// deleteflag or appKind reads as 0 and cannot be told apart from a stored 0.
		masterLabelHistoryBean.setItemId(res.getInt("itemId"));
		masterLabelHistoryBean.setLabel(res.getString("label"));
		masterLabelHistoryBean.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
		masterLabelHistoryBean.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
		masterLabelHistoryBean.setLabelHiragana(res.getString("labelHiragana"));
		masterLabelHistoryBean.setDisplayOrder(res.getInt("displayOrder"));
		masterLabelHistoryBean.setParentItemId(res.getInt("parentItemId"));
		masterLabelHistoryBean.setDeleteFlag(res.getInt("deleteflag"));
		masterLabelHistoryBean.setCreatedBy(res.getString("createdBy"));
		masterLabelHistoryBean.setUpdatedBy(res.getString("updatedBy"));
		// getTimestamp returns null for a SQL NULL, so the date fields may be null.
		masterLabelHistoryBean.setCreatedAt(res.getTimestamp("createdAt"));
		masterLabelHistoryBean.setUpdatedAt(res.getTimestamp("updatedAt"));
		masterLabelHistoryBean.setAppKind(res.getInt("appKind"));
		masterLabelHistoryBean.setContractNo(res.getString("contractNo"));
		masterLabelHistoryBean.setAppVersion(res.getString("appVersion"));
		return masterLabelHistoryBean;
	}

	/**
	 * カテゴリに紐づく表示名を取得します。
	 *
	 * @param category
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MasterLabelHistoryBean> getMasterLabelHistoryByCategory(String category) throws Exception {
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(category);
		// Rows from every contract number are returned for the category, ordered by displayOrder,
		// and an unknown category gives an empty list.
		String sql = "SELECT * FROM masterLabelHistory WHERE category = ? ORDER BY displayOrder ";
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, param);) {
			ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = new ArrayList<MasterLabelHistoryBean>();
			while (res.next()) {
				MasterLabelHistoryBean masterLabelHistoryBean = resultSetToMasterLabelHistoryBean(res);
				masterLabelHistoryList.add(masterLabelHistoryBean);
			}
			return masterLabelHistoryList;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMasterLabelHistory"),e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * マスター
	 * カテゴリに紐づく表示名を取得します。
	 *
	 * @param category
	 * @param targetContractNo
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MasterLabelHistoryBean> getMasterLabelHistoryByCategoryAndTargetContractNo(String category, String targetContractNo) throws Exception {
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(targetContractNo);
		param.add(category);
		// Narrows the category query to one contract number; an empty list means there are no rows
		// for that pair.
		String sql = "SELECT * FROM masterLabelHistory WHERE targetContractNo = ? AND category = ? ORDER BY displayOrder ";
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, param);) {
			ArrayList<MasterLabelHistoryBean> MasterLabelHistoryList = new ArrayList<MasterLabelHistoryBean>();
			while (res.next()) {
				MasterLabelHistoryBean masterLabelHistoryBean = resultSetToMasterLabelHistoryBean(res);
				MasterLabelHistoryList.add(masterLabelHistoryBean);
			}
			return MasterLabelHistoryList;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMasterLabelHistory"),e.getMessage(), e);
			throw e;
		}
	}
	/**
	 * 指定カテゴリのうち、表示名にカルテ内容を含むものを取得します。
	 *
	 * @param categoryList
	 * @param karteContents
	 * @param isMyHospitalOnly 自医療機関のみの場合はtrue
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MasterLabelHistoryBean> getMasterLabelHistoryByCategoryAndLabel(ArrayList<Object> categoryList, String karteContents, boolean isMyHospitalOnly) throws Exception {
		ArrayList<Object> param = new ArrayList<Object>();

		String bindTargetContractNo = "";
		// The contract condition comes first in the WHERE clause, so its parameter must be added
		// before the LIKE value. With isMyHospitalOnly true the list is [hospital id, pattern],
		// and otherwise it is only [pattern].
		if(isMyHospitalOnly) {
			bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
			param.add(KikiApplication.LoginUser.getHospitalId());
		}else {
			// With no hospital filter nothing is added to param, so the condition text chosen for
			// this case is used with no bound value of its own.
			bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
		}

		// The category values are not added to param; the text from bindImplodeForDirect is
		// formatted straight into the IN clause.
		String bindCategory = CommonDBAccessor.bindImplodeForDirect(categoryList);
		// %1$s takes the contract condition and %2$s the category list, giving WHERE (contract
		// condition) AND category IN (categories) AND label LIKE ?.
		String strQuery = String.format("SELECT targetContractNo, category, itemId FROM masterLabelHistory WHERE %1$s AND category IN (%2$s) AND label LIKE ? ", bindTargetContractNo, bindCategory);

		// The search text goes through setPartialLikeChar before being bound as the LIKE
		// parameter, which is always the last entry in param.
		param.add(CommonDBAccessor.setPartialLikeChar(karteContents));

		// Unlike the other lookups, which call exec, this one calls execQueryDirect to run the
		// query built from inserted text.
		try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, param);) {
			ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = new ArrayList<MasterLabelHistoryBean>();
			while (res.next()) {
				// Only the three selected columns are set, and the other bean fields keep their
				// defaults.
				MasterLabelHistoryBean masterLabelHistoryBean = new MasterLabelHistoryBean();
				masterLabelHistoryBean.setTargetContractNo(res.getString("targetContractNo"));
				masterLabelHistoryBean.setCategory(res.getString("category"));
				masterLabelHistoryBean.setItemId(res.getInt("itemId"));
				masterLabelHistoryList.add(masterLabelHistoryBean);
			}
			return masterLabelHistoryList;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMasterLabelHistory"),e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 電子カルテラベル名にカルテ内容を含む表示名を取得します。
	 *
	 * @param karteContents
	 * @param isMyHospitalOnly 自医療機関のみの場合はtrue
	 * @return
	 * @throws Exception
	 */
	public ArrayList<MasterLabelHistoryBean> getMasterLabelHistoryByCategoryAndLabelElectronic( String karteContents, boolean isMyHospitalOnly) throws Exception {
		// 検索対象のカテゴリ
		ArrayList<Object> categoryList = new ArrayList<Object>();
		// The search is fixed to these two categories, and callers cannot widen it.
		categoryList.add("anesthesia");
		categoryList.add("medicalServiceItem");

		String bindCategory = CommonDBAccessor.bindImplodeForDirect(categoryList);
		ArrayList<Object> param = new ArrayList<Object>();
		String bindTargetContractNo = "";
		if(isMyHospitalOnly) {
			bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
			param.add(KikiApplication.LoginUser.getHospitalId());
		}else {
			bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
		}
		// Matches against labelElectronicMedicalRecords instead of label; otherwise the query and
		// the parameter order follow getMasterLabelHistoryByCategoryAndLabel.
		String strQuery = String.format("SELECT targetContractNo, category, itemId FROM masterLabelHistory WHERE %1$s AND category IN (%2$s) AND labelElectronicMedicalRecords LIKE ? ", bindTargetContractNo, bindCategory);

		param.add(CommonDBAccessor.setPartialLikeChar(karteContents));

		try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, param);) {
			ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = new ArrayList<MasterLabelHistoryBean>();
			while (res.next()) {
				MasterLabelHistoryBean masterLabelHistoryBean = new MasterLabelHistoryBean();
				masterLabelHistoryBean.setTargetContractNo(res.getString("targetContractNo"));
				masterLabelHistoryBean.setCategory(res.getString("category"));
				masterLabelHistoryBean.setItemId(res.getInt("itemId"));
				masterLabelHistoryList.add(masterLabelHistoryBean);
			}
			return masterLabelHistoryList;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMasterLabelHistory"),e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public String[] getCreateTableIndexes() {
		// Returns the shared static array itself, so a caller that changes an element changes it
		// for every instance.
		return INDEXES;
	}

}
