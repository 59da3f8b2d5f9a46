/*
 * Describes one karte in the report: streams for the subject and karte-type images, a creation
 * date string, a delete flag, and a list of per-subject sections.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート　クラス
 */
public class KarteViewReportByKarte {

  /** 診療科目クラス **/
  InputStream mAppKind = null;
  /** カルテ種類クラス **/
  InputStream mKarteType = null;
  /** カルテ作成日時のクラス **/
  String mKarteCreateDate = null;
  /** カルテ削除フラグのクラス **/
  int mDeleteFlag = 0;
  /** カルテ情報クラス **/
  List<KarteViewReportByMedicalSubjects> mKarteViewReportByKarteDetail = new ArrayList<>();

  /** 診療科目のゲッター **/
  public InputStream getAppKind() {
    return mAppKind;
  }

  /** 診療科目のセッター **/
  public void setAppKind(InputStream appKind) {
    mAppKind = appKind;
  }

  /** カルテ種類のゲッター **/
  public InputStream getKarteType() {
    return mKarteType;
  }

  /** カルテ種類のセッター **/
  public void setKarteType(InputStream karteType) {
    mKarteType = karteType;
  }

  /** カルテ作成日時のゲッター **/
  public String getKarteCreateDate() {
    return mKarteCreateDate;
  }

  /** カルテ作成日時のセッター **/
  public void setKarteCreateDate(String karteCreateDate) {
    mKarteCreateDate = karteCreateDate;
  }

  /** カルテ削除フラグのゲッター **/
  public int getDeleteFlag() {
    return mDeleteFlag;
  }

  /** カルテ削除フラグのセッター **/
  public void setDeleteFlag(int deleteFlag) {
    // Any int is stored; the flag is 0 until set.
    mDeleteFlag = deleteFlag;
  }

  /** カルテ情報のゲッター **/
  public List<KarteViewReportByMedicalSubjects> getKarteViewReportByKarteDetail() {
    // Returns the live list that the setter appends to.
    return mKarteViewReportByKarteDetail;
  }

  /** カルテ情報のセッター（既存のリストに追加する） **/
  public void setKarteViewReportByKarteDetail(
      List<KarteViewReportByMedicalSubjects> karteViewReportByKarteDetail) {
    // Repeated calls accumulate entries: a list holding 2 sections, followed by a call with 3
    // more, ends with 5, and duplicates are kept. A null argument makes ArrayList.addAll throw
    // NullPointerException. The argument list itself is not kept, so later changes to it do not
    // reach this object.
    this.mKarteViewReportByKarteDetail.addAll(karteViewReportByKarteDetail);
  }



}
