/*
 * Names the one header of the refresh response, a cookie, as a ResHead key with its label.
 */
package com.ixverel.code.feature.auth;

import com.ixverel.code.http.ResHead;

public enum ResRefreshHead {

    SetCookie(ResHead.Cookie, "クッキー"),
    ;


    public ResHead key;

    public String description;


    ResRefreshHead(ResHead key, String description) {
        this.key = key;
        this.description = description;
    }

}
