/*
 * Reads and writes the medicine table (the medicine master) of the connection returned by
 * KikiApplication.getConnection(), and maps its rows to several bean types for screens, CSV
 * export, master-item management and sync. Sync runs in three steps: getPcsData pulls changed
 * OData rows, jsonToBean turns each row into a MedicineBean, and update chooses between an INSERT
 * and an UPDATE keyed on targetContractNo plus id. Searches filter on the login hospital or auth
 * contract number, active rows (deleteFlag 0) and hospitalUse 1, and several of them join
 * medicineSubject on corporateManagementCode to get the subject name and order. Instance state is
 * limited to a per-instance display-order counter map. Many helpers are static and rely only on
 * the shared application connection.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineCsvBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.bean.MedicineSearchBean;
import com.belnonex.jp.kiki.bean.MedicineSearchConditionBean;
import com.belnonex.jp.kiki.bean.MedicineTableViewBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * お薬情報モデル
 *
 */

public class MedicineModel extends AbstractMedicineModel {



    /** 追加自動採番下限値_デフォルト 12500000 */
    public static final int MIN_ADDING_CODE = 12500000;
    /** 追加自動採番上限値_デフォルト 12989999 */
    public static final int MAX_ADDING_CODE = 12989999;
    /** 追加自動採番下限値_集中ユーザを含むグループ 13500000 */
    public static final int MIN_ADDING_CODE_CENTRALIZED_CUSTOMER = 13500000;
    /** 追加自動採番上限値_集中ユーザを含むグループ 13599999 */
    public static final int MAX_ADDING_CODE_CENTRALIZED_CUSTOMER = 13599999;
    /** 統合マスタ用辞書マスター下限値 13000000 */
    public static final int MIN_CODE_UNITED_MASTER = 13000000;
    /** 統合マスタ用辞書マスター上限値 13099999 */
    public static final int MAX_CODE_UNITED_MASTER = 13099999;
    /** 順序Map */
    private Map<String, Integer> mDisplayOrderMap = new HashMap<>();

    /**
     * コンストラクタ
     */
    public MedicineModel() {
        super();
    }

    /**
     * コンストラクタ
     *
     * @param prefix スキーマ指定
     */
    public MedicineModel(String prefix) {
        // The prefix passed here is what getPcsData tests, through getPrefix(), to pick the OData
        // entity.
        super(prefix);
    }

    /**
     * Supplies the key under which the last medicine sync time is kept.
     */
    @Override
    public String getKeyName() {
        return "last_syncdate_medicine";
    }

