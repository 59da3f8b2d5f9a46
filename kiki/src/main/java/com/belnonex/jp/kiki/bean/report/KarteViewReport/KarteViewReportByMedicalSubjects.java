/*
 * Describes one subject section of a karte: a bullet image stream, a category name, a category
 * kind, and a list of category contents.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（診療科目）　クラス
 */
public class KarteViewReportByMedicalSubjects {

  /** 行頭文字のクラス **/
  InputStream mBeginningOfLine =
      getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/icon_beginning_of_line.png");
  /** カテゴリ名のクラス **/
  String mCategoryName = null;
  /** カテゴリ種別のクラス **/
  String mCategoryKbn = null;
  /** カルテ情報のクラス **/
  List<Object> mKarteViewReportByCategory = new ArrayList<>();

  /** 行頭文字のゲッター **/
  public InputStream getBeginningOfLine() {
    // Each instance opens its own stream from the classpath when it is created.
    // getResourceAsStream yields null if the resource is absent, and no setter exists to replace
    // it.
    return mBeginningOfLine;
  }

  /** カテゴリ名のゲッター **/
  public String getCategoryName() {
    return mCategoryName;
  }

  /** カテゴリ名のセッター **/
  public void setCategoryName(String categoryName) {
    mCategoryName = categoryName;
  }

  /** カテゴリ種別のゲッター **/
  public String getCategoryKbn() {
    return mCategoryKbn;
  }

  /** カテゴリ種別のセッター **/
  public void setCategoryKbn(String categoryKbn) {
    mCategoryKbn = categoryKbn;
  }

  /** カルテ情報のゲッター **/
  public List<Object> getKarteViewReportByCategory() {
    // Elements are typed as Object, so readers must check each element's type before casting it.
    return mKarteViewReportByCategory;
  }

  /** カルテ情報のセッター **/
  public void setKarteViewReportByCategory(List<Object> karteViewReportByCategory) {
    mKarteViewReportByCategory = karteViewReportByCategory;
  }
}
