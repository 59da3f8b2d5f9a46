/*
 * Wraps one business API call that fetches the karte history list for a karte ID. callApi appends
 * the ID to the path, sends an empty JSON object and returns the JSON response; any failure is
 * logged and rethrown to the caller.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.LogUtil;

import org.json.simple.JSONObject;

public class KarteHistoryListApiHandler {

    /**
     * 認証情報
     */
    private AuthInfo mAuthInfo;
    /**
     * カルテID
     */
    private String mKarteId;

    /**
     * コンストラクタ。
     * 
     * @param authInfo 認証情報
     * @param karteId カルテID
     */
    public KarteHistoryListApiHandler(AuthInfo authInfo, String karteId) {
        // The ID is stored as given and only used when callApi builds the path.
        mAuthInfo = authInfo;
        mKarteId = karteId;

    }

    /**
     * APIを実行する。
     * 
     * @return 結果
     * @throws Exception
     */
    public JSONObject callApi() throws Exception {
        try {
            // karteId "K1" calls "bp/kartehistorylist/K1".
            return KikiApplication.KikiDao.callBussinessApi(mAuthInfo,
                    "bp/kartehistorylist/" + mKarteId, new JSONObject());
        } catch (ApiException apiEx) {
            // ApiException and other exceptions are logged the same way and each is rethrown
            // unchanged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteHistoryList"),
                    apiEx.getMessage(), apiEx);
            // API実行時例外
            throw apiEx;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteHistoryList"),
                    e.getMessage(), e);
            // その他例外
            throw e;
        }
    }

}
