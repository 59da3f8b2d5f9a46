/*
 * Names the keys of the auth response body, each a snake_case string with a Japanese label; with
 * no interface, callers read key and description directly.
 */
package com.ixverel.code.feature.auth;

public enum ResAuthBody {

    AccessToken("access_token", "アクセストークン"),
    /**
     * Per its label, expires_in is the access token lifetime in seconds.
     */
    ExpireIn("expires_in", "アクセストークンの有効期限（秒）"),

    Message("message", "メッセージ"),

    RefreshToken("refresh_token", "リフレッシュトークン"),
    RefreshTokenExpireIn("refresh_token_expires_in", "リフレッシュトークンの有効期限（秒）")
    ;


    public String key;

    public String description;


    ResAuthBody(String key, String description) {
        this.key = key;
        this.description = description;
    }
}
