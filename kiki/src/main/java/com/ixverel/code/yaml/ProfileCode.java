/*
 * Holds profile.yml keys; ProfileYmlReader.getVal reads the Active key, which names the current
 * environment.
 */
package com.ixverel.code.yaml;

/**
 * Profile ymlキー
 */
public enum ProfileCode {
  Active("active", "環境情報 ex)develop: 「開発環境」 product:「本番環境」");
  /** キー */
  public String val;
  /** 用途 */
  public String description;

  ProfileCode(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
