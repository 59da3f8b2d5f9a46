/*
 * Static helpers around one embedded Derby database: opening an encrypted connection, running SQL,
 * transaction control and shutdown. The query methods return an open ResultSet whose statement is
 * marked to close on completion, so callers must close the ResultSet, for example through
 * closeResultSet. When DB debug logging is on, the ResultSet is wrapped in a proxy backed by
 * ResultSetInvocationHandler. Values are applied in two ways: exec and execUpdate bind them
 * through setPramsForStatement, while execQueryDirect and bindImplodeForDirect write them into the
 * SQL text as literals using an escape, replace and unescape sequence. Most failures are logged to
 * the DB log and rethrown.
 */
package com.belnonex.jp.kiki.db;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogCollector;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;

/**
*
* DBへアクセスを行います。
*
*/
public final class CommonDBAccessor {

    /**
    *
    * コンストラクタはprivateにしておきます。
    * @see CommonDBAccessor
    *
    */
    private CommonDBAccessor() {
    }

    /* JavaDB認証用ユーザID、PW */

    /** DBユーザ名 */
    public static final String JAVADB_USER_ID = "kikiuser";

    /** DBパスワード */
    public static final String JAVADB_USER_PASSWORD = "YOUR_DB_PASSWORD";

    /** 暗号化キー(Derbyの外部キーは偶数桁の16進) */
    public static final String JAVADB_ENCRYPTIONKEY = "6b696b6964623031";

    /** 暗号化アルゴリズム */
    public static final String ENCRYPTIONALGORITHM = "DES/CBC/NoPadding";

    /** 一意制約違反のSQLState */
    public static final String SQL_STATE_DUPLICATE = "23505";

    /** バインド文字 */
    private static final String ESCAPE_TARGET_BIND = "?";

    /** SQL文中のバインド文字のエスケープ後文字列 */
    private static final String ESCAPE_CAHRACTER_BIND_SQL = "??";

    /** SQL文中のエスケープ済みバインド文字の正規表現 */
    private static final String ESCAPE_CAHRACTER_BIND_SQL_REG = "\\?\\?";

    /** パラメータ中のバインド文字のエスケープ後文字列 */
    private static final String ESCAPE_CAHRACTER_BIND_PARAM = "\\?";

    /** シングルクォート */
    private static final String ESCAPE_TARGET_SINGLE_QUOTE = "'";

    /** シングルクォートのエスケープ後文字列 */
    private static final String ESCAPE_CAHRACTER_SINGLE_QUOTE = "''";

    /**
    *
    * SQL処理です。<BR>
    * <P>
    * delete、insert、updateで始まるSQLは更新として実行し、それ以外は検索として実行します。
    * </P>
    * @param con Connection
    * @param sql String
    * @return result 実行結果（更新の場合はnull）
    * @throws KikiException 例外
    *
    */
    public static ResultSet execDirect(Connection con, String sql) throws KikiException {
        // Statement kind is chosen by a case-sensitive prefix at position 0, so only SQL beginning
        // with lowercase delete, insert or update takes the update branch; "UPDATE ..." or SQL
        // with leading spaces is run through executeQuery.
        ResultSet result = null;
        Statement statement = null;
        try {
            /* ログ */
            long startTime = System.currentTimeMillis();
            statement = con.createStatement();
            if (sql.startsWith("delete") || sql.startsWith("insert") || sql.startsWith("update")) {
                // Update statements are closed at once and null is returned; for queries,
                // closeOnCompletion closes the statement when the returned ResultSet is closed.
                statement.executeUpdate(sql);
                statement.close();
            } else {
                result = statement.executeQuery(sql);
                statement.closeOnCompletion();
            }
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            // Elapsed milliseconds cover statement creation plus execution.
            LogUtil.getInstance().DbLog.debug(sql, null, "", String.valueOf(executeTime));            
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(sql, null, "", e);            
            // On failure the statement is closed quietly and the SQLException is wrapped in a
            // KikiException carrying the SQL text.
            closeQuietly(statement);
            throw new KikiException(sql, e);
        }

        return result;
    }

