/*
 * Reads and refreshes the interview rows that belong to one AnicomGo appointment. Reads go to the
 * local database: rows are filtered by contract number, appointment id and deleteFlag 0, ordered
 * by displayOrder, and mapped to beans by a private converter. Syncing fetches the appointment's
 * records as JSON through KikiApplication.KikiDao and writes each one with the inherited
 * updateToDBFromJSON. If a write fails, it asks the shared connection to roll back. INDEXES
 * supplies the index statement through getCreateTableIndexes.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentInterviewBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * AnicomGo手術時面談モデルクラス
 * 
 *
 */
public class AnicomGoAppointmentInterviewModel extends AbstractBaseModel<AnicomGoAppointmentInterviewBean> {

	/** CREATE INDEX 定義 */
	private static final String[] INDEXES = {
		"CREATE INDEX anicomGoAppointmentInterview_index_anicomGoAppointmentId ON anicomGoAppointmentInterview (targetContractNo, anicomGoAppointmentId, displayOrder, deleteFlag)",
	};
	
	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public AnicomGoAppointmentInterviewModel(AuthInfo authInfo) {
		super(authInfo, new AnicomGoAppointmentInterviewBean[0]);
	}

	/**
	 * コンストラクタ
	 */
	public AnicomGoAppointmentInterviewModel() {
		super(null, new AnicomGoAppointmentInterviewBean[0]);
	}
	/**
	 * AnicomGo面談情報取得
	 * @param targetContractNo インスタンスID
	 * @param anicomGoAppointmentId AnicomGoAppointmentId
	 * @return 面談情報
	 * @throws Exception
	 */
	public ArrayList<AnicomGoAppointmentInterviewBean> getAnicomGoAppointmentByAnicomGoAppointmentId(String targetContractNo, String anicomGoAppointmentId)
			throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(targetContractNo);
		params.add(anicomGoAppointmentId);
		// Binds 0 to deleteFlag so only rows not marked deleted are returned.
		params.add(0);
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
				"SELECT * FROM anicomGoAppointmentInterview WHERE targetContractNo = ? AND anicomGoAppointmentId = ? AND deleteFlag = ? ORDER BY displayOrder",params);) {
			// Stays empty when no row matches, so callers get an empty list rather than null.
			ArrayList<AnicomGoAppointmentInterviewBean> resultList = new ArrayList<AnicomGoAppointmentInterviewBean>();
			while (res.next()) {
				resultList.add(resultSetToAnicomGoAppointmentInterviewBean(res));
			}
			return resultList;
		} catch (Exception e) {
			// Any failure, whether in the query or in bean mapping, is logged under one key and
			// rethrown unchanged.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoAppointment"), e.getMessage(), e);
			throw e;
		}
	}
	/**
	 * ResultSetをAnicomGo手術時面談Beanに変換する
	 * @param resultSet ResultSet
	 * @return AnicomGo手術時面談Bean
	 * @throws SQLException
	 */
	private AnicomGoAppointmentInterviewBean resultSetToAnicomGoAppointmentInterviewBean(ResultSet resultSet) throws SQLException {

		AnicomGoAppointmentInterviewBean bean = new AnicomGoAppointmentInterviewBean();

		bean.setTargetContractNo(resultSet.getString("targetContractNo"));
		bean.setId(resultSet.getString("id"));
		bean.setAnicomGoAppointmentId(resultSet.getString("anicomGoAppointmentId"));
		bean.setDisplayOrder(resultSet.getInt("displayOrder"));
		bean.setText(resultSet.getString("text"));
		bean.setTitle(resultSet.getString("title"));
		bean.setDeleteFlag(resultSet.getInt("deleteflag"));
		bean.setCreatedBy(resultSet.getString("createdBy"));
		bean.setUpdatedBy(resultSet.getString("updatedBy"));
		bean.setCreatedAt(resultSet.getTimestamp("createdAt"));
		bean.setUpdatedAt(resultSet.getTimestamp("updatedAt"));
		bean.setAppKind(resultSet.getInt("appKind"));
		bean.setContractNo(resultSet.getString("contractNo"));
		bean.setAppVersion(resultSet.getString("appVersion"));
		return bean;
	}

	/**
	 * AnicomGo手術時面談同期
	 * @param anicomGoAppointmentId AnicomGoAppointmentId
	 * @throws Exception
	 */
	public void syncAnicomGoAppointmentInterviewByAnicomGoAppointmentId(String anicomGoAppointmentId) throws Exception {
		// ODataの文字列リテラル内のシングルクォートをエスケープする
		String escapedId = anicomGoAppointmentId == null ? null : anicomGoAppointmentId.replace("'", "''");
		// Doubling each single quote keeps the id inside the literal; for example a'b becomes
		// anicomGoAppointmentId eq 'a''b'.
		String filterQuery = "anicomGoAppointmentId eq '" + escapedId + "'";

		// This fetch sits outside the try, so if it fails the exception propagates without a
		// rollback attempt.
		JSONArray oDataList = KikiApplication.KikiDao.getODataList(getAuthInfo(), "anicomgoappointmentinterview", filterQuery, 2000, 0, null);
		try {
			for (Object obj : oDataList) {
				JSONObject json = (JSONObject) obj;
				// Records are written one at a time; a failure partway through leaves the earlier
				// writes to the rollback below.
				updateToDBFromJSON(json);
			}
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				// A rollback failure is only logged, so the exception rethrown afterwards is still
				// the original write failure.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			throw e;
		}
	}

	@Override
	public String[] getCreateTableIndexes() {
		return INDEXES;
	}
}
