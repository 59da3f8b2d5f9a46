/*
 * Maps each HTTP method to its upper-case verb string in val, with a note on the operation it
 * performs.
 */
package com.ixverel.code.http;

/**
 * HTTPメソッド
 */
public enum ReqMethod {
  Get("GET", "データ取得"),
  Post("POST", "データ登録"),
  Put("PUT", "データ更新"),
  Patch("PATCH", "一部データ更新"),
  Delete("DELETE", "データ削除"),
  ;

  public String val;
  public String description;

  ReqMethod(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
