/*
 * Maps push-notification destination records between a local SQL table named
 * pushNotificationDestination and remote OData entities, and reads and writes that table directly.
 * A download pulls remote rows changed since a stored sync time, one page at a time. It converts
 * each JSON object with jsonToBean and upserts it through update, which checks for the pair (id,
 * targetContractNo) before choosing INSERT or UPDATE. Uploads go the other way: registToPcs and
 * updateToPcs stamp audit fields from the logged-in user and the application, then send the record
 * through the shared KikiApplication DAO. All local SQL runs on KikiApplication.getConnection(),
 * and this class commits or rolls back only inside downloadODataPushNotificationDestination.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PushNotificationDestinationBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.EntityNotFoundException;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * 送信先リストテーブルのデータアクセスモデル
 *
 */

public class PushNotificationDestinationModel implements KikiDataAccessModel {

    public PushNotificationDestinationModel() {
    }

    /**
     * SyncModel stores and reads this table's last sync time under this key. Changing it would
     * detach the download from the time already saved under the old key.
     */
    @Override
    public String getKeyName() {
        return "last_syncdate_pushNotificationDestination";
    }

    /**
     * Asks for one page of remote entities for the contract that changed since lastSyncDate, read
     * as epoch milliseconds. top is the page size and skip the offset. The download loop always
     * passes skip 0 and moves lastSyncDate forward instead.
     */
    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
        return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "pushnotificationdestination", new Date(lastSyncDate), top, skip);
    }

    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {

        // The cast assumes the caller passes a PushNotificationDestinationBean; any other MetaBean
        // throws ClassCastException here.
        PushNotificationDestinationBean pushNotificationDestinationBean = (PushNotificationDestinationBean) metaBean;
        JSONObject pushNotificationDestinationJsonObj = new JSONObject();

        // IDを設定する
        if (!CommonUtil.strIsEmpty(pushNotificationDestinationBean.getId())) {
            // __id is sent only when the bean has one, so a new entity can be posted without an
            // id.
            pushNotificationDestinationJsonObj.put("__id", pushNotificationDestinationBean.getId());
        }

        pushNotificationDestinationJsonObj.put("pushNotificationId", pushNotificationDestinationBean.getPushNotificationId());
        pushNotificationDestinationJsonObj.put("keeperId", pushNotificationDestinationBean.getKeeperId());
        pushNotificationDestinationJsonObj.put("animalId", pushNotificationDestinationBean.getAnimalId());
        // nextDate uses the date-only format, while createdAt and updatedAt use the timestamp
        // format. jsonToBean parses these same two formats back.
        pushNotificationDestinationJsonObj.put("nextDate", CommonUtil.convertDateToFormattedString(pushNotificationDestinationBean.getNextDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        pushNotificationDestinationJsonObj.put("successFlag", pushNotificationDestinationBean.getSuccessFlag());
        pushNotificationDestinationJsonObj.put("deleteFlag", pushNotificationDestinationBean.getDeleteFlag());
        pushNotificationDestinationJsonObj.put("createdBy", pushNotificationDestinationBean.getCreatedBy());
        pushNotificationDestinationJsonObj.put("updatedBy", pushNotificationDestinationBean.getUpdatedBy());
        pushNotificationDestinationJsonObj.put("createdAt", CommonUtil.convertDateToFormattedString(pushNotificationDestinationBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        pushNotificationDestinationJsonObj.put("updatedAt", CommonUtil.convertDateToFormattedString(pushNotificationDestinationBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        // appKind, appVersion and contractNo come from the running application and the logged-in
        // user, not from the bean. Whatever the bean holds for these three fields is never sent.
        pushNotificationDestinationJsonObj.put("appKind", CommonDefineConst.AppKind);
        pushNotificationDestinationJsonObj.put("appVersion", KikiApplication.getVersion());
        pushNotificationDestinationJsonObj.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        return pushNotificationDestinationJsonObj;
    }

    /**
     * Upsert keyed by the pair (id, targetContractNo). An existing row has its mapped columns
     * rewritten, except id, targetContractNo, createdBy and createdAt. Otherwise a full row is
     * inserted. The existence check and the write are two separate statements.
     */
    @Override
    public void update(JSONObject json) throws Exception {

        PushNotificationDestinationBean pushNotificationDestinationBean = jsonToBean(json);

        if (this.isExistPushNotificationDestinationInfo(pushNotificationDestinationBean.getTargetContractNo(), pushNotificationDestinationBean.getId())) {

            // データが存在した場合

            // アップデート処理
            this.updatePushNotificationDestinationInfo(pushNotificationDestinationBean);

        } else {
            // データが存在しない場合

            // 登録処理
            this.registPushNotificationDestinationInfo(pushNotificationDestinationBean);

        }
    }

    /**
     * Converts one remote entity into a bean. deleteFlag must be present and numeric, or the cast
     * and unboxing throw. successFlag is optional and keeps the bean's default when absent.
     */
    public PushNotificationDestinationBean jsonToBean(JSONObject json) {

        PushNotificationDestinationBean pushNotificationDestinationBean = new PushNotificationDestinationBean();

        // Both formats are read from the message resources, the same keys joinToJson uses to write
        // dates.
        SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
        SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));

        pushNotificationDestinationBean.setId((String) json.get("__id"));
        pushNotificationDestinationBean.setPushNotificationId((String) json.get("pushNotificationId"));
        pushNotificationDestinationBean.setKeeperId((String) json.get("keeperId"));
        pushNotificationDestinationBean.setAnimalId((String) json.get("animalId"));
        pushNotificationDestinationBean.setNextDate(CommonUtil.convertStringToDate((String) json.get("nextDate"), dateFormat));
        if(json.get("successFlag")!=null){
            pushNotificationDestinationBean.setSuccessFlag(((Number) json.get("successFlag")).intValue());
        }
        pushNotificationDestinationBean.setDeleteFlag(((Number) json.get("deleteFlag")).intValue());
        pushNotificationDestinationBean.setCreatedBy((String) json.get("createdBy"));
        pushNotificationDestinationBean.setUpdatedBy((String) json.get("updatedBy"));
        pushNotificationDestinationBean.setCreatedAt(CommonUtil.convertStringToDate((String) json.get("createdAt"), timestampFormat));
        // The parsed updatedAt is stored through setUpdatedMetaData, the same setter registToPcs
        // uses for its current time.
        pushNotificationDestinationBean.setUpdatedMetaData(CommonUtil.convertStringToDate((String) json.get("updatedAt"), timestampFormat));
        // appKind is copied only when present and non-zero, so {"appKind":0} leaves the bean's
        // value unset. appVersion and contractNo are copied only when present and not empty.
        if (json.get("appKind") != null && ((Number) json.get("appKind")).intValue() != 0) {
        	pushNotificationDestinationBean.setAppKind(((Number) json.get("appKind")).intValue());
        }
        if (json.get("appVersion") != null && !json.get("appVersion").toString().equals("")) {
        	pushNotificationDestinationBean.setAppVersion((String) json.get("appVersion"));
        }
        if (json.get("contractNo") != null && !json.get("contractNo").toString().equals("")) {
        	pushNotificationDestinationBean.setContractNo((String) json.get("contractNo"));
        }
        // targetContractNo is not a remote field. The download adds it to each JSON object before
        // calling update, and it is half of the local lookup key.
        pushNotificationDestinationBean.setTargetContractNo((String) json.get("targetContractNo"));

        return pushNotificationDestinationBean;

    }

    /**
     * 送信先リスト情報のレコードを構築する
     * @param res
     * @return
     * @throws SQLException
     */
    private PushNotificationDestinationBean resultSetToBean(ResultSet res) throws SQLException {

        // Maps every column of a SELECT * row. Under JDBC rules a NULL successFlag, deleteflag or
        // appKind reads as 0, and a NULL date reads as null.
        PushNotificationDestinationBean bean = new PushNotificationDestinationBean();

        bean.setId(res.getString("id"));
        bean.setPushNotificationId(res.getString("pushNotificationId"));
        bean.setAnimalId(res.getString("animalId"));
        bean.setKeeperId(res.getString("keeperId"));
        bean.setNextDate(res.getDate("nextDate"));
        bean.setSuccessFlag(res.getInt("successFlag"));
        bean.setDeleteFlag(res.getInt("deleteflag"));
        bean.setCreatedBy(res.getString("createdBy"));
        bean.setUpdatedBy(res.getString("updatedBy"));
        bean.setCreatedAt(res.getTimestamp("createdAt"));
        bean.setUpdatedAt(res.getTimestamp("updatedAt"));
        bean.setAppKind(res.getInt("appKind"));
        bean.setAppVersion(res.getString("appVersion"));
        bean.setContractNo(res.getString("contractNo"));
        bean.setTargetContractNo(res.getString("targetContractNo"));

        return bean;
    }

    /**
     * 送信先リスト情報の存在を確認する
     *
     * @param targetHospitalContractNo
     * @param id
     * @return 送信先リストテーブル情報の存在確認結果
     * @throws Exception
     */
    public boolean isExistPushNotificationDestinationInfo(String targetHospitalContractNo, String id) throws Exception {

        // count stays 0, and exist stays false, when the query returns no row.
        int count = 0;
        boolean exist = false;

        // 1.引数を設定する
        ArrayList<Object> mParams = new ArrayList<Object>();
        // Values must follow the placeholders, id first and then the contract number, even though
        // the method takes them in the reverse order.
        mParams.add(id);
        mParams.add(targetHospitalContractNo);

        ResultSet res = null;
        try {
            // 2.送信先リストテーブルに対しレコード件数の取得SQLを発行する
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT count(*) as count FROM pushNotificationDestination WHERE id = ? AND targetContractNo = ?", mParams);
            if (res.next()) {
                count = res.getInt("count");
            }
            // 3.SQLの実行結果を判定する
            if (count > 0) {
                // 4.レコードが存在する場合、存在ありとする
                exist = true;
            }
        } catch (Exception e) {

            // Any failure is logged and rethrown unchanged; the finally block still closes the
            // ResultSet.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationDestinationInfo"), e.getMessage(), e);
            // DBのエラーの際例外をthrowする

            throw e;

        } finally {

            // リソースの解放は必ず実行する
            if (res != null) {
                // Only the ResultSet is closed; the shared application connection stays open for
                // later calls.
                res.close();
            }
        }

        return exist;
    }

    /**
     * 送信先リスト情報を登録する
     *
     * @param pushNotificationDestinationBean
     * @throws Exception
     */
    public void registPushNotificationDestinationInfo(PushNotificationDestinationBean pushNotificationDestinationBean) throws Exception {


        // 1.登録データを設定する
        String uuid = pushNotificationDestinationBean.getId();

        // Values are positional for the 15 placeholders of the INSERT. First comes id, then the
        // six values from createParams, then createdBy, updatedBy, createdAt, updatedAt, appKind,
        // appVersion, contractNo and targetContractNo. A new column needs its value added at the
        // matching position. The id is taken from the bean as it is, so downloaded rows keep the
        // remote __id locally.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(uuid);

        this.createParams(mParams, pushNotificationDestinationBean);

        mParams.add(pushNotificationDestinationBean.getCreatedBy());
        mParams.add(pushNotificationDestinationBean.getUpdatedBy());
        // Timestamps go through sqlTimestampConvert, while nextDate in createParams goes through
        // sqlDateConvert. This mirrors the date-only and timestamp formats on the JSON side.
        mParams.add(CommonUtil.sqlTimestampConvert(pushNotificationDestinationBean.getCreatedAt()));
        mParams.add(CommonUtil.sqlTimestampConvert(pushNotificationDestinationBean.getUpdatedAt()));
        mParams.add(pushNotificationDestinationBean.getAppKind());
        mParams.add(pushNotificationDestinationBean.getAppVersion());
        mParams.add(pushNotificationDestinationBean.getContractNo());
        mParams.add(pushNotificationDestinationBean.getTargetContractNo());

        try {
            // 2.送信先リストに対しレコード登録SQLを発行する
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
            		"INSERT INTO pushNotificationDestination (id,pushNotificationId,keeperId,animalId,nextDate,successFlag,deleteflag,createdby,updatedby,createdat,updatedAt,appKind,appVersion,contractNo,targetContractNo) "
            		+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", mParams);

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistPushNotificationDestinationInfo"), e.getMessage(), e);
            // DBのエラーの際例外をthrowする

            throw e;

        }

    }

    /**
     * 送信先リスト情報を更新する
     *
     * @param pushNotificationDestinationBean
     * @throws Exception
     */
    public void updatePushNotificationDestinationInfo(PushNotificationDestinationBean pushNotificationDestinationBean) throws Exception {


        // 1.更新データを設定する
        ArrayList<Object> mParams = new ArrayList<Object>();

        // The six createParams values plus updatedBy, updatedAt, appKind, appVersion and
        // contractNo fill the 11 SET placeholders. createdBy and createdAt are left untouched.
        this.createParams(mParams, pushNotificationDestinationBean);

        mParams.add(pushNotificationDestinationBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(pushNotificationDestinationBean.getUpdatedAt()));
        mParams.add(pushNotificationDestinationBean.getAppKind());
        mParams.add(pushNotificationDestinationBean.getAppVersion());
        mParams.add(pushNotificationDestinationBean.getContractNo());

        // The WHERE values come last and in this order: id, then targetContractNo.
        mParams.add(pushNotificationDestinationBean.getId());
        mParams.add(pushNotificationDestinationBean.getTargetContractNo());

        try {
            // 2.送信先リストテーブルの更新SQLを発行する
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
            		"UPDATE pushNotificationDestination SET pushNotificationId=?,keeperId=?,animalId=?,nextDate=?,successFlag=?,deleteflag=?,updatedby=?,updatedat=?, appKind=?, appVersion=?, contractNo=? "
            		+ "WHERE id=? AND targetContractNo=?", mParams);

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdatePushNotificationDestinationInfo"), e.getMessage(), e);
            // DBのエラーの際例外をthrowする

            throw e;

        }

    }

    /**
     * 送信先リスト情報の指定項目を更新する
     *
     * @param targetContractNo
     * @param id
     * @param params
     * @throws Exception
     */
    public void updatePushNotificationInfo(String targetContractNo, String id, LinkedHashMap<String, Object> params) throws Exception {

        // Builds an UPDATE from the map: each key is written into the SQL as a column name, and
        // each value is bound as a parameter. Keys must therefore be column names of the table.
        // The five audit keys are put into the caller's own map, replacing any values already
        // stored under them.
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<Object> mParams = new ArrayList<Object>();

        params.put("updatedBy", KikiApplication.LoginUser.getUserId());
        params.put("updatedAt", new Timestamp(new Date().getTime()));
        params.put("appKind", CommonDefineConst.AppKind);
        params.put("appVersion", KikiApplication.getVersion());
        params.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        // LinkedHashMap keeps insertion order, so the SET list and mParams line up. For example,
        // {successFlag=1} becomes " successFlag=?, updatedBy=?, updatedAt=?, appKind=?,
        // appVersion=?, contractNo=?" with six values. Those are followed by targetContractNo and
        // id.
        Iterator<String> it = params.keySet().iterator();
        // Only the first key gets a leading space and no comma, so the list has no stray
        // separator. The five audit keys guarantee it is never empty.
        if (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(" ").append(key).append("=?");
            mParams.add(params.get(key));
        }
        while (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(", ").append(key).append("=?");
            mParams.add(params.get(key));
        }

        // Here the WHERE order is targetContractNo and then id, the reverse of
        // updatePushNotificationDestinationInfo.
        mParams.add(targetContractNo);
        mParams.add(id);

        String query = String.format("UPDATE pushNotificationDestination SET %s WHERE targetContractNo=? AND id=? ",
                stringBuilder.toString());

        try {
            // 2.送信先リストテーブルの更新SQLを発行する
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdatePushNotificationDestinationInfo"), e.getMessage(), e);
            // DBのエラーの際例外をthrowする

            throw e;

        }
    }



    /**
     * SQL実行用IN文に、Entity情報を設定する
     * @param params
     * @param pushNotificationDestinationBean
     */
    private void createParams(ArrayList<Object> params, PushNotificationDestinationBean pushNotificationDestinationBean) {

        // Appends the six shared columns in this order: pushNotificationId, keeperId, animalId,
        // nextDate, successFlag, deleteFlag. Both the INSERT and the UPDATE rely on this order for
        // their placeholders.
        params.add(pushNotificationDestinationBean.getPushNotificationId());
        params.add(pushNotificationDestinationBean.getKeeperId());
        params.add(pushNotificationDestinationBean.getAnimalId());
        params.add(CommonUtil.sqlDateConvert(pushNotificationDestinationBean.getNextDate()));
        params.add(pushNotificationDestinationBean.getSuccessFlag());
        params.add(pushNotificationDestinationBean.getDeleteFlag());

    }

    /**
     * 送信先リストテーブル情報をPCSから取得、DBに登録する
     *
     * @throws Exception 例外
     */
    public void downloadODataPushNotificationDestination() throws Exception {

        // Works only on the logged-in user's contract. The stored sync time is replaced only after
        // every page has been upserted without error.
        SyncModel syncModel = new SyncModel();
        String targetContractNo = KikiApplication.LoginUser.getHospitalId();

        String oldLastUpdateDate = syncModel.getLastUpdateDate(targetContractNo, this.getKeyName());

        try {
        	JSONArray jsonArray;
            //commit件数、取得件数
            int downloadCount = 0;

            try {
            	// Page size comes from sync_download_count. A missing, non-numeric, zero or
            	// negative value falls back to 2000.
            	downloadCount = Integer.parseInt(ConfigurationAccess.getConfig("sync_download_count"));
	            if(downloadCount <= 0){
	            	downloadCount = 2000;
	            }
            }catch(Exception e){
            	downloadCount = 2000;
            }

            int commitUnit = 0;
            try {
            	// The commit interval comes from sync_commit_unit, with the same fallback to 2000.
            	commitUnit = Integer.parseInt(ConfigurationAccess.getConfig("sync_commit_unit"));
	            if(commitUnit <= 0){
	            	commitUnit = 2000;
	            }
            }catch(Exception e){
            	commitUnit = 2000;
            }

            // lastUpdateDate is a string of epoch milliseconds and is parsed with Long.parseLong
            // before each fetch.
            String lastUpdateDate = oldLastUpdateDate;
            // Keeps fetching while a page comes back full. With a page size of 2000, pages of 2000
            // and then 700 items mean two fetches, and the short page ends the loop.
            do {
            	// データ取得
                jsonArray = this.getPcsData(targetContractNo, downloadCount, 0, Long.parseLong(lastUpdateDate));
                if (jsonArray.size() <= 0) {
                	// データが存在しない場合、終了する
                	// 正常系
                    break;
                }

                int j = 0;

                for (int i = 0; i < jsonArray.size(); i++) {

                    JSONObject json = (JSONObject) jsonArray.get(i);
                    // The contract number is added so that update can find or insert the row under
                    // this contract.
                    json.put("targetContractNo", targetContractNo);

                    this.update(json);

                    // Commits every commitUnit records inside a page; i = 0 is excluded. With
                    // commitUnit 2000 and a 5000-item page, commits happen after records 2001 and
                    // 4001. The count restarts with each page.
                    if (i > 0 && i % commitUnit == 0) {
                    	// commit処理
                        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                    }
                }

                // 次のループのためのlastUpdateDate取得
                if (jsonArray.size() != 0) {
                    // The next cutoff is the __updated value of the last item, so paging moves
                    // forward only if pages are ordered by update time. If getPcsDate returns
                    // null, the cutoff stays where it was.
                    JSONObject json = (JSONObject) jsonArray.get(jsonArray.size() - 1);
                    String strUpdated = (String) json.get("__updated");
                    String datework = SyncModel.getPcsDate(strUpdated);
                    if(datework!=null){
                    	lastUpdateDate = datework;
                    }
                }

            } while(jsonArray.size() >= downloadCount);

            // The new sync time is saved only after the loop finishes. The commit that follows
            // covers the rows upserted since the last periodic commit.
            syncModel.setLastUpdateDate(targetContractNo, this.getKeyName(), lastUpdateDate);

            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch(EntityNotFoundException e) {
        	// 404エラーの場合は処理を継続する。
			;

		} catch (Exception e) {
			// Exception処理
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"), e.getMessage(), e);
			// A rollback undoes only the rows since the last commit; batches committed earlier in
			// the loop stay. EntityNotFoundException never reaches here: it is swallowed above
			// without logging or rollback.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}

			// 404エラーの場合は処理を継続する。
			if (e instanceof ApiException) {
				// An ApiException with code 404 is also swallowed, but only after logging and
				// rollback. In both swallowed cases the stored sync time is not updated.
				if (((ApiException) e).getCode().equals("404")) {
					return;
				}
			}

			// Exceptionを返す
			throw e;
		}

    }

    /**
     * 送信先リスト情報を取得する
     *
     * @param id
     * @return 送信先リスト情報
     * @throws Exception
     */
    public PushNotificationDestinationBean getPushNotificationDestination(String id) throws Exception {


        // If no row matches, an empty bean is returned rather than null, so callers have to check
        // a field such as the id. Only the first matching row is read.
        PushNotificationDestinationBean pushNotificationDestinationBean = new PushNotificationDestinationBean();

        StringBuilder strQuery = new StringBuilder();
        strQuery.append("SELECT * FROM pushNotificationDestination WHERE id = ?");

        ArrayList<Object> params = new ArrayList<>();
        params.add(id);

        try {
            // 1.送信先リストテーブルに対しレコード取得SQLを発行する
            try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery.toString(), params, "Log_FailGetPushNotificationDestinationInfo")) {

                // 2.SQLの実行結果を判定する
                if (res.next()) {
                    // 3.SQLの実行結果にデータが存在する場合、データを取り込む
                    pushNotificationDestinationBean = resultSetToBean(res);
                }
            }

            return pushNotificationDestinationBean;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationDestinationInfo"), e.getMessage(), e);
            // DBのエラーの際例外をthrowする

            throw e;
        }
    }

    /**
     * 引数のpush通知IDに紐づく送信先リスト情報を取得する
     *
     * @return 送信先リスト情報のリスト
     * @throws Exception 例外
     */
    public ArrayList<PushNotificationDestinationBean> getPushNotificationDestinationList(String pushNotificationId) throws Exception {


        /**
         * 送信先リストテーブルから、push通知IDをキーにレコードを取得するSQL
         */
        final String SELECT_CURRENT_SCP_PET = "SELECT pushNotificationId, id, keeperId, animalId, nextDate, successFlag " +
                                              "FROM pushNotificationDestination " +
                                              "WHERE pushNotificationId = ? AND deleteFlag = ?";

        // Returns an empty list when nothing matches. Only six columns are selected, so the other
        // fields of each bean keep their defaults.
        ArrayList<PushNotificationDestinationBean> resList = new ArrayList<PushNotificationDestinationBean>();

        StringBuilder strQuery = new StringBuilder();
        strQuery.append(SELECT_CURRENT_SCP_PET);

        // 1.SQLに指定する引数を設定する
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(pushNotificationId);
        // deleteFlag 0 marks live rows, the same value registToPcs sets on new entries.
        params.add(0);

        try {
            // 2.送信先リストテーブルに対しレコード取得SQLを発行する
            try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery.toString(), params, "Log_FailGetPushNotificationDestinationInfo")) {
	            while(res.next()) {
	                // 3.SQLの実行結果を判定する
	                PushNotificationDestinationBean pushNotificationDestinationBean = new PushNotificationDestinationBean();
	                pushNotificationDestinationBean.setId(res.getString("id"));
	                pushNotificationDestinationBean.setPushNotificationId(res.getString("pushNotificationId"));
	                pushNotificationDestinationBean.setAnimalId(res.getString("animalId"));
	                pushNotificationDestinationBean.setKeeperId(res.getString("keeperId"));
	                pushNotificationDestinationBean.setNextDate(res.getDate("nextDate"));
	                pushNotificationDestinationBean.setSuccessFlag(res.getInt("successFlag"));
	                resList.add(pushNotificationDestinationBean);
	            }
            }
            return resList;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationDestinationInfo"), e.getMessage(), e);
            // DBのエラーの際例外をthrowする
            throw e;
        }
    }

    /**
     * PCSに対して送信先リスト情報を登録する
     * @param pushNotificationDestinationBean
     * @return 登録結果
     * @throws Exception
     */
    public JSONObject registToPcs(PushNotificationDestinationBean pushNotificationDestinationBean) throws Exception {

        // PCSに登録する送信先リスト情報を設定する
        pushNotificationDestinationBean.setDeleteFlag(0);
        // Overwrites fields on the caller's bean: deleteFlag, the creator and updater, both
        // timestamps (which share one Timestamp), and the app fields. Nothing is written to the
        // local table here; the return value is the remote response.
        pushNotificationDestinationBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        pushNotificationDestinationBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        Timestamp currentTime = new Timestamp(new Date().getTime());
        pushNotificationDestinationBean.setCreatedAt(currentTime);
        pushNotificationDestinationBean.setUpdatedMetaData(currentTime);
        pushNotificationDestinationBean.setAppKind(CommonDefineConst.AppKind);
        pushNotificationDestinationBean.setAppVersion(KikiApplication.getVersion());
        pushNotificationDestinationBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

        JSONObject result = KikiApplication.KikiDao.postODataToHospitalCell("pushnotificationdestination", this.joinToJson(pushNotificationDestinationBean));
        // Runs after every successful post; it is skipped if the post throws.
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

        return result;
    }

    /**
     * PCSの送信先リスト情報を更新する
     *
     * @param id
     * @param rivision
     * @param params
     * @return 更新後のETag
     * @throws ApiException
     */
    public String updateToPcs(String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {

        // The merge body is the caller's params, which may be null, plus five audit fields that
        // replace any same keys. updatedAt is sent as a formatted string here, whereas
        // updatePushNotificationInfo binds a Timestamp. rivision is passed to the DAO as the
        // revision argument, and the returned ETag is passed back to the caller.
        String etag = new String();

        try {
            // PCSに更新する送信先リスト情報を設定する
            JSONObject mergeJson = new JSONObject();
            if (params != null) {
               mergeJson.putAll(params);
            }

            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp(new Date().getTime()), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
            mergeJson.put("appKind", CommonDefineConst.AppKind);
	        mergeJson.put("appVersion", KikiApplication.getVersion());
	        mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());

            // PCSに送信先リスト情報の更新を行う
            etag = KikiApplication.KikiDao.mergeODataToHospitalCell("pushnotificationdestination", id, mergeJson, rivision);
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

            return etag;
        } catch (ApiException e) {
            throw e;
        }

    }

    /**
     * Hands the batch, entity name, id, values and etag straight to the shared DAO and returns its
     * result.
     */
    public JSONArray patchPcsDataByBatch(JSONArray batch, String entityName, String id, HashMap<String, Object> params , String etag) throws Exception {
        return KikiApplication.KikiDao.patchPcsDataByBatch(batch, entityName, id, params , etag);
    }

    public JSONArray sendODataBatch(JSONArray batch) throws ApiException {
    	return KikiApplication.KikiDao.sendODataBatch(batch);
    }

    /**
     * The ETag refresh runs only if checkResponse returns without throwing.
     */
    public void checkResponseBatch(JSONArray response) throws Exception {
        KikiApplication.KikiDao.checkResponse(response);
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
    }

    // バッチレスポンスの各結果を一つの配列にまとめる
    public JSONArray getResultResponseBatch(JSONArray response) throws Exception {

        // Flattens the batch responses in order. Each element must be an object whose body is a
        // JSON string holding d.result as an array; otherwise a cast or parse error is thrown. For
        // example, two responses with 2 and 3 results give one array of 5 items.
        JSONArray resultArray = new JSONArray();
        int size = response.size();

        for(int i=0; i<size; i++) {
            JSONParser parser = new JSONParser();
            JSONArray arrtmp = (JSONArray) ((JSONObject) ((JSONObject) parser.parse((String) ((JSONObject) response.get(i)).get("body"))).get("d")).get("result");
            for(int j=0; j<arrtmp.size(); j++) {
                resultArray.add(arrtmp.get(j));
            }
    	}

        return resultArray;
    }

}
