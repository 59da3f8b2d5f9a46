/*
 * Reads and updates rows of the local anicomGoAppointment table and maps them into
 * AnicomGoAppointmentBean or AppointmentListBean objects. Most queries are scoped by
 * targetContractNo, which is usually the logged-in user's hospital id from
 * KikiApplication.LoginUser. The sync methods pull records from a remote OData source and hand
 * each JSON object to updateToDBFromJSON, rolling back the shared connection if a write fails. The
 * calendar path runs one joined query for a day or a month. The course-calendar method then adds
 * display text to each row from lookup maps, sorts the rows by time, and pivots them into a grid
 * with one column per course. Every query uses the application-wide connection from
 * KikiApplication.getConnection(), and every failure is logged and then rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AnicomGoAppointmentModel extends AbstractBaseModel<AnicomGoAppointmentBean> {

    /**
     * Index DDL returned by getCreateTableIndexes. Each index leads with columns that the queries
     * below filter on: targetContractNo plus receptInfoId plus deleteFlag for the receptInfoId
     * lookup, and animalId, reserveDate, deleteflag, createdAt for the next-appointment search.
     */
    private static final String[] INDEXES = new String[] {
            "CREATE INDEX anicomGoAppointment_index_animalId ON anicomGoAppointment (animalId, deleteFlag)"
            , "CREATE INDEX anicomGoAppointment_index_animalId_reserveDate ON anicomGoAppointment (animalId, deleteFlag, reserveDate)"
            , "CREATE INDEX anicomGoAppointment_index_animalId_startTime_receptionFlag ON anicomGoAppointment (targetContractNo, startTime, animalId, receptionFlag, deleteFlag)"
            , "CREATE INDEX anicomGoAppointment_index_deleteFlag ON anicomGoAppointment (targetContractNo, id, deleteFlag)"
            , "CREATE INDEX anicomGoAppointment_index_receptInfoId_deleteFlag ON anicomGoAppointment (targetContractNo, receptInfoId, deleteFlag)"
            , "CREATE INDEX anicomGoAppointment_index_receptInfoId ON anicomGoAppointment (targetContractNo, receptInfoId)"
            ,"CREATE INDEX anicomGoAppointment_index_animalId_reserveDate_createdAt ON anicomGoAppointment (animalId, reserveDate, deleteflag, createdAt)"
            ,"CREATE INDEX anicomGoAppointment_index_reserveDate ON anicomGoAppointment (targetContractNo, reserveDate, deleteflag)"
            };

    /**
     * Passes the caller's authInfo and an empty bean array to the base model.
     */
    public AnicomGoAppointmentModel(AuthInfo authInfo) {
        super(authInfo, new AnicomGoAppointmentBean[0]);
    }

    /**
     * コンストラクタ.<br>
     */
    public AnicomGoAppointmentModel() {
        // Passes null as authInfo. The local-DB methods here do not need it, because they take the
        // hospital id from KikiApplication.LoginUser.
        super(null, new AnicomGoAppointmentBean[0]);
    }

    /**
     * アニコム休日あんしんクラブ予約情報取得.
     * @param id ID
     * @param noDeleted 削除データ除外フラグ
     * @return アニコム休日あんしんクラブ予約情報
     * @throws Exception Exception
     */
    public AnicomGoAppointmentBean getAnicomGoAppointmentById(String id, boolean noDeleted) throws Exception {
        // Parameters are bound positionally, so the hospital id must come before the id to match
        // the two placeholders in the SQL.
        ArrayList<Object> params = new ArrayList<>();
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(id);
        String sql = "SELECT * FROM anicomGoAppointment WHERE targetContractNo = ? AND id = ? ";
        // With noDeleted false, no deleteFlag condition is added, so a deleted row can still be
        // returned.
        if (noDeleted) {
            sql = sql + " AND deleteFlag = 0";
        }
        // Only the first row is read. The query has no ORDER BY, so if several rows matched, which
        // one is returned would not be defined.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            if (res.next()) {
                return resultSetToAnicomGoAppointmentBean(res);
            }
            // A miss returns a fresh empty bean rather than null, so callers cannot test the
            // result for null and must inspect its fields instead.
            return new AnicomGoAppointmentBean();
        } catch (Exception e) {
            // The failure is logged with its message and stack and then rethrown unchanged, so
            // callers still see the original exception.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoAppointment"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * アニコム休日あんしんクラブ予約情報取得.
     * @param receptInfoId 診察お預かりID
     * @return アニコム休日あんしんクラブ予約情報
     * @throws Exception Exception
     */
    public AnicomGoAppointmentBean getAnicomGoAppointmentByReceptInfoId(String receptInfoId) throws Exception {
        // Same lookup scoped to the logged-in user's hospital id as the target contract number.
        return getAnicomGoAppointmentByReceptInfoId(KikiApplication.LoginUser.getHospitalId(), receptInfoId);
    }

    /**
     * アニコム休日あんしんクラブ予約情報取得.
     * @param targetContractNo ターゲット契約番号
     * @param receptInfoId 診察お預かりID
     * @return アニコム休日あんしんクラブ予約情報
     * @throws Exception Exception
     */
    public AnicomGoAppointmentBean getAnicomGoAppointmentByReceptInfoId(String targetContractNo, String receptInfoId) throws Exception {
        ArrayList<Object> params = new ArrayList<>();
        params.add(targetContractNo);
        params.add(receptInfoId);
        // deleteFlag is bound as the parameter 0, so deleted rows are never returned by this
        // lookup.
        params.add(0);
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT * FROM anicomGoAppointment WHERE targetContractNo = ? AND receptInfoId = ? AND deleteFlag = ?", params)) {
            // If more than one live row shares the receptInfoId, only the first is used, and its
            // order is not defined because there is no ORDER BY.
            if (res.next()) {
                return resultSetToAnicomGoAppointmentBean(res);
            }
            return new AnicomGoAppointmentBean();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoAppointment"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * アニコム休日あんしんクラブ予約情報をResultSetからBeanに変換.
     * @param resultSet ResultSet
     * @return Bean
     * @throws SQLException SQLException
     */
    private AnicomGoAppointmentBean resultSetToAnicomGoAppointmentBean(ResultSet resultSet) throws SQLException {
        // Copies every column by name, so the query must select all anicomGoAppointment columns
        // (the callers use SELECT *). By JDBC rules, getInt yields 0 for SQL NULL and getString
        // yields null.
        AnicomGoAppointmentBean bean = new AnicomGoAppointmentBean();
        bean.setTargetContractNo(resultSet.getString("targetContractNo"));
        bean.setId(resultSet.getString("id"));
        bean.setCourseId(resultSet.getString("courseId"));
        bean.setReserveDate(resultSet.getDate("reserveDate"));
        bean.setSpecialFlag(resultSet.getInt("specialFlag"));
        bean.setStartTime(resultSet.getTimestamp("startTime"));
        bean.setEndTime(resultSet.getTimestamp("endTime"));
        bean.setMessage(resultSet.getString("message"));
        bean.setKeeperId(resultSet.getString("keeperId"));
        bean.setFamilyName(resultSet.getString("familyName"));
        bean.setFamilyNameKana(resultSet.getString("familyNameKana"));
        bean.setFirstName(resultSet.getString("firstName"));
        bean.setFirstNameKana(resultSet.getString("firstNameKana"));
        bean.setMailAddress(resultSet.getString("mailAddress"));
        bean.setPhoneNo(resultSet.getString("phoneNo"));
        bean.setPostCode(resultSet.getString("postCode"));
        bean.setAddress1(resultSet.getString("address1"));
        bean.setAddress2(resultSet.getString("address2"));
        bean.setAddress3(resultSet.getString("address3"));
        bean.setAnimalId(resultSet.getString("animalId"));
        bean.setSpecies(resultSet.getString("species"));
        bean.setVariety(resultSet.getString("variety"));
        bean.setName(resultSet.getString("name"));
        bean.setKana(resultSet.getString("kana"));
        bean.setSex(resultSet.getString("sex"));
        bean.setBirthYear(resultSet.getString("birthYear"));
        bean.setBirthMonth(resultSet.getString("birthMonth"));
        bean.setBirthDay(resultSet.getString("birthDay"));
        bean.setReceptInfoId(resultSet.getString("receptInfoId"));
        bean.setReceptionFlag(resultSet.getInt("receptionFlag"));
        bean.setNewRegistFlag(resultSet.getInt("newRegistFlag"));
        // The lower-case label "deleteflag" still matches, because JDBC matches column labels
        // without regard to case.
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
     * おあずかり登録のためにアニコム休日あんしんクラブ予約情報を更新.
     * @param receptInfoBean おあずかり情報を持つBean
     * @throws Exception Exception
     */
    public void updateAnicomGoAppointmentForRecept(ReceptInfoBean receptInfoBean) throws Exception {
        // Values are bound in the order of the SET list and then the WHERE clause. receptionFlag
        // becomes 1, and contractNo becomes the logged-in hospital id, while the row itself is
        // matched by the bean's targetContractNo.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(1);
        mParams.add(KikiApplication.LoginUser.getUserId());
        // The appointment's updatedAt is copied from the reception record, so both records carry
        // the same update timestamp.
        mParams.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getUpdatedAt()));
        mParams.add(CommonDefineConst.AppKind);
        mParams.add(KikiApplication.getVersion());
        mParams.add(KikiApplication.LoginUser.getHospitalId());
        mParams.add(receptInfoBean.getTargetContractNo());
        mParams.add(receptInfoBean.getId());
        try {
            // Every row matching the contract number and receptInfoId is updated, including rows
            // already flagged as deleted.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE anicomGoAppointment SET receptionFlag=?,"
                    + "updatedby=?,updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE targetContractNo=? AND receptInfoId=?", mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateAnicomGoAppointmentForRecept"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * アニコム休日あんしんクラブ予約情報をPCSから取得しローカルDBへ保存.
     * @param id オブジェクトID
     * @return 取得したJSONオブジェクトのETag
     * @throws Exception Exception
     */
    public String syncAnicomGoAppointment(String id) throws Exception {
        // The remote fetch sits outside the try block, so a fetch failure propagates without any
        // rollback; only a failed local write triggers one.
        JSONObject json = this.getPcsData(id);
        try {
            this.updateToDBFromJSON(json);
        } catch (Exception e) {
            try {
                // Undoes any partial write on the shared connection. If the rollback itself fails,
                // that error is only logged, so the original exception is the one rethrown.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
        }
        // Returns the "__metadata" value of the fetched object cast to String; the doc comment
        // calls this the ETag.
        return (String) json.get("__metadata");
    }

    /**
     * アニコム休日あんしんクラブ予約情報をPCSから取得しローカルDBへ保存.
     * @param receptInfoId 診察お預かり情報ID
     * @return 取得したJSONオブジェクトのETag
     * @throws Exception Exception
     */
    @SuppressWarnings("unchecked")
    public String syncAnicomGoAppointmentByReceptInfoId(String receptInfoId) throws Exception {
        // フィルタ文字列内のシングルクォートはエスケープする
        String filterQuery = "receptInfoId eq \'" + String.valueOf(receptInfoId).replace("'", "''") + "\'";
        // Fetches every remote anicomgoappointment record whose receptInfoId equals the escaped
        // value. Doubling single quotes keeps an id containing a quote inside one OData string
        // literal. A null id becomes the text "null" through String.valueOf.
        JSONArray oDataList = KikiApplication.KikiDao.getODataList(this.getAuthInfo(), "anicomgoappointment", filterQuery, 0, 0, null);
        String eTag = "";
        try {
            // Every record is written locally, deleted ones included, so the local table also
            // receives remote deletions.
            for (Object obj : oDataList) {
                JSONObject json = (JSONObject) obj;
                this.updateToDBFromJSON(json);
                // Only live records update eTag, so the result comes from the last live record in
                // list order. For the list [live A, deleted B, live C] it returns C's value, and
                // it stays "" when no record is live. A missing deleteFlag would throw here and
                // trigger the rollback.
                if (((Number) json.get("deleteFlag")).intValue() == 0) {
                    // 削除済でなければ
                    eTag = (String) json.get("__metadata");
                }
            }
        } catch (Exception e) {
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
        }
        return eTag;
    }

    /**
     * 指定した動物の次回のアニコム休日あんしんクラブ予約情報を取得.
     * <p>基準時間は現日付の00:00:00.0</p>
     * @param animalId 動物ID
     * @return 次回のアニコム休日あんしんクラブ予約情報
     * @throws Exception Exception
     */
    public AnicomGoAppointmentBean getNextAppointmentDate(String animalId) throws Exception {
        // Truncates the current time to midnight so the search starts at the beginning of today.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return getNextAppointmentDate(animalId, cal.getTime());
    }

    /**
     * 指定した動物の次回のアニコム休日あんしんクラブ予約情報を取得.
     * @param animalId 動物ID
     * @param baseDate 基準時間
     * @return 次回のアニコム休日あんしんクラブ予約情報
     * @throws Exception Exception
     */
    public AnicomGoAppointmentBean getNextAppointmentDate(String animalId, Date baseDate) throws Exception {
        // A null baseDate falls back to the current time. The SQL casts the value to DATE, so the
        // time of day is dropped either way.
        Date searchDate = baseDate == null ? new Date() : baseDate;
        ArrayList<Object> params = new ArrayList<>();
        params.add(animalId);
        params.add(searchDate);
        params.add(0);
        
        // Among this animal's live rows dated on or after the base date, the earliest is chosen by
        // date, then start time, then creation time, and FETCH FIRST 1 ROWS ONLY keeps that single
        // row.
        String sql = "SELECT * "
                + "FROM anicomGoAppointment "
                + "WHERE "
                + "    animalId = ? "
                + "    AND reserveDate >= CAST(? as DATE) "
                + "    AND deleteflag = ? "
                + "ORDER BY reserveDate ASC, startTime ASC, createdAt ASC "
                + " FETCH FIRST 1 ROWS ONLY";

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            if (res.next()) {
                return resultSetToAnicomGoAppointmentBean(res);
            }
            // Unlike the id lookups above, no match returns null here rather than an empty bean.
            return null;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoAppointment"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定した時間帯のアニコム休日あんしんクラブ予約情報を取得.
     * @param selectDate 選択日付
     * @param isDayDisplay 日すべて or 指定した月すべて
     * @param currentDoctorId 主治医ID "0":すべて
     * @return アニコム休日あんしんクラブ予約一覧
     * @throws Exception Exception
     */
    public ArrayList<AppointmentListBean> getAnicomGoAppointmentListForCalendar(Date selectDate, boolean isDayDisplay, String currentDoctorId) throws Exception {
        // INNER JOINs drop appointments without a matching course or receptInfo row. The animal
        // and keeper LEFT JOINs carry their deleteFlag in the ON clause, so a deleted animal or
        // keeper yields NULL columns instead of removing the row. The two NOT clauses then drop
        // rows that name an animal or keeper id with no live match, while keeping rows whose id is
        // null or empty.
        String sql = "SELECT "
                + "anicomGo.* "
                + ",course.name as courseName "
                + ",an.karteNoFirst "
                + ",an.karteNoSecond "
                + ",an.name as animalName "
                + ",an.species as animalSpecies "
                + ",an.variety as animalVariety "
                + ",an.demiseDate "
                + ",an.stopFlag "
                + ",an.targetContractNo as animalTargetContractNo "
                + ",k.familyName as keeperFamilyName "
                + ",k.firstName as keeperFirstName "
                + ",k.phoneNoFirst as keeperPhoneNoFirst "
                + ",k.mailAddressFirst as keeperMailAddressFirst "
                + ",ri.karteStatus "
                + ",ri.currentDoctorId "
                + "FROM anicomGoAppointment AS anicomGo "
                + "INNER JOIN anicomGoCourseInfo AS course "
                + "    ON anicomGo.courseId = course.id "
                + " INNER JOIN receptInfo AS ri "
                + "    ON anicomGo.receptInfoId = ri.id "
                + " LEFT JOIN animal AS an "
                + "    ON anicomGo.animalId = an.id AND an.deleteFlag = ?"
                + " LEFT JOIN keeper AS k "
                + "    ON anicomGo.keeperId = k.id AND k.deleteFlag = ?"
                + " WHERE "
                + "    anicomGo.targetContractNo = ? AND anicomGo.deleteflag = ?"
                + " AND course.targetContractNo = ? AND course.deleteflag = ?"
                + " AND NOT ((anicomGo.animalId IS NOT NULL AND anicomGo.animalId != '') AND an.id IS NULL)"
                + "AND NOT ((anicomGo.keeperId IS NOT NULL AND anicomGo.keeperId != '') AND k.id IS NULL)"
                ;
        // The six values follow placeholder order: animal deleteFlag, keeper deleteFlag,
        // appointment contract and deleteflag, then course contract and deleteflag.
        ArrayList<Object> params = new ArrayList<>();
        params.add(0);
        params.add(0);
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(0);
        params.add(KikiApplication.LoginUser.getHospitalId());
        params.add(0);

        // Day mode matches one reserveDate. Month mode uses a half-open range from the first day
        // of selectDate's month up to, but not including, the first day of the following month.
        if (isDayDisplay) {
            //選択日のみ：
            sql += " AND anicomGo.reserveDate = CAST(? as DATE)";
            // The date is passed as a string formatted with the Common_Date_Pcs_Format message
            // pattern, and the database casts it back to DATE.
            params.add(CommonUtil.convertDateToFormattedString(selectDate, KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        } else {
            //選択日の月全体：
            sql += " AND anicomGo.reserveDate >= CAST(? as DATE) AND anicomGo.reserveDate < CAST(? as DATE)";
            params.add(CommonUtil.convertDateToFormattedString(CommonUtil.getFirstDayOfMonth(selectDate), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
            params.add(CommonUtil.convertDateToFormattedString(CommonUtil.getFirstDayOfNextMonth(selectDate), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        }

        // "0" means all doctors. Any other value filters on the reception's current doctor. A null
        // currentDoctorId would throw here, so callers must pass "0" rather than null.
        if (!currentDoctorId.equals("0")) {
            //主治医指定時:
            sql += " AND ri.currentDoctorId = ?";
            params.add(currentDoctorId);
        }
        
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            ArrayList<AppointmentListBean> resultList = new ArrayList<>();
            while (res.next()) {
                AppointmentListBean bean = new AppointmentListBean();
                // Every row from this query is tagged as a course reservation type.
                bean.setReserveType(ReserveType.ANICOMGO_COURSE);
                bean.setTargetContractNo(res.getString("targetContractNo"));
                bean.setId(res.getString("id"));
                bean.setAppointmentDate(res.getDate("reserveDate"));
                bean.setStartTime(res.getTimestamp("startTime"));
                bean.setEndTime(res.getTimestamp("endTime"));
                bean.setAnimalId(res.getString("animalId"));
                bean.setKeeperId(res.getString("keeperId"));
                bean.setNewRegistFlag(res.getInt("newRegistFlag"));
                bean.setKarteNoFirst(res.getString("karteNoFirst"));
                bean.setKarteNoSecond(res.getString("karteNoSecond"));
                bean.setAnimalName(res.getString("animalName"));
                // The animal columns come from a LEFT JOIN, so for an appointment without a linked
                // animal these getInt calls return 0.
                bean.setAnimalSpecies(res.getInt("animalSpecies"));
                bean.setAnimalVariety(res.getInt("animalVariety"));
                bean.setAnimalDmiseDate(res.getDate("demiseDate"));
                bean.setAnimalStopFlag(res.getInt("stopFlag"));
                bean.setKeeperFamilyName(res.getString("keeperFamilyName"));
                bean.setKeeperFirstName(res.getString("keeperFirstName"));
                bean.setKeeperPhoneNoFirst(res.getString("keeperPhoneNoFirst"));
                bean.setKeeperMailAddressFirst(res.getString("keeperMailAddressFirst"));
                bean.setKarteStatus(res.getInt("karteStatus"));
                bean.setKarteCurrentDoctorId(res.getString("currentDoctorId"));
                bean.setAnimalTargetContractNo(res.getString("animalTargetContractNo"));
                bean.setCreatedAt(res.getTimestamp("createdAt"));

                // These unaliased columns come from anicomGo.*, because the joined animal, keeper
                // and course columns are all aliased. They therefore hold the names and contact
                // data sent with the appointment itself, kept apart from the linked keeper and
                // animal records.
                bean.setAnicomGoAnimalName(res.getString("name"));
                bean.setAnicomGoFamilyName(res.getString("familyName"));
                bean.setAnicomGoFirstName(res.getString("firstName"));
                bean.setAnicomGoSpeciesLabel(res.getString("species"));
                bean.setAnicomGoVarietyLabel(res.getString("variety"));
                bean.setAnicomGoMessage(res.getString("message"));
                bean.setAnicomGoCourseId(res.getString("courseId"));
                bean.setAnicomGoCourseName(res.getString("courseName"));
                bean.setAnicomGoPhoneNo(res.getString("phoneNo"));
                bean.setAnicomGoMailAddress(res.getString("mailAddress"));
                resultList.add(bean);
            }

            return resultList;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnicomGoAppointmentList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定した日付のコース毎のアニコム休日あんしんクラブ予約情報を取得.
     * @param date 表示日付
     * @param courseList コース情報のリスト
     * @return コース毎のアニコム休日あんしんクラブ予約情報
     * @throws Exception Exception
     */
    public ArrayList<ArrayList<AppointmentListBean>> getAnicomGoAppointmentForCourseCalendar(Date date, ArrayList<String[]> courseList) throws Exception {
        // Builds the rows of the course calendar: fetch the day's appointments, fill in display
        // text, sort by time, split by course, and pad each row to the full course count.
        ArrayList<ArrayList<AppointmentListBean>> rtnList = new ArrayList<ArrayList<AppointmentListBean>>();
        // Day mode with doctor "0", so every appointment on that date is included regardless of
        // doctor.
        ArrayList<AppointmentListBean> appointmentList = getAnicomGoAppointmentListForCalendar(date, true, "0");
        DateFormat timeFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale());

        // The three lookup maps are built once before the loop, so decorating each row needs no
        // further queries.
        Map<String, String> karteNoPrefixMap = getKarteNoPrefixMap();
        Map<String, String> speciesMap = getMasterLabelMap("species");
        Map<String, String> staffMap = getStaffNameLabelMap();

        for (AppointmentListBean bean : appointmentList) {
            // Each helper decides between the linked keeper or animal record and the data sent
            // with the appointment, using whether keeperId or animalId is empty.
            bean.setAppointmentTimeText(getAppointmentTimeTextForCourseCalendar(bean, timeFormat));
            bean.setKeeperFamilyNameText(getFamilyNameTextForCourseCalendar(bean));
            bean.setAnimalNameText(getAnimalNameTextForCourseCalendar(bean));
            bean.setKarteNoText(getKarteNoTextForCourseCalendar(bean, karteNoPrefixMap));
            bean.setKeeperNameText(getKeeperNameTextForCourseCalendar(bean));
            bean.setSpeciesText(getSpeciesTextForCourseCalendar(bean, speciesMap));
            bean.setKarteCurrentDoctorText(getKarteCurrentDoctorTextForCourseCalendar(bean, staffMap));
        }

        // Orders by start time, then end time, then creation time, with a null value sorting
        // before any non-null one.
        Comparator<AppointmentListBean> comp = new Comparator<AppointmentListBean>() {
            @Override
            public int compare(AppointmentListBean o1, AppointmentListBean o2) {
                // 1. 開始
                int firstSort = compareDate(o1.getStartTime(), o2.getStartTime());
                if (firstSort != 0) {
                    return firstSort;
                }

                // 2. 終了
                int secondSort = compareDate(o1.getEndTime(), o2.getEndTime());
                if (secondSort != 0) {
                    return secondSort;
                }

                // 3. データ登録日
                return compareDate(o1.getCreatedAt(), o2.getCreatedAt());
            }

            // Two nulls compare equal and a single null sorts first. Without this, Date.compareTo
            // would throw on a null argument.
            private int compareDate(Date o1, Date o2) {
                if (!(o1 == null || o2 == null)) {
                    return o1.compareTo(o2);
                }
                if (o1 == null && o2 != null) {
                    return -1;
                }
                if (o1 != null && o2 == null) {
                    return 1;
                }
                return 0;
            }
        };
        // Collections.sort is stable, so rows that tie on all three keys keep their query order.
        Collections.sort(appointmentList, comp);

        // courseListに格納されている順番に並び替え
        // Mapは順番が保証されないのでCourseListの順序を用いる
        LinkedHashMap<String, ArrayList<AppointmentListBean>> courseMap = new LinkedHashMap<>();
        // course[0] is used as the course id. Putting a duplicate id again keeps its first
        // position in the LinkedHashMap, so each course appears once among the grid columns.
        for (String[] course : courseList) {
            courseMap.put(course[0], new ArrayList<AppointmentListBean>());
        }

        for (AppointmentListBean appointmentListBean : appointmentList) {
            // Appointments whose course is not in courseList are left out of the grid.
            if (courseMap.containsKey(appointmentListBean.getAnicomGoCourseId())) {
                courseMap.get(appointmentListBean.getAnicomGoCourseId()).add(appointmentListBean);
            }
        }

        // テーブル用の最大リスト数を取得
        int listMax = 0;
        // listMax is the length of the longest course column, and it sets how many grid rows are
        // built.
        for (Map.Entry<String, ArrayList<AppointmentListBean>> entry: courseMap.entrySet()) {
            int tmpMax = entry.getValue().size();
            if (listMax < tmpMax) {
                listMax = tmpMax;
            }
        }

        // 各コースが同じ数になるように調整
        for (int i = 0; i < listMax; i++) {
            // Row i holds the i-th appointment of every course, in courseList order. For example,
            // course A with 2 appointments and course B with none gives listMax 2: row 0 is [A0,
            // placeholder B] and row 1 is [A1, placeholder B].
            ArrayList<AppointmentListBean> list = new ArrayList<AppointmentListBean>();
            for (Map.Entry<String, ArrayList<AppointmentListBean>> entry: courseMap.entrySet()) {
                // 各リストに格納されている最大数まで回す
                try {
                    // A course with fewer than i+1 appointments makes get throw, and the catch
                    // fills the cell with a placeholder bean that carries only the course id.
                    list.add(entry.getValue().get(i));
                } catch (IndexOutOfBoundsException ioobe) {
                    //存在しない場合はBeanを生成、コースIDのみ格納
                    AppointmentListBean bean = new AppointmentListBean();
                    bean.setAnicomGoCourseId(entry.getKey());
                    list.add(bean);
                }
            }
            rtnList.add(list);
        }

        // 最後はカラに埋める
        ArrayList<AppointmentListBean> emptyList = new ArrayList<AppointmentListBean>();
        // One extra row of placeholders is always appended, built straight from courseList. The
        // result therefore has listMax + 1 rows, and a day with no appointments yields just this
        // single empty row.
        for (String[] course : courseList) {
            // カラにするがコースIDのみ格納
            AppointmentListBean appointmentListBean = new AppointmentListBean();
            appointmentListBean.setAnicomGoCourseId(course[0]);
            emptyList.add(appointmentListBean);
        }

        rtnList.add(emptyList);
        return rtnList;
    }

    /**
     * カルテ番号接頭辞情報を取得.
     * @return カルテ番号接頭辞Map
     * @throws SQLException SQLException
     */
    private Map<String, String> getKarteNoPrefixMap() throws SQLException {
        // The HashMap created here is immediately replaced by the map returned from
        // CentralizedCustomerModel.
        Map<String, String> karteNoPrefixMap = new HashMap<String, String>();
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        karteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
        return karteNoPrefixMap;
    }

    /**
     * マスタデータからMapを作成.
     * @param category カテゴリ
     * @return マップ
     * @throws Exception Exception
     */
    private Map<String, String> getMasterLabelMap(String category) throws Exception {
        Map<String, String> masterMap = new HashMap<String, String>();
        ArrayList<MasterItemBean> list = MasterModel.getItemList(category, null, null, -1, false, false, false);
        for (MasterItemBean item : list) {
            // Items with unitedFlag 0 are keyed by contract number plus item id, and other items
            // by the bare item id. This matches the two-step lookup in
            // getSpeciesTextForCourseCalendar; for contract "X" and item 3, the keys would be "X3"
            // and "3".
            if (item.getUnitedFlag() == 0) {
                masterMap.put(item.getTargetContractNo() + item.getItemId(), item.getLabel());
            } else {
                masterMap.put(Integer.toString(item.getItemId()), item.getLabel());
            }
        }
        return masterMap;
    }

    /**
     * 担当スタッフを取得しMapを作成.
     * @return 担当スタッフMap
     * @throws Exception Exception
     */
    private Map<String, String> getStaffNameLabelMap() throws Exception {
        Map<String, String> staffMap = new HashMap<String, String>();
        ArrayList<StaffBean> staffList = StaffModel.getStaffAllIncDeactDel();
        for (StaffBean bean : staffList) {
            // Keyed by staff id. If ids repeat, the later entry's name overwrites the earlier one.
            staffMap.put(bean.getId(), bean.getName());
        }
        return staffMap;
    }

    /**
     * 予約時間情報TextをBeanにセットするためのロジック.
     * @param bean アニコム休日あんしんクラブ予約情報を持つBean
     * @param format フォーマット
     * @return 予約時間情報Text
     */
    private String getAppointmentTimeTextForCourseCalendar(AppointmentListBean bean, DateFormat format) {
        StringBuilder stBuilder = new StringBuilder();
        // startTime must be non-null, because DateFormat.format throws on null. The end time is
        // optional, so a row without one renders as the start time followed only by the range
        // separator.
        stBuilder.append(format.format(bean.getStartTime()));
        stBuilder.append(KikiApplication.Message.getMessage("Common_DateFromTo"));

        if (bean.getEndTime() != null) {
            stBuilder.append(format.format(bean.getEndTime()));
        }

        return stBuilder.toString();
    }

    /**
     * 飼い主名（苗字）Textをセットするためのロジッククラス.
     * @param bean アニコム休日あんしんクラブ予約情報を持つBean
     * @return 飼い主名(苗字)Text
     */
    private String getFamilyNameTextForCourseCalendar(AppointmentListBean bean) {
        // The linked keeper's name is used only when keeperId is set. The main query has already
        // dropped rows whose keeper id has no live keeper.
        if (CommonUtil.strIsEmpty(bean.getKeeperId())) {
            // 飼い主未選択の場合 → アニコムから送られた飼い主名
            return bean.getAnicomGoFamilyName();
        } else {
            // 飼い主名
            return bean.getKeeperFamilyName();
        }
    }

    /**
     * 動物名Textをセットするためのロジック.
     * @param bean アニコム休日あんしんクラブ予約情報を持つBean
     * @return 動物名Text
     */
    private String getAnimalNameTextForCourseCalendar(AppointmentListBean bean) {
        if (CommonUtil.strIsEmpty(bean.getAnimalId())) {
            // 動物未選択の場合
            return bean.getAnicomGoAnimalName();
        } else {
            // 動物名
            return bean.getAnimalName();
        }
    }

    /**
     * カルテ番号Textをセットするためのロジック.
     * @param bean アニコム休日あんしんクラブ予約情報を持つBean
     * @param karteNoPrefixMap カルテ番号接頭辞Map
     * @return カルテ番号Text
     */
    private String getKarteNoTextForCourseCalendar(AppointmentListBean bean, Map<String, String> karteNoPrefixMap) {
        // Without a linked animal there is no karte number, so a hyphen label is shown instead.
        // Otherwise, the two number parts and the animal's contract number are combined through
        // the prefix map.
        if (CommonUtil.strIsEmpty(bean.getAnimalId())) {
            // ハイフンを返す
            return KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen");
        } else {
            // カルテ番号
            return CommonUtil.getKarteNo(bean.getKarteNoFirst()
                    , bean.getKarteNoSecond()
                    , bean.getAnimalTargetContractNo()
                    , karteNoPrefixMap);
        }
    }

    /**
     * 飼い主名Textをセットするためのロジック.
     * @param bean アニコム休日あんしんクラブ予約情報を持つBean
     * @return 飼い主名Text
     */
    private String getKeeperNameTextForCourseCalendar(AppointmentListBean bean) {
        // The first name, together with the name separator, is appended only when it is non-empty,
        // so a keeper without a first name shows just the family name.
        StringBuilder stBuilder = new StringBuilder();
        if (CommonUtil.strIsEmpty(bean.getKeeperId())) {
            // 飼い主未選択の場合 → アニコムから送られた飼い主名
            stBuilder.append(bean.getAnicomGoFamilyName());
            if (!CommonUtil.strIsEmpty(bean.getAnicomGoFirstName())) {
                stBuilder.append(KikiApplication.Message.getMessage("Common_NameSeparator")).append(bean.getAnicomGoFirstName());
            }
        } else {
            // 飼い主名
            stBuilder.append(bean.getKeeperFamilyName());
            if (!CommonUtil.strIsEmpty(bean.getKeeperFirstName())) {
                stBuilder.append(KikiApplication.Message.getMessage("Common_NameSeparator")).append(bean.getKeeperFirstName());
            }
        }
        return stBuilder.toString();
    }

    /**
     * 種Textをセットするためのロジック.
     * @param bean アニコム休日あんしんクラブ予約情報を持つBean
     * @param speciesMap 種マップ
     * @return 種Text
     */
    private String getSpeciesTextForCourseCalendar(AppointmentListBean bean, Map<String, String> speciesMap) {
        // For a linked animal, the hospital-specific key (animal contract number plus species
        // code) is tried first, then the bare species code, then "". For contract "X" and species
        // 3, the lookups are "X3", then "3".
        String speciesText = "";
        if (CommonUtil.strIsEmpty(bean.getAnimalId())) {
            // 動物未選択の場合 → アニコム送信データ
            speciesText = bean.getAnicomGoSpeciesLabel();
        } else {
            // 動物情報の種
            speciesText = speciesMap.get(bean.getAnimalTargetContractNo() + Integer.toString(bean.getAnimalSpecies()));
            //病院個別のマスタから名前を取得できなかった場合は統一名称マスタから取得
            if (speciesText == null) {
                speciesText = speciesMap.get(Integer.toString(bean.getAnimalSpecies()));
                if (speciesText == null) {
                    speciesText = "";
                }
            }
        }

        return speciesText;
    }

    /**
     * 主治医 or 担当スタッフ名Textをセットするためのロジッククラス.
     * @param bean アニコム休日あんしんクラブ予約情報を持つBean
     * @param staffMap スタッフマップ
     * @return　担当スタッフ名
     */
    private String getKarteCurrentDoctorTextForCourseCalendar(AppointmentListBean bean, Map<String, String> staffMap) {
        // A staff id with no entry in the map, or a null current doctor id, yields an empty string
        // instead of null.
        String doctorName = staffMap.get(bean.getKarteCurrentDoctorId());
        if (doctorName == null) {
            doctorName = "";
        }
        return doctorName;
    }

    /**
     * Returns the shared static array itself, so every caller receives the same instance.
     */
    @Override
    public String[] getCreateTableIndexes() { return INDEXES; }

}
