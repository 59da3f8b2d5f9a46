/*
 * Holds the top-level data for a karte output report: a list of per-karte entries, the print date,
 * keeper, animal and hospital beans, a history flag, a history list number and an update
 * timestamp. Each field is set through its setter and read back unchanged by its getter; nothing
 * is computed or validated here. The karte list starts empty rather than null, so a report built
 * without calling setKarteViewReportByKarte still yields an empty list.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート　クラス
 */
public class KarteViewReport {

  /** カルテ情報のクラス **/
  List<KarteViewReportByKarte> mKarteViewReportByKarte = new ArrayList<>();
  /** プリントアウト日時のクラス **/
  String mPrintDate = null;
  /** キーパー情報のクラス **/
  Keeper mKeeperBean = null;
  /** 動物情報のクラス **/
  Animal mAnimalBean = null;
  /** 診療所情報のクラス **/
  Hospital mHospitalBean = null;
  /** 履歴表示のクラス **/
  int mHistoryFlag = 0;
  /** カルテレポートNo.のクラス **/
  int mKarteHistoryListNo = 0;
  /** カルテレポート更新日時のクラス **/
  String mKarteUpdatedAt = null;

  /** カルテ情報のゲッター **/
  public List<KarteViewReportByKarte> getKarteViewReportByKarte() {
    // Returns the live list, so entries the caller adds become part of this report.
    return mKarteViewReportByKarte;
  }

  /** カルテ情報のセッター **/
  public void setKarteViewReportByKarte(List<KarteViewReportByKarte> karteViewReportByKarte) {
    // Stores the reference without copying; passing null replaces the default empty list, and
    // later reads then return null.
    mKarteViewReportByKarte = karteViewReportByKarte;
  }

  /** プリントアウト日時のゲッター **/
  public String getPrintDate() {
    return mPrintDate;
  }

  /** プリントアウト日時のセッター **/
  public void setPrintDate(String printDate) {
    mPrintDate = printDate;
  }

  /** キーパー情報のゲッター **/
  public Keeper getKeeperBean() {
    return mKeeperBean;
  }

  /** キーパー情報のセッター **/
  public void setKeeperBean(Keeper keeperBean) {
    mKeeperBean = keeperBean;
  }

  /** 動物情報のゲッター **/
  public Animal getAnimalBean() {
    return mAnimalBean;
  }

  /** 動物情報のセッター **/
  public void setAnimalBean(Animal animalBean) {
    mAnimalBean = animalBean;
  }

  /** 診療所情報のゲッター **/
  public Hospital getHospitalBean() {
    return mHospitalBean;
  }

  /** 診療所情報のセッター **/
  public void setHospitalBean(Hospital hospitalBean) {
    mHospitalBean = hospitalBean;
  }

  /** 履歴表示のゲッター **/
  public int getHistoryFlag() {
    return mHistoryFlag;
  }

  /** 履歴表示のセッター **/
  public void setHistoryFlag(int historyFlag) {
    // Any int is accepted; the field stays 0 until set.
    mHistoryFlag = historyFlag;
  }

  /** カルテレポートNo.のゲッター **/
  public int getKarteHistoryListNo() {
    return mKarteHistoryListNo;
  }

  /** カルテレポートNo.のセッター **/
  public void setKarteHistoryListNo(int karteHistoryListNo) {
    mKarteHistoryListNo = karteHistoryListNo;
  }

  /** カルテレポート更新日時のゲッター **/
  public String getKarteUpdatedAt() {
    return mKarteUpdatedAt;
  }

  /** カルテレポート更新日時のセッター **/
  public void setKarteUpdatedAt(String karteUpdatedAt) {
    mKarteUpdatedAt = karteUpdatedAt;
  }


}
