/*
 * Syncs every other hospital in the logged-in user's centralized customer group in the background,
 * one hospital at a time, on a single-thread executor. Callers use the static sync method. It
 * creates the shared instance on first use and submits it only when the group setting is on, no
 * other sync is flagged as running, and the interval since the last completed run has passed. call
 * sets the application-wide running flag, fetches the group's hospital list without the own
 * hospital, and syncs each hospital while the app stays usable. It then records the finish time.
 * The interval, last-run time, executor and instance are static and shared; close stops the
 * executor, and the next sync replaces it.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.SyncInfoManagerModel;
import com.belnonex.jp.kiki.pcs.SyncModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupSyncTask implements Callable<String> {

    /**
     * The default interval is in milliseconds: 19800000 ms is 5.5 hours. The constructor replaces
     * it with group_sync_interval from configuration when that key is set; a non-numeric value
     * throws NumberFormatException, which sync catches and logs.
     */
    private static long mIntervalTime = 19800000L;
    /**
     * Starts at 0, so the first sync call passes the interval check. call sets it after each
     * completed pass, even when some hospitals failed.
     */
    private static long mSyncTime = 0;
    private static volatile GroupSyncTask mInstance = null;
    private static ExecutorService mSyncService = Executors.newSingleThreadExecutor();
    private SyncModel mSyncModel = new SyncModel();
    private List<String> mTargetHospitalList ;

    /**
     * Reads through the instance that sync creates, so sync must have been called at least once
     * before this.
     */
    public static String getSyncHospitalContractNoS(){
        return mInstance.getSyncHospitalContractNo();
    }

    public String getSyncHospitalContractNo(){
        return mSyncModel.getSyncHospitalContractNo();
    }

    public static void sync(){
        try {
            // The instance is created before the group check, so the constructor reads the
            // interval setting even for users outside a group.
            if (mInstance == null ) {
                mInstance = new GroupSyncTask();
            }
            if (!CommonUtil.isCentralizedCustomerGroup()) {
                return;
            }
            if (KikiApplication.isOtherSyncRunning()) {
                return;
            }
            // Example: with the default interval and a last run finishing at time T, any call
            // before T + 19800000 returns without submitting.
            if ( (mSyncTime + mIntervalTime )  > System.currentTimeMillis() ) {
                return;
            }
            // After close has called shutdownNow, the old executor rejects tasks, so a new
            // single-thread executor takes its place.
            if (mSyncService.isShutdown()){
                mSyncService = Executors.newSingleThreadExecutor();
            }
            // The same instance is submitted every time, so mSyncModel and mTargetHospitalList are
            // reused across runs. The single-thread executor runs submitted passes one after
            // another, never side by side.
            mSyncService.submit(mInstance);

        } catch (Exception e) {
            // Only failures while deciding or submitting are caught here. Exceptions thrown inside
            // call are held by the returned Future, which is not kept.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), e.getMessage(), e);
            //何もせず終了
        }

    }

    public static void close(){
        mSyncService.shutdownNow();
    }

    public GroupSyncTask() {
        String tempGroupTime = ConfigurationAccess.getConfig("group_sync_interval");
        if (tempGroupTime != null) {
            mIntervalTime = Long.valueOf(tempGroupTime);
        }

    }

    @Override
    public String call() throws Exception {
        // Checked again on the worker thread because another sync may have started between
        // submit and run. Checked before the try, so the finally never clears that sync's flag.
        if (KikiApplication.isOtherSyncRunning()) {
            return "";
        }
        try {


            // The flag is set only after the check above, and the finally block clears it on every
            // exit from this try, including thrown exceptions.
            KikiApplication.setOtherSyncRunning(true);
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_Start_GroupSync"));

            KikiApplication.createThreadConnection();

            mSyncModel.setCentralizedCustomerGroupNo(KikiApplication.getCentralizedCustomerGroupNo());

            //対象Hospital_id取得
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            // The returned list is modified by the next step, which drops the logged-in hospital,
            // so the list must allow removal.
            mTargetHospitalList = centralizedCustomerModel.getCentralizedCustomerGroupHospitalList(KikiApplication.getCentralizedCustomerGroupNo());

            //自分自身は除外
            mTargetHospitalList.remove(KikiApplication.LoginUser.getHospitalId());

            //ログ用対象病院リスト
            StringBuffer targetContractNoList = new StringBuffer();
            // Joins the ids with commas for the log line: ids A, B and C give "A,B,C", and an
            // empty list gives an empty string.
            for (int i = 0; i < mTargetHospitalList.size() ; i++) {
                targetContractNoList.append(mTargetHospitalList.get(i));
                if (i < (mTargetHospitalList.size() - 1)){
                    targetContractNoList.append(",");
                }
            }

            LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage("Log_Info_Get_GroupList"),targetContractNoList.toString()));

            //対象設定順次実施
            for (String currentContractNo :mTargetHospitalList) {

                // Checked before each hospital. If the app starts closing, the user logs out or
                // the version check fails, the remaining hospitals are skipped, but the loop still
                // runs to the end and the finish time is still recorded.
                if (isSyncLoop()) {
                    try {
                        LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage("Log_Info_Start_GroupSync_Hospital"),currentContractNo));
                        mSyncModel.doOtherSync(currentContractNo);
                        SyncInfoManagerModel syncInfoManagerModel = new SyncInfoManagerModel();
                        String lastUpdated = syncInfoManagerModel.getMaxLastUpdated(currentContractNo);
                        // The stored last-updated value is parsed as epoch milliseconds. If it is
                        // null or not numeric, the parse throws and this hospital is logged as
                        // failed even though doOtherSync has already returned.
                        Date lastUpdatedDate = new Date(Long.parseLong(lastUpdated));
                        SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format"), KikiApplication.Message.getLocale());
                        LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage("Log_Info_End_GroupSync_Hospital"),currentContractNo,dateFormat.format(lastUpdatedDate)));
                    } catch (Exception e) {
                        // A failure is logged for this hospital only, and the loop goes on to the
                        // next one.
                        LogUtil.getInstance().AppLog.error(String.format(KikiApplication.Message.getMessage("Log_Fail_GroupSync_Hospital"),currentContractNo),"", e);
                    }
                }
            }

            //次回以降の判断用にsyncTimeは更新
            mSyncTime = System.currentTimeMillis();

            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_End_GroupSync"));
            return "";

        } catch (Error err) {
            // Only Error is caught and logged before being rethrown. An Exception from the steps
            // before the loop leaves call unlogged, after the finally block clears the flag.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSync"), err.getMessage(), err);
            throw err;
        } finally {
            KikiApplication.setOtherSyncRunning(false);
        }
    }

    /**
     * True only while the app is not closing, a user is logged in and that user's minimum app
     * version check passed.
     */
    private boolean isSyncLoop() {
        if (!KikiApplication.isCloseFlag()
                && KikiApplication.isLoginFlag()
                && KikiApplication.LoginUser.getShiftDisplayBean().getAppMinVersionCheckResult()) {
            return true;
        } else {
            return false;
        }
    }

    public static long getSyncTime() {
        return mSyncTime;
    }

    /**
     * Lets other code move the last-run time; for example, setting 0 makes the next sync call pass
     * the interval check.
     */
    public static void setSyncTime(long syncTime) {
        mSyncTime = syncTime;
    }
}