    /**
     * Picks the OData entity from the schema prefix: "s" reads "medicine" and "h" reads
     * "hospitalmedicine". Any other prefix returns an empty array without calling the DAO. Rows
     * changed since lastSyncDate (epoch milliseconds) are fetched one page at a time using top and
     * skip.
     */
    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate)
            throws Exception {
        String entityName = "";
        if (getPrefix().equals("s")) {
            entityName = "medicine";
        } else if (getPrefix().equals("h")) {
            entityName = "hospitalmedicine";
        } else {
            return new JSONArray();
        }
        return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, entityName, new Date(lastSyncDate), top, skip);
    }

    /**
     * Serialises the whole meta bean through the shared bean-to-JSON helper and adds no
     * medicine-specific fields.
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) {
        return CommonUtil.beanToJson(metaBean);
    }

    /**
     * Acts as an upsert for one synced row. The existence check passes false, so a row whose
     * deleteFlag is already set still counts as existing and is updated in place, including its
     * deleteFlag. It is not inserted a second time.
     */
    @Override
    public void update(JSONObject json) throws Exception {
        MedicineBean medicineBean = jsonToBean(json);

        // The check is keyed on targetContractNo plus id, the same pair used in the WHERE clause
        // of updateMedicineInfo.
        if (isExistMedicineInfo(medicineBean, false)) {
            updateMedicineInfo(medicineBean);
        } else {
            registMedicineInfo(medicineBean);
        }
    }

    /**
     * The category string returned here is also the prefix joined to medicineManagementCode in the
     * getEtag query and the category set by setMedicineMasterItemBean.
     */
    @Override
    public String getCategoryName() {
        return "medicineEfficacy";
    }

    /**
     * Names the bean field whose value, appended to the category name, builds the
     * masterMergeManagement id matched in getEtag.
     */
    @Override
    public String getItemNameToMergeID() {
        return "medicineManagementCode";
    }

    /**
     * JSONからBeanクラスへ変換する
     *
     * @param json ： 自動生成JSON
     * @return medicineBean ： お薬情報Beanクラス
     */
    public MedicineBean jsonToBean(JSONObject json) {
        // Copies matching JSON entries into a fresh bean. photoFile is left out, so this method
        // never fills a photo from the JSON.
        MedicineBean medicineBean = new MedicineBean();
        ArrayList<String> exclusionList = new ArrayList<>();
        exclusionList.add("photoFile");
        CommonUtil.setJsonToBean(json, medicineBean, exclusionList);
        // A blank targetContractNo falls back to the login hospital id. The INSERT and UPDATE
        // always need a value for this key column.
        if (CommonUtil.strIsEmpty(medicineBean.getTargetContractNo())) {
            // 対象施設が未設定の場合は自施設のcontractNoを設定
            medicineBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
        }
        // pcsUpdatedに__updatedエントリの内容を代入
        String pcsUpdated = "0";
        // The JSON must carry a "__updated" string, because the matcher below is built on it
        // directly.
        String strUpdated = (String) json.get("__updated");
        // Only the exact form "/Date(digits)/" is accepted. For example "/Date(12345)/" yields
        // "12345", while any other shape leaves pcsUpdated at "0".
        Pattern datePattern = Pattern.compile("^/Date\\((\\d{1,})\\)/$");
        Matcher matcher = datePattern.matcher(strUpdated);
        if (matcher.matches()) {
            pcsUpdated = matcher.group(1);
        }
        // pcsUpdated is stored as a string of milliseconds and is later parsed with Long.parseLong
        // in syncMedicinePhotoAndGetMedicineBean.
        medicineBean.setPcsUpdated(pcsUpdated);
        return medicineBean;
    }

    /**
     * pcs連携合わせ(お薬内容)
     * お薬あわせの後、お薬写真共にpcs連携合わす
     *
     * @param medicinePhotoDate 連携合わせ指定時刻
     * @param medicineId        お薬のID
     * @return お薬Bean
     * @throws Exception 例外
     */
    public MedicineBean syncMedicinePhotoAndGetMedicineBean(long medicinePhotoDate, String medicineId) throws Exception {
        // A fresh default-prefix model performs the lookup, and the login hospital id is always
        // used as targetContractNo, whatever the prefix of this instance.
        MedicineModel medicineModel = new MedicineModel();
        // getMedicineInfo returns an empty bean instead of null when no active row exists. The id
        // test below separates that case from a real row.
        MedicineBean medicineBean = medicineModel.getMedicineInfo(KikiApplication.LoginUser.getHospitalId(), medicineId);
        // お薬情報が存在する場合
        if (!CommonUtil.strIsEmpty(medicineBean.getId())) {
            // pcsUpdateが連携合わせ指定時刻より新しい場合
            long pcsUpdated = Long.parseLong(medicineBean.getPcsUpdated());
            // Photos are re-synced only when the row's pcsUpdated is strictly newer than the given
            // time. For example, pcsUpdated 2000 with medicinePhotoDate 1500 triggers the photo
            // update, while equal values do not.
            if (pcsUpdated > medicinePhotoDate) {
                // The medicine bean goes to MedicinePhotoModel as JSON, so that model receives the
                // same fields the medicine row holds.
                JSONObject medicineJson = CommonUtil.beanToJson(medicineBean);
                MedicinePhotoModel medicinePhotoModel = new MedicinePhotoModel();
                medicinePhotoModel.update(medicineJson);
                // The photo changes are committed here, before the re-read, so the committed state
                // is read back.
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

                // お薬写真を取得後はお薬Beanも再取得する
                medicineBean = medicineModel.getMedicineInfo(KikiApplication.LoginUser.getHospitalId(), medicineId);
            }
        }
        // Returns either the first read or the re-read taken after the photo update. With no
        // active row it returns an empty bean.
        return medicineBean;
    }

    /**
     * お薬登録.
     *
     * @param medicineBean お薬情報BeanClass
     * @throws Exception 例外
     */
    public void registMedicineInfo(MedicineBean medicineBean) throws Exception {

        // Parameters must follow the INSERT column list exactly. The first two are
        // targetContractNo and id, then the 19 shared columns from createParams, then the 7 audit
        // and app columns, for 28 placeholders in total.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(medicineBean.getTargetContractNo());
        mParams.add(medicineBean.getId());
        createParams(mParams, medicineBean);
        mParams.add(medicineBean.getCreatedBy());
        mParams.add(medicineBean.getUpdatedBy());
        // Timestamps go through sqlTimestampConvert, so the bean's date values reach JDBC in a
        // form the driver binds as timestamps.
        mParams.add(CommonUtil.sqlTimestampConvert(medicineBean.getCreatedAt()));
        mParams.add(CommonUtil.sqlTimestampConvert(medicineBean.getUpdatedAt()));
        mParams.add(medicineBean.getAppKind());
        mParams.add(medicineBean.getContractNo());
        mParams.add(medicineBean.getAppVersion());

        try {
            String query = "INSERT INTO medicine (targetContractNo, id, displayOrder, manufacturerName, name, ingredient, efficacy, medicineManagementCode, photoName, dosingTimeMorning, dosingTimeNoon, dosingTimeNight, dosingTimeBeforeSleep, usage, usageUnit, importantPoint, note, hospitalUse, corporateManagementCode, pcsUpdated, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, contractNo, appVersion ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // A failure is logged with the registration message and rethrown unchanged, so the
            // caller still controls commit or rollback.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        }
    }

    /**
     * お薬更新.
     *
     * @param medicineBean お薬情報
     * @throws Exception 例外
     */
    public void updateMedicineInfo(MedicineBean medicineBean) throws Exception {

        // Parameter order mirrors the UPDATE text: the 19 shared SET columns from createParams,
        // then 5 audit and app columns, then the two WHERE keys, giving 26 values for 26
        // placeholders.
        ArrayList<Object> mParams = new ArrayList<>();
        createParams(mParams, medicineBean);
        mParams.add(medicineBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(medicineBean.getUpdatedAt()));
        mParams.add(medicineBean.getAppKind());
        mParams.add(medicineBean.getContractNo());
        mParams.add(medicineBean.getAppVersion());

        // The key values come last because the WHERE clause follows all SET assignments. Moving
        // them would shift every binding.
        mParams.add(medicineBean.getTargetContractNo());
        mParams.add(medicineBean.getId());
        try {
            // createdBy and createdAt are absent from the SET list, so an update keeps the
            // original creator and creation time.
            String query = "UPDATE medicine SET displayOrder=?, manufacturerName=?, name=?, ingredient=?, efficacy=?, medicineManagementCode=?, photoName=?, dosingTimeMorning=?, dosingTimeNoon=?, dosingTimeNight=?, dosingTimeBeforeSleep=?, usage=?, usageUnit=?, importantPoint=?, note=?, hospitalUse=?, corporateManagementCode=?, pcsUpdated=?, deleteFlag=?, updatedBy=?, updatedAt=?, appKind=?, contractNo=?, appVersion=? WHERE targetContractNo = ? AND id= ?";
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        }
    }

    /**
     * insertやupdate時の共通パラメータ生成
     *
     * @param params       パラメータ
     * @param medicineBean Bean
     */
    private void createParams(ArrayList<Object> params, MedicineBean medicineBean) {
        // Appends the 19 columns shared by INSERT and UPDATE, from displayOrder to deleteFlag.
        // Both statements depend on this order. Adding or moving a column here means editing both
        // SQL strings and both placeholder counts.
        params.add(medicineBean.getDisplayOrder()); // displayOrder
        params.add(medicineBean.getManufacturerName()); // manufacturerName
        params.add(medicineBean.getName()); // name
        params.add(medicineBean.getIngredient()); // ingredient
        params.add(medicineBean.getEfficacy()); // efficacy
        params.add(medicineBean.getMedicineManagementCode()); // medicineManagementCode
        params.add(medicineBean.getPhotoName()); // photoName
        params.add(medicineBean.getDosingTimeMorning()); // dosingTimeMorning
        params.add(medicineBean.getDosingTimeNoon()); // dosingTimeNoon
        params.add(medicineBean.getDosingTimeNight()); // dosingTimeNight
        params.add(medicineBean.getDosingTimeBeforeSleep()); // dosingTimeBeforeSleep
        params.add(medicineBean.getUsage()); // usage
        params.add(medicineBean.getUsageUnit()); // usageUnit
        params.add(medicineBean.getImportantPoint()); // importantPoint
        params.add(medicineBean.getNote()); // note
        params.add(medicineBean.getHospitalUse());
        params.add(medicineBean.getCorporateManagementCode());
        params.add(medicineBean.getPcsUpdated()); // pcsUpdated
        params.add(medicineBean.getDeleteFlag()); // deleteFlag
    }

    /**
     * お薬情報有無
     *
     * @param medicineBean      お薬情報
     * @param isDeleteFlagCheck 削除フラグチェック実行するか
     * @return 存在すればtrue
     * @throws Exception 例外
     */
    public boolean isExistMedicineInfo(MedicineBean medicineBean, boolean isDeleteFlagCheck) throws Exception {


        // Counts rows with the same targetContractNo and id. Any count above zero means the row
        // exists.
        boolean exist = false;

        ArrayList<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(*) as count FROM medicine WHERE targetContractNo = ? AND id = ?");

        params.add(medicineBean.getTargetContractNo());
        params.add(medicineBean.getId());

        // With the flag set, only active rows (deleteFlag 0) count. Without it, logically deleted
        // rows count too, which is how update matches them.
        if (isDeleteFlagCheck) {
            sql.append(" AND deleteFlag = ? ");
            params.add(0);
        }
        ResultSet res = null;
        try {

            // The ResultSet is closed in finally whether the query succeeds or throws.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(), params);
            int count = 0;
            // A COUNT query returns a row here, so count keeps 0 only if none comes back.
            if (res.next()) {
                count = res.getInt("count");
            }

            if (count > 0) {
                exist = true;
            }
            // 結果を返す
            return exist;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * お薬検索結果件数を取得
     *
     * @param bean 検索条件Bean
     * @return 件数
     * @throws Exception 例外
     */
    public int getMedicineSearchResultCount(MedicineSearchConditionBean bean) throws Exception {

        // The first three bindings are the auth contract number, deleteFlag 0 and hospitalUse 1.
        // Optional name and ingredient conditions are appended after them in the same order as
        // their SQL fragments.
        ArrayList<Object> params = new ArrayList<>();
        params.add(KikiApplication.getAuthInfo().getContractNo());
        params.add(0);
        params.add(1);

        String sql = "SELECT count(*) as count FROM medicine WHERE targetContractNo = ? AND deleteFlag = ? AND hospitalUse = ? ";
        // The same condition builder feeds getMedicineSearchList. Here, though, the base query
        // reads medicine alone with no medicineSubject join, so the count and the list size agree
        // only when each matching medicine also has a matching active subject row.
        sql = createMedicineSearchQuery(bean, sql, params);

        ResultSet res = null;
        try {

            // Returns 0 when the count row is missing. Errors are logged and rethrown, and the
            // ResultSet is closed in finally.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            int count = 0;
            if (res.next()) {
                count = res.getInt("count");
            }
            // 結果を返す
            return count;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * お薬情報の検索Query作成
     *
     * @param bean  検索条件Bean
     * @param sql   SQL
     * @param param SQLパラメータ
     * @return SQL
     */
    private String createMedicineSearchQuery(MedicineSearchConditionBean bean, String sql, ArrayList<Object> param) {
        // Appends optional filters to the given SQL and pushes their values onto param in the same
        // order. The caller's list is modified in place. When both fields are blank the SQL comes
        // back unchanged and no parameter is added.
        StringBuilder stb = new StringBuilder(sql);

        // 薬剤名称
        if (!CommonUtil.strIsEmpty(bean.getMedicineName())) {
            // お薬検索条件SELECT名を取得し、条件と共にセット
            stb.append(CommonDefineSQL.SELECT_MEDICINE_SEARCH_CONDITIONS.get("name"));
            // The fragment comes from the shared SELECT_MEDICINE_SEARCH_CONDITIONS map under
            // "name", and the value is wrapped by setPartialLikeChar for a partial LIKE match.
            param.add(CommonDBAccessor.setPartialLikeChar(bean.getMedicineName()));
        }
        // 成分名称
        if (!CommonUtil.strIsEmpty(bean.getIngredient())) {
            // お薬検索条件SELECT名を取得し、条件と共にセット
            stb.append(CommonDefineSQL.SELECT_MEDICINE_SEARCH_CONDITIONS.get("ingredient"));
            // The ingredient filter is added after the name filter, so its value must be added to
            // the list after the name value.
            param.add(CommonDBAccessor.setPartialLikeChar(bean.getIngredient()));
        }

        // The returned string holds all appended fragments, and param now holds the values that
        // bind to them.
        return stb.toString();
    }

    /**
     * お薬検索結果取得
     *
     * @param bean お薬検索条件
     * @return お薬検索リスト
     * @throws Exception 例外
     */
    public ArrayList<MedicineSearchBean> getMedicineSearchList(MedicineSearchConditionBean bean)
            throws Exception {
        // Six leading bindings, in WHERE order: the subject contract number, deleteFlag 0 and
        // hospitalUse 1 for medicineSubject, then the same three for medicine.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(KikiApplication.getAuthInfo().getContractNo());
        params.add(0);
        params.add(1);
        params.add(KikiApplication.getAuthInfo().getContractNo());
        params.add(0);
        params.add(1);
        // Joins on corporateManagementCode, so only medicines whose subject row is active and in
        // hospital use are returned. The query has no ORDER BY, and subjectDisplayOrder is carried
        // in the bean for ordering.
        String sql = "SELECT m.id,m.displayOrder ,m.name ,m.ingredient ,m.efficacy ,ms.displayOrder as subjectDisplayOrder"
                + " FROM medicine m inner join medicineSubject ms on m.corporateManagementCode = ms.corporateManagementCode"
                + " WHERE ms.targetContractNo = ?"
                + " AND ms.deleteFlag = ? AND ms.hospitalUse = ?"
                + " AND m.targetContractNo = ?"
                + " AND m.deleteFlag = ? AND m.hospitalUse = ?"
                + " ";

        // The name and ingredient fragments are appended after the six fixed conditions, so their
        // values follow the six fixed bindings.
        sql = createMedicineSearchQuery(bean, sql, params);

        ResultSet res = null;
        try {

            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(),
                    params);
            MedicineSearchBean medicineSearchBean;
            ArrayList<MedicineSearchBean> medicineSearchBeanList = new ArrayList<>();
            // Each row becomes one search bean holding id, both display orders, name, ingredient
            // and efficacy. No matches gives an empty list.
            while (res.next()) {
                medicineSearchBean = new MedicineSearchBean();
                medicineSearchBean.setId(res.getString("id"));
                medicineSearchBean.setDisplayOrder(res.getInt("displayOrder"));
                medicineSearchBean.setMedicineName(res.getString("name"));
                medicineSearchBean.setIngredient(res.getString("ingredient"));
                medicineSearchBean.setEfficacy(res.getString("efficacy"));
                medicineSearchBean.setSubjectDisplayOrder(res.getInt("subjectDisplayOrder"));
                medicineSearchBeanList.add(medicineSearchBean);
            }

            // 結果を返す
            return medicineSearchBeanList;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * お薬情報取得
     *
     * お薬情報テーブルからid でデータを取得する
     *
     * @param targetContractNo 病院のcontractNo
     * @param id               お薬のID
     * @return medicineBean ： お薬情報BeanClass
     * @throws Exception 例外
     */
    public MedicineBean getMedicineInfo(String targetContractNo, String id) throws Exception {
        // Looks up one active row by targetContractNo and id. The third binding, 0, keeps deleted
        // rows out.
        ArrayList<Object> params = new ArrayList<>();
        params.add(targetContractNo);
        params.add(id);
        params.add(0);
        // try-with-resources closes the ResultSet even when the mapping throws.
        try (
                ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                        "SELECT * FROM medicine WHERE targetContractNo = ? AND id = ? AND deleteFlag = ?", params);) {
            MedicineBean bean = null;
            // SELECT * is needed here because resultSetToMedicineBean also reads photoFile, a
            // column the explicit lists elsewhere in this class do not select.
            if (res.next()) {
                bean = resultSetToMedicineBean(res);
            } else {
                // A missing row gives an empty bean rather than null. Callers test getId() for
                // emptiness, as syncMedicinePhotoAndGetMedicineBean does.
                bean = new MedicineBean();
            }
            return bean;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        }
    }

    /**
     * お薬CSVダウンロード情報取得
     *
     * @param targetHospitalContractNo 施設のcontractNo
     * @return お薬情報BeanClassリスト
     * @throws Exception 例外
     */
    public ArrayList<MedicineCsvBean> getMedicineListCsvDownload(String targetHospitalContractNo) throws Exception {


        // Bindings in WHERE order: medicine contract number, subject contract number, subject
        // hospitalUse 1, subject deleteFlag 0.
        ArrayList<Object> params = new ArrayList<>();
        params.add(targetHospitalContractNo);
        params.add(targetHospitalContractNo);
        // Only the subject is filtered on hospitalUse and deleteFlag. Medicine rows are exported
        // whatever their own flags, and each row's deleteFlag is written into the bean.
        params.add(1);
        params.add(0);

        ResultSet res = null;
        try {

            // Rows come sorted by subject display order, then medicine display order, then id, so
            // the CSV follows the order of subjects and the medicines under them.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT m.id as id "
                            + ",m.displayOrder AS displayOrder "
                            + ",ms.subjectName as subjectName "
                            + ",m.name as name "
                            + ",m.ingredient "
                            + ",m.efficacy "
                            + ",m.dosingTimeMorning "
                            + ",m.dosingTimeNoon "
                            + ",m.dosingTimeNight "
                            + ",m.dosingTimeBeforeSleep "
                            + ",m.usage "
                            + ",m.usageUnit "
                            + ",m.importantPoint "
                            + ",m.note "
                            + ",m.deleteFlag as deleteFlag "
                            + ",m.manufacturerName "
                            + ",m.corporateManagementCode as corporateManagementCode"
                            + " FROM medicine m inner join medicineSubject ms on m.corporateManagementCode = ms.corporateManagementCode"
                            + " WHERE m.targetContractNo = ?"
                            + " AND ms.targetContractNo = ? AND ms.hospitalUse = ?"
                            + " AND ms.deleteFlag = ?"
                            + " ORDER BY ms.displayOrder, m.displayOrder, m.id", params);

            ArrayList<MedicineCsvBean> medicineCsvBeanList = new ArrayList<>();
            MedicineCsvBean medicineCsvBean;

            // Each joined row becomes one CSV bean, and an empty result gives an empty list.
            while (res.next()) {
                medicineCsvBean = new MedicineCsvBean();

                medicineCsvBean.setId(res.getString("id")); // id
                medicineCsvBean.setDisplayOrder(res.getInt("displayOrder")); // displayOrder
                medicineCsvBean.setSubjectName(res.getString("subjectName")); // subject
                medicineCsvBean.setName(res.getString("name")); // name
                medicineCsvBean.setIngredient(res.getString("ingredient")); // ingredient
                medicineCsvBean.setEfficacy(res.getString("efficacy")); // efficacy
                medicineCsvBean.setDosingTimeMorning(res.getInt("dosingTimeMorning")); // dosingTimeMorning
                medicineCsvBean.setDosingTimeNoon(res.getInt("dosingTimeNoon")); // dosingTimeNoon
                medicineCsvBean.setDosingTimeNight(res.getInt("dosingTimeNight")); // dosingTimeNight
                medicineCsvBean.setDosingTimeBeforeSleep(res.getInt("dosingTimeBeforeSleep")); // dosingTimeBeforeSleep
                medicineCsvBean.setUsage(res.getString("usage")); // usage
                medicineCsvBean.setUsageUnit(res.getString("usageUnit")); // usageUnit
                medicineCsvBean.setImportantPoint(res.getString("importantPoint")); // importantPoint
                // 会社管理コードが10の場合は製造販売元を備考として出力する
                if (res.getInt("corporateManagementCode") == 10) {
                    // For this one code value the note column of the export carries the
                    // manufacturer name instead of the stored note.
                    medicineCsvBean.setNote(res.getString("manufacturerName"));
                } else {
                    medicineCsvBean.setNote(res.getString("note")); // note
                }
                // JDBC column labels match without regard to case, so "deleteflag" reads the
                // deleteFlag column.
                medicineCsvBean.setDeleteFlag(res.getInt("deleteflag")); // deleteFlag
                medicineCsvBeanList.add(medicineCsvBean);
            }
            return medicineCsvBeanList;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * 「medicine」テーブルからデータを取得
     *
     * @param targetContractNo 施設のinstitutionId
     * @return 「medicine」テーブルから取得した結果リスト
     * @throws Exception 例外
     */
    public static ArrayList<MedicineBean> getList(String targetContractNo) throws Exception {
        // 戻り値リスト
        ArrayList<MedicineBean> returnList = new ArrayList<MedicineBean>();

        // Selects every listed column except photoFile for one facility. There is no deleteFlag
        // filter and no ORDER BY, so deleted rows are included and the row order is whatever the
        // database returns.
        String sql = "SELECT targetContractNo, id, displayOrder, manufacturerName, name, ingredient, efficacy, medicineManagementCode, photoName, dosingTimeMorning, dosingTimeNoon, dosingTimeNight, dosingTimeBeforeSleep, usage, usageUnit, importantPoint, note, hospitalUse, corporateManagementCode, pcsUpdated, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, contractNo, appVersion FROM medicine WHERE targetContractNo = ?";
        ArrayList<Object> params = new ArrayList<>();
        params.add(targetContractNo);

        try {

            ResultSet res;
            // The static methods use the same shared connection as the instance methods, so they
            // need no model instance.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            // Each row is mapped field by field into a new MedicineBean. photoFile stays unset
            // because the query never selects it.
            while (res.next()) {
                MedicineBean medicine = new MedicineBean();
                medicine.setId(res.getString("id"));
                medicine.setDisplayOrder(res.getInt("displayOrder"));
                medicine.setManufacturerName(res.getString("manufacturerName"));
                medicine.setName(res.getString("name"));
                medicine.setIngredient(res.getString("ingredient"));
                medicine.setEfficacy(res.getString("efficacy"));
                medicine.setMedicineManagementCode(res.getString("medicineManagementCode"));
                medicine.setPhotoName(res.getString("photoName"));
                medicine.setDosingTimeMorning(res.getInt("dosingTimeMorning"));
                medicine.setDosingTimeNoon(res.getInt("dosingTimeNoon"));
                medicine.setDosingTimeNight(res.getInt("dosingTimeNight"));
                medicine.setDosingTimeBeforeSleep(res.getInt("dosingTimeBeforeSleep"));
                medicine.setUsage(res.getString("usage"));
                medicine.setUsageUnit(res.getString("usageUnit"));
                medicine.setImportantPoint(res.getString("importantPoint"));
                medicine.setNote(res.getString("note"));
                medicine.setHospitalUse(res.getInt("hospitalUse"));
                medicine.setCorporateManagementCode(res.getString("corporateManagementCode"));
                medicine.setPcsUpdated(res.getString("pcsUpdated"));
                medicine.setDeleteFlag(res.getInt("deleteflag"));
                medicine.setCreatedBy(res.getString("createdBy"));
                medicine.setUpdatedBy(res.getString("updatedBy"));
                medicine.setCreatedAt(res.getTimestamp("createdAt"));
                medicine.setUpdatedAt(res.getTimestamp("updatedAt"));
                medicine.setAppKind(res.getInt("appKind"));
                medicine.setContractNo(res.getString("contractNo"));
                medicine.setAppVersion(res.getString("appVersion"));
                medicine.setTargetContractNo(res.getString("targetContractNo"));

                returnList.add(medicine);
            }
            // The ResultSet is closed here, after the loop.
            res.close();
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineInfo"),
                            e.getMessage(), e);
            throw e;

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),
                    e);
            throw e;
        }
        return returnList;
    }

    /**
     * マスターマージ管理テーブルからETagを取得
     *
     * @param corporateManagementCode 会社管理コード
     * @return IDとETagのMap
     * @throws Exception 例外
     */
    public Map<String, String> getEtag(String corporateManagementCode) throws Exception {
        // Builds a map from masterMergeManagement id to ETag for the login hospital, optionally
        // narrowed to one corporate management code.
        JSONParser parser = null; // OData関連で使用するJSONパーサー
        JSONObject json = null; // OData関連で使用する対象業務エンティティのデータ部

        Map<String, String> etagMap = new HashMap<>();
        // パラメータリスト
        ArrayList<Object> mParams = new ArrayList<>();
        // Only the login hospital id is bound for masterMergeManagement. The medicine side of the
        // join is not limited by contract number.
        mParams.add(KikiApplication.LoginUser.getHospitalId());

        // ETag取得クエリ
        String query = "SELECT mmm.id, mmm.json, mmm.targetContractNo FROM masterMergeManagement AS mmm, medicine as m WHERE mmm.id = varchar('medicineEfficacy' || m.medicineManagementCode) AND mmm.targetContractNo = ?";
        // Null and empty both mean "no code filter". A non-empty code adds the extra condition and
        // its binding.
        if (!(corporateManagementCode == null || corporateManagementCode.isEmpty())) {
            query += " AND m.corporateManagementCode = ?";
            mParams.add(corporateManagementCode);
        }

        // The join builds each merge id as "medicineEfficacy" followed by medicineManagementCode,
        // the same category string getCategoryName returns.
        parser = new JSONParser();
        // JSON parse failures and SQL errors are logged and rethrown. Other exceptions pass
        // through unlogged.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, mParams);) {

            while (res.next()) {
                json = (JSONObject) parser.parse(res.getString("json"));
                // The marker is read under the key that MergeGetPointKeyPrefix builds from
                // "__metadata". Only entries whose marker equals "h" reach the map.
                String metaPoint = (String) json.get(MergeGetPointKeyPrefix("__metadata"));

                if ("h".equals(metaPoint)) {
                    // When __metadata is a plain string it is used as the ETag directly.
                    try {
                        etagMap.put(res.getString("id"), (String) json.get("__metadata"));
                    } catch (Exception e) {
                        // When __metadata is a JSON object, the cast above fails, and this
                        // fallback reads its "etag" member instead.
                        JSONObject jsonMeta = (JSONObject) json.get("__metadata");
                        etagMap.put(res.getString("id"), (String) jsonMeta.get("etag"));
                    }
                }
            }
        } catch (SQLException | ParseException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispMedicine"), e.getMessage(),
                            e);
            throw e;
        }

        return etagMap;
    }

    /**
     * 利用者による、お薬マスタ追加で最後に登録された辞書コードを取得
     *
     * @param targetContractNo 接続先病院コード(お薬マスタを管理する施設のcontractNo)
     * @return 利用者による、お薬マスタ追加で最後に登録された辞書コード
     * @throws Exception 例外メッセージ
     */
    public static int getUserAddLastMedicineManagementCode(String targetContractNo) throws Exception {

        // パラメータリスト
        ArrayList<Object> mParams = new ArrayList<>();
        // Bindings: contract number, the corporate code range to exclude (10 to 99), then the
        // lower and upper bounds of the auto-numbering range in use.
        mParams.add(targetContractNo); // 病院のcontractNo
        // 対象外とする会社管理コードの範囲
        mParams.add(10);
        mParams.add(99);
        // The group check chooses which range bounds the search. For example, a default group
        // searches 12500000 to 12989999.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 集中ユーザを含むグループの自動設定範囲を設定
            mParams.add(MIN_ADDING_CODE_CENTRALIZED_CUSTOMER);
            mParams.add(MAX_ADDING_CODE_CENTRALIZED_CUSTOMER);
        } else {
            // デフォルトの自動設定範囲を設定
            mParams.add(MIN_ADDING_CODE);
            mParams.add(MAX_ADDING_CODE);
        }

        // 辞書コード最大値取得クエリ
        String query = "SELECT MAX(medicineManagementCode) AS medicineManagementCode FROM (select CAST(medicineManagementCode as INTEGER) as medicineManagementCode from medicine WHERE targetContractNo = ? AND (CAST(corporateManagementCode AS INTEGER) NOT BETWEEN ? AND ?)) as m WHERE (medicineManagementCode BETWEEN ? AND ?)";

        // The inner query casts both codes to INTEGER, and the outer query takes the MAX of
        // medicineManagementCode inside the range. A code outside the range never influences the
        // result.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, mParams);) {
            // MAX returns one row even when nothing matches, holding a null value, which the
            // branch below turns into the range minimum.
            if (res.next()) {
                // 取得辞書コード設定用変数
                String code = "0";
                // 最大値が取得できればcodeの値にセットする
                code = res.getString("medicineManagementCode");

                // 最大値がヌルまたは空の場合
                if (code == null || code.isEmpty()) {
                    // With no code in range, the lower bound is returned. For example, a default
                    // group with no user-added codes gets 12500000, and a group holding 12500042
                    // gets 12500042. The method returns the current maximum, not the next free
                    // code.
                    if (CommonUtil.isCentralizedCustomerGroup()) {
                        code = String.valueOf(MIN_ADDING_CODE_CENTRALIZED_CUSTOMER);
                    } else {
                        code = String.valueOf(MIN_ADDING_CODE);
                    }
                }
                // 最大値を採番値として返却
                return Integer.parseInt(code);
            }
        } catch (SQLException | NumberFormatException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispMedicine"), e.getMessage(),
                            e);
            throw e;
        }
        // Reached only when the query returns no row at all. It gives the same lower bound as the
        // empty-result branch.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            // 集中ユーザを含む場合は集中ユーザ用の下限値を返す
            return MIN_ADDING_CODE_CENTRALIZED_CUSTOMER;
        } else {
            // デフォルト値を返す
            return MIN_ADDING_CODE;
        }
    }

    /**
     * medicineテーブルから、最新のユーザー更新日時とユーザー更新者idを取得する
     *
     * @param targetContractNo 施設のID
     * @return 更新者と更新日時を設定したお薬Bean
     * @throws Exception DB load exception
     */
    public static MedicineBean getLatest(String targetContractNo) throws Exception {
        // Returns the single most recent update among rows with a non-null updatedAt, using FETCH
        // FIRST 1 ROWS ONLY.
        String sql = "SELECT updatedBy, updatedAt FROM medicine WHERE targetContractNo = ? and updatedAt is not null order by updatedAt desc FETCH FIRST 1 ROWS ONLY";
        ArrayList<Object> params = new ArrayList<>();

        params.add(targetContractNo);

        try {
            ResultSet res;
            // With no qualifying row the bean comes back with updatedBy and updatedAt unset.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            MedicineBean medicine = new MedicineBean();
            // The loop runs at most once because the query limits the result to one row.
            while (res.next()) {
                medicine.setUpdatedBy(res.getString("updatedBy"));
                medicine.setUpdatedAt(res.getTimestamp("updatedAt"));
            }
            res.close();
            return medicine;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineInfo"),
                            e.getMessage(), e);
            throw e;

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),
                    e);
            throw e;
        }
    }

    /**
     * マスタ項目管理インターフェース一覧を取得する
     *
     * @param targetContractNo 施設のID
     * @param corporateManagementCode 会社管理コード
     * @param deleteFlag       trueの場合は削除済みデータを含まない
     * @return 項目リスト
     * @throws Exception DB load exception
     */
    public static ArrayList<MedicineMasterItemBean> getItemBeanList(String targetContractNo, String corporateManagementCode, boolean deleteFlag) throws Exception {
        // 戻り値リスト
        ArrayList<MedicineMasterItemBean> returnList = new ArrayList<MedicineMasterItemBean>();

        // Master-item listing for one facility. Optional filters are appended, and the result is
        // sorted by displayOrder.
        String sql = "SELECT targetContractNo, id, displayOrder, manufacturerName, name, ingredient, efficacy, medicineManagementCode, photoName, dosingTimeMorning, dosingTimeNoon, dosingTimeNight, dosingTimeBeforeSleep, usage, usageUnit, importantPoint, note, hospitalUse, corporateManagementCode, pcsUpdated, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, contractNo, appVersion FROM medicine WHERE targetContractNo = ?";
        ArrayList<Object> params = new ArrayList<>();
        params.add(targetContractNo);

        // A null or empty corporate code means all codes are listed.
        if (!(corporateManagementCode == null || corporateManagementCode.isEmpty())) {
            sql = sql + " AND corporateManagementCode = ?";
            params.add(corporateManagementCode);
        }

        // Here true means "exclude deleted rows", so it adds deleteFlag = 0. false returns deleted
        // rows too.
        if (deleteFlag) {
            sql = sql + " AND deleteFlag = ?";
            params.add(0);
        }
        // ORDER BY must come after all appended conditions, which is why it is added last.
        sql = sql + " ORDER BY displayOrder";

        try {
            ResultSet res;
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                // Each row goes through setMedicineMasterItemBean. A parse failure there escapes
                // as an exception and lands in the generic DB-error catch below.
                returnList.add(setMedicineMasterItemBean(res));
            }
            res.close();
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineInfo"),
                            e.getMessage(), e);
            throw e;

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),
                    e);
            throw e;
        }
        return returnList;
    }

    /**
     * お薬マスタのテーブルレイアウト定義に沿ったSQLレスポンスを項目管理インターフェース変換
     *
     * @param res SQLレスポンス
     * @return 項目管理インターフェース
     * @throws Exception DBエラー
     */
    private static MedicineMasterItemBean setMedicineMasterItemBean(ResultSet res) throws Exception {
        // 戻り値
        MedicineMasterItemBean bean = new MedicineMasterItemBean();

        // The medicine name becomes the item label.
        bean.setId(res.getString("id"));
        bean.setDisplayOrder(res.getInt("displayOrder"));
        bean.setLabel(res.getString("name"));
        bean.setHospitalUse(res.getInt("hospitalUse"));
        bean.setDeleteFlag(res.getInt("deleteflag"));
        bean.setTargetContractNo(res.getString("targetContractNo"));
        bean.setCorporateManagementCode(res.getString("corporateManagementCode"));
        // A non-empty corporate code is parsed as the parent item id. A non-numeric value throws
        // NumberFormatException out of this method.
        if (!(bean.getCorporateManagementCode() == null || bean.getCorporateManagementCode().isEmpty())) {
            bean.setParentItemId(Integer.parseInt(bean.getCorporateManagementCode()));
        }
        // A medicineManagementCode of digits only, such as "12500001", becomes item id 12500001. A
        // value like "A12" leaves the item id unset. A digit string beyond the int range still
        // throws when parsed.
        bean.setMedicineManagementCode(res.getString("medicineManagementCode"));
        // 数値の場合のみ項目IDに設定する
        if (!(bean.getMedicineManagementCode() == null || bean.getMedicineManagementCode().isEmpty())
                && Pattern.matches("^[0-9]+$", bean.getMedicineManagementCode())) {
            bean.setItemId(Integer.parseInt(bean.getMedicineManagementCode()));
        }

        bean.setManufacturerName(res.getString("manufacturerName"));
        bean.setIngredient(res.getString("ingredient"));
        bean.setEfficacy(res.getString("efficacy"));
        bean.setPhotoName(res.getString("photoName"));
        // Both photoName and photoNameOrigin start with the stored name, so a later change can be
        // seen by comparing the two.
        bean.setPhotoNameOrigin(res.getString("photoName"));
        bean.setDosingTimeMorning(res.getInt("dosingTimeMorning"));
        bean.setDosingTimeNoon(res.getInt("dosingTimeNoon"));
        bean.setDosingTimeNight(res.getInt("dosingTimeNight"));
        bean.setDosingTimeBeforeSleep(res.getInt("dosingTimeBeforeSleep"));
        bean.setUsage(res.getString("usage"));
        bean.setUsageUnit(res.getString("usageUnit"));
        bean.setImportantPoint(res.getString("importantPoint"));
        bean.setNote(res.getString("note"));

        // Fixed category strings mark every item as a medicine under the subject parent category.
        // "medicineEfficacy" matches getCategoryName.
        bean.setCategory("medicineEfficacy");
        bean.setParentCategory("medicineSubject");
        return bean;
    }

    /**
     * お薬マスタ一覧画面表示処理.
     * @param subject 薬物療法
     * @return result MedicineTableViewBeanリスト
     * @throws Exception Exception
     */
    public ArrayList<MedicineTableViewBean> searchBySubject(String subject) throws Exception {
        // Bindings in WHERE order: subject name, then login hospital id, deleteFlag 0 and
        // hospitalUse 1 for medicine, then the same three for medicineSubject.
        ArrayList<Object> params = new ArrayList<>();
        params.add(subject);
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(0);
        params.add(1);
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(0);
        params.add(1);

        // Returns active, in-use medicines whose active, in-use subject has exactly the given
        // name, sorted by medicine display order.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT medicine.targetContractNo, medicine.id, medicine.displayOrder, medicine.manufacturerName, medicine.name, medicine.ingredient, medicine.efficacy, medicine.medicineManagementCode, medicine.photoName, medicine.dosingTimeMorning, medicine.dosingTimeNoon, medicine.dosingTimeNight, medicine.dosingTimeBeforeSleep, medicine.usage, medicine.usageUnit, medicine.importantPoint, medicine.note, medicine.hospitalUse, medicine.corporateManagementCode, medicine.pcsUpdated, medicine.deleteFlag, medicine.createdBy, medicine.updatedBy, medicine.createdAt, medicine.updatedAt, medicine.appKind, medicine.contractNo, medicine.appVersion, medicineSubject.subjectName FROM medicine INNER JOIN medicineSubject ON medicine.corporateManagementCode = medicineSubject.corporateManagementCode WHERE medicineSubject.subjectName = ? AND medicine.targetContractNo = ? AND medicine.deleteFlag = ? AND medicine.hospitalUse = ? AND medicineSubject.targetContractNo = ? AND medicineSubject.deleteFlag = ? AND medicineSubject.hospitalUse = ? order by medicine.displayOrder",
                params);) {

            ArrayList<MedicineTableViewBean> medicineList = new ArrayList<>();

            // Each joined row is mapped with subjectName included. No match gives an empty list.
            while (res.next()) {
                MedicineTableViewBean medicineTableViewBean = resultSetToMedicineTableViewBean(res);
                medicineList.add(medicineTableViewBean);
            }
            // 所定のデータから一覧表示のためのデータ作成
            return medicineList;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacySearch"),
                            e.getMessage(), e);
            throw e;
        }
    }

    /**
     * お薬マスタ一覧画面の検索処理
     * @param keyword 検索keyword
     * @return result MedicineTableViewBeanリスト
     * @throws Exception Exception
     */
    public ArrayList<MedicineTableViewBean> searchByKeyword(String keyword) throws Exception {
        ArrayList<MedicineTableViewBean> result = new ArrayList<>();

        // Bindings cover the same active and in-use filters as searchBySubject, but without a
        // subject name, so every listed medicine of the hospital is read.
        ArrayList<Object> params = new ArrayList<>();
        //お薬情報テーブル
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(0);
        params.add(1);
        //薬物療法テーブル
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(0);
        params.add(1);

        // The keyword is not part of the SQL. Every active, in-use medicine is fetched in display
        // order and filtered below.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT medicine.targetContractNo, medicine.id, medicine.displayOrder, medicine.manufacturerName, medicine.name, medicine.ingredient, medicine.efficacy, medicine.medicineManagementCode, medicine.photoName, medicine.dosingTimeMorning, medicine.dosingTimeNoon, medicine.dosingTimeNight, medicine.dosingTimeBeforeSleep, medicine.usage, medicine.usageUnit, medicine.importantPoint, medicine.note, medicine.hospitalUse, medicine.corporateManagementCode, medicine.pcsUpdated, medicine.deleteFlag, medicine.createdBy, medicine.updatedBy, medicine.createdAt, medicine.updatedAt, medicine.appKind, medicine.contractNo, medicine.appVersion, medicineSubject.subjectName FROM medicine INNER JOIN medicineSubject ON medicine.corporateManagementCode = medicineSubject.corporateManagementCode WHERE medicine.targetContractNo = ? AND medicine.deleteFlag = ? AND medicine.hospitalUse = ? AND medicineSubject.targetContractNo = ? AND medicineSubject.deleteFlag = ? AND medicineSubject.hospitalUse = ? order by medicine.displayOrder",
                params);) {

            ArrayList<MedicineTableViewBean> medicineList = new ArrayList<>();
            while (res.next()) {
                // お薬名称がキーワードにあいまい一致するものを抽出
                String medicineName = res.getString("name");

                // Only rows for which CommonUtil.isAmbiguousSearch accepts the keyword against the
                // medicine name are kept. The display order from the query is preserved.
                if (CommonUtil.isAmbiguousSearch(keyword, medicineName)) {
                    MedicineTableViewBean medicineTableViewBean = resultSetToMedicineTableViewBean(res);
                    medicineList.add(medicineTableViewBean);
                }
            }
            // 所定のデータから一覧表示のためのデータ作成
            return medicineList;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacySearch"),
                            e.getMessage(), e);
            throw e;
        }
    }


    /**
     * ResultSetからMedicineBeanへの変換処理
     * @param resultSet 検索結果のResultSet
     * @return MedicineBean
     * @throws SQLException SQLException
     */
    private MedicineBean resultSetToMedicineBean(ResultSet resultSet) throws SQLException {
        // Maps every medicine column including photoFile. In this class it is used only with the
        // SELECT * query of getMedicineInfo, because the other queries do not select photoFile.
        MedicineBean medicineBean = new MedicineBean();

        medicineBean.setTargetContractNo(resultSet.getString("targetContractNo"));
        medicineBean.setId(resultSet.getString("id"));
        medicineBean.setDisplayOrder(resultSet.getInt("displayOrder"));
        medicineBean.setManufacturerName(resultSet.getString("manufacturerName")); // manufacturerName
        medicineBean.setName(resultSet.getString("name")); // name
        medicineBean.setIngredient(resultSet.getString("ingredient")); // ingredient
        medicineBean.setEfficacy(resultSet.getString("efficacy")); // efficacy
        medicineBean.setMedicineManagementCode(resultSet.getString("medicineManagementCode")); // medicineManagementCode
        medicineBean.setPhotoName(resultSet.getString("photoName"));
        // Reads the photo as raw bytes, which can be null when the column is null.
        medicineBean.setPhotoFile(resultSet.getBytes("photoFile"));
        medicineBean.setDosingTimeMorning(resultSet.getInt("dosingTimeMorning")); // dosingTimeMorning
        medicineBean.setDosingTimeNoon(resultSet.getInt("dosingTimeNoon")); // dosingTimeNoon
        medicineBean.setDosingTimeNight(resultSet.getInt("dosingTimeNight")); // dosingTimeNight
        medicineBean.setDosingTimeBeforeSleep(resultSet.getInt("dosingTimeBeforeSleep")); // dosingTimeBeforeSleep
        medicineBean.setUsage(resultSet.getString("usage")); // usage
        medicineBean.setUsageUnit(resultSet.getString("usageUnit")); // usageUnit
        medicineBean.setImportantPoint(resultSet.getString("importantPoint")); // importantPoint
        medicineBean.setNote(resultSet.getString("note")); // note
        medicineBean.setHospitalUse(resultSet.getInt("hospitalUse"));
        medicineBean.setCorporateManagementCode(resultSet.getString("corporateManagementCode"));
        medicineBean.setPcsUpdated(resultSet.getString("pcsUpdated"));
        medicineBean.setDeleteFlag(resultSet.getInt("deleteflag")); // deleteFlag
        medicineBean.setCreatedBy(resultSet.getString("createdBy"));
        medicineBean.setUpdatedBy(resultSet.getString("updatedBy"));
        medicineBean.setCreatedAt(resultSet.getTimestamp("createdAt"));
        medicineBean.setUpdatedAt(resultSet.getTimestamp("updatedAt"));
        medicineBean.setAppKind(resultSet.getInt("appKind"));
        medicineBean.setContractNo(resultSet.getString("contractNo"));
        medicineBean.setAppVersion(resultSet.getString("appVersion"));

        return medicineBean;
    }

    /**
     * ResultSetからMedicineTableViewBeanへの変換処理
     * @param resultSet 検索結果のResultSet
     * @return MedicineTableViewBean
     * @throws SQLException SQLException
     */
    private MedicineTableViewBean resultSetToMedicineTableViewBean(ResultSet resultSet) throws SQLException {
        // Needs a subjectName column, so it is used only with the queries that join
        // medicineSubject.
        MedicineTableViewBean medicineTableViewBean = new MedicineTableViewBean();
        medicineTableViewBean.setSubjectName(resultSet.getString("subjectName")); // subjectName
        medicineTableViewBean.setTargetContractNo(resultSet.getString("targetContractNo"));
        medicineTableViewBean.setId(resultSet.getString("id"));
        medicineTableViewBean.setDisplayOrder(resultSet.getInt("displayOrder"));
        medicineTableViewBean.setManufacturerName(resultSet.getString("manufacturerName")); // manufacturerName
        medicineTableViewBean.setName(resultSet.getString("name")); // name
        medicineTableViewBean.setIngredient(resultSet.getString("ingredient")); // ingredient
        medicineTableViewBean.setEfficacy(resultSet.getString("efficacy")); // efficacy
        medicineTableViewBean.setMedicineManagementCode(resultSet.getString("medicineManagementCode")); // medicineManagementCode
        medicineTableViewBean.setPhotoName(resultSet.getString("photoName"));
        medicineTableViewBean.setDosingTimeMorning(resultSet.getInt("dosingTimeMorning")); // dosingTimeMorning
        medicineTableViewBean.setDosingTimeNoon(resultSet.getInt("dosingTimeNoon")); // dosingTimeNoon
        medicineTableViewBean.setDosingTimeNight(resultSet.getInt("dosingTimeNight")); // dosingTimeNight
        medicineTableViewBean.setDosingTimeBeforeSleep(resultSet.getInt("dosingTimeBeforeSleep")); // dosingTimeBeforeSleep
        medicineTableViewBean.setUsage(resultSet.getString("usage")); // usage
        medicineTableViewBean.setUsageUnit(resultSet.getString("usageUnit")); // usageUnit
        medicineTableViewBean.setImportantPoint(resultSet.getString("importantPoint")); // importantPoint
        medicineTableViewBean.setNote(resultSet.getString("note")); // note
        medicineTableViewBean.setHospitalUse(resultSet.getInt("hospitalUse"));
        medicineTableViewBean.setCorporateManagementCode(resultSet.getString("corporateManagementCode"));
        medicineTableViewBean.setPcsUpdated(resultSet.getString("pcsUpdated"));
        medicineTableViewBean.setDeleteFlag(resultSet.getInt("deleteflag")); // deleteFlag
        medicineTableViewBean.setCreatedBy(resultSet.getString("createdBy"));
        medicineTableViewBean.setUpdatedBy(resultSet.getString("updatedBy"));
        medicineTableViewBean.setCreatedAt(resultSet.getTimestamp("createdAt"));
        medicineTableViewBean.setUpdatedAt(resultSet.getTimestamp("updatedAt"));
        medicineTableViewBean.setAppKind(resultSet.getInt("appKind"));
        medicineTableViewBean.setContractNo(resultSet.getString("contractNo"));
        medicineTableViewBean.setAppVersion(resultSet.getString("appVersion"));

        return medicineTableViewBean;
    }

    /**
     * お薬がいる薬物療法が存在するかバリデーション
     *
     * @param contractNo              契約先
     * @param corporateManagementCode 会社管理コード
     * @return true:お薬がいる薬物療法が存在する
     * @throws Exception DBエラー
     */
    public static boolean isExistChild(String contractNo, int corporateManagementCode) throws Exception {
        // Counts active medicines of one contract that belong to the given corporate management
        // code. Any count above zero returns true.
        ArrayList<Object> params = new ArrayList<>();
        String sql = "SELECT COUNT(*) AS cnt FROM medicine WHERE targetContractNo = ? AND corporateManagementCode = ? AND deleteFlag = ?";
        params.add(contractNo);
        // The int code is bound as its string form, for example 12 as "12", to compare against the
        // stored corporateManagementCode text.
        params.add(String.valueOf(corporateManagementCode));
        params.add(0);

        try {
            // If no count row comes back, the result is false.
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            boolean checkExist = false;
            if (res.next()) {
                checkExist = res.getInt("cnt") > 0;
            } else {
                checkExist = false;
            }
            res.close();
            return checkExist;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineInfo"),
                            e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),
                    e);
            throw e;
        }
    }

    /**
     * id で1件データを取得する
     *
     * @param targetContractNo 施設のID
     * @param id               対象ID
     * @param deleteFlag       trueの場合は削除済みデータを含まない
     * @return 項目
     * @throws Exception DB load exception
     */
    public static MedicineMasterItemBean getItemBean(String targetContractNo, String id, boolean deleteFlag)
            throws Exception {
        // Starts from an empty bean, which is what comes back when no row matches.
        MedicineMasterItemBean medicineMasterItemBean = new MedicineMasterItemBean();

        // The same column list as getList. Optional id and deleteFlag filters are appended below.
        String sql = "SELECT targetContractNo, id, displayOrder, manufacturerName, name, ingredient, efficacy, medicineManagementCode, photoName, dosingTimeMorning, dosingTimeNoon, dosingTimeNight, dosingTimeBeforeSleep, usage, usageUnit, importantPoint, note, hospitalUse, corporateManagementCode, pcsUpdated, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, contractNo, appVersion FROM medicine WHERE targetContractNo = ?";
        ArrayList<Object> params = new ArrayList<>();
        params.add(targetContractNo);

        // A null or empty id drops the id filter, so every row of the facility is read.
        if (!(id == null || id.isEmpty())) {
            sql = sql + " AND id = ?";
            params.add(id);
        }

        // true excludes deleted rows, the same meaning as in getItemBeanList.
        if (deleteFlag) {
            sql = sql + " AND deleteFlag = ?";
            params.add(0);
        }

        try {

            ResultSet res;
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            // Each row overwrites the previous one, so with several matches the last row returned
            // wins.
            while (res.next()) {
                medicineMasterItemBean = setMedicineMasterItemBean(res);
            }
            res.close();
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineInfo"),
                            e.getMessage(), e);
            throw e;

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),
                    e);
            throw e;
        }
        // 戻り値返却
        return medicineMasterItemBean;
    }

    /**
     * medicineBeanおよび薬物療法名取得
     *
     * @param bean medicineBean
     * @throws Exception DB load exception
     * @return 薬物療法名
     */
    public String getMedicineBeanAndSubjectName(MedicineBean bean) throws Exception {
        // Fills the given bean in place from its matching row and returns the subject name. The
        // caller must set id and targetContractNo first.
        ArrayList<Object> params = new ArrayList<>();
        String subjectName = "";

        // お薬マスタID & 接続先病院コード
        params.add(bean.getId());
        // Bindings: medicine id, contract number and deleteFlag 0, then subject contract number
        // and deleteFlag 0. Unlike the list searches, hospitalUse is not filtered here.
        params.add(bean.getTargetContractNo());
        params.add(0);
        // 薬物療法マスター 接続先病院コード
        params.add(bean.getTargetContractNo());
        params.add(0);

        // SELECT medicine.* is used so that photoFile is also loaded into the bean.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT medicine.*, medicineSubject.subjectName FROM medicine INNER JOIN medicineSubject ON medicine.corporateManagementCode = medicineSubject.corporateManagementCode WHERE medicine.id = ? AND medicine.targetContractNo = ? AND medicine.deleteFlag = ? AND medicineSubject.targetContractNo = ? AND medicineSubject.deleteFlag = ? ",
                params);) {

            // Only the first matching row is used. id and targetContractNo stay as the caller set
            // them.
            if (res.next()) {
                // お薬情報
                bean.setDisplayOrder(res.getInt("displayOrder"));
                bean.setManufacturerName(res.getString("manufacturerName"));
                bean.setName(res.getString("name"));
                bean.setIngredient(res.getString("ingredient"));
                bean.setEfficacy(res.getString("efficacy"));
                bean.setMedicineManagementCode(res.getString("medicineManagementCode"));
                bean.setPhotoName(res.getString("photoName"));
                bean.setPhotoFile(res.getBytes("photoFile"));
                bean.setDosingTimeMorning(res.getInt("dosingTimeMorning"));
                bean.setDosingTimeNoon(res.getInt("dosingTimeNoon"));
                bean.setDosingTimeNight(res.getInt("dosingTimeNight"));
                bean.setDosingTimeBeforeSleep(res.getInt("dosingTimeBeforeSleep"));
                bean.setUsage(res.getString("usage"));
                bean.setUsageUnit(res.getString("usageUnit"));
                bean.setImportantPoint(res.getString("importantPoint"));
                bean.setNote(res.getString("note"));
                bean.setHospitalUse(res.getInt("hospitalUse"));
                bean.setCorporateManagementCode(res.getString("corporateManagementCode"));
                bean.setPcsUpdated(res.getString("pcsUpdated"));
                bean.setDeleteFlag(res.getInt("deleteflag"));
                bean.setCreatedBy(res.getString("createdBy"));
                bean.setUpdatedBy(res.getString("updatedBy"));
                bean.setCreatedAt(res.getTimestamp("createdAt"));
                bean.setUpdatedAt(res.getTimestamp("updatedAt"));
                bean.setAppKind(res.getInt("appKind"));
                bean.setContractNo(res.getString("contractNo"));
                bean.setAppVersion(res.getString("appVersion"));
                // 薬物療法名
                subjectName = res.getString("subjectName");
            } else {
                // A missing active row or subject raises an exception with the no-data message.
                // The catch below logs it and rethrows it.
                throw new Exception(KikiApplication.Message.getMessage("Common_NoData"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo"),
                            e.getMessage(), e);
            throw e;
        }
        // 戻り値
        return subjectName;
    }

    /**
     * 会社管理コード毎の最大の順番を取得する
     *
     * @param contractNo 契約ID
     * @param corporateManagementCode 法人カテゴリ
     * @return お薬の最大の順序
     * @throws SQLException DB error
     */
    public int getMaxDisplayOrderByCorporateManagementCode(String contractNo, String corporateManagementCode)
            throws SQLException {
        // Acts as a display-order counter per corporate code. The first call for a code returns
        // the database maximum, and later calls on the same instance return one more each time.
        // For example, a stored maximum of 5 gives 5, then 6, then 7.
        Integer maxDisplayOrder = mDisplayOrderMap.get(corporateManagementCode);
        // The map key is the corporate code alone. After a code is cached, the contractNo of later
        // calls is not consulted.
        if (maxDisplayOrder == null) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(contractNo);
            params.add(corporateManagementCode);
            params.add(0);
            // Stays 0 when no row comes back. getInt also maps a NULL maximum (no active rows) to
            // 0, so an empty group starts at 0.
            int resMaxDisplayOrder = 0;

            // Rows with displayOrder 999999 or higher are left out of the maximum, as are deleted
            // rows.
            try (ResultSet res = CommonDBAccessor.exec(
                        KikiApplication.getConnection(),
                        // 最大の登録順番を取得するSQL
                        "SELECT MAX(displayOrder) maxDisplayOrder FROM medicine WHERE targetContractNo = ? "
                                + "AND corporateManagementCode = ? AND deleteFlag = ? "
                                + "AND DisplayOrder < 999999", params);) {

                if (res.next()) {
                    // 最大の順番を格納
                    resMaxDisplayOrder = res.getInt("maxDisplayOrder");
                }
                // The database value is cached so that later calls count up from it without
                // querying again.
                mDisplayOrderMap.put(corporateManagementCode, resMaxDisplayOrder);
                return mDisplayOrderMap.get(corporateManagementCode);
            } catch (SQLException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineEfficacyInfo"),
                        e.getMessage(), e);
                throw e;
            }
        } else {
            // Increments the cached value and returns it. Each call consumes one number, even if
            // the caller never saves it.
            mDisplayOrderMap.put(corporateManagementCode, maxDisplayOrder + 1);
            return mDisplayOrderMap.get(corporateManagementCode);
        }


    }

    /**
     * ID重複チェック用Set取得 ※IDしか中身が入っていない
     *
     * @param targetContractNo 接続先病院コード(お薬マスタを管理する施設のcontractNo)
     * @return Setリスト
     * @throws Exception エラー
     */
    public static Set<String> getSetForCheckIDExist(String targetContractNo) throws Exception {
        // 戻り値Set
        Set<String> returnSet = new HashSet<>();

        // Only the id column is used, collected for active rows of one facility.
        String sql = "SELECT targetContractNo, id, displayOrder, manufacturerName, name, ingredient, efficacy, medicineManagementCode, photoName, dosingTimeMorning, dosingTimeNoon, dosingTimeNight, dosingTimeBeforeSleep, usage, usageUnit, importantPoint, note, hospitalUse, corporateManagementCode, pcsUpdated, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, contractNo, appVersion FROM medicine WHERE targetContractNo = ? AND deleteFlag = ?";
        ArrayList<Object> params = new ArrayList<>();
        params.add(targetContractNo);
        params.add(0);

        try {
            ResultSet res;
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            // The Set drops duplicate ids, so the result is just the set of distinct active ids,
            // used for membership checks.
            while (res.next()) {
                returnSet.add(res.getString("id"));
            }
            res.close();
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineInfo"),
                            e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(),
                    e);
            throw e;
        }

        // An empty set means the facility has no active medicine rows.
        return returnSet;
    }
}
