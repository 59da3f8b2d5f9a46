/*
 * Refreshes the reception list at a fixed interval for as long as the user stays logged in. Each
 * cycle sleeps first, then, if the flag is set, queues a refresh on the JavaFX application thread.
 * The flag can be changed from another thread while the loop runs.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.controller.ReceptListController;

import java.util.concurrent.Callable;

import javafx.application.Platform;

/**
 *診察一覧を自動更新するタスク
 */
public class ReceptListUpdateTask implements Callable<String>{

	/**
	 * Volatile, so a setProcFlag call from another thread is seen by the loop on its next cycle.
	 */
	private volatile Boolean mProcFlag = false;

	private ReceptListController mCtrl ;

	/**
	 * Defaults to 60000 ms. The "disp_autoUpdate_interval" setting replaces it, and Long.valueOf
	 * throws NumberFormatException for non-numeric text.
	 */
	private long mIntervalTime = 60000;

	public ReceptListUpdateTask(Boolean procFlag,ReceptListController rlCtrl) {
		this.setProcFlag(procFlag);

		mCtrl = rlCtrl;
		//設定値を取得
		String tempTime = ConfigurationAccess.getConfig("disp_autoUpdate_interval");
		if(tempTime != null){
			mIntervalTime = Long.valueOf(tempTime);
		}

	}
	/**
	 * 処理定義部
	 */
	@Override
	public String call() throws Exception {

		while(CommonUtil.isLogin()){
			//再更新間隔
			Thread.sleep(mIntervalTime);

			// Login is checked again after the sleep and again on the FX thread, because a logout
			// can happen during either wait.
			if ( !CommonUtil.isLogin()){
				return "";
			}

			// When the flag is false the loop keeps sleeping without refreshing, so auto-update
			// can be turned back on without a new task.
			if(mProcFlag){
				Platform.runLater(new Runnable(){
			    	@Override
			    	public void run() {
			    		if ( !CommonUtil.isLogin()){
			    			return;
			    		}
						//ソート条件を設定し、診察一覧を更新する
				    	mCtrl.setSortCondition();
				    	// The sort condition is set first so the refreshed list uses the current
				    	// sort settings.
				    	mCtrl.updateReceptList();
			    	}
				});
			}
		}
		return "";
	}
	/**
	 * 自動更新のフラグゲッター
	 * @return mProcFlag
	 */
	public Boolean getProcFlag() {
		return mProcFlag;
	}
	/**
	 * 自動更新のフラグセッター
	 * @param procFlag 設定値
	 */
	public void setProcFlag(Boolean procFlag) {
		this.mProcFlag = procFlag;
	}

	/**
	 * 呼び出し側のコントローラを設定
	 * @param ctrl 設定値
	 */
	public void setCtrl(ReceptListController ctrl) {
		this.mCtrl = ctrl;
	}

}
