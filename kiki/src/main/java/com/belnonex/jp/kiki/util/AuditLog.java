package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

import org.apache.log4j.Logger;

/**
 * Writes access-log lines as hospitalId,loginId,"actionName status","message".
 */
public class AuditLog extends LogBase {
	

	/**
	 * Logger。<br>
	 */
	public Logger AuditLogger;

	/** コンストラクタ
	 *
	*/
	public AuditLog()
	{
		super();

		this.AuditLogger = Logger.getLogger(AuditLog.class.getName());
	}
	
	/** INFOレベルのログを出力します。
	 * 
	 * @param	status		ユーザーログの開始終了フラグ
	 * @param	actionName		操作名称。[アクセスログ].[操作名称]に出力されます。
	 */
	public void info(String status, String actionName)
	{
		this.info(status, actionName, "");
	}

	/** INFOレベルのログを出力します。
	 * 
	 * @param	status		ユーザーログの開始終了フラグ
	 * @param	actionName		操作名称。[アクセスログ].[操作名称]に出力されます。
	 * @param	message		メッセージ。[アクセスログ].[操作対象]に出力されます。
	 */
	public void info(String status, String actionName, String message)
	{
		// Defaults to true, so a short overload always re-enables the data structure version
		// check.
		info(status, actionName, message, true);
	}

	/** INFOレベルのログを出力します。
	 * 
	 * @param	status		ユーザーログの開始終了フラグ
	 * @param	actionName		操作名称。[アクセスログ].[操作名称]に出力されます。
	 * @param	message		メッセージ。[アクセスログ].[操作対象]に出力されます。
	 * @param	checkDataStructureVersionFlag		データ構造バージョンチェック可否フラグ
	 */
	public void info(String status, String actionName, String message, boolean checkDataStructureVersionFlag)
	{

		String outputMsg = mLogUtil.getHospitalId()
				+ ","
				+ mLogUtil.getLoginId()
				+ ",\""
				+ actionName
				+ " "
				+ status
				+ "\","
				+ "\""
				+ message
				+ "\"";

		this.AuditLogger.info(outputMsg);
		
		// The version cache is cleared only when status is exactly "[START]".
		this.clearDataStructureVersionCache(status);
		
		// The DAO flag is set on every call, so each audit entry replaces whatever the previous
		// one set.
		KikiApplication.KikiDao.setCheckDataStructureVersionFlag(checkDataStructureVersionFlag);		
	}
	
	/** データ構造バージョンのキャッシュをクリアします。
	 * 
	 * @param	status		ユーザーログの開始終了フラグ
	 */
	private void clearDataStructureVersionCache(String status) {
		if ("[START]".equals(status)) {
			CommonUtil.clearDataStructureBersionCache();
		}
	}


}
