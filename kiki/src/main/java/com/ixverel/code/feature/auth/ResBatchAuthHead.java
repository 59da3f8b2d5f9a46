/*
 * Names the one header of the batch auth response, a cookie, as a ResHead key with its label.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.http.ResHead;

public enum ResBatchAuthHead {

    SetCookie(ResHead.Cookie, "クッキー"),
    ;


    public ResHead key;

    public String description;


    ResBatchAuthHead(ResHead key, String description) {
        this.key = key;
        this.description = description;
    }

}
