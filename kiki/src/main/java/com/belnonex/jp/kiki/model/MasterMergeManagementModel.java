/*
 * Loads one masterMergeManagement record by contract number and id. Its id, the given contract
 * number and the full text of its json CLOB are copied into a new bean. The result set and its
 * statement are closed in a finally block on every path, including the not-found return and a
 * rethrown SQLException.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterMergeManagementBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class MasterMergeManagementModel extends AbstractBaseModel<MasterMergeManagementBean> {
    
    public MasterMergeManagementModel(AuthInfo authInfo){
        super(authInfo, new MasterMergeManagementBean[0]);
    }
    
    public MasterMergeManagementModel(){
        // This constructor passes null instead of an AuthInfo.
        super(null, new MasterMergeManagementBean[0]);
    }
    
    @Override
    public MasterMergeManagementBean getDBData(String contractNo, String id) throws SQLException {
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT * FROM ");
        // The table name comes from the inherited getSchemaTableName, so the query uses whichever
        // schema-qualified name that method supplies.
        selectSql.append(getSchemaTableName());
        selectSql.append(" WHERE ");
        selectSql.append("targetContractNo = ? AND id = ?");

        ArrayList<Object> params = new ArrayList<Object>();
        params.add(contractNo);
        params.add(id);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), selectSql.toString(), params);

            //指定されたデータが取得できなかった場合nullが返る
            if (!res.next()) {
                // The finally block still runs after this return, so the result set and statement
                // are closed here too.
                return null;
            }

            MasterMergeManagementBean targetBean = new MasterMergeManagementBean();
            targetBean.setId(res.getString("id"));
            // The contract number is taken from the argument, not read from the row; the WHERE
            // clause makes the two equal.
            targetBean.setTargetContractNo(contractNo);
            Clob clob = res.getClob("json");
            // Clob positions start at 1, so this reads the whole json text. The length is narrowed
            // to int.
            targetBean.setJson(clob.getSubString(1, (int)clob.length()));
            return targetBean;

        } catch (SQLException se) {
            // The failure is logged with the schema table name, then rethrown unchanged.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.formatMessage("Log_FailDBSelect",
                            getSchemaTableName()) , se.getMessage(), se);
            throw se;
        } finally {
            if (res != null) {
                // The statement is fetched before the result set is closed, because JDBC may throw
                // when getStatement is called on a closed result set. Closing it as well releases
                // the statement behind the result set.
                Statement stmt = res.getStatement();
                res.close();
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }
}
