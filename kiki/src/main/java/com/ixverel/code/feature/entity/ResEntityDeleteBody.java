/*
 * Names the single delete-response body key, message, with its label.
 */
package com.ixverel.code.feature.entity;

public enum ResEntityDeleteBody {
    Message("message","メッセージ");
    ResEntityDeleteBody(String key, String description){
        this.key = key;
        this.description = description;
    }
    public String key;
    public String description;
}
