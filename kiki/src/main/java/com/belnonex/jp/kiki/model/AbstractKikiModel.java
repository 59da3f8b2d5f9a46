package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Data synchronization data operations Model.
 */
public abstract class AbstractKikiModel implements KikiDataAccessModel {

    private AuthInfo mAuthInfo;

    public AbstractKikiModel(AuthInfo authInfo) {
        this.mAuthInfo = authInfo;
    }

    public final AuthInfo getAuthInfo() {
        return this.mAuthInfo;
    }

    /**
     * OData query Container Box use method definition.
     * @return OData query Box name.
     */
    public abstract String getBoxName();

    /**
     * Collection use query definition method of OData.
     * @return OData Query Collection name.
     */
    public String getCollectionName() {
        return null;
    }

    /**
     * OData query collection use method definition.
     * @return The collection name of the query used by OData.
     */
    public String getODataCollectionName() {
        return "odata";
    }

    /**
     * OData query Entity used method definition.
     * @return The Entity name of the query used by OData.
     */
    public abstract String getEntitySetName();

    /**
     * Corresponding tables definition method to perform data operations.
     * @return Table name.
     */
    public abstract String getTableName();

    /**
     * OData query Filter use method definition.
     * @param lastSyncDate The previous synchronization time.
     * @return OData Query Filter.
     */
    public String getFilterQuery(Date lastSyncDate) {
        // The previous sync time goes in as epoch milliseconds in quotes; 1000 ms gives "__updated
        // gt '1000'". A null date throws NullPointerException.
        return "__updated gt '" + lastSyncDate.getTime() + "'";
    }

    /**
     * OData query order use method definition.
     * @return OData Query Order.
     */
    public String getOrder() {
        return null;
    }

    /**
     * Update SQL definition method.
     * @return Update SQL.
     */
    public abstract String getUpdateSql();

    /**
     * Registration SQL definition method.
     * @return Registration SQL.
     */
    public abstract String getRegistSql();

    /**
     * DB access Error message output method definition some data updates.
     * @return DB access error message ID.
     */
    public abstract String getUpdateLogFail();

    /**
     * DB access error message output method definition some data registration.
     * @return DB access error message ID.
     */
    public abstract String getRegistLogFail();

    /**
     * Access error message output method definition part of the data DB acquisitions.
     * @return DB access error message ID.
     */
    public abstract String getSelectLogFail();

    /**
     * Get Key field names.
     * @return Key field names.
     */
    @Override
    public abstract String getKeyName();

    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate)
            throws Exception {
        // lastSyncDate is epoch milliseconds and becomes a Date only to build the filter. The
        // order is null unless a subclass overrides getOrder().
        return KikiApplication.KikiDao.getODataList(targetHospitalContractNo,
                this.getEntitySetName(), this.getFilterQuery(new Date(lastSyncDate)), top, skip, this.getOrder());
    }

    @Override
    public void update(JSONObject json) throws Exception {
        MetaBean bean = jsonToBean(json);
        String sql;
        ArrayList<Object> params;
        String log;
        // A row count on (id, targetContractNo) decides between update and insert. The check and
        // the write are separate statements.
        if (this.isExistInfo(bean.getTargetContractNo(), bean.getId())) { // update process
            sql = this.getUpdateSql();
            params = this.getUpdateParams(bean);
            log = this.getUpdateLogFail();
        } else { // regist process
            sql = this.getRegistSql();
            params = this.getRegistParams(bean);
            log = this.getRegistLogFail();
        }
        try {
            // No commit is done here, so the caller owns the transaction. A failure rolls back the
            // whole connection, including earlier uncommitted work.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, params);
        } catch (Exception e) {
            // If data operation fails, an exception is thrown after all changes are rolled backed.
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage(log), e.getMessage(), e);
            // A failed rollback is only logged, so the exception from the update is the one
            // rethrown.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                // Exception of DB
                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
            throw e;
        }
    }

    /**
     * Whether the data obtaining the data already exists now confirmation method.
     * @param targetHospitalContractNo set the condition and updated to get
     * @param id         set the condition and updated to get
     * @return flg       Determination flag(true:exist/false:do not exist)
     * @throws Exception DB access error.
     */
    private boolean isExistInfo(String targetHospitalContractNo, String id) throws Exception {
        int count = 0;
        boolean exist = false;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
        params.add(targetHospitalContractNo);
        ResultSet res = null;
        try {
            // The table name is formatted into the SQL text. id and contract number are bind
            // parameters, added in the same order as the placeholders.
            String sql = String.format("SELECT count(*) as count FROM %s WHERE id = ? AND targetContractNo = ?",
                    CommonDefineSQL.getTableName(this.getTableName()));
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            // No row leaves count at 0, which is reported as "does not exist".
            if (res.next()) {
                count = res.getInt("count");
            }
            if (count > 0) {
                exist = true;
            }
            return exist;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage(this.getSelectLogFail()), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * The returned bean must carry the target contract number and id, because isExistInfo looks up
     * the row by them.
     */
    abstract public MetaBean jsonToBean(JSONObject json) throws Exception;

    abstract public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception;

    abstract public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception;

}
