/*
 * Holds the yaml keys for client library settings; the val of BaseUrl is the key of the base URL.
 */
package com.ixverel.code.yaml;

/**
 * ClientLibrary yamlキー
 */
public enum ClientLibraryCode {
  BaseUrl("baseUrl", "基底URL");
  /** キー */
  public String val;
  /** 用途 */
  public String description;

  ClientLibraryCode(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
