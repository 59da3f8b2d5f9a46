/*
 * Pairs one FujiFilmExaminationReport with its list of FujiFilmExaminationDetail rows, in the same
 * shape as KarteViewReportByCategoryB1. The report is null until set and the detail list starts
 * empty.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import com.belnonex.jp.kiki.bean.report.FujiFilmExaminationDetail;
import com.belnonex.jp.kiki.bean.report.FujiFilmExaminationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＢ２）　クラス
 */
public class KarteViewReportByCategoryB2 {

  /** 検診レポートのクラス **/
  FujiFilmExaminationReport mFujiFilmExaminationReport = null;
  /** 検診詳細のクラス **/
  List<FujiFilmExaminationDetail> mKarteViewReportByDetail = new ArrayList<>();

  /** 検診レポートのゲッター **/
  public FujiFilmExaminationReport getFujiFilmExaminationReport() {
    return mFujiFilmExaminationReport;
  }

  /** 検診レポートのセッター **/
  public void setFujiFilmExaminationReport(
      FujiFilmExaminationReport fujiFilmExaminationReport) {
    // Stored by reference; storing null here makes the getter return null.
    mFujiFilmExaminationReport = fujiFilmExaminationReport;
  }

  /** 検診詳細のゲッター **/
  public List<FujiFilmExaminationDetail> getKarteViewReportByDetail() {
    return mKarteViewReportByDetail;
  }

  /** 検診詳細のセッター **/
  public void setKarteViewReportByDetail(
      List<FujiFilmExaminationDetail> karteViewReportByDetail) {
    // Replaces the list outright rather than merging with entries already present.
    mKarteViewReportByDetail = karteViewReportByDetail;
  }


}
