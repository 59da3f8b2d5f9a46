package com.belnonex.jp.kiki.annotation;

/**
 * Value of PcsBind.syncType. MANUAL is the default there.
 */
public enum SyncType {
	// なし
	NONE,
	// 手動
	MANUAL,
	// タイムアウトポーリング
	POLLING,
	// タイムアウトポーリング(初回ログイン時限定)
	POLLING_LOGIN,
	// タブレット用
	TABLET;
}
