/*
 * Wraps a log4j Logger named after AppLog to write application log lines at ERROR, WARN, INFO,
 * DEBUG and the custom EXAM level. Each line starts with the hospital id and login id from the
 * inherited mLogUtil, followed by the quoted message and info. Every call passes FQCN to
 * Logger.log so that log4j records the caller's location rather than a line in this class.
 * getLogFilePath finds where those lines go by reading the file of the "AppLogAppender" appender.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.logCustom.CustomLevel;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.ThrowableInformation;

public class AppLog extends LogBase {
	
	/**
	 * 自クラスを示す完全修飾クラス名
	 */
	private static final String FQCN = AppLog.class.getName();
	

	/**
	 * Logger。<br>
	 */
	public Logger AppLogger;


	/** コンストラクタ
	 *
	*/
	public AppLog()
	{
		super();

		// log4j returns one logger per name, so every AppLog instance writes through the same
		// logger and appenders.
		this.AppLogger = Logger.getLogger(AppLog.class.getName());
	}


	/** ERRORレベルのログを出力します。
	 *
	 * @param	message		ログメッセージ。[システムログ].[メッセージ内容]に出力されます。
	 * @param	info		ログデータ。[アプリログ].[エクセプション内容].[スタックトレース]に出力されます。
	 */
	public void error(String message, String info, Throwable e)
	{
		// ThrowableInformation renders the throwable as an array of text lines, one per stack
		// line.
		ThrowableInformation throwableArray = new ThrowableInformation(e);

		String stackTrace = "";
		// Each stack line is prefixed with mCarriageReturn, so lines "X" and "at Y" become
		// CR+"X"+CR+"at Y".
		for (int i = 0; i < throwableArray.getThrowableStrRep().length; i++) {
			stackTrace += mCarriageReturn + throwableArray.getThrowableStrRep()[i];
		}

		// The info and the stack trace share one quoted field, giving
		// hospitalId,loginId,"message","info,stack".
		String outputMsg = mLogUtil.getHospitalId()
				+ ","
				+ mLogUtil.getLoginId()
				+ ",\""
				+ message
				+ "\",\""
				+ info
				+ ","
				+ stackTrace
				+ "\"";

		// The throwable is passed as null because its stack is already in the text, so appenders
		// get no separate throwable to print.
		this.AppLogger.log(FQCN, Level.ERROR, outputMsg, null);
	}
	
	/** WARNレベルのログを出力します。
	 *
	 * @param	message		ログメッセージ。[システムログ].[メッセージ内容]に出力されます。
	 * @param	info		ログデータ。[アプリログ].[エクセプション内容].[スタックトレース]に出力されます。
	 */
	public void warn(String message, String info)
	{
		String outputMsg = mLogUtil.getHospitalId()
				+ ","
				+ mLogUtil.getLoginId()
				+ ",\""
				+ message
				+ "\",\""
				+ info
				+ "\"";


		this.AppLogger.log(FQCN, Level.WARN, outputMsg, null);
	}
	
	/** INFOレベルのログを出力します。
	 *
	 * @param	message		ログメッセージ。[システムログ].[メッセージ内容]に出力されます。
	 */
	public void info(String message)
	{
		// Delegates with an empty info string, so the line still has both quoted fields.
		info(message, "");
	}

	/** INFOレベルのログを出力します。
	 *
	 * @param	message		ログメッセージ。[システムログ].[メッセージ内容]に出力されます。
	 * @param	info		ログデータ。[アプリログ].[エクセプション内容].[スタックトレース]に出力されます。
	 */
	public void info(String message, String info)
	{
		String outputMsg = mLogUtil.getHospitalId()
				+ ","
				+ mLogUtil.getLoginId()
				+ ",\""
				+ message
				+ "\",\""
				+ info
				+ "\"";


		this.AppLogger.log(FQCN, Level.INFO, outputMsg, null);
	}

	/** 診療システム専用のログを出力します。
	 *
	 * @param	message		ログメッセージ。[システムログ].[メッセージ内容]に出力されます。
	 */
	public void exam(String message)
	{
		exam(message, "");
	}

	/** 診療システム専用のログを出力します。
	 *
	 * @param	message		ログメッセージ。[システムログ].[メッセージ内容]に出力されます。
	 * @param	info		ログデータ。[アプリログ].[エクセプション内容].[スタックトレース]に出力されます。
	 */
	public void exam(String message, String info)
	{
		String outputMsg = mLogUtil.getHospitalId()
				+ ","
				+ mLogUtil.getLoginId()
				+ ",\""
				+ message
				+ "\",\""
				+ info
				+ "\"";


		// Uses CustomLevel.EXAM instead of a standard log4j level, so appender thresholds and
		// filters must know that level.
		this.AppLogger.log(FQCN, CustomLevel.EXAM, outputMsg, null);
	}
	
	/** DEBUGレベルのログを出力します。
	 *
	 * @param	message		ログメッセージ。[システムログ].[メッセージ内容]に出力されます。
	 * @param	info		ログデータ。[アプリログ].[エクセプション内容].[スタックトレース]に出力されます。
	 */
	public void debug(String message, String info)
	{
		String outputMsg = mLogUtil.getHospitalId()
				+ ","
				+ mLogUtil.getLoginId()
				+ ",\""
				+ message
				+ "\",\""
				+ info
				+ "\"";


		this.AppLogger.log(FQCN, Level.DEBUG, outputMsg, null);
	}
	/**
	 * AppLogAppenderからログファイルのパスを取得します。<br>
	 *
	 * @return	パス名
	 */
	public Path getLogFilePath() {
		// Gives null if no appender with that name is attached.
		Appender appender = this.AppLogger.getAppender("AppLogAppender");

		// Appenderのインスタンスが
		// org.apache.log4j.FileAppender又はその派生クラスの場合のみ処理
		if (!(appender instanceof org.apache.log4j.FileAppender)) {
			// The instanceof test is also false for null, so a missing appender and a non-file
			// appender both give null.
			return null;
		}
 		FileAppender fileAppender = (FileAppender)appender;
 		return Paths.get(fileAppender.getFile());
	}

}
