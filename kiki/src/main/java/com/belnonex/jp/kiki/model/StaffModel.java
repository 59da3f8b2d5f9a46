/*
 * Reads, writes and synchronizes staff records. Static query methods read the local staff table
 * through CommonDBAccessor, joining the master table for occupation, role and department ordering
 * and filling labels through MasterModel, then map each row to a StaffBean or a String array.
 * Instance methods supply the AbstractKikiModel hooks (table name, SQL text, parameter lists,
 * JSON-to-bean conversion) and send staff entities to the hospital cell through
 * KikiApplication.KikiDao, refreshing a last-modified marker after each remote write. Audit fields
 * are taken from KikiApplication.LoginUser and the application version at call time. The combo-box
 * helpers fill and select JavaFX ComboBox items from the same doctor query that getDoctor uses.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * スタッフモデルクラス
 * 
 */
public final class StaffModel extends AbstractKikiModel {
    /**
     * コンストラクタ
     * 
     */
    public StaffModel(final AuthInfo pAuthInfo) {
        // Stores the given auth info in the base model; the static write methods create their
        // instance from KikiApplication.getAuthInfo().
        super(pAuthInfo);
    }

    /**
     * コンストラクタ
     * 
     */
    public StaffModel() {
        // Passes null as the auth info to the base constructor.
        super(null);
    }

