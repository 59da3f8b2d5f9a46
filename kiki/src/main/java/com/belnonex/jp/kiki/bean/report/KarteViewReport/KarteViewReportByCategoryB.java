/*
 * Groups report entries under an exam category string, using two separate lists: one of
 * KarteViewReportByCategoryB1 entries and one of KarteViewReportByCategoryB2 entries. Both lists
 * start empty, and the getters return them directly so callers can fill them in place.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＢ）　クラス
 */
public class KarteViewReportByCategoryB {

  /** 検査区分のクラス **/
  String mExamKbn = null;
  /** 検査レポートのクラス **/
  List<KarteViewReportByCategoryB1> mKarteViewReportByCategoryB1 = new ArrayList<>();
  /** 検診レポートのクラス **/
  List<KarteViewReportByCategoryB2> mKarteViewReportByCategoryB2 = new ArrayList<>();

  /** 検査区分のゲッター **/
  public String getExamKbn() {
    // The value is kept as given and is null until set.
    return mExamKbn;
  }

  /** 検査区分のセッター **/
  public void setExamKbn(String examKbn) {
    mExamKbn = examKbn;
  }

  /** 検査レポートのゲッター **/
  public List<KarteViewReportByCategoryB1> getKarteViewReportByCategoryB1() {
    return mKarteViewReportByCategoryB1;
  }

  /** 検査レポートのセッター **/
  public void setKarteViewReportByCategoryB1(
      List<KarteViewReportByCategoryB1> karteViewReportByCategoryB1) {
    // The list reference is stored as is, so later changes made through the caller's reference
    // show up here too.
    mKarteViewReportByCategoryB1 = karteViewReportByCategoryB1;
  }

  /** 検診レポートのゲッター **/
  public List<KarteViewReportByCategoryB2> getKarteViewReportByCategoryB2() {
    return mKarteViewReportByCategoryB2;
  }

  /** 検診レポートのセッター **/
  public void setKarteViewReportByCategoryB2(
      List<KarteViewReportByCategoryB2> karteViewReportByCategoryB2) {
    mKarteViewReportByCategoryB2 = karteViewReportByCategoryB2;
  }


}
