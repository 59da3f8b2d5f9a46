/*
 * Lists the request headers for deleting an entity through IfReqHead, each with a ReqHead key, a
 * required flag and a label.
 */
package com.ixverel.code.feature.entity;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqEntityDeleteHead implements IfReqHead {
    Agent(ReqHead.Agent, true,"ユーザAgent"),
    AcceptEncoding(ReqHead.AcceptEncoding,true,"圧縮アルゴリズム"),
    Authorization(ReqHead.Authorization,true,"認証"),
    /**
     * IfMatch is the only optional header here and passes false, while the other three pass true;
     * its label marks it for exclusive control.
     */
    IfMatch(ReqHead.IfMatch,false,"排他制御")
    ;
    ReqEntityDeleteHead(ReqHead key, Boolean require, String description){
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
