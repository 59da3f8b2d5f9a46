/*
 * Names the one register-response header, the ResHead Etag constant, together with its label.
 */
package com.ixverel.code.feature.entity;

import com.ixverel.code.http.ResHead;

public enum ResEntityRegisterHead {
    Etag(ResHead.Etag,"Etag");
    ResEntityRegisterHead(ResHead key, String description){
        this.key = key;
        this.description = description;
    }
    public ResHead key;
    public String description;
}
