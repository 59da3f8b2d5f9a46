package com.belnonex.jp.kiki.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime and used on both bean classes and fields. Defaults are MANUAL sync, AUTO data
 * type and BIDIRECTION sync direction.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PcsBind {
	
	// カテゴリ名
	String name() default "";
	// dbSync 対向キー
	String syncKey() default "";
	// dbSync 送受信タイプ
	SyncType syncType() default SyncType.MANUAL;
	// dbSync 自身と相手のみ
	boolean otherSync() default false;
	// データタイプ（自動, TIMESTAMP, VARCHARとdateの相互変換, CLOB）
	DataType dataType() default DataType.AUTO;
	// マッピング処理指定
	boolean mapping() default true;
	// オーバーライド指定
	boolean override()default false;
	// 同期方向
	SyncDirection syncDirection() default SyncDirection.BIDIRECTION;
	// 同期時非表示対象同期キー
	String karteHiddenFlagSyncKey() default "";
	
	// 同期方向
	public enum SyncDirection {
		// 双方向
		BIDIRECTION,
		// アップロードのみ
		UPLOAD_ONLY,
		// ダウンロードのみ
		DOWNLOAD_ONLY;
	}
}
