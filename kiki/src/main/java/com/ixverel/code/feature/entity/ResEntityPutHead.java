/*
 * Names the one put-response header, the ResHead Etag constant, together with its label.
 */
package com.ixverel.code.feature.entity;

import com.ixverel.code.http.ResHead;

public enum ResEntityPutHead {
    Etag(ResHead.Etag,"Etag");
    ResEntityPutHead(ResHead key, String description){
        this.key = key;
        this.description = description;
    }
    public ResHead key;
    public String description;
}
