/*
 * Holds the same three body fields as ReqAuthBody, with identical keys, required flags and labels,
 * but as a separate type so callers can tell the batch request apart.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.feature.IfReqBody;

public enum ReqBatchAuthBody implements IfReqBody {

    /**
     * Each of the three entries is required, so a body missing any of them fails that flag.
     */
    TargetContractNo("targetContractNo", true, "契約コード"),
    UserId("userId", true, "ユーザID"),
    Password("password", true, "パスワード"),
    ;


    public String key;

    public Boolean require;

    public String description;


    ReqBatchAuthBody(String key, Boolean require, String description) {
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
