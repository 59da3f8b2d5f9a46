/*
 * Downloads the shared version-information JSON from the WebDAV path "system/versions" and returns
 * its first element; an API failure is logged with the storage URL and then rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import org.json.simple.JSONObject;

/**
 * アプリセルModelクラスです
 *
 */
public class AppCellModel {

    /**
     * 動物病院共通のバージョン情報ファイルを取得する
     * @return バージョン情報ファイル
     */
    public JSONObject getCommonAppVersion() throws Exception {
        try {
            Object[] webdav =
                    KikiApplication.KikiDao.getWebDAVJson(
                            KikiApplication.getAuthInfo(), "system/versions");
            // Only the first element of the returned array is used, cast to JSONObject.
            return (JSONObject) webdav[0];
        } catch(ApiException e) {
            // The logged URL is built from the configured pcs_url plus the storage path, so the
            // failing request can be found.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"),
                    String.format("%s%s/%s", ConfigurationAccess.getConfig("pcs_url"),
                            "/api/v1/storage/system/", "versions"), e);
            throw e;
        } catch(Exception e) {
            throw e;
        }
    }
}
