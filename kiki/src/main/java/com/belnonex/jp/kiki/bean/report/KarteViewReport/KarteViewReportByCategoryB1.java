/*
 * Pairs one ExtExaminationReport with its list of ExtExaminationDetail rows. The report starts
 * null and the detail list starts empty, and each setter replaces its value whole.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import com.belnonex.jp.kiki.bean.report.ExtExaminationDetail;
import com.belnonex.jp.kiki.bean.report.ExtExaminationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＢ１）　クラス
 */
public class KarteViewReportByCategoryB1 {

  /** 検査レポートのクラス **/
  ExtExaminationReport mExtExaminationReport = null;
  /** 検査詳細のクラス **/
  List<ExtExaminationDetail> mKarteViewReportByDetail = new ArrayList<>();

  /** 検査レポートのゲッター **/
  public ExtExaminationReport getExtExaminationReport() {
    return mExtExaminationReport;
  }

  /** 検査レポートのセッター **/
  public void setExtExaminationReport(ExtExaminationReport extExaminationReport) {
    mExtExaminationReport = extExaminationReport;
  }

  /** 検査詳細のゲッター **/
  public List<ExtExaminationDetail> getKarteViewReportByDetail() {
    // Returns the stored list itself, not a copy, so appending to it changes this object.
    return mKarteViewReportByDetail;
  }

  /** 検査詳細のセッター **/
  public void setKarteViewReportByDetail(List<ExtExaminationDetail> karteViewReportByDetail) {
    mKarteViewReportByDetail = karteViewReportByDetail;
  }


}
