/*
 * Keeps one shared SyncTask for the logged-in hospital. Each static sync() call submits it to a
 * single-thread executor once the configured interval has passed since the last completed run. A
 * run opens a thread connection, loads the hospital data, hands its centralized customer group
 * number to SyncModel, calls doSync for the hospital and records the completion time. The
 * interval, last-sync time, instance and executor are static, so every call shares them.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.pcs.SyncModel;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * データ同期タスクです。
 */
public class SyncTask implements Callable<java.lang.String> {

    /** 定期同期間隔. */
    private static long mIntervalTime = 60000;

    /** 前回同期終了時. */
    private static long mSyncTime = 0;

    /** 自身のインスタンス. */
    private static volatile SyncTask mInstance = null;

    /** 定期同期処理 を行うスレッドタスク管理フィールドです。<br/>
     * なおここではSingleThreadとしている為以後の同期タスクはすべてフィールド内
     * での待ちに入る事になります。
     * */
    private static ExecutorService mSyncService = Executors.newSingleThreadExecutor();

    /** Pcsモデル.  */
    private SyncModel mSyncModel = new SyncModel();

    /** 同期対象の病院ID.  */
    private String mTargetHospital;

    /**
     * 前回同期時刻を現在時刻で初期化します。
     */
    public static void initTimestamp() {
        // Setting this to now makes sync() wait a full interval before it first submits.
        mSyncTime = System.currentTimeMillis();
    }

    /**
     * 同期処理を実行します。
     */
    public static void sync() {
        try {
            // The instance is reused until the logged-in hospital changes; then a new one is
            // built for the hospital now logged in.
            if (mInstance == null || !mInstance.mTargetHospital.equals(KikiApplication.LoginUser.getHospitalId())) {
                // Building a new instance also rereads the configured interval into the static
                // field.
                mInstance = new SyncTask();
            }
            // 実処理実行中の場合、同期処理スキップ
            if (KikiApplication.isSyncRunning()) {
                // This check comes after the instance rebuild, so a hospital change still
                // refreshes the instance even when nothing is submitted.
                return;
            }
            // 定期同期間隔に達していなければ定期同期は行わない。
            if (mSyncTime + mIntervalTime > System.currentTimeMillis()) {
                // With the default 60000 ms and a last sync at 100000, calls before 160000 return
                // here. mSyncTime changes only when a run succeeds, so after a failed run the next
                // call may submit again at once.
                return;
            }

            // 同期タスクが閉じられた状態の場合は新しくつくり直す
            if (mSyncService.isShutdown()) {
                // close() shuts the executor down, so without a new one a later submit would be
                // rejected.
                mSyncService = Executors.newSingleThreadExecutor();
            }
            mSyncService.submit(mInstance);

        } catch (Exception e) {
            // Failures here are logged and not rethrown, including a rejected submit or a
            // non-numeric sync_interval from the constructor.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), e.getMessage(), e);
        }
    }

    /**
     * 終了時呼び出しメソッドです。
     * 同期タスクを切ります。
     */
    public static void close() {
        // shutdownNow interrupts a running sync and drops queued ones; the next sync() recreates
        // the executor.
        mSyncService.shutdownNow();
    }

    /**
     * コンストラクタ
     * 定期同期間隔をコンフィグ設定から読み込み、同期対象の病院IDを保持します。
     */
    public SyncTask() {
        // sync_interval is read as milliseconds into the static field shared by every instance;
        // without the entry the previous value, initially 60000, stays.
        String tempMyTime = ConfigurationAccess.getConfig("sync_interval");
        if (tempMyTime != null) {
            mIntervalTime = Long.valueOf(tempMyTime);
        }
        // Captured once; sync() compares it with the current login to decide whether to rebuild.
        mTargetHospital = KikiApplication.LoginUser.getHospitalId();
    }

    /**
     * 同期処理を1回実行します。
     */
    public String call() throws Exception {
        try {
            LogUtil.getInstance().AppLog.debug(KikiApplication.Message.getMessage("Log_Info_Start_Sync"), mTargetHospital);

            // 同期用コネクション生成
            KikiApplication.createThreadConnection();

            // 病院情報取得
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            if (hospitalBean == null) {
                KikiException e = new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
                // This failure is logged here with its message and logged again by the catch below
                // before it is rethrown.
                throw e;
            }

            // 同期処理の呼び出し
            mSyncModel.setCentralizedCustomerGroupNo(hospitalBean.getCentralizedCustomerGroupNo());
            // The completion time below is recorded only if doSync returns without throwing.
            mSyncModel.doSync(0, mTargetHospital);

            // 最終同期時間を記録しておく。
            mSyncTime = System.currentTimeMillis();

            LogUtil.getInstance().AppLog.debug(KikiApplication.Message.getMessage("Log_Info_End_Sync"), mTargetHospital);
            return "";
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), "", null);
            throw e;
        }
    }

}
