/*
 * Names the keys of the refresh response body, the same five as ResAuthBody, each a snake_case
 * string with a Japanese label.
 */
package com.ixverel.code.feature.auth;

public enum ResRefreshBody {

    AccessToken("access_token", "アクセストークン"),
    ExpireIn("expires_in", "アクセストークンの有効期限（秒）"),

    Message("message", "メッセージ"),

    /**
     * A new refresh token is listed again here, with its own lifetime in seconds.
     */
    RefreshToken("refresh_token", "リフレッシュトークン"),
    RefreshTokenExpireIn("refresh_token_expires_in", "リフレッシュトークンの有効期限（秒）")
    ;


    public String key;

    public String description;


    ResRefreshBody(String key, String description) {
        this.key = key;
        this.description = description;
    }
}
