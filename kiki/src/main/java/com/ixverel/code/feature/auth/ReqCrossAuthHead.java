/*
 * Lists the required headers for the cross auth request as ReqHead keys with flags and Japanese
 * labels, returned through the IfReqHead getters.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqCrossAuthHead implements IfReqHead {

    Agent(ReqHead.Agent, true, "ユーザAgent"),
    AcceptEncoding(ReqHead.AcceptEncoding, true, "圧縮アルゴリズム"),
    /**
     * This Authorization entry is what sets this enum apart from the other request-header enums
     * here, which carry only Agent and AcceptEncoding.
     */
    Authorization(ReqHead.Authorization, true, "認証"),
    ;


    public ReqHead key;

    public Boolean require;

    public String description;


    ReqCrossAuthHead(ReqHead key, Boolean require, String description) {
        this.key = key;
        this.require = require;
        this.description = description;
    }

    @Override
    public ReqHead getKey() {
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
