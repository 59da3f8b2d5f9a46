/*
 * Forwards one log message to the cloud server. The request body is an array with a single entry
 * holding the message and the current time in epoch milliseconds. It is sent with the
 * application's current auth info; on any failure the error is logged and the exception is
 * rethrown.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.LogUtil;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * クラウドサーバーログ転送API
 *
 *
 */
public class SendIxverelCloudLogApiHandler {
	private String mLogMessage = null;

	public SendIxverelCloudLogApiHandler(String logMessage) {
		this.mLogMessage = logMessage;
	}

	/**
	 * クラウドサーバーログ転送API
	 * @return
	 * @throws Exception
	 */
	public JSONObject callApi() throws Exception {
		try {
			// 送信内容設定
			JSONObject json = new JSONObject();
			json.put("timestamp", System.currentTimeMillis());
			json.put("message", mLogMessage);
			// The body is an array even though each call sends exactly one entry.
			JSONArray requestJson = new JSONArray();
			requestJson.add(json);
			return KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/sendanirececloudlog", requestJson);
		}catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSendIxverelCloudLog"), e.getMessage(), e);
			throw e;
		}
	}


}
