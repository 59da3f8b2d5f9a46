/*
 * Reads, writes and searches karte rows, using the local SQL connection from KikiApplication and,
 * for writes and a few lookups, the remote OData service behind KikiApplication.KikiDao. Writes go
 * to the remote side first and touch the local table only afterwards, then commit or roll back on
 * the shared connection. The search runs in stages: getKarteIdByKarteSearch fills karte and
 * parent-karte ID sets from the action, somatometry, preventive, medicalMemo, medicalPhoto and
 * karte tables. createSqlKarteSearch then turns those sets plus the animal IDs into several SQL
 * texts, each with IN lists of at most 3000 values, and getKarteInfoByKarteSearch runs them,
 * filters the rows in Java and sorts the merged result. Most queries are scoped by the hospital ID
 * of KikiApplication.LoginUser, and the two date formatters are built once and cached on the
 * instance.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteSearchConditionBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.velocity.VelocityPreventive;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * カルテ情報取得・登録・更新を行うModel
 *
 */
public class KarteModel extends AbstractBaseModel<KarteBean> {

    /**
     * カルテ検索の動物IDリストの最大条件数
     */
    public static final int KARTE_SEARCH_ANIMAL_ID_CONDITIONS_MAX_CNT = 3000;

    /**
     * カルテ検索のカルテIDリストの最大条件数
     */
    public static final int KARTE_SEARCH_KARTE_ID_CONDITIONS_MAX_CNT = 3000;

    /**
     * DBインデックス設定
     */
    private static final String[] INDEXES = {
        "CREATE INDEX karte_index_f1 ON karte (animalId)",
        "CREATE INDEX karte_index_s1 ON karte (appKind, deleteFlag)"
    };

    /**
     * 日付データフォーマッター
     */
    private SimpleDateFormat mDateFormat;

    /**
     * 時間データフォーマッター
     */
    private SimpleDateFormat mTimeFormat;

    /**
     * カルテModel(コンストラクタ)
     */
    public KarteModel(AuthInfo authInfo) {
        // Hands the auth info and an empty KarteBean array to the base class, then sets
        // mDataLinkFlag, a field declared there, to true; instances built by either constructor
        // carry this flag.
        super(authInfo, new KarteBean[]{});
        //データ紐付けフラグをtrueに設定
        mDataLinkFlag = true;
    }

    /**
     * カルテModel(コンストラクタ)
     *
     *
     */
    public KarteModel() {
        // Same as the other constructor but with a null auth info; mDataLinkFlag is still forced
        // to true.
        super(null, new KarteBean[]{});
        //データ紐付けフラグをtrueに設定
        mDataLinkFlag = true;
    }

    /**
     * 個体毎のカルテ情報リストを取得する
     *
     * @param String
     *            animalId
     * @param Set<String>
     *            karteIdSet
     * @param boolean
     *            isIncludingDeletedKarte 削除カルテを含むか
     * @return ArrayList<MedicalRecordsKarteListBean> 個体毎のカルテ情報リスト
     * @throws Exception
     *
     */
    public ArrayList<MedicalRecordsKarteListBean> getKarteInfoByAnimalId(String animalId, Set<String> karteIdSet, boolean isIncludingDeletedKarte) throws Exception {
        // Passes a null karteType, so the delegate adds no karteType restriction and returns
        // matching rows of every type.
        return getKarteInfoByAnimalId(animalId, karteIdSet, null, isIncludingDeletedKarte);
    }

    /**
     * 個体毎のカルテ情報リストを取得する
     *
     * @param String
     *            animalId
     * @param Set<String>
     *            karteIdSet
     * @param karteType
     * @param boolean
     *            isIncludingDeletedKarte 削除カルテを含むか
     * @return ArrayList<MedicalRecordsKarteListBean> 個体毎のカルテ情報リスト
     * @throws Exception
     *
     */
    public ArrayList<MedicalRecordsKarteListBean> getKarteInfoByAnimalId(String animalId, Set<String> karteIdSet, String karteType, boolean isIncludingDeletedKarte) throws Exception {
        // パラメータ設定
        ArrayList<Object> params = new ArrayList<Object>();
        // Parameters are positional, so this list must grow in the same order as the placeholders
        // appear in the final SQL text: animal ID, the excluded karteType, the delete-flag values,
        // the karte IDs and, last, the optional karteType.
        params.add(animalId);
        // Bound to karteType <> ?; rows of karteType "10" are dropped unless parentId > '' holds,
        // which in SQL is true only for a non-null, non-empty parentId.
        params.add("10");

        String sql = "";
        // Each branch fills the single %s of its template right away, so the text left afterwards
        // contains no format marker until the IN clause below adds a new one.
        if (isIncludingDeletedKarte) {
            // 削除済みの非表示カルテも対象とする場合
            sql = String.format(
                "SELECT id, startedAt, startedTime, karteType, targetContractNo, karteShareFlag, karteHiddenFlag, "
                + "deleteFlag, parentId, updatedAt FROM karte "
                + "WHERE animalId = ? AND (karteType <> ? OR (parentId > '' )) AND startedAt IS NOT NULL %s ",
                " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) "
            );
            // Three values for the three placeholders of the wider condition: a row passes with
            // deleteFlag 0, or with deleteFlag 1 together with karteHiddenFlag 1; deleted rows
            // that are not hidden stay out.
            params.add(0);
            params.add(1);
            params.add(1);

        } else {
            // 削除カルテを含まない場合(デフォルト)
            sql = String.format(
                "SELECT id, startedAt, startedTime, karteType, targetContractNo, karteShareFlag, karteHiddenFlag, "
                + "deleteFlag, parentId, updatedAt FROM karte "
                + "WHERE animalId = ? AND (karteType <> ? OR (parentId > '' )) AND startedAt IS NOT NULL %s ",
                " AND deleteFlag = ? "
            );
            params.add(0);
        }

        // A null or empty set means no ID restriction at all, not an empty result.
        if (karteIdSet != null && karteIdSet.size() > 0) {
            sql += " AND id IN (%s) ";
            // This second String.format fills the %s just appended with the placeholder list that
            // CommonDBAccessor.bindImplode builds for the set size; the IDs follow as bound values
            // in the set's iteration order, matching that count one for one.
            sql = String.format(sql, CommonDBAccessor.bindImplode(karteIdSet.size()));
            params.addAll(karteIdSet);
        }

        // Appended after the IN list, so its value is added after the karte IDs and the parameter
        // positions stay aligned with the text.
        if (karteType != null) {
            sql += " AND karteType = ? ";
            params.add(karteType);
        }

        // Newest day first, then the latest start time, with rows lacking a start time placed
        // after the timed rows of the same day, then the most recently created row.
        sql += "ORDER BY DATE (startedAt) DESC, TIME (startedTime) DESC NULLS LAST, createdAt DESC ";

        // try-with-resources closes the ResultSet on both the normal return and the rethrow path.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            ArrayList<MedicalRecordsKarteListBean> karteBeanList = new ArrayList<MedicalRecordsKarteListBean>();

            while (res.next()) {
                MedicalRecordsKarteListBean karteBean = new MedicalRecordsKarteListBean();
                karteBean.setKarteId(res.getString("id"));
                // startedAt is read without a null check because the WHERE clause already requires
                // startedAt IS NOT NULL; startedTime can be null and is guarded separately.
                karteBean.setStartedAt(new Date(res.getTimestamp("startedAt").getTime()));
                if (res.getTimestamp("startedTime") != null) {
                    karteBean.setStartedTime(new Date(res.getTimestamp("startedTime").getTime()));
                }
                karteBean.setKarteType(res.getString("karteType"));
                karteBean.setTargetContractNo(res.getString("targetContractNo"));
                karteBean.setShareFlag(res.getBoolean("karteShareFlag"));
                karteBean.setShareCheckboxFlag(karteBean.isShareFlag());    //shareFlagと同じ初期値を設定
                karteBean.setKarteHiddenFlag(res.getBoolean("karteHiddenFlag"));
                karteBean.setDeleteFlag(res.getBoolean("deleteFlag"));
                karteBean.setParentId(res.getString("parentId"));
                karteBean.setUpdatedAt(new Date(res.getTimestamp("updatedAt").getTime()));
                karteBeanList.add(karteBean);
            }
            return karteBeanList;
        } catch (Exception e) {
            // The failure is logged here and rethrown unchanged, so callers still receive the
            // original exception.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarte"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * メモ（text/path）を持つ指定した個体のカルテIDを取得する
     *
     * @param String
     *            animalId
     * @param boolean
     *            isIncludingDeletedKarte 削除カルテを含むか
     * @return Set<String> 指定した個体のカルテIDリスト
     * @throws Exception
     *
     */
    public Set<String> getKarteIdForEhrMemoByAnimalId(String animalId, boolean isIncludingDeletedKarte) throws Exception {
        // パラメータ設定
        ArrayList<Object> params = new ArrayList<Object>();
        // Same parameter layout as getKarteInfoByAnimalId, but here karteType "10" is excluded
        // outright: this query has no parentId exception.
        params.add(animalId);
        params.add("10");

        String sql = "";
        // The condition text > '' OR path > '' keeps only rows where at least one of the two
        // columns holds a non-empty value; the delete-flag variants are the same as in the other
        // lookups of this class.
        if (isIncludingDeletedKarte) {
            // 削除済みの非表示カルテも対象とする場合
            sql = String.format(
                "SELECT id FROM karte "
                + "WHERE animalId = ? AND karteType <> ? AND (text > '' OR path > '') %s ",
                " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) "
            );
            params.add(0);
            params.add(1);
            params.add(1);

        } else {
            // 削除カルテを含まない場合(デフォルト)
            sql = String.format(
                "SELECT id FROM karte "
                + "WHERE animalId = ? AND karteType <> ? AND (text > '' OR path > '') %s ",
                " AND deleteFlag = ? "
            );
            params.add(0);
        }

        // Collected into a HashSet, so the result carries no order; null or empty IDs are skipped.
        Set<String> set = new HashSet<String>();
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            String karteId = null;
            while (res.next()) {
                karteId = res.getString("id");
                if (karteId != null && karteId.length() > 0) {
                    set.add(karteId);
                }
            }
            return set;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 対象日の指定した個体のカルテIDを取得する
     *
     * @param animalId
     * @param startedAt
     * @param boolean
     *            isIncludingDeletedKarte 削除カルテを含むか
     * @param isShareOnly 共有フラグのみ有効
     * @return List<String> 対象日の指定した個体のカルテIDリスト
     * @throws Exception
     *
     */
    public List<String> getKarteIdForEhrDateByAnimalId(String animalId, Date startedAt, boolean isIncludingDeletedKarte, boolean isShareOnly) throws Exception {
        // 翌日の日付
        Calendar nextCal = Calendar.getInstance();
        // The window is half-open, from startedAt up to but excluding the same instant one day
        // later: a startedAt of 00:00 covers exactly that calendar day, while a startedAt of 09:00
        // would reach up to 09:00 of the following day.
        nextCal.setTime(startedAt);
        nextCal.add(Calendar.DATE, 1);

        // パラメータ設定
        ArrayList<Object> params = new ArrayList<Object>();
        // Bound in text order: animal ID, window start, window end, the excluded karteType "10",
        // then the delete-flag values and finally the share flag when requested, matching %1$s
        // before %2$s in the query.
        params.add(animalId);
        params.add(CommonUtil.sqlTimestampConvert(startedAt));
        params.add(CommonUtil.sqlTimestampConvert(nextCal.getTime()));
        params.add("10");

        String bindDeleteFlag = "";
        if (isIncludingDeletedKarte) {
            // 削除済みの非表示カルテも対象とする場合
            bindDeleteFlag = " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ";
            params.add(0);
            params.add(1);
            params.add(1);
        } else {
            // 削除カルテを含まない場合(デフォルト)
            bindDeleteFlag = " AND deleteFlag = ? ";
            params.add(0);
        }

        String bindShareFlag = "";
        // When isShareOnly is false no share condition is added, and shared and unshared kartes
        // are both returned.
        if (isShareOnly) {
            bindShareFlag = " AND karteShareFlag = ? ";
            params.add(1);
        }
        // %1$s and %2$s are positional format arguments, so the delete and share fragments land in
        // this fixed order whether or not the share fragment is empty.
        String query = String.format("SELECT id FROM karte WHERE animalId = ? AND ? <= startedAt AND startedAt < ? AND (karteType <> ? OR (parentId > '' )) AND startedAt IS NOT NULL %1$s %2$s ORDER BY DATE (startedAt) DESC, TIME (startedTime) DESC NULLS LAST, createdAt DESC", bindDeleteFlag, bindShareFlag);

        // Despite its name this is a List; it keeps the ORDER BY order, newest first, which a
        // HashSet would lose.
        List<String> set = new ArrayList<String>();
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, params)) {
            String karteId = null;
            while (res.next()) {
                karteId = res.getString("id");
                if (karteId != null && karteId.length() > 0) {
                    set.add(karteId);
                }
            }
            return set;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarte"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定した個体のカルテ情報リストを取得する
     *
     * @param String
     *            animalId
     * @return ArrayList<MedicalRecordsKarteListBean> 指定した個体のカルテ情報リスト
     * @throws Exception
     *
     */
    public ArrayList<MedicalRecordsKarteListBean> getMyHospitalKarteInfoByAnimalId(String animalId) throws Exception {
        // Returns only kartes whose targetContractNo equals the login hospital ID, and deleted
        // rows are never included.
        ArrayList<MedicalRecordsKarteListBean> karteBeanList = new ArrayList<MedicalRecordsKarteListBean>();

        // パラメータ設定
        ArrayList<Object> params = new ArrayList<Object>();
        // Order matches the placeholders: animalId, deleteFlag 0, targetContractNo, then the
        // excluded karteType "10".
        params.add(animalId);
        params.add(0);
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add("10");

        ResultSet res = null;
        // Uses a finally block instead of try-with-resources; the ResultSet is closed whether the
        // loop finishes or throws.
        try {
            // 個体IDで自病院のカルテを取得
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT id, startedAt, startedTime, karteType, targetContractNo FROM karte "
                            + "WHERE animalId = ? AND deleteFlag = ? AND targetContractNo = ? AND (karteType <> ? OR (parentId > '' )) AND startedAt IS NOT NULL ORDER BY DATE (startedAt) DESC, TIME (startedTime) DESC NULLS LAST, createdAt DESC", params);
            while (res.next()) {
                MedicalRecordsKarteListBean karteBean = new MedicalRecordsKarteListBean();
                karteBean.setKarteId(res.getString("id"));
                karteBean.setStartedAt(new Date(res.getTimestamp("startedAt").getTime()));
                if (res.getTimestamp("startedTime") != null) {
                    karteBean.setStartedTime(new Date(res.getTimestamp("startedTime").getTime()));
                }
                karteBean.setKarteType(res.getString("karteType"));
                karteBean.setTargetContractNo(res.getString("targetContractNo"));
                // Only ID, start date and time, type and contract number are filled; share, hidden
                // and delete flags stay at the bean's defaults.
                karteBeanList.add(karteBean);
            }
            return karteBeanList;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"), e
                    .getMessage(), e);
            throw e;
        } finally {
            if (res != null){
                res.close();
            }
        }
    }

