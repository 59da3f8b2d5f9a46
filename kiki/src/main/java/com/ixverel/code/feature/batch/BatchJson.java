/*
 * Maps fixed batch text pieces to labels; Json is the opening {"d": prefix and LineFeedCode a lone
 * \n, not \r\n.
 */
package com.ixverel.code.feature.batch;

public enum BatchJson {
    Http("HTTP", "http"),
    Etag("ETag", "eTag"),
    LineFeedCode("\n", "改行コード"),
    Json("{\"d\":","Json"),
    Space(" ", "スペース")
    ;

    BatchJson(String key, String description){
        this.key = key;
        this.description = description;
    }
    public String key;
    public String description;
}
