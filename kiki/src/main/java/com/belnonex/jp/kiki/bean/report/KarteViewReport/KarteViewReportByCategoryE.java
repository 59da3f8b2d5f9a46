/*
 * Holds a category-E section: a list of Action entries, a list of image groups and a memo string.
 * The two lists start empty and the memo starts null; each setter replaces its value whole.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import com.belnonex.jp.kiki.bean.report.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＥ）　クラス
 */
public class KarteViewReportByCategoryE {

  /** 対応欄のクラス **/
  List<Action> mAction = new ArrayList<>();

  /** 画像（形態）のクラス **/
  List<KarteViewReportByImage> mKarteViewReportByImage = new ArrayList<>();

  /** メモのクラス **/
  String mMemo = null;

  /** 対応のゲッター **/
  public List<Action> getAction() {
    // Returns the stored list, so callers may append actions without calling the setter.
    return mAction;
  }

  /** 対応のセッター **/
  public void setAction(List<Action> action) {
    mAction = action;
  }

  /** 画像（形態）のゲッター **/
  public List<KarteViewReportByImage> getKarteViewReportByImage() {
    return mKarteViewReportByImage;
  }

  /** 画像（形態）のセッター **/
  public void setKarteViewReportByImage(List<KarteViewReportByImage> karteViewReportByImage) {
    mKarteViewReportByImage = karteViewReportByImage;
  }

  /** メモのゲッター **/
  public String getMemo() {
    return mMemo;
  }

  /** メモのセッター **/
  public void setMemo(String memo) {
    mMemo = memo;
  }


}
