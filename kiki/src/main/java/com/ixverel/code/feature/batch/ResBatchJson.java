/*
 * Names the JSON keys of a batch result entry: statusCode, eTag, and body, which is exposed as
 * Json.
 */
package com.ixverel.code.feature.batch;

public enum ResBatchJson {
    StatusCode("statusCode", "ステータスコード"),
    Etag("eTag", "Etag"),
    Json("body", "Json"),
    ;
    ResBatchJson(String key, String description){
        this.key = key;
        this.description = description;
    }
    public String key;
    public String description;
}