    /**
    *
    * SQL処理です。<BR>
    * <P>
    * Connection情報にあるDBに限りアクセスできるようにしておきます。<br>
    * 返却値が必要なSQL用となります。
    * </P>
    * @param con Connection
    * @param sql String
    * @param value ArrayList<Object> SQL文にバインドするオブジェクト
    * @return result 実行結果
    * @throws SQLException 例外
    *
    */
    public static ResultSet exec(Connection con, String sql, ArrayList<Object> value) throws SQLException {

        ResultSet result = null;
        PreparedStatement statement = null;
        try {
            /* ログ */
            long startTime = System.currentTimeMillis();
            statement = con.prepareStatement(sql);
            // Values are bound in list order to 1-based parameters before the query runs.
            result = setPramsForStatement(statement, value).executeQuery();
            statement.closeOnCompletion();
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            LogUtil.getInstance().DbLog.debug(sql, value, "", String.valueOf(executeTime));
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(sql, value, "", e);
            closeQuietly(statement);
            throw e;
        }

        /* ログ */
        if (LogUtil.getInstance().DbLog.isDebugEnable()) {
            // The proxy is created only when debug logging is on, and it implements only the
            // ResultSet interface, so callers must not cast the result to a driver class.
            ResultSetInvocationHandler handler = new ResultSetInvocationHandler(result);
		    result = (ResultSet)Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
		             new Class[]{ResultSet.class}, handler);
        }
        