    /**
     * スタッフ全件取得
     * 
     * @return ArrayList<StaffBean> 取得結果
     * 
     * @throws Exception 例外
     */
    public static ArrayList<StaffBean> getStaffAll() throws Exception {
        // Any failure in the query, the row mapping or a label lookup is logged under
        // Log_FailGetStaffList and rethrown, so the caller receives either the complete list or an
        // exception, never a partial list.
        try {
            // Occupation and role use INNER JOINs, so a staff row without a matching master entry
            // is dropped. Department uses a LEFT OUTER JOIN, so a staff member with no department
            // row is still returned. Each join accepts either a master row scoped to the staff's
            // own targetContractNo (unitedFlag 0) or a shared row (unitedFlag 1). Rows are sorted
            // with live occupation entries first, then by occupation display order, then kana,
            // name and userId.
            String queryStr =
                "SELECT s.id, s.userId, s.name, s.kana, s.role, s.occupation, s.department, s.stopFlag, "
                    + "s.targetContractNo, mo.displayOrder AS occupationDispOrder, mr.displayOrder AS roleDispOrder, "
                    + "md.displayOrder AS departmentDispOrder "
                    + "FROM staff s "
                    + "INNER JOIN master mo ON s.occupation = mo.itemId AND mo.category = ? "
                    + "AND ((mo.unitedFlag = 0 AND mo.targetContractNo = s.targetContractNo) OR mo.unitedFlag = 1) "
                    + "INNER JOIN master mr ON s.role = mr.itemId AND mr.category = ? "
                    + "AND ((mr.unitedFlag = 0 AND mr.targetContractNo = s.targetContractNo) OR mr.unitedFlag = 1) "
                    + "LEFT OUTER JOIN master md ON s.department = md.itemId AND md.category = ? "
                    + "AND ((md.unitedFlag = 0 AND md.targetContractNo = s.targetContractNo) OR md.unitedFlag = 1) "
                    + "WHERE s.deleteFlag = ? "
                    + "ORDER BY mo.deleteFlag, mo.displayOrder, s.kana, s.name, s.userId";

            // The order must match the placeholders: the three master categories in join order,
            // with role joined on the permission category, then deleteFlag 0, so only non-deleted
            // staff are returned. Stopped staff are still included.
            ArrayList<Object> mParams = new ArrayList<Object>();
            mParams.add("occupation");
            mParams.add("permission");
            mParams.add("hospitalDepartment");
            mParams.add(0);

            // Try-with-resources closes the ResultSet both after the return inside the block and
            // when an exception propagates to the outer catch.
            try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams)) {

            StaffBean staffBean = null;
            MasterItemBean staffItemBean = null;

            ArrayList<StaffBean> resultList = new ArrayList<StaffBean>();
            // A new bean is created for every row, so each list entry is an independent object.
            while (res.next()) {
                staffBean = new StaffBean();
                staffBean.setId(res.getString("id"));
                staffBean.setUserId(res.getString("userId"));
                staffBean.setName(res.getString("name"));
                staffBean.setKana(res.getString("kana"));
                staffBean.setRole(res.getInt("role"));
                staffBean.setOccupation(res.getInt("occupation"));
                staffBean.setDepartment(res.getInt("department"));
                staffBean.setStopFlag(res.getInt("stopFlag"));
                staffBean.setOccupationOrder(res.getInt("occupationDispOrder"));
                staffBean.setRoleOrder(res.getInt("roleDispOrder"));
                // When the outer join finds no department row, departmentDispOrder is SQL NULL,
                // and getInt reads it as 0.
                staffBean.setDepartmentOrder(res.getInt("departmentDispOrder"));
                staffBean.setTargetContractNo(res.getString("targetContractNo"));

                // Each of the three labels is fetched with its own MasterModel.getLabel call,
                // using the staff's contract number. The result's getLabel() is read at once, so a
                // null return would throw NullPointerException and abort the whole list through
                // the catch below.
                staffItemBean = MasterModel.getLabel(
                    "occupation",
                    staffBean.getTargetContractNo(),
                    staffBean.getOccupation());
                staffBean.setOccupationLabel(staffItemBean.getLabel());

                staffItemBean = MasterModel.getLabel(
                    "hospitalDepartment",
                    staffBean.getTargetContractNo(),
                    staffBean.getDepartment());
                staffBean.setDepartmentLabel(staffItemBean.getLabel());

                staffItemBean = MasterModel.getLabel(
                    "permission",
                    staffBean.getTargetContractNo(),
                    staffBean.getRole());
                staffBean.setRoleLabel(staffItemBean.getLabel());

                resultList.add(staffBean);
            }

            return resultList;
            }

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            // Rethrows the same exception object after logging, so callers see the original type
            // and stack trace.
            throw e;
        }
    }

    /**
     * スタッフ全件取得（無効と削除されたデータも含む）
     * 
     * @return ArrayList<StaffBean> 取得結果
     * 
     * @throws Exception 例外
     */
    public static ArrayList<StaffBean> getStaffAllIncDeactDel() throws Exception {
        // There is no deleteFlag or stopFlag filter here, and only the occupation join is used, so
        // stopped and deleted staff are included as long as their occupation has a master row.
        try {
            ArrayList<Object> mParams = new ArrayList<Object>();
            mParams.add("occupation");

            // Sorting starts with s.deleteFlag and then s.stopFlag ascending. Live, active staff
            // (0, 0) therefore come first, followed by stopped staff and then deleted staff.
            String queryStr =
                "SELECT s.id, s.userId, s.name, s.kana, s.role, s.occupation, s.department, s.stopFlag, "
                    + "s.deleteFlag, s.targetContractNo "
                    + "FROM staff s "
                    + "INNER JOIN master m ON s.occupation = m.itemId AND m.category = ? "
                    + "AND ((m.unitedFlag = 0 AND m.targetContractNo = s.targetContractNo) OR m.unitedFlag = 1) "
                    + "ORDER BY s.deleteFlag, s.stopFlag, m.deleteFlag, m.displayOrder, s.kana, s.name, s.userId";

            try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams)) {

            StaffBean staffBean = null;
            MasterItemBean staffItemBean = null;

            ArrayList<StaffBean> resultList = new ArrayList<StaffBean>();
            while (res.next()) {
                staffBean = new StaffBean();
                staffBean.setId(res.getString("id"));
                staffBean.setUserId(res.getString("userId"));
                staffBean.setName(res.getString("name"));
                staffBean.setKana(res.getString("kana"));
                staffBean.setRole(res.getInt("role"));
                staffBean.setOccupation(res.getInt("occupation"));
                staffBean.setDepartment(res.getInt("department"));
                staffBean.setStopFlag(res.getInt("stopFlag"));
                // deleteFlag is carried on the bean here because the result mixes deleted and live
                // rows. Display orders are not set, because this query does not select them.
                staffBean.setDeleteFlag(res.getInt("deleteFlag"));
                staffBean.setTargetContractNo(res.getString("targetContractNo"));

                // Labels are still resolved for all three categories, even though only the
                // occupation join is in the query.
                staffItemBean = MasterModel.getLabel(
                    "occupation",
                    staffBean.getTargetContractNo(),
                    staffBean.getOccupation());
                staffBean.setOccupationLabel(staffItemBean.getLabel());

                staffItemBean = MasterModel.getLabel(
                    "hospitalDepartment",
                    staffBean.getTargetContractNo(),
                    staffBean.getDepartment());
                staffBean.setDepartmentLabel(staffItemBean.getLabel());

                staffItemBean = MasterModel.getLabel(
                    "permission",
                    staffBean.getTargetContractNo(),
                    staffBean.getRole());
                staffBean.setRoleLabel(staffItemBean.getLabel());

                resultList.add(staffBean);
            }

            return resultList;
            }

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフ全件取得、並び替え用IDとキーのみ
     * 
     * @return HashMap<String, String> 取得結果（ID、かな）
     * 
     * @throws Exception 例外
     */
    public HashMap<String, String> getStaffAllOnlySortKey() throws Exception {

        try {
            // Reads every staff row, with no flag filter and no join.
            String queryStr = "SELECT id, kana FROM staff";

            // The query has no placeholders, so an empty parameter list is passed.
            ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr,
                    new ArrayList<Object>());

            // The map is keyed by staff id. If an id appeared twice, the kana from the later row
            // would replace the earlier one.
            HashMap<String, String> resultList = new HashMap<>();
            while (res.next()) {
                resultList.put(res.getString("id"), res.getString("kana"));
            }
            return resultList;

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 有効な医師のスタッフ一覧を取得する。
     * 
     * @return ArrayList<String[]> 取得結果（ID、氏名、かな、ユーザーID）
     * 
     * @throws Exception 例外
     */
    public static ArrayList<String[]> getDoctor() throws Exception {

        try {
            // Uses the same master join and ordering as getStaffAll, limited to occupation codes
            // 11990001 and 11990002 and to rows with stopFlag 0 and deleteFlag 0.
            String queryStr =
                "SELECT s.id, s.userId, s.name, s.kana FROM staff s "
                    + "INNER JOIN master mo ON s.occupation = mo.itemId AND mo.category = ? "
                    + "AND ((mo.unitedFlag = 0 AND mo.targetContractNo = s.targetContractNo) OR mo.unitedFlag = 1) "
                    + "WHERE (s.occupation = ? OR s.occupation = ?) AND s.stopFlag = ? AND s.deleteFlag = ? "
                    + "ORDER BY mo.deleteFlag, mo.displayOrder, s.kana, s.name, s.userId";
            // Parameters bind in placeholder order: the master category, the two occupation codes,
            // then stopFlag 0 and deleteFlag 0.
            ArrayList<Object> mParams = new ArrayList<Object>();
            mParams.add("occupation");
            mParams.add(11990001);
            mParams.add(11990002);
            mParams.add(0);
            mParams.add(0);

            ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams);

            ArrayList<String[]> doctorList = new ArrayList<String[]>();
            while (res.next()) {
                // Only indexes 0 to 3 are filled (id, name, kana, userId); indexes 4 and 5 stay
                // null.
                String[] doctor = new String[6];
                doctor[0] = res.getString("id");
                doctor[1] = res.getString("name");
                doctor[2] = res.getString("kana");
                doctor[3] = res.getString("userId");
                doctorList.add(doctor);
            }

            return doctorList;

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 医師のスタッフのカラムをリストで取得する。<br>
     * 無効、削除されたデータも含む
     * 
     * @return Arraylist<String[]> 取得結果
     * 
     * @throws SQLException 例外
     */
    public static ArrayList<String[]> getDoctorIncDeactDel() throws SQLException {
        // There is no stopFlag or deleteFlag filter, so stopped and deleted doctors with either
        // occupation code are included. Their flags come back as strings.
        String queryStr =
            "SELECT s.id, s.userId, s.name, s.kana, s.stopFlag, s.deleteFlag FROM staff s "
                + "INNER JOIN master mo ON s.occupation = mo.itemId AND mo.category = ? "
                + "AND ((mo.unitedFlag = 0 AND mo.targetContractNo = s.targetContractNo) OR mo.unitedFlag = 1) "
                + "WHERE (s.occupation = ? OR s.occupation = ?) "
                + "ORDER BY mo.deleteFlag, mo.displayOrder, s.kana, s.name, s.userId";
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add("occupation");
        mParams.add(11990001);
        mParams.add(11990002);

        ArrayList<String[]> doctorList = new ArrayList<String[]>();
        // Only SQLException is caught and logged. The list is returned after the try block, so a
        // query with no rows yields an empty list rather than null.
        try (ResultSet res =
            CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams);) {
            while (res.next()) {
                // The array layout is {id, name, kana, userId, stopFlag, deleteFlag}. For example,
                // a stopped but not deleted doctor gives "1" at index 4 and "0" at index 5.
                String[] doctor =
                    { res.getString("id"), res.getString("name"), res.getString("kana"),
                        res.getString("userId"), Integer.toString(res.getInt("stopFlag")),
                        Integer.toString(res.getInt("deleteFlag")) };
                doctorList.add(doctor);
            }

        } catch (SQLException e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }

        return doctorList;
    }

    /**
     * スタッフマスタのカラムをリストで取得する。<br>
     * 無効、削除されたデータも含む
     * 
     * @return Arraylist<String[]> 取得結果
     * 
     * @throws SQLException 例外
     */
    public static ArrayList<String[]> getStaffAllIncDel() throws SQLException {
        // Has the same shape and array layout as getDoctorIncDeactDel but without the occupation
        // filter. Staff whose occupation has no master row for their contract are still excluded
        // by the INNER JOIN.
        String queryStr =
            "SELECT s.id, s.userId, s.name, s.kana, s.stopFlag, s.deleteFlag FROM staff s "
                + "INNER JOIN master mo ON s.occupation = mo.itemId AND mo.category = ? "
                + "AND ((mo.unitedFlag = 0 AND mo.targetContractNo = s.targetContractNo) OR mo.unitedFlag = 1) "
                + "ORDER BY mo.deleteFlag, mo.displayOrder, s.kana, s.name, s.userId";
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add("occupation");

        ArrayList<String[]> staffList = new ArrayList<String[]>();
        try (ResultSet res =
            CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams);) {
            while (res.next()) {
                String[] staff =
                    { res.getString("id"), res.getString("name"), res.getString("kana"),
                        res.getString("userId"), Integer.toString(res.getInt("stopFlag")),
                        Integer.toString(res.getInt("deleteFlag")) };
                staffList.add(staff);
            }

        } catch (SQLException e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }

        return staffList;
    }

    /**
     * スタッフ一覧取得<br>
     * 
     * 職種を指定して全件取得
     * 
     * @return ArrayList<StaffBean> 取得結果
     * 
     * @throws Exception 例外
     */
    public static ArrayList<StaffBean> getDoctorByOccupation(final int pOccupation)
        throws Exception {
        try {
            // Filters on the given occupation code directly, with no master join, keeping only
            // rows with stopFlag 0 and deleteFlag 0, ordered by userId.
            String queryStr =
                "SELECT * FROM staff WHERE occupation = ? "
                    + "AND stopFlag = ? AND deleteFlag = ? ORDER BY userId";
            ArrayList<Object> mParams = new ArrayList<Object>();
            mParams.add(pOccupation);
            mParams.add(0);
            mParams.add(0);

            ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams);

            // Every stored column is mapped, including the split name fields, audit fields and
            // contractNo. Labels, display orders and targetContractNo are not set.
            StaffBean staffBean = null;
            ArrayList<StaffBean> resultList = new ArrayList<StaffBean>();
            while (res.next()) {
                staffBean = new StaffBean();
                staffBean.setId(res.getString("id"));
                staffBean.setUserId(res.getString("userId"));
                staffBean.setName(res.getString("name"));
                staffBean.setFamilyName(res.getString("familyName"));
                staffBean.setFirstName(res.getString("firstName"));
                staffBean.setKana(res.getString("kana"));
                staffBean.setFamilyNameKana(res.getString("familyNameKana"));
                staffBean.setFirstNameKana(res.getString("firstNameKana"));
                staffBean.setRole(res.getInt("role"));
                staffBean.setOccupation(res.getInt("occupation"));
                staffBean.setDepartment(res.getInt("department"));
                staffBean.setStopFlag(res.getInt("stopFlag"));
                staffBean.setDeleteFlag(res.getInt("deleteFlag"));
                staffBean.setCreatedBy(res.getString("createdBy"));
                staffBean.setUpdatedBy(res.getString("updatedBy"));
                staffBean.setCreatedAt(res.getTimestamp("createdAt"));
                staffBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
                staffBean.setAppKind(res.getInt("appKind"));
                staffBean.setAppVersion(res.getString("appVersion"));
                staffBean.setContractNo(res.getString("contractNo"));

                resultList.add(staffBean);
            }

            return resultList;

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 院長情報を取得する。
     * 
     * @return StaffBean 院長情報
     * 
     * @throws Exception 例外
     */
    public static StaffBean getDirector() throws Exception {
        // The exam-level log lines bracket the lookup and the SQL call so their timing can be
        // traced.
        LogUtil.getInstance().AppLog.exam("院長情報を取得：開始", "");

        try {
            // Runs the same query as getDoctorByOccupation with the occupation fixed to 11990001
            // and both flags 0. Only the first row by userId is used.
            String queryStr =
                "SELECT * FROM staff WHERE occupation = ? "
                    + "AND stopFlag = ? AND deleteFlag = ? ORDER BY userId";
            ArrayList<Object> mParams = new ArrayList<Object>();
            mParams.add(11990001);
            mParams.add(0);
            mParams.add(0);

            LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_staff）：開始", "");

            try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams)) {

            LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_staff）：終了", "");

            // The bean is created before reading, so an empty result returns a StaffBean with
            // unset fields rather than null. Callers cannot test for null to detect that no row
            // was found.
            StaffBean staffBean = new StaffBean();

            if (res.next()) {

                staffBean.setId(res.getString("id"));
                staffBean.setUserId(res.getString("userId"));
                staffBean.setName(res.getString("name"));
                staffBean.setFamilyName(res.getString("familyName"));
                staffBean.setFirstName(res.getString("firstName"));
                staffBean.setKana(res.getString("kana"));
                staffBean.setFamilyNameKana(res.getString("familyNameKana"));
                staffBean.setFirstNameKana(res.getString("firstNameKana"));
                staffBean.setRole(res.getInt("role"));
                staffBean.setOccupation(res.getInt("occupation"));
                staffBean.setDepartment(res.getInt("department"));
                staffBean.setStopFlag(res.getInt("stopFlag"));
                staffBean.setDeleteFlag(res.getInt("deleteFlag"));
                staffBean.setCreatedBy(res.getString("createdBy"));
                staffBean.setUpdatedBy(res.getString("updatedBy"));
                staffBean.setCreatedAt(res.getTimestamp("createdAt"));
                staffBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
                staffBean.setAppKind(res.getInt("appKind"));
                staffBean.setAppVersion(res.getString("appVersion"));
                staffBean.setContractNo(res.getString("contractNo"));
            }

            LogUtil.getInstance().AppLog.exam("院長情報を取得：終了", "");

            return staffBean;
            }

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定したスタッフIDのスタッフ情報を取得する。<br>
     * 削除されたデータは含まない
     * 
     * @param id String スタッフID
     * 
     * @return StaffBean スタッフ情報
     * 
     * @throws Exception 例外
     */
    public static StaffBean getStaffInfo(final String id) throws Exception {
        // Delegates with includeDeletedStaffs false, so a deleted staff member yields null.
        return getStaffInfo(id, false);
    }

    /**
     * 指定したスタッフIDのスタッフ情報を取得する。
     * 
     * @param id String スタッフID
     * @param includeDeletedStaffs 削除されたスタッフを含むかどうか
     * 
     * @return StaffBean スタッフ情報
     * 
     * @throws Exception 例外
     */
    public static StaffBean getStaffInfo(final String id, final boolean includeDeletedStaffs)
        throws Exception {
        LogUtil.getInstance().AppLog.exam("指定したスタッフIDのスタッフ情報を取得：開始", "");

        StaffBean staffBean = null;
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);

        String query = null;
        // When deleted rows are wanted, both the deleteFlag condition and its parameter are left
        // out, which keeps the placeholder count and the parameter count equal.
        if (includeDeletedStaffs) {
            query = "SELECT * FROM staff WHERE id = ? ";
        } else {
            query = "SELECT * FROM staff WHERE id = ? AND deleteFlag = ? ";
            mParams.add(0);
        }

        LogUtil.getInstance().AppLog.exam("SQL実行（select staff）：開始", "");

        try (
            ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), query, mParams)) {
            LogUtil.getInstance().AppLog.exam("SQL実行（select staff）：終了", "");

            // Only the first matching row is read, and null is returned when there is none.
            // Occupation, department and the kana name parts are not set by this mapping.
            if (res.next()) {
                staffBean = new StaffBean();
                staffBean.setId(res.getString("id"));
                staffBean.setUserId(res.getString("userId"));
                staffBean.setName(res.getString("name"));
                staffBean.setFamilyName(res.getString("familyName"));
                staffBean.setFirstName(res.getString("firstName"));
                staffBean.setKana(res.getString("kana"));
                staffBean.setRole(res.getInt("role"));
                staffBean.setStopFlag(res.getInt("stopFlag"));
                staffBean.setDeleteFlag(res.getInt("deleteFlag"));
                staffBean.setCreatedBy(res.getString("createdBy"));
                staffBean.setUpdatedBy(res.getString("updatedBy"));
                staffBean.setCreatedAt(res.getTimestamp("createdAt"));
                staffBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
                staffBean.setAppKind(res.getInt("appKind"));
                staffBean.setAppVersion(res.getString("appVersion"));
                staffBean.setContractNo(res.getString("contractNo"));

            }

            LogUtil.getInstance().AppLog.exam("指定したスタッフIDのスタッフ情報を取得：終了", "");

            return staffBean;

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定したスタッフユーザーIDのスタッフ情報を取得する。<br>
     * 削除されたデータは含まない
     * 
     * @param id String スタッフユーザーID
     * 
     * @return StaffBean スタッフ情報
     * 
     * @throws Exception 例外
     */
    public static StaffBean getStaffInfoByUserId(final String id) throws Exception {
        // userId and deleteFlag 0 are bound in the same order as the two placeholders in the query
        // below.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        mParams.add(0);

        try {
            // Errors from exeStaffInfoSql are logged here, because the helper itself only
            // propagates SQLException.
            return exeStaffInfoSql("SELECT * FROM staff WHERE userId = ? AND deleteFlag = ? ", mParams);
        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定したスタッフユーザーIDのスタッフ情報を取得する。<br>
     * 削除されたデータも含む
     * 
     * @param id String スタッフユーザーID
     * 
     * @return StaffBean スタッフ情報
     * 
     * @throws Exception 例外
     */
    public static StaffBean getStaffInfoByUserIdIncludeDelete(final String id) throws Exception {
        // Only userId is bound, so a deleted row can be returned. With no ORDER BY, the database
        // decides which row comes first when several rows share the userId.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);

        try {
            return exeStaffInfoSql("SELECT * FROM staff WHERE userId = ? ", mParams);
        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定したスタッフユーザーIDのスタッフ情報のうち、指定日時より前に作成された最新の情報を取得する。
     * 
     * @param id String スタッフユーザーID
     * @param updatedAt 基準日時
     * 
     * @return StaffBean スタッフ情報
     * 
     * @throws Exception 例外
     */
    public static StaffBean getStaffInfoByUserIdLastUpdated(
        final String id,
        final Date updatedAt) throws Exception {

        // The date is converted to an SQL timestamp so the createdAt < ? comparison is done by the
        // database.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        mParams.add(CommonUtil.sqlTimestampConvert(updatedAt));

        try {
            // Takes rows created strictly before updatedAt, newest first, and exeStaffInfoSql
            // keeps only the first. For example, rows created at 09:00 and 11:00 with updatedAt
            // 10:00 return the 09:00 row. A row created exactly at 10:00 is excluded. There is no
            // deleteFlag filter.
            return exeStaffInfoSql("SELECT * FROM staff WHERE userId = ? AND createdAt < ? "
                + "ORDER BY createdAt DESC", mParams);

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフ情報用のSQLを実行
     * 
     * @param sql 実行SQL
     * @param mParams パラメータ 
     * 
     * @return StaffBean スタッフ情報
     * 
     * @throws SQLException 例外
     */
    private static StaffBean exeStaffInfoSql(final String sql, final ArrayList<Object> mParams)
        throws SQLException {
        // Shared reader for the userId lookups. It runs the caller's SQL with the caller's
        // parameter list, which must match that SQL's placeholders, and maps at most one row.
        try (ResultSet res =
            CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams)) {

        StaffBean staffBean = null;
        // With no row the method returns null. Callers decide whether that means absent, deleted
        // or filtered.
        if (res.next()) {

            // Occupation is set here but department and the split name fields are not, so beans
            // from the userId lookups differ from getStaffInfo beans.
            staffBean = new StaffBean();
            staffBean.setId(res.getString("id"));
            staffBean.setUserId(res.getString("userId"));
            staffBean.setName(res.getString("name"));
            staffBean.setKana(res.getString("kana"));
            staffBean.setRole(res.getInt("role"));
            staffBean.setOccupation(res.getInt("occupation"));
            staffBean.setStopFlag(res.getInt("stopFlag"));
            staffBean.setDeleteFlag(res.getInt("deleteFlag"));
            staffBean.setCreatedBy(res.getString("createdBy"));
            staffBean.setUpdatedBy(res.getString("updatedBy"));
            staffBean.setCreatedAt(res.getTimestamp("createdAt"));
            staffBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
            staffBean.setAppKind(res.getInt("appKind"));
            staffBean.setAppVersion(res.getString("appVersion"));
            staffBean.setContractNo(res.getString("contractNo"));
        }
        return staffBean;
        }
    }

    /**
     * 指定したスタッフユーザーIDのスタッフ情報を取得する。
     * 
     * @param id String スタッフユーザーID
     * @param stopFlag 無効フラグ
     * 
     * @return StaffBean スタッフ情報
     * 
     * @throws Exception 例外
     */
    public static StaffBean getStaffInfoByUserId(final String id, final int stopFlag)
        throws Exception {

        // Reuses the non-deleted lookup and then filters in memory. For example, asking for
        // stopFlag 0 when the stored row has stopFlag 1 returns null, the same result as when no
        // row exists.
        StaffBean staffBean = getStaffInfoByUserId(id);
        if (null != staffBean && staffBean.getStopFlag() != stopFlag) {
            staffBean = null;
        }
        return staffBean;
    }

    /**
     * スタッフ登録
     * 
     * @param staff スタッフBean
     * 
     * @throws Exception 例外
     */
    public static void registStaff(final StaffBean staff) throws Exception {

        // One timestamp is used for both createdAt and updatedAt, so the two are equal on a new
        // row.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        // The instance is created only to reach getRegistParams, which is not static.
        StaffModel model = new StaffModel(KikiApplication.getAuthInfo());
        // The audit fields are written into the caller's bean, so after the call the bean holds
        // the values that were stored.
        staff.setCreatedBy(KikiApplication.LoginUser.getUserId());
        staff.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        staff.setCreatedAt(currentTime);
        staff.setUpdatedMetaData(currentTime);
        staff.setAppKind(CommonDefineConst.AppKind);
        staff.setAppVersion(KikiApplication.getVersion());
        staff.setContractNo(KikiApplication.LoginUser.getHospitalId());

        // getRegistParams places targetContractNo and id first, matching the column order of the
        // INSERT: 21 values for 21 placeholders.
        ArrayList<Object> params = model.getRegistParams(staff);

        try {
            // stopFlag and deleteFlag are taken from the bean as given. Only the audit, app and
            // contract fields are overwritten above.
            CommonDBAccessor.execUpdate(
                KikiApplication.getConnection(),
                "INSERT INTO staff (targetContractNo,id,userId,name,familyName, firstName, kana,"
                    + "familyNameKana, firstNameKana, role,occupation, department, stopFlag, deleteFlag,"
                    + "createdBy,updatedBy,createdAt,updatedAt, appKind, appVersion, contractNo) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                params);
        } catch (Exception e) {
            // スタッフ情報の登録に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailRegistStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフ更新
     * 
     * @param staff スタッフBean
     * 
     * @throws Exception 例外
     */
    public static void updateStaff(final StaffBean staff) throws Exception {

        // createdBy and createdAt are not reset, so the UPDATE writes back whatever the bean
        // already holds for them.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        StaffModel model = new StaffModel(KikiApplication.getAuthInfo());
        staff.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        staff.setUpdatedMetaData(currentTime);
        staff.setAppKind(CommonDefineConst.AppKind);
        staff.setAppVersion(KikiApplication.getVersion());
        staff.setContractNo(KikiApplication.LoginUser.getHospitalId());

        // getUpdateParams appends targetContractNo and id after the 19 SET values, for the WHERE
        // clause.
        ArrayList<Object> mParams = model.getUpdateParams(staff);

        try {
            // The row is matched on targetContractNo and id together, so the bean must carry both
            // values as stored.
            CommonDBAccessor.execUpdate(
                KikiApplication.getConnection(),
                "UPDATE staff SET userId=?,name=?,familyName=?, firstName=?, kana=?,"
                    + "familyNameKana=?, firstNameKana=?, role=?,occupation=?, department=?, stopFlag=?, deleteFlag=?,"
                    + "createdBy=?,updatedBy=?,createdAt=?,updatedAt=?, appKind=?, appVersion=?, contractNo=? "
                    + "WHERE targetContractNo=? AND id=?",
                mParams);
        } catch (Exception e) {
            // スタッフ情報の更新に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailUpdateStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフ情報のPCSに対して差分同期を行う。<br>
     * 引数で同期対象のPCSを切り替えられる。
     * 
     * @param targetHospitalContractNo 対象施設となる契約番号
     * @param top TOP
     * @param skip SKIP
     * @param lastSyncDate 前回の差分同期日時
     * 
     * @return JSONArray 同期後のレスポンス
     * 
     * @throws Exception 例外
     */
    @Override
    public JSONArray getPcsData(final String targetHospitalContractNo,
        final int top,
        final int skip,
        final long lastSyncDate) throws Exception {

        // The epoch-millisecond lastSyncDate is turned into a Date, and one page of staff entries
        // changed since then is requested, limited by top and offset by skip. Exceptions are not
        // caught here, so they reach the caller without being logged by this method.
        return KikiApplication.KikiDao.getODataListDiff(
            targetHospitalContractNo,
            "staff",
            new Date(lastSyncDate),
            top,
            skip);

    }

    /**
     * スタッフ情報をPCSから取得する。
     * 
     * @param id 取得対象スタッフのID
     * 
     * @return JSONObject スタッフ情報
     * 
     * @throws ApiException API例外
     */
    public JSONObject getPcs(String id) throws ApiException {

        // Fetches one staff entity by id from the hospital cell.
        return KikiApplication.KikiDao.getODataToHospitalCell("staff", id);

    }

    /**
     * MetaBeanをJSONObjectに変換する。常にnullを返す。
     * 
     * @param metaBean メタビーン
     * 
     * @return JSONObject JSONObject
     * 
     * @throws Exception Exception
     */
    @Override
    public JSONObject joinToJson(final MetaBean metaBean) throws Exception {

        return null;

    }

    /**
     * 更新を行うテーブル名を取得。
     * 
     * @return テーブル名
     */
    @Override
    public String getTableName() {
        // Names the same table that getUpdateSql and getRegistSql write.
        return "staff";
    }

    /**
     * 更新SQLを取得。
     * 
     * @return String 更新SQL
     */
    @Override
    public String getUpdateSql() {
        // The column order must match getUpdateParams: the 19 shared columns from getParams, then
        // targetContractNo and id for the WHERE clause.
        return "UPDATE staff SET userId=?,name=?,familyName=?, firstName=?, kana=?,familyNameKana=?, firstNameKana=?, role=?,"
            + "occupation=?, department=?, stopFlag=?, deleteFlag=?,createdBy=?,updatedBy=?,createdAt=?,updatedAt=?, "
            + "appKind=?, appVersion=?, contractNo=? WHERE targetContractNo=? AND id=?";
    }

    /**
     * 登録SQLを取得。
     * 
     * @return String 登録SQL
     */
    @Override
    public String getRegistSql() {
        // The column order must match getRegistParams: targetContractNo and id first, then the 19
        // shared columns.
        return "INSERT INTO staff (targetContractNo,id,userId,name,familyName, firstName, kana,familyNameKana,"
            + " firstNameKana, role,occupation, department, stopFlag, deleteFlag,createdBy,updatedBy,createdAt,"
            + "updatedAt, appKind, appVersion, contractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
            + "?, ?, ?, ?)";
    }

    /**
     * 更新失敗時のログメッセージを取得。
     * 
     * @return String ログメッセージ
     */
    @Override
    public String getUpdateLogFail() {
        // Returns message keys rather than text; they are resolved through
        // KikiApplication.Message, like the keys the static methods log directly.
        return "Log_FailUpdateStaffList";
    }

    /**
     * 登録失敗時のログメッセージを取得。
     * 
     * @return String ログメッセージ
     */
    @Override
    public String getRegistLogFail() {
        return "Log_FailRegistStaffList";
    }

    /**
     * 存在確認で失敗した場合のログメッセージを取得。
     * 
     * @return String ログメッセージ
     */
    @Override
    public String getSelectLogFail() {
        return "Log_FailIsExistStaffList";
    }

    /**
     * 最終同期日時のキー名を取得する。
     * 
     * @return キー名
     */
    @Override
    public String getKeyName() {
        // Names the key under which the last staff sync time is stored for getPcsData's
        // lastSyncDate.
        return "last_syncdate_staff";
    }

    /**
     * JSONObjectをMetaBeanに変換する。
     * 
     * @param json json
     * @return MetaBean メタビーン
     * @throws Exception Exception
     */
    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {

        StaffBean staffBean = new StaffBean();

        // The timestamp pattern comes from the message resources. It is the same key
        // deleteStaffToPcs uses to format updatedAt, so writing and parsing share one format.
        SimpleDateFormat timestampFormat =
            new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));

        // The entity id arrives as __id in the service JSON and becomes the bean id.
        staffBean.setId((String) json.get("__id"));
        staffBean.setUserId((String) json.get("userId"));
        staffBean.setName((String) json.get("name"));
        staffBean.setFamilyName((String) json.get("familyName"));
        staffBean.setFirstName((String) json.get("firstName"));
        staffBean.setKana((String) json.get("kana"));
        staffBean.setFamilyNameKana((String) json.get("familyNameKana"));
        staffBean.setFirstNameKana((String) json.get("firstNameKana"));
        // json-simple parses whole numbers as Long, so each value is cast to Long and narrowed to
        // int. A missing role, occupation, department, stopFlag or deleteFlag would throw
        // NullPointerException and fail the conversion.
        staffBean.setRole(((Long) json.get("role")).intValue());
        staffBean.setOccupation(((Long) json.get("occupation")).intValue());
        staffBean.setDepartment(((Long) json.get("department")).intValue());
        staffBean.setStopFlag(((Long) json.get("stopFlag")).intValue());
        staffBean.setDeleteFlag(((Long) json.get("deleteFlag")).intValue());
        staffBean.setCreatedBy((String) json.get("createdBy"));
        staffBean.setUpdatedBy((String) json.get("updatedBy"));
        staffBean.setCreatedAt(CommonUtil
            .convertStringToDate((String) json.get("createdAt"), timestampFormat));
        staffBean.setUpdatedMetaData(CommonUtil
            .convertStringToDate((String) json.get("updatedAt"), timestampFormat));

        // appKind, appVersion and contractNo are optional. A missing, zero or empty value leaves
        // the bean's own initial value in place instead of overwriting it; for example, appKind 0
        // is skipped.
        if (null != json.get("appKind") && ((Long) json.get("appKind")).intValue() != 0) {
            staffBean.setAppKind(((Long) json.get("appKind")).intValue());
        }

        if (null != json.get("appVersion") && !json.get("appVersion").toString().equals("")) {
            staffBean.setAppVersion((String) json.get("appVersion"));
        }

        if (null != json.get("contractNo") && !json.get("contractNo").toString().equals("")) {
            staffBean.setContractNo((String) json.get("contractNo"));
        }

        return staffBean;
    }

    /**
     * 更新に使用するパラメータ配列を取得する。
     * 
     * @param bean メタビーン
     * @return 更新パラメータ
     * @throws Exception Exception
     */
    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {

        // Appends the WHERE values after the 19 SET values, giving 21 parameters in the order of
        // the UPDATE statement.
        ArrayList<Object> params = getParams(bean);

        params.add(((StaffBean) bean).getTargetContractNo());
        params.add(((StaffBean) bean).getId());

        return params;
    }

    /**
     * 登録に使用するパラメータ配列を取得する。
     * 
     * @param bean メタビーン
     * @return 登録パラメータ
     * @throws Exception Exception
     */
    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {

        ArrayList<Object> params = getParams(bean);

        // Inserting at index 0 and then at index 1 puts targetContractNo before id and shifts the
        // 19 shared values to positions 2 to 20.
        params.add(0, ((StaffBean) bean).getTargetContractNo());
        params.add(1, ((StaffBean) bean).getId());

        return params;
    }

    /**
     * 更新・登録に使用するパラメータを取得する。
     * 
     * @param bean メタビーン
     * @return 登録パラメータ
     */
    private ArrayList<Object> getParams(MetaBean bean) {

        // パラメータを取得
        ArrayList<Object> params = new ArrayList<Object>();

        // The order is fixed and shared by both SQL statements: userId through contractNo, 19
        // values. Each cast assumes the bean is a StaffBean; any other MetaBean throws
        // ClassCastException.
        params.add(((StaffBean) bean).getUserId());
        params.add(((StaffBean) bean).getName());
        params.add(((StaffBean) bean).getFamilyName());
        params.add(((StaffBean) bean).getFirstName());
        params.add(((StaffBean) bean).getKana());
        params.add(((StaffBean) bean).getFamilyNameKana());
        params.add(((StaffBean) bean).getFirstNameKana());
        params.add(((StaffBean) bean).getRole());
        params.add(((StaffBean) bean).getOccupation());
        params.add(((StaffBean) bean).getDepartment());
        params.add(((StaffBean) bean).getStopFlag());
        params.add(((StaffBean) bean).getDeleteFlag());
        params.add(((StaffBean) bean).getCreatedBy());
        params.add(((StaffBean) bean).getUpdatedBy());
        // Dates are converted to SQL timestamps before binding.
        params.add(CommonUtil.sqlTimestampConvert(((StaffBean) bean).getCreatedAt()));
        params.add(CommonUtil.sqlTimestampConvert(((StaffBean) bean).getUpdatedAt()));
        params.add(((StaffBean) bean).getAppKind());
        params.add(((StaffBean) bean).getAppVersion());
        params.add(((StaffBean) bean).getContractNo());

        return params;
    }

    /**
     * BOX名を取得する。
     * 
     * @return String BOX名
     */
    @Override
    public String getBoxName() {

        return null;
    }

    /**
     * EntitySet名を取得する。
     * 
     * @return String EntitySet名
     */
    @Override
    public String getEntitySetName() {

        return null;
    }

    /**
     * ODataのフィルタ文字列リテラル用にシングルクォートをエスケープする。
     * 
     * @param value 値
     * @return エスケープ後の値（nullの場合はnull）
     */
    private static String escapeODataString(final String value) {
        // Doubles each single quote, as OData string literals require; for example, O'Neil becomes
        // O''Neil. A null input stays null, which string concatenation in the callers then writes
        // as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * スタッフを施設、クラウドに登録する。
     * 
     * @param staffBean スタッフ情報
     * 
     * @return JSONObject 登録結果（同じユーザーIDが存在する場合はnull）
     * 
     * @throws ApiException API例外
     */
    public JSONObject registStaffToPcs(final StaffBean staffBean) throws ApiException {

        // deleteFlag 0 and the audit fields are set on the caller's bean before the JSON is built,
        // so the bean matches what is sent.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        staffBean.setDeleteFlag(0);
        staffBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        staffBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        staffBean.setCreatedAt(currentTime);
        staffBean.setUpdatedMetaData(currentTime);
        staffBean.setAppKind(CommonDefineConst.AppKind);
        staffBean.setAppVersion(KikiApplication.getVersion());
        staffBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

        JSONObject staffJson = CommonUtil.beanToJson(staffBean);

        // ユーザーIDでデータが削除済み以外で存在するかPCSで確認する
        // 存在する場合はnullを返す
        JSONArray jSONArray = null;
        JSONObject result = null;
        try {
            // Looks for any non-deleted staff with the same userId, asking for at most one row
            // (top 1, skip 0). The userId is escaped so the quoted literal stays well formed.
            jSONArray = KikiApplication.KikiDao.getODataListToHospitalCell("staff",
                "userId eq '"
                    + escapeODataString(staffBean.getUserId())
                    + "' and "
                    + "deleteFlag eq " + 0,
                1,
                0,
                null);

            // A match means the userId is already in use, and null signals that to the caller
            // before anything is posted.
            if (jSONArray.size() > 0) {
                return null;
            }

            // スタッフ情報をPCSに登録
            result = KikiApplication.KikiDao.postODataToHospitalCell("staff", staffJson);

            // 最終更新日をDefaultEtagに更新する。
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

            // The marker refresh runs only after a successful post. An ApiException from the
            // check, the post or the refresh is logged under Log_FailDao and rethrown.
            return result;

        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailDao"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフを施設、クラウドで更新する。
     * 
     * @param staffBean スタッフ情報
     * @param revision リビジョン
     * 
     * @return String eTag（同じユーザーIDが存在する場合はnull）
     * 
     * @throws ApiException API例外
     */
    public String updateStaffToPcs(final StaffBean staffBean, final String revision)
        throws ApiException {

        // ユーザーIDで自分以外かつ削除済み以外で存在するかPCSで確認する
        // 存在する場合はnullを返す
        JSONArray jSONArray = KikiApplication.KikiDao.getODataListToHospitalCell("staff",
            "__id ne '"
                + escapeODataString(staffBean.getId())
                + "' and "
                + "userId eq '"
                + escapeODataString(staffBean.getUserId())
                + "' and "
                + "deleteFlag eq " + 0,
            1,
            0,
            null);
        // The check excludes the staff member's own id with __id ne, so keeping the same userId on
        // an edit is not a duplicate. Null is returned before any field of the bean is changed.
        if (jSONArray.size() > 0) {
            return null;
        }

        // createdBy and createdAt keep whatever the caller set. deleteFlag is forced to 0, so the
        // merge sends a non-deleted entry.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        staffBean.setDeleteFlag(0);
        staffBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        staffBean.setUpdatedMetaData(currentTime);
        staffBean.setAppKind(CommonDefineConst.AppKind);
        staffBean.setAppVersion(KikiApplication.getVersion());
        staffBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

        // The JSON is built after the fields above are set, so it carries the new audit values.
        JSONObject staffJson = CommonUtil.beanToJson(staffBean);

        // パスワードがマスク文字列のままの場合は、セルのパスワードを上書きしないよう送信対象から外す
        if (staffBean.getPwd().equals("●●●●●●")) {
            staffJson.remove("pwd");
        }

        // スタッフ情報をPCSに更新
        String result =
            KikiApplication.KikiDao
                .mergeODataToHospitalCell("staff", staffBean.getId(), staffJson, revision);

        // 最終更新日をDefaultEtagに更新する。
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

        // Returns the eTag string from the merge, which was passed the caller's revision.
        // ApiExceptions from this method are not caught or logged here.
        return result;
    }

    /**
     * パスワードをMD5に変換してローカルDBのスタッフ情報を更新する。
     * 
     * @param staffBean スタッフ情報
     * 
     * @throws Exception Exception例外
     */
    public void changePassword(final StaffBean staffBean) throws Exception {

        // Binds the MD5 of getPassword() first and the id second, in the order of the UPDATE
        // placeholders.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(CommonUtil.stringToMD5(staffBean.getPassword()));
        mParams.add(staffBean.getId());

        try {
            // Updates only the local table, matching on id alone; nothing is sent to the hospital
            // cell here.
            CommonDBAccessor.execUpdate(
                KikiApplication.getConnection(),
                "UPDATE staff SET pwd=? WHERE id=?", mParams);
        } catch (Exception e) {
            // スタッフ情報の更新に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailUpdateStaffList"), e.getMessage(), e);
            throw e;
        }

    }

    /**
     * スタッフをPCSから削除する。（論理削除）
     * 
     * @param id 更新対象のスタッフのID
     * @param userId ユーザーID
     * @param eTag リビジョン（nullの場合は無視）
     * 
     * @return String レスポンスのeTag
     * 
     * @throws Exception 例外
     */
    public String deleteStaffToPcs(final String id, String userId, final String eTag)
        throws Exception {

        // eTagRet stays null only if patchOData throws, because it is assigned before the return.
        String eTagRet = null;
        JSONObject json = new JSONObject();

        Timestamp currentTime = new Timestamp(new Date().getTime());

        // 削除フラグを論理削除
        json.put("deleteFlag", 1);
        // The body holds only deleteFlag, the audit fields, the app fields, contractNo and pwd; no
        // name or role fields are included.
        json.put("updatedBy", KikiApplication.LoginUser.getUserId());
        // updatedAt is formatted with the same PCS timestamp pattern that jsonToBean parses.
        json.put("updatedAt", CommonUtil.convertDateToFormattedString(
            currentTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        json.put("appKind", CommonDefineConst.AppKind);
        json.put("appVersion", KikiApplication.getVersion());
        json.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        // pwd is sent as an explicit JSON null rather than being left out of the body.
        json.put("pwd", null);

        try {
            // Unlike the other remote calls in this class, the auth info is passed explicitly
            // through patchOData, along with the caller's eTag.
            eTagRet =
                KikiApplication.KikiDao.patchOData(
                    KikiApplication.getAuthInfo(),
                    "staff",
                    id,
                    json,
                    eTag);

            // 最終更新日をDefaultEtagに更新する。
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

            // Returned after the marker refresh, so a failing refresh throws instead of returning
            // the eTag.
            return eTagRet;

        } catch (ApiException e) {
            // スタッフ情報の削除リクエストに失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailPcsRequestDeleteStaffInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフをPCSから物理削除する。
     * 
     * @param id 削除対象となるID
     * @param eTag リビジョン（nullの場合は無視）
     */
    public void physicalDeleteStaffToPcs(final String id, final String eTag) throws Exception {

        try {
            // Removes the entity outright rather than flagging it. The marker is refreshed only if
            // the delete did not throw.
            KikiApplication.KikiDao.deleteODataToHospitalCell("staff", id, eTag);

            // 最終更新日をDefaultEtagに更新する。
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

        } catch (ApiException e) {
            // スタッフ情報の削除リクエストに失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailPcsRequestDeleteStaffInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * スタッフ情報を削除フラグを立てて更新する。
     * 
     * @param id 更新対象となるID
     * 
     * @throws Exception 例外
     */
    public void deleteStaffInfo(final String id) throws Exception {

        // Parameters follow the SET order (updatedBy, updatedAt, appKind, appVersion, contractNo)
        // and then id. deleteFlag=1 is written literally in the SQL.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(KikiApplication.LoginUser.getUserId());
        mParams.add(new Timestamp(new Date().getTime()));
        mParams.add(CommonDefineConst.AppKind);
        mParams.add(KikiApplication.getVersion());
        mParams.add(KikiApplication.LoginUser.getHospitalId());
        mParams.add(id);

        try {
            // A local logical delete: the row stays, but every query here that filters on
            // deleteFlag 0 stops returning it.
            CommonDBAccessor.execUpdate(
                KikiApplication.getConnection(),
                "UPDATE staff SET deleteFlag=1, updatedBy=?, updatedAt=?, appKind=?, "
                    + "appVersion=?, contractNo=? WHERE id=?",
                mParams);

        } catch (Exception e) {
            // スタッフ情報の削除に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailDeleteStaffInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 権限11990001を持つ有効なスタッフが1名以下かどうかを判定する。
     * 
     * @return 1名以下の場合true
     * 
     * @throws Exception Exception
     */
    public boolean checkLastUser() throws Exception {

        // ROLE 11990001, then stopFlag 0 and deleteFlag 0, in placeholder order.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(11990001);
        mParams.add(0);
        mParams.add(0);

        try {
            try (ResultSet res =
                CommonDBAccessor.exec(
                    KikiApplication.getConnection(),
                    "SELECT COUNT(*) CNT FROM STAFF WHERE ROLE=? AND STOPFLAG=? AND DELETEFLAG=? ", mParams)) {
            // Starts at -1, so a missing row would also count as at most one. COUNT(*) without
            // GROUP BY returns exactly one row, so in practice the loop runs once.
            int count = -1;
            while (res.next()) {
                count = res.getInt("CNT");
            }
            boolean isLastUser = false;
            // For example, a count of 0 or 1 gives true and a count of 2 gives false.
            if (count <= 1) {
                isLastUser = true;
            }

            return isLastUser;
            }

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }

    }

    /**
     * ローカルDBから指定ユーザーIDのパスワードを取得する。
     * 
     * @param id ユーザーID
     * 
     * @return パスワード（暗号化済み）
     * 
     * @throws Exception Exception
     */
    public String getOfflinePaswordByUserId(final String id) throws Exception {

        // userId and then deleteFlag 0, so a deleted user's password is not returned.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        mParams.add(0);

        try {
            try (ResultSet res =
                CommonDBAccessor.exec(
                    KikiApplication.getConnection(),
                    "SELECT pwd FROM staff WHERE userId = ? AND deleteFlag = ? ", mParams)) {
            String result = null;

            // Only the first matching row is read. The result is null when the user is absent or
            // deleted, and also when the stored pwd is NULL.
            if (res.next()) {

                result = res.getString("pwd");
            }

            return result;
            }

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }

    // COMBOBOX関係
    /**
     * コンボボックス初期表示。<br>
     * 
     * @param comboBox コンボボックス
     * @param isMyHospital 自院かどうか
     * 
     * @throws Exception 例外
     */
    public static void initComboBoxToDoctorOnly(
        ComboBox<ComboBoxBean> comboBox,
        boolean isMyHospital) throws Exception {

        // The list is built before the box is touched, so a query failure throws and leaves the
        // existing items in place.
        ArrayList<ComboBoxBean> itemList = getComboItemList(isMyHospital);

        // コンボボックスに一覧を設定
        ObservableList<ComboBoxBean> currentItemList =
            comboBox.getItems();

        // Clearing and re-adding replaces all items, including any appended earlier by
        // setComboBox.
        currentItemList.clear();

        // Index 0 is always the placeholder item from getComboItemList, so the select(0) after the
        // loop lands on it.
        for (int i = 0; i < itemList.size(); i++) {

            ComboBoxBean itemBean = itemList.get(i);
            currentItemList.add(itemBean);

        }

        // 初期選択
        comboBox.getSelectionModel().select(0);
    }

    /**
     * 医師のプルダウンアイテムを取得。<br>
     * 
     * 先頭に「未選択」（"-1"）を選択肢にいれる。<br>
     * 
     * @param isMyHospital 自院かどうか
     * 
     * @throws Exception 例外
     */
    private static ArrayList<ComboBoxBean> getComboItemList(boolean isMyHospital)
        throws Exception {

        // The first entry is always a placeholder with id "0"; doctors, if any, follow it.
        ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();
        ComboBoxBean comboBoxBean = null;

        try {
            // 他院の場合は空の選択肢をセットして処理終了
            if (!isMyHospital) {

                // For another hospital the list has exactly one blank entry with id "0", and no
                // query runs.
                comboBoxBean = new ComboBoxBean("0", "", "-1");
                labelList.add(comboBoxBean);

                return labelList;
            }

            // 先頭に「未選択」を設定
            comboBoxBean = new ComboBoxBean("0", "未選択", "-1");
            labelList.add(comboBoxBean);

            // Uses the same query and parameters as getDoctor, so the combo items appear in the
            // same order as that list.
            String queryStr =
                "SELECT s.id, s.userId, s.name, s.kana FROM staff s "
                    + "INNER JOIN master mo ON s.occupation = mo.itemId AND mo.category = ? "
                    + "AND ((mo.unitedFlag = 0 AND mo.targetContractNo = s.targetContractNo) OR mo.unitedFlag = 1) "
                    + "WHERE (s.occupation = ? OR s.occupation = ?) AND s.stopFlag = ? AND s.deleteFlag = ? "
                    + "ORDER BY mo.deleteFlag, mo.displayOrder, s.kana, s.name, s.userId";

            ArrayList<Object> mParams = new ArrayList<Object>();
            mParams.add("occupation");
            mParams.add(11990001);
            mParams.add(11990002);
            mParams.add(0);
            mParams.add(0);

            ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, mParams);

            while (res.next()) {
                // Each doctor uses its staff id as the item id and its name as the label. The
                // third argument "-1" is the same for every item, including the placeholder.
                comboBoxBean = new ComboBoxBean(res.getString("id"), res.getString("name"), "-1");
                labelList.add(comboBoxBean);
            }

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }

        return labelList;
    }

    /**
     * コンボボックスで指定IDを選択する。<br>
     * 一覧にない場合はDBから取得して追加し選択する。
     * 
     * @param comboBox コンボボックス
     * @param id スタッフID
     * @param targetContractNo 対象施設
     * 
     * @throws Exception 例外
     */
    public static void setComboBox(
        ComboBox<ComboBoxBean> comboBox,
        String id,
        String targetContractNo) throws Exception {

        // 選択処理
        boolean selectFlag = false;
        // A linear scan by id only; the first matching item is selected.
        ObservableList<ComboBoxBean> comboList = comboBox.getItems();
        for (int i = 0; i < comboList.size(); i++) {

            ComboBoxBean comboBoxBean = comboList.get(i);
            if (comboBoxBean.getId().equals(id)) {
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }

        // When the id is not listed, for example for a stopped or deleted doctor, it is fetched
        // without flag filters, appended and selected as the last item.
        if (!selectFlag) {
            ComboBoxBean addBean = getComboItem(id, targetContractNo);

            // If the id is not in the staff table either, nothing is added and the current
            // selection is left as it was.
            if (null != addBean) {

                // リストに追加し選択する。
                comboList.add(addBean);
                comboBox.getSelectionModel().select(comboList.size() - 1);
            }
        }
    }

    /**
     * コンボボックスで指定したIDと氏名を選択する。一覧にない場合は追加する。
     * 
     * @param comboBox コンボボックス
     * @param id スタッフID
     * @param name スタッフの氏名
     * 
     * @throws Exception 例外
     */
    public static void setComboBoxByIdAndName(
        ComboBox<ComboBoxBean> comboBox,
        String id,
        String name) throws Exception {

        // 選択処理
        boolean selectFlag = false;
        ObservableList<ComboBoxBean> comboList = comboBox.getItems();

        for (int i = 0; i < comboList.size(); i++) {

            ComboBoxBean comboBoxBean = comboList.get(i);

            // Both id and label must match, so the same id under a changed name is added as a new
            // item rather than selected.
            if (comboBoxBean.getId().equals(id)
                && comboBoxBean.getLabel().equals(name)) {

                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }

        // No database lookup is done; the given id and name pair is appended and selected as
        // given.
        if (!selectFlag) {

            // リストに追加し選択する。
            ComboBoxBean addBean = new ComboBoxBean(id, name);
            comboList.add(addBean);
            comboBox.getSelectionModel().select(comboList.size() - 1);
        }
    }

    /**
     * String型のComboBoxで指定したIDと氏名を選択する。一覧にない場合は追加する。
     * 
     * @param comboBox コンボボックス
     * @param doctorList 医師一覧（ID、氏名）
     * @param id スタッフID
     * @param name 氏名
     * 
     * @throws Exception 例外
     */
    public static void setComboBoxByIdAndName(
        ComboBox<String> comboBox,
        ArrayList<String[]> doctorList,
        String id,
        String name) throws Exception {

        boolean selectFlag = false;
        // Relies on doctorList and the combo items being in the same order, because index i from
        // the list is selected in the combo box.
        for (int i = 0; i < doctorList.size(); i++) {
            String[] doctor = doctorList.get(i);
            if (id.equals(doctor[0])
                && name.equals(doctor[1])) {
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }

        // Appends to both lists together to keep their indexes aligned. The new entry has only two
        // elements, id and name, unlike the rows from getDoctor.
        if (!selectFlag) {
            comboBox.getItems().add(name);
            doctorList.add(new String[] { id, name });
            comboBox.getSelectionModel().select(doctorList.size() - 1);
        }
    }

    /**
     * コンボボックスを選択。該当がない場合は先頭を選択する。
     * 
     * @param comboBox コンボボックス
     * @param id IDキー
     */
    public static void setComboBoxToSearch(ComboBox<ComboBoxBean> comboBox, String id) {

        boolean selectFlag = false;
        ObservableList<ComboBoxBean> comboItemList = comboBox.getItems();
        for (int i = 0; i < comboItemList.size(); i++) {
            ComboBoxBean comboBoxBean = comboItemList.get(i);
            if (comboBoxBean.getId().equals(id)) {
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }

        // Falls back to index 0, which is the placeholder when the box was filled by
        // initComboBoxToDoctorOnly.
        if (!selectFlag) {
            comboBox.getSelectionModel().select(0);
        }
    }

    /**
     * 指定したIDのプルダウンアイテムを取得。<br>
     * 該当がない場合はnullを返す。<br>
     * 削除されたスタッフも対象とする。<br>
     * 
     * @param id スタッフID
     * @param targetContractNo 対象施設
     * 
     * @throws Exception 例外
     */
    private static ComboBoxBean getComboItem(String id, String targetContractNo)
        throws Exception {

        try {
            ComboBoxBean comboBoxBean = null;

            // Looks up by id with no stopFlag or deleteFlag filter, so stopped and deleted staff
            // are found.
            String queryStr =
                "SELECT id, userId, name, kana FROM staff WHERE id = ? "
                    + " ORDER BY kana";
            ArrayList<Object> value = new ArrayList<Object>();
            value.add(id);
            try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value)) {

            // Only the first row is used. With no row the method returns null, which setComboBox
            // treats as nothing to add.
            if (res.next()) {
                comboBoxBean = new ComboBoxBean(res.getString("id"), res.getString("name"), "-1");
            }

            return comboBoxBean;
            }

        } catch (Exception e) {
            // スタッフ情報の取得に失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                .getMessage("Log_FailGetStaffList"), e.getMessage(), e);
            throw e;
        }
    }
}
