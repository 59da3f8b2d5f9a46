package com.belnonex.jp.kiki.util;

import org.apache.log4j.Logger;

/**
 * ロギングユーティリティクラスです。
 *
 */
public class SystemLog extends LogBase {

    /** 標準出力ログを出力するロガー. */
    public Logger SyyOutLogger;

    /** 標準エラーログを出力するロガー. */
    public Logger SysErrLogger;

    /** GCログを出力するロガー. */
    public Logger SysGcLogger;

    /**
     * コンストラクタ
     */
    public SystemLog() {
        // The logger names are the class name plus a suffix, for example
        // "com.belnonex.jp.kiki.util.SystemLogOut". The log4j configuration must use these names to
        // route output.
        this.SyyOutLogger = Logger.getLogger(SystemLog.class.getName() + "Out");
        this.SysErrLogger = Logger.getLogger(SystemLog.class.getName() + "Err");
        this.SysGcLogger = Logger.getLogger(SystemLog.class.getName() + "GC");
    }

    /**
     * 標準出力ログをinfo出力
     *
     * @param message 出力メッセージ
     */
    public void out(final String message) {
        SyyOutLogger.info(message);
    }

    /**
     * 標準エラーログをinfo出力
     *
     * @param message 出力メッセージ
     */
    public void err(final String message) {
        // Standard error messages are written at info level, not error level.
        SysErrLogger.info(message);
    }

    /**
     * GCログをinfo出力
     *
     * @param message 出力メッセージ
     */
    public void gc(final String message) {
        SysGcLogger.info(message);
    }

    public boolean isDebugEnable() {
        return SysGcLogger.isDebugEnabled();
    }

}
