/*
 * Represents one block of a category-D data list: a list of title strings, a list of detail rows
 * and a memo display flag. Each value passes through its setter and getter unchanged.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＤ・データリスト）　クラス<br>
 */
public class KarteViewReportByCategoryDDataList {

  /**
   * Starts empty; the getter returns this same list, so titles can be appended directly.
   */
  List<String> mTitle = new ArrayList<>();
  List<KarteViewReportByCategoryDDetail> mKarteViewReportByDetail = new ArrayList<>();
  /**
   * Defaults to false until set, and is a separate field from the flag that each detail row
   * carries.
   */
  boolean mMemoDisplayFlag = false;

  /** データと詳細の間のタイトルのゲッター **/
  public List<String> getTitle() {
    return mTitle;
  }

  /** データと詳細の間のタイトルのセッター **/
  public void setTitle(List<String> title) {
    mTitle = title;
  }

  /** 詳細のゲッター **/
  public List<KarteViewReportByCategoryDDetail> getKarteViewReportByDetail() {
    return mKarteViewReportByDetail;
  }

  /** 詳細のセッター **/
  public void setKarteViewReportByDetail(
      List<KarteViewReportByCategoryDDetail> karteViewReportByDetail) {
    mKarteViewReportByDetail = karteViewReportByDetail;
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
