/*
 * Declares the single body field of the cross auth request, the contract code, with its key,
 * required flag and label, exposed through IfReqBody.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.feature.IfReqBody;

public enum ReqCrossAuthBody implements IfReqBody {

    /**
     * Unlike ReqAuthBody, no userId or password entry appears here; only targetContractNo is
     * listed, and it is required.
     */
    TargetContractNo("targetContractNo", true, "契約コード"),
    ;


    public String key;

    public Boolean require;

    public String description;


    ReqCrossAuthBody(String key, Boolean require, String description) {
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
