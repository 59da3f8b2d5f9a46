/*
 * Keeps VMO send-management records in step between the local SQL table vmoSendManagement and the
 * PCS entity set "vmosendmanagement". joinToJson and jsonToBean convert between the bean and its
 * JSON form, using the same Common_Timestamp_Pcs_Format pattern for every timestamp field they
 * convert. Downloaded records reach the local table through update, which checks for an existing
 * row and then runs either an UPDATE or an INSERT. getVmoSendList finds keeper or animal rows
 * whose updatedat differs from the latest recorded sendDate, and sendODataBatch posts or patches
 * send records for such rows in chunks of the DAO batch count. Remote and local write failures are
 * logged and rethrown unchanged.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.VmoSendManagementBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * VMO送信管理情報を扱うモデルクラス。<br>
 */
public final class VmoSendManagementModel implements KikiDataAccessModel {

    /** ターゲットテーブルの置換文字列定数 */
    private static final String TARGET_TABLE_PLACEHOLDER = "${targetTable}";

    /*
     * (非 Javadoc)
     *
     * @see com.belnonex.jp.kiki.model.KikiDataAccessModel#getKeyName()
     */
    @Override
    public String getKeyName() {
        return "last_syncdate_vmo_send_management";
    }

    /*
     * (非 Javadoc)
     *
     * @see com.belnonex.jp.kiki.model.KikiDataAccessModel#getPcsData(java.lang.
     * String, int, int, long)
     */
    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate)
            throws Exception {
        // The last sync time arrives as epoch milliseconds and is wrapped in a Date; top and skip
        // are passed through unchanged for paging.
        return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo,
            "vmosendmanagement", new Date(lastSyncDate), top, skip);
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.belnonex.jp.kiki.model.KikiDataAccessModel#joinToJson(com.belnonex.jp
     * .kiki.bean.MetaBean)
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) {
        // The cast fails with ClassCastException if any other MetaBean subtype is passed in.
        VmoSendManagementBean vmoSendManagementBean = (VmoSendManagementBean) metaBean;
        JSONObject vmoSendManagementJsonObj = new JSONObject();

        // When CommonUtil.strIsEmpty reports the id empty, the __id key is left out of the JSON
        // rather than sent with an empty value.
        if (!CommonUtil.strIsEmpty(vmoSendManagementBean.getId())) {
            vmoSendManagementJsonObj.put("__id", vmoSendManagementBean.getId());
        }

        vmoSendManagementJsonObj.put("kbn", vmoSendManagementBean.getKbn());
        vmoSendManagementJsonObj.put("managementId", vmoSendManagementBean.getManagementId());
        // sendDate, createdAt and updatedAt are all formatted with the same pattern that
        // jsonToBean parses, so a record written here can be read back by jsonToBean.
        vmoSendManagementJsonObj.put("sendDate", CommonUtil.convertDateToFormattedString(
            vmoSendManagementBean.getSendDate(),
            KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        vmoSendManagementJsonObj.put("deleteFlag", vmoSendManagementBean.getDeleteFlag());
        vmoSendManagementJsonObj.put("createdBy", vmoSendManagementBean.getCreatedBy());
        vmoSendManagementJsonObj.put("updatedBy", vmoSendManagementBean.getUpdatedBy());
        vmoSendManagementJsonObj.put("createdAt", CommonUtil.convertDateToFormattedString(
            vmoSendManagementBean.getCreatedAt(),
            KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        vmoSendManagementJsonObj.put("updatedAt", CommonUtil.convertDateToFormattedString(
            vmoSendManagementBean.getUpdatedAt(),
            KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        // These three fields come from the running application and the login user, not from the
        // bean, so any appKind, appVersion or contractNo already on the bean is ignored.
        vmoSendManagementJsonObj.put("appKind", CommonDefineConst.AppKind);
        vmoSendManagementJsonObj.put("appVersion", KikiApplication.getVersion());
        vmoSendManagementJsonObj.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        return vmoSendManagementJsonObj;
    }

    /**
     * VMO送信管理情報をPCSに登録する。<br>
     *
     * @param vmoSendManagementBean
     *            VMO送信管理情報
     * @param lastUpdateFlag
     *            更新フラグ（true:Etag一括更新、false:Etag一括更新しない）
     * @return 登録結果
     * @throws ApiException
     *             APIエラー
     */
    public JSONObject registVmoSendManagementInfoToPcs(VmoSendManagementBean vmoSendManagementBean,
        boolean lastUpdateFlag) throws ApiException {

        // 作成・更新者のセット
        vmoSendManagementBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        // Both audit user fields are overwritten with the login user, so the caller's bean is
        // changed as a side effect.
        vmoSendManagementBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 作成・更新日時をセット
        Timestamp currentTime = new Timestamp(new Date().getTime());
        // One Timestamp instance is used for both the created time and the update metadata, so the
        // two values match for a newly registered record.
        vmoSendManagementBean.setCreatedAt(currentTime);
        vmoSendManagementBean.setUpdatedMetaData(currentTime);

        JSONObject result = new JSONObject();
        try {
            // The post always targets the login user's hospital id; the Etag refresh below uses
            // the bean's targetContractNo instead.
            result = KikiApplication.KikiDao.postODataToHospitalCell(KikiApplication.LoginUser.getHospitalId(),
                "vmosendmanagement", joinToJson(vmoSendManagementBean));

            if (lastUpdateFlag) {
                KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(vmoSendManagementBean
                    .getTargetContractNo());
            }

        } catch (ApiException e) {
            // ログの生成〜すぐにthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailPcsRequestRegistVmoSendManagementInfo"), e.getMessage(), e);

            // The exception is rethrown after logging, so callers never receive the empty result
            // object on failure.
            throw e;
        }

        return result;
    }

    /**
     * PCSのVMO送信管理情報を更新する
     *
     * @param id
     *            VMO送信管理ID
     * @param sendDate
     *            送信日時
     * @param deleteFlag
     *            削除フラグ
     * @return Etag
     * @throws ApiException
     *             API実行エラー
     */
    public String updatePcsVmoSendManagementInfo(String id, Date sendDate, int deleteFlag) throws ApiException {
        // Only sendDate and deleteFlag are sent as changes; the overload below adds the audit and
        // application fields.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("sendDate", CommonUtil.convertDateToFormattedString(sendDate,
            KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        map.put("deleteFlag", deleteFlag);
        // Passes "*" as the revision and always asks for the Etag refresh.
        return updatePcsVmoSendManagementInfo(id, "*", map, true);
    }

    /**
     * VMO送信管理情報をPCS上で更新する。<br>
     *
     * @param id
     *            VMO送信管理情報のPCS上のID
     * @param rivision
     *            改定リビジョン
     * @param params
     *            VMO送信管理管理情報の更新パラメーター
     * @param lastUpdateFlag
     *            更新フラグ（true:Etag一括更新、false:Etag一括更新しない）
     * @return Etag
     * @throws ApiException
     *             API実行エラー
     */
    public String updatePcsVmoSendManagementInfo(String id, String rivision,
        LinkedHashMap<String, Object> params, boolean lastUpdateFlag) throws ApiException {
        // json-simple's JSONObject is a HashMap, so putAll copies the caller's entries directly.
        JSONObject mergeJson = new JSONObject();
        String targetContractNo = KikiApplication.LoginUser.getHospitalId();

        // A null params map is allowed; the patch then carries only the audit and application
        // fields added below.
        if (params != null) {
            mergeJson.putAll(params);
        }
        // The audit and application fields are put after params, so they replace any same-named
        // keys the caller supplied.
        mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
        mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp(new Date().getTime()),
            KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        mergeJson.put("appKind", CommonDefineConst.AppKind);
        mergeJson.put("appVersion", KikiApplication.getVersion());
        mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        String etag = "";
        try {
            // The returned Etag from patchOData is what this method returns; the rivision argument
            // is passed straight through.
            etag = KikiApplication.KikiDao.patchOData(targetContractNo,
                "vmosendmanagement", id,
                mergeJson, rivision);

            if (lastUpdateFlag) {
                KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(targetContractNo);
            }
        } catch (ApiException e) {
            // ログの生成〜すぐにthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailPcsRequestUpdateVmoSendManagementInfo"), e.getMessage(), e);

            throw e;
        }

        return etag;
    }

    /**
     * VMO送信管理情報を登録する。<br>
     *
     * @param vmoSendManagementBean
     *            VMO送信管理情報
     * @return ID
     * @throws Exception
     *             VMO送信管理情報登録エラー
     */
    public String registVmoSendManagementInfo(VmoSendManagementBean vmoSendManagementBean)
        throws Exception {
        // The bean's id is used as the primary key as-is; no id is generated here, so the returned
        // value is always the input id.
        String uuid = vmoSendManagementBean.getId();
        // INSERT文を生成
        ArrayList<Object> mParams = new ArrayList<Object>();
        // Parameter order must match the column list: id, then kbn, managementId, sendDate and
        // deleteFlag from createParams, then createdBy through targetContractNo, thirteen values
        // for thirteen placeholders.
        mParams.add(uuid);
        createParams(mParams, vmoSendManagementBean);
        mParams.add(vmoSendManagementBean.getCreatedBy());
        mParams.add(vmoSendManagementBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(vmoSendManagementBean.getCreatedAt()));
        mParams.add(CommonUtil.sqlTimestampConvert(vmoSendManagementBean.getUpdatedAt()));
        mParams.add(vmoSendManagementBean.getAppKind());
        mParams.add(vmoSendManagementBean.getAppVersion());
        mParams.add(vmoSendManagementBean.getContractNo());
        mParams.add(vmoSendManagementBean.getTargetContractNo());

        try {
            // This method issues no commit itself; getVmoSendDate commits after calling update,
            // which may reach this insert.
            CommonDBAccessor
                .execUpdate(
                    KikiApplication.getConnection(),
                    "INSERT INTO vmoSendManagement (id,kbn,managementId,sendDate,deleteFlag,createdBy,updatedBy,createdAt,updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    mParams);

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailRegistVmoSendManagementInfo"),
                e.getMessage(), e);
            throw e;
        }

        return uuid;
    }

    /**
     * VMO送信管理情報を更新する。<br>
     *
     * @param vmoSendManagementBean
     *            VMO送信管理情報
     * @throws Exception
     *             VMO送信管理情報更新エラー
     */
    public void updateVmoSendManagementInfo(VmoSendManagementBean vmoSendManagementBean)
        throws Exception {
        // UPDATE文を生成
        ArrayList<Object> mParams = new ArrayList<Object>();
        // Order must match the SET list and WHERE clause: four values from createParams, then
        // updatedBy, updatedat, appKind, appVersion, contractNo, then id and targetContractNo,
        // eleven in all; createdBy and createdAt are never changed by this statement.
        createParams(mParams, vmoSendManagementBean);
        mParams.add(vmoSendManagementBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(vmoSendManagementBean.getUpdatedAt()));
        mParams.add(vmoSendManagementBean.getAppKind());
        mParams.add(vmoSendManagementBean.getAppVersion());
        mParams.add(vmoSendManagementBean.getContractNo());
        mParams.add(vmoSendManagementBean.getId());
        mParams.add(vmoSendManagementBean.getTargetContractNo());

        try {
            // The row is matched on both id and targetContractNo; the returned update count is not
            // checked, so a statement that matches no row ends without an error.
            CommonDBAccessor
                .execUpdate(
                    KikiApplication.getConnection(),
                    "UPDATE vmoSendManagement SET kbn=?, managementId=?, sendDate=?, deleteFlag=?, updatedBy=?, updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?",
                    mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailUpdateVmoSendManagementInfo"),
                e.getMessage(), e);
            throw e;
        }
    }

    /**
     * プリペアドステートメントに登録するためのパラメータセットオブジェクトを作成するメソッド。<br>
     *
     * @param params
     *            パラメータセット
     * @param vmoSendManagementBean
     *            VMO送信管理情報
     */
    private void createParams(ArrayList<Object> params, VmoSendManagementBean vmoSendManagementBean) {
        // Shared by the INSERT and the UPDATE, so both statements must list kbn, managementId,
        // sendDate and deleteFlag next to each other in exactly this order.
        params.add(vmoSendManagementBean.getKbn());
        params.add(vmoSendManagementBean.getManagementId());
        params.add(CommonUtil.sqlTimestampConvert(vmoSendManagementBean.getSendDate()));
        params.add(vmoSendManagementBean.getDeleteFlag());
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.belnonex.jp.kiki.model.KikiDataAccessModel#update(org.json.simple.
     * JSONObject)
     */
    @Override
    public void update(JSONObject json) throws Exception {
        // Upsert for one downloaded record: the existence check uses the login user's hospital id,
        // while the UPDATE matches on the bean's targetContractNo, which getVmoSendDate sets to
        // that same hospital id.
        VmoSendManagementBean vmoSendManagementBean = jsonToBean(json);

        if (isExistVmoSendManagementInfo(KikiApplication.LoginUser.getHospitalId(),
                vmoSendManagementBean.getKbn(), vmoSendManagementBean.getId())) {
            updateVmoSendManagementInfo(vmoSendManagementBean);
        } else {
            // No matching row, so the record is inserted under the id it carried in the __id
            // field.
            registVmoSendManagementInfo(vmoSendManagementBean);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.belnonex.jp.kiki.model.KikiDataAccessModel#jsonToBean(org.json.simple.
     * JSONObject)
     */
    public VmoSendManagementBean jsonToBean(JSONObject json) {
        VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // calls.
        SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));

        vmoSendManagementBean.setId((String) json.get("__id"));
        // json-simple parses JSON integers as Long, hence the read through Number; a missing kbn
        // or deleteFlag key makes this throw NullPointerException.
        vmoSendManagementBean.setKbn(((Number) json.get("kbn")).intValue());
        vmoSendManagementBean.setManagementId((String) json.get("managementId"));
        vmoSendManagementBean.setSendDate(CommonUtil.convertStringToDate((String) json.get("sendDate"),
                timestampFormat));
        vmoSendManagementBean.setDeleteFlag(((Number) json.get("deleteFlag")).intValue());
        vmoSendManagementBean.setCreatedBy((String) json.get("createdBy"));
        vmoSendManagementBean.setUpdatedBy((String) json.get("updatedBy"));
        vmoSendManagementBean.setCreatedAt(CommonUtil.convertStringToDate((String) json.get("createdAt"),
                timestampFormat));
        vmoSendManagementBean.setUpdatedMetaData(CommonUtil.convertStringToDate((String) json.get("updatedAt"),
                timestampFormat));
        // appKind,appVersion,contractNoは設定されていなければセットしない
        if (json.get("appKind") != null && ((Number) json.get("appKind")).intValue() != 0) {
            // A value of 0 is treated the same as a missing appKind, so the bean keeps its default
            // in both cases.
            vmoSendManagementBean.setAppKind(((Number) json.get("appKind")).intValue());
        }
        if (json.get("appVersion") != null && !json.get("appVersion").toString().equals("")) {
            // An empty appVersion, judged by toString, is treated as unset just like a missing
            // one.
            vmoSendManagementBean.setAppVersion((String) json.get("appVersion"));
        }
        if (json.get("contractNo") != null && !json.get("contractNo").toString().equals("")) {
            vmoSendManagementBean.setContractNo((String) json.get("contractNo"));
        }
        // targetContractNo is not part of the JSON built by joinToJson; getVmoSendDate adds it
        // before calling update.
        vmoSendManagementBean.setTargetContractNo((String) json.get("targetContractNo"));
        return vmoSendManagementBean;
    }

    /**
     * 最終VMO送信管理情報を取得する。<br>
     *
     * @param targetHospitalContractNo
     *            取得対象病院契約番号
     * @param kbn
     *            管理情報を示す区分
     * @param managementId
     *            飼育員管理IDまたは動物情報ID
     * @return VMO送信管理情報
     * @throws Exception
     *             VMO送信管理情報抽出エラー
     */
    public VmoSendManagementBean getVmoSendManagement(String targetHospitalContractNo, int kbn,
        String managementId) throws Exception {
        // initialize
        int count = 0;
        boolean exist = false;

        ArrayList<Object> mParams = new ArrayList<Object>();
        // The same four values are added twice because the outer query and the MAX(sendDate)
        // subquery each have four placeholders, eight in all; the 0 restricts both to rows with
        // deleteFlag 0.
        mParams.add(kbn);
        mParams.add(managementId);
        mParams.add(targetHospitalContractNo);
        mParams.add(0);
        mParams.add(kbn);
        mParams.add(managementId);
        mParams.add(targetHospitalContractNo);
        mParams.add(0);

        // result
        ResultSet res = null;

        try {
            VmoSendManagementBean vmoSendManagementBean = null;

            // Returns rows whose sendDate equals the newest sendDate among matching undeleted
            // rows; if several rows share that sendDate, only the first one read is used.
            res = CommonDBAccessor
                .exec(
                    KikiApplication.getConnection(),
                    "SELECT * FROM vmoSendManagement WHERE kbn = ? AND managementId = ? AND targetContractNo = ? AND deleteFlag = ? "
                    + "AND sendDate = ( SELECT MAX(sendDate) FROM vmoSendManagement WHERE kbn = ? AND managementId = ? AND targetContractNo = ? AND deleteFlag = ?) ",
                    mParams);

            // With no matching row the method returns null, which sendODataBatch treats as a
            // record still to be created.
            if (res.next()) {
                vmoSendManagementBean = new VmoSendManagementBean();
                vmoSendManagementBean.setId(res.getString("id"));
                vmoSendManagementBean.setKbn(res.getInt("kbn"));
                vmoSendManagementBean.setManagementId(res.getString("managementId"));
                vmoSendManagementBean.setSendDate(res.getTimestamp("sendDate"));
                vmoSendManagementBean.setDeleteFlag(res.getInt("deleteflag"));
                vmoSendManagementBean.setCreatedBy(res.getString("createdBy"));
                vmoSendManagementBean.setUpdatedBy(res.getString("updatedBy"));
                vmoSendManagementBean.setCreatedAt(res.getTimestamp("createdAt"));
                vmoSendManagementBean.setUpdatedAt(res.getTimestamp("updatedAt"));
                vmoSendManagementBean.setAppKind(res.getInt("appKind"));
                vmoSendManagementBean.setAppVersion(res.getString("appVersion"));
                vmoSendManagementBean.setContractNo(res.getString("contractNo"));
                vmoSendManagementBean.setTargetContractNo(res.getString("targetContractNo"));
            }
            return vmoSendManagementBean;
        } catch (Exception e) {
            // ログの生成〜すぐにthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetVmoSendManagementInfo"), e.getMessage(), e);

            throw e;
        } finally {
            // The ResultSet is closed whether the read succeeds or throws.
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * VMO送信管理情報が存在するかどうかを判定するメソッド。<br>
     *
     * @param targetHospitalContractNo
     *            取得対象病院契約番号
     * @param kbn
     *            管理情報を示す区分
     * @param id
     *            VMO送信管理情報のID
     * @return true:既に登録済み、false:まだ登録されていない
     * @throws Exception
     *             VMO送信管理情報抽出エラー
     */
    public boolean isExistVmoSendManagementInfo(String targetHospitalContractNo, int kbn,
        String id) throws Exception {
        // initialize
        int count = 0;
        boolean exist = false;

        ArrayList<Object> mParams = new ArrayList<Object>();
        // The match uses the record id, not managementId, together with kbn and the contract
        // number.
        mParams.add(kbn);
        mParams.add(id);
        mParams.add(targetHospitalContractNo);

        // result
        ResultSet res = null;

        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT count(*) as count FROM vmoSendManagement WHERE kbn = ? AND id = ? AND targetContractNo = ?",
                mParams);

            // count stays 0 if no row comes back, so the method then returns false.
            if (res.next()) {
                count = res.getInt("count");
            }
            if (count > 0) {
                exist = true;
            }

            return exist;
        } catch (Exception e) {
            // すぐにthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetVmoSendManagementInfo"), e.getMessage(), e);

            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * VMO送信管理OData情報を取得し、ローカルDBへ登録・更新する。<br>
     *
     * @param kbn
     *            管理情報を示す区分
     * @param id
     *            管理ID
     * @return VMO送信管理情報
     * @throws Exception
     *             取得時エラー
     */

    public JSONObject getVmoSendDate(int kbn, String id) throws Exception {
        JSONObject result = new JSONObject();
        JSONArray vmoSendManagementList = new JSONArray();
        try {
            // クエリ生成、OData取得（文字列リテラル内のシングルクォートはエスケープする）
            String escapedId = id == null ? null : id.replace("'", "''");
            // Example: kbn 1 and id ab'c give "kbn eq 1 and managementId eq 'ab''c" followed by
            // the Common_Single_Quotation message text.
            String filterQuery = "kbn eq " + kbn + " and managementId eq '" + escapedId
                    + KikiApplication.Message.getMessage("Common_Single_Quotation");

            // top 1, skip 0 and "updatedAt desc" fetch only the most recently updated matching
            // record.
            vmoSendManagementList = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(),
                "vmosendmanagement", filterQuery, 1, 0,
                "updatedAt desc");
        } catch (ApiException e) {
            // ログの生成〜すぐにthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailPcsRequestGetVmoSendManagementInfo"), e.getMessage(), e);

            throw e;
        }

        // With no remote record, an empty JSONObject is returned and the local table is not
        // touched.
        if (vmoSendManagementList != null && vmoSendManagementList.size() > 0) {
            result = (JSONObject) vmoSendManagementList.get(0);
            try {
                // The returned JSON is the list element itself, so the targetContractNo added here
                // for jsonToBean is also visible to the caller.
                result.put("targetContractNo", KikiApplication.LoginUser.getHospitalId());
                this.update(result);

                // コミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } catch (Exception e) {
                // ログの生成〜すぐにthrow
                LogUtil.getInstance().AppLog.error(KikiApplication.Message
                    .getMessage("Log_FailUpdateVmoSendManagementInfo"), e.getMessage(), e);

                throw e;
            }
        }
        return result;
    }

    /**
     * VMO送信リストの取得
     *
     * @param kbn
     *            管理情報を示す区分
     * @return ArrayList<VmoSendManagementBean> VMO送信リスト
     * @throws Exception
     *             VMO送信リスト取得エラー
     */
    public ArrayList<VmoSendManagementBean> getVmoSendList(int kbn) throws Exception {
        // tmp holds every row with deleteFlag 0 plus deleted rows whose id has no undeleted row; v
        // holds each managementId's newest undeleted sendDate for this kbn. A row is kept if its
        // updatedat differs from that sendDate, or if it was never sent and is not deleted.
        // Because a comparison with NULL is not true, a deleted row with no send record is left
        // out.
        String sql = "SELECT tmp.id AS managementId, tmp.updatedat AS updatedat, tmp.deleteFlag AS deleteFlag, v.sendDate AS sendDate "
                +
            "FROM ( "
                +
                    "SELECT id, updatedat, deleteFlag FROM ${targetTable} WHERE deleteFlag = ? "
                    +
                    "UNION "
                    +
                    "SELECT id, updatedat, deleteFlag FROM ${targetTable} WHERE deleteFlag = ? AND id NOT IN ( SELECT id FROM ${targetTable} WHERE deleteFlag = ? ) "
                +
            ") as tmp "
                +
                "LEFT OUTER JOIN ( "
                    +
                    "SELECT managementId, MAX(sendDate) AS sendDate FROM vmoSendManagement WHERE kbn = ? AND deleteFlag = ? GROUP BY managementId "
                +
                ") AS v ON tmp.id = v.managementId "
                +
            "WHERE tmp.updatedat <> v.sendDate OR ( v.sendDate IS NULL AND tmp.deleteFlag = ? ) "; //CHECKSTYLE IGNORE

        // ターゲットテーブル取得（0:飼育員、それ以外:動物）
        if (kbn == 0) {
            // kbn 0 selects the keeper table; every other kbn value selects animal.
            sql = sql.replace(TARGET_TABLE_PLACEHOLDER, "keeper");
        } else {
            sql = sql.replace(TARGET_TABLE_PLACEHOLDER, "animal");
        } // CHECKSTYLE IGNORE

        ArrayList<Object> params = new ArrayList<Object>();
        // Values in placeholder order: 0 and 1 for the two halves of tmp, 0 for the NOT IN
        // subquery, kbn and 0 for the v subquery, and 0 for the final deleteFlag test.
        params.add(0);
        params.add(1);
        params.add(0);
        params.add(kbn);
        params.add(0);
        params.add(0);

        ArrayList<VmoSendManagementBean> vmoSendList = new ArrayList<VmoSendManagementBean>();

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
                vmoSendManagementBean.setManagementId(res.getString("managementId"));
                vmoSendManagementBean.setUpdatedAt(res.getTimestamp("updatedAt"));
                vmoSendManagementBean.setDeleteFlag(res.getInt("deleteFlag"));
                vmoSendManagementBean.setSendDate(res.getTimestamp("sendDate"));
                vmoSendList.add(vmoSendManagementBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetVmoSendList"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return vmoSendList;
    }

    /**
     * VMO送信管理情報更新成功リストをもとに、VMO送信管理情報をPCSへバッチで登録・更新する。
     *
     * @param vmoSendSuccessData
     *            VMO送信管理情報更新成功リスト
     * @throws Exception
     *             送信時エラー
     */
    public void sendODataBatch(ArrayList<VmoSendManagementBean> vmoSendSuccessData) throws Exception {
        // バッチローカル変数宣言
        int start = 0;
        // start and end form the window [start, end) over the list, first sized to one batch.
        int end = KikiApplication.KikiDao.getBatchCount();

        // 各モデルクラスの生成
        KeeperModel keeperModel = new KeeperModel();
        AnimalModel animalModel = new AnimalModel();

        // バッチ件数ごとに分割してバッチ更新を行う
        while (start < vmoSendSuccessData.size()) {

            JSONArray requestJSON = new JSONArray();

            // アクセストークンを更新
            KikiApplication.KikiDao.authRefresh();

            boolean requestFlag = false;

            // end is clamped to the list size. Example: 250 items and a batch count of 100 give
            // windows 0-100, 100-200 and 200-250, then start becomes 300 and the loop stops.
            end = vmoSendSuccessData.size() < end ? vmoSendSuccessData.size() : end;

            for (int i = start; i < end; i++) {
                requestFlag = true;
                JSONObject params = new JSONObject();

                // 各更新成功リストの全データに対しての処理
                VmoSendManagementBean vmoSendManagementBean = getVmoSendManagement(
                    KikiApplication.LoginUser.getHospitalId(),
                    vmoSendSuccessData.get(i).getKbn(),
                    vmoSendSuccessData.get(i).getManagementId());

                // データがない場合新規作成、既存データであれば更新
                if (vmoSendManagementBean == null) {
                    // A fresh bean is built for a record never sent; it carries only kbn,
                    // managementId and the creation audit fields.
                    vmoSendManagementBean = new VmoSendManagementBean();
                    vmoSendManagementBean.setKbn(vmoSendSuccessData.get(i).getKbn());
                    vmoSendManagementBean.setManagementId(vmoSendSuccessData.get(i).getManagementId());
                    vmoSendManagementBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
                    Timestamp currentTime = new Timestamp(new Date().getTime());
                    vmoSendManagementBean.setCreatedAt(currentTime);
                }
                vmoSendManagementBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
                Timestamp currentTime = new Timestamp(new Date().getTime());
                vmoSendManagementBean.setUpdatedAt(currentTime);
                vmoSendManagementBean.setAppKind(CommonDefineConst.AppKind);
                vmoSendManagementBean.setAppVersion(KikiApplication.getVersion());
                vmoSendManagementBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
                // joinToJson fills the common fields; sendDate and deleteFlag are then overwritten
                // from the keeper or animal row, so the stored sendDate equals that row's
                // updatedAt, the value getVmoSendList compares against.
                params.putAll(joinToJson(vmoSendManagementBean));

                // 飼育員と動物とで処理を分岐
                if (vmoSendSuccessData.get(i).getKbn() == 0) {
                    // The lookup for the login contract comes first; if it returns null, the
                    // lookup by target contract is tried.
                    KeeperBean keeperBean = keeperModel.getKeeperInfo(vmoSendSuccessData.get(i).getManagementId());

                    // 同一契約No以外の場合のデータ取得
                    if (keeperBean == null) {
                        keeperBean = keeperModel.getKeeperInfoByTargetContractNo(
                            vmoSendSuccessData.get(i).getManagementId(), false, null);
                    }
                    params.put("sendDate", CommonUtil.convertDateToFormattedString(
                        keeperBean.getUpdatedAt(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
                    params.put("deleteFlag", keeperBean.getDeleteFlag());

                } else {
                    // Same two-step lookup as the keeper branch, for animal records.
                    AnimalBean animalBean = animalModel.getAnimalInfo(vmoSendSuccessData.get(i).getManagementId());

                    // 同一契約No以外の場合のデータ取得
                    if (animalBean == null) {
                        animalBean = animalModel.getAnimalInfoByTargetContractNo(
                            vmoSendSuccessData.get(i).getManagementId(), false, null);
                    }
                    params.put("sendDate", CommonUtil.convertDateToFormattedString(
                        animalBean.getUpdatedAt(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
                    params.put("deleteFlag", animalBean.getDeleteFlag());
                }

                // IDが空なら新規登録、それ以外は更新
                if (vmoSendManagementBean.getId().isEmpty()) {
                    requestJSON = KikiApplication.KikiDao.postPcsDataByBatch(requestJSON,
                        "vmosendmanagement", null,
                        params);
                } else {
                    requestJSON = KikiApplication.KikiDao.updatePcsDataByBatch(requestJSON,
                        "vmosendmanagement",
                        vmoSendManagementBean.getId(), params, "*");
                }
            }

            // 1件もループが実行されていない場合batchに送信しない
            if (requestFlag) {
                // All requests built for this chunk are sent as one batch, and the response goes
                // to checkResponse before the Etag refresh.
                JSONArray response = KikiApplication.KikiDao.sendODataBatch(requestJSON);
                KikiApplication.KikiDao.checkResponse(response);
                KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
            }

            // Both bounds move by one batch count; the clamp at the top of the loop cuts end back
            // to the list size for the last chunk.
            start += KikiApplication.KikiDao.getBatchCount();
            end += KikiApplication.KikiDao.getBatchCount();
        }
    }
}
