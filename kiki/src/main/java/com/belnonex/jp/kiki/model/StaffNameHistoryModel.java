/*
 * Reads the staffNameHistory table over the application's shared connection and maps each row to a
 * StaffNameHistoryBean through one private mapper used by both queries. One lookup is limited to a
 * contract and matches a single key against either the id or userId column; the other loads every
 * row with no filter. Both queries log failures under the same message key and rethrow them. The
 * class also reports the index definition its table is created with.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * スタッフ履歴名マスター操作(Bean操作)クラス
 */
public class StaffNameHistoryModel extends AbstractBaseModel<StaffNameHistoryBean> {

    public StaffNameHistoryModel(AuthInfo authInfo) {
        super(authInfo, new StaffNameHistoryBean[0]);
    }

    public StaffNameHistoryModel() {
        super(null, new StaffNameHistoryBean[0]);
    }

    /**
     * テーブル作成用インデックス
     */
    private static final String[] INDEXES = {
            "CREATE INDEX staffNameHistory_index_targetContractNo_id_updatedAt ON staffNameHistory (targetContractNo, id, userId, updatedAt)"
    };

    /**
     * スタッフ履歴名の情報を取得(ID又はUSERIDから)
     * @param id
     * @param targetContractNo
     * @return staffNameHistoryBean
     */
    public StaffNameHistoryBean getStaffNameHistoryByIdOrUserId(String id, String targetContractNo) throws Exception {

        // The same id value is bound twice because the query tests it against both id and userId;
        // the order must follow the three placeholders: contract, id, userId.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(targetContractNo);
        params.add(id);
        params.add(id);

        try (ResultSet res = CommonDBAccessor.exec(
                KikiApplication.getConnection(),
                "SELECT * FROM staffNameHistory "
            +   "WHERE targetContractNo = ? AND (id = ? OR userId = ?) ORDER BY updatedAt ", params)) {

            // Only the first row is read. ORDER BY updatedAt is ascending, so among several
            // matches this is the row with the earliest updatedAt.
            if (res.next()) {
                return resultSetToStaffNameHistoryBean(res);
            } else {
                // When nothing matches, the method returns a new empty bean rather than null, so
                // callers must check its fields, not null, to detect that no row was found.
                return new StaffNameHistoryBean();
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetStaffNameHistory"), e.getMessage(), e);
            throw e;
        }

    }

    /**
     * スタッフ履歴名の情報を取得
     * @return staffNameHistoryList
     */
    public ArrayList<StaffNameHistoryBean> getStaffNameHistory() throws Exception {

        ArrayList<Object> params = new ArrayList<Object>();

        // An empty parameter list runs the statement with no bindings, so rows from every contract
        // are returned.
        try (ResultSet res = CommonDBAccessor.exec(
                KikiApplication.getConnection(),
                "SELECT * FROM staffNameHistory", params)) {

            ArrayList<StaffNameHistoryBean> staffNameHistoryList = new ArrayList<>();
            while (res.next()) {
                StaffNameHistoryBean bean = resultSetToStaffNameHistoryBean(res);
                staffNameHistoryList.add(bean);
            }
            return staffNameHistoryList;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetStaffNameHistory"), e.getMessage(), e);
            throw e;
        }

    }

    /**
     * スタッフ履歴名ResultSetBean化処理
     * @param resultSet
     * @return StaffNameHistoryBean
     * @throws SQLException
     */
    private StaffNameHistoryBean resultSetToStaffNameHistoryBean(ResultSet resultSet) throws SQLException {

        StaffNameHistoryBean bean = new StaffNameHistoryBean();

        // JDBC matches column labels case-insensitively, which is why the lowercase deleteflag
        // still matches. getInt returns 0 when deleteflag or appKind is SQL NULL.
        bean.setTargetContractNo(resultSet.getString("targetContractNo"));
        bean.setId(resultSet.getString("id"));
        bean.setUserId(resultSet.getString("userId"));
        bean.setName(resultSet.getString("name"));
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
     * テーブル作成用インデックス取得
     * @return インデックス
     */
    @Override
    public String[] getCreateTableIndexes() {
        // The same static array is returned on every call, so any change a caller makes to it is
        // seen by every later caller.
        return INDEXES;
    }
}
