/*
 * Names the one header of the auth response, set-cookie, as a ResHead key with its label.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.http.ResHead;

public enum ResAuthHead {

    SetCookie(ResHead.Cookie, "クッキー"),
    ;


    public ResHead key;

    public String description;


    ResAuthHead(ResHead key, String description) {
        this.key = key;
        this.description = description;
    }

}
