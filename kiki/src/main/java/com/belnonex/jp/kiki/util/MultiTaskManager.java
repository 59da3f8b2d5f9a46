/*
 * Runs submitted tasks on a cached thread pool and keeps each task's future in a map keyed by a
 * caller-chosen ID. A Phaser created with no parties lets threads that called register() wait for
 * one another at arriveAndAwaitAdvance(). Callers are expected to register, submit, check the
 * result map, and finally call close().
 */
package com.belnonex.jp.kiki.util;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Phaser;

/**
 *  マルチタスク用のスレッドを作成し実行します。また、実行したタスクの実行結果を保持します。
 *
 */
public class MultiTaskManager {

	/** スレッド実行サービス*/
	protected ExecutorService mService = Executors.newCachedThreadPool();
	/** スレッドの待機制御(すべてのスレッドを待機させます)*/
	protected Phaser mPhaser = new Phaser();
	/** スレッドごとの実行結果のマップ*/
	protected HashMap<Integer, FutureTask<Exception>> mResultMap = new HashMap<>();

	/**
	 * 同期させるスレッドの登録を行います。
	 */
	public void register() {
		mPhaser.register();
	}

	/**
	 * スレッドの登録を行います。
	 * @param id
	 * @param task
	 */
	@SuppressWarnings("unchecked")
	public void submit(Integer id, Callable<?> task) {
		// The type argument is not checked at runtime, so get() yields whatever the Callable
		// returned. Reusing an ID replaces the map entry, but the earlier task keeps running.
		mResultMap.put(id, (FutureTask<Exception>)mService.submit(task));
	}

	/**
	 * 全てのスレッドが到達するまで待機します。
	 */
	public void arriveAndAwaitAdvance() {
		mPhaser.arriveAndAwaitAdvance();
	}

	/**
	 * 同期を解除
	 */
	public void arriveAndDeregister() {
		// 自分を同期から解除
		mPhaser.arriveAndDeregister();
	}

	/**
	 * 同期を破棄
	 * すべてのスレッドの同期待ちを解除します。
	 */
	public void forceTermination() {
		mPhaser.forceTermination();
	}

	/**
	 * スレッド実行時のエラー(例外)のチェック用に実行結果のマップを返します。
	 * @return HashMap<Integer, FutureTask<Exception>>
	 */
	public HashMap<Integer, FutureTask<Exception>> checkTaskError() {
		// Returns the live map itself, not a copy, or null when nothing has been submitted.
		if(mResultMap.size() > 0) {
			return mResultMap;
		} else {
			return null;
		}
	}

	/**
	 * マルチタスクで使用したリソースを開放します。
	 */
	public void close() {

		if(mService != null && !mService.isShutdown()) {
			// shutdownNow interrupts running tasks and drops queued ones; a second call does
			// nothing because of the isShutdown check.
			mService.shutdownNow();
		}
	}
}
