/*
 * Integer constants for the order() element of DataBaseBind, whose default is DEFAULT_ORDER,
 * described in the existing comments as the output order of table fields. The values are spaced
 * apart: first 0, ID 10, default 100, the deletion flag, creator, updater, timestamp, app and
 * contract values 900 to 954, and last 999. A field left at the default therefore falls
 * numerically between the ID value and the 900 series.
 */
package com.belnonex.jp.kiki.annotation;

public final class AnnotationDefine {
	
	/**
	 * The private constructor and the final class keep this a holder of constants that is never
	 * instantiated.
	 */
	private AnnotationDefine() {}
	
	// 先頭テーブルフィールド出力順
	public static final int FIRST_ORDER 			= 0;
	// IDテーブルフィールド出力順
	public static final int ID_ORDER 				= 10;
	// デフォルトテーブルフィールド出力順
	public static final int DEFAULT_ORDER			= 100;
	
	// 削除フラグテーブルフィールド出力順
	public static final int DELETE_FLAG_ORDER 		= 900;
	// 作成者テーブルフィールド出力順
	public static final int CREATE_BY_ORDER 		= 910;
	// 更新者テーブルフィールド出力順
	public static final int UPDATE_BY_ORDER 		= 920;
	// 作成日時テーブルフィールド出力順
	public static final int CREATE_AT_ORDER 		= 930;
	// 更新日時テーブルフィールド出力順
	public static final int UPDATE_AT_ORDER 		= 940;
	// アプリ種類テーブルフィールド出力順
	public static final int APP_KIND_ORDER 			= 950;
	// アプリバージョンテーブルフィールド出力順
	public static final int APP_VERSION_ORDER 		= 951;
	// 契約番号テーブルフィールド出力順
	public static final int CONTRACT_NO_ORDER 		= 952;
	// アプリリリース番号テーブルフィールド出力順
	public static final int APP_RELEASE_NO_ORDER 	= 953;
	// 対象契約番号テーブルフィールド出力順
	public static final int TARGET_CONTRACT_NO_ORDER= 954;
	// 末尾テーブルフィールド出力順
	public static final int LAST_ORDER 				= 999;
}