    /**
     * カルテ一覧表示用カルテ取得処理
     *
     * @param String
     *            animalId
     * @return ArrayList<MedicalRecordsKarteListBean>
     * @throws Exception
     *
     * 動物IDにより空タブ用カルテを取得
     *    対象カルテが存在しない場合は、カルテIDを空白にした自病院の空タブを1件返す
     */
    public ArrayList<MedicalRecordsKarteListBean> getTopKarte(String animalId) throws Exception {
        // パラメータ設定
        ArrayList<Object> params = new ArrayList<Object>();
        // Selects non-deleted rows of karteType "30" for the animal, for every hospital.
        params.add(animalId);
        params.add(0);
        params.add("30");

        String sql = "SELECT id, karteType, targetContractNo FROM karte WHERE animalId = ? AND deleteFlag = ? AND karteType = ? ";;

        ArrayList<MedicalRecordsKarteListBean> karteBeanList = new ArrayList<MedicalRecordsKarteListBean>();
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                MedicalRecordsKarteListBean karteBean = new MedicalRecordsKarteListBean();
                karteBean.setKarteId(res.getString("id"));
                karteBean.setKarteType(res.getString("karteType"));
                karteBean.setTargetContractNo(res.getString("targetContractNo"));
                karteBeanList.add(karteBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"), e
                    .getMessage(), e);
            throw e;
        }

        // When CommonUtil.isCentralizedCustomerGroup() is true the rows are reordered to follow
        // the hospital list from CentralizedCustomerModel.getHospitalList(true); rows whose
        // contract number is not in that list are dropped, and if two rows share a contract number
        // only the last one read remains in the map.
        if (CommonUtil.isCentralizedCustomerGroup() && karteBeanList.size() > 0) {
            Map<String, com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean> prefixKarteMap = new HashMap<String, com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean>();
            for (com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean karte : karteBeanList) {
                prefixKarteMap.put(karte.getTargetContractNo(), karte);
            }

            ArrayList<com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean> prefixKarteBeanList = new ArrayList<com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean>();
            ArrayList<CentralizedCustomerBean> centralizedCustomerBeanList = (ArrayList<CentralizedCustomerBean>)CentralizedCustomerModel.getHospitalList(true);
            for (CentralizedCustomerBean customerBean : centralizedCustomerBeanList) {
                if (prefixKarteMap.get(customerBean.getContractNo()) != null) {
                    prefixKarteBeanList.add(prefixKarteMap.get(customerBean.getContractNo()));
                }
            }

            karteBeanList = prefixKarteBeanList;
        }

