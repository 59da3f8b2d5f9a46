/*
 * Enumerates Accept-Encoding header values: val holds the value that is sent, and description
 * holds its purpose.
 */
package com.ixverel.code.header;

/**
 * Accept-Encodingに定義する列挙体
 */
public enum AcceptEncoding {
  GZip("gzip", "GZip形式");

  /** 固定値 */
  public String val;
  /** 用途 */
  public String description;

  AcceptEncoding(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
