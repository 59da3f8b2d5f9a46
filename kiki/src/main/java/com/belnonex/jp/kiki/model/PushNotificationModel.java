/*
 * Keeps push-notification records in step between the remote OData store (PCS) and the local
 * pushNotification table, and manages each notification's HTML content and images in WebDAV.
 * Inbound, downloadODataPushNotification pages through getPcsData and hands each JSON entry to
 * update, which converts it with jsonToBean and then inserts or updates the row keyed by id and
 * target contract number. Outbound, registToPcs and updateToPcs stamp audit fields from the
 * logged-in user and post or merge JSON built by joinToJson or from a column map. The WebDAV
 * helpers build every path from the notification id, using its first two characters as a
 * sub-folder, and rewrite img tags between local file paths, {{name}} placeholders and storage
 * URLs. All methods share the static application state: login user, database connection, DAO and
 * configuration.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PushNotificationBean;
import com.belnonex.jp.kiki.bean.PushNotificationConfirmBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.EntityNotFoundException;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ImageUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * プッシュ通知情報を操作するモデルクラス
 */
public class PushNotificationModel implements KikiDataAccessModel {

    /**
     * コンストラクタ
     */
    public PushNotificationModel() {

    }

    /**
     * Key under which SyncModel stores this entity's last sync date; downloadODataPushNotification
     * uses it both to read the date and to write it back.
     */
    @Override
    public String getKeyName() {
        return "last_syncdate_pushNotification";
    }