        // Reached both when the query found nothing and when the group step above removed every
        // row, so the caller always gets at least one entry; the placeholder is marked only by its
        // empty karte ID and carries the login hospital as contract number.
        if (karteBeanList.size() < 1) {
            //検索結果が空の場合
            com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean karteBean = new com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean();
            karteBean.setKarteId("");
            karteBean.setKarteType("30");
            karteBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
            karteBeanList.add(karteBean);
        }
        return karteBeanList;
    }

    /**
     * 更新日時降順でソートし、指定したtop件のカルテ一覧リストを取得する（PCS）
     *
     * @param animalId
     * @param top
     * @param lastSyncDate
     * @return JSONArray
     *         カルテリスト
     * @throws ApiException
     */
    public org.json.simple.JSONArray getKarteListForAnimalByPCS(String animalId, int top, String lastSyncDate) throws ApiException {
        // 選択した個体IDのカルテのみ取得する
        String filterQuery = "animalId eq '" + animalId + "'";
        // 最終同期日時が指定されている場合は条件に加える
        if (!CommonUtil.strIsEmpty(lastSyncDate)) {
            // 最終同期日時より前に更新されたデータ
            filterQuery += " and __updated lt '" + lastSyncDate + "'";
        }

        String order ="__updated desc";

        // The filter selects the animal's kartes and, when lastSyncDate is not empty per
        // CommonUtil.strIsEmpty, adds __updated lt lastSyncDate so only rows changed strictly
        // before that moment come back; results are newest first and limited by the caller's top
        // value.
        return KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(),
                                                    "karte", filterQuery, top, 0, order);
    }

    /**
     * カルテ登録処理（PCS, DB）
     *
     * @param karteBean
     * @return 登録カルテID
     * @throws ApiException,Exception
     *             PCS、DB処理途中の例外がある場合は例外を返す。
     */
    public String registKarte(KarteBean karteBean) throws Exception {

        // Remote first: registToPcs returns the stored entity as JSON, updateToDBFromJSON mirrors
        // that JSON into the local table, and only then is the connection committed; the returned
        // ID is the __id found in that remote response.
        JSONObject json;
        try {
            json = registToPcs(karteBean);
            updateToDBFromJSON(json);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // カルテID取得
            return (String) json.get("__id");

        } catch (ApiException de) {
            // An ApiException is logged and rethrown as is; this branch does not call
            // connectionRollback.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKarte"),
                    de.getMessage(), de);
            throw de;

        } catch (Exception e) {
            // Any other failure, including one from the local write or the commit, is logged and
            // the connection is rolled back before the rethrow.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistKarte"),
                    e.getMessage(), e);
            // 再度throwするのでログを残した上でロールバックする
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
            throw e;
        }
    }


    /**
     * カルテ更新処理（PCS, DB）
     *
     * @param karteBean
     *            カルテ情報
     * @throws ApiException,SQLException
     *             PCS、DB処理途中の例外がある場合は例外を返す。
     */
    public void updateKarte(KarteBean karteBean) throws ApiException, SQLException {

        try {

            // The remote update runs first, so a remote failure leaves the local row untouched;
            // the local update is committed only after both calls return.
            updateToPcs(karteBean, "*");

            updateToDB(karteBean);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (ApiException de) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKarte"),
                    de.getMessage(), de);
            throw de;

        } catch (SQLException e) {
            // SQLException from updateToDB or the commit triggers a rollback, and as in
            // registKarte a failing rollback is only logged before the original exception is
            // rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarte"),
                    e.getMessage(), e);
            // 再度throwするのでログを残した上でロールバックする
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        e1.getMessage(), e1);
            }
            throw e;
        }
    }

    /**
     * Bean初期化
     *
     * @param KarteBean
     *            karteBean
     * @param String
     *            animalId
     * @return KarteBean カルテ登録情報
     * @throws Exception 例外処理
     */
    public static KarteBean initKarteBean(KarteBean karteBean, String animalId) throws Exception {
        // 動物IDから動物情報を取得する
        AnimalModel animalModel = new AnimalModel();
        // Passes the login hospital ID to AnimalModel.getAnimalInfoByTargetContractNo; a null
        // result leaves aniLifeAnimalId null and the share default at 0.
        AnimalBean animalBean = animalModel.getAnimalInfoByTargetContractNo(
                                    animalId, false, KikiApplication.LoginUser.getHospitalId());
        //動物情報からaniLife動物IDを取得
        String aniLifeAnimalId = null;
        if (animalBean != null) {
            aniLifeAnimalId = animalBean.getAniLifeAnimalId();
        }

        // カルテ共有の初期値取得
        // aniLifeAnimalId が設定されている場合のみ、設定項目マスタから取得する
        int karteShareFlag = 0;
        // The hospital setting is read only for a non-null aniLifeAnimalId; a non-numeric
        // kindValue makes Integer.parseInt throw NumberFormatException out of this method, and a
        // missing bean or value keeps 0.
        if (aniLifeAnimalId != null) {
            HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
            HospitalDetailBean karteShareBean = hospitalDetailModel.getHospitalDetail(11);
            if (karteShareBean != null && karteShareBean.getKindValue() != null) {
                karteShareFlag = Integer.parseInt(karteShareBean.getKindValue());
            }
        }

        // カルテ診療開始日をシステム日付から設定する
        karteBean.setAnimalId(animalId);
        // Start and end are both set to the current time at the moment of the call; the passed
        // bean is changed in place and also returned.
        karteBean.setStartedAt(new Date());
        karteBean.setEndedAt(new Date());
        karteBean.setAniLifeAnimalId(aniLifeAnimalId);
        // カルテ共有チェック初期値
        karteBean.setKarteShareFlag(karteShareFlag);

        return karteBean;
    }

    /**
     * テーブル作成インデックス設定
     */
    @Override
    public String[] getCreateTableIndexes() {
        // Returns the static array itself, so a caller that changes an element changes it for
        // every instance.
        return INDEXES;
    }

    /**
     * Bean → JSON 変換
     *
     * @param karteBean
     *            変換元のBeanクラスインスタンス
     * @return JSONオブジェクト
     */
    public JSONObject joinToJson(KarteBean karteBean) throws Exception {
        // Thin wrapper; the result is whatever KarteBean.toJSON produces.
        return karteBean.toJSON();
    }

    /**
     * batchリクエストに更新処理を追加する
     *
     * @param batch
     *            Connected OData batch request
     * @param entityName
     *            Connected Data Service EntityName
     * @param id
     *            更新対象のID
     * @param params
     *            更新項目
     * @param etag
     *            エンティティのetag
     * @return KikiDao.patchPcsDataByBatch の結果
     * @throws Exception
     *             その他
     */
    public JSONArray patchPcsDataByBatch(
            JSONArray batch,
            String entityName,
            String id,
            HashMap<String, Object> params,
            String etag) throws Exception {
        // Adds one update entry to the batch held by the caller; the calls are meant to run as
        // patchPcsDataByBatch for each change, then sendODataBatch, then checkResponseBatch on its
        // result.
        return KikiApplication.KikiDao.patchPcsDataByBatch(batch, entityName, id, params, etag);
    }


    /**
     * 既に組み立てられたbatchリクエストを実行する
     *
     * @param batch
     *            Connected OData batch request
     * @return 処理結果（Batchごとの結果一覧）
     * @throws ApiException
     *            PCSへのリクエスト失敗
     */
    public JSONArray sendODataBatch(JSONArray batch) throws ApiException {
        // Sends every entry collected in the batch in one request and returns the per-entry
        // results without checking them.
        return KikiApplication.KikiDao.sendODataBatch(batch);
    }

    /**
     * batchリクエストへのレスポンスをチェックして失敗時に例外を発行する
     *
     * @param response
     *            チェック対象のレスポンス
     * @throws Exception
     *            レスポンスが例外の場合
     */
    public void checkResponseBatch(JSONArray response) throws Exception {
        // checkResponse runs first, so when it throws, the lastModifyEtag refresh below is
        // skipped.
        KikiApplication.KikiDao.checkResponse(response);
        // lastModifyEtagを更新
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
    }

    /**
     * カルテを更新する
     *
     * @param String
     *            id 更新対象カルテID
     * @param LinkedHashMap<String,
     *            Object> params 更新項目Map
     * @throws Exception
     */
    public void updateKarteInfo(String id, LinkedHashMap<String, Object> params) throws Exception {
        // Updates the karte of the login hospital and always adds the audit columns.
        updateKarteInfo(KikiApplication.LoginUser.getHospitalId(), id, true, params);
    }

    /**
     * カルテを更新する
     *
     * @param String targetContractNo
     * @param String id 更新対象カルテID
     * @param boolean isUpdateBasic 基本情報も更新するか
     * @param LinkedHashMap<String, Object> params 更新項目Map
     * @throws Exception
     */
    public void updateKarteInfo(String targetContractNo, String id, boolean isUpdateBasic, LinkedHashMap<String, Object> params) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<Object> mParams = new ArrayList<Object>();

        // The audit columns are put into the caller's map, so the caller sees them afterwards; in
        // a LinkedHashMap a key that already exists keeps its position and only its value is
        // replaced, while new keys go to the end.
        if (isUpdateBasic) {
            // 基本情報の更新
            params.put("updatedBy", KikiApplication.LoginUser.getUserId());
            params.put("updatedAt", new Timestamp(new Date().getTime()));
            params.put("appKind", CommonDefineConst.AppKind);
            params.put("appVersion", KikiApplication.getVersion());
            // contractNo always becomes the login hospital ID, independent of the targetContractNo
            // argument that selects the row.
            params.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        }

        // Map keys become column names in the SQL text and values become bound parameters in the
        // same iteration order; the first pair gets the Common_BlankSepalator message as prefix
        // and later ones a comma. Example: {text} with isUpdateBasic true gives
        // text=?,updatedBy=?,updatedAt=?,appKind=?,appVersion=?,contractNo=?, six values followed
        // by targetContractNo and id.
        Iterator<String> it = params.keySet().iterator();
        if (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(KikiApplication.Message.getMessage("Common_BlankSepalator") + key + "=?");
            mParams.add(params.get(key));
        }
        while (it.hasNext()) {
            String key = it.next();
            stringBuilder.append("," + key + "=?");
            mParams.add(params.get(key));
        }
        // The WHERE values come last because their placeholders follow the whole SET list.
        mParams.add(targetContractNo);
        mParams.add(id);

        String query = String.format("UPDATE karte SET %s WHERE targetContractNo=? AND id=? ", stringBuilder.toString());

        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKarte"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * カルテ検索処理
     *
     * @param karteSearchConditionBean
     * @param animalSearchConditionBean
     * @param animalIdList
     * @param retrieveType
     * @return ArrayList<MedicalRecordsKarteListBean> カルテリスト
     * @throws Exception
     */
    public ArrayList<MedicalRecordsKarteListBean> getKarteInfoByKarteSearch(
            KarteSearchConditionBean karteSearchConditionBean, AnimalSearchConditionBean animalSearchConditionBean,
            ArrayList<String> animalIdList, Map<String, Object> retrieveType) throws Exception {
        // An empty list is returned both when the ID stage decides no SQL is needed and when every
        // row is filtered out.
        ArrayList<MedicalRecordsKarteListBean> karteBeanList = new ArrayList<MedicalRecordsKarteListBean>();

        // カルテID取得
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得：開始", "");
        HashSet<String> karteIdSet = new HashSet<String>();
        HashSet<String> parentKarteIdSet = new HashSet<String>();
        boolean isMyHospitalOnly = false;
        // Only searchScope 0 limits the ID collection to the login hospital, while
        // createSqlKarteSearchBase adds its hospital condition for any scope other than 1; a scope
        // outside 0 and 1 therefore narrows the final query but not the ID collection.
        if (animalSearchConditionBean.getSearchScope() == 0) {
            isMyHospitalOnly = true;
        }
        // getKarteIdByKarteSearch fills both sets in place; false means a filter was given, memo
        // was not among it and no IDs were found, so no karte SQL can match.
        if (!getKarteIdByKarteSearch(karteIdSet, parentKarteIdSet, karteSearchConditionBean,
                                     retrieveType, isMyHospitalOnly)) {
            // カルテIDが空の場合、カルテ一覧の取得をスキップする
            return karteBeanList;
        }

        // SQL作成
        ArrayList<ArrayList<Object>> paramsList = new ArrayList<ArrayList<Object>>();
        // strQueryList and paramsList are filled in parallel, one parameter list per query text;
        // the loop below walks them in lockstep through paramsItr.
        ArrayList<String> strQueryList = createSqlKarteSearch(
                paramsList, animalIdList, karteIdSet, parentKarteIdSet,
                karteSearchConditionBean, animalSearchConditionBean, retrieveType);
        HashSet<String> resultKarteIdSet = new HashSet<String>();
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得：終了", "");
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテSQL実行：開始 (karteId=" + karteIdSet.size() + "件, parentId=" + parentKarteIdSet.size() + "件, animalId=" + animalIdList.size() + "件)", "");

        // カルテ一覧取得
        Iterator<ArrayList<Object>> paramsItr = paramsList.iterator();
        for (String strQuery : strQueryList) {
            ArrayList<Object> params = paramsItr.next();
            // execQueryDirect runs each text as built; the animal and karte IDs were written into
            // the text by bindImplodeForDirect, so params holds only the free-word value and the
            // base values.
            try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
                LogUtil.getInstance().AppLog.exam("カルテ検索-カルテSQL実行-結果取得：開始", "");
                while (res.next()) {
                    LogUtil.getInstance().AppLog.exam("カルテ検索-カルテSQL実行-結果取得：next", "");
                    MedicalRecordsKarteListBean karteBean = null;
                    // resultKarteIdSet carries over between query texts: the same karte can come
                    // back from more than one chunk, for instance through its own ID in one chunk
                    // and as a child of a parent ID in another, and only its first row is kept.
                    if (isTargetKarteSearch(res, karteSearchConditionBean, resultKarteIdSet)) {
                        // カルテ検索対象の条件に合致する場合、リストに追加
                        karteBean = new MedicalRecordsKarteListBean();
                        // The formatters are cached on the instance, so these calls build them
                        // only for the first matching row.
                        SimpleDateFormat dateFormat = initDateFormat();
                        SimpleDateFormat timeFormat = initTimeFormat();
                        karteBean.setKarteId(res.getString("id"));
                        karteBean.setStartedAt(new Date(res.getTimestamp("startedAt").getTime()));
                        // Sort keys are stored as formatted strings because sortKarteSearchList
                        // compares them as text.
                        karteBean.setStartedAtSort(dateFormat.format(karteBean.getStartedAt()));
                        if (res.getTimestamp("startedTime") != null) {
                            karteBean.setStartedTime(new Date(res.getTimestamp("startedTime").getTime()));
                            karteBean.setStartedTimeSort(timeFormat.format(karteBean.getStartedTime()));
                        }
                        karteBean.setKarteType(res.getString("karteType"));
                        karteBean.setTargetContractNo(res.getString("targetContractNo"));
                        karteBean.setShareFlag(res.getBoolean("karteShareFlag"));
                        karteBean.setShareCheckboxFlag(karteBean.isShareFlag());    //shareFlagと同じ初期値を設定
                        // Karte numbers are padded by CommonUtil.getZeroPaddingStr to 8 and 4
                        // characters so that text order follows numeric order; for example 42
                        // becomes 00000042 and sorts before 00000100.
                        karteBean.setKarteNoFirstSort(CommonUtil.getZeroPaddingStr(8, res.getString("karteNoFirst")));
                        karteBean.setKarteNoSecondSort(CommonUtil.getZeroPaddingStr(4, res.getString("karteNoSecond")));
                        karteBean.setCreatedAt(new Date(res.getTimestamp("createdAt").getTime()));
                        karteBeanList.add(karteBean);
                        resultKarteIdSet.add(karteBean.getKarteId());
                    }
                }
                LogUtil.getInstance().AppLog.exam("カルテ検索-カルテSQL実行-結果取得：終了", "");
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarte"), e.getMessage(), e);
                throw e;
            }
        }
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテSQL実行：終了", "");

        // ソート
        LogUtil.getInstance().AppLog.exam("カルテ検索-ソート：開始 (" + karteBeanList.size() + "件)", "");
        // Sorting runs once over the merged rows, since the rows arrive chunk by chunk.
        sortKarteSearchList(karteBeanList);
        LogUtil.getInstance().AppLog.exam("カルテ検索-ソート：終了", "");

        return karteBeanList;
    }

    /**
     * カルテ情報取得のためのSQLリスト作成
     *
     * @param paramsList
     * @param animalIdList
     * @param karteIdSet
     * @param parentKarteIdSet
     * @param karteSearchConditionBean
     * @param animalSearchConditionBean
     * @param retrieveType
     * @return ArrayList<String> SQLのリスト
     */
    private ArrayList<String> createSqlKarteSearch(
            ArrayList<ArrayList<Object>> paramsList, ArrayList<String> animalIdList,
            HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            KarteSearchConditionBean karteSearchConditionBean, AnimalSearchConditionBean animalSearchConditionBean,
            Map<String, Object> retrieveType) {
        ArrayList<String> strQueryList = new ArrayList<String>();

        ArrayList<Object> paramsBase = new ArrayList<Object>();
        // The base text still holds one %s inside the karte subquery; every query built below
        // fills it with the animal and karte conditions, and every parameter list ends with a copy
        // of paramsBase because the base's own placeholders sit after that %s.
        String strQueryBase = createSqlKarteSearchBase(paramsBase, animalSearchConditionBean, animalIdList, retrieveType);

        // With no animal IDs a single call covers everything, with an empty animal condition.
        if (animalIdList.isEmpty()) {
            // 動物ID指定無し
            createSqlKarteSearchKarteConditions(
                    strQueryList, paramsList, strQueryBase, paramsBase, "",
                    karteIdSet, parentKarteIdSet,
                    karteSearchConditionBean, retrieveType);

        } else {
            // 動物ID指定有り（最大件数ずつ分割してSQLを生成する）
            int animalIdConditionsCnt;
            // Walks the animal IDs in slices of at most KARTE_SEARCH_ANIMAL_ID_CONDITIONS_MAX_CNT;
            // 7000 IDs give slices of 3000, 3000 and 1000 starting at 0, 3000 and 6000. Each slice
            // gets its own condition and may itself expand into several queries for the karte ID
            // chunks.
            for (int cnt = 0; cnt < animalIdList.size(); cnt += animalIdConditionsCnt) {
                animalIdConditionsCnt = animalIdList.size() - cnt;
                if (animalIdConditionsCnt > KARTE_SEARCH_ANIMAL_ID_CONDITIONS_MAX_CNT) {
                    animalIdConditionsCnt = KARTE_SEARCH_ANIMAL_ID_CONDITIONS_MAX_CNT;
                }
                // The slice is copied into a new list and handed to bindImplodeForDirect; these
                // IDs are never added to a bound parameter list.
                ArrayList<Object> paramsAnimalId = new ArrayList<Object>(
                        animalIdList.subList(cnt, cnt + animalIdConditionsCnt));
                String animalIdQuery = String.format(
                        CommonDefineSQL.SELECT_KARTE_SEARCH_CONDITIONS.get("animalId"),
                        CommonDBAccessor.bindImplodeForDirect(paramsAnimalId));

                createSqlKarteSearchKarteConditions(
                        strQueryList, paramsList, strQueryBase, paramsBase, animalIdQuery,
                        karteIdSet, parentKarteIdSet,
                        karteSearchConditionBean, retrieveType);
            }
        }

        return strQueryList;
    }

    /**
     * SQLリスト作成：カルテ情報の持つIDによる条件追加
     *
     * @param ArrayList<String> strQueryList
     * @param ArrayList<ArrayList<Object>> paramsList
     * @param String strQueryBase
     * @param ArrayList<Object> paramsBase
     * @param String animalIdQuery
     * @param HashSet<String> karteIdSet
     * @param HashSet<String> parentKarteIdSet
     * @param KarteSearchConditionBean karteSearchConditionBean
     * @param Map<String, Object> retrieveType
     */
    private void createSqlKarteSearchKarteConditions(
            ArrayList<String> strQueryList, ArrayList<ArrayList<Object>> paramsList,
            String strQueryBase, ArrayList<Object> paramsBase, String animalIdQuery,
            HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            KarteSearchConditionBean karteSearchConditionBean, Map<String, Object> retrieveType) {
        String karteContents = karteSearchConditionBean.getKarteContents();
        // With no free word, no memo filter and no IDs, the only karte condition is the animal
        // slice.
        if (CommonUtil.strIsEmpty(karteContents)
                && !retrieveType.containsKey("memo")
                && karteIdSet.isEmpty() && parentKarteIdSet.isEmpty()) {
            // カルテフリーワード・メモ・カルテID・親カルテIDのいずれにも条件がない場合、上記条件は含めない

            ArrayList<Object> params = new ArrayList<Object>();
            // A fresh copy per query, since each list is stored in paramsList and later queries
            // may bind more values.
            params.addAll(paramsBase);
            paramsList.add(params);
            strQueryList.add(String.format(strQueryBase, animalIdQuery));

        } else {
            String karteContentsQuery = "";
            ArrayList<Object> karteContentsParams = new ArrayList<Object>();
            String karteMemoQuery = "";

            // The free-word fragment is used only when no filter was chosen or memo is among the
            // filters; with another filter the free word acts solely through the ID sets built
            // earlier.
            if (!CommonUtil.strIsEmpty(karteContents)) {
                if (retrieveType.isEmpty() || retrieveType.containsKey("memo")) {
                    // 検索対象指定無し、または検索対象にメモが含まれる場合(フリーワードあり)
                    // (フリーワード)カルテ文書メモ条件
                    karteContentsQuery = CommonDefineSQL.SELECT_KARTE_SEARCH_CONDITIONS.get("karteContents");
                    karteContentsParams.add(CommonDBAccessor.setPartialLikeChar(karteContents));
                }
            } else {
                // otherMemo applies only without a free word and with memo chosen, so the
                // free-word and memo fragments are never both set, which is why they are appended
                // below without a separator.
                if (retrieveType.containsKey("memo")) {
                    // (検索対象)その他カルテ文書メモ条件 (同条件はフリーワード指定無しmemoの場合のみ有効)
                    karteMemoQuery = CommonDefineSQL.SELECT_KARTE_SEARCH_CONDITIONS.get("otherMemo");
                }
            }

            // Chunking follows the longer of the two ID lists; the shorter list simply runs out
            // and adds nothing to later chunks.
            int karteIdTotalCnt = Math.max(karteIdSet.size(), parentKarteIdSet.size());
            if (karteIdTotalCnt == 0) {
                // カルテID・親カルテIDのいずれにも条件がない場合、上記条件は含めない
                StringBuilder query = new StringBuilder(animalIdQuery);
                query.append(karteContentsQuery.length() > 0 ? " AND " + karteContentsQuery : "");
                query.append(karteMemoQuery.length() > 0 ? " AND " + karteMemoQuery : "");

                ArrayList<Object> params = new ArrayList<Object>();
                // The free-word value is bound first because its fragment is inserted at the %s,
                // which precedes the hospital and stop-flag placeholders of the base.
                params.addAll(karteContentsParams);
                params.addAll(paramsBase);

                paramsList.add(params);
                strQueryList.add(String.format(strQueryBase, query));

            } else {
                // カルテID・親カルテIDの多い方の件数を基準に、最大件数ずつ分割してSQLを生成する
                ArrayList<String> karteIdList = new ArrayList<String>(karteIdSet);
                ArrayList<String> parentKarteIdList = new ArrayList<String>(parentKarteIdSet);
                int karteIdConditionsCnt, parentKarteIdConditionsCnt;
                // Example: 5000 karte IDs and 1000 parent IDs give a total of 5000; at offset 0
                // the chunk takes 3000 karte IDs and all 1000 parent IDs and steps by 3000, at
                // offset 3000 it takes the remaining 2000 karte IDs while the parent count goes
                // negative and is clamped to 0, and the loop ends at 5000.
                for (int cnt = 0; cnt < karteIdTotalCnt; cnt += Math.max(karteIdConditionsCnt, parentKarteIdConditionsCnt)) {
                    StringBuilder karteIdQuery = new StringBuilder();

                    karteIdConditionsCnt = karteIdList.size() - cnt;
                    if (karteIdConditionsCnt > KARTE_SEARCH_KARTE_ID_CONDITIONS_MAX_CNT) {
                        karteIdConditionsCnt = KARTE_SEARCH_KARTE_ID_CONDITIONS_MAX_CNT;
                    } else if (karteIdConditionsCnt < 0) {
                        karteIdConditionsCnt = 0;
                    }
                    parentKarteIdConditionsCnt = parentKarteIdList.size() - cnt;
                    if (parentKarteIdConditionsCnt > KARTE_SEARCH_KARTE_ID_CONDITIONS_MAX_CNT) {
                        parentKarteIdConditionsCnt = KARTE_SEARCH_KARTE_ID_CONDITIONS_MAX_CNT;
                    } else if (parentKarteIdConditionsCnt < 0) {
                        parentKarteIdConditionsCnt = 0;
                    }

                    if (karteIdConditionsCnt > 0) {
                        ArrayList<Object> paramsKarteId = new ArrayList<Object>(
                                karteIdList.subList(cnt, cnt + karteIdConditionsCnt));
                        String karteIdQueryIn = String.format(
                                CommonDefineSQL.SELECT_KARTE_SEARCH_CONDITIONS.get("karteId"),
                                CommonDBAccessor.bindImplodeForDirect(paramsKarteId));
                        karteIdQuery.append(karteIdQueryIn);
                    }
                    if (parentKarteIdConditionsCnt > 0) {
                        ArrayList<Object> paramsParentKarteId = new ArrayList<Object>(
                                parentKarteIdList.subList(cnt, cnt + parentKarteIdConditionsCnt));
                        String parentKarteIdQueryIn = String.format(
                                CommonDefineSQL.SELECT_KARTE_SEARCH_CONDITIONS.get("parentId"),
                                CommonDBAccessor.bindImplodeForDirect(paramsParentKarteId));
                        // The karte and parent ID conditions are ORed, so a karte qualifies
                        // through either.
                        karteIdQuery.append(karteIdQuery.length() > 0 ? " OR " : "");
                        karteIdQuery.append(parentKarteIdQueryIn);
                    }

                    StringBuilder karteQuery = new StringBuilder();
                    ArrayList<Object> karteParams = new ArrayList<Object>();
                    // The free-word fragment and its value go only into the first chunk, so rows
                    // it matches are fetched once; later chunks bind only paramsBase.
                    if (cnt == 0 && karteContentsQuery.length() > 0) {
                        // フリーワード指定あり かつ 先頭
                        karteQuery.append(karteContentsQuery);
                        karteParams.addAll(karteContentsParams);
                    }
                    if (karteMemoQuery.length() > 0) {
                        // フリーワード指定無しmemoあり
                        karteQuery.append(karteMemoQuery);
                    }
                    if (karteIdQuery.length() > 0) {
                        // カルテID・親カルテIDあり
                        karteQuery.append(karteQuery.length() > 0 ? " OR " : "");
                        karteQuery.append(karteIdQuery);
                    }

                    StringBuilder query = new StringBuilder(animalIdQuery);
                    if (karteQuery.length() > 0) {
                        query.append(" AND ( ");
                        query.append(karteQuery);
                        query.append(" ) ");
                    }

                    ArrayList<Object> params = new ArrayList<Object>();
                    params.addAll(karteParams);
                    params.addAll(paramsBase);

                    paramsList.add(params);
                    strQueryList.add(String.format(strQueryBase, query));
                }
            }
        }
    }

    /**
     * カルテID集合作成
     *
     * @param karteIdSet
     * @param parentKarteIdSet
     * @param karteSearchConditionBean
     * @param retrieveType
     * @param isMyHospitalOnly true:自病院のみ, false:全て
     * @return boolean false:該当カルテIDなし（カルテ一覧の取得不要）
     * @throws Exception
     */
    private boolean getKarteIdByKarteSearch(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            KarteSearchConditionBean karteSearchConditionBean, Map<String, Object> retrieveType,
            boolean isMyHospitalOnly) throws Exception {
        String karteContents = karteSearchConditionBean.getKarteContents();
        if (!CommonUtil.strIsEmpty(karteContents)) {
            // (カルテフリーワード)指定時、条件に合致するカルテID集合を追加する
            // マスタラベル履歴（labelElectronic）を契約番号ごとにまとめて使用する

            MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
            // Label-history rows matching the free word on labelElectronic are read once and
            // grouped by targetContractNo, then shared by the action and preventive collectors
            // that match unlabeled rows by item ID.
            ArrayList<MasterLabelHistoryBean> masterLabelHistoryListByLabelElectronic =
                    masterLabelHistoryModel.getMasterLabelHistoryByCategoryAndLabelElectronic(karteContents, isMyHospitalOnly);
            Map<String, List<MasterLabelHistoryBean>> masterLabelHistoryByLabelElectronic
                    = masterLabelHistoryListByLabelElectronic.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));
            // Each collector below adds into the same sets, so their order does not change the
            // resulting union; parent IDs come only from the action collectors.
            getKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, masterLabelHistoryByLabelElectronic, karteContents, isMyHospitalOnly);

            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-somatometry：開始", "");
            getKarteIdSomatometryByKarteSearch(karteIdSet, karteContents, isMyHospitalOnly);
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-somatometry：終了", "");
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-preventive：開始", "");
            getKarteIdPreventiveByKarteSearch(karteIdSet, karteContents, masterLabelHistoryByLabelElectronic, isMyHospitalOnly);
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-preventive：終了", "");
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-medicalMemo：開始", "");
            getKarteIdMedicalMemoByKarteSearch(karteIdSet, karteContents, isMyHospitalOnly);
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-medicalMemo：終了", "");
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-medicalPhoto：開始", "");
            getKarteIdMedicalPhotoByKarteSearch(karteIdSet, karteContents, isMyHospitalOnly);
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-medicalPhoto：終了", "");
            // Returns at once when no filter is chosen; in that case
            // createSqlKarteSearchKarteConditions adds the free-word fragment to the SQL instead.
            getKarteIdMemoByKarteSearch(karteIdSet, karteContents, retrieveType, isMyHospitalOnly);
        }

        // Without a free word the filter results are added to the sets; with a free word they
        // narrow the sets by intersection, as done at the end of getKarteIdByRetrieveType.
        if (!retrieveType.isEmpty()) {
            // 検索対象指定時、条件に合致するカルテID集合を追加する
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ：開始", "");
            getKarteIdByRetrieveType(karteIdSet, parentKarteIdSet, retrieveType, karteContents, isMyHospitalOnly);
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ：終了", "");
        }

        // Example: a filter of only vital with no matching action rows leaves both sets empty and
        // returns false; the same empty sets with memo chosen, or with no filter at all, return
        // true because a SQL condition can still match.
        if (!retrieveType.isEmpty() && !retrieveType.containsKey("memo")
                && karteIdSet.isEmpty() && parentKarteIdSet.isEmpty()) {
            // 検索対象指定ありかつ検索対象にメモが含まれない場合のみ、カルテID検索結果が0でカルテ一覧の取得をスキップする
            return false;
        } else {
            return true;
        }
    }

    /**
     * マスタの中から対象カテゴリのラベルに合致するマスタIDを取得
     *
     * @param itemIdListMap
     * @param karteContents
     * @throws Exception
     */
    private void getItemIdMasterByKarteSearch(HashMap<String, ArrayList<String>> itemIdListMap, String karteContents) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String strQuery = "SELECT itemId, category FROM master WHERE label LIKE ?  AND category IN (  'physicalFindings', 'diagnosisName', 'operativeMethod', 'purpose')";
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String category = res.getString("category");
                String itemId = res.getString("itemId");

                String actionType = "";
                switch (category) {
                case "physicalFindings":
                    actionType = "020";
                    break;
                case "diagnosisName":
                    actionType = "030";
                    break;
                case "operativeMethod":
                    actionType = "220";
                    break;
                case "purpose":
                    actionType = "160";
                    break;
                default:
                    continue;
                }

                ArrayList<String> itemIdList;
                if (itemIdListMap.containsKey(actionType)) {
                    itemIdList = itemIdListMap.get(actionType);
                } else {
                    itemIdList = new ArrayList<String>();
                    itemIdListMap.put(actionType, itemIdList);
                }
                itemIdList.add(itemId);
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDiagnosisItemInfo"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * 主訴マスタの中から検索フィールド（label）による主訴マスタID検索条件に合致するものを取得
     *
     * @param HashMap<String, ArrayList<String>> itemIdListMap
     * @param String karteContents フリーワード
     * @throws Exception
     */
    private void getItemIdChiefComplaintMasterByKarteSearch(HashMap<String, ArrayList<String>> itemIdListMap, String karteContents) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String strQuery = "SELECT itemId FROM chiefComplaintMaster WHERE label LIKE ? ";
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String actionType = "010";

                ArrayList<String> itemIdList;
                if (itemIdListMap.containsKey(actionType)) {
                    itemIdList = itemIdListMap.get(actionType);
                } else {
                    itemIdList = new ArrayList<String>();
                    itemIdListMap.put(actionType, itemIdList);
                }
                itemIdList.add(res.getString("itemId"));
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDiagnosisItemInfo"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * 麻酔マスタの中から検索フィールド（labelCustomerDisplay）による麻酔マスタID検索条件に合致するものを取得
     *
     * @param HashMap<String, ArrayList<String>> itemIdListMap
     * @param String karteContents フリーワード
     * @throws Exception
     */
    private void getItemIdAnesthesiaByKarteSearch(HashMap<String, ArrayList<String>> itemIdListMap, String karteContents) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String strQuery = "SELECT itemId FROM anesthesia WHERE labelCustomerDisplay LIKE ? ";
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String actionType = "250";

                ArrayList<String> itemIdList;

                if (itemIdListMap.containsKey(actionType)) {
                    itemIdList = itemIdListMap.get(actionType);
                } else {
                    itemIdList = new ArrayList<String>();
                    itemIdListMap.put(actionType, itemIdList);
                }
                itemIdList.add(res.getString("itemId"));
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDiagnosisItemInfo"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * 診療行為マスタの中から検索フィールド（labelElectronicMedicalRecords）による診療行為マスタID検索条件に合致するものを取得
     *
     * @param ArrayList<String> medicalServiceItemIdList
     * @param String karteContents フリーワード
     * @throws Exception
     */
    private void getItemIdMedicalServiceItemByKarteSearch(ArrayList<String> medicalServiceItemIdList, String karteContents) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String strQuery = "SELECT itemId FROM medicalServiceItem WHERE labelElectronicMedicalRecords LIKE ? ";
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                medicalServiceItemIdList.add(res.getString("itemId"));
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDiagnosisItemInfo"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテID集合作成：行動情報による取得
     *
     * @param karteIdSet
     * @param parentKarteIdSet
     * @param masterLabelHistoryByLabelElectronic
     * @param karteContents
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdActionByKarteSearch(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            Map<String, List<MasterLabelHistoryBean>> masterLabelHistoryByLabelElectronic, String karteContents,
            boolean isMyHospitalOnly) throws Exception {
        // Shared by four of the collectors below, which add the groupId of each matched action row
        // that has a linkActionid; it must be complete before getKarteIdLinkActionByKarteSearch
        // reads it, so that call comes last.
        HashSet<String> linkGroupIdSet = new HashSet<String>();

        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-text：開始", "");
        getKarteIdActionByKarteSearchMemo(karteIdSet, parentKarteIdSet, linkGroupIdSet, karteContents, isMyHospitalOnly);
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-text：終了", "");
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-textGroup：開始", "");
        // This collector passes no group set, so textForGroup matches never add link group IDs.
        getKarteIdActionByKarteSearchMemoGroup(karteIdSet, parentKarteIdSet, karteContents, isMyHospitalOnly);
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-textGroup：終了", "");
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-selectValue：開始", "");
        getKarteIdActionByKarteSearchSelectValue(karteIdSet, parentKarteIdSet, linkGroupIdSet, karteContents, isMyHospitalOnly);
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-selectValue：終了", "");
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-selectLabel：開始", "");
        getKarteIdActionByKarteSearchSelectLabel(karteIdSet, parentKarteIdSet, linkGroupIdSet, karteContents, isMyHospitalOnly);
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-selectLabel：終了", "");
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-selectKarteLabel：開始", "");
        getKarteIdActionByKarteSearchSelectKarteLabel(karteIdSet, parentKarteIdSet, linkGroupIdSet, masterLabelHistoryByLabelElectronic, karteContents, isMyHospitalOnly);
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-selectKarteLabel：終了", "");
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-点滴継続先：開始（groupId=" + linkGroupIdSet.size() + "件)", "");
        getKarteIdLinkActionByKarteSearch(karteIdSet, linkGroupIdSet, isMyHospitalOnly);
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-action-点滴継続先：終了", "");

        return;
    }

    /**
     * カルテID集合作成：行動情報（メモ情報）による取得
     *
     * @param karteIdSet
     * @param parentKarteIdSet
     * @param linkGroupIdSet
     * @param karteContents
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdActionByKarteSearchMemo(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet, HashSet<String> linkGroupIdSet, String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        // Bind order is the hospital ID first, when scoped, then the LIKE pattern, because the
        // contract fragment precedes LIKE ? in the text; the unscoped fragment takes no value.
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
        }
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        // The two queries differ only in text > '' versus text < ''; both run with the same params
        // and feed the same sets. The type list includes "160" and "170", whose matches become
        // parent IDs in executeGetKarteIdActionByKarteSearch.
        String query1 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %s  AND deleteFlag = 0 AND text > ''  AND text LIKE ?  AND actionType IN (  '400' , '010' , '020' , '030' , '040' , '050' , '070' , '140' , '120' , '190' , '180' , '200' , '210' , '220' , '260' , '160' , '170' ) ", bindTargetContractNo);        // text > ''の場合
        String query2 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %s  AND deleteFlag = 0 AND text < ''  AND text LIKE ?  AND actionType IN (  '400' , '010' , '020' , '030' , '040' , '050' , '070' , '140' , '120' , '190' , '180' , '200' , '210' , '220' , '260' , '160' , '170' ) ", bindTargetContractNo);        // text < ''の場合

        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, query1, params);
        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, query2, params);

        return;
    }

    /**
     * カルテ集合作成：行動情報（グループ用テキスト）による取得
     *
     * @param HashSet<String> karteIdSet
     * @param HashSet<String> parentKarteIdSet
     * @param String karteContents
     * @param boolean isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdActionByKarteSearchMemoGroup(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
        }
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        // Searches textForGroup of types "190" and "250" only, with the same two-query pattern.
        String query1 = String.format("SELECT karteId, actionType FROM action WHERE %s  AND deleteFlag = 0 AND textForGroup > ''  AND textForGroup LIKE ?  AND actionType IN ( '190' , '250' ) ", bindTargetContractNo); // textForGroup > ''の場合
        String query2 = String.format("SELECT karteId, actionType FROM action WHERE %s  AND deleteFlag = 0 AND textForGroup < ''  AND textForGroup LIKE ?  AND actionType IN ( '190' , '250' ) ", bindTargetContractNo); // textForGroup < ''の場合

        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, null, query1, params);
        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, null, query2, params);

        return;
    }

    /**
     * カルテID集合作成：行動情報（選択値）による取得
     *
     * @param HashSet<String> karteIdSet
     * @param HashSet<String> parentKarteIdSet
     * @param HashSet<String> linkGroupIdSet
     * @param String karteContents
     * @param boolean isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdActionByKarteSearchSelectValue(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            HashSet<String> linkGroupIdSet, String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
        }
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        // Same two-query pattern on selectValue; this list includes "160" but not "170".
        String query1 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %s  AND deleteFlag = 0 AND selectValue > ''  AND selectValue LIKE ?  AND actionType IN (  '400' , '010' , '020' , '030' , '040' , '050' , '070' , '120' , '190' , '220' , '250' , '160' ) ", bindTargetContractNo); // selectValue > ''の場合
        String query2 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %s  AND deleteFlag = 0 AND selectValue < ''  AND selectValue LIKE ?  AND actionType IN (  '400' , '010' , '020' , '030' , '040' , '050' , '070' , '120' , '190' , '220' , '250' , '160' ) ", bindTargetContractNo); // selectValue < ''の場合

        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, query1, params);
        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, query2, params);

        return;
    }

    /**
     * カルテID集合作成：行動情報（ラベル）による取得
     *
     * @param HashSet<String> karteIdSet
     * @param HashSet<String> parentKarteIdSet
     * @param HashSet<String> linkGroupIdSet
     * @param String karteContents
     * @param boolean isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdActionByKarteSearchSelectLabel(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            HashSet<String> linkGroupIdSet, String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> actionTypeList = new ArrayList<Object>();
        String strQuery1;
        String strQuery2;

        // 身体所見
        actionTypeList.add("020");
        // 診断名
        actionTypeList.add("030");
        // 術式
        actionTypeList.add("220");
        // 目的
        actionTypeList.add("160");
        // 主訴
        actionTypeList.add("010");

        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
        }
        // The action types are written into the SQL text by bindImplodeForDirect, so the bound
        // values remain just the hospital ID and the LIKE pattern.
        String bindActionType = CommonDBAccessor.bindImplodeForDirect(actionTypeList);

        strQuery1 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %1$s  AND deleteFlag = 0 AND selectLabel > ''  AND selectLabel LIKE ?  AND actionType IN (%2$s)", bindTargetContractNo, bindActionType); // selectLabel > ''の場合
        strQuery2 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %1$s  AND deleteFlag = 0 AND selectLabel < ''  AND selectLabel LIKE ?  AND actionType IN (%2$s) ", bindTargetContractNo, bindActionType); // selectLabel < ''の場合
        // The pattern is added after the hospital ID, matching LIKE ? after the contract fragment.
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, strQuery1, params);
        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, strQuery2, params);

        ArrayList<Object> categoryList = new ArrayList<Object>();
        categoryList.add("physicalFindings");
        categoryList.add("diagnosisName");
        categoryList.add("operativeMethod");
        categoryList.add("purpose");
        categoryList.add("chiefComplaint");

        MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
        // History entries of the five categories whose label matches the free word; with none, the
        // unlabeled pass below cannot match and is skipped.
        ArrayList<MasterLabelHistoryBean> masterLabelHistoryListByLabel = masterLabelHistoryModel.getMasterLabelHistoryByCategoryAndLabel(categoryList, karteContents, isMyHospitalOnly);
        if (masterLabelHistoryListByLabel.size() == 0) {
            return;
        }
        Map<String, List<MasterLabelHistoryBean>> masterLabelHistoryByLabel
                = masterLabelHistoryListByLabel.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));

        // ラベル未設定の行動情報は、選択インデックスとマスタラベル履歴の照合で判定する
        String strQueryForNoLabels = String.format("SELECT targetContractNo, karteId, actionType, linkActionid, groupId, selectIndex FROM action WHERE %1$s  AND deleteFlag = 0 AND actionType IN (%2$s) AND (selectIndex IS NOT NULL AND selectIndex <> '')  AND (selectLabel IS NULL OR selectLabel = '') ",
                bindTargetContractNo, bindActionType);
        // This pass has no LIKE: it reads every action row of the listed types that has a
        // selectIndex but no selectLabel, and the free word enters only through the history
        // matched above.
        ArrayList<Object> paramsForNoLabels = new ArrayList<Object>();
        if (isMyHospitalOnly) {
            paramsForNoLabels.add(KikiApplication.LoginUser.getHospitalId());
        }

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQueryForNoLabels, paramsForNoLabels)) {
            while (res.next()) {
                // Only history from the row's own contract is used, so an item ID from another
                // hospital's master cannot match.
                List<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryByLabel.get(res.getString("targetContractNo"));
                if (masterLabelHistoryList == null) {
                    continue;
                }

                String actionType = res.getString("actionType");
                String category = "";
                // Maps the action type back to its master category; types outside the five are
                // skipped.
                switch (actionType) {
                case "020":
                    category = "physicalFindings";
                    break;
                case "030":
                    category = "diagnosisName";
                    break;
                case "220":
                    category = "operativeMethod";
                    break;
                case "160":
                    category = "purpose";
                    break;
                case "010":
                    category = "chiefComplaint";
                    break;
                default:
                    continue;
                }

                String finalCategory = category;
                String selectIndex = res.getString("selectIndex");
                // A match is a history entry of that category whose item ID, as text, equals
                // selectIndex. Example: a "030" row with selectIndex "123" matches when its
                // hospital's history holds a diagnosisName entry with item ID 123.
                boolean isMatch = masterLabelHistoryList.stream().anyMatch(
                        bean -> bean.getCategory().equals(finalCategory) && String.valueOf(bean.getItemId()).equals(selectIndex));

                if (isMatch) {
                    String karteId = res.getString("karteId");
                    if (!CommonUtil.strIsEmpty(karteId)) {
                        // Only "160" goes to the parent set here, as in
                        // executeGetKarteIdActionByKarteSearch; "170" is not among this method's
                        // types.
                        if ("160".equals(actionType)) {
                            parentKarteIdSet.add(karteId);
                        } else {
                            karteIdSet.add(karteId);
                        }
                    }

                    // Link groups are collected the same way as in
                    // executeGetKarteIdActionByKarteSearch, so rows found through the history also
                    // feed getKarteIdLinkActionByKarteSearch.
                    if (linkGroupIdSet != null) {
                        // 点滴継続先のgroupId集合の収集
                        String linkActionId = res.getString("linkActionid");
                        String groupId = res.getString("groupId");
                        if (!CommonUtil.strIsEmpty(linkActionId)) {
                            linkGroupIdSet.add(groupId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetActionData"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテ集合作成：行動情報（カルテラベル）による取得
     *
     * @param HashSet<String> karteIdSet
     * @param HashSet<String> parentKarteIdSet
     * @param HashSet<String> linkGroupIdSet
     * @param Map<String, List<MasterLabelHistoryBean>> masterLabelHistoryByLabelElectronic
     * @param String karteContents
     * @param boolean isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdActionByKarteSearchSelectKarteLabel(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            HashSet<String> linkGroupIdSet, Map<String, List<MasterLabelHistoryBean>> masterLabelHistoryByLabelElectronic,
            String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> actionTypeList = new ArrayList<Object>();
        String strQuery1;
        String strQuery2;

        // 麻酔
        actionTypeList.add("250");
        // 処方
        actionTypeList.add("040");
        // 処置
        actionTypeList.add("050");
        // 処置
        actionTypeList.add("070");
        // 検査
        actionTypeList.add("120");
        // 食事
        actionTypeList.add("190");

        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
        }
        // None of these six types is "160" or "170", so every match of the selectKarteLabel
        // queries goes to karteIdSet.
        String bindActionType = CommonDBAccessor.bindImplodeForDirect(actionTypeList);

        strQuery1 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %1$s  AND deleteFlag = 0 AND selectKarteLabel > ''  AND selectKarteLabel LIKE ?  AND actionType IN (%2$s)",
                bindTargetContractNo, bindActionType); // selectKarteLabel > ''の場合
        strQuery2 = String.format("SELECT karteId, actionType, linkActionid, groupId FROM action WHERE %1$s  AND deleteFlag = 0 AND selectKarteLabel < ''  AND selectKarteLabel LIKE ?  AND actionType IN (%2$s) ",
                bindTargetContractNo, bindActionType); // selectKarteLabel < ''の場合
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, strQuery1, params);
        executeGetKarteIdActionByKarteSearch(karteIdSet, parentKarteIdSet, linkGroupIdSet, strQuery2, params);

        // The map passed in comes from the labelElectronic history; when it is empty the unlabeled
        // pass cannot match and is skipped.
        if (masterLabelHistoryByLabelElectronic.size() == 0) {
            return;
        }

        // カルテラベル未設定の行動情報は、選択インデックスとマスタラベル履歴の照合で判定する
        String strQueryForNoLabels = String.format("SELECT targetContractNo, karteId, actionType, linkActionid, groupId, selectIndex FROM action WHERE %1$s  AND deleteFlag = 0 AND actionType IN (%2$s) AND (selectIndex IS NOT NULL AND selectIndex <> '')  AND (selectKarteLabel IS NULL OR selectKarteLabel = '') ",
                bindTargetContractNo, bindActionType);
        ArrayList<Object> paramsForNoLabels = new ArrayList<Object>();
        if (isMyHospitalOnly) {
            paramsForNoLabels.add(KikiApplication.LoginUser.getHospitalId());
        }

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQueryForNoLabels, paramsForNoLabels)) {
            while (res.next()) {
                // As in the label pass, only history of the row's own contract is consulted.
                List<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryByLabelElectronic.get(res.getString("targetContractNo"));
                if (masterLabelHistoryList == null) {
                    continue;
                }

                String category = "";
                String actionType = res.getString("actionType");
                // Type "250" is checked against anesthesia history and the other five types
                // against medicalServiceItem history.
                switch (actionType) {
                case "250":
                    category = "anesthesia";
                    break;
                case "040":
                case "050":
                case "070":
                case "120":
                case "190":
                    category = "medicalServiceItem";
                    break;
                default:
                    continue;
                }

                String finalCategory = category;
                String selectIndex = res.getString("selectIndex");
                boolean isMatch = masterLabelHistoryList.stream().anyMatch(
                        bean -> bean.getCategory().equals(finalCategory) && String.valueOf(bean.getItemId()).equals(selectIndex));

                if (isMatch) {
                    String karteId = res.getString("karteId");
                    if (!CommonUtil.strIsEmpty(karteId)) {
                        karteIdSet.add(karteId);
                    }

                    if (linkGroupIdSet != null) {
                        // 点滴継続先のgroupId集合の収集
                        String linkActionId = res.getString("linkActionid");
                        String groupId = res.getString("groupId");
                        if (!CommonUtil.strIsEmpty(linkActionId)) {
                            linkGroupIdSet.add(groupId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetActionData"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテID集合作成
     *
     * @param karteIdSet
     * @param parentKarteIdSet
     * @param linkGroupIdSet
     * @param strQuery
     * @param params
     * @throws Exception
     */
    private void executeGetKarteIdActionByKarteSearch(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet,
            HashSet<String> linkGroupIdSet, String strQuery, ArrayList<Object> params) throws Exception {
        // Runs one query and sorts each row by type: "160" and "170" go to the parent set and
        // every other type to the karte set; null or empty IDs are dropped.
        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery.toString(), params)) {
            while (res.next()) {
                String karteId = res.getString("karteId");
                String actionType = res.getString("actionType");
                // 行動タイプ160・170は親カルテIDとして収集する
                if ("160".equals(actionType)
                        || "170".equals(actionType)) {
                    if (!CommonUtil.strIsEmpty(karteId)) {
                        parentKarteIdSet.add(karteId);
                    }
                } else {
                    if (!CommonUtil.strIsEmpty(karteId)) {
                        karteIdSet.add(karteId);
                    }
                }

                // A null linkGroupIdSet turns off group collection, as
                // getKarteIdActionByKarteSearchMemoGroup uses it; otherwise a row's groupId is
                // kept whenever its linkActionid is non-empty.
                if (linkGroupIdSet != null) {
                    // 点滴継続先のgroupId集合の収集
                    String linkActionId = res.getString("linkActionid");
                    String groupId = res.getString("groupId");
                    if (!CommonUtil.strIsEmpty(linkActionId)) {
                        linkGroupIdSet.add(groupId);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetActionData"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテ集合作成：点滴継続先によるカルテID
     *
     * @param HashSet<String> karteIdSet
     * @param HashSet<String> linkGroupIdSet
     * @param boolean isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdLinkActionByKarteSearch(HashSet<String> karteIdSet, HashSet<String> linkGroupIdSet, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        // Runs one query per collected groupId, so the cost grows with the number of groups; an
        // empty set runs none.
        for (String groupId : linkGroupIdSet) {
            // The same list is reused, so it is cleared on each pass before the hospital ID and
            // groupId are added in placeholder order.
            params.clear();
            String bindTargetContractNo = "";
            if (isMyHospitalOnly) {
                bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
                params.add(KikiApplication.LoginUser.getHospitalId());
            } else {
                bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
            }
            params.add(groupId);

            // Only rows of dataType '03' in the group are read, and their karte IDs go straight
            // into karteIdSet.
            String query = String.format("SELECT karteId FROM action WHERE %1$s  AND deleteFlag = 0 AND groupId = ?  AND dataType = '03' ", bindTargetContractNo);

            try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), query, params)) {
                while (res.next()) {
                    String karteId = res.getString("karteId");
                    if (!CommonUtil.strIsEmpty(karteId)) {
                        karteIdSet.add(karteId);
                    }
                }

            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetActionData"), e.getMessage(), e);
                throw e;
            }
        }

        return;
    }

    /**
     * カルテ集合作成：身体測定情報（その他・テキスト）による取得
     *
     * @param karteIdSet
     * @param karteContents
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdSomatometryByKarteSearch(HashSet<String> karteIdSet, String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        // The query repeats its contract fragment four times via %<s, which reuses the previous
        // format argument, so the scoped case binds hospital ID and pattern four times in
        // alternation and the unscoped case only the pattern four times.
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        }
        // UNION removes duplicate karte IDs across the four branches; other and text are each
        // searched in the > '' and < '' variants.
        String strQuery = String.format("SELECT karteId FROM somatometry WHERE %s  AND deleteFlag = 0 AND other > ''  AND other LIKE ? UNION SELECT karteId FROM somatometry WHERE %<s  AND deleteFlag = 0 AND other < ''  AND other LIKE ? UNION SELECT karteId FROM somatometry WHERE %<s  AND deleteFlag = 0 AND text > ''  AND text LIKE ? UNION SELECT karteId FROM somatometry WHERE %<s  AND deleteFlag = 0 AND text < ''  AND text LIKE ? ", bindTargetContractNo);
        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String karteId = res.getString("karteId");
                if (!CommonUtil.strIsEmpty(karteId)) {
                    karteIdSet.add(karteId);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetSomatometry"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテ集合作成：予防による取得
     *
     * @param karteIdSet
     * @param karteContents
     * @param masterLabelHistoryByLabelElectronic
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdPreventiveByKarteSearch(HashSet<String> karteIdSet, String karteContents,
            Map<String, List<MasterLabelHistoryBean>> masterLabelHistoryByLabelElectronic, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        // Four UNION branches on text and indexKarteLabel1, bound as hospital and pattern pairs
        // when scoped, just as for somatometry.
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        }

        StringBuilder strQuery = new StringBuilder(String.format("SELECT karteId FROM preventive WHERE %s  AND deleteFlag = 0 AND text > ''  AND text LIKE ? UNION SELECT karteId FROM preventive WHERE %<s  AND deleteFlag = 0 AND text < ''  AND text LIKE ? UNION SELECT karteId FROM preventive WHERE %<s  AND deleteFlag = 0 AND indexKarteLabel1 > ''  AND indexKarteLabel1 LIKE ? UNION SELECT karteId FROM preventive WHERE %<s  AND deleteFlag = 0 AND indexKarteLabel1 < ''  AND indexKarteLabel1 LIKE ? ", bindTargetContractNo));

        // フィラリア検査のタイトルにフリーワードが含まれる場合
        if (VelocityPreventive.getFilariaExaminationTitle().contains(karteContents)) {
            // Added when the free word is a substring of the title from
            // VelocityPreventive.getFilariaExaminationTitle(); the branch has no placeholder, so
            // params are unchanged, and it adds the karte of every non-deleted preventive row with
            // actionType '021'.
            strQuery.append("UNION SELECT karteId FROM preventive WHERE deleteFlag = 0 AND actionType = '021' ");
        }

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery.toString(), params)) {
            while (res.next()) {
                String karteId = res.getString("karteId");
                if (!CommonUtil.strIsEmpty(karteId)) {
                    karteIdSet.add(karteId);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
            throw e;
        }

        // Without labelElectronic history the unlabeled pass is skipped.
        if (masterLabelHistoryByLabelElectronic.size() == 0) {
            return;
        }

        // Reads preventive rows with an index1 but no indexKarteLabel1 and matches index1 against
        // medicalServiceItem history of the same contract.
        String queryForKarteLabelNotSet = String.format("SELECT targetContractNo, karteId, index1 FROM preventive WHERE %s  AND deleteFlag = 0 AND (index1 IS NOT NULL AND index1 <> '')  AND (indexKarteLabel1 IS NULL OR indexKarteLabel1 = '') ",
                bindTargetContractNo);
        ArrayList<Object> paramsForKarteLabelNotSet = new ArrayList<Object>();
        if (isMyHospitalOnly) {
            paramsForKarteLabelNotSet.add(KikiApplication.LoginUser.getHospitalId());
        }
        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), queryForKarteLabelNotSet, paramsForKarteLabelNotSet)) {
            while (res.next()) {
                List<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryByLabelElectronic.get(res.getString("targetContractNo"));
                if (masterLabelHistoryList == null) {
                    continue;
                }

                String index1 = res.getString("index1");
                boolean isMatch = masterLabelHistoryList.stream().anyMatch(
                        bean -> bean.getCategory().equals("medicalServiceItem") && String.valueOf(bean.getItemId()).equals(index1));
                if (isMatch) {
                    String karteId = res.getString("karteId");
                    if (!CommonUtil.strIsEmpty(karteId)) {
                        karteIdSet.add(karteId);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテ集合作成：診療メモによる取得
     *
     * @param karteIdSet
     * @param karteContents
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdMedicalMemoByKarteSearch(HashSet<String> karteIdSet, String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        if (isMyHospitalOnly) {
            // Six branches, diagnosisName1, diagnosisName2 and memo in both comparison variants,
            // hence six pattern values, each preceded by the hospital ID when scoped.
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        }
        String strQuery = String.format("SELECT karteId FROM medicalMemo WHERE %s  AND deleteFlag = 0 AND diagnosisName1 > ''   AND diagnosisName1 LIKE ? UNION SELECT karteId FROM medicalMemo WHERE %<s  AND deleteFlag = 0 AND diagnosisName1 < ''   AND diagnosisName1 LIKE ? UNION SELECT karteId FROM medicalMemo WHERE %<s  AND deleteFlag = 0 AND diagnosisName2 > ''   AND diagnosisName2 LIKE ? UNION SELECT karteId FROM medicalMemo WHERE %<s  AND deleteFlag = 0 AND diagnosisName2 < ''   AND diagnosisName2 LIKE ? UNION SELECT karteId FROM medicalMemo WHERE %<s  AND deleteFlag = 0 AND memo > ''   AND memo LIKE ? UNION SELECT karteId FROM medicalMemo WHERE %<s  AND deleteFlag = 0 AND memo < ''   AND memo LIKE ? ", bindTargetContractNo);
        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String karteId = res.getString("karteId");
                if (!CommonUtil.strIsEmpty(karteId)) {
                    karteIdSet.add(karteId);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalMemo"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテ集合作成：診療画像による取得
     *
     * @param karteIdSet
     * @param karteContents
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdMedicalPhotoByKarteSearch(HashSet<String> karteIdSet, String karteContents, boolean isMyHospitalOnly) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        String bindTargetContractNoForMedicalPhoto = "";
        // The medicalPhoto branches use the targetContractNo fragment and the join branches the
        // separate targetContractNo_medicalPhoto fragment; in the unscoped case both come from the
        // unspecified entry.
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            bindTargetContractNoForMedicalPhoto = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo_medicalPhoto");
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(KikiApplication.LoginUser.getHospitalId());
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
            bindTargetContractNoForMedicalPhoto = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
            params.add(CommonDBAccessor.setPartialLikeChar(karteContents));
        }
        // In the join branches mpd.deleteFlag = 0 sits in WHERE, so a photo with no detail row has
        // NULL there and is not returned by those branches; it can still match through
        // generalComment.
        String strQuery = String.format(
                "SELECT karteId FROM medicalPhoto  WHERE %1$s  AND deleteFlag = 0 AND generalComment > ''  AND generalComment LIKE ? UNION SELECT karteId FROM medicalPhoto WHERE %1$s  AND deleteFlag = 0 AND generalComment < ''  AND generalComment LIKE ? UNION SELECT mp.karteId FROM medicalPhoto mp LEFT OUTER JOIN medicalPhotoDetail mpd  ON  mp.id = mpd.medicalPhotoId WHERE %2$s  AND mp.deleteFlag = 0 AND mpd.deleteFlag = 0 AND photoMemo > ''  AND photoMemo LIKE ? UNION SELECT mp.karteId FROM medicalPhoto mp LEFT OUTER JOIN medicalPhotoDetail mpd  ON  mp.id = mpd.medicalPhotoId WHERE %2$s  AND mp.deleteFlag = 0 AND mpd.deleteFlag = 0 AND photoMemo < ''  AND photoMemo LIKE ? ", bindTargetContractNo, bindTargetContractNoForMedicalPhoto);
        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String karteId = res.getString("karteId");
                if (!CommonUtil.strIsEmpty(karteId)) {
                    karteIdSet.add(karteId);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalPhoto"), e.getMessage(), e);
            throw e;
        }

        return;
    }

    /**
     * カルテ集合作成：その他カルテ文書メモによる取得
     *
     * @param karteIdSet
     * @param karteContents
     * @param retrieveType
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdMemoByKarteSearch(HashSet<String> karteIdSet, String karteContents, Map<String, Object> retrieveType, boolean isMyHospitalOnly) throws Exception {
        // Only runs when a filter exists; getKarteIdByRetrieveType then intersects these IDs with
        // the filter result, since a free word is always set here.
        if (retrieveType.isEmpty()) {
            // 検索対象の指定が無い場合は取得しない
            return;
        }

        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
        }
        params.add(CommonDBAccessor.setPartialLikeChar(karteContents));

        // Searches karte.text with a single LIKE, without the > '' and < '' split used by the
        // other collectors.
        String strQuery = String.format("SELECT id FROM karte WHERE %s  AND deleteFlag = 0 AND text LIKE ? ", bindTargetContractNo);

        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-karte-memo：開始", "");

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String karteId = res.getString("id");
                if (!CommonUtil.strIsEmpty(karteId)) {
                    karteIdSet.add(karteId);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
            throw e;
        }

        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-karte-memo：終了", "");

        return;
    }

    /**
     * カルテ検索処理SQL文字列作成：基本部分にあたる文字列
     *
     * @param params
     * @param animalSearchConditionBean
     * @param animalIdList
     * @param retrieveType
     * @return String SQLベース文字列
     */
    private String createSqlKarteSearchBase(ArrayList<Object> params, AnimalSearchConditionBean animalSearchConditionBean, ArrayList<String> animalIdList, Map<String, Object> retrieveType) {

        // The outer query joins each karte to its non-deleted animal so karteNoFirst and
        // karteNoSecond come along; its %s receives the subquery text.
        StringBuilder strQuery = new StringBuilder("SELECT  k.id ,k.startedAt ,k.startedTime ,k.karteType ,k.targetContractNo ,k.karteShareFlag ,k.parentId ,k.createdAt ,a.karteNoFirst ,a.karteNoSecond FROM (%s) k INNER JOIN animal a  ON k.animalId = a.id  AND a.deleteFlag = 0 ");
        StringBuilder strKarteSubQuery = new StringBuilder("SELECT  id ,startedAt ,startedTime ,karteType ,targetContractNo ,karteShareFlag ,parentId ,createdAt ,animalId FROM karte WHERE deleteFlag = 0 AND startedAt IS NOT NULL  %s ");

        // 全病院対象でない場合、対象病院を追加条件に加える
        if (animalSearchConditionBean.getSearchScope() != 1) {
            strKarteSubQuery.append(CommonDefineSQL.SELECT_KARTE_SEARCH_CONDITIONS.get("targetContractNo"));
            params.add(KikiApplication.LoginUser.getHospitalId());
        }

        // The stop-flag condition goes on the outer query, after the subquery, so its 0 is bound
        // after the hospital ID.
        if (animalIdList.isEmpty()) {
            // 動物ID指定無しの場合、停止フラグを条件に加える
            strQuery.append(CommonDefineSQL.SELECT_KARTE_SEARCH_CONDITIONS.get("stopFlag"));
            params.add(0);
        }

        // String.format does not re-read inserted text, so the subquery's own %s survives in the
        // returned string for createSqlKarteSearch to fill.
        return String.format(strQuery.toString(), strKarteSubQuery.toString());
    }

    /**
     * カルテ検索処理のための検索対象行動タイプ設定
     *
     * @param retrieveType
     * @return ArrayList<String> actionTypeList 行動タイプの一覧
     */
    private ArrayList<String> createRetrieveActionTypeList(Map<String, Object> retrieveType) {
        ArrayList<String> actionTypeList = new ArrayList<String>();
        // Maps each chosen filter key to action types; keys such as preventive, somatometry,
        // medicalPhoto, medicalMemo and memo fall to default because getKarteIdByRetrieveType
        // queries their own tables.
        for (String key : retrieveType.keySet()) {
            switch (key) {
            case "examination":
                //「すべて」を選択している場合
                if (isRetrieveTypeExaminationAll(retrieveType)) {
                    actionTypeList.add("120");
                    actionTypeList.add("300");
                    actionTypeList.add("301");
                }
                break;
            // Choosing both examination-all and extExamination lists "300" and "301" twice; an IN
            // list accepts the repeat.
            case "extExamination":
                actionTypeList.add("300");
                actionTypeList.add("301");
                break;
            case "complaint":
                actionTypeList.add("010");
                break;
            case "physicalFindings":
                actionTypeList.add("020");
                break;
            case "diagnose":
                actionTypeList.add("030");
                break;
            case "treatment":
                actionTypeList.add("070");
                actionTypeList.add("050");
                break;
            case "prescribe":
                actionTypeList.add("040");
                break;
            case "excreta":
                actionTypeList.add("180");
                break;
            case "meal":
                actionTypeList.add("190");
                break;
            case "vital":
                actionTypeList.add("200");
                break;
            case "eventMemo":
                actionTypeList.add("210");
                break;
            case "operationMethod":
                actionTypeList.add("220");
                break;
            case "anesthesia":
                actionTypeList.add("250");
                break;
            case "observation":
                actionTypeList.add("260");
                break;
            default:
                break;
            }
        }
        return actionTypeList;
    }

    /**
     * 検索対象指定時、条件「すべて」を選択しているかどうかの判定
     *
     * @param retrieveType モーダルで選択された検索対象
     * @return boolean 条件「すべて」を選択時、trueを返す
     */
    private boolean isRetrieveTypeExaminationAll(Map<String, Object> retrieveType) {
        boolean isExaminationAll = false;
        if (retrieveType.containsKey("examination")) {
            // The value is read as a list whose first element is EXAMINATION_ALL for the all
            // option; an empty list counts as not all.
            ArrayList<String> list = (ArrayList<String>)retrieveType.get("examination");
            if (!list.isEmpty() && list.get(0).equals("EXAMINATION_ALL")) {
                isExaminationAll = true;
            }
        }
        return isExaminationAll;
    }

    /**
     * 検索対象指定時、条件に合致するカルテID集合を追加する
     *
     * @param karteIdSet
     * @param parentKarteIdSet
     * @param retrieveType
     * @param karteContents
     * @param isMyHospitalOnly
     * @throws Exception
     */
    private void getKarteIdByRetrieveType(HashSet<String> karteIdSet, HashSet<String> parentKarteIdSet, Map<String, Object> retrieveType,
            String karteContents, boolean isMyHospitalOnly) throws Exception {
        boolean isRetrievePreventive = false;
        boolean isRetrieveExaminationAll = false;
        boolean isRetrieveExamination = false;
        boolean isRetrieveSomatometry = false;
        ArrayList<Object> retrievePreventiveList = new ArrayList<Object>();
        ArrayList<String> retrieveExaminationList = new ArrayList<String>();
        ArrayList<Object> actionTypeList = new ArrayList<Object>(createRetrieveActionTypeList(retrieveType));

        // 検索対象条件の取得
        if (retrieveType.containsKey("preventive")) {
            ArrayList<String> list = (ArrayList<String>)retrieveType.get("preventive");
            if (!list.isEmpty()) {
                isRetrievePreventive = true;
                retrievePreventiveList.addAll(list);
            }
        }
        if (retrieveType.containsKey("examination")) {
            ArrayList<String> list = (ArrayList<String>)retrieveType.get("examination");
            // The all option also turns on the somatometry query, even without a somatometry key.
            if (isRetrieveTypeExaminationAll(retrieveType)) {
                isRetrieveExaminationAll = true;
                isRetrieveSomatometry = true;
            } else if (!list.isEmpty()) {
                // すべて以外の選択時は、指定された検査
                retrieveExaminationList.addAll(list);
                isRetrieveExamination = true;
            }
        }
        if (retrieveType.containsKey("somatometry")) {
            isRetrieveSomatometry = true;
        }

        // 一旦別のカルテID集合に検査対象カルテIDを保存し、フリーワード条件がある場合はANDをとる
        HashSet<String> selectKarteIdSet = new HashSet<String>();
        // The shared params hold only the hospital ID when scoped, and the fixed-table queries
        // below bind nothing else, so one list serves them all.
        ArrayList<Object> params = new ArrayList<Object>();
        String bindTargetContractNo = "";
        if (isMyHospitalOnly) {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("targetContractNo");
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            bindTargetContractNo = CommonDefineSQL.SELECT_ADDITIONAL_CONDITIONS_TARGETCONTRACTNO.get("unspecified");
        }

        // 予防条件
        if (isRetrievePreventive) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-予防：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            // Preventive action types come straight from the filter value and are written into the
            // SQL text.
            String strQuery = String.format("SELECT DISTINCT karteId FROM preventive WHERE %1$s  AND actionType IN (%2$s)  AND deleteFlag = 0", bindTargetContractNo,
                    CommonDBAccessor.bindImplodeForDirect(retrievePreventiveList));
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, params));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-予防：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // 検査条件（すべて）
        if (isRetrieveExaminationAll) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-検査-すべて：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            // Every non-deleted examination row counts, whatever its reference ID.
            String strQuery = String.format("SELECT DISTINCT karteId FROM examination WHERE %s  AND deleteFlag = 0", bindTargetContractNo);
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, params));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-検査-すべて：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // 検査条件（指定）
        if (isRetrieveExamination) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-検査-指定：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            // Examination reference IDs are bound rather than written into the text, so this query
            // builds its own list: hospital ID first, then the IDs in list order.
            String strQuery = String.format(
                    "SELECT DISTINCT karteId FROM examination WHERE %1$s  AND referenceId IN (%2$s)  AND deleteFlag = 0",
                    bindTargetContractNo, CommonDBAccessor.bindImplode(retrieveExaminationList.size()));
            ArrayList<Object> paramsExamination = new ArrayList<Object>();
            if (isMyHospitalOnly) {
                paramsExamination.add(KikiApplication.LoginUser.getHospitalId());
            }
            paramsExamination.addAll(retrieveExaminationList);
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, paramsExamination));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-検査-指定：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // 身体検査条件
        if (isRetrieveSomatometry) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-身体検査：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            String strQuery = String.format("SELECT DISTINCT karteId FROM somatometry WHERE %s  AND deleteFlag = 0", bindTargetContractNo);
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, params));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-身体検査：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // 診療画像条件
        if (retrieveType.containsKey("medicalPhoto")) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-診療画像：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            // As with examination-all and somatometry, any non-deleted row in the table selects
            // its karte; no content test is applied.
            String strQuery = String.format("SELECT DISTINCT karteId FROM medicalPhoto WHERE %s  AND deleteFlag = 0", bindTargetContractNo);
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, params));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-診療画像：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // 診療メモ条件
        if (retrieveType.containsKey("medicalMemo")) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-診療メモ：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            String strQuery = String.format("SELECT DISTINCT karteId FROM medicalmemo WHERE %s  AND deleteFlag = 0", bindTargetContractNo);
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, params));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-診療メモ：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // その他条件（メモ）
        if (retrieveType.containsKey("memo") && !CommonUtil.strIsEmpty(karteContents)) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-その他-メモ：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            // With a free word, memo selects every karte that has any text or path; the
            // intersection at the end then keeps those that also matched the free word.
            String strQuery = String.format(
                    "SELECT id AS karteId FROM karte WHERE %s  AND deleteFlag = 0 AND (text > '' OR text < '' OR path > '') ", bindTargetContractNo);
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, params));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-その他-メモ：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // 行動条件
        if (!actionTypeList.isEmpty()) {
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-action：開始 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
            // Action types from createRetrieveActionTypeList are written into the text; a
            // non-deleted action of any of them selects its karte.
            String strQuery = String.format(" SELECT DISTINCT karteId FROM action WHERE %1$s  AND actionType IN (%2$s)  AND deleteFlag = 0",
                    bindTargetContractNo, CommonDBAccessor.bindImplodeForDirect(actionTypeList));
            selectKarteIdSet.addAll(executeGetKarteIdByRetrieveType(strQuery, params));
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-action：終了 （selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        }

        // 親カルテを持つカルテを取得、別処理
        if (!parentKarteIdSet.isEmpty()) {
            // 親カルテIDを持つ子カルテのIDを取得し、カルテID集合に加える
            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-親カルテ：開始 （parentId=" + parentKarteIdSet.size() + "件）", "");
            // Children of the collected parents go straight into karteIdSet and the parent set is
            // emptied, so createSqlKarteSearch sees no parent IDs on this path; with a free word
            // the children must also be in selectKarteIdSet to survive the intersection below.
            String strQuery = String.format("SELECT id AS karteId FROM karte WHERE %1$s  AND parentId IN (%2$s)  AND deleteFlag = 0", bindTargetContractNo,
                    CommonDBAccessor.bindImplodeForDirect(new ArrayList<>(parentKarteIdSet)));
            HashSet<String> childIdSet = executeGetKarteIdByRetrieveType(strQuery, params);
            karteIdSet.addAll(childIdSet);
            parentKarteIdSet.clear();

            LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-親カルテ：終了 （childId=" + childIdSet.size() + "件）", "");
        }

        // フリーワード指定無しの場合は追加、指定ありの場合は検査対象カルテIDとのAND抽出を行う
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-絞り込み：開始 （karteId=" + karteIdSet.size() + "件, selectKarteId=" + selectKarteIdSet.size() + "件)", "");
        // Example: the free word matched {A, B, C} and the filters selected {B, D}; with the free
        // word karteIdSet becomes {B}. Without a free word the set holds at most the child IDs
        // from above and the filter result is simply added.
        if (CommonUtil.strIsEmpty(karteContents)) {
            karteIdSet.addAll(selectKarteIdSet);
        } else {
            karteIdSet.retainAll(selectKarteIdSet);
        }
        LogUtil.getInstance().AppLog.exam("カルテ検索-カルテID取得-フィルタ-絞り込み：終了 （karteId=" + karteIdSet.size() + "件）", "");

        return;
    }

    /**
     * 検索対象指定時、条件に合致するカルテID集合を取得する
     *
     * @param strQuery
     * @param params
     * @return HashSet<String> カルテID集合
     * @throws Exception
     */
    private HashSet<String> executeGetKarteIdByRetrieveType(String strQuery, ArrayList<Object> params) throws Exception {
        // A new set per call, so the caller decides whether to merge it or keep it apart.
        HashSet<String> karteIdSet = new HashSet<String>();

        try (ResultSet res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params)) {
            while (res.next()) {
                String karteId = res.getString("karteId");
                if (!CommonUtil.strIsEmpty(karteId)) {
                    karteIdSet.add(karteId);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
            throw e;
        }

        return karteIdSet;
    }

    /**
     * カルテ情報取得の結果がカルテ検索の対象かどうかを判定する
     *
     * @param res
     * @param karteSearchConditionBean
     * @param resultKarteIdSet
     * @return boolean 対象の場合true
     * @throws SQLException
     */
    private boolean isTargetKarteSearch(ResultSet res, KarteSearchConditionBean karteSearchConditionBean, HashSet<String> resultKarteIdSet) throws SQLException {
        // Checks run in order and the first failing one rejects the row.
        String karteId = res.getString("id");
        String karteType = res.getString("karteType");
        String parentId = res.getString("parentId");
        // startedAt is non-null because the karte subquery requires startedAt IS NOT NULL.
        long startedAt = res.getTimestamp("startedAt").getTime();

        // 既に結果に追加済みのカルテは重複しているため弾く
        if (resultKarteIdSet.contains(karteId)) {
            // Rejects a karte already taken from an earlier row or chunk.
            return false;
        }

        // カルテ種別10、かつ親カルテIDなしのものは弾く
        if ("10".equals(karteType) && CommonUtil.strIsEmpty(parentId)) {
            return false;
        }

        // カルテ種別の条件を満たすか判定
        if (karteSearchConditionBean.getKarteType1() == 0
                && ("0".equals(karteType) || CommonUtil.strIsEmpty(karteType))) {
            // カルテ種別0または未設定
            return false;
        }
        // Each type flag at 0 excludes one group of karte types; types other than "0", empty, "10"
        // and "20" are never excluded by these flags.
        if (karteSearchConditionBean.getKarteType2() == 0
                && "10".equals(karteType)) {
            // カルテ種別10
            return false;
        }
        if (karteSearchConditionBean.getKarteType3() == 0
                && "20".equals(karteType)) {
            // カルテ種別20
            return false;
        }

        // カルテ作成日（開始・終了）
        Date karteCreateDateStart = karteSearchConditionBean.getKarteCreateDateStart();
        Date karteCreateDateEnd = karteSearchConditionBean.getKarteCreateDateEnd();
        // Compares the formatted strings with compareTo, both ends inclusive: a karte dated on the
        // start or end date itself passes.
        if (karteCreateDateStart != null || karteCreateDateEnd != null) {
            SimpleDateFormat dateFormat = initDateFormat();
            String startedAtDate = dateFormat.format(startedAt);

            if (karteCreateDateStart != null && startedAtDate.compareTo(dateFormat.format(karteCreateDateStart)) < 0) {
                return false;
            }
            if (karteCreateDateEnd != null && startedAtDate.compareTo(dateFormat.format(karteCreateDateEnd)) > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * カルテ検索結果を開始日・開始時刻の降順、カルテNo.の昇順、作成日時の降順でソートする
     *
     * @param karteBeanList
     */
    private void sortKarteSearchList(ArrayList<MedicalRecordsKarteListBean> karteBeanList) {
        // Descending keys pass the beans as (tar, src) to the helpers and ascending ones as (src,
        // tar); the first non-zero result decides.
        Collections.sort(karteBeanList, new Comparator<Object>() {
            @Override
            public int compare(Object argL, Object argR) {
                MedicalRecordsKarteListBean srcBean = (MedicalRecordsKarteListBean) argL;
                MedicalRecordsKarteListBean tarBean = (MedicalRecordsKarteListBean) argR;

                int res = CommonUtil.sortString(tarBean.getStartedAtSort(), srcBean.getStartedAtSort());
                if (res != 0) {
                    return res;
                }

                // Called with tar first: when tar has no time the helper returns -1 and src sorts
                // first, so rows without a time end up after timed rows of the same day.
                res = sortStringLastNull(tarBean.getStartedTimeSort(), srcBean.getStartedTimeSort());
                if (res != 0) {
                    return res;
                }

                // Karte numbers are compared as the padded strings built in
                // getKarteInfoByKarteSearch.
                res = CommonUtil.sortString(srcBean.getKarteNoFirstSort(), tarBean.getKarteNoFirstSort());
                if (res != 0) {
                    return res;
                }

                res = CommonUtil.sortString(srcBean.getKarteNoSecondSort(), tarBean.getKarteNoSecondSort());
                if (res != 0) {
                    return res;
                }

                // Last tiebreak puts the newer creation time first.
                return CommonUtil.sortDate(tarBean.getCreatedAt(), srcBean.getCreatedAt());
            }
        });
    }

    /**
     * 文字列の大小比較を行う（空の文字列を小さいものとして扱う）
     *
     * @param srcStr 大小比較を行う時のソース文字列
     * @param trgStr 大小比較を行う時のターゲット文字列
     * @return int 大小比較結果
     */
    private int sortStringLastNull(String srcStr, String trgStr) {
        // An empty string counts as smallest: ("", "x") gives -1, ("x", "") gives 1, two empties
        // give 0, otherwise natural String order.
        int res = 0;
        if (CommonUtil.strIsEmpty(srcStr) && CommonUtil.strIsEmpty(trgStr)) {
            res = 0;
        } else if (CommonUtil.strIsEmpty(srcStr)) {
            res = -1;
        } else if (CommonUtil.strIsEmpty(trgStr)) {
            res = 1;
        } else {
            res = srcStr.compareTo(trgStr);
        }

        return res;
    }

    /**
     * 日付フォーマッターオブジェクトを初期化
     *
     * @return SimpleDateFormat 作成したオブジェクト
     */
    private SimpleDateFormat initDateFormat() {
        // Built on first use from the Common_NoSeparateDate_Format message pattern and the message
        // locale, then reused for the life of the model.
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_NoSeparateDate_Format"), KikiApplication.Message.getLocale());
        }
        return mDateFormat;
    }

    /**
     * 時間フォーマッターオブジェクトを初期化
     *
     * @return SimpleDateFormat 作成したオブジェクト
     */
    private SimpleDateFormat initTimeFormat() {
        // Same lazy build for the time pattern Common_Time_Format_MilliSecond_NoColon.
        if (mTimeFormat == null) {
            mTimeFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_MilliSecond_NoColon"), KikiApplication.Message.getLocale());
        }
        return mTimeFormat;
    }

    /**
     * カルテを取得する（自病院、見つからない場合は他病院から）
     *
     * @param String
     *            id
     * @return KarteBean カルテ
     * @throws Exception
     */
    public KarteBean getDBDataByIdRegardlessDeleteFlag(String id) throws Exception {
        // Looks in the login hospital first; a blank ID on the result means no row, since the
        // overload below returns an empty KarteBean in that case.
        try {
             // 自病院分取得
            KarteBean karteBean = getDBDataByIdRegardlessDeleteFlag(
                    id, KikiApplication.LoginUser.getHospitalId());
            if (!CommonUtil.strIsEmpty(karteBean.getId())) {
                // 自病院でカルテIDが取得できた場合、そのまま返却
                return karteBean;
            }

        } catch (Exception e) {
            throw e;
        }

        // Then tries each centralized customer in list order and returns the first hit; when none
        // matches, a new empty KarteBean comes back, never null.
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        List<CentralizedCustomerBean> list= centralizedCustomerModel.getCentralizedCustomerInfoList();

        for (CentralizedCustomerBean bean : list) {
            try {
                // 他病院分取得
                KarteBean karteBean = getDBDataByIdRegardlessDeleteFlag(id, bean.getContractNo());
                if (CommonUtil.strIsEmpty(karteBean.getId())) {
                    // 該当カルテが取得できない場合はcontinue
                    continue;
                }
                return karteBean;

            } catch (Exception e) {
                throw e;
            }
        }

        return new KarteBean();
    }

    /**
     * カルテを取得する
     *
     * @param String
     *            id
     * @param String targetContractNo
     * @return KarteBean カルテ
     * @throws Exception
     */
    public KarteBean getDBDataByIdRegardlessDeleteFlag(String id, String targetContractNo) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
        params.add(targetContractNo);

        // Ignores deleteFlag and hidden state; with no row the bean stays as newly constructed, so
        // callers test its ID.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                                                   "SELECT * FROM karte WHERE id = ? AND targetContractNo = ? ", params)) {
            KarteBean karteBean = new KarteBean();
            if (res.next()) {
                karteBean.setFromResultSet(res);
            }

            return karteBean;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarte"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * カルテを取得する（削除カルテを含む）
     *
     * @param String
     *            id
     * @param String
     *            targetContractNo
     * @param boolean
     *            isIncludingDeletedKarte 削除カルテを含むか
     * @return KarteBean カルテ
     * @throws Exception
     */
    public KarteBean getKarteByIdIncludingDeletedKarte(String id, String targetContractNo, boolean isIncludingDeletedKarte) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        // id then targetContractNo, followed by the delete-flag values in the same order as their
        // placeholders.
        params.add(id);
        params.add(targetContractNo);

        String sql = "";

        // Same delete rule as the list queries: deleteFlag 0, or deleted but hidden.
        if (isIncludingDeletedKarte) {
            // 削除済みの非表示カルテも対象とする場合
            sql = String.format("SELECT * FROM karte WHERE id = ? AND targetContractNo = ? %s",
                    " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
            params.add(0);
            params.add(1);
            params.add(1);

        } else {
            // 削除カルテを含まない場合(デフォルト)
            sql = String.format("SELECT * FROM karte WHERE id = ? AND targetContractNo = ? %s",
                    " AND deleteFlag = ? ");
            params.add(0);
        }

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),sql, params)) {
            KarteBean karteBean = new KarteBean();
            // No match yields an empty KarteBean rather than null.
            if (res.next()) {
                karteBean.setFromResultSet(res);
            }

            return karteBean;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarte"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 画像連携の紐付け用に、診療メモ・診療画像を持たない対象日のカルテを取得する（PCS）
     *
     * @param animalId
     * @param startedAt
     * @return JSONObject
     *         カルテ情報（1件）
     * @throws ApiException
     */
    public org.json.simple.JSONObject getKarteForTyingFujiFilmByPCS(String animalId, String startedAt) throws ApiException {
        String dateFormat = KikiApplication.Message.getMessage("Common_Date_Pcs_Format");
        String dateTimeFormat = KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format");
        // startedAt is parsed with the Common_Date_Pcs_Format message pattern; the window runs
        // from that instant up to 86400000 ms later, one 24-hour span, both ends formatted with
        // the timestamp pattern.
        Date targetDate = CommonUtil.ConvertStringToDate(dateFormat, startedAt);

        String startedAtf = CommonUtil.convertDateToStringByFormat(targetDate, dateTimeFormat);
        String startedAtt = CommonUtil.convertDateToStringByFormat(new Date(targetDate.getTime() + 86400000L), dateTimeFormat);

        // 選択した個体IDのカルテのみ取得する
        String filterQuery = "animalId eq '" + animalId + "' and startedAt ge '" + startedAtf + "' and startedAt lt '" + startedAtt + "'"
                        + " and (karteType eq '0' or karteType eq '' or karteType eq null)"
                        + " and deleteFlag eq 0";

        // 診療メモ・診療画像を展開して取得する
        String expandQuery = "_medicalMemo" + ","  + "_medicalPhoto";

        // The filter keeps the animal's non-deleted kartes in that window whose karteType is '0',
        // empty or null; results come newest first, with the memo and photo lists expanded in the
        // same request.
        String order = "__updated desc";

        // Connected OData問い合わせ
        JSONArray results = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(),
                "karte", filterQuery, expandQuery, 0, 0, order);

        // null is returned both when no karte lies in the window and when every candidate already
        // has a memo or a photo.
        if (results.size() == 0) {
            return null;
        }

        // Walks newest first and returns the first karte whose expanded _medicalMemo and
        // _medicalPhoto lists are both empty.
        for (int i = 0; i < results.size(); i++) {
            JSONObject json = (JSONObject)results.get(i);
            JSONArray memos = (JSONArray)json.get("_medicalMemo");
            JSONArray photos = (JSONArray)json.get("_medicalPhoto");
            if (memos.size() == 0 && photos.size() == 0) {
                return json;
            }
        }

        return null;
    }
}
