/*
 * Reads animal examination records from the local examination table, and through
 * KikiApplication.KikiDao OData calls from a remote store. Local queries bind parameters through
 * CommonDBAccessor, map rows into ExaminationBean or ExaminationListItemBean, close each ResultSet
 * in a finally block, and log then rethrow on failure. The listing methods take
 * InspectionReferenceModel's latest-name-by-group map so that current group names are shown. Two
 * fixed reference ids are handled outside the inspectionReference join, and their names come from
 * message keys. getColor classifies a result value against lower and upper limits for display.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationListItemBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ExaminationModel extends AbstractBaseModel<ExaminationBean> {
	/**
	 * Length of each String array built by getExaminationIndexList: slot 0 is the group or
	 * reference id, slot 1 the display name, slot 2 a third value and slot 3 the contract number.
	 */
	private static final int EXAMINATION_INDEX_SIZE = 4;
	
	/**
	 * Index statements returned by getCreateTableIndexes; they cover animalId, karteId and
	 * referenceId, which the queries below filter on, plus the appKind and deleteFlag pair.
	 */
	private static final String[] INDEXES = {
	        "CREATE INDEX examination_index_f1 ON examination (animalId)",
	        "CREATE INDEX examination_index_f2 ON examination (karteId)",
	        "CREATE INDEX examination_index_s1 ON examination (appKind, deleteFlag)",
	        "CREATE INDEX examination_index_referenceId ON examination (referenceId)"
	    };
	
	/**
	 * Display colour codes returned by getColor; callers compare the result against these four
	 * values.
	 */
	public static final int RESULT_COLOR_BLACK_NORMAL = 0; // 黒文字（基準値内）
	public static final int RESULT_COLOR_RED_UPPER_LIMIT_OVER = 1; // 赤文字（上限値越え）
	public static final int RESULT_COLOR_BLUE_LOWER_LIMIT_UNDER = 2; // 青文字（下限値未満）
	public static final int RESULT_COLOR_GREEN_NO_REFERENCE = 3; // 緑文字（基準値無し）
	
	public ExaminationModel(AuthInfo authInfo) {
        super(authInfo, new ExaminationBean[]{});
        mDataLinkFlag  = true;
    }
	/**
	 * Passes a null AuthInfo to the base class; mDataLinkFlag is still set true, as in the other
	 * constructor.
	 */
	public ExaminationModel() {
        super(null, new ExaminationBean[]{});
        mDataLinkFlag  = true;
    }

    /**
     * Returns the newest row with deleteFlag 0 for the animal whose examinationIndex or
     * referenceId equals kind, which is why kind is bound twice. Rows without an examinationDate
     * are excluded, and ties on date are broken by updatedAt. Null comes back when nothing
     * matches.
     */
    public ExaminationBean getExaminationInfo(String id, String kind) throws Exception{
		ArrayList<Object> mParams = new ArrayList<Object>();

		mParams.add(id);
		mParams.add(kind);
		mParams.add(kind);
		// deleteFlag 0 is the value that every live-row filter in this class binds.
		mParams.add(0);

		return execQuerySingle("SELECT * FROM examination WHERE animalId = ? AND (examinationIndex = ? OR referenceId = ?) AND deleteFlag = ? AND examinationDate IS NOT NULL ORDER BY examinationDate DESC, updatedAt DESC FETCH FIRST 1 ROWS ONLY", mParams);
	}

	/**
	 * Convenience overload that applies no referenceId filter.
	 */
	public Set<String> getExaminationKarteIdList(String id, boolean isIncludingDeletedKarte) throws Exception {
		return getExaminationKarteIdList(id, null, isIncludingDeletedKarte);
	}

	/**
	 * Collects distinct karteIds for the animal; with a non-empty condList, only rows whose
	 * referenceId is in it count. With isIncludingDeletedKarte, rows with deleteFlag 1 are also
	 * taken when their karteHiddenFlag is 1; otherwise only deleteFlag 0 rows are taken. Null or
	 * empty karteIds are skipped, and the HashSet drops duplicates without keeping any order.
	 */
	public Set<String> getExaminationKarteIdList(String id, List<String> condList, boolean isIncludingDeletedKarte) throws Exception {

		String sql = null;

		ArrayList<Object> params = new ArrayList<Object>();

		if((condList != null) && (condList.size() != 0)) {
			// Parameter order must follow the placeholders: animalId, then each condList element
			// for the IN list, then the flag values. bindImplode must therefore yield one
			// placeholder per condList element.
			params.add(id);
			params.addAll(condList);

			if (isIncludingDeletedKarte) {
				// Binds 0, 1, 1 for deleteFlag = 0, deleteFlag = 1 and karteHiddenFlag = 1, in
				// that order.
				sql = String.format("SELECT karteId FROM examination WHERE animalId = ? AND referenceId IN (%1$s) %2$s ", CommonDBAccessor.bindImplode(condList.size()), " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) " );
				params.add(0);
				params.add(1);
				params.add(1);
			}
			else {
				sql = String.format("SELECT karteId FROM examination WHERE animalId = ? AND referenceId IN (%1$s) %2$s ", CommonDBAccessor.bindImplode(condList.size()), " AND deleteFlag = ? " );
				params.add(0);
			}
		}
		else {
			// A null or empty condList falls back to the animal-only filter, with the same two
			// flag variants.
			params.add(id);

			if (isIncludingDeletedKarte) {
				sql = String.format("SELECT karteId FROM examination WHERE animalId = ? %s ", " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) " );
				params.add(0);
				params.add(1);
				params.add(1);
			}
			else {
				sql = String.format("SELECT karteId FROM examination WHERE animalId = ? %s ", " AND deleteFlag = ? ");
				params.add(0);
			}
		}

		Set<String> set = new HashSet<String>();

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);

			try {
				String karteId = null;

				while (res.next()) {
					karteId = res.getString("karteId");

					if ((karteId != null) && (karteId.length() > 0)) {
						set.add(karteId);
					}
				}
			} finally {
				if (res != null) {
					res.close();
				}
			}
		} catch (Exception e) {
			// Logs and rethrows the original exception, so callers still see the failure.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			throw e;
		}

		return set;
	}

    /**
     * Maps only the first row of the result and returns null when there is none; the finally block
     * closes the ResultSet before that return leaves. Callers must put their own ordering and row
     * limit into sql.
     */
    public ExaminationBean execQuerySingle(String sql,  ArrayList<Object> params) throws Exception {

        ExaminationBean examinationBean  = new ExaminationBean();
        try{
            ResultSet res = null;
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            try {
                if(res.next()){
                    examinationBean.setFromResultSet(res);
                }else{
                    return null;
                }
            } finally {
                if (res != null) {
                    res.close();
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
            throw e;
        }
        return examinationBean;
    }

    /**
     * Maps every row, in result order, to a new ExaminationBean; an empty result gives an empty
     * list, not null.
     */
    public ArrayList<ExaminationBean> execQuery(String sql,  ArrayList<Object> params) throws Exception {

    	ArrayList<ExaminationBean> examinationList  = new ArrayList<ExaminationBean>();
        try{
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            try {
                while(res.next()){
                    ExaminationBean examinationBean  = new ExaminationBean();
                    examinationBean.setFromResultSet(res);
                    examinationList.add(examinationBean);
                }
            }finally {
                if (res != null) {
                    res.close();
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
            throw e;
        }
        return examinationList;
    }

	/**
	 * Passes a fixed kind as a decimal string to getExaminationInfo, which matches it against
	 * examinationIndex or referenceId.
	 */
	public ExaminationBean getFelineImmunodeficiencyVirus(String id) throws Exception{
		return getExaminationInfo(id, Integer.toString(12990001));
	}

	/**
	 * Same lookup as the method above, with its own fixed kind value.
	 */
	public ExaminationBean getFelineLeukemia(String id) throws Exception{
		return getExaminationInfo(id, Integer.toString(12990002));
	}

	/**
	 * Same lookup as the methods above, with its own fixed kind value.
	 */
	public ExaminationBean getFelineInfectiousPeritonitis(String id) throws Exception{
		return getExaminationInfo(id, Integer.toString(12990003));
	}

	/**
	 * Remote counterpart of getExaminationInfo: it filters on animalId and on examinationIndex or
	 * referenceId, sorts newest first and returns the whole matching array, or null when it is
	 * empty. No deleteFlag or examinationDate filter is applied here.
	 */
	public JSONArray getLatestExaminationByExaminationIndexFromPCS(String animalId, String examinationIndex) throws ApiException {

		// Each value is quote-escaped before it is spliced into the filter, so a single quote
		// cannot end the literal early; for example a'b becomes a''b.
		String filterQuery = "animalId eq '" + escapeODataString(animalId) + "' and (examinationIndex eq '" + escapeODataString(examinationIndex) + "' or referenceId eq '" + escapeODataString(examinationIndex) + "') ";

		String order = "examinationDate desc, updatedAt desc";

		JSONArray examination = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "examination", filterQuery, 0, 0, order);

		if (examination.size() > 0) {
			return examination;
		} else {
			return null;
		}
	}

	/**
	 * ODataの文字列リテラル用に単一引用符をエスケープする
	 * @param value 対象文字列
	 * @return エスケープ後の文字列(nullの場合はnull)
	 */
	private static String escapeODataString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds up to 200 list rows from the animal's examinations with deleteFlag 0. The union takes
	 * rows joined to inspectionReference, plus rows with referenceId 11990002 or 11990003, which
	 * get empty name and group columns. prefixMap maps targetContractNo to the text stored as the
	 * enforcement hospital. latestReferenceGroupMap maps referenceGroupId to an array whose first
	 * element is the current group name.
	 */
	public ArrayList<ExaminationListItemBean> getExaminationList(String id, Map<String, String> prefixMap, Map<String, String[]> latestReferenceGroupMap) throws Exception {
		ArrayList<ExaminationListItemBean> examinationList  = new ArrayList<ExaminationListItemBean>();
		ArrayList<Object> params = new ArrayList<Object>();

		String strQuery = "";
		strQuery += "SELECT * FROM (SELECT ex.id, examinationDate, examinationTime, referenceId, inspectionReferenceName, ir.referenceGroupId, ex.targetContractNo, ex.createdAt FROM EXAMINATION ex INNER JOIN inspectionReference ir ON ex.referenceId = ir.id WHERE animalId = ? AND ex.deleteFlag = ?";
		strQuery += " UNION ALL";
		strQuery += " SELECT id, examinationDate, examinationTime, referenceId, '' AS inspectionReferenceName, '' AS referenceGroupId, targetContractNo, createdAt FROM EXAMINATION WHERE animalId = ? AND deleteFlag = ? AND referenceId = ?";
		strQuery += " UNION ALL";
		strQuery += " SELECT id, examinationDate, examinationTime, referenceId, '' AS inspectionReferenceName, '' AS referenceGroupId, targetContractNo, createdAt FROM EXAMINATION WHERE animalId = ? AND deleteFlag = ? AND referenceId = ?";
		strQuery += " ) AS examinationList";
		strQuery += " ORDER BY DATE (examinationDate) DESC NULLS FIRST, TIME (examinationTime) DESC NULLS FIRST, inspectionReferenceName, createdAt DESC";
		// Eight parameters in placeholder order: animalId and 0 for the join branch, then
		// animalId, 0 and 11990002, then animalId, 0 and 11990003.
		params.add(id);
		params.add(0);
		params.add(id);
		params.add(0);
		params.add("11990002");
		params.add(id);
		params.add(0);
		params.add("11990003");
        try {
        	// Both formats come from message keys and use the message locale; the formatted
        	// strings are what the later sort compares.
        	SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
        	SimpleDateFormat timeFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale());

            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params);
            try {
            while (res.next()) {
            	ExaminationListItemBean examinationListItemBean = new ExaminationListItemBean();

            	examinationListItemBean.setId(res.getString("id"));
            	// Null timestamps are kept as null instead of being formatted.
            	examinationListItemBean.setExaminationDate(res.getTimestamp("examinationDate") == null ? null : dateFormat.format(res.getTimestamp("examinationDate")));
            	examinationListItemBean.setExaminationTime(res.getTimestamp("examinationTime") == null ? null : timeFormat.format(res.getTimestamp("examinationTime")));
            	String referenceId = res.getString("referenceId");
            	examinationListItemBean.setReferenceId(referenceId);
            	examinationListItemBean.setInspectionReferenceName(res.getString("inspectionReferenceName"));
            	String groupName = "";
            	// The two fixed ids take their names from message keys because their union
            	// branches carry no group; every other row looks up its latest group name by
            	// referenceGroupId.
            	if (referenceId.equals("11990002")) {
            		groupName = KikiApplication.Message.getMessage("Examination_Kind_Feces_Name");
            	} else if (referenceId.equals("11990003")) {
            		groupName = KikiApplication.Message.getMessage("Examination_Kind_Urine_Analysis_Name");
            	} else {
                	//参照IRグループの最新名を取得
                    groupName = latestReferenceGroupMap.get(res.getString("referenceGroupId"))[0];
            	}
        		// A null name becomes empty text, so the group-name sort and the display always
        		// get a string.
        		if (groupName == null) {
            		groupName = "";
            	}
            	examinationListItemBean.setInspectionReferenceGroupName(groupName);
            	examinationListItemBean.setTargetContractNo(res.getString("targetContractNo"));
            	String karteNoPrefix = "";
                // A missing map or an unknown contract number leaves the prefix empty.
                if (prefixMap != null && prefixMap.containsKey(examinationListItemBean.getTargetContractNo())) {
                	karteNoPrefix = prefixMap.get(examinationListItemBean.getTargetContractNo());
                }
                examinationListItemBean.setEnforcementHospital(karteNoPrefix);
            	examinationListItemBean.setCreatedAt(res.getTimestamp("createdAt"));

                examinationList.add(examinationListItemBean);
            }
            } finally {
                if (res != null) {
                    res.close();
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
            throw e;
        }
        // This Java sort replaces the SQL ORDER BY: it keys on the formatted date and time strings
        // and on the group name instead of inspectionReferenceName.
        sortExaminationListForInitial(examinationList);

        // Caps the result at 200 after sorting, so the first 200 in display order are kept. The
        // subList is copied into a new ArrayList.
        return examinationList.size() <= 200
        		? examinationList
        		: new ArrayList<ExaminationListItemBean>(examinationList.subList(0, 200));
	}
	/**
	 * 初期表示用の並び替え
	 * @param examinationList
	 */
	private static void sortExaminationListForInitial(ArrayList<ExaminationListItemBean> examinationList) {
		// Order is date text descending, time text descending, group name ascending, then
		// createdAt descending. Example: two rows with the same date and time and groups B and A
		// put A first; if both are A, the later createdAt comes first. Passing o2 before o1 in the
		// first, second and fourth keys is what makes those keys descending.
		Comparator<ExaminationListItemBean> comp = (o1, o2) -> {
			int firstSort = CommonUtil.sortString(o2.getExaminationDate(), o1.getExaminationDate());
			if (firstSort != 0) return firstSort;

			int secondSort = CommonUtil.sortString(o2.getExaminationTime(), o1.getExaminationTime());
			if (secondSort != 0) return secondSort;

			int thirdSort = CommonUtil.sortString(o1.getInspectionReferenceGroupName(), o2.getInspectionReferenceGroupName());
			if (thirdSort != 0) return thirdSort;

			return CommonUtil.sortDate(o2.getCreatedAt(), o1.getCreatedAt());
		};

		Collections.sort(examinationList, comp);
	}

	/**
	 * Lists the groups and references the animal has deleteFlag 0 data for. Joined groups come
	 * first, sorted by display name. The two fixed referenceIds follow in referenceId order, with
	 * names from message keys and the referenceId repeated in slot 2.
	 */
	public ArrayList<String[]> getExaminationIndexList(String animalId) throws Exception {
		InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel();
		// グループ最新のIR名を取得
		Map<String, String[]> latestReferenceGroupMap = new HashMap<String, String[]>();
		try {
			latestReferenceGroupMap = inspectionReferenceModel.getLatestInspectionReferenceNameByGroup();
		} catch (Exception e) {
			throw e;
		}

		ArrayList<String[]> examinationIndexList  = new ArrayList<String[]>();

		// 参照IR結果データ一覧
		ArrayList<Object> params = new ArrayList<Object>();

		// DISTINCT applies to the group and contract number pair, so one group with results under
		// two contract numbers yields two entries.
		final String strQuery = "SELECT distinct ir.referenceGroupId, ir.targetContractNo FROM EXAMINATION ex INNER JOIN inspectionReference ir ON ex.referenceId = ir.id WHERE ex.animalId = ? AND ex.deleteFlag = ?";
		params.add(animalId);
		params.add(0);

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params);
			try {
				while (res.next()) {
					String[] result = new String[EXAMINATION_INDEX_SIZE];
					result[0] = res.getString("referenceGroupId");
					// Slot 1 takes element 0 of the latest-name array and slot 2 takes element 1;
					// a null name becomes empty text before sorting.
					String latestName = latestReferenceGroupMap.get(res.getString("referenceGroupId"))[0];
					if (latestName == null) {
						latestName = "";
					}
					result[1] = latestName;
					result[2] = latestReferenceGroupMap.get(res.getString("referenceGroupId"))[1];
					result[3] = res.getString("targetContractNo");

					examinationIndexList.add(result);
				}
				// IR名順でソートする
				Collections.sort(examinationIndexList, (str1, str2) -> {
					return CommonUtil.sortString(str1[1], str2[1]);
				});
	        }finally {
	            if (res != null) {
	                res.close();
	            }
	        }
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			throw e;
		}

		// 便・尿分析データ一覧
        final String strQueryFecesUrineAnalysis = "SELECT distinct referenceId, targetContractNo FROM EXAMINATION WHERE animalId = ? AND deleteFlag = ?AND referenceId IN (?, ?) ORDER BY referenceId";
        // params still holds animalId and 0 from the first query, so adding the two ids completes
        // the four bind values in placeholder order; clearing params before this would misalign
        // them.
        params.add("11990002");
        params.add("11990003");
        try {
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQueryFecesUrineAnalysis, params);
            try {
            	while (res.next()) {
            		String[] result = new String[EXAMINATION_INDEX_SIZE];
            		result[0] = res.getString("referenceId");
            		String referenceId = res.getString("referenceId");
            		String examinationName = "";
            		if (referenceId.equals("11990002")) {
            			examinationName = KikiApplication.Message.getMessage("Examination_Kind_Feces_Name");
            		} else if (referenceId.equals("11990003")) {
            			examinationName = KikiApplication.Message.getMessage("Examination_Kind_Urine_Analysis_Name");
            		} else {
            			examinationName = "";
            		}
            		result[1] = examinationName;
            		result[2] = res.getString("referenceId");
            		result[3] = res.getString("targetContractNo");
            		examinationIndexList.add(result);
            	}
            } finally {
                if (res != null) {
                    res.close();
                }
            }
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			throw e;
		}

		return examinationIndexList;
	}

	public ArrayList<ExaminationBean> getExaminationInfoList(String animalId, String referenceGroupId, Date startDate, Date endDate, String targetContractNo) throws Exception {
		String strQuery = "";
		// For the two fixed ids, referenceGroupId is compared to referenceId directly and
		// targetContractNo narrows the rows. For any other value it is matched against
		// inspectionReference.referenceGroupId, and targetContractNo is not used. A null
		// referenceGroupId throws NullPointerException before any query runs.
		if (referenceGroupId.equals("11990002") || referenceGroupId.equals("11990003")) {
			strQuery = "SELECT ex.* FROM examination ex WHERE ex.animalId = ? AND ex.deleteFlag = ? AND ex.referenceId = ? AND ex.targetContractNo = ? ";
		} else {
            strQuery = "SELECT ex.* FROM examination ex INNER JOIN inspectionReference ir ON ex.referenceId = ir.id WHERE ex.animalId = ? AND ex.deleteFlag = ? AND ir.referenceGroupId = ? ";
		}
		ArrayList<Object> mParams = new ArrayList<Object>();

		mParams.add(animalId);
		mParams.add(0);
		mParams.add(referenceGroupId);
		// Uses the same condition as the query choice, so the parameter list matches the
		// placeholders of the chosen query.
		if (referenceGroupId.equals("11990002") || referenceGroupId.equals("11990003")) {
			mParams.add(targetContractNo);
		}
		// The date range is half-open: startDate is inclusive, endDate is exclusive, and each
		// bound is skipped when null. Example: a start at the first of one month and an end at the
		// first of the next select exactly that month.
		if (startDate != null) {
			strQuery += " AND ex.examinationDate >= ? ";
			mParams.add(startDate);
		}
		if (endDate != null) {
			strQuery += " AND ex.examinationDate < ? ";
			mParams.add(endDate);
		}
		// Oldest first, with undated rows last, then by creation time.
		strQuery += " ORDER BY DATE (ex.examinationDate) ASC NULLS LAST, TIME (ex.examinationTime) ASC NULLS LAST, ex.createdAt ASC";

		return execQuery(strQuery, mParams);
	}

	/**
	 * Counts the rows that getExaminationInfoList would return for the same arguments, using the
	 * same WHERE rules, so both builders must change together to keep the count and the list in
	 * step. Returns 0 if no row comes back.
	 */
	public int getExaminationInfoListCount(String animalId, String referenceGroupId, Date startDate, Date endDate, String targetContractNo) throws Exception {
		int ret = 0;

		String strQuery = "";
		if (referenceGroupId.equals("11990002") || referenceGroupId.equals("11990003")) {
			strQuery = "SELECT COUNT(*) as rowcount FROM examination ex WHERE ex.animalId = ? AND ex.deleteFlag = ? AND ex.referenceId = ? AND ex.targetContractNo = ? ";
		} else {
            strQuery = "SELECT COUNT(*) as rowcount FROM examination ex INNER JOIN inspectionReference ir ON ex.referenceId = ir.id WHERE ex.animalId = ? AND ex.deleteFlag = ? AND ir.referenceGroupId = ? ";
		}

		ArrayList<Object> mParams = new ArrayList<Object>();

		mParams.add(animalId);
		mParams.add(0);
		mParams.add(referenceGroupId);
		if (referenceGroupId.equals("11990002") || referenceGroupId.equals("11990003")) {
			mParams.add(targetContractNo);
		}
		if (startDate != null) {
			strQuery += " AND ex.examinationDate >= ? ";
			mParams.add(startDate);
		}
		if (endDate != null) {
			strQuery += " AND ex.examinationDate < ? ";
			mParams.add(endDate);
		}

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, mParams);

			try {
				if (res.next()) {
					ret = res.getInt("rowcount");
				}
			} finally {
				if (res != null) {
					res.close();
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			throw e;
		}
		return ret;
	}

	/**
	 * Fetches one examination by id through the DAO; the overload below also passes
	 * targetContractNo as the leading argument.
	 */
	public JSONObject getPcs(String id) throws ApiException {
		return KikiApplication.KikiDao.getODataToHospitalCell("examination", id);
	}
	public JSONObject getPcs(String id,String targetContractNo) throws ApiException {
		 return KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo,"examination", id);
	}

	/**
	 * Returns true when the animal has at least one row with deleteFlag 0. This query runs through
	 * callExecSql with a failure message key rather than through exec.
	 */
	public boolean checkExaminationExists(String animalId) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		final String strQuery = "SELECT count(*) FROM examination WHERE animalId = ? AND deleteFlag = ?";
		params.add(animalId);
		params.add(0);
		int examinationNum = 0;
		try {
			ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetExaminationInfo");
			try {
				if (res.next()) {
					examinationNum = res.getInt(1);
				}
	        }finally {
	            if (res != null) {
	                res.close();
	            }
	        }
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
			throw e;
		}
		return (examinationNum != 0) ? true : false;
	}

	/**
	 * Loads deleteFlag 0 rows whose karteId is in karteIdList, with one placeholder per element
	 * after the leading deleteFlag value. Example: two ids give karteId IN (?,?) with params [0,
	 * id1, id2]. No ordering is requested.
	 */
	public List<ExaminationBean> getReceptExaminationByKarteId(ArrayList<String> karteIdList) throws Exception{
		List<ExaminationBean> resultList = new ArrayList<ExaminationBean>();
		ArrayList<Object> params = new ArrayList<Object>();

		String sql = "SELECT * FROM examination WHERE deleteFlag = ? AND karteId IN (";
		params.add(0);

		for (int i = 0 ; karteIdList.size() > i; i++) {
			String karteId = karteIdList.get(i);
			params.add(karteId);

			if (i != 0) {
				sql += ",";
			}
			sql += "?";
		}

		sql += ")";

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			try {
				while (res.next()) {
					ExaminationBean examinationBean = new ExaminationBean();
					examinationBean.setFromResultSet(res);
					resultList.add(examinationBean);
				}
			}finally {
				if (res != null) {
					res.close();
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getTableName()), e.getMessage(), e);
			throw e;
		}

		return resultList;
	}

	/**
	 * Returns the rows for one karte in creation order. With isIncludingDeletedKarte the rule
	 * matches getExaminationKarteIdList and adds deleteFlag 1 rows whose karteHiddenFlag is 1.
	 */
	public List<ExaminationBean> getExaminationListByKarteId(String karteId, boolean isIncludingDeletedKarte) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(karteId);

		String sql = "";
		if (isIncludingDeletedKarte) {
			sql = String.format("SELECT * FROM examination WHERE karteId = ? %s ORDER BY createdAt ASC", " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
			params.add(0);
			params.add(1);
			params.add(1);
		}
		else {
			sql = String.format("SELECT * FROM examination WHERE karteId = ? %s ORDER BY createdAt ASC", " AND deleteFlag = ? ");
			params.add(0);
		}

		return execQuery(sql,  params);
	}

	/**
	 * @see com.belnonex.jp.kiki.model.AbstractBaseModel#getCreateTableIndexes()
	 */
	@Override
	public String[] getCreateTableIndexes() {
		return INDEXES;
	}

	/**
	 * 文字色の判定を行う
	 *
	 * @param lowerLimit 下限値
	 * @param upperLimit 上限値
	 * @param resultValue 結果値
	 * @return 文字色
	 */
	public static int getColor(String lowerLimit, String upperLimit, String resultValue) {
		// 結果値が未入力の場合は何もせずにreturnする
		if (CommonUtil.strIsEmpty(resultValue)) {
			return RESULT_COLOR_BLACK_NORMAL;
		}
		// 上限値と下限値のどちらにも数値が入力されていない場合(空文字、文字列のどちらの場合も含む)は文字色：緑を表示する
		if (!CommonUtil.isNumber(lowerLimit) && !CommonUtil.isNumber(upperLimit)) {
			return RESULT_COLOR_GREEN_NO_REFERENCE;
		}
		// 結果値が数値なら以下処理に分岐
		if (!CommonUtil.isNumber(resultValue)) {
			return RESULT_COLOR_GREEN_NO_REFERENCE;
		}
		// Check order: an empty result is black; no numeric limit at all, or a non-numeric result,
		// is green; a value below the lower limit is blue, checked before the upper; a value above
		// the upper limit is red; anything else is black. Example with lower 10 and upper 20: 25
		// gives red, 5 gives blue and 20 gives black. With lower 10, a blank upper and result 25
		// the answer is black, because only the lower limit applies. BigDecimal compareTo ignores
		// scale, so 20.0 against 20 counts as equal.
		BigDecimal result = new BigDecimal(resultValue);
		// 下限値と結果値の数値を比較して小さければ結果値を青色表示する
		if (CommonUtil.isNumber(lowerLimit) && result.compareTo(new BigDecimal(lowerLimit)) < 0) {
			return RESULT_COLOR_BLUE_LOWER_LIMIT_UNDER;
		} // 上限値と結果値の数値を比較して大きければ結果値を赤色表示する
		if (CommonUtil.isNumber(upperLimit) && result.compareTo(new BigDecimal(upperLimit)) > 0) {
			return RESULT_COLOR_RED_UPPER_LIMIT_OVER;
		}

		// 正常値は、基準値内のため、文字色：黒
		return RESULT_COLOR_BLACK_NORMAL;
	}
}
