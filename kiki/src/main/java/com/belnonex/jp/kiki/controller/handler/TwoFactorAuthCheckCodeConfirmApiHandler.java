/*
 * Sends a security token and the check code entered for two-factor authentication to the confirm
 * endpoint, and returns the server's JSON reply. Every failure is rethrown to the caller. An
 * ApiException with code 400 is the only failure that is not logged.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.LogUtil;

import org.json.simple.JSONObject;

public class TwoFactorAuthCheckCodeConfirmApiHandler {
	private String mSecurityToken = null;
	private String mSecurityCode = null;

	public TwoFactorAuthCheckCodeConfirmApiHandler(String securityToken,String securityCode) {
		this.mSecurityToken = securityToken;
		this.mSecurityCode = securityCode;
	}

	public JSONObject callApi() throws Exception {
		try{
			JSONObject requestJson = new JSONObject();

			requestJson.put("securityToken", mSecurityToken);
			requestJson.put("checkCode", mSecurityCode);
			return KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "checkcodeconfirm", requestJson);
		}catch (ApiException apiEx) {
			// 400(Bad Request)以外はエラーログ出力
			if (!apiEx.getCode().equals(String.valueOf(400))) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCheckCodeConfirm"), apiEx.getMessage(), apiEx);
			}
			throw apiEx;
		}catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCheckCodeConfirm"), e.getMessage(), e);
			throw e;
		}
	}
}
