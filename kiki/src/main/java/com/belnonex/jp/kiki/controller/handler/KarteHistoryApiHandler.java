/*
 * Wraps one business API call that fetches a single karte history entry for a karte ID and edit
 * count. callApi builds the path from both values, sends an empty JSON object, returns the JSON
 * response and logs then rethrows any failure.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.LogUtil;

import org.json.simple.JSONObject;

public class KarteHistoryApiHandler {

    /**
     * 認証情報
     */
    private AuthInfo mAuthInfo;
    /**
     * カルテID
     */
    private String mKarteId;
    /**
     * 編集回数
     */
    private int mEditCount;

    /**
     * コンストラクタ。
     * 
     * @param authInfo 認証情報
     * @param karteId カルテID
     * @param editCount 編集回数
     */
    public KarteHistoryApiHandler(AuthInfo authInfo, String karteId, int editCount) {
        // Values are stored as given and only used when callApi builds the path.
        mAuthInfo = authInfo;
        mKarteId = karteId;
        mEditCount = editCount;

    }

    /**
     * APIを実行する。
     * 
     * @return 結果
     * @throws Exception
     */
    public JSONObject callApi() throws Exception {
        try {
            // Both values are joined into the path, so karteId "K1" with editCount 3 calls
            // "bp/kartehistory/K1/3".
            return KikiApplication.KikiDao
                    .callBussinessApi(mAuthInfo, "bp/kartehistory/" + mKarteId + "/" + mEditCount, new JSONObject());
        } catch (ApiException apiEx) {
            // Both catch branches log the same message key, the exception text and the exception,
            // then rethrow it so the caller still handles it.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteHistory"),
                    apiEx.getMessage(), apiEx);
            // API実行時例外
            throw apiEx;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteHistory"),
                    e.getMessage(), e);
            // その他例外
            throw e;
        }
    }

}
