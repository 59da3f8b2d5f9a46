/*
 * Reads saved compound search criteria from the local database through CommonDBAccessor on the
 * application's shared connection. getDBDataCriteriaName loads every column of one named criteria
 * record into a bean, while getMultiSearchCriteriaList returns lightweight id/name pairs, for
 * example to fill a picker. Both methods log a failure with the same message key, rethrow it
 * unchanged, and close their ResultSet in a finally block.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MultiSearchCriteriaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.Clob;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Both queries see only rows whose deleteFlag is 0.
 */
public class MultiSearchCriteriaModel extends AbstractBaseModel<MultiSearchCriteriaBean>{

    /**
     * コンストラクタ
     * PCSに認証を行っている場合にはこのコンストラクタを使用すること
     * @param authInfo　認証情報
     */
    public MultiSearchCriteriaModel(AuthInfo authInfo) {
        super(authInfo, new MultiSearchCriteriaBean[]{});
    }

    /**
     * コンストラクタ
     * Pcsに認証をしない場合には、これを使用する。
     * つまり、ローカルDBの操作のみの場合がこのコンストラクタを使用する。
     */
    public MultiSearchCriteriaModel() {
        // authInfo stays null here, so this instance is meant only for local DB operations.
        super(null, new MultiSearchCriteriaBean[]{});
    }

    /**
     * 指定した検索条件名の情報を取得する。
     *
     * @param searchCriteriaName 検索条件名
     * @return 指定した検索条件名の情報
     */
    public MultiSearchCriteriaBean getDBDataCriteriaName(String searchCriteriaName) throws Exception {
        // The single value is bound to the one placeholder in the query, so the name is matched by
        // exact equality rather than a pattern.
        ArrayList<Object> params = new ArrayList<>();
        params.add(searchCriteriaName);

        MultiSearchCriteriaBean bean = null;
        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT * FROM multiSearchCriteria WHERE deleteFlag = 0 AND searchCriteriaName = ?", params);

            // Only the first matching row is used. With no match, the method returns null.
            if (res.next()) {
                bean = new MultiSearchCriteriaBean();

                bean.setId(res.getString("id"));
                bean.setSearchCriteriaName(res.getString("searchCriteriaName"));

                // criteria1～3はCLOBデータなので個別の処理を行う
                Clob clob = res.getClob("criteria1");
                // JDBC CLOB positions start at 1, so getSubString(1, length) copies the whole
                // text; a 5-character CLOB gives getSubString(1, 5).
                bean.setCriteria1(clob.getSubString(1, (int)clob.length()));
                clob = res.getClob("criteria2");
                bean.setCriteria2(clob.getSubString(1, (int)clob.length()));
                clob = res.getClob("criteria3");
                bean.setCriteria3(clob.getSubString(1, (int)clob.length()));

                // The two karte flags and deleteFlag are read as plain ints.
                bean.setKarteEnableFlag(res.getInt("karteEnableFlag"));
                bean.setKarteDisableFlag(res.getInt("karteDisableFlag"));
                bean.setDeleteFlag(res.getInt("deleteFlag"));
                bean.setCreatedBy(res.getString("createdBy"));
                bean.setUpdatedBy(res.getString("updatedBy"));
                bean.setCreatedAt(res.getTimestamp("createdAt"));
                bean.setUpdatedAt(res.getTimestamp("updatedAt"));
                bean.setAppKind(res.getInt("appKind"));
                bean.setAppVersion(res.getString("appVersion"));
                bean.setContractNo(res.getString("contractNo"));
            }
        } catch (Exception e) {
            // Logs the exception text and stack trace, then rethrows the same exception so the
            // caller still sees the original failure.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBSelect"), e.getMessage(), e);
            throw e;
        } finally {
            // res stays null when exec itself threw, so the guard avoids closing a result set that
            // was never opened.
            if (res != null) {
                res.close();
            }
        }
        // Holds a fully populated bean for the first match, or null if the query returned no row.
        return bean;
    }

    /**
     * ＤＢの複合検索条件テーブル情報を取得する
     * 取得するデータ : ローカルDBに保存されている 複合検索条件 テーブルの削除フラグが0(False)の情報
     *
     * @return 複合検索条件情報（文字列の配列）のリスト
     */
    public List<String[]> getMultiSearchCriteriaList() throws Exception {

        ArrayList<String[]> list = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();

        // Only id and searchCriteriaName are selected, which keeps the list query light compared
        // with the full-row lookup by name.
        String strQuery = "SELECT id, searchCriteriaName FROM multiSearchCriteria"
                        + " WHERE deleteFlag = ?"
                        + " ORDER BY searchCriteriaName";
        // The single placeholder is bound to 0, so logically deleted criteria are left out.
        params.add(0);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params);
            while (res.next()) {
                MultiSearchCriteriaBean resItem = new MultiSearchCriteriaBean();
                // Only the two selected columns exist in this result set, so only the id and name
                // of resItem are read back below.
                resItem.setFromResultSet(res);

                // Each entry is {id, searchCriteriaName}, sorted by name. No rows gives an empty
                // list.
                String[] result = new String[2];
                result[0] = resItem.getId();
                result[1] = resItem.getSearchCriteriaName();
                list.add(result);

            }
        }catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBSelect"), e.getMessage(), e);
            // As in the lookup by name, the failure is logged and then propagated rather than
            // returning a partial list.
            throw e;
        } finally {
            if (res != null) {
                // Closing in finally releases the result set whether the loop finished normally or
                // an exception was rethrown.
                res.close();
            }
        }

        return list;

    }
}
