/*
 * Writes database-access log records through a log4j logger, with one comma-separated record per
 * call. Each record holds the hospital and login ids from the inherited mLogUtil and the SQL with
 * its "?" placeholders filled in from the bound values. The remaining fields are quoted message,
 * count or stack-trace text. debug puts the execution time before the ids.
 */
package com.belnonex.jp.kiki.util;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * DBアクセスのロギングを行う。
 */
public class DbLog extends LogBase
{
    /**
     * The logger is named after this class, so log4j configuration for that name decides where
     * these records go and at which level.
     */
    public Logger DbLogger = Logger.getLogger(DbLog.class.getName());

    public void error(String message, Throwable throwable)
    {
        // This is the message-only form: no SQL and no values are passed, so the SQL field stays
        // empty.
        error("", new ArrayList<Object>(), message, throwable);
    }

    public void error(String sql, ArrayList<Object> value, String message, Throwable throwable)
    {
        ThrowableInformation throwableArray = new ThrowableInformation(throwable);
        String stackTrace = "";
        // log4j's string form of the throwable is walked line by line, and each line is prefixed
        // with the inherited mCarriageReturn.
        for(int i = 0;i < throwableArray.getThrowableStrRep().length;i++)
        {
            stackTrace = stackTrace + mCarriageReturn + throwableArray.getThrowableStrRep()[i];
        }

        String sqlQuery = joinSqlQueryForLog(sql, value);
        // The fields are hospital id, login id, quoted SQL, an empty quoted field, quoted message
        // and quoted stack trace.
        String outputMsg = mLogUtil.getHospitalId() + "," + mLogUtil.getLoginId() + ",\"" + sqlQuery + "\",\""
                + "" + "\",\"" + message + "\",\"" + stackTrace + "\"";

        DbLogger.error(outputMsg);
    }

    public void info(String sql, ArrayList<Object> value, String message, Throwable throwable)
    {
        ThrowableInformation throwableArray = new ThrowableInformation(throwable);
        String stackTrace = "";
        for(int i = 0;i < throwableArray.getThrowableStrRep().length;i++)
        {
            stackTrace = stackTrace + mCarriageReturn + throwableArray.getThrowableStrRep()[i];
        }

        String sqlQuery = joinSqlQueryForLog(sql, value);
        String outputMsg = mLogUtil.getHospitalId() + "," + mLogUtil.getLoginId() + ",\"" + sqlQuery + "\",\""
                + "" + "\",\"" + message + "\",\"" + stackTrace + "\"";

        DbLogger.info(outputMsg);
    }
    
    public void debug(String sql, ArrayList<Object> value, String count, String executeTime)
    {
        String sqlQuery = joinSqlQueryForLog(sql, value);

        // The debug layout differs: the execution time comes first, the count fills the slot that
        // error and info leave empty, and the last two fields are empty.
        String outputMsg = executeTime + "," + mLogUtil.getHospitalId() + "," + mLogUtil.getLoginId() + ",\""
                + sqlQuery + "\",\"" + count + "\",\"" + "" + "\",\"" + "" + "\"";

        DbLogger.debug(outputMsg);
    }

    /**
     * debug() builds its whole message before the logger filters by level, so callers can check
     * this first and skip that work.
     */
    public boolean isDebugEnable()
    {
        return DbLogger.isDebugEnabled();
    }

    /**
     * SQLの「？」部分に値を挿入する。
     * 
     * @param sql ログ出力対象SQL
     * @param valueList 各々の値リスト
     * @return 「？」を値に置換したSQL
     */
    private String joinSqlQueryForLog(String sql, ArrayList<Object> valueList)
    {
        String sqlQuery = sql;

        // A null list returns the SQL unchanged, with its placeholders still in it.
        if (valueList == null)
        {
            return sqlQuery;
        }

        int pos = 0;
        // Example: "a = ? AND b = ?" with the values "x" and 5 gives "a = 'x' AND b = 5".
        for (Object value : valueList)
        {
            // Fills placeholders left to right, one value each. Inserted values are kept literal
            // and not searched again. Extra values are ignored, and unfilled "?" stay as they are.
            int idx = sqlQuery.indexOf('?', pos);
            if (idx < 0)
            {
                break;
            }
            String replacement = nullConverter(value);
            sqlQuery = sqlQuery.substring(0, idx) + replacement + sqlQuery.substring(idx + 1);
            pos = idx + replacement.length();
        }

        return sqlQuery;
    }

    /**
     * NULL時は「null」、文字列は引用符で囲んだ値を返す。
     */
    private String nullConverter(Object value)
    {
        if (value == null)
        {
            return "null";
        }
        else if(value instanceof String){
            return "'" + value + "'";
        }
        else
        {
            return value.toString();
        }
    }
}
