/*
 * Holds one category-A section of the karte report: a logo image stream, a title, progress text,
 * findings text and a list of image groups. Values pass through the setters and getters unchanged.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＡ）　クラス
 */
public class KarteViewReportByCategoryA {

  /** 問診表「ロゴ」のクラス **/
  InputStream mImage = null;
  /** 問診表「タイトル」のクラス **/
  String mTitle = null;
  /** 問診表「病名・経過記録」のクラス **/
  String mProgress = null;
  /** 問診表「所見」のクラス **/
  String mText = null;

  /** 画像（形態）のクラス **/
  List<KarteViewReportByImage> mKarteViewReportByImage = new ArrayList<>();

  /** 問診表「ロゴ」のゲッター **/
  public InputStream getImage() {
    return mImage;
  }

  /** 問診表「ロゴ」のセッター **/
  public void setImage(InputStream image) {
    // Only the stream reference is kept; this class never reads or closes it.
    mImage = image;
  }

  /** 問診表「タイトル」のゲッター **/
  public String getTitle() {
    return mTitle;
  }

  /** 問診表「タイトル」のセッター **/
  public void setTitle(String title) {
    mTitle = title;
  }

  /** 問診表「病名・経過記録」のゲッター **/
  public String getProgress() {
    return mProgress;
  }

  /** 問診表「病名・経過記録」のセッター **/
  public void setProgress(String progress) {
    mProgress = progress;
  }

  /** 問診表「所見」のゲッター **/
  public String getText() {
    return mText;
  }

  /** 問診表「所見」のセッター **/
  public void setText(String text) {
    mText = text;
  }

  /** 画像（形態）のゲッター **/
  public List<KarteViewReportByImage> getKarteViewReportByImage() {
    // Returns the live list, which starts empty, so callers can add image groups in place.
    return mKarteViewReportByImage;
  }

  /** 画像（形態）のセッター **/
  public void setKarteViewReportByImage(List<KarteViewReportByImage> karteViewReportByImage) {
    // Storing null replaces the default empty list.
    mKarteViewReportByImage = karteViewReportByImage;
  }



}
