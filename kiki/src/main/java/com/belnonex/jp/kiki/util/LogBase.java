/*
 * Base for log classes that holds HTTP method names and start/end markers. Each construction
 * fetches the shared LogUtil once and then reconfigures log4j from an OS-specific XML file.
 */
package com.belnonex.jp.kiki.util;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.xml.DOMConfigurator;

public class LogBase {
	
	 protected static LogUtil mLogUtil = null;
	 protected static String mCarriageReturn = SystemUtils.LINE_SEPARATOR;
	
	// 処理内容
	public static final String METHOD_GET     = "GET";
	public static final String METHOD_POST    = "POST";
	public static final String METHOD_PUT     = "PUT";
	public static final String METHOD_PATCH   = "PATCH";
	public static final String METHOD_DELETE  = "DELETE";
	public static final String METHOD_OPTIONS = "OPTIONS";
	// 開始
	public static final String LOG_START = "[START]";
	// 終了
	public static final String LOG_END   = "[END]";
	
	public LogBase (){
		if (mLogUtil == null){
			mLogUtil = LogUtil.getInstance();
		}
		// A configured root gets a trailing slash. Otherwise the execution path is used as the
		// prefix exactly as returned.
		String approotPath = ConfigurationAccess.getConfig("common_appRootDir") ;
		if (approotPath == null || approotPath.equals("")) {
			approotPath = CommonUtil.getExecPath();
		}else {
			approotPath = approotPath + "/";
		}
		// Every non-Windows system loads the mac configuration file.
		if (SystemUtils.IS_OS_WINDOWS == true){
			DOMConfigurator.configure(approotPath + "properties/log4j_win.xml");
		}else {
			DOMConfigurator.configure(approotPath + "properties/log4j_mac.xml" );
		}
	}
	
	
	public void dummy() {
		System.out.println("dummy");
	}
	
}
