/*
 * Reads and writes the shared code-list table master, which holds items grouped by category such
 * as species, sex or payment method, and merges master records downloaded from three cell types
 * into the MasterMergeManagement staging table. The static lookups build parameterised SQL on each
 * call and add a contract filter only for hospital-specific items, as getUnitedFlag decides. List
 * lookups can put a synthetic "未選択" (not selected) entry first for categories listed in
 * NOT_SELECTED_ITEM_LIST. The combo-box helpers sit on these lookups to fill and select JavaFX
 * ComboBox items. For synchronisation, MergeStart runs Merge for the p, s and h prefixes in that
 * order; each Merge pages through the five-argument getPcsData, records per key which cell type
 * supplied the value, and commits once at the end.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ChiefComplaintMasterBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DiagnosisBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterMergeManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.bean.SexBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * マスター系マスタを管理するModelクラス.
 */
public final class MasterModel extends AbstractKikiModel {
    /**
     * Placeholder that replaceTableName swaps for a real table name; getEtag and
     * getUserAddLastItemId write their queries against it so that one query text serves every
     * category-specific table.
     */
    private static final String MASTER_TABLE_PLACEHOLDER = "${masterTable}";
    /**
     * Bounds of the itemId range that getUserAddLastItemId searches for user-added items when the
     * customer is not in a centralized group. Every ID in this range starts with "12" and has a
     * remainder below 990000, so getUnitedFlag classes each of them as hospital-specific; for
     * example 12989999 leaves the remainder 989999.
     */
    private static final int MIN_ADDING_ID = 12500000;
    private static final int MAX_ADDING_ID = 12989999;
    /**
     * Range used instead of the one above when CommonUtil.isCentralizedCustomerGroup() is true.
     * These IDs start with "13", which getUnitedFlag always treats as common, so lookups on them
     * skip the contract filter.
     */
    public static final int MIN_ADDING_ID_CENTRALIZED_CUSTOMER = 13500000;
    public static final int MAX_ADDING_ID_CENTRALIZED_CUSTOMER = 13599999;

