/*
 * Names response headers to read: val is the literal header name, such as Set-Cookie for Cookie.
 */
package com.ixverel.code.http;

/**
 * HTTP Response Header
 */
public enum ResHead {
  Cookie("Set-Cookie", "クッキー"),
  Etag("Etag", "Etag"),
  ;

  /** 実際の値 */
  public String val;
  /** 説明 */
  public String description;

  ResHead(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
