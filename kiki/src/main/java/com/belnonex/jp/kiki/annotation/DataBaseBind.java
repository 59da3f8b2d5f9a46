package com.belnonex.jp.kiki.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime and has no target limit, so beans use it on the class (table name, dbVersion)
 * and on each field (digit, notNull).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DataBaseBind {
	
	// テーブル名
	String name() default "";
	// アップグレード対象フラグ
	boolean isUpgrade() default false;
	// カラムの桁指定
	String digit() default "";
	// NOT NULL 指定
	boolean notNull() default false;
	// テーブルフィールド出力順
	int order() default AnnotationDefine.DEFAULT_ORDER;
	// データタイプ（自動, TIMESTAMP, VARCHARとdateの相互変換, CLOB）
	DataType dataType() default DataType.AUTO;
	// マッピング処理指定
	boolean mapping() default true;
	// アップグレード時更新値（文字列 TEXT）
	String upgradeValueVarchar() default "";
	// アップグレード時更新値（数値 INTEGER）
	int upgradeValueInteger() default 0;
	// DBバージョン
	String dbVersion() default "";
	// オーバーライド指定
	boolean override()default false;
}
