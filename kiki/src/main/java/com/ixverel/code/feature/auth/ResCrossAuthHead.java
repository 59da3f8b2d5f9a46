/*
 * Names the one header of the cross auth response, a cookie, as a ResHead key with its label.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.http.ResHead;

public enum ResCrossAuthHead {

    SetCookie(ResHead.Cookie, "クッキー"),
    ;


    public ResHead key;

    public String description;


    ResCrossAuthHead(ResHead key, String description) {
        this.key = key;
        this.description = description;
    }

}
