/*
 * Reads and updates rows of the local preventive table for one animal, one karte or the logged-in
 * contract, and builds several report lists by joining those rows with animal, keeper, medical and
 * staff data. Most lookups fill a bind list in the same order as the ? marks in their SQL and pass
 * it to CommonDBAccessor.exec, either directly or through execQuery and execQuerySingle, which
 * turn each row into a PreventiveBean with setFromResultSet. Most queries skip rows whose
 * deleteFlag is not 0; the karte lookups can also take soft-deleted rows flagged with
 * karteHiddenFlag. A few methods call the remote OData service through KikiApplication.KikiDao,
 * and syncPreventiveByAnimalId pages those results into the local database, committing after each
 * page. Most database methods log a failure under a message key and rethrow the same exception.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.DogInfoHistoryListBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.RvEnforcementListBean;
import com.belnonex.jp.kiki.bean.RvEnforcementListConditionBean;
import com.belnonex.jp.kiki.bean.RvPaymentListBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.bean.VaccinationCertificateBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 予防接種情報のモデルクラス
 *
 */
public class PreventiveModel extends AbstractBaseModel<PreventiveBean> {

    /** 予防接種 インデックス定数 */
    private static final String[] INDEXES =  {
        "CREATE INDEX preventive_index_f1 ON preventive (animalId)",
        "CREATE INDEX preventive_index_f2 ON preventive (karteId)",
        "CREATE INDEX preventive_index_s1 ON preventive (nextDate DESC)",
        "CREATE INDEX preventive_index_s2 ON preventive (appKind, deleteFlag)",
        "CREATE INDEX preventive_index_s3 ON preventive (targetContractNo, actionType, prescriptionDate)",
        "CREATE INDEX preventive_index_s4 ON preventive (registDate DESC, actionType)",
        "CREATE INDEX preventive_index_s5 ON preventive (animalId, actionType)",
        "CREATE INDEX preventive_index_karte_search_index1 ON preventive (targetContractNo, deleteFlag, index1, karteId)",
        "CREATE INDEX preventive_index_karte_search_text ON preventive (deleteFlag, text, karteId)",
        "CREATE INDEX preventive_index_karte_search_actionType ON preventive (deleteFlag, actionType, karteId)",
    };

    /** 効能 未選択 */
    public final static String PREVENTIVE_EFFICACY_NO_SELECT = "";
    /** 効能 あり */
    public final static String PREVENTIVE_EFFICACY_HAVE = "1";
    /** 効能 なし */
    public final static String PREVENTIVE_EFFICACY_NONE = "0";

    /** RV分類 新規 */
    private static final int PREVENTIVE_CLASSIFICATION_A_NEW = 11990000;
    /** RV分類 転入 */
    private static final int PREVENTIVE_CLASSIFICATION_MOVE_IN = 11990001;
    /** RV分類 継続 */
    private static final int PREVENTIVE_CLASSIFICATION_CONTINUITY = 11990002;
    /** RV分類 免除 */
    private static final int PREVENTIVE_CLASSIFICATION_EXEMPTION = 11990003;
    /** RV分類 その他セット */
    private static final int PREVENTIVE_CLASSIFICATION_OTHER_SETS = 11990004;

    /**
     * コンストラクタ
     *
     * @param authInfo 認証情報
     */
    public PreventiveModel(AuthInfo authInfo) {
        // Hands the auth info and an empty PreventiveBean array to AbstractBaseModel.
        super(authInfo, new PreventiveBean[]{
                });

        // Both constructors set the inherited mDataLinkFlag to true, so instances built with or
        // without auth info differ only in the auth info passed up.
        mDataLinkFlag = true;
    }

    /**
     * 認証情報なしのコンストラクタ
     */
    public PreventiveModel() {
        // An instance made here carries null auth info; getPcs checks for that and falls back to
        // the application-wide auth info.
        super(null, new PreventiveBean[]{
                });
        mDataLinkFlag = true;
    }