        return result;
    }

    /**
     *
     * パラメータをSQL文に埋め込んで実行する検索系のSQL処理です。<BR>
     * <P>
     * Connection情報にあるDBに限りアクセスできるようにしておきます。
     * </P>
     * @param con Connection
     * @param sql String
     * @param value ArrayList<Object> SQL文に埋め込むオブジェクト
     * @return result 実行結果
     * @throws SQLException 例外
     *
     */
    public static ResultSet execQueryDirect(Connection con, String sql, ArrayList<Object> value) throws SQLException {

        ResultSet result = null;
        PreparedStatement statement = null;
        try {
        	// Values are written into the SQL text as literals, so the prepared statement has no
        	// parameters left to bind; the log still records the original SQL and the value list.
        	statement = con.prepareStatement(joinSqlQueryForDirect(sql, value));
            /* ログ */
            long startTime = System.currentTimeMillis();
            result = statement.executeQuery();
            statement.closeOnCompletion();
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            LogUtil.getInstance().DbLog.debug(sql, value, "", String.valueOf(executeTime));
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(sql, value, "", e);
            closeQuietly(statement);
            throw e;
        }

        /* ログ */
        if (LogUtil.getInstance().DbLog.isDebugEnable()) {
            ResultSetInvocationHandler handler = new ResultSetInvocationHandler(result);
		    result = (ResultSet)Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
		             new Class[]{ResultSet.class}, handler);
        }
        
        return result;

    }

    /**
     * Update系のSQL処理です。<BR>
     * <P>
     * Connection情報にあるDBに限りアクセスできるようにしておきます。
     * </P>
     * @param con Connection
     * @param sql String
     * @param value ArrayList<Object> SQL文にバインドするオブジェクト
     * @return int SQL影響行数
     * @throws SQLException 例外
     *
     */
    public static int execUpdate(Connection con, String sql, ArrayList<Object> value) throws SQLException {

        int result = 0;
        try {
            /* ログ */
            long startTime = System.currentTimeMillis();
            // try-with-resources closes the statement even when executeUpdate throws.
            try (PreparedStatement statement = con.prepareStatement(sql)) {
                result = setPramsForStatement(statement, value).executeUpdate();
            }
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            LogUtil.getInstance().DbLog.debug(sql, value, String.valueOf(result), String.valueOf(executeTime));
        } catch (SQLException e) {
            // A unique-key violation (SQLState 23505) is logged at info level and swallowed, so
            // the method returns 0 rows instead of throwing; every other SQLException is rethrown.
            if ((e instanceof SQLIntegrityConstraintViolationException) && e.getSQLState().equals(SQL_STATE_DUPLICATE)) {
                /* ログ */
                LogUtil.getInstance().DbLog.info(sql, value, "", e);
            } else {
                /* ログ */
                LogUtil.getInstance().DbLog.error(sql, value, "", e);
                throw e;
            }
        }

        return result;

    }

    /**
     *
     * DB接続開始を行います。<br>
     * <p>
     * JavaDBの起動と設定ファイルを元にDBへの接続処理を行います。
     * </p>
     * @return con Connection
     * @throws Exception 例外
     *
     */
    public static Connection connectionStart() throws Exception {
        Connection connection = null;
        // Derby reads these derby.* system properties when the embedded engine boots, which is why
        // they and setDBProperty come before the driver is loaded.
        try {
            /* Derbyのシステムプロパティ設定 */
            System.setProperty("derby.storage.pageCacheSize", "10000");
            System.setProperty("derby.storage.pageSize", "8192");
            System.setProperty("derby.locks.deadlockTimeout", "60");
            System.setProperty("derby.infolog.append", "true");
            System.setProperty("derby.stream.error.logSeverityLevel", "20000");
            System.setProperty("derby.stream.error.logBootTrace", "true");
            // Derby's own log goes to db/derby.log under the application log root, and
            // infolog.append keeps earlier runs' entries.
            String logPath = LogCollector.getLogRootDir().resolve("db").resolve("derby.log").toFile().getAbsolutePath();
            System.setProperty("derby.stream.error.file", logPath);

            // With create=true the database is created if missing; dataEncryption, the algorithm
            // and the key make it an encrypted database that must be booted with the same key
            // every time.
            Properties prop = new Properties();
            prop.put("user", JAVADB_USER_ID);
            prop.put("password", JAVADB_USER_PASSWORD);
            prop.put("create", "true");
            prop.put("dataEncryption", "true");
            prop.put("encryptionAlgorithm", ENCRYPTIONALGORITHM);
            prop.put("encryptionKey", JAVADB_ENCRYPTIONKEY);

            setDBProperty();
            
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();
            // The exec path and the configured dbPath are joined directly, with no separator added
            // here.
            connection = DriverManager.getConnection("jdbc:derby:"
            + CommonUtil.getExecPathForDB() + ConfigurationAccess.getConfig("access_dbPath"),
            prop);

            /* コネクション */
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (Exception e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionStart"), e);
            throw e;
        }
        return connection;
    }

    /**
     *
     * DB接続終了を行います。<br>
     * <p>
     * 引数のConnection 情報を元にDB接続の終了を行います。<br>
     * その後、JavaDBの終了を行います。
     * </p>
     * @param con 接続情報
     * @return con(null) Connection
     * @throws SQLException SQL例外
     *
     */
    public static Connection connectionEnd(Connection con) throws SQLException {

        // Rollback discards any uncommitted work before the connection is closed.
        try {
            // A null connection returns at once and does not shut Derby down.
            if (con == null) {
                return null;
            }
            /* トランザクションをロールバック */
            con.rollback();
            /* コネクションを閉じる */
            con.close();

            try {
            	// An embedded Derby system shutdown always reports through an SQLException; XJ015
            	// marks a successful shutdown, so only other states are treated as errors.
            	DriverManager.getConnection("jdbc:derby:;shutdown=true");
            } catch (SQLException se) {
            	/* 正常終了時のSQLState以外は例外とする */
            	if(!"XJ015".equals(se.getSQLState())) {
            		throw se;
            	}
            }
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionEnd"), e);
            throw e;
        }

        // Always returns null so callers can clear their reference in one statement, as in con =
        // connectionEnd(con).
        return null;

    }

    /**
     *
     * DBの自動コミットを無効にします。<br>
     * @param con 接続情報
     * @throws SQLException SQL例外
     *
     */
    public static void autoCommitCancel(Connection con) throws SQLException {

        try {
            // A failure is logged twice, once by autoCommitSetting and again here, each with its
            // own message.
            CommonDBAccessor.autoCommitSetting(con, false);
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(KikiApplication.Message.getMessage("Log_FailDBAutoCommitCancel"), e);
            throw e;
        }
    }

    /**
     *
     * DBの自動コミットの設定を行います。<br>
     * @param con 接続情報
     * @param flag True or False
     * @throws SQLException SQL例外
     *
     */
    public static void autoCommitSetting(Connection con, boolean flag) throws SQLException {
        try {
            con.setAutoCommit(flag);
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(KikiApplication.Message.getMessage("Log_FailDBAutoCommitSetting"), e);
            throw e;
        }
    }

    /**
     *
     * DB処理のコミットを行います。<br>
     * @param con 接続情報
     * @throws SQLException SQL例外
     *
     */
    public static void connectionCommit(Connection con) throws SQLException {

        try {
            /* コミット */
            con.commit();
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionCommit"), e);
            throw e;
        }
    }

    /**
     *
     * DB処理のロールバックを行います。<br>
     * @param con 接続情報
     * @throws SQLException SQL例外
     *
     */
    public static void connectionRollback(Connection con) throws SQLException {

        try {
            /* ロールバック */
            con.rollback();
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionRollback"), e);
            throw e;
        }
    }

    /**
     * ResultSetとそのStatementを閉じます。閉じる際の失敗は無視します。
     * @param res 対象のResultSet(nullのときは何もしない)
     */
    public static void closeResultSet(ResultSet res) {
        if (res == null) {
            return;
        }
        try {
            // The statement is fetched before the ResultSet is closed, because JDBC rejects
            // getStatement on a closed ResultSet.
            Statement st = res.getStatement();
            res.close();
            if (st != null) {
                st.close();
            }
        } catch (SQLException e) {
            // 後片付けの失敗は無視する
        }
    }

    /**
     *
     * PreparedStatementのパラメータセット処理です。<br />
     * <p>
     * valueを元にStatementにパラメータを設定し、結果を返却します。
     * </p>
     * @param ps PreparedStatement
     * @param value ArrayList<Object> SQL文にバインドするオブジェクト
     * @return ps PreparedStatement
     * @throws SQLException 例外
     *
     */
    public static PreparedStatement setPramsForStatement(PreparedStatement ps, ArrayList<Object> value) throws SQLException {

        try {
            /* パラメータ設定 */
            if (value != null) {
                for (int index = 0; index < value.size(); index++) {
                    // The order matters: Timestamp and java.sql.Date both extend java.util.Date,
                    // so they are tested before it. Parameter indexes are 1-based. Any type not
                    // listed, such as Boolean, is cast to String and throws a ClassCastException
                    // that this catch does not log; a null value reaches setString as null.
                    if (value.get(index) instanceof Timestamp) {
                        ps.setTimestamp(index + 1, (Timestamp) value.get(index));
                    } else if (value.get(index) instanceof Integer) {
                        // Integer and Long are re-parsed from their own text, giving the same
                        // value as the boxed number.
                        ps.setInt(index + 1, Integer.parseInt(value.get(index).toString()));
                    } else if (value.get(index) instanceof Long) {
                        ps.setLong(index + 1, Long.parseLong(value.get(index).toString()));
                    } else if (value.get(index) instanceof Date) {
                        ps.setDate(index + 1, (Date) value.get(index));
                    } else if (value.get(index) instanceof java.util.Date) {
                        ps.setDate(index + 1, CommonUtil.sqlDateConvert((java.util.Date) value.get(index)));
                    } else if (value.get(index) instanceof byte[]) {
                        byte[] byteData = (byte[]) value.get(index);
                        InputStream stream = new ByteArrayInputStream(byteData);
                        // Byte arrays are streamed with their exact length; an empty array binds a
                        // zero-length stream.
                        ps.setBinaryStream(index + 1, stream, byteData.length);
                    } else if (value.get(index) instanceof BigDecimal) {
                        ps.setBigDecimal(index + 1, new BigDecimal(value.get(index).toString()));
                    } else {
                        ps.setString(index + 1, (String) value.get(index));
                    }
                }
            }
        } catch (SQLException e) {
            /* ログ */
            LogUtil.getInstance().DbLog.error(KikiApplication.Message.getMessage("Log_FailDBSetPramsForStatement"), e);
            throw e;
        }
        return ps;
    }

    /**
     * パラメータを変換して渡されたSQL文へ埋め込んだ文字列を返します。
     *
     * @param sql
     *            SQL文
     * @param valueList
     *            パラメータリスト
     * @return 変換後のSQL文
     */
    private static String joinSqlQueryForDirect(String sql,
            ArrayList<Object> valueList) {
        // パラメータを埋め込むためSQL文中のプレースホルダをエスケープ
        String sqlQuery = sqlEscapeForDirect(sql);

        // パラメータリスト中の値をループ
        if (valueList != null) {
            // Example: "a = ? and b = ?" with values "x'y" and 5 becomes "a = ?? and b = ??", then
            // "a = 'x''y' and b = ??", then "a = 'x''y' and b = 5". Any ? inside a value is turned
            // into \? first, so it can never form a ?? that a later value would replace.
            // quoteReplacement keeps $ and \ in values literal. Extra values match nothing, and
            // placeholders left without a value stay as ??.
            for (Object value : valueList) {
                sqlQuery = sqlQuery.replaceFirst(
                        ESCAPE_CAHRACTER_BIND_SQL_REG, Matcher
                                .quoteReplacement(sqlParamConverterForDirect(value)));
            }
        }

        // プレースホルダのアンエスケープ
        return sqlParamUnescapeForDirect(sqlQuery);
    }

    /**
     * 渡されたパラメータをクエリ中に指定可能な形式へ変換した文字列を返します。
     *
     * @param value
     *            パラメータ値
     * @return 変換後の文字列
     */
    private static String sqlParamConverterForDirect(Object value) {
        // null becomes the unquoted literal null and strings are quoted and escaped; every other
        // type is inserted unquoted through toString, so dates and numbers appear in their
        // toString form.
        if (value == null) {
            return "null";
        }

        if (value instanceof java.lang.String) {
            return "'" + sqlParamEscapeForDirect(value.toString()) + "'";
        }

        return value.toString();
    }

    /**
     * 渡されたSQL文中のバインド文字（?）をエスケープして返します。
     *
     * @param sql
     *            SQL文
     * @return エスケープ後の文字列
     */
    private static String sqlEscapeForDirect(String sql) {
        // Every ? in the SQL becomes ??, for example "id = ?" becomes "id = ??", which is what
        // joinSqlQueryForDirect searches for.
        return sql.replace(ESCAPE_TARGET_BIND, ESCAPE_CAHRACTER_BIND_SQL);
    }

    /**
     * 渡された文字列中の特殊文字をエスケープして返します。
     *
     * @param value
     *            パラメータ値
     * @return エスケープ後の文字列
     */
    private static String sqlParamEscapeForDirect(String value) {
		// シングルクォートのエスケープ
		String result = value.replace(ESCAPE_TARGET_SINGLE_QUOTE,
				ESCAPE_CAHRACTER_SINGLE_QUOTE);
		// JDBC のバインド文字のエスケープ
		result = result.replace(ESCAPE_TARGET_BIND, ESCAPE_CAHRACTER_BIND_PARAM);

		// Quotes are doubled first, then each ? becomes \?; for example it's? becomes it''s\?, and
		// the final unescape step turns it back into it''s?.
		return result;
	}

    /**
     * 渡されたSQL文を実行可能な文字列に戻して返します。
     *
     * @param str
     *            SQL文
     * @return アンエスケープ後の文字列
     */
    private static String sqlParamUnescapeForDirect(String str) {
        // Every \? is turned back into ?, including any \? that was already in the caller's SQL
        // text.
        return str.replace(ESCAPE_CAHRACTER_BIND_PARAM, ESCAPE_TARGET_BIND);
    }

    /**
     * 指定されたbindの個数でprepareStatementのbindの形式で生成して返す。
     * @param aryCount bindする個数
     * @return bindのみ「 ?,... 」の形式で指定された数だけカンマ区切りで生成
     */
    public static String bindImplode(int aryCount){
        // For example 3 gives "?,?,?"; zero or a negative count gives an empty string.
        StringBuffer buf = new StringBuffer();
        for (int i=0; i < aryCount; i++) {
            if (i != 0) {
                buf.append(',');
            }
            buf.append('?');
        }
        return String.valueOf(buf);
    }

    /**
     * パラメータリストを元に、SQL文へ直接埋め込む値の並びを生成して返します。
     *
     * @param valueList
     *            パラメータリスト
     * @return 変換後の値をカンマ区切りで連結した文字列
     */
    public static String bindImplodeForDirect(ArrayList<Object> valueList) {
        // For example the values "a", null and 2 give "'a',null,2"; an empty list gives an empty
        // string.
        StringBuffer buf = new StringBuffer();

        for (Object value : valueList) {
            if (buf.length() != 0) {
                buf.append(",");
            }
            buf.append(sqlParamConverterForDirect(value));
        }

        return String.valueOf(buf);
    }
    
    /**
     * "ab" gives "%ab%" and an empty string stays empty; % and _ inside the value are not escaped,
     * so they keep their LIKE wildcard meaning.
     */
    public static String setPartialLikeChar(String value){
        String ret = "";
        if(0<value.length()){
            ret = "%"+value+"%";
        }
        return ret;
    }

    /**
     * "ab" gives "ab%" and an empty string stays empty; wildcards in the value are kept as they
     * are.
     */
    public static String setPrefixLikeChar(String value){
        String ret = "";
        if(0<value.length()){
            ret = value+"%";
        }
        return ret;
    }

    /**
     * 共通SQL実行ファンクションです。<br>
     * <p>
     * 返値が必要なケースで利用します。
     * </p>
     * @param con コネクション
     * @param sql SQL文
     * @param value バインドする値
     * @param msgKey エラーが発生した際の出力メッセージKey(不要な場合は空文字を指定)
     * @return res 戻値
     * @throws Exception 例外
     *
     */
    public static ResultSet callExecSql(Connection con, String sql, ArrayList<Object> value, String msgKey) throws Exception {
        ResultSet res = null;
        try {
            // exec has already logged the failure to the DB log; it is logged again here to the
            // application log and rethrown. msgKey must not be null, because its length is read.
            res = CommonDBAccessor.exec(con, sql, value);
        } catch (Exception e) {
            String msg = "";
            if (msgKey.length() > 0) {
                msg = KikiApplication.Message.getMessage(msgKey);
            }
            LogUtil.getInstance().AppLog.error(msg, e.getMessage(), e);
            throw e;
        }

        return res;
    }

    /**
     * 共通SQL実行ファンクションです。
     * <p>
     * 返値が必要ないケースで利用します。
     * </p>
     * @param con コネクション
     * @param sql SQL文
     * @param value バインドする値
     * @param msgKey エラーが発生した際の出力メッセージKey(不要な場合は空文字を指定)
     * @throws Exception 例外
     *
     */
    public static void callUpdateSql(Connection con, String sql, ArrayList<Object> value, String msgKey) throws Exception {
        try {
            // The affected row count is dropped, and a duplicate-key violation is swallowed inside
            // execUpdate, so it never reaches this catch.
            CommonDBAccessor.execUpdate(con, sql, value);
        } catch (Exception e) {
            String msg = "";
            if (msgKey.length() > 0) {
                msg = KikiApplication.Message.getMessage(msgKey);
            }
            LogUtil.getInstance().AppLog.error(msg, e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * Query plan logging is turned on only when both config values are present, and then
     * derby.system.home is set to the plan directory; otherwise it is forced off.
     */
    private static void setDBProperty() {
        /** DB初期プロパティ設定 */
        String isUse = ConfigurationAccess.getConfig("get_query_plan"); 
        String path = ConfigurationAccess.getConfig("query_plan_dir");
        if (isUse != null && path != null) {
            System.setProperty("derby.system.home", path);
            System.setProperty("derby.language.logQueryPlan", isUse);
        } else {
            System.setProperty("derby.language.logQueryPlan", "false");
        }
    }

    /** Statementを閉じます（閉じる際の例外は無視します）。 */
    private static void closeQuietly(Statement statement) {
        // Failures while closing are ignored, so a rethrown original exception is not replaced by
        // a close error.
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                /* 無視 */
            }
        }
    }
    
}
