/*
 * Keeps a one-column table of animal IDs whose deposit totals must be recalculated. Callers add
 * IDs, read them back as a set or test for one, and clear the table. Writes go through updateSql,
 * which rolls back the shared connection on failure and rethrows. Reads close their result sets
 * through try-with-resources, and every method uses the connection from
 * KikiApplication.getConnection().
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.db.CommonDBAccessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 預託金合計を強制再計算する動物IDを保存するテーブルを扱うModel
 *
 */
public class AnimalIdsNeedsDepositTotalCacheUpdateModel {
    // テーブル名
    private static final String TABLE_NAME = "animalIdsNeedsDepositTotalCacheUpdate";

    // テーブル作成
    public static final String CREATE_TABLE =
            String.format("CREATE TABLE %s (id VARCHAR(36) PRIMARY KEY)", TABLE_NAME);

    // 登録
    public static final String INSERT =
            String.format("INSERT INTO %s VALUES(?)", TABLE_NAME);

    // 全レコード削除
    public static final String DELETE_ALL =
            String.format("DELETE FROM %s", TABLE_NAME);

    // 全レコードのID取得
    public static final String SELECT_ALL =
            String.format("SELECT id FROM %s", TABLE_NAME);

    // IDが対象のレコードのレコード数取得
    public static final String SELECT_COUNT_BY_ID =
            String.format("SELECT count(*) as count FROM %s WHERE id = ?", TABLE_NAME);

    /**
     * テーブルへの登録
     * @param id ID
     * @throws Exception 例外
     */
    public void insert(String id) throws Exception {

        // The ID is the only parameter, bound to the single placeholder in INSERT; because id is
        // the primary key, inserting an ID that is already stored is rejected and surfaces as an
        // exception.
        ArrayList<Object> value = new ArrayList<>();
        value.add(id);

        updateSql(INSERT, value);
    }

    /**
     * テーブルの全レコード削除
     * @throws Exception 例外
     */
    public void deleteAll() throws Exception {
        // DELETE_ALL has no placeholders, so no parameter list is passed.
        updateSql(DELETE_ALL, null);
    }

    /**
     * SQL更新処理実行メソッド
     * @param sql SQL
     * @param value 値
     * @throws Exception 例外
     */
    private void updateSql(String sql, ArrayList<Object> value) throws Exception {
        Connection conn = KikiApplication.getConnection();

        try {
            CommonDBAccessor.callUpdateSql(conn, sql, value, "");

        } catch (Exception ex) {
            // Undoes any uncommitted work on the shared connection before the same exception is
            // passed on to the caller.
            CommonDBAccessor.connectionRollback(conn);
            throw ex;
        }
    }

    /**
     * 全レコード取得
     * @return IDのSet
     * @throws Exception 例外
     */
    public Set<String> selectAll() throws Exception {

        // A HashSet gives no ordering of the IDs; an empty table yields an empty set, not null.
        Set<String> result = new HashSet<>();

        try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), SELECT_ALL, null,
                "Log_FailGetAnimalIdsNeedsDepositTotalCacheUpdateInfo")) {

            while(res.next()) {
                result.add(res.getString("id"));
            }

            return result;

        } catch (Exception ex) {
            // The exception is rethrown unchanged; try-with-resources has already closed the
            // result set.
            throw ex;
        }
    }

    /**
     * ID指定してレコード存在チェック
     * @param id ID
     * @return レコード存在のboolean
     * @throws Exception 例外
     */
    public boolean isExistById(String id) throws Exception {

        ArrayList<Object> value = new ArrayList<>();
        value.add(id);

        try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
                SELECT_COUNT_BY_ID,  value, "Log_FailGetAnimalIdsNeedsDepositTotalCacheUpdateInfo")) {
            // id is the primary key, so count is 0 or 1 and the result is true only when the ID is
            // stored.
            if (res.next()) {
                return res.getInt("count") > 0;
            } else {
                return false;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }
}