    /**
     * Maps a category to the itemId of its synthetic "未選択" entry. A category missing here gets no
     * such entry in the list and combo lookups, and getLabel skips its not-selected shortcut for
     * it. The map is an anonymous HashMap subclass filled in an instance initialiser, which is why
     * it declares a serialVersionUID. The three IDs used, 100, 110 and 120, all get 1 from
     * getUnitedFlag.
     */
    private static final Map<String, Integer> NOT_SELECTED_ITEM_LIST = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put("diagnosisClass", 110); // 診療区分
            put("acquisition", 120); // 取得経路
            put("rvSubmissionArea", 120); // 申請地域
            put("depositClass", 110); // 預り種別
            put("returnMethod", 110); // 返還方法
            put("hospitalDepartment", 110); // 病院内の診療科
            put("occupation", 110); // 職業
            put("ownerProperty", 120); // 所有者属性
            put("patientProperty", 120); // 患者属性
            put("permission", 110); // 許可
            put("livingEnvironment", 100); // 住環境
            put("dietary", 100); // 食餌のタイプ
            put("species", 100); // 種
            put("sex", 100); // 性別
            put("size", 100); // サイズ
            put("personality", 100); // 性格
            put("chance", 100); // 機会
            put("job", 100); // 仕事
            put("paymentMethod", 120); // 支払い方法
            put("bcs", 100); // BCS
            put("suspension", 110); // 休載区分
        }
    };

    /**
     * Cell-type prefixes. They pick the box and collection names below, the configuration key for
     * the collection in getPcsData, and the priority applied in Merge, where p yields to s and
     * both yield to h.
     */
    public static final String PREFIX_PETHR = "p";
    public static final String PREFIX_APP = "s";
    public static final String PREFIX_HOSPITAL = "h";

    /**
     * Wrapped around a JSON key to form the companion key under which Merge stores the cell type
     * that last supplied that key; see MergeGetPointKeyPrefix.
     */
    private static final String MASTER_MERGE_MANAGEMENT_PREFIX = "___";

    /**
     * Current cell-type prefix. The constructor sets it, but the five-argument getPcsData
     * overwrites it, so after MergeStart finishes the name getters follow the h prefix.
     */
    private String mPrefix;

    /**
     * コンストラクタ.
     * @param authInfo 認証情報
     * @param prefix 接頭辞
     */
    public MasterModel(AuthInfo authInfo, String prefix) {
        super(authInfo);
        // The prefix should be one of the three PREFIX constants; any other value makes the name
        // getters below return null.
        this.mPrefix = prefix;
    }

    /**
     * 指定したカテゴリの未選択ID取得.
     * @param category カテゴリ名
     * @return 未選択ID
     */
    public static Integer getNotSelectedItemId(String category) {
        // Returns null for any category not listed in NOT_SELECTED_ITEM_LIST.
        return NOT_SELECTED_ITEM_LIST.get(category);
    }

    /**
     * boxの名前を取得.
     * @return boxの名前
     */
    @Override
    public String getBoxName() {
        // p and s share one box, h uses its own, and any other prefix yields null.
        if (mPrefix.equals(PREFIX_PETHR) || mPrefix.equals(PREFIX_APP)) {
            return "__";
        } else if (mPrefix.equals(PREFIX_HOSPITAL)) {
            return "anicom_receptor";
        }
        return null;
    }

    /**
     * エンティティセット名を取得.
     * @return エンティティセット名 ( master )
     */
    @Override
    public String getEntitySetName() {
        return "master";
    }

    /**
     * テーブル名の取得.
     * @return master
     */
    @Override
    public String getTableName() {
        return "master";
    }

    /**
     * コレクション名の取得.
     * @return コレクション名 ( public )
     */
    @Override
    public String getCollectionName() {
        // Only p and s have a collection name here; the hospital prefix h gets null just like an
        // unknown prefix.
        if (mPrefix.equals(PREFIX_PETHR) || mPrefix.equals(PREFIX_APP)) {
            return "public";
        }
        return null;
    }

    /**
     * OData用コレクション名の取得.
     * @return OData用コレクション名( odata または master)
     */
    @Override
    public String getODataCollectionName() {
        // odata for p and s, master for h, null for anything else.
        if (mPrefix.equals(PREFIX_PETHR) || mPrefix.equals(PREFIX_APP)) {
            return "odata";
        } else if (mPrefix.equals(PREFIX_HOSPITAL)) {
            return "master";
        }
        return null;
    }

    /**
     * updateStatementの取得.
     * @return updateStatement
     */
    @Override
    public String getUpdateSql() {
        // The SET list has 11 placeholders followed by the two WHERE keys, 13 in all;
        // getUpdateParams appends targetContractNo and id after the shared getParams values in
        // exactly this order, so a column added here must be added there in the same position.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(getTableName());
        sql.append(" SET");
        sql.append(" category = ? ");
        sql.append(",itemId = ? ");
        sql.append(",label = ? ");
        sql.append(",displayOrder = ? ");
        sql.append(",memo = ? ");
        sql.append(",parentCategory = ?");
        sql.append(",parentItemId = ?");
        sql.append(",appUse = ?");
        sql.append(",hospitalUse = ?");
        sql.append(",unitedFlag = ?");
        sql.append(",deleteFlag = ?");
        sql.append(" WHERE targetContractNo = ? AND id = ?");
        return sql.toString();
    }

    /**
     * insertStatementの取得.
     * @return insertStatement
     */
    @Override
    public String getRegistSql() {
        // Column order must match getRegistParams, which puts targetContractNo and id at positions
        // 0 and 1 ahead of the 11 values from getParams, filling the 13 placeholders.
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(getTableName());
        sql.append(" (");
        sql.append("targetContractNo,");
        sql.append("id,");
        sql.append("category,");
        sql.append("itemId,");
        sql.append("label,");
        sql.append("displayOrder,");
        sql.append("memo,");
        sql.append("parentCategory,");
        sql.append("parentItemId,");
        sql.append("appUse,");
        sql.append("hospitalUse,");
        sql.append("unitedFlag,");
        sql.append("deleteFlag ");
        sql.append(") VALUES (");
        sql.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?");
        sql.append(")");
        return sql.toString();
    }

    /**
     * 更新時のLogメッセージCode.
     * @return 更新時のLogメッセージCode
     */
    @Override
    public String getUpdateLogFail() {
        return "Log_FailUpdateMasterInfo";
    }

    /**
     * 登録時のLogメッセージCode.
     * @return 登録時のLogメッセージCode
     */
    @Override
    public String getRegistLogFail() {
        return "Log_FailRegistMasterInfo";
    }

    /**
     * 取得時のLogメッセージCode.
     * @return 取得時のLogメッセージCode
     */
    @Override
    public String getSelectLogFail() {
        return "Log_FailIsExistMaster";
    }

    /**
     * MASTERマスタ同期履歴用key.
     * @return key
     */
    @Override
    public String getKeyName() {
        return "last_syncdate_pethrMaster";
    }

    /**
     * JSONObjectへの変換. 常にnullを返す.
     * @param metaBean MetaBean
     * @return null
     * @throws Exception 発生例外
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {
        return null;
    }

    /**
     * セルからマスター情報をダウンロードする.
     * @param cellType CellTypeの接頭辞
     * @param top 一度にダウンロードする件数
     * @param skip Master情報を取得するカーソル開始位置
     * @param lastSyncDate 前回同期日
     * @param targetContractNo 対象の契約No.
     * @return セルから取得したマスター情報
     * @throws Exception 発生例外
     */
    public JSONArray getPcsData(String cellType, int top, int skip, long lastSyncDate, String targetContractNo)
            throws Exception {
        // Overwrites the instance prefix so the name getters follow the cell type being
        // downloaded; the auth info is looked up for the target contract instead of being taken
        // from this instance.
        this.mPrefix = cellType;
        AuthInfo authInfo = KikiApplication.KikiDao.getAuthInfo(targetContractNo);
        // Default collection name; each cell type can replace it through its own configuration
        // key, which is read once to test for null and again to use its value.
        String masterCollectionName = "master";
        // マスタ同期に使用するコレクション名
        if (mPrefix.equals(PREFIX_PETHR)) {
            if (ConfigurationAccess.getConfig("master_collection_phr") != null) {
                masterCollectionName = ConfigurationAccess.getConfig("master_collection_phr");
            }
        } else if (mPrefix.equals(PREFIX_APP)) {
            if (ConfigurationAccess.getConfig("master_collection_app") != null) {
                masterCollectionName = ConfigurationAccess.getConfig("master_collection_app");
            }
        } else {
            if (ConfigurationAccess.getConfig("master_collection_hoapital") != null) {
                masterCollectionName = ConfigurationAccess.getConfig("master_collection_hoapital");
            }
        }
        // lastSyncDate is treated as epoch milliseconds and wrapped in a Date; top and skip are
        // handed to downloadMasterData for paging.
        return KikiApplication.KikiDao.downloadMasterData(authInfo, masterCollectionName, new Date(lastSyncDate), top, skip);
    }

    /**
     * マスター情報をDBから取得する.
     * @param targetContractNo 対象の契約No.
     * @param top 一度に取得する件数
     * @param skip Master情報を取得するカーソル開始位置
     * @param lastSyncDate 前回同期日
     * @return DBから取得したマスター情報
     * @throws Exception 発生例外
     */
    @Override
    public JSONArray getPcsData(String targetContractNo, int top, int skip, long lastSyncDate) throws Exception {
        try {
            // Values must follow the placeholder order in the query: contract, the two excluded id
            // patterns, the lower bound on updated, then skip and top.
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(targetContractNo);
            // LIKE patterns ending in %, so every id starting with medicineSubject or
            // medicineEfficacy is left out of the result.
            params.add("medicineSubject%");
            params.add("medicineEfficacy%");
            // The sync date is turned into text with String.valueOf and compared against the
            // updated column as a string.
            params.add(String.valueOf(lastSyncDate));
            params.add(skip);
            params.add(top);

            JSONArray jsonArray = new JSONArray();
            // The inner query orders by contract, updated and id, ROW_NUMBER numbers that result
            // starting at 1, the outer filter keeps rows numbered above skip, and FETCH FIRST
            // keeps top of them. Example: skip 100 and top 50 return rows 101 to 150; skip 0
            // starts at the first row.
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "select R.json from (  select ROW_NUMBER() OVER () AS RO, T.*   from (    SELECT *     FROM       MasterMergeManagement     WHERE       targetContractNo = ?       AND id NOT LIKE ?       AND id NOT LIKE ?       AND updated >= ?     ORDER BY       targetContractNo, updated, id   ) as T ) R where   R.RO > ? FETCH FIRST ? ROWS ONLY",
                    params);
            JSONParser parser = new JSONParser();

            // Each row's json column holds the whole staged object, so the returned array is a
            // list of merged JSON documents, marker keys included, not of table columns.
            while (res.next()) {
                jsonArray.add((JSONObject) parser.parse(res.getString("json")));
            }
            res.close();
            return jsonArray;
        } catch (SQLException e) {
            // SQL failures and other failures, such as a json column that does not parse, are
            // logged under different message codes and then rethrown unchanged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * テンポラリテーブルから病院セル由来のEtagを取得する.
     * @param category マスター情報（カテゴリ名）
     * @return Map key: id value: Etag
     * @throws Exception 例外
     */
    public Map<String, String> getEtag(String category) throws Exception {
        // Keys of the result are master ids and values are etag strings, collected only for staged
        // rows whose __metadata value was last supplied by the hospital cell.
        Map<String, String> etagMap = new HashMap<String, String>();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(category);
        // The contract compared here is the logged-in user's hospital ID, so only that hospital's
        // staged rows are scanned.
        params.add(KikiApplication.LoginUser.getHospitalId());

        String query = "SELECT mmm.id, mmm.json, mmm.targetContractNo FROM masterMergeManagement AS mmm, ${masterTable} as m WHERE mmm.id = m.id AND m.category = ? AND mmm.targetContractNo = ?";
        // Swaps the table placeholder so the join uses the table that holds the category, for
        // example chiefComplaintMaster for chiefComplaint and master for any unmapped category.
        query = replaceTableName(query, category);

        JSONParser parser = new JSONParser();
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, params)) {
            while (res.next()) {
                JSONObject json = (JSONObject) parser.parse(res.getString("json"));
                // Reads the cell-type marker that Merge stored for the __metadata key;
                // MergeGetPointKeyPrefix("__metadata") yields "_____metadata___".
                String metaPoint = (String) json.get(MergeGetPointKeyPrefix("__metadata"));
                if (PREFIX_HOSPITAL.equals(metaPoint)) {
                    // __metadata is first read as a plain string; when that cast fails because the
                    // value is a JSON object, the fallback reads the object's etag field, so both
                    // stored shapes give a value.
                    try {
                        etagMap.put(res.getString("id"), (String) json.get("__metadata"));
                    } catch (Exception e) {
                        JSONObject jsonMeta = (JSONObject) json.get("__metadata");
                        etagMap.put(res.getString("id"), (String) jsonMeta.get("etag"));
                    }
                }
            }
            // Rows whose marker is p, s or missing add nothing, so an empty map means no
            // hospital-supplied metadata was found for the category.
            return etagMap;
        } catch (SQLException | ParseException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * ユーザ追加アイテムの最大itemIdを取得する (カテゴリ単位).
     * @param category マスター情報（カテゴリ名）
     * @return 最大のitemId (存在しない場合は範囲の最小値)
     * @throws Exception エラー
     */
    public static int getUserAddLastItemId(String category) throws Exception {
        // Parameters are the category and the inclusive bounds of the user-added range that
        // applies to this customer group.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(category);
        if (CommonUtil.isCentralizedCustomerGroup()) {
            params.add(MIN_ADDING_ID_CENTRALIZED_CUSTOMER);
            params.add(MAX_ADDING_ID_CENTRALIZED_CUSTOMER);
        } else {
            params.add(MIN_ADDING_ID);
            params.add(MAX_ADDING_ID);
        }
        // The placeholder is replaced so categories kept in their own tables are searched there.
        // Example: with user items 12500001 and 12500007 present the query yields 12500007.
        String query = "SELECT MAX(itemId) AS itemId FROM ${masterTable} WHERE category = ? AND (itemId BETWEEN ? AND ?)";
        query = replaceTableName(query, category);

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, params)) {
            if (res.next()) {
                int id = res.getInt("itemId");
                // MAX over no matching rows yields SQL NULL, which getInt reports as 0, so 0 is
                // replaced with the range minimum: 12500000, or 13500000 in a centralized group.
                if (id == 0) {
                    if (CommonUtil.isCentralizedCustomerGroup()) {
                        id = MIN_ADDING_ID_CENTRALIZED_CUSTOMER;
                    } else {
                        id = MIN_ADDING_ID;
                    }
                }
                return id;
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        }

        // Reached only when the result set has no row at all; the same range minimum is returned
        // as in the empty-MAX case.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            return MIN_ADDING_ID_CENTRALIZED_CUSTOMER;
        } else {
            return MIN_ADDING_ID;
        }
    }

    /**
    * 指定したカテゴリに応じてクエリのテーブル名を置き換える.
    * @param query 置き換え対象のクエリ
    * @param category 対象となるカテゴリ名
    * @return テーブル名を置き換えたクエリ
    */
    private static String replaceTableName(String query, String category) {
        String newQuery;

        // Categories stored in their own tables are mapped here; every other category uses the
        // shared master table. cashPayment maps to the lower-case table name cashpayment.
        switch (category) {
            case "medicalServiceItem":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "medicalServiceItem");
                break;
            case "cashPayment":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "cashpayment");
                break;
            case "discount":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "discount");
                break;
            case "chiefComplaint":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "chiefComplaintMaster");
                break;
            case "relationLink":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "relationLink");
                break;
            case "masterManagement":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "masterManagement");
                break;
            case "recommendedTreatment":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "recommendedTreatment");
                break;
            case "differentialDiagnosis":
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "differentialDiagnosis");
                break;
            default:
                newQuery = query.replace(MASTER_TABLE_PLACEHOLDER, "master");
                break;
        }
        return newQuery;
    }

    /**
     * MasterItemBeanの取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param itemId マスター情報（アイテムID）
     * @return MasterItemBean
     * @throws Exception エラー
     */
    public static MasterItemBean getLabel(String category, String targetContractNo, int itemId) throws Exception {
        // Delegates with no parent filter (null and -1) and without the deleted and app-use
        // filter.
        return getLabel(category, targetContractNo, itemId, null, -1, false);
    }

    /**
     * MasterItemBeanの取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param itemId マスター情報（アイテムID）
     * @param isDeleteFlag 削除フラグが1(削除されている)場合取得した値は初期値で返す
     * @return MasterItemBean
     * @throws Exception エラー
     */
    public static MasterItemBean getLabel(String category, String targetContractNo, int itemId, boolean isDeleteFlag) throws Exception {
        // Same as above, but lets the caller require that only undeleted, app-enabled rows match.
        return getLabel(category, targetContractNo, itemId, null, -1, isDeleteFlag);
    }

    /**
     * MasterItemBeanの取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param itemId マスター情報（アイテムID）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param parentItemId マスター情報（親アイテムID）
     * @return MasterItemBean
     * @throws Exception エラー
     */
    public static MasterItemBean getLabel(String category, String targetContractNo, int itemId, String parentCategory, int parentItemId)
            throws Exception {
        // Adds a parent filter while still letting deleted rows match.
        return getLabel(category, targetContractNo, itemId, parentCategory, parentItemId, false);
    }

    /**
     * MasterItemBeanの取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param itemId マスター情報（アイテムID）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param parentItemId マスター情報（親アイテムID）
     * @param isDeleteFlag 削除フラグが1(削除されている)場合取得した値は初期値で返す
     * @return MasterItemBean
     * @throws Exception エラー
     */
    public static MasterItemBean getLabel(String category, String targetContractNo, int itemId, String parentCategory, int parentItemId, boolean isDeleteFlag) throws Exception {
        // Sex items are answered by SexModel and never reach the master query below.
        if (category.equals("sex")) {
            SexModel sexModel = new SexModel();
            return sexModel.getSexByItemId(targetContractNo, itemId, isDeleteFlag);
        }
        Integer notSelectedItemId = NOT_SELECTED_ITEM_LIST.get(category);
        // Only categories with a not-selected ID take this shortcut; the bean is built in memory,
        // carries the logged-in hospital's ID instead of targetContractNo, and has no database id.
        if (notSelectedItemId != null && CommonUtil.isItemIdNotSelected(itemId)) {
            MasterItemBean masterBean = new MasterItemBean();
            masterBean.setCategory(category);
            masterBean.setItemId(itemId);
            masterBean.setLabel("未選択");
            masterBean.setDisplayOrder(0);
            masterBean.setParentCategory("");
            masterBean.setParentItemId(-1);
            masterBean.setMemo("");
            masterBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
            return masterBean;
        }
        // Non-positive IDs such as -1 return an empty bean without a query; for listed categories
        // a not-selected ID has already been answered above.
        if (itemId <= 0) {
            return new MasterItemBean();
        }
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(category);
        params.add(Integer.valueOf(itemId));
        // The parent filter is used only when a parent category and a non-negative parent ID are
        // both given; the resulting list size, 2 or 4, then picks the SQL text below.
        if (parentCategory != null && parentItemId >= 0) {
            params.add(parentCategory);
            params.add(Integer.valueOf(parentItemId));
        }
        try {
            String sql;
            if (params.size() == 2) {
                sql = "SELECT * FROM master WHERE category = ? AND itemId = ?";
            } else {
                sql = "SELECT * FROM master WHERE category = ? AND itemId = ? AND parentCategory = ? AND parentItemId = ?";
            }
            // Common items, as getUnitedFlag decides, are shared across contracts, so the contract
            // filter is added only for hospital-specific IDs. The contract value is appended last,
            // after any parent values, to line up with the placeholder order. Example: itemId
            // 12500001 gets the filter, 10000001 does not.
            if (MasterModel.getUnitedFlag(new Long(itemId)).longValue() != 1L) {
                sql += " AND targetContractNo = ?";
                params.add(targetContractNo);
            }
            // When set, deleted rows and rows not enabled for app use are excluded, so an item
            // failing these conditions yields an empty bean.
            if (isDeleteFlag) {
                sql += " AND deleteFlag = 0 AND appUse = 1";
            }
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            MasterItemBean masterBean = new MasterItemBean();
            // Only the first matching row is read, and unitedFlag is not copied; with no match the
            // bean created above is returned empty.
            if (res.next()) {
                masterBean.setId(res.getString("id"));
                masterBean.setCategory(res.getString("category"));
                masterBean.setItemId(res.getInt("itemId"));
                masterBean.setLabel(res.getString("label"));
                masterBean.setDisplayOrder(res.getInt("displayOrder"));
                masterBean.setParentCategory(res.getString("parentCategory"));
                masterBean.setParentItemId(res.getInt("parentItemId"));
                masterBean.setMemo(res.getString("memo"));
                masterBean.setAppUse(res.getInt("appUse"));
                masterBean.setHospitalUse(res.getInt("hospitalUse"));
                masterBean.setDeleteFlag(res.getInt("deleteFlag"));
                masterBean.setTargetContractNo(res.getString("targetContractNo"));
            }
            res.close();
            return masterBean;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * MasterItemBeanの取得.
     * @param category マスター情報（カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param itemId マスター情報（アイテムID）
     * @return MasterItemBean (存在しない場合はnull)
     * @throws Exception エラー
     */
    public static MasterItemBean getMasterBean(String category, String targetContractNo, int itemId) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(category);
        params.add(Integer.valueOf(itemId));
        try {
            // Unlike getLabel, this returns null for a non-positive ID or for no matching row, and
            // handles neither the sex category nor not-selected IDs.
            if (itemId <= 0) {
                return null;
            }
            String sql = "SELECT * FROM master WHERE category = ? AND itemId = ?";
            // Same contract rule as getLabel: only IDs that getUnitedFlag reports as
            // hospital-specific are restricted to targetContractNo.
            if (MasterModel.getUnitedFlag(new Long(itemId)).longValue() != 1L) {
                sql += " AND targetContractNo = ?";
                params.add(targetContractNo);
            }
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            MasterItemBean masterBean = null;
            if (res.next()) {
                masterBean = new MasterItemBean();
                masterBean.setId(res.getString("id"));
                masterBean.setCategory(res.getString("category"));
                masterBean.setItemId(res.getInt("itemId"));
                masterBean.setLabel(res.getString("label"));
                masterBean.setDisplayOrder(res.getInt("displayOrder"));
                masterBean.setParentCategory(res.getString("parentCategory"));
                masterBean.setParentItemId(res.getInt("parentItemId"));
                masterBean.setMemo(res.getString("memo"));
                masterBean.setAppUse(res.getInt("appUse"));
                masterBean.setHospitalUse(res.getInt("hospitalUse"));
                masterBean.setDeleteFlag(res.getInt("deleteFlag"));
                masterBean.setTargetContractNo(res.getString("targetContractNo"));
            }
            res.close();
            return masterBean;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 引数の対象に該当するマスタのLabelを取得.
     * @param category マスター情報（カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param itemId マスター情報（アイテムID）
     * @return ラベルまたは空文字
     * @throws Exception 発生例外
     */
    public static String getMasterLabel(String category, String targetContractNo, int itemId) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(category);
        params.add(Integer.valueOf(itemId));
        try {
            // Non-positive IDs give an empty string; an ID with no matching row gives whatever
            // label a newly constructed MasterItemBean holds.
            if (itemId <= 0) {
                return "";
            }
            String sql = "SELECT * FROM master WHERE category = ? AND itemId = ?";
            if (MasterModel.getUnitedFlag(new Long(itemId)).longValue() != 1L) {
                sql += " AND targetContractNo = ?";
                params.add(targetContractNo);
            }
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            MasterItemBean masterBean = new MasterItemBean();
            if (res.next()) {
                masterBean = new MasterItemBean();
                masterBean.setCategory(res.getString("category"));
                masterBean.setItemId(res.getInt("itemId"));
                masterBean.setLabel(res.getString("label"));
                masterBean.setDisplayOrder(res.getInt("displayOrder"));
                masterBean.setParentCategory(res.getString("parentCategory"));
                masterBean.setParentItemId(res.getInt("parentItemId"));
                masterBean.setMemo(res.getString("memo"));
                masterBean.setAppUse(res.getInt("appUse"));
                masterBean.setHospitalUse(res.getInt("hospitalUse"));
                masterBean.setDeleteFlag(res.getInt("deleteFlag"));
                masterBean.setTargetContractNo(res.getString("targetContractNo"));
            }
            res.close();
            return masterBean.getLabel();
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * MasterItemBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemList(String category) throws Exception {
        // Shortest form: no parent filter and the not-selected entry added; through the chain
        // below, deleted, app-disabled and hospital-disabled rows are excluded and no contract
        // filter is applied.
        return getItemList(category, null, -1);
    }

    /**
     * MasterItemBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param parentItemId マスター情報（親アイテムID）
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemList(String category, String parentCategory, int parentItemId) throws Exception {
        return getItemList(category, parentCategory, parentItemId, true);
    }

    /**
     * MasterItemBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param parentItemId マスター情報（親アイテムID）
     * @param addNotSelected 未選択追加フラグ
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemList(String category, String parentCategory, int parentItemId, boolean addNotSelected)
            throws Exception {
        // No contract number is passed, so the contract filter in the main overload never applies
        // on this path.
        return getItemList(category, parentCategory, null, parentItemId, addNotSelected, true);
    }

    /**
     * MasterItemBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param parentItemId マスター情報（親アイテムID）
     * @param addNotSelected 未選択追加フラグ
     * @param deleteFlag 削除フラグ使用有無
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemList(String category, String parentCategory, String targetContractNo, int parentItemId,
            boolean addNotSelected, boolean deleteFlag) throws Exception {
        // hospitalUse は deleteFlag と同じ値を使用する
        return getItemList(category, parentCategory, targetContractNo, parentItemId, addNotSelected, deleteFlag, deleteFlag);
    }

    /**
     * MasterItemBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param parentItemId マスター情報（親アイテムID）
     * @param addNotSelected 未選択追加フラグ
     * @param deleteFlag 削除フラグ使用有無
     * @param hospitalUse 病院使用フラグ使用有無
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemList(String category, String parentCategory, String targetContractNo, int parentItemId,
            boolean addNotSelected, boolean deleteFlag, boolean hospitalUse) throws Exception {
        // Builds the list in displayOrder order, with the synthetic not-selected entry first when
        // requested and defined for the category.
        ArrayList<MasterItemBean> labelList = new ArrayList<MasterItemBean>();
        ArrayList<Object> params = new ArrayList<Object>();

        // For sex the list comes from SexModel; only deleteFlag chooses between its two list
        // methods, and the parent, contract, not-selected and hospitalUse arguments are not used.
        if (category.equals("sex")) {
            SexModel sexModel = new SexModel();
            if (deleteFlag) {
                return sexModel.getItemList();
            } else {
                return sexModel.getItemList(false);
            }
        }
        Integer notSelectedItemId = null;
        // The not-selected ID is kept so that the database row with the same ID can be skipped in
        // the loop and the entry is not listed twice.
        if (addNotSelected) {
            notSelectedItemId = NOT_SELECTED_ITEM_LIST.get(category);
            if (notSelectedItemId != null) {
                MasterItemBean masterBean = new MasterItemBean();
                masterBean.setCategory(category);
                masterBean.setItemId(notSelectedItemId);
                masterBean.setLabel("未選択");
                masterBean.setDisplayOrder(0);
                masterBean.setParentCategory("");
                masterBean.setParentItemId(-1);
                masterBean.setMemo("");
                masterBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
                labelList.add(masterBean);
            }
        }
        String sql = "SELECT * FROM master WHERE category = ?";
        params.add(category);
        // The contract filter sits inside the parent branch: it applies only when a parent filter
        // is used, a contract number is given and the parent item is hospital-specific by
        // getUnitedFlag. Without a parent filter, rows from every contract are returned.
        if (parentCategory != null && parentItemId >= 0) {
            sql += " AND parentCategory = ? AND parentItemId = ?";
            params.add(parentCategory);
            params.add(parentItemId);
            if (targetContractNo != null) {
                if (MasterModel.getUnitedFlag(new Long(parentItemId)).longValue() != 1L) {
                    sql += " AND targetContractNo = ?";
                    params.add(targetContractNo);
                }
            }
        }
        // deleteFlag true keeps only undeleted, app-enabled rows; hospitalUse true further keeps
        // only hospital-enabled rows. getItemListIgnoreDeleteFlag passes false for both.
        if (deleteFlag) {
            sql += " AND deleteFlag = 0 AND appUse = 1";
        }
        if (hospitalUse) {
            sql += " AND hospitalUse = 1";
        }
        sql += " ORDER BY displayOrder";
        try {
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                // The skip happens only when the synthetic entry was added, since
                // notSelectedItemId stays null when addNotSelected is false.
                if (notSelectedItemId != null && notSelectedItemId.intValue() == res.getInt("itemId")) {
                    // 未選択は除く
                    continue;
                }
                MasterItemBean masterBean = new MasterItemBean();
                masterBean.setId(res.getString("id"));
                masterBean.setCategory(res.getString("category"));
                masterBean.setItemId(res.getInt("itemId"));
                masterBean.setLabel(res.getString("label"));
                masterBean.setDisplayOrder(res.getInt("displayOrder"));
                masterBean.setParentCategory(res.getString("parentCategory"));
                masterBean.setParentItemId(res.getInt("parentItemId"));
                masterBean.setMemo(res.getString("memo"));
                masterBean.setAppUse(res.getInt("appUse"));
                masterBean.setHospitalUse(res.getInt("hospitalUse"));
                // Unlike the single-item lookups, the list copies unitedFlag, which the
                // getMasterMap helpers use to build their keys.
                masterBean.setUnitedFlag(res.getInt("unitedFlag"));
                masterBean.setDeleteFlag(res.getInt("deleteFlag"));
                masterBean.setTargetContractNo(res.getString("targetContractNo"));
                labelList.add(masterBean);
            }
            res.close();
            return labelList;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * ComboBoxBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @return ArrayList<ComboBoxBean>
     * @throws Exception エラー
     */
    public static ArrayList<ComboBoxBean> getComboItemList(String category) throws Exception {
        // Shortest form: no parent or contract filter, not-selected entry added, and deleted,
        // app-disabled and hospital-disabled rows excluded.
        return getComboItemList(category, null, null, -1, true, true, true);
    }

    /**
     * ComboBoxBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param parentItemId マスター情報（親アイテムID）
     * @param addNotSelected 未選択追加フラグ
     * @param deleteFlag 削除フラグ使用有無
     * @param hospitalUse 病院使用フラグ使用有無
     * @return ArrayList<ComboBoxBean>
     * @throws Exception エラー
     */
    public static ArrayList<ComboBoxBean> getComboItemList(String category, String parentCategory, String targetContractNo, int parentItemId,
            boolean addNotSelected, boolean deleteFlag, boolean hospitalUse) throws Exception {
        // Same filtering and ordering as the main getItemList, but each row becomes a ComboBoxBean
        // of parentItemId, itemId and label.
        ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();
        ArrayList<Object> params = new ArrayList<Object>();

        if (category.equals("sex")) {
            SexModel sexModel = new SexModel();
            if (deleteFlag) {
                return sexModel.getComboItemList();
            } else {
                return sexModel.getComboItemList(false);
            }
        }
        Integer notSelectedItemId = null;
        if (addNotSelected) {
            notSelectedItemId = NOT_SELECTED_ITEM_LIST.get(category);
            if (notSelectedItemId != null) {
                // The synthetic entry uses -1 as its parent ID.
                ComboBoxBean masterBean = new ComboBoxBean(-1, notSelectedItemId.intValue(), "未選択");
                labelList.add(masterBean);
            }
        }
        String sql = "SELECT * FROM master WHERE category = ?";
        params.add(category);
        if (parentCategory != null && parentItemId >= 0) {
            sql += " AND parentCategory = ? AND parentItemId = ?";
            params.add(parentCategory);
            params.add(parentItemId);
            if (targetContractNo != null) {
                if (MasterModel.getUnitedFlag(new Long(parentItemId)).longValue() != 1L) {
                    sql += " AND targetContractNo = ?";
                    params.add(targetContractNo);
                }
            }
        }
        if (deleteFlag) {
            sql += " AND deleteFlag = 0 AND appUse = 1";
        }
        if (hospitalUse) {
            sql += " AND hospitalUse = 1";
        }
        sql += " ORDER BY displayOrder";
        try {
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                if (notSelectedItemId != null && notSelectedItemId.intValue() == res.getInt("itemId")) {
                    // 未選択は除く
                    continue;
                }
                ComboBoxBean masterBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label"));
                labelList.add(masterBean);
            }
            res.close();
            return labelList;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 旧マスタのComboBoxBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @return ArrayList<ComboBoxBean>
     * @throws Exception エラー
     */
    public static ArrayList<ComboBoxBean> getComboItemListToOldMaster(String category) throws Exception {
        return getComboItemListToOldMaster(category, null, -1);
    }

    /**
     * 旧マスタのComboBoxBeanのリストを取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param parentItemId マスター情報（親アイテムID）
     * @return ArrayList<ComboBoxBean>
     * @throws Exception エラー
     */
    public static ArrayList<ComboBoxBean> getComboItemListToOldMaster(String category, String parentCategory, int parentItemId)
            throws Exception {
        // Lists the logged-in hospital's rows that are marked deleted yet hospital-enabled, each
        // label prefixed with the Common_LabelPrefix_Old_Master message.
        ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();
        ArrayList<Object> params = new ArrayList<Object>();

        if (category.equals("sex")) {
            SexModel sexModel = new SexModel();
            return sexModel.getComboItemListToOldMaster();
        }
        Integer notSelectedItemId = null;
        // The not-selected ID is looked up only so its row can be skipped; no synthetic entry is
        // added here.
        notSelectedItemId = NOT_SELECTED_ITEM_LIST.get(category);
        String sql = "SELECT * FROM master WHERE category = ?";
        params.add(category);
        if (parentCategory != null && parentItemId >= 0) {
            sql += " AND parentCategory = ? AND parentItemId = ?";
            params.add(parentCategory);
            params.add(parentItemId);
        }
        // The contract is always the logged-in hospital's ID, whether or not a parent filter is
        // used.
        sql += " AND targetContractNo = ?";
        params.add(KikiApplication.LoginUser.getHospitalId());
        sql += " AND deleteFlag = 1 AND hospitalUse = 1";
        sql += " ORDER BY displayOrder";
        try {
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                int itemId = res.getInt("itemId");
                if (notSelectedItemId != null && notSelectedItemId.intValue() == itemId) {
                    // 未選択は除く
                    continue;
                }
                // Common items are skipped even when they match, so only IDs that getUnitedFlag
                // reports as hospital-specific appear.
                if (MasterModel.getUnitedFlag(new Long(itemId)) == 1L) {
                    // 病院独自のみ
                    continue;
                }
                ComboBoxBean masterBean = new ComboBoxBean(res.getInt("parentItemId"), itemId,
                        KikiApplication.Message.getMessage("Common_LabelPrefix_Old_Master") + res.getString("label"));
                labelList.add(masterBean);
            }
            res.close();
            return labelList;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定カテゴリ＆アイテムIDに、子マスタが存在するかの判定.
     * <br>
     * 以下の場合、当メソッドはfalseを返します。
     * <li>パラメータ[parentCategory]に空文字を指定している。</li>
     * <li>パラメータ[parentItemId]に-1を指定している。</li>
     * <li>パラメータ[parentItemId]に0を指定している。</li>
     * @param parentCategory 親カテゴリ名
     * @param parentItemId 親アイテムID
     * @return boolean：存在：true、未存在：false
     * @throws Exception エラー
     */
    public static boolean isExistChildMaster(String parentCategory, int parentItemId) throws Exception {
        // An empty parent category and parent IDs 0 and -1 return false without a query.
        if (parentCategory.equals("") || parentItemId == -1 || parentItemId == 0) {
            return false;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        // Counts undeleted children of the parent across all contracts, since no contract filter
        // is applied; any positive count gives true.
        String sql = "SELECT COUNT(*) AS cnt FROM master WHERE parentCategory = ?AND parentItemId = ?AND deleteFlag = 0";
        params.add(parentCategory);
        params.add(parentItemId);
        try {
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            boolean checkExist = false;
            if (res.next()) {
                checkExist = res.getInt("cnt") > 0 ? true : false;
            } else {
                checkExist = false;
            }
            res.close();
            return checkExist;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * MasterItemBeanのリストを削除フラグを無視して取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemListIgnoreDeleteFlag(String category) throws Exception {
        // Passes no parent, no contract and -1, giving every row of the category from all
        // contracts.
        return getItemListIgnoreDeleteFlag(category, null, null, -1);
    }

    /**
     * MasterItemBeanのリストを削除フラグを無視して取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param parentItemId マスター情報（親アイテムID）
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemListIgnoreDeleteFlag(String category, String parentCategory, String targetContractNo,
            int parentItemId) throws Exception {
        return getItemListIgnoreDeleteFlag(category, parentCategory, targetContractNo, parentItemId, true);
    }

    /**
     * MasterItemBeanのリストを削除フラグを無視して取得 (病院IDあり).
     * @param category マスター情報（カテゴリ名）
     * @param parentCategory マスター情報（親カテゴリ名）
     * @param targetContractNo 対象の契約No.
     * @param parentItemId マスター情報（親アイテムID）
     * @param addNotSelected 未選択追加フラグ
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemListIgnoreDeleteFlag(String category, String parentCategory, String targetContractNo,
            int parentItemId, boolean addNotSelected) throws Exception {
        // Passes deleteFlag false, which the next overload also uses for hospitalUse, so deleted,
        // app-disabled and hospital-disabled rows are all included; the not-selected entry is
        // still added unless addNotSelected is false.
        return getItemList(category, parentCategory, targetContractNo, parentItemId, addNotSelected, false);
    }

    /**
     * IDから表示順を取得.
     * @param list アイテムリスト
     * @param itemId アイテムID
     * @return int 表示順
     */
    public static int getItemIdToDisplayOrder(ArrayList<MasterItemBean> list, int itemId) {
        // Linear scan that returns the displayOrder of the first bean with the given itemId, or 0
        // when none matches, so a missing item and an item with order 0 give the same result.
        int res = 0;
        for (int cnt = 0; cnt < list.size(); cnt++) {
            if (list.get(cnt).getItemId() == itemId) {
                res = list.get(cnt).getDisplayOrder();
                break;
            }
        }
        return res;
    }

    /**
     * JSONObjectをMetaBeanに変換する.
     * @param json JSONObject
     * @return MasterItemBean
     * @throws Exception 発生例外
     */
    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {
        // json-simple parses integers as Long, so they are narrowed with intValue. itemId,
        // displayOrder, parentItemId and deleteFlag are cast without checks and must be present;
        // appUse, hospitalUse, targetContractNo and unitedFlag are set only when present and
        // non-null, leaving the bean's defaults otherwise.
        MasterItemBean masterBean = new MasterItemBean();
        masterBean.setId((String) json.get("__id"));
        masterBean.setCategory((String) json.get("category"));
        masterBean.setItemId(((Long) json.get("itemId")).intValue());
        masterBean.setLabel((String) json.get("label"));
        masterBean.setDisplayOrder(((Long) json.get("displayOrder")).intValue());
        masterBean.setMemo((String) json.get("memo"));
        masterBean.setParentCategory((String) json.get("parentCategory"));
        masterBean.setParentItemId(((Long) json.get("parentItemId")).intValue());
        masterBean.setDeleteFlag(((Long) json.get("deleteFlag")).intValue());
        if (json.containsKey("appUse") && json.get("appUse") != null) {
            masterBean.setAppUse(((Long) json.get("appUse")).intValue());
        }
        if (json.containsKey("hospitalUse") && json.get("hospitalUse") != null) {
            masterBean.setHospitalUse(((Long) json.get("hospitalUse")).intValue());
        }
        if (json.containsKey("targetContractNo") && json.get("targetContractNo") != null) {
            masterBean.setTargetContractNo((String) json.get("targetContractNo"));
        }
        if (json.containsKey("unitedFlag") && json.get("unitedFlag") != null) {
            masterBean.setUnitedFlag(((Long) json.get("unitedFlag")).intValue());
        }
        return masterBean;
    }

    /**
     * 更新時のパラメータ設定.
     * @param bean 更新するMetaBean
     * @return 更新用パラメータ
     */
    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) {
        // Appends the two WHERE values after the 11 SET values, matching getUpdateSql.
        ArrayList<Object> params = getParams(bean);
        params.add(((MasterItemBean) bean).getTargetContractNo());
        params.add(((MasterItemBean) bean).getId());
        return params;
    }

    /**
     * 登録時のパラメータ設定.
     * @param bean 登録するMetaBean
     * @return 登録用パラメータ
     */
    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) {
        // Inserts targetContractNo at index 0 and id at index 1, shifting the 11 shared values to
        // positions 2 to 12 to match the column list of getRegistSql.
        ArrayList<Object> params = getParams(bean);
        params.add(0, ((MasterItemBean) bean).getTargetContractNo());
        params.add(1, ((MasterItemBean) bean).getId());
        return params;
    }

    /**
     * Shared value list in the column order both SQL builders use, category through deleteFlag, 11
     * entries; the bean must be a MasterItemBean.
     */
    private ArrayList<Object> getParams(MetaBean bean) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(((MasterItemBean) bean).getCategory());
        params.add(((MasterItemBean) bean).getItemId());
        params.add(((MasterItemBean) bean).getLabel());
        params.add(((MasterItemBean) bean).getDisplayOrder());
        params.add(((MasterItemBean) bean).getMemo());
        params.add(((MasterItemBean) bean).getParentCategory());
        params.add(((MasterItemBean) bean).getParentItemId());
        params.add(((MasterItemBean) bean).getAppUse());
        params.add(((MasterItemBean) bean).getHospitalUse());
        params.add(((MasterItemBean) bean).getUnitedFlag());
        params.add(((MasterItemBean) bean).getDeleteFlag());
        return params;
    }

    /**
     * ItemDepositClassListの取得.
     * @return ArrayList<MasterItemBean>
     * @throws Exception エラー
     */
    public static ArrayList<MasterItemBean> getItemDepositClassList() throws Exception {
        ArrayList<MasterItemBean> labelList = new ArrayList<MasterItemBean>();
        ArrayList<Object> params = new ArrayList<Object>();

        try {
            // The query text comes from CommonDefineSQL and takes no parameters, so the params
            // list stays empty.
            String sql = CommonDefineSQL.MASTER_LABEL_DEPOSIT_CLASS_LIST;
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                MasterItemBean masterBean = new MasterItemBean();
                masterBean.setCategory(res.getString("category"));
                masterBean.setItemId(res.getInt("itemId"));
                masterBean.setLabel(res.getString("label"));
                masterBean.setDisplayOrder(res.getInt("displayOrder"));
                masterBean.setParentCategory(res.getString("parentCategory"));
                masterBean.setParentItemId(res.getInt("parentItemId"));
                masterBean.setMemo(res.getString("memo"));
                masterBean.setAppUse(res.getInt("appUse"));
                masterBean.setHospitalUse(res.getInt("hospitalUse"));
                masterBean.setDeleteFlag(res.getInt("deleteFlag"));
                masterBean.setTargetContractNo(res.getString("targetContractNo"));
                labelList.add(masterBean);
            }
            res.close();
            return labelList;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Saves the record through the base update and, only for sex records, stores two derived rows
     * as well, an abbreviation row and a sign row.
     */
    @Override
    public void update(JSONObject json) throws Exception {
        super.update(json);

        String category = (String) json.get("category");
        if (!"sex".equals(category)) {
            return;
        }

        // 性別略称の登録
        String id = (String) json.get("__id");
        // The caller's JSON object is changed in place: it becomes a child of the sex item with
        // the same itemId, and its id keeps the original id as a suffix, so sex item "X" gives
        // "sexAbbreviationX" here and "sexSignX" below. After return the object holds the sexSign
        // values.
        json.put("parentCategory", "sex");
        json.put("parentItemId", json.get("itemId"));
        json.put("__id", "sexAbbreviation" + id);
        json.put("category", "sexAbbreviation");
        // A missing abbreviation is saved as an empty label instead of null.
        String value = (String) json.get("abbreviation");
        if (value == null) {
            value = "";
        }
        json.put("label", value);
        super.update(json);

        // 性別記号の登録
        json.put("__id", "sexSign" + id);
        // Parent fields set for the abbreviation row are still in place, so the sign row gets the
        // same parent; a missing sign is likewise saved as an empty label.
        json.put("category", "sexSign");
        value = (String) json.get("sign");
        if (value == null) {
            value = "";
        }
        json.put("label", value);
        super.update(json);
    }

    /**
     * PC、SP、病院セルの順にマスタ情報をテンポラリテーブルへ保存する.
     * @param lastDate 最終同期日時
     * @param targetContractNo 対象の契約No.
     * @throws Exception 例外
     */
    public void MergeStart(long lastDate, String targetContractNo) throws Exception {
        // PCS取得、及びテンポラリテーブル保存
        Merge(PREFIX_PETHR, lastDate, targetContractNo);
        // SPS取得、及びテンポラリテーブル保存
        Merge(PREFIX_APP, lastDate, targetContractNo);
        // 病院セルが持つマスターを保存
        Merge(PREFIX_HOSPITAL, lastDate, targetContractNo);

    };

    /**
     * Example: key "label" becomes "___label___". Merge stores the supplying cell type under this
     * key next to each value, and getEtag reads it back.
     */
    public static String MergeGetPointKeyPrefix(String key) {
        return MASTER_MERGE_MANAGEMENT_PREFIX + key + MASTER_MERGE_MANAGEMENT_PREFIX;
    }

    /**
     * テンポラリテーブルへ指定セル種別のマスタ情報を保存する.
     * masterコレクションからlastDate以降に更新されたマスタ情報を取得し、
     * テンポラリテーブルに登録する。
     * 既にテンポラリテーブルに保存されている場合は項目ごとに以下の条件で更新する。<br>
     * 1. 保存済み項目のセル種別が未設定、または処理対象と同じ場合は更新する<br>
     * 2. 異なる場合は、PC→SP→病院セルの順に後のものを優先して更新する<br>
     * 取得した更新日が保存済みの更新日より古い場合、更新日は更新しない。
     * @param cellType 処理対象マスタ
     * @param oldLastDate 最終同期日時
     * @param targetContractNo 対象の契約No.
     * @throws Exception 例外
     */
    public void Merge(String cellType, long oldLastDate, String targetContractNo) throws Exception {
        // The date is kept as a string because later pages take their lower bound from a
        // normalised __updated value; it is parsed back to a long for each request.
        String lastDate = Long.toString(oldLastDate);
        JSONArray jsonArray;

        //マスタ連携の対象となるカテゴリ
        List<String> categoriesList = Arrays.asList(CommonDefineConst.MASTER_CATEGORIES);
        try {
            // One staging model instance is used for every page of this cell type.
            MasterMergeManagementModel masterMergeTemporaryModel = new MasterMergeManagementModel();

            do {
                // Every request starts at skip 0; paging advances by raising the lower date bound
                // instead of the offset.
                jsonArray = getPcsData(cellType, SyncModel.getDownloadCount(), 0, Long.parseLong(lastDate), targetContractNo);
                // An empty page ends the loop, and the commit after the loop still runs.
                if (jsonArray.size() <= 0) {
                    break;
                }

                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    String id = (String) json.get("__id");

                    // Records without __id are ignored, as are categories outside
                    // CommonDefineConst.MASTER_CATEGORIES.
                    if (id != null) {
                        // 連携対象のマスタ情報のみ処理する
                        String category = (String) json.get("category");
                        if (!categoriesList.contains(category)) {
                            continue;
                        }

                        // Whether a staged row already exists for this contract and id decides
                        // between a fresh insert and a per-key merge.
                        MasterMergeManagementBean bean = masterMergeTemporaryModel.getDBData(targetContractNo, id);
                        if (bean == null) {
                            JSONObject jsonRegist = new JSONObject();
                            // テンポラリテーブルに保存されていない場合 →登録
                            // nullではない値のみを登録する
                            Iterator<Map.Entry<String, Object>> it = json.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, Object> entry = it.next();
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                // Null-valued keys are left out of a new row, and each kept key
                                // gets a marker holding this cellType, e.g. "label" plus
                                // "___label___" set to "p" when the p cell supplies it.
                                if (value != null) {
                                    jsonRegist.put(key, value);

                                    // 取得したセルタイプを埋め込む
                                    jsonRegist.put(MergeGetPointKeyPrefix(key), cellType);
                                }
                            }

                            // The staged updated value is the record's own __updated after
                            // normalisation by SyncModel.getPcsDate.
                            String updatedRegist = SyncModel.getPcsDate((String) json.get("__updated"));

                            // 登録 データ の追加
                            masterMergeTemporaryModel.registToDB(new MasterMergeManagementBean(targetContractNo, id, jsonRegist.toJSONString(), updatedRegist));
                        } else {
                            JSONParser parser = new JSONParser();
                            JSONObject jsonBase = (JSONObject) parser.parse(bean.getJson());

                            String updatedRegist = null;

                            Iterator<Map.Entry<String, Object>> it = json.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, Object> entry = it.next();
                                String key = entry.getKey();
                                Object value = entry.getValue();

                                // Marker of the cell type that last supplied this key in the
                                // staged row; null for a key never stored.
                                String baseCellType = (String) jsonBase.get(MergeGetPointKeyPrefix(key));
                                // Overwrite rule, traced: no marker or the same cell type always
                                // wins. Otherwise p never replaces s or h, s replaces p but not h,
                                // and h replaces both. Example: staged label from s and incoming
                                // label from p make the condition false, so the s value stays.
                                if (baseCellType == null
                                        // セルタイプが同じの場合更新
                                        || (cellType.equals(baseCellType))
                                        // 異なる場合の更新条件判定
                                        || !("p".equals(cellType) || ("s".equals(cellType) && !"p".equals(baseCellType)))) {
                                    // For __updated itself an older incoming date is ignored
                                    // entirely, leaving value and marker as they were; dates are
                                    // compared as strings after getPcsDate, so the comparison
                                    // relies on that format sorting in time order.
                                    if ("__updated".equals(key)) {
                                        // 更新日が大きい場合のみ更新
                                        String baseUpdated = (String) jsonBase.get("__updated");
                                        baseUpdated = SyncModel.getPcsDate(baseUpdated);

                                        String updated = SyncModel.getPcsDate((String) value);
                                        if (baseUpdated.compareTo(updated) > 0) {
                                            continue;
                                        }

                                        updatedRegist = updated;

                                    } else {
                                        // 保存済みの更新日を使用する
                                        updatedRegist = SyncModel.getPcsDate((String) jsonBase.get("__updated"));
                                    }

                                    // A null incoming value replaces only a value that is already
                                    // null or absent, so nulls do not erase stored data, yet the
                                    // marker is still moved to this cell type.
                                    if (value != null || jsonBase.get(key) == null) {
                                        jsonBase.put(key, value);
                                    }

                                    // 取得したセルタイプを埋め込む
                                    jsonBase.put(MergeGetPointKeyPrefix(key), cellType);
                                }
                            }

                            // 更新 対象データが無い場合は処理をしない
                            if (updatedRegist != null) {
                                // updatedRegist stays null when no key passed the rule, or when
                                // only an older __updated did, and then the staged row is left
                                // unchanged. Otherwise it holds the date from the last accepted
                                // key: the incoming date for __updated and the staged date for any
                                // other key.
                                masterMergeTemporaryModel.updateToDB(new MasterMergeManagementBean(targetContractNo, id, jsonBase.toJSONString(), updatedRegist));
                            }
                        }
                    }
                }
                // A page shorter than the download count means no more records follow the current
                // bound.
                if (jsonArray.size() < SyncModel.getDownloadCount()) {
                    break;
                }
                // The next lower bound is the normalised __updated of the last record in the full
                // page, at index downloadCount - 1.
                lastDate = SyncModel.getPcsDate((String) (((JSONObject) jsonArray.get(SyncModel.getDownloadCount() - 1)).get("__updated")));
            } while (true);
            // All pages for this cell type are committed together; any failure rolls back every
            // staged change of this call, logs a rollback failure separately and rethrows the
            // original exception.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"), e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
            throw e;
        }
    }

    /**
     * masterコレクションにデータを登録する(OData経由).
     * @param id マスタ情報ID
     * @param params パラメータ情報
     * @throws ApiException
     */
    public void registPcsData(String id, LinkedHashMap<String, Object> params) throws ApiException {
        try {
            // Any __id, createdBy or updatedBy in params is overwritten by the values put
            // afterwards.
            JSONObject mergeJson = new JSONObject();
            if (params != null) {
                mergeJson.putAll(params);
            }
            mergeJson.put("__id", id);
            mergeJson.put("createdBy", KikiApplication.LoginUser.getUserId());
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            // Posted with the application's auth info to the master collection; the hospital
            // cell's last-modified etag is refreshed only after the post returns without an
            // exception.
            KikiApplication.KikiDao.postOData(KikiApplication.getAuthInfo(), "master", mergeJson);
            // マスターの最終更新日を記録したEtag情報を取得し病院セルに保存
            KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
        } catch (ApiException e) {
            // ApiException is rethrown unchanged without logging.
            throw e;
        }
    }

    /**
     * masterコレクションの単票を更新する(OData経由).
     * @param id マスタ情報ID
     * @param rivision リビジョン
     * @param params パラメータ情報
     * @return 更新後のEtag
     * @throws ApiException
     */
    public String updatePcsType(String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {
        // The method returns only the etag from patchOData; the initial empty string is never
        // returned, because any ApiException propagates out.
        String etag = new String();
        try {
            // rivision goes to patchOData with the request, and the etag it returns is the result.
            JSONObject mergeJson = new JSONObject();
            if (params != null) {
                mergeJson.putAll(params);
            }
            // Only updatedBy is forced; every other field comes from params.
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(), "master", id, mergeJson, rivision);
            // マスターの最終更新日を記録したEtag情報を取得し病院セルに保存
            KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
        } catch (ApiException e) {
            throw e;
        }

        return etag;
    }

    /**
     * 傷病名すべてを取得
     * @param deleteFlgUse 削除済みを除外するか
     * @return ArrayList<DiagnosisBean>
     * @throws Exception エラー
     */
    public static ArrayList<DiagnosisBean> getDiagnosisArrayAll(boolean deleteFlgUse) throws Exception {
        ArrayList<DiagnosisBean> labelList = new ArrayList<DiagnosisBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        try {
            // m2 is the diagnosisName row's parent and m3 the parent's parent; the grandparent's
            // label becomes classLabel. The LEFT JOINs keep diagnoses whose parent chain is
            // missing, with classLabel null, and no contract filter is applied.
            String sql = "SELECT m1.*, m3.label AS classLabel " + "FROM master m1 " + "LEFT JOIN master m2 "
                    + " ON m1.parentCategory = m2.Category AND m1.parentItemId = m2.itemId "
                    + "LEFT JOIN master m3 ON m2.parentCategory = m3.Category AND m2.parentItemId = m3.itemId "
                    + "WHERE m1.category = 'diagnosisName' ORDER BY m1.displayOrder";

            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                // Deleted rows are dropped in Java when deleteFlgUse is true, so the query always
                // reads every diagnosisName row.
                if (deleteFlgUse) {
                    if (res.getInt("deleteFlag") != 0) {
                        continue;
                    }
                }
                DiagnosisBean masterBean = new DiagnosisBean();
                masterBean.setCategory(res.getString("category"));
                masterBean.setId(res.getString("id"));
                masterBean.setItemId(res.getInt("itemId"));
                masterBean.setLabel(res.getString("label"));
                masterBean.setDisplayOrder(res.getInt("displayOrder"));
                masterBean.setParentCategory(res.getString("parentCategory"));
                masterBean.setParentItemId(res.getInt("parentItemId"));
                masterBean.setMemo(res.getString("memo"));
                masterBean.setAppUse(res.getInt("appUse"));
                masterBean.setHospitalUse(res.getInt("hospitalUse"));
                masterBean.setDeleteFlag(res.getInt("deleteFlag"));
                masterBean.setDiagnosisClassLabel(res.getString("classLabel"));
                masterBean.setTargetContractNo(res.getString("targetContractNo"));
                labelList.add(masterBean);
            }
            res.close();
            return labelList;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 病院セルのmasterコレクションから取得.
     * @param id id
     * @return 結果
     * @throws ApiException
     */
    public JSONObject getPcs(String id) throws ApiException {

        // Reads one record by id from the hospital cell's master collection, whatever the current
        // prefix.
        return KikiApplication.KikiDao.getODataToHospitalCell("master", id);
    }

    /**
     * 共通マスターの場合1、病院独自マスターの場合0.
     * @param itemId アイテムＩＤ
     * @return 共通マスター有無
     */
    public static Long getUnitedFlag(Long itemId) {
        // 120 is checked first because the prefix rule below would give it 0: "12" is not a common
        // prefix and the remainder "0" is under 990000.
        if (itemId != null && itemId == 120L) {
            return 1L;
        }
        // null and 0 count as hospital-specific (0).
        if (itemId == null || itemId == 0) {
            return 0L;
        }
        // The first two digits decide first: 10, 11 and 13 are always common. Example: 10000005
        // and 13500000 both give 1.
        switch (itemId.toString().substring(0, 2)) {
            case "10":
                return 1L;
            case "11":
                return 1L;
            case "13":
                return 1L;
        }
        // For other prefixes the digits after the first two are compared with 990000: 12500000
        // leaves 500000, giving 0; 12990000 leaves 990000, giving 1.
        int itemNo = Integer.parseInt(itemId.toString().substring(2));
        if (itemNo < 990000) {
            return 0L;
        } else {
            // 共通
            return 1L;
        }
    }

    /**
     * itemIdが-1、未選択、共通マスターのいずれでもない場合、itemIdを0に初期化する.
     * @param itemId アイテムＩＤ
     * @return 判定後itemId
     */
    public static int getMasterItemIdOnlyDummyData(int itemId) {
        // -1 and not-selected IDs pass through, common IDs pass through, and any hospital-specific
        // ID becomes 0. Example: 10000001 stays, 12500001 becomes 0.
        int value = 0;
        if (itemId == -1) {

            return itemId;
        }
        if (CommonUtil.isItemIdNotSelected(itemId)) {

            return itemId;
        }
        if (MasterModel.getUnitedFlag(new Long(itemId)).longValue() == 1L) {

            value = itemId;
        }
        return value;
    }

    /**
     * コンボ＝委譲.（引数生成用関数を呼び出す）
     * @param comboBox 未選択無しコンボ
     * @param category 検索対象カテゴリー
     */
    public static void initComboBox(ComboBox<ComboBoxBean> comboBox, String category) throws Exception {
        // Delegates with no parent filter; the four-argument overload always adds the not-selected
        // entry.
        initComboBox(comboBox, category, null, -1);
    }

    /**
     * コンボ＝委譲.（引数生成用関数を呼び出す）
     * @param comboBox 未選択無しコンボ
     * @param category 検索対象カテゴリー
     * @param addNotSelected 未選択追加
     */
    public static void initComboBox(ComboBox<ComboBoxBean> comboBox, String category, boolean addNotSelected) throws Exception {
        // Same, but the caller decides whether the not-selected entry is added.
        initComboBox(comboBox, category, null, -1, addNotSelected);
    }


    /**
     *
     * コンボ＝コンボに初期データをセット アイテムから取得する　– マスターのデータを取得
     * @param comboBox 未選択無しコンボ
     * @param category 検索対象カテゴリー
     * @param parentCategory 親カテゴリ－
     * @param parentId 親アイテムId
     */
    public static void initComboBox(ComboBox<ComboBoxBean> comboBox, String category, String parentCategory, int parentId) throws Exception {
        // Items come from getComboItemList with no contract number and with deleted, app-disabled
        // and hospital-disabled rows excluded; the current items are replaced and the first one
        // selected, which is the not-selected entry when the category defines one, except for sex,
        // whose list comes from SexModel.
        ArrayList<ComboBoxBean> livingenvironmentList = getComboItemList(category, parentCategory, null, parentId, true, true, true);
        ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
        comboLivingenvironmentList.clear();
        for (int i = 0; i < livingenvironmentList.size(); i++) {
            ComboBoxBean masterItemBean = livingenvironmentList.get(i);
            comboLivingenvironmentList.add(masterItemBean);
        }
        comboBox.getSelectionModel().select(0);
    }

    /**
     * コンボ＝委譲.（引数生成用関数を呼び出す）
     * @param comboBox 未選択無しコンボ
     * @param category 検索対象カテゴリー
     * @param parentCategory 親カテゴリー
     * @param parentId 親アイテムId
     * @param addNotSelected 未選択追加
     */
    public static void initComboBox(ComboBox<ComboBoxBean> comboBox, String category, String parentCategory, int parentId, boolean addNotSelected)
            throws Exception {
        // Same as the overload above but forwards addNotSelected, so index 0 may be an ordinary
        // item.
        ArrayList<ComboBoxBean> livingenvironmentList = getComboItemList(category, parentCategory, null, parentId, addNotSelected, true, true);
        ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
        comboLivingenvironmentList.clear();
        for (int i = 0; i < livingenvironmentList.size(); i++) {
            ComboBoxBean masterItemBean = livingenvironmentList.get(i);
            comboLivingenvironmentList.add(masterItemBean);
        }
        comboBox.getSelectionModel().select(0);
    }

    /**
     * コンボセット＝コンボボックスに対象アイテムIdをセレクトする.
     * @param comboBox 未選択無しコンボ
     * @param category 検索対象カテゴリー
     * @param itemId 検索アイテムId
     * @param targetContractNo
     */
    public static void setComboBox(ComboBox<ComboBoxBean> comboBox, String category, int itemId, String targetContractNo) throws Exception {
        // Selects the first item with the given itemId and stops there.
        boolean selectFlag = false;
        ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
        for (int i = 0; i < comboLivingenvironmentList.size(); i++) {
            ComboBoxBean livingenvironmentBean = comboLivingenvironmentList.get(i);
            if (livingenvironmentBean.getItemId() == itemId) {
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }
        if (selectFlag) {
            return;
        }

        // A not-selected ID missing from the list leaves the selection unchanged instead of adding
        // an entry.
        if (CommonUtil.isItemIdNotSelected(itemId)) {
            return;
        }

        // Otherwise the item is loaded by getComboItem, which applies no deleted or usage filters,
        // then appended and selected; if it is not found the selection is left unchanged.
        ComboBoxBean addBean = getComboItem(category, itemId, targetContractNo);
        if (addBean == null) {
            return;
        } else {
            comboLivingenvironmentList.add(addBean);
            comboBox.getSelectionModel().select(comboLivingenvironmentList.size() - 1);
        }
    }

    /**
     * コンボセット＝コンボボックスに対象アイテムIdをセレクトする.
     * @param comboBox 未選択無しコンボ
     * @param itemId 検索アイテムId
     * @param label 検索ラベル
     */
    public static void setComboBoxByItemIdAndLabel(ComboBox<ComboBoxBean> comboBox, int itemId, String label) throws Exception {
        boolean selectFlag = false;
        ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
        for (int i = 0; i < comboLivingenvironmentList.size(); i++) {
            ComboBoxBean livingenvironmentBean = comboLivingenvironmentList.get(i);
            // Both the itemId and the exact label must match.
            if (livingenvironmentBean.getItemId() == itemId && livingenvironmentBean.getLabel().equals(label)) {
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }
        if (selectFlag) {
            return;
        }
        if (CommonUtil.isItemIdNotSelected(itemId)) {
            return;
        }
        // No database lookup: an item missing from the list is appended from the given ID and
        // label alone, then selected.
        ComboBoxBean addBean = new ComboBoxBean(itemId, label);
        comboLivingenvironmentList.add(addBean);
        comboBox.getSelectionModel().select(comboLivingenvironmentList.size() - 1);
    }

    /**
     * コンボセット＝コンボボックスに対象アイテムIdをセレクトする.
     * @param comboBox 未選択無しコンボ
     * @param itemId 検索アイテムId
     */
    public static void setComboBoxToSearch(ComboBox<ComboBoxBean> comboBox, int itemId) {
        boolean selectFlag = false;
        ObservableList<ComboBoxBean> comboItemList = comboBox.getItems();
        for (int i = 0; i < comboItemList.size(); i++) {
            ComboBoxBean livingenvironmentBean = comboItemList.get(i);
            if (livingenvironmentBean.getItemId() == itemId) {
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }
        if (selectFlag) {
            return;
        }
        // Without a match the first item is selected; nothing is appended.
        comboBox.getSelectionModel().select(0);
    }


    /**
     * コンボ＝旧マスタのアイテムを追加する.
     * @param comboBox 未選択無しコンボ
     * @param category 検索対象カテゴリー
     */
    public static void addComboBoxToOldMaster(ComboBox<ComboBoxBean> comboBox, String category) throws Exception {
        addComboBoxToOldMaster(comboBox, category, null, -1);
    }


    /**
     * コンボ＝旧マスタのアイテムを追加する.
     * @param comboBox 未選択無しコンボ
     * @param category 検索対象カテゴリー
     * @param parentCategory 親カテゴリ－
     * @param parentItemId 親アイテムId
     */
    public static void addComboBoxToOldMaster(ComboBox<ComboBoxBean> comboBox, String category, String parentCategory, int parentItemId) throws Exception {
        // Old-master items are appended after the current items without clearing them or changing
        // the selection.
        ArrayList<ComboBoxBean> livingenvironmentList = getComboItemListToOldMaster(category, parentCategory, parentItemId);
        ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
        comboLivingenvironmentList.addAll(livingenvironmentList);
    }

    /**
     * マスターからの単一アイテム取得.
     * @param category マスター情報（カテゴリ名）
     * @param itemId マスター情報（アイテムID）
     * @param targetContractNo 対象の契約No.
     * @return ComboBoxBean
     * @throws Exception エラー
     */
    private static ComboBoxBean getComboItem(String category, int itemId, String targetContractNo) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();

        // sex is handed to SexModel before the ID check.
        if (category.equals("sex")) {
            SexModel sexModel = new SexModel();
            return sexModel.getComboItem(itemId, targetContractNo);
        }
        params.add(category);
        params.add(Integer.valueOf(itemId));
        try {
            // Non-positive IDs yield null; the query has no deleted or usage filters and applies
            // the contract filter only to hospital-specific IDs.
            if (itemId <= 0) {
                return null;
            }
            String sql = "SELECT * FROM master WHERE category = ? AND itemId = ?";
            if (MasterModel.getUnitedFlag(new Long(itemId)).longValue() != 1L) {
                sql += " AND targetContractNo = ?";
                params.add(targetContractNo);
            }
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            ComboBoxBean comboBoxBean = null;
            if (res.next()) {
                comboBoxBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label"));
            }
            res.close();
            return comboBoxBean;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * コンボ＝未選択アイテムを追加.
     * @param comboBox 未選択無しコンボ
     */
    public static void addComboBoxToNotSelect(ComboBox<ComboBoxBean> comboBox) {
        ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
        // Inserted at index 0 with item ID 9999 and a label from the message resources, then
        // selected.
        ComboBoxBean notSelectBean = new ComboBoxBean(9999, KikiApplication.Message.getMessage("Common_LabelValue_Not_Select"));
        comboLivingenvironmentList.add(0, notSelectBean);
        comboBox.getSelectionModel().select(0);
    }

    /**
     * コンボ＝未選択アイテムを追加.
     * @param comboBox 未選択無しコンボ
     */
    public static void addComboBoxToNotSelectEmpty(ComboBox<ComboBoxBean> comboBox) {
        ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
        // Blank entry with item ID -1 and an empty label, inserted first and selected.
        ComboBoxBean notSelectBean = new ComboBoxBean(-1, "");
        comboLivingenvironmentList.add(0, notSelectBean);
        comboBox.getSelectionModel().select(0);
    }

    /**
     * セットデータ処理（指定カテゴリーの対象アイテムＩＤから表示用ラベルを出力する）
     * 
     * @param category カテゴリー 又は Class
     * @param targetContractNo  契約番号
     * @param itemId アイテムＩＤ
     * @return 表示用ラベル
     * @throws Exception
     */
    public static String getDisplayLabel(String category, String targetContractNo, int itemId) throws Exception {
        String displayLabel = "";
        // medicalServiceItem and chiefComplaint are read from their own models, the former showing
        // getLabelElectronicMedicalRecords; all other categories use getMasterLabel, which gives
        // an empty string for non-positive IDs.
        switch (category) {
            case "medicalServiceItem":
                MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel();
                MedicalServiceItemBean medicalServiceItemBean = medicalServiceItemModel.getByItemId(targetContractNo, itemId);
                displayLabel = medicalServiceItemBean.getLabelElectronicMedicalRecords();
                break;
            case "chiefComplaint":
                ChiefComplaintMasterBean chiefComplaintMasterBean = ChiefComplaintMasterModel.getMasterItem(targetContractNo, itemId);
                displayLabel = chiefComplaintMasterBean.getLabel();
                break;
        	default:
        	    displayLabel = getMasterLabel(category, targetContractNo, itemId);
        	    break;
        }
        return displayLabel;
    }

    /**
     * 月（1～12）のコンボ用リストを作成.
     * @return ArrayList<ComboBoxBean>
     */
    public static ArrayList<ComboBoxBean> getMonthsOfYearComboBoxBeanList() {
        ArrayList<ComboBoxBean> list = new ArrayList<ComboBoxBean>();
        // 一年は12ヶ月
        int maxMonth = 12;
        // Values run from "1" to "12"; each label appends the Common_Month message to the number.
        for (int i = 1; i <= maxMonth; i++) {
            list.add(new ComboBoxBean(String.valueOf(i), String.valueOf(i) + KikiApplication.Message.getMessage("Common_Month")));
        }
        return list;
    }

    /**
     * マスターMap取得.
     * @param category カテゴリー名配列
     * @return マスターMap key: {テーブル名}{ID} value:ラベル
     */
    public static Map<String, String> getMasterMap(String[] category) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // Maps are merged in array order, so a key produced by a later category replaces the same
        // key from an earlier one.
        for (int i = 0; i < category.length; i++) {
            Map<String, String> tmpMap = getMasterMap(category[i]);
            if (tmpMap.size() > 0) {
                map.putAll(tmpMap);
            }
        }
        return map;
    }

    /**
     * マスターMap取得(性別記号).
     * @return マスターMap key: {テーブル名}{ID} value:ラベル
     */
    public static Map<String, String> getMasterMapSexSign() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // The sex path of getItemList returns SexModel's list, and each bean is cast to SexBean
        // here to read its sign.
        ArrayList<MasterItemBean> masterList = MasterModel.getItemListIgnoreDeleteFlag("sex");
        for (int j = 0; j < masterList.size(); j++) {
            SexBean bean = (SexBean) masterList.get(j);
            String sign = bean.getSign();
            if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
                sign = "";
            }
            // Hospital-specific items get the contract number in front of the key, common items do
            // not. Example: contract C1, category sex, itemId 12500001 with unitedFlag 0 gives
            // "C1sex12500001"; itemId 100 with flag 1 gives "sex100".
            if (bean.getUnitedFlag() == 0) {
                map.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), sign);
            } else {
                map.put(bean.getCategory() + bean.getItemId(), sign);
            }
        }
        return map;
    }

    /**
     * マスターMap取得 (単一).
     * @param category カテゴリー名
     * @return マスターMap key: {テーブル名}{ID} value:ラベル
     */
    public static Map<String, String> getMasterMap(String category) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // Property, staff, discount and insurance categories are built by dedicated helpers with
        // their own key rules; all others go through getGeneralMasterMap.
        switch (category) {
            case "ownerProperty":
                map = getOwnerPropertyMasterMap();
                break;
            case "patientProperty":
                map = getPatientPropertyMasterMap();
                break;
            case "staff":
                map = getStaffMasterMap();
                break;
            case "discount":
                map = getDiscountMasterMap();
                break;
            case "insurance":
                map = getCommodityName();
                break;
            default:
                map = getGeneralMasterMap(category);
                break;
        }
        return map;
    }

    static Map<String, String> getGeneralMasterMap(String category) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // The list includes deleted and disabled rows from every contract plus the synthetic
        // not-selected entry; not-selected IDs map to an empty string, and keys follow the same
        // contract rule as the sex-sign map.
        ArrayList<MasterItemBean> masterList = MasterModel.getItemListIgnoreDeleteFlag(category);
        for (int j = 0; j < masterList.size(); j++) {
            MasterItemBean bean = masterList.get(j);
            String label = bean.getLabel();
            if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
                label = "";
            }
            if (bean.getUnitedFlag() == 0) {
                map.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
            } else {
                map.put(bean.getCategory() + bean.getItemId(), label);
            }
        }
        return map;
    }

    static Map<String, String> getOwnerPropertyMasterMap() throws Exception {
        Map<String, String> map = new HashMap<String, String>();

        // The type list comes from OwnerPropertyModel with true passed to getTypeList; labels and
        // keys follow the same rules as getGeneralMasterMap.
        OwnerPropertyModel typeModel = new OwnerPropertyModel(KikiApplication.getAuthInfo());
        ArrayList<OwnerPropertyBean> typeBeanList = typeModel.getTypeList(true);
        for (OwnerPropertyBean bean : typeBeanList) {
            String label = bean.getLabel();
            if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
                label = "";
            }
            if (bean.getUnitedFlag() == 0) {
                map.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
            } else {
                map.put(bean.getCategory() + bean.getItemId(), label);
            }
        }
        return map;
    }

    static Map<String, String> getPatientPropertyMasterMap() throws Exception {
        Map<String, String> map = new HashMap<String, String>();

        // Same construction as the owner-property map, using PatientPropertyModel.
        PatientPropertyModel typeModel = new PatientPropertyModel(KikiApplication.getAuthInfo());
        ArrayList<PatientPropertyBean> typeBeanList = typeModel.getTypeList(true);
        for (PatientPropertyBean bean : typeBeanList) {
            String label = bean.getLabel();
            if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
                label = "";
            }
            if (bean.getUnitedFlag() == 0) {
                map.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
            } else {
                map.put(bean.getCategory() + bean.getItemId(), label);
            }
        }
        return map;
    }

    static Map<String, String> getStaffMasterMap() throws Exception {
        Map<String, String> map = new HashMap<String, String>();

        // Each staff member is keyed twice, by id and by userId, both with the "staff" prefix and
        // both mapped to the name; if one member's id equals another's userId, the later put wins.
        ArrayList<StaffBean> staffList = StaffModel.getStaffAll();
        for (StaffBean bean : staffList) {
            map.put("staff" + bean.getId(), bean.getName());
            map.put("staff" + bean.getUserId(), bean.getName());
        }
        return map;
    }

    static Map<String, String> getDiscountMasterMap() throws Exception {
        Map<String, String> map = new HashMap<String, String>();

        DiscountMasterModel discountModel = new DiscountMasterModel(KikiApplication.getAuthInfo());
        // Discount labels are not blanked for not-selected IDs, unlike the other helpers.
        ArrayList<MasterItemBean> discountList = discountModel.getItemList(false, false);
        for (MasterItemBean bean : discountList) {
            String label = bean.getLabel();
            if (bean.getUnitedFlag() == 0) {
                map.put(bean.getTargetContractNo() + bean.getCategory() + bean.getItemId(), label);
            } else {
                map.put(bean.getCategory() + bean.getItemId(), label);
            }
        }
        return map;
    }

    static Map<String, String> getCommodityName() throws Exception {
        Map<String, String> map = new HashMap<String, String>();

        InsuranceMasterModel insuranceMasterModel = new InsuranceMasterModel(KikiApplication.getAuthInfo());
        // Insurance keys never include the contract number, whatever the item's scope.
        List<InsuranceMasterBean> insuranceMasterBeans = insuranceMasterModel.getAllItems();
        for (InsuranceMasterBean bean : insuranceMasterBeans) {
            String label = bean.getLabel();
            if (CommonUtil.isItemIdNotSelected(bean.getItemId())) {
                label = "";
            }
            map.put(bean.getCategory() + bean.getItemId(), label);
        }
        return map;
    }

    public static MasterItemBean getItemByLabel(String category, String targetContractNo, String label, boolean isDeleteFlag) throws Exception {
        // Delegates without a parent filter.
        return getItemByLabel(category, targetContractNo, label, null, -1, isDeleteFlag);
    }

    public static MasterItemBean getItemByLabel(String category, String targetContractNo, String label, String parentCategory, int parentItemId, boolean isDeleteFlag) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        // Unlike the itemId lookups, the contract filter is always applied here, and rows are
        // ordered by displayOrder descending, so among several items with the same label the one
        // with the highest displayOrder is returned; with no match an empty bean is returned.
        String sql = "SELECT * FROM master WHERE category = ? AND label = ?";
        params.add(category);
        params.add(label);
        if (parentCategory != null && parentItemId >= 0) {
            sql += " AND parentCategory = ? AND parentItemId = ?";
            params.add(parentCategory);
            params.add(parentItemId);
        }
        sql += " AND targetContractNo = ?";
        params.add(targetContractNo);
        if (isDeleteFlag) {
            sql += " AND deleteFlag = 0 AND appUse = 1";
        }
        sql += " order by displayOrder desc";
        // try-with-resources closes the result set even when reading a row fails.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            MasterItemBean masterBean = new MasterItemBean();
            if (res.next()) {
                masterBean.setId(res.getString("id"));
                masterBean.setCategory(res.getString("category"));
                masterBean.setItemId(res.getInt("itemId"));
                masterBean.setLabel(res.getString("label"));
                masterBean.setDisplayOrder(res.getInt("displayOrder"));
                masterBean.setParentCategory(res.getString("parentCategory"));
                masterBean.setParentItemId(res.getInt("parentItemId"));
                masterBean.setMemo(res.getString("memo"));
                masterBean.setAppUse(res.getInt("appUse"));
                masterBean.setHospitalUse(res.getInt("hospitalUse"));
                masterBean.setDeleteFlag(res.getInt("deleteFlag"));
                masterBean.setTargetContractNo(res.getString("targetContractNo"));
            }
            return masterBean;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }
}
