/*
 * Asks the API to send a two-factor check code to the given destination, using the application's
 * current auth info. The reply is returned as JSON, and any failure is logged and rethrown.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.LogUtil;

import org.json.simple.JSONObject;

public class TwoFactorAuthCheckCodeRequestApiHandler {
	private int mSendToKbn = 0;
	private String mSendTo = null;

	public TwoFactorAuthCheckCodeRequestApiHandler(int sendToKbn, String sendTo) {
		this.mSendToKbn = sendToKbn;
		this.mSendTo = sendTo;
	}

	public JSONObject callApi() throws Exception {
		try{
			JSONObject requestJson = new JSONObject();

			// The destination kind is sent as a number, and the destination value is sent as
			// given.
			requestJson.put("sendToKbn", mSendToKbn);
			requestJson.put("sendTo", mSendTo);
			return KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "checkcoderequest", requestJson);
		}catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCheckCodeRequest"), e.getMessage(), e);
			throw e;
		}
	}
}
