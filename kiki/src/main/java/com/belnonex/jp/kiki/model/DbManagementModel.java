/*
 * Reads and records the local database's schema version in the dbManagement table, which keeps one
 * row per registration as a history. All members are static. getDbVersion first checks the system
 * catalog so that a first run, before the table exists, yields -1 instead of an SQL error.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DbManagementBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * DB管理クラス
 *
 */
public final class DbManagementModel {

	/**
	 * Returned when the table is missing, has no rows, or its newest row has no dbVersion column.
	 */
	public static final  int DB_VERSION_NOT = -1;

	/**
	 * コンストラクタ
	 */
	private DbManagementModel() {
		// Throwing here blocks instantiation even through reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * DB管理テーブルに格納している最新のDBバージョンを取得します。
	 *
	 * <p>
	 * DB管理テーブルが存在しない場合、-1を返却する。（初回時は存在しない）
	 * DB管理テーブルには履歴が格納されるが、返却値は最新データのバージョンのみとする。
	 * </p>
	 *
	 * @return DBバージョン
	 */
	public static int getDbVersion() throws SQLException {

		int dbVersion = DB_VERSION_NOT;
		ResultSet resultSet = null;

		try {
			// テーブルが存在するかのチェック
			resultSet = CommonDBAccessor.exec(
					KikiApplication.getConnection(), "SELECT COUNT(*) CNT FROM SYS.SYSTABLES WHERE TABLETYPE='T' AND TABLENAME='DBMANAGEMENT'", null);
			// COUNT(*) always returns exactly one row, so the result of next() is not checked.
			resultSet.next();
			// The table name is matched in upper case, the form the catalog stores for the
			// unquoted identifier dbManagement; on this early return, the finally block closes the
			// count result.
			if (resultSet.getInt(1) == 0) {
				return dbVersion;
			}
			// The count result must be closed here because the variable is reused, and the finally
			// block closes only the last result set.
			resultSet.close();

			// 最新のDB管理情報を取得
			resultSet = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT * FROM dbManagement ORDER BY createdAt DESC FETCH FIRST 1 ROWS ONLY", null);
			if (resultSet.next()) {
				ResultSetMetaData meta = resultSet.getMetaData();
				boolean find = false;
				// JDBC columns are numbered from 1, hence i + 1; the match ignores case, so a
				// table without a dbVersion column yields -1 instead of a failed getInt.
				for (int i = 0; i < meta.getColumnCount(); i++) {
					String columnName = meta.getColumnName(i + 1);
					if (columnName.equalsIgnoreCase("dbVersion")) {
						find = true;
						break;
					}
				}
				if (find) {
					dbVersion = resultSet.getInt("dbVersion");
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", "dbManagement"), e.getMessage(), e);
			// Java's precise rethrow lets this Exception pass the throws SQLException clause,
			// since the try block only throws SQLException.
			throw e;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
		}

		return dbVersion;
	}

	/**
	 * DB管理テーブルに情報を登録します。
	 *
	 * @param bean DB管理データBean
	 */
	public static int regist(DbManagementBean bean) throws SQLException {
		ArrayList<Object> params = new ArrayList<Object>();
		// The order must match the column list of the INSERT below.
		params.add(bean.getDbVersion());
		params.add(bean.getAppVersion());
		params.add(bean.getCreatedAt());
		int result = 0;
		try {
			// Returns the affected row count reported by execUpdate.
			result = CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO dbManagement (dbVersion, appVersion, createdAt) VALUES (?, ?, ?)", params);
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBRegist", "dbManagement"), e.getMessage(), e);
			throw e;
		}
		return  result;
	}

}
