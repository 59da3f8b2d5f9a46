package com.belnonex.jp.kiki.annotation;

/**
 * Value of dataType in DataBaseBind and PcsBind. AUTO is the default in both.
 */
public enum DataType {
	// 自動
	AUTO,
	// TIMESTAMP属性
	TIMESTAMP,
	// VARCHARとdateの相互変換属性
	PCS_BIND_STRING_TO_DATE,
	// CLOB
	CLOB;
}
