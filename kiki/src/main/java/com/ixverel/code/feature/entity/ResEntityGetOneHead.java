/*
 * Would pair one-entity response headers with labels, but declares no constants, so values() is
 * empty.
 */
package com.ixverel.code.feature.entity;

import com.ixverel.code.http.ResHead;

public enum ResEntityGetOneHead {
    ;
    ResEntityGetOneHead(ResHead key, String description){
        this.key = key;
        this.description = description;
    }
    public ResHead key;
    public String description;
}
