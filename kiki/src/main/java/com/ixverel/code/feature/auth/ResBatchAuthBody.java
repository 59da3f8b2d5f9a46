/*
 * Names the keys of the batch auth response body, identical to ResAuthBody, each a snake_case
 * string with a Japanese label.
 */
package com.ixverel.code.feature.auth;

public enum ResBatchAuthBody {

    AccessToken("access_token", "アクセストークン"),
    ExpireIn("expires_in", "アクセストークンの有効期限（秒）"),

    Message("message", "メッセージ"),

    RefreshToken("refresh_token", "リフレッシュトークン"),
    /**
     * Per its label, this lifetime is counted in seconds, as is expires_in.
     */
    RefreshTokenExpireIn("refresh_token_expires_in", "リフレッシュトークンの有効期限（秒）")
    ;


    public String key;

    public String description;


    ResBatchAuthBody(String key, String description) {
        this.key = key;
        this.description = description;
    }
}
