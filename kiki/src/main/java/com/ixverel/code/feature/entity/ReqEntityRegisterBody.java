/*
 * Describes entity-register request body fields through IfReqBody, with a key, a required flag and
 * a label per constant.
 */
package com.ixverel.code.feature.entity;

import com.ixverel.code.feature.IfReqBody;

public enum ReqEntityRegisterBody implements IfReqBody {
    /**
     * No constants are declared, so values() is empty and no instance exists to call these getters
     * on.
     */
    ;
    ReqEntityRegisterBody(String key, Boolean require, String description){
        this.key = key;
        this.require = require;
        this.description = description;
    }
    public String key;
    public Boolean require;
    public String description;
    @Override
    public String getKey() {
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
