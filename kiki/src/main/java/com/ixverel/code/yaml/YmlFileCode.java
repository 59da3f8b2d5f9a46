/*
 * Names the yaml resource files; the ClientLibrary name holds a {0} placeholder, so it is a
 * pattern and not a literal file name.
 */
package com.ixverel.code.yaml;

/**
 * Ymlファイル名
 */
public enum YmlFileCode {
  Profile("profile.yml", "環境情報"),
  ClientLibrary("clientLibrary_{0}.yml", "プロジェクト共通Yml"),
  Batch("batch.yml", "$バッチ用Yml");

  /** ファイル名 */
  public String val;
  /** 用途 */
  public String description;

  YmlFileCode(String val, String description) {
    this.val = val;
    this.description = description;
  }

}
