/*
 * Names how a response body is to be handled; the constants carry only a description and no wire
 * value.
 */
package com.ixverel.code.http;

/**
 * HTTPレスポンスのbodyタイプ
 */
public enum ResBodyType {
  GZip("GZipを解凍"),
  JSon("JSon"),
  None("無し"),
  String("文字列"),
  InputStream("InputStream"),
  ByteArray("Byte配列"),
  Batch("$バッチ情報");

  /** 用途 */
  public String description;

  ResBodyType(String description) {
    this.description = description;
  }
}
