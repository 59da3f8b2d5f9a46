/*
 * Names request headers: key is the literal header name, and description is a usage note.
 */
package com.ixverel.code.http;

/**
 * HTTP Header
 */

public enum ReqHead {
  Accept("Accept", ""),
  /**
   * AcceptEncoding and Authorization reuse the names of the code.header enums, so code that
   * imports both must qualify one of them.
   */
  AcceptEncoding("Accept-Encoding", "圧縮アルゴリズム"),
  ContentType("Content-Type", ""),
  Authorization("Authorization", "（トークン文字列） 認証が必要なエンドポイントで必須"),
  ContentLength("Content-Length", "Bodyのサイズ"),
  Agent("User-Agent", "ユーザAgent"),
  IfMatch("If-Match", "排他制御"),
  ;

  /** キー */
  public String key;
  /** 説明 */
  public String description;

  ReqHead(String key, String description) {
    this.key = key;
    this.description = description;
  }
}
