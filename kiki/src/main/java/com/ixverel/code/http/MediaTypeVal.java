/*
 * Lists Content-Type values, each pairing the literal header string with a note on its use.
 */
package com.ixverel.code.http;

/**
 * MediaTypeValに定義する列挙体
 */
public enum MediaTypeVal {
  JsonType("application/json; charset=utf-8", "Json用"),
  BinaryType("text/x-markdown; charset=utf-8", "バイナリ用"),
  BatchType("multipart/mixed; boundary=batch_{0}", "$バッチ用"),
  /**
   * Stream and Byte share one val, so a lookup by val cannot tell them apart.
   */
  Stream("application/octet-stream", "Stream用"),
  Byte("application/octet-stream", "Byte用");


  /** 固定値 */
  public String val;
  /** 用途 */
  public String description;

  MediaTypeVal(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
