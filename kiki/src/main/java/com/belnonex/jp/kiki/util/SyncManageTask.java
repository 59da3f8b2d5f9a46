/*
 * Runs a loop on the calling thread that calls SyncTask.sync and GroupSyncTask.sync, then sleeps
 * for the interval. The loop continues while the application is open, a user is logged in and the
 * minimum-version check passes. Whenever the loop ends, normally or by throwing, both sync
 * services are closed.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

import java.util.concurrent.Callable;

/**
 * 同期処理を管理するタスククラスです。　<br/>
 * ログアウトされない限り定期同期を行います。
 */
public class SyncManageTask implements Callable<java.lang.String> {

    /**
     * 定期同期間隔
     */
    private long mIntervalTime = 60000;

    /**
     * コンストラクタ
     * @param intervalTime 定期同期間隔
     */
    public SyncManageTask(long intervalTime) {
        // This is only the sleep between passes; SyncTask.sync applies its own configured interval
        // before it submits any work.
        mIntervalTime = intervalTime;
        // Resetting SyncTask's last-sync time to now makes the first pass skip SyncTask's
        // submission until its interval has elapsed.
        SyncTask.initTimestamp();
    }

    /**
     * 定期同期処理を定期的に実行するスレッドです。
     */
    public String call() throws Exception {
        try {
            while (isSyncLoop()) {
                // 同期処理の呼び出し
                SyncTask.sync();
                GroupSyncTask.sync();
                // ループ継続中の場合のみ次回まで待機
                if (isSyncLoop()) {
                    try {
                        Thread.sleep(mIntervalTime);
                    } catch (Exception e) {
                        // 待機中の割り込み等はログ出力の上で再送出する
                        LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailSync"), "Exception : " + e.getMessage());
                        // Throwing ends the loop, and the finally block still closes both
                        // services.
                        throw new RuntimeException(e);
                    }
                }
            }
        } catch (Error err) {
            // Only Errors are logged here; exceptions from the sync calls leave this method
            // unlogged by it, though the finally block still runs.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), err.getMessage(), err);
            throw err;
        } finally {
            SyncTask.close();
            GroupSyncTask.close();
        }
        return "";

    }

    /**
     * True only while the close flag is off, the user is logged in and the shift display bean
     * reports a passing minimum-version check.
     */
    private boolean isSyncLoop() {
        // ログアウトまたは最低バージョンチェックで不正な場合、ループは抜ける
        if (!KikiApplication.isCloseFlag() && KikiApplication.isLoginFlag()
            && KikiApplication.LoginUser.getShiftDisplayBean().getAppMinVersionCheckResult()) {
            return true;
        } else {
            return false;
        }
    }
}
