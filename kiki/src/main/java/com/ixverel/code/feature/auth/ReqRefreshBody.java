/*
 * Declares the single body field of the refresh request, refreshToken, with its key, required flag
 * and label, exposed through IfReqBody.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.feature.IfReqBody;

public enum ReqRefreshBody implements IfReqBody {

    /**
     * The only entry, and required; no contract code, user ID or password is listed for this
     * request.
     */
    RefreshToken("refreshToken", true, "リフレッシュトークン"),
    ;


    public String key;

    public Boolean require;

    public String description;


    ReqRefreshBody(String key, Boolean require, String description) {
        this.key = key;
        this.require = require;
        this.description = description;
    }


    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Boolean getRequire() {
        return require;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