  /**
   * RV一覧の抽出
   * @param params            検索条件
   * @param rvInjectsAreaLabelHistory 接種部位ラベルマスターの履歴Map
   * @param staffNameHistoryForId 実施者名の履歴Map
   * @return RV一覧リスト
   */
    public ArrayList<RvEnforcementListBean> getSearchRvList(RvEnforcementListConditionBean params,
            Map<String, List<MasterLabelHistoryBean>> rvInjectsAreaLabelHistory,
            Map<String, List<StaffNameHistoryBean>> staffNameHistoryForId)
            throws Exception {
        // Holds only rows that pass the area-label filter, which runs in Java after the query, so
        // the list can be shorter than the result set.
        ArrayList<RvEnforcementListBean> resList = new ArrayList<>();
        // Left empty here because createRvListSearchQuery appends every bind value in the order
        // its ? marks appear.
        ArrayList<Object> mParams = new ArrayList<>();

        // Joins each preventive row to its animal and keeper and drops rows whose animal or keeper
        // is soft-deleted. createRvListSearchQuery appends the rest of the FROM and WHERE clauses,
        // so this string must end right after the keeper join condition. In SQL, || yields NULL
        // when any operand is NULL, so keeperName, keeperNameKana or keeperAddress comes back null
        // when one of its parts is null.
        String selectQuery = " SELECT "
        + "  p.prescriptionDate as vaccinationDate, "
        + "        p.actionedBy as Executor, "
        + "        p.actionedByName as ExecutorName, "
        + "        p.registNo1, "
        + "        p.registNo2, "
        + "        p.classification, "
        + "        p.area, "
        + "        p.areaLabel, "
        + "        p.injectionNo, "
        + "        p.createdAt, "
        + "        p.targetContractNo, "
        + "        k.familyName || ' ' || k.firstName as keeperName, "
        + "        k.familyNameKana || ' ' ||  k.firstNameKana as keeperNameKana, "
        + "        k.phoneNoFirst as keeperPhoneNumber, "
        + "        k.mobilePhoneNoFirst as keeperMobilePhoneNumber, "
        + "        k.postalRegionCodeFirst, "
        + "        k.postalTownCodeFirst, "
        + "        k.addressFirst || addressDetailFirst || billNameFirst as keeperAddress, "
        + "        an.id as animalId, "
        + "        an.karteNoFirst as karteNoFirst, "
        + "        an.karteNoSecond as karteNoSecond, "
        + "        an.name as animalName, "
        + "        an.species as animalSpecies, "
        + "        an.variety as animalVariety, "
        + "        an.furColor as animalCoatColor, "
        + "        an.sex as animalSex, "
        + "        an.birthYear as animalBirthYear, "
        + "        an.birthMonth as animalBirthMonth, "
        + "        an.birthDay as animalBirthDay, "
        + "       an.microchipId as animalMicrochipId "
        + " FROM "
        + "   preventive p "
        + "       INNER JOIN "
        + "      ANIMAL an "
        + "        ON " // 動物ライン
        + "          p.animalId = an.id "
        + "          AND an.deleteFlag = 0 "
        + "     INNER JOIN "
        + "      KEEPER k "
        + "      ON " // 飼主ライン
        + "          k.id = an.keeperId "
        + "          AND k.deleteFlag = 0 ";
        // The finished query keeps only each animal's latest qualifying prescription, so the list
        // has one row per animal unless two of its rows share that latest prescriptionDate.
        String strQuery = createRvListSearchQuery(params, selectQuery, mParams);

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                strQuery, mParams)) {
            // Counts only rows that pass the area filter, so numbering stays gapless: if the
            // second of three rows is filtered out, the other two get 1 and 2.
            int detailNo = 1;
            while (res.next()) {
                RvEnforcementListBean resItem = new RvEnforcementListBean();
                resItem.setFromResultSet(res);

                // area is read as text and parsed only when non-empty; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException, which the catch below logs and
                // rethrows.
                String area = res.getString("area");
                if (area != null && !area.isEmpty()) {
                    resItem.setArea(Integer.valueOf(area));
                }
                // 接種部位ラベル
                String regionLabel = getRegionLabel(resItem, rvInjectsAreaLabelHistory);
                // 接種部位フィルター(部分一致)
                if (params.getRvEnforcementArea().length() > 0 && regionLabel.indexOf(params.getRvEnforcementArea()) == -1) {
                    // The area filter is a substring match on the resolved label: filter "arm"
                    // keeps a row labelled "left arm". An empty filter keeps every row, while a
                    // row whose label resolves to "" is dropped whenever the filter is non-empty.
                    continue;
                }
                // The label is stored only after the filter, so skipped rows are never given one.
                resItem.setRegionLabel(regionLabel);

                // Converted to display text only when present; a code outside the five
                // classification constants becomes "" in getClassificationValue.
                String classification = res.getString("classification");
                if (classification != null && !classification.isEmpty()) {
                    resItem.setClassification(getClassificationValue(Integer.valueOf(classification)));
                }
                resItem.setDetailNo(String.valueOf(detailNo++));

                // 登録番号
                String animalId = res.getString("animalId");
                // Registration numbers come from a separate query per animal rather than from the
                // joined row: the newest-created "040" row that has a regist date or a non-empty
                // number. When no such row exists, registNo1 and registNo2 stay as the row loader
                // set them. This adds one query per listed row.
                PreventiveBean preventiveBean = getLatestDogRegByDateOrNoNotNull(animalId);
                if (preventiveBean != null) {
                    resItem.setRegistNo1(preventiveBean.getRegistNo1());
                    resItem.setRegistNo2(preventiveBean.getRegistNo2());
                }
                // Uses actionedByName from the row when present; otherwise looks up the actionedBy
                // id in the staff name history for the row's contract.
                resItem.setPerformerName(getPerformerName(resItem, staffNameHistoryForId));
                resList.add(resItem);
            }
        } catch (Exception e) {
            // Any failure, including a parse error in the loop, is logged once here and rethrown
            // to the caller.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Preventive_FailGetRvListSearchResult"),
                e.getMessage(), e);
            throw e;
        }
        return resList;
    }

    /**
     * RV一覧検索用クエリーの作成
     * @param bean      検索条件
     * @param baseQuery 基本クエリー
     * @param params    検索条件バインド
     * @return クエリー
     */
    public String createRvListSearchQuery(RvEnforcementListConditionBean bean, String baseQuery, ArrayList<Object> params) {
        // Appends to baseQuery and adds bind values to params in the exact order the ? marks
        // appear, so any change to the SQL text and to the params calls must be made together.
        String ret = baseQuery;

        // Derived table p2 holds, for each animal, the latest prescriptionDate among this
        // contract's "040" rows that have an executor, a classification other than '' and '0', and
        // an area, inside the optional period. Joining on both animalId and that date keeps only
        // each animal's latest qualifying row.
        ret += "       INNER JOIN " // RVデータの抽出最新
            +  "      (SELECT animalId, MAX(prescriptionDate) maxdate "
            + "      FROM preventive "
            + "      WHERE targetContractNo = ? "
            + "      AND actionType = '040' " // 狂犬病
            + "     AND actionedBy <> '' " // 実施者
            + "      AND classification <> '' AND classification <> '0' " // 分類
            + "      AND area <> '' "; // 接種部位
        // First bind: the hospital id for the subquery's targetContractNo.
        params.add(KikiApplication.LoginUser.getHospitalId());// 契約番号
        // A null start or end leaves that side of the period open; with both null the subquery
        // spans all dates.
        if (bean.getPeriodStart() != null) { // 検索期間(始まり)
            ret += "        AND prescriptionDate >= ? ";
            params.add(bean.getPeriodStart());
        }
        if (bean.getPeriodEnd() != null) { // 検索期間(終わり)
            ret += "        AND prescriptionDate < ? ";
            // The end bound is exclusive, so one day (24 × 60 × 60 × 1000 = 86,400,000 ms) is
            // added to take in the whole last day. For example, an end of midnight on day N
            // becomes midnight on day N+1, and anything prescribed during day N still matches.
            // The bean's own end date is moved on: RvEnforcementListController shows it a day
            // earlier when it restores the saved condition.
            bean.getPeriodEnd().setTime(bean.getPeriodEnd().getTime() + 86400000L);
            // The end bind is added after the one-day shift, so the query uses the moved value.
            params.add(bean.getPeriodEnd());
        }
        // The outer WHERE repeats the subquery's conditions because the join matches on animal and
        // date only. Without them, another row of the same animal with the same date, such as a
        // deleted one or one without an area, would also be returned.
        ret += "       AND deleteFlag = 0 "
            + "     GROUP BY animalId) "
            + "     p2 " // RVデータの抽出最新
            + "     ON p.animalId = p2.animalId "
            + "     AND p.prescriptionDate = p2.maxdate "
            + "     WHERE p.targetContractNo = ? "
            + "     AND p.actionType = '040' "
            + "     AND p.deleteFlag =0 "
            + "     AND p.actionedBy <> '' "
            + "      AND p.classification <> '' AND p.classification <> '0' "
            + "      AND p.area <> '' "; // 接種部位
        // Second hospital-id bind, for the outer WHERE; it follows the period binds because its ?
        // comes after them in the SQL.
        params.add(KikiApplication.LoginUser.getHospitalId());

        // Counts the checked classification boxes. Each checked box adds one bind value, and the
        // IN list is given conditionCount placeholders through bindImplode, so values and marks
        // line up.
        int conditionCount = 0;
        // A box counts as checked only when its flag equals 1; any other value leaves it out.
        if (bean.getConditionNew() == 1) { // 新規条件
            params.add(Integer.valueOf(PREVENTIVE_CLASSIFICATION_A_NEW));
            ++conditionCount;
        }
        if (bean.getConditionTransference() == 1) { // 転入条件
            params.add(Integer.valueOf(PREVENTIVE_CLASSIFICATION_MOVE_IN));
            ++conditionCount;
        }
        if (bean.getConditionContinuation() == 1) { // 継続条件
            params.add(Integer.valueOf(PREVENTIVE_CLASSIFICATION_CONTINUITY));
            ++conditionCount;
        }
        if (bean.getConditionExemption() == 1) { // 免除条件
            params.add(Integer.valueOf(PREVENTIVE_CLASSIFICATION_EXEMPTION));
            ++conditionCount;
        }
        if (bean.getConditionSet() == 1) { // セット条件
            params.add(Integer.valueOf(PREVENTIVE_CLASSIFICATION_OTHER_SETS));
            ++conditionCount;
        }
        // With no box checked, no classification filter is added and every non-empty, non-'0'
        // classification qualifies. Example: new and exemption checked gives an IN list with two
        // placeholders bound to PREVENTIVE_CLASSIFICATION_A_NEW and
        // PREVENTIVE_CLASSIFICATION_EXEMPTION.
        if (conditionCount > 0) {
            ret += String.format(" AND "
                    + "        p.classification IN (%s) ",
                    CommonDBAccessor.bindImplode(conditionCount));
        }
        // Sorting by animalId fixes the order in which getSearchRvList assigns detailNo.
        ret += " ORDER BY animalId";
        return ret;
    }

    /**
     * アクション区分を指定して、直近の動物の予防接種情報を取得する。
     * @param animalId 対象の動物ID
     * @param actionType アクション区分
     * @return 予防接種情報
     * @throws SQLException DB操作で発生したSQLException
     */
    public PreventiveBean getLatestPreventiveByActionType(String animalId, String actionType)
            throws SQLException {
        // Stays null when no row matches.
        PreventiveBean bean = null;

        // Binds follow the ? order: animal id, action type, then 0 for deleteFlag.
        ArrayList<Object> params = new ArrayList<>();
        params.add(animalId);
        params.add(actionType);
        params.add(Integer.valueOf(0));
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
            "SELECT * FROM preventive WHERE animalId = ? "
            + "AND actionType = ? "
            + "AND deleteFlag = ?"
            + "ORDER BY CASE WHEN actionType = '040' AND LENGTH(classification) = 0 THEN TIMESTAMP('1970-01-01 00:00:00') "
            + "WHEN prescriptionDate IS NULL THEN TIMESTAMP('1970-01-01 00:00:10') ELSE prescriptionDate END  DESC, "
            + "updatedAt DESC "
            + "FETCH FIRST 1 ROWS ONLY",
            params)) {

            // Only the first row is read; FETCH FIRST 1 ROWS ONLY already limits the result to
            // one.
            if (res.next()) {
                bean = new PreventiveBean();
                bean.setFromResultSet(res);
            }

        } catch (SQLException e) {
            // Logged and rethrown so the caller sees the original SQLException.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetVaccinationCretificateResult"), e.getMessage(), e);
            throw e;
        }
        return bean;
    }

    /**
     * 予防接種情報をPCSからを取得します。
     * @param id ID
     * @return 予防接種情報
     */
    public JSONObject getPcs(String id) throws ApiException {
        // Prefers this instance's auth info and falls back to the application-wide one, which lets
        // instances built without auth info call this too.
        AuthInfo authInfo = getAuthInfo();
        if (authInfo == null) {
            authInfo = KikiApplication.getAuthInfo();
        }
        // Fetches the single "preventive" entity with this id from the OData service.
        return KikiApplication.KikiDao.getOData(authInfo, "preventive", id);
    }

    /**
     * 予防接種の処方日を更新する。
     * @param bean PreventiveBean
     * @throws SQLException 例外
     */
    public void updatePreventivePrescriptionDate(PreventiveBean bean) throws SQLException {
        // One timestamp is taken before the update and written as updatedAt.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        // Bind order follows the SET list and then the WHERE id; contractNo is rewritten to the
        // logged-in hospital id on every update.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(CommonUtil.sqlDateConvert(bean.getPrescriptionDate())); // 処方日
        mParams.add(KikiApplication.LoginUser.getUserId()); // 更新者(登録者)
        mParams.add(currentTime); //updatedAt
        mParams.add(Integer.valueOf(CommonDefineConst.AppKind)); // APP種別
        mParams.add(KikiApplication.getVersion()); // APPバーション
        mParams.add(KikiApplication.LoginUser.getHospitalId()); // 契約番号
        mParams.add(bean.getId()); // ID

        try {
            // Matches by id only, so a soft-deleted row is updated as well.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                "UPDATE preventive SET prescriptionDate=?,"
                + "updatedBy = ?, updatedAt = ?, appKind = ?, "
                + "appVersion = ?, contractNo = ? WHERE id=?", mParams);
        } catch (SQLException e) {
            // The failure is logged under the update message key and rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdatePreventiveInfo"),
                e.getMessage(), e);
            throw e;
        }
    }

    /**
     * PCSの予防接種データを更新する。
     * @param id ID
     * @param rivision リビジョン
     * @param params パラメータ
     * @return リビジョン
     * @throws ApiException 例外
     */
    public String updatePcsPreventive(String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {
        // Delegates to the inherited updateToPcs with the id, revision and field map, and returns
        // the revision string it gives back.
        return updateToPcs(id, rivision, params);
    }

    /**
     * 動物の予防接種の次回日を更新する。
     *
     * @param id 更新対象の予防接種ID
     * @param nextDate 次回日
     * @throws SQLException SQL例外
     */
    public void updatePreventiveNextDate(String id, Date nextDate) throws SQLException {
        // Same audit columns and bind order as updatePreventivePrescriptionDate; only the SET
        // target differs.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        ArrayList<Object> mParams = new ArrayList<>();
        // nextDate passes through sqlDateConvert, as the prescription date does, so both updates
        // store dates the same way.
        mParams.add(CommonUtil.sqlDateConvert(nextDate));
        mParams.add(KikiApplication.LoginUser.getUserId()); // 更新者(登録者)
        mParams.add(currentTime); //updatedAt
        mParams.add(Integer.valueOf(CommonDefineConst.AppKind)); // APP種別
        mParams.add(KikiApplication.getVersion()); // APPバーション
        mParams.add(KikiApplication.LoginUser.getHospitalId()); // 契約番号
        mParams.add(id);

        try {
            // Matches by id only, whatever the row's deleteFlag.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                "UPDATE preventive SET nextDate = ?,"
                + " updatedBy = ?, updatedAt = ?, appKind = ?,"
                + " appVersion = ?, contractNo = ? WHERE id = ?", mParams);
        } catch (SQLException e) {
            // Logged under the same key as the prescription-date update, then rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdatePreventiveInfo"), e.getMessage(), e);
            throw e;
        }
    }

	/**
	 * 予防接種情報検索処理
	 *
	 * @param id AnimalID
	 * @param kind 接種区分
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 * @return List<PreventiveBean> 予防接種情報のBean List
	 */
	public List<PreventiveBean> getPreventiveList(String id, String kind) throws Exception {
		// Returns every live row of one action type for the animal, newest prescription first and
		// then newest update first; rows with a null prescriptionDate sort wherever the database
		// places nulls in a descending sort.
		ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add(kind);
        mParams.add(Integer.valueOf(0));
        return execQuery("SELECT * FROM preventive WHERE animalId = ? AND actionType = ? AND deleteFlag = ? ORDER BY prescriptionDate DESC, updatedAt DESC", mParams);
	}

    /**
     * 予防接種情報検索処理（処方日当日）
     *
     * @param id AnimalID
     * @param kind 接種区分
     * @param prescriptionDate 処方日
     * @return 予防接種リスト
     * @throws Exception 例外
     */
	public List<PreventiveBean> getPreventiveListForPrescriptionDate(String id, String kind, Date prescriptionDate) throws Exception {
		// The window is [prescriptionDate, prescriptionDate + 1 day), so a start at midnight
		// covers that whole day, and a start at 10:00 covers 10:00 up to 10:00 the next day.
		ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add(kind);
        mParams.add(prescriptionDate);
        // The end bound is converted to a Timestamp; the start is bound as the Date passed in.
        mParams.add(new Timestamp(CommonUtil.addDays(prescriptionDate, 1).getTime()));
        mParams.add(Integer.valueOf(0));
        return execQuery("SELECT * FROM preventive WHERE animalId = ? AND actionType = ? AND ? <= prescriptionDate AND prescriptionDate < ? AND deleteFlag = ? ", mParams);
	}

    /**
     * カルテID紐付き予防接種抽出
     *
     * @param id AnimalID
     * @param kindList 接種区分
     * @param isIncludingDeletedKarte カルテ削除データを含むフラグ
     * @throws Exception 予防接種画面で発生しうるすべてのException
     * @return Set<String> 予防接種に紐付くカルテIDのSet
     */
	public Set<String> getPreventiveKarteIdList(String id, List<String> kindList, boolean isIncludingDeletedKarte) throws Exception {

        // Bind order: animal id, one value per action type, then the deleteFlag values of the
        // chosen branch.
        ArrayList<Object> params = new ArrayList<>();
        params.add(id);
        params.addAll(kindList);

        String sql = "";
        // Including deleted karte widens the match to soft-deleted rows that have karteHiddenFlag
        // = 1; other deleted rows stay excluded.
        if (isIncludingDeletedKarte) {
            sql = String.format("SELECT karteId FROM preventive WHERE animalId = ? AND actionType IN (%1$s) %2$s ",
                CommonDBAccessor.bindImplode(kindList.size()), " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
            params.add(Integer.valueOf(0));
            params.add(Integer.valueOf(1));
            params.add(Integer.valueOf(1));
        } else {
            sql = String.format("SELECT karteId FROM preventive WHERE animalId = ? AND actionType IN (%1$s) %2$s ",
                CommonDBAccessor.bindImplode(kindList.size()), " AND deleteFlag = ? ");
            params.add(Integer.valueOf(0));
        }

        // A set, so a karte id shared by several rows appears once; null and empty karte ids are
        // dropped in the loop.
        Set<String> set = new HashSet<>();
        ResultSet res = null;
        try {
            // callExecSql takes the message key itself; this method has no catch of its own and
            // closes the result set in finally.
            res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql,
                   params, "Log_FailGetPreventive");

            String karteId = null;
            while (res.next()) {
                karteId = res.getString("karteId");
                if (karteId != null && karteId.length() > 0) {
                    set.add(karteId);
                }
            }

            // Returning inside try still runs the finally block, so the result set is closed
            // before the caller gets the set.
            return set;

        } finally {
            if (res != null) {
                res.close();
            }
        }
	}
	/**
	 * 予防接種情報（最新のもの１件）検索処理
	 *
	 * @param id AnimalID
	 * @param kind 接種区分
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 * @return PreventiveBean 予防接種情報のBean
	 */
	public PreventiveBean getPreventiveInfo(String id, String kind) throws Exception {
        // Two-step lookup: first the newest row that has a prescriptionDate, and only if none
        // exists the most recently updated row without one, so a dated row always wins over
        // undated ones.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add(kind);
        mParams.add(Integer.valueOf(0));
        PreventiveBean preventiveBean = execQuerySingle(
                "SELECT * FROM preventive WHERE animalId = ? "
                + "AND actionType = ? AND deleteFlag = ? AND prescriptionDate IS NOT NULL ORDER BY prescriptionDate DESC, updatedAt DESC FETCH FIRST 1 ROWS ONLY",
                mParams);

        if (preventiveBean == null) {
            // Reuses the same three bind values, because both queries share the same WHERE prefix
            // and ? order.
            return execQuerySingle(
                    "SELECT * FROM preventive WHERE animalId = ? "
                    + "AND actionType = ? AND deleteFlag = ? AND prescriptionDate IS NULL ORDER BY updatedAt DESC FETCH FIRST 1 ROWS ONLY",
                    mParams);
        } else {
            return preventiveBean;
        }
	}

    /**
     * 発生日時を指定して、直近の狂犬病の犬登録情報を取得する。
     * @param id アニマルID
     * @param createdAt 発生日時
     *
     * @return PreventiveBean 予防接種情報のBean
     * @throws Exception 予防接種画面で発生しうるすべてのException
     */
    public PreventiveBean getLatestRabiesRegistInfo(String id, Date createdAt) throws Exception {
        // Finds the newest "040" row created at or before createdAt that has a regist date or a
        // non-empty regist number, selecting only those three columns. Example: rows with numbers
        // created on days 1, 5 and 9 and a createdAt on day 6 give the day 5 row.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add("040");
        mParams.add(CommonUtil.sqlTimestampConvert(createdAt));
        mParams.add(Integer.valueOf(0));

        PreventiveBean preventiveBean = execQuerySingle(
                "SELECT registDate, registNo1, registNo2 FROM preventive WHERE animalId = ? "
                        + "AND actionType = ? AND createdAt <= ? AND (registDate IS NOT NULL OR (registNo1 IS NOT NULL AND registNo1 != '') OR (registNo2 IS NOT NULL AND registNo2 != '')) "
                        + "AND deleteFlag = ? "
                        + "ORDER BY createdAt DESC FETCH FIRST 1 ROWS ONLY",
                mParams);

        return preventiveBean;
    }

    /**
     * カルテIDをキーにして予防接種情報を取得する。
     * @param karteId カルテID
     * @param isIncludingDeletedKarte カルテ削除データを含むフラグ
     * @return 予防接種情報のリスト
     * @throws Exception 例外
     */
    public List<PreventiveBean> getPreventiveListByKarteId(String karteId, boolean isIncludingDeletedKarte) throws Exception {
        // Rows with a non-empty displayOrder sort by its integer value, rows without one count as
        // 0 and so come before positive orders, and createdAt breaks ties. Example: displayOrder
        // '', '2', '1' sorts as '' (0), '1', '2'.
        ArrayList<Object> params = new ArrayList<>();
        params.add(karteId);

        String sql = "";
        // Same deleted-karte widening as getPreventiveKarteIdList: soft-deleted rows come back
        // only when karteHiddenFlag is 1.
        if (isIncludingDeletedKarte) {
            sql = String.format("SELECT * FROM preventive WHERE karteId = ? %s ORDER BY CASE WHEN LENGTH (displayOrder) > 0 THEN CAST (displayOrder as INTEGER) ELSE 0 END ASC, createdAt ASC",
                " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
            params.add(Integer.valueOf(0));
            params.add(Integer.valueOf(1));
            params.add(Integer.valueOf(1));
        } else {
            sql = String.format("SELECT * FROM preventive WHERE karteId = ? %s ORDER BY CASE WHEN LENGTH (displayOrder) > 0 THEN CAST (displayOrder as INTEGER) ELSE 0 END ASC, createdAt ASC",
                " AND deleteFlag = ? ");
            params.add(Integer.valueOf(0));
        }

        return execQuery(sql, params);
    }

    /**
     * フィラリア検査で、検査日をもつ最新のデータを取得する。
     * @param id AnimalID
     * @return PreventiveBean 予防接種情報のBean
     * @throws Exception 予防接種画面で発生しうるすべてのException
     */
    public PreventiveBean getFilariaExaminationInfo(String id) throws Exception {
        // Covers both action types '020' and '021' and only rows with an examinationDate, newest
        // examination first, with updatedAt breaking ties.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add(Integer.valueOf(0));
        PreventiveBean preventiveBean = execQuerySingle(
                "SELECT * FROM preventive WHERE animalId = ? "
                + "AND actionType in ('020','021') AND deleteFlag = ? AND examinationDate IS NOT NULL ORDER BY examinationDate DESC, updatedAt DESC FETCH FIRST 1 ROWS ONLY",
                mParams);
        return preventiveBean;
	}

	/**
	 * DB操作メソッド(複数件)
	 *
	 * @param sql SQL
	 * @param params DB操作パラメータ
	 * @return 予防接種リスト情報
	 * @throws Exception 例外
	 */
    public List<PreventiveBean> execQuery(String sql, ArrayList<Object> params) throws Exception {
        // Each row becomes a fresh bean through setFromResultSet, in the order the SQL returns
        // them.
        List<PreventiveBean> resultList = new LinkedList<>();
        // try-with-resources closes the result set even when mapping a row throws.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                PreventiveBean preventiveBean = new PreventiveBean();
                preventiveBean.setFromResultSet(res);
                resultList.add(preventiveBean);
            }
        } catch (Exception e) {
            // Logs the failure and rethrows it unchanged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                    e.getMessage(), e);
            throw e;
        }
        return resultList;
    }

    /**
     * DB操作メソッド(１件)
     *
     * @param sql SQL
     * @param params DB操作パラメータ
     * @return 予防接種情報(該当なしの場合はnull)
     * @throws Exception 例外
     */
	public PreventiveBean execQuerySingle(String sql, ArrayList<Object> params) throws Exception {
		// Reads only the first row; callers add FETCH FIRST 1 ROWS ONLY, and any further rows
		// would be ignored.
		PreventiveBean preventiveBean = new PreventiveBean();
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            if (res.next()) {
                preventiveBean.setFromResultSet(res);
            } else {
                // Returns null when nothing matches; getPreventiveInfo and getRabies use this null
                // to run their fallback query.
                return null;
            }
        } catch (Exception e) {
            // Logs the failure and rethrows it unchanged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"),
                    e.getMessage(), e);
            throw e;
        }
        return preventiveBean;
	}

    /**
	 * 予防接種情報検索処理
	 *
	 * @param id Animal ID
	 * @return 予防接種リスト
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public List<PreventiveBean> getVaccineList(String id) throws Exception {
		// All live '010' rows, newest prescription first; getVaccinationCertificateList builds its
		// certificates from this list.
		return getPreventiveList(id, "010");
	}

    /**
	 * 予防接種情報検索処理
	 *
	 * @param id Animal ID
	 * @return 狂犬病リスト
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public List<PreventiveBean> getRabiesList(String id) throws Exception {
        // Binds animal id, '040', then 0 for deleteFlag.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add("040");
        mParams.add(Integer.valueOf(0));

        // Keeps only '040' rows with at least one of classification, area, injectionNo,
        // actionedBy, prescriptionDate or text filled, so rows carrying only registration data are
        // left out. In SQL, NOT col = '' is unknown for a NULL column, so a NULL does not count as
        // filled.
        return execQuery("SELECT * FROM preventive WHERE animalId = ? AND actionType = ? "
                + "AND deleteFlag = ? "
                + "AND (NOT classification = '' "
                + "OR NOT area = '' "
                + "OR NOT injectionNo = '' "
                + "OR NOT actionedBy = '' "
                + "OR prescriptionDate IS NOT NULL "
                + "OR NOT text = '' "
                + ")"
                + "ORDER BY prescriptionDate DESC, updatedAt DESC",
                mParams);
	}

    /**
	 * 予防接種情報（ワクチン）検索処理
	 *
	 * @param id Animal ID
	 * @return 実施記録リスト(最新のもの１件)
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public PreventiveBean getVaccine(String id) throws Exception {
		// Same two-step lookup as getPreventiveInfo for '010' rows: newest dated row, otherwise
		// the most recently updated undated one.
		return getPreventiveInfo(id, "010");
	}

    /**
	 * 予防接種情報（フィラリア）検索処理
	 * ※最新で使用したフィラリアの薬剤セット情報を取得する
	 *
	 * @param id Animal ID
	 * @return 実施記録リスト(最新のもの１件)
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public PreventiveBean getFilaria(String id) throws Exception {
	    // Reads every live '020' row, newest prescription first with undated rows last, then
	    // filters in Java.
	    ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add(Integer.valueOf(0));
	    List<PreventiveBean> preventiveBeanList = execQuery("SELECT * FROM preventive WHERE animalId = ? "
                + "AND actionType = '020' AND deleteFlag = ? "
                + "ORDER BY prescriptionDate DESC NULLS LAST, updatedAt DESC",
                mParams);
	    // セットが設定済み、またはデータ移行で登録された予防接種を返す
	    for (PreventiveBean bean :preventiveBeanList) {
            // Returns the first row that has a set (index1 above 0) or was written by
            // "datamigrator". Example: the newest row has index1 0 and the next has index1 3, so
            // the second is returned; null when no row qualifies.
            if (bean.getIndex1Integer() > 0 || bean.getUpdatedBy().equals("datamigrator")) {
                return bean;
            }
        }
        return null;
	}

	/**
	 * 予防接種情報（フィラリア検査）検索処理
	 *
	 * @param id Animal ID
	 * @return 実施記録リスト(最新のもの１件)
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public PreventiveBean getFilariaExamination(String id) throws Exception {
		// Same as getFilariaExaminationInfo: newest row of '020' or '021' with an examinationDate.
		return getFilariaExaminationInfo(id);
	}

    /**
	 * 予防接種情報（ノミマダニ）検索処理
	 *
	 * @param id Animal ID
	 * @return 実施記録リスト(最新のもの１件)
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public PreventiveBean getFleatick(String id) throws Exception {
		// Two-step lookup of '030' rows, as in getPreventiveInfo.
		return getPreventiveInfo(id, "030");
	}

    /**
	 * 予防接種情報（犬登録）検索処理
	 *
	 * @param id Animal ID
	 * @return 犬登録リスト(最新のもの１件)
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public PreventiveBean getDogRegistInfo(String id) throws Exception {
	    // Ranks by createdAt, not prescriptionDate, and has no content filter, so it returns the
	    // last created live '040' row of any kind.
	    ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add("040");
        mParams.add(Integer.valueOf(0));
        return execQuerySingle(
            "SELECT * FROM preventive WHERE animalId = ? AND actionType = ? "
            + "AND deleteFlag = ? ORDER BY createdAt DESC FETCH FIRST 1 ROWS ONLY", mParams);
	}
    /**
	 * 予防接種情報（犬登録）検索処理
	 * ※登録日または登録番号が設定されたものに限る
	 *
	 * @param id Animal ID
	 * @return 犬登録リスト(最新のもの１件)
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public PreventiveBean getLatestDogRegByDateOrNoNotNull(String id) throws Exception {
	    // The newest-created live '040' row that has a regist date or a non-empty registNo1 or
	    // registNo2; getSearchRvList uses it to fill registration numbers.
	    ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add("040");
        mParams.add(Integer.valueOf(0));
        return execQuerySingle(
            "SELECT * FROM preventive WHERE animalId = ? AND actionType = ? AND deleteFlag = ? "
           + "AND (registDate IS NOT NULL OR (registNo1 IS NOT NULL AND registNo1 != '') OR (registNo2 IS NOT NULL AND registNo2 != '')) "
           + "ORDER BY createdAt DESC FETCH FIRST 1 ROWS ONLY", mParams);
	}

	/**
	 * 予防接種情報（犬登録履歴）検索処理
	 *
	 * @param id Animal ID
	 * @return 犬登録リスト
	 * @throws Exception 予防接種画面で発生しうるすべてのException
	 */
	public List<DogInfoHistoryListBean> getDogRegistInfoList(String id) throws Exception {
	    // Only two binds here because deleteFlag = 0 is written into this SQL.
	    ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add("040");

        // First pass collects registration-only history rows, that is '040' rows with a date or
        // number, an empty classification and no karte, newest first.
        List<DogInfoHistoryListBean> resultList = new LinkedList<>();
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT id, registDate, registNo1, registNo2, targetContractNo, createdAt "
                    + "FROM preventive WHERE animalId = ? AND actionType = ? "
                    + "AND (registDate IS NOT NULL OR registNo1 != '' OR registNo2 != '') "
                    + "AND classification = '' "
                    + "AND (karteId IS NULL OR karteId = '') "
                    + "AND deleteFlag = 0 "
                    + "ORDER BY createdAt DESC ",
                    mParams)) {
              while (res.next()) {
                  DogInfoHistoryListBean dogInfoHistoryListBean = new DogInfoHistoryListBean();
                  dogInfoHistoryListBean.setId(res.getString("id"));
                  dogInfoHistoryListBean.setRegistDate(res.getDate("registDate"));
                  dogInfoHistoryListBean.setRegistNo1(res.getString("registNo1"));
                  dogInfoHistoryListBean.setRegistNo2(res.getString("registNo2"));
                  dogInfoHistoryListBean.setTargetContractNo(res.getString("targetContractNo"));
                  dogInfoHistoryListBean.setCreatedAt(res.getTimestamp("createdAt"));
                  resultList.add(dogInfoHistoryListBean);
              }
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
                throw e;
        }

        // 各履歴が削除可能か否か判定
        for (int i = 0; i < resultList.size(); i++) {

            // Second pass runs one count query per history entry to decide whether it may be
            // deleted.
            String sql = "";
            ArrayList<Object> mQueryParams = new ArrayList<>();

            // Entry i covers the time from its own createdAt up to the createdAt of the entry
            // created just after it, which is i − 1 because the list is newest first; the newest
            // entry's range has no end.
            mQueryParams.add(id);
            mQueryParams.add("040");
            mQueryParams.add(CommonUtil.sqlTimestampConvert(resultList.get(i).getCreatedAt()));

            // The newest entry uses an open-ended range, so it gets only a lower bound.
            if (i == 0) {
                // Counts '040' rows in that range that are classified or linked to a karte.
                // Example: registrations on day 1 and day 10 and a classified row on day 12: the
                // day 10 entry (i = 0) counts 1 and cannot be deleted; the day 1 entry counts rows
                // in [day 1, day 10), finds 0, and can be.
                sql = String.format("SELECT COUNT(*) AS registNum FROM preventive WHERE animalId = ? AND actionType = ? "
                        + "AND (classification <> '' OR (classification = '' AND (karteId IS NOT NULL AND karteId <> ''))) AND %s "
                        + "AND deleteFlag = 0 "
                        , "? <= createdAt");
            } else {
                // Upper bound for older entries: the createdAt of the next newer registration,
                // excluded from the range.
                mQueryParams.add(CommonUtil.sqlTimestampConvert(resultList.get(i - 1).getCreatedAt()));

                sql = String.format("SELECT COUNT(*) AS registNum FROM preventive WHERE animalId = ? AND actionType = ? "
                        + "AND (classification <> '' OR (classification = '' AND (karteId IS NOT NULL AND karteId <> ''))) AND %s "
                        + "AND deleteFlag = 0 "
                        ,"? <= createdAt AND createdAt < ?");
            }

            // COUNT(*) always returns one row, so the loop body runs once per entry.
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mQueryParams)) {
                while (res.next()) {
                    int registNum = res.getInt("registNum");
                    // An entry can be deleted only when no classified or karte-linked row falls in
                    // its range.
                    if (registNum == 0) {
                        resultList.get(i).setCanDelete(true);
                    } else {
                        resultList.get(i).setCanDelete(false);
                    }
                }
            } catch (Exception e) {
                // A failure on any entry aborts the whole list: logged and rethrown.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
                throw e;
            }
        }
	    return resultList;
	}

    /**
     * 予防接種情報（最新狂犬病情報取得）検索処理
     *
     * @param id Animal ID
     * @return 実施記録リスト(最新のもの１件)
     * @throws Exception 予防接種画面で発生しうるすべてのException
     */
	public PreventiveBean getRabies(String id) throws Exception {

	    // Same two-step pattern as getPreventiveInfo with getRabiesList's content filter: the
	    // newest dated '040' row, otherwise the most recently updated undated one. Because the OR
	    // list includes prescriptionDate IS NOT NULL, any dated row passes the content filter in
	    // the first query.
	    ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(id);
        mParams.add("040");
        mParams.add(Integer.valueOf(0));
        PreventiveBean preventiveBean = execQuerySingle(
                "SELECT * FROM preventive WHERE animalId = ? "
                + "AND actionType = ? "
                + "AND (NOT classification = '' "
                + "OR NOT area = '' "
                + "OR NOT injectionNo = '' "
                + "OR NOT actionedBy = '' "
                + "OR prescriptionDate IS NOT NULL "
                + "OR NOT text = '' "
                + ")"
                + "AND prescriptionDate IS NOT NULL AND deleteFlag = ? ORDER BY prescriptionDate DESC, updatedAt DESC "
                + "FETCH FIRST 1 ROWS ONLY",
                mParams);

        // Fallback runs only when no dated row exists; in it, only the other filled columns can
        // satisfy the content filter.
        if (preventiveBean == null) {
            return execQuerySingle(
                    "SELECT * FROM preventive WHERE animalId = ? "
                    + "AND actionType = ? "
                    + "AND (NOT classification = '' "
                    + "OR NOT area = '' "
                    + "OR NOT injectionNo = '' "
                    + "OR NOT actionedBy = '' "
                    + "OR prescriptionDate IS NOT NULL "
                    + "OR NOT text = '' "
                    + ")"
                    + "AND prescriptionDate IS NULL AND deleteFlag = ? "
                    + "ORDER BY updatedAt DESC "
                    + "FETCH FIRST 1 ROWS ONLY",
                    mParams);
        } else {
            return preventiveBean;
        }
	}

	/**
	 * DB効能値変換処理
	 *
	 * @param efficacy 効能値(内部値)
	 * @return 効能値(表示値)
	 */
	public static String getEfficacyValue(String efficacy) {
		// Maps "1" and "0" to their message texts; any other value, including
		// PREVENTIVE_EFFICACY_NO_SELECT, gives "". A null argument throws NullPointerException
		// from equals.
		String value = "";

		if (efficacy.equals(PREVENTIVE_EFFICACY_HAVE)) {
			value = KikiApplication.Message.getMessage("PreventiveEfficacyHave");
		} else if (efficacy.equals(PREVENTIVE_EFFICACY_NONE)) {
			value = KikiApplication.Message.getMessage("PreventiveEfficacyNone");
		}

		return value;
	}

	/**
	 * DB分類値変換処理
	 *
	 * @param classification 分類値(内部値)
	 * @return 分類値(表示値)
	 */
	public static String getClassificationValue(int classification) {

    	// Stays "" for any code other than the five classification constants.
    	String value = "";

    	// Switches on the int code; getSearchRvList parses the stored text with Integer.valueOf
    	// before calling.
    	switch (classification){
            case PREVENTIVE_CLASSIFICATION_A_NEW:
                value = KikiApplication.Message.getMessage("PreventiveClassificationANew");
                break;
            case PREVENTIVE_CLASSIFICATION_MOVE_IN:
                value = KikiApplication.Message.getMessage("PreventiveClassificationMoveIn");
                break;
            case PREVENTIVE_CLASSIFICATION_CONTINUITY:
                value = KikiApplication.Message.getMessage("PreventiveClassificationContinuity");
                break;
            case PREVENTIVE_CLASSIFICATION_EXEMPTION:
                value = KikiApplication.Message.getMessage("PreventiveClassificationExemption");
                break;
            case PREVENTIVE_CLASSIFICATION_OTHER_SETS:
                value = KikiApplication.Message.getMessage("PreventiveClassificationOtherSets");
                break;
            default:
                value = "";
                break;
    	}
		return value;
	}
    /**
     * カルテIdから予防接種情報を取得する
     * @param karteIdList 取得する対象のカルテID
     * @return karteIdListに該当する予防接種情報リスト
     * @throws Exception 取得に失敗した場合の例外
     */
    public List<PreventiveBean> getReceptPreventiveByKarteId(ArrayList<String> karteIdList) throws Exception {

        // Each row becomes a fresh bean, as in execQuery.
        List<PreventiveBean> resultList = new ArrayList<PreventiveBean>();
        ArrayList<Object> params = new ArrayList<>();
        // The IN list gets one ? per karte id. Example: three ids give IN (?,?,?) with binds 0,
        // id1, id2, id3.
        String sql = "SELECT * FROM preventive WHERE deleteFlag = ? AND karteId IN (";
        // 削除されていないデータのみ
        params.add(Integer.valueOf(0));
        // karteIdをリスト分バインドする
        for (int i = 0; karteIdList.size() > i; i++) {
            // Ids are bound in list order, right after the deleteFlag value, matching the
            // placeholder order.
            String karteId = karteIdList.get(i);
            params.add(karteId);
            // A comma goes before every placeholder except the first.
            if (i != 0) {
                sql = sql + ",";
            }
            sql = sql + "?";
        }
        sql = sql + ")";

        // Logs with the table name and rethrows on failure.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                PreventiveBean preventiveBean = new PreventiveBean();
                preventiveBean.setFromResultSet(res);
                resultList.add(preventiveBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }
        return resultList;
    }
    /**
     * 予防接種証明書リスト取得(予防接種情報を基に作成する)
     * @param animalId アニマルID
     * @param medicalServiceItemLabelHistory 施設ラベルマスター履歴Map
     * @return 予防接種証明書リスト
     * @throws Exception 取得に失敗した場合の例外
     */
    public List<VaccinationCertificateBean> getVaccinationCertificateList(String animalId, Map<String, List<MasterLabelHistoryBean>> medicalServiceItemLabelHistory) throws Exception {

        // One certificate per live '010' row, in the same newest-first order.
        List<PreventiveBean> preventiveList = getVaccineList(animalId);
        ArrayList<VaccinationCertificateBean> resList = new ArrayList<>(preventiveList.size());

        // The karte-number prefix map is keyed by contract number and read once for the whole
        // list.
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        Map<String, String> prefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

        for (PreventiveBean pBean : preventiveList) {

            VaccinationCertificateBean vcBean = new VaccinationCertificateBean();
            String indexCustomerLabel1 = pBean.getIndexCustomerLabel1();
            // 予防接種のラベルが空の場合、ラベルマスターの履歴を取得する
            if (CommonUtil.strIsEmpty(indexCustomerLabel1) && medicalServiceItemLabelHistory != null) {
                // Falls back to the label history only when the row's own label is empty and a
                // history map was given; the lookup can still return "".
                indexCustomerLabel1 = getVaccineNameFromHistory(medicalServiceItemLabelHistory, pBean);
            }
            vcBean.setVaccineName(indexCustomerLabel1);
            vcBean.setIndex1(pBean.getIndex1());
            vcBean.setInoculationDate(pBean.getPrescriptionDate());
            vcBean.setNextInoculationDate(pBean.getNextDate());
            vcBean.setParentsLotNo(pBean.getVaccineLotno());
            vcBean.setChildLotNo(pBean.getVaccineNo());
            vcBean.setTargetContractNo(pBean.getTargetContractNo());

            // A missing map or a missing entry for the contract leaves the prefix unset.
            if (prefixMap != null) {
                String prefix = prefixMap.get(pBean.getTargetContractNo());
                if (prefix != null) {
                    vcBean.setKarteNoPrefix(prefix);
                }
            }

            resList.add(vcBean);
        }

        return resList;
    }

    /**
     * Looks up the row's contract in the history map and returns the customer display label of the
     * first entry whose itemId equals the row's index1 as an integer; returns "" when the contract
     * or item is absent.
     */
    private String getVaccineNameFromHistory(Map<String, List<MasterLabelHistoryBean>> medicalServiceItemLabelHistory,
            PreventiveBean pBean) {

        List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = //
                medicalServiceItemLabelHistory.get(pBean.getTargetContractNo());
        if (masterLabelHistoryListByTargetContractNo != null) {
            MasterLabelHistoryBean masterLabelHistoryBean = //
                    masterLabelHistoryListByTargetContractNo.stream().filter(bean -> {
                        // The first match wins, so list order decides between entries with the
                        // same itemId.
                        return bean.getItemId() == pBean.getIndex1Integer();
                    }).findFirst().orElse(null);

            if (masterLabelHistoryBean != null) {
                return masterLabelHistoryBean.getLabelCustomerDisplay();
            }
        }
        return "";
    }
    /**
     * RV支払一覧の検索
     * @param periodStart 検索期間（始まり）
     * @param periodEnd 検索期間（終わり）
     * @return RV支払一覧リスト
     * @throws Exception 各種DB操作で発生したException
     */
    public ArrayList<RvPaymentListBean> getSearchRvPaymentDateList(Date periodStart, Date periodEnd) throws Exception {
        // Two passes: the first reads paid RV medical records into tmpList, the second adds
        // animal, keeper, injection and registration data and copies each record into resultList.
        ArrayList<RvPaymentListBean> resultList = new ArrayList<>();
        ArrayList<RvPaymentListBean> tmpList = new ArrayList<>();

        KeeperModel keeperModel = new KeeperModel();
        AnimalModel animalModel = new AnimalModel();

        KeeperBean keeperBean = null;
        AnimalBean animalBean = null;
        Map<String, String> karteNoPrefixMap = null;
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // Read once and used for every karte number built in the second pass.
        karteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

        // Binds: hospital id, then start and end dates, both compared by date and both inclusive.
        ArrayList<Object> params = new ArrayList<>();
        params.add(KikiApplication.LoginUser.getHospitalId()); // 契約番号
        params.add(CommonUtil.sqlDateConvert(periodStart)); // 検索期間（始まり）
        params.add(CommonUtil.sqlDateConvert(periodEnd)); // 検索期間（終わり）

        // Selects this contract's medical rows with a deposit date in [start, end], at least one
        // RV line enabled and at least one paid, edited or printed, receiptType 0 or 3, and not
        // deleted. The DERBY-PROPERTIES comment asks the optimizer to use MEDICAL_INDEX_S10; the
        // \n after it is needed because a -- comment runs to the end of the line and would
        // otherwise swallow the WHERE clause.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                " SELECT "
                + " id, "
                + "       animalId, "
                + "       receiptNo, "
                + "       medicalDate, "
                + "       medicalTime, "
                + "       rv1Price, "
                + "       rv1Payment, "
                + "       rv1Enable, "
                + "       rv2Price, "
                + "       rv2Payment, "
                + "      rv2Enable, "
                + "       depositDate, "
               + "       currentDoctorId "
                + "  FROM medical "
                + "  --DERBY-PROPERTIES index=MEDICAL_INDEX_S10 \n"
                + "    WHERE "
                + "      targetContractNo = ? " // 契約番号
                + "      AND depositDate >= CAST(? as DATE) " // 検索期間（始まり）
                + "      AND depositDate <= CAST(? as DATE) " // 検索期間（終わり）
                + "      AND ( rv1Enable = 1 OR rv2Enable = 1 ) "
                + "      AND ( rv1Payment = 1 OR rv2Payment = 1 ) "
                + "      AND ( editStatus = 1 " // 編集状態
                + "      OR printedFlag = 1 ) "  // 印刷状態
                + "      AND receiptType in (0,3) "
                + "      AND deleteFlag = 0 "
                + " ORDER BY depositDate, animalId, receiptNo", params)) {

            while (res.next()) {
                RvPaymentListBean bean = new RvPaymentListBean();
                bean.setAnimalId(res.getString("animalId")); // アニマルID
                bean.setDepositDate(res.getDate("depositDate")); // 入金日
                bean.setReceiptNo(res.getString("receiptNo")); // 受付番号
                bean.setMedicalTime(res.getInt("medicalTime")); // 診療時点

                //RV1価格
                if (res.getInt("rv1Payment") == 1 && res.getInt("rv1Enable") == 1) {
                    // A price is set only for an RV line that is both paid and enabled; otherwise
                    // the bean gets no price for that line even if the column holds one.
                    bean.setRv1Price(res.getBigDecimal("rv1Price"));
                }
                bean.setRv1Payment(res.getInt("rv1Payment")); // RV1支払状態
                bean.setRv1Enable(res.getInt("rv1Enable")); // RV1有効状態

                // RV2価格
                if (res.getInt("rv2Payment") == 1 && res.getInt("rv2Enable") == 1) {
                    bean.setRv2Price(res.getBigDecimal("rv2Price"));
                }
                bean.setRv2Payment(res.getInt("rv2Payment")); // RV2支払状態
                bean.setRv2Enable(res.getInt("rv2Enable")); // RV2有効状態

                // 現在の医師ID
                String staffId = res.getString("currentDoctorId");
                // Staff names are looked up one record at a time; an empty doctor id or an unknown
                // staff leaves the name unset.
                if (staffId != null && !staffId.isEmpty()) {
                    StaffBean staffBean = StaffModel.getStaffInfo(staffId, true);
                    if (staffBean != null) {
                        bean.setStaffName(staffBean.getName()); // スタッフネーム
                    }
                }
                tmpList.add(bean);
            }

            // 飼主名、カルテ、狂犬病予防接種実施日、登録番号、注射番号のセット
            for (RvPaymentListBean rvPaymentListBean : tmpList) {
                // Records whose animal cannot be found are left out of the result.
                animalBean = animalModel.getAnimalInfo(rvPaymentListBean.getAnimalId());
                if (animalBean == null) {
                    continue;
                }
                rvPaymentListBean.setAnimalName(animalBean.getFirstName()); // 動物名
                // The karte number text is karteNoFirst + hyphen label + karteNoSecond, handed to
                // CommonUtil.getKarteNo with the contract and prefix map.
                rvPaymentListBean.setKarteNo(CommonUtil.getKarteNo(animalBean.getKarteNoFirst() + KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen") + animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), karteNoPrefixMap)); // カルテNO

                keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());  // 飼主ID
                // The keeper name is family name, the blank separator message, then first name.
                rvPaymentListBean.setKeeperName(keeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_BlankSepalator") + keeperBean.getFirstName()); // 飼主名

                // 入金日までの最新の注射番号を取得する
                ArrayList<Object> preParams = new ArrayList<>();
                preParams.add(rvPaymentListBean.getAnimalId());
                // The upper bound is the last millisecond of the deposit day: depositDate +
                // 86,400,000 − 1 ms. Example: a deposit date at midnight on day N gives N
                // 23:59:59.999, so injections given on the deposit day count.
                preParams.add(CommonUtil.sqlTimestampConvert(new Date(rvPaymentListBean.getDepositDate().getTime()
                        + 86400000L - 1L)));

                preParams.add(Integer.valueOf(0));

                // The newest '040' row up to that moment with a non-empty injectionNo; the while
                // with break reads at most one row.
                try (ResultSet resInjectionNo = CommonDBAccessor.exec(KikiApplication.getConnection(),
                        // SQL操作メソッド
                        String.format(" SELECT "
                                + " * "
                                + " FROM preventive "
                                + "  WHERE "
                                + "      animalId = ? "
                                + "      AND actionType = '040' " // 狂犬病
                                + "     AND %s "
                                + "      AND prescriptionDate <= ? "
                                + "      AND deleteFlag = ? "
                                + "  ORDER BY prescriptionDate DESC, createdAt DESC "
                                + " FETCH FIRST 1 ROWS ONLY",
                                "injectionNo is not NULL AND NOT injectionNo = '' "),
                                preParams)) {
                    while (resInjectionNo.next()) {
                        rvPaymentListBean.setInjectionNo(resInjectionNo.getString("injectionNo"));
                        break;
                    }
                }

                // 登録番号を取得する
                preParams.clear();
                preParams.add(rvPaymentListBean.getAnimalId());
                preParams.add(Integer.valueOf(0));

                // Unlike the injection lookup, this one has no date limit, so the latest
                // registration number is taken whatever the deposit date.
                try (ResultSet resRegistNo = CommonDBAccessor.exec(KikiApplication.getConnection(),
                        // SQL操作メソッド
                        String.format(" SELECT "
                                + " * "
                                + " FROM preventive "
                                + "  WHERE "
                                + "      animalId = ? "
                                + "      AND actionType = '040' " // 狂犬病
                                + "     AND %s "
                                + "      AND deleteFlag = ? "
                                + "  ORDER BY createdAt DESC "
                                + " FETCH FIRST 1 ROWS ONLY",
                                "registNo1 is not NULL AND NOT registNo1 = ''"),
                                preParams)) {
                    while (resRegistNo.next()) {
                        rvPaymentListBean.setDate(resRegistNo.getDate("registDate"));
                        rvPaymentListBean.setRegistNo(resRegistNo.getString("registNo1") + resRegistNo.getString("registNo2"));
                        break;
                    }
                    // Added after the registration lookup whether or not it found a row, so a
                    // record without registration data still appears.
                    resultList.add(rvPaymentListBean);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }
        return resultList;
    }

    /**
     * アクション区分を指定して、処方日が最新の予防接種データをPCSから取得
     * @param animalId アニマルID
     * @param actionType アクション区分
     * @return 予防接種データ(該当なしの場合はnull)
     * @throws ApiException 例外
     */
    public JSONObject getLatestPreventiveByActionTypeFromPCS(String animalId, String actionType) throws ApiException {


        // Values are quoted as OData string literals with single quotes doubled by
        // escapeODataLiteral, so an id containing ' cannot end the literal early.
        String filterQuery = "animalId eq '" + escapeODataLiteral(animalId)
                + "' and actionType eq '" + escapeODataLiteral(actionType)
                + "'";
        String order = "prescriptionDate desc";

        // Asks for one entity (top 1, skip 0) ordered by prescriptionDate descending, using the
        // application-wide auth info rather than this instance's.
        JSONArray preventiveList = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "preventive", filterQuery, 1, 0, order);
        // An empty array means no matching entity and gives null.
        if (preventiveList.size() > 0) {
            return (JSONObject) preventiveList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 指定された年度の治療薬の予防接種情報（配列）を取得します。
     *
     * @param year 予防接種の年度
     * @param animalId アニマルID
     * @param actionType アクション区分
     * @throws Exception 例外
     * @return 検索結果リスト
     */
    public ArrayList<PreventiveBean> getPreventiveListSpecificYear(int year, String animalId, String actionType) throws Exception {
        // Defaults to ascending order.
        return getPreventiveListSpecificYear(year, animalId, actionType, true);
    }
    /**
     * 指定された年度の治療薬の予防接種情報（配列）を取得します。
     *
     * @param year 予防接種の年度
     * @param animalId アニマルID
     * @param actionType アクション区分
     * @param orderAscFlag ソート順序フラグ
     * @throws Exception 例外
     * @return 検索結果リスト
     */
    public ArrayList<PreventiveBean> getPreventiveListSpecificYear(int year, String animalId,
            String actionType, boolean orderAscFlag) throws Exception {

        ArrayList<PreventiveBean> resultList = new ArrayList<>();

        // The window is [1 Jan of year at 00:00:00.000, 1 Jan of year + 1) in the default time
        // zone.
        Calendar fromCal = Calendar.getInstance();
        fromCal.set(year, 0, 1, 0, 0, 0);
        // Calendar.getInstance() keeps the current millisecond, so clearing it matters; otherwise
        // both bounds would be shifted by up to 999 ms.
        fromCal.set(Calendar.MILLISECOND, 0);

        Calendar toCal = Calendar.getInstance();
        toCal.set(year + 1, 0, 1, 0, 0, 0);
        toCal.set(Calendar.MILLISECOND, 0);

        ArrayList<Object> params = new ArrayList<>();
        // WHERE句
        params.add(animalId);
        params.add(actionType);
        params.add(fromCal.getTime());
        params.add(toCal.getTime());
        params.add(Integer.valueOf(0));

        // With orderAscFlag false, DESC is appended to both sort keys; with true, both stay
        // ascending.
        String sql = "SELECT * FROM preventive"
                + " WHERE animalId = ?"
                + " AND actionType = ?"
                + " AND prescriptionDate >= ?"
                + " AND prescriptionDate < ?"
                + " AND deleteFlag = ?"
                + " ORDER BY prescriptionDate"
                + ((!orderAscFlag) ? " DESC" : "") + ", updatedAt"
                + ((!orderAscFlag) ? " DESC" : "");

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                PreventiveBean preventiveBean = new PreventiveBean();
                preventiveBean.setFromResultSet(res);
                resultList.add(preventiveBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }

        return resultList;
    }

    /**
     * 処方日が未設定の治療薬の予防接種情報（配列）を取得します。
     *
     * @param animalId アニマルID
     * @param actionType アクション区分
     * @param orderAscFlag ソート順序フラグ
     * @throws Exception 例外
     * @return 検索結果リスト
     */
    public ArrayList<PreventiveBean> getPreventiveListSpecificYear(
            String animalId, String actionType, boolean orderAscFlag) throws Exception {

        // Despite the shared name, this overload takes no year: it returns rows with no
        // prescriptionDate, ordered by createdAt.
        ArrayList<PreventiveBean> resultList = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();

        // WHERE句
        params.add(animalId);
        params.add(actionType);
        params.add(Integer.valueOf(0));

        // orderAscFlag false appends DESC to the createdAt sort.
        String sql = "SELECT * FROM preventive"
                + " WHERE animalId = ?"
                + " AND actionType = ?"
                + " AND prescriptionDate IS NULL"
                + " AND deleteFlag = ? "
                + "ORDER BY createdAt"
                + ((!orderAscFlag) ? " DESC" : "");

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                PreventiveBean preventiveBean = new PreventiveBean();
                preventiveBean.setFromResultSet(res);
                resultList.add(preventiveBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }

        return resultList;
    }

    /**
     * 処方日が未設定の治療薬の検査情報を取得します。
     *
     * @param animalId アニマルID
     * @param actionType1 アクション区分1
     * @param actionType2 アクション区分2
     * @param orderAscFlag ソート順序フラグ
     * @throws Exception 例外
     * @return 検索結果リスト
     */
    public ArrayList<PreventiveBean> getExaminationListSpecificYear(
            String animalId, String actionType1, String actionType2, boolean orderAscFlag) throws Exception {

        // Like the undated overload above, but over two action types at once.
        ArrayList<PreventiveBean> resultList = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();

        // WHERE句
        params.add(animalId);
        params.add(actionType1);
        params.add(actionType2);
        params.add(Integer.valueOf(0));

        // Both action types are bound into a two-value IN list, followed by 0 for deleteFlag.
        String sql = "SELECT * FROM preventive"
                + " WHERE animalId = ?"
                + " AND actionType IN(?, ? )"
                + " AND prescriptionDate IS NULL"
                + " AND deleteFlag = ? "
                + "ORDER BY createdAt"
                + ((!orderAscFlag) ? " DESC" : "");

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                PreventiveBean preventiveBean = new PreventiveBean();
                preventiveBean.setFromResultSet(res);
                resultList.add(preventiveBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }

        return resultList;
    }

    /**
     * 指定された年度より前の、処方量が設定された治療薬の予防接種最終情報を取得します。
     *
     * @param year 予防接種の年度
     * @param animalId アニマルID
     * @param actionType アクション区分
     * @throws Exception 例外
     * @return 予防接種情報
     */
    public PreventiveBean getPreventiveLatestSpecificYear(
            int year, String animalId, String actionType) throws Exception {

        PreventiveBean preventiveBean = null;

        // Rows strictly before 1 January of year; only the upper bound is set.
        Calendar toCal = Calendar.getInstance();
        toCal.set(year, 0, 1, 0, 0, 0);

        ArrayList<Object> params = new ArrayList<>();
        // WHERE句
        params.add(animalId);
        params.add(actionType);
        params.add(toCal.getTime());
        params.add(Integer.valueOf(0));

        // The prescribed volume must be non-null, non-empty and not the text '0'; the newest such
        // row before the year wins.
        String sql = "SELECT * FROM preventive"
                + " WHERE animalId = ?"
                + " AND actionType = ?"
                + " AND prescriptionDate < ?"
                + " AND (prescriptionVolume1 IS NOT NULL AND NOT prescriptionVolume1 = '' AND NOT prescriptionVolume1 = '0')"
                + " AND deleteFlag = ?"
                + " ORDER BY prescriptionDate DESC"
                + " FETCH FIRST 1 ROWS ONLY";

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            // FETCH FIRST 1 ROWS ONLY limits the result, so the loop runs at most once; null when
            // no row matches.
            while (res.next()) {
                preventiveBean = new PreventiveBean();
                preventiveBean.setFromResultSet(res);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }

        return preventiveBean;
    }

    /**
     * 指定された治療薬の予防接種のデータがある年度リストを取得します。
     *
     * @param animalId アニマルID
     * @param actionType アクション区分
     * @throws Exception 例外
     * @return 年度リスト
     */
    public ArrayList<Integer> getPreventivePrescriptionYears(String animalId, String actionType)
            throws Exception {

        ArrayList<Object> params = new ArrayList<>();

        // WHERE句
        params.add(animalId);
        params.add(actionType);
        params.add(Integer.valueOf(0));

        ArrayList<Integer> prescriptionYears = new ArrayList<>();
        // DISTINCT YEAR(prescriptionDate) gives one entry per year, newest year first. Rows with a
        // null prescriptionDate yield a NULL year, which getInt reads as 0, so 0 can appear in the
        // list.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT DISTINCT YEAR(prescriptionDate) AS prescriptionYear FROM preventive "
                + "WHERE animalId = ? "
                + "AND actionType = ? AND deleteFlag = ? "
                + "ORDER BY prescriptionYear DESC", params)) {
            while (res.next()) {
                prescriptionYears.add(Integer.valueOf(res.getInt("prescriptionYear")));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }

        return prescriptionYears;
    }

    /**
     * 指定された年度の治療薬の最新の予防接種情報を取得します。
     *
     * @param year 予防接種の年度
     * @param animalId アニマルID
     * @param actionType アクション区分
     * @throws Exception 例外
     * @return 予防接種情報
     */
    public PreventiveBean getPreventiveInfoLatestSpecificYear(
            int year, String animalId, String actionType) throws Exception {

        PreventiveBean preventiveBean = null;

        // Same year window as getPreventiveListSpecificYear, newest prescription first with
        // createdAt breaking ties; null when the year has no row.
        Calendar fromCal = Calendar.getInstance();
        fromCal.set(year, 0, 1, 0, 0, 0);

        Calendar toCal = Calendar.getInstance();
        toCal.set(year + 1, 0, 1, 0, 0, 0);

        ArrayList<Object> params = new ArrayList<>();
        // WHERE句
        params.add(animalId);
        params.add(actionType);
        params.add(fromCal.getTime());
        params.add(toCal.getTime());
        params.add(Integer.valueOf(0));

        String sql = "SELECT * FROM preventive"
                + " WHERE animalId = ?"
                + " AND actionType = ?"
                + " AND prescriptionDate >= ?"
                + " AND prescriptionDate < ?"
                + " AND deleteFlag = ?"
                + " ORDER BY prescriptionDate DESC, createdAt DESC "
                + " FETCH FIRST 1 ROWS ONLY";

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            if (res.next()) {
                preventiveBean = new PreventiveBean();
                preventiveBean.setFromResultSet(res);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()),
                    e.getMessage(), e);
            throw e;
        }

        return preventiveBean;
    }

    /**
     * 犬登録リストを取得する
     * @param periodStart 期間開始日
     * @param periodEnd 期間終了日
     * @return 犬登録リスト
     * @throws Exception 各種DB操作で発生したException
     */
    public ArrayList<RvPaymentListBean> getSearchRegistDateList(Date periodStart, Date periodEnd) throws Exception {
        // First collects the distinct animals with a '040' regist date in the period, then for
        // each animal builds one row per paid RV medical record, all carrying that animal's latest
        // registration data.
        ArrayList<RvPaymentListBean> resultList = new ArrayList<>();
        ArrayList<RvPaymentListBean> tmpList = new ArrayList<>();

        KeeperModel keeperModel = new KeeperModel();
        AnimalModel animalModel = new AnimalModel();

        KeeperBean keeperBean = null;
        AnimalBean animalBean = null;
        Map<String, String> karteNoPrefixMap = null;
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        karteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

        ArrayList<Object> params = new ArrayList<>();
        params.add(CommonUtil.sqlTimestampConvert(periodStart));
        // The end bound is the last millisecond of periodEnd's day: periodEnd + 86,400,000 − 1 ms,
        // so registrations made during the end day count.
        params.add(CommonUtil.sqlTimestampConvert(new Date(periodEnd.getTime() + 86400000L - 1L)));
        params.add(Integer.valueOf(0));

        // No contract filter on this query; the contract is applied by the medical query below.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                " SELECT "
                + " DISTINCT(animalId) "
                + " FROM preventive "
                + "  WHERE "
                + "      registDate >= ? "
                + "      AND registDate <= ? "
                + "      AND actionType = '040' " // 狂犬病
                + "     AND deleteFlag = ? ", params)) {

            while (res.next()) {
                // One bean per animal gathers the newest regist date, regist number and injection
                // number, each from its own query, because the newest row with a date need not be
                // the newest with a number.
                PreventiveBean preventiveBean = new PreventiveBean();
                String animalId = res.getString("animalId");

                ArrayList<Object> newParams = new ArrayList<>();
                newParams.add(animalId);
                newParams.add(Integer.valueOf(0));

                // These lookups have no date limit, so the newest registration data is used even
                // when it lies after periodEnd.
                try (ResultSet resRegistDate = CommonDBAccessor.exec(KikiApplication.getConnection(),
                        // SQL操作メソッド
                        String.format("SELECT "
                                + " * "
                                + " FROM preventive "
                                + "  WHERE "
                                + "      animalId = ? "
                                + "      AND actionType = '040' " // 狂犬病
                                + "     AND %s "
                                + "      AND deleteFlag = ? "
                                + "  ORDER BY prescriptionDate DESC, createdAt DESC "
                                + " FETCH FIRST 1 ROWS ONLY",
                                "registDate is not NULL"),
                                newParams)) {
                    while (resRegistDate.next()) {
                        preventiveBean.setRegistDate(resRegistDate.getDate("registDate"));
                        break;
                    }
                }

                try (ResultSet resRegistNo = CommonDBAccessor.exec(KikiApplication.getConnection(),
                        // SQL操作メソッド
                        String.format("SELECT "
                                + " * "
                                + " FROM preventive "
                                + "  WHERE "
                                + "      animalId = ? "
                                + "      AND actionType = '040' " // 狂犬病
                                + "     AND %s "
                                + "      AND deleteFlag = ? "
                                + "  ORDER BY prescriptionDate DESC, createdAt DESC "
                                + " FETCH FIRST 1 ROWS ONLY",
                                "registNo1 is not NULL AND NOT registNo1 = ''"),
                                newParams)) {
                    while (resRegistNo.next()) {
                        preventiveBean.setRegistNo1(resRegistNo.getString("registNo1"));
                        preventiveBean.setRegistNo2(resRegistNo.getString("registNo2"));
                        break;
                    }
                }

                try (ResultSet resInjectionNo = CommonDBAccessor.exec(KikiApplication.getConnection(),
                        // SQL操作メソッド
                        String.format("SELECT "
                                + " * "
                                + " FROM preventive "
                                + "  WHERE "
                                + "      animalId = ? "
                                + "      AND actionType = '040' " // 狂犬病
                                + "     AND %s "
                                + "      AND deleteFlag = ? "
                                + "  ORDER BY prescriptionDate DESC, createdAt DESC "
                                + " FETCH FIRST 1 ROWS ONLY",
                                "injectionNo is not NULL AND NOT injectionNo = '' "),
                                newParams)) {
                    while (resInjectionNo.next()) {
                        preventiveBean.setInjectionNo(resInjectionNo.getString("injectionNo"));
                        break;
                    }
                }

                ArrayList<Object> preParams = new ArrayList<>();
                preParams.add(KikiApplication.LoginUser.getHospitalId());
                preParams.add(animalId);

                // Lists every paid RV medical record of the animal in this contract, with no date
                // limit of its own.
                try (ResultSet preRes = CommonDBAccessor.exec(KikiApplication.getConnection(),
                        " SELECT "
                                + " id, "
                                + "       animalId, "
                                + "       receiptNo, "
                                + "       medicalDate, "
                                + "       medicalTime, "
                                + "       rv1Price, "
                                + "       rv1Payment, "
                                + "       rv1Enable, "
                                + "       rv2Price, "
                                + "       rv2Payment, "
                                + "      rv2Enable, "
                                + "       depositDate, "
                               + "       currentDoctorId "
                                + " FROM medical "
                                + "  --DERBY-PROPERTIES index=MEDICAL_INDEX_S10 \n"
                                + " WHERE "
                                + "      targetContractNo = ? " // 契約番号
                                + "      AND animalId = ? "
                                + "      AND ( rv1Enable = 1 OR rv2Enable = 1 ) "
                                + "      AND ( rv1Payment = 1 OR rv2Payment = 1 ) "
                                + "      AND receiptType in (0,3) "
                                + "      AND ( editStatus = 1 " // 編集状態
                                + "      OR printedFlag = 1 ) "  // 印刷状態
                                + "      AND deleteFlag = 0 "
                                + " ORDER BY receiptNo", preParams)) {
                    while (preRes.next()) {
                        RvPaymentListBean bean = new RvPaymentListBean();
                        bean.setAnimalId(preRes.getString("animalId")); // アニマルID
                        bean.setDepositDate(preRes.getDate("depositDate")); // 入金日
                        bean.setReceiptNo(preRes.getString("receiptNo")); // 受付番号
                        bean.setMedicalTime(preRes.getInt("medicalTime")); // 診療時点

                        // RV1価格
                        if (preRes.getInt("rv1Payment") == 1 && preRes.getInt("rv1Enable") == 1) {
                            bean.setRv1Price(preRes.getBigDecimal("rv1Price"));
                        }
                        bean.setRv1Payment(preRes.getInt("rv1Payment")); // RV1支払状態
                        bean.setRv1Enable(preRes.getInt("rv1Enable")); // RV1有効状態

                        // RV2価格
                        if (preRes.getInt("rv2Payment") == 1 && preRes.getInt("rv2Enable") == 1) {
                            bean.setRv2Price(preRes.getBigDecimal("rv2Price"));
                        }
                        bean.setRv2Payment(preRes.getInt("rv2Payment")); // RV2支払状態
                        bean.setRv2Enable(preRes.getInt("rv2Enable")); // RV2有効状態

                        // Every record of the animal gets the same registration number, injection
                        // number and regist date gathered above.
                        bean.setRegistNo(preventiveBean.getRegistNo1() + preventiveBean.getRegistNo2());
                        bean.setInjectionNo(preventiveBean.getInjectionNo());
                        bean.setDate(preventiveBean.getRegistDate());

                        // 現在の医師ID
                        String staffId = preRes.getString("currentDoctorId");
                        if (staffId != null && !staffId.isEmpty()) {
                            StaffBean staffBean = StaffModel.getStaffInfo(staffId, true);
                            if (staffBean != null) {
                                bean.setStaffName(staffBean.getName()); // スタッフネーム
                            }
                        }
                        tmpList.add(bean);
                    }
                }
            }

            // 飼主名、カルテ番号のセット
            for (RvPaymentListBean rvPaymentListBean : tmpList) {
                // Records whose animal cannot be found are left out of the result.
                animalBean = animalModel.getAnimalInfo(rvPaymentListBean.getAnimalId());
                if (animalBean == null) {
                    continue;
                }
                rvPaymentListBean.setAnimalName(animalBean.getFirstName()); // 動物名
                rvPaymentListBean.setKarteNo(CommonUtil.getKarteNo(animalBean.getKarteNoFirst() + KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen") + animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), karteNoPrefixMap)); // カルテNO

                keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());  // 飼主ID
                rvPaymentListBean.setKeeperName(keeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_BlankSepalator") + keeperBean.getFirstName()); // 飼主名

                // Only records that reached this point are in the result.
                resultList.add(rvPaymentListBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
            throw e;
        }
        return resultList;
    }

  /**
   * 予防接種存在チェック
   * @param animalId            検索条件
   * @return   true:データが存在 　false：データが存在しない
   */
    public boolean checkPreventiveExists(String animalId) throws Exception {
        // Counts live rows of the animal across all action types.
        ArrayList<Object> params = new ArrayList<>();
        String strQuery = "SELECT " + "count(*) " + " FROM preventive";
        strQuery = strQuery + " WHERE animalId = ? ";

        strQuery += " AND deleteFlag = ?";
        params.add(animalId);
        params.add(Integer.valueOf(0));
        int preventiveNum = 0;
        try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
            strQuery, params, "Log_FailGetPreventive")) {
            if (res.next()) {
               // Reads the count by column index, since count(*) has no alias here.
               preventiveNum = res.getInt(1);
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"),
                    e.getMessage(), e);
            throw e;
        }
        // true when at least one live row exists.
        return preventiveNum != 0;
    }

    /**
     * 接種部位ラベルを取得するメソッド
     * @param rvEnforcementListBean RV一覧リストの１行のbean
     * @param rvInjectsAreaLabelHistory 施設別の接種部位ラベルマスター履歴マップ
     * @return 接種部位ラベル
     */
    private String getRegionLabel(RvEnforcementListBean rvEnforcementListBean, Map<String, List<MasterLabelHistoryBean>> rvInjectsAreaLabelHistory) {

        // 接種実施データに値が存在する場合
        String areaLabel = rvEnforcementListBean.getAreaLabel();
        // Priority: the label stored on the row, then the contract's history entry whose itemId
        // equals the area, otherwise "". Example: no stored label, area 2, and the contract's
        // history has itemId 2 labelled L, so L is returned.
        if (!CommonUtil.strIsEmpty(areaLabel)) {
            return areaLabel;
        }

        // 以下、接種部位のラベルマスターの履歴の取得処理
        if (rvInjectsAreaLabelHistory == null) {
            return "";
        }
        List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo //
                = rvInjectsAreaLabelHistory.get(rvEnforcementListBean.getTargetContractNo());
        if (masterLabelHistoryListByTargetContractNo == null) {
            return "";
        }

        MasterLabelHistoryBean masterLabelHistoryBean = //
                masterLabelHistoryListByTargetContractNo.stream().filter(bean -> {
                    // The first history entry with a matching itemId wins.
                    return bean.getItemId() == rvEnforcementListBean.getArea();
                }).findFirst().orElse(null);

        if (masterLabelHistoryBean == null) {
            return "";
        }
        return masterLabelHistoryBean.getLabel();
    }

    /**
     * 実施者名を取得するメソッド
     * @param rvEnforcementListBean RV一覧リストの１行のbean
     * @param staffNameHistoryForId 施設別の過去履歴マップ
     * @return 実施者名
     */
    private String getPerformerName(RvEnforcementListBean rvEnforcementListBean, Map<String, List<StaffNameHistoryBean>> staffNameHistoryForId) {

        // 接種実施データに値が存在する場合
        String executorName = rvEnforcementListBean.getExecutorName();
        // Priority: the name stored on the row, then the contract's staff history entry whose id
        // equals actionedBy, otherwise "".
        if (!CommonUtil.strIsEmpty(executorName)) {
            return executorName;
        }

        // 以下、実施者名の履歴の取得処理
        if (staffNameHistoryForId == null) {
            return "";
        }
        List<StaffNameHistoryBean> staffNameHistoryForIdByTargetContractNo //
                = staffNameHistoryForId.get(rvEnforcementListBean.getTargetContractNo());
        if (staffNameHistoryForIdByTargetContractNo == null) {
            return "";
        }

        StaffNameHistoryBean staffNameHistoryBean = //
                staffNameHistoryForIdByTargetContractNo.stream().filter(bean -> {
                    // Staff ids are matched with equals, and the first matching entry wins.
                    return bean.getId().equals(rvEnforcementListBean.getExecutor());
                }).findFirst().orElse(null);

        if (staffNameHistoryBean == null) {
            return "";
        }
        return staffNameHistoryBean.getName();
    }
    /**
     * 動物単位で予防接種情報の同期を行います。
     * @param animalId アニマルID
     *
     * @throws Exception 例外
     */
    public void syncPreventiveByAnimalId(String animalId) throws Exception {

        SyncModel syncModel = new SyncModel();

        // The last sync point is kept per contract and sync key; it seeds the __updated filter.
        String lastUpdateDate = syncModel.getLastUpdateDate(getAuthInfo().getContractNo(), getSyncKeyName());
        try {
            JSONArray jsonArray = null;
            // Pages through changed entities in batches of SyncModel.getDownloadCount(), always
            // with skip 0. lastUpdateDate is reassigned from updateBaseModelLocalDB after each
            // batch and the next request filters from that value. The loop ends on an empty batch
            // or one smaller than a full page. Example: page size 100 and batches of 100, 100 and
            // 40 give three updates and commits, then stop.
            do {
                // データの取得
                jsonArray = getSyncPcsByAnimalId(animalId, SyncModel.getDownloadCount(), 0, Long.parseLong(lastUpdateDate));
                // An empty batch ends the sync before any update or commit.
                if (jsonArray.size() <= 0) {
                    break;
                }

                // ローカルDB更新を行う。
                lastUpdateDate = syncModel.updateBaseModelLocalDB(getAuthInfo().getContractNo(), this, jsonArray, lastUpdateDate);

                // コミットを行う。
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } while (jsonArray.size() >= SyncModel.getDownloadCount());
        } catch (Exception e) {
            // Batches committed before a failure stay committed; the error is logged and rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 動物毎に予防接種情報を取得する.(PCSから取得)
     * @param animalId アニマルID
     * @param top 取得レコードの最大件数
     * @param skip 取得開始位置(fromの位置からのOffset)
     * @param lastSyncDate 最終同期日付
     * @throws ApiException 例外
     * @return 取得結果のJSON配列
     */
    private JSONArray getSyncPcsByAnimalId(String animalId, int top, int skip, long lastSyncDate) throws ApiException {

        // __updated ge lastSyncDate is inclusive, so entities updated exactly at the last sync
        // point are fetched again; ordering by __updated keeps the pages in update order.
        String syncFilterQuery = "animalId eq '" + escapeODataLiteral(animalId) + "'"
                + " and __updated ge '" + lastSyncDate + "'";
        return  KikiApplication.KikiDao.getODataList(
            getAuthInfo(), "preventive", syncFilterQuery, top, skip, "__updated");
    }

    /**
     * ODataフィルターの文字列リテラル用にシングルクォートをエスケープする。
     * @param value 値
     * @return エスケープ後の値
     */
    private static String escapeODataLiteral(String value) {
        // String.valueOf turns null into the text "null" rather than throwing; each ' becomes '',
        // so a'b becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 予防接種情報検索処理（処方日当日）
     *
     * @param id 動物ID
     * @param prescriptionDate 処方日(期間の起点)
     * @return 予防接種リスト
     * @throws Exception 例外
     */
    public List<PreventiveBean> getVaccineListForPrescriptionDate(String id, Date prescriptionDate) throws Exception {
        // Same one-day window as getPreventiveListForPrescriptionDate, fixed to '010'.
        return getPreventiveListForPrescriptionDate(id, "010", prescriptionDate);
    }
    /**
     * フィラリア情報検索処理（処方日当日）
     *
     * @param id 動物ID
     * @param prescriptionDate 処方日(期間の起点)
     * @return 予防接種リスト
     * @throws Exception 例外
     */
    public List<PreventiveBean> getFilariaListForPrescriptionDate(String id, Date prescriptionDate) throws Exception {
        // Same one-day window, fixed to '020'.
        return getPreventiveListForPrescriptionDate(id, "020", prescriptionDate);
    }
    /**
     * ノミマダニ情報検索処理（処方日当日）
     *
     * @param id 動物ID
     * @param prescriptionDate 処方日(期間の起点)
     * @return 予防接種リスト
     * @throws Exception 例外
     */
    public List<PreventiveBean> getFleaListForPrescriptionDate(String id, Date prescriptionDate) throws Exception {
        // Same one-day window, fixed to '030'.
        return getPreventiveListForPrescriptionDate(id, "030", prescriptionDate);
    }
    /**
     * 狂犬病情報検索処理（処方日当日）
     *
     * @param id 動物ID
     * @param prescriptionDate 処方日(期間の起点)
     * @return 予防接種リスト
     * @throws Exception 例外
     */
    public List<PreventiveBean> getRabiesListForPrescriptionDate(String id, Date prescriptionDate) throws Exception {
        // Same one-day window, fixed to '040'.
        return getPreventiveListForPrescriptionDate(id, "040", prescriptionDate);
    }

    @Override
    public String[] getCreateTableIndexes() {
        // The index list covers the columns these queries filter and sort on, such as
        // preventive_index_s5 on (animalId, actionType).
        return INDEXES;
    }

}
