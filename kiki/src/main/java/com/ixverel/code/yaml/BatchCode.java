/*
 * Lists the batch.yml keys read through BatchYmlReader.getVal: a header and footer for the whole
 * batch, and a header, body and footer for each part.
 */
package com.ixverel.code.yaml;

/**
 * batch.ymlキー
 */
public enum BatchCode {
  CommonHeader("commonHeader", "全体共通Header"),
  CommonFooter("commonFooter", "全体共通Footer"),
  BoundaryHeader("boundaryHeader", "部分共通Header"),
  BoundaryBody("boundaryBody", "部分共通Body"),
  BoundaryFooter("boundaryFooter", "部分共通Footer");

  /** キー */
  public String val;
  /** 用途 */
  public String description;

  BatchCode(String val, String description) {
    this.val = val;
    this.description = description;
  }
}
