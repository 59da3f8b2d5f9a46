/*
 * Reads and writes rows of the local medicineSubject table for one contract number, and serves the
 * sync hooks inherited from AbstractMedicineModel. Incoming JSON goes through update: jsonToBean
 * fills a bean, isExistMedicineSubjectInfo checks for a row with the same targetContractNo and id,
 * and then either the UPDATE or the INSERT runs. Both statements take their five middle columns
 * from createParams. The read methods add optional filters for deleteFlag = 0 and hospitalUse = 1
 * and map rows to MedicineSubjectBean or MasterItemBean. getUserAddLastCorporateManagementCode
 * finds the highest code in a range chosen by customer type, and getEtag collects etags from merge
 * rows whose id is the category name followed by the code.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MedicineSubjectModel extends AbstractMedicineModel {
	/**
	 * 企管コードの範囲(アプリ自動採番のもの)
	 */
	public final static int APP_CORPORATEMANAGEMENTCODE_MIN = 10;
	/**
	 * Bounds are inclusive where used, because SQL BETWEEN is inclusive. getItemBeanList with
	 * hospitalData set drops rows whose code casts to 10 through 99, so 10 and 99 are excluded and
	 * 100 is kept.
	 */
	public final static int APP_CORPORATEMANAGEMENTCODE_MAX = 99;

	/**
	 * 管理コードの範囲(ユーザー追加のもの)
	 */
	public final static int MIN_ADDING_CODE = 10000;
	/**
	 * For customers that are not a centralized group, getUserAddLastCorporateManagementCode
	 * searches this range. It returns MIN_ADDING_CODE itself when no code in 10000..19999 exists.
	 */
	public final static int MAX_ADDING_CODE = 19999;
	
	public final static int GROUP_CORPORATEMANAGEMENTCODE_MIN = 20000;
	public final static int GROUP_CORPORATEMANAGEMENTCODE_MAX = 29999;
	
	/**
	 * getUserAddLastCorporateManagementCode uses this range instead of 10000..19999 when
	 * CommonUtil.isCentralizedCustomerGroup() is true.
	 */
	public final static int MIN_ADDING_CODE_CENTRALIZED_CUSTOMER = 30000;
	public final static int MAX_ADDING_CODE_CENTRALIZED_CUSTOMER = 39999;
	
	public final static int APP_CORPORATEMANAGEMENTCODE_12 = 10;

	public MedicineSubjectModel () {
		super();
	}
	
	/**
	 * getPcsData reads the prefix back through getPrefix(). Only "s" or "h" leads to a query.
	 */
	public MedicineSubjectModel (String prefix) {
		super(prefix);
	}
	
	// データ変更同期時に利用
	@Override
	public String getKeyName() {
		// The key is a constant and does not depend on the prefix, so "s" and "h" instances return
		// the same key.
		return "last_syncdate_medicineSubject";
	}
	
	// データ単位同期時に利用
	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
		String entityName = "";
		// A null prefix throws NullPointerException here. Any prefix other than "s" or "h" returns
		// an empty array without contacting KikiDao.
		if (getPrefix().equals("s")) {
			entityName = "medicinesubject";
		}
		else if (getPrefix().equals("h")) {
			entityName = "hospitalmedicinesubject";
		}
		else {
			return new JSONArray();
		}
		// lastSyncDate is taken as epoch milliseconds and wrapped in a Date. top and skip are
		// passed through unchanged.
		return KikiApplication.KikiDao.getODataListDiff(
				targetHospitalContractNo, 
				entityName, 
				new Date(lastSyncDate),
				top, 
				skip);
	}
	
	@Override
	public JSONObject joinToJson(MetaBean metaBean) {
		return CommonUtil.beanToJson(metaBean);
	}
	
	@Override
	public void update(JSONObject json) throws Exception {
		// The row key is targetContractNo plus id, not corporateManagementCode.
		MedicineSubjectBean medicineSubjectBean = jsonToBean(json);
		
		// Passing false counts soft-deleted rows too. A deleted row with the same id is
		// overwritten, including its deleteFlag, and no second row with that key is inserted.
		if (isExistMedicineSubjectInfo(medicineSubjectBean, false)) {
			updateMedicineSubjectInfo(medicineSubjectBean);
		} else {
			registMedicineSubjectInfo(medicineSubjectBean);
		}
	}
	
	@Override
	public String getCategoryName() {
		return "medicineSubject";
	}


	/**
	 * getEtag matches merge rows whose id is getCategoryName() followed by this field's value, for
	 * example "medicineSubject10001".
	 */
	@Override
	public String getItemNameToMergeID() {
		//targetContractNoとともにIDを構成する項目
		return "corporateManagementCode";
	}
	
	
	public MedicineSubjectBean jsonToBean(JSONObject json) {
		// JSONはbeanと同じ名前の属性になっている前提
		MedicineSubjectBean medicineSubjectBean = new MedicineSubjectBean();
		// Fields are copied by matching names, so JSON keys that do not match a bean property
		// leave that property at its default.
		CommonUtil.setJsonToBean(json, medicineSubjectBean);
		
		// A row that arrives without a target contract is stored under the logged-in user's
		// hospital id.
		if (CommonUtil.strIsEmpty(medicineSubjectBean.getTargetContractNo())) {
			medicineSubjectBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		}
		return medicineSubjectBean;
	}
	

	/**
	 * Looks up only non-deleted rows (deleteFlag 0) by code. If several rows match, only the first
	 * returned row is mapped.
	 */
	public MedicineSubjectBean getMedicineSubjectInfo(String targetContractNo, String corporateManagementCode) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		params.add(targetContractNo);
		params.add(corporateManagementCode);
		params.add(0);
		
		try (ResultSet res =
				CommonDBAccessor.exec(KikiApplication.getConnection(),
						"SELECT * FROM medicineSubject "
								+ "WHERE targetContractNo = ? AND corporateManagementCode = ? AND deleteFlag = ?",
						params);) {
			if (res.next()) {
				return resultSetToMedicineSubjectBean(res);
			}
			
		} catch (Exception e) {
			// The error is logged and rethrown, so callers still see the failure. The
			// try-with-resources closes the ResultSet either way.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"), e.getMessage(), e);
			throw e;
		}
		
		// When nothing matches, the method returns an empty bean rather than null, so callers
		// cannot test for null to detect absence.
		return new MedicineSubjectBean();
	}
	
	/**
	 * Maps the cursor's current row only. The caller must already have called next() and received
	 * true.
	 */
	private MedicineSubjectBean resultSetToMedicineSubjectBean (ResultSet resultSet) throws SQLException {
		MedicineSubjectBean medicineSubjectBean = new MedicineSubjectBean();
		medicineSubjectBean.setTargetContractNo(resultSet.getString("targetContractNo"));
		medicineSubjectBean.setId(resultSet.getString("id"));
		medicineSubjectBean.setDisplayOrder(resultSet.getInt("displayOrder"));
		medicineSubjectBean.setSubjectName(resultSet.getString("subjectName"));
		medicineSubjectBean.setHospitalUse(resultSet.getInt("hospitalUse"));
		medicineSubjectBean.setCorporateManagementCode(resultSet.getString("corporateManagementCode"));
		medicineSubjectBean.setDeleteFlag(resultSet.getInt("deleteflag"));
		medicineSubjectBean.setCreatedBy(resultSet.getString("createdBy"));
		medicineSubjectBean.setUpdatedBy(resultSet.getString("updatedBy"));
		medicineSubjectBean.setCreatedAt(resultSet.getTimestamp("createdAt"));
		medicineSubjectBean.setUpdatedAt(resultSet.getTimestamp("updatedAt"));
		medicineSubjectBean.setAppKind(resultSet.getInt("appKind"));
		medicineSubjectBean.setContractNo(resultSet.getString("contractNo"));
		medicineSubjectBean.setAppVersion(resultSet.getString("appVersion"));
		return medicineSubjectBean;
	}
	
	 
	/**
	 * With isDeleteFlag true, only rows with deleteFlag 0 count. With false, any row with the same
	 * targetContractNo and id counts.
	 */
	public boolean isExistMedicineSubjectInfo(MedicineSubjectBean medicineSubjectBean, boolean isDeleteFlag) throws Exception {
		boolean exist = false;
		ArrayList<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT count(*) as count FROM medicineSubject ");
		sql.append("WHERE targetContractNo = ? AND id = ?");
		params.add(medicineSubjectBean.getTargetContractNo());
		params.add(medicineSubjectBean.getId());
		if (isDeleteFlag) {
			// The leading space is required because the WHERE fragment before it ends with "?" and
			// no trailing space.
			sql.append(" AND deleteFlag = ? ");
			params.add(0);
		}

		// The ResultSet is closed by hand in finally. It stays null if exec throws, hence the null
		// check before close.
		ResultSet res = null;
		
		try {
			res = 
				CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(), params);
			int count = 0;
			// count(*) yields one row even when there are no matches, so count is 0 in that case
			// and exist stays false.
			if (res.next()) {
				count = res.getInt("count");
			}
			if (count > 0) {
				exist = true;
			}
		} catch(Exception e){
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) { 
				res.close(); 
			}
		}
		
		return exist;
	}
	
	
	/**
	 * Parameter order must match the 14 placeholders: targetContractNo, id, the five from
	 * createParams (displayOrder, subjectName, hospitalUse, corporateManagementCode, deleteFlag),
	 * then createdBy, updatedBy, createdAt, updatedAt, appKind, contractNo, appVersion.
	 */
	public void registMedicineSubjectInfo (MedicineSubjectBean medicineSubjectBean) throws Exception {
		ArrayList<Object> mParams = new ArrayList<>();
		mParams.add(medicineSubjectBean.getTargetContractNo());
		mParams.add(medicineSubjectBean.getId());
		createParams(mParams, medicineSubjectBean);
		mParams.add(medicineSubjectBean.getCreatedBy());
		mParams.add(medicineSubjectBean.getUpdatedBy());
		mParams.add(CommonUtil.sqlTimestampConvert(medicineSubjectBean.getCreatedAt()));
		mParams.add(CommonUtil.sqlTimestampConvert(medicineSubjectBean.getUpdatedAt()));
		mParams.add(medicineSubjectBean.getAppKind());
		mParams.add(medicineSubjectBean.getContractNo());
		mParams.add(medicineSubjectBean.getAppVersion());

		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"INSERT INTO medicineSubject " + "(targetContractNo, id, displayOrder, "
							+ "subjectName, hospitalUse, corporateManagementCode, "
							+ "deleteFlag, createdBy, updatedBy, " + "createdAt, updatedAt, appKind, contractNo, appVersion ) "
							+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicineSubjectInfo"), e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * The 12 parameters fill the 10 SET columns in order, five from createParams followed by
	 * updatedBy through appVersion, and then the two WHERE keys. createdBy and createdAt are never
	 * changed by an update.
	 */
	public void updateMedicineSubjectInfo(MedicineSubjectBean medicineSubjectBean) throws Exception {

		ArrayList<Object> mParams = new ArrayList<>();
		createParams(mParams, medicineSubjectBean);
		mParams.add(medicineSubjectBean.getUpdatedBy());
		mParams.add(CommonUtil.sqlTimestampConvert(medicineSubjectBean.getUpdatedAt()));
		mParams.add(medicineSubjectBean.getAppKind());
		mParams.add(medicineSubjectBean.getContractNo());
		mParams.add(medicineSubjectBean.getAppVersion());
		mParams.add(medicineSubjectBean.getTargetContractNo());
		mParams.add(medicineSubjectBean.getId());

		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"UPDATE medicineSubject SET "
							+ "displayOrder=?, subjectName=?, hospitalUse=?, corporateManagementCode=?, "
							+ "deleteFlag=?, updatedBy=?, updatedAt=?, appKind=?, contractNo=?, appVersion=? WHERE targetContractNo = ? AND id = ?",
					mParams);

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineSubjectInfo"), e.getMessage(), e);
			throw e;
		}
	}
	

	/**
	 * Shared by the INSERT and the UPDATE. Reordering these adds shifts values into the wrong
	 * columns of both statements.
	 */
	private void createParams(ArrayList<Object> params, MedicineSubjectBean medicineSubjectBean) {
		params.add(medicineSubjectBean.getDisplayOrder());
		params.add(medicineSubjectBean.getSubjectName());
		params.add(medicineSubjectBean.getHospitalUse());
		params.add(medicineSubjectBean.getCorporateManagementCode());
		params.add(medicineSubjectBean.getDeleteFlag());
	}
	
	
	/**
	 * 医療機関ID指定でDBから薬科目情報の一覧を取得
	 * @param targetContractNo
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<MedicineSubjectBean> getList(String targetContractNo) throws Exception{
		// No deleteFlag or hospitalUse filter and no ORDER BY, so deleted and unused rows are
		// included in database order.
		ArrayList<MedicineSubjectBean> returnList = new ArrayList<>();
		String sql = "SELECT * FROM medicineSubject WHERE targetContractNo = ?";
		ArrayList<Object> params = new ArrayList<>();
		params.add(targetContractNo);
		
		try (ResultSet res = 
				CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
			while (res.next()) {
				MedicineSubjectBean medicineSubject = new MedicineSubjectBean();
				medicineSubject.setId(res.getString("id"));
				medicineSubject.setDisplayOrder(res.getInt("displayOrder"));
				medicineSubject.setSubjectName(res.getString("subjectName"));
				medicineSubject.setHospitalUse(res.getInt("hospitalUse"));
				medicineSubject.setCorporateManagementCode(res.getString("corporateManagementCode"));
				medicineSubject.setDeleteFlag(res.getInt("deleteflag"));
				medicineSubject.setCreatedBy(res.getString("createdBy"));
				medicineSubject.setUpdatedBy(res.getString("updatedBy"));
				medicineSubject.setCreatedAt(res.getTimestamp("createdAt"));
				medicineSubject.setUpdatedAt(res.getTimestamp("updatedAt"));
				medicineSubject.setAppKind(res.getInt("appKind"));
				medicineSubject.setContractNo(res.getString("contractNo"));
				medicineSubject.setAppVersion(res.getString("appVersion"));
				medicineSubject.setTargetContractNo(res.getString("targetContractNo"));
				
				returnList.add(medicineSubject);
			}
			
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"),e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		
		return returnList;
	}
	
	
	/**
	 * 医療機関ID指定でDBの最終更新を取得
	 * @param targetContractNo
	 * @return
	 * @throws Exception
	 */
	public static MedicineSubjectBean getLatest(String targetContractNo) throws Exception{
		// The query keeps only the newest non-null updatedAt. FETCH FIRST 1 ROWS ONLY means the
		// loop runs at most once.
		String sql="SELECT updatedBy, updatedAt FROM medicineSubject WHERE targetContractno = ? and updatedAt is not null order by updatedAt desc FETCH FIRST 1 ROWS ONLY";
		ArrayList<Object> params = new ArrayList<>();
		params.add(targetContractNo);
		
		try (ResultSet res = 
				CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {

			MedicineSubjectBean medicineSubject = new MedicineSubjectBean();
			while (res.next()) {
				medicineSubject.setUpdatedBy(res.getString("updatedBy"));	
				medicineSubject.setUpdatedAt(res.getTimestamp("updatedAt"));
				
			}
			// With no matching rows, the bean comes back with updatedBy and updatedAt never set.
			return medicineSubject;
			
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"),e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
	}

	
	/**
	 * Each true flag appends one condition and one parameter. With all three set, the params are
	 * [contract, 10, 99, 0, 1] and the SQL ends "NOT BETWEEN ? AND ?) AND deleteFlag = ? AND
	 * hospitalUse = ? order by displayOrder".
	 */
	public static ArrayList<MasterItemBean> getItemBeanList(String targetContractNo, boolean hospitalData, boolean deleteFlag, boolean hospitalUse) throws Exception {
		ArrayList<MasterItemBean> returnList = new ArrayList<>();
		ArrayList<Object> params = new ArrayList<>();
		params.add(targetContractNo);
		String sql = "SELECT * FROM medicineSubject WHERE targetContractNo = ?";
		
		if(hospitalData) {
			sql = sql + " AND (CAST(corporateManagementCode AS INTEGER) NOT BETWEEN ? AND ?)";
			params.add(APP_CORPORATEMANAGEMENTCODE_MIN);
			params.add(APP_CORPORATEMANAGEMENTCODE_MAX);
		}
		if(deleteFlag) {
			sql = sql + " AND deleteFlag = ?";
			params.add(0);
		}
		if(hospitalUse) {
			sql = sql + " AND hospitalUse = ?";
			params.add(1);
		}
		sql = sql + " order by displayOrder";
		
		try (ResultSet res = 
				CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
			while (res.next()) {
				MasterItemBean masterItemBean = new MasterItemBean();
				masterItemBean.setId(res.getString("id"));
				masterItemBean.setDisplayOrder(res.getInt("displayOrder"));
				masterItemBean.setLabel(res.getString("subjectName"));
				masterItemBean.setHospitalUse(res.getInt("hospitalUse"));
				// A null or non-numeric code makes parseInt throw NumberFormatException. The
				// general Exception branch logs it under Log_FailOperateDB and rethrows it.
				masterItemBean.setItemId(Integer.parseInt(res.getString("corporateManagementCode")));
				masterItemBean.setDeleteFlag(res.getInt("deleteflag"));
				masterItemBean.setTargetContractNo(res.getString("targetContractNo"));
				// The item is tagged with a fixed category and an empty parent, matching getLabel.
				masterItemBean.setCategory("medicineSubject");
				masterItemBean.setParentCategory("");

				returnList.add(masterItemBean);
			}
			
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"),e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		
		return returnList;
	}

	/**
	 * Defaults both filters on, so only rows with deleteFlag 0 and hospitalUse 1 are returned,
	 * ordered by displayOrder.
	 */
	public ArrayList<MedicineSubjectBean> getMedicineSubjectList(String targetContractNo) throws Exception{
		return getMedicineSubjectList(targetContractNo, true, true);
	}

	/**
	 * 医療機関ID指定でDBから薬科目情報の一覧を取得
	 * @param targetContractNo 医療機関ID
	 * @param deleteFlag true:有効 false:無効も含む
	 * @param hospitalUse true:有効 false:無効も含む
	 * @return 薬科目情報の一覧
	 * @throws Exception
	 */
	public ArrayList<MedicineSubjectBean> getMedicineSubjectList(String targetContractNo, boolean deleteFlag, boolean hospitalUse) throws Exception{
		ArrayList<MedicineSubjectBean> returnList = new ArrayList<>();
		String sql = "SELECT * FROM medicineSubject WHERE targetContractNo = ?";
		ArrayList<Object> params = new ArrayList<>();
		params.add(targetContractNo);
		if(deleteFlag) {
			sql = sql + " AND deleteFlag = ?";
			params.add(0);
		}
		if(hospitalUse) {
			sql = sql + " AND hospitalUse = ?";
			params.add(1);
		}
		sql = sql + " order by displayOrder";

		// Runs through callExecSql with a message key instead of exec. The ResultSet is still
		// closed by try-with-resources.
		try (ResultSet res = CommonDBAccessor.callExecSql(
				KikiApplication.getConnection(), sql, params, "Log_FailGetMedicineSubjectInfo");) {
			while (res.next()) {
				returnList.add(resultSetToMedicineSubjectBean(res));
			}
			
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineSubjectInfo"), e.getMessage(), e);
			throw e;
		}
		
		return returnList;
	}
	
	/**
	 * Returns the highest stored code in the range, or the range minimum when none exists. For
	 * example, with non-centralized codes 10001 and 10005 it returns 10005, and with none it
	 * returns 10000.
	 */
	public static int getUserAddLastCorporateManagementCode(String targetContractNo) throws Exception{
		ArrayList<Object> mParams = new ArrayList<>();
		mParams.add(targetContractNo);
		
		if(CommonUtil.isCentralizedCustomerGroup()) {
			mParams.add(MIN_ADDING_CODE_CENTRALIZED_CUSTOMER);
			mParams.add(MAX_ADDING_CODE_CENTRALIZED_CUSTOMER);
		} else {
			mParams.add(MIN_ADDING_CODE);
			mParams.add(MAX_ADDING_CODE);	
		}	
				
		// MAX works on the stored string. For unpadded five-digit codes, string order matches
		// numeric order, for example '10005' > '10001'.
		String query="SELECT MAX(corporateManagementCode) AS corporateManagementCode FROM medicineSubject WHERE targetContractNo = ? AND (CAST(corporateManagementCode AS INTEGER) BETWEEN ? AND ?)";
		try(ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, mParams);) {
			while(res.next()) {
				int code = 0;
				String code_str = res.getString("corporateManagementCode");
				// MAX over zero rows still returns one row holding NULL, which lands here and
				// falls back to the minimum.
				if(code_str == null || code_str.isEmpty()) {
					if(CommonUtil.isCentralizedCustomerGroup()) {
						code = MIN_ADDING_CODE_CENTRALIZED_CUSTOMER;
					} else {
						code = MIN_ADDING_CODE;	
					}	
				} else {
					// A stored value that passes the SQL cast but has padding or spaces makes
					// parseInt throw. That is caught, logged and rethrown.
					code = Integer.parseInt(code_str);
				}
				return code;
			}
		} catch (SQLException | NumberFormatException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispMedicine"), e.getMessage(), e);
			throw e;
		}  
			
		// Reached only if the query returns no row at all. The group check is repeated and is
		// expected to give the same answer as above.
		if(CommonUtil.isCentralizedCustomerGroup()) {
			return MIN_ADDING_CODE_CENTRALIZED_CUSTOMER;
		} else {
			return MIN_ADDING_CODE;
		}
	}


	public static MasterItemBean getLabel(String targetContractNo, String corporateManagementCode, boolean isDeleteFlag)
			throws Exception {
		// A null or non-numeric string throws NumberFormatException before any query runs.
		return getLabel(targetContractNo, Integer.parseInt(corporateManagementCode), isDeleteFlag);
	}

	/**
	 * 医療機関IDと薬科目情報の企管コードで薬科目情報取得
	 * 
	 * @param targetContractNo     医療機関ID
	 * @param corporateManagementCode 企管コード
	 * @param isDeleteFlag            true:削除済みデータを含まない/false:含む
	 */
	public static MasterItemBean getLabel(String targetContractNo, int corporateManagementCode, boolean isDeleteFlag)
			throws Exception {

		// A code of zero or below returns an empty bean without querying.
		if (corporateManagementCode <= 0) {
			return new MasterItemBean();
		}

		ArrayList<Object> params = new ArrayList<>();
		params.add(targetContractNo);
		// The code is compared as its decimal string, so a stored value such as "0010" does not
		// match 10.
		params.add(String.valueOf(corporateManagementCode));
		try {
			String sql = "SELECT * FROM medicineSubject WHERE targetContractNo = ? AND corporateManagementCode = ?";
			if (isDeleteFlag) {
				sql = sql + " AND deleteFlag = ?";
				params.add(0);
			}
			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
				MasterItemBean masterItemBean = new MasterItemBean();
				// Only the first matching row is mapped. With no match, the bean stays empty.
				if (res.next()) {
					masterItemBean.setId(res.getString("id"));
					masterItemBean.setDisplayOrder(res.getInt("displayOrder"));
					masterItemBean.setLabel(res.getString("subjectName"));
					masterItemBean.setHospitalUse(res.getInt("hospitalUse"));
					masterItemBean.setItemId(Integer.parseInt(res.getString("corporateManagementCode")));
					masterItemBean.setDeleteFlag(res.getInt("deleteflag"));
					masterItemBean.setTargetContractNo(res.getString("targetContractNo"));
					masterItemBean.setCategory("medicineSubject");
					masterItemBean.setParentCategory("");
				}
				return masterItemBean;
			}

		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispMedicineSubject"),
					e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),
					e);
			throw e;
		}
	}

	public Map<String, String> getEtag() throws Exception {
		Map<String, String> etagMap = new HashMap<>();

		ArrayList<Object> mParams = new ArrayList<>();
		mParams.add(KikiApplication.LoginUser.getHospitalId());

		// The WHERE clause filters only the merge rows by contract. The map key makes repeated ids
		// collapse to one entry.
		String query = "SELECT mmm.id, mmm.json, mmm.targetContractNo FROM masterMergeManagement AS mmm, medicineSubject as ms "
				+ "WHERE mmm.id = varchar('medicineSubject' || ms.corporateManagementCode) "
				+ "AND mmm.targetContractNo = ?";

		JSONParser parser = new JSONParser();
		JSONObject json = null;
		String metaPoint = null;

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, mParams);) {
			while (res.next()) {
				// A ParseException on a malformed json column aborts the whole scan, and it is
				// logged and rethrown.
				json = (JSONObject) parser.parse(res.getString("json"));
				metaPoint = (String) json.get(MedicineModel.MergeGetPointKeyPrefix("__metadata"));
				// Only entries whose merge point for "__metadata" is "h" are kept. The value comes
				// from __metadata when it is a string.
				if ("h".equals(metaPoint)) {
					try {
						// When __metadata is a JSON object, the cast throws ClassCastException and
						// the catch stores the object's "etag" field instead.
						etagMap.put(res.getString("id"), (String) json.get("__metadata"));
					} catch (Exception e) {
						// __metadata がオブジェクトの場合はその etag を使う
						JSONObject jsonMeta = (JSONObject) json.get("__metadata");
						etagMap.put(res.getString("id"), (String) jsonMeta.get("etag"));
					}
				}
			}

		} catch (SQLException | ParseException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispMedicine"), e.getMessage(), e);
			throw e;
		}

		return etagMap;
	}

}
