/*
 * Lists the request headers for fetching one entity through IfReqHead, each with a ReqHead key, a
 * required flag and a label.
 */
package com.ixverel.code.feature.entity;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqEntityGetOneHead implements IfReqHead {
    Agent(ReqHead.Agent, true,"ユーザAgent"),
    AcceptEncoding(ReqHead.AcceptEncoding,true,"圧縮アルゴリズム"),
    Authorization(ReqHead.Authorization,true,"認証"),
    /**
     * All three headers pass true, and there is no IfMatch entry, unlike the delete, patch and put
     * sets.
     */
    ;
    ReqEntityGetOneHead(ReqHead key, Boolean require, String description){
        this.key = key;
        this.require = require;
        this.description = description;
    }
    public ReqHead key;
    public Boolean require;
    public String description;
    @Override
    public ReqHead getKey() {
        return this.key;
    }
    @Override
    public Boolean getRequire() {
        return this.require;
    }
    @Override
    public String getDescription() {
        return this.description;
    }
}
