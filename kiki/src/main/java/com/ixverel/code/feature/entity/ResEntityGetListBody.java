/*
 * Names the list-response body keys, d (exposed as Json) and message, each with a label.
 */
package com.ixverel.code.feature.entity;

public enum ResEntityGetListBody {
    Json("d","Json"),
    Message("message","メッセージ"),
    ;
    ResEntityGetListBody(String key, String description){
        this.key = key;
        this.description = description;
    }
    public String key;
    public String description;
}