    /**
     * PCSからのデータを取得
     * 
     * @throws Exception 例外エラー
     * @param targetHospitalContractNo 対象のコントラクトNO
     * @param top topの件数
     * @param skip 開始位置
     * @param lastSyncDate 最終更新日時
     * @return 取得データ
     */
    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
        // lastSyncDate is epoch milliseconds wrapped in a Date; downloadODataPushNotification
        // always passes skip 0 and moves forward by advancing lastSyncDate instead of skip.
        return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "pushnotification", new Date(lastSyncDate), top, skip);
    }

    /**
     * JsonObjectへ格納する
     * 
     * @throws Exception 例外エラー
     * @param metaBean メタデータモデル(PushNotificationBean)
     * @return JsonObject 変換後のJsonObjectデータ
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {

        /* 各項目変換・JSONObjectに登録 */
        PushNotificationBean pushNotificationBean = (PushNotificationBean) metaBean;
        // "__id" is written only when the bean has a non-empty id, so a bean without an id yields
        // JSON without that key; all three dates use the Common_Timestamp_Pcs_Format pattern, the
        // same one jsonToBean parses with.
        JSONObject pushNotificationJsonObj = new JSONObject();
        if (!CommonUtil.strIsEmpty(pushNotificationBean.getId())) {
            pushNotificationJsonObj.put("__id", pushNotificationBean.getId());
        }
        pushNotificationJsonObj.put("title", pushNotificationBean.getTitle());
        pushNotificationJsonObj.put("message", pushNotificationBean.getMessage());
        pushNotificationJsonObj.put("unit", pushNotificationBean.getUnit());
        pushNotificationJsonObj.put("sendDate",
                CommonUtil.convertDateToFormattedString(pushNotificationBean.getSendDate(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        pushNotificationJsonObj.put("sendCount", pushNotificationBean.getSendCount());
        pushNotificationJsonObj.put("informationId", pushNotificationBean.getInformationId());
        pushNotificationJsonObj.put("imageFileName", pushNotificationBean.getImageFileName());
        pushNotificationJsonObj.put("informationDeleteFlag", pushNotificationBean.getInformationDeleteFlag());
        pushNotificationJsonObj.put("deleteFlag", pushNotificationBean.getDeleteFlag());
        pushNotificationJsonObj.put("createdBy", pushNotificationBean.getCreatedBy());
        pushNotificationJsonObj.put("updatedBy", pushNotificationBean.getUpdatedBy());
        pushNotificationJsonObj.put("createdAt",
                CommonUtil.convertDateToFormattedString(pushNotificationBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        pushNotificationJsonObj.put("updatedAt",
                CommonUtil.convertDateToFormattedString(pushNotificationBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        // These three values come from the running application and the logged-in user, not from
        // the bean, so whatever the bean holds for appKind, appVersion and contractNo never
        // reaches the output.
        pushNotificationJsonObj.put("appKind", CommonDefineConst.AppKind);
        pushNotificationJsonObj.put("appVersion", KikiApplication.getVersion());
        pushNotificationJsonObj.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        pushNotificationJsonObj.put("targetContractNo", pushNotificationBean.getTargetContractNo());

        return pushNotificationJsonObj;
    }

    /**
     * データの更新
     * 
     * @throws Exception 例外エラー
     * @param json 変換元のPCSデータ
     */
    @Override
    public void update(JSONObject json) throws Exception {
        // Upsert keyed by the pair (targetContractNo, id); the download loop puts targetContractNo
        // into the JSON before calling, because jsonToBean reads it from there.
        PushNotificationBean pushNotificationBean = this.jsonToBean(json);
        /* PushNotification情報チェック */
        if (this.isExistPushNotificationInfo(pushNotificationBean.getTargetContractNo(), pushNotificationBean.getId())) {
            /* PushNotification情報更新 */
            this.updatePushNotificationInfo(pushNotificationBean);
        } else {
            /* PushNotification情報登録 */
            this.registPushNotificationInfo(pushNotificationBean);
        }
    }

    /**
     * JSONからBeanへ詰め替え
     * 
     * @param json 変換元のJSON
     * @return PushNotificationBean 変換後の PushNotificationBean
     */
    public PushNotificationBean jsonToBean(JSONObject json) {

        PushNotificationBean pushNotificationBean = new PushNotificationBean();
        // A new formatter is built on each call from the message pattern, so no formatter instance
        // is shared between calls.
        SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));

        pushNotificationBean.setId((String) json.get("__id"));
        pushNotificationBean.setTitle((String) json.get("title"));
        pushNotificationBean.setMessage((String) json.get("message"));
        // Numbers go through Number because json-simple parses integers as Long; a missing key
        // yields null, and intValue then throws NullPointerException, so unit, sendCount,
        // informationDeleteFlag and deleteFlag must be present in the JSON.
        pushNotificationBean.setUnit(((Number) json.get("unit")).intValue());
        pushNotificationBean.setSendDate(CommonUtil.convertStringToDate((String) json.get("sendDate"), timestampFormat));
        pushNotificationBean.setSendCount(((Number) json.get("sendCount")).intValue());
        pushNotificationBean.setInformationId((String) json.get("informationId"));
        pushNotificationBean.setImageFileName((String) json.get("imageFileName"));
        pushNotificationBean.setInformationDeleteFlag(((Number) json.get("informationDeleteFlag")).intValue());
        pushNotificationBean.setDeleteFlag(((Number) json.get("deleteFlag")).intValue());
        pushNotificationBean.setCreatedBy((String) json.get("createdBy"));
        pushNotificationBean.setUpdatedBy((String) json.get("updatedBy"));
        pushNotificationBean.setCreatedAt(CommonUtil.convertStringToDate((String) json.get("createdAt"), timestampFormat));
        // The remote updatedAt goes into setUpdatedMetaData, while createdAt uses setCreatedAt.
        pushNotificationBean.setUpdatedMetaData(CommonUtil.convertStringToDate((String) json.get("updatedAt"), timestampFormat));

        //Kikiアプリからの投稿でないデータがあるかもしれない。そのための分岐を行う。
        if (json.get("appKind") != null && ((Number) json.get("appKind")).intValue() != 0) {
            pushNotificationBean.setAppKind(((Number) json.get("appKind")).intValue());
        }
        // appVersion and contractNo are copied only when present and not the empty string;
        // otherwise the bean keeps its default.
        if (json.get("appVersion") != null && !json.get("appVersion").toString().equals("")) {
            pushNotificationBean.setAppVersion((String) json.get("appVersion"));

        }
        if (json.get("contractNo") != null && !json.get("contractNo").toString().equals("")) {
            pushNotificationBean.setContractNo((String) json.get("contractNo"));
        }
        // Read as-is from the JSON; downloadODataPushNotification injects this key before calling
        // update.
        pushNotificationBean.setTargetContractNo((String) json.get("targetContractNo"));

        return pushNotificationBean;
    }

    /**
     * プッシュ通知情報の存在チェック
     * 
     * @param targetHospitalContractNo 対象の病院のコントラクトNO
     * @param id プッシュ通知ID
     * @return boolean 指定IDがすでに存在していたらtrue
     * @throws Exception
     */
    public boolean isExistPushNotificationInfo(String targetHospitalContractNo, String id) throws Exception {
        // Counts rows matching both id and contract number; any count above zero, duplicates
        // included, gives true. Errors are logged and rethrown, and the result set is closed in
        // finally either way.
        int count = 0;
        boolean exist = false;

        // DB検索用パラメーターセット
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add(targetHospitalContractNo);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT count(*) as count FROM pushNotification WHERE id = ? AND targetContractNo = ?",
                    mParams);
            if (res.next()) {
                count = res.getInt("count");
            }
            if (count > 0) {
                exist = true;
            }

            return exist;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * プッシュ通知情報登録
     * 
     * @param pushNotificationBean プッシュ通知情報
     * @throws Exception
     */
    public void registPushNotificationInfo(PushNotificationBean pushNotificationBean) throws Exception {

        // Parameter order must match the 18 placeholders of the INSERT column list: id, then the
        // nine values from createParams (title through deleteflag), then createdby, updatedby,
        // createdat, updatedAt, appKind, appVersion, contractNo and targetContractNo.
        String uuid = pushNotificationBean.getId();
        // DB登録用パラメーターセット
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(uuid);
        createParams(mParams, pushNotificationBean);
        mParams.add(pushNotificationBean.getCreatedBy());
        mParams.add(pushNotificationBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(pushNotificationBean.getCreatedAt()));
        mParams.add(CommonUtil.sqlTimestampConvert(pushNotificationBean.getUpdatedAt()));
        mParams.add(pushNotificationBean.getAppKind());
        mParams.add(pushNotificationBean.getAppVersion());
        mParams.add(pushNotificationBean.getContractNo());
        mParams.add(pushNotificationBean.getTargetContractNo());
        // Failures are logged and rethrown; the download loop is the caller that commits the
        // shared connection in batches.
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "INSERT INTO pushNotification (id,title,message,unit,sendDate,sendCount,informationId,imageFileName,informationDeleteFlag,deleteflag,createdby,updatedby,createdat,updatedAt,appKind,appVersion,contractNo,targetContractNo) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistPushNotificationInfo"), e.getMessage(), e);
            throw e;
        }

    }

    /**
     * プッシュ通知情報更新
     * 
     * @param pushNotificationBean プッシュ通知情報
     * @throws Exception
     */
    public void updatePushNotificationInfo(PushNotificationBean pushNotificationBean) throws Exception {

        // DB更新用パラメーターセット
        ArrayList<Object> mParams = new ArrayList<Object>();
        // Order must match the statement: nine values from createParams, five audit SET columns
        // (14 in all), then id and targetContractNo for the WHERE clause (16 parameters).
        // createdby and createdat are not in the SET list, so the values from the first insert
        // remain.
        createParams(mParams, pushNotificationBean);
        mParams.add(pushNotificationBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(pushNotificationBean.getUpdatedAt()));
        mParams.add(pushNotificationBean.getAppKind());
        mParams.add(pushNotificationBean.getAppVersion());
        mParams.add(pushNotificationBean.getContractNo());
        mParams.add(pushNotificationBean.getId());
        mParams.add(pushNotificationBean.getTargetContractNo());
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "UPDATE pushNotification SET title=?,message=?,unit=?,sendDate=?,sendCount=?,informationId=?,imageFileName=?,informationDeleteFlag=?,deleteflag=?,updatedby=?,updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?",
                    mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdatePushNotificationInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * プッシュ通知情報更新
     * 
     * @param targetContractNo 対象の病院のコントラクトNO
     * @param id プッシュ通知ID
     * @param params 更新するデータ(更新列名、更新値)を格納したLinkedHashMap
     * @throws Exception
     */
    public void updatePushNotificationInfo(String targetContractNo, String id, LinkedHashMap<String, Object> params) throws Exception {

        // DB更新用パラメーターセット
        StringBuilder stringBuilder = new StringBuilder();
        // This overload builds the SET list from the caller's map. It adds five audit entries to
        // that same map, so the caller's map is changed. If the caller already supplied one of
        // these keys, put replaces its value and keeps its earlier position.
        ArrayList<Object> mParams = new ArrayList<Object>();
        params.put("updatedBy", KikiApplication.LoginUser.getUserId());
        params.put("updatedAt", new Timestamp(new Date().getTime()));
        params.put("appKind", CommonDefineConst.AppKind);
        params.put("appVersion", KikiApplication.getVersion());
        params.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        //1つ目のパラメータは","を付加せずに値だけセットする
        Iterator<String> it = params.keySet().iterator();
        if (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(" " + key + "=?");
            mParams.add(params.get(key));
        }
        //2つ目以降のパラメータは","を付加した状態でセットする
        while (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(", " + key + "=?");
            mParams.add(params.get(key));
        }
        //条件句指定パラメータ
        mParams.add(targetContractNo);
        mParams.add(id);

        //クエリー文字列作成
        String query = String.format("UPDATE pushNotification SET %s WHERE targetContractNo=? AND id=? ", stringBuilder.toString());
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdatePushNotificationInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * プッシュ通知情報削除（論理削除）
     * 
     * @param targetContractNo 対象の病院のコントラクトNO
     * @param id プッシュ通知ID
     * @throws Exception
     */
    public void deletePushNotificationInfo(String targetContractNo, String id) throws Exception {
        // Logical delete: the row stays, but getPushNotificationInfo selects only deleteFlag = 0,
        // so the notification drops out of the list.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("deleteflag", 1);
        updatePushNotificationInfo(targetContractNo, id, map);

    }

    /**
     * お知らせ情報削除（論理削除）
     * 
     * @param targetContractNo 対象の病院のコントラクトNO
     * @param id プッシュ通知ID
     * @throws Exception
     */
    public void deleteInformation(String targetContractNo, String id) throws Exception {
        // Marks only the linked information as deleted; the notification itself keeps deleteflag
        // and stays in getPushNotificationInfo's list.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("informationDeleteFlag", 1);
        updatePushNotificationInfo(targetContractNo, id, map);

    }

    /**
     * パラメータの作成
     * 
     * @param params 登録・更新用パラメータ
     * @param pushNotificationBean プッシュ通知情報
     */
    private void createParams(ArrayList<Object> params, PushNotificationBean pushNotificationBean) {
        // Appends the nine content columns in the fixed order shared by the INSERT and UPDATE
        // statements, with sendDate converted to a SQL timestamp.
        params.add(pushNotificationBean.getTitle());
        params.add(pushNotificationBean.getMessage());
        params.add(pushNotificationBean.getUnit());
        params.add(CommonUtil.sqlTimestampConvert(pushNotificationBean.getSendDate()));
        params.add(pushNotificationBean.getSendCount());
        params.add(pushNotificationBean.getInformationId());
        params.add(pushNotificationBean.getImageFileName());
        params.add(pushNotificationBean.getInformationDeleteFlag());
        params.add(pushNotificationBean.getDeleteFlag());
    }

    /**
     * PCS連携
     * 
     * @throws Exception 例外エラー
     */
    public void downloadODataPushNotification() throws Exception {

        SyncModel syncModel = new SyncModel();

        // Sync always targets the logged-in user's hospital; the same value is passed to
        // getPcsData and stored in each row.
        String targetContractNo = KikiApplication.LoginUser.getHospitalId();

        String lastUpdateDate;
        try {
            //最終同期日を取得
            lastUpdateDate = syncModel.getLastUpdateDate(targetContractNo, this.getKeyName());
        } catch (Exception e) {
            throw e;
        }

        int i;

        //全件取得数を取得
        int downloadCount = 0;
        try {
            // A missing, non-numeric or non-positive setting falls back to 2000; for example "abc"
            // raises NumberFormatException and "0" fails the check, and both end at 2000.
            downloadCount = Integer.parseInt(ConfigurationAccess.getConfig("sync_download_count"));
            if (downloadCount <= 0) {
                downloadCount = 2000;
            }
        } catch (Exception e1) {
            downloadCount = 2000;
        }

        //コミット件数を取得
        int commitUnit = 0;
        try {
            // Same fallback rule as the page size: an unreadable or non-positive value becomes
            // 2000.
            commitUnit = Integer.parseInt(ConfigurationAccess.getConfig("sync_commit_unit"));
            if (commitUnit <= 0) {
                commitUnit = 2000;
            }
        } catch (Exception e1) {
            commitUnit = 2000;
        }

        try {
            JSONArray jsonArray;
            // Each pass fetches up to downloadCount entries changed after lastUpdateDate, always
            // from skip 0, and the loop repeats only when a full page came back. With a page size
            // of 2000 and 4500 changed entries, the pages hold 2000, 2000 and 500, and the loop
            // ends after the third.
            do {
                //最終同期日以降に更新されたデータをPCSから取得する
                jsonArray = this.getPcsData(targetContractNo, downloadCount, 0, Long.parseLong(lastUpdateDate));
                if (jsonArray.size() <= 0) {
                    break;
                }
                for (i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    // Adds the upsert key, which the remote entry is not relied on to carry.
                    json.put("targetContractNo", targetContractNo);
                    this.update(json);
                    //commit単位ごとにコミットを実行
                    if (i > 0 && i % commitUnit == 0) {
                        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                    }
                }
                //PCSのデータが取れなくなるまで取得する。
                if (jsonArray.size() != 0) {
                    // The next query window starts at the last entry's __updated value, converted
                    // by SyncModel.getPcsDate.
                    JSONObject json = (JSONObject) jsonArray.get(jsonArray.size() - 1);
                    //最終取得日にjson内の__updatedを設定する。そうしないと無限ループになる。
                    String strUpdated = (String) json.get("__updated");
                    String datework = SyncModel.getPcsDate(strUpdated);
                    if (datework != null) { //__updatedが無い場合は、最終取得日を変更しない。
                        lastUpdateDate = datework;
                    }
                }
            } while (jsonArray.size() >= downloadCount);
            //最終更新日を更新
            syncModel.setLastUpdateDate(targetContractNo, this.getKeyName(), lastUpdateDate);

            //commit
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (EntityNotFoundException e) { // PCSにデータが存在しない場合は更新しない
        } catch (Exception e) {
            // Any other error is logged and the uncommitted rows are rolled back; batches already
            // committed inside the loop stay. A rollback failure is only logged, and an
            // ApiException with code "404" is swallowed while everything else is rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"), e.getMessage(), e);
            try {
                //rollback
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
            //同期データが存在しない場合は404
            if (!(e instanceof ApiException && ((ApiException) e).getCode().equals("404"))) {
                throw e;
            }
        }
    }

    /**
     * プッシュ通知情報一覧取得
     * 
     * @return pushNotificationBeanList プッシュ通知情報リスト
     * @throws Exception
     */
    public ArrayList<PushNotificationBean> getPushNotificationInfo() throws Exception {
        // Returns undeleted notifications of the logged-in hospital, newest sendDate first, or an
        // empty list when none match. sendDate must be non-null, since getTime is called on the
        // fetched timestamp.
        ArrayList<PushNotificationBean> pushNotificationBeanList = new ArrayList<PushNotificationBean>();
        PushNotificationBean pushNotificationBean;

        // DB検索用パラメーターセット
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(0);
        params.add(KikiApplication.LoginUser.getHospitalId());
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT id, title, message, unit, sendDate, sendCount, informationId, imageFileName, informationDeleteFlag FROM pushNotification WHERE deleteFlag = ? AND  targetContractNo=? "
                        + "ORDER BY sendDate desc",
                params);) {
            while (res.next()) {
                pushNotificationBean = new PushNotificationBean();
                pushNotificationBean.setId(res.getString("id"));
                pushNotificationBean.setTitle(res.getString("title"));
                pushNotificationBean.setMessage(res.getString("message"));
                pushNotificationBean.setUnit(res.getInt("unit"));
                pushNotificationBean.setSendDate(new Date(res.getTimestamp("sendDate").getTime()));
                pushNotificationBean.setSendCount(res.getInt("sendCount"));
                pushNotificationBean.setInformationId(res.getString("informationId"));
                pushNotificationBean.setImageFileName(res.getString("imageFileName"));
                pushNotificationBean.setInformationDeleteFlag(res.getInt("informationDeleteFlag"));
                pushNotificationBeanList.add(pushNotificationBean);
            }

            return pushNotificationBeanList;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * プッシュ通知情報取得(UUID指定)
     * 
     * @param id プッシュ通知ID
     * @return pushNotificationBean プッシュ通知情報
     * @throws Exception
     */
    public PushNotificationBean getPushNotificationInfoById(String id) throws Exception {
        // Looks up by id alone, with no contract filter, and maps only the first row; it returns
        // null when nothing matches. It also fills targetContractNo, which loadContentsHtml needs.
        PushNotificationBean pushNotificationBean = null;

        // DB検索用パラメーターセット
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT id, title, message, unit, sendDate, sendCount, informationId, imageFileName, informationDeleteFlag, targetContractNo FROM pushNotification WHERE id = ? ", params);) {

            if (res.next()) {
                pushNotificationBean = new PushNotificationBean();
                pushNotificationBean.setId(res.getString("id"));
                pushNotificationBean.setTitle(res.getString("title"));
                pushNotificationBean.setMessage(res.getString("message"));
                pushNotificationBean.setUnit(res.getInt("unit"));
                pushNotificationBean.setSendDate(new Date(res.getTimestamp("sendDate").getTime()));
                pushNotificationBean.setSendCount(res.getInt("sendCount"));
                pushNotificationBean.setInformationId(res.getString("informationId"));
                pushNotificationBean.setImageFileName(res.getString("imageFileName"));
                pushNotificationBean.setInformationDeleteFlag(res.getInt("informationDeleteFlag"));
                pushNotificationBean.setTargetContractNo(res.getString("targetContractNo"));
            }

            return pushNotificationBean;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPushNotificationInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /*-------------------- PCS操作 --------------------*/

    /**
     * プッシュ通知情報登録通知
     * 
     * @param pushNotificationBean プッシュ通知情報
     * @return PCS返信json
     * @throws Exception
     */
    public JSONObject registToPcs(PushNotificationBean pushNotificationBean) throws Exception {

        // Overwrites the bean's audit fields: deleteFlag 0, creator and updater set to the current
        // user, one timestamp for both created and updated, and the app and contract values. The
        // bean is then posted through joinToJson, and the DAO's asynchronous etag update is
        // started afterwards.
        pushNotificationBean.setDeleteFlag(0);
        pushNotificationBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        pushNotificationBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        Timestamp currentTime = new Timestamp(new Date().getTime());
        pushNotificationBean.setCreatedAt(currentTime);
        pushNotificationBean.setUpdatedMetaData(currentTime);
        pushNotificationBean.setAppKind(CommonDefineConst.AppKind);
        pushNotificationBean.setAppVersion(KikiApplication.getVersion());
        pushNotificationBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
        JSONObject result = KikiApplication.KikiDao.postODataToHospitalCell("pushnotification", this.joinToJson(pushNotificationBean));
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

        return result;
    }

    /**
     * プッシュ通知情報更新通知
     * 
     * @param id プッシュ通知ID
     * @param rivision リビジョン
     * @param params 更新するデータ(更新列名、更新値)を格納したLinkedHashMap
     * @return etag
     * @throws ApiException
     */
    public String updateToPcs(String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {
        // Caller entries go in first and the audit keys after them, so an audit key in params is
        // overwritten. A null params sends only the audit fields. updatedAt is sent as a string in
        // the PCS timestamp format, and rivision is handed unchanged to the DAO merge.
        String etag = new String();
        try {
            JSONObject mergeJson = new JSONObject();
            if (params != null) {
                mergeJson.putAll(params);
            }
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp(new Date().getTime()),
                    KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
            mergeJson.put("appKind", CommonDefineConst.AppKind);
            mergeJson.put("appVersion", KikiApplication.getVersion());
            mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
            etag = KikiApplication.KikiDao.mergeODataToHospitalCell("pushnotification", id, mergeJson, rivision);
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

            return etag;
        } catch (ApiException e) {
            throw e;
        }
    }

    /**
     * プッシュ通知情報削除（論理削除）通知
     * 
     * @param id プッシュ通知ID
     * @param rivision リビジョン
     * @return etag
     * @throws ApiException
     */
    public String deleteToPcs(String id, String rivision) throws ApiException {
        // Logical delete on the remote side, sent as a merge of deleteFlag = 1 through
        // updateToPcs.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("deleteFlag", 1);
        return this.updateToPcs(id, rivision, map);

    }

    /**
     * お知らせ削除（論理削除）通知
     * 
     * @param id プッシュ通知ID
     * @param rivision リビジョン
     * @return etag
     * @throws ApiException
     */
    public String deleteInformationToPcs(String id, String rivision) throws ApiException {
        // Marks only the linked information as deleted on the remote side, through updateToPcs.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("informationDeleteFlag", 1);
        return this.updateToPcs(id, rivision, map);

    }

    /*-------------------- WebDAV処理 --------------------*/

    /**
     * お知らせ情報の取得
     * 
     * @param bean PushNotificationBean
     * @return information コンテンツHTMLファイルの文字列
     * @throws ApiException
     * @throws IOException
     */
    public static String loadContentsHtml(PushNotificationBean bean) throws ApiException, IOException {
        // Needs both id and targetContractNo on the bean. The HTML is read from that contract's
        // cell, decoded as UTF-8, and its {{name}} image placeholders are rewritten to storage
        // URLs.
        String targetContractNo = bean.getTargetContractNo();
        String pushNotificationId = bean.getId();

        String path = getWebDavPathContentsHtml(pushNotificationId);
        Object[] objs = KikiApplication.KikiDao.getWebDAVStreamToHospitalCell(targetContractNo, path);
        byte[] wevdav = (byte[]) objs[0];
        String html = new String(wevdav, "UTF-8");
        //imgタグのsource値{{ファイル名}}をURLに置換(別CellからはPCS URL+アクセスハッシュが付与されている)
        return html.replaceAll("(< *img[^>]*src *= *[\"']?)\\{\\{([^\"']*)\\}\\}", getContentsHtmlImagePathReplace(targetContractNo, pushNotificationId));
    }

    /**
     * コンテンツHTML内画像のファイルパスを置換え
     * 
     * @param targetContractNo 対象の病院のコントラクトNO
     * @param pushNotificationId プッシュ通知ID
     * @return replaceText 画像のファイルパスに置換えた文字列
     *         img_file_pathは「$1」「$2」で回収される
     * @throws ApiException
     * @throws IOException
     */
    public static String getContentsHtmlImagePathReplace(String targetContractNo, String pushNotificationId) throws ApiException, IOException {

        //参照先病院の認証情報
        AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
        //クッキー設定情報
        setCookieInfo();

        //置換え文字列（HTMLの画像imgタグ以下のパスをPCSのURLに変換する）
        String replaceText = "$1" + ConfigurationAccess.getConfig("pcs_url") + KikiApplication.Message.getMessage("Common_Sepalator") + "api/v1/storage"
                + KikiApplication.Message.getMessage("Common_Sepalator") + "anicom_receptor" + KikiApplication.Message.getMessage("Common_Sepalator") + "push/notice"
                + KikiApplication.Message.getMessage("Common_Sepalator") + pushNotificationId.substring(0, 2) + KikiApplication.Message.getMessage("Common_Sepalator")
                + pushNotificationId + KikiApplication.Message.getMessage("Common_Sepalator") + "$2";

        //自セルの画像参照ではない場合、参照先セルのアクセス用ハッシュを引数に追加
        String accessHash = "";
        // When the target contract is the logged-in cell's own, no access hash is appended. For
        // any other contract, the target's hash is added as a query parameter.
        if (!KikiApplication.getAuthInfo().getContractNo().equals(targetContractNo)) {
            accessHash = "?access_hash=" + authInfo.getAccessHash();
        }
        replaceText += accessHash;
        return replaceText;
    }

    /**
     * WebDAV画像ファイル取得時に必要なクッキー設定を行う
     * 
     * @throws IOException
     */
    public static void setCookieInfo() throws IOException {
        LinkedHashMap<String, List<String>> headersOwn = new LinkedHashMap<String, List<String>>();
        // The cookie is registered against the configured pcs_url, so it applies to image requests
        // sent there. CookieHandler.getDefault returns null when no handler is installed, so a
        // default handler must exist before this runs.
        URI uriOwn = URI.create(ConfigurationAccess.getConfig("pcs_url"));
        //自セルのCookieをPCSのURLに対して既定のCookieHandlerへ登録する
        headersOwn.put("Set-Cookie", Arrays.asList(KikiApplication.getAuthInfo().getDcCookie()));
        CookieHandler.getDefault().put(uriOwn, headersOwn);
    }

    /**
     * HTML内画像のパスを{{ファイル名}}に置換え＆置換え前後のテキストを格納したPushNotificationConfirmBeanを返す
     * 
     * @param contentsHtmlText コンテンツHTML文字列
     * @param isSendApi PCS送信要（POST/PUT時）
     * @return pushNotificationConfirmBean コンテンツHTMLの置換～リストア前後の文字列を格納したBean
     */
    public static PushNotificationConfirmBean loadContentsHtmlRegistInfo(String contentsHtmlText, boolean isSendApi) {
        PushNotificationConfirmBean pushNotificationConfirmBean = new PushNotificationConfirmBean();

        StringBuffer convertContentsHtmlText = new StringBuffer();
        StringBuffer sendContentsHtmlText = new StringBuffer();
        String imageFileNames = "";
        HashMap<String, String> imageFileMap = new HashMap<>();
        // Three groups: the tag up to src= and an optional quote, the path up to the next quote,
        // and the rest of the tag through >.
        Pattern imgTagPattern = Pattern.compile("(< *img[^>]*src *= *[\"']?)([^\"']*)([\"']?[^>]*>)");
        Matcher imgTagMatcher = imgTagPattern.matcher(contentsHtmlText);
        int pos = 0;
        while (imgTagMatcher.find()) {

            //画像一致の部分
            String imgTagStr = imgTagMatcher.group();
            //タグ接頭文字列
            String imgTagStrFirst = imgTagMatcher.group(1);
            //画像ファイルパス
            String filePath = imgTagMatcher.group(2);
            //タグ文末文字列
            String imgTagStrEnd = imgTagMatcher.group(3);

            //画像タグ文字列の開始・終了インデックス
            int idxFirst = contentsHtmlText.indexOf(imgTagStr, pos);
            int idxEnd = idxFirst + imgTagStr.length();

            //画像ファイルパスのプレフィックス(file:///)を除去
            filePath = filePath.replace("file:///", "");

            //画像ファイル名を生成（UUID）
            String fileName = namingImageFile(isSendApi);
            String suffix = getSuffix(filePath);
            String fileNameFull = fileName + "." + suffix;

            //画像ファイル名とファイルパスのMapを作成
            imageFileMap.put(fileNameFull, filePath);

            //画像ファイル名リストの作成
            imageFileNames += (imageFileNames.length() > 0 ? "," : "");
            imageFileNames += fileNameFull;

            //ContentsHtmlをファイル名に置換えするための文字列を作成
            String convertImgTag = imgTagStrFirst + "{{" + fileNameFull + "}}" + imgTagStrEnd;

            //表示用 ContentsHtml文字列を作成
            String convertHtml = contentsHtmlText.substring(pos, idxFirst) + convertImgTag;
            convertContentsHtmlText.append(convertHtml);

            //PCS送信用(PUT/POST)のContentsHtml文字列を作成
            if (isSendApi) {
                // The send variant puts the bare generated name in the placeholder, so its text
                // differs from the display HTML only inside the braces.
                String sendImgTag = imgTagStrFirst + "{{" + fileName + "}}" + imgTagStrEnd;
                String sendHtml = contentsHtmlText.substring(pos, idxFirst) + sendImgTag;
                sendContentsHtmlText.append(sendHtml);
            }

            pos = idxEnd;
        }
        // The text after the last tag is appended. With no img tags, the display HTML equals the
        // input, and the send HTML is the input when isSendApi is true or empty when it is false.
        convertContentsHtmlText.append(contentsHtmlText.substring(pos));

        //PCS送信用基本情報を登録
        if (isSendApi) {
            sendContentsHtmlText.append(contentsHtmlText.substring(pos));
        }
        pushNotificationConfirmBean.setInformation(convertContentsHtmlText.toString());
        // The send text stays an empty string whenever isSendApi is false.
        pushNotificationConfirmBean.setInformationSend(sendContentsHtmlText.toString());
        pushNotificationConfirmBean.setImageFileName(imageFileNames);
        pushNotificationConfirmBean.setImageFileMap(imageFileMap);

        return pushNotificationConfirmBean;
    }

    /**
     * 画像ファイル名命名（UUIDの生成）
     * 
     * @param isSendApi
     *            PCSに対して送信を行う
     * @return 画像ファイル名
     */
    public static String namingImageFile(boolean isSendApi) {
        // A random UUID string. When sending, the characters given by the Common_HalfHyphen
        // message are removed and "a" is prefixed.
        String fileName = UUID.randomUUID().toString().toString();
        if (isSendApi) {
            fileName = fileName.replace(KikiApplication.Message.getMessage("Common_HalfHyphen"), "");
            fileName = "a" + fileName;
        }
        return fileName;
    }

    /**
     * 画像ファイルパスから拡張子を取得
     * 
     * @param filePath
     *            画像ファイルパス
     * @return 拡張子
     */
    public static String getSuffix(String filePath) {
        String suffix = "";
        // Returns the text after the last dot. Examples: "img/p.png?dc_cookie_peer=xyz" gives
        // "png" once the query is stripped; a path with no dot returns the whole path; "abc."
        // gives "abc" because split drops trailing empty strings; and "." splits to an empty
        // array, which the length check turns into "".
        String[] suffixes = filePath.split("\\.");
        if (suffixes.length > 0) {
            suffix = suffixes[suffixes.length - 1];
        }

        //拡張子に付いたdc_cookie_peerのクエリ文字列を除去
        suffix = suffix.replaceAll("\\?dc_cookie_peer=.*", "");
        return suffix;
    }

    /*-------------------- WebDAV処理 --------------------*/
    /**
     * WebDAVコンテンツHTMLファイルのパス取得
     * 
     * @param pushNotificationId プッシュ通知ID
     * @return webDavPath WebDAVコンテンツHTMLファイルパス
     */
    public static String getWebDavPathContentsHtml(String pushNotificationId) {
        // Layout: fixed folder, "push/notice", the first two characters of the id, the id, then
        // "<id>.html", joined by the Common_Sepalator message. The id must have at least two
        // characters.
        String webDavPath = "anicom_receptor" + KikiApplication.Message.getMessage("Common_Sepalator") + "push/notice"
                + KikiApplication.Message.getMessage("Common_Sepalator") + pushNotificationId.substring(0, 2) + KikiApplication.Message.getMessage("Common_Sepalator")
                + pushNotificationId + KikiApplication.Message.getMessage("Common_Sepalator") + pushNotificationId + ".html";

        return webDavPath;
    }

    /**
     * WebDAV画像ファイルのパス取得
     * 
     * @param pushNotificationId プッシュ通知ID
     * @param imageFileName 画像ファイル名
     * @return webDavPath WebDAV画像ファイルパス
     */
    public static String getWebDavPathImageFile(String pushNotificationId, String imageFileName) {
        // Same per-id folder as the content HTML, so images and HTML for one notification sit side
        // by side.
        String webDavPath = "anicom_receptor" + KikiApplication.Message.getMessage("Common_Sepalator") + "push/notice"
                + KikiApplication.Message.getMessage("Common_Sepalator") + pushNotificationId.substring(0, 2) + KikiApplication.Message.getMessage("Common_Sepalator")
                + pushNotificationId + KikiApplication.Message.getMessage("Common_Sepalator") + imageFileName;

        return webDavPath;
    }

    /**
     * WebDAVへのコンテンツHTML登録
     * 
     * @param pushNotificationId プッシュ通知ID
     * @param contentsHtmlText コンテンツHTMLテキスト
     * @throws ApiException
     * @throws UnsupportedEncodingException
     */
    public static void putWebDAVContentsHtml(String pushNotificationId, String contentsHtmlText) throws ApiException, UnsupportedEncodingException {
        // Encoded as UTF-8 to match the decoding in loadContentsHtml. No contract number is passed
        // to the DAO for this upload.
        String webDavPath = getWebDavPathContentsHtml(pushNotificationId);
        //コンテンツHTMLファイルテキストをInputStreamに変換
        InputStream contentsHtmlStream = new ByteArrayInputStream(contentsHtmlText.getBytes("UTF-8"));
        //WebDAVに登録
        KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(webDavPath, contentsHtmlStream);
    }

    /**
     * WebDAVからコンテンツHTML削除
     * 
     * @param pushNotificationId プッシュ通知ID
     * @throws ApiException
     */
    public static void deleteWebDAVContentsHtml(String pushNotificationId) throws ApiException {
        //WebDAVのファイルパスを取得
        String webDavPath = getWebDavPathContentsHtml(pushNotificationId);
        //WebDAVから該当ファイルを削除
        KikiApplication.KikiDao.deleteWebDAVStream(KikiApplication.getAuthInfo(), webDavPath);
    }

    /**
     * WebDAVへの画像ファイル登録
     * 
     * @param pushNotificationId プッシュ通知ID
     * @param imageFileMap ファイル名・ファイルパスMap
     * @throws Exception
     */
    public static void putWebDAVImageFile(String pushNotificationId, HashMap<String, String> imageFileMap)
            throws Exception {
        // For each generated name, the source is read fully into memory and uploaded under that
        // name in the notification's folder. try-with-resources closes each source, and an
        // exception stops the remaining uploads while files already uploaded stay.
        for (String imageFileName : imageFileMap.keySet()) {
            String imageFilePath = imageFileMap.get(imageFileName);

            //画像ファイルパスから、InputStreamを生成
            try (InputStream inputStream = getInputStreamFromFilePath(imageFilePath)) {

                //WebDAV登録パスを取得
                String webDavPath = getWebDavPathImageFile(pushNotificationId, imageFileName);
                //WebDAVに登録
                KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(webDavPath, new ByteArrayInputStream(IOUtils.toByteArray(inputStream)));
            }
        }
    }

    /**
     * ファイルパスからInputStream生成
     * 
     * @param imageFilePath 画像ファイルパス
     * @return 画像のInputStream
     * @throws Exception
     */
    public static InputStream getInputStreamFromFilePath(String imageFilePath) throws Exception {
        // A path containing the configured storage URL is fetched over HTTP with URL.openStream.
        // Any other path is treated as a local file and passed to ImageUtil with the arguments 355
        // and -1, and its byte output is returned as a stream.
        String storagePath = ConfigurationAccess.getConfig("pcs_url") + KikiApplication.Message.getMessage("Common_Sepalator") + "api/v1/storage";
        InputStream inputStream = null;
        if (imageFilePath.contains(storagePath)) {
            inputStream = new URL(imageFilePath).openStream();
        } else {
            Path path = Paths.get(imageFilePath);
            ImageUtil imgUtil = new ImageUtil(path, 355, -1);
            byte[] imageBytes = imgUtil.getByteImage();
            inputStream = new ByteArrayInputStream(imageBytes);
        }
        return inputStream;
    }

    /**
     * WebDAVから画像ファイル削除
     *
     * @param pushNotificationId プッシュ通知ID
     * @param imgFileNames 画像ファイル名、複数ある場合は","で連結されている
     * @throws ApiException
     */
    public static void deleteWebDAVImageFile(String pushNotificationId, String imgFileNames) throws ApiException {
        // A null or empty list returns at once. Otherwise names are split on commas, as built by
        // loadContentsHtmlRegistInfo, and deleted one by one; a failure stops the rest.
        if (CommonUtil.strIsEmpty(imgFileNames)) {
            return;
        }
        String[] imgFileNameList = imgFileNames.split(",");
        //画像ファイルを1つずつWebDAVから削除
        for (String imageFileName : imgFileNameList) {
            //WebDAVのファイルパスを取得
            String webDavPath = getWebDavPathImageFile(pushNotificationId, imageFileName);
            //WebDAVから該当ファイルを削除
            KikiApplication.KikiDao.deleteWebDAVStream(KikiApplication.getAuthInfo(), webDavPath);
        }
    }

}
