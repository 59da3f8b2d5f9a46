/*
 * Names the keys of the cross auth response body, each a snake_case string with a Japanese label;
 * no refresh-token keys appear here.
 */
package com.ixverel.code.feature.auth;

public enum ResCrossAuthBody {

    AccessToken("access_token", "アクセストークン"),

    /**
     * An access hash per its label, returned only in this response body.
     */
    Access_hash("access_hash", "本院分院アクセスハッシュ"),

    ExpireIn("expires_in", "アクセストークンの有効期限（秒）"),

    Message("message", "メッセージ")
    ;


    public String key;

    public String description;


    ResCrossAuthBody(String key, String description) {
        this.key = key;
        this.description = description;
    }
}
