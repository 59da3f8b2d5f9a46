/*
 * Lists the headers the refresh request expects, pairing each ReqHead constant with a required
 * flag and a Japanese label, returned through the IfReqHead getters.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqRefreshHead implements IfReqHead {

    /**
     * Both headers are required, with the same two entries as ReqAuthHead.
     */
    Agent(ReqHead.Agent, true, "ユーザAgent"),
    AcceptEncoding(ReqHead.AcceptEncoding, true, "圧縮アルゴリズム"),
    ;


    public ReqHead key;

    public Boolean require;

    public String description;


    ReqRefreshHead(ReqHead key, Boolean require, String description) {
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
