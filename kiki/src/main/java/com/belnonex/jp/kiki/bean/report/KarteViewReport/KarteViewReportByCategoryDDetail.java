/*
 * Represents one detail row of a category-D block: a result time label, a list of result strings,
 * a memo, and a flag for showing the memo. Nothing here ties the flag to whether the memo is null
 * or empty; each is set separately.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＤ・詳細のタイトル/詳細/メモ）　クラス<br>
 */
public class KarteViewReportByCategoryDDetail {

  String mResultTime = null;
  /**
   * Starts empty, so a row with no results yields an empty list instead of null.
   */
  List<String> mResultDetail = new ArrayList<>();
  String mMemo = null;
  boolean mMemoDisplayFlag = false;

  /** 詳細のタイトルのゲッター **/
  public String getResultTime() {
    return mResultTime;
  }

  /** 詳細のタイトルのセッター **/
  public void setResultTime(String resultTime) {
    mResultTime = resultTime;
  }

  /** 詳細のゲッター **/
  public List<String> getResultDetail() {
    return mResultDetail;
  }

  /** 詳細のセッター **/
  public void setResultDetail(List<String> resultDetail) {
    mResultDetail = resultDetail;
  }

  /** メモのゲッター **/
  public String getMemo() {
    return mMemo;
  }

  /** メモのセッター **/
  public void setMemo(String memo) {
    mMemo = memo;
  }

  /** メモ表示フラグのゲッター **/
  public boolean getMemoDisplayFlag() {
    return mMemoDisplayFlag;
  }

  /** メモ表示フラグのセッター **/
  public void setMemoDisplayFlag(boolean memoDisplayFlag) {
    mMemoDisplayFlag = memoDisplayFlag;
  }


}
