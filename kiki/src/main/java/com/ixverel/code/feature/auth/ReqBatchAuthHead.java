/*
 * Declares the request headers for the batch auth request as ReqHead keys, each with a required
 * flag and a Japanese label, matching ReqAuthHead entry for entry under its own type.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqBatchAuthHead implements IfReqHead {

    /**
     * Both entries are required; no Authorization header is listed here, unlike ReqCrossAuthHead.
     */
    Agent(ReqHead.Agent, true, "ユーザAgent"),
    AcceptEncoding(ReqHead.AcceptEncoding, true, "圧縮アルゴリズム"),
    ;


    public ReqHead key;

    public Boolean require;

    public String description;


    ReqBatchAuthHead(ReqHead key, Boolean require, String description) {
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
