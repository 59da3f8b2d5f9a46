package com.belnonex.jp.kiki.logCustom;

import org.apache.log4j.Level;

/**
 * log4jの独自ログレベル定義クラス。
 * EXAM is the level of the medical-system trace log (AppLog.exam). It sits between DEBUG and
 * INFO, so a logger at INFO leaves it out and a logger at EXAM or DEBUG writes it. In a log4j XML
 * configuration it is named as "EXAM#com.belnonex.jp.kiki.logCustom.CustomLevel".
 */
public class CustomLevel extends Level {

	private static final long serialVersionUID = 1L;

	/** EXAMレベルの値 */
	public static final int EXAM_INT = DEBUG_INT + 5000;

	/** EXAMレベル */
	public static final Level EXAM = new CustomLevel(EXAM_INT, "EXAM", 7);

	/**
	 * コンストラクタ
	 * @param level レベル値
	 * @param levelStr レベル名
	 * @param syslogEquivalent syslog相当値
	 */
	protected CustomLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}

	/**
	 * レベル名からレベルを取得する。log4jの設定読み込みから呼ばれる。
	 * @param sArg レベル名
	 * @return レベル。該当なしの場合DEBUG
	 */
	public static Level toLevel(String sArg) {
		return toLevel(sArg, Level.DEBUG);
	}

	/**
	 * レベル名からレベルを取得する。
	 * @param sArg レベル名
	 * @param defaultLevel 該当なしの場合のレベル
	 * @return レベル
	 */
	public static Level toLevel(String sArg, Level defaultLevel) {
		if (sArg != null && "EXAM".equals(sArg.trim().toUpperCase())) {
			return EXAM;
		}
		return Level.toLevel(sArg, defaultLevel);
	}

	/**
	 * レベル値からレベルを取得する。
	 * @param val レベル値
	 * @return レベル。該当なしの場合DEBUG
	 */
	public static Level toLevel(int val) {
		return toLevel(val, Level.DEBUG);
	}

	/**
	 * レベル値からレベルを取得する。
	 * @param val レベル値
	 * @param defaultLevel 該当なしの場合のレベル
	 * @return レベル
	 */
	public static Level toLevel(int val, Level defaultLevel) {
		if (val == EXAM_INT) {
			return EXAM;
		}
		return Level.toLevel(val, defaultLevel);
	}
}
