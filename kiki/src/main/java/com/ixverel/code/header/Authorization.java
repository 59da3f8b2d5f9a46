/*
 * Holds the Authorization header pattern, where the {0} in val stands for the access token named
 * in description.
 */
package com.ixverel.code.header;

/**
 * Authorizationに定義する列挙体
 */
public enum Authorization {
  Bearer("Bearer {0}", "{0}: 認証時に取得したaccess_token");

  /** 固定値 */
  public String val;
  /** 用途 */
  public String description;

  Authorization(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
