/*
 * Lists the body fields an auth request carries, each with its JSON key, a required flag and a
 * Japanese label, read back through the IfReqBody getters.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.feature.IfReqBody;

public enum ReqAuthBody implements IfReqBody {

    /**
     * Every constant here is flagged required; the key string, not the constant name, is the field
     * name, e.g. userId.
     */
    TargetContractNo("targetContractNo", true, "契約コード"),
    UserId("userId", true, "ユーザID"),
    Password("password", true, "パスワード"),
    ;


    public String key;

    public Boolean require;

    public String description;


    ReqAuthBody(String key, Boolean require, String description) {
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
